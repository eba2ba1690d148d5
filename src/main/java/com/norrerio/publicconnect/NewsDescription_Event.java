/*
 * Shows event items in a swipeable pager, using the same intent contract as the news screen but
 * with its own layout and AdapterNews_Event. The list is read as a Serializable from a nested
 * Bundle under "img", with "tag" and "pos" as direct extras. The back icon finishes with a
 * slide-out animation.
 */
package com.norrerio.publicconnect;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class NewsDescription_Event extends AppCompatActivity {

    /**
     * Filled once in onCreate from the intent and owned by the adapter after that.
     */
    ArrayList<NotificationModel> arrayList;
    AdapterNews_Event adapterNews;
    String title, img, tag;
    int pos;
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_description__event);

        back = (ImageView) findViewById(R.id.back);
        // The caller must supply this nested Bundle and store the list in it under "ARRAYLIST".
        Bundle bundle = getIntent().getBundleExtra("img");
        tag = getIntent().getStringExtra("tag");
        arrayList = (ArrayList<NotificationModel>) bundle.getSerializable("ARRAYLIST");

        final ViewPager pager = (ViewPager) findViewById(R.id.pager);
        System.out.println("-data-" + arrayList);

        // Defaults to 0, the first item, when the caller sends no position.
        pos = getIntent().getIntExtra("pos", 0);
        System.out.println("-pos-" + pos);

        adapterNews = new AdapterNews_Event(NewsDescription_Event.this, arrayList, tag);
        pager.setAdapter(adapterNews);

        // Set after the adapter is attached, since ViewPager ignores setCurrentItem while it has
        // no adapter.
        pager.setCurrentItem(pos);
        adapterNews.notifyDataSetChanged();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Swaps the default exit animation for the slide pair and must come right after
                // finish().
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

    }

}
