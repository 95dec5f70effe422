/*
 * Gson-mapped groups of InfoPojo entries for tournaments, users, events and teams. Each list
 * starts empty, so a response without one of these keys leaves an empty list rather than null.
 */
package com.te.android.dashboards.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MapPojo {
	@SerializedName("tournamentinfo")
	@Expose
	public List<InfoPojo>tournamentInfo=new ArrayList<>();
	@SerializedName("userinfo")
	@Expose
	public List<InfoPojo>userInfo=new ArrayList<>();
	@SerializedName("eventinfo")
	@Expose
	public List<InfoPojo>eventInfo=new ArrayList<>();
	@SerializedName("teaminfo")
	@Expose
	public List<InfoPojo>teamInfo=new ArrayList<>();

}
