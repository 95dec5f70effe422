package com.te.android.base.views;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

/**
 * Process-wide singleton. While progress is showing, the activity window does not take touches
 * (FLAG_NOT_TOUCHABLE) and ActionBarActivity.onBackPressed ignores Back (see getProgress()).
 * A null activity or ProgressBar is tolerated.
 */
public class ProgressBarDialog {

    private static ProgressBarDialog instance;

    /** The bar of the request under way, or null; a bar whose screen has gone no longer counts. */
    private ProgressBar progress;

    private ProgressBarDialog() {
    }

    public static synchronized ProgressBarDialog getInstance() {
        if (instance == null) {
            instance = new ProgressBarDialog();
        }
        return instance;
    }

    /** Shows progressBar and blocks touches on the activity window. A null bar does nothing. */
    public void addProgressDialog(final Activity activity, final ProgressBar progressBar) {
        if (progressBar == null) {
            return;
        }
        progress = progressBar;
        run(activity, new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
                if (activity != null && activity.getWindow() != null) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    /** Hides progressBar (if any) and gives touches back to the activity window. */
    public void dismissProgressDialog(final Activity activity, final ProgressBar progressBar) {
        if (progressBar == null || progressBar == progress)
            progress = null;
        run(activity, new Runnable() {
            @Override
            public void run() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (activity != null && activity.getWindow() != null) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    /** True between addProgressDialog and dismissProgressDialog, while that bar's screen is shown. */
    public boolean getProgress() {
        return progress != null && progress.isShown();
    }

    private static void run(Activity activity, Runnable action) {
        if (activity != null) {
            activity.runOnUiThread(action);
        } else {
            action.run();
        }
    }
}
