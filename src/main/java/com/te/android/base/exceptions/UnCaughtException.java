package com.te.android.base.exceptions;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception and then passes it on to the handler that was installed before the
 * first UnCaughtException, so the platform still reports the crash and ends the process.
 * BaseFragment installs a new instance for every fragment; each one skips over earlier
 * UnCaughtException instances so the chain does not grow.
 */
public class UnCaughtException implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "UnCaughtException";

    private final Context context;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public UnCaughtException(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current instanceof UnCaughtException) {
            current = ((UnCaughtException) current).previousHandler;
        }
        this.previousHandler = current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "Uncaught exception in thread " + thread.getName()
                + (context == null ? "" : " (" + context.getPackageName() + ")"), throwable);
        // Without an earlier handler (plain JVM), logging is all that happens.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
