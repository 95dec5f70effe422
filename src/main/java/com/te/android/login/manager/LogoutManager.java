/*
 * Sends an authorized logout request to the caller's URL, with the stored session key and the
 * given device ID as headers. The parsed RequestBean or VolleyError goes to the listener.
 */
package com.te.android.login.manager;

import com.android.volley.VolleyError;
import com.te.android.base.AppController;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutManager {


    public void logoutUser(final NetworkEventListener nel, String url,String device) throws JSONException {

        JSONObject userData = new JSONObject();
        Map<String, String> map = new HashMap();
        // Defaults to an empty string when no session is stored, so the header is sent empty in
        // that case.
        String authKey = Utils.readSharedSetting(AppController.getInstance().getApplicationContext(), Constants.Pref.SESSIONID, "");
        map.put("AUTH-KEY", authKey);
        // The device ID travels as a header, not in a request body.
        map.put("androidDeviceID", device);

        Class class1 = RequestBean.class;
        new AuthorizedServiceOperation<RequestBean>(url, class1, map) {
            @Override
            public void onServerResult(RequestBean object) {
                nel.OnSuccess(object);
            }

            @Override
            public void onErrorResult(VolleyError volleyError) {
                nel.OnError(volleyError);

            }
        }.addToRequestQueue("logout");
    }
}
