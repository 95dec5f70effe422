/*
 * Searches tournaments by name. Online, it queries the search endpoint with the URL-encoded name
 * and paging parameters. Offline, it searches the local tournament DAO, and only page 0 gets
 * results. In both cases the listener receives a SearchListPojo.
 */
package com.te.android.tournament.manager;

import com.android.volley.VolleyError;
import com.te.android.base.exceptions.TEException;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.tournament.beans.SearchListPojo;
import com.te.android.tournament.dao.TournamentDao;
import com.te.android.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class SearchTourManager {
    public void searchTournament(final NetworkEventListener listener, int pageNumber, String tournamentName) throws JSONException {
        if (NetworkUtil.isOnline()) {
            Map<String, String> params = new HashMap<String, String>();
            // The page size is fixed at 10 and the page number is sent as text, so page 2 sends
            // pagenumber=2 and pagesize=10.
            params.put("pagenumber", pageNumber + "");
            params.put("pagesize", "10");
            String REGISTRATION = null;
            try {
                // UTF-8 URL encoding makes spaces and symbols safe in the path, so "Spring Open"
                // becomes Spring+Open.
                REGISTRATION = AppConfig.TOURNAMENTSEARCH + URLEncoder.encode(tournamentName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // If encoding fails, REGISTRATION stays null and that null is passed on as the
                // URL.
                Logger.d("SearchTourManager", e.getMessage());
            }

            new AuthorizedServiceOperation<SearchListPojo>(REGISTRATION, SearchListPojo.class, params) {
                @Override
                public void onServerResult(SearchListPojo response) {
                    listener.OnSuccess(response);
                }

                @Override
                public void onErrorResult(VolleyError e) {
                    listener.OnError(e);
                }
            }.addToRequestQueue("searchTournament");
        } else {
            try {

                SearchListPojo searchListPojo = new SearchListPojo();
                // The local DAO search takes no page argument, so page 0 gets all local matches
                // and any later page gets a SearchListPojo whose searchList is left unset.
                if (pageNumber == 0) {
                    searchListPojo.searchList = TournamentDao.getInstance().searchTournament(tournamentName);

                    listener.OnSuccess(searchListPojo);
                } else {
                    listener.OnSuccess(searchListPojo);
                }


            } catch (Exception e) {

                // Any DAO failure is wrapped in a TEException with the original message.
                listener.OnError(new TEException(e.getMessage()));
            }
        }
    }

}
