package com.norrerio.publicconnect.chat;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.norrerio.publicconnect.R;
import com.norrerio.publicconnect.StringTokenizer;

import java.util.ArrayList;
import java.util.Arrays;

// The chat home of a directory: its group chat, then each other member of it.
public class ChatScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_screen);

        String dir_id = getIntent().getStringExtra("dir_id");
        SharedPreferences applist = getSharedPreferences("applist", MODE_PRIVATE);
        String[] uids = applist.getString("uidval", "").split("#", -1);
        String[] names = applist.getString("listnames", "").split("#", -1);
        int index = Arrays.asList(uids).indexOf(dir_id);
        String dir_name = index > 0 && index < names.length ? names[index] : "";

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        ((TextView) findViewById(R.id.title_name)).setText(dir_name + " Chat");

        ArrayList<String> rows = new ArrayList<>();
        rows.add("Group Chat");
        SharedPreferences records = getSharedPreferences(dir_name + "_records", MODE_PRIVATE);
        String[] mids = new StringTokenizer(records.getString("midval", ""), "#").toArray();
        for (int i = 1; i < mids.length; i++) {
            String[] record = records.getString("record" + mids[i], "").split("#");
            if (record.length > 1) {
                rows.add(record[1]);
            }
        }
        ((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
