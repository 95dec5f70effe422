/*
 * Stand-in for the Little Fluffy Location Library: LocationInfo. A snapshot of the newest last
 * known location of the platform LocationManager's enabled providers, taken when constructed;
 * lastLat and lastLong stay 0 when there is none (or no location permission).
 */
package com.littlefluffytoys.littlefluffylocationlibrary;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationInfo {

    public float lastLat;
    public float lastLong;

    public LocationInfo(Context context) {
        LocationManager manager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        Location newest = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            return;
        }
        if (newest != null) {
            lastLat = (float) newest.getLatitude();
            lastLong = (float) newest.getLongitude();
        }
    }
}
