/*
 * Stores tournaments in a local SQLite table named Tournament and reads them back as
 * TournamentPojo objects, handing brackets to BracketDao and players to PlayerInTournamentDao.
 * Writes flow from createUpdateTournament, which can merge the incoming object with the stored
 * row, into updateTournament, which builds the column values, and then into
 * insertOrUpdateTournamentData, which chooses between insert and update. The database methods take
 * a helper from DbHelper.getInstance, close it in a finally block, and log failures instead of
 * throwing, returning null, false or an empty result. addPlayers adds named guests with negative
 * temporary ids, enforces a per-type player cap, clears the brackets and returns a fresh reload.
 */
package com.te.android.tournament.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.te.android.base.AppController;
import com.te.android.base.exceptions.TEException;
import com.te.android.database.DbHelper;
import com.te.android.player.beans.Person;
import com.te.android.player.beans.PlayerInTournament;
import com.te.android.tournament.beans.AdminDetails;
import com.te.android.tournament.beans.Game;
import com.te.android.tournament.beans.Key;
import com.te.android.tournament.beans.SearchBean;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.beans.TournamentType;
import com.te.android.tournament.beans.Twitter;
import com.te.android.tournament.utils.TournamentTypeEnum;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Single shared data-access object for tournament rows; it keeps no per-tournament state, so
 * callers pass ids or TournamentPojo objects into each method.
 */
public class TournamentDao {
	/**
	 * Created on the first getInstance call and then reused for the rest of the process.
	 */
	private static TournamentDao instance;
	
	/**
	 * Resolved once, when the singleton is constructed, so AppController must already be set up
	 * before the first getInstance call.
	 */
	Context ctx = AppController.getInstance().getApplicationContext();
	private TournamentDao(){}
	
	public static TournamentDao getInstance(){
		if(instance!=null)return instance;
		
		instance = new TournamentDao();
		
		return instance;
	}
	
	/**
	 * With updateFromUI true, the given object is written exactly as passed. Otherwise it is
	 * merged with the stored row first. Empty brackets or players fall back to the stored ones,
	 * and a few stored fields win over incoming ones. The returned object is the one actually
	 * written, which may be the stored instance rather than the argument.
	 */
	public TournamentPojo createUpdateTournament(TournamentPojo tour, boolean updateFromUI){
		
		if(updateFromUI) {
			return updateTournament(tour);
			
		}else {
			
			// When no row exists yet, tour skips the merge and is written unchanged.
			TournamentPojo oldTournament = getTournamnetById(tour.tournamentID);
			
			if(oldTournament!=null){
				// Captured before the properties are copied, so the stored started value can be
				// put back after the copy.
				boolean started = oldTournament.started;
				
				if(Utils.isEmpty(tour.brackets) && !Utils.isEmpty(oldTournament.brackets)) {
					tour.brackets = oldTournament.brackets;
				}
				
				if(Utils.isEmpty(tour.players) && !Utils.isEmpty(oldTournament.players)) {
					tour.players = oldTournament.players;
				}
				
				// A tournament that is running (started true, completed false) and is reported as
				// completed keeps its stored data; only completed becomes true. All other incoming
				// fields are dropped in this case.
				if(oldTournament.started && !oldTournament.completed && tour.completed) {
					oldTournament.completed = true;
					tour = oldTournament;
				}else {
					
					// started can move from false to true here but never back. A stored true stays
					// true even if the incoming object says false.
					if(!oldTournament.started && tour.started){
						started=true;
					}
					
					// These stored values are captured so they can be restored after
					// Utils.copyProperties, keeping the id, creator, channel flag, team flag and
					// completed status from the stored row.
					long tid=oldTournament.tournamentID;
					long acc = oldTournament.creatorUserId;
					
					boolean channel=oldTournament.createDiscordChannel;
					boolean teamBased=oldTournament.teamBased;
					boolean completed=oldTournament.completed;
					Utils.copyProperties(tour,oldTournament);
					oldTournament.createDiscordChannel=channel;
					oldTournament.started=started;
					oldTournament.teamBased=teamBased;
					oldTournament.completed=completed;
					oldTournament.tournamentID=tid;
					oldTournament.creatorUserId=acc;
					tour=oldTournament;
				}
			}
			
			// Both branches end here, so brackets and players are also rewritten on every merge.
			return updateTournament(tour);
		}
		
	}

