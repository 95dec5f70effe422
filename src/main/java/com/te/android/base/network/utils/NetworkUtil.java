/*
 * Decides whether the app should use the network and shows the matching warning dialog. isOnline
 * applies three checks in order: the process-wide flag set by workOffline and workOnline, the
 * guest flag in shared settings, and the system's active connection. isActuallyOnline checks only
 * the connection. showAlert checks guest before offline, so a guest sees the guest message and
 * never the offline one.
 */
package com.te.android.base.network.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.te.android.R;
import com.te.android.base.AppController;
import com.te.android.base.BaseFragment;
import com.te.android.base.views.ErrorDialog;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

/**
 * This class used for check the application's online and offline functionality and any guest user permisson.
 */
public class NetworkUtil
{
    /**
     * Starts true. Because it is static, a workOffline or workOnline choice lasts for the whole
     * process until the other is called.
     */
    private static boolean online = true;
    /**
     * check net work is available or not
     */
    public static boolean isOnline()
    {
        if(!online){
            return false;
        }
        // A guest is treated as offline even with a live connection, so callers such as
        // ImageWrapper take their local-file paths.
        if(Utils.readSharedSettingBoolean(AppController.getInstance().getApplicationContext()
                , Constants.Extras.ISGUEST,false)){
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) AppController.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // With no active network, getActiveNetworkInfo returns null, which counts as offline.
        return netInfo != null && netInfo.isConnected();

    }
    /**
     * Ignores both the manual online flag and guest mode, and reports only whether the device has
     * a connected network.
     */
    public static boolean isActuallyOnline()
    {
        ConnectivityManager cm = (ConnectivityManager) AppController.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        return netInfo != null && netInfo.isConnected();

    }
    public static void workOffline(){
        online = false;
    }
    public static void workOnline(){
        online=true;
    }
    public static boolean isGuest()
    {
        if(Utils.readSharedSettingBoolean(AppController.getInstance().getApplicationContext()
                , Constants.Extras.ISGUEST,false)){
         return true;
        }
        return false;
    }
    /**
     * Shows nothing when the user is not a guest and isOnline is true. isOnline also returns false
     * for guests, so the guest check must come first to pick the guest message.
     */
    public static void showAlert(BaseFragment fragment)
    {
        if(isGuest()){
            ErrorDialog.dialogMessage(fragment.getString(R.string.error),
                    fragment.getActivity(), fragment.getString(R.string.warning_msg_for_guest_user))
                    .show();
        }else if(!isOnline()){
            ErrorDialog.dialogMessage(fragment.getString(R.string.error),
                    fragment.getActivity(), fragment.getString(R.string.warrning_msg_for_offline))
                    .show();
        }

    }
    public static void showAlert(Activity activity)
    {
        if(isGuest()){
            ErrorDialog.dialogMessage(activity.getString(R.string.error),
                    activity, activity.getString(R.string.warning_msg_for_guest_user))
                    .show();
        }else if(!isOnline()){
            ErrorDialog.dialogMessage(activity.getString(R.string.error),
                    activity, activity.getString(R.string.warrning_msg_for_offline))
                    .show();
        }
    }
    /**
     * This method and showSignUpAlert show their message every time they are called, with no
     * checks; the caller decides when to call them.
     */
    public static void showLoginAlert(Activity activity){
        ErrorDialog.dialogMessage(activity.getString(R.string.error),
                activity, activity.getString(R.string.connectToInternet))
                .show();
    }
    public static void showSignUpAlert(Activity activity){
        ErrorDialog.dialogMessage(activity.getString(R.string.error),
                activity, activity.getString(R.string.connectToInternetSIgnUp))
                .show();
    }
}
