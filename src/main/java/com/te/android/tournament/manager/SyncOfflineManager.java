/*
 * Uploads a tournament created offline to the server under the given sync option. If the
 * tournament's imageKey refers to a local image, marked by containing "offline", that file is
 * uploaded first with AsyncHttpClient. The response body then replaces imageKey, and syncOffline
 * is called again, so the second pass sends the tournament JSON. The JSON is the Gson form of
 * TournamentPojo with its "players" array renamed to "playersInTournament", posted as an
 * authorized request with a "syncoption" parameter. Errors reach the listener as TEException or
 * VolleyError, except that a 401 on the image upload shows a logout dialog instead.
 */
package com.te.android.tournament.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.exceptions.TEException;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.tournament.beans.OfflineSyncResponse;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class SyncOfflineManager {
    public void syncOffline(final NetworkEventListener listener, final Activity activity,
            String syncMode, final TournamentPojo tournamentPojo) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // syncMode is passed through unchanged as the "syncoption" request parameter, for both
            // passes.
            params.put("syncoption", syncMode);
            String url = AppConfig.SYNCTOURNAMENT;
            // Here the local imageKey doubles as a file path, and it is handed to the upload as
            // creategame_image_path.
            if (Utils.isNotBlank(tournamentPojo.imageKey)
                    && tournamentPojo.imageKey.contains("offline")) {
                syncOfflineWithImage(listener, activity, tournamentPojo, tournamentPojo.imageKey,
                        syncMode);
                // Returning here defers the JSON sync until the upload succeeds; the success
                // callback then runs syncOffline again with the server's image key.
                return;
            } else {
                String novoLst = new Gson().toJson(tournamentPojo);

                // The Gson output is reparsed into a JSONObject so that one key can be renamed
                // before sending.
                JSONObject jsonObj = new JSONObject(novoLst);
                if (jsonObj.has("players")) {
                    // For example, {"name":…, "players":[…]} becomes {"name":…,
                    // "playersInTournament":[…]}, with the same array moved under the new key.
                    jsonObj.put("playersInTournament", jsonObj.getJSONArray("players"));
                    jsonObj.remove("players");
                }

                new AuthorizedServiceOperation<OfflineSyncResponse>(params, url,
                        OfflineSyncResponse.class, jsonObj.toString()) {

                    @Override
                    public void onServerResult(OfflineSyncResponse result) {
                        listener.OnSuccess(result);
                    }

                    @Override
                    public void onErrorResult(VolleyError error) {
                        listener.OnError(error);
                    }
                }.addToRequestQueue("synctournament");
            }
        } catch (Exception e) {
            // Catches JSON errors and the FileNotFoundException that syncOfflineWithImage can
            // raise when building its request, and reports them to the listener with their
            // message.
            listener.OnError(new TEException(e.getMessage()));
        }
    }

    @SuppressWarnings("deprecation")
    private void syncOfflineWithImage(final NetworkEventListener listener,
            final Activity activity, final TournamentPojo tournamentPojo,
            String creategame_image_path, final String syncMode)
            throws FileNotFoundException {
        AsyncHttpClient client = new AsyncHttpClient();

        String url = AppConfig.FILE_IP;
        RequestParams params = new RequestParams();
        // Attaching the file throws FileNotFoundException if the path does not exist, and that
        // exception propagates to syncOffline's catch.
        params.put("file", new File(creategame_image_path));
        // The upload allows up to 4 retries, each with a 120000 ms (two-minute) timeout.
        client.setMaxRetriesAndTimeout(4, 120000);
        client.post(activity, url, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            byte[] responseBody) {
                        // The upload response body is the key of the stored image
                        tournamentPojo.imageKey = new String(responseBody);
                        // This second pass now sees the server key in imageKey rather than the
                        // local path, and it reports its own result to the listener.
                        syncOffline(listener, activity, syncMode, tournamentPojo);
                    }

                    @Override
                    public void onFailure(int statusCode,
                            Header[] headerArray, byte[] responseBody,
                            Throwable error) {
                        // Only a 401 gets a response: a non-cancelable dialog whose OK button logs
                        // the user out. Other failure statuses are reported to the listener.
                        if (statusCode == 401) {
                            try {
                                new AlertDialog.Builder(activity)
                                        .setTitle(
                                                activity.getString(R.string.error))
                                        .setMessage(
                                                activity.getString(R.string.authentication_failed))
                                        .setPositiveButton(
                                                android.R.string.ok,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int whichButton) {
                                                        ((ActionBarActivity) activity).logout();
                                                    }
                                                }).setCancelable(false).show();
                            } catch (Exception e) {
                                // If building or showing the dialog fails, the failure is only
                                // logged and the listener gets no callback.
                                Logger.d("SyncOfflineManager.createTournament",
                                        e.getMessage());
                            }
                        } else {
                            // When no Throwable is supplied, the TEException carries a null
                            // message.
                            listener.OnError(new TEException(
                                    error != null ? error.getMessage() : null));
                        }
                    }
                });
    }
}
