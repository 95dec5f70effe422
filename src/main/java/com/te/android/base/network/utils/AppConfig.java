/*
 * Holds the service endpoints as public static strings. Most are paths relative to getBaseUrl(),
 * which callers must prefix. A few are full URLs concatenated once at class load: FILE_IP,
 * GOOGLE_LOGIN_URL, TWITCH_LOGIN_URL, FOLLOW and STRIPECONNECT. Entries ending in "=" or "/"
 * expect the caller to append a value. None of the fields are final, so reassigning SERVER_IP
 * later changes getBaseUrl() but not the URLs already concatenated from it.
 */
package com.te.android.base.network.utils;

/**
 * Configuration urls
 *
 *
 */
public class AppConfig {


    public static String GOOGLEADKEY = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Has no initializer, so it stays null until the static block at the end of the class assigns
     * it.
     */
    public static String APP_REGISTRATION_SERVICE;
    /**
     * Static fields initialize in textual order. SERVER_IP must stay above FILE_IP and every field
     * that calls getBaseUrl(), or those would be built from null, giving for example
     * "nullnetwork/login/google". The system property te.server_ip, when set, replaces the default.
     */
    public static String SERVER_IP = System.getProperty("te.server_ip", "https://api.contest-host.example/tournamentapis/v1/services/");
    /**
     * SUBMITSUBMERCHANT and GETSUBMERCHANT hold the same path, so choosing one over the other does
     * not change the URL.
     */
    public static  String SUBMITSUBMERCHANT = "payment/submerchant";
    public static  String GETSUBMERCHANT = "payment/submerchant";
    public static  String UNSUBSCRIBE = "payment/subscription";
    /**
     * Relative and ends with a slash. It is the prefix for the social login and registration paths
     * below, which therefore stay relative too.
     */
    public static String NETWORK_IP = "network/";
    /**
     * Concatenated once at class load. With the default it yields the server root plus "file/",
     * and it does not follow later changes to SERVER_IP.
     */
    public static String FILE_IP = SERVER_IP + "file/";
    public static  String TOURNAMENTBYID = "main/tournament/";
    public static String EVENT = "main/event";
    /**
     * The caller appends the search text, so "Paris" gives
     * "unauthenticated/search/location?query=Paris" before the base URL is added.
     */
    public static  String SEARCH_LOCATION = "unauthenticated/search/location?query=";

    /**
     * Reads SERVER_IP on every call, unlike the fields concatenated from it during initialization.
     */
    public static String getBaseUrl() {
        return SERVER_IP;
    }
    /**
     * A full URL. GOOGLECONNECT further down is the relative form of the same path and needs
     * getBaseUrl() prepended.
     */
    public static  String GOOGLE_LOGIN_URL = getBaseUrl() + "network/login/google";
    public static  String TWITCH_LOGIN_URL = getBaseUrl() + "network/login/twitch";
    public static String HYPESEARCH = "hype/search";
    public  static  String FOLLOWTOURNAMENT = "network/user/follow";
    /**
     * Resolves to "network/user/register/socialnetwork/facebook", still relative to the base URL.
     */
    public static  String FB_LOGIN_SERVICE = NETWORK_IP + "user/register/socialnetwork/facebook";
    public static  String GOOGLE_LOGIN_SERVICE = NETWORK_IP + "user/register/socialnetwork/google";
    public static String TWITTERCONNECT = NETWORK_IP + "login/twitter";
    public static String LOGIN_SERVICE = NETWORK_IP + "login";
    /**
     * This is a full URL and is independent of SERVER_IP; the system property te.image_download_url,
     * when set, replaces the default.
     */
    public static String IMAGE_DOWNLOAD_URL = System.getProperty("te.image_download_url", "https://s3.amazonaws.com/sample-media-bucket/");
    /**
     * Like the other entries ending in "=", the caller appends the value, here the username.
     */
    public static String FORGOT_PASSWORD = "unauthenticated/user/reset/password?username=";
    public static String POOLNAME = "main/tournament/bracket/name";
    public static String NOTIFICATIONLIST = "main/notifications";
    public static String RESEND_MAIL = "unauthenticated/resend/verification?email=";
    public static String SUBMIT_MATCH_SCORE = "main/tournament/match/result";
    public static String BLOCKED = "network/user/block";
    public static String EVENTSEARCHLIST = "main/search/Event?q=";
    public static String EVENTLIST = "main/event/user/";
    public static String BLOCKUSER = "network/user/block/person/";
    public static String TOURNAMENTSEARCH = "main/search/Tournament?q=";
    public static String TOURNAMENTBYURL = "main/tournament/weburl/";
    public static String GAMELISTTOURNAMENT = "main/games";
    /**
     * A full URL built from SERVER_IP, while FOLLOWTOURNAMENT holds the same path in relative
     * form.
     */
    public static String FOLLOW = SERVER_IP + "network/user/follow";
    public static String CHECKIN = "main/tournament/players/checkin";
    public static String CHECKINTIME = "main/time";
    public static String ADDPOOL = "main/tournament/bracket";
    public static String FOLLOWERS = "network/user/find/followers";
    public static String FOLLOWEES = "network/user/find/followees";
    public static String LOGOUT = "network/logout";
    public static String SENDNOTIFICATION = "main/notifications/notify/players/tournament/";
    public static String SENDNOTIFICATIONLOCAL = "main/notifications/notify/players/bracket/";
    public static String SENDNOTIFICATIONADMIN = "main/notifications/notify/admins/tournament/";
    public static String SENDTWEET = "main/notifications/tweet";
    public static String LoggedInUserDetail = "network/user/profile";
    public static String SendDeviceId = "main/notifications/register/androiddevice";
    public static String SILENTNOTIFICATION = "main/notifications/register/update";
    public static String PLAYERINFORMATION = "main/tournament/players/profile/id/";
    public static String MULTIPLEPLAYERINFORMATION = "main/tournament/players/profile";
    /**
     * Ends with "serachText=" after an empty name parameter, so an appended value goes only to
     * serachText. SEARCHREGISTERTEAMS ends at "name=" instead.
     */
    public static String REGISTERTEAMS = "team/teams/followers?name=&serachText=";
    public static String SEARCHREGISTERTEAMS = "team/teams/followers?name=";
    public static String REGISTRATIONREQUEST = "main/tournament/players/unapproved/";
    public static String TEAMREQUESTS = "main/tournament/team/requests/";
    public static String APPROVEREJECTREQUEST = "main/tournament/players/";
    public static String SHUFFLE_PLAYERS = "main/tournament/players/suffleseed/";
    public static String INVITEPLAYERTOTOURNAMENT = "main/tournament/invite/";
    public static String GETPLAYERTOURNAMENTS = "main/tournament/user/";
    public static String NOTIFYFOLLOWERS = "main/notifications/notify/followers";
    /**
     * TEAMREMOVALREQUEST and REQUESTREMOVAL are the same string, and the caller appends the
     * tournament id.
     */
    public static String TEAMREMOVALREQUEST = "main/notifications/notify/tournamentadmin?tournamentid=";
    public static String REQUESTREMOVAL = "main/notifications/notify/tournamentadmin?tournamentid=";
    /**
     * DELETEPLAYERFROMTEAM and DELETETEAM share the "team/" prefix, so the URL differs only by
     * what the caller appends.
     */
    public static String DELETEPLAYERFROMTEAM = "team/";
    public static String DELETETEAM = "team/";
    public static String TEAM = "team";
    public static String DELETEPOOL = "main/tournament/bracket/";
    public static String DELETETOURNAMENT = "main/tournament/";
    public static String CREATE_UPDATETOURNAMENT = "main/tournament";
    public static String SEARCHTEAM = "team/teams";
    public static String EVENTBYID = "main/event/";
    public static String EVENTBYURL = "main/event/weburl/";
    public static String SEARCHPERSON = "main/search/Person?q=";
    public static String SEARCHFOLLOWER = "network/user/find/follower?username=";
    public static String DISCONNECTSOCIAL = "network/user/disconnect/socialnetwork/";
    public static String TWITTERDISCONNECTEDITTOUR = "network/user/disconnect/socialnetwork/twitter";
    public static String GETTOURNAMENTLIST = "main/tournament/user/";
    public static String UPDATEUSER = "network/user/update";
    public static String CHANGEUSERNAME = "network/user/change/username/";
    /**
     * GENERATEPOOLSIZE, ADDSTAFFTOTOURNAMENT and DELETESTAFFFROMTOURNAMENT share the
     * "main/tournament/" prefix and rely on the caller's suffix.
     */
    public static String GENERATEPOOLSIZE = "main/tournament/";
    public static String ADDSTAFFTOTOURNAMENT = "main/tournament/";
    public static String SYNCTOURNAMENT="main/tournament/sync/offline";

