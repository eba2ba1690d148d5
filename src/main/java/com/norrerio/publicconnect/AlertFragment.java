/*
 * Lists alerts fetched from the server and falls back to the last saved response when offline.
 * When online, GetNotificationAsyncTask posts a request in the background and hands the response
 * text to setAlertData on the UI thread; setAlertData saves that text, parses its ALERTS array
 * into NotificationModel rows and binds an AlertListAdapter. When offline, onCreateView reads the
 * saved text back and parses it the same way. URL, id and directory lists are filled in step with
 * the rows, so a tapped position indexes all of them to build the web view address.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Rows bound to the adapter; a new list is built each time alerts are parsed, and
     * onActivityResult updates entries in place.
     */
    ArrayList<NotificationModel> NewsListView;
    /**
     * Scratch fields reused while parsing; img1 to img5 keep the last alert's values until the
     * next alert overwrites or blanks them.
     */
    String title, description, image, directory, mobile, pin, UID, MID, admin, sub_mob, img1, img2, img3, img4, img5;
    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout rl_filter;
    private ProgressBar mProgressBar;
    private TextView mNoRecordFound;
    private AlertListAdapter mAdapter;
    private ListView mNewsListView;
    private Activity mActivity;
    private AdView mAdView;
    /**
     * Response body written by the background task and parsed in onPostExecute; it starts empty
     * and keeps its previous value when a request fails.
     */
    private String notificationData = "";
    /**
     * Notification_URL, Notification_ID and Directory each get one entry per parsed alert, in the
     * same order as NewsListView, so one list position indexes all of them.
     */
    private ArrayList<String> Notification_URL = new ArrayList<String>();
    private ArrayList<String> Notification_ID = new ArrayList<String>();
    /**
     * Collects every thumbnail string of every alert into one flat list.
     */
    ArrayList<String> Notification_imgs;
    private ArrayList<String> Directory = new ArrayList<>();
    private SharedPreferences rec;
    private String[] labelValues;

    /**
     * Keys into the per-directory "_records" preferences: MID_VALUE holds a '#'-delimited value
     * whose first token picks which E_RECORD entry to read.
     */
    private final String APP_LIST_SHAREDPREF = "applist";
    private final String E_RECORD = "record";
    private final String MID_VALUE = "midval";
    private SharedPreferences myPrefs;

    /**
     * Row to scroll to after an online load, taken from the host intent extra "pos1" with a
     * default of 0.
     */
    int pos;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pos = getActivity().getIntent().getIntExtra("pos1", 0);
        System.out.println("-pos in buzz-" + pos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_alert_fragment, container, false);
        mNewsListView = (ListView) view.findViewById(R.id.news_list);
        String from = getActivity().getIntent().getStringExtra("from");
        rl_filter = (RelativeLayout) view.findViewById(R.id.rl_filter);
        UID = getActivity().getIntent().getStringExtra("uid");
        MID = getActivity().getIntent().getStringExtra("mid");
        // admin, mobile and sub_mob are read only when a "from" extra is present, and otherwise
        // stay null when passed to the adapter. replace removes every "+91" in the number; if
        // mobile is absent, replace throws, the catch prints the error and sub_mob is never read.
        if (from != null) {
            try {
                admin = getActivity().getIntent().getStringExtra("admin");
                mobile = getActivity().getIntent().getStringExtra("mobile");
                mobile = mobile.replace("+91", "");
                sub_mob = getActivity().getIntent().getStringExtra("sub_mob");
                if (sub_mob != null) {
                    sub_mob = sub_mob.replace("+91", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        rl_filter.setVisibility(View.GONE);
        System.out.println("--oncreate alert--");
        //Add google ads
        mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        pin = getActivity().getIntent().getStringExtra("pin");
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        // Pulling the list down calls onRefresh on this fragment.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.red, R.color.gradient, R.color.dark_pink);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mNoRecordFound = (TextView) view.findViewById(R.id.no_record_found);

        mNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String record_data, MID_val;
                String tempKey;
                // The preferences file name is the clicked alert's trimmed directory name plus
                // "_records", so Directory must stay aligned with the rows to open the right file.
                rec = getContext().getSharedPreferences(Directory.get(position).trim() + "_records", Context.MODE_PRIVATE);
                if (rec != null) {
                    MID_val = rec.getString(MID_VALUE, "");
                    // The first '#'-delimited token of the MID value picks the record key, so a
                    // value "m1#m2" reads the key "recordm1".
                    StringTokenizer st1 = new StringTokenizer(MID_val, "#");
                    tempKey = st1.toArray()[0];
                    record_data = rec.getString(E_RECORD + tempKey, "");
                    StringTokenizer st = new StringTokenizer(record_data, "#");
                    Log.w("record_details in event", record_data);
                    // The third field of that record becomes the mobile parameter below;
                    // labelValues is a field, so it keeps the last record read.
                    labelValues = st.toArray();
                    Log.w("label value in news", labelValues[2]);
                }
                Log.w("notification url", Notification_URL.get(position));
                Intent in = new Intent(getActivity(), Notification_WebView.class);
                // For a stored URL "U " with id "7" and field "M" this gives "U?id=7&&mobile=M";
                // trim strips the whitespace before the query is appended.
                in.putExtra("notification_url", Notification_URL.get(position).trim() + "?id=" + Notification_ID.get(position) + "&&mobile=" + labelValues[2]);
                startActivity(in);
            }
        });

        // Online, the network task fills the list later through setAlertData; offline, the last
        // saved response is parsed here at once so the screen still has content.
        if (Utility.isConnectingToInternet(getContext())) {
            new GetNotificationAsyncTask().execute();
        } else {
            ObjectInputStream ois = null;
            try {
                // Same private directory and file name that saveNotification writes, so this reads
                // the last saved online response. With no file, ois stays null, result becomes
                // null and parsing fails into one of the catch blocks below.
                File filePath = getContext().getDir("virtuosos", Context.MODE_PRIVATE);
                File file = new File(filePath, "notification.bin");
                ois = new ObjectInputStream(new FileInputStream(new File(String.valueOf(file))));
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                String result = (String) (ois != null ? ois.readObject() : null);
                try {
                    Notification_imgs = new ArrayList<>();
                    NewsListView = new ArrayList<>();
                    // The adapter wraps the same list object filled below, so rows added later
                    // show once it is set on the list view.
                    mAdapter = new AlertListAdapter(getActivity(), NewsListView, mobile, UID, admin, sub_mob, "g");
                    mProgressBar.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(result);
                    System.out.println("--alertarray-" + result);
                    // A missing or empty ALERTS array shows the no-record view instead of binding
                    // the adapter.
                    if (jsonObject.has("ALERTS")) {
                        JSONArray alerts_array = jsonObject.getJSONArray("ALERTS");
                        if (alerts_array.length() > 0) {
                            for (int i = 0; i < alerts_array.length(); i++) {
                                JSONObject jsonObj = alerts_array.getJSONObject(i);
                                title = jsonObj.optString("notification_title");
                                System.out.println("--title-" + title);
                                description = jsonObj.optString("notification_description");
                                String time = jsonObj.optString("notification_time");
                                directory = jsonObj.optString("directory_name");
                                Directory.add(jsonObj.optString("directory_name"));
                                image = jsonObj.optString("notification_thumbnail");
                                // The full image URL is the thumbnail value with every "_thumb"
                                // removed, so "a_thumb.jpg" becomes "a.jpg".
                                String full_image = image.replace("_thumb", "");
                                JSONArray thumbnails = jsonObj.optJSONArray("notification_thumbnail");
                                String from_name = jsonObj.optString("published_by_name");
                                String from_mob = jsonObj.optString("published_by_mobile");
                                String from_house = jsonObj.optString("published_by_tower");
                                System.out.println("--tower-" + from_house);
                                String from_area = jsonObj.optString("published_by_flat");
                                String from_img = jsonObj.optString("published_by_image_thumb");
                                String news_id = jsonObj.optString("notification_id");
                                String news_url = jsonObj.optString("notification_url");
                                String category = jsonObj.optString("category");
                                String directory_id = jsonObj.optString("directory_id");
                                String total_like = jsonObj.optString("total_likes");
                                String total_comm = jsonObj.optString("total_comments");
                                String user_like = jsonObj.optString("user_like_flag");

                                // Added in the same iteration as Directory and the model, which
                                // keeps the three lists aligned by position.
                                Notification_URL.add(jsonObj.optString("notification_url"));
                                Notification_ID.add(jsonObj.optString("notification_id"));

                                // Each pass reads indexes 0 to 4 again, and optString gives "" for
                                // an index past the end, so with two thumbnails img1 and img2 hold
                                // them and img3 to img5 are "". The counter k only picks which
                                // thumbnail goes into Notification_imgs. With no thumbnails all
                                // five are blanked so the previous alert's images are not carried
                                // over.
                                if (thumbnails.length() > 0) {
                                    for (int k = 0; k < thumbnails.length(); k++) {
                                        try {
                                            img1 = thumbnails.optString(0);
                                            img2 = thumbnails.optString(1);
                                            img3 = thumbnails.optString(2);
                                            try {
                                                img4 = thumbnails.optString(3);
                                                img5 = thumbnails.optString(4);
                                                Notification_imgs.add(thumbnails.get(k).toString());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    img1 = "";
                                    img2 = "";
                                    img3 = "";
                                    img4 = "";
                                    img5 = "";
                                }
                                NewsListView.add(new NotificationModel(title, description, directory, time, full_image, from_name, from_house, from_area, from_img, from_mob, news_id, news_url, category, img1, img2, img3, img4, img5, directory_id, total_like, total_comm, user_like));
                            }
                            mNewsListView.setAdapter(mAdapter);
                            mNewsListView.setVisibility(View.VISIBLE);
                            mNoRecordFound.setVisibility(View.GONE);
                        } else {
                            mNoRecordFound.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mNoRecordFound.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException je) {
                    // Parse errors and other failures give different messages on the no-record
                    // view.
                    je.printStackTrace();
                    mNoRecordFound.setVisibility(View.VISIBLE);
                    mNoRecordFound.setText("No Internet Connection or Slow Connection");
                } catch (Exception e) {
                    e.printStackTrace();
                    mNoRecordFound.setVisibility(View.VISIBLE);
                    mNoRecordFound.setText("No Data");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    @Override
    public void onRefresh() {
        // Fetches only when online; offline it stops the spinner at once and shows a toast.
        if (Utility.isConnectingToInternet(this.getContext())) {
            new GetNotificationAsyncTask().execute();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this.getContext(), "Please connect to internet.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds the screen from a response string: the row list and adapter are new, and the URL,
     * ID and Directory lists are cleared first so their positions match the new rows. It touches
     * views, so it must run on the UI thread.
     */
    public void setAlertData(String result) {
        Notification_imgs = new ArrayList<>();
        NewsListView = new ArrayList<>();
        Notification_URL.clear(); Notification_ID.clear(); Directory.clear();
        mAdapter = new AlertListAdapter(getActivity(), NewsListView, mobile, UID, admin, sub_mob, "g");
        mProgressBar.setVisibility(View.GONE);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A response without ALERTS throws JSONException here and reaches the catch that shows
            // "No Internet Connection".
            JSONArray alerts_array = jsonObject.getJSONArray("ALERTS");
            if (jsonObject.has("ALERTS")) {
                // The text is saved before the items are parsed, so a response with an empty
                // ALERTS array still replaces the copy read offline.
                saveNotification(result);
                if (alerts_array.length() > 0) {
                    for (int i = 0; i < alerts_array.length(); i++) {
                        JSONObject jsonObj = alerts_array.getJSONObject(i);
                        title = jsonObj.optString("notification_title");
                        description = jsonObj.optString("notification_description");
                        String time = jsonObj.optString("notification_time");
                        directory = jsonObj.optString("directory_name");
                        Directory.add(jsonObj.optString("directory_name"));
                        image = jsonObj.optString("notification_thumbnail");
                        String full_image = image.replace("_thumb", "");
                        JSONArray thumbnails = jsonObj.optJSONArray("notification_thumbnail");
                        String from_name = jsonObj.optString("published_by_name");
                        String from_mob = jsonObj.optString("published_by_mobile");
                        String from_house = jsonObj.optString("published_by_tower");

                        System.out.println("--tower-" + from_house);

                        String from_area = jsonObj.optString("published_by_flat");
                        String from_img = jsonObj.optString("published_by_image_thumb");
                        String news_id = jsonObj.optString("notification_id");
                        String news_url = jsonObj.optString("notification_url");
                        String category = jsonObj.optString("category");
                        String directory_id = jsonObj.optString("directory_id");
                        String total_like = jsonObj.optString("total_likes");
                        String total_comm = jsonObj.optString("total_comments");
                        String user_like = jsonObj.optString("user_like_flag");

                        Notification_URL.add(jsonObj.optString("notification_url"));
                        Notification_ID.add(jsonObj.optString("notification_id"));

                        // Same thumbnail handling as the offline parse in onCreateView: fixed
                        // indexes 0 to 4 each pass, blanks when there are none.
                        if (thumbnails.length() > 0) {
                            for (int k = 0; k < thumbnails.length(); k++) {
                                try {
                                    img1 = thumbnails.optString(0);
                                    img2 = thumbnails.optString(1);
                                    img3 = thumbnails.optString(2);
                                    img4 = thumbnails.optString(3);
                                    img5 = thumbnails.optString(4);
                                    Notification_imgs.add(thumbnails.get(k).toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            img1 = "";
                            img2 = "";
                            img3 = "";
                            img4 = "";
                            img5 = "";
                        }

                        NewsListView.add(new NotificationModel(title, description, directory, time, full_image, from_name, from_house, from_area, from_img, from_mob, news_id, news_url, category, img1, img2, img3, img4, img5, directory_id, total_like, total_comm, user_like));
                    }
                    // Scrolls toward the "pos1" row; if that row lies outside the visible range,
                    // setSelection jumps to it.
                    mNewsListView.smoothScrollToPosition(pos);
                    if (mNewsListView.getFirstVisiblePosition() > pos || mNewsListView.getLastVisiblePosition() < pos) {
                        mNewsListView.setSelection(pos);
                    }
                    mNewsListView.setAdapter(mAdapter);
                    mNewsListView.setVisibility(View.VISIBLE);
                    mNoRecordFound.setVisibility(View.GONE);
                } else {
                    mNoRecordFound.setVisibility(View.VISIBLE);
                }
            } else {
                mNoRecordFound.setVisibility(View.VISIBLE);
            }
        } catch (JSONException je) {
            // An empty or non-JSON body, as left by a failed request, ends here.
            je.printStackTrace();
            mNoRecordFound.setVisibility(View.VISIBLE);
            mNoRecordFound.setText("No Internet Connection");
        } catch (Exception e) {
            e.printStackTrace();
            mNoRecordFound.setVisibility(View.VISIBLE);
            mNoRecordFound.setText("No Data");
        }
    }

    /**
     * Writes the response as one serialised String to notification.bin in the app's private
     * "virtuosos" directory on a new background thread, replacing the earlier copy. If the
     * directory does not exist it is created and nothing is written on that call; errors are only
     * printed.
     */
    public void saveNotification(final String result) {
        try {
            Thread bgThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File filePath = getContext().getDir("virtuosos", Context.MODE_PRIVATE);
                        if (!filePath.exists()) {
                            filePath.mkdirs();
                        } else {
                            File file = new File(filePath, "notification.bin");
                            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(String.valueOf(file))));
                            oos.writeObject(result);
                            oos.flush();
                            oos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            });
            bgThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("Fragment", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK is handled; the extras carry the new comment total
        // and the row position as strings, and the position must parse as an int within
        // NewsListView.
        if (resultCode == Activity.RESULT_OK && requestCode == 100 && data != null) {
            Bundle bundle = data.getExtras();
            String comment = bundle.getString("comment");
            String pos = bundle.getString("position");
            int position = Integer.parseInt(pos);
            NewsListView.get(position).setTotal_comm(comment);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * doInBackground posts the bulk request data as form field "notification" and keeps the body
     * in notificationData; onPostExecute then parses it on the UI thread and stops the refresh
     * spinner.
     */
    class GetNotificationAsyncTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                List<NameValuePair> postParameters = new ArrayList<NameValuePair>(1);
                String bulkData = HTTPRequest.getBulkRequestData(getContext());
                postParameters.add(new BasicNameValuePair("notification", bulkData));
                System.out.println("--data-" + bulkData);
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://news-portal.example/json_news_test.php");
                UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters);
                httpPost.setEntity(formEntity);
                HttpResponse response = httpClient.execute(httpPost);
                notificationData = EntityUtils.toString(response.getEntity());
                Log.w("notificationData inAlrt", notificationData);
            } catch (Exception e) {

            }
            // Any failure above is ignored, so onPostExecute parses whatever notificationData held
            // before.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                setAlertData(notificationData);
                // The spinner stops only after the list has been rebuilt.
                swipeRefreshLayout.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
