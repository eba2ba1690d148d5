/*
 * RecyclerView adapter that shows each string, trimmed, in a group_row title. The row whose
 * position equals the one last passed to toggleSelection is drawn in dark blue.
 */
package com.norrerio.publicconnect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class GroupByOption extends RecyclerView.Adapter<GroupByOption.MyViewHolder> {

	private List<String> moviesList;
	private Context mContext;
	
	/**
	 * Starts at 100, so no row at a lower position is highlighted until toggleSelection is called.
	 */
	private int psition=100;

	public class MyViewHolder extends RecyclerView.ViewHolder {
		public TextView title,count,genre;

		public MyViewHolder(View view) {
			super(view);
			title = (TextView) view.findViewById(R.id.titleTextView);
		}
	}

	public GroupByOption(Context context,List<String> moviesList) {
		mContext = context;
		this.moviesList = moviesList;
	}
	/**
	 * Only stores the position without notifying the adapter, so already bound rows change colour
	 * only when they are rebound.
	 */
	public void toggleSelection(int postion){
		psition =postion;
		
	}
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.group_row, parent, false);

		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		// A null entry in the list throws here when its row is bound.
		holder.title.setText(moviesList.get(position).trim());	
		
		if(position==psition){
			holder.title.setTextColor(mContext.getResources().getColor(android.R.color.holo_blue_dark));
		} 
	}

	@Override
	public int getItemCount() {
		return moviesList.size();
	}
	 
}
