/*
 * Posts on the "directory" channel, created with default importance on Android 8 and later. The
 * title, message and time are added to the caller's intent, which opens on a tap, and long text
 * shows expanded.
 */
package com.norrerio.publicconnect.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.norrerio.publicconnect.R;

// Shows a message about the member's directories as a notification; a tap opens the screen the intent names,
// with the message's title, text and time.
public class NotificationUtils {

    private static final String CHANNEL = "directory";
    private final Context context;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Directories", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // This writes into the caller's own intent, so that object keeps these extras afterwards.
        intent.putExtra("title", title).putExtra("message", message).putExtra("timestamp", timeStamp);
        // The id comes from title plus message, so posting the same text twice shows one
        // notification. FLAG_UPDATE_CURRENT then refreshes the extras of the pending intent with
        // that request code.
        int id = (title + message).hashCode();
        PendingIntent tap = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.be_konnected)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(tap)
                .build());
    }
}
