/*
 * Loads a list of news items from a server endpoint and shows them in a pull-to-refresh list, with
 * a floating button for privileged users and item taps that open a web view. onCreate reads the
 * user's identity from the launching intent and clears the stored news counter. onCreateView then
 * wires the views and starts fetchNewsData once the layout is posted. Each successful response
 * rebuilds NewsListView together with three parallel lists (Directory, Notification_URL,
 * Notification_ID) that share one index per row, and the item click handler reads all three by the
 * clicked position. GetNotificationAsyncTask and setNewsData form a second load path: a form POST
 * whose raw body is parsed the same way.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrerio.publicconnect.NearBy.zoomImage.ZoomableApplication;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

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

public class NewsFragment_Dir extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{

    /**
     * Models backing the list adapter; replaced by a fresh list on every load rather than cleared.
     */
    ArrayList<NotificationModel> NewsListView;
    /**
     * Written by GetNotificationAsyncTask on its background thread and read in onPostExecute, so
     * it holds either a JSON body or a plain error sentence.
     */
    String notificationData = "";
    private NewsListAdapter mAdapter;
    private Activity mActivity;
    /**
     * Scratch fields overwritten for each JSON item while parsing, so after a load they hold only
     * the last item's values.
     */
    String title, description, directory,image, published_by_name,Document1,Document2,Doc1_title,Doc2_title;
    /**
     * Identity values copied from the launching intent in onCreate; any extra the intent lacks
     * stays null.
     */
    String UID, MID, mobile, pin, AID, User_type, Sub_id;
