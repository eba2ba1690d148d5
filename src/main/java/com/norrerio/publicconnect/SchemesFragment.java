/*
 * Shows the "schemes" notices for the user whose id arrives in the hosting activity's intent.
 * onCreateView shows a progress dialog, attaches an empty adapter and clears this topic's unread
 * badge. It then posts the first fetchData so that the refresh spinner appears. fetchData sends a
 * GET request with the UID and topic, turns each element of the reply array under key into an
 * AttachmentModel, and swaps in a new adapter. A custom parseNetworkResponse caches the reply,
 * fresh for 3 minutes and kept for 15 days, whatever headers the server sends. Pull-to-refresh
 * calls fetchData again.
 */
package com.norrerio.publicconnect;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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

public class SchemesFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {

    ListView listView;
    SchemeAdapter adapter;
    TextView no_data;
    String UID;
    // the topic, its key in the reply and its badge counter: schemes here, achievements in AchievementFragment
    String topic = "schemes", key = "SCHEMES", badge = AppConstants.PREF_NOTIFICATION_Scheme_KEY;
    ArrayList<AttachmentModel> arrayList;
    SwipeRefreshLayout swipeRefreshLayout;

    ProgressDialog dialog;


    public SchemesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is read once, here, and reused by every later fetch. If the extra is absent,
        // string concatenation puts the text null into the query.
        UID = getActivity().getIntent().getStringExtra("uid");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_schemes, container, false);

        // The same dialog is reused for every fetch; both the success listener and the error
        // listener dismiss it.
        dialog = new ProgressDialog(getContext());
        dialog.setMessage("Loading..");
        dialog.show();

        listView = (ListView) view.findViewById(R.id.listview);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        no_data = view.findViewById(R.id.no_data);


        swipeRefreshLayout.setOnRefreshListener(this);

        arrayList = new ArrayList<>();
        // Starting with an empty list lets the ListView exist before data arrives. onResponse
        // later replaces this adapter with a new one.
        adapter = new SchemeAdapter(getContext(), arrayList);
        listView.setAdapter(adapter);


        // Implement swipe scroll to refresh functionality
        swipeRefreshLayout.setColorSchemeResources(R.color.red,
                R.color.gradient,
                R.color.dark_pink);
        // Posting defers the work until the layout is attached, so setRefreshing(true) actually
        // shows the spinner before the first request starts.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                fetchData();
            }
        });

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Opening the screen resets this topic's unread counter to zero. commit writes
        // synchronously, and nothing is written when the counter is already zero.
        if (prefs.getInt(badge, 0) > 0) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(badge, 0);
            editor.commit();
        }


        return view;
    }


    /**
     * Only the superclass is called; nothing here depends on the attached context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Universal JSONObject (JsonObjectRequest) request method to fetch data
     * this method uses new response to create cache so that it can be used when there is no network connection
     */
    private void fetchData() {

        // UID and topic are inserted without URL encoding, so the values must already be
        // query-safe.
        String HttpUrl = "http://portal.example/json_news_new_api.php?UID=" + UID + "&topic=" + topic;

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                HttpUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        dialog.dismiss();
                        System.out.println("--rssww-" + jsonObject);
                        JSONArray response = null;

                        // Because of the soft TTL below, Volley can deliver a cached reply and
                        // then the refreshed one, so this block may run twice for a single fetch.
                        try {
                            if (jsonObject.has(key)) {
                                // A new list object is built on every reply, so the adapter
                                // created below never shares a list with the previous one.
                                arrayList = new ArrayList<>();
                                response = jsonObject.getJSONArray(key);
                                for (int i = 0; i < response.length(); i++) {

                                    try {
                                        // optJSONObject returns null for an element that is not an
                                        // object. The optString calls then throw, and the inner
                                        // catch skips just that element.
                                        JSONObject object = response.optJSONObject(i);

                                        String notification_title = object.optString("notification_title");
                                        String notification_description = object.optString("notification_description");
                                        String notification_thumbnail = object.optString("notification_thumbnail");
                                        // Removing "_thumb" points at the full-size image; for
                                        // example, "a_thumb.jpg" becomes "a.jpg".
                                        notification_thumbnail = notification_thumbnail.replace("_thumb", "");

                                        String attachment1_image_new = object.optString("attachment1_image_new");
                                        String attachment2_image_new = object.optString("attachment2_image_new");

                                        // The counts stay strings here. SchemeAdapter parses them
                                        // when it binds the row.
                                        String attachment1_pdf_count = object.optString("attachment1_pdf_count");
                                        String attachment2_pdf_count = object.optString("attachment2_pdf_count");


                                        String time = object.optString("notification_time");


                                        arrayList.add(new AttachmentModel(notification_title, notification_description, time, notification_thumbnail, attachment1_image_new, attachment2_image_new, attachment1_pdf_count, attachment2_pdf_count));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                adapter = new SchemeAdapter(getContext(), arrayList);
                                listView.setAdapter(adapter);
                                swipeRefreshLayout.setRefreshing(false);

                            } else {
                                // When the key is missing, the whole refresh layout is hidden, so
                                // pull-to-refresh is no longer reachable on this screen. Any
                                // earlier list also stays behind the no_data text.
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
                // Parse errors from parseNetworkResponse also arrive here, so they show the same
                // network message.
                dialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(swipeRefreshLayout.getContext(), "No Network connection", Toast.LENGTH_SHORT).show();
            }
        }) {
            /**
             * This is the method to parse or create new response
             * @param response - the original response
             * @return new response that manually constructed
             **/
            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                // Volley runs this on a worker thread. The cache entry built here replaces
                // whatever policy the server's headers imply.
                try {
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);

                    if (cacheEntry == null) {
                        // When the headers yield no entry, a fresh one is filled in by hand below.
                        cacheEntry = new Cache.Entry();
                    }

                    // set 3min for cache freshness
                    final long cacheHitButRefreshed = 3 * 60 * 1000; // in 3 minutes cache will be hit, but also refreshed on background
                    final long cacheExpired = 15 * 24 * 60 * 60 * 1000L; // in 15 days cache will be expired

                    // With now = T, softTtl = T + 180000 and ttl = T + 1296000000. Before softTtl
                    // the cache is served without any network call; between the two, it is served
                    // and refreshed in the background; after ttl, the request goes to the network.
                    long now = System.currentTimeMillis();
                    final long softExpire = now + cacheHitButRefreshed;
                    final long ttl = now + cacheExpired;

                    cacheEntry.data = response.data;
                    cacheEntry.softTtl = softExpire;
                    cacheEntry.ttl = ttl;

                    String headerValue;
                    // Date and Last-Modified are kept so that Volley can send conditional headers
                    // when it revalidates the entry.
                    headerValue = response.headers.get("Date");
                    if (headerValue != null) {
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    headerValue = response.headers.get("Last-Modified");
                    if (headerValue != null) {
                        cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }

                    cacheEntry.responseHeaders = response.headers;

                    // parseCharset reads the charset from Content-Type and falls back to Volley's
                    // default when none is given.
                    final String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    System.out.println("-jsonstring-" + jsonString);
                    return Response.success(new JSONObject(jsonString), cacheEntry);
                } catch (UnsupportedEncodingException | JSONException e) {
                    return Response.error(new ParseError(e));
                }
            }
        };
        // A 30-second timeout with 0 retries means a single attempt per fetch.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                1.0f));

        // Adding json requests to request queue
        ZoomableApplication.getInstance().addToRequestQueue(jsonObjReq);
    }

    @Override
    public void onRefresh() {
        // The spinner is cleared right after the request is queued, before any reply arrives.
        fetchData();
        swipeRefreshLayout.setRefreshing(false);
    }

}
