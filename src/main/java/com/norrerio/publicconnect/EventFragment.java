/*
 * Shows a list of events in a swipe-to-refresh list under a banner ad, and loads them with a form
 * POST on a background AsyncTask. onCreateView starts the first load only when the hosting
 * activity's intent carries type "event". After that, each pull-down starts a new load if the
 * device reports a connection. The task stores the raw response text in notificationData, and
 * onPostExecute then passes it on the main thread to setEventsData, which parses the EVENT array
 * into NotificationModel rows, and to saveNotification, which writes the same text to a private
 * file on a separate thread. A response that fails to parse, including the plain timeout messages
 * the task uses in place of a body, ends in a visible connection message.
 */
package com.norrerio.publicconnect;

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

import androidx.annotation.Nullable;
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

public class EventFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Each parsed event appends its notification_url here and its notification_id to
     * Notification_ID, in JSON array order, alongside the rows built in setEventsData.
     */
    private ArrayList<String> Notification_URL = new ArrayList<String>();
    private ArrayList<String> Notification_ID = new ArrayList<String>();
    private EventListAdapter mAdapter;
    ArrayList<NotificationModel> EventListView;
    private ListView mEventListView;
    private TextView mNoRecordFound;
    private ProgressBar mProgressBar;
    private SharedPreferences myPrefs;

    private final String APP_LIST_SHAREDPREF = "applist";

    String StoredNames_Mobile;
    private String notificationData = "";
    /**
     * Set by the first SQL-error response and never reset, so the automatic re-request happens at
     * most once per fragment instance.
     */
    private boolean sqlErrorRetried;

    private AdView mAdView;

    SharedPreferences msg1;
    SwipeRefreshLayout swipeRefreshLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myPrefs = getActivity().getSharedPreferences(APP_LIST_SHAREDPREF, Context.MODE_PRIVATE);
        // The stored "MOBILE" preference with every '#' removed, so "12#34" becomes "1234"; an
        // absent key gives the empty string.
        StoredNames_Mobile = myPrefs.getString("MOBILE", "").replace("#", "");
    }

    /**
     * Scratch fields that setEventsData overwrites for each JSON row; after a parse they hold the
     * last row's values.
     */
    String title, description, time, directory, image,eventDate,eventVenue;
    String msg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.event_fragment, container, false);
        mEventListView = (ListView) v.findViewById(R.id.news_list);
        mNoRecordFound = (TextView) v.findViewById(R.id.no_record_found);
        mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);

        mEventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only logs the URL stored at the clicked index, so it relies on Notification_URL
                // having an entry for every list position.
                Log.w("notification url", Notification_URL.get(position));
            }
        });

        mAdView = (AdView)v.findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

        Intent intent = getActivity().getIntent();
        String check=intent.getStringExtra("type");

        // The first load runs only when the launching intent has extra type equal to "event";
        // otherwise the progress bar stays visible until the user pulls to refresh. check is
        // tested for null first because equals would throw on a missing extra.
        if(check!=null) {
            if (check.equals("event")) {
                if (Utility.isConnectingToInternet(getContext())) {
                    new GetNotificationAsyncTask().execute();
                } else {

                    Toast.makeText(getContext(), "Please connect to internet.", Toast.LENGTH_LONG).show();
                }
            }
        }
        // The refresh listener is this fragment, and onRefresh decides whether a new task starts.
        swipeRefreshLayout=(SwipeRefreshLayout)v.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.gradient, R.color.dark_pink);
        return v;

    }
    /**
     * Runs on the main thread from onPostExecute and rebuilds the displayed list from a raw
     * response string. The adapter wraps the new, still empty list, which the loop fills before it
     * is attached to the ListView, so the rows appear in one step. Valid JSON without EVENT, or
     * with an empty EVENT array, shows the no-record view. Text that is not a JSON object, such as
     * the timeout messages from doInBackground, throws JSONException and ends in the catch below.
     */
    public void setEventsData(String data) {
        Log.w("data in event",data);
        EventListView = new ArrayList<NotificationModel>();
        mAdapter = new EventListAdapter(getActivity(), EventListView);
        mProgressBar.setVisibility(View.GONE);
        try {
             // The server reported an SQL error; request the data again, once.
             if (data.contains("You have an error in your SQL syntax") && !sqlErrorRetried) {
                 sqlErrorRetried = true;
                 // The spinner is already hidden and the list is left as it was. The second
                 // response comes back through onPostExecute into this method, where the set flag
                 // sends it to normal parsing.
                 new GetNotificationAsyncTask().execute();
             }
             else
             {
            JSONObject respons = new JSONObject(data);

            if (respons.has("EVENT")) {
                JSONArray jsonArray = respons.getJSONArray("EVENT");

                if (jsonArray.length() > 0) {

                    for (int j = 0; j < jsonArray.length(); j++) {

                        JSONObject json_data = jsonArray.getJSONObject(j);

                            title = json_data.optString("notification_title");
                            description = json_data.optString("notification_description");
                            time = json_data.optString("notification_time");
                            directory = json_data.optString("directory_name");
                            image = json_data.optString("notification_thumbnail");
                            // The full-size image address is the thumbnail address with "_thumb"
                            // removed, so "pic_thumb.jpg" becomes "pic.jpg". optString returns an
                            // empty string for a missing key, so replace never sees null.
                            String fullImage = image.replace("_thumb", "");
                            eventDate=json_data.optString("event_date");
                            eventVenue=json_data.optString("event_venue");
                            String directoryId = json_data.optString("directory_id");
                            Notification_URL.add(json_data.optString("notification_url"));
                            Notification_ID.add(json_data.optString("notification_id"));
                            String not_id = json_data.optString("notification_id");

                            EventListView.add(new NotificationModel(title, description, directory, time, fullImage,eventDate,eventVenue,not_id,directoryId));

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

        }
        }catch(JSONException e){
            e.printStackTrace();
            mNoRecordFound.setVisibility(View.VISIBLE);
            // This text replaces the layout's no-record message for the rest of the view's life,
            // since the success paths here only change visibility.
            mNoRecordFound.setText("No Internet Connection or Slow Connection");
        }

    }
    /**
     * Inner, non-static task, so it can read the fragment's fields and write notificationData.
     * doInBackground runs on a worker thread, and AsyncTask runs onPostExecute on the main thread
     * after the background work finishes.
     */
    class GetNotificationAsyncTask extends AsyncTask<Void,Integer,Void> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            String insertURL = "https://newsfeed.example/json_news_test.php";
            // The form field "notification" carries whatever HTTPRequest.getBulkRequestData
            // returns for this context.
            String notification = HTTPRequest.getBulkRequestData(getContext());
            nameValuePairs.add(new BasicNameValuePair("notification",notification));

            // The two timeout catches must come before the general Exception catch, since both
            // types are subclasses of it and Java rejects an unreachable later catch. Each one
            // stores a readable message in place of a response body, and setEventsData cannot
            // parse that message as JSON.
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
                // getString needs the fragment to be attached to an activity at this moment.
                notificationData = getString(R.string.error_msg);

            }

            return null;

        }
        @Override
        protected void onPostExecute(Void msg) {
                try {

                    // setEventsData runs first because it updates the views; saveNotification then
                    // stores the same text, error messages included. If either call throws, the
                    // catch skips setRefreshing(false) and the spinner keeps turning.
                    setEventsData(notificationData);
                    saveNotification(notificationData);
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

        if(Utility.isConnectingToInternet(getContext())) {

            new GetNotificationAsyncTask().execute();
        }
        else
        {
            // No task starts here, so the spinner that the gesture started must be stopped
            // directly; on the online path onPostExecute stops it.
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "Please connect to internet.", Toast.LENGTH_LONG).show();

        }
    }
    // Writes the raw response to a file in the app's private "virtuosos" directory.
    public void saveNotification(String filedata)
    {
        try {
            // The write runs on a new plain thread so the main thread does not block on disk work,
            // and this method returns before the write ends.
            Thread t = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {

                        // getDir on the list view's context gives a private directory with this
                        // name inside the app's data area. When the directory is reported missing,
                        // the branch below only creates it and this call writes nothing.
                        File directorys = mEventListView.getContext().getDir("virtuosos", Context.MODE_PRIVATE);
                        if (!directorys.exists()) {
                            directorys.mkdirs();
                        } else {
                            File f = new File(directorys, "notification" + ".bin");

                            // Writes the String with Java object serialization and overwrites
                            // notification.bin on every call, so the file holds only the latest
                            // response. Reading it back needs an ObjectInputStream and readObject.
                            ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(new File(f + "")));
                            objectOutputStream.writeObject(filedata);
                            objectOutputStream.flush();
                            objectOutputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            t.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
