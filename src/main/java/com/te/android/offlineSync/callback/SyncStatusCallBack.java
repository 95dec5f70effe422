package com.te.android.offlineSync.callback;

import com.te.android.player.beans.Tournament;

/**
 * Lets list rows report force-update selections and removals to their owner, and ask it
 * whether a row is selected.
 */
public interface SyncStatusCallBack
{
    void addForceUpdate(Tournament swipeRowItem);
    void removeForceUpdate(Tournament swipeRowItem);
    void remove(Tournament tour);
    boolean isForceUpdate(Tournament swipeRowItem);


}
