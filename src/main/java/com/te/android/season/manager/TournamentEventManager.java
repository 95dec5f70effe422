/*
 * Season-scoped tournament and event requests, built on the ADDTOUREVENTTOSEASON prefix plus
 * seasonId and a /add/tournament or /add/event suffix. getTournaments and getEvents fetch a page
 * using pagenumber and pagesize parameters. addTournamentsToSeason and addEventToSeason send a
 * JSON body on the same paths and parse a Season. The AuthorizedServiceOperation constructor used
 * differs: params without a body for the page fetches, a body string for the adds. Results and
 * errors go straight to the given listener.
 */
package com.te.android.season.manager;

import com.android.volley.VolleyError;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.dashboards.bean.TournamentMini;
import com.te.android.event.bean.EventMiniList;
import com.te.android.season.bean.Season;
import com.te.android.utils.Constants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TournamentEventManager {
    public void getTournaments(final NetworkEventListener networkEventListener, int pageNumber, long seasonId) {
        // For example, seasonId 12 gives the ADDTOUREVENTTOSEASON prefix followed by
        // 12/add/tournament, the same path addTournamentsToSeason sends to.
        String url = AppConfig.ADDTOUREVENTTOSEASON + seasonId + "/add/tournament";
        HashMap<String, String> params = new HashMap<>();
        params.put("pagenumber", pageNumber + "");
        params.put("pagesize", Constants.Extras.PAGESIZE);
        // Paging values ride in params, as in the season list calls.
        new AuthorizedServiceOperation<TournamentMini>(url, TournamentMini.class, params) {
            @Override
            public void onServerResult(TournamentMini response) {
                networkEventListener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                networkEventListener.OnError(error);
            }
        }.addToRequestQueue("getTournaments");
    }

    public void getEvents(final NetworkEventListener networkEventListener, int pageNumber, long seasonId) throws JSONException {
        String url = AppConfig.ADDTOUREVENTTOSEASON + seasonId + "/add/event";
        HashMap<String, String> params = new HashMap<>();
        params.put("pagenumber", pageNumber + "");
        params.put("pagesize", Constants.Extras.PAGESIZE);
        // Parsed as EventMiniList and queued under the tag eventsMiniList, which differs from the
        // method name.
        new AuthorizedServiceOperation<EventMiniList>(url, EventMiniList.class, params) {
            @Override
            public void onServerResult(EventMiniList response) {
                networkEventListener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                networkEventListener.OnError(error);
            }
        }.addToRequestQueue("eventsMiniList");
    }

    public void addTournamentsToSeason(final NetworkEventListener networkEventListener, String request, Long seasonId) throws JSONException {
        String url = AppConfig.ADDTOUREVENTTOSEASON + seasonId + "/add/tournament";
        JSONObject object = new JSONObject();
        // Wraps the caller's string under the single key request, so a request of abc sends
        // {"request":"abc"}. A null request removes the key, leaving {}.
        object.put("request", request);
        new AuthorizedServiceOperation<Season>(url, object.toString(), Season.class) {
            @Override
            public void onServerResult(Season response) {
                networkEventListener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                networkEventListener.OnError(error);
            }
        }.addToRequestQueue("addTournamentToSeason");
    }

    public void addEventToSeason(final NetworkEventListener networkEventListener, String request, Long seasonId) throws JSONException {
        String url = AppConfig.ADDTOUREVENTTOSEASON + seasonId + "/add/event";
        JSONObject object = new JSONObject();
        // Same body shape as the tournament variant; only the path suffix and queue tag differ.
        object.put("request", request);
        new AuthorizedServiceOperation<Season>(url, object.toString(), Season.class) {
            @Override
            public void onServerResult(Season response) {
                networkEventListener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                networkEventListener.OnError(error);
            }
        }.addToRequestQueue("addEventToSeason");
    }

}
