/*
 * These Robolectric tests cover the hype screen, the drawer's hype ticker and the subscription
 * info dialog against the server, with HypeScreens doing the shared steps. Each test stores a
 * session for a new account, seeds a tournament or event where needed, opens a HomeActivity and
 * shows the hype fragment with list or subscription arguments. Its UI results are then compared
 * with direct API replies read with the session key. The @After hook destroys the activities and
 * unregisters the broadcast receivers HypeScreens recorded, so a receiver from one test does not
 * collect broadcasts of the next.
 */
package com.te.android.hype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.login.ui.HomeActivity;
import com.te.android.support.Api;
import com.te.android.utils.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Hyping a tournament or event for free, who viewed my hype, the subscription info. */
@RunWith(RobolectricTestRunner.class)
public class HypeTest {

    /**
     * JUnit runs this after every test, including one that fails, so the screens and receivers a
     * test opened are always released.
     */
    @After
    public void close() {
        HypeScreens.close();
    }

    /**
     * Reads the text of a TextView found by id under a row or screen view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void freeHypeOfATournamentRefreshesIt() {
        String key = HypeScreens.signIn("hyper1");
        long id = HypeScreens.seed("tournaments", "Spring Cup", 0);
        HomeActivity host = HypeScreens.host();
        // "T" marks a tournament, and openHype returns only once scrollLilay has its package rows.
        LinearLayout rows = HypeScreens.openHype(host, HypeScreens.hypeArgs(id, "T"));
        // Cheapest first, and selected: the free package.
        assertEquals(3, rows.getChildCount());
        assertEquals("FREE", text(rows.getChildAt(0), R.id.priceType_text));
        assertEquals("$1.99", text(rows.getChildAt(1), R.id.priceType_text));
        // The receiver is registered before the buy press, so the refresh broadcast lands in this
        // list.
        List<Intent> refreshed = HypeScreens.listen(Constants.Extras.TOURNAMENT);

        // With the free package selected, the buy button hypes at no cost, and awaitAlert waits
        // for the "Success" alert, presses OK and returns its message.
        host.findViewById(R.id.getHypeButton).performClick();
        assertEquals(host.getString(R.string.successTourHype), HypeScreens.awaitAlert("Success"));
        assertEquals(1, refreshed.size());
        // The refresh broadcast carries hypeConnect set to true.
        assertTrue(refreshed.get(0).getBooleanExtra("hypeConnect", false));
        // The first entry of hype/byme is expected to be the hype just made, of type FREE.
        JsonObject mine = Api.call("GET", "hype/byme", null, key).getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("Spring Cup", mine.get("name").getAsString());
        assertEquals("FREE", mine.get("hypeType").getAsString());
        // The server now reports the tournament itself as hyped.
        assertTrue(Api.call("GET", "main/tournament/" + id, null, key).getAsJsonObject().get("hype").getAsBoolean());
    }

    @Test
    public void theFreeHypeIsOncePerUserAndEvent() {
        String key = HypeScreens.signIn("hyper2");
        long id = HypeScreens.seed("events", "Game Fest", 0);
        // This body, posted straight to payment/hype/free, uses up the account's free hype before
        // the screen opens.
        JsonObject free = new JsonObject();
        free.addProperty("hypableType", "EVENT");
        free.addProperty("entityid", id);
        free.addProperty("hypeType", "FREE");
        free.addProperty("hypes", 1);
        Api.call("POST", "payment/hype/free", free, key);
        HomeActivity host = HypeScreens.host();
        HypeScreens.openHype(host, HypeScreens.hypeArgs(id, "E"));

        host.findViewById(R.id.getHypeButton).performClick();
        // A second free hype of the same event is refused with this error text.
        assertEquals("You have already used your free hype for this event.", HypeScreens.awaitAlert("Error"));
        // The progress dialog must be gone after the error.
        assertFalse(ProgressBarDialog.getInstance().getProgress());
        // The refused attempt left the single hype made over the API as the only one on record.
        assertEquals(1, Api.call("GET", "hype/byme", null, key).getAsJsonObject().getAsJsonArray("list").size());
    }

    @Test
    public void whoViewedMyHypeFromTheDrawersTicker() {
        String key = HypeScreens.signIn("hyper3");
        long id = HypeScreens.seed("tournaments", "Autumn Open", 0);
        JsonObject free = new JsonObject();
        free.addProperty("hypableType", "TOURNAMENT");
        free.addProperty("entityid", id);
        free.addProperty("hypeType", "FREE");
        free.addProperty("hypes", 1);
        Api.call("POST", "payment/hype/free", free, key);
        // Another player's dashboard shows the hype: that makes them a viewer.
        String viewer = Api.signUpAndLogIn("viewer3", "secret1").get("key").getAsString();
        // Fetching a page of hypes with the viewer's key is what counts the viewer for the hype.
        Api.call("GET", "hype/search?pagenumber=0&pagesize=5", null, viewer);

        HomeActivity host = HypeScreens.host();
        // The ticker pages load asynchronously after the drawer opens, so the test waits for the
        // first child.
        host.leftNavigationDrawer();
        ViewPager ticker = host.findViewById(R.id.drawerHypePager);
        Api.await(() -> ticker.getChildCount() > 0);
        TextView page = (TextView) ticker.getChildAt(0);
        assertEquals("1 person viewing Autumn Open now", page.getText().toString());

        // Tapping a ticker page opens the "ViewHypePlayersFragment" screen, whose grid adapter is
        // set only once its data arrives.
        page.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment viewers = host.getSupportFragmentManager().findFragmentByTag("ViewHypePlayersFragment");
        GridView grid = viewers.getView().findViewById(R.id.gridView);
        Api.await(() -> grid.getAdapter() != null);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("@viewer3", text(grid.getAdapter().getView(0, null, grid), R.id.mTextView));
        // The header ends with a period, unlike the ticker text.
        assertEquals("1 person viewing Autumn Open now.", text(viewers.getView(), R.id.headerText));
        // A short page is the last: no "show more".
        assertEquals(View.GONE, viewers.getView().findViewById(R.id.showMoreLayout).getVisibility());
    }

    @Test
    public void subscriptionInfoFromTheSubscriptionTab() {
        HypeScreens.signIn("hyper4");
        HomeActivity host = HypeScreens.host();
        // subscriptionArgs passes TYPE "S" with subscriptionOnly set, and the first row is
        // expected to be the PRO MONTHLY plan.
        LinearLayout rows = HypeScreens.openHype(host, HypeScreens.subscriptionArgs());
        assertEquals("PRO MONTHLY", text(rows.getChildAt(0), R.id.description_text));
        View info = host.findViewById(R.id.infoBtn);
        assertEquals(View.VISIBLE, info.getVisibility());

        // The info button shows "SubscriptionInfoDialog", and cancel removes it, leaving the hype
        // fragment visible.
        info.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = host.getSupportFragmentManager().findFragmentByTag("SubscriptionInfoDialog");
        assertTrue(dialog.isVisible());
        dialog.getView().findViewById(R.id.cancelBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.getSupportFragmentManager().findFragmentByTag("SubscriptionInfoDialog"));
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("HypeFragment").isVisible());
    }
}
