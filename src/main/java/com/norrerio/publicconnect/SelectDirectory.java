/*
 * Full-screen entry screen with two buttons. The private button opens VerifyMobile when no app
 * names are stored under "applist"/"listnames", otherwise Lists_activity, and then finishes. The
 * public button shows a cancelable loading dialog and runs loadviewtask. The task downloads the
 * directory list in the background. onPostExecute dismisses the dialog and passes the raw body, or
 * an error message, as the "data" extra to GetPublic_Directory_List.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SelectDirectory extends Activity {
	
	Dialog dialog; 
	private Button private_directory;
	private Button public_directory;
	
	String StoredNames ="";

	private final String APP_LIST_SHAREDPREF="applist";
	private final String APP_NAMES="listnames";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		setContentView(R.layout.main_ui_layout);
	 
		private_directory= (Button) findViewById(R.id.private_directory);
		//Get existing array string
				SharedPreferences app_list=getSharedPreferences(APP_LIST_SHAREDPREF,MODE_PRIVATE);
				// The stored names are read once, in onCreate, so changes made while this activity
				// is alive are not seen by the click handler.
				StoredNames=app_list.getString(APP_NAMES,"");
		private_directory.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(StoredNames.equals("")){
					Intent directory_list = new Intent(SelectDirectory.this, VerifyMobile.class);
					startActivity(directory_list);
				}
				else{
					Intent verify_code_activity = new Intent(SelectDirectory.this, Lists_activity.class);
					startActivity(verify_code_activity);
				}
							// Finishing in both branches keeps this screen out of the back stack.
							finish();
			}
		});
		
		
		public_directory= (Button) findViewById(R.id.public_directory);
		public_directory.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				final View accessdialog =arg0;
				// Each click creates a new dialog and overwrites the field. onPostExecute
				// dismisses whichever dialog the field holds when it runs.
				dialog = new Dialog(accessdialog.getContext());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.loading_dialog2);	
				Window window = dialog.getWindow();  
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				WindowManager.LayoutParams wlp = window.getAttributes();				 
				wlp.gravity = Gravity.CENTER;	
				window.setAttributes(wlp); 
				// Cancelling the dialog does not stop the task, which still opens the next screen
				// when it finishes.
				dialog.setCancelable(true);
			    ProgressBar d=(ProgressBar) dialog.findViewById(R.id.progressLoadMain);
				d.getIndeterminateDrawable().setColorFilter(android.graphics.Color.RED, android.graphics.PorterDuff.Mode.MULTIPLY);
				dialog.show();
				new loadviewtask().execute();
			}
		});
		
	}
	
	class loadviewtask extends AsyncTask<Void, Integer, Void> {
	String resStr;
	@Override
	protected void onPreExecute() {
	}
	@Override
	protected Void doInBackground(Void... voids) {
	try {
	// The request runs synchronously on the AsyncTask's background thread, so it does not block
	// the UI.
	HttpClient httpclient = new DefaultHttpClient();
	HttpGet request = new HttpGet("http://portal.example/directory_list.php");
	HttpResponse response = httpclient.execute(request);
	HttpEntity resEntity = response.getEntity();
	resStr=EntityUtils.toString(resEntity); 
	} catch (ConnectTimeoutException connectTimeout) {
	resStr = "Connection Timeout. Please retry after some time." ;
	} catch (SocketTimeoutException socketTimeout) {
	resStr = "Socket Timeout. No data is received, please retry after some time." ;
	} catch (ClientProtocolException e) {
	resStr = "Error in  Service. Please retry after some time." ;
	} catch (IOException e) {
	resStr = "Error in  Service. Please retry after some time."  ;
	}catch (Exception e) {
	resStr = "Error in  Service. Please retry after some time." ;
	}
	return null;
	}
	@Override
	protected void onProgressUpdate(Integer... progress) {
	}
	@Override
	protected void onPostExecute(Void xml) { 
		dialog.dismiss();
		// Only an empty body keeps the user on this screen. Error messages are non-empty, so they
		// are forwarded as "data" just like a real reply.
		if(resStr.equals("")){
		}
		else{
			Intent directory_list = new Intent(SelectDirectory.this, GetPublic_Directory_List.class);
			directory_list.putExtra("data", resStr);
			startActivity(directory_list);
			finish();
		}
	}
}
}
