package com.te.android.dashboards.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The Class GoogleDetail.
 */
public class GoogleDetail implements Serializable{
	
	/** The person idref. */
	@SerializedName("personIdref")
	@Expose
	public String personIdref;
	
	/** The display name. */
	@SerializedName("displayName")
	@Expose
	public String displayName;
	
	/** The email. */
	@SerializedName("email")
	@Expose
	public String email;
	
	/** The record id. */
	@SerializedName("recordId")
	@Expose
	public String recordId;
	
}
