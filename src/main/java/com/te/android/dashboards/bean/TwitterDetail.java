package com.te.android.dashboards.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The Class TwitterDetail.
 */
public class TwitterDetail{
	
	/** The person idref. */
	@SerializedName("personIdref")
	@Expose
	public String personIdref;
	
	/** The record id. */
	@SerializedName("recordId")
	@Expose
	public String recordId;
	
	/** The followers count. */
	@SerializedName("followersCount")
	@Expose
	public String followersCount;
	
	/** The twitter link. */
	@SerializedName("twitterLink")
	@Expose
	public String twitterLink;
	
	/** The image key. */
	@SerializedName("imageKey")
	@Expose
	public String imageKey;
	
	/** The tournament ids. */
	@SerializedName("tournamentIds")
	@Expose
	public String tournamentIds;
	
	/** The favourites count. */
	@SerializedName("favouritesCount")
	@Expose
	public String favouritesCount;
	
	/** The name. */
	@SerializedName("name")
	@Expose
	public String name;
	
	/** The friends count. */
	@SerializedName("friendsCount")
	@Expose
	public String friendsCount;
	
	/** The twitter handle. */
	@SerializedName("twitterHandle")
	@Expose
	public String twitterHandle;
	
	/** The location. */
	@SerializedName("location")
	@Expose
	public String location;

}
