/*
 * DatePicker that, on touch-down, asks its parent to stop intercepting touches, so a scrolling
 * container does not take drags meant for the picker. It never intercepts anything itself, so
 * events still reach its child views.
 */
package com.te.android.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.DatePicker;

public class CustomDatePicker extends DatePicker {
    public CustomDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDatePicker(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is handled. The disallow request holds for the rest of that gesture, so
        // it does not need repeating on moves.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent p = getParent();
                if (p != null)
                    p.requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }
}
