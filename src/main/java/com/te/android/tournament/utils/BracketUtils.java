/*
 * Builds the bracket layout for single- and double-elimination tournaments and answers questions
 * about it while matches are played. createBrackets and createDEBrackets split the players into
 * first-round NORMAL brackets. They then pass the bracket count to createNextRoundsSE or
 * createNextRoundsDE, which append later-round brackets to the same ordered set, each round sized
 * from the bracket count of the round before. Other methods find a spot's successor, either inside
 * a bracket by sort order (getNext, getNextSE) or in the next pool round (getSpotInNextPoolRound),
 * and report whether results are already settled. calculateStandings ranks players by the latest
 * round and round number they reached, adjusts places by tournament type, and saves the players
 * through PlayerInTournamentDao.
 */
package com.te.android.tournament.utils;

import com.te.android.base.exceptions.TEException;
import com.te.android.player.beans.PlayerInTournament;
import com.te.android.tournament.beans.Bracket;
import com.te.android.tournament.beans.BracketSpot;
import com.te.android.tournament.beans.MatchResult;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.dao.BracketDao;
import com.te.android.tournament.dao.PlayerInTournamentDao;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * Holds only static helpers; the private constructor blocks instantiation.
 */
public final class BracketUtils {

	private BracketUtils() {
	}

	/**
	 * Each entry of the array from MathUtils.divideEqually becomes one first-round bracket of that
	 * size, so the number of first-round brackets equals the array length. Bracket letters come
	 * from start, which advances once per bracket; start is an Integer passed by value, so the
	 * caller's variable is unchanged and the next-round method continues from the advanced local
	 * value.
	 */
	public static Set<Bracket> createBrackets(TournamentPojo tournament,
			Integer start) throws TEException {
		int maxPlayersInEachBracket =tournament.maxPlayersInEachBracket;

		Set<Bracket> pools = new LinkedHashSet<Bracket>();
		int nop = tournament.getPlayerIds().size();
		int div[] = MathUtils.divideEqually(nop, maxPlayersInEachBracket);
		// getMax takes the largest entry whatever the order, so computing maxBracketSize before
		// the reversal gives the same result.
		tournament.maxBracketSize = getMax(div);
		// Reversal flips which size each letter gets, so the first letter receives the last entry
		// of the divideEqually result.
		reverse(div);
		for (int i = 0; i < div.length; i++) {
			Bracket pool = new Bracket();
			pool.bracketID = Utils.getRandomNumber();
			pool.poolRoundEnum = PoolRoundEnum.NORMAL.name();
			pool.poolname = MathUtils.intToLetter(start++);

			pool.poolNameWithRound = TournamentBracketUtils
					.getPoolNameWithRound(pool.poolRoundEnum, pool.poolname);
			pool.bracketSize = div[i];
			pool.winnersBracket = true;
			pools.add(pool);
		}
		// pools.size() here is the number of first-round brackets, and it decides which later
		// rounds are added.
		createNextRoundsSE(tournament, start, maxPlayersInEachBracket, pools,
				pools.size());
		return pools;
	}

	/**
	 * Swaps from both ends toward the middle in place; an odd length leaves the middle element
	 * where it is, length 0 or 1 changes nothing, and null is ignored.
	 */
	public static void reverse(int array[]) {
		if (array == null)
			return;
		int i = 0;
		int j = array.length - 1;
		int tmp;
		while (j > i) {
			tmp = array[j];
			array[j] = array[i];
			array[i] = tmp;
			j--;
			i++;
		}
	}

