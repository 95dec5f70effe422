package com.te.android.utils;

import android.os.SystemClock;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * guard(view) is called after setOnClickListener: it wraps the view's current click listener so
 * clicks within GUARD_MS of the last accepted one are ignored (this is what keeps a second screen
 * from being pushed by a double tap).
 */
public class ClickGuard {

    public static final long GUARD_MS = 1000;

    private ClickGuard() {
    }

    public static void guard(View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view == null) {
                continue;
            }
            View.OnClickListener listener = getOnClickListener(view);
            if (listener != null && !(listener instanceof GuardedListener)) {
                view.setOnClickListener(new GuardedListener(listener));
            }
        }
    }

    /** Reads the listener set by setOnClickListener; View has no public getter for it. */
    private static View.OnClickListener getOnClickListener(View view) {
        try {
            Method getListenerInfo = View.class.getDeclaredMethod("getListenerInfo");
            getListenerInfo.setAccessible(true);
            Object listenerInfo = getListenerInfo.invoke(view);
            if (listenerInfo == null) {
                return null;
            }
            Field field = listenerInfo.getClass().getDeclaredField("mOnClickListener");
            field.setAccessible(true);
            return (View.OnClickListener) field.get(listenerInfo);
        } catch (Exception e) {
            Logger.e("ClickGuard", "Cannot read the click listener: " + e);
            return null;
        }
    }

    private static class GuardedListener implements View.OnClickListener {
        private final View.OnClickListener delegate;
        private long lastClick;

        GuardedListener(View.OnClickListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onClick(View v) {
            long now = SystemClock.elapsedRealtime();
            if (lastClick != 0 && now - lastClick < GUARD_MS) {
                return;
            }
            lastClick = now;
            delegate.onClick(v);
        }
    }
}
