/*
 * Shows the MLA fund notices for one user. onCreate reads the uid extra, shows a progress dialog,
 * zeroes the MLA badge counter and starts fetchData after layout. fetchData sends the uid and
 * topic to the news endpoint through the application's Volley queue. The array under key becomes
 * AttachmentModel items shown by a fresh CMFundAdapter, or a "no data" view replaces the list when
 * the key is absent. Pull-to-refresh calls fetchData again, and a custom parseNetworkResponse
 * caches each reply with fixed lifetimes whatever the server headers say.
 */
package com.norrerio.publicconnect;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norrerio.publicconnect.NearBy.zoomImage.ZoomableApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MLAFund extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout swipeRefreshLayout;
    ListView listView;
    String  UID;
    ImageView back;
    ArrayList<AttachmentModel> arrayList;
    CMFundAdapter adapter;
    // the topic, its key in the reply and its badge counter: the MLA fund here, the CM fund in CMFund
    String topic = "mlafund", key = "MLAFUND", badge = AppConstants.PREF_NOTIFICATION_MLA_KEY;
    ProgressDialog dialog;
    TextView no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mlafund);

        // A missing extra leaves UID null, and the URL then carries the text "null".
        UID = getIntent().getStringExtra("uid");

        // Either listener dismisses the dialog on the first reply; later refreshes do not show it
        // again.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading..");
        dialog.show();


        no_data = findViewById(R.id.no_data);
        back = findViewById(R.id.back);

        listView = findViewById(R.id.list);

        arrayList = new ArrayList<>();
        // An empty adapter is attached first so the list exists before data arrives; each reply
        // replaces it with a new adapter.
        adapter = new CMFundAdapter(this, arrayList);
        listView.setAdapter(adapter);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.gradient, R.color.dark_pink);
        // Posting defers the first fetch until after the layout pass, so setRefreshing(true)
        // actually shows the spinner.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);

                fetchData();
            }
        });

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int count = prefs.getInt(badge, 0);
        // The count check skips a preferences write when the badge is already zero.
        if(count > 0){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(badge, 0);
            editor.commit();
        }


    }

    private void fetchData() {

        swipeRefreshLayout.setRefreshing(true);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                "http://media.example/json_news_new_api.php?UID=" + UID + "&topic=" + topic,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dialog.dismiss();
                        try {
                            // Parsing json object response
                            // response will be a json object
                            if(response.has(key)){
                            // A new list for each reply means a refresh replaces the old items
                            // instead of appending to them.
                            arrayList = new ArrayList<>();

                            JSONArray jsonArray = response.getJSONArray(key);
                            System.out.println("--rssww-" + jsonArray);
                            for (int i = 0; i < jsonArray.length(); i++) {

                                // Per-item try: a malformed entry is skipped and the rest still
                                // load; a non-object element gives null from optJSONObject, and
                                // the resulting exception is caught here.
                                try {
                                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                                    String notification_title = jsonObject.optString("notification_title");
                                    String notification_description = jsonObject.optString("notification_description");
                                    // The "_thumb" part is removed from the name, e.g.
                                    // "photo_thumb.jpg" becomes "photo.jpg".
                                    String notification_thumbnail = jsonObject.optString("notification_thumbnail").replace("_thumb", "");
                                    String attachment1_image_new = jsonObject.optString("attachment1_image_new");
                                    String attachment2_image_new = jsonObject.optString("attachment2_image_new");
                                    String attachment1_pdf_count = jsonObject.optString("attachment1_pdf_count");
                                    String attachment2_pdf_count = jsonObject.optString("attachment2_pdf_count");
                                    String time = jsonObject.optString("notification_time");

                                    arrayList.add(new AttachmentModel(notification_title, notification_description, time, notification_thumbnail,  attachment1_image_new, attachment2_image_new, attachment1_pdf_count, attachment2_pdf_count));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            adapter = new CMFundAdapter(MLAFund.this, arrayList);
                            listView.setAdapter(adapter);

                            swipeRefreshLayout.setRefreshing(false);
                            }else {
                                // A reply without the key hides the whole refresh layout, list
                                // included, and shows the message.
                                no_data.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(MLAFund.this, "No Network connection", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                try {
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    if (cacheEntry == null) {
                        cacheEntry = new Cache.Entry();
                    }
                    final long cacheHitButRefreshed = 3 * 60 * 1000; // in 3 minutes cache will be hit, but also refreshed on background
                    final long cacheExpired = 15L * 24 * 60 * 60 * 1000; // in 15 days this cache entry expires completely
                    long now = System.currentTimeMillis();
                    final long softExpire = now + cacheHitButRefreshed;
                    final long ttl = now + cacheExpired;
                    cacheEntry.data = response.data;
                    cacheEntry.softTtl = softExpire;
                    cacheEntry.ttl = ttl;
                    String headerValue;
                    // Date and Last-Modified are copied only when present; absent headers leave
                    // the entry's defaults.
                    headerValue = response.headers.get("Date");
                    if (headerValue != null) {
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    headerValue = response.headers.get("Last-Modified");
                    if (headerValue != null) {
                        cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    cacheEntry.responseHeaders = response.headers;
                    // The charset comes from the Content-Type header, with Volley's default when
                    // none is given.
                    final String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    System.out.println("-jsonstring-" + jsonString);
                    return Response.success(new JSONObject(jsonString), cacheEntry);
                } catch (UnsupportedEncodingException | JSONException e) {
                    // An encoding or JSON failure reaches the error listener as a ParseError,
                    // which shows the network toast.
                    return Response.error(new ParseError(e));
                }
            }
        };

        //it will call function 1 time only
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));

        // Adding request to request queue
        ZoomableApplication.getInstance().addToRequestQueue(jsonObjectRequest);


    }

    @Override
    public void onRefresh() {
        fetchData();
        swipeRefreshLayout.setRefreshing(false);
    }
}
