/*
 * Feeds reply rows to a list, binding each Modelforrating into the buzz_like_row layout. The
 * constructor passes the list to ArrayAdapter and also copies it into its own list, from which
 * getView reads each row; the directory and comment ids are kept as plain fields. Rows are
 * recycled through a ViewHolder stored as the view's tag.
 */
package com.norrerio.publicconnect;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class ReplyAdapter extends ArrayAdapter<Modelforrating> 
{
	private ArrayList<Modelforrating> replies = new ArrayList<Modelforrating>();
	String dir_name;
	String dir_id;
	String comment_id;
	String user_id;
	public ReplyAdapter(Context context, int textViewResourceId, ArrayList<Modelforrating> replies, String dir_name, String dir_id, String comment_id) 
	{

		super(context, textViewResourceId, replies);
		// getView and add use this copy rather than the superclass storage.
		this.replies.addAll(replies);
		this.dir_name = dir_name;
		this.dir_id = dir_id;
		this.comment_id = comment_id;


	}

	@Override
	public void add(Modelforrating object) {
		// Appends only to the private copy; the superclass method is not called.
		replies.add(object);


	}

	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder
	{
		TextView name;
		TextView tower;
		TextView flat;
		TextView date;
		ImageView star;
		TextView comments;
		SimpleDraweeView userimage;
		LinearLayout rply;
		ImageView comment_img;
		TextView code;
		String id;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null) 
		{
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.buzz_like_row, null);

			holder = new ViewHolder();
			holder.name = (TextView)convertView.findViewById(R.id.namerate);
			holder.tower = (TextView)convertView.findViewById(R.id.tower);
			holder.flat = (TextView)convertView.findViewById(R.id.flat);
			holder.date = (TextView)convertView.findViewById(R.id.daterate);
			holder.rply = (LinearLayout)convertView.findViewById(R.id.ll_rply);
			holder.comments = (TextView)convertView.findViewById(R.id.commentsrate);
			holder.userimage = (SimpleDraweeView)convertView.findViewById(R.id.farsco);
			holder.star =  convertView.findViewById(R.id.star);
			holder.comment_img = convertView.findViewById(R.id.comment_img);


			convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		final Modelforrating reply = replies.get(position);

		holder.name.setText(reply.getName());
		// Both branches set the text, so a recycled row never shows the previous reply's values; a
		// flat of "12" shows as "/12" after the tower.
		if (reply.getFlat().equals("")) {
			holder.flat.setText("");
		}
		else
		{
			holder.flat.setText(String.format("/%s", reply.getFlat()));
		}
		if(!reply.getTower().equals(""))
		{
			holder.tower.setText(String.format(reply.getTower()));
		}
		else
		{
			holder.tower.setText("");
		}
		holder.date.setText(reply.getDate());
		// Empty comment text hides the view entirely rather than leaving a blank line.
		if (reply.getComments().equals("")) {
			holder.comments.setVisibility(View.GONE);
		}
		else
		{
			holder.comments.setVisibility(View.VISIBLE);
			holder.comments.setText(reply.getComments());
		}
		Uri myUri = Uri.parse(reply.getImage());
		holder.userimage.setImageURI(myUri);
		// Overwritten on each bind, so it holds the user id of the row bound most recently.
		user_id = reply.getUser_id();

		// The reply area of the layout is always hidden in this adapter.
		holder.rply.setVisibility(View.GONE);
		return convertView;

	}

}
