/*
 * Shows a web page inside a WebView. The "url" intent extra is loaded as given, the "title" extra
 * becomes the toolbar text, and the back image closes the screen with a slide animation.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PDFViewer extends Activity {

    private WebView mWebView;
    ProgressBar mProgressBar;
    String name;
    String title;
    String pdfFileName;
    TextView toolbar;
    ImageView back;
    Integer pageNumber = 0;

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdfviewer);

        mWebView = (WebView) findViewById(R.id.web);
        mProgressBar = (ProgressBar) findViewById(R.id.webview_progressbar);
        toolbar = (TextView) findViewById(R.id.toolbar_city);
        back = (ImageView) findViewById(R.id.back);

        // Both extras are read once here. The URL is passed to loadUrl at the end of onCreate
        // without change, so it must already be an address the WebView can open.
        name = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");

        toolbar.setText(title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so that the slide-in-left/slide-out-right pair
                // replaces the default exit transition.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        // JavaScript, DOM storage and file/content access are turned on before loadUrl, so the
        // first load already runs with them. Zooming uses the WebView's built-in controls.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        // setAllowUniversalAccessFromFileURLs exists only from API 16 (JELLY_BEAN), so the call is
        // guarded by the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Scrollbars overlay the content and stay visible instead of fading out.
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);
        mWebView.setPadding(10,10,10, 10);
        mWebView.loadUrl(name);
    }


}
