/*
 * Builds single-elimination brackets, fills their spot trees with seeded players and records match
 * results. createBrackets delegates to BracketUtils, and placeBracketSpotsInBrackets attaches a
 * tree of spots with byes to each bracket, seeding players only into NORMAL winners brackets.
 * updateMatchResultAndAdvancePlayers picks a winner and copies that player into the next spot of
 * the bracket, or into a spot of the next pool round. In a winners bracket it may also fill the
 * losers-bracket tie-breaker spots. When both spots were already submitted, the earlier placement
 * is undone first, and every changed spot is returned to the caller.
 */
package com.te.android.tournament.serviceimpl;

import com.te.android.base.exceptions.TEException;
import com.te.android.player.beans.PlayerInTournament;
import com.te.android.tournament.beans.BooleanResponse;
import com.te.android.tournament.beans.Bracket;
import com.te.android.tournament.beans.BracketSpot;
import com.te.android.tournament.beans.MatchResult;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.dao.BracketDao;
import com.te.android.tournament.service.BracketOps;
import com.te.android.tournament.utils.BracketUtils;
import com.te.android.tournament.utils.Bucket;
import com.te.android.tournament.utils.MathUtils;
import com.te.android.tournament.utils.ObjectUtils;
import com.te.android.tournament.utils.PlayerUtils;
import com.te.android.tournament.utils.PoolRoundEnum;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SingleEeliminationBracketOpsImpl implements BracketOps {

	/**
	 * Passed to BracketUtils.createBrackets; nothing in this class changes it, so it stays 1.
	 */
	private int poolnumber = 1;

	@Override
	public List<Bracket> createBrackets(final TournamentPojo tournamentWrapper) throws TEException {
		Collection<Bracket> brackets = BracketUtils.createBrackets(tournamentWrapper, poolnumber);
		return new ArrayList<Bracket>(brackets);
	}

	@Override
	public List<BracketSpot> placeBracketSpotsInBrackets(final List<Bracket> brackets, final TournamentPojo tournamentWrapper) {
		Logger.d("placeBracketSpotsInBrackets started", "");
		// Insertion order is kept and duplicates drop out, so spots of seeded brackets, which are
		// added twice, appear once.
		Set<BracketSpot> modifiedSpots = new LinkedHashSet<BracketSpot>();
		// One ordered list is built for all brackets, and the same list is handed to every NORMAL
		// winners bracket.
		ArrayList<Bucket> orderedPlayerList = PlayerUtils.getOrderedPlayersList(brackets, tournamentWrapper, tournamentWrapper.getPlayerIds());
		for (Bracket bracket : brackets) {
			// Each bracket gets a new spot tree sized by the tournament's maxBracketSize, byes
			// included.
			List<BracketSpot> spots = ObjectUtils.createTreeStructureWithBye(bracket, tournamentWrapper.maxBracketSize);
			// Other brackets keep unfilled spots here; results advancing winners fill them later.
			if (bracket.poolRoundEnum.equals(PoolRoundEnum.NORMAL.name())) {
				if (bracket.winnersBracket) {
					PlayerUtils.placePlayersInSpots(spots, orderedPlayerList, bracket.bracketSize);
					modifiedSpots.addAll(spots);
				}
			}
			bracket.bracketSpots = spots;
			modifiedSpots.addAll(spots);
		}
		return new ArrayList<BracketSpot>(modifiedSpots);
	}

	@Override
	public List<BracketSpot> updateMatchResultAndAdvancePlayers(final TournamentPojo tournamentWrapper, final MatchResult matchResult,
			final BracketSpot bracketSpot1, final BracketSpot bracketSpot2, final List<Bracket> brackets, final BooleanResponse response) throws TEException {
		BracketDao dao = BracketDao.getInstance();
		// Both spots already submitted means the match is being re-entered, so the old result's
		// placement is reversed before the new one is applied.
		if (bracketSpot1.submitted && bracketSpot2.submitted) {
			undomatchUpdate(tournamentWrapper, matchResult, bracketSpot1, bracketSpot2);
		}
		BracketSpot winner = null;
		List<BracketSpot> updated = new ArrayList<BracketSpot>();
		if (matchResult.getSpot1().winner) {
			winner = bracketSpot1;

		} else if (matchResult.getSpot2().winner) {
			winner = bracketSpot2;
		} else {
			// no winner in the result: decide by the players' presence and seeds
			PlayerInTournament playerInTournament1 = PlayerUtils.getPlayerById(bracketSpot1.userID, tournamentWrapper.players);
			PlayerInTournament playerInTournament2 = PlayerUtils.getPlayerById(bracketSpot2.userID, tournamentWrapper.players);
			// Spot2 wins only when spot1 has no matching player and spot2 does; spot1 wins when it
			// has a player and spot2 does not, or when neither has one.
			if (playerInTournament1 == null && playerInTournament2 != null) {
				winner = bracketSpot2;
			} else if ((playerInTournament1 != null && playerInTournament2 == null) || (playerInTournament1 == null && playerInTournament2 == null)) {
				winner = bracketSpot1;
			} else {
				// With both players found, the larger seed value wins and equal seeds go to spot2:
				// seeds 5 vs 3 give spot1, 3 vs 5 or 4 vs 4 give spot2.
				if (playerInTournament1.seed > playerInTournament2.seed) {
					winner = bracketSpot1;
				} else {
					winner = bracketSpot2;
				}
			}
		}
		// The bracket comes from the DAO by the first spot's ID, not from the passed brackets
		// list.
		Bracket bracket = dao.findBracketOfBracketSpot(bracketSpot1.bracketSpotID);
		// A null next spot leaves only the two played spots to update.
		BracketSpot nextSE = BracketUtils.getNextSE(bracket, winner);
		if (nextSE != null) {
			// A next spot with no match number is treated as an end point: the winner either moves
			// into the next pool round or is flagged there as submitted winner.
			if (Utils.isBlank(nextSE.matchNumber)) {
				BracketSpot spotInNextPoolRound = BracketUtils.getSpotInNextPoolRound(brackets, winner);
				if (spotInNextPoolRound == null) {
					// A bye cannot be recorded as the finishing winner, so the call fails instead
					// of writing it.
					if (!winner.bye) {
						nextSE.submitted = true;
						nextSE.winner = true;
						// A losers bracket yields true without touching tie-breakers; in a winners
						// bracket tieBreakerUpdated runs, may add tie-breaker spots to updated,
						// and the response is true only if it did not.
						response.setResponse(!bracket.winnersBracket || !tieBreakerUpdated(tournamentWrapper, updated));
						if (response.isResponse()) {
							bracketSpot1.winner = matchResult.getSpot1().winner;
							bracketSpot2.winner = matchResult.getSpot2().winner;
							bracketSpot1.submitted = true;
							bracketSpot2.submitted = true;
							bracketSpot1.score = matchResult.getSpot1().score;
							bracketSpot2.score = matchResult.getSpot2().score;
							nextSE.submitted = true;
							nextSE.winner = true;
							nextSE.userID = winner.userID;
							nextSE.username = winner.username;
							nextSE.name = winner.name;
							nextSE.seed = winner.seed;
						}
					} else {
						throw new TEException("Winner cannot be a bye");
					}
				} else {
					// The winner's bye flag is carried too, so a bye keeps advancing as a bye.
					spotInNextPoolRound.userID = winner.userID;
					spotInNextPoolRound.username = winner.username;
					spotInNextPoolRound.name = winner.name;
					spotInNextPoolRound.seed = winner.seed;
					spotInNextPoolRound.bye = winner.bye;
					updated.add(spotInNextPoolRound);
				}
				nextSE.submitted = true;
				nextSE.winner = true;
			}
			// Every non-null next spot takes the winner's identity and joins the returned list.
			nextSE.userID = winner.userID;
			nextSE.username = winner.username;
			nextSE.name = winner.name;
			nextSE.seed = winner.seed;
			nextSE.bye = winner.bye;
			updated.add(nextSE);
		}
		// These writes run on every path, so the played spots end with the result's flags and
		// scores and sit last in the returned list.
		bracketSpot1.winner = matchResult.getSpot1().winner;
		bracketSpot2.winner = matchResult.getSpot2().winner;
		bracketSpot1.submitted = true;
		bracketSpot2.submitted = true;
		bracketSpot1.score = matchResult.getSpot1().score;
		bracketSpot2.score = matchResult.getSpot2().score;
		updated.add(bracketSpot1);
		updated.add(bracketSpot2);
		return updated;
	}

	/**
	 * Fills the two tie-breaker spots of the losers bracket with the losers of
	 * round (rounds - 2) of the winners bracket, if they are still open.
	 */
	private boolean tieBreakerUpdated(final TournamentPojo tournamentWrapper, final Collection<BracketSpot> spots) {
		List<Bracket> brackets = tournamentWrapper.brackets;

		// Only exactly two brackets are handled; any other count means no tie-breaker work.
		if (Utils.isEmpty(brackets) || brackets.size() != 2) {
			return false;
		}
		Bracket winnerBracket = brackets.get(0);
		Bracket losersBracket = brackets.get(1);
		// The pair's order is not assumed; they are swapped when the first is not the winners
		// bracket.
		if (!winnerBracket.winnersBracket) {
			losersBracket = brackets.get(0);
			winnerBracket = brackets.get(1);
		}
		BracketSpot firstSpotInTieBreaker = null;
		BracketSpot secondSpotInTieBreaker = null;
		for (BracketSpot spot : losersBracket.bracketSpots) {
			// Any submitted round-2 spot in the losers bracket stops the fill with false.
			if (spot.round == 2 && spot.submitted) {
				return false;
			}
			// Tie-breaker spots are found by sortOrder 1 and 2; if several share a value the last
			// one seen is used.
			if (spot.sortOrder == 1) {
				firstSpotInTieBreaker = spot;
			} else if (spot.sortOrder == 2) {
				secondSpotInTieBreaker = spot;
			}
		}
		if (firstSpotInTieBreaker != null && secondSpotInTieBreaker != null) {
			if (!firstSpotInTieBreaker.submitted && !secondSpotInTieBreaker.submitted) {
				// Reads the round two below the count MathUtils gives: a count of 4 reads round 2.
				int rounds = MathUtils.getNumberOfRounds(winnerBracket.bracketSpots.size());
				List<BracketSpot> spotsOfTieBreakerRound = PlayerUtils.getSpotsByRound(winnerBracket.bracketSpots, rounds - 2);
				// Spots 0/1 and 2/3 are the two matches of that round; whichever of a pair lacks
				// the winner flag is the loser copied across, so that round needs at least four
				// spots.
				BracketSpot tiespot1 = spotsOfTieBreakerRound.get(0).winner ? spotsOfTieBreakerRound.get(1) : spotsOfTieBreakerRound.get(0);
				BracketSpot tiespot2 = spotsOfTieBreakerRound.get(2).winner ? spotsOfTieBreakerRound.get(3) : spotsOfTieBreakerRound.get(2);
				firstSpotInTieBreaker.userID = tiespot1.userID;
				firstSpotInTieBreaker.username = tiespot1.username;
				firstSpotInTieBreaker.name = tiespot1.name;
				firstSpotInTieBreaker.seed = tiespot1.seed;
				secondSpotInTieBreaker.userID = tiespot2.userID;
				secondSpotInTieBreaker.username = tiespot2.username;
				secondSpotInTieBreaker.name = tiespot2.name;
				secondSpotInTieBreaker.seed = tiespot2.seed;
				firstSpotInTieBreaker.bye = tiespot1.bye;
				secondSpotInTieBreaker.bye = tiespot2.bye;
				spots.add(firstSpotInTieBreaker);
				spots.add(secondSpotInTieBreaker);
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * BracketUtils reverses the earlier placement and the winner flags are cleared; submitted
	 * flags and scores stay for the caller to overwrite.
	 */
	private void undomatchUpdate(final TournamentPojo tournamentWrapper, final MatchResult matchResult, final BracketSpot bracketSpot1, final BracketSpot bracketSpot2) {
		if (bracketSpot1.submitted && bracketSpot2.submitted) {
			BracketUtils.undoPlaceUpdate(tournamentWrapper, matchResult, bracketSpot1, bracketSpot2);
			bracketSpot1.winner = false;
			bracketSpot2.winner = false;
		}
	}
}
