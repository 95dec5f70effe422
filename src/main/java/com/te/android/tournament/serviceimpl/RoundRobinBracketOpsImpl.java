/*
 * Builds a round-robin schedule and keeps the standings current as match results come in.
 * createBrackets makes one pool sized to the player count. placeBracketSpotsInBrackets fills it
 * with two spots per match by the circle method: createOneRound pairs the ends of the current
 * seating list inward, and the list is rotated between rounds. On each submission,
 * updateMatchResultAndAdvancePlayers undoes any earlier result for the same pair with
 * resubmitScore, applies the new one with upadateScore, stores scores on the spots, re-ranks with
 * sortAndUpdatePlace and saves every player. The rankedBy setting of the tournament type picks
 * which counters and totals change and which comparator orders the standings.
 */
package com.te.android.tournament.serviceimpl;

import com.te.android.player.beans.PlayerInTournament;
import com.te.android.tournament.beans.BooleanResponse;
import com.te.android.tournament.beans.Bracket;
import com.te.android.tournament.beans.BracketSpot;
import com.te.android.tournament.beans.MatchResult;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.beans.TournamentType;
import com.te.android.tournament.dao.BracketDao;
import com.te.android.tournament.dao.PlayerInTournamentDao;
import com.te.android.tournament.service.BracketOps;
import com.te.android.tournament.utils.MathUtils;
import com.te.android.tournament.utils.PoolRoundEnum;
import com.te.android.tournament.utils.TournamentBracketUtils;
import com.te.android.tournament.utils.TournamentUtils;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements BracketOps for round-robin play. It keeps no fields, so each call works only on the
 * beans passed in and on the DAO singletons.
 */
public class RoundRobinBracketOpsImpl implements BracketOps {

    @Override
    public List<Bracket> createBrackets(TournamentPojo tournamentPojo) {
        // The returned list always holds exactly one bracket.
        List<Bracket> brackets = new ArrayList<>();
        int numPlayers = tournamentPojo.players.size();

        Bracket bracket = new Bracket();
        // The id is the current time in milliseconds plus a random offset below 100000, cast to
        // long.
        bracket.bracketID = (long) (System.currentTimeMillis() + Math.random() * 100000);
        bracket.poolRoundEnum = PoolRoundEnum.NORMAL.name();
        bracket.poolname = "A";
        bracket.poolNameWithRound = TournamentBracketUtils.getPoolNameWithRound(bracket.poolRoundEnum, bracket.poolname);
        // bracketSize is the plain player count, odd counts included; no extra bye seat is added.
        bracket.bracketSize = numPlayers;
        brackets.add(bracket);
        return brackets;
    }



    @Override
    public List<BracketSpot>  placeBracketSpotsInBrackets(List<Bracket> brackets, TournamentPojo tournamentPojo) {
        // One list collects the spots of every bracket. sortOrder keeps counting across rounds and
        // brackets, so each match gets its own sortOrder pair and match number.
        List<BracketSpot> allBracketSpots = new ArrayList<>();
        List<PlayerInTournament> slots = tournamentPojo.players;
        int sortOrder = 1;

        for (Bracket bracket : brackets) {
            // Rotation works on a copy, so the order of tournamentPojo.players is left untouched.
            List<PlayerInTournament> rotatingSlots = new ArrayList<>(slots);
            int numPlayers = rotatingSlots.size();
            int roundsToGenerate;
            // With n even, one player stays fixed and n-1 rounds give every pair once. With n odd,
            // one player sits out each round and n rounds are needed. For example, 4 players need
            // 3 rounds and 5 players need 5.
            if (numPlayers % 2 == 0) {
                // Even number of players - fix the first player and rotate the rest
                roundsToGenerate = numPlayers - 1;
            } else {
                // Odd number of players - rotate all players
                roundsToGenerate = numPlayers;
            }

            // Trace for [A,B,C,D]: round 1 plays A-D and B-C, and rotation gives [A,D,B,C]. Round
            // 2 plays A-C and D-B, giving [A,C,D,B]. Round 3 plays A-B and C-D.
            for (int roundIndex = 1; roundIndex <= roundsToGenerate; roundIndex++) {
                sortOrder = createOneRound(roundIndex, rotatingSlots, allBracketSpots, sortOrder, bracket);

                // Rotate all players except the first one if even, or rotate all if odd
                if (numPlayers % 2 == 0) {
                    // Fix the first player, move the last one to the second position
                    rotatingSlots.add(1, rotatingSlots.get(rotatingSlots.size() - 1));
                } else {
                    // Rotate all players
                    rotatingSlots.add(0, rotatingSlots.get(rotatingSlots.size() - 1));
                }

                // The tail is removed after the insert so the list keeps size n; both rotation
                // branches depend on this.
                rotatingSlots.remove(rotatingSlots.size() - 1);
            }
            // Each bracket is given the same list object that gathers all spots, not a copy of its
            // own.
            bracket.bracketSpots = allBracketSpots;
        }

        return allBracketSpots;
    }



