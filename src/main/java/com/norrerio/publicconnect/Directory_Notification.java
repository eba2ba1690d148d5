/*
 * Screen whose container shows one of five fragments, picked by the int extra "pos": 0 buzz
 * alerts, 1 achievements, 2 schemes, 3 news, 4 events. Each choice also sets the matching toolbar
 * title; any other value leaves both the container and the title unset. The back icon and the back
 * button both close the screen with a slide animation. Activity results received here are passed
 * on to the fragments currently attached.
 */
package com.norrerio.publicconnect;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

public class Directory_Notification extends FragmentActivity {
    private AlertFragment1 alert;
    int pos;
    String UID, mobile;
    TextView count1, count2, count3, count4, toolbar_city;
    ImageView back;
    private final static int FILECHOOSER_RESULTCODE = 1;
    private ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> uploadMessage;
    public static final int REQUEST_SELECT_FILE = 100;

    private String notificationData = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_directory__notification);

        // The "uid" and "mobile" extras are read here but not used elsewhere in this class.
        UID = getIntent().getStringExtra("uid");
        mobile = getIntent().getStringExtra("mobile");
        // When the extra is missing, pos falls back to 0, so the buzz alert fragment is shown.
        pos = getIntent().getIntExtra("pos", 0);
        System.out.println("-pos-" + pos);

        toolbar_city = (TextView) findViewById(R.id.toolbar_city);
        back = (ImageView) findViewById(R.id.back);

        // Each branch adds its fragment to R.id.container with an empty tag and puts the
        // transaction on the back stack; because the values differ, at most one branch runs.
        if (pos == 0) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            AlertFragment1 collect = new AlertFragment1();
            transaction.add(R.id.container, collect, "");
            transaction.addToBackStack(null);

            // Commit the transaction
            transaction.commit();
            // Each branch sets the toolbar to its fragment's string resource.
            toolbar_city.setText(getString(R.string.buzz));
        }

        if (pos == 1) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            AchievementFragment collect = new AchievementFragment();
            transaction.add(R.id.container, collect, "");
            transaction.addToBackStack(null);

            // Commit the transaction
            transaction.commit();
            toolbar_city.setText(getString(R.string.Achievements));
        }

        if (pos == 2) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            SchemesFragment collect = new SchemesFragment();
            transaction.add(R.id.container, collect, "");
            transaction.addToBackStack(null);

            // Commit the transaction
            transaction.commit();
            toolbar_city.setText(getString(R.string.Schemes));
        }

        if (pos == 3) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            NewsFragment_Dir collect = new NewsFragment_Dir();
            transaction.add(R.id.container, collect, "");
            transaction.addToBackStack(null);

            // Commit the transaction
            transaction.commit();
            toolbar_city.setText(getString(R.string.news));
        }

        if (pos == 4) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            EventFragment_Dir collect = new EventFragment_Dir();
            transaction.add(R.id.container, collect, "");
            transaction.addToBackStack(null);

            // Commit the transaction
            transaction.commit();
            toolbar_city.setText(getString(R.string.event));
        }

        // The slide transition is requested right after finish(), which is when
        // overridePendingTransition applies to the closing activity.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });


    }

    // Comments added to a buzz post come back here; the buzz list takes them.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The activity's own handling runs first, then each fragment currently in the support
        // fragment manager receives the same request code, result code and data.
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // super pops the fragment transaction from the back stack, and finish() then closes the
        // activity as well, so a single press leaves the screen.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
