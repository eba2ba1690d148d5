/*
 * Shows a news item built entirely from the starting intent's extras. Title and description are
 * rendered as HTML, Glide loads the picture from a URL string, and each attachment link is hidden
 * when its URL is missing or empty.
 */
package com.norrerio.publicconnect;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

// A news item in full, with up to two attachments, each opening in PDFViewer.
public class News_Detail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        // Replaces the standard title with the custom bar layout, whose title_name text is set
        // next.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        ((TextView) findViewById(R.id.title_name)).setText(getString(R.string.news));

        // Every value on this screen comes from this intent's extras; Html.fromHtml renders tags
        // in title and desc rather than showing them as text.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.notification_title)).setText(Html.fromHtml(intent.getStringExtra("title")));
        ((TextView) findViewById(R.id.notification_description)).setText(Html.fromHtml(intent.getStringExtra("desc")));
        ((TextView) findViewById(R.id.notification_time)).setText(intent.getStringExtra("time"));
        ((TextView) findViewById(R.id.publish_by)).setText("By " + intent.getStringExtra("publish_by"));
        Glide.with(this).load(intent.getStringExtra("img")).into((ImageView) findViewById(R.id.news_pic));
        attachment(R.id.attachment1, intent.getStringExtra("attch1"), intent.getStringExtra("attch1_title"));
        attachment(R.id.attachment2, intent.getStringExtra("attch2"), intent.getStringExtra("attch2_title"));
    }

    /**
     * Sets up one attachment link. With no URL, the view is set to GONE and takes no space.
     * Otherwise it shows the title and, on tap, opens PDFViewer with the url and title extras.
     */
    private void attachment(int id, final String url, final String title) {
        TextView view = (TextView) findViewById(id);
        if (url == null || url.isEmpty()) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(title);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(News_Detail.this, PDFViewer.class).putExtra("url", url).putExtra("title", title));
            }
        });
    }
}
