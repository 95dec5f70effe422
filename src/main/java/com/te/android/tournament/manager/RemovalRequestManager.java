/*
 * Gathers the server calls for tournament registration management. These cover removal requests
 * for a player or a team, listing pending registration and removal requests, approving or
 * rejecting those requests, and deleting, reminding or changing the charge type of invites. Every
 * method builds a URL from an AppConfig endpoint plus caller values, queues one
 * AuthorizedServiceOperation, and forwards the typed result or the Volley error to the listener.
 * No method checks connectivity or touches local storage, and both removalRequest overloads queue
 * under the same tag.
 */
package com.te.android.tournament.manager;

import com.android.volley.VolleyError;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.tournament.beans.Invites;
import com.te.android.tournament.beans.RegistrationRequestList;
import com.te.android.tournament.beans.RemovalRequestPojo;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.tournament.beans.TournamentPojo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RemovalRequestManager {

    public void removalRequest(final NetworkEventListener listener, final String request) {
        // The caller's request string is appended to the endpoint unchanged, so it must already be
        // in the form the path expects.
        final String requestRemoval = AppConfig.REQUESTREMOVAL + request;
        HashMap hashMap = new HashMap();
        // Unlike the empty header maps used below, this one sets a JSON Content-Type before it is
        // passed to the class-first, headers-second overload.
        hashMap.put("Content-Type", "application/json");
        new AuthorizedServiceOperation<RemovalRequestPojo>(RemovalRequestPojo.class, hashMap, requestRemoval) {
            @Override
            public void onServerResult(RemovalRequestPojo response) {
                listener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError e) {
                listener.OnError(e);
            }
        }.addToRequestQueue("removalRequest");
    }

    public void getRegistrationRemovalRequestList(final NetworkEventListener listener, Long tournamentId) throws JSONException {
        // The tournament ID is appended to the endpoint by concatenation, so a null Long becomes
        // the text "null" in the path.
        String REQUESTEDPLAYERS = AppConfig.REGISTRATIONREQUEST + tournamentId;
        JSONObject jsonObject = new JSONObject();
        // An empty JSON object is sent as the body, which serializes to the text {}.
        new AuthorizedServiceOperation<RegistrationRequestList>(REQUESTEDPLAYERS, jsonObject.toString(), RegistrationRequestList.class) {

            @Override
            public void onServerResult(RegistrationRequestList response) {
                listener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError e) {
                listener.OnError(e);
            }
        }.addToRequestQueue("getRequestRemoval");
    }

    public void approvePlayers(final NetworkEventListener listener, final String request, long id) throws JSONException {
        // For id 5 the path ends in 5/approve/new after the approve/reject endpoint.
        String REQUESTRESULT = AppConfig.APPROVEREJECTREQUEST + id + "/approve/new";
        JSONObject jsonObject = new JSONObject();
        // The request string becomes the only field of the JSON body.
        jsonObject.put("request", request);
        new AuthorizedServiceOperation<TournamentPojo>(REQUESTRESULT, jsonObject.toString(), TournamentPojo.class) {
            @Override
            public void onServerResult(TournamentPojo response) {
                listener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError e) {
                listener.OnError(e);
            }
        }.addToRequestQueue("approvePlayers");
    }

    public void rejectRequests(final NetworkEventListener listener, long requestId , long tournamentID) throws JSONException {

        // For tournament 5 and request 9 the path ends in 5/reject/9; the body is an empty JSON
        // object.
        String REQUESTRESULT = AppConfig.APPROVEREJECTREQUEST + tournamentID+"/reject/"+requestId;
        JSONObject jsonObject = new JSONObject();

        new AuthorizedServiceOperation<TournamentPojo>(REQUESTRESULT, jsonObject.toString(), TournamentPojo.class) {
            @Override
            public void onServerResult(TournamentPojo response) {
                listener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError e) {
                listener.OnError(e);
            }
        }.addToRequestQueue("rejectRequests");
    }


    //team

    public void removalRequest(final NetworkEventListener listener, final String request, String teamId) {
        // In the team variant, the request text is followed by &teamid= and the team ID, so
        // request X and team 8 give the endpoint plus X&teamid=8.
        final String requestRemoval = AppConfig.TEAMREMOVALREQUEST + request + "&teamid=" + teamId;
        HashMap hashMap = new HashMap();
        hashMap.put("Content-Type", "application/json");
        new AuthorizedServiceOperation<RemovalRequestPojo>(RemovalRequestPojo.class, hashMap, requestRemoval) {
            @Override
            public void onServerResult(RemovalRequestPojo response) {
                listener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError e) {
                listener.OnError(e);
            }
        }.addToRequestQueue("removalRequest");
    }

    public void deleteInvite(final NetworkEventListener listener, final String inviteId) throws JSONException {

        HashMap hashMap = new HashMap();

        // Deleting an invite uses the headers, class and URL overload, with an empty header map
        // and the invite ID appended to the invite endpoint.
        new AuthorizedServiceOperation<RequestBean>(hashMap, RequestBean.class, AppConfig.INVITEPLAYERTOTOURNAMENT + inviteId) {
            @Override
            public void onServerResult(RequestBean response) {
                listener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError e) {
                listener.OnError(e);
            }
        }.addToRequestQueue("deleteRequest");
    }

    public void remindInvite(final NetworkEventListener listener, String inviteId) throws JSONException {

        HashMap hashMap = new HashMap();

        // Reminding uses the same invite URL as deleteInvite but the headers, URL, class argument
        // order, which picks a different constructor overload; that choice is the only difference
        // between the two calls here.
        new AuthorizedServiceOperation<Invites>(hashMap, AppConfig.INVITEPLAYERTOTOURNAMENT + inviteId, Invites.class) {
            @Override
            public void onServerResult(Invites invitesPojo) {


                listener.OnSuccess(invitesPojo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("remindRequest");
    }

    public void makeInviteFreeOrChargeable(final NetworkEventListener listener, String inviteId, String action) throws JSONException {

        HashMap hashMap = new HashMap();

        // The action is added as a query parameter without encoding, so invite 12 and action A
        // give the invite endpoint plus 12?action=A.
        new AuthorizedServiceOperation<Invites>(hashMap, AppConfig.INVITEPLAYERTOTOURNAMENT + inviteId + "?action=" + action, Invites.class) {
            @Override
            public void onServerResult(Invites invitesPojo) {
                listener.OnSuccess(invitesPojo);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("makeInviteFreeOrChargeable");
    }
}
