/*
 * Gson request body listing players to add to a tournament in bulk, by user ID, user string or
 * team ID, without a bracket field.
 */
package com.te.android.tournament.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.te.android.player.beans.Tournament;

import java.util.ArrayList;
import java.util.List;

public class BulkAddPlayersToTournament {

	@Expose
	@SerializedName("tournament")
	public Tournament tournament;

	/**
	 * Starts empty, so an unused list serializes as [] rather than being left out.
	 */
	@Expose
	@SerializedName("userIds")
	public List<Long> userIds = new ArrayList<Long>();

	@Expose
	@SerializedName("users")
	public List<String> users = new ArrayList<String>();

	@Expose
	@SerializedName("teamIds")
	public List<Long> teamIds= new ArrayList<Long>();

}
