/*
 * Shows the business categories of a vendor directory as a two-column grid, and carries the bottom
 * navigation bar. onCreate reads the stored mobile number and the incoming uid, shows a progress
 * dialog and starts a background thread that runs makePostRequest. makePostRequest posts to the
 * vendor endpoint and hands the raw response to saveObject1 for caching. It then parses, sorts and
 * binds the categories through ShopGridAdapter on the UI thread. If the request throws, the copy
 * cached by an earlier saveObject1 is read back instead, and if that also fails the user is sent
 * to Notification_Activity_Tab. onResume restyles the tabs and wires their click listeners.
 */
package com.norrerio.publicconnect.NearBy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.norrerio.publicconnect.Constants;
import com.norrerio.publicconnect.Notification_Activity_Tab;
import com.norrerio.publicconnect.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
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

public class ShopMain extends AppCompatActivity {
    /*To store mobile number*/
    String StoredNames_Mobile;
    /**
     * Name of the shared-preferences file that holds the MOBILE entry read in onCreate.
     */
    private final String APP_LIST_SHAREDPREF = "applist";
    private SharedPreferences myPrefs;
    String[] mobileArray;
    private Context mContext;

    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView recyclerView;
    private ShopGridAdapter adapter;
    String[] categoryNames;
    String UID;
    GPSTracker gps;
    Double latitude, longitude;
    /*Progress bar*/
    ProgressDialog progressDialog;
    TextView offers, nearby, shop, home;
    ImageView img_near, img_off, img_shop, img_home;
    LinearLayout ll_offer, ll_home, ll_shop, ll_near;

    String[] categoryimage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(this);

