/*
 * Models a team exchanged with the server through Gson: name, description, image key, players,
 * location and admin details. Identity rests on teamID alone, so two Team objects with the same id
 * but different names are equal, and a subclass instance never equals a plain Team because the
 * classes must match.
 */
package com.te.android.team.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.player.beans.Person;
import com.te.android.tournament.beans.AdminDetails;

import java.util.ArrayList;
import java.util.List;

public class Team implements Parcelable {

    @Expose
    @SerializedName("adminDetails")
    public AdminDetails adminDetails;
    @Expose
    @SerializedName("creatorUserId")
    public int creatorUserId;
    @Expose
    @SerializedName("teamID")
    public long teamID;
    @Expose
    @SerializedName("teamName")
    public String teamName;
    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("imageKey")
    public String imageKey;
    @Expose
    @SerializedName("players")
    public List<Person> players = new ArrayList<>();
    @Expose
    @SerializedName("teamSport")
    public boolean teamSport = false;
    @Expose
    @SerializedName("latLong")
    public String latLong;
    @Expose
    @SerializedName("location")
    public String location;
    @Expose
    @SerializedName("lastUpdatedAt")
    public
    String lastUpdatedAt;

    public Team() {

    }

    public Team(long teamID) {
        this.teamID = teamID;
    }

    /**
     * Appends imageKey to the download base; a null imageKey yields the base followed by "null".
     */
    public String getImagePath() {
        return AppConfig.IMAGE_DOWNLOAD_URL + imageKey;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Team team = (Team) o;

        return teamID == team.teamID;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int: teamID 5 gives 5, and 4294967296 gives 1 (high word 1
        // XOR low word 0).
        return (int) (teamID ^ (teamID >>> 32));
    }
}
