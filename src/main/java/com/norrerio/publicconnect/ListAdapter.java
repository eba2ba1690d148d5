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

    private ArrayList<String> list1, list2, list3, list4, list5, list6,list7,list8,list9,list10,list11,list12;
    private Activity activity;
    private static LayoutInflater inflater = null;
    ViewHolder holder;
    String [] List_uid_Array;

    public ListAdapter(Activity a, ArrayList<String> list1, ArrayList<String> list2, ArrayList<String> list3, ArrayList<String> list4, ArrayList<String> list5, ArrayList<String> list6,ArrayList<String> list7,ArrayList<String> list8,ArrayList<String> list9,ArrayList<String> list10,ArrayList<String> list11,ArrayList<String> list12,String [] List_uid_Array) {
        activity = a;
        this.list1 = list1;
        this.list2 = list2;
        this.list3 = list3;
        this.list4 = list4;
        this.list5 = list5;
        this.list6 = list6;
        this.list7 = list7;
        this.list8 = list8;
        this.list9 = list9;
        this.list10 = list10;
        this.list11 = list11;
        this.list12 = list12;
        this.List_uid_Array=List_uid_Array;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list1.size();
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
            holder.text1.setText(list1.get(position));
            holder.text2.setText(list5.get(position));
            holder.url.setText(list6.get(position));
            holder.id.setText(list7.get(position));
            holder.admin.setText(list8.get(position));
            holder.admin_id.setText(list9.get(position));
            holder.offer.setText(list10.get(position));
            holder.description.setText(list3.get(position));
            holder.record_count.setText(list4.get(position)+" members");
            holder.weburl.setText("http://community-site.example/");
            Picasso.with(activity).load(list2.get(position).trim().isEmpty() ? null : list2.get(position).trim().replace(" ", "%20")).fit().placeholder(R.drawable.be_konnected).into(holder.thumb_image);
            holder.moderator.setText(list11.get(position));
            holder.count.setText(list12.get(position));
           holder.ll_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(activity, ChatScreen.class);
                    intent.putExtra("dir_id", List_uid_Array[position]);
                    activity.startActivity(intent);

                }
            });
            if (list12.get(position).equals("0")) {
                holder.count.setVisibility(View.GONE);
                holder.ll_chat.setVisibility(View.GONE);
            } else {
                holder.count.setVisibility(View.VISIBLE);
                holder.ll_chat.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < list12.size(); i++) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vi;
    }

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
