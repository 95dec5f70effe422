/*
 * Builds and updates a double-elimination tournament: it creates the winners brackets, places
 * seeded players, adds a losers bracket for each bracket that is not a grand final, and labels
 * each losers bracket's entry spots with its parent's match numbers. When a result is reported, it
 * moves the winner forward in the same bracket or into the next pool round, and it drops a
 * winners-bracket loser into the losers spot labelled with that match's number. The intended order
 * of calls is createBrackets, placeBracketSpotsInBrackets, createLosersBracket,
 * placeLoserBracketSpotsInBrackets, and then updateMatchResultAndAdvancePlayers once per match.
 * Spots are changed in place and looked up through the BracketDao singleton, so the caller must
 * save the spots it gets back.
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
import com.te.android.tournament.utils.ObjectUtils;
import com.te.android.tournament.utils.PlayerUtils;
import com.te.android.tournament.utils.PoolRoundEnum;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Holds no per-tournament state apart from poolnumber, so every bracket and spot it works on comes
 * in through the method arguments.
 */
public class DoubleEliminationBracketOpsImpl implements BracketOps {

    /**
     * Passed to createDEBrackets as the pool number. Nothing in this class changes it, so it is
     * always 1 here.
     */
    private Integer poolnumber = 1;

    @Override
    public List<Bracket> createBrackets(TournamentPojo tournamentParam)
            throws TEException {
        // The list is newly built, so the caller can add to it whatever list createDEBrackets
        // returns.
        List<Bracket> brackets = new ArrayList<>();
        brackets.addAll(BracketUtils.createDEBrackets(tournamentParam, poolnumber));
        return brackets;
    }

    @Override
    public List<BracketSpot> placeBracketSpotsInBrackets(List<Bracket> brackets,
                                                         TournamentPojo tournament) {
        Logger.d("placeBracketSpotsInBrackets started", "");
        // A LinkedHashSet keeps insertion order and ignores repeats, so each spot appears once in
        // the result, in bracket order.
        Set<BracketSpot> result = new LinkedHashSet<>();
        // Worked out once from the tournament's player ids and shared by the placement of every
        // NORMAL bracket.
        ArrayList<Bucket> buckets = PlayerUtils.getOrderedPlayersList(brackets, tournament, tournament.getPlayerIds());
        for (Bracket bracket : brackets) {
            // Every bracket gets a spot tree sized by tournament.maxBracketSize, but only NORMAL
            // brackets get players. Other pool rounds stay empty until players advance into them.
            List<BracketSpot> spots = ObjectUtils.createTreeStructureWithBye(bracket, tournament.maxBracketSize);
            if (bracket.poolRoundEnum.equals(PoolRoundEnum.NORMAL.name())) {
                PlayerUtils.placePlayersInSpots(spots, buckets, bracket.bracketSize);
                result.addAll(spots);
            }
            // Replaces the bracket's previous spots with the new tree.
            bracket.bracketSpots = spots;
            result.addAll(spots);
        }

        return new ArrayList<>(result);
    }

