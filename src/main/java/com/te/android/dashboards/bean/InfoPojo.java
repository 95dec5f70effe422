/*
 * Gson-mapped name and id pair used for each entry in MapPojo's lists.
 */
package com.te.android.dashboards.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InfoPojo {
	@SerializedName("name")
	@Expose
	public String name;
	@SerializedName("id")
	@Expose
	public String id;
}
