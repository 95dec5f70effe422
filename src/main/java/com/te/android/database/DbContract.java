/*
 * Holds the string names of database tables and their columns, with one nested class per table, so
 * that queries, inserts and schema statements can all use the same spellings. Each nested class
 * implements BaseColumns, which adds the Android library's _ID and _COUNT constants next to its
 * own names. The Person group also holds a set of uppercase keys for follow and notification kinds
 * next to its column names. Nothing here keeps state or runs code; it only supplies constant
 * values.
 */
package com.te.android.database;

import android.provider.BaseColumns;

/**
 * The class is final and has only static nested classes, so it acts as a namespace. Each value is
 * a compile-time constant that javac copies into the classes that use it, so callers must be
 * recompiled before a changed string takes effect.
 */
public final class DbContract{


    /**
     * Column names for the full tournament record. TABLE_NAME is the table name and the other
     * constants are its column names; the string value, not the constant's name, is what any SQL
     * built from these constants will contain.
     */
    public static final class Tournament implements BaseColumns {
        public static final String TABLE_NAME = "Tournament";
        /**
         * The same string "tournamentID" appears in TournamentMini and PlayerInTournament too.
         * Editing one copy without the others would make the names differ between tables.
         */
        public static final String TOURNAMENTID = "tournamentID";
        public static final String NAME = "name";
        public static final String STARTDATE = "startDate";
        public static final String ENDDATE = "endDate";
        public static final String IMAGEKEY = "imageKey";
        public static final String WEBURL = "webURL";
        public static final String COMPLETED = "completed";
        public static final String STARTED = "started";
        public static final String ISHYPE = "isHype";
        public static final String GAMENAME = "gameName";
        public static final String DESCRIPTION = "description";
        public static final String VENUE = "venue";
        public static final String LATLONG = "latLong";
        public static final String REMARKS = "remarks";
        public static final String MIXERSTREAMURL = "mixerStreamUrl";
        public static final String TWITCHSTREAMURL = "twitchStreamUrl";
        public static final String TEAMBASED = "teamBased";
        /**
         * Some values here use snake_case (checkin_time, create_discord_channel,
         * allow_user_submissions, auto_approval_time, twitter_record_id) while most use camelCase.
         * Only the value has to match the stored column.
         */
        public static final String CHECKIN_TIME = "checkin_time";
        public static final String PRIVATE_TOURNAMENT = "privateTournament";
        public static final String CREATE_DISCORD_CHANNEL = "create_discord_channel";
        public static final String SWISS_ROUNDS = "swissRounds";
        public static final String SEQUENTIAL_PAIRINGS = "sequentialPairings";
        public static final String MAX_PLAYERS_IN_EACH_BRACKET = "maxPlayersInEachBracket";
        public static final String PAYMENT_TYPE = "paymentType";
        public static final String PRICE = "price";
        public static final String ADMINISTRATOR = "administrator";
        public static final String ALLOW_USER_SUBMISSIONS = "allow_user_submissions";
        public static final String AUTO_APPROVAL_TIME = "auto_approval_time";
        /**
         * These constant names are shorter than their values; for example RR_PTS_GAME_WIN maps to
         * "rrPtsForGameWin". A search for the constant name will not find the column name.
         */
        public static final String RR_PTS_GAME_WIN = "rrPtsForGameWin";
        public static final String RR_PTS_GAME_TIE = "rrPtsForGameTie";
        public static final String RR_PTS_GAME_BYE = "rrPtsForGameBye";
        public static final String RR_PTS_MATCH_TIE = "rrPtsForMatchTie";
        public static final String RR_PTS_MATCH_WIN = "rrPtsForMatchWin";
        public static final String TWITTER_MESSAGE = "twitterMessage";
        public static final String NOTIFICATION_MESSAGE = "notificationMessage";
        public static final String TWITTER_RECORDID = "twitter_record_id";
        public static final String LASTUPDATEDAT = "lastUpdatedAt";
        public static final String PREREGISTER = "preRegister";
        public static final String PREREGISTER_ENDDATE = "preRegisterEndDate";
        /**
         * CONSIDERED_TEAM and CONSIDERED_LOCATION hold "considerTeam" and "considerLocation",
         * without the "ed" that the constant names have.
         */
        public static final String CONSIDERED_TEAM = "considerTeam";
        public static final String CONSIDERED_LOCATION = "considerLocation";
        public static final String PAID= "paid";
        /**
         * The administrator's display details are separate columns on the tournament row, next to
         * the ADMINISTRATOR column.
         */
        public static final String ADMINISTRATOR_NAME= "administrator_name";
        public static final String ADMINISTRATOR_USERNAME= "administrator_username";
        public static final String ADMINISTRATOR_IMAGEKEY= "administrator_imagekey";
        public static final String HOLD_THIRD_PLACE_MATCH= "holdThirdPlaceMatch";
        public static final String SHOW_ROUNDS= "showRounds";
        public static final String TOURNAMENT_TYPE_ID = "tournamentTypeID";
        public static final String TOURNAMENT_TYPE_NAME = "tournamentTypeName";
        public static final String MAX_BRACKET_SIZE = "maxBracketSize";
        public static final String RANKED_BY = "rankedBy";

    }

