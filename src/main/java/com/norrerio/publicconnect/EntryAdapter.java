/*
 * Adapts a mixed list of section headers and image entries for a list view. Each entry row loads
 * its image with Picasso, and tapping it opens the gallery viewer with the whole list and the
 * tapped position.
 */
package com.norrerio.publicconnect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norrerio.publicconnect.interfaces.Item;

import java.util.ArrayList;

public class EntryAdapter extends ArrayAdapter<Item> {
	private Context context;
	private ArrayList<Item> items;
	private LayoutInflater vi;
	ArrayList<String> arrayList=new ArrayList<String>();


	public EntryAdapter(Context context, ArrayList<Item> items) {
		super(context, 0, items);
		this.context = context;
		this.items = items;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	/**
	 * A new view is inflated on every call and convertView is used only for a null item, so a null
	 * item with no recycled view returns null.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View view;
		Item i = items.get(position);
		if (i != null) {
			if (i.isSection()) {
				SectionItem si = (SectionItem) i;
				view = vi.inflate(R.layout.section_header, null);
				// Clearing the listeners and long-click flag keeps section headers from reacting
				// to taps.
				view.setOnClickListener(null);
				view.setOnLongClickListener(null);
				view.setLongClickable(false);
				final TextView sectionView = (TextView) view
						.findViewById(R.id.section_header);
				sectionView.setText(si.getTitle());
			} else {
				final EntryItem ei = (EntryItem) i;
				view = vi.inflate(R.layout.image_gal, null);
				ImageView img1 = (ImageView) view.findViewById(R.id.item_img);
				// The entry's title field is used as the image source that Picasso loads.
				Picasso.with(context).load(ei.title ).into(img1);
				img1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(context,Gal_ImageShow.class);
                        Bundle b = new Bundle();
                        // The whole list is sent as a Serializable inside a nested bundle under
                        // "img", so its items must be serializable; "pos" counts headers too, as
                        // it is the index in this list.
                        b.putSerializable("ARRAYLIST",items);
                        i.putExtra("img", b);
						i.putExtra("pos", position);
						context.startActivity(i);

					}
				});
			}
		} else {
			view = convertView;
		}
		return view;
	}

}