    private int createOneRound(int roundIndex, List<PlayerInTournament> remainingSlots, List<BracketSpot> allBracketSpots, int sortOrder, Bracket bracket) {
        // For an odd size, the middle seat (index half) lands only at the end of secondHalf and
        // the pairing loop never reaches it, so that player gets no spots this round.
        int half = remainingSlots.size() / 2;

        List<PlayerInTournament> firstHalf = new ArrayList<>();
        for (int i = 0; i < half; i++) {
            firstHalf.add(remainingSlots.get(i));
        }

        List<PlayerInTournament> secondHalf = new ArrayList<>();
        // secondHalf is filled backwards, so pairing by index matches seat i with seat size-1-i.
        for (int i = remainingSlots.size() - 1; i >= half; i--) {
            secondHalf.add(remainingSlots.get(i));
        }

        // Example with 4 seats and sortOrder 1: A-D gets sortOrders 1 and 2, B-C gets 3 and 4, and
        // 5 is returned.
        for (int i = 0; i < firstHalf.size(); i++) {
            PlayerInTournament firstPlayer = (PlayerInTournament) firstHalf.get(i);
            PlayerInTournament secondPlayer = (PlayerInTournament) secondHalf.get(i);
            // Both spots of a match share the code derived from the first spot's sortOrder. That
            // sortOrder is always odd when counting starts at 1.
            String matchNumber = MathUtils.intToLetter(sortOrder);

            BracketSpot firstSpot = new BracketSpot();
            // Each spot draws its own id from Utils.getNegativeRandomNumber.
            firstSpot.bracketSpotID = Utils.getNegativeRandomNumber();
            firstSpot.matchNumber = matchNumber;
            firstSpot.sortOrder = sortOrder;
            firstSpot.round = roundIndex;
            firstSpot.userID = firstPlayer.key.userID;
            firstSpot.name = firstPlayer.player.name;
            firstSpot.username = firstPlayer.player.username;
            firstSpot.seed = firstPlayer.seed;
            // spotText and round carry the same round index, one as a label and one as a number.
            firstSpot.spotText = "Round " + roundIndex;
            // The winner flag starts false; upadateScore sets it when a result is submitted.
            firstSpot.winner = false;

            BracketSpot secondSpot = new BracketSpot();
            secondSpot.bracketSpotID = Utils.getNegativeRandomNumber();
            secondSpot.matchNumber = matchNumber;
            secondSpot.sortOrder = sortOrder + 1;
            secondSpot.round = roundIndex;
            secondSpot.userID = secondPlayer.key.userID;
            secondSpot.name = secondPlayer.player.name;
            secondSpot.username = secondPlayer.player.username;
            secondSpot.seed = secondPlayer.seed;
            secondSpot.spotText = "Round " + roundIndex;
            secondSpot.winner = false;

            allBracketSpots.add(firstSpot);
            allBracketSpots.add(secondSpot);
            sortOrder += 2;
        }
        // Returns the next free sortOrder so the caller can continue numbering in the next round.
        return sortOrder;
    }


