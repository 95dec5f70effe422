/*
 * Holds one user's id, names and image key as parsed by Gson, and builds the image URL from the
 * key.
 */
package com.te.android.following.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.te.android.base.network.utils.AppConfig;

public class Follow {

    @Expose
    @SerializedName("userID")
    public long userID;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("username")
    public String username;

    @Expose
    @SerializedName("imageKey")
    public String imageKey;

    public String getImagePath() {

        // A null imageKey gives the base URL followed by the text null.
        return AppConfig.IMAGE_DOWNLOAD_URL + imageKey;

    }
}
