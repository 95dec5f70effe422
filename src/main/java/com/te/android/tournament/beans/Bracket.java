/*
 * One bracket or pool as received through Gson: its ID, names, round, size, parent bracket and the
 * spots it contains.
 */
package com.te.android.tournament.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Bracket implements Serializable {

	@Expose
	@SerializedName("bracketID")
	public long bracketID;
	@Expose
	@SerializedName("poolname")
	public String poolname;
	@Expose
	@SerializedName("poolRoundEnum")
	public String poolRoundEnum;
	@Expose
	@SerializedName("winnersBracket")
	public boolean winnersBracket;
	@Expose
	@SerializedName("bracketSpots")
	public List<BracketSpot> bracketSpots = new ArrayList<BracketSpot>();

	@Expose
	@SerializedName("bracketSize")
	public int bracketSize;

	@Expose
	@SerializedName("parentBracketID")
	public long parentBracketID;
	
	@Expose
	@SerializedName("poolNameWithRound")
	public String poolNameWithRound;
	
	/**
	 * Equality rests on bracketID alone, so two copies with different spots or names still count
	 * as equal in lists and sets.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		Bracket bracket = (Bracket) o;
		if (bracketID != bracket.bracketID)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit ID into an int the way Long.hashCode does, so ID 5 gives 5. This keeps
		// hashing consistent with equals.
		return (int) (bracketID ^ (bracketID >>> 32));
	}

}
