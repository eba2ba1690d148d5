package com.norrerio.publicconnect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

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

    // A permission was denied for good: offers the app's settings page, where the user can still grant it.
    public static void showSettingsDialog(final Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Need Permissions")
                .setMessage("This app needs a permission to use this feature. You can grant it in the app settings.")
                .setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .setNegativeButton("Cancel", null).show();
    }
}