	/**
	 * nob is the number of brackets in the round before. Each added round has as many brackets as
	 * divideEqually returns for the previous count. With maxPlayersInEachBracket 4 the bounds are
	 * 16, 64 and 256: nob 5 adds final and grand final, nob 20 adds the semi-final too, nob 100
	 * adds the quarter-final as well, nob 3 adds only the grand final, nob 1 adds nothing, and nob
	 * 300 throws.
	 */
	public static void createNextRoundsSE(TournamentPojo tournament,
			Integer start, int maxPlayersInEachBracket, Set<Bracket> pools,
			int nob) throws TEException {

		boolean addQFRound, addSFRound, addFRound, addGFRound = false;
		long card4 = MathUtils.power(maxPlayersInEachBracket, 4);
		long card3 = MathUtils.power(maxPlayersInEachBracket, 3);
		long card2 = MathUtils.power(maxPlayersInEachBracket, 2);
		// The bounds are powers of the bracket size held as long and are tested from the largest
		// down, so exactly one branch sets the four flags.
		if (nob > card4) {
			throw new TEException(
					"The default pool size can not accomadate these many players.Please increase the default pool size.");
		} else if (card4 >= nob && card3 < nob) {
			// add QF, SF, F and GF rounds
			addQFRound = true;
			addSFRound = true;
			addFRound = true;
			addGFRound = true;
		} else if (card3 >= nob && card2 < nob) {
			// add SF, F and GF rounds
			addQFRound = false;
			addSFRound = true;
			addFRound = true;
			addGFRound = true;
		} else if (card2 >= nob && nob > maxPlayersInEachBracket) {
			// add F and GF rounds
			addQFRound = false;
			addSFRound = false;
			addFRound = true;
			addGFRound = true;
		} else if (nob <= maxPlayersInEachBracket && nob > 1) {
			// add only GFRound
			addQFRound = false;
			addSFRound = false;
			addFRound = false;
			addGFRound = true;
		} else {
			addQFRound = false;
			addSFRound = false;
			addFRound = false;
			addGFRound = false;

		}

		// nxx, nys and ngg record how many brackets each added round produced; when a round is
		// skipped its counter stays 0 and nob keeps the earlier count for the next round.
		int nxx = 0;
		if (addQFRound) {
			int div[] = MathUtils.divideEqually(nob, maxPlayersInEachBracket);
			nxx = div.length;
			for (int i = 0; i < div.length; i++) {
				Bracket pool = new Bracket();
				pool.bracketID = Utils.getRandomNumber();
				pool.bracketSize = div[i];
				pool.poolRoundEnum = PoolRoundEnum.QUARTER_FINAL.name();
				pool.poolname = MathUtils.intToLetter(start++);
				pool.poolNameWithRound = TournamentBracketUtils
						.getPoolNameWithRound(pool.poolRoundEnum, pool.poolname);
				pool.winnersBracket = true;
				pools.add(pool);
			}
		}
		nob = nxx > 0 ? nxx : nob;
		int nys = 0;
		if (addSFRound) {
			int div[] = MathUtils.divideEqually(nob, maxPlayersInEachBracket);
			nys = div.length;
			for (int i = 0; i < div.length; i++) {
				Bracket pool = new Bracket();
				pool.bracketID = Utils.getRandomNumber();
				pool.bracketSize = div[i];
				pool.winnersBracket = true;

				pool.poolRoundEnum = PoolRoundEnum.SEMI_FINAL.name();
				pool.poolname = MathUtils.intToLetter(start++);
				pool.poolNameWithRound = TournamentBracketUtils
						.getPoolNameWithRound(pool.poolRoundEnum, pool.poolname);
				pools.add(pool);
			}
		}
		nob = nys > 0 ? nys : nob;
		int ngg = 0;
		if (addFRound) {
			int div[] = MathUtils.divideEqually(nob, maxPlayersInEachBracket);
			ngg = div.length;
			for (int i = 0; i < div.length; i++) {
				Bracket pool = new Bracket();
				pool.bracketID = Utils.getRandomNumber();
				pool.bracketSize = div[i];
				pool.winnersBracket = true;
				pool.poolRoundEnum = PoolRoundEnum.FINAL.name();
				pool.poolname = MathUtils.intToLetter(start++);
				pool.poolNameWithRound = TournamentBracketUtils
						.getPoolNameWithRound(pool.poolRoundEnum, pool.poolname);
				pools.add(pool);
			}
		}
		nob = ngg > 0 ? ngg : nob;

		// Only one grand-final bracket is made; its size is the bracket count of the last round
		// built, which is the number of final brackets, or nob itself when only the grand final is
		// added.
		if (addGFRound) {
			Bracket pool = new Bracket();
			pool.bracketID = Utils.getRandomNumber();
			pool.bracketSize = nob;
			pool.winnersBracket = true;
			pool.poolRoundEnum = PoolRoundEnum.GRAND_FINAL.name();
			// The grand final takes the current letter without advancing start, as it is the last
			// bracket created here.
			pool.poolname = MathUtils.intToLetter(start);
			pool.poolNameWithRound = TournamentBracketUtils
					.getPoolNameWithRound(pool.poolRoundEnum, pool.poolname);

			pools.add(pool);

		}

	}

