package com.norrerio.publicconnect;

import android.os.Bundle;
import android.widget.TextView;

// The directory's constituency (uid) for its member (aid): the backend's page, in the notification web view.
public class AboutConstituency extends Notification_WebView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("notification_url", "http://news-api.example/about_constituency.php?UID=" + getIntent().getStringExtra("uid")
                + "&user_id=" + getIntent().getStringExtra("aid"));
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.about_constituency);
    }
}