    @Override
    public List<BracketSpot> updateMatchResultAndAdvancePlayers(TournamentPojo tournamentPojo, MatchResult matchResult,
                                                                BracketSpot spotLeft, BracketSpot spotRight, List<Bracket> updatedBrackets, BooleanResponse booleanResponse) {

        List<BracketSpot> bracketSpots = new ArrayList<>();
        // The bracket is looked up through the DAO by the left spot's id. allMatchSubmitted later
        // checks the bracketSpots of this fetched bracket.
        Bracket bracket = BracketDao.getInstance().findBracketOfBracketSpot(spotLeft.bracketSpotID);
        TournamentType tournamentType = tournamentPojo.tournamentType;
        String rankedBy = tournamentType.rankedBy;
        List<PlayerInTournament> playerInTournaments = tournamentPojo.players;
        // Players are matched to spots by userID, and the score methods below need both of them
        // found in tournamentPojo.players.
        PlayerInTournament playerInTournament1 = TournamentUtils.getPlayerById(spotLeft.userID, playerInTournaments);
        PlayerInTournament playerInTournament2 = TournamentUtils.getPlayerById(spotRight.userID, playerInTournaments);


        // An already submitted spot still holds the earlier result in its winner flags and scores.
        // resubmitScore subtracts that result before upadateScore adds the new one, so each match
        // is counted once. It has to run before the assignments below overwrite the spot scores.
        if (spotLeft.submitted) {
            resubmitScore(tournamentType, rankedBy, playerInTournament1, playerInTournament2, spotLeft, spotRight);
        }
        upadateScore(tournamentType, rankedBy, matchResult, playerInTournament1, playerInTournament2, spotLeft, spotRight);

        PlayerInTournamentDao playerInTournamentDao = PlayerInTournamentDao.getInstance();

        // Spot scores come from the match result's score fields; upadateScore has already set the
        // winner flags.
        spotLeft.score = matchResult.getSpot1().score;
        spotRight.score = matchResult.getSpot2().score;
        // Marking both spots submitted makes a later submission for this pair go through
        // resubmitScore first.
        spotLeft.submitted = true;
        spotRight.submitted = true;
        bracketSpots.add(spotLeft);
        bracketSpots.add(spotRight);
        // True only when every spot of the fetched bracket is submitted, meaning every scheduled
        // match has a result.
        booleanResponse.response = allMatchSubmitted(bracket);
        // Places are recomputed from the updated totals on every submission. Every player is saved
        // after that, once the reversal and the new result have both been applied.
        sortAndUpdatePlace(tournamentPojo, rankedBy);
        for (PlayerInTournament p : playerInTournaments) playerInTournamentDao.setPlayerInTournament(p);
        return bracketSpots;
    }

