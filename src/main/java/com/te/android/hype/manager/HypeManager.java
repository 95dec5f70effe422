/*
 * Fetches hype packages from two relative paths, "hype" and "payment/subscription", and both
 * responses are parsed into HypePackageList. Each method builds an anonymous
 * AuthorizedServiceOperation that passes the result or the VolleyError to the listener, then
 * queues it under its own tag. Unlike PaymentManager, neither method checks for a guest user or
 * for connectivity before queuing.
 */
package com.te.android.hype.manager;

import com.android.volley.VolleyError;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.tournament.beans.HypePackageList;

import org.json.JSONException;

public class HypeManager {
    public void getHypeList(final NetworkEventListener listener) throws JSONException {
        // The regular hype package list, queued as "HypeList".
        AuthorizedServiceOperation<HypePackageList> operation = new AuthorizedServiceOperation<HypePackageList>("hype", HypePackageList.class) {
            @Override
            public void onServerResult(HypePackageList result) {
                listener.OnSuccess(result);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        };
        operation.addToRequestQueue("HypeList");
    }

    public void getSubsHypeList(final NetworkEventListener listener) throws JSONException {
        // The response type matches getHypeList, so a listener shared by both calls cannot tell
        // them apart by type.
        AuthorizedServiceOperation<HypePackageList> operation = new AuthorizedServiceOperation<HypePackageList>("payment/subscription", HypePackageList.class) {
            @Override
            public void onServerResult(HypePackageList result) {
                listener.OnSuccess(result);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        };
        operation.addToRequestQueue("SubscriptionHypeList");
    }
}
