/*
 * Shows a chat page in a WebView inside a fragment. The page address combines the "uid" extra of
 * the hosting activity's intent with the second "#"-separated field of the "MOBILE" value stored
 * in the "applist" preferences, minus any "+91". InnerWebViewClient keeps followed links inside
 * the same WebView and hides the progress bar once a page finishes loading.
 */
package com.norrerio.publicconnect;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

public class Chat extends Fragment {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    String[] mobileArray;
    String StoredNames_Mobile,UID,PIN;
    private SharedPreferences myPrefs;

    private final String APP_LIST_SHAREDPREF = "applist";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View chat_view = inflater.inflate(R.layout.job_fragment, container, false);

        myPrefs = getActivity().getSharedPreferences(APP_LIST_SHAREDPREF, Context.MODE_PRIVATE);
        StoredNames_Mobile = (myPrefs.getString("MOBILE", ""));
        // The URL below reads index 1, so the stored value must contain at least one "#"; an empty
        // or unsplit value throws ArrayIndexOutOfBoundsException.
        mobileArray = StoredNames_Mobile.split("#");

        mProgressBar = (ProgressBar) chat_view.findViewById(R.id.webview_progressbar);
        UID = getActivity().getIntent().getStringExtra("uid");
        PIN = getActivity().getIntent().getStringExtra("pin");

        mWebView = (WebView)chat_view. findViewById(R.id.notification_webview);
        mWebView.requestFocusFromTouch();
        WebSettings mWebSettings = mWebView.getSettings();
        mWebView.setWebViewClient(new InnerWebViewClient());
        mWebSettings.setJavaScriptEnabled(false);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setAllowFileAccess(false);
        mWebSettings.setAllowContentAccess(false);
        // setAllowUniversalAccessFromFileURLs exists only from API 16, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            mWebSettings.setAllowUniversalAccessFromFileURLs(true);
        }
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);
        mWebView.setPadding(10, 10, 10, 10);

        // replace removes every "+91" occurrence in the field, not only a leading one.
        String url = "https://messaging.example/chat.php?directory_id=" + UID + "&mobno=" + mobileArray[1].replace("+91","");
        mWebView.loadUrl(url);

        return chat_view ;
    }
    public class InnerWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            try {
                // Loading the URL here and returning true keeps navigation in this WebView instead
                // of handing the link to another app.
                view.loadUrl(url);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The bar is only ever hidden here, so it disappears after the first finished page and
            // is not shown again for later navigations.
            mProgressBar.setVisibility(View.GONE);
        }

        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }
    }

}