	/**
	 * Maps every field to its Tournament column in a ContentValues. It writes the tournament row
	 * first, then the brackets and then the players through their DAOs, and returns the same
	 * object it was given.
	 */
	private TournamentPojo updateTournament(TournamentPojo tournamentPojo) {
		ContentValues data = new ContentValues();

		data.put("tournamentID", tournamentPojo.tournamentID);
		
		try {
			// The administrator column takes the signed-in user only if that user is staff on this
			// tournament; otherwise it takes the creator. Long.valueOf("") throws
			// NumberFormatException when no user id is saved, and the catch then falls back to the
			// creator.
			Long userId = Long.valueOf(Utils.readSharedSetting(ctx.getApplicationContext(), Constants.Pref.USERID , ""));
			
			if(tournamentPojo.getStaffIds().contains(userId))
			{
				data.put("administrator", userId);
			}
			else
			{
				data.put("administrator", tournamentPojo.creatorUserId);
			}
		} catch (Exception e) {
			data.put("administrator", tournamentPojo.creatorUserId);
		}
		
		// The admin columns are only set when details are present. On an update, columns missing
		// from the ContentValues keep their stored values.
		if(tournamentPojo.adminDetails != null) {
			data.put("administrator_username", tournamentPojo.adminDetails.username);
			data.put("administrator_name", tournamentPojo.adminDetails.name);
			data.put("administrator_imagekey", tournamentPojo.adminDetails.imageKey);
		}
		
		data.put("allow_user_submissions", tournamentPojo.allowUserScoreSubmission);
		data.put("auto_approval_time", tournamentPojo.autoApprovalTime);
		data.put("checkin_time", tournamentPojo.checkinTime);
		data.put("completed", tournamentPojo.completed);
		data.put("considerLocation", tournamentPojo.considerLocation);
		data.put("considerTeam", tournamentPojo.considerTeam);
		data.put("create_discord_channel", tournamentPojo.createDiscordChannel);
		data.put("description", tournamentPojo.description);
		// Written from endDateTime but read back into endDate, which getTournamnetById then copies
		// into endDateTime; startDate works the same way.
		data.put("endDate", tournamentPojo.endDateTime);
		data.put("imageKey", tournamentPojo.imageKey);
		data.put("isHype", tournamentPojo.hype);
		// A blank timestamp is left out so it cannot overwrite the stored lastUpdatedAt on update.
		if(Utils.isNotBlank(tournamentPojo.lastUpdatedAt))
		data.put("lastUpdatedAt", tournamentPojo.lastUpdatedAt);
		
		data.put("latLong", tournamentPojo.latLong);
		data.put("maxBracketSize", tournamentPojo.maxBracketSize);
		data.put("maxPlayersInEachBracket", tournamentPojo.maxPlayersInEachBracket);
		data.put("name", tournamentPojo.name);
		data.put("notificationMessage", tournamentPojo.notificationMessage);
		data.put("preRegister", tournamentPojo.preRegister);
		data.put("preRegisterEndDate", tournamentPojo.preRegisterEndDate);
		data.put("privateTournament", tournamentPojo.privateTournament);
		data.put("remarks", tournamentPojo.remarks);
		data.put("sequentialPairings", tournamentPojo.sequentialPairings);
		data.put("startDate", tournamentPojo.startDateTime);
		// Completed implies started: a completed tournament is always stored with started true,
		// and the read path enforces the same rule.
		data.put("started", tournamentPojo.completed?true:tournamentPojo.started);
		data.put("teamBased", tournamentPojo.teamBased);
		data.put("twitterMessage", tournamentPojo.twitterMessage);
		data.put("venue", tournamentPojo.venue);
		data.put("webURL", tournamentPojo.webURL);
		data.put("twitchStreamUrl", tournamentPojo.twitchStreamUrl);
		data.put("mixerStreamUrl", tournamentPojo.mixerStreamUrl);
		
		// game and tournamentType must be non-null. This method catches nothing, so a
		// NullPointerException here reaches the caller before anything is written.
		data.put("gameName", tournamentPojo.game.name);
		data.put("tournamentTypeID", tournamentPojo.tournamentType.tournamentTypeID);
		data.put("tournamentTypeName", tournamentPojo.tournamentType.tournamentTypeName);
		data.put("holdThirdPlaceMatch", tournamentPojo.tournamentType.holdThirdPlaceMatch);
		data.put("rankedBy", tournamentPojo.tournamentType.rankedBy);
		data.put("showRounds", tournamentPojo.tournamentType.showRounds);
		// Round-robin points and swiss rounds are stored as strings via String.valueOf. For
		// example, 1.5 becomes "1.5", and it is parsed back with Utils.safeParseDouble when read.
		data.put("rrPtsForGameBye", String.valueOf(tournamentPojo.tournamentType.rrPtsForGameBye));
		data.put("rrPtsForGameTie", String.valueOf(tournamentPojo.tournamentType.rrPtsForGameTie));
		data.put("rrPtsForGameWin", String.valueOf(tournamentPojo.tournamentType.rrPtsForGameWin));
		data.put("rrPtsForMatchTie", String.valueOf(tournamentPojo.tournamentType.rrPtsForMatchTie));
		data.put("rrPtsForMatchWin", String.valueOf(tournamentPojo.tournamentType.rrPtsForMatchWin));
		data.put("swissRounds", String.valueOf(tournamentPojo.tournamentType.swissRounds));
		data.put("price", tournamentPojo.price);
		data.put("paid", tournamentPojo.paid);
		data.put("paymentType", tournamentPojo.paymentType);
		
		// The twitter record id column is only set when a twitter object exists.
		if(tournamentPojo.twitter != null) {
			data.put("twitter_record_id", tournamentPojo.twitter.recordId);
		}
		
		String id = tournamentPojo.tournamentID + "";
		// Failures inside this call are only logged, so the bracket and player writes below still
		// run.
		insertOrUpdateTournamentData(data, id);
		BracketDao.getInstance().insertORUpdateBrackets(tournamentPojo);
		PlayerInTournamentDao.getInstance().setPlayerInTournament(tournamentPojo);
		
		return tournamentPojo;
		
	}

