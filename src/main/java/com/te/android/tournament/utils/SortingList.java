/*
 * Orders a tournament's players for a standings view, using one of several tie-break chains chosen
 * by a sort key. getSortedList builds a fresh TournamentPojo from the source and gives it its own
 * player list. It sorts that list with an anonymous Comparator picked by the key and returns the
 * copy. Every chain ranks higher wins, ties, set counts, scores and point differences first, and
 * fewer losses first.
 */
package com.te.android.tournament.utils;

import com.te.android.player.beans.PlayerInTournament;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.utils.Utils;

import java.util.Collections;
import java.util.Comparator;

public class SortingList {

	
	/**
	 * Sorts a copy of tData.players and returns it in a copy of tData, so the caller's list keeps
	 * its order. mSortBy is matched ignoring case and must not be null. Any other value leaves the
	 * order unchanged.
	 */
	public TournamentPojo getSortedList(TournamentPojo source,String mSortBy){
		TournamentPojo tData = new TournamentPojo();
		Utils.copyProperties(source, tData);
		tData.players = new java.util.ArrayList<>(source.players);
		if(mSortBy.equalsIgnoreCase("MATCH_WINS"))
		{
			// Key order is wins, ties, losses, parsed score, setWins, then setTies. Example: two
			// players each have 3 wins and 0 ties, and one has 1 loss while the other has none.
			// The loss step gives 1 - 0 = 1 for the player with the loss, so that player sorts
			// after the other.
			Collections.sort(tData.players, new Comparator<PlayerInTournament>() {
	            @Override
	            public int compare(PlayerInTournament arg0,
	                    PlayerInTournament arg1) {
	            	// Each step returns the first non-zero difference. arg1 minus arg0 gives
	            	// descending order, while losses use arg0 minus arg1 so that fewer losses rank
	            	// higher.
	            	if(arg1.win-arg0.win !=0)
	            	{
		                return arg1.win-arg0.win;
	            	}else if(arg1.ties-arg0.ties !=0)
		            {
		                return arg1.ties-arg0.ties;
		            }else if(arg0.lost-arg1.lost !=0)
			        {
			                return arg0.lost-arg1.lost;
			        }else if(Double.compare(Utils.safeParseDouble(arg1.score), Utils.safeParseDouble(arg0.score))!=0)
		            {
		            	return Double.compare(Utils.safeParseDouble(arg1.score), Utils.safeParseDouble(arg0.score));
		            }else if(arg1.setWins-arg0.setWins !=0)
		            {
		            	return arg1.setWins-arg0.setWins;
		            }else
		            {
		            	// When every key is equal this returns 0, and Collections.sort is stable,
		            	// so such players keep the order they had in source.players.
		            	return arg1.setTies-arg0.setTies;
		            }
	            }
	        });
		}
		else if(mSortBy.equalsIgnoreCase("POINTS_SCORED") ||
				mSortBy.equalsIgnoreCase("CUSTOM"))
		{
			// Score comes first, then wins, ties and losses; set counts and point difference are
			// never consulted here.
			Collections.sort(tData.players, new Comparator<PlayerInTournament>() {
	            @Override
	            public int compare(PlayerInTournament arg0,
	                    PlayerInTournament arg1) {
	            	
	            	
	            	if(Double.compare(Utils.safeParseDouble(arg1.score), Utils.safeParseDouble(arg0.score))!=0)
	            	{
		            	return Double.compare(Utils.safeParseDouble(arg1.score), Utils.safeParseDouble(arg0.score));
	            	}else if(arg1.win-arg0.win !=0)
	            	{
		                return arg1.win-arg0.win;
	            	}else if(arg1.ties-arg0.ties !=0)
		            {
		                return arg1.ties-arg0.ties;
		            }else
		            {
		            	return arg0.lost-arg1.lost;
		            }
	            }
	        });
		}
		
		else if(mSortBy.equalsIgnoreCase("GAME_WINS"))
		{
			// Set wins and set ties come before match wins, ties and losses, and the parsed score
			// is the final tie-break.
			Collections.sort(tData.players, new Comparator<PlayerInTournament>() {
	            @Override
	            public int compare(PlayerInTournament arg0,
	                    PlayerInTournament arg1) {
	            	if(arg1.setWins-arg0.setWins !=0)
				    {
				            return arg1.setWins-arg0.setWins;
				    }
				    else if(arg1.setTies-arg0.setTies !=0)
				    {
				            return arg1.setTies-arg0.setTies;
				    }
				    else if(arg1.win-arg0.win !=0)
	            	{
		            	return arg1.win-arg0.win;
	            	}else if(arg1.ties-arg0.ties !=0)
		            {
		                return arg1.ties-arg0.ties;
		            }else if(arg0.lost-arg1.lost !=0)
		            {
		                return arg0.lost-arg1.lost;
		            }else
		            {
		            	return Double.compare(Utils.safeParseDouble(arg1.score), Utils.safeParseDouble(arg0.score));
		            }
	            }
	        });
		}else if(mSortBy.equalsIgnoreCase("POINTS_DIFFERENCE"))
		{
			// Point difference leads, parsed with the same helper as score, followed by wins,
			// ties, losses and finally score.
			Collections.sort(tData.players, new Comparator<PlayerInTournament>() {
	            @Override
	            public int compare(PlayerInTournament arg0,
	                    PlayerInTournament arg1) {
		
	            	if(Double.compare(Utils.safeParseDouble(arg1.ptsDiff), Utils.safeParseDouble(arg0.ptsDiff))!=0)
	            	{
	            		return Double.compare(Utils.safeParseDouble(arg1.ptsDiff), Utils.safeParseDouble(arg0.ptsDiff));
	            	}else if(arg1.win-arg0.win !=0)
	            	{
		                return arg1.win-arg0.win;
	            	}else if(arg1.ties-arg0.ties !=0)
		            {
		                return arg1.ties-arg0.ties;
		            }else if(arg0.lost-arg1.lost !=0)
		            {
		                return arg0.lost-arg1.lost;
		            }else
		            {
		            	return Double.compare(Utils.safeParseDouble(arg1.score), Utils.safeParseDouble(arg0.score));
		            }
				}
	        });
	}else if(mSortBy.equalsIgnoreCase("SWISS"))
	{
		// The first four keys match the POINTS_SCORED chain, but point difference breaks any tie
		// that remains.
		Collections.sort(tData.players, new Comparator<PlayerInTournament>() {
            @Override
            public int compare(PlayerInTournament arg0,
                    PlayerInTournament arg1) {
        		    if(Double.compare(Utils.safeParseDouble(arg1.score), Utils.safeParseDouble(arg0.score))!=0)
		        	{
			        	return Double.compare(Utils.safeParseDouble(arg1.score),Utils.safeParseDouble(arg0.score));
		        	}else if(arg1.win-arg0.win !=0)
		        	{
			                return arg1.win-arg0.win;
		        	}else if(arg1.ties-arg0.ties !=0)
			            {
			                return arg1.ties-arg0.ties;
			            }else if(arg0.lost-arg1.lost !=0)
			            {
			                return arg0.lost-arg1.lost;
			            }
		        	else
		        	{
		        		return Double.compare(Utils.safeParseDouble(arg1.ptsDiff),Utils.safeParseDouble(arg0.ptsDiff));
		        	}
			     }
			});
		}
		// An unmatched key skips every branch, so the copy comes back with players in source
		// order.
		return tData;
	}
	
}
