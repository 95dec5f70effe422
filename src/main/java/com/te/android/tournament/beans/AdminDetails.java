/*
 * Gson-mapped, Serializable details of an administrator: display name, username and an image key.
 */
package com.te.android.tournament.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdminDetails implements Serializable {

    @Expose
    @SerializedName("imageKey")
    public String imageKey;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("username")
    public String username;
}
