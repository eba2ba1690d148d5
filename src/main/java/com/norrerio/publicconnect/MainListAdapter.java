/*
 * Binds parallel string lists, one index per member, into rows and tracks which positions the user
 * has selected. getCount follows label1, so every other list must be at least that long.
 * toggleSelection and removeSelection change the selection and redraw. getView colours each row
 * from it, and getSelectedIds hands the live selection to callers.
 */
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
    private ArrayList<String> label1, label2, label3, label4, ids, images, hideList;
    /**
     * Holds only selected positions, each mapped to true. Toggling off deletes the key, so size()
     * equals the number selected. Keys are positions, not member ids.
     */
    private SparseBooleanArray selected = new SparseBooleanArray();

    public MainListAdapter(Activity a, ArrayList<String> label1, ArrayList<String> label2, ArrayList<String> label3, ArrayList<String> label4,
                           ArrayList<String> ids, ArrayList<String> images, String RecordLabel, ArrayList<String> hideList) {
        activity = a;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        this.ids = ids;
        this.images = images;
        this.hideList = hideList;
    }

    public int getCount() {
        return label1.size();
    }

    public Object getItem(int position) {
        return label1.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row has all four labels, the tag, the photo and the background set again
        // below, so nothing carries over from the member it showed before.
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.mainlist_row, parent, false);
        ((TextView) row.findViewById(R.id.label1)).setText(label1.get(position));
        ((TextView) row.findViewById(R.id.label2)).setText(hideList.get(position).equals("1") ? "**********" : label2.get(position));
        ((TextView) row.findViewById(R.id.label3)).setText(label3.get(position));
        ((TextView) row.findViewById(R.id.label4)).setText(label4.get(position));
        ImageView photo = (ImageView) row.findViewById(R.id.iv_contact);
        // The tag carries the member id, so a listener on the photo can tell whose it is.
        photo.setTag(ids.get(position));
        // The photo URL is the upload folder, then the hosting activity's "UID" extra, then the
        // member's file name with surrounding spaces trimmed.
        Utility.initializeImageLoader(activity).displayImage("http://directory-app.example/user_photo_upload/"
                + activity.getIntent().getStringExtra("UID") + "/" + images.get(position).trim(), photo, Utility.displayImageOption());
        // Colour 0 is fully transparent, clearing any highlight left on a recycled row.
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

    /**
     * Replacing the array, rather than clearing it, leaves unchanged any array a caller already
     * got from getSelectedIds.
     */
    public void removeSelection() {
        selected = new SparseBooleanArray();
        notifyDataSetChanged();
    }
}
