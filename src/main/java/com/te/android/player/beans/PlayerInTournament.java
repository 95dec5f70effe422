/*
 * Represents one player's entry in a tournament: the Person, standings counters, scores held as
 * text, and a seed used for ordering. Equality and hashing pass through to the wrapped Person, so
 * entries compare by the player's userID, while compareTo orders them by seed. Scores are stored
 * as strings and are read or written as doubles through the helper methods.
 */
package com.te.android.player.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.te.android.tournament.beans.Key;
import com.te.android.utils.Utils;

/*
 * Exposed fields for PlayerInTournament
 */
public class PlayerInTournament implements Parcelable, Comparable<PlayerInTournament> {

	public @Expose @SerializedName("player") Person player;
	public @Expose @SerializedName("key") Key key;
	public @Expose @SerializedName("bulk") boolean bulk;
	public @Expose @SerializedName("place") int place;
	public @Expose @SerializedName("checkedIn") boolean checkedIn;
	public @Expose @SerializedName("lockFlag") boolean lockFlag;
	public @Expose @SerializedName("score") String score = "0";
	public @Expose @SerializedName("ptsDiff") String ptsDiff = "0";
	public @Expose @SerializedName("lost") int lost;
	public @Expose @SerializedName("win") int win;
	public @Expose @SerializedName("ties") int ties;
	public @Expose @SerializedName("deleteParticipation") boolean deleteParticipation;
	public @Expose @SerializedName("byes") int byes;
	public @Expose @SerializedName("setWins") int setWins;
	public @Expose @SerializedName("setTies") int setTies;
	//Field to keep seeding information
	public @Expose @SerializedName("seed") int seed;

	/**
	 * Override equals method to check by player id
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		PlayerInTournament that = (PlayerInTournament) o;

		// Two entries with null players are equal; otherwise the check is Person.equals, which
		// compares userID only.
		if (player != null ? !player.equals(that.player) : that.player != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return player != null ? player.hashCode() : 0;
	}

	/**
	 * Compare to seed information
	 */
	@Override
	public int compareTo(PlayerInTournament another) {
		// Orders by ascending seed: seeds 3 and 7 give -4, so the seed 3 entry sorts first.
		return seed - another.seed;
	}

	public double getScoreDouble() {
		return Utils.safeParseDouble(this.score);
	}

	public double getPtsDiffDouble() {
		return Utils.safeParseDouble(this.ptsDiff);
	}

	public void setScoreDouble(double score) {
		// String.valueOf writes the double form, so setScoreDouble(2) stores "2.0", not "2".
		this.score = String.valueOf(score);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

}
