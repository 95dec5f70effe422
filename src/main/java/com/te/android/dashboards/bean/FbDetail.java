package com.te.android.dashboards.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The Class FbDetail.
 */
public class FbDetail implements Serializable{
	
	/** The person idref. */
	@SerializedName("personIdref")
	@Expose
	public String personIdref;
	
	/** The record id. */
	@SerializedName("recordId")
	@Expose
	public String recordId;

}
