/*
 * Shows each category as a checkbox row and remembers the ticked ones in a set keyed by the
 * category text, which is independent of row recycling. Each user toggle updates that set first
 * and then reports the category with "add" or "remove" to the callback, so the caller can change
 * its filter one category at a time.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.norrerio.publicconnect.NearBy.AdapterCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

// The buzz categories to filter by, each with a box: ticking one calls back "add", clearing it "remove".
public class FilterOptionAdpter extends BaseAdapter {

    private Activity activity;
    private ArrayList<String> items;
    private AdapterCallback callback;
    /**
     * Keyed by the category string, so two equal category names share one tick state.
     */
    private final Set<String> ticked = new HashSet<>();

    public FilterOptionAdpter(Activity a, ArrayList<String> items, AdapterCallback callback) {
        activity = a;
        this.items = items;
        this.callback = callback;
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
        CheckBox box = (CheckBox) (convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.filter_option_row, parent, false));
        final String value = items.get(position);
        // The listener is detached before setChecked. Otherwise restoring a recycled row's state
        // would fire the previous row's listener and send a spurious add or remove for a different
        // category.
        box.setOnCheckedChangeListener(null);
        box.setText(value);
        box.setChecked(ticked.contains(value));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (checked) {
                    ticked.add(value);
                } else {
                    ticked.remove(value);
                }
                callback.onMethodCallback(value, checked ? "add" : "remove");
            }
        });
        return box;
    }
}
