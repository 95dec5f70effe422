/*
 * Reports an item moving between positions in the adapter with that id.
 */
package com.te.android.team.callback;

public interface TeamAdapterChangeCallBack {
    void onChange(int adapterId, int fromPosition, int toPosition);
}