	private static int getMax(int[] div) {
		if (div == null || div.length == 0)
			return 0;
		int maxSize = div[0];
		for (int i = 1; i < div.length; i++) {
			if (maxSize < div[i])
				maxSize = div[i];
		}
		
		return MathUtils.nextpower(maxSize);
	}

	/**
	 * Two players get a single NORMAL bracket of size 2 with maxBracketSize fixed at 2 and no
	 * later rounds. Any other count follows the same first-round split as createBrackets, then
	 * adds the double-elimination rounds.
	 */
	public static Set<Bracket> createDEBrackets(
			TournamentPojo tournament, Integer start) throws TEException {
				int maxPlayersInEachBracket = tournament.maxPlayersInEachBracket;

				Set<Bracket> pools = new LinkedHashSet<Bracket>();
				int nop = tournament.getPlayerIds().size();
				if(nop==2){
					Bracket pool = new Bracket();
					pool.bracketID = Utils.getRandomNumber();
					pool.winnersBracket = true;
					pool.poolRoundEnum = PoolRoundEnum.NORMAL.name();
					pool.poolname = MathUtils.intToLetter(start);
					pool.poolNameWithRound = TournamentBracketUtils
							.getPoolNameWithRound(pool.poolRoundEnum, pool.poolname);
					pool.bracketSize=2;
					pools.add(pool);
					tournament.maxBracketSize=2;
					return pools;
				}
				
				
				int div[] = MathUtils.divideEqually(nop, maxPlayersInEachBracket);
				tournament.maxBracketSize= getMax(div);
				reverse(div);
				for (int i = 0; i < div.length; i++) {
					Bracket pool = new Bracket();
					pool.bracketID = Utils.getRandomNumber();
					pool.winnersBracket = true;
					pool.poolRoundEnum = PoolRoundEnum.NORMAL.name();
					pool.poolname = MathUtils.intToLetter(start++);
					
					pool.poolNameWithRound=TournamentBracketUtils.getPoolNameWithRound(pool.poolRoundEnum, pool.poolname);
					pool.bracketSize=div[i];
					pools.add(pool);
				}
				createNextRoundsDE(tournament,start, maxPlayersInEachBracket, pools, pools.size());					
				return pools;
	}
	

	
	/**
	 * Follows the single-elimination pattern one level shorter: the top bound is the cube of the
	 * bracket size. With size 4, nob above 64 throws, 17 to 64 adds quarter-final, semi-final and
	 * final, 5 to 16 adds semi-final and final, 2 to 4 adds only the final, and 1 or fewer adds
	 * none. A grand final of size 2 is appended in every case that does not throw.
	 */
	public static void createNextRoundsDE(
			TournamentPojo tournament, Integer start,
			int maxPlayersInEachBracket, Set<Bracket> pools, int nob)
			throws TEException {
		boolean addQFRound, addSFRound, addFRound=false;
		
		long card3 = MathUtils.power(maxPlayersInEachBracket, 3);
		long card2 = MathUtils.power(maxPlayersInEachBracket, 2);
		if (nob > card3) {
			throw new TEException(
					"The default pool size can not accomadate these many players.Please increase the default pool size.");
		}else if (card3 >=nob && card2 < nob){
		    //add QF, SF and F rounds
			addQFRound=true;
			addSFRound=true;
			addFRound=true;
		}else if(card2>=nob && maxPlayersInEachBracket < nob){
			//add SF and F rounds
		    addQFRound=false;
		    addSFRound=true;
		    addFRound=true;
		}else if(nob<=maxPlayersInEachBracket && nob>1){
		 //add ONLY FRound
		   addQFRound=false;
		   addSFRound=false;
		   addFRound=true;
		
		}else{
			addQFRound=false;
			addSFRound=false;
			addFRound=false;
		}
		
		 int nxx=0;
		if(addQFRound){
			int div[] = MathUtils.divideEqually(nob, maxPlayersInEachBracket);
			nxx=div.length;
			for (int i = 0; i < div.length; i++) {
				Bracket pool = new Bracket();
				pool.bracketID = Utils.getRandomNumber();
				pool.bracketSize=div[i];				
				pool.winnersBracket = true;			
				pool.poolRoundEnum = PoolRoundEnum.QUARTER_FINAL.name();
				pool.poolname = MathUtils.intToLetter(start++);
				pool.poolNameWithRound = TournamentBracketUtils
						.getPoolNameWithRound(pool.poolRoundEnum, pool.poolname);
				pools.add(pool);
			}
		}
		nob=nxx>0?nxx:nob;
		int nys=0;
		if(addSFRound){
			int div[] = MathUtils.divideEqually(nob, maxPlayersInEachBracket);
			nys=div.length;
			for (int i = 0; i < div.length; i++) {
				Bracket pool = new Bracket();
				pool.bracketID = Utils.getRandomNumber();
				pool.bracketSize=div[i];	
				pool.winnersBracket = true;			
				pool.poolRoundEnum = PoolRoundEnum.SEMI_FINAL.name();
				pool.poolname = MathUtils.intToLetter(start++);
				pool.poolNameWithRound = TournamentBracketUtils
						.getPoolNameWithRound(pool.poolRoundEnum, pool.poolname);
				pools.add(pool);
			}
		}
		nob=nys>0?nys:nob;
		if(addFRound){
			int div[] = MathUtils.divideEqually(nob, maxPlayersInEachBracket);
			for (int i = 0; i < div.length; i++) {
				Bracket pool = new Bracket();
				pool.bracketID = Utils.getRandomNumber();
				pool.bracketSize=div[i];
				pool.winnersBracket = true;	
				pool.poolRoundEnum = PoolRoundEnum.FINAL.name();
				pool.poolname = MathUtils.intToLetter(start++);
				pool.poolNameWithRound = TournamentBracketUtils
						.getPoolNameWithRound(pool.poolRoundEnum, pool.poolname);
				pools.add(pool);
			}
		}
		
			Bracket pool = new Bracket();
			pool.bracketID=Utils.getRandomNumber();
			pool.bracketSize=2;
			pool.winnersBracket = true;	
			pool.poolRoundEnum = PoolRoundEnum.GRAND_FINAL.name();
			pool.poolname = MathUtils.intToLetter(start);
			pool.poolNameWithRound = TournamentBracketUtils
					.getPoolNameWithRound(pool.poolRoundEnum, pool.poolname);

			pools.add(pool);
	}
	
	
	/**
	 * Because && binds tighter than ||, a bracket matches when its round name and its
	 * winners/losers side both match. When the grand final is asked for, a grand-final bracket on
	 * either side matches as well. The result is a HashSet, so it has no defined order.
	 */
	public static Set<Bracket> getBracketsByRoundAndType(List<Bracket> bracketsAll, PoolRoundEnum poolRound, boolean winnersBracket){
		Set<Bracket> brackets = new HashSet<Bracket>();
		for (Bracket bracket : bracketsAll) {
			if(bracket.poolRoundEnum.equals(poolRound.name()) && bracket.winnersBracket==winnersBracket ||
					(poolRound.equals(PoolRoundEnum.GRAND_FINAL) && bracket.poolRoundEnum.equals(PoolRoundEnum.GRAND_FINAL.name()))){
				brackets.add(bracket);
			}
		}
		return brackets;
	}

	
	/**
	 * Collects the distinct rounds present; PoolRoundEnum.valueOf throws IllegalArgumentException
	 * when a stored round name matches no constant.
	 */
	public static Set<PoolRoundEnum> getPoolRoundEnums(List<Bracket> bracketsAll){
		Set<PoolRoundEnum> poolRoundEnums = new HashSet<PoolRoundEnum>();
		for (Bracket bracket : bracketsAll) {
			poolRoundEnums.add(PoolRoundEnum.valueOf(bracket.poolRoundEnum));
		}
		return poolRoundEnums;
	}
	