    /**
     * Pairs up the spots of even rounds that share a match number. Sort orders are grouped by
     * round in ascending order, each round's list is sorted in descending order, and the lists are
     * joined. Entries are then read two at a time. For example, round-2 spots with sortOrder 3 and
     * 4 that both carry match "M5" give the list [4, 3], and the result has spot1 = sortOrder 3
     * and spot2 = sortOrder 4, keyed by "M5". The spots are looked up by sortOrder alone.
     */
    private Map<String, MatchResult> getEvenRoundMatches(Set<BracketSpot> spots) {
        Map<Integer, BracketSpot> spotsMap = new TreeMap<>();
        Map<Integer, List<Integer>> sortOrderRoundMap = new TreeMap<>();
        for (BracketSpot spot : spots) {
            if (spot.round % 2 == 0) {
                spotsMap.put(spot.sortOrder, spot);
                if (sortOrderRoundMap.containsKey(spot.round)) {
                    sortOrderRoundMap.get(spot.round).add(spot.sortOrder);
                } else {
                    List<Integer> sortOrders = new ArrayList<Integer>();
                    sortOrders.add(spot.sortOrder);
                    sortOrderRoundMap.put(spot.round, sortOrders);
                }
            }
        }
        Iterator<Integer> sit = sortOrderRoundMap.keySet().iterator();
        List<Integer> list = new ArrayList<>();
        Comparator reverse = Collections.reverseOrder();
        while (sit.hasNext()) {
            List<Integer> sorts = sortOrderRoundMap.get(sit.next());
            Collections.sort(sorts, reverse);
            list.addAll(sorts);
        }

        Map<String, MatchResult> result = new LinkedHashMap<>();
        Iterator<Integer> i = list.iterator();
        BracketSpot spot1, spot2;
        MatchResult r;

        // Pairing goes strictly by position. A pair whose match numbers differ is dropped as a
        // whole rather than shifted by one, and an odd last entry is ignored.
        while (i.hasNext()) {
            spot1 = spotsMap.get(i.next());
            if (!i.hasNext()) {
                break;
            }
            spot2 = spotsMap.get(i.next());
            if (spot1 != null && spot2 != null && Utils.isNotBlank(spot1.matchNumber) &&
                    Utils.isNotBlank(spot2.matchNumber) && spot1.matchNumber.equals(spot2.matchNumber)
                    ) {
                r = new MatchResult();
                r.setSpot1(spot2);
                r.setSpot2(spot1);
                result.put(spot1.matchNumber, r);
            }
        }

        return result;
    }

    /**
     * Returns the spots of one round, sorted by BracketSpot's own compareTo. The result is empty
     * if no spot has that round.
     */
    private List<BracketSpot> getSpotsByRound(Set<BracketSpot> spots, int round) {
        List<BracketSpot> result = new ArrayList<>();
        for (BracketSpot spot : spots) {
            if (spot.round == round) {
                result.add(spot);
            }
        }
        Collections.sort(result);
        return result;
    }

    /**
     * Returns every distinct non-blank match number in the parent's spots, in the order first
     * seen. The two spots of a match share a number, so the set keeps each number only once.
     */
    private List<String> getMatchesByRound(Bracket parentBracket) {


        List<String> result = new ArrayList<>();
        Set<String> set = new HashSet<>();
        for (BracketSpot spot : parentBracket.bracketSpots) {
            if (Utils.isNotBlank(spot.matchNumber)) {
                if (set.add(spot.matchNumber)) {
                    result.add(spot.matchNumber);
                }
            }
        }

        return result;
    }

    /**
     * Gives each losers bracket its spots and labels them with the parent's match numbers, in
     * order. For NORMAL brackets the labels go first to the round-1 spots and then to spot2 of
     * each even-round match. Other pool rounds label only the even-round matches. One iterator
     * runs through both loops, so the numbering carries on. Spare numbers are left unused, and if
     * there are too few, later spots stay unlabelled. A spotText set here is the match number that
     * getLoserSpot later looks for.
     */
    public void placeLoserBracketSpotsInBrackets(List<Bracket> losersBrackets, TournamentPojo tournament, List<Bracket> bracketList) {

        for (Bracket bracket : losersBrackets) {
            Bracket parentBracket;
            Logger.d("placeLoserBracketSpotsInBrackets Bracket Size ", "" + bracket.bracketSize);
            // The parent must be in bracketList. Otherwise null reaches getMatchesByRound, which
            // reads its bracketSpots.
            parentBracket = getBracketByID(bracket.parentBracketID, bracketList);
            List<String> matchesByRound = getMatchesByRound(parentBracket);
            Iterator<String> i = matchesByRound.iterator();
            Set<BracketSpot> spots;
            if (bracket.poolRoundEnum.equals(PoolRoundEnum.NORMAL.name())) {
                spots = ObjectUtils.createLosersTreeStructureWithBye(bracket);
                List<BracketSpot> tmpSpots = getSpotsByRound(spots, 1);
                for (BracketSpot spot : tmpSpots) {
                    if (i.hasNext()) {
                        spot.spotText = i.next();
                    }
                }
                Map<String, MatchResult> evenRoundMatches = getEvenRoundMatches(spots);
                MatchResult result;
                for (Iterator<MatchResult> it = evenRoundMatches.values().iterator(); it.hasNext(); ) {
                    result = it.next();
                    if (i.hasNext()) {
                        result.getSpot2().spotText = i.next();
                    }
                }
                // The spots are added rather than assigned, so bracketSpots must already be a
                // list.
                bracket.bracketSpots.addAll(spots);

            } else {
                spots = ObjectUtils.createLosersTreeStructureWithBye(bracket);
                Map<String, MatchResult> evenRoundMatches = getEvenRoundMatches(spots);
                MatchResult result;
                for (Iterator<MatchResult> it = evenRoundMatches.values().iterator(); it.hasNext(); ) {
                    result = it.next();
                    if (i.hasNext()) {
                        result.getSpot2().spotText = i.next();
                    }
                }
                bracket.bracketSpots.addAll(spots);
            }
        }
    }

