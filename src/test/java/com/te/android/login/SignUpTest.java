/*
 * Drives HomeActivity's sign-up form under Robolectric against the server that Api and LoginTest's
 * helpers talk to. signUpScreen opens the form, and signUp fills its four fields and clicks once
 * without waiting. The tests then wait for whichever dialog should follow, reading it through
 * LoginTest's awaitDialog and dialogMessage. logIn goes straight to the server, so a test can
 * check which account a sign-up left behind without going through the screen.
 */
package com.te.android.login;

import static com.te.android.login.LoginTest.awaitDialog;
import static com.te.android.login.LoginTest.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.login.ui.HomeActivity;
import com.te.android.login.ui.LoginFragmentNew;
import com.te.android.support.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Signing up through the sign-up screen against the local server. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * Package-private so SocialSignInTest opens the same screen. The looper is idled after the
     * click so the sign-up fragment's transaction has committed before any of its views are looked
     * up.
     */
    static HomeActivity signUpScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.homeSignUpBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Api.closePlayServicesDialog();
        return home;
    }

    /**
     * Sets all four fields even when an earlier check should fail, then clicks. It never waits, so
     * each caller awaits the dialog its case produces.
     */
    private static void signUp(HomeActivity home, String user, String email, String password, String confirm) {
        ((EditText) home.findViewById(R.id.usernameEditText)).setText(user);
        ((EditText) home.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) home.findViewById(R.id.passwordEditText)).setText(password);
        ((EditText) home.findViewById(R.id.conPasswordEditText)).setText(confirm);
        home.findViewById(R.id.signUpBtn).performClick();
    }

    /** The terms dialog, once the name and e-mail checks have passed. */
    private static AlertDialog awaitTermsDialog() {
        // Requiring the accept view tells the terms dialog apart from the message dialogs, which
        // are AlertDialogs too and would otherwise satisfy the wait.
        Api.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.accept) != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Posts the credentials to network/login with null as the last argument, unlike PushTest's
     * logout call, which passes the user's key there. The tests read a username from the reply on
     * success and a code on refusal.
     */
    private static JsonObject logIn(String user, String password) {
        JsonObject body = new JsonObject();
        body.addProperty("username", user);
        body.addProperty("password", password);
        return Api.call("POST", "network/login", body, null).getAsJsonObject();
    }

    @Test
    public void signUpChecksTheNamesShowsTheTermsAndEndsOnTheVerificationMessage() throws Exception {
        HomeActivity home = signUpScreen();
        signUp(home, "hanna", "hanna@example.org", "secret1", "secret1");
        TextView message = awaitTermsDialog().findViewById(R.id.textMessage);
        Spanned text = (Spanned) message.getText();
        // The first clickable span in the dialog's message is taken as the terms link. Clicking it
        // adds TermsNcondFragment, which can only be found once the looper has been idled.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(message);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment terms = home.getSupportFragmentManager().findFragmentByTag("TermsNcondFragment");
        String page = shadowOf((WebView) terms.getView().findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(AppConfig.SERVER_IP + "unauthenticated/redirecttype/terms", page);
        // Fetches the loaded address itself and expects the third element of webGet's result to
        // hold the page's heading.
        assertTrue(LoginTest.webGet(page)[2].contains("<h1>Terms &amp; Conditions</h1>"));

        // Popping the terms fragment returns to the still-filled form, so the second click reruns
        // the checks and shows a fresh terms dialog to accept.
        home.getSupportFragmentManager().popBackStackImmediate();
        home.findViewById(R.id.signUpBtn).performClick();
        awaitTermsDialog().findViewById(R.id.accept).performClick();
        awaitDialog("An email has been sent for account activation.");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("LoginFragment") instanceof LoginFragmentNew);
        assertEquals("hanna", logIn("hanna", "secret1").get("username").getAsString());
    }

    @Test
    public void takenNamesAndBadPasswordsAreRefused() {
        Api.signUpAndLogIn("ivan", "secret1");
        HomeActivity home = signUpScreen();
        EditText user = home.findViewById(R.id.usernameEditText);
        EditText email = home.findViewById(R.id.emailEditText);
        // Moving focus off the user name field sends its name check. Moving it back off the e-mail
        // field sends the e-mail check, and each is answered by a server dialog.
        user.requestFocus();
        user.setText("ivan");
        email.requestFocus();
        awaitDialog("This user name is already taken.");
        email.setText("ivan@example.org");
        user.requestFocus();
        awaitDialog("This email is already registered.");
        // Five characters fall short of the six-character rule; the next call differs only in the
        // confirmation.
        signUp(home, "ivan2", "ivan2@example.org", "short", "short");
        awaitDialog(home.getString(R.string.please_enter_six_char_password));
        signUp(home, "ivan2", "ivan2@example.org", "secret1", "secret2");
        awaitDialog(home.getString(R.string.please_enter_same_confirm_password));
        signUp(home, "iv", "ivan2@example.org", "secret1", "secret1");
        // Read without waiting, so this refusal is expected to be shown during the click itself.
        assertEquals(home.getString(R.string.please_enter_valid_username), dialogMessage());
    }

    @Test
    public void onlyTheActivationMessageCountsAsSignedUp() {
        HomeActivity home = signUpScreen();
        signUp(home, "june", "june@example.org", "secret1", "secret1");
        // Between the checks and acceptance, the same name is signed up with a different password.
        // Accepting is then refused, no login fragment appears, and logging in with this form's
        // password yields code ERR_1001.
        AlertDialog terms = awaitTermsDialog();
        Api.signUpAndLogIn("june", "other12");
        terms.findViewById(R.id.accept).performClick();
        awaitDialog("This user name is already taken.");
        assertNull(home.getSupportFragmentManager().findFragmentByTag("LoginFragment"));
        assertEquals("ERR_1001", logIn("june", "secret1").get("code").getAsString());
    }
}
