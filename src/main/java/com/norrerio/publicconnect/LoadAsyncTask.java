/*
 * Downloads one or more phonebook directories as JSON from a web service on a background thread,
 * stores each one in SharedPreferences and reports the outcome to the launching activity.
 * doInBackground builds a GET request per directory and passes each response body to
 * insertAndUpdateData, which parses it and appends the directory's fields to '#'-joined lists.
 * Those two methods share response_str and mDirectoryNumber, so the last directory processed
 * decides what onPostExecute reports through OnCompleteAsyncTask. The dialog passed in supplies
 * the progress views, and it is dismissed once the work finishes.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs either in refresh mode, fetching every uid/mobile pair given to the constructor, or in
 * single mode, fetching the pair passed to execute().
 */
public class LoadAsyncTask extends AsyncTask<String, String, String> {

	private final String E_SORT_NAME = "sortname";

	/**
	 * Name of the preference file where every per-directory value is appended to a '#'-separated
	 * list, one entry per downloaded directory.
	 */
	private final String APP_LIST_SHAREDPREF = "applist";
	private final String APP_NAMES = "listnames";
	private final String APP_NAMES1 = "subdir";
	private final String OFFER_MENU = "offer";
	private final String ADMIN = "admin";
	private final String MODERATOR = "Moderator";
	private final String ADMIN_ID = "admin_id";
	String WebUrl = "weburl";
	private final String SUB_DIR_URL = "subdir_url";
	private final String SUB_DIR_ID = "subdir_id";
	private final String SUB_ADMIN_NAME = "subadmin_name";
	private final String SUB_ADMIN_MOBILE = "subadmin_mobile";
	private final String SUB_ADMIN_ID = "subadmin_id";
	private final String E_RECORD = "record";
	private final String UID_VALUE = "uidval";
	private final String MID_VALUE = "midval";

	private final String DIR_NAME = "dirname";
	public final static String EXTRA_MESSAGE = "message";
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";

	/**
	 * Status text handed to the callback: "ok" on success, otherwise an error message. It stays ""
	 * if no directory is ever processed, for example when refresh mode is given an empty uid
	 * array.
	 */
	private String response_str = "";
	private ProgressBar progressDialog;
	private TextView progressText;
	private Dialog dialog_context;

	private OnCompleteAsyncTask onAsyncResult;
	private Activity context;

	private static final String TAG = "GCMDemo";

	private String[] List_uid_Array;
	private String[] List_mobile_Array;
	private boolean isRefreshed = false;
	private String[] List_pin_Array;

	private String SENDER_ID = "YOUR_SENDER_ID";
	/**
	 * -1 in single mode; in refresh mode it holds the loop position of the directory processed
	 * last.
	 */
	int mDirectoryNumber = -1;
	
	String SubAdmin_UserType;
	String SubAdmin_id;
	String SubAdmin_Mobile;
	String userPin;
	String sub_url;
	String sub_id;

	/**
	 * The activity must implement OnCompleteAsyncTask, or the cast throws ClassCastException here.
	 * uid and mobi are read only in refresh mode, by the same index, so mobi needs at least as
	 * many entries as uid.
	 */
	public LoadAsyncTask(Activity cont, Dialog dialog_cont, boolean isRsh,
			String[] uid, String[] mobi) {
		context = cont;
		dialog_context = dialog_cont;
		isRefreshed = isRsh;
		onAsyncResult = (OnCompleteAsyncTask) context;
		List_uid_Array = uid;
		List_mobile_Array = mobi;

	}

	/**
	 * The dialog must already hold a layout with these view ids. The colour filter tints the
	 * indeterminate spinner.
	 */
	@Override
	protected void onPreExecute() {
		progressDialog = (ProgressBar) dialog_context
				.findViewById(R.id.progressLoadMain);
		progressDialog.getIndeterminateDrawable().setColorFilter(
				0xFF8095AD, android.graphics.PorterDuff.Mode.MULTIPLY);
		progressText = (TextView) dialog_context
				.findViewById(R.id.progressLoadText);

	}

	private String regid = "";

