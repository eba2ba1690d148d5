/*
 * Binds a list of NotificationModel items into feed rows and wires each row's actions: calling the
 * publisher, toggling a like, opening the comment, liker and image screens, sharing, and deleting
 * by long press. getView inflates and fills a fresh row on every call, copying model values into a
 * ViewHolder that the click listeners read later. Like clicks change the model first, refresh the
 * list, then send a POST on a plain background thread. Deletion runs through preparedata, which
 * records the target position in the shared POSiTION field so that deleterow can call removeAt
 * once the server confirms. RTSPUrlTask resolves a stream address from a remote XML feed and
 * passes it to startPlaying.
 */
package com.norrerio.publicconnect;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps its own reference to the list passed in; getCount, removeAt, getView and the click
 * listeners all read or change that reference, and each change is followed by notifyDataSetChanged
 * so the rows are rebuilt from it.
 */
public class AlertListAdapter extends ArrayAdapter<NotificationModel> {

	private final ArrayList<NotificationModel> itemsArrayList;
	private Activity activity;
	ImageView iv;
	String result;
	/**
	 * Read once in the constructor from the "mobile" preferences and sent as the mobile field of
	 * like and unlike requests, separate from the mobile field used for ownership checks and
	 * deletion.
	 */
	private String like_mobile;
	/**
	 * mobile is compared with the publisher's number to allow deletion and is passed to the
	 * comment and liker screens; uid is sent as dir_id on delete; a non-null sub_mob or admin
	 * equal to "Y" also permits deletion.
	 */
	private String mobile, uid, admin, sub_mob, type;
	/**
	 * Replaced on every getView call, so preparedata shows and cancels whichever dialog the field
	 * holds when the task's callbacks run.
	 */
	ProgressDialog progressDialog;
	/**
	 * A fresh instance is filled for every row and set as the row's tag; besides the views it
	 * carries per-row copies of model values that the click listeners read after binding.
	 */
	public static class ViewHolder {
		public TextView tv_Notification_title, tv_Notification_description;
		public TextView tv_Notification_directory, tv_Notification_time,
				tv_Publish_By, tv_Publish_Add;
		public ImageView im_Notification_image, img2, img3, img4, img5,
				im_user_img, saleimage, delete, like_img, img_like, img_comm;
		GridView gridView;
		FrameLayout frame;
		public TextView like, comment, image_count, publish_mobile;
		public ImageView share;
		public TextView like_count, comm_count;
		ExpandableTextView expTv1;
		public TextView cat;
		TextView expandable_text;
		public String category, user_like, total_like, total_comm;
		/**
		 * Holds the leading run of non-empty full-size image URLs in order; given to the grid
		 * adapter and passed to ImageShow_Buzz, whose "pos" extra indexes into it. Stays null when
		 * image1 is empty.
		 */
		String[] not_img;
		LinearLayout rlt_main;
		String image1, image2, image3, image4, image5;
		String pmobile, buzz_uid;
		String noti_id, id, url;
		int like_int;

	}

	public AlertListAdapter(Activity context,
			ArrayList<NotificationModel> itemsArrayList, String mobile,
			String uid, String admin, String sub_mob, String type) {
		super(context, R.layout.alert_list_adapter, itemsArrayList);
		this.activity = context;

		this.itemsArrayList = itemsArrayList;
		this.mobile = mobile;
		this.uid = uid;
		this.admin = admin;
		this.sub_mob = sub_mob;
		this.type = type;
		// When no value is stored, like_mobile becomes the literal text "null", and that text is
		// what the like requests send.
		namePref = activity.getSharedPreferences("mobile", Context.MODE_PRIVATE);
		like_mobile = namePref.getString("mobile", "null");
		mCollapsedStatus = new SparseBooleanArray();
	}

	@Override
	public int getCount() {
		return itemsArrayList.size();
	}

	/**
	 * Remembers the expanded or collapsed state of each description by list position, so
	 * ExpandableTextView restores it when a row is inflated again after notifyDataSetChanged.
	 */
	private final SparseBooleanArray mCollapsedStatus;
	/**
	 * Written by preparedata in the background and read by deleterow after the request finishes; a
	 * single field serves every delete task, so the last task to start decides which position is
	 * removed.
	 */
	String POSiTION = null;
	/**
	 * Request code used when the comment screen is started for a result from the hosting activity.
	 */
	private final int REQUEST_CODE = 100;

	/*
	 * getView will get a length of array and position then it will set all the
	 * values in all Views according to the position
	 */

