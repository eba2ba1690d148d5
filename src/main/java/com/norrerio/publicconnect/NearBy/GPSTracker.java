package com.norrerio.publicconnect.NearBy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

// The device's location as the platform's LocationManager last knew it, from GPS or else the network; 0, 0 while
// there is no fix. canGetLocation() tells whether either is switched on.
public class GPSTracker {

    private final Context context;
    private boolean canGetLocation;
    private Location location;

    public GPSTracker(Context context) {
        this.context = context;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) {
                canGetLocation = true;
                try {
                    if (location == null) {
                        location = manager.getLastKnownLocation(provider);
                    }
                } catch (SecurityException e) {
                    // the location permission is not granted (yet)
                }
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    // Location is off: offers the settings page where the user switches it on.
    public void showSettingsAlert() {
        new AlertDialog.Builder(context).setTitle("GPS settings")
                .setMessage("GPS is not enabled. Do you want to go to the settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null).show();
    }
}
