/*
 * Supplies pages of upcoming tournaments. When online it fetches a page of 10 from the server and
 * merges the list into the TournamentMiniDao cache; when offline it answers from that cache
 * instead.
 */
package com.te.android.dashboards.manager;

import com.android.volley.VolleyError;
import com.te.android.base.exceptions.TEException;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.dashboards.bean.TournamentMini;
import com.te.android.tournament.dao.TournamentMiniDao;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/** Tournament list API calls ***/
public class TournamentList {

	public void tournaments(final NetworkEventListener listener, int pageNo,
			String filterString) throws JSONException {
		if (NetworkUtil.isOnline()) {
			String url = AppConfig.UPCOMINGTOURNAMENT;
			Map<String, String> paramP = new HashMap<String, String>();
			paramP.put("pagenumber", pageNo + "");
			paramP.put("pagesize", "10");

			new AuthorizedServiceOperation<TournamentMini>(url,
					TournamentMini.class, paramP) {
				@Override
				public void onServerResult(TournamentMini result) {

					// The cache is updated before the listener runs, so the offline branch can
					// later serve what was last fetched.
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
				TournamentMini tournamentMini = new TournamentMini();
				// Offline, only page 0 is filled from the cached active tournaments; any later
				// page returns a TournamentMini whose list is left as its constructor sets it.
				if (pageNo == 0) {
					tournamentMini.list = TournamentMiniDao.getInstance()
							.getActiveTournamentData();
				}
				listener.OnSuccess(tournamentMini);
			}

			catch (Exception e) {
				// Cache read failures are wrapped in a TEException, so callers get the same
				// OnError path as for network failures.
				listener.OnError(new TEException(e.getMessage()));
			}
		}
	}

}