	/**
	 * Checks whether a row with this id exists: it updates that row if so and inserts a new one if
	 * not. Exceptions are logged and swallowed, so callers cannot tell whether the write happened.
	 */
	private void insertOrUpdateTournamentData(ContentValues data, String id) {
		DbHelper helper = null;
		try {
			helper = DbHelper.getInstance(ctx);
			Cursor dataCursor = helper.select("select * from Tournament where tournamentID = "+id, null);
			// The cursor is closed on both branches before the write finishes, because only its
			// row count is needed.
			if(dataCursor!=null && dataCursor.getCount()>0){
				helper.update("Tournament", data, "tournamentID="+id, null);
				dataCursor.close();
			}else{
				if(dataCursor!=null){
					dataCursor.close();
				}
				helper.insert("Tournament", null, data);
			}
		} catch (Exception e) {
			Logger.e("TournamentDao.insertOrUpdateTournamentData : ", e.getMessage());
		}finally{
			if(helper!=null){
				helper.close();
			}	
		}
		
	}

	/**
	 * Returns null when no row matches or when any read fails. Only the first matching row is
	 * mapped, and players and brackets are loaded before the helper is closed.
	 */
	public TournamentPojo getTournamnetById(long tournamentID){
		TournamentPojo tournament = null;
		Cursor cursor = null;
		
		DbHelper helper = null;
		try {
			
			helper = DbHelper.getInstance(ctx);
			SQLiteDatabase writableDatabase = helper.getWritableDatabase();
			
			cursor = writableDatabase.rawQuery("select * from Tournament where tournamentID = "+tournamentID,null);
			
			if(cursor!=null && cursor.getCount()>0 && cursor.moveToNext())
			{	
				tournament = new TournamentPojo();
				// Ids are read as strings and parsed with Long.valueOf. A null value throws, and
				// the outer catch then discards the whole tournament.
				tournament.tournamentID = Long.valueOf(cursor.getString(cursor.getColumnIndex("tournamentID")));
				tournament.creatorUserId = Long.valueOf(cursor.getString(cursor.getColumnIndex("administrator")));
				tournament.allowUserScoreSubmission = cursor.getInt(cursor.getColumnIndex("allow_user_submissions")) >0 ?true:false ;
				tournament.autoApprovalTime = cursor.getInt(cursor.getColumnIndex("auto_approval_time"));
				tournament.checkinTime = cursor.getInt(cursor.getColumnIndex("checkin_time"));
				tournament.completed = cursor.getInt(cursor.getColumnIndex("completed"))> 0 ?true:false ;
				tournament.considerLocation = cursor.getInt(cursor.getColumnIndex("considerLocation")) > 0 ?true:false ;
				tournament.considerTeam = cursor.getInt(cursor.getColumnIndex("considerTeam")) > 0 ?true:false ;
				tournament.createDiscordChannel = cursor.getInt(cursor.getColumnIndex("create_discord_channel")) > 0 ?true:false ;
				tournament.description = cursor.getString(cursor.getColumnIndex("description"));
				tournament.endDate = cursor.getString(cursor.getColumnIndex("endDate"));
				tournament.imageKey = cursor.getString(cursor.getColumnIndex("imageKey"));
				tournament.hype = cursor.getInt(cursor.getColumnIndex("isHype")) > 0 ?true:false ;
				tournament.lastUpdatedAt = cursor.getString(cursor.getColumnIndex("lastUpdatedAt"));
				tournament.latLong = cursor.getString(cursor.getColumnIndex("latLong"));
				tournament.maxBracketSize = cursor.getInt(cursor.getColumnIndex("maxBracketSize"));
				tournament.maxPlayersInEachBracket = cursor.getInt(cursor.getColumnIndex("maxPlayersInEachBracket"));
				tournament.name = cursor.getString(cursor.getColumnIndex("name"));
				tournament.notificationMessage = cursor.getString(cursor.getColumnIndex("notificationMessage"));
				tournament.preRegister = cursor.getInt(cursor.getColumnIndex("preRegister")) > 0 ?true:false ;
				
				tournament.preRegisterEndDate = cursor.getString(cursor.getColumnIndex("preRegisterEndDate"));
				tournament.privateTournament = cursor.getInt(cursor.getColumnIndex("privateTournament")) > 0 ?true:false ;
				tournament.remarks = cursor.getString(cursor.getColumnIndex("remarks"));
				tournament.sequentialPairings = cursor.getInt(cursor.getColumnIndex("sequentialPairings")) > 0 ?true:false ;
				tournament.startDate = cursor.getString(cursor.getColumnIndex("startDate"));
				// Mirrors the write rule: a completed tournament reads as started whatever the
				// started column holds.
				tournament.started = tournament.completed ?true: cursor.getInt(cursor.getColumnIndex("started")) > 0 ?true:false ;
				tournament.teamBased = cursor.getInt(cursor.getColumnIndex("teamBased")) > 0 ?true:false ;
				tournament.twitterMessage = (cursor.getString(cursor.getColumnIndex("twitterMessage")));
				tournament.venue = (cursor.getString(cursor.getColumnIndex("venue")));
				tournament.webURL = (cursor.getString(cursor.getColumnIndex("webURL")));
				tournament.twitchStreamUrl = cursor.getString(cursor.getColumnIndex("twitchStreamUrl"));
				tournament.mixerStreamUrl = cursor.getString(cursor.getColumnIndex("mixerStreamUrl"));
				tournament.game = new Game(cursor.getString(cursor.getColumnIndex("gameName")));
				tournament.price = cursor.getDouble(cursor.getColumnIndex("price"));
				tournament.paid = cursor.getInt(cursor.getColumnIndex("paid")) > 0 ?true:false ;
				tournament.paymentType = cursor.getString(cursor.getColumnIndex("paymentType"));
				
				TournamentType tourType = new TournamentType();
				tourType.tournamentTypeID = Long.valueOf(cursor.getString(cursor.getColumnIndex("tournamentTypeID")));
				tourType.tournamentTypeName = cursor.getString(cursor.getColumnIndex("tournamentTypeName"));
				tourType.holdThirdPlaceMatch = cursor.getInt(cursor.getColumnIndex("holdThirdPlaceMatch")) > 0 ?true:false ;
				tourType.rankedBy = cursor.getString(cursor.getColumnIndex("rankedBy"));
				tourType.showRounds = cursor.getInt(cursor.getColumnIndex("showRounds")) >0 ?true:false ;
				
				tourType.rrPtsForGameBye = Utils.safeParseDouble(cursor.getString(cursor.getColumnIndex("rrPtsForGameBye")));
				tourType.rrPtsForGameTie = Utils.safeParseDouble(cursor.getString(cursor.getColumnIndex("rrPtsForGameTie")));
				tourType.rrPtsForGameWin = Utils.safeParseDouble(cursor.getString(cursor.getColumnIndex("rrPtsForGameWin")));
				tourType.rrPtsForMatchTie = Utils.safeParseDouble(cursor.getString(cursor.getColumnIndex("rrPtsForMatchTie")));
				tourType.rrPtsForMatchWin = Utils.safeParseDouble(cursor.getString(cursor.getColumnIndex("rrPtsForMatchWin")));
				tourType.swissRounds = cursor.getInt(cursor.getColumnIndex("swissRounds"));
				
				tournament.tournamentType = tourType;
				
				// Long.valueOf(null) throws NumberFormatException when the column is empty; the
				// catch leaves twitter unset instead of failing the whole read.
				try {
					Twitter twitter = new Twitter();
					twitter.recordId = Long.valueOf(cursor.getString(cursor.getColumnIndex("twitter_record_id")));
					tournament.twitter = twitter;
				} catch (Exception e) {
					// do nothing
				}
				
				// The open database is passed along so the nested DAOs read through this
				// connection before the finally block closes the helper.
				tournament.players = PlayerInTournamentDao.getInstance().getPlayersInTournamnet(tournamentID,writableDatabase);
				tournament.brackets = BracketDao.getInstance().getBracketsInTournamnet(tournamentID,writableDatabase);
				
				// The date-time fields are filled from the stored date strings so that a later
				// write, which uses the date-time fields, saves the same values.
				tournament.startDateTime = tournament.startDate;
				tournament.endDateTime = tournament.endDate;
				
				// Admin details are always attached, even when all three columns are null.
				AdminDetails details = new AdminDetails();
				details.username = cursor.getString(cursor.getColumnIndex("administrator_username"));
				details.name = cursor.getString(cursor.getColumnIndex("administrator_name"));
				details.imageKey = cursor.getString(cursor.getColumnIndex("administrator_imagekey"));
				
				tournament.adminDetails = details;
			
			}
			
		} catch (Exception e) {
			Logger.e("TournamentDao.getTournamnetById ", e.getMessage());
			// Any failure partway through discards the partially built object, so callers never
			// receive a half-filled tournament.
			tournament = null;
		}finally{
			if(helper!=null){
				cursor.close();
				helper.close();
			}
		}
		return tournament;
	}
	
