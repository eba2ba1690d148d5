/*
 * Turns NotificationModel items into list rows for the news screen, showing title, description,
 * directory, time and a Glide-loaded image. Each row's ViewHolder caches the row's views and
 * copies of the current item's fields. Tapping a row opens News_Detail with those copies as
 * extras.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class NewsListAdapter extends ArrayAdapter<NotificationModel> {


    /**
     * Stored in the row's tag so the row's views are looked up once; the string fields are
     * rewritten on every bind so the click listener reads the item currently shown.
     */
    public static class ViewHolder {
        public TextView tv_Notification_title, tv_Notification_description, tv_Notification_directory, tv_Notification_time;
        public ImageView im_Notification_image;
        RelativeLayout rlt_main;
        /**
         * Copies of the bound item's fields that the row's click listener reads when it builds the
         * detail intent.
         */
        String title;
        String desc;
        String time;
        String img;
        String publish_by,attchment2,attchmnt1,attchment1_title,attchment2_title;
    }

    private Activity activity;
    /**
     * The same list object the fragment passed in, so items added to it after construction are
     * visible here.
     */
    private final ArrayList<NotificationModel> itemsArrayList;

    public NewsListAdapter(Activity context,
                           ArrayList<NotificationModel> itemsArrayList) {
        super(context, R.layout.notification_list_adapter_news, itemsArrayList);
        this.activity = context;
        this.itemsArrayList = itemsArrayList;
    }

    /**
     * The row position doubles as the id, so ids shift whenever the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds row position to a view, reusing convertView when the list recycles one; any exception
     * is logged and the unfilled view is returned.
     */
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        try {
            ViewHolder viewHolder;
            // A fresh row is inflated only when no recycled view is given, and its ViewHolder is
            // attached as the tag for later reuse.
            if (convertView == null) {
                LayoutInflater inflator = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflator.inflate(R.layout.notification_list_adapter_news, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_Notification_title = (TextView) convertView.findViewById(R.id.notification_title);
                viewHolder.tv_Notification_description = (TextView) convertView.findViewById(R.id.notification_description);
                viewHolder.tv_Notification_directory = (TextView) convertView.findViewById(R.id.notification_directory);
                viewHolder.tv_Notification_time = (TextView) convertView.findViewById(R.id.notification_time);
                viewHolder.im_Notification_image = (ImageView) convertView.findViewById(R.id.news_pic);
                viewHolder.rlt_main=(RelativeLayout) convertView.findViewById(R.id.rlt_main);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            final  ViewHolder holder = viewHolder;
        // Title and description are parsed as HTML, so markup in the server text is rendered
        // instead of shown literally.
        viewHolder.tv_Notification_title.setText(Html.fromHtml(itemsArrayList.get(position).getTitle()));
        viewHolder.tv_Notification_description.setText(Html.fromHtml(itemsArrayList.get(position).getDescription()));
        viewHolder.tv_Notification_directory.setText(itemsArrayList.get(position).getDirectory());
        viewHolder.tv_Notification_time.setText(itemsArrayList.get(position).getTime());
        // Loads the item's image center-cropped, showing the loading_gif drawable as a placeholder
        // thumbnail until the main image arrives.
        Glide.with(activity).load(itemsArrayList.get(position).getImage()).apply(new RequestOptions()
                .centerCrop()).thumbnail(Glide.with(getContext()).load(R.drawable.loading_gif).thumbnail(0.5f)).into(viewHolder.im_Notification_image);
            // Refreshes the holder's copies so a recycled row does not keep the previous item's
            // data.
            viewHolder.time=itemsArrayList.get(position).getTime();
            viewHolder.title=itemsArrayList.get(position).getTitle();
            viewHolder.desc=itemsArrayList.get(position).getDescription();
            viewHolder.img=itemsArrayList.get(position).getImage();
           viewHolder.publish_by=itemsArrayList.get(position).getPublish_by();
            viewHolder.attchmnt1=itemsArrayList.get(position).getDoc1();
            viewHolder.attchment2=itemsArrayList.get(position).getDoc2();
            viewHolder.attchment1_title=itemsArrayList.get(position).getDoc1_title();
            viewHolder.attchment2_title=itemsArrayList.get(position).getDoc2_title();
       // A new listener is set on each bind, replacing the one from the row's earlier item.
       holder.rlt_main.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {


                   // Starts the activity from the adapter's context, which is the Activity passed
                   // to the constructor.
                   Intent intent = new Intent(getContext(), News_Detail.class);
                   intent.putExtra("title",holder.title);
                   intent.putExtra("desc",holder.desc);
                   intent.putExtra("time",holder.time);
                   intent.putExtra("img",holder.img);
                   intent.putExtra("publish_by",holder.publish_by);
                   intent.putExtra("attch1",holder.attchmnt1);
                   intent.putExtra("attch2",holder.attchment2);
                   intent.putExtra("attch1_title",holder.attchment1_title);
                   intent.putExtra("attch2_title",holder.attchment2_title);
                   getContext().startActivity(intent);

              }


       });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
