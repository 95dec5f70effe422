package com.te.android.utils;

/**
 * The app-wide keys, codes and server values, grouped in nested classes. Values that other code
 * pins through literals (bundle keys, server enums, date patterns) are kept equal to those
 * literals; the rest are plain distinct values.
 */
public final class Constants {

    private Constants() {
    }

    /**
     * Preference keys, fragment animation tokens, adapter-to-fragment action codes and a few
     * process-wide flags.
     */
    public static final class Pref {

        private Pref() {
        }

        // SharedPreferences keys (file "my_app_settings", see Utils).
        public static final String SESSIONID = "sessionId";
        public static final String USERID = "userId";
        public static final String USER_Name = "userName";
        public static final String PASSWORD = "password";
        /** "0" = free user (ads shown, export hidden), "1" = subscribed. */
        public static final String USERSUBSCRIPTION = "userSubscription";
        /** Drawer position, stored as "0".."7". */
        public static final String NavigationPosition = "navigationPosition";
        /** "1" when the tournament list opened the current tournament, else "0". */
        public static final String TOURNAMENT_KEY = "tournamentKey";
        public static final String DEVICEID = "deviceId";
        /** int preference: unread notification count. */
        public static final String notificationCount = "notificationCount";
        /** boolean preferences. */
        public static final String ISLOGGEDIN = "isLoggedIn";
        public static final String ONPAUSE = "onPause";
        public static final String SYNCTOSERVER = "syncToServer";

        // Animation tokens for BaseFragment.navigateFragment; any other value keeps the default.
        public static final String BottomToUp = "bottomToUp";
        public static final String LeftToRight = "leftToRight";
        public static final String RightToLeft = "rightToLeft";

        /** Bundle key of the PlayerInTournament passed to Insert/SwapPlayerFragment. */
        public static final String ITEMPOSITION = "itemPosition";

        // Adapter -> fragment action codes. The receiving switches use these literal numbers.
        public static final int LIST = 1;
        public static final int SEARCHLIST = 2;
        public static final int DELETE = 1;
        public static final int TOURNAMENT = 2;
        public static final int HYPE = 3;
        public static final int EVENT = 3;
        public static final int SEASON = 4;
        public static final int REFRESH = 1;
        public static final int DELETEPOOL = 3;
        public static final int INSERT = 1;
        public static final int SWAP = 2;
        public static final int LOCKSEED = 3;
        public static final int UNLOCKSEED = 4;
        public static final int NOTIFICATIONPLAYER = 4;
        public static final int NOTIFICATIONEVENT = 5;
        public static final int NOTIFICATIONTORNAMENT = 6;
        public static final int INVITEDIALOG = 7;
        public static final int NOTIFICATIONTEAM = 8;

        // Social account types for DaoPerson.setSocialDetail.
        public static final int SOCIALFACBOOK = 1;
        public static final int SOCIALTWITTER = 2;
        public static final int SOCAILGOOGLE = 3;
        public static final int SOCAILTWITCH = 4;

        /** "startmode" values for starting a tournament (FORCE skips the unapproved-player check). */
        public static final String START_MODE_NORMAL = "NORMAL";
        public static final String START_MODE_FORCE = "FORCE";

        /** Upload path appended to AppConfig.getBaseUrl(). */
        public static final String FILE_IP = "file/";
        /** AsyncHttpClient timeout in milliseconds. */
        public static final int CONN_TIME_OUT = 30000;
        /** Swipe distances (dp) for the swipe list views: two-button and one-button rows. */
        public static final int SWIPEMOVEABLEDP = 100;
        public static final int SWIPEMOVEABLESINGLEDP = 50;

        // Mutable process-wide flags.
        /** "true" after the terms page was opened from sign-up, so the terms dialog reopens. */
        public static String SHOWDIALOG = "false";
        public static boolean FBCONNECT = false;
        public static boolean GOOGLECONNECT = false;
        public static boolean TWITTERCONNECT = false;
        public static boolean TWITCHCONNECT = false;
        /** Logger writes only while this is true. */
        public static boolean isDebug = true;
    }

    /**
     * Bundle/Intent keys, broadcast actions and server enum strings.
     */
    public static final class Extras {

        private Extras() {
        }

