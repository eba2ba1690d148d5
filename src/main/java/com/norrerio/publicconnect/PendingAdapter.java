/*
 * Lists pending complaint records in an ArrayAdapter, inflating a new pending_row on every getView
 * call and filling it from the ViewModel at that position. In each row, the complaint text and the
 * phone icon carry their ViewModel as a tag and share the adapter's onClick. That handler either
 * dials the number parsed from the record or opens a dialog with the full complaint. The complaint
 * picture opens ImageShow, and it is hidden when the record points at the no-image file.
 */
package com.norrerio.publicconnect;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.squareup.picasso.Picasso;
import com.norrerio.publicconnect.NearBy.ImageShow;

import java.util.ArrayList;

public class PendingAdapter extends ArrayAdapter<ViewModel> implements View.OnClickListener {
    /**
     * idView, ll_esc and m are overwritten by each getView call, so after a redraw they refer to
     * whichever row was bound last.
     */
    TextView idView;
    /**
     * result keeps the number extracted by the most recent phone click.
     */
    String name, phone, id,result;
    LinearLayout ll_esc;
    SharedPreferences userInfoPrefrnces;
    ViewModel m;
    private final Context context;
    AlertDialog alertDialog = null;
    private final ArrayList<ViewModel> itemsArrayList;

    public PendingAdapter(Context context, ArrayList<ViewModel> itemsArrayList) {
        super(context, R.layout.pending_row, itemsArrayList);
        this.context = context;
        this.itemsArrayList = itemsArrayList;
    }


    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m = new ViewModel();
        m = itemsArrayList.get(position);
        // convertView is ignored, so every call inflates a fresh row.
        View Rowview = inflater.inflate(R.layout.pending_row, parent, false);
        idView = (TextView) Rowview.findViewById(R.id.id);
        TextView date = (TextView) Rowview.findViewById(R.id.date);
        TextView status = (TextView) Rowview.findViewById(R.id.status);
        TextView comp = (TextView) Rowview.findViewById(R.id.comp);
        // The tag lets the shared onClick find this row's record, because the fields above change
        // as other rows are bound.
        comp.setTag(m);
        comp.setOnClickListener(this);
        TextView comp_type = (TextView) Rowview.findViewById(R.id.comp_type);
        TextView comp_detail = (TextView) Rowview.findViewById(R.id.comp_detail);
        TextView area = (TextView) Rowview.findViewById(R.id.area);
        ImageView phoneno = (ImageView) Rowview.findViewById(R.id.phone);
        phoneno.setTag(m);
        phoneno.setOnClickListener(this);
        TextView city_name = (TextView) Rowview.findViewById(R.id.city);
        TextView landmark = (TextView) Rowview.findViewById(R.id.landmark);
        TextView txt_landmark = (TextView) Rowview.findViewById(R.id.txt_landmark);
        TextView off_ph = (TextView) Rowview.findViewById(R.id.off_ph);
        TextView name = (TextView) Rowview.findViewById(R.id.off_nameshow);
        ImageView offImage = (ImageView) Rowview.findViewById(R.id.image);
        TextView off_addr = (TextView) Rowview.findViewById(R.id.old_off);
        ll_esc = (LinearLayout) Rowview.findViewById(R.id.ll_esc);
        ImageView imageview = (ImageView) Rowview.findViewById(R.id.img);

        // A record whose image URL contains the no-image file name gets no picture at all. Other
        // images are fetched at 700x400 and center-cropped.
        if (itemsArrayList.get(position).getImage().contains("no-image-available.jpg")) {
            imageview.setVisibility(View.GONE);
        } else {
            Picasso.with(context)
                    .load(itemsArrayList.get(position).getImage())
                    .placeholder(R.drawable.no_image)
                    .resize(700, 400)
                    .centerCrop()
                    .into(imageview);
        }
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ImageShow receives a one-element String array under "img" with start position 0,
                // so it shows just this picture.
                String s[] = {itemsArrayList.get(position).getImage()};

                Intent intent = new Intent(context, ImageShow.class);
                intent.putExtra("img", s);
                intent.putExtra("pos", 0);

