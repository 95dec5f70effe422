/*
 * Pairs the two bracket spots of one match. The no-argument constructor leaves both spots null for
 * Gson or the setters to fill.
 */
package com.te.android.tournament.beans;

import com.google.gson.annotations.Expose;

public class MatchResult {

	@Expose
	private BracketSpot spot1;

	@Expose
	private BracketSpot spot2;

	public MatchResult(BracketSpot spot1, BracketSpot spot2) {
		super();
		this.spot1 = spot1;
		this.spot2 = spot2;
	}

	public MatchResult() {
		super();
	}

	@Override
	public String toString() {
		// BracketSpot does not override toString here, so each spot prints as its class name and
		// hash.
		return "MatchResult [spot1=" + spot1 + ", spot2=" + spot2 + "]";
	}

	public void setSpot1(BracketSpot spot1) {
		this.spot1 = spot1;
	}

	public void setSpot2(BracketSpot spot2) {
		this.spot2 = spot2;
	}

	public BracketSpot getSpot2() {
		return spot2;
	}

	public BracketSpot getSpot1() {
		return spot1;
	}

}
