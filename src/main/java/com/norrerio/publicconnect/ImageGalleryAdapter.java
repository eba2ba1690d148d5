/*
 * Shows each NotificationModel as an image tile and opens a full-screen viewer when one is tapped.
 * getView builds a tile from image_gal and hides its three text views so only the picture shows.
 * It loads the item's image URL with Glide behind a loading animation. Tapping the image starts
 * Gal_ImageShow with the whole list and the tapped index.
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

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ImageGalleryAdapter extends ArrayAdapter<NotificationModel> {

    private Context mContext;
    ArrayList<NotificationModel> list1;
    LayoutInflater inflter;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 0;


    public ImageGalleryAdapter(Context context, ArrayList<NotificationModel> list1) {
        super(context, 0, list1);

        this.mContext = context;
        this.list1 = list1;
        inflter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public View getView(final int i, View convertView, ViewGroup parent)
    {
        // A new view is inflated even when convertView is supplied, so rows are never reused and
        // the Glide load starts again each time a row is drawn.
        View view = inflter.inflate(R.layout.image_gal, null);
        TextView txtPagerTitle = (TextView) view.findViewById(R.id.text);
        TextView txtPagerCount = (TextView) view.findViewById(R.id.text_count);
        TextView txtPagerTime = (TextView) view.findViewById(R.id.text_time);
        txtPagerTime.setVisibility(View.GONE);
        txtPagerCount.setVisibility(View.GONE);
        txtPagerTitle.setVisibility(View.GONE);
        ImageView img = (ImageView) view.findViewById(R.id.item_img);

        // Only spaces are escaped, so "my pic.jpg" loads as "my%20pic.jpg"; every other character
        // is passed on as is.
        Glide.with(mContext).load(list1.get(i).getImage().replace(" ","%20")).
                thumbnail(Glide.with(getContext()).load(R.drawable.loading_gif)).into(img);

        img.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent=new Intent(mContext, Gal_ImageShow.class);
                Bundle args = new Bundle();
                // The viewer gets the full list in a Bundle under the extra "img" and the tapped
                // index under "pos", so it can page on from the tapped image.
                args.putSerializable("ARRAYLIST",( list1));
                intent.putExtra("img",args);
                intent.putExtra("pos",i);
                mContext.startActivity(intent);
            }
        });

        return view;
    }

}
