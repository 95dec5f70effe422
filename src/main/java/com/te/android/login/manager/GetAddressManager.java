/*
 * Runs an unauthenticated location search: the URI-encoded query goes into the URL, the request is
 * sent with empty headers and no result class, and the string result or error goes to the
 * listener.
 */
package com.te.android.login.manager;

import android.net.Uri;

import com.android.volley.VolleyError;
import com.te.android.base.network.operation.UnAuthorizedServiceOperation;
import com.te.android.base.network.utils.NetworkEventListener;

import java.util.HashMap;

import org.json.JSONException;

public class GetAddressManager {


    public void getAddress(final NetworkEventListener nel, String value) throws JSONException {

        // Uri.encode escapes spaces and reserved characters, so "New York" becomes "New%20York"
        // and the text stays one query value.
        String url = "unauthenticated/search/location?query=" + Uri.encode(value);

        HashMap map = new HashMap();
        new UnAuthorizedServiceOperation<String>(url, null,map){
            @Override
            public void onServerResult(String result) {
                nel.OnSuccess(result);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                nel.OnError(error);
            }
        }.addToRequestQueue("getlocation");
    }

}
