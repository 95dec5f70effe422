/*
 * Declares one method signalling a change for a tournament id.
 */
package com.te.android.tournament.callback;

public interface TournamentResultAdaptrChangeCallBack {
    void onChange(long tournamentId);
}
