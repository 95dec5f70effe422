/*
 * Gson model of a hype entry. Every field carries @Expose and names its JSON key with
 * @SerializedName, and the no-argument constructor lets Gson create instances. Ids and counters
 * are longs, while the dates and the timestamp stay as unparsed strings. The class implements
 * Parcelable so it can be stored in a Bundle.
 */
package com.te.android.hype.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.te.android.tournament.beans.AdminDetails;

public class HypePojo implements Parcelable {

    public HypePojo() {
    }

    @Expose
    @SerializedName("id")
    public long id;
    @Expose
    @SerializedName("creatorUserId")
    public long creatorUserId;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("adminDetails")
    public AdminDetails adminDetails;
    @Expose
    @SerializedName("hits")
    public long hits;
    @Expose
    @SerializedName("hypes")
    public long hypes;
    @Expose
    @SerializedName("startDate")
    public String startDate;
    @Expose
    @SerializedName("endDate")
    public String endDate;
    @Expose
    @SerializedName("timestamp")
    public String timestamp;
    @Expose
    @SerializedName("hypeType")
    public String hypeType;
    @Expose
    @SerializedName("hypableType")
    public String hypableType;
    @Expose
    @SerializedName("game")
    public String game;
    @Expose
    @SerializedName("venue")
    public String venue;
    /**
     * Image key of the hype, held as a plain string.
     */
    @Expose
    @SerializedName("imageKey")
    public String imageKey;
    @Expose
    @SerializedName("guid")
    public String guid;

    /**
     * 0 means the parceled contents contain no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

}
