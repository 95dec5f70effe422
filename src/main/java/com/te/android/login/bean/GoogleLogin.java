/*
 * A Serializable holder for a Google account's id, profile fields and token, with public fields
 * set directly.
 */
package com.te.android.login.bean;

import java.io.Serializable;

public class GoogleLogin implements Serializable {

    public String id;
    public String email;
    public String gender;
    public String name;
    public String displayName;
    public String imageKey;
    public String token;
}
