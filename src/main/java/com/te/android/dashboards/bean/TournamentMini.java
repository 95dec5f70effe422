package com.te.android.dashboards.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.te.android.player.beans.Tournament;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class TournamentMini.
 */
public class TournamentMini {
	
	/** The list. */
	@SerializedName("list")
	@Expose
	public List<Tournament> list = new ArrayList<Tournament>();
}
