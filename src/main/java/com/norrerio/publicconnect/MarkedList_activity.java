/*
 * Shows a list of member names passed in by the starting intent, lets the user tick rows one by
 * one or all at once, and opens the SMS app addressed to the ticked members' phone numbers.
 * onCreate reads the parallel Names, Phoneno and images lists, wraps each name in a Member for
 * Mark_List_Adapter, and wires up the select-all box and the SMS footer. The select-all box drives
 * markAll, which reaches each row's checkbox through getViewByPosition. The SMS handler then reads
 * either the whole phone list or each Member's isSelected flag.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class MarkedList_activity extends Activity implements AdapterView.OnItemClickListener {

    final Context context = this;
    ArrayAdapter<Member> adapter;
    ArrayList<String> Member_names = new ArrayList<>();
    ArrayList<String>array_phoneno=new ArrayList<>();
    ArrayList<String>images=new ArrayList<>();
    ListView myListView;
    boolean visible = false;

    String UID="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView below, because Android
        // rejects window features requested after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mark_list_layout);

        Intent intent=getIntent();
        Member_names = intent.getStringArrayListExtra("Names");
        array_phoneno=intent.getStringArrayListExtra("Phoneno");
        // Member_names must already be assigned here, because getMember builds its list from it.
        // This logs the name count next to the size of a freshly built Member list.
        Log.w("Member_names", Member_names.size() +" - "+getMember().size());
        images=intent.getStringArrayListExtra("images");

        myListView = (ListView) findViewById(R.id.myMarkedList);
        myListView.setCacheColorHint(Color.TRANSPARENT);
        myListView.setOnItemClickListener(this);
        UID=intent.getStringExtra("UID");




        // getMember creates new Member objects on each call, so these adapter items are not the
        // ones built for the log line. Row order follows Names, and phone numbers are later looked
        // up by the same index.
        adapter  = new Mark_List_Adapter(this, getMember(),images);
        myListView.setAdapter(adapter);
        final CheckBox MarkAllCheckBox = (CheckBox) findViewById(R.id.selAll_Check);
        //CheckBox (of any listview tab) called on when clicked
        MarkAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                markAll(isChecked);
                adapter.notifyDataSetChanged();
            }
        });
        //SMS
        final ImageView smsground_btn = (ImageView) findViewById(R.id.groupsmsfooter);
        smsground_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selmember = "";
                // With select-all ticked, every phone number is used, including numbers whose rows
                // were unticked afterwards.
                if(MarkAllCheckBox.isChecked())
                {
                    for (int i = 0; i <array_phoneno.size(); i++) {
                        Log.w("phone no", array_phoneno.get(i).trim());
                        // Each number is trimmed and followed by a comma, so "98 " and "76" give
                        // "98,76," with a trailing comma.
                        selmember += array_phoneno.get(i).trim() + ",";

                    }

                }
                else {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        Member member = adapter.getItem(i);
                        // The Member in row i selects phone number i, so Names and Phoneno must be
                        // in the same order, and Phoneno must be at least as long as the adapter.
                        if (member.isSelected())
                            selmember += array_phoneno.get(i).trim() + ",";
                    }
                }

            String smsgroup = "smsto:" + selmember;
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(smsgroup));
            intent.putExtra("compose_mode", true );
            startActivity(intent);
        }
    });


    }

    private void markAll(Boolean isChecked) {
        // Sets CheckBox01 in every row to the given state. The caller calls notifyDataSetChanged
        // afterwards so the rows redraw.
        for (int i=0; i<myListView.getCount(); i++) {
            View v1 = getViewByPosition(i, myListView);
            CheckBox cb1 = (CheckBox) v1.findViewById(R.id.CheckBox01);
            cb1.setChecked(isChecked);
        }
    }


    /**
     * A visible row is returned as the ListView's live child. A row outside the visible window is
     * built afresh by the adapter with no recycled view. Example: first visible 5 and 4 children
     * gives last 8, so position 7 maps to child index 2, while position 9 is built by the adapter.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }


    List<Member> getMember() {
        List<Member> Member = new ArrayList<>();
        // Wraps each name, in order, in a new Member. An empty Names list gives an empty list.
        for (int i=0;i<Member_names.size();i++)
        {
            Member.add(get(Member_names.get(i)));
        }
        return Member;
    }

    private Member get(String s) {
        return new Member(s);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
        // Tapping anywhere on a row flips that row's checkbox, the same control that markAll sets.
        CheckBox cb = (CheckBox) item.findViewById(R.id.CheckBox01);
        cb.toggle();
    }

}
