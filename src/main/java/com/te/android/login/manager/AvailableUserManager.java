/*
 * Asks the unauthenticated find endpoint about a user name (when v is 0) or an email (any other
 * v). The parsed RequestBean or the VolleyError goes to the listener.
 */
package com.te.android.login.manager;

import com.android.volley.VolleyError;
import com.te.android.base.network.operation.UnAuthorizedServiceOperation;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.tournament.beans.RequestBean;

import java.util.HashMap;

import org.json.JSONException;

public class AvailableUserManager {
    /**
     * A shared field that each call overwrites before handing it to that call's operation.
     */
    String url;
        public void availableUser(final NetworkEventListener nel, String value, int v) throws JSONException {

        // For example, value "sam" with v 0 gives "unauthenticated/find/user/sam", and v 1 gives
        // "unauthenticated/find/email/sam"; value is appended without encoding.
        if (v == 0) {
            url = "unauthenticated/find/user/" + value;
        } else {
            url = "unauthenticated/find/email/" + value;
        }

        new HashMap();
        new UnAuthorizedServiceOperation<RequestBean>(url, RequestBean.class) {
            @Override
            public void onServerResult(RequestBean object) {
                nel.OnSuccess(object);
            }

            @Override
            public void onErrorResult(VolleyError volleyError) {
                nel.OnError(volleyError);
            }
        }.addToRequestQueue("Check");
    }
}
