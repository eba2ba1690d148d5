/*
 * Shows a notification's web page in a WebView and reacts to signals from it. onCreate reads the
 * page URL and the directory, notification and venue extras from the launching intent, configures
 * the WebView and loads the page. InnerWebViewClient keeps navigation inside the view and hides
 * the progress bar once a page finishes, and the download listener hands files to the system
 * DownloadManager with the page's cookies and user agent. A JavaScript alert whose text is "1"
 * opens Event with the saved extras and closes this screen, so the fields set in onCreate are read
 * later by MyWebChromeClient.
 */
package com.norrerio.publicconnect;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

@SuppressWarnings("deprecation")
public class  Notification_WebView extends AppCompatActivity{

    private WebView mWebView;
    /**
     * Filled from intent extras in onCreate and forwarded by onJsAlert to Event; msg holds the
     * text of the latest alert.
     */
    String msg,noti_id,dir_id,dir_name,venue;
    private ProgressBar mProgressBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.loadwebviewfornotifications);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_action);

        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, and that value goes straight to
        // loadUrl.
        final String NOTIFICATIONURL = intent.getStringExtra("notification_url");
        dir_name = intent.getStringExtra("dir_name");
        dir_id = intent.getStringExtra("dir_id");
        venue = intent.getStringExtra("notification_venue");
        noti_id = intent.getStringExtra("noti_id");

        mWebView = (WebView) findViewById(R.id.notification_webview);
        mProgressBar = (ProgressBar) findViewById(R.id.webview_progressbar);
        mWebView.requestFocusFromTouch();

        final WebSettings settings = mWebView.getSettings();

        // Both clients are attached before loadUrl, so the first page already stays in this view
        // and hides the progress bar when it finishes.
        mWebView.setWebViewClient(new InnerWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());

        // JavaScript must be on for the page's alert signal to reach onJsAlert.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(true);
        // setAllowUniversalAccessFromFileURLs only exists from API 16, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);
        mWebView.setPadding(10, 10, 10, 10);

        mWebView.loadUrl(NOTIFICATIONURL);
        // Any link the page serves as a download arrives here instead of being rendered.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimeType,
                                        long contentLength) {
                DownloadManager.Request request = new DownloadManager.Request(
                        Uri.parse(url));


                request.setMimeType(mimeType);
               //------------------------COOKIE!!------------------------

                String cookies = CookieManager.getInstance().getCookie(url);
                // DownloadManager makes its own request, so the WebView's cookies for this URL are
                // copied in as a header to carry the same session.
                request.addRequestHeader("cookie", cookies);

                //------------------------COOKIE!!------------------------
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription("Downloading file...");
                // guessFileName builds a name from Content-Disposition, the URL path or the MIME
                // type; for example, ".../report.pdf" with no disposition gives "report.pdf". The
                // same name is used for the title and the saved file.
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_DOWNLOADS,     URLUtil.guessFileName(url, contentDisposition, mimeType));

                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                // enqueue returns at once; the download runs in the system service and its
                // completion shows as a notification.
                dm.enqueue(request);
                Toast.makeText(getApplicationContext(), "Downloading File",
                        Toast.LENGTH_LONG).show();
            }
        });
     }

    @Override
    public void onBackPressed() {
       super.onBackPressed();
    }

    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.d("LogTag in web view", message);
            msg =message;

            result.confirm();
                // Only the exact text "1" switches screens; any other message is just logged.
                if(msg.equals("1"))
                {
                    Intent intent = new Intent(Notification_WebView.this,Event.class);
                    intent.putExtra("msg",msg);
                    intent.putExtra("directory",dir_name);
                    intent.putExtra("dir_id",dir_id);
                    intent.putExtra("noti_id",noti_id);
                    intent.putExtra("notification_venue",venue);
                    // Also stored in the shared static Constants.Event_msg, so it can be read
                    // without the intent extra.
                    Constants.Event_msg = msg;

                    startActivity(intent);

                    // finish drops this screen, so going back from Event does not return to the
                    // web page.
                    finish();
                }

            return true;
        }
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
            // Nothing sets the bar visible again, so it stays hidden after the first finished
            // page.
            mProgressBar.setVisibility(View.GONE);
        }

    }

}
