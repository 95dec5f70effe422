/*
 * Declares a single listener method that receives an integer count.
 */
package com.te.android.tournament.callback;

public interface AddPlayerCallBack {
	void onChange(int count);
}
