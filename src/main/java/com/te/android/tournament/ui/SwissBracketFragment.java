/*
 * Shows one Swiss-format tournament: a header with title, dates, description, follow count and
 * stream buttons, a horizontal strip of player avatars, and a grid of the selected round's matches
 * that can be swapped for a sorted scoreboard. The tournament object first comes from the fragment
 * arguments. Later copies replace it when a score submission succeeds, when a local TOURNAMENT
 * broadcast arrives, or when a silent notification triggers a refetch, and the round grid is then
 * rebuilt from the new copy. Staff and the creator can swipe the header to open a message box that
 * switches between push-notification and tweet modes, with a separate draft kept for each. As the
 * RRSwissCallback it receives round changes, score-entry requests, score submissions and player or
 * team-icon taps from its adapters and child screens. Network work goes through manager classes
 * whose listeners show and hide the shared progress bar.
 */
package com.te.android.tournament.ui;

import android.app.AlertDialog;
import android.app.Dialog;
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
import com.te.android.tournament.adapter.RoundListAdapter;
import com.te.android.tournament.adapter.SwissScoreboardAdapter;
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

/**
 * Publishes the newest created instance through the static activity field, which onDestroy clears
 * only if it still points at the instance being destroyed.
 */
public class SwissBracketFragment extends BaseFragment implements RRSwissCallback {

    /**
     * Container of the player strip. Its visibility also records whether the message box is
     * closed: a left swipe on the header opens notification mode only while this view is VISIBLE.
     */
    private HorizontalScrollView listView;
    /**
     * Two-row horizontal grid used for the round list while the header is expanded.
     */
    private GridLayoutManager gridManager;
    /**
     * Three rows on phones and four on tablets. It is swapped in by an upward swipe so more
     * matches fit when the header is collapsed.
     */
    private GridLayoutManager gridManagerStretch;
    private TextView sendNotificationButton, sendTweetButton;
    private ListView scoreListView;
    private RecyclerView roundList;
    private TextView scoreboardText, roundText;
    private TextView descriptionText, startDate, endDate;
    private ProgressBar mProgressBar;
    private FrescoImageView tourImageView;
    private RelativeLayout topLayout, headerRelay;
    private LinearLayout linearlayout, bracketContainerLayout, LinearImageLayout, bottomLayout, scrolLilay, selRelay;
    private ScrollView scrollviewDescription;
    private View swapPlayerView, swapNotificationView, swapTweetView;
    private PlayerProfile playerInfoPojo;
    private ImageView mixerBtn, twitchBtn, followBtn, infoButton, editButton, backButton;
    private EditText notificationMessageEditText;
    private TextView titleText, followCount;
    private String tournamentID, message, creatorUserId, userID;
    /**
     * value is 1 while the round list shows and 2 while the scoreboard shows. roundNum is the
     * selected round, starting at 1. It is passed to BracketsUtils.getMatchesRRS and to the round
     * picker.
     */
    private int value = 1, roundNum = 1;
    private RoundListAdapter myRecyclerViewAdapter;
    private SwissScoreboardAdapter scoreboardAdapter;
    private ArrayList<String> staffList = new ArrayList<>();
    /**
     * Static handle set in onCreateView and cleared in onDestroy, so code outside this class can
     * reach the live instance.
     */
    public static SwissBracketFragment activity;
    /**
     * flag becomes true only once getFollowCount succeeds for a user who is neither creator nor
     * staff, and the follow button ignores taps until then. isTeamBased picks the team or player
     * wording in the "not available" warnings.
     */
    private boolean flag = false, isAdmin = false, isTeamBased;
    /**
     * Unsent drafts for the two message modes, kept so that swiping between modes does not lose
     * typed text.
     */
    private String savedNotificationMessage = "", savedTweetMessage = "";
    private Bundle bundle;
    private TournamentPojo tournamentPojo;

