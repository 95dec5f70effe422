/*
 * Keeps the PlayerInTournament table of the local SQLite database in step with tournament players
 * and rearranges their seeds. Each public operation that returns a TournamentPojo reloads the
 * tournament through TournamentDao, changes seed or lock fields on the loaded players, writes each
 * changed player back through setPlayerInTournament, and returns a second reload so callers see
 * the stored state. Shuffle, insert, swap and removal also delete the tournament's brackets and
 * spots through BracketDao; locking does not. Players with lockFlag set keep their seed, and the
 * others are moved around the seeds locked players hold.
 */
package com.te.android.tournament.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.te.android.base.AppController;
import com.te.android.base.exceptions.TEException;
import com.te.android.database.DbHelper;
import com.te.android.player.beans.Person;
import com.te.android.player.beans.PlayerInTournament;
import com.te.android.tournament.beans.Key;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.utils.NoRepeatRandom;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlayerInTournamentDao {
    private static PlayerInTournamentDao sInstance;

    /**
     * Application context read once when the instance is built; every DbHelper lookup below passes
     * it.
     */
    Context ctx = AppController.getInstance().getApplicationContext();

    private PlayerInTournamentDao() {
    }

    public static PlayerInTournamentDao getInstance() {

        if (sInstance != null) {
            return sInstance;
        }

        sInstance = new PlayerInTournamentDao();

        return sInstance;
    }


    /**
     * Replaces one tournament's stored rows: deletes all rows for tournament.tournamentID, then
     * inserts tournament.players. If players is null or empty the insert returns early, leaving
     * the tournament with no rows; delete and insert run in separate transactions.
     */
    public void setPlayerInTournament(TournamentPojo tournament) {
        if (tournament == null) return;
        deletePlayersFromTournament(tournament.tournamentID);
        setPlayerInTournament(tournament.players);
    }

    /**
     * Wraps one player in a list; the seed methods below persist each changed player through here,
     * so every change is its own transaction.
     */
    public void setPlayerInTournament(PlayerInTournament player) {
        if (player == null) return;
        final List<PlayerInTournament> players = new ArrayList<PlayerInTournament>();
        players.add(player);
        setPlayerInTournament(players);
    }

    /**
     * Writes all players in one transaction; with insert or replace, a row colliding on a unique
     * key is overwritten instead of failing. Any exception is logged and, since
     * setTransactionSuccessful is then skipped, the whole batch rolls back.
     */
    public void setPlayerInTournament(Collection<PlayerInTournament> cPlayerInTournaments) {
        if (cPlayerInTournaments == null || cPlayerInTournaments.isEmpty())
            return;

        DbHelper dbHelper = null;
        SQLiteDatabase db = null;

        try {
            dbHelper = DbHelper.getInstance(ctx);
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            // The statement names no columns, so the 18 binds must follow the table's column order
            // exactly; a new table column needs a new placeholder and bind here.
            SQLiteStatement insertStatement = db.compileStatement("insert or replace into PlayerInTournament values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

            for (PlayerInTournament playerInTournament : cPlayerInTournaments) {
                insertStatement.bindLong(1, playerInTournament.key.tournamentID);
                insertStatement.bindLong(2, playerInTournament.key.userID);
                // bindString rejects null, so username and name must be set; a null one aborts and
                // rolls back the batch.
                insertStatement.bindString(3, playerInTournament.player.username);
                insertStatement.bindString(4, playerInTournament.player.name);
                // Optional text is stored as an empty string when Utils.isNotBlank rejects it,
                // keeping null out of bindString.
                insertStatement.bindString(5, Utils.isNotBlank(playerInTournament.player.imageKey) ? playerInTournament.player.imageKey : "");
                insertStatement.bindString(6, Utils.isNotBlank(playerInTournament.player.teamIcon) ? playerInTournament.player.teamIcon : "");
                insertStatement.bindLong(7, playerInTournament.byes);
                // Booleans are stored as 1 or 0; the reader maps any value above 0 back to true.
                insertStatement.bindLong(8, playerInTournament.checkedIn ? 1 : 0);
                insertStatement.bindLong(9, playerInTournament.lockFlag ? 1 : 0);
                insertStatement.bindLong(10, playerInTournament.lost);
                insertStatement.bindLong(11, playerInTournament.place);
                insertStatement.bindString(12, Utils.isNotBlank(playerInTournament.ptsDiff) ? playerInTournament.ptsDiff : "");
                insertStatement.bindString(13, Utils.isNotBlank(playerInTournament.score) ? playerInTournament.score : "");
                insertStatement.bindLong(14, playerInTournament.seed);
                insertStatement.bindLong(15, playerInTournament.setTies);
                insertStatement.bindLong(16, playerInTournament.setWins);
                insertStatement.bindLong(17, playerInTournament.ties);
                insertStatement.bindLong(18, playerInTournament.win);

                insertStatement.execute();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e("PlayerInTournamentDao.setPlayerInTournament : ", e.getMessage());
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran; otherwise it rolls
            // back.
            if (db != null)
                db.endTransaction();
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

    /**
     * Loads every row for tournamentID, sorted by PlayerInTournament's own ordering. A non-null db
     * is used as is and left open for the caller; with null a connection is opened here and closed
     * before returning. No rows gives an empty list; an error mid-read returns the players read so
     * far, still sorted.
     */
    public List<PlayerInTournament> getPlayersInTournamnet(long tournamentID, SQLiteDatabase db) {
        final boolean isDBSend = db != null;

        List<PlayerInTournament> playerInTournaments = new ArrayList<PlayerInTournament>();
        DbHelper dbHelper = null;
        Cursor cursor = null;

        try {
            if (db == null) {
                dbHelper = DbHelper.getInstance(ctx);
                db = dbHelper.getWritableDatabase();
            }

            // tournamentID is a long, so the concatenated text is only digits and an optional
            // minus sign.
            String query = "select * from PlayerInTournament where tournamentID = " + tournamentID;

            cursor = db.rawQuery(query, null);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    PlayerInTournament playerInTournament = new PlayerInTournament();
                    Key key = new Key();
                    key.tournamentID = tournamentID;
                    // userID is read as text and parsed; a value that isn't a whole number throws
                    // NumberFormatException, ending the loop through the catch below.
                    long userId = Long.parseLong(cursor.getString(cursor.getColumnIndex("userID")));
                    key.userID = userId;
                    playerInTournament.key = key;

                    Person person = new Person();
                    person.userID = userId;
                    person.username = cursor.getString(cursor.getColumnIndex("username"));
                    person.name = cursor.getString(cursor.getColumnIndex("name"));
                    person.imageKey = cursor.getString(cursor.getColumnIndex("imageKey"));
                    person.teamIcon = cursor.getString(cursor.getColumnIndex("teamIcon"));
                    playerInTournament.player = person;

                    playerInTournament.byes = cursor.getInt(cursor.getColumnIndex("byes"));

                    playerInTournament.checkedIn = cursor.getInt(cursor.getColumnIndex("checkedIn")) > 0 ? true : false;
                    playerInTournament.lockFlag = cursor.getInt(cursor.getColumnIndex("lockFlag")) > 0 ? true : false;
                    playerInTournament.lost = cursor.getInt(cursor.getColumnIndex("lost"));
                    playerInTournament.place = cursor.getInt(cursor.getColumnIndex("place"));
                    playerInTournament.ptsDiff = cursor.getString(cursor.getColumnIndex("ptsDiff"));
                    playerInTournament.score = cursor.getString(cursor.getColumnIndex("score"));
                    playerInTournament.seed = cursor.getInt(cursor.getColumnIndex("seed"));
                    playerInTournament.setTies = cursor.getInt(cursor.getColumnIndex("setTies"));
                    playerInTournament.setWins = cursor.getInt(cursor.getColumnIndex("setWins"));
                    playerInTournament.ties = cursor.getInt(cursor.getColumnIndex("ties"));
                    playerInTournament.win = cursor.getInt(cursor.getColumnIndex("win"));

                    playerInTournaments.add(playerInTournament);
                }
            }
            if (cursor != null) {
                cursor.close();
            }

            // a database passed in by the caller stays open
            if (!isDBSend) {
                dbHelper.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("PlayerInTournamentDao.getPlayersInTournamnet ", e.getMessage());

            if (cursor != null) {
                cursor.close();
            }

            if (!isDBSend) {
                dbHelper.close();
            }
        }

        // Runs after the catch too, so a partial list is also sorted.
        Collections.sort(playerInTournaments);

        return playerInTournaments;
    }

    // start auto shuffle seed
    public TournamentPojo shuffleSeed(long tournamentID) {
        // Gives every unlocked player a random seed from those not held by locked players.
        // Example: five players with the one on seed 2 locked leaves {1, 3, 4, 5} for the other
        // four. The tournament must exist, and locked seeds must lie in 1 to the player count for
        // the remaining seeds to match the unlocked count.
        TournamentPojo t = TournamentDao.getInstance().getTournamnetById(tournamentID);
        List<PlayerInTournament> players = t.players;
        // create seed no list
        Set<Integer> seedNoList = new HashSet<Integer>();
        int numberOfPlayers = players.size();
        for (int i = 1; i <= numberOfPlayers; i++) {
            seedNoList.add(i);
        }

        // remove locked players
        for (int j = 0; j < players.size(); j++) {
            if (players.get(j).lockFlag) {
                // seed is boxed for Set.remove(Object), so the value is removed; players.remove(j)
                // takes j as an index, shortening t.players itself, and j-- revisits the element
                // that shifted into slot j.
                seedNoList.remove(players.get(j).seed);
                players.remove(j);
                j--;
            }
        }
        int numberWithoutLocked = players.size();

        // shuffle seeds
        NoRepeatRandom noRepeatRandom = new NoRepeatRandom(numberWithoutLocked);

        // Indices from NoRepeatRandom, sized to the unlocked count, pick from this list, so
        // distinct seeds rely on next() not repeating within that range.
        List<Integer> finalSeeds = new ArrayList<Integer>(seedNoList);

        int k = 0;
        for (int i = 0; i < numberWithoutLocked; i++) {

            int ii = (int) finalSeeds.get(noRepeatRandom.next());

            if (players.size() > k) {
                players.get(k).seed = ii;
                k++;
            }
        }


        // Seeds changed, so stored brackets and spots are deleted; only unlocked players are
        // rewritten, as locked rows keep their seed.
        BracketDao.getInstance().deleteTournamentBracketsAndSpots(t);
        setPlayerInTournament(players);
        t.brackets = new ArrayList<>();

        return TournamentDao.getInstance().getTournamnetById(tournamentID);
    }
    // end auto shuffle seed

    // start insert seed
    public TournamentPojo insertSeed(long tournamentId, long insertUserId, int insertAsSeed) throws TEException {
        // Moves one player to seed insertAsSeed and shifts those between its old and new seed by
        // one place. insertAsSeed must be in 1 to the player count, and neither the player nor the
        // target seed may be locked, else TEException. If insertUserId isn't a player nothing
        // moves, yet brackets are still deleted and nothing is thrown.
        TournamentPojo t = TournamentDao.getInstance().getTournamnetById(tournamentId);
        List<PlayerInTournament> players = t.players;

        if (players.size() >= insertAsSeed && insertAsSeed > 0) {

            Map<Long, Integer> userSeeds = new HashMap<>();
            Map<Integer, Long> lockedTournament = new HashMap<>();
            Set<Integer> lockedSeeds = new HashSet<>();

            PlayerInTournament insertUser = null;
            Integer usersOriginalSeed = null;
            // One pass collects locked seeds and finds the user; a locked user throws at once,
            // before anything is written.
            for (PlayerInTournament p : players) {
                if (p.lockFlag) {
                    lockedSeeds.add(p.seed);
                }
                userSeeds.put(p.player.userID, p.seed);
                lockedTournament.put(p.seed, p.player.userID);

                if (p.player.userID == insertUserId) {
                    // a locked user can't be moved
                    if (p.lockFlag) {
                        throw new TEException("Seed is locked.");
                    }

                    // Kept before the seed is overwritten, since updateSeed needs the old seed to
                    // find the players in between.
                    usersOriginalSeed = userSeeds.get(insertUserId);
                    insertUser = p;
                }
            }


            // set once the user has been moved to the insert position
            boolean userDown = false;
            if (lockedSeeds.contains(insertAsSeed)) {
                throw new TEException("Seed is locked.");
            } else {
                if (insertUser != null) {
                    // The moved user is written first; updateSeed then skips it by id while
                    // shifting the others.
                    insertUser.seed = insertAsSeed;

                    PlayerInTournamentDao.getInstance().setPlayerInTournament(insertUser);
                    userDown = true;
                }
            }

            updateSeed(insertUserId, insertAsSeed, players, usersOriginalSeed, userDown, lockedSeeds);
            BracketDao.getInstance().deleteTournamentBracketsAndSpots(t);
            return TournamentDao.getInstance().getTournamnetById(tournamentId);
        } else {
            throw new TEException("seed does not exist");
        }
    }

    /**
     * Shifts players between the user's old and new seed, only when userDown is set, which also
     * means usersOriginalSeed is non-null. Moving to a higher seed number, each seed in (old, new]
     * drops by one; moving lower, each seed in [new, old) rises by one; locked seeds are stepped
     * over. Equal seeds move nobody.
     */
    public void updateSeed(Long insertUserId, Integer insertAsSeed, List<PlayerInTournament> players, Integer usersOriginalSeed, boolean userDown, Set<Integer> lockedSeeds) {
        if (userDown) {
            for (PlayerInTournament player : players) {

                int newSeed = player.seed;

                if (player.player.userID == insertUserId || lockedSeeds.contains(newSeed)) {
                    continue;
                }


                // Example: seeds 1 to 5, user on 2 inserted at 4, seed 3 locked: the player on 4
                // goes to 3, locked, so on to 2; the locked player stays; result 1, 2, 3 locked,
                // user 4, 5.
                if (usersOriginalSeed < insertAsSeed && newSeed > usersOriginalSeed && newSeed <= insertAsSeed) {
                    if (player.player.userID == insertUserId) {
                        continue;
                    }

                    newSeed--;

                    while (lockedSeeds.contains(newSeed)) {
                        // Stepping down stops at 1 even if seed 1 is locked.
                        if (newSeed > 1) {
                            --newSeed;
                        } else {
                            break;
                        }
                    }
                    player.seed = newSeed;
                    PlayerInTournamentDao.getInstance().setPlayerInTournament(player);
                } else if (usersOriginalSeed > insertAsSeed && newSeed < usersOriginalSeed && newSeed >= insertAsSeed) {
                    if (player.player.userID == insertUserId) {
                        continue;
                    }

                    newSeed++;

                    while (lockedSeeds.contains(newSeed)) {
                        // Stepping up stops at the player count.
                        if (newSeed < players.size()) {
                            ++newSeed;
                        } else {
                            break;
                        }
                    }
                    player.seed = newSeed;
                    PlayerInTournamentDao.getInstance().setPlayerInTournament(player);

                }
            }
        }
    }

    /**
     * Exchanges two players' seeds after checking that the tournament exists, hasn't started and
     * holds both players unlocked; a failed check throws TEException before anything is written.
     * Brackets and spots are then deleted and the tournament reloaded.
     */
    public TournamentPojo swapSeed(long tournamentID, long swapUser, long swapWithUser) throws TEException {
        TournamentPojo tournament = TournamentDao.getInstance().getTournamnetById(tournamentID);

        if (tournament == null) {
            throw new TEException("Invalid tournament");
        }


        if (tournament.started) {
            throw new TEException("Tournament already started");
        }

        List<PlayerInTournament> players = tournament.players;
        PlayerInTournament currentPlayer = getPlayer(players, swapUser);
        PlayerInTournament swapWithPlayer = getPlayer(players, swapWithUser);

        if (currentPlayer == null || swapWithPlayer == null) {
            throw new TEException("Invalid data");
        }

        if (currentPlayer.lockFlag || swapWithPlayer.lockFlag) {
            throw new TEException("Can not move locked player");
        }

        swapSeed(currentPlayer, swapWithPlayer);

        BracketDao.getInstance().deleteTournamentBracketsAndSpots(tournament);


        return TournamentDao.getInstance().getTournamnetById(tournamentID);
    }

    // start lock seed
    public TournamentPojo lockUnlockPlayerSeed(long tournamentId, long lockUserId, boolean lockFlag) throws TEException {
        // Sets or clears one player's lock before the tournament starts; the player must belong to
        // it and not already be in the requested state, else TEException. No seed changes, so
        // brackets are not deleted.
        TournamentPojo tournament = TournamentDao.getInstance().getTournamnetById(tournamentId);

        if (tournament.started) {
            throw new TEException("Tournament already started");
        }

        if (tournament.getPlayerIds().contains(lockUserId)) {
            setLockFlag(lockUserId, tournament, lockFlag);
        } else {
            throw new TEException("user id does not exist");
        }

        return TournamentDao.getInstance().getTournamnetById(tournamentId);
    }

    /**
     * Linear search by user id; a null id or no match gives null.
     */
    private PlayerInTournament getPlayer(List<PlayerInTournament> players, Long useId) {

        for (PlayerInTournament player : players) {
            if (useId!=null && (player.player.userID == useId)) {
                return player;
            }
        }

        return null;
    }

    /**
     * Both seeds are read before either write, so the second assignment gets the first player's
     * original seed: seeds 3 and 7 become 7 and 3. The rows are written in separate transactions.
     */
    public boolean swapSeed(PlayerInTournament firstPlayer, PlayerInTournament secondPlayer) {
        try {
            Integer firstSeed = firstPlayer.seed;
            Integer secondSeed = secondPlayer.seed;

            updateSeed(firstSeed, secondPlayer);
            updateSeed(secondSeed, firstPlayer);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * setPlayerInTournament logs database errors instead of throwing, so true means the assignment
     * ran, not that the row was stored; a null seed throws on unboxing and gives false.
     */
    public boolean updateSeed(Integer seed, PlayerInTournament toSwapPlayerFrom) {
        try {
            toSwapPlayerFrom.seed = seed;
            PlayerInTournamentDao.getInstance().setPlayerInTournament(
                    toSwapPlayerFrom);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Changes and stores the first player with a matching id; with no match nothing happens.
     * checkLocked throws before any change if the state already matches.
     */
    private void setLockFlag(Long lockUserId, TournamentPojo tournament, boolean lockFlag) throws TEException {

        for (PlayerInTournament p : tournament.players) {
            if (p.player.userID == lockUserId) {
                checkLocked(p.lockFlag, lockFlag);
                p.lockFlag = lockFlag;
                PlayerInTournamentDao.getInstance().setPlayerInTournament(p);
                break;
            }
        }
    }

    /**
     * Throws when the requested lock state equals the current one, naming that state in the
     * message.
     */
    private void checkLocked(boolean lockState, boolean shouldBeLockedState) throws TEException {
        if (shouldBeLockedState == lockState) {
            throw new TEException("Player already " + (shouldBeLockedState ? "locked" : "unlocked"));
        }
    }

    /**
     * Deletes every row of the tournament; errors are logged, not thrown.
     */
    public void deletePlayersFromTournament(long tournamentID) {
        DbHelper dbhelper = null;

        try {
            dbhelper = DbHelper.getInstance(ctx);
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            String delete = "delete from PlayerInTournament where tournamentID = " + tournamentID;
            db.execSQL(delete);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("TournamentDao.deleteBracketsFromTournament : ", e.getMessage());
        } finally {
            dbhelper.close();
        }
    }

    // delete player from tournament
    public TournamentPojo deletePlayerFromTournament(long tournamentID, Long userID) throws TEException {
        // Removes the player, deletes stored brackets and spots, and returns a fresh reload; a
        // TEException from the removal stops it before brackets are touched.
        TournamentPojo tournament = TournamentDao.getInstance().getTournamnetById(tournamentID);
        removePlayerFromTournament(tournamentID, userID, tournament);

        BracketDao.getInstance().deleteTournamentBracketsAndSpots(tournament);
        return TournamentDao.getInstance().getTournamnetById(tournamentID);
    }

    /**
     * Removes an unlocked player from the loaded tournament and the table, then closes the gap:
     * each unlocked player seeded above moves down one, skipping locked seeds. Example: seeds 1 to
     * 5, removing 2 with 3 locked: 4 goes to 3, locked, so 2; 5 goes to 4. Bracket cleanup is left
     * to the caller.
     */
    public void removePlayerFromTournament(Long tournamentID, Long userID,
                                           TournamentPojo tournament) throws TEException {
        if (!tournament.getPlayerIds().contains(userID)) {
            throw new TEException("Invalid data");
        }

        // No seed exceeds this, so if nobody is removed nobody shifts.
        int deletedPlayersSeed = Integer.MAX_VALUE;

        if (tournament.getPlayerIds().contains(userID)) {
            PlayerInTournament pNT = tournament.getPlayerById(userID);

            if (pNT.lockFlag) {
                throw new TEException("You can not move a locked player");
            }

            deletedPlayersSeed = pNT.seed;

            tournament.players.remove(pNT);
            PlayerInTournamentDao.getInstance().deletePlayerIdFromTournamentId(userID, tournamentID);
        }

        List<Integer> lockedSeeds = tournament.getLockedSeeds();

        for (PlayerInTournament p : tournament.getUnLockedPlayers()) {
            if (p.seed > deletedPlayersSeed) {
                int newSeed = p.seed - 1;
                // No lower bound here; stepping down ends at the removed seed at the latest, as
                // long as no locked player holds that seed.
                while (lockedSeeds.contains(newSeed)) {
                    --newSeed;
                }
                p.seed = newSeed;
                PlayerInTournamentDao.getInstance().setPlayerInTournament(p);
            }
        }

    }

    /**
     * Deletes the one row for this tournament and user; errors are logged, not thrown.
     */
    public void deletePlayerIdFromTournamentId(long userID, long tournamentID) {
        DbHelper dbhelper = null;

        try {
            dbhelper = DbHelper.getInstance(ctx);
            SQLiteDatabase db = dbhelper.getWritableDatabase();
            String delete = "delete from PlayerInTournament where tournamentID = " + tournamentID + " and userID = " + userID;
            db.execSQL(delete);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("TournamentDao.deletePlayerIdFromTournamentId : ", e.getMessage());
        } finally {
            dbhelper.close();
        }
    }
}
