/*
 * Shows one offer's details, all passed in as string Intent extras, and lets the user like,
 * unlike, comment on, call about, share and map that offer. onCreate fills the views, then starts
 * a worker thread that calls getCount to fetch live like and comment totals, which are shown on
 * the UI thread. Taps go to onClick, which starts the three AsyncTasks that POST a form to the
 * same endpoint and then update the counters likeint and commentint. The text of like_value ("",
 * "0" or "1") decides whether a tap likes or unlikes. Successful results are also saved in four
 * SharedPreferences files, keyed by the offer id.
 */
package com.norrerio.publicconnect.NearBy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrerio.publicconnect.R;
import com.norrerio.publicconnect.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * One onClick(View) serves the phone numbers, share, like, map, comment link and send button; it
 * tells them apart by view id.
 */
public class OfferDetails extends AppCompatActivity implements View.OnClickListener {
    /**
     * Four preference files keyed by offer id: userlike ("pref") holds "Yes"/"No", like_count
     * ("pref1") the like total, comm ("pref2") the last comment sent, and comm_count ("pref3") the
     * comment total.
     */
    private SharedPreferences comm;
    /**
     * Name of the preference file whose "MOBILE" entry supplies the user's mobile number for every
     * request.
     */
    private final String APP_LIST_SHAREDPREF = "applist";
    private SharedPreferences comm_count;
    private SharedPreferences like_count;
    private SharedPreferences myPrefs;
    String StoredNames_Mobile;
    TextView adv, like_num, txt_address, valid, txt_comment_count, txt_like, txt_commnt, count_text, like_value, txt_mobile1, txt_mobile2;
    /**
     * "MOBILE" split on "#"; index 1 is sent as the user's number, so a stored value shaped "x#y"
     * sends "y". The stored value must contain at least one "#".
     */
    String[] mobileArray;
    String submitdate;
    String result;
    String like, comment;
    String user_like;
    String valid_from, valid_to;
    String  user_comment;
    String comment_count;
    private SharedPreferences userlike;
    FrameLayout frameLayout;
    EditText ed_comm;
    ImageView imageView1, imageView2, imageView3, img;
    TrackAdd db;
    /**
     * Image URLs to page through. They start as all five extras, then are cut to the leading
     * entries that are not "NA"; the click listeners read this field when tapped, so they see the
     * shorter array.
     */
    String[] im;
    String id;
    /**
     * Seeded from the "comment_count" and "like" extras, then raised or lowered by one after each
     * successful server reply.
     */
    int id1,commentint, likeint;
    String UID, advertiser, img2, title, title2, title3, mobile2, mobile1;
    TextView phone_num, txt_sub_date, txt_map, txt_desc, txt_oftitle;
    String address, mobile, desc,city;
    LinearLayout ll_call, ll_like, ll_comment;
    TextView showcomment;
    RelativeLayout rlcomment;
    String img1, img3, img4;
    ProgressDialog mProgressDialog, progressDialog;
    ImageView img_like, img_send, img_commnt;
    MediaPlayer mp;
    SimpleDraweeView draweeView, draweeView2, draweeView3;
    /**
     * Endpoint for all four requests; the "type" form field (get_like_comment_info, like, comment)
     * selects the action.
     */
    String url= "https://offers-api.example/mobile_api/advertisement_like_comment.php";
    /**
     * Written by the worker thread in getCount, then read inside the Runnable it posts to the UI
     * thread.
     */
    String responseBody = "";
    String img5, im1[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_details);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        TextView mTextView = (TextView) findViewById(R.id.title_name);
        mTextView.setText("Offer Details");
        // Loading dialog; getCount's UI callback cancels it once counts arrive.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading..");
        progressDialog.show();
         // Every extra below is read as a String; later code calls methods on mobile1, mobile2,
         // user_like, the img extras and valid_to, and parses like and comment_count, so the
         // caller must supply all of them.
         id=getIntent().getStringExtra("id");
        UID=getIntent().getStringExtra("uid");
         img1=getIntent().getStringExtra("img");
        img2=getIntent().getStringExtra("img2");
         img3=getIntent().getStringExtra("img3");
        img4=getIntent().getStringExtra("img4");
         img5=getIntent().getStringExtra("img5");
         im= new String[5];
        im[0] = img1;
        im[1] = img2;
        im[2] = img3;
        im[3] = img4;
        im[4] = img5;
        im1 = new String[5];
        im1[0]=img2;
        im1[1]=img3;
        im1[2]=img4;
        im1[3]=img5;
        im1[4]=img1;
         title=getIntent().getStringExtra("title");
         title2=getIntent().getStringExtra("heading");
         advertiser=getIntent().getStringExtra("adv");
         valid_from=getIntent().getStringExtra("valid_from");
        valid_to=getIntent().getStringExtra("valid_to");
         desc=getIntent().getStringExtra("desc");
        like=getIntent().getStringExtra("like");
        user_like=getIntent().getStringExtra("user_like");
         address=getIntent().getStringExtra("address");
        city=getIntent().getStringExtra("city");

