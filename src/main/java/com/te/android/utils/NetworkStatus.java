/*
 * Maps the platform's active network onto the three app-level codes above, so callers can branch
 * on Wi-Fi, mobile or offline without using ConnectivityManager themselves; ethernet is grouped
 * with Wi-Fi.
 */
package com.te.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The current connection type. */
public class NetworkStatus {

    public static final int TYPE_WIFI = 0;
    public static final int TYPE_MOBILE = 1;
    /** No usable connection (NetworkChangeReceiver tests for 2). */
    public static final int TYPE_NOT_CONNECTED = 2;

    private NetworkStatus() {
    }

    /** TYPE_WIFI, TYPE_MOBILE (any other connected network counts as mobile) or TYPE_NOT_CONNECTED. */
    public static int getConnectivityStatus(Context context) {
        if (context == null) {
            return TYPE_NOT_CONNECTED;
        }
        // getSystemService can return null, so cm is checked before the active network is read; a
        // missing manager and a missing network both end as TYPE_NOT_CONNECTED below.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm == null ? null : cm.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            return TYPE_NOT_CONNECTED;
        }
        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
                || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return TYPE_WIFI;
        }
        return TYPE_MOBILE;
    }
}
