/*
 * Fetches a single tournament by its code and passes the parsed TournamentPojo or Volley error to
 * the listener. Unlike the other managers, it does no connectivity check and no local caching. The
 * request is queued under the "TournamentDetail" tag.
 */
package com.te.android.tournament.manager;

import com.android.volley.VolleyError;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.tournament.beans.TournamentPojo;

public class TournamentURLManager {
    public void fetchTournamentList(
            final NetworkEventListener listener, String tournamentCode) {

        // The code is appended directly to TOURNAMENTBYURL to form the request address.
        String url = AppConfig.TOURNAMENTBYURL + tournamentCode;
        new AuthorizedServiceOperation<TournamentPojo>(url, TournamentPojo.class) {

            @Override
            public void onServerResult(TournamentPojo result) {
                listener.OnSuccess(result);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("TournamentDetail");

    }

}
