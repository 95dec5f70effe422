/*
 * Holds one user's profile fields, which Gson maps from JSON through the @SerializedName keys,
 * plus two helpers that build image URLs by putting AppConfig.IMAGE_DOWNLOAD_URL in front of a
 * stored key. Identity is the numeric userID alone: equals and hashCode both read only that field,
 * so two Person objects with different names but the same userID count as one in sets and maps.
 */
package com.te.android.player.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.te.android.base.network.utils.AppConfig;

/*
 * Exposed fields for Person/Player 
 */
public class Person {
	public @Expose @SerializedName("userID") long userID;
	public @Expose @SerializedName("name") String name;
	public @Expose @SerializedName("username") String username;
	public @Expose @SerializedName("phoneNumber") String phoneNumber;
	public @Expose @SerializedName("sex") String sex;
	public @Expose @SerializedName("age") int age;
	public @Expose @SerializedName("city") String city;
	public @Expose @SerializedName("state") String state;
	public @Expose @SerializedName("country") String country;
	public @Expose @SerializedName("location") String location;
	public @Expose @SerializedName("latLong") String latLong;
	public @Expose @SerializedName("imageKey") String imageKey;
	public @Expose @SerializedName("imageUrl") String imageUrl;
	public @Expose @SerializedName("teamIcon") String teamIcon;
	public @Expose @SerializedName("teamIconPC") String teamIconPC;
	public @Expose @SerializedName("mailSetting") boolean mailSetting;
	public @Expose @SerializedName("messagingSetting") boolean messagingSetting;
	public @Expose @SerializedName("loginType") String loginType;
	public @Expose @SerializedName("stripeConnected") boolean stripeConnected;

	public String getImagePath() {
		// This is plain string concatenation, so a null imageKey yields the prefix followed by the
		// text null.
		return AppConfig.IMAGE_DOWNLOAD_URL + imageKey;
	}

	public String getTeamImagePath() {
		return AppConfig.IMAGE_DOWNLOAD_URL + teamIcon;
	}

	/*
	 * Default constructor
	 */
	public Person() {
		super();
	}

	/*
	 * @param userID - unique userid from the server
	 */
	public Person(long userID) {
		super();
		this.userID = userID;
	}

	/*
	 * Overriding equals method to check the equality by userid
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		Person person = (Person) o;

		if (userID != person.userID)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit userID into an int by XORing its high and low halves, which keeps it
		// consistent with equals; for example userID 4294967297 (high half 1, low half 1) hashes
		// to 0.
		return (int) (userID ^ (userID >>> 32));
	}
}
