/*
 * Shows nearby shop and vendor records on a Google map and in a list, fetched from a server either
 * around the device position or around the saved home position. onCreate reads a fix through
 * GPSTracker and starts preparedata; each of the three AsyncTasks posts form fields and, on
 * success, hands the JSON text to displayCountryList1. That method rebuilds model, replaces the
 * list adapter and asks the map fragment for the map, so onMapReady redraws the pins and markers.
 * The home and current-position buttons start preparehomedata or preparebackdata, and
 * displayCountryList1 sets home and currentcity so onMapReady knows which pin to centre on.
 * mHashMap links each marker to a list row for marker clicks, while the scroll listeners and the
 * search watcher share model, m1 and pos to highlight the record at the top of the list. If
 * location settings are off, a settings check dialog is shown and onActivityResult restarts the
 * fetch once the user accepts.
 */
package com.norrerio.publicconnect.NearBy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.norrerio.publicconnect.NearByListAdapter;
import com.norrerio.publicconnect.R;
import com.norrerio.publicconnect.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity and map callback in one: onMapReady receives the GoogleMap whenever displayCountryList1
 * calls getMapAsync with this activity, which happens after every successful fetch.
 */
public class Near_by_Map extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Assigned only in onMapReady and null before it. The search watcher, the scroll callbacks,
     * movecamera and updatecamera all dereference it, so they depend on the map having been
     * delivered at least once.
     */
    private GoogleMap mGoogleMap;

    /**
     * Maps each marker to the index of its record in the list it was drawn from: model in
     * onMapReady, the filtered list in the search watcher. A marker click uses it to select the
     * matching list row. The home and back tasks clear it before a new fetch, and a marker with no
     * entry, such as a position pin, yields null on lookup.
     */
    private LinkedHashMap<Marker, Integer> mHashMap;
    /**
     * Records parsed from the latest response. displayCountryList1 clears and refills it, and the
     * adapter, the onMapReady markers, the scroll highlighting and the search filter all index
     * into it. A record is added only when its shop_flag is shop or vendor and its latitude is not
     * "Not found".
     */
    private ArrayList<MapModel> model = new ArrayList<>();

    /**
     * One dialog shared by all tasks: each onPreExecute shows it, and it is dismissed when
     * displayCountryList1 finishes or when a task reports an error.
     */
    ProgressDialog mProgressDialog;
    /**
     * The home and current-position buttons. displayCountryList1 makes exactly one of them
     * visible: it hides the home button in home mode and the back button in current-position mode.
     */
    ImageView homeimage, back;

    /**
     * Replaced with a new instance each time a fresh fix is wanted. lat and lng hold the last
     * reading, and the fetch and retry checks treat 0.0 as no fix.
     */
    GPSTracker gpsTracker;
    double lat, lng;

    /**
     * Read from the launching intent's "uid" extra and sent as the dir_id form field by every
     * task.
     */
    private String UID;
    TextView sname, phone, saddress;
    MarkerOptions marker;
    /**
     * Marker icons decoded once in onCreate; onMapReady and the search watcher use store for shop
     * markers.
     */
    BitmapDescriptor store, store_green, vendor, vendor_green;
    public NearByListAdapter adapter;
    ListView list;
    /**
     * Built by splitting the stored MOBILE preference on '#', and every task sends element 1 as
     * the mobile field. For a stored value such as "x#12345", that element is "12345".
     */
    String mobileArray[];
    /**
     * Request code passed to startResolutionForResult and matched in onActivityResult.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Overwritten with each record's current_location value during parsing.
     */
    String gpsstatus;
    /**
     * Shared by two writers: the settings callback stores the fix here as text, and
     * displayCountryList1 overwrites both with each record's latitude and longitude fields.
     */
    String latitude, longitude;
    private SharedPreferences myPrefs;
    private final String APP_LIST_SHAREDPREF = "applist";
    /**
     * Raw preference value, or "" when the key is missing. An empty string splits into a single
     * element, so mobileArray[1] then throws inside doInBackground. The task catches it, reports
     * an error and closes the screen.
     */
    String StoredNames_Mobile;
    EditText search;


    /**
     * Mode flags read by onMapReady: home draws the saved home pin, and currentcity draws the
     * device pin. displayCountryList1 sets them as a pair in home and back mode and leaves them
     * unchanged otherwise.
     */
    boolean currentcity = true;
    Boolean home = false;
    /**
     * Text coordinates from the response's home object; both are "" when the response lacks them,
     * and homelat is also "" when parsing failed.
     */
    String homelat, homelng;
    /**
     * markericonclick and listiconclick start false and are only ever set to true, at the end of
     * the first onScroll; after that, scroll-end snapping is active. firsttimescroll and
     * usedsecondlist steer the zoom choice in movecamera.
     */
    Boolean firsttimescroll = false, markericonclick = false, listiconclick = false, usedsecondlist = false;
    InterstitialAd mInterstitialAd;
    ArrayList<LatLng> locations;
    RelativeLayout rl1;

    /**
     * Scratch fields overwritten for every JSON record in displayCountryList1 before a MapModel is
     * built from them; after parsing they hold the last record read.
     */
    String latt, lon, id, name, email, mobile, comname, description, city, address, addres, pincode, opentime, closetime, sc, srate, registdate, clocaddress, avg_rating;
    String mobile1, mobile2, noofuser;
    String banner_image1, banner_image2, banner_image3, banner_image4, banner_image5;
    String userrating, userremarks;
    String flag;

    /**
     * m is the marker most recently added by onMapReady's loop. m1 is the highlight marker added
     * by a scroll callback, or the last marker added by the search watcher; a scroll callback
     * removes the previous m1 before adding the next.
     */
    Marker m, m1;
    /**
     * The device and home position pins; each mode removes the other mode's pin before drawing its
     * own.
     */
    Marker currentcitym, homem;


    /**
     * Wires the views, the progress dialog, the ad and the snackbar, then either starts the first
     * fetch or asks for location settings. The button and search listeners are attached after the
     * guarded block.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is logged and the screen is closed.
        try {


            setContentView(R.layout.activity_near_by__map);

            // Replaces the title area with a custom view; the title text inside it is set further
            // down.
            getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.custom_action_bar);
            final TextView title = (TextView) findViewById(R.id.title_name);

            // Built now but shown only after its view has been moved below the action bar.
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Press Home Button to see nearby home", Snackbar.LENGTH_LONG);


            View view = snackbar.getView();
            search = (EditText) findViewById(R.id.search);

            // Configured once here; onActivityResult changes its message while it waits for a fix.
            mProgressDialog = new ProgressDialog(this);

            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setIndeterminate(true);

            homeimage = (ImageView) findViewById(R.id.homeimage);
            back = (ImageView) findViewById(R.id.currentposition);
            list = (ListView) findViewById(R.id.listview);


            Utility.requestLocationPermission(getApplicationContext(), Near_by_Map.this);
            // Creating class object
            gpsTracker = new GPSTracker(this);


            // The ad is requested at once and shown from onAdLoaded as soon as it arrives, so it
            // can appear over the screen while data is still loading.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.full_screen));
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    showInterstitial();
                }
            });
            // The cast assumes the snackbar's view sits in a FrameLayout; a ClassCastException
            // here falls into the outer catch and finishes the activity.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            store = BitmapDescriptorFactory.fromResource(R.drawable.store1);
            store_green = BitmapDescriptorFactory.fromResource(R.drawable.store_green);
            vendor = BitmapDescriptorFactory.fromResource(R.drawable.vendor);
            vendor_green = BitmapDescriptorFactory.fromResource(R.drawable.vendor_green);
            // Pixel height of the theme's action bar, used as the snackbar's top margin. If the
            // attribute does not resolve, the margin stays 0; for example, 56dp at a density of
            // 3.0 resolves to 168 pixels.
            TypedValue tv = new TypedValue();
            int actionBarHeight = 0;
            if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
            params.setMargins(0, actionBarHeight, 0, 0);

            view.setLayoutParams(params);

            snackbar.show();

            title.setText("Nearby");
            Intent i = getIntent();
            UID = i.getStringExtra("uid");
            myPrefs = getSharedPreferences(APP_LIST_SHAREDPREF, MODE_PRIVATE);
            StoredNames_Mobile = myPrefs.getString("MOBILE", "");
            mobileArray = StoredNames_Mobile.split("#");
            // Created here, before any task can run, because the task callbacks and onMapReady put
            // into it and clear it.
            mHashMap = new LinkedHashMap<Marker, Integer>();


            // check if GPS enabled
            if (gpsTracker.canGetLocation()) {
                try {
                    lat = gpsTracker.getLatitude();
                    lng = gpsTracker.getLongitude();
                    // Without a connection nothing is fetched and no message is shown.
                    if (Utility.isConnectingToInternet(Near_by_Map.this)) {
                        // The fetch starts unless both coordinates are exactly 0.0; a reading of
                        // 12.9 and 0.0 still goes ahead.
                        if (!String.valueOf(lat).equals("0.0") || !String.valueOf(lng).equals("0.0")) {

                            // url is an instance field declared further down; field initializers
                            // run at construction, so it already holds the endpoint when onCreate
                            // runs.
                            new preparedata().execute(url);

                        } else {

                            Toast.makeText(Near_by_Map.this, "Not able to get location!!", Toast.LENGTH_SHORT).show();

                            // With no usable fix the screen closes after the toast.
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // can't get location
                // GPS or Network is not enabled
                // Ask user to enable GPS/network in settings
                displayLocationSettingsRequest(Near_by_Map.this);

            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        // Home button: it fetches only when the last response supplied home coordinates other than
        // "0". homelat and homelng are filled by displayCountryList1, so they are null until the
        // first response has been parsed.
        homeimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isConnectingToInternet(getApplicationContext())) {
                    if (homelat != null && homelng != null && !homelat.equals("0") && !homelng.equals("0")) {
                        new preparehomedata().execute(url);
                    } else {
                        Toast.makeText(Near_by_Map.this, "Cannot dispaly home location!!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Near_by_Map.this, "Not connected to internet!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Current-position button: it takes a fresh fix with a new GPSTracker and, when the
        // tracker can locate, refetches records around it through preparebackdata. When the
        // tracker cannot locate, nothing happens.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isConnectingToInternet(getApplicationContext())) {
                    gpsTracker = new GPSTracker(Near_by_Map.this);
                    if (gpsTracker.canGetLocation()) {
                        try {
                            lat = gpsTracker.getLatitude();
                            lng = gpsTracker.getLongitude();
                            if (!String.valueOf(lat).isEmpty() || !String.valueOf(lng).isEmpty() || !String.valueOf(lat).equals("0.0") || !String.valueOf(lng).equals("0.0")) {
                                new preparebackdata().execute(url);
                            } else {
                                Toast.makeText(Near_by_Map.this, "Cannot dispaly location!!", Toast.LENGTH_SHORT).show();
                                displayLocationSettingsRequest(getApplicationContext());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(Near_by_Map.this, "Not connected to internet!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        try {
            // A failure while attaching the search watcher is logged and does not close the
            // screen.
            addTextListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onAdLoaded; the isLoaded check keeps show from being called on an ad that is not
     * ready.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Asks Google Play services whether the device settings meet a high-accuracy request with
     * updates every 10000 ms, or at fastest every 5000 ms. The check runs through a PendingResult,
     * so the outcome arrives later in the callback rather than in this call.
     */
    private void displayLocationSettingsRequest(Context context) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Asks for the settings dialog to be shown whenever a resolution is needed.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final com.google.android.gms.common.api.Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    // Settings are already satisfied, so a fresh tracker is read into the latitude
                    // and longitude text fields; no fetch starts from here. If the tracker still
                    // cannot locate, the same check is requested again and repeats until it can.
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        gpsTracker = new GPSTracker(Near_by_Map.this);
                        if (gpsTracker.canGetLocation()) {
                            try {
                                latitude = String.valueOf(gpsTracker.getLatitude());
                                longitude = String.valueOf(gpsTracker.getLongitude());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            displayLocationSettingsRequest(Near_by_Map.this);
                        }
                        break;
                    // The user can fix the settings in a system dialog; the answer returns through
                    // onActivityResult with REQUEST_CHECK_SETTINGS.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("Splash--", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {

                            // Show the dialog by calling startResolutionForResult(), and check the result
                            // in onActivityResult().

                            status.startResolutionForResult(Near_by_Map.this, REQUEST_CHECK_SETTINGS);

                        } catch (IntentSender.SendIntentException e) {

                            // If the dialog cannot be launched, the failure is only logged and the
                            // screen stays without data.
                            Log.i("Splash--", "PendingIntent unable to execute request.");

                        }
                        break;
                    // Nothing here can be changed by the user, so there is only a log line: no
                    // fetch and no message.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i("Splash--", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });

    }

    /**
     * Handles only the answer to the location settings dialog; other request codes pass through
     * the outer switch untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check for the integer request code originally supplied to startResolutionForResult().
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    // The user enabled location, so a fix is read and, when online, a fetch
                    // starts; offline, this branch fetches nothing.
                    case Activity.RESULT_OK:
                        gpsTracker = new GPSTracker(Near_by_Map.this);
                        if (gpsTracker.canGetLocation()) {
                            try {
                                lat = gpsTracker.getLatitude();
                                lng = gpsTracker.getLongitude();
                                if (Utility.isConnectingToInternet(Near_by_Map.this)) {
                                    // The fetch starts at once only when both coordinates are
                                    // nonzero; a reading of 12.9 and 0.0 takes the delayed retry
                                    // path instead.
                                    if ((lng != 0.0 && lat != 0.0)) {
                                        new preparedata().execute(url);
                                    } else {
                                        // The shared dialog is reworded while waiting;
                                        // preparedata's onPreExecute shows it again, and
                                        // displayCountryList1 dismisses it.
                                        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                        mProgressDialog.setMessage("Getting Location...");
                                        mProgressDialog.setCanceledOnTouchOutside(false);
                                        mProgressDialog.setIndeterminate(true);
                                        mProgressDialog.show();
                                        final Handler handler = new Handler();
                                        // After 5000 ms the tracker is read once more, and the
                                        // fetch starts whether or not a fix arrived. If lat is
                                        // still 0.0, preparedata then chains a home fetch.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                gpsTracker = new GPSTracker(Near_by_Map.this);
                                                if (gpsTracker.canGetLocation()) {
                                                    try {
                                                        lat = gpsTracker.getLatitude();
                                                        lng = gpsTracker.getLongitude();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                new preparedata().execute(url);

                                            }
                                        }, 5000);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (lat == 0.0) {
                            displayLocationSettingsRequest(Near_by_Map.this);
                        } else {
                            displayLocationSettingsRequest(Near_by_Map.this);
                        }
                        break;
                    // The user declined to enable location, so the screen closes.
                    case Activity.RESULT_CANCELED:
                        finish();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Parses a response and refreshes the list, the map and the scroll listener. The expected
     * shape is an object "response" holding three parts: "home" with latitude and longitude, a
     * "category" array of objects with category_name, and, for each such name, an array of records
     * under a key equal to that name. function selects the mode: "home", "back", or anything else
     * for the initial fetch.
     */
    private void displayCountryList1(String result, String function) {

        // Emptied first so model holds only this response's records even when parsing later fails;
        // in that case the list and the map are rebuilt empty.
        if (model.size() > 0) {
            model.clear();
        }

        try {
            JSONObject mainObject = null;
            mainObject = new JSONObject(result);
            // optJSONObject returns null for a missing "response", and the next call then throws.
            // The outer catch sets homelat to "" and parsing stops, but the mode switch below
            // still runs.
            JSONObject resultsArray = mainObject.optJSONObject("response");

            // getJSONObject throws when "home" is missing, which also ends parsing through the
            // outer catch before any record is read.
            JSONObject jsonObject = resultsArray.getJSONObject("home");


            // optString yields "" when the key is absent, so a home object without coordinates
            // leaves both values as empty strings.
            homelat = jsonObject.optString("latitude");
            homelng = jsonObject.optString("longitude");

            JSONArray category = resultsArray.optJSONArray("category");
            // Names are collected first; each one is then used as a key into the same response
            // object.
            ArrayList<String> categoryarray = new ArrayList<>();
            for (int i = 0; i < category.length(); i++) {
                JSONObject jsonObject1 = category.optJSONObject(i);
                categoryarray.add(jsonObject1.optString("category_name"));
            }
            for (int i = 0; i < categoryarray.size(); i++) {
                // optJSONArray returns null when a listed category has no array. That shows the
                // no-offers toast once for that category and moves on to the next.
                JSONArray shoparray = resultsArray.optJSONArray(categoryarray.get(i));
                // a broken category closes the screen but the remaining categories are still read
                try {
                    if (shoparray != null) {
                        for (int j = 0; j < shoparray.length(); j++) {
                            gpsstatus = shoparray.optJSONObject(j).optString("current_location");
                            flag = shoparray.optJSONObject(j).optString("shop_flag");
                            // Records with any other shop_flag are skipped without touching model.
                            if (flag.equals("shop") || flag.equals("vendor")) {
                                // current_lat and current_long are kept apart from latitude and
                                // longitude. Shop markers read getLat and getLon, and vendor
                                // markers read getCurrentlat and getCurrentlon, both from
                                // MapModel.
                                latt = shoparray.optJSONObject(j).optString("current_lat");
                                lon = shoparray.optJSONObject(j).optString("current_long");
                                id = shoparray.optJSONObject(j).optString("id");
                                name = shoparray.optJSONObject(j).optString("name");
                                email = shoparray.optJSONObject(j).optString("email");
                                mobile = shoparray.optJSONObject(j).optString("mobile");
                                mobile1 = shoparray.optJSONObject(j).optString("mobile1");
                                mobile2 = shoparray.optJSONObject(j).optString("mobile2");
                                comname = shoparray.optJSONObject(j).optString("company_name");
                                city = shoparray.optJSONObject(j).optString("city");
                                address = shoparray.optJSONObject(j).optString("address");
                                latitude = shoparray.optJSONObject(j).optString("latitude");
                                longitude = shoparray.optJSONObject(j).optString("longitude");
                                pincode = shoparray.optJSONObject(j).optString("pincode");
                                description = shoparray.optJSONObject(j).optString("description");

                                opentime = shoparray.optJSONObject(j).optString("open_time");
                                closetime = shoparray.optJSONObject(j).optString("close_time");
                                sc = shoparray.optJSONObject(j).optString("store_category");
                                srate = shoparray.optJSONObject(j).optString("store_avg_rating");
                                clocaddress = shoparray.optJSONObject(j).optString("current_loc_address");
                                registdate = shoparray.optJSONObject(j).optString("registration_date");
                                banner_image1 = shoparray.optJSONObject(j).optString("banner_image1");
                                banner_image2 = shoparray.optJSONObject(j).optString("banner_image2");
                                banner_image3 = shoparray.optJSONObject(j).optString("banner_image3");
                                banner_image4 = shoparray.optJSONObject(j).optString("banner_image4");
                                banner_image5 = shoparray.optJSONObject(j).optString("banner_image5");
                                userrating = shoparray.optJSONObject(j).optString("user_rating");
                                avg_rating = shoparray.optJSONObject(j).optString("store_avg_rating");
                                userremarks = shoparray.optJSONObject(j).optString("location_remarks");
                                flag = shoparray.optJSONObject(j).optString("shop_flag");
                                noofuser = shoparray.optJSONObject(j).optString("total_users_rating");
                                String urlweb = shoparray.optJSONObject(j).optString("website_url");
                                String imgStaffThumb = shoparray.optJSONObject(j).optString("image_staff_thumb");
                                // An empty thumbnail is replaced with a fixed fallback address.
                                // The info window code compares against the same literal to hide
                                // the image, so the two strings must stay identical.
                                if (imgStaffThumb.isEmpty()) {
                                    imgStaffThumb = "http://vendor-api.example/demo/app/uploads/vendor/noimg.png";
                                }
                                // A record whose latitude field reads "Not found" is left out of
                                // model entirely, although its values still overwrite the scratch
                                // fields.
                                if (!latitude.equals("Not found")) {
                                    // The arguments are positional and must follow MapModel's
                                    // constructor order.
                                    model.add(new MapModel(latt, lon, id, name, email, mobile, comname, city, address, latitude, longitude, pincode, description, opentime, closetime, sc, srate, clocaddress,
                                            registdate, banner_image1, banner_image2, banner_image3, banner_image4, banner_image5, userrating, avg_rating, flag, mobile1, mobile2, noofuser, userremarks,imgStaffThumb,urlweb));
                                }
                            }
                        }

                    } else {
                        Toast.makeText(this, " No Near by offers Found.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Marks home coordinates as unavailable; in home mode, onMapReady then shows "Not
            // getting home location" instead of a pin.
            homelat = "";
        }
        // "home" comes from preparehomedata, "back" from preparebackdata, and "normal" from
        // preparedata, which lands in default.
        switch (function) {
            case "home":
                // Home mode: onMapReady will draw the home pin instead of the device pin, and only
                // the back button is offered.
                currentcity = false;
                home = true;
                homeimage.setVisibility(View.GONE);
                back.setVisibility(View.VISIBLE);

                // getMapAsync delivers the map to onMapReady, which clears it and redraws every
                // marker from model; it is called again on each refresh.
                MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.nearbymap);

                try {
                    // The catch covers a missing map fragment; in that case the list still updates
                    // but the map does not.
                    mapFragment.getMapAsync(Near_by_Map.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (model.size() != 0) {
                    Toast.makeText(this, model.size() + " Near by offers Found.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, " No Near by offers Found.", Toast.LENGTH_SHORT).show();
                }
                // A new adapter is built over model on every refresh, so the list shows the same
                // records that onMapReady draws.
                adapter = new NearByListAdapter(Near_by_Map.this, model);
                list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Closes the dialog shown in the task's onPreExecute.
                mProgressDialog.dismiss();
                break;
            case "back":
                // Current-position mode: the device pin is drawn and the home button is offered
                // again.
                currentcity = true;
                home = false;
                homeimage.setVisibility(View.VISIBLE);
                back.setVisibility(View.GONE);


                MapFragment mapFragment1 = (MapFragment) getFragmentManager().findFragmentById(R.id.nearbymap);

                try {
                    mapFragment1.getMapAsync(Near_by_Map.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (model.size() != 0) {
                    Toast.makeText(this, model.size() + " Near by offers Found.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, " No Near by offers Found.", Toast.LENGTH_SHORT).show();
                }
                adapter = new NearByListAdapter(Near_by_Map.this, model);
                list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                mProgressDialog.dismiss();
                break;
            // The initial fetch keeps the flags' starting values, currentcity true and home false,
            // so the device pin is drawn.
            default:
                MapFragment mapFragment2 = (MapFragment) getFragmentManager().findFragmentById(R.id.nearbymap);

                try {
                    mapFragment2.getMapAsync(Near_by_Map.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (model.size() != 0) {
                    Toast.makeText(this, model.size() + " Near by offers Found.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, " No Near by offers Found.", Toast.LENGTH_SHORT).show();
                }
                adapter = new NearByListAdapter(Near_by_Map.this, model);
                list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                mProgressDialog.dismiss();
        }

        // The listener is installed through a posted runnable; 000 is an octal literal equal to 0,
        // so it runs as soon as the main thread takes the next message. It replaces any listener
        // the search watcher installed, so scrolling follows model again.
        final android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                list.setOnScrollListener(new AbsListView.OnScrollListener() {

                    // Per-listener state: true once a scroll came to rest and was snapped, false
                    // while a scroll is moving; onScroll highlights only while it is true.
                    Boolean Scollstate = false;
                    long time = 0;

                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                        // Snapping stays off until the first onScroll has set both flags.
                        if (markericonclick && listiconclick) {

                            try {
                                // At rest, the list snaps so a whole row sits at the top. pos
                                // takes the first visible position and advances by one when the
                                // top row has more than half of its height above the list edge.
                                // With a 200 pixel row at top -120, 120 exceeds 100 and pos moves
                                // on; at top -80 it stays.
                                if (scrollState == SCROLL_STATE_IDLE) {
                                    // get top row view
                                    View view = list.getChildAt(0);

                                    // get position of first visible list item
                                    pos = list.getFirstVisiblePosition();

                                    // check if top row view is "more than half" below the top
                                    // if so then scroll to next list item
                                    if (-view.getTop() > view.getHeight() / 2) {
                                        pos++;
                                    }
                                    Scollstate = true;
                                    // setSelection brings pos to the top, which fires onScroll,
                                    // where Scollstate now lets the highlight run. pos is the
                                    // shared field that the vendor info window also reads.
                                    list.setSelection(pos);
                                } else {
                                    Scollstate = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Highlights the record at the first visible position after a snap; because of
                    // the firstitem check, the record at position 0 is never highlighted from
                    // here.
                    @Override
                    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                        // Only firstitem drives the highlight; Lastitem bounds the loop in the
                        // else branch.
                        int firstitem = list.getFirstVisiblePosition();
                        int Lastitem = list.getLastVisiblePosition();
                        if (firstitem != 0) {
                            if (Scollstate) {
                                final int finalJ = firstitem;

                                Handler handler = new Handler();
                                final int finalJ1 = firstitem;

                                // Posted with a zero delay (000 is octal zero), so the marker work
                                // runs after this scroll callback returns.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        try {
                                            if (m1 != null) {
                                                // Only one highlight marker exists at a time: the
                                                // previous one is removed before the next is added.
                                                m1.remove();
                                            }


                                            // Shop highlights use getLat and getLon with the green
                                            // shop icon and keep the info window hidden. Vendor
                                            // highlights use getCurrentlat and getCurrentlon with
                                            // the green vendor icon and open the info window. A
                                            // coordinate that Double.valueOf cannot parse throws
                                            // and is caught below, leaving no highlight.
                                            if (model.get(finalJ1).getFlag().equals("shop")) {
                                                m1 = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(model.get(finalJ1).getLat()), Double.valueOf(model.get(finalJ1).getLon()))).icon(BitmapDescriptorFactory.fromResource(R.drawable.store_green)));
                                                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Double.valueOf(model.get(finalJ1).getLat()), Double.valueOf(model.get(finalJ1).getLon()))).zoom(15).build();
                                                // Zoom 15 is used for every highlight, whatever the
                                                // user's current zoom.
                                                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                                m1.hideInfoWindow();
                                            } else if (model.get(finalJ1).getFlag().equals("vendor")) {

                                                m1 = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(model.get(finalJ1).getCurrentlat()), Double.valueOf(model.get(finalJ1).getCurrentlon()))).icon(BitmapDescriptorFactory.fromResource(R.drawable.vendor_green)));
                                                m1.showInfoWindow();
                                                CameraPosition cameraPosition1 = new CameraPosition.Builder().target(new LatLng(Double.valueOf(model.get(finalJ1).getCurrentlat()), Double.valueOf(model.get(finalJ1).getCurrentlon()))).zoom(15).build();
                                                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition1));

                                                // The info window adapter applies to the whole map
                                                // and is replaced on each vendor highlight. Its
                                                // contents are built when the window is drawn, from
                                                // model at the current value of pos, while the call
                                                // action below uses the index captured in finalJ.
                                                mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                                                    @Override
                                                    public View getInfoWindow(Marker marker) {
                                                        // Returning null keeps the default window frame and
                                                        // asks getInfoContents for the inner view.
                                                        return null;
                                                    }

                                                    @Override
                                                    public View getInfoContents(Marker marker) {
                                                        View view = getLayoutInflater().inflate(R.layout.info_window, null);
                                                        TextView tv = (TextView) view.findViewById(R.id.tv_lat);
                                                        TextView tvv = (TextView) view.findViewById(R.id.cname);
                                                        ImageView imageView = (ImageView) view.findViewById(R.id.tv_lng);
                                                        imageView.setVisibility(View.VISIBLE);
                                                        TextView name = (TextView) view.findViewById(R.id.name);

                                                        ImageView image = (ImageView) view.findViewById(R.id.image);
                                                        // A record carrying the fallback thumbnail shows no
                                                        // image; any other address is loaded through the
                                                        // shared image loader.
                                                        String imgstaffthumb = model.get(pos).getImage_staff_thumb();
                                                        if (imgstaffthumb.equals("http://vendor-api.example/demo/app/uploads/vendor/noimg.png")) {
                                                            image.setVisibility(View.GONE);
                                                        } else {
                                                            image.setVisibility(View.VISIBLE);
                                                            Utility.initializeImageLoader(Near_by_Map.this).displayImage(imgstaffthumb, image, Utility.displayImageOption());

                                                        }


                                                        String user = model.get(pos).getUserremark();
                                                        String vname = model.get(pos).getName();

                                                        tvv.setText(model.get(pos).getCname());
                                                        // The remark and name views are made visible only
                                                        // when their text is non-empty.
                                                        if (!user.equals("")) {

                                                            tv.setVisibility(View.VISIBLE);

                                                            tv.setText(user);
                                                        }
                                                        if (!vname.equals("")) {

                                                            name.setVisibility(View.VISIBLE);
                                                            name.setText(vname);
                                                        }

                                                        return view;
                                                    }
                                                });

                                                // Tapping the info window starts the call flow with
                                                // the record's mobile number; an empty number only
                                                // shows a toast.
                                                mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                                    @Override
                                                    public void onInfoWindowClick(Marker marker) {
                                                        String phone = model.get(finalJ).getMobile();
                                                        if (!phone.isEmpty()) {
                                                            Utility.requestCallPermission(Near_by_Map.this, phone);
                                                        } else {
                                                            Toast.makeText(getApplicationContext(), "Cannot Dial!!", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                });
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }, 000);
                            }
                        } else {
                            for (int j = firstitem; j <= Lastitem; j++) {
                                if (Scollstate) {
                                    new Handler();
                                }
                            }
                        }
                        // After the first onScroll these stay true for the life of the activity,
                        // which enables snapping in onScrollStateChanged.
                        markericonclick = true;
                        listiconclick = true;
                    }

                });
            }
        }, 000);
    }

    /**
     * Attaches a watcher that filters model on each text change and redraws the map and the list
     * from the matching records. Only onTextChanged acts; the other two callbacks are empty.
     */
    public void addTextListener() {
        search.addTextChangedListener(new TextWatcher() {
            final String FUNCTION = "stor";

            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {

                // The query is lowercased, and both compared texts are lowercased too, so matching
                // ignores case.
                query = query.toString().toLowerCase();

                final ArrayList<MapModel> filteredList = new ArrayList<MapModel>();

                // A record matches when its getCname or getDesciption text contains the query; an
                // empty query matches every record because every string contains "". For example,
                // the query "Tea" becomes "tea" and matches a record whose getCname is "Green Tea
                // Stall".
                for (int i = 0; i < model.size(); i++) {

                    final String category = model.get(i).getCname().toLowerCase();
                    final String description = model.get(i).getDesciption().toLowerCase();

                    // The else-if adds a record only once even when both texts match.
                    if (category.contains(query)) {

                        filteredList.add(model.get(i));
                    } else if (description.contains(query)) {
                        filteredList.add(model.get(i));
                    }
                }
                // With no match the list is hidden and the loop below draws nothing, so the map
                // ends up cleared while the previous adapter stays attached but hidden.
                if (filteredList.size() == 0) {
                    Toast.makeText(getApplicationContext(), "No Store Found", Toast.LENGTH_SHORT).show();
                    list.setVisibility(View.GONE);
                } else {
                    list.setVisibility(View.VISIBLE);
                }
                // clear removes every marker, including the device and home pins, although
                // currentcitym and homem still hold their old references.
                mGoogleMap.clear();
                for (int j = 0; j < filteredList.size(); j++) {
                    try {
                        if (filteredList.get(j).getFlag().equals("shop")) {
                            m1 = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(filteredList.get(j).getLat()), Double.valueOf(filteredList.get(j).getLon()))).icon(store));
                        } else if (filteredList.get(j).getFlag().equals("vendor")) {
                            // Each vendor opens its info window and moves the camera, so after the
                            // loop the last vendor in filteredList is centred at zoom 15; the map
                            // keeps at most one info window open.
                            m1 = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(filteredList.get(j).getCurrentlat()), Double.valueOf(filteredList.get(j).getCurrentlon()))).icon(BitmapDescriptorFactory.fromResource(R.drawable.vendor)));
                            m1.showInfoWindow();
                            CameraPosition cameraPosition1 = new CameraPosition.Builder().target(new LatLng(Double.valueOf(filteredList.get(j).getCurrentlat()), Double.valueOf(filteredList.get(j).getCurrentlon()))).zoom(15).build();
                            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition1));

                            // The adapter and the click listener below apply to the whole map, so
                            // after the loop they hold the finalJ of the last vendor in
                            // filteredList and show that vendor's data whichever marker is tapped.
                            final int finalJ = j;
                            mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                                @Override
                                public View getInfoWindow(Marker marker) {
                                    return null;
                                }

                                @Override
                                public View getInfoContents(Marker marker) {
                                    View view = getLayoutInflater().inflate(R.layout.info_window, null);
                                    LatLng ll = marker.getPosition();
                                    TextView tvv = (TextView) view.findViewById(R.id.cname);
                                    TextView tv = (TextView) view.findViewById(R.id.tv_lat);
                                    ImageView imageView = (ImageView) view.findViewById(R.id.tv_lng);
                                    imageView.setVisibility(View.VISIBLE);
                                    TextView name = (TextView) view.findViewById(R.id.name);

                                    String user = filteredList.get(finalJ).getUserremark();
                                    String vname = filteredList.get(finalJ).getName();

                                    tvv.setText(filteredList.get(finalJ).getCname());
                                    if (!user.equals("")) {

                                        tv.setVisibility(View.VISIBLE);

                                        tv.setText(user);
                                    }
                                    if (!vname.equals("")) {

                                        name.setVisibility(View.VISIBLE);
                                        name.setText(vname);
                                    }

                                    return view;
                                }
                            });


                            mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                @Override
                                public void onInfoWindowClick(Marker marker) {
                                    String phone = filteredList.get(finalJ).getMobile();
                                    if (!phone.isEmpty()) {
                                        Utility.requestCallPermission(Near_by_Map.this, phone);
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Cannot Dial!!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                        // The indexes refer to filteredList here, so marker clicks select rows of
                        // the filtered adapter.
                        mHashMap.put(m1, j);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Rebuilt on each pass through the loop; after the final pass the adapter
                    // holds the whole filtered list.
                    adapter = new NearByListAdapter(Near_by_Map.this, filteredList);
                    list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

                // Same snapping and highlighting as in displayCountryList1, but over filteredList.
                // This listener stays in place until the next refresh installs the model-based
                // listener again.
                final android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        list.setOnScrollListener(new AbsListView.OnScrollListener() {

                            Boolean Scollstate = false;
                            long time = 0;

                            @Override
                            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                                if (markericonclick && listiconclick) {

                                    try {
                                        if (scrollState == SCROLL_STATE_IDLE) {
                                            // get top row view
                                            View view = list.getChildAt(0);

                                            // get position of first visible list item
                                            pos = list.getFirstVisiblePosition();

                                            // check if top row view is "more than half" below the top
                                            // if so then scroll to next list item
                                            if (-view.getTop() > view.getHeight() / 2) {
                                                pos++;
                                            }
                                            Scollstate = true;
                                            list.setSelection(pos);
                                        } else {
                                            Scollstate = false;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                                int firstitem = list.getFirstVisiblePosition();
                                int Lastitem = list.getLastVisiblePosition();
                                if (firstitem != 0) {
                                    if (Scollstate) {
                                        final int finalJ = firstitem;

                                        Handler handler = new Handler();
                                        final int finalJ1 = firstitem;

                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                try {
                                                    if (m1 != null) {
                                                        m1.remove();
                                                    }


                                                    if (filteredList.get(finalJ1).getFlag().equals("shop")) {
                                                        m1 = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(filteredList.get(finalJ1).getLat()), Double.valueOf(filteredList.get(finalJ1).getLon()))).icon(BitmapDescriptorFactory.fromResource(R.drawable.store_green)));
                                                        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Double.valueOf(filteredList.get(finalJ1).getLat()), Double.valueOf(filteredList.get(finalJ1).getLon()))).zoom(15).build();
                                                        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                                        m1.hideInfoWindow();
                                                    } else if (filteredList.get(finalJ1).getFlag().equals("vendor")) {

                                                        m1 = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(filteredList.get(finalJ1).getCurrentlat()), Double.valueOf(filteredList.get(finalJ1).getCurrentlon()))).icon(BitmapDescriptorFactory.fromResource(R.drawable.vendor_green)));
                                                        m1.showInfoWindow();
                                                        CameraPosition cameraPosition1 = new CameraPosition.Builder().target(new LatLng(Double.valueOf(filteredList.get(finalJ1).getCurrentlat()), Double.valueOf(filteredList.get(finalJ1).getCurrentlon()))).zoom(15).build();
                                                        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition1));

                                                        mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                                                            @Override
                                                            public View getInfoWindow(Marker marker) {
                                                                return null;
                                                            }

                                                            @Override
                                                            public View getInfoContents(Marker marker) {
                                                                // Here cname is held in tv and tv_lat in tvv, the
                                                                // reverse of the naming in the model-based listener,
                                                                // with the same result on screen.
                                                                View view = getLayoutInflater().inflate(R.layout.info_window, null);
                                                                TextView tv = (TextView) view.findViewById(R.id.cname);
                                                                TextView tvv = (TextView) view.findViewById(R.id.tv_lat);
                                                                ImageView imageView = (ImageView) view.findViewById(R.id.tv_lng);
                                                                imageView.setVisibility(View.VISIBLE);
                                                                TextView name = (TextView) view.findViewById(R.id.name);

                                                                ImageView image = (ImageView) view.findViewById(R.id.image);
                                                                // Reads filteredList at the shared pos set by the
                                                                // snap logic, not at the index captured for the call
                                                                // action.
                                                                String imgstaffthumb = filteredList.get(pos).getImage_staff_thumb();
                                                                if (imgstaffthumb.equals("http://vendor-api.example/demo/app/uploads/vendor/noimg.png")) {
                                                                    image.setVisibility(View.GONE);
                                                                } else {
                                                                    image.setVisibility(View.VISIBLE);
                                                                    Utility.initializeImageLoader(Near_by_Map.this).displayImage(imgstaffthumb, image, Utility.displayImageOption());

                                                                }


                                                                String user = filteredList.get(pos).getUserremark();
                                                                String vname = filteredList.get(pos).getName();

                                                                tv.setText(filteredList.get(pos).getCname());
                                                                if (!user.equals("")) {

                                                                    tvv.setVisibility(View.VISIBLE);

                                                                    tvv.setText(user);
                                                                }
                                                                if (!vname.equals("")) {

                                                                    name.setVisibility(View.VISIBLE);
                                                                    name.setText(vname);
                                                                }

                                                                return view;
                                                            }
                                                        });
                                                        mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                                            @Override
                                                            public void onInfoWindowClick(Marker marker) {
                                                                String phone = filteredList.get(finalJ).getMobile();
                                                                if (!phone.isEmpty()) {
                                                                    Utility.requestCallPermission(Near_by_Map.this, phone);
                                                                } else {
                                                                    Toast.makeText(getApplicationContext(), "Cannot Dial!!", Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        });
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }, 000);

                                    }
                                } else {
                                    for (int j = firstitem; j <= Lastitem; j++) {
                                        if (Scollstate) {
                                            new Handler();
                                        }
                                    }
                                }
                                markericonclick = true;
                                listiconclick = true;
                            }
                        });
                    }
                }, 000);


            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Row index chosen by the last snap; the active scroll listener writes it, and the info window
     * contents read it.
     */
    int pos;
    /**
     * Endpoint for all three tasks; it is passed to execute and read back there as urls[0].
     */
    String url = "https://vendor-api.example/app/mobile_api/all_vendor_details.php";

    /**
     * Centres the map on the given point through a zero-delay post. The first call uses zoom 15
     * and sets firsttimescroll; later calls keep the current zoom while usedsecondlist is false.
     * For example, after the first call, if the user zooms to 12, the next call centres at zoom
     * 12; at exactly 15 both branches give 15.
     */
    public void movecamera(final double lati, final double lngi) {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (firsttimescroll && usedsecondlist == false) {
                    if (mGoogleMap.getCameraPosition().zoom != 15) {
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(lati, lngi)).zoom(mGoogleMap.getCameraPosition().zoom).build();
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                        mGoogleMap.animateCamera(cameraUpdate);
                    } else {
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(lati, lngi)).zoom(15).build();
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                        mGoogleMap.animateCamera(cameraUpdate);
                    }
                } else {
                    // Resets usedsecondlist and marks the first centring as done, so the next call
                    // keeps the user's zoom.
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(lati, lngi)).zoom(15).build();
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                    mGoogleMap.animateCamera(cameraUpdate);

                    usedsecondlist = false;
                    firsttimescroll = true;

                }
            }
        }, 000);
    }

    /**
     * Animates to a position the caller built; mGoogleMap must already have been delivered.
     */
    public void updatecamera(CameraPosition cameraPosition) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        mGoogleMap.animateCamera(cameraUpdate);
    }

    /**
     * Runs on each getMapAsync request. It stores the map and draws the home or device pin
     * according to home and currentcity. It then adds one marker per record in model, recording
     * each index in mHashMap, enables the zoom, compass, rotate and scroll gestures, and installs
     * the marker click handler.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        BitmapDescriptor pin = BitmapDescriptorFactory.fromResource(R.drawable.pin);

        // Home mode is checked first. Each pin-drawing branch clears the map and removes the other
        // mode's pin before adding its own.
        if (home) {

            mGoogleMap.clear();
            if (currentcitym != null) {
                currentcitym.remove();
            }
            // An empty homelat means parsing failed or the response supplied no home coordinates,
            // so only a toast is shown.
            if (!homelat.equals("")) {
                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Double.valueOf(homelat), Double.valueOf(homelng))).zoom(15).build();
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                homem = googleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(homelat), Double.valueOf(homelng))).icon(pin));
            } else {
                Toast.makeText(getApplicationContext(), "Not getting home location", Toast.LENGTH_SHORT).show();
            }
        } else if (currentcity) {

            // Current-position mode clears the old markers and puts the pin at lat and lng with
            // zoom 15.
            mGoogleMap.clear();
            if (homem != null) {
                homem.remove();
            }
            if (!String.valueOf(lat).isEmpty() || !String.valueOf(lng).isEmpty() || !String.valueOf(lat).equals("0.0") || !String.valueOf(lng).equals("0.0")) {

                currentcitym = googleMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).icon(pin));
                CameraPosition cameraPosition1 = new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(15).build();
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition1));
            }

        }
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        for (int j = 0; j < model.size(); j++) {
            try {
                // Shop markers use the preloaded store icon at getLat and getLon; vendor markers
                // use the vendor icon at getCurrentlat and getCurrentlon. A record with unparsable
                // coordinates is skipped by the catch, with no marker and no map entry.
                if (model.get(j).getFlag().equals("shop")) {
                    m = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(model.get(j).getLat()), Double.valueOf(model.get(j).getLon()))).icon(store));
                } else if (model.get(j).getFlag().equals("vendor")) {
                    m = mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(model.get(j).getCurrentlat()), Double.valueOf(model.get(j).getCurrentlon()))).icon(BitmapDescriptorFactory.fromResource(R.drawable.vendor)));
                    final int finalJ = j;
                    // This click listener applies to the whole map and is replaced for each
                    // vendor, so after the loop it dials the mobile number of the last vendor in
                    // model for any tapped window.
                    mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {
                            String phone = model.get(finalJ).getMobile();
                            if (!phone.isEmpty()) {
                                Utility.requestCallPermission(Near_by_Map.this, phone);
                            } else {
                                Toast.makeText(getApplicationContext(), "Cannot Dial!!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                // Each entry links the marker to its index in model; the click handler uses that
                // index as a list position.
                mHashMap.put(m, j);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        CameraPosition cameraPosition1 = new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(14).build();

        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        mGoogleMap.getUiSettings().setZoomGesturesEnabled(true);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
        mGoogleMap.getUiSettings().setRotateGesturesEnabled(true);
        mGoogleMap.getUiSettings().setCompassEnabled(true);
        mGoogleMap.getUiSettings().setScrollGesturesEnabled(true);

        // Tapping a marker scrolls the list to its record. Returning true tells the map the click
        // was handled, so the default info window and centring do not happen.
        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(final Marker marker) {

                // scroll the list to the entry belonging to the clicked marker
                try {

                    if ((!marker.equals(currentcitym)) || (!marker.equals(homem))) {
                        for (int j = 0; j < model.size(); j++) {
                            list.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A marker absent from mHashMap, such as the device or
                                        // home pin, returns null, and the toString call throws;
                                        // the catch then leaves the list where it is. The runnable
                                        // is posted once per record in model, and each run selects
                                        // the same row.
                                        int indexinmap = Integer.valueOf(mHashMap.get(marker).toString());
                                        list.setSelection(indexinmap);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

        });
        }

        /**
         * Fetches records around the current lat and lng for the back button and passes the text
         * to displayCountryList1 in "back" mode. The request is a form POST of mobile, dir_id,
         * latitude and longitude, with a 6000 ms connect timeout and 70000 ms socket and
         * connection-pool timeouts.
         */
        private class preparebackdata extends AsyncTask<String, Void, String> {

            //with the help of apache client
            HttpResponse response;
            /**
             * A new client for each task instance; an AsyncTask instance can be executed only
             * once, so each fetch creates a new task.
             */
            private final HttpClient httpclient = new DefaultHttpClient();
            final HttpParams params = httpclient.getParams();
            private String content = null;
            private boolean error = false;
            private static final int REGISTRATION_TIMEOUT = 6 * 1000;
            private static final int WAIT_TIMEOUT = 70 * 1000;

            @Override
            protected String doInBackground(String... urls) {
                try {

                    //urls is which we are passing to php and execute is the url of the php page
                    String url = urls[0];
                    HttpConnectionParams.setConnectionTimeout(params, REGISTRATION_TIMEOUT);
                    HttpConnectionParams.setSoTimeout(params, WAIT_TIMEOUT);
                    ConnManagerParams.setTimeout(params, WAIT_TIMEOUT);

                    //with the help of HttpPost we are post the variable which are created in the table and
                    // which we send to the php page
                    HttpPost httppost = new HttpPost(url);
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

                    nameValuePairs.add(new BasicNameValuePair("mobile", mobileArray[1]));
                    nameValuePairs.add(new BasicNameValuePair("dir_id", UID));
                    nameValuePairs.add(new BasicNameValuePair("latitude", String.valueOf(lat)));
                    nameValuePairs.add(new BasicNameValuePair("longitude", String.valueOf(lng)));

                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    response = httpclient.execute(httppost);
                    StatusLine statusLine = response.getStatusLine();
                    // Only status 200 is accepted; the body is read fully into memory and turned
                    // into text with the platform default charset. Any other status closes the
                    // body stream and throws, landing in the IOException catch with the reason
                    // phrase as the message.
                    if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        response.getEntity().writeTo(out);
                        out.close();
                        content = out.toString();
                    } else {
                        //Closes the connection.
                        Log.w("HTTP1:", statusLine.getReasonPhrase());
                        response.getEntity().getContent().close();
                        throw new IOException(statusLine.getReasonPhrase());
                    }

                } catch (ClientProtocolException e) {
                    // Every failure sets error and puts the exception message in content, which
                    // onPostExecute shows as a toast before closing the screen.
                    Log.w("HTTP2:", e);
                    content = e.getMessage();
                    error = true;
                } catch (IOException e) {
                    Log.w("HTTP3:", e);
                    content = e.getMessage();
                    error = true;
                } catch (Exception e) {
                    Log.w("HTTP4:", e);
                    content = e.getMessage();
                    error = true;
                }
                return content;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Clears the marker-to-row links before the redraw, so markers from the previous
                // result no longer map to rows.
                mProgressDialog.show();
                if (mHashMap != null) {
                    mHashMap.clear();
                }
            }

            @Override
            protected void onPostExecute(String content) {
                super.onPostExecute(content);
                // The toast is placed near the top with offsets of 25 and 400 pixels, the dialog
                // is closed and the activity finishes.
                if (error) {
                    Toast error = Toast.makeText(Near_by_Map.this, content, Toast.LENGTH_SHORT);
                    mProgressDialog.dismiss();
                    error.setGravity(Gravity.TOP, 25, 400);
                    error.show();
                    finish();
                } else {

                    displayCountryList1(content, "back");
                }
            }
        }

        /**
         * Fetches the records for the saved home position for the home button and hands them to
         * displayCountryList1 in "home" mode. Only mobile and dir_id are posted, with no
         * coordinates; the timeouts match preparebackdata's.
         */
        private class preparehomedata extends AsyncTask<String, Void, String> {

            //with the help of apache client
            HttpResponse response;
            private final HttpClient httpclient = new DefaultHttpClient();
            final HttpParams params = httpclient.getParams();
            private String content = null;
            private boolean error = false;
            private static final int REGISTRATION_TIMEOUT = 6 * 1000;
            private static final int WAIT_TIMEOUT = 70 * 1000;

            @Override
            protected String doInBackground(String... urls) {
                try {

                    //urls is which we are passing to php and execute is the url of the php page
                    String url = urls[0];
                    HttpConnectionParams.setConnectionTimeout(params, REGISTRATION_TIMEOUT);
                    HttpConnectionParams.setSoTimeout(params, WAIT_TIMEOUT);
                    ConnManagerParams.setTimeout(params, WAIT_TIMEOUT);

                    //with the help of HttpPost we are post the variable which are created in the table and
                    // which we send to the php page
                    HttpPost httppost = new HttpPost(url);
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

                    nameValuePairs.add(new BasicNameValuePair("mobile", mobileArray[1]));
                    nameValuePairs.add(new BasicNameValuePair("dir_id", UID));


                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    response = httpclient.execute(httppost);
                    StatusLine statusLine = response.getStatusLine();
                    if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        response.getEntity().writeTo(out);
                        out.close();
                        content = out.toString();
                    } else {
                        //Closes the connection.
                        Log.w("HTTP1:", statusLine.getReasonPhrase());
                        response.getEntity().getContent().close();
                        throw new IOException(statusLine.getReasonPhrase());
                    }

                } catch (ClientProtocolException e) {
                    Log.w("HTTP2:", e);
                    content = e.getMessage();
                    error = true;
                } catch (IOException e) {
                    Log.w("HTTP3:", e);
                    content = e.getMessage();
                    error = true;
                } catch (Exception e) {
                    Log.w("HTTP4:", e);
                    content = e.getMessage();
                    error = true;
                }
                return content;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mProgressDialog.show();
                if (mHashMap != null) {
                    mHashMap.clear();
                }
            }

            @Override
            protected void onPostExecute(String content) {
                super.onPostExecute(content);
                if (error) {
                    Toast error = Toast.makeText(Near_by_Map.this, content, Toast.LENGTH_SHORT);
                    mProgressDialog.dismiss();
                    error.setGravity(Gravity.TOP, 25, 400);
                    error.show();
                    finish();
                } else {

                    displayCountryList1(content, "home");
                }
            }
        }


        /**
         * Initial fetch, started from onCreate and onActivityResult. It posts the same four fields
         * as preparebackdata with shorter limits, 4000 ms to connect and 20000 ms for the socket
         * and connection pool, and does not clear mHashMap before running.
         */
        public class preparedata extends AsyncTask<String, Void, String> {

            //with the help of apache client
            HttpResponse response;
            private final HttpClient httpclient = new DefaultHttpClient();
            final HttpParams params = httpclient.getParams();
            private String content = null;
            private boolean error = false;
            private static final int REGISTRATION_TIMEOUT = 4 * 1000;
            private static final int WAIT_TIMEOUT = 20 * 1000;

            @Override
            protected String doInBackground(String... urls) {
                try {

                    //urls is which we are passing to php and execute is the url of the php page
                    String url = urls[0];
                    HttpConnectionParams.setConnectionTimeout(params, REGISTRATION_TIMEOUT);
                    HttpConnectionParams.setSoTimeout(params, WAIT_TIMEOUT);
                    ConnManagerParams.setTimeout(params, WAIT_TIMEOUT);

                    //with the help of HttpPost we are post the variable which are created in the table and
                    // which we send to the php page
                    HttpPost httppost = new HttpPost(url);
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

                    nameValuePairs.add(new BasicNameValuePair("mobile", mobileArray[1]));
                    nameValuePairs.add(new BasicNameValuePair("dir_id", UID));
                    nameValuePairs.add(new BasicNameValuePair("latitude", String.valueOf(lat)));
                    nameValuePairs.add(new BasicNameValuePair("longitude", String.valueOf(lng)));

                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    response = httpclient.execute(httppost);
                    StatusLine statusLine = response.getStatusLine();
                    if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        response.getEntity().writeTo(out);
                        out.close();
                        content = out.toString();
                    } else {
                        //Closes the connection.
                        Log.w("HTTP1:", statusLine.getReasonPhrase());
                        response.getEntity().getContent().close();
                        throw new IOException(statusLine.getReasonPhrase());
                    }

                } catch (ClientProtocolException e) {
                    Log.w("HTTP2:", e);
                    content = e.getMessage();
                    error = true;
                } catch (IOException e) {
                    Log.w("HTTP3:", e);
                    content = e.getMessage();
                    error = true;
                } catch (Exception e) {
                    Log.w("HTTP4:", e);
                    content = e.getMessage();
                    error = true;
                }
                return content;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mProgressDialog.show();
            }

            @Override
            protected void onPostExecute(String content) {
                // On failure the message is shown and the screen closes; the return skips parsing.
                if (error) {
                    Toast error = Toast.makeText(Near_by_Map.this, content, Toast.LENGTH_SHORT);
                    mProgressDialog.dismiss();
                    finish();
                    error.setGravity(Gravity.TOP, 25, 400);
                    error.show();
                    return;
                }
                // "normal" falls to the default branch of the mode switch, which leaves home and
                // currentcity unchanged.
                displayCountryList1(content, "normal");
                // When the fetch ran without a fix, with lat exactly 0.0, a home fetch follows and
                // redraws in home mode around the saved home pin; homelat has just been set by
                // displayCountryList1, either from the response or as "".
                if (lat == 0.0) {
                    if (!homelat.equals("0") || homelat != null || !homelat.equals("0") || homelng != null || homelat.equals("") || homelng.equals("")) {
                        new preparehomedata().execute(url);
                    } else {
                        Toast.makeText(getApplicationContext(), "Not getting home location", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

    }
