package com.norrerio.publicconnect;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

// A directory's members, one row each: the four chosen labels and the photo, whose view is tagged with the
// member's id. A member who hides their mobile number shows stars for it. Rows can be selected, for the
// actions on several members at once.
public class MainListAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<String> l1, l2, l3, l4, ids, images, hideList;
    private SparseBooleanArray selected = new SparseBooleanArray();

    public MainListAdapter(Activity a, ArrayList<String> l1, ArrayList<String> l2, ArrayList<String> l3, ArrayList<String> l4,
                           ArrayList<String> ids, ArrayList<String> images, String RecordLabel, ArrayList<String> hideList) {
        activity = a;
        this.l1 = l1;
        this.l2 = l2;
        this.l3 = l3;
        this.l4 = l4;
        this.ids = ids;
        this.images = images;
        this.hideList = hideList;
    }

    public int getCount() {
        return l1.size();
    }

    public Object getItem(int position) {
        return l1.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.mainlist_row, parent, false);
        ((TextView) row.findViewById(R.id.label1)).setText(l1.get(position));
        ((TextView) row.findViewById(R.id.label2)).setText(hideList.get(position).equals("1") ? "**********" : l2.get(position));
        ((TextView) row.findViewById(R.id.label3)).setText(l3.get(position));
        ((TextView) row.findViewById(R.id.label4)).setText(l4.get(position));
        ImageView photo = (ImageView) row.findViewById(R.id.iv_contact);
        photo.setTag(ids.get(position));
        Utility.initializeImageLoader(activity).displayImage("http://directory-app.example/user_photo_upload/"
                + activity.getIntent().getStringExtra("UID") + "/" + images.get(position).trim(), photo, Utility.displayImageOption());
        row.setBackgroundColor(selected.get(position) ? 0x9934B5E4 : 0);
        return row;
    }

    public void toggleSelection(int position) {
        if (selected.get(position)) {
            selected.delete(position);
        } else {
            selected.put(position, true);
        }
        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedIds() {
        return selected;
    }

    public void removeSelection() {
        selected = new SparseBooleanArray();
        notifyDataSetChanged();
    }
}
