/*
 * Stores a local SQLite cache of people, tournaments, brackets, bracket spots and tournament
 * players in one database file. The schema lives in CREATE TABLE strings, and the open helper runs
 * them in onCreate. Any version change drops every table and recreates it, so cached rows do not
 * survive an upgrade. One shared instance, reached through getInstance, owns the connection. Its
 * insert, update and select helpers each fetch that instance and its writable database before
 * running the statement.
 */
package com.te.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.te.android.base.AppController;

/**
 * Only getInstance can build this helper, so the whole app shares one connection to the database
 * file.
 */
public class DbHelper extends SQLiteOpenHelper {
    /**
     * SQLite keeps only a type affinity from names like bigint(20) or varchar(30) and does not
     * enforce the lengths, so longer strings are stored unchanged; bit(1) columns hold 0 or 1 as
     * numbers.
     */
    public static final String Person = "CREATE TABLE IF NOT EXISTS `Person` (`userID`bigint(20) NOT NULL,`username`varchar(30) NOT NULL,`name`varchar(50) NOT NULL,`email`varchar(150) DEFAULT NULL,`phoneNumber`varchar(30) DEFAULT NULL,`location`varchar(255) DEFAULT NULL,`age`int(3) DEFAULT 0,`sex`varchar(2) DEFAULT NULL,`stripeConnected`bit(1) DEFAULT 0,`latLong`varchar(100) DEFAULT NULL,`imageKey`varchar(100) DEFAULT NULL,`teamIcon`varchar(100) DEFAULT NULL,`messagingSetting`bit(1) DEFAULT 0,`mailSetting`bit(1) DEFAULT 0,`follower`int(11) DEFAULT 0,`followees`int(11) DEFAULT 0,`subscriptionType`varchar(10) DEFAULT NULL,`SHOWTEAMICON`bit(1) DEFAULT 0,`twitterHandle`varchar(50) DEFAULT NULL,`twitterLink`varchar(150) DEFAULT NULL,`twitchHandle`varchar(50) DEFAULT NULL,`twitchLink`varchar(150) DEFAULT NULL,`googleHandle`varchar(50) DEFAULT NULL,`fbHandle`varchar(50) DEFAULT NULL,`TOURNAMENT_STARTED`bit(1) DEFAULT 0,`FOLLOW`bit(1) DEFAULT 0,`PLAYER_ADDED_TO_TOURNAMENT`bit(1) DEFAULT 0,`NOTIFY_MATCH_PLAYER`bit(1) DEFAULT 0,`NOTIFY_MATCH_ADMIN`bit(1) DEFAULT 0,`NOTIFY_APPROVED_PLAYER`bit(1) DEFAULT 0,`NOTIFY_TOURNAMENT_PLAYERS`bit(1) DEFAULT 0,`NOTIFY_FOLLOWERS`bit(1) DEFAULT 0,`NOTIFY_PLAYER_AADED_TO_BYE_SPOT`bit(1) DEFAULT 0,`ALL_HYPES_CONSUMED`bit(1) DEFAULT 0,`TOURNAMENT_PARTICIPATION_REQUEST`bit(1) DEFAULT 0,`STAFF_ADDED`bit(1) DEFAULT 0,`TOURNAMENT_REMOVAL_REQUEST_TO_ADMIN`bit(1) DEFAULT 0,`SCORE_MISMATCH`bit(1) DEFAULT 0,`DISCORD_INVITE`bit(1) DEFAULT 0,`SUBSCRIPTION_CANCELLED`bit(1) DEFAULT 0,PRIMARY KEY(userID))";

    /**
     * SQLite does not enforce these FOREIGN KEY clauses unless foreign key support is turned on
     * for the connection, and nothing here does that. Naming Tournament before that table exists
     * is allowed.
     */
    public static final String Bracket = "CREATE TABLE IF NOT EXISTS `Bracket` (`bracketID`bigint(20) NOT NULL,`bracketSize`int(11) NOT NULL,`parentBracketID`bigint(20) DEFAULT NULL,`poolRoundEnum`varchar(255) NOT NULL,`poolname`varchar(255) DEFAULT NULL,`poolNameWithRound`varchar(255) DEFAULT NULL,`winnersBracket`bit(1) NOT NULL,`tournamentID`bigint(20) DEFAULT NULL,PRIMARY KEY(bracketID),FOREIGN KEY(`tournamentID`) REFERENCES `Tournament`(`tournamentID`))";
    public static final String BracketSpot = "CREATE TABLE IF NOT EXISTS `BracketSpot` (`bracketSpotID`bigint(20) NOT NULL,`userID`bigint(20) DEFAULT NULL,`username`varchar(30) NOT NULL,`name`varchar(50) NOT NULL,`matchNumber`varchar(255) DEFAULT NULL,`round`int(11) NOT NULL,`bye`bit(1) NOT NULL,`spotText`varchar(255) DEFAULT NULL,`score`varchar(100) DEFAULT NULL,`sortOrder`int(11) NOT NULL,`winner`bit(1) NOT NULL,`submitted`bit(1) NOT NULL,`seed`int(11) NOT NULL,`totalWins`int(11) NOT NULL,`bracketID`bigint(20) DEFAULT NULL,PRIMARY KEY(bracketSpotID),FOREIGN KEY(`bracketID`) REFERENCES `Bracket`(`bracketID`))";

