package com.norrerio.publicconnect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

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

@SuppressWarnings("deprecation")
public class Notification_Activity_Tab extends AppCompatActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener {

    private AlertFragment job_fragment;
    private EventFragment event_fragment;
    private NewsFragment news_fragment;
    private General_News gen_news_fragment;

    public static final String COLOR_DEMO = "color_demo";
    public static final String GRAVITY_DEMO = "gravity_demo";

    private ImageView mNotificationRelativeLayout;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPagerAdapter mAdapter;

    private AdView mAdView;
    TextView count1,count2,count3,count4;


    TextView home,offers,shop,nearby;

    private String notificationData = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Hosts four tabs in a fixed order (0 Buzz, 1 Event, 2 News, 3 General News). Each tab has
        // an unread badge read from shared preferences, and cached or fetched notification text is
        // pushed into the visible fragment.
        setContentView(R.layout.notification_activity_tab);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        mNotificationRelativeLayout = (ImageView) findViewById(R.id.rpt);


        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter has to be set before setupWithViewPager, because the tabs are created from
        // the adapter's pages. The getTabAt(0..3) calls below rely on all four tabs existing.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        mNotificationRelativeLayout.setOnClickListener(this);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.tab_custom_icon, null, false);

        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
        TextView textView = (TextView) ll.findViewById(R.id.tvtab1);
         count1 = (TextView) ll.findViewById(R.id.count1);
        textView.setText("Buzz");


        LinearLayout ll2 = (LinearLayout) view.findViewById(R.id.ll2);
        TextView textView2 = (TextView) ll2.findViewById(R.id.tvtab2);
         count2 = (TextView) ll2.findViewById(R.id.count2);
        textView2.setText("Event");

        LinearLayout ll3 = (LinearLayout) view.findViewById(R.id.ll3);
        TextView textView3 = (TextView) ll3.findViewById(R.id.tvtab3);
         count3 = (TextView) ll3.findViewById(R.id.count3);
        textView3.setText("News");

        LinearLayout ll4 = (LinearLayout) view.findViewById(R.id.ll4);
         count4 = (TextView) ll4.findViewById(R.id.count4);
        TextView textView4 = (TextView) ll4.findViewById(R.id.tvtab4);
        textView4.setText("General News");




        // Index i here must match page i in setupViewPager and getItem. Otherwise a badge ends up
        // on the wrong tab.
        tabLayout.getTabAt(0).setCustomView(ll);
        tabLayout.getTabAt(1).setCustomView(ll2);
        tabLayout.getTabAt(2).setCustomView(ll3);
        tabLayout.getTabAt(3).setCustomView(ll4);


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int news_count = prefs.getInt(AppConstants.PREF_NOTIFICATION_NEWS_KEY, 0);
       int gen_news_count= prefs.getInt(AppConstants.PREF_NOTIFICATION_Gen_NEWS_KEY,0);
        // The jobs counter feeds the Buzz badge (tab 0). A missing key reads as 0, which keeps the
        // badge hidden.
        int jobs_count = prefs.getInt(AppConstants.PREF_NOTIFICATION_JOBS_KEY, 0);
        int event_count = prefs.getInt(AppConstants.PREF_NOTIFICATION_EVENT_KEY, 0);

        if( jobs_count != 0)
        {
            count1.setVisibility(View.VISIBLE);
            count1.setText(String.valueOf(jobs_count));
        }

        if (event_count != 0)
        {
            count2.setVisibility(View.VISIBLE);
            count2.setText(String.valueOf(event_count));
        }

        if (news_count != 0)
        {
            count3.setVisibility(View.VISIBLE);
            count3.setText(String.valueOf(news_count));
        }

        if (gen_news_count != 0 )
        {
            count4.setVisibility(View.VISIBLE);
            count4.setText(String.valueOf(gen_news_count));
        }

        // All four counters are reset right after being shown, so each badge appears only on the
        // first opening after new notifications. commit() writes synchronously before onCreate
        // continues.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(AppConstants.PREF_NOTIFICATION_NEWS_KEY, 0);
        editor.putInt(AppConstants.PREF_NOTIFICATION_Gen_NEWS_KEY, 0);
        editor.putInt(AppConstants.PREF_NOTIFICATION_EVENT_KEY, 0);
        editor.putInt(AppConstants.PREF_NOTIFICATION_JOBS_KEY, 0);
        editor.commit();




