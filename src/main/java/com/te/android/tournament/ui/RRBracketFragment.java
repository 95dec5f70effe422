/*
 * Shows one round-robin tournament: a header with its details and image, a horizontal strip of
 * players, a grid of the matches in the selected round, and a scoreboard tab that can replace that
 * grid. The tournament arrives in the fragment arguments; setUI fills the header, the staff list,
 * the stream buttons, the player strip and the follower count, and onStart builds the round grid
 * from BracketsUtils.getMatchesRRS for roundNum. The RRSwissCallback methods let the round adapter
 * and the screens opened from here change the round, open player details, submit scores and open
 * team icons. Staff and the creator can swipe the header between the player strip, a notification
 * panel and a tweet panel that share one text field and keep separate drafts. Two local broadcast
 * receivers keep tournamentPojo current: one takes an updated tournament after edits or score
 * entry, the other refetches it when a silent notification names this tournament.
 */
package com.te.android.tournament.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.ParseError;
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
import com.te.android.base.views.FrescoImageView;
import com.te.android.base.views.Keyboard;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.listener.OnSwipeTouchListener;
import com.te.android.player.beans.Person;
import com.te.android.player.beans.PlayerInTournament;
import com.te.android.player.beans.PlayerProfile;
import com.te.android.player.manager.PlayerInfoManager;
import com.te.android.player.ui.PlayerDetailFragment;
import com.te.android.tournament.adapter.RRScoreboardAdapter;
import com.te.android.tournament.adapter.RoundListAdapter;
import com.te.android.tournament.beans.BracketSpot;
import com.te.android.tournament.beans.FollowCountPojo;
import com.te.android.tournament.beans.MatchSpots;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.callback.RRSwissCallback;
import com.te.android.tournament.manager.FollowCountManager;
import com.te.android.tournament.manager.FollowUnFollowManager;
import com.te.android.tournament.manager.SendNotificationManager;
import com.te.android.tournament.manager.SendTweetManager;
import com.te.android.tournament.manager.SubmitMatchScoreManager;
import com.te.android.tournament.manager.TournamentManager;
import com.te.android.tournament.utils.BracketsUtils;
import com.te.android.tournament.utils.SortingList;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RRBracketFragment extends BaseFragment implements RRSwissCallback {

    /**
     * Holds the most recently created instance. It is set in onCreateView and cleared in onDestroy
     * while it still refers to that instance.
     */
    public static RRBracketFragment activity;
    /**
     * Selected tab: 1 while the round grid is shown, 2 while the scoreboard is shown. The
     * broadcast receiver and getTournamentById read it to decide whether the scoreboard must be
     * rebuilt after the tournament changes.
     */
    private int value = 1;
    private EditText notificationMessageEditText;
    private ListView scoreListView;
    private RecyclerView roundList;
    private RoundListAdapter myRecyclerViewAdapter;
    private RRScoreboardAdapter scoreboardAdapter;
    /**
     * Indicator views marking which of the three header panels is active: players, notification or
     * tweet. The swipe handlers make exactly one of them VISIBLE and the other two INVISIBLE, so
     * the indicator row keeps its size.
     */
    private View swapPlayerView, swapNotificationView, swapTweetView;
    private LinearLayout scrolLilay, bottomLayout;
    private LinearLayout linearViewLayout, LinearImageLayout;
    private LinearLayout bracketContainerLayout;
    private LinearLayout selRelay;
    private RelativeLayout headerRelay;
    private TextView sendNotificationButton;
    /**
     * The round shown in the grid, counted from 1. onChange sets it, fetchPoolListRR and the
     * receivers rebuild the grid for it, and the round picker gets it as the current round.
     */
    private int roundNum = 1;
    private TextView roundText, scoreboardText;
    /**
     * String form of the creator's id, so it can be compared with userID, which is read from
     * shared settings as a String.
     */
    private String creatorUserId;
    private String message, tournamentID;
    private TournamentPojo tournamentPojo;
    /**
     * Staff user ids as Strings. setUI clears and refills it on every call, so a staff change that
     * arrives in a refreshed tournament takes effect at once.
     */
    private ArrayList<String> staffList = new ArrayList<>();
    private TextView titleText, descriptionText, startDate, endDate, sendTweetButton;
    private ScrollView scrollviewDescription;
    private ImageView editButton;
    /**
     * flag turns true only when getFollowCount finds a viewer who is neither the creator nor
     * staff, and the follow button ignores taps until then. isAdmin comes from
     * BracketsUtils.isAdmin and is passed to the round adapter and the score screen. isTeamBased
     * picks the team or player wording of the not-available warning.
     */
    private boolean flag = false, isAdmin = false, isTeamBased;
    /**
     * Both lay the round grid out horizontally. gridManager uses 2 rows and fits the expanded
     * header; gridManagerStretch uses 3 rows, or 4 on tablets, and is installed when a swipe up
     * collapses the header.
     */
    private GridLayoutManager gridManager, gridManagerStretch;
    private Bundle bundle;
    /**
     * Drafts for the single text field. When a swipe switches between notification and tweet mode,
     * the text of the mode being left is saved here and the draft of the other mode is restored; a
     * successful send clears the matching draft.
     */
    private String userID, savedNotificationMessage = "", savedTweetMessage = "";
    private FrescoImageView tourImageView;
    private RelativeLayout topLayout;
    private HorizontalScrollView horizontalListView;
    private PlayerProfile playerInfoPojo;
    /**
     * Raw map from a player's userID to that player's team icon key. Only persons with a non-blank
     * teamIcon are entered, and the map goes to the round adapter.
     */
    private Map subscribedPlayers = new HashMap<>();
    private TextView followCount;
    private ImageView backButton, followBtn, infoButton, twitchBtn, mixerBtn;
    /**
     * Set when the info button opens the right drawer, so that a silent notification can close it
     * before the tournament is refetched.
     */
    private boolean isFollowing, isRightNavigationOpen = false;
    /**
     * Follower count on screen. It is loaded by getFollowCount and then moved by one locally after
     * each successful follow or unfollow, without another fetch.
     */
    private int count;
    private LinearLayout topTagLayout;
    private ProgressBar mProgressBar;

    /**
     * Unregistering first keeps the receiver registered at most once, since LocalBroadcastManager
     * would add a second record for a repeated registration and deliver each broadcast twice.
     */
    private void registerSilentNotification() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastSilentNotification,
                new IntentFilter(Constants.Extras.SILENTNOTIFICATION));
    }

    /**
     * Builds the view and wires every control. init must run before setUI, because setUI writes
     * into the views that init looks up; the user id is read before setUI, which compares it with
     * the staff list and creator id.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // Tablets get their own layout; both layouts have to contain every view id that init looks
        // up.
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.tab_activity_swiss_bracket, container, false);
        } else {
            view = inflater.inflate(R.layout.activity_swiss_bracket, container, false);
        }
        bundle = getArguments();
        userID = Utils.readSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERID, "");
        // Published through the static field before any listener can fire; onDestroy clears it
        // only while it still points here.
        activity = this;
        init(view);
        // When ParallexEffect.parallex reports true, the header gets top padding equal to the
        // status bar height so its content starts below the status bar.
        if (ParallexEffect.parallex(getActivity())) {
            headerRelay.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }
        if (bundle != null) {
            tournamentPojo = bundle.getParcelable(Constants.Extras.TOURNAMNETPOJO);
            if (tournamentPojo != null) {
                setUI(tournamentPojo);
                // Only computed when the arguments carry a tournament; otherwise isAdmin keeps its
                // default of false.
                isAdmin = BracketsUtils.isAdmin(userID, tournamentPojo);
            }

        }
        // Both calls run on every view creation; getSubscribedPlayers reads tournamentPojo, which
        // the arguments have just supplied.
        registerSilentNotification();
        getSubscribedPlayers();
        // The keyboard is hidden first and the back press is delayed by 300 ms, giving the
        // keyboard time to close before the fragment is popped.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Keyboard.hideKeyboard(getActivity(), notificationMessageEditText);
                notificationMessageEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ActionBarActivity) getActivity()).onBackPressed();
                    }
                }, 300);


            }
        });
        // The update receiver is registered before leaving, so the TOURNAMENT broadcast sent after
        // editing reaches this fragment. Only staff or the creator go on to the edit screen; the
        // button is also hidden for others in setUI.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerBroadcast();
                if (staffList.contains(userID) || userID.equalsIgnoreCase(creatorUserId)) {
                    EditBracketTournament editBracketTournament = new EditBracketTournament();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO, tournamentPojo);
                    editBracketTournament.setArguments(bundle);
                    navigateFragment(editBracketTournament,
                            true,
                            "EditBracketTournament",
                            Constants.Pref.LeftToRight,
                            false);
                }
            }
        });
        // A tap on the round tab either switches back from the scoreboard or, when the grid is
        // already shown, opens the round picker.
        roundText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (value == 2) {
                    value = 1;

                    roundText.setTextColor(getResources().getColor(android.R.color.white));
                    scoreboardText.setTextColor(getResources().getColor(R.color.hintColor));
                    roundText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop, 0);
                    scoreListView.setVisibility(View.GONE);
                    roundList.setVisibility(View.VISIBLE);

                } else {
                    // The picker gets the total number of rounds from BracketsUtils.getRounds for
                    // the player count, and the current round so it can mark it.
                    int totalRounds = BracketsUtils.getRounds(tournamentPojo.players.size());
                    // This fragment is handed to the picker as its callback; onChange then shows
                    // the chosen round.
                    RoundsFragment roundFragment = new RoundsFragment(RRBracketFragment.this);
                    Bundle bundle = new Bundle();
                    bundle.putInt(Constants.Extras.TOTALROUNDS, totalRounds);
                    bundle.putInt(Constants.Extras.ROUND, roundNum);
                    roundFragment.setArguments(bundle);
                    navigateFragment(roundFragment,
                            true,
                            "RoundsFragment",
                            Constants.Pref.BottomToUp,
                            false);
                }
                // Runs in both branches, so the scoreboard list is hidden whether the tab switched
                // back or the picker opened.
                scoreListView.setVisibility(View.GONE);
            }
        });
        // The scoreboard adapter is rebuilt from the current tournament on every tap, so it
        // reflects scores submitted since the last visit.
        scoreboardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                value = 2;
                scoreboardText.setTextColor(getResources().getColor(android.R.color.white));
                roundText.setTextColor(getResources().getColor(R.color.hintColor));
                roundText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                scoreListView.setVisibility(View.VISIBLE);
                roundList.setVisibility(View.GONE);
                getScoreBoardDetail(tournamentPojo);
            }
        });
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before the drawer opens so a silent notification arriving
                // meanwhile knows to close it.
                isRightNavigationOpen = true;
                rightNavigationDrawer();
            }
        });
        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until getFollowCount sets flag, so the creator and staff, for
                // whom flag stays false, cannot follow or unfollow here. isFollowing picks the
                // request.
                if (flag) {
                    if (isFollowing) {
                        unFollowTournament();
                    } else {
                        followTournament();
                    }

                }
            }
        });
        // isActuallyOnline is checked before the stream screen opens, and the offline warning is
        // shown instead when it fails.
        twitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtil.isActuallyOnline()) {
                    TwitchStreamingActivity currentFragment = new TwitchStreamingActivity();
                    Bundle b = new Bundle();
                    b.putString(Constants.Extras.TWITCHCHANNEL, tournamentPojo.twitchStreamUrl);
                    currentFragment.setArguments(b);
                    navigateFragment(currentFragment,
                            true,
                            "TwitchStreamingActivity",
                            Constants.Pref.LeftToRight,
                            false);

                } else {
                    ErrorDialog.dialogMessage(getActivity().getString(R.string.error),
                            getActivity(), getActivity().getString(R.string.warrning_msg_for_offline)).show();
                }
            }
        });
        // Reuses the Twitch stream screen; the ISMIXERCHANNEL extra tells it that the channel
        // string is a Mixer channel.
        mixerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtil.isActuallyOnline()) {
                    TwitchStreamingActivity currentFragment = new TwitchStreamingActivity();
                    Bundle b = new Bundle();
                    b.putBoolean(Constants.Extras.ISMIXERCHANNEL, true);
                    b.putString(Constants.Extras.MIXERCHANNEL, tournamentPojo.mixerStreamUrl);
                    currentFragment.setArguments(b);
                    navigateFragment(currentFragment,
                            true,
                            "TwitchStreamingActivity",
                            Constants.Pref.LeftToRight,
                            false);

                } else {
                    ErrorDialog.dialogMessage(getActivity().getString(R.string.error),
                            getActivity(), getActivity().getString(R.string.warrning_msg_for_offline)).show();
                }
            }
        });
        // Swipes on the header move staff and the creator through three panels. Left goes players,
        // then notification, then tweet; right goes back. Which panel is current is judged from
        // visibility: the player strip visible means players, the send-notification button visible
        // means notification, and the send-tweet button visible means tweet. Up and down only work
        // while the text field is GONE.
        topLayout.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeLeft() {
                if (staffList.contains(userID) || userID.equalsIgnoreCase(creatorUserId)) {
                    // Players to notification: the player strip, the description and the round
                    // grid give way to the text field and the notification send button, and the
                    // keyboard opens only if the field actually takes focus.
                    if (horizontalListView.getVisibility() == View.VISIBLE) {
                        linearViewLayout.setVisibility(View.VISIBLE);
                        swapNotificationView.setVisibility(View.VISIBLE);
                        swapPlayerView.setVisibility(View.INVISIBLE);
                        swapTweetView.setVisibility(View.INVISIBLE);
                        horizontalListView.setVisibility(View.GONE);
                        descriptionText.setVisibility(View.GONE);
                        sendNotificationButton.setVisibility(View.VISIBLE);
                        sendTweetButton.setVisibility(View.GONE);
                        bracketContainerLayout.setVisibility(View.GONE);
                        linearViewLayout.setVisibility(View.VISIBLE);
                        notificationMessageEditText.setVisibility(View.VISIBLE);
                        notificationMessageEditText.setHint(getString(R.string.tournament_notification_message));
                        LinearImageLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 5));
                        bracketContainerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 5));
                        if (notificationMessageEditText.requestFocus()) {
                            Keyboard.showKeyboard(getActivity(), notificationMessageEditText);
                        }
                    } else if (sendNotificationButton.getVisibility() == View.VISIBLE) {
                        if (notificationMessageEditText.getText().toString().length() > 0) {
                            savedNotificationMessage = notificationMessageEditText.getText().toString();
                        } else {
                            savedNotificationMessage = "";
                        }
                        // Clearing first fires afterTextChanged with empty text while the
                        // notification button is still visible, so it sets the notification hint;
                        // the setHint below then replaces it with the tweet hint when no tweet
                        // draft exists.
                        notificationMessageEditText.setText("");
                        if (savedTweetMessage.length() > 0) {
                            notificationMessageEditText.setText(savedTweetMessage);
                        } else {
                            notificationMessageEditText.setHint(getString(R.string.Tweet_Message));
                        }
                        // Puts the cursor after the restored draft; with an empty field this is
                        // position 0.
                        notificationMessageEditText.setSelection(notificationMessageEditText.getText().length());
                        swapTweetView.setVisibility(View.VISIBLE);
                        swapPlayerView.setVisibility(View.INVISIBLE);
                        swapNotificationView.setVisibility(View.INVISIBLE);
                        sendNotificationButton.setVisibility(View.GONE);
                        sendTweetButton.setVisibility(View.VISIBLE);
                        LinearImageLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 5));
                        bracketContainerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 5));
                    }
                }
            }

            // Right swipe goes notification to players, or tweet to notification.
            public void onSwipeRight() {
                super.onSwipeRight();
                if (staffList.contains(userID) || userID.equalsIgnoreCase(creatorUserId)) {
                    if (sendNotificationButton.getVisibility() == View.VISIBLE) {
                        // The keyboard is closed first and the panels swap 300 ms later, so the
                        // layout does not change while the keyboard is still going down.
                        Keyboard.hideKeyboard(getActivity(), notificationMessageEditText);
                        swapPlayerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swapNotificationView.setVisibility(View.INVISIBLE);
                                swapPlayerView.setVisibility(View.VISIBLE);
                                swapTweetView.setVisibility(View.INVISIBLE);
                                notificationMessageEditText.setVisibility(View.GONE);
                                horizontalListView.setVisibility(View.VISIBLE);
                                descriptionText.setVisibility(View.VISIBLE);
                                sendNotificationButton.setVisibility(View.GONE);
                                sendTweetButton.setVisibility(View.GONE);
                                bracketContainerLayout.setVisibility(View.VISIBLE);
                                linearViewLayout.setVisibility(View.GONE);
                                LinearImageLayout.setLayoutParams
                                        (new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 5));
                                bracketContainerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 5));
                            }
                        }, 300);


                    } else if (sendTweetButton.getVisibility() == View.VISIBLE) {
                        if (notificationMessageEditText.getText().toString().length() > 0) {
                            savedTweetMessage = notificationMessageEditText.getText().toString();
                        } else {
                            savedTweetMessage = "";
                        }
                        notificationMessageEditText.setText("");
                        if (savedNotificationMessage.length() > 0) {
                            notificationMessageEditText.setText(savedNotificationMessage);
                        } else {
                            notificationMessageEditText.setHint(getString(R.string.tournament_notification_message));
                        }
                        notificationMessageEditText.setSelection(notificationMessageEditText.getText().length());
                        swapNotificationView.setVisibility(View.VISIBLE);
                        swapPlayerView.setVisibility(View.INVISIBLE);
                        swapTweetView.setVisibility(View.INVISIBLE);
                        linearViewLayout.setVisibility(View.VISIBLE);
                        sendTweetButton.setVisibility(View.GONE);
                        sendNotificationButton.setVisibility(View.VISIBLE);

                    }
                }
            }

            // Expands the header again with the player strip and description, the 2-row grid and
            // equal weights of 5 for the image area and the bracket area. It only acts while the
            // text field is GONE, so it never changes the layout while a message is being written.
            public void onSwipeBottom() {
                super.onSwipeBottom();
                if (notificationMessageEditText.getVisibility() == View.GONE) {
                    roundList.setLayoutManager(gridManager);
                    horizontalListView.setVisibility(View.VISIBLE);
                    descriptionText.setVisibility(View.VISIBLE);
                    linearViewLayout.setVisibility(View.GONE);
                    LinearImageLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 5));
                    bracketContainerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 5));
                }


            }

            // Collapses the header: the strip and description are hidden, the grid takes 3 or 4
            // rows, and the weights become 15 for the image area and 1 for the bracket area. It
            // shares the GONE check of onSwipeBottom.
            public void onSwipeTop() {
                super.onSwipeTop();
                if (notificationMessageEditText.getVisibility() == View.GONE) {
                    roundList.setLayoutManager(gridManagerStretch);
                    horizontalListView.setVisibility(View.GONE);
                    descriptionText.setVisibility(View.GONE);
                    linearViewLayout.setVisibility(View.GONE);
                    LinearImageLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 15));
                    bracketContainerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));

                }
            }


        });
        // The same panel moves for swipes that start on the text field. Only the transitions that
        // are possible while the field is visible appear: left goes notification to tweet, right
        // goes tweet to notification or notification to players.
        notificationMessageEditText.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeLeft() {
                if (staffList.contains(userID) || userID.equalsIgnoreCase(creatorUserId)) {

                    if (sendNotificationButton.getVisibility() == View.VISIBLE) {

                        if (notificationMessageEditText.getText().toString().length() > 0) {
                            savedNotificationMessage = notificationMessageEditText.getText().toString();
                        } else {
                            savedNotificationMessage = "";
                        }
                        notificationMessageEditText.setText("");
                        if (savedTweetMessage.length() > 0) {
                            notificationMessageEditText.setText(savedTweetMessage);
                        } else {
                            notificationMessageEditText.setHint(getString(R.string.Tweet_Message));
                        }
                        notificationMessageEditText.setSelection(notificationMessageEditText.getText().length());
                        swapTweetView.setVisibility(View.VISIBLE);
                        swapPlayerView.setVisibility(View.INVISIBLE);
                        swapNotificationView.setVisibility(View.INVISIBLE);
                        sendNotificationButton.setVisibility(View.GONE);
                        sendTweetButton.setVisibility(View.VISIBLE);
                        LinearImageLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 5));
                        bracketContainerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 5));
                    }


                }
            }

            public void onSwipeRight() {
                super.onSwipeRight();
                if (staffList.contains(userID) || userID.equalsIgnoreCase(creatorUserId)) {
                    if (sendNotificationButton.getVisibility() == View.VISIBLE) {
                        Keyboard.hideKeyboard(getActivity(), notificationMessageEditText);
                        swapPlayerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swapNotificationView.setVisibility(View.INVISIBLE);
                                swapPlayerView.setVisibility(View.VISIBLE);
                                swapTweetView.setVisibility(View.INVISIBLE);
                                notificationMessageEditText.setVisibility(View.GONE);
                                horizontalListView.setVisibility(View.VISIBLE);
                                descriptionText.setVisibility(View.VISIBLE);
                                sendNotificationButton.setVisibility(View.GONE);
                                sendTweetButton.setVisibility(View.GONE);
                                bracketContainerLayout.setVisibility(View.VISIBLE);
                                linearViewLayout.setVisibility(View.GONE);
                                LinearImageLayout.setLayoutParams
                                        (new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 5));
                                bracketContainerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 5));
                            }
                        }, 300);


                    } else if (sendTweetButton.getVisibility() == View.VISIBLE) {
                        if (notificationMessageEditText.getText().toString().length() > 0) {
                            savedTweetMessage = notificationMessageEditText.getText().toString();
                        } else {
                            savedTweetMessage = "";
                        }
                        notificationMessageEditText.setText("");
                        if (savedNotificationMessage.length() > 0) {
                            notificationMessageEditText.setText(savedNotificationMessage);
                        } else {
                            notificationMessageEditText.setHint(getString(R.string.tournament_notification_message));
                        }
                        notificationMessageEditText.setSelection(notificationMessageEditText.getText().length());
                        swapNotificationView.setVisibility(View.VISIBLE);
                        swapPlayerView.setVisibility(View.INVISIBLE);
                        swapTweetView.setVisibility(View.INVISIBLE);
                        linearViewLayout.setVisibility(View.VISIBLE);
                        sendTweetButton.setVisibility(View.GONE);
                        sendNotificationButton.setVisibility(View.VISIBLE);

                    }
                }
            }
        });

        // Only afterTextChanged acts: once the field is emptied, the hint is set for the current
        // mode, which is read from whichever send button is visible.
        notificationMessageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.length() == 0) {

                    if (sendNotificationButton.getVisibility() == View.VISIBLE) {
                        notificationMessageEditText.setHint(getString(R.string.tournament_notification_message));
                    } else {
                        notificationMessageEditText.setHint(getString(R.string.Tweet_Message));
                    }


                }
            }
        });
        sendNotificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only text counts as empty; the error dialog is shown and focus goes
                // back to the field.
                if (notificationMessageEditText.getText().toString().trim().length() <= 0) {
                    ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.please_enter_notification_message)).show();
                    notificationMessageEditText.requestFocus();
                } else {
                    // The trimmed text is stored in message, which sendNotificationToAll reads
                    // once the user has picked a recipient option.
                    message = notificationMessageEditText.getText().toString().trim();
                    sendNotificationOptions();
                }
            }
        });
        sendTweetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same check as the notification button, with the tweet wording; the trimmed text
                // in message is what sendTweet posts.
                if (notificationMessageEditText.getText().toString().trim().length() <= 0) {
                    ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.please_enter_tweet_message)).show();
                    notificationMessageEditText.requestFocus();
                } else {
                    message = notificationMessageEditText.getText().toString().trim();
                    sendTweet();
                }
            }
        });
        return view;
    }

    /**
     * Rebuilt from scratch on each call. If one userID appears twice, the later person's icon
     * replaces the earlier one in the map.
     */
    private void getSubscribedPlayers() {
        subscribedPlayers.clear();
        List<Person> personPojos = tournamentPojo.getPlayerPersons();
        for (int k = 0; k < personPojos.size(); k++) {
            if (Utils.isNotBlank(personPojos.get(k).teamIcon)) {
                subscribedPlayers.put(personPojos.get(k).userID, personPojos.get(k).teamIcon);
            }
        }

    }

    /**
     * Same unregister-then-register step as the silent receiver, run only just before opening the
     * edit or score screens, whose changes come back as TOURNAMENT broadcasts.
     */
    private void registerBroadcast() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter(Constants.Extras.TOURNAMENT));
    }

    /**
     * Creates both grid managers up front so the swipe handlers can swap between them without
     * allocating, then looks up every view the fragment uses.
     */
    private void init(View view) {
        gridManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.HORIZONTAL, false);
        if (Utils.isTablet(getActivity())) {
            gridManagerStretch = new GridLayoutManager(getActivity(), 4, GridLayoutManager.HORIZONTAL, false);
        } else {
            gridManagerStretch = new GridLayoutManager(getActivity(), 3, GridLayoutManager.HORIZONTAL, false);
        }
        tourImageView = (FrescoImageView) view.findViewById(R.id.dpImageView);
        scoreListView = (ListView) view.findViewById(R.id.scoreList);
        roundList = (RecyclerView) view.findViewById(R.id.roundList);
        topLayout = (RelativeLayout) view.findViewById(R.id.lop_layout);
        notificationMessageEditText = (EditText) view.findViewById(R.id.notificationMessageEditText);
        scrollviewDescription = (ScrollView) view.findViewById(R.id.scroll_view_description);
        scrolLilay = (LinearLayout) view.findViewById(R.id.scrollLilay);
        horizontalListView = (HorizontalScrollView) view.findViewById(R.id.horizontal_listView);
        swapPlayerView = (View) view.findViewById(R.id.view1);
        swapNotificationView = (View) view.findViewById(R.id.view2);
        swapTweetView = (View) view.findViewById(R.id.view3);
        linearViewLayout = (LinearLayout) view.findViewById(R.id.linear_View_Layout);
        sendNotificationButton = (TextView) view.findViewById(R.id.sendNotificationButton);
        sendTweetButton = (TextView) view.findViewById(R.id.sendTweetButton);
        bottomLayout = (LinearLayout) view.findViewById(R.id.below_linear_layout);
        LinearImageLayout = (LinearLayout) view.findViewById(R.id.LinearImageLayout);
        headerRelay = (RelativeLayout) view.findViewById(R.id.relative1);
        selRelay = (LinearLayout) view.findViewById(R.id.selRelay);
        bracketContainerLayout = (LinearLayout) view.findViewById(R.id.bracket_container);
        titleText = (TextView) view.findViewById(R.id.title);
        descriptionText = (TextView) view.findViewById(R.id.descriptionTxt);
        startDate = (TextView) view.findViewById(R.id.startDate);
        endDate = (TextView) view.findViewById(R.id.endDate);
        roundText = (TextView) view.findViewById(R.id.round_text);
        scoreboardText = (TextView) view.findViewById(R.id.scoreboard_text);
        backButton = (ImageView) view.findViewById(R.id.backButton);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Replaces the progress bar's indeterminate drawable with the folding circles animation
        // from the progress bar library.
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());
        editButton = (ImageView) view.findViewById(R.id.editButton);
        infoButton = (ImageView) view.findViewById(R.id.infoButton);
        followCount = (TextView) view.findViewById(R.id.followCount);
        followBtn = (ImageView) view.findViewById(R.id.followBtn);
        twitchBtn = (ImageView) view.findViewById(R.id.twitchBtn);
        mixerBtn = (ImageView) view.findViewById(R.id.mixerBtn);
        // The grid starts with the 2-row manager to match the expanded header; setHasFixedSize
        // tells RecyclerView that adapter changes do not change the list's own size.
        roundList.setLayoutManager(gridManager);
        roundList.setHasFixedSize(true);

    }

    /**
     * Copies the tournament into the header and derives permissions from it. Ids are turned into
     * Strings for comparison with userID. Staff and the creator get the edit button; everyone else
     * gets the info button, and the activity is given the tournament through setAdminDetails. The
     * method ends by rebuilding the player strip and requesting the follower count. Any exception
     * is logged and stops the steps that follow it.
     */
    private void setUI(TournamentPojo tournamentPojo) {
        try {
            creatorUserId =String.valueOf( tournamentPojo.creatorUserId);
            tournamentID =String.valueOf( tournamentPojo.tournamentID);
            titleText.setText(tournamentPojo.name.toUpperCase());
            startDate.setText(Utils.getStartDate(tournamentPojo.startDateTime, Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTNAME));
            endDate.setText(Utils.getStartDate(tournamentPojo.endDateTime, Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTNAME));
            descriptionText.setText(tournamentPojo.description);
            staffList.clear();
            if (tournamentPojo.staff != null) {
                for (int i = 0; i < tournamentPojo.staff.size(); i++) {
                    staffList.add(String.valueOf(tournamentPojo.staff.get(i).userID));
                }
            }
            if (staffList.contains(userID) || userID.equalsIgnoreCase(creatorUserId)) {
                editButton.setVisibility(View.VISIBLE);
                infoButton.setVisibility(View.GONE);
            } else {
                editButton.setVisibility(View.GONE);
                infoButton.setVisibility(View.VISIBLE);
                if ((ActionBarActivity) getActivity() != null) {
                    ((ActionBarActivity) getActivity()).setAdminDetails(tournamentPojo, true);
                }

            }
            // The Twitch button is only ever made visible here, and only for a tournament that is
            // not completed with a non-blank stream URL. The Mixer button is set both ways, but
            // only while the tournament is not completed.
            if (Utils.isNotBlank(tournamentPojo.twitchStreamUrl)) {
                if (!tournamentPojo.completed) {
                    twitchBtn.setVisibility(View.VISIBLE);
                }
            }
            if (!tournamentPojo.completed) {
                mixerBtn.setVisibility(Utils.isNotBlank(tournamentPojo.mixerStreamUrl) ? View.VISIBLE : View.GONE);
            }
            // The description scroll area is hidden when the text is empty or only whitespace.
            if (descriptionText.getText() != null && descriptionText.getText().toString().trim().length() > 0) {
                scrollviewDescription.setVisibility(View.VISIBLE);

            } else {
                scrollviewDescription.setVisibility(View.GONE);

            }
            // The placeholder drawable is looked up by name at runtime; getIdentifier returns 0
            // when no such drawable exists.
            int id = getResources().getIdentifier("tournament_bg", "drawable", getActivity().getPackageName());
            ImageWrapper.detailDisplayImage(tourImageView,
                    AppConfig.IMAGE_DOWNLOAD_URL + tournamentPojo.imageKey,
                    tournamentPojo.imageKey,
                    id, false);
            isTeamBased = tournamentPojo.teamBased;
            setPlayerList();
            getFollowCount(tournamentID);
        } catch (Exception e) {
            Logger.d("RoundRobinBracketsFragment", e.getMessage());
        }

    }

    /**
     * Sorts the players with SortingList by the tournament type's rankedBy rule and puts a new
     * scoreboard adapter on the list.
     */
    public void getScoreBoardDetail(TournamentPojo tournmentPojo) {
        SortingList sortingList = new SortingList();
        tournmentPojo = sortingList.getSortedList(tournmentPojo, tournmentPojo.tournamentType.rankedBy);
        scoreboardAdapter = new RRScoreboardAdapter(getActivity(), tournmentPojo);
        scoreListView.setAdapter(scoreboardAdapter);

    }

    /**
     * The progress indicator is shown before the request and dismissed in both callbacks. If the
     * server answers true, the user is now following and the count goes up by one, for example
     * from 7 to 8. Any other answer leaves the inactive icon. A non-numeric tournamentID makes
     * Long.valueOf throw before the request is sent, and that exception is logged.
     */
    private void followTournament() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new FollowUnFollowManager().follow(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof RequestBean) {
                        RequestBean pojo = (RequestBean) object;
                        if (pojo.response) {
                            isFollowing = true;
                            count = count + 1;
                            followCount.setText("" + count);
                            followBtn.setBackgroundResource(R.drawable.followiconactive);
                        } else {
                            isFollowing = false;
                            followBtn.setBackgroundResource(R.drawable.followiconinactive);
                        }

                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);

                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());

                }
            }, userID, Long.valueOf(tournamentID), Constants.Extras.TOURNAMENT);
        } catch (Exception e) {
            Logger.d("DoubleBracketFragment", e.getMessage());
        }

    }

    /**
     * The mirror of followTournament: a true answer lowers the count by one and shows the inactive
     * icon, while a false answer keeps the user shown as following.
     */
    private void unFollowTournament() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new FollowUnFollowManager().unFollow(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof RequestBean) {
                        RequestBean pojo = (RequestBean) object;
                        if (pojo.response) {
                            isFollowing = false;
                            count = count - 1;
                            followCount.setText("" + count);
                            followBtn.setBackgroundResource(R.drawable.followiconinactive);
                        } else {
                            isFollowing = true;
                            followBtn.setBackgroundResource(R.drawable.followiconactive);
                        }
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);

                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());

                }
            }, Long.valueOf(tournamentID), Constants.Extras.TOURNAMENT);
        } catch (Exception e) {
            Logger.d("DoubleBracketFragment", e.getMessage());
        }

    }

    /**
     * Loads the follower count and whether the user follows the tournament. The creator gets the
     * active icon and flag is left unchanged; any other user gets flag set to true and the icon
     * that matches their following state. The staff loop that follows overrides both, so staff see
     * the active icon and flag false even if they also follow.
     */
    private void getFollowCount(String tournamentId) {
        try {
            new FollowCountManager().getFollowCount(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {

                    // Any other reply, including null, shows the data-not-available dialog and
                    // leaves the count unchanged.
                    if (object != null && object instanceof FollowCountPojo) {
                        FollowCountPojo pojo = (FollowCountPojo) object;
                        count = pojo.numberOfFollowers;
                        boolean following = pojo.following;
                        followCount.setText("" + count);
                        if (userID.equals(creatorUserId)) {
                            followBtn.setBackgroundResource(R.drawable.followiconactive);
                        } else if (following) {
                            flag = true;
                            isFollowing = true;
                            followBtn.setBackgroundResource(R.drawable.followiconactive);
                        } else {
                            flag = true;
                            isFollowing = false;
                            followBtn.setBackgroundResource(R.drawable.followiconinactive);
                        }
                        // Runs after the creator and follower branches so that staff membership
                        // has the last word on the icon and on flag.
                        if (tournamentPojo.staff != null) {
                            for (int i = 0; i < tournamentPojo.staff.size(); i++) {
                                String staffUserId =String.valueOf( tournamentPojo.staff.get(i).userID);
                                if (userID.equals(staffUserId)) {
                                    followBtn.setBackgroundResource(R.drawable.followiconactive);
                                    flag = false;
                                }
                            }
                        }
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.data_not_available)).show();
                    }

                }

                @Override
                public void OnError(VolleyError error) {
                    VolleyErrorHandling.errorHandling(error, getActivity());

                }
            }, Long.valueOf(tournamentId), Constants.Extras.TOURNAMENT);
        } catch (Exception e) {
            Logger.d("DoubleBracketFragment", e.getMessage());
        }

    }

    /**
     * Hides the keyboard and shows a dialog with a custom layout, no title and a transparent
     * window background, so only the layout's own shape is visible.
     */
    private void sendNotificationOptions() {
        Keyboard.hideKeyboard(getActivity(), notificationMessageEditText);
        LayoutInflater factory = LayoutInflater.from(getActivity());
        final View view = factory.inflate(R.layout.activity_followers_options, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.NewDialog).create();
        // A window feature has to be requested before the dialog is shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(view, 0, 0, 0, 0);
        TextView titleTxt = (TextView) view.findViewById(R.id.titleTxt);
        titleTxt.setText(getString(R.string.sendNotificationOptions));
        titleTxt.setTypeface(null, Typeface.BOLD);
        final TextView allFollowers = (TextView) view.findViewById(R.id.allFollowers);
        allFollowers.setText(getString(R.string.allPlayersText));
        final TextView localFollowers = (TextView) view.findViewById(R.id.localFollowers);
        localFollowers.setText(getString(R.string.poolsPlayersText));

        allFollowers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNotificationToAll();
                dialog.dismiss();
            }
        });
        localFollowers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNotificationToAll();
                dialog.dismiss();
            }
        });


        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();


    }

    /**
     * Posts message to the server for this tournament; trim guards against spaces around the id.
     * On a true answer the keyboard closes, a confirmation appears and both the field and the
     * notification draft are cleared. A false answer changes nothing, and a reply that is not a
     * RequestBean shows the no-data dialog. The progress indicator is dismissed in both callbacks.
     */
    private void sendNotificationToAll() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new SendNotificationManager().sendNotification(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {

                    if (object != null && object instanceof RequestBean) {
                        RequestBean request = (RequestBean) object;
                        if (request.response) {
                            Keyboard.hideKeyboard(getActivity(), notificationMessageEditText);
                            ErrorDialog.dialogMessage("", getActivity(), getString(R.string.send_notification_to_all_players)).show();
                            notificationMessageEditText.setText("");
                            savedNotificationMessage = "";


                        }
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.no_data_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);

                }

                @Override
                public void OnError(VolleyError error) {
                    Keyboard.hideKeyboard(getActivity(), notificationMessageEditText);
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());

                }
            }, tournamentID.trim(), message);
        } catch (Exception e) {
            Logger.d("RoundRobinBracket", e.getMessage());
        }
    }

    /**
     * Posts message as a tweet for this tournament and handles the answer like
     * sendNotificationToAll, except that a success clears the tweet draft instead of the
     * notification draft.
     */
    private void sendTweet() {

        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);

            new SendTweetManager().sendTweet(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof RequestBean) {
                        RequestBean request = (RequestBean) object;
                        if (request.response) {
                            Keyboard.hideKeyboard(getActivity(), notificationMessageEditText);
                            ErrorDialog.dialogMessage("", getActivity(), getString(R.string.sendTweetText)).show();
                            notificationMessageEditText.setText("");
                            savedTweetMessage = "";


                        }
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.no_data_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);

                }

                @Override
                public void OnError(VolleyError error) {
                    Keyboard.hideKeyboard(getActivity(), notificationMessageEditText);
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());

                }
            }, message, String.valueOf(tournamentPojo.tournamentID));
        } catch (Exception e) {
            Logger.d("RoundRobinBracket", e.getMessage());
        }
    }

    /**
     * Takes the updated tournament from the OBJECT extra and refreshes the header. The round grid,
     * and the scoreboard when it is the open tab, are rebuilt only when the updateBrackets extra
     * is true; it defaults to false.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            tournamentPojo = intent.getParcelableExtra(Constants.Extras.OBJECT);
            setUI(tournamentPojo);
            if (intent.getBooleanExtra("updateBrackets", false)) {
                fetchPoolListRR(roundNum, tournamentPojo);
                if (value == 2) {
                    getScoreBoardDetail(tournamentPojo);
                }
            }
        }
    };

    /**
     * Rebuilds the round grid each time the fragment starts, so returning from the edit or score
     * screens shows the latest tournamentPojo.
     */
    @Override
    public void onStart() {
        super.onStart();
        fetchPoolListRR(roundNum, tournamentPojo);

    }

    /**
     * A new adapter is made on every call, with the matches for the given round and the admin,
     * started and team-icon data. The player strip is rebuilt afterwards because, with an odd
     * player count, it depends on who this adapter says is playing.
     */
    private void fetchPoolListRR(int rounds, TournamentPojo tournamentPojo) {

        ArrayList<MatchSpots> matchSpots = BracketsUtils.getMatchesRRS(rounds, tournamentPojo);
        myRecyclerViewAdapter = new RoundListAdapter(getActivity(), matchSpots, RRBracketFragment.this, isAdmin, tournamentPojo.started, tournamentPojo, rounds, subscribedPlayers);
        roundList.setAdapter(myRecyclerViewAdapter);
        setPlayerList();
    }

    /**
     * Fills the horizontal strip with one item per player, each opening that player's or team's
     * details when tapped. The work is posted to a Handler on the calling thread's looper and runs
     * after the current message is handled.
     */
    public void setPlayerList() {

        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrolLilay.removeAllViews();
                LayoutInflater layoutinflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                int size = tournamentPojo.players.size();
                boolean bye = false;
                Set<Long> playerIds = new HashSet<>();
                // Example: players with ids 10, 11, 12, 13 and 14 in round 2, where the adapter
                // reports {10, 11, 13, 14}. Player 12 is skipped, bye turns false, and four items
                // are shown. With an even count, or before any adapter exists (as when setUI runs
                // before onStart), every player is shown.
                if (size % 2 != 0) {
                    if (myRecyclerViewAdapter != null) {
                        bye = true;
                        playerIds = myRecyclerViewAdapter.getPlayerIdsInThisRound();
                    }

                }
                for (int i = 0; i < size; i++) {
                    // With an odd player count, leave out the first player not playing this round
                    if (bye) {
                        if (!playerIds.contains(tournamentPojo.players.get(i).key.userID)) {
                            bye = false;
                            continue;
                        }
                    }
                    View container;
                    if (Utils.isTablet(getActivity())) {
                        container = layoutinflater.inflate(R.layout.tab_horizontal_list_item, null);
                    } else {
                        container = layoutinflater.inflate(R.layout.horizontal_list_item, null);
                    }
                    FrescoImageView mImageView = (FrescoImageView) container.findViewById(R.id.mImageView);
                    TextView mTextView = (TextView) container.findViewById(R.id.mTextView);
                    mTextView.setSingleLine();
                    // A checked-in player's image gets a green border.
                    if (tournamentPojo.players.get(i).checkedIn) {
                        mImageView.setBackgroundResource(R.drawable.list_item_border_green);
                    }

                    // The default profile drawable is looked up by name at runtime and shown as
                    // the placeholder for the player's image.
                    int id = getResources().getIdentifier("user_profile_icon_new", "drawable", getActivity().getPackageName());
                    ImageWrapper.detailDisplayImage(mImageView, tournamentPojo.players.get(i).player.getImagePath(), tournamentPojo.players.get(i).player.imageKey, id, true);
                    mTextView.setText(tournamentPojo.players.get(i).player.username);
                    mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                    scrolLilay.addView(container);
                    // The loop index is copied into a final local so the click listener can read
                    // it; it indexes tournamentPojo.players as it is when the tap happens.
                    final int finalI = i;
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (NetworkUtil.isOnline()) {
                                    PlayerInTournament playerInTournament = tournamentPojo.players.get(finalI);
                                    // Bulk entries have no profile to open, so a warning with team
                                    // or player wording is shown instead.
                                    if (playerInTournament.bulk) {
                                        ErrorDialog.dialogMessage(getString(R.string.warning_text), getActivity(), getString(isTeamBased ? R.string.team_not_available : R.string.player_not_available))
                                                .show();
                                        return;
                                    }
                                    // Team tournaments open the team through Utils.getTeamInfo;
                                    // others fetch the single player profile.
                                    if (tournamentPojo.teamBased) {
                                        Utils.getTeamInfo(playerInTournament.player.userID, getActivity(), mProgressBar);
                                    } else {
                                        getPlayerInformation(playerInTournament.player.userID);
                                    }
                                } else {
                                    NetworkUtil.showAlert(RRBracketFragment.this);
                                }
                            } catch (Exception e) {
                                Logger.e("RRBracketFragment", e.getMessage());
                            }


                        }
                    });


                }

            }
        });

    }

    /**
     * Fetches the player profile and opens the player detail screen with the profile, this
     * tournament's id and the TOURNAMENT flag set to false. A reply that is not a PlayerProfile
     * shows the team or player not-available warning. The progress indicator is dismissed on every
     * path that reaches a callback.
     */
    private void getPlayerInformation(long userId) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new PlayerInfoManager().getPlayerInfo(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof PlayerProfile) {
                        playerInfoPojo = (PlayerProfile) object;
                        PlayerDetailFragment playerDetailFragment = new PlayerDetailFragment();
                        Bundle b = new Bundle();
                        b.putParcelable(Constants.Extras.PLAYERPOJO, playerInfoPojo);
                        b.putBoolean(Constants.Extras.TOURNAMENT, false);
                        b.putLong(Constants.Extras.ID, tournamentPojo.tournamentID);
                        playerDetailFragment.setArguments(b);
                        navigateFragment(playerDetailFragment, true, "PlayerDetail", Constants.Pref.LeftToRight, false);
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.warning_text), getActivity(),
                                getString(isTeamBased ? R.string.team_not_available : R.string.player_not_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);

                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());

                }
            }, userId);
        } catch (Exception e) {
            Logger.e("PlayerDetail", e.getMessage());
        }
    }

    /**
     * Callback for match views. It applies the same bulk check as the player strip, but finds the
     * player by key.userID; the first bulk match ends the method with the warning.
     */
    @Override
    public void showPlayerDetails(long userId) {
        List<PlayerInTournament> players = tournamentPojo.players;
        for (PlayerInTournament p : players) {
            if (p.key.userID == userId && p.bulk) {
                ErrorDialog.dialogMessage(getString(R.string.warning_text), getActivity(), getString(isTeamBased ? R.string.team_not_available : R.string.player_not_available)).show();
                return;
            }
        }
        if (tournamentPojo.teamBased) {
            Utils.getTeamInfo(userId, getActivity(), mProgressBar);
        } else {
            getPlayerInformation(userId);
        }
    }

    /**
     * Called with the round chosen in the picker; the tab label uses the literal "Round " prefix,
     * and the grid is rebuilt for that round.
     */
    @Override
    public void onChange(int number) {
        roundNum = number;
        roundText.setText("Round " + number);
        fetchPoolListRR(roundNum, tournamentPojo);
    }

    /**
     * Registers the update receiver and then opens the score entry screen with this fragment as
     * its callback. The bundle carries the tournament, the match, the admin state, the round and a
     * tiebraker flag that is set to true here.
     */
    @Override
    public void navigateUserSS(MatchSpots spots, int round) {
        registerBroadcast();
        SubmitScoreFragment fragment = new SubmitScoreFragment(RRBracketFragment.this);
        Bundle bundle = new Bundle();
        bundle.putParcelable("tournamentPojo", tournamentPojo);
        bundle.putParcelable("matchSpots", spots);
        bundle.putBoolean("isAdmin", isAdmin);
        bundle.putInt("round", round);
        bundle.putBoolean("tiebraker", true);
        fragment.setArguments(bundle);
        navigateFragment(fragment,
                true,
                "SubmitScoreFragment",
                Constants.Pref.LeftToRight,
                false);
    }

    /**
     * Sends both spots to the server. A TournamentPojo reply replaces tournamentPojo and refills
     * the existing adapter with the matches for the roundNum parameter, which shadows the field.
     * If BracketsUtils reports the tournament completed, the end-of-tournament dialog is
     * requested. Any other reply is routed into OnError as a ParseError, so there is one failure
     * path.
     */
    @Override
    public void submitMatchScore(final BracketSpot spot, final BracketSpot none, final int roundNum, final
    boolean isTiebreaker) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new SubmitMatchScoreManager().submitRRSwissScore(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof TournamentPojo) {
                        final TournamentPojo pojo = (TournamentPojo) object;
                        tournamentPojo = pojo;
                        ArrayList<MatchSpots> matchSpotses = BracketsUtils.getMatchesRRS(roundNum, tournamentPojo);
                        myRecyclerViewAdapter.refill(matchSpotses);
                        if (BracketsUtils.tournamentCompleted(pojo)) {
                            Utils.showEndTournamentDialogue(RRBracketFragment.this, mProgressBar, tournamentID);
                        }
                        // Dismissal of the progress indicator is posted to run after this callback
                        // returns, after the refill and any end-of-tournament dialog have been
                        // requested.
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);

                            }
                        });
                        // Only when the score entry screen is present is the result passed to it
                        // on the local SubmitScore broadcast, with response true.
                        if (((ActionBarActivity) getActivity()).checkFragment("SubmitScoreFragment")) {
                            Intent intent = new Intent("SubmitScore");
                            intent.putExtra("response", true);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        }
                    } else {
                        OnError(new ParseError());
                    }

                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    // When the score entry screen is present, it receives the error in a
                    // SubmitScore broadcast with response false and the VolleyError as a
                    // serializable exception extra. Otherwise the error is shown here.
                    if (((ActionBarActivity) getActivity()).checkFragment("SubmitScoreFragment")) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("exception", error);
                        Intent intent = new Intent("SubmitScore");
                        intent.putExtra("response", false);
                        intent.putExtras(bundle);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    } else {
                        VolleyErrorHandling.errorHandling(error, getActivity());
                    }

                }
            }, spot, none);
        } catch (Exception e) {
            e.printStackTrace();
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
        }


    }

    /**
     * Refetches one tournament. A completed tournament is broadcast as MOVETODETAIL with the reply
     * as its extra. Otherwise the new data is broadcast as TOURNAMENT under the "object" key, and
     * the grid, the header and the open scoreboard are rebuilt here. A reply that is not a
     * TournamentPojo shows the no-data dialog.
     */
    private void getTournamentById(final long tournamentId) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new TournamentManager().fetchTournamentList(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof TournamentPojo) {
                        tournamentPojo = (TournamentPojo) object;
                        if (tournamentPojo.completed) {
                            Intent intent = new Intent(Constants.Extras.MOVETODETAIL);
                            intent.putExtra(Constants.Extras.OBJECT, (Parcelable) object);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        } else {
                            Intent intent = new Intent(Constants.Extras.TOURNAMENT);
                            intent.putExtra("object", tournamentPojo);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            fetchPoolListRR(roundNum, tournamentPojo);
                            setUI(tournamentPojo);
                            if (value == 2) {
                                getScoreBoardDetail(tournamentPojo);
                            }
                        }

                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.no_data_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);

                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, String.valueOf(tournamentId));
        } catch (Exception e) {
            Logger.d("DetailFragment", e.getMessage());
        }

    }

    /**
     * Acts only when the top back stack entry is named RRBracketFragment, the notification's id
     * matches this tournament, and Utils.getOfflineTournamentsList returns false for it. An open
     * right drawer is closed through another rightNavigationDrawer call, with its flag cleared,
     * before the tournament is refetched.
     */
    private BroadcastReceiver broadcastSilentNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String tournamentIdFromNotification = intent.getStringExtra("id");

            if (getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1).getName().
                    equalsIgnoreCase("RRBracketFragment")) {


                boolean offline = Utils.getOfflineTournamentsList(tournamentPojo);
                if (tournamentIdFromNotification.equalsIgnoreCase(String.valueOf(tournamentPojo.tournamentID)) && !offline) {
                    if (Utils.isNotBlank(tournamentIdFromNotification)) {
                        if (isRightNavigationOpen) {
                            rightNavigationDrawer();
                            isRightNavigationOpen = false;
                        }
                        getTournamentById(Long.parseLong(tournamentIdFromNotification));
                    }


                }
            }
        }
    };

    /**
     * No action bar for this screen; the header in its layout carries the back, edit and info
     * buttons.
     */
    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }

    /**
     * Both receivers are unregistered here; LocalBroadcastManager ignores a receiver that was
     * never registered, which covers mMessageReceiver when neither the edit nor the score screen
     * was opened. The static field is cleared only if it still points to this instance, so a newer
     * instance stays published.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    /**
     * No title is supplied, since isActionbarNeeded turns the action bar off.
     */
    @Override
    protected String getFragmentTitle() {
        return null;
    }

    /**
     * Opens the team icon screen with both the image key and its full download URL; null is passed
     * where the other navigations pass a transition constant.
     */
    @Override
    public void teamIcon(String imageKey) {
        TeamIconFragment teamIconFragment = new TeamIconFragment();
        Bundle b = new Bundle();
        b.putString(Constants.Extras.IMAGE_KEY, imageKey);
        b.putString(Constants.Extras.IMAGEPATH, AppConfig.IMAGE_DOWNLOAD_URL + imageKey);
        teamIconFragment.setArguments(b);
        navigateFragment(teamIconFragment,
                true,
                "TeamIconFragment",
                null,
                false);
    }

    @Override
    public void onStop() {
       super.onStop();
    }
}
