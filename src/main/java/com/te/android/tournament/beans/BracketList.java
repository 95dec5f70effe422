/*
 * Wraps a tournament's brackets with an ended flag, a last-update string and, optionally, its
 * players.
 */
package com.te.android.tournament.beans;

import com.google.gson.annotations.Expose;
import com.te.android.player.beans.PlayerInTournament;

import java.util.List;

public class BracketList {

	@Expose
	public List<Bracket> list;

	@Expose
	public boolean tournamentEndFlag = false;
	
	@Expose
	public String lastUpdatedAt;
	
	@Expose
	public List<PlayerInTournament> players;

	public BracketList(List<Bracket> list, boolean tournamentEndFlag, String lastUpdatedAt) {
		this.list = list;
		this.tournamentEndFlag = tournamentEndFlag;
		this.lastUpdatedAt = lastUpdatedAt;
	}

	/**
	 * Only this constructor sets players; the three-argument one leaves it null, so readers must
	 * allow for that.
	 */
	public BracketList(List<Bracket> list, boolean tournamentEndFlag, String lastUpdatedAt, List<PlayerInTournament> players) {
		this.list = list;
		this.tournamentEndFlag = tournamentEndFlag;
		this.lastUpdatedAt = lastUpdatedAt;
		this.players=players;
	}
}
