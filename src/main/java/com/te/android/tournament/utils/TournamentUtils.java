/*
 * Checks tournament form input, starts a tournament through the server, and finds a player by user
 * ID. Each validator runs an else-if chain of field checks and throws a ValidationException for
 * the first one that fails, passing the input view where one applies, and returns normally when
 * every check passes. startTournament shows a progress indicator, hands a listener to
 * TournamentManager, and then either shows a success dialog that routes the user onward or handles
 * the error. When the server reports unapproved players, it asks the user and can call itself
 * again in force mode. getPlayerById is a stateless linear search.
 */
package com.te.android.tournament.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.BaseFragment;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.player.beans.PlayerInTournament;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.manager.TournamentManager;
import com.te.android.tournament.ui.PoolsListFragment;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;
import com.te.android.utils.ValidationException;

import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so the instance methods can be called on any fresh instance and getPlayerById
 * needs none.
 */
public class TournamentUtils {

    /**
     * Used for a new tournament: name, game, start date and end date are required. Only the first
     * failing rule is reported, because each branch throws. The start/end date and points EditText
     * parameters are not read here; the date and points errors are thrown without a view.
     */
    public void validateTournament(BaseFragment fragment, TournamentPojo tournamentParam, EditText respectiveFeild, EditText mWebUrlextview,
                                   AutoCompleteTextView mGameTypeEdittext, EditText mStartDateEdittext,
                                   EditText mEndDateEdittext,
                                   EditText mMatchWinPointsField, EditText mMatchTiePointsField, EditText mGameWinPointsField,
                                   int rank, EditText mTwitchStreamEdittext, EditText mMixerStreamEdittext) {

        //Validate TournamentName
        if (Utils.isBlank(tournamentParam.name)) {
            throw new ValidationException(fragment.getString(R.string.please_enter_tournament_name), false, respectiveFeild);
        } else if (tournamentParam.name.trim().length() < 3 || tournamentParam.name.trim().length() > 50) {
            // Length is measured after trimming, so a name of "  ab  " trims to 2 characters and
            // fails, while "abc" passes. The range is 3 to 50 inclusive.
            throw new ValidationException(fragment.getString(R.string.please_enter_tournament_name_length), false, respectiveFeild);
        } else if (Utils.isNotBlank(tournamentParam.webURL) && tournamentParam.webURL.contains(" ")) {
            // The web URL is optional. Only a non-blank URL is checked, first for spaces and then
            // for an untrimmed length of 3 to 100.
            throw new ValidationException(fragment.getString(R.string.weburl_validation), false, mWebUrlextview);
        } else if (Utils.isNotBlank(tournamentParam.webURL) && (tournamentParam.webURL.length() < 3
                || tournamentParam.webURL.length() > 100)) {
            throw new ValidationException(fragment.getString(R.string.web_url_length), false, mWebUrlextview);
        } else if (tournamentParam.game == null || Utils.isBlank(tournamentParam.game.name)) {
            // A null game object and a blank game name both give the same "enter game" message.
            throw new ValidationException(fragment.getString(R.string.please_enter_game), false, mGameTypeEdittext);
        } else if (tournamentParam.game.name.length() < 3 || tournamentParam.game.name.length() > 50) {
            throw new ValidationException(fragment.getString(R.string.please_enter_game_name_length), false, mGameTypeEdittext);
        } else if (tournamentParam.twitchStreamUrl.trim().length() > 0 && tournamentParam.twitchStreamUrl.trim().length() < 3) {
            throw new ValidationException(fragment.getString(R.string.please_enter_twitch_channel_length), false, mTwitchStreamEdittext);
        } else if (tournamentParam.mixerStreamUrl.trim().length() > 0 && tournamentParam.mixerStreamUrl.trim().length() < 3) {
            throw new ValidationException(fragment.getString(R.string.please_enter_mixer_channel_length), false, mMixerStreamEdittext);
        } else if (Utils.isBlank(tournamentParam.startDate)) {
            // The date errors carry no view argument, unlike the text-field errors above.
            throw new ValidationException(fragment.getString(R.string.enter_season_start_date), false);
        } else if (Utils.isBlank(tournamentParam.endDate))
            throw new ValidationException(fragment.getString(R.string.enter_season_end_date), false);
        else if (rank == 1) {
            // rank chooses which round-robin point fields must be set; -1 in any checked field
            // fails. rank 1 checks match win, match tie, game win and game tie. rank 2 also checks
            // game bye. rank 3 always fails with the "select rank by" message. Any other rank
            // skips the points checks.
            if (tournamentParam.tournamentType.rrPtsForMatchWin == -1 || tournamentParam.tournamentType.rrPtsForMatchTie == -1
                    || tournamentParam.tournamentType.rrPtsForGameWin == -1 || tournamentParam.tournamentType.rrPtsForGameTie == -1) {
                throw new ValidationException(fragment.getString(R.string.enter_valid_points), false);
            }
        } else if (rank == 2) {
            if (tournamentParam.tournamentType.rrPtsForMatchWin == -1 || tournamentParam.tournamentType.rrPtsForMatchTie == -1
                    || tournamentParam.tournamentType.rrPtsForGameWin == -1 || tournamentParam.tournamentType.rrPtsForGameTie == -1 ||
                    tournamentParam.tournamentType.rrPtsForGameBye == -1) {
                throw new ValidationException(fragment.getString(R.string.enter_valid_points), false);
            }
        } else if (rank == 3)
            throw new ValidationException(fragment.getString(R.string.select_rankBy), false);

    }

