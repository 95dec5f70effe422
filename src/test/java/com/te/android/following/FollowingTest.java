/*
 * These Robolectric tests drive the Following screen against a live server through the Social
 * helpers. Each test creates fresh accounts and follow or block links over the API, signs the app
 * in and opens drawer entry 5. It then checks the fragment's counters and rows against the lists
 * the server returns through names. Clicking the following, followers and block layouts switches
 * one list view between the three lists. Swipe menus, the search list and tablet grid tiles carry
 * out the actions, and settle waits for every queued request before server state is read back.
 */
package com.te.android.following;

import static com.te.android.support.Grids.tile;
import static com.te.android.following.Social.follow;
import static com.te.android.following.Social.names;
import static com.te.android.following.Social.rows;
import static com.te.android.following.Social.text;
import static com.te.android.following.Social.user;
import static com.te.android.following.Social.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.following.ui.FollowingFragment;
import com.te.android.swipelistview_lib.SwipeMenuListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The Following screen (drawer entry 5): its three lists, paging, people search, follow, unfollow, block, unblock. */
@RunWith(RobolectricTestRunner.class)
public class FollowingTest {

    private static String at(JsonObject user) {
        return "@" + user.get("username").getAsString();
    }

    /**
     * Signs in as me and opens drawer position 5, failing at once if the fragment under tag
     * "FollowingFragment" is not a FollowingFragment.
     */
    private static Fragment following(JsonObject me) {
        Fragment f = Social.drawer(Social.signIn(me), 5, "FollowingFragment");
        assertTrue(f instanceof FollowingFragment);
        return f;
    }

    private static List<String> ats(List<String> usernames) {
        List<String> out = new ArrayList<>();
        usernames.forEach(u -> out.add("@" + u));
        return out;
    }

    @Test
    public void showsWhomIFollowMyFollowersAndWhomIBlocked() {
        // A null display name makes user fall back to the generated username, so these accounts
        // are told apart only by their time-based suffixes.
        JsonObject me = user("fme", null), a = user("fa", null), b = user("fb", null), c = user("fc", null), e = user("fe", null);
        follow(me, a);
        follow(me, b);
        follow(c, me);
        Social.block(me, e);
        Fragment f = following(me);
        // me follows a and b, c follows me and e is blocked, which gives the counters 2, 1 and 1.
        assertEquals("2", text(f, R.id.followingNum));
        assertEquals("1", text(f, R.id.followersNum));
        assertEquals("1", text(f, R.id.blockNum));
        ListView list = view(f, R.id.listView);
        // The expected order puts b, followed second, ahead of a.
        assertEquals(List.of(at(b), at(a)), rows(list, R.id.userDetailTxt));
        // The tab click refills the same list view, so the list reference taken above stays valid
        // for the other two tabs.
        view(f, R.id.followers_layout).performClick();
        assertEquals(List.of(at(c)), rows(list, R.id.userDetailTxt));
        view(f, R.id.block_layout).performClick();
        assertEquals(List.of(at(e)), rows(list, R.id.userDetailTxt));
    }

    @Test
    public void searchFollowThenUnfollowBlockAFollowerAndUnblock() {
        // A base-36 nanoTime token makes ann's display name unique, so the search can match nobody
        // else.
        String token = Long.toString(System.nanoTime(), 36);
        JsonObject me = user("sme", null), ann = user("sann", "Ann " + token), fan = user("sfan", null);
        follow(fan, me);
        Fragment f = following(me);

        view(f, R.id.searchBtn).performClick();
        ((EditText) view(f, R.id.searchEdtTxt)).setText("nn " + token);
        // Typing the query queues the search request, and settle waits until it has been answered
        // and handled.
        Social.settle();
        ListView found = view(f, R.id.list_view_search);
        // The query is a fragment of ann's display name ("nn " plus the token), and exactly one
        // row, ann's, is expected.
        assertEquals(List.of(at(ann)), rows(found, R.id.userDetailTxt));
        // The adapter builds a fresh row for position 0, and a click on its followLayout follows
        // ann.
        found.getAdapter().getView(0, null, found).findViewById(R.id.followLayout).performClick();
        Social.settle();
        assertEquals(List.of(ann.get("username").getAsString()), names(me, "network/user/find/followees", "followingPerson"));
        // Once ann is followed, the search list is expected to hold no rows; footer views are
        // subtracted from the count.
        assertEquals(0, found.getAdapter().getCount() - found.getFooterViewsCount());

        SwipeMenuListView list = view(f, R.id.listView);
        view(f, R.id.following_layout).performClick();
        assertEquals(List.of(at(ann)), rows(list, R.id.userDetailTxt));
        // On the following tab the single swipe-menu button unfollows, so the server list empties
        // and followingNum drops to 0.
        Social.swipeMenu(list, 0);
        assertEquals(List.of(), names(me, "network/user/find/followees", "followingPerson"));
        assertEquals("0", text(f, R.id.followingNum));

        view(f, R.id.followers_layout).performClick();
        // On the followers tab the same swipe button blocks instead: fan leaves the followers list
        // and becomes the only blocked user, so blockNum is 1 and followersNum is 0.
        Social.swipeMenu(list, 0);
        assertEquals(List.of(), names(me, "network/user/find/followers", "followeByPersons"));
        assertEquals(List.of(fan.get("username").getAsString()), names(me, "network/user/block", "list"));
        assertEquals("1", text(f, R.id.blockNum));
        assertEquals("0", text(f, R.id.followersNum));

        view(f, R.id.block_layout).performClick();
        assertEquals(List.of(at(fan)), rows(list, R.id.userDetailTxt));
        // On the block tab the swipe button unblocks, which empties the server's block list.
        Social.swipeMenu(list, 0);
        assertEquals(List.of(), names(me, "network/user/block", "list"));
        assertEquals("0", text(f, R.id.blockNum));
    }

