/*
 * Search-result form of an event, parsed from search responses or built from Event.getSearchEvent.
 * It is Serializable so it can be passed between components. Identity depends only on the numeric
 * id, never on doc_id or the other fields.
 */
package com.te.android.event.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchEvent implements Serializable {

    @Expose
    @SerializedName("doc_id")
    public String doc_id;

    @Expose
    @SerializedName("doc_type")
    public String doc_type;

    /**
     * Holds the event's numeric id; getSearchEvent fills it from Event.eventID.
     */
    @Expose
    @SerializedName("id")
    public long id;

    @Expose
    @SerializedName("startDate")
    public String startDate;

    @Expose
    @SerializedName("endDate")
    public String endDate;

    @Expose
    @SerializedName("administrator")
    public String administrator;

    @Expose
    @SerializedName("imageKey")
    public String imageKey;

    @SerializedName("description")
    @Expose
    public String description;

    @SerializedName("venue")
    @Expose
    public String venue;

    @SerializedName("gameName")
    @Expose
    public String gameName;

    @SerializedName("latLong")
    @Expose
    public String latLong;

    @SerializedName("lastUpdatedAt")
    @Expose
    public String lastUpdatedAt;

    @SerializedName("hype")
    @Expose
    public boolean hype;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("_version_")
    @Expose
    public String _version_;

    public SearchEvent() {
    }

    /**
     * Sets seven fields; doc_id, doc_type, administrator, venue, gameName, latLong, lastUpdatedAt
     * and _version_ remain null.
     */
    public SearchEvent(long id, String description, String name, String endDate, String startDate, boolean hype, String imageKey) {
        this.id = id;
        this.description = description;
        this.name = name;
        this.endDate = endDate;
        this.startDate = startDate;
        this.hype = hype;
        this.imageKey = imageKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SearchEvent that = (SearchEvent) o;

        // Two results with equal id match even if their doc_id values differ.
        return id == that.id;

    }

    @Override
    public int hashCode() {
        // Same hashing as EventMini, so id 4294967297 hashes to 0.
        return (int) (id ^ (id >>> 32));
    }
}