	/**
	 * Returns null on every path; the real result travels in response_str. regid is read only when
	 * Play services are available (default "null"); otherwise it stays "" and is sent empty as
	 * DEVICE_ID.
	 */
	@Override
	protected String doInBackground(String... sParams) {
		try {

			if (checkPlayServices()) {
		        SharedPreferences gcmprefs = context.getSharedPreferences("ah_firebase",
								Context.MODE_PRIVATE);
		         regid = gcmprefs.getString("regId", "null");
			}

			HttpClient client = new DefaultHttpClient();
			if (isRefreshed) {
				// Any exception inside this loop ends the whole loop, so later directories in the
				// array are not fetched.
				for (int i = 0; i < List_uid_Array.length; i++) {
					String url = "https://service.example/app/mobile_api/directory/json_phonebook_be.php?UID="
							+ List_uid_Array[i]
							+ "&MOBILE="
							+ List_mobile_Array[i] + "&DEVICE_ID=" + regid;

					// urlEncode only turns spaces into %20. Any other character that is illegal in
					// a URI makes new URI throw, which the final catch-all turns into the generic
					// service error.
					url = urlEncode(url.trim());

					HttpGet get = new HttpGet();
					URI uri = new URI(url);
					get.setURI(uri);

					HttpResponse response = client.execute(get);
					// The progress text is posted after the response headers arrive but before the
					// body is read.
					publishProgress("Downloading directory. Please wait...");
					insertAndUpdateData(inputStreamToString(
							response.getEntity().getContent()).toString(), i,
							List_uid_Array[i], List_mobile_Array[i]);
				}

			} else {

				// sParams[0] is the UID and sParams[1] the mobile number; both are required in
				// single mode.
				String urlJson2 = "https://service.example/app/mobile_api/directory/json_phonebook_be.php?UID="
						+ sParams[0]
						+ "&MOBILE="
						+ sParams[1] + "&DEVICE_ID=" + regid;
				urlJson2 = urlEncode(urlJson2.trim());
				System.out.println("--phonebook url --" + urlJson2);
				HttpGet get = new HttpGet();
				URI uri = new URI(urlJson2);
				get.setURI(uri);
				HttpResponse response = client.execute(get);
				publishProgress("Downloading directory. Please wait...");
				insertAndUpdateData(
						inputStreamToString(response.getEntity().getContent())
								.toString(), -1, sParams[0], sParams[1]);

				return null;
			}
			return null;
		} catch (ConnectTimeoutException e) {
			response_str = "Connection Timeout. Please retry after some time.";

		} catch (SocketTimeoutException e) {
			response_str = "Socket Timeout. No data is received, please retry after some time.";

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			response_str = "Error in  Service. Please retry after some time.";

		} catch (IOException e) {
			e.printStackTrace();
			response_str = "Error in  Service. Please retry after some time.";

		} catch (Exception e) {
			e.printStackTrace();
			response_str = "Error in  Service. Please retry after some time.";
		}
		return null;

	}

	/**
	 * Runs on the UI thread; only the first string passed to publishProgress is shown.
	 */
	@Override
	protected void onProgressUpdate(String... progress) {
		if (progressText != null) {
			progressText.setText(progress[0]);
		}
	}

	/**
	 * Runs on the UI thread after doInBackground, even when it failed, so the callback always
	 * receives a status.
	 */
	@Override
	protected void onPostExecute(String result) {
		if (dialog_context.isShowing()) {
			dialog_context.dismiss();
		}

		onAsyncResult.asyncResult(response_str, mDirectoryNumber);
	}