	/**
	 * Loads the spot's own bracket through BracketDao and asks PoolRoundEnum.findNextRound for the
	 * following round among the rounds actually present. It returns the first round-1 spot that is
	 * not a bye and has a blank username, taken from the next-round brackets on the same side,
	 * with grand-final brackets on either side also searched. It returns null when there is no
	 * next round or no such spot; since candidates come from a HashSet, which open spot wins among
	 * several is not fixed.
	 */
	public static BracketSpot getSpotInNextPoolRound(
			List<Bracket> bracketsAll, BracketSpot bracketSpot) {
			Bracket bracket = BracketDao.getInstance().findBracketOfBracketSpot(bracketSpot.bracketSpotID);
			PoolRoundEnum poolRound = PoolRoundEnum.findNextRound(
					PoolRoundEnum.valueOf(bracket.poolRoundEnum), getPoolRoundEnums(bracketsAll));
			if(poolRound==null)
				return null;
			Set<Bracket> brackets = getBracketsByRoundAndType(bracketsAll, poolRound, bracket.winnersBracket);
	    	for (Bracket  bracketnext : brackets) {
	    		for (BracketSpot spot : bracketnext.bracketSpots) {
					if(spot.round  == 1 && !spot.bye && Utils.isBlank(spot.username)){
						// The returned spot is labelled "W" only when a winners-side bracket
						// advances into a winners-side grand-final bracket.
						if(bracket.winnersBracket && poolRound.equals(PoolRoundEnum.GRAND_FINAL) &&  bracketnext.winnersBracket)
							spot.spotText = "W";
					return spot;
					}
				}
			}
			
			return null;

	}

