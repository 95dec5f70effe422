/*
 * Keeps the TournamentMini summary table of the local SQLite database in step with tournament
 * data, and records offline changes as row flags so they can be pushed to the server later. When
 * online, writes replace rows and deletes remove them at once. When offline, writes and deletes
 * set flags instead, and rows with `deleted = 1` are hidden from every read except the sync query.
 * `getTournamentDataForSync` collects the flagged rows, and `syncToServer` sends each one through
 * `DeleteTournament` or `SyncOfflineManager`, removing local data on success. Most methods get
 * `DbHelper` from the stored application context and close it afterwards, but the overloads that
 * take an `SQLiteDatabase` run inside the caller's open connection and transaction.
 */
package com.te.android.tournament.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.volley.VolleyError;
import com.te.android.base.AppController;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.database.DbHelper;
import com.te.android.offlineSync.ui.SyncToServer;
import com.te.android.player.beans.Tournament;
import com.te.android.tournament.beans.BracketList;
import com.te.android.tournament.beans.OfflineSyncResponse;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.manager.DeleteTournament;
import com.te.android.tournament.manager.SyncOfflineManager;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TournamentMiniDao {

    /**
     * Lazily created shared instance handed out by getInstance.
     */
    private static TournamentMiniDao sInstance;
    /**
     * Application context from AppController, used for every DbHelper lookup so the DAO never
     * holds an Activity.
     */
    Context ctx = null;

    private TournamentMiniDao() {
        ctx = AppController.getInstance().getApplicationContext();
    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static TournamentMiniDao getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        sInstance = new TournamentMiniDao();
        return sInstance;
    }

    /**
     * Online, the tournament's rows are removed from TournamentMini and Tournament straight away.
     * Offline, a tournament with a non-deleted summary row is either removed outright if it was
     * created offline, or marked `deleted = 1` so that `getTournamentDataForSync` picks it up.
     * Bracket rows are not touched here, unlike in `deleteDataFromBothTables`.
     */
    public void handleDelete(long tournamentId) {
        if (NetworkUtil.isOnline()) {
            DbHelper databaseHelper = null;
            try {
                databaseHelper = DbHelper.getInstance(ctx);
                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                db.delete("TournamentMini", "tournamentID='" + tournamentId + "'", null);
                db.delete("Tournament", "tournamentID='" + tournamentId + "'", null);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("TournamentDao.deleteBracketsFromTournament : ", e.getMessage());
            } finally {
                databaseHelper.close();
            }
        } else {
            // true when a locally created tournament was removed outright
            boolean deletedCreated = false;
            // `checkDBForExistance` counts only rows with `deleted = 0`, so a tournament that is
            // absent or already marked deleted is left alone and nothing is written.
            if (checkDBForExistance(tournamentId)) {
                DbHelper databaseHelper = null;
                SQLiteDatabase db = null;
                try {
                    databaseHelper = DbHelper.getInstance(ctx);
                    db = databaseHelper.getWritableDatabase();
                    // Example: id 42 inserted while offline has `created = 1`, so `result` is 1,
                    // the row is gone and nothing is left to sync. An id 42 that came from the
                    // server has `created = 0`, so `result` is 0 and the method falls through to
                    // setting the deleted flag.
                    int result = db.delete("TournamentMini", "tournamentID='" + tournamentId + "' and created = 1", null);
                    if (result > 0) {
                        deletedCreated = true;
                    }
                    if (!deletedCreated) {
                        // mark as deleted so it is synced to the server later
                        db.beginTransaction();
                        String query = "update TournamentMini set deleted = ? where tournamentID = ?";
                        SQLiteStatement stmt = db.compileStatement(query);
                        stmt.bindLong(1, 1);
                        stmt.bindLong(2, tournamentId);
                        stmt.execute();
                        db.setTransactionSuccessful();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("TournamentMiniDao.handleDelete : ", e.getMessage());
                } finally {
                    // A transaction was begun only in the flag-setting branch, so it is ended only
                    // when that branch ran. The outright delete above ran without a transaction.
                    if (db != null && !deletedCreated) {
                        db.endTransaction();
                    }
                    if (databaseHelper != null) {
                        databaseHelper.close();
                    }
                }
            }
        }
    }

    /**
     * The passed id is resolved through `BracketDao.findTournamentIdOfBracketSpot`. That result,
     * not the argument, is used to load the TournamentPojo and is written back into it. The loaded
     * pojo's brackets and `lastUpdatedAt` are then replaced from `bracketList`, and it is saved
     * with `isFromSingleQueryTournament` set to true.
     */
    public void addOrUpdateToList(long tournamentID, BracketList bracketList, final boolean isOfflineCreatedTournament) {
        Long tournamentId = null;
        tournamentId = BracketDao.getInstance().findTournamentIdOfBracketSpot(tournamentID);
        TournamentPojo tournamentPojo = TournamentDao.getInstance().getTournamnetById(tournamentId);
        tournamentPojo.brackets = bracketList.list;
        tournamentPojo.lastUpdatedAt = bracketList.lastUpdatedAt;
        tournamentPojo.tournamentID = tournamentId;
        addOrUpdateToList(tournamentPojo, isOfflineCreatedTournament, true);
    }

    /**
     * The summary row is written first through the Tournament overload. The full pojo reaches
     * `TournamentDao.createUpdateTournament` only when online or when the tournament was created
     * offline, so an offline edit to a server tournament changes only its summary row.
     */
    public void addOrUpdateToList(final TournamentPojo tournamentPojo, final boolean isOfflineCreatedTournament, final boolean isFromSingleQueryTournament) {
        if (tournamentPojo == null) {
            return;
        }
        addOrUpdateToList(tournamentPojo.getTournamentMini());
        if (NetworkUtil.isOnline() || isOfflineCreatedTournament) {
            TournamentDao.getInstance().createUpdateTournament(tournamentPojo, isFromSingleQueryTournament);
        }
    }

    /**
     * An existing non-deleted row while offline is updated in place with `updated = 1`, keeping
     * its other flags. Every other case writes the whole row with insert or replace, which also
     * overwrites the three flag values.
     */
    public void addOrUpdateToList(Tournament tournament) {
        if (tournament == null) {
            return;
        }
        if (checkDBForExistance(tournament.tournamentID) && !NetworkUtil.isOnline()) {
            updateDB(tournament, true);
        } else {
            DbHelper databaseHelper = null;
            SQLiteDatabase db = null;
            try {
                databaseHelper = DbHelper.getInstance(ctx);
                db = databaseHelper.getWritableDatabase();
                db.beginTransaction();

                // Fourteen positional values in table column order, so the bind order below must
                // follow the TournamentMini column layout.
                String query = "insert or replace into TournamentMini values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                SQLiteStatement stmt = db.compileStatement(query);
                stmt.bindLong(1, tournament.tournamentID);
                stmt.bindLong(2, (tournament.completed ? 1 : 0));
                // `endDate`, `name` and `startDate` have no blank fallback. A null here makes
                // `bindString` throw, the exception is logged, the transaction is not marked
                // successful, and nothing is written.
                stmt.bindString(3, tournament.endDate);
                stmt.bindString(4, (Utils.isNotBlank(tournament.imageKey) ? tournament.imageKey : ""));
                stmt.bindLong(5, (tournament.hype ? 1 : 0));
                stmt.bindString(6, (Utils.isNotBlank(tournament.lastUpdatedAt) ? tournament.lastUpdatedAt : ""));
                stmt.bindString(7, tournament.name);
                stmt.bindString(8, tournament.startDate);
                stmt.bindLong(9, (tournament.started ? 1 : 0));
                stmt.bindString(10, (Utils.isNotBlank(tournament.webURL) ? tournament.webURL : ""));
                stmt.bindString(11, (Utils.isNotBlank(tournament.twitchStreamUrl) ? tournament.twitchStreamUrl : ""));
                // The last three values are 1, 1, 0 when offline and 0, 0, 0 when online. An
                // online write therefore clears any pending flags on a replaced row, and an
                // offline insert leaves the row picked up by the sync query.
                stmt.bindLong(12, (NetworkUtil.isOnline() ? 0 : 1));
                stmt.bindLong(13, (NetworkUtil.isOnline() ? 0 : 1));
                stmt.bindLong(14, 0);
                stmt.execute();
                db.setTransactionSuccessful();

            } catch (Exception e) {
                Logger.e("TournamentMiniDao.addOrUpdateToList : ", e.getMessage());
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
                if (databaseHelper != null) {
                    databaseHelper.close();
                }
            }
        }
    }

    /**
     * Writes the whole collection in one transaction. Ids with a non-deleted row get a content
     * update that keeps their flags, and all others get an insert with zeroed flags. An exception
     * escaping the loop skips `setTransactionSuccessful`, so the whole batch rolls back.
     */
    public void addToList(Collection<Tournament> tournamentlist) {
        if (tournamentlist == null || tournamentlist.isEmpty()) {
            return;
        }
        DbHelper databaseHelper = null;
        SQLiteDatabase db = null;
        try {

            databaseHelper = DbHelper.getInstance(ctx);
            db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            SQLiteStatement stmt1 = null;
            // A row deleted offline is kept as it is, so its delete still waits for the sync.
            String query = "insert or ignore into TournamentMini values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            stmt1 = db.compileStatement(query);

            for (Tournament tournament : tournamentlist) {
                // The check runs on the same open db, so it sees rows written earlier in this
                // transaction. If an id appears twice in the collection, the first copy is
                // inserted and the second updates it.
                if (checkDBForExistance(tournament.tournamentID, db)) {
                    updateDB(tournament, db);
                } else {
                    stmt1.bindLong(1, tournament.tournamentID);
                    stmt1.bindLong(2, (tournament.completed ? 1 : 0));
                    stmt1.bindString(3, tournament.endDate);
                    stmt1.bindString(4, (Utils.isNotBlank(tournament.imageKey) ? tournament.imageKey : ""));
                    stmt1.bindLong(5, (tournament.hype ? 1 : 0));
                    stmt1.bindString(6, (Utils.isNotBlank(tournament.lastUpdatedAt) ? tournament.lastUpdatedAt : ""));
                    stmt1.bindString(7, tournament.name);
                    stmt1.bindString(8, tournament.startDate);
                    stmt1.bindLong(9, (tournament.started ? 1 : 0));
                    stmt1.bindString(10, (Utils.isNotBlank(tournament.webURL) ? tournament.webURL : ""));
                    stmt1.bindString(11, (Utils.isNotBlank(tournament.twitchStreamUrl) ? tournament.twitchStreamUrl : ""));
                    stmt1.bindLong(12, 0);
                    stmt1.bindLong(13, 0);
                    stmt1.bindLong(14, 0);
                    stmt1.execute();
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e("TournamentMiniDao.addToList : ", e.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            if (databaseHelper != null) {
                databaseHelper.close();
            }
        }
    }

    /**
     * Uses its own connection and transaction. `lastUpdatedAt` is set to the current time in the
     * `FROMSERVER` format rather than the tournament's own value. The `updated` flag is set from
     * `isUpdated`, and the `created` and `deleted` columns are left unchanged.
     */
    private void updateDB(Tournament tournament, boolean isUpdated) {
        if (tournament == null) {
            return;
        }
        DbHelper databaseHelper = null;
        SQLiteDatabase db = null;
        try {
            databaseHelper = DbHelper.getInstance(ctx);
            db = databaseHelper.getWritableDatabase();
            db.beginTransaction();
            // `tournamentID` is set to the same value used in the where clause, so the key never
            // changes.
            String updateQuery = "update TournamentMini set tournamentID = ?,completed = ?,endDate = ?,imageKey = ?,isHype = ?,lastUpdatedAt = ?,name = ?,startDate = ?,started = ?,webURL = ?,twitchStreamUrl = ?,updated = ? where tournamentID = ?";
            SQLiteStatement stmt = db.compileStatement(updateQuery);
            stmt.bindLong(1, tournament.tournamentID);
            stmt.bindLong(2, (tournament.completed ? 1 : 0));
            stmt.bindString(3, tournament.endDate);
            stmt.bindString(4, (Utils.isNotBlank(tournament.imageKey) ? tournament.imageKey : ""));
            stmt.bindLong(5, (tournament.hype ? 1 : 0));
            stmt.bindString(6, Utils.getCurrentDate(Constants.DateFormats.FROMSERVER));
            stmt.bindString(7, tournament.name);
            stmt.bindString(8, tournament.startDate);
            stmt.bindLong(9, (tournament.started ? 1 : 0));
            stmt.bindString(10, (Utils.isNotBlank(tournament.webURL) ? tournament.webURL : ""));
            stmt.bindString(11, (Utils.isNotBlank(tournament.twitchStreamUrl) ? tournament.twitchStreamUrl : ""));
            stmt.bindLong(12, (isUpdated ? 1 : 0));
            stmt.bindLong(13, tournament.tournamentID);
            stmt.execute();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("TournamentMiniDao.updateDB1 : ", e.getMessage());
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            if (databaseHelper != null) {
                databaseHelper.close();
            }
        }
    }

    /**
     * Batch variant: it runs on the caller's db with no transaction or close of its own, keeps the
     * incoming `lastUpdatedAt`, and leaves all three flag columns unchanged. Errors are logged and
     * swallowed, so `addToList` carries on with the next tournament and still commits.
     */
    private void updateDB(Tournament tournament, SQLiteDatabase db) {
        try {
            String updateQuery = "update TournamentMini set tournamentID = ?,completed = ?,endDate = ?,imageKey = ?,isHype = ?,lastUpdatedAt = ?,name = ?,startDate = ?,started = ?,webURL = ?,twitchStreamUrl = ? where tournamentID = ?";
            SQLiteStatement stmt = db.compileStatement(updateQuery);
            stmt.bindLong(1, tournament.tournamentID);
            stmt.bindLong(2, (tournament.completed ? 1 : 0));
            stmt.bindString(3, tournament.endDate);
            stmt.bindString(4, (Utils.isNotBlank(tournament.imageKey) ? tournament.imageKey : ""));
            stmt.bindLong(5, (tournament.hype ? 1 : 0));
            stmt.bindString(6, (Utils.isNotBlank(tournament.lastUpdatedAt) ? tournament.lastUpdatedAt : ""));
            stmt.bindString(7, tournament.name);
            stmt.bindString(8, tournament.startDate);
            stmt.bindLong(9, (tournament.started ? 1 : 0));
            stmt.bindString(10, (Utils.isNotBlank(tournament.webURL) ? tournament.webURL : ""));
            stmt.bindString(11, (Utils.isNotBlank(tournament.twitchStreamUrl) ? tournament.twitchStreamUrl : ""));
            stmt.bindLong(12, tournament.tournamentID);
            stmt.execute();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("TournamentMiniDao.updateDB2 : ", e.getMessage());
        }

    }

    /**
     * The count query yields a single row, so the first row decides the result. Any exception
     * returns false. The db belongs to the caller and stays open.
     */
    public boolean checkDBForExistance(long tournamentID, SQLiteDatabase db) {
        try {
            // `deleted = 0` makes a row marked for deletion count as absent. That is why the
            // insert or ignore in `addToList` leaves such a row untouched.
            Cursor c = db.rawQuery("select count(tournamentID) from TournamentMini where tournamentID = " + tournamentID + " and deleted = 0", null);
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    Long totalRecord = Long.valueOf(c.getString(0));
                    c.close();
                    return (totalRecord > 0) ? true : false;
                }
            }
        } catch (Exception e) {
            Logger.e("TournamentMiniDao.checkDBForExistance1 : ", e.getMessage());
        }
        return false;
    }

    /**
     * Same count as the overload above, but it opens a readable database itself and closes the
     * helper afterwards.
     */
    public boolean checkDBForExistance(long tournamentID) {
        DbHelper databaseHelper = null;
        try {
            databaseHelper = DbHelper.getInstance(ctx);
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            boolean foundData = false;
            Cursor c = db.rawQuery("select count(tournamentID) from TournamentMini where tournamentID = " + tournamentID + " and deleted = 0", null);
            if (c != null && c.getCount() > 0 && c.moveToNext()) {
                Long totalRecord = Long.valueOf(c.getString(0));
                c.close();
                foundData = (totalRecord > 0);
            }
            return foundData;
        } catch (Exception e) {
            Logger.e("TournamentMiniDao.checkDBForExistance2 : ", e.getMessage());
        } finally {
            databaseHelper.close();
        }
        return false;
    }

    /**
     * Returns every row not marked deleted, in table order. The flags and `twitchStreamUrl` are
     * not read into the objects. An empty table or a failed query yields an empty list.
     */
    public List<Tournament> getTournamentData() {
        DbHelper databaseHelper = null;
        List<Tournament> tournamentlist = new ArrayList<>();
        try {
            databaseHelper = DbHelper.getInstance(ctx);
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            Cursor c = db.rawQuery("select * from TournamentMini where deleted = 0", null);
            if (c != null && c.getCount() > 0) {
                Tournament tournament;
                while (c.moveToNext()) {
                    tournament = new Tournament();
                    tournament.tournamentID = Long.valueOf(c.getString(c.getColumnIndex("tournamentID")));
                    tournament.name = c.getString(c.getColumnIndex("name"));
                    tournament.imageKey = c.getString(c.getColumnIndex("imageKey"));
                    tournament.webURL = c.getString(c.getColumnIndex("webURL"));
                    tournament.startDate = c.getString(c.getColumnIndex("startDate"));
                    tournament.endDate = c.getString(c.getColumnIndex("endDate"));
                    tournament.lastUpdatedAt = c.getString(c.getColumnIndex("lastUpdatedAt"));
                    tournament.started = (c.getInt(c.getColumnIndex("started")) > 0);
                    tournament.completed = (c.getInt(c.getColumnIndex("completed")) > 0);
                    tournament.hype = (c.getInt(c.getColumnIndex("isHype")) > 0);
                    tournamentlist.add(tournament);
                }
            }
            c.close();
        } catch (Exception e) {
            Logger.e("TournamentMiniDao.getTournamentData : ", e.getMessage());
        } finally {
            databaseHelper.close();
        }
        return tournamentlist;
    }

    /**
     * Same mapping as `getTournamentData`, additionally keeping only rows with `completed = 0`.
     */
    public List<Tournament> getActiveTournamentData() {
        DbHelper databaseHelper = null;
        List<Tournament> tournamentlist = new ArrayList<>();
        try {
            databaseHelper = DbHelper.getInstance(ctx);
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            Cursor c = db.rawQuery("select * from TournamentMini where deleted = 0 and completed = 0", null);
            if (c != null && c.getCount() > 0) {
                Tournament tournament;
                while (c.moveToNext()) {
                    tournament = new Tournament();
                    tournament.tournamentID = Long.valueOf(c.getString(c.getColumnIndex("tournamentID")));
                    tournament.name = c.getString(c.getColumnIndex("name"));
                    tournament.imageKey = c.getString(c.getColumnIndex("imageKey"));
                    tournament.webURL = c.getString(c.getColumnIndex("webURL"));
                    tournament.startDate = c.getString(c.getColumnIndex("startDate"));
                    tournament.endDate = c.getString(c.getColumnIndex("endDate"));
                    tournament.lastUpdatedAt = c.getString(c.getColumnIndex("lastUpdatedAt"));
                    tournament.started = (c.getInt(c.getColumnIndex("started")) > 0);
                    tournament.completed = (c.getInt(c.getColumnIndex("completed")) > 0);
                    tournament.hype = (c.getInt(c.getColumnIndex("isHype")) > 0);
                    tournamentlist.add(tournament);
                }
            }
            c.close();
        } catch (Exception e) {
            Logger.e("TournamentMiniDao.getTournamentData : ", e.getMessage());
        } finally {
            databaseHelper.close();
        }
        return tournamentlist;
    }

    /**
     * Rows with any of the three flags set, including rows marked deleted. The flags are copied
     * onto each Tournament so that `syncToServer` can choose a delete request, a full sync, or
     * neither.
     */
    public List<Tournament> getTournamentDataForSync() {
        DbHelper databaseHelper = null;
        List<Tournament> tournamentlist = new ArrayList<>();
        try {
            databaseHelper = DbHelper.getInstance(ctx);
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            Cursor c = db.rawQuery("select * from TournamentMini where deleted = 1 or created = 1 or updated = 1", null);
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    Tournament tournament = new Tournament();
                    tournament.tournamentID = Long.valueOf(c.getString(c.getColumnIndex("tournamentID")));
                    tournament.name = c.getString(c.getColumnIndex("name"));
                    tournament.imageKey = c.getString(c.getColumnIndex("imageKey"));
                    tournament.webURL = c.getString(c.getColumnIndex("webURL"));
                    tournament.startDate = c.getString(c.getColumnIndex("startDate"));
                    tournament.endDate = c.getString(c.getColumnIndex("endDate"));
                    tournament.lastUpdatedAt = c.getString(c.getColumnIndex("lastUpdatedAt"));
                    tournament.started = (c.getInt(c.getColumnIndex("started")) > 0);
                    tournament.completed = (c.getInt(c.getColumnIndex("completed")) > 0);
                    tournament.hype = (c.getInt(c.getColumnIndex("isHype")) > 0);
                    tournament.created = (c.getInt(c.getColumnIndex("created")) > 0);
                    tournament.updated = (c.getInt(c.getColumnIndex("updated")) > 0);
                    tournament.deleted = (c.getInt(c.getColumnIndex("deleted")) > 0);
                    tournamentlist.add(tournament);
                }
            }
            c.close();
        } catch (Exception e) {
            Logger.e("TournamentMiniDao.getTournamentDataForSync : ", e.getMessage());
        } finally {
            databaseHelper.close();
        }
        return tournamentlist;
    }

    /**
     * An empty list updates the UI with `SYNC_OPTION_NORMAL` at once. Otherwise each tournament
     * gets one completion slot. `deleted` is checked before `created` or `updated`, so a
     * tournament with both flags is only deleted on the server. `checkAndSet` runs after every
     * completion and refreshes the UI with `SYNC_OPTION_FORCE_IGNORE_URL` only after the last one.
     */
    public void syncToServer(final List<Tournament> tournamentlist, String accessToken, final SyncToServer syncToServer) {
        if (Utils.isEmpty(tournamentlist)) {
            syncToServer.setUI(tournamentlist, Constants.Extras.SYNC_OPTION_NORMAL, true);
            return;
        }

        // Without a connection a delete would only be made on the device and read as synced, so
        // nothing is sent and every row stays pending.
        if (!NetworkUtil.isOnline()) {
            NetworkUtil.showAlert(syncToServer);
            syncToServer.setUI(tournamentlist, Constants.Extras.SYNC_OPTION_NORMAL, true);
            return;
        }

        SyncOfflineManager syncOfflineManager = new SyncOfflineManager();
        // One slot per tournament, set either by a network callback or immediately. Example: for
        // three items where the first needs no request, the array becomes [true, false, false]
        // during the loop, and the UI waits for the other two callbacks.
        final boolean[] done = new boolean[tournamentlist.size()];
        for (int index = 0; index < tournamentlist.size(); index++) {
            final Tournament tournament = tournamentlist.get(index);
            if (tournament.deleted) {
                //call delete
                DeleteTournament deleteTournament = new DeleteTournament();
                final int i = index;
                deleteTournament.deletetournament(new NetworkEventListener() {
                    @Override
                    public void OnSuccess(Object obj) {
                        done[i] = true;
                        // Success requires a RequestBean whose `response` is true. Only then are
                        // the brackets and both table rows removed, so a failed delete keeps its
                        // `deleted` flag for the next sync.
                        if (obj != null && obj instanceof RequestBean && ((RequestBean) obj).response) {
                            tournament.syncDone = true;
                            deleteDataFromBothTables(tournament.tournamentID);
                        } else {
                            tournament.syncDone = false;
                        }
                        checkAndSet(done, syncToServer, tournamentlist);
                    }

                    @Override
                    public void OnError(VolleyError obj) {
                        done[i] = true;
                        tournament.syncDone = false;
                        checkAndSet(done, syncToServer, tournamentlist);
                    }
                }, String.valueOf(tournament.tournamentID));
            } else if (tournament.created || tournament.updated) {
                // Loads the full tournament, because `SyncOfflineManager` sends the TournamentPojo
                // rather than the summary row.
                TournamentPojo tournamentPojo = TournamentDao.getInstance().getTournamnetById(tournament.tournamentID);
                // `adminDetails` is cleared on the loaded pojo before it is sent.
                tournamentPojo.adminDetails = null;
                try {
                    final int i = index;
                    syncOfflineManager.syncOffline(new NetworkEventListener() {
                        @Override
                        public void OnSuccess(Object obj) {
                            done[i] = true;
                            // A response that is not an OfflineSyncResponse still completes the
                            // slot but leaves `syncDone` unchanged. A failed sync keeps its local
                            // rows and records the server's error code.
                            if (obj != null && obj instanceof OfflineSyncResponse) {
                                OfflineSyncResponse syncResponse = (OfflineSyncResponse) obj;
                                if (syncResponse.isSuccess()) {
                                    tournament.syncDone = true;
                                    deleteDataFromBothTables(tournament.tournamentID);
                                } else {
                                    tournament.syncDone = false;
                                    tournament.syncErrorCode = syncResponse.getErrorCode();
                                }
                            }
                            checkAndSet(done, syncToServer, tournamentlist);
                        }

                        @Override
                        public void OnError(VolleyError obj) {
                            done[i] = true;
                            tournament.syncDone = false;
                            checkAndSet(done, syncToServer, tournamentlist);
                        }
                    }, syncToServer.getActivity(), accessToken, tournamentPojo);
                } catch (Exception e) {
                    // An exception thrown before any callback still fills the slot as a failure,
                    // so the all-done check can fire.
                    done[index] = true;
                    tournament.syncDone = false;
                    checkAndSet(done, syncToServer, tournamentlist);
                }
            } else {
                // A row in the list with no flag set needs no request, so it completes immediately
                // as successful.
                done[index] = true;
                tournament.syncDone = true;
                checkAndSet(done, syncToServer, tournamentlist);
            }
        }

    }

    /**
     * Scans for any unfinished slot and stops at the first false. The UI is refreshed only when
     * every slot is true, which happens on whichever completion fills the last one.
     */
    private void checkAndSet(boolean[] bool, SyncToServer syncToServer, List<Tournament> tournamentList) {
        boolean isDone = true;
        for (boolean aBool : bool) {
            if (!aBool) {
                isDone = false;
                break;
            }
        }

        if (isDone) {
            syncToServer.setUI(tournamentList, Constants.Extras.SYNC_OPTION_FORCE_IGNORE_URL, true);
        }
    }

    /**
     * Bracket data is removed first through BracketDao, then the TournamentMini and Tournament
     * rows. The three deletes are not wrapped in one transaction, so a failure partway through
     * leaves the earlier deletes in place.
     */
    public void deleteDataFromBothTables(long tournamentId) {
        BracketDao.getInstance().deleteBracketsFromTournament(tournamentId);
        DbHelper databaseHelper = null;
        try {
            databaseHelper = DbHelper.getInstance(ctx);
            SQLiteDatabase db = databaseHelper.getWritableDatabase();

            db.delete("TournamentMini", "tournamentID='" + tournamentId + "'", null);
            db.delete("Tournament", "tournamentID='" + tournamentId + "'", null);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("TournamentDao.deleteBracketsFromTournament : ", e.getMessage());
        } finally {
            databaseHelper.close();
        }
    }

    /**
     * Empties the BracketSpot, Bracket, Tournament and TournamentMini tables. Among Person rows,
     * only those with username `Guest` are removed.
     */
    public void deleteAllDataFromBothTables() {
        DbHelper databaseHelper = null;
        try {
            databaseHelper = DbHelper.getInstance(ctx);
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.delete("BracketSpot", null, null);
            db.delete("Bracket", null, null);
            db.delete("Tournament", null, null);
            db.delete("TournamentMini", null, null);
            db.delete("Person", "username = 'Guest'", null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("TournamentDao.deleteAllDataFromBothTables : ", e.getMessage());
        } finally {
            databaseHelper.close();
        }
    }
}
