/*
 * Shows the users who liked one buzz item. onCreate reads the stored mobile number and the
 * directory name, directory id and buzz id from the launching Intent, attaches an adapter over the
 * comments list and calls grabURL. The preparedata task POSTs mobile, id and type "like" on a
 * worker thread and keeps the reply body, or the error message, in content. Back on the UI thread
 * it closes the progress dialog, then either toasts the error or parses the JSON "response" array
 * into Modelforrating rows that go to the adapter.
 */
package com.norrerio.publicconnect;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class LikeBuzzDetail extends AppCompatActivity {
    ProgressDialog progressDialog;
    String result, desc, img, dir_name, uid;
    /**
     * Passed to the adapter's constructor and also appended to in displayLikes, one Modelforrating
     * per liking user.
     */
    ArrayList<Modelforrating> comments;
    TextView txt_desc;
    ListView listView;
    String mobile, not_id;
    private SharedPreferences namePref;
    ScrollView scrollView;
    MyCustomAdapter dataAdapter = null;
    /**
     * Keys into the per-directory "_records" preferences: the MID_VALUE entry selects which
     * E_RECORD-prefixed entry holds the record details.
     */
    private final String E_RECORD = "record";
    private final String MID_VALUE = "midval";
    private SharedPreferences rec;
    private String[] labelValues;
    String comment;
    /**
     * Endpoint that preparedata POSTs to; onCreate passes it to grabURL.
     */
    String url = "https://buzz-api.example/mobile_api/json_buzz_comments.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_buzz_detail);
        // Replaces the default action bar with custom_action_bar, whose title_name view is set
        // just below.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("Like Details");
        progressDialog = new ProgressDialog(LikeBuzzDetail.this);
        progressDialog.setMessage("Loading..");
        progressDialog.setCanceledOnTouchOutside(false);
        // Shown before the request starts; onPostExecute cancels it, and onCancelled reaches
        // onPostExecute, so both outcomes close it.
        progressDialog.show();
        comments = new ArrayList<Modelforrating>();

        namePref = getSharedPreferences("mobile", MODE_PRIVATE);
        // With no stored number the literal string "null" is used, and that string is sent as the
        // mobile form field.
        mobile = namePref.getString("mobile", "null");

        // dir_name must be present in the Intent, because it is trimmed when the preferences file
        // name is built below.
        dir_name = getIntent().getStringExtra("dir_name");
        uid = getIntent().getStringExtra("dir_id");
        not_id = getIntent().getStringExtra("nid");

        txt_desc = (TextView) findViewById(R.id.desc);
        listView = (ListView) findViewById(R.id.list);
        // The adapter gets the directory name, directory id, buzz id and the mode "like" along
        // with the row layout.
        dataAdapter = new MyCustomAdapter(LikeBuzzDetail.this,R.layout.rating_row,comments,dir_name,uid,not_id,"like");
        listView.setAdapter(dataAdapter);
        // File name is the trimmed directory name plus "_records", so a name with surrounding
        // spaces maps to the same file as without them.
        rec = getSharedPreferences(dir_name.trim() + "_records", MODE_PRIVATE);
        if (rec != null) {
            String mid_record = rec.getString(MID_VALUE, "");
            StringTokenizer t = new StringTokenizer(mid_record, "#");
            // The record key is E_RECORD followed by the first element t.toArray() yields from the
            // midval entry.
            String temp = t.toArray()[0];
            String record_details = rec.getString(E_RECORD + temp, "");
            t = new StringTokenizer(record_details, "#");
            Log.w("record_details in event", record_details);
            labelValues = t.toArray();
            // Needs at least two label values, otherwise the index is out of range and onCreate
            // throws before the request starts.
            Log.w("label value in comment",labelValues[labelValues.length - 2]);
        }
        // Runs last, after the adapter is attached, so rows added when the reply arrives appear in
        // the list.
        grabURL(url);
    }

    /**
     * Starts preparedata only when Utility reports a connection; otherwise it only shows a toast
     * and no request is made.
     */
    public void grabURL(String url) {
        if (Utility.isConnectingToInternet(LikeBuzzDetail.this)) {
            new preparedata().execute(url);
        } else {
            Toast.makeText(LikeBuzzDetail.this, "No Internet Connection!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the POST off the UI thread and turns the reply into list rows. Its fields last for one
     * execution, because an AsyncTask instance can run only once.
     */
    public class preparedata extends AsyncTask<String, Void, String> {
        // Create an HttpClient
        private final HttpClient httpclient = new DefaultHttpClient();
        /**
         * These are the client's own params, so the timeouts set on them in doInBackground apply
         * to this client's request.
         */
        final HttpParams params = httpclient.getParams();
        HttpResponse response;
        private String content = null;
        /**
         * Set by every catch branch; onPostExecute reads it to choose between the error toast and
         * parsing.
         */
        private boolean error = false;
        /**
         * Connection timeout of 8 seconds, then 50 seconds both for socket reads and for waiting
         * on the connection manager.
         */
        private static final int REGISTRATION_TIMEOUT = 8 * 1000;
        private static final int WAIT_TIMEOUT = 50 * 1000;

        @SuppressWarnings("deprecation")
        @Override
        protected String doInBackground(String... urls) {
            // Only urls[0] is used.
            try {
                // Get params
                String url = urls[0];
                HttpConnectionParams.setConnectionTimeout(params,
                        REGISTRATION_TIMEOUT);
                HttpConnectionParams.setSoTimeout(params, WAIT_TIMEOUT);
                ConnManagerParams.setTimeout(params, WAIT_TIMEOUT);
                HttpPost httppost = new HttpPost(url);
                // Add parameters
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                        2);
                nameValuePairs
                        .add(new BasicNameValuePair("mobile", mobile));
                nameValuePairs.add(new BasicNameValuePair("id", not_id));
                nameValuePairs.add(new BasicNameValuePair("type", "like"));
                // Form-encoded body with three fields: mobile, id (the buzz id) and type=like.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // Execute the request
                response = httpclient.execute(httppost);
                // Get the response
                final StatusLine statusLine = response.getStatusLine();
                // For any status other than 200 the entity stream is closed, then an IOException
                // carrying the reason phrase is thrown. The catch below turns it into an error
                // result.
                if ((statusLine.getStatusCode() != HttpStatus.SC_OK)) {
                    Log.w("HTTP1:", statusLine.getReasonPhrase());
                    response.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());
                } else {
                    final ByteArrayOutputStream out = new ByteArrayOutputStream();
                    response.getEntity().writeTo(out);
                    out.close();
                    // Decodes the body with the platform default charset.
                    content = out.toString();
                }
            } catch (ClientProtocolException e) {
                Log.w("HTTP2:", e);
                content = e.getMessage();
                error = true;
                // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so every
                // failure reaches the UI through onCancelled.
                cancel(true);
            } catch (IOException e) {
                Log.w("HTTP3:", e);
                content = e.getMessage();
                error = true;
                cancel(true);
            } catch (Exception e) {
                Log.w("HTTP4:", e);
                content = e.getMessage();
                error = true;
                cancel(true);
            }
            // Either the response body or, after a failure, the exception message.
            return content;
        }

        @Override
        protected void onPostExecute(String content) {
            super.onPostExecute(content);
            progressDialog.cancel();
            if (error) {
                Toast toast = Toast.makeText(LikeBuzzDetail.this, content, Toast.LENGTH_SHORT);
                // Pins the error toast near the top, offset 25 px horizontally and 400 px
                // vertically.
                toast.setGravity(Gravity.TOP, 25, 400);
                toast.show();

            } else {
                displayLikes(content);

            }
        }

        // A failed request cancels the task: its error is shown as onPostExecute shows it.
        @Override
        protected void onCancelled(String content) {
            onPostExecute(content);
        }

        /**
         * Expects an object whose "response" array holds either the sentence compared below or one
         * object per like. If "response" is absent, optJSONArray gives null, length() throws, and
         * the catch shows the message as a toast.
         */
        private void displayLikes(String content) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                JSONArray likes = jsonObject.optJSONArray("response");
                if (likes.length() != 0) {
                    for (int i = 0; i < likes.length(); i++) {
                        // optString on an object element returns its JSON text, which never
                        // matches this sentence, so object entries take the else branch.
                        if (likes.optString(i).equals("No details found of this buzz id.")) {
                            txt_desc.setVisibility(View.VISIBLE);
                            txt_desc.setText("No Detail Found");
                        } else {
                            Modelforrating like = new Modelforrating();
                            // optString gives "" for any missing field, so these setters never
                            // fail on absent keys.
                            like.setName(likes.optJSONObject(i).optString("name"));
                            like.setComments(likes.optJSONObject(i).optString("comment"));
                            like.setDate(likes.optJSONObject(i).optString("date"));
                            like.setImage(likes.optJSONObject(i).optString("user_image"));
                            like.setUser_id(likes.optJSONObject(i).optString("user_id"));
                            like.setTower(likes.optJSONObject(i).optString("user_tower"));
                            like.setFlat(likes.optJSONObject(i).optString("user_flat"));
                            like.setReply_count(likes.optJSONObject(i).optString("totalnumberofComment"));
                                // getJSONArray throws if "latest_comment" is missing. That ends
                                // the loop at this entry: rows added before it stay, and the
                                // refresh below is skipped.
                                JSONArray latest = likes.getJSONObject(i).getJSONArray("latest_comment");
                                if (latest.length() != 0) {
                                    // Each pass overwrites the same setters, so the last reply
                                    // wins; with two replies, the second one's fields are kept.
                                    for (int j = 0; j < latest.length(); j++) {
                                        JSONObject reply = latest.getJSONObject(j);
                                        like.setLast_comment(reply.getString("last_comment"));
                                        like.setComment_ts(reply.getString("comment_ts"));
                                        like.setComment_img(reply.getString("comment_img"));
                                        like.setUser_name(reply.getString("user_name"));
                                        like.setUser_photo(reply.getString("user_photo"));
                                    }
                                }
                                JSONArray photos = likes.getJSONObject(i).getJSONArray("comment_image");
                                if (photos.length() != 0) {
                                    for (int j = 0; j < photos.length(); j++) {
                                        // optString returns "" past the array's end. With two
                                        // photos, for example, photo and photo1 get URLs and
                                        // photo2 through photo4 get "". Each pass of the loop sets
                                        // the same values.
                                        like.setComment_photo(photos.optString(0));
                                        like.setComment_photo1(photos.optString(1));
                                        like.setComment_photo2(photos.optString(2));
                                        like.setComment_photo3(photos.optString(3));
                                        like.setComment_photo4(photos.optString(4));
                                    }
                                } else {
                                    like.setComment_photo("");
                                    like.setComment_photo1("");
                                    like.setComment_photo2("");
                                    like.setComment_photo3("");
                                    like.setComment_photo4("");
                                }
                            comments.add(like);
                            // Each row is appended both to the comments list and through the
                            // adapter's add.
                            dataAdapter.add(like);
                        }
                    }
                    // One refresh after the whole array is processed.
                    dataAdapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
                // Any parse failure shows the exception message as a toast and logs the stack
                // trace.
                Toast.makeText(LikeBuzzDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }
}
