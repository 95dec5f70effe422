package com.te.android.dashboards.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class NotificationList.
 */
public class NotificationList {
	
	/** The list. */
	@SerializedName("list")
	@Expose
	public List<Notification> list = new ArrayList<Notification>();
}
