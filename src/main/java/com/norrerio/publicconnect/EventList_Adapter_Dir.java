/*
 * Binds each InstructionModel to a row in the shared notification layout, caching child views in a
 * ViewHolder kept as the row's tag. Each bind also reads the "MOBILE" preference and the hosting
 * activity's "mid", "uid" and "from" extras. Tapping a row opens Event_Dir with the shown texts
 * and those three extras, and the share icon sends a longer plain-text summary with a store link
 * through the chooser. Images load with Glide, which shows a loading animation as a thumbnail
 * until the real image arrives. As in the other list adapter, the click handlers read from the
 * holder's views, so they always use the item last bound to that row.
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

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class EventList_Adapter_Dir extends ArrayAdapter<InstructionModel> {
    private final ArrayList<InstructionModel> itemsArrayList;
    private Activity activity;
    private String labelValues[];
    private SharedPreferences myPrefs;
    AlertDialog alertDialog;

    private final String APP_LIST_SHAREDPREF = "applist";
    private ArrayList<String> Notification_URL = new ArrayList<>();
    private ArrayList<String> Notification_ID = new ArrayList<>();
    private SharedPreferences rec;
    private final String E_RECORD = "record";
    private final String MID_VALUE = "midval";
    String mobile;
    String StoredNames_Mobile;

    public EventList_Adapter_Dir(Activity activity, ArrayList<InstructionModel> itemsArrayList) {
        super(activity, R.layout.notification_list_adapter, itemsArrayList);

        this.activity = activity;
        this.itemsArrayList = itemsArrayList;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        myPrefs = getContext().getSharedPreferences(APP_LIST_SHAREDPREF, Context.MODE_PRIVATE);
        StoredNames_Mobile = myPrefs.getString("MOBILE", "");
        // For "abc#x@y" the split gives "abc" and "x@y"; without a '#' there is one part and
        // Memail becomes "". An empty stored value still yields one empty part, so values[0]
        // exists.
        String[] values = StoredNames_Mobile.split("#");
        String Mstatus = values[0];
        String Memail = values.length > 1 ? values[1] : "";
        // With a limit of 1 no split takes place, so name_mobile[0] is the whole stored string and
        // StoredNames_Mobile keeps its value.
        String name_mobile[] = StoredNames_Mobile.split("#", 1);
        StoredNames_Mobile = name_mobile[0];
        // The cast holds because the constructor passes an Activity to ArrayAdapter, which
        // getContext() returns.
        Intent intent = ((Activity) getContext()).getIntent();
        // These are final so the row listener can capture them; a listener keeps the values from
        // the bind that inflated its row, which match later binds as long as the activity's intent
        // is unchanged.
        final String mid = intent.getStringExtra("mid");
        final String uid = intent.getStringExtra("uid");
        final String from = intent.getStringExtra("from");

        String m_id = myPrefs.getString("uidval", "");


        try {
            // Final because the row and share listeners reach the holder through the alias below.
            final ViewHolder viewHolder;
            if (v == null) {
                LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflator.inflate(R.layout.notification_list_adapter, null);
                viewHolder = new ViewHolder();

                viewHolder.tv_Notification_title = (TextView) v.findViewById(R.id.notification_title);
                viewHolder.tv_Notification_description = (TextView) v.findViewById(R.id.notification_description);
                viewHolder.tv_Notification_directory = (TextView) v.findViewById(R.id.notification_directory);
                viewHolder.tv_Notification_time = (TextView) v.findViewById(R.id.notification_time);
                viewHolder.im_Notification_image = (ImageView) v.findViewById(R.id.news_pic);
                viewHolder.tv_Notification_Date = (TextView) v.findViewById(R.id.event_date);
                viewHolder.share = (ImageView) v.findViewById(R.id.share);
                viewHolder.tv_Notification_participate = (TextView) v.findViewById(R.id.event_participate);
                viewHolder.tv_event_date = (TextView) v.findViewById(R.id.event_date_txt);
                viewHolder.event_dir_id = (TextView) v.findViewById(R.id.event_dir_id);
                viewHolder.event_noti_id = (TextView) v.findViewById(R.id.event_noti_id);
                viewHolder.event_venue = (TextView) v.findViewById(R.id.event_venue);
                viewHolder.ll_main = (RelativeLayout) v.findViewById(R.id.rlt_main);
                final ViewHolder holder = viewHolder;
                viewHolder.ll_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens Event_Dir instead of Event and, unlike the other adapter, forwards
                        // the caller's mid, uid and from.
                        Intent detailsIntent = new Intent(getContext(), Event_Dir.class);

                        detailsIntent.putExtra("notification_title", holder.tv_Notification_title.getText().toString());
                        detailsIntent.putExtra("notification_time", holder.tv_Notification_time.getText().toString());
                        detailsIntent.putExtra("notification_desc", holder.tv_Notification_description.getText().toString());
                        detailsIntent.putExtra("mid", mid);
                        detailsIntent.putExtra("uid", uid);
                        detailsIntent.putExtra("from", from);
                        detailsIntent.putExtra("notification_venue", holder.event_venue.getText().toString());
                        detailsIntent.putExtra("notification_date", holder.tv_Notification_Date.getText().toString());
                        detailsIntent.putExtra("directory", holder.tv_Notification_directory.getText().toString());
                        detailsIntent.putExtra("noti_id", holder.event_noti_id.getText().toString());
                        detailsIntent.putExtra("dir_id", holder.event_dir_id.getText().toString());
                        getContext().startActivity(detailsIntent);

                    }
                });

                viewHolder.share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Public-Connect : Event");
                        // The date text follows "From:" and the directory text follows "To:", so a
                        // row with date D and directory R reads "From: D To: R", followed by the
                        // store link.
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Event Details: " + holder.tv_Notification_title.getText().toString() + "\n\n" + holder.tv_Notification_description.getText().toString() + "\n\n" + "Venue: " + holder.event_venue.getText().toString() + "\n\n" + "Date & Time: " + "\n\nFrom: " + holder.tv_Notification_Date.getText().toString() + " To: " + holder.tv_Notification_directory.getText().toString() + "\n\n" + "Click here to download Public-Connect Android App" + "\n\n" + "https://play.google.com/store/apps/details?id=com.norrerio.publicconnect");
                        sharingIntent.setType("text/plain");
                        getContext().startActivity(Intent.createChooser(sharingIntent, "Share via"));
                    }
                });
                // Stores the holder so a recycled row skips the lookups above.
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }

            // The title is set as plain text here, while the description below still goes through
            // Html.fromHtml.
            viewHolder.tv_Notification_title.setText(itemsArrayList.get(position).getTitle());
            Typeface myTypeface= Typeface.createFromAsset(getContext().getAssets(), "Roboto.ttf");
            viewHolder.tv_Notification_title.setTypeface(myTypeface);
            viewHolder.tv_Notification_description.setText(Html.fromHtml(itemsArrayList.get(position).getDescription()));
            viewHolder.tv_Notification_directory.setText(itemsArrayList.get(position).getDirectory());
            viewHolder.tv_Notification_time.setText(itemsArrayList.get(position).getTime());
            viewHolder.tv_Notification_time.setTextColor(getContext().getResources().getColor(R.color.edit_border));
            // The date view is hidden but still filled on the next line, so the click and share
            // handlers can read its text.
            viewHolder.tv_Notification_Date.setVisibility(View.GONE);
            viewHolder.tv_Notification_Date.setText(itemsArrayList.get(position).getEventDate());
            viewHolder.event_noti_id.setText(itemsArrayList.get(position).getNot_id());
            viewHolder.event_dir_id.setText(itemsArrayList.get(position).getDir_id());
            viewHolder.event_venue.setText(itemsArrayList.get(position).getEventVenue());
            // The thumbnail request loads the loading_gif drawable at half size and shows it until
            // the main image is ready.
            Glide.with(activity).load(itemsArrayList.get(position).getImage())
                    .thumbnail(Glide.with(getContext()).load(R.drawable.loading_gif).thumbnail(0.5f)).into(viewHolder.im_Notification_image);


        } catch (Exception e) {
            // Failures are only printed, and the partly bound or null view is still returned.
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Same fields as the other adapter's holder, so both can inflate notification_list_adapter.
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
        // Positions serve as ids, so they change when items move.
        return position;
    }
}
