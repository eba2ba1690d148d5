package com.norrerio.publicconnect;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

// The gallery's pictures: a Bundle "img" holding the album's NotificationModel list as "ARRAYLIST", opened at "pos".
public class Gal_ImageShow extends PDFViewerImage {

    @Override
    protected ArrayList images() {
        return (ArrayList) getIntent().getBundleExtra("img").getSerializable("ARRAYLIST");
    }

    @Override
    protected PagerAdapter adapter() {
        return new ImagePagerAdapter(this, (ArrayList<NotificationModel>) imgs);
    }
}
