/*
 * Creates, rebuilds and advances tournament brackets through static helpers that work on
 * TournamentPojo objects read from the DAO singletons. The bracket layout comes from a BracketOps
 * implementation picked by the tournament type name. startTournament deletes old brackets, builds
 * and fills new ones, saves them and updates the pojo. updateMatch validates a result, lets the
 * ops advance players and saves the changed spots, adding a two-spot bracket when the ops report
 * CODE_DE_PLAYER_LOST_1ST_TIME_IN_GF.
 */
package com.te.android.tournament.utils;

import com.te.android.base.exceptions.TEException;
import com.te.android.player.beans.PlayerInTournament;
import com.te.android.tournament.beans.BooleanResponse;
import com.te.android.tournament.beans.Bracket;
import com.te.android.tournament.beans.BracketList;
import com.te.android.tournament.beans.BracketSpot;
import com.te.android.tournament.beans.MatchResult;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.dao.BracketDao;
import com.te.android.tournament.dao.PlayerInTournamentDao;
import com.te.android.tournament.dao.TournamentDao;
import com.te.android.tournament.service.BracketOps;
import com.te.android.tournament.serviceimpl.DoubleEliminationBracketOpsImpl;
import com.te.android.tournament.serviceimpl.RoundRobinBracketOpsImpl;
import com.te.android.tournament.serviceimpl.SingleEeliminationBracketOpsImpl;
import com.te.android.tournament.serviceimpl.SwissBracketOpsImpl;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TournamentBracketUtils {

	/**
	 * Compared with BooleanResponse.code after a match update; when they match,
	 * updateScoreAndAdvance builds and saves an extra two-spot bracket.
	 */
	public static final String CODE_DE_PLAYER_LOST_1ST_TIME_IN_GF = "1007";

	/**
	 * A tournament without brackets gets new ones and is marked started. One that already has
	 * brackets goes through undoReset with notStarted false instead. Either way, the result is
	 * reread from the DAO.
	 */
	public static TournamentPojo startTournament(long tournamentId) throws TEException {
		TournamentDao dao = TournamentDao.getInstance();
		TournamentPojo tData = dao.getTournamnetById(tournamentId);
		if (Utils.isEmpty(tData.brackets))
			startTournament(tData, false,false);
		else
			dao.undoReset(tData,false);
		return dao.getTournamnetById(tournamentId);
	}
	
	/**
	 * maxpools must be numeric, or Integer.parseInt throws. Brackets are rebuilt only when none
	 * exist or the stored size differs from the requested count rounded up to a power of two.
	 */
	public static TournamentPojo getPools(long tournamentID,String maxpools) throws TEException {
		BracketDao.getInstance();
		
		TournamentDao dao = TournamentDao.getInstance();
		TournamentPojo tData = TournamentDao.getInstance().getTournamnetById(tournamentID);
	
		int maxPoolsInt=Integer.parseInt(maxpools);
		int m= MathUtils.nextpower(maxPoolsInt);
		if((tData.brackets == null || tData.brackets.isEmpty()) || tData.maxPlayersInEachBracket!=m){
			tData.maxPlayersInEachBracket=m;
			// reuseBrackets is true here, so this call never sets started. An already started
			// tournament returns early with nothing deleted or saved.
			startTournament(tData, true,false);
		}	
		return dao.getTournamnetById(tournamentID);
	}

	/**
	 * If the tournament is already started and reuseBrackets is true, returns a
	 * copy of the existing brackets instead of creating new ones.
	 */
	public static List<Bracket> startTournament(TournamentPojo tournamentPojo,boolean reuseBrackets,boolean RunOnBackground) throws TEException {

		try {
			TournamentDao dao = TournamentDao.getInstance();
			BracketDao bracketdao = BracketDao.getInstance();
			List<Bracket> bracketsToSave;
			if (tournamentPojo.started && reuseBrackets) {
				return new ArrayList(tournamentPojo.brackets);
			}
			// delete all previous brackets and spots if already there
			bracketdao.deleteTournamentBracketsAndSpots(tournamentPojo);

			// An unrecognised type name yields null here. The next call then throws, and the catch
			// below turns that into a TEException.
			BracketOps ops = createBracketOps(tournamentPojo);
			List<Bracket> brackets = ops.createBrackets(tournamentPojo);
			// The extra bracket is added only for a single-elimination tournament of three or more
			// players whose ops produced exactly one bracket. It has two spots, is not a winners
			// bracket, and points back to that one bracket through parentBracketID.
			if (ops instanceof SingleEeliminationBracketOpsImpl && tournamentPojo.players.size() >= 3 && !brackets.isEmpty() && brackets.size() == 1) {

				// add an extra two-spot bracket linked to the first bracket
				Long parentBracketId = null;
				for (Bracket b : brackets) {
					parentBracketId = b.bracketID;
					break;
				}
				Bracket grandFinal = new Bracket();
				grandFinal.bracketID = Utils.getRandomNumber();
				grandFinal.poolname = "A";
				grandFinal.bracketSize = 2;
				grandFinal.winnersBracket = false;
				grandFinal.parentBracketID = parentBracketId;
				grandFinal.poolRoundEnum = PoolRoundEnum.NORMAL.name();
				grandFinal.poolNameWithRound = getPoolNameWithRound(grandFinal.poolRoundEnum, grandFinal.poolname);
				brackets.add(grandFinal);

			}

			// Spots go into the winners brackets first. For double elimination, the losers
			// brackets are then created and filled with that filled list passed in, and are
			// appended after it.
			ops.placeBracketSpotsInBrackets(brackets, tournamentPojo);
			if (ops instanceof DoubleEliminationBracketOpsImpl) {
				// create loser brackets here for double elimination tourney
				DoubleEliminationBracketOpsImpl doubleOps = (DoubleEliminationBracketOpsImpl) ops;
				List<Bracket> losersBrackets = doubleOps.createLosersBracket(brackets, tournamentPojo);
				doubleOps.placeLoserBracketSpotsInBrackets(losersBrackets, tournamentPojo, brackets);
				brackets.addAll(losersBrackets);

			}

			bracketsToSave = brackets;

			// save brackets, bracketspots and update tournament object with status as started

			bracketdao.saveMultipleBrackets(bracketsToSave, tournamentPojo.tournamentID);

			// The pojo's own list is cleared and refilled rather than replaced, so brackets must
			// be non-null here. The same pojo object then holds the saved brackets.
			tournamentPojo.brackets.clear();
			tournamentPojo.brackets.addAll(bracketsToSave);
			// Only a fresh build marks the tournament started; a reuse call leaves the flag as it
			// was.
			if (!reuseBrackets){
				tournamentPojo.started = true;

			}
			
			dao.createUpdateTournament(tournamentPojo, true);
			return bracketsToSave;

		} catch (Exception ds) {
			ds.printStackTrace();
			throw new TEException(ds.getMessage());
		}

	}

	/**
	 * Type names are matched case-sensitively against the Constants values. No match returns null,
	 * and a null tournamentType throws.
	 */
	public static BracketOps createBracketOps(TournamentPojo tournamentPojo) {
		String tournamentTypeName = tournamentPojo.tournamentType.tournamentTypeName;
		BracketOps ops = null;
		if (tournamentTypeName.equals(Constants.TournamentTypes.SINGLE)) {
			ops = new SingleEeliminationBracketOpsImpl();
		} else if (tournamentTypeName.equals(Constants.TournamentTypes.DOUBLE)) {
			ops = new DoubleEliminationBracketOpsImpl();
		} else if (tournamentTypeName.equals(Constants.TournamentTypes.RR)) {
			ops = new RoundRobinBracketOpsImpl();
		} else if (tournamentTypeName.equals(Constants.TournamentTypes.SWISS)) {
			ops = new SwissBracketOpsImpl();
		}
		return ops;
	}

	/**
	 * GRAND_FINAL yields its round name with no pool. Any other name gives the round name, a space
	 * and the pool; valueOf throws IllegalArgumentException for a name that is not a PoolRoundEnum
	 * constant.
	 */
	public static String getPoolNameWithRound(String poolRoundEnumName, String poolname) {
		if (poolRoundEnumName.equals(PoolRoundEnum.GRAND_FINAL.name())) {
			return PoolRoundEnum.GRAND_FINAL.getPoolRoundName();
		}
		return PoolRoundEnum.valueOf(poolRoundEnumName).getPoolRoundName() + " " + poolname;
	}

	/**
	 * The tournament is found through spot 1, and validation runs before anything is saved. RR and
	 * Swiss return the whole reread tournament, while other types return a BracketList.
	 */
	public static Object updateMatch(MatchResult result) throws TEException {
		try {
			BracketDao daoInstance = BracketDao.getInstance();
			TournamentDao dao = TournamentDao.getInstance();
			BracketSpot bs1 = daoInstance.findBracketSpotById(result.getSpot1().bracketSpotID);
			BracketSpot bs2 = daoInstance.findBracketSpotById(result.getSpot2().bracketSpotID);
			Long tournamentId = daoInstance.findTournamentIdOfBracketSpot(result.getSpot1().bracketSpotID);

			TournamentPojo tData = dao.getTournamnetById(tournamentId);
			boolean agreed = validateInput(result, bs1, bs2, tData);
			BooleanResponse br = updateScoreAndAdvance(result, bs1, bs2, tData, daoInstance, dao);
			tData = dao.getTournamnetById(tournamentId);

			// RR and Swiss tournaments return the full tournament pojo
			if (tData.tournamentType.tournamentTypeName.equals(Constants.TournamentTypes.RR) || tData.tournamentType.tournamentTypeName.equals(Constants.TournamentTypes.SWISS))
				return tData;
			// validateInput always returns false, so standings are recalculated and players
			// included exactly when the ops set br.response to true.
			if (!agreed && br.response) {
				// recalculate the standings
				BracketUtils.calculateStandings(tData);
				return new BracketList(tData.brackets, true, tData.lastUpdatedAt, tData.players);
			} else {
				return new BracketList(tData.brackets, false, tData.lastUpdatedAt);
			}
		} catch (Exception e1) {
			throw new TEException(e1.getMessage());
		}

	}

	/**
	 * The ops update the spots in memory, fill br, and return the spots that need saving. Those
	 * spots are saved at the end in every case, after any extra bracket has been added to
	 * tournamentData.brackets and saved with the tournament.
	 */
	public static BooleanResponse updateScoreAndAdvance(MatchResult result, BracketSpot bs1, BracketSpot bs2, TournamentPojo tournamentData, BracketDao daoInstance, TournamentDao dao) throws TEException {
		BracketOps ops = createBracketOps(tournamentData);
		BooleanResponse br = new BooleanResponse(false);
		List<BracketSpot> spotsToSave = ops.updateMatchResultAndAdvancePlayers(tournamentData, result, bs1, bs2, tournamentData.brackets, br);
		if (CODE_DE_PLAYER_LOST_1ST_TIME_IN_GF.equals(br.code)) {
			// create a new bracket from clones of the updated spots, plus new round 2 and round 3 spots
			Bracket oldBracket = daoInstance.findBracketOfBracketSpot(bs1.bracketSpotID);
			Bracket newBracket = new Bracket();
			newBracket.bracketID =(long) (System.currentTimeMillis() + Math.random() * 100000);
			newBracket.bracketSize = 2;
			newBracket.parentBracketID = oldBracket.bracketID;
			newBracket.poolname = oldBracket.poolname;
			newBracket.poolRoundEnum = oldBracket.poolRoundEnum;
			newBracket.poolNameWithRound = TournamentBracketUtils.getPoolNameWithRound(newBracket.poolRoundEnum, newBracket.poolname);
			newBracket.winnersBracket = false;
			List<BracketSpot> cloneSpots = new ArrayList();
			for (BracketSpot bs : spotsToSave) {
				BracketSpot cloneSpot = new BracketSpot();
				Utils.copyProperties(bs, cloneSpot);
				// Clone ids are the current milliseconds plus a random amount below 100000,
				// negated. At time T, an id falls from -T down to just above -(T+100000).
				cloneSpot.bracketSpotID = (long) (System.currentTimeMillis() + Math.random() * 100000)*-1L;
				cloneSpots.add(cloneSpot);
			}

			BracketSpot round2 = new BracketSpot();
			BracketSpot round3 = new BracketSpot();
			round2.bracketSpotID = (long) (System.currentTimeMillis() + Math.random() * 100000)*-1L;
			round3.bracketSpotID =(long)(System.currentTimeMillis() + Math.random() * 100000)*-1L;
			round2.round = 2;
			round2.sortOrder = 4;
			round3.round = 3;
			round3.sortOrder = 5;

			BracketSpot firstBracketSpotInRound1 = null;
			round2.matchNumber = MathUtils.intToLetter(2);
			// The first round-2 clone is reset to an unplayed state and given round2's match
			// number and "W" text. spotsToSave must hold a round-2 spot, because the next loop
			// reads this variable's userID.
			for (BracketSpot bsClone : cloneSpots) {
				if (bsClone.round == 2) {
					firstBracketSpotInRound1 = bsClone;
					firstBracketSpotInRound1.matchNumber = round2.matchNumber;
					firstBracketSpotInRound1.score = "";
					firstBracketSpotInRound1.winner = false;
					firstBracketSpotInRound1.submitted = false;
					firstBracketSpotInRound1.spotText = "W";
					round2.spotText = "W";
					break;
				}
			}

			// round2 copies the player fields of the first round-1 clone whose userID differs from
			// that round-2 spot.
			for (BracketSpot bsClone : cloneSpots) {
				if (bsClone.round == 1 && firstBracketSpotInRound1.userID != bsClone.userID) {
					round2.userID = bsClone.userID;
					round2.username = bsClone.username;
					round2.name = bsClone.name;
					round2.seed = bsClone.seed;
					round2.bye = bsClone.bye;
					break;
				}
			}

			cloneSpots.add(round2);
			cloneSpots.add(round3);
			newBracket.bracketSpots = cloneSpots;
			tournamentData.brackets.add(newBracket);
			dao.createUpdateTournament(tournamentData, true);
		}
		daoInstance.saveMultipleBracketSpots(spotsToSave);
		return br;
	}

	/**
	 * Checks run in order, and the first failure throws: both spots found, each either a bye or
	 * holding a user, tournament started and not completed, next match not yet submitted, and
	 * equal score counts. The returned value is always false.
	 */
	private static boolean validateInput(MatchResult result, BracketSpot bs1, BracketSpot bs2, TournamentPojo tournamentData) throws TEException {
		boolean agreed;
		if (bs1 == null || bs2 == null)
			throw new TEException("Invalid Spots");
		if ((bs1.bye == false && bs1.userID == 0) || (bs2.bye == false && bs2.userID == 0))
			throw new TEException("Both spots should be filled.");
		if (tournamentData.started == false) {
			throw new TEException("The tournament has not started yet");
		}
		if (tournamentData.completed == true)
			throw new TEException("Tournament already completed.");

		if (BracketUtils.matchsNextMatchAlreadySubmitted(bs1, tournamentData)) {
			throw new TEException("This match score is already submitted, so you can not submit the score again");
		}
		// Both scores must be non-null. Example: "21,18" against "19,21" splits into two parts
		// each and passes; "21" against "19,21" gives one part and two, so it throws.
		String[] spot1scores = result.getSpot1().score.split(",");
		agreed = false;
		String[] spot2Scores = result.getSpot2().score.split(",");
		if (!(spot1scores.length == spot2Scores.length)) // condition for wrong
			// number of entries
			// in the score strings
			throw new TEException("Invalid score");
		return agreed;
	}

	public static TournamentPojo undoResetTournament(long tournamentID, boolean notStarted) throws TEException {

		TournamentPojo tData = TournamentDao.getInstance().getTournamnetById(tournamentID);
		// Generating the tournament

		// Standings are reset first, so the Swiss round-1 bye the new brackets give is kept.
		resetPlayerStandings(tData);
		// reuseBrackets false forces deletion and a full rebuild even when brackets exist. The
		// started flag it sets is then overwritten from notStarted, and completed is cleared
		// before undoReset saves the state.
		startTournament(tData, false, true);
		if (notStarted) {
			tData.started = false;
			tData.completed = false;
		} else {
			tData.started = true;
			tData.completed = false;
		}

		// Saving the tournament state in the database
		TournamentDao.getInstance().undoReset(tData, notStarted);

		return TournamentDao.getInstance().getTournamnetById(tournamentID);
	}

	/**
	 * Zeroes every standing field on the loaded player objects themselves, writing score and
	 * ptsDiff as "0". The same objects are then saved through PlayerInTournamentDao.
	 */
	private static void resetPlayerStandings(TournamentPojo tData) {

		List<PlayerInTournament> list = new ArrayList();
		for (PlayerInTournament p : tData.players) {
			p.byes = 0;
			p.lost = 0;
			p.place = 0;
			p.score = "0";
			p.ties = 0;
			p.win = 0;
			p.ptsDiff = "0";
			p.setWins = 0;
			p.setTies = 0;
			list.add(p);
		}

		PlayerInTournamentDao.getInstance().setPlayerInTournament(list);
	}
}
