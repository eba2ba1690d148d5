/*
 * Downloads one or more directories from the phonebook service on a background thread and stores
 * each reply in shared preferences. The calling Activity must implement OnCompleteAsyncTask. In
 * refresh mode the four parallel arrays given to the constructor supply the request values;
 * otherwise they come from execute's arguments. doInBackground issues a GET per directory and
 * hands each body to insertAndUpdateData, which sets response_str and mDirectoryNumber.
 * onPostExecute then passes both fields back through asyncResult. Other helpers post a mobile
 * number and serialize the reply to a private file, and keep a registration id tied to the app
 * version code.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * doInBackground returns null on every path, so the outcome travels only through the fields
 * response_str and mDirectoryNumber, which onPostExecute reads on the UI thread.
 */
public class LoadAsyncTask_New extends AsyncTask<String, String, String> {
    /**
     * Index of the last directory handled: -1 until insertAndUpdateData runs and for the
     * single-directory path, 0 to n-1 in the refresh loop; reported to the Activity as
     * order_number.
     */
    int mDirectoryNumber;
    public static final String EXTRA_MESSAGE = "message";
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private final String E_SORT_NAME = "sortname";
    private final String APP_LIST_SHAREDPREF = "applist";
    private final String APP_NAMES = "listnames";
    private final String APP_NAMES1 = "subdir";
    private final String SUB_DIR_URL = "subdir_url";
    private final String SUB_DIR_ID = "subdir_id";
    private final String E_RECORD = "record";
    private final String UID_VALUE = "uidval";
    private final String MID_VALUE = "midval";
    private String SENDER_ID = "YOUR_SENDER_ID";
    /**
     * Stays "" if nothing sets it, becomes "ok" after a parsed reply, or holds one of the fixed
     * error texts; when several directories are refreshed only the last write reaches the
     * callback.
     */
    private String response_str = "";
    private static final String TAG = "GCMDemo";
    private Dialog dialog_context;
    private Activity context;
    private boolean isRefreshed = false;
    private String regid = "";
    private OnCompleteAsyncTask onAsyncResult;
    private TextView progressText;
    private ProgressBar progressDialog;
    /**
     * The arrays are parallel: element i of each describes the same directory, and the refresh
     * loop bounds all four by List_uid_Array.length, so the others must be at least that long.
     */
    private String[] List_uid_Array, List_mobile_Array, List_n_mobile_Array, List_pin_Array;
    /**
     * Rebuilt for each directory inside insertAndUpdateData before being appended to the applist
     * preferences.
     */
    String sub_url;
    String sub_id;


    public LoadAsyncTask_New(Activity context, Dialog dialog, boolean refresh_status, String[] List_uid_Array, String[] List_mobile_Array, String[] List_n_mobile_Array, String[] List_pin_Array) {
        this.mDirectoryNumber = -1;
        this.context = context;
        this.dialog_context = dialog;
        this.isRefreshed = refresh_status;
        // The cast throws ClassCastException here, at construction, if the Activity does not
        // implement OnCompleteAsyncTask.
        this.onAsyncResult = (OnCompleteAsyncTask) context;
        this.List_uid_Array = List_uid_Array;
        this.List_mobile_Array = List_mobile_Array;
        this.List_n_mobile_Array = List_n_mobile_Array;
        this.List_pin_Array = List_pin_Array;
    }


    /**
     * Runs on the UI thread before doInBackground; the dialog's layout must contain
     * progressLoadMain, otherwise findViewById returns null and the color call throws.
     */
    protected void onPreExecute() {
        progressDialog = (ProgressBar) dialog_context.findViewById(R.id.progressLoadMain);
        progressDialog.getIndeterminateDrawable().setColorFilter(0xff8095ad, PorterDuff.Mode.MULTIPLY);
        progressText = (TextView) dialog_context.findViewById(R.id.progressLoadText);
    }

