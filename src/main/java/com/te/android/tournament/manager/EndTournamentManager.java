/*
 * Marks a tournament as completed. Online, it sends a JSON body with the ID and completed=true to
 * the create/update tournament endpoint and returns the server's TournamentPojo. Offline, it loads
 * the tournament from the local DAO, sets completed, saves it and returns the saved result. Either
 * way the caller hears back only through the listener.
 */
package com.te.android.tournament.manager;

import com.android.volley.VolleyError;
import com.te.android.base.exceptions.TEException;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.dao.TournamentDao;

import org.json.JSONException;
import org.json.JSONObject;

public class EndTournamentManager {
public void endtournament(final NetworkEventListener listener,String tournamentID) {
    if (NetworkUtil.isOnline()) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tournamentID", tournamentID);
            jsonObject.put("completed", true);
        } catch (JSONException e) {
            // If building the body fails, the error is only printed and the request below still
            // goes out with whatever keys were already set.
            e.printStackTrace();
        }

        new AuthorizedServiceOperation<TournamentPojo>(AppConfig.CREATE_UPDATETOURNAMENT,String.valueOf(jsonObject),TournamentPojo.class) {

            @Override
            public void onServerResult(TournamentPojo response) {
                listener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("EndTournament");

    } else {
        try {
            // Long.valueOf throws NumberFormatException for a non-numeric ID such as "12a"; if the
            // lookup returns null, the write on the next line throws instead. The catch below
            // reports both cases as a TEException.
            TournamentPojo tournamentPojo = TournamentDao.getInstance().getTournamnetById(Long.valueOf(tournamentID));
            tournamentPojo.completed = true;
            // The object returned by createUpdateTournament is handed straight to the listener as
            // the success result.
            listener.OnSuccess(TournamentDao.getInstance().createUpdateTournament(tournamentPojo, true));

        } catch (Exception e) {
            listener.OnError(new TEException(e.getMessage()));
        }
    }
}

}