	public void removeAt(int position) {
		itemsArrayList.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * The passed view is never reused: a new row is inflated each time and returned; if inflation
	 * throws, the incoming view is returned as is. Any exception during binding is caught at the
	 * end, and the row comes back with only the fields set up to that point.
	 */
	public View getView(final int position, View view, ViewGroup parent) {
		View row = view;

		final ViewHolder holder;
		// Created here rather than once, so the dialog a delete task shows belongs to the most
		// recently bound row.
		progressDialog = new ProgressDialog(getContext());
		progressDialog.setMessage("Deleting..");
		progressDialog.setCanceledOnTouchOutside(false);
		try {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.alert_list_adapter, null);
		} catch (Exception e) {
			e.printStackTrace();
			return row;
		}
		try {
			holder = new ViewHolder();
			holder.tv_Notification_title = (TextView) row
					.findViewById(R.id.notification_title);
			holder.tv_Publish_By = (TextView) row.findViewById(R.id.user_name);
			holder.tv_Notification_description = (TextView) row
					.findViewById(R.id.notification_description);
			holder.tv_Notification_directory = (TextView) row
					.findViewById(R.id.notification_directory);
			holder.tv_Notification_time = (TextView) row
					.findViewById(R.id.notification_time);
			holder.im_Notification_image = (ImageView) row
					.findViewById(R.id.news_pic1);
			holder.img2 = (ImageView) row.findViewById(R.id.news_pic2);
			holder.img3 = (ImageView) row.findViewById(R.id.news_pic3);
			holder.img4 = (ImageView) row.findViewById(R.id.news_pic4);
			holder.img5 = (ImageView) row.findViewById(R.id.news_pic5);
			holder.im_user_img = (ImageView) row.findViewById(R.id.user_img);
			holder.tv_Publish_Add = (TextView) row
					.findViewById(R.id.user_address);
			holder.publish_mobile = (TextView) row
					.findViewById(R.id.user_mobile);
			holder.delete = (ImageView) row.findViewById(R.id.delete);
			holder.rlt_main = (LinearLayout) row.findViewById(R.id.rlt_main);
			holder.saleimage = (ImageView) row.findViewById(R.id.saleimage);
			holder.gridView = (GridView) row.findViewById(R.id.gridview);
			holder.img_like = (ImageView) row.findViewById(R.id.img_like);
			holder.img_comm = (ImageView) row.findViewById(R.id.img_comm);
			holder.like = (TextView) row.findViewById(R.id.like);
			holder.comment = (TextView) row.findViewById(R.id.comment);
			holder.like_count = (TextView) row.findViewById(R.id.like_count);
			holder.comm_count = (TextView) row.findViewById(R.id.comm_count);
			holder.expTv1 = (ExpandableTextView) row
					.findViewById(R.id.expand_text_view);
			holder.expandable_text = (TextView) row
					.findViewById(R.id.expandable_text);
			holder.share = (ImageView) row.findViewById(R.id.share);
			holder.like_img = (ImageView) row.findViewById(R.id.like_img);
			holder.image_count = (TextView) row.findViewById(R.id.image_count);
			holder.frame = (FrameLayout) row.findViewById(R.id.frame);

			// The tag lets other code read the per-row holder back from the view.
			row.setTag(holder);

			// Titles are stored as HTML; Html.fromHtml turns tags into styled text before display.
			holder.tv_Notification_title.setText(Html
					.fromHtml(itemsArrayList.get(position).getTitle()));
			holder.buzz_uid = itemsArrayList.get(position).getUid();
			holder.noti_id = itemsArrayList.get(position).getNid();
			holder.tv_Notification_directory.setText(itemsArrayList
					.get(position).getDirectory());
			holder.tv_Notification_time.setText(itemsArrayList.get(position)
					.getTime());
			holder.total_like = itemsArrayList.get(position).getTotal_like();
			// total_like must be a decimal number; text such as "" makes parseInt throw, which
			// jumps to the outer catch and leaves the rest of the row unbound.
			holder.like_int = Integer.parseInt(holder.total_like);
			holder.user_like = itemsArrayList.get(position).getUser_like();
			// A zero count hides both the number and the small like icon, so only positive counts
			// are shown; e.g. "3" shows "3" with the icon visible.
			if (holder.total_like.equals("0")) {
				holder.like_count.setText("");
				holder.like_img.setVisibility(View.GONE);
			} else {
				holder.like_count.setText(holder.total_like);
				holder.like_img.setVisibility(View.VISIBLE);
			}
			holder.total_comm = itemsArrayList.get(position).getTotal_comm();
			// A count of "7" displays as "7 Comments"; "0" leaves the label empty.
			if (holder.total_comm.equals("0")) {
				holder.comm_count.setText("");
			} else {
				holder.comm_count.setText(holder.total_comm + " Comments");
			}
			// Only "Yes" and "No" change the like icon and text colour; any other value keeps the
			// layout's defaults.
			if (holder.user_like.equals("Yes")) {
				holder.img_like.setImageResource(R.drawable.like_presed);
				holder.like.setTextColor(getContext().getResources().getColor(
						R.color.green1));

			} else if (holder.user_like.equals("No")) {
				holder.img_like.setImageResource(R.drawable.like);
				holder.like.setTextColor(getContext().getResources().getColor(
						R.color.black));
			}
			holder.tv_Publish_By.setText(itemsArrayList.get(position)
					.getPublish_by());
			holder.image1 = itemsArrayList.get(position).getImg1();
			holder.image2 = itemsArrayList.get(position).getImg2();
			holder.image3 = itemsArrayList.get(position).getImg3();
			holder.image4 = itemsArrayList.get(position).getImg4();
			holder.image5 = itemsArrayList.get(position).getImg5();
			// Each image URL is switched from its thumbnail to the full file by removing every
			// "_thumb" occurrence, e.g. "p1_thumb.jpg" becomes "p1.jpg". Every image field must be
			// non-null, since equals is called on each.
			if (!holder.image1.equals("")) {
				holder.image1 = holder.image1.replace("_thumb", "");
			}
			if (!holder.image2.equals("")) {
				holder.image2 = holder.image2.replace("_thumb", "");
			}
			if (!holder.image3.equals("")) {
				holder.image3 = holder.image3.replace("_thumb", "");
			}
			if (!holder.image4.equals("")) {
				holder.image4 = holder.image4.replace("_thumb", "");
			}
			if (!holder.image5.equals("")) {
				holder.image5 = holder.image5.replace("_thumb", "");
			}
			// These tests pick the array from the leading run of non-empty images: with
			// image1..image3 set and image4 empty, only the three-item case matches, giving
			// {image1, image2, image3}; an image after a gap is left out.
			if (!holder.image1.equals("") && !holder.image2.equals("")
					&& !holder.image3.equals("") && !holder.image4.equals("")
					&& !holder.image5.equals("")) {
				holder.not_img = new String[] { holder.image1, holder.image2,
						holder.image3, holder.image4, holder.image5 };
			}
			if (!holder.image1.equals("") && !holder.image2.equals("")
					&& !holder.image3.equals("") && !holder.image4.equals("")
					&& holder.image5.equals("")) {
				holder.not_img = new String[] { holder.image1, holder.image2,
						holder.image3, holder.image4 };
			}
			if (!holder.image1.equals("") && !holder.image2.equals("")
					&& !holder.image3.equals("") && holder.image4.equals("")) {
				holder.not_img = new String[] { holder.image1, holder.image2,
						holder.image3 };
			}
			if (!holder.image1.equals("") && !holder.image2.equals("")
					&& holder.image3.equals("")) {
				holder.not_img = new String[] { holder.image1, holder.image2 };
			}
			// The grid keeps its layout visibility only when image1 is set and image2 is empty; in
			// every other case it is hidden.
			if (!holder.image1.equals("") && holder.image2.equals("")) {
				holder.not_img = new String[] { holder.image1 };
			} else {
				holder.gridView.setVisibility(View.GONE);
			}
			// The badge shows how many images exist beyond the three on display, e.g. five images
			// give "+2" and four give "+1"; with exactly three the text is cleared. Counts below
			// three are hidden by the image block further down.
			if (holder.not_img != null) {
				if (holder.not_img.length == 3) {
					holder.image_count.setText("");
					holder.image_count.setVisibility(View.GONE);
					holder.image_count.setBackgroundColor(getContext()
							.getResources().getColor(R.color.tab_transparent_light));
				} else {
					holder.image_count.setText("+"
							+ String.valueOf(holder.not_img.length - 3));
				}
			}

			// The grid adapter reports zero items when not_img is null, so rows without images
			// bind an empty grid.
			holder.gridView.setAdapter(new ImageListAdapter(activity,
					R.layout.imageitem, holder.not_img));

			// Passing the shared state map and this position lets the library restore whether this
			// description was expanded.
			holder.expTv1.setText(Html.fromHtml(itemsArrayList.get(position)
					.getDescription()), mCollapsedStatus, position);
			// LinkMovementMethod makes the links in the HTML description respond to taps.
			holder.expandable_text.setMovementMethod(LinkMovementMethod
					.getInstance());
			holder.url = itemsArrayList.get(position).getUrl();

			holder.publish_mobile.setText("M: "
					+ itemsArrayList.get(position).getPmobile());

			holder.publish_mobile.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Dexter asks for CALL_PHONE at tap time; only when it is granted is an
					// ACTION_CALL intent started with "tel:" plus the publisher's number from the
					// model.
					Dexter.withActivity(activity)
							.withPermission(Manifest.permission.CALL_PHONE)
							.withListener(new PermissionListener() {
								@Override
								public void onPermissionGranted(
										PermissionGrantedResponse response) {
									Intent callIntent = new Intent(
											Intent.ACTION_CALL);
									callIntent.setData(Uri.parse("tel:"
											+ itemsArrayList.get(position)
													.getPmobile()));
									getContext().startActivity(callIntent);

								}

								@Override
								public void onPermissionDenied(
										PermissionDeniedResponse response) {
									// check for permanent denial of permission
									if (response.isPermanentlyDenied()) {
										// navigate user to app settings
										Utility.showSettingsDialog(activity);
									}
								}

								@Override
								public void onPermissionRationaleShouldBeShown(
										PermissionRequest permission,
										PermissionToken token) {
									// Continues straight to the system permission prompt without
									// showing a custom explanation first.
									token.continuePermissionRequest();
								}
							}).check();

				}
			});
			// The model is changed first, so the refreshed list shows the new state at once; the
			// server request follows on its own thread and its outcome does not touch the model.
			// The first test reads the model, while the second reads holder.user_like, the value
			// captured when this row was bound.
			holder.like.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (itemsArrayList.get(position).getUser_like()
							.equals("Yes")) {
						itemsArrayList.get(position).setUser_like("No");
						// The count is kept as text, so it is parsed, adjusted and turned back
						// into a string, e.g. "5" becomes "4" on unlike and "6" on like.
						itemsArrayList.get(position).setTotal_like(
								String.valueOf(Integer.parseInt(itemsArrayList
										.get(position).getTotal_like()) - 1));
						// Because getView inflates new rows, this refresh rebuilds every visible
						// row from the updated model; the icon and colour changes below apply to
						// this holder's views.
						notifyDataSetChanged();
						holder.img_like.setImageResource(R.drawable.like);
						holder.like.setTextColor(getContext().getResources()
								.getColor(R.color.black));
						// Network calls are not allowed on the main thread, so the POST runs on a
						// new thread; nothing is posted back to the UI when it finishes.
						new Thread(new Runnable() {
							@Override
							public void run() {
								makePostRequestUnLike(holder.buzz_uid,
										holder.noti_id);
							}
						}).start();

					} else if (holder.user_like.equals("No")) {
						itemsArrayList.get(position).setUser_like("Yes");
						itemsArrayList.get(position).setTotal_like(
								String.valueOf(Integer.parseInt(itemsArrayList
										.get(position).getTotal_like()) + 1));
						notifyDataSetChanged();
						holder.img_like.setImageResource(R.drawable.like_presed);
						holder.like.setTextColor(getContext().getResources()
								.getColor(R.color.green1));
						new Thread(new Runnable() {
							@Override
							public void run() {
								makePostRequestLike(holder.buzz_uid,
										holder.noti_id);
							}
						}).start();
					}

				}
			});

			// Tapping the like icon does exactly what tapping the like text does, with the same
			// model update and request.
			holder.img_like.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (itemsArrayList.get(position).getUser_like()
							.equals("Yes")) {
						itemsArrayList.get(position).setUser_like("No");
						itemsArrayList.get(position).setTotal_like(
								String.valueOf(Integer.parseInt(itemsArrayList
										.get(position).getTotal_like()) - 1));
						notifyDataSetChanged();
						holder.img_like.setImageResource(R.drawable.like);
						holder.like.setTextColor(getContext().getResources()
								.getColor(R.color.black));
						new Thread(new Runnable() {
							@Override
							public void run() {
								makePostRequestUnLike(holder.buzz_uid,
										holder.noti_id);
							}
						}).start();

					} else if (holder.user_like.equals("No")) {
						itemsArrayList.get(position).setUser_like("Yes");
						itemsArrayList.get(position).setTotal_like(
								String.valueOf(Integer.parseInt(itemsArrayList
										.get(position).getTotal_like()) + 1));
						notifyDataSetChanged();
						holder.img_like.setImageResource(R.drawable.like_presed);
						holder.like.setTextColor(getContext().getResources()
								.getColor(R.color.green1));
						new Thread(new Runnable() {
							@Override
							public void run() {
								makePostRequestLike(holder.buzz_uid,
										holder.noti_id);
							}
						}).start();
					}

				}
			});
			// The cast requires the adapter's context to be an Activity; otherwise a
			// ClassCastException is thrown when tapped. The screen receives the item's
			// description, nid, directory, position and comment count.
			holder.comment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, BuzzComment.class);
					intent.putExtra("desc", itemsArrayList.get(position)
							.getDescription());
					intent.putExtra("nid", itemsArrayList.get(position)
							.getNid());
					intent.putExtra("mobile", mobile);
					intent.putExtra("dir_name", itemsArrayList.get(position)
							.getDirectory());
					intent.putExtra("dir_id", holder.buzz_uid);
					intent.putExtra("position", String.valueOf(position));
					intent.putExtra("count", itemsArrayList.get(position)
							.getTotal_comm());
					((Activity) getContext()).startActivityForResult(intent,
							REQUEST_CODE);

				}
			});
			// Tapping the comment count opens the same comment screen with the same extras as the
			// comment text.
			holder.comm_count.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, BuzzComment.class);
					intent.putExtra("desc", itemsArrayList.get(position)
							.getDescription());
					intent.putExtra("nid", itemsArrayList.get(position)
							.getNid());
					intent.putExtra("mobile", mobile);
					intent.putExtra("dir_name", itemsArrayList.get(position)
							.getDirectory());
					intent.putExtra("dir_id", holder.buzz_uid);
					intent.putExtra("position", String.valueOf(position));
					intent.putExtra("count", itemsArrayList.get(position)
							.getTotal_comm());
					((Activity) getContext()).startActivityForResult(intent,
							REQUEST_CODE);
				}
			});
			// Tapping the like count, or the like icon below, opens the list of likers for this
			// item's nid.
			holder.like_count.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(),
							LikeBuzzDetail.class);
					intent.putExtra("nid", itemsArrayList.get(position)
							.getNid());
					intent.putExtra("mobile", mobile);
					intent.putExtra("dir_name", itemsArrayList.get(position)
							.getDirectory());
					intent.putExtra("dir_id", holder.buzz_uid);
					getContext().startActivity(intent);
				}
			});
			holder.like_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(),
							LikeBuzzDetail.class);
					intent.putExtra("nid", itemsArrayList.get(position)
							.getNid());
					intent.putExtra("mobile", mobile);
					intent.putExtra("dir_name", itemsArrayList.get(position)
							.getDirectory());
					intent.putExtra("dir_id", holder.buzz_uid);
					getContext().startActivity(intent);
				}
			});
			// The message combines the title and description, both stripped of HTML, then the item
			// link built as url plus "?id=" plus nid, e.g. url "X" and nid "42" give "X?id=42",
			// and ends with a fixed download line.
			holder.share.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent
							.putExtra(
									Intent.EXTRA_SUBJECT,
									"Public-Connect : Buzz - "
											+ holder.tv_Notification_title
													.getText().toString());
					String sharetext = "Buzz Details: "
							+ Html.fromHtml(holder.tv_Notification_title
									.getText().toString()) + "\n\n";
					sharetext = sharetext
							+ Html.fromHtml(itemsArrayList.get(position)
									.getDescription()) + "\n\n";
					sharetext = sharetext + holder.url
							+ "?id="
							+ itemsArrayList.get(position)
									.getNid() + "\n\n";
					shareIntent
							.putExtra(
									Intent.EXTRA_TEXT,
									sharetext
											+ "Click here to download Public-Connect Android App\nhttps://play.google.com/store/apps/details?id=com.norrerio.publicconnect");
					shareIntent.setType("text/plain");
					getContext().startActivity(
							Intent.createChooser(shareIntent, "Share via"));

				}
			});
			// Each of the three preview images opens the full image viewer on not_img at its own
			// index: 0 for the first, 1 for the second, 2 for the third.
			holder.img3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(getContext(),
							ImageShow_Buzz.class);
					intent.putExtra("img", holder.not_img);
					intent.putExtra("pos", 2);
					getContext().startActivity(intent);

				}
			});
			holder.img2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(getContext(),
							ImageShow_Buzz.class);
					intent.putExtra("img", holder.not_img);
					intent.putExtra("pos", 1);
					getContext().startActivity(intent);

				}
			});
			holder.im_Notification_image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(getContext(),
							ImageShow_Buzz.class);
					intent.putExtra("img", holder.not_img);
					intent.putExtra("pos", 0);
					getContext().startActivity(intent);

				}
			});

			holder.id = itemsArrayList.get(position).getNid();
			holder.category = itemsArrayList.get(position).getCategory();

			// Six category names get a badge image, the two maid categories sharing one; any other
			// name hides the badge. A null category makes the string switch throw, which the outer
			// catch handles.
			switch (holder.category) {
			case "Sale":
				holder.saleimage.setVisibility(View.VISIBLE);
				holder.saleimage.setImageResource(R.drawable.sale);
				break;
			case "Purchase":
				holder.saleimage.setVisibility(View.VISIBLE);
				holder.saleimage.setImageResource(R.drawable.key);
				break;
			case "Renting- Wanted":
				holder.saleimage.setVisibility(View.VISIBLE);
				holder.saleimage.setImageResource(R.drawable.realestate);
				break;
			case "Renting- Available":
				holder.saleimage.setVisibility(View.VISIBLE);
				holder.saleimage.setImageResource(R.drawable.sellproperty);
				break;
			case "Maid - available":
				holder.saleimage.setVisibility(View.VISIBLE);
				holder.saleimage.setImageResource(R.drawable.maid);
				break;
			case "Maid - wanted":
				holder.saleimage.setVisibility(View.VISIBLE);
				holder.saleimage.setImageResource(R.drawable.maid);
				break;
			default:
				holder.saleimage.setVisibility(View.GONE);
				holder.saleimage.setImageResource(R.drawable.general);
				break;
			}
			// The preview area follows how many of the first three images are set: three fills all
			// three slots and shows the count badge and frame, two hides the third slot, one shows
			// only the main image, none hides them all. With image1 empty but image2 set, no
			// branch matches and the layout defaults remain.
			if (!holder.image1.equals("") && !holder.image2.equals("")
					&& !holder.image3.equals("")) {
				// Each image load shows a loading animation, scaled to half size, as a thumbnail
				// until the full image arrives.
				Glide.with(activity)
						.load(holder.image1)
						.thumbnail(
								Glide.with(getContext())
										.load(R.drawable.loading_gif)
										.thumbnail(0.5f))
						.into(holder.im_Notification_image);
				Glide.with(activity)
						.load(holder.image2)
						.thumbnail(
								Glide.with(getContext())
										.load(R.drawable.loading_gif)
										.thumbnail(0.5f)).into(holder.img2);
				Glide.with(activity)
						.load(holder.image3)
						.thumbnail(
								Glide.with(getContext())
										.load(R.drawable.loading_gif)
										.thumbnail(0.5f)).into(holder.img3);
				holder.img2.setVisibility(View.VISIBLE);
				holder.img3.setVisibility(View.VISIBLE);
				holder.image_count.setVisibility(View.VISIBLE);
				holder.frame.setVisibility(View.VISIBLE);

			} else if (!holder.image1.equals("") && !holder.image2.equals("")
					&& holder.image3.equals("")) {
				Glide.with(activity)
						.load(holder.image1)
						.thumbnail(
								Glide.with(getContext())
										.load(R.drawable.loading_gif)
										.thumbnail(0.5f))
						.into(holder.im_Notification_image);
				Glide.with(activity)
						.load(holder.image2)
						.thumbnail(
								Glide.with(getContext())
										.load(R.drawable.loading_gif)
										.thumbnail(0.5f)).into(holder.img2);

				holder.img2.setVisibility(View.VISIBLE);
				holder.img3.setVisibility(View.GONE);
				holder.image_count.setVisibility(View.GONE);
				holder.frame.setVisibility(View.GONE);

			} else if (!holder.image1.equals("") && holder.image2.equals("")
					&& holder.image3.equals("")) {
				Glide.with(activity)
						.load(holder.image1)
						.thumbnail(
								Glide.with(getContext())
										.load(R.drawable.loading_gif)
										.thumbnail(0.5f))
						.into(holder.im_Notification_image);

				holder.img2.setVisibility(View.GONE);
				holder.img3.setVisibility(View.GONE);
				holder.image_count.setVisibility(View.GONE);
				holder.frame.setVisibility(View.GONE);

			} else if (holder.image1.equals("") && holder.image2.equals("")
					&& holder.image3.equals("")) {
				holder.im_Notification_image.setVisibility(View.GONE);
				holder.img2.setVisibility(View.GONE);
				holder.img3.setVisibility(View.GONE);
				holder.image_count.setVisibility(View.GONE);
				holder.frame.setVisibility(View.GONE);

			}

			// The publisher's avatar is loaded with the same loading placeholder as the preview
			// images.
			Glide.with(activity)
					.load(itemsArrayList.get(position).getUser_img())
					.thumbnail(
							Glide.with(getContext())
									.load(R.drawable.loading_gif)
									.thumbnail(0.5f)).into(holder.im_user_img);
			System.out.println("--tower in ada-"+itemsArrayList.get(position).getTower());
			// The address line shows tower and flat joined by a slash, e.g. "B" and "12" give
			// "B/12"; it is hidden when the tower is "NA" or empty.
			if (!itemsArrayList.get(position).getTower().equals("NA")
					&& !itemsArrayList.get(position).getTower().equals("")) {
				holder.tv_Publish_Add.setVisibility(View.VISIBLE);
				holder.tv_Publish_Add.setText(itemsArrayList.get(position)
						.getTower()
						+ "/"
						+ itemsArrayList.get(position)
								.getFlat());
			} else {
				holder.tv_Publish_Add.setVisibility(View.GONE);
			}
			holder.pmobile = itemsArrayList.get(position).getPmobile();
			// A long press offers deletion; who may delete is checked in this order: the
			// publisher's number equals mobile, then any non-null sub_mob, then admin equal to
			// "Y". Anyone else gets a refusal toast.
			holder.rlt_main
					.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							if (holder.pmobile.equals(mobile)) {
								final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(
										getContext(),
										SweetAlertDialog.WARNING_TYPE);
								sweetAlertDialog.setTitleText("Alert!");
								sweetAlertDialog.setConfirmText("Yes,delete it!");
								sweetAlertDialog.setCancelText("No!");
								sweetAlertDialog.setContentText("Buzz will be deleted");

								sweetAlertDialog
										.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
											@Override
											public void onClick(
													SweetAlertDialog sDialog) {
												sDialog.dismissWithAnimation();
												// The position is passed as text because preparedata
												// takes String parameters; it is parsed back in
												// doInBackground.
												new preparedata()
														.execute(String
																.valueOf(position));
											}
										});
								sweetAlertDialog
										.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
											@Override
											public void onClick(
													SweetAlertDialog sDialog) {
												sDialog.dismissWithAnimation();
											}
										});
								sweetAlertDialog.show();
							} else if (sub_mob != null) {
								final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(
										getContext(),
										SweetAlertDialog.WARNING_TYPE);
								sweetAlertDialog.setTitleText("Alert!");
								sweetAlertDialog.setConfirmText("Yes,delete it!");
								sweetAlertDialog.setCancelText("No!");
								sweetAlertDialog.setContentText("Buzz will be deleted");

								sweetAlertDialog
										.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
											@Override
											public void onClick(
													SweetAlertDialog sDialog) {
												sDialog.dismissWithAnimation();
												new preparedata()
														.execute(String
																.valueOf(position));
											}
										});
								sweetAlertDialog
										.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
											@Override
											public void onClick(
													SweetAlertDialog sDialog) {
												sDialog.dismissWithAnimation();
											}
										});
								sweetAlertDialog.show();
							} else if (admin != null) {
								if (admin.equals("Y")) {
									final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(
											getContext(),
											SweetAlertDialog.WARNING_TYPE);
									sweetAlertDialog.setTitleText("Alert!");
									sweetAlertDialog
											.setConfirmText("Yes,delete it!");
									sweetAlertDialog.setCancelText("No!");
									sweetAlertDialog.setContentText("Buzz will be deleted");

									sweetAlertDialog
											.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
												@Override
												public void onClick(
														SweetAlertDialog sDialog) {
													sDialog.dismissWithAnimation();
													new preparedata()
															.execute(String
																	.valueOf(position));
												}
											});
									sweetAlertDialog
											.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
												@Override
												public void onClick(
														SweetAlertDialog sDialog) {
													sDialog.dismissWithAnimation();
												}
											});
									sweetAlertDialog.show();
								} else {
									Toast.makeText(
											getContext(),
											"You are not allowed to delete this buzz!!",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(
										getContext(),
										"You are not allowed to delete this buzz!!",
										Toast.LENGTH_SHORT).show();
							}
							// Returning false reports the long click as not consumed.
							return false;
						}
					});

			return row;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	/* ImageListAdapter - adapter for images in grid view */
	public class ImageListAdapter extends BaseAdapter {

		/**
		 * Feeds one image URL into each grid cell; imgPic may be null, in which case the grid is
		 * empty.
		 */
		private Context context;
		private int layoutResourceId;
		private String imgPic[];

		public ImageListAdapter(Context context, int layoutResourceId,
				String[] imgPic) {
			super();
			this.context = context;
			this.layoutResourceId = layoutResourceId;
			this.imgPic = imgPic;

		}

		/**
		 * A null array counts as zero items, so the grid draws nothing instead of failing.
		 */
		public int getCount() {

			if (imgPic != null) {
				return imgPic.length;
			}
			return 0;
		}

		/**
		 * Returns the position itself, so getItem and getItemId carry no data beyond the index.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		// create a new ImageView for each item referenced by the Adapter
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			ViewHolder holder;
			// Cells are recycled: a new view and holder are made only when convertView is null;
			// otherwise the holder stored in the tag is reused.
			if (row == null) {
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent, false);
				holder = new ViewHolder();
				holder.imageView = (ImageView) row.findViewById(R.id.item_img);

				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}
			try {
				// Glide replaces the previous image when a recycled cell gets a new URL; any
				// exception from the load is logged and the cell is returned anyway.
				Glide.with(activity)
						.load(imgPic[position])
						.thumbnail(
								Glide.with(getContext())
										.load(R.drawable.loading_gif)
										.thumbnail(0.5f)).into(holder.imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return row;
		}

		public class ViewHolder {
			ImageView imageView, delete;
		}

	}

	/**
	 * Sends the delete request for one list position and, on a confirmed reply, removes that item.
	 * A failed request cancels the task, so its result arrives through onCancelled instead of
	 * onPostExecute.
	 */
	public class preparedata extends AsyncTask<String, Void, String> {

		HttpResponse response;
		/**
		 * Connecting may take up to 6 seconds; reading the reply and waiting for a pooled
		 * connection may each take up to 70 seconds.
		 */
		private static final int REGISTRATION_TIMEOUT = 6 * 1000;
		private static final int WAIT_TIMEOUT = 70 * 1000;
		private final HttpClient httpclient = new DefaultHttpClient();
		final HttpParams params = httpclient.getParams();
		private String content = null;
		private boolean error = false;

		@Override
		protected String doInBackground(String... params) {
			try {

				// Stored in the outer field so deleterow, which runs later on the UI thread, knows
				// which row to remove.
				POSiTION = params[0];
				String nid = itemsArrayList.get(Integer.parseInt(POSiTION))
						.getNid();
				HttpConnectionParams.setConnectionTimeout(this.params,
						REGISTRATION_TIMEOUT);
				HttpConnectionParams.setSoTimeout(this.params, WAIT_TIMEOUT);
				ConnManagerParams.setTimeout(this.params, WAIT_TIMEOUT);
				HttpPost httppost = new HttpPost(
						"https://buzz-api.example/be-konnected/mobile_api/directory/add_news.php");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair("dir_id", uid));
				// The mobile number is sent with every "+91" removed from it; mobile must be
				// non-null or this throws and the task reports the error.
				nameValuePairs.add(new BasicNameValuePair("mobile", mobile
						.replace("+91", "")));
				nameValuePairs.add(new BasicNameValuePair("news_id", nid));
				nameValuePairs.add(new BasicNameValuePair("flag", "1"));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				response = httpclient.execute(httppost);
				StatusLine statusLine = response.getStatusLine();
				// Only HTTP 200 is read into content; any other status closes the body and throws
				// an IOException whose reason phrase becomes the error message.
				if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					response.getEntity().writeTo(out);
					out.close();
					content = out.toString();
				} else {
					// Closes the connection.
					Log.w("HTTP1:", statusLine.getReasonPhrase());
					response.getEntity().getContent().close();
					throw new IOException(statusLine.getReasonPhrase());
				}
			} catch (ClientProtocolException e) {
				Log.w("HTTP2:", e);
				content = e.getMessage();
				error = true;
				// Cancelling makes the framework call onCancelled instead of onPostExecute; error
				// is set first so that path shows a toast.
				cancel(true);
			} catch (IOException e) {
				Log.w("HTTP3:", e);
				content = e.getMessage();
				error = true;
				cancel(true);
			} catch (Exception e) {
				Log.w("HTTP4:", e);
				content = e.getMessage();
				error = true;
				cancel(true);
			}
			return content;
		}

		@Override
		protected void onPostExecute(String content) {
			// The dialog is dismissed in both cases; on error the exception message is shown in a
			// toast near the top, and on success the reply is handed to deleterow.
			if (error) {
				progressDialog.cancel();
				Toast toast = Toast.makeText(getContext(), content,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 25, 400);
				toast.show();

			} else {
				progressDialog.cancel();
				deleterow(content);

			}
		}

		// A failed request cancels the task: its error is shown as onPostExecute shows it.
		@Override
		protected void onCancelled(String content) {
			onPostExecute(content);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog appears on the UI thread before the background request begins.
			progressDialog.show();
			// Display progress bar
		}
	}

	/**
	 * The reply must be JSON whose "response" field is exactly "Successfully Deleted"; any other
	 * value leaves the list unchanged without a message, while a parse failure or a bad position
	 * shows the error toast.
	 */
	private void deleterow(String s) {

		String response;
		try {
			JSONObject json = new JSONObject(s);

			response = json.optString("response");
			if (response.equals("Successfully Deleted")) {
				// Removes the position recorded by the most recent delete task, not one passed
				// with this reply.
				removeAt(Integer.parseInt(POSiTION));

			}
		} catch (Exception e) {
			Toast.makeText(getContext(), "Error In Deleting!! please try later",
					Toast.LENGTH_SHORT).show();
		}
	}

	void startPlaying(String url) {

	}

	SharedPreferences namePref;
	private static final int RECOVERY_REQUEST = 1;
	private Uri uriYouTube;

	/**
	 * Resolves a stream address in the background and hands it to startPlaying on the UI thread.
	 */
	private class RTSPUrlTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... url) {
			return getRTSPVideoUrl(url[0]);
		}

		@Override
		protected void onPostExecute(String url) {
			startPlaying(url);
		}

		public String getRTSPVideoUrl(String url) {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				// refuse DOCTYPE declarations where the parser supports it
				try {
					// Turning on this feature makes the parser reject documents with a DOCTYPE;
					// parsers that lack it throw ParserConfigurationException, which is ignored so
					// parsing still goes ahead.
					factory.setFeature(
							"http://apache.org/xml/features/disallow-doctype-decl",
							true);
				} catch (ParserConfigurationException ignored) {
				}
				factory.setExpandEntityReferences(false);
				DocumentBuilder builder = factory.newDocumentBuilder();

				// The video id comes from the "v" query parameter of the given address and is
				// appended to the feed address.
				String id = extractYoutubeId(url);

				System.out.println("-id-" + id);
				URL youtubeUrl = new URL(
						"http://gdata.youtube.com/feeds/api/videos/" + id);
				HttpURLConnection urlConnection = (HttpURLConnection) youtubeUrl
						.openConnection();
				InputStream inStream = urlConnection.getInputStream();

				Document document = builder.parse(inStream);

				Element element = document.getDocumentElement();
				NodeList nodeList = element
						.getElementsByTagName("media:content");

				// Walks every media:content element; each one carrying yt:format updates cursor to
				// its url, and format "1" returns that url at once. E.g. entries (format 5, url A)
				// then (format 1, url B) return B; a lone (format 5, url A) returns A; no such
				// entries return the input address.
				String cursor = url;
				for (int idx = 0; idx < nodeList.getLength(); idx++) {
					Node node = nodeList.item(idx);
					if (node != null) {
						NamedNodeMap nodeMap = node.getAttributes();
						HashMap<String, String> maps = new HashMap<String, String>();
						for (int idx1 = 0; idx1 < nodeMap.getLength(); idx1++) {
							Attr attr = (Attr) nodeMap.item(idx1);
							maps.put(attr.getName(), attr.getValue());
						}
						if (maps.containsKey("yt:format")) {
							String f = maps.get("yt:format");
							if (maps.containsKey("url")) {
								cursor = maps.get("url");
							}
							if (f.equals("1"))
								return cursor;
						}
					}
				}

				return cursor;
			} catch (Exception ex) {
			}
			// Any failure, including a network or parse error, falls back to the address that was
			// passed in.
			return url;
		}

		/**
		 * Splits the query on "&" and each part on "="; when "v" appears more than once the last
		 * one wins, e.g. "v=abc&t=10" gives "abc". Returns null when there is no "v" parameter.
		 */
		public String extractYoutubeId(String url)
				throws MalformedURLException {
			String query = new URL(url).getQuery();
			String[] param = query.split("&");
			String id = null;
			for (String row : param) {
				String[] param1 = row.split("=");
				if (param1[0].equals("v")) {
					id = param1[1];
				}
			}
			return id;
		}
	}

	/**
	 * Sends a like for one item; called from the like listeners on their own thread. Timeouts are
	 * 60 seconds for connecting and for reading.
	 */
	private void makePostRequestLike(String uid, String nid) {

		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParameters = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
			HttpConnectionParams.setSoTimeout(httpParameters, 60000);
			HttpPost httppost = new HttpPost(
					"https://buzz-api.example/be-konnected/mobile_api/buzz_like_comment.php");
			/* passes the results to a php script */

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("mobile", like_mobile));
			nameValuePairs.add(new BasicNameValuePair("id", nid));
			nameValuePairs.add(new BasicNameValuePair("type", "like"));
			// "1" marks a like here, while makePostRequestUnLike sends "2" for the same type and
			// fields.
			nameValuePairs.add(new BasicNameValuePair("like", "1"));
			nameValuePairs.add(new BasicNameValuePair("dir_id", uid));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					HTTP.UTF_8));
			HttpResponse response = httpClient.execute(httppost);
			Log.d("Http Post Response:", response.toString());
			InputStream inputStream = response.getEntity().getContent();
			// The body is read to the end but its text is discarded; failures are only printed.
			Utility.convertStreamToString(inputStream);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same request as makePostRequestLike with like set to "2", sent when a like is withdrawn.
	 */
	private void makePostRequestUnLike(String uid, String nid) {

		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParameters = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
			HttpConnectionParams.setSoTimeout(httpParameters, 60000);
			HttpPost httppost = new HttpPost(
					"https://buzz-api.example/be-konnected/mobile_api/buzz_like_comment.php");
			/* passes the results to a php script */

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("mobile", like_mobile));
			nameValuePairs.add(new BasicNameValuePair("id", nid));
			nameValuePairs.add(new BasicNameValuePair("type", "like"));
			nameValuePairs.add(new BasicNameValuePair("like", "2"));
			nameValuePairs.add(new BasicNameValuePair("dir_id", uid));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					HTTP.UTF_8));
			HttpResponse response = httpClient.execute(httppost);
			Log.d("Http Post Response:", response.toString());
			InputStream inputStream = response.getEntity().getContent();
			Utility.convertStreamToString(inputStream);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Row ids are just positions, so an id changes when earlier items are removed.
	 */
	public long getItemId(int position) {

		return position;
	}

}
