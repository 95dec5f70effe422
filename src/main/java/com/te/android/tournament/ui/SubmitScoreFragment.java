/*
 * Shows one match of a tournament and lets the user pick a winner or a tie, enter or edit per-set
 * scores, and pass the result to a bracket callback or an RR/SWISS callback. It can also send a
 * match notification and, for admins, a tweet. onCreateView reads the arguments, fills the header
 * and player rows through setUI, and wires text views that act as tabs by swapping which layouts
 * are visible. Submission goes through submitScoreSEDE, which registers mMessageReceiver for a
 * "SubmitScore" broadcast and leaves the screen when that broadcast reports success. A second
 * receiver listens for silent notifications about this tournament, refetches it and rebroadcasts
 * the fresh data. The winner, isTie, sets and addedFromSet fields are shared state: the click
 * handlers and setScores write them, and submitScoreSEDE reads them.
 */
package com.te.android.tournament.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.BaseFragment;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.Keyboard;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.bean.SignedNumberKeyListener;
import com.te.android.player.beans.PlayerProfile;
import com.te.android.player.beans.PlayerProfileList;
import com.te.android.player.manager.PlayerInfoManager;
import com.te.android.tournament.beans.AddSet;
import com.te.android.tournament.beans.BracketSpot;
import com.te.android.tournament.beans.MatchSpots;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.callback.BracketCallBack;
import com.te.android.tournament.callback.RRSwissCallback;
import com.te.android.tournament.manager.SendNotificationManager;
import com.te.android.tournament.manager.SendTweetManager;
import com.te.android.tournament.manager.TournamentManager;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.util.List;

/**
 * Implements AddSetCallBack so that AddSetDialog can return the edited sets through setScores.
 */
public class SubmitScoreFragment extends BaseFragment implements AddSetCallBack {

    private ImageView tourImg, backBtnImg, playerImg1, locationImg, playerImg2,
            player1Select, player2Select;
    private ProgressBar mProgressBar;
    private TextView tourNameTxtv, yearTxtv, playerName1Txtv, playerName2Txtv,
            submitScoreTxt, sendTweetTxtv, locationText, scoreTxtv,
            tweetsTxtv, notificationTxtv, sendNotificationTxtv, addSetTxtv,
            playerUsername1, playerUsername2, tieTxtv;
    private EditText playerScore1, playerScore2, tweetTextBox, notificationTextBox;
    private TournamentPojo tournamentPojo;
    private MatchSpots matchSpots;
    /**
     * winner is 0 for no pick, 1 for the first spot and 2 for the second. round is passed
     * unchanged to whichever submit callback is used.
     */
    private int winner = 0, round;
    /**
     * isAdmin comes from the arguments. It decides whether both player profiles are fetched and
     * whether the tweet tab stays visible. tiebraker stays false unless the TIEBRAKER key is
     * present.
     */
    private boolean isAdmin = false, tiebraker;
    private RelativeLayout namesLyt, scoreLyt, submitLyt, tweetLyt, notificationLyt,
            headerLayout;
    private Bundle bundle;
    private RRSwissCallback rrSwissCallback;
    private BracketCallBack bracketCallBack;
    /**
     * Filled only when the admin-only profile fetch succeeds. setDefaultMessage reads it to
     * replace player names with handles.
     */
    private PlayerProfileList playerInfoPojoList;
    private View seperator;
    /**
     * addedFromSet becomes true once setScores has run. After that, submitScoreSEDE submits the
     * set-built spots as they are instead of clones carrying the typed totals. isTie is flipped by
     * the tie text view and cleared whenever a player is picked.
     */
    private boolean addedFromSet = false, isTie = false;
    /**
     * Per-set scores shared with AddSetDialog. setScores replaces this list, and the add-set click
     * can clear it and reseed it with one set.
     */
    private List<AddSet> sets;

    /**
     * Leaves both callbacks unset. submitScoreSEDE later picks one of them by tournament type.
     */
    public SubmitScoreFragment() {

    }

    /**
     * Bracket callback for tournament types other than RR and SWISS. submitScoreSEDE sends those
     * submissions here.
     */
    public SubmitScoreFragment(BracketCallBack bracketCB) {
        this.bracketCallBack = bracketCB;
    }

    /**
     * Callback for RR and SWISS tournaments, which submitScoreSEDE routes here.
     */
    public SubmitScoreFragment(RRSwissCallback rrSwissCallback) {
        this.rrSwissCallback = rrSwissCallback;
    }

    /**
     * Handles silent-notification broadcasts. On every broadcast it refreshes the venue line. It
     * refetches only when this screen's entry is on top of the back stack, the broadcast id equals
     * this tournament's id, and the tournament is not an offline one.
     */
    private BroadcastReceiver broadcastSilentNotification = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String tm_id_notification = intent
                    .getStringExtra("id");
            // Reads the name of the newest back-stack entry. It must be "SubmitScoreFragment" for
            // the refetch below to run.
            String currentFragment = getFragmentManager()
                    .getBackStackEntryAt(
                            getFragmentManager().getBackStackEntryCount() - 1)
                    .getName();

            // The venue is redrawn from the current tournamentPojo, which an earlier
            // getTournamentById may have replaced with fresher data.
            if (Utils.isBlank(tournamentPojo.venue)) {
                locationText.setText("");
                locationImg.setVisibility(View.GONE);
            } else {
                locationText.setText(tournamentPojo.venue);
                locationImg.setVisibility(View.VISIBLE);
            }

