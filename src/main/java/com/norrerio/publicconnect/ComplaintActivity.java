/*
 * Hosts the complaint screens: a bottom navigation bar swaps between three fragments (attended,
 * new lodge, pending) in frame_container and sets the toolbar title to match. The "from" intent
 * extra picks the first fragment, "attended" or "updated", falling back to the lodge screen. On
 * creation it also resets the stored complaint notification count to zero. Back, from the toolbar
 * arrow or the system key, closes the activity with a slide animation.
 */
package com.norrerio.publicconnect;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class ComplaintActivity extends AppCompatActivity {

    public static String myRating="";

    TextView txt_toolbar;
    ImageView back;
    String from;
    String name;
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Returning true marks the tab as selected; an unknown id returns false and leaves the
            // selection unchanged.
            switch (item.getItemId()) {
                case R.id.navigation_gifts:
                    AttendedComplaintFragment attendedComplaintFragment= new AttendedComplaintFragment();
                    loadFragment(attendedComplaintFragment);
                    txt_toolbar.setText(getString(R.string.attended_comp));
                    return true;
                case R.id.navigation_shop:
                    txt_toolbar.setText(getString(R.string.complaint_new));
                    LodgeFragment lodgeFragment= new LodgeFragment();
                    loadFragment(lodgeFragment);
                    return true;

                case R.id.navigation_pending:
                    PendingCompFragment pendingCompFragment= new PendingCompFragment();
                    loadFragment(pendingCompFragment);
                    txt_toolbar.setText(getString(R.string.pending_comp));
                    return true;

            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);

        txt_toolbar=(TextView)findViewById(R.id.txt_toolbar);
        back=(ImageView)findViewById(R.id.back);

        BottomNavigationView navView = findViewById(R.id.navigation);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // The extra is required: equals is called on it directly, so a missing "from" throws
        // NullPointerException.
        from=getIntent().getStringExtra("from");


        if(from.equals("attended")){
            txt_toolbar.setText(getString(R.string.attended_comp));
            loadFragment(new AttendedComplaintFragment());

        }
        else if(from.equals("updated")){
            loadFragment(new PendingCompFragment());
            txt_toolbar.setText(getString(R.string.pending_comp));
        }
        else{
            // This fallback does not set the toolbar title, so it keeps whatever text the layout
            // gives it.
            loadFragment(new LodgeFragment());
        }


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The slide animation runs as the activity finishes, matching the system Back path
                // below.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int numMessages = prefs.getInt(AppConstants.PREF_NOTIFICATION_COMP_KEY, 0);
        // Writes only when the count is positive, avoiding a needless commit; commit is
        // synchronous, so the zero is stored before onCreate returns.
        if (numMessages > 0) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(AppConstants.PREF_NOTIFICATION_COMP_KEY, 0);
            editor.commit();
        }

    }

    private void loadFragment(Fragment fragment) {
        // load fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        // Each swap is pushed onto the back stack, though onBackPressed finishes the activity
        // anyway.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super pops one fragment transaction when there is one, but finish() follows regardless,
        // so Back always leaves the activity rather than stepping through tab history.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful result is only printed; nothing else reacts to it.
        if (resultCode == RESULT_OK) {


            System.out.println("-ress--" + data);

        }
    }
}
