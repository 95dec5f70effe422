/*
 * Wraps three follow-related server calls: removing a follow by its ID and entity name, creating a
 * follow for a user and entity, and reading a user's follow info. Each method builds a URL or a
 * JSON body, queues one request, and forwards the server result or the Volley error to the
 * listener. None of them checks connectivity or uses local storage.
 */
package com.te.android.tournament.manager;

import com.android.volley.VolleyError;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.tournament.beans.RequestBean;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowUnFollowManager {

    public void unFollow(final NetworkEventListener listener, long followId, String entityName) throws JSONException {

        // The entity name is placed in the path as given, without URL encoding, so followId 7 and
        // "USER" give network/user/unfollow/7/entity/USER.
        String followInforUrl = "network/user/unfollow/" + followId + "/entity/" + entityName;
        // The class-then-URL overload is used here, with no body.
        new AuthorizedServiceOperation<RequestBean>(RequestBean.class, followInforUrl) {
            @Override
            public void onServerResult(RequestBean response) {
                listener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError e) {
                listener.OnError(e);
            }
        }.addToRequestQueue("unFollow");
    }

    public void follow(final NetworkEventListener listener, String userId, long id, String followEntityEnum) throws JSONException {

        // The follow key fields sit one level down, so the body sent is
        // {"followCompositeKey":{"userID":...,"followEntityEnum":...,"entityId":...}}.
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        jsonObject.put("userID", userId);
        jsonObject.put("followEntityEnum", followEntityEnum);
        jsonObject.put("entityId", id);

        jsonObject1.put("followCompositeKey", jsonObject);
        // Concatenating with an empty string turns the outer JSON object into its text form for
        // the body.
        new AuthorizedServiceOperation<RequestBean>(RequestBean.class, AppConfig.FOLLOWTOURNAMENT, jsonObject1 + "") {
            @Override
            public void onServerResult(RequestBean response) {
                listener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError e) {
                listener.OnError(e);
            }
        }.addToRequestQueue("follow");
    }

    public void getUserFollowInfo(final NetworkEventListener listener, final String userId) {
        // The entity segment is fixed to USER, so this reads follow info for users only; userId is
        // inserted into the path unencoded.
        final String followInforUrl = "network/user/find/follow/" + userId + "/entity/USER";

        // The URL-first argument order selects the overload that takes the URL before the result
        // class.
        new AuthorizedServiceOperation<RequestBean>(followInforUrl, RequestBean.class) {

            @Override
            public void onServerResult(RequestBean response) {

                listener.OnSuccess(response);
            }

            @Override
            public void onErrorResult(VolleyError e) {
                listener.OnError(e);
            }
        }.addToRequestQueue("playerInfo");
    }
}
