package com.norrerio.publicconnect;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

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

    public static String convertStreamToString(InputStream is) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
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