    @Override
    protected String doInBackground(String... arg0) {

        try {

            // When no token is stored, the literal text "null" is sent as DEVICE_ID.
            SharedPreferences prefs1 = context.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
            regid = prefs1.getString("regId", "null");

            URI uri;
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpget = null;

            // Refresh mode ignores arg0 and walks the stored arrays; otherwise arg0 must carry at
            // least four values in the order uid, mobile, second mobile, pin.
            if (isRefreshed) {

                // Each iteration is a separate request; an exception in any iteration ends the
                // whole loop, leaving earlier directories stored and later ones unrequested.
                for (int i = 0; i < List_uid_Array.length; i++) {

                    StringBuilder stringBuilder1 = new StringBuilder();
                    stringBuilder1.append("https://service.example/app/mobile_api/directory/json_phonebook_be.php?");
                    stringBuilder1.append("UID=").append(List_uid_Array[i]);
                    stringBuilder1.append("&MOBILE=").append(List_mobile_Array[i]);
                    stringBuilder1.append("&MOBILE1=").append(List_n_mobile_Array[i]);
                    stringBuilder1.append("&PIN=").append(List_pin_Array[i]);
                    stringBuilder1.append("&DEVICE_ID=").append(regid);

                    // Values are appended unescaped and urlEncode only replaces spaces, e.g.
                    // "PIN=12 34" becomes "PIN=12%2034"; a character URI rejects raises
                    // URISyntaxException, which the generic handler below catches.
                    String privateurl = urlEncode(stringBuilder1.toString().trim());
                    httpget = new HttpGet();
                    uri = new URI(privateurl);
                    httpget.setURI(uri);
                    HttpResponse httpresponse = httpclient.execute(httpget);

                    // publishProgress hands the text to onProgressUpdate on the UI thread.
                    publishProgress("Downloading directory. Please wait...");

                    StringBuilder stringBuilder = inputStreamToString(httpresponse.getEntity().getContent());
                    // Passing i as d_count lets the callback know which directory was handled
                    // last.
                    insertAndUpdateData(stringBuilder.toString(), i, List_uid_Array[i], List_mobile_Array[i], List_n_mobile_Array[i], List_pin_Array[i]);
                }

            } else {

                StringBuilder stringBuilder1 = new StringBuilder();
                stringBuilder1.append("https://service.example/app/mobile_api/directory/json_phonebook_be.php?");
                stringBuilder1.append("UID=").append(arg0[0]);
                stringBuilder1.append("&MOBILE=").append(arg0[1]);
                stringBuilder1.append("&MOBILE1=").append(arg0[2]);
                stringBuilder1.append("&PIN=").append(arg0[3]);
                stringBuilder1.append("&DEVICE_ID=").append(regid);

                String privateurl = urlEncode(stringBuilder1.toString().trim());
                httpget = new HttpGet();
                uri = new URI(privateurl);
                httpget.setURI(uri);
                HttpResponse httpresponse = httpclient.execute(httpget);

                publishProgress("Downloading directory. Please wait...");

                StringBuilder stringBuilder = inputStreamToString(httpresponse.getEntity().getContent());
                // -1 marks the single, non-refresh directory.
                insertAndUpdateData(stringBuilder.toString(), -1, arg0[0], arg0[1], arg0[2], arg0[3]);
            }

        } catch (ConnectTimeoutException e) {
            // Both timeout types extend IOException, so they must be caught before the IOException
            // clause to get their own messages.
            response_str = "Connection Timeout. Please retry after some time.";
            return null;
        } catch (SocketTimeoutException e) {
            response_str = "Socket Timeout. No data is received, please retry after some time.";
            return null;
        } catch (ClientProtocolException e) {   //PROTOCOL ERROR
            e.printStackTrace();
            response_str = "Error in  Service. Please retry after some time.";
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            response_str = "Error in  Service. Please retry after some time.";

            return null;
        } catch (Exception e) {
            e.printStackTrace();
            response_str = "Error in  Service. Please retry after some time.";
            return null;
        }


        // Also reached on success; the status is already in response_str.
        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // Guards against onPreExecute not having found the text view.
        if (progressText != null) {
            progressText.setText(values[0]);
        }
    }

