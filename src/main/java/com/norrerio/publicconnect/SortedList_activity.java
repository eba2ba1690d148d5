/*
 * Shows one contact list's records grouped by a chosen column, with a record count per group. The
 * user can switch the grouping column, filter the groups, message a whole group or open one group.
 * The records, and the header naming their columns, come from a SharedPreferences file named after
 * the list, and the columns offered for grouping come from a second file; onCreate and select both
 * rebuild the same two group lists from these files. unique_groupby_value is the displayed,
 * alphabetically sorted list that the list adapter, swipe handlers and search filter work on,
 * while unique_groupby_value_sorting keeps every group so a search can narrow the list and later
 * restore it. Swiping a group offers SMS to all its numbers or email to all its addresses, tapping
 * it opens SortedContact_activity, and the footer tabs set up in onResume open other sections.
 */
package com.norrerio.publicconnect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.norrerio.publicconnect.NearBy.AllShopDetails;
import com.norrerio.publicconnect.NearBy.NearBy;
import com.norrerio.publicconnect.NearBy.Near_by_Map;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements AdapterView.OnItemClickListener so the activity itself handles taps on a group row
 * until select replaces that listener with its own.
 */
public class SortedList_activity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Key in the records file whose value lists all record ids separated by '#'; each id n points
     * to the key "record"+n.
     */
    private final String MID_VALUE="midval";
    private String List_Name;
    Toolbar mToolbar;
    private String APP_Category,UID,PIN;
    private int mListPosition;
    /**
     * Index of the highlighted option in the horizontal strip of grouping columns; 100 means none,
     * and onCreate uses 100 when the extra is absent.
     */
    int textposition;
    String subdir_check,subdir_id,subdir_url,admin,moderator,offer,admin_id;
    ImageView img_home,img_off,img_near,img_shop,img_forum;
    LinearLayout ll,ll_footer;
    TextView title;
    TextView home,offers,nearby,shop,forum;
    LinearLayout ll_home,ll_near,ll_offer,ll_forum,ll_shop;
    RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Groups currently shown, each a name plus its record count as a string; it is handed to the
     * list adapter, and the swipe handlers and the search filter read and rewrite it.
     */
    private ArrayList<GroupBy_Bean> unique_groupby_value=new ArrayList<>();
    /**
     * Replaced each time the groups are rebuilt; the search filter notifies whichever adapter is
     * stored here at that moment.
     */
    private SortOptions_LstAdapter listAdapter=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sortedlist_layout);

        mToolbar =  findViewById(R.id.action_bar);
        // Assign the toolbar to be the new action bar
        setSupportActionBar(mToolbar);
        // Only the custom view is shown, so the title_name text set below acts as the screen
        // title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_action);


        final Intent intent = getIntent();
        // Get app name
        List_Name = intent.getStringExtra("APP_Name");
        // 100 is the default meaning no option is preselected; select checks for the same value.
        textposition=intent.getIntExtra("textposition",100);
        // Sellist holds the grouping column name given to the list adapter; a tap on the strip
        // overwrites it before regrouping.
        Sellist=getIntent().getStringExtra("SELECT_SORT");
        // UID, PIN and the admin and moderator extras read here are only forwarded to the screens
        // opened from this one.
        UID=getIntent().getStringExtra("UID");
        APP_Category=intent.getStringExtra("APP_Category");

        mListPosition=intent.getIntExtra("Position",0);
        subdir_check=intent.getStringExtra("subcheck");
        offer=intent.getStringExtra("offer");
        subdir_url=intent.getStringExtra("suburl");
        subdir_id=intent.getStringExtra("subid");
        admin=intent.getStringExtra("admin");
        moderator=intent.getStringExtra("moderator");
        admin_id=intent.getStringExtra("adminid");
        PIN=intent.getStringExtra("pin");
        AID=intent.getStringExtra("aid");
        mobile=intent.getStringExtra("mobile");
        usertype=intent.getStringExtra("user_type");
        MID=intent.getStringExtra("mid");
        sb_id=intent.getStringExtra("sb_id");

        myListView = (SwipeMenuListView) findViewById(R.id.myListSortView);
        NoMatchFound = (TextView) findViewById(R.id.nomatchfound);
        title=(TextView)findViewById(R.id.title_name);
        title.setText(List_Name);
        ll=findViewById(R.id.ll);

        ll.setVisibility(View.VISIBLE);
        recyclerView=(RecyclerView)findViewById(R.id.recycler_view);
        offers=findViewById(R.id.textoffers);
        nearby=findViewById(R.id.textnearby);
        shop=findViewById(R.id.textshop);

        // Per-list records file: key "record0" holds the header with the column names, and each
        // other "record"+id key holds one record; fields in both are separated by '#'.
        String NAME_SHARED_PREF=List_Name+"_records";
        String KEY_RECORD="record";
        SharedPreferences mSharedPref = getSharedPreferences(NAME_SHARED_PREF,MODE_PRIVATE);
        // read the header record
        String jString = mSharedPref.getString(KEY_RECORD+0, "");
        // The header's fields are searched below for the grouping column's lowercased name to get
        // its column index.
        StringTokenizer stringTokenizer = new StringTokenizer(jString, "#");
        String[] temp = stringTokenizer.toArray();

        home=findViewById(R.id.txt_home);
        forum=findViewById(R.id.textforum);
        ll_footer=findViewById(R.id.ll_footer);

        img_home=findViewById(R.id.img_home);
        img_off=findViewById(R.id.img_off);
        img_near=findViewById(R.id.img_near);
        img_shop=findViewById(R.id.img_shop);
        img_forum=findViewById(R.id.img_forum);

        ll_home=findViewById(R.id.ll_home);
        ll_near=findViewById(R.id.ll_nearby);
        ll_offer=findViewById(R.id.ll_offer);
        ll_shop=findViewById(R.id.ll_shops);
        ll_forum=findViewById(R.id.ll_forum);

        // '#' is stripped before comparing, and only exactly "No" or "NO" hides the footer; any
        // other value shows it. The offer extra must be present, because replace is called on it
        // directly.
        offer=offer.replace("#","");
        if(offer.equals("No")|| offer.equals("NO")){
            ll_footer.setVisibility(View.GONE);
        }else{
            ll_footer.setVisibility(View.VISIBLE);
        }
        Context context = getApplicationContext();
        // Horizontal so the grouping options form a single scrollable strip.
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // Tapping a grouping option regroups the records in place by that column through select,
        // rather than starting a new screen.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(SortedList_activity.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                TextView optname = (TextView) view.findViewById(R.id.titleTextView);
                // Marks the tapped label blue; select then installs a fresh strip adapter with the
                // tapped position toggled.
                optname.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
                // Sellist takes the tapped label before select runs, so the new list adapter
                // receives the new column name.
                Sellist = optname.getText().toString();
                final Intent intent = new Intent(SortedList_activity.this, SortedList_activity.class);
                // Pass app name
                intent.putExtra("APP_Name", List_Name);
                // Pass selected sort
                intent.putExtra("SELECT_SORT", Sellist);
                intent.putExtra("UID", UID);
                intent.putExtra("pin",PIN);
                // Pass app Category
                intent.putExtra("APP_Category", APP_Category);
                // Pass list Position
                intent.putExtra("Position", mListPosition);
                intent.putExtra("subcheck",subdir_check);
                intent.putExtra("suburl",subdir_url);
                intent.putExtra("subid",subdir_id);

                intent.putExtra("admin",admin);
                intent.putExtra("moderator",moderator);
                intent.putExtra("offer",offer);
                intent.putExtra("adminid",admin_id);
                intent.putExtra("textposition",position);
                try {
                    // The position is passed on so select can highlight and scroll to the tapped
                    // option; any exception from select, for example for a column missing from the
                    // header, is printed instead of ending the activity.
                    select(Sellist,position);
                }catch (Exception e){e.printStackTrace();}

            }
        }));
        // Sort file that stores under "sortname" the names of the columns the user can group by,
        // separated by '#', in strip order.
        final  String SORTING_SHARED_PREF=List_Name+"_sorting";
        final  String E_SORT_NAME="sortname";
        ArrayList<String> mSortOptions = new ArrayList<String>();
        // Get sort options from SP
        SharedPreferences mSharedPref_Sort = getSharedPreferences(SORTING_SHARED_PREF, MODE_PRIVATE);
        final  String DEFAULT = "";
        String savedString = mSharedPref_Sort.getString(E_SORT_NAME, DEFAULT);
        StringTokenizer stringTokenizer_1 = new StringTokenizer(savedString, "#");
        sort_options = stringTokenizer_1.toArray();
        for (int i = 0; i < sort_options.length; i++) {
            mSortOptions.add(sort_options[i]);
        }
        GroupByOption updateAdapter=new GroupByOption(SortedList_activity.this, mSortOptions);
        // The strip adapter is asked to toggle, and the layout manager to scroll to, the option
        // that was chosen when this screen was started, if there was one.
        if(textposition!=100){
            updateAdapter.toggleSelection(textposition);
            mLayoutManager.scrollToPosition(textposition);

        }
        recyclerView.setAdapter(updateAdapter);

        try {
            ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(temp));
            // Column index of the grouping field: the SELECT_SORT extra is lowercased and looked
            // up among the header fields, so header names are expected in lowercase. A name
            // missing from the header gives -1, and the first record lookup below then throws; the
            // catch at the end of this block absorbs it and the group list gets no adapter.
            int index = arrayList.indexOf(getIntent().getStringExtra("SELECT_SORT").toLowerCase());


            // Maps each normalized field value (trimmed, lowercased) to the number of records
            // carrying it, so values that differ only in case or in surrounding spaces form one
            // group. Example: "North", " north" and "South" give north=2 and south=1.
            HashMap<String,Integer> hashmap=new HashMap<String, Integer>();


            // All record ids; for example "3#7#9" leads to the keys record3, record7 and record9.
            String mJsonString = mSharedPref.getString(MID_VALUE, "");
            String[] tempi = new StringTokenizer(mJsonString, "#").toArray();
            for (int i = 0; i < tempi.length; i++) {
                // read each record from SP
                String record_1 = mSharedPref.getString("record" + tempi[i], "");
                String[] temp_1 = new StringTokenizer(record_1, "#").toArray();

                // A record key that is missing reads as "", which is expected to yield no fields,
                // so it is skipped; a record with fewer than index+1 fields throws instead.
                if(temp_1.length>0) {
                    if(!hashmap.containsKey(temp_1[index].trim().toLowerCase())) {
                        hashmap.put(temp_1[index].trim().toLowerCase(),1);
                    }else{
                        int count= hashmap.get(temp_1[index].trim().toLowerCase());
                        hashmap.put(temp_1[index].trim().toLowerCase(),++count);
                    }
                }
            }
            for (Map.Entry m:hashmap.entrySet())
            {
                // The count becomes a string, so 2 becomes "2"; each group is added to both lists
                // as a separate bean.
                unique_groupby_value.add(new GroupBy_Bean((String)m.getKey(), m.getValue() + ""));
                // Master copy used by the search filter; it is never sorted, so it keeps the
                // HashMap's iteration order.
                unique_groupby_value_sorting.add(new GroupBy_Bean((String)m.getKey(), m.getValue() + ""));
            }
            // Sort elements alphabetically
            Collections.sort(unique_groupby_value);
            // Sellist is the column name the adapter receives; listAdapter is stored in the field
            // so the search filter can notify it.
            listAdapter = new SortOptions_LstAdapter(SortedList_activity.this, unique_groupby_value, List_Name, Sellist);
            // Transparent cache color hint
            myListView.setCacheColorHint(Color.TRANSPARENT);
            // Set the adapter
            myListView.setOnItemClickListener(SortedList_activity.this);
            myListView.setAdapter(listAdapter);
            // creator defines the two swipe buttons, and their order fixes the index values
            // handled in the switch below.
            myListView.setMenuCreator(creator);
            myListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    switch (index) {
                        case 0:
                            // The group name is already trimmed and lowercased, so each record's
                            // field is normalized the same way before it is compared.
                            String userValue = unique_groupby_value.get(position).getName();
                            // SELECT_SORT is read from the intent at swipe time, so this handler
                            // always works on the column the screen was started with.
                            String selectSort = getIntent().getStringExtra("SELECT_SORT");

                            String NAME_SHARED_PREF = List_Name + "_records";
                            String KEY_RECORD = "record";

                            SharedPreferences mSharedPref = getSharedPreferences(NAME_SHARED_PREF, MODE_PRIVATE);
                            // read the header record
                            String jString = mSharedPref.getString(KEY_RECORD + 0, "");
                            StringTokenizer stringTokenizer = new StringTokenizer(jString, "#");
                            String[] temp = stringTokenizer.toArray();


                            ArrayList<String> selectSortlist = new ArrayList<>(Arrays.asList(temp));
                            int selectSortIndex = selectSortlist.indexOf(selectSort.toLowerCase());

                            String mJsonString = mSharedPref.getString(MID_VALUE, "");
                            String[] temp_1 = new StringTokenizer(mJsonString, "#").toArray();

                            String number = "";

                            for (int i_mid = 0; i_mid < temp_1.length; i_mid++) {
                                String mJsonString_1 = mSharedPref.getString("record" + temp_1[i_mid], "");
                                String[] mDisplayArray = new StringTokenizer(mJsonString_1, "#").toArray();
                                // The length check needs both the grouping field and field 2, the
                                // number used for SMS, to exist; Math.max takes whichever index is
                                // larger. Example: grouping index 4 needs at least 5 fields, while
                                // index 1 needs at least 3.
                                if (mDisplayArray.length > Math.max(selectSortIndex, 2) && userValue.equals(mDisplayArray[selectSortIndex].trim().toLowerCase())) {
                                    // Numbers are joined with a trailing comma; records with 555
                                    // and 777 give "555,777,", and the smsto URI carries all of
                                    // them as recipients.
                                    number = number + mDisplayArray[2] + ",";
                                }

                            }
                            // When no matching record has a number the string stays empty, so a
                            // toast is shown instead of opening a message with no recipient.
                            if(number.isEmpty()){
                                Toast.makeText(getApplicationContext(),"No valid contact found in this group.",Toast.LENGTH_LONG).show();
                            }else{
                                String uri = "smsto:" + number;
                                // ACTION_SENDTO with an smsto URI lets an SMS app open a new
                                // message addressed to these numbers.
                                Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse(uri));
                                smsIntent.putExtra("compose_mode", true);
                                startActivity(smsIntent);
                            }
                            break;
                        case 1:
                            userValue = unique_groupby_value.get(position).getName();
                            selectSort = getIntent().getStringExtra("SELECT_SORT");

                            NAME_SHARED_PREF = List_Name + "_records";
                            KEY_RECORD = "record";

                            mSharedPref = getSharedPreferences(NAME_SHARED_PREF, MODE_PRIVATE);
                            // read the header record
                            jString = mSharedPref.getString(KEY_RECORD + 0, "");
                            stringTokenizer = new StringTokenizer(jString, "#");
                            temp = stringTokenizer.toArray();


                            selectSortlist = new ArrayList<>(Arrays.asList(temp));
                            selectSortIndex = selectSortlist.indexOf(selectSort.toLowerCase());

                            mJsonString = mSharedPref.getString(MID_VALUE, "");
                            temp_1 = new StringTokenizer(mJsonString, "#").toArray();

                            ArrayList<String> emailList=new ArrayList<>();
                            for (int i_mid = 0; i_mid < temp_1.length; i_mid++) {
                                String mJsonString_1 = mSharedPref.getString("record" + temp_1[i_mid], "");
                                String[] mDisplayArray = new StringTokenizer(mJsonString_1, "#").toArray();
                                // The same check as in the SMS case, except that field 3, the
                                // email address, must exist.
                                if (mDisplayArray.length > Math.max(selectSortIndex, 3) && userValue.equals(mDisplayArray[selectSortIndex].trim().toLowerCase())) {
                                    emailList.add(mDisplayArray[3]);
                                }

                            }
                            // EXTRA_EMAIL takes a String array, so the list is converted before it
                            // is sent.
                            String[] emailArray = emailList.toArray(new String[emailList.size()]);
                            if(emailList.isEmpty()){
                                Toast.makeText(getApplicationContext(),"No valid email found in this group.",Toast.LENGTH_LONG).show();
                            }else{
                                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                                emailIntent.setData(Uri.parse("mailto:"));
                                // On Android, setType clears data set earlier, so the intent ends
                                // up typed text/plain with the addresses carried only in
                                // EXTRA_EMAIL.
                                emailIntent.setType("text/plain");
                                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailArray);
                                startActivity(emailIntent);
                            }
                            break;

                    }
                    // false : close the menu; true : not close the menu
                    return false;
                }
            });


        } catch (Exception e) {
            // Any failure while building the groups, such as an unknown column or a short record,
            // is only printed; the strip still works, so the user can pick another column.
            e.printStackTrace();
        }
    }
    /**
     * Regroups the records by column Select_Sort, highlights strip option i (100 for none), and
     * rewires the list, its tap handler and its swipe menu to that column. It repeats onCreate's
     * reading and counting but has no try/catch of its own, so an unknown column or a short record
     * throws to the caller.
     */
    public void select(String Select_Sort,int i){
         // Both lists are cleared first so that the new grouping does not append to the groups of
         // the previous column.
         unique_groupby_value.clear();
         unique_groupby_value_sorting.clear();
        ArrayList<String> mSortOptions = new ArrayList<String>();
        final String NAME_SHARED_PREF = List_Name + "_records";
        final String KEY_RECORD = "record";
        SharedPreferences mSharedPref = getSharedPreferences(NAME_SHARED_PREF, MODE_PRIVATE);
        // read the header record
        String jString = mSharedPref.getString(KEY_RECORD + 0, "");
        StringTokenizer stringTokenizer = new StringTokenizer(jString, "#");
        String[] temp = stringTokenizer.toArray();
        final String SORTING_SHARED_PREF = List_Name + "_sorting";
        final String E_SORT_NAME = "sortname";

        SharedPreferences mSharedPref_Sort = getSharedPreferences(SORTING_SHARED_PREF, MODE_PRIVATE);
        final String DEFAULT = "";
        String savedString = mSharedPref_Sort.getString(E_SORT_NAME, DEFAULT);
        StringTokenizer stringTokenizer_1 = new StringTokenizer(savedString, "#");
        sort_options = stringTokenizer_1.toArray();
        for (int j = 0; j < sort_options.length; j++) {
            mSortOptions.add(sort_options[j]);
        }

        // A fresh strip adapter is built so that only option i is toggled; setting it and
        // notifying it redraws the strip.
        GroupByOption updateAdapter=new GroupByOption(SortedList_activity.this, mSortOptions);
        if(i!=100) {

            updateAdapter.toggleSelection(i);
            mLayoutManager.scrollToPosition(i);

        }


        recyclerView.setAdapter(updateAdapter);
        updateAdapter.notifyDataSetChanged();


            ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(temp));
            // The same column lookup as in onCreate, using the parameter instead of the intent
            // extra.
            int index = arrayList.indexOf(Select_Sort.toLowerCase());


            HashMap<String,Integer> hashmap=new HashMap<String, Integer>();


            String mJsonString = mSharedPref.getString(MID_VALUE, "");
            String[] tempi = new StringTokenizer(mJsonString, "#").toArray();
            for (int i_1 = 0; i_1 < tempi.length; i_1++) {
                // read each record from SP
                String record_1 = mSharedPref.getString("record" + tempi[i_1], "");
                String[] temp_1 = new StringTokenizer(record_1, "#").toArray();

                if(temp_1.length>0) {
                    if(!hashmap.containsKey(temp_1[index].trim().toLowerCase())) {
                        hashmap.put(temp_1[index].trim().toLowerCase(),1);
                    }else{
                        int count= hashmap.get(temp_1[index].trim().toLowerCase());
                        hashmap.put(temp_1[index].trim().toLowerCase(),++count);
                    }
                }
            }
            for (Map.Entry m:hashmap.entrySet())
            {
                unique_groupby_value.add(new GroupBy_Bean((String)m.getKey(), m.getValue() + ""));
                unique_groupby_value_sorting.add(new GroupBy_Bean((String)m.getKey(), m.getValue() + ""));
            }
            // Sort elements alphabetically
            Collections.sort(unique_groupby_value);
            // Sellist matches Select_Sort when this is called from the strip; the field is updated
            // so later searches notify this new adapter.
            listAdapter = new SortOptions_LstAdapter(SortedList_activity.this, unique_groupby_value, List_Name, Sellist);
            // Transparent cache color hint
            myListView.setCacheColorHint(Color.TRANSPARENT);
        // Set the adapter
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Replaces the activity's own item listener, so a tapped group is opened with group_by
            // set to the column chosen here rather than the one from the intent; it also forwards
            // aid, mobile, user_type, mid and sb_id.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The group name is read back from the row's text, then trimmed and lowercased to
                // match the normalized group keys.
                TextView mTxtEntityName = (TextView) view.findViewById(R.id.sort_option);
                String selectedValue = mTxtEntityName.getText().toString();
                Intent mIntent = new Intent(SortedList_activity.this, SortedContact_activity.class);

                mIntent.putExtra("APP_Name", List_Name);
                mIntent.putExtra("SELECT_SORT", selectedValue.trim().toLowerCase());
                mIntent.putExtra("UID", UID);
                mIntent.putExtra("pin",PIN);
                mIntent.putExtra("offer",offer);

                mIntent.putExtra("group_by", Select_Sort);
                mIntent.putExtra("APP_Category", APP_Category);
                // Pass list Position
                mIntent.putExtra("Position", mListPosition);
                mIntent.putExtra("subcheck",subdir_check);
                mIntent.putExtra("suburl",subdir_url);
                mIntent.putExtra("subid",subdir_id);
                mIntent.putExtra("admin",admin);
                mIntent.putExtra("moderator",moderator);
                mIntent.putExtra("adminid",admin_id);
                mIntent.putExtra("aid", AID);
                mIntent.putExtra("mobile", mobile);
                mIntent.putExtra("user_type", usertype);
                mIntent.putExtra("mid", MID);
                mIntent.putExtra("sb_id",sb_id);

                startActivity(mIntent);

            }
        });


            myListView.setAdapter(listAdapter);
            myListView.setMenuCreator(creator);
            myListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    switch (index) {
                        case 0:
                            String userValue = unique_groupby_value.get(position).getName();
                            // Uses the column passed to select, captured by this listener, instead
                            // of the intent's value.
                            String selectSort = Select_Sort;

                            String NAME_SHARED_PREF = List_Name + "_records";
                            String KEY_RECORD = "record";

                            SharedPreferences mSharedPref = getSharedPreferences(NAME_SHARED_PREF, MODE_PRIVATE);
                            // read the header record
                            String jString = mSharedPref.getString(KEY_RECORD + 0, "");
                            StringTokenizer stringTokenizer = new StringTokenizer(jString, "#");
                            String[] temp = stringTokenizer.toArray();
                            ArrayList<String> selectSortlist = new ArrayList<>(Arrays.asList(temp));
                            int selectSortIndex = selectSortlist.indexOf(selectSort.toLowerCase());

                            String mJsonString = mSharedPref.getString(MID_VALUE, "");
                            String[] temp_1 = new StringTokenizer(mJsonString, "#").toArray();

                            String number = "";


                            for (int i_mid = 0; i_mid < temp_1.length; i_mid++) {
                                String mJsonString_1 = mSharedPref.getString("record" + temp_1[i_mid], "");
                                String[] mDisplayArray = new StringTokenizer(mJsonString_1, "#").toArray();
                                // The same matching as in onCreate's handler: field 2 of each
                                // record in the group is collected and joined with commas.
                                if (mDisplayArray.length > Math.max(selectSortIndex, 2) && userValue.equals(mDisplayArray[selectSortIndex].trim().toLowerCase())) {
                                    number = number + mDisplayArray[2] + ",";
                                }

                            }

                            if(number.isEmpty()){
                                Toast.makeText(getApplicationContext(),"No valid contact found in this group.",Toast.LENGTH_LONG).show();
                            }else{
                                String uri = "smsto:" + number;
                                Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse(uri));
                                smsIntent.putExtra("compose_mode", true);
                                startActivity(smsIntent);
                            }

                            break;
                        case 1:
                            userValue = unique_groupby_value.get(position).getName();
                            selectSort = Select_Sort;

                            NAME_SHARED_PREF = List_Name + "_records";
                            KEY_RECORD = "record";

                            mSharedPref = getSharedPreferences(NAME_SHARED_PREF, MODE_PRIVATE);
                            // read the header record
                            jString = mSharedPref.getString(KEY_RECORD + 0, "");
                            stringTokenizer = new StringTokenizer(jString, "#");
                            temp = stringTokenizer.toArray();


                            selectSortlist = new ArrayList<>(Arrays.asList(temp));
                            selectSortIndex = selectSortlist.indexOf(selectSort.toLowerCase());

                            mJsonString = mSharedPref.getString(MID_VALUE, "");
                            temp_1 = new StringTokenizer(mJsonString, "#").toArray();

                            ArrayList<String> emailList=new ArrayList<>();
                            for (int i_mid = 0; i_mid < temp_1.length; i_mid++) {
                                String mJsonString_1 = mSharedPref.getString("record" + temp_1[i_mid], "");
                                String[] mDisplayArray = new StringTokenizer(mJsonString_1, "#").toArray();
                                // Field 3 of each record in the group is collected for the email
                                // recipients, with the same length guard.
                                if (mDisplayArray.length > Math.max(selectSortIndex, 3) && userValue.equals(mDisplayArray[selectSortIndex].trim().toLowerCase())) {
                                    emailList.add(mDisplayArray[3]);
                                }

                            }
                            String[] emailArray = emailList.toArray(new String[emailList.size()]);
                            if(emailList.isEmpty()){
                                Toast.makeText(getApplicationContext(),"No valid email found in this group.",Toast.LENGTH_LONG).show();
                            }else{
                                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                                emailIntent.setData(Uri.parse("mailto:"));
                                emailIntent.setType("text/plain");
                                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailArray);
                                startActivity(emailIntent);
                            }

                            break;
                    }
                    // false : close the menu; true : not close the menu
                    return false;
                }
            });

    }


    /**
     * Each time the screen becomes visible again, all four footer tabs except forum are drawn
     * unselected and their click listeners are set again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        img_home.setImageResource(R.drawable.notification_lined);
        home.setTextColor(getResources().getColor(R.color.black));

        offers.setTextColor(getResources().getColor(R.color.black));
        img_off.setImageResource(R.drawable.offer_outlined);

        shop.setTextColor(getResources().getColor(R.color.black));
        img_shop.setImageResource(R.drawable.store_outlined);

        nearby.setTextColor(getResources().getColor(R.color.black));
        img_near.setImageResource(R.drawable.map);
        ll_offer.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                // Highlights the offers tab, then opens NearBy with the user's identifiers and
                // "from" set to "dir".
                offers.setTextColor(getResources().getColor(R.color.blue_txt));
                img_off.setImageResource(R.drawable.offer);
                Intent intent;
                intent=new Intent(SortedList_activity.this, NearBy.class);
                intent.putExtra("from","dir");
                intent.putExtra("uid",UID);
                intent.putExtra("pin",PIN);
                intent.putExtra("mid", MID);
                intent.putExtra("mobile", mobile);
                intent.putExtra("admin",admin);
                intent.putExtra("user_type",usertype);
                intent.putExtra("aid", AID);
                intent.putExtra("moderator",moderator);
                intent.putExtra("sb_id",sb_id);

                startActivity(intent);
                // Sets the shared Constants.Update flag to "true" once NearBy has been started.
                Constants.Update="true";
                img_home.setImageResource(R.drawable.notification_lined);
                home.setTextColor(getResources().getColor(R.color.black));

                shop.setTextColor(getResources().getColor(R.color.black));
                img_shop.setImageResource(R.drawable.store_outlined);

                nearby.setTextColor(getResources().getColor(R.color.black));
                img_near.setImageResource(R.drawable.map);

            }
        });
        ll_home.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {

                // Highlights the home tab and opens Directory_Notification with the same
                // identifiers the other tabs pass.
                img_home.setImageResource(R.drawable.notification_filled);
                home.setTextColor(getResources().getColor(R.color.blue_txt));
                Intent intent;
                intent=new Intent(SortedList_activity.this, Directory_Notification.class);
                intent.putExtra("from","dir");
                intent.putExtra("uid",UID);
                intent.putExtra("pin",PIN);
                intent.putExtra("mid", MID);
                intent.putExtra("mobile", mobile);
                intent.putExtra("admin",admin);
                intent.putExtra("user_type",usertype);
                intent.putExtra("sb_id", sb_id);
                intent.putExtra("aid",AID);
                intent.putExtra("moderator",moderator);
                startActivity(intent);

                shop.setTextColor(getResources().getColor(R.color.black));
                img_shop.setImageResource(R.drawable.store_outlined);

                nearby.setTextColor(getResources().getColor(R.color.black));
                img_near.setImageResource(R.drawable.map);

                offers.setTextColor(getResources().getColor(R.color.black));
                img_off.setImageResource(R.drawable.offer_outlined);

            }
        });
        ll_near.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                Intent intent;
                // Only the uid is passed to the map screen, unlike the other tabs.
                intent=new Intent(SortedList_activity.this, Near_by_Map.class);
                intent.putExtra("uid",UID);
                startActivity(intent);
                nearby.setTextColor(getResources().getColor(R.color.blue_txt));
                img_near.setImageResource(R.drawable.map_filled);

                home.setTextColor(getResources().getColor(R.color.black));
                img_home.setImageResource(R.drawable.notification_lined);

                shop.setTextColor(getResources().getColor(R.color.black));
                img_shop.setImageResource(R.drawable.store_outlined);

                offers.setTextColor(getResources().getColor(R.color.black));
                img_off.setImageResource(R.drawable.offer_outlined);

            }
        });

        ll_shop.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                Intent intent;
                // Opens AllShopDetails with the user's identifiers, then highlights the shop tab
                // and resets the other three.
                intent=new Intent(SortedList_activity.this, AllShopDetails.class);
                intent.putExtra("from","dir");
                intent.putExtra("uid",UID);
                intent.putExtra("pin",PIN);
                intent.putExtra("mid", MID);
                intent.putExtra("mobile", mobile);
                intent.putExtra("admin",admin);
                intent.putExtra("user_type",usertype);
                intent.putExtra("sb_id",sb_id);
                intent.putExtra("aid", AID);
                intent.putExtra("moderator",moderator);
                startActivity(intent);

                shop.setTextColor(getResources().getColor(R.color.blue_txt));
                img_shop.setImageResource(R.drawable.store);

                home.setTextColor(getResources().getColor(R.color.black));
                img_home.setImageResource(R.drawable.notification_lined);

                nearby.setTextColor(getResources().getColor(R.color.black));
                img_near.setImageResource(R.drawable.map);

                offers.setTextColor(getResources().getColor(R.color.black));
                img_off.setImageResource(R.drawable.offer_outlined);
            }
        });
    }

    /**
     * Default handler for a tap on a group, active until select installs its own: it opens
     * SortedContact_activity for the tapped group, sending the group's normalized name as
     * SELECT_SORT and the intent's original column as group_by.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView mTxtEntityName = (TextView)view.findViewById(R.id.sort_option);
        // The group name comes from the row's sort_option text, then is trimmed and lowercased
        // when it is put in the intent.
        String Select_Sort = mTxtEntityName.getText().toString();
        Intent mIntent = new Intent(SortedList_activity.this, SortedContact_activity.class);

        mIntent.putExtra("APP_Name", List_Name);
        mIntent.putExtra("SELECT_SORT", Select_Sort.trim().toLowerCase());
        mIntent.putExtra("UID", UID);
        mIntent.putExtra("pin",PIN);
        mIntent.putExtra("offer",offer);

            mIntent.putExtra("group_by", getIntent().getStringExtra("SELECT_SORT"));
        mIntent.putExtra("APP_Category", APP_Category);
        // Pass list Position
        mIntent.putExtra("Position", mListPosition);
        mIntent.putExtra("subcheck",subdir_check);
        mIntent.putExtra("suburl",subdir_url);
        mIntent.putExtra("subid",subdir_id);
        mIntent.putExtra("admin",admin);
        mIntent.putExtra("moderator",moderator);
        mIntent.putExtra("adminid",admin_id);

        startActivity(mIntent);

    }
    private TextView NoMatchFound;
    /**
     * Unsorted master copy of every group for the current column; the search filter rebuilds the
     * displayed list from it.
     */
    private ArrayList<GroupBy_Bean> unique_groupby_value_sorting =new ArrayList<>();
    /**
     * Names of the grouping columns read from the sort file; onCreate and select both refill it.
     */
    public String[] sort_options;

    private SwipeMenuListView myListView;
    String Select_Sort,Sellist;
    String mobile,usertype,AID,MID,sb_id;
    private String mSelectColumnName;
    TextView txt_view;
    private final  String E_RECORD="record";
    String[] mobileArray;
    private final  String E_SORT_NAME="sortname";

    final Context context = this;
    /**
     * Builds the two buttons shown when a group row is swiped: the first, with the chat icon, is
     * index 0 and sends SMS, and the second, with the email icon, is index 1 and sends email. Each
     * is 256 wide, and reordering them changes which handler a button triggers.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
            // set item background
            openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                    0x3F, 0x25)));
            // set item width
            openItem.setWidth(256);
            // set a icon
            openItem.setIcon(R.drawable.ic_action_chat);
            // add to menu
            menu.addMenuItem(openItem);

            // create email item
            SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
            // set item background
            deleteItem.setBackground(new ColorDrawable(Color.DKGRAY));
            // set item width
            deleteItem.setWidth(256);
            // set a icon
            deleteItem.setIcon(R.drawable.ic_action_email);
            // add to menu
            menu.addMenuItem(deleteItem);
        }
    };
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The shared menu is inflated and every item except search is hidden.
        getMenuInflater().inflate(R.menu.search_menu_bar, menu);
        menu.findItem(R.id.sort).setVisible(false);
        menu.findItem(R.id.edit_profile).setVisible(false);
        menu.findItem(R.id.change_order).setVisible(false);
        menu.findItem(R.id.dir).setVisible(false);
        menu.findItem(R.id.bell).setVisible(false);
        menu.findItem(R.id.admin).setVisible(false);
        menu.findItem(R.id.user_map).setVisible(false);
        menu.findItem(R.id.refresh_diectory).setVisible(false);
        MenuItem menuItem_adminuser=menu.findItem(R.id.title_admin);
        MenuItem menuItem_admin_request=menu.findItem(R.id.new_req);
        MenuItem menuItem_admin=menu.findItem(R.id.user);
        MenuItem menuItem_reply=menu.findItem(R.id.publish);
        menuItem_adminuser.setVisible(false);
        menuItem_admin_request.setVisible(false);
        menuItem_admin.setVisible(false);
        menuItem_reply.setVisible(false);
        final MenuItem myActionMenuItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(myActionMenuItem);
        // The SearchView's inner button, text field and close button are looked up by their
        // appcompat ids so they can be colored white.
        ImageView searchButton = (ImageView) searchView.findViewById(R.id.search_button);
        EditText txtSearch= ((EditText)searchView.findViewById(R.id.search_src_text));
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        txtSearch.setTextColor(getResources().getColor(R.color.white));
        txtSearch.setHintTextColor(getResources().getColor(R.color.white));
        // setImageTintList needs API 21, so older devices keep the default icon tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            searchButton.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)) );
            closeButton.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)) );
        }
        // Filter the groups as the query changes.

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String query) {


                // On every change of the query, the displayed list is rebuilt from the master
                // copy: a group stays if its lowercased name contains the lowercased query
                // anywhere. An empty query matches every group and restores the full list, in the
                // master copy's order rather than sorted. Example: "or" keeps "north" and "lord".
                unique_groupby_value.clear();
                for(int i=0;i<unique_groupby_value_sorting.size();i++){
                    if (unique_groupby_value_sorting.get(i).getName().toLowerCase().indexOf(query.toLowerCase()) >=0) {
                        unique_groupby_value.add(unique_groupby_value_sorting.get(i));
                    }

                }
                // With no match, the list is hidden and the no-match text is shown; the adapter is
                // notified only when there is something to show.
                if(unique_groupby_value.size()==0 ){
                    NoMatchFound.setVisibility(View.VISIBLE);
                    myListView.setVisibility(View.GONE);

                }else{
                    listAdapter.notifyDataSetChanged();
                    NoMatchFound.setVisibility(View.GONE);
                    myListView.setVisibility(View.VISIBLE);
                }

                // Returning false lets the SearchView carry out its default handling as well.
                return false;
            }
            public boolean onQueryTextSubmit(String query) {
                return false;

            }

        });
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Returning true keeps the menu displayable after the base class has prepared it.
        return true;
    }


}
