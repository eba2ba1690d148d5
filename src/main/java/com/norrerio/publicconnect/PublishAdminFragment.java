package com.norrerio.publicconnect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

// The admin's publish tab: the directory's web page for posting news and events, set up as the users tab is.
public class PublishAdminFragment extends UserAdminFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ((WebView) rootView.findViewById(R.id.notification_webview)).loadUrl(url.replace("view_directory_responsive.php", "publish_responsive.php"));
        return rootView;
    }
}
