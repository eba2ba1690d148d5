/*
 * Shows alert notifications for the current user in a swipe-to-refresh list. onCreate must run
 * before the view is built: it reads the user's record and the admin, moderator and sub-admin
 * flags from SharedPreferences, which decide whether the add button shows and which identity goes
 * into requests. A Volley GET (fetchNewsData), or the POST in GetNotificationAsyncTask routed
 * through setAlertData, returns JSON that is saved to a private file by saveAlerts. The JSON is
 * parsed into NotificationModel rows plus parallel URL, ID and directory lists that item clicks
 * index by position. The category filter dialog rebuilds the same rows from that saved file
 * instead of the network.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norrerio.publicconnect.NearBy.AdapterCallback;
import com.norrerio.publicconnect.NearBy.zoomImage.ZoomableApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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

/**
 * Acts as the AdapterCallback for FilterOptionAdpter, collecting the ticked categories, and as the
 * swipe listener that triggers a new fetch.
 */
public class AlertFragment1 extends Fragment implements AdapterCallback, SwipeRefreshLayout.OnRefreshListener {
    private Activity mActivity;
    private ListView mNewsListView;

    private TextView mNoRecordFound;
    private ProgressBar mProgressBar;
    private AlertListAdapter mAdapter;
    /**
     * Category names from the "Buzz Category" array of the last parsed response; copied into
     * Sort_opt_names for the filter dialog.
     */
    JSONArray buzz_cat;

    ArrayList<String> Sort_opt_names;
    /**
     * Backing list of mAdapter. Each load replaces it with a new list, but filtering clears and
     * refills the same instance, so the current adapter sees the filtered rows.
     */
    ArrayList<NotificationModel> NewsListView;
    /**
     * Notification_URL, Notification_ID and Directory are filled in the same order as NewsListView
     * rows, so one list position addresses the same alert in all four lists.
     */
    private ArrayList<String> Notification_URL = new ArrayList<String>();
    private ArrayList<String> Notification_ID = new ArrayList<String>();
    private ArrayList<String> Directory = new ArrayList<String>();
    String UID, mobile, image, MID, PIN, AID, sub_mob, User_type, Sub_id;
    String title, description, directory, category, img1, img2, img3, img4, img5, MyRecord;
    FloatingActionButton add;
    private String[] labelValues;
    TextView filter;
    String admin, admin_id, user;
    String sudadmin;
    SwipeRefreshLayout swipeRefreshLayout;
    String RecordLabel;
    /**
     * Collects every image entry of every parsed alert. Full loads replace it; the filter path
     * only appends to it.
     */
    ArrayList<String> Notification_imgs = new ArrayList<String>();
    /**
     * Categories ticked in the filter dialog, maintained through onMethodCallback and emptied
     * after each filter press and each successful load.
     */
    ArrayList<String> selectedStrings = new ArrayList<String>();
    Dialog dlg = null;
    String st_subadmin;
    /**
     * Written on the background thread by GetNotificationAsyncTask and read in its onPostExecute;
     * holds either the response body or an error sentence.
     */
    private String notificationData = "";
    private AdView mAdView;
    /**
     * The final String fields below are SharedPreferences file names and keys; some keys are
     * combined with dir_name to pick per-directory files.
     */
    private final String APP_LIST_SHAREDPREF = "applist";
    private SharedPreferences myPrefs;
    private final String DIR_NAME = "dirname";
    String dir_name;

    String pin, subdir_id, subdir_check, subdir_url;
    private final String APP_NAMES1 = "subdir";
    String moderator, Sub_user;

    private final String OFFER_MENU = "offer";
    ArrayList<String> sub_usertype, sub_mobile, sub_id;
    private final String ADMIN = "admin";
    private final String MODERATOR = "Moderator";
    private final String ADMIN_ID = "admin_id";
    /**
     * Row index taken from the "pos1" intent extra (0 when absent); after each load the list
     * scrolls there if it is not already visible.
     */
    Integer pos;
    private final String SUB_DIR_URL = "subdir_url";
    private final String SUB_DIR_ID = "subdir_id";
    private final String Subadmin_LIST_SHAREDPREF = "subadminlist";
    private final String SubAdmin = "subadmin";
    private final String SUB_ADMIN_ID = "subadmin_id";



