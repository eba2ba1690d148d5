/*
 * Shows one row for each GroupBy_Bean, with its name and its count, reusing a recycled row when
 * the list offers one. A row's id is its position.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

// The values of the field a directory is grouped by, each with its number of members.
public class SortOptions_LstAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<GroupBy_Bean> items;

    public SortOptions_LstAdapter(Activity a, ArrayList<GroupBy_Bean> items, String List_Name, String selected) {
        activity = a;
        // The list is kept, not copied, so changes the caller makes show after
        // notifyDataSetChanged.
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is written over in full, with both texts set for this position, so
        // nothing from its earlier item stays.
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.sortlist_row, parent, false);
        ((TextView) row.findViewById(R.id.sort_option)).setText(items.get(position).getName());
        ((TextView) row.findViewById(R.id.sort_count)).setText(items.get(position).getCount());
        return row;
    }
}
