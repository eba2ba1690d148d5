package com.norrerio.publicconnect;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

class SingleAlbumAdapter extends BaseAdapter {
    ImageLoader imageLoader;
    private Activity activity;
    /**
     * The caller's list is stored as is, so addAll's clear and add change that same list object.
     */
    private ArrayList<CustomGallery> data;

    public SingleAlbumAdapter(Activity a, ArrayList<CustomGallery> d, ImageLoader imageLoader) {
        activity = a;
        data = d;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CustomGallery getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view;
        final SingleAlbumViewHolder holder;

        // A holder is created only for a new row; a recycled row reuses the holder from its tag.
        if (convertView == null) {
            holder = new SingleAlbumViewHolder();
            LayoutInflater inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.single_album_row, parent, false);
            holder.galleryImage = (ImageView) view.findViewById(R.id.galleryImage);
            holder.imgQueueMultiSelected = (ImageView) view.findViewById(R.id.imgQueueMultiSelected);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SingleAlbumViewHolder) view.getTag();
        }

        // The image view's id is set to the row position.
        holder.galleryImage.setId(position);

        try {
            imageLoader.displayImage("file://" + data.get(position).path, holder.galleryImage,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // The app drawable is shown as a placeholder as soon as loading
                            // starts, so a recycled row does not briefly show its old image.
                            holder.galleryImage.setImageResource(R.drawable.be_konnected);
                            super.onLoadingStarted(imageUri, view);
                        }

                    });
            // Selection is reapplied on every bind because a recycled row still carries its
            // previous item's state.
            holder.imgQueueMultiSelected.setSelected(data.get(position).isSeleted);

        } catch (Exception e) {

        }

        return view;
    }

    /**
     * @return the items that are currently selected
     */
    public ArrayList<CustomGallery> getSelected() {
        // Items are copied into a new list in adapter order. Clearing the result does not change
        // the adapter.
        ArrayList<CustomGallery> dataT = new ArrayList<CustomGallery>();

        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSeleted) {
                dataT.add(data.get(i));
            }
        }

        return dataT;
    }

    /**
     * @param files items that replace the current content
     */
    public void addAll(ArrayList<CustomGallery> files) {

        try {
            // If files is null, addAll throws after clear, the catch prints it, and the adapter
            // ends up empty but is still notified.
            this.data.clear();
            this.data.addAll(files);

        } catch (Exception e) {
            e.printStackTrace();
        }

        notifyDataSetChanged();

    }

    /**
     * @param v        row view whose tag holds the view holder
     * @param position index of the item to toggle
     */
    public void changeSelection(View v, int position) {

        // Flips the flag, so two calls for the same position restore it. v must be a row returned
        // by getView, because its tag is cast to the holder.
        if (data.get(position).isSeleted) {
            data.get(position).isSeleted = false;
        } else {
            data.get(position).isSeleted = true;
        }

        ((SingleAlbumViewHolder) v.getTag()).imgQueueMultiSelected.setSelected(data.get(position).isSeleted);

    }

}
