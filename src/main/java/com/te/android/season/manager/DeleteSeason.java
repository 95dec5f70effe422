/*
 * Sends requests that remove a whole season, or one tournament or event from a season. Each method
 * builds its URL from an AppConfig prefix plus ids and wraps it in an anonymous
 * AuthorizedServiceOperation. That operation's two overrides forward the parsed response or the
 * VolleyError to the caller's listener, and it is queued under its own tag. The listener hears
 * back only through those overrides; the methods themselves return nothing.
 */
package com.te.android.season.manager;

import com.android.volley.VolleyError;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.season.bean.Season;
import com.te.android.tournament.beans.RequestBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteSeason {
    public void deleteSeason(final NetworkEventListener listener, String seasonId) throws JSONException {
        // Empty parameter map: the season id travels only in the URL, and the response is parsed
        // as a RequestBean.
        HashMap<String, String> map = new HashMap<>();
        String url = AppConfig.DELETESEASON + seasonId;

        new AuthorizedServiceOperation<RequestBean>(map,RequestBean.class,url) {
            @Override
            public void onServerResult(RequestBean response) {
                listener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("deleteSeason");
    }

    public void deleteTournament(final NetworkEventListener listener, long seasonId, long tournamentId) throws JSONException {
        // For example, seasonId 5 and tournamentId 9 give the DELETETOUREVENTFROMSEASON prefix
        // followed by 5/remove/tournament/9.
        String url = AppConfig.DELETETOUREVENTFROMSEASON + seasonId + "/remove/tournament/" + tournamentId;
        JSONObject object = new JSONObject();
        // Sends an empty JSON object, {}, as the body and parses the reply as a Season.
        new AuthorizedServiceOperation<Season>(url, object.toString(), Season.class) {
            @Override
            public void onServerResult(Season response) {
                listener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("deleteTournament");
    }

    public void deleteEvent(final NetworkEventListener listener, long seasonId, long eventId) throws JSONException {
        // Same shape as the tournament removal, with /remove/event/ in the path and the tag
        // deleteEvent.
        String url = AppConfig.DELETETOUREVENTFROMSEASON + seasonId + "/remove/event/" + eventId;
        JSONObject object = new JSONObject();
        new AuthorizedServiceOperation<Season>(url, object.toString(), Season.class) {
            @Override
            public void onServerResult(Season response) {
                listener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("deleteEvent");
    }
}
