/*
 * Checks the settings screen's account links end to end, with one SettingsScreen per user. Each
 * connect fragment's WebView is driven through browse against the server's real pages, dialogs are
 * read with outcome and answered with press, and profile() confirms what the server stored.
 * Twitter and Twitch link and unlink through those pages. Facebook and Google accounts are
 * registered through the API and unlinked from the icons, and relinking hands off to their own
 * sign-in activities. The Stripe merchant account is read directly through SettingManager before
 * and after its connect form is submitted.
 */
package com.te.android.setting;

import static com.te.android.setting.SettingsScreen.browse;
import static com.te.android.setting.SettingsScreen.outcome;
import static com.te.android.setting.SettingsScreen.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.webkit.WebView;

import com.android.volley.VolleyError;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.setting.bean.MerchantAccount;
import com.te.android.setting.manager.SettingManager;
import com.te.android.support.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

/** Settings: linked social accounts and the Stripe merchant account. */
@RunWith(RobolectricTestRunner.class)
public class LinkedAccountsTest {

    /**
     * Finds the WebView inside the connect fragment registered under tag; that fragment must be
     * present or this throws.
     */
    private static WebView webView(SettingsScreen s, String tag) {
        return s.fragment(tag).getView().findViewById(R.id.webView);
    }

    /**
     * Wraps browse so it fits the Runnable that outcome takes, rethrowing the checked IOException
     * as UncheckedIOException.
     */
    private static String browsing(WebView web, Map<String, String> fields) {
        try {
            return browse(web, fields);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Gives the class name of the next activity the dashboard started for a result, which shows
     * which sign-in flow a tap handed over to.
     */
    private static String next(SettingsScreen s) {
        return shadowOf(s.dashboard).getNextStartedActivityForResult().intent.getComponent().getClassName();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void linksAndUnlinksTwitterAndTwitchOnTheServersPages() throws IOException {
        SettingsScreen s = new SettingsScreen("xena").open();
        s.click(R.id.twitterIcon);
        WebView web = webView(s, "TwitterConnect");
        // Robolectric records the URL the connect screen loaded: the server address plus the
        // Twitter connect path.
        assertEquals(AppConfig.SERVER_IP + AppConfig.TWITTERCONNECT, shadowOf(web).getLastLoadedUrl());
        // Submitting the form closes the connect fragment and shows the linked icon. The handle
        // stored below is xena_t, without the @ that was typed.
        browse(web, Map.of("twitterhandle", "@xena_t"));
        assertNull(s.fragment("TwitterConnect"));
        assertTrue(s.shown(R.id.twitterIcon_selected));

        s.click(R.id.twitchIcon);
        browse(webView(s, "TwitchConnect"), Map.of("twitchname", "xena_live"));
        assertNull(s.fragment("TwitchConnect"));
        assertTrue(s.shown(R.id.twitchIcon_selected));
        JsonObject p = s.profile();
        assertEquals("xena_t", p.getAsJsonObject("twitterUser").get("twitterHandle").getAsString());
        assertEquals("xena_live", p.getAsJsonObject("twitchUser").get("name").getAsString());

        // Tapping a linked icon asks for confirmation. Confirming unlinks Twitter only, so the
        // Twitch link survives.
        s.click(R.id.twitterIcon);
        press(DialogInterface.BUTTON_POSITIVE);
        Api.await(() -> !s.shown(R.id.twitterIcon_selected));
        p = s.profile();
        assertFalse(p.has("twitterUser"));
        assertTrue(p.has("twitchUser"));
    }

    @Test
    public void aLinkThePageRefusesIsShownAndNothingIsLinked() throws IOException {
        // Another user first links taken_live by calling the external Twitch login route with
        // their key in an AUTH-KEY cookie, so tina's attempt below collides with it.
        JsonObject owner = Api.signUpAndLogIn("tom", "secret1");
        SettingsScreen.fetch(System.getProperty("te.server_ip") + "network/login/external/twitch?twitchname=taken_live",
                "AUTH-KEY=" + owner.get("key").getAsString());
        SettingsScreen s = new SettingsScreen("tina").open();
        s.click(R.id.twitchIcon);
        WebView web = webView(s, "TwitchConnect");
        // The refusal comes as a dialog. After it is dismissed, the connect fragment is gone and
        // nothing was linked for tina.
        assertEquals("This Twitch user is linked to another account",
                outcome(() -> browsing(web, Map.of("twitchname", "taken_live"))));
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(s.fragment("TwitchConnect"));
        assertFalse(s.shown(R.id.twitchIcon_selected));
        assertFalse(s.profile().has("twitchUser"));
    }

    @Test
    public void unlinksFacebookAndGoogleButNotTheOnlyWayToSignIn() {
        JsonObject info = Api.signUpAndLogIn("yuri", "secret1");
        // Registering Facebook and Google accounts that share one email leaves both shown as
        // linked on yuri's settings.
        for (String network : new String[]{"facebook", "google"}) {
            JsonObject social = new JsonObject();
            social.addProperty("id", network + "-yuri");
            social.addProperty("email", "yuri@example.org");
            Api.call("POST", "network/user/register/socialnetwork/" + network, social, null);
        }
        SettingsScreen s = new SettingsScreen(info).open();
        assertTrue(s.shown(R.id.fbIcon_selected));
        assertTrue(s.shown(R.id.googleIcon_selected));
        s.click(R.id.fbIcon);
        press(DialogInterface.BUTTON_POSITIVE);
        s.click(R.id.googleIcon);
        press(DialogInterface.BUTTON_POSITIVE);
        // Each unlink is confirmed in its own dialog, and both icons must lose their selected
        // state before the profile is read.
        Api.await(() -> !s.shown(R.id.fbIcon_selected) && !s.shown(R.id.googleIcon_selected));
        JsonObject p = s.profile();
        assertFalse(p.has("fbUser") || p.has("googleUser"));
        // Linking them again hands over to Facebook's and Google's own sign-in, which need their services.
        s.click(R.id.fbIcon);
        assertEquals(FacebookActivity.class.getName(), next(s));
        s.click(R.id.googleIcon);
        assertEquals(SignInHubActivity.class.getName(), next(s));

        // An account made by signing in with Facebook has no password: Facebook stays linked.
        JsonObject social = new JsonObject();
        social.addProperty("id", "facebook-zed");
        social.addProperty("email", "zed@example.org");
        social.addProperty("name", "Zed");
        // The registration reply serves as the session info for the new screen.
        SettingsScreen z = new SettingsScreen(Api.call("POST", "network/user/register/socialnetwork/facebook", social, null)
                .getAsJsonObject()).open();
        z.click(R.id.fbIcon);
        // Confirming the unlink gets a refusal dialog instead, and the link stays on both the
        // screen and the server.
        assertEquals("You sign in with facebook, so it can't be disconnected.",
                outcome(() -> press(DialogInterface.BUTTON_POSITIVE)));
        assertTrue(z.shown(R.id.fbIcon_selected));
        assertTrue(z.profile().has("fbUser"));
    }

    /**
     * Asks SettingManager for the merchant account and waits until either callback fires, then
     * returns the success object or the VolleyError. The one-element array is a holder the
     * anonymous listener can write to, since it cannot assign a captured local.
     */
    private static Object subMerchant() {
        Object[] reply = new Object[1];
        new SettingManager().getSubMerchantAccount(new NetworkEventListener() {
            @Override
            public void OnSuccess(Object obj) {
                reply[0] = obj;
            }

            @Override
            public void OnError(VolleyError error) {
                reply[0] = error;
            }
        });
        Api.await(() -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void linksAStripeMerchantAccountAndReadsItBack() {
        SettingsScreen s = new SettingsScreen("uma").open();
        // With no merchant account linked yet, the request fails and an error comes back.
        assertTrue(subMerchant() instanceof VolleyError);
        s.click(R.id.paymentAccountTxt);
        WebView web = webView(s, "StripeConnectFragment");
        // Unlike the Twitter page, this URL is compared without SERVER_IP in front.
        assertEquals(AppConfig.STRIPECONNECT, shadowOf(web).getLastLoadedUrl());
        // Without a last name the form is refused with a dialog, and the profile still says
        // stripeConnected is false.
        assertEquals("Stripe needs a first name, a last name and a valid email",
                outcome(() -> browsing(web, Map.of("firstName", "Uma", "email", "uma@shop.example"))));
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(s.profile().get("stripeConnected").getAsBoolean());

        s.click(R.id.paymentAccountTxt);
        WebView again = webView(s, "StripeConnectFragment");
        // The assertion runs inside the action given to outcome, so the URL ending in /settings is
        // checked before the success dialog is awaited.
        assertEquals(string(R.string.stripeConnected), outcome(() -> assertTrue(browsing(again,
                Map.of("firstName", "Uma", "lastName", "Lind", "email", "uma@shop.example")).endsWith("/settings"))));
        assertNull(s.fragment("StripeConnectFragment"));
        // Once linked, tapping the entry again only reports that the account is already connected.
        assertEquals(string(R.string.stripeAlreadyConnected), s.reply(R.id.paymentAccountTxt));
        // The merchant account read back now carries the email and last name that were submitted.
        MerchantAccount m = (MerchantAccount) subMerchant();
        assertEquals("uma@shop.example", m.email);
        assertEquals("Lind", m.lastName);
        assertTrue(s.profile().get("stripeConnected").getAsBoolean());
    }
}
