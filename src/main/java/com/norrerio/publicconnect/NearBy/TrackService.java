/*
 * Uploads locally stored tracking records to a server once and deletes the ones the server
 * acknowledges. On creation it reads every record from the TrackAdd store. Only when a connection
 * is available does it pack them into one delimited string held in values and post it on a
 * background thread through makePostRequest. The server replies with a temp_id list naming the
 * accepted records, and each listed id is removed from the store. After the post the service stops
 * itself whatever the outcome.
 */
package com.norrerio.publicconnect.NearBy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.norrerio.publicconnect.Utility;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class TrackService extends Service {
    public static final String URL = "http://api.example/be-konnected/mobile_api/log_ads_view_call.php";
    /**
     * Packed payload built in onCreate and read by the worker thread; cleared once the post
     * finishes.
     */
    public String values="";
    int status=0;
    TrackAdd db;
    int position;
    @Override
    public void onCreate() {
        super.onCreate();
        db = new TrackAdd(getApplicationContext());
        List<OfferTrackodel> list=new ArrayList<>();
        list=db.getalltrack();
        if(Utility.isConnectingToInternet(this)){
            int h=list.size();
            for (int x = 0; x < h; x++) {
                // Each record becomes five fields separated by !^! and closed by !~!, e.g. ids 3
                // and 12, caller A, did 9 and type call give 3!^!12!^!A!^!9!^!call!~!; an empty
                // list leaves values empty and the post still goes out.
                values=values+list.get(x).getId1()+"!^!"+list.get(x).getOfferid()+"!^!"+list.get(x).getCallfrom()+"!^!"+list.get(x).getDid()+"!^!"+list.get(x).getType()+"!~!";
            }

            // Network work must not run on the thread that calls onCreate, so it moves to a new
            // thread, and stopSelf is reached on every path once it ends.
            new Thread(new Runnable() {
                public void run() {
                    try{
                        status = makePostRequest(values);
                        if (status == 2) {
                            values="";
                            stopSelf();
                        } else {
                            values="";
                            stopSelf();
                        }

                    }
                    catch (Exception e){
                        e.printStackTrace();
                        values="";
                        stopSelf();
                    }
                }
            }).start();
        }

    }
    /**
     * Returns 1 when the response carried a non-empty temp_id and the listed rows were deleted,
     * and 2 for an encoding failure, a network or parsing exception, or a missing or empty
     * temp_id.
     */
    private int makePostRequest(String list) throws Exception {

        HttpClient mHttpClient = new DefaultHttpClient();
        HttpPost mHttpPost = new HttpPost(URL);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

        // The whole packed list travels as the single form field str.
        nameValuePairs.add(new BasicNameValuePair("str", list));
        try {
            mHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return 2;
        }


        try {
            HttpResponse mHttpResponse = mHttpClient.execute(mHttpPost);
            StatusLine statusLine = mHttpResponse.getStatusLine();
            String mEntity =  EntityUtils.toString(mHttpResponse.getEntity());
            Log.d("Http Post Response:",  mHttpResponse.toString());

            try {

                JSONObject jsonObj = new JSONObject(mEntity);
                String err =jsonObj.optString("error");

                JSONArray array= jsonObj.optJSONArray("temp_id");
                // temp_id is read as text so that both an array and a single value work; an array
                // comes back as its JSON text.
                String mob_no=jsonObj.optString("temp_id");

                if(mob_no.isEmpty()){
                    return 2;
                }
                else{
                    // Stripping brackets and quotes and then splitting on commas turns ["5","7"]
                    // into the ids 5 and 7, each deleted from the local store so it is not sent
                    // again.
                    mob_no =mob_no.replace("[", "");
                    mob_no =  mob_no.replace("]", "");
                    mob_no =  mob_no.replace("\"", "");
                    String[] parts;
                    parts = mob_no.split(",");
                    for (String word : parts) {
                        String id=word;
                        db.deleteid(id);
                    }
                    for (int k = 0; k < parts.length; k++) {

                    }
                }
                return 1;
            }
            catch (Exception e){
                e.printStackTrace();
                return 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }

    }

    @Override
    public boolean stopService(Intent name) {

        return super.stopService(name);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }
}
