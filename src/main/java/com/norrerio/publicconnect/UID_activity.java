/*
 * Lets the user pick a directory from a cached list and submit a mobile number and UID for it,
 * then acts on the server's reply. onCreate fills the spinner from a serialized JSON string kept
 * in the app's private "virtuosos" directory, with a placeholder row first. The selection listener
 * copies the shown row's name and id into fields, and the Submit handler checks them. Submit then
 * starts LoadAsyncTask_New behind a modal loading dialog, passing this activity, which implements
 * the task's completion callback asyncResult. asyncResult opens Lists_activity, offers to join the
 * directory, or shows the reply as a toast.
 */
package com.norrerio.publicconnect;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UID_activity extends AppCompatActivity implements LoadAsyncTask_New.OnCompleteAsyncTask{

  private AppCompatSpinner tv_directory_id;
  private EditText tv_unique_id,tvmobile;
  SharedPreferences first;
  private String directory_id,Unique_ID,Mobile,N_Mobile;
  private Button Submit;
  /**
   * Backing list of the spinner adapter; rows added after the adapter is built appear only once
   * notifyDataSetChanged runs.
   */
  public ArrayList<DirectoryModel> CustomListViewValuesArr = new ArrayList<>();
  DirectoryAdapter adapter;
  /**
   * Both stay null until the spinner first reports a selection, and Submit treats a null id like
   * the placeholder.
   */
  String name,id;

  public Dialog dialog;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.uid_layout);

    getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    getSupportActionBar().setCustomView(R.layout.custom_action_bar);

    ((TextView)findViewById(R.id.title_name)).setText("Private Directory");

    // Mobile prefills the number field but is overwritten at submit by whatever the field then
    // holds; N_Mobile goes to the task unchanged.
    Mobile=getIntent().getStringExtra("mobile");
    N_Mobile=getIntent().getStringExtra("n_mobile");
    first = this.getPreferences(Context.MODE_PRIVATE);
    tv_directory_id=(AppCompatSpinner) findViewById(R.id.directory_id);

    tvmobile=(EditText)findViewById(R.id.mobile_number);
    tvmobile.setText(Mobile);
    tv_unique_id=(EditText)findViewById(R.id.uid_text);
    Submit=(Button)findViewById(R.id.submitUID);



    Resources res =getResources();
    adapter = new DirectoryAdapter( UID_activity.this, R.layout.spinner_row, CustomListViewValuesArr,res );
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    tv_directory_id.setAdapter(adapter);

    // If the cache file is missing or unreadable, the stack trace is printed and ois stays null.
    File f = null;
    ObjectInputStream ois=null;
    try {
      ContextWrapper cw = new ContextWrapper(getApplicationContext());
      File directory = cw.getDir("virtuosos", Context.MODE_PRIVATE);
      f = new File(directory, "directry_id.bin");

      ois = new ObjectInputStream(new FileInputStream(new File(String.valueOf(f))));
    } catch (IOException e) {
      e.printStackTrace();
    }

    try {
      String result = null;
      // With no stream, result stays null and the JSON parse below throws; the catches swallow it,
      // so the spinner stays empty, without even the placeholder row.
      if(ois!=null)
        result = (String) ois.readObject();
      try {
        JSONObject obj = new JSONObject(result);
        JSONObject jsonresponse = obj.getJSONObject("response");
        jsonresponse.optString("success");
        JSONArray jsonArray = jsonresponse.getJSONArray("dir_list");



        // The placeholder carries id "0", the value Submit rejects, so a user who has not chosen a
        // real directory gets a prompt instead of a request.
        DirectoryModel dirmodel = new DirectoryModel();

        dirmodel.setName("Select Directory");
        dirmodel.setId("0");
        dirmodel.setCount("");

        CustomListViewValuesArr.add(dirmodel);

        // One row per dir_list entry; optString yields "" for any missing key, so incomplete
        // entries still get a row.
        for (int i = 0; i < jsonArray.length(); i++) {
          JSONObject jsonobject = jsonArray.getJSONObject(i);
          dirmodel = new DirectoryModel();
          dirmodel.setName(jsonobject.optString("dir_name"));
          dirmodel.setId(jsonobject.optString("dir_id"));
          dirmodel.setDesc(jsonobject.optString("description"));
          dirmodel.setCount(jsonobject.optString("total_member"));
          dirmodel.setImage(jsonobject.optString("dir_logo"));
          CustomListViewValuesArr.add(dirmodel);

        }

        adapter.notifyDataSetChanged();
      }
      catch (JSONException e) {
        e.printStackTrace();
      }

    } catch (Exception e) {

      e.printStackTrace();

    }




    tv_directory_id.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long rowId) {


       // The views are looked up in the whole activity layout rather than in selectedItemView, so
       // they must resolve to the row the spinner displays.
       name = ((TextView) findViewById(R.id.name)).getText().toString();
       id = ((TextView) findViewById(R.id.id)).getText().toString();


      }

      @Override
      public void onNothingSelected(AdapterView<?> parentView) {
      }

    });
    Submit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        Unique_ID=tv_unique_id.getText().toString();
        Mobile=tvmobile.getText().toString();

        // Checks run in order directory, mobile, UID, and only the first failing one shows a
        // toast.
        if(id == null || id.equals("0"))
          Toast.makeText(getBaseContext(),"Please Select Directory.", Toast.LENGTH_SHORT).show();
        else if(Mobile.equals(""))
          Toast.makeText(getBaseContext(),"Please enter your mobile number.", Toast.LENGTH_SHORT).show();
        else if(Unique_ID.isEmpty())
          Toast.makeText(getBaseContext(),"Please enter your UID.", Toast.LENGTH_SHORT).show();
        else
        {
          dialog = new Dialog(UID_activity.this);
          dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
          dialog.setContentView(R.layout.loading_dialog2);
          // Not cancelable, so the user cannot dismiss it while the request runs; it is handed to
          // the task below.
          dialog. setCancelable(false);

          Window window = dialog.getWindow();
          WindowManager.LayoutParams wlp = window.getAttributes();
          dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
          window.setAttributes(wlp);

          dialog.show();
          LoadAsyncTask_New task_new = new LoadAsyncTask_New(UID_activity.this,dialog, false,null,null,null,null);

          // The task receives its four values in this order: directory id, mobile from the field,
          // n_mobile from the intent, then the UID.
          task_new.execute(id,Mobile,N_Mobile,Unique_ID);
        }
      }
    });
  }

  @Override
  public void asyncResult(String result, int mCode_Type) {
    // Only "ok" is trimmed before comparing; the "No record found" check below must match exactly.
    if (result.trim().equals("ok"))
    {
      Intent i = new Intent(UID_activity.this, Lists_activity.class);
      i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(i);
      finish();

    }
    else if (result.equals("No record found"))
    {
      // Cancel just closes the alert; confirm opens the join page for the selected directory and
      // finishes this screen.
      new SweetAlertDialog(UID_activity.this, SweetAlertDialog.WARNING_TYPE)
              .setTitleText("No record found")
              .setContentText("You are not a member of this directory.")
              .setCancelText("No,cancel")
              .setConfirmText("Join it!")
              .showCancelButton(true)
              .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(final SweetAlertDialog sDialog) {

                  sDialog.cancel();

                }

              })
              .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(final SweetAlertDialog sDialog) {

                  Intent i = new Intent(UID_activity.this, AddMember_WebView.class);
                  i.putExtra("dir_id",id);
                  startActivity(i);
                  finish();
                  sDialog.cancel();
                }

              })
              .show();
    }

    else {
      // Any other reply is shown to the user verbatim.
      Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
    }
  }
}
