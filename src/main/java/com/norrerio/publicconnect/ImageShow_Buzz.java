package com.norrerio.publicconnect;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;

// The full-screen zoomable pager for a String[] "img" of picture URLs, opened at "pos".
public class ImageShow_Buzz extends PDFViewerImage {

    @Override
    protected ArrayList images() {
        return new ArrayList<>(Arrays.asList(getIntent().getStringArrayExtra("img")));
    }

    @Override
    protected PagerAdapter adapter() {
        return new ImagePagerAdapter(this, getIntent().getStringArrayExtra("img"));
    }
}
