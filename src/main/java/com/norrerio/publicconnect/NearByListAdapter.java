/*
 * Lists nearby shops (MapModel) by name and address. Tapping the name opens a shop detail screen,
 * and tapping the call icon places a phone call. getView reuses recycled rows through a ViewHolder
 * kept in the view's tag, then rebinds the text and click listeners for the current position every
 * time. The detail tap copies the shop's fields into a Bundle for OneShopDetails, and the call tap
 * asks Dexter for CALL_PHONE before dialing.
 */
package com.norrerio.publicconnect;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.norrerio.publicconnect.NearBy.MapModel;
import com.norrerio.publicconnect.NearBy.OneShopDetails;

import java.util.ArrayList;

public class NearByListAdapter  extends ArrayAdapter<MapModel> {
    /**
     * The same list reference handed to super, so the positions used here match the adapter's
     * items.
     */
    private final ArrayList<MapModel> itemsArrayList;
    /**
     * Used to inflate rows, to read the uid extra of the hosting activity's intent, and as the
     * host for Dexter and the settings dialog.
     */
    private Activity activity;

    public NearByListAdapter(Activity activity, ArrayList<MapModel> itemsArrayList) {
        super(activity, R.layout.listviewmap, itemsArrayList);

        this.activity=activity;
        this.itemsArrayList = itemsArrayList;
    }

    @Override
    public long getItemId(int i) {
        // Row ids are simply positions, so id 3 means the fourth item.
        return i;
    }
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Only a null view is inflated and given a new holder. A recycled view carries the holder
        // created when it was first inflated.
        try{  if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.listviewmapnew, null);

            // well set up the ViewHolder
            holder = new ViewHolder();
            holder.sname=(TextView)view.findViewById(R.id.snameinmap);
            holder.saddress=(TextView)view.findViewById(R.id.saddinmap);
            holder.phone=(ImageView)view.findViewById(R.id.call);
            holder.relativemain=(RelativeLayout) view.findViewById(R.id.relativemain);
            // store the holder with the view.
            view.setTag(holder);
        } else {
            // we've just avoided calling findViewById() on resource every time
            // just use the viewHolder
            holder = (ViewHolder) view.getTag();
        }
            // Binding runs for both new and recycled rows, so text and listeners always match the
            // current position. Address and city are joined by a bare comma, such as "Road
            // 1,Town".
            holder.sname.setText(itemsArrayList.get(position).getCname());
            holder.saddress.setText(itemsArrayList.get(position).getAddress()+","+itemsArrayList.get(position).getCity());
            // The listener is replaced on each bind. It captures position and reads the item's
            // fields only when tapped.
            holder.sname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("from", "map");
                    // uid comes from the intent that started the hosting activity, not from the
                    // shop item.
                    b.putString("uid", activity.getIntent().getStringExtra("uid"));
                    b.putString("id", itemsArrayList.get(position).getId());
                    b.putString("noofuser", itemsArrayList.get(position).getNoofuser());
                    b.putString("img1", itemsArrayList.get(position).getIm1());
                    b.putString("img2", itemsArrayList.get(position).getImg2());
                    b.putString("img3", itemsArrayList.get(position).getImg3());
                    b.putString("img4", itemsArrayList.get(position).getImg4());
                    b.putString("img5", itemsArrayList.get(position).getImg5());
                    b.putString("sname", itemsArrayList.get(position).getCname());
                    b.putString("saddress",itemsArrayList.get(position).getAddress() );
                    b.putString("scity", itemsArrayList.get(position).getCity());
                    b.putString("spincode",itemsArrayList.get(position).getPincode() );
                    b.putString("sopentime", itemsArrayList.get(position).getOpentime());
                    b.putString("sclosetime",itemsArrayList.get(position).getClosetime() );
                    b.putString("scontact",itemsArrayList.get(position).getMobile() );
                    b.putString("slat", itemsArrayList.get(position).getLat());
                    b.putString("slon", itemsArrayList.get(position).getLon());
                    b.putString("semail",itemsArrayList.get(position).getEmail() );
                    b.putString("sdes",itemsArrayList.get(position).getDesciption() );
                    b.putString("user_rating",itemsArrayList.get(position).getUserrating() );
                    b.putString("avg_rating",itemsArrayList.get(position).getAvg_rating() );
                    b.putString("mob1",itemsArrayList.get(position).getMobile1());
                    b.putString("mob2",itemsArrayList.get(position).getMobile2());
                    b.putString("website",itemsArrayList.get(position).getWebsite());
                    Intent intent = new Intent(v.getContext(), OneShopDetails.class);
                    // NEW_TASK together with MULTIPLE_TASK starts the detail screen in a new task
                    // each time instead of reusing an existing one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    intent.putExtras(b);
                    v.getContext().startActivity(intent);
                }
            });
            //CALLING
            holder.phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final String mob = itemsArrayList.get(position).getMobile();
                    // An empty number skips the permission request and only shows the "Cannot
                    // Dial!!" toast.
                    if(!mob.isEmpty()){
                        // Dexter checks CALL_PHONE. The call starts only from onPermissionGranted,
                        // which may run after the user answers the system prompt.
                        Dexter.withActivity(activity)
                                .withPermission(Manifest.permission.CALL_PHONE)
                                .withListener(new PermissionListener() {
                                    @Override
                                    public void onPermissionGranted(PermissionGrantedResponse response) {
                                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mob));
                                        v.getContext().startActivity(callIntent);
                                    }

                                    @Override
                                    public void onPermissionDenied(PermissionDeniedResponse response) {
                                        // A plain denial does nothing. Only a permanent denial,
                                        // after which the system no longer shows the prompt, opens
                                        // Utility's settings dialog.
                                        if (response.isPermanentlyDenied()) {
                                            Utility.showSettingsDialog(activity);
                                        }
                                    }

                                    @Override
                                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                        // No rationale is shown; the request goes straight on to
                                        // the system prompt.
                                        token.continuePermissionRequest();
                                    }
                                }).check();

                    }else {
                        Toast.makeText(v.getContext(),"Cannot Dial!!",Toast.LENGTH_SHORT).show();
                    }
                }
            });

       }catch (Exception e){
            // A binding failure is printed and the view is returned as it is. The view is null if
            // inflation itself failed.
            e.printStackTrace();
       }
        return view;
    }
    /**
     * Holds the views found once per inflated row, so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        TextView sname, saddress;
        ImageView phone;
        RelativeLayout relativemain;
    }

}
