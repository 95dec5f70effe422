/*
 * Fetches how many follows an entity has, by numeric ID and entity name, and delivers a
 * FollowCountPojo to the listener. When the device is offline, it reports success with a newly
 * constructed, unfilled FollowCountPojo instead of an error.
 */
package com.te.android.tournament.manager;

import com.android.volley.VolleyError;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.tournament.beans.FollowCountPojo;

public class FollowCountManager {


    public void getFollowCount(final NetworkEventListener listener, final long id, final String entity) {

        if (NetworkUtil.isOnline()) {

            // The path is built by concatenation, so id 42 and entity "TOURNAMENT" give
            // network/user/find/count/follow/42/entity/TOURNAMENT.
            final String followCountUrl = "network/user/find/count/follow/" + id + "/entity/" + entity;

            new AuthorizedServiceOperation<FollowCountPojo>(followCountUrl, FollowCountPojo.class) {

                @Override
                public void onServerResult(FollowCountPojo response) {
                    listener.OnSuccess(response);
                }

                @Override
                public void onErrorResult(VolleyError e) {
                    listener.OnError(e);
                }
            }.addToRequestQueue("Follow");
        } else {
            // Offline callers still get OnSuccess, but the pojo holds only its default field
            // values rather than a count from the server.
            FollowCountPojo followCountPojo = new FollowCountPojo();
            listener.OnSuccess(followCountPojo);
        }
    }
}
