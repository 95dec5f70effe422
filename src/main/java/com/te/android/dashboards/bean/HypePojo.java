/*
 * Gson-mapped record of one hype entry, with its dates, name, counts, creator, admin details and
 * image key; HypeListPojo holds these in a list.
 */
package com.te.android.dashboards.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.te.android.base.network.utils.AppConfig;

/**
 * The Class HypePojo.
 */
public class HypePojo implements Parcelable{
	@SerializedName("startDate")
	@Expose
	public String startDate;

	@SerializedName("timestamp")
	@Expose
	public String timestamp;

	@SerializedName("game")
	@Expose
	public String game="";

	@SerializedName("venue")
	@Expose
	public String venue="";

	/**
	 * Replaces a null game with an empty string and stores it, so later reads of the field also
	 * see the empty string instead of null.
	 */
	public String getGame() {
		if (game == null) {
			game = "";
		}
		return game;
	}
	/**
	 * Applies the same null-to-empty rule as getGame, here to venue.
	 */
	public String getVenue() {
		if (venue == null) {
			venue = "";
		}
		return venue;
	}


	@SerializedName("adminDetails")
	@Expose
	public AdminDetailsPojo adminDetails;

	@SerializedName("name")
	@Expose
	public String name;

	@SerializedName("endDate")
	@Expose
	public String endDate;


	@SerializedName("hypes")
	@Expose
	public String hypes;

	@SerializedName("hypableType")
	@Expose
	public String hypableType;

	@SerializedName("creatorUserId")
	@Expose
	public String creatorUserId;

	@SerializedName("hypeType")
	@Expose
	public String hypeType;

	@SerializedName("imageKey")
	@Expose
	public String imageKey="";

	@SerializedName("id")
	@Expose
	public String id;

	@SerializedName("guid")
	@Expose
	public String guid;

	@SerializedName("hits")
	@Expose
	public String hits;

	/**
	 * Joins AppConfig.IMAGE_DOWNLOAD_URL with imageKey; imageKey starts as an empty string, and a
	 * null key would add the text null to the path.
	 */
	public String getImagePath(){

		return AppConfig.IMAGE_DOWNLOAD_URL+imageKey;
	}


	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {


	}
}
