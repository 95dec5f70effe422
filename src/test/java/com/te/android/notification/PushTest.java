/*
 * Exercises push end to end. signedIn stores a session the way the login screen does and opens a
 * Dashboard until its device registration request finishes. send asks the server's test/push
 * endpoint to notify a user, deliver hands a message to GCMIntentService, and push does both while
 * checking that one push reached this device. inBackground moves the app out of the foreground by
 * replacing the process list. Outcomes are read from started activities, the notification tray,
 * the badge preference and the server's record of each answer, and every Dashboard a test opens is
 * destroyed after it.
 */
package com.te.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.te.android.GCMIntentService;
import com.te.android.R;
import com.te.android.base.AppController;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.following.Social;
import com.te.android.login.ui.HomeActivity;
import com.te.android.support.Api;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Push: registration from the Dashboard and logout; what each kind of push does in the foreground and in the background. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Each Dashboard built through dashboard(), including one a notification tap opens, is kept
     * here so closeDashboards destroys it and none outlives its test.
     */
    private final List<ActivityController<Dashboard>> dashboards = new ArrayList<>();

    @After
    public void closeDashboards() {
        dashboards.forEach(ActivityController::destroy);
    }

    private Dashboard dashboard(Intent intent) {
        ActivityController<Dashboard> dashboard = Robolectric.buildActivity(Dashboard.class, intent).setup();
        dashboards.add(dashboard);
        return dashboard.get();
    }

    /** The user's session stored as the login screen does, and the Dashboard, once it has registered the device for push. */
    private Dashboard signedIn(JsonObject me) {
        // The session key and user id are taken from the server's user object through Social. The
        // id is stored as text.
        Utils.saveSharedSetting(app(), Constants.Pref.SESSIONID, Social.key(me));
        Utils.saveSharedSetting(app(), Constants.Pref.USERID, String.valueOf(Social.id(me)));
        // Synchronized because Volley may report finished requests from a thread other than the
        // one Api.await checks from.
        List<Object> answered = Collections.synchronizedList(new ArrayList<>());
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED)
                answered.add(request.getTag());
        };
        // Registered before the Dashboard is built so its registerdevice request cannot finish
        // unseen, and removed once that request has been seen.
        AppController.getInstance().getRequestQueue().addRequestEventListener(listener);
        Dashboard dashboard = dashboard(null);
        Api.await(() -> answered.contains("registerdevice"));
        AppController.getInstance().getRequestQueue().removeRequestEventListener(listener);
        // Clearing the started activities leaves the queue empty, so a test's next read sees only
        // what a push started.
        shadowOf(app()).clearNextStartedActivities();
        return dashboard;
    }

    /** The server notifies the user; its reply lists the pushes that went out to devices. */
    private static JsonArray send(JsonObject user, String type, String header, Long tournamentID) {
        JsonObject body = new JsonObject();
        body.addProperty("userID", Social.id(user));
        body.addProperty("notificationType", type);
        body.addProperty("notificationHeader", header);
        // tournamentID is sent only when given. The reply's pushes array is empty when the user
        // has no registered device, as after logout.
        if (tournamentID != null)
            body.addProperty("tournamentID", tournamentID);
        return Api.call("POST", "test/push", body, null).getAsJsonObject().getAsJsonArray("pushes");
    }

    /** The push as the platform hands it to the app's GCM service; returns once the service has handled it. */
    private static void deliver(String message) {
        Intent push = new Intent().putExtra("message", message);
        // The service is created and then started with flags 0 and start id 1. The wait on
        // isStoppedBySelf returns only once the service has handled the message and stopped
        // itself.
        ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, push).create();
        service.startCommand(0, 1);
        Api.await(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    /** Notifies the user and delivers the push to this device; returns the notification's id. */
    private static String push(JsonObject user, String type, String header, Long tournamentID) {
        JsonArray pushes = send(user, type, header, tournamentID);
        // Exactly one push must have gone out, and it must carry this device's registration id.
        // The message is JSON text, and its notificationID is returned for answer().
        assertEquals(1, pushes.size());
        assertEquals(GCMRegistrar.getRegistrationId(app()), pushes.get(0).getAsJsonObject().get("registrationId").getAsString());
        String message = pushes.get(0).getAsJsonObject().get("message").getAsString();
        deliver(message);
        return new Gson().fromJson(message, JsonObject.class).get("notificationID").getAsString();
    }

    private static String answer(String notificationID) {
        JsonObject n = Api.call("GET", "test/notifications/" + notificationID, null, null).getAsJsonObject();
        // Null while the server records no answer for the notification.
        return n.has("answer") ? n.get("answer").getAsString() : null;
    }

    /** Only another app's process is in the foreground. */
    private static void inBackground() {
        // The process list is replaced with only the app's own process at IMPORTANCE_CACHED, so no
        // importance check finds the app in the foreground.
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(
                app().getPackageName(), 1, new String[]{app().getPackageName()});
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app().getSystemService(ActivityManager.class)).setProcesses(List.of(p));
    }

    /** The one system notification posted, tapped: the Dashboard it opens, and the screen that one starts. */
    private Intent tapNotification(String text) {
        List<android.app.Notification> posted = shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(text, shadowOf(posted.get(0)).getContentText().toString());
        // The tap's saved intent must open the Dashboard. Building that Dashboard through
        // dashboard() keeps it for teardown, and the screen it then starts is returned.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(Dashboard.class.getName(), tap.getComponent().getClassName());
        return shadowOf(dashboard(tap)).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // The intent must target the expected screen; the screen is then built with that intent so
        // the push's extras reach it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int badge() {
        // The badge count kept in preferences, or 0 when never set.
        return Utils.readSharedSetting(app(), Constants.Pref.notificationCount, 0);
    }

    @Test
    public void theDashboardRegistersTheDeviceForPushAndLogoutEndsIt() {
        JsonObject me = Social.user("reg", null);
        Dashboard dashboard = signedIn(me);
        assertTrue(GCMRegistrar.getRegistrationId(app()).startsWith("stand-in-"));
        assertEquals(GCMRegistrar.getRegistrationId(app()),
                send(me, "PLAYER_INVITED", "Hello", null).get(0).getAsJsonObject().get("registrationId").getAsString());

        ((ListView) dashboard.findViewById(R.id.drawerMenuList)).performItemClick(null, 7, 7);
        // Drawer entry 7 is logout here. Its start of HomeActivity is awaited rather than read at
        // once.
        Api.await(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // After logout the server has no device for the user, so a send reaches none.
        assertEquals(0, send(me, "PLAYER_INVITED", "Hello again", null).size());
    }

    @Test
    public void anOfflineLogoutUnregistersTheDeviceHere() {
        Dashboard dashboard = signedIn(Social.user("off", null));
        // Offline, the logout in the try block starts HomeActivity without waiting and clears the
        // registration id locally. workOnline runs in finally so later tests are online again.
        NetworkUtil.workOffline();
        try {
            ((ListView) dashboard.findViewById(R.id.drawerMenuList)).performItemClick(null, 7, 7);
        } finally {
            NetworkUtil.workOnline();
        }
        assertEquals(HomeActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", GCMRegistrar.getRegistrationId(app()));
    }

    @Test
    public void aMatchCallInTheForegroundOpensTheAnswerScreenWhichSendsOnMyWay() {
        JsonObject me = Social.user("fg", null);
        signedIn(me);
        // In the foreground the service starts the answer screen itself, so the intent is read
        // from the application's started activities.
        String id = push(me, "NOTIFY_MATCH_PLAYER", "Round 1 at Table 3: you vs Bob", null);
        GetMatchNotification call = open(GetMatchNotification.class, shadowOf(app()).getNextStartedActivity());
        assertEquals("Round 1 at Table 3: you vs Bob", text(call, R.id.matchHeaderTxt));
        call.findViewById(R.id.onMyWayBtn).performClick();
        // Answering sends the reply, the server records its text and the screen finishes, leaving
        // nothing in the tray.
        Api.await(call::isFinishing);
        assertEquals("I am on my way", answer(id));
        assertTrue(shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void aRefusedAnswerIsShownAndTheAnswerScreenStaysOpen() {
        JsonObject me = Social.user("ref", null);
        signedIn(me);
        String id = push(me, "NOTIFY_MATCH_PLAYER", "Round 3 at Table 2: you vs Cy", null);
        GetMatchNotification call = open(GetMatchNotification.class, shadowOf(app()).getNextStartedActivity());
        // Logging out on the server with the user's key ends the session before the player
        // answers.
        Api.call("GET", "network/logout", null, Social.key(me));
        call.findViewById(R.id.onMyWayBtn).performClick();
        // The button is disabled while the answer is in flight, and both buttons are enabled again
        // once the refusal has been shown.
        assertFalse(call.findViewById(R.id.onMyWayBtn).isEnabled());
        // All shown dialogs are searched, since the session-expired alert need not be the latest.
        Api.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                && "Your session has expired, please log in again.".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
        assertFalse(call.isFinishing());
        assertTrue(call.findViewById(R.id.onMyWayBtn).isEnabled() && call.findViewById(R.id.disqualifyMeBtn).isEnabled());
        assertNull(answer(id));
    }

    @Test
    public void aMatchCallInTheBackgroundIsASystemNotificationWhoseTapLetsThePlayerAnswer() {
        JsonObject me = Social.user("bg", null);
        signedIn(me);
        inBackground();
        String id = push(me, "NOTIFY_MATCH_PLAYER", "Round 2 at Table 1: you vs Ann", null);
        // In the background no screen is started. The badge counts the unread push and has been
        // reset by the time the tapped route opens the answer screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(1, badge());
        GetMatchNotification call = open(GetMatchNotification.class, tapNotification("Round 2 at Table 1: you vs Ann"));
        assertEquals(0, badge());
        assertEquals("Round 2 at Table 1: you vs Ann", text(call, R.id.matchHeaderTxt));
        call.findViewById(R.id.disqualifyMeBtn).performClick();
        Api.await(call::isFinishing);
        assertEquals("Disqualify me", answer(id));
    }

    @Test
    public void otherNotificationsShowTheirTextOnScreenOrInTheTrayAndNoneArriveSignedOut() {
        JsonObject me = Social.user("oth", null);
        signedIn(me);
        push(me, "PLAYER_INVITED", "Ann invited you", null);
        GetNotification shown = open(GetNotification.class, shadowOf(app()).getNextStartedActivity());
        assertEquals("Ann invited you", text(shown, R.id.notificationMessageTxt));

        inBackground();
        push(me, "TOURNAMENT_STARTED", "Spring cup has started", null);
        shown = open(GetNotification.class, tapNotification("Spring cup has started"));
        assertEquals("Spring cup has started", text(shown, R.id.notificationMessageTxt));

        // An empty user id makes the app treat the device as signed out. The third push is
        // delivered but adds no tray notification, so only the earlier one stays, and the badge,
        // reset by the tap, stays at 0.
        Utils.saveSharedSetting(app(), Constants.Pref.USERID, "");
        push(me, "PLAYER_INVITED", "Bob invited you", null);
        assertEquals(1, shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications().size());
        assertEquals(0, badge());
    }

    @Test
    public void aSilentNotificationAsksTheOpenTournamentToRefreshOnlyFromTheTournamentLists() {
        JsonObject me = Social.user("sil", null);
        Dashboard dashboard = signedIn(me);
        List<String> refreshed = new ArrayList<>();
        BroadcastReceiver tournamentScreen = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshed.add(intent.getStringExtra("id"));
            }
        };
        // The receiver plays the open tournament screen, recording the tournament id that each
        // refresh broadcast carries.
        LocalBroadcastManager.getInstance(app()).registerReceiver(tournamentScreen, new IntentFilter(Constants.Extras.SILENTNOTIFICATION));
        try {
            // On the Dashboard (drawer entry 0), a tournament opened from an event's page, which sets the key to "0".
            Utils.saveSharedSetting(app(), Constants.Pref.TOURNAMENT_KEY, "0");
            push(me, "SILENT_NOTIFICATION", "", 41L);
            // One opened from the Dashboard's own list, which sets the key to "1".
            Utils.saveSharedSetting(app(), Constants.Pref.TOURNAMENT_KEY, "1");
            push(me, "SILENT_NOTIFICATION", "", 42L);
            // The drawer's tournament list (entry 1).
            Utils.saveSharedSetting(app(), Constants.Pref.TOURNAMENT_KEY, "0");
            ((ListView) dashboard.findViewById(R.id.drawerMenuList)).performItemClick(null, 1, 1);
            push(me, "SILENT_NOTIFICATION", "", 43L);
            // Only 42 and 43 may arrive, in that order. The refresh goes out only as a local
            // broadcast, never as a started activity or a tray notification.
            Api.await(() -> refreshed.size() == 2);
            assertEquals(List.of("42", "43"), refreshed);
            assertNull(shadowOf(app()).getNextStartedActivity());
            assertTrue(shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        } finally {
            // Unregistered in finally so the receiver does not survive into other tests.
            LocalBroadcastManager.getInstance(app()).unregisterReceiver(tournamentScreen);
        }
    }
}