    /**
     * Adds one match result to both players' counters and totals and sets the spot winner flags.
     * Under CUSTOM, score holds points awarded by the tournament type. Under every other rankedBy,
     * each player's score grows by that player's own cumulative score for the match. The four rr
     * values stay 0 outside CUSTOM and are read only in CUSTOM branches.
     */
    public void upadateScore(TournamentType tournamentType, String rankedBy, MatchResult matchResult,
                             PlayerInTournament playerInTournament1, PlayerInTournament playerInTournament2, BracketSpot spotLeft, BracketSpot spotRight) {
        double rrPtsForMatchWin = 0.0;
        double rrPtsForMatchTie = 0.0;
        double rrPtsForGameTie = 0.0;
        double rrPtsForGameWin = 0.0;
        if (rankedBy.equals(Constants.Extras.CUSTOM)) {
            rrPtsForMatchWin = tournamentType.rrPtsForMatchWin;
            rrPtsForMatchTie = tournamentType.rrPtsForMatchTie;
            rrPtsForGameTie = tournamentType.rrPtsForGameTie;
            rrPtsForGameWin = tournamentType.rrPtsForGameWin;
        }

        // The spot1 winner flag is checked first, then spot2's. If neither is set, the match
        // counts as a tie.
        if (matchResult.getSpot1().winner) {

            playerInTournament1.win+=1;
            playerInTournament2.lost+=1;
            if (rankedBy.equals(Constants.Extras.CUSTOM)) {
                // Under CUSTOM only the match winner gains match-win points here. The loser gets
                // none for the match but can still earn game points below.
                playerInTournament1.score = String.valueOf(playerInTournament1.getScoreDouble() + rrPtsForMatchWin);
            } else {

                // Example outside CUSTOM: cumulative scores of 21 and 15 add 21 to player 1's
                // score and 15 to player 2's, whoever won.
                playerInTournament1.score = String.valueOf(playerInTournament1.getScoreDouble() + matchResult.getSpot1().getCumulativeScore().doubleValue());
                playerInTournament2.score = String.valueOf(playerInTournament2.getScoreDouble() + matchResult.getSpot2().getCumulativeScore().doubleValue());
            }
            spotLeft.winner = true;
            spotRight.winner = false;

        } else if (matchResult.getSpot2().winner) {

            playerInTournament1.lost +=1;
            playerInTournament2.win +=1;
            if (rankedBy.equals(Constants.Extras.CUSTOM)) {
                playerInTournament2.score = String.valueOf(playerInTournament2.getScoreDouble() + rrPtsForMatchWin);
            } else {
                playerInTournament1.score = String.valueOf(playerInTournament1.getScoreDouble() + matchResult.getSpot1().getCumulativeScore().doubleValue());
                playerInTournament2.score = String.valueOf(playerInTournament2.getScoreDouble() + matchResult.getSpot2().getCumulativeScore().doubleValue());
            }
            spotLeft.winner = false;
            spotRight.winner = true;

        } else {
            playerInTournament1.ties +=1;
            playerInTournament2.ties +=1;
            if (rankedBy.equals(Constants.Extras.CUSTOM)) {
                playerInTournament1.score = String.valueOf(playerInTournament1.getScoreDouble() + rrPtsForMatchTie);
                playerInTournament2.score = String.valueOf(playerInTournament2.getScoreDouble() + rrPtsForMatchTie);
            } else {
                playerInTournament1.score = String.valueOf(playerInTournament1.getScoreDouble() + matchResult.getSpot1().getCumulativeScore().doubleValue());
                playerInTournament2.score = String.valueOf(playerInTournament2.getScoreDouble() + matchResult.getSpot2().getCumulativeScore().doubleValue());
            }
            spotRight.winner = false;
            spotLeft.winner = false;
        }

        // All three branches add the same amount: each player's own cumulative score minus the
        // opponent's. For example, 21 vs 15 gives +6 and -6, and a level score adds 0 to both.
        // ptsDiff is not touched under MATCH_WINS or GAME_WINS.
        if (rankedBy.equals(Constants.Extras.CUSTOM) || rankedBy.equals(Constants.Extras.POINTS_SCORED) || rankedBy.equals(Constants.Extras.POINTS_DIFFERENCE)) {
            if (matchResult.getSpot1().getCumulativeScore() > matchResult.getSpot2().getCumulativeScore()) {
                playerInTournament1.ptsDiff = String.valueOf(playerInTournament1.getPtsDiffDouble() + (matchResult.getSpot1().getCumulativeScore().doubleValue() - matchResult.getSpot2().getCumulativeScore().doubleValue()));
                playerInTournament2.ptsDiff = String.valueOf(playerInTournament2.getPtsDiffDouble() + (matchResult.getSpot2().getCumulativeScore().doubleValue() - matchResult.getSpot1().getCumulativeScore().doubleValue()));

            } else if (matchResult.getSpot2().getCumulativeScore() > matchResult.getSpot1().getCumulativeScore()) {
                playerInTournament2.ptsDiff = String.valueOf(playerInTournament2.getPtsDiffDouble() + (matchResult.getSpot2().getCumulativeScore().doubleValue() - matchResult.getSpot1().getCumulativeScore().doubleValue()));
                playerInTournament1.ptsDiff = String.valueOf(playerInTournament1.getPtsDiffDouble() + (matchResult.getSpot1().getCumulativeScore().doubleValue() - matchResult.getSpot2().getCumulativeScore().doubleValue()));

            } else {
                playerInTournament1.ptsDiff = String.valueOf(playerInTournament1.getPtsDiffDouble() + (matchResult.getSpot1().getCumulativeScore().doubleValue() - matchResult.getSpot2().getCumulativeScore().doubleValue()));
                playerInTournament2.ptsDiff = String.valueOf(playerInTournament2.getPtsDiffDouble() + (matchResult.getSpot2().getCumulativeScore().doubleValue() - matchResult.getSpot1().getCumulativeScore().doubleValue()));
            }
        }


        List<Double> gameScores1 = matchResult.getSpot1().getScores();
        List<Double> gameScores2 = matchResult.getSpot2().getScores();

        // Per-game stats apply only when both sides list the same non-zero number of games;
        // otherwise the whole loop is skipped.
        if (gameScores1.size() > 0 && gameScores2.size() > 0 && gameScores1.size() == gameScores2.size()) {
            for (int i = 0; i < gameScores1.size(); i++) {
                // Each game is compared on its own. Example under CUSTOM with match win 3 and game
                // win 1: games 21-15, 18-21 and 21-19 with spot1 as winner give player 1 3+1+1=5
                // and player 2 1.
                if (gameScores1.get(i) > gameScores2.get(i)) {


                    if (rankedBy.equals(Constants.Extras.MATCH_WINS) || rankedBy.equals(Constants.Extras.GAME_WINS)) {
                        playerInTournament1.setWins+=1;
                    }
                    if (rankedBy.equals(Constants.Extras.CUSTOM)) {
                        playerInTournament1.score = String.valueOf((playerInTournament1.getScoreDouble() + rrPtsForGameWin));
                    }

                } else if (gameScores1.get(i) < gameScores2.get(i)) {
                    if (rankedBy.equals(Constants.Extras.MATCH_WINS) || rankedBy.equals(Constants.Extras.GAME_WINS)) {
                        playerInTournament2.setWins+=1;
                    }
                    if (rankedBy.equals(Constants.Extras.CUSTOM)) {
                        playerInTournament2.score = String.valueOf(playerInTournament2.getScoreDouble() + rrPtsForGameWin);
                    }
                } else if (gameScores1.get(i).equals(gameScores2.get(i))) {

                    if (rankedBy.equals(Constants.Extras.MATCH_WINS) || rankedBy.equals(Constants.Extras.GAME_WINS)) {
                        playerInTournament1.setTies+=1;
                        playerInTournament2.setTies+=1;
                    }
                    if (rankedBy.equals(Constants.Extras.CUSTOM)) {
                        playerInTournament1.score = String.valueOf((playerInTournament1.getScoreDouble() + rrPtsForGameTie));
                        playerInTournament2.score = String.valueOf(playerInTournament2.getScoreDouble() + rrPtsForGameTie);
                    }
                }
            }
        }


    }

