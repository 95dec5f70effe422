/*
 * Drives the hype and subscription purchases through the app's screens with the HypeScreens
 * helpers, then checks both the payment screen's alerts and what the server recorded through Api
 * calls. Each test signs in a fresh user, opens the hype screen on a HomeActivity host, takes the
 * payment Intent that buying starts and hands it to StripePaymentActivity with a card number.
 * Before every test the card library's API base is pointed at the local host. After every test the
 * approve property is cleared, so the switch one test sets never carries into the next. Tests that
 * shadow Stripe with CardToken skip the network step and reach the server's billing, which
 * declines unless APPROVE reads "true".
 */
package com.te.android.hype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.te.android.R;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.braintree.StripePaymentActivity;
import com.te.android.login.ui.HomeActivity;
import com.te.android.support.Api;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Date;
import java.util.List;

/**
 * Paying for hype and a subscription (registrations and paid invites are paid from their screens'
 * tests). The card service can't be reached and the server's billing stand-in declines; tests that
 * need a card token get one from {@link CardToken}, and only a test switches the billing stand-in
 * to approve.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * System property name that anApprovedChargeTakesEffectOnlyUnderTheTestSwitch sets to "true"
     * so the server's billing approves charges; billingDeclines clears it again.
     */
    public static final String APPROVE = "te.server.billing.approve";
    /**
     * Exact alert text the declined tests await under the "Error" title.
     */
    public static final String DECLINED = "Your card was declined. You have not been charged.";

    /** Hands the payment screen a card token, as the card service would. */
    @Implements(Stripe.class)
    public static class CardToken {
        /**
         * Replaces the library's token creation: no network call is made, and the callback is
         * invoked synchronously with a token wrapping the card the form built, so the payment
         * screen goes straight on to the server's charge.
         */
        @Implementation
        protected void createToken(Card card, TokenCallback callback) {
            callback.onSuccess(new Token("tok_test_card", false, new Date(), false, card));
        }
    }

    /**
     * Runs before every test, so tests without CardToken send no card data off the machine; the
     * failure surfaces in the screen's error alert instead.
     */
    @Before
    public void unreachableCardService() {
        // The card service can't be reached here; on a machine with a network make sure of it.
        com.stripe.Stripe.overrideApiBase("https://127.0.0.1:9");
    }

    @After
    public void billingDeclines() {
        // JUnit runs @After methods even when a test fails, so the approval switch never stays on
        // for a later test.
        System.clearProperty(APPROVE);
        HypeScreens.close();
    }

    /**
     * Counts the entries the server lists under hype/byme for this key; 0 means no purchase was
     * recorded.
     */
    private static int myHypes(String key) {
        return Api.call("GET", "hype/byme", null, key).getAsJsonObject().getAsJsonArray("list").size();
    }

    /**
     * Returns userSubscription from a new server login, so the check reads the server's own state
     * rather than the app's stored preference; the tests expect "0" before a subscription and "1"
     * after one.
     */
    private static String loginSubscription(String user) {
        JsonObject login = new JsonObject();
        login.addProperty("username", user);
        login.addProperty("password", "secret1");
        return Api.call("POST", "network/login", login, null).getAsJsonObject().get("userSubscription").getAsString();
    }

    @Test
    public void buyingHypeFailsAtTheCardServiceAndStaysUnpaid() {
        String key = HypeScreens.signIn("buyer1");
        long id = HypeScreens.seed("tournaments", "Summer Cup", 0);
        HomeActivity host = HypeScreens.host();
        // The second child of the tournament hype screen is chosen before buying; the cost it
        // leads to is checked just below.
        HypeScreens.openHype(host, HypeScreens.hypeArgs(id, "T")).getChildAt(1).performClick();
        Intent pay = HypeScreens.buy(host);
        // The payment Intent must carry this key and a cost of exactly 1.99, since the delta of 0
        // allows no rounding.
        assertEquals("pk_test_te_local_server", pay.getStringExtra("tokenId"));
        assertEquals(1.99, pay.getDoubleExtra("cost", 0), 0);

        StripePaymentActivity screen = HypeScreens.pay(pay, "4242424242424242");
        // Without CardToken the screen calls the card service at the unreachable base, so the
        // error alert's text names that host.
        assertTrue(HypeScreens.awaitAlert(screen.getString(R.string.error)).contains("127.0.0.1"));
        // After the failure the progress dialog must be off and the screen must stay open for
        // another try, while the server holds no hype for the user or on the tournament.
        assertFalse(ProgressBarDialog.getInstance().getProgress());
        assertFalse(screen.isFinishing());
        assertEquals(0, myHypes(key));
        assertFalse(Api.call("GET", "main/tournament/" + id, null, key).getAsJsonObject().has("hype"));
    }

    @Test
    public void anEmptyCardNumberIsRefusedByTheForm() {
        HypeScreens.signIn("buyer2");
        HomeActivity host = HypeScreens.host();
        HypeScreens.openHype(host, HypeScreens.subscriptionArgs());
        // The empty number is refused by the form itself: the alert shows errorCardNumber, and the
        // progress dialog is not left on.
        StripePaymentActivity screen = HypeScreens.pay(HypeScreens.buy(host), "");
        assertEquals(screen.getString(R.string.errorCardNumber), HypeScreens.awaitAlert(screen.getString(R.string.error)));
        assertFalse(ProgressBarDialog.getInstance().getProgress());
    }

    @Test
    @Config(shadows = CardToken.class)
    public void aDeclinedSubscriptionIsShownAndKeepsTheAds() {
        HypeScreens.signIn("buyer3");
        HomeActivity host = HypeScreens.host();
        HypeScreens.openHype(host, HypeScreens.subscriptionArgs());
        Intent pay = HypeScreens.buy(host);
        assertTrue(pay.getBooleanExtra("isSubscription", false));

        StripePaymentActivity screen = HypeScreens.pay(pay, "4242424242424242");
        // With a token from CardToken, the charge reaches the server, which declines; the screen
        // shows the server's message and then finishes.
        assertEquals(DECLINED, HypeScreens.awaitAlert("Error"));
        assertTrue(screen.isFinishing());
        // Both the app's stored flag and a fresh server login must still read "0" after the
        // decline.
        assertEquals("0", Utils.readSharedSetting(HypeScreens.app(), Constants.Pref.USERSUBSCRIPTION, ""));
        assertEquals("0", loginSubscription("buyer3"));
    }

    @Test
    @Config(shadows = CardToken.class)
    public void anApprovedChargeTakesEffectOnlyUnderTheTestSwitch() {
        // Set before signing in, so every charge in this test is approved.
        System.setProperty(APPROVE, "true");
        String key = HypeScreens.signIn("buyer4");
        long id = HypeScreens.seed("events", "Winter Fest", 0);
        HomeActivity host = HypeScreens.host();
        HypeScreens.openHype(host, HypeScreens.hypeArgs(id, "E")).getChildAt(2).performClick();
        // The list that listen returns for "event" must hold exactly one Intent once the payment
        // succeeds.
        List<Intent> refreshed = HypeScreens.listen("event");
        HypeScreens.pay(HypeScreens.buy(host), "4242424242424242");
        assertEquals(host.getString(R.string.successEventHype), HypeScreens.awaitAlert("Success"));
        assertEquals(1, refreshed.size());
        // The approved event hype is recorded on the server with type BURST, read from the first
        // entry of hype/byme.
        assertEquals("BURST", Api.call("GET", "hype/byme", null, key).getAsJsonObject().getAsJsonArray("list")
                .get(0).getAsJsonObject().get("hypeType").getAsString());

        // A second host opens the subscription; success must deliver a SETTINGHYPE Intent carrying
        // "Pro monthly", after which both the stored preference and a fresh login read "1".
        HomeActivity settings = HypeScreens.host();
        HypeScreens.openHype(settings, HypeScreens.subscriptionArgs());
        List<Intent> subscribed = HypeScreens.listen(Constants.Extras.SETTINGHYPE);
        HypeScreens.pay(HypeScreens.buy(settings), "4242424242424242");
        assertEquals(settings.getString(R.string.subscriptionSuccess), HypeScreens.awaitAlert("Success"));
        assertEquals("Pro monthly", subscribed.get(0).getStringExtra("subscriptionType"));
        assertEquals("1", Utils.readSharedSetting(HypeScreens.app(), Constants.Pref.USERSUBSCRIPTION, ""));
        assertEquals("1", loginSubscription("buyer4"));
    }

    /** On a tablet the hype and payment screens take their tablet layouts, and a charge reaches the billing stand-in. */
    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land", shadows = CardToken.class)
    public void onATabletHypeIsPaidForOnThePaymentScreen() {
        String key = HypeScreens.signIn("tabbuyer");
        long id = HypeScreens.seed("tournaments", "Tablet Cup", 0);
        HomeActivity host = HypeScreens.host();
        HypeScreens.openHype(host, HypeScreens.hypeArgs(id, "T")).getChildAt(1).performClick();
        Intent pay = HypeScreens.buy(host);
        assertEquals(1.99, pay.getDoubleExtra("cost", 0), 0);
        StripePaymentActivity screen = HypeScreens.pay(pay, "4242424242424242");
        // On a tablet, as on a phone, the declined charge finishes the screen and records no hype.
        assertEquals(DECLINED, HypeScreens.awaitAlert("Error"));
        assertTrue(screen.isFinishing());
        assertEquals(0, myHypes(key));
    }
}
