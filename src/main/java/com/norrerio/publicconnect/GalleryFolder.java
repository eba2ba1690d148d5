/*
 * Shows a user's gallery folders in a grid, loaded from a JSON endpoint keyed by the uid extra.
 * onCreate wires up the views and posts the first fetchImages call, and swipe-to-refresh calls it
 * again. Each fetch goes through the application-level Volley queue, where parseNetworkResponse
 * sets fixed cache lifetimes. onResponse saves the raw JSON to a private file on a background
 * thread, rebuilds the folder list and installs a fresh adapter. The progress dialog shown at
 * start is dismissed by the success or error callback.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryFolder extends Activity implements SwipeRefreshLayout.OnRefreshListener {

    GalleryFolderAdpter adpter;
    /**
     * Replaced with a new list on every response, so each refresh rebuilds the grid rather than
     * appending to the previous folders.
     */
    ArrayList<NotificationModel> arrayList = new ArrayList<NotificationModel>();
    ProgressDialog dialog;
    GridView gridView;
    /**
     * key ends up holding the last gallery key visited in onResponse. UID comes from the launching
     * intent, is appended to the request URL and is handed to the adapter.
     */
    String key, UID;
    ImageView back;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_folder);

        gridView = (GridView) findViewById(R.id.galleryGridView);
        // Read before the first fetch is posted, because fetchImages builds its URL from it. A
        // missing extra leaves it null.
        UID = getIntent().getStringExtra("uid");

        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.show();

        no_data = (TextView) findViewById(R.id.no_data);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        swipeRefreshLayout.setColorSchemeResources(R.color.red,
                R.color.gradient,
                R.color.dark_pink);

        // Posting queues the first load to run after onCreate returns and the layout is attached,
        // so the refresh spinner can show while the request is in flight.
        swipeRefreshLayout.post(new Runnable() {
            @Override public void run() {
                swipeRefreshLayout.setRefreshing(true);
                fetchImages();
            }
        });

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() comes first and the transition is overridden right after it, so the
                // slide animation applies to this activity's exit.
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

    }

    /**
     * Issues one GET for the gallery JSON and handles the reply on the main thread. The response
     * is expected to hold a folder array, each entry with folder_name and folder_image, plus a
     * gallery object whose values are arrays.
     */
    private void fetchImages() {

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                "http://app-backend.example/json_gallery.php?UID=" + UID, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {

                // Dismissed on every response, including later refreshes where the dialog is
                // already gone.
                dialog.dismiss();

                System.out.println("--rssww-" + jsonObject);

                arrayList = new ArrayList<NotificationModel>();

                // The whole body is persisted before parsing, so even a response whose folder
                // array is malformed is still written to disk.
                saveImages(jsonObject.toString());

                try {

                    JSONArray jsonArray = jsonObject.getJSONArray("folder");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject object = jsonArray.getJSONObject(i);
                        String folder_name = object.getString("folder_name");
                        String folder_image = object.getString("folder_image");
                        // optString yields an empty string when these keys are absent, whereas the
                        // getString calls above throw and abort the whole list for one bad entry.
                        String total_count = object.optString("total_count");
                        String last_update = object.optString("last_update");

                        arrayList.add(new NotificationModel(folder_name, total_count, last_update, folder_image));
                    }

                    // A new adapter over the freshly built list replaces the old one. With zero
                    // folders the grid simply shows nothing.
                    adpter = new GalleryFolderAdpter(GalleryFolder.this, arrayList, UID);
                    gridView.setAdapter(adpter);
                    swipeRefreshLayout.setRefreshing(false);

                    // Parsed after the grid is populated, so a missing gallery object still lands
                    // in the catch below and hides the refresh layout even though the folders were
                    // loaded.
                    JSONObject imagesObject = jsonObject.getJSONObject("gallery");
                    Iterator iterator = imagesObject.keys();

                    while (iterator.hasNext()) {

                        key = (String) iterator.next();

                        JSONArray valueArray = imagesObject.optJSONArray(key);

                        for (int i = 0; i < valueArray.length(); i++) {

                            JSONObject obj = valueArray.getJSONObject(i);
                            String element = obj.getString("gallery_image");
                            // Spaces become %20, so an image named "my pic.jpg" is logged as
                            // "my%20pic.jpg".
                            element = element.replace(" ", "%20");
                            System.out.println("-element-" + element);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any JSON error hides the whole swipe layout, and the grid inside it with it.
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Dialog and spinner are cleared here too. With retries set to zero below, a
                // single timeout or network failure lands straight here.
                dialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(GalleryFolder.this, "No Network connection", Toast.LENGTH_SHORT).show();
            }
        }) {

            // Replaces the server's cache headers with fixed lifetimes, so the queue can answer
            // repeat requests from cache whatever caching the server asked for.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                try {
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    // parseCacheHeaders returns null when the server disallows caching. A blank
                    // entry is created so the fixed lifetimes below still apply.
                    if (cacheEntry == null) {
                        cacheEntry = new Cache.Entry();
                    }
                    final long cacheHitButRefreshed = 3 * 60 * 1000; // in 3 minutes cache will be hit, but also refreshed on background
                    final long cacheExpired = 15L * 24 * 60 * 60 * 1000; // in 15 days this cache entry expires completely
                    // Worked example: with now = T, softTtl = T + 180000 ms and ttl = T +
                    // 1296000000 ms.
                    long now = System.currentTimeMillis();
                    final long softExpire = now + cacheHitButRefreshed;
                    final long ttl = now + cacheExpired;
                    cacheEntry.data = response.data;
                    cacheEntry.softTtl = softExpire;
                    cacheEntry.ttl = ttl;
                    cacheEntry.responseHeaders = response.headers;
                    // Decodes with the charset from the Content-Type header. An unsupported
                    // charset or a non-JSON body becomes a ParseError delivered to the error
                    // listener.
                    final String jsonString = new String(response.data, HttpHeaderParser.parseCharset(
                            response.headers));

                    System.out.println("-jsonstring-" + jsonString);

                    return Response.success(new JSONObject(jsonString), cacheEntry);
                } catch (UnsupportedEncodingException | JSONException e) {
                    return Response.error(new ParseError(e));
                }

            }
        };
        // A 30-second timeout with zero retries, so a slow server reaches onErrorResponse after a
        // single attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued on the application-level request queue. The listeners above fire later on the
        // main thread.
        ZoomableApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Writes the JSON text as a serialized String object to gallery.bin in a private app
     * directory. It runs on a new thread so disk I/O stays off the main thread, and each call
     * overwrites the previous file.
     */
    public void saveImages(final String jsonString) {

        try {
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {

                    try {

                        ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());

                        // Create a File variable containing the directory path and a name for the directory
                        File directory = contextWrapper.getDir("virtuosos", Context.MODE_PRIVATE);

                        //  If this directory does not already exist, then create it
                        if (!directory.exists()) {
                            // When the directory does not exist it is only created, and the file
                            // is written on a later call.
                            directory.mkdirs();
                        } else {
                            File file = new File(directory, "gallery.bin");
                            ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                                    new FileOutputStream(new File(String.valueOf(file))));
                            // The file holds a serialized object rather than plain text, so it
                            // must be read back with ObjectInputStream and cast to String.
                            objectOutputStream.writeObject(jsonString);

                            objectOutputStream.flush();
                            objectOutputStream.close();
                        }

                    } catch (IOException e) {

                        // Write failures are only logged. The gallery on screen is unaffected.
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onRefresh() {
        // The spinner is turned off right after the request is queued rather than when it
        // finishes, so a pull shows only a brief indicator.
        fetchImages();
        swipeRefreshLayout.setRefreshing(false);

    }
}
