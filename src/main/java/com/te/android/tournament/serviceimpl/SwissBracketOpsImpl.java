/*
 * Runs a Swiss-style tournament in one bracket. It builds the bracket, pairs round one from the
 * player list, and adds empty placeholder matches for every later round. As each result comes in,
 * it updates the players' standings. When a round is fully submitted, it writes pairings into the
 * next round's placeholders. Player objects in tournamentPojo.players are shared, so score, place
 * and bye changes made here land on the caller's players and are saved through
 * PlayerInTournamentDao. The two spots of a match are linked only by a shared matchNumber, which
 * both the pairing history and getMatchesByRound depend on.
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
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SwissBracketOpsImpl implements BracketOps
{

  @Override
  public List<Bracket> createBrackets(TournamentPojo tournamentPojo)
  {
    List<Bracket> brackets = new ArrayList<>();
    int size = tournamentPojo.players.size();

    Bracket bracket = new Bracket();
    // The id is the current time in milliseconds plus a random offset below 100000, truncated to a
    // long.
    bracket.bracketID = (long) (System.currentTimeMillis() + Math.random() * 100000);
    bracket.poolRoundEnum = PoolRoundEnum.NORMAL.name();
    bracket.poolname = "A";
    bracket.poolNameWithRound = TournamentBracketUtils.getPoolNameWithRound(bracket.poolRoundEnum, bracket.poolname);
    // bracketSize counts every player, including the one who gets a round-one bye when the count
    // is odd.
    bracket.bracketSize = size;

    brackets.add(bracket);
    return brackets;
  }

  @Override
  public List<BracketSpot> placeBracketSpotsInBrackets(List<Bracket> brackets, TournamentPojo tournamentPojo)
  {
    int sortOrder = 1;
    List<BracketSpot> bracketSpots = new ArrayList<>();

    List<PlayerInTournament> players = tournamentPojo.players;
    int tempNumPlayers = players.size();
    for (Bracket bracket : brackets)
    {
      // The copy lets the bye removal below leave tournamentPojo.players intact, although the
      // player objects themselves are shared.
      List<PlayerInTournament> tempPlayers = new ArrayList<>(players);

      int logSize = MathUtils.power(tempNumPlayers);

      // maxRound is n-1 for an even count and n for an odd count, never above 30. For example, 10
      // players give 9, 9 players give 9 and 40 players give 30.
      int maxRound = tempPlayers.size() <= 30 ? (tempPlayers.size() % 2 == 0 ? tempPlayers.size() - 1 : tempPlayers.size()) : 30;
      // A configured swissRounds larger than the computed value wins but is capped at maxRound; a
      // smaller one is ignored. With 10 players and swissRounds 12 the result is 9.
      logSize = tournamentPojo.tournamentType.swissRounds > logSize ? (tournamentPojo.tournamentType.swissRounds <= maxRound ? tournamentPojo.tournamentType.swissRounds : maxRound) : logSize;

      int numOfPlayer = tempPlayers.size();
      // With an odd count, the last listed player sits out round one, gains one bye plus
      // rrPtsForGameBye, and is saved right away.
      if (numOfPlayer > 0 && numOfPlayer % 2 != 0)
      {
        PlayerInTournament playerWhoGotBye = tempPlayers.remove(numOfPlayer - 1);
        playerWhoGotBye.byes++;
        playerWhoGotBye.score = String.valueOf(playerWhoGotBye.getScoreDouble() + tournamentPojo.tournamentType.rrPtsForGameBye);
        PlayerInTournamentDao.getInstance().setPlayerInTournament(playerWhoGotBye);
      }

      // first half of the list plays against the second half
      int half = numOfPlayer / 2;
      // half is taken from the original count, so an odd bye player is already excluded. For 7
      // players the bye goes to index 6, half is 3, and the pairs are (0,3), (1,4) and (2,5).
      int j = half;
      int windowSize = 0;
      for (int i = 0; i < half; i++)
      {
        PlayerInTournament player1 = tempPlayers.get(windowSize);
        PlayerInTournament player2 = tempPlayers.get(j++);

        BracketSpot spotA = new BracketSpot();
        spotA.bracketSpotID = Utils.getNegativeRandomNumber();
        // Both spots share the letter of spotA's sortOrder, while spotB takes the next sortOrder.
        // sortOrder rises by 2 per match and carries on into later rounds, so each match's letter
        // comes from a new odd number.
        spotA.matchNumber = MathUtils.intToLetter(sortOrder);
        spotA.sortOrder = sortOrder;
        spotA.round = 1;
        spotA.userID = player1.key.userID;
        spotA.name = player1.player.name;
        spotA.username = player1.player.username;
        spotA.seed = player1.seed;

        spotA.spotText = "Round 1";
        spotA.winner = false;

        BracketSpot spotB = new BracketSpot();
        spotB.bracketSpotID = Utils.getNegativeRandomNumber();
        spotB.matchNumber = MathUtils.intToLetter(sortOrder);
        spotB.sortOrder = sortOrder + 1;
        spotB.round = 1;
        spotB.userID = player2.key.userID;
        spotB.name = player2.player.name;
        spotB.username = player2.player.username;
        spotB.seed = player2.seed;

        spotB.spotText = "Round 1";
        spotB.winner = false;

        bracketSpots.add(spotA);
        bracketSpots.add(spotB);

        // increment sortOrder by 2
        sortOrder += 2;

        windowSize++;
      }

      // lets proceed to the next round (round 2)
      for (int round = 1; round < logSize; round++)
      {
        // Shrinking initialSize while counter grows stops when they meet, which gives floor(n/2)
        // matches per round: 8 players make 4, 7 make 3 and 6 make 3. These matches have no
        // players yet; putPlayersInTheNextRound fills them in.
        int initialSize = numOfPlayer - 1;
        int counter = 0;
        while (counter < initialSize)
        {
          initialSize--;
          counter++;

          // match letter shared by both spots of this match
          String matchNumber = MathUtils.intToLetter(sortOrder);

          BracketSpot spotA = new BracketSpot();
          spotA.bracketSpotID = Utils.getNegativeRandomNumber();
          spotA.matchNumber = matchNumber;
          spotA.sortOrder = sortOrder;
          spotA.round = round + 1;

          spotA.spotText = "Round " + spotA.round;
          spotA.winner = false;

          BracketSpot spotB = new BracketSpot();
          spotB.bracketSpotID = Utils.getNegativeRandomNumber();
          spotB.sortOrder = sortOrder + 1;
          spotB.matchNumber = matchNumber;
          spotB.round = round + 1;

          spotB.spotText = "Round " + spotB.round;
          spotB.winner = false;

          bracketSpots.add(spotA);
          bracketSpots.add(spotB);

          // increment sortOrder by 2
          sortOrder += 2;
        }
      }

      // The spots are attached to the bracket object, and the same list is returned.
      bracket.bracketSpots.addAll(bracketSpots);
    }

    return bracketSpots;
  }

  @Override
  public List<BracketSpot> updateMatchResultAndAdvancePlayers(TournamentPojo tournamentPojo, MatchResult matchResult, BracketSpot firstSpot, BracketSpot secondSpot,
                                                              List<Bracket> brackets, BooleanResponse BooleanResponse)
  {
    List<BracketSpot> bracketSpots = new ArrayList<>();
    // The bracket is found through the stored spot before anything is saved here; it is reloaded
    // further down to see this submission.
    Bracket bracket = BracketDao.getInstance().findBracketOfBracketSpot(firstSpot.bracketSpotID);

    // get both players
    List<PlayerInTournament> players = tournamentPojo.players;
    PlayerInTournament player1 = TournamentUtils.getPlayerById(firstSpot.userID, players);
    PlayerInTournament player2 = TournamentUtils.getPlayerById(secondSpot.userID, players);

    TournamentType tournamentType = tournamentPojo.tournamentType;
    double rrPtsForGameBye = tournamentType.rrPtsForGameBye;

    // A resubmission first undoes the earlier result. This runs while the spots still hold the
    // earlier winner flags and score, which are replaced only below, so it must stay ahead of
    // those assignments.
    if (firstSpot.submitted)
    {
      resubmitScore(tournamentType, player1, player2, firstSpot, secondSpot);
    }

    updateScore(tournamentType, matchResult, player1, player2, firstSpot, secondSpot);

    List<PlayerInTournament> tempPlayers = new ArrayList<>(players);
    // Standings order is score descending, then wins descending, ties descending, losses ascending
    // and point difference descending.
    Collections.sort(tempPlayers, new Comparator<PlayerInTournament>()
    {
      @Override
      public int compare(PlayerInTournament p1, PlayerInTournament p2)
      {
        int result = Double.compare(Utils.safeParseDouble(p2.score), Utils.safeParseDouble(p1.score));
        if (result != 0)
        {
          return result;
        }
        else
        {
          result = p2.win - p1.win;
          if (result != 0) return result;
          else
          {
            result = p2.ties - p1.ties;
            if (result != 0) return result;
            else
            {
              result = p1.lost - p2.lost;
              if (result != 0) return result;
              else
              {
                return Double.compare(Utils.safeParseDouble(p2.ptsDiff), Utils.safeParseDouble(p1.ptsDiff));
              }
            }
          }
        }
      }
    });

    int place = 0;
    for (PlayerInTournament player : tempPlayers)
    {
      // Collections.sort is stable, so players equal on every key keep their list order and still
      // receive distinct places 1, 2, 3 and so on.
      player.place = (++place);
      PlayerInTournamentDao.getInstance().setPlayerInTournament(player);
    }

    // saving score of each player individually in the
    // Bracket spot object
    firstSpot.score = matchResult.getSpot1().score;
    secondSpot.score = matchResult.getSpot2().score;

    firstSpot.submitted = true;
    secondSpot.submitted = true;

    bracketSpots.add(firstSpot);
    bracketSpots.add(secondSpot);

    // Only the two spots of this match are saved here.
    BracketDao.getInstance().saveMultipleBracketSpots(bracketSpots);

    // once every match of this round is submitted,
    // pair the players for the next round
    Bracket updatedBracket = BracketDao.getInstance().findBracketById(bracket.bracketID);
    // The reloaded bracket shows this match as submitted, so the last result of a round is the one
    // that triggers pairing.
    if (allMatchSubmitted(updatedBracket, firstSpot.round))
    {
      // A copy is passed so that removing the new bye player inside leaves tempPlayers whole, and
      // the loop below then saves every player, including the bye's new count and score. The
      // response is true when the next round has no placeholder matches, meaning the last round is
      // finished.
      BooleanResponse.response = putPlayersInTheNextRound(tournamentPojo, updatedBracket, firstSpot.round + 1, bracketSpots, rrPtsForGameBye, new ArrayList<>(tempPlayers));
      // the new round's bye is saved with its player
      for (PlayerInTournament player : tempPlayers)
        PlayerInTournamentDao.getInstance().setPlayerInTournament(player);
    }

    return bracketSpots;
  }

  /**
   * Update score
   */
  public void updateScore(TournamentType tournamentType, MatchResult matchResult, PlayerInTournament player1, PlayerInTournament player2, BracketSpot spot1, BracketSpot spot2)
  {
    // Applies one result to both players in three steps: match points, then point difference, then
    // per-game points.
    double rrPtsForMatchWin = tournamentType.rrPtsForMatchWin;
    double rrPtsForMatchTie = tournamentType.rrPtsForMatchTie;
    double rrPtsForGameTie = tournamentType.rrPtsForGameTie;
    double rrPtsForGameWin = tournamentType.rrPtsForGameWin;

    // spot1's winner flag is checked first; if neither spot is flagged, the match counts as a tie
    // for both players.
    if (matchResult.getSpot1().winner)
    {
      player1.win++;
      player2.lost++;
      player1.score = String.valueOf(player1.getScoreDouble() + rrPtsForMatchWin);
      spot1.winner = true;
      spot2.winner = false;
    }
    else if (matchResult.getSpot2().winner)
    {
      player1.lost++;
      player2.win++;
      player2.score = String.valueOf(player2.getScoreDouble() + rrPtsForMatchWin);
      spot1.winner = false;
      spot2.winner = true;
    }
    else
    {
      player1.ties++;
      player2.ties++;
      player1.score = String.valueOf(player1.getScoreDouble() + rrPtsForMatchTie);
      player2.score = String.valueOf(player2.getScoreDouble() + rrPtsForMatchTie);
      spot2.winner = false;
      spot1.winner = false;
    }

    // All three branches add the same amounts: player1 gains c1-c2 and player2 gains c2-c1. A 21
    // to 15 total gives +6 and -6, and equal totals add 0.
    if (matchResult.getSpot1().getCumulativeScore() > matchResult.getSpot2().getCumulativeScore())
    {
      player1.ptsDiff = String.valueOf(player1.getPtsDiffDouble() + (matchResult.getSpot1().getCumulativeScore() - matchResult.getSpot2().getCumulativeScore()));
      player2.ptsDiff = String.valueOf(player2.getPtsDiffDouble() + (matchResult.getSpot2().getCumulativeScore() - matchResult.getSpot1().getCumulativeScore()));
    }
    else if (matchResult.getSpot2().getCumulativeScore() > matchResult.getSpot1().getCumulativeScore())
    {
      player2.ptsDiff = String.valueOf(player2.getPtsDiffDouble() + (matchResult.getSpot2().getCumulativeScore() - matchResult.getSpot1().getCumulativeScore()));
      player1.ptsDiff = String.valueOf(player1.getPtsDiffDouble() + (matchResult.getSpot1().getCumulativeScore() - matchResult.getSpot2().getCumulativeScore()));

    }
    else
    {
      player1.ptsDiff = String.valueOf(player1.getPtsDiffDouble() + (matchResult.getSpot1().getCumulativeScore() - matchResult.getSpot2().getCumulativeScore()));
      player2.ptsDiff = String.valueOf(player2.getPtsDiffDouble() + (matchResult.getSpot2().getCumulativeScore() - matchResult.getSpot1().getCumulativeScore()));
    }

    List<Double> playerScores1 = matchResult.getSpot1().getScores();
    List<Double> playerScores2 = matchResult.getSpot2().getScores();
    // Game points are awarded only when both score lists are non-empty and the same length. For
    // example, [11,9,11] against [7,11,5] gives player1 two rrPtsForGameWin and setWins +2, and
    // player2 one.
    if (playerScores1.size() > 0 && playerScores2.size() > 0 && playerScores1.size() == playerScores2.size())
    {
      for (int i = 0; i < playerScores1.size(); i++)
      {
        if (playerScores1.get(i) > playerScores2.get(i))
        {
          player1.setWins++;
          player1.score = String.valueOf(player1.getScoreDouble() + rrPtsForGameWin);
        }
        else if (playerScores1.get(i) < playerScores2.get(i))
        {
          player2.score = String.valueOf(player2.getScoreDouble() + rrPtsForGameWin);
          player2.setWins++;
        }
        else if (playerScores1.get(i).equals(playerScores2.get(i)))
        {
          player1.score = String.valueOf(player1.getScoreDouble() + rrPtsForGameTie);
          player2.score = String.valueOf(player2.getScoreDouble() + rrPtsForGameTie);
          player1.setTies++;
          player2.setTies++;
        }
      }
    }
  }

  /**
   * Resubmit score
   */
  public void resubmitScore(TournamentType tournamentType, PlayerInTournament player1, PlayerInTournament player2, BracketSpot spot1, BracketSpot spot2)
  {
    // Subtracts exactly what updateScore added, reading the spots' stored winner flags and scores
    // instead of a MatchResult. It cancels the earlier update only if the spots still carry the
    // values that update was given.
    double rrPtsForMatchWin = tournamentType.rrPtsForMatchWin;
    double rrPtsForMatchTie = tournamentType.rrPtsForMatchTie;
    double rrPtsForGameTie = tournamentType.rrPtsForGameTie;
    double rrPtsForGameWin = tournamentType.rrPtsForGameWin;

    // A spot pair with neither winner flag set is undone as a tie.
    if (spot1.winner)
    {
      player1.win--;
      player2.lost--;
      player1.score = String.valueOf(player1.getScoreDouble() - rrPtsForMatchWin);
    }
    else if (spot2.winner)
    {
      player1.lost--;
      player2.win--;
      player2.score = String.valueOf(player2.getScoreDouble() - rrPtsForMatchWin);
    }
    else
    {
      player1.ties--;
      player2.ties--;
      player1.score = String.valueOf(player1.getScoreDouble() - rrPtsForMatchTie);
      player2.score = String.valueOf(player2.getScoreDouble() - rrPtsForMatchTie);

    }

    // Both flags are cleared so the following updateScore sets them fresh.
    spot2.winner = false;
    spot1.winner = false;

    if (spot1.getCumulativeScore() > spot2.getCumulativeScore())
    {
      player1.ptsDiff = String.valueOf(player1.getPtsDiffDouble() - (spot1.getCumulativeScore() - spot2.getCumulativeScore()));
      player2.ptsDiff = String.valueOf(player2.getPtsDiffDouble() - (spot2.getCumulativeScore() - spot1.getCumulativeScore()));
    }
    else if (spot2.getCumulativeScore() > spot1.getCumulativeScore())
    {
      player2.ptsDiff = String.valueOf(player2.getPtsDiffDouble() - (spot2.getCumulativeScore() - spot1.getCumulativeScore()));
      player1.ptsDiff = String.valueOf(player1.getPtsDiffDouble() - (spot1.getCumulativeScore() - spot2.getCumulativeScore()));
    }
    else
    {
      player1.ptsDiff = String.valueOf(player1.getPtsDiffDouble() - (spot1.getCumulativeScore() - spot2.getCumulativeScore()));
      player2.ptsDiff = String.valueOf(player2.getPtsDiffDouble() - (spot2.getCumulativeScore() - spot1.getCumulativeScore()));
    }

    List<Double> playerScores1 = spot1.getScores();
    List<Double> playerScores2 = spot2.getScores();
    if (playerScores1.size() > 0 && playerScores2.size() > 0 && playerScores1.size() == playerScores2.size())
    {
      for (int i = 0; i < playerScores1.size(); i++)
      {
        if (playerScores1.get(i) > playerScores2.get(i))
        {
          player1.setWins--;
          player1.score = String.valueOf(player1.getScoreDouble() - rrPtsForGameWin);
        }
        else if (playerScores1.get(i) < playerScores2.get(i))
        {
          player2.score = String.valueOf(player2.getScoreDouble() - rrPtsForGameWin);
          player2.setWins--;
        }
        else if (playerScores1.get(i).equals(playerScores2.get(i)))
        {
          player1.score = String.valueOf(player1.getScoreDouble() - rrPtsForGameTie);
          player2.score = String.valueOf(player2.getScoreDouble() - rrPtsForGameTie);
          player1.setTies--;
          player2.setTies--;
        }
      }
    }
  }

  /**
   * This method puts the players in their respective position in the next
   * round.
   *
   * @return true if there is no next round
   */
  public boolean putPlayersInTheNextRound(TournamentPojo tournamentPojo, Bracket bracket, int round, List<BracketSpot> bracketSpots, double rrPtsForGameBye, List<PlayerInTournament> players)
  {
    // These are the placeholder matches of the target round; an empty map means no further round
    // exists, and the method returns true.
    Map<String, MatchResult> matchResultByRound = getMatchesByRound(bracket.bracketSpots, round);
    if (matchResultByRound.isEmpty())
    {
      return true;
    }

    Map<String, String> cache = new HashMap<>();
    List<String> allPairs = new ArrayList<>();
    // Builds the history of every earlier pairing in both orders, "a,b" and "b,a", so a lookup in
    // either direction finds a rematch. The first spot seen for a matchNumber waits in cache until
    // its partner arrives. The cache is not keyed by round, so this relies on match numbers being
    // distinct across rounds.
    for (BracketSpot spot : bracket.bracketSpots)
    {
      if (spot.round < round)
      {
        if (cache.containsKey(spot.matchNumber))
        {
          String firstPerson = cache.get(spot.matchNumber);
          String secondPerson = String.valueOf(spot.userID);
          allPairs.add(firstPerson + "," + secondPerson);
          allPairs.add(secondPerson + "," + firstPerson);
        }
        else
        {
          cache.put(spot.matchNumber, String.valueOf(spot.userID));
        }
      }

    }

    int size = players.size();
    // With an odd count, the highest-placed player without a bye sits out; if every player has had
    // one, the last player does. The bye count is set to 1, not incremented, and the player is
    // removed from the caller's sorted list (the caller saves it).
    if (size % 2 != 0)
    {
      int i = 0;
      PlayerInTournament playerInTournament = players.get(i);
      // For example, five players whose top two already had byes stop at i = 2, so the
      // third-placed player sits out.
      while ((playerInTournament.byes > 0) && (i < size - 1))
      {
        i++;
        playerInTournament = players.get(i);
      }

      playerInTournament.byes = 1;
      playerInTournament.score = String.valueOf(playerInTournament.getScoreDouble() + rrPtsForGameBye);
      players.remove(playerInTournament);
    }

    List<PlayerInTournament> tempPlayers = new ArrayList<>(players);
    List<BracketSpot> generatedSpots = new ArrayList<>();
    // The first try keeps standings order. On failure a full search looks for a pairing without
    // rematches; if none exists, rematches are allowed.
    boolean firstAttemptFailed = createMatches(matchResultByRound, tempPlayers, allPairs, generatedSpots);
    if (firstAttemptFailed)
    {
      List<PlayerInTournament> firsts = new ArrayList<>();
      List<PlayerInTournament> seconds = new ArrayList<>();
      // The failed attempt removed players from tempPlayers and appended spots, so both are reset.
      // The retry rewrites the same spot objects, because it walks every match again.
      tempPlayers = new ArrayList<>(players);
      generatedSpots.clear();
      if (findPairing(tempPlayers, allPairs, firsts, seconds))
      {
        // With m pairs, firsts followed by seconds puts a1 at index 0 and b1 at index m.
        // createMatches then pairs a1 with b1, a2 with b2 and so on. None of these is a rematch,
        // so its search loop never moves.
        firsts.addAll(seconds);
        createMatches(matchResultByRound, firsts, allPairs, generatedSpots);
      }
      else
      {
        // With an empty history the rematch check never fires, so pairing in standings order
        // always completes.
        createMatches(matchResultByRound, new ArrayList<>(players), new ArrayList<String>(), generatedSpots);
      }
    }

    bracketSpots.addAll(generatedSpots);
    return false;
  }

  /**
   * Fills the matches in map key order, each with the top remaining player and the player halfway
   * down the list. For 8 players this gives 1st vs 5th, then from [2,3,4,6,7,8] it gives 2nd vs
   * 6th, then 3rd vs 7th. It returns true as soon as the top player has no non-rematch partner at
   * or below the midpoint; spots filled before that keep their new players.
   */
  private boolean createMatches(Map<String, MatchResult> matchResultByRound, List<PlayerInTournament> players, List<String> allPairs, List<BracketSpot> generatedSpots)
  {
    for (MatchResult matchResult : matchResultByRound.values())
    {

      int pairer1 = players.size() / 2;
      PlayerInTournament playerInTournament1 = players.get(0);
      PlayerInTournament playerInTournament2 = players.get(pairer1);

      String pair = String.valueOf(playerInTournament1.key.userID + "," + playerInTournament2.key.userID);
      // On a rematch the opponent moves one place down until a new pairing appears or the last
      // player is reached.
      while ((allPairs.contains(pair)) && (players.size() - 1) > pairer1)
      {
        pairer1++;
        playerInTournament2 = players.get(pairer1);
        pair = String.valueOf(playerInTournament1.key.userID + "," + playerInTournament2.key.userID);
      }

      if (allPairs.contains(pair))
      {
        return true;
      }

      players.remove(playerInTournament1);
      players.remove(playerInTournament2);

      // These are the bracket's own spot objects, taken by reference in getMatchesByRound, so
      // setting their fields updates the bracket's spots in place.
      BracketSpot spot1 = matchResult.getSpot1();
      spot1.userID = playerInTournament1.key.userID;
      spot1.name = playerInTournament1.player.name;
      spot1.username = playerInTournament1.player.username;
      spot1.seed = playerInTournament1.seed;

      BracketSpot spot2 = matchResult.getSpot2();
      spot2.userID = playerInTournament2.key.userID;
      spot2.name = playerInTournament2.player.name;
      spot2.username = playerInTournament2.player.username;
      spot2.seed = playerInTournament2.seed;

      generatedSpots.add(spot1);
      generatedSpots.add(spot2);
    }

    return false;
  }

  /**
   * A backtracking search pairs the first remaining player with each later player that is not in
   * the history, then recurses on the rest. On success players is empty, and firsts and seconds
   * hold the pairs at matching indexes. On failure the list is restored to its exact prior order.
   * An empty list counts as success.
   */
  private boolean findPairing(List<PlayerInTournament> players, List<String> allPairs, List<PlayerInTournament> firsts, List<PlayerInTournament> seconds)
  {
    if (players.isEmpty())
    {
      return true;
    }
    PlayerInTournament first = players.remove(0);
    for (int k = 0; k < players.size(); k++)
    {
      PlayerInTournament second = players.remove(k);
      if (!allPairs.contains(first.key.userID + "," + second.key.userID))
      {
        firsts.add(first);
        seconds.add(second);
        if (findPairing(players, allPairs, firsts, seconds))
        {
          return true;
        }
        firsts.remove(firsts.size() - 1);
        seconds.remove(seconds.size() - 1);
      }
      // Reinserting at k keeps the order, so the next k tries the next candidate.
      players.add(k, second);
    }
    players.add(0, first);
    return false;
  }

  /**
   * Groups one round's spots by matchNumber in a TreeMap, so iteration follows sorted key order.
   * The first spot met for a letter becomes spot1, and a later one becomes spot2.
   */
  public Map<String, MatchResult> getMatchesByRound(List<BracketSpot> bracketSpots, int round)
  {
    Map<String, MatchResult> matchResults = new TreeMap<>();
    for (BracketSpot spot : bracketSpots)
    {
      if (spot.round == round && matchResults.containsKey(spot.matchNumber))
      {
        BracketSpot spot2 = spot;
        matchResults.get(spot.matchNumber).setSpot2(spot2);
      }
      else if (spot.round == round && !matchResults.containsKey(spot.matchNumber))
      {
        BracketSpot spot1 = spot;
        MatchResult matchResult = new MatchResult();
        matchResult.setSpot1(spot1);
        matchResults.put(spot.matchNumber, matchResult);
      }
    }

    return matchResults;
  }

  /**
   * Gets a value indicating if all Matches from a particular round of the
   * bracket have been submitted
   */
  public static boolean allMatchSubmitted(Bracket bracket, int round)
  {
    // Returns false on the first unsubmitted spot of the round; a round with no spots at all
    // counts as fully submitted.
    for (BracketSpot bracketSpot : bracket.bracketSpots)
    {
      if (round == bracketSpot.round && !bracketSpot.submitted)
      {
        return false;
      }
    }

    return true;
  }
}
