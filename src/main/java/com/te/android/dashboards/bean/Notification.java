package com.te.android.dashboards.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson bean. notificationType is e.g. PLAYER_INVITED, NOTIFY_MATCH_PLAYER or SILENT_NOTIFICATION.
 * A NOTIFY_MATCH_PLAYER notification carries two actions: "on my way" and "disqualify me".
 */
public class Notification {

    @SerializedName("notificationID")
    @Expose
    public String notificationID;
    @SerializedName("notificationType")
    @Expose
    public String notificationType;
    @SerializedName("notificationHeader")
    @Expose
    public String notificationHeader;
    /** Creation time as epoch milliseconds in text form, e.g. "1489573200000". */
    @SerializedName("date")
    @Expose
    public String date;
    /** Names and ids mentioned in the header. Starts empty when the key is absent. */
    @SerializedName("mapPojo")
    @Expose
    public MapPojo mapPojo = new MapPojo();
    @SerializedName("actions")
    @Expose
    public List<Actions> actions = new ArrayList<Actions>();

    /**
     * Display text built by NotificationAdapter (header with "@" mentions and the relative time).
     * Transient: never read from or written to JSON.
     */
    private transient String header;

    public String getDate() {
        return date;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
