/*
 * Pairs two bracket spots that meet in a match, plus the two spots they feed into next, and works
 * out each side's displayable cumulativeScore. With several sets per side, that score is the count
 * of sets won. Otherwise it is the raw score, or "0" if the spot was submitted without one, or
 * else empty. The constructor does this for the current pair and calculateCumulativeScores does it
 * for the next pair, so next and next1 must be set before that call. getScoresForSets splits the
 * scores into per-set AddSet pairs.
 */
package com.te.android.tournament.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MatchSpots implements Parcelable {

	public long bracketid;

	public BracketSpot bracketSpot1;

	public BracketSpot bracketSpot2;

	/**
	 * next and next1 are read only by calculateCumulativeScores.
	 */
	public BracketSpot next;

	public BracketSpot next1;

	public MatchSpots() {
		super();
	}

	public MatchSpots(BracketSpot bracketSpot1, BracketSpot bracketSpot2) {
		super();
		this.bracketSpot1 = bracketSpot1;
		this.bracketSpot2 = bracketSpot2;

		try {
			String[] a = bracketSpot1.score.split(",");
			String[] b = bracketSpot2.score.split(",");

			// Counting sets needs both sides to have the same number of values, and more than one.
			// For example, "6,3,7" against "4,6,5" gives 2 and 1.
			if (a.length == b.length && a.length > 1) {
				// count the sets won by each side
				int c1 = 0, c2 = 0;
				for (int i = 0; i < a.length; i++) {
					double temp1 = Double.parseDouble(a[i]);
					double temp2 = Double.parseDouble(b[i]);

					// An equal set score counts for neither side.
					if (temp1 > temp2) {
						c1++;
					} else if (temp1 < temp2) {
						c2++;
					}
				}
				this.bracketSpot1.cumulativeScore = String.valueOf(c1);
				this.bracketSpot2.cumulativeScore = String.valueOf(c2);
			} else {
				// Single or mismatched scores pass through unchanged, so "21" stays "21"; a blank
				// score becomes "0" if submitted, otherwise empty.
				this.bracketSpot1.cumulativeScore = Utils.isNotBlank(this.bracketSpot1.score) ? this.bracketSpot1.score : this.bracketSpot1.submitted ? "0" : "";
				this.bracketSpot2.cumulativeScore = Utils.isNotBlank(this.bracketSpot2.score) ? this.bracketSpot2.score : this.bracketSpot2.submitted ? "0" : "";
			}
		} catch (Exception e) {
			// A value that Double.parseDouble rejects lands here and gets the same fallback as a
			// single score.
			this.bracketSpot1.cumulativeScore = Utils.isNotBlank(this.bracketSpot1.score) ? this.bracketSpot1.score : this.bracketSpot1.submitted ? "0" : "";
			this.bracketSpot2.cumulativeScore = Utils.isNotBlank(this.bracketSpot2.score) ? this.bracketSpot2.score : this.bracketSpot2.submitted ? "0" : "";
		}
	}

	public void calculateCumulativeScores() {
		// If only next is set, it gets the single-score fallback. If next is missing, nothing
		// changes, even when next1 is set.
		if ((next == null) || (next1 == null)) {
			if (next != null) {
				next.cumulativeScore = Utils.isNotBlank(next.score) ? next.score : next.submitted ? "0" : "";
			}

		} else {
			try {
				String[] a = next.score.split(",");
				String[] b = next1.score.split(",");
				if (a.length == b.length && a.length > 1) {
					int c1 = 0, c2 = 0;
					for (int i = 0; i < a.length; i++) {
						double temp1 = Double.parseDouble(a[i]);
						double temp2 = Double.parseDouble(b[i]);
						if (temp1 > temp2) {
							c1++;
						} else if (temp1 < temp2) {
							c2++;
						}
					}
					next.cumulativeScore = String.valueOf(c1);
					next1.cumulativeScore = String.valueOf(c2);
				} else {
					next.cumulativeScore = Utils.isNotBlank(next.score) ? next.score : next.submitted ? "0" : "";
					next1.cumulativeScore = Utils.isNotBlank(next1.score) ? next1.score : next1.submitted ? "0" : "";
				}
			} catch (Exception e) {
				next.cumulativeScore = Utils.isNotBlank(next.score) ? next.score : next.submitted ? "0" : "";
				next1.cumulativeScore = Utils.isNotBlank(next1.score) ? next1.score : next1.submitted ? "0" : "";
			}
		}
	}

	public List<AddSet> getScoresForSets() {
		List<AddSet> sets = new ArrayList<AddSet>();
		String[] a = bracketSpot1.score.split(",");
		String[] b = bracketSpot2.score.split(",");

		// Matching multi-set scores give one AddSet per set; anything else gives a single AddSet
		// holding the raw strings.
		if (a.length == b.length && a.length > 1) {
			for (int i = 0; i < a.length; i++) {
				sets.add(new AddSet(a[i], b[i]));
			}
		} else {
			sets.add(new AddSet(bracketSpot1.score, bracketSpot2.score));
		}
		return sets;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {

	}

}
