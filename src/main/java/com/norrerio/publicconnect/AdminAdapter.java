/*
 * Fills each sub-admin row from a DirectoryModel, reusing recycled rows through a ViewHolder kept
 * in the row's tag. Each row shows the admin's photo or a placeholder, and wires its number to a
 * call request and its address to an email chooser.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

// The sub-admins of a directory on AdminInfo: a tap on a number calls it, on an address mails it.
public class AdminAdapter extends ArrayAdapter<DirectoryModel> {
    /**
     * The same list handed to the superclass; rows read from it by position.
     */
    private final ArrayList<DirectoryModel> itemsArrayList;
    private final int layout;

    public static class ViewHolder {
        ImageView photo;
        TextView name, mobile, email, type;
    }

    public AdminAdapter(Context context, int layout, ArrayList<DirectoryModel> itemsArrayList) {
        super(context, layout, itemsArrayList);
        this.layout = layout;
        this.itemsArrayList = itemsArrayList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is built once, when a row is inflated, and read back from the tag afterwards,
        // so a recycled row skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
            holder = new ViewHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.sub_admin_img);
            holder.name = (TextView) convertView.findViewById(R.id.sub_admin_name);
            holder.mobile = (TextView) convertView.findViewById(R.id.sub_admin_mobile);
            holder.email = (TextView) convertView.findViewById(R.id.sub_admin_email);
            holder.type = (TextView) convertView.findViewById(R.id.sub_admin_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DirectoryModel admin = itemsArrayList.get(position);
        holder.name.setText(admin.getName());
        holder.mobile.setText(admin.getAdmin_mobile());
        holder.email.setText(admin.getAdmin_email());
        holder.type.setText(admin.getType());
        // Spaces in the image URL become %20 so Picasso gets a loadable address; an empty URL
        // shows the placeholder instead.
        if (!admin.getImage().isEmpty()) {
            Picasso.with(getContext()).load(admin.getImage().replace(" ", "%20"))
                    .placeholder(R.drawable.be_konnected).fit().into(holder.photo);
        } else {
            // A recycled row may still have a load pending for the admin it showed before;
            // cancelling it keeps that picture from landing over this placeholder.
            Picasso.with(getContext()).cancelRequest(holder.photo);
            holder.photo.setImageResource(R.drawable.be_konnected);
        }

        // Listeners are set again on every bind, since a recycled row would otherwise still act
        // for its earlier admin. The cast needs the adapter to be built with an Activity as its
        // context.
        holder.mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.requestCallPermission((Activity) getContext(), admin.getAdmin_mobile());
            }
        });
        holder.email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address goes in EXTRA_EMAIL as a one-element array, and the chooser lets the
                // user pick the mail app.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setData(Uri.parse("mailto:"));
                email.setType("text/plain");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{admin.getAdmin_email()});
                getContext().startActivity(Intent.createChooser(email, "Choose an Email client :"));
            }
        });
        return convertView;
    }
}