    /** The first page (one call for all three lists) and the later pages of each list join without gaps or repeats. */
    @Test
    public void laterPagesContinueTheFirstWithoutGapsOrRepeats() {
        JsonObject me = user("pme", null);
        // 21 of each list is one more than the 20 rows of the first page, so exactly one entry
        // must arrive through loadMore.
        for (int i = 0; i < 21; i++) {
            JsonObject friend = user("pf", null), pest = user("pb", null);
            follow(me, friend);
            follow(friend, me);
            Social.block(me, pest);
        }
        Fragment f = following(me);
        SwipeMenuListView list = view(f, R.id.listView);
        int[] tabs = {R.id.following_layout, R.id.followers_layout, R.id.block_layout};
        // Each pair is a server path and its JSON key, indexed in step with tabs.
        String[][] server = {{"network/user/find/followees", "followingPerson"},
                {"network/user/find/followers", "followeByPersons"}, {"network/user/block", "list"}};
        for (int t = 0; t < 3; t++) {
            view(f, tabs[t]).performClick();
            // names asks for pagesize=100, so all 21 come back in one call, in the server's order,
            // which is the reference the app must match.
            List<String> all = ats(names(me, server[t][0], server[t][1]));
            assertEquals(21, all.size());
            // The first page shows entries 0 to 19, and after loadMore the 21st is appended with
            // no gap or repeat.
            assertEquals(all.subList(0, 20), rows(list, R.id.userDetailTxt));
            Social.loadMore(list);
            assertEquals(all, rows(list, R.id.userDetailTxt));
        }
        // The block and follower counters are read after all three tabs have been paged.
        assertEquals("21", text(f, R.id.blockNum));
        assertEquals("21", text(f, R.id.followersNum));
    }

    /** Search pages on as the list scrolls, and stops asking once a page comes back empty. */
    @Test
    public void searchLoadsMorePagesAndStopsAtTheEnd() {
        // Every searched account gets this token as its username prefix, so a search for the token
        // matches exactly these 21.
        String token = "zq" + Long.toString(System.nanoTime(), 36);
        JsonObject me = user("qme", null);
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 21; i++)
            expected.add("@" + user(token, null).get("username").getAsString());
        // Sorted because the results are expected in username order across pages.
        Collections.sort(expected);
        Fragment f = following(me);
        view(f, R.id.searchBtn).performClick();
        ((EditText) view(f, R.id.searchEdtTxt)).setText(token);
        Social.settle();
        SwipeMenuListView found = view(f, R.id.list_view_search);
        assertEquals(expected.subList(0, 20), rows(found, R.id.userDetailTxt));
        Social.loadMore(found);
        assertEquals(expected, rows(found, R.id.userDetailTxt));
        // This third request comes back empty, and the number of "searchPersonList" tags queued so
        // far is recorded just after it.
        Social.loadMore(found);
        int asked = Collections.frequency(Social.sent, "searchPersonList");
        // After the empty page, a further scroll to the end must queue no new search request, so
        // the count stays equal and the rows are unchanged.
        Social.loadMore(found);
        assertEquals(asked, Collections.frequency(Social.sent, "searchPersonList"));
        assertEquals(expected, rows(found, R.id.userDetailTxt));
    }

    /**
     * Reads the userDetailTxt text of every grid item through Grids.tile; unlike rows, it
     * subtracts no footers.
     */
    private static List<String> tiles(RecyclerView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++)
            out.add(((TextView) tile(grid, i).findViewById(R.id.userDetailTxt)).getText().toString());
        return out;
    }

    /** On a 7-inch tablet the lists are grids: a long press unfollows, a tile opens the profile, where its player is followed. */
    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void onATabletTheGridsUnfollowAndOpenAProfileToFollow() {
        // The landscape sw600dp qualifiers on the test select the tablet layout, where the lists
        // are a RecyclerView grid.
        JsonObject me = user("tme", null), a = user("ta", null), fan = user("tfan", null);
        follow(me, a);
        follow(fan, me);
        Fragment f = following(me);
        RecyclerView grid = view(f, R.id.recyclerListView);
        // On this configuration the grid has six columns.
        assertEquals(6, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(List.of(at(a)), tiles(grid));
        // A long press on a tile's header reveals its spaceLayout action, and clicking that action
        // unfollows a.
        tile(grid, 0).findViewById(R.id.header_layout).performLongClick();
        View action = tile(grid, 0).findViewById(R.id.spaceLayout);
        assertEquals(View.VISIBLE, action.getVisibility());
        action.performClick();
        Social.settle();
        assertEquals(List.of(), names(me, "network/user/find/followees", "followingPerson"));
        assertEquals("0", text(f, R.id.followingNum));

        view(f, R.id.followers_layout).performClick();
        assertEquals(List.of(at(fan)), tiles(grid));
        // A plain click on the header opens the player's profile under tag "PlayerDetail", whose
        // name is shown in upper case.
        tile(grid, 0).findViewById(R.id.header_layout).performClick();
        Social.settle();
        Fragment p = f.getFragmentManager().findFragmentByTag("PlayerDetail");
        assertEquals(fan.get("username").getAsString().toUpperCase(), text(p, R.id.nameTextView));
        // The profile's own grid uses two columns.
        assertEquals(2, ((GridLayoutManager) ((RecyclerView) view(p, R.id.recyclerListView)).getLayoutManager()).getSpanCount());
        // LayoutFollow follows the shown player from the profile, so fan becomes the one user me
        // follows.
        view(p, R.id.LayoutFollow).performClick();
        Social.settle();
        assertEquals(List.of(fan.get("username").getAsString()), names(me, "network/user/find/followees", "followingPerson"));
    }
}
