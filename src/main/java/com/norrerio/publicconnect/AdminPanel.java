/*
 * Hosts the admin tabs. With a connection it shows three tabs over a ViewPager backed by
 * AdminPagerAdapter, opening at the page given by the "pos" extra, and keeps tab and page
 * selection in step. Without one it shows only the no-internet layout. It also relays activity
 * results to its fragments and completes a waiting WebView file-chooser callback for the
 * select-file request codes.
 */
package com.norrerio.publicconnect;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class AdminPanel extends AppCompatActivity {

    private AdminPagerAdapter mAdapter;
    private ViewPager viewPager;
    String UID;
    int pos;

    /**
     * Callbacks waiting for a file-chooser result, cleared after a result is delivered to them.
     * REQUEST_SELECT_FILE and REQUEST_SELECT_FILE1 are the codes that route a result to
     * uploadMessage.
     */
    private ValueCallback<Uri> mUploadMessage;
    private final static int FILECHOOSER_RESULTCODE = 1;
    public ValueCallback<Uri[]> uploadMessage;
    public static final int REQUEST_SELECT_FILE = 100;
    public static final int REQUEST_SELECT_FILE1 = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Connectivity is checked once, at creation; on the offline path no pager or tabs exist.
        if (Utility.isConnectingToInternet(this))
        {
            setContentView(R.layout.activity_admin_panel);

            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.custom_action);

            //Set Tab layout and add the three tabs
            final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.req)));
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.user)));
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.publish)));




            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            Intent i = getIntent();
            UID = i.getStringExtra("uid");
            // pos is still its default 0 here, so a missing "pos" extra opens the first page.
            pos = i.getIntExtra("pos",pos);

            viewPager = (ViewPager) findViewById(R.id.pager);

            mAdapter = new AdminPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(mAdapter);

            ImageView back = (ImageView)findViewById(R.id.back);
            back.setVisibility(View.VISIBLE);


            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            });




            viewPager.setCurrentItem(pos);

            // This pager-to-tab listener and the tab-to-pager listener below link the two both
            // ways: a swipe selects the matching tab, and a tap turns to the matching page.
            viewPager.addOnPageChangeListener(new
                    TabLayout.TabLayoutOnPageChangeListener(tabLayout));

            tabLayout.setOnTabSelectedListener
                    (new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {

                            viewPager.setCurrentItem(tab.getPosition());

                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {
                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }
                    });
        }
        else
        {
            setContentView(R.layout.no_internet);

            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.custom_action);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        // The same slide-out animation as the back icon is applied after the activity finishes.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // Results go to every non-null fragment the manager holds, so each fragment must check the
        // request code itself; no single fragment consumes a result.
        List<Fragment> fragments=  getSupportFragmentManager().getFragments();

        for (Fragment f : fragments) {
            if(f!=null)
                f.onActivityResult(requestCode, resultCode, intent);
        }


        // Only API 21 and above deliver file-chooser results here. FileChooserParams.parseResult
        // reads the selected URIs from the result code and intent. On older versions nothing runs
        // past the fragment loop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode != REQUEST_SELECT_FILE) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Code 101 is handled the same way as code 100.
                    if (requestCode == REQUEST_SELECT_FILE1) {
                        if (uploadMessage == null) {
                            return;
                        }
                        uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                        uploadMessage = null;
                    }
                } else {
                    if (requestCode == FILECHOOSER_RESULTCODE) {
                        if (mUploadMessage == null) {
                            return;
                        }

                        Uri result = intent != null && resultCode == RESULT_OK ? intent.getData() : null;

                        mUploadMessage.onReceiveValue(result);
                        mUploadMessage = null;
                    } else {
                        Toast.makeText(getApplicationContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // A result with no waiting callback is dropped. Otherwise the callback gets the
                // parsed URIs and is cleared, so a later result cannot reach it again.
                if (uploadMessage == null) {
                    return;
                }
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                uploadMessage = null;

            }
        }
    }

}
