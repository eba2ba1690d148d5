package com.norrerio.publicconnect;

import android.app.Activity;

import java.util.ArrayList;

// NewsDescription's pages: the news cards of PagerAdapterVertical, one a page, across.
public class AdapterNews extends PagerAdapterVertical {

    public AdapterNews(Activity context, ArrayList<NotificationModel> itemsArrayList, String tag) {
        super(context, itemsArrayList);
    }
}
