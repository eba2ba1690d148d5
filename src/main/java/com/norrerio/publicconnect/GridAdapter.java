/*
 * Array adapter that takes its row count from its own items list and inflates a fresh image_gal
 * view for every row. No data is bound to the row, and the item at that position is only logged.
 */
package com.norrerio.publicconnect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class GridAdapter extends ArrayAdapter<String> {
	private Context mContext;
	ArrayList<String> items;

	public GridAdapter(Context c, int textViewResourceId,
			ArrayList<String> items) {
		// The superclass gets no items, so getCount below supplies the size from items.
		super(c, textViewResourceId);
		mContext = c;
		this.items=items;
		 System.out.println("-img in con-"+items.size());
		 
		 
	}

	public int getCount() {
		return items.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// convertView is ignored, so a new view is inflated on every call.
		View v = inflater.inflate(R.layout.image_gal,parent, false);
		
		System.out.println("-img in ada-"+items.get(position));
		return v;
	}
}
