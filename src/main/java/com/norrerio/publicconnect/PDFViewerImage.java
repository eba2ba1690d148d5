/*
 * Full-screen gallery that pages through a list of images in a ViewPager, starting at the page
 * given by the "pos" extra. A row of dots marks the current page, and Next/Back buttons step the
 * pager. Both the dots and the buttons are refreshed by the page-change listener. The list and the
 * adapter come from the overridable images() and adapter() hooks. onCreate calls images() before
 * adapter() because the default adapter is built from imgs.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class PDFViewerImage extends Activity {
    int pos;
    private TextView[] dots;
    private LinearLayout dotsLayout;
    private Button btnNext;
    private Button btnBack;
    /**
     * Replaced in onCreate by whatever images() returns, so this empty list is only seen before
     * that.
     */
    ArrayList imgs = new ArrayList();
    ViewPager pager;
    private androidx.viewpager.widget.PagerAdapter mAdapter;

    //  updates the dots and buttons when the page changes
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);
            // On the last page only Back stays visible, and any other page shows both buttons.
            // Back stays hidden from onCreate until the first page change.
            if (position == imgs.size() - 1) {
                btnNext.setText("BACK");
                btnNext.setVisibility(View.GONE);
                btnBack.setVisibility(View.VISIBLE);
            } else {
                btnNext.setText("NEXT");
                btnBack.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_pdfviewer_image);
        imgs = images();
        // When the list is not empty, this must be a valid index into imgs, or addBottomDots
        // throws below.
        pos = getIntent().getIntExtra("pos", 0);

        pager = (ViewPager) findViewById(R.id.pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnBack = (Button) findViewById(R.id.btn_back);
        btnBack.setVisibility(View.GONE);
        mAdapter = adapter();
        pager.setAdapter(mAdapter);
        pager.setCurrentItem(pos);
        // With the default adapter, whose getItemPosition returns POSITION_NONE, this makes the
        // pager re-create its pages.
        mAdapter.notifyDataSetChanged();
        addBottomDots(pos);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with 3 images: on page 1 this gives 2 and the pager moves there. On page
                // 2 it gives 3, which is not below size, so the activity finishes.
                int current = getItem(+1);
                if (current < imgs.size()) {
                    // move to next screen
                    pager.setCurrentItem(current);
                } else {
                    finish();
                }
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: from page 2 this gives 1, and the pager moves back one page.
                int current = getItem(-1);
                if (current < imgs.size()) {
                    // move to previous screen
                    pager.setCurrentItem(current);
                } else {
                    finish();
                }
            }
        });

        // add OnPageChangeListener to view pager, so that we may change the button's text when we reach final screen
        pager.addOnPageChangeListener(viewPagerPageChangeListener);
    }

    // The pages: picture URLs; other viewers take other shapes of extras.
    protected ArrayList images() {
        // Returns null when the "img" extra is absent, and the default adapter's constructor
        // cannot accept null.
        return getIntent().getStringArrayListExtra("img");
    }

    protected androidx.viewpager.widget.PagerAdapter adapter() {
        return new PDFViewerAdapter(PDFViewerImage.this, imgs);
    }

    private int getItem(int i) {

        // The offset is relative to the pager's current item, not to the "pos" extra.
        return pager.getCurrentItem() + i;
    }

    private void addBottomDots(int currentPage) {
        // The dots are rebuilt from scratch on every call. Old views are removed, one light dot is
        // added per image, and then the current one is recolored dark. Example: 4 images and
        // currentPage 2 give four dots with the third one dark.
        dots = new TextView[imgs.size()];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);
        dotsLayout.removeAllViews();
        for (int i = 0; i < imgs.size(); i++) {
            dots[i] = new TextView(this);

            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(getResources().getColor(R.color.dot_light_screen1));

            dotsLayout.addView(dots[i]);
        }

        // Guards the empty list, where there is no dot to highlight.
        if (dots.length > 0)
            dots[currentPage].setTextColor(getResources().getColor(R.color.dot_dark_screen1));
    }
}
