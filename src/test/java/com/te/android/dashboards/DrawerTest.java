/*
 * Robolectric tests of the Dashboard's two drawers, run against the server that the Api helper
 * calls and the Screens helpers wait on. The left-drawer tests read the menu through its adapter
 * and pick entries with choose. They then check which fragment Screens.top finds on top, for a
 * signed-in player, for a guest coming from HomeActivity, and offline. The right-drawer tests hand
 * the Dashboard an Event or TournamentPojo parsed by bean, open the drawer with rightDrawer, and
 * check its labels, follow button, sharing, reporting and tabs.
 */
package com.te.android.dashboards;

import static com.te.android.dashboards.Screens.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.base.navigationDrawer.SocialSharing;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.dashboards.ui.DashboardFragment;
import com.te.android.event.bean.Event;
import com.te.android.event.ui.EventListFragment;
import com.te.android.following.ui.FollowingFragment;
import com.te.android.login.ui.HomeActivity;
import com.te.android.login.ui.LoginFragmentNew;
import com.te.android.login.ui.SignUpFragmentNew;
import com.te.android.season.ui.SeasonListFragment;
import com.te.android.setting.ui.SettingFragment;
import com.te.android.support.Api;
import com.te.android.team.ui.TeamListFragment;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.ui.TournamentListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The drawers: the left one's menus, screens, guest and offline branches; the right one's item info. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    static ListView menu(Dashboard d) {
        return d.findViewById(R.id.drawerMenuList);
    }

    /**
     * Builds the labels from each adapter item's toString in list order; the tests compare it with
     * the whole expected menu, so order counts.
     */
    static List<String> entries(Dashboard d) {
        ListView m = menu(d);
        String[] names = new String[m.getCount()];
        for (int i = 0; i < names.length; i++)
            names[i] = m.getAdapter().getItem(i).toString();
        return Arrays.asList(names);
    }

    /**
     * Clicks the row with a null view and the position as its id, then idles until no request is
     * in flight, so the opened screen has its data before any assertion.
     */
    static void choose(Dashboard d, int position) {
        menu(d).performItemClick(null, position, position);
        Screens.idle();
    }

    @Test
    public void signedInMenuOpensEachScreenAndLogsOut() {
        // signIn stores the session in shared preferences before the Dashboard is built, so it
        // starts with the signed-in menu.
        JsonObject me = Screens.signIn("drw1");
        Dashboard d = Screens.dashboard(null);
        // Recording starts after the startup requests have answered, so the first entry is the
        // request that opening the menu sends.
        List<String> sent = Screens.record();
        d.findViewById(R.id.menuBtn).performClick();
        // The drawer slides only while frames are drawn; without this isDrawerOpen would still be
        // false.
        Screens.frames(d);
        assertTrue(((DrawerLayout) d.findViewById(R.id.drawer)).isDrawerOpen(Gravity.LEFT));
        assertEquals("GET hype/byme", sent.get(0));
        assertEquals("drw1", ((TextView) d.findViewById(R.id.drawerUserName)).getText().toString());
        assertEquals(Arrays.asList("Dashboard", "Tournaments", "Events", "Seasons", "Teams", "Following", "Settings",
                "Logout"), entries(d));

        Class<?>[] screens = {DashboardFragment.class, TournamentListFragment.class, EventListFragment.class,
                SeasonListFragment.class, TeamListFragment.class, FollowingFragment.class, SettingFragment.class};
        // Runs from Settings (6) down to Dashboard (0), so the loop ends with the Dashboard on top
        // before Logout; each entry i must put screens[i] on top.
        for (int i = screens.length - 1; i >= 0; i--) {
            choose(d, i);
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(Screens.top(d)));
        }

        // Entry 7, Logout, starts HomeActivity and ends the session on the server, so the old key
        // now gets ERR_401.
        choose(d, 7);
        assertEquals(HomeActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ERR_401", Api.call("GET", "network/user/profile", null, key(me)).getAsJsonObject()
                .get("code").getAsString());
    }

    @Test
    public void guestMenuOpensTournamentsSignUpAndLogin() {
        // A guest starts where a visitor does: HomeActivity showing LoginFragmentNew, the
        // play-services dialog closed, then the guest button, whose started intent opens the
        // Dashboard.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.setNavigationFragment(new LoginFragmentNew(), true, "LoginFragmentNew", null, true);
        shadowOf(Looper.getMainLooper()).idle();
        Api.closePlayServicesDialog();
        home.findViewById(R.id.guestBtn).performClick();
        Dashboard d = Screens.dashboard(shadowOf(home).getNextStartedActivity());

        // A guest gets three entries and the guest string in place of a user name.
        assertEquals(Arrays.asList("Tournaments", "Sign up", "Login"), entries(d));
        assertEquals(d.getString(R.string.guest), ((TextView) d.findViewById(R.id.drawerUserName)).getText().toString());
        choose(d, 0);
        assertTrue(Screens.top(d) instanceof TournamentListFragment);
        choose(d, 2);
        assertTrue(Screens.top(d) instanceof LoginFragmentNew);
        choose(d, 1);
        assertTrue(Screens.top(d) instanceof SignUpFragmentNew);
    }

    @Test
    public void offlineEntriesThatNeedTheNetworkShowTheAlert() {
        Screens.signIn("drw3");
        Dashboard d = Screens.dashboard(null);
        // Offline mode is set only after the Dashboard has loaded, so its startup requests still
        // reached the server.
        NetworkUtil.workOffline();
        try {
            // Entries 2 to 6 (Events through Settings) each show the offline warning and leave the
            // Dashboard on top; entry 1, Tournaments, still opens.
            for (int i = 2; i <= 6; i++) {
                choose(d, i);
                assertEquals(d.getString(R.string.warrning_msg_for_offline), Screens.lastDialogText());
                assertTrue(Screens.top(d) instanceof DashboardFragment);
            }
            choose(d, 1);
            assertTrue(Screens.top(d) instanceof TournamentListFragment);
        } finally {
            NetworkUtil.workOnline();
        }
    }

    /**
     * Gson reads the compact JSON the tests write, with unquoted names and single-quoted strings,
     * into the app's bean.
     */
    static <T> T bean(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    /**
     * Shows the item as admin details, opens the right drawer, waits for its requests, then draws
     * frames until the slide ends; the assertion stops the test early if the drawer stayed shut.
     */
    static Dashboard rightDrawer(Object shown) {
        Dashboard d = Screens.dashboard(null);
        d.setAdminDetails(shown, true);
        d.rightNavigationDrawer();
        Screens.idle();
        Screens.frames(d);
        assertTrue(((DrawerLayout) d.findViewById(R.id.drawer)).isDrawerOpen(Gravity.RIGHT));
        return d;
    }

    /**
     * Depth-first search, in child order, for the first EditText under v; a leaf that is no
     * EditText, or a group without one, yields null.
     */
    static EditText firstEditText(View v) {
        if (v instanceof EditText)
            return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = firstEditText(((ViewGroup) v).getChildAt(i));
            if (e != null)
                return e;
        }
        return null;
    }

    static String text(Dashboard d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void rightDrawerFollowsTheCreatorSharesAndReports() {
        // The creator exists only on the server; the device is signed in as a second player.
        JsonObject creator = Api.signUpAndLogIn("dcre5", "secret1");
        JsonObject me = Screens.signIn("dme5");
        // The event names the creator by id and has one staff member and two participants, which
        // the labels count and the participant strip shows as two views.
        Dashboard d = rightDrawer(bean("{eventID:77,name:'Spring Cup',creatorUserId:" + Screens.id(creator)
                + ",shareUrl:'https://te.example/e/77',adminDetails:{name:'Cree',username:'dcre5'},"
                + "staff:[{userID:5,username:'ref'}],participants:[{userID:6,username:'ann'},{userID:7,username:'bob'}]}",
                Event.class));
        assertEquals("@dcre5", text(d, R.id.usernameTxt));
        assertEquals("STAFF - (1)", text(d, R.id.staffTxt));
        assertEquals("PARTICIPANTS - (2)", text(d, R.id.playersTxt));
        assertEquals(2, ((ViewGroup) d.findViewById(R.id.scrollLilayPlayer)).getChildCount());
        assertEquals("FOLLOW", text(d, R.id.followTxt));

        // Server query for whether the signed-in player follows the creator as a USER; it answers
        // in its response field.
        String followed = "network/user/find/follow/" + Screens.id(creator) + "/entity/USER";
        // Following flips the label to UNFOLLOW, the server records it and the creator's first
        // notification has type FOLLOW; a second click undoes it.
        d.findViewById(R.id.followTxt).performClick();
        Screens.idle();
        assertEquals("UNFOLLOW", text(d, R.id.followTxt));
        assertTrue(Api.call("GET", followed, null, key(me)).getAsJsonObject().get("response").getAsBoolean());
        assertEquals("FOLLOW", Api.call("GET", "main/notifications", null, key(creator)).getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject().get("notificationType").getAsString());
        d.findViewById(R.id.followTxt).performClick();
        Screens.idle();
        assertEquals("FOLLOW", text(d, R.id.followTxt));
        assertFalse(Api.call("GET", followed, null, key(me)).getAsJsonObject().get("response").getAsBoolean());

        // Sharing starts SocialSharing, which starts an activity whose EXTRA_INTENT is a SEND
        // intent carrying the name and share URL on two lines, then finishes.
        d.findViewById(R.id.shareImgV).performClick();
        Intent share = shadowOf(d).getNextStartedActivity();
        SocialSharing sharing = Robolectric.buildActivity(SocialSharing.class, share).setup().get();
        Intent send = shadowOf(sharing).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Spring Cup\nhttps://te.example/e/77", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(sharing.isFinishing());

        // Reporting opens an AlertDialog; its first text field takes the reason and the positive
        // button sends it, after which a thank-you dialog shows.
        d.findViewById(R.id.reportImageIcon).performClick();
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        firstEditText(report.getWindow().getDecorView()).setText("Spam");
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals("Thank you. We will review this content.", Screens.lastDialogText());
    }

    @Test
    public void rightDrawerTabsReadTheItemItShowsNow() {
        Screens.signIn("dme6");
        Dashboard d = rightDrawer(bean("{tournamentID:8,name:'Cup',creatorUserId:1,tournamentType:"
                + "{tournamentTypeName:'SINGLE_ELIMINATION'},players:[{player:{userID:6,username:'ann'}}]}",
                TournamentPojo.class));
        // One player gives PLAYERS - (1); the SINGLE_ELIMINATION type shows as the app's own
        // string for it.
        assertEquals("PLAYERS - (1)", text(d, R.id.playersTxt));
        assertEquals(d.getString(R.string.single_elimination_text), text(d, R.id.tourTxt));

        // An event replaces the tournament while the drawer stays open; the staff tab must read
        // the new item's one staff member, so the empty notice is gone and one row shows.
        d.setAdminDetails(bean("{eventID:9,name:'Fest',creatorUserId:1,staff:[{userID:5,username:'ref'}]}",
                Event.class), true);
        Screens.frames(d);
        d.findViewById(R.id.staffTxt).performClick();
        assertEquals(View.GONE, d.findViewById(R.id.noStaffToShow).getVisibility());
        assertEquals(1, ((ViewGroup) d.findViewById(R.id.scrollLilay)).getChildCount());
    }
}
