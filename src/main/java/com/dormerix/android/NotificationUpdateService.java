/*
 * Wear-side listener that turns synced "/notification" DataItems into a full-screen
 * GeneralNotificationActivity, and deletes those items when it is started with the DISMISS action.
 * onDataChanged reads the strings from each changed item and passes them to sendNotification.
 * sendNotification sends the content as the screen's EXTRA_TITLE, together with the type and three
 * callbacks. Dismissal runs through DismissNotificationCommand, which connects a GoogleApiClient
 * asynchronously, deletes the "/notification" items once connected, and disconnects when the
 * delete result arrives.
 */
package com.dormerix.android;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

/**
 * Listener service that shows a notification screen on the wear for every changed
 * "/notification" DataItem.
 */
public class NotificationUpdateService extends WearableListenerService {

    private int notificationId = 1;
    int color=0xff123456;

    /**
     * Deletes the notification DataItem when a dismiss request arrives.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The action string must match the one used for the dismissal intent built in
        // sendNotification; the intent is null-checked before its action is read.
        if(intent != null && "com.dormerix.android.DISMISS".equals(intent.getAction())) {
            dismissNotification();
        }
        // Always hands off to the base service, whether or not a dismiss was started.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        try {
            // Only TYPE_CHANGED events whose path is exactly "/notification" are handled;
            // deletions and other paths are skipped.
            for (DataEvent event : dataEvents) {

                if (event.getType() == DataEvent.TYPE_CHANGED && "/notification".equals(event.getDataItem().getUri().getPath())) {
                    DataMapItem item     = DataMapItem.fromDataItem(event.getDataItem());
                    String      title    = item.getDataMap().getString("title");
                    String      content  = item.getDataMap().getString("content");
                    String      notificationtype  = item.getDataMap().getString("notificationtype");
                    String      callback1  = item.getDataMap().getString("callback1");
                    String      callback2  = item.getDataMap().getString("callback2");

                    // DataMap.getString returns null for a missing key, so any of these values can
                    // arrive as null in the activity's extras.
                    sendNotification(title, content,notificationtype,callback1,callback2,item.getDataMap().getString("callback3"));
                }

            }
        } catch (Exception e) {
            // The try wraps the whole loop, so an exception on one event also skips the events
            // after it in the same buffer.
            e.printStackTrace();
        }

    }

    private void sendNotification(String title, String content,String notificationtype,String callback1,String callback2,String callback3)
    {
        try {
            PendingIntent dismissalPendingIntent = PendingIntent.getService(
                    this,
                    0,
                    new Intent("com.dormerix.android.DISMISS"),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            final Intent i = new Intent(this, GeneralNotificationActivity.class);
            i.putExtra("notificationtype", notificationtype);
            i.putExtra("callback1", callback1);
            i.putExtra("callback2", callback2);
            i.putExtra("callback3", callback3);
            // NEW_TASK is needed when starting an activity from a service. CLEAR_TOP without
            // SINGLE_TOP finishes a running GeneralNotificationActivity and creates a new one, so
            // the new extras are shown.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The content, not the title, becomes the displayed text and later the detail screen's
            // "message".
            i.putExtra(GeneralNotificationActivity.EXTRA_TITLE, content);
            startActivity(i);
        }catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    private void dismissNotification() {
        new DismissNotificationCommand(this).execute();
    }

    /**
     * A new instance is made for each dismiss request. Its life runs connect, then onConnected,
     * which issues the delete, then onResult, which disconnects.
     */
    private class DismissNotificationCommand
            implements GoogleApiClient.ConnectionCallbacks,
                       ResultCallback<DataApi.DeleteDataItemsResult>,
                       GoogleApiClient.OnConnectionFailedListener {

        final private static String TAG = "DismissNotification";

        private final GoogleApiClient mGoogleApiClient;

        public DismissNotificationCommand(Context context) {
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        }

        public void execute() {
            mGoogleApiClient.connect();
        }

        @Override
        public void onConnected(Bundle connectionHint) {
            // The path matches the one that onDataChanged reacts to, so the item that produced the
            // screen is the one removed.
            Uri uri = new Uri.Builder()
                    .scheme(PutDataRequest.WEAR_URI_SCHEME)
                    .path("/notification")
                    .build();
            // The URI is logged only when DEBUG logging is enabled for this tag.
            if(Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Deleting Uri: " + uri.toString());
            }
            Wearable.DataApi.deleteDataItems(mGoogleApiClient, uri)
                    .setResultCallback(this);
        }

        @Override
        public void onConnectionSuspended(int cause) {
            Log.d(TAG, "onConnectionSuspended");
        }

        @Override
        public void onResult(DataApi.DeleteDataItemsResult dataItemsResult) {
            if(!dataItemsResult.getStatus().isSuccess()) {
                Log.e(TAG, "dismissWearableNotification(): failed to delete DataItem");
            }
            // Disconnects whether or not the delete succeeded, so the client is not left
            // connected.
            mGoogleApiClient.disconnect();
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            // If the connection fails, nothing is deleted and there is no retry.
            Log.d(TAG, "onConnectionFailed");
        }
    }

}