    /**
     * Reverses what upadateScore added for an earlier submission. The earlier result is read from
     * the spots rather than from a MatchResult: the winner flags pick the branch, and the spots'
     * stored cumulative and game scores give the amounts. Each subtraction mirrors an addition in
     * upadateScore, so given the same scores the two together leave the counters, score and
     * ptsDiff unchanged. Under CUSTOM the point values come from the current tournament type.
     */
    public void resubmitScore(TournamentType tournamentType, String rankedBy, PlayerInTournament playerInTournament1,
                              PlayerInTournament playerInTournament2, BracketSpot spotLeft, BracketSpot spotRight) {

        double rrPtsForMatchWin = 0.0;
        double rrPtsForMatchTie = 0.0;
        double rrPtsForGameTie = 0.0;
        double rrPtsForGameWin = 0.0;
        if (rankedBy.equals(Constants.Extras.CUSTOM)) {
            rrPtsForMatchWin = tournamentType.rrPtsForMatchWin;
            rrPtsForMatchTie = tournamentType.rrPtsForMatchTie;
            rrPtsForGameTie = tournamentType.rrPtsForGameTie;
            rrPtsForGameWin = tournamentType.rrPtsForGameWin;
        }

        // The branch order matches upadateScore: left winner, then right winner, otherwise a tie.
        if (spotLeft.winner) {
            playerInTournament1.win-=1;
            playerInTournament2.lost-=1;

            if (rankedBy.equals(Constants.Extras.CUSTOM)) {
                playerInTournament1.score = String.valueOf((playerInTournament1.getScoreDouble() - rrPtsForMatchWin));

            } else {
                playerInTournament1.score = String.valueOf(playerInTournament1.getScoreDouble() - spotLeft.getCumulativeScore().doubleValue());
                playerInTournament2.score = String.valueOf(playerInTournament2.getScoreDouble() - spotRight.getCumulativeScore().doubleValue());
            }
        } else if (spotRight.winner) {
            playerInTournament1.lost-=1;
            playerInTournament2.win-=1;
            if (rankedBy.equals(Constants.Extras.CUSTOM)) {
                playerInTournament2.score = String.valueOf(playerInTournament2.getScoreDouble() - rrPtsForMatchWin);
            } else {
                playerInTournament1.score = String.valueOf(playerInTournament1.getScoreDouble() - spotLeft.getCumulativeScore().doubleValue());
                playerInTournament2.score = String.valueOf(playerInTournament2.getScoreDouble() - spotRight.getCumulativeScore().doubleValue());
            }
        } else {
            playerInTournament1.ties-=1;
            playerInTournament2.ties-=1;
            if (rankedBy.equals(Constants.Extras.CUSTOM)) {
                playerInTournament1.score = String.valueOf(playerInTournament1.getScoreDouble() - rrPtsForMatchTie);
                playerInTournament2.score = String.valueOf(playerInTournament2.getScoreDouble() - rrPtsForMatchTie);
            } else {
                playerInTournament1.score = String.valueOf(playerInTournament1.getScoreDouble() - spotLeft.getCumulativeScore().doubleValue());
                playerInTournament2.score = String.valueOf(playerInTournament2.getScoreDouble() - spotRight.getCumulativeScore().doubleValue());
            }
        }
        // Both flags are cleared so that upadateScore can set them for the new result.
        spotRight.winner = false;
        spotLeft.winner = false;

        // This subtracts exactly the own-minus-opponent difference that upadateScore added,
        // whichever side scored more.
        if (rankedBy.equals(Constants.Extras.CUSTOM) || rankedBy.equals(Constants.Extras.POINTS_SCORED) || rankedBy.equals(Constants.Extras.POINTS_DIFFERENCE)) {
            if (spotLeft.getCumulativeScore() > spotRight.getCumulativeScore()) {
                playerInTournament1.ptsDiff = String.valueOf(playerInTournament1.getPtsDiffDouble() - (spotLeft.getCumulativeScore().doubleValue() - spotRight.getCumulativeScore().doubleValue()));
                playerInTournament2.ptsDiff = String.valueOf(playerInTournament2.getPtsDiffDouble() - (spotRight.getCumulativeScore().doubleValue() - spotLeft.getCumulativeScore().doubleValue()));

            } else if (spotRight.getCumulativeScore() > spotLeft.getCumulativeScore()) {

                playerInTournament2.ptsDiff = String.valueOf(playerInTournament2.getPtsDiffDouble() - (spotRight.getCumulativeScore().doubleValue() - spotLeft.getCumulativeScore().doubleValue()));
                playerInTournament1.ptsDiff = String.valueOf(playerInTournament1.getPtsDiffDouble() - (spotLeft.getCumulativeScore().doubleValue() - spotRight.getCumulativeScore().doubleValue()));

            } else {
                playerInTournament1.ptsDiff = String.valueOf(playerInTournament1.getPtsDiffDouble() - (spotLeft.getCumulativeScore().doubleValue() - spotRight.getCumulativeScore().doubleValue()));
                playerInTournament2.ptsDiff = String.valueOf(playerInTournament2.getPtsDiffDouble() - (spotRight.getCumulativeScore().doubleValue() - spotLeft.getCumulativeScore().doubleValue()));
            }
        }

        // As in upadateScore, game amounts are reversed only when both game lists are non-empty
        // and the same length.
        List<Double> gameScores1 = spotLeft.getScores();
        List<Double> gameScores2 = spotRight.getScores();

        if (gameScores1.size() > 0 && gameScores2.size() > 0 && gameScores1.size() == gameScores2.size()) {
            for (int i = 0; i < gameScores1.size(); i++) {
                if (gameScores1.get(i) > gameScores2.get(i)) {
                    if (rankedBy.equals(Constants.Extras.MATCH_WINS) || rankedBy.equals(Constants.Extras.GAME_WINS)) {
                        playerInTournament1.setWins -=1;
                    }
                    if (rankedBy.equals(Constants.Extras.CUSTOM)) {
                        playerInTournament1.score = String.valueOf((playerInTournament1.getScoreDouble() - rrPtsForGameWin));
                    }
                } else if (gameScores1.get(i) < gameScores2.get(i)) {
                    if (rankedBy.equals(Constants.Extras.MATCH_WINS) || rankedBy.equals(Constants.Extras.GAME_WINS)) {

                        playerInTournament2.setWins-=1;
                    }
                    if (rankedBy.equals(Constants.Extras.CUSTOM)) {
                        playerInTournament2.score = String.valueOf(playerInTournament2.getScoreDouble() - rrPtsForGameWin);

                    }
                } else if (gameScores1.get(i).equals(gameScores2.get(i))) {
                    if (rankedBy.equals(Constants.Extras.MATCH_WINS) || rankedBy.equals(Constants.Extras.GAME_WINS)) {
                        playerInTournament1.setTies -=1;
                        playerInTournament2.setTies -=1;
                    }

                    if (rankedBy.equals(Constants.Extras.CUSTOM)) {

                        playerInTournament1.score = String.valueOf((playerInTournament1.getScoreDouble() - rrPtsForGameTie));
                        playerInTournament2.score = String.valueOf(playerInTournament2.getScoreDouble() - rrPtsForGameTie);
                    }

                }
            }
        }


    }


