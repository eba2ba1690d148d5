/*
 * Lists complaints fetched for the id that the host Activity passes in its intent, with
 * pull-to-refresh and an empty-state message. onCreate builds the request URL from that id.
 * onCreateView builds the views, shows a progress dialog and posts the first fetchData call, and a
 * swipe calls fetchData again. fetchData queues a Volley GET whose parseNetworkResponse caches the
 * body on its own schedule, and whose listeners either rebuild items1 with a fresh PendingAdapter
 * or show a toast. The URL and the views must exist before any fetch, so onCreate and onCreateView
 * have to run first, and each reply replaces the shared list rather than adding to it.
 */
package com.norrerio.publicconnect;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so the swipe layout can call onRefresh on this fragment directly.
 */
public class PendingCompFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Scratch values overwritten for each row while parsing and passed on to ViewModel; afterwards
     * they hold only the last row's values.
     */
    String comp,id, id1, date, area, status, off_name, complaint1;
    ListView listView;
    TextView img;
    ProgressDialog progressDialog;
    /**
     * Built once in onCreate, so the id it carries is fixed for the life of this fragment
     * instance.
     */
    String url;
    PendingAdapter adapter;
    /**
     * Backing list of the current adapter; it is replaced, not cleared, on each reply, so anything
     * still holding an earlier list or adapter keeps the old rows.
     */
    ArrayList<ViewModel> items1;
    private SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout f_main;
    // the list and what it says when empty: the pending complaints here, the attended in AttendedComplaintFragment
    String list = "pending_complaint_mobile.php", none = "No Pending Complaints...";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the Activity was started without a "mid" extra.
        id = getActivity().getIntent().getStringExtra("mid");
        System.out.println("==id-" + id);
        // Uri.encode escapes the id for the query string, so an id of "a b" is sent as "a%20b".
        url = "https://publicconnect.example/mcg/mobile/" + list + "?id=" + Uri.encode(id);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_pending_comp, container, false);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        listView = rootView.findViewById(R.id.listview);
        // Empty-state text; fetchData either shows it with the none message or hides it.
        img = (TextView) rootView.findViewById(R.id.no_comp);
        f_main = (RelativeLayout) rootView.findViewById(R.id.fr_main);

        swipeRefreshLayout.setOnRefreshListener(this);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Stays up until the first reply or error dismisses it; taps outside can't close it, so
        // the list stays covered during the first load.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.updating));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // An empty list and adapter exist before any reply, but nothing is set on listView until a
        // fetchData callback does it.
        items1 = new ArrayList<ViewModel>();
        adapter = new PendingAdapter(getActivity(), items1);
        // Deferring through post lets the spinner start once the view is attached and starts the
        // first load after onCreateView has returned.
        swipeRefreshLayout.post(
                new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                        fetchData();
                    }
                }
        );

        return rootView;
    }


    private void makePostRequest1(String id) {

        swipeRefreshLayout.setRefreshing(true);

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("id", id));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {

            HttpResponse response = httpClient.execute(httpPost);
            Log.d("Http Post Response:", response.toString());
            final String responseBody = Utility.convertStreamToString(response.getEntity().getContent());
            System.out.println("--ss---pending comp--" + responseBody);
            items1 = new ArrayList<ViewModel>();
            adapter = new PendingAdapter(getActivity(), items1);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        progressDialog.cancel();
                        if (jsonObject.optString("response").equals("null")) {
                            img.setVisibility(View.VISIBLE);
                            img.setBackgroundColor(Color.WHITE);
                            img.setText("No Pending Complaints...");
                            progressDialog.cancel();
                            img.setVisibility(View.VISIBLE);
                            f_main.setBackgroundColor(Color.WHITE);
                        } else {
                            JSONArray data = jsonObject.getJSONArray("response");
                            progressDialog.cancel();
                            System.out.println("----pending resp..--" + data);
                            for (int j = 0; j < data.length(); j++) {
                                id1 = data.getJSONObject(j).getString("complaint_id");
                                date = data.getJSONObject(j).getString("complaint_lodged_date");
                                area = data.getJSONObject(j).getString("complaint_area");
                                comp = data.getJSONObject(j).getString("complaint_subtype");
                                status = data.getJSONObject(j).getString("complaint_action_status");
                                String comp_img = data.getJSONObject(j).getString("complaint_image");
                                complaint1 = data.getJSONObject(j).getString("complaint");
                                String comp_cat = data.getJSONObject(j).getString("complaint_type");
                                off_name = data.getJSONObject(j).getString("complaint_officer_details");
                                String offc_img = data.getJSONObject(j).getString("complaint_officer_image");
                                String wrd_name = data.getJSONObject(j).getString("city_name");
                                String lnd = data.getJSONObject(j).getString("landmark");


                                items1.add(new ViewModel(id1, date, comp, area, status, comp_img, complaint1, off_name, offc_img, wrd_name, comp_cat, lnd));

                            }
                        }
                        listView.setAdapter(adapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    progressDialog.cancel();
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getContext(),
                            "No Network connection", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Called by the swipe gesture.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // fetchData only queues the request, so the posted setRefreshing(false) runs
                    // right after queueing, and the fetchData listeners stop the spinner again
                    // when the reply comes. The call goes through post because this runs on a
                    // worker thread and view calls belong on the UI thread.
                    fetchData();
                    swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(false));
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a GET for url on the app-wide request queue. Volley runs the network call and
     * parseNetworkResponse off the main thread and calls the listeners on it, so they can touch
     * views directly.
     */
    private void fetchData() {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();

                        try {

                            // Starting a new list on each reply makes a refresh replace the rows
                            // instead of appending to them.
                            items1 = new ArrayList<>();
                            String jsonObject;
                            // optString yields "null" both for a JSON null and for the string
                            // "null", and an empty string when the key is missing. A missing key
                            // falls to the else branch, where getJSONArray throws and the list
                            // ends up empty with the message hidden.
                            jsonObject = response.optString("response");
                            if (jsonObject.equals("null")) {
                                if (jsonObject.equals("null")) {
                                    img.setVisibility(View.VISIBLE);
                                    img.setBackgroundColor(Color.WHITE);
                                    img.setText(none);
                                    progressDialog.cancel();
                                    img.setVisibility(View.VISIBLE);
                                    f_main.setBackgroundColor(Color.WHITE);
                                }
                            } else {
                                // Hides a message left over from an earlier empty reply.
                                img.setVisibility(View.GONE);
                                JSONArray data = response.getJSONArray("response");
                                progressDialog.cancel();
                                System.out.println("----pending resp..--" + data);
                                // getString throws if a row lacks any of these keys, which ends
                                // the loop, but rows added before it still show. For example, if
                                // the third row has no "landmark", two rows appear.
                                for (int j = 0; j < data.length(); j++) {
                                    id1 = data.getJSONObject(j).getString("complaint_id");
                                    date = data.getJSONObject(j).getString("complaint_lodged_date");
                                    area = data.getJSONObject(j).getString("complaint_area");
                                    comp = data.getJSONObject(j).getString("complaint_subtype");
                                    status = data.getJSONObject(j).getString("complaint_action_status");
                                    String comp_img = data.getJSONObject(j).getString("complaint_image");
                                    complaint1 = data.getJSONObject(j).getString("complaint");
                                    String comp_cat = data.getJSONObject(j).getString("complaint_type");
                                    off_name = data.getJSONObject(j).getString("complaint_officer_details");
                                    String offc_img = data.getJSONObject(j).getString("complaint_officer_image");
                                    String wrd_name = data.getJSONObject(j).getString("city_name");
                                    String lndmrk = data.getJSONObject(j).getString("landmark");


                                    // The constructor receives subtype before area and category
                                    // after city, an order different from the reads above.
                                    items1.add(new ViewModel(id1, date, comp, area, status, comp_img, complaint1, off_name, offc_img, wrd_name, comp_cat, lndmrk));
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after the catch as well, so the list is rebuilt and the spinner
                        // stopped even when parsing failed partway.
                        adapter = new PendingAdapter(getActivity(), items1);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    }


                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley error lands here, including a timeout or a ParseError from
                        // parseNetworkResponse, and each shows the same toast.
                        progressDialog.dismiss();
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(swipeRefreshLayout.getContext(), "No Network connection", Toast.LENGTH_SHORT).show();
                    }
                }

        ) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse
                                                                        response) {
                // Expiry comes from these two values, not from the server's headers. With now = T,
                // softTtl is T + 1000 and ttl is T + 1,296,000,000 ms; that product still fits in
                // an int, so it doesn't overflow. Past the soft TTL, Volley hands back the cached
                // body and then refetches, so onResponse can run twice, first with the cached
                // rows.
                try {
                    // Cache the response: revalidate after 1 second, expire after 15 days
                    Cache.Entry en = HttpHeaderParser.parseCacheHeaders(response);
                    if (en == null) {
                        en = new Cache.Entry();
                    }
                    long now = System.currentTimeMillis();
                    final long softExpire = now + 1000 * 1;
                    final long ttl = now + 1000 * 60 * 60 * 24 * 15;
                    en.data = response.data;
                    en.softTtl = softExpire;
                    en.ttl = ttl;
                    String headerValue;
                    // serverDate and lastModified come from the reply's own headers; Volley sends
                    // lastModified back as If-Modified-Since when it refetches.
                    headerValue = response.headers.get("Date");
                    if (headerValue != null) {
                        en.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    headerValue = response.headers.get("Last-Modified");
                    if (headerValue != null) {
                        en.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    en.responseHeaders = response.headers;
                    // Decodes with the charset named in Content-Type, or with Volley's default
                    // when none is given.
                    final String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    System.out.println("-jsonstring-" + jsonString);
                    return Response.success(new JSONObject(jsonString), en);
                } catch (UnsupportedEncodingException | JSONException e) {
                    // An unknown charset or a body that isn't a JSON object becomes a ParseError,
                    // which reaches onErrorResponse.
                    return Response.error(new ParseError(e));
                }


            }


        };
// Add the request to the RequestQueue.

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The retry policy set just before gives a 30-second timeout and zero retries, so a slow
        // server fails once after 30 s instead of being retried. The queue belongs to the single
        // ZoomableApplication instance.
        ZoomableApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }


    /**
     * onAttach and onDetach only call super; the host Activity is reached through getActivity in
     * onCreate and in the callbacks instead.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
