/*
 * Fetches news notifications from a server and lists them, then opens a tapped item in
 * Notification_WebView. GetNotificationAsyncTask posts bulk request data in the background, and
 * its onPostExecute hands the raw body to setNewsData, which parses the "NEWS" JSON array into
 * NotificationModel rows. The raw body is then also written to a private file on a separate
 * thread. setNewsData fills three string lists alongside the rows, one entry per row at the same
 * index, and the click handler reads them by position. The fetch starts on its own only when the
 * host intent's "type" is "news"; otherwise it starts on swipe-to-refresh.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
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

public class NewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Stored in onAttach; saveNotification's background thread uses it to find the private
     * directory.
     */
    private Activity mActivity;
    private ListView mNewsListView;
    private NewsListAdapter mAdapter;
    private ProgressBar mProgressBar;
    private TextView mNoRecordFound;
    ArrayList<NotificationModel> NewsListView;
    /**
     * Notification_URL, Notification_ID and Directory run in parallel with NewsListView: index i
     * of each describes row i, because all four are filled in the same loop pass.
     */
    private ArrayList<String> Notification_URL = new ArrayList<String>();
    private ArrayList<String> Notification_ID = new ArrayList<String>();
    private ArrayList<String> Directory = new ArrayList<String>();
    private final String APP_LIST_SHAREDPREF = "applist";
    /**
     * Prefix for a record key: with a mid value of "42" the key read is "record42".
     */
    private final String E_RECORD = "record";
    private final String MID_VALUE = "midval";
    private SharedPreferences myPrefs;
    /**
     * Scratch fields that each JSON entry overwrites in setNewsData before its model is built.
     */
    String title, image, description, published_by_name, Doc1_title, Doc2_title, Document1, Document2, directory;
    String UID, MID, mobile, pin;
    SwipeRefreshLayout swipeRefreshLayout;
    private SharedPreferences rec;
    /**
     * Holds the '#'-separated record from the last tap; element 2 is sent as the mobile parameter.
     */
    private String[] labelValues;
    private AdView mAdView;
/**
 * Written by doInBackground on the worker thread and read in onPostExecute on the main thread;
 * AsyncTask makes the write visible there.
 */
