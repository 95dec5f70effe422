/*
 * Gson-mapped named setting with a boolean value; the primitive defaults to false when it is
 * absent.
 */
package com.te.android.dashboards.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SettingsPojo {
	@SerializedName("setting")
	@Expose
	public String setting;
	@SerializedName("value")
	@Expose
	public boolean value;
}
