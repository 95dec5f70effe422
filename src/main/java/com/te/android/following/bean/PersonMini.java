/*
 * Holds the short user record that the adapter shows in each row, parsed from the JSON keys
 * imageKey, name, userID and username.
 */
package com.te.android.following.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.te.android.base.network.utils.AppConfig;

public class PersonMini {

    @Expose
    @SerializedName("imageKey")
    public String imageKey;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("userID")
    public long userID;

    @Expose
    @SerializedName("username")
    public String username;


    public String getImagePath() {

        // A null imageKey gives the base URL followed by the text null.
        return AppConfig.IMAGE_DOWNLOAD_URL + imageKey;
    }


}
