/*
 * Callback contract with two methods: one reports a tournament registration with the chosen team
 * ids and count, the other passes id lists to a target id.
 */
package com.te.android.event.callback;

import com.te.android.tournament.beans.TournamentPojo;

import java.util.ArrayList;

public interface AddTournamentInterface {
    void registration(TournamentPojo mTournament, ArrayList<Long> mTeamList, int count,
                      boolean isOpenEventReg);

    void sendTour(ArrayList<Long> pIds, int toId);
}
