/*
 * Wraps the two team arrays a reply may carry, under keys "list" and "set"; both start as empty
 * lists.
 */
package com.te.android.team.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TeamList {
    @Expose
    @SerializedName("list")
    public List<Team> searchTeamList =new ArrayList<>();
    @Expose
    @SerializedName("set")
    public List<Team> teamList =new ArrayList<>();

}
