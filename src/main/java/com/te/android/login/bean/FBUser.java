/*
 * Holds a Facebook user's profile for JSON output with Gson. Each field is written under the key
 * in its SerializedName. The class has only setters, so values go in through them and come out
 * only through serialization.
 */
package com.te.android.login.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Filled from the Graph "/me" reply. imageKey is the Graph picture URL and token the Facebook
 * access token.
 */
public class FBUser {

    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("imageKey")
    @Expose
    private String imageKey;
    @SerializedName("token")
    @Expose
    private String token;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
