package com.te.android.dashboards.callback;

import com.te.android.dashboards.bean.InfoPojo;

/**
 * interface of listener to be passed in recyclerView to notify its changes to be caught by an activity
 * similar to event bus concept
 */
public interface PaymentCallBack {
    /**
     * Carries the request and status codes together with the affected InfoPojo and its enabled
     * state.
     */
    void onChange(int request, int status, String key, InfoPojo infoPojo, boolean enabled);
}
