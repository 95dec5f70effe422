/*
 * Search-result form of a season, read by Gson from a search response and identified by id alone.
 * equals and hashCode look only at id, so two results with the same id but different names count
 * as one entry in sets and maps. getImagePath builds the image address by appending imageKey to
 * the configured download prefix.
 */
package com.te.android.season.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.te.android.base.network.utils.AppConfig;

import java.io.Serializable;

public class SearchSeason implements Serializable {
    @Expose
    @SerializedName("id")
    public long id;
    @Expose
    @SerializedName("doc_id")
    public String doc_id;
    @Expose
    @SerializedName("doc_type")
    public String doc_type;
    @Expose
    @SerializedName("lastUpdatedAt")
    public String lastUpdatedAt;

    @Expose
    @SerializedName("_version_")
    public String _version_;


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
    public String completed;

    @Expose
    @SerializedName("administrator")
    public String administrator;

    @Expose
    @SerializedName("startDate")
    public String startDate;

    @Expose
    @SerializedName("endDate")
    public String endDate;

    /**
     * Sets only six fields; doc_id, doc_type, lastUpdatedAt, _version_, completed and
     * administrator stay null.
     */
    public SearchSeason(long id, String description, String name, String endDate, String startDate, String imageKey) {
        this.id = id;
        this.description = description;
        this.name = name;
        this.endDate = endDate;
        this.startDate = startDate;
        this.imageKey = imageKey;

    }

    public String getImagePath() {
        return AppConfig.IMAGE_DOWNLOAD_URL + imageKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SearchSeason season = (SearchSeason) o;

        if (id != season.id) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its halves. For example, id 0x100000002 has
        // high half 1 and low half 2, and 1 XOR 2 leaves 3 after the int cast.
        return (int) (id ^ (id >>> 32));
    }
}
