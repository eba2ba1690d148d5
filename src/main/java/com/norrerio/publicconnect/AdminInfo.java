/*
 * Shows one directory's admin details and the list of its sub-admins. The header comes from a
 * directory list cached as a serialized String in the app-private "virtuosos" directory, taking
 * the entry whose dir_id equals the "uid" extra. With a connection, a worker thread posts the uid
 * and mobile number to the sub-admin endpoint, stores the raw reply through saveSubAdmin, and
 * fills the list back on the UI thread. Without one, the list is rebuilt from that stored reply.
 * Both paths parse the same JSON shape and append rows to arrayList.
 */
package com.norrerio.publicconnect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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
import org.json.JSONArray;
import org.json.JSONObject;

public class AdminInfo extends AppCompatActivity
{
    TextView title,txt_admin_mobile,txt_admin_email,txt_admin_name;
    ImageView imageView,admin_img;
    /**
     * UID comes from the "uid" extra. It is matched against each cached dir_id and posted as the
     * UID form field. admin_mobile and admin_email are filled only when a match is found, and the
     * two click listeners read them, so they stay null otherwise.
     */
    String dir_id,dir_name,dir_logo,MID,UID,admin_name,admin_mobile,admin_email,st_ad_img,mobile,total_member;
    RelativeLayout rl_main;
    AdminAdapter adminAdapter;
    ListView listView;
    /**
     * Rows for the sub-admin list. Both the offline branch and the online callback append to it
     * and then build a new AdminAdapter over it.
     */
    ArrayList<DirectoryModel> arrayList;
    private ProgressBar mProgressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_info);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_action);

        title = (TextView)findViewById(R.id.title_name);
        txt_admin_mobile=(TextView)findViewById(R.id.admin_mobile);
        txt_admin_email=(TextView)findViewById(R.id.admin_email);
        imageView=(ImageView)findViewById(R.id.app_logo);
        txt_admin_name = (TextView)findViewById(R.id.admin_name);
        admin_img = (ImageView)findViewById(R.id.admin_img);


        rl_main = (RelativeLayout)findViewById(R.id.main);
        listView = (ListView)findViewById(R.id.list);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);


        Intent intent = getIntent();
        UID = intent.getStringExtra("uid");
        MID = intent.getStringExtra("aid");
        mobile = intent.getStringExtra("mobile");


        System.out.println("--uid-"+UID + "-mobile-" + mobile);
        arrayList = new ArrayList<>();

        ObjectInputStream input = null;

        try {


            // getDir returns the app-private directory, creating it if needed. The file holds a
            // Java-serialized String, so it must be read with ObjectInputStream, matching how it
            // was written. A missing or unreadable file leaves input null.
            File root = getApplicationContext().getDir("virtuosos", Context.MODE_PRIVATE);
            File subDir = new File(root, "directry_id.bin");

            input = new ObjectInputStream(new FileInputStream(new File("" + subDir)));


        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            String dirListJson = null;
            // With no stream, dirListJson stays null and the JSONObject constructor below fails,
            // which the inner catch takes, so the header keeps its layout defaults.
            if (input != null) {
                dirListJson = (String) input
                        .readObject();
            }

            try {
                JSONObject jsonObj1 = new JSONObject(dirListJson);
                JSONObject jsonObj = jsonObj1.getJSONObject("response");

                jsonObj.optString("success");

                // Expected shape is {"response": {"dir_list": [ {dir_id, dir_name, dir_logo,
                // admin_mobile, admin_photo, admin_email, admin_name}, ... ]}}. getJSONObject and
                // getJSONArray throw if a key is missing, which ends the scan in the catch below.
                JSONArray newJsonArray = jsonObj.getJSONArray("dir_list");

                for (int j=0; j<newJsonArray.length(); j++)
                {
                    JSONObject c = newJsonArray.getJSONObject(j);

                    // dir_id and total_member are overwritten on every pass, so after the loop
                    // they hold the last entry's values, not the matched one's.
                    dir_id = c.optString("dir_id");
                    total_member = c.optString("total_member");


                    System.out.println("--dir_id-" + c.optString("dir_id"));

                    // optString returns "" for a missing key, so dir_id is never null here, and a
                    // null UID simply never matches. The comparison is on strings, so "7" and "07"
                    // differ. If several entries share the id, each overwrites the header and the
                    // last one wins.
                    if(dir_id.equals(UID))
                    {
                        dir_name = c.optString("dir_name");
                        System.out.println("--id match--");

                        title.setText(dir_name);

                        dir_logo = c.optString("dir_logo");
                        admin_mobile = c.optString("admin_mobile");
                        st_ad_img = c.optString("admin_photo");
                        admin_email = c.optString("admin_email");
                        admin_name = c.optString("admin_name");




                        txt_admin_name.setText(admin_name + " (Admin)");
                        txt_admin_email.setText(admin_email);
                        txt_admin_mobile.setText(admin_mobile);


                        // Spaces in the URL are percent-encoded before loading, e.g. "logo 1.png"
                        // becomes "logo%201.png", and other characters pass unchanged. The
                        // placeholder shows until the image arrives, and fit() sizes it to the
                        // ImageView.
                        Picasso.with(getApplicationContext())
                                .load(dir_logo.replace(" ", "%20"))
                                .placeholder(R.drawable.be_konnected)
                                .fit()
                                .into(imageView);

                        // optString yields "" when admin_photo is absent, and the photo is loaded
                        // only for a non-empty value, leaving the layout's image otherwise.
                        if(!st_ad_img.isEmpty())
                        {
                            Picasso.with(getApplicationContext())
                                    .load(st_ad_img.replace(" ", "%20"))
                                    .placeholder(R.drawable.be_konnected)
                                    .fit()
                                    .into(admin_img);
                        }
                    }

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        catch (IOException e) {
            e.printStackTrace();
        }

        catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // The request runs on a new thread because HttpClient.execute blocks and Android refuses
        // network access on the main thread. GetSubAdmin posts its view updates back itself.
        if (Utility.isConnectingToInternet(this)) {

            new Thread(
                    new Runnable() {
                        public void run() {

                            GetSubAdmin(UID, mobile);
                        }
                    })
                    .start();
        } else {
            // This branch reads the reply last stored by saveSubAdmin, so it shows whatever list
            // the previous online visit fetched.
            ObjectInputStream input1 = null;

            try {


                File root = getApplicationContext().getDir("virtuosos", Context.MODE_PRIVATE);
                File subDir = new File(root, "subAdmin.bin");
                input1 = new ObjectInputStream(new FileInputStream(
                        new File("" + subDir)));

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                String subAdminJson = null;
                if (input1 != null) {
                    subAdminJson = (String) input1
                            .readObject();
                }
                // Expected shape is {"SubAdminDetails": [ {user_type, subAdmin_mobile,
                // subAdmin_name, subAdmin_email, subAdmin_photo, ...}, ... ]}. The progress bar is
                // hidden only after the text parses. If there is no stored reply or it is not
                // JSON, the catch below leaves the bar showing and the list empty.
                JSONObject obj_suc = new JSONObject(subAdminJson);
                mProgressBar.setVisibility(View.GONE);
                JSONArray itemsArray = obj_suc.getJSONArray("SubAdminDetails");

                for(int i=0; i<itemsArray.length(); i++)
                {



                    String user_type = itemsArray.optJSONObject(i).optString("user_type");
                    String subAdmin_id = itemsArray.optJSONObject(i).optString("subAdmin_id");
                    String subAdmin_mobile = itemsArray.optJSONObject(i).optString("subAdmin_mobile");
                    String subAdmin_name = itemsArray.optJSONObject(i).optString("subAdmin_name");
                    String subAdmin_email = itemsArray.optJSONObject(i).optString("subAdmin_email");
                    String subAdmin_photo= itemsArray.optJSONObject(i).optString("subAdmin_photo");

                    System.out.println("-mobile-"+subAdmin_mobile+"-name-"+subAdmin_name+"-email-"+subAdmin_email);

                    // DirectoryModel takes photo, name, mobile, email and user type in that order;
                    // GetSubAdmin uses the same order.
                    DirectoryModel dm = new DirectoryModel(subAdmin_photo,subAdmin_name,subAdmin_mobile,subAdmin_email,user_type);
                    arrayList.add(dm);

                }
                adminAdapter = new AdminAdapter(AdminInfo.this, R.layout.admin_row,arrayList);
                listView.setAdapter(adminAdapter);
            }
            catch (Exception e)
            {

            }
        }


            // These listeners read admin_mobile and admin_email at click time, so they get the
            // matched header entry's values, or null when nothing matched.
            txt_admin_mobile.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Utility.requestCallPermission(AdminInfo.this,admin_mobile);
                }
            });

            txt_admin_email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // setType clears the mailto: data set just before it, so the intent is
                    // resolved by the text/plain type. The recipient travels only in EXTRA_EMAIL
                    // as a one-element array.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setData(Uri.parse("mailto:"));
                    String[] s = {admin_email};

                    i.setType("text/plain");


                    i.putExtra(Intent.EXTRA_EMAIL, s);



                    startActivity(Intent.createChooser(i, "Choose an Email client :"));
                }
            });
    }

    /**
     * Runs on a worker thread and blocks until the server replies. The body is stored first, then
     * parsing and list updates are posted to the UI thread because views may only be touched
     * there. responseBody is final so the Runnable can capture it.
     */
    private void GetSubAdmin(final String uid, final String mobile) {

        HttpClient httpClient = new DefaultHttpClient();

        String url = "https://backend.example/be-konnected/mobile_api/directory/json_sub_admin_detail.php";

        HttpPost httpPost = new HttpPost(url);

        // Post Data
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);


        nameValuePair.add(new BasicNameValuePair("MOBILE", mobile));
        nameValuePair.add(new BasicNameValuePair("UID", uid));

        try {
            // If encoding fails, the entity is never set and the POST below still goes out with no
            // form body.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            HttpResponse response = httpClient.execute(httpPost);

            Log.d("Http Post Response:", response.toString());

            InputStream inputStream = response.getEntity().getContent();

            final String responseBody = Utility.convertStreamToString(inputStream);

            System.out.println("--json values in application--" + responseBody);
            // The raw body is cached before it is parsed, so the offline path later reads exactly
            // what the server sent, even if it is not valid JSON.
            saveSubAdmin(responseBody);

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        mProgressBar.setVisibility(View.GONE);
                        JSONObject obj_suc = new JSONObject(responseBody);

                        JSONArray itemsArray = obj_suc.getJSONArray("SubAdminDetails");

                        for (int i = 0; i < itemsArray.length(); i++) {


                            String user_type = itemsArray.optJSONObject(i).optString("user_type");
                            String subAdmin_id = itemsArray.optJSONObject(i).optString("subAdmin_id");
                            String subAdmin_mobile = itemsArray.optJSONObject(i).optString("subAdmin_mobile");
                            String subAdmin_name = itemsArray.optJSONObject(i).optString("subAdmin_name");
                            String subAdmin_email = itemsArray.optJSONObject(i).optString("subAdmin_email");
                            String subAdmin_photo = itemsArray.optJSONObject(i).optString("subAdmin_photo");

                            System.out.println("-mobile-" + subAdmin_mobile + "-name-" + subAdmin_name + "-email-" + subAdmin_email);

                            DirectoryModel dm = new DirectoryModel(subAdmin_photo, subAdmin_name, subAdmin_mobile, subAdmin_email, user_type);
                            // Rows are appended to the shared arrayList, and a new adapter is set
                            // over it rather than notifying an existing one.
                            arrayList.add(dm);

                        }
                        adminAdapter = new AdminAdapter(AdminInfo.this, R.layout.admin_row, arrayList);
                        listView.setAdapter(adminAdapter);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            // Network or stream failures end here, before anything is posted to the UI thread, so
            // the progress bar keeps showing.
            e.printStackTrace();

        }

    }

    /**
     * Writes the reply on its own thread so the caller does not wait on disk I/O. The String is
     * Java-serialized, the format the offline branch of onCreate reads back with readObject.
     * FileOutputStream truncates the file, so each call replaces the previous reply.
     */
    public void saveSubAdmin(final String obj) {
        try {
            new Thread(
                    new Runnable() {
                        public void run() {
                            try {

                                File root = getApplicationContext().getDir("virtuosos", Context.MODE_PRIVATE);

                                // Make sure the directory exists.
                                if (!root.exists()) {
                                    // getDir already creates the directory, so this branch is the
                                    // rare case. When it runs, only the directory is made and
                                    // nothing is written for this call.
                                    root.mkdirs();
                                }
                                else {

                                    File subDir = new File(root, "subAdmin.bin");

                                    ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(
                                            new File("" + subDir)));
                                    output.writeObject(obj);
                                    output.flush();
                                    output.close();
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
