/*
 * Runs a home dashboard screen. It reads the signed-in user's '#'-separated record from
 * SharedPreferences, fills an alert slider, a leader card, the first news and event tiles and a
 * survey question from JSON endpoints, and routes taps to other screens with identity extras.
 * Alerts come from a background HTTP post whose body is also cached to a private file for an
 * offline start. The other four feeds are parallel Volley requests that parse on a worker thread
 * and bind on the main thread. onResume re-reads identity, recomputes admin menu visibility and
 * registers a local broadcast receiver for badge counts, which onPause removes.
 */
package com.norrerio.publicconnect;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;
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
import java.util.Locale;
import java.util.StringTokenizer;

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
 * A single activity-level click listener serves the bottom tabs, the two "view" links and the rpt
 * image. onClick tells them apart by view id, so any new view wired to this listener needs its own
 * id branch there.
 */
public class NewNotification extends AppCompatActivity implements View.OnClickListener {
    FloatingActionButton fab_ac;
    /**
     * Bottom-bar tab containers. Each one is registered to this activity's onClick in onCreate,
     * and the view ids behind them do not always match the field names (ll_buzz is R.id.ll_home,
     * ll_scheme is R.id.ll_offer, ll_ach is R.id.ll_shops).
     */
    LinearLayout ll_scheme, ll_buzz, ll_gallery, ll_feed, ll_ach, ll_comp, ll_cmfund, ll_mlafund, ll_news, ll_event, ll_leader, ll_main;
    /**
     * Tab labels paired with the img_* icons below. onClick turns a label blue when its tab is
     * tapped, and onResume sets every label back to black.
     */
    TextView scheme, buzz, view_news, view_event, gallery, feed, ach, comp, mla, cm, leader, news, event, leader_title;
    ImageView img_nav, img_feed, img_buzz, img_scheme, img_gallery, img_ach, img_comp, img_mla, img_cm, img_leader, img_news, img_event, leader_img, news_img1, news_img2;
    /**
     * The notification_* views are badge counters driven by updateNotificationCount. txt1 and txt2
     * show the first news and event titles, and sur_ques shows the survey question.
     */
    TextView notification_news, notification_buzz, notification_event, notification_mla, notification_cm, notification_comp, notification_ach, notification_scheme, txt1, txt2, sur_ques;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private View navHeader;
    private TextView txtName, txtDistrict, txtState;
    /**
     * myPrefs is the "applist" store holding UID, admin and moderator flags. rec is a
     * per-directory store named "<dir_name>_records" holding the user's record strings.
     */
    private SharedPreferences myPrefs, rec;
    SharedPreferences subadmin_id, subadmin_array;
    /**
     * Set to true at the end of onResume and to false in onPause. Because it is public static,
     * other code can check whether this screen is in the foreground without holding an instance.
     */
    public static Boolean isResumedNewNotification = false;
    /**
     * Shown once in onCreate. Every Volley success listener calls dismiss, so whichever response
     * arrives first closes it, and the later calls act on an already dismissed dialog.
     */
    ProgressDialog dialog;
    String dir_name, Url_survey;
    /**
     * Filled from the '#'-separated record: MID is field 0, mobile is field 2 and PIN is the third
     * field from the end. MyRecord is the full record string.
     */
    String mobile, PIN, admin_id, MID, MyRecord;
    /**
     * Holds either the raw alert response body or one of the error messages set in doInBackground.
     * onPostExecute treats it as JSON, so an error text just fails to parse.
     */
    private String notificationData = "";
    /**
     * Key prefixes and keys inside the per-directory records store. A record is stored under
     * E_RECORD followed by an index, for example "record7".
     */
    private final String E_RECORD = "record", MID_VALUE = "midval", DIR_NAME = "dirname";
    /**
     * UID is the user id with every '#' removed. It is embedded in each request URL and passed to
     * most launched screens.
     */
    private String RecordLabel, UID = "";
    /**
     * A new instance is built on every onResume and unregistered in onPause, so registrations
     * never pile up across resumes.
     */
    BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Preference keys for the "applist" store and for the per-directory sub-admin store. Values
     * read with these keys may carry '#' characters, which the readers strip before comparing.
     */
    private final String APP_LIST_SHAREDPREF = "applist", APP_NAMES = "listnames", APP_NAMES1 = "subdir", OFFER_MENU = "offer", ADMIN = "admin",
            MODERATOR = "Moderator", ADMIN_ID = "admin_id", SUB_DIR_URL = "subdir_url", SUB_DIR_ID = "subdir_id", SUB_ADMIN_ID = "subadmin_id"
            , UID_VALUE = "uidval", Subadmin_LIST_SHAREDPREF = "subadminlist", SubAdmin = "subadmin";
    /**
     * Compared literally against "#YES" and "#NO" in onResume, so this value keeps its '#' prefix.
     */
    private String st_subadmin;
    /**
     * generalNewsListView is filled by fetchNewsData, NewsListView holds the alert slides and
     * EventListView is filled by fetchEventData. The parse steps replace these lists with new ones
     * rather than clearing the old ones.
     */
    ArrayList<NotificationModel> generalNewsListView, NewsListView, EventListView;
    /**
     * Despite its name this is the ImageView with id rpt. Its click opens Lists_activity and
     * finishes this screen.
     */
    ImageView mNotificationRelativeLayout;
    String subAdmin_id, subAdmin_mobile, user_name, sub_mob, Sub_id, Sub_user, slider_alert_image;
    /**
     * Three parallel lists built from the same JSON array, so index i in each describes the same
     * sub-admin entry.
     */
    ArrayList<String> sub_mobile, sub_id, sub_usertype;
    /**
     * admin and moderator hold "Y"/"N"-style flags after '#' removal. leader_til holds the last
     * leader title read, and slider_news_image holds the last de-thumbnailed news image URL.
     */
    String moderator, subdir_url, subdir_id, subdir_check, admin, user, slider_news_image, leader_til, offer;
    /**
     * Looked up again before each slide-building pass rather than once in onCreate.
     */
    SliderLayout sliderLayout;
    Button survey;
    /**
     * Appended to by fetchleaderData and sent whole to MainDetail when ll_main is tapped.
     */
    ArrayList<NotificationModel> LeaderList;

/**
 * Order matters here. Views and listeners are bound first, then identity is read from preferences,
 * because the request URLs embed UID and MID and Url_survey must exist before fetchData runs. Only
 * then are the alert load and the four feed requests started.
 */
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_new_notification);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    mNotificationRelativeLayout = (ImageView) findViewById(R.id.rpt);
    mNotificationRelativeLayout.setOnClickListener(this);
    // These lists are created up front so a tap before any data arrives serializes an empty list
    // rather than null. NewsListView is created later, only when alerts are parsed.
    generalNewsListView = new ArrayList<NotificationModel>();
    EventListView = new ArrayList<NotificationModel>();
    LeaderList = new ArrayList<NotificationModel>();
    // Stays on screen until the first Volley response that reaches a success listener dismisses
    // it.
    dialog = new ProgressDialog(NewNotification.this);
    dialog.setMessage("Loading..");
    dialog.show();
    ll_buzz = (LinearLayout) findViewById(R.id.ll_home);
    ll_scheme = (LinearLayout) findViewById(R.id.ll_offer);
    ll_feed = (LinearLayout) findViewById(R.id.ll_feed);
    ll_gallery = (LinearLayout) findViewById(R.id.ll_forum);
    ll_ach = (LinearLayout) findViewById(R.id.ll_shops);
    ll_comp = (LinearLayout) findViewById(R.id.ll_comp);
    ll_cmfund = (LinearLayout) findViewById(R.id.ll_cm);
    ll_mlafund = (LinearLayout) findViewById(R.id.ll_mla);
    ll_news = (LinearLayout) findViewById(R.id.ll_news);
    ll_event = (LinearLayout) findViewById(R.id.ll_event);
    ll_leader = (LinearLayout) findViewById(R.id.ll_leader);
    // The button is registered with the shared click handler and then hidden, so users never see
    // or tap it.
    fab_ac = (FloatingActionButton) findViewById(R.id.fab);
    img_buzz = (ImageView) findViewById(R.id.img_home);
    img_scheme = (ImageView) findViewById(R.id.img_off);
    img_feed = (ImageView) findViewById(R.id.img_feed);
    img_gallery = (ImageView) findViewById(R.id.img_forum);
    img_ach = (ImageView) findViewById(R.id.img_shop);
    img_comp = (ImageView) findViewById(R.id.img_comp);
    img_mla = (ImageView) findViewById(R.id.img_mla);
    img_cm = (ImageView) findViewById(R.id.img_cm);
    img_event = (ImageView) findViewById(R.id.img_event);
    img_news = (ImageView) findViewById(R.id.img_news);
    img_leader = (ImageView) findViewById(R.id.img_leader);
    leader_img = (ImageView) findViewById(R.id.thumbnail);

    scheme = (TextView) findViewById(R.id.textoffers);
    buzz = (TextView) findViewById(R.id.txt_home);
    feed = (TextView) findViewById(R.id.textfeed);
    gallery = (TextView) findViewById(R.id.textforum);
    ach = (TextView) findViewById(R.id.textshop);
    comp = (TextView) findViewById(R.id.textcomp);
    mla = (TextView) findViewById(R.id.textmla);
    cm = (TextView) findViewById(R.id.textcm);
    leader = (TextView) findViewById(R.id.textleader);
    event = (TextView) findViewById(R.id.textevent);
    news = (TextView) findViewById(R.id.textnews);
    leader_title = (TextView) findViewById(R.id.title);

    // Badge views start in the layout's state until updateNotificationCount runs from onResume.
    notification_buzz = (TextView) findViewById(R.id.notification_count_buzz);
    notification_news = (TextView) findViewById(R.id.notification_count_news);
    notification_event = (TextView) findViewById(R.id.notification_count_event);
    notification_mla = (TextView) findViewById(R.id.notification_count_mla);
    notification_cm = (TextView) findViewById(R.id.notification_count_cm);
    notification_ach = (TextView) findViewById(R.id.notification_count_ach);
    notification_scheme = (TextView) findViewById(R.id.notification_count_sch);
    notification_comp = (TextView) findViewById(R.id.notification_count_comp);
    view_news = (TextView) findViewById(R.id.view_news);
    view_event = (TextView) findViewById(R.id.view_event);

    // Both "view" links go through onClick, where they open the same list screen as the news and
    // event tabs.
    view_event.setOnClickListener(this);
    view_news.setOnClickListener(this);
    news_img1 = (ImageView) findViewById(R.id.img1);
    news_img2 = (ImageView) findViewById(R.id.img2);
    txt1 = (TextView) findViewById(R.id.txt1);
    txt2 = (TextView) findViewById(R.id.txt2);
    sur_ques = (TextView) findViewById(R.id.sur_ques);
    survey = (Button) findViewById(R.id.survey);


    ll_main = (LinearLayout) findViewById(R.id.ll_main);
    // The drawer header is inflated by NavigationView, so its name, state, number and photo views
    // are found through getHeaderView(0) rather than the activity layout.
    drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
    navigationView = (NavigationView) findViewById(R.id.navigation_view);
    navHeader = navigationView.getHeaderView(0);
    txtName = (TextView) navHeader.findViewById(R.id.nav_name);
    txtState = (TextView) navHeader.findViewById(R.id.nav_state);
    txtDistrict = (TextView) navHeader.findViewById(R.id.nav_mobile);
    img_nav = (ImageView) navHeader.findViewById(R.id.img_profile);
    // The toggle links the toolbar's drawer icon to the drawer. syncState draws the icon in the
    // closed or open state that matches the drawer.
    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(NewNotification.this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    drawer.setDrawerListener(toggle);
    toggle.syncState();

    // The leader card opens MainDetail. The list is wrapped in a Bundle under "ARRAYLIST", and the
    // Bundle is sent as the "detail" extra.
    ll_main.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Intent intent = new Intent(NewNotification.this, MainDetail.class);
            Bundle args = new Bundle();
            // putSerializable stores the ArrayList as a Serializable, so every NotificationModel
            // in it must also be serializable when the bundle is parceled.
            args.putSerializable("ARRAYLIST", LeaderList);
            intent.putExtra("detail", args);
            startActivity(intent);
        }
    });
    // The first news tile opens NewsDescription at item 0 of the news list. If the news feed has
    // not arrived yet, the list is still the empty one made in onCreate.
    news_img1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(NewNotification.this, NewsDescription.class);
            Bundle args = new Bundle();
            args.putSerializable("ARRAYLIST", generalNewsListView);
            intent.putExtra("img", args);
            intent.putExtra("pos", 0);
            intent.putExtra("tag", "event");
            startActivity(intent);
        }
    });
    // The event tile mirrors the news tile but opens NewsDescription_Event with the event list and
    // the tag "news_event".
    news_img2.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(NewNotification.this, NewsDescription_Event.class);
            Bundle args = new Bundle();
            args.putSerializable("ARRAYLIST", EventListView);
            intent.putExtra("img", args);
            intent.putExtra("pos", 0);
            intent.putExtra("tag", "news_event");
            startActivity(intent);
        }
    });
    // The survey screen gets only MID under "id", which is the same id used in Url_survey.
    survey.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Intent i = new Intent(NewNotification.this, Survey.class);
            i.putExtra("id", MID);
            startActivity(i);
        }
    });

    // Every tab below shares this activity's onClick, which dispatches on view id.
    ll_buzz.setOnClickListener(this);

    ll_scheme.setOnClickListener(this);
    fab_ac.setOnClickListener(this);
    fab_ac.setVisibility(View.GONE);
    ll_gallery.setOnClickListener(this);
    ll_feed.setOnClickListener(this);
    ll_ach.setOnClickListener(this);
    ll_comp.setOnClickListener(this);
    ll_mlafund.setOnClickListener(this);
    ll_cmfund.setOnClickListener(this);
    ll_leader.setOnClickListener(this);
    ll_news.setOnClickListener(this);
    ll_event.setOnClickListener(this);

    // Only two tabs get their unselected look here. onResume sets all tabs to that look on every
    // return.
    img_buzz.setImageResource(R.drawable.notification_lined);
    buzz.setTextColor(getResources().getColor(R.color.black));

    img_scheme.setImageResource(R.drawable.mic_outlined);
    scheme.setTextColor(getResources().getColor(R.color.black));
    // Drawer menu handler. It closes the drawer, flips the item's checked state, then starts the
    // screen chosen by item id.
    navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {

            drawer.closeDrawers();
            // A checked item becomes unchecked and an unchecked one becomes checked, so repeated
            // taps alternate its highlight.
            if (menuItem.isChecked()) menuItem.setChecked(false);
            else menuItem.setChecked(true);
            switch (menuItem.getItemId()) {
                // The four admin entries start AdminPanel with the same identity extras and differ
                // only in "pos": 0 for admin and new_req, 1 for user and 2 for publish.
                case R.id.admin:
                    Intent intent = new Intent(NewNotification.this, AdminPanel.class);
                    intent.putExtra("uid", UID);
                    intent.putExtra("aid", admin_id);
                    intent.putExtra("user_type", Sub_user);
                    intent.putExtra("sb_id", Sub_id);
                    intent.putExtra("moderator",moderator);
                    intent.putExtra("pos", 0);
                    startActivity(intent);
                    break;
                case R.id.new_req:
                    Intent intent2 = new Intent(NewNotification.this, AdminPanel.class);
                    intent2.putExtra("uid", UID);
                    intent2.putExtra("aid", admin_id);
                    intent2.putExtra("user_type", Sub_user);
                    intent2.putExtra("sb_id", Sub_id);
                    intent2.putExtra("pos", 0);
                    intent2.putExtra("moderator",moderator);
                    startActivity(intent2);
                    break;
                // Same extras as the admin entry with pos 1.
                case R.id.user:

                    Intent intent3 = new Intent(NewNotification.this, AdminPanel.class);
                    intent3.putExtra("uid", UID);
                    intent3.putExtra("aid", admin_id);
                    intent3.putExtra("user_type", Sub_user);
                    intent3.putExtra("sb_id", Sub_id);
                    intent3.putExtra("moderator",moderator);
                    intent3.putExtra("pos", 1);
                    startActivity(intent3);
                    break;
                // Same extras with pos 2.
                case R.id.publish:
                    Intent intent4 = new Intent(NewNotification.this, AdminPanel.class);
                    intent4.putExtra("uid", UID);
                    intent4.putExtra("aid", admin_id);
                    intent4.putExtra("user_type", Sub_user);
                    intent4.putExtra("sb_id", Sub_id);
                    intent4.putExtra("moderator",moderator);
                    intent4.putExtra("pos", 2);
                    startActivity(intent4);
                    break;
                case R.id.about:
                    Intent i = new Intent(NewNotification.this, AboutUs.class);
                    startActivity(i);
                    break;
                // Constituency and feedback screens receive MID under the key "aid", while
                // AdminPanel receives admin_id under that same key.
                case R.id.cons:
                    Intent i1 = new Intent(NewNotification.this, AboutConstituency.class);
                    i1.putExtra("uid", UID);
                    i1.putExtra("aid", MID);
                    startActivity(i1);
                    break;


                // Builds a plain-text share intent and shows the system chooser so the user picks
                // the target app.
                case R.id.share:
                    Intent sharing = new Intent(Intent.ACTION_SEND);
                    sharing.setType("text/plain");

                    sharing.putExtra(Intent.EXTRA_SUBJECT, R.string.app_name);
                    sharing.putExtra(Intent.EXTRA_TEXT, "\nClick here to download "
                            + "\nPublic-Connect Android App" + "\n\n" + "https://play.google.com/store/apps/details?id=com.norrerio.publicconnect" + " " + "\n\n");
                    startActivity(Intent.createChooser(sharing, "choose one"));
                    break;
                case R.id.feedback:
                    Intent i2 = new Intent(NewNotification.this, FeedbackActivity.class);
                    i2.putExtra("uid", UID);
                    i2.putExtra("aid", MID);
                    startActivity(i2);
                    break;
                // The profile editor gets the raw record, its label, PIN, MID and directory name
                // so it can rebuild the record. "From" names this launch path.
                case R.id.edit_profile:
                    Intent profil = new Intent(NewNotification.this, ProfileEdit.class);
                    profil.putExtra("pin", PIN);
                    profil.putExtra("uid", UID);
                    profil.putExtra("MyRecord", MyRecord);
                    profil.putExtra("MID", MID);
                    profil.putExtra("LABEL", RecordLabel);
                    profil.putExtra("From", "mainlist_activity");
                    profil.putExtra("APP_Name", dir_name);
                    startActivity(profil);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    break;


                // Unknown item ids still close the drawer and toggle the check.
                default:
                    break;

            }

            // Returning true tells NavigationView the selection was handled, so it keeps showing
            // the item as selected.
            return true;
        }
    });

    // Only UID is read here. The remaining flags are read in onResume, which always runs after
    // onCreate.
    myPrefs = getSharedPreferences(APP_LIST_SHAREDPREF, Context.MODE_PRIVATE);
    UID = myPrefs.getString(UID_VALUE, "");
    // Every '#' is removed, so a stored "#42#" becomes "42" before it is placed in URLs.
    UID = UID.replace("#", "");
    System.out.println("-UIDValues on create-" + UID);

    // The lookup runs in three steps: DIR_NAME gives the directory name, "<dir>_records" gives a
    // '#'-separated midval list, and the first token of that list selects the record key.
    dir_name = getSharedPreferences(DIR_NAME, Context.MODE_PRIVATE).getString(DIR_NAME, "");
    rec = getSharedPreferences(dir_name + "_records", Context.MODE_PRIVATE);
    String midd = rec.getString(MID_VALUE, "");
    // StringTokenizer skips empty tokens, so a midval of "#7#9" gives "7" as the first token. An
    // empty midval has no token, and nextToken then throws NoSuchElementException.
    StringTokenizer tokens = new StringTokenizer(midd, "#");
    String first = tokens.nextToken();
    // With first token "7" this reads key "record7". RecordLabel always comes from "record0".
    MyRecord = rec.getString(E_RECORD + first, "");
    RecordLabel = rec.getString(E_RECORD + 0, "");
    System.out.println("-record-" + MyRecord);
    // MID is the text before the first '#' of the record. For a record "a#b#c#d#e#f" it is "a".
    MID = MyRecord.split("#")[0];
    // The survey URL depends on MID, so this line has to stay after MID is set and before
    // fetchData.
    Url_survey = "http://apps-portal.example/mcg/mobile/citizen_poll.php?id=" + MID + "&flag=poll_list";

    // With a connection the alerts are fetched and re-cached. Without one, the last cached alert
    // JSON is replayed through the same parsing.
    if (Utility.isConnectingToInternet(getApplicationContext())) {
        new GetNotificationAsyncTask().execute();
    } else {
        // Offline: show the alerts cached by saveNotification
        ObjectInputStream input_notification = null;
        try {
            // getDir returns the app-private directory, creating it if needed. saveNotification
            // writes to the same directory and file name.
            File dir_notification = getDir("virtuosos", Context.MODE_PRIVATE);

            File notification_file = new File(dir_notification, "notification.bin");
            // If the file is missing or unreadable, the IOException is printed and
            // input_notification stays null.
            input_notification = new ObjectInputStream(new FileInputStream(new File(String.valueOf(notification_file))));
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            String json_notification = null;
            try {
                // With no stream the string stays null. It then cannot be parsed, the enclosing
                // catch blocks absorb the failure, and no slides are built.
                json_notification = (String) (input_notification != null ? input_notification.readObject() : null);
                try {
                    JSONObject object_notification = new JSONObject(json_notification);
                    // Responses without an ALERTS key leave the slider empty.
                    if (object_notification.has("ALERTS")) {
                        JSONArray array_notification = object_notification.getJSONArray("ALERTS");
                        System.out.println("--alert array-" + array_notification);
                        sliderLayout = (SliderLayout) findViewById(R.id.slideroneshop);
                        // A fresh list is built on each parse, so slides from an earlier parse are
                        // not carried into it.
                        NewsListView = new ArrayList<NotificationModel>();
                        if (array_notification.length() > 0) {
                            for (int j = 0; j < array_notification.length(); j++) {
                                // Title, description and time use optString, so a missing key
                                // yields an empty string instead of an exception.
                                JSONObject jo = array_notification.getJSONObject(j);
                                String TAG_NOTIFICATION_TITLE = jo.optString("notification_title");
                                String TAG_NOTIFICATION_DESCRIPTION = jo.optString("notification_description");
                                String TAG_NOTIFICATION_TIME = jo.optString("notification_time");
                                JSONArray thumb = jo.optJSONArray("notification_thumbnail");
                                for (int k = 0; k < thumb.length(); k++) {
                                    try {
                                        // The slide image is the thumbnail array's first entry
                                        // with "_thumb" removed. For example "pic_thumb.jpg"
                                        // becomes "pic.jpg", which is the image URL used on the
                                        // slide.
                                        slider_alert_image = thumb.optString(0);
                                        slider_alert_image = slider_alert_image.replace("_thumb", "");


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Uses the four-argument model form of title, description, time
                                // and image.
                                NewsListView.add(new NotificationModel(TAG_NOTIFICATION_TITLE, TAG_NOTIFICATION_DESCRIPTION, TAG_NOTIFICATION_TIME,
                                        slider_alert_image));
                                System.out.println("-alert title-" + TAG_NOTIFICATION_TITLE);
                            }


                            // Each alert becomes one TextSliderView slide with the image, the
                            // title as caption and a click handler.
                            for (int i = 0; i < NewsListView.size(); i++) {
                                TextSliderView textSliderView = new TextSliderView(this);
                                // The anonymous listener can only capture an effectively final
                                // variable, so the loop index is copied into finalI.
                                final int finalI = i;
                                textSliderView
                                        .image(NewsListView.get(i).getImage())
                                        .description(NewsListView.get(i).getTitle())
                                        .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                                        .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                            @Override
                                            public void onSliderClick(BaseSliderView slider) {
                                                Intent intent = new Intent(NewNotification.this, Directory_Notification.class);
                                                intent.putExtra("pos1", finalI);
                                                System.out.println("--buzz pos-" + finalI);
                                                intent.putExtra("pos", 0);
                                                intent.putExtra("uid", UID);
                                                startActivity(intent);
                                            }
                                        });

                                // The slide's bundle carries the title under "extra" for anything
                                // that reads the slide later.
                                textSliderView.bundle(new Bundle());
                                textSliderView.getBundle().putString("extra", NewsListView.get(i).getTitle());
                                sliderLayout.addSlider(textSliderView);

                            }

                            // Slides swap with the Foreground2Background transition. The page
                            // indicator is positioned top-center but made invisible.
                            sliderLayout.setPresetTransformer(SliderLayout.Transformer.Foreground2Background);
                            sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Top);

                            sliderLayout.setCustomAnimation(new DescriptionAnimation());
                            // setCurrentPosition(0, true) sets the first slide, and
                            // movePrevPosition then moves one slide back from it.
                            sliderLayout.setCurrentPosition(0, true);
                            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
                            // Each slide stays for 10000 ms, which is 10 seconds, before
                            // auto-advancing.
                            sliderLayout.setDuration(10000);
                            sliderLayout.movePrevPosition();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // These four requests are queued together and their responses can come back in any order. Each
    // one updates its own views and dismisses the shared dialog.
    fetchData();
    fetchleaderData();
    fetchEventData();
    fetchNewsData();
    // getVersion makes a blocking HTTP call, so it runs on its own thread and posts any dialog
    // back to the UI thread.
    new Thread(new Runnable() {
        public void run() {
            getVersion();
        }
    }).start();

}


    /**
     * Posts the UID with topic "alert" on a background thread, then on the UI thread caches and
     * parses the body into the alert slider. onPreExecute and onProgressUpdate do nothing.
     */
    class GetNotificationAsyncTask extends AsyncTask<Void, Integer, Void> {


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Only UID and topic are sent. The list grows past its initial capacity of 1 as
            // needed.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("UID", UID));
            nameValuePairs.add(new BasicNameValuePair("topic", "alert"));
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("http://news-api.example/json_news_new_api.php");
                // The pairs are form-encoded into the POST body
                // (application/x-www-form-urlencoded).
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                final HttpResponse response = httpclient.execute(httppost);
                // The whole body is read into a string here, and parsing waits until onPostExecute
                // runs on the UI thread.
                notificationData = EntityUtils.toString(response.getEntity());
                Log.w("notificationData", notificationData);
            } catch (ConnectTimeoutException e) {
                // Timeout and failure messages reuse notificationData. They are not JSON, so
                // onPostExecute throws JSONException, prints it, and leaves the slider and cache
                // untouched.
                notificationData = "Connection Timeout. Please retry after some time.";
            } catch (SocketTimeoutException e) {
                notificationData = "Socket Timeout. No data is received, please retry after some time.";
            } catch (Exception e) {
                // Any other failure stores the app's generic error string from resources.
                notificationData = getString(R.string.error_msg);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // JSON parsing starts the UI-side work, and each failure lands in the
                // JSONException catch at the end.
                JSONObject object_notification = new JSONObject(notificationData);
                if (object_notification.has("ALERTS")) {
                    // The cache is written only when the body is valid JSON with an ALERTS key. An
                    // error text or other reply never replaces a good cached copy.
                    saveNotification(notificationData);
                    JSONArray array_notification = object_notification.getJSONArray("ALERTS");
                    System.out.println("--alert array-" + array_notification);
                    // The slider view is looked up here because this runs after onCreate may have
                    // taken the offline path.
                    sliderLayout = (SliderLayout) findViewById(R.id.slideroneshop);
                    NewsListView = new ArrayList<NotificationModel>();
                    if (array_notification.length() > 0) {
                        for (int j = 0; j < array_notification.length(); j++) {
                            JSONObject jo = array_notification.getJSONObject(j);
                            String TAG_NOTIFICATION_TITLE = jo.optString("notification_title");
                            String TAG_NOTIFICATION_DESCRIPTION = jo.optString("notification_description");
                            String TAG_NOTIFICATION_TIME = jo.optString("notification_time");
                            JSONArray thumb = jo.optJSONArray("notification_thumbnail");
                            // Unlike the offline path, an alert with an empty thumbnail array gets
                            // a fixed placeholder image, so every slide has an image URL.
                            if (thumb.length() > 0) {
                                for (int k = 0; k < thumb.length(); k++) {

                                    try {
                                        // Index 0 is read on every pass of the inner loop, so the
                                        // first thumbnail always wins. Its "_thumb" suffix is
                                        // removed to get the full-size image.
                                        slider_alert_image = thumb.optString(0);
                                        slider_alert_image = slider_alert_image.replace("_thumb", "");


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                slider_alert_image = "http://apps-portal.example/portal/uploads/vendor/noimg.png";
                            }

                            // One model is created per alert, in the same order as the ALERTS
                            // array, and the slide positions follow that order.
                            NewsListView.add(new NotificationModel(TAG_NOTIFICATION_TITLE, TAG_NOTIFICATION_DESCRIPTION, TAG_NOTIFICATION_TIME,
                                    slider_alert_image));
                            System.out.println("-alert title-" + TAG_NOTIFICATION_TITLE);
                        }


                        // Same slide building as the offline path. Tapping slide i opens
                        // Directory_Notification with pos1 = i and pos = 0.
                        for (int i = 0; i < NewsListView.size(); i++) {
                            TextSliderView textSliderView = new TextSliderView(NewNotification.this);
                            final int finalI = i;
                            textSliderView
                                    .image(NewsListView.get(i).getImage())
                                    .description(NewsListView.get(i).getTitle())
                                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                        @Override
                                        public void onSliderClick(BaseSliderView slider) {
                                            Intent intent = new Intent(NewNotification.this, Directory_Notification.class);
                                            intent.putExtra("pos1", finalI);
                                            System.out.println("--buzz pos-" + finalI);
                                            intent.putExtra("pos", 0);
                                            intent.putExtra("uid", UID);
                                            startActivity(intent);
                                        }
                                    });

                            textSliderView.bundle(new Bundle());
                            textSliderView.getBundle().putString("extra", NewsListView.get(i).getTitle());
                            sliderLayout.addSlider(textSliderView);

                        }

                        // Same slider settings as the offline path: hidden indicator, 10-second
                        // slides and a description animation.
                        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Foreground2Background);
                        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Top);

                        sliderLayout.setCustomAnimation(new DescriptionAnimation());
                        sliderLayout.setCurrentPosition(0, true);
                        sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
                        sliderLayout.setDuration(10000);
                        sliderLayout.movePrevPosition();
                    }
                }
            } catch (JSONException e) {
                // Bad JSON, including the error messages from doInBackground, ends here with only
                // a stack trace.
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }


    /**
     * Runs on every return to the screen. It re-applies the language, resets all tab highlights,
     * re-reads identity and sub-admin data, recomputes admin menu visibility, then refreshes
     * badges and starts listening for push broadcasts.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The "lang" preference chooses the locale: 0 applies an English locale and 1 applies
        // Hindi. Any other value leaves the current locale alone.
        int lang = getApplicationContext().getSharedPreferences("lang", Context.MODE_PRIVATE).getInt("val", 0);
        if (lang == 0) {
            Locale locale = new Locale("en_US");
            Utility.myLang(getApplicationContext(), locale);
        } else if (lang == 1) {
            Locale locale = new Locale("hi","hi");
            Utility.myLang(getApplicationContext(), locale);
        }

        // onClick paints the tapped tab blue before leaving, so every tab icon and label is set
        // back to its unselected look here.
        img_buzz.setImageResource(R.drawable.notification_lined);
        buzz.setTextColor(getResources().getColor(R.color.black));
        img_scheme.setImageResource(R.drawable.mic_outlined);
        scheme.setTextColor(getResources().getColor(R.color.black));
        img_gallery.setImageResource(R.drawable.gallery);
        gallery.setTextColor(getResources().getColor(R.color.black));
        img_feed.setImageResource(R.drawable.twitter_outlinned);
        feed.setTextColor(getResources().getColor(R.color.black));
        ach.setTextColor(getResources().getColor(R.color.black));
        img_ach.setImageResource(R.drawable.achievement_black);
        comp.setTextColor(getResources().getColor(R.color.black));
        img_comp.setImageResource(R.drawable.forum);
        mla.setTextColor(getResources().getColor(R.color.black));
        img_mla.setImageResource(R.drawable.mla_fund_black);
        cm.setTextColor(getResources().getColor(R.color.black));
        img_cm.setImageResource(R.drawable.healthcare_black);
        leader.setTextColor(getResources().getColor(R.color.black));
        img_leader.setImageResource(R.drawable.leader_black);
        img_news.setImageResource(R.drawable.event_outlinned);
        news.setTextColor(getResources().getColor(R.color.black));
        img_event.setImageResource(R.drawable.news_calendar);
        event.setTextColor(getResources().getColor(R.color.black));


        // The same record lookup as in onCreate is repeated, so changes made on other screens,
        // such as profile edits, show up on return.
        dir_name = getSharedPreferences(DIR_NAME, Context.MODE_PRIVATE).getString(DIR_NAME, "");
        rec = getSharedPreferences(dir_name + "_records", Context.MODE_PRIVATE);
        String midd = rec.getString(MID_VALUE, "");
        StringTokenizer tokens = new StringTokenizer(midd, "#");
        String first = tokens.nextToken();
        MyRecord = rec.getString(E_RECORD + first, "");
        RecordLabel = rec.getString(E_RECORD + 0, "");
        System.out.println("-record-" + MyRecord);
        // Fields are read by position. For "a#b#c#d#e#f", MID is "a", the name is "b", mobile is
        // "c", the state line is "d", PIN is "d" (third from last) and the photo file is "e"
        // (second from last).
        String[] splitMyRecord = MyRecord.split("#");
        MID = splitMyRecord[0];
        // Index 2 requires at least three fields, and the header text at index 3 requires at least
        // four. A shorter record throws ArrayIndexOutOfBoundsException here.
        mobile = splitMyRecord[2];
        PIN = splitMyRecord[splitMyRecord.length - 3];
        System.out.println("--pin-" + PIN + "-mobile-" + mobile + "-mid0-" + MID);
        myPrefs = getSharedPreferences(APP_LIST_SHAREDPREF, Context.MODE_PRIVATE);

        // These values feed the intents in onClick and the drawer menu, so they are refreshed on
        // every resume.
        subdir_check = myPrefs.getString(APP_NAMES1, "");
        String Menu = myPrefs.getString(OFFER_MENU, "");
        System.out.println("--offer menu-" + Menu);
        subdir_url = myPrefs.getString(SUB_DIR_URL, "");
        subdir_id = myPrefs.getString(SUB_DIR_ID, "");
        // Removing '#' turns a stored "#Y" into "Y", which is the form the visibility checks below
        // compare against.
        admin = myPrefs.getString(ADMIN, "");
        admin = admin.replace("#", "");
        System.out.println("-admin-" + admin);
        // admin_id is sent to AdminPanel under "aid".
        admin_id = myPrefs.getString(ADMIN_ID, "").replace("#", "");
        moderator = myPrefs.getString(MODERATOR, "");
        moderator = moderator.replace("#", "");
        System.out.println("-mode-" + moderator);
        // UID is read again so a change made while this screen was in the background is picked up.
        UID = myPrefs.getString(UID_VALUE, "");
        UID = UID.replace("#", "");
        System.out.println("-UIDValues-" + UID);

        // Each directory has its own sub-admin array store, named "<dir_name>_subAdminArray".
        subadmin_array = getSharedPreferences(dir_name + "_subAdminArray", Context.MODE_PRIVATE);


        // The header's nav_mobile view, held in txtDistrict, shows record field 2, which is the
        // same field read into mobile above.
        txtName.setText(splitMyRecord[1]);
        txtDistrict.setText(splitMyRecord[2]);
        txtState.setText(splitMyRecord[3]);

        // The profile photo path is UID plus the second-to-last record field. Picasso shows the
        // user drawable until the image loads, and keeps it if the load fails.
        Picasso.with(getApplicationContext()).load("http://news-api.example/user_photo_upload/" + UID + "/" + splitMyRecord[splitMyRecord.length - 2])
                .placeholder(R.drawable.user)
                .into(img_nav);
        System.out.println("--label -2--" + "http://news-api.example/user_photo_upload/" + UID + "/" + splitMyRecord[splitMyRecord.length - 2]);
        //upper menu
        String subAdmin_array = subadmin_array.getString("subadmin_idArray", "null");
        System.out.println("--sub admmin array in new--" + subAdmin_array);
        // The lists are rebuilt on each resume, so entries from an earlier resume do not linger.
        sub_mobile = new ArrayList<>();
        sub_usertype = new ArrayList<>();
        sub_id = new ArrayList<>();
        // This store is named "subadminlist" plus the directory name, and its "subadmin" value is
        // the "#YES"/"#NO" flag.
        st_subadmin = getSharedPreferences(Subadmin_LIST_SHAREDPREF + dir_name, Context.MODE_PRIVATE).getString(SubAdmin, "");
        System.out.println("--st_sadmin-" + st_subadmin);

        try {
            // The stored default is the text "null". Parsing it as an array throws JSONException,
            // which the catch below absorbs, and the three lists stay empty.
            JSONArray jsonarray = new JSONArray(subAdmin_array);
            for (int i = 0; i < jsonarray.length(); i++) {
                // optJSONObject and optString fall back to null and "" for odd entries, which
                // keeps the three lists the same length.
                user_name = jsonarray.optJSONObject(i).optString("user_type");
                subAdmin_id = jsonarray.optJSONObject(i).optString("subAdmin_id");
                subAdmin_mobile = jsonarray.optJSONObject(i).optString("subAdmin_mobile");
                sub_mobile.add(i, subAdmin_mobile);
                sub_usertype.add(i, user_name);
                sub_id.add(i, subAdmin_id);
                System.out.println("-sub mobile-" + sub_mobile.get(i));
            }
            // Stored numbers carry no country prefix, so "+91" is removed first: "+919876543210"
            // is matched as "9876543210". Without a match, Sub_user and Sub_id keep their earlier
            // values.
            if (sub_mobile.contains(mobile.replace("+91", ""))) {
                int index = sub_mobile.indexOf(mobile.replace("+91", ""));
                Sub_user = sub_usertype.get(index);
                Sub_id = sub_id.get(index);
                System.out.println("--u-" + Sub_user + "--subid-" + Sub_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These four drawer items are the admin entries, and their visibility is set from the
        // flags read above.
        Menu menuNav = navigationView.getMenu();
        MenuItem nav_items = menuNav.findItem(R.id.admin);
        MenuItem new_req = menuNav.findItem(R.id.new_req);
        MenuItem users = menuNav.findItem(R.id.user);
        MenuItem pub_msg = menuNav.findItem(R.id.publish);
        if (admin.equals("Y") && st_subadmin.equals("#YES")) {
            nav_items.setVisible(true);
            new_req.setVisible(true);
            users.setVisible(true);
            pub_msg.setVisible(true);
            System.out.println("-in else iff--");
        }if (st_subadmin.equals("#NO") && admin.equals("N")&&moderator.equals("Y")||moderator.equals("N"))
        {
            nav_items.setVisible(false);
            new_req.setVisible(false);
            users.setVisible(false);
            pub_msg.setVisible(false);
            System.out.println("-in iff--");
        }

        // This if/else sets all four items in both branches, so it decides their final state: they
        // are shown only when st_subadmin is "#YES" and admin is "Y" or "N". For example admin "Y"
        // with "#NO" hides them.
        if ((admin.equals("Y") || admin.equals("N")) && st_subadmin.equals("#YES")) {
            nav_items.setVisible(true);
            new_req.setVisible(true);
            users.setVisible(true);
            pub_msg.setVisible(true);
            System.out.println("-in else iff--");
        } else {
            nav_items.setVisible(false);
            new_req.setVisible(false);
            users.setVisible(false);
            pub_msg.setVisible(false);
            System.out.println("-in else--");
        }

        // The flag goes up only after all the identity state above is loaded.
        isResumedNewNotification = true;

        // LocalBroadcastManager delivers onReceive on the main thread, so the Handler created
        // inside it posts back to the main looper.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("pushNotification")) {
                    System.out.println("--resume onrece--");
                    // A "pushNotification" broadcast refreshes the badges after a 2000 ms
                    // (2-second) delay instead of at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateNotificationCount();
                        }
                    }, 2000);
                }
            }
        };
        // Badges are updated once immediately so the counts are right even when no broadcast
        // arrives.
        updateNotificationCount();
        // The receiver hears only "pushNotification" intents sent through LocalBroadcastManager
        // inside this app process.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
    }

    @Override
    protected void onPause() {
        // Unregistering here matches the registration in onResume, so broadcasts no longer update
        // badges while the screen is paused.
        super.onPause();
        Log.w("NewNotification", "onPauseee");
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mRegistrationBroadcastReceiver);
        isResumedNewNotification = false;
    }

    /**
     * Reads eight counters from the default SharedPreferences, where a missing key counts as 0.
     * Each counter shows its badge with the number when above zero and hides it otherwise; for
     * example 3 shows "3" and 0 hides the badge.
     */
    public void updateNotificationCount() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int newsCount = preferences.getInt(AppConstants.PREF_NOTIFICATION_NEWS_KEY, 0);
        // The JOBS counter drives the buzz badge, not a jobs view.
        int jobCount = preferences.getInt(AppConstants.PREF_NOTIFICATION_JOBS_KEY, 0);
        int eventCount = preferences.getInt(AppConstants.PREF_NOTIFICATION_EVENT_KEY, 0);
        int mla = preferences.getInt(AppConstants.PREF_NOTIFICATION_MLA_KEY, 0);
        int cm = preferences.getInt(AppConstants.PREF_NOTIFICATION_CM_KEY, 0);
        int complaint = preferences.getInt(AppConstants.PREF_NOTIFICATION_COMP_KEY, 0);
        int ach = preferences.getInt(AppConstants.PREF_NOTIFICATION_Ach_KEY, 0);
        int scheme = preferences.getInt(AppConstants.PREF_NOTIFICATION_Scheme_KEY, 0);
        System.out.println("--buzz count-" + jobCount);
        System.out.println("--news count-" + newsCount);
        System.out.println("--event count-" + eventCount);

        // The check is > 0, so a negative stored count hides the badge just like zero does.
        if (jobCount > 0) {
            notification_buzz.setVisibility(View.VISIBLE);
            notification_buzz.setText(String.valueOf(jobCount));
        } else {
            notification_buzz.setVisibility(View.GONE);
        }

        if (newsCount > 0) {
            notification_news.setVisibility(View.VISIBLE);
            notification_news.setText(String.valueOf(newsCount));
        } else {
            notification_news.setVisibility(View.GONE);
        }
        if (eventCount > 0) {
            notification_event.setVisibility(View.VISIBLE);
            notification_event.setText(String.valueOf(eventCount));
        } else {
            notification_event.setVisibility(View.GONE);
        }
        if (mla > 0) {
            notification_mla.setVisibility(View.VISIBLE);
            notification_mla.setText(String.valueOf(mla));
        } else {
            notification_mla.setVisibility(View.GONE);
        }
        if (cm > 0) {
            notification_cm.setVisibility(View.VISIBLE);
            notification_cm.setText(String.valueOf(cm));
        } else {
            notification_cm.setVisibility(View.GONE);
        }
        if (complaint > 0) {
            notification_comp.setVisibility(View.VISIBLE);
            notification_comp.setText(String.valueOf(complaint));
        } else {
            notification_comp.setVisibility(View.GONE);
        }
        if (ach > 0) {
            notification_ach.setVisibility(View.VISIBLE);
            notification_ach.setText(String.valueOf(ach));
        } else {
            notification_ach.setVisibility(View.GONE);
        }
        if (scheme > 0) {
            notification_scheme.setVisibility(View.VISIBLE);
            notification_scheme.setText(String.valueOf(scheme));
        } else {
            notification_scheme.setVisibility(View.GONE);
        }
    }


    /**
     * Runs a series of independent id checks. Since view ids are unique, at most one branch does
     * anything per tap.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rpt) {
            // finish() runs after the start, so this screen leaves the back stack and Back from
            // the list does not return to it.
            startActivity(new Intent(NewNotification.this, Lists_activity.class));
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }
        //check view by id and make intent accordingly
        if (view.getId() == R.id.ll_home) {
            // The buzz tab is highlighted blue while the feed tab is reset. onResume clears the
            // highlight later.
            img_feed.setImageResource(R.drawable.twitter_outlinned);
            feed.setTextColor(getResources().getColor(R.color.black));

            img_buzz.setImageResource(R.drawable.notification_filled);
            buzz.setTextColor(getResources().getColor(R.color.blue_txt));
            Intent in = new Intent(NewNotification.this, Directory_Notification.class);
            in.putExtra("uid", UID);
            startActivity(in);

            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }
        // The scheme tab opens Directory_Notification at pos 2 with the full identity set.
        if (view.getId() == R.id.ll_offer) {

            img_scheme.setImageResource(R.drawable.mic_filled);
            scheme.setTextColor(getResources().getColor(R.color.blue_txt));
            img_feed.setImageResource(R.drawable.twitter_outlinned);
            feed.setTextColor(getResources().getColor(R.color.black));

            Intent in = new Intent(NewNotification.this, Directory_Notification.class);
            in.putExtra("uid", UID);
            in.putExtra("pin", PIN);
            in.putExtra("mid", MID);
            in.putExtra("from", "dir");
            in.putExtra("mobile", mobile);
            in.putExtra("admin", admin);
            in.putExtra("moderator",moderator);
            in.putExtra("aid", admin_id);
            in.putExtra("user_type", Sub_user);
            in.putExtra("sb_id", Sub_id);
            // The pos values sent to Directory_Notification from this class are: 0 for buzz and
            // slides, 1 for achievements, 2 for schemes, 3 for news and 4 for events.
            in.putExtra("pos", 2);
            // mobile and sub_mobile are set in onResume, which always runs before a tap can
            // arrive. "sub_mob" is added only when this user's number is in the sub-admin list.
            if (sub_mobile.contains(mobile.replace("+91", ""))) {
                int index = sub_mobile.indexOf(mobile.replace("+91", ""));
                sub_mob = mobile;
                Sub_user = sub_usertype.get(index);
                Sub_id = sub_id.get(index);
                in.putExtra("sub_mob", sub_mob);
            }
            startActivity(in);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }
        // The gallery tab receives only UID.
        if (view.getId() == R.id.ll_forum) {

            img_feed.setImageResource(R.drawable.twitter_outlinned);
            feed.setTextColor(getResources().getColor(R.color.black));
            img_gallery.setImageResource(R.drawable.gallery_filled);
            gallery.setTextColor(getResources().getColor(R.color.blue_txt));
            Intent in = new Intent(NewNotification.this, GalleryFolder.class);
            in.putExtra("uid", UID);
            startActivity(in);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        // The feed tab opens TwitterWebView with no extras.
        if (view.getId() == R.id.ll_feed) {

            img_feed.setImageResource(R.drawable.twitter_filled);
            feed.setTextColor(getResources().getColor(R.color.blue_txt));
            Intent i=new Intent(NewNotification.this, TwitterWebView.class);
            startActivity(i);

            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }
        // The achievements tab opens Directory_Notification at pos 1 with only UID.
        if (view.getId() == R.id.ll_shops) {

            img_ach.setImageResource(R.drawable.achievement_blue);
            ach.setTextColor(getResources().getColor(R.color.blue_txt));
            Intent in = new Intent(NewNotification.this, Directory_Notification.class);
            in.putExtra("uid", UID);
            in.putExtra("pos", 1);
            startActivity(in);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }

        // The complaint screen gets MID and UID with an empty "from" value, unlike the "dir" value
        // used by the list tabs.
        if (view.getId() == R.id.ll_comp) {

            img_comp.setImageResource(R.drawable.forums);
            comp.setTextColor(getResources().getColor(R.color.blue_txt));
            Intent intent = new Intent(NewNotification.this, ComplaintActivity.class);
            intent.putExtra("mid", MID);
            intent.putExtra("from", "");
            intent.putExtra("uid", UID);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }
        // The MLA and CM fund tabs send only UID to their screens.
        if (view.getId() == R.id.ll_mla) {

            img_mla.setImageResource(R.drawable.mla_fund_blue);
            mla.setTextColor(getResources().getColor(R.color.blue_txt));
            Intent in = new Intent(NewNotification.this, MLAFund.class);
            in.putExtra("uid", UID);
            startActivity(in);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }
        if (view.getId() == R.id.ll_cm) {

            img_cm.setImageResource(R.drawable.healthcare_blue);
            cm.setTextColor(getResources().getColor(R.color.blue_txt));
            Intent in = new Intent(NewNotification.this, CMFund.class);
            in.putExtra("uid", UID);
            startActivity(in);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }
        // The leader tab opens Leaders with no extras, unlike the leader card, which sends
        // LeaderList to MainDetail.
        if (view.getId() == R.id.ll_leader) {

            img_leader.setImageResource(R.drawable.leader_blue);
            leader.setTextColor(getResources().getColor(R.color.blue_txt));
            Intent in = new Intent(NewNotification.this, Leaders.class);
            startActivity(in);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }
        // The news tab sends the same identity extras as the scheme tab, with pos 3.
        if (view.getId() == R.id.ll_news) {

            img_news.setImageResource(R.drawable.event_filled);
            news.setTextColor(getResources().getColor(R.color.blue_txt));
            Intent i = new Intent(NewNotification.this, Directory_Notification.class);
            i.putExtra("uid", UID);
            i.putExtra("pin", PIN);
            i.putExtra("mid", MID);
            i.putExtra("from", "dir");
            i.putExtra("mobile", mobile);
            i.putExtra("admin", admin);
            i.putExtra("moderator",moderator);
            i.putExtra("aid", admin_id);
            i.putExtra("user_type", Sub_user);
            i.putExtra("sb_id", Sub_id);
            i.putExtra("pos", 3);
            if (sub_mobile.contains(mobile.replace("+91", ""))) {
                int index = sub_mobile.indexOf(mobile.replace("+91", ""));
                sub_mob = mobile;
                Sub_user = sub_usertype.get(index);
                Sub_id = sub_id.get(index);
                i.putExtra("sub_mob", sub_mob);
            }
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        }
        // The event tab sends the same extras with pos 4.
        if (view.getId() == R.id.ll_event) {

            img_event.setImageResource(R.drawable.news_cal_blue);
            event.setTextColor(getResources().getColor(R.color.blue_txt));
            Intent in = new Intent(NewNotification.this, Directory_Notification.class);
            in.putExtra("uid", UID);
            in.putExtra("pin", PIN);
            in.putExtra("mid", MID);
            in.putExtra("from", "dir");
            in.putExtra("mobile", mobile);
            in.putExtra("admin", admin);
            in.putExtra("moderator",moderator);
            in.putExtra("aid", admin_id);
            in.putExtra("user_type", Sub_user);
            in.putExtra("sb_id", Sub_id);
            in.putExtra("pos", 4);
            if (sub_mobile.contains(mobile.replace("+91", ""))) {
                int index = sub_mobile.indexOf(mobile.replace("+91", ""));
                sub_mob = mobile;
                Sub_user = sub_usertype.get(index);
                Sub_id = sub_id.get(index);
                in.putExtra("sub_mob", sub_mob);
            }
            startActivity(in);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        // Same destination and extras as the event tab, but without changing any tab highlight.
        if (view.getId() == R.id.view_event) {

            Intent in = new Intent(NewNotification.this, Directory_Notification.class);
            in.putExtra("uid", UID);
            in.putExtra("pin", PIN);
            in.putExtra("mid", MID);
            in.putExtra("from", "dir");
            in.putExtra("mobile", mobile);
            in.putExtra("admin", admin);
            in.putExtra("moderator",moderator);
            in.putExtra("aid", admin_id);
            in.putExtra("user_type", Sub_user);
            in.putExtra("sb_id", Sub_id);
            in.putExtra("pos", 4);
            if (sub_mobile.contains(mobile.replace("+91", ""))) {
                int index = sub_mobile.indexOf(mobile.replace("+91", ""));
                sub_mob = mobile;
                Sub_user = sub_usertype.get(index);
                Sub_id = sub_id.get(index);
                in.putExtra("sub_mob", sub_mob);
            }
            startActivity(in);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        // Same as the news tab with pos 3, without changing any tab highlight.
        if (view.getId() == R.id.view_news) {

            Intent i = new Intent(NewNotification.this, Directory_Notification.class);
            i.putExtra("uid", UID);
            i.putExtra("pin", PIN);
            i.putExtra("mid", MID);
            i.putExtra("from", "dir");
            i.putExtra("mobile", mobile);
            i.putExtra("admin", admin);
            i.putExtra("moderator",moderator);
            i.putExtra("aid", admin_id);
            i.putExtra("user_type", Sub_user);
            i.putExtra("sb_id", Sub_id);
            i.putExtra("pos", 3);
            if (sub_mobile.contains(mobile.replace("+91", ""))) {
                int index = sub_mobile.indexOf(mobile.replace("+91", ""));
                sub_mob = mobile;
                Sub_user = sub_usertype.get(index);
                Sub_id = sub_id.get(index);
                // Putting "sb_id" again replaces the earlier extra with the value just looked up.
                i.putExtra("sb_id", Sub_id);
                i.putExtra("sub_mob", sub_mob);
            }
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Writes the alert JSON on a new thread, so the UI thread never waits for the disk. onCreate's
     * offline path reads the file back as a serialized String.
     */
    public void saveNotification(final String jsonData) {
        try {
            new Thread(new Runnable() {
                public void run() {
                    ObjectOutputStream output = null;
                    try {
                        // getDir creates the directory when it is missing, so the branch that
                        // writes the file is the one normally taken.
                        File dir = getApplicationContext().getDir("virtuosos",
                                Context.MODE_PRIVATE);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        } else {
                            File notification = new File(dir, "notification.bin");
                            // Each save opens the file fresh and replaces its earlier contents.
                            output = new ObjectOutputStream(new FileOutputStream(new File(String.valueOf(notification))));
                            // writeObject stores Java serialization of the String, not plain JSON
                            // text. The reader must use ObjectInputStream.readObject and cast the
                            // result to String, as onCreate does.
                            output.writeObject(jsonData);
                            output.flush();
                            output.close();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void fetchNotificationData() {
        JsonObjectRequest notificationReq = new JsonObjectRequest(Request.Method.GET, "http://news-api.example/json_news_new_api.php?" +
                "UID=" + UID + "&topic=alert", new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();

                try {
                    for (int j = 0; j < NewsListView.size(); j++) {
                        TextSliderView textSliderView = new TextSliderView(NewNotification.this);
                        final int finalI = j;
                        textSliderView
                                .image(NewsListView.get(j).getImage())
                                .description(NewsListView.get(j).getTitle())
                                .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                                .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                    @Override
                                    public void onSliderClick(BaseSliderView slider) {
                                        Intent intent = new Intent(NewNotification.this, Directory_Notification.class);
                                        intent.putExtra("pos1", finalI);
                                        System.out.println("--buzz pos-" + finalI);
                                        intent.putExtra("pos", 0);
                                        intent.putExtra("uid", UID);
                                        startActivity(intent);

                                    }
                                });

                        textSliderView.bundle(new Bundle());
                        textSliderView.getBundle().putString("extra", NewsListView.get(j).getTitle());
                        sliderLayout.addSlider(textSliderView);
                    }

                    sliderLayout.setPresetTransformer(SliderLayout.Transformer.Foreground2Background);
                    sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Top);

                    sliderLayout.setCustomAnimation(new DescriptionAnimation());
                    sliderLayout.setCurrentPosition(0, true);
                    sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
                    sliderLayout.setDuration(10000);
                    sliderLayout.movePrevPosition();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    if (cacheEntry == null) {
                        cacheEntry = new Cache.Entry();
                    }
                    final long cacheHitButRefreshed = 2 * 60 * 1000; // 2 minutes in milliseconds
                    final long cacheExpired = 15 * 24 * 60 * 60 * 1000; // 15 days in milliseconds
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

                    String jsonData = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    System.out.println("-jsonstring notif-" + jsonData);
                    JSONObject object_notification = new JSONObject(jsonData);
                    if (object_notification.has("ALERTS")) {
                        JSONArray array_notification = object_notification.getJSONArray("ALERTS");
                        System.out.println("--alert array-" + array_notification);
                        sliderLayout = (SliderLayout) findViewById(R.id.slideroneshop);
                        NewsListView = new ArrayList<NotificationModel>();
                        if (array_notification.length() > 0) {
                            for (int j = 0; j < array_notification.length(); j++) {
                                JSONObject jo = array_notification.getJSONObject(j);
                                String TAG_NOTIFICATION_TITLE = jo.optString("notification_title");
                                String TAG_NOTIFICATION_DESCRIPTION = jo.optString("notification_description");
                                String TAG_NOTIFICATION_TIME = jo.optString("notification_time");
                                JSONArray thumb = jo.optJSONArray("notification_thumbnail");
                                for (int k = 0; k < thumb.length(); k++) {
                                    try {
                                        slider_alert_image = thumb.optString(0);
                                        slider_alert_image = slider_alert_image.replace("_thumb", "");


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                NewsListView.add(new NotificationModel(TAG_NOTIFICATION_TITLE, TAG_NOTIFICATION_DESCRIPTION, TAG_NOTIFICATION_TIME,
                                        slider_alert_image));
                                System.out.println("-alert title-" + TAG_NOTIFICATION_TITLE);
                            }
                        }
                    }

                    return com.android.volley.Response.success(object_notification,
                            cacheEntry);
                } catch (UnsupportedEncodingException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                } catch (JSONException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                }
            }
        };
        notificationReq.setRetryPolicy(new DefaultRetryPolicy(3000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ZoomableApplication.getInstance().addToRequestQueue(notificationReq);
    }


    /**
     * Requests topic "news". parseNetworkResponse builds generalNewsListView on a Volley worker
     * thread, and onResponse then binds the first item's title and image on the main thread.
     */
    private void fetchNewsData() {
        JsonObjectRequest notificationReq = new JsonObjectRequest(Request.Method.GET, "http://news-api.example/json_news_new_api.php?" +
                "UID=" + UID + "&topic=news", new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Any one of the feed responses is enough to close the loading dialog.
                dialog.dismiss();
                System.out.println("--rssww notif-" + response);

                try {
                    // An empty news list throws IndexOutOfBoundsException at get(0). The catch
                    // below absorbs it, so txt1 and news_img1 keep their layout content.
                    txt1.setText(generalNewsListView.get(0).getTitle());

                    Glide.with(NewNotification.this)
                            .load(generalNewsListView.get(0).getImage())
                            .into(news_img1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Cache headers from the server are parsed first, but the TTL values are
                    // overwritten below, so they do not control expiry.
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    if (cacheEntry == null) {
                        cacheEntry = new Cache.Entry();
                    }
                    final long cacheHitButRefreshed = 2 * 60 * 1000; // 2 minutes in milliseconds
                    final long cacheExpired = 15 * 24 * 60 * 60 * 1000; // 15 days in milliseconds
                    // With now = t, the soft TTL is t + 120000 ms and the hard TTL is t +
                    // 1296000000 ms. 15 days in milliseconds still fits in an int, so the product
                    // does not overflow.
                    long now = System.currentTimeMillis();
                    final long softExpire = now + cacheHitButRefreshed;
                    final long ttl = now + cacheExpired;
                    // Volley serves this entry straight from cache until the soft TTL passes.
                    // Until the hard TTL it serves the cached copy and also refreshes it from the
                    // network, and after that it always goes to the network.
                    cacheEntry.data = response.data;
                    cacheEntry.softTtl = softExpire;
                    cacheEntry.ttl = ttl;
                    String headerValue;
                    // The Date and Last-Modified headers are copied into the entry so Volley can
                    // send conditional requests when the entry is refreshed.
                    headerValue = response.headers.get("Date");
                    if (headerValue != null) {
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    headerValue = response.headers.get("Last-Modified");
                    if (headerValue != null) {
                        cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    cacheEntry.responseHeaders = response.headers;

                    // The body is decoded with the charset named in Content-Type. If that header
                    // names none, parseCharset falls back to ISO-8859-1.
                    String jsonData = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    System.out.println("-jsonstring notif-" + jsonData);
                    JSONObject object_notification = new JSONObject(jsonData);
                    // A reply without a NEWS key leaves the previous generalNewsListView in place.
                    if (object_notification.has("NEWS")) {
                        JSONArray array = object_notification.getJSONArray("NEWS");
                        generalNewsListView = new ArrayList<NotificationModel>();
                        if (array.length() > 0) {
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject jo = array.getJSONObject(j);
                                String TAG_NOTIFICATION_TITLE = jo.optString("notification_title");
                                String TAG_NOTIFICATION_TIME = jo.optString("notification_time");
                                String TAG_NOTIFICATION_THUMBNIAL = jo.optString("notification_thumbnail");
                                // "_thumb" is removed from the thumbnail URL to get the full
                                // image, for example "n1_thumb.png" becomes "n1.png".
                                slider_news_image=TAG_NOTIFICATION_THUMBNIAL.replace("_thumb","");
                                String TAG_NOTIFICATION_DESCRIPTION = jo.optString("notification_description");
                                String TAG_NOTIFICATION_URL = jo.optString("notification_url");
                                String TAG_NEWS_SOURCE = jo.optString("source");
                                String TAG_NEWS_SOURCE_URL = jo.optString("source_url");

                                // Uses the six-argument model form with the source name and source
                                // URL.
                                generalNewsListView.add(new NotificationModel(TAG_NOTIFICATION_TITLE, TAG_NOTIFICATION_DESCRIPTION, TAG_NOTIFICATION_TIME,
                                        slider_news_image, TAG_NEWS_SOURCE, TAG_NEWS_SOURCE_URL));
                            }
                        }


                    }

                    // The parsed object is returned together with the custom cache entry, so both
                    // the delivered JSON and the cached bytes come from this single parse.
                    return com.android.volley.Response.success(object_notification,
                            cacheEntry);
                } catch (UnsupportedEncodingException e) {
                    // An unknown charset or a JSON error turns the response into a ParseError,
                    // which reaches the empty error listener.
                    return com.android.volley.Response.error(new ParseError(e));
                } catch (JSONException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                }
            }
        };
        // A 3000 ms timeout with 0 retries means one attempt of about 3 seconds before the error
        // listener fires.
        notificationReq.setRetryPolicy(new DefaultRetryPolicy(3000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes into the shared Volley queue provided by ZoomableApplication.
        ZoomableApplication.getInstance().addToRequestQueue(notificationReq);
    }

    /**
     * Same flow as fetchNewsData for topic "event": the worker thread fills EventListView, then
     * the first event is shown in txt2 and news_img2.
     */
    private void fetchEventData() {
        JsonObjectRequest notificationReq = new JsonObjectRequest(Request.Method.GET, "http://news-api.example/json_news_new_api.php?" +
                "UID=" + UID + "&topic=event", new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();

                System.out.println("--rssww notif-" + response);

                try {

                    // As with news, an empty event list makes get(0) throw, and the catch leaves
                    // the tile unchanged.
                    txt2.setText(EventListView.get(0).getTitle());

                    Glide.with(NewNotification.this)
                            .load(EventListView.get(0).getImage())
                            .into(news_img2);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    if (cacheEntry == null) {
                        cacheEntry = new Cache.Entry();
                    }
                    final long cacheHitButRefreshed = 2 * 60 * 1000; // 2 minutes in milliseconds
                    final long cacheExpired = 15 * 24 * 60 * 60 * 1000; // 15 days in milliseconds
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

                    String jsonData = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    System.out.println("-jsonstring notif-" + jsonData);
                    JSONObject object_notification = new JSONObject(jsonData);
                    // Only a reply with an EVENT key replaces EventListView.
                    if (object_notification.has("EVENT")) {
                        JSONArray array = object_notification.getJSONArray("EVENT");
                        EventListView = new ArrayList<NotificationModel>();
                        if (array.length() > 0) {
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject jo = array.getJSONObject(j);
                                String TAG_NOTIFICATION_TITLE = jo.optString("notification_title");
                                String TAG_NOTIFICATION_DESCRIPTION = jo.optString("notification_description");
                                String TAG_NOTIFICATION_TIME = jo.optString("notification_time");
                                String TAG_DIR_NAME = jo.optString("directory_name");
                                // The "_thumb" suffix is removed from the event thumbnail here in
                                // the same way as for news.
                                String TAG_NOTIFICATION_THUMBNIAL = jo.optString("notification_thumbnail").replace("_thumb", "");

                                String TAG_EVENT_DATE = jo.optString("event_date");
                                String TAG_EVENT_TODATE = jo.optString("event_to_date");
                                String TAG_EVENT_VENUE = jo.optString("event_venue");
                                String Events_DIR_ID = jo.optString("directory_id");
                                String Events_ID = jo.optString("notification_id");

                                // Uses the nine-argument model form: title, description, directory
                                // name, time, image, start date, venue, notification id and end
                                // date. The directory id read above is not passed in.
                                EventListView.add(new NotificationModel(TAG_NOTIFICATION_TITLE, TAG_NOTIFICATION_DESCRIPTION, TAG_DIR_NAME, TAG_NOTIFICATION_TIME,
                                        TAG_NOTIFICATION_THUMBNIAL, TAG_EVENT_DATE, TAG_EVENT_VENUE, Events_ID, TAG_EVENT_TODATE));
                            }
                        }


                    }

                    return com.android.volley.Response.success(object_notification,
                            cacheEntry);
                } catch (UnsupportedEncodingException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                } catch (JSONException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                }
            }
        };
        // One attempt with a 3000 ms timeout and no retry.
        notificationReq.setRetryPolicy(new DefaultRetryPolicy(3000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ZoomableApplication.getInstance().addToRequestQueue(notificationReq);
    }


    /**
     * Loads the poll list for this MID. The raw body is saved to survey.bin, and the first
     * question screen state is derived from "All Poll".
     */
    private void fetchData() {
        JsonObjectRequest reportsReq = new JsonObjectRequest(Request.Method.GET, Url_survey,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dialog.dismiss();
                        try {

                            // This exact "response" text means there is no poll: the question area
                            // shows a placeholder and the survey button is hidden.
                            if (response.optString("response").equals("Poll Not Found")) {
                                sur_ques.setText("No Survey...");
                                survey.setVisibility(View.GONE);
                            } else {

                                survey.setVisibility(View.VISIBLE);
                                String question = "";

                                JSONArray array1 = response.optJSONArray("All Poll");
                                // The "submitted" flag sits at element 0 of "All Poll". A value of
                                // "yes" changes the button label to the see-result text.
                                String submitted = array1.optJSONObject(0).optString("submitted");
                                System.out.println("-subm-" + submitted);
                                if (submitted.equals("yes")) {
                                    survey.setText(getString(R.string.see_result));

                                }

                                // Poll questions start at index 2 of "All Poll"
                                for (int p = 2; p < array1.length(); p++) {
                                    // Each poll element is handled inside its own try, so one
                                    // malformed element is skipped and the others are still read.
                                    try {
                                        JSONArray array2 = array1.optJSONObject(p).optJSONArray("Citizen Poll");


                                        // Every question overwrites sur_ques, so the text left on
                                        // screen is the last question of the last "Citizen Poll"
                                        // array.
                                        for (int j = 0; j < array2.length(); j++) {
                                            question = array2.optJSONObject(j).optString("Question");


                                            sur_ques.setText(question);


                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    if (cacheEntry == null) {
                        cacheEntry = new Cache.Entry();
                    }
                    final long cacheHitButRefreshed = 6 * 1000; // 6 seconds in milliseconds
                    final long cacheExpired = 15 * 24 * 60 * 60 * 1000; // 15 days in milliseconds
                    long now = System.currentTimeMillis();
                    // The soft TTL here is only 6000 ms, so after 6 seconds a cached poll is
                    // refreshed from the network, far sooner than the 2 minutes used for the
                    // feeds.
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

                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    System.out.println("-jsonstring survey-" + jsonString);
                    // The raw body is saved before it is parsed, so even a body that fails JSON
                    // parsing is written to survey.bin.
                    savesurvey(jsonString);
                    return com.android.volley.Response.success(new JSONObject(jsonString),
                            cacheEntry);
                } catch (UnsupportedEncodingException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                } catch (JSONException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                }
            }
        };
        // The poll and leader requests allow 30000 ms, ten times the feed timeout, still with no
        // retry.
        reportsReq.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ZoomableApplication.getInstance().addToRequestQueue(reportsReq);
    }


    /**
     * Works like saveNotification but writes to survey.bin in the same private directory,
     * serialized as a Java String.
     */
    public void savesurvey(final String jsonData) {
        try {
            new Thread(new Runnable() {
                public void run() {
                    System.out.println("-survey save-");

                    ObjectOutputStream output = null;
                    try {
                        File dir = getApplicationContext().getDir("virtuosos",
                                Context.MODE_PRIVATE);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        } else {
                            File notification = new File(dir, "survey.bin");

                            output = new ObjectOutputStream(new FileOutputStream(new File(String.valueOf(notification))));
                            output.writeObject(jsonData);
                            output.flush();
                            output.close();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests topic "leader". Unlike the news and event feeds, parsing into models and binding
     * both happen in onResponse on the main thread.
     */
    private void fetchleaderData() {
        JsonObjectRequest notificationReq = new JsonObjectRequest(Request.Method.GET, "http://news-api.example/json_news_new_api.php?" +
                "UID=" + UID + "&topic=leader", new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();

                try {
                    // A reply without LEADER, or with an empty array, leaves the leader card as
                    // laid out.
                    if (response.has("LEADER")) {
                        JSONArray jarray = response.getJSONArray("LEADER");
                        if (jarray.length() > 0) {
                            for (int i = 0; i < jarray.length(); i++) {

                                JSONObject jo = jarray.getJSONObject(0);
                                leader_til = jo.optString("notification_title");
                                String TAG_NOTIFICATION_DESCRIPTION = jo.optString("notification_description");
                                String TAG_NOTIFICATION_TIME = jo.optString("notification_time");
                                String TAG_DIR_NAME = jo.optString("directory_name");
                                String TAG_NOTIFICATION_THUMBNIAL = jo.optString("notification_thumbnail").replace("_thumb", "");
                                // Every pass appends to LeaderList, and that list is what the
                                // leader card later sends to MainDetail.
                                LeaderList.add(new NotificationModel(leader_til, TAG_NOTIFICATION_DESCRIPTION,
                                        TAG_NOTIFICATION_TIME, TAG_NOTIFICATION_THUMBNIAL));

                                // Html.fromHtml renders any HTML markup in the title as styled
                                // text instead of raw tags.
                                leader_title.setText(Html.fromHtml(leader_til));
                                // The image is center-cropped into leader_img. While it loads, the
                                // loading GIF is shown as a thumbnail request at half resolution.
                                Glide.with(NewNotification.this)
                                        .load(TAG_NOTIFICATION_THUMBNIAL)
                                        .apply(new RequestOptions().centerCrop())
                                        .thumbnail(Glide.with(getApplicationContext()).load(R.drawable.loading_gif).thumbnail(0.5f))
                                        .into(leader_img);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Same custom caching as the news and event feeds: 2-minute soft TTL and
                    // 15-day hard TTL.
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    if (cacheEntry == null) {
                        cacheEntry = new Cache.Entry();
                    }
                    final long cacheHitButRefreshed = 2 * 60 * 1000; // 2 minutes in milliseconds
                    final long cacheExpired = 15 * 24 * 60 * 60 * 1000; // 15 days in milliseconds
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

                    String jsonData = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    System.out.println("-jsonstring leader-" + jsonData);
                    // Here the parse step only converts the body to JSON. Building the leader
                    // models waits for onResponse.
                    return com.android.volley.Response.success(new JSONObject(jsonData),
                            cacheEntry);
                } catch (UnsupportedEncodingException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                } catch (JSONException e) {
                    return com.android.volley.Response.error(new ParseError(e));
                }
            }
        };
        notificationReq.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ZoomableApplication.getInstance().addToRequestQueue(notificationReq);
    }

    //For Version
    private void getVersion() {
        // Runs on the thread started in onCreate. The HTTP call blocks, and only the dialog work
        // is posted to the UI thread.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("http://apps-portal.example/portal/mobile_api/mobile_app_version_new.php?app_type=demo-connect");
        // The list stays empty, so the POST carries an empty form body and the app type travels
        // only in the query string.
        List nameValuePairs = new ArrayList(2);
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // Any network failure lands in the outer catch, and no dialog is shown.
            HttpResponse response = httpClient.execute(httpPost);
            Log.d("Http Get Response:", response.toString());
            InputStream is = response.getEntity().getContent();

            // The whole response stream is read into a string before the UI thread parses it.
            final String versionBody = Utility.convertStreamToString(is);

            System.out.println("--ss---version" + versionBody);

            // The installed version string is read through Utility, using this activity as the
            // context.
            final String ver = Utility.getAppVersion(this);
            System.out.println("--version stored--" + ver);
            // AlertDialog must be built and shown on the UI thread, so the comparison and the
            // dialog run inside runOnUiThread.
            runOnUiThread(new Runnable() {

                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(versionBody);
                        // The prompt appears whenever the strings differ, in either direction:
                        // server "2.1" against installed "2.0" prompts, and so does "1.9". A
                        // missing "version" key throws and shows nothing.
                        if (!jsonObject.getString("version").equals(ver)) {
                            new AlertDialog.Builder(NewNotification.this)
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setTitle("Update available")
                                    .setMessage("An update for Public-Connect is available on Play Store.")
                                    .setNegativeButton("Not Now", new DialogInterface.OnClickListener() {

                                        // "Not Now" only cancels the dialog. Because the check
                                        // runs again in every onCreate, the prompt returns on the
                                        // next launch of this screen.
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    })
                                    .setPositiveButton("Update now", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            // "Update now" opens the app's store listing through a
                                            // standard ACTION_VIEW intent, which the system routes
                                            // to the store app or a browser.
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.norrerio.publicconnect"));
                                            startActivity(intent);
                                        }
                                    })
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
