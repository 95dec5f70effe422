/*
 * Full event record exchanged with the server as JSON through Gson field mappings. It also narrows
 * itself into the lighter EventMini and SearchEvent forms used by lists and search. Equality and
 * hashing depend on eventID alone, so two instances with different names but the same id count as
 * equal in sets and maps.
 */
package com.te.android.event.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.player.beans.Person;
import com.te.android.tournament.beans.AdminDetails;
import com.te.android.tournament.beans.TournamentPojo;

import java.util.ArrayList;
import java.util.List;

public class Event implements Parcelable {
    @Expose
    @SerializedName("eventID")
    public long eventID;

    @SerializedName("creatorUserId")
    @Expose
    public int creatorUserId;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("description")
    @Expose
    public String description;

    @SerializedName("venue")
    @Expose
    public String venue;

    @SerializedName("startDateTime")
    @Expose
    public String startDateTime;

    @SerializedName("endDateTime")
    @Expose
    public String endDateTime;

    @SerializedName("startDate")
    @Expose
    public String startDate;

    @SerializedName("endDate")
    @Expose
    public String endDate;

    @SerializedName("imageKey")
    @Expose
    public String imageKey;

    @SerializedName("paymentType")
    @Expose
    public String paymentType;

    @SerializedName("price")
    @Expose
    public double price;

    @SerializedName("webURL")
    @Expose
    public String webURL;

    @SerializedName("remarks")
    @Expose
    public String remarks;

    /**
     * Initialised empty so a Gson parse that omits the key still leaves a usable list, because
     * Gson runs the no-arg constructor and its field initialisers first.
     */
    @SerializedName("staff")
    @Expose
    public List<Person> staff = new ArrayList<>();

    @SerializedName("participants")
    @Expose
    public List<Person> participants = new ArrayList<>();

    @SerializedName("tournaments")
    @Expose
    public List<TournamentPojo> tournaments = new ArrayList<>();

    @SerializedName("completed")
    @Expose
    public boolean completed;

    @SerializedName("lastUpdatedAt")
    @Expose
    public String lastUpdatedAt;

    @SerializedName("adminDetails")
    @Expose
    public AdminDetails adminDetails;

    @SerializedName("hype")
    @Expose
    public boolean hype;

    /**
     * Boxed rather than primitive, so unlike hype it can hold null as well as the default false.
     */
    @SerializedName("paid")
    @Expose
    public Boolean paid = false;

    @SerializedName("latLong")
    @Expose
    public String latLong;

    /**
     * With no SerializedName, Gson uses the field name, shareUrl, as the JSON key.
     */
    @Expose
    public String shareUrl;

    public Event() {
    }

    public Event(long eventID) {
        this.eventID = eventID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public String getImagePath() {
        // Plain concatenation of the prefix and key; a null imageKey yields the prefix followed by
        // the text null.
        return AppConfig.IMAGE_DOWNLOAD_URL + imageKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Event event = (Event) o;

        // getClass is compared above, so a subclass instance with the same eventID is not equal.
        return eventID == event.eventID;

    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low 32, so 4294967297 (high word 1, low word 1) hashes
        // to 0, while ids below 2^31 hash to themselves.
        return (int) (eventID ^ (eventID >>> 32));
    }

    public EventMini getEventMini() {
        // Copies only the seven listed fields; venue, lists and the other fields stay behind.
        return new EventMini(eventID, webURL, imageKey, name, hype, startDateTime, endDateTime);
    }

    public SearchEvent getSearchEvent() {
        // eventID becomes SearchEvent.id; SearchEvent fields not passed here, such as venue, stay
        // null.
        return new SearchEvent(eventID, description, name, endDate, startDate, hype, imageKey);
    }
}
