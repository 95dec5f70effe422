package com.te.android.base.network.utils;

import com.android.volley.VolleyError;

/**
 * Interface for listening to network events i.e. on Error, on Success etc.
 */
public interface NetworkEventListener
{
    /**
     * Receives the VolleyError from a failed request.
     */
    void OnError(VolleyError error);

    /**
     * obj is untyped, so each receiver must know what to cast it to.
     */
    void OnSuccess(Object obj);
} // end of interface
