/*
 * Stores tournament brackets and their spots in the SQLite tables Bracket and BracketSpot, and
 * reads them back, through the shared DbHelper. Saving a tournament replaces its data in three
 * steps: delete the spots of the tournament's brackets, delete the brackets, then insert every
 * bracket and spot in one transaction. Reads map each row to a bean field by column name, and
 * loading a bracket also loads its spots. Read methods catch and log exceptions, so callers get an
 * empty list or null rather than an error. swapPlayers reads two spots, exchanges their player
 * fields, writes both back and reloads the whole tournament.
 */
package com.te.android.tournament.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.te.android.base.AppController;
import com.te.android.base.exceptions.TEException;
import com.te.android.database.DbHelper;
import com.te.android.tournament.beans.Bracket;
import com.te.android.tournament.beans.BracketSpot;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access object for brackets, used as a single shared instance obtained through getInstance.
 */
public class BracketDao {

	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static BracketDao sInstance = null;
	/**
	 * The application context, captured once and handed to DbHelper.getInstance by every query and
	 * write.
	 */
	Context ctx = null;

	/**
	 * Private so instances come only from getInstance; AppController must already be initialised
	 * when the first call is made.
	 */
	private BracketDao() {
		ctx = AppController.getInstance().getApplicationContext();
	}

	public static BracketDao getInstance() {
		if (sInstance != null) {
			return sInstance;
		}
		sInstance = new BracketDao();
		return sInstance;
	}

	/**
	 * Replaces all stored brackets of the tournament with those in tpj, and does nothing for a
	 * null tpj. Deleting first matters because insert or replace alone would leave behind rows for
	 * brackets that are no longer in tpj. The delete and the insert run in separate transactions.
	 */
	public void insertORUpdateBrackets(TournamentPojo tpj) {
		if (tpj == null) {
			return;
		}

		// Must run before the insert. Inside it, spots are removed before brackets because the
		// spot delete finds its bracket ids through the Bracket rows of the tournament.
		deleteTournamentBracketsAndSpots(tpj);

		saveMultipleBrackets(tpj.brackets, tpj.tournamentID);
	}