    /**
     * Maps a person's userID to their teamIcon for persons whose icon is not blank. The map is
     * handed to each RoundListAdapter.
     */
    private Map subscribedPlayers=new HashMap();
    private boolean isFollowing;
    /**
     * Follower count from the server, then adjusted locally by one after each successful follow or
     * unfollow so the label updates without a refetch.
     */
    private int count;
    /**
     * Set when the info drawer is opened, so a silent-notification refresh knows to close it
     * before reloading.
     */
    private boolean isRightNavigationOpen=false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // Tablets and phones inflate different layouts. Both must provide every id that init looks
        // up.
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.tab_activity_swiss_bracket, container, false);
        } else {
            view = inflater.inflate(R.layout.activity_swiss_bracket, container, false);
        }
        bundle = getArguments();

        // Current user's id read from shared settings as a string. It is compared with
        // creatorUserId and with staffList entries, which are converted to strings for this.
        userID = Utils.readSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERID, "");
        activity = this;
        init(view);
        // When the parallax effect applies, the header is padded down by the status-bar height so
        // its content is not drawn under the status bar.
        if (ParallexEffect.parallex(getActivity())) {
            headerRelay.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }
        if (bundle != null) {
            tournamentPojo = bundle.getParcelable(Constants.Extras.TOURNAMNETPOJO);
            if (tournamentPojo != null) {
                setUI(tournamentPojo);
                // Admin rights are worked out after setUI has filled staffList and creatorUserId,
                // and are passed to every RoundListAdapter and SubmitScoreFragment.
                isAdmin = BracketsUtils.isAdmin(userID, tournamentPojo);
            }

        }

        registerSilentNotification();
        // Reads tournamentPojo, so it relies on the arguments having supplied the tournament
        // above.
        getSubscribedPlayers();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first and the back press is delayed 300 ms, giving the
                // keyboard time to close before the fragment is popped.
                Keyboard.hideKeyboard(getActivity(), notificationMessageEditText);
                notificationMessageEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ActionBarActivity) getActivity()).onBackPressed();
                    }
                }, 300);
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only staff or the creator can edit. The receiver is registered before navigating
                // so that the edit screen's TOURNAMENT broadcast with the changed tournament
                // reaches mMessageReceiver.
                if (staffList.contains(userID) || userID.equalsIgnoreCase(creatorUserId)) {
                    registerBroadcast();
                    EditBracketTournament manageFragment = new EditBracketTournament();
                    Bundle args = new Bundle();
                    args.putParcelable(Constants.Extras.TOURNAMNETPOJO, tournamentPojo);
                    manageFragment.setArguments(args);
                    navigateFragment(manageFragment, true, "EditBracketTournament", Constants.Pref.LeftToRight, false);
                }
            }
        });
        roundText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the scoreboard shows (value 2) just returns to the round list. A tap
                // while rounds already show opens the round picker with the total round count,
                // taken as the number of pool names, and the current round. The picker is built
                // with this fragment as its callback.
                if (value == 2) {
                    value = 1;
                    roundText.setTextColor(getResources().getColor(android.R.color.white));
                    scoreboardText.setTextColor(getResources().getColor(R.color.hintColor));
                    roundText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop, 0);
                    scoreListView.setVisibility(View.GONE);
                    roundList.setVisibility(View.VISIBLE);
                } else {
                    int totalRounds = tournamentPojo.getPoolNames().size();

                    RoundsFragment roundFragment = new RoundsFragment(SwissBracketFragment.this);
                    Bundle bundle = new Bundle();
                    bundle.putInt(Constants.Extras.TOTALROUNDS, totalRounds);
                    bundle.putInt(Constants.Extras.ROUND, roundNum);

                    roundFragment.setArguments(bundle);
                    navigateFragment(roundFragment, true, "RoundsFragment", Constants.Pref.BottomToUp, false);
                }
                // The scoreboard is hidden in both branches. In the picker branch the round list
                // stays as it was underneath.
                scoreListView.setVisibility(View.GONE);
            }
        });
        scoreboardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new scoreboard adapter from the current tournament on every tap, so it
                // reflects the latest scores.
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
            public void onClick(View v) {
                // The flag lets broadcastSilentNotification close the drawer before it reloads the
                // tournament.
                isRightNavigationOpen=true;
                rightNavigationDrawer();
            }
        });

        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps do nothing until flag is set by getFollowCount, and flag stays false for
                // the creator and for staff. isFollowing then picks whether a follow or an
                // unfollow request is sent.
                if (flag) {
                    if (isFollowing) {
                        unFollowTournament();
                    } else {
                        followTournament();
                    }
                }
            }
        });

        twitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the streaming screen with the Twitch channel URL only when the device is
                // really online. Otherwise an offline error dialog is shown.
                if (NetworkUtil.isActuallyOnline()) {

                    TwitchStreamingActivity twitchActivity = new TwitchStreamingActivity();
                    Bundle args = new Bundle();
                    args.putString(Constants.Extras.TWITCHCHANNEL, tournamentPojo.twitchStreamUrl);
                    twitchActivity.setArguments(args);
                    navigateFragment(twitchActivity, true, "TwitchStreamingActivity", Constants.Pref.LeftToRight, false);
                } else {
                    Dialog dialog = ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(), getActivity().getString(R.string.warrning_msg_for_offline));
                    dialog.show();
                }
            }
        });

        mixerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same streaming screen as the Twitch button, but sets ISMIXERCHANNEL and
                // passes the Mixer URL in place of the Twitch one.
                if (NetworkUtil.isActuallyOnline()) {
                    TwitchStreamingActivity twitchActivity = new TwitchStreamingActivity();
                    Bundle args = new Bundle();
                    args.putBoolean(Constants.Extras.ISMIXERCHANNEL, true);
                    args.putString(Constants.Extras.MIXERCHANNEL, tournamentPojo.mixerStreamUrl);
                    twitchActivity.setArguments(args);
                    navigateFragment(twitchActivity, true, "TwitchStreamingActivity", Constants.Pref.LeftToRight, false);

                } else {
                    Dialog dialog = ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(), getActivity().getString(R.string.warrning_msg_for_offline));
                    dialog.show();
                }
            }
        });

        // The header has three states for staff and the creator: the player strip, notification
        // mode and tweet mode. Horizontal swipes step between them. Vertical swipes collapse or
        // expand the header, but only while the message box is hidden.
        topLayout.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {


            @Override
            public void onSwipeLeft() {

                if (staffList.contains(userID) || userID.equalsIgnoreCase(creatorUserId)) {
                    // From the player-strip state a left swipe opens notification mode. It hides
                    // the strip, description and bracket, shows the message box with its
                    // notification hint, and moves the indicator to the second of three views.
                    if (listView.getVisibility() == View.VISIBLE) {
                        linearlayout.setVisibility(View.VISIBLE);
                        swapNotificationView.setVisibility(View.VISIBLE);
                        swapPlayerView.setVisibility(View.INVISIBLE);
                        swapTweetView.setVisibility(View.INVISIBLE);
                        listView.setVisibility(View.GONE);
                        descriptionText.setVisibility(View.GONE);
                        sendNotificationButton.setVisibility(View.VISIBLE);
                        sendTweetButton.setVisibility(View.GONE);
                        bracketContainerLayout.setVisibility(View.GONE);
                        linearlayout.setVisibility(View.VISIBLE);
                        notificationMessageEditText.setVisibility(View.VISIBLE);
                        notificationMessageEditText.setHint(getString(R.string.tournament_notification_message));
                        LinearImageLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 5f));
                        bracketContainerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 5f));
                        // The keyboard is shown only if the box actually took focus.
                        boolean focusRequested = notificationMessageEditText.requestFocus();
                        if (focusRequested) {
                            Keyboard.showKeyboard(getActivity(), notificationMessageEditText);
                        }
                    } else if (sendNotificationButton.getVisibility() == View.VISIBLE) {
                        // From notification mode a left swipe goes to tweet mode. The notification
                        // text is saved as a draft, then the tweet draft is restored or the tweet
                        // hint shown, and the cursor is placed at the end.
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
                        LinearImageLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 5f));
                        bracketContainerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 5f));
                    }
                }
            }

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                if (staffList.contains(userID) || userID.equalsIgnoreCase(creatorUserId)) {
                    if (sendNotificationButton.getVisibility() == View.VISIBLE) {

                        // From notification mode a right swipe returns to the player strip. The
                        // keyboard is hidden first and the layout is restored 300 ms later so the
                        // keyboard closes before the views change.
                        Keyboard.hideKeyboard(getActivity(), notificationMessageEditText);
                        swapPlayerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swapNotificationView.setVisibility(View.INVISIBLE);
                                swapPlayerView.setVisibility(View.VISIBLE);
                                swapTweetView.setVisibility(View.INVISIBLE);
                                notificationMessageEditText.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                descriptionText.setVisibility(View.VISIBLE);
                                sendNotificationButton.setVisibility(View.GONE);
                                sendTweetButton.setVisibility(View.GONE);
                                bracketContainerLayout.setVisibility(View.VISIBLE);
                                linearlayout.setVisibility(View.GONE);
                                LinearImageLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 5f));
                                bracketContainerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 5f));

                            }
                        }, 300);
                    } else if (sendTweetButton.getVisibility() == View.VISIBLE) {
                        // From tweet mode a right swipe goes back to notification mode. This
                        // mirrors the left-swipe path: the tweet draft is saved and the
                        // notification draft or hint is restored.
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
                        linearlayout.setVisibility(View.VISIBLE);
                        sendTweetButton.setVisibility(View.GONE);
                        sendNotificationButton.setVisibility(View.VISIBLE);


                    }

                }
            }

            @Override
            public void onSwipeBottom() {
                super.onSwipeBottom();
                // Expanding the header brings back the two-row grid, the strip and the
                // description, with both layouts at weight 5.
                if (notificationMessageEditText.getVisibility() == View.GONE) {

                    roundList.setLayoutManager(gridManager);
                    listView.setVisibility(View.VISIBLE);
                    descriptionText.setVisibility(View.VISIBLE);
                    linearlayout.setVisibility(View.GONE);
                    LinearImageLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 5f));
                    bracketContainerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 5f));
                }
            }

            @Override
            public void onSwipeTop() {
                super.onSwipeTop();
                if (notificationMessageEditText.getVisibility() == View.GONE) {

                    // Collapsing the header switches to the taller grid, hides the strip and
                    // description, and sets the weights to 15 and 1.
                    roundList.setLayoutManager(gridManagerStretch);
                    listView.setVisibility(View.GONE);
                    descriptionText.setVisibility(View.GONE);
                    linearlayout.setVisibility(View.GONE);
                    LinearImageLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 15f));
                    bracketContainerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
                }
            }
        });

        // The message box has its own swipe handling because it takes touches while visible. It is
        // shown only in a message mode, so a left swipe here only needs the notification-to-tweet
        // step.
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
                        LinearImageLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 5f));
                        bracketContainerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 5f));
                    }

                }
            }

            @Override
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
                                listView.setVisibility(View.VISIBLE);
                                descriptionText.setVisibility(View.VISIBLE);
                                sendNotificationButton.setVisibility(View.GONE);
                                sendTweetButton.setVisibility(View.GONE);
                                bracketContainerLayout.setVisibility(View.VISIBLE);
                                linearlayout.setVisibility(View.GONE);
                                LinearImageLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 5f));
                                bracketContainerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 5f));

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
                        linearlayout.setVisibility(View.VISIBLE);
                        sendTweetButton.setVisibility(View.GONE);
                        sendNotificationButton.setVisibility(View.VISIBLE);


                    }

                }
            }
        });

        notificationMessageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText("") during mode switches empties the box. When that happens, the hint is
                // set again to match whichever send button is showing.
                if (s.length() == 0) {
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
            public void onClick(View v) {

                // Whitespace-only text counts as empty and brings up an error. Otherwise the
                // trimmed text is stored in message, which sendNotificationToAll reads.
                if (notificationMessageEditText.getText().toString().trim().length() <= 0) {
                    Dialog dialog = ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.please_enter_notification_message));
                    dialog.show();
                    notificationMessageEditText.requestFocus();
                } else {
                    message = notificationMessageEditText.getText().toString().trim();
                    sendNotificationOptions();

                }

            }
        });

        sendTweetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same check as for notifications. The trimmed text goes into the shared
                // message field, which sendTweet reads.
                if (notificationMessageEditText.getText().toString().trim().length() <= 0) {
                    Dialog dialog = ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.please_enter_tweet_message));
                    dialog.show();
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
     * Rebuilds the userID-to-team-icon map from the tournament's persons. Persons with a blank
     * icon are left out, and a later duplicate userID overwrites an earlier one.
     */
    private void getSubscribedPlayers() {
        subscribedPlayers.clear();
        List<Person> list = tournamentPojo.getPlayerPersons();
        for(int i=0;i<list.size();i++){
            if(Utils.isNotBlank(list.get(i).teamIcon)) {
                subscribedPlayers.put(list.get(i).userID, list.get(i).teamIcon);
            }

        }

    }

    @Override
    public void onDestroy() {
        // Both local receivers are unregistered here.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
        // The static handle is cleared only if no newer instance has already replaced it.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }


    /**
     * Unregistering before registering keeps a single registration. Without it, every edit or
     * score-entry visit would add another and each broadcast would be handled more than once.
     */
    private void registerBroadcast() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(
                getActivity()).registerReceiver(
                mMessageReceiver,
                new IntentFilter(
                        Constants.Extras.TOURNAMENT));
    }

    private void init(View view) {
        // The initial two-row horizontal grid. The stretched grid uses four rows on tablets and
        // three on phones.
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
        listView = (HorizontalScrollView) view.findViewById(R.id.horizontal_listView);
        swapPlayerView = (View) view.findViewById(R.id.view1);
        swapNotificationView = (View) view.findViewById(R.id.view2);
        swapTweetView = (View) view.findViewById(R.id.view3);
        linearlayout = (LinearLayout) view.findViewById(R.id.linear_View_Layout);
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
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());

        editButton = (ImageView) view.findViewById(R.id.editButton);
        infoButton = (ImageView) view.findViewById(R.id.infoButton);
        followCount = (TextView) view.findViewById(R.id.followCount);
        followBtn = (ImageView) view.findViewById(R.id.followBtn);
        twitchBtn = (ImageView) view.findViewById(R.id.twitchBtn);
        mixerBtn = (ImageView) view.findViewById(R.id.mixerBtn);

        // The list starts in the expanded-header layout that matches onSwipeBottom.
        roundList.setLayoutManager(gridManager);


    }


    /**
     * Fills the header from a tournament and derives the ids and staffList that the permission
     * checks rely on. Everything runs inside one try, so any exception is logged and the remaining
     * steps, including getFollowCount, are skipped.
     */
    private void setUI(TournamentPojo tournamentPojo) {

        try {
            tournamentID = String.valueOf(tournamentPojo.tournamentID);
            creatorUserId = String.valueOf(tournamentPojo.creatorUserId);
            titleText.setText(tournamentPojo.name.toUpperCase());
            startDate.setText(Utils.getStartDate(tournamentPojo.startDateTime, Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTNAME));
            endDate.setText(Utils.getStartDate(tournamentPojo.endDateTime, Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTNAME));
            // Cleared before refilling so a refreshed tournament does not keep staff who were
            // removed. Ids are stored as strings to match userID.
            staffList.clear();
            if (tournamentPojo.staff != null) {
                for (int i = 0; i < tournamentPojo.staff.size(); i++) {
                    staffList.add(String.valueOf(tournamentPojo.staff.get(i).userID));
                }
            }
            // Users who are neither staff nor creator get the info button and have the admin
            // details passed to the host activity. Staff and the creator get the edit button.
            if (!(staffList.contains(userID) || userID.equalsIgnoreCase(creatorUserId))) {
                editButton.setVisibility(View.GONE);
                if(((ActionBarActivity) getActivity())!=null){
                    infoButton.setVisibility(View.VISIBLE);
                    ((ActionBarActivity) getActivity()).setAdminDetails(tournamentPojo,true);
                }

            } else {
                editButton.setVisibility(View.VISIBLE);
                infoButton.setVisibility(View.GONE);

            }
            // Here the Twitch button is only ever made visible, never hidden. The Mixer button's
            // visibility is set only while the tournament is not completed.
            if (Utils.isNotBlank(tournamentPojo.twitchStreamUrl) && !tournamentPojo.completed) {
                twitchBtn.setVisibility(View.VISIBLE);
            }

            if(!tournamentPojo.completed) {
                mixerBtn.setVisibility(Utils.isNotBlank(tournamentPojo.mixerStreamUrl) ? View.VISIBLE : View.GONE);

            }

            descriptionText.setText(tournamentPojo.description);
            // The description area is shown only when the text is not blank after trimming.
            if ((descriptionText.getText() != null) && (descriptionText.getText().toString().trim().length() > 0)) {
                scrollviewDescription.setVisibility(View.VISIBLE);
            } else {
                scrollviewDescription.setVisibility(View.GONE);
            }
            // Placeholder drawable looked up by name and used by ImageWrapper while the tournament
            // image loads.
            int id = getResources().getIdentifier(
                    "tournament_bg", "drawable", getActivity().getPackageName());

            ImageWrapper.detailDisplayImage(tourImageView, AppConfig.IMAGE_DOWNLOAD_URL +
                    tournamentPojo.imageKey, tournamentPojo.imageKey, id, false);
            isTeamBased = tournamentPojo.teamBased;
            // Loads the follow count last, once tournamentID and creatorUserId have been set from
            // this tournament.
            getFollowCount(tournamentID);

        } catch (Exception e) {
            Logger.d("RoundRobinBracketsFragment", e.getMessage());
        }
    }

    /**
     * Sorts the tournament with the "SWISS" mode of SortingList and binds a new scoreboard adapter
     * to the result.
     */
    public void getScoreBoardDetail(TournamentPojo tournamentPojo) {

        TournamentPojo swissSorted = new SortingList().getSortedList(tournamentPojo, "SWISS");
        scoreboardAdapter = new SwissScoreboardAdapter(getActivity(), swissSorted);
        scoreListView.setAdapter(scoreboardAdapter);
    }

    /**
     * On a true response it marks the user as following, adds one to count and shows the active
     * icon. On a false response it shows the inactive icon and leaves count unchanged. A reply
     * that is not a RequestBean only dismisses the progress bar.
     */
    private void followTournament() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new FollowUnFollowManager().follow(new NetworkEventListener() {

                @Override
                public void OnSuccess(Object object) {
                    if(object!=null && object instanceof RequestBean) {
                        if (((RequestBean) object).response) {
                            isFollowing = true;
                            count = count + 1;
                            followCount.setText("" + count);
                            followBtn.setBackgroundResource(R.drawable.followiconactive);
                        } else {
                            isFollowing = false;
                            followBtn.setBackgroundResource(R.drawable.followiconinactive);
                        }
                    }

                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);
                }

                @Override
                public void OnError(VolleyError exceptionMessage) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);
                    VolleyErrorHandling.errorHandling(exceptionMessage,getActivity());
                }
            }, userID, Long.valueOf(tournamentID), Constants.Extras.TOURNAMENT);
        } catch (Exception e) {
            Logger.d("DoubleBracketFragment", e.getMessage());
        }
    }

    /**
     * Mirror of followTournament: a true response subtracts one from count and shows the inactive
     * icon, and a false response keeps the user shown as following.
     */
    private void unFollowTournament() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new FollowUnFollowManager().unFollow(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {

                    if(object!=null && object instanceof RequestBean) {
                        if (((RequestBean) object).response) {
                            isFollowing = false;
                            count = count - 1;
                            followCount.setText("" + count);
                            followBtn.setBackgroundResource(R.drawable.followiconinactive);
                        } else {
                            isFollowing = true;
                            followBtn.setBackgroundResource(R.drawable.followiconactive);

                        }
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);

                }

                @Override
                public void OnError(VolleyError exceptionMessage) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);
                    VolleyErrorHandling.errorHandling(exceptionMessage,getActivity());

                }
            }, Long.valueOf(tournamentID), Constants.Extras.TOURNAMENT);
        } catch (Exception e) {
            Logger.d("DoubleBracketFragment", e.getMessage());
        }
    }

    /**
     * Sets count and the follow state from the server. The creator always sees the active icon and
     * flag is not set for them. Other users get flag true and an icon that matches following, and
     * then the staff loop turns flag back off for staff.
     */
    private void getFollowCount(String tournamentID) {
        try {
            new FollowCountManager().getFollowCount(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof FollowCountPojo) {
                        count = ((FollowCountPojo) object).numberOfFollowers;
                        boolean followingDb = ((FollowCountPojo) object).following;
                        followCount.setText("" + count);

                        if (userID.equals(creatorUserId)) {
                            followBtn.setBackgroundResource(R.drawable.followiconactive);
                        } else {
                            if (followingDb) {
                                flag = true;
                                isFollowing = true;
                                followBtn.setBackgroundResource(R.drawable.followiconactive);
                            } else {
                                flag = true;
                                isFollowing = false;
                                followBtn.setBackgroundResource(R.drawable.followiconinactive);
                            }
                        }

                        // Staff members always show as following and cannot toggle it
                        if (tournamentPojo.staff != null) {
                            for (int i = 0; i < tournamentPojo.staff.size(); i++) {
                                String id = String.valueOf(tournamentPojo.staff.get(i).userID);
                                if (userID.equals(id)) {
                                    followBtn.setBackgroundResource(R.drawable.followiconactive);
                                    flag = false;
                                }
                            }
                        }
                    }else{
                        // A reply that is not a FollowCountPojo shows a data-not-available error
                        // and leaves the count label and flag as they were.
                        Dialog dialog=ErrorDialog.dialogMessage(getString(R.string.error_text),getActivity(),getString(R.string.data_not_available));
                        dialog.show();
                    }

                }

                @Override
                public void OnError(VolleyError exceptionMessage) {
                    VolleyErrorHandling.errorHandling(exceptionMessage,getActivity());
                }
            }, Long.valueOf(tournamentID), Constants.Extras.TOURNAMENT);

        } catch (Exception e) {
            Logger.d("DoubleBracketFragment", e.getMessage());
        }
    }

    /**
     * Asks who should receive the notification in a title-less dialog with a transparent
     * background. The chosen row sends the stored message and closes the dialog, and cancel just
     * closes it.
     */
    private void sendNotificationOptions() {

        Keyboard.hideKeyboard(getActivity(), notificationMessageEditText);
        LayoutInflater alertLayout = LayoutInflater.from(getActivity());
        View view = alertLayout.inflate(R.layout.activity_followers_options, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.NewDialog).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(view, 0, 0, 0, 0);
        TextView titleTxt = (TextView) view.findViewById(R.id.titleTxt);
        titleTxt.setText(getString(R.string.sendNotificationOptions));
        titleTxt.setTypeface(null, Typeface.BOLD);
        TextView allPlayers = (TextView) view.findViewById(R.id.allFollowers);
        allPlayers.setText(getString(R.string.allPlayersText));
        TextView poolPlayers = (TextView) view.findViewById(R.id.localFollowers);
        poolPlayers.setText(getString(R.string.poolsPlayersText));
        allPlayers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNotificationToAll();
                dialog.dismiss();
            }
        });
        poolPlayers.setOnClickListener(new View.OnClickListener() {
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
     * Sends the trimmed tournamentID and the stored message. Only a true response clears the box
     * and the notification draft and shows a confirmation. A false response only dismisses the
     * progress bar.
     */
    private void sendNotificationToAll() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);

            new SendNotificationManager().sendNotification(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof RequestBean) {
                        if (((RequestBean) object).response) {
                            Keyboard.hideKeyboard(getActivity(), notificationMessageEditText);
                            Dialog dialog = ErrorDialog.dialogMessage("", getActivity(), getString(R.string.send_notification_to_all_players));
                            dialog.show();
                            notificationMessageEditText.setText("");
                            savedNotificationMessage="";
                        }
                    }else{
                        Dialog dialog=ErrorDialog.dialogMessage(getString(R.string.error_text),getActivity(),getString(R.string.no_data_available));
                        dialog.show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);

                }

                @Override
                public void OnError(VolleyError exceptionMessage) {
                    Keyboard.hideKeyboard(getActivity(), notificationMessageEditText);
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);
                    VolleyErrorHandling.errorHandling(exceptionMessage,getActivity());
                }
            }, tournamentID.trim(), message);

        } catch (Exception e) {
            Logger.d("RoundRobinBracket", e.getMessage());
        }
    }
    /**
     * Sends the stored message with the tournament id taken from tournamentPojo, in the opposite
     * argument order to sendNotificationToAll. On success the box and the tweet draft are cleared.
     */
    private void sendTweet() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(),mProgressBar);
            new SendTweetManager().sendTweet(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if(object!=null && object instanceof RequestBean) {
                        if (((RequestBean) object).response) {
                            Keyboard.hideKeyboard(getActivity(), notificationMessageEditText);
                            Dialog dialog = ErrorDialog.dialogMessage("", getActivity(), getString(R.string.sendTweetText));
                            dialog.show();
                            notificationMessageEditText.setText("");
                            savedTweetMessage="";
                        }
                    }else{
                        Dialog dialog=ErrorDialog.dialogMessage(getString(R.string.error_text),getActivity(),getString(R.string.no_data_available));
                        dialog.show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);

                }

                @Override
                public void OnError(VolleyError exceptionMessage) {
                    Keyboard.hideKeyboard(getActivity(), notificationMessageEditText);
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);
                    VolleyErrorHandling.errorHandling(exceptionMessage,getActivity());
                }
            },message, String.valueOf(tournamentPojo.tournamentID));

        }catch(Exception e){
            Logger.d("RoundRobinBracket",e.getMessage());
        }
    }

    /**
     * Rebuilds the grid for the selected round each time the fragment starts, so returning from a
     * child screen redraws current data.
     */
    @Override
    public void onStart() {
        super.onStart();
        fetchPoolListRR(roundNum);

    }

    /**
     * Builds the match list for one round and a new adapter with the admin and started flags, the
     * tournament, the round and the icon map. It then rebuilds the player strip, which reads the
     * new adapter's player ids.
     */
    private void fetchPoolListRR(int round) {
        ArrayList<MatchSpots> rrList = BracketsUtils.getMatchesRRS(round, tournamentPojo);

        myRecyclerViewAdapter = new RoundListAdapter(getActivity(), rrList, this,
                isAdmin, tournamentPojo.started, tournamentPojo, round,subscribedPlayers);
        roundList.setAdapter(myRecyclerViewAdapter);

        setPlayerList();


    }
    /**
     * Posted to the main-thread handler so it runs after the caller returns. The strip is cleared
     * first, and if fewer than two player ids are found it stays empty. A null adapter gives an
     * empty set and so also returns early.
     */
    public void setPlayerList() {
        new Handler().post(new Runnable() {
            public void run() {

                scrolLilay.removeAllViews();
                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                boolean containAll = true;
                int playersSize = tournamentPojo.players.size();

                Set<Long> set = new HashSet<>();
                if (myRecyclerViewAdapter != null) {
                    set = myRecyclerViewAdapter.getPlayerIdsInThisRound();
                } else {
                    containAll = false;
                }
                if (set.size() < 2) {
                    return;
                }
                // Example: players A, B, C, D with round ids {A, B, D}. A and B are shown, C is
                // skipped and ends the filtering, and D is shown anyway.
                for (int i = 0; i < playersSize; i++) {
                    // The first player missing from this round is skipped and ends the round filtering
                    if (containAll) {
                        if (!set.contains(tournamentPojo.players.get(i).key.userID)) {
                            containAll = false;
                            continue;
                        }
                    }
                    View v = null;
                    if (Utils.isTablet(getActivity())) {
                        v = inflater.inflate(R.layout.tab_horizontal_list_item, null);
                    } else {
                        v = inflater.inflate(R.layout.horizontal_list_item, null);
                    }
                    FrescoImageView mImageView = (FrescoImageView) v.findViewById(R.id.mImageView);
                    TextView mTextView = (TextView) v.findViewById(R.id.mTextView);
                    mTextView.setSingleLine();
                    // A green border marks players who have checked in.
                    if (tournamentPojo.players.get(i).checkedIn) {
                        mImageView.setBackgroundResource(R.drawable.list_item_border_green);
                    }
                    int id = getResources().getIdentifier("user_profile_icon_new", "drawable", getActivity().getPackageName());
                    ImageWrapper.detailDisplayImage(mImageView, tournamentPojo.players.get(i).player.getImagePath(), tournamentPojo.players.get(i).player.imageKey, id, true);
                    mTextView.setText(tournamentPojo.players.get(i).player.username);
                    mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                    scrolLilay.addView(v);
                    // The loop index is copied into a final local so the click listener can look
                    // up the player later.
                    final int finalI = i;
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (NetworkUtil.isOnline()) {
                                    PlayerInTournament player = tournamentPojo.players.get(finalI);
                                    if (NetworkUtil.isOnline()) {
                                        getPlayerInformation(player.player.userID);
                                    } else {
                                        NetworkUtil.showAlert(SwissBracketFragment.this);
                                    }
                                } else {
                                    NetworkUtil.showAlert(SwissBracketFragment.this);
                                }
                            } catch (Exception e) {
                                Logger.d("SwissBracketFragment", e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Bulk entries whose key.userID matches show the "not available" warning and stop. Team
     * tournaments hand off to Utils.getTeamInfo. Otherwise the profile is fetched and
     * PlayerDetailFragment opens with the tournament id and TOURNAMENT set to false.
     */
    private void getPlayerInformation(long userId) {
        for(PlayerInTournament playerInTournament:tournamentPojo.players){
            if(playerInTournament.key.userID==userId && playerInTournament.bulk){
                Dialog dialog= ErrorDialog.dialogMessage(getString(R.string.warning_text),getActivity(),getString(isTeamBased?R.string.team_not_available:R.string.player_not_available));
                dialog.show();
                return;
            }
        }

        if (tournamentPojo.teamBased) {
            Utils.getTeamInfo(userId, getActivity(), mProgressBar);
        } else {

            try {
                ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);

                new PlayerInfoManager().getPlayerInfo(new NetworkEventListener() {
                    @Override
                    public void OnSuccess(Object response) {
                        // Any reply that is not a PlayerProfile gets the same "not available"
                        // warning as bulk entries.
                        if (response != null && response instanceof PlayerProfile) {
                            playerInfoPojo = (PlayerProfile) response;
                            PlayerDetailFragment playerDetailFragment = new PlayerDetailFragment();
                            Bundle args = new Bundle();
                            args.putParcelable(Constants.Extras.PLAYERPOJO, playerInfoPojo);
                            args.putBoolean(Constants.Extras.TOURNAMENT, false);
                            args.putLong(Constants.Extras.ID, tournamentPojo.tournamentID);
                            playerDetailFragment.setArguments(args);
                            navigateFragment(playerDetailFragment, true, "PlayerDetail", Constants.Pref.LeftToRight, false);
                        } else {

                            Dialog dialog = ErrorDialog.dialogMessage(getString(R.string.warning_text), getActivity(), getString(isTeamBased ? R.string.team_not_available : R.string.player_not_available));
                            dialog.show();
                        }
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    }

                    @Override
                    public void OnError(VolleyError exceptionMessage) {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        VolleyErrorHandling.errorHandling(exceptionMessage, getActivity());

                    }
                }, userId);

            } catch (Exception e) {
                Logger.d("PlayerDetail", e.getMessage());
            }
        }
    }

    /**
     * Callback from the round list when a player is tapped. It goes through the same bulk and team
     * checks as the strip.
     */
    @Override
    public void showPlayerDetails(long userID) {
        getPlayerInformation(userID);
    }

    /**
     * Called with the round the user picked. It updates the label, for example "Round 3", and
     * rebuilds the grid and the strip for that round.
     */
    @Override
    public void onChange(int roundNum) {
        this.roundNum = roundNum;
        roundText.setText("Round " + roundNum);
        fetchPoolListRR(this.roundNum);
    }

    /**
     * Opens score entry for one match. The receiver is registered first so that tournament updates
     * broadcast while scoring reach this fragment, and tiebraker is always passed as true.
     */
    @Override
    public void navigateUserSS(MatchSpots matchSpots, int round) {

        registerBroadcast();
        SubmitScoreFragment options = new SubmitScoreFragment(this);
        Bundle args = new Bundle();
        args.putParcelable("tournamentPojo", tournamentPojo);
        args.putParcelable("matchSpots", matchSpots);
        args.putBoolean("isAdmin", isAdmin);
        args.putInt("round", round);
        args.putBoolean("tiebraker", true);
        options.setArguments(args);
        navigateFragment(options, true, "SubmitScoreFragment", Constants.Pref.LeftToRight, false);
    }

    /**
     * Only the two spots are sent to the server. On success the new tournament replaces the old
     * one and the existing adapter is refilled for roundNum, so fetchPoolListRR must already have
     * created it. The end-of-tournament dialog is shown once every match is complete.
     */
    @Override
    public void submitMatchScore(BracketSpot spotOne, BracketSpot spotTwo, int scoreOne, boolean isModify) {
        try {

            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new SubmitMatchScoreManager().submitRRSwissScore(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {
                    if (response != null && response instanceof TournamentPojo) {

                        TournamentPojo newTournamentPojo = (TournamentPojo) response;
                        tournamentPojo = newTournamentPojo;

                        ArrayList<MatchSpots> rrListNew = BracketsUtils.getMatchesRRS(roundNum, tournamentPojo);
                        myRecyclerViewAdapter.refill(rrListNew);

                        if (BracketsUtils.tournamentCompleted(newTournamentPojo)) {
                            Utils.showEndTournamentDialogue(SwissBracketFragment.this, mProgressBar,tournamentID);
                        }
                        // Dismissal is posted to the handler so it runs after the refill and any
                        // end dialog set up above.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                            }
                        });


                        // If the score screen is still present it gets a "SubmitScore" broadcast
                        // with response true, so it can react to the outcome itself.
                        if (((ActionBarActivity) getActivity()).checkFragment("SubmitScoreFragment")) {
                            Intent intent = new Intent("SubmitScore");
                            intent.putExtra("response", true);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        }
                    } else {
                        // A reply of the wrong type is sent through OnError as a ParseError, so
                        // the score screen gets the same failure broadcast as for a network error.
                        OnError(new ParseError());
                    }
                }

                @Override
                public void OnError(VolleyError exceptionMessage) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    // Failure goes to the score screen as a broadcast carrying the exception when
                    // that screen exists. Otherwise the common Volley error handling shows it
                    // here.
                    if (((ActionBarActivity) getActivity()).checkFragment("SubmitScoreFragment")) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("exception", exceptionMessage);
                        Intent intent = new Intent("SubmitScore");
                        intent.putExtra("response", false);
                        intent.putExtras(bundle);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                    } else {
                        VolleyErrorHandling.errorHandling(exceptionMessage, getActivity());
                    }
                }
            }, spotOne, spotTwo);

        } catch (Exception e) {
            e.printStackTrace();
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
        }

    }

    /**
     * Takes a tournament from a TOURNAMENT broadcast and refreshes the header. The round grid, and
     * the scoreboard if it is showing, are rebuilt only when the sender sets updateBrackets.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            tournamentPojo = intent.getParcelableExtra(Constants.Extras.OBJECT);
            setUI(tournamentPojo);
            boolean isRefresh = intent.getBooleanExtra("updateBrackets", false);

            if (isRefresh) {
                fetchPoolListRR(roundNum);
                if(value==2) {
                    getScoreBoardDetail(tournamentPojo);
                }
            }
        }
    };
    /**
     * Acts only while this fragment's entry is on top of the back stack, the id matches this
     * tournament, and the tournament is not in the offline archive list. It closes the info drawer
     * if open and then refetches the tournament.
     */
    private BroadcastReceiver broadcastSilentNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("id");
            String name = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1).getName();
            if (name.equalsIgnoreCase("SwissBracketFragment")) {
                boolean isArchived = Utils.getOfflineTournamentsList(tournamentPojo);
                if (Utils.isNotBlank(id) && (id.equalsIgnoreCase(String.valueOf(tournamentPojo.tournamentID)) && !isArchived)) {
                    if (isRightNavigationOpen) {
                        rightNavigationDrawer();
                        isRightNavigationOpen = false;
                    }
                    getTournamentById(Long.parseLong(id));
                }
            }
        }
    };

    /**
     * Unregistering first keeps exactly one registration, even if onCreateView runs again for the
     * same instance.
     */
    private void registerSilentNotification() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastSilentNotification, new IntentFilter(Constants.Extras.SILENTNOTIFICATION));
    }

    /**
     * Fetches the latest tournament. A completed one is broadcast under MOVETODETAIL with the
     * object for other screens to handle. An unfinished one is rebroadcast under TOURNAMENT, and
     * then the grid, the header and, when value is 2, the scoreboard are rebuilt here.
     */
    private void getTournamentById(long tournamentID) {

        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new TournamentManager().fetchTournamentList(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof TournamentPojo) {

                        tournamentPojo = ((TournamentPojo) object);
                        if (tournamentPojo.completed) {
                            Intent intent = new Intent(Constants.Extras.MOVETODETAIL);
                            intent.putExtra(Constants.Extras.OBJECT, (Parcelable) object);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        } else {
                            Intent intent = new Intent(Constants.Extras.TOURNAMENT);
                            intent.putExtra("object", tournamentPojo);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            fetchPoolListRR(roundNum);
                            setUI(tournamentPojo);
                            if(value==2) {
                                getScoreBoardDetail(tournamentPojo);
                            }
                        }

                    }else{
                        Dialog dialog=ErrorDialog.dialogMessage(getString(R.string.error_text),getActivity(),getString(R.string.no_data_available));
                        dialog.show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError exceptionMessage) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(exceptionMessage, getActivity());
                }
            }, String.valueOf(tournamentID));
        } catch (Exception e) {
            Logger.d("DetailFragment", e.getMessage());

        }
    }

    /**
     * Opens the team icon full-screen, passing both the image key and the full download URL built
     * from it, with no transition animation.
     */
    @Override
    public void teamIcon(String imageKey) {

        TeamIconFragment teamIconFragment = new TeamIconFragment();
        Bundle args = new Bundle();
        args.putString(Constants.Extras.IMAGE_KEY, imageKey);
        args.putString(Constants.Extras.IMAGEPATH, AppConfig.IMAGE_DOWNLOAD_URL + imageKey);
        teamIconFragment.setArguments(args);
        navigateFragment(teamIconFragment, true, "TeamIconFragment", null, false);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * This screen draws its own header with a back button, so it asks the base fragment for no
     * action bar and supplies no title.
     */
    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }
}
