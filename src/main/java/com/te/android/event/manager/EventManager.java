package com.te.android.event.manager;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.event.bean.Event;
import com.te.android.tournament.beans.RequestBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends event write operations to the server: create and update post a Gson-serialised Event,
 * deletions go to id-built paths, and tournament and staff additions wrap a caller-supplied string
 * under a request key. Every method queues one authorized request and forwards the typed result or
 * the Volley error to the listener. Nothing is held between calls.
 */
public class EventManager {

    public void createEvent(final NetworkEventListener listener, Event event) throws JSONException {

        String url = AppConfig.EVENT;

        // A default Gson ignores @Expose, so every non-transient field is written, including
        // shareUrl; null fields are left out.
        Gson gson = new Gson();
        String json = gson.toJson(event);

        // The argument order (class, url, body) selects a different constructor overload than
        // updateEvent's (url, body, class).
        new AuthorizedServiceOperation<Event>(Event.class, url, json) {
            @Override
            public void onServerResult(Event result) {
                listener.OnSuccess(result);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("createEvent");
    }

    public void updateEvent(final NetworkEventListener listener, Event event) throws JSONException {

        String url = AppConfig.EVENT;

        Gson gson = new Gson();
        // Serialisation is the same as in createEvent; only the operation constructor differs.
        String json = gson.toJson(event);

        new AuthorizedServiceOperation<Event>(url, json, Event.class) {
            @Override
            public void onServerResult(Event result) {
                listener.OnSuccess(result);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("createEvent");
    }

    public void deleteEvent(final NetworkEventListener listener, HashMap<String, String> apiParam, String id) throws JSONException {

        // The caller's params map is passed through unchanged, and the id is appended to
        // DELETEEVENT.
        new AuthorizedServiceOperation<RequestBean>(apiParam, RequestBean.class, AppConfig.DELETEEVENT+id) {
            @Override
            public void onServerResult(RequestBean result) {
                listener.OnSuccess(result);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("deleteEvent");
    }

    public void deleteTournament(final NetworkEventListener listener, String eventId, String tournamentId) throws JSONException {
        String url = "main/event/" + eventId + "/delete/tournament/" + tournamentId;
        // Passed empty; both ids travel only in the path.
        HashMap<String, String> params = new HashMap<String, String>();
        new AuthorizedServiceOperation<Event>(params, Event.class, url) {
            @Override
            public void onServerResult(Event result) {
                listener.OnSuccess(result);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("deleteTournament");
    }

    public void addTournamentsToEvent(final NetworkEventListener listener, String stringArray,
                                      Long evnetId) throws JSONException {
        String url = AppConfig.ADDTOUREVENTTOEVENT+evnetId+"/add/tournament";
        JSONObject jsonBody = new JSONObject();
        // The string goes in as a JSON string value, so "[1,2]" is sent as {"request":"[1,2]"}
        // rather than as a nested array.
        jsonBody.put("request", stringArray);
        // String.valueOf calls JSONObject.toString to produce the body text.
        new AuthorizedServiceOperation<Event>(url, String.valueOf(jsonBody), Event.class) {

            @Override
            public void onServerResult(Event result) {
                listener.OnSuccess(result);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }

        }.addToRequestQueue("addTournamentToEvent");
    }

    public void deleteStaff(final NetworkEventListener listener, long objectId, long
            staffId) throws JSONException {
        // Empty map, since the event id and staff id are both carried in the path.
        HashMap<String, String> apiParam = new HashMap<>();
        new AuthorizedServiceOperation<Event>(apiParam, Event.class,
                AppConfig.DELETESTAFFFROMEVENT + objectId + "/delete/staff/" +
                        staffId) {
            @Override
            public void onServerResult(Event result) {
                listener.OnSuccess(result);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("deletePlayerFromEvent");
    }

    public void addStaff(final NetworkEventListener listener, long objectId,
                         String stringArray) throws JSONException {
        JSONObject jsonBody = new JSONObject();
        // Same wrapping as addTournamentsToEvent: the id list is sent as one string under the
        // request key.
        jsonBody.put("request", stringArray);
        String url = AppConfig.ADDSTAFFTOEVENT+objectId+"/add/staff";
        new AuthorizedServiceOperation<Event>(url, String.valueOf(jsonBody), Event.class) {

            @Override
            public void onServerResult(Event result) {
                listener.OnSuccess(result);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }

        }.addToRequestQueue("addStaffInEvent");
    }
}
