/*
 * Sends an authorized request to the caller's URL with the caller's header map and no result
 * class, passing the string result or VolleyError to the listener.
 */
package com.te.android.login.manager;

import com.android.volley.VolleyError;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.NetworkEventListener;

import java.util.HashMap;

import org.json.JSONException;

public class CancelLoginManager {

    public void cancel(final NetworkEventListener nel, HashMap<String, String> map,String url) throws JSONException {

        // Queued under the "cancelLogin" tag, so pending requests can be targeted by that tag.
        new AuthorizedServiceOperation<String>(url, null, map) {
            @Override
            public void onServerResult(String result) {
                nel.OnSuccess(result);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                nel.OnError(error);
            }
        }.addToRequestQueue("cancelLogin");
    }
}
