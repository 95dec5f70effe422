/*
 * Sends either tournament-wide or match-specific notifications. Both methods first reject guests
 * and then offline devices with a TEException through OnError, and queue nothing in those cases.
 * Otherwise each queues one request and forwards the RequestBean or the Volley error. Match
 * notifications are serialized with Gson from the inner MatchNotification holder, and the endpoint
 * switches between the player and admin notification paths.
 */
package com.te.android.tournament.manager;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.te.android.base.exceptions.TEException;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class SendNotificationManager {
    public void sendNotification(final NetworkEventListener listener, String request, String message) throws JSONException {
        // Guest status is checked before connectivity, so an offline guest sees the guest error
        // message.
        if (NetworkUtil.isGuest()) {
            listener.OnError(new TEException(Constants.Extras.GUEST_ERROR_MESSAGE));
            return;
        }
        if (!NetworkUtil.isOnline()) {
            listener.OnError(new TEException(Constants.Extras.OFFLINE_ERROR_MESSAGE));
            return;
        }

        JSONObject jsonObject = new JSONObject();
        // The tournament ID is sent both in the body under tournamentid and appended to the URL
        // path.
        jsonObject.put("tournamentid", request);
        jsonObject.put("request", message);
        new AuthorizedServiceOperation<RequestBean>(RequestBean.class, AppConfig.SENDNOTIFICATION + request, jsonObject + "") {
            @Override
            public void onServerResult(RequestBean response) {
                listener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError e) {
                listener.OnError(e);
            }
        }.addToRequestQueue("sendNotification");
    }

    public void sendMatchNotification(final NetworkEventListener listener, String tournamentId, Long bracketId,
                                      String matchNumber,String message, boolean isPlayer) throws JSONException {
        if (NetworkUtil.isGuest()) {
            listener.OnError(new TEException(Constants.Extras.GUEST_ERROR_MESSAGE));
            return;
        }
        if (!NetworkUtil.isOnline()) {
            listener.OnError(new TEException(Constants.Extras.OFFLINE_ERROR_MESSAGE));
            return;
        }

        // Gson writes the holder's fields by name, so bracketId 3, match "M1" and message "Start"
        // give {"bracketID":3,"matchNumber":"M1","message":"Start"}; with Gson's default settings,
        // a null field is left out.
        MatchNotification matchNotification= new MatchNotification(bracketId,matchNumber,message);
        Gson gson = new Gson();
        String url=AppConfig.SENDNOTIFICATION + tournamentId+"/match";
        // Non-player senders use the admin endpoint instead; both paths end in the tournament ID
        // followed by /match, so tournament 12 gives .../12/match.
        if(!isPlayer)
            url=AppConfig.SENDNOTIFICATIONADMIN + tournamentId+"/match";

        new AuthorizedServiceOperation<RequestBean>(RequestBean.class, url, gson.toJson(matchNotification)) {
            @Override
            public void onServerResult(RequestBean response) {
                listener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError e) {
                listener.OnError(e);
            }
        }.addToRequestQueue("sendMatchNotification");
    }

    /**
     * Body holder for match notifications, which Gson reads through its fields; the no-argument
     * constructor allows building an empty instance and filling it with setters.
     */
    class MatchNotification{
        /**
         * The bracket ID is boxed, so it can be null, and Gson then drops it from the JSON.
         */
        private Long bracketID;
        private String matchNumber;
        private String message;
        public String getMatchNumber() {
            return matchNumber;
        }

        public void setMatchNumber(String matchNumber) {
            this.matchNumber = matchNumber;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
        public Long getBracketID() {
            return bracketID;
        }

        public void setBracketID(Long bracketID) {
            this.bracketID = bracketID;
        }
        public MatchNotification() {
        }
        public MatchNotification(Long bracketID,String matchNumber,String message) {
            this.bracketID=bracketID;
            this.matchNumber=matchNumber;
            this.message=message;
        }

    }


}
