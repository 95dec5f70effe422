/*
 * One spot in a bracket, a slot in a match. It records who holds the slot, whether it is a bye,
 * its round, seed, sort order and match number, and a comma-separated score string with one value
 * per set. compareTo orders spots by sortOrder, then round, then match number. getScores and
 * getCumulativeScore parse the score string, while the cumulativeScore field is a display string
 * that MatchSpots fills in.
 */
package com.te.android.tournament.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.te.android.tournament.utils.MathUtils;
import com.te.android.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BracketSpot implements Parcelable, Cloneable, Serializable,
		Comparable<BracketSpot> {

	@Expose
	@SerializedName("bracketSpotID")
	public long bracketSpotID;
	@Expose
	@SerializedName("userID")
	public long userID;
	@Expose
	@SerializedName("spotText")
	public String spotText;
	@Expose
	@SerializedName("bye")
	public boolean bye;
	@Expose
	@SerializedName("submitted")
	public boolean submitted;
	@Expose
	@SerializedName("round")
	public int round;
	@Expose
	@SerializedName("seed")
	public int seed;
	@Expose
	@SerializedName("winner")
	public boolean winner;
	/**
	 * Comma-separated values, one per set, such as "6,3,7"; the default is "0" when nothing sets
	 * it.
	 */
	@Expose
	@SerializedName("score")
	public String score="0";
	
	public String cumulativeScore;
	
	@Expose
	@SerializedName("sortOrder")
	public int sortOrder;
	
	@Expose
	@SerializedName("matchNumber")
	public String matchNumber;
	
	@Expose
	@SerializedName("totalWins")
	public int totalWins;
	
	@Expose
	@SerializedName("username")
	public String username;
	
	@Expose
	@SerializedName("name")
	public String name;

	public BracketSpot() {
	}

	public BracketSpot(long bracketSpotID) {
		this.bracketSpotID = bracketSpotID;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (Exception e) {
			return new BracketSpot(this.bracketSpotID);
		}
	}

	public String getSpotText() {
		try {
			if (Utils.isNotBlank(spotText)) {
				// letterToInt turns the stored text into a number, which is returned as a string.
				// If it throws, the raw text comes back instead, the same as for blank text.
				return ("" + MathUtils.letterToInt(spotText));
			}
		} catch (Exception e) {
			return spotText;
		}
		return spotText;
	}

	public String getMatchNumber() {
		try {
			if (Utils.isNotBlank(matchNumber)) {
				return ("" + MathUtils.letterToInt(matchNumber));
			}
		} catch (Exception e) {
			return matchNumber;
		}
		return matchNumber;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {

	}

	@Override
	public int compareTo(BracketSpot another) {

		// For example, sortOrder 2 against 5 gives -3 and places this spot first; round breaks
		// ties.
		int sort_order_diff = this.sortOrder - another.sortOrder;
		if (sort_order_diff != 0) {
			return sort_order_diff;
		}

		int round_diff = this.round - another.round;
		if (round_diff != 0) {
			return round_diff;
		}

		// Match numbers compare as text; if either side is blank, the two spots count as equal.
		if (Utils.isNotBlank(this.matchNumber)
				&& Utils.isNotBlank(another.matchNumber))
			return this.matchNumber.compareTo(another.matchNumber);
		else {
			return 0;
		}

	}
	
	/**
	 * Sums the per-set values, so "6,3,7" gives 16.0.
	 */
	public Double getCumulativeScore() {
		Double d = 0.0D;
		String[] scores = score.split(",");
		for (String a : scores) {
			d += Double.parseDouble(a);
		}
		return d;
	}
	
	public List<Double> getScores() {
		List<Double> scoreList = new ArrayList<Double>();
		String[] scores = score.split(",");
		
		for(String s : scores){
			scoreList.add(Double.parseDouble(s));
		}
		
		return scoreList;
	}
}
