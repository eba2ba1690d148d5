/*
 * Displays a received notification: onCreate sets a custom action bar, reads the title, message
 * and timestamp extras from the launching intent and puts them in three text views. The
 * notification_relative_layout view is hidden at start and nothing here shows it again.
 */
package com.norrerio.publicconnect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class Open_Notification extends AppCompatActivity {

     RelativeLayout mNotificationRelativeLayout;
    String msg;
    TextView txt_title,txt_msg,txt_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open__notification);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.custom_action_bar);

        mNotificationRelativeLayout =  findViewById(R.id.notification_relative_layout);
        mNotificationRelativeLayout.setVisibility(View.GONE);

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_msg= (TextView) findViewById(R.id.txt_desc);
        txt_time=(TextView) findViewById(R.id.txt_time);

        Intent intent = getIntent();
        // A missing extra comes back as null, which setText shows as empty text.
        msg = intent.getStringExtra("message");
        String title = intent.getStringExtra("title");
        String timestamp = intent.getStringExtra("timestamp");
        txt_title.setText(title);
        txt_msg.setText(msg);
        txt_time.setText(timestamp);
    }
}
