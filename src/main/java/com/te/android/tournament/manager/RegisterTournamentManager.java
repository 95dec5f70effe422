/*
 * Registers a single user for a tournament through the bulk-add-players endpoint, and separately
 * fetches the server's check-in time. Both methods queue one request and forward the typed
 * response or the Volley error to the listener. Exceptions raised while building or queuing a
 * request are only logged, and in that case the listener is not called.
 */
package com.te.android.tournament.manager;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.player.beans.Tournament;
import com.te.android.tournament.beans.BulkAddPlayersToTournament;
import com.te.android.tournament.beans.ResponseTime;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.utils.Logger;

public class RegisterTournamentManager {
    public void registerTournament(final NetworkEventListener listener, long tournamentId, long id) {
        try {
            // Only the tournament ID is set on the Tournament object; its other fields keep their
            // defaults when Gson serializes the wrapper.
            Tournament newTournament = new Tournament();
            newTournament.tournamentID = tournamentId;
            BulkAddPlayersToTournament bulkAddPlayers = new BulkAddPlayersToTournament();
            bulkAddPlayers.tournament = newTournament;
            // The bulk request carries just this one user ID, so a single registration is sent in
            // the bulk format.
            bulkAddPlayers.userIds.add(Long.valueOf(id));

            new AuthorizedServiceOperation<TournamentPojo>(TournamentPojo.class, AppConfig.ADDBULKPLAYERS, new Gson().toJson(bulkAddPlayers)) {
                @Override
                public void onServerResult(TournamentPojo response) {
                    listener.OnSuccess(response);
                }

                @Override
                public void onErrorResult(VolleyError e) {
                    listener.OnError(e);
                }
            }.addToRequestQueue("registerTournament");
        } catch (Exception e) {
            // Any exception here, including one from Gson serialization, ends with only a log
            // entry.
            Logger.e("RegisterTournamentManager.registerTournament", e.getMessage());
        }
    }

    public void getServerTime(final NetworkEventListener listener) {
        try {
            // The URL-first overload is used with no body, and the response is parsed into
            // ResponseTime.
            new AuthorizedServiceOperation<ResponseTime>(AppConfig.CHECKINTIME, ResponseTime.class) {
                @Override
                public void onServerResult(ResponseTime response) {
                    listener.OnSuccess(response);
                }

                @Override
                public void onErrorResult(VolleyError e) {
                    listener.OnError(e);
                }
            }.addToRequestQueue("CHECKINTIME");
        } catch (Exception e) {
            Logger.e("RegisterTournamentManager.CHECKINTIME", e.getMessage());
        }
    }
}
