package com.te.android.tournament.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The reply to a player's or team's request to leave a tournament. */
public class RemovalRequestPojo {

    /** Server text shown to the user as the result of the request. */
    @SerializedName("message")
    @Expose
    public String message;
}
