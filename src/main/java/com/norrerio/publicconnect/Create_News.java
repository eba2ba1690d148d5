/*
 * Loads the directory's buzz categories into a spinner when opened, keeps the paths of photos
 * picked in the gallery, and sends everything in one background form POST. Photos are read from
 * their paths only at posting time, then compressed and Base64-encoded into numbered fields. A
 * successful post invalidates the cached category reply, reopens Directory_Notification with pos 0
 * and this screen's extras, and finishes.
 */
package com.norrerio.publicconnect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norrerio.publicconnect.NearBy.zoomImage.ZoomableApplication;

import java.io.ByteArrayOutputStream;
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

// Posts a buzz to the directory: a title, a description, one of the directory's buzz categories and up to five
// photos picked through CustomGalleryActivity1. Then back to the directory's buzz list, which AlertFragment1 left.
public class Create_News extends AppCompatActivity {

    /**
     * Request code for the picker; onActivityResult acts only on results carrying it.
     */
    private static final int PICK_PHOTOS = 1;
    private String UID, MID, mobile;
    /**
     * Empty until photos are picked, so a post without photos sends no image fields.
     */
    private String[] paths = new String[0];
    private EditText title, description;
    private Spinner category;
    private TextView photo_count;
    private ProgressDialog progressDialog;
    private JsonObjectRequest buzz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_news);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        ((TextView) findViewById(R.id.title_name)).setText(getString(R.string.buzz));

        UID = getIntent().getStringExtra("uid");
        MID = getIntent().getStringExtra("mid");
        // The number is sent without +91, both in the category request and in the post; replace
        // drops it wherever it appears in the text.
        mobile = getIntent().getStringExtra("mobile").replace("+91", "");
        title = (EditText) findViewById(R.id.news_title);
        description = (EditText) findViewById(R.id.news_desc);
        category = (Spinner) findViewById(R.id.category);
        photo_count = (TextView) findViewById(R.id.photo_count);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Posting..");
        progressDialog.setCanceledOnTouchOutside(false);

        findViewById(R.id.add_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Create_News.this, CustomGalleryActivity1.class), PICK_PHOTOS);
            }
        });
        findViewById(R.id.post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked in order: title and description must both be non-blank after trimming,
                // then a category must be selected.
                if (title.getText().toString().trim().isEmpty() || description.getText().toString().trim().isEmpty()) {
                    Toast.makeText(Create_News.this, "Please enter a title and a description.", Toast.LENGTH_SHORT).show();
                } else if (category.getSelectedItem() == null) {
                    Toast.makeText(Create_News.this, "Please select a category.", Toast.LENGTH_SHORT).show();
                } else {
                    // Parameters go as title, description, category, the order doInBackground
                    // reads them in.
                    new PostNews().execute(title.getText().toString().trim(), description.getText().toString().trim(),
                            category.getSelectedItem().toString());
                }
            }
        });
        loadCategories();
    }

    // The directory's buzz categories come with its buzz.
    private void loadCategories() {
        // Kept in a field so its cache key is at hand after a successful post.
        buzz = new JsonObjectRequest(Request.Method.GET,
                "https://news-backend.example/json_news_new_api.php?UID=" + UID + "&topic=alert&mobile=" + mobile,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray names = response.optJSONArray("Buzz Category");
                        List<String> categories = new ArrayList<>();
                        // A missing "Buzz Category" array skips the loop and leaves the spinner
                        // empty.
                        for (int i = 0; names != null && i < names.length(); i++) {
                            categories.add(names.optString(i));
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(Create_News.this,
                                android.R.layout.simple_spinner_item, categories);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        category.setAdapter(adapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Create_News.this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            }
        });
        ZoomableApplication.getInstance().addToRequestQueue(buzz);
    }

    // The album's picked pictures come back from AlbumActivity, through the picker it was opened from.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTOS && resultCode == RESULT_OK && data != null) {
            // A new pick replaces the earlier paths rather than adding to them. The count shown is
            // the "total" extra, falling back to the number of paths.
            paths = data.getStringArrayExtra("all_path");
            photo_count.setText(data.getIntExtra("total", paths.length) + " photo(s) selected");
        }
    }

    class PostNews extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... news) {
            List<NameValuePair> pairs = new ArrayList<>();
            pairs.add(new BasicNameValuePair("dir_id", UID));
            pairs.add(new BasicNameValuePair("mobile", mobile));
            pairs.add(new BasicNameValuePair("user_id", MID));
            pairs.add(new BasicNameValuePair("title", news[0]));
            pairs.add(new BasicNameValuePair("description", news[1]));
            pairs.add(new BasicNameValuePair("category", news[2]));
            pairs.add(new BasicNameValuePair("flag", "0"));
            try {
                // Each picture becomes field image1, image2 and so on by its place in paths, so
                // three paths give image1 to image3. Each is decoded in full, written as JPEG at
                // quality 50 and Base64-encoded.
                for (int i = 0; i < paths.length; i++) {
                    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                    BitmapFactory.decodeFile(paths[i]).compress(Bitmap.CompressFormat.JPEG, 50, jpeg);
                    String photo = Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT);
                    pairs.add(new BasicNameValuePair("image" + (i + 1), photo));
                }
                HttpPost post = new HttpPost("https://buzz-api.example/be-konnected/mobile_api/directory/add_news.php");
                post.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
                HttpResponse response = new DefaultHttpClient().execute(post);
                String reply = Utility.convertStreamToString(response.getEntity().getContent());
                // The response field's text is the result; a missing field gives "", which is
                // toasted and does not count as success.
                return new JSONObject(reply).optString("response");
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, in reading a photo, in the request or in the JSON, returns the
                // error message, which is then toasted like any reply.
                return getString(R.string.error_msg);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            Toast.makeText(Create_News.this, result, Toast.LENGTH_SHORT).show();
            // Only the exact text "Successfully Added" leads on; any other result leaves the form
            // as filled, for another try.
            if (result.equals("Successfully Added")) {
                // The buzz list keeps its last reply for a minute: it asks again, to show the new post.
                ZoomableApplication.getInstance().getRequestQueue().getCache().invalidate(buzz.getCacheKey(), true);
                Intent intent = new Intent(Create_News.this, Directory_Notification.class);
                // The six extras this screen was given pass on to the directory screen as they
                // are; a missing one passes on as null.
                for (String extra : new String[]{"uid", "mid", "mobile", "pin", "admin", "moderator"}) {
                    intent.putExtra(extra, getIntent().getStringExtra(extra));
                }
                startActivity(intent.putExtra("pos", 0));
                // Closing this screen keeps Back from returning to the posted form.
                finish();
            }
        }
    }
}
