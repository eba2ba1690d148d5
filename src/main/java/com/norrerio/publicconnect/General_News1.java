/*
 * Shows the same vertically paged news list as General_News, but nothing is fetched when the view
 * is created. Data arrives only when the user swipes to refresh. That swipe posts the intent's UID
 * to the server in a background task. On the main thread the reply goes to setNewsData, which
 * builds the pages, and then to saveNotification, which writes the raw text to a private file on a
 * worker thread. The swipe spinner is stopped after a finished load, or at once when the device is
 * offline.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class General_News1 extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    VerticalViewPager mPager;
    private PagerAdapterVertical mAdapter;

    ArrayList<NotificationModel> NewsListView;
    private TextView mNoRecordFound;

    private Activity mActivity;

    private ProgressBar mProgressBar;

    /**
     * notificationData is written by doInBackground and read by onPostExecute. UID is set in
     * onCreateView from the intent and is the value posted to the server.
     */
    String notificationData = "",directory,source,source_url,image,MID,UID,title,description,mobile,pin;
    private ArrayList<String> Notification_URL = new ArrayList<String>();
    /**
     * Notification_ID and Directory are rebuilt on every setNewsData call, one entry per item, in
     * the same order as NewsListView.
     */
    private ArrayList<String> Notification_ID = new ArrayList<String>();
    private ArrayList<String> Directory = new ArrayList<String>();
    private SharedPreferences rec;
    private final String APP_LIST_SHAREDPREF = "applist";
    private final String E_RECORD = "record";
    private final String MID_VALUE = "midval";
    private String[] labelValues;
    private SharedPreferences myPrefs;

    private AdView mAdView;
    /**
     * Kept as a field so that onRefresh and onPostExecute can stop the refresh spinner.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // Stores the activity for saveNotification's worker thread, which calls getDir on it.
        mActivity = activity;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =inflater.inflate(R.layout.fragment_general__news, container, false);
        mPager = (VerticalViewPager)view.findViewById(R.id.viewpager);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        UID = getActivity().getIntent().getStringExtra("uid");
        MID = getActivity().getIntent().getStringExtra("mid");
        mobile = getActivity().getIntent().getStringExtra("mobile");
        pin = getActivity().getIntent().getStringExtra("pin");
//Ads
        mAdView = (AdView)view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
//end ad
        String from = getActivity().getIntent().getStringExtra("from");
        mProgressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        mNoRecordFound = (TextView)view.findViewById(R.id.no_record_found);
        // Returns without starting a fetch, so the pager shows nothing until the first
        // swipe-to-refresh.
        return view;
    }

    /**
     * Builds the pager pages from a JSON reply with a "GENERAL NEWS" array. A missing key and an
     * empty array both show "No Data Found.". Text that is not JSON, including the error messages
     * doInBackground stores, shows the connection message set in the catch block.
     */
    public void setNewsData(String data){
        Log.w("data--", data);
        Notification_ID = new ArrayList<>();
        Directory = new ArrayList<String>();
        NewsListView=new ArrayList<NotificationModel>();
        // A new list and a new adapter on every call mean an old reply's pages never mix with new
        // ones. The adapter shares the NewsListView instance that the loop fills.
        mAdapter = new PagerAdapterVertical(getActivity(), NewsListView);

        // The progress bar is hidden on every outcome.
        mProgressBar.setVisibility(View.GONE);
        try {

                JSONObject jObj = new JSONObject(data);

                if(jObj.has("GENERAL NEWS")) {
                    JSONArray jMainNode = jObj.getJSONArray("GENERAL NEWS");
                    if (jMainNode.length() > 0) {
                        for (int i = 0; i < jMainNode.length(); i++) {
                            JSONObject jsonObject = jMainNode.getJSONObject(i);
                            title = jsonObject.optString("notification_title");
                            description = jsonObject.optString("notification_description");
                            // optString yields an empty string for absent keys, so incomplete
                            // entries still become models, with blank fields.
                            String time =                                jsonObject.optString("notification_time");
                            directory = jsonObject.optString("directory_name");
                            Directory.add(jsonObject.optString("directory_name"));
                            image = jsonObject.optString("notification_thumbnail");
                            source = jsonObject.optString("source");
                            source_url = jsonObject.optString("source_url");

                            // Strips every "_thumb" from the thumbnail path to get the full image;
                            // for example "a_thumb.png" becomes "a.png".
                            String imageUrl = image.replace("_thumb","");

                            Notification_URL.add(jsonObject.optString("notification_url"));
                            String Response_url = jsonObject.optString("notification_url");
                            Notification_ID.add(jsonObject.optString("notification_id"));
                            String submittedby = jsonObject.optString("published_by_name");

                            NewsListView.add(new NotificationModel(title, description, directory, time, imageUrl, source, source_url, submittedby));

                        }
                        // The adapter is attached only after the loop has added all items.
                        mPager.setAdapter(mAdapter);
                        mPager.setVisibility(View.VISIBLE);
                        mNoRecordFound.setVisibility(View.GONE);
                    } else {
                        mNoRecordFound.setText("No Data Found.");
                        mNoRecordFound.setVisibility(View.VISIBLE);
                    }
                }else {
                    mNoRecordFound.setText("No Data Found.");
                    mNoRecordFound.setVisibility(View.VISIBLE);
                }

                

        }catch (JSONException e) {
            e.printStackTrace();
            mNoRecordFound.setVisibility(View.VISIBLE);
            mNoRecordFound.setText("No Internet Connection or Slow Connection.");
            return;

        }
    }

    @Override
    public void onRefresh() {
        if (Utility.isConnectingToInternet(getContext())) {
            new GetNotificationAsyncTask().execute();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "Please connect to internet.", Toast.LENGTH_LONG).show();
        }
    }

    //Notification Data
    class GetNotificationAsyncTask extends AsyncTask<Void, Integer, Void> {


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            String jsonString = HTTPRequest.getBulkRequestData(getContext());

            // The only form field sent is UID, which holds the intent's "uid" extra read in
            // onCreateView.
            nameValuePairs.add(new BasicNameValuePair("UID",UID));
            try {


                HttpClient client = new DefaultHttpClient();

                HttpPost post = new HttpPost("https://newsfeed.example/json_news_test.php");

                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // The body is read whatever the HTTP status, so a server error page is passed on
                // as if it were the reply.
                HttpResponse response = client.execute(post);

                    notificationData =  EntityUtils.toString(response.getEntity());
                    Log.w("notificationData news", notificationData);


            }catch(ConnectTimeoutException E){
                // These messages replace the reply. They are not JSON, so setNewsData shows its
                // own connection message instead.
                notificationData = "Connection Timeout. Please retry after some time.";
            }catch(SocketTimeoutException E){
                notificationData = "Socket Timeout. No data is received, please retry after some time.";
            }catch (Exception e){
                // Every other failure stores the generic error string resource from the app's
                // strings.
                notificationData = getString(R.string.error_msg);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void o) {
            try{ setNewsData(notificationData);
                saveNotification(notificationData);
                swipeRefreshLayout.setRefreshing(false);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

    }

    /**
     * Writes the reply text on a new thread so the file I/O happens off the main thread. It relies
     * on mActivity, which onAttach sets.
     */
    public void saveNotification(String data) {
        try {
            final String input = data;

            Thread t = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Context.getDir creates the directory if it is missing, so the write
                        // branch is the one that normally runs.
                        File filesDir = mActivity.getDir("virtuosos", Context.MODE_PRIVATE);
                        if (!filesDir.exists()) {
                            filesDir.mkdirs();
                        } else {
                            // The file is overwritten on every save and holds a serialized Java
                            // String, which is read back with ObjectInputStream.readObject.
                            File newfile = new File(filesDir, "notification.bin");
                            ObjectOutputStream oos = new ObjectOutputStream(
                                    new FileOutputStream(new File(String
                                            .valueOf(newfile))));
                            oos.writeObject(input);
                            oos.flush();
                            oos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }

            });

            // Not joined. The caller continues at once, and write errors are only printed.
            t.start();      // Thread has started

        } catch (Exception e) {

            e.printStackTrace();
        }

    }


}
