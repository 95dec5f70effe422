/*
 * Fetches one full Season from the server, either by numeric id or by its URL string, and passes
 * the parsed Season or the VolleyError to the given listener. Both requests are queued under the
 * same tag, seasonInfo.
 */
package com.te.android.season.manager;

import com.android.volley.VolleyError;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.season.bean.Season;

public class SeasonDetailManager {


    /**
     * Used to get Season information by id
     *
     * @param networkEventListener
     */
    public void getSeasonInfo(final NetworkEventListener networkEventListener, String seasonId) {
        // The id is appended as given; for example, 42 yields the SEASONBYID prefix followed by
        // 42.
        String url = AppConfig.SEASONBYID + seasonId;
        new AuthorizedServiceOperation<Season>(url, Season.class) {
            @Override
            public void onServerResult(Season response) {
                networkEventListener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                networkEventListener.OnError(error);
            }
        }.addToRequestQueue("seasonInfo");
    }

    public void getSeasonByURL(final NetworkEventListener networkEventListener, String seasonUrl) {
        // seasonUrl is appended without URL-encoding, so it must already be safe to place in a
        // URL.
        String url = AppConfig.SEASONBYURL + seasonUrl ;
        new AuthorizedServiceOperation<Season>(url, Season.class) {
            @Override
            public void onServerResult(Season response) {
                networkEventListener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                networkEventListener.OnError(error);
            }
        }.addToRequestQueue("seasonInfo");
    }

}