    /**
     * Used when editing. A null name, web URL or game skips its checks, while a present but empty
     * value fails. Because of this the web URL is required to be non-empty here whenever it is
     * non-null.
     */
    public void validateEditTournament(BaseFragment fragment, TournamentPojo tournamentParam, EditText respectiveFeild, EditText mWebUrlextview,
                                       AutoCompleteTextView mGameTypeEdittext, EditText mStartDateEdittext,
                                       EditText mEndDateEdittext,
                                       EditText mMatchWinPointsField, EditText mMatchTiePointsField, EditText mGameWinPointsField,
                                       int rank,
                                       EditText mTwitchStreamEdittext, EditText mMixerStreamEdittext) {

        //Validate TournamentName
        if (tournamentParam.name != null && tournamentParam.name.length() == 0) {
            throw new ValidationException(fragment.getString(R.string.please_enter_tournament_name), false, respectiveFeild);
        } else if (tournamentParam.name != null && (tournamentParam.name.trim().length() < 3 || tournamentParam.name.trim().length() > 50)) {
            throw new ValidationException(fragment.getString(R.string.please_enter_tournament_name_length), false, respectiveFeild);
        } else if (tournamentParam.webURL != null && tournamentParam.webURL.length() == 0) {
            // Here the length check on the web URL comes before the space check, so a
            // 150-character URL containing spaces gets the length message. The create validator
            // orders these two checks the other way round.
            throw new ValidationException(fragment.getString(R.string.enter_weburl), false, mWebUrlextview);
        } else if (tournamentParam.webURL != null && (tournamentParam.webURL.length() < 3 || tournamentParam.webURL.length() > 100)) {
            throw new ValidationException(fragment.getString(R.string.web_url_length), false, mWebUrlextview);
        } else if (Utils.isNotBlank(tournamentParam.webURL) && tournamentParam.webURL.contains(" ")) {
            throw new ValidationException(fragment.getString(R.string.weburl_validation), false, mWebUrlextview);
        } else if (tournamentParam.game != null && Utils.isBlank(tournamentParam.game.name)) {
            // Runs only when a game object is present. The length check below then reads game.name
            // without a null test of its own.
            throw new ValidationException(fragment.getString(R.string.please_enter_game), false, mGameTypeEdittext);
        } else if (tournamentParam.game != null && (tournamentParam.game.name.length() < 3 || tournamentParam.game.name.length() > 50)) {
            throw new ValidationException(fragment.getString(R.string.please_enter_game_name_length), false, mGameTypeEdittext);
        } else if (tournamentParam.twitchStreamUrl.trim().length() > 0 && tournamentParam.twitchStreamUrl.trim().length() < 3) {
            throw new ValidationException(fragment.getString(R.string.please_enter_twitch_channel_length), false, mTwitchStreamEdittext);
        } else if (tournamentParam.mixerStreamUrl.trim().length() > 0 && tournamentParam.mixerStreamUrl.trim().length() < 3) {
            throw new ValidationException(fragment.getString(R.string.please_enter_mixer_channel_length), false, mMixerStreamEdittext);
        } else if (Utils.isBlank(tournamentParam.startDate)) {
            throw new ValidationException(fragment.getString(R.string.enter_season_start_date), false);
        } else if (Utils.isBlank(tournamentParam.endDate))
            throw new ValidationException(fragment.getString(R.string.enter_season_end_date), false);
        else if (rank == 1) {
            if (tournamentParam.tournamentType.rrPtsForMatchWin == -1 || tournamentParam.tournamentType.rrPtsForMatchTie == -1
                    || tournamentParam.tournamentType.rrPtsForGameWin == -1 || tournamentParam.tournamentType.rrPtsForGameTie == -1) {
                throw new ValidationException(fragment.getString(R.string.enter_valid_points), false);
            }
        } else if (rank == 2) {
            if (tournamentParam.tournamentType.rrPtsForMatchWin == -1 || tournamentParam.tournamentType.rrPtsForMatchTie == -1
                    || tournamentParam.tournamentType.rrPtsForGameWin == -1 || tournamentParam.tournamentType.rrPtsForGameTie == -1
                    || tournamentParam.tournamentType.rrPtsForGameBye == -1) {
                throw new ValidationException(fragment.getString(R.string.enter_valid_points), false);
            }
        } else if (rank == 3)
            throw new ValidationException(fragment.getString(R.string.select_rankBy), false);

    }