    /**
     * Starts as the record store of the current directory; an item click points it at the record
     * store of the clicked alert's directory.
     */
    private SharedPreferences rec;
    private final String E_RECORD = "record";
    private final String MID_VALUE = "midval";

    /**
     * Keeps the Activity so the Volley error listener has a context for its toast.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    /**
     * Loads the user's identity and roles before any view exists. The directory name selects the
     * "<dir>_records" store; the MID_VALUE string picks the user's record, which is '#'-separated.
     * From record "m1#a#M#p#q#r" (six fields) MID is "m1", mobile is "M" (index 2) and PIN is "p"
     * (index 6 - 3 = 3). Admin and moderator flags come from "applist", the sub-admin flag from
     * "subadminlist<dir>", and the sub-admin array from "<dir>_subAdminArray".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dir_name = getContext().getSharedPreferences(DIR_NAME, Context.MODE_PRIVATE).
                getString(DIR_NAME, "");
        rec = getContext().getSharedPreferences(dir_name + "_records", Context.MODE_PRIVATE);
        String mid_val = rec.getString(MID_VALUE, "");

        // The first element obtained from mid_val with '#' as delimiter is appended to E_RECORD to
        // form the record key.
        StringTokenizer mid_tokens = new StringTokenizer(mid_val, "#");
        Object[] mid = mid_tokens.toArray();
        MyRecord = rec.getString(E_RECORD + mid[0], "");

        // The record stored under "record0" is kept separately as RecordLabel.
        RecordLabel = rec.getString(E_RECORD + "0", "");
        System.out.println("-record-" + MyRecord);
        String[] _record = MyRecord.split("#");
        MID = _record[0];
        mobile = _record[2];
        PIN = (_record[_record.length - 3]);
        System.out.println("--pin-" + PIN + "-mobile-" + mobile + "-mid0-" + MID);

        myPrefs = getContext().getSharedPreferences(APP_LIST_SHAREDPREF, Context.MODE_PRIVATE);
        subdir_check = myPrefs.getString(APP_NAMES1, "");
        String offermenu = myPrefs.getString(OFFER_MENU, "");
        System.out.println("--offer menu-" + offermenu);
        subdir_url = myPrefs.getString(SUB_DIR_URL, "");
        subdir_id = myPrefs.getString(SUB_DIR_ID, "");
        admin = myPrefs.getString(ADMIN, "");
        // Every '#' is removed so the flag compares directly with "N" in onCreateView; a stored
        // "#N" becomes "N".
        admin = admin.replace("#", "");
        System.out.println("-admin-" + admin);
        admin_id = myPrefs.getString(ADMIN_ID, "");
        moderator = myPrefs.getString(MODERATOR, "");
        moderator = moderator.replace("#", "");
        System.out.println("-mode-" + moderator);

        // Unlike admin and moderator, this flag keeps its '#', which is why onCreateView compares
        // it with "#NO" and "#YES".
        sudadmin = getContext().getSharedPreferences(Subadmin_LIST_SHAREDPREF + dir_name,
                Context.MODE_PRIVATE).getString(SubAdmin, "");
        System.out.println("--st_sadmin-" + sudadmin);

        sub_mobile = new ArrayList<>();
        sub_usertype = new ArrayList<>();
        sub_id = new ArrayList<>();

        // The default "null" parses to JSON null rather than an array, so new JSONArray throws.
        // The catch then leaves the three sub-admin lists empty and Sub_user, Sub_id and sub_mob
        // unset.
        String myJSON = getContext().getSharedPreferences(dir_name + "_subAdminArray",
                Context.MODE_PRIVATE).getString("subadmin_idArray", "null");

        System.out.println("--sub admmin array in new--" + myJSON);


        try {

            JSONArray subadmin_array = new JSONArray(myJSON);
            // Builds three lists in step, so one index gives the mobile, user type and id of the
            // same sub-admin entry.
            for (int i = 0; i < subadmin_array.length(); i++) {

                String usertype = subadmin_array.optJSONObject(i).optString("user_type");
                String subAdmin_id = subadmin_array.optJSONObject(i).optString("subAdmin_id");

                String subAdmin_mob = subadmin_array.optJSONObject(i).optString("subAdmin_mobile");
                sub_mobile.add(subAdmin_mob);
                sub_usertype.add(usertype);
                sub_id.add(subAdmin_id);
                System.out.println("-sub mobile-" + sub_mobile.get(i));
            }


            // The current user is a sub admin when their number (without country code) is listed
            if (sub_mobile.contains(mobile.replace("+91", ""))) {

                // indexOf returns the first match, so if a number is listed twice the earlier
                // entry's type and id are used.
                int p = sub_mobile.indexOf(mobile.replace("+91", ""));
                Sub_user = sub_usertype.get(p);
                Sub_id = sub_id.get(p);
                sub_mob = sub_mobile.get(p);

                System.out.println("--u-" + Sub_user + "--subid-" + Sub_id + "-sub mob-" + sub_mob);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The user id comes from the hosting activity's intent and is sent with every fetch and
        // with the create screen's extras.
        UID = getActivity().getIntent().getStringExtra("uid");

        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Opening the alerts resets the pending notification-job counter to zero; commit writes it
        // synchronously, and nothing is written when it is already zero.
        int notif_jobs = defaultPrefs.getInt(AppConstants.PREF_NOTIFICATION_JOBS_KEY, 0);
        if (notif_jobs > 0) {
            SharedPreferences.Editor edit = defaultPrefs.edit();
            edit.putInt(AppConstants.PREF_NOTIFICATION_JOBS_KEY, 0);
            edit.commit();
        }
        pos = getActivity().getIntent().getIntExtra("pos1", 0);

        System.out.println("-pos in buzz-"+pos);


    }


    /**
     * Wires the add button, the filter dialog, swipe refresh and item clicks, then starts the
     * first fetch through a post on the refresh layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_alert_fragment1, container, false);
        mNewsListView = (ListView) v.findViewById(R.id.news_list);
        getActivity().getIntent().getStringExtra("from");
        Sort_opt_names = new ArrayList<>();
        mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        mNoRecordFound = (TextView) v.findViewById(R.id.no_record_found);
        System.out.println("--oncreate alert--");

        mAdView = (AdView) v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.red,
                R.color.gradient,
                R.color.dark_pink);

        pin = getActivity().getIntent().getStringExtra("pin");
        add = (FloatingActionButton) v.findViewById(R.id.fab);
        add.setVisibility(View.VISIBLE);

        // The button is hidden only when admin and moderator are "N" and the sub-admin flag is
        // "#NO"; every other combination leaves it visible.
        if (admin.equals("N") && sudadmin.equals("#NO") && moderator.equals("N")) {
            add.setVisibility(View.GONE);
            System.out.println("-if iff-");
        } else if (admin.equals("N") && sudadmin.equals("#YES") && moderator.equals("N")) {
            add.setVisibility(View.VISIBLE);
            System.out.println("-if else iff-");
        } else {
            add.setVisibility(View.VISIBLE);
        }


        filter = (TextView) v.findViewById(R.id.filter);

        // Passes the user's identity and role flags to Create_News, then finishes the hosting
        // activity, so the alert list is rebuilt from scratch when the user comes back.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), Create_News.class);
                in.putExtra("uid", UID);
                in.putExtra("mid", MID);
                in.putExtra("mobile", mobile);
                in.putExtra("pin", pin);
                in.putExtra("sub_mob", sub_mob);
                in.putExtra("aid", AID);
                in.putExtra("user_type", User_type);
                in.putExtra("sb_id", Sub_id);
                in.putExtra("admin", admin);
                in.putExtra("moderator", moderator);
                in.putExtra("subadmin", sudadmin);

                startActivity(in);
                getActivity().finish();


            }
        });

        // Each tap builds a new dialog listing Sort_opt_names. FilterOptionAdpter receives this
        // fragment and reports ticks through onMethodCallback, which fills selectedStrings.
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dlg = new Dialog(getActivity(), R.style.Dialog);
                dlg.setContentView(R.layout.filter_row);
                dlg.setTitle("See what you wanna see!!");
                ListView lst = (ListView) dlg.findViewById(R.id.list_filter);
                Button btnFilter = (Button) dlg.findViewById(R.id.btn);

                btnFilter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // With nothing ticked only a toast appears and the dialog stays open.
                        if (selectedStrings.isEmpty()) {
                            Toast.makeText(getContext(), "Please select", Toast.LENGTH_SHORT).show();
                        } else {

                            // The current rows and parallel lists are emptied before refilling
                            // from the saved file. This needs an earlier load to have created
                            // NewsListView and mAdapter.
                            NewsListView.clear();
                            Notification_URL.clear(); Notification_ID.clear(); Directory.clear();
                            mProgressBar.setVisibility(View.GONE);
                            ObjectInputStream inputStream = null;

                            // Filtering works on the alerts cached by saveAlerts
                            try {

                                // Same directory and file name that saveAlerts writes, so the
                                // filter sees the most recent saved response.
                                File storedLocation = getContext().getDir("virtuosos", Context.MODE_PRIVATE);
                                File f = new File(storedLocation, "json_alert.bin");
                                InputStream input = new FileInputStream(new File(String.valueOf(f)));
                                inputStream = new ObjectInputStream(input);
                            } catch (IOException e) {

                                e.printStackTrace();
                            }

                            // If the file could not be opened the list stays empty, and the dialog
                            // still closes below.
                            if (inputStream != null) {

                                try {
                                    // saveAlerts writes the JSON as one serialized String object,
                                    // so a single readObject returns the whole response.
                                    String alertList = (String) inputStream.readObject();
                                    JSONObject obj = new JSONObject(alertList);
                                    JSONArray json_imagedata = obj.getJSONArray("ALERTS");
                                    if (json_imagedata.length() > 0) {
                                        mNewsListView.setVisibility(View.VISIBLE);
                                        for (int i = 0; i < json_imagedata.length(); i++) {

                                            JSONObject data_obj = json_imagedata.getJSONObject(i);
                                            title = data_obj.optString("notification_title");
                                            description = data_obj.optString("notification_description");
                                            String time = data_obj.optString("notification_time");
                                            directory = data_obj.optString("directory_name");

                                            image = data_obj.optString("notification_thumbnail");
                                            String img = image.replace("_thumb", "");

                                            String p_by_name = data_obj.optString("published_by_name");
                                            String p_by_mob = data_obj.optString("published_by_mobile");
                                            String p_by_tow = data_obj.optString("published_by_tower");
                                            String p_by_flat = data_obj.optString("published_by_flat");

                                            String p_by_img = data_obj.optString("published_by_image_thumb");
                                            String n_Id = data_obj.optString("notification_id");
                                            String n_Url = data_obj.optString("notification_url");
                                            String d_id = data_obj.optString("directory_id");
                                            String t_likes = data_obj.optString("total_likes");

                                            String t_comm = data_obj.optString("total_comments");
                                            String user_like_flag = data_obj.optString("user_like_flag");

                                            final JSONArray noti_imgs = data_obj.optJSONArray("notification_thumbnail");
                                            // With no images the five image fields are cleared;
                                            // otherwise they take the first five entries, and
                                            // optString gives "" beyond the end of the array.
                                            if (noti_imgs.length() == 0) {
                                                img1 = ""; img2 = ""; img3 = ""; img4 = ""; img5 = "";
                                            }
                                            for (int k = 0; k < noti_imgs.length(); k++) {
                                                try {
                                                    Notification_imgs.add(noti_imgs.get(k).toString());
                                                    img1 = noti_imgs.optString(0);
                                                    img2 = noti_imgs.optString(1);
                                                    img3 = noti_imgs.optString(2);
                                                    img4 = noti_imgs.optString(3);
                                                    img5 = noti_imgs.optString(4);

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }

                                            category = data_obj.optString("category");
                                            // An alert is added once for each selected entry equal
                                            // to its category. With selection ["Water", "Power"]
                                            // an alert of category "Power" matches at j = 1 and is
                                            // added once; alerts of other categories are skipped.
                                            for (int j = 0; j < selectedStrings.size(); j++) {

                                                if (category.equals(selectedStrings.get(j))) {

                                                    Directory.add(data_obj.optString("directory_name"));
                                                    Notification_URL.add(data_obj.optString("notification_url"));
                                                    Notification_ID.add(data_obj.optString("notification_id"));
                                                    NewsListView.add(new NotificationModel(title, description, directory, time, img
                                                            , p_by_name, p_by_tow, p_by_flat, p_by_img, p_by_mob, n_Id, n_Url, category, img1, img2, img3, img4, img5, d_id,
                                                            t_likes, t_comm, user_like_flag));

                                                }

                                            }

                                        }
                                        // mAdapter still wraps the NewsListView instance that was
                                        // just refilled, so notifying it shows the filtered rows.
                                        mNewsListView.setAdapter(mAdapter);
                                        mAdapter.notifyDataSetChanged();
                                        mNewsListView.setVisibility(View.VISIBLE);

                                        mNoRecordFound.setVisibility(View.GONE);
                                    } else {

                                        mNoRecordFound.setVisibility(View.VISIBLE);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            // The dialog closes only after a non-empty selection has been applied.
                            dlg.cancel();
                        }

                        // The selection is emptied after every press, including the empty case, so
                        // each filter run starts from nothing.
                        selectedStrings.clear();
                        selectedStrings = new ArrayList<>();

                    }


                });
                FilterOptionAdpter adpter = new FilterOptionAdpter(getActivity(), Sort_opt_names, AlertFragment1.this);
                lst.setAdapter(adpter);
                dlg.create();
                dlg.show();
            }
        });

        // Posting runs after the layout is attached, so the refresh spinner can show before the
        // first fetch starts.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                fetchNewsData();
            }
        });

        // The position indexes Directory, Notification_URL and Notification_ID, which line up with
        // the adapter rows. The clicked alert's directory selects the record store whose third '#'
        // field is sent as the mobile. URL "u", id "17" and mobile "M" open "u?id=17&&mobile=M".
        mNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                String d_value = Directory.get(position).trim();
                rec = getContext().getSharedPreferences(d_value + "_records", Context.MODE_PRIVATE);


                if (rec != null) {
                    String mid_val = rec.getString(MID_VALUE, "");

                    StringTokenizer mid_tokens = new StringTokenizer(mid_val, "#");
                    Object[] mid = mid_tokens.toArray();
                    String record = rec.getString("record" + mid[0], "");
                    StringTokenizer event_token = new StringTokenizer(record, "#");
                    Log.w("record_details in event", record);
                    // labelValues is a field, so it keeps the values from the last click that read
                    // a record.
                    labelValues = event_token.toArray();
                    Log.w("label value in news", labelValues[2]);

                }
                Log.w("notification url", Notification_URL.get(position));
                Intent intent = new Intent(getActivity(), Notification_WebView.class);

                intent.putExtra("notification_url", Notification_URL.get(position).trim() + "?id=" +
                        Notification_ID.get(position) + "&&mobile=" + labelValues[2]);
                startActivity(intent);


            }
        });


        return v;
    }

    /**
     * Parses a raw response string, for example the text GetNotificationAsyncTask produced. The
     * string is saved first, then rows are rebuilt the same way as in fetchNewsData. The adapter
     * is created before the list is filled and attached after the loop. Error sentences and other
     * non-JSON text fail in the JSONObject constructor and end in the catch, which shows the
     * connection message.
     */
    public void setAlertData(String noti_data) {
        saveAlerts(noti_data);
        Notification_imgs = new ArrayList<>();
        NewsListView = new ArrayList<>();
        Notification_URL.clear(); Notification_ID.clear(); Directory.clear();
        mAdapter = new AlertListAdapter(getActivity(), NewsListView, mobile, UID, admin, sub_mob, "all");
        mProgressBar.setVisibility(View.GONE);
        try {

            final JSONObject mJsonObject = new JSONObject(noti_data);

            // getJSONArray throws when "Buzz Category" is missing, so such a payload goes to the
            // catch even if it contains ALERTS.
            buzz_cat = mJsonObject.getJSONArray("Buzz Category");

            if (mJsonObject.has("ALERTS")) {
                final JSONArray json_imagedata = mJsonObject.optJSONArray("ALERTS");
                // Filter options are rebuilt only when the payload has an ALERTS key.
                Sort_opt_names = new ArrayList<>();
                for (int i = 0; i < buzz_cat.length(); i++) {
                    try {
                        Sort_opt_names.add(buzz_cat.get(i).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (json_imagedata.length() > 0) {

                    for (int i = 0; i < json_imagedata.length(); i++) {

                        JSONObject data_obj = json_imagedata.getJSONObject(i);
                        title = data_obj.optString("notification_title");
                        description = data_obj.optString("notification_description");
                        String time = data_obj.optString("notification_time");
                        directory = data_obj.optString("directory_name");

                        // Added for every alert before any filtering, which keeps Directory
                        // aligned with NewsListView.
                        Directory.add(data_obj.optString("directory_name"));

                        image = data_obj.optString("notification_thumbnail");
                        // The row's main image is the thumbnail value as text with every "_thumb"
                        // removed.
                        String img = image.replace("_thumb", "");
                        final JSONArray noti_imgs = data_obj.optJSONArray("notification_thumbnail");
                        String p_by_name = data_obj.optString("published_by_name");
                        String p_by_mob = data_obj.optString("published_by_mobile");
                        String p_by_tow = data_obj.optString("published_by_tower");
                        String p_by_flat = data_obj.optString("published_by_flat");

                        String p_by_img = data_obj.optString("published_by_image_thumb");
                        String n_Id = data_obj.optString("notification_id");
                        String n_Url = data_obj.optString("notification_url");
                        category = data_obj.optString("category");
                        String d_id = data_obj.optString("directory_id");
                        String t_likes = data_obj.optString("total_likes");
                        String t_comm = data_obj.optString("total_comments");
                        String user_like_flag = data_obj.optString("user_like_flag");
                        Notification_URL.add(data_obj.optString("notification_url"));
                        Notification_ID.add(data_obj.optString("notification_id"));


                        // The loop sets the same five fields on each pass, so a row keeps at most
                        // five images, while every entry is appended to Notification_imgs. With
                        // two images img1 and img2 are set and img3 to img5 become "".
                        if (noti_imgs.length() > 0) {
                            for (int k = 0; k < noti_imgs.length(); k++) {
                                try {
                                    img1 = noti_imgs.optString(0);
                                    img2 = noti_imgs.optString(1);
                                    img3 = noti_imgs.optString(2);
                                    img4 = noti_imgs.optString(3);
                                    img5 = noti_imgs.optString(4);

                                    Notification_imgs.add(noti_imgs.get(k).toString());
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

                        NewsListView.add(new NotificationModel(title, description, directory, time, img
                                , p_by_name, p_by_tow, p_by_flat, p_by_img, p_by_mob, n_Id, n_Url, category, img1, img2, img3, img4, img5, d_id,
                                t_likes, t_comm, user_like_flag));


                    }

                    mNewsListView.setAdapter(mAdapter);
                    // A new load discards any filter selection.
                    selectedStrings.clear();
                    mNewsListView.setVisibility(View.VISIBLE);
                    // Scrolls to the requested row only when it lies outside the visible range, so
                    // a row already on screen does not jump.
                    if ((mNewsListView.getFirstVisiblePosition() > pos) || (mNewsListView.getLastVisiblePosition() < pos)) {

                        mNewsListView.setSelection(pos);

                    }
                    mNoRecordFound.setVisibility(View.GONE);
                } else {
                    mNoRecordFound.setVisibility(View.VISIBLE);
                }
            } else {
                mNoRecordFound.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            mNoRecordFound.setVisibility(View.VISIBLE);
            mNoRecordFound.setText("No Internet Connection or Slow Connection");
        }


    }

    /**
     * Writes the JSON on a new thread as a serialized String to "virtuosos/json_alert.bin",
     * replacing the previous copy; the filter dialog reads this file. The write happens only in
     * the else branch, that is, when the directory already exists. getDir creates the directory
     * when needed, so that branch is normally taken. Failures are only printed.
     */
    public void saveAlerts(final String json) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        File storedLocation = getContext().getDir("virtuosos", Context.MODE_PRIVATE);
                        if (!storedLocation.exists()) {
                            storedLocation.mkdirs();
                        } else {
                            File f = new File(storedLocation, "json_alert.bin");
                            ObjectOutputStream outputStream = new ObjectOutputStream(new FileOutputStream(new File(String.valueOf(f))));
                            outputStream.writeObject(json);
                            outputStream.flush();
                            outputStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only "add" and "remove" change the selection, and remove drops one matching entry. Other
     * statuses leave it unchanged. The return value is the list's text, such as "[Water, Power]".
     */
    @Override
    public String onMethodCallback(String vaues, String status) {

        if (status.equals("add"))
            selectedStrings.add(vaues);
        else if (status.equals("remove"))
            selectedStrings.remove(vaues);

        return selectedStrings.toString();

    }

    /**
     * The spinner is hidden at once; the fetch then runs without a spinner and updates the list
     * when it answers.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        fetchNewsData();
    }

    /**
     * Handles only request code 100 with RESULT_OK. The "position" extra must be a decimal row
     * index, and "comment" becomes that row's comment total; for example "3" and "5" set row 3's
     * total comments to "5".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.e("Fragment", "onActivityResult");

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                String comment = bundle.getString("comment");
                // This local pos hides the scroll-position field of the same name.
                int pos = Integer.parseInt(bundle.getString("position"));
                NewsListView.get(pos).setTotal_comm(comment);
                mAdapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * Queues a GET with UID, topic=alert and mobile, the values concatenated into the query string
     * as they are. Rows are built like setAlertData, but here the adapter is created after the
     * list is complete. The custom parseNetworkResponse also lets Volley serve a cached copy.
     */
    private void fetchNewsData() {
        JsonObjectRequest topicReq = new JsonObjectRequest(Request.Method.GET,
                "https://news-backend.example/json_news_new_api.php?UID=" + UID + "&topic=alert&mobile=" + mobile, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                mProgressBar.setVisibility(View.GONE);
                System.out.println("--rssww alert-" + response);
                // The raw response is saved before parsing, so the filter dialog can use it even
                // if parsing below fails.
                saveAlerts(response.toString());


                try {

                    Notification_imgs = new ArrayList<>();
                    NewsListView = new ArrayList<>();
                    Notification_URL.clear(); Notification_ID.clear(); Directory.clear();

                    // A response without "Buzz Category" throws here; the catch only prints, so
                    // the previous adapter stays on screen.
                    buzz_cat = response.getJSONArray("Buzz Category");

                    if (response.has("ALERTS")) {
                        final JSONArray json_imagedata = response.optJSONArray("ALERTS");
                        Sort_opt_names = new ArrayList<>();
                        for (int i = 0; i < buzz_cat.length(); i++) {
                            try {
                                Sort_opt_names.add(buzz_cat.get(i).toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (json_imagedata.length() > 0) {

                            for (int i = 0; i < json_imagedata.length(); i++) {

                                JSONObject data_obj = json_imagedata.getJSONObject(i);
                                title = data_obj.optString("notification_title");
                                description = data_obj.optString("notification_description");
                                String time = data_obj.optString("notification_time");
                                directory = data_obj.optString("directory_name");

                                Directory.add(data_obj.optString("directory_name"));

                                image = data_obj.optString("notification_thumbnail");
                                String img = image.replace("_thumb", "");
                                final JSONArray noti_imgs = data_obj.optJSONArray("notification_thumbnail");
                                String p_by_name = data_obj.optString("published_by_name");
                                String p_by_mob = data_obj.optString("published_by_mobile");
                                String p_by_tow = data_obj.optString("published_by_tower");
                                String p_by_flat = data_obj.optString("published_by_flat");

                                String p_by_img = data_obj.optString("published_by_image_thumb");
                                String n_Id = data_obj.optString("notification_id");
                                String n_Url = data_obj.optString("notification_url");
                                category = data_obj.optString("category");
                                String d_id = data_obj.optString("directory_id");
                                String t_likes = data_obj.optString("total_likes");
                                String t_comm = data_obj.optString("total_comments");

                                String user_like_flag = data_obj.optString("user_like_flag");
                                Notification_URL.add(data_obj.optString("notification_url"));
                                Notification_ID.add(data_obj.optString("notification_id"));


                                if (noti_imgs.length() > 0) {
                                    for (int k = 0; k < noti_imgs.length(); k++) {
                                        try {
                                            img1 = noti_imgs.optString(0);
                                            img2 = noti_imgs.optString(1);
                                            img3 = noti_imgs.optString(2);
                                            img4 = noti_imgs.optString(3);
                                            img5 = noti_imgs.optString(4);

                                            Notification_imgs.add(noti_imgs.get(k).toString());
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

                                NewsListView.add(new NotificationModel(title, description, directory, time, img
                                        , p_by_name, p_by_tow, p_by_flat, p_by_img, p_by_mob, n_Id, n_Url, category, img1, img2, img3, img4, img5, d_id,
                                        t_likes, t_comm, user_like_flag));


                            }

                            mAdapter = new AlertListAdapter(getActivity(), NewsListView, mobile, UID, admin, sub_mob, "all");
                            mNewsListView.setAdapter(mAdapter);
                            selectedStrings.clear();
                            mNewsListView.setVisibility(View.VISIBLE);
                            // The spinner is cleared only on this success path; responses with no
                            // alerts leave it as it was.
                            swipeRefreshLayout.setRefreshing(false);
                            if ((mNewsListView.getFirstVisiblePosition() > pos) || (mNewsListView.getLastVisiblePosition() < pos)) {

                                mNewsListView.setSelection(pos);

                            }

                            mNoRecordFound.setVisibility(View.GONE);
                        } else {
                            mNoRecordFound.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mNoRecordFound.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        }, new Response.ErrorListener() {


            // Volley reports network failures and ParseError from parseNetworkResponse here; the
            // user sees the generic error message and the list is left as it was.
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(mActivity, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        }) {

            // Builds a cache entry from the response headers, or an empty one, then overrides its
            // expiry times. The raw bytes and headers are stored. Date and Last-Modified are
            // copied as epoch times when present, and the body is decoded with the charset named
            // in the headers.
            @Override
            protected Response<JSONObject> parseNetworkResponse(
                    NetworkResponse response) {
                try {
                    Cache.Entry cacheEntry = HttpHeaderParser
                            .parseCacheHeaders(response);
                    if (cacheEntry == null) {
                        cacheEntry = new Cache.Entry();
                    }
                    // after 1 minute the cache is still hit but refreshed in the background
                    final long cacheHitButRefreshed = 1 * 60 * 1000;
                    // after 15 days the cache expires
                    final long cacheExpired = 15 * 24 * 60 * 60
                            * 1000;
                    // cacheHitButRefreshed is 60,000 ms and cacheExpired is 15 × 24 × 60 × 60 ×
                    // 1000 = 1,296,000,000 ms. The latter stays below the int maximum, so the int
                    // product is exact before it is added to the long now.
                    final long now = System.currentTimeMillis();
                    final long softExpire = now + cacheHitButRefreshed;
                    final long ttl = now + cacheExpired;
                    cacheEntry.data = response.data;
                    cacheEntry.softTtl = softExpire;
                    cacheEntry.ttl = ttl;
                    String headerValue;
                    headerValue = response.headers.get("Date");
                    if (headerValue != null) {
                        cacheEntry.serverDate = HttpHeaderParser
                                .parseDateAsEpoch(headerValue);
                    }
                    headerValue = response.headers.get("Last-Modified");
                    if (headerValue != null) {
                        cacheEntry.lastModified = HttpHeaderParser
                                .parseDateAsEpoch(headerValue);
                    }
                    cacheEntry.responseHeaders = response.headers;
                    final String jsonString = new String(
                            response.data,
                            HttpHeaderParser
                                    .parseCharset(response.headers));
                    System.out.println("-jsonstring newss-"+jsonString);
                    return Response.success(new JSONObject(
                                    jsonString),
                            cacheEntry
                    );
                } catch (UnsupportedEncodingException | JSONException e) {
                    // Encoding and JSON failures become a ParseError, which Volley delivers to
                    // onErrorResponse.
                    return Response.error(new ParseError(e));
                }
            }


        };

        // A 30,000 ms timeout with zero retries means one attempt per fetch.
        topicReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        ZoomableApplication.getInstance().addToRequestQueue(topicReq);

    }

    /**
     * Alternative loader that POSTs the same three values as a form. The result, a body or an
     * error sentence, is handed to setAlertData on the UI thread.
     */
    class GetNotificationAsyncTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        /**
         * Runs off the UI thread; the only result is notificationData, which onPostExecute reads.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("UID", UID));
            nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
            nameValuePairs.add(new BasicNameValuePair("topic", "alert"));
            try {

                HttpClient httpclient = new DefaultHttpClient();
                HttpPost post = new HttpPost("https://news-backend.example/json_news_test.php");
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(post);
                notificationData = EntityUtils.toString(response.getEntity());
                Log.w("notificationData inAlrt", notificationData);
            } catch (ConnectTimeoutException e) {
                // Timeouts and other failures store readable sentences rather than JSON;
                // setAlertData then fails to parse them and shows the connection message.
                notificationData = "Connection Timeout. Please retry after some time.";
            } catch (SocketTimeoutException e) {
                notificationData = "Socket Timeout. No data is received, please retry after some time.";
            } catch (Exception e) {
                // getString needs the fragment to still be attached; any exception thrown here
                // escapes this catch.
                notificationData = getString(R.string.error_msg);
            }
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground. Any exception from setAlertData is caught
         * here, and the spinner is then left unchanged.
         */
        @Override
        protected void onPostExecute(final Void args) {
            try {
                setAlertData(notificationData);
                swipeRefreshLayout.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();

            }

        }

    }
}
