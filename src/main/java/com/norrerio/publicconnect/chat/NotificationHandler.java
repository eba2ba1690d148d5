/*
 * Posts a chat message on the high-importance "chat" channel, created on Android 8 and later. The
 * notification is keyed by the conversation string dir_id/type/userId, whose hash is both its
 * notification id and its PendingIntent request code. A new message from the same conversation
 * therefore replaces the earlier notification, while other conversations stack.
 */
package com.norrerio.publicconnect.chat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.norrerio.publicconnect.R;

// Shows a chat message that came while its chat is not open: one notification a conversation, which opens
// the directory's chat home.
public class NotificationHandler {

    private static final String CHANNEL = "chat";
    private final Context context;

    public NotificationHandler(Context context) {
        this.context = context;
    }

    public void showNotificationMessage(String name, String message, String userId, String dir_id, String type,
                                        String url, String group_name, String group_image) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not change its importance, so this can
            // run on every message.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Chat", NotificationManager.IMPORTANCE_HIGH));
        }
        Intent open = new Intent(context, ChatScreen.class).putExtra("dir_id", dir_id)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String conversation = dir_id + "/" + type + "/" + userId;
        PendingIntent tap = PendingIntent.getActivity(context, conversation.hashCode(), open, PendingIntent.FLAG_UPDATE_CURRENT);
        // A single chat shows the sender's name; otherwise the title is "group: sender", or the
        // name alone if the group name is null or empty.
        String title = "single".equals(type) || group_name == null || group_name.isEmpty() ? name : group_name + ": " + name;
        manager.notify(conversation.hashCode(), new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.be_konnected)
                .setContentTitle(title)
                .setContentText(message.isEmpty() ? "Photo" : message)
                .setAutoCancel(true)
                .setContentIntent(tap)
                .build());
    }
}
