/*
 * Loads a buzz post's comments from the backend into a list and posts new ones, both through one
 * background task sending form-encoded POSTs. load() rebuilds the list from scratch at start,
 * after each added comment and when a reply screen returns OK. The type and title fields and the
 * adapter() and fields() hooks are what a subclass changes to list one comment's replies instead.
 */
package com.norrerio.publicconnect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

// A buzz post's comments, each with its latest reply and a way to all its replies, and a box to add one.
// Each comment added is returned to the buzz list as the post's new count, "comment", with its "position".
public class BuzzComment extends AppCompatActivity {

    /**
     * Listing and adding go to different endpoints but send the same fields from fields().
     */
    static final String LIST_URL = "https://buzz-api.example/mobile_api/json_buzz_comments.php";
    static final String ADD_URL = "https://buzz-api.example/be-konnected/mobile_api/buzz_like_comment.php";

    /**
     * Not final: these are defaults a subclass overrides, type going into every request and title
     * into the bar.
     */
    String type = "comment", title = "Comments";
    String mobile, not_id, dir_name, dir_id, position, count;
    ListView listView;
    EditText ed_comment;
    ProgressDialog progressDialog;
    ArrayList<Modelforrating> comments;
    ArrayAdapter<Modelforrating> dataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buzz_comment);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        ((TextView) findViewById(R.id.title_name)).setText(title);

        Intent intent = getIntent();
        // Without a mobile extra the saved number is used, and the text "null" when none was
        // saved.
        mobile = intent.hasExtra("mobile") ? intent.getStringExtra("mobile")
                : getSharedPreferences("mobile", MODE_PRIVATE).getString("mobile", "null");
        // Senders name the post id either "nid" or "not_id"; "nid" wins when both are present.
        not_id = intent.hasExtra("nid") ? intent.getStringExtra("nid") : intent.getStringExtra("not_id");
        dir_name = intent.getStringExtra("dir_name");
        dir_id = intent.getStringExtra("dir_id");
        position = intent.getStringExtra("position");
        // The post's comment count as text; it is the base for the count returned after each added
        // comment.
        count = intent.getStringExtra("count");
        TextView desc = (TextView) findViewById(R.id.desc);
        if (intent.hasExtra("desc")) {
            desc.setText(Html.fromHtml(intent.getStringExtra("desc")));
        } else {
            desc.setVisibility(View.GONE);
        }

        listView = (ListView) findViewById(R.id.list);
        listView.setEmptyView(findViewById(R.id.empty));
        ed_comment = (EditText) findViewById(R.id.ed_comment);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading..");
        progressDialog.setCanceledOnTouchOutside(false);
        findViewById(R.id.img_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked in order: blank text, then the connection; only then is the trimmed
                // comment sent.
                String comment = ed_comment.getText().toString().trim();
                if (comment.isEmpty()) {
                    Toast.makeText(BuzzComment.this, "Please Enter Comments!", Toast.LENGTH_SHORT).show();
                } else if (!Utility.isConnectingToInternet(BuzzComment.this)) {
                    Toast.makeText(BuzzComment.this, "Not Connected To Internet!!", Toast.LENGTH_SHORT).show();
                } else {
                    new Send(comment).execute(ADD_URL);
                }
            }
        });
        load();
    }

    /**
     * Package-private so a subclass in this package can show its rows with another adapter.
     */
    ArrayAdapter<Modelforrating> adapter(ArrayList<Modelforrating> list) {
        return new MyCustomAdapter(this, R.layout.rating_row, list, dir_name, dir_id, not_id, "comment");
    }

    // What is listed or added to: the post (with ReplyComment, one of its comments).
    List<NameValuePair> fields() {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("mobile", mobile));
        pairs.add(new BasicNameValuePair("id", not_id));
        pairs.add(new BasicNameValuePair("type", type));
        pairs.add(new BasicNameValuePair("dir_id", dir_id));
        return pairs;
    }

    /**
     * Starts from a new empty list and adapter each time, so a reload replaces the rows rather
     * than adding to them.
     */
    void load() {
        comments = new ArrayList<>();
        dataAdapter = adapter(comments);
        listView.setAdapter(dataAdapter);
        new Send(null).execute(LIST_URL);
    }

    // A reply was added to one of the comments: its count and latest reply change.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK reloads; any other result leaves the list as it is.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            load();
        }
    }

    /**
     * Missing keys become empty text, and a missing reply count becomes "0". Of the latest_comment
     * array only its last entry is shown as the latest reply.
     */
    static Modelforrating rating(JSONObject item) {
        Modelforrating rating = new Modelforrating();
        rating.setId(item.optString("id"));
        rating.setName(item.optString("name"));
        rating.setComments(item.optString("comment"));
        rating.setDate(item.optString("date"));
        rating.setImage(item.optString("user_image"));
        rating.setUser_id(item.optString("user_id"));
        rating.setTower(item.optString("user_tower"));
        rating.setFlat(item.optString("user_flat"));
        rating.setReply_count(item.optString("totalnumberofComment", "0"));
        JSONArray latest = item.optJSONArray("latest_comment");
        if (latest != null && latest.length() > 0) {
            JSONObject reply = latest.optJSONObject(latest.length() - 1);
            rating.setLast_comment(reply.optString("last_comment"));
            rating.setComment_ts(reply.optString("comment_ts"));
            rating.setComment_img(reply.optString("comment_img"));
            rating.setUser_name(reply.optString("user_name"));
            rating.setUser_photo(reply.optString("user_photo"));
        }
        // Up to five comment photos; optString past the array's end gives "", so an array of two
        // fills photo and photo1 and leaves the other three empty.
        JSONArray photos = item.optJSONArray("comment_image");
        photos = photos == null ? new JSONArray() : photos;
        rating.setComment_photo(photos.optString(0));
        rating.setComment_photo1(photos.optString(1));
        rating.setComment_photo2(photos.optString(2));
        rating.setComment_photo3(photos.optString(3));
        rating.setComment_photo4(photos.optString(4));
        return rating;
    }

    // Lists the comments (comment null), or adds one; the reply body is null when the request failed.
    class Send extends AsyncTask<String, Void, String> {
        private final String comment;

        Send(String comment) {
            this.comment = comment;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... url) {
            // A fresh list each call, so the comment pair added here never carries into a later
            // request.
            List<NameValuePair> pairs = fields();
            if (comment != null) {
                pairs.add(new BasicNameValuePair("comment", comment));
            }
            try {
                HttpPost post = new HttpPost(url[0]);
                post.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
                HttpResponse response = new DefaultHttpClient().execute(post);
                // The body is returned raw; any failure, in the request or in reading the stream,
                // returns null for onPostExecute to handle.
                return Utility.convertStreamToString(response.getEntity().getContent());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String content) {
            // The dialog goes before parsing, so it closes even when the reply cannot be parsed.
            progressDialog.cancel();
            try {
                // A null body, or one that is not JSON, throws here and ends in the error toast.
                JSONObject reply = new JSONObject(content);
                if (comment == null) {
                    JSONArray items = reply.getJSONArray("response");
                    for (int i = 0; i < items.length(); i++) {
                        // Entries of the response array that are not objects are skipped.
                        if (items.optJSONObject(i) != null) {
                            Modelforrating rating = rating(items.getJSONObject(i));
                            comments.add(rating);
                            dataAdapter.add(rating);
                        }
                    }
                    dataAdapter.notifyDataSetChanged();
                } else if (reply.optString("response").equals("Added success")) {
                    ed_comment.setText("");
                    // The count grows by one per added comment, "4" becoming "5", and the result
                    // is set again each time, so the buzz list gets the latest total when this
                    // screen closes.
                    count = String.valueOf(Integer.parseInt(count) + 1);
                    setResult(RESULT_OK, new Intent().putExtra("comment", count).putExtra("position", position));
                    load();
                } else {
                    Toast.makeText(BuzzComment.this, reply.optString("response"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(BuzzComment.this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
