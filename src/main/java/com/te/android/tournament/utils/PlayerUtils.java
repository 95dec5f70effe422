/*
 * Seeds tournament players into first-round bracket spots. getOrderedPlayersList deals sorted
 * players across capacity buckets, one per normal-pool winners bracket; placePlayersInSpots then
 * takes the bucket matching a bracket's size, gives byes to the first players, pairs the rest
 * first against last, reorders the pairs with process and writes them into the round-1 spots in
 * match-number order. Lookup helpers find matches and players by ID.
 */
package com.te.android.tournament.utils;

import com.te.android.base.exceptions.TEException;
import com.te.android.player.beans.PlayerInTournament;
import com.te.android.tournament.beans.Bracket;
import com.te.android.tournament.beans.BracketSpot;
import com.te.android.tournament.beans.MatchResult;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class PlayerUtils {

	public boolean checkIfSeedLocked(PlayerInTournament playerInTournament)
			throws TEException {
		// Never returns true: a locked seed throws, anything else yields false.
		if (playerInTournament.lockFlag) {
			throw new TEException("seed is locked");
		}
		return false;
	}

	private static Map<String, MatchResult> getMatches(
			List<BracketSpot> bracketSpots) {
		// TreeMap keys sort as strings, so match "AA" would come before "B".
		Map<String, MatchResult> matches = new TreeMap<>();
		
		for (BracketSpot spot : bracketSpots) {
			String matchNo = spot.matchNumber;

			if (Utils.isBlank(matchNo))
				continue;

			// The first spot seen for a number becomes spot1; any later one overwrites spot2.
			if (matches.containsKey(matchNo)) {
				MatchResult match = matches.get(matchNo);
				match.setSpot2(spot);
			} else {
				MatchResult match = new MatchResult();
				match.setSpot1(spot);
				matches.put(matchNo, match);
			}
		}

		return matches;
	}

	public static MatchResult getMatch(TournamentPojo tournament, Long bracketID,
			String matchNumber) {

		for (Bracket bracket : tournament.brackets) {
			if (bracket.bracketID != bracketID)
				continue;
			// Only the first bracket with a matching ID is searched; its result may hold no spots,
			// while no matching bracket returns null.
			MatchResult match = new MatchResult();

			for (BracketSpot spot : bracket.bracketSpots) {
				if (Utils.isNotBlank(spot.matchNumber)
						&& spot.matchNumber.equalsIgnoreCase(matchNumber)) {
					if (match.getSpot1() == null) {
						match.setSpot1(spot);
					} else {
						match.setSpot2(spot);
					}
				}
			}
			return match;
		}

		return null;
	}

	public static List<BracketSpot> getSpotsByRound(
			Collection<BracketSpot> bracketSpots, int round) {
		List<BracketSpot> spots = new ArrayList<BracketSpot>();
		for (BracketSpot spot : bracketSpots) {
			if (spot.round == round) {
				spots.add(spot);
			}
		}
		Collections.sort(spots);

		return spots;
	}

	public static Map<String, MatchResult> placePlayersInSpots(
			List<BracketSpot> bracketSpots, ArrayList<Bucket> buckets,
			int maxSize) {
		List<BracketSpot> firstRoundSpots = getSpotsByRound(bracketSpots, 1);

		// Removes the chosen bucket from the caller's list.
		List<PlayerInTournament> nplayers = getNPlayersList(buckets, maxSize);

		Map<String, MatchResult> matches = getMatches(firstRoundSpots);

		// Byes are first-round spots minus the player count: 8 spots with maxSize 6 give 2 byes
		// and 4 matches in all.
		List<Match> pairs = getPairs(nplayers, firstRoundSpots.size()
				- maxSize);

		Iterator<String> matchesIte = matches.keySet().iterator();
		while (matchesIte.hasNext()) {
			String key = matchesIte.next();
			MatchResult match = matches.get(key);
			BracketSpot spot1 = match.getSpot1();
			BracketSpot spot2 = match.getSpot2();

			Match pair = null;
			// When pairs run out, the removal's exception is swallowed and the remaining matches
			// stay empty.
			try {
				pair = pairs.remove(0);
			} catch (Exception e) {
			}

			if (pair == null)
				continue;
			PlayerInTournament player2 = pair.getOpponent2();
			// A bye pair fills spot1 with the player and flags spot2 as the bye.
			if (player2 == null)
				spot2.bye = true;
			else {
				spot2.userID = player2.player.userID;
				spot2.username = player2.player.username;
				spot2.name = player2.player.name;
				spot2.seed = player2.seed;
			}

			PlayerInTournament player1 = pair.getOpponent1();
			if (player1 == null)
				spot1.bye = true;
			else {
				spot1.userID = player1.player.userID;
				spot1.username = player1.player.username;
				spot1.name = player1.player.name;
				spot1.seed = player1.seed;
			}
		}

		return matches;
	}

	private static List<PlayerInTournament> getNPlayersList(
			ArrayList<Bucket> buckets, int power) {
		// Starting at buckets.size() means remove throws when no bucket has exactly that capacity.
		int index = buckets.size();
		for (int i = 0; i < buckets.size(); i++) {
			if (buckets.get(i).getSize() == power) {
				index = i;
				break;
			}
		}
		Bucket bin = buckets.remove(index);
		return bin.getPlayers();
	}

	public static List<Match> getPairs(List<PlayerInTournament> players,
			int byes) {
		List<Match> matches = new ArrayList<Match>();

		// The first byes players from the front each get a bye match; the list passed in is
		// consumed, and from placePlayersInSpots it is the bucket's own list.
		for (int i = 0; i < byes; i++) {
			PlayerInTournament playerInTournament = players.get(0);

			if (playerInTournament.lockFlag) {
				players.remove(playerInTournament);
				Match match = new Match(playerInTournament, true);
				matches.add(match);
			} else {
				players.remove(playerInTournament);
				Match match = new Match(playerInTournament, true);
				matches.add(match);
			}
		}

		// Remaining players pair front against back: after byes for p1 and p2, p3 to p6 give (p3,
		// p6) and (p4, p5).
		while (players.size() > 1) {
			PlayerInTournament player1 = players.remove(0);
			PlayerInTournament player2 = players.get(players.size() - 1);
			players.remove(player2);
			Match match = new Match(player1, player2);
			matches.add(match);
		}
		process(matches);
		return matches;
	}

	/**
	 * Interleaves pairs so matches 1 and 2 land in opposite halves: four matches become 1, 4, 2, 3
	 * and eight become 1, 8, 4, 5, 2, 7, 3, 6. Each pass removes four, so a list above two must
	 * hold a multiple of four.
	 */
	public static void process(List<Match> list) {
		if (list.size() <= 2)
			return;
		int i = 0, leng = list.size() / 2;
		boolean even = true;
		Match[] mt = new Match[list.size()];
		while (!list.isEmpty()) {
			if (even) {
				mt[i++] = list.remove(0);
				mt[i++] = list.remove(list.size() - 1);
				mt[leng++] = list.remove(0);
				mt[leng++] = list.remove(list.size() - 1);
				even = false;
			} else {
				mt[leng++] = list.remove(0);
				mt[leng++] = list.remove(list.size() - 1);
				mt[i++] = list.remove(0);
				mt[i++] = list.remove(list.size() - 1);
				even = true;
			}
		}
		list.addAll(Arrays.asList(mt));
	}

	public static ArrayList<Bucket> getOrderedPlayersList(List<Bracket> brackets,
			TournamentPojo tournament, List<Long> newPlayers) {
		ArrayList<Bucket> buckets = getBucketSize(brackets, tournament);
		List<PlayerInTournament> players = new ArrayList<PlayerInTournament>(
				tournament.players);

		Collections.sort(players);
		int j = 0;
		int bcktSize = buckets.size();
		// Deals players round-robin, skipping full buckets; with capacities 2 and 3, the first
		// takes p1 and p3 and the second p2, p4 and p5. Total capacity must cover every player or
		// the inner loop never ends.
		while (players.size() > 0) {
			PlayerInTournament player = players.get(0);

			Bucket bucket = buckets.get(j % bcktSize);

			while (!bucket.addPlayer(player)) {
				bucket = buckets.get(j % bcktSize);
				j++;
			}
			players.remove(0);
			j++;
		}

		return buckets;
	}

	private static ArrayList<Bucket> getBucketSize(
			List<Bracket> brackets, TournamentPojo tournament) {
		ArrayList<Bucket> bins = new ArrayList<Bucket>();
		for (Bracket bracket : brackets) {
			if (bracket.winnersBracket
					&& bracket.poolRoundEnum.equals(PoolRoundEnum.NORMAL.name())) {
				Bucket bin = new Bucket(bracket.bracketSize,
						tournament.maxBracketSize);
				bins.add(bin);
			}
		}
		// All buckets share tournament.maxBracketSize, so the ordering reduces to smallest
		// capacity first.
		Collections.sort(bins);
		return bins;
	}

	public static PlayerInTournament getPlayerById(Long userID,
			Collection<PlayerInTournament> tournamentPlayers) {
		for (PlayerInTournament player : tournamentPlayers) {
			if (player.key.userID == userID) {
				return player;
			}
		}
		return null;
	}

	public static Map<Long, PlayerInTournament> getPlayerMap(
			Set<PlayerInTournament> playerInTournaments) {
		Map<Long, PlayerInTournament> playerInTournamentMap = new HashMap<Long, PlayerInTournament>();
		for (PlayerInTournament playerInTournament : playerInTournaments) {
			// Duplicate user IDs keep the last player iterated.
			playerInTournamentMap.put(playerInTournament.key.userID,
					playerInTournament);
		}
		return playerInTournamentMap;
	}


}