    /**
     * Makes one unfilled losers bracket per bracket that is not a grand final, and links it back
     * through parentBracketID. With exactly two players and a single bracket it returns the
     * immutable Collections.EMPTY_LIST, which the caller must not add to.
     */
    public List<Bracket> createLosersBracket(List<Bracket> brackets, TournamentPojo tournament) {
        List<Bracket> losersBracket = new ArrayList<>();
        if (tournament.getPlayerIds().size() == 2 && brackets.size() == 1) {
            return Collections.EMPTY_LIST;
        }
        for (Bracket bracket : brackets) {
            if (bracket.poolRoundEnum.equals(PoolRoundEnum.GRAND_FINAL.name())) {
                continue;
            } else if (bracket.poolRoundEnum.equals(PoolRoundEnum.NORMAL.name())) {
                Bracket losersBracketOb = new Bracket();
                losersBracketOb.bracketID = Utils.getRandomNumber();
                // A NORMAL losers bracket holds half the maximum size, for example 16 gives 8.
                // Other pool rounds copy their parent's size.
                losersBracketOb.bracketSize = tournament.maxBracketSize / 2;
                losersBracketOb.parentBracketID = bracket.bracketID;
                losersBracketOb.poolname = bracket.poolname;
                losersBracketOb.winnersBracket = false;
                losersBracketOb.poolRoundEnum = bracket.poolRoundEnum;
                losersBracket.add(losersBracketOb);

            } else {
                Bracket losersBracketOb = new Bracket();
                losersBracketOb.bracketID = Utils.getRandomNumber();
                losersBracketOb.bracketSize = bracket.bracketSize;
                losersBracketOb.parentBracketID = bracket.bracketID;
                losersBracketOb.poolname = bracket.poolname;
                losersBracketOb.winnersBracket = false;
                losersBracketOb.poolRoundEnum = bracket.poolRoundEnum;
                losersBracket.add(losersBracketOb);
            }
        }

        return losersBracket;

    }

    /**
     * Returns the first bracket that is not a winners bracket and whose parentBracketID equals
     * bracketId, or null if there is none. Passing a null bracketId throws on unboxing.
     */
    private Bracket getCorrespondingLoserBracket(List<Bracket> losersBrackets,
                                                 Long bracketId) {

        for (Bracket bracket : losersBrackets) {
            if (!bracket.winnersBracket) {
                if (bracket.parentBracketID == bracketId.longValue()) {
                    return bracket;
                }
            }
        }
        return null;
    }

