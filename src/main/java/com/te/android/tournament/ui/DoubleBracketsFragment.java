/*
 * Shows one tournament pool as a horizontally paged bracket, one page per round. The header
 * carries the tournament details, the pool's round-one players, follow state, stream buttons and
 * an organizer panel for notifications and tweets. onCreateView reads the arguments into
 * tournamentPojo and poolPosition, wires every listener and posts creation of the winners adapter.
 * The adapters call back through the BracketCallBack methods to build each page's list and to send
 * scores, swaps and bye replacements to the server. Every server reply replaces tournamentPojo and
 * then refills only the visible page, using the shared fields selected, poolPosition,
 * looserPoolPosition and the two round counts. Two local broadcast receivers keep the data
 * current: one re-applies a tournament edited on a child screen, the other refetches on a silent
 * push for this tournament.
 */
package com.te.android.tournament.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.te.android.base.views.FrescoImageView;
import com.te.android.base.views.Keyboard;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.listener.OnSwipeTouchListener;
import com.te.android.materialintro.animation.MaterialIntroListener;
import com.te.android.materialintro.shape.Focus;
import com.te.android.materialintro.shape.FocusGravity;
import com.te.android.materialintro.view.MaterialIntroView;
import com.te.android.player.beans.Person;
import com.te.android.player.beans.PlayerInTournament;
import com.te.android.player.beans.PlayerProfile;
import com.te.android.player.manager.PlayerInfoManager;
import com.te.android.player.manager.PlayerTournamentManager;
import com.te.android.player.ui.PlayerDetailFragment;
import com.te.android.swipelistview_lib.BracketDragListView;
import com.te.android.tournament.adapter.DoubleBracketAdapter;
import com.te.android.tournament.adapter.DoubleListAdapter;
import com.te.android.tournament.adapter.SingleBracketAdapter;
import com.te.android.tournament.adapter.SingleListAdapter;
import com.te.android.tournament.beans.Bracket;
import com.te.android.tournament.beans.BracketList;
import com.te.android.tournament.beans.BracketSpot;
import com.te.android.tournament.beans.FollowCountPojo;
import com.te.android.tournament.beans.MatchSpots;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.tournament.beans.TournamentBroadcast;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.callback.BracketCallBack;
import com.te.android.tournament.manager.FollowCountManager;
import com.te.android.tournament.manager.FollowUnFollowManager;
import com.te.android.tournament.manager.SendNotificationLocalManager;
import com.te.android.tournament.manager.SendNotificationManager;
import com.te.android.tournament.manager.SendTweetManager;
import com.te.android.tournament.manager.SubmitMatchScoreManager;
import com.te.android.tournament.manager.TournamentManager;
import com.te.android.tournament.utils.BracketsUtils;
import com.te.android.tournament.utils.MathUtils;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements BracketCallBack so the bracket adapters can ask it for page lists and hand it user
 * actions. Implements MaterialIntroListener so each finished intro step can start the next one
 * from onUserClicked.
 */
public class DoubleBracketsFragment extends BaseFragment implements BracketCallBack, MaterialIntroListener {

    private static final String SHOWCASE_ID = "DoubleBracketsFragment";
    private static final String SHOWCASE_ID_STARTED = "DoubleBracketsFragmentStarted";
    /**
     * Usage ids for the intro steps. onUserClicked compares the id it receives with these
     * constants using ==, so every showIntro call must pass the constant itself rather than an
     * equal string built elsewhere.
     */
    private static final String BY_REPLACED = "byReplaced";
    private static final String SUBMIT_SCORE = "submitScore";
    private static final String SEND_NOTIFICATION = "sendNotification";
    private static final String SEND_TWEET = "sendTweet";
    private static final String DRAG = "drag";
    /**
     * Follower count shown in followCount. getFollowCount loads it from the server; a successful
     * follow adds 1 and a successful unfollow subtracts 1 locally, with no refetch.
     */
    private int count;
    private LinearLayout bracketContainer, parentLinearLyt, LinearImageLayout;
    private TextView LooserTab, WinerTab, title, descriptionTxt, startDate, endDate, sendTweetButton, sendNotificationButton, followCount;
    private CheckBox swapButton, swapButtonNotStarted;
    private EditText notificationMessageEditText;
    /**
     * User ids of tournament staff, as strings so they can be compared with userID. setUI clears
     * and rebuilds the list. Membership in it, or matching creatorUserId, is what unlocks every
     * organizer control in the fragment.
     */
    private ArrayList<String> staffList = new ArrayList<>();
    private ImageView backButton, editButton, infoButton, twitchBtn, mixerBtn, followBtn, addPoolsImgView, broadcastImageView;
    private FrescoImageView dpImageView;
    /**
     * flag becomes true only after getFollowCount has learned the follow state, and it is forced
     * back to false for staff; the follow button ignores clicks while it is false. selected is
     * true while the winners tab is shown and false on the losers tab, and it chooses the pool
     * index, round count and adapter type used by every page refresh.
     */
    private boolean flag = false, selected = true;
    private LinearLayout linearViewLayout, scrollLilay;
    private RelativeLayout lopLayout, headerLayout, bracketViewHint;
    /**
     * Last page position seen on each tab, recorded by onPageScrolled. Each tab click restores its
     * own page, so switching tabs returns the user to the round they left.
     */
    private int winnerPage = 0, looserPage = 0;
    private ProgressBar mProgressBar;
    private boolean isFollowing;
    private HorizontalScrollView horizontalListView;

    private ViewPager view_pager;
    private TournamentPojo tournamentPojo;
    private PlayerProfile playerInfoPojo;
    private DoubleBracketAdapter doubleAdapter;
    private SingleBracketAdapter singleAdapter;
    private DoubleListAdapter doubleListAdapter;
    private SingleListAdapter singleListAdapter;
    private String userID;
    private boolean isAdmin = false;
    private Bundle bundle;
    /**
     * poolPosition indexes tournamentPojo.brackets for the winners pool. looserPoolPosition
     * indexes the bracket whose parentBracketID equals the parentBracketID argument. The round
     * counts are derived from each bracket's spot count. Both indices are searched again by
     * bracket id after server replies, because a reply can reorder the list.
     */
    private int poolPosition, looserPoolPosition, numberOfrounds, numberOfLooserRounds;
    private long parentBracketID;
    /**
     * The two saved strings hold the unsent drafts for notification mode and tweet mode, swapped
     * in and out of the single editor on swipes. message holds the trimmed text captured when a
     * send button is pressed, and it is what the send requests use.
     */
    private String poolName, savedNotificationMessage = "", savedTweetMessage = "", creatorUserId, tournamentID, message;
    private ScrollView scrollView;
    /**
     * Comes from the arguments. When true, the fragment acts as a picker: setUI hides all header
     * controls, and swapPlayerBetweenPools broadcasts the chosen spot instead of opening the swap
     * screen.
     */
    private boolean swapPlayer = false;
    /**
     * Set by resetPlayers. The next replaceSwapPlayer rebuilds the player strip once and then
     * clears the flag, so later swaps skip the rebuild.
     */
    private boolean resetPlayersList = false;
    /**
     * Indicator views for the three header modes: view1 is visible in detail mode, view2 in
     * notification mode and view3 in tweet mode. The swipe handlers keep exactly one of them
     * visible.
     */
    private View view2, view1, view3;
    private boolean isTeamBased;
    private Bitmap bitmap;
    /**
     * Maps a player's userID to that player's team icon key. It holds only entries whose icon is
     * not blank, and it is passed to every list adapter.
     */
    private Map subscribedPlayers = new HashMap();
    /**
     * Records which layout was inflated. Every layout change branches on it: the tablet layout
     * uses weights 6 and 5 and the phone layout uses 1 and 1.
     */
    private boolean isTablet;
    boolean showCase = false;
    /**
     * Set when the info button opens the right drawer. A matching silent notification calls
     * rightNavigationDrawer again and clears the flag before refetching.
     */
    private boolean isRightNavigationOpen = false;

