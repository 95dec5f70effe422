/*
 * Shows how far the reference moment is from now, at minute resolution, through DateUtils.
 * setReferenceTime and onAttachedToWindow both write the text and post updater, which rewrites the
 * text and reposts itself every minute; detaching removes it so no refresh runs off screen.
 */
package com.te.android.base.views;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * setReferenceTime sets the text at once (callers read it back straight away) and refreshes it
 * every minute while the view is attached.
 */
public class RelativeTimeTextView extends TextView {

    private static final long REFRESH_MS = DateUtils.MINUTE_IN_MILLIS;

    /**
     * -1 means no time has been set: updateText leaves the text alone and scheduleUpdate posts
     * nothing, so any negative time is treated as unset.
     */
    private long referenceTime = -1;

    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            updateText();
            scheduleUpdate();
        }
    };

    public RelativeTimeTextView(Context context) {
        super(context);
    }

    public RelativeTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeTimeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** referenceTime: epoch milliseconds of the moment to describe. */
    public void setReferenceTime(long referenceTime) {
        this.referenceTime = referenceTime;
        updateText();
        scheduleUpdate();
    }

    private void updateText() {
        if (referenceTime < 0) {
            return;
        }
        setText(DateUtils.getRelativeTimeSpanString(referenceTime, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));
    }

    private void scheduleUpdate() {
        // Removing first keeps at most one updater pending, so repeated setReferenceTime calls do
        // not stack refreshes; a null window token means the view is detached, and
        // onAttachedToWindow restarts the cycle.
        removeCallbacks(updater);
        if (referenceTime >= 0 && getWindowToken() != null) {
            postDelayed(updater, REFRESH_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateText();
        scheduleUpdate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(updater);
        super.onDetachedFromWindow();
    }
}
