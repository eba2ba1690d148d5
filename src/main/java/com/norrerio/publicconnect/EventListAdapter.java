/*
 * Binds each NotificationModel in the list to a reusable row showing the title, description,
 * directory, time, event date, venue and a Picasso image. A row view is inflated only when the
 * list passes none in, and its child views are cached in a ViewHolder kept as the view's tag, so
 * later binds only reset content. Tapping the row opens the Event screen with the texts currently
 * shown in that row as extras, and the share icon sends a plain-text summary through the system
 * chooser. Both click handlers read from the holder's views rather than from the list, so they
 * reflect whichever item was bound to that row most recently.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EventListAdapter extends ArrayAdapter<NotificationModel> {
    /**
     * The same list handed to ArrayAdapter; getView reads each row's data from it by position.
     */
    private final ArrayList<NotificationModel> itemsArrayList;
    private Activity activity;
    private String labelValues[];
    private SharedPreferences myPrefs;
    AlertDialog alertDialog;

    private final String APP_LIST_SHAREDPREF = "applist";
    private SharedPreferences rec;
    private final String E_RECORD = "record";
    private final String MID_VALUE = "midval";
    String mobile;
    String StoredNames_Mobile;

    /**
     * The activity is kept for the layout inflater and for Picasso, and is also passed to
     * ArrayAdapter, so getContext() returns it.
     */
    public EventListAdapter(Activity activity, ArrayList<NotificationModel> itemsArrayList) {
        super(activity, R.layout.notification_list_adapter, itemsArrayList);

        this.activity = activity;
        this.itemsArrayList = itemsArrayList;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // The "applist" preferences are read again on every bind.
        myPrefs = getContext().getSharedPreferences(APP_LIST_SHAREDPREF, Context.MODE_PRIVATE);
        StoredNames_Mobile = myPrefs.getString("MOBILE", "");
        String m_id = myPrefs.getString("uidval", "");


        try {
            ViewHolder viewHolder;
            // A null view means the list has no row to recycle, so one is built and wired here;
            // otherwise the holder saved on the recycled view is reused.
            if (v == null) {
                LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflator.inflate(R.layout.notification_list_adapter, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_Notification_title = (TextView) v.findViewById(R.id.notification_title);
                viewHolder.tv_Notification_description = (TextView) v.findViewById(R.id.notification_description);
                viewHolder.tv_Notification_directory = (TextView) v.findViewById(R.id.notification_directory);
                viewHolder.tv_Notification_time = (TextView) v.findViewById(R.id.notification_time);
                viewHolder.im_Notification_image = (ImageView) v.findViewById(R.id.news_pic);
                viewHolder.share = (ImageView) v.findViewById(R.id.share);
                viewHolder.tv_Notification_Date = (TextView) v.findViewById(R.id.event_date);
                viewHolder.tv_Notification_participate = (TextView) v.findViewById(R.id.event_participate);
                viewHolder.tv_event_date = (TextView) v.findViewById(R.id.event_date_txt);
                viewHolder.event_dir_id = (TextView) v.findViewById(R.id.event_dir_id);
                viewHolder.event_noti_id = (TextView) v.findViewById(R.id.event_noti_id);
                viewHolder.event_venue = (TextView) v.findViewById(R.id.event_venue);
                viewHolder.ll_main = (RelativeLayout) v.findViewById(R.id.rlt_main);
                // A final alias is needed so the anonymous listeners can capture the holder; they
                // are attached once per inflated view, not on each bind.
                final ViewHolder holder = viewHolder;
                viewHolder.ll_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                                Intent detailsIntent = new Intent(getContext(), Event.class);
                                detailsIntent.putExtra("notification_title", holder.tv_Notification_title.getText().toString());
                                detailsIntent.putExtra("notification_time", holder.tv_Notification_time.getText().toString());
                                detailsIntent.putExtra("notification_desc", holder.tv_Notification_description.getText().toString());
                                detailsIntent.putExtra("notification_venue", holder.event_venue.getText().toString());
                                detailsIntent.putExtra("notification_date", holder.tv_Notification_Date.getText().toString());
                                detailsIntent.putExtra("directory", holder.tv_Notification_directory.getText().toString());
                                // The ids come from text views that the bind step fills from
                                // getNot_id and getDir_id, so the row's own views carry the ids
                                // into the click.
                                detailsIntent.putExtra("noti_id", holder.event_noti_id.getText().toString());
                                detailsIntent.putExtra("dir_id", holder.event_dir_id.getText().toString());

                                getContext().startActivity(detailsIntent);

                    }
                });
                viewHolder.share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Be-Konnected : Event");
                        // With title "Meet" and venue "Hall", the text is "Event Details: Meet", a
                        // blank line, "Venue: Hall", then "Date & Time: " followed by the shown
                        // date with every "00:00:00" removed.
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Event Details: " + holder.tv_Notification_title.getText().toString() + "\n\n" + "Venue: " + holder.event_venue.getText().toString() + "\n" + "Date & Time: " + holder.tv_Notification_Date.getText().toString().replace("00:00:00", ""));
                        sharingIntent.setType("text/plain");
                        getContext().startActivity(Intent.createChooser(sharingIntent, "Share via"));
                    }
                });
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }

            // Html.fromHtml renders any markup in the title, and the description is handled the
            // same way below.
            viewHolder.tv_Notification_title.setText(Html.fromHtml(itemsArrayList.get(position).getTitle()));
            // The font is loaded from assets on every bind and applied to the title only.
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "Arch.ttf");

            viewHolder.tv_Notification_title.setTypeface(myTypeface);
            viewHolder.tv_Notification_description.setText(Html.fromHtml(itemsArrayList.get(position).getDescription()));
            viewHolder.tv_Notification_directory.setText(itemsArrayList.get(position).getDirectory());
            viewHolder.tv_Notification_time.setText(itemsArrayList.get(position).getTime());
            viewHolder.tv_Notification_time.setTextColor(getContext().getResources().getColor(R.color.edit_border));
            // The separate date label is hidden each time, while the event date view below stays
            // filled.
            viewHolder.tv_event_date.setVisibility(View.GONE);
            viewHolder.tv_Notification_Date.setText(itemsArrayList.get(position).getEventDate());
            viewHolder.event_noti_id.setText(itemsArrayList.get(position).getNot_id());
            viewHolder.event_dir_id.setText(itemsArrayList.get(position).getDir_id());
            viewHolder.event_venue.setText(itemsArrayList.get(position).getEventVenue());
            // Picasso shows the placeholder while loading, then scales the image to 600x250 and
            // center-crops it.
            Picasso.with(activity).load(itemsArrayList.get(position).getImage()).placeholder(R.drawable.loading45).resize(600,250).centerCrop().into(viewHolder.im_Notification_image);

        } catch (Exception e) {
            // Any exception during the bind is only printed, and v is returned as far as it got,
            // so a reused row can keep some values from its previous item.
            e.printStackTrace();
        }
        return v;
    }


    /**
     * Caches the row's child views so findViewById runs once per inflated row, not on each bind.
     */
    public static class ViewHolder {
        public TextView tv_Notification_title;
        public TextView tv_Notification_description;
        public TextView tv_Notification_directory;
        public TextView tv_Notification_time;
        public ImageView im_Notification_image;
        public ImageView share;
        public TextView tv_Notification_Date;
        public TextView tv_Notification_participate;
        public RelativeLayout ll_main;
        public TextView tv_event_date;
        public TextView event_dir_id;
        public TextView event_noti_id;
        public TextView event_venue;

    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list changes.
        return position;
    }
}