    public static String DELETESTAFFFROMTOURNAMENT = "main/tournament/";
    public static String FBCONNECT = "network/login/facebook";
    public static String GOOGLECONNECT = "network/login/google";
    public static String TWITCHCONNECT = "network/login/twitch";
    /**
     * Concatenated at load from getBaseUrl(). This line comes after SERVER_IP, so it gets the
     * configured base rather than null.
     */
    public static String STRIPECONNECT = getBaseUrl() + "payment/connect/stripe";
    public static String ADDSTAFFTOEVENT = "main/event/";
    public static String EXPORTXML = "main/tournament/exportXML/";
    public static String EXPORTEXCEL = "main/tournament/exportExcel/";
    public static String DELETESTAFFFROMEVENT = "main/event/";
    public static String ADDMOREPLAYERS = "main/tournament/bracket";
    public static String ADDBULKPLAYERS = "main/tournament/players";
    public static String REPLACEBYEPLAYER = "main/tournament/players/add/tobyespot";
    public static String UPCOMINGTOURNAMENT = "main/tournament/upcoming";
    public static String UPDATEPROFILE = "network/user/update/profile";
    public static String UNFOLLOWUSER = "network/user/unfollow/";
    public static String TEAMLIST = "team";
    public static String HYPEFORNAVIGATION = "hype/byme";
    public static String TEAMDETAIL = "main/search/team/";
    public static String GETPLAYERFROMNAVIGATION = "hype/search/whoviewed/";
    public static String UNIVERSALSEARCH = "main/search?q=";
    public static String FOLLOWINGLIST = "network/user/find/follow";
    public static String ADDTOUREVENTTOSEASON = "main/season/";
    public static String SEASONBYID = "main/season/";
    public static String SEASONBYURL = "main/season/weburl/";
    public static String DELETETOUREVENTFROMSEASON = "main/season/";
    public static String DELETESEASON = "main/season/";
    public static String GETSEASON = "main/season/user/";
    public static String SEASONSEARCHLIST = "main/search/Season?q=";
    public static String REPORTIMAGE = "network/user/flagcontent";
    public static String ADDTOUREVENTTOEVENT = "main/event/";
    public static String UNBLOCKED = "network/user/unblock/person/";
    public static String DELETEEVENT = "main/event/";
    public static String GETACTIVETOURNAMENT = "main/tournament/state/active/";
    public static String GETINVITEBYID = "main/tournament/invite/id/";

    static {
        APP_REGISTRATION_SERVICE = NETWORK_IP + "user/register";

    }
}
