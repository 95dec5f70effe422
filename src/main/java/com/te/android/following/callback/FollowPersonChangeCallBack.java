package com.te.android.following.callback;

import com.te.android.following.bean.PersonMini;

/**
 * Receives row events; the adapter calls getPlayerProfile on a row tap and performAction from the
 * delete controls.
 */
public interface FollowPersonChangeCallBack {

    void onChange(PersonMini userRespect,int position);
    void getPlayerProfile(long userID);
    void performAction(long userID, int position);
}
