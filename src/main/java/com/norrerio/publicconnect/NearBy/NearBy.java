/*
 * Shows a list of offers fetched from a backend, with a horizontal category strip, a search box
 * and a bottom navigation bar. onCreate reads the caller's extras and a '#'-separated mobile
 * string from preferences, then starts a background thread that runs makePostRequest.
 * makePostRequest posts the mobile number and uid, hands the raw JSON to saveAdds and fills
 * movieList from the first category's array. saveAdds caches that JSON in a private file and
 * builds the category strip from it, and showCategoryOffers later rereads the cache to switch the
 * list to one category. The search watcher narrows movieList into a new adapter, and onResume
 * wires the navigation tabs, which pass extras on to other screens.
 */
package com.norrerio.publicconnect.NearBy;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.norrerio.publicconnect.AppConstants;
import com.norrerio.publicconnect.Directory_Notification;
import com.norrerio.publicconnect.Directory_Notification_Dir;
import com.norrerio.publicconnect.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class-level suppression covers the deprecated ProgressDialog, PreferenceManager,
 * Resources.getColor(int) and Apache HTTP client calls below.
 */
@SuppressWarnings("deprecation")
public class NearBy extends AppCompatActivity {

    /**
     * Private preferences file named by APP_LIST_SHAREDPREF; onCreate reads only its "MOBILE"
     * entry.
     */
    private SharedPreferences myPrefs;
    String StoredNames_Mobile;
    /**
     * Pieces of the stored "MOBILE" string split on '#'. Index 1 is used everywhere as the user's
     * mobile number, with "+91" stripped for the API and the adapters, so the stored value must
     * contain at least one '#' or onCreate throws ArrayIndexOutOfBoundsException.
     */
    String[] mobileArray;
    ProgressDialog progressDialog;
    EditText search;
    /**
     * Assigned only inside the UI runnable at the end of makePostRequest. The search watcher and
     * showCategoryOffers both dereference it, so they rely on that fetch having finished.
     */
    RecyclerView recyclerView;
    /**
     * Replaced rather than updated whenever the visible list changes: after the fetch, on each
     * search keystroke and in showCategoryOffers.
     */
    private NearByAdapter mAdapter;
    /**
     * Advertiser names are appended for every offer parsed in makePostRequest and
     * showCategoryOffers, and the shown code never clears this list.
     */
    ArrayList<String> aa;
    ArrayList<String> head;
    TextView txt, btn_link;
    TextView offers, nearby, shop, home;
    ImageView img_off, img_near, img_shop, img_home;
    /**
     * Scratch fields overwritten for each JSON offer just before the NearByModel constructor runs,
     * so afterwards they hold only the last parsed offer.
     */
    String id, adv, off_title, banner_image1, banner_image2,
            banner_image3, banner_image4, banner_image5, advertiser, valid_from,
            valid_to, description, likes, adv_address, adv_city, adv_mobile, mobile1, mobile2;
    /**
     * Set from GPSTracker in onCreate and again on every onResume when the tracker reports that a
     * location is available. They remain null if a location was never available.
     */
    Double latitude, longitude;
    private RecyclerView.LayoutManager mLayoutManager;
    GPSTracker gps;
    public NearBy CustomListView = null;
    public ArrayList<NearByModel> CustomListViewValuesArr = new ArrayList<>();
    /**
     * The full offer list behind the main adapter. It is filled on the background thread in
     * makePostRequest and cleared and refilled in showCategoryOffers. The search filter reads it
     * as its source and never modifies it.
     */
    private List<NearByModel> movieList = new ArrayList<>();
    private final String APP_LIST_SHAREDPREF = "applist";
    LinearLayout ll_home, ll_near, ll_offer, ll_shop, layout;
    /**
     * Extras received in onCreate and passed on unchanged to the next screen by the navigation
     * tabs set up in onResume.
     */
    private String from, Sub_id, AID, UID, PIN, MID, mobile, admin, usertype, moderator;
    private TextView mNotificationTextView;
    ImageView share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_by);



        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_AD_UNIT_ID");

        AdView mAdView = (AdView) findViewById(R.id.adView);


        // Switches the action bar to a custom view so the custom_action layout's title_name
        // TextView can be found and set to "Offers".
        this.getSupportActionBar().setDisplayOptions(this.getSupportActionBar().DISPLAY_SHOW_CUSTOM);
        this.getSupportActionBar().setCustomView(R.layout.custom_action);
        TextView textback = findViewById(R.id.title_name);
        textback.setText("Offers");


        gps = new GPSTracker(NearBy.this);
        offers = (TextView) findViewById(R.id.textoffers);
        nearby = (TextView) findViewById(R.id.textnearby);
        shop = (TextView) findViewById(R.id.textshop);
        home = (TextView) findViewById(R.id.txt_home);
        txt = findViewById(R.id.txt);
        mNotificationTextView = (TextView) findViewById(R.id.notification_count);


        img_home = (ImageView) findViewById(R.id.img_home);
        img_off = (ImageView) findViewById(R.id.img_off);
        img_near = (ImageView) findViewById(R.id.img_near);
        img_shop = (ImageView) findViewById(R.id.img_shop);
        ll_home = (LinearLayout) findViewById(R.id.ll_home);
        ll_near = (LinearLayout) findViewById(R.id.ll_nearby);
        ll_offer = (LinearLayout) findViewById(R.id.ll_offer);
        ll_shop = (LinearLayout) findViewById(R.id.ll_shops);
        btn_link = findViewById(R.id.btn_link);
        share = findViewById(R.id.share);

        btn_link.setText("CREATE YOUR OFFER NOW");

        // Opens the fixed store link in whatever app handles ACTION_VIEW.
        btn_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent b = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.norrerio.beconnectvendor"));
                startActivity(b);
            }
        });

        // Shares the same link as plain text through the system chooser, with a fixed subject
        // line.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "BK-Business Application");
                share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.norrerio.beconnectvendor");
                startActivity(Intent.createChooser(share, "Share via"));
            }
        });




        // Each missing extra comes back as null. UID is later compared with equals() in the home
        // tab, so it must be present for that tab to work.
        Intent ini = getIntent();
        UID = ini.getStringExtra("uid");
        PIN = getIntent().getStringExtra("pin");
        MID = getIntent().getStringExtra("mid");
        mobile = getIntent().getStringExtra("mobile");
        admin = getIntent().getStringExtra("admin");
        from = getIntent().getStringExtra("from");
        Sub_id = getIntent().getStringExtra("sb_id");
        AID = getIntent().getStringExtra("aid");
        usertype = getIntent().getStringExtra("user_type");
        moderator = getIntent().getStringExtra("moderator");

        aa = new ArrayList<>();
        head = new ArrayList<>();
        layout = (LinearLayout) findViewById(R.id.ll_main);

        myPrefs = getSharedPreferences(APP_LIST_SHAREDPREF, Context.MODE_PRIVATE);
        StoredNames_Mobile = myPrefs.getString("MOBILE", "");
        // String.split drops trailing empty strings, so a stored value with no '#' yields a
        // one-element array and index 1 fails.
        mobileArray = StoredNames_Mobile.split("#");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading..");
        progressDialog.setCanceledOnTouchOutside(false);
        // Shown before the fetch thread starts and cancelled only by the UI runnable that
        // makePostRequest posts at its end, which runs on both success and failure. Turning off
        // cancel-on-touch-outside stops taps outside the dialog from dismissing it early.
        progressDialog.show();

        search = findViewById(R.id.search);
        // Keeps the soft keyboard hidden on entry even though the search box is on screen.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // An adapter over the still-empty movieList. It is not attached to any RecyclerView here
        // and is replaced once the fetch completes.
        mAdapter = new NearByAdapter(NearBy.this, movieList,mobileArray[1].replace("+91",""),UID);
        CustomListView = this;

        gps = new GPSTracker(NearBy.this);
        // check if GPS enabled
        if (gps.canGetLocation()) {

            // Read failures are only logged, which leaves latitude and longitude at their previous
            // values.
            try {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }

        String check = ini.getStringExtra("from");

        // Network I/O cannot run on the main thread, so makePostRequest runs on a new thread and
        // returns to the UI thread itself through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                makePostRequest();
            }
        }).start();

        // filter the offers as the user types
        try {
            // The watcher is attached at once, but its handler uses recyclerView, which is set
            // only after the fetch finishes.
            addTextListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums four counters from the default preferences and shows the total on the badge, hiding the
     * badge when the total is 0 or less. For example, news 2, jobs 1 and the others 0 show "3".
     * onResume calls this on every return, and the home tab resets all four counters to 0.
     */
    public void updateNotificationCount() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        int mNewsCount = pref.getInt(AppConstants.PREF_NOTIFICATION_NEWS_KEY, 0);
        int mGenNewsCount = pref.getInt(AppConstants.PREF_NOTIFICATION_Gen_NEWS_KEY, 0);
        int mJobCount = pref.getInt(AppConstants.PREF_NOTIFICATION_JOBS_KEY, 0);
        int mEventCount = pref.getInt(AppConstants.PREF_NOTIFICATION_EVENT_KEY, 0);
        int mCount = mNewsCount + mJobCount + mEventCount + mGenNewsCount;
        if (mCount > 0) {
            mNotificationTextView.setText(mCount + "");
            mNotificationTextView.setVisibility(View.VISIBLE);
        } else {
            mNotificationTextView.setVisibility(View.GONE);
        }


    }

    @SuppressWarnings("static-access")
    public void addTextListener() {
        search.addTextChangedListener(new TextWatcher() {

            @SuppressLint("DefaultLocale")
            public void onTextChanged(CharSequence query, int start, int before, int count) {

                // Builds a filtered copy of movieList on each text change. The query is
                // lowercased, and an offer matches when its lowercased description, advertiser or
                // price contains it. The else-if chain adds an offer at most once even when
                // several fields match: the query "Pizza" becomes "pizza" and adds an offer with
                // advertiser "City Pizza" and description "50% off pizza" once.
                query = query.toString().toLowerCase();

                final List<NearByModel> filteredList = new ArrayList<>();

                for (int i = 0; i < movieList.size(); i++) {

                    final String text = movieList.get(i).getAdvertiser().toLowerCase();
                    final String desc = movieList.get(i).getDesc().toLowerCase();
                    final String price = movieList.get(i).getPrice().toLowerCase();
                    if (desc.contains(query)) {

                        filteredList.add(movieList.get(i));

                    } else if (text.contains(query)) {

                        filteredList.add(movieList.get(i));

                    } else if (price.contains(query)) {

                        filteredList.add(movieList.get(i));
                    }
                }

                // A fresh LinearLayoutManager replaces the GridLayoutManager set after the fetch;
                // with one span, both lay items out in a single vertical column.
                recyclerView.setLayoutManager(new LinearLayoutManager(NearBy.this));

                // txt is the empty-state label and is visible only when nothing matches.
                if (filteredList.size() == 0) {

                    txt.setVisibility(View.VISIBLE);
                } else {
                    txt.setVisibility(View.GONE);

                }
                // A new adapter is built on every keystroke over the filtered copy, while
                // movieList itself stays untouched for the next pass.
                mAdapter = new NearByAdapter(NearBy.this, filteredList,mobileArray[1].replace("+91",""),UID);


                recyclerView.setAdapter(mAdapter);

                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * Called only from the background thread started in onCreate. It sends mobile (mobileArray
     * index 1 without "+91") and dir_id (UID) as a URL-encoded form POST. It then caches the
     * response through saveAdds, fills movieList, and finally builds the list on the UI thread.
     */
    private void makePostRequest() {

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://backend.example/be-konnected/mobile_api/json_all_ads.php");
        List<NameValuePair> nameValuePairs = new ArrayList<>(2);
        nameValuePairs.add(new BasicNameValuePair("mobile", mobileArray[1].replace("+91","")));
        nameValuePairs.add(new BasicNameValuePair("dir_id", UID));

        String url = "https://backend.example/be-konnected/mobile_api/json_all_ads.php?mobile="+mobileArray[1]+"&dir_id="+UID+"&latitude="+latitude+"&longitude="+longitude;

        try {
            // An encoding failure is only logged, and the request then goes out without a form
            // body.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            // A failure in the request, in reading the body or in starting the cache thread lands
            // in the outer catch. That catch shows the "Not Connected to Internet" toast on the UI
            // thread.
            HttpResponse response = httpClient.execute(httpPost);
            Log.d("Http Post Response:", response.toString());
            String url1 = convertStreamToString(response.getEntity().getContent());
            // saveAdds works on its own thread, so the category strip may appear before or after
            // the offer list built below.
            saveAdds(url1);
            try {
                JSONObject json = new JSONObject(url1);
                // offer_category lists the categories. The category_name of its first entry is
                // also the key of the array holding that category's offers, which is what the
                // screen shows first. If offer_category is absent or empty, the calls below throw
                // and the inner catch only logs, leaving movieList as it was.
                JSONArray jsonarray = json.optJSONArray("offer_category");
                ArrayList<String> al = new ArrayList<>();
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.optJSONObject(i);
                    String name = jsonobject.optString("category_name");
                    al.add(name);

                }
                // For example, {"offer_category":[{"category_name":"Food"}],"Food":[{...},{...}]}
                // gives cname "Food", and two offers are added.
                String cname = jsonarray.getJSONObject(0).optString("category_name");
                System.out.println("--cname--" + cname);
                JSONArray jsonarray2 = json.optJSONArray(cname);
                JSONObject jsonobject1 = null;

                System.out.println("--jsonarray size-" + jsonarray2.length());
                // The empty-state label shows when the first category has no offers.
                if (jsonarray2.length()==0){
                    txt.setVisibility(View.VISIBLE);
                }else{
                    txt.setVisibility(View.GONE);
                }
                for (int i = 0; i < jsonarray2.length(); i++) {
                    jsonobject1 = jsonarray2.optJSONObject(i);
                    System.out.println("--jsonarr--" + jsonarray2);

                    // optString returns "" for absent keys, so an offer with missing fields is
                    // still added with empty values.
                    id = jsonobject1.optString("id");
                    adv = jsonobject1.optString("advertiser");
                    off_title = jsonobject1.optString("offer_title");
                    description = jsonobject1.optString("description");
                    banner_image1 = jsonobject1.optString("banner_image1_thumb");
                    banner_image2 = jsonobject1.optString("banner_image2_thumb");
                    banner_image3 = jsonobject1.optString("banner_image3_thumb");
                    banner_image4 = jsonobject1.optString("banner_image4_thumb");
                    banner_image5 = jsonobject1.optString("banner_image5_thumb");
                    advertiser = jsonobject1.optString("advertiser");
                    valid_from = jsonobject1.optString("valid_from");
                    valid_to = jsonobject1.optString("valid_to");
                    likes = jsonobject1.optString("total_likes");
                    adv_address = jsonobject1.optString("advertiser_address");
                    adv_city = jsonobject1.optString("advertiser_city");
                    adv_mobile = jsonobject1.optString("advertiser_mobile");
                    mobile1 = jsonobject1.optString("mobile1");
                    mobile2 = jsonobject1.optString("mobile2");

                    String userflag = jsonobject1.optString("user_like_flag");
                    String shortdate = jsonobject1.optString("shortdate");
                    String shorttime = jsonobject1.optString("shorttime");
                    String user_comments = jsonobject1.optString("user_comments");
                    String total_comments = jsonobject1.optString("total_comments");
                    String ts = jsonobject1.optString("ts");

                    adv = jsonobject1.optString("advertiser");
                    aa.add(adv);

                    NearByModel movie = new NearByModel(id, adv, off_title, banner_image1, banner_image2,
                            banner_image3, banner_image4, banner_image5, advertiser, valid_from, valid_to,
                            description, likes, adv_address, adv_city, adv_mobile,userflag,shortdate,shorttime,user_comments,total_comments,ts,
                            mobile1,mobile2);
                    // movieList is appended to and not cleared here, so each call adds to whatever
                    // the list already holds.
                    movieList.add(movie);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(NearBy.this, "Not Connected to Internet", Toast.LENGTH_SHORT).show();
                }
            });
        }



        // Posted after both catch blocks, so it runs after success or failure. It dismisses the
        // progress dialog and binds recyclerView for the first time with whatever movieList holds,
        // which may be empty.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                progressDialog.cancel();
                recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
                recyclerView.setNestedScrollingEnabled(false);
                // A span count of 1 gives a single column, and spacing dpToPx(0) = 0 means the
                // decoration below adds no gaps.
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(NearBy.this, 1);
                recyclerView.setLayoutManager(mLayoutManager);
                int spanCount = 1; // single column
                int spacing = dpToPx(0);//spacing between columns In px
                boolean includeEdge = true;
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
                recyclerView.setItemAnimator(new DefaultItemAnimator());

                mAdapter = new NearByAdapter(NearBy.this, movieList,mobileArray[1].replace("+91",""),UID);

                System.out.println("--movielist --" + movieList);
                recyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();

            }
        });

    }

    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * spanCount is used as a divisor in getItemOffsets, so it must be nonzero.
         */
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Splits spacing across the columns so every item gets the same total horizontal
            // inset. Integer division rounds each share down.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            // Example with spanCount 3 and spacing 30: column 0 gets left 30 and right 10, column
            // 1 gets 20/20, and column 2 gets 10/30. Outer edges get the full 30, adjacent items
            // add up to 30, the first row gets a top gap and every item gets a bottom gap.
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // The same example without edges gives column 0 0/20, column 1 10/10 and column 2
                // 20/0. Only the inner gaps add up to 30, and only rows after the first get a top
                // gap.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Orders offers by their getDate text, ignoring case. The order is lexical, so "9" sorts after
     * "10" unless the values share a fixed-width format.
     */
    public class CustomComparator implements Comparator<NearByModel> {
        @Override
        public int compare(NearByModel o1, NearByModel o2) {
            return o1.getDate().compareToIgnoreCase(o2.getDate());
        }
    }

    /**
     * Converts density-independent pixels to pixels with the display metrics, rounded to the
     * nearest int. At density 2.0, 8 dp becomes 16 px, and 0 stays 0.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
        return px;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the badge each time the screen comes back to the foreground.
        updateNotificationCount();

        // Resets the bottom bar so the offers tab is highlighted with blue text and its filled
        // icon, while the other tabs get black text and their plain icons.
        img_home.setImageResource(R.drawable.notification_lined);
        home.setTextColor(getResources().getColor(R.color.black));
        offers.setTextColor(getResources().getColor(R.color.blue_txt));
        img_off.setImageResource(R.drawable.offer);

        shop.setTextColor(getResources().getColor(R.color.black));
        img_shop.setImageResource(R.drawable.store_outlined);

        nearby.setTextColor(getResources().getColor(R.color.black));
        img_near.setImageResource(R.drawable.map);



        // Listeners are registered again on every resume. setOnClickListener replaces the previous
        // listener, so each tab keeps only one.
        ll_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Opening notifications zeroes all four counters that updateNotificationCount
                // sums. commit writes them synchronously before the next screen starts.
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();

                edit.putInt(AppConstants.PREF_NOTIFICATION_NEWS_KEY, 0);
                edit.putInt(AppConstants.PREF_NOTIFICATION_Gen_NEWS_KEY, 0);
                edit.putInt(AppConstants.PREF_NOTIFICATION_EVENT_KEY, 0);
                edit.putInt(AppConstants.PREF_NOTIFICATION_JOBS_KEY, 0);
                edit.commit();

                img_home.setImageResource(R.drawable.notification_filled);
                home.setTextColor(getResources().getColor(R.color.blue_txt));
                // UID decides which notification screen opens: exactly "221" goes to
                // Directory_Notification_Dir and anything else to Directory_Notification. A null
                // UID throws here. Both branches pass the same ten extras and close this activity
                // with a slide transition.
                if(UID.equals("221")){
                    Intent in = new Intent(NearBy.this, Directory_Notification_Dir.class);
                    in.putExtra("uid", UID);
                    in.putExtra("pin", PIN);
                    in.putExtra("mid", MID);
                    in.putExtra("from", from);
                    in.putExtra("mobile", mobile);
                    in.putExtra("admin", admin);
                    in.putExtra("user_type", usertype);
                    in.putExtra("sb_id", Sub_id);
                    in.putExtra("aid", AID);
                    in.putExtra("moderator", moderator);
                    startActivity(in);
                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }else {
                    Intent in = new Intent(NearBy.this, Directory_Notification.class);
                    in.putExtra("uid", UID);
                    in.putExtra("pin", PIN);
                    in.putExtra("mid", MID);
                    in.putExtra("from", from);
                    in.putExtra("mobile", mobile);
                    in.putExtra("admin", admin);
                    in.putExtra("user_type", usertype);
                    in.putExtra("sb_id", Sub_id);
                    in.putExtra("aid", AID);
                    in.putExtra("moderator", moderator);
                    startActivity(in);
                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

                // finish only schedules the close, so these highlight changes still run on the
                // departing screen.
                offers.setTextColor(getResources().getColor(R.color.black));
                img_off.setImageResource(R.drawable.offer_outlined);

                shop.setTextColor(getResources().getColor(R.color.black));
                img_shop.setImageResource(R.drawable.store_outlined);

                nearby.setTextColor(getResources().getColor(R.color.black));
                img_near.setImageResource(R.drawable.map);

            }
        });

        // This screen is the offers tab, so tapping it only re-applies the highlight and does not
        // navigate.
        ll_offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offers.setTextColor(getResources().getColor(R.color.blue_txt));
                img_off.setImageResource(R.drawable.offer);

                shop.setTextColor(getResources().getColor(R.color.black));
                img_shop.setImageResource(R.drawable.store_outlined);

                nearby.setTextColor(getResources().getColor(R.color.black));
                img_near.setImageResource(R.drawable.map);

                img_home.setImageResource(R.drawable.notification_lined);
                home.setTextColor(getResources().getColor(R.color.black));
            }
        });

        // The map screen receives only uid, unlike the home and shop tabs, which pass on all ten
        // extras.
        ll_near.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in1 = new Intent(NearBy.this, Near_by_Map.class);
                in1.putExtra("uid", UID);
                startActivity(in1);
                finish();

                nearby.setTextColor(getResources().getColor(R.color.blue_txt));
                img_near.setImageResource(R.drawable.map_filled);

                img_home.setImageResource(R.drawable.notification_lined);
                home.setTextColor(getResources().getColor(R.color.black));
                shop.setTextColor(getResources().getColor(R.color.black));
                img_shop.setImageResource(R.drawable.store_outlined);

                offers.setTextColor(getResources().getColor(R.color.black));
                img_off.setImageResource(R.drawable.offer_outlined);

            }
        });

        // Passes all ten extras to AllShopDetails and closes this screen.
        ll_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in1 = new Intent(NearBy.this, AllShopDetails.class);
                in1.putExtra("uid", UID);
                in1.putExtra("pin", PIN);
                in1.putExtra("mid", MID);
                in1.putExtra("from", from);
                in1.putExtra("mobile", mobile);
                in1.putExtra("admin", admin);
                in1.putExtra("user_type", usertype);
                in1.putExtra("sb_id", Sub_id);
                in1.putExtra("aid", AID);
                in1.putExtra("moderator", moderator);
                startActivity(in1);
                finish();

                shop.setTextColor(getResources().getColor(R.color.blue_txt));
                img_shop.setImageResource(R.drawable.store);

                img_home.setImageResource(R.drawable.notification_lined);
                home.setTextColor(getResources().getColor(R.color.black));
                shop.setTextColor(getResources().getColor(R.color.black));
                img_shop.setImageResource(R.drawable.store_outlined);

                nearby.setTextColor(getResources().getColor(R.color.black));
                img_near.setImageResource(R.drawable.map);

            }
        });



        // Location is read again on every resume with a new tracker, replacing the one created in
        // onCreate.
        gps = new GPSTracker(NearBy.this);
        // check if GPS enabled
        if (gps.canGetLocation()) {

            try {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }
    }


    /**
     * Caches the raw response and builds the horizontal category strip from it. A worker thread
     * writes the string as a serialized Java object to json_cat.bin in the private "virtuosos"
     * directory. A UI runnable then reads the file back and parses offer_category into
     * CategoryModel items. showCategoryOffers reads the same file, so this write must finish
     * before a category can be shown.
     */
    public void saveAdds(final String jsonstring) {
        try {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String extr = getApplicationContext().getDir("virtuosos", Context.MODE_PRIVATE).toString();
                        File mypath = new File(extr);
                        // getDir creates the directory when needed, so it normally exists here and
                        // the else branch writes the file.
                        if (!mypath.exists()) {
                            mypath.mkdirs();
                        } else {
                            File f = new File(mypath, "json_cat.bin");
                            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(String.valueOf(f))));
                            // writeObject stores the String in Java serialization form, so the
                            // file must be read back with ObjectInputStream.readObject and not as
                            // plain text.
                            oos.writeObject(jsonstring);
                            oos.flush();
                            oos.close();

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Posted from the same thread after the write attempt, so the read sees the
                    // finished file whenever the write succeeded.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ObjectInputStream input = null;
                            try {
                                File dir = getDir("virtuosos", Context.MODE_PRIVATE);
                                File file = new File(dir, "json_cat.bin");
                                input = new ObjectInputStream(new FileInputStream(new File(String.valueOf(file))));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                Object objectdata = null;
                                // When the file cannot be opened, input stays null and so does
                                // objectdata. Building the JSONObject then fails, the catch only
                                // logs, and no strip is shown.
                                if (input != null) {
                                    objectdata = input.readObject();
                                }
                                String jsondara = (String) objectdata;

                                JSONObject json3 = new JSONObject(jsondara);
                                JSONArray jsonarray = json3.optJSONArray("offer_category");

                                // Each offer_category entry supplies a name and an icon:
                                // [{"category_name":"Food","category_icon":"f.png"}] gives one
                                // CategoryModel("Food", "f.png").
                                ArrayList<CategoryModel> listdata3 = new ArrayList<>();
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject jsonobject = jsonarray.optJSONObject(i);
                                    String name = jsonobject.optString("category_name");
                                    String icon = jsonobject.optString("category_icon");

                                    CategoryModel movie1 = new CategoryModel(name, icon);
                                    listdata3.add(movie1);
                                }


                                // Every pass does the same setup: a horizontal LinearLayoutManager
                                // on recycler_view1 and a CategoryAdapter over the whole listdata3
                                // with UID.
                                for (int i = 0; i < listdata3.size(); i++) {
                                    RecyclerView myListComments = (RecyclerView) findViewById(R.id.recycler_view1);
                                    myListComments.setHasFixedSize(true);
                                    LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
                                    manager.setOrientation(LinearLayoutManager.HORIZONTAL);

                                    if ((listdata3.size() > 0) & myListComments != null) {
                                        CategoryAdapter adapter = new CategoryAdapter(NearBy.this, listdata3,UID);
                                        myListComments.setAdapter(adapter);
                                    }
                                    myListComments.setLayoutManager(manager);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            t.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Reads the stream line by line with the default charset and appends "\n" after every line, so
     * "a\r\nb" becomes "a\nb\n". The stream is closed in finally, and after a read error the text
     * read so far is returned.
     */
    public static String convertStreamToString(InputStream is) {

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Switches the main list to one category using the JSON cached by saveAdds instead of a new
     * request. The method clears movieList, refills it from the array stored under categoryName
     * and attaches a new adapter to recyclerView. It touches views on the calling thread, so it
     * must be called on the UI thread.
     */
    public void showCategoryOffers(String uid, String categoryName) {

        if (movieList != null) {
            // Cleared before the cache is read, so a failed read or parse leaves movieList empty.
            movieList.clear();
        }

        ObjectInputStream input = null;
        try {
            File dir = getDir("virtuosos", Context.MODE_PRIVATE);
            File file = new File(dir, "json_cat.bin");
            input = new ObjectInputStream(new FileInputStream(new File(String.valueOf(file))));
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            Object objectdata = null;
            if (input != null) {
                objectdata = input.readObject();
            }
            String jsondara = (String) objectdata;

            JSONObject json3 = new JSONObject(jsondara);
            // optJSONArray returns null for a name that is not in the cache. The length check then
            // throws into the catch, so neither the empty-state label nor the adapter is changed.
            JSONArray jsonarray = json3.optJSONArray(categoryName);

            if (jsonarray.length()==0){
                txt.setVisibility(View.VISIBLE);
            }else{
                txt.setVisibility(View.GONE);
            }
            ArrayList<NearByModel> listdata3 = new ArrayList<>();
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject1 = jsonarray.optJSONObject(i);

                // Uses the same field mapping as makePostRequest, so both need to change together
                // if the offer JSON changes.
                id = jsonobject1.optString("id");
                adv = jsonobject1.optString("advertiser");
                off_title = jsonobject1.optString("offer_title");
                description = jsonobject1.optString("description");
                banner_image1 = jsonobject1.optString("banner_image1_thumb");
                banner_image2 = jsonobject1.optString("banner_image2_thumb");
                banner_image3 = jsonobject1.optString("banner_image3_thumb");
                banner_image4 = jsonobject1.optString("banner_image4_thumb");
                banner_image5 = jsonobject1.optString("banner_image5_thumb");
                advertiser = jsonobject1.optString("advertiser");
                valid_from = jsonobject1.optString("valid_from");
                valid_to = jsonobject1.optString("valid_to");
                likes = jsonobject1.optString("total_likes");
                adv_address = jsonobject1.optString("advertiser_address");
                adv_city = jsonobject1.optString("advertiser_city");
                adv_mobile = jsonobject1.optString("advertiser_mobile");
                mobile1 = jsonobject1.optString("mobile1");
                mobile2 = jsonobject1.optString("mobile2");

                String userflag = jsonobject1.optString("user_like_flag");
                String shortdate = jsonobject1.optString("shortdate");
                String shorttime = jsonobject1.optString("shorttime");
                String user_comments = jsonobject1.optString("user_comments");
                String total_comments = jsonobject1.optString("total_comments");
                String ts = jsonobject1.optString("ts");

                adv = jsonobject1.optString("advertiser");
                aa.add(adv);

                NearByModel movie = new NearByModel(id, adv, off_title, banner_image1, banner_image2,
                        banner_image3, banner_image4, banner_image5, advertiser, valid_from, valid_to,
                        description, likes, adv_address, adv_city, adv_mobile,userflag,shortdate,shorttime,user_comments,total_comments,ts,mobile1,mobile2);

                movieList.add(movie);
            }
            // Built over movieList itself, so a later search narrows only this category's offers.
            mAdapter = new NearByAdapter(NearBy.this, movieList,mobileArray[1].replace("+91",""),UID);

            recyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw Comparator: both arguments are cast to CategoryModel, so any other type throws
     * ClassCastException. Names compare ignoring case, so "apple" sorts before "Banana".
     */
    public class SortBasedOnName implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            CategoryModel s1 = (CategoryModel) o1;
            CategoryModel s2 = (CategoryModel) o2;
            return (s1.getName().compareToIgnoreCase(s2.getName()));

        }

    }
}
