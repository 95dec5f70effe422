/*
 * One search result as mapped by Gson. It holds IDs and a document type, administrator, name,
 * description, venue, coordinates, start and end dates, game name, update time, a hype flag and an
 * image key. getImagePath joins the key to the configured download base, and equality and hashing
 * rest on id alone.
 */
package com.te.android.tournament.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.te.android.base.network.utils.AppConfig;

public class SearchBean {

	@Expose
	@SerializedName("id")
	public long id;

	@Expose
	@SerializedName("doc_type")
	public String doc_type;

	@Expose
	@SerializedName("doc_id")
	public String doc_id;

	@Expose
	@SerializedName("_version_")
	public String _version_;

	@Expose
	@SerializedName("administrator")
	public String administrator;

	@Expose
	@SerializedName("description")
	public String description;

	@Expose
	@SerializedName("name")
	public String name;

	@Expose
	@SerializedName("endDate")
	public String endDate;

	@Expose
	@SerializedName("latLong")
	public String latLong;

	@Expose
	@SerializedName("venue")
	public String venue;

	@Expose
	@SerializedName("startDate")
	public String startDate;

	@Expose
	@SerializedName("gameName")
	public String gameName;

	@Expose
	@SerializedName("lastUpdatedAt")
	public String lastUpdatedAt;

	@Expose
	@SerializedName("hype")
	public boolean hype;

    /**
     * Starts empty rather than null; getImagePath concatenates it, and a null key would add the
     * text "null" to the path.
     */
    @Expose
    @SerializedName("imageKey")
    public String imageKey="";

    public SearchBean() {

	}

	/**
	 * Fills every field except doc_type, doc_id and _version_, which stay null.
	 */
	public SearchBean(long id, String administrator,
			String description, String name, String endDate, String latLong,
			String venue, String startDate, String gameName,
			String lastUpdatedAt, boolean hype, String imageKey) {
		super();
		this.id = id;
		this.administrator = administrator;
		this.description = description;
		this.name = name;
		this.endDate = endDate;
		this.latLong = latLong;
		this.venue = venue;
		this.startDate = startDate;
		this.gameName = gameName;
		this.lastUpdatedAt = lastUpdatedAt;
		this.hype = hype;
        this.imageKey = imageKey;
	}






    public String getImagePath() {
        // Plain string concatenation, so the result is exactly the configured base followed by the
        // key.
        return AppConfig.IMAGE_DOWNLOAD_URL + imageKey;
    }

    @Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		SearchBean player = (SearchBean) o;
		// Only id is compared, so results with the same id but different details are equal.
		if (id != player.id)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Folds id the way Long.hashCode does, which stays consistent with equals on id.
		return (int) (id ^ (id >>> 32));
	}

}
