/*
 * Sends a check-in status change for one tournament to the server and passes the parsed
 * RequestBean or the Volley error to the caller's NetworkEventListener. The request body is built
 * in a JSON object held as a field, so one instance reuses the same object across calls.
 */
package com.te.android.tournament.manager;

import com.android.volley.VolleyError;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckInManager {

    /**
     * Shared by every checkIn call on this instance; each call overwrites the same two keys rather
     * than starting from an empty object.
     */
    JSONObject jsonObject = new JSONObject();

    public void checkIn(final NetworkEventListener listener, int tournamentid,boolean status) throws JSONException {
        try{
            jsonObject.put("tournamentid",tournamentid);
            jsonObject.put("checkedInStatus",status);

            new AuthorizedServiceOperation<RequestBean>(RequestBean.class, AppConfig.CHECKIN,String.valueOf(jsonObject)) {
                @Override
                public void onServerResult(RequestBean response) {
                    listener.OnSuccess(response);
                }

                @Override
                public void onErrorResult(VolleyError e) {
                    listener.OnError(e);
                }
            }.addToRequestQueue("CheckIn");

        }
        catch (JSONException e) {
            // A JSON build failure is only logged here, so no request is queued and the listener
            // gets no callback for this call.
            Logger.e("CheckInManager.checkIn", e.getMessage());
        }



    }
}