	// Uses the given database if one is passed in; otherwise opens and closes its own helper.
	public List<Bracket> getBracketsInTournamnet(long tournamentID,
			SQLiteDatabase sqd) {
		// Decides who owns the database. When a caller passes one in, the finally block leaves it
		// open; otherwise the helper opened here is closed there.
		boolean useParentDB = false;
		DbHelper mDatabaseHelper = null;
		List<Bracket> bracketList = new ArrayList<Bracket>();
		Cursor cursor = null;
		try {
			if (sqd != null) {
				useParentDB = true;
			}
			if (!useParentDB) {
				mDatabaseHelper = DbHelper.getInstance(ctx);
				sqd = mDatabaseHelper.getWritableDatabase();
			}

			String query = "select * from Bracket"
					+ " where tournamentID = " + tournamentID;
			cursor = sqd.rawQuery(query, null);

			// No matching rows gives an empty list, never null.
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					Bracket bracket = new Bracket();
					// Ids are read as strings and parsed. If parsing fails, the exception is
					// logged and the brackets already added are still returned.
					bracket.bracketID = Long.parseLong(cursor.getString(cursor
							.getColumnIndex("bracketID")));

					bracket.bracketSize = cursor.getInt(cursor
							.getColumnIndex("bracketSize"));

					bracket.parentBracketID = Long.parseLong(cursor
							.getString(cursor
									.getColumnIndex("parentBracketID")));

					bracket.poolRoundEnum = cursor.getString(cursor
							.getColumnIndex("poolRoundEnum"));

					bracket.poolname = cursor.getString(cursor
							.getColumnIndex("poolname"));

					bracket.poolNameWithRound = cursor
							.getString(cursor
									.getColumnIndex("poolNameWithRound"));

					// Booleans are stored as integers; any value above 0 reads as true.
					bracket.winnersBracket = cursor.getInt(cursor
							.getColumnIndex("winnersBracket")) > 0;

					// Runs one extra query per bracket through its own helper rather than through
					// sqd.
					bracket.bracketSpots = getBracketSpotsInBracket(bracket.bracketID);

					bracketList.add(bracket);
				}
				cursor.close();
			}
		} catch (Exception e) {
			Logger.e("BracketDao.getBracketsInTournamnet ", e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (!useParentDB) {
				mDatabaseHelper.close();
			}
		}
		return bracketList;
	}

	/**
	 * Loads every spot of one bracket, mapping the same columns as findBracketSpotById, and
	 * returns an empty list when there are none.
	 */
	public List<BracketSpot> getBracketSpotsInBracket(long bracketID) {
		DbHelper mDatabaseHelper = null;
		List<BracketSpot> bracketSpotList = new ArrayList<BracketSpot>();
		Cursor cursor = null;
		try {
			mDatabaseHelper = DbHelper.getInstance(ctx);
			SQLiteDatabase sqliteDB = mDatabaseHelper.getWritableDatabase();
			String query = "select * from BracketSpot"
					+ " where bracketID = "
					+ bracketID;
			cursor = sqliteDB.rawQuery(query, null);

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					long bracketSpotID = Long.parseLong(cursor.getString(cursor
							.getColumnIndex("bracketSpotID")));

					BracketSpot bs = new BracketSpot(bracketSpotID);

					bs.userID = Long.parseLong(cursor.getString(cursor
							.getColumnIndex("userID")));

					bs.username = cursor.getString(cursor
							.getColumnIndex("username"));

					bs.name = cursor.getString(cursor
							.getColumnIndex("name"));

					bs.matchNumber = cursor.getString(cursor
							.getColumnIndex("matchNumber"));

					bs.round = cursor.getInt(cursor
							.getColumnIndex("round"));

					bs.bye = cursor.getInt(cursor
							.getColumnIndex("bye")) > 0;

					bs.spotText = cursor.getString(cursor
							.getColumnIndex("spotText"));

					bs.score = cursor.getString(cursor
							.getColumnIndex("score"));

					bs.sortOrder = cursor.getInt(cursor
							.getColumnIndex("sortOrder"));

					bs.winner = cursor.getInt(cursor
							.getColumnIndex("winner")) > 0;

					bs.submitted = cursor.getInt(cursor
							.getColumnIndex("submitted")) > 0;

					bs.seed = cursor.getInt(cursor
							.getColumnIndex("seed"));

					bs.totalWins = cursor.getInt(cursor
							.getColumnIndex("totalWins"));

					bracketSpotList.add(bs);
				}
				cursor.close();
			}

		} catch (Exception e) {
			Logger.e("BracketDao.getBracketSpotsInBracket ", e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mDatabaseHelper.close();
		}
		// Sorted by BracketSpot's natural ordering. The sort also runs when reading stopped early
		// on an exception, so a partial list is sorted too.
		Collections.sort(bracketSpotList);
		return bracketSpotList;
	}

	// Looks up the bracket the spot belongs to.
	public Bracket findBracketOfBracketSpot(long bracketSpotID) {
		// Returns null when no spot has this id or the lookup fails.
		DbHelper mDatabaseHelper = null;
		Bracket bracket = null;
		Cursor cursor = null;
		try {
			mDatabaseHelper = DbHelper.getInstance(ctx);
			SQLiteDatabase sqliteDB = mDatabaseHelper.getWritableDatabase();
			String query = "select bracketID from "
					+ "BracketSpot where "
					+ "bracketSpotID = " + bracketSpotID;
			cursor = sqliteDB.rawQuery(query, null);

			if (cursor != null && cursor.getCount() > 0) {
				// Only the first matching row is used. The cursor is closed before the nested
				// lookup, which opens its own helper and cursor.
				if (cursor.moveToNext()) {
					long bracketID = Long.parseLong(cursor.getString(cursor
							.getColumnIndex("bracketID")));
					cursor.close();

					bracket = findBracketById(bracketID);
				}
			}

		} catch (Exception e) {
			Logger.e("BracketDao.getBracketSpotsInBracket ", e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mDatabaseHelper.close();
		}
		return bracket;
	}

	// Looks up the tournament the spot belongs to, via its bracket.
	public Long findTournamentIdOfBracketSpot(long bracketSpotID) {
		// Two lookups: spot to bracket id, then bracket id to tournament id through
		// findTournamentID. Returns null if either step finds nothing.
		DbHelper mDatabaseHelper = null;
		Long tournamentID = null;
		Cursor cursor = null;
		try {
			mDatabaseHelper = DbHelper.getInstance(ctx);
			SQLiteDatabase sqliteDB = mDatabaseHelper.getWritableDatabase();
			String query = "select bracketID from "
					+ "BracketSpot where "
					+ "bracketSpotID = " + bracketSpotID;
			cursor = sqliteDB.rawQuery(query, null);

			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					long bracketID = Long.parseLong(cursor.getString(cursor
							.getColumnIndex("bracketID")));
					cursor.close();

					tournamentID = findTournamentID(bracketID);
				}
			}

		} catch (Exception e) {
			Logger.e("BracketDao.getBracketSpotsInBracket ", e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mDatabaseHelper.close();
		}
		return tournamentID;
	}

	/**
	 * Returns the tournamentID column of the bracket row, or null when the bracket is missing.
	 */
	private Long findTournamentID(long bracketID) {
		DbHelper mDatabaseHelper = null;
		Long tournamentID = null;
		Cursor cursor = null;
		try {
			mDatabaseHelper = DbHelper.getInstance(ctx);
			SQLiteDatabase sqliteDB = mDatabaseHelper.getWritableDatabase();
			String query = "select tournamentID from "
					+ "Bracket where "
					+ "bracketID = " + bracketID;
			cursor = sqliteDB.rawQuery(query, null);

			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					tournamentID = Long.parseLong(cursor.getString(cursor
							.getColumnIndex("tournamentID")));
					cursor.close();
				}
			}

		} catch (Exception e) {
			Logger.e("BracketDao.findTournamentID ", e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mDatabaseHelper.close();
		}
		return tournamentID;
	}

	/**
	 * Loads one bracket together with its sorted spots, or returns null when there is no row with
	 * this id.
	 */
	public Bracket findBracketById(long bracketID) {
		DbHelper mDatabaseHelper = null;
		Bracket bracket = null;
		Cursor cursor = null;
		try {
			mDatabaseHelper = DbHelper.getInstance(ctx);
			SQLiteDatabase sqliteDB = mDatabaseHelper.getWritableDatabase();
			String query = "select * from Bracket where "
					+ "bracketID = " + bracketID;
			cursor = sqliteDB.rawQuery(query, null);

			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					bracket = new Bracket();
					bracket.bracketID = Long.parseLong(cursor.getString(cursor
							.getColumnIndex("bracketID")));

					bracket.bracketSize = cursor.getInt(cursor
							.getColumnIndex("bracketSize"));

					bracket.parentBracketID = Long.parseLong(cursor
							.getString(cursor
									.getColumnIndex("parentBracketID")));

					bracket.poolRoundEnum = cursor.getString(cursor
							.getColumnIndex("poolRoundEnum"));

					bracket.poolname = cursor.getString(cursor
							.getColumnIndex("poolname"));

					bracket.poolNameWithRound = cursor
							.getString(cursor
									.getColumnIndex("poolNameWithRound"));

					bracket.winnersBracket = cursor.getInt(cursor
							.getColumnIndex("winnersBracket")) > 0;

					bracket.bracketSpots = getBracketSpotsInBracket(bracket.bracketID);

					cursor.close();
				}
			}

		} catch (Exception e) {
			Logger.e("BracketDao.getBracketsInTournamnet ", e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mDatabaseHelper.close();
		}
		return bracket;
	}

	/**
	 * Maps one spot row to a BracketSpot, or returns null when the id is not found. swapPlayers
	 * relies on this.
	 */
	public BracketSpot findBracketSpotById(long bracketSpotID) {
		DbHelper mDatabaseHelper = null;
		BracketSpot bs = null;
		Cursor cursor = null;
		try {
			mDatabaseHelper = DbHelper.getInstance(ctx);
			SQLiteDatabase sqliteDB = mDatabaseHelper.getWritableDatabase();
			String query = "select * from BracketSpot"
					+ " where bracketSpotID = "
					+ bracketSpotID;
			cursor = sqliteDB.rawQuery(query, null);

			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					long bracketSpotIDRes = Long.parseLong(cursor.getString(cursor
							.getColumnIndex("bracketSpotID")));

					bs = new BracketSpot(bracketSpotIDRes);

					bs.userID = Long.parseLong(cursor.getString(cursor
							.getColumnIndex("userID")));

					bs.username = cursor.getString(cursor
							.getColumnIndex("username"));

					bs.name = cursor.getString(cursor
							.getColumnIndex("name"));

					bs.matchNumber = cursor.getString(cursor
							.getColumnIndex("matchNumber"));

					bs.round = cursor.getInt(cursor
							.getColumnIndex("round"));

					bs.bye = cursor.getInt(cursor
							.getColumnIndex("bye")) > 0;

					bs.spotText = cursor.getString(cursor
							.getColumnIndex("spotText"));

					bs.score = cursor.getString(cursor
							.getColumnIndex("score"));

					bs.sortOrder = cursor.getInt(cursor
							.getColumnIndex("sortOrder"));

					bs.winner = cursor.getInt(cursor
							.getColumnIndex("winner")) > 0;

					bs.submitted = cursor.getInt(cursor
							.getColumnIndex("submitted")) > 0;

					bs.seed = cursor.getInt(cursor
							.getColumnIndex("seed"));

					bs.totalWins = cursor.getInt(cursor
							.getColumnIndex("totalWins"));

					cursor.close();
				}
			}

		} catch (Exception e) {
			Logger.e("BracketDao.getBracketSpotsInBracket ", e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mDatabaseHelper.close();
		}
		return bs;
	}

	/**
	 * Collects only the ids of the tournament's brackets, for the spot delete in
	 * deleteTournamentBracketsAndSpots.
	 */
	public List<Long> selectAllBracketIdsFromTournament(long tournamentId) {
		List<Long> bracketIds = new ArrayList<Long>();
		DbHelper mDatabaseHelper = null;
		Cursor cursor = null;

		try {
			mDatabaseHelper = DbHelper.getInstance(ctx);
			SQLiteDatabase sqliteDB = mDatabaseHelper.getWritableDatabase();

			String query = "select * from Bracket"
					+ " where tournamentID = " + tournamentId;
			cursor = sqliteDB.rawQuery(query, null);
			if (cursor != null && cursor.getCount() > 0) {

				while (cursor.moveToNext()) {

					long bracketID = Long.parseLong(cursor.getString(cursor
							.getColumnIndex("bracketID")));
					bracketIds.add(bracketID);
				}
				cursor.close();
			}
		} catch (Exception e) {
			Logger.e("BracketDao.selectAllBracketIdsFromTournament : ",
					e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mDatabaseHelper.close();
		}
		return bracketIds;
	}

	/**
	 * Removes every spot belonging to any of the given brackets in a single statement.
	 */
	public void deleteBracketSpotsFromTournament(List<Long> bracketIds) {
		DbHelper mDatabaseHelper = null;

		// An empty list returns before the database is opened, so no statement runs.
		if (bracketIds.isEmpty()) {
			return;
		}

		try {
			mDatabaseHelper = DbHelper.getInstance(ctx);
			SQLiteDatabase sqliteDB = mDatabaseHelper.getWritableDatabase();

			// "[1, 2]" -> "(1, 2)" for the SQL IN clause
			String idList = bracketIds.toString().replace('[', '(').replace(']', ')');
			// Example: ids [4, 9] produce "delete from BracketSpot where bracketID IN (4, 9)".
			String sql = "delete from BracketSpot"
					+ " where bracketID IN "
					+ idList;
			sqliteDB.execSQL(sql);
		} catch (Exception e) {
			Logger.e("BracketDao.deleteBracketSpotsFromTournament : ",
					e.getMessage());
		} finally {
			mDatabaseHelper.close();
		}
	}

	/**
	 * Deletes only Bracket rows; spots must be removed separately beforehand.
	 */
	public void deleteBracketsFromTournament(long tournamentId) {
		DbHelper mDatabaseHelper = null;

		try {
			mDatabaseHelper = DbHelper.getInstance(ctx);
			SQLiteDatabase sqliteDB = mDatabaseHelper.getWritableDatabase();

			String sql = "delete from Bracket"
					+ " where tournamentID = " + tournamentId;
			sqliteDB.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("BracketDao.deleteBracketsFromTournament : ", e.getMessage());
		} finally {
			mDatabaseHelper.close();
		}
	}

	/**
	 * The spot ids are taken from the Bracket table, so this order is required. Deleting brackets
	 * first would leave their spots in the table with no way to find them by tournament.
	 */
	public void deleteTournamentBracketsAndSpots(TournamentPojo tpj) {
		deleteBracketSpotsFromTournament(selectAllBracketIdsFromTournament(tpj.tournamentID));
		deleteBracketsFromTournament(tpj.tournamentID);
	}

	/**
	 * Inserts or replaces each bracket and all of its spots, tagging every bracket row with
	 * tournamentId. A null or empty list writes nothing.
	 */
	public void saveMultipleBrackets(List<Bracket> brackets, long tournamentId) {

		if (brackets == null || brackets.isEmpty()) {
			return;
		}

		DbHelper mDatabaseHelper = null;
		SQLiteDatabase mDatabase = null;

		try {
			mDatabaseHelper = DbHelper.getInstance(ctx);
			mDatabase = mDatabaseHelper.getWritableDatabase();
			// Everything below is one transaction. Any exception skips setTransactionSuccessful,
			// so endTransaction rolls back every row written in this call.
			mDatabase.beginTransaction();

			// Positional values with no column names, so the binding order below must match the
			// Bracket table's column order: eight values, with tournamentID last.
			SQLiteStatement bracketSqlIns = mDatabase.compileStatement("insert or replace into "
					+ "Bracket values (?,?,?,?,?,?,?,?)");
			// Fifteen positional values for BracketSpot; the owning bracketID is bound last.
			SQLiteStatement bracketSpotSqlIns = mDatabase.compileStatement("insert or replace into "
					+ "BracketSpot"
					+ " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

			for (Bracket bracket : brackets) {
				// bracketID = 1; bracketSize = 2; parentBracketID = 3;
				// poolRoundEnum = 4; poolname = 5; poolNameWithRound = 6;
				// winnersBracket = 7; tournamentID = 8;
				int position = 1;

				// The compiled statement is reused for every bracket. The positions restart at 1
				// each time, and every slot is rebound before each execute.
				bracketSqlIns.bindLong(position++, bracket.bracketID);

				bracketSqlIns.bindLong(position++, bracket.bracketSize);

				bracketSqlIns.bindLong(position++, bracket.parentBracketID);

				// poolRoundEnum goes through bindString without a blank check. A null here throws and
				// rolls back the batch. poolname may be NULL in the table, as it may be in a bracket.
				bracketSqlIns.bindString(position++, bracket.poolRoundEnum);

				if (bracket.poolname != null) {
					bracketSqlIns.bindString(position++, bracket.poolname);
				} else {
					bracketSqlIns.bindNull(position++);
				}

				String poolNameWithRound;
				// A blank or null poolNameWithRound is stored as an empty string, unlike poolname,
				// which is stored as NULL.
				if (Utils.isNotBlank(bracket.poolNameWithRound)) {
					poolNameWithRound = bracket.poolNameWithRound;
				}else{
					poolNameWithRound = "";
				}
				bracketSqlIns.bindString(position++, poolNameWithRound);

				bracketSqlIns.bindLong(position++, bracket.winnersBracket ? 1
						: 0);

				bracketSqlIns.bindDouble(position++, tournamentId);

				// Writes the bracket row before its spots, each as its own statement inside the
				// shared transaction.
				bracketSqlIns.execute();

				// A bracket with a null or empty spot list gets only its bracket row.
				if (bracket.bracketSpots != null
						&& !bracket.bracketSpots.isEmpty()) {
					for (BracketSpot bs : bracket.bracketSpots) {

						// bracketSpotID = 1; userID = 2; username = 3; name =
						// 4;
						// matchNumber = 5; round = 6; bye = 7; spotText = 8;
						// score = 9; sortOrder = 10; winner = 11; submitted =
						// 12;
						// seed = 13; totalWins = 14; bracketID = 15;
						
						int posSpot = 1;

						bracketSpotSqlIns.bindLong(posSpot++, bs.bracketSpotID);

						bracketSpotSqlIns.bindLong(posSpot++, bs.userID);

						String username;
						// Blank or null text fields are stored as empty strings, so later reads
						// get "" rather than null for them.
						if (Utils.isNotBlank(bs.username)) {
							username = bs.username;
						} else {
							username = "";
						}
						bracketSpotSqlIns.bindString(posSpot++, username);

						String name;
						if (Utils.isNotBlank(bs.name)) {
							name = bs.name;
						} else {
							name = "";
						}
						bracketSpotSqlIns.bindString(posSpot++, name);

						String matchNumber;
						if (Utils.isNotBlank(bs.matchNumber)) {
							matchNumber = bs.matchNumber;
						} else {
							matchNumber = "";
						}
						bracketSpotSqlIns.bindString(posSpot++, matchNumber);

						bracketSpotSqlIns.bindLong(posSpot++, bs.round);

						bracketSpotSqlIns.bindLong(posSpot++, bs.bye ? 1 : 0);

						String spotText;
						if (Utils.isNotBlank(bs.spotText)) {
							spotText = bs.spotText;
						} else {
							spotText = "";
						}
						bracketSpotSqlIns.bindString(posSpot++, spotText);

						String score;
						if (Utils.isNotBlank(bs.score)) {
							score = bs.score;
						} else {
							score = "";
						}
						bracketSpotSqlIns.bindString(posSpot++, score);

						bracketSpotSqlIns.bindLong(posSpot++, bs.sortOrder);

						bracketSpotSqlIns.bindLong(posSpot++, bs.winner ? 1
								: 0);

						bracketSpotSqlIns.bindLong(posSpot++, bs.submitted ? 1
								: 0);

						bracketSpotSqlIns.bindLong(posSpot++, bs.seed);

						bracketSpotSqlIns.bindLong(posSpot++, bs.totalWins);

						// Links the spot to the bracket being written in this iteration, whatever
						// the spot itself holds.
						bracketSpotSqlIns
								.bindLong(posSpot++, bracket.bracketID);

						bracketSpotSqlIns.execute();
					}
				}
			}
			// Only reached when every insert succeeded; this marks the transaction to be
			// committed.
			mDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("BracketDao.insertORUpdateBrackets : ", e.getMessage());
		} finally {
			if (mDatabase != null) {
				// Commits or rolls back, depending on whether the transaction was marked
				// successful. The null check covers a failure before the database was opened.
				mDatabase.endTransaction();
			}
			if (mDatabaseHelper != null) {
				mDatabaseHelper.close();
			}
		}
	}
	/**
	 * Updates existing spot rows in place, matched by bracketSpotID, in one transaction. A spot
	 * with no row is not inserted, and its bracketID column is left unchanged.
	 */
	public void saveMultipleBracketSpots(List<BracketSpot> brackets) {

		if (brackets == null || brackets.isEmpty()) {
			return;
		}

		DbHelper mDatabaseHelper = null;
		SQLiteDatabase mDatabase = null;

		try {
			mDatabaseHelper = DbHelper.getInstance(ctx);
			mDatabase = mDatabaseHelper.getWritableDatabase();
			mDatabase.beginTransaction();

			// Fourteen SET values plus the WHERE key make fifteen bindings. The id is set to the
			// same value it is matched on, so it stays unchanged.
			SQLiteStatement bracketSpotSqlIns = mDatabase.compileStatement("update BracketSpot set "
					+ "bracketSpotID = ?,"
					+ "userID = ?,"
					+ "username = ?,"
					+ "name = ?,"
					+ "matchNumber = ?,"
					+ "round = ?,"
					+ "bye = ?,"
					+ "spotText = ?,"
					+ "score = ?,"
					+ "sortOrder = ?,"
					+ "winner = ?,"
					+ "submitted = ?,"
					+ "seed = ?,"
					+ "totalWins = ?"
					+ " where bracketSpotID = ?");

			for (BracketSpot bs : brackets) {
				
				// Restarts at 1 for each spot because the statement is reused.
				int posSpot = 1;

				bracketSpotSqlIns.bindLong(posSpot++, bs.bracketSpotID);

				bracketSpotSqlIns.bindLong(posSpot++, bs.userID);

				String username;
				if (Utils.isNotBlank(bs.username)) {
					username = bs.username;
				} else {
					username = "";
				}
				bracketSpotSqlIns.bindString(posSpot++, username);

				String name;
				if (Utils.isNotBlank(bs.name)) {
					name = bs.name;
				} else {
					name = "";
				}
				bracketSpotSqlIns.bindString(posSpot++, name);

				String matchNumber;
				if (Utils.isNotBlank(bs.matchNumber)) {
					matchNumber = bs.matchNumber;
				} else {
					matchNumber = "";
				}
				bracketSpotSqlIns.bindString(posSpot++, matchNumber);

				bracketSpotSqlIns.bindLong(posSpot++, bs.round);

				bracketSpotSqlIns.bindLong(posSpot++, bs.bye ? 1 : 0);

				String spotText;
				if (Utils.isNotBlank(bs.spotText)) {
					spotText = bs.spotText;
				} else {
					spotText = "";
				}
				bracketSpotSqlIns.bindString(posSpot++, spotText);

				String score;
				if (Utils.isNotBlank(bs.score)) {
					score = bs.score;
				} else {
					score = "";
				}
				bracketSpotSqlIns.bindString(posSpot++, score);

				bracketSpotSqlIns.bindLong(posSpot++, bs.sortOrder);

				bracketSpotSqlIns.bindLong(posSpot++, bs.winner ? 1
						: 0);

				bracketSpotSqlIns.bindLong(posSpot++, bs.submitted ? 1
						: 0);

				bracketSpotSqlIns.bindLong(posSpot++, bs.seed);

				bracketSpotSqlIns.bindLong(posSpot++, bs.totalWins);

				// The fifteenth binding fills the WHERE clause and selects the row to update.
				bracketSpotSqlIns.bindLong(posSpot++, bs.bracketSpotID);

				bracketSpotSqlIns.execute();
			}
			mDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("BracketDao.insertORUpdateBrackets : ", e.getMessage());
		} finally {
			if (mDatabase != null) {
				mDatabase.endTransaction();
			}
			if (mDatabaseHelper != null) {
				mDatabaseHelper.close();
			}
		}
	}

	/**
	 * Swaps the players between two spots and returns the tournament reloaded from the database.
	 * It throws TEException when either spot already has a submitted score.
	 */
	public TournamentPojo swapPlayers(long firstSpotId, long secondSpotId) throws TEException{
		BracketSpot bs1 = findBracketSpotById(firstSpotId);
		BracketSpot bs2 = findBracketSpotById(secondSpotId);

		// Checked before anything is changed, so a refused swap leaves both rows untouched.
		if(bs1.submitted || bs2.submitted){
			throw new TEException("One or both the spot scores are already submitted");
		}

		// Only userID, username, name, seed and bye move; match position fields such as round,
		// matchNumber, sortOrder, score and winner stay with the spot. Example: spot 10 holds user
		// A with seed 1 and spot 11 holds user B with seed 8. Afterwards spot 10 holds B with seed
		// 8 and spot 11 holds A with seed 1.
		Long userId = bs1.userID;
		String username = bs1.username;
		String name = bs1.name;
		int seed = bs1.seed;
		boolean bye = bs1.bye;

		bs1.userID = bs2.userID;
		bs1.username = bs2.username;
		bs1.name = bs2.name;
		bs1.seed = bs2.seed;
		bs1.bye = bs2.bye;

		bs2.userID = userId;
		bs2.username = username;
		bs2.name = name;
		bs2.seed = seed;
		bs2.bye = bye;

		List<BracketSpot> bracketSpots = new ArrayList<BracketSpot>();
		bracketSpots.add(bs1);
		bracketSpots.add(bs2);

		// Both spots are written in a single transaction, so the swap is stored as a whole or not
		// at all.
		saveMultipleBracketSpots(bracketSpots);

		// The tournament is found through the first spot and read back after the write, so the
		// returned object already shows the swapped players.
		Long tournamentId = findTournamentIdOfBracketSpot(firstSpotId);
		TournamentPojo tpj = TournamentDao.getInstance().getTournamnetById(tournamentId);

		return tpj;
	}
}
