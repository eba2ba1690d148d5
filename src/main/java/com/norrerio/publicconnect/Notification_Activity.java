/*
 * Shows notifications in four swipeable tabs: buzz, events, news and general news. A ViewPager is
 * kept in step with action bar tabs, and each tab's badge count is read from shared preferences
 * and then reset to zero. One shared string, notificationData, first gets cached text from a
 * private file; when the device is online, a background task replaces it with the server reply.
 * Page swipes, tab selection, the launch intent's "type" extra and both data sources all go
 * through setNotificationDataOnFragment, which fades that tab's badge and hands the string to the
 * matching fragment. A separate thread asks the server for the current version and offers an
 * update dialog when it differs from the installed one.
 */
package com.norrerio.publicconnect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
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
import org.json.JSONObject;

/**
 * The activity is its own click listener for the custom action bar view and its own tab listener
 * for all four tabs, so both paths end in this class's methods.
 */
public class Notification_Activity extends AppCompatActivity implements View.OnClickListener, ActionBar.TabListener {
    LinearLayout ll_near,ll_shop,ll_home,ll_offer;
    ImageView img_near,img_shop,img_home,img_off;
    TextView nearby,shop,home,offers;
    private ViewPager viewPager;
    private ActionBar actionBar;
    private NotificationPagerAdapter mAdapter;
    private RelativeLayout mNotificationRelativeLayout;
    public static final String COLOR_DEMO = "color_demo";
    public static final String GRAVITY_DEMO = "gravity_demo";
    /**
     * This is the one data string every tab reads. The cache read sets it to null when no cache
     * stream could be opened. The background task overwrites it off the UI thread with either the
     * reply body or an error message.
     */
    private String notificationData = "";
    private AlertFragment job_fragment;
    private EventFragment event_fragment;
    private NewsFragment news_fragment;
    private General_News gen_news_fragment;
    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity);

        // Custom action bar setup is wrapped so that a failure here is only printed and the pager
        // and tabs below are still built.
        try {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.custom_action);
            mNotificationRelativeLayout = (RelativeLayout) findViewById(R.id.notification_relative_layout);
            mNotificationRelativeLayout.setVisibility(View.VISIBLE);
            // Tapping this layout leaves for the lists screen (see onClick).
            mNotificationRelativeLayout.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewPager = (ViewPager) findViewById(R.id.pager);
        actionBar = getSupportActionBar();
        // Adapter with a fragment for every tab
        mAdapter = new NotificationPagerAdapter(getSupportFragmentManager());
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black_trans)));
        viewPager.setAdapter(mAdapter);
        actionBar.setElevation(15);
        actionBar.setHomeButtonEnabled(false);
        // Tab navigation mode is what makes the tabs added below visible.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Read the unread notification counts from SharedPreferences
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A missing key reads as 0, so a tab with no stored count gets a zero badge count.
        int news = preferences.getInt(AppConstants.PREF_NOTIFICATION_NEWS_KEY, 0);
        int gen_news = preferences.getInt(AppConstants.PREF_NOTIFICATION_Gen_NEWS_KEY, 0);
        int jobs = preferences.getInt(AppConstants.PREF_NOTIFICATION_JOBS_KEY, 0);
        int events = preferences.getInt(AppConstants.PREF_NOTIFICATION_EVENT_KEY, 0);

        // Add the four tabs to the ActionBar
        actionBar.addTab(actionBar.newTab()
                .setCustomView(Utility.renderTabView(this, R.string.buzz, jobs))
                .setTabListener(this));

        actionBar.addTab(actionBar.newTab()
                .setCustomView(Utility.renderTabView(this, R.string.event, events)).setTabListener(this));


        actionBar.addTab(actionBar.newTab()
                .setCustomView(Utility.renderTabView1(this, R.string.news, news))
                .setTabListener(this));

        actionBar.addTab(actionBar.newTab()
                .setCustomView(Utility.renderTabView(this, R.string.gen_news, gen_news))
                .setTabListener(this));


        // Reset the stored notification count
        SharedPreferences.Editor editor = preferences.edit();
        // The counts were already copied into locals and drawn on the tabs, so zeroing them now
        // means each badge is shown for this visit only. commit writes synchronously before the
        // cache is read.
        editor.putInt(AppConstants.PREF_NOTIFICATION_NEWS_KEY, 0);
        editor.putInt(AppConstants.PREF_NOTIFICATION_Gen_NEWS_KEY, 0);
        editor.putInt(AppConstants.PREF_NOTIFICATION_EVENT_KEY, 0);
        editor.putInt(AppConstants.PREF_NOTIFICATION_JOBS_KEY, 0);
        editor.commit();

        // input stays null when the cache file cannot be opened. The ternary below then skips
        // readObject and sets notificationData to null rather than throwing.
        ObjectInputStream input = null;
        try {
            // Open the cached notification data
            File httpCache = new File(getApplicationContext().getDir("virtuosos", Context.MODE_PRIVATE), "notification.bin");
            InputStream is = new FileInputStream(new File(String.valueOf(httpCache)));
            input = new ObjectInputStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            notificationData = (String) ((input != null) ? input.readObject() : null); // Read the cached notification data
           // The refresh is posted three seconds later instead of run now, so it runs after the
           // pager has had time to create its fragments. A page not yet registered yields null and
           // is skipped by the null checks.
           final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Update UI with cached data
                    setNotificationDataOnFragment(0);
                }
            }, 3000);
        } catch (Exception e) {
            //Cache read error
            e.printStackTrace();
        }
        // The server fetch runs only when connected. Offline, the tabs keep the cached data read
        // above.
        if (Utility.isConnectingToInternet(this)) new GetNotificationAsyncTask().execute();


        // onPageSelected fires for swipes and for setCurrentItem calls that change the page, so
        // every page change refreshes that page's fragment.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setNotificationDataOnFragment(position); // On tab selection, update data for that fragment
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Routing from the launch intent: "news" goes to tab 2, "general" to 3 and "event" to 1.
        // Any other or missing type leaves the pager on tab 0. A msg of "1" also selects the
        // events tab and is stored in Constants.Event_msg.
        Intent in = getIntent();
        String msg = in.getStringExtra("msg");
        String type = in.getStringExtra("type");
        String data = in.getStringExtra("message");
        if (type!=null&&type.equals("news")) {
            viewPager.setCurrentItem(2);
            setNotificationDataOnFragment(2); // On tab selection, update data for that fragment
        }else if(type!=null&&type.equals("general")){
            viewPager.setCurrentItem(3);
            setNotificationDataOnFragment(3); // On tab selection, update data for that fragment
        }
        else if(type!=null&&type.equals("event")) {
            viewPager.setCurrentItem(1);
            setNotificationDataOnFragment(1); // On tab selection, update data for that fragment
        }
        if(msg != null){
            if (msg.equals("1")) {
                viewPager.setCurrentItem(1);
                Constants.Event_msg=msg;
            }
        }
        // getVersion does blocking network I/O, which Android does not allow on the main thread,
        // so it runs on a new thread.
        new Thread(new Runnable() {
            public void run() {
                getVersion();
            }
        }).start();
    }

    /**
     * This posts an empty form, reads the reply body as text and compares its "version" field with
     * the installed version string. Any inequality shows the dialog, whether the server value is
     * older or newer. For example, server "2.1" and installed "2.0" show it, while "2.0" and "2.0"
     * do not. Network or read failures are only printed.
     */
    private void getVersion(){
        org.apache.http.client.HttpClient client = new DefaultHttpClient();
        org.apache.http.client.methods.HttpPost httpPost = new HttpPost("http://backend.example/mobile_api/mobile_app_version_new.php?app_type=demo-connect");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            org.apache.http.HttpResponse response = client.execute(httpPost);
            Log.d("Http Get Response:", response.toString());

            final String json = Utility.convertStreamToString(response.getEntity().getContent());
            final String version = Utility.getAppVersion(this);

            // JSON parsing and the dialog run on the UI thread. A malformed reply or a missing
            // "version" key lands in the inner catch and no dialog appears.
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        JSONObject object = new JSONObject(json);
                        if (!object.getString("version").equals(version)) {
                            new AlertDialog.Builder(Notification_Activity.this).setIcon(R.mipmap.ic_launcher).setTitle("Update available").setMessage
                                    ("An update for Public-Connect is available on" +
                                            " Play Store.").setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).setPositiveButton("Update now", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // "Update now" opens the store listing through ACTION_VIEW.
                                    // "Not Now" only cancels the dialog.
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.norrerio.publicconnect"));
                                    startActivity(browserIntent);
                                }
                            }).show();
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




    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        if (view == mNotificationRelativeLayout) {
            startActivity(new Intent(this, Lists_activity.class));
            // finish removes this screen from the back stack. The transition is overridden after
            // finish so that the slide applies to this switch.
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // Moving the pager can also trigger onPageSelected, so the same position may be refreshed
        // twice. Each refresh only re-sets the same string.
        viewPager.setCurrentItem(tab.getPosition()); // Append the selection to the View Pager
        setNotificationDataOnFragment(tab.getPosition()); // On tab selection, update data for that fragment
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }


    /***
     * Update the data for the specified fragment
     * @param position UI Fragment position
     */
    public void setNotificationDataOnFragment(int position) {
        try {
            // The badge is the tab_badge view inside the tab's custom view. A position with no tab
            // gives a null tab, and the resulting exception is caught below.
            final TextView mCountTextView = (TextView) actionBar.getTabAt(position).getCustomView().findViewById(R.id.tab_badge);

            if (mCountTextView.getVisibility() == View.VISIBLE) {
                // The badge fades over three seconds and is then set to GONE, so it stays hidden.
                // Badges that are already hidden are not animated again.
                mCountTextView.animate().alpha(0f).setDuration(3000).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mCountTextView.setVisibility(View.GONE);
                    }
                });
            }

            // Cases 1 to 3 cast the registered fragment to the type that page holds and pass it
            // the shared string. A fragment not created yet is null and skipped, and a failed cast
            // is caught below. Position 0 only has its badge cleared.
            switch (position) {
                case 0:
                   break;

                case 1:
                    event_fragment = (EventFragment) mAdapter.getRegisteredFragment(viewPager.getCurrentItem());
                    if (event_fragment != null) {
                        event_fragment.setEventsData(notificationData);
                    }
                    break;

                case 2:
                    news_fragment = (NewsFragment) mAdapter.getRegisteredFragment(viewPager.getCurrentItem());
                    if (news_fragment != null) {
                        news_fragment.setNewsData(notificationData);
                    }
                    break;
                case 3:
                    gen_news_fragment = (General_News) mAdapter.getRegisteredFragment(viewPager.getCurrentItem());
                    if (gen_news_fragment != null) {
                        gen_news_fragment.setNewsData(notificationData);
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // This reverses the forward slide used when leaving for the lists screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    /**
     * Async Task to get notification from server
     */
    class GetNotificationAsyncTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The request has a single form field, "notification", carrying the bulk request
            // string built by HTTPRequest. The whole reply body becomes notificationData.
            List<NameValuePair> params = new ArrayList<>(1);
            String bulkRequestString = HTTPRequest.getBulkRequestData(Notification_Activity.this);
            params.add(new BasicNameValuePair("notification", bulkRequestString));
            try {
                HttpClient httpClient = new DefaultHttpClient();

                HttpPost httpPost = new HttpPost("https://news.example/json_news_test.php");
                httpPost.setEntity(new UrlEncodedFormEntity(params));
                HttpResponse response = httpClient.execute(httpPost);

                notificationData = EntityUtils.toString(response.getEntity());
                Log.w("notificationData", notificationData);
            } catch (ConnectTimeoutException timeoutException) {
                notificationData = "Connection Timeout. Please retry after some time.";
            } catch (SocketTimeoutException e) {
                notificationData = "Socket Timeout. No data is received, please retry after some time.";
            } catch (Exception e) {
                // Any other failure stores the app's generic error string.
                notificationData = getString(R.string.error_msg);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // This runs on the UI thread, so it can hand the new string to fragments directly.
            // Only the visible page is refreshed now, and other tabs pick up the string when they
            // are selected.
            setNotificationDataOnFragment(viewPager.getCurrentItem());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("Activity","onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Every non-null fragment the manager holds receives every result, so each fragment has to
        // check requestCode itself.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if(fragment != null)
                fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
