/*
 * Gson-mapped, Serializable subscription with start and end dates and a type. cancelled is a
 * Boolean and can stay null when absent, while showTeamIcon defaults to false.
 */
package com.te.android.dashboards.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Subscription implements Serializable{
	@SerializedName("startDate")
	@Expose
	public String startDate;
	@SerializedName("endDate")
	@Expose
	public String endDate;
	@SerializedName("cancelled")
	@Expose
	public Boolean cancelled;
	@SerializedName("subscriptionType")
	@Expose
	public String subscriptionType;
	@SerializedName("showTeamIcon")
	@Expose
	public boolean showTeamIcon = false;
}
