/*
 * Sends a request to notify followers. The given request string and local flag go into a JSON body
 * sent through an authorized operation to AppConfig.NOTIFYFOLLOWERS, and the RequestBean result or
 * error is forwarded to the listener.
 */
package com.te.android.login.manager;

import com.android.volley.VolleyError;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SendNotiManager {

    public void sendNotification(final NetworkEventListener nel, String url, boolean local) throws JSONException {
        try {
            JSONObject userData = new JSONObject();
            // The url parameter becomes the value of the "request" field; the target address is
            // always the fixed NOTIFYFOLLOWERS path.
            userData.put("request", url);
            userData.put("local", local);
            Class class1 = RequestBean.class;
            String path = AppConfig.NOTIFYFOLLOWERS;
            // This constructor takes its arguments as class, path, body, unlike the (url, class,
            // map) order used by the other managers.
            new AuthorizedServiceOperation<RequestBean>(class1, path, String.valueOf(userData)) {
                @Override
                public void onServerResult(RequestBean object) {
                    nel.OnSuccess(object);
                }

                @Override
                public void onErrorResult(VolleyError volleyError) {
                    nel.OnError(volleyError);
                }
            }.addToRequestQueue("sendNotification");
        } catch (Exception e) {
            // Any exception while building or queueing, including JSONException from put, is
            // logged here and not passed on to the caller.
            Logger.e("SendNotiManager.sendNotification", e.getMessage());
        }
    }
}