        setContentView(R.layout.activity_shop_main);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        TextView textView = (TextView) findViewById(R.id.title_name);
        textView.setText("Business Category");
        mContext = getApplicationContext();
        // Get a handle on your RecyclerView
        recyclerView = (RecyclerView) findViewById(R.id.rv_shopgrid);
        gps = new GPSTracker(ShopMain.this);
        // Latitude and longitude are read only when the tracker reports a location; otherwise both
        // stay null.
        if (gps.canGetLocation()) {
            try {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        myPrefs = getSharedPreferences(APP_LIST_SHAREDPREF, MODE_PRIVATE);
        // Defaults to an empty string, so the split below never sees null. The request later sends
        // element 1 of the '#'-separated value, so "x#98765" yields "98765".
        StoredNames_Mobile = myPrefs.getString("MOBILE", "");
        mobileArray = StoredNames_Mobile.split("#");
        /*Progress bar Initialized in onCreate method*/
        progressDialog = new ProgressDialog(ShopMain.this);
        progressDialog.setMessage("Loading..");
        progressDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before the worker starts, so that both the success and the failure
        // path in makePostRequest can cancel it on the UI thread.
        progressDialog.show();
        // UID must be set before the thread starts, because makePostRequest sends it as dir_id and
        // passes it on to ShopGridAdapter.
        UID = getIntent().getStringExtra("uid");
        // The HTTP call runs off the main thread, because Android does not allow blocking network
        // calls on the UI thread.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                makePostRequest();

            }
        });
        t.start();
        // The tab views are looked up here; onResume, which runs after onCreate, uses them
        // straight away.
        offers = (TextView) findViewById(R.id.textoffers);
        nearby = (TextView) findViewById(R.id.textnearby);
        shop = (TextView) findViewById(R.id.textshop);
        home = (TextView) findViewById(R.id.txt_home);
        img_home = (ImageView) findViewById(R.id.img_home);
        img_off = (ImageView) findViewById(R.id.img_off);
        img_near = (ImageView) findViewById(R.id.img_near);
        img_shop = (ImageView) findViewById(R.id.img_shop);
        ll_home = (LinearLayout) findViewById(R.id.ll_home);
        ll_near = (LinearLayout) findViewById(R.id.ll_nearby);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The offer and shop containers are looked up on every resume, while home and nearby were
        // found once in onCreate.
        ll_offer = (LinearLayout) findViewById(R.id.ll_offer);
        ll_shop = (LinearLayout) findViewById(R.id.ll_shops);
        // Each resume resets the bar so that only the shop tab shows the active colour and the
        // filled icon.
        home.setTextColor(getResources().getColor(R.color.black));
        img_home.setImageResource(R.drawable.home_outline);
        offers.setTextColor(getResources().getColor(R.color.black));
        img_off.setImageResource(R.drawable.offer_outlined);
        shop.setTextColor(getResources().getColor(R.color.blue_txt));
        img_shop.setImageResource(R.drawable.store);
        nearby.setTextColor(getResources().getColor(R.color.black));
        img_near.setImageResource(R.drawable.map);
        // Listeners are reassigned on every resume; setting a new listener replaces the previous
        // one rather than adding to it.
        ll_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_home.setImageResource(R.drawable.home);
                home.setTextColor(getResources().getColor(R.color.blue_txt));
                // The home tab replaces this screen. finish removes ShopMain so that Back does not
                // return here, and the restyling after it runs on the finishing activity.
                Intent i = new Intent(ShopMain.this, Notification_Activity_Tab.class);
                startActivity(i);
                finish();
                shop.setTextColor(getResources().getColor(R.color.black));
                img_shop.setImageResource(R.drawable.store_outlined);
                nearby.setTextColor(getResources().getColor(R.color.black));
                img_near.setImageResource(R.drawable.map);
                offers.setTextColor(getResources().getColor(R.color.black));
                img_off.setImageResource(R.drawable.offer_outlined);
            }
        });
        ll_offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                offers.setTextColor(getResources().getColor(R.color.blue_txt));
                img_off.setImageResource(R.drawable.offer);
                Intent intent = new Intent(ShopMain.this, NearBy.class);
                // The directory uid is forwarded so the next screen receives the same directory
                // id.
                intent.putExtra("uid", UID);
                startActivity(intent);
                finish();
                // Raises the shared static flag Constants.Update as the user moves to the offers
                // screen.
                Constants.Update = "true";
                shop.setTextColor(getResources().getColor(R.color.black));
                img_shop.setImageResource(R.drawable.store_outlined);
                nearby.setTextColor(getResources().getColor(R.color.black));
                img_near.setImageResource(R.drawable.map);
                home.setTextColor(getResources().getColor(R.color.black));
                img_home.setImageResource(R.drawable.home_outline);
            }
        });
        ll_near.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ShopMain.this, Near_by_Map.class);
                intent.putExtra("uid", UID);
                startActivity(intent);
                finish();
                nearby.setTextColor(getResources().getColor(R.color.blue_txt));
                img_near.setImageResource(R.drawable.map_filled);
                home.setTextColor(getResources().getColor(R.color.black));
                img_home.setImageResource(R.drawable.home_outline);

                shop.setTextColor(getResources().getColor(R.color.black));
                img_shop.setImageResource(R.drawable.store_outlined);
                offers.setTextColor(getResources().getColor(R.color.black));
                img_off.setImageResource(R.drawable.offer_outlined);

            }
        });
        // The shop tab is the current screen, so clicking it only restyles the bar and starts
        // nothing.
        ll_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shop.setTextColor(getResources().getColor(R.color.blue_txt));
                img_shop.setImageResource(R.drawable.store);
                home.setTextColor(getResources().getColor(R.color.black));
                img_home.setImageResource(R.drawable.home_outline);
                nearby.setTextColor(getResources().getColor(R.color.black));
                img_near.setImageResource(R.drawable.map);
                offers.setTextColor(getResources().getColor(R.color.black));
                img_off.setImageResource(R.drawable.offer_outlined);

            }
        });

    }

    /**
     * Runs on the worker thread started in onCreate. It sends a form-encoded POST with mobile,
     * dir_id and flag=shop and reads the whole body into a string. It then caches that string and
     * moves all view work onto the UI thread with runOnUiThread.
     */
    private void makePostRequest() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://vendor-portal.example/mobile_api/all_vendor_details.php");
        List<NameValuePair> nameValuePairList = new ArrayList<>(2);
        // Takes the second '#'-separated part of the stored MOBILE preference.
        nameValuePairList.add(new BasicNameValuePair("mobile", mobileArray[1]));
        nameValuePairList.add(new BasicNameValuePair("dir_id", UID));
        nameValuePairList.add(new BasicNameValuePair("flag", "shop"));
        try {
            // An encoding failure is only logged, and the request is then sent without a body.
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList);
            httpPost.setEntity(urlEncodedFormEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            HttpResponse httpResponse = httpClient.execute(httpPost);
            httpResponse.toString();
            // The body is read completely here on the worker thread, so the UI runnable only
            // parses a string already in memory.
            final String response = OfferDetails.convertStreamToString(httpResponse.getEntity().getContent());
            // Caching starts on its own thread and is not waited for; the UI parse below goes
            // ahead whether or not the file has been written yet.
            saveObject1(response);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Cancelled first so that the dialog goes away even if the parsing below
                        // throws.
                        progressDialog.cancel();

                        JSONObject jsonObj = new JSONObject(response);
                        JSONObject jsonObject = jsonObj.getJSONObject("response");
                        // optJSONArray returns null when category is absent. The length call then
                        // throws, and the catch only cancels the dialog and logs, which leaves the
                        // grid empty.
                        JSONArray jsonArray = jsonObject.optJSONArray("category");
                        ArrayList<CategoryModel> categoryModelArrayList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                            String category_name = jsonObject1.optString("category_name");
                            String category_icon = jsonObject1.optString("category_icon");
                            CategoryModel categoryModel = new CategoryModel(category_name, category_icon);
                            categoryModelArrayList.add(categoryModel);
                        }
                        // Categories are shown in name order whatever order the server sends them
                        // in; see SortBasedOnName.
                        Collections.sort(categoryModelArrayList, new SortBasedOnName());


                        // Create GridLayoutManager with 2 columns
                        mLayoutManager = new GridLayoutManager(ShopMain.this, 2);
                        int spanCount = 1;
                        int spacing = 0;
                        boolean includeEdge = true;
                        // With spacing 0, every offset that GridSpacingItemDecoration computes is
                        // 0, whatever the span count.
                        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, dpToPx(spacing), includeEdge));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());

                        // Set layout manager on RecyclerView
                        recyclerView.setLayoutManager(mLayoutManager);
                        // The adapter gets the application context, the sorted list and the
                        // directory uid; setting it on the view last is what puts the data on
                        // screen.
                        adapter = new ShopGridAdapter(mContext, categoryModelArrayList, UID);
                        // Set adapter on RecyclerView when it has data
                        recyclerView.setAdapter(adapter);

                    } catch (Exception e) {
                        progressDialog.cancel();
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            // Any failure of the request, or of reading its body, lands here and switches to the
            // cached response.
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // input stays null when the cache file cannot be opened, and that is how the
                    // block below knows to skip parsing.
                    ObjectInputStream input = null;
                    progressDialog.cancel();
                    try {
                        // Uses the same directory and file name that saveObject1 writes, so only a
                        // response saved by an earlier request can be found here.
                        final File dirs = getApplicationContext().getDir("virtuosos", Context.MODE_PRIVATE); //Creating an internal dir;
                        final File file = new File(dirs, "all_vendor_details.bin");
                        input = new ObjectInputStream(new FileInputStream(new File(String.valueOf(file))));
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        // With no cache the user is taken to the notifications screen; this
                        // activity is not finished.
                        Intent intent = new Intent(ShopMain.this.getApplicationContext(), Notification_Activity_Tab.class);
                        startActivity(intent);
                    }
                    if (input != null) {
                        try {
                            // The file holds one serialized String, matching what saveObject1
                            // writes with writeObject; the parsing then mirrors the online path.
                            String saved_json = (String) input.readObject();
                            JSONObject jsonObj = new JSONObject(saved_json);
                            JSONObject jsonObject = jsonObj.getJSONObject("response");
                            JSONArray jsonArray = jsonObject.optJSONArray("category");
                            ArrayList<CategoryModel> categoryModelArrayList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                String category_name = jsonObject1.optString("category_name");
                                String category_icon = jsonObject1.optString("category_icon");
                                CategoryModel categoryModel = new CategoryModel(category_name, category_icon);
                                categoryModelArrayList.add(categoryModel);
                            }
                            Collections.sort(categoryModelArrayList, new SortBasedOnName());

                            mLayoutManager = new GridLayoutManager(ShopMain.this, 2);
                            int spanCount = 2;
                            int spacing = 0;
                            boolean includeEdge = true;
                            recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, dpToPx(spacing), includeEdge));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());

                            // Set layout manager on RecyclerView
                            recyclerView.setLayoutManager(mLayoutManager);
                            adapter = new ShopGridAdapter(mContext, categoryModelArrayList, UID);
                            // Set adapter on RecyclerView when it has data
                            recyclerView.setAdapter(adapter);

                        } catch (Exception e2) {
                            e2.printStackTrace();
                            // A file that cannot be deserialized, or JSON of an unexpected shape,
                            // also falls back to the notifications screen.
                            Intent intent = new Intent(ShopMain.this.getApplicationContext(), Notification_Activity_Tab.class);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Serializes the response string to virtuosos/all_vendor_details.bin on a new thread and
     * returns at once; errors are only logged.
     */
    public void saveObject1(final String res) {
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    final File dirs = ShopMain.this.getApplicationContext().getDir("virtuosos", Context.MODE_PRIVATE); //Creating an internal dir;

                    // The file is written only when the directory already exists; getDir creates
                    // the directory on demand, so that is normally the case.
                    if (!dirs.exists()) {
                        dirs.mkdirs();
                    } else {
                        final File file = new File(dirs, "all_vendor_details.bin");
                        // FileOutputStream truncates the file, so each write replaces the
                        // previously cached response.
                        ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(new File(String.valueOf(file))));
                        output.writeObject(res);
                        output.flush();
                        output.close();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Start the Thread
        mThread.start();
    }

    /**
     * Converts density-independent pixels to whole screen pixels using the display density: 8 dp
     * at density 2.0 gives 16 px, and 0 stays 0.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Spaces grid items by giving each cell a share of the spacing on its left and right, so that
     * every column comes out the same width.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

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
            int position = parent.getChildAdapterPosition(view); // item position
            // The column is the position modulo spanCount: with 2 spans, positions 0, 1, 2, 3 fall
            // in columns 0, 1, 0, 1.
            int column = position % spanCount; // item column
            if (includeEdge) {
                // With edges included, spanCount 2 and spacing 10, column 0 gets left 10 and right
                // 5, and column 1 gets left 5 and right 10. Every gap, between cells and at the
                // sides, therefore comes to 10.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
                // Only the first row gets a top gap while every row gets a bottom gap, so vertical
                // gaps are never doubled.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges the outer sides get nothing: with spanCount 2 and spacing 10,
                // column 0 is left 0 and right 5, and column 1 is left 5 and right 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Every row after the first gets a top gap, and no row gets a bottom gap.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * A raw Comparator that casts both arguments to CategoryModel, so it may only sort lists of
     * that type.
     */
    public class SortBasedOnName implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {

            CategoryModel cm1 = (CategoryModel) o1;
            CategoryModel cm2 = (CategoryModel) o2;
            // Orders names without regard to case, so "bakery" sorts before "Cafe".
            return cm1.getName().compareToIgnoreCase(cm2.getName());
        }
    }


}
