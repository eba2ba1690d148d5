/*
 * Builds a referral form for one of the user's directories and posts it to the server. Directory
 * names and ids are read as "#"-delimited lists from the "applist" preferences. Choosing a
 * directory in the spinner calls getDirectoryLabel, which reads that directory's field list and
 * MID from its own preferences file and inflates one input per field. The submit handler walks
 * those inputs in the same order, checks the required fields, packs everything into a JSON object
 * and hands it to callWebservice, whose reply either shows the server's error text or closes the
 * screen. Submit relies on a selection having run getDirectoryLabel first, since that fills
 * mRecordDetails and MID_Value.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.norrerio.publicconnect.retrofit.RestClient;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReferAFriendActivity extends Activity {

    /**
     * Shared by onCreate and the submit handler; the directory names and their matching ids live
     * under separate keys of this one file.
     */
    private SharedPreferences myPrefs;
    private final String APP_LIST_SHAREDPREF = "applist";
    /**
     * Keys into the preferences: APP_NAMES and UID_VALUE are read from "applist", while MID_VALUE
     * and E_RECORD+"0" are read from the per-directory "<name>_records" file.
     */
    private final String APP_NAMES = "listnames", UID_VALUE = "uidval", MID_VALUE = "midval",E_RECORD = "record";
    private Spinner mDirectorySpinner;
    private LinearLayout mMainLayout;
    /**
     * Field names of the selected directory; index 0 and the last four entries are not shown as
     * inputs, so input k of mMainLayout holds the value for entry k+1.
     */
    private String[] mRecordDetails;
    private String MID_Value;
    /**
     * Intent extras used only to prefill the name, mobile and email inputs; may be null when the
     * screen is opened without extras.
     */
    private Bundle bundle;
    /**
     * The choices offered by the blood group picker, in the order they are listed.
     */
    private String[] bloodgrp_list= {"A+","A-","B+","B-","AB+","AB-","O+","O-"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refer_friend);

        mDirectorySpinner = (Spinner)findViewById(R.id.directorySpinner);
        mMainLayout = (LinearLayout)findViewById(R.id.mainLayout);
        bundle= getIntent().getExtras();
        myPrefs = getSharedPreferences(APP_LIST_SHAREDPREF, Context.MODE_PRIVATE);
        // The empty default yields an empty spinner when no directory names were stored.
        String list_values = myPrefs.getString(APP_NAMES, "");

        String[] list_array = new StringTokenizer(list_values,"#").toArray();

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                this, R.layout.spinner_item, list_array);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        // Each selection rebuilds the form through getDirectoryLabel, replacing the inputs of the
        // previous directory.
        mDirectorySpinner.setAdapter(spinnerArrayAdapter);
        mDirectorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                getDirectoryLabel(mDirectorySpinner.getItemAtPosition(i).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Button submit_btn =  this.findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject send_req = new JSONObject();
                String validation_msg = "";

                try {

                    String UID_list = myPrefs.getString(UID_VALUE, "");
                    // The id list is indexed by the spinner position, so the "uidval" tokens must
                    // be stored in the same order as the "listnames" tokens; position 2 in the
                    // spinner sends the third id.
                    String[] uidarray_list = new StringTokenizer(UID_list,"#").toArray();
                    if (mDirectorySpinner.getSelectedItemPosition() < 0)
                        validation_msg = "Please select a directory";
                    else
                        send_req.put("UID", uidarray_list[mDirectorySpinner.getSelectedItemPosition()]);

                    // MID_Value was set by getDirectoryLabel for the directory chosen last.
                    send_req.put("MID", MID_Value);

                    // j runs one ahead of i because the inputs were created starting at
                    // mRecordDetails[1]: child 0 is checked against mRecordDetails[1], child 1
                    // against mRecordDetails[2], and so on.
                    for(int i = 0,j=1; i < mMainLayout.getChildCount(); i++,j++) {
                       EditText value_dir = mMainLayout.getChildAt(i).findViewById(R.id.record_detail);
                       String entered_value = value_dir.getText().toString();

                        // Only fields named exactly name, mobile or email are required; the first
                        // empty one stops the loop and its field name goes into the message, e.g.
                        // "Please enter the mobile".
                        if((mRecordDetails[j].equals("name") || mRecordDetails[j].equals("mobile")
                                    || mRecordDetails[j].equals("email")) && entered_value.equals("")) {

                            validation_msg = "Please enter the "+mRecordDetails[j];
                            break;
                        }

                        // Each value is keyed by its field name, so the JSON carries UID, MID and
                        // one entry per shown input.
                        send_req.put(mRecordDetails[j],entered_value);
                    }

                    // Any non-empty message, from the spinner check or a required field, blocks
                    // the request.
                    if (!validation_msg.equals("")) {
                        Toast.makeText(ReferAFriendActivity.this, validation_msg, Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        if (Utility.isConnectingToInternet(ReferAFriendActivity.this)) {
                            // The JSON goes out as a string; the server's reply is handled in
                            // callWebservice's callback.
                            callWebservice(send_req.toString());
                        }
                        else
                        {
                            Toast.makeText(ReferAFriendActivity.this, "Please connect to the internet.", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the referral and reports the outcome. A progress dialog stays up until either callback
     * dismisses it. On success the reply body is searched for four known server messages (invalid
     * mobile, invalid email, mobile already in the directory, email already in the directory). A
     * match is shown as-is and the screen stays open so the user can correct the input. Any other
     * body counts as success, which shows a confirmation and finishes the activity.
     */
    private void callWebservice(String obj) {
        final Dialog dialog = Utility.showProgressMessage(ReferAFriendActivity.this, "Please wait");
        try {
            new RestClient().getApiService().referFriend(obj, new Callback<String>() {
                @Override
                public void success(String s, Response response) {
                    dialog.dismiss();
                    Log.w("Success",s);

                    if (s.contains("Invalid mobile number.")) {
                        Toast.makeText(ReferAFriendActivity.this,s, Toast.LENGTH_SHORT).show();
                    }
                    else if(s.contains("Invalid Email id."))
                    {
                        Toast.makeText(ReferAFriendActivity.this,s, Toast.LENGTH_SHORT).show();
                    }
                    else if(s.contains("Mobile number already exists in Directory."))
                    {
                        Toast.makeText(ReferAFriendActivity.this,s, Toast.LENGTH_SHORT).show();
                    }
                    else if(s.contains("Email Id already exists in Directory."))
                    {
                        Toast.makeText(ReferAFriendActivity.this,s, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(ReferAFriendActivity.this,"Your request has been successfully sent.", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    dialog.dismiss();
                    // Network and HTTP errors land here; the user gets a generic retry message and
                    // the error text goes only to the log.
                    Toast.makeText(ReferAFriendActivity.this, "Request Failed. Please try again.", Toast.LENGTH_LONG).show();
                    Log.w("Failure",""+error.getMessage());
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the input list for the directory named label_value. It reads the "#"-delimited
     * field names under "record0" and the MID under "midval" from the "<label>_records"
     * preferences, keeps the first MID token, then inflates one EditText per field from index 1 up
     * to length-5. For example, 10 stored names give inputs for entries 1 to 5. Each input gets
     * its field name as hint, plus extra behaviour by field name: numeric keys, a blood group
     * picker, a date picker, or text prefilled from the intent.
     */
    public void getDirectoryLabel(String label_value) {
        // Clears the inputs of the previously chosen directory, including anything already typed.
        mMainLayout.removeAllViews();

        SharedPreferences newPrefs = getSharedPreferences(label_value+"_records", Context.MODE_PRIVATE);
        String temp_get_record = newPrefs.getString(E_RECORD+"0", "");
        mRecordDetails = new StringTokenizer(temp_get_record,"#").toArray();

        String mid_idval = newPrefs.getString(MID_VALUE, "");
        String[] mid_array = new StringTokenizer(mid_idval,"#").toArray();
        // Only the first token is used as the MID sent with the request.
        MID_Value = mid_array[0];

        for(int i =1;i<mRecordDetails.length-4;i++) {
            LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            final EditText edtView = (EditText) inflater.inflate(R.layout.edit_text_background, null);
            // Full width and a fixed height of 100 pixels, with margins on every side but the
            // right.
            final LinearLayout.LayoutParams params = new
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,100);
            params.setMargins(10, 10, 0, 10);
            edtView.setLayoutParams(params);
            edtView.setHint(mRecordDetails[i]);

            // This is a substring match, so names such as "alt_mobile" or "telephone_office" also
            // get the numeric keyboard.
            if(mRecordDetails[i].indexOf("mobile") >=0 || mRecordDetails[i].indexOf("telephone") >=0){
                edtView.setInputType(InputType.TYPE_CLASS_NUMBER);
            }

            final ArrayAdapter<String> spinner_bloodgrp = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, bloodgrp_list);

            // Turning off focus and using TYPE_NULL keeps the keyboard from opening; a tap shows
            // the list dialog instead and writes the picked group as the field text.
            if(mRecordDetails[i].indexOf("blood_group") >=0 || mRecordDetails[i].indexOf("blood-group") >=0){
                edtView.setFocusable(false);
                edtView.setInputType(InputType.TYPE_NULL);
                edtView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ReferAFriendActivity.this);
                        builder.setTitle("Select Blood Group");
                        builder.setAdapter(spinner_bloodgrp, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {

                                edtView.setText(bloodgrp_list[item].toString());
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
            }

            // Each field gets its own calendar, so reopening a date picker starts at the date last
            // chosen for that field, or at the current date the first time.
            final Calendar myCalendar = Calendar.getInstance();

            // The picker's month is zero-based, as is Calendar.MONTH, so it is stored unchanged;
            // the "MM" pattern prints it one-based. Locale.US keeps the digits and separators
            // fixed whatever the device locale.
            final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    String myFormat = "yyyy-MM-dd";
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                    edtView.setText(sdf.format(myCalendar.getTime()));
                }

            };

            // Matches any name containing "date" or "dob"; the field is not focusable, so taps
            // open the picker rather than a keyboard.
            if(mRecordDetails[i].indexOf("date") >=0 || mRecordDetails[i].indexOf("dob") >=0){
                edtView.setFocusable(false);
                edtView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new DatePickerDialog(ReferAFriendActivity.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });
            }

            // Unlike the substring checks above, prefilling uses exact names, the same three that
            // the submit handler requires.
            if(mRecordDetails[i].equals("name"))
            {
                if(bundle!=null)
                {
                    edtView.setText(bundle.getString("name",""));
                }
            }
            else if(mRecordDetails[i].equals("mobile"))
            {
                if(bundle!=null)
                {
                    // Whitespace is removed from the passed number, so "12 34 56" becomes
                    // "123456".
                    edtView.setText((bundle.getString("number","")).replaceAll("\\s+",""));
                }
            }
            else if(mRecordDetails[i].equals("email"))
            {
                if(bundle!=null)
                {
                    edtView.setText(bundle.getString("email",""));
                }
            }

            // Adding in loop order keeps child k paired with mRecordDetails[k+1], which the submit
            // loop relies on.
            mMainLayout.addView(edtView);
        }
    }
}