	/**
	 * Server error messages are detected as substrings before any JSON parsing. Every list field
	 * is appended with a leading "#", so each list starts with an empty element and directory n
	 * sits at index n after split("#"). For example, "" becomes "#12", then "#12#34".
	 */
	public void insertAndUpdateData(String data, int pos, String uid,
			String mobileNo) {

		JSONObject jsonObject;
		try {
			// Set before the error checks, so an early return still reports this position.
			mDirectoryNumber = pos;
			if (data.trim().indexOf("Invalid Mobile Number") >= 0) {
				response_str = "Invalid Mobile Number.";
				return;
			}
			if (data.trim().indexOf("Invalid Directory ID") >= 0) {
				response_str = "Invalid Directory ID.";
				return;
			}
			if (data.trim().indexOf("No record found") >= 0) {
				response_str = "No record found";
				return;
			}
			publishProgress("Downloading your Records..");
			// Set before parsing; a JSONException further down replaces it with the error text.
			response_str = "ok";
			data = data.trim();
			jsonObject = new JSONObject(data);
			// With UID_VALUE "#12#34", split gives ["", "12", "34"]. indexOf("34") is 2, minus 1
			// gives position 1. A uid that is not in the list yields -2. The old entry is removed
			// before the new values are appended.
			if (isRefreshed) {
				Utility.deletebook(Arrays.asList(context.getSharedPreferences(APP_LIST_SHAREDPREF, Context.MODE_PRIVATE)
						.getString(UID_VALUE, "").split("#")).indexOf(uid) - 1, context, isRefreshed);
			}

			SharedPreferences preferences = context.getSharedPreferences(
					APP_LIST_SHAREDPREF, Context.MODE_PRIVATE);

			SharedPreferences.Editor editor2 = preferences.edit();
			editor2.putString("APP_CATEGORY",
					preferences.getString("APP_CATEGORY", "") + "#" + "PRIVATE");
			editor2.commit();

			// optString yields "" when the key is absent. dirName also names the per-directory
			// preference files and is the key of the record array read below.
			String dirName = jsonObject.optString("Directory Name");

			SharedPreferences.Editor editor1 = context.getSharedPreferences(
					DIR_NAME, Context.MODE_PRIVATE).edit();
			editor1.putString(DIR_NAME, dirName);
			editor1.commit();

			String subdir_url = jsonObject.optString("SubDirectory");
			String offer_menu = jsonObject.optString("offer_menu");
			String Admin = jsonObject.optString("Admin");
			String Moderator = jsonObject.optString("Moderator");
			String admin_id = jsonObject.optString("Admin id");
			
			sub_url = "";
			sub_id = "";
			// When the array has entries, sub_url and sub_id end up with a trailing '#'; otherwise
			// they stay empty and an empty entry is still appended to their lists.
			JSONArray subArray = jsonObject.optJSONArray("SubDirectoryDetails");
			if (subArray!=null)
		{
			for (int s = 0; s < subArray.length(); s++) {
				sub_url = subArray.getJSONObject(0).getString(
						"sub_url");
				sub_id = subArray.getJSONObject(0).getString(
						"sub_dir_id");
				sub_url = sub_url+"#";
				sub_id = sub_id+"#";
				Log.i("--sub_directory_url", sub_url);
				Log.i("--sub_directory_id", sub_id);
			}
		}
			
			// The whole array is stored as JSON text under the directory-specific file, not
			// element by element.
			JSONArray SubAdminArray = jsonObject
					.optJSONArray("SubAdminDetails");
			if (SubAdminArray!=null)
			{
			for (int s = 0; s < SubAdminArray.length(); s++) {
				SharedPreferences.Editor editor3 = context
						.getSharedPreferences(dirName+"_subAdminArray", Context.MODE_PRIVATE).edit();
				editor3.putString("subadmin_idArray",
						String.valueOf(SubAdminArray));
				editor3.commit();

			}
		}
			
			
			
			String imageURL = jsonObject.optString("Image Name");
			// Only the image name comes from the server; the portal base URL is prefixed here.
			editor2.putString("APP_THUMB", preferences.getString("APP_THUMB", "")
					+ "#" + "http://portal.example/" + imageURL);
			editor2.putString("DESCRIPTION", preferences.getString("DESCRIPTION",
					"") + "#" + jsonObject.optString("Description"));

			// getJSONArray throws JSONException when the key is missing. The list updates made
			// above stay saved in that case, while the ones below are skipped.
			JSONArray playerList = jsonObject.getJSONArray(dirName);

		
			userPin = jsonObject.optString("User Pin");

			// All these lists must grow by exactly one entry per call so their indexes stay
			// aligned with UID_VALUE. Each commit also writes earlier pending puts on editor2,
			// such as APP_THUMB and DESCRIPTION.
			editor2.putString(APP_NAMES,
					preferences.getString(APP_NAMES, "") + "#" + dirName);
			editor2.putString(APP_NAMES1,
					preferences.getString(APP_NAMES1, "") + "#" + subdir_url)
					.commit();

			editor2.putString(OFFER_MENU,
					preferences.getString(OFFER_MENU, "") + "#" + offer_menu)
					.commit();			

			editor2.putString(ADMIN,
					preferences.getString(ADMIN, "") + "#" + Admin).commit();
			
			editor2.putString(MODERATOR,
					preferences.getString(MODERATOR, "") + "#" + Moderator).commit();

			editor2.putString(ADMIN_ID,
					preferences.getString(ADMIN_ID, "") + "#" + admin_id)
					.commit();

			editor2.putString(SUB_DIR_URL,
					preferences.getString(SUB_DIR_URL, "") + "#" + sub_url)
					.commit();
			editor2.putString(SUB_DIR_ID,
					preferences.getString(SUB_DIR_ID, "") + "#" + sub_id)
					.commit();


			editor2.putString("MOBILE",
					preferences.getString("MOBILE", "") + "#" + mobileNo)
					.commit();
			editor2.putString("PIN",
					preferences.getString("PIN", "") + "#" + userPin).commit();		
			editor2.putString(UID_VALUE,
					preferences.getString(UID_VALUE, "") + "#" + uid).commit();
			editor2.commit();

			String mobile_preferences = preferences.getString("MOBILE", "");
			String mobi[] = mobile_preferences.split("#");

			// The result ends with a '#', for example ["name", "city"] becomes "name#city#".
			JSONArray sortmodule = jsonObject.optJSONArray("Sorting");
			String sortName = "";
			if (sortmodule != null) {
				for (int i = 0; i < sortmodule.length(); i++) {

					sortName = sortName + sortmodule.getString(i) + "#";
				}

			}
			SharedPreferences.Editor editor4 = context
					.getSharedPreferences(dirName+"_sorting", Context.MODE_PRIVATE).edit();
			editor4.putString(E_SORT_NAME, sortName);
			editor4.commit();

			int totalItems;
			if (playerList != null) {

				totalItems = playerList.length();
				SharedPreferences sharedpreferences = context
						.getSharedPreferences(dirName+"_records", Context.MODE_PRIVATE);
				SharedPreferences.Editor recordeditor = sharedpreferences.edit();

				// Element 0 is stored as is under "record0", and the element count is stored as an
				// int under "record". An empty array makes get(0) throw JSONException.
				recordeditor.putString(E_RECORD + "0",
						(String) playerList.get(0));
				recordeditor.putInt(E_RECORD, totalItems);
				recordeditor.commit();

				// Starts from the stored id list, so ids build up across downloads of the same
				// directory name.
				String sValue = sharedpreferences.getString(MID_VALUE, "");

				// Each record is stored under "record" + its id (text before the first '#')
				for (int j = 1; j < totalItems; j++) {
					String st = (String) playerList.get(j);
					recordeditor.putString(
							E_RECORD + st.substring(0, st.indexOf("#")),
							(String) playerList.get(j));
					sValue = sValue + "#"
							+ st.substring(0, st.indexOf("#"));
				}
				recordeditor.putString(MID_VALUE, sValue);
				recordeditor.commit();
				
			}

			SharedPreferences.Editor editorTab1 = context
					.getSharedPreferences("tab_data1", Context.MODE_PRIVATE).edit();
			// Element 0 must hold a "key" array and element 1 a "value" array; both are saved as
			// JSON text.
			JSONArray Tab1Array = jsonObject.optJSONArray("Tab1");
			if (Tab1Array != null) {
				JSONArray tableKey_array = Tab1Array.getJSONObject(0)
						.getJSONArray("key");
				JSONArray tableKeyValue_array = Tab1Array.getJSONObject(1)
						.getJSONArray("value");
				editorTab1.putString("tab1_key", String.valueOf(tableKey_array));
				editorTab1.putString("tab1_value",
						String.valueOf(tableKeyValue_array));
				editorTab1.commit();
				

			}
			


		} catch (JSONException e1) {
			e1.printStackTrace();
			response_str = "Error in  Service. Please retry after some time.";
		}

	}

