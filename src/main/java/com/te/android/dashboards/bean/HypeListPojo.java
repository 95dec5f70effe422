/*
 * Gson wrapper for the response's list key; the list starts empty rather than null.
 */
package com.te.android.dashboards.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class HypeListPojo.
 */
public class HypeListPojo {
	@SerializedName("list")
	@Expose
	public List<HypePojo> list = new ArrayList<>();

}
