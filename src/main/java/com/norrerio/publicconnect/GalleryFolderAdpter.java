/*
 * Binds each folder entry to a grid cell showing its title, photo count, time and cover image, and
 * opens ImageGallery for that folder when the image is tapped. It holds the same list the activity
 * built, plus the uid that is forwarded to the next screen.
 */
package com.norrerio.publicconnect;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class GalleryFolderAdpter extends ArrayAdapter<NotificationModel> {

    private Context context;
    ArrayList<NotificationModel> arrayList;
    String UID;

    private LayoutInflater vi;

    public GalleryFolderAdpter(Context context, ArrayList<NotificationModel> arrayList, String uid) {
        // Layout id 0 is passed because getView inflates image_gal itself. The superclass still
        // takes the item count from this list.
        super(context, 0, arrayList);
        this.context = context;
        this.arrayList = arrayList;
        this.UID = uid;

        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call and convertView is left unused, so each cell's
        // text, image load and click listener are bound from scratch.
        View v = vi.inflate(R.layout.image_gal, null);

        TextView text = (TextView) v.findViewById(R.id.text);
        TextView textCount = (TextView) v.findViewById(R.id.text_count);
        TextView time = (TextView) v.findViewById(R.id.text_time);

        text.setText(arrayList.get(position).getTitle());
        // " Photos" is appended to the count, so "12" shows as "12 Photos", and an absent count
        // shows just " Photos".
        textCount.setText(arrayList.get(position).getDescription() + " Photos");
        time.setText(arrayList.get(position).getTime());

        ImageView imageView1 = (ImageView) v.findViewById(R.id.item_img);

        // Removing "thumbnail/" points at the full-size file, e.g. .../thumbnail/a.jpg becomes
        // .../a.jpg. The nested request shows the loading GIF at half size until the image
        // arrives.
        Glide
                .with(context)
                .load(arrayList.get(position).getImage().replace("thumbnail/", ""))
                .thumbnail(
                        Glide
                                .with(this.getContext())
                                .load(R.drawable.loading_gif)
                                .thumbnail(0.5f))
                .into(imageView1);

        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The folder title and the uid are the only extras ImageGallery receives to know
                // what to show.
                Intent intent = new Intent(context, ImageGallery.class);
                intent.putExtra("name", arrayList.get(position).getTitle());
                intent.putExtra("uid", UID);
                context.startActivity(intent);
            }
        });
        return v;
    }
}