        // Bundle / Intent keys.
        public static final String AddNewPlayers = "addNewPlayers";
        public static final String BRACKETID = "bracketId";
        public static final String BRACKETSPOT = "bracketSpot";
        public static final String BYECOUNT = "byeCount";
        /** Literal "eventInfo" is used by the senders. */
        public static final String EVENTINFO = "eventInfo";
        public static final String FLAG = "flag";
        public static final String HYPEPOJO = "hypePojo";
        public static final String ID = "id";
        public static final String IMAGEPATH = "imagePath";
        public static final String IMAGE_KEY = "imageKey";
        /** Literal "isAdmin" is used by RR/Swiss when opening SubmitScoreFragment. */
        public static final String ISADMIN = "isAdmin";
        public static final String ISALTERPOOL = "isAlterPool";
        public static final String ISCREATED = "isCreated";
        public static final String ISMIXERCHANNEL = "isMixerChannel";
        public static final String ISSTAFFLIST = "isStaffList";
        public static final String MATCHSPOTS = "matchSpots";
        public static final String MIXERCHANNEL = "mixerChannel";
        public static final String NAME = "name";
        public static final String NOTIFICATIONID = "notificationId";
        /** Literal "object" is used by most senders. */
        public static final String OBJECT = "object";
        public static final String ONMYWAY = "onMyWay";
        public static final String DISQUALIFYME = "disqualifyMe";
        public static final String PLAYERPOJO = "playerPojo";
        public static final String POJO = "pojo";
        public static final String POOLNAME = "poolName";
        public static final String POOLPOSITION = "poolPosition";
        public static final String REPLACEBYE = "replaceBye";
        /** Literal "result" is sent by ConnectTwitterFragment. */
        public static final String RESULT = "result";
        public static final String ROUND = "round";
        /** Literal "seasonInfo" is read by SeasonDetailFragment and AddTournamentEvent. */
        public static final String SEASONINFO = "seasonInfo";
        public static final String TEAMPOJO = "teamPojo";
        public static final String TIEBRAKER = "tiebraker";
        public static final String TOTALROUNDS = "totalRounds";
        public static final String TOURNAMNETPOJO = "tournamentPojo";
        public static final String TWITCHCHANNEL = "twitchChannel";
        /** Values "T", "E", "S" are put under it. */
        public static final String TYPE = "type";
        public static final String URI = "uri";
        public static final String WEB_URL = "webUrl";
        public static final String WINNER = "winner";
        /** TwitchConnect reads getString("link", ""). */
        public static final String LINK = "link";
        /** Dashboard passes literal "message" to the same GetNotification activity. */
        public static final String MESSAGE = "message";
        /** GCMIntentService writes the literal "NotificationMessage". */
        public static final String NOTIFICATIONMESSAGE = "NotificationMessage";
        /** JSON keys of the push payload (Notification bean fields). */
        public static final String NOTIFICATIONTYPE = "notificationType";
        public static final String NOTIFICATIONHEADER = "notificationHeader";
        /** setClassName target package. */
        public static final String PACKAGENAME = "com.te.android";
        /** Facebook Graph /me request fields. */
        public static final String FIELDS = "fields";
        public static final String FIELD_VALS = "id,name,email,gender";

        /** boolean preference: signed in as guest. */
        public static final String ISGUEST = "isGuest";

        // Local broadcast actions (some also used as bundle keys).
        public static final String SILENTNOTIFICATION = "silentNotification";
        public static final String MOVETODETAIL = "moveToDetail";
        /** Broadcast action, bundle boolean key, "from" tag and follow entity enum. */
        public static final String TOURNAMENT = "TOURNAMENT";
        public static final String PAYMENT = "payment";
        public static final String PAYMENTTEAM = "paymentTeam";
        public static final String PAYMENTEVENT = "paymentEvent";
        public static final String HYPEPAYMENT = "hypePayment";
        public static final String SETTINGHYPE = "settingHype";
        public static final String ADDEVENT = "addEvent";
        public static final String ADDTOURNAMENT = "addTournament";

        // Server enum strings.
        public static final String USER = "USER";
        public static final String TEAM = "TEAM";
        public static final String PENDING = "Pending";
        public static final String ACCEPTED = "Accepted";
        public static final String REJECTED = "Rejected";
        public static final String MATCH_WINS = "MATCH_WINS";
        public static final String GAME_WINS = "GAME_WINS";
        public static final String POINTS_SCORED = "POINTS_SCORED";
        public static final String POINTS_DIFFERENCE = "POINTS_DIFFERENCE";
        public static final String CUSTOM = "CUSTOM";
        /** Error "code" returned when a start is refused because of unapproved players. */
        public static final String ERROR_CODE_UNAPPROVED_PLAYER = "ERR_UNAPPROVED_PLAYER";
        /** "syncoption" values for the offline sync request. */
        public static final String SYNC_OPTION_NORMAL = "NORMAL";
        public static final String SYNC_OPTION_FORCE_IGNORE_URL = "FORCE_IGNORE_URL";

