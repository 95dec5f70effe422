package com.te.android.dashboards;

import static com.te.android.dashboards.Screens.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.dashboards.ui.DashboardFragment;
import com.te.android.event.ui.EventListFragment;
import com.te.android.following.ui.FollowingFragment;
import com.te.android.login.ui.HomeActivity;
import com.te.android.login.ui.LoginFragmentNew;
import com.te.android.login.ui.SignUpFragmentNew;
import com.te.android.season.ui.SeasonListFragment;
import com.te.android.setting.ui.SettingFragment;
import com.te.android.support.Api;
import com.te.android.team.ui.TeamListFragment;
import com.te.android.tournament.ui.TournamentListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The left drawer: its menus, the screens they open, and their guest and offline branches. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    static ListView menu(Dashboard d) {
        return d.findViewById(R.id.drawerMenuList);
    }

    static List<String> entries(Dashboard d) {
        ListView m = menu(d);
        String[] names = new String[m.getCount()];
        for (int i = 0; i < names.length; i++)
            names[i] = m.getAdapter().getItem(i).toString();
        return Arrays.asList(names);
    }

    static void choose(Dashboard d, int position) {
        menu(d).performItemClick(null, position, position);
        Screens.idle();
    }

    @Test
    public void signedInMenuOpensEachScreenAndLogsOut() {
        JsonObject me = Screens.signIn("drw1");
        Dashboard d = Screens.dashboard(null);
        List<String> sent = Screens.record();
        d.findViewById(R.id.menuBtn).performClick();
        Screens.frames(d);
        assertTrue(((DrawerLayout) d.findViewById(R.id.drawer)).isDrawerOpen(Gravity.LEFT));
        assertEquals("GET hype/byme", sent.get(0));
        assertEquals("drw1", ((TextView) d.findViewById(R.id.drawerUserName)).getText().toString());
        assertEquals(Arrays.asList("Dashboard", "Tournaments", "Events", "Seasons", "Teams", "Following", "Settings",
                "Logout"), entries(d));

        Class<?>[] screens = {DashboardFragment.class, TournamentListFragment.class, EventListFragment.class,
                SeasonListFragment.class, TeamListFragment.class, FollowingFragment.class, SettingFragment.class};
        for (int i = screens.length - 1; i >= 0; i--) {
            choose(d, i);
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(Screens.top(d)));
        }

        choose(d, 7);
        assertEquals(HomeActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ERR_401", Api.call("GET", "network/user/profile", null, key(me)).getAsJsonObject()
                .get("code").getAsString());
    }

    @Test
    public void guestMenuOpensTournamentsSignUpAndLogin() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.setNavigationFragment(new LoginFragmentNew(), true, "LoginFragmentNew", null, true);
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.guestBtn).performClick();
        Dashboard d = Screens.dashboard(shadowOf(home).getNextStartedActivity());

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
        NetworkUtil.workOffline();
        try {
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
}
