/*
 * Runs one chat screen scoped to a directory id: a one-to-one chat, a group chat, or a third kind
 * chosen by the type extra. onCreate reads the launching intent and a stored '#'-separated user
 * record, and clears this chat's unread counters. It then loads the history, and the positions of
 * the batch and branch fields, over HTTP through a shared Volley queue. Text and photos go out
 * through sendMessage, which shows the message at once as 'sending' and updates its status from
 * the server reply. Photos come from the camera or the gallery and are scaled, rotated and
 * compressed off the main thread before being Base64-encoded and sent. While the screen is
 * resumed, a local broadcast receiver appends matching incoming messages and passes the rest to
 * NotificationHandler.
 */
package com.norrerio.publicconnect.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.squareup.picasso.Picasso;
import com.norrerio.publicconnect.AppConstants;
import com.norrerio.publicconnect.Base64;
import com.norrerio.publicconnect.BitmapProcessor;
import com.norrerio.publicconnect.NearBy.zoomImage.ZoomableApplication;
import com.norrerio.publicconnect.R;
import com.norrerio.publicconnect.StringTokenizer;
import com.norrerio.publicconnect.Utility;
import com.norrerio.publicconnect.fcm.MyFirebaseMessagingService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity handles clicks for both the send and the attach buttons itself, so onClick tells
 * them apart by view identity.
 */
