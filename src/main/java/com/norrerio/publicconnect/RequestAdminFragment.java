/*
 * Shows the pending-request page of a directory in a WebView, with its address built from the
 * intent extras uid, aid, sb_id, user_type and moderator. The fragment registers itself as the
 * page's "android" JavaScript object, so the page can call onData, which restarts the host
 * activity when a record update succeeds. File inputs on the page open a system picker through
 * startActivityForResult. onActivityResult passes the pick back through the single-Uri callback
 * below Lollipop and through the Uri-array callback from Lollipop on. Links to the same host stay
 * in the view; other links go to another app.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class RequestAdminFragment extends Fragment
{

    private WebView mWebView;

    /**
     * Pending callback for the pre-Lollipop file chooser path; it is answered and cleared in
     * onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Request code for that older path, distinct from REQUEST_SELECT_FILE so onActivityResult can
     * tell the two apart.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;

    String UID, AID, User_type, Sub_id, StoredNames_Mobile, moderator, PIN, url;
    String[] mobileArray;
    private ProgressBar mProgressBar;
    private SharedPreferences myPrefs;
    private final String APP_LIST_SHAREDPREF = "applist";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_request_admin, container, false);

        mProgressBar = (ProgressBar)v.findViewById(R.id.webview_progressbar);

        UID = getActivity().getIntent().getStringExtra("uid");
        AID = getActivity().getIntent().getStringExtra("aid");
        User_type = getActivity().getIntent().getStringExtra("user_type");
        Sub_id = getActivity().getIntent().getStringExtra("sb_id");

        // With no sub-admin id the admin id stands in; "#" is then stripped from both, e.g. "#42"
        // becomes "42".
        if (Sub_id == null) {
            Sub_id = AID;
        }

        Sub_id = Sub_id.replace("#", "");
        AID = AID.replace("#", "");

        moderator = getActivity().getIntent().getStringExtra("moderator");

        // Role sent to the page: admin when no type is given and moderator is "N", subadmin when
        // that is passed, moderator otherwise; e.g. no type with moderator "Y" gives moderator.
        if(User_type == null && moderator.equals("N"))
        {
            User_type ="admin";
        }
        else if(User_type != null && User_type.equals("subadmin"))
        {
            User_type ="subadmin";
        }
        else
        {
            User_type ="moderator";
        }

        if (Sub_id == null) {
            Sub_id = AID;
        }

        mWebView = v.findViewById(R.id.notification_webview);
        mWebView.requestFocusFromTouch();
        WebSettings settings = mWebView.getSettings();
        mWebView.setWebViewClient(new InnerWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
        // Exposes this fragment's @JavascriptInterface methods, such as onData, to the page as
        // window.android.
        mWebView.addJavascriptInterface(this, "android");

        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);

        settings.setBuiltInZoomControls(true);

        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);

        mWebView.setPadding(10, 10, 10, 10);
        // Drops cached resources, including those on disk, so the list is fetched fresh each time
        // the fragment view is created.
        mWebView.clearCache(true);

        // An aid of "0" means the admin id is taken from sb_id, or from aid itself when sb_id was
        // absent.
        if (AID.equals("0")) {
            url = "https://directory-portal.example/pending_request_responsive.php?dir_id=" + UID + "&admin_id=" + Sub_id + "&user_type=" + User_type + "&update_type=1";
        } else {
            url = "https://directory-portal.example/pending_request_responsive.php?dir_id=" + UID + "&admin_id=" + AID + "&user_type=" + User_type + "&update_type=1";
        }

        mWebView.loadUrl(url);

        System.out.println("--url 1-" + url);

        // Handles file inputs on the page through two paths: the openFileChooser variants and
        // onShowFileChooser.
        mWebView.setWebChromeClient(new WebChromeClient() {

            // The three openFileChooser methods override nothing public; older WebView versions
            // call them by signature. Each opens an image picker whose single result goes back
            // through mUploadMessage.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");

                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");

                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);

            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");

                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // A callback still waiting from an earlier pick is answered with null first, so
                // that request ends before the new one is stored.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePathCallback;

                Intent intent = fileChooserParams.createIntent();

                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    // Returning false after a failed launch tells the WebView this client will not
                    // invoke the callback, which is why the callback is cleared first.
                    uploadMessage = null;

                    Toast.makeText(getContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();

                    return false;
                }

                return true;
            }

        });
        return v;
    }

    /**
     * Called by the page's script with a status string. Only the exact text "Record updated
     * successfully." restarts the host activity, using a copy of its own intent with CLEAR_TOP,
     * and then finishes the old instance, so the list reloads with the update.
     */
    @JavascriptInterface
    public void onData(String apiData) {
        if (apiData.equals("Record updated successfully.")) {
            Intent intent = new Intent(getActivity().getIntent());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Pending callback from onShowFileChooser; only one pick is outstanding at a time.
     */
    public ValueCallback<Uri[]> uploadMessage;
    public static final int REQUEST_SELECT_FILE = 100;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // From Lollipop on, only REQUEST_SELECT_FILE is answered, and parseResult gives the picked
        // URIs, or null on cancel. Older versions answer FILECHOOSER_RESULTCODE with a single Uri,
        // or null when cancelled or when no data comes back. Any other code on older versions
        // shows the upload failure message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return;
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                uploadMessage = null;
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;

            Uri result = null;
            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            }

            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else
            Toast.makeText(getContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
    }

    /**
     * Logs each JavaScript alert and confirms it at once, so the page continues without a dialog
     * being shown.
     */
    final class MyWebChromeClient extends WebChromeClient {


        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.d("LogTag in request admin", message);
            result.confirm();
            return true;
        }

    }

    public class InnerWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // the panel's own pages load in this view, with its bridge; a link to any other site opens in the device's browser
                if (Uri.parse(RequestAdminFragment.this.url).getHost().equals(Uri.parse(url).getHost())) {
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }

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
            // Hides the loading spinner whenever a page finishes loading.
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
