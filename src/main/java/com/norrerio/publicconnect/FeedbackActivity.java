package com.norrerio.publicconnect;

import android.os.Bundle;
import android.widget.TextView;

// The feedback form of directory uid for member aid: the backend's page, in the notification web view.
public class FeedbackActivity extends Notification_WebView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("notification_url", "http://news-api.example/feedback.php?UID=" + getIntent().getStringExtra("uid")
                + "&user_id=" + getIntent().getStringExtra("aid"));
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.feedback);
    }
}