public class ChatActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * UID is the directory id from the 'dir_id' extra and scopes every request and preference key.
     * MID is this user's id, taken from field 0 of the stored record, and must parse as an int.
     * otherUserId is the peer's id, and it is set to '0' for chats that are neither single nor
     * group.
     */
    String type, name, img, batch, branch, user_name, user_img, urlpic = "", UID = "", MID = "", urlpic_user,
            otherUserId, otherUserId_re, otheruserbatch, otheruserbranch,
            RecordLabel, batch_enduser = "",
            branch_enduser = "";
    private RecyclerView recyclerView;
    private ThreadAdapter1 adapter;
    private List<Message> messages;
    private List<Message> Ratinglist;
    private ImageView buttonSend, add;
    private EditText editTextMessage;
    private LinearLayoutManager layoutManager;
    private ProgressDialog dialog, dialog1;
    String str_date;
    TextView noTextBook_tv;
    String[] record1, chat_imgs;
    /**
     * Chat image names collected from the history. The same list object is handed to both
     * adapters, so images added while fetching reach whichever adapter is current.
     */
    ArrayList<String> imgs;
    /**
     * Sound played each time a pushed message is appended while this chat is open.
     */
    MediaPlayer mp;
    /**
     * The pending photo. It is set by updateImageView and cleared by the next sendMessage; history
     * and pushed messages are built with its current value.
     */
    Bitmap bitmap;
    String status;
    ArrayList<String> img1;
    private List<Bitmap> listOfImagesPath_Bitmap;
    private List<String> listOfImagesPath;
    public static final int IMAGE_PICK = 1;
    public static final int IMAGE_CAPTURE = 2;
    /**
     * Static, so the camera output path chosen in the static setImageUri is still there when
     * onActivityResult and the background compression read it back.
     */
    private static String imgPath = "";
    /**
     * Base64 JPEG of the pending photo, empty when there is none; the send request's parameters
     * read it.
     */
    String image_str = "";
    String[] imgs1;
    String record;
    /**
     * Public flag that is true between onResume and onPause, and can be read without a reference
     * to the activity.
     */
    public static boolean isResumed = false;

    /**
     * Created anew in each onResume and unregistered in onPause, so each registration has a
     * matching removal.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.getSupportActionBar().setCustomView(R.layout.custom_action_bar);

        noTextBook_tv = (TextView) findViewById(R.id.title_name);
        ImageView im = (ImageView) findViewById(R.id.app_logo);
        chat_imgs = new String[0];
        UID = getIntent().getStringExtra("dir_id");
        type = getIntent().getStringExtra("type");
        otherUserId = getIntent().getStringExtra("otheruserid");
        RecordLabel = getIntent().getStringExtra("RecordLabel");
        System.out.println("-recrrd label-" + RecordLabel);
        System.out.println("-otherid in chatac-" + otherUserId);
        user_name = getIntent().getStringExtra("name");
        user_img = getIntent().getStringExtra("user_img");
        otheruserbatch = getIntent().getStringExtra("enduser_batch");
        otheruserbranch = getIntent().getStringExtra("enduser_branch");


        noTextBook_tv.setTypeface(null, Typeface.NORMAL);
        // The header is HTML: the bold name, a line break, then batch/branch. For example, name
        // 'N', batch 'Group Chat' and branch 'B' first give '<b>N</b>  <br>Group Chat/B', and the
        // replace below turns this into '<b>N</b>  <br>B'.
        String headerHtml = "<b>" + user_name + "</b>  <br>" + otheruserbatch + "/" + otheruserbranch;
        if (headerHtml.contains("Group Chat/")) {
            headerHtml = headerHtml.replace("Group Chat/", "");
        }
        noTextBook_tv.setText(Html.fromHtml(headerHtml));
        // Spaces in the image URL are escaped as %20 so Picasso gets a loadable URL. user_img must
        // not be null, and the placeholder shows until the image arrives.
        Picasso.with(getApplicationContext()).load(user_img.replace(" ", "%20")).fit().placeholder(R.drawable.user1).into(im);


        System.out.println("--uid-" + UID + "--otheruserid-" + otherUserId + "--name--" + user_name + "--img--" + user_img + "--type-" + type);
        imgs = new ArrayList<>();
        SharedPreferences sp_remove_notification_chat = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor_notification_chat = sp_remove_notification_chat.edit();
        // Opening a chat marks it read: its own unread counter is zeroed and subtracted from the
        // directory-wide total. Editor changes are not visible to reads until commit, so the
        // getInt calls here still return the counts stored before this visit. For example, a total
        // of 7 and a peer count of 3 become a total of 4 and a peer count of 0.
        if (type.equals("single")) {
            // total_count = total_count - ind_count
            editor_notification_chat.putInt(AppConstants.PREF_NOTIFICATION_IND_CHAT_KEY + otherUserId, 0);
            int noti_count_ind = sp_remove_notification_chat.getInt(AppConstants.PREF_NOTIFICATION_IND_CHAT_KEY + otherUserId, 0);
            System.out.println("--noti ind count-" + noti_count_ind);
            int count_chat_total = sp_remove_notification_chat.getInt(AppConstants.PREF_TOTAL_COUNT + UID, 0);
            System.out.println("--noti count chat total-" + count_chat_total);
            int count_chat_grp_other = sp_remove_notification_chat.getInt(AppConstants.PREF_NOTIFICATION_CHAT_GRP + UID, 0);
            System.out.println("--noti count chat grp other-" + count_chat_grp_other);
            int balance = count_chat_total - noti_count_ind;
            System.out.println("--bal for ind--" + balance);
            editor_notification_chat.putInt(AppConstants.PREF_TOTAL_COUNT + UID, balance);
        } else if (type.equals("group")) {
            editor_notification_chat.putInt(AppConstants.PREF_NOTIFICATION_CHAT_KEY + UID, 0);
            int noti_count = sp_remove_notification_chat.getInt(AppConstants.PREF_NOTIFICATION_CHAT_KEY + UID, 0);
            System.out.println("--noti grp chat count-" + noti_count);
            int count_chat_grp_other = sp_remove_notification_chat.getInt(AppConstants.PREF_NOTIFICATION_CHAT_GRP + UID, 0);
            System.out.println("--noti count chat grp other-" + count_chat_grp_other);
            int count_chat_total = sp_remove_notification_chat.getInt(AppConstants.PREF_TOTAL_COUNT + UID, 0);
            System.out.println("--noti count chat total-" + count_chat_total);
            int balance = count_chat_total - noti_count;
            System.out.println("--bal for grp--" + balance);
            editor_notification_chat.putInt(AppConstants.PREF_TOTAL_COUNT + UID, balance);

        } else {
            // Chats that are neither single nor group have no peer, so otherUserId becomes '0' for
            // the fetch and send requests. Here the group-other counter is the one that is zeroed
            // and subtracted from the total; the other two counts are only logged.
            otherUserId = "0";
            editor_notification_chat.putInt(AppConstants.PREF_NOTIFICATION_CHAT_GRP + UID, 0);
            int noti_count = sp_remove_notification_chat.getInt(AppConstants.PREF_NOTIFICATION_CHAT_GRP + UID, 0);
            System.out.println("--noti grp chat count-" + noti_count);
            int noti_count1 = sp_remove_notification_chat.getInt(AppConstants.PREF_NOTIFICATION_CHAT_KEY + UID, 0);
            System.out.println("--noti grp chat count-" + noti_count1);
            int noti_count_ind = sp_remove_notification_chat.getInt(AppConstants.PREF_NOTIFICATION_IND_CHAT_KEY + otherUserId, 0);
            System.out.println("--noti ind count-" + noti_count_ind);

            int count_chat_total = sp_remove_notification_chat.getInt(AppConstants.PREF_TOTAL_COUNT + UID, 0);
            System.out.println("--noti count chat total-" + count_chat_total);
            int balance = count_chat_total - noti_count;
            System.out.println("--bal for grp--" + balance);
            editor_notification_chat.putInt(AppConstants.PREF_TOTAL_COUNT + UID, balance);

        }
        // commit writes synchronously, so the adjusted counts are stored before the history is
        // requested.
        editor_notification_chat.commit();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The record is a '#'-separated string stored per directory. The empty default makes the
        // parsing below fail into its catch, which leaves name, img and MID unset.
        record = sp.getString(AppConstants.PREF_RECORD + UID, "");
        System.out.println("--record-" + record);

        try {
            // The -1 limit keeps trailing empty fields, so length - 2 counts from a fixed end. For
            // example, '5#N#x#p.jpg#' splits into five parts, giving MID '5', name 'N' and img
            // 'p.jpg'.
            record1 = record.split("#", -1);
            name = record1[1];
            img = record1[record1.length - 2];
            urlpic_user = "http://media.example/user_photo_upload/" + UID + "/" + img;

            MID = record1[0];
            System.out.println("--batch and branch in chat-" + batch + "--" + branch + "--userid-" + MID);

        } catch (Exception e) {
            e.printStackTrace();
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(false);
        // Stacking from the end anchors the list to the bottom, so the last message sits just
        // above the input.
        layoutManager.setStackFromEnd(true);

        recyclerView.setLayoutManager(layoutManager);

        // There is one dialog per request: dialog is dismissed when the history arrives and
        // dialog1 when the detail fields arrive, or both at once when offline.
        dialog = new ProgressDialog(ChatActivity.this);
        dialog.setMessage("Loading..");
        dialog.show();
        dialog1 = new ProgressDialog(ChatActivity.this);
        dialog1.setMessage("Fetching Details..");
        dialog1.show();

        mp = MediaPlayer.create(ChatActivity.this, R.raw.notification);
        messages = new ArrayList<>();

        // The adapter starts over the empty messages list. Integer.parseInt needs MID to hold the
        // numeric id from the record; a non-numeric MID throws here.
        adapter = new ThreadAdapter1(ChatActivity.this, messages, Integer.parseInt(MID), status, imgs, type);
        recyclerView.setAdapter(adapter);

        // Both requests are queued together and may finish in either order. They write separate
        // fields, and fetchDetail reads record1, which was parsed above.
        if (isConnectingToInternet(getApplicationContext())) {
            fetchMessages();
            fetchDetail();

        } else {
            dialog.dismiss();
            dialog1.dismiss();
            Toast.makeText(ChatActivity.this, "Not Connected to Internet", Toast.LENGTH_SHORT).show();
        }

        buttonSend = (ImageView) findViewById(R.id.buttonSend);
        add = (ImageView) findViewById(R.id.add);
        editTextMessage = (EditText) findViewById(R.id.editTextMessage);

        add.setOnClickListener(this);
        buttonSend.setOnClickListener(this);

        // When Google Play services are available, MyFirebaseMessagingService is started.
        // Otherwise only a toast is shown, plus a system error notification when the problem is
        // user-recoverable.
        int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (available != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(available)) {
                Toast.makeText(this, "Google Play Service is not install/enabled in this device!", Toast.LENGTH_LONG).show();
                GooglePlayServicesUtil.showErrorNotification(available, this);
            } else {
                Toast.makeText(this, "This device does not support for Google Play Service!",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Intent mIntent = new Intent(this, MyFirebaseMessagingService.class);
            startService(mIntent);

        }
    }


    /**
     * Loads the whole history in one GET whose query carries this user, the directory, the chat
     * type and the peer id. Each entry of the 'messages' array becomes a Message marked 'send',
     * with a sender photo URL built from the directory and the entry's photo name. Non-empty chat
     * images are also gathered into imgs for the adapter.
     */
    private void fetchMessages() {

        StringRequest strReq = new StringRequest(Request.Method.GET,
                "https://api.example/demo/sample-chat/v1/index.php/messages" + "?id=" + MID + "&dir_id=" + UID + "&type=" + type + "&other_user_id=" + otherUserId,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        dialog.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            JSONArray jsonarray = jObj.getJSONArray("messages");

                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonObject = jsonarray.getJSONObject(i);
                                int id_user = jsonObject.getInt("userid");
                                String msg = jsonObject.getString("message");
                                String name = jsonObject.getString("name");
                                String sentAt = jsonObject.getString("sentat");
                                String img = jsonObject.optString("photo");
                                // str_date is a field, so after the loop it holds the last entry's
                                // date, and processMessage reuses that date for pushed messages.
                                str_date = jsonObject.optString("date");

                                batch_enduser = jsonObject.optString("batch");
                                branch_enduser = jsonObject.optString("branch");

                                String chat_img = jsonObject.optString("chat_image");
                                if (!jsonObject.optString("chat_image").isEmpty()) {
                                    imgs.add(jsonObject.optString("chat_image"));
                                }
                                urlpic = "http://media.example/user_photo_upload/" + UID + "/" + img;
                                Message m = new Message(id_user, msg, sentAt, name, "send", urlpic, chat_img, bitmap, str_date, batch_enduser, branch_enduser);
                                messages.add(m);
                            }
                            // A new adapter is set instead of notifying the old one. It shares the
                            // same messages list, so later appends and notifyDataSetChanged calls
                            // reach it.
                            adapter = new ThreadAdapter1(ChatActivity.this, messages, Integer.parseInt(MID), status, imgs, type);
                            recyclerView.setAdapter(adapter);

                            // Group chats and the third type drop the batch/branch line and show
                            // only the bold name; single chats keep the header built in onCreate.
                            if (type.equals("group")) {
                                String user_name = "<b>" + ChatActivity.this.user_name + "</b>";
                                noTextBook_tv.setText(Html.fromHtml(user_name));
                            } else if (!type.equals("group") && !type.equals("single")) {
                                String user_name = "<b>" + ChatActivity.this.user_name + "</b>";
                                noTextBook_tv.setText(Html.fromHtml(user_name));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        System.out.println("--fetchh--" + MID + "--" + UID + "&type=" + type + "&other_user_id=" + otherUserId);
        ZoomableApplication.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Finds which two record fields hold this directory's batch and branch. The labels named in
     * 'chat_preferces' are looked up among the RecordLabel labels, with '#' as delimiter, and each
     * matching position indexes record1, which is read as having the same order. For example,
     * labels 'id#name#mail#Year#Dept' with categories 'Year' and 'Dept' give positions 3 and 4, so
     * batch is record1[3] and branch is record1[4].
     */
    private void fetchDetail() {

        StringRequest strReq = new StringRequest(Request.Method.GET,
                "http://api.example/sample-app/mobile_api/chat_preferences.php" + "?dir_id=" + UID,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dialog1.dismiss();
                        try {

                            JSONObject jObj = new JSONObject(response);
                            System.out.println("--res--" + jObj);
                            JSONObject res = jObj.getJSONObject("chat_preferces");
                            String cat1 = res.optString("user_detail_category_1");
                            String cat2 = res.optString("user_detail_category_2");
                            System.out.println("-cat1-" + cat1 + "-cat2-" + cat2);
                            StringTokenizer tokens = new StringTokenizer(RecordLabel, "#");
                            String labels[] = tokens.toArray();

                            // When a category is not found among the labels, positions 4 and 5 are
                            // used.
                            int email_index1 = 4, email_index2 = 5;

                            for (int i = 0; i < labels.length; i++) {
                                if (labels[i].equals(cat1)) {
                                    System.out.println("--index1-" + i);
                                    email_index1 = i;
                                    break;
                                }
                            }

                            for (int i = 0; i < labels.length; i++) {
                                if (labels[i].equals(cat2)) {
                                    System.out.println("--index2-" + i);
                                    email_index2 = i;
                                    break;
                                }
                            }

                            // An index past the end of record1, or any missing field above, is
                            // caught below and leaves batch and branch unchanged.
                            batch = record1[email_index1];
                            branch = record1[email_index2];


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        ZoomableApplication.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Appends one pushed message, using the local clock for its time and the last history date
     * held in str_date, then redraws and scrolls. userId must parse as an int; the receiver passes
     * '0' or '-1' for the non-single types.
     */
    private void processMessage(String name, String msg, String userId, String status, String chat_img, String url, String branch, String batch) {

        Message m1 = new Message(Integer.parseInt(userId), msg, getTimeStamp(), name, status, url, chat_img, bitmap, str_date, batch, branch);
        messages.add(m1);

        scrollToBottom();
        adapter.notifyDataSetChanged();

    }

    /**
     * Sends the typed text and any pending photo. The message goes into the list at once with
     * status 'sending' and date 'Today', then the input and pending bitmap are cleared and a POST
     * follows. When the reply's success is '1', adapter.updateData turns the status to 'send'.
     */
    private void sendMessage() {

        final String message = editTextMessage.getText().toString().trim();

        // Nothing is sent when the trimmed text is empty and no photo is pending. A photo alone is
        // sent with empty text.
        if (message.equalsIgnoreCase("") && bitmap == null) {
            return;
        }

        final int suppliedId = Integer.parseInt(MID);

        final String name1 = name;
        final String time = getTimeStamp();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat mdformat = new SimpleDateFormat("dd-MM-yyyy");
        mdformat.format(calendar.getTime());
        final String strDate = "Today";
        final Message m = new Message(suppliedId, message, time, name1, "sending", urlpic_user, image_str, bitmap, strDate, batch, branch);

        System.out.println("--branch in send msg--" + branch + "--" + batch);
        messages.add(m);

        adapter.notifyDataSetChanged();
        scrollToBottom();
        editTextMessage.setText("");

        // Clearing bitmap here keeps the next text-only message from carrying the photo. image_str
        // stays set until the reply, so getParams can still include it.
        bitmap = null;

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.example/demo/sample-chat/v1/index.php/send", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                System.out.println("--res on send-" + response);
                // The raw reply is rewritten before parsing: every backslash is removed and the
                // quoted M token is replaced. A reply that still fails to parse is only logged.
                if (response.contains("\\")) {
                    response = response.replace("\\", "");
                }
                if (response.contains("\"M\"")) {
                    response = response.replace("\"M\"", "{\"M");
                }

                System.out.println("--res on send-" + response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    System.out.println("--jsonObject on send-" + jObj);

                    // optString gives an empty string when success is missing, which counts as
                    // failure and keeps the 'sending' state.
                    String msg = jObj.optString("success");

                    if (msg.equals("1")) {
                        adapter.updateData("send");
                        System.out.println("--success on send-" + msg);
                    } else {
                        adapter.updateData("sending");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reset after the reply so the next text message does not repeat the encoded
                // photo.
                image_str = "";

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            // Volley calls getParams when it builds the request body, so the fields are read at
            // that moment. name here is the field taken from the record.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("id", MID);
                params.put("message", message);
                params.put("name", name);
                params.put("dir_id", UID);
                params.put("chat_img", image_str);
                params.put("type", type);
                params.put("other_user_id", otherUserId);
                params.put("application_flag", "sample-app");
                System.out.println("--type-" + type + "--usr id other-" + otherUserId + "--user name-" + user_name + "--" + name);
                return params;
            }

        };
        // A DefaultRetryPolicy with a zero initial timeout, zero retries and a backoff multiplier
        // of 1, so the POST is attempted once.
        int socketTimeout = 0;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0, 1.0f);
        strReq.setRetryPolicy(policy);

        ZoomableApplication.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Redraws first so the item count includes any message just added, then scrolls to the last
     * item. With zero or one item, no scroll happens.
     */
    private void scrollToBottom() {
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() > 1)
            recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, adapter.getItemCount() - 1);
    }

    /**
     * 12-hour clock with an AM/PM marker, for example '03:07 PM', in the device's default locale
     * and time zone.
     */
    public static String getTimeStamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
        return dateFormat.format(new Date());
    }

    @Override
    public void onClick(View v) {
        if (v == buttonSend) {
            sendMessage();
        }
        if (v == add) {
            addPhoto();
        }
    }


    /**
     * Delegates to Utility.requestCameraPermission with this activity; the picker dialog itself is
     * built by the static addPhoto(Activity).
     */
    private void addPhoto() {

        Utility.requestCameraPermission(getApplicationContext(), this);


    }

    /**
     * Shows a three-option picker whose choices are matched by label text, so renaming a label
     * also means changing its comparison. Taking a photo writes to the file from setImageUri and
     * returns with IMAGE_CAPTURE. Choosing from the gallery returns with IMAGE_PICK. Both results
     * arrive in the given activity's onActivityResult.
     */
    public static void addPhoto(final Activity a) {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(a);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (options[item].equals("Take Photo")) {
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    i.putExtra(MediaStore.EXTRA_OUTPUT, setImageUri(a));
                    a.startActivityForResult(i, IMAGE_CAPTURE);
                } else if (options[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    a.startActivityForResult(Intent.createChooser(intent, "Select"), IMAGE_PICK);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    public static Uri setImageUri(Activity a) {

        Date date = new Date();
        DateFormat df = new SimpleDateFormat("hh_mm_ss");

        // The name comes from a 12-hour time with no date, such as 'image03_07_09.jpg', placed at
        // the root of external storage.
        File newFile = new File(Environment.getExternalStorageDirectory(), "image" + df.format(date) + ".jpg");
        // The authority must match a FileProvider declared in the manifest, and the file's
        // location must be covered by its paths, or getUriForFile throws IllegalArgumentException.
        Uri outputFileUri = FileProvider.getUriForFile(a, "com.norrerio.publicconnect.provider", newFile);
        // The absolute path is kept, not the content URI, because compressImage decodes the
        // capture by file path.
        imgPath = newFile.getAbsolutePath();

        return outputFileUri;

    }

    public String getImagePath() {
        return imgPath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled; a cancelled pick or capture does nothing. A gallery
        // pick passes its URI string, while a capture passes an empty string, which compressImage
        // reads as the file at imgPath.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_PICK:
                    String uri = data.getDataString();

                    new ImageCompressionAsyncTask().execute(uri);

                    break;
                case IMAGE_CAPTURE:
                    new ImageCompressionAsyncTask().execute("");

                    break;
            }
        }
    }

    public void deleteImagePath() {
        File file = new File(imgPath);
    }

    /**
     * Runs on the main thread with the compressed photo. BitmapProcessor is given the photo with
     * 1000 and 1000, and its bitmap is JPEG-encoded at quality 50 and stored as Base64 in
     * image_str. sendMessage then sends it, and because bitmap is now non-null it goes out even
     * with no typed text.
     */
    private void updateImageView(Bitmap bitmap2) {
        try {

            // Both lists are recreated for each photo, so each holds only the latest image.
            listOfImagesPath_Bitmap = new ArrayList<>();
            listOfImagesPath = new ArrayList<>();
            bitmap = new BitmapProcessor(bitmap2, 1000, 1000).getBitmap();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            image_str = Base64.encodeBytes(baos.toByteArray());

            listOfImagesPath
                    .add(image_str);
            listOfImagesPath_Bitmap.add(bitmap);

            sendMessage();


        } catch (Exception e) {
            // Any failure while resizing, encoding or sending is only logged, and the photo is
            // then not sent.
            e.printStackTrace();
        }
    }

    /**
     * Returns a decode divisor of at least 1 that grows only when the source exceeds the target.
     * For example, a 4000x3000 source against 800x600 gives height and width ratios of 5, so 5 is
     * chosen. 12,000,000 pixels divided by 25 is 480,000, within the 960,000 cap, so the loop
     * below leaves 5 as it is.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

        }
        // This offers some additional logic in case the image has a strange
        // aspect ratio. For example, a panorama may have a much larger
        // width than height. In these cases the total pixels might still
        // end up being too large to fit into the memory allocated for our app.
        // So we check if we will hit that limit and reduce the sample size
        // further
        final float totalPixels = width * height;
        // Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // The divisor rises by one until the sampled pixel count fits twice the target area. For
        // example, 8000x1000 against 800x400 starts at min(3, 10) = 3. 8,000,000 / 9 is about
        // 888,889, which exceeds 640,000, so it moves to 4, and 8,000,000 / 16 = 500,000 fits.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Decodes, resizes and rotates on a background thread and keeps the result in scaledBitmap.
     * onPostExecute then hands scaledBitmap to updateImageView on the main thread.
     */
    class ImageCompressionAsyncTask extends AsyncTask<String, Void, String> {
        Bitmap scaledBitmap = null;

        public ImageCompressionAsyncTask() {
        }

        @Override
        protected String doInBackground(String... args) {

            return compressImage(args[0]);

        }

        /**
         * Turns the source into a target-sized bitmap that keeps its aspect ratio, is sampled down
         * while decoding and is turned upright from EXIF. An empty imageUri means the camera file
         * at imgPath; anything else is first resolved to a file path.
         */
        public String compressImage(String imageUri) {
            Log.w("image path", imageUri);
            String filePath = "";
            try {

                filePath = imageUri.equals("") ? getImagePath() : getRealPathFromURI(imageUri);

                BitmapFactory.Options options = new BitmapFactory.Options();

                // by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
                // you try the use the bitmap here, you will get null.
                options.inJustDecodeBounds = true;
                Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

                int actualHeight = options.outHeight;
                int actualWidth = options.outWidth;

//      max Height and width values of the compressed image is taken as 800x600

                float maxHeight = 800.0f;
                float maxWidth = 600.0f;
                float imgRatio = actualWidth / actualHeight;

//      width and height values are set maintaining the aspect ratio of the image

                if (actualHeight > maxHeight || actualWidth > maxWidth) {
                    if (imgRatio < 3.0f / 4.0f) {
                        actualWidth = (int) (maxHeight / actualHeight * actualWidth);
                        actualHeight = (int) maxHeight;
                    } else if (imgRatio > 3.0f / 4.0f) {
                        actualHeight = (int) (maxWidth / actualWidth * actualHeight);
                        actualWidth = (int) maxWidth;
                    } else {
                        actualHeight = (int) maxHeight;
                        actualWidth = (int) maxWidth;

                    }
                }

//      setting inSampleSize value allows to load a scaled down version of the original image

                options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

//      inJustDecodeBounds set to false to load the actual bitmap
                options.inJustDecodeBounds = false;

//      this options allow android to claim the bitmap memory if it runs low on memory
                options.inDither = false;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inTempStorage = new byte[16 * 1024];

                // options still holds the original size, so the divisor compares the original with
                // the target. For 2000x4000 against 400x800 both ratios are 5, and 8,000,000 / 25
                // = 320,000 is within the 640,000 cap. The decoded size can still differ from the
                // target, and the ratios below correct that.
                try {
//          load the bitmap from its path
                    bmp = BitmapFactory.decodeFile(filePath, options);
                } catch (OutOfMemoryError exception) {
                    exception.printStackTrace();

                }
                try {
                    // The canvas bitmap at the target size. An OutOfMemoryError here is only
                    // logged and leaves scaledBitmap null.
                    scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError exception) {
                    exception.printStackTrace();
                }

                // After the real decode, outWidth and outHeight hold the sampled size, so these
                // ratios stretch the decoded bitmap the rest of the way to the target. Scaling
                // about the centre, combined with the centred draw offset, maps the bitmap's edges
                // onto the canvas edges.
                float ratioX = actualWidth / (float) options.outWidth;
                float ratioY = actualHeight / (float) options.outHeight;
                float middleX = actualWidth / 2.0f;
                float middleY = actualHeight / 2.0f;

                Matrix scaleMatrix = new Matrix();
                scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

                Canvas canvas = new Canvas(scaledBitmap);
                canvas.setMatrix(scaleMatrix);
                canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));


//      check the rotation of the image and display it properly

                try {
                    ExifInterface exif;

                    exif = new ExifInterface(filePath);

                    // Orientation values 6, 3 and 8 are the EXIF codes for images stored turned by
                    // 90, 180 and 270 degrees. Any other value, including the 0 default for a
                    // missing tag, leaves an identity matrix and the image as it is.
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                    Log.d("EXIF", "Exif: " + orientation);
                    Matrix matrix = new Matrix();
                    if (orientation == 6) {
                        matrix.postRotate(90);
                        Log.d("EXIF", "Exif: " + orientation);
                    } else if (orientation == 3) {
                        matrix.postRotate(180);
                        Log.d("EXIF", "Exif: " + orientation);
                    } else if (orientation == 8) {
                        matrix.postRotate(270);
                        Log.d("EXIF", "Exif: " + orientation);
                    }
                    // Builds the rotated copy; for 90 and 270 degrees width and height swap, so a
                    // 600x450 bitmap becomes 450x600.
                    scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
                            scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix,
                            true);

                } catch (IOException e) {
                    // An unreadable EXIF block leaves the unrotated bitmap in place.
                    e.printStackTrace();
                }
                if (imageUri.equals("")) {   //this indicates that it is from camera
                    deleteImagePath();
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
            return "";

        }

        /**
         * Resolves a content URI to a file path through the media DATA column. When the provider
         * returns no cursor, the URI's own path is used, as for a file URI. An empty result or a
         * missing column makes getString throw, which ends in compressImage's catch.
         */
        private String getRealPathFromURI(String contentUri) {

            String[] proj = {MediaStore.Images.Media.DATA};
            Uri uri = Uri.parse(contentUri);
            Cursor cursor = getContentResolver().query(uri, proj,
                    null, null, null);

            if (cursor == null) {
                return uri.getPath();
            } else {

                cursor.moveToFirst();
                int column_index = cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA);
                String path = cursor.getString(column_index);
                cursor.close();

                return path;
            }
        }

        /**
         * Makes sure MyFolder/Images exists under external storage, then returns a new JPEG path
         * there named by the current time in milliseconds.
         */
        public String getFilename() {
            File file = new File(Environment.getExternalStorageDirectory().getPath(), "MyFolder/Images");
            if (!file.exists()) {
                file.mkdirs();
            }


            return file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            updateImageView(scaledBitmap);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("pushNotification")) {

                    String name = intent.getStringExtra("name");
                    String msg = intent.getStringExtra("message");
                    String userId = intent.getStringExtra("id");
                    String chat_img = intent.getStringExtra("chat_image");
                    String url = intent.getStringExtra("user_pic");
                    String branch = intent.getStringExtra("branch");
                    String batch = intent.getStringExtra("batch");
                    String dir_id = intent.getStringExtra("dir_id");
                    String type = intent.getStringExtra("type");
                    // The broadcast must carry a type extra, because switching on a null String
                    // throws. For single chats the expected sender is this chat's peer. Group and
                    // other types carry no usable sender, so both sides get the same marker, '0'
                    // or '-1', and only the directory and type decide the match.
                    switch (type){
                        case "single":{
                            otherUserId_re = otherUserId;
                            break;
                        }
                        case  "group":{
                            otherUserId_re = "0";
                            userId = "0";
                            break;
                        }
                        default:
                        {
                            otherUserId_re = "-1";
                            userId = "-1";
                            break;
                        }
                    }
                    String group_name = intent.getStringExtra("group_name");
                    String group_image = intent.getStringExtra("group_image");
                    System.out.println("--otheruserid from notification--=" + userId + "--type-" + type);
                    SharedPreferences sp_remove_notification_chat = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor_notification_chat = sp_remove_notification_chat.edit();


                    System.out.println("--mid-" + MID + "--uid-" + UID + "--otheruserid from intent-" + otherUserId + "--usr id in resume-" + otherUserId_re);
                    // A single-chat push matches when it comes from this chat's peer in this
                    // directory, and that peer's counter is then reset.
                    if (userId.equals(otherUserId_re) && dir_id.equals(UID) && type.equals("single")) {
                        try {
                            processMessage(name, msg, userId, "", chat_img, url, branch, batch);
                            mp.start();
                            editor_notification_chat.putInt(AppConstants.PREF_NOTIFICATION_IND_CHAT_KEY + userId, 0);
                            System.out.println("--process msg for single chat--");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    else if (userId.equals("0") && dir_id.equals(UID) && type.equals("group") && ChatActivity.this.type.equals("group")) {
                        try {
                            // Group pushes are appended only when this screen is itself a group
                            // chat of the same directory.
                            processMessage(name, msg, userId, "", chat_img, url, branch, batch);
                            mp.start();
                            editor_notification_chat.putInt(AppConstants.PREF_NOTIFICATION_CHAT_KEY + dir_id, 0);
                            System.out.println("--process msg for group chat--");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (userId.equals("-1") && dir_id.equals(UID) && !type.equals("single") && !type.equals("group") && !ChatActivity.this.type.equals("single") && !ChatActivity.this.type.equals("group")) {
                        try {
                            // The third kind requires that neither the push nor this screen is
                            // single or group.
                            processMessage(name, msg, userId, "", chat_img, url, branch, batch);
                            mp.start();
                            editor_notification_chat.putInt(AppConstants.PREF_NOTIFICATION_CHAT_GRP + dir_id, 0);
                            System.out.println("--process msg for group chat other--");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        System.out.println("--else in innn other chat-");
                        NotificationHandler notificationHandler = new NotificationHandler(ChatActivity.this);
                        // Pushes for other chats or directories become notifications instead of
                        // list entries.
                        notificationHandler.showNotificationMessage(name, msg, userId, dir_id, type, url, group_name, group_image);

                    }
                    // One commit stores whichever counter reset was made; the notification branch
                    // changes no counter.
                    editor_notification_chat.commit();
                }
            }

            ;
        };
        // Registered with LocalBroadcastManager, so only broadcasts sent within this app's process
        // reach the receiver.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("pushNotification"));
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.w("ChatActivity", "onPauseee");
        // Unregistering here pairs with the registration in onResume. Without it each resume would
        // add another receiver, and the same push would be appended more than once.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mRegistrationBroadcastReceiver);
        ChatActivity.isResumed = false;
    }

    /**
     * Returns true when any network reported by ConnectivityManager is in the CONNECTED state; a
     * missing service or a null list gives false. It checks link state only, not whether the
     * servers can be reached.
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] networkInfo = connectivity.getAllNetworkInfo();
            if (networkInfo != null)
                for (int i = 0; i < networkInfo.length; i++)
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

        }
        return false;
    }

}
