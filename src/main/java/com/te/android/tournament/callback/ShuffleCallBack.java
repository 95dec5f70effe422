/*
 * Declares one method passing two positions and a player to insert.
 */
package com.te.android.tournament.callback;

import com.te.android.player.beans.PlayerInTournament;

public interface ShuffleCallBack {

	void insertSwap(int mPos, int mScrollPos, PlayerInTournament player);
	
}
