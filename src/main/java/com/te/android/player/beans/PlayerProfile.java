/*
 * Holds a player's profile as returned by the server: the Person, tournament and accolade lists,
 * follower counts and social links, filled in by Gson from the @SerializedName keys. It implements
 * Parcelable, and describeContents reports 0, meaning the object carries no file descriptors.
 */
package com.te.android.player.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/*
 * Exposed fields for Player Profile 
 */
public class PlayerProfile implements Parcelable {
	public @Expose @SerializedName("person") Person person;
	/**
	 * The lists start empty, so a profile built with new, or one whose JSON omits these keys, can
	 * be iterated without a null check.
	 */
	public @Expose @SerializedName("tournaments") List<Tournament> tournaments = new ArrayList<Tournament>();
	public @Expose @SerializedName("subscriptionType") String subscriptionType;
	public @Expose @SerializedName("accolades") List<Accolades> accolades = new ArrayList<Accolades>();
	public @Expose @SerializedName("previousTournaments") List<String> previousTournaments = new ArrayList<String>();
	public @Expose @SerializedName("iMFollowing") boolean iMFollowing;
	public @Expose @SerializedName("teams") List<String> teams = new ArrayList<String>();
	public @Expose @SerializedName("twitchLink") String twitchLink;
	public @Expose @SerializedName("twitchUser") String twitchUser;
	public @Expose @SerializedName("twitterLink") String twitterLink;
	public @Expose @SerializedName("twitterUser") String twitterUser;
	public @Expose @SerializedName("followers") int followers;
	public @Expose @SerializedName("followees") int followees;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

}
