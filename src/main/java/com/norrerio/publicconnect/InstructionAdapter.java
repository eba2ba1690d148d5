/*
 * Binds InstructionModel items to rows of notification_list_adapter. Each row shows the title, the
 * description rendered from HTML, the directory, time, event date and venue, the two ids, and a
 * picture loaded with Picasso. getView reuses a passed-in row through the holder stored in its tag
 * and inflates a new row only when none is given. Each call also reads the "applist" preferences
 * and the hosting activity's intent extras, so the adapter's context must be an Activity.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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

public class InstructionAdapter extends ArrayAdapter<InstructionModel> {
    private final ArrayList<InstructionModel> itemsArrayList;
    private Activity activity;

    private ArrayList<String> Notification_URL = new ArrayList<String>();
    private ArrayList<String> Notification_ID = new ArrayList<String>();

    AlertDialog alertDialog;
    private String[] labelValues;
    String mobile;

    public static class ViewHolder {
        public TextView tv_Notification_title;
        public TextView tv_Notification_description;
        public TextView tv_Notification_directory;
        public TextView tv_Notification_time;
        public ImageView im_Notification_image;
        public TextView tv_Notification_Date;
        public TextView tv_event_date;
        public TextView tv_Notification_participate;
        public TextView event_venue;
        public TextView event_dir_id;
        public TextView event_noti_id;
        public RelativeLayout ll_main;
    }

    /**
     * itemsArrayList is the same list handed to super, and getView reads each row's item from it
     * directly by position.
     */
    public InstructionAdapter(Activity activity, ArrayList<InstructionModel> itemsArrayList) {
        super(activity, R.layout.notification_list_adapter, itemsArrayList);

        this.activity = activity;
        this.itemsArrayList = itemsArrayList;
    }

    String StoredNames_Mobile;

    private SharedPreferences myPrefs;

    private final String APP_LIST_SHAREDPREF = "applist";
    private SharedPreferences rec;
    private final String E_RECORD = "record";
    private final String MID_VALUE = "midval";
    @Override
    public View getView(int position, View rowView, ViewGroup parent) {

        // The preferences are fetched again on every row bind rather than once.
        myPrefs = getContext().getSharedPreferences(APP_LIST_SHAREDPREF, Context.MODE_PRIVATE);
        StoredNames_Mobile = myPrefs.getString("MOBILE", "");
        // Splitting "98#76" gives firstMobile "98" and secondMobile "76"; with no '#',
        // secondMobile is "". An empty stored value yields a single empty element.
        String mobiles[] = StoredNames_Mobile.split("#");
        String firstMobile = mobiles[0];
        String secondMobile = mobiles.length > 1 ? mobiles[1] : "";
        // A limit of 1 means the string is not split at all, so "98#76" stays "98#76" and
        // StoredNames_Mobile keeps its value.
        String[] name_mobile = StoredNames_Mobile.split("#", 1);
        StoredNames_Mobile = name_mobile[0];

        // The cast throws ClassCastException when the adapter's context is not an Activity, and
        // getStringExtra returns null for any extra the intent lacks.
        String mid = ((Activity)getContext()).getIntent().getStringExtra("mid");
        String uid=((Activity)getContext()).getIntent().getStringExtra("uid");
        String from=((Activity)getContext()).getIntent().getStringExtra("from");
        String uidval=myPrefs.getString("uidval","");
        // Rows are tagged with EventListAdapter's holder type, so a recycled row passed in must
        // carry a tag of that same type for the cast below.
        EventListAdapter.ViewHolder holder;

        try {

            if (rowView == null) {
                LayoutInflater inf = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inf.inflate(R.layout.notification_list_adapter, null);

                holder = new EventListAdapter.ViewHolder();

                holder.tv_Notification_title = (TextView) rowView.findViewById(R.id.notification_title);
                holder.tv_Notification_description = (TextView) rowView.findViewById(R.id.notification_description);
                holder.tv_Notification_directory = (TextView) rowView.findViewById(R.id.notification_directory);
                holder.tv_Notification_time = (TextView) rowView.findViewById(R.id.notification_time);
                holder.im_Notification_image = (ImageView) rowView.findViewById(R.id.news_pic);
                holder.tv_Notification_Date = (TextView) rowView.findViewById(R.id.event_date);
                holder.tv_Notification_participate = (TextView) rowView.findViewById(R.id.event_participate);
                holder.tv_event_date = (TextView) rowView.findViewById(R.id.event_date_txt);
                holder.event_dir_id = (TextView) rowView.findViewById(R.id.event_dir_id);
                holder.event_noti_id = (TextView) rowView.findViewById(R.id.event_noti_id);
                holder.event_venue = (TextView) rowView.findViewById(R.id.event_venue);
                holder.ll_main = (RelativeLayout) rowView.findViewById(R.id.rlt_main);

                // Keeping the holder in the tag lets later calls skip the findViewById lookups
                // when this row is reused.
                rowView.setTag(holder);
            } else {
                holder = (EventListAdapter.ViewHolder) rowView.getTag();
            }

            holder.tv_Notification_title.setText(itemsArrayList.get(position).getTitle());
            // Html.fromHtml turns the markup in the description into styled text.
            holder.tv_Notification_description.setText(Html.fromHtml(itemsArrayList.get(position).getDescription()));
            holder.tv_Notification_directory.setText(itemsArrayList.get(position).getDirectory());
            holder.tv_Notification_time.setText(itemsArrayList.get(position).getTime());
            holder.tv_Notification_time.setTextColor(getContext().getResources().getColor(R.color.edit_border));
            holder.tv_Notification_Date.setVisibility(View.VISIBLE);
            holder.tv_Notification_Date.setText(itemsArrayList.get(position).getEventDate());
            holder.event_noti_id.setText(itemsArrayList.get(position).getNot_id());
            holder.event_dir_id.setText(itemsArrayList.get(position).getDir_id());
            holder.event_venue.setText(itemsArrayList.get(position).getEventVenue());


            // fit() scales the image to the ImageView's bounds, and the picture drawable is shown
            // until the load finishes.
            Picasso.with(activity).load(itemsArrayList.get(position).getImage()).placeholder(R.drawable.picture).fit().into(holder.im_Notification_image);

        } catch (Exception e) {
            // Any failure while binding is only logged, and the row is returned as far as it had
            // been filled in.
            e.printStackTrace();
        }
        return rowView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so an item's id changes when items move.
        return position;
    }
}