        mobile=getIntent().getStringExtra("mobile");
        user_comment=getIntent().getStringExtra("comment");
        comment_count=getIntent().getStringExtra("comment_count");
         submitdate=getIntent().getStringExtra("submitdate");
         mobile1 = getIntent().getStringExtra("mobile1");
         mobile2 = getIntent().getStringExtra("mobile2");
        // Shared "Submitting..." spinner shown by each of the three AsyncTasks in onPreExecute and
        // dismissed in each onPostExecute branch.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("Submitting...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setIndeterminate(true);
        // db receives a click record before each phone call in onClick.
        db = new TrackAdd(this);
        frameLayout=(FrameLayout)findViewById(R.id.frame);
        adv = (TextView) findViewById(R.id.advertiser);
        like_num = (TextView) findViewById(R.id.like);
        txt_address = (TextView) findViewById(R.id.address);
        valid = (TextView) findViewById(R.id.valid_from);
        txt_comment_count = (TextView) findViewById(R.id.comm_count);
        ll_call = (LinearLayout) findViewById(R.id.ll_call);
        ll_like = (LinearLayout) findViewById(R.id.ll_like);
        txt_oftitle=(TextView)findViewById(R.id.txt_title) ;
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        img_like=(ImageView)findViewById(R.id.img_like);
        txt_like=(TextView)findViewById(R.id.txt_like);
        txt_commnt=(TextView)findViewById(R.id.txt_comment);
        count_text=(TextView)findViewById(R.id.image_count);
        ed_comm = (EditText) findViewById(R.id.ed_comment);
        img_send = (ImageView) findViewById(R.id.img_send);
        img = (ImageView) findViewById(R.id.img);
        like_value=(TextView)findViewById(R.id.likevalue);
        txt_mobile1 = (TextView) findViewById(R.id.mobile1);
        txt_mobile2 = (TextView) findViewById(R.id.mobile2);
        draweeView = (SimpleDraweeView) findViewById(R.id.farsco);
        draweeView2 = (SimpleDraweeView) findViewById(R.id.ff2);
        draweeView3 = (SimpleDraweeView) findViewById(R.id.ff3);
        rlcomment=(RelativeLayout)findViewById(R.id.commentsvisible);
        showcomment=(TextView)findViewById(R.id.showcomments);
        txt_sub_date=(TextView) findViewById(R.id.sub_date);
        myPrefs = getSharedPreferences(APP_LIST_SHAREDPREF, MODE_PRIVATE);
         // Empty default means split yields a one-element array; index 1 is then read later on.
         StoredNames_Mobile = myPrefs.getString("MOBILE", "");
        mobileArray = StoredNames_Mobile.split("#");
        // Both extras must be decimal integer strings, or Integer.parseInt throws
        // NumberFormatException and onCreate stops here.
        commentint=Integer.parseInt(comment_count);
        txt_sub_date.setText(submitdate);
        likeint=Integer.parseInt(like);