    /**
     * A reduced tournament table. It shares eleven values with Tournament (tournamentID, name,
     * startDate, endDate, imageKey, webURL, completed, started, isHype, twitchStreamUrl,
     * lastUpdatedAt) and adds three of its own.
     */
    public static final class TournamentMini implements BaseColumns {
        public static final String TABLE_NAME = "TournamentMini";
        public static final String TOURNAMENTID = "tournamentID";
        public static final String NAME = "name";
        public static final String STARTDATE = "startDate";
        public static final String ENDDATE = "endDate";
        public static final String IMAGEKEY = "imageKey";
        public static final String WEBURL = "webURL";
        public static final String COMPLETED = "completed";
        public static final String STARTED = "started";
        public static final String ISHYPE = "isHype";
        public static final String TWITCHSTREAMURL = "twitchStreamUrl";
        /**
         * CREATED, UPDATED and DELETED appear only in this group.
         */
        public static final String CREATED = "created";
        public static final String UPDATED = "updated";
        public static final String DELETED = "deleted";
        public static final String LASTUPDATEDAT = "lastUpdatedAt";

    }
    /**
     * Column names for brackets. The POOL_NAME value is all lowercase "poolname", while
     * POOL_NAME_WITH_ROUND is camelCase "poolNameWithRound".
     */
    public static final class Bracket implements BaseColumns {
        public static final String TABLE_NAME = "Bracket";
        public static final String BRACKET_ID = "bracketID";
        public static final String POOL_ROUND_ENUM = "poolRoundEnum";
        public static final String POOL_NAME = "poolname";
        public static final String PARENT_BRACKET_ID = "parentBracketID";
        public static final String WINNERS_BRACKET = "winnersBracket";
        public static final String BRACKET_SIZE = "bracketSize";
        public static final String POOL_NAME_WITH_ROUND = "poolNameWithRound";

    }

    public static final class BracketSpot implements BaseColumns {
        public static final String TABLE_NAME = "BracketSpot";
        /**
         * USER_NAME maps to "username", the same string as Person.USERNAME and
         * PlayerInTournament.USERNAME, even though the constant is spelled differently.
         */
        public static final String USER_ID = "userID";
        public static final String USER_NAME = "username";
        public static final String BRACKET_SPOT_ID = "bracketSpotID";
        public static final String NAME = "name";
        public static final String SORT_ORDER = "sortOrder";
        public static final String SUBMITTED = "submitted";
        public static final String BYE = "bye";
        public static final String ROUND = "round";
        public static final String SCORE = "score";
        public static final String SEED = "seed";
        public static final String MATCH_NUMBER = "matchNumber";
        public static final String TOTAL_WINS = "totalWins";
        public static final String SPOT_TEXT = "spotText";
        public static final String WINNER = "winner";

    }