    /**
     * Ranks players and writes places 1 to n. It sorts a copy of the list, but the elements are
     * the same objects, so places are set on tournamentPojo.players while that list keeps its
     * order. Each comparator puts higher counts and totals first and fewer losses first.
     * Collections.sort is stable, so players equal on every key keep their list order and still
     * get distinct places.
     */
    public void sortAndUpdatePlace(TournamentPojo tournamentPojo, String rankedBy) {
        List<PlayerInTournament> ps = new ArrayList<>(tournamentPojo.players);
        // The MATCH_WINS order is: match wins, ties, fewer losses, score, game wins, then game
        // ties.
        if (rankedBy.equals(Constants.Extras.MATCH_WINS)) {
            Collections.sort(ps, new Comparator<PlayerInTournament>() {
                @Override
                public int compare(PlayerInTournament player1, PlayerInTournament player2) {
                    int diff = player2.win - player1.win;
                    if (diff != 0) {
                        return diff;
                    }

                    diff = player2.ties - player1.ties;
                    if (diff != 0) {
                        return diff;
                    }

                    diff = player1.lost - player2.lost;
                    if (diff != 0) {
                        return diff;
                    }

                    // Example: with player1 score "12.0" and player2 score "9.5",
                    // Double.compare(9.5, 12.0) is negative, so player1 ranks first.
                    diff = Double.compare(Utils.safeParseDouble(player2.score), Utils.safeParseDouble(player1.score));
                    if (diff != 0) {
                        return diff;
                    }

                    diff = player2.setWins - player1.setWins;
                    if (diff != 0) {
                        return diff;
                    }

                    return player2.setTies - player1.setTies;
                }
            });
        } else if (rankedBy.equals(Constants.Extras.POINTS_SCORED) || rankedBy.equals(Constants.Extras.CUSTOM)) {
            Collections.sort(ps, new Comparator<PlayerInTournament>() {
                @Override
                public int compare(PlayerInTournament player1, PlayerInTournament player2) {
                    int diff = Double.compare(Utils.safeParseDouble(player2.score),
                            Utils.safeParseDouble(player1.score));
                    if (diff != 0) {
                        return diff;
                    }

                    diff = player2.win - player1.win;
                    if (diff != 0) {
                        return diff;
                    }

                    diff = player2.ties - player1.ties;
                    if (diff != 0) {
                        return diff;
                    }

                    return player1.lost - player2.lost;
                }
            });

        } else if (rankedBy.equals(Constants.Extras.GAME_WINS)) {
            Collections.sort(ps, new Comparator<PlayerInTournament>() {
                @Override
                public int compare(PlayerInTournament player1, PlayerInTournament player2) {
                    int diff = player2.setWins - player1.setWins;
                    if (diff != 0) {
                        return diff;
                    }

                    diff = player2.setTies - player1.setTies;
                    if (diff != 0) {
                        return diff;
                    }

                    diff = player2.win - player1.win;
                    if (diff != 0) {
                        return diff;
                    }

                    diff = player2.ties - player1.ties;
                    if (diff != 0) {
                        return diff;
                    }

                    diff = player1.lost - player2.lost;
                    if (diff != 0) {
                        return diff;
                    }

                    return Double.compare(Utils.safeParseDouble(player2.score),
                            Utils.safeParseDouble(player1.score));
                }
            });
        } else if (rankedBy.equals(Constants.Extras.POINTS_DIFFERENCE)) {
            Collections.sort(ps, new Comparator<PlayerInTournament>() {
                @Override
                public int compare(PlayerInTournament player1, PlayerInTournament player2) {
                    int diff = Double.compare(Utils.safeParseDouble(player2.ptsDiff),
                            Utils.safeParseDouble(player1.ptsDiff));
                    if (diff != 0) {
                        return diff;
                    }

                    diff = player2.win - player1.win;
                    if (diff != 0) {
                        return diff;
                    }

                    diff = player2.ties - player1.ties;
                    if (diff != 0) {
                        return diff;
                    }

                    diff = player1.lost - player2.lost;
                    if (diff != 0) {
                        return diff;
                    }

                    return Double.compare(Utils.safeParseDouble(player2.score),
                            Utils.safeParseDouble(player1.score));
                }
            });
        }
        // Any other rankedBy leaves ps unsorted, so places follow the list order. Each place is
        // the position in ps plus one.
        int ii = 0;
        while (ii < ps.size()) {
            PlayerInTournament p = (PlayerInTournament) ps.get(ii);
            int i = ii + 1;
            p.place = i;
            ii = i;
        }
    }

    /**
     * Returns false at the first unsubmitted spot; a bracket with no spots counts as complete.
     */
    public boolean allMatchSubmitted(Bracket bracket) {
        for (BracketSpot bracketSpot : bracket.bracketSpots) {
            if (!bracketSpot.submitted) {
                return false;
            }
        }

        return true;
    }

}
