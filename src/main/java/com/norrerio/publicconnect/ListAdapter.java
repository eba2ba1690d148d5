/*
 * Shows one row per entry of twelve parallel string lists and a uid array, all read at the same
 * position. getCount takes its size from names, so every other list must be at least that long.
 * getView inflates list_activity_row only when it has no recycled view, and keeps the child views
 * in a ViewHolder stored as the view's tag. It then fills the texts, loads the thumbnail with
 * Picasso and sets the chat area to open ChatScreen for that row. Rows whose chat count is "0"
 * hide the chat area.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norrerio.publicconnect.chat.ChatScreen;

import java.util.ArrayList;

public class ListAdapter extends BaseAdapter {

    /**
     * The caller's list references are stored as given, so later changes by the caller show up on
     * the next getView.
     */
    private ArrayList<String> names, thumbs, descriptions, member_counts, sub_checks, sub_urls,sub_ids,admins,admin_ids,offers,moderators,chat_counts;
    private Activity activity;
    /**
     * Static, so it is shared by all instances and replaced by each constructor with one taken
     * from the latest activity.
     */
    private static LayoutInflater inflater = null;
    ViewHolder holder;
    /**
     * Indexed by row position to supply the dir_id extra for ChatScreen.
     */
    String [] List_uid_Array;

    public ListAdapter(Activity a, ArrayList<String> names, ArrayList<String> thumbs, ArrayList<String> descriptions, ArrayList<String> member_counts, ArrayList<String> sub_checks, ArrayList<String> sub_urls,ArrayList<String> sub_ids,ArrayList<String> admins,ArrayList<String> admin_ids,ArrayList<String> offers,ArrayList<String> moderators,ArrayList<String> chat_counts,String [] List_uid_Array) {
        activity = a;
        this.names = names;
        this.thumbs = thumbs;
        this.descriptions = descriptions;
        this.member_counts = member_counts;
        this.sub_checks = sub_checks;
        this.sub_urls = sub_urls;
        this.sub_ids = sub_ids;
        this.admins = admins;
        this.admin_ids = admin_ids;
        this.offers = offers;
        this.moderators = moderators;
        this.chat_counts = chat_counts;
        this.List_uid_Array=List_uid_Array;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View vi = view;
        try {
            // A recycled view already carries its ViewHolder in its tag, so inflation and lookups
            // happen once per view.
            if (view == null) {
                vi = inflater.inflate(R.layout.list_activity_row, null);
                holder = new ViewHolder();
                holder.text1 = (TextView) vi.findViewById(R.id.title);
                holder.admin = (TextView) vi.findViewById(R.id.admin);
                holder.admin_id = (TextView) vi.findViewById(R.id.admin_id);
                holder.text2 = (TextView) vi.findViewById(R.id.sub_check);
                holder.url = (TextView) vi.findViewById(R.id.sub_url);
                holder.id = (TextView) vi.findViewById(R.id.sub_id);
                holder.offer = (TextView) vi.findViewById(R.id.offer);
                holder.description = (TextView) vi.findViewById(R.id.description);
                holder.thumb_image = (ImageView) vi.findViewById(R.id.thumbnail);
                holder.record_count = (TextView) vi.findViewById(R.id.record_count);
                holder.moderator = (TextView) vi.findViewById(R.id.moderator);
                holder.weburl = (TextView) vi.findViewById(R.id.url);
                holder.count = (TextView) vi.findViewById(R.id.count);
                holder.ll_chat=(LinearLayout)vi.findViewById(R.id.ll_chat);
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }
            holder.text1.setText(names.get(position));
            holder.text2.setText(sub_checks.get(position));
            holder.url.setText(sub_urls.get(position));
            holder.id.setText(sub_ids.get(position));
            holder.admin.setText(admins.get(position));
            holder.admin_id.setText(admin_ids.get(position));
            holder.offer.setText(offers.get(position));
            holder.description.setText(descriptions.get(position));
            // Appends a label to the raw count, e.g. "12" becomes "12 members".
            holder.record_count.setText(member_counts.get(position)+" members");
            holder.weburl.setText("http://community-site.example/");
            // A blank thumbnail passes null, so Picasso shows the placeholder. Otherwise spaces
            // are escaped, e.g. "a b.jpg" becomes "a%20b.jpg".
            Picasso.with(activity).load(thumbs.get(position).trim().isEmpty() ? null : thumbs.get(position).trim().replace(" ", "%20")).fit().placeholder(R.drawable.be_konnected).into(holder.thumb_image);
            holder.moderator.setText(moderators.get(position));
            holder.count.setText(chat_counts.get(position));
           // Set again on every bind so the listener captures this row's position; a recycled view
           // would otherwise open the chat for the row it showed before.
           holder.ll_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(activity, ChatScreen.class);
                    intent.putExtra("dir_id", List_uid_Array[position]);
                    activity.startActivity(intent);

                }
            });
            // Only the exact string "0" hides the count and chat area; any other value, including
            // "", shows them.
            if (chat_counts.get(position).equals("0")) {
                holder.count.setVisibility(View.GONE);
                holder.ll_chat.setVisibility(View.GONE);
            } else {
                holder.count.setVisibility(View.VISIBLE);
                holder.ll_chat.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < chat_counts.size(); i++) {
            }
        } catch (Exception e) {
            // A failure while binding, such as a list shorter than names, is printed, and the
            // partly filled view is still returned.
            e.printStackTrace();
        }
        return vi;
    }

    /**
     * Holds the child views of one inflated row so getView skips repeated findViewById calls.
     */
    public static class ViewHolder {
        public TextView text1;
        public TextView moderator;
        public TextView admin;
        public TextView admin_id;
        public TextView text2;
        public TextView subadmin;
        public TextView url;
        public TextView offer;
        public TextView record_count;
        public TextView weburl;
        public TextView id;
        public TextView count;
        public TextView description;
        public ImageView thumb_image;
        LinearLayout ll_chat;
    }
}
