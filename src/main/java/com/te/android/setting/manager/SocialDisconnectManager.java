/*
 * Asks the server to unlink a social account: the account id is appended to the disconnect URL,
 * the body is a JSON object with an empty "request" value, and the RequestBean result or
 * VolleyError goes to the listener.
 */
package com.te.android.setting.manager;

import com.android.volley.VolleyError;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.tournament.beans.RequestBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialDisconnectManager {

    public void disconnect(final NetworkEventListener listener, String id) throws JSONException {
        String json="";
        // The id is concatenated as-is, so it must already be in the form the URL path expects.
        String url = AppConfig.DISCONNECTSOCIAL+id;
        Map<String, String> params = new HashMap<>();
        json=new JSONObject().put("request","").toString();
        new AuthorizedServiceOperation<RequestBean>(url, RequestBean.class, params, json) {
            @Override
            public void onServerResult(RequestBean result) {
                listener.OnSuccess(result);

            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);

            }
        }.addToRequestQueue("disconnectSocialAccount");

    }
}
