package com.te.android.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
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
import com.te.android.support.Api;
import com.te.android.support.TestAppController;
import com.te.android.team.ui.AddTeamPlayer;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** Teams from the drawer's Teams screen against the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppController.class)
public class TeamsTest {

    private static int users;
    private Dashboard home;
    private String key;
    private long userID;

    private static String unique(String name) {
        return name + (System.nanoTime() % 1000000) + (users++);
    }

    /** Signs a new user up, stores the session as the login screen does and starts the dashboard. */
    private void signIn(String user) {
        JsonObject info = Api.signUpAndLogIn(user, "secret1");
        key = info.get("key").getAsString();
        userID = info.get("userID").getAsLong();
        Utils.saveSharedSetting(RuntimeEnvironment.getApplication(), Constants.Pref.SESSIONID, key);
        Utils.saveSharedSetting(RuntimeEnvironment.getApplication(), Constants.Pref.USERID, "" + userID);
        home = Robolectric.buildActivity(Dashboard.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown(String tag) {
        idle();
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private <T extends View> T view(String tag, int id) {
        return shown(tag).getView().findViewById(id);
    }

    /** Opens the drawer's Teams item and waits for the first page. */
    private ListView openTeams() {
        shadowOf((ListView) home.findViewById(R.id.drawerMenuList)).performItemClick(4);
        ListView list = view("TeamListFragment", R.id.list_view_seasons);
        Api.await(() -> list.getAdapter() != null || view("TeamListFragment", R.id.message).getVisibility() == View.VISIBLE);
        return list;
    }

    private JsonObject createTeam(String authKey, String name, String location, String latLong) {
        JsonObject body = new JsonObject();
        body.addProperty("teamName", name);
        body.addProperty("location", location);
        body.addProperty("latLong", latLong);
        body.add("players", new JsonArray());
        return Api.call("POST", "team", body, authKey).getAsJsonObject();
    }

    private static String rowName(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tournamentNameTextView)).getText().toString();
    }

    @Test
    public void listsMyTeamsPageByPageAndSearchesThemByName() {
        signIn(unique("lena"));
        for (int i = 1; i <= 9; i++)
            createTeam(key, "Squad " + i, "", "");
        createTeam(key, "Red Bulls", "", "");
        createTeam(key, "Red Lions", "", "");
        createTeam(Api.signUpAndLogIn(unique("olga"), "secret1").get("key").getAsString(), "Red Lions", "", "");

        ListView list = openTeams();
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("RED LIONS", rowName(list, 0));

        // Scrolling to the end of the page loads the next one.
        list.setSelection(9);
        list.layout(0, 0, 480, 4000);
        shadowOf(list).getOnScrollListener().onScroll(list, 0, 10, 10);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Api.await(() -> list.getAdapter().getCount() == 11);
        assertEquals("SQUAD 1", rowName(list, 10));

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

    private static String lastDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void createsATeamWithItsCheckedNameACroppedPictureAndAPickedPlace() throws Exception {
        signIn(unique("mira"));
        createTeam(Api.signUpAndLogIn(unique("nils"), "secret1").get("key").getAsString(), "Lake Club", "Lake Placid, USA", "44.28,-73.98");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openTeams();
        view("TeamListFragment", R.id.create_season_fab).performClick();
        String create = "CreateTeamFragment";
        EditText name = view(create, R.id.teamNameEditText);

        view(create, R.id.doneButton).performClick();
        assertEquals(home.getString(R.string.enter_team_name), lastDialogMessage());
        name.setText(" ab ");
        view(create, R.id.doneButton).performClick();
        assertEquals(home.getString(R.string.enter_team_name_length), lastDialogMessage());

        name.setText("Blue Sharks");
        ((EditText) view(create, R.id.descriptionEditText)).setText("Sea team");
        AutoCompleteTextView place = view(create, R.id.teamLocationEditText);
        place.setText("lake pl");
        Api.await(() -> place.getAdapter() != null);
        place.showDropDown();
        place.setListSelection(0);
        place.performCompletion();
        assertEquals("Lake Placid, USA", place.getText().toString());

        view(create, R.id.teamImage).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        pickAndCrop();
        view(create, R.id.doneButton).performClick();
        Api.await(() -> shown("AddTeamPlayer") instanceof AddTeamPlayer);

        JsonArray mine = Api.call("GET", "team", null, key).getAsJsonObject().getAsJsonArray("set");
        assertEquals(1, mine.size());
        JsonObject team = mine.get(0).getAsJsonObject();
        assertEquals("Blue Sharks", team.get("teamName").getAsString());
        assertEquals("Sea team", team.get("description").getAsString());
        assertEquals("Lake Placid, USA", team.get("location").getAsString());
        assertEquals("44.28,-73.98", team.get("latLong").getAsString());
        assertEquals(userID, team.get("creatorUserId").getAsLong());
        try (InputStream in = new URL(AppConfig.IMAGE_DOWNLOAD_URL + team.get("imageKey").getAsString()).openStream()) {
            Bitmap stored = BitmapFactory.decodeStream(in);
            assertEquals(800, stored.getWidth());
            assertEquals(800, stored.getHeight());
        }
    }
}
