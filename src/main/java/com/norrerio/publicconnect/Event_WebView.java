/*
 * Loads the page named by the "notification_url" extra in a WebView with JavaScript and DOM
 * storage on, hiding the progress bar once a page finishes loading. Every link the page follows is
 * loaded in the same WebView. When the page raises a JavaScript alert whose text is "1", the alert
 * is confirmed silently, the directory, id and venue extras are forwarded to Event_Alert,
 * Constants.Event_msg is set, and this screen finishes.
 */
package com.norrerio.publicconnect;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class Event_WebView extends AppCompatActivity { private WebView mWebView;

    private ProgressBar mProgressBar;

    String msg,dir_name,dir_id,venue,noti_id;
    @Override

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.loadwebviewfornotifications);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_action);

        Intent intent = getIntent();
        // The trimmed URL is loaded at the end of onCreate, so this extra must be present.
        final String URL = intent.getStringExtra("notification_url");
        // Read under the key "dir_name" but forwarded under the key "directory".
        dir_name = getIntent().getStringExtra("dir_name");
        dir_id = getIntent().getStringExtra("dir_id");
        venue = getIntent().getStringExtra("notification_venue");
        noti_id = getIntent().getStringExtra("noti_id");

        this.mWebView = findViewById(R.id.notification_webview);

        this.mProgressBar = findViewById(R.id.webview_progressbar);

        mWebView.requestFocusFromTouch();

        WebSettings settings = mWebView.getSettings();

        mWebView.setWebViewClient(new InnerWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());

        settings.setJavaScriptEnabled(true);

        settings.setSupportZoom(true);

        settings.setDomStorageEnabled(true);

        settings.setBuiltInZoomControls(true);


        // File access is off and content access on; on API 16 and later, universal access from
        // file URLs is also disabled.
        settings.setAllowFileAccess(false);

        settings.setAllowContentAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        // Lets page scripts open windows without a user gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);
        mWebView.setPadding(10, 10, 10, 10);
        mWebView.loadUrl(URL.trim());

    }


    public class InnerWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                view.loadUrl(url);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The bar is hidden after the first finished load and nothing shows it again for later
            // navigations.
            mProgressBar.setVisibility(View.GONE);

        }


    }

    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            Log.d("LogTag in web view", message);
            msg=message;
            result.confirm();
            // An alert with the text "1" hands over to the event alert screen
            if(msg.equals("1")){
                Intent intent=new Intent(Event_WebView.this,Event_Alert.class);
                intent.putExtra("msg",msg);
                intent.putExtra("directory",dir_name);
                intent.putExtra("dir_id",dir_id);
                intent.putExtra("noti_id",noti_id);
                intent.putExtra("notification_venue",venue);
                // Set before starting Event_Alert, mirroring what Event_Alert itself does before
                // opening Event.
                Constants.Event_msg=msg;
                startActivity(intent);
                finish();}

            return true;
        }}

    @Override
    public void onBackPressed() {
        // Defers to the default back behavior, which closes this screen rather than going back in
        // the WebView's history.
        super.onBackPressed();

    }


}
