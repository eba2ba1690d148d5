/*
 * Feeds a list view from three parallel lists of strings (names, dates and creators), read at the
 * same position for each row.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class PublicDirectoryAdapter extends BaseAdapter {

    /**
     * The lists are held by reference, so a caller's later changes show once the adapter is
     * refreshed; dates and createdBy must be at least as long as names.
     */
    private ArrayList<String> names, dates, createdBy;
    private LayoutInflater inflater;

    public PublicDirectoryAdapter(Activity a, ArrayList<String> names, ArrayList<String> dates, ArrayList<String> createdBy) {
        this.names = names;
        this.dates = dates;
        this.createdBy = createdBy;
        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The row count comes from names alone.
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item if the lists change order.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reuses a recycled row when the list offers one and inflates a new one only otherwise;
        // all of the row's texts are then reset, so no text from an earlier position remains.
        if (view == null) {
            view = inflater.inflate(R.layout.public_directory_row, parent, false);
        }
        ((TextView) view.findViewById(R.id.name)).setText(names.get(position));
        ((TextView) view.findViewById(R.id.date)).setText(dates.get(position));
        ((TextView) view.findViewById(R.id.created_by)).setText("By " + createdBy.get(position));
        return view;
    }
}