	/**
	 * The version code is stored with the id so getRegistrationId can discard an id saved by a
	 * different app version.
	 */
	private void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}

	/**
	 * Returns "" when no id is stored or when the stored version differs from the current one. The
	 * MIN_VALUE default forces a mismatch when no version has been saved.
	 */
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.length() == 0) {

			return "";
		}

		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
				Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {

			return "";
		}
		return registrationId;
	}

	/**
	 * Any result other than SUCCESS only logs whether the error is user-recoverable and returns
	 * false.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(context);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				Log.i(TAG, "UserRecoverableError");
			} else {
				Log.i(TAG, "This device is not supported.");
			}
			return false;
		}
		return true;
	}

	private SharedPreferences getGCMPreferences(Context context) {
		// The registration ID is kept in shared preferences.
		return context.getSharedPreferences(
				UID_activity.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	/**
	 * A missing package info is rethrown as an unchecked RuntimeException.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * readLine drops line terminators, so lines are joined without newlines. A read error is
	 * printed and the text read so far is returned.
	 */
	private StringBuilder inputStreamToString(InputStream is) {
		String line = "";
		StringBuilder total = new StringBuilder();
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		try {
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return total;
	}

	/**
	 * count receives mDirectoryNumber: -1 in single mode, otherwise the last refresh position.
	 */
	public interface OnCompleteAsyncTask {
		void asyncResult(String result, int count);
	}

	/**
	 * Only spaces are replaced, so "a b" becomes "a%20b" and every other character is copied
	 * unchanged.
	 */
	public String urlEncode(String myurl) {
		StringBuffer urlOk = new StringBuffer();
		char ch;
		char myarr[] = myurl.toCharArray();
		for (int i = 0; i < myarr.length; i++) {
			ch = myarr[i];
			if (ch == ' ') {
				urlOk.append("%20");
			} else {
				urlOk.append(ch);
			}
		}
		return (urlOk.toString());
	}

}
