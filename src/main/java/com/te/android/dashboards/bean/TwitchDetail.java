package com.te.android.dashboards.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The Class TwitchDetail.
 */
public class TwitchDetail implements Serializable{
	
	/** The display name. */
	@SerializedName("displayName")
	@Expose
	public String displayName;
	
	/** The twitch link. */
	@SerializedName("twitchLink")
	@Expose
	public String twitchLink;
	
	/** The name. */
	@SerializedName("name")
	@Expose
	public String name="";
	
	/** The person idref. */
	@SerializedName("personIdref")
	@Expose
	public String personIdref;
	
	
}
