/*
 * Gson-mapped follower count and following flag; they default to zero and false when absent.
 */
package com.te.android.tournament.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FollowCountPojo {
	
	@Expose
	@SerializedName("numberOfFollowers")
	public int numberOfFollowers = 0;
	
	@Expose
	@SerializedName("following")
	public boolean following = false;

}
