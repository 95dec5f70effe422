/*
 * Loads one page of the tournament list for a sort type and hands it to the listener. When online,
 * it requests the page from the server with "pagenumber" and "pagesize" parameters and adds the
 * returned entries to the TournamentMiniDao store before calling the listener. When offline, it
 * answers synchronously from that store: page 0 gets all locally held tournaments, and any other
 * page gets a TournamentMini whose list is never set.
 */
package com.te.android.tournament.manager;

import com.android.volley.VolleyError;
import com.te.android.base.exceptions.TEException;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.dashboards.bean.TournamentMini;
import com.te.android.tournament.dao.TournamentMiniDao;
import com.te.android.utils.Constants;

import java.util.HashMap;

import org.json.JSONException;

public class TournamentListManager {
    public void tournaments(
            final NetworkEventListener listener, int pageNumber, String sortType)
            throws JSONException {

        if (NetworkUtil.isOnline()) {
            // sortType is appended directly to the base address, so it must already be in the form
            // the endpoint expects.
            String url = AppConfig.GETTOURNAMENTLIST + sortType;

            HashMap<String, String> params = new HashMap<String, String>();
            // The page number is sent as text, for example 2 becomes "2".
            params.put("pagenumber", pageNumber + "");
            params.put("pagesize", Constants.Extras.PAGESIZE);
            new AuthorizedServiceOperation<TournamentMini>(url,
                    TournamentMini.class, params) {

                @Override
                public void onServerResult(TournamentMini result) {
                    // The store receives each fetched page, so pages loaded online are available
                    // later when offline.
                    TournamentMiniDao.getInstance().addToList(
                            result.list);
                    listener.OnSuccess(result);
                }

                @Override
                public void onErrorResult(VolleyError error) {
                    listener.OnError(error);
                }
            }.addToRequestQueue("login");

        } else {
            try {
                TournamentMini responseObj = new TournamentMini();
                // Offline, only the first page is served from the local store
                if (pageNumber == 0) {
                    responseObj.list = TournamentMiniDao.getInstance()
                            .getTournamentData();
                }
                // The offline path always reports success unless reading the store throws.
                listener.OnSuccess(responseObj);
            } catch (Exception e) {
                listener.OnError(new TEException(e.getMessage()));
            }

        }
    }
}
