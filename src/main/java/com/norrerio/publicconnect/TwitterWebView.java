package com.norrerio.publicconnect;

import android.os.Bundle;
import android.widget.TextView;

// The Twitter feed: the backend's page, in the notification web view.
public class TwitterWebView extends Notification_WebView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("notification_url", "http://news-api.example/twitter_feed.php");
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.twitter);
    }
}
