/*
 * Static helpers that turn a bracket's flat list of spots into match objects for one round, decide
 * whether the current user may submit a score or drag players, and check whether a tournament is
 * finished. getMatch and getMatchL pick a phone or tablet path through Utils.isTablet. The tablet
 * paths pack 2, 4 or 8 consecutive spots into one object and chain later-round spots through
 * getNext or getNextSE, whose result is a 1-based position. The round-based rights overloads first
 * map a round number to a pair of spots, then apply the same admin and player checks. The slicing
 * loops stop at the first spot of a later round, so they expect spots ordered by ascending round.
 */
package com.te.android.tournament.utils;

import android.view.View;

import com.te.android.player.beans.Person;
import com.te.android.player.beans.PlayerInTournament;
import com.te.android.tournament.beans.Bracket;
import com.te.android.tournament.beans.BracketSpot;
import com.te.android.tournament.beans.MatchSpots;
import com.te.android.tournament.beans.TabLoserMatchSpots;
import com.te.android.tournament.beans.TabMatchSpots;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BracketsUtils {

	/**
	 * Moves the view horizontally by minus position times its width and fades it by distance from
	 * zero. Position 0 gives full opacity, exactly -1 or 1 hides it with GONE, and anything else
	 * gets alpha 1 - |position|, so position 0.25 gives alpha 0.75.
	 */
	public static void setTrasparanceEffect(View view, float position) {
		
		// For position 0.5 and a width of 400 px this moves the view 200 px to the left.
		float transformation = -position * view.getWidth();
		view.setTranslationX(transformation);
		
		if (position == 0) {
			view.setAlpha(1);
			view.setVisibility(View.VISIBLE);
		} else if (position == -1 || position == 1) {
			view.setAlpha(0);
			view.setVisibility(View.GONE);
		} else {
			float alph = 1 - Math.abs(position);
			view.setAlpha(alph);
			view.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Returns the 1-based position of the spot that this spot's winner moves into, which is why
	 * callers subtract 1 before indexing bracketSpots. The loser-bracket formula is used whenever
	 * the bracket's winnersBracket flag is false.
	 */
	public static int getNext(Bracket bracketInfo, BracketSpot spot) {

		int btn = spot.sortOrder;
		// The total spot count of the bracket, not the count of the spot's round, is passed to the
		// MathUtils formula.
		int rst = bracketInfo.bracketSpots.size();
		int nxt = 0;
		boolean loser = bracketInfo.winnersBracket ? false : true;
		if (loser) {
			nxt = MathUtils.getLNext(btn, rst);
		} else {
			nxt = MathUtils.getNext(btn, rst);
		}
		return nxt;
	}

	/**
	 * Like getNext but always uses the winners-bracket formula, whatever the bracket's
	 * winnersBracket flag says.
	 */
	public static int getNextSE(Bracket bracketInfo, BracketSpot spot) {

		int btn = spot.sortOrder;
		int rst = bracketInfo.bracketSpots.size();

		return MathUtils.getNext(btn, rst);
	}

	/**
	 * Builds the match list for one round of bracket bracketIdx; phones get one MatchSpots per
	 * pair of spots, tablets go to getMatchTab.
	 */
	public static ArrayList getMatch(TournamentPojo tpojo, int bracketIdx, int round, int maxRound) {

		if (Utils.isTablet()) {
			return getMatchTab(tpojo, bracketIdx, round, maxRound);

		} else {

			ArrayList matches = new ArrayList();

			Bracket bracketInfo = tpojo.brackets.get(bracketIdx);
			List<BracketSpot> bracketSpots = bracketInfo.bracketSpots;

			// At the final round the list holds a single entry whose first spot is the last spot
			// in the list, taken as the champion.
			if (round == maxRound) {

				MatchSpots scenario = new MatchSpots();
				scenario.bracketid = bracketInfo.bracketID;
				BracketSpot champion = bracketSpots.get(bracketSpots.size() - 1);
				scenario.bracketSpot1 = champion;
				// The displayed score is the stored score if it is not blank, "0" if the spot is
				// submitted without a score, and empty otherwise.
				scenario.bracketSpot1.cumulativeScore = Utils.isNotBlank(scenario.bracketSpot1.score) ? scenario.bracketSpot1.score
						: ((scenario.bracketSpot1.submitted) ? "0" : "");
				matches.add(scenario);
				return matches;
			}

			// Only even indices are examined; a pair starts where the spot sits at an even index
			// with an odd sortOrder and is completed by the spot right after it.
			for (int i = 0; i < bracketSpots.size(); i += 2) {

				BracketSpot spot = bracketSpots.get(i);

				if ((spot.round == round) && (spot.sortOrder % 2 != 0)) {

					BracketSpot spot1 = bracketSpots.get(i + 1);
					MatchSpots scenario = new MatchSpots(spot, spot1);
					scenario.bracketid = bracketInfo.bracketID;
					// The winner's destination spot, found from its 1-based position; for example
					// a result of 9 reads index 8.
					scenario.next = bracketSpots.get(getNextSE(bracketInfo, spot) - 1);
					matches.add(scenario);

				} else if (spot.round > round) {

					// Rounds are expected in ascending order, so the first later-round spot ends
					// the scan.
					break;
				}
			}

			return matches;

		}
	}

	/**
	 * Tablet variant of getMatch: it first counts the spots in the requested round, then picks how
	 * many consecutive spots go into each TabMatchSpots.
	 */
	public static ArrayList getMatchTab(TournamentPojo tpojo, int bracketIdx, int round, int maxRound) {

		ArrayList matches = new ArrayList();

		Bracket bracketInfo = tpojo.brackets.get(bracketIdx);
		List<BracketSpot> bracketSpots = bracketInfo.bracketSpots;
		if (round == maxRound) {

			TabMatchSpots scenario = new TabMatchSpots();
			scenario.bracketid = bracketInfo.bracketID;
			BracketSpot champion = bracketSpots.get(bracketSpots.size() - 1);
			scenario.bracketSpot1 = champion;
			scenario.bracketSpot1.cumulativeScore = Utils.isNotBlank(scenario.bracketSpot1.score) ? scenario.bracketSpot1.score
					: ((scenario.bracketSpot1.submitted) ? "0" : "");
			matches.add(scenario);
			return matches;
		}

		// Counts the spots whose round equals the requested round; the count selects groups of 2
		// (under 4), 4 (4 to 7) or 8 (8 or more).
		int mounts = 0;
		for (int i = 0; i < bracketSpots.size(); i++) {

			BracketSpot spot = bracketSpots.get(i);

			if (spot.round == round) {
				mounts += 1;
			} else if (spot.round > round) {

				break;
			}
		}

		if (mounts < 4) {

			for (int i = 0; i < bracketSpots.size(); i += 2) {

				BracketSpot spot = bracketSpots.get(i);
				if ((spot.round == round) && (spot.sortOrder % 2 != 0)) {

					BracketSpot spot1 = bracketSpots.get(i + 1);
					TabMatchSpots scenario = new TabMatchSpots(
							spot, spot1);
					scenario.bracketid = bracketInfo.bracketID;
					scenario.next = bracketSpots.get(getNextSE(bracketInfo, spot) - 1);
					scenario.calculateCumulativeScores();
					matches.add(scenario);

				} else if (spot.round > round) {

					break;
				}
			}

		} else if (mounts < 8) {

			// Four spots per object: two first-round pairs, the destination spot of each pair
			// (next, next1) and the spot two rounds ahead (nextNext1). Only indices that are
			// multiples of four are examined.
			for (int i = 0; i < bracketSpots.size(); i += 4) {

				BracketSpot spot = bracketSpots.get(i);

				if ((spot.round == round) && (spot.sortOrder % 2 != 0)) {
					BracketSpot spot1 = bracketSpots.get(i + 1);
					TabMatchSpots scenario = new TabMatchSpots(
							spot, spot1);
					scenario.bracketid = bracketInfo.bracketID;
					scenario.next = bracketSpots.get(getNextSE(bracketInfo, spot) - 1);
					scenario.bracketSpot3 = bracketSpots.get(i + 2);
					scenario.bracketSpot4 = bracketSpots.get(i + 3);
					scenario.next1 = bracketSpots.get(getNextSE(bracketInfo, scenario.bracketSpot3) - 1);
					// nextNext1 is the destination of the spot that next lies in, so it sits two
					// rounds beyond the requested one.
					scenario.nextNext1 = bracketSpots.get(getNextSE(bracketInfo, scenario.next) - 1);
					scenario.calculateCumulativeScores();
					scenario.getCumilativeScore();
					matches.add(scenario);
				} else if (spot.round > round) {
					break;
				}
			}

		} else if (mounts >= 8) {
			// Eight spots per object, for example a round with 8 spots gives exactly one object:
			// four pairs, their destinations next, next1, next2 and next3, the two spots after
			// those, and last, three rounds ahead.
			for (int i = 0; i < bracketSpots.size(); i += 8) {

				BracketSpot spot = bracketSpots.get(i);

				if ((spot.round == round) && (spot.sortOrder % 2 != 0)) {
					BracketSpot spot1 = bracketSpots.get(i + 1);
					TabMatchSpots scenario = new TabMatchSpots(
							spot, spot1);
					scenario.bracketid = bracketInfo.bracketID;
					scenario.next = bracketSpots.get(getNextSE(bracketInfo, spot) - 1);
					scenario.bracketSpot3 = bracketSpots.get(i + 2);
					scenario.bracketSpot4 = bracketSpots.get(i + 3);
					scenario.next1 = bracketSpots.get(getNextSE(bracketInfo, scenario.bracketSpot3) - 1);
					scenario.nextNext1 = bracketSpots.get(getNextSE(bracketInfo, scenario.next) - 1);
					scenario.bracketSpot5 = bracketSpots.get(i + 4);
					scenario.bracketSpot6 = bracketSpots.get(i + 5);
					scenario.bracketSpot7 = bracketSpots.get(i + 6);
					scenario.bracketSpot8 = bracketSpots.get(i + 7);
					scenario.next2 = bracketSpots.get(getNextSE(bracketInfo, scenario.bracketSpot5) - 1);
					scenario.next3 = bracketSpots.get(getNextSE(bracketInfo, scenario.bracketSpot7) - 1);
					scenario.nextNext2 = bracketSpots.get(getNextSE(bracketInfo, scenario.next2) - 1);
					// last follows nextNext1 one more step, so it sits three rounds after the
					// requested round.
					scenario.last = bracketSpots.get(getNextSE(bracketInfo, scenario.nextNext1) - 1);
					scenario.calculateCumulativeScores();
					scenario.getCumilativeScoreAll();
					matches.add(scenario);

				} else if (spot.round > round) {
					break;
				}
			}
		}
		return matches;
	}

	/**
	 * Loser-bracket counterpart of getMatch; it uses getNext, so the formula follows the bracket's
	 * winnersBracket flag, and tablets go to getMatchLTab.
	 */
	public static ArrayList getMatchL(TournamentPojo tpojo, int bracketIdx, int round, int maxRound) {

		if (Utils.isTablet()) {
			return getMatchLTab(tpojo, bracketIdx, round, maxRound);
		} else {

			ArrayList matches = new ArrayList();

			Bracket bracketInfo = tpojo.brackets.get(bracketIdx);
			List<BracketSpot> bracketSpots = bracketInfo.bracketSpots;

			if (round == maxRound) {

				MatchSpots scenario = new MatchSpots();
				scenario.bracketid = bracketInfo.bracketID;
				BracketSpot champion = bracketSpots.get(bracketSpots.size() - 1);
				scenario.bracketSpot1 = champion;
				scenario.bracketSpot1.cumulativeScore = Utils.isNotBlank(scenario.bracketSpot1.score) ? scenario.bracketSpot1.score
						: ((scenario.bracketSpot1.submitted) ? "0" : "");
				matches.add(scenario);
				return matches;

			}

			for (int i = 0; i < bracketSpots.size(); i += 2) {

				BracketSpot spot = bracketSpots.get(i);

				if ((spot.round == round) && (spot.sortOrder % 2 != 0)) {

					BracketSpot spot1 = bracketSpots.get(i + 1);
					MatchSpots scenario = new MatchSpots(spot, spot1);
					scenario.bracketid = bracketInfo.bracketID;

					int nextTmp = getNext(bracketInfo, spot);
					scenario.next = bracketSpots.get(nextTmp - 1);

					// The condition holds for odd rounds (round 1 gives (1 + 1) % 2 == 0), and
					// then the spot just after the destination is also attached as next1.
					if (((round + 1) % 2) == 0) {
						// nextTmp is 1-based, so get(nextTmp) reads the spot one past the
						// destination; the size check avoids reading past the end of the list.
						if (bracketSpots.size() > nextTmp) {
							scenario.next1 = bracketSpots.get(nextTmp);
						}
					}

					matches.add(scenario);

				} else if (spot.round > round) {

					break;
				}
			}

			return matches;

		}

	}

	/**
	 * Tablet loser-bracket slicing: it counts spots in the requested round and in the round after
	 * it, and uses both counts to choose how spots are grouped into each TabLoserMatchSpots.
	 */
	public static ArrayList getMatchLTab(TournamentPojo tpojo, int bracketIdx, int round, int maxRound) {

		ArrayList matches = new ArrayList();

		Bracket bracketInfo = tpojo.brackets.get(bracketIdx);
		List<BracketSpot> bracketSpots = bracketInfo.bracketSpots;

		if (round == maxRound) {

			TabLoserMatchSpots scenario = new TabLoserMatchSpots();
			scenario.bracketid = bracketInfo.bracketID;
			BracketSpot champion = bracketSpots.get(bracketSpots.size() - 1);
			scenario.bracketSpot1 = champion;
			scenario.bracketSpot1.cumulativeScore = Utils.isNotBlank(scenario.bracketSpot1.score) ? scenario.bracketSpot1.score
					: ((scenario.bracketSpot1.submitted) ? "0" : "");
			matches.add(scenario);
			return matches;
		}

		// mounts counts spots of the requested round, winers counts spots of the following round;
		// the scan stops once a spot is two or more rounds later.
		int mounts = 0, winers = 0;
		for (int i = 0; i < bracketSpots.size(); i++) {

			BracketSpot spot = bracketSpots.get(i);

			if (spot.round == round) {
				mounts += 1;
			} else if (spot.round == round + 1) {
				winers += 1;
			} else if (spot.round > round + 1) {

				break;
			}
		}

		// Under four spots, each object holds one pair; for odd rounds with a spot after the
		// destination, signal is set and next1 and nextNext1 are filled as well.
		if (mounts < 4) {

			for (int i = 0; i < bracketSpots.size(); i += 2) {

				BracketSpot spot = bracketSpots.get(i);

				if ((spot.round == round) && (spot.sortOrder % 2 != 0)) {

					BracketSpot spot1 = bracketSpots.get(i + 1);
					TabLoserMatchSpots scenario = new TabLoserMatchSpots(
							spot, spot1);
					scenario.bracketid = bracketInfo.bracketID;

					int nextTmp = getNext(bracketInfo, spot);
					scenario.next = bracketSpots.get(nextTmp - 1);

					if (((round + 1) % 2) == 0) {
						if (bracketSpots.size() > nextTmp) {
							scenario.signal = true;
							scenario.next1 = bracketSpots.get(nextTmp);
							scenario.nextNext1 = bracketSpots.get(getNext(bracketInfo, scenario.next) - 1);
							// Same score rule as the final round: stored score, else "0" when
							// submitted, else empty.
							scenario.nextNext1.cumulativeScore = Utils.isNotBlank(scenario.nextNext1.score) ? scenario.nextNext1.score
									: ((scenario.nextNext1.submitted) ? "0" : "");
						}
					}
					scenario.calculateCumulativeScores();
					matches.add(scenario);

				} else if (spot.round > round) {
					break;
				}
			}

		} else if (mounts >= 4) {

			// When the next round has as many spots as this one, each destination spot is paired
			// with the spot right after it (next with next1, next2 with next3, last with last1),
			// and signal is true.
			if (mounts == winers) {
				for (int i = 0; i < bracketSpots.size(); i += 4) {
					BracketSpot spot = bracketSpots.get(i);
					if ((spot.round == round) && (spot.sortOrder % 2 != 0)) {
						BracketSpot spot1 = bracketSpots.get(i + 1);
						TabLoserMatchSpots scenario = new TabLoserMatchSpots(
								spot, spot1);
						scenario.signal = true;
						scenario.bracketid = bracketInfo.bracketID;

						int nextTmp = getNext(bracketInfo, spot);
						scenario.next = bracketSpots.get(nextTmp - 1);
						// No size check here, unlike the smaller case, so the spot after each
						// destination must exist.
						scenario.next1 = bracketSpots.get(nextTmp);

						scenario.bracketSpot3 = bracketSpots.get(i + 2);
						scenario.bracketSpot4 = bracketSpots.get(i + 3);

						nextTmp = getNext(bracketInfo, scenario.bracketSpot3);
						scenario.next2 = bracketSpots.get(nextTmp - 1);
						scenario.next3 = bracketSpots.get(nextTmp);
						scenario.nextNext1 = bracketSpots.get(getNext(bracketInfo, scenario.next) - 1);
						scenario.nextNext2 = bracketSpots.get(getNext(bracketInfo, scenario.next2) - 1);
						nextTmp = getNext(bracketInfo, scenario.nextNext1);
						scenario.last = bracketSpots.get(nextTmp - 1);
						scenario.last1 = bracketSpots.get(nextTmp);
						scenario.calculateCumulativeScores();
						scenario.getCumilativeScore();
						matches.add(scenario);
					} else if (spot.round > round) {
						break;
					}
				}

			} else {
				// Otherwise the next round has a different spot count: the two destinations next
				// and next2 form the following pair, nextNext2 is the spot after nextNext1, signal
				// is false, and next1 and next3 are not set here.
				for (int i = 0; i < bracketSpots.size(); i += 4) {
					BracketSpot spot = bracketSpots.get(i);
					if ((spot.round == round) && (spot.sortOrder % 2 != 0)) {
						BracketSpot spot1 = bracketSpots.get(i + 1);
						TabLoserMatchSpots scenario = new TabLoserMatchSpots(
								spot, spot1);
						scenario.signal = false;
						scenario.bracketid = bracketInfo.bracketID;

						int nextTmp = getNext(bracketInfo, spot);
						scenario.next = bracketSpots.get(nextTmp - 1);

						scenario.bracketSpot3 = bracketSpots.get(i + 2);
						scenario.bracketSpot4 = bracketSpots.get(i + 3);

						nextTmp = getNext(bracketInfo, scenario.bracketSpot3);
						scenario.next2 = bracketSpots.get(nextTmp - 1);

						nextTmp = getNext(bracketInfo, scenario.next);
						scenario.nextNext1 = bracketSpots.get(nextTmp - 1);
						scenario.nextNext2 = bracketSpots.get(nextTmp);

						nextTmp = getNext(bracketInfo, scenario.nextNext1);
						scenario.last = bracketSpots.get(nextTmp - 1);
						scenario.calculateCumulativeScores();
						scenario.getCumilativeScoreFew();
						matches.add(scenario);
					} else if (spot.round > round) {
						break;
					}
				}
			}
		}
		return matches;
	}

	/**
	 * True when the numeric session id equals the tournament creator's id or any staff member's
	 * userID. Long.parseLong throws NumberFormatException for a session that is not a number,
	 * including null.
	 */
	public static boolean isAdmin(String session, TournamentPojo tpojoDoneFinal) {

		long userID = Long.parseLong(session);
		if (tpojoDoneFinal.creatorUserId == userID) {
			return true;
		} else {

			for (Person staff : tpojoDoneFinal.staff) {
				if (staff.userID == userID) {
					return true;
				}
			}
		}

		return false;

	}

	/**
	 * Even counts drop by one and odd counts stay as they are, so 4 gives 3 and 5 gives 5.
	 */
	public static int getRounds(int rounds) {

		int result = rounds;

		if (rounds % 2 == 0) {
			result = rounds - 1;
		}

		return result;
	}

	/**
	 * Checks run in a fixed order: a missing spot or a completed tournament denies; admin
	 * drag-and-drop rights then allow even an already submitted match; otherwise a submitted spot
	 * denies, and only a player in the match may submit when the tournament allows it.
	 */
	public static boolean hasMatchSubmissionRights(String session,
												   MatchSpots mathes, TournamentPojo tpojoDoneFinal,
												   boolean isAdmin, boolean wnnerBrack) {
		if (null == mathes.bracketSpot1 || null == mathes.bracketSpot2) {

			return false;
		}

		if (tpojoDoneFinal.completed) {
			return false;
		}

		if (hasDragAndDropRights(mathes, isAdmin, wnnerBrack, tpojoDoneFinal.completed))
			return true;

		if (mathes.bracketSpot1.submitted || mathes.bracketSpot2.submitted)
			return false;
		try {
			// A seed is a 1-based index into players; a seed of 0 or one beyond the list throws,
			// and the catch below turns that into false.
			PlayerInTournament player1 = tpojoDoneFinal.players
					.get(mathes.bracketSpot1.seed - 1);
			PlayerInTournament player2 = tpojoDoneFinal.players
					.get(mathes.bracketSpot2.seed - 1);
			// checks if tournament has user score submission
			if (!tpojoDoneFinal.allowUserScoreSubmission
					|| player1.bulk || player2.bulk) {
				return false;
			}

			// if one of the players is the current user
			if (String.valueOf(player1.key.userID).equals(session)) {

				return true;

			} else if (String.valueOf(player2.key.userID).equals(session)) {

				return true;

			} else {

				return false;

			}

		} catch (Exception exception) {
			return false;
		}

	}

	/**
	 * Picks one pair out of a loser-bracket tablet object by round: 2 is bracketSpot3/4, 3 is next
	 * with next1 or next2 depending on signal, 4 and 6 are next2/next3, 5 and 7 are
	 * nextNext1/nextNext2. Any other round leaves the spots as the no-argument MatchSpots
	 * constructor set them.
	 */
	public static boolean hasMatchSubmissionRights(String session, TabLoserMatchSpots matches, TournamentPojo tpojoDoneFinal,
												   boolean b, boolean isLowerBracket, boolean isDroped, int round) {

		MatchSpots mathes = new MatchSpots();

		if (round == 2) {
			mathes.bracketSpot1 = matches.bracketSpot3;
			mathes.bracketSpot2 = matches.bracketSpot4;
		} else if (round == 3 && matches.signal) {
			mathes.bracketSpot1 = matches.next;
			mathes.bracketSpot2 = matches.next1;
		} else if (round == 3 && !matches.signal) {
			mathes.bracketSpot1 = matches.next;
			mathes.bracketSpot2 = matches.next2;
		} else if (round == 4) {
			mathes.bracketSpot1 = matches.next2;
			mathes.bracketSpot2 = matches.next3;
		} else if (round == 5) {
			mathes.bracketSpot1 = matches.nextNext1;
			mathes.bracketSpot2 = matches.nextNext2;
		} else if (round == 6) {
			mathes.bracketSpot1 = matches.next2;
			mathes.bracketSpot2 = matches.next3;
		} else if (round == 7) {
			mathes.bracketSpot1 = matches.nextNext1;
			mathes.bracketSpot2 = matches.nextNext2;
		}

		// After the pair is chosen, the checks match the MatchSpots overload step for step.
		if (null == mathes.bracketSpot1 || null == mathes.bracketSpot2) {

			return false;
		}

		if (tpojoDoneFinal.completed) {
			return false;
		}

		if (hasDragAndDropRights(mathes, b, isLowerBracket, tpojoDoneFinal.completed))
			return true;

		if (mathes.bracketSpot1.submitted || mathes.bracketSpot2.submitted)
			return false;
		try {
			PlayerInTournament player1 = tpojoDoneFinal.players
					.get(mathes.bracketSpot1.seed - 1);
			PlayerInTournament player2 = tpojoDoneFinal.players
					.get(mathes.bracketSpot2.seed - 1);
			// checks if tournament has user score submission
			if (!tpojoDoneFinal.allowUserScoreSubmission
					|| player1.bulk || player2.bulk) {
				return false;
			}

			// if one of the players is the current user
			if (String.valueOf(player1.key.userID).equals(session)) {

				return true;

			} else if (String.valueOf(player2.key.userID).equals(session)) {

				return true;

			} else {

				return false;

			}

		} catch (Exception exception) {
			return false;
		}

	}

	/**
	 * Winners-bracket tablet version: rounds 2 to 4 pick bracketSpot3/4, 5/6 and 7/8, rounds 5 to
	 * 7 pick next/next1, next2/next3 and nextNext1/nextNext2.
	 */
	public static boolean hasMatchSubmissionRights(String session, TabMatchSpots mathes, TournamentPojo tpojoDoneFinal, boolean b,
												   boolean isLowerBracket, boolean isDroped, int round) {

		MatchSpots mathes2 = new MatchSpots();

		if (round == 2) {
			mathes2.bracketSpot1 = mathes.bracketSpot3;
			mathes2.bracketSpot2 = mathes.bracketSpot4;
		} else if (round == 3) {
			mathes2.bracketSpot1 = mathes.bracketSpot5;
			mathes2.bracketSpot2 = mathes.bracketSpot6;
		} else if (round == 4) {
			mathes2.bracketSpot1 = mathes.bracketSpot7;
			mathes2.bracketSpot2 = mathes.bracketSpot8;
		} else if (round == 5) {
			mathes2.bracketSpot1 = mathes.next;
			mathes2.bracketSpot2 = mathes.next1;
		} else if (round == 6) {
			mathes2.bracketSpot1 = mathes.next2;
			mathes2.bracketSpot2 = mathes.next3;
		} else if (round == 7) {
			mathes2.bracketSpot1 = mathes.nextNext1;
			mathes2.bracketSpot2 = mathes.nextNext2;
		}

		// When isDroped is true, the null, completed, admin and already-submitted checks are all
		// skipped and only the player checks below apply.
		if (!isDroped) {

			if (null == mathes2.bracketSpot1 || null == mathes2.bracketSpot2) {

				return false;
			}

			if (tpojoDoneFinal.completed) {
				return false;
			}

			if (hasDragAndDropRights(mathes2, b, isLowerBracket, tpojoDoneFinal.completed))
				return true;

			if (mathes2.bracketSpot1.submitted || mathes2.bracketSpot2.submitted)
				return false;
		}
		try {
			PlayerInTournament player1 = tpojoDoneFinal.players
					.get((!isDroped ? mathes2.bracketSpot1 : mathes.next).seed - 1);
			PlayerInTournament player2 = tpojoDoneFinal.players
					.get((!isDroped ? mathes2.bracketSpot2 : mathes.next1).seed - 1);
			// checks if tournament has user score submission
			if (!tpojoDoneFinal.allowUserScoreSubmission
					|| player1.bulk || player2.bulk) {
				return false;
			}

			// if one of the players is the current user
			if (String.valueOf(player1.key.userID).equals(session)) {

				return true;

			} else if (String.valueOf(player2.key.userID).equals(session)) {

				return true;

			} else {

				return false;

			}

		} catch (Exception exception) {
			return false;
		}

	}

	/**
	 * Drag and drop is allowed only for an admin on an unfinished tournament when both spots exist
	 * and each has a non-blank name or is a bye; for example an admin with spot one named and spot
	 * two a bye gets true.
	 */
	public static boolean hasDragAndDropRights(MatchSpots field,
											   boolean isAdmin, boolean wnnerBrack,boolean completed) {

		if (null == field.bracketSpot1 || null == field.bracketSpot2) {
			return false;
		}

		// determines whether or not drag and drop functionality should be
		// enabled
		boolean enableDragAndDrop = false;

		if (isAdmin && !completed
				&& (Utils.isNotBlank(field.bracketSpot1.name) || field.bracketSpot1.bye)
				&& (Utils.isNotBlank(field.bracketSpot2.name) || field.bracketSpot2.bye)) {

			enableDragAndDrop = true;

		}

		return enableDragAndDrop;

	}

	/**
	 * Chooses the pair for a round with the same mapping as the TabMatchSpots submission check,
	 * then applies the same admin, completed and name-or-bye rule.
	 */
	public static boolean hasDragAndDropRights(TabMatchSpots t, boolean isAdmin, boolean wnnerBrack, boolean completed, int round) {

		MatchSpots field = new MatchSpots();

		if (round == 2) {
			field.bracketSpot1 = t.bracketSpot3;
			field.bracketSpot2 = t.bracketSpot4;
		} else if (round == 3) {
			field.bracketSpot1 = t.bracketSpot5;
			field.bracketSpot2 = t.bracketSpot6;
		} else if (round == 4) {
			field.bracketSpot1 = t.bracketSpot7;
			field.bracketSpot2 = t.bracketSpot8;
		} else if (round == 5) {
			field.bracketSpot1 = t.next;
			field.bracketSpot2 = t.next1;
		} else if (round == 6) {
			field.bracketSpot1 = t.next2;
			field.bracketSpot2 = t.next3;
		} else if (round == 7) {
			field.bracketSpot1 = t.nextNext1;
			field.bracketSpot2 = t.nextNext2;
		}

		if (null == field.bracketSpot1 || null == field.bracketSpot2) {
			return false;
		}

		// determines whether or not drag and drop functionality should be
		// enabled
		boolean enableDragAndDrop = false;

		if (isAdmin && !completed
				&& (Utils.isNotBlank(field.bracketSpot1.name) || field.bracketSpot1.bye)
				&& (Utils.isNotBlank(field.bracketSpot2.name) || field.bracketSpot2.bye)) {

			enableDragAndDrop = true;

		}

		return enableDragAndDrop;

	}

	/**
	 * The round checks are separate ifs, so for round 3 the second check overrides the first when
	 * wnnerBrack is false and next2 replaces next1 as the second spot.
	 */
	public static boolean hasDragAndDropRights(TabLoserMatchSpots field, boolean isAdmin, boolean wnnerBrack, boolean completed, int round) {

		MatchSpots mathes = new MatchSpots();

		if (round == 2) {
			mathes.bracketSpot1 = field.bracketSpot3;
			mathes.bracketSpot2 = field.bracketSpot4;
		}

		if (round == 3) {
			mathes.bracketSpot1 = field.next;
			mathes.bracketSpot2 = field.next1;
		}

		if (round == 3 && !wnnerBrack) {
			mathes.bracketSpot1 = field.next;
			mathes.bracketSpot2 = field.next2;
		}

		if (round == 4) {
			mathes.bracketSpot1 = field.next2;
			mathes.bracketSpot2 = field.next3;
		}

		if (round == 5) {
			mathes.bracketSpot1 = field.nextNext1;
			mathes.bracketSpot2 = field.nextNext2;
		}

		if (round == 6) {
			mathes.bracketSpot1 = field.next2;
			mathes.bracketSpot2 = field.next3;
		}

		if (round == 7) {
			mathes.bracketSpot1 = field.nextNext1;
			mathes.bracketSpot2 = field.nextNext2;
		}

		if (null == mathes.bracketSpot1 || null == mathes.bracketSpot2) {
			return false;
		}

		// determines whether or not drag and drop functionality should be
		// enabled
		boolean enableDragAndDrop = false;

		if (isAdmin && !completed
				&& (Utils.isNotBlank(mathes.bracketSpot1.name) || mathes.bracketSpot1.bye)
				&& (Utils.isNotBlank(mathes.bracketSpot2.name) || mathes.bracketSpot2.bye)) {

			enableDragAndDrop = true;

		}

		return enableDragAndDrop;

	}

	/**
	 * Pairs the spots of one round of the first bracket only, sorted by sortOrder, into
	 * MatchSpots; an empty bracket list gives an empty result.
	 */
	public static ArrayList<MatchSpots> getMatchesRRS(int roundnum, TournamentPojo tpojo) {

		ArrayList<MatchSpots> roundSpots = new ArrayList<MatchSpots>();
		List<Bracket> bracketInfo = tpojo.brackets;
		ArrayList<MatchSpots> matches = new ArrayList<MatchSpots>();

		// only the first bracket is used
		Iterator<Bracket> iterator = bracketInfo.iterator();
		if (iterator.hasNext()) {
			Bracket bracket = iterator.next();

			Map<Integer, ArrayList<BracketSpot>> roundmap = new TreeMap();
			List<BracketSpot> bracketSpots = bracket.bracketSpots;
			// A list is only created for roundnum, so the containsKey branch only ever adds to
			// that one list and the map holds at most one round.
			for (BracketSpot b : bracketSpots) {
				if (roundmap.containsKey(b.round)) {
					roundmap.get(b.round).add(b);
				} else if (b.round == roundnum) {
					ArrayList<BracketSpot> bs = new ArrayList<BracketSpot>();
					bs.add(b);
					roundmap.put(b.round, bs);
				}
			}

			for (ArrayList<BracketSpot> bs : roundmap.values()) {
				Collections.sort(bs, new Comparator<BracketSpot>() {
					public int compare(BracketSpot b1, BracketSpot b2) {
						return b1.sortOrder - b2.sortOrder;
					}
				});

				// The round must hold an even number of spots, because with an odd count the final
				// get(i + 1) throws IndexOutOfBoundsException.
				for (int i = 0; i < bs.size(); i += 2) {

					MatchSpots matchspot = new MatchSpots(bs.get(i), bs.get(i + 1));
					matchspot.bracketid = bracket.bracketID;
					matches.add(matchspot);
				}
			}
		}

		return matches;
	}

	/**
	 * True only when every spot in every bracket is submitted; with no brackets or no spots it
	 * stays true.
	 */
	public static boolean tournamentCompleted(TournamentPojo tpojo) {

		List<Bracket> brackets = tpojo.brackets;
		boolean completed = true;
		for (Bracket bracket : brackets) {
			List<BracketSpot> spots = bracket.bracketSpots;
			for (BracketSpot sp : spots) {
				if (!sp.submitted) {
					completed = false;
					// The break only leaves the inner loop, but once completed is false nothing
					// sets it back to true.
					break;
				}
			}
		}
		return completed;

	}

}
