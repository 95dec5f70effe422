package com.te.android.notification;

import android.content.Context;
import android.os.PowerManager;

/** Holds one wake lock that wakes the screen for an incoming GCM message. */
public final class WakeLocker {

    private static PowerManager.WakeLock wakeLock;

    private WakeLocker() {
    }

    /**
     * Turns the screen on and keeps the device awake until release(). A lock still held from an
     * earlier call is released first.
     */
    @SuppressWarnings("deprecation")
    public static synchronized void acquire(Context context) {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "TE:WakeLock");
        wakeLock.acquire();
    }

    /** Releases the lock taken by acquire(); does nothing when none is held. */
    public static synchronized void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }
}