	/**
	 * Finds tournaments whose name contains key as a substring through a bound LIKE pattern.
	 * SQLite's LIKE ignores case for ASCII letters by default, and a % or _ inside key acts as a
	 * wildcard. Returns an empty list on no match or on error.
	 */
	public List<SearchBean> searchTournament(String key){
		List<SearchBean> resultList = new ArrayList<SearchBean>();
		DbHelper helper = null;
		try {
			
			helper = DbHelper.getInstance(ctx);
			SQLiteDatabase writableDatabase = helper.getWritableDatabase();
			
			Cursor cursor = writableDatabase.rawQuery("select * from Tournament where name like ?", new String[]{"%"+key+"%"});
			
			if(cursor!=null && cursor.getCount()>0)
			{	
				while(cursor.moveToNext())
				{
					SearchBean searchBean = new SearchBean();
					searchBean.id = Long.valueOf(cursor.getString(cursor.getColumnIndex("tournamentID")));
					searchBean.name = cursor.getString(cursor.getColumnIndex("name"));
					searchBean.gameName = cursor.getString(cursor.getColumnIndex("gameName"));
					searchBean.imageKey = cursor.getString(cursor.getColumnIndex("imageKey"));
					searchBean.startDate = cursor.getString(cursor.getColumnIndex("startDate"));
					searchBean.endDate = cursor.getString(cursor.getColumnIndex("endDate"));
					searchBean.lastUpdatedAt = cursor.getString(cursor.getColumnIndex("lastUpdatedAt"));
					searchBean.hype = cursor.getInt(cursor.getColumnIndex("isHype"))>0?true:false;
					searchBean.venue = cursor.getString(cursor.getColumnIndex("venue"));
					searchBean.latLong = cursor.getString(cursor.getColumnIndex("latLong"));
					
					resultList.add(searchBean);
				}
			}
			
			cursor.close();
		} catch (Exception e) {
			Logger.e("TournamentDao.searchTournament : ", e.getMessage());
		}finally{
			if(helper!=null)helper.close();
		}
		
		return resultList;
	}
	
