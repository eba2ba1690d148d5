/*
 * Binds two parallel string lists to rows of a list, each row showing a label from the first list
 * and an editable value from the second at the same index. The row count comes from the first list
 * alone.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

public class EditProfile_ListAdapter extends BaseAdapter {

	private Activity activity;
	private static LayoutInflater inflater = null;
	ViewHolder holder;
	View vi;
	private ArrayList<String> list1;
	private ArrayList<String> list2;

	/**
	 * cl supplies labels and cl2 supplies values; both are read by index, so cl2 should be at
	 * least as long as cl.
	 */
	public EditProfile_ListAdapter(Activity a, ArrayList<String> cl,
			ArrayList<String> cl2) {
		activity = a;
		this.list1 = cl;
		this.list2 = cl2;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {
		return list1.size();

	}

	/**
	 * Returns the index itself rather than a list element.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {

		public TextView text1;

		public EditText text2;
	}

	public View getView(final int position, View convertView,
			ViewGroup parent) {
		// Rows are reused through the holder stored in the view tag; if the value list is shorter,
		// get throws, the exception is swallowed and the row returns with only its label updated.
		vi = convertView;
		try {
			if (convertView == null) {
				vi = inflater.inflate(R.layout.editprofile_list_row, null);

				holder = new ViewHolder();
				holder.text1 = (TextView) vi.findViewById(R.id.textViewLabel);
				holder.text2 = (EditText) vi.findViewById(R.id.TxtValue);
				

				vi.setTag(holder);

			} else {

				holder = (ViewHolder) vi.getTag();
			}

			holder.text1.setText(list1.get(position));
			holder.text2.setText(list2.get(position));

		} catch (Exception e) {

		}

		return vi;

	}



}