    /**
     * Person holds two kinds of constants. First come the column names for the Person table,
     * through MAIL_SETTING and FOLLOWERS. After them come uppercase keys for follow and
     * notification kinds, and each key's value equals its constant name.
     */
    public static final class Person implements BaseColumns {
        public static final String TABLE_NAME = "Person";
        public static final String USER_ID = "userID";
        public static final String NAME = "name";
        public static final String EMAIL_ID = "email";
        public static final String TWITTERHANDLE = "twitterHandle";
        public static final String TWITTERLINK = "twitterLink";
        public static final String TWITCHHANDLE = "twitchHandle";
        public static final String TWITCHLINK = "twitchLink";
        public static final String FBHANDLE = "fbHandle";
        public static final String GOOGLEHANGLE = "googleHandle";
        public static final String USERNAME = "username";
        public static final String LAT_LONG = "latLong";
        public static final String IMAGE_KEY = "imageKey";
        public static final String TEAM_ICON = "teamIcon";
        /**
         * SHOWTEAMICON, ALL_HYPES_CONSUMED and DISCORD_INVITE have uppercase values, unlike the
         * other column names. SQLite compares column identifiers without regard to case, so this
         * spelling would not set them apart from a lowercase column with the same letters.
         */
        public static final String SHOWTEAMICON = "SHOWTEAMICON";
        public static final String LOCATION = "location";
        public static final String FOLLOWEES = "followees";
        public static final String SUBSCRIPTION_TYPE = "subscriptionType";
        public static final String STRIPECONNECTED = "stripeConnected";
        public static final String AGE= "age";
        public static final String SEX= "sex";
        public static final String PHONE_NUMBER= "phoneNumber";
        public static final String ALL_HYPES_CONSUMED= "ALL_HYPES_CONSUMED";
        public static final String DISCORD_INVITE= "DISCORD_INVITE";
        public static final String MESSAGING_SETTING = "messagingSetting";
        public static final String MAIL_SETTING = "mailSetting";

        /**
         * The value is the singular "follower" even though the constant is FOLLOWERS, while
         * FOLLOWEES holds "followees". Use the constant rather than guessing the spelling.
         */
        public static final String FOLLOWERS = "follower";

        //community
        public static final String FOLLOW = "FOLLOW";

        //notifications
        public static final String TOURNAMENT_PARTICIPATION_REQUEST = "TOURNAMENT_PARTICIPATION_REQUEST";
        /**
         * Each value in this notification group matches its constant name character for character.
         * A string holding one of these values can therefore be compared with the constant using
         * equals.
         */
        public static final String TOURNAMENT_REMOVAL_REQUEST_TO_ADMIN = "TOURNAMENT_REMOVAL_REQUEST_TO_ADMIN";
        public static final String PLAYER_ADDED_TO_TOURNAMENT = "PLAYER_ADDED_TO_TOURNAMENT";
        public static final String NOTIFY_PLAYER_AADED_TO_BYE_SPOT = "NOTIFY_PLAYER_AADED_TO_BYE_SPOT";
        public static final String NOTIFY_APPROVED_PLAYER = "NOTIFY_APPROVED_PLAYER";
        public static final String NOTIFY_FOLLOWERS = "NOTIFY_FOLLOWERS";
        public static final String SUBSCRIPTION_CANCELLED = "SUBSCRIPTION_CANCELLED";
        public static final String NOTIFY_MATCH_ADMIN = "NOTIFY_MATCH_ADMIN";
        public static final String NOTIFY_MATCH_PLAYER = "NOTIFY_MATCH_PLAYER";
        public static final String SCORE_MISMATCH = "SCORE_MISMATCH";
        public static final String STAFF_ADDED = "STAFF_ADDED";
        public static final String TOURNAMENT_STARTED = "TOURNAMENT_STARTED";
        public static final String NOTIFY_TOURNAMENT_PLAYERS = "NOTIFY_TOURNAMENT_PLAYERS";




    }

    /**
     * Column names for a player's entry in one tournament. TOURNAMENTID and USERID have the same
     * values as Tournament.TOURNAMENTID and Person.USER_ID, so the same strings refer to the
     * matching columns in those tables.
     */
    public static final class PlayerInTournament implements BaseColumns {
        public static final String TABLE_NAME = "PlayerInTournament";
        public static final String TOURNAMENTID = "tournamentID";
        public static final String USERID = "userID";
        public static final String USERNAME = "username";
        public static final String NAME = "name";
        public static final String SEED = "seed";
        public static final String PLACE ="place";
        public static final String BYES ="byes";
        public static final String WIN ="win";
        public static final String TIES ="ties";
        public static final String LOST ="lost";
        public static final String SCORE ="score";
        public static final String PTSDIFF ="ptsDiff";
        public static final String SETWINS ="setWins";
        public static final String SETTIES ="setTies";
        public static final String CHECKEDIN = "checkedIn";
        /**
         * CHECKEDIN and LOCKFLAG sit next to the standings columns. IMAGE_KEY and TEAM_ICON repeat
         * Person's values "imageKey" and "teamIcon".
         */
        public static final String LOCKFLAG = "lockFlag";
        public static final String IMAGE_KEY = "imageKey";
        public static final String TEAM_ICON = "teamIcon";


    }
}
