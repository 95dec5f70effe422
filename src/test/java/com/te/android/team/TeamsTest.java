/*
 * Drives the dashboard's team screens in Robolectric against the local server. signIn stores a new
 * user's session as the login screen does, starts Dashboard and taps away first-start hints. The
 * test then reaches each fragment by its tag, clicks its views and waits for server replies on the
 * main looper. Teams, followers and tournaments are seeded and checked with raw Api calls, so each
 * flow is proven both on screen and in the server's stored state. The flows are paging and search,
 * creating and editing, pictures, deleting, following and reporting, players, tournament
 * registration and the tablet grid.
 */
package com.te.android.team;

import static com.te.android.support.Grids.tile;
import static com.te.android.support.Grids.tiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.cropimage.CropImage;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.materialintro.view.MaterialIntroView;
import com.te.android.support.Api;
import com.te.android.team.ui.AddTeamPlayer;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.ui.RegisterTeams;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

/** Teams from the drawer's Teams screen against the local server. */
@RunWith(RobolectricTestRunner.class)
public class TeamsTest {

    /**
     * Counts the names unique has handed out in this run; it is static so it keeps rising from
     * test to test.
     */
    private static int users;
    /**
     * The dashboard of the user signed in last; signIn replaces it, so a second signIn in one test
     * drives a new activity.
     */
    private Dashboard home;
    private String key;
    private long userID;

    /**
     * The name gets nanoTime modulo 1000000 and then the counter: "lena" with 123456 and counter 0
     * gives "lena1234560". The counter keeps two names distinct even when the clock digits repeat.
     */
    private static String unique(String name) {
        return name + (System.nanoTime() % 1000000) + (users++);
    }

    /** Signs a new user up, stores the session as the login screen does and starts the dashboard. */
    private void signIn(String user) {
        signIn(Api.signUpAndLogIn(user, "secret1"));
    }

    /**
     * Takes a login reply, so an account signed up earlier in the test can be signed in, as the
     * deletion test does for the player and then the creator.
     */
    private void signIn(JsonObject info) {
        key = info.get("key").getAsString();
        userID = info.get("userID").getAsLong();
        // Both preferences are stored as strings, the user id as its decimal text, before the
        // activity starts and reads them.
        Utils.saveSharedSetting(RuntimeEnvironment.getApplication(), Constants.Pref.SESSIONID, key);
        Utils.saveSharedSetting(RuntimeEnvironment.getApplication(), Constants.Pref.USERID, "" + userID);
        home = Robolectric.buildActivity(Dashboard.class).setup().get();
        dismissIntros();
    }