                context.startActivity(intent);
            }
        });

        status.setText(itemsArrayList.get(position).getStatus());

        comp.setText(itemsArrayList.get(position).getComplaint1());
        // A string-resource prefix and the complaint text are joined and then parsed as HTML, so
        // markup in either part is rendered.
        comp_detail.setText(Html.fromHtml(context.getResources().getText(R.string.compl_de) + itemsArrayList.get(position).getComplaint1()));

        idView.setText(itemsArrayList.get(position).getId());

        date.setText(itemsArrayList.get(position).getDate());

        area.setText(itemsArrayList.get(position).getArea());

        comp_type.setText(itemsArrayList.get(position).getComp_type());

        // An empty location hides both the landmark value and its label. A non-empty location
        // shows both and fills in the value.
        if (itemsArrayList.get(position).getLocation().isEmpty()) {
            landmark.setVisibility(View.GONE);
            txt_landmark.setVisibility(View.GONE);
        } else {
            landmark.setVisibility(View.VISIBLE);
            txt_landmark.setVisibility(View.VISIBLE);
            landmark.setText(itemsArrayList.get(position).getLocation());
        }

        city_name.setText(itemsArrayList.get(position).getCity_name());

        // The officer photo shows the user drawable while it loads, then fills the view with a
        // center crop.
        Picasso.with(context).load(itemsArrayList.get(position).getOff_image())
                .placeholder(R.drawable.user)
                .fit().centerCrop().into(offImage);

        return Rowview;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.phone) {
            Intent intent = new Intent(Intent.ACTION_CALL);

            // Reads the record from the clicked view's tag rather than the field m, which may
            // belong to another row.
            final ViewModel m = (ViewModel) v.getTag();
            try {
                String ph = m.getOff_name();
                System.out.println("--detail--"+ph);

                // The number is the text after the last colon. Example: "Ph:98765" gives index 2
                // and result "98765", so the URI becomes "tel:98765". With no colon, lastIndexOf
                // returns -1 and the whole string is kept.
                int pos = ph.lastIndexOf(":");

                result = ph.substring(pos+1);
                System.out.println("--result--"+result);
                intent.setData(Uri.parse("tel:" + result.replace("M:", "")));

                // Without the CALL_PHONE permission the click simply returns: no permission is
                // requested and no message is shown.
                if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    return;
                }
                context.startActivity(intent); //call activity and make phone call
            } catch (Exception e) {
                // Any exception, such as one from a null officer text, ends in a short "No phone
                // number" toast.
                e.printStackTrace();
                Toast.makeText(getContext(), "No phone number", Toast.LENGTH_SHORT).show();
            }
        }

        if (v.getId() == R.id.comp) {
            System.out.println("--click-");

            final ViewModel m = (ViewModel) v.getTag();
            System.out.println("--m in pending adapter-"+m.toString());
            // Inflated with a null parent because the AlertDialog attaches the view through
            // setView.
            View dialogbox = LayoutInflater.from(context).inflate(R.layout.compldetail, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(dialogbox);
            // A new dialog is built on every click and stored in alertDialog, replacing the
            // previous reference.
            alertDialog = builder.create();

            TextView s_id = (TextView) dialogbox.findViewById(R.id.id);
            s_id.setText(m.getId());
            TextView s_date = (TextView) dialogbox.findViewById(R.id.date);

            s_date.setText(m.getDate());
            TextView s_area = (TextView) dialogbox.findViewById(R.id.area);
            s_area.setText(m.getArea());

            TextView s_city_name = (TextView) dialogbox.findViewById(R.id.city);
            s_city_name.setText(m.getCity_name());
            TextView s_comp = (TextView) dialogbox.findViewById(R.id.subtype);
            s_comp.setText(m.getComplaint());

            TextView s_detail = (TextView) dialogbox.findViewById(R.id.comp_detail);
            s_detail.setText(m.getComplaint1());

            TextView s_address = (TextView) dialogbox.findViewById(R.id.location);
            s_address.setText(m.getLocation());

            TextView s_type = (TextView) dialogbox.findViewById(R.id.type);
            s_type.setText(m.getComp_type());

            ImageView comp_img = (ImageView) dialogbox.findViewById(R.id.img);

            // fit() without centerCrop scales the complaint image into the view bounds, with the
            // loading45 drawable shown until it arrives.
            Picasso.with(context).load(m.getImage())
                    .placeholder(R.drawable.loading45)
                    .fit().into(comp_img);

            alertDialog.show();
        }
    }
}
