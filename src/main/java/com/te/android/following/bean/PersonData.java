/*
 * Holds a person record from a search response, with Java serialization support and accessors for
 * name and username that never return null.
 */
package com.te.android.following.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.te.android.base.network.utils.AppConfig;

import java.io.Serializable;

public class PersonData implements Serializable {

    @Expose
    @SerializedName("id")
    public long id;

    @Expose
    @SerializedName("lastUpdatedAt")
    public String lastUpdatedAt;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("username")
    public String username;

    @Expose
    @SerializedName("email")
    public String email;

    @Expose
    @SerializedName("doc_type")
    public String doc_type;

    @Expose
    @SerializedName("doc_id")
    public String doc_id;

    @Expose
    @SerializedName("imageKey")
    public String imageKey;

    @Expose
    @SerializedName("location")
    public String location;

    @Expose
    @SerializedName("latLong")
    public String latLong;

    @Expose
    @SerializedName("country")
    public String country;

    public String getImagePath() {

        // Concatenates the image base URL with imageKey; a null key gives the base URL followed by
        // the text null.
        return AppConfig.IMAGE_DOWNLOAD_URL + imageKey;
    }

    public String getName() {
        // Null and empty names both come back as an empty string, so callers can use the result
        // without a null check.
        if (TextUtils.isEmpty(name)) {
            return "";
        } else {
            return name;
        }
    }

    public String getUsername() {
        // Same rule as getName: a null or empty username becomes an empty string.
        if (TextUtils.isEmpty(username)) {
            return "";
        } else {
            return username;
        }
    }


}
