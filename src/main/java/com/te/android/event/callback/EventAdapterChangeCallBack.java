package com.te.android.event.callback;

import com.te.android.tournament.beans.TournamentPojo;

/**
 * Listener with two methods that receive updated event, tournament and player counts after a
 * change or a tournament deletion.
 */
public interface EventAdapterChangeCallBack {
    void onChange(int eventCount, int tournamentCount, int playerCount);

    void onDelete(TournamentPojo tournamentPojo, int eventCount, int tournamentCount);
}
