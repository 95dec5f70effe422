/*
 * Tests a tournament's player flows through the app's screens while checking the result on the
 * server through the shared helpers. The flows are registering, checking in and out, and asking to
 * leave; the admin's handling of registration requests and invites; accepting an invite; and
 * adding and removing staff. Each test makes fresh accounts and a fresh tournament, so no test
 * depends on another. Screen actions run on the main looper, and waits poll until a view or server
 * state changes, because replies arrive asynchronously.
 */
package com.te.android.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.support.Api;

import org.junit.Test;

/** Registering, check-in, leaving; registration requests and invites; staff. */
public class PlayersTest extends ScreenTest {

    @Test
    public void registersChecksInAndOutAndAsksToLeave() {
        JsonObject admin = account("host"), me = account("gamer");
        // The start is 30 minutes and 30 seconds ahead, so after a few seconds of setup the
        // countdown still reads 00 hours and 30 minutes.
        JsonObject t = tournament(admin, "Soon Cup", "startDate", date(30 * 60_000L + 30_000L), "checkinTime", 60);
        Fragment detail = openByLink(me, t);
        // the countdown writes its first values on its first tick, after the layout shows
        Api.await(() -> visibility(detail, R.id.time_layout) == View.VISIBLE && text(detail.getView(), R.id.hour_time).matches("\\d+"));
        assertEquals("00", text(detail.getView(), R.id.hour_time));
        assertEquals("30", text(detail.getView(), R.id.minutes_time));

        click(detail, R.id.register_layout);
        // The registration screen shows first, and the pause lets it finish before the detail
        // screen shows check-in.
        await("TourRegistrationFragment");
        pause(600);
        Api.await(() -> visibility(detail, R.id.checkInText) == View.VISIBLE);
        assertNotNull(entry(t, admin, "players", me));
        assertEquals(View.VISIBLE, visibility(detail, R.id.requestRemovalText));

        click(detail, R.id.checkInText);
        Api.await(() -> text(detail.getView(), R.id.checkInText).equals(screen.getString(R.string.checkOutText)));
        assertTrue(entry(t, admin, "players", me).get("checkedIn").getAsBoolean());
        // Checking out asks for confirmation; OkTxt confirms it.
        click(detail, R.id.checkInText);
        dialog().findViewById(R.id.OkTxt).performClick();
        Api.await(() -> text(detail.getView(), R.id.checkInText).equals(screen.getString(R.string.checkInText)));
        assertFalse(entry(t, admin, "players", me).get("checkedIn").getAsBoolean());

        // Asking to leave keeps the player and adds a participation request marked
        // deleteParticipation for the admin.
        click(detail, R.id.requestRemovalText);
        Dialog confirm = dialog();
        confirm.findViewById(R.id.OkTxt).performClick();
        assertEquals("Your request to leave has been sent to the tournament's admin.", message(awaitDialog(confirm)));
        assertTrue(entry(t, admin, "participationRequests", me).get("deleteParticipation").getAsBoolean());
    }

    /**
     * The users' ids go in one comma-separated "request" field; for ids 7 and 9 it is "7,9".
     */
    private static void invite(JsonObject t, JsonObject admin, JsonObject... users) {
        StringBuilder ids = new StringBuilder();
        for (JsonObject u : users)
            ids.append(ids.length() == 0 ? "" : ",").append(id(u));
        Api.call("POST", "main/tournament/invite/" + id(t), java.util.Map.of("request", ids.toString()), key(admin));
    }

    /**
     * The request screen opens from whichever DetailFragment is shown and counts as loaded once
     * google_pro is hidden.
     */
    private static Fragment requests() {
        click(shown("DetailFragment"), R.id.approveButton);
        Fragment f = await("RegistrationRequestFragment");
        Api.await(() -> visibility(f, R.id.google_pro) == View.GONE);
        return f;
    }

