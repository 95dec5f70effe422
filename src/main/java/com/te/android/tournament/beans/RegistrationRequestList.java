/*
 * Wraps the listed registration requests as players, starting with an empty list rather than null.
 */
package com.te.android.tournament.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.te.android.player.beans.PlayerInTournament;

import java.util.ArrayList;
import java.util.List;

public class RegistrationRequestList {

	@Expose
	@SerializedName("list")
	public List<PlayerInTournament> list = new ArrayList<PlayerInTournament>();
}
