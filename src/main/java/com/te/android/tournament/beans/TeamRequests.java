/*
 * Gson-mapped holder for the requestedTeams and invitedTeams lists; each starts empty, so an
 * absent key leaves an empty list rather than null.
 */
package com.te.android.tournament.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.te.android.team.bean.Team;

import java.util.ArrayList;
import java.util.List;

public class TeamRequests {
    @SerializedName("requestedTeams")
    @Expose
    public List<Team> requestedTeams = new ArrayList<>();

    @SerializedName("invitedTeams")
    @Expose
    public List<Team> invitedTeams = new ArrayList<>();

}
