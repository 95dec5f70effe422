/*
 * Stand-in for the GCM client library: GCMRegistrar. No server is contacted: register stores a
 * generated registration id in SharedPreferences and hands it to the app's
 * "<package>.GCMIntentService" (created by reflection) through onRegistered; unregister clears
 * the id and calls onUnregistered. As in the library, both run on the service's worker thread (a
 * thread with a Looper), not on the caller's.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String TAG = "GCMRegistrar";
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /** Every device is accepted. */
    public static void checkDevice(Context context) {
    }

    /** The manifest is not inspected. */
    public static void checkManifest(Context context) {
    }

    /** Returns the stored registration id, or "" when the device is not registered. */
    public static String getRegistrationId(Context context) {
        return preferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        String registrationId = "stand-in-" + UUID.randomUUID();
        preferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
        GCMBaseIntentService service = createIntentService(context);
        if (service != null) {
            onWorkerThread(() -> service.onRegistered(service.getApplicationContext(), registrationId));
        }
    }

    public static void unregister(Context context) {
        String registrationId = getRegistrationId(context);
        preferences(context).edit().remove(PROPERTY_REG_ID).commit();
        if (registrationId.isEmpty()) {
            return;
        }
        GCMBaseIntentService service = createIntentService(context);
        if (service != null) {
            onWorkerThread(() -> service.onUnregistered(service.getApplicationContext(), registrationId));
        }
    }

    /** Runs a callback the way the library's intent service does: on a worker thread with a Looper. */
    private static void onWorkerThread(Runnable callback) {
        HandlerThread worker = new HandlerThread("GCMIntentService");
        worker.start();
        new Handler(worker.getLooper()).post(() -> {
            try {
                callback.run();
            } finally {
                worker.quitSafely();
            }
        });
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static GCMBaseIntentService createIntentService(Context context) {
        String className = context.getPackageName() + ".GCMIntentService";
        try {
            GCMBaseIntentService service = (GCMBaseIntentService) Class
                    .forName(className, true, context.getClassLoader())
                    .getDeclaredConstructor().newInstance();
            service.attach(context);
            return service;
        } catch (ReflectiveOperationException | ClassCastException e) {
            Log.w(TAG, "Cannot create " + className, e);
            return null;
        }
    }
}
