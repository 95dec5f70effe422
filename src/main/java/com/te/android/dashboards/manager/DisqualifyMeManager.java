/*
 * Sends the user's answer to a notification action as an authorized request to
 * main/notifications/{nid}/action/{accept}, then hands the parsed RequestBean to the listener's
 * OnSuccess, or any Volley error to OnError.
 */
package com.te.android.dashboards.manager;

import com.android.volley.VolleyError;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.tournament.beans.RequestBean;

import org.json.JSONException;

public class DisqualifyMeManager {
	
	public void disqualifyMe(final NetworkEventListener listener, String nid, String accept) throws JSONException {
		String path = "main/notifications/"+nid+"/action/"+accept;
		new AuthorizedServiceOperation<RequestBean>(path, RequestBean.class) {

			@Override
			public void onServerResult(RequestBean requEstBean) {
				listener.OnSuccess(requEstBean);
			}

			@Override
			public void onErrorResult(VolleyError volleyerror) {
				listener.OnError(volleyerror);
			}
		}.addToRequestQueue("OnMyWay");
	}
}
