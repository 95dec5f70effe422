/*
 * Callback reporting an int code for which call fired and a boolean.
 */
package com.te.android.setting.callback;

public interface SettingCallBack {
	void callBack(int whichCall, boolean check);
}
