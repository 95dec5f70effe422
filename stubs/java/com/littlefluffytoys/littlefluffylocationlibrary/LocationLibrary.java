/*
 * Stand-in for the Little Fluffy Location Library: LocationLibrary. forceLocationUpdate asks the
 * platform LocationManager for one fix from the best enabled provider; the fix only refreshes the
 * last known location that later LocationInfo objects read.
 */
package com.littlefluffytoys.littlefluffylocationlibrary;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public final class LocationLibrary {

    private LocationLibrary() {
    }

    public static void forceLocationUpdate(Context context) {
        LocationManager manager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            String provider = manager.getBestProvider(new Criteria(), true);
            if (provider != null) {
                manager.requestSingleUpdate(provider, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                }, Looper.getMainLooper());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // No permission or no usable provider: nothing to update.
        }
    }
}
