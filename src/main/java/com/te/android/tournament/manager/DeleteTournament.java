/*
 * Deletes a tournament on the server when online, or directly in the local database when offline,
 * and in both cases also removes it from the mini tournament store. The caller learns the outcome
 * only through the NetworkEventListener, which receives a RequestBean on success.
 */
package com.te.android.tournament.manager;

import com.android.volley.VolleyError;
import com.te.android.base.exceptions.TEException;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.tournament.dao.TournamentDao;
import com.te.android.tournament.dao.TournamentMiniDao;

import java.util.HashMap;

public class DeleteTournament {

    public void deletetournament(final NetworkEventListener listener, final String tournamentID) {
        if (NetworkUtil.isOnline()) {
            // An empty header map selects the constructor overload that takes headers, class and
            // URL; the tournament ID is appended to the endpoint path.
            HashMap headers = new HashMap();
            new AuthorizedServiceOperation<RequestBean>(headers, RequestBean.class, AppConfig.DELETETOURNAMENT + tournamentID) {
                @Override
                public void onServerResult(RequestBean response) {
                    // The local mini record is removed only after the server confirms the delete;
                    // the string ID is parsed to a long for that lookup.
                    TournamentMiniDao.getInstance().handleDelete(Long.parseLong(tournamentID));
                    listener.OnSuccess(response);
                }

                @Override
                public void onErrorResult(VolleyError response) {
                    listener.OnError(response);
                }
            }.addToRequestQueue("deletetournament");
        } else {
            try {
                // Offline deletion is refused for a tournament that the local DAO reports as
                // completed, and the method returns without touching the database.
                if (TournamentDao.getInstance().getTournamentCompletedStatus(tournamentID)) {
                    listener.OnError(new TEException("Can not delete completed tournament"));
                    return;
                }

                RequestBean requestBean = new RequestBean();
                TournamentDao.getInstance().deleteTournament(tournamentID);
                TournamentMiniDao.getInstance().handleDelete(Long.parseLong(tournamentID));
                // No server reply exists offline, so a RequestBean is built here with response set
                // to true, which gives the listener the same result type as the online path.
                requestBean.response = true;

                listener.OnSuccess(requestBean);
            } catch (Exception e) {
                // Any failure in the DAO calls or in parsing the ID is wrapped in a TEException
                // that carries the original message.
                listener.OnError(new TEException(e.getMessage()));
            }

        }
    }
}
