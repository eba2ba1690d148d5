/*
 * Shows one directory record as a table of labelled rows, with a photo and buttons to call, text,
 * email, add to contacts and chat. The record comes either as '#'-separated label and value
 * strings in the launching intent, parsed at once in onCreate, or, when the "from" extra is
 * "is_al", is fetched by refresh() on a background thread and drawn on the UI thread.
 * Swipe-to-refresh runs the same refresh(), which rebuilds the table, rebinds every button and
 * caches the record string in shared preferences. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, can swap in a new photo URL. UID, MID, hide, URL_PIC and the index
 * fields are shared by onCreate, refresh, the click listeners and the receiver.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Intents;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norrerio.publicconnect.chat.ChatActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ViewContact_activity extends Activity implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Field positions held as decimal strings; they are parsed only when Chat is tapped, to pick
	 * the batch and branch values out of the record.
	 */
	String index1, index2;
	private ImageView imgv, CalButton, SMSButton, EmailButton, AddContactButton,
			Chat;
	/**
	 * MID comes from the "mid" extra on the "is_al" path, or else from the first '#' field of the
	 * record; it is posted to the server, suffixes the cache key and becomes the chat's other user
	 * id.
	 */
	String MID, subdir_check, subdir_id, subdir_url, admin,
			admin_id, moderator;
	/**
	 * labels and record_details are parallel '#'-separated strings: the n-th label names the n-th
	 * value.
	 */
	private String UID, record_details, APP_Category, labels, from, PIN;
	TextView txtContactName;
	TableLayout main_layout;
	private final Context context = this;
	/**
	 * The photo and chat listeners read URL_PIC when tapped, not when created, so a later refresh
	 * or broadcast changes what they send.
	 */
	private String URL_PIC = "";
	private ImageLoader mImageLoader;
	ProgressDialog pro;
	/**
	 * hide holds the fourth-from-last record value; "1" masks phone numbers and hides the call,
	 * SMS and add-contact buttons.
	 */
	private String List_Name = "", hide, offer;
	private int mListPosition;
	/**
	 * Same text as the prefix of the cache key written at the end of refresh().
	 */
	private final String E_RECORD = "record";
	private MyWebRequestReceiver receiver;
	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.contact_detail_layout);

		// Shown only on the "is_al" path; both outcomes of refresh() cancel it.
		pro = new ProgressDialog(ViewContact_activity.this);
		pro.setMessage("Loading..");
		pro.setCanceledOnTouchOutside(false);

		this.swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		this.swipeRefreshLayout.setOnRefreshListener(this);
		this.swipeRefreshLayout.setColorSchemeResources(R.color.red,
				R.color.gradient, R.color.dark_pink);
		mImageLoader = Utility.initializeImageLoader(ViewContact_activity.this);

		// The receiver matches this action together with the default category; it stays registered
		// until onDestroy.
		IntentFilter filter = new IntentFilter(
				MyWebRequestReceiver.PROCESS_RESPONSE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		receiver = new MyWebRequestReceiver();
		registerReceiver(receiver, filter);
		Intent i = getIntent();
		record_details = i.getStringExtra("RECORD");

		labels =  i.getStringExtra("LABEL");
		UID = i.getStringExtra("UID");
		APP_Category = i.getStringExtra("APP_Category");

		mListPosition = i.getIntExtra("Position", 0);

		subdir_check = i.getStringExtra("subcheck");
		offer = i.getStringExtra("offer");
		subdir_url = i.getStringExtra("suburl");
		subdir_id = i.getStringExtra("subid");

		admin =  i.getStringExtra("admin");
		admin_id = i.getStringExtra("adminid");
		moderator =  i.getStringExtra("moderator");
		index1 = i.getStringExtra("index1");
		index2 = i.getStringExtra("index2");

		PIN = i.getStringExtra("pin");
		from = i.getStringExtra("from");

		List_Name = i.getStringExtra("List_name");

		// default positions of batch and branch in the record
		if (index1 == null) {
			// Only a missing index1 triggers the defaults, and then both are reset, so an index2
			// sent without index1 is replaced by "5".
			index1 = String.valueOf(4);
			index2 = String.valueOf(5);
		}
		System.out.println("-indd-" + index1);
		txtContactName = (TextView) findViewById(R.id.textViewName);
		main_layout = (TableLayout) findViewById(R.id.relativeLayout);

		// Every launching intent must carry the "from" extra, because it is compared here without
		// a null check; "is_al" means the record is fetched instead of read from extras.
		if (from.equals("is_al")) {
			// On this path UID is taken again from the lowercase "uid" extra, replacing the value
			// read from "UID" above.
			MID = i.getStringExtra("mid");
			UID = i.getStringExtra("uid");
			pro.show();
			// The HTTP call in refresh() blocks, so it runs on a worker thread; refresh() posts
			// all view changes back with runOnUiThread.
			new Thread(new Runnable() {

				@Override
				public void run() {

					refresh();

				}
			}).start();

		} else {

			// Fixed record positions used below: 0 is MID, 1 the name, 2 the phone for call, SMS
			// and add-contact, 3 the email for add-contact, length-2 the picture file name and
			// length-4 the hide flag.
			StringTokenizer strToken = new StringTokenizer(record_details, "#");
			final String[] labelValues = strToken.toArray();

			MID = labelValues[0].trim();
			System.out.println("-record in view--" + record_details);

			StringTokenizer strToken2 = new StringTokenizer(labels, "#");
			final String[] labelNames = strToken2.toArray();
			txtContactName.setText(labelValues[1]);

			String pictureName = labelValues[labelValues.length - 2];
			hide = labelValues[labelValues.length - 4];

			// Rows start at field 2 because fields 0 and 1 are the id and the name shown in the
			// header.
			int count = 2;

			for (int i1 = count; i1 < labelNames.length; i1++) {

				// The tests are substring matches on the lowercased name, so "home_pincode" or
				// "photo_status" is left out as well as "pin" and "photo".
				if ((labelNames[i1].toLowerCase().indexOf("pin") < 0)
						&& (labelNames[i1].toLowerCase().indexOf("photo") < 0)
						&& (labelNames[i1].toLowerCase()
						.indexOf("photo_status") < 0)
						&& (labelNames[i1].toLowerCase().indexOf("mobile_hide") < 0)) {

					// Branch order matters: a name holding both "mobile" and "email" gets a phone
					// row, and a phone, email or website value of "NA" fails its test and falls to
					// the plain row at the end.
					if (((labelNames[i1].toLowerCase().indexOf("mobile") >= 0)
							|| (labelNames[i1].toLowerCase().indexOf("telephone") >= 0))
							&& (!labelValues[i1].equals("NA"))) {


						// Capitalises the first letter and turns underscores to spaces, for
						// example "mobile_no" becomes "Mobile no".
						String label = labelNames[i1].substring(0, 1)
								.toUpperCase() + labelNames[i1].substring(1);
						label = label.replace("_", " ");


						TableRow row1 = new TableRow(context);

						row1.setBackgroundResource(R.drawable.background);
						// Weight 1 lets each row take its share of the table's width.
						row1.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.MATCH_PARENT,
								TableRow.LayoutParams.WRAP_CONTENT, 1));


						TextView tv1 = new TextView(this);

						tv1.setText(label + "  ");
						tv1.setPadding(10, 10, 10, 10);
						tv1.setTextSize(16);
						tv1.setTextColor(Color.BLACK);
						tv1.setTypeface(null, Typeface.BOLD);

						TextView tv2 = new TextView(this);
						tv2.setPadding(10, 10, 10, 10);

						tv2.setTextSize(16);
						tv2.setTextColor(Color.BLUE);

						// With hide "1" the number is masked and gets no click listener, so it
						// cannot be dialled from the row.
						if (hide.equals("1")) {
							tv2.setText("**********");

						} else {
							tv2.setText(labelValues[i1]);

							// A final copy of the loop index is needed because the listener runs
							// later and must read this row's value.
							final int index = i1;
							tv2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String phone = labelValues[index].trim();
									String uri = "tel:" + phone;
									// The trimmed number is handed to the shared helper; the
									// unused uri string plays no part.
									Utility.requestCallPermission(ViewContact_activity.this, phone);
								}
							});

						}

						row1.addView(tv1);
						row1.addView(tv2);

						// Stretching all columns makes the label and value columns fill the row
						// width.
						main_layout.setStretchAllColumns(true);

						main_layout.addView(row1);

					} else if ((labelNames[i1].toLowerCase().indexOf("email") >= 0)
							&& (!labelValues[i1].equals("NA"))) {

						String label = labelNames[i1].substring(0, 1)
								.toUpperCase() + labelNames[i1].substring(1);
						label = label.replace("_", " ");

						TableRow row1 = new TableRow(context);

						row1.setBackgroundResource(R.drawable.background);
						row1.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.MATCH_PARENT,
								TableRow.LayoutParams.WRAP_CONTENT, 1));


						TextView tv1 = new TextView(this);

						tv1.setText(label + "  ");
						tv1.setPadding(10, 10, 10, 10);

						tv1.setTextSize(16);

						tv1.setTextColor(Color.BLACK);
						tv1.setTypeface(null, Typeface.BOLD);

						TextView tv2 = new TextView(this);

						tv2.setText(labelValues[i1]);
						tv2.setPadding(10, 10, 10, 10);

						tv2.setTextSize(16);
						tv2.setTextColor(Color.BLUE);
						final int index = i1;
						tv2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String aEmailList = labelValues[index].trim();
								Intent emailIntent = new Intent(
										android.content.Intent.ACTION_SEND);
								emailIntent.setData(Uri.parse("mailto:"));
								emailIntent.setType("text/plain");
								emailIntent.putExtra(
										android.content.Intent.EXTRA_EMAIL,
										new String[] { aEmailList });
								startActivity(Intent.createChooser(
										emailIntent, "Choose an Email client :"));
							}
						});

						row1.addView(tv1);
						row1.addView(tv2);

						main_layout.setStretchAllColumns(true);
						// Column 1 may shrink, so a long email or URL wraps instead of widening
						// the table past the screen.
						main_layout.setColumnShrinkable(1, true);

						main_layout.addView(row1);
					}

					else if ((labelNames[i1].toLowerCase().indexOf("website") >= 0)
							&& (!labelValues[i1].equals("NA"))) {

						String label = labelNames[i1].substring(0, 1)
								.toUpperCase() + labelNames[i1].substring(1);
						label = label.replace("_", " ");

						TableRow row1 = new TableRow(context);

						row1.setBackgroundResource(R.drawable.background);
						row1.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.MATCH_PARENT,
								TableRow.LayoutParams.WRAP_CONTENT, 1));


						TextView tv1 = new TextView(this);

						tv1.setText(label + "  ");
						tv1.setPadding(10, 10, 10, 10);

						tv1.setTextSize(16);

						tv1.setTextColor(Color.BLACK);
						tv1.setTypeface(null, Typeface.BOLD);

						TextView tv2 = new TextView(this);

						tv2.setText(labelValues[i1]);
						tv2.setPadding(10, 10, 10, 10);

						tv2.setTextSize(16);
						tv2.setTextColor(Color.BLUE);
						final int index = i1;
						tv2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {

									String url = labelValues[index].trim();

									if (!url.startsWith("http://")
											&& !url.startsWith("https://")) {
										url = "http://" + labelValues[index].trim();
									}
									Intent i = new Intent(Intent.ACTION_VIEW,
											Uri.parse(url));
									startActivity(i);

								} catch (Exception e) {
									// Any failure to build or start the view intent is printed and
									// the tap does nothing else.
									e.printStackTrace();
								}
							}
						});

						row1.addView(tv1);
						row1.addView(tv2);

						main_layout.setStretchAllColumns(true);
						main_layout.setColumnShrinkable(1, true);

						main_layout.addView(row1);
					} else {

						// Every other field, including an "NA" phone, email or website value,
						// becomes a plain black row with no click action.
						String label = labelNames[i1].substring(0, 1)
								.toUpperCase() + labelNames[i1].substring(1);
						label = label.replace("_", " ");

						TableRow row1 = new TableRow(context);

						row1.setBackgroundResource(R.drawable.background);
						row1.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.MATCH_PARENT,
								TableRow.LayoutParams.WRAP_CONTENT, 1));


						TextView tv1 = new TextView(this);

						tv1.setText(label + "  ");
						tv1.setPadding(10, 10, 10, 10);

						tv1.setTextSize(16);

						tv1.setTextColor(Color.BLACK);
						tv1.setTypeface(null, Typeface.BOLD);

						TextView tv2 = new TextView(this);

						tv2.setText(labelValues[i1]);
						tv2.setPadding(10, 10, 10, 10);

						tv2.setTextSize(16);
						tv2.setTextColor(Color.BLACK);

						row1.addView(tv1);
						row1.addView(tv2);

						main_layout.setStretchAllColumns(true);

						main_layout.addView(row1);

					}
				}

			}
			imgv = (ImageView) findViewById(R.id.imageViewContact);

			// The photo URL joins UID and the picture file name from the record.
			URL_PIC = "http://photos.example/user_photo_upload/" + UID + "/"
					+ pictureName;
			// All whitespace is stripped, so "my pic.jpg" becomes "mypic.jpg" before loading.
			URL_PIC = URL_PIC.replaceAll("\\s+", "");

			Log.w("image url", URL_PIC);

			// Tapping the photo opens it full screen with the current URL_PIC.
			imgv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(ViewContact_activity.this,
							DisplayImage.class);
					i.putExtra("url", URL_PIC);
					startActivity(i);
				}
			});
			Log.w("image view contact", URL_PIC.trim());
			mImageLoader.displayImage(URL_PIC.trim(), imgv,
					Utility.displayImageOption());

			CalButton = (ImageView) findViewById(R.id.buttonCal);
			// Calling uses the fixed phone field at position 2, not the rows built above.
			if (hide.equals("1")) {
				CalButton.setVisibility(View.GONE);
			} else {
				CalButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String uri = "tel:" + labelValues[2].trim();

						Utility.requestCallPermission(ViewContact_activity.this, labelValues[2].trim());
					}
				});
			}
			SMSButton = (ImageView) findViewById(R.id.buttonMessage);
			// Only visibility changes here; the SMS listener below is attached either way.
			if (hide.equals("1")) {
				SMSButton.setVisibility(View.GONE);
			}
			SMSButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String uri = "smsto:" + labelValues[2].trim();

					Intent intent = new Intent(Intent.ACTION_SENDTO,
							Uri.parse(uri));

					intent.putExtra("compose_mode", true);
					startActivity(intent);
				}
			});

			EmailButton = (ImageView) findViewById(R.id.sendMail);
			EmailButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean flag = false;
					// Unlike the row loop, this scan is case-sensitive and starts at field 0; the
					// first "email" field whose value is not "NA" wins and the loop stops.
					for (int i2 = 0; i2 < labelNames.length; i2++) {
						if ((labelNames[i2].indexOf("email") >= 0)
								&& (!labelValues[i2].equals("NA"))) {
							flag = true;
							String aEmailList = labelValues[i2].trim();

							Intent emailIntent = new Intent(
									android.content.Intent.ACTION_SEND);
							emailIntent.setData(Uri.parse("mailto:"));
							emailIntent.setType("text/plain");
							emailIntent.putExtra(
									android.content.Intent.EXTRA_EMAIL,
									new String[] { aEmailList });

							startActivity(Intent.createChooser(emailIntent,
									"Choose an Email client :"));
							break;
						}
					}

					// The toast appears only when no usable email field was found.
					if (!flag) {
						Toast.makeText(getApplicationContext(),
								"No email found in this record.",
								Toast.LENGTH_LONG).show();

					}
				}
			});
			AddContactButton = (ImageView) findViewById(R.id.addtocontacts);

			Chat = (ImageView) findViewById(R.id.chat);

			if (hide.equals("1")) {
				AddContactButton.setVisibility(View.GONE);
			}
			// Name, phone and email come from fixed positions 1, 2 and 3, whatever the labels say.
			AddContactButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_INSERT);
					intent.setData(Contacts.CONTENT_URI);
					intent.putExtra(Intents.Insert.NAME, labelValues[1].trim());
					intent.putExtra(Intents.Insert.PHONE,
							labelValues[2].trim());
					intent.putExtra(Intents.Insert.EMAIL,
							labelValues[3].trim());
					startActivity(intent);
				}
			});

			Chat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent i = new Intent(ViewContact_activity.this,
							ChatActivity.class);
					i.putExtra("dir_id", UID);
					i.putExtra("type", "single");
					i.putExtra("otheruserid", MID);
					i.putExtra("user_img", URL_PIC);
					i.putExtra("name", labelValues[1]);
					// With the defaults, "4" and "5" select labelValues[4] and labelValues[5];
					// each index must lie inside the record or the tap throws.
					i.putExtra("enduser_batch", labelValues[Integer.parseInt(index1)]);
					i.putExtra("enduser_branch", labelValues[Integer.parseInt(index2)]);
					i.putExtra("RecordLabel", labels);

					System.out.println("-img-" + URL_PIC + "--name--"
							+ labelValues[1]);
					startActivity(i);
				}
			});

		}

	}

	@Override
	public void onRefresh() {
		// Sets the spinner at once; refresh() clears it on the UI thread whether the request
		// succeeds or fails.
		this.swipeRefreshLayout.setRefreshing(true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				refresh();

			}
		}).start();
	}

	/**
	 * Runs on a worker thread: posts uid and mid as a form, reads the whole reply, then on the UI
	 * thread clears the table, parses the reply and rebuilds rows, photo and button listeners, and
	 * finally caches the record string.
	 */
	void refresh() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				"https://directory-api.example/app/mobile_api/directory/json_profile_refresh.php");

		// The form body carries exactly two fields, uid and mid, taken from the current UID and
		// MID.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("uid", UID));
		nameValuePairs.add(new BasicNameValuePair("mid", MID));
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// Execute HTTP Post Request
		try {
			// Blocking network call; any exception here skips to the outer catch, which only
			// clears the progress indicators.
			HttpResponse response = httpClient.execute(httppost);
			response.toString();
			Log.d("Http Post Response:", response.toString());
			// The body is read fully on the worker thread so the UI runnable gets a finished
			// string.
			final String responseText = Utility.convertStreamToString(response
					.getEntity().getContent());

			System.out.println("--respo on refresh--" + responseText);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Both indicators are cleared whether or not each was showing, so this one
					// runnable serves the startup and swipe paths alike.
					pro.cancel();
					swipeRefreshLayout.setRefreshing(false);
					try {
						// Old rows are removed first, so a refresh replaces the table instead of
						// adding to it.
						main_layout.removeAllViews();
						JSONObject jObject = new JSONObject(responseText);
						// The reply must be an object with a "response" array; otherwise the
						// exception is caught below.
						String records = jObject.getJSONArray("response")
								.toString();
						// first entry holds the labels, the rest the record values
						String[] arrayLabels = records.split(",", 2);
						// Splits at the first comma only: for ["mid#name#mobile","17#Ann#555"]
						// labels becomes mid#name#mobile and record_details becomes 17#Ann#555
						// once brackets and quotes are removed.
						final String labels = arrayLabels[0].replace("[", "")
								.replace("\"", "");
						final String record_details = arrayLabels[1].replace(
								"]", "").replace("\"", "");
						StringTokenizer strToken = new StringTokenizer(
								record_details, "#");
						final String[] labelValues = strToken.toArray();

						StringTokenizer strToken2 = new StringTokenizer(labels,
								"#");
						final String[] labelNames = strToken2.toArray();
						txtContactName.setText(labelValues[1]);
						// hide is refreshed from the new record, so masking and button visibility
						// follow the server's latest value.
						hide = labelValues[labelValues.length - 4];
						main_layout = (TableLayout) findViewById(R.id.relativeLayout);

						String pictureName = labelValues[labelValues.length - 2];

						int count = 2;

						// This loop has no website branch, so after a refresh website fields
						// appear as plain black rows.
						for (int i = count; i < labelNames.length; i++) {

							if ((labelNames[i].toLowerCase().indexOf("pin") < 0)
									&& (labelNames[i].toLowerCase().indexOf(
									"photo") < 0)
									&& (labelNames[i].toLowerCase()
									.indexOf("photo_status") < 0)
									&& (labelNames[i].toLowerCase()
									.indexOf("mobile_hide") < 0)) {

								if (((labelNames[i].toLowerCase().indexOf(
										"mobile") >= 0) || (labelNames[i]
										.toLowerCase().indexOf("telephone") >= 0))
										&& (!labelValues[i].equals("NA"))) {

									String label = labelNames[i].substring(0, 1)
											.toUpperCase()
											+ labelNames[i].substring(1);
									label = label.replace("_", " ");

									TableRow row1 = new TableRow(context);

									row1.setBackgroundResource(R.drawable.background);

									row1.setLayoutParams(new TableRow.LayoutParams(
											TableRow.LayoutParams.MATCH_PARENT,
											TableRow.LayoutParams.WRAP_CONTENT,
											1));


									TextView tv1 = new TextView(
											ViewContact_activity.this);

									tv1.setText(label + "  ");
									tv1.setPadding(10, 10, 10, 10);

									tv1.setTextSize(16);

									tv1.setTextColor(Color.BLACK);
									tv1.setTypeface(null, Typeface.BOLD);

									TextView tv2 = new TextView(
											ViewContact_activity.this);

									tv2.setText(labelValues[i]);
									tv2.setPadding(10, 10, 10, 10);

									tv2.setTextSize(16);
									tv2.setTextColor(Color.BLUE);

									// Same masking rule as in onCreate: a hidden number gets no
									// call listener.
									if (hide.equals("1")) {
										tv2.setText("**********");

									} else {
										tv2.setText(labelValues[i]);

										final int index = i;
										tv2.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												final String phone = labelValues[index]
														.trim();
												String uri = "tel:" + phone;
												Utility.requestCallPermission(ViewContact_activity.this, phone);
											}
										});

									}

									row1.addView(tv1);
									row1.addView(tv2);

									main_layout.setStretchAllColumns(true);

									main_layout.addView(row1);

								} else if ((labelNames[i].toLowerCase().indexOf(
										"email") >= 0)
										&& (!labelValues[i].equals("NA"))) {

									String label = labelNames[i].substring(0, 1)
											.toUpperCase()
											+ labelNames[i].substring(1);
									label = label.replace("_", " ");

									TableRow row1 = new TableRow(context);

									row1.setBackgroundResource(R.drawable.background);
									row1.setLayoutParams(new TableRow.LayoutParams(
											TableRow.LayoutParams.MATCH_PARENT,
											TableRow.LayoutParams.WRAP_CONTENT,
											1));


									TextView tv1 = new TextView(
											ViewContact_activity.this);

									tv1.setText(label + "  ");
									tv1.setPadding(10, 10, 10, 10);

									tv1.setTextSize(16);

									tv1.setTextColor(Color.BLACK);
									tv1.setTypeface(null, Typeface.BOLD);

									TextView tv2 = new TextView(
											ViewContact_activity.this);
									tv2.setText(labelValues[i]);
									tv2.setPadding(10, 10, 10, 10);

									tv2.setTextSize(16);
									tv2.setTextColor(Color.BLUE);

									final int index = i;
									tv2.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											String aEmailList = labelValues[index]
													.trim();
											Intent emailIntent = new Intent(
													android.content.Intent.ACTION_SEND);
											emailIntent
													.setData(Uri.parse("mailto:"));
											emailIntent.setType("text/plain");
											emailIntent
													.putExtra(
															android.content.Intent.EXTRA_EMAIL,
															new String[] { aEmailList });
											startActivity(Intent
													.createChooser(
															emailIntent,
															"Choose an Email client :"));
										}
									});

									row1.addView(tv1);
									row1.addView(tv2);

									main_layout.setStretchAllColumns(true);
									// Lets the email column shrink so long addresses wrap.
									main_layout.setColumnShrinkable(1, true);

									main_layout.addView(row1);
								}


								else {

									// The fallback plain row, also used for "NA" phone and email
									// values.
									String label = labelNames[i].substring(0, 1)
											.toUpperCase()
											+ labelNames[i].substring(1);
									label = label.replace("_", " ");

									TableRow row1 = new TableRow(context);

									row1.setBackgroundResource(R.drawable.background);
									row1.setLayoutParams(new TableRow.LayoutParams(
											TableRow.LayoutParams.MATCH_PARENT,
											TableRow.LayoutParams.WRAP_CONTENT,
											1));


									TextView tv1 = new TextView(
											ViewContact_activity.this);

									tv1.setText(label + "  ");
									tv1.setPadding(10, 10, 10, 10);

									tv1.setTextSize(16);

									tv1.setTextColor(Color.BLACK);
									tv1.setTypeface(null, Typeface.BOLD);

									TextView tv2 = new TextView(
											ViewContact_activity.this);

									tv2.setText(labelValues[i]);
									tv2.setPadding(10, 10, 10, 10);

									tv2.setTextSize(16);
									tv2.setTextColor(Color.BLACK);

									row1.addView(tv1);
									row1.addView(tv2);

									main_layout.setStretchAllColumns(true);

									main_layout.addView(row1);

								}
							}

						}
						imgv = (ImageView) findViewById(R.id.imageViewContact);

						// Rebuilt from the new picture name, with whitespace stripped as in
						// onCreate.
						URL_PIC = "http://photos.example/user_photo_upload/"
								+ UID + "/" + pictureName;
						URL_PIC = URL_PIC.replaceAll("\\s+", "");

						Log.w("image url", URL_PIC);

						imgv.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent i = new Intent(
										ViewContact_activity.this,
										DisplayImage.class);
								i.putExtra("url", URL_PIC);
								startActivity(i);
							}
						});
						Log.w("image view contact", URL_PIC.trim());
						mImageLoader.displayImage(URL_PIC.trim(), imgv,
								Utility.displayImageOption());

						// Button listeners are set again because labelValues is a new array local
						// to this refresh.
						CalButton = (ImageView) findViewById(R.id.buttonCal);
						if (hide.equals("1")) {
							CalButton.setVisibility(View.GONE);
						} else {
							CalButton
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											String uri = "tel:"
													+ labelValues[2].trim();
											final Intent intent = new Intent(
													Intent.ACTION_CALL);
											Utility.requestCallPermission(ViewContact_activity.this, labelValues[2].trim());
										}
									});
						}
						SMSButton = (ImageView) findViewById(R.id.buttonMessage);
						if (hide.equals("1")) {
							SMSButton.setVisibility(View.GONE);
						}
						SMSButton
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										String uri = "smsto:"
												+ labelValues[2].trim();

										Intent intent = new Intent(
												Intent.ACTION_SENDTO,
												Uri.parse(uri));

										intent.putExtra("compose_mode", true);
										startActivity(intent);
									}
								});

						EmailButton = (ImageView) findViewById(R.id.sendMail);
						EmailButton
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										boolean flag = false;
										// Case-sensitive scan from field 0, as in onCreate.
										for (int i = 0; i < labelNames.length; i++) {
											if ((labelNames[i].indexOf("email") >= 0)
													&& (!labelValues[i]
													.equals("NA"))) {
												flag = true;
												String aEmailList = labelValues[i]
														.trim();

												Intent emailIntent = new Intent(
														android.content.Intent.ACTION_SEND);
												emailIntent
														.setData(Uri
																.parse("mailto:"));
												emailIntent
														.setType("text/plain");
												emailIntent
														.putExtra(
																android.content.Intent.EXTRA_EMAIL,
																new String[] { aEmailList });

												startActivity(Intent
														.createChooser(
																emailIntent,
																"Choose an Email client :"));
												break;
											}
										}

										if (!flag) {
											Toast.makeText(
													getApplicationContext(),
													"No email found in this record.",
													Toast.LENGTH_LONG).show();

										}
									}
								});
						// Add-contact again uses fixed positions 1, 2 and 3.
						AddContactButton = (ImageView) findViewById(R.id.addtocontacts);
						if (hide.equals("1")) {
							AddContactButton.setVisibility(View.GONE);
						}
						AddContactButton
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												Intent.ACTION_INSERT);
										intent.setData(Contacts.CONTENT_URI);
										intent.putExtra(Intents.Insert.NAME,
												labelValues[1].trim());
										intent.putExtra(Intents.Insert.PHONE,
												labelValues[2].trim());
										intent.putExtra(Intents.Insert.EMAIL,
												labelValues[3].trim());
										startActivity(intent);
									}
								});

						Chat = (ImageView) findViewById(R.id.chat);

						Chat.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								Intent i = new Intent(ViewContact_activity.this,
										ChatActivity.class);
								i.putExtra("dir_id", UID);
								i.putExtra("type", "single");
								i.putExtra("otheruserid", MID);
								i.putExtra("user_img", URL_PIC);
								i.putExtra("name", labelValues[1]);
								// index1 and index2 still come from the launching intent or the
								// defaults, not from the refreshed reply.
								i.putExtra("enduser_batch", labelValues[Integer.parseInt(index1)]);
								i.putExtra("enduser_branch", labelValues[Integer.parseInt(index2)]);
								i.putExtra("RecordLabel", labels);
								startActivity(i);
							}
						});
						// cache the refreshed record
						SharedPreferences.Editor editor = getSharedPreferences(List_Name
								+ "_records", MODE_PRIVATE).edit();
						// For List_Name "alumni" and MID "17" this writes key "record17" in
						// preferences file "alumni_records"; commit() writes synchronously on the
						// UI thread.
						editor.putString(
								"record" + MID,
								record_details);
						editor.commit();
					} catch (Exception e) {
						// Any parse or index error stops the rebuild here, after removeAllViews
						// has run, so the table may be left empty or half built.
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			// On a network failure only the indicators are cleared; the previous table stays on
			// screen.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pro.cancel();
					swipeRefreshLayout.setRefreshing(false);
				}
			});
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Records fetched on the "is_al" path just close; the others reopen the list screen with
		// its context.
		if (from.equals("is_al")) {
			finish();
		} else {
			openMainListActivity();
		}
	}

	/**
	 * Sends the directory context received at launch back to the list screen; CLEAR_TOP drops
	 * activities above an existing list instance before this one finishes.
	 */
	public void openMainListActivity() {

		Intent i = new Intent(ViewContact_activity.this,
				mainlist_activity.class);
		i.putExtra("APP_Name", List_Name);
		i.putExtra("APP_Category", APP_Category);
		i.putExtra("UID", UID);
		i.putExtra("subcheck", subdir_check);
		i.putExtra("suburl", subdir_url);
		i.putExtra("subid", subdir_id);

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
	public void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Listens for PROCESS_RESPONSE broadcasts that carry a new photo URL in "myResponseMessage".
	 */
	public class MyWebRequestReceiver extends BroadcastReceiver {
		public static final String PROCESS_RESPONSE = "com.norrerio.alumniconnect.intent.action.PROCESS_RESPONSE";

		@Override
		public void onReceive(Context context, Intent intent) {

			intent.getStringExtra("myResponse");
			// A throwaway ImageView is the load target; the bitmap is copied into the visible
			// photo view once loading completes.
			ImageView image_view = new ImageView(ViewContact_activity.this);
			// Replacing URL_PIC also changes what later photo and chat taps send.
			URL_PIC = intent.getStringExtra("myResponseMessage");
			Log.w("Success", "Load image now - " + URL_PIC);
			mImageLoader.displayImage(URL_PIC, image_view,
					Utility.displayImageOption(), new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							Log.w("start", "Yeah.");
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							Log.w("fail", "Yeah.");
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// A null bitmap leaves the current photo unchanged.
							if (loadedImage != null) {
								Log.w("Success", "Yeah.");
								image_view.setImageBitmap(loadedImage);
								imgv.setImageBitmap(loadedImage);

							}

						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							Log.w("cancel", "Yeah.");
						}
					});

		}
	}
}
