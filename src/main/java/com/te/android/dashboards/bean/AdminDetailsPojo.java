/*
 * Gson-mapped admin details for a hype entry: image key, display name and username.
 */
package com.te.android.dashboards.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdminDetailsPojo {
	@SerializedName("imageKey")
	@Expose
	public String imageKey;

	@SerializedName("name")
	@Expose
	public String name;

	@SerializedName("username")
	@Expose
	public String username;
}
