package com.te.android.dashboards.callback;

/**
 * interface of listener to be passed in recyclerView to notify its changes to be caught by an activity
 * similar to event bus concept
 */
public interface ListCallBack {

    /**
     * Called from list items; the receiving activity decides what status, rid, name and key mean.
     */
    public void onChange(int status, int rid, String name, String key);
}
