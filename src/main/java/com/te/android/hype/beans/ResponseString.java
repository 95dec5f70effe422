package com.te.android.hype.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A reply whose only content is the text under "response" (a transaction id or the Stripe
 * publishable key).
 */
public class ResponseString {

    @SerializedName("response")
    @Expose
    private String response;

    public String getResponse() {
        return response;
    }
}
