/*
 * Records the result of a match between two bracket spots and stores the updated tournament data
 * in the TournamentMiniDao singleton before notifying the listener. When online, a Gson-serialized
 * MatchResult is posted to SUBMIT_MATCH_SCORE and the server's answer is cached. When offline,
 * TournamentBracketUtils.updateMatch computes the same update locally. submitScore expects bracket
 * data back as a BracketList, keyed in the store by the first player's bracketSpotID.
 * submitRRSwissScore expects a whole TournamentPojo instead. Callers get results only through the
 * listener.
 */
package com.te.android.tournament.manager;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.te.android.base.exceptions.TEException;
import com.te.android.base.network.operation.AuthorizedServiceOperation;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.tournament.beans.BracketList;
import com.te.android.tournament.beans.BracketSpot;
import com.te.android.tournament.beans.MatchResult;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.dao.TournamentMiniDao;
import com.te.android.tournament.utils.TournamentBracketUtils;
import com.te.android.utils.Logger;

import org.json.JSONException;

public class SubmitMatchScoreManager {
    public SubmitMatchScoreManager submitScore(final NetworkEventListener listener,
            final BracketSpot firstPlayer, final BracketSpot secondPlayer) throws JSONException {

        if (NetworkUtil.isOnline()) {
            try {
                // The server replies with the updated brackets, which are parsed straight into a
                // BracketList.
                new AuthorizedServiceOperation<BracketList>(BracketList.class, AppConfig.SUBMIT_MATCH_SCORE,
                        new Gson().toJson(new MatchResult(firstPlayer, secondPlayer))) {

                    @Override
                    public void onServerResult(BracketList result) {
                        // The local store is updated before the listener runs, so a listener that
                        // reads TournamentMiniDao already sees the new result.
                        TournamentMiniDao.getInstance().addOrUpdateToList(firstPlayer.bracketSpotID, result,
                                true);
                        listener.OnSuccess(result);
                    }

                    @Override
                    public void onErrorResult(VolleyError error) {
                        listener.OnError(error);
                    }
                }.addToRequestQueue("SubmitMatchScore");

            } catch (Exception e) {
                Logger.e("SubmitMatchScoreManager.submitScore",
                        e.getMessage());
            }
        } else {
            try {
                // Offline, the bracket is advanced on the device from the same MatchResult, and
                // the result is cast to the type this method reports.
                BracketList tournament =
                        (BracketList) TournamentBracketUtils.updateMatch(
                                new MatchResult(firstPlayer, secondPlayer));
                TournamentMiniDao.getInstance().addOrUpdateToList(
                        firstPlayer.bracketSpotID, tournament, true);
                listener.OnSuccess(tournament);
            } catch (TEException e) {
                e.printStackTrace();
                // The failure is re-wrapped as a fresh TEException that carries only the original
                // message.
                listener.OnError(new TEException(e.getMessage()));
            }
        }
        // The return value is always null; the outcome arrives through the listener.
        return null;
    }

    public SubmitMatchScoreManager submitRRSwissScore(final NetworkEventListener listener,
            final BracketSpot firstPlayer, final BracketSpot secondPlayer) throws JSONException {

        if (NetworkUtil.isOnline()) {
            try {
                // It uses the same endpoint and request body as submitScore, but the response is
                // parsed as a full TournamentPojo.
                new AuthorizedServiceOperation<TournamentPojo>(TournamentPojo.class,
                        AppConfig.SUBMIT_MATCH_SCORE,
                        new Gson().toJson(new MatchResult(firstPlayer, secondPlayer))) {

                    @Override
                    public void onServerResult(TournamentPojo result) {
                        // The third argument is true here and false in the offline branch below;
                        // that flag is the only difference between how the two branches store the
                        // tournament.
                        TournamentMiniDao.getInstance().addOrUpdateToList(
                                result, true, true);
                        listener.OnSuccess(result);
                    }

                    @Override
                    public void onErrorResult(VolleyError error) {
                        listener.OnError(error);
                    }
                }.addToRequestQueue("SubmitMatchScore");

            } catch (Exception e) {
                Logger.e("SubmitMatchScoreManager.submitScore",
                        e.getMessage());
            }
        } else {
            try {
                // The local update returns an Object-typed result that must be a TournamentPojo
                // for this path.
                TournamentPojo tournament =
                        (TournamentPojo) TournamentBracketUtils.updateMatch(new MatchResult(
                                firstPlayer, secondPlayer));
                TournamentMiniDao.getInstance().addOrUpdateToList(tournament, true, false);
                listener.OnSuccess(tournament);
            } catch (TEException e) {
                e.printStackTrace();
                listener.OnError(new TEException(e.getMessage()));
            }
        }
        return null;
    }
}
