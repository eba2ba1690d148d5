/*
 * Looks up the directory's name and logo by the position of dir_id in three parallel '#'-joined
 * lists, then reads the members' records from a preferences file named after that name. The rows
 * list and the others list are built together, so row n (n ≥ 1) is others[n - 1] and row 0 is the
 * group. The user's own record is copied into the default preferences before any tap, and a tap
 * only reads the extras it needs and starts the chat.
 */
package com.norrerio.publicconnect.chat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.norrerio.publicconnect.AppConstants;
import com.norrerio.publicconnect.R;
import com.norrerio.publicconnect.StringTokenizer;

import java.util.ArrayList;
import java.util.Arrays;

// The chat home of a directory: its group chat, then each other member of it. Both callers send dir_id;
// the rest comes from the directory's records, and a tap opens ChatActivity with the extras it reads.
public class ChatScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_screen);

        final String dir_id = getIntent().getStringExtra("dir_id");
        SharedPreferences applist = getSharedPreferences("applist", MODE_PRIVATE);
        // The limit -1 keeps trailing empty entries, so the three lists keep the same positions.
        // Example: uidval "#101#102" and listnames "#A#B" give ["", "101", "102"] and ["", "A",
        // "B"]; dir_id 102 is at index 2, so the name is B.
        String[] uids = applist.getString("uidval", "").split("#", -1);
        String[] names = applist.getString("listnames", "").split("#", -1);
        String[] thumbs = applist.getString("APP_THUMB", "").split("#", -1);
        int index = Arrays.asList(uids).indexOf(dir_id);
        // An id that is not found (-1), or is found at position 0, gives an empty name and logo;
        // the length checks cover lists shorter than uidval.
        final String dir_name = index > 0 && index < names.length ? names[index] : "";
        final String dir_logo = index > 0 && index < thumbs.length ? thumbs[index] : "";

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        ((TextView) findViewById(R.id.title_name)).setText(dir_name + " Chat");

        ArrayList<String> rows = new ArrayList<>();
        final ArrayList<String[]> others = new ArrayList<>();
        rows.add("Group Chat");
        // The records file is named after the directory's name, so an empty name reads "_records".
        final SharedPreferences records = getSharedPreferences(dir_name + "_records", MODE_PRIVATE);
        String[] mids = new StringTokenizer(records.getString("midval", ""), "#").toArray();
        // Starts at 1 because mids[0] is the user's own record. A record with fewer than two
        // fields is left out of both lists at once, which keeps them aligned.
        for (int i = 1; i < mids.length; i++) {
            String[] record = records.getString("record" + mids[i], "").split("#", -1);
            if (record.length > 1) {
                rows.add(record[1]);
                others.add(record);
            }
        }
        // the user's own record comes first; the chat reads it as record<dir_id>
        if (mids.length > 0) {
            // commit writes synchronously, so the record is in place before any tap can start
            // ChatActivity.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString(AppConstants.PREF_RECORD + dir_id, records.getString("record" + mids[0], "")).commit();
        }
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent chat = new Intent(ChatScreen.this, ChatActivity.class);
                chat.putExtra("dir_id", dir_id);
                // Read at tap time from the fixed key record0, for the group chat and a single
                // chat alike.
                chat.putExtra("RecordLabel", records.getString("record0", ""));
                if (position == 0) {
                    chat.putExtra("type", "group");
                    chat.putExtra("otheruserid", "0");
                    chat.putExtra("name", dir_name);
                    chat.putExtra("user_img", dir_logo);
                    chat.putExtra("enduser_batch", "Group Chat");
                    chat.putExtra("enduser_branch", "");
                } else {
                    // as a contact's chat button sends them, with its default detail columns
                    String[] record = others.get(position - 1);
                    chat.putExtra("type", "single");
                    chat.putExtra("otheruserid", record[0]);
                    chat.putExtra("name", record[1]);
                    // The photo is the record's second-to-last field; in a two-field record that
                    // is index 0, its id.
                    chat.putExtra("user_img", "http://media.example/user_photo_upload/" + dir_id + "/" + record[record.length - 2]);
                    // Batch and branch are fields 4 and 5 when the record has them, and empty
                    // otherwise.
                    chat.putExtra("enduser_batch", record.length > 4 ? record[4] : "");
                    chat.putExtra("enduser_branch", record.length > 5 ? record[5] : "");
                }
                startActivity(chat);
            }
        });
    }
}
