/*
 * Drives the player profile (PlayerDetailFragment) end to end under Robolectric against the
 * server. Each test creates users through the Social helpers and links them with follow, so that
 * "me" has a follower. profileOfMyFollower then opens that follower's profile from the followers
 * list of the Following screen. The tests tap the profile's views and check both what is shown and
 * the server's state: follower usernames through names, and the names of the requests the screen
 * sent through Social.sent. profileOfMyFollower also stores the dashboard, so it must run before
 * any fragment lookup that uses that field.
 */
package com.te.android.player;

import static com.te.android.following.Social.dialog;
import static com.te.android.following.Social.follow;
import static com.te.android.following.Social.id;
import static com.te.android.following.Social.key;
import static com.te.android.following.Social.names;
import static com.te.android.following.Social.settle;
import static com.te.android.following.Social.text;
import static com.te.android.following.Social.user;
import static com.te.android.following.Social.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.following.Social;
import com.te.android.setting.SettingsScreen;
import com.te.android.player.ui.PlayerDetailFragment;
import com.te.android.swipelistview_lib.SwipeMenuListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** A player's profile (PlayerDetailFragment), opened from a row of the Following screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayerDetailTest {

    /**
     * Null until profileOfMyFollower runs. The Twitter/Twitch test needs it afterwards to find the
     * web fragments the profile opens and to pop them off the back stack.
     */
    private Dashboard dashboard;

    /** Signed in as me, the profile of my first follower, opened from the Following screen. */
    private Fragment profileOfMyFollower(JsonObject me) {
        dashboard = Social.signIn(me);
        // Drawer position 5 is expected to hold the fragment tagged "FollowingFragment"; the
        // lookup is by that tag.
        Fragment following = Social.drawer(dashboard, 5, "FollowingFragment");
        // The followers tab is picked before the row click, so position 0 below is the first
        // follower rather than the first followed player.
        view(following, R.id.followers_layout).performClick();
        ((ListView) view(following, R.id.listView)).performItemClick(null, 0, 0);
        // Lets the row click's transaction and replies run so that the tag lookup below can find
        // the profile; without it the lookup may return null.
        settle();
        // Returns null if no fragment with the tag "PlayerDetail" was added, and every later view
        // lookup would then fail.
        return dashboard.getSupportFragmentManager().findFragmentByTag("PlayerDetail");
    }

    private static String username(JsonObject user) {
        // Gson's get returns null for a missing key, so a user object without "username" fails
        // here with a NullPointerException.
        return user.get("username").getAsString();
    }

    @Test
    public void showsThePlayerFollowsUnfollowsAndListsTheirTournamentsEventsAndSeasons() {
        // A base-36 nanoTime suffix keeps the display name unique across runs. For example,
        // 123456789 gives "Pat 21i3v9".
        String name = "Pat " + Long.toString(System.nanoTime(), 36);
        // Only pat gets a display name, which is the one checked on the profile; the other two are
        // passed null.
        JsonObject me = user("dme", null), pat = user("dpat", name), fan = user("dfan", null);
        // pat must follow me, so that pat is the first row of my followers list. fan following pat
        // gives pat the one follower counted below.
        follow(pat, me);
        follow(fan, pat);
        Fragment p = profileOfMyFollower(me);
        assertEquals(name.toUpperCase(), text(p, R.id.nameTextView));
        // The loaded count reads "1" with no trailing space, while the counts after a follow or
        // unfollow carry a trailing space. The exact strings differ on these two paths.
        assertEquals("1", text(p, R.id.followers_figure));
        // Unfollow is hidden because me does not follow pat yet.
        assertEquals(View.GONE, view(p, R.id.LayoutUnFollow).getVisibility());

        view(p, R.id.LayoutFollow).performClick();
        settle();
        // The list comparison is order-sensitive: the server must return me before fan.
        assertEquals(List.of(username(me), username(fan)), names(pat, "network/user/find/followers", "followeByPersons"));
        assertEquals("2 ", text(p, R.id.followers_figure));
        assertEquals(View.VISIBLE, view(p, R.id.LayoutUnFollow).getVisibility());
        assertEquals(View.GONE, view(p, R.id.LayoutFollow).getVisibility());

        view(p, R.id.LayoutUnFollow).performClick();
        settle();
        assertEquals(List.of(username(fan)), names(pat, "network/user/find/followers", "followeByPersons"));
        assertEquals("1 ", text(p, R.id.followers_figure));
        assertEquals(View.VISIBLE, view(p, R.id.LayoutFollow).getVisibility());

        // Loads another page of the list on the first tab, then switches to the events and seasons
        // tabs, and pages the seasons tab once more.
        SwipeMenuListView list = view(p, R.id.listView);
        Social.loadMore(list);
        view(p, R.id.eventTextView).performClick();
        settle();
        view(p, R.id.seasonTextView).performClick();
        settle();
        Social.loadMore(list);
        assertTrue(Social.sent.containsAll(List.of("PlayerTournamentList", "eventsMiniList", "getSeason")));
        // getSeason is expected twice: once for the tab switch and once for the loadMore that
        // follows it.
        assertEquals(2, java.util.Collections.frequency(Social.sent, "getSeason"));
        // Footer rows are subtracted so that only data rows count; pat has no seasons, so none
        // remain.
        assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
        // Switching tabs and paging must leave the header name in place.
        assertEquals(name.toUpperCase(), text(p, R.id.nameTextView));
    }

    @Test
    public void aPlayerWhoBlockedMeCannotBeFollowed() {
        JsonObject me = user("bme", null), pat = user("bpat", null);
        follow(pat, me);
        // Once pat blocks me, a follow attempt must be refused by the server and leave everything
        // unchanged.
        Social.block(pat, me);
        Fragment p = profileOfMyFollower(me);
        view(p, R.id.LayoutFollow).performClick();
        settle();
        assertEquals("This player has blocked you.", dialog());
        // The count stays at the loaded "0", because nobody follows pat and the refused follow
        // must not bump it.
        assertEquals("0", text(p, R.id.followers_figure));
        assertEquals(View.VISIBLE, view(p, R.id.LayoutFollow).getVisibility());
        // The server keeps pat's followers empty after the refusal.
        assertEquals(List.of(), names(pat, "network/user/find/followers", "followeByPersons"));
    }

    @Test
    public void reportingThePictureNeedsAReason() {
        JsonObject me = user("rme", null), pat = user("rpat", null);
        follow(pat, me);
        Fragment p = profileOfMyFollower(me);
        // Opens the report dialog and confirms it with the reason left empty.
        view(p, R.id.reportImageIcon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Please enter a reason for the report.", dialog());
        // The empty reason must be caught before any reportImage request goes out.
        assertFalse(Social.sent.contains("reportImage"));

        view(p, R.id.reportImageIcon).performClick();
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        // The appcompat dialog hosts its custom view inside the "custom" container; the reason
        // field is that view's first child.
        ViewGroup reason = report.findViewById(android.support.v7.appcompat.R.id.custom);
        ((EditText) reason.getChildAt(0)).setText("Not a real person");
        report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Thank you. We will review this content.", dialog());
    }

    /**
     * A player links Twitter and Twitch in Settings (TwitterConnect and TwitchConnect on the
     * server's pages); their profile then shows the names and opens the pages in "link" mode.
     */
    @Test
    public void twitterAndTwitchLinkedInSettingsShowOnTheProfileAndOpenTheirPages() throws IOException {
        JsonObject me = user("tme", null), pat = user("tpat", null);
        follow(pat, me);
        // Settings are opened as pat, so the Twitter handle and Twitch name are linked to pat's
        // account, which me then views.
        SettingsScreen settings = new SettingsScreen(pat).open();
        settings.click(R.id.twitterIcon);
        // Hands the connect page's web view the field value that linking should store, here the
        // handle "@pat_t".
        SettingsScreen.browse(view(settings.fragment("TwitterConnect"), R.id.webView), Map.of("twitterhandle", "@pat_t"));
        settings.click(R.id.twitchIcon);
        SettingsScreen.browse(view(settings.fragment("TwitchConnect"), R.id.webView), Map.of("twitchname", "pat_tv"));

        Fragment p = profileOfMyFollower(me);
        assertEquals("@pat_t", text(p, R.id.twitterTextView));
        // The Twitch label is only checked for visibility; its text is not compared.
        assertEquals(View.VISIBLE, view(p, R.id.twichTextView).getVisibility());
        // Each row holds the tag of the web fragment, its title, and the URL it must load, in the
        // same order as the views below.
        String[][] links = {{"TwitterConnect", "Twitter", "https://twitter.com/pat_t"}, {"TwitchConnect", "Twitch", "https://www.twitch.tv/pat_tv"}};
        int[] views = {R.id.twitterTextView, R.id.twichTextView};
        for (int i = 0; i < 2; i++) {
            view(p, views[i]).performClick();
            // Runs the fragment transaction the click posted, so the tag lookup finds the web
            // screen.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment web = dashboard.getSupportFragmentManager().findFragmentByTag(links[i][0]);
            assertEquals(links[i][1], text(web, R.id.titleText));
            assertEquals(links[i][2], shadowOf((WebView) view(web, R.id.webView)).getLastLoadedUrl());
            // Returns to the profile, so the next pass clicks a view that is on screen again.
            dashboard.getSupportFragmentManager().popBackStackImmediate();
        }
    }
}
