/*
 * Gson model of the login response that LoginManager parses, with each field mapped to its
 * annotated JSON key. loggedIn and userSubscription are kept as strings. validUserName stays false
 * when its key is missing, because the initializer runs in the implicit no-arg constructor.
 */
package com.te.android.login.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInfo {

    @SerializedName("userID")
    @Expose
    public int userID;
    @SerializedName("key")
    @Expose
    public String key;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("username")
    @Expose
    public String username;
    @SerializedName("email")
    @Expose
    public String email;
    @SerializedName("loginType")
    @Expose
    public String loginType;
    @SerializedName("loggedIn")
    @Expose
    public String loggedIn;
    @SerializedName("userSubscription")
    @Expose
    public String userSubscription;
    @SerializedName("validUserName")
    @Expose
    public boolean validUserName = false;
}
