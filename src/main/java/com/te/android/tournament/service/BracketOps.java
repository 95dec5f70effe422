package com.te.android.tournament.service;

import com.te.android.base.exceptions.TEException;
import com.te.android.tournament.beans.BooleanResponse;
import com.te.android.tournament.beans.Bracket;
import com.te.android.tournament.beans.BracketSpot;
import com.te.android.tournament.beans.MatchResult;
import com.te.android.tournament.beans.TournamentPojo;

import java.util.List;

/**
 * Bracket operations: building brackets, recording a match result with advancement, and placing
 * spots into brackets.
 */
public interface BracketOps {
	/**
	 * Interface fields are implicitly public static final, so every implementation shares this
	 * size of 4.
	 */
	static final int DEFAULT_BRACKET_SIZE = 4;

	/**
	 * Create brackets based on the tournament type and number of players
	 */
	List<Bracket> createBrackets(TournamentPojo tournament) throws TEException;
	
	/**
	 * Update match result and place players in advance bracketspots
	 */
	List<BracketSpot> updateMatchResultAndAdvancePlayers(
			TournamentPojo tournament, MatchResult result,
			BracketSpot firstPlayer, BracketSpot secondPlayer, List<Bracket> brackets, BooleanResponse closeAllSpot) throws TEException;
	
	/**
	 * Place BracketSpots in their respective brackets
	 */
	List<BracketSpot> placeBracketSpotsInBrackets(List<Bracket> brackets, TournamentPojo tournament);
}
