/*
 * Sends an authorized request to the caller's URL with the caller's header map, and passes
 * userInfo as a fourth constructor argument. The string result or VolleyError goes straight to the
 * listener.
 */
package com.te.android.login.manager;

import com.android.volley.VolleyError;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.NetworkEventListener;

import java.util.HashMap;

import org.json.JSONException;

public class ChangeInfoManager {

    public void changeInfo(final NetworkEventListener nel, HashMap<String, String> map,String url,String userInfo) throws JSONException {


        new AuthorizedServiceOperation<String>(url, null, map,userInfo) {
            @Override
            public void onServerResult(String result) {
                nel.OnSuccess(result);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                    nel.OnError(error);
            }
        }.addToRequestQueue("changeInfo");
    }
}