    /**
     * Writes a match result and returns every spot it changed. First it undoes an earlier
     * submission, then it chooses the advancing and losing spots. The winner is copied to the next
     * spot of its bracket or into a later pool round. A winners-bracket loser is placed in a
     * losers bracket. Last, the scores and flags are set on the two match spots. response.code
     * "1007" tells the caller that the bracket end was reached where finishing is not allowed.
     */
    @Override
    public List<BracketSpot> updateMatchResultAndAdvancePlayers(
            TournamentPojo tournament, MatchResult result,
            BracketSpot matchSpot1, BracketSpot matchSpot2,
            List<Bracket> losersBrackets, BooleanResponse response) throws TEException {
        Bracket bracket = null;
        BracketSpot playerSpot1 = matchSpot1;
        BracketSpot playerSpot2 = matchSpot2;
        BracketDao dao = BracketDao.getInstance();
        // For a re-scored match, the earlier placement is undone through BracketUtils before the
        // new result is applied.
        if (matchSpot1.submitted && matchSpot2.submitted) {
            undomatchUpdate(tournament, result, matchSpot1, matchSpot2);
        }

        List<BracketSpot> updatedSpots = new ArrayList<>();
        List<PlayerInTournament> players = tournament.players;
        BracketSpot temp;
        // After this block playerSpot1 is the advancing spot and playerSpot2 the losing one.
        // matchSpot1 and matchSpot2 keep their original order, which the score write-back needs.
        // For example, with no winner marked and both seeds equal to 3, the spots are swapped.
        if (!result.getSpot1().winner) {
            if (!result.getSpot2().winner) {
                PlayerInTournament player1 = PlayerUtils.getPlayerById(
                        playerSpot1.userID, players);
                PlayerInTournament player2 = PlayerUtils.getPlayerById(
                        playerSpot2.userID, players);

                // No winner marked: the second spot advances only if its player alone is known,
                // or both are known and the first player's seed is not higher
                if ((player1 == null && player2 != null)
                        || (player1 != null && player2 != null
                        && player1.seed <= player2.seed)) {
                    temp = playerSpot1;
                    playerSpot1 = playerSpot2;
                    playerSpot2 = temp;
                }
            } else {
                temp = playerSpot1;
                playerSpot1 = playerSpot2;
                playerSpot2 = temp;
            }
        }

        // next is the winner's following spot in the match's own bracket. If it is null, no
        // advancement happens and only the loser and the scores are handled.
        bracket = dao.findBracketOfBracketSpot(matchSpot1.bracketSpotID);
        BracketSpot next = BracketUtils.getNext(bracket, playerSpot1);
        if (next != null) {
            // A next spot with no match number is the bracket's output spot, so the winner leaves
            // this bracket for the next pool round if there is one.
            if (Utils.isBlank(next.matchNumber)) {
                BracketSpot nextSpot = BracketUtils.getSpotInNextPoolRound(losersBrackets, playerSpot1);
                if (nextSpot == null) {
                    if (playerSpot1.bye) {
                        throw new TEException("Winner cannot be a bye");
                    }
                    bracket = dao.findBracketOfBracketSpot(playerSpot1.bracketSpotID);
                    // Finishing is allowed only in a GRAND_FINAL bracket, or in a losers bracket
                    // when the tournament has exactly two players, and only when the winner's
                    // spotText is "W". In every other case "1007" is set, but next is still filled
                    // below.
                    if (bracket.poolRoundEnum.equals(PoolRoundEnum.GRAND_FINAL.name())
                            || (!bracket.winnersBracket && players.size() == 2)) {
                        if (!"W".equals(playerSpot1.spotText)) {
                            response.code = "1007";
                        } else {
                            response.setResponse(true);
                            next.submitted = true;
                            next.winner = true;
                            next.userID = playerSpot1.userID;
                            next.username = playerSpot1.username;
                            next.name = playerSpot1.name;
                            next.seed = playerSpot1.seed;
                        }
                    } else {
                        response.code = "1007";
                    }
                } else {
                    nextSpot.userID = playerSpot1.userID;
                    nextSpot.username = playerSpot1.username;
                    nextSpot.name = playerSpot1.name;
                    nextSpot.seed = playerSpot1.seed;
                    nextSpot.bye = playerSpot1.bye;
                    updatedSpots.add(nextSpot);
                }
                // A spot in the next pool round with no match number is a pass-through. It is
                // marked submitted and the winner hops one more pool round. If there is none, the
                // winner is finalised as above.
                if (nextSpot != null && Utils.isBlank(nextSpot.matchNumber)) {
                    nextSpot.submitted = true;
                    nextSpot = BracketUtils.getSpotInNextPoolRound(losersBrackets, nextSpot);
                    if (nextSpot == null) {
                        if (playerSpot1.bye) {
                            throw new TEException("Winner cannot be a bye.");
                        }
                        response.setResponse(true);
                        next.submitted = true;
                        next.winner = true;
                        next.userID = playerSpot1.userID;
                        next.username = playerSpot1.username;
                        next.name = playerSpot1.name;
                        next.seed = playerSpot1.seed;
                    } else {
                        nextSpot.userID = playerSpot1.userID;
                        nextSpot.username = playerSpot1.username;
                        nextSpot.name = playerSpot1.name;
                        nextSpot.seed = playerSpot1.seed;
                        nextSpot.bye = playerSpot1.bye;
                        updatedSpots.add(nextSpot);
                    }

                }
                next.submitted = true;
                next.winner = true;

            }

            // Whenever next exists, the winner's identity, seed and bye flag are copied into it,
            // on every branch.
            next.userID = playerSpot1.userID;
            next.username = playerSpot1.username;
            next.name = playerSpot1.name;
            next.seed = playerSpot1.seed;
            next.bye = playerSpot1.bye;

            updatedSpots.add(next);

        }


        // Only a loser from a winners bracket drops down. A loser in a losers bracket gets no new
        // spot.
        bracket = dao.findBracketOfBracketSpot(playerSpot2.bracketSpotID);
        if (bracket.winnersBracket) {
            List<BracketSpot> handleLoser = handleLoser(bracket, playerSpot2,
                    losersBrackets);
            updatedSpots.addAll(handleLoser);
        }

        // The winner flags come from the result, not from the seed fallback. When no winner is
        // marked, both flags stay false even though one player advanced.
        matchSpot1.winner = result.getSpot1().winner;
        matchSpot2.winner = result.getSpot2().winner;
        matchSpot1.submitted = true;
        matchSpot2.submitted = true;
        matchSpot1.score = result.getSpot1().score;
        matchSpot2.score = result.getSpot2().score;
        updatedSpots.add(matchSpot1);
        updatedSpots.add(matchSpot2);
        return updatedSpots;
    }

