package com.norrerio.publicconnect;

import android.app.Activity;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.InputStream;

public class Utility {

    private static final String[] APP_LISTS = {"listnames", "APP_CATEGORY", "APP_THUMB", "DESCRIPTION", "subdir",
            "subdir_url", "subdir_id", "offer", "admin", "Moderator", "admin_id", "MOBILE", "MOBILE1", "PIN", "uidval"};

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    // The push registration token that the messaging service keeps; "" before it has one.
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", "");
    }

    // The project's helper for this stands in LoadAsyncTask_New.
    public static String convertStreamToString(InputStream is) {
        return LoadAsyncTask_New.convertStreamToString(is);
    }

    // Calls the number once the user allows phone calls, as the app's lists call their numbers.
    public static void requestCallPermission(final Activity activity, final String mobile) {
        Dexter.withActivity(activity)
                .withPermission(Manifest.permission.CALL_PHONE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile)));
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    // Removes the directory at position from the "#"-joined applist lists, and its own records.
    // A refresh removes position 0 before storing that directory again at the end.
    public static void deletebook(int position, Activity context, boolean isRefreshed) {
        SharedPreferences applist = context.getSharedPreferences("applist", Activity.MODE_PRIVATE);
        String[] names = applist.getString("listnames", "").split("#", -1);
        if (position + 1 < names.length) {
            String name = names[position + 1];
            context.getSharedPreferences(name + "_records", Activity.MODE_PRIVATE).edit().clear().commit();
            context.getSharedPreferences(name + "_sorting", Activity.MODE_PRIVATE).edit().clear().commit();
            context.getSharedPreferences(name + "_subAdminArray", Activity.MODE_PRIVATE).edit().clear().commit();
        }
        SharedPreferences.Editor editor = applist.edit();
        for (String key : APP_LISTS) {
            String[] items = applist.getString(key, "").split("#", -1);
            StringBuilder kept = new StringBuilder();
            for (int i = 1; i < items.length; i++) {
                if (i != position + 1) {
                    kept.append("#").append(items[i]);
                }
            }
            editor.putString(key, kept.toString());
        }
        editor.commit();
    }
}
