/*
 * Stand-in for the GCM client library: GCMBaseIntentService. Base of the app's GCMIntentService;
 * GCMRegistrar calls onRegistered/onUnregistered on a worker thread, and an intent delivered to
 * the service is handed to onMessage.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected void onDeletedMessages(Context context, int total) {
    }

    /** Returns true to let the library retry. */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(getApplicationContext(), intent);
        }
    }

    /** Gives an instance created outside the framework (by GCMRegistrar) a base context. */
    void attach(Context context) {
        if (getBaseContext() == null) {
            attachBaseContext(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
    }
}
