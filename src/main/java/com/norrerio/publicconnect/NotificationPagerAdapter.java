package com.norrerio.publicconnect;

import androidx.fragment.app.FragmentManager;

// The inbox's pages for Notification_Activity: the same four as Notification_Activity_Tab's pager.
public class NotificationPagerAdapter extends Notification_Activity_Tab.ViewPagerAdapter {

    public NotificationPagerAdapter(FragmentManager manager) {
        super(manager);
        addFragment(new AlertFragment(), "Buzz");
        addFragment(new EventFragment(), "Event");
        addFragment(new NewsFragment(), "News");
        addFragment(new General_News(), "General News");
    }
}