    /**
     * Clears what the earlier submission placed and resets both winner flags. It does nothing
     * unless both spots were already submitted.
     */
    private void undomatchUpdate(TournamentPojo tournament, MatchResult result,
                                 BracketSpot loser1, BracketSpot loser2) {
        if (loser1.submitted && loser2.submitted) {

            BracketUtils.undoPlaceUpdate(tournament, result, loser1, loser2);
            loser1.winner = false;
            loser2.winner = false;
        }
    }

    /**
     * Places the loser in the losers bracket linked to its winners bracket. It returns an empty
     * list if there is none or that bracket has no spots. A single-spot losers bracket takes the
     * player directly, along with its spot in the next pool round. Otherwise the spot comes from
     * getLoserSpot. A target spot that is already submitted throws, so a match whose loser has
     * played on cannot be re-scored.
     */
    private List<BracketSpot> handleLoser(Bracket bracket,
                                          BracketSpot playerSpot2, List<Bracket> losersBrackets) throws TEException {
        List<BracketSpot> updatedSpots = new ArrayList<>();

        // Copied once into locals because the same values are written into as many as three spots.
        Long userID = playerSpot2.userID;
        String username = playerSpot2.username;
        String name = playerSpot2.name;
        int seed = playerSpot2.seed;
        boolean bye = playerSpot2.bye;

        Bracket loserBracket = getCorrespondingLoserBracket(losersBrackets,
                bracket.bracketID);

        if (loserBracket != null && loserBracket.bracketSpots.size() > 0) {
            if (loserBracket.bracketSpots.size() == 1) {
                for (BracketSpot bracketSpot : loserBracket.bracketSpots) {
                    bracketSpot.userID = userID;
                    bracketSpot.username = username;
                    bracketSpot.name = name;
                    bracketSpot.seed = seed;
                    bracketSpot.bye = bye;
                    updatedSpots.add(bracketSpot);
                    BracketSpot spot = BracketUtils.getSpotInNextPoolRound(losersBrackets, bracketSpot);
                    if (spot != null) {
                        spot.userID = userID;
                        spot.username = username;
                        spot.name = name;
                        spot.seed = seed;
                        spot.bye = bye;
                        updatedSpots.add(spot);
                    }
                }
            }

            List<BracketSpot> loserSpot = getLoserSpot(playerSpot2,
                    loserBracket.bracketSpots, losersBrackets);

            // getLoserSpot returns an empty list when no spot carries the loser's match number as
            // spotText, and then the loser is not placed.
            BracketSpot spot1 = loserSpot.isEmpty() ? null : loserSpot.get(0);

            if (spot1 != null) {
                BracketUtils.getNext(
                        BracketDao.getInstance().findBracketOfBracketSpot(
                                spot1.bracketSpotID), spot1);
            }
            if (spot1 != null && spot1.submitted) {
                throw new TEException("Corresponding looser bracket match is already advanced so you cannot resubmit this match score");
            }

            if (spot1 != null) {
                spot1.userID = userID;
                spot1.username = username;
                spot1.name = name;
                spot1.seed = seed;
                spot1.bye = bye;
                updatedSpots.add(spot1);
            }
            // A second entry exists only when getLoserSpot swapped labels with another spot. It is
            // returned so that the changed spotText is saved too.
            if (loserSpot.size() > 1) {
                updatedSpots.add(loserSpot.get(1));
            }


        }
        return updatedSpots;
    }