	/**
	 * Removes players from the given list as it goes, so the caller's list is consumed, and it
	 * must hold at least totPlayers entries or remove throws IndexOutOfBoundsException. The first
	 * byeSize players are queued alone, then the other k are queued in pairs taken from the front
	 * and back of what remains. With totPlayers 7 and a byeSize of 1 that is one player plus 3
	 * pairs; an odd k leaves one player, which the final check appends.
	 */
	public static Queue<PlayerInTournament> getNPlayersList(List<PlayerInTournament> players, int totPlayers) {
		int byeSize = MathUtils.nextpower(totPlayers)-totPlayers ;
		Queue<PlayerInTournament> playerOrder = new LinkedList<PlayerInTournament>();

		for (int  i= 0;i<byeSize;i++) {
			playerOrder.add(players.remove(0));
		}
		int k = totPlayers-byeSize;
		for (int i = 0; i < k/2; i++) {
			playerOrder.add(players.remove(0));
			playerOrder.add(players.remove(players.size()-1));
		}
		if(playerOrder.size()<totPlayers)
			playerOrder.add(players.remove(0));
		return playerOrder;
	}

	
	/**
	 * Round robin always gives false. For Swiss, a submitted spot in any later round of the same
	 * bracket gives true. Swiss with no such spot falls through to the check the other types use,
	 * which looks only at the spot getNext returns and reports its submitted flag.
	 */
	public static boolean matchsNextMatchAlreadySubmitted(
			BracketSpot bracketSpot, TournamentPojo tournament) {

		Bracket bracket = BracketDao.getInstance().findBracketOfBracketSpot(bracketSpot.bracketSpotID);
		if(Constants.TournamentTypes.RR.equals(tournament.tournamentType.tournamentTypeName))
			return false;
		else if(Constants.TournamentTypes.SWISS.equals(tournament.tournamentType.tournamentTypeName)){
			int round =bracketSpot.round;
			for (BracketSpot spot : bracket.bracketSpots) {
				if(spot.round > round){
					if(spot.submitted)
						return true;
				}
			}
		}
		BracketSpot spot = getNext(bracket, bracketSpot);
		if(spot!=null){
			if(spot.submitted)
				return true;
		}
		return false;
	}

