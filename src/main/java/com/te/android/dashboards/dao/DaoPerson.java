/*
 * Stores and loads one user's profile as a row of the Person table, keyed by userID, through
 * DbHelper. setPersonDetail flattens a PersonProfile into column values and hands them to
 * insertPersonData, which updates the existing row or inserts a new one. Those values cover person
 * fields, social links, the subscription and the notification switches. The two social methods
 * reuse that same path with only one or two columns. getPersonDetail rebuilds a PersonProfile from
 * the row, and a row with username 'Guest' is what wasGuestLoggedIn looks for. Each method that
 * opens the database catches and logs its own exceptions, so failures show only in the log and as
 * empty or unchanged results.
 */
package com.te.android.dashboards.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.te.android.dashboards.bean.FbDetail;
import com.te.android.dashboards.bean.GoogleDetail;
import com.te.android.dashboards.bean.PersonProfile;
import com.te.android.dashboards.bean.SettingsPojo;
import com.te.android.dashboards.bean.Subscription;
import com.te.android.dashboards.bean.TwitchDetail;
import com.te.android.dashboards.bean.TwitterDetail;
import com.te.android.database.DbHelper;
import com.te.android.player.beans.Person;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

import java.util.List;

/***
 * dao class for person table
 */
public class DaoPerson {
    /**
     * Used to get the DbHelper instance and, in updateSubscription, the application context for
     * reading the saved user id.
     */
    Context ctx;

    public DaoPerson(Context ctx) {
        this.ctx = ctx;
    }

    /***
     * method to save the person profile in database
     * @param data
     */
    public void setPersonDetail(PersonProfile data) {

        // Keys must match the Person column names exactly; getPersonDetail reads the same names
        // back, so renaming a key here needs the same change there.
        ContentValues values = new ContentValues();
        values.put("userID", data.person.userID);
        values.put("username", data.person.username);
        values.put("name", data.person.name);
        values.put("email", data.email);
        values.put("phoneNumber", data.person.phoneNumber);
        values.put("location", data.person.location);
        values.put("age", data.person.age);
        values.put("sex", data.person.sex);
        values.put("stripeConnected", data.stripeConnected);
        values.put("latLong", data.person.latLong);
        values.put("imageKey", data.person.imageKey);
        values.put("teamIcon", data.person.teamIcon);
        values.put("messagingSetting", data.person.messagingSetting);
        values.put("mailSetting", data.person.mailSetting);
        values.put("follower", data.followers);
        values.put("followees", data.followees);
        values.put("stripeConnected", data.stripeConnected);

        // A missing Twitter detail is stored as an empty handle and link rather than left out, so
        // on an update any earlier handle in the row is overwritten with "".
        if (data.twitterUserDetail == null) {
            values.put("twitterHandle", "");
            values.put("twitterLink", "");
        } else {
            values.put("twitterHandle", data.twitterUserDetail.twitterHandle);
            values.put("twitterLink", data.twitterUserDetail.twitterLink);
        }

        if (data.twitchUser == null) {
            values.put("twitchHandle", "");
            values.put("twitchLink", "");
        } else {
            values.put("twitchHandle", data.twitchUser.name);
            values.put("twitchLink", data.twitchUser.twitchLink);
        }

        // Only personIdref is kept for Google and Facebook; no other field of those details
        // reaches the table.
        if (data.googleUser == null)
            values.put("googleHandle", "");
        else
            values.put("googleHandle", data.googleUser.personIdref);

        if (data.fbUser == null)
            values.put("fbHandle", "");
        else
            values.put("fbHandle", data.fbUser.personIdref);

        // With no subscription only the type is blanked; SHOWTEAMICON and SUBSCRIPTION_CANCELLED
        // are left out of the values, so on an update they keep whatever the row held before.
        if (data.subscription == null)
            values.put("subscriptionType", "");
        else {
            values.put("subscriptionType", data.subscription.subscriptionType);
            values.put("SHOWTEAMICON", data.subscription.showTeamIcon);
            values.put("SUBSCRIPTION_CANCELLED", data.subscription.cancelled);

        }
        // Each switch is looked up by key in the server list, and a key that is absent is stored
        // as enabled; for example, a list holding only FOLLOW=false stores FOLLOW as false and the
        // other fourteen switches as true.
        List<SettingsPojo> list = data.setting;
        values.put("TOURNAMENT_STARTED", isEnabled(list, "TOURNAMENT_STARTED"));
        values.put("FOLLOW", isEnabled(list, "FOLLOW"));
        values.put("PLAYER_ADDED_TO_TOURNAMENT", isEnabled(list, "PLAYER_ADDED_TO_TOURNAMENT"));
        values.put("NOTIFY_MATCH_PLAYER", isEnabled(list, "NOTIFY_MATCH_PLAYER"));
        values.put("NOTIFY_MATCH_ADMIN", isEnabled(list, "NOTIFY_MATCH_ADMIN"));
        values.put("NOTIFY_APPROVED_PLAYER", isEnabled(list, "NOTIFY_APPROVED_PLAYER"));
        values.put("NOTIFY_TOURNAMENT_PLAYERS", isEnabled(list, "NOTIFY_TOURNAMENT_PLAYERS"));
        values.put("NOTIFY_FOLLOWERS", isEnabled(list, "NOTIFY_FOLLOWERS"));
        values.put("NOTIFY_PLAYER_AADED_TO_BYE_SPOT", isEnabled(list, "NOTIFY_PLAYER_AADED_TO_BYE_SPOT"));
        values.put("ALL_HYPES_CONSUMED", isEnabled(list, "ALL_HYPES_CONSUMED"));
        values.put("TOURNAMENT_PARTICIPATION_REQUEST", isEnabled(list, "TOURNAMENT_PARTICIPATION_REQUEST"));
        values.put("STAFF_ADDED", isEnabled(list, "STAFF_ADDED"));
        values.put("TOURNAMENT_REMOVAL_REQUEST_TO_ADMIN", isEnabled(list, "TOURNAMENT_REMOVAL_REQUEST_TO_ADMIN"));
        values.put("SCORE_MISMATCH", isEnabled(list, "SCORE_MISMATCH"));
        values.put("DISCORD_INVITE", isEnabled(list, "DISCORD_INVITE"));

        // userID is turned into a string only to build the where clause inside insertPersonData.
        insertPersonData(values, data.person.userID + "");


    }

