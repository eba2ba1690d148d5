/*
 * Shows a five-page tabbed screen (Instructions, Event, News, General News, Buzz) and fills each
 * page from one server response. The user ids from the launching intent go into a form POST sent
 * by a background task, whose reply (or an error message) is kept in a shared string field. When
 * the task ends, and whenever a page or tab is selected, that string is pushed into the fragment
 * on the current page. Activity results are passed on to every attached fragment.
 */
package com.norrerio.publicconnect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Directory_Notification_Dir extends AppCompatActivity implements
		View.OnClickListener, ActionBar.TabListener {

	private PagerAdapter_Dir mAdapter;
	private ViewPager viewPager;

	private NewsFragment_Dir news_fragment;

	private EventFragment_Dir event_fragment;
	private InstructionFragment ins_fragment;
	private General_News1 general_news1;
	private AlertFragment1 alert;
	TextView count1, count2, count3, count4;
	/**
	 * Holds the last server reply, or an error text if the request failed; it starts empty, so
	 * pages selected before the task ends receive an empty string. It is written on the background
	 * thread and read on the UI thread.
	 */
	private String notificationData = "";
	String MID, UID, mobile;
	private ValueCallback<Uri> mUploadMessage;
	private final static int FILECHOOSER_RESULTCODE = 1;
	public ValueCallback<Uri[]> uploadMessage;
	public static final int REQUEST_SELECT_FILE = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_csc_special);

		// These three extras are sent as the form fields UID, user_id and mobile; a missing extra
		// is null here.
		UID = getIntent().getStringExtra("uid");
		MID = getIntent().getStringExtra("mid");
		mobile = getIntent().getStringExtra("mobile");

		TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		viewPager = (ViewPager) findViewById(R.id.pager);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {

			}
		}, 3000);

		// The adapter must be set before setupWithViewPager so that the tab layout creates one tab
		// per page; the getTabAt calls below rely on all five tabs existing.
		setupViewPager(viewPager);
		tabLayout.setupWithViewPager(viewPager);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = mInflater.inflate(
				R.layout.tab_custom_icon_csc, null,
				false);

		LinearLayout ll1 = (LinearLayout) mView
				.findViewById(R.id.ll_ins);
		TextView tvtab5 = (TextView) ll1.findViewById(R.id.tvtab_ins);
		tvtab5.setText("Instructions");

		LinearLayout ll2 = (LinearLayout) mView
				.findViewById(R.id.ll);
		TextView tvtab1 = (TextView) ll2.findViewById(R.id.tvtab1);
		tvtab1.setText("Buzz");

		LinearLayout ll3 = (LinearLayout) mView
				.findViewById(R.id.ll2);
		TextView tvtab2 = (TextView) ll3.findViewById(R.id.tvtab2);
		tvtab2.setText("Event");

		LinearLayout ll4 = (LinearLayout) mView
				.findViewById(R.id.ll3);
		TextView tvtab3 = (TextView) ll4.findViewById(R.id.tvtab3);
		tvtab3.setText("News");

		LinearLayout ll = (LinearLayout) mView.findViewById(R.id.ll4);
		TextView tvtab4 = (TextView) ll.findViewById(R.id.tvtab4);
		tvtab4.setText("General News");

		// Custom views are matched to the adapter's page order: ll1 (Instructions) to page 0, ll3
		// (Event) to 1, ll4 (News) to 2, ll (General News) to 3 and ll2 (Buzz) to 4.
		tabLayout.getTabAt(0).setCustomView(ll1);
		tabLayout.getTabAt(1).setCustomView(ll3);
		tabLayout.getTabAt(2).setCustomView(ll4);
		tabLayout.getTabAt(3).setCustomView(ll);
		tabLayout.getTabAt(4).setCustomView(ll2);

		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int state) {

					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						setNotificationDataOnFragment(position);
					}
				});

		/*
		 * Load Notifications into views
		 */
		if (Utility.isConnectingToInternet(getApplicationContext())) {
			new GetNotificationAsyncTask().execute();
		} else {
			Toast.makeText(getApplicationContext(),
					"Please connect to internet.", Toast.LENGTH_LONG).show();

		}
		
		String msg=getIntent().getStringExtra("msg");
		if(msg!=null){
			// A msg extra of "1" opens the Event page (index 1) and stores the flag in Constants
			// for other code to read; the page listener is already attached, so the change goes
			// through the same data path.
			if(msg.equals("1")){
				viewPager.setCurrentItem(1);
				Constants.Event_msg=msg;
				
			}
		}

	}

	/**
	 * The order of addFragment calls fixes the page indices that setNotificationDataOnFragment and
	 * the tab views depend on.
	 */
	private void setupViewPager(ViewPager viewPager) {
		mAdapter = new PagerAdapter_Dir(getSupportFragmentManager());

		mAdapter.addFragment(new InstructionFragment(), "Instructions");
		mAdapter.addFragment(new EventFragment_Dir(), "Event");
		mAdapter.addFragment(new NewsFragment_Dir(), "News");
		mAdapter.addFragment(new General_News1(), "General News");
		mAdapter.addFragment(new AlertFragment1(), "Buzz");
		viewPager.setAdapter(mAdapter);
	}

	/**
	 * Comes from the ActionBar.TabListener interface; it moves the pager to the tab's index and
	 * pushes the stored data to that page.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		viewPager.setCurrentItem(tab.getPosition());
		setNotificationDataOnFragment(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onClick(View v) {

	}


	/*
	 * Async Task that fetches the notification data
	 */
	class GetNotificationAsyncTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The list starts with capacity 1 and grows as the three fields are added.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("UID", UID));
			nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
			nameValuePairs.add(new BasicNameValuePair("user_id", MID));
			HttpClient client;

			try {
				client = new DefaultHttpClient();
				HttpPost post = new HttpPost("https://backend.example/json_instructions.php");
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				HttpResponse response = client.execute(post);
				notificationData = EntityUtils.toString(response.getEntity());
				Log.w("notificationData", notificationData);
				// This URL is built only for the log; the request itself is the form POST above.
				String url = "https://backend.example/json_instructions.php?UID="
						+ UID + "&user_id=" + MID;
				Log.w("URL", url);

			} catch (ConnectTimeoutException e) {
				notificationData = "Connection Timeout. Please retry after some time.";
			} catch (SocketTimeoutException e) {
				notificationData = "Socket Timeout. No data is received, please retry after some time.";
			} catch (Exception e) {
				notificationData = getString(R.string.error_msg);
			}

			return null;
		}

		/**
		 * Runs on the UI thread after the request, and fills only the page that is current at that
		 * moment.
		 */
		@Override
		protected void onPostExecute(Void result) {
			setNotificationDataOnFragment(viewPager.getCurrentItem());
		}
	}

	/**
	 * The branch is chosen by position, but the fragment is fetched by the pager's current item,
	 * so each cast succeeds when the two match; a fragment not yet registered gives null and is
	 * skipped, and any exception, such as a failed cast, is caught and printed.
	 */
	public void setNotificationDataOnFragment(int position) {

		try {
			if (position == 0) {
				ins_fragment = (InstructionFragment) mAdapter
						.getRegisteredFragment(viewPager.getCurrentItem());
				if (ins_fragment != null) {
					ins_fragment.setEventsData(notificationData);
				}
			} else if (position == 1) {

				event_fragment = (EventFragment_Dir) mAdapter
						.getRegisteredFragment(viewPager.getCurrentItem());
				if (event_fragment != null) {
					event_fragment.setEventsData(notificationData);
				}
			} else if (position == 2) {

				news_fragment = (NewsFragment_Dir) mAdapter
						.getRegisteredFragment(viewPager.getCurrentItem());
				if (news_fragment != null) {
					news_fragment.setNewsData(notificationData);
				}
			}

			else if (position == 3) {

				general_news1 = (General_News1) mAdapter
						.getRegisteredFragment(viewPager.getCurrentItem());
				if (general_news1 != null) {
					general_news1.setNewsData(notificationData);
				}
			} else if (position == 4) {
				alert = (AlertFragment1) mAdapter
						.getRegisteredFragment(viewPager.getCurrentItem());
				if (alert != null) {
					alert.setAlertData(notificationData);
				}

			}
		}

		catch (Exception e) {

			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		// After the default back handling, finish and the slide animations close the screen with a
		// left-to-right transition.
		super.onBackPressed();

		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.e("Activity", "onActivityResult");
    	super.onActivityResult(requestCode, resultCode, data);
    	// Each non-null attached fragment receives the same request code, result code and data.
    	for (Fragment fragment : getSupportFragmentManager().getFragments()) 
    	{
    	  if (fragment != null)
    	    fragment.onActivityResult(requestCode, resultCode, data);
    	}
	}
}
