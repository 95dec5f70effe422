/*
 * Holds one team search hit read from JSON by Gson, with the doc_type, doc_id and _version_ keys
 * mapped onto fields.
 */
package com.te.android.team.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchTeam implements Parcelable {
    @Expose
    @SerializedName("doc_type")
    public String doc_type;
    @Expose
    @SerializedName("doc_id")
    public String doc_id;
    @Expose
    public long id;
    public long administrator;
    @Expose
    public String lastUpdatedAt;
    @Expose
    public String name;
    @Expose
    public String description;
    @Expose
    public String imageKey;
    @Expose
    @SerializedName("_version_")
    public String version;


    @Override
    public int describeContents() {
        // Zero means the parcel contents carry no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