    /**
     * Writes a placeholder row whose username and name are "Guest", with empty email and image
     * key. userId must parse as a long; otherwise the NumberFormatException is caught and logged
     * and nothing is written. The finally always ends the transaction, and it commits only when
     * setTransactionSuccessful was reached after execute.
     */
    public void setGuestDetail(String userId) {


        SQLiteStatement insert_stmt;

        DbHelper dbH = null;
        SQLiteDatabase db = null;
        try {
            dbH = DbHelper.getInstance(ctx);
            db = dbH.getWritableDatabase();
            db.beginTransaction();
            // With insert or replace, if the new row conflicts with an existing one on a unique
            // key, SQLite deletes the old row first, so columns not listed here do not carry over
            // from it.
            String Person = "insert or replace into Person(userID, username, name, email, imageKey) values (?,?,?,?,?)";
            insert_stmt = db.compileStatement(Person);
            insert_stmt.bindLong(1, Long.parseLong(userId));
            insert_stmt.bindString(2, "Guest");
            insert_stmt.bindString(3, "Guest");
            insert_stmt.bindString(4, "");
            insert_stmt.bindString(5, "");
            insert_stmt.execute();
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.e("DaoPerson.setGuestDetail : ", ex.getMessage());

        } finally {
            if (db != null)
                db.endTransaction();
            if (dbH != null)
                dbH.close();
        }
    }