        // Extra numbers are shown with a leading ", " so they read as a list after the main
        // number; an empty string leaves the view untouched.
        if(!mobile1.isEmpty()) {
            txt_mobile1.setText(", "+ mobile1);
        }
        if(!mobile2.isEmpty()) {
            txt_mobile2.setText(", "+ mobile2);
        }
        userlike=getApplicationContext().getSharedPreferences("pref",MODE_PRIVATE);
        like_count=getApplicationContext().getSharedPreferences("pref1",MODE_PRIVATE);
        comm_count=getApplicationContext().getSharedPreferences("pref3",MODE_PRIVATE);
        comm=getApplicationContext().getSharedPreferences("pref2",MODE_PRIVATE);
        // Started only after id, UID and mobileArray are set, because getCount reads them at once;
        // network I/O must stay off the main thread.
        new Thread(new Runnable() {
            public void run() {
                getCount();
            }
        }).start();
        // Mirrors the server's liked flag into the "pref" file and into like_value, which onClick
        // later reads to choose like or unlike.
        if(user_like.equals("Yes"))
        {
            txt_like.setTextColor(getResources().getColor(R.color.green ));
            img_like.setImageResource(R.drawable.like_presed);
            SharedPreferences.Editor editor=userlike.edit();
            editor.putString(id,"Yes");
            editor.commit();
            like_value.setText("1");
        }
        else
            {
                SharedPreferences.Editor editor=userlike.edit();
                editor.putString(id,"No");
                editor.commit();
            }
        // Only the first three images have preview views; an extra equal to "NA" hides its view.
        Uri uri1 = Uri.parse(img1);
        Uri uri2 = Uri.parse(img2);
        Uri uri3 = Uri.parse(img3);

