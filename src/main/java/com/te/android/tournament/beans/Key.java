/*
 * Composite identifier that pairs a tournament ID with a user ID, mapped by Gson.
 */
package com.te.android.tournament.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Key {

	@Expose
	@SerializedName("tournamentID")
	public long tournamentID;
	@Expose
	@SerializedName("userID")
	public long userID;

}
