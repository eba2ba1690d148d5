/*
 * Shows one user's event list in a swipe-to-refresh list, with an add button that is hidden only
 * when admin and moderator are both "N" and no sb_id was passed. onCreate copies the user's
 * identifiers and roles from the hosting activity's intent. onCreateView wires the views, clears
 * the stored event badge count, and posts a first load that runs once the layout is attached.
 * Loading goes through fetchEventData, a Volley GET whose response listener parses the EVENT array
 * into InstructionModel rows and whose error listener shows a connection message; its parser
 * override caches responses on fixed times whatever the server headers say. setEventsData and
 * GetNotificationAsyncTask form a second, AsyncTask-based POST path that parses the same way.
 */
package com.norrerio.publicconnect;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrerio.publicconnect.NearBy.zoomImage.ZoomableApplication;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventFragment_Dir extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Filled row by row in parse order by both setEventsData and fetchEventData, and the string
     * form of the whole list also goes into each InstructionModel.
     */
    private ArrayList<String> Notification_URL = new ArrayList<String>();
    private ArrayList<String> Notification_ID = new ArrayList<String>();
    private EventList_Adapter_Dir mAdapter;
    ArrayList<InstructionModel> EventListView;
    private ListView mEventListView;
    private TextView mNoRecordFound;
    private ProgressBar mProgressBar;
    /**
     * Copied from the launching intent in onCreate. UID selects whose events are requested. admin,
     * Sub_id and moderator decide whether the add button shows, and every one of them except admin
     * is passed on to AdminPanel along with UID, AID and User_type.
     */
    String UID,AID,User_type,Sub_id,admin,moderator;
    private SharedPreferences myPrefs;

    private final String APP_LIST_SHAREDPREF = "applist";

    String StoredNames_Mobile;
    private String notificationData = "";


    SharedPreferences msg1;
    SwipeRefreshLayout swipeRefreshLayout;
    FloatingActionButton add;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myPrefs = getActivity().getSharedPreferences(APP_LIST_SHAREDPREF, Context.MODE_PRIVATE);
        // The "MOBILE" preference with every '#' removed, or empty when the key is absent.
        StoredNames_Mobile = myPrefs.getString("MOBILE", "").replace("#", "");

        Intent intent = getActivity().getIntent();
        UID=intent.getStringExtra("uid");
        AID=intent.getStringExtra("aid");
        User_type=intent.getStringExtra("user_type");
        Sub_id=intent.getStringExtra("sb_id");
        admin=intent.getStringExtra("admin");
        moderator=intent.getStringExtra("moderator");
    }

    /**
     * Scratch fields that both parse paths reuse for each row; after a parse they hold the last
     * row's values.
     */
    String title, description, time, directory, image,eventDate,eventVenue;
    String msg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.event_fragment_dir, container, false);
        mEventListView = (ListView) v.findViewById(R.id.news_list);

        mNoRecordFound = (TextView) v.findViewById(R.id.no_record_found);
        mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);

        mEventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.w("notification url", Notification_URL.get(position));
            }
        });

        add=(FloatingActionButton)v.findViewById(R.id.fab);
        // admin and moderator must both be present in the intent, or equals throws here. The
        // button is hidden in just one case: admin "N", no sb_id and moderator "N". For example,
        // admin "N", sb_id "7" and moderator "N" still show it.
        if(admin.equals("N") && Sub_id==null && moderator.equals("N"))
        {
            add.setVisibility(View.GONE);
        }
        else
        {
            add.setVisibility(View.VISIBLE);
        }
        swipeRefreshLayout=(SwipeRefreshLayout)v.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.gradient, R.color.dark_pink);
       // Posting delays the first load until the layout is attached to a window, so the spinner
       // set here can show; the Volley listeners turn it off again.
       swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
               swipeRefreshLayout.setRefreshing(true);
                fetchEventData();
            }
        });

        // Passes the user's identifiers and a fixed pos value of 2 to AdminPanel; admin is not
        // among the extras it sends.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it=new Intent(getActivity(), AdminPanel.class);
                it.putExtra("uid",UID);
                it.putExtra("aid",AID);
                it.putExtra("user_type",User_type);
                it.putExtra("sb_id",Sub_id);
                it.putExtra("moderator",moderator);
                it.putExtra("pos",2);
                startActivity(it);

            }
        });

        Intent intent = getActivity().getIntent();

        intent.getStringExtra("from");

        // Reset the event badge counter.
        SharedPreferences prefs_badge = PreferenceManager.getDefaultSharedPreferences(getContext());
        int badge = prefs_badge.getInt(AppConstants.PREF_NOTIFICATION_EVENT_KEY, 0);
        // Writing only when the count is above zero avoids a needless disk write. commit stores
        // the value synchronously on the main thread, and its boolean result is ignored.
        if(badge>0)
        {

            SharedPreferences.Editor editor = prefs_badge.edit();
            editor.putInt(AppConstants.PREF_NOTIFICATION_EVENT_KEY, 0);
            editor.commit();
        }

        return v;

    }
    /**
     * Parses a raw response string into the list on the main thread. The adapter is created around
     * the empty list, which the loop fills before the ListView receives it. Text that is not a
     * JSON object throws JSONException and shows the connection message, and valid JSON without a
     * non-empty EVENT array shows the no-record view.
     */
    public void setEventsData(String data) {
        EventListView = new ArrayList<InstructionModel>();
        mAdapter = new EventList_Adapter_Dir(getActivity(), EventListView);
        mProgressBar.setVisibility(View.GONE);
        try {


            JSONObject respons = new JSONObject(data);


            if (respons.has("EVENT")) {
                JSONArray jsonArray = respons.optJSONArray("EVENT");

                if (jsonArray.length() > 0) {

                    for (int j = 0; j < jsonArray.length(); j++) {

                        JSONObject json_data = jsonArray.getJSONObject(j);

                            title = json_data.optString("notification_title");
                            description = json_data.optString("notification_description");
                            time = json_data.optString("notification_time");
                        // The directory argument of InstructionModel receives event_to_date here,
                        // not directory_name.
                        directory = json_data.optString("event_to_date");
                            image = json_data.optString("notification_thumbnail");
                            String fullImage = image.replace("_thumb", "");
                            eventDate=json_data.optString("event_date");
                            eventVenue=json_data.optString("event_venue");
                            String directoryId = json_data.optString("directory_id");
                            Notification_URL.add(json_data.optString("notification_url"));
                            Notification_ID.add(json_data.optString("notification_id"));
                            String not_id = json_data.optString("notification_id");

                            // The last two arguments are the string forms of the whole URL and ID
                            // lists at this point. Starting from empty lists, for example, the
                            // second row gets "[u1, u2]" and "[i1, i2]".
                            EventListView.add(new InstructionModel(title, description, directory, time, fullImage,eventDate,eventVenue,not_id,directoryId,Notification_URL.toString(),Notification_ID.toString()));

                    }
                    mEventListView.setAdapter(mAdapter);

                    mEventListView.setVisibility(View.VISIBLE);
                    mNoRecordFound.setVisibility(View.GONE);
                } else {

                    mNoRecordFound.setVisibility(View.VISIBLE);
                }
            } else {

                mNoRecordFound.setVisibility(View.VISIBLE);
            }


        }catch(JSONException e){
            e.printStackTrace();
            mNoRecordFound.setVisibility(View.VISIBLE);
            mNoRecordFound.setText("No Internet Connection or Slow Connection");
        }

    }
    class GetNotificationAsyncTask extends AsyncTask<Void,Integer,Void> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            // Sends UID and topic "event" as form fields, the same pair that fetchEventData puts
            // in its query string.
            String insertURL = "http://newsfeed.example/json_news_new_api.php";

            nameValuePairs.add(new BasicNameValuePair("UID",UID));
            nameValuePairs.add(new BasicNameValuePair("topic","event"));

            // The timeout catches come before the general one because their types are subclasses
            // of Exception. Each leaves a plain message that setEventsData shows as a connection
            // failure once its JSON parse fails.
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(insertURL);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse res = httpClient.execute(httpPost);
                notificationData = EntityUtils.toString(res.getEntity());
                Log.w("notificationData event", notificationData);
            } catch (ConnectTimeoutException e) {
                notificationData = "Connection Timeout. Please retry after some time.";
            } catch (SocketTimeoutException e) {
                notificationData = "Socket Timeout. No data is received, please retry after some time.";
            } catch (Exception e) {
                notificationData = getString(R.string.error_msg);

            }

            return null;

        }
        @Override
        protected void onPostExecute(Void msg) {

                try {

                    // If setEventsData throws something other than JSONException, the catch skips
                    // stopping the spinner.
                    setEventsData(notificationData);

                    swipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

    }

    @Override
    public void onRefresh() {


        // The gesture's spinner stops at once, so no spinner shows while this refresh request is
        // in flight; the listeners below hide it again in any case.
        swipeRefreshLayout.setRefreshing(false);
        fetchEventData();


    }

    /**
     * Builds one GET for UID's event topic and hands it to the app-wide queue that
     * ZoomableApplication returns. The response listener runs on the main thread and creates the
     * new adapter only after the loop. A missing or empty EVENT therefore leaves the previous
     * adapter and rows in place, with the no-record view also shown.
     */
    private void fetchEventData(){

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "http://newsfeed.example/json_news_new_api.php?UID="+UID+"&topic=event",
                new Response.Listener<JSONObject>() {


                    @Override
                    public void onResponse(JSONObject response) {
                        mProgressBar.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        System.out.println("--rssww notif-"+response);
                        try {
                            EventListView = new ArrayList<InstructionModel>();
                            if(response.has("EVENT"))
                            {
                                JSONArray jsonArray = response.optJSONArray("EVENT");
                                if(jsonArray.length()>0)
                                {

                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject json_data = jsonArray.getJSONObject(j);

                                        title = json_data.optString("notification_title");
                                        description = json_data.optString("notification_description");
                                        time = json_data.optString("notification_time");
                                        directory = json_data.optString("event_to_date");
                                        image = json_data.optString("notification_thumbnail");
                                        String fullImage = image.replace("_thumb", "");
                                        eventDate=json_data.optString("event_date");
                                        eventVenue=json_data.optString("event_venue");
                                        String directoryId = json_data.optString("directory_id");
                                        Notification_URL.add(json_data.optString("notification_url"));
                                        Notification_ID.add(json_data.optString("notification_id"));
                                        String not_id = json_data.optString("notification_id");

                                        EventListView.add(new InstructionModel(title, description, directory, time, fullImage,eventDate,eventVenue,not_id,directoryId,Notification_URL.toString(),Notification_ID.toString()));

                                    }
                                    mAdapter = new EventList_Adapter_Dir(getActivity(), EventListView);
                                    mEventListView.setAdapter(mAdapter);

                                    mEventListView.setVisibility(View.VISIBLE);
                                    mNoRecordFound.setVisibility(View.GONE);
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                else
                                {

                                    mNoRecordFound.setVisibility(View.VISIBLE);
                                }
                            }
                            else
                            {

                                mNoRecordFound.setVisibility(View.VISIBLE);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {

            // Any failure lands here, including a ParseError from parseNetworkResponse or a
            // timeout on the single attempt, and the connection message replaces the no-record
            // text.
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                mNoRecordFound.setVisibility(View.VISIBLE);
                mNoRecordFound.setText("No Internet Connection or Slow Connection");
            }
        }) {
            // Runs on a Volley worker thread and decides how the response is cached. Whatever the
            // server's cache headers say, softTtl is set 3 minutes (180,000 ms) from now and ttl
            // 15 days from now. A repeat request within 3 minutes is answered from the cache;
            // between 3 minutes and 15 days the cached copy is delivered and also refreshed.
            @Override
            protected com.android.volley.Response parseNetworkResponse(NetworkResponse response) {
                try {
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    // parseCacheHeaders returns null when the headers forbid caching, so a blank
                    // entry is made and the fixed times below still apply.
                    if (cacheEntry == null) {
                        cacheEntry = new Cache.Entry();
                    }
                    final long cacheHitButRefreshed = 3 * 60 * 1000; // in 3 minutes cache will be hit, but also refreshed on background
                    // The product is computed in int arithmetic before it is widened:
                    // 15*24*60*60*1000 is 1,296,000,000, below Integer.MAX_VALUE. A period longer
                    // than about 24.8 days would overflow unless it used a long literal.
                    final long cacheExpired = 15 * 24 * 60 * 60 * 1000; // in 15 days this cache entry expires completely
                    long now = System.currentTimeMillis();
                    final long softExpire = now + cacheHitButRefreshed;
                    final long ttl = now + cacheExpired;
                    cacheEntry.data = response.data;
                    cacheEntry.softTtl = softExpire;
                    cacheEntry.ttl = ttl;
                    String headerValue;
                    headerValue = response.headers.get("Date");
                    if (headerValue != null) {
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    headerValue = response.headers.get("Last-Modified");
                    if (headerValue != null) {
                        cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    cacheEntry.responseHeaders = response.headers;
                    // The body is decoded with the charset named in the headers. A decoding or
                    // JSON failure becomes a ParseError that reaches the error listener.
                    final String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    System.out.println("-jsonstring event-"+jsonString);
                    return com.android.volley.Response.success(new JSONObject(jsonString), cacheEntry);
                } catch (UnsupportedEncodingException | JSONException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                }
            }
        };

        // A 30,000 ms timeout, zero retries and a backoff multiplier of 1, so one slow attempt
        // goes straight to the error listener.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                0, 1f));

        ZoomableApplication.getInstance().addToRequestQueue(jsonObjectRequest);

    }


}
