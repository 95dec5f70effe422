/*
 * Sends a tweet text to the server, optionally linked to a tournament, and reports the outcome
 * through the given NetworkEventListener. Guest and offline checks run first, and each ends the
 * call with an error before any request is built. Otherwise a small JSON body goes out as an
 * authorized request queued under the "sendTweet" tag, and its parsed RequestBean or Volley error
 * is passed back to the listener.
 */
package com.te.android.tournament.manager;

import com.android.volley.VolleyError;
import com.te.android.base.exceptions.TEException;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SendTweetManager {
    public void sendTweet(final NetworkEventListener listener, String tweet,
            String TournamentId) throws JSONException {

        // The guest check comes before the connectivity check, so a guest who is also offline gets
        // the guest message.
        if (NetworkUtil.isGuest()) {
            listener.OnError(new TEException(
                    Constants.Extras.GUEST_ERROR_MESSAGE));
            return;
        }
        if (!NetworkUtil.isOnline()) {
            listener.OnError(new TEException(
                    Constants.Extras.OFFLINE_ERROR_MESSAGE));
            return;
        }
        
        JSONObject json = new JSONObject();
        json.put("request", tweet);
        // When no tournament id is given, the body is just {"request": tweet}.
        if (Utils.isNotBlank(TournamentId)) {
            json.put("tournamentID", TournamentId);
        }
        new AuthorizedServiceOperation<RequestBean>(RequestBean.class,
                AppConfig.SENDTWEET, json.toString()) {

            @Override
            public void onServerResult(RequestBean result) {
                listener.OnSuccess(result);
            }            

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("sendTweet");
    }
}