	/**
	 * Looks up the Person row for userID and returns its image key, name and username from the
	 * first row, or null when no row exists or the query fails.
	 */
	public AdminDetails getAdminDetails(long userID) {
		DbHelper helper = null;
		Cursor personCursor = null;
		try {
			helper = DbHelper.getInstance(ctx);
			SQLiteDatabase writableDatabase = helper.getWritableDatabase();
			
			String query = "select imageKey, name, username from Person where userID = "+userID;
			
			personCursor = writableDatabase.rawQuery(query, null);
			// The loop body returns on its first pass, so this behaves like a single if on the
			// first row.
			while(personCursor!=null && personCursor.getCount()>0 && personCursor.moveToNext())
			{
				AdminDetails details = new AdminDetails();
				details.imageKey = personCursor.getString(personCursor.getColumnIndex("imageKey"));
				details.name = personCursor.getString(personCursor.getColumnIndex("name"));
				details.username = personCursor.getString(personCursor.getColumnIndex("username"));
				
				personCursor.close();
				return details;
			}	
			
		} catch (Exception e) {
			Logger.e("error while getting tournament admin details ", e.getMessage());
		}finally{
			if(personCursor!=null){
				personCursor.close();
			}
			if(helper!=null){
				helper.close();
			}
		}
		
		return null;
	}
	
