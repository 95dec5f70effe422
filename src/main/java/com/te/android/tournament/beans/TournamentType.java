/*
 * Gson-mapped description of a tournament format: a name, a rankedBy string, round-robin point
 * values held as doubles for game and match wins, ties and byes, a Swiss round count and two
 * display flags. TournamentPojo compares tournamentTypeName with the round-robin and Swiss
 * constants to choose how pool names are collected.
 */
package com.te.android.tournament.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TournamentType
{
	@SerializedName("tournamentTypeID")
	@Expose
	public long tournamentTypeID;
	
	@SerializedName("tournamentTypeName")
	@Expose
	public String tournamentTypeName;
	
	@SerializedName("tournamentTypeDescription")
	@Expose
	public String tournamentTypeDescription;
	
	@SerializedName("rankedBy")	
	@Expose
	public String rankedBy;
	
	@SerializedName("rrPtsForGameTie")	
	@Expose
	public double rrPtsForGameTie;
	
	@SerializedName("rrPtsForGameWin")	
	@Expose
	public double rrPtsForGameWin;
	
	@SerializedName("rrPtsForGameBye")	
	@Expose
	public double rrPtsForGameBye;
	
	@SerializedName("rrPtsForMatchWin")	
	@Expose
	public double rrPtsForMatchWin;
	
	@SerializedName("swissRounds")	
	@Expose
	public int swissRounds;

	@SerializedName("rrPtsForMatchTie")
	@Expose
	public double rrPtsForMatchTie;

	@SerializedName("showRounds")
	@Expose
	public boolean showRounds;

	@SerializedName("holdThirdPlaceMatch")
	@Expose
	public boolean holdThirdPlaceMatch;
}
