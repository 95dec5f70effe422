/*
 * Gson-mapped wrapper for a single boolean response flag, false by default.
 */
package com.te.android.tournament.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestBean {
	
	@Expose
	@SerializedName("response")
	public boolean response;

}
