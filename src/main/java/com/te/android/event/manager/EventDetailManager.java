/*
 * Fetches a single Event from the server, either by id or by web URL. Each call appends its
 * argument to an AppConfig prefix and queues an authorized request typed to Event. The result or
 * error is relayed unchanged to the caller's listener. Both calls share the request tag eventInfo.
 */
package com.te.android.event.manager;

import com.android.volley.VolleyError;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.event.bean.Event;

public class EventDetailManager {

    public void getEventInfo(final NetworkEventListener listener, String id) {
        // id is appended as given, without URL encoding.
        String url = AppConfig.EVENTBYID+id;

        new AuthorizedServiceOperation<Event>(url, Event.class) {

            @Override
            public void onServerResult(Event result) {
                listener.OnSuccess(result);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("eventInfo");
    }

    public void getEventInfoByWebUrl(final NetworkEventListener listener, String url) {
        // The url argument is concatenated raw after the EVENTBYURL prefix, just as getEventInfo
        // does with ids.
        String finalUrl = AppConfig.EVENTBYURL +url;

        new AuthorizedServiceOperation<Event>(finalUrl, Event.class) {

            @Override
            public void onServerResult(Event result) {
                listener.OnSuccess(result);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("eventInfo");
    }
}
