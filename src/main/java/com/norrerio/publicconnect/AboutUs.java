package com.norrerio.publicconnect;

import android.os.Bundle;
import android.widget.TextView;

// About the app: the backend's page, in the notification web view.
public class AboutUs extends Notification_WebView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("notification_url", "http://news-api.example/about_us.php");
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.about_us);
    }
}