String notificationData="";
    /**
     * Limits the automatic refetch after a server SQL error to one per fragment instance; nothing
     * in this class resets it.
     */
    private boolean sqlErrorRetried;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_fragment, container, false);
        mNewsListView = (ListView) view.findViewById(R.id.news_list);
        UID = getActivity().getIntent().getStringExtra("uid");
        MID = getActivity().getIntent().getStringExtra("mid");
        mobile = getActivity().getIntent().getStringExtra("mobile");
        pin = getActivity().getIntent().getStringExtra("pin");
        mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.red,
                R.color.gradient,
                R.color.dark_pink);
        // The task can start before the progress bar and empty-view lookups below, because
        // onPostExecute runs on the main thread only after onCreateView has returned.
        String type = getActivity().getIntent().getStringExtra("type");
        if (type != null && type.equals("news")) {
            if (Utility.isConnectingToInternet(getContext())) {

                new GetNotificationAsyncTask().execute();
            } else
                Toast.makeText(getContext(), "Please connect to internet.", Toast.LENGTH_LONG).show();
        }
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mNoRecordFound = (TextView) view.findViewById(R.id.no_record_found);
        mNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Each row's directory name, trimmed, picks a preferences file: " Town " opens
                // "Town_records".
                rec = getContext().getSharedPreferences(Directory.get(i).trim() + "_records", Context.MODE_PRIVATE);

                if (rec != null) {

                    String MIDValue = rec.getString(MID_VALUE, "");

                    StringTokenizer midVal = new StringTokenizer(MIDValue, "#");
                    // The first '#'-separated piece of the stored MID value chooses which record
                    // key to read.
                    String midValue = midVal.toArray()[0];
                    String RECORDS = rec.getString(E_RECORD + midValue, "");
                    StringTokenizer value = new StringTokenizer(RECORDS, "#");
                    Log.w("record_details in event", RECORDS);
                    labelValues = value.toArray();
                    Log.w("label value in news", labelValues[2]);


                }
                Log.w("notification url", Notification_URL.get(i));
                Intent intent = new Intent(getActivity(), Notification_WebView.class);
                // Builds the page address from the row's trimmed base, its id and the stored
                // mobile, e.g. base "n.php", id "17", mobile "9000" gives
                // "n.php?id=17&&mobile=9000".
                startActivity(intent.putExtra("notification_url", Notification_URL.get(i).trim() + "?id=" + Notification_ID.get(i).toString() + "&&mobile=" + labelValues[2]));
            }
        });
        return view;
    }

    public void setNewsData(String response) {
        Log.w("data--", response);
        JSONObject jsonObject;
        // Fresh lists on every call make a refresh replace the rows instead of appending, and keep
        // the four parallel lists aligned.
        Notification_URL = new ArrayList<String>();
        Notification_ID = new ArrayList<String>();
        Directory = new ArrayList<String>();
        NewsListView = new ArrayList<NotificationModel>();
        mAdapter = new NewsListAdapter(getActivity(), NewsListView);
        // The list stays hidden unless parsing yields at least one row, and the spinner is hidden
        // in every case.
        mNewsListView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        NotificationModel model;
        try {
            // A response with the SQL syntax message triggers one refetch and is not parsed; a
            // second such response goes to the JSON parser.
            if (response.contains("You have an error in your SQL syntax") && !sqlErrorRetried) {
                sqlErrorRetried = true;
                new GetNotificationAsyncTask().execute();
            } else {
                jsonObject = new JSONObject(response);
                if (jsonObject.has("NEWS")) {
                    JSONArray jArray = jsonObject.getJSONArray("NEWS");
                    if (jArray.length() > 0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jObj = jArray.getJSONObject(i);
                            title = jObj.optString("notification_title");
                            description = jObj.optString("notification_description");
                            String time = jObj.optString("notification_time");
                            directory = jObj.optString("directory_name");
                            Directory.add(jObj.optString("directory_name"));
                            image = jObj.optString("notification_thumbnail");
                            // Removes each "_thumb" to get the full image path, e.g.
                            // "pic_thumb.jpg" becomes "pic.jpg".
                            String image_path = image.replace("_thumb", "");
                            published_by_name = jObj.optString("published_by_name");
                            Document1 = jObj.optString("attachment1");
                            Document2 = jObj.optString("attachment2");
                            Doc1_title = jObj.optString("attachment1_title");
                            Doc2_title = jObj.optString("attachment2_title");
                            Notification_URL.add(jObj.optString("notification_url"));
                            String notification_url = jObj.optString("notification_url");
                            Notification_ID.add(jObj.optString("notification_id"));
                            // optString returns "" for absent keys, so a missing field gives an
                            // empty string in the model, not an exception.
                            model = new NotificationModel(title, description, directory, time, image_path, published_by_name, Document1, Document2, Doc1_title, Doc2_title);
                            NewsListView.add(model);
                        }
                        // Attached after the loop so the adapter is bound to the filled list.
                        mNewsListView.setAdapter(mAdapter);
                        mNewsListView.setVisibility(View.VISIBLE);
                        mNoRecordFound.setVisibility(View.GONE);
                    } else {
                        mNoRecordFound.setVisibility(View.VISIBLE);
                    }
                } else
                    mNoRecordFound.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mNoRecordFound.setVisibility(View.VISIBLE);
            mNoRecordFound.setText("No Internet Connection or Slow Connection");
        }

    }

    @Override
    public void onRefresh() {
        // When offline the refresh spinner stops here; when online it stops in onPostExecute.
        if (Utility.isConnectingToInternet(getContext())){
            new NewsFragment.GetNotificationAsyncTask().execute();}
        else{
            Toast.makeText(getContext(), "Please connect to internet.", Toast.LENGTH_LONG).show();
            swipeRefreshLayout.setRefreshing(false);}
    }

    /**
     * An inner class, so it reaches the fragment's fields and methods; it sends one POST and
     * leaves the body text in notificationData.
     */
    class GetNotificationAsyncTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            String notification_data = HTTPRequest.getBulkRequestData(getContext());
            // The whole request is one form field, "notification", holding whatever
            // HTTPRequest.getBulkRequestData returns.
            nameValuePairs.add(new BasicNameValuePair("notification", notification_data));
            try {
                // Set up HttpClient to connect to the server
                HttpClient httpClient = new DefaultHttpClient();

                HttpPost httpPost = new HttpPost("https://publisher.example/json_news_test.php");

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpClient.execute(httpPost);

                // The body is read as text whatever the HTTP status, and setNewsData decides how
                // to handle it.
                notificationData = EntityUtils.toString(response.getEntity());
                Log.w("notificationData news", notificationData);


            } catch (ConnectTimeoutException e) {

                notificationData = "Connection Timeout. Please retry after some time.";

            } catch (SocketTimeoutException e) {
                notificationData = "Socket Timeout. No data is received, please retry after some time.";
            } catch (Exception e) {
                // Every other failure becomes the app's error_msg string.
                notificationData = getString(R.string.error_msg);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Parse first, then save the raw text, then stop the spinner; an exception from
                // either earlier call skips the later steps.
                setNewsData(notificationData);
                saveNotification(notificationData);
                swipeRefreshLayout.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the raw response with Java serialization to notification.bin in the app-private
     * "virtuosos" directory on its own thread, so the main thread does not block on the write.
     * getDir creates the directory if it is absent, so the write branch is the one normally taken.
     */
    public void saveNotification(final String notificationQueueResponse) {
        try {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {

                    File path = mActivity.getDir("virtuosos", Context.MODE_PRIVATE);
                    if (!path.exists()) {
                        path.mkdirs();
                    } else {

                        File orderMenuFile = new File(path, "notification.bin");
                        // Overwrites any earlier file; the content is one serialized String, to be
                        // read back with ObjectInputStream.readObject and a cast.
                        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(orderMenuFile + "")));
                        out.writeObject(notificationQueueResponse);

                        out.flush();
                        out.close();
                    }
                } catch (IOException e) {
                    // A failed write is only logged and does not change what the list shows.
                    e.printStackTrace();
                }
            }
        });
        // Returns at once; the thread works from the final copy of the response string it
        // captured.
        thread.start();
    } catch (Exception e) {
            e.printStackTrace();
        }
}
}
