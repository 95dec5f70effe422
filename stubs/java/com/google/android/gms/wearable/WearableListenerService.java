/*
 * Stand-in for the Wear OS data layer: WearableListenerService. While created, the service is
 * registered with the in-process store and receives every data item change in onDataChanged.
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        LocalWearable.INSTANCE.addListener(this);
    }

    @Override
    public void onDestroy() {
        LocalWearable.INSTANCE.removeListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }
}
