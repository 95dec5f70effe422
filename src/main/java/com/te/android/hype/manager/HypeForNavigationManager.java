/*
 * Loads hype data for navigation. getHypeForNavigation fetches a HypePojoList from a fixed URL,
 * and getPlayersFromNavigation fetches one page of players for a hype guid as a PersonList. Each
 * method builds an anonymous AuthorizedServiceOperation typed to its response class, which passes
 * the parsed result to listener.OnSuccess or the VolleyError to OnError. The operation is then
 * queued under its own tag.
 */
package com.te.android.hype.manager;

import com.android.volley.VolleyError;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.hype.bean.HypePojoList;
import com.te.android.player.beans.PersonList;
import com.te.android.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class HypeForNavigationManager {

	public void getHypeForNavigation(final NetworkEventListener listener) throws JSONException {
		String url = AppConfig.HYPEFORNAVIGATION;
		
		AuthorizedServiceOperation<HypePojoList> operation = new AuthorizedServiceOperation<HypePojoList>(url, HypePojoList.class){

			@Override
			public void onServerResult(HypePojoList result) {
				listener.OnSuccess(result);
			}

			@Override
			public void onErrorResult(VolleyError error) {
				listener.OnError(error);
			}
		};
		// "getHype" is the tag this request is queued under.
		operation.addToRequestQueue("getHype");
	}
	
	public void getPlayersFromNavigation(final NetworkEventListener listener, String guid, int pageNumber) throws JSONException {
		int pageSize;
		
		// Tablets request larger pages, 30 versus 20 on phones. For example, page 2 on a phone
		// sends pagenumber=2 and pagesize=20.
		if (Utils.isTablet()) {
			pageSize = 30;
		} else {
			pageSize = 20;
		}
		// The guid is appended directly to the base URL, with no separator added here.
		String url = AppConfig.GETPLAYERFROMNAVIGATION + guid;
		Map<String, String> params = new HashMap<String, String>();
		params.put("pagenumber", String.valueOf(pageNumber));
		params.put("pagesize", String.valueOf(pageSize));
		
		// Adding params selects the three-argument constructor, so the paging values travel with
		// the request.
		AuthorizedServiceOperation<PersonList> operation = new AuthorizedServiceOperation<PersonList>(url, PersonList.class, params){

			@Override
			public void onServerResult(PersonList result) {
				listener.OnSuccess(result);
			}

			@Override
			public void onErrorResult(VolleyError error) {
				listener.OnError(error);
			}
		};
		operation.addToRequestQueue("getPlayers");
	}

}
