/*
 * Binds each AllshopModel to a row. On a tap it packs the shop's fields into a Bundle and starts
 * OneShopDetails for a result, with request code 1, from the owning AllShopDetails. The position
 * sent along is found in the activity's model list rather than in this adapter's list, which may
 * be a filtered subset.
 */
package com.norrerio.publicconnect.NearBy;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrerio.publicconnect.R;

import java.util.List;

// The shops of the shop list: name, address and average rating. A shop opens its details, which hand back a new
// rating for the row: its place in the whole list, also when a search shows only some (AllShopDetails.onActivityResult).
public class AllshopAdapter extends RecyclerView.Adapter<AllshopAdapter.ViewHolder> {

    /**
     * Typed as AllShopDetails rather than a plain context because the click handler reads its
     * model field and calls its startActivityForResult.
     */
    private AllShopDetails activity;
    private List<AllshopModel> shops;
    private String uid;

    public AllshopAdapter(AllShopDetails activity, List<AllshopModel> shops, String uid) {
        this.activity = activity;
        this.shops = shops;
        this.uid = uid;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, address, rating;

        ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.shop_name);
            address = (TextView) view.findViewById(R.id.shop_address);
            rating = (TextView) view.findViewById(R.id.shop_rating);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because the RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.allshop_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final AllshopModel shop = shops.get(position);
        holder.name.setText(shop.getName());
        // A null address or city prints as "null" in the joined text.
        holder.address.setText(shop.getAddress() + ", " + shop.getCity());
        holder.rating.setText(shop.getAvg_rating());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("from", "allshop");
                // indexOf compares with equals and returns the first match, or -1 when the
                // activity's list does not hold this shop. In that case the string "-1" is what
                // reaches the details screen.
                b.putString("position", String.valueOf(activity.model.indexOf(shop)));
                b.putString("noofuser", shop.getNoofusr());
                b.putString("id", shop.getId());
                b.putString("img1", shop.getBn1());
                b.putString("img2", shop.getBn2());
                b.putString("img3", shop.getBn3());
                b.putString("img4", shop.getBn4());
                b.putString("img5", shop.getBn5());
                b.putString("sname", shop.getName());
                b.putString("uid", uid);
                b.putString("saddress", shop.getAddress());
                b.putString("slat", shop.getLat());
                b.putString("slon", shop.getLon());
                b.putString("scontact", shop.getPhone());
                b.putString("sdes", shop.getDesciption());
                b.putString("scity", shop.getCity());
                b.putString("sopentime", shop.getOpentime());
                b.putString("sclosetime", shop.getClose_time());
                b.putString("spincode", shop.getPincode());
                b.putString("semail", shop.getEmail());
                b.putString("user_rating", shop.getUser_rating());
                b.putString("avg_rating", shop.getAvg_rating());
                b.putString("mob1", shop.getMobile1());
                b.putString("mob2", shop.getMobile2());
                b.putString("website", shop.getWebsite());
                // Starting from the activity, not from a plain context, routes the result to
                // AllShopDetails.onActivityResult under request code 1.
                activity.startActivityForResult(new Intent(activity, OneShopDetails.class).putExtras(b), 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts only the list this adapter was given, not the activity's full model list.
        return shops.size();
    }
}
