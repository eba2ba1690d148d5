/*
 * Binds each DirectoryModel in the list to a recycled spinner_row view, caching child views in a
 * ViewHolder stored as the view's tag. Each row shows the name, description, count, id, approval
 * text, a Picasso-loaded image, the admin's details in an expandable text and a status icon. The
 * icon depends on whether the row's id appears in the '#'-separated list stored under "uidval" in
 * the "applist" preferences, and otherwise on the item's type. Tapping a row that is neither
 * already stored nor of type "3" shows a non-cancelable loading dialog and runs LoadAsyncTask with
 * the directory id and the mobile number saved in the "mobile" preferences. The admin panel
 * toggles from the info view, the admin number goes to Utility.requestCallPermission, and the
 * admin email opens an email chooser.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;

public class DirList_Adapter extends ArrayAdapter<DirectoryModel> {
    private static final int TYPE_PERSON = 0;
    private static final int TYPE_DIVIDER = 1;
    private final ArrayList<DirectoryModel> itemsArrayList;
    Context context;

    String Approve;
    String id;
    /**
     * Static, so it is shared by every adapter instance; it holds the id of the last row whose tap
     * started a load, and a later tap overwrites it.
     */
    static String id_;
    /**
     * Static like id_, and set in the same click step to the tapped row's approval value.
     */
    static String approved;
    private String UIDValues = "";
    /**
     * Preference key under which directory ids are stored joined by '#', for example "12#40".
     */
    private final String UID_VALUE = "uidval";
    private final String APP_LIST_SHAREDPREF = "applist";
    /**
     * Rebuilt on every getView call, and read again by the row click listeners when they fire, so
     * clicks see the list as of the latest bind.
     */
    private String[] List_uid_Array;
    private SharedPreferences myPrefs;
    public Dialog dialog;

    /**
     * Keeps the expanded or collapsed state per position, so a recycled row's ExpandableTextView
     * shows the state that belongs to its new position.
     */
    private final SparseBooleanArray mCollapsedStatus;
    String mobile;
    ProgressDialog pro;

    SharedPreferences userInfoPrefrnces;

    String[] mobileArray;
    public static class ViewHolder {
        public TextView tv_Notification_title, tv_Notification_description;
        LinearLayout ll_admin, relativeLayout;
        ImageView draweeView, img;
        TextView label, sub, approve, count, desc;
        ExpandableTextView expand_text_view;
        TextView expandable_text;
        TextView admin_name, admin_mobile, admin_email;
        TextView info;
        String type;
    }
    Activity activity;
    public DirList_Adapter(Context context, Activity activity, ArrayList<DirectoryModel> itemsArrayList) {

        // The layout id passed here is only handed to ArrayAdapter; getView inflates spinner_row
        // itself.
        super(context, R.layout.spinner_row, itemsArrayList);

        this.context = context;
        this.activity = activity;
        this.itemsArrayList = itemsArrayList;
        mCollapsedStatus = new SparseBooleanArray();

    }
    @Override
    public int getCount() {
        // Sized from the list given to the constructor, so the row count follows that list's
        // current size.
        return itemsArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Both preference files are re-read on every bind, so the status icons reflect the latest
        // stored id list.
        userInfoPrefrnces = context.getSharedPreferences("mobile", Context.MODE_PRIVATE);
        myPrefs = context.getSharedPreferences(APP_LIST_SHAREDPREF, Context.MODE_PRIVATE);
        ViewHolder holder = null;
        mobile = ((Activity) context).getIntent().getStringExtra("mobile");
        // The number comes from the "mobile" preference, with the literal text "null" as the
        // fallback when none is stored; this value is the second parameter of LoadAsyncTask.
        mobile = userInfoPrefrnces.getString("mobile", "null");
        try {
            UIDValues = myPrefs.getString(UID_VALUE, "");
            // Splitting on '#' turns "12#40" into ["12", "40"], which the membership checks below
            // compare against each row's id.
            List_uid_Array = UIDValues.split("#");
            for (int i = 0; i < List_uid_Array.length; i++) {

                // do nothing
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        pro = new ProgressDialog(context);
        try {

            // Views are inflated and looked up only when there is no recycled row; otherwise the
            // holder saved in the tag is reused, which avoids repeated findViewById calls.
            if (convertView == null) {
                getItemViewType(position);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.spinner_row, null);
                holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.name);
                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                holder.count = (TextView) convertView.findViewById(R.id.count);
                holder.sub = (TextView) convertView.findViewById(R.id.id);
                holder.approve = (TextView) convertView.findViewById(R.id.approve);
                holder.draweeView = (ImageView) convertView.findViewById(R.id.image);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.relativeLayout = (LinearLayout) convertView.findViewById(R.id.main_layout);
                holder.ll_admin = (LinearLayout) convertView.findViewById(R.id.ll_admin);
                holder.admin_name = (TextView) convertView.findViewById(R.id.admin_name);
                holder.admin_email = (TextView) convertView.findViewById(R.id.admin_email);
                holder.admin_mobile = (TextView) convertView.findViewById(R.id.admin_mobile);

                holder.info = (TextView) convertView.findViewById(R.id.info);

                holder.expand_text_view = (ExpandableTextView) convertView.findViewById(R.id.expand_text_view);
                holder.expandable_text = (TextView) convertView.findViewById(R.id.expandable_text);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.label.setText(itemsArrayList.get(position).getName());
            holder.desc.setText(itemsArrayList.get(position).getDesc());
            holder.count.setText(itemsArrayList.get(position).getCount());
            holder.type = itemsArrayList.get(position).getType();

            /*---------- Admin Info ---------*/

            holder.admin_email.setText(itemsArrayList.get(position).getAdmin_email());
            holder.admin_mobile.setText(itemsArrayList.get(position).getAdmin_mobile());
            holder.admin_name.setText(itemsArrayList.get(position).getAdmin_name());

            // The admin text is built as HTML with a bold heading and one line each for name,
            // mobile and email; passing mCollapsedStatus and position lets the widget restore this
            // row's expansion state.
            holder.expand_text_view.setText(Html.fromHtml("<b>Admin Detail:</b><br>" +
                    itemsArrayList.get(position).getAdmin_name() + "<br>" +
                    itemsArrayList.get(position).getAdmin_mobile() + "<br>" +
                    itemsArrayList.get(position).getAdmin_email()), mCollapsedStatus, position);
            // Makes any links inside the admin text respond to taps.
            holder.expandable_text.setMovementMethod(LinkMovementMethod.getInstance());

            // Spaces in the image address are replaced with %20, so "a b.png" becomes "a%20b.png";
            // the placeholder shows while loading, and fit() scales the image to the view's size.
            Picasso.with(getContext()).load(itemsArrayList.get(position).getImage().replace(" ","%20"))
                    .placeholder(R.drawable.be_konnected).fit().into(holder.draweeView);

            holder.sub.setText(itemsArrayList.get(position).getId());

            holder.approve.setText(itemsArrayList.get(position).getApprove());
            // id and Approve are instance fields overwritten on every bind, so they hold the
            // values of the most recently bound row, not of any particular row.
            id = holder.sub.getText().toString();
            Approve = holder.approve.getText().toString();

            // A final copy of the holder is needed so the anonymous listener below can capture it.
            final ViewHolder finalHolder = holder;
            holder.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches the admin panel between VISIBLE and GONE; a panel in the INVISIBLE
                    // state is left unchanged.
                    if (finalHolder.ll_admin.getVisibility() == View.VISIBLE) {
                        finalHolder.ll_admin.setVisibility(View.GONE);

                    } else if (finalHolder.ll_admin.getVisibility() == View.GONE) {
                        finalHolder.ll_admin.setVisibility(View.VISIBLE);
                    }
                }


            });
            // Listeners are set again on each bind, so a recycled view always acts on the position
            // it currently shows.
            holder.admin_mobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is read from the list when the view is clicked, using the
                    // position captured at bind time.
                    String mno = itemsArrayList.get(position).getAdmin_mobile();
                    Utility.requestCallPermission(activity, mno);
                }
            });

            holder.admin_email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String email_ = itemsArrayList.get(position).getAdmin_email();


                    Intent Email = new Intent(Intent.ACTION_SEND);
                    Email.setData(Uri.parse("mailto:"));
                    Email.setType("text/plain");
                    // The address is passed as a one-element array in EXTRA_EMAIL, and the chooser
                    // lets the user pick which client sends it.
                    Email.putExtra(Intent.EXTRA_EMAIL, new String[]{email_});
                    context.startActivity(Intent.createChooser(Email, "Choose an Email client :"));
                }
            });

            // Icon precedence: an id already in the stored list shows "done" whatever the type;
            // otherwise type "2" shows "req", "3" shows "pending", and any other type shows
            // "download". For example, with "12#40" stored, a row with id 40 and type "3" still
            // shows "done".
            if (Arrays.asList(List_uid_Array).contains(itemsArrayList.get(position).getId())) {
                holder.img.setImageResource(R.drawable.done);
            } else if (holder.type.equals("2")) {
                holder.img.setImageResource(R.drawable.req);
            } else if (holder.type.equals("3")) {
                holder.img.setImageResource(R.drawable.pending);
            } else {
                holder.img.setImageResource(R.drawable.download);
            }



            final ViewHolder finalHolder1 = holder;
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same precedence as the icon: a stored id wins over a pending type, and type
                    // "2" rows, like all others, fall through to the load branch.
                    if (Arrays.asList(List_uid_Array).contains(itemsArrayList.get(position).getId())) {

                        Toast.makeText(getContext(), "Directory is already present.", Toast.LENGTH_SHORT).show();
                    }  else if (finalHolder1.type.equals("3")) {

                        Toast.makeText(getContext(), "Request Pending For Approval", Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog has no title, cannot be dismissed by the user and has a
                        // transparent window background; it is kept in the public field and also
                        // passed to LoadAsyncTask.
                        dialog = new Dialog(getContext());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.loading_dialog2);
                        dialog.setCancelable(false);
                        Window window = dialog.getWindow();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        WindowManager.LayoutParams wlp = window.getAttributes();
                        window.setAttributes(wlp);
                        dialog.show();
                        // The clicked view's context is cast to Activity, so the row must be shown
                        // inside an Activity.
                        LoadAsyncTask load = new LoadAsyncTask((Activity) v.getContext(), dialog, false, null, null);
                        String dirId = itemsArrayList.get(position).getId();

                        // The tapped row's id and approval are copied into the static fields
                        // before the task starts.
                        id_ = itemsArrayList.get(position).getId();
                        approved = itemsArrayList.get(position).getApprove();
                        // The task receives the directory id and the stored mobile number as its
                        // two parameters.
                        load.execute(dirId, mobile);
                    }
                }
            });


        } catch (Exception e) {
            // Any failure while binding is only printed, so the row may be returned partly filled.
            e.printStackTrace();
        }

        return convertView;
    }

}
