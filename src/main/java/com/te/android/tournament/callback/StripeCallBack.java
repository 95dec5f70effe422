/*
 * Declares one method receiving whether a dialog was already shown.
 */
package com.te.android.tournament.callback;

public interface StripeCallBack {
	void callBack(boolean alreadyShowDialog);
}