    /**
     * Reports even after a failure, in which case mDirectoryNumber may still be -1 or hold the
     * index reached before the error.
     */
    protected void onPostExecute(String result) {
        if (dialog_context.isShowing()) {
            dialog_context.dismiss();
        }
        onAsyncResult.asyncResult(response_str, mDirectoryNumber);
    }

    /**
     * msg receives response_str and order_number receives mDirectoryNumber.
     */
    public static interface OnCompleteAsyncTask {
        public void asyncResult(String msg, int order_number);
    }


    /**
     * Each applist key holds a '#'-separated list that grows by one entry per directory, so entry
     * n of every key belongs to the same directory. Error replies are detected by substring before
     * any JSON parsing and end the method before anything is stored; records go to a separate
     * "<dir_name>_records" preferences file.
     */
    public void insertAndUpdateData(String get_data, int d_count, String uid_get, String m_get, String m1_get, String pin_get) {

        try {
            // Set first so that even an error reply reports which directory it came from.
            mDirectoryNumber = d_count;

            if (get_data.trim().indexOf("Invalid Mobile Number") >= 0) {
                response_str = "Invalid Mobile Number.";
                return;
            }

            if (get_data.trim().indexOf("Invalid Directory ID") >= 0) {
                response_str = "Invalid Directory ID.";
                return;
            }

            if (get_data.trim().indexOf("No record found") >= 0) {
                response_str = "No record found";
                return;
            }

            publishProgress("Loading Records. Please wait...");

            // "ok" is set before parsing; a later JSONException overwrites it, but preferences
            // committed before the exception stay written.
            response_str = "ok";
            get_data = get_data.trim();
            JSONObject jobject = new JSONObject(get_data);

            // Called for every directory handled in refresh mode, before that directory's values
            // are appended.
            if (isRefreshed) {
                Utility.deletebook(0, context, isRefreshed);
            }

            SharedPreferences p_appList = context.getSharedPreferences(APP_LIST_SHAREDPREF, context.MODE_PRIVATE);
            Editor editor = p_appList.edit();
            // The leading separator means two directories give "#PRIVATE#PRIVATE", and split("#")
            // on it yields an empty first element.
            editor.putString("APP_CATEGORY", p_appList.getString("APP_CATEGORY", "") + "#PRIVATE");
            editor.commit();

            String dir_name, app_moderator, sub_directory;

            dir_name = jobject.optString("Directory Name");
            // The directory name also prefixes the _subAdminArray, _sorting and _records
            // preference files; optString gives "" when the key is absent.
            context.getSharedPreferences("dirname", context.MODE_PRIVATE).edit().putString("dirname", dir_name).commit();
            JSONArray sub_admins = jobject.optJSONArray("SubAdminDetails");
            if (sub_admins != null) {
                context.getSharedPreferences(dir_name + "_subAdminArray", context.MODE_PRIVATE).edit()
                        .putString("subadmin_idArray", String.valueOf(sub_admins)).commit();
            }
            app_moderator = jobject.optString("Moderator");
            sub_directory = jobject.optString("SubDirectory");

            // Reset on every call so a directory without SubDirectoryDetails stores empty entries
            // instead of the previous directory's values.
            sub_url = "";
            sub_id = "";
            JSONArray subdir_url_array = jobject.optJSONArray("SubDirectoryDetails");

            if (subdir_url_array != null) {
                for (int b = 0; b < subdir_url_array.length(); b++) {
                    sub_url = (subdir_url_array.getJSONObject(0).getString("sub_url") + "#");
                    sub_id = (subdir_url_array.getJSONObject(0).getString("sub_dir_id") + "#");

                    Log.i("--sub_directory_url", sub_url);
                    Log.i("--sub_directory_id", sub_id);
                }

            }

            //decription
            String e_thumb = jobject.optString("Image Name");

            String e_desctiption = jobject.optString("Description");

            // An empty Image Name still appends an entry, which keeps positions aligned with the
            // other keys.
            editor.putString("APP_THUMB", p_appList.getString("APP_THUMB", "") + "#" + "http://media.example/" + e_thumb);
            editor.putString("DESCRIPTION", p_appList.getString("DESCRIPTION", "") + "#" + e_desctiption);

            // getJSONArray throws JSONException when the key named by dir_name is missing or not
            // an array; APP_CATEGORY and dirname have already been committed by then.
            JSONArray jArray = jobject.getJSONArray(dir_name);

            // The editor keeps earlier puts pending until the next commit, so each commit here
            // flushes everything put since the previous one.
            editor.putString(APP_NAMES, p_appList.getString(APP_NAMES, "") + "#" + dir_name);
            editor.putString(APP_NAMES1, p_appList.getString(APP_NAMES1, "") + "#" + sub_directory).commit();
            editor.putString("Moderator", p_appList.getString("Moderator", "") + "#" + app_moderator).commit();
            editor.putString("offer", p_appList.getString("offer", "") + "#" + jobject.optString("offer_menu"));
            editor.putString("admin", p_appList.getString("admin", "") + "#" + jobject.optString("Admin"));
            editor.putString("admin_id", p_appList.getString("admin_id", "") + "#" + jobject.optString("Admin id"));
            editor.putString(SUB_DIR_URL, p_appList.getString(SUB_DIR_URL, "") + "#" + sub_url).commit();
            editor.putString(SUB_DIR_ID, p_appList.getString(SUB_DIR_ID, "") + "#" + sub_id).commit();
            editor.putString("MOBILE", p_appList.getString("MOBILE", "") + "#" + m_get).commit();
            editor.putString("MOBILE1", p_appList.getString("MOBILE1", "") + "#" + m1_get).commit();
            editor.putString("PIN", p_appList.getString("PIN", "") + "#" + pin_get).commit();
            editor.putString(UID_VALUE, p_appList.getString(UID_VALUE, "") + "#" + uid_get).commit();
            editor.commit();

            String[] mobile_array = p_appList.getString("MOBILE", "").split("#");

            JSONArray jSortArray = jobject.optJSONArray("Sorting");
            String sortName = "";
            if (jSortArray != null) {
                // For example ["name","city"] becomes "name#city#", with a trailing separator.
                for (int j = 0; j < jSortArray.length(); j++) {
                    sortName = sortName + jSortArray.getString(j) + "#";
                }
            }

            Editor eSortName = context.getSharedPreferences(dir_name + "_sorting", context.MODE_PRIVATE).edit();
            eSortName.putString(E_SORT_NAME, sortName);
            eSortName.commit();


            if (jArray != null) {

                int jArrayLength = jArray.length();

                SharedPreferences p_records = context.getSharedPreferences(dir_name + "_records", context.MODE_PRIVATE);
                SharedPreferences.Editor e_r = p_records.edit();
                // Element 0 is stored whole; the cast needs string elements, and a
                // ClassCastException is not caught by this method's JSONException handler but by
                // doInBackground's generic catch.
                e_r.putString("record0", (String) jArray.get(0));
                // The count includes element 0, so a reply of 1 + n entries stores n + 1.
                e_r.putInt(E_RECORD, jArrayLength);
                e_r.commit();

                // Starts from the value already stored, so ids accumulate across runs; a repeated
                // id is appended again while its record key is overwritten.
                String midValsArray = p_records.getString(MID_VALUE, "");

                // Each later element starts with its id: "17#Name#..." is stored under "record17"
                // and "17" is appended to midval. An element without '#' makes indexOf return -1
                // and substring throw.
                for (int k = 1; k < jArrayLength; k++) {
                    String record_data = (String) jArray.get(k);
                    record_data = record_data.substring(0, record_data.indexOf("#"));
                    e_r.putString("record" + record_data, (String) jArray.get(k));

                    midValsArray = midValsArray + "#" + record_data;

                }

                e_r.putString(MID_VALUE, midValsArray);
                e_r.commit();

            }

            SharedPreferences sharedpreferences1;
            Editor editor1;
            sharedpreferences1 = context.getSharedPreferences("tab_data1", context.MODE_PRIVATE);
            editor1 = sharedpreferences1.edit();
            JSONArray jArrayTab = jobject.optJSONArray("Tab1");
            if (jArrayTab != null) {
                // Tab1 must hold at least two objects, a "key" array at index 0 and a "value"
                // array at index 1; both are stored as JSON text.
                JSONArray tableKey_array = jArrayTab.getJSONObject(0).getJSONArray("key");
                JSONArray tableKeyValue_array = jArrayTab.getJSONObject(1).getJSONArray("value");

                editor1.putString("tab1_key", String.valueOf(tableKey_array));
                editor1.putString("tab1_value", String.valueOf(tableKeyValue_array));
                editor1.commit();
            }


        } catch (JSONException e) {
            e.printStackTrace();
            response_str = "Error in  Service. Please retry after some time.";
        }

    }