    //start tournament
    public void startTournament(final BaseFragment baseFragment, String startMode, final ProgressBar mProgressBar, long tournamentId) {
        // The flow is asynchronous: this call returns once the request is handed to
        // TournamentManager, and the listener later dismisses the progress indicator on success or
        // on error. startMode is passed through to the manager, and the error path re-enters this
        // method with the force start mode.
        try {

            // The indicator is shown before the request, so every listener path that dismisses it
            // must have an attached activity to pass in.
            ProgressBarDialog.getInstance().addProgressDialog(baseFragment.getActivity(), mProgressBar);
            TournamentManager manager = new TournamentManager();
            manager.startTournament(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {

                    // Any response that is not a TournamentPojo, including null, goes to the "data
                    // not available" error dialog below.
                    if (null != response && response instanceof TournamentPojo) {
                        // The fragment may have been detached while the request was in flight.
                        // Returning here avoids building a dialog on a null activity, and also
                        // skips the dismiss call at the end.
                        if (baseFragment.getActivity() == null) {
                            return;
                        }
                        final TournamentPojo tournament = (TournamentPojo) response;
                        // The dialog cannot be cancelled, so the user can only leave it through
                        // OK, which runs the navigation below.
                        new AlertDialog.Builder(baseFragment.getActivity(),
                                R.style.Theme_AppCompat_Light_Dialog_Alert)
                                .setMessage(baseFragment.getActivity().getString(R.string.tournament_started))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // A PoolsListFragment is refreshed in place with the
                                        // started tournament and reloads its pools. Any other
                                        // fragment hands the tournament to Utils.navigateUser
                                        // instead.
                                        if (baseFragment instanceof PoolsListFragment) {
                                            PoolsListFragment fragment = (PoolsListFragment) baseFragment;
                                            fragment.setTournamentPojo(tournament);
                                            fragment.getPoolList(tournament);
                                        } else
                                            Utils.navigateUser(baseFragment, tournament);
                                        // The removal runs 350 ms later, after the navigation
                                        // above has been issued, rather than in the same click
                                        // handler.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // If the activity is gone or is not an
                                                    // ActionBarActivity, the resulting exception is
                                                    // caught and only logged, so the delayed cleanup
                                                    // fails without crashing.
                                                    ActionBarActivity mBaseActivity = (ActionBarActivity) baseFragment.getActivity();
                                                    mBaseActivity.removeFragments("EditTournament", "DetailFragment",
                                                            "ShufflePlayerList", "CreatePoolFragment");

                                                } catch (Exception e) {
                                                    Logger.d("Start Tournament", e.getMessage());
                                                }
                                            }
                                        }, 350);

                                    }
                                }).setCancelable(false)
                                .show();
                    } else {
                        if (baseFragment.getActivity() == null) {
                            return;
                        }
                        ErrorDialog.dialogMessage(baseFragment.getString(R.string.error_text),
                                baseFragment.getActivity(), baseFragment.getString(R.string.data_not_available))
                                .show();
                    }
                    // Reached from both the success-dialog and error-dialog branches, but not when
                    // either branch returned early for a null activity.
                    ProgressBarDialog.getInstance().dismissProgressDialog(baseFragment.getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {

                    // If the fragment is detached, the error is dropped and the progress indicator
                    // is not dismissed here.
                    if (baseFragment.getActivity() != null) {
                        ProgressBarDialog.getInstance().dismissProgressDialog(baseFragment.getActivity(), mProgressBar);
                        try {
                            // The server's error body is decoded with the platform default charset
                            // and parsed as a JSON object. A body that is missing, or that lacks
                            // either "errorMessages" or "code", falls through to the generic
                            // handling.
                            if (error.networkResponse != null && error.networkResponse.data != null) {
                                String json = new String(error.networkResponse.data);
                                JSONObject obj = new JSONObject(json);
                                if (obj.has("errorMessages") && obj.has("code")) {
                                    String errorCode = obj.getString("code");
                                    // Only the unapproved-player code offers a force start; every
                                    // other code goes to VolleyErrorHandling.
                                    if (Constants.Extras.ERROR_CODE_UNAPPROVED_PLAYER.equals(errorCode)) {

                                        //Force start tournament
                                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(baseFragment.getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                                        alertDialogBuilder.setMessage(baseFragment.getString(R.string.tournament_has_unapproved_player_starting));
                                        alertDialogBuilder.setPositiveButton(baseFragment.getString(R.string.ok),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int arg1) {
                                                        // OK repeats the whole request in force mode with
                                                        // the same fragment, progress bar and tournament ID,
                                                        // so the progress indicator is shown again and a
                                                        // fresh listener handles the result.
                                                        startTournament(baseFragment, Constants.Pref.START_MODE_FORCE, mProgressBar, tournamentId);
                                                    }
                                                });

                                        alertDialogBuilder.setNegativeButton(baseFragment.getString(R.string.cancel),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                    }
                                                });

                                        alertDialogBuilder.show();
                                        // Returning here keeps the generic error handler from also
                                        // showing a dialog over the force-start prompt.
                                        return;
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            // A body that is not parsable JSON falls through to the shared handling.
                            Logger.e("Start Tournament", ex.getMessage());
                        }
                        // This dismisses the indicator again after the earlier call; it runs only
                        // on the generic path, once the unapproved-player case has returned.
                        ProgressBarDialog.getInstance().dismissProgressDialog(baseFragment.getActivity(), mProgressBar);
                        // Non-JSON bodies, unrecognised codes and errors without a response body
                        // all reach this shared handler.
                        VolleyErrorHandling.errorHandling(error, baseFragment.getActivity());
                    }
                }
            }, tournamentId, startMode);

        } catch (JSONException e) {
            // Catches a JSONException thrown while the request is being built. Errors from the
            // server arrive later through OnError instead.
            Logger.e("Error in EditTournament.startTournament", e.getMessage());
        }
    }

    public void updateMatch() {

    }


    /**
     * Scans in iteration order and returns the first player whose key.userID matches id. It
     * returns null when no player matches or the collection is empty. The collection itself must
     * not be null.
     */
    public static PlayerInTournament getPlayerById(Long id, Collection<PlayerInTournament> playersInTournament) {
        for (PlayerInTournament player : playersInTournament)
            if (player.key.userID == id)
                return player;
        return null;
    }
}
