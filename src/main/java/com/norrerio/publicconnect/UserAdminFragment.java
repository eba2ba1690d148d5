/*
 * Shows a directory admin page in a WebView for the directory and admin named in the host
 * activity's intent, and lets that page pick files from the device. onCreateView derives the admin
 * id and user type from the intent extras, builds the page URL, configures and loads the WebView.
 * It then installs a chrome client whose file-chooser hooks start a picker activity and keep the
 * page's callback in uploadMessage or mUploadMessage. onActivityResult hands the picked URIs back
 * to whichever callback is waiting and clears it. InnerWebViewClient keeps same-host links in the
 * view and hides the progress bar once a page finishes.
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
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class UserAdminFragment extends Fragment {

    String url, UID,AID,User_type,StoredNames_Mobile,PIN,moderator,Sub_id;
    // the directory page this tab shows; PublishAdminFragment shows the publish page
    String page = "view_directory_responsive.php";
    private WebView mWebView;
    private ProgressBar mProgressBar;

    private SharedPreferences myPrefs;
    String[] mobileArray;
    public static final int REQUEST_SELECT_FILE =100;
    public ValueCallback<Uri[]> uploadMessage;
    private final String APP_LIST_SHAREDPREF = "applist";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_request_admin, container, false);

        mProgressBar = (ProgressBar) rootView.findViewById(R.id.webview_progressbar);

        // The uid and aid extras are required; aid is used without a null check.
        UID=getActivity().getIntent().getStringExtra("uid");
        AID=getActivity().getIntent().getStringExtra("aid");
        User_type=getActivity().getIntent().getStringExtra("user_type");
        Sub_id=getActivity().getIntent().getStringExtra("sb_id");
        // Without an sb_id extra, the admin id itself is used as the sub id.
        if(Sub_id==null)
            Sub_id=AID;

        // Both ids may arrive with '#' characters, which are stripped: "#14" becomes "14".
        Sub_id=Sub_id.replace("#","");
        moderator=getActivity().getIntent().getStringExtra("moderator");
        AID=AID.replace("#","");

        // A null user_type needs the moderator extra. Null type with moderator "N" gives admin,
        // "subadmin" stays subadmin, and every other case, including a type of "admin", becomes
        // moderator.
        if(User_type==null&&moderator.equals("N"))
            User_type="admin";
        else if((User_type !=null)&&(User_type.equals("subadmin")))
            User_type="subadmin";
        else
            User_type="moderator";

        if(Sub_id==null)
            Sub_id=AID;

// WebView methods --------------------------------------------------
        mWebView = (WebView) rootView.findViewById(R.id.notification_webview);
        mWebView.requestFocusFromTouch();
        WebSettings webSettings = mWebView.getSettings();
        mWebView.setWebViewClient(new InnerWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
        webSettings.setJavaScriptEnabled(true);
        // The fragment object itself is registered as the page's bridge under the name android.
        mWebView.addJavascriptInterface(this, "android");
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setAllowFileAccess ( false );
        webSettings.setAllowContentAccess( true );
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);

        mWebView.setPadding(10,10,10,10);
// Load Admin Directory webView File -------------------------------------

        if(AID.equals("0"))
            url = "https://directory-host.example/"+page+"?dir_id="+UID+"&admin_id="+Sub_id+"&user_type="+User_type+"&update_type="+"1";
        else
            url = "https://directory-host.example/"+page+"?dir_id="+UID+"&admin_id="+AID+"&user_type="+User_type+"&update_type="+"1";


        // With aid "#0" and sb_id "#14", admin_id in the URL is 14 because an aid of "0" switches
        // to the sub id; update_type is always 1.
        mWebView.loadUrl(url);
        System.out.println("--url 2-" + url);


        mWebView.setWebChromeClient(new WebChromeClient() {

            // These openFileChooser overloads carry no @Override; older WebViews call them, and
            // each opens an image picker that returns to onActivityResult with
            // FILECHOOSER_RESULTCODE.
            protected void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"),
                        FILECHOOSER_RESULTCODE);
            }
            //Lollipop and above
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams){

                // A callback left from an earlier chooser is answered with null first, since the
                // page waits on it until it gets a value.
                if(uploadMessage!=null)
                {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage=null;
                }

                uploadMessage = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try{
                    // The result comes back to this fragment's onActivityResult under
                    // REQUEST_SELECT_FILE.
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                }
                catch (ActivityNotFoundException e){
                    uploadMessage=null;
                    Toast.makeText(getContext(),"Cannot Open File Chooser",Toast.LENGTH_LONG).show();
                    // Returning false tells the WebView no chooser opened, so it does not wait for
                    // the callback cleared above.
                    return false;
                }
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"),
                        FILECHOOSER_RESULTCODE);
            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILECHOOSER_RESULTCODE);
            }
        });
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // From Lollipop on only REQUEST_SELECT_FILE results are handled, and results with other
        // codes are ignored silently.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Uri[] results = null;


            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return;

                // parseResult gives null for a cancelled pick, which still answers the page, and
                // the callback is cleared so it is never reused.
                results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                uploadMessage.onReceiveValue(results);
                uploadMessage = null;

            }

        }
        else
        {
            if (requestCode == FILECHOOSER_RESULTCODE)
            {
                if (null == mUploadMessage)
                    return;
                Uri result = null;

                // A cancelled or empty pick answers the older callback with a null URI.
                if (intent != null && resultCode == Activity.RESULT_OK)
                {
                    result = intent.getData();
                }
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else
                Toast.makeText(getContext(), "Failed to Upload Image",
                        Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Request code for the older chooser path, distinct from REQUEST_SELECT_FILE (100).
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Shows a JavaScript alert as a toast instead of a dialog.
     */
    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.d("LogTag in user", message);

            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            // Confirming the result lets the page's script continue past alert().
            result.confirm();
            return true;
        }
    }



    public class InnerWebViewClient extends WebViewClient  {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            try
            {
                // the panel's own pages load in this view, with its bridge; a link to any other site opens in the device's browser
                if(Uri.parse(UserAdminFragment.this.url).getHost().equals(Uri.parse(url).getHost()))
                {
                    view.loadUrl(url);
                    view.addJavascriptInterface(this,"android");
                }
                else
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Returning true in every case means the WebView never loads the link on its own; any
            // in-view load comes from the loadUrl call above, and a link with no host, or no app
            // to open it, fails into the catch.
            return true;

        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The bar is hidden after the first page finishes and is not shown again by this
            // class.
            mProgressBar.setVisibility(View.GONE);


        }
    }
}
