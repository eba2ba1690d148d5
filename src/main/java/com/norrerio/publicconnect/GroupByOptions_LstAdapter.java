/*
 * List adapter that shows each string, trimmed, in a sortlist_row. Rows are reused through a
 * ViewHolder kept in the view's tag.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class GroupByOptions_LstAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Static, so every instance shares one inflater and each constructor call replaces it.
	 */
	private static LayoutInflater inflater = null;
	private ArrayList<String> items;

	public GroupByOptions_LstAdapter(Activity a, ArrayList<String> items) {
		activity = a;
		this.items = items;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the position itself rather than the string at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		try {
			// Only new rows are inflated and tagged; recycled rows take their holder from the tag.
			if (convertView == null) {
				vi = inflater.inflate(R.layout.sortlist_row, null);
				holder = new ViewHolder();

				holder.text1 = (TextView) vi.findViewById(R.id.sort_option);
				holder.tv_count = (TextView) vi.findViewById(R.id.sort_count);
				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();

			}

			// Any exception here is logged and the view is returned as it is.
			holder.text1.setText(items.get(position).trim());
		} catch (Exception e) {
			Log.e("err", e.toString());
		}
		return vi;
	}

	public static class ViewHolder {
		public TextView text1, tv_count;
	}
}