            if (currentFragment
                    .equalsIgnoreCase("SubmitScoreFragment")) {

                // Offline tournaments are never refetched from a notification.
                boolean isOfflineTournament = Utils
                        .getOfflineTournamentsList(tournamentPojo);

                // The id match is a text comparison against String.valueOf(tournamentID), so any
                // id that passes is a plain number string. The parseLong below therefore receives
                // a parseable value.
                if (Utils.isNotBlank(tm_id_notification)
                        && tm_id_notification
                        .equalsIgnoreCase(String
                                .valueOf(tournamentPojo.tournamentID))
                        && !isOfflineTournament) {
                    // Unregisters before refetching so further notifications do not start
                    // overlapping fetches; getTournamentById registers again when the
                    // tournament is still running or the fetch fails.
                    if (broadcastSilentNotification != null) {
                        LocalBroadcastManager.getInstance(getActivity())
                                .unregisterReceiver(broadcastSilentNotification);
                    }
                    // The current type name is passed along so the fetch can tell whether the
                    // tournament's type has changed on the server.
                    getTournamentById(Long.parseLong(tm_id_notification),
                            tournamentPojo.tournamentType.tournamentTypeName);
                }
            }

        }
    };

    /**
     * register the broadcast receiver for silent notification
     */
    private void registerSilentNotification() {
        // Unregisters before registering, so repeated calls leave only one registration instead of
        // a stack of duplicates. The calls come from onCreateView, a successful started-tournament
        // fetch, and a fetch error.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                broadcastSilentNotification);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                broadcastSilentNotification,
                new IntentFilter(Constants.Extras.SILENTNOTIFICATION));
    }

    /**
     * this method is used to get tournament by ID
     *
     * @param tournamentID
     * @param tournamentTypeName
     */
    private void getTournamentById(final long tournamentID,
                                   final String tournamentTypeName) {

        // Fetches the tournament by id and routes the result. A started tournament of the same
        // type is rebroadcast on TOURNAMENT with updateBrackets set, and listening resumes. An
        // unstarted tournament, or one whose type changed, is broadcast on MOVETODETAIL, and
        // listening stays off.
        try {
            new TournamentManager().fetchTournamentList(
                    new NetworkEventListener() {

                        @Override
                        public void OnSuccess(Object data) {

                            // A null or non-TournamentPojo result shows a no-data error and leaves
                            // the silent-notification receiver unregistered.
                            if (data != null
                                    && data instanceof TournamentPojo) {

                                // Replaces the fragment's tournament even when the broadcasts
                                // below then send the user to another screen.
                                tournamentPojo = (TournamentPojo) data;

                                // Compares against the type name captured when the notification
                                // arrived. For example, a tournament that arrived as RR and now
                                // reports SWISS goes to the detail broadcast instead of a bracket
                                // update.
                                if (tournamentTypeName
                                        .equalsIgnoreCase(tournamentPojo.tournamentType.tournamentTypeName)) {
                                    if (tournamentPojo.started) {

                                        Intent intent = new Intent(
                                                Constants.Extras.TOURNAMENT);
                                        intent.putExtra(
                                                "object",
                                                tournamentPojo);
                                        intent.putExtra(
                                                "updateBrackets",
                                                true);
                                        LocalBroadcastManager.getInstance(
                                                getActivity())
                                                .sendBroadcast(intent);
                                        // Listening resumes only on this path and in OnError.
                                        registerSilentNotification();
                                    } else {
                                        Intent intent = new Intent(
                                                Constants.Extras.MOVETODETAIL);
                                        intent.putExtra(
                                                Constants.Extras.OBJECT,
                                                (Parcelable) data);
                                        LocalBroadcastManager.getInstance(
                                                getActivity())
                                                .sendBroadcast(intent);
                                    }
                                } else {
                                    Intent intent = new Intent(
                                            Constants.Extras.MOVETODETAIL);
                                    intent.putExtra(Constants.Extras.OBJECT,
                                            (Parcelable) data);
                                    LocalBroadcastManager.getInstance(
                                            getActivity()).sendBroadcast(
                                            intent);
                                }

                            } else {
                                ErrorDialog.dialogMessage(
                                        getString(R.string.error_text),
                                        getActivity(),
                                        getString(R.string.no_data_available))
                                        .show();
                            }

                        }

                        @Override
                        public void OnError(VolleyError error) {
                            // Errors are reported to the user before notification handling is
                            // switched back on.
                            VolleyErrorHandling.errorHandling(error,
                                    getActivity());
                            // After detachment getActivity is null, so registration is skipped
                            // rather than handing a null context to LocalBroadcastManager.
                            if (getActivity() != null)
                                registerSilentNotification();
                        }
                    }, String.valueOf(tournamentID));

        } catch (Exception e) {
            // An exception while starting the request is only logged, and the receiver stays
            // unregistered.
            Logger.d("Submit Score", e.getMessage());
        }

    }

    /**
     * Drops the silent-notification receiver. mMessageReceiver is removed separately in onPause
     * and in its own error branch.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                broadcastSilentNotification);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Tablets inflate a separate layout, so both layouts must contain every id that init looks
        // up.
        View view;
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.tab_submit_score, container, false);
        } else {
            view = inflater.inflate(R.layout.submit_score, container, false);
        }

        // Silent-notification listening starts here and lasts until onDestroy, apart from the gaps
        // while a refetch runs.
        registerSilentNotification();

        // init must run before the argument handling below, because setUI and every listener use
        // the views it binds.
        init(view);

        // When ParallexEffect.parallex reports true, the header's top margin becomes the status
        // bar height plus 15 pixels, so the header starts below the status bar.
        if (ParallexEffect.parallex(getActivity())) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerLayout
                    .getLayoutParams();
            params.setMargins(0,
                    ParallexEffect.getStatusBarHeight(getActivity()) + 15, 0, 0);
            headerLayout.setLayoutParams(params);
        }

        // The expected arguments are ISADMIN, TOURNAMNETPOJO, ROUND and MATCHSPOTS, plus an
        // optional TIEBRAKER.
        bundle = getArguments();

        if (bundle != null) {

            isAdmin = bundle.getBoolean(Constants.Extras.ISADMIN);
            tournamentPojo = (TournamentPojo) bundle
                    .getParcelable(Constants.Extras.TOURNAMNETPOJO);
            round = bundle.getInt(Constants.Extras.ROUND);
            if (bundle.containsKey(Constants.Extras.TIEBRAKER))
                tiebraker = bundle.getBoolean(Constants.Extras.TIEBRAKER);
            matchSpots = bundle.getParcelable(Constants.Extras.MATCHSPOTS);
            // sets is read before setUI, which uses its size to choose between add mode and view
            // mode.
            sets = matchSpots.getScoresForSets();

            if (tournamentPojo != null && matchSpots != null) {
                setUI(tournamentPojo);
                // Only admins load both players' profiles. The progress bar covers the request and
                // is dismissed on either outcome. The default tweet and notification texts are
                // filled only on success.
                if (isAdmin) {
                    ProgressBarDialog.getInstance().addProgressDialog(
                            getActivity(), mProgressBar);
                    new PlayerInfoManager().getMultiplePlayersInfo(new NetworkEventListener() {
                        @Override
                        public void OnSuccess(Object data) {

                            if (data != null && data instanceof PlayerProfileList) {
                                playerInfoPojoList = (PlayerProfileList) data;
                                setDefaultMessage();
                            }

                            ProgressBarDialog.getInstance().dismissProgressDialog(
                                    getActivity(), mProgressBar);
                        }

                        @Override
                        public void OnError(VolleyError error) {
                            ProgressBarDialog.getInstance().dismissProgressDialog(
                                    getActivity(), mProgressBar);
                        }
                    }, matchSpots.bracketSpot1.userID, matchSpots.bracketSpot2.userID);
                } else {
                    // Non-admins lose the tweet tab completely, so the tweet layout can never be
                    // shown for them.
                    tweetsTxtv.setVisibility(View.GONE);
                }
            }
        }

        // RR and SWISS allow a tie, so they show the tie toggle. Every other type shows the
        // separator instead.
        if (tournamentPojo.tournamentType.tournamentTypeName.equalsIgnoreCase(Constants.TournamentTypes.RR) ||
                tournamentPojo.tournamentType.tournamentTypeName.equalsIgnoreCase(Constants.TournamentTypes.SWISS)) {
            tieTxtv.setVisibility(View.VISIBLE);
        } else {
            seperator.setVisibility(View.VISIBLE);
        }

        // Each tap flips isTie. Turning the tie on clears any winner (winner = 0) and both check
        // marks. Turning it off leaves no winner selected.
        tieTxtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isTie) {
                    tieTxtv.setTextColor(getResources().getColor(R.color.text_hint_color));
                    isTie = false;
                } else {
                    tieTxtv.setTextColor(getResources().getColor(R.color.white));
                    isTie = true;
                    player1Select.setVisibility(View.GONE);
                    player2Select.setVisibility(View.GONE);
                    winner = 0;
                }
            }
        });

        // Picking player one sets winner to 1, shows only that player's check mark and cancels any
        // tie.
        playerImg1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                player1Select.setVisibility(View.VISIBLE);
                player2Select.setVisibility(View.GONE);
                winner = 1;
                if (isTie) {
                    tieTxtv.setTextColor(getResources().getColor(R.color.text_hint_color));
                    isTie = false;
                }
            }
        });

        // Same as the first player's handler, with winner set to 2.
        playerImg2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                player1Select.setVisibility(View.GONE);
                player2Select.setVisibility(View.VISIBLE);
                winner = 2;
                if (isTie) {
                    tieTxtv.setTextColor(getResources().getColor(R.color.text_hint_color));
                    isTie = false;
                }
            }
        });

        // Preselects from the match's saved state. A stored winner takes priority. Two submitted
        // spots with no winner are shown as a tie. An unsubmitted match starts with no pick.
        if (matchSpots.bracketSpot1.winner) {
            player1Select.setVisibility(View.VISIBLE);
            player2Select.setVisibility(View.GONE);
            winner = 1;
        } else if (matchSpots.bracketSpot2.winner) {
            player1Select.setVisibility(View.GONE);
            player2Select.setVisibility(View.VISIBLE);
            winner = 2;
        } else if (matchSpots.bracketSpot1.submitted
                && matchSpots.bracketSpot2.submitted) {
            tieTxtv.setTextColor(getResources().getColor(R.color.white));
            isTie = true;
        }

        // Returning false lets the EditText still handle the touch normally after its cursor is
        // made visible.
        playerScore1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                playerScore1.setCursorVisible(true);

                return false;
            }
        });

        playerScore2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                playerScore2.setCursorVisible(true);
                return false;
            }
        });

        // A bye match has no scores to type. The set button is hidden, and both score fields
        // become read-only and tinted with the hint color.
        if (matchSpots.bracketSpot1.bye || matchSpots.bracketSpot2.bye) {
            addSetTxtv.setVisibility(View.GONE);
            playerScore1.setHintTextColor(getResources().getColor(
                    R.color.blue_color_hint));
            playerScore2.setHintTextColor(getResources().getColor(
                    R.color.blue_color_hint));
            playerScore1.setTextColor(getResources().getColor(
                    R.color.blue_color_hint));
            playerScore2.setTextColor(getResources().getColor(
                    R.color.blue_color_hint));
            playerScore1.setKeyListener(null);
            playerScore2.setKeyListener(null);
        }

        // Keeps a reference to the fragment for AddSetDialog, because this inside the listener
        // refers to the listener.
        final SubmitScoreFragment cb = this;

        addSetTxtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the label reads exactly "Add a Set", the list is reset to one set seeded
                // from the typed totals, with blank fields counting as "0". For example, 21 typed
                // against an empty field gives the single set (21, 0). Otherwise the existing sets
                // are opened unchanged.
                if (addSetTxtv.getText().equals("Add a Set")) {
                    sets.clear();
                    sets.add(new AddSet(Utils.isBlank(playerScore1.getText()) ? "0" : playerScore1.getText().toString(),
                            Utils.isBlank(playerScore2.getText()) ? "0" : playerScore2.getText().toString()));
                }

                AddSetDialog dialog = new AddSetDialog(getActivity(), sets, cb);
                // The transparent window background lets the dialog's layout define its look.
                // setCancelable(false) stops the back key and outside touches from dismissing it.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(false);
                dialog.show();
            }
        });

        // Switches to the notification tab only when online. When offline it shows the network
        // alert and keeps the current tab.
        notificationTxtv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (NetworkUtil.isOnline()) {

                    // Hides the keyboard after a 300 ms delay, posted through the text box so it
                    // runs on the UI thread after the tab switch.
                    notificationTextBox.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Keyboard.hideKeyboard(getActivity(),
                                    notificationTextBox);

                        }
                    }, 300);

                    // Hides the score and tweet parts and shows the notification parts. The tab
                    // colors are set to match.
                    addSetTxtv.setVisibility(View.GONE);
                    namesLyt.setVisibility(View.GONE);
                    scoreLyt.setVisibility(View.GONE);
                    tweetLyt.setVisibility(View.GONE);
                    tweetTextBox.setVisibility(View.GONE);
                    submitLyt.setVisibility(View.GONE);
                    notificationLyt.setVisibility(View.VISIBLE);
                    sendNotificationTxtv.setVisibility(View.VISIBLE);
                    notificationTextBox.setVisibility(View.VISIBLE);
                    notificationTxtv.setTextColor(getResources().getColor(
                            android.R.color.white));
                    tweetsTxtv.setTextColor(getResources().getColor(
                            R.color.unselectedTextColor));
                    scoreTxtv.setTextColor(getResources().getColor(
                            R.color.unselectedTextColor));
                } else {

                    NetworkUtil.showAlert(SubmitScoreFragment.this);

                }
            }

        });

        // Returns to the score tab. The set button comes back unless either spot is a bye,
        // matching the setup in onCreateView.
        scoreTxtv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (matchSpots.bracketSpot1.bye || matchSpots.bracketSpot2.bye)
                    addSetTxtv.setVisibility(View.GONE);
                else
                    addSetTxtv.setVisibility(View.VISIBLE);
                namesLyt.setVisibility(View.VISIBLE);
                scoreLyt.setVisibility(View.VISIBLE);
                submitLyt.setVisibility(View.VISIBLE);
                notificationLyt.setVisibility(View.GONE);
                sendNotificationTxtv.setVisibility(View.GONE);
                tweetLyt.setVisibility(View.GONE);
                tweetTextBox.setVisibility(View.GONE);
                notificationTextBox.setVisibility(View.GONE);
                scoreTxtv.setTextColor(getResources().getColor(
                        android.R.color.white));
                tweetsTxtv.setTextColor(getResources().getColor(
                        R.color.unselectedTextColor));
                notificationTxtv.setTextColor(getResources().getColor(
                        R.color.unselectedTextColor));
            }
        });

        // Switches to the tweet tab only when online, hiding the score and notification parts. The
        // keyboard is hidden the same way as on the notification tab.
        tweetsTxtv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkUtil.isOnline()) {

                    tweetTextBox.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Keyboard.hideKeyboard(getActivity(),
                                    tweetTextBox);

                        }
                    }, 300);

                    addSetTxtv.setVisibility(View.GONE);
                    namesLyt.setVisibility(View.GONE);
                    scoreLyt.setVisibility(View.GONE);
                    submitLyt.setVisibility(View.GONE);
                    notificationTextBox.setVisibility(View.GONE);
                    notificationLyt.setVisibility(View.GONE);
                    sendNotificationTxtv.setVisibility(View.GONE);
                    tweetLyt.setVisibility(View.VISIBLE);
                    tweetTextBox.setVisibility(View.VISIBLE);
                    tweetsTxtv.setTextColor(getResources().getColor(
                            android.R.color.white));
                    scoreTxtv.setTextColor(getResources().getColor(
                            R.color.unselectedTextColor));
                    notificationTxtv.setTextColor(getResources().getColor(
                            R.color.unselectedTextColor));
                } else {

                    NetworkUtil.showAlert(SubmitScoreFragment.this);

                }
            }
        });

        // Back goes through the activity's onBackPressed, the same exit used after a successful
        // submission.
        backBtnImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ActionBarActivity) getActivity()).onBackPressed();
            }
        });

        // Blank score fields are filled with "0" first. With no winner picked, only RR or SWISS
        // with the tie toggle on may submit: both winner flags are false and there is no score
        // warning. Any other case with no winner shows a warning instead. A picked winner submits
        // with the mismatch warning enabled.
        submitLyt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Utils.isBlank(playerScore1.getText()))
                    playerScore1.setText("0");
                if (Utils.isBlank(playerScore2.getText()))
                    playerScore2.setText("0");

                if (winner == 0) {
                    if (tournamentPojo.tournamentType.tournamentTypeName.equalsIgnoreCase(Constants.TournamentTypes.RR) ||
                            tournamentPojo.tournamentType.tournamentTypeName.equalsIgnoreCase(Constants.TournamentTypes.SWISS)) {
                        if (isTie)
                            submitScoreSEDE(matchSpots, false, false, false);
                        else
                            ErrorDialog.dialogMessage(getActivity().getString(R.string.warning_text), getActivity(),
                                    getActivity().getString(R.string.no_winner_selected_message)).show();
                    } else
                        ErrorDialog.dialogMessage(getActivity().getString(R.string.warning_text), getActivity(),
                                getActivity().getString(R.string.select_winner)).show();
                } else if (winner == 1)
                    submitScoreSEDE(matchSpots, true, false, true);
                else
                    submitScoreSEDE(matchSpots, false, true, true);

            }
        });

        // Sending needs non-blank text. Blank text only shows a warning.
        notificationLyt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Utils.isBlank(notificationTextBox.getText().toString())) {
                    ErrorDialog
                            .dialogMessage(
                                    getString(R.string.warning_text),
                                    getActivity(),
                                    getString(R.string.please_enter_notification_message))
                            .show();
                } else {
                    sendMatchNotification(isAdmin);
                }
            }
        });

        // Sending needs non-blank tweet text. Blank text only shows a warning.
        tweetLyt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Utils.isBlank(tweetTextBox.getText().toString())) {

                    ErrorDialog
                            .dialogMessage(
                                    getString(R.string.warning_text),
                                    getActivity(),
                                    getString(R.string.please_enter_tweet_message))
                            .show();
                } else {
                    sendTweet();
                }

            }
        });

        // Clicking a message box shows its cursor and moves it to the end of the existing text.
        notificationTextBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                notificationTextBox.setCursorVisible(true);
                notificationTextBox.setSelection(notificationTextBox.getText()
                        .length());
            }
        });

        tweetTextBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tweetTextBox.setCursorVisible(true);
                tweetTextBox.setSelection(tweetTextBox.getText().length());
            }
        });

        return view;
    }

    private void setDefaultMessage() {
        if (NetworkUtil.isOnline()) {
            // The notification default is the tournament's notificationMessage, or empty when that
            // is blank.
            if (isAdmin)
                notificationTextBox.setText(Utils
                        .isNotBlank(tournamentPojo.notificationMessage) ? tournamentPojo.notificationMessage
                        : "");

            String message = Utils
                    .isNotBlank(tournamentPojo.twitterMessage) ? tournamentPojo.twitterMessage
                    : "";

            String player1Name = matchSpots.bracketSpot1.username;
            String player2Name = matchSpots.bracketSpot2.username;

            if (playerInfoPojoList != null) {

                // Because of the else-if, one profile can rename at most one player. A profile
                // with a blank handle leaves the name unchanged.
                for (PlayerProfile pojo : playerInfoPojoList.list) {
                    if (pojo.person.userID == matchSpots.bracketSpot1.userID &&
                            Utils.isNotBlank(pojo.twitterUser))
                        player1Name = "@" + pojo.twitterUser;
                    else if (pojo.person.userID == matchSpots.bracketSpot2.userID &&
                            Utils.isNotBlank(pojo.twitterUser))
                        player2Name = "@" + pojo.twitterUser;
                }
            }

            String newMessage = message.replace("'player1'", matchSpots.bracketSpot1.bye ? "Bye" : player1Name)
                    .replace("'player2'", matchSpots.bracketSpot2.bye ? "Bye" : player2Name);
            tweetTextBox.setText(newMessage);
        }
    }

    /**
     * Sends the typed text with the tournament id, the bracket id, the first spot's match number
     * and the admin flag. On a true response the box is cleared, its cursor hidden and a success
     * message shown. A false response shows nothing more. A non-RequestBean result shows a no-data
     * error. The progress bar is dismissed in each of these outcomes.
     */
    private void sendMatchNotification(boolean isAdmin) {
        try {

            String message = notificationTextBox.getText().toString();
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(),
                    mProgressBar);
            new SendNotificationManager().sendMatchNotification(
                    new NetworkEventListener() {
                        @Override
                        public void OnSuccess(Object data) {

                            if (data != null && data instanceof RequestBean) {

                                if (((RequestBean) data).response) {
                                    notificationTextBox.setCursorVisible(false);
                                    notificationTextBox.setText("");
                                    Keyboard.hideKeyboard(getActivity(),
                                            notificationTextBox);
                                    ErrorDialog
                                            .dialogMessage(
                                                    "",
                                                    getActivity(),
                                                    getString(R.string.matchNotificationSuccess))
                                            .show();
                                }

                            } else {
                                ErrorDialog
                                        .dialogMessage(
                                                getString(R.string.error_text),
                                                getActivity(),
                                                getString(R.string.no_data_available))
                                        .show();
                            }

                            ProgressBarDialog.getInstance()
                                    .dismissProgressDialog(getActivity(),
                                            mProgressBar);
                        }

                        @Override
                        public void OnError(VolleyError error) {
                            ProgressBarDialog.getInstance()
                                    .dismissProgressDialog(getActivity(),
                                            mProgressBar);
                            VolleyErrorHandling.errorHandling(error,
                                    getActivity());
                        }
                    }, String.valueOf(tournamentPojo.tournamentID),
                    matchSpots.bracketid,
                    matchSpots.bracketSpot1.matchNumber, message, isAdmin);
        } catch (Exception e) {
            Logger.e("SubmitScoreFragment", e.getMessage());
        }
    }

    /**
     * Sends the typed tweet text for this tournament. On a true response the cursor and keyboard
     * are hidden and a confirmation is shown, but unlike the notification path the text is kept.
     * Other results and errors are handled as in sendMatchNotification.
     */
    private void sendTweet() {
        try {
            String message = tweetTextBox.getText().toString();
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(),
                    mProgressBar);
            new SendTweetManager().sendTweet(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object data) {
                    if (data != null && data instanceof RequestBean) {

                        if (((RequestBean) data).response) {
                            tweetTextBox.setCursorVisible(false);
                            Keyboard.hideKeyboard(getActivity(),
                                    tweetTextBox);
                            ErrorDialog.dialogMessage("",
                                    getActivity(),
                                    getString(R.string.sendTweetText)).show();
                        }

                    } else {
                        ErrorDialog.dialogMessage(
                                getString(R.string.error_text), getActivity(),
                                getString(R.string.no_data_available)).show();
                    }

                    ProgressBarDialog.getInstance().dismissProgressDialog(
                            getActivity(), mProgressBar);

                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(
                            getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, message, String.valueOf(tournamentPojo.tournamentID));
        } catch (Exception e) {
            Logger.e("SubmitScoreFragment", e.getMessage());
        }
    }

    /**
     * Makes both score fields parseable integers, replacing any non-integer text with "0". For
     * example, "5a" or "" becomes "0", while "-3" is kept.
     */
    private void submitScoreSEDE(final MatchSpots matchSpots, final boolean winner1, final boolean winner2, final boolean showWarning) {
        try {
            Integer.parseInt(playerScore1.getText().toString());
        } catch (Exception e) {
            playerScore1.setText("0");
        }

        try {
            Integer.parseInt(playerScore2.getText().toString());
        } catch (Exception e) {
            playerScore2.setText("0");
        }

        // With showWarning on, it asks for confirmation when the chosen winner has the strictly
        // lower score. OK reruns this method with the warning off. For example, winner1 with 10
        // against 15 raises the dialog, but 15 against 15 does not.
        if (showWarning &&
                (winner1 && (Integer.parseInt(playerScore1.getText().toString()) < Integer.parseInt(playerScore2.getText().toString())) ||
                        winner2 && (Integer.parseInt(playerScore2.getText().toString()) < Integer.parseInt(playerScore1.getText().toString())))) {
            new AlertDialog.Builder(getActivity(),
                    R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setTitle(getActivity().getString(R.string.warning_text))
                    .setMessage(getActivity().getString(R.string.wrong_winner_selected))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitScoreSEDE(matchSpots, winner1, winner2, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .create().show();
        } else {
            // The receiver is registered before the callback runs so the "SubmitScore" result
            // broadcast can reach it. It is removed in onPause or on an error result.
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(),
                    mProgressBar);
            LocalBroadcastManager
                    .getInstance(getActivity())
                    .registerReceiver(
                            mMessageReceiver,
                            new IntentFilter("SubmitScore"));

            // Without set edits, the spots are cloned, so winner flags and typed scores go onto
            // copies and matchSpots keeps its loaded values. After setScores, matchSpots already
            // holds fresh clones carrying the set strings, so those are used directly.
            BracketSpot spot1, spot2;

            if (addedFromSet)
                spot1 = matchSpots.bracketSpot1;
            else
                spot1 = (BracketSpot) matchSpots.bracketSpot1.clone();
            if (addedFromSet)
                spot2 = matchSpots.bracketSpot2;
            else
                spot2 = (BracketSpot) matchSpots.bracketSpot2.clone();

            spot1.winner = winner1;
            // In view-set mode or after setScores, the spot keeps its existing score, which is the
            // comma-joined set string. Otherwise the typed total replaces it.
            boolean isViewSet = getResources().getString(R.string.view_set_text).equalsIgnoreCase(addSetTxtv.getText().toString());
            spot1.score = addedFromSet || isViewSet ? spot1.score : playerScore1.getText().toString();
            spot2.winner = winner2;
            spot2.score = addedFromSet || isViewSet ? spot2.score : playerScore2.getText().toString();

            // RR and SWISS go to rrSwissCallback, and every other type goes to bracketCallBack.
            // Each call receives the round and the tiebreak flag from the arguments.
            if (tournamentPojo.tournamentType.tournamentTypeName.equalsIgnoreCase(Constants.TournamentTypes.RR))
                rrSwissCallback.submitMatchScore(spot1, spot2, round, tiebraker);
            else if (tournamentPojo.tournamentType.tournamentTypeName.equalsIgnoreCase(Constants.TournamentTypes.SWISS))
                rrSwissCallback.submitMatchScore(spot1, spot2, round, tiebraker);
            else
                bracketCallBack.submitMatchScore(spot1, spot2, round, tiebraker);

        }
    }

    /**
     * Stops listening for submit results whenever the screen pauses. LocalBroadcastManager ignores
     * an unregister for a receiver that was never registered, so this is harmless before any
     * submission.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null && mMessageReceiver != null)
            LocalBroadcastManager.getInstance(getActivity())
                    .unregisterReceiver(mMessageReceiver);

    }

    /**
     * Required by AddSetCallBack and does nothing here.
     */
    @Override
    public void updateList(int pos) {
    }

    /**
     * Fills the header and both player rows. getIdentifier looks up the fallback drawables by name
     * at runtime and returns 0 when a name is absent.
     */
    private void setUI(TournamentPojo pojo) {
        int imageDrawable = getResources().getIdentifier(
                "tournament_bg",
                "drawable", getActivity().getPackageName());

        ImageWrapper.detailDisplayImage(tourImg,
                AppConfig.IMAGE_DOWNLOAD_URL + pojo.imageKey, pojo.imageKey, imageDrawable, false);
        tourNameTxtv.setText(pojo.name.toUpperCase());
        String startDate = Utils.getStartDate(pojo.startDateTime,
                Constants.DateFormats.FROMSERVER,
                Constants.DateFormats.MONTHFIRSTNAME);

        String endDate = Utils.getStartDate(pojo.endDateTime,
                Constants.DateFormats.FROMSERVER,
                Constants.DateFormats.MONTHFIRSTNAME);

        // Both dates are converted from the server format to the month-first display format and
        // joined as a range.
        yearTxtv.setText(startDate + " - " + endDate);

        if (Utils.isBlank(pojo.venue)) {
            locationText.setText("");
            locationImg.setVisibility(View.GONE);
        } else {
            locationText.setText(pojo.venue);
            locationImg.setVisibility(View.VISIBLE);
        }

        int imageDrawable2 = getResources().getIdentifier(
                "user_profile_icon_new", "drawable",
                getActivity().getPackageName());

        // A player image is found by seed, using seed - 1 as the index into pojo.players. Any
        // failure, such as seed 0, an index out of range or a null entry, leaves an empty key, and
        // the profile icon resource is passed as the fallback.
        String player1Image = "";
        try {
            player1Image = pojo.players.get(matchSpots.bracketSpot1.seed - 1).player.imageKey;
        } catch (Exception e) {
        }

        String player2Image = "";
        try {
            player2Image = pojo.players.get(matchSpots.bracketSpot2.seed - 1).player.imageKey;
        } catch (Exception e) {
        }

        ImageWrapper.detailDisplayImage(playerImg1,
                AppConfig.IMAGE_DOWNLOAD_URL + player1Image,
                matchSpots.bracketSpot1.name, imageDrawable2, true);
        ImageWrapper.detailDisplayImage(playerImg2,
                AppConfig.IMAGE_DOWNLOAD_URL + player2Image,
                matchSpots.bracketSpot2.name, imageDrawable2, true);

        // Bye spots show no handle and the name "Bye". Other spots show "@" plus their username.
        playerUsername1.setText(matchSpots.bracketSpot1.bye ? "" : "@" + matchSpots.bracketSpot1.username);
        playerUsername2.setText(matchSpots.bracketSpot2.bye ? "" : "@" + matchSpots.bracketSpot2.username);

        playerName1Txtv.setText(matchSpots.bracketSpot1.bye ? "Bye" : matchSpots.bracketSpot1.name);
        playerName2Txtv.setText(matchSpots.bracketSpot2.bye ? "Bye" : matchSpots.bracketSpot2.name);

        // Saved totals appear only when the first spot was submitted, and both fields are filled
        // together from cumulativeScore.
        if (matchSpots.bracketSpot1.submitted) {
            playerScore1.setText(matchSpots.bracketSpot1.cumulativeScore);
            playerScore2.setText(matchSpots.bracketSpot2.cumulativeScore);
        }

        // With more than one set, the totals come from the sets, so both fields become read-only
        // and the button switches to view mode. With zero or one set, the fields stay editable
        // through the signed-number key listener.
        if (sets.size() > 1) {
            addSetTxtv.setText(getResources().getString(R.string.view_set_text));
            playerScore1.setKeyListener(null);
            playerScore2.setKeyListener(null);
        } else {
            addSetTxtv.setText(getResources().getString(R.string.add_set_text));
            playerScore1.setKeyListener(SignedNumberKeyListener.getInstance());
            playerScore2.setKeyListener(SignedNumberKeyListener.getInstance());
        }
    }

    private void init(View view) {
        // The progress bar gets a folding-circles drawable. It is shown and hidden around every
        // network call and submission.
        mProgressBar = (ProgressBar) view.findViewById(R.id.google_progress);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(
                getActivity()).build());

        tourImg = (ImageView) view.findViewById(R.id.tournament_Image);
        backBtnImg = (ImageView) view.findViewById(R.id.backBtn);
        locationText = (TextView) view.findViewById(R.id.locationText);
        tourNameTxtv = (TextView) view.findViewById(R.id.tour_name);
        headerLayout = (RelativeLayout) view.findViewById(R.id.headerLayout);
        yearTxtv = (TextView) view.findViewById(R.id.year);
        playerName1Txtv = (TextView) view.findViewById(R.id.playerName1Txtv);
        playerName2Txtv = (TextView) view.findViewById(R.id.playerName2Txtv);
        playerScore1 = (EditText) view.findViewById(R.id.playerScore1);
        playerScore2 = (EditText) view.findViewById(R.id.playerScore2);
        submitScoreTxt = (TextView) view.findViewById(R.id.submitScoreTxt);
        sendTweetTxtv = (TextView) view.findViewById(R.id.tweet);
        playerImg1 = (ImageView) view.findViewById(R.id.playerImg1);
        playerImg2 = (ImageView) view.findViewById(R.id.playerImg2);
        locationImg = (ImageView) view.findViewById(R.id.locationImg);
        namesLyt = (RelativeLayout) view.findViewById(R.id.namesLyt);
        scoreLyt = (RelativeLayout) view.findViewById(R.id.scoreLyt);
        submitLyt = (RelativeLayout) view.findViewById(R.id.submitLyt);
        tweetLyt = (RelativeLayout) view.findViewById(R.id.tweet_layout);
        notificationLyt = (RelativeLayout) view
                .findViewById(R.id.notification_layout);
        tweetTextBox = (EditText) view.findViewById(R.id.text_message);
        notificationTextBox = (EditText) view
                .findViewById(R.id.text_notification);
        scoreTxtv = (TextView) view.findViewById(R.id.text_score_detail);
        tweetsTxtv = (TextView) view.findViewById(R.id.text_send_twits);
        notificationTxtv = (TextView) view
                .findViewById(R.id.notificationTextView);
        sendNotificationTxtv = (TextView) view
                .findViewById(R.id.notificationText);
        player1Select = (ImageView) view.findViewById(R.id.player1SelectImgV);
        player2Select = (ImageView) view.findViewById(R.id.player2SelectImgV);
        addSetTxtv = (TextView) view.findViewById(R.id.addSetText);
        playerUsername1 = (TextView) view.findViewById(R.id.playerUsername1);
        playerUsername2 = (TextView) view.findViewById(R.id.playerUsername2);
        tieTxtv = (TextView) view.findViewById(R.id.tieTxtv);
        seperator = view.findViewById(R.id.second_seperator);

        // Both score fields start deselected.
        playerScore1.setSelected(false);
        playerScore2.setSelected(false);
    }

    /**
     * Receives the submit result. The progress dialog is dismissed first. A missing "response"
     * extra counts as success because of the default true, and the screen is left through back. A
     * false response with extras reports the serialized "exception" and stops listening, so the
     * next submission registers again.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            ProgressBarDialog.getInstance().dismissProgressDialog(
                    getActivity(), mProgressBar);
            if (intent.getBooleanExtra("response", true)) {
                mProgressBar.setVisibility(View.GONE);
                ((ActionBarActivity) getActivity()).onBackPressed();
            } else if (intent.getExtras() != null) {
                mProgressBar.setVisibility(View.GONE);
                VolleyError error = (VolleyError) intent.getExtras()
                        .getSerializable("exception");
                VolleyErrorHandling.errorHandling(error, getActivity());
                LocalBroadcastManager.getInstance(getActivity())
                        .unregisterReceiver(mMessageReceiver);
            }
        }
    };

    /**
     * Returns no title because this screen draws its own header.
     */
    @Override
    protected String getFragmentTitle() {
        return null;
    }

    /**
     * No action bar, since the header and back button come from the layout.
     */
    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }

    /**
     * Called back by AddSetDialog with the edited sets. Each set score is checked as an integer,
     * with non-integers becoming "0", and the scores are comma-joined per player. For example,
     * sets (21, 15) and (x, 21) give "21,0" for the first spot and "15,21" for the second.
     */
    @Override
    public void setScores(List<AddSet> sets) {
        BracketSpot spot1 = (BracketSpot) matchSpots.bracketSpot1.clone();
        BracketSpot spot2 = (BracketSpot) matchSpots.bracketSpot2.clone();
        boolean first = true;
        StringBuilder bsp1 = new StringBuilder(), bsp2 = new StringBuilder();

        for (AddSet set : sets) {
            if (!first) {
                bsp1.append(",");
                bsp2.append(",");
            } else
                first = false;
            try {
                Integer.parseInt(set.score1);
                bsp1.append(set.score1);
            } catch (Exception e) {
                bsp1.append("0");
            }
            try {
                Integer.parseInt(set.score2);
                bsp2.append(set.score2);
            } catch (Exception e) {
                bsp2.append("0");
            }
        }

        spot1.score = bsp1.toString();
        spot2.score = bsp2.toString();

        // bracketid, next and next1 are copied so that later submissions and notifications still
        // refer to the same match.
        MatchSpots spot = new MatchSpots(spot1, spot2);
        spot.bracketid = matchSpots.bracketid;
        spot.next = matchSpots.next;
        spot.next1 = matchSpots.next1;

        matchSpots = spot;
        this.sets = sets;
        // The score fields show the new spots' cumulativeScore.
        playerScore1.setText(matchSpots.bracketSpot1.cumulativeScore);
        playerScore2.setText(matchSpots.bracketSpot2.cumulativeScore);
        // Applies the same read-only or editable rule as setUI, based on the new set count.
        if (sets.size() > 1) {
            addSetTxtv.setText(getResources().getString(R.string.view_set_text));
            playerScore1.setKeyListener(null);
            playerScore2.setKeyListener(null);
        } else {
            addSetTxtv.setText(getResources().getString(R.string.add_set_text));
            playerScore1.setKeyListener(SignedNumberKeyListener.getInstance());
            playerScore2.setKeyListener(SignedNumberKeyListener.getInstance());
        }

        // From now on, submitScoreSEDE sends these spots and their set strings unchanged.
        addedFromSet = true;
    }
}