    /**
     * Finds where the loser goes. A single-spot list returns that spot. Otherwise it takes the
     * first spot whose spotText equals the loser's match number. If that spot is empty and the
     * loser would meet a past opponent there, it swaps labels with an alternate spot and returns
     * [alternate, original]. The list is empty when the match number is blank or no spot carries
     * it. bracketSpots must not be null unless it has exactly one entry.
     */
    private List<BracketSpot> getLoserSpot(BracketSpot playerSpot2,
                                           List<BracketSpot> bracketSpots, List<Bracket> losersBrackets) {
        List<BracketSpot> result = new ArrayList<>();
        if (bracketSpots != null && bracketSpots.size() == 1) {
            for (BracketSpot bracketSpot : bracketSpots) {
                result.add(bracketSpot);
                break;
            }
            return result;
        }

        Iterator<BracketSpot> iterator = bracketSpots.iterator();
        BracketSpot next;
        while (iterator.hasNext()) {
            next = iterator.next();
            if (Utils.isNotBlank(playerSpot2.matchNumber)) {
                if (playerSpot2.matchNumber.equals(next.spotText)) {
                    // Byes and spots that are already filled are returned as they stand, and the
                    // opponent check is skipped for them.
                    if (!next.bye && next.userID <= 0) {
                        if (checkDoubleJeopardy(next, playerSpot2, losersBrackets)) {
                            BracketSpot altSpot = findAlternateSpot(next);
                            if (altSpot.bracketSpotID != next.bracketSpotID) {
                                String tempCelname = altSpot.spotText;
                                altSpot.spotText = next.spotText;
                                next.spotText = tempCelname;
                                result.add(altSpot);
                                result.add(next);
                                return result;
                            }
                        }
                        result.add(next);
                        return result;
                    }
                    result.add(next);
                    return result;
                }
            }
        }

        return result;
    }

    /**
     * Returns the first other spot in the same bracket and round that has a label, no user and is
     * not a bye. If there is none it returns next itself, which the caller spots by comparing ids.
     */
    private BracketSpot findAlternateSpot(BracketSpot next) {
        BracketDao dao = BracketDao.getInstance();
        Bracket bracket = dao.findBracketOfBracketSpot(next.bracketSpotID);
        for (BracketSpot spot : bracket.bracketSpots) {
            if (spot.bracketSpotID != next.bracketSpotID
                    && spot.round == next.round) {
                if (!Utils.isBlank(spot.spotText)) {
                    if (spot.round == next.round) {
                        if (spot.userID <= 0) {
                            if (!spot.bye) {
                                return spot;
                            }
                        }
                    }
                }
            }
        }
        return next;
    }

