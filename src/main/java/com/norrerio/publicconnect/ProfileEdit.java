/*
 * Builds an editable profile form from a '#'-separated label list and a matching '#'-separated
 * record passed in the launching intent, adding a label row and a value row to one container for
 * each shown field. The last four record entries are handled apart from the form: the
 * fourth-from-last is the mobile hide flag, the third-from-last the PIN shown masked, the
 * second-from-last the photo key used to build the picture URL, and the last is copied back
 * unchanged. On update, the value rows are read back in order, joined behind MID with those tail
 * entries and posted by profile_update, and a success stores the new record in per-list
 * preferences and opens NewNotification. A photo returned from PhotoFilterActivity is sent by
 * PhotoUpload, whose returned image key replaces the old one in the next update.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileEdit extends Activity 
{
	/**
	 * HIDE is the hide flag read from the record and the value sent as mobile_hide; Hide starts
	 * equal to it and follows the mobile checkbox, so any difference between the two marks the
	 * form as changed.
	 */
	String HIDE, Hide, SHOW_PIN;
	/**
	 * Result builds up the outgoing record starting from MID; each failed or rejected attempt
	 * resets it to MID so the next attempt does not append to stale values.
	 */
	private String Result, UID, MID, PIN;
	
	EditText ed_pin;
    CheckBox checkBox;
	
	/**
	 * Opened in onCreate on the List_Name+"_records" file; setProfileupdateFlag writes through
	 * prefsEditor, so it only works after onCreate has run.
	 */
	private SharedPreferences prefs=null;
	private SharedPreferences.Editor prefsEditor=null;
	/**
	 * Loading dialog shown just before profile_update starts and dismissed in its onPostExecute.
	 */
	private Dialog dialog;
	/**
	 * Records are stored under this prefix plus MID, both after a photo upload and after a profile
	 * update.
	 */
	private final String E_RECORD="record";
	
	private String labels, record_details, List_Name="";
	/**
	 * labelNames and labelValues are index-aligned; the form skips index 0 and the last three
	 * label entries.
	 */
	private String[] labelNames, labelValues;
	
	/**
	 * Reassigned for each value row; only the row whose label is exactly "mobile" gets a listener
	 * on it.
	 */
	CheckBox cb;
	private String URLPIC="";
	private Bitmap bitmap;
	private ImageView imgv;
	
	Spinner edit_lang;
	/**
	 * Set by a successful PhotoUpload and decides which tail the update appends to Result.
	 */
	boolean isImageUpdated=false;
	ImageView web, changeimage;
	private String[] bloodgrp_list = new String[]{"A+", "A-", "B+", "B-", "AB+", "AB-", "O+", "O-"};
	/**
	 * Positions 1 and 2 map to saved "val" 0 and 1 in the language listener; position 0 is only a
	 * prompt and is ignored.
	 */
	private String lang_list[]={"Select Language","English","Hindi"};
	
	/**
	 * new_image_key is filled from the upload response and used both in the stored record and in
	 * the next update.
	 */
	String currentLang, new_image_key;
	Locale myLocale;
	/**
	 * Holds the locale applied in onCreate so that setLocale ignores a selection of the language
	 * already in use, including the selection made by setSpinText.
	 */
	String currentLanguage="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or the window call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		
		setContentView(R.layout.activity_profile_edit);
		
		ed_pin = (EditText) findViewById(R.id.pin);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		web=(ImageView)findViewById(R.id.web);
		changeimage=(ImageView)findViewById(R.id.changeimage);
		edit_lang = (Spinner) findViewById(R.id.edit_lang);
		
		Intent intent = getIntent();
		UID = intent.getStringExtra("uid");
		MID = intent.getStringExtra("MID");
		PIN = intent.getStringExtra("pin");
		record_details = intent.getStringExtra("MyRecord");
		labels=intent.getStringExtra("LABEL");
		List_Name=intent.getStringExtra("APP_Name");
		
		// Preference file is per list, e.g. List_Name "alumni" gives "alumni_records".
		prefs = getSharedPreferences(List_Name+"_records", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		
		StringTokenizer st = new StringTokenizer(labels,"#");
		labelNames=st.toArray();
		StringTokenizer st1 = new StringTokenizer(record_details,"#");
		labelValues=st1.toArray();
		
		// For a record "M#a#1#4321#pic#X" (length 6), HIDE is index 2 = "1" and SHOW_PIN is index
		// 3 = "4321"; a record with fewer than four entries throws here, leaving HIDE null and the
		// PIN field empty with no toggle.
		try {
			HIDE=labelValues[labelValues.length-4];
			Hide=HIDE;
			SHOW_PIN=labelValues[labelValues.length-3];
			
		ed_pin.setText(SHOW_PIN);
		// The PIN is read-only and starts masked by the password input type; the checkbox below
		// only switches between masked and plain display.
		ed_pin.setEnabled(false);
		
		ed_pin.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		checkBox.setTextColor(getResources().getColor(R.color.black));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {

				if (!isChecked) {
					ed_pin.setTransformationMethod(PasswordTransformationMethod.getInstance()); } else {
					ed_pin.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); }
			}
		});

		} catch (Exception e) { e.printStackTrace(); }

		
		// Must run before the field loop, which builds the ward picker adapter from worldlist.
		warddata();
		
		edit_lang.setFocusable(false);
		final ArrayAdapter spinner_lang = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lang_list);
		spinner_lang.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		edit_lang.setAdapter(spinner_lang);

		final SharedPreferences.Editor editor = getSharedPreferences("lang", Context.MODE_PRIVATE).edit();
		// Saved "val" 0 selects English and 1 Hindi; any other value leaves currentLanguage empty
		// and no spinner item preselected.
		final int value = getApplicationContext().getSharedPreferences("lang", MODE_PRIVATE).getInt("val", 0);

		if (value == 0) { myLocale = new Locale("en_US"); Utility.myLang(getApplicationContext(), myLocale); setSpinText(edit_lang, "English"); currentLanguage="en_US"; } 
		else if(value == 1){ myLocale = new Locale("hi", "hi"); Utility.myLang(getApplicationContext(), myLocale); setSpinText(edit_lang, "Hindi"); currentLanguage="hi"; }
		
		edit_lang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// Each branch calls setLocale before saving the choice; the relaunch it starts is
				// asynchronous, so the commit still runs in this instance.
				switch (position) {
				case 0:
					break;
				case 1:
					setLocale("en_US");
					editor.putString("lang", "en"); editor.putInt("val", 0); editor.commit();
					break;
				case 2:
					setLocale("hi"); editor.putString("lang", "hi"); editor.putInt("val", 1); editor.commit();
					break;
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) { /*Do nothing*/ }
		});

		web.setOnClickListener(new View.OnClickListener() {        
			public void onClick(View v) {
				
				Intent intent;
				try {
				// A UID equal to this fixed value opens a different page; if no app can open the
				// link, the click does nothing.
				if(UID.equals("152")) { intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://profile-portal.example/partner/")); startActivity(intent); } 
				else { intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://profile-portal.example/user_login.php")); startActivity(intent); }
				} catch (ActivityNotFoundException anf) {
										
				}
			} });
		
		final LinearLayout RL = (LinearLayout) findViewById(R.id.mainData);
		
		boolean show_skip_button=false;
		
		// Runs from index 1 up to length-4, e.g. 10 labels give fields 1 to 6; labels containing
		// "mobile_hide" in any case get no rows.
		for(int i=1;i<labelNames.length-3;i++)
		{
			if (labelNames[i].toLowerCase().indexOf("mobile_hide")>=0) {
				continue;
			}
			LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			TextView view = (TextView)inflater.inflate(R.layout.label, null);
			// Mandatory fields are shown with a capitalised first letter and an asterisk; an empty
			// or "NA" value among them sets show_skip_button, which hides the skip button below.
			if(labelNames[i].equals("name")||labelNames[i].equals("mobile")|| labelNames[i].equals("address")|| labelNames[i].equals("batch")|| labelNames[i].equals("branch")|| labelNames[i].equals("res_address")|| labelNames[i].equals("country")|| labelNames[i].equals("working_at")|| labelNames[i].equals("designation")|| labelNames[i].equals("work_city")) {
				view.setText(labelNames[i] + "*");
	            String label = labelNames[i].substring(0, 1).toUpperCase() + labelNames[i].substring(1);
	            view.setText(label+"*");
	            if(labelValues[i].equals("")||labelValues[i].equals("NA")) { show_skip_button=true; }
			} else {
	        	view.setText(labelNames[i]);
				view.setText(labelNames[i].substring(0, 1).toUpperCase() + labelNames[i].substring(1));
			}
	        
			RL.addView(view);
			inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.value, null);
			final EditText edtview = (EditText) layout.findViewById(R.id.TxtValue);
			cb = (CheckBox) layout.findViewById(R.id.chk);
			
			// Mobile and telephone fields take digits only; the mobile checkbox stays hidden, and
			// setChecked runs before its listener is attached, so it does not change Hide.
			if(labelNames[i].indexOf("mobile")>=0 || labelNames[i].indexOf("telephone")>=0){
				edtview.setInputType(InputType.TYPE_CLASS_NUMBER);
				try {
					if(labelNames[i].equals("mobile")){
						cb.setVisibility(View.GONE);
						if(HIDE.equals("1")) { cb.setChecked(true); }
						cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	                            if (isChecked){ Hide="1"; } else { Hide="0"; }
	                        } });
					}
				} catch (Exception e) { e.printStackTrace(); }
			}
			
			// Any label containing "mobile" is shown but cannot be edited, so its original value
			// is what the update reads back.
			if(labelNames[i].indexOf("mobile")>=0){
				edtview.setEnabled(false);
			}
			
			final ArrayAdapter spinner_bloodgrp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, bloodgrp_list);
			// Blood group is chosen from a dialog: the field takes no focus and TYPE_NULL stops
			// the keyboard, so the list is the only way to change it.
			if(labelNames[i].indexOf("blood_group")>=0 || labelNames[i].indexOf("blood-group")>=0) {
				edtview.setFocusable(false);
				edtview.setInputType(InputType.TYPE_NULL);
				edtview.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    		        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileEdit.this);
	    		        builder.setTitle("Select Blood Group");
	    		        builder.setAdapter(spinner_bloodgrp, new DialogInterface.OnClickListener(){
	    		            public void onClick(DialogInterface dialog, int which) {
	    		                edtview.setText(bloodgrp_list[which].toString());
	    		                dialog.dismiss();
	    		            }
	    		        });
	    		        
	    		        AlertDialog alert = builder.create();
	    		        alert.show();
	    			}	}    	);
			}
			
			// Each row has its own calendar, so the picker reopens at that row's last chosen date,
			// or today before any choice.
			final Calendar myCalendar = Calendar.getInstance();
			final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

		        @Override
		        public void onDateSet(DatePicker view, int year, int monthOfYear,	int dayOfMonth) {
		            myCalendar.set(Calendar.YEAR, year);
		            myCalendar.set(Calendar.MONTH, monthOfYear);
		            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		            
		            String myFormat = "yyyy-MM-dd";
		            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
		            edtview.setText(sdf.format(myCalendar.getTime())); }   };
		            
		    if(labelNames[i].indexOf("date")>=0 || labelNames[i].indexOf("dob")>=0) {
    			edtview.setFocusable(false);
    			edtview.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View arg0) {
	    				new DatePickerDialog(ProfileEdit.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
	    		    }   });   
			}
		    		    
		    // Adding the label row before the value row keeps children in pairs, which the update
		    // loop depends on.
		    edtview.setText(labelValues[i]);
			RL.addView(layout);
			
			// Index 0 of worldlist is the "Select Ward" prompt, so picking it writes that prompt
			// text into the field.
			final ArrayAdapter wardAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, worldlist);
			if(labelNames[i].indexOf("ward")>=0)
			{
				edtview.setFocusable(false);
				edtview.setInputType(InputType.TYPE_NULL);
				edtview.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    		        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileEdit.this);
	    		        builder.setTitle("Select Ward");
	    		        builder.setAdapter(wardAdapter, new DialogInterface.OnClickListener(){
	    		            public void onClick(DialogInterface dialog, int which) {
	    		                edtview.setText(worldlist.get(which));
	    		                dialog.dismiss();
	    		            }
	    		        });
	    		        
	    		        AlertDialog alert = builder.create();
	    		        alert.show();
	    			}
	    		});
			}
		}
		
		String from_where = getIntent().getStringExtra("From");
		Button skip_profile = (Button) findViewById(R.id.skip_profile);
		skip_profile.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) { setProfileupdateFlag(); }  });
		
		// Opened from "mainlist_activity" the skip button is hidden; otherwise it shows only when
		// every mandatory field had a value.
		if(from_where.equals("mainlist_activity")){ skip_profile.setVisibility(View.GONE); }
		else { if(!show_skip_button) skip_profile.setVisibility(View.VISIBLE); else skip_profile.setVisibility(View.GONE); }
		
		Button profile_update = (Button)findViewById(R.id.update_profile);
		Result=MID;
		profile_update.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View view) 
			{
				// m tracks the position in labelNames and labelValues, starting at 1 to match the
				// first shown field.
				int m=1;
				String str="";
				boolean same_data=true;
				
				// children alternate between label and value rows; only value rows are read
				for(int j=0;j<RL.getChildCount();j++)
				{
					// j also advances inside the body, so it steps by two and getChildAt(j+1) is
					// always a value row: with [L1,V1,L2,V2], j=0 reads child 1, j=2 reads child
					// 3, and j=4 ends the loop.
					View LL1 = RL.getChildAt(j+1);		
					EditText val = (EditText) LL1.findViewById(R.id.TxtValue);
					String result = val.getText().toString();
					// Empty fields become "NA", the form used in records, so a field left empty
					// compares equal to a stored "NA".
					if(result.isEmpty()){ result="NA"; }
					
					if(!labelValues[m].equals(result)) { same_data=false; }
					if(!HIDE.equals(Hide)) { same_data=false; }
					
					// A blank mandatory field sets the message but stops the loop only once data
					// is known to differ; str keeps the last such message.
					if(labelNames[m].equals("name")||labelNames[m].equals("mobile")|| labelNames[m].equals("address")|| labelNames[m].equals("batch")|| labelNames[m].equals("branch")|| labelNames[m].equals("res_address")|| labelNames[m].equals("country")|| labelNames[m].equals("working_at")|| labelNames[m].equals("designation")|| labelNames[m].equals("work_city")) {
						if(result.isEmpty()||result.equals("")||result.equals("NA")) {
							str=labelNames[m] + " is blank. Please fill out all mandatory field.";
							if(!same_data) break; } }
			            
					Result+="#"+result;
					j++;
					m++;
				}
				
				// Unchanged data marks the profile as updated and leaves without any network
				// request.
				if(same_data) {
					Toast.makeText(getApplicationContext(), "There is no change in data.", Toast.LENGTH_LONG).show();
					setProfileupdateFlag();
					Intent intent = new Intent(ProfileEdit.this, NewNotification.class);
					startActivity(intent); finish();
				} else {
				
				if(!str.equals("")){
					Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
					Result=MID;
				} else {
					Context mContext = view.getContext();
					dialog = new Dialog(mContext);
					
					// The tail differs by case: without a new photo it is Hide, PIN, old photo key
					// and last entry, e.g. "M#a#b" becomes "M#a#b#0#4321#pic#X"; after an upload
					// it uses the record's own hide flag and the new key instead.
					if(Utility.isConnectingToInternet(ProfileEdit.this)){
						
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.loading_dialog2);
						Window window = dialog.getWindow();
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
						WindowManager.LayoutParams lp = window.getAttributes();
	                    lp.gravity = Gravity.CENTER;	window.setAttributes(lp);
	                    dialog.setCancelable(true);		
	                    ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressLoadMain);
	                    progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
	                    dialog.show();
	                    
	                    if(!isImageUpdated) {
		                    Result+="#"+Hide+"#"+labelValues[labelValues.length-3]+"#"+labelValues[labelValues.length-2]
		                    		+"#"+labelValues[labelValues.length-1];
	                    } else {
		                    Result+="#"+labelValues[labelValues.length-4]+"#"+labelValues[labelValues.length-3]+"#"+new_image_key
		                    		+"#"+labelValues[labelValues.length-1];
	                    }
	                    
						// The request runs off the main thread; its onPostExecute dismisses the
						// dialog and acts on the reply.
						new profile_update().execute();
					} else{
						Result=MID;
						Toast.makeText(ProfileEdit.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
					} } }
			}	});
		
		changeimage.setOnClickListener(new View.OnClickListener() {        
            
        	@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(ProfileEdit.this, PhotoFilterActivity.class);
				intent.putExtra("UID", UID);
				intent.putExtra("MID", MID);
				intent.putExtra("URLPIC", URLPIC);
				// The result arrives in onActivityResult, which checks only the result code, not
				// this request code 1.
				startActivityForResult(intent,1); } });
		
		imgv=(ImageView)findViewById(R.id.profilePic);
		
		URLPIC="http://profile-portal.example/user_photo_upload/"+UID+"/"+labelValues[labelValues.length-2];
		// Whitespace is stripped because the photo key is appended straight from the record.
		URLPIC=URLPIC.replaceAll("\\s+","");
		Utility.initializeImageLoader(this).displayImage(URLPIC, imgv, Utility.displayImageOption());

		imgv.setOnClickListener(new View.OnClickListener() {        
            
        	@Override
			public void onClick(View v) {
				
				Intent i = new Intent(ProfileEdit.this, DisplayImage.class);
				i.putExtra("url", URLPIC);
				startActivity(i); } });
	}
	
	public void setLocale(String lang) {
		
		// Selecting the current language does nothing; otherwise the locale is applied and the
		// activity relaunched with the same extras, with From forced to "mainlist_activity" so the
		// skip button stays hidden. This instance is not finished.
		if(!lang.equals(currentLanguage)) {
			myLocale = new Locale(lang);
			Utility.myLang(this, myLocale);
			Intent refresh = new Intent(this, ProfileEdit.class);
			refresh.putExtra(currentLang, lang);
			refresh.putExtra("pin", PIN);
			refresh.putExtra("uid", UID);
			refresh.putExtra("MyRecord", record_details);
			refresh.putExtra("MID", MID);
			refresh.putExtra("LABEL", labels);
			refresh.putExtra("From", "mainlist_activity");
			refresh.putExtra("APP_Name", List_Name);
			startActivity(refresh);
		}
	}
	
	public void setSpinText(Spinner spin, String text) {
		
		// Every item containing the text is selected in turn, so the last match wins; "English"
		// matches only position 1.
		for(int i=0; i<spin.getAdapter().getCount(); i++) {
			if(spin.getAdapter().getItem(i).toString().contains(text)) { spin.setSelection(i); } }
	}
	
	public void onBackPressed() {
		
		Intent intent = new Intent(ProfileEdit.this, NewNotification.class);
		// CLEAR_TOP plus finish returns to an existing NewNotification instead of stacking
		// another.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent); finish();
	}
	
	/**
	 * Filled by warddata with "Select Ward" then entries of the form name(id), e.g. ward_name
	 * "North" with ward_id "4" gives "North(4)".
	 */
	ArrayList<String> worldlist = new ArrayList<String>();
	/**
	 * Reads one serialized String from ward.bin in the private "virtuosos" directory and parses it
	 * as JSON with a "ward" array; if the file cannot be opened or parsed, the exception is caught
	 * and the list stays empty.
	 */
	void warddata(){
		
		ObjectInputStream input = null;
		
		try {
			final File dir = this.getDir("virtuosos", Context.MODE_PRIVATE);
	    	final String filename="ward.bin";
	    	final File file = new File(dir, filename);
			input = new ObjectInputStream(new FileInputStream(new File(file + "")));
		} catch (IOException e)	{ e.printStackTrace(); }
		
		try {
			JSONObject jo = null;
			JSONArray ward_data = null;
			String wardname = "", wardid = "", str = "";
			if (input != null) { str = (String) input.readObject(); }
			jo = new JSONObject(str);
			ward_data = jo.getJSONArray("ward");
			worldlist.add(0,"Select Ward");
			for (int i = 0; i < ward_data.length(); i++) {
				jo = ward_data.getJSONObject(i);
				wardid = jo.getString("ward_id");
				wardname = jo.getString("ward_name");
				System.out.println("-ward name-" + wardname);
				worldlist.add(wardname + "(" + wardid + ")");	}
		} catch (Exception e) { e.printStackTrace(); }
	};
		
	/**
	 * Marks this list's profile as updated; called on skip, on unchanged data and after a
	 * successful update.
	 */
	public void setProfileupdateFlag(){
		
		prefsEditor.putBoolean(List_Name+"_profile_update", true);
		prefsEditor.commit();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    if (resultCode == Activity.RESULT_OK ) 
	    {
	    	// A RESULT_OK reply must carry the edited image as bytes under "bitmap"; upload starts
	    	// only when they decode and the device is online.
	    	byte[] bb = data.getByteArrayExtra("bitmap");
	    	bitmap = BitmapFactory.decodeByteArray(bb, 0, bb.length);
	    	if(bitmap != null)
			{
				
	    		if (Utility.isConnectingToInternet(ProfileEdit.this)){
					 new PhotoUpload().execute();
				} else { Toast.makeText(ProfileEdit.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show(); }		 		
			 } }
	}
	
	/**
	 * Shows the progress bar, posts the photo, then on success swaps the displayed image and the
	 * stored record's photo key.
	 */
	class PhotoUpload extends AsyncTask<Void, Integer, Void>
	{
		ProgressBar progress_bar;
		
		String response_str="";
		boolean datasubmit=false;
		
		@Override
		protected void onPreExecute() { 
			progress_bar = (ProgressBar) findViewById(R.id.progress);
			progress_bar.setVisibility(View.VISIBLE); }
		
		@Override
		protected Void doInBackground(Void... params) 
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    // The image goes as JPEG at quality 50, Base64-encoded, in a form field, with
		    // 60-second connect and read timeouts.
		    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		    byte[] byte_arr = baos.toByteArray();
		    String image_str = Base64.encodeBytes(byte_arr);
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("IMAGE", image_str));
			nameValuePairs.add(new BasicNameValuePair("UID", UID));
			nameValuePairs.add(new BasicNameValuePair("ID", MID));

			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 60000, timeoutSocket = 60000;
			
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		    
			try
			{
				DefaultHttpClient httpClient = new DefaultHttpClient(); 
			    httpClient.setParams(httpParameters);
			    
				HttpPost request = new HttpPost("https://profile-portal.example/update_photo.php"); 
			    request.setEntity(new UrlEncodedFormEntity(nameValuePairs)); 	
			    HttpResponse response = httpClient.execute(request);
			    response_str = EntityUtils.toString(response.getEntity());
			    
			    // Success is detected by the substring "success"; the reply is then parsed as JSON
			    // and a missing image_id gives "NA".
			    if(response_str.indexOf("success")>=0) 
			    {
			    	datasubmit=true;
			    	JSONObject obj = new JSONObject(response_str);
			    	new_image_key = obj.optString("image_id", "NA");
			    	Log.w("res st", response_str);
			    	Log.w("res img", new_image_key);
					URLPIC="http://profile-portal.example/user_photo_upload/"+UID+"/"+new_image_key;
					
					String E="";
					// Rebuilds the stored record with the second-from-last entry replaced and a
					// '#' after every entry, e.g. [M,a,1,4321,old,X] gives "M#a#1#4321#new#X#".
					for(int i=0;i<labelValues.length;i++) {
						
						if(i==labelValues.length-2) { E+=new_image_key+"#"; }
			            else { E+=labelValues[i]+"#" ; }
			        }
					
					SharedPreferences.Editor edit = getSharedPreferences(List_Name+"_records", Context.MODE_PRIVATE).edit();
					edit.putString(E_RECORD+MID, E);
					edit.commit();
					
					// The server text is replaced by a user message, which onPostExecute shows in
					// every case.
					response_str="Image uploaded successfully.";
			    } else {		    	
			    	response_str="Error in uploading image.";
			    	datasubmit=false;
			    }
			}
			catch(ConnectTimeoutException e)
			{
				response_str = "Connection Timeout. Please retry after some time.";
				Log.w("response", response_str);
				datasubmit=false;
			}
			catch(SocketTimeoutException e)
			{
				response_str = "Socket Timeout. No data is received, please retry after some time.";
				Log.w("response", response_str);
				datasubmit=false;
			}
			catch (Exception e)
			{
				response_str = getString(R.string.error_msg);
				Log.w("response_str: ", response_str);
				datasubmit=false;
			}
			return null;
		}
			
		@Override
		protected void onProgressUpdate(Integer... values) {}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			progress_bar.setVisibility(View.GONE);
			
			// Only a successful upload sets isImageUpdated, which makes the next update send the
			// new key.
			if(datasubmit) {
				isImageUpdated=true;
				Utility.initializeImageLoader(ProfileEdit.this).displayImage(URLPIC, imgv, Utility.displayImageOption()); }
			
			Toast.makeText(getApplicationContext(), response_str, Toast.LENGTH_LONG).show();
		}
	}
	
	class profile_update extends AsyncTask<Void, Integer, Void>
	{
		String res_string="";
		
		@Override
		protected void onPreExecute() {}
		
		@Override
		protected Void doInBackground(Void... params)
		{
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("UID",UID));
			nameValuePairs.add(new BasicNameValuePair("ID",MID));
			// The hide flag sent here is the one read from the record; the checkbox value travels
			// inside RECORD instead.
			nameValuePairs.add(new BasicNameValuePair("mobile_hide",HIDE));
			nameValuePairs.add(new BasicNameValuePair("PIN",PIN));
			nameValuePairs.add(new BasicNameValuePair("RECORD",Result));

	        Log.w("Sending data", UID+"-"+MID);
	        
	        try
	        {
	        	HttpClient httpClient = new DefaultHttpClient();
	            HttpPost request = new HttpPost("https://profile-portal.example/profile_update.php");
	            request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
	            HttpResponse response = httpClient.execute(request);
	            res_string = EntityUtils.toString(response.getEntity());
	            
	        }
	        catch(ConnectTimeoutException e)
			{
	        	res_string = "Connection Timeout. Please retry after some time.";
			}
			catch(SocketTimeoutException e)
			{
				 res_string = "Socket Timeout. No data is received, please retry after some time.";
			}
			catch (Exception e) { res_string = getString(R.string.error_msg); }
	        
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {}

		@Override
		protected void onPostExecute(Void result)
		{
			dialog.dismiss();

			// Success is detected by the substring "Profile Updated."; Result is then saved as the
			// stored record before leaving for NewNotification.
			if(res_string.indexOf("Profile Updated.")>=0) 
			{
				setProfileupdateFlag();
				SharedPreferences.Editor edit = getSharedPreferences(List_Name+"_records", Context.MODE_PRIVATE).edit();
				edit.putString(E_RECORD+MID, Result);
				edit.commit();
				
				Intent intent = new Intent(ProfileEdit.this, NewNotification.class);
				startActivity(intent);
				finish();
				
				Toast.makeText(ProfileEdit.this, res_string+" - Your profile has been successfully updated.", Toast.LENGTH_SHORT).show();
			} else if(!res_string.equals("")){ Result=MID;
				Toast.makeText(ProfileEdit.this, res_string, Toast.LENGTH_SHORT).show();
			} else { Result=MID;
				Toast.makeText(ProfileEdit.this, "", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
