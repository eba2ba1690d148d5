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
    ArrayList<Modelforrating> comments;
    TextView txt_desc;
    ListView listView;
    String mobile, not_id;
    private SharedPreferences namePref;
    ScrollView scrollView;
    MyCustomAdapter dataAdapter = null;
    private final String E_RECORD = "record";
    private final String MID_VALUE = "midval";
    private SharedPreferences rec;
    private String[] labelValues;
    String comment;
    String url = "https://buzz-api.example/mobile_api/json_buzz_comments.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_buzz_detail);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("Like Details");
        progressDialog = new ProgressDialog(LikeBuzzDetail.this);
        progressDialog.setMessage("Loading..");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        comments = new ArrayList<Modelforrating>();

        namePref = getSharedPreferences("mobile", MODE_PRIVATE);
        mobile = namePref.getString("mobile", "null");

        dir_name = getIntent().getStringExtra("dir_name");
        uid = getIntent().getStringExtra("dir_id");
        not_id = getIntent().getStringExtra("nid");

        txt_desc = (TextView) findViewById(R.id.desc);
        listView = (ListView) findViewById(R.id.list);
        dataAdapter = new MyCustomAdapter(LikeBuzzDetail.this,R.layout.rating_row,comments,dir_name,uid,not_id,"like");
        listView.setAdapter(dataAdapter);
        rec = getSharedPreferences(dir_name.trim() + "_records", MODE_PRIVATE);
        if (rec != null) {
            String mid_record = rec.getString(MID_VALUE, "");
            StringTokenizer t = new StringTokenizer(mid_record, "#");
            String temp = t.toArray()[0];
            String record_details = rec.getString(E_RECORD + temp, "");
            t = new StringTokenizer(record_details, "#");
            Log.w("record_details in event", record_details);
            labelValues = t.toArray();
            Log.w("label value in comment",labelValues[labelValues.length - 2]);
        }
        grabURL(url);
    }

    public void grabURL(String url) {
        if (Utility.isConnectingToInternet(LikeBuzzDetail.this)) {
            new preparedata().execute(url);
        } else {
            Toast.makeText(LikeBuzzDetail.this, "No Internet Connection!!", Toast.LENGTH_SHORT).show();
        }
    }

    public class preparedata extends AsyncTask<String, Void, String> {
        // Create an HttpClient
        private final HttpClient httpclient = new DefaultHttpClient();
        final HttpParams params = httpclient.getParams();
        HttpResponse response;
        private String content = null;
        private boolean error = false;
        private static final int REGISTRATION_TIMEOUT = 8 * 1000;
        private static final int WAIT_TIMEOUT = 50 * 1000;

        @SuppressWarnings("deprecation")
        @Override
        protected String doInBackground(String... urls) {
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
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // Execute the request
                response = httpclient.execute(httppost);
                // Get the response
                final StatusLine statusLine = response.getStatusLine();
                if ((statusLine.getStatusCode() != HttpStatus.SC_OK)) {
                    Log.w("HTTP1:", statusLine.getReasonPhrase());
                    response.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());
                } else {
                    final ByteArrayOutputStream out = new ByteArrayOutputStream();
                    response.getEntity().writeTo(out);
                    out.close();
                    content = out.toString();
                }
            } catch (ClientProtocolException e) {
                Log.w("HTTP2:", e);
                content = e.getMessage();
                error = true;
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
            return content;
        }

        @Override
        protected void onPostExecute(String content) {
            super.onPostExecute(content);
            progressDialog.cancel();
            if (error) {
                Toast toast = Toast.makeText(LikeBuzzDetail.this, content, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 25, 400);
                toast.show();

            } else {
                displayCountryList1(content);

            }
        }

        // A failed request cancels the task: its error is shown as onPostExecute shows it.
        @Override
        protected void onCancelled(String content) {
            onPostExecute(content);
        }

        private void displayCountryList1(String content) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                JSONArray jsonArray2 = jsonObject.optJSONArray("response");
                if (jsonArray2.length() != 0) {
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        if (jsonArray2.optString(i).equals("No details found of this buzz id.")) {
                            txt_desc.setVisibility(View.VISIBLE);
                            txt_desc.setText("No Detail Found");
                        } else {
                            Modelforrating country = new Modelforrating();
                            country.setName(jsonArray2.optJSONObject(i).optString("name"));
                            country.setComments(jsonArray2.optJSONObject(i).optString("comment"));
                            country.setDate(jsonArray2.optJSONObject(i).optString("date"));
                            country.setImage(jsonArray2.optJSONObject(i).optString("user_image"));
                            country.setUser_id(jsonArray2.optJSONObject(i).optString("user_id"));
                            country.setTower(jsonArray2.optJSONObject(i).optString("user_tower"));
                            country.setFlat(jsonArray2.optJSONObject(i).optString("user_flat"));
                            country.setReply_count(jsonArray2.optJSONObject(i).optString("totalnumberofComment"));
                                JSONArray car = jsonArray2.getJSONObject(i).getJSONArray("latest_comment");
                                if (car.length() != 0) {
                                    for (int j = 0; j < car.length(); j++) {
                                        JSONObject carObject = car.getJSONObject(j);
                                        country.setLast_comment(carObject.getString("last_comment"));
                                        country.setComment_ts(carObject.getString("comment_ts"));
                                        country.setComment_img(carObject.getString("comment_img"));
                                        country.setUser_name(carObject.getString("user_name"));
                                        country.setUser_photo(carObject.getString("user_photo"));
                                    }
                                }
                                JSONArray car1 = jsonArray2.getJSONObject(i).getJSONArray("comment_image");
                                if (car1.length() != 0) {
                                    for (int j = 0; j < car1.length(); j++) {
                                        country.setComment_photo(car1.optString(0));
                                        country.setComment_photo1(car1.optString(1));
                                        country.setComment_photo2(car1.optString(2));
                                        country.setComment_photo3(car1.optString(3));
                                        country.setComment_photo4(car1.optString(4));
                                    }
                                } else {
                                    country.setComment_photo("");
                                    country.setComment_photo1("");
                                    country.setComment_photo2("");
                                    country.setComment_photo3("");
                                    country.setComment_photo4("");
                                }
                            comments.add(country);
                            dataAdapter.add(country);
                        }
                    }
                    dataAdapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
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
