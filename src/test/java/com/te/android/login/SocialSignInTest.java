/*
 * Checks how HomeActivity's Facebook and Google icons sign a user in, send an unknown user through
 * the ChooseUserName dialog, or fail. The Config annotation lets Robolectric shadow the listed SDK
 * classes. The three nested shadows share static fields with the helpers: facebook() sets the
 * profile FacebookGraph answers with and fires the callback FacebookLogin captured, while google()
 * feeds a built account back as the sign-in result. Tests then wait for the Dashboard start, the
 * name dialog or an error dialog, and check the stored session and server profile through
 * LoginTest's helpers.
 */
package com.te.android.login;

import static com.te.android.login.LoginTest.app;
import static com.te.android.login.LoginTest.awaitDialog;
import static com.te.android.login.LoginTest.awaitStarted;
import static com.te.android.login.LoginTest.dialogMessage;
import static com.te.android.login.LoginTest.person;
import static com.te.android.login.LoginTest.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.login.ui.HomeActivity;
import com.te.android.login.view.ChooseUserName;
import com.te.android.support.Api;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Date;

/**
 * Facebook and Google sign-in, and choosing a user name. The SDKs run as they are; only what
 * would reach Facebook's and Google's services is answered here: the Facebook login result is
 * handed to the callback the screen registered, Graph "/me" answers with the profile below, Google
 * hands out a token, and the Google account comes back as the sign-in activity's result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.facebook.GraphRequest", "com.facebook.login.LoginManager",
        "com.google.android.gms.auth.GoogleAuthUtil"},
        shadows = {SocialSignInTest.FacebookLogin.class, SocialSignInTest.FacebookGraph.class,
                SocialSignInTest.GoogleToken.class})
public class SocialSignInTest {

    // Replaces LoginManager.registerCallback, so the SDK's CallbackManager never receives the
    // login result. The callback is kept in a static field instead, and each registration
    // overwrites the previous one.
    @Implements(LoginManager.class)
    public static class FacebookLogin {
        static FacebookCallback<LoginResult> callback;

        @Implementation
        protected void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> registered) {
            callback = registered;
        }
    }

    @Implements(GraphRequest.class)
    public static class FacebookGraph {
        static JSONObject me;
        @RealObject
        GraphRequest request;

        /**
         * Answers any Graph request at once with the profile in me, without a network connection.
         * GraphResponse's constructor is not public, so it is reached by reflection and given a
         * null connection plus the profile both as raw text and as the parsed object.
         */
        @Implementation
        protected GraphRequestAsyncTask executeAsync() throws Exception {
            Constructor<GraphResponse> reply = GraphResponse.class.getDeclaredConstructor(
                    GraphRequest.class, HttpURLConnection.class, String.class, JSONObject.class);
            reply.setAccessible(true);
            GraphResponse response = reply.newInstance(request, null, me.toString(), me);
            // Posting to the main looper delivers the response after executeAsync has returned, on
            // the main thread, as the screen's callback would see with a real request. Null is
            // returned in place of a task.
            new Handler(Looper.getMainLooper()).post(() -> request.getCallback().onCompleted(response));
            return null;
        }
    }

    @Implements(GoogleAuthUtil.class)
    public static class GoogleToken {
        /**
         * Static and shared by every test in the run, so a test that clears it restores it in a
         * finally block.
         */
        static boolean reachable = true;

        @Implementation
        protected static String getToken(Context context, String account, String scope) throws IOException {
            if (!reachable)
                throw new IOException("Google can't be reached");
            return "google-token-for-" + account;
        }
    }

    /** Clicks the screen's Facebook icon; Facebook answers for the given profile. */
    private static void facebook(Activity screen, String id, String name, String email) throws Exception {
        screen.findViewById(R.id.fbIcon).performClick();
        // Clicking the icon only starts FacebookActivity, which is never run. Taking its intent
        // here also leaves the started-activity queue free for the Dashboard start read later.
        assertEquals(FacebookActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        FacebookGraph.me = new JSONObject().put("id", id).put("name", name).put("email", email);
        // The token belongs to the given user id, and an expiry of Long.MAX_VALUE milliseconds
        // keeps it from being treated as expired.
        AccessToken token = new AccessToken("fb-token-" + id, "app", id, null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(Long.MAX_VALUE), new Date(), new Date());
        // This result grants the email permission and declines none, and it goes to the screen's
        // callback. Any /me request the callback then makes is answered by FacebookGraph.
        FacebookLogin.callback.onSuccess(new LoginResult(token, Collections.singleton("email"), Collections.emptySet()));
    }

    /** Clicks the screen's Google icon; the sign-in activity answers with the given account. */
    private static void google(Activity screen, String id, String name, String email) throws Exception {
        screen.findViewById(R.id.googleIcon).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        // The sign-in intent is recorded both as a start for result and as a plain start. Popping
        // it from both lists checks that they match and leaves the later Dashboard start next in
        // line.
        assertEquals(signIn.intent, shadowOf(screen).getNextStartedActivity());
        // GoogleSignInAccount.fromJsonString, as this SDK version names it.
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("id", id)
                .put("email", email).put("displayName", name).put("expirationTime", "4102444800")
                .put("obfuscatedIdentifier", id).put("grantedScopes", new JSONArray()).toString());
        // Delivers RESULT_OK to the screen with the account under the googleSignInAccount extra,
        // as if the sign-in activity had finished.
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account));
    }

    private static ChooseUserName awaitChooseUserName() {
        // Polls until the newest dialog is the user name dialog, which the tests expect when the
        // social account matches no user.
        Api.await(() -> ShadowDialog.getLatestDialog() instanceof ChooseUserName);
        return (ChooseUserName) ShadowDialog.getLatestDialog();
    }

    // Fills both names and presses OK without waiting. Refusals made by the screen can be read at
    // once, but server answers must be awaited.
    private static void choose(ChooseUserName dialog, String userName, String displayName) {
        ((EditText) dialog.findViewById(R.id.userNameEditText)).setText(userName);
        ((EditText) dialog.findViewById(R.id.displayNameEditText)).setText(displayName);
        dialog.findViewById(R.id.okButton).performClick();
    }

    @Test
    public void facebookOnTheSignUpScreenSignsInTheAccountWithThatEmail() throws Exception {
        Api.signUpAndLogIn("kate", "secret1");
        HomeActivity home = SignUpTest.signUpScreen();
        // An existing account shares this e-mail, so the Facebook profile is signed into it with
        // no name dialog. The session's person keeps that user name, with loginType FACEBOOK.
        facebook(home, "fb-100", "Kate K", "kate@example.org");
        assertEquals(Dashboard.class.getName(), awaitStarted(home).getComponent().getClassName());
        assertEquals("kate", person(session()).get("username").getAsString());
        assertEquals("FACEBOOK", person(session()).get("loginType").getAsString());
    }

    @Test
    public void googleOnTheSignUpScreenSignsInTheAccountWithThatEmail() throws Exception {
        Api.signUpAndLogIn("liam", "secret1");
        HomeActivity home = SignUpTest.signUpScreen();
        google(home, "g-200", "Liam L", "liam@example.org");
        assertEquals(Dashboard.class.getName(), awaitStarted(home).getComponent().getClassName());
        assertEquals("GOOGLE", person(session()).get("loginType").getAsString());
        // The matched account's user name is also stored in shared preferences.
        assertEquals("liam", Utils.readSharedSetting(app(), Constants.Pref.USER_Name, ""));
    }

    @Test
    public void googleWithoutATokenShowsTheErrorAndFreesTheScreen() throws Exception {
        // With getToken throwing, the Google path must show its error, hide the progress dialog
        // and store no session.
        GoogleToken.reachable = false;
        try {
            HomeActivity home = LoginTest.loginScreen();
            google(home, "g-250", "Paul P", "paul@example.org");
            awaitDialog(home.getString(R.string.google_email_not_available));
            assertFalse(ProgressBarDialog.getInstance().getProgress());
            assertEquals("", session());
        } finally {
            GoogleToken.reachable = true;
        }
    }

    @Test
    public void aNewFacebookUserChoosesAUserNameThenGetsTheDashboard() throws Exception {
        HomeActivity home = LoginTest.loginScreen();
        facebook(home, "fb-300", "Mia M", "mia@example.org");
        // No account has this e-mail, so a user name is asked for. Both chosen names end up on the
        // server profile, and the user name is also stored in preferences.
        ChooseUserName dialog = awaitChooseUserName();
        choose(dialog, "mia_m", "Mia Moss");
        assertEquals(Dashboard.class.getName(), awaitStarted(home).getComponent().getClassName());
        assertEquals("mia_m", Utils.readSharedSetting(app(), Constants.Pref.USER_Name, ""));
        JsonObject me = person(session());
        assertEquals("mia_m", me.get("username").getAsString());
        assertEquals("Mia Moss", me.get("name").getAsString());
    }

    @Test
    public void chooseUserNameRefusesBadAndTakenNames() throws Exception {
        Api.signUpAndLogIn("noah", "secret1");
        HomeActivity home = LoginTest.loginScreen();
        google(home, "g-400", "Nia N", "nia@example.org");
        ChooseUserName dialog = awaitChooseUserName();
        // The name with a space and the short display name are refused on the screen, since their
        // messages are read without waiting. The taken name needs the server, so its dialog is
        // awaited, and the name dialog stays open with no session.
        choose(dialog, "n a", "Nia Nash");
        assertEquals(home.getString(R.string.please_enter_valid_username), dialogMessage());
        choose(dialog, "nia_n", "Nia");
        assertEquals(home.getString(R.string.please_enter_valid_displayname), dialogMessage());
        choose(dialog, "noah", "Nia Nash");
        awaitDialog("This user name is already taken.");
        assertTrue(dialog.isShowing());
        assertEquals("", session());
    }

    @Test
    public void cancellingTheUserNameLogsOutAndDropsTheNewAccount() throws Exception {
        HomeActivity home = LoginTest.loginScreen();
        google(home, "g-500", "Olga O", "olga@example.org");
        // Cancelling the name dialog restarts HomeActivity and leaves no stored session.
        awaitChooseUserName().findViewById(R.id.cancelButton).performClick();
        assertEquals(HomeActivity.class.getName(), awaitStarted(home).getComponent().getClassName());
        assertEquals("", session());
        assertTrue(Api.call("GET", "unauthenticated/find/email/olga@example.org", null, null)
                .getAsJsonObject().get("response").getAsBoolean());
    }
}
