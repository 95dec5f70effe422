/*
 * Stand-in for Google Mobile Ads: AdView. An empty banner view that never gets an ad: every
 * loadAd reports onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL), posted on the main Handler, to
 * the listener set when the report runs.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    private final Runnable reportNoFill = new Runnable() {
        @Override
        public void run() {
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        }
    };

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** Loads nothing; "no fill" is reported after a short simulated round trip. */
    public void loadAd(AdRequest request) {
        mainHandler.removeCallbacks(reportNoFill);
        mainHandler.postDelayed(reportNoFill, AdRequest.NO_FILL_DELAY_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A view that left the screen stops reporting, which also ends retry-on-failure loops.
        mainHandler.removeCallbacks(reportNoFill);
        super.onDetachedFromWindow();
    }
}
