/*
 * Shows each offer category as a tile with its name and picture, using ShopGridAdapter's holder
 * and grid-item layout. A tap calls back into the NearBy activity with the stored uid and the
 * category's name.
 */
package com.norrerio.publicconnect.NearBy;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrerio.publicconnect.R;

import java.util.ArrayList;

// The offer categories along the top of the offers screen: tapping one lists that category's offers.
public class CategoryAdapter extends RecyclerView.Adapter<ShopGridAdapter.ViewHolder> {

    private NearBy activity;
    private ArrayList<CategoryModel> categories;
    private String uid;

    public CategoryAdapter(NearBy activity, ArrayList<CategoryModel> categories, String uid) {
        this.activity = activity;
        this.categories = categories;
        this.uid = uid;
    }

    @Override
    public ShopGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShopGridAdapter.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.shogriditem, parent, false));
    }

    @Override
    public void onBindViewHolder(ShopGridAdapter.ViewHolder holder, int position) {
        // Captured by the click listener. Each bind installs a fresh listener, so a recycled
        // holder always reports the category it currently shows.
        final CategoryModel category = categories.get(position);
        holder.textView.setText(category.getName());
        holder.imageView.setImageURI(Uri.parse(category.getImage()));
        holder.rlmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity gets the category by its name, not by an id.
                activity.showCategoryOffers(uid, category.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
