/*
 * Shows a list of CustomGallery entries, one row per entry, with its album title, its count and an
 * image loaded from its file path on the device. Rows are reused through an AlbumViewHolder kept
 * as each row's tag, and the images are loaded by the ImageLoader passed in.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

class AlbumAdapter extends BaseAdapter {
    ImageLoader imageLoader;
    private Activity activity;
    private ArrayList<CustomGallery> datal;

    public AlbumAdapter(Activity a, ArrayList<CustomGallery> d,
                        ImageLoader images) {
        activity = a;
        datal = d;
        imageLoader = images;
    }

    public int getCount() {
        return datal.size();
    }

    /**
     * Returns the index itself rather than the CustomGallery entry, so getItem yields an Integer
     * equal to position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final AlbumViewHolder holder;

        // A null convertView means no row can be reused, so album_row is inflated and its three
        // child views are found once and cached in the holder; a reused row takes its holder back
        // from the tag.
        if (convertView == null) {

            holder = new AlbumViewHolder();
            vi = LayoutInflater.from(activity).inflate(
                    R.layout.album_row, parent, false);

            holder.galleryImage = (ImageView) vi.findViewById(R.id.galleryImage);
            holder.gallery_count = (TextView) vi.findViewById(R.id.gallery_count);
            holder.gallery_title = (TextView) vi.findViewById(R.id.gallery_title);

            vi.setTag(holder);
        } else {
            holder = (AlbumViewHolder) vi.getTag();
        }
        // Each child view's id is set to the row position, so a reused row's ids follow its
        // current position.
        holder.galleryImage.setId(position);
        holder.gallery_count.setId(position);
        holder.gallery_title.setId(position);
        try {
            holder.gallery_title.setText(datal.get(position).album);
            holder.gallery_count.setText(datal.get(position).count);

            imageLoader.displayImage("file://" + datal.get(position).path,
                    holder.galleryImage, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            holder.galleryImage.setImageResource(R.drawable.be_konnected);
                            super.onLoadingStarted(imageUri, view);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vi;
    }

}
