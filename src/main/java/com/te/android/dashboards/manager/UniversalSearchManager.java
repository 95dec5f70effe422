/*
 * Runs a paged search across tournaments, events, seasons, persons and teams, and hands the
 * listener the unwrapped UniversalSearchResults rather than the raw response.
 */
package com.te.android.dashboards.manager;

import com.android.volley.VolleyError;
import com.te.android.base.exceptions.TEException;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.dashboards.bean.UniversalSearchResponse;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class UniversalSearchManager {

	/*** to search tournaments, events, seasons, persons, teams ***/
	public void universalSearch(final NetworkEventListener listener,
			String query, int pageNo) {

		// The query is appended to the endpoint exactly as passed in, and no URL encoding is
		// applied here.
		String url = AppConfig.UNIVERSALSEARCH + query;

		Map<String, String> paramP = new HashMap<String, String>();
		paramP.put("pagenumber", pageNo + "");
		paramP.put("pagesize", Constants.Extras.PAGESIZE);

		new AuthorizedServiceOperation<UniversalSearchResponse>(url,
				UniversalSearchResponse.class, paramP) {

			@Override
			public void onServerResult(UniversalSearchResponse getResult) {
				// Unwrapping can throw, for example on a null response. Such failures are logged
				// and reported to the listener as a TEException.
				try {
					UniversalSearchResults results = getResult
							.getUniversalSearchResults();

					listener.OnSuccess(results);
				} catch (Exception e) {
					Logger.e("UniversalSearchManager.universalSearch :",
							e.getMessage());
					listener.OnError(new TEException(e.getMessage()));
				}
			}

			@Override
			public void onErrorResult(VolleyError error) {
				listener.OnError(error);
			}
		}.addToRequestQueue("universalSearch");
	}

}
