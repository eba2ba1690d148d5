package com.norrerio.publicconnect.fcm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norrerio.publicconnect.AppConstants;
import com.norrerio.publicconnect.chat.ChatActivity;
import com.norrerio.publicconnect.chat.NotificationHandler;

import java.util.Map;

// The push entry point. A chat message comes as a data message; it is handed on as the local broadcast
// "pushNotification", which the open chat and the directory screens receive. While no chat is open it
// also counts towards the chat badges and is shown as a notification.
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String[] EXTRAS = {"name", "message", "id", "chat_image", "user_pic", "branch", "batch",
            "dir_id", "type", "group_name", "group_image"};

    @Override
    public void onNewToken(String token) {
        getSharedPreferences("ah_firebase", MODE_PRIVATE).edit().putString("regId", token).commit();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Intent push = new Intent("pushNotification");
        for (String key : EXTRAS) {
            push.putExtra(key, data.containsKey(key) ? data.get(key) : "");
        }
        String dir_id = push.getStringExtra("dir_id"), type = push.getStringExtra("type"), id = push.getStringExtra("id");
        if (!ChatActivity.isResumed) {
            String badge = type.equals("single") ? AppConstants.PREF_NOTIFICATION_IND_CHAT_KEY + id
                    : type.equals("group") ? AppConstants.PREF_NOTIFICATION_CHAT_KEY + dir_id
                    : AppConstants.PREF_NOTIFICATION_CHAT_GRP + dir_id;
            String total = AppConstants.PREF_TOTAL_COUNT + dir_id;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            prefs.edit().putInt(badge, prefs.getInt(badge, 0) + 1).putInt(total, prefs.getInt(total, 0) + 1).commit();
            new NotificationHandler(this).showNotificationMessage(push.getStringExtra("name"), push.getStringExtra("message"),
                    id, dir_id, type, push.getStringExtra("user_pic"), push.getStringExtra("group_name"),
                    push.getStringExtra("group_image"));
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(push);
    }
}
