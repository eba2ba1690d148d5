/*
 * Background worker that asks the server for changes to the user's directories and applies them to
 * per-directory SharedPreferences files. onHandleIntent posts the bulk request data as one form
 * field and hands any reply other than the no-record text to insertUpdatedDataInDirectories. For
 * each directory in the reply, that method merges added records into a '#'-separated id list, with
 * one preference key per record, and strips deleted ones. It also replaces the offer menu and
 * subadmin values and, when the member is flagged as blocked, stores the directory's index in the
 * shared app list and posts a notification. Any exception stops the rest of the work, while
 * earlier commits stay written.
 */
package com.norrerio.publicconnect;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.norrerio.publicconnect.fcm.NotificationUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateDirectories extends IntentService {

    /**
     * MID_VALUE holds the id list, E_RECORD prefixes each record's key, OFFER_MENU and SubAdmin
     * are single keys in their own files, and the last two constants begin those files' names.
     */
    private final String MID_VALUE = "midval";
    private final String E_RECORD = "record";
    private final String OFFER_MENU = "offer";
    private final String SubAdmin = "subadmin";
    private final String Offer_LIST_SHAREDPREF = "offerlist";
    private final String Subadmin_LIST_SHAREDPREF = "subadminlist";
    private NotificationUtils notificationUtils;
    /**
     * Instance fields set during processing; timestamp keeps its previous value if formatting ever
     * fails.
     */
    String delete_flag,timestamp;

    public UpdateDirectories() {
        // The name passed to IntentService labels its worker thread.
        super("UpdateDirectories");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService runs this on its worker thread, one intent at a time, so the blocking HTTP
        // call does not touch the main thread.
        if (intent != null) {

            try {

                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://directory-host.example/json_updates_directory.php");
                List<NameValuePair> nameValuePairs = null;
                nameValuePairs = new ArrayList<NameValuePair>(1);
                // The whole request goes in one form field, bulk_update, whose value is built by
                // HTTPRequest.
                nameValuePairs.add(new BasicNameValuePair("bulk_update", HTTPRequest.getBulkRequestData(UpdateDirectories.this)));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // The logged value is built by a second call rather than reused from the request
                // body.
                Log.w("++Request_data+",HTTPRequest.getBulkRequestData(UpdateDirectories.this));

                // Execute HTTP Post Request
                HttpResponse response = httpclient.execute(httppost);
                String responseStringNew = Utility.inputStreamToString(response.getEntity().getContent()).toString();
                // Only this exact text skips parsing; any other reply goes to the parser, and a
                // reply that is not JSON ends in the catch there.
                if (!responseStringNew.equals("No record Found.")) {
                    Log.w("++response+",responseStringNew);
                    insertUpdatedDataInDirectories(responseStringNew);
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Each entry of data names one directory and may carry add, delete, offer_menu, subadmin and
     * member_delete_flag sections, applied in that order.
     */
    public void insertUpdatedDataInDirectories(String directoriesUpdatedData) {
        try {
            JSONObject firstJO = new JSONObject(directoriesUpdatedData);
            JSONArray array = firstJO.optJSONArray("data");
            // If data is absent, array is null and this call throws, so the outer catch ends the
            // method before anything is stored.
            Log.w("++jsonArray+",array.toString());
            if (array != null) {
                if (array.length() > 0) {

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject c;
                        c = array.getJSONObject(i);
                        String dir_name = c.optString("directory_name").trim();
                        // Everything up to and including the first underscore is dropped:
                        // "12_sales" becomes "sales", and a name with no underscore stays whole
                        // because indexOf gives -1 and the start becomes 0.
                        dir_name = dir_name.substring(dir_name.indexOf("_") + 1, dir_name.length());
                        System.out.println("--dr name-" + dir_name);
                        // Three files per directory: records under dir_name + "_records", the
                        // offer menu under "offerlist" + dir_name, subadmins under "subadminlist"
                        // + dir_name.
                        SharedPreferences sharedpreferences = UpdateDirectories.this.getSharedPreferences(dir_name + "_records", Context.MODE_PRIVATE);

                        SharedPreferences sharedPrefencesOffer = UpdateDirectories.this.getSharedPreferences(Offer_LIST_SHAREDPREF + dir_name, Context.MODE_PRIVATE);

                        SharedPreferences sharedPrefencesSubAdmin = UpdateDirectories.this.getSharedPreferences(Subadmin_LIST_SHAREDPREF + dir_name, Context.MODE_PRIVATE);

                        if (sharedpreferences != null) {

                            SharedPreferences.Editor shareEditor = sharedpreferences.edit();
                            String mdata = "";
                            String record_mId;

                            if (sharedpreferences != null) {
                                mdata = sharedpreferences.getString(MID_VALUE, "");
                            }

                            // The stored id list is split on '#' and copied into a String list so
                            // contains can test membership.
                            StringTokenizer st = new StringTokenizer(mdata, "#");
                            Object[] objarr = st.toArray();

                            List<String> arr = Arrays.asList(new String[objarr.length]);
                            for (int k = 0; k < objarr.length; k++) {
                                arr.set(k, (String) objarr[k]);
                            }

                            if (c.has("add")) {
                                JSONArray addrecordsArray = c.getJSONArray("add");

                                if (addrecordsArray != null) {
                                    int add_len = addrecordsArray.length();
                                    if (addrecordsArray.length() > 0) {
                                        for (int j = 0; j < addrecordsArray.length(); j++) {
                                            record_mId = addrecordsArray.getString(j);
                                            // Each add entry is the record text whose id comes
                                            // before the first '#': "57#John#..." gives id "57".
                                            // An entry without '#' makes substring throw and
                                            // aborts all remaining work.
                                            record_mId = record_mId.substring(0, record_mId.indexOf("#"));
                                            // arr is the list as it was before this loop, so an id
                                            // is appended only if it was stored earlier; the
                                            // record text is written or overwritten either way.
                                            if (!arr.contains(record_mId)) {
                                                mdata = mdata + "#" + record_mId;
                                            }

                                            // insert add new mIds in the String sub array
                                            shareEditor.putString(E_RECORD + record_mId, addrecordsArray.getString(j));

                                        }

                                        // insert add new mIds in the String
                                        shareEditor.putString(MID_VALUE, mdata);
                                        // The id list is written once, after all adds, on the same
                                        // editor used for the deletes below.
                                        shareEditor.commit();

                                    }
                                }
                            }
                            if (c.has("delete")) {
                                JSONArray deleterecordsArray = c.getJSONArray("delete");

                                if (deleterecordsArray != null) {
                                    int len = deleterecordsArray.length();
                                    if (deleterecordsArray.length() > 0) {
                                        String delete_mId;

                                        // mdata already includes the ids just added, so a record
                                        // added and deleted in the same reply ends up removed.
                                        String[] mdata_arr = new StringTokenizer(mdata, "#").toArray();

                                        ArrayList<String> arr_del = new ArrayList<String>(Arrays.asList(mdata_arr));

                                        for (int j = 0; j < deleterecordsArray.length(); j++) {
                                            delete_mId = deleterecordsArray.getString(j);
                                            // ArrayList.remove drops only the first matching id,
                                            // and ids not in the list are ignored, though their
                                            // record keys are still removed.
                                            arr_del.remove(delete_mId);
                                            shareEditor.remove(E_RECORD + delete_mId);
                                        }

                                        delete_mId = "";
                                        for (int k = 0; k < arr_del.size(); k++) {
                                            // The list is rebuilt with a trailing '#': ids 57, 60,
                                            // 61 with 60 deleted give "57#61#".
                                            delete_mId = delete_mId + arr_del.get(k) + "#";
                                        }

                                        shareEditor.putString(MID_VALUE, delete_mId);
                                        shareEditor.commit();
                                        // The count is the number of delete entries received, not
                                        // the number actually found and removed.
                                        sendNotification(dir_name, c.optString("member_delete_flag").equals("YES") ? 1 : 0, len);

                                    }
                                }
                            }
                            if (c.has("offer_menu")) {
                                String offerMenu = c.optString("offer_menu");

                                SharedPreferences.Editor shareEditorOffer = sharedPrefencesOffer.edit();
                                // After this removal is committed, the getString below returns "",
                                // so an offer_menu of "A" is stored as "#A", replacing rather than
                                // extending the old value.
                                shareEditorOffer.remove(OFFER_MENU);
                                shareEditorOffer.commit();

                                shareEditorOffer.putString(OFFER_MENU, sharedPrefencesOffer.getString(OFFER_MENU, "") + "#" + offerMenu).commit();
                                shareEditorOffer.commit();
                                Set<String> keys1 = sharedPrefencesOffer.getAll().keySet();
                                for (String key : keys1) {
                                    Log.e("ContentValues", key);
                                }
                            }
                            if (c.has("subadmin")) {
                                String subAdmin = c.optString("subadmin");
                                System.out.println("-subadmin in service-"+subAdmin);

                                SharedPreferences.Editor shareEditorSubAdmin = sharedPrefencesSubAdmin.edit();
                                shareEditorSubAdmin.remove(SubAdmin);
                                shareEditorSubAdmin.commit();

                                // Same replacement as for the offer menu: the stored value becomes
                                // "#" followed by the new subadmin text.
                                shareEditorSubAdmin.putString(SubAdmin, sharedPrefencesSubAdmin.getString(SubAdmin, "") + "#" + subAdmin).commit();
                                shareEditorSubAdmin.commit();
                                Set<String> keys1 = sharedPrefencesSubAdmin.getAll().keySet();
                                for (String key : keys1) {
                                    Log.e("ContentValues", key);
                                }
                            }
                            if (c.has("member_delete_flag")) {

                                delete_flag = c.optString("member_delete_flag");

                                // A blocked member gets the directory's position in the shared app
                                // list recorded and a notification, rather than local data being
                                // cleared here.
                                if (delete_flag.equals("YES")) {
                                    SharedPreferences sharedpreferencesApp = UpdateDirectories.this.getSharedPreferences("applist", Context.MODE_PRIVATE);

                                    String mapp_list = "";
                                    List<String> arr_mId;
                                    int listIndex = -1;
                                    if (sharedpreferencesApp != null) {
                                        mapp_list = sharedpreferencesApp.getString("listnames", "");
                                    }
                                    StringTokenizer mapp_list_st = new StringTokenizer(mapp_list, "#");
                                    Object[] objarr_map = mapp_list_st.toArray();

                                    arr_mId = Arrays.asList(new String[objarr_map.length]);
                                    for (int k = 0; k < objarr_map.length; k++) {
                                        arr_mId.set(k, (String) objarr_map[k]);
                                    }
                                    if (arr_mId != null && arr_mId.size() > 0) {
                                        // listIndex stays -1 when the app list is empty or does
                                        // not contain this directory.
                                        listIndex = arr_mId.indexOf(dir_name);
                                    }

                                    Calendar calendar = Calendar.getInstance();
                                    SimpleDateFormat simpl = new SimpleDateFormat("HH:mm:ss");
                                    try {
                                        timestamp = simpl.format(calendar.getTime());

                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }


                                    SharedPreferences.Editor shareEditorDir = sharedpreferencesApp.edit();
                                    // The index, or -1, is written under remove_directory in
                                    // applist for other screens to act on.
                                    shareEditorDir.putInt("remove_directory", listIndex);
                                    shareEditorDir.commit();

                                    Intent intent_send_list = new Intent(getApplicationContext(), Lists_activity.class);
                                    // The notification opens Lists_activity and uses the directory
                                    // name as its title.
                                    showNotificationMessage(getApplicationContext(), dir_name, "Directory (" + dir_name + ") access has been blocked.", timestamp, intent_send_list);

                                }
                            }
                        }
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {
        notificationUtils = new NotificationUtils(context);
        // setFlags replaces any flags already on the intent, so tapping the notification starts
        // Lists_activity in a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }

    public void sendNotification(String directoy,int deleteFlag,int count){
        // A removal notice goes out only when something was deleted and the member is not blocked;
        // a blocked member gets the block notification instead.
        if(count > 0 && deleteFlag == 0){
            Utility.sendNotification(directoy +" directory has been updated. "+count+" records removed successfully.",this);
        }
    }

}
