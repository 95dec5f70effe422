/*
 * Compact season entry used in season lists, parsed by Gson and compared by seasonID alone. The ad
 * placement classes extend it.
 */
package com.te.android.season.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.te.android.base.network.utils.AppConfig;

public class SeasonMini implements Parcelable {

    @Expose
    @SerializedName("seasonID")
    public long seasonID;
    @Expose
    @SerializedName("webURL")
    public String webURL;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("imageKey")
    public String imageKey;
    @Expose
    @SerializedName("startDateTime")
    public String startDateTime;
    @Expose
    @SerializedName("endDateTime")
    public String endDateTime;

    public SeasonMini(long seasonID, String webURL, String imageKey, String name, String startDateTime, String endDateTime) {
        this.seasonID = seasonID;
        this.webURL = webURL;
        this.imageKey = imageKey;
        this.name = name;
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
    }

    public SeasonMini() {

    }

    /**
     * Appends imageKey to the download prefix; a null key is appended as the text null.
     */
    public String getImagePath() {
        return AppConfig.IMAGE_DOWNLOAD_URL + imageKey;
    }

    /**
     * Using getClass rather than instanceof keeps subclasses apart. An ad placement never equals a
     * plain SeasonMini, but two placements of the same class both keep the default seasonID 0 and
     * so compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SeasonMini season = (SeasonMini) o;

        if (seasonID != season.seasonID) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return (int) (seasonID ^ (seasonID >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