    /**
     * Unregisters before registering, so repeated calls leave exactly one registration. This
     * method is called again after each refetch, because the receiver unregisters itself when it
     * starts one.
     */
    private void registerSilentNotification() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastSilentNotification,
                new IntentFilter(Constants.Extras.SILENTNOTIFICATION));
    }

    /**
     * Re-applies tournamentPojo each time the fragment starts, so changes made while another
     * screen covered it are shown. The null check covers a fragment that was created without
     * arguments.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (tournamentPojo != null) {
            setUI(tournamentPojo);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // The layout is chosen once here. isTablet then decides the layout weights in every later
        // visibility change.
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.tab_activity_brackets, container, false);
            isTablet = true;
        } else {
            view = inflater.inflate(R.layout.activity_brackets_new_bracket, container, false);
            isTablet = false;
        }
        init(view);
        // The progress bar stays visible until the first page list is filled. setBrackects and the
        // other page builders dismiss it at that point.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        });
        userID = Utils.readSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERID, "");
        // When the status bar is drawn over the content, the header is padded down by the status
        // bar height so its controls are not covered.
        if (ParallexEffect.parallex(getActivity())) {
            headerLayout.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }
        registerSilentNotification();
        bundle = getArguments();
        // isAdmin is computed only after tournamentPojo has been read, because
        // BracketsUtils.isAdmin needs both the user id and the tournament.
        if (bundle != null) {
            tournamentPojo = (TournamentPojo) bundle.getParcelable(Constants.Extras.POJO);
            poolPosition = bundle.getInt(Constants.Extras.POOLPOSITION);
            poolName = bundle.getString(Constants.Extras.POOLNAME);
            parentBracketID = bundle.getLong(Constants.Extras.BRACKETID);
            swapPlayer = bundle.getBoolean("swapPlayer", false);
            isAdmin = BracketsUtils.isAdmin(userID, tournamentPojo);
        }
        // Fills subscribedPlayers before any adapter exists. setBrackects passes the field itself
        // to the adapters rather than calling this method.
        getSubscribedPlayers();
        // The pager is built in code and added to bracketContainer. ViewPager raises any offscreen
        // limit below 1 to 1, so neighbouring round pages are still kept alive.
        view_pager = new ViewPager(getActivity());
        view_pager.setOffscreenPageLimit(0);
        bracketContainer.addView(view_pager);
        // Switches to the winners bracket. It returns early if the winners tab is already shown,
        // reuses the winners adapter when one exists, and restores winnerPage.
        WinerTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (selected)
                        return;
                    // Only the creator, and only before the start, gets the add-players button
                    // back; the losers tab hides it.
                    if (!tournamentPojo.started && userID.equalsIgnoreCase(creatorUserId)) {
                        addPoolsImgView.setVisibility(View.VISIBLE);
                    }
                    selected = true;
                    mProgressBar.setVisibility(View.VISIBLE);
                    // An existing adapter is only notified, so it rebuilds from the current
                    // tournamentPojo instead of being created again.
                    if (singleAdapter == null) {
                        singleAdapter = new SingleBracketAdapter(getActivity(), tournamentPojo, DoubleBracketsFragment.this, numberOfrounds,
                                poolPosition);
                    } else {
                        singleAdapter.notifyDataSetChanged();
                    }
                    view_pager.setAdapter(singleAdapter);
                    view_pager.setCurrentItem(winnerPage);
                    WinerTab.setTextColor(getResources().getColor(android.R.color.white));
                    LooserTab.setTextColor(getResources().getColor(R.color.hint_color));
                } catch (Exception e) {
                    Logger.d("DoubleBracketFragment", e.getMessage());
                }

            }
        });

        // Switches to the losers or tie-breaker bracket. It returns early if that tab is already
        // shown. It then finds the child bracket, works out its round count, and reuses or creates
        // the double adapter before restoring looserPage.
        LooserTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!selected)
                        return;
                    addPoolsImgView.setVisibility(View.GONE);
                    selected = false;
                    mProgressBar.setVisibility(View.VISIBLE);
                    // Takes the first bracket whose parentBracketID equals the parentBracketID
                    // argument. If no bracket matches, looserPoolPosition keeps its previous
                    // value, which starts at 0.
                    for (int i = 0; i < tournamentPojo.brackets.size(); i++) {
                        if (parentBracketID == tournamentPojo.brackets.get(i).parentBracketID) {
                            looserPoolPosition = i;
                            break;
                        }

                    }
                    // A single-elimination tournament uses the standard round count for its
                    // tie-breaker bracket. A double-elimination tournament uses getNumberOfRoundsL
                    // for the losers layout.
                    if(tournamentPojo.tournamentType.tournamentTypeName.equals(Constants.TournamentTypes.SINGLE)) {
                        numberOfLooserRounds = MathUtils.getNumberOfRounds(tournamentPojo.brackets.get(looserPoolPosition).bracketSpots.size());
                    } else {
                        numberOfLooserRounds = MathUtils.getNumberOfRoundsL(tournamentPojo.brackets.get(looserPoolPosition).bracketSpots.size());
                    }
                    if (doubleAdapter == null) {
                        doubleAdapter = new DoubleBracketAdapter(getActivity(), tournamentPojo, DoubleBracketsFragment.this,
                                numberOfLooserRounds, looserPoolPosition);
                    } else {
                        doubleAdapter.notifyDataSetChanged();
                    }
                    view_pager.setAdapter(doubleAdapter);
                    view_pager.setCurrentItem(looserPage);
                    LooserTab.setTextColor(getResources().getColor(android.R.color.white));
                    WinerTab.setTextColor(getResources().getColor(R.color.hint_color));
                } catch (Exception e) {
                    Logger.d("DoubleBracketFragment", e.getMessage());
                }
            }
        });

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.single_box);
        bitmap.recycle();

        // Every page's appearance is set from its scroll position by
        // BracketsUtils.setTrasparanceEffect as the pager moves.
        view_pager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                BracketsUtils.setTrasparanceEffect(page, position);
            }
        });

        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Stores the position for whichever tab is active. Tab clicks later jump back to
                // it with setCurrentItem.
                if (selected) {
                    winnerPage = position;
                } else {
                    looserPage = position;
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (selected) {
                    View view = view_pager.findViewWithTag(position);
                    if (view instanceof ListView) {
                        BracketDragListView dragList = (BracketDragListView) view;
                        // Pages are numbered from 0 and rounds from 1, so page 2 shows round 3.
                        ArrayList arrayList = BracketsUtils.getMatch(tournamentPojo, poolPosition, position + 1, numberOfrounds);
                        if (singleListAdapter != null && dragList.getAdapter() != null)
                            ((SingleListAdapter) dragList.getAdapter()).refill(arrayList, getSubscribedPlayers());
                    }

                } else {
                    // The tie-breaker bracket of a single-elimination tournament uses the single
                    // match builder and SingleListAdapter. A double-elimination losers bracket
                    // uses getMatchL and DoubleListAdapter.
                    if(tournamentPojo.tournamentType.tournamentTypeName.equals(Constants.TournamentTypes.SINGLE)) {
                        View view = view_pager.findViewWithTag(position);
                        if (view instanceof BracketDragListView) {
                            BracketDragListView dragList = (BracketDragListView) view;
                            ArrayList arrayList = BracketsUtils.getMatch(tournamentPojo, looserPoolPosition, position + 1,
                                    numberOfLooserRounds);
                            if (singleListAdapter != null && dragList.getAdapter() != null)
                                ((SingleListAdapter) dragList.getAdapter()).refill(arrayList, getSubscribedPlayers());
                        }
                    } else {
                        View view = view_pager.findViewWithTag(position);
                        if (view instanceof BracketDragListView) {
                            BracketDragListView dragList = (BracketDragListView) view;
                            ArrayList arrayList = BracketsUtils.getMatchL(tournamentPojo, looserPoolPosition, position + 1,
                                    numberOfLooserRounds);
                            if (doubleListAdapter != null && dragList.getAdapter() != null)
                                ((DoubleListAdapter) dragList.getAdapter()).refill(arrayList);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Whenever the pager is dragging or settling, the layer type of every attached
                // page is cleared to LAYER_TYPE_NONE.
                if (state != ViewPager.SCROLL_STATE_IDLE) {
                    int count = view_pager.getChildCount();
                    for (int i = 0; i < count; i++) {
                        view_pager.getChildAt(i).setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                }
            }
        });

        // Posted so it runs after onCreateView returns and the pager is attached. numberOfrounds
        // is set before the adapter because setBrackects reads it. When the tournament has no
        // brackets, no adapter is set and the pager stays empty.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (tournamentPojo.brackets.size() > 0) {
                    numberOfrounds = MathUtils.getNumberOfRounds(tournamentPojo.brackets.get(poolPosition).bracketSpots.size());
                    singleAdapter = new SingleBracketAdapter(getActivity(), tournamentPojo, DoubleBracketsFragment.this, numberOfrounds,
                            poolPosition);
                    view_pager.setAdapter(singleAdapter);
                }

            }
        });

        // Hides the keyboard first and goes back 300 ms later, so the keyboard is closed before
        // the screen changes.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Keyboard.hideKeyboard(getActivity(), notificationMessageEditText);
                notificationMessageEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ActionBarActivity) getActivity()).onBackPressed();
                    }
                }, 300);
            }
        });
        // Registers the edit receiver before navigating, so the TOURNAMENT broadcast from the edit
        // screen updates this fragment. Users who are neither staff nor the creator get no
        // response.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerEditBroadcast();
                if (staffList.contains(userID) || userID.equalsIgnoreCase(creatorUserId)) {
                    EditBracketTournament addPlayerTournament = new EditBracketTournament();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO, tournamentPojo);
                    addPlayerTournament.setArguments(bundle);
                    navigateFragment(addPlayerTournament, true, "EditBracketTournament",
                            Constants.Pref.LeftToRight, false);
                }
            }
        });
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRightNavigationOpen = true;
                rightNavigationDrawer();
            }
        });

        // Text that is empty after trimming shows an error and refocuses the editor. Otherwise the
        // trimmed text is stored in message and the audience dialog opens.
        sendNotificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notificationMessageEditText.getText().toString().trim().length() <= 0) {
                    ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
                            getString(R.string.please_enter_notification_message)).show();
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
                if (notificationMessageEditText.getText().toString().trim().length() <= 0) {
                    ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
                            getString(R.string.please_enter_tweet_message)).show();
                    notificationMessageEditText.requestFocus();
                } else {
                    message = notificationMessageEditText.getText().toString().trim();
                    sendTweet();
                }
            }
        });

        // Clicks do nothing until getFollowCount has set flag. Once it is set, the button toggles
        // between follow and unfollow according to isFollowing.
        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag) {
                    if (isFollowing) {
                        unFollowTournament();
                    } else {
                        followTournament();
                    }
                }
            }
        });

        // Opens the stream screen only for a user who is signed in and online; guests and offline
        // users get a warning instead.
        twitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtil.isActuallyOnline() || NetworkUtil.isGuest()) {
                    ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(),
                            getActivity().getString(R.string.warrning_msg_for_offline)).show();
                } else {
                    TwitchStreamingActivity twitchstrmInst = new TwitchStreamingActivity();
                    Bundle bundle = new Bundle();
                    bundle.putString(Constants.Extras.TWITCHCHANNEL, tournamentPojo.twitchStreamUrl);
                    twitchstrmInst.setArguments(bundle);
                    navigateFragment(twitchstrmInst, true, "TwitchStreamingActivity",
                            Constants.Pref.LeftToRight, false);
                }
            }
        });

        // Opens the same streaming screen as the other stream button, with ISMIXERCHANNEL set so
        // it uses the mixer URL.
        mixerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtil.isActuallyOnline() || NetworkUtil.isGuest()) {
                    ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(),
                            getActivity().getString(R.string.warrning_msg_for_offline)).show();
                } else {
                    TwitchStreamingActivity twitchstrmInst = new TwitchStreamingActivity();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(Constants.Extras.ISMIXERCHANNEL, true);
                    bundle.putString(Constants.Extras.MIXERCHANNEL, tournamentPojo.mixerStreamUrl);
                    twitchstrmInst.setArguments(bundle);
                    navigateFragment(twitchstrmInst, true, "TwitchStreamingActivity",
                            Constants.Pref.LeftToRight, false);
                }
            }

        });
        // Swipes on the header drive the organizer panel through three modes: detail, notification
        // and tweet. Left swipes move toward tweet and right swipes move back toward detail; up
        // and down swipes collapse or expand the header.
        lopLayout.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            public void onSwipeLeft() {
                // Only staff or the creator, and only while the tournament is running and not
                // completed, can open the panel with a left swipe.
                if ((staffList.contains(userID) || userID.equalsIgnoreCase(creatorUserId)) && tournamentPojo.started &&
                        !tournamentPojo.completed) {
                    // From detail mode, the description, player strip and bracket are hidden and
                    // the editor opens in notification mode with the keyboard shown.
                    if (descriptionTxt.getVisibility() == View.VISIBLE) {
                        view2.setVisibility(View.VISIBLE);
                        view1.setVisibility(View.INVISIBLE);
                        view3.setVisibility(View.INVISIBLE);
                        notificationMessageEditText.setVisibility(View.VISIBLE);
                        scrollLilay.setVisibility(View.GONE);
                        descriptionTxt.setVisibility(View.GONE);
                        sendNotificationButton.setVisibility(View.VISIBLE);
                        sendTweetButton.setVisibility(View.GONE);
                        bracketContainer.setVisibility(View.GONE);
                        linearViewLayout.setVisibility(View.VISIBLE);
                        notificationMessageEditText.setHint(getString(R.string.tournament_notification_message));
                        if (isTablet) {
                            LinearImageLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT, 6f));
                            bracketContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT, 5f));
                        } else {
                            LinearImageLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT, 1f));
                            bracketContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT, 1f));
                        }
                        Keyboard.showKeyboard(getActivity(), notificationMessageEditText);
                    } else if (sendNotificationButton.getVisibility() == View.VISIBLE) {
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
                        // Moves the cursor to the end of the restored draft so typing continues
                        // after it.
                        notificationMessageEditText.setSelection(notificationMessageEditText.getText().length());
                        view3.setVisibility(View.VISIBLE);
                        view1.setVisibility(View.INVISIBLE);
                        view2.setVisibility(View.INVISIBLE);
                        notificationMessageEditText.setVisibility(View.VISIBLE);
                        sendNotificationButton.setVisibility(View.GONE);
                        sendTweetButton.setVisibility(View.VISIBLE);
                        if (isTablet) {
                            LinearImageLayout.setLayoutParams(
                                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT, 6f));
                            bracketContainer.setLayoutParams(
                                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT, 5f));
                        } else {
                            LinearImageLayout.setLayoutParams(
                                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT, 1f));
                            bracketContainer.setLayoutParams(
                                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT, 1f));
                        }
                    }
                }
            }

            // Walks the panel back one mode. Its guard does not test completed, so the panel can
            // still be closed after the tournament ends.
            public void onSwipeRight() {
                super.onSwipeRight();
                if ((staffList.contains(userID) || userID.equalsIgnoreCase(creatorUserId)) && tournamentPojo.started) {
                    if (sendNotificationButton.getVisibility() == View.VISIBLE) {

                        // The keyboard is hidden first and the detail layout is restored 150 ms
                        // later, after the keyboard has had time to close.
                        Keyboard.hideKeyboard(getActivity(), notificationMessageEditText);

                        sendNotificationButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view2.setVisibility(View.INVISIBLE);
                                view1.setVisibility(View.VISIBLE);
                                view3.setVisibility(View.INVISIBLE);
                                notificationMessageEditText.setVisibility(View.GONE);
                                scrollLilay.setVisibility(View.VISIBLE);
                                descriptionTxt.setVisibility(View.VISIBLE);
                                sendNotificationButton.setVisibility(View.GONE);
                                sendTweetButton.setVisibility(View.GONE);
                                bracketContainer.setVisibility(View.VISIBLE);
                                linearViewLayout.setVisibility(View.VISIBLE);
                                if (isTablet) {
                                    LinearImageLayout.setLayoutParams(
                                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                    LinearLayout.LayoutParams.MATCH_PARENT, 6f));
                                    bracketContainer.setLayoutParams(
                                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                    LinearLayout.LayoutParams.MATCH_PARENT, 5f));
                                } else {
                                    LinearImageLayout.setLayoutParams(
                                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                    LinearLayout.LayoutParams.MATCH_PARENT, 1f));
                                    bracketContainer.setLayoutParams(
                                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                    LinearLayout.LayoutParams.MATCH_PARENT, 1f));
                                }
                            }
                        }, 150);
                    } else if (sendTweetButton.getVisibility() == View.VISIBLE) {

                        // Leaving tweet mode saves the tweet draft and restores the notification
                        // draft. If there is no notification draft, the notification hint is shown
                        // instead.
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
                        view2.setVisibility(View.VISIBLE);
                        view1.setVisibility(View.INVISIBLE);
                        view3.setVisibility(View.INVISIBLE);
                        sendTweetButton.setVisibility(View.GONE);
                        sendNotificationButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onSwipeBottom() {
                super.onSwipeBottom();
                swipeBottom();
            }

            @Override
            public void onSwipeTop() {
                super.onSwipeTop();
                swipeTop();
            }
        });

        // The editor gets its own swipe handling, because it covers the header area while the
        // panel is open. The transitions match the header's, except that opening from detail mode
        // applies weights of 1 on both layouts.
        notificationMessageEditText.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            public void onSwipeLeft() {
                super.onSwipeLeft();
                if ((staffList.contains(userID) || userID.equalsIgnoreCase(creatorUserId)) && tournamentPojo.started &&
                        !tournamentPojo.completed) {
                    if (descriptionTxt.getVisibility() == View.VISIBLE) {
                        view2.setVisibility(View.VISIBLE);
                        view1.setVisibility(View.INVISIBLE);
                        view3.setVisibility(View.INVISIBLE);
                        notificationMessageEditText.setVisibility(View.VISIBLE);
                        scrollLilay.setVisibility(View.GONE);
                        descriptionTxt.setVisibility(View.GONE);
                        sendNotificationButton.setVisibility(View.VISIBLE);
                        sendTweetButton.setVisibility(View.GONE);
                        bracketContainer.setVisibility(View.GONE);
                        linearViewLayout.setVisibility(View.VISIBLE);
                        notificationMessageEditText.setHint(getString(R.string.tournament_notification_message));
                        LinearImageLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT, 1f));
                        bracketContainer.setLayoutParams(
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                                        1f));

                        Keyboard.showKeyboard(getActivity(), notificationMessageEditText);

                    } else if (sendNotificationButton.getVisibility() == View.VISIBLE) {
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
                        view3.setVisibility(View.VISIBLE);
                        view1.setVisibility(View.INVISIBLE);
                        view2.setVisibility(View.INVISIBLE);
                        notificationMessageEditText.setVisibility(View.VISIBLE);
                        sendNotificationButton.setVisibility(View.GONE);
                        sendTweetButton.setVisibility(View.VISIBLE);
                        if (isTablet) {
                            LinearImageLayout.setLayoutParams(
                                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT, 6f));
                            bracketContainer.setLayoutParams(
                                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT, 5f));
                        } else {
                            LinearImageLayout.setLayoutParams(
                                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT, 1f));
                            bracketContainer.setLayoutParams(
                                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT, 1f));
                        }

                    }
                }
            }

            public void onSwipeRight() {
                super.onSwipeRight();
                if ((staffList.contains(userID) || userID.equalsIgnoreCase(creatorUserId)) && tournamentPojo.started) {
                    if (sendNotificationButton.getVisibility() == View.VISIBLE) {

                        Keyboard.hideKeyboard(getActivity(), notificationMessageEditText);

                        sendNotificationButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view2.setVisibility(View.INVISIBLE);
                                view1.setVisibility(View.VISIBLE);
                                view3.setVisibility(View.INVISIBLE);
                                notificationMessageEditText.setVisibility(View.GONE);
                                scrollLilay.setVisibility(View.VISIBLE);
                                descriptionTxt.setVisibility(View.VISIBLE);
                                sendNotificationButton.setVisibility(View.GONE);
                                sendTweetButton.setVisibility(View.GONE);
                                bracketContainer.setVisibility(View.VISIBLE);
                                linearViewLayout.setVisibility(View.VISIBLE);
                                if (isTablet) {
                                    LinearImageLayout.setLayoutParams(
                                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                    LinearLayout.LayoutParams.MATCH_PARENT, 6f));
                                    bracketContainer.setLayoutParams(
                                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                    LinearLayout.LayoutParams.MATCH_PARENT, 5f));
                                } else {
                                    LinearImageLayout.setLayoutParams(
                                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                    LinearLayout.LayoutParams.MATCH_PARENT, 1f));
                                    bracketContainer.setLayoutParams(
                                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                    LinearLayout.LayoutParams.MATCH_PARENT, 1f));
                                }
                            }
                        }, 150);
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
                        view2.setVisibility(View.VISIBLE);
                        view1.setVisibility(View.INVISIBLE);
                        view3.setVisibility(View.INVISIBLE);
                        sendTweetButton.setVisibility(View.GONE);
                        sendNotificationButton.setVisibility(View.VISIBLE);
                    }
                }
            }

        });
        // When the editor is emptied, the hint for the current mode is restored: the notification
        // hint while the notification button is visible, otherwise the tweet hint.
        notificationMessageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    if (sendNotificationButton.getVisibility() == View.VISIBLE) {
                        notificationMessageEditText.setHint(getString(R.string.tournament_notification_message));
                    } else {
                        notificationMessageEditText.setHint(getString(R.string.Tweet_Message));
                    }
                }
            }
        });

        // The tag holds the tournament's current private state as a Boolean, so a tag of true asks
        // the server to make the tournament public, and false asks it to make it private.
        broadcastImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (broadcastImageView.getTag().equals(true)) {
                    updateBrodcast(false);
                } else {
                    updateBrodcast(true);
                }
            }
        });

        // Opens the add-players screen only when the pool's first round has bye spots to fill, and
        // passes how many byes there are.
        addPoolsImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtil.isOnline()) {
                    NetworkUtil.showAlert(DoubleBracketsFragment.this);
                } else {
                    Bracket bracket = tournamentPojo.brackets.get(poolPosition);
                    // After sorting, the loop stops at the first spot whose round is not 1, so
                    // only the leading run of round-one spots is checked. For example, round-one
                    // spots [bye, player, bye] followed by round 2 give a count of 2.
                    Collections.sort(bracket.bracketSpots);
                    int count = 0;
                    boolean hasByePlayer = false;
                    for (BracketSpot spot : bracket.bracketSpots) {
                        if (spot.round == 1) {
                            if (spot.bye) {
                                count++;
                                hasByePlayer = true;
                            }
                        } else {
                            break;
                        }
                    }
                    if (hasByePlayer) {
                        registerEditBroadcast();
                        AddPlayerTournament addPlayerTournament = new AddPlayerTournament();
                        addPlayerTournament.setDoubleFragment(DoubleBracketsFragment.this);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean(Constants.Extras.ISCREATED, false);
                        bundle.putBoolean(Constants.Extras.AddNewPlayers, true);
                        bundle.putInt(Constants.Extras.BYECOUNT, count);
                        bundle.putLong(Constants.Extras.BRACKETID, parentBracketID);
                        bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO, tournamentPojo);
                        addPlayerTournament.setArguments(bundle);
                        navigateFragment(addPlayerTournament, true, "AddPlayerTournament",
                                Constants.Pref.LeftToRight, false);
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.no_bye_player)).show();
                    }
                }
            }
        });

        // Checking either swap box collapses the header to give the bracket room, and unchecking
        // it restores the header. isSwapEnabled reads the same boxes to decide whether drag swaps
        // go to the server.
        swapButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    swipeTop();
                } else {
                    swipeBottom();
                }
            }
        });

        swapButtonNotStarted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    swipeTop();
                } else {
                    swipeBottom();
                }
            }
        });

        notificationMessageEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!userID.equalsIgnoreCase(creatorUserId)) {
                    staffList.contains(userID);
                }
            }
        }, 500);
        // Starts the intro sequence. onUserClicked chains the following steps according to whether
        // the tournament has started.
        if (tournamentPojo.started) {
            showIntro(bracketViewHint, DRAG, getString(R.string.dragDropBracketText), Focus.NORMAL);
        } else {
            showIntro(bracketViewHint, DRAG_STARTED, getString(R.string.dragNotStarted), Focus.NORMAL);
        }
        return view;
    }

    /**
     * Restores the header, player strip and description, but only in detail mode, when the editor
     * is hidden. Both swap boxes are unchecked afterwards so their state matches the layout.
     * setChecked notifies listeners only when the state changes, so the nested call from their
     * listener does not repeat.
     */
    private void swipeBottom() {
        if (notificationMessageEditText.getVisibility() == View.GONE) {
            horizontalListView.setVisibility(View.VISIBLE);
            scrollLilay.setVisibility(View.VISIBLE);
            descriptionTxt.setVisibility(View.VISIBLE);
            linearViewLayout.setVisibility(View.VISIBLE);
            if (isTablet) {
                LinearImageLayout.setLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT, 6f));

                bracketContainer.setLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT, 5f));
            } else {
                LinearImageLayout.setLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                                1f));

                bracketContainer.setLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                                1f));
            }
            swapButton.setChecked(false);
            swapButtonNotStarted.setChecked(false);
        }
    }

    /**
     * Hides the header pieces and reweights the two containers: 15 to 1 on tablets and 3 to 2 on
     * phones. It does nothing while the editor is open.
     */
    private void swipeTop() {
        if (notificationMessageEditText.getVisibility() == View.GONE) {
            horizontalListView.setVisibility(View.GONE);
            scrollLilay.setVisibility(View.GONE);
            descriptionTxt.setVisibility(View.GONE);
            linearViewLayout.setVisibility(View.GONE);

            if (isTablet) {
                LinearImageLayout.setLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT, 15f));
                bracketContainer.setLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT, 1f));

            } else {
                LinearImageLayout.setLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT, 3f));
                bracketContainer.setLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT, 2f));
            }

        }
    }

    /**
     * Sends the requested private flag for this tournament. On success it adopts the returned
     * tournament, broadcasts it, and sets the icon and tag from the returned privateTournament
     * value rather than the requested one.
     */
    private void updateBrodcast(final boolean privateTournament) {
        try {
            TournamentBroadcast broadcast = new TournamentBroadcast();
            broadcast.tournamentID = tournamentPojo.tournamentID;
            broadcast.privateTournament = privateTournament;
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new TournamentManager().updateTournament(new NetworkEventListener() {
                @Override
                public void OnSuccess(final Object object) {
                    if (object != null && object instanceof TournamentPojo) {
                        tournamentPojo = (TournamentPojo) object;
                        Intent intent = new Intent(Constants.Extras.TOURNAMENT);
                        intent.putExtra("object", (Parcelable) object);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        // Reading the returned object means the icon shows the server's state.
                        // That state is also what the next click toggles.
                        if (DoubleBracketsFragment.this.tournamentPojo.privateTournament) {
                            broadcastImageView.setImageResource(R.drawable.icon_broadcast_inactive);
                            broadcastImageView.setTag(true);
                            ErrorDialog.dialogMessage(getString(R.string.messageText),
                                    getActivity(), getString(R.string.broadcastingStopped)).show();
                        } else {
                            broadcastImageView.setImageResource(R.drawable.icon_broadcast_active);
                            broadcastImageView.setTag(false);
                            ErrorDialog.dialogMessage(getString(R.string.messageText),
                                    getActivity(), getString(R.string.broadcastingStarted)).show();
                        }
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
                                getString(R.string.data_not_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, broadcast);
        } catch (Exception e) {
            Logger.e("Error occurred in DoubleBracketFragment.updateTournament", e.getMessage());
        }
    }

    /**
     * Unregisters both receivers. mMessageReceiver1 is registered only after certain navigations,
     * and LocalBroadcastManager ignores receivers that are not registered.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver1);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
        super.onDestroy();
    }

    /**
     * Called before opening a child screen that can change the tournament, so its TOURNAMENT
     * broadcast reaches mMessageReceiver1. Unregistering first keeps repeated calls from adding
     * the receiver twice.
     */
    private void registerEditBroadcast() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver1);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver1,
                new IntentFilter(Constants.Extras.TOURNAMENT));
    }

    /**
     * Asks the user to send the text in message either to all players or only to this pool's
     * players. Each choice starts its request and closes the dialog; cancel just closes it.
     */
    private void sendNotificationOptions() {
        Keyboard.hideKeyboard(getActivity(), notificationMessageEditText);
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_followers_options, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.NewDialog).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(view, 0, 0, 0, 0);
        TextView txtTitle = (TextView) view.findViewById(R.id.titleTxt);
        txtTitle.setText("Do you want to send notification to?");
        txtTitle.setTypeface(null, Typeface.BOLD);
        TextView all = (TextView) view.findViewById(R.id.allFollowers);
        all.setText("To all players");
        TextView localFollowers = (TextView) view.findViewById(R.id.localFollowers);
        localFollowers.setText("Pools Players");
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNotificationToAll();
                dialog.dismiss();
            }
        });
        localFollowers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendNotificationToLocal();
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
     * Binds every view field from the inflated layout. It must run before any listener is set or
     * setUI is called, because both use these fields directly.
     */
    public void init(View view) {

        bracketContainer = (LinearLayout) view.findViewById(R.id.bracket_container);
        LooserTab = (TextView) view.findViewById(R.id.LooserTab);
        WinerTab = (TextView) view.findViewById(R.id.WinerTab);
        mProgressBar = (ProgressBar) view.findViewById(R.id.google_progress);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());
        linearViewLayout = (LinearLayout) view.findViewById(R.id.linear_View_Layout);
        LinearImageLayout = (LinearLayout) view.findViewById(R.id.LinearImageLayout);
        scrollLilay = (LinearLayout) view.findViewById(R.id.scrollLilay);
        headerLayout = (RelativeLayout) view.findViewById(R.id.headerLayout);
        lopLayout = (RelativeLayout) view.findViewById(R.id.lop_layout);
        backButton = (ImageView) view.findViewById(R.id.backButton);
        editButton = (ImageView) view.findViewById(R.id.editButton);
        infoButton = (ImageView) view.findViewById(R.id.infoButton);
        swapButton = (CheckBox) view.findViewById(R.id.swap_Button);

        dpImageView = (FrescoImageView) view.findViewById(R.id.dpImageView);
        title = (TextView) view.findViewById(R.id.title);
        descriptionTxt = (TextView) view.findViewById(R.id.descriptionTxt);
        startDate = (TextView) view.findViewById(R.id.startDate);
        endDate = (TextView) view.findViewById(R.id.endDate);
        view1 = view.findViewById(R.id.view1);
        view2 = view.findViewById(R.id.view2);
        view3 = view.findViewById(R.id.view3);

        sendNotificationButton = (TextView) view.findViewById(R.id.sendNotificationButton);
        sendTweetButton = (TextView) view.findViewById(R.id.sendTweetButton);
        notificationMessageEditText = (EditText) view.findViewById(R.id.notificationMessageEditText);
        followCount = (TextView) view.findViewById(R.id.followCount);
        followBtn = (ImageView) view.findViewById(R.id.followBtn);
        twitchBtn = (ImageView) view.findViewById(R.id.twitchBtn);
        mixerBtn = (ImageView) view.findViewById(R.id.mixerBtn);
        addPoolsImgView = (ImageView) view.findViewById(R.id.addPoolsImgView);
        broadcastImageView = (ImageView) view.findViewById(R.id.broadcastImageView);
        swapButtonNotStarted = (CheckBox) view.findViewById(R.id.swapButtonNotStarted);
        horizontalListView = (HorizontalScrollView) view.findViewById(R.id.horizontal_listView);
        parentLinearLyt = (LinearLayout) view.findViewById(R.id.parentView);
        bracketViewHint = (RelativeLayout) view.findViewById(R.id.bracketViewHint);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
    }

    /**
     * Fills the header from the tournament, rebuilds staffList, and then sets control visibility
     * in ordered steps in which later steps override earlier ones. It finishes by configuring the
     * bracket tabs and player strip. It runs from onStart, from the edit receiver and after a
     * refetch.
     */
    private void setUI(final TournamentPojo tournamentPojo) {

        // Ids are kept as strings so they can be compared directly with the userID read from
        // preferences.
        tournamentID = String.valueOf(tournamentPojo.tournamentID);
        creatorUserId = String.valueOf(tournamentPojo.creatorUserId);
        title.setText(tournamentPojo.name.toUpperCase() + "");
        descriptionTxt.setText(tournamentPojo.description);
        String startDate = Utils.getStartDate(tournamentPojo.startDateTime, Constants.DateFormats.FROMSERVER,
                Constants.DateFormats.MONTHFIRSTNAME);
        String endDate = Utils.getStartDate(tournamentPojo.endDateTime, Constants.DateFormats.FROMSERVER,
                Constants.DateFormats.MONTHFIRSTNAME);
        this.startDate.setText(startDate + "");
        this.endDate.setText(endDate + "");

        int defaultImage = getResources().getIdentifier("tournament_bg", "drawable", getActivity().getPackageName());
        ImageWrapper.detailDisplayImage(dpImageView, AppConfig.IMAGE_DOWNLOAD_URL + tournamentPojo.imageKey, tournamentPojo.imageKey,
                defaultImage, false);

        // Cleared first because setUI can run many times, and adding again would duplicate
        // entries.
        staffList.clear();
        if (tournamentPojo.staff != null) {
            for (int i = 0; i < tournamentPojo.staff.size(); i++) {
                String staff = String.valueOf(tournamentPojo.staff.get(i).userID);
                staffList.add(staff);
            }
        }

        // The first stream button is only ever made visible here, and only for a tournament that
        // is not completed. The second is shown or hidden by whether its URL is blank, but only
        // while the tournament is not completed.
        if (Utils.isNotBlank(tournamentPojo.twitchStreamUrl)) {
            if (!tournamentPojo.completed)
                twitchBtn.setVisibility(View.VISIBLE);
        }

        if (!tournamentPojo.completed) {
            if (Utils.isNotBlank(tournamentPojo.mixerStreamUrl)) {
                mixerBtn.setVisibility(View.VISIBLE);
            } else {
                mixerBtn.setVisibility(View.GONE);
            }
        }

        // In picker mode every header control is hidden and the follow count is not fetched.
        if (swapPlayer) {
            editButton.setVisibility(View.GONE);
            swapButton.setVisibility(View.GONE);
            swapButtonNotStarted.setVisibility(View.GONE);
            infoButton.setVisibility(View.GONE);
            addPoolsImgView.setVisibility(View.GONE);
            broadcastImageView.setVisibility(View.GONE);
            followBtn.setVisibility(View.GONE);
            followCount.setVisibility(View.GONE);
            infoButton.setVisibility(View.GONE);
        } else {
            // Non-organizers lose the edit, swap, add and broadcast controls. The activity's admin
            // details are set 350 ms later, and only if the fragment is still attached by then.
            if (!(staffList.contains(userID) || userID.equalsIgnoreCase(creatorUserId))) {
                editButton.setVisibility(View.GONE);
                swapButton.setVisibility(View.GONE);
                addPoolsImgView.setVisibility(View.GONE);
                broadcastImageView.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ((ActionBarActivity) getActivity() != null) {
                            ((ActionBarActivity) getActivity()).setAdminDetails(tournamentPojo, true);
                        }
                    }
                }, 350);
            } else {
                editButton.setVisibility(View.VISIBLE);
                swapButton.setVisibility(View.VISIBLE);
                infoButton.setVisibility(View.GONE);
                if (!tournamentPojo.started) {
                    addPoolsImgView.setVisibility(View.VISIBLE);
                    broadcastImageView.setVisibility(View.VISIBLE);
                    // The broadcast icon and its Boolean tag are set together from the private
                    // flag, because the click handler reads the tag to decide what to request.
                    if (tournamentPojo.privateTournament) {
                        broadcastImageView.setImageResource(R.drawable.icon_broadcast_inactive);
                        broadcastImageView.setTag(true);
                    } else {
                        broadcastImageView.setImageResource(R.drawable.icon_broadcast_active);
                        broadcastImageView.setTag(false);
                    }
                }
            }
            // Overrides the organizer step: a completed tournament, or one not yet started, shows
            // no edit, swap or follow controls.
            if (tournamentPojo.completed || !tournamentPojo.started) {
                editButton.setVisibility(View.GONE);
                swapButton.setVisibility(View.GONE);
                followBtn.setVisibility(View.GONE);
                followCount.setVisibility(View.GONE);
            }
            // Staff of a tournament that has not started get no follow button. Anyone else except
            // the creator gets one. For the creator neither branch applies, so the earlier steps
            // decide.
            if (staffList.contains(userID) && !tournamentPojo.started) {
                followBtn.setVisibility(View.GONE);
                followCount.setVisibility(View.GONE);
            } else if (!userID.equalsIgnoreCase(creatorUserId)) {
                followBtn.setVisibility(View.VISIBLE);
                followCount.setVisibility(View.VISIBLE);
            }

            // The info button is shown to everyone when the tournament is completed, and otherwise
            // only to users who are neither staff nor the creator.
            if (tournamentPojo.completed || (!(staffList.contains(userID) || userID.equalsIgnoreCase(creatorUserId)))) {
                infoButton.setVisibility(View.VISIBLE);
            } else {
                infoButton.setVisibility(View.GONE);
            }
            if (!tournamentPojo.started && !tournamentPojo.completed &&
                    (staffList.contains(userID) || userID.equalsIgnoreCase(creatorUserId))) {
                swapButtonNotStarted.setVisibility(View.VISIBLE);
            } else {
                swapButtonNotStarted.setVisibility(View.GONE);
            }
            // Players can be added only to NORMAL pools, so any other pool round hides the add
            // button.
            if (!tournamentPojo.brackets.isEmpty() && tournamentPojo.brackets.size() > poolPosition) {
                if (!tournamentPojo.brackets.get(poolPosition).poolRoundEnum.equalsIgnoreCase("NORMAL"))
                    addPoolsImgView.setVisibility(View.GONE);
            }
            getFollowCount(tournamentID);
        }

        /*Winner/loser tabs and players list*/
        if (tournamentPojo.brackets.size() > poolPosition) {
            Bracket bracket = tournamentPojo.brackets.get(poolPosition);
            boolean hasLooserTab = hasChildBracket(tournamentPojo.brackets, bracket.bracketID);
            WinerTab.setVisibility(View.VISIBLE);
            if (hasLooserTab) {
                LooserTab.setVisibility(View.VISIBLE);
                if(tournamentPojo.tournamentType.tournamentTypeName.equals(Constants.TournamentTypes.SINGLE)) {
                    LooserTab.setText("TIE BREAKER");
                }
            } else {
                LooserTab.setVisibility(View.GONE);
            }
            setPlayersList();
        }
    }

    /**
     * Linear scan that returns true on the first bracket whose parentBracketID equals the given
     * id. An empty list gives false.
     */
    private boolean hasChildBracket(List<Bracket> brackets, long parentBracketID) {
        for (Bracket bracket : brackets) {
            if (parentBracketID == bracket.parentBracketID) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the horizontal strip of the pool's round-one players. It is posted 1 ms later so it
     * runs after the current UI work. Only players whose id appears in round one of this pool are
     * shown, or, for a double-elimination pool that is not NORMAL, also in round one of its child
     * bracket. Items keep the order of tournamentPojo.players.
     */
    public void setPlayersList() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bracket bracket = tournamentPojo.brackets.get(poolPosition);
                Set set = new HashSet();
                // The loop stops at the first spot whose round is not 1, so it relies on round-one
                // spots coming first in bracketSpots; this method does not sort them.
                for (BracketSpot bracketSpot : bracket.bracketSpots) {
                    if (bracketSpot.round == 1) {
                        set.add(bracketSpot.userID);
                    } else {
                        break;
                    }
                }
                if (tournamentPojo.tournamentType.tournamentTypeName.equalsIgnoreCase(Constants.TournamentTypes.DOUBLE) &&
                        !bracket.poolRoundEnum.equalsIgnoreCase("NORMAL")) {
                    for (Bracket childBracket : tournamentPojo.brackets) {
                        if (bracket.bracketID == childBracket.parentBracketID) {
                            for (BracketSpot bracketSpot : childBracket.bracketSpots) {
                                if (bracketSpot.round == 1) {
                                    set.add(bracketSpot.userID);
                                } else {
                                    break;
                                }
                            }
                            // Only the first child bracket found contributes players.
                            break;
                        }
                    }
                }
                isTeamBased = tournamentPojo.teamBased;
                scrollLilay.removeAllViews();
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                for (int i = 0; i < tournamentPojo.players.size(); i++) {
                    final PlayerInTournament inTournament = tournamentPojo.players.get(i);
                    if(set.contains(inTournament.key.userID)) {
                        View view;
                        if (Utils.isTablet(getActivity()))
                            view = inflater.inflate(R.layout.tab_horizontal_list_item, null);
                        else
                            view = inflater.inflate(R.layout.horizontal_list_item, null);
                        FrescoImageView imgView = (FrescoImageView) view.findViewById(R.id.mImageView);
                        final TextView txtView = (TextView) view.findViewById(R.id.mTextView);

                        txtView.setSingleLine();
                        // A green border marks players who have checked in.
                        if (tournamentPojo.players.get(i).checkedIn) {
                            imgView.setBackgroundResource(R.drawable.list_item_border_green);
                        }

                        int defaultImage = getResources().getIdentifier("user_profile_icon_new", "drawable",
                                getActivity().getPackageName());

                        ImageWrapper.detailDisplayImage(imgView, inTournament.player.getImagePath(), inTournament.player.imageKey,
                                defaultImage, true);

                        txtView.setText(inTournament.player.username);
                        txtView.setGravity(Gravity.CENTER_HORIZONTAL);
                        scrollLilay.addView(view);
                        // The click reads tournamentPojo.players at that index when the item is
                        // tapped, not when it was built.
                        final int finalI = i;
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (NetworkUtil.isOnline()) {
                                        getPlayerInformation(tournamentPojo.players.get(finalI).player.userID);
                                    } else {
                                        NetworkUtil.showAlert(DoubleBracketsFragment.this);
                                    }
                                } catch (Exception e) {
                                    Logger.d("DoubleBracketsFragment", e.getMessage());
                                }
                            }
                        });
                    }
                }
            }
        }, 1);

    }

    /**
     * Bulk-added entries have no profile, so they only get a warning. Team tournaments hand off to
     * Utils.getTeamInfo. Everyone else has their profile fetched and shown in
     * PlayerDetailFragment, along with this tournament's id.
     */
    private void getPlayerInformation(long userID) {
        for (PlayerInTournament player : tournamentPojo.players) {
            if (player.key.userID == userID && player.bulk) {
                ErrorDialog.dialogMessage(getString(R.string.warning_text), getActivity(),
                        getString(tournamentPojo.teamBased ? R.string.team_not_available : R.string.player_not_available)).show();
                return;
            }
        }
        if (tournamentPojo.teamBased) {
            Utils.getTeamInfo(userID, getActivity(), mProgressBar);
            return;
        }

        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            PlayerInfoManager infoManager = new PlayerInfoManager();
            infoManager.getPlayerInfo(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof PlayerProfile) {
                        playerInfoPojo = (PlayerProfile) object;
                        PlayerDetailFragment infoFragment = new PlayerDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(Constants.Extras.PLAYERPOJO, playerInfoPojo);
                        bundle.putBoolean(Constants.Extras.TOURNAMENT, true);
                        bundle.putLong(Constants.Extras.ID, DoubleBracketsFragment.this.tournamentPojo.tournamentID);
                        infoFragment.setArguments(bundle);
                        navigateFragment(infoFragment, true, "PlayerDetail",
                                Constants.Pref.LeftToRight, false);
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.warning_text), getActivity(),
                                getString(R.string.player_not_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, userID);
        } catch (Exception e) {
            Logger.d("PlayerDetail", e.getMessage());
        }
    }

    /**
     * On success with response true, the follower count goes up by 1 locally, for example from 12
     * to 13. A false response only resets the icon to not-following. The progress bar is dismissed
     * on every outcome.
     */
    private void followTournament() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            FollowUnFollowManager homeManager = new FollowUnFollowManager();
            homeManager.follow(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof RequestBean) {
                        RequestBean requestBean = (RequestBean) object;
                        if (requestBean.response) {
                            isFollowing = true;
                            count = count + 1;
                            followCount.setText(count + "");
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
     * Mirrors followTournament: a true response lowers the count by 1 and shows the not-following
     * icon. A false response keeps the following state.
     */
    private void unFollowTournament() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            FollowUnFollowManager homeManager = new FollowUnFollowManager();
            homeManager.unFollow(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof RequestBean) {
                        RequestBean requestBean = (RequestBean) object;
                        if (requestBean.response) {
                            isFollowing = false;
                            count = count - 1;
                            followCount.setText(count + "");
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
     * Loads the follower count and this user's follow state, then sets flag, which enables the
     * follow button. The creator always sees the active icon and flag stays as it was, false at
     * first. Staff also see the active icon with flag false, so neither can toggle following here.
     */
    private void getFollowCount(String objectID) {
        try {
            FollowCountManager countManager = new FollowCountManager();
            countManager.getFollowCount(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof FollowCountPojo) {
                        FollowCountPojo followCountPojo = (FollowCountPojo) object;
                        count = followCountPojo.numberOfFollowers;
                        boolean isFollowing = followCountPojo.following;
                        followCount.setText(count + "");
                        if (userID.equals(creatorUserId)) {
                            followBtn.setBackgroundResource(R.drawable.followiconactive);
                        } else {
                            if (isFollowing) {
                                flag = true;
                                DoubleBracketsFragment.this.isFollowing = true;
                                followBtn.setBackgroundResource(R.drawable.followiconactive);
                            } else {
                                flag = true;
                                DoubleBracketsFragment.this.isFollowing = false;
                                followBtn.setBackgroundResource(R.drawable.followiconinactive);
                            }
                        }
                        if (tournamentPojo.staff != null) {
                            for (int i = 0; i < tournamentPojo.staff.size(); i++) {
                                String staff = String.valueOf(tournamentPojo.staff.get(i).userID);
                                // For a staff member who already follows, flag is first set to
                                // true above and then forced back to false here, so the staff
                                // check wins.
                                if (userID.equals(staff)) {
                                    followBtn.setBackgroundResource(R.drawable.followiconactive);
                                    flag = false;
                                }
                            }
                        }

                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
                                getString(R.string.data_not_available)).show();
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, Long.valueOf(objectID), Constants.Extras.TOURNAMENT);
        } catch (Exception e) {
            Logger.d("DoubleBracketFragment", e.getMessage());
        }
    }

    /**
     * Sends the message for the whole tournament. Only a true response clears the editor and the
     * saved notification draft. A false response leaves the text in place with no dialog.
     */
    private void sendNotificationToAll() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            SendNotificationManager homeManager = new SendNotificationManager();
            homeManager.sendNotification(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof RequestBean) {
                        RequestBean requestBean = (RequestBean) object;
                        if (requestBean.response) {
                            Keyboard.hideKeyboard(getActivity(), notificationMessageEditText);
                            ErrorDialog.dialogMessage("", getActivity(),
                                    getString(R.string.send_notification_to_all_players)).show();
                            notificationMessageEditText.setText("");
                            savedNotificationMessage = "";
                        }
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
                                getString(R.string.no_data_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, tournamentID.trim(), message);
        } catch (Exception e) {
            Logger.d("DoubleBracketsFragment", e.getMessage());
        }
    }

    /**
     * Same flow as sending to all players, but the pool's parent bracket id and pool name are also
     * sent with the message.
     */
    private void sendNotificationToLocal() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            SendNotificationLocalManager homeManager = new SendNotificationLocalManager();
            homeManager.sendLocalNotification(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof RequestBean) {
                        RequestBean requestBean = (RequestBean) object;
                        if (requestBean.response) {
                            Keyboard.hideKeyboard(getActivity(), notificationMessageEditText);
                            ErrorDialog.dialogMessage("", getActivity(),
                                    getString(R.string.send_notification_to_local_players)).show();
                            notificationMessageEditText.setText("");
                            savedNotificationMessage = "";
                        }
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
                                getString(R.string.no_data_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, tournamentID.trim(), message, parentBracketID, poolName);
        } catch (Exception e) {
            Logger.d("DoubleBracketsFragment", e.getMessage());
        }
    }

    /**
     * Sends the message as a tweet for this tournament. A true response clears the editor and the
     * tweet draft.
     */
    private void sendTweet() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            SendTweetManager homeManager = new SendTweetManager();
            homeManager.sendTweet(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof RequestBean) {
                        RequestBean requestBean = (RequestBean) object;
                        if (requestBean.response) {
                            Keyboard.hideKeyboard(getActivity(), notificationMessageEditText);
                            ErrorDialog.dialogMessage("", getActivity(), getString(R.string.sendTweetText)).show();
                            notificationMessageEditText.setText("");
                            savedTweetMessage = "";
                        }
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
                                getString(R.string.no_data_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, message, String.valueOf(tournamentPojo.tournamentID));
        } catch (Exception e) {
            Logger.d("DoubleBracketsFragment", e.getMessage());
        }
    }

    /**
     * Clears and refills the same map that setBrackects hands to the adapters, keeping only
     * players with a non-blank team icon. It returns that map so the refill calls can pass it on.
     */
    public Map getSubscribedPlayers() {
        subscribedPlayers.clear();
        List<Person> personPlayerList = tournamentPojo.getPlayerPersons();
        for (int i = 0; i < personPlayerList.size(); i++) {
            if (Utils.isNotBlank(personPlayerList.get(i).teamIcon)) {
                subscribedPlayers.put(personPlayerList.get(i).userID, personPlayerList.get(i).teamIcon);
            }
        }
        return subscribedPlayers;
    }

    /**
     * Returns a new, empty drag list at once and fills it in a posted Runnable, after the caller
     * has added it. Each call replaces singleListAdapter, so the null checks elsewhere only test
     * that at least one page has been built.
     */
    @Override
    public ListView setBrackects(final int poolNumber, final int currentRound) {
        BracketDragListView listview = (BracketDragListView) new BracketDragListView(getActivity());
        listview.setPadding(0, 30, 0, 0);
        listview.setSelector(android.R.color.transparent);
        listview.setDivider(null);
        listview.setDividerHeight(0);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int key = currentRound;
                try {
                    // currentRound is passed straight through as the round key, with
                    // numberOfrounds taken from the winners pool.
                    ArrayList arrayList = BracketsUtils.getMatch(tournamentPojo, poolPosition, key, numberOfrounds);
                    singleListAdapter = new SingleListAdapter(getActivity(), arrayList, tournamentPojo, true, isAdmin,
                            DoubleBracketsFragment.this, tournamentPojo.started, currentRound, true, subscribedPlayers);
                    singleListAdapter.setView(view_pager);
                    singleListAdapter.setParentView(LinearImageLayout);
                    listview.setAdapter(singleListAdapter);
                    // Filling a page dismisses the progress bar shown at creation or on a tab
                    // switch.
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                } catch (Exception e) {
                    Logger.d("DoubleBracketFragment", e.getMessage());
                }
            }
        });
        listview.invalidate();
        return listview;
    }

    /**
     * Builds a page of a single-elimination tie-breaker bracket. It works like setBrackects, but
     * uses the child bracket's index and round count and passes false for both adapter flags.
     */
    public ListView setTieBreakerBrackects(final int poolNumber, final int currentRound) {
        BracketDragListView listview = (BracketDragListView) new BracketDragListView(getActivity());
        listview.setPadding(0, 30, 0, 0);
        listview.setSelector(android.R.color.transparent);
        listview.setDivider(null);
        listview.setDividerHeight(0);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int key = currentRound;
                try {
                    ArrayList arrayList = BracketsUtils.getMatch(tournamentPojo, looserPoolPosition, key, numberOfLooserRounds);
                    singleListAdapter = new SingleListAdapter(getActivity(), arrayList, tournamentPojo, false, isAdmin,
                            DoubleBracketsFragment.this, tournamentPojo.started, currentRound, false, subscribedPlayers);
                    singleListAdapter.setView(view_pager);
                    singleListAdapter.setParentView(LinearImageLayout);
                    listview.setAdapter(singleListAdapter);
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                } catch (Exception e) {
                    Logger.d("DoubleBracketFragment", e.getMessage());
                }
            }
        });
        listview.invalidate();
        return listview;
    }

    @Override
    public ListView setLoosersBrackects(final int poolNumber, final int currentRound) {
        if(tournamentPojo.tournamentType.tournamentTypeName.equals(Constants.TournamentTypes.SINGLE)) {
            return setTieBreakerBrackects(poolNumber, currentRound);
        }
        BracketDragListView listview = (BracketDragListView) new BracketDragListView(getActivity());
        listview.setPadding(0, 30, 0, 0);
        listview.setSelector(android.R.color.transparent);
        listview.setDivider(null);
        listview.setDividerHeight(0);

        try {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    int key = currentRound;
                    try {
                        ArrayList arrayList = BracketsUtils.getMatchL(tournamentPojo, looserPoolPosition, key, numberOfLooserRounds);
                        doubleListAdapter = new DoubleListAdapter(getActivity(), arrayList, tournamentPojo, isAdmin, DoubleBracketsFragment.this,
                                tournamentPojo.started, currentRound, subscribedPlayers);
                        listview.setAdapter(doubleListAdapter);
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    } catch (Exception e) {
                        Logger.d("DoubleBracketFragment", e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Logger.d("DoubleBracketFragment", e.getMessage());
        }
        listview.invalidate();
        return listview;
    }

    /**
     * After the start, a named spot opens the player's profile. An empty spot in round one of a
     * NORMAL pool opens the bye replacement screen, unless its score has already been submitted.
     * Before the start, any spot in a NORMAL pool opens the swap screen. When offline after the
     * start, nothing happens.
     */
    @Override
    public void showPlayerDetails(BracketSpot bracketSpot, int round, boolean winner) {
        if (tournamentPojo.started) {
            if (NetworkUtil.isOnline()) {
                if (Utils.isNotBlank(bracketSpot.name)) {
                    getPlayerInformation(bracketSpot.userID);
                } else {
                    if (bracketSpot.submitted) {
                        if (tournamentPojo.teamBased)
                            ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(),
                                    getActivity().getString(R.string.cannot_replace_team)).show();
                        else
                            ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(),
                                    getActivity().getString(R.string.cannot_replace_player)).show();
                        return;
                    }
                    if (!tournamentPojo.brackets.get(poolPosition).poolRoundEnum.equalsIgnoreCase("NORMAL"))
                        return;
                    if (round == 1) {
                        AddPlayerTournament addPlayerTournament = new AddPlayerTournament();
                        addPlayerTournament.setDoubleFragment(DoubleBracketsFragment.this);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean(Constants.Extras.ISCREATED, false);
                        bundle.putBoolean(Constants.Extras.REPLACEBYE, true);
                        bundle.putInt(Constants.Extras.ROUND, round);
                        bundle.putBoolean(Constants.Extras.WINNER, winner);
                        bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO, tournamentPojo);
                        bundle.putParcelable(Constants.Extras.BRACKETSPOT, bracketSpot);
                        addPlayerTournament.setArguments(bundle);
                        navigateFragment(addPlayerTournament, true, "AddPlayerTournament",
                                Constants.Pref.LeftToRight, false);
                    }
                }
            }
        } else {
            if (!tournamentPojo.brackets.get(poolPosition).poolRoundEnum.equalsIgnoreCase("NORMAL"))
                return;
            SwapPlayerPoolFragment swapPlayerPoolFragment = new SwapPlayerPoolFragment();
            swapPlayerPoolFragment.setDoubleFragment(this);
            Bundle bundle = new Bundle();
            bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO, tournamentPojo);
            bundle.putParcelable(Constants.Extras.BRACKETSPOT, bracketSpot);
            bundle.putLong(Constants.Extras.BRACKETID, parentBracketID);
            bundle.putInt(Constants.Extras.ROUND, round);
            bundle.putBoolean(Constants.Extras.WINNER, winner);
            swapPlayerPoolFragment.setArguments(bundle);
            navigateFragment(swapPlayerPoolFragment, true, "SwapPlayerPoolFragment",
                    Constants.Pref.LeftToRight, false);
        }
    }

    /**
     * Sends the two spots of a match. On success the returned list replaces
     * tournamentPojo.brackets. The pool indices are found again by bracket id, the visible page is
     * refilled for roundNo, and any open SubmitScoreFragment is told the result by a SubmitScore
     * broadcast.
     */
    @Override
    public void submitMatchScore(BracketSpot spotOne, BracketSpot spotTwo, final int roundNo, final boolean winner) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            SubmitMatchScoreManager submitMatchScoreManager = new SubmitMatchScoreManager();
            submitMatchScoreManager.submitScore(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof BracketList) {
                        BracketList bracketList = (BracketList) object;
                        List<Bracket> oldBrackets = tournamentPojo.brackets;
                        tournamentPojo.brackets = bracketList.list;
                        View view = view_pager.findViewWithTag(view_pager.getCurrentItem());
                        if (view instanceof BracketDragListView) {
                            int index = 0;
                            if (winner) {
                                // The reply can reorder brackets, so the old pool's id is searched
                                // in the new list. For example, with an old list [A, B, C] and
                                // poolPosition 1 (B), a new list [C, A, B] sets poolPosition to 2.
                                // If the id is missing, the position is unchanged.
                                if (oldBrackets.get(poolPosition).bracketID != tournamentPojo.brackets.get(poolPosition).bracketID) {
                                    for (Bracket bracket : tournamentPojo.brackets) {
                                        if (bracket.bracketID == oldBrackets.get(poolPosition).bracketID) {
                                            poolPosition = index;
                                            break;
                                        }
                                        index = index + 1;
                                    }
                                }
                                index = 0;
                                Bracket bracket = tournamentPojo.brackets.get(poolPosition);
                                boolean hasChild = hasChildBracket(tournamentPojo.brackets, bracket.bracketID);
                                // A score can create the child bracket, so the losers tab is shown
                                // as soon as one exists.
                                if (hasChild) {
                                    LooserTab.setVisibility(View.VISIBLE);
                                }
                                BracketDragListView dragList = (BracketDragListView) view;
                                ArrayList arrayList = BracketsUtils.getMatch(tournamentPojo, poolPosition, roundNo, numberOfrounds);
                                if (dragList.getAdapter() != null)
                                    ((SingleListAdapter) dragList.getAdapter()).refill(arrayList, getSubscribedPlayers());
                            } else {
                                if (oldBrackets.get(looserPoolPosition).bracketID != tournamentPojo.brackets.get(looserPoolPosition).bracketID) {
                                    for (Bracket bracket : tournamentPojo.brackets) {
                                        if (bracket.bracketID == oldBrackets.get(looserPoolPosition).bracketID) {
                                            looserPoolPosition = index;
                                            break;
                                        }
                                        index = index + 1;
                                    }
                                }
                                if(tournamentPojo.tournamentType.tournamentTypeName.equals(Constants.TournamentTypes.SINGLE)) {
                                    if (view instanceof BracketDragListView) {
                                        BracketDragListView dragList = (BracketDragListView) view;
                                        ArrayList arrayList = BracketsUtils.getMatch(tournamentPojo, looserPoolPosition,
                                                roundNo, numberOfLooserRounds);
                                        if (singleListAdapter != null && dragList.getAdapter() != null)
                                            ((SingleListAdapter) dragList.getAdapter()).refill(arrayList, getSubscribedPlayers());
                                    }
                                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                                } else {
                                    BracketDragListView dragList = (BracketDragListView) view;
                                    ArrayList arrayList = BracketsUtils.getMatchL(tournamentPojo, looserPoolPosition,
                                            roundNo, numberOfLooserRounds);
                                    if (dragList.getAdapter() != null)
                                        ((DoubleListAdapter) dragList.getAdapter()).refill(arrayList);
                                }
                            }
                        }
                        // When the server reports that the tournament has ended, the
                        // end-of-tournament dialog is shown.
                        if (bracketList.tournamentEndFlag) {
                            Utils.showEndTournamentDialogue(DoubleBracketsFragment.this, mProgressBar, tournamentID);
                        }
                        // Dismissal is posted so it happens after the refill work queued on the
                        // main thread.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                            }
                        });
                        boolean temp = ((ActionBarActivity) getActivity()).checkFragment("SubmitScoreFragment");
                        if (temp) {
                            Intent intent = new Intent("SubmitScore");
                            intent.putExtra("response", true);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        }
                    }
                }

                // If the score screen is open, the error goes to it as a serialized extra so it
                // can report the error itself. Otherwise it is handled here.
                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    boolean temp = ((ActionBarActivity) getActivity()).checkFragment("SubmitScoreFragment");
                    if (temp) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("exception", error);
                        Intent intent = new Intent("SubmitScore");
                        intent.putExtra("response", false);
                        intent.putExtras(bundle);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    } else
                        VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, spotOne, spotTwo);


        } catch (Exception e) {
            // Also dismisses the progress bar, because a failure before the request was queued
            // would leave it showing.
            Logger.e("DoubleBracketFragment.submitMatchScore ", e.getMessage());
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
        }
    }

    /**
     * Registers the edit receiver, then opens the score screen with this fragment passed to its
     * constructor, along with the match, the admin flag, the round and whether the match is in the
     * tie-breaker bracket.
     */
    @Override
    public void navigateUserSS(MatchSpots matchSpots, int row, boolean isTieBreaker) {
        registerEditBroadcast();
        SubmitScoreFragment submitScoreFragment = new SubmitScoreFragment(DoubleBracketsFragment.this);
        Bundle bundle = new Bundle();
        bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO, tournamentPojo);
        bundle.putParcelable(Constants.Extras.MATCHSPOTS, matchSpots);
        bundle.putBoolean(Constants.Extras.ISADMIN, isAdmin);
        bundle.putInt(Constants.Extras.ROUND, row);
        bundle.putBoolean(Constants.Extras.TIEBRAKER, isTieBreaker);
        submitScoreFragment.setArguments(bundle);
        navigateFragment(submitScoreFragment, true, "SubmitScoreFragment", Constants.Pref.LeftToRight, false);
    }

    /**
     * Asks the server to swap two players' spots. After the start this needs the swap toggle to be
     * on; before the start it always proceeds. Dropping a player on themself is ignored. Both
     * outcomes close the swap screen.
     */
    @Override
    public void swapSpots(final long userIDOne, final long userIDTwo, final int roundNo, final boolean winner) {

        if (tournamentPojo.started && !isSwapEnabled())
            return;
        if (userIDOne == userIDTwo)
            return;
        ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);

        PlayerTournamentManager manager = new PlayerTournamentManager();
        manager.swapPlayerSpot(new NetworkEventListener() {
            @Override
            public void OnSuccess(Object object) {
                if (object != null && object instanceof TournamentPojo) {
                    replaceSwapPlayer(object, roundNo, winner);
                }
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                ActionBarActivity baseActivity = (ActionBarActivity) getActivity();
                baseActivity.remove("SwapPlayerPoolFragment");
            }

            @Override
            public void OnError(VolleyError error) {
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                ActionBarActivity baseActivity = (ActionBarActivity) getActivity();
                baseActivity.remove("SwapPlayerPoolFragment");
                VolleyErrorHandling.errorHandling(error, getActivity());
            }
        }, userIDOne, userIDTwo);
    }

    /**
     * True before the start only with the not-started box checked, and after the start only with
     * the swap box checked. Each state reads a different checkbox.
     */
    @Override
    public boolean isSwapEnabled() {
        return (!tournamentPojo.started && swapButtonNotStarted.isChecked()) || (tournamentPojo.started && swapButton.isChecked());
    }

    /**
     * In picker mode the chosen spot is broadcast to the waiting screen. Otherwise the swap screen
     * opens only when another NORMAL winners pool exists, the spot has no submitted score, and the
     * current pool is NORMAL.
     */
    @Override
    public void swapPlayerBetweenPools(BracketSpot bracketSpot, int roundNo, boolean isWinner) {
        if (swapPlayer) {
            Intent intent = new Intent("SwapPlayers");
            intent.putExtra("object", (Parcelable) bracketSpot);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        } else {
            // With no other pool to move into, the request is dropped without a message.
            if (getPoolsSize() == 0)
                return;
            if (bracketSpot.submitted) {
                ErrorDialog.dialogMessage(getActivity().getString(R.string.warning_text), getActivity(),
                        getActivity().getString(R.string.cannot_swap)).show();
            } else if (tournamentPojo.brackets.get(poolPosition).poolRoundEnum.equalsIgnoreCase("NORMAL")) {
                SwapPlayerPoolFragment swapPlayerPoolFragment = new SwapPlayerPoolFragment();
                swapPlayerPoolFragment.setDoubleFragment(this);
                Bundle bundle = new Bundle();
                bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO, tournamentPojo);
                bundle.putParcelable(Constants.Extras.BRACKETSPOT, bracketSpot);
                bundle.putLong(Constants.Extras.BRACKETID, parentBracketID);
                bundle.putInt(Constants.Extras.ROUND, roundNo);
                bundle.putBoolean(Constants.Extras.WINNER, isWinner);
                swapPlayerPoolFragment.setArguments(bundle);
                navigateFragment(swapPlayerPoolFragment, true, "SwapPlayerPoolFragment",
                        Constants.Pref.LeftToRight, false);
            }
        }
    }

    @Override
    public boolean isSwapPlayer() {
        return swapPlayer;
    }

    @Override
    public boolean isSwapPlayerToutNotStarted() {
        return swapButtonNotStarted.isChecked();
    }

    /**
     * Counts NORMAL winners brackets other than the one whose id equals parentBracketID. For
     * example, three such pools including this one give 2.
     */
    private int getPoolsSize() {
        int size = 0;
        for (int i = 0; i < tournamentPojo.brackets.size(); i++) {
            if (tournamentPojo.brackets.get(i).poolRoundEnum.equalsIgnoreCase("NORMAL") &&
                    tournamentPojo.brackets.get(i).winnersBracket && (tournamentPojo.brackets.get(i).bracketID != parentBracketID)) {
                size++;
            }
        }
        return size;
    }

    public void resetPlayers() {
        resetPlayersList = true;
    }

    /**
     * Replaces a bye spot with the target player. On success the screen named after
     * AddPlayerTournament is removed. On error the error is handed back to that screen, which
     * stays open.
     */
    public void replaceByePlayer(final BracketSpot bracketSpot, final String targetPlayerId, final boolean isName, final int roundNo,
                                 final boolean winner, final AddPlayerTournament addPlayerTournament) {
        ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
        PlayerTournamentManager playerTournamentManager = new PlayerTournamentManager();
        playerTournamentManager.replaceBye(new NetworkEventListener() {
            @Override
            public void OnSuccess(Object object) {
                if (object != null && object instanceof TournamentPojo) {
                    replaceSwapPlayer(object, roundNo, winner);
                }
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                ActionBarActivity baseActivity = (ActionBarActivity) getActivity();
                baseActivity.remove(AddPlayerTournament.class.getSimpleName());
            }

            @Override
            public void OnError(VolleyError error) {
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                addPlayerTournament.replacePlayerError(error);
            }
        }, tournamentPojo.tournamentID, bracketSpot, targetPlayerId, isName);
    }

    /**
     * Shared by swap and bye replacement. It adopts the returned tournament and broadcasts it,
     * rebuilds the strip if resetPlayers asked for it, finds the pool indices again by bracket id,
     * and refills the visible page for roundNo.
     */
    private void replaceSwapPlayer(final Object object, int roundNo, boolean winner) {
        List<Bracket> oldBrackets = tournamentPojo.brackets;
        tournamentPojo = (TournamentPojo) object;
        Intent intent = new Intent(Constants.Extras.TOURNAMENT);
        intent.putExtra("object", (Parcelable) tournamentPojo);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        if (resetPlayersList) {
            setPlayersList();
            resetPlayersList = false;
        }
        View view = view_pager.findViewWithTag(view_pager.getCurrentItem());
        if (view instanceof BracketDragListView) {
            int index = 0;
            if (winner) {
                if (oldBrackets.get(poolPosition).bracketID != tournamentPojo.brackets.get(poolPosition).bracketID) {
                    for (Bracket bracket : tournamentPojo.brackets) {
                        if (bracket.bracketID == oldBrackets.get(poolPosition).bracketID) {
                            poolPosition = index;
                            break;
                        }
                        index = index + 1;
                    }
                }
                index = 0;
                Bracket bracket = tournamentPojo.brackets.get(poolPosition);
                boolean hasChild = hasChildBracket(tournamentPojo.brackets, bracket.bracketID);
                if (hasChild) {
                    LooserTab.setVisibility(View.VISIBLE);
                }
                BracketDragListView dragList = (BracketDragListView) view;
                ArrayList arrayList = BracketsUtils.getMatch(tournamentPojo, poolPosition, roundNo, numberOfrounds);
                if (dragList.getAdapter() != null)
                    ((SingleListAdapter) dragList.getAdapter()).refill(arrayList, getSubscribedPlayers());
            } else {
                if (oldBrackets.get(looserPoolPosition).bracketID != tournamentPojo.brackets.get(looserPoolPosition).bracketID) {
                    for (Bracket bracket : tournamentPojo.brackets) {
                        if (bracket.bracketID == oldBrackets.get(looserPoolPosition).bracketID) {
                            looserPoolPosition = index;
                            break;
                        }
                        index = index + 1;
                    }
                }
                if(tournamentPojo.tournamentType.tournamentTypeName.equals(Constants.TournamentTypes.SINGLE)) {
                    if (view instanceof BracketDragListView) {
                        BracketDragListView dragList = (BracketDragListView) view;
                        ArrayList arrayList = BracketsUtils.getMatch(tournamentPojo, looserPoolPosition, roundNo, numberOfLooserRounds);
                        if (singleListAdapter != null && dragList.getAdapter() != null)
                            ((SingleListAdapter) dragList.getAdapter()).refill(arrayList, getSubscribedPlayers());
                    }
                } else {
                    BracketDragListView dragList = (BracketDragListView) view;
                    ArrayList arrayList = BracketsUtils.getMatchL(tournamentPojo, looserPoolPosition, roundNo, numberOfLooserRounds);
                    if (dragList.getAdapter() != null)
                        ((DoubleListAdapter) dragList.getAdapter()).refill(arrayList);
                }
            }
        }
    }

    /**
     * New players enter round one, so only the winners tab's first page is refilled, and only
     * while it is the page being shown.
     */
    public void addNewPlayers() {
        if (selected) {
            if (view_pager.getCurrentItem() == 0) {
                View view = view_pager.findViewWithTag(view_pager.getCurrentItem());
                if (view instanceof ListView) {
                    BracketDragListView dragList = (BracketDragListView) view;
                    ArrayList arrayList = BracketsUtils.getMatch(tournamentPojo, poolPosition, 1, numberOfrounds);
                    if (singleListAdapter != null && dragList.getAdapter() != null)
                        ((SingleListAdapter) dragList.getAdapter()).refill(arrayList, getSubscribedPlayers());
                }
            }
        }

    }

    /**
     * Refetches the tournament after a silent notification. If its type changed, it completed, its
     * started state changed, or it has no brackets, a MOVETODETAIL broadcast hands it to another
     * screen. Otherwise this fragment refreshes in place and registers the silent receiver again.
     */
    private void getTournamentById(final long id, final boolean tournamentStarted, final String tournamentType) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);

            TournamentManager tournamentManager = new TournamentManager();
            tournamentManager.fetchTournamentList(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof TournamentPojo) {
                        tournamentPojo = (TournamentPojo) object;
                        // tournamentStarted and tournamentType are the values from before the
                        // refetch, so these branches detect a transition. For example, a
                        // tournament that was not started but now has started is handed off.
                        if (!tournamentType.equalsIgnoreCase(tournamentPojo.tournamentType.tournamentTypeName)) {
                            Intent intent = new Intent(Constants.Extras.MOVETODETAIL);
                            intent.putExtra(Constants.Extras.OBJECT, (Parcelable) object);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        } else if (tournamentPojo.completed) {
                            Intent intent = new Intent(Constants.Extras.MOVETODETAIL);
                            intent.putExtra(Constants.Extras.OBJECT, (Parcelable) object);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        } else if (!tournamentStarted && tournamentPojo.started) {
                            Intent intent = new Intent(Constants.Extras.MOVETODETAIL);
                            intent.putExtra(Constants.Extras.OBJECT, (Parcelable) object);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        } else if (tournamentStarted && !tournamentPojo.started) {
                            Intent intent = new Intent(Constants.Extras.MOVETODETAIL);
                            intent.putExtra(Constants.Extras.OBJECT, (Parcelable) object);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        } else if (tournamentPojo.brackets.isEmpty()) {
                            Intent intent = new Intent(Constants.Extras.MOVETODETAIL);
                            intent.putExtra(Constants.Extras.OBJECT, (Parcelable) object);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        } else {
                            Intent intent = new Intent(Constants.Extras.TOURNAMENT);
                            intent.putExtra("object", (Parcelable) tournamentPojo);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            // Only the in-place refresh re-registers the silent receiver; the
                            // hand-off branches leave it unregistered.
                            setPlayersList();
                            resetBrackets();
                            setUI(tournamentPojo);
                            registerSilentNotification();
                        }
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
                                getString(R.string.no_data_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                    // On failure the receiver is registered again so later notifications can still
                    // trigger a refetch.
                    registerSilentNotification();
                }
            }, String.valueOf(id));
        } catch (Exception e) {
            Logger.d("DetailFragment", e.getMessage());
        }
    }

    /**
     * Refills the visible page of the active tab from the current tournamentPojo, using the page
     * index plus 1 as the round.
     */
    private void resetBrackets() {
        if (selected) {
            View view = view_pager.findViewWithTag(view_pager.getCurrentItem());
            if (view instanceof ListView) {
                BracketDragListView dragList = (BracketDragListView) view;
                ArrayList arrayList = BracketsUtils.getMatch(tournamentPojo, poolPosition, view_pager.getCurrentItem() + 1, numberOfrounds);
                if (singleListAdapter != null && dragList.getAdapter() != null)
                    ((SingleListAdapter) dragList.getAdapter()).refill(arrayList, getSubscribedPlayers());
            }
        } else {
            View view = view_pager.findViewWithTag(view_pager.getCurrentItem());
            if (view instanceof ListView) {
                if(tournamentPojo.tournamentType.tournamentTypeName.equals(Constants.TournamentTypes.SINGLE)) {
                    ListView dragList = (ListView) view;
                    ArrayList arrayList = BracketsUtils.getMatch(tournamentPojo, looserPoolPosition,
                            view_pager.getCurrentItem() + 1, numberOfLooserRounds);
                    if (singleListAdapter != null && dragList.getAdapter() != null)
                        ((SingleListAdapter) dragList.getAdapter()).refill(arrayList, getSubscribedPlayers());
                } else {
                    ListView dragList = (ListView) view;
                    ArrayList arrayList = BracketsUtils.getMatchL(tournamentPojo, looserPoolPosition,
                            view_pager.getCurrentItem() + 1, numberOfLooserRounds);
                    if (dragList.getAdapter() != null)
                        ((DoubleListAdapter) dragList.getAdapter()).refill(arrayList);
                }
            }
        }
    }

    /**
     * Receives tournaments edited on child screens. It replaces tournamentPojo, runs setUI, and
     * uses the optional updateList and updateBrackets extras to refill round one or the visible
     * page.
     */
    private BroadcastReceiver mMessageReceiver1 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            tournamentPojo = (TournamentPojo) intent.getParcelableExtra(Constants.Extras.OBJECT);
            setUI(tournamentPojo);
            if (intent.getBooleanExtra("updateList", false)) {
                addNewPlayers();
            }
            if (intent.getBooleanExtra("updateBrackets", false)) {
                resetBrackets();
            }
        }
    };

    /**
     * Acts only when this fragment's entry is on top of the back stack, the id matches this
     * tournament, and the tournament is not in the offline list. It closes the right drawer if it
     * is open, unregisters itself so overlapping notifications start no second fetch, and then
     * refetches.
     */
    private BroadcastReceiver broadcastSilentNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("id");
            String fragment = getFragmentManager().getBackStackEntryAt
                    (getFragmentManager().getBackStackEntryCount() - 1).getName();
            if (fragment.equalsIgnoreCase("DoubleBracketsFragment")) {
                boolean isOffline = Utils.getOfflineTournamentsList(tournamentPojo);
                if (Utils.isNotBlank(id) && id.equalsIgnoreCase(String.valueOf(tournamentPojo.tournamentID)) && (!isOffline)) {
                    if (isRightNavigationOpen) {
                        rightNavigationDrawer();
                        isRightNavigationOpen = false;
                    }
                    if (broadcastSilentNotification != null)
                        LocalBroadcastManager.getInstance(getActivity()
                        ).unregisterReceiver(broadcastSilentNotification);
                    // Passes the current started state and type so getTournamentById can tell
                    // whether the tournament has moved to another stage.
                    getTournamentById(Long.parseLong(id), tournamentPojo.started, tournamentPojo.tournamentType.tournamentTypeName);
                }
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The root view takes focus and receives key events. The listener returns false, so every
        // key, including back, is left to other handlers.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                event.getAction();
                return false;
            }
        });
    }

    /**
     * Shows a team icon full-screen, passing both the image key and the download URL built from
     * it.
     */
    @Override
    public void teamIcon(String teamIcon) {
        TeamIconFragment teamIconFragment = new TeamIconFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.Extras.IMAGE_KEY, teamIcon);
        bundle.putString(Constants.Extras.IMAGEPATH, AppConfig.IMAGE_DOWNLOAD_URL + teamIcon);
        teamIconFragment.setArguments(bundle);
        navigateFragment(teamIconFragment, true, "TeamIconFragment", null, false);
    }

    /**
     * Chains the intro: started tournaments go from drag to bye replacement, score submission,
     * notification and tweet; tournaments not yet started go from drag to swap. The reference
     * comparisons match only the constants passed to showIntro.
     */
    @Override
    public void onUserClicked(String materialTarget) {
        if (tournamentPojo.started) {
            if (materialTarget == DRAG) {
                showIntro(bracketViewHint, BY_REPLACED, getString(R.string.byeReplaceBracketText), Focus.ALL);
            } else if (materialTarget == BY_REPLACED) {
                showIntro(bracketViewHint, SUBMIT_SCORE, getString(R.string.submitScoreBracketText), Focus.ALL);
            } else if (materialTarget == SUBMIT_SCORE) {
                showIntro(scrollView, SEND_NOTIFICATION, getString(R.string.sendNotiBracketText), Focus.ALL);
            } else if (materialTarget == SEND_NOTIFICATION) {
                showIntro(scrollView, SEND_TWEET, getString(R.string.sendTweetBracketText), Focus.ALL);
            }
        } else {
            if (materialTarget == DRAG_STARTED)
                showIntro(bracketViewHint, SWAP_STARTED, getString(R.string.swapNotStarted), Focus.ALL);
        }
    }

    private static final String SWAP_STARTED = "swapStarted";
    private static final String DRAG_STARTED = "dragStarted";

    /**
     * Builds and shows one intro step focused on view, with this fragment as listener, so that
     * onUserClicked receives the id when the step is dismissed.
     */
    public void showIntro(View view, String id, String text, Focus focusType) {
        new MaterialIntroView.Builder(getActivity())
                .enableDotAnimation(true)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(focusType)
                .setDelayMillis(200)
                .enableFadeAnimation(true)
                .setListener(this)
                .performClick(false)
                .setInfoText(text)
                .setTarget(view)
                .setUsageId(id)
                .show();
    }

    /**
     * There is no title and no action bar, because the fragment draws its own header, whose back
     * button handles navigation.
     */
    @Nullable
    @Override
    protected String getFragmentTitle() {
        return null;
    }

    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }
}