        // User messages.
        public static final String GUEST_ERROR_MESSAGE = "This feature is not available for guest users. Please sign up or log in.";
        public static final String OFFLINE_ERROR_MESSAGE = "This feature is not available offline. Please connect to the internet.";

        // Page sizes (numeric text).
        public static final String PAGESIZE = "10";
        public static final String PAGESIZENEW = "20";

        // Universal search section headers (also compared as type tags).
        public static final String UTOURNAMENTS = "Tournaments";
        public static final String UEVENTS = "Events";
        public static final String UPERSONS = "Persons";
        public static final String USEASONS = "Seasons";
        public static final String UTEAMS = "Teams";
    }

    /** SimpleDateFormat patterns. */
    public static final class DateFormats {

        private DateFormats() {
        }

        /** Tournament dates and lastUpdatedAt from the server, UTC. */
        public static final String FROMSERVER = "yyyy-MM-dd'T'HH:mm:ss'Z'";
        /** Event/season dates and search results from the server, UTC with milliseconds. */
        public static final String FROMSERVEREVENT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        public static final String MONTHFIRST = "MM/dd/yyyy";
        public static final String MONTHFIRSTWITHTIME = "MM/dd/yyyy HH:mm";
        public static final String MONTHFIRSTNAME = "MMM dd, yyyy";
        public static final String YEARS = "MMMM dd, yyyy";
    }

    /** Server tournamentTypeName values (TournamentTypeEnum names). */
    public static final class TournamentTypes {

        private TournamentTypes() {
        }

        public static final String SINGLE = "SINGLE_ELIMINATION";
        public static final String DOUBLE = "DOUBLE_ELIMINATION";
        public static final String RR = "ROUND_ROBIN";
        public static final String SWISS = "SWISS";
    }

    /** Server rankedBy values of round robin tournaments. */
    public static final class RankBy {

        private RankBy() {
        }

        public static final String MATCH = "MATCH_WINS";
        public static final String GAME = "GAME_WINS";
        public static final String POINTS = "POINTS_SCORED";
        public static final String POINTD = "POINTS_DIFFERENCE";
        public static final String CUSTOM = "CUSTOM";
    }

    /** Payment method picker labels and the stored/server paymentType values. */
    public static final class PaymentMethod {

        private PaymentMethod() {
        }

        public static final String stripe_only = "Stripe Only";
        public static final String cash_only = "Cash Only";
        public static final String stripe_and_cash = "Stripe and Cash";
        public static final String select = "Select";

        public static final String stripe = "STRIPE";
        public static final String cash = "CASH";
        public static final String stripeCash = "STRIPE_CASH";
    }

    /** Check-in window labels (mapped to 0, 15, 30, 60, 120, 180, 360, 1440 minutes). */
    public static final class CheckIn {

        private CheckIn() {
        }

        public static final String OFF = "Off";
        public static final String FIFTEEN = "15 Minutes";
        public static final String THIRTY = "30 Minutes";
        public static final String ONEH = "1 Hour";
        public static final String TWOH = "2 Hours";
        public static final String THREEH = "3 Hours";
        public static final String SIXH = "6 Hours";
        public static final String ONED = "1 Day";
    }

    /** Match timer labels (mapped to 0, 5, 10, 15, 30, 60 minutes). */
    public static final class Timer {

        private Timer() {
        }

        public static final String NONE = "None";
        public static final String FIVE = "5 Minutes";
        public static final String TEN = "10 Minutes";
        public static final String FIFTEEN = "15 Minutes";
        public static final String THIRTY = "30 Minutes";
        public static final String ONEH = "1 Hour";
    }

    /** contentType values of a content report (also used as follow entity names). */
    public static final class FlaggedContentTypes {

        private FlaggedContentTypes() {
        }

        public static final String EVENT = "EVENT";
        public static final String TOURNAMENT = "TOURNAMENT";
        public static final String TEAM = "TEAM";
        public static final String SEASON = "SEASON";
        public static final String PERSON = "PERSON";
    }
}
