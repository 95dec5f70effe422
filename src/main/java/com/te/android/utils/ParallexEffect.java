package com.te.android.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Activities call parallex(this) in onCreate to make the status bar translucent; fragments call
 * parallex(getActivity()) and, when it returns true, pad their top by getStatusBarHeight.
 */
public class ParallexEffect {

    private static final int DEFAULT_STATUS_BAR_DP = 24;

    private ParallexEffect() {
    }

    /**
     * Makes activity's status bar translucent (API 19+) so content is drawn under it. Returns true
     * when that is in effect; false for older platforms or a null activity.
     */
    public static boolean parallex(Activity activity) {
        if (activity == null || activity.getWindow() == null
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        return true;
    }

    /** Status bar height in pixels (the platform dimen, else 24dp); 0 for a null activity. */
    public static int getStatusBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            int height = activity.getResources().getDimensionPixelSize(resourceId);
            if (height > 0) {
                return height;
            }
        }
        return Math.round(DEFAULT_STATUS_BAR_DP * activity.getResources().getDisplayMetrics().density);
    }
}
