package com.te.android.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.support.Api;
import com.te.android.tournament.ui.DetailFragment;
import com.te.android.tournament.ui.RegistrationRequestFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: registration and removal requests and invites, and answering an invite. */
@RunWith(RobolectricTestRunner.class)
public class RequestsAndInvitesTest {

    private static String key(JsonObject u) {
        return u.get("key").getAsString();
    }

    private static long id(JsonObject o, String name) {
        return o.get(name).getAsLong();
    }

    /** A paid tournament: self-registrations wait for the admin's approval. */
    private static JsonObject paidTournament(JsonObject admin, String name) {
        JsonObject extra = new JsonObject();
        extra.addProperty("paid", true);
        extra.addProperty("price", 5);
        extra.addProperty("paymentType", "CASH");
        return Screens.tournament(admin, name, extra);
    }

    private static void register(JsonObject t, JsonObject user, JsonObject by) {
        JsonObject body = new JsonObject();
        JsonObject tour = new JsonObject();
        tour.addProperty("tournamentID", id(t, "tournamentID"));
        body.add("tournament", tour);
        JsonArray ids = new JsonArray();
        ids.add(id(user, "userID"));
        body.add("userIds", ids);
        Api.call("POST", "main/tournament/players", body, key(by));
    }

    private static void invite(JsonObject t, JsonObject admin, JsonObject... users) {
        StringBuilder ids = new StringBuilder();
        for (JsonObject u : users)
            ids.append(ids.length() == 0 ? "" : ",").append(id(u, "userID"));
        JsonObject body = new JsonObject();
        body.addProperty("request", ids.toString());
        Api.call("POST", "main/tournament/invite/" + id(t, "tournamentID"), body, key(admin));
    }

    private static JsonObject entry(JsonObject t, JsonObject admin, String list, JsonObject user) {
        for (JsonElement e : Screens.get(t, admin).getAsJsonArray(list))
            if (e.getAsJsonObject().getAsJsonObject("player").get("userID").getAsLong() == id(user, "userID"))
                return e.getAsJsonObject();
        return null;
    }

    private static RegistrationRequestFragment requests(Dashboard d) {
        Screens.click(Screens.shown(d, "DetailFragment"), R.id.approveButton);
        RegistrationRequestFragment f = Screens.await(d, "RegistrationRequestFragment");
        Screens.idle();
        return f;
    }

    @Test
    public void adminHandlesRequestsAndInvites() {
        JsonObject admin = Screens.account("boss");
        JsonObject a = Screens.account("ann"), b = Screens.account("bob"), c = Screens.account("cid");
        JsonObject dee = Screens.account("dee"), eve = Screens.account("eve");
        JsonObject t = paidTournament(admin, "Paid Cup");
        register(t, a, a);
        register(t, b, b);
        register(t, c, admin);
        Api.call("POST", "main/notifications/notify/tournamentadmin?tournamentid=" + id(t, "tournamentID"), null, key(c));
        invite(t, admin, dee, eve);
        Api.call("PUT", "main/tournament/invite/" + id(t, "tournamentID") + "/" + id(eve, "userID") + "/Rejected", null, key(eve));

        Dashboard d = Screens.openByLink(admin, t);
        RegistrationRequestFragment f = requests(d);
        Screens.click(f, R.id.invitationText);
        ListView invites = f.getView().findViewById(R.id.invitePlayerListView);
        assertEquals(2, invites.getAdapter().getCount());
        Screens.row(invites, 0).findViewById(R.id.reminderButton).performClick();
        Api.await(() -> entry(t, admin, "invites", dee).has("remindedAt"));
        Screens.row(invites, 1).findViewById(R.id.reinviteButton).performClick();
        Api.await(() -> entry(t, admin, "invites", eve).get("tournamentInviteStatus").getAsString().equals("Pending"));
        Screens.row(invites, 0).findViewById(R.id.imageView).performClick();
        Screens.click(f, R.id.inviteFreeButton);
        Api.await(() -> !entry(t, admin, "invites", dee).get("paid").getAsBoolean());
        Screens.row(invites, 1).findViewById(R.id.removalButton).performClick();
        Api.await(() -> entry(t, admin, "invites", eve) == null);
        assertEquals(1, invites.getAdapter().getCount());

        Screens.click(f, R.id.registrationText);
        ListView rows = f.getView().findViewById(R.id.listView);
        assertEquals(2, rows.getAdapter().getCount() - rows.getFooterViewsCount());
        String first = ((TextView) Screens.row(rows, 0).findViewById(R.id.userNameTxt)).getText().toString();
        JsonObject chosen = first.equals(a.get("name").getAsString()) ? a : b, other = chosen == a ? b : a;
        Screens.row(rows, 0).findViewById(R.id.profileImg).performClick();
        Screens.click(f, R.id.approveButton);
        Api.await(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 1);
        assertNotNull(entry(t, admin, "players", chosen));
        Screens.menuButton(Screens.row(rows, 0)).performClick();
        Api.await(() -> Screens.shown(d, "RegistrationRequestFragment") == null || !f.isAdded());
        assertNull(entry(t, admin, "participationRequests", other));
        assertNull(entry(t, admin, "players", other));

        RegistrationRequestFragment again = requests(d);
        Screens.click(again, R.id.removalText);
        Screens.click(again, R.id.approveButton);
        Api.await(() -> entry(t, admin, "players", c) == null);
        assertTrue(Screens.get(t, admin).getAsJsonArray("participationRequests").size() == 0);
    }

    @Test
    public void theInviteeAcceptsFromTheDetailScreen() {
        JsonObject admin = Screens.account("inviter");
        JsonObject me = Screens.account("invitee");
        JsonObject t = Screens.tournament(admin, "Invite Cup", null);
        invite(t, admin, me);
        Dashboard d = Screens.openByLink(me, t);
        DetailFragment detail = Screens.shown(d, "DetailFragment");
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.requestLayout).getVisibility());
        Screens.click(detail, R.id.acceptRequest);
        Api.await(() -> entry(t, admin, "players", me) != null);
        assertEquals("Accepted", entry(t, admin, "invites", me).get("tournamentInviteStatus").getAsString());
        Api.await(() -> detail.getView().findViewById(R.id.requestRemovalText).getVisibility() == View.VISIBLE);
        assertFalse(detail.getView().findViewById(R.id.requestLayout).getVisibility() == View.VISIBLE);
    }
}
