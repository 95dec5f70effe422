/*
 * Runs a location search through Volley directly. valueForVolley must be called first to store the
 * query text and the Activity used for error handling. Each fetch method then cancels any pending
 * "getlocation" request, builds a GET URL from the stored query and queues a new request under
 * that tag, so only the newest search stays in flight. The authorized variant adds the stored
 * session key header and sends failures to VolleyErrorHandling, while the unauthorized variant
 * sends no headers. Both return null and deliver the raw JSON text only through VolleyCallback.
 */
package com.te.android.login.manager;

import android.app.Activity;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.te.android.base.AppController;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetLocationManager {
    /**
     * Read when each fetch method builds its URL, so valueForVolley must have been called first.
     */
    public String locationQuery;
    /**
     * Used only by the authorized request's error listener.
     */
    public Activity activity;

    public void valueForVolley(String value, Activity activity) {
        this.locationQuery = value;
        this.activity = activity;
    }

    public String getLocationValues(final VolleyCallback callback) {

        try {
            // Both methods share this tag, so calling either one also cancels a pending search
            // started by the other; Volley does not deliver responses for cancelled requests.
            AppController.getInstance().cancelPendingRequests("getlocation");
            String url = AppConfig.SERVER_IP + "main/search/location?query=" + Uri.encode(locationQuery);
            JSONObject jsonObject = new JSONObject();
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Exceptions thrown by the callback are caught and logged here instead
                            // of propagating into Volley's delivery.
                            try {
                                String JSONString = response.toString();
                                callback.onSuccess(JSONString);
                            } catch (Exception e) {
                                Logger.d("GetLocationManager",e.getMessage() );
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyErrorHandling.errorHandling(error, activity);
                        }
                    }) {

                // Volley asks for headers when it sends the request, so the session ID stored at
                // that moment is used, or an empty string if none is stored.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap();
                    String authKey = Utils.readSharedSetting(AppController.getInstance().getApplicationContext(), Constants.Pref.SESSIONID, "");
                    params.put("AUTH-KEY", authKey);
                    return params;
                }
            };
            // A 30000 ms timeout, 0 retries and a backoff multiplier of 1 mean one attempt that
            // fails after 30 seconds without a reply.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000, 0,
                    1));
            AppController.getInstance().addToRequestQueue(jsonObjectRequest, "getlocation");
        } catch (Exception e) {
            Logger.d("Exception occurred in GetLocationManager.getLocationValues", e.getMessage());

        }

        // The result arrives only through the callback.
        return null;
    }

    public String getUnauthorizedLocationValues(final VolleyCallback callback) {

        try {
            AppController.getInstance().cancelPendingRequests("getlocation");
            String url = AppConfig.SEARCH_LOCATION + Uri.encode(locationQuery);
            JSONObject jsonObject = new JSONObject();
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String JSONString = response.toString();
                                callback.onSuccess(JSONString);
                            } catch (Exception e) {
                                Logger.d("Exception occurred in GetLocationManager.getUnauthorizedLocationValues", e.getMessage());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // error.networkResponse is null for timeouts and connection failures,
                            // in which case the dereference throws and the catch logs it.
                            // Responses other than 401 have their body parsed as JSON and checked
                            // for "errorMessages".
                            try {
                            NetworkResponse networkResponse = error.networkResponse;
                            if (networkResponse.statusCode != 401) {
                                String jsonError = new String(networkResponse.data);
                                JSONObject result = new JSONObject(jsonError);
                                result.has("errorMessages");
                            }
                        } catch (Exception e) {
                            Logger.d("Exception occurred in GetLocationManager.getUnauthorizedLocationValues.onErrorResponse", e.getMessage());
                        }
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // An empty map, so this request carries no auth header.
                    HashMap<String, String> params = new HashMap<String, String>();
                    return params;
                }
            };
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000, 0,
                    1));
            AppController.getInstance().addToRequestQueue(jsonObjectRequest, "getlocation");
        } catch (Exception e) {
            Logger.d("Exception occurred in GetLocationManager : ", e.getMessage());

        }

        return null;
    }

    /**
     * Receives the response JSON as a string; it has no error method, so failures do not reach
     * callers through it.
     */
    public interface VolleyCallback {
        void onSuccess(String json);
    }
}
