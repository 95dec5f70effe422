package com.te.android.dashboards.callback;

/***
 * callback of profile screen fragments to be received by parent screen to organise the things to show
 */
public interface ProfileCallBack {

    /**
     * Tells the parent screen that this fragment is ready and the screen can be arranged.
     */
    void onReady();

    /**
     * Tells the parent screen to treat the current user as a guest.
     */
    void setGuest();
}
