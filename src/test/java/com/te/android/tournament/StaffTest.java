package com.te.android.tournament;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.support.Api;
import com.te.android.tournament.ui.AddStaffTournament;
import com.te.android.tournament.ui.DetailFragment;
import com.te.android.tournament.ui.EditTournament;
import com.te.android.tournament.ui.ShufflePlayerList;
import com.te.android.tournament.ui.TournamentStaffList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Job 8: adding staff (AddStaffTournament, from the admin's followers) and removing them (TournamentStaffList). */
@RunWith(RobolectricTestRunner.class)
public class StaffTest {

    @Test
    public void addsAFollowerAsStaffAndRemovesThem() {
        JsonObject admin = Screens.account("chief");
        JsonObject fan = Screens.account("fan");
        JsonObject follow = new JsonObject();
        JsonObject key = new JsonObject();
        key.addProperty("userID", fan.get("userID").getAsLong());
        key.addProperty("followEntityEnum", "USER");
        key.addProperty("entityId", admin.get("userID").getAsLong());
        follow.add("followCompositeKey", key);
        Api.call("POST", "network/user/follow", follow, fan.get("key").getAsString());
        JsonObject t = Screens.tournament(admin, "Staff Cup", null);

        Dashboard d = Screens.openByLink(admin, t);
        Screens.click(Screens.<DetailFragment>shown(d, "DetailFragment"), R.id.menuBtn);
        Screens.click(Screens.<ShufflePlayerList>await(d, "ShufflePlayerList"), R.id.editBtn);
        EditTournament edit = Screens.await(d, "EditTournament");
        ViewGroup staffRow = edit.getView().findViewById(R.id.scrollLilay);
        staffRow.getChildAt(staffRow.getChildCount() - 1).performClick();
        AddStaffTournament add = Screens.await(d, "AddStaffTournament");
        ((EditText) add.getView().findViewById(R.id.searchEditTxt)).setText(fan.get("username").getAsString().substring(0, 5));
        ListView found = add.getView().findViewById(R.id.playerListView);
        Api.await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        Screens.row(found, 0).findViewById(R.id.profileImg).performClick();
        Screens.click(add, R.id.doneBtn);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TournamentStaffList staff = Screens.await(d, "TournamentStaffList");
        assertEquals(fan.get("userID").getAsLong(), Screens.get(t, admin).getAsJsonArray("staff").get(0)
                .getAsJsonObject().get("userID").getAsLong());

        ListView rows = staff.getView().findViewById(R.id.staffListView);
        Screens.menuButton(Screens.row(rows, 0)).performClick();
        Api.await(() -> Screens.get(t, admin).getAsJsonArray("staff").size() == 0);
    }
}