    /**
     * Runs the request synchronously, so it must be called off the UI thread; returns 1 once the
     * reply is handed to saveObject1 and 0 on an encoding or request failure.
     */
    private int makePostRequest(String mobileNumber) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://service.example/app/mobile_api/all_vendor_details.php");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("mobile", mobileNumber));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
            return 0;
        }
        try {
            HttpResponse response = httpClient.execute(httpPost);

            response.toString();
            Log.d("Http Post Response:", response.toString());
            saveObject1(convertStreamToString(response.getEntity().getContent()));
        } catch (Exception e) {
            // writing exception to log
            e.printStackTrace();
            return 0;
        }
        return 1;
    }

    /**
     * Appends "\n" after every line, the last included, and closes the stream; on a read error it
     * returns what was read so far.
     */
    static String convertStreamToString(java.io.InputStream is) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line = null;

        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Writes on a new thread, so the method returns before the file exists and failures are only
     * printed; the string is Java-serialized into all_vendor_details.bin, replacing any earlier
     * file.
     */
    public void saveObject1(final String mResponse) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File mDir = context.getDir("virtuosos", Context.MODE_PRIVATE);
                    if (!mDir.exists()) {
                        mDir.mkdirs();
                    } else {
                        File mFile = new File(mDir, "all_vendor_details.bin");
                        ObjectOutput out = new ObjectOutputStream(new FileOutputStream(new File(String.valueOf(mFile))));
                        out.writeObject(mResponse);
                        out.flush();
                        out.close();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * @param context applicaiton's context.
     * @param regId   registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        // The version code is saved with the id so getRegistrationId can discard it after an
        // update.
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the app needs to register.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.length() == 0) {
            return "";
        }
        // Check if app was updated; if so, it must clear registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
                Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    /**
     * Check the device to make sure it has the Google Play Services APK and
     * log why not if it doesn't.
     */
    private boolean checkPlayServices() {
        // Only logs the reason; both recoverable and unsupported results return false without
        // showing anything.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Log.i(TAG, "UserRecoverableError");
            } else {
                Log.i(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package should always resolve, so the checked exception is rethrown
            // unchecked.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }


    private SharedPreferences getGCMPreferences(Context context) {
        // The file is named after UID_activity's simple name, so any code using that name shares
        // these values.
        return context.getSharedPreferences(UID_activity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * Lines are joined without separators, so a JSON body split over lines still parses; a read
     * error returns the text read so far.
     */
    static StringBuilder inputStreamToString(InputStream is) {
        String rLine = "";
        StringBuilder answer = new StringBuilder();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));

        try {
            while ((rLine = rd.readLine()) != null) {
                answer.append(rLine);
            }
        } catch (IOException e) {

            e.printStackTrace();
        }
        return answer;
    }

    /**
     * For example "a b" becomes "a%20b"; every other character is copied unchanged.
     */
    public String urlEncode(String val) {
        StringBuffer out = new StringBuffer();
        char[] chars = val.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == ' ') {
                out.append("%20");
            } else {
                out.append(chars[i]);
            }
        }
        return out.toString();
    }


}
