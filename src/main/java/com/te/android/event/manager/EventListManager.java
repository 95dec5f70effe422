package com.te.android.event.manager;

import com.android.volley.VolleyError;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.dashboards.bean.TournamentMini;
import com.te.android.event.bean.EventMiniList;
import com.te.android.event.bean.EventSearchList;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Loads paged event data: an owner's EventMini list, free-text search results and the tournaments
 * of an event. Each method puts pagenumber and pagesize into a parameter map and queues an
 * authorized request. The parsed result or the Volley error is passed straight to the listener,
 * and each request type has its own queue tag.
 */
public class EventListManager {

    public void getEventMini(final NetworkEventListener listener, int pageNumber, String id) throws JSONException {
        String url = AppConfig.EVENTLIST+id;

        HashMap<String, String> apiParam = new HashMap<>();
        // The page number is sent as text, so page 3 becomes "3"; the page size always comes from
        // Constants.Extras.PAGESIZE.
        apiParam.put("pagenumber", "" + pageNumber);
        apiParam.put("pagesize", Constants.Extras.PAGESIZE);

        new AuthorizedServiceOperation<EventMiniList>(url, EventMiniList.class, apiParam) {

            @Override
            public void onServerResult(EventMiniList result) {
                listener.OnSuccess(result);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("eventsMiniList");
    }


    public void searchEvent(final NetworkEventListener listener, String searchQuey, int currentPageNo) throws JSONException {

        HashMap<String, String> apiParam = new HashMap<>();
        apiParam.put("pagenumber", "" + currentPageNo);
        apiParam.put("pagesize", Constants.Extras.PAGESIZE);

        String finalUrl = null;
        try {
            // The query is form-encoded before concatenation, so "pro league" is sent as
            // pro+league.
            finalUrl = AppConfig.EVENTSEARCHLIST + URLEncoder.encode(searchQuey, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The failure is only logged, and the request below is still queued with whatever
            // finalUrl then holds.
            Logger.e("EventListManager.searchEvent error : ", e.getMessage());
        }

        new AuthorizedServiceOperation<EventSearchList>(finalUrl, EventSearchList.class, apiParam) {

            @Override
            public void onServerResult(EventSearchList result) {
                listener.OnSuccess(result);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("searchEvent");
    }

    public void getTournamentsForEvent(final NetworkEventListener listener, int pageNumber, long id) {
        // This path is written inline rather than taken from AppConfig.
        String url = "main/event/" + id + "/add/tournament";

        // Uses the same paging parameters as getEventMini.
        HashMap<String, String> apiParam = new HashMap<>();
        apiParam.put("pagenumber", "" + pageNumber);
        apiParam.put("pagesize", Constants.Extras.PAGESIZE);

        new AuthorizedServiceOperation<TournamentMini>(url, TournamentMini.class, apiParam) {

            @Override
            public void onServerResult(TournamentMini result) {
                listener.OnSuccess(result);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("getTournaments");
    }
}
