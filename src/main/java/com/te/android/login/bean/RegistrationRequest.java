package com.te.android.login.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The sign-up form values. SignUpFragmentNew copies them into the registration JSON by hand, under
 * the keys given below.
 */
public class RegistrationRequest {

    @SerializedName("username")
    @Expose
    private String userName;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("email")
    @Expose
    private String emailID;
    /** Ids of users to follow on sign-up; the sign-up screen leaves it null. */
    @SerializedName("follows")
    @Expose
    private List<Long> follows;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmailID() {
        return emailID;
    }

    public void setEmailID(String emailID) {
        this.emailID = emailID;
    }

    public void setFollows(List<Long> follows) {
        this.follows = follows;
    }
}