    /** Taps away the hints a screen shows on its first start, as a user does. */
    private void dismissIntros() {
        // Each pass lets a second of looper time pass so that delayed hints appear, then sends an
        // ACTION_UP to every MaterialIntroView on the decor. The loop ends only after a pass that
        // finds none, so hints shown one after another are all dismissed.
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        for (int shown = 1; shown > 0; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            shown = 0;
            // Going from the last child down keeps the remaining indices right if a tapped hint
            // takes itself off the decor.
            for (int i = decor.getChildCount() - 1; i >= 0; i--)
                if (decor.getChildAt(i) instanceof MaterialIntroView) {
                    decor.getChildAt(i).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
                    shown++;
                }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so that pending fragment transactions are committed, then returns null for a
     * fragment that is missing or not added. That lets "shown(tag) == null" stand for a screen
     * that has left.
     */
    private Fragment shown(String tag) {
        idle();
        Fragment f = home.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isAdded() ? f : null;
    }

    /**
     * The fragment must be shown; otherwise shown returns null and this throws.
     */
    private <T extends View> T view(String tag, int id) {
        return shown(tag).getView().findViewById(id);
    }

    /** Opens the drawer's Teams item and waits for the first page. */
    private ListView openTeams() {
        // Item 4 of the drawer list is clicked to reach the Teams screen.
        shadowOf((ListView) home.findViewById(R.id.drawerMenuList)).performItemClick(4);
        ListView list = view("TeamListFragment", R.id.list_view_seasons);
        // The first page counts as loaded once the google_pro view is GONE.
        Api.await(() -> view("TeamListFragment", R.id.google_pro).getVisibility() == View.GONE);
        return list;
    }

    /**
     * A team with a place and no players, for the tests that need the location search to offer it.
     */
    private JsonObject createTeam(String authKey, String name, String location, String latLong) {
        JsonObject body = new JsonObject();
        body.addProperty("teamName", name);
        body.addProperty("location", location);
        body.addProperty("latLong", latLong);
        body.add("players", new JsonArray());
        return Api.call("POST", "team", body, authKey).getAsJsonObject();
    }

    /**
     * A team sport with imageKey "image_1" and one player per user id. Called with only a name, as
     * in createTeam(key, "Red Bulls"), it sends an empty players array.
     */
    private JsonObject createTeam(String authKey, String name, long... players) {
        JsonObject body = new JsonObject();
        body.addProperty("teamName", name);
        body.addProperty("teamSport", true);
        body.addProperty("imageKey", "image_1");
        JsonArray list = new JsonArray();
        for (long p : players) {
            JsonObject person = new JsonObject();
            person.addProperty("userID", p);
            list.add(person);
        }
        body.add("players", list);
        return Api.call("POST", "team", body, authKey).getAsJsonObject();
    }

    /**
     * Builds a fresh row through the adapter, with no view to reuse, and clicks one of its child
     * views. The row is never attached to the list, so this relies only on the listeners getView
     * sets.
     */
    private static void clickRow(ListView list, int position, int id) {
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
    }

    /** Like Api.await, but lets the app's delayed steps (postDelayed) run as time passes. */
    private static void awaitTimed(java.util.function.BooleanSupplier condition) {
        // The server's replies come on their own time, so the limit is in real time too.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("timed out");
            // idleFor moves the looper's clock 50 ms on each round, so postDelayed steps fall due;
            // Api.await's idle runs only what is due already.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A user with a display name of its own, following followee; returns its user id. */
    private static long follower(String name, long followee) {
        String username = unique("fan");
        JsonObject reg = new JsonObject();
        reg.addProperty("username", username);
        reg.addProperty("name", name);
        reg.addProperty("email", username + "@example.org");
        reg.addProperty("password", "secret1");
        Api.call("POST", "network/user/register", reg, null);
        JsonObject login = new JsonObject();
        login.addProperty("username", username);
        login.addProperty("password", "secret1");
        JsonObject info = Api.call("POST", "network/login", login, null).getAsJsonObject();
        JsonObject follow = new JsonObject();
        follow.addProperty("userID", info.get("userID").getAsString());
        follow.addProperty("followEntityEnum", "USER");
        follow.addProperty("entityId", followee);
        JsonObject body = new JsonObject();
        body.add("followCompositeKey", follow);
        Api.call("POST", "network/user/follow", body, info.get("key").getAsString());
        return info.get("userID").getAsLong();
    }

    /**
     * Reads the name label of a freshly built row at that position.
     */
    private static String rowName(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tournamentNameTextView)).getText().toString();
    }

    @Test
    public void listsMyTeamsPageByPageAndSearchesThemByName() {
        signIn(unique("lena"));
        // The user gets eleven teams, nine squads and then Red Bulls and Red Lions; olga's Red
        // Lions belongs to someone else.
        for (int i = 1; i <= 9; i++)
            createTeam(key, "Squad " + i);
        createTeam(key, "Red Bulls");
        createTeam(key, "Red Lions");
        createTeam(Api.signUpAndLogIn(unique("olga"), "secret1").get("key").getAsString(), "Red Lions");

        ListView list = openTeams();
        // The first page holds 10 of the 11 teams. Row 0 is Red Lions, the last created and shown
        // upper-cased, so Squad 1, created first, is the one left for page two.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("RED LIONS", rowName(list, 0));

        // Scrolling to the end of the page loads the next one.
        list.setSelection(9);
        list.layout(0, 0, 480, 4000);
        shadowOf(list).getOnScrollListener().onScroll(list, 0, 10, 10);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Api.await(() -> list.getAdapter().getCount() == 11);
        assertEquals("SQUAD 1", rowName(list, 10));

        // The search for "red lions" must find only this user's team, not olga's team of the same
        // name.
        view("TeamListFragment", R.id.searchBtn).performClick();
        ((EditText) view("TeamListFragment", R.id.searchEdtTxt)).setText("red lions");
        ListView found = view("TeamListFragment", R.id.list_view_search);
        Api.await(() -> found.getAdapter() != null);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("RED LIONS", rowName(found, 0));
    }
    /** The picture the gallery hands back, as a file. */
    private static Uri galleryPicture() throws Exception {
        // A 1000 by 600 PNG filled with one colour and written to the cache directory, so the
        // gallery answer points at a real file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        Bitmap bitmap = Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Answers the gallery pick with a picture, runs the crop step it starts and hands its result back. */
    private void pickAndCrop() throws Exception {
        // The app must first start a gallery pick, which is answered with the picture. It must
        // then ask for CropImage, which the test builds itself with that same intent. Building it
        // must finish it with RESULT_OK, and its result intent is handed back to the dashboard.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(galleryPicture()));
        idle();
        Intent cropRequest = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CropImage.class.getName(), cropRequest.getComponent().getClassName());
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropRequest).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(home).receiveResult(cropRequest, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        idle();
    }

    /** Waits for a dialog with this message (the dashboard may show others meanwhile). */
    private static void awaitDialog(String message) {
        // Every shown dialog is checked, not just the latest, because the dashboard may put
        // another dialog above the one awaited.
        Api.await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
                    return true;
            return false;
        });
    }

    @Test
    public void createsATeamWithItsCheckedNameACroppedPictureAndAPickedPlace() throws Exception {
        signIn(unique("mira"));
        // nils's team with a place is what lets the location search offer "Lake Placid, USA" to
        // mira.
        createTeam(Api.signUpAndLogIn(unique("nils"), "secret1").get("key").getAsString(), "Lake Club", "Lake Placid, USA", "44.28,-73.98");
        // Granted up front, since the picture flow below goes through the image dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openTeams();
        view("TeamListFragment", R.id.create_season_fab).performClick();
        // The create screen shows first-start hints of its own, which must be tapped away before
        // its fields are used.
        dismissIntros();
        String create = "CreateTeamFragment";
        EditText name = view(create, R.id.teamNameEditText);

        // An empty name brings enter_team_name, and the padded two-letter name brings the length
        // message.
        view(create, R.id.doneButton).performClick();
        awaitDialog(home.getString(R.string.enter_team_name));
        name.setText(" ab ");
        view(create, R.id.doneButton).performClick();
        awaitDialog(home.getString(R.string.enter_team_name_length));

        name.setText("Blue Sharks");
        ((EditText) view(create, R.id.descriptionEditText)).setText("Sea team");
        AutoCompleteTextView place = view(create, R.id.teamLocationEditText);
        place.setText("lake pl");
        Api.await(() -> place.getAdapter() != null);
        // The drop-down is shown before row 0 is selected and completed, filling in the
        // suggestion's text.
        place.showDropDown();
        place.setListSelection(0);
        place.performCompletion();
        assertEquals("Lake Placid, USA", place.getText().toString());

        view(create, R.id.teamImage).performClick();
        // Item 1 of the picture dialog starts the gallery pick that pickAndCrop answers.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        pickAndCrop();
        view(create, R.id.doneButton).performClick();
        Api.await(() -> shown("AddTeamPlayer") instanceof AddTeamPlayer);

        // Exactly one team is listed for mira, so nils's team is not counted among hers.
        JsonArray mine = Api.call("GET", "team", null, key).getAsJsonObject().getAsJsonArray("set");
        assertEquals(1, mine.size());
        JsonObject team = mine.get(0).getAsJsonObject();
        assertEquals("Blue Sharks", team.get("teamName").getAsString());
        assertEquals("Sea team", team.get("description").getAsString());
        assertEquals("Lake Placid, USA", team.get("location").getAsString());
        assertEquals("44.28,-73.98", team.get("latLong").getAsString());
        assertEquals(userID, team.get("creatorUserId").getAsLong());
        // The stored picture is fetched from the image URL; it is 800 by 800 although the source
        // picture was 1000 by 600.
        try (InputStream in = new URL(AppConfig.IMAGE_DOWNLOAD_URL + team.get("imageKey").getAsString()).openStream()) {
            Bitmap stored = BitmapFactory.decodeStream(in);
            assertEquals(800, stored.getWidth());
            assertEquals(800, stored.getHeight());
        }

        // Skipping the players of a new team goes on to its detail, where its creator may edit it.
        view("AddTeamPlayer", R.id.cancelBtn).performClick();
        // awaitTimed is used so that delayed steps run while the screen changes.
        awaitTimed(() -> shown("AddTeamPlayer") == null);
        assertEquals("BLUE SHARKS", ((TextView) view("TeamDetailFragment", R.id.titleTxt)).getText().toString());
        assertEquals(View.VISIBLE, view("TeamDetailFragment", R.id.editBtn).getVisibility());
    }
    @Test
    public void editsATeamKeepingWhatTheFormLeavesOutThenDeletesIt() {
        long player = Api.signUpAndLogIn(unique("pia"), "secret1").get("userID").getAsLong();
        signIn(unique("ravi"));
        // The team is made with pia as its one player, a team sport and imageKey "image_1", all of
        // which the edit form must keep.
        long teamID = createTeam(key, "Old Name", player).get("teamID").getAsLong();
        ListView list = openTeams();
        clickRow(list, 0, R.id.RelativeBackground);
        assertEquals("OLD NAME", ((TextView) view("TeamDetailFragment", R.id.titleTxt)).getText().toString());

        view("TeamDetailFragment", R.id.editBtn).performClick();
        // The edit form must open filled with the team's current name.
        assertEquals("Old Name", ((EditText) view("EditTeamFragment", R.id.teamNameEditText)).getText().toString());
        ((EditText) view("EditTeamFragment", R.id.teamNameEditText)).setText("New Name");
        ((EditText) view("EditTeamFragment", R.id.descriptionEditText)).setText("Fresh start");
        view("EditTeamFragment", R.id.doneButton).performClick();
        Api.await(() -> shown("EditTeamFragment") == null);
        assertEquals("New Name", ((TextView) view("TeamDetailFragment", R.id.titleTxt)).getText().toString());

        // The server's copy must carry the new name and description while keeping the image key,
        // the team-sport flag and the player the form left out.
        JsonObject team = Api.call("GET", "main/search/team/" + teamID, null, key).getAsJsonObject();
        assertEquals("New Name", team.get("teamName").getAsString());
        assertEquals("Fresh start", team.get("description").getAsString());
        assertEquals("image_1", team.get("imageKey").getAsString());
        assertTrue(team.get("teamSport").getAsBoolean());
        assertEquals(player, team.getAsJsonArray("players").get(0).getAsJsonObject().get("userID").getAsLong());

        // Back on the list, the same ListView must show the new name on row 0.
        home.onBackPressed();
        assertEquals("NEW NAME", rowName(list, 0));
        clickRow(list, 0, R.id.deleteButton);
        Api.await(() -> list.getAdapter().getCount() == 0);
        // Once the last team is deleted the list is empty, the message view is shown, and the
        // server answers ERR_TEAM_404 for the team.
        assertEquals(View.VISIBLE, view("TeamListFragment", R.id.message).getVisibility());
        assertEquals("ERR_TEAM_404", Api.call("GET", "main/search/team/" + teamID, null, key).getAsJsonObject().get("code").getAsString());
    }
    /**
     * Depth-first search that returns the first view of the type, the root included, or null when
     * none is found.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root))
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void detailShowsPlayersFollowsTheTeamAndReportsItFromTheRightDrawer() {
        JsonObject owner = Api.signUpAndLogIn(unique("sven"), "secret1");
        signIn(unique("tara"));
        // sven owns the team and tara, the user signed in, is its only player.
        long teamID = createTeam(owner.get("key").getAsString(), "Night Owls", userID).get("teamID").getAsLong();
        clickRow(openTeams(), 0, R.id.RelativeBackground);
        String detail = "TeamDetailFragment";
        ListView players = view(detail, R.id.player_list_view);
        // Footer rows are subtracted, so the count is the players alone.
        assertEquals(1, players.getCount() - players.getFooterViewsCount());
        // The edit control is hidden because tara did not create the team.
        assertEquals(View.GONE, view(detail, R.id.editBtn).getVisibility());
        TextView followers = view(detail, R.id.followCount);
        Api.await(() -> followers.getText().toString().equals("0"));

        // Each click on follow toggles it; the count on screen and the server's following flag and
        // follower count must agree after each toggle.
        view(detail, R.id.followBtn).performClick();
        Api.await(() -> followers.getText().toString().equals("1"));
        String count = "network/user/find/count/follow/" + teamID + "/entity/TEAM";
        assertTrue(Api.call("GET", count, null, key).getAsJsonObject().get("following").getAsBoolean());
        view(detail, R.id.followBtn).performClick();
        Api.await(() -> followers.getText().toString().equals("0"));
        assertEquals(0, Api.call("GET", count, null, key).getAsJsonObject().get("numberOfFollowers").getAsInt());

        // The right drawer (its slide is not animated in this host) holds the team's admin and report.
        view(detail, R.id.infoButton).performClick();
        idle();
        View drawer = home.findViewById(R.id.reportImageIcon);
        // The drawer shows the owner's name, the name signUpAndLogIn registered, and hides the
        // share control.
        assertEquals(owner.get("name").getAsString(), ((TextView) home.findViewById(R.id.nameTxt)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.shareImgV).getVisibility());
        assertEquals(View.VISIBLE, drawer.getVisibility());
        drawer.performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        // The report dialog's first EditText takes the reason, and its positive button sends it;
        // the server's thanks must then appear.
        find(report.getWindow().getDecorView(), EditText.class).setText("Spam in the description");
        ((android.support.v7.app.AlertDialog) report).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitDialog("Thank you. We will review this content.");
    }
    @Test
    public void addsAFollowerFoundByNameToTheTeamAndRemovesHimFromTheDetail() {
        signIn(unique("uma"));
        // Two followers share the first name Quinn, so "quinn r" must narrow the search to one
        // person.
        long quinn = follower("Quinn Ray", userID);
        follower("Quinn Jones", userID);
        long teamID = createTeam(key, "Harbor FC").get("teamID").getAsLong();
        clickRow(openTeams(), 0, R.id.RelativeBackground);
        view("TeamDetailFragment", R.id.editBtn).performClick();
        ViewGroup strip = view("EditTeamFragment", R.id.scrollLilay);
        // The strip's last child opens the player search.
        strip.getChildAt(strip.getChildCount() - 1).performClick();

        ((EditText) view("AddTeamPlayer", R.id.searchEditTxt)).setText("quinn r");
        ListView people = view("AddTeamPlayer", R.id.playerListView);
        Api.await(() -> people.getAdapter() != null);
        assertEquals(1, people.getAdapter().getCount());
        // Clicking the person's picture selects them, as the counter text confirms.
        people.getAdapter().getView(0, null, people).findViewById(R.id.profileImg).performClick();
        assertEquals("1 player selected", ((TextView) view("AddTeamPlayer", R.id.selectedPlayerText)).getText().toString());
        view("AddTeamPlayer", R.id.doneBtn).performClick();
        awaitTimed(() -> shown("AddTeamPlayer") == null);
        // After the save the strip holds two children, and the server lists Quinn Ray as the
        // player while keeping the name and team-sport flag.
        assertEquals(2, strip.getChildCount());
        JsonObject team = Api.call("GET", "main/search/team/" + teamID, null, key).getAsJsonObject();
        assertEquals(quinn, team.getAsJsonArray("players").get(0).getAsJsonObject().get("userID").getAsLong());
        assertEquals("Harbor FC", team.get("teamName").getAsString());
        assertTrue(team.get("teamSport").getAsBoolean());

        home.onBackPressed();
        ListView players = view("TeamDetailFragment", R.id.player_list_view);
        assertEquals(1, players.getCount() - players.getFooterViewsCount());
        ViewGroup row = (ViewGroup) players.getAdapter().getView(0, null, players);
        ((ViewGroup) row.getChildAt(row.getChildCount() - 1)).getChildAt(0).performClick();
        // The list is empty once only its footers remain, and the server's players array must be
        // empty too.
        Api.await(() -> players.getCount() == players.getFooterViewsCount());
        assertEquals(0, Api.call("GET", "main/search/team/" + teamID, null, key).getAsJsonObject().getAsJsonArray("players").size());
    }
    /** Opens the tournament's team registration as the tournament detail does. */
    private RegisterTeams register(long tournamentID, long creator) {
        // A minimal team-based tournament carrying only its id and creator, for screens that need
        // no server document.
        TournamentPojo tournament = new TournamentPojo(tournamentID);
        tournament.creatorUserId = creator;
        tournament.teamBased = true;
        return register(tournament);
    }

    /** As the detail screen does with the tournament it shows (the server's document). */
    private RegisterTeams register(long tournamentID) {
        // The server's document is parsed into a TournamentPojo with Gson, as the detail screen
        // would pass it on.
        return register(new com.google.gson.Gson().fromJson(Api.call("GET", "main/tournament/" + tournamentID, null, key), TournamentPojo.class));
    }

    private RegisterTeams register(TournamentPojo tournament) {
        RegisterTeams screen = new RegisterTeams();
        Bundle args = new Bundle();
        args.putParcelable(Constants.Extras.TOURNAMNETPOJO, tournament);
        screen.setArguments(args);
        // The screen is attached under the tag "RegisterTeams", and its first load counts as done
        // once google_pro is no longer visible.
        home.setNavigationFragment(screen, true, "RegisterTeams", Constants.Pref.LeftToRight, false);
        idle();
        Api.await(() -> screen.getView().findViewById(R.id.google_pro).getVisibility() != View.VISIBLE);
        return screen;
    }

    @Test
    public void registrationListsMyTeamsSearchesThemAndAsksForTheTournamentsRequests() {
        signIn(unique("vera"));
        // vera is only a player in walt's Red Guests and owns Red Bulls and Red Lions.
        createTeam(Api.signUpAndLogIn(unique("walt"), "secret1").get("key").getAsString(), "Red Guests", userID);
        long bulls = createTeam(key, "Red Bulls").get("teamID").getAsLong();
        long lions = createTeam(key, "Red Lions").get("teamID").getAsLong();

        RegisterTeams screen = register(777, userID);
        ListView teams = screen.getView().findViewById(R.id.list_view_seasons);
        Api.await(() -> teams.getAdapter() != null);
        // Only the two teams vera created are offered, not Red Guests.
        assertEquals(2, teams.getAdapter().getCount());
        ((EditText) screen.getView().findViewById(R.id.searchEdtTxt)).setText("red lions");
        ListView found = screen.getView().findViewById(R.id.list_view_search);
        Api.await(() -> found.getAdapter() != null);
        assertEquals(1, found.getAdapter().getCount());

        home.onBackPressed();
        // An id with no tournament behind it must bring the server's message in a dialog.
        register(424242, userID + 1000);
        awaitDialog("No tournament with id 424242.");

        // Another user's team tournament: a team registers from my teams tab, then shows among the
        // tournament's requests (the teams I may ask to take out).
        JsonObject host = Api.signUpAndLogIn(unique("hank"), "secret1");
        JsonObject body = new JsonObject();
        body.addProperty("name", "Red Open");
        body.add("game", new com.google.gson.Gson().toJsonTree(java.util.Map.of("name", "Chess")));
        body.addProperty("startDate", "2099-01-01T10:00:00Z");
        body.addProperty("endDate", "2099-01-02T10:00:00Z");
        body.addProperty("preRegister", true);
        body.addProperty("teamBased", true);
        long cup = Api.call("POST", "main/tournament", body, host.get("key").getAsString()).getAsJsonObject().get("tournamentID").getAsLong();
        // The tournament comes from hank, so vera registers as a guest through the my-teams tab.
        RegisterTeams open = register(cup);
        open.getView().findViewById(R.id.myTeamText).performClick();
        ListView mine = open.getView().findViewById(R.id.list_view_seasons);
        Api.await(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 2);
        // Row 0 is selected and the bottom action sends the registration; the registration screen
        // then appears.
        clickRow(mine, 0, R.id.RelativeBackground);
        open.getView().findViewById(R.id.bottomTextView).performClick();
        Api.await(() -> shown("TourRegistrationFragment") != null);
        // The first entry in the tournament's players holds the registered team; its userID is the
        // team's id.
        JsonObject registered = Api.call("GET", "main/tournament/" + cup, null, key).getAsJsonObject()
                .getAsJsonArray("players").get(0).getAsJsonObject().getAsJsonObject("player");

        RegisterTeams again = register(cup);
        again.getView().findViewById(R.id.removalRequest).performClick();
        ListView requests = again.getView().findViewById(R.id.list_view_seasons);
        Api.await(() -> requests.getAdapter() != null && requests.getAdapter().getCount() == 1);
        // Names are compared in lower case because the list may show them in another case.
        assertEquals(registered.get("name").getAsString().toLowerCase(), ((TextView) requests.getAdapter().getView(0, null, requests)
                .findViewById(R.id.tournamentNameTextView)).getText().toString().toLowerCase());

        // The host invites my other team: it is listed under the invites, and accepting registers it.
        long invited = registered.get("userID").getAsLong() == bulls ? lions : bulls;
        Api.call("POST", "main/tournament/invite/" + cup, java.util.Map.of("request", String.valueOf(invited)), host.get("key").getAsString());
        RegisterTeams third = register(cup);
        ListView invites = third.getView().findViewById(R.id.list_view_seasons);
        // The new screen lists the single invite without any tab being switched.
        Api.await(() -> invites.getAdapter() != null && invites.getAdapter().getCount() == 1);
        clickRow(invites, 0, R.id.RelativeBackground);
        third.getView().findViewById(R.id.acceptRequest).performClick();
        // Accepting must raise the tournament's players to two; the server is asked again on each
        // round of the wait.
        Api.await(() -> Api.call("GET", "main/tournament/" + cup, null, key).getAsJsonObject().getAsJsonArray("players").size() == 2);
    }
    @Test
    public void editUploadsANewPictureAndClearsARemovedOne() throws Exception {
        signIn(unique("xena"));
        long teamID = createTeam(key, "Pixel Crew").get("teamID").getAsLong();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        clickRow(openTeams(), 0, R.id.RelativeBackground);
        String team = "main/search/team/" + teamID;

        view("TeamDetailFragment", R.id.editBtn).performClick();
        // The image dialog's item 1 starts the gallery pick, and saving must upload the cropped
        // picture.
        view("EditTeamFragment", R.id.teamImageView).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        pickAndCrop();
        view("EditTeamFragment", R.id.doneButton).performClick();
        Api.await(() -> shown("EditTeamFragment") == null);
        String uploaded = Api.call("GET", team, null, key).getAsJsonObject().get("imageKey").getAsString();
        // The new key must differ from "image_1" and be non-empty, and the image URL must answer
        // 200 for it.
        assertTrue(!uploaded.equals("image_1") && !uploaded.isEmpty());
        assertEquals(200, ((java.net.HttpURLConnection) new URL(AppConfig.IMAGE_DOWNLOAD_URL + uploaded).openConnection()).getResponseCode());

        view("TeamDetailFragment", R.id.editBtn).performClick();
        view("EditTeamFragment", R.id.teamImageView).performClick();
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 2 of the picture options must be removePhoto; saving after choosing it stores an
        // empty image key.
        assertEquals(home.getString(R.string.removePhoto), options.getListView().getAdapter().getItem(2).toString());
        shadowOf(options).clickOnItem(2);
        view("EditTeamFragment", R.id.doneButton).performClick();
        Api.await(() -> shown("EditTeamFragment") == null);
        assertEquals("", Api.call("GET", team, null, key).getAsJsonObject().get("imageKey").getAsString());
    }

    @Test
    public void onlyTheCreatorDeletesATeamAndADeletedSearchResultLeavesBothLists() {
        JsonObject creator = Api.signUpAndLogIn(unique("yuri"), "secret1");
        JsonObject player = Api.signUpAndLogIn(unique("zoe"), "secret1");
        createTeam(creator.get("key").getAsString(), "Blue Jays", player.get("userID").getAsLong());

        signIn(player);
        ListView list = openTeams();
        // zoe plays in the team but did not create it, so delete is refused with the server's
        // message and the row stays.
        clickRow(list, 0, R.id.deleteButton);
        awaitDialog("Only the team's creator can change it.");
        assertEquals(1, list.getAdapter().getCount());

        // Signing in as the creator starts a new dashboard, whose team list and search are used
        // next.
        signIn(creator);
        ListView mine = openTeams();
        ((EditText) view("TeamListFragment", R.id.searchEdtTxt)).setText("blue jays");
        ListView found = view("TeamListFragment", R.id.list_view_search);
        Api.await(() -> found.getAdapter() != null);
        // Deleting from the search results must empty them, show the empty message, and leave the
        // main list of my teams with no rows as well.
        clickRow(found, 0, R.id.deleteButton);
        Api.await(() -> found.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, view("TeamListFragment", R.id.empty_Message).getVisibility());
        assertEquals(0, mine.getAdapter().getCount());
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void onATabletTheGridShowsMyTeamsAndANewTeamGetsAPlayer() {
        signIn(unique("tina"));
        long fan = follower("Tablet Fan", userID);
        createTeam(key, "Alpha Team");
        createTeam(key, "Beta Team");
        // On the tablet the teams appear as tiles in a RecyclerView, and tile 0 is Beta Team, the
        // one created last.
        shadowOf((ListView) home.findViewById(R.id.drawerMenuList)).performItemClick(4);
        RecyclerView teams = view("TeamListFragment", R.id.recyclerListView);
        Api.await(() -> tiles(teams) == 2);
        tile(teams, 0).findViewById(R.id.LinearLyt).performClick();
        assertEquals("BETA TEAM", ((TextView) view("TeamDetailFragment", R.id.titleTxt)).getText().toString());
        home.onBackPressed();

        view("TeamListFragment", R.id.create_season_fab).performClick();
        dismissIntros();
        ((EditText) view("CreateTeamFragment", R.id.teamNameEditText)).setText("Gamma Team");
        view("CreateTeamFragment", R.id.doneButton).performClick();
        Api.await(() -> shown("AddTeamPlayer") != null);
        ((EditText) view("AddTeamPlayer", R.id.searchEditTxt)).setText("tablet");
        RecyclerView people = view("AddTeamPlayer", R.id.playerListView);
        Api.await(() -> tiles(people) == 1);
        tile(people, 0).findViewById(R.id.profileImg).performClick();
        view("AddTeamPlayer", R.id.doneBtn).performClick();
        awaitTimed(() -> shown("AddTeamPlayer") == null);
        // The new team's detail lists its one player in its own grid, and the server holds Gamma
        // Team with the follower as that player.
        RecyclerView players = view("TeamDetailFragment", R.id.playerListView);
        Api.await(() -> tiles(players) == 1);
        JsonObject team = Api.call("GET", "team", null, key).getAsJsonObject().getAsJsonArray("set").get(0).getAsJsonObject();
        assertEquals("Gamma Team", team.get("teamName").getAsString());
        assertEquals(fan, team.getAsJsonArray("players").get(0).getAsJsonObject().get("userID").getAsLong());
    }
}
