/*
 * Shows one directory's member list, built from records cached in per-directory SharedPreferences.
 * Around the list it adds search filtering, swipe actions to call or save a contact, and
 * multi-select actions that send SMS, send e-mail or save contacts. onCreate reads intent extras
 * and stored strings, sets the visibility of drawer items, the footer and the chat button from
 * role and offer flags, and then either asks the user to pick four display columns or calls
 * make_list directly. make_list fills a set of parallel lists that the adapter, the search filter
 * and the swipe and selection handlers all read, and text_sort_index maps each visible row back to
 * those lists. onResume refreshes notification counts, shows a one-time policy dialog whose
 * acceptance is posted to the server, and wires the footer tabs to other screens.
 */
package com.norrerio.publicconnect;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norrerio.publicconnect.NearBy.zoomImage.ZoomableApplication;
import com.norrerio.publicconnect.chat.ChatActivity;
import com.norrerio.publicconnect.chat.ChatScreen;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnItemClickListener for the grouping-options dialog list (see onItemClick) and
 * LoadAsyncTask.OnCompleteAsyncTask so that a directory refresh started from the menu ends in
 * asyncResult. Most list fields are parallel: the same index refers to the same member in every
 * list once make_list has run.
 */
public class mainlist_activity extends AppCompatActivity implements AdapterView.OnItemClickListener, LoadAsyncTask.OnCompleteAsyncTask {
    /**
     * Id of the current user's own record, taken from the first token of the stored midval string
     * in onCreate. It is sent as "id", "aid" or "mid" to the screens this activity starts.
     */
    private String MID;
    private String PIN;
    /**
     * Directory id from the "UID" extra. It is part of the policy preference key, the profile
     * photo path, the server requests and several menu-visibility checks.
     */
    private String UID;
    /**
     * Record 0 of the records file, whose '#'-separated tokens are the column labels. Label k
     * names token k of every member record, so make_list and the column picker use the same
     * indices for both.
     */
    private String RecordLabel;
    /**
     * Shown in place of the list when a search matches no row.
     */
    private TextView NoMatchFound;
    /**
     * Preference keys: E_SORT_NAME holds the '#'-joined grouping options, E_RECORD plus an id is
     * the key of each stored record, MID_VALUE holds the '#'-joined record ids, and OFFER_MENU
     * holds the footer flag.
     */
    private final String E_SORT_NAME="sortname";
    private final String E_RECORD="record";
    private final String MID_VALUE="midval";
    private final String OFFER_MENU="offer";
    /**
     * Single slot shared by whichever dialog was opened last: the grouping list, the refresh
     * loader or the column picker. onItemClick dismisses whatever this slot holds when a grouping
     * option is tapped.
     */
    private Dialog dialog;
    /**
     * Length of the current search text. onQueryTextChange skips rows whose first column is
     * shorter than this length.
     */
    private int textlength = 0;
    public static final String CONTINUE_METHOD = "continue_method";
    /**
     * Directory name from the "APP_Name" extra. It prefixes every per-directory preference file
     * and key used here, so two directories never share records or column choices.
     */
    public String List_Name="";
    final Context context=this;
    /**
     * Grouping options read from the sorting preference file. It is refilled both when the chips
     * are built and when the grouping dialog opens.
     */
    public String[] sort_options;
    private String APP_Category;
    /**
     * Maps a visible row position to an index into the parallel lists. make_list fills it with
     * 0..n-1, and search refills it with the indices of the matching rows, so swipe and
     * multi-select handlers reach the right phone, e-mail and record id through it.
     */
    private ArrayList<Integer> text_sort_index= new ArrayList<Integer>();
    /**
     * Record ids in sorted order. Row clicks and the add-contact actions use it to fetch the full
     * record string from rec.
     */
    private ArrayList<String>  text_sort_Record= new ArrayList<String>();
    /**
     * Phone and e-mail values in sorted order, read through text_sort_index by the call, SMS and
     * e-mail actions.
     */
    private ArrayList<String> array_phoneno = new ArrayList<String>();
    private ArrayList<String> array_email = new ArrayList<String>();
    /**
     * Scratch list of '#'-joined rows built by make_list. The rows are sorted as whole strings
     * before they are split back into the column lists.
     */
    private  ArrayList<String> combine_list = new ArrayList<String>();
    /**
     * Four display columns, the hide flags, the record ids and the image names. All are filled
     * together by make_list and handed to MainListAdapter in that order.
     */
    private  ArrayList<String> ListLabel1 = new ArrayList<String>();
    private  ArrayList<String> ListLabel2 = new ArrayList<String>();
    private  ArrayList<String> ListLabel3 = new ArrayList<String>();
    private  ArrayList<String> ListLabel4= new ArrayList<String>();
    private  ArrayList<String> HideList = new ArrayList<String>();
    private  ArrayList<String> UserProfile_IDs = new ArrayList<String>();
    private  ArrayList<String> images = new ArrayList<String>();
    private MainListAdapter listAdapter;
    private SwipeMenuListView myContactListView;
    /**
     * List position from the "Position" extra. It is only forwarded to the screens started from
     * here.
     */
    private int mListPosition;
    /**
     * Raw record string of the current user, assigned by make_list when it meets the first id of
     * midval. It stays empty until make_list has run.
     */
    private String MyRecord="";
//---------------------Offer----------------------------
    private SharedPreferences offerPref;
    /**
     * Offer flag for this directory. With '#' removed, "No" or "NO" hides the footer tabs and
     * shows the chat button; any other value, including an empty one, keeps the footer.
     */
    String offer;
    private final String Subadmin_LIST_SHAREDPREF="subadminlist";
    private final String SubAdmin="subadmin";
    private SharedPreferences SubAdminPref;
    /**
     * Sub-admin flag for this directory, compared against "#YES" and "#NO" when deciding whether
     * admin menu items show.
     */
    String st_subadmin;
    /**
     * Single-slot arrays holding the first '#'-token of the stored mobile, pin and uid strings.
     * List_mobile_Array and list_uid are what a refresh passes to LoadAsyncTask.
     */
    private String[] List_mobile_Array = new String[1];
    private String[] List_pin_Array=new String[1];
    private String[] List_uid_Array=new String[1];
    String[] list_uid = new String[1];
    private final String APP_LIST_SHAREDPREF="applist";
    private final String UID_VALUE="uidval";
    private SharedPreferences myPrefs;
    private final String SUB_ADMIN_ID="subadmin_id";
    private final String Offer_LIST_SHAREDPREF="offerlist";
//---------------------Subsdirectory Check-------------------
    String subdir_check;
    String subdir_url;
    String subdir_id;
//----------------Spinner Sort Option------------------------
    private ListView sortoptionsLv;
//---------------Admin--------------------------------------
    String admin;
    String moderator;
//-----------------Local  Storage--------------------------------------
    private SharedPreferences rec;
    /**
     * '#'-joined label indices the user chose for the four display columns. An empty value means
     * no choice has been saved yet, which triggers the mandatory picker in onCreate.
     */
    private String mSelectColumnName;
//------------------ActionBar fields-------------------------------------
    private TextView txtName,txtState,txtDistrict;
    MediaPlayer mp;
    /**
     * Stored MOBILE string split on '#'. Index 1 is used everywhere as the user's own phone
     * number, so the stored value must split into at least two parts.
     */
    String[] mobileArray;
//--------------------------------------------------------
    private ImageLoader mImageLoader;
    private DisplayImageOptions display_image_option;
    private View navHeader;
    String cap;
    String admin_id;
//----------tOOLBAR---------------------------
    Toolbar mToolbar;
    ImageView dot,img_nav;
    TextView title;
    TextView txt_view;
    TextView offers;
    TextView shop;
// ---------------Bottom Navigation Footer---------------------
    LinearLayout ll_footer;
    TextView home;
    TextView forum;
    TextView feed;
    RelativeLayout ll_list;
    private TextView mNotificationTextView;
    ImageView img_home;
    ImageView img_off;
    ImageView img_shop;
    ImageView img_forum;
    ImageView img_feed;
    String user_name;
    String subAdmin_id;
    String subAdmin_mobile;
    /**
     * Parallel lists built from the stored sub-admin JSON: entry j of each list describes the same
     * sub-admin.
     */
    ArrayList<String> sub_mobile;
    ArrayList<String> sub_usertype;
    ArrayList<String> sub_id;
    SharedPreferences subadmin_array;
    /**
     * The current user's sub-admin details. They are set whenever the user's mobile is found in
     * sub_mobile and are forwarded to admin and notification screens.
     */
    String sub_mob;
    String Sub_user;
    String Sub_id;
    private RecyclerView.LayoutManager mLayoutManager;
    RecyclerView recyclerView;
    FloatingActionButton add;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    SharedPreferences subadmin_id;
    String[] List_subadmin_id;
    LinearLayout ll;
    LinearLayout ll_shop,ll_offer,ll_home,ll_forum;
    /**
     * Receiver for push-count broadcasts. onResume builds a new one each time and registers it
     * locally, and onPause unregisters it, so registration and removal always refer to the same
     * object.
     */
    android.content.BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Receiver for contact-image responses, registered in onCreate and unregistered in onDestroy.
     */
    private MyWebRequestReceiver receiver;
    TextView fab_count;
    private ProgressBar progress_bar;
    LinearLayout ll_feed;
private Animation mEnterAnimation;
    private Animation mExitAnimation;
/**
 * Checkbox states of the policy dialog; its accept button is enabled only while both are true.
 */
Boolean b_terms=false,b_policy=false;
    /**
     * Builds the two swipe actions for each row. Their order fixes the index that onMenuItemClick
     * receives: 0 for the call item, 1 for the add-contact item.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {

        // Called for each row's swipe menu. Adding the items in a different order would swap what
        // the two swipe buttons do.
        @Override
        public void create(SwipeMenu menu) {

            // create "call" item
            SwipeMenuItem item = new SwipeMenuItem(
                    getApplicationContext());
            // set item background
            item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));

            // set item width
            item.setWidth(256);
            // set a icon
            item.setIcon(R.drawable.ic_action_call);
            // add to menu
            menu.addMenuItem(item);


            // Second swipe item, index 1, which opens the contact-insert screen.
            SwipeMenuItem item1 = new SwipeMenuItem(
                    getApplicationContext());
            // set item background
            item1.setBackground(new ColorDrawable(Color.DKGRAY));
            // set item width
            item1.setWidth(256);
            // set a icon
            item1.setIcon(R.drawable.ic_action_add_person_48);

            // add to menu
            menu.addMenuItem(item1);

        }
    };
    public static final int OVERLAY_METHOD = 1;
    public static final int OVERLAY_LISTENER_METHOD = 2;
    private int mChosenContinueMethod;
    /**
     * True between onResume and onPause. It is static and public, so it can be read without an
     * instance of this activity.
     */
    public static Boolean isResumedMain = false;
    /**
     * Label positions forwarded to ViewContact_activity. They default to 4 and 5 and are replaced
     * by fetchDetail when the server names two labels found in RecordLabel.
     */
    int index1=4, index2=5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainlist);
         /* Global search bar on the top of activity*/
        mToolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(mToolbar);
        // Shows only the custom action-bar view, which is inflated from custom_action.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_action);
        myPrefs=getSharedPreferences(APP_LIST_SHAREDPREF,Context.MODE_PRIVATE);
        mp= MediaPlayer.create(this,R.raw.notification);
        // MOBILE is stored as '#'-separated parts. String.split keeps a leading empty element when
        // the string starts with '#', so mobileArray's positions need not match the tokenizer's
        // array built from the same string.
        String mobile=myPrefs.getString("MOBILE", "");
        StringTokenizer stmobile=new StringTokenizer(mobile,"#");
        mobileArray = mobile.split("#");
        List_mobile_Array[0]=stmobile.toArray()[0];
        String pin=myPrefs.getString("PIN", "");
        StringTokenizer stpin=new StringTokenizer(pin,"#");
        List_pin_Array[0]=stpin.toArray()[0];
        String UID_liststr=myPrefs.getString(UID_VALUE, "");
         add=(FloatingActionButton)findViewById(R.id.fab);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navHeader = navigationView.getHeaderView(0);
        txtName = (TextView) navHeader.findViewById(R.id.nav_name);
        txtState = (TextView) navHeader.findViewById(R.id.nav_state);
        txtDistrict = (TextView) navHeader.findViewById(R.id.nav_mobile);
        img_nav = (ImageView) navHeader.findViewById(R.id.img_profile);

        // The toggle ties the toolbar's menu button to the drawer. syncState makes the icon match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        mImageLoader = Utility.initializeImageLoader(this);
        display_image_option = Utility.displayImageOption();

        // Only the first uid token is kept. The refresh task is given list_uid, which is filled
        // from the intent below.
        StringTokenizer stuid=new StringTokenizer(UID_liststr,"#");
        List_uid_Array[0]=stuid.toArray()[0];
       ll=(LinearLayout)findViewById(R.id.ll);
        ll_feed=(LinearLayout)findViewById(R.id.ll_feed);
        ll.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        dot = (ImageView) findViewById(R.id.admin_dot);
        title = (TextView) findViewById(R.id.title_name);
        offers = (TextView) findViewById(R.id.textoffers);
        shop = (TextView) findViewById(R.id.textshop);
        home = (TextView) findViewById(R.id.txt_home);
        forum = (TextView) findViewById(R.id.textforum);
        feed = (TextView) findViewById(R.id.textfeed);
        img_home = (ImageView) findViewById(R.id.img_home);
        img_off = (ImageView) findViewById(R.id.img_off);
        img_shop = (ImageView) findViewById(R.id.img_shop);
        img_forum = (ImageView) findViewById(R.id.img_forum);
        img_feed = (ImageView) findViewById(R.id.img_feed);
        ll_home = (LinearLayout) findViewById(R.id.ll_home);
        ll_offer =(LinearLayout)findViewById(R.id.ll_offer);
        ll_shop = (LinearLayout)findViewById(R.id.ll_shops);
        ll_forum = (LinearLayout)findViewById(R.id.ll_forum);
        ll_footer = (LinearLayout) findViewById(R.id.ll_footer);
        ll_list = (RelativeLayout) findViewById(R.id.ll_list);
        mNotificationTextView = (TextView) findViewById(R.id.notification_count_buzz);
        fab_count = (TextView) findViewById(R.id.fab_count);
        // The feed tab starts outlined and is filled only while its screen is being opened.
        // onResume sets it back to outlined.
        img_feed.setImageResource(R.drawable.twitter_outlinned);
        feed.setTextColor(getResources().getColor(R.color.black));