    /**
     * The composite key allows one row per player per tournament. A second insert with the same
     * pair fails, and SQLiteDatabase.insert reports that by returning -1 instead of throwing.
     */
    public static final String PlayerInTournament = "CREATE TABLE IF NOT EXISTS `PlayerInTournament` (`tournamentID`bigint(20) NOT NULL DEFAULT '0',`userID`bigint(20) NOT NULL DEFAULT '0',`username`varchar(150) DEFAULT NULL,`name`varchar(150) DEFAULT NULL,`imageKey`varchar(150) DEFAULT NULL,`teamIcon`varchar(150) DEFAULT NULL,`byes`int(11) NOT NULL,`checkedIn`bit(1) NOT NULL,`lockFlag`bit(1) NOT NULL,`lost`int(11) NOT NULL,`place`int(11) NOT NULL,`ptsDiff`varchar(150) NOT NULL,`score`varchar(150) NOT NULL,`seed`int(11) NOT NULL,`setTies`int(11) NOT NULL,`setWins`int(11) NOT NULL,`ties`int(11) NOT NULL,`win`int(11) NOT NULL,PRIMARY KEY(tournamentID,userID))";

    /**
     * lastUpdatedAt is filled by SQLite with the current UTC time as text when an insert leaves it
     * out.
     */
    public static final String Tournament = "CREATE TABLE IF NOT EXISTS `Tournament` (`tournamentID`bigint(20) NOT NULL,`administrator`bigint(20) DEFAULT NULL,`administrator_username`varchar(100) DEFAULT NULL,`administrator_name`varchar(100) DEFAULT NULL,`administrator_imagekey`varchar(100) DEFAULT NULL,`allow_user_submissions`bit(1) DEFAULT NULL,`auto_approval_time`int(11) DEFAULT NULL,`checkin_time`int(11) DEFAULT NULL,`completed`bit(1) DEFAULT NULL,`considerLocation`bit(1) NOT NULL,`considerTeam`bit(1) NOT NULL,`create_discord_channel`bit(1) DEFAULT NULL,`description`varchar(420) DEFAULT NULL,`endDate`datetime DEFAULT NULL,`imageKey`varchar(60) DEFAULT NULL,`isHype`bit(1) NOT NULL,`lastUpdatedAt`timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,`latLong`varchar(100) DEFAULT NULL,`maxBracketSize`int(11) NOT NULL,`maxPlayersInEachBracket`int(11) DEFAULT NULL,`name`varchar(50) DEFAULT NULL,`notificationMessage`varchar(255) DEFAULT NULL,`preRegister`bit(1) DEFAULT NULL,`preRegisterEndDate`datetime DEFAULT NULL,`privateTournament`bit(1) DEFAULT NULL,`remarks`varchar(100) DEFAULT NULL,`sequentialPairings`bit(1) DEFAULT NULL,`startDate`datetime DEFAULT NULL,`started`bit(1) DEFAULT NULL,`teamBased`bit(1) NOT NULL,`twitterMessage`varchar(140) DEFAULT NULL,`venue`varchar(255) DEFAULT NULL,`webURL`varchar(100) DEFAULT NULL,`twitchStreamUrl`varchar(100) DEFAULT NULL,`mixerStreamUrl`varchar(100) DEFAULT NULL,`gameName`bigint(20) DEFAULT NULL,`tournamentTypeID`bigint(20) DEFAULT NULL,`tournamentTypeName`varchar(100) DEFAULT NULL,`rankedBy`varchar(100) DEFAULT NULL,`holdThirdPlaceMatch`bit(1) NOT NULL,`showRounds`bit(1) NOT NULL,`rrPtsForMatchWin`varchar(100) DEFAULT NULL,`rrPtsForMatchTie`varchar(100) DEFAULT NULL,`rrPtsForGameWin`varchar(100) DEFAULT NULL,`rrPtsForGameTie`varchar(100) DEFAULT NULL,`rrPtsForGameBye`varchar(100) DEFAULT NULL,`twitter_record_id`bigint(20) DEFAULT NULL,`price`varchar(100) DEFAULT NULL,`paid`bit(1) DEFAULT NULL,`paymentType`varchar(50) DEFAULT NULL,`swissRounds`bigint(20) DEFAULT NULL,PRIMARY KEY(tournamentID))";
    /**
     * created, updated and deleted are NOT NULL with no default, so every insert into this table
     * must supply all three.
     */
    public static final String TournamentMini = "CREATE TABLE IF NOT EXISTS `TournamentMini` (`tournamentID`bigint(20) NOT NULL,`completed`bit(1) DEFAULT NULL,`endDate`datetime DEFAULT NULL,`imageKey`varchar(60) DEFAULT NULL,`isHype`bit(1) NOT NULL,`lastUpdatedAt`timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,`name`varchar(50) DEFAULT NULL,`startDate`datetime DEFAULT NULL,`started`bit(1) DEFAULT NULL,`webURL`varchar(100) DEFAULT NULL,`twitchStreamUrl`varchar(100) DEFAULT NULL,`created`bit(1) NOT NULL,`updated`bit(1) NOT NULL,`deleted`bit(1) NOT NULL,PRIMARY KEY(tournamentID))";


