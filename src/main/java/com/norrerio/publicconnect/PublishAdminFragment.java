package com.norrerio.publicconnect;

// The admin's publish tab: the directory's web page for posting news and events, set up as the users tab is.
public class PublishAdminFragment extends UserAdminFragment {

    public PublishAdminFragment() {
        page = "publish_responsive.php";
    }
}
