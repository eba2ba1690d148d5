/*
 * Binds NotificationModel items to rows of the notification_list_adapter_news_gen layout. getView
 * inflates a row only when no recycled view is offered and keeps the row's child views in a
 * ViewHolder stored as the row's tag. On every call it fills the text fields and asks Picasso to
 * load the image. Rows are read from the list passed to the constructor, which ArrayAdapter also
 * holds, so items added to that list appear in both.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class General_NewsAdapter extends ArrayAdapter<NotificationModel> {

    private final ArrayList<NotificationModel> itemsArrayList;
    private Activity activity;

    /**
     * Caches the child views of one row so that a recycled row needs no further findViewById
     * calls.
     */
    public static class ViewHolder {
        public ImageView im_Notification_image;
        public TextView tv_Notification_title;
        public TextView tv_Notification_description;
        public TextView tv_Notification_directory;
        public TextView tv_Notification_time;
        public TextView source;
        public TextView source_url;

    }

    public General_NewsAdapter(Activity context, ArrayList<NotificationModel> itemsArrayList) {
        super(context,R.layout.notification_list_adapter_news_gen, itemsArrayList);

        this.activity = context;
        this.itemsArrayList = itemsArrayList;

    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            // reuse views
            ViewHolder viewHolder;
            // Inflating with a null parent means the layout root's own layout params are not
            // applied.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.notification_list_adapter_news_gen, null);

                viewHolder = new ViewHolder();
                viewHolder.tv_Notification_title = (TextView) convertView.findViewById(R.id.notification_title);
                viewHolder.tv_Notification_description = (TextView) convertView.findViewById(R.id.notification_description);
                viewHolder.tv_Notification_directory = (TextView) convertView.findViewById(R.id.notification_directory);
                viewHolder.tv_Notification_time = (TextView) convertView.findViewById(R.id.notification_time);
                viewHolder.source =(TextView) convertView.findViewById(R.id.source);
                viewHolder.source_url =(TextView) convertView.findViewById(R.id.source_url);

                viewHolder.im_Notification_image = (ImageView) convertView.findViewById(R.id.news_pic);

                convertView.setTag(viewHolder);
            } else {
                // A recycled row already carries its ViewHolder in its tag, set when it was first
                // inflated.
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // set the text to the textview
            viewHolder.tv_Notification_title.setText(Html.fromHtml(itemsArrayList.get(position).getTitle()));
            // Html.fromHtml turns markup in the title and description into styled text. Directory,
            // time and source are shown as plain strings.
            viewHolder.tv_Notification_description.setText(Html.fromHtml(itemsArrayList.get(position).getDescription()));
            viewHolder.tv_Notification_directory.setText(itemsArrayList.get(position).getDirectory());
            viewHolder.tv_Notification_time.setText(itemsArrayList.get(position).getTime());
            viewHolder.source.setText((itemsArrayList.get(position).getSource()));
            viewHolder.source_url.setText((itemsArrayList.get(position).getSource_url()));
            // The placeholder shows until the image loads, and fit() waits for the ImageView to be
            // measured. Both memory policies apply, so each bind skips reading from and writing to
            // Picasso's memory cache and loads the image again.
            Picasso.with(activity).load(itemsArrayList.get(position).getImage()).placeholder(R.drawable.picture)
                    .fit().centerCrop()
                    .memoryPolicy(MemoryPolicy.NO_STORE).memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(viewHolder.im_Notification_image);



        }catch(Exception e ){
            // After an exception the row is returned as far as it was bound, or null if inflation
            // itself failed.
            e.printStackTrace();
        }

        return convertView;
    }
}
