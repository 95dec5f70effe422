/*
 * Sends a notification message for a given request ID to the local-notification endpoint. Guests
 * and offline devices get an immediate TEException through OnError, and nothing is queued for
 * them. Otherwise the message is sent as JSON, and the RequestBean result or the Volley error is
 * forwarded to the listener.
 */
package com.te.android.tournament.manager;

import com.android.volley.VolleyError;
import com.te.android.base.exceptions.TEException;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class SendNotificationLocalManager {
    public void sendLocalNotification(final NetworkEventListener listener, String request, String message, long reqId, String extra) throws JSONException {
        // The guest check runs first, so an offline guest gets the guest error message rather than
        // the offline one.
        if (NetworkUtil.isGuest()) {
            listener.OnError(new TEException(Constants.Extras.GUEST_ERROR_MESSAGE));
            return;
        }
        if (!NetworkUtil.isOnline()) {
            listener.OnError(new TEException(Constants.Extras.OFFLINE_ERROR_MESSAGE));
            return;
        }

        JSONObject jsonObject = new JSONObject();
        // The message text is sent under the key "request", and the request ID goes in the path,
        // so reqId 31 gives the endpoint plus 31.
        jsonObject.put("request", message);
        new AuthorizedServiceOperation<RequestBean>(RequestBean.class, AppConfig.SENDNOTIFICATIONLOCAL + reqId, jsonObject + "") {
            @Override
            public void onServerResult(RequestBean response) {
                listener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError e) {
                listener.OnError(e);
            }
        }.addToRequestQueue("sendLocalNotification");
    }
}
