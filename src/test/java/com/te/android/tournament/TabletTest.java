/*
 * Robolectric tests that run the dashboard and tournament screens on a large landscape tablet and
 * check the results through the server API and the offline store. Each test signs in, drives the
 * screens by clicking views and typing into fields, and waits for fragments by name. Grid cells
 * are found by binding the tablet grid's adapter directly rather than through laid-out children.
 * The second test overrides the qualifiers with a smaller tablet, where the same grid has three
 * spans instead of four. After each test, wipe empties the offline tables so no data carries into
 * the next one.
 */
package com.te.android.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.materialintro.view.MaterialIntroView;
import com.te.android.support.Api;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.dao.TournamentMiniDao;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The dashboard, its drawers and the tournament screens on a tablet, where they use their tab_* layouts. */
@Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
public class TabletTest extends ScreenTest {

    /** A grid cell as the tablet grid's adapter makes it. */
    @SuppressWarnings("unchecked")
    static View cell(RecyclerView grid, int position) {
        // Creates a holder of the adapter's own view type for the position and binds it, so the
        // cell exists and has the click listeners set during binding even if the grid never laid
        // it out; it is a fresh view, not a child of the grid.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = grid.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Waits for the grid's cell that shows this name. */
    static View cell(RecyclerView grid, String name) {
        // One-element array so the lambda can hand out the last cell it built; the lambda returns
        // true only when that cell shows the name, so found[0] is the match.
        View[] found = new View[1];
        Api.await(() -> {
            // The adapter is read on every pass because it may still be null, or empty, before the
            // list has loaded; both cases return false.
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getItemCount(); i++)
                if (text(found[0] = cell(grid, i), R.id.tournamentNameTextView).equals(name))
                    return true;
            return false;
        });
        return found[0];
    }

