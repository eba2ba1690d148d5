/*
 * Binds a list of CategoryModel items to grid cells in a RecyclerView, showing each item's name
 * and image. A tap on a cell opens AllShopDetails and passes the cell's name and the uid given to
 * the constructor.
 */
package com.norrerio.publicconnect.NearBy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norrerio.publicconnect.R;

import java.util.List;

public class ShopGridAdapter extends RecyclerView.Adapter<ShopGridAdapter.ViewHolder> {

    private List<CategoryModel> moviesList;
    private Context mContext;
    String uid;
    Activity activity;

    /**
     * The list is kept by reference, so getItemCount and binding follow its current contents.
     */
    public ShopGridAdapter(Context mContext, List<CategoryModel> moviesList, String uid) {
        this.mContext = mContext;
        this.uid = uid;
        this.moviesList = moviesList;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.shogriditem, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CategoryModel movie = moviesList.get(position);
        holder.textView.setText(movie.getName());
        // If the image value cannot be turned into a Uri, the catch keeps the bind going; the name
        // is already set.
        try {
            Uri imageUrl = Uri.parse(movie.getImage());

            // The field is typed DraweeView, but it holds the SimpleDraweeView cast in ViewHolder,
            // so this call runs that class's override.
            holder.imageView.setImageURI(imageUrl);

        } catch (Exception e) {

            e.printStackTrace();
        }


        holder.rlmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the name back from the bound TextView, so the Intent carries whatever text
                // this holder currently shows.
                String nm = holder.textView.getText().toString();
                Intent intent = new Intent(v.getContext(), AllShopDetails.class);
                intent.putExtra("text", nm);
                intent.putExtra("uid", uid);

                // NEW_TASK together with MULTIPLE_TASK makes each tap start the details screen in
                // a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {

        return moviesList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public DraweeView imageView;
        public TextView textView;
        public GridLayout gridLayout;
        String array[];
        RelativeLayout rlmain;

        public ViewHolder(View view) {
            super(view);


            // Cast to SimpleDraweeView, so onBindViewHolder can load an image from a URI into it.
            imageView = (SimpleDraweeView) view.findViewById(R.id.cat_icon);
            textView = (TextView) view.findViewById(R.id.shoptype);
            rlmain = (RelativeLayout) view.findViewById(R.id.rlmain);


        }
    }
}
