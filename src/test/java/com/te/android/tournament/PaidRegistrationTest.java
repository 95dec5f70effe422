/*
 * Tests paying a tournament's registration fee, from the tournament's detail screen through the
 * payment screen, once for a single player and once for a team. Each test first has a charge
 * declined and checks that the server lists no registration. It then sets the approve property and
 * pays again through the same detail fragment, and checks that the server now lists the entry. The
 * shared helpers check the charges text, press pay-now and return the intent that started the
 * payment screen.
 */
package com.te.android.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.hype.HypeScreens;
import com.te.android.hype.PaymentTest;
import com.te.android.support.Api;
import com.te.android.tournament.ui.DetailFragment;
import com.te.android.tournament.ui.RegisterTeams;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Paying a tournament's registration from its screens, through the payment screen; the card token
 * comes from {@link PaymentTest.CardToken} and the server's billing stand-in declines unless the
 * test switches it to approve.
 */
@Config(shadows = PaymentTest.CardToken.class)
public class PaidRegistrationTest extends ScreenTest {

    private static final String CARD = "4242424242424242";

    /**
     * Clearing the property makes each test's first charge decline again; without it, the approval
     * set in one test would carry into the next.
     */
    @After
    public void billingDeclines() {
        System.clearProperty(PaymentTest.APPROVE);
        HypeScreens.close();
    }

    /** Presses the payment dialog's pay-now and returns the payment screen's intent. */
    private static Intent payNow(String charges) {
        // The register click has just shown this dialog, and dialog() runs the main looper before
        // it fetches the latest one.
        Dialog pay = dialog();
        // The price is shown with two decimals, so a price of 5 reads "$5.00".
        assertEquals(charges, text(pay.getWindow().getDecorView(), R.id.registrationCharges));
        pay.findViewById(R.id.payNowButton).performClick();
        // The pay-now press starts the payment screen from the activity, and that start's intent
        // is returned.
        return HypeScreens.started(screen);
    }

    @Test
    public void aPlayersPaidRegistrationIsDeclinedAndRegistersOnlyWhenTheChargeIsApproved() {
        JsonObject admin = account("padmin");
        JsonObject me = account("ppayer");
        JsonObject t = tournament(admin, "Paid Cup", "paid", true, "price", 5, "paymentType", "STRIPE");
        DetailFragment detail = openByLink(me, t);

        click(detail, R.id.register_layout);
        Intent pay = payNow("Registration charges: $5.00");
        // The default of 0 makes a missing "cost" extra fail the check instead of matching.
        assertEquals(5.0, pay.getDoubleExtra("cost", 0), 0);
        HypeScreens.pay(pay, CARD);
        assertEquals(PaymentTest.DECLINED, HypeScreens.awaitAlert("Error"));
        // A declined charge must not leave a players entry on the server.
        assertNull(entry(t, admin, "players", me));

        // The same detail fragment is used again, so the second attempt goes through the screen's
        // state after a decline.
        System.setProperty(PaymentTest.APPROVE, "true");
        click(detail, R.id.register_layout);
        HypeScreens.pay(payNow("Registration charges: $5.00"), CARD);
        assertEquals(detail.getString(R.string.player_pay_success), HypeScreens.awaitAlert(detail.getString(R.string.success)));
        assertNotNull(entry(t, admin, "players", me));
    }

    @Test
    public void aTeamsPaidRegistrationIsDeclinedThenRegistersTheTeamOncePaid() {
        JsonObject admin = account("tadmin");
        JsonObject me = account("tpayer");
        JsonObject t = tournament(admin, "Paid League", "paid", true, "price", 20, "paymentType", "STRIPE", "teamBased", true);
        // The payer is the team's only player, so the search on the registration screen can find
        // exactly this team.
        Api.call("POST", "team", "{teamName:'Blue Owls',teamSport:true,players:[{userID:" + id(me) + "}]}", key(me));
        DetailFragment detail = openByLink(me, t);

        Intent pay = payForTeam(detail);
        // One team was picked, so the extra reads "1".
        assertEquals("1", pay.getStringExtra("numberOfTeams"));
        HypeScreens.pay(pay, CARD);
        assertEquals(PaymentTest.DECLINED, HypeScreens.awaitAlert("Error"));
        // For team-based tournaments, registrations appear in "players", which stays empty after
        // the decline.
        assertEquals(0, get(t, admin).getAsJsonArray("players").size());

        System.setProperty(PaymentTest.APPROVE, "true");
        HypeScreens.pay(payForTeam(detail), CARD);
        assertEquals(detail.getString(R.string.team_pay_success), HypeScreens.awaitAlert("Success"));
        // The registered team shows in "players" under "player", with the team's name as its name.
        assertEquals("Blue Owls", get(t, admin).getAsJsonArray("players").get(0).getAsJsonObject()
                .getAsJsonObject("player").get("name").getAsString());
    }

    /** Picks the team on the registration screen and presses pay-now for it. */
    private static Intent payForTeam(DetailFragment detail) {
        click(detail, R.id.register_layout);
        RegisterTeams teams = await("RegisterTeams");
        type(teams, R.id.searchEdtTxt, "blue owls");
        ListView list = teams.getView().findViewById(R.id.list_view_search);
        // The adapter is null until the first results arrive, so the wait needs one matching row
        // and not just any adapter.
        Api.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Tapping the row's background selects the team, and bottomTextView then goes on to the
        // payment dialog.
        row(list, 0).findViewById(R.id.RelativeBackground).performClick();
        click(teams, R.id.bottomTextView);
        // A price of 20 is shown as "$20.00".
        return payNow("Registration charges: $20.00");
    }
}
