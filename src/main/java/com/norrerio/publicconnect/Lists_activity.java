/*
 * Builds the list of joined directories each time the screen resumes, from parallel "#"-separated
 * strings in the applist preferences. Index 0 is an empty leading slot, and directory i lives at
 * index i. Member counts come from each directory's own "<name>_records" preferences, and chat
 * counts from the default preferences keyed by uid. Tapping a row opens mainlist_activity with
 * that directory's entries from the same lists, so every list must stay aligned by position.
 */
package com.norrerio.publicconnect;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;

// The joined directories, from the "#"-joined applist lists that the directory loaders append to.
public class Lists_activity extends AppCompatActivity {

    private SharedPreferences applist;
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lists_activity);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        ((TextView) findViewById(R.id.title_name)).setText("My Directories");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading in onResume rather than onCreate means directories joined or removed on other
        // screens show up on return.
        applist = getSharedPreferences("applist", MODE_PRIVATE);
        // a directory whose access the sync found blocked goes from the device
        if (applist.getInt("remove_directory", -1) >= 0) {
            // The removal happens before the lists are read below, so the removed directory is
            // already gone from them.
            Utility.deletebook(applist.getInt("remove_directory", -1), this, false);
            applist.edit().remove("remove_directory").commit();
        }
        // The -1 limit keeps trailing empty entries in their slots. Example: "#Alpha#Beta" splits
        // to ["", "Alpha", "Beta"], giving count 2, while an empty string gives [""] and count 0.
        String[] names = applist.getString("listnames", "").split("#", -1);
        String[] uids = applist.getString("uidval", "").split("#", -1);
        count = names.length - 1;

        SharedPreferences counters = PreferenceManager.getDefaultSharedPreferences(this);
        ArrayList<String> members = new ArrayList<>();
        ArrayList<String> chats = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            // Member count is the number of "#"-separated ids in the directory's midval.
            // StringTokenizer skips empty tokens, so a leading "#" adds nothing.
            members.add(String.valueOf(new StringTokenizer(getSharedPreferences(names[i] + "_records", MODE_PRIVATE).getString("midval", ""), "#").countTokens()));
            // A directory with no stored counter shows 0.
            chats.add(String.valueOf(counters.getInt(AppConstants.PREF_TOTAL_COUNT + uids[i], 0)));
        }

        ListView listView = (ListView) findViewById(R.id.list);
        // uids is copied from index 1 so its positions line up with the list() results, which also
        // start at directory 1.
        listView.setAdapter(new ListAdapter(this, list("listnames"), list("APP_THUMB"), list("DESCRIPTION"), members,
                list("subdir"), list("subdir_url"), list("subdir_id"), list("admin"), list("admin_id"), list("offer"),
                list("Moderator"), chats, Arrays.copyOfRange(uids, 1, uids.length)));
        findViewById(R.id.empty).setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        // The listener indexes this array with position + 1 because it still holds the leading
        // empty slot.
        final String[] uid = uids;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // a directory's contacts, with its entries of the lists the loaders write
                Intent contacts = new Intent(Lists_activity.this, mainlist_activity.class);
                // Each list() call rereads and splits the preference, so the values are those
                // current at tap time.
                contacts.putExtra("APP_Name", list("listnames").get(position));
                contacts.putExtra("APP_Category", list("APP_CATEGORY").get(position));
                contacts.putExtra("UID", uid[position + 1]);
                contacts.putExtra("pin", list("PIN").get(position));
                contacts.putExtra("Position", position);
                contacts.putExtra("subcheck", list("subdir").get(position));
                contacts.putExtra("suburl", list("subdir_url").get(position));
                contacts.putExtra("subid", list("subdir_id").get(position));
                contacts.putExtra("admin", list("admin").get(position));
                contacts.putExtra("moderator", list("Moderator").get(position));
                contacts.putExtra("adminid", list("admin_id").get(position));
                contacts.putExtra("offer", list("offer").get(position));
                startActivity(contacts);
            }
        });
    }

    // One entry a directory; a list that a loader did not write for some directory reads "" there.
    private ArrayList<String> list(String key) {
        String[] items = applist.getString(key, "").split("#", -1);
        ArrayList<String> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            // Guards a list shorter than listnames: with count 2 and a stored "#A", items is ["",
            // "A"], so directory 2 gets "".
            list.add(i < items.length ? items[i] : "");
        }
        return list;
    }
}
