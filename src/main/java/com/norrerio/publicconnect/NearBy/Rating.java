/*
 * Lets the user rate one listed entry and send the rating to a remote endpoint. onCreate reads the
 * entry's details from the launching Intent and fills the screen, and the rating bar listener
 * keeps rat up to date. onClick checks rat, shows the progress dialog and calls makePostRequest on
 * a new thread. That method posts the form and hands the JSON reply back to the UI thread. On a
 * success reply it returns the new rating, average, user count and list position to the caller as
 * the activity result.
 */
package com.norrerio.publicconnect.NearBy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norrerio.publicconnect.R;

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

public class Rating extends AppCompatActivity implements View.OnClickListener {
    /**
     * Name of the preferences file the stored mobile string is read from.
     */
    private final String APP_LIST_SHAREDPREF = "applist";
    int STATIC_INTEGER_VALUE = 1;
    RatingBar ratingBar;
    Button btn;
    /**
     * Text form of the rating last chosen on the bar; null until the user moves it, and sent as
     * the rating form field.
     */
    String rat;
    TextView ratetext;
    TextView name;
    String cname;
    String user_rating;
    TextView add;
    String address;
    EditText remarks;
    String remrks;
    /**
     * Taken from the Intent and returned unchanged in the result, so the caller can tell which row
     * to update.
     */
    String position;
    String[] mobileArray;
    private SharedPreferences myPrefs;
    /**
     * id and UID come from the Intent extras "id" and "uid" and are sent as the id and dir_id
     * fields.
     */
    String StoredNames_Mobile, id, UID;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);

        // Swaps in a custom action bar layout, whose title_name view then gets the screen title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        TextView tv=(TextView)findViewById(R.id.title_name);
        tv.setText("Rating");
        myPrefs = getSharedPreferences(APP_LIST_SHAREDPREF, MODE_PRIVATE);
        StoredNames_Mobile = myPrefs.getString("MOBILE", "");

        // The stored value is split on '#', and makePostRequest sends element 1 as the mobile
        // field.
        mobileArray = StoredNames_Mobile.split("#");
        ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        ratetext = (TextView) findViewById(R.id.ratingtext);
        name = (TextView) findViewById(R.id.name);
        add = (TextView) findViewById(R.id.address);
        remarks = (EditText) findViewById(R.id.remarks);
        cname = getIntent().getStringExtra("name");
        user_rating = getIntent().getStringExtra("user_rating");
        address = getIntent().getStringExtra("add");
        position = getIntent().getStringExtra("pos");
        id = getIntent().getStringExtra("id");
        btn = (Button) findViewById(R.id.btn_sbmt);

        UID = getIntent().getStringExtra("uid");


        name.setText(cname);


        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Submitting..");
        // Keeps a stray tap outside the dialog from hiding it while the request runs.
        progressDialog.setCanceledOnTouchOutside(false);

        add.setText(address);
        // "NA" marks an entry the user has not rated yet; any other value is parsed as a float, so
        // "4.0" fills four stars.
        if (!user_rating.equals("NA")) {

            // Set before the listener is attached, so this preset does not fill rat, and onClick
            // still asks for a rating until the user moves the bar.
            ratingBar.setRating(Float.parseFloat(user_rating));
        }

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ratetext.setText("You Rated :" + String.valueOf(rating));
                // String.valueOf of the float, so 3.5 stars gives "3.5" and an empty bar gives
                // "0.0".
                rat = String.valueOf(rating);


            }
        });

        btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // "0.0" is the text of an empty bar, so both an untouched bar and a cleared one show the
        // prompt instead of sending.
        if (rat == null || rat.equals("0.0")) {
            Toast.makeText(getApplicationContext(), "Please give rating", Toast.LENGTH_SHORT).show();
        } else {

            progressDialog.show();

            // The blocking HTTP call runs off the main thread; every UI change it triggers goes
            // back through runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // a potentially time consuming task
                    //in thread

                    makePostRequest();
                }
            }).start();

        }
    }

    /**
     * Runs on the worker thread. It reads the remarks field, posts five form fields and leaves all
     * dialog and Toast work to runOnUiThread blocks.
     */
    private void makePostRequest() {
        remrks = remarks.getText().toString();


        HttpClient httpClient = new DefaultHttpClient();

        HttpPost httpPost = new HttpPost("https://api.example/be-konnected/mobile_api/store_rating.php");
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("mobile", mobileArray[1]));
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("rating", rat));
        params.add(new BasicNameValuePair("remarks", remrks));
        params.add(new BasicNameValuePair("dir_id", UID));

        try {
            // UrlEncodedFormEntity form-encodes the pairs; its constructor declares
            // UnsupportedEncodingException.
            httpPost.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            HttpResponse httpResponse = httpClient.execute(httpPost);
            Log.d("Http Post Response:", httpResponse.toString());

            // The reply body is turned into a String here, on the worker thread, because the UI
            // thread must not do network reads.
            final String body = NearBy.convertStreamToString(httpResponse.getEntity().getContent());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        JSONObject json = new JSONObject(body);
                        final String message = json.optString("response");
                        // getJSONObject throws when "response1" is missing, so such a reply lands
                        // in the catch below and shows the generic failure toast, not the server's
                        // message.
                        JSONObject json1 = json.getJSONObject("response1");
                        final String avg_rating = json1.optString("Average Rating");
                        final String total_user = json1.optString("Total Users");

                        // The spinner is dismissed before either result dialog or the message
                        // toast is shown.
                        progressDialog.cancel();
                        // The server's "response" text is matched exactly; an added or an updated
                        // record leads to the same result path, with a different message.
                        if (message.equals("Record added successfully")) {


                            // This local SweetAlertDialog hides the progressDialog field inside
                            // the branch; the field was already cancelled above.
                            SweetAlertDialog progressDialog = new SweetAlertDialog(Rating.this, SweetAlertDialog.SUCCESS_TYPE);
                            progressDialog.setTitleText("Success");
                            progressDialog.setContentText("Rating Submitted Successfully..!!");
                            progressDialog.setConfirmText("OK");
                            progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {

                                    sweetAlertDialog.dismissWithAnimation();


                                    Intent conData = new Intent();
                                    conData.putExtra("rating", rat);
                                    conData.putExtra("avg_rat", avg_rating);
                                    conData.putExtra("total_user", total_user);
                                    conData.putExtra("position", position);
                                    // RESULT_OK with rating, avg_rat, total_user and position lets
                                    // the caller refresh the rated row without reloading.
                                    setResult(RESULT_OK, conData);
                                    finish();

                                }
                            });
                            progressDialog.show();

                        } else if (message.equals("Record Update successfully")) {
                            SweetAlertDialog progressDialog = new SweetAlertDialog(Rating.this, SweetAlertDialog.SUCCESS_TYPE);
                            progressDialog.setTitleText("Success");
                            progressDialog.setContentText("Rating Updated successfully..!!");
                            progressDialog.setConfirmText("OK");
                            progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {

                                    sweetAlertDialog.dismissWithAnimation();


                                    Intent conData = new Intent();
                                    conData.putExtra("rating", rat);
                                    conData.putExtra("avg_rat", avg_rating);
                                    conData.putExtra("total_user", total_user);
                                    conData.putExtra("position", position);
                                    setResult(RESULT_OK, conData);
                                    finish();

                                }
                            });
                            progressDialog.show();

                        } else {
                            // Any other "response" text is shown to the user as is, and the screen
                            // stays open.
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse errors arrive here after the spinner is still showing, so it is
                        // cancelled again before the failure toast.
                        progressDialog.cancel();
                        Toast.makeText(getApplicationContext(), "Request Failed. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception e) {
            // Network or read failures happen on the worker thread, so the dialog and toast calls
            // are sent back to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.cancel();
                    Toast.makeText(getApplicationContext(), "Request Failed. Please try again.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {

        // No result is set on this path, so the caller gets RESULT_CANCELED and no rating data.
        super.onBackPressed();

    }


}