    @Test
    public void theAdminHandlesRequestsAndInvites() {
        JsonObject admin = account("boss"), a = account("ann"), b = account("bob"), c = account("cid");
        JsonObject dee = account("dee"), eve = account("eve");
        // A paid tournament: self-registrations wait for the admin's approval.
        JsonObject t = tournament(admin, "Paid Cup", "paid", true, "price", 5, "paymentType", "CASH");
        register(t, a, a);
        register(t, b, b);
        register(t, c, admin);
        Api.call("POST", "main/notifications/notify/tournamentadmin?tournamentid=" + id(t), null, key(c));
        // Eve rejects, so the invites tab holds two rows: dee pending and eve rejected.
        invite(t, admin, dee, eve);
        Api.call("PUT", "main/tournament/invite/" + id(t) + "/" + id(eve) + "/Rejected", null, key(eve));

        openByLink(admin, t);
        Fragment f = requests();
        click(f, R.id.invitationText);
        ListView invites = f.getView().findViewById(R.id.invitePlayerListView);
        assertEquals(2, invites.getAdapter().getCount());
        // The current dialog is remembered, so that each awaitDialog waits for a new one.
        Dialog shown = dialog();
        row(invites, 0).findViewById(R.id.reminderButton).performClick();
        shown = awaitDialog(shown);
        assertTrue(entry(t, admin, "invites", dee).has("remindedAt"));
        row(invites, 1).findViewById(R.id.reinviteButton).performClick();
        shown = awaitDialog(shown);
        assertEquals("Pending", entry(t, admin, "invites", eve).get("tournamentInviteStatus").getAsString());
        // Selecting dee and pressing inviteFreeButton marks the invite unpaid.
        row(invites, 0).findViewById(R.id.imageView).performClick();
        click(f, R.id.inviteFreeButton);
        awaitDialog(shown);
        assertFalse(entry(t, admin, "invites", dee).get("paid").getAsBoolean());
        row(invites, 1).findViewById(R.id.removalButton).performClick();
        Api.await(() -> invites.getAdapter().getCount() == 1);
        assertNull(entry(t, admin, "invites", eve));

        click(f, R.id.registrationText);
        ListView list = f.getView().findViewById(R.id.listView);
        // rows() leaves out the footer, so the count is the two self-registrations from a and b.
        assertEquals(2, rows(list));
        // The row order isn't fixed, so the approved user is whoever row 0 shows.
        JsonObject chosen = text(row(list, 0), R.id.userNameTxt).equals(a.get("name").getAsString()) ? a : b;
        JsonObject other = chosen == a ? b : a;
        row(list, 0).findViewById(R.id.profileImg).performClick();
        click(f, R.id.approveButton);
        Api.await(() -> rows(list) == 1);
        assertNotNull(entry(t, admin, "players", chosen));
        // The remaining row's swipe-menu button clears the other request, and the screen then
        // closes, so the server shows neither a request nor a player.
        menuButton(row(list, 0)).performClick();
        Api.await(() -> !f.isAdded());
        assertNull(entry(t, admin, "participationRequests", other));
        assertNull(entry(t, admin, "players", other));

        // The earlier request screen was removed, so a new one is opened from the detail screen.
        Fragment again = requests();
        click(again, R.id.removalText);
        click(again, R.id.approveButton);
        Api.await(() -> entry(t, admin, "players", c) == null);
        assertEquals(0, get(t, admin).getAsJsonArray("participationRequests").size());
    }

    @Test
    public void theInviteeAcceptsFromTheDetailScreen() {
        JsonObject admin = account("inviter"), me = account("invitee");
        JsonObject t = tournament(admin, "Invite Cup");
        invite(t, admin, me);
        Fragment detail = openByLink(me, t);
        // A pending invite shows requestLayout on the invitee's detail screen.
        assertEquals(View.VISIBLE, visibility(detail, R.id.requestLayout));
        click(detail, R.id.acceptRequest);
        Api.await(() -> entry(t, admin, "players", me) != null);
        assertEquals("Accepted", entry(t, admin, "invites", me).get("tournamentInviteStatus").getAsString());
        // Once the invite is accepted, the screen swaps the invite controls for the leave option.
        Api.await(() -> visibility(detail, R.id.requestRemovalText) == View.VISIBLE);
        assertEquals(View.GONE, visibility(detail, R.id.requestLayout));
    }

    @Test
    public void addsAFollowerAsStaffAndRemovesThem() {
        JsonObject admin = account("chief"), fan = account("fan");
        // The fan follows the admin first; the staff search below expects exactly one match for
        // them.
        follow(fan, "USER", id(admin));
        JsonObject t = tournament(admin, "Staff Cup");
        click(openByLink(admin, t), R.id.menuBtn);
        click(await("ShufflePlayerList"), R.id.editBtn);
        ViewGroup staffRow = await("EditTournament").getView().findViewById(R.id.scrollLilay);
        // The last child of scrollLilay opens AddStaffTournament.
        staffRow.getChildAt(staffRow.getChildCount() - 1).performClick();
        Fragment add = await("AddStaffTournament");
        // Generated usernames add a counter and a suffix to the name, so a five-character prefix
        // is typed and the wait needs a single match.
        type(add, R.id.searchEditTxt, fan.get("username").getAsString().substring(0, 5));
        ListView found = add.getView().findViewById(R.id.playerListView);
        Api.await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        row(found, 0).findViewById(R.id.profileImg).performClick();
        click(add, R.id.doneBtn);
        // The pause lets the staff list open after Done before the wait looks for it.
        pause(300);
        Fragment staff = await("TournamentStaffList");
        assertEquals(id(fan), get(t, admin).getAsJsonArray("staff").get(0).getAsJsonObject().get("userID").getAsLong());

        // The first staff row's swipe-menu button removes the fan, and the wait ends when the
        // server's staff list is empty.
        menuButton(row(staff.getView().findViewById(R.id.staffListView), 0)).performClick();
        Api.await(() -> get(t, admin).getAsJsonArray("staff").size() == 0);
    }
}