	/**
	 * For round robin and Swiss the spot's own submitted flag is the answer. For the other types
	 * the spot's own flag is not read: the result is true only when getNext finds a spot and that
	 * spot has userID 0 or below or is a bye.
	 */
	public static boolean matchAlreadySubmitted(BracketSpot bracketSpot,
			TournamentPojo tournament) {

		if(Constants.TournamentTypes.RR.equals(tournament.tournamentType.tournamentTypeName) || 
				Constants.TournamentTypes.SWISS.equals(tournament.tournamentType.tournamentTypeName)){
			return bracketSpot.submitted;
		}
		Bracket bracket = BracketDao.getInstance().findBracketOfBracketSpot(bracketSpot.bracketSpotID);
		BracketSpot spot = getNext(bracket, bracketSpot);
				
		if(spot!=null){
			if(spot.userID<=0 || spot.bye)	{
				return true;
			}
		}
		return false;
	
	}

	/**
	 * Maps the spot's sortOrder and the bracket's spot count to a successor sortOrder, using
	 * MathUtils.getNext on a winners bracket and getLNext on a losers bracket. It then searches
	 * the spots linearly for that sortOrder and returns null when none has it.
	 */
	public static BracketSpot getNext(Bracket bracket, BracketSpot bracketSpot) {

		int id=bracketSpot.sortOrder;
		int n  = bracket.bracketSpots.size();
		
		int next = bracket.winnersBracket?MathUtils.getNext(id, n):MathUtils.getLNext(id, n);
		for (BracketSpot spot : bracket.bracketSpots) {
			if(spot.sortOrder==next)
				return spot;
		}
		return null;
	
	}
	
	
	/**
	 * Uses the same search as getNext, but always takes the winners-bracket mapping whatever side
	 * the bracket is on.
	 */
	public static BracketSpot getNextSE(Bracket bracket, BracketSpot bracketSpot) {

		int id=bracketSpot.sortOrder;
		int n  = bracket.bracketSpots.size();
		int next = MathUtils.getNext(id, n);
		for (BracketSpot spot : bracket.bracketSpots) {
			if(spot.sortOrder==next)
				return spot;
		}
		return null;
	
	}


	/**
	 * Gives true when no spot of that round is unsubmitted, so a round with no spots, or an empty
	 * bracket, counts as fully submitted.
	 */
	public static boolean allMatchSubmitted(Bracket bracket, int roundNumber) {
		for (BracketSpot spot : bracket.bracketSpots) {
			if(roundNumber==spot.round && !spot.submitted)
				return false;
		}
		return true;
	}

	public static boolean allMatchSubmitted(Bracket bracket) {
		for (BracketSpot spot : bracket.bracketSpots) {
			if(!spot.submitted)
				return false;
		}
		return true;
	}
	
