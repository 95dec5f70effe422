/*
 * Full season record, parsed by Gson from season responses and serialized back to JSON when a
 * season is created or updated. Identity is seasonID alone: equals and hashCode ignore every other
 * field. getSearchSeason and getSeasonMini copy a subset of fields into the lighter SearchSeason
 * and SeasonMini shapes.
 */
package com.te.android.season.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.event.bean.Event;
import com.te.android.tournament.beans.AdminDetails;
import com.te.android.tournament.beans.TournamentPojo;

import java.util.ArrayList;
import java.util.List;

public class Season implements Parcelable {
    @Expose
    @SerializedName("seasonID")
    public long seasonID;
    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("imageKey")
    public String imageKey;

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("completed")
    public boolean completed;

    @Expose
    @SerializedName("remarks")
    public String remarks;

    @Expose
    @SerializedName("startDate")
    public String startDate;

    @Expose
    @SerializedName("endDate")
    public String endDate;

    @Expose
    @SerializedName("startDateTime")
    public String startDateTime;

    @Expose
    @SerializedName("endDateTime")
    public String endDateTime;

    @Expose
    @SerializedName("lastUpdatedAt")
    public String lastUpdatedAt;

    @Expose
    @SerializedName("creatorUserId")
    public int creatorUserId;

    @Expose
    @SerializedName("webURL")
    public String webURL;

    @Expose
    @SerializedName("adminDetails")
    public AdminDetails adminDetails;

    /**
     * This list and the tournaments list start empty rather than null, including when Gson builds
     * the object through the no-argument constructor and the key is absent. An explicit JSON null
     * still replaces them.
     */
    @Expose
    @SerializedName("events")
    public List<Event> events = new ArrayList<>();

    @Expose
    @SerializedName("tournaments")
    public List<TournamentPojo> tournaments = new ArrayList<>();

    /**
     * Has no SerializedName, so Gson maps it under its own field name, shareUrl.
     */
    @Expose
    public String shareUrl;

    /**
     * Stores the start as startDateTime; startDate, endDateTime and all other fields stay unset.
     */
    public Season(long seasonID, String description, String name, String endDate, String startDateTime, String imageKey) {
        this.seasonID = seasonID;
        this.description = description;
        this.name = name;
        this.endDate = endDate;
        this.startDateTime = startDateTime;
        this.imageKey = imageKey;
    }

    public Season() {

    }

    public String getImagePath() {
        return AppConfig.IMAGE_DOWNLOAD_URL + imageKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Season season = (Season) o;

        if (seasonID != season.seasonID) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return (int) (seasonID ^ (seasonID >>> 32));
    }

    public SearchSeason getSearchSeason(){
        // Passes startDate, not startDateTime, so a Season built with the six-argument constructor
        // yields a SearchSeason with a null startDate.
        return new SearchSeason(seasonID,description,name,endDate,startDate,imageKey);

    }

    public SeasonMini getSeasonMini(){
        // Arguments follow the SeasonMini constructor order: id, webURL, imageKey, name, start,
        // end.
        return new SeasonMini(seasonID,webURL,imageKey,name,startDateTime,endDateTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
