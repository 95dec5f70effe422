/*
 * Fetches one page of the user's notifications from the authorized notification-list endpoint,
 * using the shared page size from Constants, and passes the parsed NotificationList to the
 * listener or the Volley error on failure.
 */
package com.te.android.dashboards.manager;

import com.android.volley.VolleyError;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.dashboards.bean.NotificationList;
import com.te.android.utils.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class NotificationListManager {
	
	public void notificationList(final NetworkEventListener listener, int pageNo)throws JSONException {
		Map<String, String> paramP = new HashMap<String, String>();
		// The page number is sent as its decimal string, so page 2 goes out as pagenumber=2, and
		// no bounds are enforced here.
		paramP.put("pagenumber",pageNo+"");
		paramP.put("pagesize", Constants.Extras.PAGESIZE);
		

		String url = AppConfig.NOTIFICATIONLIST;
		new AuthorizedServiceOperation<NotificationList>(url, NotificationList.class, paramP) {
			@Override
			public void onServerResult(NotificationList result) {
				listener.OnSuccess(result);
			}

			@Override
			public void onErrorResult(VolleyError error) {
				listener.OnError(error);
			}
		}.addToRequestQueue("notificationList");
	}
}
