package com.te.android.tournament.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * On failure errorCode holds the server code, e.g. "ERR_1011", "ERR_1012" or "ERR_1015", which the
 * sync screen shows on the tournament's row.
 */
public class OfflineSyncResponse {

    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("errorCode")
    @Expose
    private String errorCode;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
