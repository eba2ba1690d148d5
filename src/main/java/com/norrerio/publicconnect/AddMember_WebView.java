/*
 * Opens one directory's member sign-up page in an in-app web view, appending the intent's dir_id
 * extra to the page URL. JavaScript is enabled, and a plain WebViewClient keeps link navigation
 * inside this view instead of handing it to an external browser.
 */
package com.norrerio.publicconnect;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class AddMember_WebView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loadwebviewfornotifications);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        ((TextView) findViewById(R.id.title_name)).setText("Join Directory");

        WebView webView = (WebView) findViewById(R.id.notification_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, links the page follows would leave the app for a browser.
        webView.setWebViewClient(new WebViewClient());
        // If dir_id is absent, getStringExtra returns null and the URL ends in "dir_id=null".
        webView.loadUrl("http://directory-portal.example/add_member_responsive.php?dir_id=" + getIntent().getStringExtra("dir_id"));
    }
}