    /** Draws frames while the drawer slides (it moves only as frames are drawn). */
    static boolean drawerOpens(int gravity) {
        View decor = screen.getWindow().getDecorView();
        // The bitmap matches the decor view's size; 40 draws 16 ms apart give the drawer about 640
        // ms of frames to finish sliding.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            pause(16);
            decor.draw(canvas);
        }
        return ((DrawerLayout) screen.findViewById(R.id.drawer)).isDrawerOpen(gravity);
    }

    /** Taps away the intros a screen shows one after another. */
    static void dismissIntros() {
        // Eight rounds 300 ms apart, each dismissing at most one intro, so a chain of up to eight
        // intros is cleared in about 2.4 s.
        for (int i = 0; i < 8; i++) {
            pause(300);
            if (MaterialIntroView.isMaterialIntroShowing)
                dismissIntro();
        }
    }

    /**
     * Player names in the order of the players array returned for tournament t when read with
     * admin's key.
     */
    static List<String> names(JsonObject t, JsonObject admin) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : get(t, admin).getAsJsonArray("players"))
            names.add(e.getAsJsonObject().getAsJsonObject("player").get("name").getAsString());
        return names;
    }

    /** Leaves no offline data waiting for a sync (the app's database outlives a test). */
    @After
    public void wipe() {
        TournamentMiniDao.getInstance().deleteAllDataFromBothTables();
    }

    @Test
    public void createsATournamentAndRunsItsRequestsPlayersAndStaffFromTheTabletDashboard() {
        JsonObject me = account("tablet"), fan = account("tabfan");
        follow(fan, "USER", id(me));
        signIn(me);
        dashboard(new Intent());
        await("DashboardFragment");
        dismissIntros();
        screen.findViewById(R.id.menuBtn).performClick();
        assertTrue(drawerOpens(Gravity.LEFT));
        ((ListView) screen.findViewById(R.id.drawerMenuList)).performItemClick(null, 1, 1);
        Fragment list = await("TournamentListFragment");
        // The list is ready to use only once google_pro has gone.
        Api.await(() -> visibility(list, R.id.google_pro) == View.GONE);

        // Created through the offline path; the grid shows names uppercased, hence the search for
        // TABLET CUP.
        OfflineTest.create("Tablet Cup", 0);
        RecyclerView grid = list.getView().findViewById(R.id.recyclerListView);
        View cell = cell(grid, "TABLET CUP");
        // Four spans on this sw720dp tablet; the sw600dp test below expects three.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        cell.findViewById(R.id.LinearLyt).performClick();
        Fragment detail = await("DetailFragment");
        dismissIntros();
        // The first tournament in my list on the server is the one just created; t is used for
        // every server check that follows.
        JsonObject t = Api.call("GET", "main/tournament/user/" + id(me), null, key(me)).getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject();

        // the fan joins and asks to leave; the admin grants it on the requests screen
        register(t, fan, fan);
        Api.call("POST", "main/notifications/notify/tournamentadmin?tournamentid=" + id(t), null, key(fan));
        click(detail, R.id.approveButton);
        Fragment requests = await("RegistrationRequestFragment");
        Api.await(() -> visibility(requests, R.id.google_pro) == View.GONE);
        // removalText selects the leave request before approving it; the removal of the requests
        // fragment is awaited so the server check sees the change.
        click(requests, R.id.removalText);
        click(requests, R.id.approveButton);
        Api.await(() -> !requests.isAdded());
        assertNull(entry(t, me, "players", fan));

        click(detail, R.id.menuBtn);
        Fragment players = await("ShufflePlayerList");
        dismissIntros();
        click(players, R.id.addMoreBtn);
        Fragment add = await("AddPlayerTournament");
        // Both names go in one field, comma-separated, and must reach the server as two players in
        // that order.
        type(add, R.id.nameEditTxt, "Ann, Bob");
        click(add, R.id.addNameBtn);
        click(add, R.id.doneBtn);
        Api.await(() -> shown("AddPlayerTournament") == null);
        assertEquals(List.of("Ann", "Bob"), names(t, me));

        click(players, R.id.editBtn);
        ViewGroup staffRow = await("EditTournament").getView().findViewById(R.id.scrollLilay);
        // The last child of the staff row is the one that opens the staff picker.
        staffRow.getChildAt(staffRow.getChildCount() - 1).performClick();
        Fragment staff = await("AddStaffTournament");
        // The first five characters of the fan's username must match exactly one user.
        type(staff, R.id.searchEditTxt, fan.get("username").getAsString().substring(0, 5));
        RecyclerView found = staff.getView().findViewById(R.id.playerListView);
        Api.await(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 1);
        cell(found, 0).findViewById(R.id.profileImg).performClick();
        click(staff, R.id.doneBtn);
        pause(300);
        await("TournamentStaffList");
        // The fan must now be the first staff entry of the tournament.
        assertEquals(id(fan), get(t, me).getAsJsonArray("staff").get(0).getAsJsonObject().get("userID").getAsLong());
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void onASmallerTabletATeamRegistersAndAGuestRunsATournamentOffline() {
        JsonObject admin = account("tabhost"), me = account("tabplayer");
        // The team is made by the player through the API; its id must later appear as the
        // registered player.
        long team = Api.call("POST", "team", Map.of("teamName", "Night Owls"), key(me)).getAsJsonObject().get("teamID").getAsLong();
        JsonObject t = tournament(admin, "Open Cup", "teamBased", true);
        Fragment detail = openByLink(me, t);
        click(detail, R.id.infoButton);
        // The info button opens the right drawer, which shows the admin's username prefixed with
        // @.
        assertTrue(drawerOpens(Gravity.RIGHT));
        assertEquals("@" + admin.get("username").getAsString(), text(screen.getWindow().getDecorView(), R.id.usernameTxt));
        screen.onBackPressed();
        click(detail, R.id.register_layout);
        Fragment teams = await("RegisterTeams");
        // Not VISIBLE accepts both GONE and INVISIBLE.
        Api.await(() -> visibility(teams, R.id.google_pro) != View.VISIBLE);
        click(teams, R.id.myTeamText);
        RecyclerView mine = teams.getView().findViewById(R.id.recyclerListView);
        cell(mine, "NIGHT OWLS").findViewById(R.id.LinearLyt).performClick();
        click(teams, R.id.bottomTextView);
        await("TourRegistrationFragment");
        // In a team-based tournament the first players entry holds the team id as its userID.
        assertEquals(team, get(t, admin).getAsJsonArray("players").get(0).getAsJsonObject()
                .getAsJsonObject("player").get("userID").getAsLong());

        OfflineTest.guest();
        ((ListView) screen.findViewById(R.id.drawerMenuList)).performItemClick(null, 0, 0);
        Fragment list = await("TournamentListFragment");
        OfflineTest.create("Guest Tab", 0);
        RecyclerView grid = list.getView().findViewById(R.id.recyclerListView);
        View cell = cell(grid, "GUEST TAB");
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        cell.findViewById(R.id.LinearLyt).performClick();
        dismissIntros();
        click(await("DetailFragment"), R.id.menuBtn);
        Fragment players = await("ShufflePlayerList");
        dismissIntros();
        click(players, R.id.addMoreBtn);
        type(await("AddPlayerTournament"), R.id.nameEditTxt, "Ann, Bob, Cid");
        // The fragment is looked up again because the awaited one was only used to type into.
        click(shown("AddPlayerTournament"), R.id.doneBtn);
        // A fixed pause gives the offline save time; no view signals its end.
        pause(500);
        TournamentPojo kept = OfflineTest.kept("Guest Tab");
        // OfflineTest.kept reads the stored tournament; its id must be negative and its seed order
        // the three names, each followed by a comma.
        assertTrue(kept.tournamentID < 0);
        assertEquals("Ann,Bob,Cid,", OfflineTest.seedOrder(kept));
    }
}
