/*
 * Shows a searchable list of businesses fetched from a remote endpoint, sorted by name, with a
 * bottom tab bar that leads to other screens. onCreate reads the caller's extras and the stored
 * mobile string, shows a progress dialog and starts a background thread for makePostRequest. That
 * method posts the form, hands the raw reply to saveObject1 to be cached in a private file, then
 * parses it on the UI thread into model and binds the adapter. The search watcher filters model by
 * name or description, and onActivityResult updates one entry's rating fields.
 */
package com.norrerio.publicconnect.NearBy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrerio.publicconnect.AppConstants;
import com.norrerio.publicconnect.Constants;
import com.norrerio.publicconnect.Directory_Notification;
import com.norrerio.publicconnect.Directory_Notification_Dir;
import com.norrerio.publicconnect.R;
import com.norrerio.publicconnect.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AllShopDetails extends AppCompatActivity {
private RecyclerView recyclerView;
	    /**
	     * Full, unfiltered list of businesses; it is filled on the UI thread after the fetch and
	     * read by the search filter and by onActivityResult.
	     */
	    List<AllshopModel> model;
	    EditText search;
	    /**
	     * Scratch fields that are overwritten for each JSON entry during parsing; afterwards they
	     * hold the last parsed entry's values.
	     */
	    String id,name,email,phone,mobile1,mobie2,company_name,city,address,pincode,description,opentime,close_time,lat,lon,current_loc,regs_date,bn1,bn2,bn3,bn4,bn5;
	    private Context mContext;
	    private RecyclerView.LayoutManager mLayoutManager;
	    /**
	     * Refers first to an adapter over model, then to a new adapter over each filtered list
	     * once the user types.
	     */
	    private AllshopAdapter adapter;
	    /**
	     * Stored MOBILE preference split on '#'; element 1 is sent as the mobile number in the
	     * request and in the tab intents, so the stored value needs at least one '#'.
	     */
	    String[] mobileArray;
	    String StoredNames_Mobile,UID,PIN,MID,mobile,admin,from,AID,Sub_id,usertype,moderator;
		private final String APP_LIST_SHAREDPREF = "applist";
		private SharedPreferences myPrefs;
		String user_rating,avg_rating,total_users_rating,website;
		ProgressDialog progressDialog;
		LinearLayout ll_home,ll_offer,ll_near,ll_shop;
		TextView mNotificationTextView,home,offers,nearby,shop;
		ImageView img_home,img_off,img_near,img_shop,share;
		TextView btn_link;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_all_shop_details);
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			getSupportActionBar().setCustomView(R.layout.custom_action_bar);
			TextView textView = (TextView) findViewById(R.id.title_name);
			textView.setText("Business");


			mContext=getApplicationContext();
			// Identity values passed by the calling screen; they are forwarded unchanged to the
			// screens opened from the tab bar.
			UID = getIntent().getStringExtra("uid");
			PIN = getIntent().getStringExtra("pin");
			MID = getIntent().getStringExtra("mid");
			mobile=getIntent().getStringExtra("mobile");
			admin=getIntent().getStringExtra("admin");
			from=getIntent().getStringExtra("from");
			Sub_id=getIntent().getStringExtra("sb_id");
			AID = getIntent().getStringExtra("aid");
			usertype=getIntent().getStringExtra("user_type");
			moderator = getIntent().getStringExtra("moderator");
			myPrefs = getSharedPreferences(APP_LIST_SHAREDPREF, MODE_PRIVATE);
			StoredNames_Mobile = myPrefs.getString("MOBILE", "");
			mobileArray = StoredNames_Mobile.split("#");
			search=(EditText)findViewById(R.id.search);
		mNotificationTextView = (TextView)findViewById(R.id.notification_count);

			recyclerView=(RecyclerView)findViewById(R.id.recyclerview_allshop);

			model = new ArrayList<>();
			// The adapter wraps the live model list, so entries added later appear after
			// notifyDataSetChanged.
			adapter=new AllshopAdapter(AllShopDetails.this,model,UID);

			// Registered before any data arrives, so typing before the fetch completes filters an
			// empty list.
			addTextListener();

			// Stays up until the UI-thread parse step cancels it; touching outside does not
			// dismiss it.
			progressDialog = new ProgressDialog(AllShopDetails.this);
			progressDialog.setMessage("Loading..");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			offers=(TextView)findViewById(R.id.textoffers);
			nearby=(TextView)findViewById(R.id.textnearby);
			shop=(TextView)findViewById(R.id.textshop);
			home=(TextView)findViewById(R.id.txt_home);
			share=(ImageView)findViewById(R.id.share);
			        img_home=(ImageView)findViewById(R.id.img_home);
			       img_off=(ImageView)findViewById(R.id.img_off);
			        img_near=(ImageView)findViewById(R.id.img_near);
			        img_shop=(ImageView)findViewById(R.id.img_shop);
			ll_home=(LinearLayout)findViewById(R.id.ll_home);
			ll_near=(LinearLayout)findViewById(R.id.ll_nearby);
			btn_link = (TextView) findViewById(R.id.btn_link);
			// Opens the vendor app's store page; ACTION_VIEW lets the system choose the app that
			// handles the link.
			btn_link.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.norrerio.beconnectvendor"));
					startActivity(intent);
				}
			});

			// Shares the same store link as plain text through the system chooser.
			share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, "BK-Business Application"); // subject nothing but title.
					sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.norrerio.beconnectvendor");
					startActivity(Intent.createChooser(sendIntent, "Share via")); // to show the chooser
				}
			});
			// Network I/O may not run on the Android main thread, so the request runs on a plain
			// worker thread and its result comes back through runOnUiThread.
			Thread thread=new Thread(new Runnable() {
				@Override
				public void run() {
					makePostRequest();
				}
			});
			thread.start();
		}
	/**
	 * Sums four notification counters from the default preferences and shows the total as a badge;
	 * for example 2 news, 3 general news, 1 event and 0 jobs display "6", and a total of zero
	 * hides the badge.
	 */
	public void updateNotificationCount() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		int newsCount = prefs.getInt(AppConstants.PREF_NOTIFICATION_NEWS_KEY,0);
		int Gene_newsCount = prefs.getInt(AppConstants.PREF_NOTIFICATION_Gen_NEWS_KEY,0);
		int eventCount = prefs.getInt(AppConstants.PREF_NOTIFICATION_EVENT_KEY,0);
		int jobCount = prefs.getInt(AppConstants.PREF_NOTIFICATION_JOBS_KEY,0);
		int totalCount = newsCount+eventCount+jobCount+Gene_newsCount;
		if (totalCount>0){
			mNotificationTextView.setText(""+totalCount);
			mNotificationTextView.setVisibility(View.VISIBLE);
		}else{
			mNotificationTextView.setVisibility(View.GONE);
		}
	}
	/**
	 * Writes the raw response string with Java serialization to all_vendor_details.bin in the
	 * app-private virtuosos directory, on its own thread so the caller is not blocked.
	 */
	public void saveObject1(final String res){
		Thread t1=new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File file = AllShopDetails.this.getApplicationContext().getDir("virtuosos", Context.MODE_PRIVATE); //Creating an internal dir;
					// getDir creates the directory when needed; if it is still absent, this branch
					// only creates it and nothing is written on this call.
					if(!file.exists())
					{
						file.mkdirs();
					}
					else {
						File fileWithinMyDir = new File(file, "all_vendor_details.bin"); //Getting a file within the dir.
						// FileOutputStream truncates an existing file, so each write replaces the
						// previously cached reply.
						ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(String.valueOf(fileWithinMyDir))));
						out.writeObject(res);
						out.flush();
						out.close();
					}}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		t1.start();
	}
		/**
		 * Runs on the worker thread: posts mobile, dir_id and the fixed flag "shop" as a form
		 * body, reads the whole reply as text and caches it, then moves parsing to the UI thread
		 * because model and the views must be changed there.
		 */
		private void makePostRequest() {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost request = new HttpPost("https://vendor-api.example/mobile_api/all_vendor_details.php");
			List<NameValuePair> params = new ArrayList<NameValuePair>(2);
			params.add(new BasicNameValuePair("mobile", mobileArray[1]));
			params.add(new BasicNameValuePair("dir_id", UID));
			params.add(new BasicNameValuePair("flag", "shop"));
			try {
				request.setEntity(new UrlEncodedFormEntity(params));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			try {
				HttpResponse response = httpClient.execute(request);
				response.toString();
				// The whole body is read into memory before any parsing.
				final String ss = Utility.convertStreamToString(response.getEntity().getContent());

				System.out.println("--respo all vendor--"+ss);

				// The cache write starts before parsing, so a reply is stored even if it later
				// fails to parse.
				saveObject1(ss);

				AllShopDetails.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {

							// The dialog is dismissed before parsing, so a parse error does not
							// leave it on screen.
							progressDialog.cancel();
							JSONObject j1 = new JSONObject(ss);

							// Expects a shape such as
							// {"response":{"category":[{"category_name":"Cafe"}],"Cafe":[{...}]}},
							// where each category name is the key of a further array inside
							// response.
							JSONObject name_object = j1.getJSONObject("response");
							// optJSONArray returns null when category is absent; the length call
							// then throws and the catch below ends parsing.
							final JSONArray cat_array= name_object.optJSONArray("category");
							List<String> list = new ArrayList<String>();
							for (int i = 0; i < cat_array.length(); i++) {
								// Add to the ArrayList
								JSONObject ob = cat_array.optJSONObject(i);
								list.add(ob.optString("category_name"));
							}
							for(int i=0;i<list.size();i++) {
								// When the caller passed a text extra, only the category with
								// exactly that name is loaded; for example, text "Cafe" skips
								// every other category.
								if (getIntent().hasExtra("text") && !list.get(i).equals(getIntent().getStringExtra("text"))) {
									continue;
								}
								final JSONArray details_array = name_object.optJSONArray(list.get(i));
								for (int j = 0; j < details_array.length(); j++) {
									JSONObject obj=details_array.optJSONObject(j);
									id=obj.optString("id");
									name=obj.optString("name");
									email=obj.optString("email");
									phone=obj.optString("mobile");
									mobile1=obj.optString("mobile1");
									mobie2=obj.optString("mobile2");
									company_name=obj.optString("company_name");
									city=obj.optString("city");
									address=obj.optString("address");
									pincode=obj.optString("pincode");
									description=obj.optString("description");
									opentime=obj.optString("open_time");
									close_time=obj.optString("close_time");
									lat=obj.optString("latitude");
									lon=obj.optString("longitude");
									current_loc=obj.optString("current_location");
									regs_date=obj.optString("registration_date");
									bn1=obj.optString("banner_image1");
									bn2=obj.optString("banner_image2");
									bn3=obj.optString("banner_image3");
									bn4=obj.optString("banner_image4");
									bn5=obj.optString("banner_image5");
									user_rating=obj.optString("user_rating");
									avg_rating=obj.optString("store_avg_rating");
									total_users_rating=obj.optString("total_users_rating");
									website=obj.optString("website_url");

									// company_name, not the name field, is passed in the second
									// constructor position.
									model.add(
											new AllshopModel(
													id,
													company_name,
													email,
													address,
													city,
													pincode,
													bn1,
													bn2,
													bn3,
													bn4,
													bn5,
													lat,
													lon,
													phone,
													description,
													opentime,
													close_time,
													user_rating,
													avg_rating,
													mobile1,
													mobie2,
													total_users_rating,
													website

											)
									);
								}
								// Sorting and binding run after each category, so with several
								// categories the list is re-sorted on each pass and ends sorted
								// case-insensitively across all of them.
								Collections.sort(model, new SortBasedOnName());
								mLayoutManager = new LinearLayoutManager(getApplicationContext());
								recyclerView.setLayoutManager(mLayoutManager);
								recyclerView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {


						}


				}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	/**
	 * Orders entries by getName ignoring case, so "apple" comes before "Banana"; because the
	 * Comparator is raw, each argument is cast to AllshopModel.
	 */
	public class SortBasedOnName implements Comparator {
		@Override
		public int compare(Object o, Object t1) {
			AllshopModel model = (AllshopModel) o;
			AllshopModel model1 = (AllshopModel) t1;
			return model.getName().compareToIgnoreCase(model1.getName());
		}
	}
/**
 * Filters on every keystroke: an entry is kept when its lower-cased description or name contains
 * the lower-cased query, so "tea" keeps "Green Tea House". An empty query matches every entry and
 * restores the whole list in model order.
 */
public void addTextListener(){
	search.addTextChangedListener(new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence query, int start, int before, int count) {

			query = query.toString().toLowerCase();

			final List<AllshopModel> filteredList = new ArrayList<>();

			for (int i = 0; i < model.size(); i++) {

				final String text = model.get(i).getName().toLowerCase();
				String key=model.get(i).getDesciption().toLowerCase();
				if (key.contains(query)) {
					filteredList.add(model.get(i));
				} else if (text.contains(query)) {

					filteredList.add(model.get(i));
				}
			}

			recyclerView.setLayoutManager(new LinearLayoutManager(AllShopDetails.this));
			// A new adapter over the filtered copy replaces the field, so later
			// notifyDataSetChanged calls refresh this filtered adapter rather than one over model.
			adapter = new AllshopAdapter(AllShopDetails.this, filteredList,UID);
			recyclerView.setAdapter(adapter);
			adapter.notifyDataSetChanged();  // data set changed

		}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
}

		/**
		 * Handles request code 1 with RESULT_OK; it expects the extras rating, avg_rat, total_user
		 * and position, where position is a decimal index into model, so "3" updates the fourth
		 * entry's ratings.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			if (requestCode == 1) {

				if(resultCode == RESULT_OK){
					String result=data.getStringExtra("rating");

					// Assigns the avg_rating field, not a local.
					avg_rating=data.getStringExtra("avg_rat");
					// This local shadows the field of the same name.
					String total_users_rating=data.getStringExtra("total_user");
					int index=Integer.parseInt(data.getStringExtra("position"));
					model.get(index).setAvg_rating(avg_rating);
					model.get(index).setUser_rating(result);
					model.get(index).setNoofusr(total_users_rating);
					adapter.notifyDataSetChanged();
				}
			}
		}

	@Override
	protected void onResume() {
		super.onResume();
		updateNotificationCount();
		ll_offer =(LinearLayout)findViewById(R.id.ll_offer);
		ll_shop =(LinearLayout)findViewById(R.id.ll_shops);
		home.setTextColor(getResources().getColor(R.color.black));
		img_home.setImageResource(R.drawable.notification_lined);
		offers.setTextColor(getResources().getColor(R.color.black));
		img_off.setImageResource(R.drawable.offer_outlined);
		shop.setTextColor(getResources().getColor(R.color.blue_txt));
		img_shop.setImageResource(R.drawable.store);
		nearby.setTextColor(getResources().getColor(R.color.black));
		img_near.setImageResource(R.drawable.map);

		ll_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img_home.setImageResource(R.drawable.notification_filled);
				// Opening notifications clears all four counters; commit writes them synchronously
				// before the new screen starts.
				SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				edit.putInt(AppConstants.PREF_NOTIFICATION_NEWS_KEY,0);
				edit.putInt(AppConstants.PREF_NOTIFICATION_Gen_NEWS_KEY,0);
				edit.putInt(AppConstants.PREF_NOTIFICATION_EVENT_KEY,0);
				edit.putInt(AppConstants.PREF_NOTIFICATION_JOBS_KEY,0);
				edit.commit();
				home.setTextColor(getResources().getColor(R.color.blue_txt));
				// UID "221" goes to Directory_Notification_Dir and any other value to
				// Directory_Notification; both receive the same extras, with from set to "dir".
				if (UID.equals("221"))
				{
					Intent i = new Intent(AllShopDetails.this, Directory_Notification_Dir.class);
					i.putExtra("uid", UID);
					i.putExtra("pin", PIN);
					i.putExtra("mid", MID);
					i.putExtra("from", "dir");
					i.putExtra("mobile", mobileArray[1]);
					i.putExtra("admin", admin);
					i.putExtra("user_type",usertype);
					i.putExtra("sb_id",Sub_id);
					i.putExtra("aid",AID);
					i.putExtra("moderator",moderator);
					startActivity(i);
					finish();
				}else {
					Intent i = new Intent(AllShopDetails.this, Directory_Notification.class);
					i.putExtra("uid", UID);
					i.putExtra("pin", PIN);
					i.putExtra("mid", MID);
					i.putExtra("from", "dir");
					i.putExtra("mobile", mobileArray[1]);
					i.putExtra("admin", admin);
					i.putExtra("user_type",usertype);
					i.putExtra("sb_id",Sub_id);
					i.putExtra("aid",AID);
					i.putExtra("moderator",moderator);
					startActivity(i);
					finish();
				}
				// These colour resets run after finish(), while this activity is still shown until
				// it is destroyed.
				shop.setTextColor(getResources().getColor(R.color.black));
				img_shop.setImageResource(R.drawable.store_outlined);
				nearby.setTextColor(getResources().getColor(R.color.black));
				img_near.setImageResource(R.drawable.map);
				offers.setTextColor(getResources().getColor(R.color.black));
				img_off.setImageResource(R.drawable.offer_outlined);


			}
		});

		ll_offer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				offers.setTextColor(getResources().getColor(R.color.blue_txt));
				img_off.setImageResource(R.drawable.offer);

				// The offers tab opens NearBy with the same extras and, after finishing, sets the
				// shared Constants.Update flag to "true".
				Intent i = new Intent(AllShopDetails.this, NearBy.class);
				i.putExtra("uid", UID);
				i.putExtra("pin", PIN);
				i.putExtra("mid", MID);
				i.putExtra("from", "dir");
				i.putExtra("mobile", mobileArray[1]);
				i.putExtra("admin", admin);
				i.putExtra("user_type", usertype);
				i.putExtra("sb_id", Sub_id);
				i.putExtra("aid", AID);
				i.putExtra("moderator",moderator);
				startActivity(i);
				finish();
				Constants.Update="true";

				shop.setTextColor(getResources().getColor(R.color.black));
				img_shop.setImageResource(R.drawable.store_outlined);
				nearby.setTextColor(getResources().getColor(R.color.black));
				img_near.setImageResource(R.drawable.map);
				home.setTextColor(getResources().getColor(R.color.black));
				img_home.setImageResource(R.drawable.notification_lined);

			}
		});

		ll_near.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The nearby tab passes only uid to Near_by_Map.
				Intent i = new Intent(AllShopDetails.this, Near_by_Map.class);
				i.putExtra("uid", UID);
				startActivity(i);
				finish();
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

		// The shop tab is the current screen, so it only restyles the tab bar and starts nothing.
		ll_shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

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
}
