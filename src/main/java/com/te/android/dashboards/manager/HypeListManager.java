/*
 * Requests one page of hype search results from the authorized hype endpoint and returns the
 * parsed HypeListPojo to the listener, or the Volley error on failure.
 */
package com.te.android.dashboards.manager;

import com.android.volley.VolleyError;
import com.te.android.base.AppController;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.dashboards.bean.HypeListPojo;
import com.te.android.dashboards.dao.DaoPerson;
import com.te.android.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class HypeListManager {
	
	public void hypes(final NetworkEventListener listener, int pageNo) throws JSONException {
		// Page size depends on the device: tablets ask for 10 items per page, other devices for 5.
		String pageSize = "5";
		if(Utils.isTablet()){
			pageSize = "10";
		}
		
		Map<String, String> paramP = new HashMap<String, String>();
		// Both paging values are sent as string parameters, and pageNo is sent as given with no
		// range check.
		paramP.put("pagenumber",pageNo+"");
		paramP.put("pagesize", pageSize);
		

		String url = AppConfig.HYPESEARCH;
		new AuthorizedServiceOperation<HypeListPojo>(url, HypeListPojo.class, paramP) {
			@Override
			public void onServerResult(HypeListPojo result) {
				new DaoPerson(
						AppController.getInstance()
								.getApplicationContext());

				listener.OnSuccess(result);
			}

			@Override
			public void onErrorResult(VolleyError error) {
				listener.OnError(error);
			}
		}.addToRequestQueue("hype");
	}
}
