/*
 * Callback reporting sizes before and after a change, with a legacy int.
 */
package com.te.android.season.callback;

public interface SeasonAdapterChangeCallBack {
    void onChange(int sizeBefore, int sizeAfter, int legacy);
}
