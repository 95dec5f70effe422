package com.te.android.player.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * exposed fields for Accolades in player profile
 * @see {@link PlayerProfile}
 */
public class Accolades {
	/**
	 * Position is kept as the raw text the server sends and is never parsed.
	 */
	public @Expose @SerializedName("position") String position;
	public @Expose @SerializedName("tournament") Tournament tournament;
}