	/**
	 * Returns false when no row matches or when the query fails.
	 */
	public boolean getTournamentCompletedStatus(String tournamentId){
		boolean result = false;
		
		Cursor cursor = null;
		DbHelper helper = null;
		try {
			helper = DbHelper.getInstance(ctx);
			SQLiteDatabase writableDatabase = helper.getWritableDatabase();
			
			cursor = writableDatabase.rawQuery("select completed from Tournament where tournamentID = ?", new String[]{tournamentId});
			
			// the status of the last row read wins
			if(cursor!=null && cursor.getCount()>0)
			{
				while(cursor.moveToNext()){
					int tempResult = cursor.getInt(cursor.getColumnIndex("completed"));
					if(tempResult>0){
						result = true;
					}else{
						result = false;
					}
				}
			}
		} catch (Exception e) {
			Logger.e("TournamentDao.getTournamentCompletedStatus ", e.getMessage());
		}finally {
			if(cursor!=null){
				cursor.close();
				helper.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Returns true only when at least one Tournament row was deleted.
	 */
	public boolean deleteTournament(String tournamentID) 
	{
		int result;
		// Brackets are removed first and outside the try. A non-numeric id throws
		// NumberFormatException to the caller before any delete, and brackets stay deleted even if
		// the tournament delete then fails.
		BracketDao.getInstance().deleteBracketsFromTournament(Long.parseLong(tournamentID));
		DbHelper helper = null;
		
		try {	
			helper = DbHelper.getInstance(ctx);
			SQLiteDatabase writableDatabase = helper.getWritableDatabase();
			result = writableDatabase.delete("Tournament", "tournamentID='"+tournamentID+"'", null);
			return (result > 0);
		} catch (Exception e) {
			Logger.e("TournamentDao.deleteTournament : ", e.getMessage());
		} finally {
			if(helper != null) {
				helper.close();
			}
		}
		return false;
	}
	
	/**
	 * Adds guest players by name. The tournament must exist, because a null result from
	 * getTournamnetById is not handled. The order is: check the cap, rename duplicates, build the
	 * entries, save them, clear brackets and spots because the player set has changed, and return
	 * a reload from the database. Throws TEException when the cap would be exceeded.
	 */
	public TournamentPojo addPlayers(long tournamentID, List<String> nonPlayers) throws TEException {
		TournamentPojo tournament = getTournamnetById(tournamentID);
		
		List<PlayerInTournament> players = tournament.players;
		int preExistingPlayerCount = players.size();
		
		// The cap is checked against the raw name count, before blank names are removed by
		// validateList.
		if(!validateForPlayerOverflow(tournament, preExistingPlayerCount, nonPlayers)) {
			final String tourTypeName = tournament.tournamentType.tournamentTypeName;
			int maximumPlayers = getMaxPlayerInTournamentType(tourTypeName);
			// Enum.valueOf throws IllegalArgumentException if the stored type name is not a
			// TournamentTypeEnum constant.
			final String tourName = TournamentTypeEnum.valueOf(tourTypeName).getTournamentTypeName();
			throw new TEException(tourName+" tournament can not contain more than "+maximumPlayers+" players");
		}
		
		//Prevent duplicate entries and append number
		nonPlayers = validateList(nonPlayers, players);
		
		
		// From here on, players holds only the new entries, which are saved and then appended to
		// the tournament's list.
		players = processNotFoundUsers(tournament, preExistingPlayerCount, nonPlayers);
		
		PlayerInTournamentDao.getInstance().setPlayerInTournament(players);
		tournament.players.addAll(players);
		
		Collections.sort(tournament.players);
		BracketDao.getInstance().deleteTournamentBracketsAndSpots(tournament);
		
		return getTournamnetById(tournamentID);
	}

	/**
	 * An empty name list always passes, even when the tournament is already above its cap.
	 */
	public boolean validateForPlayerOverflow(TournamentPojo tournament, int preExistingPlayerCount, List<String> nonPlayers) {
		int newPlayerSize = nonPlayers.size();
		
		if(newPlayerSize == 0)
			return true; 
		
		return validateForPlayerOverflow(tournament, preExistingPlayerCount, newPlayerSize);
	}

	/**
	 * Checks that adding the new players keeps the tournament within the
	 * player limit of its tournament type.
	 * 
	 * @param tournament
	 * @param preExistingPlayerCount
	 * @param newPlayerSize
	 * @return
	 */
	public boolean validateForPlayerOverflow(TournamentPojo tournament, int preExistingPlayerCount, int newPlayerSize) {
		// For example, a round-robin tournament with 38 players and 3 new ones totals 41, which is
		// over 40, so this returns false; adding 2 would give exactly 40 and pass.
		int maximumPlayers = getMaxPlayerInTournamentType(tournament.tournamentType.tournamentTypeName);
		if(preExistingPlayerCount+newPlayerSize <= maximumPlayers)
		{
			return true;
		} 
		
		return false;
	}
	
	/**
	 * Single and double elimination allow 1000 players, round robin allows 40, and any other type
	 * allows 256. Names are compared ignoring case, and a null name falls through to 256.
	 */
	public int getMaxPlayerInTournamentType(String tournamentType) {
		
		final boolean isSingleElim = Constants.TournamentTypes.SINGLE.equalsIgnoreCase(tournamentType) || Constants.TournamentTypes.DOUBLE.equalsIgnoreCase(tournamentType);
		
		int maximumPlayers = isSingleElim?1000:256;
		
		if(Constants.TournamentTypes.RR.equalsIgnoreCase(tournamentType))
			maximumPlayers = 40;
		
		
		return maximumPlayers;
	}

	/**
	 * Builds unsaved PlayerInTournament entries for names that have no account. Seeds continue
	 * after the existing count: with 5 players and two new names, the seeds are 6 and 7. Place is
	 * set to the same number only for ROUND_ROBIN and SWISS, using a case-sensitive match.
	 */
	private List<PlayerInTournament> processNotFoundUsers(
			TournamentPojo tournament, int preExistingPlayerCount,
			List<String> nonPlayers) {
		final List<PlayerInTournament> list = new ArrayList<>();
		
		for (String notFound : nonPlayers) {
			
			PlayerInTournament playerInTour = new PlayerInTournament();
			// players without an account get a negative temporary id
			long tempID = (long) (System.currentTimeMillis() + (Math.random() * 100000000));
			tempID = tempID * -1L;
			
			++preExistingPlayerCount;
			Key key = new Key();
			key.userID = tempID;
			key.tournamentID = tournament.tournamentID;
			
			Person person = new Person();
			person.userID = tempID;
			person.username = notFound;
			person.name = notFound;
			
			playerInTour.key = key ;
			playerInTour.player = person;
			playerInTour.seed = preExistingPlayerCount;
			
			final String tourType = tournament.tournamentType.tournamentTypeName;
			
			if(tourType.equals("ROUND_ROBIN") || tourType.equals("SWISS"))
				playerInTour.place = preExistingPlayerCount;
			
			list.add(playerInTour);
		}
		
		return list;
	}

	/**
	 * Returns an immutable empty list for null or empty input and skips blank names. A name that
	 * clashes with an existing username gets the smallest free "(n)" suffix. For example, with
	 * "Sam" and "Sam(1)" already taken, "Sam" becomes "Sam(2)".
	 */
	private static List<String> validateList(List<String> nonPlayers, List<PlayerInTournament> players) {
		if(nonPlayers == null || nonPlayers.isEmpty()) {
			return Collections.emptyList();
		}
		
		List<String> output = new ArrayList<>();
		
		Set<String> set = new HashSet<>();

		for (PlayerInTournament playerInTournament : players) 
			set.add(playerInTournament.player.username);

		for (String nonPlayer : nonPlayers) {
			
			if(Utils.isNotBlank(nonPlayer)) {
				
				int id = 0;
				
				String user = nonPlayer;
				while(set.contains(user)) {
					user = nonPlayer + "("+(++id)+")";
				}
				
				output.add(user);
			}
		}
		
		return output;
	}

	/**
	 * Sets only the started column: 0 when undo is true and 1 otherwise. completed and all other
	 * columns stay as they are.
	 */
	public void undoReset(TournamentPojo tournament, boolean undo){
		DbHelper helper = null;
		SQLiteDatabase writableDatabase = null;
		
		try {
			helper = DbHelper.getInstance(ctx);
			writableDatabase = helper.getWritableDatabase();
			// The update commits only if setTransactionSuccessful is reached. On an exception,
			// endTransaction in the finally block rolls the change back.
			writableDatabase.beginTransaction();
			
			String queryTournament = "update Tournament set started = ? where tournamentID = ?";
		
			SQLiteStatement tournamentStatement = writableDatabase.compileStatement(queryTournament);
			tournamentStatement.bindLong(1, undo?0:1);
			tournamentStatement.bindLong(2, tournament.tournamentID);
			
			tournamentStatement.execute();
			
			writableDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.e("TournamentDao.undoReset : ", e.getMessage());
		}finally{
			if(writableDatabase!=null){
				writableDatabase.endTransaction();
			}
			
			if(helper!=null){
				helper.close();
			}
		}
	}
}