    /**
     * Returns true if the loser would face, in the given losers spot, a player it has already met.
     * Each losers bracket flagged as a winners bracket, whose pool-round index is not above the
     * target bracket's, adds pairs from its occupied, non-bye spots that share a match number. The
     * pairs are stored both ways: users 7 and 9 in match "3" give "7,9" and "9,7". The opponent is
     * then checked against these pairs.
     */
    private boolean checkDoubleJeopardy(BracketSpot spot, BracketSpot bracketSpot, List<Bracket> losersBrackets) {

        // No match number on the target, or a loser that is a bye or unassigned, can never give a
        // repeat meeting.
        if (Utils.isBlank(spot.matchNumber) || bracketSpot.bye || bracketSpot.userID <= 0) {
            return false;
        }

        Set<String> pairSet = new HashSet<>();
        BracketDao dao = BracketDao.getInstance();
        Bracket currentSpotBracket = dao.findBracketOfBracketSpot(spot.bracketSpotID);
        // valueOf runs outside the try, so a pool round name that is not an enum constant throws
        // IllegalArgumentException to the caller.
        int currentSpotPoolRoundIndex = PoolRoundEnum.valueOf(currentSpotBracket.poolRoundEnum).getIndex();
        for (Bracket bracket : losersBrackets) {
            // The map is renewed for each bracket, so pairs form only between spots of the same
            // bracket.
            Map<String, String> matchMap = new HashMap<>();
            if (!bracket.winnersBracket) continue;
            PoolRoundEnum poolRoundEnum = PoolRoundEnum.valueOf(bracket.poolRoundEnum);
            if (poolRoundEnum.getIndex() > currentSpotPoolRoundIndex) continue;

            for (BracketSpot bracketNode : bracket.bracketSpots) {
                // Pairs hold only user ids above zero. An empty neighbour, with id 0 or less,
                // therefore never matches below.
                if (bracketNode.bye || bracketNode.userID <= 0) continue;

                String userId = matchMap.get(bracketNode.matchNumber);
                if (userId != null) {
                    pairSet.add(userId + "," + bracketNode.userID);
                    pairSet.add(bracketNode.userID + "," + userId);
                } else {
                    matchMap.put(bracketNode.matchNumber, bracketNode.userID + "");
                }
            }
        }

        try {
            // The opponent is the neighbour of spot in currentSpotBracket.bracketSpots: the entry
            // just before it (index sortOrder - 2) or just after it (index sortOrder). This
            // assumes spot itself sits at index sortOrder - 1. A missing or unnumbered neighbour
            // is skipped; any other failure lands in the catch and counts as no repeat meeting.
            if (spot.sortOrder >= 2 && spot.matchNumber.equalsIgnoreCase(currentSpotBracket.bracketSpots.get(spot.sortOrder - 2).matchNumber)) {
                if (!bracketSpot.bye && bracketSpot.userID > 0) {
                    if (pairSet.contains(currentSpotBracket.bracketSpots.get(spot.sortOrder - 2).userID + "," + bracketSpot.userID)) {
                        return true;
                    }
                }
            } else if (spot.sortOrder < currentSpotBracket.bracketSpots.size() && spot.matchNumber.equalsIgnoreCase(currentSpotBracket.bracketSpots.get(spot.sortOrder).matchNumber)) {
                if (!bracketSpot.bye && bracketSpot.userID > 0) {
                    if (pairSet.contains(currentSpotBracket.bracketSpots.get(spot.sortOrder).userID + "," + bracketSpot.userID)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * Linear search that returns the first bracket with this id, or null if none matches.
     */
    public Bracket getBracketByID(long bracketID, List<Bracket> brackets) {
        for (Bracket bracket : brackets) {
            if (bracket.bracketID == bracketID) {
                return bracket;
            }
        }
        return null;
    }


}
