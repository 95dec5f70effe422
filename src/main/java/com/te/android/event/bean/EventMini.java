/*
 * Compact event summary for list rows, deserialised from JSON and also built from
 * Event.getEventMini. It is identified solely by eventID for equals and hashCode. It also serves
 * as the base type that lets ad placements share a list with real events.
 */
package com.te.android.event.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.te.android.base.network.utils.AppConfig;

public class EventMini {
    @Expose
    @SerializedName("eventID")
    public long eventID;

    @Expose
    @SerializedName("webURL")
    public String webURL;

    @Expose
    @SerializedName("imageKey")
    public String imageKey;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("hype")
    public boolean hype;

    @Expose
    @SerializedName("startDateTime")
    public String startDateTime;

    @Expose
    @SerializedName("endDateTime")
    public String endDateTime;

    /**
     * Gson and the ad-placement subclasses rely on this constructor, which leaves eventID at 0.
     */
    public EventMini() {
    }

    public EventMini(long eventID, String webURL, String imageKey, String name, boolean hype, String startDateTime, String endDateTime) {
        this.eventID = eventID;
        this.webURL = webURL;
        this.imageKey = imageKey;
        this.name = name;
        this.hype = hype;
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
    }

    public String getImagePath() {
        // Same concatenation as Event.getImagePath; a null imageKey gives the prefix plus null.
        return AppConfig.IMAGE_DOWNLOAD_URL + imageKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because classes must match exactly, an ad placement never equals a plain EventMini, even
        // when both eventIDs are 0.
        if (o == null || getClass() != o.getClass()) return false;

        EventMini eventMini = (EventMini) o;

        return eventID == eventMini.eventID;

    }

    @Override
    public int hashCode() {
        // Same folding as Long.hashCode; an eventID of 7 hashes to 7.
        return (int) (eventID ^ (eventID >>> 32));
    }
}
