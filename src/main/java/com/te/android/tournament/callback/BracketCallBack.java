/*
 * Declares callback methods an implementer supplies: three boolean swap-state queries, spot swaps
 * by two ids or between pools with a same-bracket flag, player details, match navigation and score
 * submission carrying a current-round flag, two methods returning a ListView for a refresh value
 * and position, and an icon string hook.
 */
package com.te.android.tournament.callback;

import android.widget.ListView;

import com.te.android.tournament.beans.BracketSpot;
import com.te.android.tournament.beans.MatchSpots;

public interface BracketCallBack {
    boolean isSwapEnabled();

    boolean isSwapPlayer();

    boolean isSwapPlayerToutNotStarted();

    void swapSpots(long id1, long id2, int position, boolean areFromSameBracket);

    void swapPlayerBetweenPools(BracketSpot spot, int position, boolean areFromSameBracket);

    void showPlayerDetails(BracketSpot spot, int position, boolean isCurrentRound);

    void navigateUserSS(MatchSpots matchSpot, int position, boolean isCurrentRound);

    void submitMatchScore(BracketSpot spot, BracketSpot spot2, int matchId, boolean isCurrentRound);

    ListView setBrackects(int refreshListView, int position);

    ListView setLoosersBrackects(int refreshListView, int position);

    void teamIcon(String icon);
}
