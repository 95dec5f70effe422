/*
 * Handles login calls: plain credential login, Facebook and Google sign-in, and linking a Facebook
 * account. Each method forwards or serializes its input as the request body, builds a one-off
 * service operation typed to the expected response bean, and passes success or the Volley error to
 * the given NetworkEventListener. Facebook linking goes through the authorized operation and
 * expects a PersonProfile, while the other three use the unauthorized one. Every request is queued
 * under the tag "login".
 */
package com.te.android.login.manager;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.operation.UnAuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.dashboards.bean.PersonProfile;
import com.te.android.login.bean.FBUser;
import com.te.android.login.bean.GoogleLogin;
import com.te.android.login.bean.SocialLogin;
import com.te.android.login.bean.UserInfo;

import java.util.HashMap;

import org.json.JSONException;

public class SocialLoginManager {
    /**
     * The request string goes out as-is with an empty header map, and the reply is parsed as a
     * SocialLogin rather than a UserInfo.
     */
    public void loginUser(final NetworkEventListener listener, String request) throws JSONException {

        new UnAuthorizedServiceOperation<SocialLogin>(
                AppConfig.LOGIN_SERVICE, SocialLogin.class, new HashMap<String, String>(),
                request) {
            @Override
            public void onServerResult(SocialLogin user) {
                listener.OnSuccess(user);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("login");
    }

    /**
     * Gson turns the FBUser bean into the JSON body; this operation constructor takes no header
     * map.
     */
    public void loginUserFB(final NetworkEventListener listener, FBUser mFBUser) {
        Gson gson = new Gson();
        new UnAuthorizedServiceOperation<UserInfo>(
                AppConfig.FB_LOGIN_SERVICE,
                UserInfo.class,
                gson.toJson(mFBUser)) {
            @Override
            public void onServerResult(UserInfo user) {
                listener.OnSuccess(user);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("login");

    }
    public void connectUserFB(final NetworkEventListener listener, FBUser mFBUser) {
        Gson gson = new Gson();
        // This uses the same Facebook service and JSON body as loginUserFB, but sends it through
        // the authorized operation and reads the reply as a PersonProfile instead of a UserInfo.
        new AuthorizedServiceOperation<PersonProfile>(
                PersonProfile.class,AppConfig.FB_LOGIN_SERVICE,
                gson.toJson(mFBUser)) {
            @Override
            public void onServerResult(PersonProfile user) {
                listener.OnSuccess(user);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                listener.OnError(error);
            }
        }.addToRequestQueue("login");

    }
    public void loginUserGoogle(final NetworkEventListener networkEventListener, GoogleLogin mGoogleUser) {
        Gson gson = new Gson();
        // GoogleLogin is serialized the same way, and the reply is parsed as UserInfo.
        new UnAuthorizedServiceOperation<UserInfo>(
                AppConfig.GOOGLE_LOGIN_SERVICE,
                UserInfo.class,
                gson.toJson(mGoogleUser)) {
            @Override
            public void onServerResult(UserInfo user) {
                networkEventListener.OnSuccess(user);
            }

            @Override
            public void onErrorResult(VolleyError error) {
                networkEventListener.OnError(error);
            }
        }.addToRequestQueue("login");
    }
}
