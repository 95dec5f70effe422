/*
 * Declares one method receiving a list position, pool id and new title.
 */
package com.te.android.tournament.callback;

public interface ChangePoolsNameCallBack {

    void changeName(int position, long poolId, String title);
}