String admin,moderator;
    /**
     * Tokens of the stored record for the clicked directory; index 2 is sent as the mobile
     * parameter of the web view URL.
     */
    private String[] labelValues;
    private ProgressBar mProgressBar;
    private TextView mNoRecordFound;
    private ListView mNewsListView;
    private SharedPreferences myPrefs;
    private SharedPreferences rec;
    private final String APP_LIST_SHAREDPREF = "applist";
    /**
     * Prefix of the per-record key: the record for mid M is stored under "record" + M.
     */
    private final String E_RECORD = "record";
    private final String MID_VALUE = "midval";
    SwipeRefreshLayout swipeRefreshLayout;
    FloatingActionButton add;
    /**
     * These three lists grow in the same loop as NewsListView, so index i in each always refers to
     * row i of the list.
     */
    private ArrayList<String> Notification_URL = new ArrayList<String>();
    private ArrayList<String> Notification_ID = new ArrayList<String>();
    private ArrayList<String> Directory = new ArrayList<String>();
    private AdView mAdView;

    /**
     * Keeps the host activity passed at attach time in mActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity=activity;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Reads from the activity's intent rather than fragment arguments, so the fragment relies
        // on the host having been launched with these extras.
        UID = getActivity().getIntent().getStringExtra("uid");
        System.out.println("--uid in news_dir--"+UID);
        MID = getActivity().getIntent().getStringExtra("mid");
        mobile = getActivity().getIntent().getStringExtra("mobile");
        pin = getActivity().getIntent().getStringExtra("pin");
        AID = getActivity().getIntent().getStringExtra("aid");
        System.out.println("--aid in news_dir--"+AID);
        User_type = getActivity().getIntent().getStringExtra("user_type");
        System.out.println("--usertype in news_dir--"+User_type);
        Sub_id = getActivity().getIntent().getStringExtra("sb_id");
        System.out.println("--subid in news_dir--"+Sub_id);
        admin=getActivity().getIntent().getStringExtra("admin");
        System.out.println("--admin in frg news-"+admin);
        moderator=getActivity().getIntent().getStringExtra("moderator");
        System.out.println("--moderatr in news fragment--"+moderator);




        // Resets the stored news-notification count to zero once this screen is created; it writes
        // only when the count is positive.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        int notificationCount = preferences.getInt(AppConstants.PREF_NOTIFICATION_NEWS_KEY, 0);
        if (notificationCount > 0) {

            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(AppConstants.PREF_NOTIFICATION_NEWS_KEY, 0);
            // commit writes synchronously, so the cleared count is stored before the view is
            // built.
            editor.commit();


        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_fragment_dir, container, false);



        mNewsListView = (ListView) view.findViewById(R.id.news_list);
        mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        add=(FloatingActionButton) view.findViewById(R.id.fab);
        // Hides the add button only when the user is neither admin nor moderator and has no sb_id;
        // every other combination shows it.
        if(admin.equals("N")&&Sub_id==null&&moderator.equals("N"))
        {
            add.setVisibility(View.GONE);
        }
        else
        {
            add.setVisibility(View.VISIBLE);
        }
        mAdView.loadAd(adRequest);



        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.gradient, R.color.dark_pink);

        // Opens AdminPanel and forwards the identity extras this fragment received.
        add.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i=new Intent(getActivity(), AdminPanel.class);
                i.putExtra("uid",UID);
                i.putExtra("aid",AID);
                i.putExtra("user_type",User_type);
                i.putExtra("sb_id",Sub_id);
                i.putExtra("moderator",moderator);
                i.putExtra("pos",2);
                startActivity(i);
            }
        });




        // Posting defers the first load until the layout is attached, so setRefreshing(true) can
        // display the spinner while fetchNewsData runs.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);

                fetchNewsData();
            }
        });

        getActivity().getIntent().getStringExtra("from");

        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        mNoRecordFound = (TextView) view.findViewById(R.id.no_record_found);



        // Builds the URL for the tapped row from the parallel lists at the same position, then
        // opens it in Notification_WebView.
        mNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each directory has its own preferences file named after the trimmed directory
                // name plus "_records".
                rec = getContext().getSharedPreferences(Directory.get(position).trim()+"_records", Context.MODE_PRIVATE);

                if (rec != null) {
                    String mid_value = rec.getString("midval", "");
                    // The "midval" string is split using '#' as the delimiter, and only its first
                    // mid is used.
                    StringTokenizer tk = new StringTokenizer(mid_value, "#");
                    String mids[] = tk.toArray();
                    // With no mid token, mid becomes empty and the record is read from the bare
                    // key "record".
                    String mid = mids.length > 0 ? mids[0] : "";
                    String record = rec.getString(E_RECORD + mid, "");
                    StringTokenizer tk2 = new StringTokenizer(record, "#");
                    Log.w("record_details in event", record);
                    // A record with three or more tokens is used as is; otherwise the fallback
                    // places the user's own mobile at index 2, so labelValues[2] always exists.
                    labelValues = tk2.countTokens() > 2 ? tk2.toArray() : new String[]{"", "", mobile};
                    Log.w("label value in news", labelValues[2]);

                }
                Log.w("notification url", Notification_URL.get(position));

                Intent intent = new Intent(NewsFragment_Dir.this.getActivity(), Notification_WebView.class);

                intent.putExtra("notification_url", Notification_URL.get(position).trim() + "?id="+Notification_ID.get(position).toString()+"&&mobile=" + labelValues[2]);
                NewsFragment_Dir.this.
                        startActivity(intent);
            }

        });

        return view;
    }

    /**
     * Parses a raw JSON string with a "NEWS" array into the list; called by
     * GetNotificationAsyncTask with whatever body or error text it stored.
     */
    public void setNewsData(String newsData)
    {
        NewsListView = new ArrayList<NotificationModel>();
        // keep the per-item lists aligned with the list positions
        Directory.clear();
        Notification_URL.clear();
        Notification_ID.clear();
        // The list stays hidden unless the array has at least one item.
        mNewsListView.setVisibility(View.GONE);
        // The adapter is created before items are added, but it holds the same NewsListView
        // reference, so the items added below are what it displays.
        mAdapter = new NewsListAdapter(getActivity(), NewsListView);
        mProgressBar.setVisibility(View.GONE);
        //Extract JSON data
        try
        {
            JSONObject jObject = new JSONObject(newsData);
            // Extract data from json and store into ArrayList as class objects
            if(jObject.has("NEWS"))
            {
                JSONArray jsonArray = jObject.getJSONArray("NEWS");
                // A missing "NEWS" key and an empty array both end in the no-record text.
                if(jsonArray.length()>0)
                {
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jObjectEvent = jsonArray.getJSONObject(i);
                        title = jObjectEvent.optString("notification_title");
                        description=jObjectEvent.optString("notification_description");
                        String notification_time=jObjectEvent.optString("notification_time");
                        directory=jObjectEvent.optString("directory_name");
                        Directory.add(jObjectEvent.optString("directory_name"));
                        image =jObjectEvent.optString("notification_thumbnail");
                        // The full-size image URL drops the "_thumb" marker, e.g.
                        // "pics/a_thumb.jpg" becomes "pics/a.jpg".
                        String full_image=image.replace("_thumb","");
                        published_by_name=jObjectEvent.optString("published_by_name");
                        Document1=jObjectEvent.optString("attachment1");
                        Document2=jObjectEvent.optString("attachment2");
                        Doc1_title=jObjectEvent.optString("attachment1_title");
                        Doc2_title=jObjectEvent.optString("attachment2_title");
                        Notification_URL.add(jObjectEvent.optString("notification_url"));
                        jObjectEvent.optString("notification_url");
                        Notification_ID.add(jObjectEvent.optString("notification_id"));
                        // Argument order must match the NotificationModel constructor; the adapter
                        // reads these values back through its getters.
                        NewsListView.add(new NotificationModel(title,description,directory,notification_time,full_image,published_by_name,Document1,Document2,Doc1_title,Doc2_title));
                    }
                    mNewsListView.setAdapter(mAdapter);

                    mNewsListView.setVisibility(View.VISIBLE);
                    mNoRecordFound.setVisibility(View.GONE);

                }
                else
                    mNoRecordFound.setVisibility(View.VISIBLE);
            }
            else {
                mNoRecordFound.setVisibility(View.VISIBLE);
            }
        }
        catch (JSONException je)
        {
            // Text that is not JSON, such as the task's timeout messages, lands here and is shown
            // as a connection message.
            je.printStackTrace();
            mNoRecordFound.setVisibility(View.VISIBLE);
            mNoRecordFound.setText("No Internet Connection or Slow Connection");
        }
    }



    /**
     * Pull-to-refresh handler: the spinner is hidden at once and the list is shown again when the
     * request completes.
     */
    @Override
    public void onRefresh()
    {
        swipeRefreshLayout.setRefreshing(false);
        fetchNewsData();
    }





    /**
     * Requests the news JSON with Volley and rebuilds the list in the response callback, which
     * Volley delivers on the main thread so the views can be updated directly.
     */
    private void fetchNewsData()
    {
        // UID is concatenated into the query string, so a null UID is sent as the text "null".
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "http://news-portal.example/json_news_new_api.php?UID="+UID+"&topic=news", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                mProgressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                System.out.println("--rssww notif-" + response);
                try {
                    // Clears the parallel lists together with the model list, so positions from
                    // the previous load cannot mix with new rows.
                    NewsListView = new ArrayList<NotificationModel>();
                    // keep the per-item lists aligned with the list positions
                    Directory.clear();
                    Notification_URL.clear();
                    Notification_ID.clear();
                    mNewsListView.setVisibility(View.GONE);
                    // As in setNewsData, a missing "NEWS" key or an empty array shows the
                    // no-record text and leaves the list hidden.
                    if (response.has("NEWS")) {
                        final JSONArray jsonArray = response.getJSONArray("NEWS");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                final JSONObject jObjectEvent = jsonArray.getJSONObject(i);
                                title = jObjectEvent.optString("notification_title");
                                description = jObjectEvent.optString("notification_description");

                                String notification_time = jObjectEvent.optString("notification_time");
                                directory = jObjectEvent.optString("directory_name");
                                Directory.add(jObjectEvent.optString("directory_name"));
                                image = jObjectEvent.optString("notification_thumbnail");
                                String full_image = image.replace("_thumb", "");
                                published_by_name = jObjectEvent.optString("published_by_name");
                                Document1 = jObjectEvent.optString("attachment1");
                                Document2 = jObjectEvent.optString("attachment2");
                                Doc1_title = jObjectEvent.optString("attachment1_title");
                                Doc2_title = jObjectEvent.optString("attachment2_title");
                                Notification_URL.add(jObjectEvent.optString("notification_url"));
                                jObjectEvent.optString("notification_url");
                                Notification_ID.add(jObjectEvent.optString("notification_id"));
                                NewsListView.add(new NotificationModel(title, description, directory, notification_time,full_image, published_by_name,Document1,Document2,Doc1_title,Doc2_title));
                            }

                            // A new adapter is set on each successful load, replacing the one
                            // bound to the previous list.
                            mAdapter = new NewsListAdapter(getActivity(), NewsListView);
                            mNewsListView.setAdapter(mAdapter);
                            mNewsListView.setVisibility(View.VISIBLE);
                            mNoRecordFound.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false

                            );


                        }
                        else
                            mNoRecordFound.setVisibility(View.VISIBLE);
                    }
                    else {
                        mNoRecordFound.setVisibility(View.VISIBLE);
                    }
                } catch ( Exception e) {
                    e.printStackTrace();


                }
            }
        }, new Response.ErrorListener() {
            // Network errors and ParseError from parseNetworkResponse both end here with the
            // connection message.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mProgressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                mNoRecordFound.setVisibility(View.VISIBLE);
                mNoRecordFound.setText("No Internet Connection or Slow Connection");
            }
        }) {

            // Runs on a Volley worker thread and builds its own cache entry, replacing the
            // server's cache rules with fixed lifetimes.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    // parseCacheHeaders returns null when the headers forbid caching; a blank
                    // entry is used so the response is cached anyway.
                    if (cacheEntry == null) {
                        cacheEntry = new Cache.Entry();
                    }

                    // 3 * 60 * 1000 = 180,000 ms: within three minutes a cached copy is served,
                    // and after that it is served while a fresh copy is fetched.
                    final long cacheHitButRefreshed = 3 * 60 * 1000; // in 3 minutes cache will be hit, but also refreshed on background
                    // 15 * 24 * 60 * 60 * 1000 = 1,296,000,000 ms, which still fits in an int, so
                    // the product does not overflow before widening to long.
                    final long cacheExpired = 15 * 24 * 60 * 60 * 1000; // in 15 days this cache entry expires completely
                    long now = System.currentTimeMillis();
                    final long softExpire = now + cacheHitButRefreshed;
                    final long ttl = now + cacheExpired;
                    // The raw bytes are stored so a later cache hit can be parsed again without a
                    // network call.
                    cacheEntry.data = response.data;
                    cacheEntry.softTtl = softExpire;
                    cacheEntry.ttl = ttl;
                    String headerValue;
                    // Date and Last-Modified are copied when present so later conditional requests
                    // can send them to the server.
                    headerValue = response.headers.get("Date");
                    if (headerValue != null) {
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    headerValue = response.headers.get("Last-Modified");
                    if (headerValue != null) {
                        cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    cacheEntry.responseHeaders = response.headers;
                    // The body is decoded with the charset named in the response headers.
                    final String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    System.out.println("-jsonstring newss-" + jsonString);
                    return Response.success(new JSONObject(jsonString), cacheEntry);

                } catch (UnsupportedEncodingException | JSONException e) {
                    return Response.error(new ParseError(e));
                }
            }
        };
        // 30,000 ms timeout, zero retries, backoff multiplier 1: a single attempt that fails after
        // 30 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1));


        // Sends the request through the queue held by ZoomableApplication's shared instance.
        ZoomableApplication.getInstance().addToRequestQueue(request);


    }


    /**
     * Alternative loader: posts UID and topic as a form, stores the body in notificationData, then
     * hands it to setNewsData on the main thread.
     */
    class GetNotificationAsyncTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            // The initial capacity of 1 is only a hint; the list grows to hold both pairs.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                    1);
            HTTPRequest.getBulkRequestData(getContext());

            nameValuePairs.add(new BasicNameValuePair("UID", UID));
            nameValuePairs.add(new BasicNameValuePair("topic", "news"));

            try {
                HttpClient httpClient = new DefaultHttpClient();
                // We make post request since server needs data to return the resource
                HttpPost post = new HttpPost("http://news-portal.example/json_news_new_api.php");
                // Sends UID and topic=news as a URL-encoded form body, the same parameters the
                // Volley GET sends in its query string.
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // Execute and retrieve response
                HttpResponse response = httpClient.execute(post);
                // The whole response body is read into a string; the status code is not checked.
                notificationData = EntityUtils.toString(response.getEntity());
                Log.w("notificationData newdir", notificationData);
            } catch (ConnectTimeoutException ctoe) {
                notificationData = "Connection Timeout. Please retry after some time.";
            } catch (SocketTimeoutException soce) {
                notificationData = "Socket Timeout. No data is received, please retry after some time.";
            } catch (Exception e) {
                notificationData = getString(R.string.error_msg);
            }
            return null;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Void param) {
            try {

            // Runs on the main thread, so setNewsData can touch the views; any exception it raises
            // is caught and logged here.
            setNewsData(notificationData);
                swipeRefreshLayout.setRefreshing(false);



        } catch (Exception e) {
            e.printStackTrace();
        }

        }

    }

}
