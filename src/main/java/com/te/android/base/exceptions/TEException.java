package com.te.android.base.exceptions;

import com.android.volley.VolleyError;

/**
 * Carries only a message; networkResponse stays null, so VolleyErrorHandling shows the message
 * itself.
 */
public class TEException extends VolleyError {

    private static final long serialVersionUID = 1L;

    public TEException(String message) {
        super(message);
    }
}