    public static final String DATABASE_NAME = "Tournament.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open of a database
     * stored at a lower version.
     */
    public static final int DATABASE_VERSION = 5;


    /**
     * The application context is passed so the long-lived singleton does not keep an activity
     * alive.
     */
    private DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes each statement a no-op when its table is already present, so calling
        // onCreate again from onUpgrade is harmless.
        db.execSQL(Person);
        db.execSQL(Bracket);
        db.execSQL(BracketSpot);
        db.execSQL(PlayerInTournament);
        db.execSQL(Tournament);
        db.execSQL(TournamentMini);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets every drop run even when that table is absent, including names onCreate
        // never creates.
        db.execSQL("DROP TABLE IF EXISTS 'TEMyProfile'");
        db.execSQL("DROP TABLE IF EXISTS 'Person'");
        db.execSQL("DROP TABLE IF EXISTS 'PlayerInTournament'");
        db.execSQL("DROP TABLE IF EXISTS 'Tournament'");
        db.execSQL("DROP TABLE IF EXISTS 'TournamentMini'");
        db.execSQL("DROP TABLE IF EXISTS 'Bracket'");
        db.execSQL("DROP TABLE IF EXISTS 'BracketSpot'");
        // Rebuilding after the drops leaves the same empty schema a fresh install gets.
        this.onCreate(db);

    }



    /**
     * Stays null until the first getInstance call and is kept after closeConnection. A later
     * getWritableDatabase on the same object reopens the file.
     */
    private static DbHelper dbHelper;
    /**
     * Synchronized so two threads cannot each build a helper. For example, the first call with any
     * context creates the instance, and every later call returns that same object whatever context
     * it is given.
     */
    public static synchronized DbHelper getInstance(Context context) {
        if (null == dbHelper) {
            dbHelper = new DbHelper(context.getApplicationContext());
        }
        return dbHelper;
    }

    /**
     * Does nothing if no instance was ever created.
     */
    public static synchronized void closeConnection() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * Works on the shared instance, which is this object once the singleton exists. The row id or
     * -1 from SQLiteDatabase.insert is discarded, so callers cannot see whether the row was
     * written.
     */
    public void insert(String tableName,String nullColumnHack, ContentValues contentValues){
        DbHelper db = DbHelper.getInstance(AppController.getInstance().getApplicationContext());

        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        sqLiteDatabase.insert(tableName,nullColumnHack,contentValues);
    }

    /**
     * whereArgs fill the ? placeholders in whereClause in order. A null whereClause updates every
     * row in the table. The count of changed rows is not returned.
     */
    public void update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        DbHelper db = DbHelper.getInstance(AppController.getInstance().getApplicationContext());
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        sqLiteDatabase.update(table,values,whereClause,whereArgs);
    }

    /**
     * Runs any raw SQL through the writable database, with selectionArgs bound to ? placeholders
     * in order. The caller owns the returned Cursor and must close it.
     */
    public Cursor select(String query, String[] selectionArgs) {
        DbHelper db = DbHelper.getInstance(AppController.getInstance().getApplicationContext());
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(query,selectionArgs);
        return cursor;
    }

    public void delete(){

    }
}
