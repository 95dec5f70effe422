/*
 * Reports an on-my-way answer to a notification through the authorized path
 * main/notifications/{nid}/action/{accept}. Here nid and accept are inserted into the path without
 * encoding, and the reply goes to the listener as a RequestBean or a Volley error.
 */
package com.te.android.dashboards.manager;

import com.android.volley.VolleyError;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.tournament.beans.RequestBean;

import org.json.JSONException;

public class OnMyWayManager {
	
	public void onMyWay(final NetworkEventListener listener,String nid, String accept)throws JSONException {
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
