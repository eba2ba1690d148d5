/*
 * Shows a pull-to-refresh list of instructions and opens the tapped one in a web view. A swipe
 * runs GetNotificationAsyncTask, which posts the UID from the activity's intent off the main
 * thread and stores the reply, or an error message, in notificationData. onPostExecute then passes
 * that text to setEventsData. setEventsData parses the "instructions" array into InstructionModel
 * items, a new InstructionAdapter and two lookup lists. The click handler reads the URL and id for
 * the tapped position from those lookup lists, so they must stay index-aligned with the adapter's
 * items.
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

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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

public class InstructionFragment  extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private ListView mEventListView;
    private ProgressBar mProgressBar;
    private TextView mNoRecordFound;
    private InstructionAdapter mAdapter;
    private ArrayList<String> Notification_URL = new ArrayList<>();
    private ArrayList<String> Notification_ID= new ArrayList<>();
    private SharedPreferences myPrefs;
    private final String APP_LIST_SHAREDPREF = "applist";
    String StoredNames_Mobile;
    /**
     * Written by doInBackground on a worker thread and read by onPostExecute on the main thread
     * after the task finishes.
     */
    private String notificationData = "";
    String UID;
    String title;
    String description;
    String directory;
    String time;
    String image;
    String eventDate;
    String eventVenue;
    String msg;
    ArrayList<InstructionModel> EventListView;

    SharedPreferences msg1;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myPrefs = getActivity().getSharedPreferences(APP_LIST_SHAREDPREF, Context.MODE_PRIVATE);
        StoredNames_Mobile = myPrefs.getString("MOBILE", "");
        // Every '#' separator is removed, so "98#76" becomes "9876".
        StoredNames_Mobile = StoredNames_Mobile.replace("#", "");
        // UID is null when the launching intent has no "uid" extra, and this is the value the
        // refresh request posts.
        UID = getActivity().getIntent().getStringExtra("uid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_fragment, container, false);
        mEventListView = (ListView) view.findViewById(R.id.news_list);
        mNoRecordFound = (TextView) view.findViewById(R.id.no_record_found);
        mNoRecordFound.setText("No Instructions");
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mEventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.w("notification url", Notification_URL.get(position));
                Log.w("notification id", Notification_ID.get(position));

                Intent i = new Intent(getActivity(), Notification_WebView.class);
                // Trailing spaces on the URL are trimmed and the id is appended as a query, so a
                // URL u with id 12 opens u?id=12.
                i.putExtra("notification_url", Notification_URL.get(position).trim() + "?id=" + Notification_ID.get(position).toString());
                startActivity(i);
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.gradient,
                R.color.dark_pink);
        return view;
    }

    public void setEventsData(String data) {
        // Each call builds a new item list and adapter, so earlier items are replaced rather than
        // merged.
        EventListView = new ArrayList<>();
        mAdapter = new InstructionAdapter(getActivity(), EventListView);
        // Keep the click lookup lists in step with the freshly built item list
        Notification_URL.clear();
        Notification_ID.clear();
        // The spinner is hidden on every outcome, including a parse failure.
        mProgressBar.setVisibility(View.GONE);
        try {
            JSONObject jsnHead = new JSONObject(data);
            // getJSONArray throws JSONException when the key is missing or not an array. Such
            // replies, and non-JSON text such as the timeout messages, therefore end in the catch
            // that shows "No Instructions".
            JSONArray jsnContent = jsnHead.getJSONArray("instructions");
            if (jsnHead.has("instructions")) {
                if (jsnContent.length() > 0) {
                    for (int i = 0; i < jsnContent.length(); i++) {
                        JSONObject jobj = jsnContent.getJSONObject(i);
                        // optString returns "" for a missing key, so an item with absent fields is
                        // still added, with blanks.
                        title = jobj.optString("notification_title");
                        description = jobj.optString("notification_description");
                        time = jobj.optString("notification_time");
                        directory = jobj.optString("directory_name");
                        image = jobj.optString("notification_thumbnail");
                        // The list shows the full-size image: every "_thumb" is removed, so
                        // "pic_thumb.jpg" becomes "pic.jpg".
                        String fullImage = image.replace("_thumb", "");
                        eventDate = jobj.optString("event_date");
                        eventVenue = jobj.optString("event_venue");
                        String dir_id = jobj.optString("directory_id");

                        // Entry i of each lookup list is added together with item i, so a tap at
                        // position 2 reads the third URL and the third id.
                        Notification_URL.add(jobj.optString("notification_url"));
                        Notification_ID.add(jobj.optString("notification_id"));
                        String notid = jobj.optString("notification_id");
                        // Every model receives the first item's URL and id as its last two
                        // arguments; clicks take the per-position values from the lookup lists
                        // instead.
                        EventListView.add(new InstructionModel(title, description, directory, time, fullImage, eventDate, eventVenue, notid, dir_id, Notification_URL.get(0), Notification_ID.get(0)));
                    }

                    // The adapter is attached only after the loop, once every item has been added.
                    mEventListView.setAdapter(mAdapter);
                    mEventListView.setVisibility(View.VISIBLE);
                    mNoRecordFound.setVisibility(View.GONE);
                } else {
                    mNoRecordFound.setText("No Instructions");
                    mNoRecordFound.setVisibility(View.VISIBLE);
                }
            } else {
                mNoRecordFound.setText("No Instructions");
                mNoRecordFound.setVisibility(View.VISIBLE);
            }
        } catch (final JSONException e) {
            mNoRecordFound.setText("No Instructions");
            mNoRecordFound.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {

        // When offline, no request is made and only a toast is shown.
        if (Utility.isConnectingToInternet(getContext())) {
            new GetNotificationAsyncTask().execute();
        } else
            Toast.makeText(getContext(), "Please connect to internet.", Toast.LENGTH_LONG).show();
    }

    class GetNotificationAsyncTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
        }
        @Override
        protected Void doInBackground(Void... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<>(1);
            HTTPRequest.getBulkRequestData(getContext());
            // The form carries a single field, UID.
            nameValuePairs.add(new BasicNameValuePair("UID", UID));
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost("https://newsportal.example/json_news_test.php");
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = client.execute(post);
                // The raw body is kept unparsed here; parsing waits for onPostExecute on the main
                // thread.
                notificationData = EntityUtils.toString(response.getEntity());
                Log.w("notificationData event", notificationData);
            } catch (ConnectTimeoutException e) {
                notificationData = "Connection Timeout. Please retry after some time.";
            } catch (SocketTimeoutException e) {
                notificationData = "Socket Timeout. No data is received, please retry after some time.";
            } catch (Exception e) {
                notificationData = getString(R.string.error_msg);
            }

            // The result travels through the notificationData field rather than through the return
            // value.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(Void result) {
            try {

                // setEventsData changes views, so it runs here on the main thread, and the refresh
                // spinner is stopped only after it returns.
                setEventsData(notificationData);
                swipeRefreshLayout.setRefreshing(false);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
