/*
 * Pairs one or two tournament players for a first-round slot; a bye match holds only the first
 * opponent and leaves the second null.
 */
package com.te.android.tournament.utils;

import com.te.android.player.beans.PlayerInTournament;

public class Match {

	private PlayerInTournament opponent1;
	private PlayerInTournament opponent2;
	private boolean bye;
	
	public Match(PlayerInTournament opponent1, boolean bye){
		this.opponent1 = opponent1;
		this.bye = bye;
	}
	
	/**
	 * The bye flag stays false here; PlayerUtils marks byes from a null second opponent, not from
	 * this flag.
	 */
	public Match(PlayerInTournament opponent1, PlayerInTournament opponent2){
		this.opponent1 = opponent1;
		this.opponent2 = opponent2;
	}
	
	public PlayerInTournament getOpponent1() {
		return opponent1;
	}
	public void setOpponent1(PlayerInTournament opponent1) {
		this.opponent1 = opponent1;
	}
	public PlayerInTournament getOpponent2() {
		return opponent2;
	}
	public void setOpponent2(PlayerInTournament opponent2) {
		this.opponent2 = opponent2;
	}

	public boolean isBye() {
		return bye;
	}

	public void setBye(boolean bye) {
		this.bye = bye;
	}
	
}
