/*
 * Declares one method reporting a count, bye count and captain count.
 */
package com.te.android.tournament.callback;

public interface TournamentAdaptrChangeCallBack {
	void onChange(int count, int byeCount, int mCaptains);
}