        ObjectInputStream input = null;
        try {

            // The cache lives in the private "virtuosos" directory. If notification.bin is missing
            // or unreadable, input stays null and notificationData becomes null rather than "".
            File directory = getApplicationContext().getDir("virtuosos", Context.MODE_PRIVATE);
            File file = new File(directory, "notification.bin");
            InputStream buffer = new FileInputStream(new File(String.valueOf(file)));
            input = new ObjectInputStream(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // The stored object is expected to be a String. Any other type throws
            // ClassCastException, which is caught, and in that case the delayed call below is not
            // posted.
            notificationData = input != null ? (String) input.readObject() : null;
            // After 2000 ms the Buzz badge starts fading. Position 0 hands no data to a fragment.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setNotificationDataOnFragment(0);
                }
            }, 2000);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The network result replaces the cached text and is pushed to the page that is current
        // when the task finishes.
        if (Utility.isConnectingToInternet(this)) new GetNotificationAsyncTask().execute();


        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setNotificationDataOnFragment(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        Intent intent = getIntent();
        String msg = intent.getStringExtra("msg");
        String type = intent.getStringExtra("type");
        intent.getStringExtra("message");


        // A "type" extra from the launching intent selects the starting tab. Unknown or absent
        // types leave the pager on tab 0.
        if (type !=null && type.equals("news")){
            viewPager.setCurrentItem(2);
            setNotificationDataOnFragment(2);
        }else if (type !=null && type.equals("general")){
            viewPager.setCurrentItem(3);
            setNotificationDataOnFragment(3);
        }
        else if (type !=null && type.equals("event")){
            viewPager.setCurrentItem(1);
            setNotificationDataOnFragment(1);
        }
        // This check runs after the type check, so msg "1" always ends on the Event tab, even when
        // type named another tab.
        if (msg != null && msg.equals("1")) {
            viewPager.setCurrentItem(1);
            Constants.Event_msg = msg;
        }



        // Create a new Thread
       new Thread(new Runnable() {
            public void run() {
               getVersion();
            }
        }).start();

    }

    /**
     * Page order here sets the tab count and titles. getItem must return the same fragment types
     * in the same order.
     */
    private void setupViewPager(ViewPager viewPager) {
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mAdapter.addFragment(new AlertFragment(), "Buzz");
        mAdapter.addFragment(new EventFragment(), "Event");
        mAdapter.addFragment(new NewsFragment(), "News");
        mAdapter.addFragment(new General_News(), "General News");

        viewPager.setAdapter(mAdapter);
        event_fragment = (EventFragment) mAdapter.getRegisteredFragment(viewPager.getCurrentItem());
    }

    /**
     * Also records which fragment instance is currently live at each position, so the activity can
     * hand it data.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        SparseArray<Fragment> registeredFragments = new SparseArray<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new AlertFragment();
                case 1:
                    return new EventFragment();
                case 2:
                    return new NewsFragment();
                case 3:
                    return new General_News();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return an existing fragment from the FragmentManager. The map
            // always holds whichever instance is actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        /**
         * Returns null for a position that has not been instantiated yet or has been destroyed.
         * Callers must check for null.
         */
        public Fragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }
    }


    /**
     * Shows an update dialog whenever the server's "version" differs from the installed one in any
     * way, not only when it is newer. Network or JSON failures are logged and no dialog appears.
     */
    private void getVersion()
    {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://api.example/mobile_api/mobile_app_version_new.php?app_type=demo-connect");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

        try {
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            // Execute HTTP Post Request
            org.apache.http.HttpResponse response = httpclient.execute(httppost);
            Log.d("Http Get Response:", response.toString());
            final String  response_body =   Utility.convertStreamToString(response.getEntity().getContent());

            final  String app_type = Utility.getAppVersion(Notification_Activity_Tab.this);

            // The response is read on the worker thread. Only the dialog is built on the UI
            // thread, because views and dialogs must be created there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {



                        JSONObject jObj = new JSONObject(response_body);

                        if(!jObj.getString("version").equals(app_type))
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Notification_Activity_Tab.this)
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setTitle("Update available")
                                    .setMessage("An update for Public-Connect is available on Play Store.")
                                    .setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    })
                                    .setPositiveButton("Update now", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.norrerio.publicconnect"));
                                            startActivity(intent);
                                        }
                                    });
                            builder.show();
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
    /**
     * Any click on the rpt image leaves for the list screen and closes this activity.
     */
    @Override
    public void onClick(View v) {

        Intent intent = new Intent(Notification_Activity_Tab.this ,Lists_activity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
        setNotificationDataOnFragment(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Fades the tab's badge over 3000 ms and then sets it GONE. For tabs 1 to 3 it also passes
     * notificationData to the live fragment. That data may be null, cached text, a server response
     * or an error message.
     */
    public void  setNotificationDataOnFragment(int position) {
        try {
            if (position == 0) {

               {
                   if (count1.getVisibility() == View.VISIBLE)
                   {
                       count1.animate()
                               .alpha(0.0f)
                               .setDuration(3000)
                               .setListener(new AnimatorListenerAdapter() {
                                   @Override
                                   public void onAnimationEnd(Animator animator) {
                                       super.onAnimationEnd(animator);
                                       count1.setVisibility(View.GONE);
                                   }
                               });
                   }
               }

            } else if (position == 1) {
               {
                   if (count2.getVisibility() == View.VISIBLE) {
                       count2.animate()
                               .alpha(0.0f)
                               .setDuration(3000)
                               .setListener(new AnimatorListenerAdapter() {
                                   @Override
                                   public void onAnimationEnd(Animator animator) {
                                       super.onAnimationEnd(animator);
                                       count2.setVisibility(View.GONE);
                                   }
                               });
                   }
               }
                // The fragment is looked up by the current pager item, not by position. If the two
                // differ, the cast fails and the catch below swallows it.
                event_fragment = (EventFragment) mAdapter.getRegisteredFragment(viewPager.getCurrentItem());
                // Skipped when the page has not been instantiated yet, for example just after
                // setCurrentItem in onCreate.
                if (event_fragment != null)
                    event_fragment.setEventsData(notificationData);

            } else if (position == 2) {

               {
                   if (count3.getVisibility() == View.VISIBLE) {
                       count3.animate()
                               .alpha(0.0f)
                               .setDuration(3000)
                               .setListener(new AnimatorListenerAdapter() {
                                   @Override
                                   public void onAnimationEnd(Animator animator) {
                                       super.onAnimationEnd(animator);
                                       count3.setVisibility(View.GONE);
                                   }
                               });
                   }


               }

                news_fragment = (NewsFragment) mAdapter.getRegisteredFragment(viewPager.getCurrentItem());
                if (news_fragment != null)
                    news_fragment.setNewsData(notificationData);

            }
           else if(position==3)
            {
               {
                   if (count4.getVisibility() == View.VISIBLE) {
                       count4.animate()
                               .alpha(0.0f)
                               .setDuration(3000)
                               .setListener(new AnimatorListenerAdapter() {
                                   @Override
                                   public void onAnimationEnd(Animator animator) {
                                       super.onAnimationEnd(animator);
                                       count4.setVisibility(View.GONE);
                                   }
                               });
                   }
               }

                gen_news_fragment = (General_News) mAdapter.getRegisteredFragment(viewPager.getCurrentItem());
                if (gen_news_fragment != null)
                    gen_news_fragment.setNewsData(notificationData);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the bulk request data as the single "notification" form field. It stores the reply, or
     * a readable error text, in notificationData.
     */
    class GetNotificationAsyncTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            String bulkRequestData = HTTPRequest.getBulkRequestData(Notification_Activity_Tab.this);
            nameValuePairs.add(new BasicNameValuePair("notification", bulkRequestData));

            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://news.example/json_news_test.php");
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpclient.execute(httppost);
                notificationData = EntityUtils.toString(response.getEntity());

                Log.w("notificationData", notificationData);

            } catch (ConnectTimeoutException c) {
                // Timeouts and other failures do not leave notificationData stale. It is replaced
                // with a message that the fragments display instead.
                notificationData = "Connection Timeout. Please retry after some time.";
            } catch (SocketTimeoutException s) {
                notificationData = "Socket Timeout. No data is received, please retry after some time.";
            } catch (Exception e) {
                notificationData = getString(R.string.error_msg);
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread once the fetch is done, so it can safely touch views and
            // fragments.
            setNotificationDataOnFragment(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("Activity", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to every attached fragment, so whichever fragment started the request
        // receives the answer.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

}
