package com.te.android.base;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.te.android.base.Callbacks.NavigationCallback;
import com.te.android.base.exceptions.UnCaughtException;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.login.ui.SplashActivity;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

/**
 * Parent of all fragments. Navigate from one fragment to another in the application<br><br>
 *
 *    protected NavigationCallback navigationCallback : Interface for callback fragment and left and right navigation<br>
 *
 * Sets the orientation and restarts the app from the splash screen when recreated from saved state
 */
public abstract class BaseFragment extends Fragment {
    protected NavigationCallback navigationCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement NavigationCallback, or this cast throws
        // ClassCastException.
        navigationCallback = (NavigationCallback) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Utils.isTablet(getActivity())) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // On re-creation from saved state the app restarts instead of rebuilding fragments. An RTC
        // alarm at time 0 is already due, so SplashActivity launches at once while this process is
        // killed. FLAG_CANCEL_CURRENT replaces an earlier pending restart with the same request
        // code.
        if (savedInstanceState != null) {
            Intent intent = new Intent(getActivity(), SplashActivity.class);
            PendingIntent restartIntent = PendingIntent.getActivity(getActivity(), 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mgr = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, 0, restartIntent);
            Process.killProcess(Process.myPid());
        }
        // The instance is kept across configuration changes, so onCreate does not run again for a
        // rotation.
        setRetainInstance(true);
        // Every fragment creation installs a new handler for the whole process, replacing the
        // previous default handler.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));
    }

    /**
     * Responsible for navigation to any fragment of the application
     * @param fragment : instance of fragment
     * @param enableStack : true for adding fragment to back stack, false for ignoring
     * @param tag : key for adding fragment to back stack
     * @param animation : possible values for animation can be of 2 types : bottom to top and left to right
     * @param isReplace : replace or add new fragment
     */
    public void navigateFragment(Fragment fragment, boolean enableStack, String tag, String animation, boolean isReplace) {
        if (getActivity() != null)
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The soft input mode is set to pan before the host swaps fragments.
        navigationCallback.setNavigationFragment(fragment, enableStack, tag, animation, isReplace);
    }

    /**
     * Read by ActionBarActivity when this fragment is navigated to, to show or hide the toolbar.
     */
    protected abstract boolean isActionbarNeeded();

    protected abstract String getFragmentTitle();

    /**
     * Load an ad into the ad view when online and the user has no subscription
     * @param mAdView : ad view to fill
     */
    public void loadAds(final AdView mAdView) {
        // Ads load only when both online checks pass and the stored subscription equals "0"; a
        // missing setting reads as "" and shows no ads. Dashboard.activity must be non-null here.
        if (NetworkUtil.isActuallyOnline() && NetworkUtil.isOnline()) {
            if (Utils.readSharedSetting(Dashboard.activity.getApplicationContext(), Constants.Pref.USERSUBSCRIPTION, "").equals("0")) {
                final AdRequest adRequest = new AdRequest.Builder()
                        .build();
                mAdView.loadAd(adRequest);
                mAdView.setAdListener(new AdListener
                        () {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The view becomes visible only once an ad has loaded.
                        mAdView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        mAdView.loadAd(adRequest);
                    }
                });
            }
        }
    }

    public void leftNavigationDrawer() {
        navigationCallback.leftNavigationDrawer();
    }

    public void rightNavigationDrawer() {
        navigationCallback.rightNavigationDrawer();
    }
}