	/**
	 * Groups user IDs under keys made of the round name, two underscores and the spot's round
	 * number, skipping spots whose userID is 0. For double elimination with more than two players,
	 * winners-side brackets other than the grand final are skipped. For single elimination, a
	 * losers-side bracket is set aside for third place, and the last one seen is kept.
	 */
	public static void calculateStandings(TournamentPojo tournament){
		// key -> pool_round , appereance
		Map<String,HashSet<Long>> roundPlayers = new HashMap<String, HashSet<Long>>();
		List<PlayerInTournament> players = tournament.players;
		boolean calculateFor3rd =false;
		Bracket losersBracket=null;
		for (Bracket bracket: tournament.brackets) {
			boolean findingWinner=tournament.tournamentType.tournamentTypeName.equals(Constants.TournamentTypes.DOUBLE) && 
					bracket.winnersBracket  && !bracket.poolRoundEnum.equals(PoolRoundEnum.GRAND_FINAL.name()) && players.size()>2;
			
			
			if(findingWinner){
				continue;
			}
			
			if(tournament.tournamentType.tournamentTypeName.equals(Constants.TournamentTypes.SINGLE) && !bracket.winnersBracket){
				calculateFor3rd=true;
				losersBracket=bracket;
				continue;
				
			}
			
			String roundName=bracket.poolRoundEnum ;
			for (BracketSpot spot : bracket.bracketSpots) {
				long id = spot.userID;
				if(id!=0){
					
					String key = roundName+"__"+spot.round;
					if(Utils.isEmpty(roundPlayers.get(key))){
						HashSet<Long> userIds = new HashSet<Long>();
						userIds.add(id);
						roundPlayers.put(key, userIds);
					}else{
						roundPlayers.get(key).add(id);
					}
				}
			}
			
		}
		Logger.d(">>>>>>>>>>>> ", roundPlayers.toString());
		List<String> roundKeys = new ArrayList<String>(roundPlayers.keySet());
		// Orders keys by PoolRoundEnum index, highest first, then by round number, highest first.
		// A key prefix that is no constant name makes valueOf throw.
		Collections.sort(roundKeys, new Comparator<String>() {
			@Override
			public int compare( String roundKey1, String roundKey2) {
				String keys1[]=roundKey1.split("__"); //pool_round
				String keys2[]=roundKey2.split("__");
				int res =  PoolRoundEnum.valueOf(keys2[0]).getIndex() - PoolRoundEnum.valueOf(keys1[0]).getIndex();//high value is better
				if(res!=0)
					return res;
				return Integer.parseInt(keys2[1]) - Integer.parseInt(keys1[1]);
			}
		});

		Map<Long,Integer> playerPlace = new HashMap<Long, Integer>();
		
		// Each player takes the place of the first key they appear in, and everyone first seen in
		// the same key shares it; place then advances by the number newly placed. Example:
		// GRAND_FINAL__2 {A} then GRAND_FINAL__1 {A, B}: A gets 1 and place becomes 2, then B gets
		// 2 and place becomes 3.
		int place = 1;
		for (String key : roundKeys) {
			Iterator<Long> it = roundPlayers.get(key).iterator();
			int j=place ;
			while (it.hasNext()) {
				Long id = it.next();
				if(!playerPlace.containsKey(id)){
					playerPlace.put(id, place);
					j++;
				}
			}
			place =j;
		}
		Logger.d("************round players : ", roundPlayers.toString());
		
		Logger.d("************player place : ", playerPlace.toString());

		
		//if single elimination , calculte  3rd place
		if(calculateFor3rd){
			// Round-1 losers of the set-aside bracket get 3 while no player holds 3, else 4, so
			// the first one found takes 3 and any later ones take 4.
			for (BracketSpot spot : losersBracket.bracketSpots) {
				if(spot.round==1 && !spot.winner && spot.userID!=0){
					if(playerPlace.values().contains(3))
						playerPlace.put(spot.userID, 4);
					else
						playerPlace.put(spot.userID, 3);
				}
			}
		}

		if(tournament.tournamentType.tournamentTypeName.equals(Constants.TournamentTypes.DOUBLE) && players.size()>4)
			revaliDatePlace(players.size(), playerPlace);
		
		Logger.d("************player place after revalidation : ", playerPlace.toString());
		
		
		// Each player receives the map's value for their user ID, and the whole list is saved in
		// one DAO call.
		for (PlayerInTournament player :players) {
			player.place=playerPlace.get(player.key.userID);
		}
		//update to DB
		PlayerInTournamentDao.getInstance().setPlayerInTournament(players);
	}
	
	
	/**
	 * Places each group of players sharing a place into an array indexed by place, sized
	 * nextpower(size) * 2 + 1, then shifts groups up and writes each slot's final index back as
	 * the place of its players.
	 */
	public static void revaliDatePlace(int size,Map<Long,Integer> playerPlace){
		//group players by place
		int k= MathUtils.nextpower(size)*2;
		int place =1;
		PlayerPlace starArr []=new PlayerPlace[k+1];
	
		Set<Long> pids=playerPlace.keySet();
		for (Long id : pids) {
			int pl=playerPlace.get(id);
			if(starArr[pl]==null){
				starArr[pl]=new PlayerPlace();
			}
			starArr[pl].addPlayer(id);
		}
		
		// In slots 1 to 4, a slot with more than one player is pushed up one index along with
		// every slot above it, leaving its old place empty. The moved group lands on the index the
		// loop checks next, so a shared group found below 5 keeps rising until slot 5; for
		// example, a pair at place 3 moves to 4 and then to 5.
		for (int i = 1; i < 5; i++) {
			if(starArr[i]!=null && starArr[i].getCount()>1){
				//shift place of greater places +1
				for (int j = starArr.length-1; j > i; j--) {
				starArr[j]=starArr[j-1];	
				}
				starArr[i]=null;
			}
		}
		// From slot 6 to the second-to-last, each non-empty even slot is pushed up one index with
		// everything above it, so groups move onto odd indices and even places stay empty.
		for (int i = 6; i < starArr.length-1; i++) {
			if(i%2==0 && starArr[i]!=null){
				//shift place of greater places +1
				for (int j = starArr.length-1; j > i; j--) {
				starArr[j]=starArr[j-1];	
				}
				starArr[i]=null;
			}
		}
		
			
		// Overwrites each listed player's place with their group's final slot index; empty slots
		// give no one that place.
		for (int placeindx=place; placeindx < starArr.length; placeindx++) {
			PlayerPlace ppp = starArr[placeindx];
			if(ppp!=null){
				Set<Long> players = ppp.getPlayers();
				for (Long id : players) {
					playerPlace.put(id,placeindx);	
				}
			}
		}
		
	}

	/**
	 * Saves both players as they stand. SE/DE results add no score to the players, so none is
	 * taken back. A player not found is skipped.
	 */
	public static void undoPlaceUpdate(TournamentPojo tournament,
			MatchResult matchResult, BracketSpot winnerSpot,
			BracketSpot loserSpot) {
		List<PlayerInTournament> players = tournament.players;
		PlayerInTournament winner =getPlayer(players, winnerSpot.userID);
		PlayerInTournament loser =getPlayer(players, loserSpot.userID);
		
		if(winner!=null){
				PlayerInTournamentDao.getInstance().setPlayerInTournament(winner);
		}
		if(loser!=null){
				PlayerInTournamentDao.getInstance().setPlayerInTournament(loser);
		}
	}

	/**
	 * Returns the first player whose player.userID matches; a null userID or no match gives null.
	 */
	public static PlayerInTournament getPlayer(Collection<PlayerInTournament> players, Long userID) {
		for (PlayerInTournament playerInTournament : players) {
			if(userID!=null && playerInTournament.player.userID==userID){
				return playerInTournament;
			}
		}
		return null;
	}
	
}
