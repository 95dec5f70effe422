/*
 * Wraps a list of PlayerProfile objects, which Gson reads from the JSON key list.
 */
package com.te.android.player.beans;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class PlayerProfileList {
	public @Expose List<PlayerProfile> list = new ArrayList<PlayerProfile>();
}