// Opens the feed web view and marks the feed tab as active.
ll_feed.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        img_feed.setImageResource(R.drawable.twitter_filled);
        feed.setTextColor(getResources().getColor(R.color.blue_txt));
        Intent in = new Intent(mainlist_activity.this, TwitterWebView.class);
        startActivity(in);
    }
});
        // Reads the launch extras. The later string comparisons call methods on List_Name, UID,
        // admin and moderator, so each of these extras must be present.
        Intent in = getIntent();
        List_Name=in.getStringExtra("APP_Name");
        APP_Category=in.getStringExtra("APP_Category");
        UID=in.getStringExtra("UID");
        PIN=in.getStringExtra("pin");
        // Offer and sub-admin flags live in files named after the directory, e.g. "offerlist" +
        // List_Name.
        offerPref=getSharedPreferences(Offer_LIST_SHAREDPREF+List_Name,Context.MODE_PRIVATE);
        offer=offerPref.getString(OFFER_MENU,"");
        SubAdminPref=getSharedPreferences(Subadmin_LIST_SHAREDPREF+List_Name,Context.MODE_PRIVATE);
        st_subadmin=SubAdminPref.getString(SubAdmin,"");
        // Example: a stored "#No" becomes "No" and hides the footer. "#Yes" or an empty value
        // falls to the else branch and keeps the footer with the chat button hidden.
        if(offer.replace("#","").equals("No")){
            ll_footer.setVisibility(View.GONE);
            add.setVisibility(View.VISIBLE);
        }
        else if(offer.replace("#","").equals("NO")){
            ll_footer.setVisibility(View.GONE);
            add.setVisibility(View.VISIBLE);
        }
        else {
            ll_footer.setVisibility(View.VISIBLE);
            add.setVisibility(View.GONE);
        }
        // The refresh task receives this single-slot array holding the intent's UID.
        list_uid[0]=UID;
        mListPosition=in.getIntExtra("Position",0);
        subdir_check = in.getStringExtra("subcheck");
        subdir_url = in.getStringExtra("suburl");
        subdir_id = in.getStringExtra("subid");
        admin=in.getStringExtra("admin");
        System.out.println("--admin in main-" + admin);
        moderator=in.getStringExtra("moderator");
        System.out.println("--moderator in main-" + moderator);
        admin_id=in.getStringExtra("adminid");
        System.out.println("--adminid in main-"+admin_id);
        myContactListView = (SwipeMenuListView) findViewById(R.id.myListView);
        // One directory name gets a shorter title; every other name is shown as it is.
        if(List_Name.equals("Sample Residency Township")){
            title.setText("SR Township");
        }
        else {
            title.setText(List_Name);
        }
        // Every record lookup in this class goes through this per-directory file.
        rec=getSharedPreferences(List_Name+"_records",Context.MODE_PRIVATE);
        String midstr=rec.getString(MID_VALUE, "");
         txt_view =(TextView)findViewById(R.id.txt_viewby);

        // If nothing is stored, the default "null" is not a JSON array, so the JSONArray
        // constructor throws, the catch prints the error, and the three sub-admin lists stay
        // empty.
        subadmin_array = getSharedPreferences(List_Name + "_subAdminArray", Context.MODE_PRIVATE);
        String Array = subadmin_array.getString("subadmin_idArray", "null");
        sub_mobile = new ArrayList<String>();
        sub_usertype = new ArrayList<String>();
        sub_id = new ArrayList<String>();
        try {
            JSONArray array1 = new JSONArray(Array);

            // Each array element yields a user type, an id and a mobile, added at the same index
            // of the three lists.
            for (int j = 0; j < array1.length(); j++) {
                user_name = array1.optJSONObject(j).optString("user_type");
                subAdmin_id = array1.optJSONObject(j).optString("subAdmin_id");
                subAdmin_mobile = array1.optJSONObject(j).optString("subAdmin_mobile");
                sub_mobile.add(subAdmin_mobile);
                sub_usertype.add(user_name);
                sub_id.add(subAdmin_id);
            }
            // The stored mobile has the "+91" prefix removed before lookup, so a sub-admin list
            // holding bare numbers still matches. On a match, the user type and id come from the
            // same index.
            if (sub_mobile.contains(mobileArray[1].replace("+91", ""))){
                int mobile_index = sub_mobile.indexOf(mobileArray[1].replace("+91", ""));
                Sub_user = sub_usertype.get(mobile_index);
                Sub_id = sub_id.get(mobile_index);
                System.out.println("--u-"+Sub_user+"--subid-"+Sub_id);

            }
        } catch (Exception e) {
        e.printStackTrace();
    }
        // Drawer items are fetched once here. Their visibility is then set by the offer flag, the
        // UID and the role checks below, in that order.
        Menu nav_Menu = navigationView.getMenu();
        MenuItem feedback = nav_Menu.findItem(R.id.feedback);
        MenuItem gallery = nav_Menu.findItem(R.id.gallery);
        MenuItem info = nav_Menu.findItem(R.id.info);
        MenuItem search = nav_Menu.findItem(R.id.search);
        feedback.setVisible(true);
        gallery.setVisible(false);
        info.setVisible(true);
        search.setVisible(false);
        MenuItem nav_dir = nav_Menu.findItem(R.id.dir);
        MenuItem nav_admin = nav_Menu.findItem(R.id.admin);
        MenuItem new_req = nav_Menu.findItem(R.id.new_req);
        MenuItem user = nav_Menu.findItem(R.id.user);
        MenuItem publish = nav_Menu.findItem(R.id.publish);
        MenuItem feed = nav_Menu.findItem(R.id.feedback);
        MenuItem nav_forum = nav_Menu.findItem(R.id.forum);
        MenuItem nav_bell = nav_Menu.findItem(R.id.bell);
        // The notification bell shows only when the footer is hidden, because with the footer
        // visible its home tab opens the same screens.
        if(offer.replace("#", "").equals("NO") || offer.replace("#","").equals("No")) {
            ll_footer.setVisibility(View.GONE);
            add.setVisibility(View.VISIBLE);
            nav_bell.setVisible(true);
        }else {
            nav_bell.setVisible(false);
        }
        nav_dir.setVisible(false);
        // The forum item is shown only for the directory whose UID is "210"; for other directories
        // its visibility is left unchanged.
        if (UID.equals("210")) {
            nav_forum.setVisible(true);
        }
        feed.setVisible(true);

        // Because && binds tighter than ||, the admin items are hidden whenever moderator is "N",
        // or when admin is "N", the sub-admin flag is "#NO" and moderator is "Y" all at once.
        if (admin.equals("N") && st_subadmin.equals("#NO") && moderator.equals("Y") || moderator.equals("N")) {
            nav_admin.setVisible(false);
            new_req.setVisible(false);
            user.setVisible(false);
            publish.setVisible(false);
        } else {
            // Admin items are shown here only when admin is "Y" and the sub-admin flag is "#YES".
            // Any other combination that skipped the branch above leaves their visibility
            // unchanged.
            if (admin.equals("Y") && st_subadmin.equals("#YES")) {
                nav_admin.setVisible(true);
                new_req.setVisible(true);
                user.setVisible(true);
                publish.setVisible(true);
                dot.setVisibility(View.VISIBLE);
            }
        }
        // Runs after the role checks, so a user whose mobile is in the sub-admin list always gets
        // the admin items and the dot, whatever admin and moderator say. This lookup is outside
        // any try, so mobileArray must have at least two parts.
        if (sub_mobile.contains(mobileArray[1].replace("+91", ""))) {
            int mobile_index = sub_mobile.indexOf(mobileArray[1].replace("+91", ""));
            Sub_user = sub_usertype.get(mobile_index);
            Sub_id = sub_id.get(mobile_index);
            nav_admin.setVisible(true);
            new_req.setVisible(true);
            user.setVisible(true);
            publish.setVisible(true);
            dot.setVisibility(View.VISIBLE);
        }

        // Handles drawer taps. It closes the drawer first, flips the item's checked state, and
        // then starts the matching screen or dialog. It always returns true.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                drawer.closeDrawers();
                if (menuItem.isChecked())
                    menuItem.setChecked(false);
                else menuItem.setChecked(true);
                switch (menuItem.getItemId()) {
                    // Opens the sub-directory page in a web view. The item itself is hidden above,
                    // so this case runs only if another path makes it visible.
                    case R.id.dir:
                        Intent intent1 = new Intent(mainlist_activity.this, Notification_WebView.class);
                        intent1.putExtra("notification_url", subdir_url + "?id=" + subdir_id);
                        startActivity(intent1);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        break;
                    // Opens the admin panel on tab 0. The user type and sub-admin id were set
                    // during onCreate's sub-admin lookup and stay null for non-sub-admins.
                    case R.id.admin:
                        Intent admin_intent = new Intent(mainlist_activity.this, AdminPanel.class);
                        admin_intent.putExtra("uid",UID);
                        admin_intent.putExtra("aid", admin_id);
                        admin_intent.putExtra("user_type", Sub_user);
                        admin_intent.putExtra("sb_id", Sub_id);
                        admin_intent.putExtra("moderator", moderator);
                        admin_intent.putExtra("pos",0);
                        startActivity(admin_intent);
                        break;

                    // Shares a fixed recommendation text through the system chooser, so the user
                    // picks the app to send it with.
                    case R.id.user_map:
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        i.putExtra(Intent.EXTRA_SUBJECT, R.string.app_name);
                        String sAux = "\nI am recommending this application, You can connect your group easily.\n\n";
                        sAux = sAux + "https://play.google.com/store/apps/details?id=com.norrerio.beconnect \n\n";
                        i.putExtra(Intent.EXTRA_TEXT, sAux);
                        startActivity(Intent.createChooser(i, "choose one"));
                        break;

                    case R.id.feedback:
                        Intent feedIntent = new Intent(mainlist_activity.this, FeedbackActivity.class);
                        feedIntent.putExtra("uid", UID);
                        feedIntent.putExtra("aid", MID);
                        startActivity(feedIntent);
                        break;
                    case R.id.gallery:
                        Intent galleryIntent = new Intent(mainlist_activity.this, GalleryFolder.class);
                        galleryIntent.putExtra("uid", UID);
                        startActivity(galleryIntent);
                        break;
                    case R.id.info:
                        Intent infoIntent = new Intent(mainlist_activity.this, AdminInfo.class);
                        infoIntent.putExtra("uid", UID);
                        infoIntent.putExtra("aid", MID);
                        infoIntent.putExtra("mobile",mobileArray[1]);
                        startActivity(infoIntent);
                        break;
                    // Lists the stored grouping options in a dialog. Row taps go to this
                    // activity's onItemClick, which opens the sorted list and dismisses the dialog
                    // through the shared field.
                    case R.id.sort:
                        dialog = new Dialog(context);
                        dialog.setContentView(R.layout.sortoptions_dialog);
                        dialog.setTitle("Grouping Options");
                        /*Get Options from preference manager for sorting contact */
                        sortoptionsLv = (ListView) dialog.findViewById(R.id.mySortList);
                        final ArrayList<String> list1 = new ArrayList<String>();
                        final GroupByOptions_LstAdapter adapter1 = new GroupByOptions_LstAdapter(mainlist_activity.this, list1);
                        sortoptionsLv.setCacheColorHint(Color.TRANSPARENT);
                        sortoptionsLv.setAdapter(adapter1);
                        sortoptionsLv.setOnItemClickListener(mainlist_activity.this);
                        SharedPreferences sortpreferences = getSharedPreferences(List_Name + "_sorting", getApplicationContext().MODE_PRIVATE);
                        String sortoption = sortpreferences.getString(E_SORT_NAME, "");
                        StringTokenizer stsortoption = new StringTokenizer(sortoption, "#");
                        sort_options = stsortoption.toArray();
                        for (int i1 = 0; i1 < sort_options.length; i1++) {
                            list1.add(sort_options[i1]);
                        }
                        dialog.show();
                        break;
                    // Shows a centred loader that an outside touch does not close. It then starts
                    // LoadAsyncTask with that dialog and the uid and mobile slots; this class's
                    // asyncResult rebuilds the list from the saved column choice.
                    case R.id.refresh_diectory:
                        dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.loading_dialog2);
                        Window window = dialog.getWindow();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialog.setCanceledOnTouchOutside(false);
                        WindowManager.LayoutParams wlp = window.getAttributes();

                        wlp.gravity = Gravity.CENTER;
                        window.setAttributes(wlp);
                        progress_bar = (ProgressBar) dialog.findViewById(R.id.progressLoadMain);
                        progress_bar.setVisibility(View.VISIBLE);
                        dialog.show();
                        LoadAsyncTask reloadAsynctask1 = new LoadAsyncTask(mainlist_activity.this, dialog, true, list_uid, List_mobile_Array);
                        reloadAsynctask1.execute();
                        break;
                    // Forwards the user's own record, the labels and all routing extras so the
                    // profile editor can return with the same context. The item is hidden in
                    // onPrepareOptionsMenu.
                    case R.id.edit_profile:
                        Intent usrProfileIntent = new Intent(mainlist_activity.this, EditProfile_activity.class);
                        usrProfileIntent.putExtra("UID", UID);
                        usrProfileIntent.putExtra("pin", PIN);
                        usrProfileIntent.putExtra("MyRecord", MyRecord);
                        usrProfileIntent.putExtra("MID", MID);
                        usrProfileIntent.putExtra("LABEL", RecordLabel);
                        usrProfileIntent.putExtra("APP_Name", List_Name);
                        usrProfileIntent.putExtra("APP_Category", APP_Category);
                        usrProfileIntent.putExtra("Position", mListPosition);
                        usrProfileIntent.putExtra("subcheck", subdir_check);
                        usrProfileIntent.putExtra("offer", offer);
                        usrProfileIntent.putExtra("suburl", subdir_url);
                        usrProfileIntent.putExtra("subid", subdir_id);
                        usrProfileIntent.putExtra("admin", admin);
                        usrProfileIntent.putExtra("moderator", moderator);
                        usrProfileIntent.putExtra("adminid", admin_id);
                        usrProfileIntent.putExtra("From", "mainlist_activity");
                        startActivity(usrProfileIntent);
                        break;
                    // User management opens the same admin panel on tab 1. New requests use tab 0
                    // and publishing uses tab 2.
                    case R.id.user:
                        Intent user_intent = new Intent(mainlist_activity.this, AdminPanel.class);
                        user_intent.putExtra("uid",UID);
                        user_intent.putExtra("aid",admin_id);
                        user_intent.putExtra("user_type",Sub_user);
                        user_intent.putExtra("sb_id",Sub_id);
                        user_intent.putExtra("moderator",moderator);
                        user_intent.putExtra("pos", 1);
                        startActivity(user_intent);
                        break;
                    case R.id.new_req:
                        Intent req_intent = new Intent(mainlist_activity.this, AdminPanel.class);
                        req_intent.putExtra("uid",UID);
                        req_intent.putExtra("aid", admin_id);
                        req_intent.putExtra("user_type",Sub_user);
                        req_intent.putExtra("sb_id",Sub_id);
                        req_intent.putExtra("pos", 0);
                        req_intent.putExtra("moderator",moderator);
                        startActivity(req_intent);
                        break;
                    case R.id.publish:
                        Intent pub_intent = new Intent(mainlist_activity.this, AdminPanel.class);
                        pub_intent.putExtra("uid",UID);
                        pub_intent.putExtra("aid", admin_id);
                        pub_intent.putExtra("user_type",Sub_user);
                        pub_intent.putExtra("sb_id",Sub_id);
                        pub_intent.putExtra("moderator",moderator);
                        pub_intent.putExtra("pos", 2);
                        startActivity(pub_intent);
                        break;
                    case R.id.forum:
                        Intent f_intent = new Intent(mainlist_activity.this, ForumActivity.class);
                        f_intent.putExtra("uid", UID);
                        f_intent.putExtra("pin", PIN);
                        startActivity(f_intent);
                        break;
                    // Directory "221" gets its own notification screen, which also receives the
                    // admin id, user type and sub-admin id. Every other directory uses the general
                    // one.
                    case R.id.bell:
                        if (UID.equals("221"))

                        {
                            Intent intent = new Intent(mainlist_activity.this, Directory_Notification_Dir.class);
                            intent.putExtra("uid", UID);
                            intent.putExtra("pin", PIN);
                            intent.putExtra("mid", MID);
                            intent.putExtra("from", "dir");
                            intent.putExtra("mobile", mobileArray[1]);
                            intent.putExtra("admin", admin);
                            intent.putExtra("moderator",moderator);
                            // The user type and sub-admin id are put before the lookup below runs.
                            // onCreate already did the same lookup, so the values match what the
                            // lookup would set.
                            intent.putExtra("aid", admin_id).putExtra("user_type", Sub_user).putExtra("sb_id", Sub_id);
                           // The sub-admin mobile extra is added only when the user's bare number
                           // is in the sub-admin list.
                           if (sub_mobile.contains(mobileArray[1].replace("+91", ""))) {
                                int mobile_index = sub_mobile.indexOf(mobileArray[1].replace("+91", ""));
                                sub_mob = mobileArray[1];
                                Sub_user = sub_usertype.get(mobile_index);
                                Sub_id = sub_id.get(mobile_index);
                                intent.putExtra("sub_mob",sub_mob);
                            }
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                        else {
                            Intent intent = new Intent(mainlist_activity.this, Directory_Notification.class);
                            intent.putExtra("uid", UID);
                            intent.putExtra("pin", PIN);
                            intent.putExtra("mid", MID);
                            intent.putExtra("from", "dir");
                            intent.putExtra("mobile", mobileArray[1]);
                            intent.putExtra("admin", admin);
                            intent.putExtra("moderator",moderator);
                            if (sub_mobile.contains(mobileArray[1].replace("+91", ""))) {
                                int mobile_index = sub_mobile.indexOf(mobileArray[1].replace("+91", ""));
                                sub_mob = mobileArray[1];
                                Sub_user = sub_usertype.get(mobile_index);
                                Sub_id = sub_id.get(mobile_index);
                                intent.putExtra("sub_mob",sub_mob);
                            }
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                        break;
                    // Reopens the column picker as a cancellable dialog, so a user who already
                    // chose columns can change them or back out.
                    case R.id.change_order:
                        dialog =new Dialog(mainlist_activity.this,R.style.Dialog);
                        dialog.setContentView(R.layout.select_label);
                        dialog.setCancelable(true);
                        dialog.setTitle("Set View Preference");

                        final String LABEL = RecordLabel;
                        // Labels 1 through length-4 become checkboxes; label 0 and the last three
                        // are not offered. With ten labels, k runs 1..6, giving six boxes whose
                        // ids 1..6 equal their label positions.
                        String[] Label_Array = new StringTokenizer(LABEL, "#").toArray();
                        LinearLayout label_ll = (LinearLayout) dialog.findViewById(R.id.select_label);
                        final CheckBox[] cb = new CheckBox[Label_Array.length - 3];
                        for (int k = 1; k < Label_Array.length - 3; k++) {
                            cb[k - 1] = new CheckBox(mainlist_activity.this);
                            // The checkbox id is the label's index. Submit joins these ids, and
                            // make_list reads them as token indices of every record.
                            cb[k - 1].setId(k);
                            cb[k - 1].setText(Label_Array[k]);
                            // Labels named "name" or "mobile" in any letter case start checked.
                            if (Label_Array[k].toLowerCase().equals("name") ||  Label_Array[k].toLowerCase().equals("mobile")) {
                                cb[k - 1].setChecked(true);
                            }
                            // The first letter is capitalised and underscores become spaces for
                            // display only, e.g. "blood_group" shows as "Blood group"; the id
                            // still carries the index.
                            String label = Label_Array[k].substring(0, 1).toUpperCase() + Label_Array[k].substring(1);
                            label = label.replace("_", " ");

                            cb[k - 1].setText(label);
                            cb[k - 1].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    int count = 0;
                                    for (int j = 0; j < Label_Array.length - 4; j++) {

                                        if (cb[j].isChecked()) {
                                            count++;
                                        }
                                        if (!cb[0].isChecked()) {
                                            cb[0].setChecked(true);
                                            Toast.makeText(mainlist_activity.this, "Name is mandatory.", Toast.LENGTH_LONG).show();
                                            break;
                                        }
                                        if (!cb[1].isChecked()) {
                                            cb[1].setChecked(true);
                                            Toast.makeText(mainlist_activity.this, "Mobile Number is mandatory.", Toast.LENGTH_LONG).show();
                                            break;
                                        }
                                        // Here a fifth box only gets a warning and stays checked.
                                        // Submit then refuses, because it accepts exactly four.
                                        if (count > 4) {

                                            Toast.makeText(mainlist_activity.this, "You can select maximum 4 labels.", Toast.LENGTH_LONG).show();
                                            break;
                                        }

                                    }
                                }
                            });
                            label_ll.addView(cb[k - 1]);

                        }
                        Button submit_bt = new Button(mainlist_activity.this);
                        submit_bt.setText("Submit");
                        submit_bt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Joins the ids of the checked boxes in ascending order, e.g.
                                // boxes 1, 2, 5 and 6 give "1#2#5#6#". It saves that string, then
                                // rebuilds the list.
                                String select_str = "";
                                int count = 0;
                                for (int j = 0; j < Label_Array.length - 4; j++) {
                                    if (cb[j].isChecked()) {
                                        count++;
                                        String str = String.valueOf(cb[j].getId());
                                        str += "#";

                                        select_str += str;
                                    }
                                }
                                // Exactly four are required because make_list reads column[0]
                                // through column[3]; fewer would go outside the column array
                                // there.
                                if (count == 4) {
                                    final SharedPreferences.Editor editor = rec.edit();
                                    editor.putString(List_Name + "_select_column", select_str);
                                    editor.commit();
                                    mSelectColumnName = select_str;
                                    make_list(select_str);
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Please select 4 labels to display on list.", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        label_ll.addView(submit_bt);
                        dialog.show();

                        break;
                }return true;
            }
        });

        // The first id of the stored id list is the user's own record id.
        String[] str = new StringTokenizer(midstr, "#").toArray();

        /* get my id from my record to fetch my contact details*/
        MID=str[0];
        /* get my record having name, phone no, email etc details*/
        String s=str[0];
        // This local shadows the MyRecord field. The chat button's listener below captures this
        // value, while the field stays empty until make_list assigns it.
        String MyRecord = rec.getString(E_RECORD+s, "");

        String[] StrinTokenizer = new StringTokenizer(MyRecord, "#").toArray();

        // Tokens 1, 2 and 3 of the user's own record go to the drawer header's name, district and
        // state views, so the record must have at least four tokens.
        txtName.setText(StrinTokenizer[1]);
        txtDistrict.setText(StrinTokenizer[2]);
        txtState.setText(StrinTokenizer[3]);
        // The profile photo name is the record's second-to-last token, appended after the
        // directory UID in the photo path; trim removes surrounding spaces.
        mImageLoader.displayImage("http://directory-app.example/user_photo_upload/" + UID + "/" + StrinTokenizer[StrinTokenizer.length - 2].trim(), img_nav, display_image_option);

        Context applicationContext = getApplicationContext();
        // Grouping options show as a horizontal strip. A tap passes the chip text and its position
        // to the sorted-list screen along with the routing extras.
        mLayoutManager = new LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                TextView txtView = (TextView) view.findViewById(R.id.titleTextView);
                String sort_select = txtView.getText().toString();
                Intent intent = new Intent(mainlist_activity.this, SortedList_activity.class);
                intent.putExtra("APP_Name", List_Name);
                intent.putExtra("SELECT_SORT", sort_select);
                intent.putExtra("UID", UID);
                intent.putExtra("pin", PIN);
                intent.putExtra("APP_Category", APP_Category);
                intent.putExtra("Position", mListPosition);
                intent.putExtra("subcheck", subdir_check);
                intent.putExtra("offer", offer);
                intent.putExtra("suburl", subdir_url);
                intent.putExtra("subid", subdir_id);
                intent.putExtra("admin",admin);
                intent.putExtra("adminid",admin_id);
                intent.putExtra("moderator", moderator);
                intent.putExtra("textposition", position);
                intent.putExtra("mid", MID);
                intent.putExtra("mobile",mobileArray[1]);
                intent.putExtra("aid",admin_id);
                intent.putExtra("user_type",Sub_user);
                intent.putExtra("From", "mainlist_activity");
                intent.putExtra("sb_id",Sub_id);
                startActivity(intent);
            }
        }));
        // The chips come from the same "_sorting" preference that the grouping dialog reads, so
        // both always offer the same options.
        ArrayList<String>   sortOptions = new ArrayList<String>();
        SharedPreferences sortpreferences = getSharedPreferences(List_Name + "_sorting", getApplicationContext().MODE_PRIVATE);
        String sortoption = sortpreferences.getString(E_SORT_NAME, "");
        StringTokenizer stsortoption = new StringTokenizer(sortoption, "#");
        sort_options = stsortoption.toArray();
        for (int i = 0; i < sort_options.length; i++) {

            sortOptions.add(sort_options[i]);


        }

        GroupByOption groupByOption = new GroupByOption(this,sortOptions);
        recyclerView.setAdapter(groupByOption);
        NoMatchFound=(TextView)findViewById(R.id.nomatchfound);
        // The label record must be loaded here, before the first-run picker below splits it into
        // checkboxes.
        RecordLabel=rec.getString(E_RECORD+0, "");

        // Opens the chat screen with the user's record and labels, then finishes this activity, so
        // Back does not return here.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ad_intent = new Intent(mainlist_activity.this, ChatScreen.class);
                ad_intent.putExtra("dir_id",UID);
                ad_intent.putExtra("id", MID);
                ad_intent.putExtra("from", "dir");
                ad_intent.putExtra("mobile",mobileArray[1]);
                ad_intent.putExtra("admin", admin);
                ad_intent.putExtra("moderator",moderator);
                ad_intent.putExtra("MyRecord", MyRecord);
                ad_intent.putExtra("LABEL", RecordLabel);
                startActivity(ad_intent);
                finish();
            }
        });
        // With no saved column choice, the user must pick four columns before any list is built.
        // Otherwise the list is built at once from the saved choice.
        mSelectColumnName=rec.getString(List_Name+"_select_column","");
        boolean select_column_name=false;
        if(mSelectColumnName.equals("")){
            select_column_name=true;
                    dialog =new Dialog(mainlist_activity.this,R.style.Dialog);
                    dialog.setContentView(R.layout.select_label);
                    // Not cancellable, so this first-run picker can only be closed by submitting
                    // exactly four columns.
                    dialog.setCancelable(false);
                    dialog.setTitle("Set View Preference");


                final String LABEL=RecordLabel;
            String[] Label_Array=new StringTokenizer(LABEL,"#").toArray();
                LinearLayout label_ll=(LinearLayout)dialog.findViewById(R.id.select_label);
                final CheckBox[] cb=new CheckBox[Label_Array.length-3];
                for(int k=1;k<Label_Array.length-3;k++)
                {
                    cb[k-1]=new CheckBox(mainlist_activity.this);
                    cb[k-1].setId(k);
                    cb[k - 1].setText(Label_Array[k]);
                    if (Label_Array[k].toLowerCase().equals("name") ||Label_Array[k].toLowerCase().equals("mobile")) {
                        cb[k - 1].setChecked(true);
                    }
                    String label = Label_Array[k].substring(0, 1).toUpperCase() + Label_Array[k].substring(1);
                    label = label.replace("_", " ");
                    cb[k-1].setText(label);
                    cb[k - 1].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            int count = 0;
                            for (int j = 0; j < Label_Array.length - 4; j++) {

                                if (cb[j].isChecked()) {
                                    count++;
                                }
                                if (!cb[0].isChecked()) {
                                    cb[0].setChecked(true);
                                    Toast.makeText(mainlist_activity.this, "Name is mandatory.", Toast.LENGTH_LONG).show();
                                    break;
                                }
                                if (!cb[1].isChecked()) {
                                    cb[1].setChecked(true);
                                    Toast.makeText(mainlist_activity.this, "Mobile Number is mandatory.", Toast.LENGTH_LONG).show();
                                    break;
                                }
                                // When the count passes four, the box at index j is unchecked,
                                // which is the fifth checked box in index order.
                                if(count > 4){
                                    cb[j].setChecked(false);
                                    Toast.makeText(mainlist_activity.this, "You can select maximum 4 labels.", Toast.LENGTH_LONG).show();
                                break;
                                }

                            }
                        }
                    });
                    label_ll.addView(cb[k-1]);

                }
                Button submit_bt=new Button(mainlist_activity.this);
                submit_bt.setText("Submit");
                submit_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String select_str="";
                        int count = 0;
                        for(int j=0;j<Label_Array.length-4;j++)
                        {
                            if(cb[j].isChecked()){
                                count++;
                                String str=String.valueOf(cb[j].getId());
                                str+="#";
                               select_str+=str;
                            }

                        }
                        // On success the choice is stored under List_Name + "_select_column".
                        // Later launches skip the picker and call make_list straight away.
                        if(count == 4) {
                            final SharedPreferences.Editor editor = rec.edit();
                            editor.putString(List_Name + "_select_column", select_str);
                            editor.commit();
                            mSelectColumnName = select_str;
                           make_list(select_str);
                            dialog.dismiss();
                        }else {
                            Toast.makeText(getApplicationContext(), "Please select 4 labels to display on list.",Toast.LENGTH_LONG).show();
                        }

                    }
                });
                label_ll.addView(submit_bt);
                dialog.show();

        }


        // On first run, make_list is called only from the picker's Submit.
        if(!select_column_name){
           make_list(mSelectColumnName);

        }


        // The filter uses the receiver's action and the default category, so only broadcasts sent
        // with that action reach MyWebRequestReceiver.
        final IntentFilter filter = new IntentFilter(MyWebRequestReceiver.PROCESS_RESPONSE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new MyWebRequestReceiver();
        registerReceiver(receiver, filter);
        // Modal multiple choice: a long press starts an action mode, and further taps change the
        // selection.
        myContactListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        myContactListView.setMenuCreator(creator);
        // Handles swipe buttons. The index follows the order in which creator added the items.
        myContactListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                switch (index) {
                    case 0:
                        // The row position goes through text_sort_index, so after a search the
                        // call reaches the filtered row's member, not the row at that position in
                        // the full list.
                        int index_txt = text_sort_index.get(position);
                        String number = "tel:" + array_phoneno.get(index_txt);
                        // Places the call only once CALL_PHONE is granted. A permanent denial
                        // opens the settings prompt. When a rationale would be shown, the request
                        // simply continues without one.
                        Dexter.withActivity(mainlist_activity.this)
                                .withPermission(Manifest.permission.CALL_PHONE)
                                .withListener(new PermissionListener() {
                                    @Override
                                    public void onPermissionGranted(PermissionGrantedResponse response) {
                                      Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(number));
                                      startActivity(callIntent);

                                    }

                                    @Override
                                    public void onPermissionDenied(PermissionDeniedResponse response) {
                                        // check for permanent denial of permission
                                        if (response.isPermanentlyDenied()) {
                                            // navigate user to app settings

                                            Utility.showSettingsDialog(mainlist_activity.this);
                                        }
                                    }

                                    @Override
                                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                        token.continuePermissionRequest();
                                    }
                                }).check();
                        break;
                    case 1:
                        // Looks up the full record again and pre-fills a new contact with tokens
                        // 1, 2 and 3 as name, phone and e-mail.
                        int index_txt1 = text_sort_index.get(position);
                        String RecordPositon = text_sort_Record.get(index_txt1);
                        String MyRecord = rec.getString(E_RECORD + RecordPositon, "");
                        String[] StringTokenizer = new StringTokenizer(MyRecord, "#").toArray();
                        Intent contactEditIntent = new Intent(Intent.ACTION_INSERT);
                        contactEditIntent.setData(ContactsContract.Contacts.CONTENT_URI);

                        contactEditIntent.putExtra(ContactsContract.Intents.Insert.NAME, StringTokenizer[1].trim());
                        contactEditIntent.putExtra(ContactsContract.Intents.Insert.PHONE, StringTokenizer[2].trim());
                        contactEditIntent.putExtra("email", StringTokenizer[3].trim());
                        startActivity(contactEditIntent);
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });
        // Handles multi-selection. The adapter keeps the selected positions, and the actions map
        // them back through text_sort_index.
        myContactListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {


            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position,
                                                  long id, boolean checked) {

                // The title shows the list view's own checked count, while the adapter's selection
                // is toggled separately.
                mode.setTitle("  " + myContactListView.getCheckedItemCount() + " Selected");
                // Calls toggleSelection() method in MainListAdapter
                listAdapter.toggleSelection(position);
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.sendsms:

                        // Walks the selection from the last entry down and appends each selected
                        // phone plus a comma. Two selected rows with phones a and b give
                        // "smsto:b,a,".
                        SparseBooleanArray CheckedSms = listAdapter.getSelectedIds();

                        String smsNumbers = "";
                        for (int i = (CheckedSms.size() - 1); i >= 0; i--) {
                            if (CheckedSms.valueAt(i)) {
                                int index = text_sort_index.get(CheckedSms.keyAt(i));
                                smsNumbers += array_phoneno.get(index).trim() + ",";
                            }
                        }
                        String uri = "smsto:" + smsNumbers;
                        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
                        sms.putExtra("compose_mode", true); // skip the number chooser
                        startActivity(sms);
                        mode.finish();
                        return true;
                    case R.id.sendmail:
                        SparseBooleanArray CheckedEmail = listAdapter.getSelectedIds();

                        // The array has one slot per selection entry, and each selected e-mail is
                        // written at the same index i.
                        String[] emailids = new String[CheckedEmail.size()];
                        for (int i = (CheckedEmail.size() - 1); i >= 0; i--) {
                            if (CheckedEmail.valueAt(i)) {
                                int index = text_sort_index.get(CheckedEmail.keyAt(i));
                                emailids[i] = array_email.get(index).trim();
                                Log.w("email id", emailids[i]);

                            }
                        }
                        Intent email = new Intent(Intent.ACTION_SEND);
                        email.setData(Uri.parse("mailto:"));
                        email.setType("text/plain");
                        email.putExtra(Intent.EXTRA_EMAIL, emailids);
                        startActivity(email);
                        mode.finish();
                        return true;
                    case R.id.add_to_contacts:
                        // Each selected row's full record is tokenized and handed to
                        // Utility.addContact. The success toast appears after the loop whatever
                        // the outcome.
                        SparseBooleanArray CheckedContact = listAdapter.getSelectedIds();
                        for (int i = (CheckedContact.size() - 1); i >= 0; i--) {
                            if (CheckedContact.valueAt(i)) {
                                int index = text_sort_index.get(CheckedContact.keyAt(i));
                                String RecordPosition = text_sort_Record.get(index);
                                String MyRecord = rec.getString(E_RECORD + RecordPosition, "");

                                String[] StringTokenizer = new StringTokenizer(MyRecord, "#").toArray();

                                Utility.addContact(StringTokenizer, mainlist_activity.this);
                            }
                        }
                        Toast.makeText(getBaseContext(), "Contact is successfully added.", Toast.LENGTH_SHORT).show();
                        // Finish the action mode
                        mode.finish();
                        return true;
                    default:
                        Toast.makeText(getApplicationContext(), "done clicked", Toast.LENGTH_LONG).show();
                        return false;
                }
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.contextual_action_bar, menu);
                return true;

            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Clears the adapter's selection when the action mode ends, whether by an action
                // or by the user backing out.
                listAdapter.removeSelection();
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // The menu needs no changes after creation, so false is returned.
                return false;
            }
        });
    }


    /**
     * Adds the four stored counters from the default preferences. Only the sum is used, so which
     * local reads which key does not change the result. For example, 2 + 0 + 1 + 0 shows "3",
     * while a total of 0 hides the badge.
     */
    public void updateNotificationCount() {
        int countNews = 0;
        int countFollow = 0;
        int countEvent = 0;
        int countJobs = 0;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        countNews = sp.getInt(AppConstants.PREF_NOTIFICATION_NEWS_KEY, 0);
        countJobs = sp.getInt(AppConstants.PREF_NOTIFICATION_Gen_NEWS_KEY, 0);
        countFollow = sp.getInt(AppConstants.PREF_NOTIFICATION_JOBS_KEY, 0);
        countEvent = sp.getInt(AppConstants.PREF_NOTIFICATION_EVENT_KEY, 0);
        int countCounter = countNews + countEvent + countFollow + countJobs;

        if (countCounter > 0) {
            mNotificationTextView.setText("" + countCounter);
            mNotificationTextView.setVisibility(View.VISIBLE);
        } else {
            mNotificationTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        img_feed.setImageResource(R.drawable.twitter_outlinned);
        feed.setTextColor(getResources().getColor(R.color.black));
        // fetchDetail is skipped without a connection, so index1 and index2 keep their current
        // values.
        if(ChatActivity.isConnectingToInternet(getApplicationContext())){
            fetchDetail();
        }
        isResumedMain = true;
        mRegistrationBroadcastReceiver = new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only broadcasts for this directory's UID are counted. The recount runs 2000 ms
                // later on this thread's Handler.
                final String notify = intent.getStringExtra("dir_id");
                if (notify.equals(UID)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateNotificationCount();
                            System.out.println("--resume main--"+notify+"--"+UID);
                         }                  }, 2000);


                }
            }
        };

        updateNotificationCount();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The stored value is 0 until an accept request succeeds, so the dialog is shown on every
        // resume before that.
        int policy = preferences.getInt("policy"+UID, 0);
        System.out.println("--policy count-"+policy);
        final Dialog dialog_policy = new Dialog(this);
        dialog_policy.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancellable, so the dialog closes only through the accept button or the two links.
        dialog_policy.setCancelable(false);
        dialog_policy.setContentView(R.layout.dialog_policy);
        TextView terms = (TextView) dialog_policy.findViewById(R.id.terms);
        TextView policy1 = (TextView) dialog_policy.findViewById(R.id.policy);
        CheckBox check_terms = (CheckBox) dialog_policy.findViewById(R.id.check_terms);
        CheckBox check_policy = (CheckBox) dialog_policy.findViewById(R.id.check_policy);
        // The links close the dialog and open the policy page. Acceptance is not stored, so the
        // dialog comes back on the next resume.
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_policy.dismiss();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor-site.example/privacy_policy_beKonnect.php"));
                startActivity(browserIntent);
            }
        });
        policy1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_policy.dismiss();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor-site.example/privacy_policy_beKonnect.php"));
                startActivity(browserIntent);
            }
        });
        final Button button6 = (Button) dialog_policy.findViewById(R.id.button2);
        // Accepting closes the dialog and posts id, dir_id and flag=1 on a new thread with
        // 60-second connect and read timeouts. The stored flag is set to 1 only after a response
        // arrives; any exception leaves it at 0, so the dialog returns on the next resume.
        button6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_policy.dismiss();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<NameValuePair> namevalue = new ArrayList<NameValuePair>();


                        namevalue.add(new BasicNameValuePair("id", MID));
                        namevalue.add(new BasicNameValuePair("dir_id", UID));
                        namevalue.add(new BasicNameValuePair("flag", "1"));
                        System.out.println("--namevalue in send policy-"+namevalue);
                        try {


                            DefaultHttpClient httpClient = new DefaultHttpClient();
                            HttpParams params = new BasicHttpParams();
                            HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
                            HttpConnectionParams.setSoTimeout(params, 60 * 1000);
                            httpClient.setParams(params);
                            HttpPost httpPost = new HttpPost("http://vendor-site.example/be-konnected/mobile_api/user_privacy_policy.php");
                            httpPost.setEntity(new UrlEncodedFormEntity(namevalue));
                            HttpResponse response = httpClient.execute(httpPost);

                            HttpEntity entity = response.getEntity();
                            String result = EntityUtils.toString(entity, "UTF-8");
                            System.out.println("-- response policy--"+result);
                            dialog_policy.cancel();

                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putInt("policy" + UID, 1);
                            editor.commit();

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }).start();
            }
        });
    // Each checkbox records its state, and the accept button is enabled and coloured only while
    // both boxes are checked.
    check_terms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                       @Override
                                                       public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                           b_terms = isChecked;
                                                           if (b_policy && b_terms) {
                                                               button6.setEnabled(true);
                                                               button6.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                                                           } else {
                                                               if (b_policy.equals(false) || b_terms.equals(false)) {
                                                                   button6.setEnabled(false);
                                                                   button6.setBackgroundColor(getResources().getColor(R.color.light_grey));
                                                               }
                                                           }
                                                       }
                                                   }


    );
    check_policy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                 @Override
                                                 public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                     b_policy = isChecked;
                                                     if (b_policy && b_terms) {
                                                         button6.setEnabled(true);
                                                         button6.setBackgroundColor(getResources().getColor(R.color.colorAccent));

                                                     } else {
                                                         if (b_policy.equals(false) || b_terms.equals(false)) {
                                                             button6.setEnabled(false);
                                                             button6.setBackgroundColor(getResources().getColor(R.color.light_grey));

                                                         }
                                                     }
                                                 }
                                             }

    );
    // The dialog is shown only while acceptance has not been stored.
    if(policy==0)
    {
        dialog_policy.show();
    }
    else
    {
        dialog_policy.dismiss();
    }


        // Resets the footer icons and colours that the tab handlers set to their filled state
        // before leaving this screen.
        img_home.setImageResource(R.drawable.notification_lined);
        home.setTextColor(getResources().getColor(R.color.black));
