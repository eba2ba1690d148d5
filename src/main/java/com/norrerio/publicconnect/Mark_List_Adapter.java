/*
 * Renders each Member as a checkbox row with a photo, storing the tick state on the Member object
 * itself so it survives row recycling and can be read back from the list later. Photos are matched
 * by position, so the images list must be in the same order as the members and at least as long.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

// The members to mark for a group message: a box with each one's name, and their photo.
public class Mark_List_Adapter extends ArrayAdapter<Member> {

    private Activity activity;
    private ArrayList<String> images;

    public Mark_List_Adapter(Activity a, List<Member> members, ArrayList<String> images) {
        super(a, R.layout.mark_list_row, members);
        activity = a;
        this.images = images;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.mark_list_row, parent, false);
        final Member member = getItem(position);
        CheckBox box = (CheckBox) row.findViewById(R.id.CheckBox01);
        // Cleared before setChecked so that restoring a recycled row does not flip the previous
        // row's member.
        box.setOnCheckedChangeListener(null);
        box.setText(member.getName());
        box.setChecked(member.isSelected());
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Writes straight to the shared Member, so the caller sees the mark without asking
                // the adapter.
                member.setSelected(checked);
            }
        });
        Utility.initializeImageLoader(activity).displayImage(images.get(position), (ImageView) row.findViewById(R.id.iv_contact),
                Utility.displayImageOption());
        return row;
    }
}
