/*
 * Holds the lists and counts of a follow-related response, each list mapped from its own JSON key.
 */
package com.te.android.following.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FollowList {

    /**
     * Lists start empty, so a response that lacks a key leaves an empty list rather than null.
     */
    @Expose
    @SerializedName("followeByPersons")
    public List<PersonMini> follower = new ArrayList<>();

    @Expose
    @SerializedName("followingPerson")
    public List<PersonMini> follow = new ArrayList<>();

    @Expose
    @SerializedName("list")
    public List<PersonMini> blockList = new ArrayList<>();

    @Expose
    @SerializedName("blockedUser")
    public List<PersonMini> block = new ArrayList<>();

    //Applicable for Followers and Followees count
    public int followees;
    public int followers;

}
