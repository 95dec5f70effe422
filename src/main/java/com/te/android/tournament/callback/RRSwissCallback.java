/*
 * Declares callback methods for match navigation, player details by user id, a refresh
 * notification, an icon string and score submission for two spots.
 */
package com.te.android.tournament.callback;

import com.te.android.tournament.beans.BracketSpot;
import com.te.android.tournament.beans.MatchSpots;

public interface RRSwissCallback {
    void navigateUserSS(MatchSpots matchSpot, int position);

    void showPlayerDetails(long userID);

    void onChange(int refreshListView);

    void teamIcon(String team_buddy);

    void submitMatchScore(BracketSpot spot, BracketSpot spot2, int matchID, boolean isCurrentRound);
}
