/*
 * Drives one event's screens under Robolectric against the server behind Api. Each test seeds
 * users, events, tournaments, staff or follows with direct Api.call requests under a session key.
 * It then opens the Dashboard as a signed-in user and taps through the detail, edit, staff,
 * add-tournament and payment screens. Finally it checks both the views and the event the server
 * stores. The local finders walk view trees for a swipe-menu button or an edit text, and steps
 * that depend on a server reply wait with Api.await. Back presses are each followed by later() so
 * the fragment pop completes before the next lookup.
 */
package com.te.android.event;

import static com.te.android.support.Grids.tile;
import static com.te.android.support.Grids.tiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.base.navigationDrawer.SocialSharing;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.event.ui.EventDetailFragment;
import com.te.android.event.ui.EventListFragment;
import com.te.android.hype.HypeScreens;
import com.te.android.hype.PaymentTest;
import com.te.android.support.Api;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.utils.Constants;

import com.te.android.utils.Utils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** One event's screens: detail (follow, share, report), staff, its tournaments, registration. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailTest extends EventScreens {

    /**
     * Creates a tournament on the server for the holder of ownerKey, with a fixed start, the Chess
     * game and the SWISS type, and returns the server's reply. The name goes straight into the
     * JSON text, so callers pass plain names without quotes.
     */
    static JsonObject tournament(String ownerKey, String name) {
        return Api.call("POST", "main/event/tournament", "{\"name\":\"" + name + "\",\"startDate\":\"2030-01-05T10:00:00Z\","
                + "\"game\":{\"name\":\"Chess\"},\"tournamentType\":{\"tournamentTypeName\":\"SWISS\"}}", ownerKey).getAsJsonObject();
    }

    /** Finds an event by the list's search and opens it. */
    EventDetailFragment searchAndOpen(Dashboard d, String query) {
        // events(d) opens the Events screen from the drawer and waits for its first page before
        // the search is used.
        EventListFragment f = events(d);
        // The search button is tapped before the query is typed into the search field, as a user
        // would do it.
        click(f.getView().findViewById(R.id.searchBtn));
        fill(f, R.id.searchEdtTxt, query);
        ListView found = list(f, R.id.listViewSearch);
        // Waits until the search list holds at least one result, because openRow below needs row 0
        // to exist.
        Api.await(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
        // Opens the first match, so the query must be specific enough that the wanted event comes
        // first.
        return openRow(d, found, 0);
    }

    /** Rows of a list, without the load-more footer a SwipeMenuListView carries. */
    static int rows(ListView l) {
        // Returns -1 while no adapter is set, so a check such as rows(x) == 0 cannot pass before
        // the list has loaded. For example, 3 adapter items with 1 footer give 2.
        return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getFooterViewsCount();
    }

    static <T extends View> T view(Fragment f, int id) {
        // The result type is inferred at the call site, so a wrong view type fails with a
        // ClassCastException where the value is used.
        return f.getView().findViewById(id);
    }

    /** The swipe menu's delete button of a row, as the row slides open. */
    static View swipeDelete(ListView list, int position) {
        // Builds a fresh row view from the adapter instead of reading an on-screen child, so it
        // works even if the list was never laid out.
        View row = list.getAdapter().getView(position, null, list);
        return menuButton(row);
    }

    static View menuButton(View v) {
        // Accepts only a view whose class is exactly View (not TextView, ImageView or another
        // subclass) and that has a click listener. The search is depth-first in child order,
        // returns the first match, and returns null when there is none.
        if (v.getClass() == View.class && v.hasOnClickListeners())
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = menuButton(((ViewGroup) v).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Detail → edit → the staff strip's last cell ("Add Staff"). */
    static void staffCell(Dashboard d, EventDetailFragment detail) {
        // EditEvent shows first-run hints that would hold Back, so they are tapped away before the
        // strip is read.
        click(view(detail, R.id.editButton));
        tapIntros(d);
        LinearLayout strip = view(fragment(d, "EditEvent"), R.id.scrollLilay);
        // The strip's last child is taken as the Add Staff cell. In the tests below it opens
        // AddStaffMember for an event with no staff and StaffListFragment for an event that has
        // staff.
        click(strip.getChildAt(strip.getChildCount() - 1));
    }

    @Test
    public void detailShowsTournamentsFollowsSharesAndReports() {
        // The event belongs to another user, so the viewer signed in later sees no edit button.
        String a = owner("dtowner");
        long ev = eventOf(a, "Harbour Open", "").get("eventID").getAsLong();
        String t = tournament(a, "Harbour Cup").get("tournamentID").getAsString();
        // Links the tournament to the event on the server, with the owner's key.
        Api.call("PUT", "main/event/" + ev + "/add/tournament", "{\"request\":\"" + t + "\"}", a);
        Dashboard d = signedIn("dtviewer");
        // The lowercase query finds "Harbour Open", so the search does not depend on letter case.
        EventDetailFragment detail = searchAndOpen(d, "harbour");
        ListView tours = view(detail, R.id.tournamentEventListView);
        // Rows show tournament names in upper case.
        assertEquals("HARBOUR CUP", rowName(tours, 0));
        assertEquals(View.GONE, view(detail, R.id.editButton).getVisibility());

        TextView count = view(detail, R.id.followCount);
        // Waits for the loaded count of 0 before tapping, so the later "1" can only come from this
        // tap.
        Api.await(() -> count.getText().toString().equals("0"));
        click(view(detail, R.id.followBtn));
        Api.await(() -> count.getText().toString().equals("1"));
        // Asks the server, with the viewer's key set by signedIn, whether the follow was recorded.
        assertTrue(Api.call("GET", "network/user/find/count/follow/" + ev + "/entity/EVENT", null, key)
                .getAsJsonObject().get("following").getAsBoolean());
        // A second tap on the same button unfollows, and the count returns to 0.
        click(view(detail, R.id.followBtn));
        Api.await(() -> count.getText().toString().equals("0"));

        // The share and report icons are looked up on the activity, not on the fragment, after the
        // info button is tapped.
        click(view(detail, R.id.infoButton));
        click(d.findViewById(R.id.shareImgV));
        Intent share = shadowOf(d).getNextStartedActivity();
        assertEquals(SocialSharing.class.getName(), share.getComponent().getClassName());
        // The shared web URL ends in a slug made from the lowercased, hyphenated name plus the
        // event id. For example, id 7 gives "…url=harbour-open-7".
        assertTrue(share.getStringExtra(Constants.Extras.WEB_URL).endsWith("type=event&url=harbour-open-" + ev));

        click(d.findViewById(R.id.reportImageIcon));
        // The report dialog's text field is found by walking its content view, since no id is used
        // for it here.
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) editTextIn(report.findViewById(android.R.id.content))).setText("Spam");
        // button1 is the dialog's positive button, which sends the report.
        click(report.findViewById(android.R.id.button1));
        // dialogText() gives the message of the latest AlertDialog only while it shows, so this
        // waits for the reply dialog.
        Api.await(() -> "Thank you. We will review this content.".equals(dialogText()));
    }

    static View editTextIn(View v) {
        // Depth-first search that returns the first EditText in child order, or null.
        if (v instanceof EditText)
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = editTextIn(((ViewGroup) v).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void addsStaffFromTheEditScreen() {
        // Bob is signed up only through the server, and his own key makes the follow request
        // below.
        JsonObject bob = Api.signUpAndLogIn("stfbob", "secret1");
        String staffID = bob.get("userID").getAsString();
        Dashboard d = signedIn("stfowner");
        // staff are found among the owner's followers
        Api.call("POST", "network/user/follow", "{\"followCompositeKey\":{\"followEntityEnum\":\"USER\",\"entityId\":"
                + Utils.readSharedSetting(d, Constants.Pref.USERID, "") + "}}", bob.get("key").getAsString());
        // The signed-in owner makes the event with the key that signedIn stored, so it is row 0 of
        // the owner's list.
        long ev = event("Staffed Open", "").get("eventID").getAsLong();
        staffCell(d, openRow(d, list(events(d), R.id.listView), 0));
        Fragment add = fragment(d, "AddStaffMember");
        fill(add, R.id.searchEditTxt, "stfbob");
        ListView people = view(add, R.id.playerListView);
        // Waits for exactly one person, because only Bob follows this owner.
        Api.await(() -> people.getAdapter() != null && people.getAdapter().getCount() == 1);
        // Tapping the profile image selects that person for the event.
        click(people.getAdapter().getView(0, null, people).findViewById(R.id.profileImg));
        click(view(add, R.id.doneBtn));
        // later() advances the clock one second so delayed fragment work runs before the wait for
        // the staff list.
        later();
        Api.await(() -> fragment(d, "StaffListFragment") != null);
        later();
        // AddStaffMember is still found by its tag but is no longer added once the staff list
        // replaces it.
        assertTrue(!fragment(d, "AddStaffMember").isAdded());
        assertEquals(1, rows(list(fragment(d, "StaffListFragment"), R.id.staffListView)));
        // The staff member stored on the server is Bob.
        assertEquals(staffID, stored(ev).getAsJsonArray("staff").get(0).getAsJsonObject().get("userID").getAsString());
    }

    @Test
    public void removesStaffFromTheStaffList() {
        // Carl exists only on the server and is never signed in to the app.
        String staffID = Api.signUpAndLogIn("stfcarl", "secret1").get("userID").getAsString();
        Dashboard d = signedIn("stfowner2");
        long ev = event("Unstaffed Open", "").get("eventID").getAsLong();
        // Staff are added directly on the server, so the strip's last cell opens StaffListFragment
        // instead of the add screen.
        Api.call("PUT", "main/event/" + ev + "/add/staff", "{\"request\":\"" + staffID + "\"}", key);
        staffCell(d, openRow(d, list(events(d), R.id.listView), 0));
        ListView staff = list(fragment(d, "StaffListFragment"), R.id.staffListView);
        assertEquals(1, rows(staff));
        // swipeDelete finds the delete button inside row 0's swipe menu.
        click(swipeDelete(staff, 0));
        Api.await(() -> rows(staff) == 0);
        // The removal also reached the stored event.
        assertEquals(0, stored(ev).getAsJsonArray("staff").size());
    }

    @Test
    public void staffWhoLeaveMayRegister() {
        String a = owner("lvowner");
        Dashboard d = signedIn("lvstaff");
        // A paid event with a price of 5, owned by another user. Registration would be offered,
        // but the signed-in user is made staff just below.
        long ev = eventOf(a, "Leaving Open", ",\"paid\":true,\"price\":5,\"paymentType\":\"STRIPE\"").get("eventID").getAsLong();
        Api.call("PUT", "main/event/" + ev + "/add/staff", "{\"request\":\"" + userID + "\"}", a);
        EventDetailFragment detail = openRow(d, list(events(d), R.id.listView), 0);
        // Staff are not offered registration.
        assertEquals(View.GONE, view(detail, R.id.eventRegButton).getVisibility());
        staffCell(d, detail);
        ListView staff = list(fragment(d, "StaffListFragment"), R.id.staffListView);
        click(swipeDelete(staff, 0));
        Api.await(() -> rows(staff) == 0);
        // Two Backs, each with later(), leave the staff list and the edit screen and return to the
        // detail.
        d.onBackPressed();
        later();
        d.onBackPressed();
        later();
        // The user leaves the app and comes back: the detail fills itself again.
        app.pause().stop().restart().start().resume();
        idle();
        // The registration button appears once the user is no longer staff.
        assertEquals(View.VISIBLE, view(detail, R.id.eventRegButton).getVisibility());
    }

    @Test
    public void addsTournamentsBySearchAndRemovesThem() {
        // The signed-in owner makes the event and all three tournaments, so the add screen lists
        // exactly those three.
        Dashboard d = signedIn("trowner");
        long ev = event("Tour Open", "").get("eventID").getAsLong();
        tournament(key, "Alpha Cup");
        String beta = tournament(key, "Beta Cup").get("tournamentID").getAsString();
        tournament(key, "Gamma Open");
        EventDetailFragment detail = openRow(d, list(events(d), R.id.listView), 0);
        click(view(detail, R.id.addTournamentButton));
        Fragment add = fragment(d, "AddTournamentFragment");
        ListView all = view(add, R.id.tournamentList);
        Api.await(() -> rows(all) == 3);
        click(view(add, R.id.searchBtn));
        // "cup" matches Alpha Cup and Beta Cup but not Gamma Open, giving 2 rows. Beta Cup, made
        // later, comes first.
        fill(add, R.id.searchEdtTxt, "cup");
        ListView found = view(add, R.id.list_view_search);
        assertEquals(2, rows(found));
        assertEquals("BETA CUP", rowName(found, 0));
        // Tapping the row background selects that tournament. Done then returns to the detail with
        // it added.
        click(found.getAdapter().getView(0, null, found).findViewById(R.id.RelativeBackground));
        click(view(add, R.id.doneButton));
        ListView tours = view(detail, R.id.tournamentEventListView);
        Api.await(() -> tours.getAdapter() != null && tours.getAdapter().getCount() == 1);
        assertEquals("BETA CUP", rowName(tours, 0));
        // Only the selected tournament, Beta Cup, is stored on the event.
        assertEquals(beta, stored(ev).getAsJsonArray("tournaments").get(0).getAsJsonObject().get("tournamentID").getAsString());

        // The detail row's delete button unlinks the tournament both on screen and on the server.
        click(tours.getAdapter().getView(0, null, tours).findViewById(R.id.deleteButton));
        Api.await(() -> tours.getAdapter().getCount() == 0);
        assertEquals(0, stored(ev).getAsJsonArray("tournaments").size());
    }

    @Test
    public void aTournamentCreatedFromTheAddScreenComesSelected() {
        Dashboard d = signedIn("trcreate");
        long ev = event("Fresh Open", "").get("eventID").getAsLong();
        EventDetailFragment detail = openRow(d, list(events(d), R.id.listView), 0);
        click(view(detail, R.id.addTournamentButton));
        Fragment add = fragment(d, "AddTournamentFragment");
        // The floating button opens CreateTournament on top of the add screen.
        click(view(add, R.id.createTourFab));
        assertNotNull(fragment(d, "CreateTournament"));
        // CreateTournament's result, as it broadcasts it once the server has made the tournament.
        TournamentPojo made = new Gson().fromJson(tournament(key, "Fresh Cup"), TournamentPojo.class);
        // CreateTournament is left before the broadcast, so the add screen is showing when the
        // result arrives.
        d.onBackPressed();
        Intent done = new Intent(Constants.Extras.ADDTOURNAMENT).putExtra("type", "Tournament").putExtra("object", made);
        LocalBroadcastManager.getInstance(d).sendBroadcast(done);
        // later() lets the broadcast reach the add screen, which adds the new tournament already
        // selected.
        later();
        // Done is tapped without choosing any row, so only the broadcast tournament can be added.
        click(view(add, R.id.doneButton));
        Api.await(() -> stored(ev).getAsJsonArray("tournaments").size() == 1);
        // tournamentID is compared as a long because the Gson-mapped TournamentPojo holds it as a
        // number.
        assertEquals(made.tournamentID, stored(ev).getAsJsonArray("tournaments").get(0).getAsJsonObject().get("tournamentID").getAsLong());
    }

    @Test
    @Config(shadows = PaymentTest.CardToken.class)
    public void onlyAChargingEventOffersRegistrationAndItsPayment() {
        String a = owner("rgowner");
        eventOf(a, "Free Meet", "");
        // Paid event with a price of 5 and the STRIPE payment type. The free one above has none of
        // these fields.
        long paidID = eventOf(a, "Paid Meet", ",\"paid\":true,\"price\":5,\"paymentType\":\"STRIPE\"").get("eventID").getAsLong();
        Dashboard d = signedIn("rgplayer");
        EventDetailFragment free = searchAndOpen(d, "free meet");
        // An event with no charge shows no registration button.
        assertEquals(View.GONE, view(free, R.id.eventRegButton).getVisibility());
        // Two Backs with later() return from the detail past the search state to the list before
        // the next search.
        d.onBackPressed();
        later();
        d.onBackPressed();
        later();
        EventDetailFragment paid = searchAndOpen(d, "paid meet");
        click(view(paid, R.id.eventRegButton));
        AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
        // The price of 5 is shown as "$5.00".
        assertEquals("Registration charges: $5.00",
                ((TextView) pay.findViewById(R.id.registrationCharges)).getText().toString());
        // Paying cash later is hidden for this STRIPE event.
        assertEquals(View.GONE, pay.findViewById(R.id.payCashLaterButton).getVisibility());
        click(pay.findViewById(R.id.payNowButton));
        // The payment screen pays; the billing stand-in declines and this screen shows it.
        Intent card = HypeScreens.started(d);
        assertEquals(5.0, card.getDoubleExtra("cost", 0), 0);
        HypeScreens.pay(card, "4242424242424242");
        assertEquals(PaymentTest.DECLINED, HypeScreens.awaitAlert("Error"));
        HypeScreens.close();
        // The declined charge left the event with no participants.
        assertEquals(0, Api.call("GET", "main/event/" + paidID, null, a).getAsJsonObject().getAsJsonArray("participants").size());
        // An approved charge registers the payer.
        System.setProperty(PaymentTest.APPROVE, "true");
        // The finally block clears the approval property and closes the payment screen even if the
        // wait fails, so neither carries into other tests.
        try {
            click(view(paid, R.id.eventRegButton));
            click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.payNowButton));
            HypeScreens.pay(HypeScreens.started(d), "4242424242424242");
            Api.await(() -> Api.call("GET", "main/event/" + paidID, null, a).getAsJsonObject().getAsJsonArray("participants").size() == 1);
        } finally {
            System.clearProperty(PaymentTest.APPROVE);
            HypeScreens.close();
        }
        // The one participant is the paying, signed-in user.
        assertEquals(userID, Api.call("GET", "main/event/" + paidID, null, a).getAsJsonObject().getAsJsonArray("participants")
                .get(0).getAsJsonObject().get("userID").getAsString());
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void onATabletAnEventIsMadeFromTheGridAndGetsATournamentAndStaff() {
        // Bob follows the owner below, which lets the owner's staff search find him.
        JsonObject bob = Api.signUpAndLogIn("tabstaffbob", "secret1");
        Dashboard d = signedIn("tabevowner");
        Api.call("POST", "network/user/follow", "{\"followCompositeKey\":{\"followEntityEnum\":\"USER\",\"entityId\":"
                + userID + "}}", bob.get("key").getAsString());
        String cup = tournament(key, "Tablet Cup").get("tournamentID").getAsString();
        // The tablet layout shows a RecyclerView grid instead of the phone ListView, so the
        // events() helper, which waits on listView, is not used.
        d.onNavigationDrawerItemSelected(2);
        RecyclerView events = view(fragment(d, "EventListFragment"), R.id.recyclerListView);
        click(view(fragment(d, "EventListFragment"), R.id.createEventFab));
        Fragment create = fragment(d, "CreateEvent");
        fillNewEvent(create, "Tablet Open");
        click(view(create, R.id.doneButton));
        // Waits until the grid holds the newly created event as its single tile.
        Api.await(() -> tiles(events) == 1);

        // LinearLyt is the tile's tap target, and tapping it opens the detail.
        click(tile(events, 0).findViewById(R.id.LinearLyt));
        Api.await(() -> fragment(d, "eventDetail") != null);
        EventDetailFragment detail = fragment(d, "eventDetail");
        click(view(detail, R.id.addTournamentButton));
        Fragment add = fragment(d, "AddTournamentFragment");
        RecyclerView addable = view(add, R.id.recyclerListView);
        // The owner's single tournament is the one addable tile.
        Api.await(() -> tiles(addable) == 1);
        click(tile(addable, 0).findViewById(R.id.LinearLyt));
        click(view(add, R.id.doneButton));
        RecyclerView tours = view(detail, R.id.recyclerListView);
        Api.await(() -> tiles(tours) == 1);

        // The new event has no staff, so the strip opens AddStaffMember.
        staffCell(d, detail);
        Fragment staff = fragment(d, "AddStaffMember");
        fill(staff, R.id.searchEditTxt, "tabstaffbob");
        RecyclerView people = view(staff, R.id.playerListView);
        Api.await(() -> tiles(people) == 1);
        click(tile(people, 0).findViewById(R.id.profileImg));
        click(view(staff, R.id.doneBtn));
        later();
        Api.await(() -> fragment(d, "StaffListFragment") != null);
        RecyclerView staffTiles = view(fragment(d, "StaffListFragment"), R.id.staffListView);
        Api.await(() -> tiles(staffTiles) == 1);
        // Reads the id of the owner's only event from the user's event list, then loads the full
        // stored event.
        JsonObject stored = stored(Api.call("GET", "main/event/user/" + userID, null, key).getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject().get("eventID").getAsLong());
        assertEquals("Tablet Open", stored.get("name").getAsString());
        assertEquals(cup, stored.getAsJsonArray("tournaments").get(0).getAsJsonObject().get("tournamentID").getAsString());
        assertEquals(bob.get("userID").getAsString(), stored.getAsJsonArray("staff").get(0).getAsJsonObject().get("userID").getAsString());
    }
}
