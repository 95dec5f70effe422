/*
 * Exercises the login screen of HomeActivity against the local server the Api helper talks to,
 * driving views by clicks. Results are read from the next started Activity, Robolectric's latest
 * AlertDialog and the shared preferences that Utils reads. The static helpers build the screen
 * (loginScreen), fill and submit the form (logIn) and poll with Api.await, because server replies
 * arrive asynchronously while local validation answers at once. Server state is read through
 * person, which sends an empty update, so an ended session shows up as an error object. Twitch
 * login is played out by fetching the server's pages with HttpURLConnection and feeding the
 * results to the WebView's client by hand.
 */
package com.te.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.dashboards.dao.DaoPerson;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.login.ui.FeatureFragmentNew;
import com.te.android.login.ui.HelpFragment;
import com.te.android.login.ui.HomeActivity;
import com.te.android.support.Api;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The login screen against the local server: log in, guest, password mails, Twitch, help, logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The walkthrough's login button, as the user reaches the login screen. */
    static HomeActivity loginScreen() {
        // setup() takes the activity through create, start and resume; after the click the main
        // looper must be idled so the transaction to the login screen runs before its views are
        // looked up.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.homeLoginBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Api.closePlayServicesDialog();
        return home;
    }

    static void logIn(HomeActivity home, String user, String password) {
        ((EditText) home.findViewById(R.id.usernameEditText)).setText(user);
        ((EditText) home.findViewById(R.id.passwordEditText)).setText(password);
        // Empty fields are refused with a dialog at once, as logInRefusesEmptyFields checks
        // without waiting, while a filled form goes to the server and is answered later, hence the
        // await helpers.
        home.findViewById(R.id.loginBtn).performClick();
    }

    static String session() {
        // An empty string means no session is stored; tests compare against "" to show that none
        // was stored or that logout removed it.
        return Utils.readSharedSetting(app(), Constants.Pref.SESSIONID, "");
    }

    /** The message of the newest dialog (ErrorDialog and the screens' AlertDialogs). */
    static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null both when no dialog has been shown and when the newest one has no message, so
        // comparisons fail instead of throwing.
        return d == null || shadowOf(d).getMessage() == null ? null : shadowOf(d).getMessage().toString();
    }

    static void awaitDialog(String message) {
        // Polls until the newest dialog shows exactly this text; calling equals on the expected
        // message makes a null dialog message compare false.
        Api.await(() -> message.equals(dialogMessage()));
    }

    static Intent awaitStarted(HomeActivity home) {
        // peek leaves the Intent queued, and get then removes it, so a later
        // getNextStartedActivity sees only what starts after it.
        Api.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    /** The server's record of an account, read through an update that changes nothing. */
    static JsonObject person(String key) {
        // The empty body changes no field, but the reply is the account that owns the key; with an
        // ended key it is an error object whose code logoutEndsTheSession checks.
        return Api.call("PUT", "network/user/update", new JsonObject(), key).getAsJsonObject();
    }

    /** A page as a WebView gets it: status, Location header (redirects not followed) and body. */
    public static String[] webGet(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Redirects must not be followed, so that the Location header comes back for
        // submitTwitchName to resolve.
        c.setInstanceFollowRedirects(false);
        int status = c.getResponseCode();
        // getInputStream throws for statuses of 400 and above, so error pages are read from the
        // error stream, which can be null and then gives an empty body.
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        // Index 0 holds the status, 1 the Location header or null, 2 the body.
        return new String[]{String.valueOf(status), c.getHeaderField("Location"), body};
    }

    @Test
    public void logInStoresTheSessionAndOpensTheDashboard() {
        Api.signUpAndLogIn("alice", "secret1");
        HomeActivity home = loginScreen();
        logIn(home, "alice", "secret1");
        Intent next = awaitStarted(home);
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
        assertEquals("alice", person(session()).get("username").getAsString());
        assertEquals("alice", Utils.readSharedSetting(app(), Constants.Pref.USER_Name, ""));
        // Only the user name is kept on the device; the password preference must stay empty.
        assertEquals("", Utils.readSharedSetting(app(), Constants.Pref.PASSWORD, ""));
        // The default is true, so a missing flag would also fail this check.
        assertFalse(Utils.readSharedSettingBoolean(app(), Constants.Extras.ISGUEST, true));
    }

    /** On a tablet: the walkthrough's and login screen's tablet layouts, then the dashboard the login opens. */
    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void onATabletLogInOpensTheDashboard() {
        Api.signUpAndLogIn("tabalice", "secret1");
        HomeActivity home = loginScreen();
        logIn(home, "tabalice", "secret1");
        Intent next = awaitStarted(home);
        assertEquals("tabalice", person(session()).get("username").getAsString());
        // Building the Dashboard from the started Intent and idling lets its fragment transaction
        // run, so the tablet's DashboardFragment can be looked up by tag.
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dashboard.getSupportFragmentManager().findFragmentByTag("DashboardFragment").isVisible());
    }

    @Test
    public void logInRefusesEmptyFieldsAndShowsTheServersErrorForAWrongPassword() {
        Api.signUpAndLogIn("bob", "secret1");
        HomeActivity home = loginScreen();
        // An empty user name and a password of spaces are each refused locally with their own
        // message; only "wrong1" reaches the server.
        logIn(home, "", "secret1");
        assertEquals(home.getString(R.string.validate_username), dialogMessage());
        logIn(home, "bob", "  ");
        assertEquals(home.getString(R.string.validate_password), dialogMessage());
        logIn(home, "bob", "wrong1");
        awaitDialog("Invalid username or password.");
        assertEquals("", session());
        // After the server's refusal, nothing has been started and no session is stored.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void guestGetsALocalProfileAndTheGuestMenu() {
        HomeActivity home = loginScreen();
        home.findViewById(R.id.guestBtn).performClick();
        // Guest sign-in starts the dashboard synchronously, so no await is needed here.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
        assertTrue(Utils.readSharedSettingBoolean(app(), Constants.Extras.ISGUEST, false));
        String guestId = Utils.readSharedSetting(app(), Constants.Pref.USERID, "");
        // The guest's local user id doubles as the stored session, and a local DaoPerson record
        // named Guest is kept under it.
        assertEquals(guestId, session());
        assertEquals("Guest", new DaoPerson(app()).getPersonDetail(guestId).person.name);

        Dashboard dashboard = dashboard(next);
        ListView menu = dashboard.findViewById(R.id.drawerMenuList);
        // The guest drawer holds three entries, the third being Login.
        assertEquals(3, menu.getAdapter().getCount());
        assertEquals("Login", menu.getAdapter().getItem(2));
    }

    private static void mailDialog(HomeActivity home, int button, String email) {
        home.findViewById(button).performClick();
        // The dialog the button opened is the newest one; its editText takes the address and
        // submitTxt sends it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(email);
        dialog.findViewById(R.id.submitTxt).performClick();
    }

    @Test
    public void forgotPasswordAndResendVerificationSendTheirMails() {
        Api.signUpAndLogIn("carol", "secret1");
        HomeActivity home = loginScreen();
        mailDialog(home, R.id.forgotPasswordBtn, "carol@example.org");
        awaitDialog("Password reset link has been sent to registered email");
        mailDialog(home, R.id.resendVerificationBtn, "carol@example.org");
        awaitDialog("Verification link has been sent to registered email");
    }

    @Test
    public void passwordMailsRefuseAMalformedAndShowAnUnknownAddress() {
        HomeActivity home = loginScreen();
        mailDialog(home, R.id.forgotPasswordBtn, "nobody-at-example");
        // A malformed address is refused locally, while a well-formed unknown one reaches the
        // server, whose message naming the address is shown.
        assertEquals(home.getString(R.string.please_enter_correct_email), dialogMessage());
        mailDialog(home, R.id.resendVerificationBtn, "nobody@example.org");
        awaitDialog("No account is registered with nobody@example.org.");
    }

    private static WebView twitchPage(HomeActivity home) {
        home.findViewById(R.id.twitchIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The Twitch fragment must have asked its WebView to load TWITCH_LOGIN_URL; Robolectric
        // fetches nothing, so submitTwitchName fetches the pages itself.
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("TwitchFragment");
        WebView web = page.getView().findViewById(R.id.webView);
        assertEquals(AppConfig.TWITCH_LOGIN_URL, shadowOf(web).getLastLoadedUrl());
        return web;
    }

    /** Does what the WebView does with the server's Twitch page: submits the form and follows. */
    private static void submitTwitchName(WebView web, String twitchName) throws Exception {
        // The login page must hold a form aimed at external/twitch with a twitchname field; the
        // test then requests that endpoint with the name as a query parameter.
        String form = webGet(AppConfig.TWITCH_LOGIN_URL)[2];
        assertTrue(form.contains("action=\"external/twitch\"") && form.contains("name=\"twitchname\""));
        String url = AppConfig.SERVER_IP + "network/login/external/twitch?twitchname=" + twitchName;
        String[] reply = webGet(url);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A redirect's Location may be relative, so it is resolved against the request URL before
        // the client is told that page started and finished.
        if (reply[1] != null)
            url = new URL(new URL(url), reply[1]).toString();
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        // Without a redirect, the reply body goes to the last JavaScript evaluation callback,
        // quoted as a JSON string literal, the form in which evaluateJavascript delivers string
        // results.
        if (reply[1] == null)
            shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(reply[2]));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twitchLoginThroughTheServersPageOpensTheDashboard() throws Exception {
        String key = Api.signUpAndLogIn("dora", "secret1").get("key").getAsString();
        // Links the Twitch name to the account through the server using its key, so the app's
        // Twitch login can then find it.
        Api.call("GET", "network/login/external/twitch?twitchname=dora_tv", null, key);
        HomeActivity home = loginScreen();
        submitTwitchName(twitchPage(home), "dora_tv");
        assertEquals(Dashboard.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("dora", person(session()).get("username").getAsString());
    }

    @Test
    public void twitchLoginOfAnUnlinkedNameShowsTheServersError() throws Exception {
        HomeActivity home = loginScreen();
        submitTwitchName(twitchPage(home), "nobody_tv");
        assertEquals("No account is linked to this Twitch user", dialogMessage());
        // After the error the Twitch fragment is gone and no session is stored.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("TwitchFragment"));
        assertEquals("", session());
        // Restored after the process was lost, the page lets the app start again from the splash.
        twitchPage(home);
        // The state is saved while the Twitch page is showing; recreating HomeActivity from that
        // bundle must kill the process, which ShadowProcess records.
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(home, state);
        Robolectric.buildActivity(HomeActivity.class).setup(state);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void helpAndFeaturesOpenFromTheLoginScreen() {
        HomeActivity home = loginScreen();
        home.findViewById(R.id.helpButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment help = home.getSupportFragmentManager().findFragmentByTag("HelpFragment");
        assertTrue(help instanceof HelpFragment);
        // The help fragment's WebView must have loaded the help URL.
        assertEquals("http://help.example/", shadowOf((WebView) help.getView().findViewById(R.id.webView)).getLastLoadedUrl());
        // Help is popped first so the features button is on screen again for the click.
        home.getSupportFragmentManager().popBackStackImmediate();
        home.findViewById(R.id.featureButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("FeatureFragmentNew") instanceof FeatureFragmentNew);
    }

    /** Geocoding has no service here: every position is in Lyon. */
    @Implements(Geocoder.class)
    public static class LyonGeocoder {
        /**
         * Returns a single address whatever maxResults asks for, keeping the given coordinates.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address a = new Address(Locale.FRANCE);
            a.setLocality("Lyon");
            a.setAdminArea("Rhone");
            a.setCountryName("France");
            a.setLatitude(latitude);
            a.setLongitude(longitude);
            return Collections.singletonList(a);
        }
    }

    @Test
    @Config(shadows = LyonGeocoder.class)
    public void logInSendsTheDevicesLocationToTheServer() {
        // Both location permissions are granted and GPS is enabled before the fix is simulated, so
        // the app can read it after login.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = app().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.75);
        fix.setLongitude(4.5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        Api.signUpAndLogIn("erik", "secret1");
        HomeActivity home = loginScreen();
        logIn(home, "erik", "secret1");
        awaitStarted(home);
        // The location is sent after login and may arrive later than the dashboard start, so the
        // test polls until the server record holds latLong.
        Api.await(() -> person(session()).has("latLong"));
        // The location joins LyonGeocoder's locality, admin area and country with commas; latLong
        // joins the fix's latitude and longitude, so 45.75 and 4.5 give "45.75,4.5".
        assertEquals("Lyon,Rhone,France", person(session()).get("location").getAsString());
        assertEquals("45.75,4.5", person(session()).get("latLong").getAsString());
    }

    /** The Dashboard the login screen started. */
    static Dashboard dashboard(Intent started) {
        return Robolectric.buildActivity(Dashboard.class, started).setup().get();
    }

    /**
     * Signs the user up on the server, logs in through the screen and builds the Dashboard from
     * the Intent the login started.
     */
    private static Dashboard signedInDashboard(String user) {
        Api.signUpAndLogIn(user, "secret1");
        HomeActivity home = loginScreen();
        logIn(home, user, "secret1");
        return dashboard(awaitStarted(home));
    }

    /**
     * Logout is the drawer item at position 7 of the signed-in menu, passed as both position and
     * id with no view.
     */
    private static void chooseLogout(Dashboard dashboard) {
        ((ListView) dashboard.findViewById(R.id.drawerMenuList)).performItemClick(null, 7, 7);
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndHere() {
        Dashboard dashboard = signedInDashboard("fred");
        String key = session();
        chooseLogout(dashboard);
        Api.await(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", session());
        // The old key no longer works on the server: the empty update answers with code ERR_401.
        assertEquals("ERR_401", person(key).get("code").getAsString());
    }

    @Test
    public void offlineLogoutClearsTheStoredSession() {
        Dashboard dashboard = signedInDashboard("gina");
        // Offline, the logout click must still clear the session and the logged-in flag and start
        // HomeActivity without any await; the finally block restores the network so a failing
        // click cannot leave later tests offline.
        NetworkUtil.workOffline();
        try {
            chooseLogout(dashboard);
        } finally {
            NetworkUtil.workOnline();
        }
        assertEquals(HomeActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", session());
        assertFalse(Utils.readSharedSettingBoolean(app(), Constants.Pref.ISLOGGEDIN, false));
    }
}
