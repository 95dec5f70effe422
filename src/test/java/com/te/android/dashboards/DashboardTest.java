/*
 * Tests the Dashboard against the server reached through Api, driving its views under Robolectric.
 * Static helpers (followUser, messageFollowers, serverCount) set up or count server state directly
 * with a user's key, so the UI is only used for the part under test. Screens.record captures the
 * requests sent after it is called as "METHOD path" strings, which the tests compare with the
 * expected lookups. acceptInvitation fills the host, me, d and list fields, and the invitation
 * tests read them afterwards. notification builds the objects a push would hand to
 * updateNotification.
 */
package com.te.android.dashboards;

import static com.te.android.dashboards.Screens.id;
import static com.te.android.dashboards.Screens.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.dashboards.adapters.HypeAdapter;
import com.te.android.dashboards.bean.HypePojo;
import com.te.android.dashboards.bean.Notification;
import com.te.android.dashboards.dao.DaoPerson;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.dashboards.ui.DashboardFragment;
import com.te.android.dashboards.ui.UniversalSearch;
import com.te.android.event.ui.EventListFragment;
import com.te.android.hype.HypeScreens;
import com.te.android.hype.PaymentTest;
import com.te.android.login.ui.SplashActivity;
import com.te.android.materialintro.view.MaterialIntroView;
import com.te.android.notification.GetMatchNotification;
import com.te.android.season.ui.SeasonListFragment;
import com.te.android.support.Api;
import com.te.android.tournament.ui.TournamentListFragment;
import com.te.android.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The dashboard: its start, the player's header, its three lists and the message to followers. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * who follows whom: the key names who as the follower and whom as the followed USER, and the
     * request is sent with who's key.
     */
    static JsonObject followUser(JsonObject who, JsonObject whom) {
        JsonObject k = new JsonObject();
        k.addProperty("userID", id(who));
        k.addProperty("followEntityEnum", "USER");
        k.addProperty("entityId", id(whom));
        JsonObject body = new JsonObject();
        body.add("followCompositeKey", k);
        return Api.call("POST", "network/user/follow", body, key(who)).getAsJsonObject();
    }

    /**
     * Posts text to from's followers straight through the server; the followers then find it in
     * their notification lists.
     */
    static JsonObject messageFollowers(JsonObject from, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("request", text);
        body.addProperty("local", false);
        return Api.call("POST", "main/notifications/notify/followers", body, key(from)).getAsJsonObject();
    }

    /**
     * Size of the "list" array the server returns for path, used as the expected row count.
     */
    static int serverCount(String path, JsonObject user) {
        return Api.call("GET", path, null, key(user)).getAsJsonObject().getAsJsonArray("list").size();
    }

    static Fragment launch(String link) {
        // A VIEW intent with the link, the way a launch link reaches the app.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // Advances the main looper 3.1 s before reading the activity the splash started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        return Screens.top(Screens.dashboard(shadowOf(splash).getNextStartedActivity()));
    }

    @Test
    public void storedSessionOpensTheDashboardAndALaunchLinkItsList() {
        Screens.signIn("dl1");
        // tournament, event and season each open their own list; a type with no list of its own
        // ("team") stays on the dashboard's fragment.
        assertTrue(launch("https://te.example/open?type=tournament") instanceof TournamentListFragment);
        assertTrue(launch("https://te.example/open?type=event") instanceof EventListFragment);
        assertTrue(launch("https://te.example/open?type=season") instanceof SeasonListFragment);
        assertTrue(launch("https://te.example/open?type=team") instanceof DashboardFragment);
    }

    @Test
    public void showsTheHeaderAndTheListsAndARowOpensItsPlayer() {
        JsonObject fan = Api.signUpAndLogIn("dfan2", "secret1");
        JsonObject me = Screens.signIn("dme2");
        // Gives me a follower, so my notifications hold a "started following you" row.
        followUser(fan, me);
        Dashboard d = Screens.dashboard(null);

        // The header shows the name in capitals, while the local database keeps it as entered.
        assertEquals("DME2", ((TextView) d.findViewById(R.id.nameTextView)).getText().toString());
        assertEquals("dme2@example.org", ((TextView) d.findViewById(R.id.emailTextView)).getText().toString());
        assertEquals("dme2", new DaoPerson(d).getPersonDetail(String.valueOf(id(me))).person.name);
        ListView list = d.findViewById(R.id.listView);
        d.findViewById(R.id.currentTournamentTextView).performClick();
        // The adapter holds one row more than the server returned, hence the minus one; the
        // current tab matches the hype search with page size 5.
        assertEquals(serverCount("hype/search?pagesize=5", me), list.getAdapter().getCount() - 1);
        d.findViewById(R.id.historyTournamentTextView).performClick();
        assertEquals(serverCount("main/tournament/upcoming", me), list.getAdapter().getCount() - 1);

        d.findViewById(R.id.notificationTextView).performClick();
        // Lets the notification request finish before the first row is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView row = list.getChildAt(0).findViewById(R.id.Text_msg);
        assertTrue(row.getText().toString().startsWith("@dfan2 started following you"));
        List<String> sent = Screens.record();
        ((Spanned) row.getText()).getSpans(0, 6, ClickableSpan.class)[0].onClick(row);
        // The span covers "@dfan2" (characters 0 to 6); after it, the first request recorded is
        // the profile of the follower.
        row.performClick();
        assertEquals("GET main/tournament/players/profile/id/" + id(fan), sent.get(0));
    }

    @Test
    public void notificationsPageAsTheListScrolls() {
        JsonObject star = Api.signUpAndLogIn("dstar3", "secret1");
        JsonObject me = Screens.signIn("dme3");
        followUser(me, star);
        // Twelve messages give one more page than the first load of ten.
        for (int i = 1; i <= 12; i++)
            messageFollowers(star, "news " + i);
        Dashboard d = Screens.dashboard(null);
        d.findViewById(R.id.notificationTextView).performClick();
        ListView list = d.findViewById(R.id.listView);
        shadowOf(Looper.getMainLooper()).idle();
        // The first page holds 10 of the 12.
        assertEquals(10, list.getAdapter().getCount() - 1);
        Screens.scrollToEnd(list);
        Screens.idle();
        // Scrolling to the end loads the remaining 2.
        assertEquals(12, list.getAdapter().getCount() - 1);
        TextView newest = list.getAdapter().getView(0, null, list).findViewById(R.id.Text_msg);
        // Newest first: the last message sent is at position 0.
        assertTrue(newest.getText().toString().startsWith("@dstar3: news 12"));
    }

    @Test
    public void messagesFollowers() {
        JsonObject me = Screens.signIn("dme4");
        JsonObject fan = Api.signUpAndLogIn("dfan4", "secret1");
        followUser(fan, me);
        Dashboard d = Screens.dashboard(null);
        // A swipe of -300 on this layout reveals the message box.
        Screens.swipe(d.findViewById(R.id.lop_layout), -300);
        EditText box = d.findViewById(R.id.notificationMessageEditText);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.setText("Finals tonight at 8");
        d.findViewById(R.id.sendNotificationButton).performClick();
        // Picks "all followers" in the choice dialog the send button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.allFollowers).performClick();
        Screens.idle();
        assertEquals(d.getString(R.string.send_notification_to_all_followers), Screens.lastDialogText());
        // The fan's newest notification carries the message prefixed with the sender's name.
        JsonObject got = Api.call("GET", "main/notifications", null, key(fan)).getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("dme4: Finals tonight at 8", got.get("notificationHeader").getAsString());
        // The box is cleared after a successful send.
        assertEquals("", box.getText().toString());
    }

    static void tapIntro(Dashboard d) {
        ViewGroup decor = (ViewGroup) d.getWindow().getDecorView();
        // The intro view is added as the decor's last child.
        View intro = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(intro instanceof MaterialIntroView);
        // A single ACTION_UP at (10,10) dismisses it, as the test below confirms.
        intro.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        Screens.frames(d);
    }

    @Test
    public void backClosesProgressThenRightDrawerThenIntroThenStackThenAsksToExit() {
        Screens.signIn("dme7");
        Dashboard d = Screens.dashboard(null, true);
        DrawerLayout drawer = d.findViewById(R.id.drawer);
        assertTrue(MaterialIntroView.isMaterialIntroShowing);
        d.findViewById(R.id.searchBtn).performClick();
        d.rightNavigationDrawer();
        Screens.frames(d);
        // The progress bar is attached to the window and registered, so the first back press finds
        // progress showing.
        ProgressBar bar = new ProgressBar(d);
        ((android.view.ViewGroup) d.getWindow().getDecorView()).addView(bar);
        ProgressBarDialog.getInstance().addProgressDialog(d, bar);

        // With progress showing, back leaves the drawer open.
        d.onBackPressed();
        Screens.frames(d);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        ProgressBarDialog.getInstance().dismissProgressDialog(d, bar);
        ((android.view.ViewGroup) d.getWindow().getDecorView()).removeView(bar);
        d.onBackPressed();
        Screens.frames(d);
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        assertTrue(Screens.top(d) instanceof UniversalSearch);
        // The intro is still up, so back does not pop UniversalSearch.
        d.onBackPressed();
        Screens.frames(d);
        assertTrue(Screens.top(d) instanceof UniversalSearch);
        tapIntro(d);
        assertFalse(MaterialIntroView.isMaterialIntroShowing);
        d.onBackPressed();
        Screens.frames(d);
        assertTrue(Screens.top(d) instanceof DashboardFragment);
        // On the bottom fragment, back asks before closing; the positive button finishes the
        // activity.
        d.onBackPressed();
        assertEquals(d.getString(R.string.close_application), Screens.lastDialogText());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(d.isFinishing());
    }

    @Test
    public void anInvitationIsLookedUpOnAcceptAndAnsweredOnReject() {
        Screens.signIn("dme8");
        Dashboard d = Screens.dashboard(null);
        d.findViewById(R.id.notificationTextView).performClick();
        // As a push delivers it (GCMIntentService): the invitation itself belongs to the tournaments' server part.
        ((DashboardFragment) Screens.top(d)).updateNotification(notification("{notificationID:'900',"
                + "notificationType:'PLAYER_INVITED',notificationHeader:'dhost invited you to Cup',date:'DATE',"
                + "mapPojo:{tournamentinfo:[{name:'Cup',id:'31'}]},"
                + "actions:[{action:'ACCEPT',callbackURL:'main/tournament/invite/id?inviteId=4711'}]}"));
        // The row comes from the pushed notification, since this user has none on the server.
        ListView list = d.findViewById(R.id.listView);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sent = Screens.record();

        // Tapping the row opens a dialog with the header and the accept and reject choices.
        list.getChildAt(0).findViewById(R.id.Text_msg).performClick();
        assertEquals("dhost invited you to Cup", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message))
                .getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        Screens.idle();
        // Accepting first looks the invitation up, and the server no longer knows id 4711.
        assertEquals("This invitation no longer exists.", Screens.lastDialogText());

        list.getChildAt(0).findViewById(R.id.Text_msg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.reject).performClick();
        // Reject needs a second confirmation (OkTxt) before the answer is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.OkTxt).performClick();
        Screens.idle();
        // The callback's inviteId=4711 query becomes a path segment for the lookup; the reject is
        // a PUT with status Rejected, and nothing else was sent.
        assertEquals(Arrays.asList("GET main/tournament/invite/id/4711", "PUT main/tournament/invite/4711/Rejected"), sent);
        assertEquals("This invitation no longer exists.", Screens.lastDialogText());
        // The row is kept after both failed answers.
        assertEquals(1, list.getAdapter().getCount() - 1);
    }

    /**
     * Set by acceptInvitation and read afterwards by the test that called it.
     */
    private JsonObject host;
    private JsonObject me;
    private Dashboard d;
    private ListView list;

    /** host invites me to a new tournament (the given fields too); I accept it from the dashboard's notifications. */
    private String acceptInvitation(int n, String name, String fields) {
        // n keeps the users and tournament apart in each test, e.g. dhost12 and dme12.
        host = Api.signUpAndLogIn("dhost" + n, "secret1");
        me = Screens.signIn("dme" + n);
        // fields is spliced in before startDate, so a non-empty value must end with a comma, as
        // the callers' values do.
        JsonObject t = Api.call("POST", "main/tournament", "{name:'" + name + "',game:{name:'Chess'}," + fields
                + "startDate:'2030-01-05T10:00:00Z',endDate:'2030-01-06T10:00:00Z',preRegister:true}", key(host)).getAsJsonObject();
        String path = "main/tournament/" + t.get("tournamentID").getAsLong();
        // The host invites me by user id; the server then puts the invitation into my
        // notifications.
        Api.call("POST", "main/tournament/invite/" + t.get("tournamentID").getAsLong(), "{request:'" + id(me) + "'}", key(host));
        // The invitation reaches my notifications list on the server.
        d = Screens.dashboard(null);
        d.findViewById(R.id.notificationTextView).performClick();
        list = d.findViewById(R.id.listView);
        shadowOf(Looper.getMainLooper()).idle();

        // The invitation is the only and newest row; after accept, the latest dialog is left for
        // the caller (the payment choice for a paid tournament).
        list.getChildAt(0).findViewById(R.id.Text_msg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        Screens.idle();
        return path;
    }

    @Test
    public void aPaidInvitationAcceptedToPayInCashWaitsForThePayment() {
        String path = acceptInvitation(12, "Cash 12", "paid:true,price:7,paymentType:'CASH',");
        // Choosing to pay cash later does not make me a player; the server records a participation
        // request from me instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.payCashLaterButton).performClick();
        Screens.idle();
        JsonObject after = Api.call("GET", path, null, key(host)).getAsJsonObject();
        assertEquals(0, after.getAsJsonArray("players").size());
        assertEquals(id(me), after.getAsJsonArray("participationRequests").get(0).getAsJsonObject().getAsJsonObject("player")
                .get("userID").getAsLong());
    }

    @Test
    public void acceptingAFreeInvitationMakesThePlayer() {
        String path = acceptInvitation(10, "Open 10", "");
        JsonObject after = Api.call("GET", path, null, key(host)).getAsJsonObject();
        assertEquals("Accepted", after.getAsJsonArray("invites").get(0).getAsJsonObject().get("tournamentInviteStatus").getAsString());
        assertEquals(id(me), after.getAsJsonArray("players").get(0).getAsJsonObject().getAsJsonObject("player")
                .get("userID").getAsLong());
    }

    @Test
    @Config(shadows = PaymentTest.CardToken.class)
    public void acceptingAPaidInvitationGoesToPaymentAndADeclinedChargeLeavesItOpen() {
        String path = acceptInvitation(11, "Paid 11", "paid:true,price:7,paymentType:'STRIPE',");
        android.app.Dialog pay = ShadowDialog.getLatestDialog();
        // The price of 7 is shown with two decimals.
        assertEquals("Registration charges: $7.00", ((TextView) pay.findViewById(R.id.registrationCharges)).getText().toString());
        pay.findViewById(R.id.payNowButton).performClick();
        Intent card = HypeScreens.started(d);
        // The card screen receives the same price as the cost extra.
        assertEquals(7.0, card.getDoubleExtra("cost", 0), 0);
        // The CardToken shadow makes this card's charge come back declined.
        HypeScreens.pay(card, "4242424242424242");
        assertEquals(PaymentTest.DECLINED, HypeScreens.awaitAlert("Error"));
        HypeScreens.close();
        JsonObject after = Api.call("GET", path, null, key(host)).getAsJsonObject();
        // After the declined charge the invitation stays Pending, no player is added and the row
        // stays.
        assertEquals("Pending", after.getAsJsonArray("invites").get(0).getAsJsonObject().get("tournamentInviteStatus").getAsString());
        assertEquals(0, after.getAsJsonArray("players").size());
        assertEquals(1, list.getAdapter().getCount() - 1);
    }

    static Notification notification(String json) {
        // DATE becomes the current time in milliseconds; Gson's fromJson(String) reads this
        // lenient form with single quotes and unquoted names.
        return new Gson().fromJson(json.replace("DATE", String.valueOf(System.currentTimeMillis())), Notification.class);
    }

    @Test
    public void aNameInANotificationOrAHypeRowOpensWhatItNames() {
        Screens.signIn("dme9");
        Dashboard d = Screens.dashboard(null);
        DashboardFragment f = (DashboardFragment) Screens.top(d);
        d.findViewById(R.id.notificationTextView).performClick();
        // One header that names a user, a tournament, an event and a team, each with its own id.
        f.updateNotification(notification("{notificationID:'901',notificationType:'TOURNAMENT_STARTED',"
                + "notificationHeader:'Ann started Cup of Fest with Owls',date:'DATE',mapPojo:{userinfo:[{name:'Ann',"
                + "id:'13'}],tournamentinfo:[{name:'Cup',id:'11'}],eventinfo:[{name:'Fest',id:'12'}],"
                + "teaminfo:[{name:'Owls',id:'15'}]}}"));
        ListView list = d.findViewById(R.id.listView);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sent = Screens.record();
        TextView row = list.getChildAt(0).findViewById(R.id.Text_msg);
        Spanned text = (Spanned) row.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Sorted by start so they are tapped in text order: Ann, Cup, Fest, Owls.
        Arrays.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        for (ClickableSpan span : spans) {
            // A tap on a name runs its span, then the row's own click (which the span marks as handled).
            span.onClick(row);
            row.performClick();
            Screens.idle();
        }
        List<HypePojo> hypes = Arrays.asList(new Gson().fromJson("[{id:'21',hypableType:'TOURNAMENT',name:'Cup'},"
                + "{id:'22',hypableType:'EVENT',name:'Fest'}]", HypePojo[].class));
        for (int i = 0; i < 2; i++) {
            // Hype rows open a tournament or an event by their hypableType.
            new HypeAdapter(d, hypes, f).getView(i, null, list).findViewById(R.id.LinearLyt).performClick();
            Screens.idle();
        }
        // Every tap sends exactly one lookup by the named id; a team is opened through the team
        // search.
        assertEquals(Arrays.asList("GET main/tournament/players/profile/id/13", "GET main/tournament/11",
                "GET main/event/12", "GET main/search/team/15", "GET main/tournament/21", "GET main/event/22"), sent);

        // A match call whose first action is the "on my way" answer.
        f.updateNotification(notification("{notificationID:'902',notificationType:'NOTIFY_MATCH_PLAYER',"
                + "notificationHeader:'Ann, your match is up',date:'DATE',mapPojo:{userinfo:[{name:'Ann',id:'13'}]},"
                + "actions:[{callbackURL:'main/notifications/902/action/true'},{callbackURL:'main/notifications/902/action/false'}]}"));
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.Text_msg).performClick();
        Intent match = shadowOf(d).getNextStartedActivity();
        assertEquals(GetMatchNotification.class.getName(), match.getComponent().getClassName());
        // The row starts the match screen with the first action's callback as the ONMYWAY extra.
        assertEquals("main/notifications/902/action/true", match.getStringExtra(Constants.Extras.ONMYWAY));
    }

    @Test
    public void aBlankMessageIsRefusedAndLocalFollowersNeedALocation() {
        Screens.signIn("dme10");
        Dashboard d = Screens.dashboard(null);
        List<String> sent = Screens.record();
        // Recording has already started, so this empty send is shown to make no request.
        d.findViewById(R.id.sendNotificationButton).performClick();
        assertEquals(d.getString(R.string.send_notification_to_followers_Error), Screens.lastDialogText());
        ((EditText) d.findViewById(R.id.notificationMessageEditText)).setText("Tonight");
        d.findViewById(R.id.sendNotificationButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.localFollowers).performClick();
        Screens.idle();
        // Only the local-followers send reached the server.
        assertEquals(Arrays.asList("POST main/notifications/notify/followers"), sent);
        // The server refuses a local send from a user with no location, and the dashboard shows
        // its message.
        assertEquals("Set your location to message your local followers.", Screens.lastDialogText());
    }

    @Test
    public void offlineTheHeaderComesFromTheCachedProfile() {
        Screens.signIn("dme11");
        // The first, online visit stores the profile that the offline visit reads.
        Screens.dashboard(null);
        NetworkUtil.workOffline();
        try {
            List<String> sent = Screens.record();
            Dashboard d = Screens.dashboard(null);
            assertEquals("DME11", ((TextView) d.findViewById(R.id.nameTextView)).getText().toString());
            assertEquals("dme11@example.org", ((TextView) d.findViewById(R.id.emailTextView)).getText().toString());
            // Offline, the header is filled without sending any request.
            assertTrue(sent.isEmpty());
        } finally {
            // Restored in finally so a failed assertion does not leave the following tests
            // offline.
            NetworkUtil.workOnline();
        }
    }
}
