package com.te.android.event.callback;

/**
 * Callback pair for deleting a player by tag and staff id and for opening a profile.
 */
public interface PlayerInterfaceCallBack {

    void deletePlayer(long tag, final int staffId);

    void getPlayerProfile(final long playerId);
}
