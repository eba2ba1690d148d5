package com.norrerio.publicconnect;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

// The push receiver: hands each message on to GcmIntentService, keeping the device awake until it is handled.
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, new Intent(context, GcmIntentService.class).putExtras(intent));
    }
}
