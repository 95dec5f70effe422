/*
 * Request body naming a bye spot by ID within a tournament, and the user, by name and ID, to place
 * there.
 */
package com.te.android.tournament.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReplaceByeSpot {
	
	@Expose
	@SerializedName("bracketSpotID")
	public long bracketSpotID;
	
	@Expose
	@SerializedName("tournamentID")
	public long tournamentID;
	
	@Expose
	@SerializedName("userName")
	public String userName;
	
	/**
	 * userID is a string here, unlike the long user IDs in the other beans.
	 */
	@Expose
	@SerializedName("userID")
	public String userID;

}
