/*
 * Builds pager pages from a list of notification items. Each page shows a title, description,
 * directory, time, source and a picture loaded with Picasso. Every page also wires two actions: a
 * share button that sends a plain-text summary through the system chooser, and a source link that
 * opens the item's source URL in Notification_WebView. Pages are plain views that serve as their
 * own keys and are removed in destroyItem.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norrerio.publicconnect.NearBy.CategoryModel;

import java.util.ArrayList;
import java.util.List;

public class PagerAdapterVertical extends androidx.viewpager.widget.PagerAdapter {

    private boolean mAllowSwipingWhileZoomed = true;
    private Context mContext;
    private String[] SAMPLE_URIS;
    private Activity activity;
    private ArrayList<NotificationModel> itemsArrayList;
    private List<CategoryModel> moviesList;
    private int mItemCount;
    private int pos;


    /**
     * Only the Activity-and-list constructor sets activity and itemsArrayList, which
     * instantiateItem and getCount read. The other two constructors leave both of them null.
     */
    public PagerAdapterVertical(int count) {
        mItemCount = count;
    }
    public PagerAdapterVertical(Context context, String[] sampleUris) {
        mContext = context;
        SAMPLE_URIS = sampleUris;
    }

    public PagerAdapterVertical(Activity context, ArrayList<NotificationModel> itemsArrayList) {
        activity = context;
        mContext = context;
     this.itemsArrayList = itemsArrayList;
    }

    /**
     * The swipe-while-zoomed flag is only stored and reported by these three methods, and
     * instantiateItem does not read it.
     */
    public void setAllowSwipingWhileZoomed(boolean allowSwipingWhileZoomed) {
        mAllowSwipingWhileZoomed = allowSwipingWhileZoomed;
    }

    public boolean allowsSwipingWhileZoomed() {

        return mAllowSwipingWhileZoomed;
    }

    public void toggleAllowSwipingWhileZoomed() {
        mAllowSwipingWhileZoomed = !mAllowSwipingWhileZoomed;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflates through the stored activity, so this adapter needs the Activity constructor.
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = layoutInflater.inflate(R.layout.notification_list_adapter_news_gen, container, false);

        final PagerAdapterVertical.ViewHolder viewholder = new PagerAdapterVertical.ViewHolder();
        viewholder.tv_Notification_title = (TextView) itemView.findViewById(R.id.notification_title);
        viewholder.tv_Notification_description = (TextView) itemView.findViewById(R.id.notification_description);
        viewholder.tv_Notification_directory = (TextView) itemView.findViewById(R.id.notification_directory);
        viewholder.tv_Notification_time = (TextView) itemView.findViewById(R.id.notification_time);
        viewholder.source = (TextView) itemView.findViewById(R.id.source);
        viewholder.source_url = (TextView) itemView.findViewById(R.id.source_url);
        viewholder.share = (TextView) itemView.findViewById(R.id.share);
        viewholder.im_Notification_image = (ImageView) itemView.findViewById(R.id.news_pic);
        // The holder is stored as the tag and read straight back, so finalHolder is the same
        // object that the listeners below capture.
        itemView.setTag(viewholder);

        final PagerAdapterVertical.ViewHolder finalHolder = (PagerAdapterVertical.ViewHolder) itemView.getTag();
        // Title and description are parsed as HTML, so their markup is rendered rather than shown
        // as text. Directory, time and source are set as plain strings.
        finalHolder.tv_Notification_title.setText(Html.fromHtml(itemsArrayList.get(position).getTitle()));

        finalHolder.tv_Notification_description.setText(Html.fromHtml(itemsArrayList.get(position).getDescription()));


        finalHolder.tv_Notification_directory.setText(itemsArrayList.get(position).getDirectory());

        finalHolder.tv_Notification_time.setText(itemsArrayList.get(position).getTime());
        finalHolder.source.setText(itemsArrayList.get(position).getSource());


        // fit() sizes the picture to the ImageView's measured bounds and centerCrop fills them.
        // The picture drawable is shown until the download arrives.
        Picasso.with(mContext).load(itemsArrayList.get(position).getImage())
                .placeholder(R.drawable.picture)
                .fit().centerCrop().into(finalHolder.im_Notification_image);


        finalHolder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Subject and body reuse the title as it is displayed, with its HTML already
                // parsed. The body lists the title, source URL and publisher, each followed by a
                // blank line, and ends with a fixed signature.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_SUBJECT, "Be-Konnected News - " +
                        finalHolder.tv_Notification_title.getText().toString());
                String shareText = "News Details: " + "\n" + finalHolder.tv_Notification_title.getText().toString() + "\n\n";
                shareText = shareText + itemsArrayList.get(position).getSource_url() + "\n\n";
                shareText = shareText + "Publish By: " + itemsArrayList.get(position).getPublish_by() + "\n\n";
                shareText = shareText + "via " + "Be-Konnected";
                i.putExtra(Intent.EXTRA_TEXT, shareText);
                i.setType("text/plain");
                activity.startActivity(Intent.createChooser(i, "Share via"));

            }
        });
        finalHolder.source_url.setOnClickListener(new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View v) {

                                                          Intent sourceIntent = new Intent(activity, Notification_WebView.class);
                                                          // The item's source URL is passed under the
                                                          // "notification_url" extra key.
                                                          sourceIntent.putExtra("notification_url", itemsArrayList.get(position).getSource_url());
                                                          activity.startActivity(sourceIntent);
                                                      }
                                                  }
        );
            // The page must be added to the container before it is returned, as the PagerAdapter
            // contract requires.
            container.addView(itemView);

        return itemView;
    }

    @Override
    public int getCount() {
        return itemsArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view itself, matching the identity check in isViewFromObject.
        container.removeView((View) object);
    }

    /**
     * Plain holder for one page's views. It is stored in that page's tag.
     */
    public static class ViewHolder {

        public TextView tv_Notification_title;
        public TextView tv_Notification_description;
        public TextView tv_Notification_time;
        public TextView tv_Notification_directory;
        public TextView source;
        public TextView source_url;
        public ImageView im_Notification_image;
        public TextView share;

    }
}
