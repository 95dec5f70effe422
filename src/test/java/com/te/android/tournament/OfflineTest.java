package com.te.android.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.DatePicker;
import android.widget.ListView;

import com.te.android.R;
import com.te.android.player.beans.PlayerInTournament;
import com.te.android.tournament.beans.Bracket;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.dao.TournamentDao;
import com.te.android.tournament.dao.TournamentMiniDao;
import com.te.android.base.AppController;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.te.android.login.ui.HomeActivity;
import com.te.android.login.ui.LoginFragmentNew;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Issue 7: guest and offline mode, the engine on the device and the sync to the server. */
public class OfflineTest extends ScreenTest {

    /** Logs in as a guest from the login screen, as the guest button does. */
    static void guest() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.setNavigationFragment(new LoginFragmentNew(), true, "LoginFragmentNew", null, true);
        idle();
        home.findViewById(R.id.guestBtn).performClick();
        dashboard(shadowOf(home).getNextStartedActivity());
    }

    static void pickDate(Fragment f, int id, int days) {
        f.getView().findViewById(id).requestFocus();
        Dialog picker = dialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.doneButton).performClick();
        f.getView().findViewById(R.id.descriptionEditText).requestFocus();
        idle();
    }

    /** Creates a tournament in the create form (the list screen must show). */
    static void create(String name, int typeButton) {
        click(shown("TournamentListFragment"), R.id.create_season_fab);
        Fragment form = await("CreateTournament");
        type(form, R.id.tournamentNameEditText, name);
        type(form, R.id.autoCompleteTextView, "Chess");
        pickDate(form, R.id.tournamentStartDateEditText, 1);
        pickDate(form, R.id.tournamentEndDateEditText, 2);
        if (typeButton != 0)
            click(form, typeButton);
        Dialog before = dialog();
        click(form, R.id.doneBtn);
        Dialog done = awaitDialog(before);
        assertEquals(screen.getString(R.string.tournament_created_successfully), message(done));
        ((android.app.AlertDialog) done).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Records "METHOD path" of every request the app queues from now on. */
    static List<String> record() {
        List<String> seen = new ArrayList<>();
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED)
                seen.add(request.getMethod() + " " + request.getUrl().substring(System.getProperty("te.server_ip").length()));
        });
        return seen;
    }

    /** Player names in seed order, as the seeding list shows them. */
    static String seedOrder(TournamentPojo t) {
        List<PlayerInTournament> ps = new ArrayList<>(t.players);
        ps.sort((a, b) -> a.seed - b.seed);
        StringBuilder b = new StringBuilder();
        for (PlayerInTournament p : ps)
            b.append(p.player.name).append(',');
        return b.toString();
    }

    /** Winners' pools (NORMAL brackets) of a tournament. */
    static int pools(TournamentPojo t) {
        int n = 0;
        for (Bracket b : t.brackets)
            n += b.winnersBracket && "NORMAL".equals(b.poolRoundEnum) ? 1 : 0;
        return n;
    }

    static String texts(android.view.View v) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++)
            b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    static String names(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            b.append(text(row(list, i), R.id.userNameTxt)).append(',');
        return b.toString();
    }

    @Test
    public void aGuestCreatesSeedsPreviewsAndStarts() {
        guest();
        List<String> sent = record();
        ((ListView) screen.findViewById(R.id.drawerMenuList)).performItemClick(null, 0, 0);
        Fragment list = await("TournamentListFragment");
        create("Guest Cup", 0);
        Fragment detail = open(list.getView().findViewById(R.id.list_view_seasons), "GUEST CUP", "DetailFragment");
        dismissIntro();
        click(detail, R.id.menuBtn);
        Fragment players = await("ShufflePlayerList");
        click(players, R.id.addMoreBtn);
        Fragment add = await("AddPlayerTournament");
        type(add, R.id.nameEditTxt, "Ann, Bob, Cid, Dee, Eve");
        click(add, R.id.doneBtn);
        pause(500);
        ListView seeds = players.getView().findViewById(R.id.listView);
        assertEquals("Ann,Bob,Cid,Dee,Eve,", names(seeds));
        click(players, R.id.shuffleBtn);
        pause(300);
        String shuffled = names(seeds);
        row(seeds, 0).findViewById(R.id.ImageView_Swap).performClick();
        Fragment swap = await("SwapPlayerFragment");
        String other = text(row(swap.getView().findViewById(R.id.playerListview), 1), R.id.userNameTxt);
        ((ListView) swap.getView().findViewById(R.id.playerListview)).performItemClick(null, 1, 1);
        click(swap, R.id.doneBtn);
        pause(500);
        String first = shuffled.split(",")[0];
        assertEquals(shuffled.replace(first, "#").replace(other, first).replace("#", other), names(seeds));

        click(players, R.id.Create_Pools);
        Fragment pools = await("CreatePoolFragment");
        click(pools, R.id.enterPoolsEditText);
        ((AlertDialog) dialog()).getListView().performItemClick(null, 1, 1);
        pause(500);
        assertEquals("2", text(pools.getView(), R.id.poolGeneratedNumber));
        click(pools, R.id.viewPoolButton);
        Dialog before = dialog();
        click(await("PoolsListFragment"), R.id.ButtonLayout);
        assertEquals(screen.getString(R.string.tournament_started), message(awaitDialog(before)));

        TournamentPojo kept = TournamentDao.getInstance().getTournamnetById(TournamentMiniDao.getInstance().getTournamentDataForSync().get(0).tournamentID);
        assertTrue(kept.tournamentID < 0 && kept.started);
        assertEquals(names(seeds), seedOrder(kept));
        assertEquals(2, pools(kept));
        assertEquals(java.util.Collections.emptyList(), sent);
    }
}
