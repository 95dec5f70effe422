/*
 * Reports a piece of content as inappropriate. It sends the content ID, type and reason as JSON to
 * the report endpoint, then forwards the ReportImagePojo result or the Volley error to the
 * listener.
 */
package com.te.android.tournament.manager;

import com.android.volley.VolleyError;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.player.beans.ReportImagePojo;
import com.te.android.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportImageManager {

    public void reportInAppropriate(final NetworkEventListener listener, String content, String contentType, String reason) {

        String REPORTIMAGE = AppConfig.REPORTIMAGE;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contentId", content);
            jsonObject.put("contentType", contentType);
            jsonObject.put("reason", reason);
        } catch (JSONException e) {
            // A failed put is only logged, and the request below is still sent with whatever keys
            // were added before the failure.
            Logger.d("TournamentDetail", e.getMessage());
        }

        // The class-first overload receives the JSON object, turned into text by concatenation
        // with an empty string.
        new AuthorizedServiceOperation<ReportImagePojo>(ReportImagePojo.class, REPORTIMAGE, jsonObject + "") {


            @Override
            public void onServerResult(ReportImagePojo response) {

                listener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError e) {
                listener.OnError(e);
            }
        }.addToRequestQueue("reportImage");
    }

}
