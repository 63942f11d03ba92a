/*
 * Takes a single reading of the device's last known position when it is constructed, and three
 * getters expose it. Nothing updates the reading afterwards. Without the fine-location permission
 * the constructor returns at once, leaving canGetLocation false and both coordinates at 0.0. With
 * the permission, the GPS provider is tried before the network provider, and the first non-null
 * fix wins.
 */
package com.vellano.general.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Reads the device's last known location through the platform's LocationManager. Without the
 * location permission it asks the activity for it (the answer arrives in the activity's
 * onRequestPermissionsResult) and reports no location.
 */
public class GpsTracker {

    /**
     * Becomes true as soon as any provider is enabled, even one with no stored fix, so a true
     * value can come with 0.0 coordinates.
     */
    private boolean canGetLocation = false;
    private double latitude;
    private double longitude;

    public GpsTracker(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (context instanceof Activity) {
                // Request code 1 identifies this request in the activity's result callback; a
                // non-Activity context gets no prompt at all.
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
            return;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                canGetLocation = true;
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    return;
                }
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
