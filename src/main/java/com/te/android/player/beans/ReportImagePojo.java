/*
 * Holds a boolean response flag and a message text, which Gson maps from the keys of the same
 * names.
 */
package com.te.android.player.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportImagePojo {
    public @Expose
    @SerializedName("response") boolean response;
    public @Expose
    @SerializedName("message") String message;
}