        if (uri1.toString().equals("NA"))
        {
            draweeView.setVisibility(View.GONE);
        }
        else
        {
            draweeView.setImageURI(uri1);
        }
        if (uri2.toString().equals("NA"))
        {
            draweeView2.setVisibility(View.GONE);
        }
        else
        {
            draweeView2.setImageURI(uri2);
        }
        if (uri3.toString().equals("NA"))
        {
            draweeView3.setVisibility(View.GONE);
        }
        else
        {
            draweeView3.setImageURI(uri3);
        }
        // The first two previews open ImageShow on the trimmed im array, at position 0 or 1.
        draweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(v.getContext(), ImageShow.class);
                intent.putExtra("img", im);
                intent.putExtra("pos", 0);
                startActivity(intent);

            }
        });
        draweeView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(v.getContext(), ImageShow.class);
                intent.putExtra("img", im);
                intent.putExtra("pos", 1);
                startActivity(intent);

            }
        });
        // The third preview opens NBoffers_allimages with all five raw extras, including any "NA"
        // values, instead of a position.
        draweeView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("img",img1);
                bundle.putString("img2",img2);
                bundle.putString("img3",img3);
                bundle.putString("img4",img4);
                bundle.putString("img5",img5);
                Intent intent = new Intent(v.getContext(), NBoffers_allimages.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Keeps the longest run of leading non-"NA" images, checked from five down to one. For
        // example, img1–img4 set and img5 "NA" gives length 4. A branch only looks at its own
        // prefix plus the next slot, so img1–img3 set with img4 "NA" gives length 3 whatever img5
        // holds.
        if(!img5.equals("NA") && !img4.equals("NA") && !img3.equals("NA") && !img2.equals("NA") && !img1.equals("NA")) {
            im = new String[5];
            im[0] = img1;
            im[1] = img2;
            im[2] = img3;
            im[3] = img4;
            im[4]=img5;

        }
        else if(!img4.equals("NA") && !img3.equals("NA") && !img2.equals("NA") && !img1.equals("NA") && img5.equals("NA"))
        {
            im = new String[4];
            im[0] = img1;
            im[1] = img2;
            im[2] = img3;
            im[3] = img4;
        }
        else
            if(!img3.equals("NA") && !img2.equals("NA") && !img1.equals("NA") && img4.equals("NA"))
            {
                im = new String[3];
                im[0] = img1;
                im[1] = img2;
                im[2] = img3;
            }
        else
            if(!img2.equals("NA") && !img1.equals("NA") && img3.equals("NA"))
            {
                im = new String[2];
                im[0] = img1;
                im[1] = img2;
            }
        else
            if(!img1.equals("NA") &&  img2.equals("NA"))
            {
                im = new String[1];
                im[0] = img1;
            }
            else
            {
                im = new String[0];
            }

        // Up to three images fit in the visible previews, so the "+N" badge is hidden for lengths
        // 0–3, and the frame is also hidden for 0–2.
        if(im.length==3)
        {
            count_text.setText("");
            count_text.setVisibility(View.GONE);
            count_text.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.tab_transparent_light));
        }
        else if(im.length==2)
        {
            frameLayout.setVisibility(View.GONE);
            count_text.setText("");
            count_text.setVisibility(View.GONE);
            count_text.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.tab_transparent_light));
        }
        else if(im.length==1)
        {
            frameLayout.setVisibility(View.GONE);
            count_text.setText("");
            count_text.setVisibility(View.GONE);
            count_text.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.tab_transparent_light));
        }
        else if(im.length==0)
        {
            frameLayout.setVisibility(View.GONE);
            count_text.setText("");
            count_text.setVisibility(View.GONE);
            count_text.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.tab_transparent_light));
        }
        else
        {
            count_text.setVisibility(View.VISIBLE);
            // The badge counts the images beyond the three shown: length 5 shows "+2" and length 4
            // shows "+1".
            count_text.setText(String.format("+%s", String.valueOf(im.length - 3)));
        }
        txt_commnt.setOnClickListener(this);
        ll_comment.setOnClickListener(this);

        ll_like.setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);

        phone_num = (TextView) findViewById(R.id.phone);
        txt_map = (TextView) findViewById(R.id.map);
        txt_map.setOnClickListener(this);
        txt_desc = (TextView) findViewById(R.id.desc);
        txt_oftitle.setText(title2);
        // The font is loaded from the app assets by file name; a missing file makes
        // createFromAsset throw.
        Typeface myFont = Typeface.createFromAsset(getAssets(), "FallingSky.otf");
        txt_oftitle.setTypeface(myFont);
        txt_desc.setText(desc);
        // Today is formatted and then parsed back with the same dd-MM-yyyy pattern, which drops
        // the time of day, so both dates compare as midnights.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c.getTime());
        // A valid_to equal to the string "0000-00-00" hides the expiry label completely.
        if (valid_to.equals("0000-00-00")) {
            valid.setVisibility(View.GONE);
        } else {
            SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
            String inputString1 = formattedDate;
            String inputString2 = valid_to;

            try {
                // valid_to must use the dd-MM-yyyy pattern; other text throws ParseException,
                // which is caught below.
                Date date1 = myFormat.parse(inputString1);
                Date date2 = myFormat.parse(inputString2);
                long diff = date2.getTime() - date1.getTime();
                // DAYS.convert truncates toward zero. A valid_to three days after today gives
                // 259,200,000 ms, so the label reads "Expires in: 3 Days". A date already past
                // gives a negative count.
                if(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)==0)
                {
                    valid.setText("Expires Today");
                }
                else
                {
                    valid.setText("Expires in: "+ TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)+" Days");
                }


            } catch (Exception e) {
                // On a parse failure the label keeps its layout text but still turns red and
                // blinks below.
                e.printStackTrace();
            }
            valid.setTextColor(getResources().getColor(R.color.red));
            // Fades alpha 0→1 over 800 ms and back, repeating forever, so the label blinks.
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(800); //You can manage the blinking time with this parameter
            anim.setStartOffset(20);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            valid.startAnimation(anim);
        }
        adv.setText(advertiser);
        // Only the main number gets the "+91 " prefix; the raw mobile string is what gets dialled.
        phone_num.setText("+91 " + mobile);
        txt_address.setText(address+","+city);
        ll_call.setOnClickListener(this);
        phone_num.setOnClickListener(this);
        txt_mobile1.setOnClickListener(this);
        txt_mobile2.setOnClickListener(this);
        // Played once after each successful like in Contactserver.
        mp = MediaPlayer.create(this, R.raw.hangouts_message);
        ed_comm.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Trimmed, so text made only of spaces keeps the send button hidden; onClick still
                // checks the untrimmed text.
                String getValue = s.toString().trim();
                if (getValue.length() == 0) {
                    //button is hidden if EditText length is zero
                    img_send.setVisibility(View.GONE);

                } else {
                    //button is visible if EditText length is non-zero
                    img_send.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The send button starts out as the layout defines it; the watcher above shows and hides
        // it after that.
        img_send.setOnClickListener(this);

    }

    /**
     * Runs on a worker thread. It POSTs a get_like_comment_info request, stores the raw body in
     * responseBody, and hands the parsing and view changes to the UI thread. Any network exception
     * is printed and no views change.
     */
    public void getCount() {

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The "like" field is sent empty because this request only reads totals.
        nameValuePairs.add(new BasicNameValuePair("mobile", mobileArray[1]));
        nameValuePairs.add(new BasicNameValuePair("id", id));
        nameValuePairs.add(new BasicNameValuePair("type", "get_like_comment_info"));
        nameValuePairs.add(new BasicNameValuePair("like", ""));
        nameValuePairs.add(new BasicNameValuePair("dir_id", UID));
        DefaultHttpClient httpClient = null;


        try {
            httpClient = new DefaultHttpClient();
            HttpParams httpParameters = new BasicHttpParams();
            // Both connect and socket-read timeouts are 60,000 ms, so a stalled server blocks this
            // thread for up to a minute per phase.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
            HttpConnectionParams.setSoTimeout(httpParameters, 60000);
            httpClient.setParams(httpParameters);

            HttpPost httpos = new HttpPost(url);
            httpos.setEntity(new UrlEncodedFormEntity(nameValuePairs));


            HttpResponse response = httpClient.execute(httpos);
            responseBody = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            // Views may only be touched on the UI thread, so parsing and view updates run in a
            // posted Runnable.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        progressDialog.cancel();
                        // Expects a body shaped {"response":{"likes_count":…,"comment_count":…}};
                        // optString returns "" for a missing key, and "" is not "0", so the views
                        // are shown with empty text.
                        JSONObject jsonObject = new JSONObject(responseBody).getJSONObject("response");
                        String likes = jsonObject.optString("likes_count");
                        String comments = jsonObject.optString("comment_count");
                        // A total of exactly "0" hides the count view; any other value is shown in
                        // parentheses, e.g. "(4)".
                        if (comments.equals("0")) {
                            txt_comment_count.setVisibility(View.GONE);
                        } else {
                            txt_comment_count.setVisibility(View.VISIBLE);
                            txt_comment_count.setText("(" + comments + ")");
                        }
                        if(likes.equals("0")) {
                            like_num.setVisibility(View.GONE);
                            img.setVisibility(View.GONE);
                        }
                        else{
                            like_num.setVisibility(View.VISIBLE);
                            like_num.setText(likes);
                            img.setVisibility(View.VISIBLE);
                        }

                        } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * The checks below are independent ifs, not else-ifs; each compares the tapped view's id, so
     * only the matching block runs.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.mobile1) {
            try {
                // Records a "callclick" with the user's number minus "+91" and starts
                // TrackService. An exception from the record is printed, and the call request
                // still goes ahead.
                db.addClicktrack(new OfferTrackodel(id1, id, "callclick", mobileArray[1].replace("+91",""), UID));
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent i = new Intent(v.getContext(), TrackService.class);
            v.getContext().startService(i);
            Utility.requestCallPermission(OfferDetails.this, mobile1);

        }
        if (v.getId() == R.id.mobile2) {
            try {
                db.addClicktrack(new OfferTrackodel(id1, id, "callclick", mobileArray[1].replace("+91",""), UID));
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent i = new Intent(v.getContext(), TrackService.class);
            v.getContext().startService(i);
            Utility.requestCallPermission(OfferDetails.this, mobile2);

        }

        if (v.getId() == R.id.phone) {
            try {
                db.addClicktrack(new OfferTrackodel(id1, id, "callclick", mobileArray[1].replace("+91",""), UID));
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent i = new Intent(v.getContext(), TrackService.class);
            v.getContext().startService(i);
            Utility.requestCallPermission(OfferDetails.this, mobile);

        }
        // Shares only the offer's title as plain text through the system chooser.
        if (v.getId() == R.id.share) {


            String Message = title;


            Intent sendIntent = new Intent();

            sendIntent.setAction(Intent.ACTION_SEND);

            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Offer details");

            sendIntent.putExtra(Intent.EXTRA_TEXT, Message);

            sendIntent.setType("text/plain");

            startActivity(Intent.createChooser(sendIntent, "Share via"));
        }

        // A like_value of "" or "0" sends a like, any other text sends an unlike. The matching
        // onPostExecute sets like_value to "1" or "0", so taps switch back and forth.
        if (v.getId() == R.id.ll_like) {

            if (Utility.isConnectingToInternet(OfferDetails.this)) {
                if (like_value.getText().toString().equals("")) {

                                new Contactserver().execute();

                }
                else if (like_value.getText().toString().equals("0")) {
                    new Contactserver().execute();

                } else {
                    new Contactserverunlike().execute();

                }
            } else {
                Toast.makeText(OfferDetails.this, "Not Connected To Internet!!", Toast.LENGTH_SHORT).show();
            }
        }
        // The map screen gets the directory id UID, not the offer id.
        if(v.getId()==R.id.map)
        {
            startActivity(new Intent(OfferDetails.this,Near_by_Map.class).putExtra("uid",UID));
        }
        // The comments screen gets the offer id under the key "uid", plus the advertiser and first
        // image.
        if(v.getId()==R.id.txt_comment)
        {
            Intent intent=new Intent(OfferDetails.this,offerComments.class);
            intent.putExtra("uid",id);
            intent.putExtra("adv",advertiser);
            intent.putExtra("img",img1);
            startActivity(intent);
        }

        if (v.getId() == R.id.img_send)
        {
            if (Utility.isConnectingToInternet(OfferDetails.this)) {

                // Stored in the field because SendComment's doInBackground and onPostExecute read
                // the field, not the execute argument.
                comment = ed_comm.getText().toString();
                if ((!comment.isEmpty())) {

                    new SendComment().execute(comment);

                } else {

                    Toast.makeText(OfferDetails.this, "Please Enter Comments!", Toast.LENGTH_SHORT).show();

                }

            } else {

                Toast.makeText(OfferDetails.this, "Not Connected To Internet!!", Toast.LENGTH_SHORT).show();

            }

        }
    }


    /**
     * Sends like=1 for this offer and user. onPostExecute treats only the response text "Updated
     * success" as success.
     */
    public class Contactserver extends AsyncTask<String, String, OfferDetails.Getresult> {

        @Override

        protected void onPreExecute() {

            mProgressDialog.show();

        }

        @Override
        protected OfferDetails.Getresult doInBackground(String... params) {


            HttpClient httpclient = new DefaultHttpClient();

            HttpPost httppost = new HttpPost(url);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);


            // mobile, id and dir_id identify the user, offer and directory; type "like" with like
            // "1" marks a like.
            nameValuePairs.add(new BasicNameValuePair("mobile", mobileArray[1]));
            nameValuePairs.add(new BasicNameValuePair("id", id));
            nameValuePairs.add(new BasicNameValuePair("type", "like"));
            nameValuePairs.add(new BasicNameValuePair("like", "1"));
            nameValuePairs.add(new BasicNameValuePair("dir_id", UID));

            try {

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();

            }

            try {

                HttpResponse response = httpclient.execute(httppost);

                // write response to log

                Log.d("Http Post Response:", response.toString());

                // The body is read line by line into one string before JSON parsing.
                String resp = convertStreamToString(response.getEntity().getContent());


                JSONObject json = new JSONObject(resp);

               // Top-level "response" string; optString gives "" if the key is missing, which
               // onPostExecute treats as failure.
               result = json.optString("response");

            } catch (Exception e) {

                e.printStackTrace();

                // Any network or JSON error returns "1", which never matches a success string, so
                // onPostExecute takes its failure branch.
                Getresult getresult = new Getresult();

                getresult.res = String.valueOf(1);

                return getresult;

            }
            Getresult getresult = new Getresult();

            getresult.res = result;

            return getresult;


        }

        /**
         * On success it raises likeint by one, shows it, saves "Yes" and the new total under the
         * offer id, sets like_value to "1" and plays the sound; either branch dismisses the
         * spinner.
         */
        protected void onPostExecute(OfferDetails.Getresult getresult) {
            if (getresult.res.equals("Updated success")) {
                // Counts from the extra, not from getCount's reply. For example, like "7" becomes
                // 8 after one successful like.
                likeint=likeint+1;
                like_num.setText(String.valueOf(likeint));
                like_num.setVisibility(View.VISIBLE);
                img.setVisibility(View.VISIBLE);
                SharedPreferences.Editor editor = userlike.edit();
                editor.putString(id, "Yes");
                editor.commit();
                SharedPreferences.Editor editor1 = like_count.edit();
                editor1.putString(id, String.valueOf(likeint));
                editor1.commit();
                Toast.makeText(getApplicationContext(), "Liked..!", Toast.LENGTH_SHORT).show();
                like_value.setText("1");
                mp.start();
                txt_like.setTextColor(getResources().getColor(R.color.green ));
                img_like.setImageResource(R.drawable.like_presed);
                mProgressDialog.dismiss();
            } else {
                mProgressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Like Unsuccessful!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same request as Contactserver but with like=2, which the server treats as removing the like
     * when it answers "Updated success".
     */
    public class Contactserverunlike extends AsyncTask<String, String, OfferDetails.Getresult> {

        @Override

        protected void onPreExecute() {

            mProgressDialog.show();

        }

        @Override
        protected OfferDetails.Getresult doInBackground(String... params) {


            HttpClient httpclient = new DefaultHttpClient();

            HttpPost httppost = new HttpPost(url);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);


            nameValuePairs.add(new BasicNameValuePair("mobile", mobileArray[1]));
            nameValuePairs.add(new BasicNameValuePair("id", id));
            nameValuePairs.add(new BasicNameValuePair("type", "like"));
            // The value "2" is what separates this unlike from the like request, which sends "1".
            nameValuePairs.add(new BasicNameValuePair("like", "2"));
            nameValuePairs.add(new BasicNameValuePair("dir_id", UID));

            try {

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();

            }

            try {

                HttpResponse response = httpclient.execute(httppost);

                // write response to log

                Log.d("Http Post Response:", response.toString());

                String resp = convertStreamToString(response.getEntity().getContent());


                JSONObject json = new JSONObject(resp);

                result = json.optString("response");

            } catch (Exception e) {

                e.printStackTrace();

                Getresult getresult = new Getresult();

                getresult.res = String.valueOf(1);

                return getresult;

            }
            Getresult getresult = new Getresult();

            getresult.res = result;

            return getresult;


        }

        protected void onPostExecute(OfferDetails.Getresult getresult) {
            if (getresult.res.equals("Updated success")) {
            // The decrement is skipped at zero, so the shown and saved total never goes below 0;
            // the "No" flag and the saved total are still written.
            if(likeint!=0)
            {
                likeint=likeint-1;
                like_num.setText(String.valueOf(likeint));
                like_num.setVisibility(View.VISIBLE);
                img.setVisibility(View.VISIBLE);
            }
                SharedPreferences.Editor editor = userlike.edit();
                editor.putString(id, "No");
                editor.commit();
                SharedPreferences.Editor editor1 = like_count.edit();
                editor1.putString(id, String.valueOf(likeint));
                editor1.commit();
                mProgressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Unlike..!", Toast.LENGTH_SHORT).show();
                // "0" makes the next tap on the like row send a like again.
                like_value.setText("0");
                txt_like.setTextColor(getResources().getColor(R.color.dark_grey ));
                img_like.setImageResource(R.drawable.like);
            } else {
                mProgressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Unlike Unsuccessful!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the text in the comment field as type "comment"; either "Updated success" or "Added
     * success" counts as success.
     */
    public class SendComment extends AsyncTask<String, String, OfferDetails.Getresult> {

        @Override

        protected void onPreExecute() {

            mProgressDialog.show();

        }

        @Override
        protected OfferDetails.Getresult doInBackground(String... params) {


            HttpClient httpclient = new DefaultHttpClient();

            HttpPost httppost = new HttpPost(url);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);


            nameValuePairs.add(new BasicNameValuePair("mobile", mobileArray[1]));
            nameValuePairs.add(new BasicNameValuePair("id", id));
            nameValuePairs.add(new BasicNameValuePair("type", "comment"));
            nameValuePairs.add(new BasicNameValuePair("comment", comment));
            nameValuePairs.add(new BasicNameValuePair("dir_id", UID));

            try {

                // The UTF-8 charset is given here so comment text outside Latin-1 is sent intact;
                // the like tasks use the entity's default charset.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();

            }

            try {

                HttpResponse response = httpclient.execute(httppost);

                // write response to log

                Log.d("Http Post Response:", response.toString());
                String resp = convertStreamToString(response.getEntity().getContent());


                // A separate catch for a body that is not valid JSON returns the same "1" failure
                // value as a network error.
                try {
                    JSONObject json = new JSONObject(resp);

                    result = json.optString("response");

                }
                catch (Exception e)
                {
                    e.printStackTrace();

                    Getresult getresult = new Getresult();

                    getresult.res = String.valueOf(1);

                    return getresult;
                }



            } catch (Exception e) {

                e.printStackTrace();

                Getresult getresult = new Getresult();

                getresult.res = String.valueOf(1);

                return getresult;

            }
            Getresult getresult = new Getresult();

            getresult.res = result;

            return getresult;


        }

        protected void onPostExecute(OfferDetails.Getresult getresult) {
            // The non-short-circuit | evaluates both equals calls, but the outcome is the same as
            // ||.
            if (getresult.res.equals("Updated success") | getresult.res.equals("Added success")) {
                rlcomment.setVisibility(View.VISIBLE);
                SharedPreferences.Editor editor1 = comm.edit();
                editor1.putString(id, comment);
                editor1.commit();
                ed_comm.setText("");
                // Only a successful post raises the count, then saves it to "pref3" and shows it
                // as "(n)". The text field is cleared on both success and failure.
                commentint = commentint + 1;
                SharedPreferences.Editor editor = comm_count.edit();
                editor.putString(id, String.valueOf(commentint));
                editor.commit();
                txt_comment_count.setText("("+commentint+")");
                txt_comment_count.setVisibility(View.VISIBLE);
                ed_comm.setText("");
                mProgressDialog.dismiss();

                Toast.makeText(getApplicationContext(), "Comment Post Successful!", Toast.LENGTH_SHORT).show();
            } else {
                mProgressDialog.dismiss();
                ed_comm.setText("");
                Toast.makeText(getApplicationContext(), "Comment Post Unsuccessful!", Toast.LENGTH_SHORT).show();

            }

        }
    }

    /**
     * Joins every line of the stream, adding "\n" after each, so "\r\n" endings become "\n" and a
     * one-line body gains a trailing newline. An empty stream gives "". An IOException partway
     * returns what was read so far, and the stream is closed in every case.
     */
    static String convertStreamToString(java.io.InputStream is) {

        // InputStreamReader without a charset decodes with the platform default, not the
        // response's declared encoding.
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        try {
            String line = null;
            while ((line = rd.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing here also releases the HTTP entity's content stream once reading ends or
                // fails.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();

    }

    /**
     * Result holder passed from doInBackground to onPostExecute; res holds the server's "response"
     * text, or "1" after an error.
     */
    public class Getresult {

        public String res;

    }

}
