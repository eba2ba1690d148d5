/*
 * Reads a directory's members from the preferences "<APP_Name>_records". There, record0 is the
 * '#'-separated row of labels, midval lists the member ids, and each record<id> is one member's
 * '#'-separated fields. It keeps the members whose grouped column matches, sorts them by name and
 * splits them into parallel lists for MainListAdapter. A tap hands the member's full record to
 * ViewContact_activity, and "mark" hands names, mobiles and photo URLs to MarkedList_activity.
 */
package com.norrerio.publicconnect;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

// The members of one group of a directory: those whose grouped field (group_by) has the chosen value
// (SELECT_SORT, lower-cased), by name. A member opens their contact; "mark" lists the group to mark for an SMS.
public class SortedContact_activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sorted_contact);
        final Intent in = getIntent();
        final String List_Name = in.getStringExtra("APP_Name");
        final String UID = in.getStringExtra("UID");
        String value = in.getStringExtra("SELECT_SORT");
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_action);
        ((TextView) findViewById(R.id.title_name)).setText(List_Name + ": " + value);

        final SharedPreferences rec = getSharedPreferences(List_Name + "_records", MODE_PRIVATE);
        final String label = rec.getString("record0", "");
        String[] labels = new StringTokenizer(label, "#").toArray();
        // The grouped column is the index of group_by's lower-cased label among the stored labels,
        // which are compared exactly as saved.
        int column = Arrays.asList(labels).indexOf(in.getStringExtra("group_by").toLowerCase());
        ArrayList<String> group = new ArrayList<>();
        // Each id names its record key; for example, id 17 is read from record17.
        for (String mid : new StringTokenizer(rec.getString("midval", ""), "#").toArray()) {
            String record = rec.getString("record" + mid, "");
            String[] fields = new StringTokenizer(record, "#").toArray();
            // The length check skips records too short to reach the column. The field is trimmed
            // and lower-cased but value is not, so only a lower-case SELECT_SORT can match.
            if (fields.length > column && fields[column].trim().toLowerCase().equals(value)) {
                group.add(record);
            }
        }
        // Sorts by field 1, the name, ignoring case; "bala" comes before "Chitra".
        Collections.sort(group, (a, b) -> a.split("#")[1].compareToIgnoreCase(b.split("#")[1]));

        // Parallel lists filled in sorted order, so index i in every list is the same member and
        // the same list row.
        final ArrayList<String> names = new ArrayList<>(), mobiles = new ArrayList<>(), emails = new ArrayList<>(),
                values = new ArrayList<>(), ids = new ArrayList<>(), photos = new ArrayList<>(), hides = new ArrayList<>(),
                images = new ArrayList<>();
        for (String record : group) {
            String[] fields = new StringTokenizer(record, "#").toArray();
            names.add(fields[1]);
            mobiles.add(fields[2]);
            // Shown as label then value, e.g. label "email" and field x give "email : x".
            emails.add(labels[3] + " : " + fields[3]);
            values.add(labels[column] + " : " + fields[column]);
            ids.add(fields[0]);
            // Counted from the end: the photo file is the second-last field and the hides value
            // the fourth-last, whatever the number of fields in between.
            photos.add(fields[fields.length - 2]);
            hides.add(fields[fields.length - 4]);
            // The photo URL joins the directory's UID with the photo file name; this list goes
            // only to the mark screen.
            images.add("http://directory-app.example/user_photo_upload/" + UID + "/" + fields[fields.length - 2]);
        }
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new MainListAdapter(this, names, mobiles, emails, values, ids, photos, label, hides));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent contact = new Intent(SortedContact_activity.this, ViewContact_activity.class);
                // The contact screen gets all of this screen's extras too; the putExtra calls
                // after it override From and from and add the record, labels and list name.
                contact.putExtras(in);
                contact.putExtra("From", "mainlist_activity");
                // ids follows the sorted order the adapter shows, so the tapped row's position
                // leads back to its member id and full record.
                contact.putExtra("RECORD", rec.getString("record" + ids.get(position), ""));
                contact.putExtra("LABEL", label);
                contact.putExtra("List_name", List_Name);
                contact.putExtra("from", "");
                startActivity(contact);
            }
        });
        findViewById(R.id.mark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mark = new Intent(SortedContact_activity.this, MarkedList_activity.class);
                // Names, mobiles and images share index order, so entry i of each is one member.
                mark.putStringArrayListExtra("Names", names);
                mark.putStringArrayListExtra("Phoneno", mobiles);
                mark.putStringArrayListExtra("images", images);
                mark.putExtra("UID", UID);
                startActivity(mark);
            }
        });
    }
}