//------------------------- Footer Tab Color---------------------------------
        offers.setTextColor(getResources().getColor(R.color.black));
        img_off.setImageResource(R.drawable.mic_outlined);
        shop.setTextColor(getResources().getColor(R.color.black));
        forum.setTextColor(getResources().getColor(R.color.black));
        img_forum.setImageResource(R.drawable.gallery);

        // Registers the receiver built above for "pushNotification" broadcasts; onPause removes
        // this same object.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // The offers tab opens the general notification screen on tab 2 and sets Constants.Update
        // to "true".
        ll_offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offers.setTextColor(getResources().getColor(R.color.blue_txt));
                img_off.setImageResource(R.drawable.mic_filled);
                final Intent off_intent = new Intent(mainlist_activity.this, Directory_Notification.class);
                off_intent.putExtra("from", "dir");
                off_intent.putExtra("uid", UID);
                off_intent.putExtra("pin", PIN);
                off_intent.putExtra("mid", MID);
                off_intent.putExtra("mobile", mobileArray[1]);
                off_intent.putExtra("admin", admin);
                off_intent.putExtra("moderator", moderator);
                off_intent.putExtra("user_type",Sub_user);
                off_intent.putExtra("sb_id",Sub_id);
                off_intent.putExtra("aid",admin_id);
                off_intent.putExtra("pos",2);
                if (sub_mobile.contains(mobileArray[1].replace("+91",""))){
                    int mobile_index = sub_mobile.indexOf(mobileArray[1].replace("+91",""));
                    sub_mob=mobileArray[1];
                    Sub_user=sub_usertype.get(mobile_index);
                    Sub_id= sub_id.get(mobile_index);
                    off_intent.putExtra("sub_mob",sub_mob);
                }
                startActivity(off_intent);
                Constants.Update="true";

                img_home.setImageResource(R.drawable.notification_lined);
                home.setTextColor(getResources().getColor(R.color.black));
                shop.setTextColor(getResources().getColor(R.color.black));
                img_shop.setImageResource(R.drawable.event_outlinned);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        // The home tab zeroes all four notification counters before opening the notification
        // screen. Directory "221" gets its own screen, as in the drawer's bell item.
        ll_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_home.setImageResource(R.drawable.notification_filled);
                home.setTextColor(getResources().getColor(R.color.blue_txt));
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                final SharedPreferences.Editor editor = sp.edit();
                editor.putInt(AppConstants.PREF_NOTIFICATION_NEWS_KEY, 0);
                editor.putInt(AppConstants.PREF_NOTIFICATION_Gen_NEWS_KEY, 0);
                editor.putInt(AppConstants.PREF_NOTIFICATION_EVENT_KEY, 0);
                editor.putInt(AppConstants.PREF_NOTIFICATION_JOBS_KEY, 0);
                editor.commit();
                if (UID.equals("221")) {
                    Intent intent = new Intent(mainlist_activity.this, Directory_Notification_Dir.class);
                    intent.putExtra("uid", UID);
                    intent.putExtra("pin", PIN);
                    intent.putExtra("mid", MID);
                    intent.putExtra("from", "dir");
                    intent.putExtra("mobile", mobileArray[1]);
                    intent.putExtra("admin", admin);
                    intent.putExtra("moderator", moderator);
                    intent.putExtra("aid",admin_id);
                    intent.putExtra("user_type",Sub_user);
                    intent.putExtra("sb_id",Sub_id);
                    if (sub_mobile.contains(mobileArray[1].replace("+91",""))){
                        int mobile_index = sub_mobile.indexOf(mobileArray[1].replace("+91",""));
                        sub_mob=mobileArray[1];
                        Sub_user=sub_usertype.get(mobile_index);
                        Sub_id= sub_id.get(mobile_index);
                        intent.putExtra("sub_mob",sub_mob);
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    Intent notificationIntent = new Intent(mainlist_activity.this, Directory_Notification.class);
                    notificationIntent.putExtra("uid", UID);
                    notificationIntent.putExtra("pin", PIN);
                    notificationIntent.putExtra("mid", MID);
                    notificationIntent.putExtra("from", "dir");
                    notificationIntent.putExtra("mobile", mobileArray[1]);
                    notificationIntent.putExtra("admin", admin);
                    notificationIntent.putExtra("moderator", moderator);
                    notificationIntent.putExtra("aid",admin_id);
                    notificationIntent.putExtra("user_type",Sub_user);
                    notificationIntent.putExtra("sb_id",Sub_id);
                    if (sub_mobile.contains(mobileArray[1].replace("+91",""))){
                        int mobile_index = sub_mobile.indexOf(mobileArray[1].replace("+91",""));
                        sub_mob=mobileArray[1];
                        Sub_user=sub_usertype.get(mobile_index);
                        Sub_id= sub_id.get(mobile_index);
                        notificationIntent.putExtra("sub_mob",sub_mob);
                    }
                    startActivity(notificationIntent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

                shop.setTextColor(getResources().getColor(R.color.black));
                img_shop.setImageResource(R.drawable.event_outlinned);
                offers.setTextColor(getResources().getColor(R.color.black));
                img_off.setImageResource(R.drawable.mic_outlined);
            }
        });
        // The shop tab opens the general notification screen on tab 1, with the sub-admin mobile
        // added when the user is a sub-admin.
        ll_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shop_intent = new Intent(mainlist_activity.this, Directory_Notification.class);
                shop_intent.putExtra("uid", UID);
                shop_intent.putExtra("pin", PIN);
                shop_intent.putExtra("mid", MID);
                shop_intent.putExtra("from", "dir");
                shop_intent.putExtra("mobile", mobileArray[1]);
                shop_intent.putExtra("admin", admin);
                shop_intent.putExtra("moderator", moderator);
                shop_intent.putExtra("user_type",Sub_user);
                shop_intent.putExtra("sb_id",Sub_id);
                shop_intent.putExtra("aid",admin_id);
                shop_intent.putExtra("pos",1);
                if (sub_mobile.contains(mobileArray[1].replace("+91",""))){
                    int mobile_index = sub_mobile.indexOf(mobileArray[1].replace("+91",""));
                    sub_mob=mobileArray[1];
                    Sub_user=sub_usertype.get(mobile_index);
                    Sub_id= sub_id.get(mobile_index);
                    shop_intent.putExtra("sub_mob",sub_mob);
                }
                startActivity(shop_intent);
                shop.setTextColor(getResources().getColor(R.color.blue_txt));
                img_shop.setImageResource(R.drawable.event_filled);
                home.setTextColor(getResources().getColor(R.color.black));
                img_home.setImageResource(R.drawable.notification_lined);
                offers.setTextColor(getResources().getColor(R.color.black));
                img_off.setImageResource(R.drawable.mic_outlined);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // The forum tab opens the gallery for this directory.
        ll_forum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_forum.setImageResource(R.drawable.gallery_filled);
                forum.setTextColor(getResources().getColor(R.color.blue_txt));
                Intent gallery_intent = new Intent(mainlist_activity.this, GalleryFolder.class);
                gallery_intent.putExtra("uid", UID);
                startActivity(gallery_intent);
                shop.setTextColor(getResources().getColor(R.color.black));
                img_shop.setImageResource(R.drawable.event_outlinned);
                offers.setTextColor(getResources().getColor(R.color.black));
                img_off.setImageResource(R.drawable.mic_outlined);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.w("MainActivity", "onPauseee");
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mRegistrationBroadcastReceiver);
        isResumedMain = false;
    }

    @Override
    public void onDestroy()
    {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
    /* create listview*/
    public void make_list(String select_str) {
        // Clears all lists first and notifies the old adapter, so the current list is emptied
        // before it is rebuilt.
        ListLabel1.clear();
        ListLabel2.clear();
        ListLabel3.clear();
        ListLabel4.clear();
        HideList.clear();
        UserProfile_IDs.clear();
        text_sort_index.clear();
        text_sort_Record.clear();
        array_phoneno.clear();
        array_email.clear();
        combine_list.clear();
        images.clear();
        if(listAdapter != null)
            listAdapter.notifyDataSetChanged();
        try {
//      ===================Selected Column Tokenizer=================================
            String[] column = new StringTokenizer(select_str, "#").toArray();

//       ===================Label Tokenizer============================
            String[] LabelTokenizer = new StringTokenizer(RecordLabel, "#").toArray();
//        ================MID =====================================
            String rec_str = rec.getString(MID_VALUE, "");
            String[] midval = new StringTokenizer(rec_str, "#").toArray();
            // Each row is built as: two plain column values, two "Label : value" pairs, the record
            // id (token 0), the photo name (second-to-last token), token 3, and the hide flag
            // (fourth-to-last token). These are positions 0 to 7 after splitting.
            for (int j = 0; j < midval.length; j++) {
                String recordStr = rec.getString(E_RECORD + midval[j], "");
                String[] tokenizer = new StringTokenizer(recordStr, "#").toArray();
                // Ids whose record string is empty yield no tokens and are left out of the list.
                if(tokenizer.length != 0) {
                    combine_list.add(tokenizer[Integer.parseInt(column[0])] + "#" + tokenizer[Integer.parseInt(column[1])] + "#" + LabelTokenizer[Integer.parseInt(column[2])] + " : " + tokenizer[Integer.parseInt(column[2])] + "#" + LabelTokenizer[Integer.parseInt(column[3])] + " : " + tokenizer[Integer.parseInt(column[3])] + "#" + tokenizer[0] + "#" + tokenizer[tokenizer.length - 2] + "#" + tokenizer[3] + "#" + tokenizer[tokenizer.length - 4]);
                }
            }

            // Sorting compares the whole joined string, so rows are ordered case-insensitively by
            // the first chosen column and ties fall through to the later fields.
            Collections.sort(combine_list, String.CASE_INSENSITIVE_ORDER);
//--------------------------------------------------------------------------------
            for (int k = 0; k < combine_list.size(); k++) {
                String combineStr = combine_list.get(k).toString();
                // Splitting on '#' gives back the eight fields, so a stored value containing '#'
                // would shift every later field of that row.
                String[] spliter = new StringTokenizer(combineStr, "#").toArray();
                ListLabel1.add(spliter[0]);
                ListLabel2.add(spliter[1]);
                // In the two label columns, underscores from the label names are shown as spaces.
                ListLabel3.add(spliter[2].replace("_", " "));
                ListLabel4.add(spliter[3].replace("_", " "));
                UserProfile_IDs.add(spliter[4]);
                images.add(spliter[5]);
                HideList.add(spliter[7]);
                /* get my record having name, phone no, email etc details*/
                if (spliter[4].equals(midval[0])) {
                    MyRecord = rec.getString(E_RECORD + spliter[4], "");
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    final SharedPreferences.Editor editor = sp.edit();
                    editor.putString(AppConstants.PREF_RECORD+UID, MyRecord);
                    editor.apply();
                }

                // The sorted position k becomes the row's index, and the phone is the second
                // chosen column, which the picker keeps set to the mobile label.
                text_sort_index.add(k);
                text_sort_Record.add(spliter[4]);
                array_phoneno.add(spliter[1]);
                array_email.add(spliter[6]);

            }
            listAdapter = new MainListAdapter(mainlist_activity.this,
                    ListLabel1, ListLabel2, ListLabel3, ListLabel4, UserProfile_IDs, images, RecordLabel, HideList);
            listAdapter.notifyDataSetChanged();
            myContactListView.setAdapter(listAdapter);
            // A tap looks the record up again by id. If the record is now empty, a toast explains
            // instead of opening the contact view.
            myContactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    int index_txt = text_sort_index.get(position);
                    String RecordPositon = text_sort_Record.get(index_txt);
                    String MyRecord = rec.getString(E_RECORD + RecordPositon, "");
                    if (MyRecord.equals("")) {
                        Toast.makeText(mainlist_activity.this, "This record has been deleted with from the directory.", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(mainlist_activity.this, ViewContact_activity.class);
                        intent.putExtra("APP_Category", APP_Category);
                        intent.putExtra("Position", mListPosition);
                        intent.putExtra("subcheck", subdir_check);
                        intent.putExtra("offer", offer);
                        intent.putExtra("suburl", subdir_url);
                        intent.putExtra("subid", subdir_id);
                        intent.putExtra("admin",admin);
                        intent.putExtra("moderator", moderator);
                        intent.putExtra("adminid",admin_id);
                        intent.putExtra("pin", PIN);
                        intent.putExtra("From", "mainlist_activity");
                        intent.putExtra("UID", UID);
                        intent.putExtra("RECORD", MyRecord);
                        intent.putExtra("LABEL", RecordLabel);
                        intent.putExtra("List_name", List_Name);
                        // The chat label positions from fetchDetail travel as strings.
                        intent.putExtra("index1", String.valueOf(index1));
                        intent.putExtra("index2", String.valueOf(index2));
                        intent.putExtra("from", "");
                        startActivity(intent);
                    }
                }
            });

        } catch (Exception e) {
            // Any parse failure stops the rebuild; the lists keep whatever rows were added before
            // it and the error is printed.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu_bar, menu);


        final MenuItem item = menu.findItem(R.id.search);
        SearchView sv = (SearchView) MenuItemCompat.getActionView(item);

        ImageView searchClose = sv.findViewById(R.id.search_button);
        EditText autocomplete = sv.findViewById(R.id.search_src_text);
        ImageView search_close = sv.findViewById(R.id.search_close_btn);

        autocomplete.setTextColor(getResources().getColor(R.color.white));
        autocomplete.setHintTextColor(getResources().getColor(R.color.white));
        // setImageTintList exists only from API 21, so the icons are tinted only on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            searchClose
                    .setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            search_close
                    .setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
        }

        MenuItem dir = menu.findItem(R.id.dir);
        MenuItem adminPanel = menu.findItem(R.id.admin);
        MenuItem titleAdmin = menu.findItem(R.id.title_admin);
        MenuItem new_req = menu.findItem(R.id.new_req);
        MenuItem user = menu.findItem(R.id.user);
        MenuItem publish = menu.findItem(R.id.publish);

        MenuItem feedback = menu.findItem(R.id.feedback);
        MenuItem frm = menu.findItem(R.id.forum);
        MenuItem info = menu.findItem(R.id.bell);
        MenuItem edit = menu.findItem(R.id.edit_profile);
        MenuItem change_order = menu.findItem(R.id.change_order);
        MenuItem user_map = menu.findItem(R.id.user_map);
        edit.setVisible(false);
        change_order.setVisible(false);
        user_map.setVisible(false);

        if (offer.replace("#","").equals("No")||offer.replace("#","").equals("NO")) {
            ll_footer.setVisibility(View.GONE);
            add.setVisibility(View.VISIBLE);
            info.setVisible(true);
        }else {
            info.setVisible(false);
        }
        if (UID.equals("210")) {
            frm.setVisible(true);
        }
        feedback.setVisible(true);
        if (admin.equals("N")) {
            adminPanel.setVisible(false);
            titleAdmin.setVisible(false);
            new_req.setVisible(false);
            user.setVisible(false);
            publish.setVisible(false);
        } else if (admin.equals("Y")) {
            adminPanel.setVisible(true);
            new_req.setVisible(true);
            user.setVisible(true);
            publish.setVisible(true);
            dot.setVisibility(View.VISIBLE);

        }
        // Sub-directory visibility depends on the "subcheck" extra, which must be present, since
        // equals is called on it.
        if (subdir_check.equals("No")) {
            dir.setVisible(false);
        } else if (subdir_check.equals("Yes")) {

            dir.setVisible(true);
        }
        if (sub_mobile.contains(mobileArray[1].replace("+91",""))){
            int mobile_index = sub_mobile.indexOf(mobileArray[1].replace("+91",""));
            Sub_user=sub_usertype.get(mobile_index);
            Sub_id= sub_id.get(mobile_index);
            adminPanel.setVisible(true);
            new_req.setVisible(true);
            user.setVisible(true);
            publish.setVisible(true);
            dot.setVisibility(View.VISIBLE);
        }
        if (st_subadmin.equals("#YES")) {
            adminPanel.setVisible(true);
            new_req.setVisible(true);
            user.setVisible(true);
            publish.setVisible(true);
            dot.setVisibility(View.VISIBLE);
        } else if(st_subadmin.equals("#NO")){
            adminPanel.setVisible(false);
            new_req.setVisible(false);
            user.setVisible(false);
            publish.setVisible(false);

        }
        feedback.setVisible(false);
        adminPanel.setVisible(false);
        new_req.setVisible(false);
        user.setVisible(false);
        publish.setVisible(false);
        frm.setVisible(false);
        titleAdmin.setVisible(false);


        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                ArrayList<String> temp_one = new ArrayList<String>();
                ArrayList<String> temp_two = new ArrayList<String>();
                ArrayList<String> temp_three = new ArrayList<String>();
                ArrayList<String> temp_four = new ArrayList<String>();
                ArrayList<String> temp_five = new ArrayList<String>();
                ArrayList<String> temp_six = new ArrayList<String>();
                ArrayList<String> temp_hide = new ArrayList<String>();


                textlength = newText.length();
                temp_one.clear();
                temp_two.clear();
                temp_three.clear();
                temp_four.clear();
                temp_five.clear();
                text_sort_index.clear();
                temp_six.clear();
                for (int k = 0; k < ListLabel1.size(); k++) {
                    // Rows whose first column is shorter than the query are skipped even if
                    // another column matches. A three-letter query never shows a member whose
                    // first column is two letters long.
                    if (textlength <= ListLabel1.get(k).length()) {
                        String[] Value_one = new String[]{ListLabel1.get(k).toString(), ListLabel2.get(k).toString(), ListLabel3.get(k).toString(), ListLabel4.get(k).toString()};
                        String Searchword = newText.toString();
                        if ((Value_one[0].toLowerCase().indexOf(Searchword.toLowerCase()) >= 0) || (Value_one[1].toLowerCase().indexOf(Searchword.toLowerCase()) >= 0) || (Value_one[2].toLowerCase().indexOf(Searchword.toLowerCase()) >= 0)||(Value_one[3].toLowerCase().indexOf(Searchword.toLowerCase()) >=0)) {
                            temp_one.add(ListLabel1.get(k));
                            temp_two.add(ListLabel2.get(k));
                            temp_three.add(ListLabel3.get(k));
                            temp_four.add(ListLabel4.get(k));
                            temp_five.add(UserProfile_IDs.get(k));
                            // The original index k is recorded, so swipe and selection actions on
                            // a filtered row still reach that member's phone and e-mail.
                            text_sort_index.add(k);
                            text_sort_Record.add(UserProfile_IDs.get(k));
                            temp_six.add(images.get(k));
                            temp_hide.add(HideList.get(k));
                        }
                    }
                }
                // With no matches, the list is hidden and the no-match text is shown. Otherwise a
                // new adapter over the filtered copies replaces the current one.
                if (temp_one.size() == 0) {
                NoMatchFound.setVisibility(View.VISIBLE);
                myContactListView.setVisibility(View.GONE);
            } else {
                NoMatchFound.setVisibility(View.GONE);
                myContactListView.setAdapter(new MainListAdapter(mainlist_activity.this,
                        temp_one, temp_two, temp_three, temp_four, temp_five,temp_six,RecordLabel,temp_hide));
                myContactListView.setVisibility(View.VISIBLE);
            }
                return false;
            }
        });



        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (APP_Category.equals("PUBLIC")) {
            menu.findItem(R.id.edit_profile).setVisible(false);
        } else {
            menu.findItem(R.id.edit_profile).setVisible(true);
        }
        menu.findItem(R.id.edit_profile).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.user_map:
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, R.string.app_name);
                String sAux = "\nI am recommending this application, You can connect your group easily.\n\n";
                sAux = sAux + "https://play.google.com/store/apps/details?id=com.norrerio.beconnect \n\n";
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(i, "choose one"));
                break;
            case R.id.dir:
                Intent intent1 = new Intent(mainlist_activity.this, Notification_WebView.class);
                intent1.putExtra("notification_url", subdir_url + "?id=" + subdir_id);
                intent1.putExtra("MyRecord", MyRecord);
                startActivity(intent1);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.admin:
                Intent admin_intent = new Intent(mainlist_activity.this, AdminPanel.class);
                admin_intent.putExtra("uid",UID);
                admin_intent.putExtra("aid", admin_id);
                admin_intent.putExtra("user_type",Sub_user);
                admin_intent.putExtra("sb_id",Sub_id);
                admin_intent.putExtra("moderator",moderator);
                startActivity(admin_intent);
                break;
            case R.id.forum:
                Intent f_intent = new Intent(mainlist_activity.this, ForumActivity.class);
                f_intent.putExtra("uid", UID);
                f_intent.putExtra("pin", PIN);
                startActivity(f_intent);
                break;
            case R.id.bell:
                if (UID.equals("221")) {
                    Intent intent = new Intent(mainlist_activity.this, Directory_Notification_Dir.class);
                    intent.putExtra("uid", UID);
                    intent.putExtra("pin", PIN);
                    intent.putExtra("mid", MID);
                    intent.putExtra("from", "dir");
                    intent.putExtra("mobile", mobileArray[1]);
                    intent.putExtra("admin", admin);
                    intent.putExtra("moderator",moderator);
                    intent.putExtra("aid", admin_id).putExtra("user_type", Sub_user).putExtra("sb_id", Sub_id);
                    if (sub_mobile.contains(mobileArray[1].replace("+91",""))){
                        int mobile_index = sub_mobile.indexOf(mobileArray[1].replace("+91",""));
                        sub_mob=mobileArray[1];
                        Sub_user=sub_usertype.get(mobile_index);
                        Sub_id= sub_id.get(mobile_index);
                        intent.putExtra("sub_mob",sub_mob);
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                } else {
                    Intent intent = new Intent(mainlist_activity.this, Directory_Notification.class);
                    intent.putExtra("uid", UID);
                    intent.putExtra("pin", PIN);
                    intent.putExtra("mid", MID);
                    intent.putExtra("from", "dir");
                    intent.putExtra("mobile", mobileArray[1]);
                    intent.putExtra("admin", admin);
                    intent.putExtra("moderator",moderator);
                    if (sub_mobile.contains(mobileArray[1].replace("+91",""))){
                        int mobile_index = sub_mobile.indexOf(mobileArray[1].replace("+91",""));
                        sub_mob=mobileArray[1];
                        Sub_user=sub_usertype.get(mobile_index);
                        Sub_id= sub_id.get(mobile_index);
                        intent.putExtra("sub_mob",sub_mob);
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            case R.id.feedback:
                Intent feedIntent = new Intent(mainlist_activity.this, FeedbackActivity.class);
                feedIntent.putExtra("uid", UID);
                feedIntent.putExtra("aid", MID);
                startActivity(feedIntent);
                break;
            case R.id.edit_profile:
                Intent usrProfileIntent = new Intent(mainlist_activity.this, EditProfile_activity.class);
                usrProfileIntent.putExtra("UID", UID);
                usrProfileIntent.putExtra("pin", PIN);
                usrProfileIntent.putExtra("MyRecord", MyRecord);
                usrProfileIntent.putExtra("MID", MID);
                usrProfileIntent.putExtra("LABEL", RecordLabel);
                usrProfileIntent.putExtra("APP_Name", List_Name);
                usrProfileIntent.putExtra("APP_Category", APP_Category);
                usrProfileIntent.putExtra("Position", mListPosition);
                usrProfileIntent.putExtra("subcheck", subdir_check);
                usrProfileIntent.putExtra("offer", offer);
                usrProfileIntent.putExtra("suburl", subdir_url);
                usrProfileIntent.putExtra("subid", subdir_id);
                usrProfileIntent.putExtra("admin", admin);
                usrProfileIntent.putExtra("adminid", admin_id);
                usrProfileIntent.putExtra("moderator", moderator);
                usrProfileIntent.putExtra("From", "mainlist_activity");
                startActivity(usrProfileIntent);
                break;
            case R.id.sort:
                dialog = new Dialog(context);

                dialog.setContentView(R.layout.sortoptions_dialog);
                dialog.setTitle("Grouping Options");
                /*Get Options from preference manager for sorting contact */
                sortoptionsLv = (ListView) dialog.findViewById(R.id.mySortList);
                final ArrayList<String> list1 = new ArrayList<String>();
                final GroupByOptions_LstAdapter adapter1 = new GroupByOptions_LstAdapter(mainlist_activity.this, list1);
                sortoptionsLv.setCacheColorHint(Color.TRANSPARENT);
                sortoptionsLv.setAdapter(adapter1);
                sortoptionsLv.setOnItemClickListener(this);
                SharedPreferences sortpreferences = getSharedPreferences(List_Name + "_sorting", getApplicationContext().MODE_PRIVATE);
                String sortoption = sortpreferences.getString(E_SORT_NAME, "");
                StringTokenizer stsortoption = new StringTokenizer(sortoption, "#");
                sort_options = stsortoption.toArray();
                for (int i1 = 0; i1 < sort_options.length; i1++) {
                    list1.add(sort_options[i1]);
                }
                dialog.show();
                break;
            case R.id.refresh_diectory:
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.loading_dialog2);
                Window window = dialog.getWindow();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setCanceledOnTouchOutside(false);
                WindowManager.LayoutParams wlp = window.getAttributes();

                wlp.gravity = Gravity.CENTER;
                window.setAttributes(wlp);
                progress_bar = (ProgressBar) dialog.findViewById(R.id.progressLoadMain);
                progress_bar.setVisibility(View.VISIBLE);
                dialog.show();
                LoadAsyncTask reloadAsynctask1 = new LoadAsyncTask(mainlist_activity.this, dialog, true, list_uid, List_mobile_Array);
                reloadAsynctask1.execute();
                break;
            case R.id.change_order:
                dialog =new Dialog(mainlist_activity.this,R.style.Dialog);
                dialog.setContentView(R.layout.select_label);
                dialog.setCancelable(true);
                dialog.setTitle("Set View Preference");

                final String LABEL = RecordLabel;
                String[] Label_Array = new StringTokenizer(LABEL, "#").toArray();
                LinearLayout label_ll = (LinearLayout) dialog.findViewById(R.id.select_label);
                // Same column picker as the drawer's: cancellable, with checkbox ids equal to
                // label indices, exactly four required, and the saved choice rebuilding the list.
                final CheckBox[] cb = new CheckBox[Label_Array.length - 3];
                for (int k = 1; k < Label_Array.length - 3; k++) {
                    cb[k - 1] = new CheckBox(mainlist_activity.this);
                    cb[k - 1].setId(k);
                    cb[k - 1].setText(Label_Array[k]);
                    if (Label_Array[k].toLowerCase().equals("name") ||  Label_Array[k].toLowerCase().equals("mobile")) {
                        cb[k - 1].setChecked(true);
                    }
                    String label = Label_Array[k].substring(0, 1).toUpperCase() + Label_Array[k].substring(1);
                    label = label.replace("_", " ");

                    cb[k - 1].setText(label);
                    cb[k - 1].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            int count = 0;
                            for (int j = 0; j < Label_Array.length - 4; j++) {

                                if (cb[j].isChecked()) {
                                    count++;
                                }
                                if (!cb[0].isChecked()) {
                                    cb[0].setChecked(true);
                                    Toast.makeText(mainlist_activity.this, "Name is mandatory.", Toast.LENGTH_LONG).show();
                                    break;
                                }
                                if (!cb[1].isChecked()) {
                                    cb[1].setChecked(true);
                                    Toast.makeText(mainlist_activity.this, "Mobile Number is mandatory.", Toast.LENGTH_LONG).show();
                                    break;
                                }
                                if (count > 4) {

                                    Toast.makeText(mainlist_activity.this, "You can select maximum 4 labels.", Toast.LENGTH_LONG).show();
                                    break;
                                }

                            }
                        }
                    });
                    label_ll.addView(cb[k - 1]);

                }
                Button submit_bt = new Button(mainlist_activity.this);
                submit_bt.setText("Submit");
                submit_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String select_str = "";
                        int count = 0;
                        for (int j = 0; j < Label_Array.length - 4; j++) {
                            if (cb[j].isChecked()) {
                                count++;
                                String str = String.valueOf(cb[j].getId());
                                str += "#";

                                select_str += str;
                            }
                        }
                        if (count == 4) {
                            final SharedPreferences.Editor editor = rec.edit();
                            editor.putString(List_Name + "_select_column", select_str);
                            editor.commit();
                            mSelectColumnName = select_str;
                            make_list(select_str);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getApplicationContext(), "Please select 4 labels to display on list.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                label_ll.addView(submit_bt);
                dialog.show();
                break;
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        TextView mytextView = (TextView) view.findViewById(R.id.sort_option);
        String sort = mytextView.getText().toString();
        Intent intent = new Intent(mainlist_activity.this, SortedList_activity.class);
        intent.putExtra("APP_Name", List_Name);
        intent.putExtra("SELECT_SORT", sort);
        intent.putExtra("Index_value", position);
        intent.putExtra("UID", UID);
        intent.putExtras(getIntent());
        startActivity(intent);
        // Dismisses the grouping dialog through the shared field, which holds it because opening
        // that dialog assigned it last.
        dialog.dismiss();
    }

    /*
    Rebuilds the list once the background directory load completes.
     */
    @Override
    public void asyncResult(String res,int flag)
    {   make_list(mSelectColumnName);

    }

