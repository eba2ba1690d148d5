/*
 * Lists the public directories sent as JSON in the launching intent, leaving out any whose name
 * already occurs in the stored list names. A tap on a directory downloads it, records it in shared
 * preferences, and then opens Lists_activity. onCreate parses the "directory" array and joins each
 * entry into an "id#name#date#by" string. It sorts those strings, then splits them back into
 * parallel lists for the adapter, keeping the ids in sort_ListLabel1 by position. onItemClick
 * shows a loading dialog held in a field and starts loadviewtask. That task fetches the directory,
 * appends its data to '#'-joined preference strings, then closes the dialog and either shows a
 * toast or opens the lists.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetPublic_Directory_List extends AppCompatActivity implements
		AdapterView.OnItemClickListener {

	String sub_url, sub_id;
	private ListView myListView1;

	private final String APP_LIST_SHAREDPREF = "applist";
	private final String APP_NAMES = "listnames";
	private final String APP_NAMES1 = "subdir";
	private final String SUB_DIR_URL = "subdir_url";
	private final String SUB_DIR_ID = "subdir_id";

	// Sorting Information
	private final String E_SORT_NAME = "sortname";
	private final String E_SORT_ELEMENT = "sortelement";
	private final String E_SORT_ELEMENT_VALUE = "sortelementval";
	private final String E_RECORD = "record";

	// UID SharedPref
	private final String UID_NUMBER = "uidnum";
	private final String UID_VALUE = "uidval";
	private final String MID_VALUE = "midval";

	private Dialog dialog;

	/**
	 * Directory ids in display order, so a list position from onItemClick maps directly to the id
	 * to download.
	 */
	final ArrayList<String> sort_ListLabel1 = new ArrayList<String>();

	private PublicDirectoryAdapter listAdapter;

	/**
	 * Parallel lists filled in the same sorted order; index k in each describes the same
	 * directory.
	 */
	private ArrayList<String> directoy_id = new ArrayList<String>();
	private ArrayList<String> directoy_name = new ArrayList<String>();
	private ArrayList<String> creation_date = new ArrayList<String>();
	private ArrayList<String> created_by = new ArrayList<String>();

	/**
	 * Holds "id#name#date#by" strings so that one sort keeps all four fields of an entry together.
	 */
	private ArrayList<String> combined_list = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainlist);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.custom_action_bar);
		TextView title_name = (TextView)findViewById(R.id.title_name);
		title_name.setText("Public Directories");
		Intent i = getIntent();
		// Getting attached intent data
		String data = i.getStringExtra("data");
		TextView nomatchfound = (TextView) findViewById(R.id.nomatchfound);
		try {
			Log.w("data", data);
			JSONObject job = new JSONObject(data);
			JSONArray ja = (JSONArray) job.get("directory");
			SharedPreferences sharedPreferences_applist = getSharedPreferences(
					APP_LIST_SHAREDPREF, Activity.MODE_PRIVATE);
			// The '#'-joined names of lists already loaded; it is read once and used for the
			// exclusion check below.
			String old_list = sharedPreferences_applist.getString(APP_NAMES,
					"");
			for (int k = 0; k < ja.length(); k++) {
				
				JSONObject jobOBject=ja.getJSONObject(k);
				String id=jobOBject.get("id").toString();
				String name=jobOBject.get("name").toString();
				String date=jobOBject.get("date").toString();
				String by=jobOBject.get("by").toString();

				// Excluding the directories already opted for.
				// directory+id are not checked.

				if ((old_list.indexOf(name) < 0)) {

				// A '#' inside any field would shift the later fields when the string is split
				// below.
				combined_list.add(id + "#" + name + "#" + date + "#" + by);
				}
			}
			
			// An empty payload, or one in which every name is already stored, leaves the list
			// unset and shows only the no-match text.
			if (combined_list.size() == 0) {
				nomatchfound.setText("No public directory found.");
				nomatchfound.setVisibility(View.VISIBLE);
			} else {
				
				nomatchfound.setVisibility(View.GONE);
				
				
				// The sort runs on whole joined strings, so entries are ordered by the id text
				// first and only then by name; for example, "10#..." comes before "9#...".
				Collections.sort(combined_list, String.CASE_INSENSITIVE_ORDER);
				for (int k = 0; k < combined_list.size(); k++) {
					
					StringTokenizer st = new StringTokenizer(combined_list.get(k)
							.toString(), "#");
					// Tokens 0 to 3 are id, name, date and creator, matching the join order above.
					String[] show = st.toArray();
					directoy_id.add(show[0].toString());
					directoy_name.add(show[1].toString());
					creation_date.add(show[2].toString());
					created_by.add(show[3].toString());
					
					sort_ListLabel1.add(show[0].toString());

				}
				myListView1 = (ListView) findViewById(R.id.myListView);
				registerForContextMenu(myListView1);
				// Adding listener on list
				myListView1.setOnItemClickListener(this);
				
				// The adapter gets the name, date and creator lists; the ids stay in
				// sort_ListLabel1 for the click handler.
				listAdapter = new PublicDirectoryAdapter(this, directoy_name, creation_date, created_by);
				listAdapter.notifyDataSetChanged();
				myListView1.setAdapter(listAdapter);

			}

		} catch (Exception e) {
			// Any parse failure, including a missing "data" extra, is only printed, leaving the
			// screen with whatever was set before it.
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The dialog is stored in a field because loadviewtask reads it in onPreExecute and
		// dismisses it in onPostExecute, so it must exist before the task starts.
		dialog = new Dialog(view.getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.loading_dialog2);
		Window window = dialog.getWindow();

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		WindowManager.LayoutParams wlp = window.getAttributes();

		wlp.gravity = Gravity.CENTER;

		window.setAttributes(wlp);

		// Cancelling only hides the dialog; the task keeps running and still acts in
		// onPostExecute.
		dialog.setCancelable(true);

		ProgressBar progressLoad = (ProgressBar) dialog
				.findViewById(R.id.progressLoadMain);
		progressLoad
				.getIndeterminateDrawable()
				.setColorFilter(Color.RED, android.graphics.PorterDuff.Mode.MULTIPLY);

		// The clicked position indexes sort_ListLabel1 to get the id that becomes the task's
		// single argument.
		dialog.show();

		// Directory id of the clicked item
		int directoryId = Integer.parseInt(sort_ListLabel1.get(position).toString());

		// Load the selected directory
		new loadviewtask().execute(directoryId);
	}

	class loadviewtask extends AsyncTask<Integer, Integer, Integer> {
		ProgressBar progressDialog;
		TextView progressLoadText;
		LinearLayout btn_layout;
		Button abort, proceed;
		/**
		 * Set to the server's verdict, or to "ok" once a JSON directory was stored.
		 */
		String retval = "";
		/**
		 * Stays empty unless an exception occurred, and onPostExecute branches on exactly that.
		 */
		String response_str = "";
		String response_data = "";

		boolean dataFound = true;

		@Override
		protected void onPreExecute() {
			progressDialog = (ProgressBar) dialog
					.findViewById(R.id.progressLoadMain);
			progressLoadText = (TextView) dialog
					.findViewById(R.id.progressLoadText);

			// LinearLayout to hold the retry and proceed buttons
			btn_layout = (LinearLayout) dialog.findViewById(R.id.btn_layout);
			abort = (Button) dialog.findViewById(R.id.abort);
			proceed = (Button) dialog.findViewById(R.id.proceed);

			progressDialog
					.getIndeterminateDrawable()
					.setColorFilter(0xFF8095AD, android.graphics.PorterDuff.Mode.MULTIPLY);
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {

			try {

				HttpClient httpClient;

				HttpResponse response;
				httpClient = new DefaultHttpClient();

				// The directory id is sent as the UID query parameter, and urlEncode then turns
				// any spaces into %20.
				String get_url = ("http://directory.example/json_phonebook.php?UID=" + arg0[0]).trim();
				HttpGet httpGet = new HttpGet();
				URI uri = new URI(urlEncode(get_url));
				httpGet.setURI(uri);

				response = httpClient.execute(httpGet);

				// The whole body is read into one string, and its trimmed form is compared with
				// the three fixed error texts.
				response_data = (inputStreamToString(response.getEntity()
						.getContent())).toString();
				if ((response_data.trim())
						.equals("Invalid Directory ID")) {

					retval = "Invalid Directory ID";
				} else if (response_data.trim().equals(
						"Invalid Mobile Number")) {

					retval = "Invalid Mobile Number";
				} else if (response_data.trim().equals(
						"Invalid Unique ID")) {

					retval = "Invalid Unique ID";
				} else {

					// Any other body is treated as a directory object; text that is not JSON
					// throws here and ends in the generic catch.
					retval = "ok";
					String result = null;

					result = response_data.trim();

					// try parse the string to a JSON object
					JSONObject jObj = new JSONObject(result);

					// Declare one SharedPreferences
					SharedPreferences sharedPref;
					SharedPreferences.Editor editor;

					// Get the instance of applist
					// SharedPreference
					sharedPref = getSharedPreferences(APP_LIST_SHAREDPREF,
							Activity.MODE_PRIVATE);
					editor = sharedPref.edit();

					String old_Category = sharedPref.getString("APP_CATEGORY",
							"");
					// Each loaded directory adds one "#PUBLIC" slot to the category string.
					old_Category += "#PUBLIC";
					editor.putString("APP_CATEGORY",
							old_Category);
							
					String Array_name="";
					// Picks the first key that is not one of the three special keys, and the
					// sorting preferences below are named after it. If all keys are special, the
					// last key is kept. This must run before the main loop because "Sorting" may
					// come before the list key.
					for (int i = 0; i < jObj.names().length(); i++) {
						// first name that is not Sorting, Image Name or Description
						Array_name = jObj.names().getString(i);
						
						if((Array_name.equals("Sorting")) || (Array_name.equals("Image Name")) || (Array_name.equals("Description")) ){
							
						}
						else
						{
						break;
						}
					}
					
					String E_SORTING = "";
					// Each top-level key is either one of three special keys or a list whose
					// records are stored in a preference file of its own.
					for (int i = 0; i < jObj.names().length(); i++) {

						String List_name = jObj.names().getString(i);

						Log.w("List_Name", List_name);
						// if the list includes the attached image
						// then the image url is appended to APP_THUMB

						if (List_name.equals("Image Name")) {

							String Old_url = sharedPref.getString("APP_THUMB",
									"");
							// The thumbnail entry is the server's base address followed by the
							// image name, appended after a '#'.
							Old_url = Old_url+"#http://directory.example/"+jObj.getString(List_name);
							Log.w("thumb_url", Old_url);
							editor.putString("APP_THUMB",Old_url);

						} else if (List_name.equals("Description")) {

							String description = jObj
									.getString(List_name);

							String old_list = sharedPref.getString(
									"DESCRIPTION", "");

							old_list += "#" + description;
							Log.w("DESCRIPTION", old_list);
							// Store the description in the Shared
							// Preference
							editor.putString("DESCRIPTION", old_list);
						} else if (List_name.equals("Sorting")) {

							JSONObject sorting_lists = jObj
									.getJSONObject(List_name);

							if (sorting_lists != null) {
								for (int i1 = 0; i1 < sorting_lists.names()
										.length(); i1++) {

									// E_SORTING collects the group names; for example, groups
									// "City" and "Type" give "City#Type#".
									E_SORTING += sorting_lists.names()
											.getString(i1) + "#";

									JSONObject sorting_lists_row = sorting_lists
											.getJSONObject(sorting_lists
													.names().getString(i1));

									String sort_elem_row = "", sort_elem_val_row = "";

									for (int i2 = 0; i2 < sorting_lists_row
											.names().length(); i2++) {

										// Inner keys and their values are joined with '$' in the
										// same order, so {"a":"x","b":"y"} gives "a$b$" and
										// "x$y$", paired by position.
										sort_elem_row += sorting_lists_row
												.names().getString(i2)
												+ "$";

										sort_elem_val_row += sorting_lists_row
												.getString(sorting_lists_row
														.names().getString(i2))
												+ "$";
									}

									SharedPreferences sharedPref_sorting = getSharedPreferences(
											Array_name + "_sorting",
											Activity.MODE_PRIVATE);
									SharedPreferences.Editor editor_sorting = sharedPref_sorting
											.edit();

									editor_sorting.putInt("sortelement_size",
											i1);
									// Group i1 is stored as sortelement<i1> and sortelementval<i1>
									// in the "<Array_name>_sorting" file.
									String order_field = E_SORT_ELEMENT + i1;
									editor_sorting.putString(order_field,
											sort_elem_row);

									order_field = E_SORT_ELEMENT_VALUE + i1;
									editor_sorting.putString(order_field,
											sort_elem_val_row);
									editor_sorting.commit();

								} // After this block, we will have every order
									// by content in one string with # separated

								// List Names with their Sorting
								// information
								// are stored seperatly

								SharedPreferences sharedPref_sorting = getSharedPreferences(
										Array_name + "_sorting",
										Activity.MODE_PRIVATE);
								SharedPreferences.Editor editor_sorting = sharedPref_sorting
										.edit();

								// The joined group names are written once, after all groups, under
								// "sortname" in the same sorting file.
								editor_sorting.putString(E_SORT_NAME,
										E_SORTING);
								editor_sorting.commit();

							}

						} else {

							// Any other key must hold a JSON array, or getJSONArray throws and the
							// generic catch ends the store.
							JSONArray arr = jObj.getJSONArray(List_name);
							Log.w("Json Object", arr.toString());
							String old_list = sharedPref.getString("listnames", "");

							// The list name is appended to the stored
							// list names
							old_list += "#" + List_name;

							editor.putString("listnames", old_list);

							// Each list stores its records and the
							// number of records in its own
							// SharedPreference
							SharedPreferences sharedPref_each_list = getSharedPreferences(
									List_name + "_records",
									Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor_each_list = sharedPref_each_list
									.edit();
							// "record" keeps the full array length, counting element 0, which is
							// stored as "record0".
							int jsonArrLength = arr.length();
							if (arr != null) {

								editor_each_list
										.putString(E_RECORD + 0,
												(String) (arr.get(0)));
								editor_each_list.putInt(E_RECORD,
										jsonArrLength);
								editor_each_list.commit();

								// Starts at 1 because element 0 was already stored under
								// "record0".
								for (int i1 = 1; i1 < jsonArrLength; i1++) {

									// Each record is stored under a key
									// built from its id (the text before
									// the first '#'), and the id is
									// appended to the MID_VALUE list
									String rand_value = (String) (arr.get(i1));
									Log.w("record", rand_value);

									// The key is "record" plus the text before the first '#';
									// "17#Ann#..." becomes "record17". An element without '#'
									// throws, and the generic catch ends the store.
									String key = E_RECORD + rand_value
											.substring(
													0,
													rand_value
															.indexOf("#"));

									editor_each_list.putString(
											key,
											(String) (arr.get(i1)));

									// Reads the value committed on the previous pass; committing
									// on every pass is what lets the ids build up, because
									// otherwise only the last id would be kept.
									old_list = sharedPref_each_list.getString(
											MID_VALUE, "");
									old_list += "#"
											+ rand_value.substring(0,
													rand_value.indexOf("#"));

									editor_each_list.putString(MID_VALUE,
											old_list);
									editor_each_list.commit();

								} // End FOR loop

							} // END IF(arr != null)

						}

					} // END FOR loop

					
					// Store the directory UID in the UID SharedPref

					SharedPreferences sharedPref_UID = getSharedPreferences(
							APP_LIST_SHAREDPREF, Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor_UID = sharedPref_UID
							.edit();

					// Each loaded directory adds "#<id>" to uidval, which HTTPRequest later splits
					// to send the stored directory ids.
					String old_List_UID_value = sharedPref_UID.getString(UID_VALUE,
							"");

					// The directory id is appended
					old_List_UID_value += "#" + arg0[0];
					editor_UID.putString(UID_VALUE, old_List_UID_value);
					// no login of its own: its MOBILE and PIN, and empty entries in the private loader's other
					// lists, keep the lists in step
					editor_UID.putString("MOBILE", sharedPref_UID.getString("MOBILE", "") + "#"
							+ getSharedPreferences("mobile", MODE_PRIVATE).getString("mobile", "NA"));
					// PIN gets "NA" as its slot, while MOBILE above takes the number saved in the
					// "mobile" file, or "NA" if none is saved.
					editor_UID.putString("PIN", sharedPref_UID.getString("PIN", "") + "#NA");
					// Each of these keys gets an empty '#' slot so that its n-th entry still lines
					// up with the n-th directory id.
					for (String list : new String[] {APP_NAMES1, SUB_DIR_URL, SUB_DIR_ID, "offer", "admin", "Moderator", "admin_id"})
						editor_UID.putString(list, sharedPref_UID.getString(list, "") + "#");
					// the category, thumbnail, description and name go in with the UID, once the records are read
					editor.commit();
					// The two editors write different keys of the same file, so both commits keep
					// their values. If an exception occurs before this point, the record and
					// sorting files already committed stay written, while nothing is saved to
					// applist.
					editor_UID.commit();

				}
			} catch (ConnectTimeoutException e) {
				// The two timeout catches must come before the generic Exception catch, since it
				// would otherwise take them.
				response_str = "Connection Timeout. Please retry after some time.";
			} catch (SocketTimeoutException e) {
				response_str = "Socket Timeout. No data is received, please retry after some time.";
			} catch (Exception e) {
				Log.w("Exception: ", e.toString());
				response_str = getString(R.string.error_msg);
			}

			// The result is unused; onPostExecute reads the response_str and retval fields
			// instead.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {}

		// after executing the code in the thread
		@Override
		protected void onPostExecute(Integer result) {

			// closing the progress dialog
			dialog.dismiss();

			// without an error, open the lists unless the directory id was invalid
			if (response_str.equals("")) {
				// Only this verdict blocks navigation; "Invalid Mobile Number" and "Invalid Unique
				// ID" still open Lists_activity.
				if ((retval.trim()).equals("Invalid Directory ID")) {
					Toast.makeText(
							getBaseContext(),
							"No directory available for this Directory. Please contact your admin.",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(GetPublic_Directory_List.this,
							Lists_activity.class);
					// If Lists_activity is already in the task, the activities above it are
					// finished and it is brought to the front.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			} else {
				// Shows the timeout text or the generic error string set in doInBackground.
				Toast.makeText(getBaseContext(), response_str,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private StringBuilder inputStreamToString(InputStream is) {
		String rLine = "";
		StringBuilder answer = new StringBuilder();

		BufferedReader rd = new BufferedReader(new InputStreamReader(is));

		try {
			// readLine drops line breaks, so a multi-line body is joined with no separator; after
			// an IOException the text read so far is still returned.
			while ((rLine = rd.readLine()) != null) {
				answer.append(rLine);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return answer;
	}

	public String urlEncode(String input) {

		StringBuffer output = new StringBuffer();
		char[] characters = input.toCharArray();

		// Only spaces are changed: "a b" becomes "a%20b", and every other character passes through
		// unchanged.
		for (int i = 0; i < characters.length; i++) {
			if (characters[i] == ' ')
				output.append("%20");

			else
				output.append(characters[i]);
		}

		return output.toString();
	}
}
