package com.te.android.tournament;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.te.android.R;
import com.te.android.dashboards.ui.Dashboard;
import com.te.android.support.Api;
import com.te.android.tournament.ui.DetailFragment;
import com.te.android.tournament.ui.TournamentListFragment;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 11: exporting a finished tournament's results and reporting a tournament's image. */
@RunWith(RobolectricTestRunner.class)
public class ExportAndReportTest {

    @Test
    public void exportsTheResultsOfAnEndedTournament() {
        JsonObject admin = Screens.account("exporter");
        JsonObject t = Screens.tournament(admin, "Ended Cup", null);
        JsonObject end = new JsonObject();
        end.addProperty("tournamentID", t.get("tournamentID").getAsLong());
        end.addProperty("completed", true);
        Api.call("PUT", "main/tournament", end, admin.get("key").getAsString());
        Screens.signIn(admin);
        // A subscriber: the result screens offer the export only to them.
        Utils.saveSharedSetting(RuntimeEnvironment.getApplication(), Constants.Pref.USERSUBSCRIPTION, "1");
        Dashboard d = Screens.dashboard();
        d.onNavigationDrawerItemSelected(1);
        ListView rows = Screens.<TournamentListFragment>await(d, "TournamentListFragment").getView().findViewById(R.id.list_view_seasons);
        Api.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        Screens.row(rows, 0).findViewById(R.id.RelativeBackground).performClick();
        Fragment result = Screens.await(d, "TournamentResultFragment");

        Screens.click(result, R.id.exportResultImgView);
        AlertDialog choose = (AlertDialog) Screens.dialog();
        choose.getListView().performItemClick(null, 0, 0);
        Dialog answer = Screens.awaitDialog(choose);
        assertEquals("The Excel file with the results of Ended Cup has been sent to " + admin.get("email").getAsString() + ".",
                Screens.message(answer));
    }

    @Test
    public void reportsTheTournamentsImage() {
        JsonObject admin = Screens.account("poster");
        JsonObject me = Screens.account("reporter");
        JsonObject t = Screens.tournament(admin, "Reported Cup", null);
        Dashboard d = Screens.openByLink(me, t);
        Screens.click(Screens.<DetailFragment>shown(d, "DetailFragment"), R.id.infoButton);
        Fragment info = d.getSupportFragmentManager().findFragmentById(R.id.right_drawer);
        Screens.idle();
        info.getView().findViewById(R.id.reportImageIcon).performClick();
        AlertDialog report = (AlertDialog) Screens.dialog();
        EditText reason = findEditText(report.getWindow().getDecorView());
        reason.setText("Not a tournament picture");
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Thank you, the content has been reported for review.", Screens.message(Screens.awaitDialog(report)));
    }

    private static EditText findEditText(android.view.View v) {
        if (v instanceof EditText)
            return (EditText) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = findEditText(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null)
                    return e;
            }
        return null;
    }
}
