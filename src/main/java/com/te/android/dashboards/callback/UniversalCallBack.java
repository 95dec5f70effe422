package com.te.android.dashboards.callback;

/**
 * interface of listener to be passed in dialog fragment to notify its changes to be caught by an activity
 * similar to event bus concept
 */
public interface UniversalCallBack {
    /**
     * The caller of the dialog decides what status and response mean.
     */
    public void callBack(long status, String response);
}