    /**
     * Changes only the location column, and only when a row for the person's userID already
     * exists; unlike insertPersonData it never inserts, so a person not yet saved is skipped.
     */
    public void updatePersonLocation(Person person) {
        try {
            ContentValues values = new ContentValues();
            values.put("location", person.location);

            DbHelper dbh = DbHelper.getInstance(ctx);
            Cursor cursor = dbh.select("select * from Person where userID = " + person.userID, null);
            if (cursor != null && cursor.getCount() > 0) {
                dbh.update("Person", values, "userID=" + person.userID, null);
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception er) {
            Logger.e("DaoPerson.updatePersonLocation : ", er.getMessage());
        } finally {
            // Runs even after an exception, so the connection is closed whether or not the update
            // happened.
            DbHelper.closeConnection();
        }


    }

    /**
     * Returns the value of the first entry whose setting name equals key ignoring case, so
     * "follow" matches "FOLLOW" and a later duplicate is never seen. The result is true when the
     * list is null or empty or has no entry for the key, which makes an unknown switch count as
     * on.
     */
    private boolean isEnabled(List<SettingsPojo> settingsPojos, String key) {
        if (settingsPojos == null || settingsPojos.isEmpty())
            return true;

        for (SettingsPojo pojo : settingsPojos) {
            if (pojo.setting.equalsIgnoreCase(key)) return pojo.value;
        }
        return true;
    }

    /**
     * The query is parameterised, and the loop overwrites the same profile for each row, so with
     * several matching rows the last one wins. With no match the profile comes back exactly as new
     * PersonProfile() built it. On an exception the error is logged and the partly filled profile
     * is returned.
     */
    public PersonProfile getPersonDetail(String userId) {
        PersonProfile profile = new PersonProfile();
        DbHelper dbh = null;
        Cursor cursor = null;
        try {
            dbh = DbHelper.getInstance(ctx);
            cursor = dbh.getWritableDatabase().rawQuery("select * from Person where userID = ?", new String[]{userId});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Person person = new Person();
                    person.imageKey = cursor.getString(cursor.getColumnIndex("imageKey"));
                    // age is read as a string and parsed; a null or non-numeric value throws,
                    // which skips the rest of the row, including the later assignment of person to
                    // the profile.
                    person.age = Integer.parseInt(cursor.getString(cursor.getColumnIndex("age")));
                    person.sex = cursor.getString(cursor.getColumnIndex("sex"));
                    person.location = cursor.getString(cursor.getColumnIndex("location"));
                    person.mailSetting = cursor.getInt(cursor.getColumnIndex("mailSetting")) > 0 ? true : false;
                    person.messagingSetting = cursor.getInt(cursor.getColumnIndex("messagingSetting")) > 0 ? true : false;
                    person.name = cursor.getString(cursor.getColumnIndex("name"));
                    person.phoneNumber = cursor.getString(cursor.getColumnIndex("phoneNumber"));
                    person.userID = Long.valueOf(cursor.getString(cursor.getColumnIndex("userID")));
                    person.username = cursor.getString(cursor.getColumnIndex("username"));
                    person.teamIcon = cursor.getString(cursor.getColumnIndex("teamIcon"));

                    // The detail objects are always created, even when the stored handles are
                    // empty, so callers must look at the handle text, not at null, to tell whether
                    // an account is linked.
                    TwitchDetail twitchDetail = new TwitchDetail();
                    twitchDetail.name = cursor.getString(cursor.getColumnIndex("twitchHandle"));
                    twitchDetail.twitchLink = cursor.getString(cursor.getColumnIndex("twitchLink"));

                    TwitterDetail twitterDetail = new TwitterDetail();
                    twitterDetail.twitterHandle = cursor.getString(cursor.getColumnIndex("twitterHandle"));
                    twitterDetail.twitterLink = cursor.getString(cursor.getColumnIndex("twitterLink"));

                    FbDetail fbDetail = new FbDetail();
                    fbDetail.personIdref = cursor.getString(cursor.getColumnIndex("fbHandle"));

                    GoogleDetail googleDetail = new GoogleDetail();
                    googleDetail.personIdref = cursor.getString(cursor.getColumnIndex("googleHandle"));

                    // A Subscription is attached only when the stored type passes
                    // Utils.isNotBlank; otherwise profile.subscription stays as the constructor
                    // left it.
                    if (Utils.isNotBlank(cursor.getString(cursor.getColumnIndex("subscriptionType")))) {

                        Subscription subscription = new Subscription();
                        subscription.subscriptionType = cursor.getString(cursor.getColumnIndex("subscriptionType"));
                        subscription.showTeamIcon = cursor.getInt(cursor.getColumnIndex("SHOWTEAMICON")) > 0 ? true : false;
                        subscription.cancelled = cursor.getInt(cursor.getColumnIndex("SUBSCRIPTION_CANCELLED")) > 0 ? true : false;
                        profile.subscription = subscription;
                    }
                    profile.email = cursor.getString(cursor.getColumnIndex("email"));
                    profile.followers = cursor.getString(cursor.getColumnIndex("follower"));
                    profile.followees = cursor.getString(cursor.getColumnIndex("followees"));
                    profile.stripeConnected = cursor.getInt(cursor.getColumnIndex("stripeConnected")) > 0 ? true : false;

                    // Eleven switches are read back, each true when its column holds a value above
                    // zero. STAFF_ADDED, TOURNAMENT_REMOVAL_REQUEST_TO_ADMIN, SCORE_MISMATCH and
                    // DISCORD_INVITE are written by setPersonDetail but not added to
                    // profile.setting.
                    SettingsPojo pojo = new SettingsPojo();
                    pojo.setting = "ALL_HYPES_CONSUMED";
                    pojo.value = cursor.getInt(cursor.getColumnIndex("ALL_HYPES_CONSUMED")) > 0 ? true : false;
                    profile.setting.add(pojo);
                    pojo = new SettingsPojo();
                    pojo.setting = "FOLLOW";
                    pojo.value = cursor.getInt(cursor.getColumnIndex("FOLLOW")) > 0 ? true : false;
                    profile.setting.add(pojo);
                    pojo = new SettingsPojo();
                    pojo.setting = "NOTIFY_APPROVED_PLAYER";
                    pojo.value = cursor.getInt(cursor.getColumnIndex("NOTIFY_APPROVED_PLAYER")) > 0 ? true : false;
                    profile.setting.add(pojo);
                    pojo = new SettingsPojo();
                    pojo.setting = "NOTIFY_FOLLOWERS";
                    pojo.value = cursor.getInt(cursor.getColumnIndex("NOTIFY_FOLLOWERS")) > 0 ? true : false;
                    profile.setting.add(pojo);
                    pojo = new SettingsPojo();
                    pojo.setting = "NOTIFY_MATCH_ADMIN";
                    pojo.value = cursor.getInt(cursor.getColumnIndex("NOTIFY_MATCH_ADMIN")) > 0 ? true : false;
                    profile.setting.add(pojo);
                    pojo = new SettingsPojo();
                    pojo.setting = "NOTIFY_MATCH_PLAYER";
                    pojo.value = cursor.getInt(cursor.getColumnIndex("NOTIFY_MATCH_PLAYER")) > 0 ? true : false;
                    profile.setting.add(pojo);
                    pojo = new SettingsPojo();
                    pojo.setting = "NOTIFY_PLAYER_AADED_TO_BYE_SPOT";
                    pojo.value = cursor.getInt(cursor.getColumnIndex("NOTIFY_PLAYER_AADED_TO_BYE_SPOT")) > 0 ? true : false;
                    profile.setting.add(pojo);
                    pojo = new SettingsPojo();
                    pojo.setting = "NOTIFY_TOURNAMENT_PLAYERS";
                    pojo.value = cursor.getInt(cursor.getColumnIndex("NOTIFY_TOURNAMENT_PLAYERS")) > 0 ? true : false;
                    profile.setting.add(pojo);
                    pojo = new SettingsPojo();
                    pojo.setting = "PLAYER_ADDED_TO_TOURNAMENT";
                    pojo.value = cursor.getInt(cursor.getColumnIndex("PLAYER_ADDED_TO_TOURNAMENT")) > 0 ? true : false;
                    profile.setting.add(pojo);
                    pojo = new SettingsPojo();
                    pojo.setting = "TOURNAMENT_PARTICIPATION_REQUEST";
                    pojo.value = cursor.getInt(cursor.getColumnIndex("TOURNAMENT_PARTICIPATION_REQUEST")) > 0 ? true : false;
                    profile.setting.add(pojo);
                    pojo = new SettingsPojo();
                    pojo.setting = "TOURNAMENT_STARTED";
                    pojo.value = cursor.getInt(cursor.getColumnIndex("TOURNAMENT_STARTED")) > 0 ? true : false;
                    profile.setting.add(pojo);
                    profile.person = person;
                    profile.fbUser = fbDetail;
                    profile.googleUser = googleDetail;
                    profile.twitchUser = twitchDetail;
                    profile.twitterUserDetail = twitterDetail;

                }
            }
            cursor.close();
        } catch (Exception er) {
            Logger.e("DaoPerson.getPersonDetail", er.getMessage());

        } finally {
            if (cursor != null)
                cursor.close();
            if (dbh != null)
                dbh.close();
        }
        return profile;
    }

    /**
     * Upsert used by setPersonDetail, setSocialDetail and insertSocialDetail. If any row matches
     * id it updates that row; otherwise it inserts values as a new row. An update changes only the
     * keys present in values, which is what lets the social methods touch one or two columns. id
     * is concatenated into the SQL, so it must be a plain number string such as "42".
     */
    public void insertPersonData(ContentValues values, String id) {
        try {
            DbHelper dbh = DbHelper.getInstance(ctx);
            Cursor cursor = dbh.select("select * from Person where userID = " + id, null);
            if (cursor != null && cursor.getCount() > 0) {
                dbh.update("Person", values, "userID=" + id, null);
            } else {
                dbh.insert("Person", null, values);
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            Logger.e("TournamentDao.insertPlayerDataInTournament : ", e.getMessage());
        } finally {
            DbHelper.closeConnection();
        }

    }

    /**
     * Returns true when any Person row has username exactly 'Guest', whatever its userID. Any
     * exception gives false.
     */
    public boolean wasGuestLoggedIn() {
        try {
            DbHelper dbh = DbHelper.getInstance(ctx);
            Cursor cursor = dbh.select("select * from Person where username = 'Guest'", null);
            if (cursor != null && cursor.getCount() > 0) {

                cursor.close();
                return true;
            } else {
                if (cursor != null)
                    cursor.close();
                return false;
            }
        } catch (Exception e) {
            Logger.e("TournamentDao.insertPlayerDataInTournament : ", e.getMessage());
            return false;
        } finally {
            DbHelper.closeConnection();
        }
    }

    /***
     * to clear social media details in person table
     * @param data
     * @param type
     */
    public void setSocialDetail(PersonProfile data, int type) {

        ContentValues values = new ContentValues();

        // Type codes are 1 Facebook, 2 Twitter, 3 Google and 4 Twitch. Any other value leaves
        // values empty, and that empty set is still passed to insertPersonData. Clearing writes
        // "", so getPersonDetail later returns empty handles.
        switch (type) {
            case 1:
                values.put("fbHandle", "");
                break;
            case 2:
                values.put("twitterHandle", "");
                values.put("twitterLink", "");
                break;
            case 3:
                values.put("googleHandle", "");
                break;
            case 4:
                values.put("twitchHandle", "");
                values.put("twitchLink", "");
                break;
        }

        insertPersonData(values, data.person.userID + "");

    }

    /***
     * to add social detail in person db
     * @param data
     * @param type
     */
    public void insertSocialDetail(PersonProfile data, int type) {

        ContentValues values = new ContentValues();

        // Uses the same codes as setSocialDetail, plus 5 for Stripe. The literal "connect" is
        // stored in place of a real handle or link.
        switch (type) {
            case 1:
                values.put("fbHandle", "connect");
                break;
            case 2:
                values.put("twitterHandle", "connect");
                values.put("twitterLink", "connect");
                break;
            case 3:
                values.put("googleHandle", "connect");
                break;
            case 4:
                values.put("twitchHandle", "connect");
                values.put("twitchLink", "connect");
                break;
            case 5:
                values.put("stripeConnected", true);
                break;
        }
        insertPersonData(values, data.person.userID + "");

    }

    /***
     * method to update subscription value
     * @param subscription
     */
    public void updateSubscription(String subscription, boolean showTeamIcon) {
        // The user id comes from shared settings, not from a parameter. With no saved id the
        // default "" makes Long.parseLong throw, which is logged, and nothing changes.
        String userId = Utils.readSharedSetting(ctx.getApplicationContext(), Constants.Pref.USERID, "");
        SQLiteStatement insert_stmt;
        DbHelper dbH = null;
        SQLiteDatabase db = null;
        try {
            dbH = DbHelper.getInstance(ctx);
            db = dbH.getWritableDatabase();
            db.beginTransaction();
            // This only updates: when no Person row has this userID, nothing changes and no row is
            // created. SUBSCRIPTION_CANCELLED is not touched here.
            String query = "update Person set subscriptionType= ? , SHOWTEAMICON = ? where userID = ?";
            insert_stmt = db.compileStatement(query);
            insert_stmt.bindString(1, subscription);
            // showTeamIcon is bound as 1 or 0, which matches the greater-than-zero test
            // getPersonDetail uses to read it back.
            insert_stmt.bindLong(2, showTeamIcon ? 1 : 0);
            insert_stmt.bindLong(3, Long.parseLong(userId));
            insert_stmt.execute();
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.e("DaoPerson. :updateSubscription ", ex.getMessage());
        } finally {
            // Ending the transaction without a prior setTransactionSuccessful rolls the update
            // back, so a failure after beginTransaction leaves the row unchanged.
            if (db != null)
                db.endTransaction();
            if (dbH != null)
                dbH.close();
        }
    }

}
