/*
 * Registers a push registration id with the server by posting a JSON body holding registrationId
 * and email to the device-id endpoint, then forwards the RequestBean reply or the Volley error to
 * the listener.
 */
package com.te.android.dashboards.manager;

import com.android.volley.VolleyError;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/*** Register device id on server ***/
public class RegisterDevice {

	public void registerAndroidDevice(final NetworkEventListener listener,
			String registrationId, String email)throws JSONException {
		try {
			JSONObject json = new JSONObject();
			json.put("registrationId", registrationId);
			json.put("email", email);

			new AuthorizedServiceOperation<RequestBean>(RequestBean.class,
					AppConfig.SendDeviceId, String.valueOf(json)) {
				@Override
				public void onServerResult(RequestBean result) {
					listener.OnSuccess(result);
				}

				@Override
				public void onErrorResult(VolleyError error) {
					listener.OnError(error);
				}
			}.addToRequestQueue("registerdevice");
		} catch (Exception e) {
			// Any exception while building or queueing the request is only logged. It is neither
			// rethrown nor passed to the listener, so the listener gets no callback in that case.
			Logger.e("RegisterDevice.registerAndroidDevice", e.getMessage());
		}
	}

}
