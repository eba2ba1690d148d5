/*
 * Takes a ten-digit mobile number and shows a modal loading dialog while a background task fetches
 * the directory list JSON. The task saves the raw reply to directry_id.bin in the app's private
 * "virtuosos" folder. On success it stores the number in the "mobile" preferences and moves on to
 * UID_activity. Any failure shows the error text and leaves this screen open for another try.
 */
package com.norrerio.publicconnect;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class VerifyMobile extends AppCompatActivity {

    private EditText tvmobile;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_mobile);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        ((TextView) findViewById(R.id.title_name)).setText("Verify Mobile");

        tvmobile = (EditText) findViewById(R.id.mobile_number);
        Button verify = (Button) findViewById(R.id.verify);
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = tvmobile.getText().toString().trim();
                // Exactly ten digits after trimming; a number with spaces or a +91 prefix is
                // refused.
                if (!mobile.matches("[0-9]{10}")) {
                    Toast.makeText(getBaseContext(), "Please enter your 10 digit mobile number.", Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog = new Dialog(VerifyMobile.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.loading_dialog2);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Not cancelable, and only onPostExecute dismisses it, so the screen stays blocked
                // until the task ends.
                dialog.setCancelable(false);
                dialog.show();
                // The number is kept for after the download; the request itself does not send it.
                new DirectoryListTask().execute(mobile);
            }
        });
    }

    // Downloads the private directories and keeps them in directry_id.bin for UID_activity and AdminInfo.
    class DirectoryListTask extends AsyncTask<String, Void, String> {
        String mobile;

        @Override
        protected String doInBackground(String... params) {
            mobile = params[0];
            try {
                HttpResponse response = new DefaultHttpClient().execute(
                        new HttpGet("http://service.example/app/mobile_api/directory/json_directory_list.php"));
                String result = Utility.convertStreamToString(response.getEntity().getContent());
                // Parsed only as a check: a reply without response.dir_list throws, so nothing is
                // saved and the error message is returned.
                new JSONObject(result).getJSONObject("response").getJSONArray("dir_list");

                File directory = new ContextWrapper(getApplicationContext()).getDir("virtuosos", Context.MODE_PRIVATE);
                // Stored as one serialized String, so a reader needs ObjectInputStream.readObject
                // and a cast to String; each success replaces the file.
                ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(directory, "directry_id.bin")));
                out.writeObject(result);
                out.close();
                // "ok" is the marker onPostExecute tests for; any other result is a message to
                // show.
                return "ok";
            } catch (Exception e) {
                e.printStackTrace();
                return getString(R.string.error_msg);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            if (result.equals("ok")) {
                // commit writes at once, before the next screen starts, so that screen can read
                // the number.
                getSharedPreferences("mobile", MODE_PRIVATE).edit().putString("mobile", mobile).commit();
                Intent i = new Intent(VerifyMobile.this, UID_activity.class);
                i.putExtra("mobile", mobile);
                // n_mobile is the ten digits with the +91 country code in front.
                i.putExtra("n_mobile", "+91" + mobile);
                startActivity(i);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
