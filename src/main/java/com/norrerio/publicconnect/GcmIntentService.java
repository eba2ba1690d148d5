/*
 * Handles push messages delivered by GcmBroadcastReceiver: each intent's message extra is parsed
 * as JSON and dispatched on its type field. Directory types read and rewrite a per-group
 * preferences file of '#'-joined records. The applist preferences hold parallel '#'-joined lists
 * of group names, PINs and mobiles, aligned by index. News-like types bump unread counters and
 * bulk starts UpdateDirectories, while several branches post a local notification and broadcast to
 * a visible screen. A SendNotificationAck task reports receipt to the backend when the PIN and
 * mobile lists line up with the group list.
 */
package com.norrerio.publicconnect;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService 
{
	
	/**
	 * Extra keys for the PROCESS_RESPONSE broadcast. RESPONSE_DICTIONARY carries the raw message
	 * for news-like types, and the other two carry the record id and photo URL after an update.
	 */
	public final static String RESPONSE_DICTIONARY = "response";
	public final static String RESPONSE_IMAGE_URL="myResponseMessage";
	public final static String RESPONSE_USER_ID="myResponse";

	/**
	 * Keys in a group's records file. record plus an id holds that record's values, record0 holds
	 * the field names, and midval holds the '#'-joined list of record ids.
	 */
	private final String E_RECORD = "record";
	private final String MID_VALUE = "midval";
	
	public GcmIntentService() 
	{
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) 
	{
		Bundle extras = intent.getExtras();
		String message = intent.getStringExtra("message");
		HandleMessage(message);
		// Called after handling, so the wake lock taken by the receiver is held while the message
		// is processed.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
	
	/**
	 * Replaces each space with %20 and copies every other character unchanged, e.g. "a b" becomes
	 * "a%20b". No other escaping is done.
	 */
	public String urlEncode(String message)
	{
		StringBuffer encode = new StringBuffer();
		char replace[]=message.toCharArray();
		for(int i=0;i<replace.length;i++)
		{
			if(replace[i] == ' ')
				encode.append("%20");
			else
				encode.append(replace[i]);
		}
		return encode.toString();
	}
	
	
	public void HandleMessage(String message)
	{
		try 
		{
			JSONObject object = new JSONObject(message);
			String type = object.getString("type");
			String group_title = object.getString("group_name");
			// Drops everything up to and including the first underscore, so "12_Alumni" becomes
			// "Alumni". With no underscore, indexOf gives -1 and the whole name is kept.
			group_title = group_title.substring(group_title.indexOf("_")+1, group_title.length());
			String id = object.getString("id");
			String uid = object.getString("uid");
			String notification_id = object.getString("notification_id");
			
			// Each group has its own records file named after the stripped title, e.g.
			// Alumni_records.
			SharedPreferences record_prefs = getSharedPreferences(group_title+"_records", MODE_PRIVATE);
			SharedPreferences prefs = getSharedPreferences("applist",MODE_PRIVATE);
			StringTokenizer names = new StringTokenizer(prefs.getString("listnames", ""),"#");
			String token[] = names.toArray();
			// index is the group's position in listnames and selects the matching PIN and mobile
			// entries. It is -1 when the group is unknown.
			int index = Arrays.asList(token).indexOf(group_title);
			
			StringTokenizer Mobile = new StringTokenizer(prefs.getString("MOBILE", ""),"#");
			StringTokenizer Pin = new StringTokenizer(prefs.getString("PIN", ""),"#");
			String gcm_mobile[] = Mobile.toArray();
			String gcm_pin[] = Pin.toArray();
			
			// The ack is sent only when both lists are non-empty and the PIN list has one entry
			// per group name. If the group is then not found, the return ends handling for every
			// message type, not just the ack.
			if(gcm_pin.length!=0 && gcm_mobile.length!=0)
			{
				if(gcm_pin.length == token.length)
				{
					if(record_prefs==null || index==-1)
						return;
					// Parameter order must match SendNotificationAck: uid, pin, mobile,
					// notification id.
					new SendNotificationAck().execute(uid,gcm_pin[index],gcm_mobile[index],notification_id);
				}
			}
			if(type.equals("delete"))
			{
				if(record_prefs==null || index==-1)
					return;
				// An empty string means this id has no stored record, so there is nothing to
				// delete or announce.
				String record = record_prefs.getString(E_RECORD+id, "");
				if(record.equals(""))
					return;
				// Split before the record is removed, so its second field can name it in the
				// notification below.
				String[] E_record = new StringTokenizer(record,"#").toArray();
				SharedPreferences.Editor edit = record_prefs.edit();
				edit.remove(E_RECORD+id);
				edit.commit();
				
				int flag=0;
				String mid_val = record_prefs.getString(MID_VALUE, "");
				String[] mid_value_tok = new StringTokenizer(mid_val,"#").toArray();
				
				// When the deleted id is the first midval entry, the group's index is stored as
				// remove_directory and midval is left as it is. Otherwise the id is filtered out,
				// e.g. "5#7#9#" minus 7 gives "5#9#".
				if(mid_value_tok[0].equals(id))
				{
					SharedPreferences.Editor edit_gcm = prefs.edit();
					edit_gcm.putInt("remove_directory", index);
					edit_gcm.commit();
					flag=1;
				}
				if(flag!=1)
				{
					StringBuffer cleared_mid_val = new StringBuffer();
					for(int t=0;t<mid_value_tok.length;t++)
					{
						if(!mid_value_tok[t].equals(id))
							cleared_mid_val.append(mid_value_tok[t]+"#");
					}
					SharedPreferences.Editor edit1 = record_prefs.edit();
					edit1.putString(MID_VALUE, cleared_mid_val.toString());
					edit1.commit();
				}
				if(flag==1)
					Utility.sendNotification("Directory ("+ group_title + ") access has been blocked.", this);
				else
					Utility.sendNotification("1 record deleted. " + E_record[1] +
						" record has been deleted from group " + group_title, this);
			}
			
			
			else if(type.equals("bulk"))
			{
				// A bulk change is handed to the UpdateDirectories service instead of being
				// applied here.
				Intent intentSync = new Intent(this, UpdateDirectories.class);
				startService(intentSync);
			}
			else if(type.equals("news") || type.equals("general news") || type.equals("event") || type.equals("job"))
			{
				// getString throws if the title or description is missing, which skips the counter
				// update and the broadcast.
				Utility.sendNotification(object.getString("notification_title") +" : " + 
						object.getString("notification_description"), this);
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor edit = sharedPrefs.edit();
				int count;
				// Each type has its own counter in the default preferences, incremented by one
				// from a default of 0.
				if(type.equals("news"))
				{
					count = sharedPrefs.getInt(AppConstants.PREF_NOTIFICATION_NEWS_KEY, 0);
					edit.putInt(AppConstants.PREF_NOTIFICATION_NEWS_KEY, count+1);
				}
				else if(type.equals("general news"))
				{
					count = sharedPrefs.getInt(AppConstants.PREF_NOTIFICATION_Gen_NEWS_KEY, 0);
					edit.putInt(AppConstants.PREF_NOTIFICATION_Gen_NEWS_KEY, count+1);
				}
				else if(type.equals("job"))
				{
					count = sharedPrefs.getInt(AppConstants.PREF_NOTIFICATION_JOBS_KEY, 0);
					edit.putInt(AppConstants.PREF_NOTIFICATION_JOBS_KEY, count+1);
				}
				else if(type.equals("event"))
				{
					count = sharedPrefs.getInt(AppConstants.PREF_NOTIFICATION_EVENT_KEY, 0);
					edit.putInt(AppConstants.PREF_NOTIFICATION_EVENT_KEY, count+1);
				}
				edit.commit();
				
				ActivityManager am = (ActivityManager)getSystemService( Context.ACTIVITY_SERVICE );
				// Only the foreground task's top activity is checked. The raw message is broadcast
				// only when that activity is one of the two listed screens of this package.
				List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1); 
				if (taskInfo.get(0).topActivity.getPackageName().equals("com.norrerio.publicconnect") && 
						(taskInfo.get(0).topActivity.getClassName().equals("com.norrerio.publicconnect.Lists_activity") ||
						taskInfo.get(0).topActivity.getClassName().equals("com.norrerio.publicconnect.Notification_Activity_Tab")))
				{
					Intent i = new Intent();
	                i.setAction("com.norrerio.alumniconnect.intent.action.PROCESS_RESPONSE");
	                i.addCategory(Intent.CATEGORY_DEFAULT);
	                i.putExtra(RESPONSE_DICTIONARY, message);
	                sendBroadcast(i);
				} //Activity is running.
			}
			
			
			else if(type.equals("add"))
			{
				if(record_prefs==null || index==-1)
					return;
				// record0 supplies the field names, so new records store their values in the same
				// order as that header.
				String record0 = record_prefs.getString(E_RECORD+0, "");
				StringTokenizer GET = new StringTokenizer(record0,"#");
				String field_token[] = GET.toArray();
				StringBuffer Add_Data = new StringBuffer();
				boolean write = false;
				// Worked example: header "name#mobile#city" and JSON {name:"A", mobile:""} give
				// "A#NA#NA#". Missing and empty fields both become NA.
				for(int i = 0 ; i < field_token.length ; i++)
				{
					if(object.has(field_token[i]))
					{
						if(object.getString(field_token[i]).equals(""))
							Add_Data.append("NA"+"#");
						else
						{
							Add_Data.append(object.getString(field_token[i])+"#");
							write = true;
						}
					}
					else
						Add_Data.append("NA"+"#");
				}
				// Nothing is stored unless at least one field had a non-empty value.
				if(write)
				{
					String MID_H = record_prefs.getString(MID_VALUE, "");
					StringTokenizer mid_holder = new StringTokenizer(MID_H,"#");
					String token_h[] = mid_holder.toArray();
					// The id is appended to midval only if it is absent, so repeated adds for one
					// id don't duplicate it. The record itself is overwritten either way.
					boolean flag = Arrays.asList(token_h).contains(id);
					if(!flag)
					{
						SharedPreferences.Editor prefsEditor = record_prefs.edit();
						prefsEditor.putString(MID_VALUE, MID_H+"#"+id);
						prefsEditor.commit();
					}
					SharedPreferences.Editor prefsEditor = record_prefs.edit();
					// The record is committed before the notification, so a message lacking name
					// or mobile still keeps the record even though getString then throws.
					prefsEditor.putString(E_RECORD+id, Add_Data.toString());
					prefsEditor.commit();
					Utility.sendNotification("1 new record add in " + group_title +
							"\nName : " + object.getString("name") + "\nMobile : " + object.getString("mobile"), this);
				}
			}
			
			else if(type.equals("update") || type.equals("pin_change"))
			{
				if(record_prefs==null || index==-1)
					return;
				String record = record_prefs.getString(E_RECORD+id, "");
				if(record.equals(""))
					return;
				// pin_change overwrites the group's PIN slot and rewrites the whole PIN list, e.g.
				// "11#22#" with index 1 and pin 33 becomes "11#33#".
				if(type.equals("pin_change"))
				{
					gcm_pin[index] = object.getString("pin");
					SharedPreferences.Editor edit = prefs.edit();
					StringBuffer buffer = new StringBuffer();
					for(int i=0;i<gcm_pin.length;i++)
						buffer.append(gcm_pin[i]+"#");
					edit.putString("PIN", buffer.toString());
					edit.commit();
				}
				// The URL is built even when photo is empty and is broadcast either way below.
				// Loading is started only for a non-empty photo, and every listener callback is
				// left empty.
				String contact_photo = object.optString("photo", "");
				String url = "http://app-backend.example/user_photo_upload/" + object.optString("uid", "") +
						"/" + contact_photo;
				
				if(!contact_photo.equals(""))
					Utility.initializeImageLoader(this).loadImage(url, new ImageLoadingListener()
					{
						@Override
						public void onLoadingCancelled(String imageUri, View view) {}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

						@Override
						public void onLoadingStarted(String imageUri, View view) {}
					});
		    
				String record0 = record_prefs.getString(E_RECORD+0, "");
				StringTokenizer GET = new StringTokenizer(record0,"#");
				String field_token[] = GET.toArray();
				StringTokenizer get_record = new StringTokenizer(record,"#");
				String record_token[] = get_record.toArray();
				StringBuffer update_Data = new StringBuffer();
				StringBuffer updated_value = new StringBuffer();
				boolean write = false;
				// Merges by header position. A field present in the JSON replaces the old value
				// (empty becomes NA) and is added to the summary, while an absent field keeps
				// record_token at the same index. For example, header "name#mobile", record
				// "A#111#" and {mobile:"222"} give "A#222#" and the summary "mobile - 222".
				for(int i = 0 ; i < field_token.length ; i++)
				{
					if(object.has(field_token[i]))
					{
						updated_value.append(field_token[i] + " - ");
						write = true;
						if(object.getString(field_token[i]).equals(""))
						{
							update_Data.append("NA"+"#");
							updated_value.append("NA, ");
						}
						else
						{
							update_Data.append(object.getString(field_token[i])+"#");
							updated_value.append(object.getString(field_token[i])+", ");
							write = true;
						}
					}
					else
					{
						update_Data.append(record_token[i]+"#");
					}
				}
				// write is set whenever any header field appears in the message, even with an
				// empty value.
				if(write)
				{
					SharedPreferences.Editor prefsEditor = record_prefs.edit();
					prefsEditor.putString(E_RECORD+id, update_Data.toString());
					prefsEditor.commit();
					// The summary is cut at its last comma to drop the trailing ", " separator.
					Utility.sendNotification("1 record updated in " + group_title + "\nRecord ID : "+object.getString("id")+"\nUpdated Field : " 
							+ updated_value.substring(0, updated_value.lastIndexOf(",")), this);
				}
				ActivityManager am = (ActivityManager)getSystemService( Context.ACTIVITY_SERVICE );
				List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1); 
				// The record id and photo URL are broadcast when one of the three listed screens
				// is on top, whether or not the record changed.
				if (taskInfo.get(0).topActivity.getPackageName().equals("com.norrerio.publicconnect") && 
						(taskInfo.get(0).topActivity.getClassName().equals("com.norrerio.publicconnect.mainlist_activity") ||
						 taskInfo.get(0).topActivity.getClassName().equals("com.norrerio.publicconnect.ViewContact_activity") ||
						 taskInfo.get(0).topActivity.getClassName().equals("com.norrerio.publicconnect.DisplayImage")))
				{
					Intent i = new Intent();
	                i.setAction("com.norrerio.alumniconnect.intent.action.PROCESS_RESPONSE");
	                i.addCategory(Intent.CATEGORY_DEFAULT);
	                i.putExtra(RESPONSE_USER_ID, id);
	                i.putExtra(RESPONSE_IMAGE_URL, url);
	                sendBroadcast(i);
				} //Activity is running.
				
			}
		} 
		catch (JSONException e) {e.printStackTrace();} 
	}
	
	/**
	 * Sends the receipt acknowledgement off the main thread. Its params are uid, pin, mobile and
	 * notification id, each URL-encoded as UTF-8.
	 */
	private class SendNotificationAck extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground(String... params) 
		{
			String response="";
			
				try
				{
						HttpClient client = new DefaultHttpClient();
						String url = "https://app-backend.example/notification_ack.php?UID="+URLEncoder.encode(params[0], "UTF-8")+"&"+
								"PIN="+URLEncoder.encode(params[1], "UTF-8")+"&MOBILE="+URLEncoder.encode(params[2], "UTF-8")+
								"&NOTIFICATION_ID="+URLEncoder.encode(params[3], "UTF-8");
						// Trimmed and passed through urlEncode, so any space becomes %20 before
						// the string is parsed as a URI.
						url = urlEncode(url.trim());
						HttpGet get = new HttpGet();
						get.setURI(new URI(url));
						HttpResponse resp = client.execute(get);
						response = Utility.inputStreamToString(resp.getEntity().getContent()).toString();
						Log.w("response",response);
				} 
				catch (ClientProtocolException e)
				{
					e.printStackTrace();
				}
				catch (URISyntaxException e) {e.printStackTrace();}
				catch (IOException e) {e.printStackTrace();}
				// Returns the response body, or an empty string when any request step fails.
				// onPostExecute ignores the result.
				return response;
			
			
		}

		@Override
		protected void onPostExecute(String result) 
		{
			
		}

	}
}