//--------BroadcastReceiver for contact image responses------------------//
    public class MyWebRequestReceiver extends android.content.BroadcastReceiver
    {
        /**
         * Broadcasts must use this exact action string to match the filter registered in onCreate.
         */
        public static final String PROCESS_RESPONSE =
                "com.norrerio.alumniconnect.intent.action.PROCESS_RESPONSE";

        @Override
        public void onReceive(Context context, Intent intent)
        {

            // The "myResponse" extra is compared with each visible row's image tag, and
            // "myResponseMessage" is the image URL to load.
            String response = intent.getStringExtra("myResponse");
            String url = intent.getStringExtra("myResponseMessage");

            // Only rows currently on screen are searched. The first row whose tag matches gets the
            // image, and the loop then stops.
            for (int i=0; i <myContactListView.getChildCount(); i++) {

                View step = myContactListView.getChildAt(i);

                final ImageView img = (ImageView) step.findViewById(R.id.iv_contact);

                if (img.getTag().equals(response)) {
                     // The image is loaded into a separate ImageView, and on success the bitmap is
                     // copied to the row's image. A null bitmap changes nothing.
                     final ImageView image_view = new ImageView(mainlist_activity.this);
                    Utility.initializeImageLoader(mainlist_activity.this).displayImage(url,image_view, Utility.displayImageOption(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (loadedImage != null) {
                                image_view.setImageBitmap(loadedImage);
                                img.setImageBitmap(loadedImage);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });

                    break;
                }
            }

        }
    }

    public void SendPolicyAgree(){}

    /**
     * Asks the server for this directory's chat preferences and records where the two named
     * categories sit in RecordLabel. For labels "id#name#mobile#email#city", a category "city"
     * sets index1 to 4. A name that is not found, or a failed request, leaves the previous index
     * in place.
     */
    private void fetchDetail() {


        StringRequest request = new StringRequest(Request.Method.GET, "http://vendor-site.example/be-konnected/mobile_api/chat_preferences.php?dir_id=" + UID, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject res=new JSONObject(response);
                    System.out.println("--res--"+res);
                    JSONObject jsonObject=res.getJSONObject("chat_preferces");
                    String cap1=jsonObject.optString("user_detail_category_1");
                    String cap2=jsonObject.optString("user_detail_category_2");
                    System.out.println("-cat1-"+cap1+"-cat2-"+cap2);
                    StringTokenizer stringTokenizer=new StringTokenizer(RecordLabel,"#");
                    String[] record=stringTokenizer.toArray();
                    // The first matching label wins, so a label name that appears twice maps to
                    // its lower position.
                    for(int i=0;i<record.length;i++)
                    {
                        if(record[i].equals(cap1)){
                            index1=i;
                            System.out.println("--index1-"+index1);
                            break;
                        }
                    }
                    for(int j=0;j<record.length;j++)
                    {
                        if(record[j].equals(cap2)){
                           index2=j;
                            System.out.println("--index2-"+index2);
                            break;
                        }
                    }
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // The request goes into the application-wide Volley queue, which delivers the response to
        // the main thread, so updating the indices here does not race with the click handlers that
        // read them.
        ZoomableApplication.getInstance().addToRequestQueue(request);
    }


}
