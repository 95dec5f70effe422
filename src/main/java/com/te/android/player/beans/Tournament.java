/*
 * Describes a tournament as the server sends it, and the same bean also carries local-storage
 * flags for sync state. Identity is tournamentID alone: equals and hashCode read only that field,
 * so a locally stored copy and a fresh server copy with the same id match. The full constructor
 * rebuilds an object from stored values, and getImagePath turns imageKey into a download URL.
 */
package com.te.android.player.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.te.android.base.network.utils.AppConfig;

/*
 * Exposed fields for Tournament
 */
public class Tournament {
	public @Expose @SerializedName("tournamentID") long tournamentID;
	public @Expose @SerializedName("name") String name;
	public @Expose @SerializedName("game") String game;
	public @Expose @SerializedName("tournamentTypeName") String tournamentTypeName;
	public @Expose @SerializedName("imageKey") String imageKey;
	public @Expose @SerializedName("webURL") String webURL;
	public @Expose @SerializedName("twitchStreamUrl") String twitchStreamUrl;
	public @Expose @SerializedName("startDate") String startDate;
	public @Expose @SerializedName("endDate") String endDate;
	public @Expose @SerializedName("lastUpdatedAt") String lastUpdatedAt;
	public @Expose @SerializedName("started") boolean started;
	public @Expose @SerializedName("completed") boolean completed;
	public @Expose @SerializedName("hype") boolean hype;
	public @Expose @SerializedName("venue") String venue;
	public @Expose @SerializedName("latLong") String latLong;
	public @Expose @SerializedName("preRegister") boolean preRegister;
	
	//Local storage fields
	public boolean created;
	public boolean deleted;
	public boolean updated;
	public boolean syncDone;
	public String syncErrorCode;
	
	/*
	 * @param tournamentID  - unique tournament id from server
	 */
	public Tournament(long tournamentID) {
		super();
		this.tournamentID = tournamentID;
	}
	
	/**
	 * @return image path for this tournament
	 */
	public String getImagePath(){
		// Prefixes AppConfig.IMAGE_DOWNLOAD_URL to imageKey, the same way Person.getImagePath
		// does.
		return AppConfig.IMAGE_DOWNLOAD_URL + imageKey;
	}
	
	/*
	 * Default constructor
	 */
	public Tournament() {
		super();
	}

	/*
	 * Constructor used for creating/updating in local database
	 * @params {@link Tournament} with id, name and other details
	 */
	public Tournament(long tournamentID, String name, String game,
			String tournamentTypeName, String imageKey, String webURL,
			String twitchStreamUrl, String startDate, String endDate,
			String lastUpdatedAt, boolean started, boolean completed,
			boolean hype, String venue, String latLong, boolean preRegister) {
		// Copies every server field; the local-storage flags stay false and syncErrorCode stays
		// null.
		super();
		this.tournamentID = tournamentID;
		this.name = name;
		this.game = game;
		this.tournamentTypeName = tournamentTypeName;
		this.imageKey = imageKey;
		this.webURL = webURL;
		this.twitchStreamUrl = twitchStreamUrl;
		this.startDate = startDate;
		this.endDate = endDate;
		this.lastUpdatedAt = lastUpdatedAt;
		this.started = started;
		this.completed = completed;
		this.hype = hype;
		this.venue = venue;
		this.latLong = latLong;
		this.preRegister = preRegister;
	}

	/*
	 * Converting any tournament object to check for equality based on the
	 * tournamentID
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		Tournament that = (Tournament) o;

		if (tournamentID != that.tournamentID)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same fold as Person.hashCode, XORing the high and low 32 bits, so id 42 hashes
		// to 42.
		return (int) (tournamentID ^ (tournamentID >>> 32));
	}
}
