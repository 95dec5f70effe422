/*
 * Sends an authorized request to the given URL with a header map it builds itself. The string
 * result or VolleyError goes to the listener.
 */
package com.te.android.login.manager;

import com.android.volley.VolleyError;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.NetworkEventListener;

import java.util.HashMap;

import org.json.JSONException;

public class ChangeUserName {

    public void changename(final NetworkEventListener nel,String url,String authKey) throws JSONException {

        // A fresh map on each call carries only the "AUTH-KEY" header. The key comes from the
        // caller, not from stored preferences as in LogoutManager.
        HashMap<String, String> map = new HashMap<>();
        map.put("AUTH-KEY", authKey);
        new AuthorizedServiceOperation<String>(url, null, map) {
            @Override
            public void onServerResult(String result) {
                nel.OnSuccess(result);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                nel.OnError(error);
            }
        }.addToRequestQueue("changeusername");
    }
}
