/*
 * Shows a member profile as editable rows, built from two '#'-separated intent strings: the field
 * names and their current values. Edits are posted to a server and cached locally when the server
 * accepts them. onCreate splits both strings into the parallel arrays labelNames and labelValues,
 * then inflates a label row and a value row for each field, with pickers for blood group and dates
 * and a privacy checkbox for mobile. The update button rebuilds Result from MID plus every row's
 * text plus a four-token tail, then runs profile_update. A photo picked in PhotoFilterActivity
 * comes back through onActivityResult, and PhotoUpload sends it and stores the new image key,
 * which the next update then sends. Leaving the screen reopens mainlist_activity with the extras
 * this screen received and sets a preferences flag.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.HttpEntity;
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
import org.json.JSONObject;

public class EditProfile_activity extends Activity {

	/**
	 * Prefix of the preferences key: a member's record is stored under "record" + MID in the
	 * "<List_Name>_records" file.
	 */
	private final String E_RECORD = "record";
	private String List_Name = "", APP_Category = "";
	private int mListPosition;
	private Dialog dialog;
	/**
	 * Result builds the outgoing '#'-joined record. It starts as MID and is reset to MID after
	 * every failed or rejected attempt, so a retry does not append onto the values of the previous
	 * try.
	 */
	private String Result, labels, record_details;
	/**
	 * Parallel arrays indexed alike; per the reads below, the value tokens at length-4, length-3
	 * and length-2 are the mobile privacy flag, the PIN and the image key.
	 */
	private String[] labelNames, labelValues;
	private Bitmap bitmap;
	/**
	 * Set only by a successful PhotoUpload; it decides which tail the update handler appends to
	 * Result.
	 */
	boolean isImageUpdated = false;
	private String UID,MID, PIN;
	private SharedPreferences prefs = null;
	private SharedPreferences.Editor prefsEditor = null;
	private String URLPIC = "";
	/**
	 * HIDE is the stored privacy flag and Hide the working copy the mobile checkbox changes; any
	 * difference between them counts as an edit.
	 */
	String HIDE, SHOW_PIN, Hide;
	EditText ed_pin;
	CheckBox cb;
	private ImageView imgv;
	/**
	 * Carried unchanged from the incoming intent to mainlist_activity.
	 */
	String subcheck, suburl,subid,admin_id,offer,moderator,admin;
	
	@Override
	public void onBackPressed() {
		// super finishes this activity first; the main list is then opened explicitly with the
		// same extras as the other exits.
		super.onBackPressed();
		openMainListActivity();
		setProfileupdateFlag();
	}
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings back an existing mainlist_activity in the task by closing the
	 * activities above it; finish() then removes this screen.
	 */
	public void openMainListActivity() {
		Intent i = new Intent(EditProfile_activity.this, mainlist_activity.class);
		i.putExtra("APP_Name", List_Name);
		i.putExtra("APP_Category", APP_Category);
		i.putExtra("UID", UID);
		i.putExtra("subcheck", subcheck);
		i.putExtra("suburl", suburl);
		i.putExtra("subid", subid);
		i.putExtra("admin", admin);
		i.putExtra("moderator", moderator);
		i.putExtra("adminid", admin_id);
		i.putExtra("offer", offer);
		i.putExtra("pin", PIN);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.editprofile_layout);
		ed_pin = (EditText) findViewById(R.id.pin);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		web=(ImageView)findViewById(R.id.web);
		changeimage = (ImageView) findViewById(R.id.changeimage);
		Intent intent = getIntent();
		UID = intent.getStringExtra("UID");
		MID = intent.getStringExtra("MID");
		PIN = intent.getStringExtra("pin");
		record_details = intent.getStringExtra("MyRecord");
		labels = intent.getStringExtra("LABEL");
		List_Name = intent.getStringExtra("APP_Name");
		mListPosition = intent.getIntExtra("Position", 0);
		subcheck = intent.getStringExtra("subcheck");
		suburl = intent.getStringExtra("suburl");
		subid = intent.getStringExtra("subid");
		admin = intent.getStringExtra("admin");
		moderator = intent.getStringExtra("moderator");
		admin_id = intent.getStringExtra("adminid");
		offer = intent.getStringExtra("offer");
		// Same preferences file that setProfileupdateFlag writes and that both upload tasks open
		// by name.
		prefs = getSharedPreferences(List_Name + "_records", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		APP_Category = intent.getStringExtra("APP_Category");
		// Splits both strings on '#', so a field value can never contain '#' without shifting
		// every later index.
		StringTokenizer tokenizer = new StringTokenizer(labels, "#");
		labelNames = tokenizer.toArray();
		tokenizer = new StringTokenizer(record_details, "#");
		labelValues = tokenizer.toArray();
		// The tail indexes throw on a record with fewer than four tokens. The catch lets the rest
		// of the screen build, with the PIN field left unset.
		try {
			HIDE = labelValues[labelValues.length - 4];
			Hide = HIDE;
			SHOW_PIN = labelValues[labelValues.length - 3];
			ed_pin.setText(SHOW_PIN);
			// The PIN is shown read-only and masked; the checkbox below is the only way to reveal
			// it.
			ed_pin.setEnabled(false);
			ed_pin.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			checkBox.setTextColor(getResources().getColor(R.color.black));

			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Unchecked puts the password mask back on; checked shows the PIN as plain
					// text.
					if (!isChecked) {
						ed_pin.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
					} else {
						ed_pin.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		web.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try
				{
					// One specific UID opens a different portal page; a missing browser is
					// silently ignored by the empty catch.
					if(UID.equals("152")){
			    Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://portal.example/partner/"));
			    startActivity(browserIntent);
					}
					else{
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://portal.example/user_login.php"));
				    startActivity(browserIntent);		
					}
				}catch(ActivityNotFoundException e)
				{	
					
				}
			}
		});

		LinearLayout RL = (LinearLayout) findViewById(R.id.mainData);

		// Becomes true when any mandatory field holds "" or "NA"; it keeps the skip button hidden.
		boolean profile_filter=false;
		// Index 0 gets no row because Result puts MID in that slot. For example, 12 labels give
		// rows for indexes 1 to 8.
		for (int i = 1; i < labelNames.length - 3; i++) {
			// Names containing "mobile_hide" get no row; that flag is edited through the mobile
			// row's checkbox instead.
			if (labelNames[i].toLowerCase().indexOf("mobile_hide") < 0) {
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				TextView textView = (TextView) layoutInflater.inflate(
						R.layout.label, null);
				// Mandatory field names; the update handler checks the same list, so both lists
				// must change together.
				if (labelNames[i].equals("name")
						|| labelNames[i].equals("mobile")
						|| labelNames[i].equals("email")
						|| labelNames[i].equals("batch")
						|| labelNames[i].equals("branch")
						|| labelNames[i].equals("res_address")
						|| labelNames[i].equals("country")
						|| labelNames[i].equals("working_at")
						|| labelNames[i].equals("designation")
						|| labelNames[i].equals("work_city")) {
					textView.setText(labelNames[i] + "*");
					// Capitalises the first letter and marks the field mandatory, e.g. "batch"
					// becomes "Batch*".
					textView.setText(labelNames[i].substring(0, 1).toUpperCase()
							+ labelNames[i].substring(1)
							+ "*");
					// Only an exact "" or "NA" counts as blank; whitespace alone does not.
					if(labelValues[i].equals("") || labelValues[i].equals("NA"))
						profile_filter=true;
				} 
				else
				{
					textView.setText(labelNames[i]);
					textView.setText(labelNames[i].substring(0, 1).toUpperCase()
							+ labelNames[i].substring(1));
				}
				// Each field adds two children to RL, the label and then the value layout. The
				// update handler relies on this pairing to find the value rows.
				RL.addView(textView);
				layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				final LinearLayout layout = (LinearLayout) layoutInflater
						.inflate(R.layout.value, null);
				final EditText edtview = (EditText) layout
						.findViewById(R.id.TxtValue);
				// cb is reassigned on every row; only the row named exactly "mobile" makes its
				// checkbox visible.
				cb = (CheckBox) layout
						.findViewById(R.id.chk);
				
				
				// Substring match, so names such as "alt_mobile" also get a numeric keyboard. The
				// privacy checkbox setup is nested inside this branch.
				if (labelNames[i].indexOf("mobile") >= 0
						|| labelNames[i].indexOf("telephone") >= 0) {
					edtview.setInputType(InputType.TYPE_CLASS_NUMBER);
				
				
				try {
					if (labelNames[i].equals("mobile")) {
						
						cb.setVisibility(View.VISIBLE);
						// The checkbox starts checked when the stored flag is "1".
						if (HIDE.equals("1")) {
							cb.setChecked(true);
						}
						cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								// Only Hide changes here; HIDE keeps the loaded value so the
								// update handler can detect the toggle.
								if (isChecked) {
									Hide = "1";
								} else {
									Hide = "0";
								}

							}
						});
						cb.setText("Make it private");
						cb.setTextColor(getResources().getColor(R.color.black));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
				// Every field whose name contains "mobile" is read-only.
				if (labelNames[i].indexOf("mobile") >= 0) {
					edtview.setEnabled(false);
				}
				ArrayAdapter<String> spinner_bloodgrp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, bloodgrp_list);
				// Both spellings match. The field cannot be typed into; a tap opens a list dialog
				// and writes back the chosen entry.
				if (labelNames[i].indexOf("blood_group") >= 0 || labelNames[i].indexOf("blood-group") >= 0) {
					edtview.setFocusable(false);
					edtview.setInputType(InputType.TYPE_NULL);
					edtview.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							  new AlertDialog.Builder(EditProfile_activity.this)
				                .setTitle("Select Blood Group")                
				                .setAdapter(spinner_bloodgrp, new DialogInterface.OnClickListener() {
				                    @Override
				                    public void onClick(DialogInterface dialog, int which)
				                    {
				                    	edtview.setText(bloodgrp_list[which].toString());
				                        dialog.dismiss();
				                    }
				                }).create().show();
						}
					});
					
				}
				
				// Each date row gets its own Calendar. The picker opens on today's date until a
				// date is chosen in that row, then on the chosen date.
				final Calendar myCalendar = Calendar.getInstance();
				DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						myCalendar.set(Calendar.YEAR, year);
						myCalendar.set(Calendar.MONTH, monthOfYear);
						myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

						// monthOfYear is zero-based like Calendar.MONTH, so picking 5 March 2001
						// yields "2001-03-05".
						String myFormat = "yyyy-MM-dd";
						SimpleDateFormat sdf = new SimpleDateFormat(myFormat,
								Locale.US);

						edtview.setText(sdf.format(myCalendar.getTime()));
					}

				};

				// Substring match: any name containing "date" or "dob" gets the picker instead of
				// typing.
				if (labelNames[i].indexOf("date") >= 0 || labelNames[i].indexOf("dob") >= 0) {
					edtview.setFocusable(false);
					edtview.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							 new DatePickerDialog(EditProfile_activity.this, date, myCalendar
					                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
					                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
						}
					});				 
				}
				// Stored "NA" values appear literally in the field.
				edtview.setText(labelValues[i]);
				RL.addView(layout);
			}
		}
		
		String cls = getIntent().getStringExtra("From");
		Button SkipButton = (Button) findViewById(R.id.skip_profile);
		SkipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				setProfileupdateFlag();
				openMainListActivity();
			}
		});
		// Skip is shown only when the screen was not opened from the main list and no mandatory
		// field is blank.
		if(cls.equals("mainlist_activity"))
			SkipButton.setVisibility(View.GONE);
		else if(profile_filter==false)
			SkipButton.setVisibility(View.VISIBLE);
		else
			SkipButton.setVisibility(View.GONE);
			
		Button UpdateButton = (Button) findViewById(R.id.update_profile);
		// MID becomes token 0 of the rebuilt record.
		Result = MID;
		UpdateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String err_message = "";
				boolean no_record_change = true;
				// j is the labelValues index for the current value row and starts at 1, matching
				// the build loop.
				int j = 1;
				for (int i = 0; i < RL.getChildCount(); i++) {
					// children alternate label and value rows; step onto the value row
					i++;
					EditText et = (EditText) RL.getChildAt(i).findViewById(
							R.id.TxtValue);
					String inp = et.getText().toString();
					// Empty input is stored as "NA", the same marker the build loop treats as
					// blank.
					if (inp.isEmpty())
						inp = "NA";
					if (!labelValues[j].equals(inp))
						no_record_change = false;
					// Toggling privacy counts as a change even when no text was edited.
					if(!(HIDE.equals(Hide)))
						no_record_change = false;
					if (labelNames[j].equals("name")
							|| labelNames[j].equals("mobile")
							|| labelNames[j].equals("email")
							|| labelNames[j].equals("batch")
							|| labelNames[j].equals("branch")
							|| labelNames[j].equals("res_address")
							|| labelNames[j].equals("country")
							|| labelNames[j].equals("working_at")
							|| labelNames[j].equals("designation")
							|| labelNames[j].equals("work_city")) {
						// After the conversion above, a blank field arrives here as "NA".
						if (inp.isEmpty() || inp.equals("") || inp.equals("NA")) {
							err_message = labelNames[j] + " is blank. Please fill out all mandatory field.";
							// Once a change has been seen, the scan stops at the first blank
							// mandatory field. Otherwise it continues, and the message names the
							// last blank one.
							if (!no_record_change)
								break;
						}
					}
					// For example, MID "42" with rows "Ann" and empty gives "42#Ann#NA".
					Result += "#" + inp;
					j++;
				}
				// Nothing changed, so it leaves without any network call.
				if (no_record_change) {
					openMainListActivity();
					setProfileupdateFlag();
					
				} else if (!err_message.equals("")) {
					Toast.makeText(getApplicationContext(), err_message,
							Toast.LENGTH_LONG).show();
					// Reset so the next tap rebuilds from MID instead of appending again.
					Result = MID;
				} else {
					dialog = new Dialog(v.getContext());
					if (Utility.isConnectingToInternet(EditProfile_activity.this)) {
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.loading_dialog2);
						Window window = dialog.getWindow();
						dialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(Color.TRANSPARENT));
						WindowManager.LayoutParams wlp = window.getAttributes();
						wlp.gravity = Gravity.CENTER;
						window.setAttributes(wlp);
						dialog.setCancelable(true);
						ProgressBar loadingBar = (ProgressBar) dialog
								.findViewById(R.id.progressLoadMain);
						loadingBar.getIndeterminateDrawable().setColorFilter(
								Color.RED, PorterDuff.Mode.MULTIPLY);
						dialog.show();
						// Without a new photo the tail is the working Hide plus the last three
						// stored values. After an upload it is the stored flag, the PIN,
						// new_image_key and the last value.
						if (isImageUpdated == false) {
							Result += "#" + Hide + "#" + labelValues[labelValues.length - 3] + "#"
									+ labelValues[labelValues.length - 2] + "#"
									+ labelValues[labelValues.length - 1];
						} else {
							Result += "#" + labelValues[labelValues.length - 4] + "#"
									+ labelValues[labelValues.length - 3] + "#"
									+ new_image_key + "#"
									+ labelValues[labelValues.length - 1];
						}
						// The loading dialog shown above is dismissed in
						// profile_update.onPostExecute.
						new profile_update().execute();
					} else {
						Toast.makeText(EditProfile_activity.this,
								getString(R.string.no_internet_connection),
								Toast.LENGTH_LONG).show();
						Result = MID;
					}
				}
			}
		});
		
		// Request code 1; onActivityResult does not check it and only looks at the result code.
		changeimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent ip = new Intent(EditProfile_activity.this, PhotoFilterActivity.class);
				ip.putExtra("UID", UID);
				ip.putExtra("MID", MID);
				ip.putExtra("URLPIC", URLPIC);
				startActivityForResult(ip, 1);
			}
		});
		imgv = (ImageView) findViewById(R.id.profilePic);
		// The picture URL is built from UID and the image-key token, with all whitespace removed.
		URLPIC = "http://portal.example/user_photo_upload/" + UID + "/"+ labelValues[labelValues.length - 2];
		URLPIC = URLPIC.replaceAll("\\s+","");
		ImageLoader imageLoader = Utility.initializeImageLoader(EditProfile_activity.this);
		DisplayImageOptions option = Utility.displayImageOption();
		imageLoader.displayImage(URLPIC, imgv, option);
		imgv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(EditProfile_activity.this, DisplayImage.class);
				i.putExtra("url", URLPIC);
				startActivity(i);
			}
		});
	}
	/**
	 * Posts the rebuilt record off the main thread. On acceptance it caches the record and returns
	 * to the main list; otherwise it shows the reason and resets Result.
	 */
	class profile_update extends AsyncTask<Void,Integer,Void>
	{
		String resStr = "";

		@Override
		protected void onPreExecute()
		{
		}
		@Override
		protected Void doInBackground(Void... params)
		{
			// Five form fields are sent: UID, the member id as "ID", the privacy flag, the PIN and
			// the full record.
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>(3);
			data.add(new BasicNameValuePair("UID", UID));
			data.add(new BasicNameValuePair("ID", MID));
			data.add(new BasicNameValuePair("mobile_hide", Hide));
			data.add(new BasicNameValuePair("PIN", PIN));
			data.add(new BasicNameValuePair("RECORD", Result));
			Log.w("Sending data", UID + "-" + MID);
			try
			{
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost("https://portal.example/profile_update.php");
				// Form-encoded as UTF-8 so non-ASCII profile text survives.
				post.setEntity(new UrlEncodedFormEntity(data, "UTF-8"));
				HttpResponse response = client.execute(post);
				// The body is kept as plain text; onPostExecute decides success by a substring.
				resStr = EntityUtils.toString(response.getEntity());
			}
			catch(ConnectTimeoutException e)
			{
				// Timeout and error texts replace the body, so they become the toast shown to the
				// user.
				resStr = "Connection Timeout. Please retry after some time.";
			}
			catch(SocketTimeoutException e)
			{
				resStr = "Socket Timeout. No data is received, please retry after some time.";
			}
			catch(Exception e)
			{
				resStr = getString(R.string.error_msg);
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values)
		{
		}

		@Override
		protected void onPostExecute(Void result)
		{
			dialog.dismiss();
			// Success only when the body contains "Profile Updated."; only then is Result cached
			// under "record" + MID and the list position passed back.
			if(resStr.indexOf("Profile Updated.") >= 0)
			{
				setProfileupdateFlag();
				SharedPreferences records = getSharedPreferences(List_Name + "_records", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = records.edit();
				editor.putString(E_RECORD + MID, Result);
				editor.commit();
				Intent i = new Intent(EditProfile_activity.this, mainlist_activity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("APP_Name", List_Name);
				i.putExtra("UID", UID);
				i.putExtra("pin", PIN);
				i.putExtra("subcheck", subcheck);
				i.putExtra("suburl", suburl);
				i.putExtra("offer", offer);
				i.putExtra("subid", subid);
				i.putExtra("admin", admin);
				i.putExtra("moderator", moderator);
				i.putExtra("adminid", admin_id);
				i.putExtra("APP_Category", APP_Category);
				i.putExtra("Position", mListPosition);
				startActivity(i);
				finish();
				Toast.makeText(EditProfile_activity.this, resStr + " - Your profile has been successfully updated.", Toast.LENGTH_SHORT).show();
			}
			else if(!resStr.equals(""))
			{
				// Any other non-empty body is shown as is, and Result is reset for a retry.
				Result = MID;
				Toast.makeText(EditProfile_activity.this, resStr, Toast.LENGTH_SHORT).show();
			}
			else
			{
				Result = MID;
				Toast.makeText(EditProfile_activity.this, "", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Marks the profile as handled under List_Name + "_profile_update" in the records preferences;
	 * commit() writes synchronously.
	 */
	public void setProfileupdateFlag()
	{
		prefsEditor.putBoolean(List_Name+"_profile_update",true);
		prefsEditor.commit();
	}
	
	/**
	 * Expects the picked image as JPEG-able bytes in the "bitmap" extra. decodeByteArray returns
	 * null for bytes it cannot decode, and no upload starts then.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			byte[] byteArray = data.getByteArrayExtra("bitmap");
			bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
			if(bitmap != null)
			{
				if(Utility.isConnectingToInternet(EditProfile_activity.this))
				 new PhotoUpload().execute();
				else
					Toast.makeText(EditProfile_activity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
			}
		}
		
	}
	/**
	 * Uploads the picked bitmap and, on success, caches a record holding the new image key and
	 * shows the new picture.
	 */
	class PhotoUpload extends AsyncTask<Void, Integer, Void>
	{
		ProgressBar progress_bar;
		boolean datasubmit = false;
		String response_str = "";
		

		@Override
		protected void onPreExecute() {
			progress_bar = (ProgressBar) findViewById(R.id.progress);
			progress_bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ByteArrayOutputStream bomArray = new ByteArrayOutputStream();
			// JPEG at quality 50, then Base64 text in the form field "IMAGE".
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bomArray);
			String ENCODED_IMAGE = Base64.encodeBytes(bomArray.toByteArray());
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>(3);
			data.add(new BasicNameValuePair("IMAGE", ENCODED_IMAGE));
			data.add(new BasicNameValuePair("UID", UID));
			data.add(new BasicNameValuePair("ID", MID));
			try {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpParams param= new BasicHttpParams();
				// 60-second connect and read timeouts; each timeout type maps to its own message
				// below.
				HttpConnectionParams.setConnectionTimeout(param, 60000);
				HttpConnectionParams.setSoTimeout(param, 60000);
				httpclient.setParams(param);
				HttpPost httppost = new HttpPost("https://portal.example/update_photo.php");
				httppost.setEntity(new UrlEncodedFormEntity(data));
				HttpResponse res = httpclient.execute(httppost);
				HttpEntity resEntity = res.getEntity();
				response_str = EntityUtils.toString(resEntity);
				// A body containing "success" is parsed as JSON; a missing image_id yields "NA".
				if (response_str.indexOf("success") >= 0) {
					datasubmit = true;
					JSONObject json = new JSONObject(response_str);
					new_image_key = json.optString("image_id","NA");
					Log.w("res st", response_str);
					Log.w("res img", new_image_key);
					URLPIC = "http://portal.example/user_photo_upload/" + UID+ "/" + new_image_key;
					// Copies every stored value with the image key replaced at index length-2, and
					// each token gets a trailing '#'. For example, [7, Ann, 0, 1234, old.jpg, x]
					// becomes "7#Ann#0#1234#new.jpg#x#".
					String record = "";
					for(int i = 0; i<labelValues.length; i++)
					{
						if(i == labelValues.length-2)
							record += new_image_key+"#";
						else
							record += labelValues[i]+"#";
					}
					
					SharedPreferences records = getSharedPreferences(List_Name + "_records", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = records.edit();
					editor.putString(E_RECORD +MID, record);
					editor.commit();
					
					// The raw body is replaced by a short message for the toast.
					response_str = "Image uploaded successfully.";
				} else {
					response_str = "Error in uploading image.";
					datasubmit = false;
				}
				} catch (ConnectTimeoutException e) {
					response_str = "Connection Timeout. Please retry after some time.";
					Log.w("response", response_str);
					datasubmit = false;
			} catch (SocketTimeoutException e)
			{
				response_str = "Socket Timeout. No data is received, please retry after some time.";
				Log.w("response", response_str);
				datasubmit = false;
			}
			catch (Exception e) {
				response_str = getString(R.string.error_msg);
				Log.w("response_str: ", response_str);
				datasubmit = false;
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			progress_bar.setVisibility(View.GONE);
			
			if(datasubmit)
			{
				// Sends the update handler down the new-image branch so the next profile post
				// carries new_image_key.
				isImageUpdated = true;
				ImageLoader imageLoader = Utility.initializeImageLoader(EditProfile_activity.this);
				DisplayImageOptions option = Utility.displayImageOption();
				imageLoader.displayImage(URLPIC, imgv, option);
			}
			Toast.makeText(EditProfile_activity.this.getApplicationContext(), response_str, Toast.LENGTH_LONG).show();
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}
	/**
	 * changeimage opens the photo picker and web opens the portal page in a browser.
	 */
	ImageView changeimage,web;
	CheckBox checkBox;
	/**
	 * Image id returned by update_photo.php; it is used in the record tail after an upload.
	 */
	String new_image_key;
	/**
	 * Order of the choices in the blood-group dialog; a tap writes back the entry at the chosen
	 * index.
	 */
	private String[] bloodgrp_list={"A+","A-","B+","B-","AB+","AB-","O+","O-"};
	
}
