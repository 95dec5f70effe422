/*
 * Shows one tournament's detail screen and drives what the signed-in user can do there: register
 * alone or as a team, pay, answer an invitation, ask for removal, check in or out, follow, open a
 * stream, or, as creator or staff, broadcast a notification. setUI is the hub: it takes a
 * TournamentPojo, rebuilds the player and staff ID lists, picks which of the register, invite,
 * already-registered and removal views show, then starts the follow-count, player-strip and
 * server-time requests. Network managers answer through NetworkEventListener callbacks that update
 * fields and views on success and show an error dialog on failure, most of them wrapped in the
 * shared progress dialog. Three local broadcast receivers bring fresh tournament data back from
 * child screens, from the payment screen and from silent pushes, and onDestroyView drops all
 * three. A CountDownTimer driven from server time shows the time to start, and a delayed Handler
 * reveals check-in when its window opens.
 */
package com.te.android.tournament.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.te.android.base.views.DateFormat;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.FrescoImageView;
import com.te.android.base.views.Keyboard;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.braintree.StripePaymentActivity;
import com.te.android.event.bean.TournamentEventTransactions;
import com.te.android.hype.beans.ResponseString;
import com.te.android.hype.manager.PaymentManager;
import com.te.android.listener.OnSwipeTouchListener;
import com.te.android.login.ui.TermsNcondFragment;
import com.te.android.materialintro.animation.MaterialIntroListener;
import com.te.android.materialintro.shape.Focus;
import com.te.android.materialintro.shape.FocusGravity;
import com.te.android.materialintro.view.MaterialIntroView;
import com.te.android.player.beans.PlayerProfile;
import com.te.android.player.manager.PlayerInfoManager;
import com.te.android.player.ui.PlayerDetailFragment;
import com.te.android.tournament.beans.FollowCountPojo;
import com.te.android.tournament.beans.RemovalRequestPojo;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.tournament.beans.ResponseTime;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.manager.CheckInManager;
import com.te.android.tournament.manager.FollowCountManager;
import com.te.android.tournament.manager.FollowUnFollowManager;
import com.te.android.tournament.manager.RegisterTournamentManager;
import com.te.android.tournament.manager.RemovalRequestManager;
import com.te.android.tournament.manager.SendNotificationManager;
import com.te.android.tournament.manager.TournamentManager;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements MaterialIntroListener so showIntro can pass the fragment itself as the intro's
 * listener; onUserClicked is empty, so dismissing an intro changes no state.
 */
public class DetailFragment extends BaseFragment implements MaterialIntroListener {

    /**
     * Registration-state views. register_layout, already_reg_layout, requestLayout (accept or
     * reject an invitation) and requestRemovalText are toggled as a group; the broadcast receivers
     * and getTournamentById reset them to register-visible with the rest hidden, then setUI hides
     * or shows each one from the tournament data.
     */
    public RelativeLayout registerLayout, alreadyRegLayout,
            lopLayout, daysLayout, relativeTimeLayout;
    public ImageView backBtn, approveButton, followBtn, twitchBtn, mixerBtn, infoButton, menuBtn;
    public TextView headerTxt, startDate, endDate, descriptionTxt, register, acceptRequest, rejectRequest,
            followCount, textViewDaysNum, hourTime, minutesTime, secondsTime, textViewDays, timeLeftText,
            stillRegisterTextView, textAlready, requestRemovalText,
            viewBracketText;
    private TextView checkInText, checkInTimeText;
    public FrescoImageView tournamentImage;
    /**
     * The single live countdown to the start time. setTime stops any earlier timer before making a
     * new one, and onPause and onStop call onFinish, which the anonymous subclass in setTime turns
     * into cancel().
     */
    public CountDownTimer countDownTimer;
    /**
     * isTeamBased is copied from tournamentPojo.teamBased in setUI and routes register and accept
     * taps to the team flow or the individual flow; isFollowing tells the follow button whether to
     * call follow or unfollow and is set by getFollowCount and by the follow and unfollow
     * responses.
     */
    public boolean isTeamBased, isFollowing;
    public RelativeLayout requestLayout;
    private RelativeLayout headerRelay, bottomLayout;
    public LinearLayout scrollLilay, timeLayout, viewLayout;
    private ProgressBar mProgressBar;
    private Bundle bundle;
    /**
     * userID comes from shared preferences once in onCreateView; every membership test compares
     * strings, so a numeric user ID 42 must appear as "42" in staffList, playersArrayList or
     * creatorUserId. tournamentID and creatorUserId are filled by setUI, and message holds the
     * trimmed text for sendNotificationToAll.
     */
    private String userID, tournamentID, message, creatorUserId;
    /**
     * The tournament currently shown. It is replaced by the fragment arguments, the broadcast
     * receivers, requestResponse, registerUser and getTournamentById, and most callbacks read this
     * field rather than a parameter.
     */
    private TournamentPojo tournamentPojo;
    /**
     * Receives the TOURNAMENT broadcast that registerBroadcast subscribes to before a child screen
     * opens, and redraws with the tournament carried in the OBJECT extra; an intent without that
     * extra leaves the screen untouched.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            tournamentPojo = intent.getParcelableExtra(Constants.Extras.OBJECT);
            if (tournamentPojo == null) {
                return;
            }
            // setUI appends every player ID to playersArrayList without clearing it, so each
            // refresh clears it first to avoid counting a player twice.
            if (!playersArrayList.isEmpty()) {
                playersArrayList.clear();
            }
            registerLayout.setVisibility(View.VISIBLE);
            requestLayout.setVisibility(View.GONE);
            alreadyRegLayout.setVisibility(View.GONE);
            requestRemovalText.setVisibility(View.GONE);
            checkInTimeText.setVisibility(View.GONE);
            checkInText.setVisibility(View.GONE);
            isRegistered = true;
            setUI(tournamentPojo);
        }
    };
    /**
     * Receives the PAYMENT broadcast subscribed by registerPaymentBroadcast and handles a single
     * result per subscription, because it unregisters itself before reading the intent.
     */
    private BroadcastReceiver mPaymentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            //unregister receiver
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPaymentReceiver);

            boolean success = intent.getBooleanExtra("success", false);
            if (success) {
                String message = intent.getStringExtra("ID");
                // Only a result whose ID extra equals this tournament's ID as a string is acted
                // on, e.g. "1234" for tournament 1234, matching the ID extra getPaymentToken puts
                // on the payment intent; a detached fragment is also skipped.
                if (message.equalsIgnoreCase(tournamentPojo.tournamentID + "") && getActivity() != null) {
                    // Team tournaments refresh straight away, while individual ones first show a
                    // success dialog and refresh when OK is pressed; both refresh with payment set
                    // to true so getTournamentById resets the registration views.
                    if (tournamentPojo.teamBased) {
                        ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
                        getTournamentById(tournamentPojo.tournamentID, "", true);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                        builder.setTitle(getString(R.string.success));
                        builder.setMessage(getString(R.string.player_pay_success));
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
                                getTournamentById(tournamentPojo.tournamentID, "", true);
                            }
                        });
                        builder.show();
                    }
                }
            } else {
                // A failed result with no errorMessage extra is dropped silently.
                if (intent.hasExtra("errorMessage")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                    builder.setTitle("Error");
                    builder.setMessage(intent.getStringExtra("errorMessage"));
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        }
    };
    /**
     * Handles silent push notifications whose "id" extra names a tournament, and reloads this
     * tournament when it is the one shown.
     */
    private BroadcastReceiver broadcastSilentNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (getActivity() == null) {
                return;
            }
            String message = intent.getStringExtra("id");

            // Reads the name of the top back-stack entry; the refresh runs only when the entry
            // tagged "DetailFragment" is on top, so pushes arriving while a child screen covers
            // this one are ignored.
            String fragmentTag = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1).getName();

            if (fragmentTag.equalsIgnoreCase("DetailFragment")) {
                // Tournaments that Utils.getOfflineTournamentsList reports as offline are not
                // reloaded from the server.
                boolean offline = Utils.getOfflineTournamentsList(tournamentPojo);
                if (message.equalsIgnoreCase(String.valueOf(tournamentPojo.tournamentID)) && !offline) {
                    if (Utils.isNotBlank(message)) {
                        // Closes the right navigation drawer opened by the info button before the
                        // screen redraws underneath it.
                        if (isRightNavigationOpen) {
                            rightNavigationDrawer();
                            isRightNavigationOpen = false;
                        }
                        // The receiver unregisters itself so further pushes cannot start
                        // overlapping refreshes. getTournamentById registers it again when the
                        // tournament has not started and its type is unchanged, or when the
                        // refresh fails.
                        if (broadcastSilentNotification != null) {
                            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
                        }
                        // Passes the current type name so getTournamentById can tell whether the
                        // reloaded tournament changed type.
                        getTournamentById(Long.parseLong(message), tournamentPojo.tournamentType.tournamentTypeName, false);
                    }
                }
            }
        }
    };
    /**
     * flag is true only after getFollowCount finds the user is neither creator nor staff, and
     * until then follow taps are ignored. isRegistered is true while a register option is still
     * offered; setUI clears it when registration is closed, a request is pending, or the user
     * already plays, and setDataOnCountDown reads it. isCheckIn true means the next check-in tap
     * checks in. requestPending is set by setUI when the user has a participation request.
     */
    private boolean flag = false, isRegistered = true, isCheckIn = true, requestPending = false;
    private TextView sendNotificationButton;
    private EditText notificationMessageEditText;
    private View view1, view2;
    private PlayerProfile playerInfoPojo;
    private Typeface tfNormal;
    /**
     * Follower count on screen; getFollowCount sets it from the server and follow or unfollow then
     * moves it by one locally without asking again.
     */
    private int count;
    /**
     * User IDs of the tournament's players as strings, filled by setUI; the staff loop in setUI,
     * the check-in timing and setCheckIn all test whether userID is in it.
     */
    private ArrayList<String> playersArrayList = new ArrayList<>();
    /**
     * User IDs of the tournament's staff as strings, cleared and rebuilt on every setUI; staff
     * members skip the payment prompt and see admin controls.
     */
    private ArrayList<String> staffList = new ArrayList<>();
    boolean showCase = false;
    /**
     * payMoney starts true and is copied from the matching invitation's paid flag, and the payment
     * dialog is offered only while it is true. invite is true while the user's invitation is
     * pending, and then pay-later accepts the invitation instead of registering.
     */
    private boolean isRightNavigationOpen = false, payMoney = true, invite = false;
    private final static String SHOWCASE_ID = "DetailFragment";

    /**
     * Usage ID passed to showIntro for the approve-button intro.
     */
    private final static String APPROVE_BUTTON = "approveButton";

    /**
     * This method builds the tournament detail screen and wires up its controls
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        //inflate the tablet layout on tablets
        if (Utils.isTablet(getActivity())) {
            // Tablet and phone layouts must both contain every view ID that init looks up, or the
            // cast field stays null.
            view = inflater.inflate(R.layout.tab_activity_slammiversary, container, false);
        } else {
            view = inflater.inflate(R.layout.activity_slammiversary, container, false);
        }
        bundle = getArguments();

        //get USERID from sharedPreference
        userID = Utils.readSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERID, "");

        // init must run first: setUI and every listener below use the views it binds. The
        // silent-push receiver is registered straight after so pushes can refresh the screen from
        // the start.
        init(view);

        registerSilentNotification();

        // When the parallax style is active the header is pushed down by the status-bar height so
        // it is not drawn beneath it.
        if (ParallexEffect.parallex(getActivity())) {
            headerRelay.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }

        if (bundle != null) {
            tournamentPojo = bundle.getParcelable(Constants.Extras.TOURNAMNETPOJO);
            // With FLAG set the shuffle screen opens on top at once, yet setUI below still runs so
            // this screen is filled in when the user comes back.
            if (bundle.getBoolean(Constants.Extras.FLAG, false)) {
                ShufflePlayerList shufflePlayerList = new ShufflePlayerList();
                Bundle bundle = new Bundle();
                bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO, tournamentPojo);
                shufflePlayerList.setArguments(bundle);
                navigateFragment(shufflePlayerList, true,
                        "ShufflePlayerList", Constants.Pref.LeftToRight, false);
            } else {
                notificationMessageEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        approveButton.getVisibility();
                    }
                }, 300);
            }
            setUI(tournamentPojo);
        }

        // Hides the keyboard first and waits 300 ms before going back, giving the keyboard time to
        // close.
        backBtn.setOnClickListener(new View.OnClickListener() {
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

        registerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isOnline()) {
                    if (!isTeamBased) {
                        //to check if tournament is individual based
                        if (tournamentPojo.preRegister) {
                            //to check if tournamnet payment is require
                            if (tournamentPojo.paid && (!staffList.contains(userID) && !userID.equalsIgnoreCase(creatorUserId)) && payMoney) {
                                confirmationDialog();
                            } else {
                                registerUser();
                            }
                        }
                    } else {
                        // For teams, a payer also gets the payment receiver, and the tournament
                        // receiver is always registered so changes made on RegisterTeams come back
                        // through mMessageReceiver.
                        if (tournamentPojo.paid && (!staffList.contains(userID) && !userID.equalsIgnoreCase(creatorUserId))) {
                            registerPaymentBroadcast();
                        }
                        registerBroadcast();
                        RegisterTeams registerTeams = new RegisterTeams();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO, tournamentPojo);
                        registerTeams.setArguments(bundle);
                        navigateFragment(registerTeams, true, "RegisterTeams", Constants.Pref.LeftToRight, false);
                    }
                } else {
                    NetworkUtil.showAlert(DetailFragment.this);
                }
            }
        });

        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isOnline()) {
                    NetworkUtil.showAlert(DetailFragment.this);
                } else {
                    // Subscribes to TOURNAMENT first so approvals made on the request screen
                    // redraw this one on return.
                    registerBroadcast();
                    RegistrationRequestFragment registrationRequestFragment = new RegistrationRequestFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO, tournamentPojo);
                    registrationRequestFragment.setArguments(bundle);
                    navigateFragment(registrationRequestFragment, true, "RegistrationRequestFragment",
                            Constants.Pref.LeftToRight, false);
                }
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded so a silent-push refresh knows to close the drawer first.
                isRightNavigationOpen = true;
                rightNavigationDrawer();
            }
        });

        //call when menu Button is clicked
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Keyboard.hideKeyboard(getActivity(), notificationMessageEditText);
                // Subscribes to TOURNAMENT before opening the shuffle screen so its edits flow
                // back through mMessageReceiver.
                registerBroadcast();
                ShufflePlayerList shufflePlayerList = new ShufflePlayerList();
                Bundle bundle = new Bundle();
                bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO, tournamentPojo);
                shufflePlayerList.setArguments(bundle);
                navigateFragment(shufflePlayerList, true, "ShufflePlayerList", Constants.Pref.LeftToRight, false);
            }
        });

        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until getFollowCount has set flag, and stay ignored for the
                // creator and for staff.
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
            public void onClick(View v) {
                // Streams need real connectivity and a non-guest user; otherwise an offline
                // warning is shown.
                if (NetworkUtil.isActuallyOnline() && !NetworkUtil.isGuest()) {
                    TwitchStreamingActivity twitchStreamingActivity = new TwitchStreamingActivity();
                    Bundle bundle = new Bundle();
                    bundle.putString(Constants.Extras.TWITCHCHANNEL, tournamentPojo.twitchStreamUrl);
                    twitchStreamingActivity.setArguments(bundle);
                    navigateFragment(twitchStreamingActivity, true, "TwitchStreamingActivity",
                            Constants.Pref.LeftToRight, false);
                } else {
                    ErrorDialog.dialogMessage(getActivity().getString(R.string.error),
                            getActivity(), getActivity().getString(R.string.warrning_msg_for_offline)).show();
                }
            }
        });

        mixerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isActuallyOnline() && !NetworkUtil.isGuest()) {
                    TwitchStreamingActivity twitchStreamingActivity = new TwitchStreamingActivity();
                    Bundle bundle = new Bundle();
                    // The mixer button opens the same streaming fragment, told by ISMIXERCHANNEL
                    // to use the mixer URL.
                    bundle.putBoolean(Constants.Extras.ISMIXERCHANNEL, true);
                    bundle.putString(Constants.Extras.MIXERCHANNEL, tournamentPojo.mixerStreamUrl);
                    twitchStreamingActivity.setArguments(bundle);
                    navigateFragment(twitchStreamingActivity, true, "TwitchStreamingActivity",
                            Constants.Pref.LeftToRight, false);
                } else {
                    ErrorDialog.dialogMessage(getActivity().getString(R.string.error),
                            getActivity(), getActivity().getString(R.string.warrning_msg_for_offline)).show();
                }
            }
        });

        requestRemovalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isOnline()) {
                    // Paid and unpaid tournaments differ only in the confirmation text; both pass
                    // true so confirming sends a removal request.
                    if (tournamentPojo.paid) {
                        requestRemovalConformationDialog(getString(R.string.removal_req_paid_approval), true);
                    } else {
                        requestRemovalConformationDialog(getString(R.string.removal_Request_approval), true);
                    }
                } else {
                    NetworkUtil.showAlert(DetailFragment.this);
                }
            }
        });

        viewBracketText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PoolsListFragment poolsListFragment = new PoolsListFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO, tournamentPojo);
                poolsListFragment.setArguments(bundle);
                navigateFragment(poolsListFragment, true, "PoolsListFragment", Constants.Pref.LeftToRight, false);
            }
        });

        checkInText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isOnline()) {
                    // Checking in happens at once, while checking out goes through a confirmation
                    // dialog first.
                    if (isCheckIn) {
                        setCheckInUser(true, false, getString(R.string.checkOutText));
                    } else {
                        checkOutConfirmation();
                    }
                } else {
                    NetworkUtil.showAlert(DetailFragment.this);
                }
            }
        });

        lopLayout.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeLeft() {
                // Left swipe switches the creator or staff into notification-compose mode, but
                // only from normal mode, which the visible description indicates; the player
                // strip, description and timer are hidden and the editor and keyboard appear.
                if ((staffList.contains(userID) || userID.equalsIgnoreCase(creatorUserId)) && descriptionTxt.getVisibility() == View.VISIBLE) {
                    bottomLayout.setVisibility(View.GONE);
                    view2.setVisibility(View.VISIBLE);
                    view1.setVisibility(View.INVISIBLE);
                    notificationMessageEditText.setVisibility(View.VISIBLE);
                    sendNotificationButton.setVisibility(View.VISIBLE);
                    scrollLilay.setVisibility(View.GONE);
                    descriptionTxt.setVisibility(View.GONE);
                    relativeTimeLayout.setVisibility(View.GONE);
                    // isEditingEnable is false for creator and staff, who are the only users
                    // reaching this branch, so the bracket link is hidden here whenever the
                    // tournament is private and has no pools.
                    if (tournamentPojo.poolCount == 0 && tournamentPojo.privateTournament && !isEditingEnable(tournamentPojo)) {
                        viewBracketText.setVisibility(View.GONE);
                    }
                    notificationMessageEditText.setHint(getString(R.string.tournament_notification_message));
                    Keyboard.showKeyboard(getActivity(), notificationMessageEditText);
                }
            }

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                // Right swipe leaves compose mode; the keyboard is hidden first and the views come
                // back 150 ms later, after it has started to close.
                if ((staffList.contains(userID) || userID.equalsIgnoreCase(creatorUserId)) && sendNotificationButton.getVisibility() == View.VISIBLE) {
                    Keyboard.hideKeyboard(getActivity(), notificationMessageEditText);
                    sendNotificationButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bottomLayout.setVisibility(View.VISIBLE);
                            view2.setVisibility(View.INVISIBLE);
                            view1.setVisibility(View.VISIBLE);
                            notificationMessageEditText.setVisibility(View.GONE);
                            sendNotificationButton.setVisibility(View.GONE);
                            scrollLilay.setVisibility(View.VISIBLE);
                            descriptionTxt.setVisibility(View.VISIBLE);
                            relativeTimeLayout.setVisibility(View.VISIBLE);
                            if (tournamentPojo.poolCount != 0 && !tournamentPojo.privateTournament && isEditingEnable(tournamentPojo))
                                viewBracketText.setVisibility(View.VISIBLE);
                        }
                    }, 150);
                }
            }
        });

        // The same right-swipe exit is attached to the editor, so a swipe that begins on the text
        // field also returns to normal mode.
        notificationMessageEditText.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                if ((staffList.contains(userID) || userID.equalsIgnoreCase(creatorUserId))
                        && sendNotificationButton.getVisibility() == View.VISIBLE) {
                    Keyboard.hideKeyboard(getActivity(), notificationMessageEditText);
                    sendNotificationButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bottomLayout.setVisibility(View.VISIBLE);
                            view2.setVisibility(View.INVISIBLE);
                            view1.setVisibility(View.VISIBLE);
                            notificationMessageEditText.setVisibility(View.GONE);
                            sendNotificationButton.setVisibility(View.GONE);
                            scrollLilay.setVisibility(View.VISIBLE);
                            descriptionTxt.setVisibility(View.VISIBLE);
                            relativeTimeLayout.setVisibility(View.VISIBLE);
                            if (tournamentPojo.poolCount != 0 && !tournamentPojo.privateTournament && isEditingEnable(tournamentPojo))
                                viewBracketText.setVisibility(View.VISIBLE);
                        }
                    }, 150);
                }
            }
        });

        sendNotificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only text counts as blank and keeps the editor focused; otherwise the
                // trimmed text goes into the message field that sendNotificationToAll sends.
                if (!Utils.isNotBlank(notificationMessageEditText.getText().toString().trim())) {
                    ErrorDialog.dialogMessage(getString(R.string.error_text),
                            getActivity(), getString(R.string.please_enter_notification_message)).show();
                    notificationMessageEditText.requestFocus();
                } else {
                    message = notificationMessageEditText.getText().toString().trim();
                    sendNotificationToAll();
                }
            }
        });

        acceptRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isOnline()) {
                    if (!isTeamBased) {
                        //to check if tournament is individual based
                        if (tournamentPojo.preRegister) {
                            //to check if tournamnet payment is require
                            if (tournamentPojo.paid && payMoney) {
                                confirmationDialog();
                            } else {
                                requestResponse(Constants.Extras.ACCEPTED, tournamentPojo.tournamentID, userID);
                            }
                        }
                    } else {
                        // For teams exactly one receiver is registered, the payment one for payers
                        // and the tournament one for everyone else, before RegisterTeams opens.
                        if (tournamentPojo.paid && (!staffList.contains(userID) && !userID.equalsIgnoreCase(creatorUserId))) {
                            registerPaymentBroadcast();
                        } else {
                            registerBroadcast();
                        }
                        RegisterTeams registerTeams = new RegisterTeams();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO, tournamentPojo);
                        registerTeams.setArguments(bundle);
                        navigateFragment(registerTeams, true, "RegisterTeams", Constants.Pref.LeftToRight, false);
                    }
                } else {
                    NetworkUtil.showAlert(DetailFragment.this);
                }
            }
        });
        rejectRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isOnline()) {
                    // Rejecting reuses the removal confirmation dialog with false, so confirming
                    // sends a REJECTED response instead of a removal request.
                    requestRemovalConformationDialog(getString(R.string.rejectRequestText), false);
                } else {
                    NetworkUtil.showAlert(DetailFragment.this);
                }
            }
        });
        // The approve-button intro runs only when setUI made the button visible (creator or staff)
        // and the screen did not jump to the shuffle list.
        if (approveButton.getVisibility() == View.VISIBLE && !bundle.getBoolean(Constants.Extras.FLAG, false)) {
            showIntro(approveButton, APPROVE_BUTTON, getString(R.string.approveButtonTextDetail), Focus.NORMAL);
        }
        return view;
    }

    /**
     * This method is called when showing confirmation dialog
     */
    private void confirmationDialog() {
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View promptView;
            // Tablets use a separate dialog layout; both must contain the IDs looked up below.
            if (Utils.isTablet(getActivity())) {
                promptView = layoutInflater.inflate(R.layout.tab_payment_stripe_dialog, null);
            } else {
                promptView = layoutInflater.inflate(R.layout.payment_stripe_dialog, null);
            }
            final AlertDialog builder = new AlertDialog.Builder(getActivity(), R.style.NewDialog).create();
            builder.setView(promptView, 0, 0, 0, 0);
            TextView messageText = (TextView) promptView.findViewById(R.id.textMessage);
            TextView paymentType = (TextView) promptView.findViewById(R.id.paymentType);
            ImageView cross = (ImageView) promptView.findViewById(R.id.cancel_btn);
            ImageView payNowButton = (ImageView) promptView.findViewById(R.id.payNowButton);
            ImageView payLaterButton = (ImageView) promptView.findViewById(R.id.payCashLaterButton);
            TextView registrationCharges = (TextView) promptView.findViewById(R.id.registrationCharges);
            paymentType.setText(tournamentPojo.name);
            // Stripe hides pay-later and cash hides pay-now; any other payment type keeps both
            // buttons.
            if (tournamentPojo.paymentType.equals(Constants.PaymentMethod.stripe)) {
                payLaterButton.setVisibility(View.GONE);
            } else if (tournamentPojo.paymentType.equals(Constants.PaymentMethod.cash)) {
                payNowButton.setVisibility(View.GONE);
            }
            // Two fixed decimals, e.g. price 5 shows "$5.00" and 12.5 shows "$12.50".
            registrationCharges.setText("Registration charges: $" + new DecimalFormat("0.00").format(tournamentPojo.price));
            cross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.dismiss();
                }
            });
            payLaterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.dismiss();
                    // Pay-later skips payment: a pending invitation is accepted, otherwise the
                    // user is registered.
                    if (invite) {
                        requestResponse(Constants.Extras.ACCEPTED, tournamentPojo.tournamentID, userID);
                    } else {
                        registerUser();
                    }
                }
            });
            payNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.dismiss();
                    if (NetworkUtil.isOnline()) {
                        if (!isTeamBased) {
                            //to check if tournament is individual based
                            if (tournamentPojo.preRegister) {
                                //to check if tournamnet payment is require
                                if (tournamentPojo.paid) {
                                    // Pay-now for an individual tournament creates a transaction
                                    // of type "PT" and listens for the payment result; with
                                    // payMoney false nothing happens, and a free tournament
                                    // accepts the invitation directly.
                                    if (payMoney) {
                                        TournamentEventTransactions tournamentEventTransactions = new TournamentEventTransactions();
                                        tournamentEventTransactions.type = "PT";
                                        tournamentEventTransactions.entityid = tournamentPojo.tournamentID;
                                        createNewTransaction(tournamentEventTransactions);
                                        registerPaymentBroadcast();
                                    }
                                } else {
                                    requestResponse(Constants.Extras.ACCEPTED, tournamentPojo.tournamentID, userID);
                                }
                            }
                        } else {
                            if (tournamentPojo.paid && (!staffList.contains(userID) && !userID.equalsIgnoreCase(creatorUserId))) {
                                registerPaymentBroadcast();
                            } else {
                                registerBroadcast();
                            }
                            RegisterTeams registerTeams = new RegisterTeams();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO, tournamentPojo);
                            registerTeams.setArguments(bundle);
                            navigateFragment(registerTeams, true, "RegisterTeams", Constants.Pref.LeftToRight, false);
                        }
                    } else {
                        NetworkUtil.showAlert(DetailFragment.this);
                    }
                }
            });
            // Both spans close the dialog and open the terms screen, choosing the page by the
            // "text" argument, "terms" or "privacy".
            ClickableSpan clickableSpanTerms = new ClickableSpan() {

                @Override
                public void onClick(View v) {
                    builder.dismiss();
                    TermsNcondFragment termsNcondFragment = new TermsNcondFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("text", "terms");
                    termsNcondFragment.setArguments(bundle);
                    navigateFragment(termsNcondFragment, true, "TermsNcondFragment", Constants.Pref.BottomToUp, false);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.setColor(getActivity().getResources().getColor(R.color.CreateTourBlueHeadingColor));
                    ds.setTypeface(tfNormal);
                }
            };
            ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    builder.dismiss();
                    TermsNcondFragment termsNcondFragment = new TermsNcondFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("text", "privacy");
                    termsNcondFragment.setArguments(bundle);
                    navigateFragment(termsNcondFragment, true, "TermsNcondFragment", Constants.Pref.BottomToUp, false);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.setColor(getActivity().getResources().getColor(R.color.CreateTourBlueHeadingColor));
                    ds.setTypeface(tfNormal);
                }
            };

            String text = messageText.getText().toString().trim();
            SpannableStringBuilder ss = new SpannableStringBuilder(text);

            //for terms and condition
            int termStart = text.indexOf("Terms & Conditions");
            // The span covers the phrase found in the layout text, e.g. "Terms & Conditions" at
            // index 20 spans 20 to 38 because the phrase is 18 characters; when the phrase is
            // absent indexOf gives -1 and no span is set.
            int termEnd = termStart + "Terms & Conditions".length();
            if (termStart >= 0)
                ss.setSpan(clickableSpanTerms, termStart, termEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            //for privacy policy
            int privacyStart = text.indexOf("Privacy Policy");
            // Same lookup for "Privacy Policy", 14 characters long.
            int privacyEnd = privacyStart + "Privacy Policy".length();
            if (privacyStart >= 0)
                ss.setSpan(clickableSpanPrivacy, privacyStart, privacyEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            messageText.setText(ss);
            // LinkMovementMethod is what routes taps to the ClickableSpans; without it the phrases
            // are plain text.
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
            // The dialog cannot be dismissed by tapping outside; the cross button is the way out.
            builder.setCancelable(false);
            builder.show();
        } catch (Exception e) {
            Logger.e("Detail Fragment", e.getMessage());
        }
    }

    /**
     * This method is called when user will Accept or Reject Request
     */
    private void requestResponse(final String action, long tournamentId, String player) {
        try {
            // The progress dialog is dismissed on every callback path, and in the catch if the
            // request cannot be sent.
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            TournamentManager tournamentManager = new TournamentManager();
            tournamentManager.invitesRespond(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof TournamentPojo) {
                        tournamentPojo = (TournamentPojo) object;
                        // An accepted invitation redraws from the tournament the server returns; a
                        // rejected one leaves the screen after 300 ms.
                        if (action.equalsIgnoreCase(Constants.Extras.ACCEPTED)) {
                            setUI(tournamentPojo);
                        } else {
                            notificationMessageEditText.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((ActionBarActivity) getActivity()).onBackPressed();
                                }
                            }, 300);
                        }
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    } else {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        ErrorDialog.dialogMessage(getString(R.string.error_text),
                                getActivity(), getString(R.string.something_went_wrong_text)).show();
                    }

                }

                @Override
                public void OnError(VolleyError volleyError) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            }, action, tournamentId, player);
        } catch (Exception e) {
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.e("DetailFragment.acceptRequest : ", e.getMessage());
        }

    }

    /**
     * Sends the composed message to the tournament's players through SendNotificationManager,
     * using the trimmed text stored in message and tournamentID from setUI. On a true response the
     * editor is cleared, the keyboard hidden and a confirmation shown; a false response only
     * closes the progress dialog.
     */
    private void sendNotificationToAll() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            SendNotificationManager sendNotification = new SendNotificationManager();
            sendNotification.sendNotification(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof RequestBean) {
                        if (((RequestBean) object).response) {
                            notificationMessageEditText.setText("");
                            Keyboard.hideKeyboard(getActivity(), notificationMessageEditText);
                            ErrorDialog.dialogMessage("", getActivity(),
                                    getString(R.string.send_notification_to_tour_player)).show();
                        }
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text),
                                getActivity(), getString(R.string.no_data_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            }, tournamentID.trim(), message);
        } catch (Exception e) {
            Logger.d("DoubleBracketsFragment", e.getMessage());
        }
    }

    /**
     * First step of the Stripe flow: asks the server for a transaction ID for the given entity and
     * passes it to getPaymentToken. A blank ID or an unexpected response type ends the flow with
     * an error dialog.
     */
    private void createNewTransaction(TournamentEventTransactions tournamentEventTransactions) {
        //show progress dialog to user while requesting a transaction Id
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);

            PaymentManager paymentManager = new PaymentManager();
            paymentManager.requestNewEventTransaction(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof ResponseString) {

                        ResponseString responseString = (ResponseString) object;
                        String str = responseString.getResponse();
                        // The progress dialog stays up on success because getPaymentToken
                        // continues the same visible flow.
                        if (Utils.isNotBlank(str)) {
                            getPaymentToken(str);
                        } else {
                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                            ErrorDialog.dialogMessage(getString(R.string.informationText), getActivity(), getString(R.string.something_went_wrong_text)).show();
                        }
                    } else {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        ErrorDialog.dialogMessage(getString(R.string.informationText), getActivity(), getString(R.string.something_went_wrong_text)).show();
                    }
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            }, tournamentEventTransactions);
        } catch (Exception e) {
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.e("HypeFragment.createNewTransaction : ", e.getMessage());
        }
    }

    /**
     * Second step of the Stripe flow: fetches a payment token, then opens StripePaymentActivity
     * with the transaction ID, token, price, tournament name and the tournament ID as a string.
     * mPaymentReceiver later matches a PAYMENT broadcast's ID extra against that same ID.
     */
    private void getPaymentToken(final String transactionId) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            PaymentManager paymentManager = new PaymentManager();
            paymentManager.getNewToken(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof ResponseString) {

                        ResponseString responseString = (ResponseString) object;
                        String str = responseString.getResponse();

                        if (Utils.isNotBlank(str)) {
                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                            Intent intent = new Intent(getActivity(), StripePaymentActivity.class);
                            intent.putExtra("transactionId", transactionId);
                            intent.putExtra("tokenId", str);
                            intent.putExtra("cost", tournamentPojo.price);
                            intent.putExtra("tournamentName", tournamentPojo.name);
                            intent.putExtra("isTournament", true);
                            intent.putExtra("ID", String.valueOf(tournamentPojo.tournamentID));
                            getActivity().startActivity(intent);
                        } else {
                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                            ErrorDialog.dialogMessage(getString(R.string.informationText), getActivity(), getString(R.string.something_went_wrong_text)).show();
                        }
                    } else {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        ErrorDialog.dialogMessage(getString(R.string.informationText), getActivity(), getString(R.string.something_went_wrong_text)).show();
                    }
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            });
        } catch (Exception e) {
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.e("HypeFragment.getPaymentToken : ", e.getMessage());
        }
    }

    /**
     * Asks for confirmation before checking out; Yes sends a check-in status of false and restores
     * the check-in label.
     */
    private void checkOutConfirmation() {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View promptView = layoutInflater.inflate(R.layout.disqualify_dialog, null);
        final AlertDialog builder = new AlertDialog.Builder(getActivity(), R.style.NewDialog).create();
        builder.setView(promptView, 0, 0, 0, 0);
        TextView messageText = (TextView) promptView.findViewById(R.id.msgTxt);
        TextView cancel = (TextView) promptView.findViewById(R.id.cancelTxt);
        TextView ok = (TextView) promptView.findViewById(R.id.OkTxt);
        messageText.setText(R.string.checkOutApproval);
        ok.setText("Yes");
        cancel.setText("No");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                setCheckInUser(false, true, getString(R.string.checkInText));
            }
        });
        builder.show();
    }

    /**
     * Sends checkInStatus to the server and on success stores checkIn as the next-tap state and
     * comment as the label. For example, checking in passes (true, false, check-out text): the
     * server records true, the next tap offers check-out, and the user's aura in the player strip
     * appears.
     */
    private void setCheckInUser(final boolean checkInStatus, final boolean checkIn, final String comment) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            CheckInManager checkInManager = new CheckInManager();
            checkInManager.checkIn(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof RequestBean) {
                        isCheckIn = checkIn;
                        checkInText.setText("" + comment);
                        for (int i = 0; i < tournamentPojo.players.size(); i++) {
                            // Updates the user's own player entry so later redraws keep the new
                            // checked-in state without reloading.
                            if (userID.equalsIgnoreCase(String.valueOf(tournamentPojo.players.get(i).player.userID))) {
                                tournamentPojo.players.get(i).checkedIn = checkInStatus;
                            }
                        }
                        setPlayersBackground(checkInStatus);
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text),
                                getActivity(), getString(R.string.no_data_available)).show();
                    }

                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            }, Integer.parseInt(tournamentID), checkInStatus);
        } catch (Exception e) {
            Logger.e("Exception occur in checkInTournament : ", e.getMessage());
        }

    }

    /**
     * Binds every view used by the fragment and must run before setUI or any listener. It also
     * loads the Arial face from assets for the payment-dialog links, and ends with
     * setClickableText, which needs viewBracketText bound.
     */
    private void init(View view) {
        mProgressBar = (ProgressBar) view.findViewById(R.id.google_progress);
        //to create loop of circles
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());
        headerTxt = (TextView) view.findViewById(R.id.headerTxt);
        startDate = (TextView) view.findViewById(R.id.startDate);
        endDate = (TextView) view.findViewById(R.id.endDate);
        menuBtn = (ImageView) view.findViewById(R.id.menuBtn);
        descriptionTxt = (TextView) view.findViewById(R.id.descriptionTxt);
        register = (TextView) view.findViewById(R.id.register);
        scrollLilay = (LinearLayout) view.findViewById(R.id.scrollLilay);
        backBtn = (ImageView) view.findViewById(R.id.backBtn);
        approveButton = (ImageView) view.findViewById(R.id.approveButton);
        infoButton = (ImageView) view.findViewById(R.id.infoButton);
        menuBtn = (ImageView) view.findViewById(R.id.menuBtn);
        acceptRequest = (TextView) view.findViewById(R.id.acceptRequest);
        rejectRequest = (TextView) view.findViewById(R.id.rejectRequest);
        tournamentImage = (FrescoImageView) view.findViewById(R.id.tournament_Image);
        followCount = (TextView) view.findViewById(R.id.followCount);
        followBtn = (ImageView) view.findViewById(R.id.followBtn);
        twitchBtn = (ImageView) view.findViewById(R.id.twitchBtn);
        mixerBtn = (ImageView) view.findViewById(R.id.mixerBtn);
        textViewDaysNum = (TextView) view.findViewById(R.id.textView_days_num);
        hourTime = (TextView) view.findViewById(R.id.hour_time);
        minutesTime = (TextView) view.findViewById(R.id.minutes_time);
        secondsTime = (TextView) view.findViewById(R.id.seconds_time);
        textViewDays = (TextView) view.findViewById(R.id.textView_days);
        timeLeftText = (TextView) view.findViewById(R.id.time_left_txt);
        stillRegisterTextView = (TextView) view.findViewById(R.id.stillRegisterTextView);
        viewBracketText = (TextView) view.findViewById(R.id.viewBracketText);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.bottomLayout);
        timeLayout = (LinearLayout) view.findViewById(R.id.time_layout);
        registerLayout = (RelativeLayout) view.findViewById(R.id.register_layout);
        headerRelay = (RelativeLayout) view.findViewById(R.id.headerRelay);
        alreadyRegLayout = (RelativeLayout) view.findViewById(R.id.already_reg_layout);
        requestLayout = (RelativeLayout) view.findViewById(R.id.requestLayout);
        daysLayout = (RelativeLayout) view.findViewById(R.id.daysLayout);
        textAlready = (TextView) view.findViewById(R.id.text_already);
        requestRemovalText = (TextView) view.findViewById(R.id.requestRemovalText);
        checkInText = (TextView) view.findViewById(R.id.checkInText);
        checkInTimeText = (TextView) view.findViewById(R.id.checkInTimeText);
        view1 = (View) view.findViewById(R.id.view1);
        view2 = (View) view.findViewById(R.id.view2);
        notificationMessageEditText = (EditText) view.findViewById(R.id.notificationMessageEditText);
        sendNotificationButton = (TextView) view.findViewById(R.id.sendNotificationButton);
        lopLayout = (RelativeLayout) view.findViewById(R.id.lop_layout);
        relativeTimeLayout = (RelativeLayout) view.findViewById(R.id.relative_time);
        viewLayout = (LinearLayout) view.findViewById(R.id.linear_View_Layout);
        tfNormal = Typeface.createFromAsset(getActivity().getAssets(), "fonts/arial_regular.ttf");

        setClickableText();

    }

    /**
     * Styles characters 6 to 9 of the view-bracket string, the end index 10 being exclusive, as
     * black, clickable text on a separator-colour background. The span's onClick is empty, so
     * navigation comes from viewBracketText's own click listener set in onCreateView.
     */
    private void setClickableText() {
        String viewBracketTxt = getActivity().getResources().getString(R.string.viewBracketText);
        SpannableStringBuilder ss = new SpannableStringBuilder(viewBracketTxt);
        ClickableSpan clickableSpanTerminate = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.black));
            }

            @Override
            public void onClick(View widget) {
            }
        };
        ss.setSpan(clickableSpanTerminate, 6, 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new BackgroundColorSpan(getActivity().getResources().getColor(R.color.separatorColor)), 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewBracketText.setText(ss);
        viewBracketText.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * This method is called to register User in Tournament which he clicks on
     */
    private void registerUser() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            RegisterTournamentManager registerTournamentManager = new RegisterTournamentManager();
            registerTournamentManager.registerTournament(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof TournamentPojo) {
                        // Ordinary players are sent to the registration confirmation screen with
                        // the creator ID, and this screen is redrawn 500 ms later behind it; the
                        // creator and staff instead see a success dialog and the
                        // already-registered view at once.
                        if (!userID.equalsIgnoreCase(creatorUserId) && !staffList.contains(userID)) {

                            tournamentPojo = (TournamentPojo) object;

                            TourRegistrationFragment tourRegistrationFragment = new TourRegistrationFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("creatorID", creatorUserId);
                            tourRegistrationFragment.setArguments(bundle);
                            navigateFragment(tourRegistrationFragment, true, "TourRegistrationFragment",
                                    Constants.Pref.LeftToRight, false);
                            registerLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setUI(tournamentPojo);
                                }
                            }, 500);
                        } else {
                            Utils.simpleDialogBox(getActivity(), "", getString(R.string.registrationSuccessfulText), false);
                            registerLayout.setVisibility(View.GONE);
                            alreadyRegLayout.setVisibility(View.VISIBLE);
                            tournamentPojo = (TournamentPojo) object;
                            setUI(tournamentPojo);
                        }
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text),
                                getActivity(), getString(R.string.no_data_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            }, Long.valueOf(tournamentID), Long.valueOf(userID));
        } catch (Exception e) {
            Logger.d("DetailFragment.registerUser", e.getMessage());
        }
    }

    /**
     * Sends a removal request for tournamentID and shows the server's message in a simple dialog;
     * any other response type just closes the progress dialog.
     */
    private void removalRequest() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            RemovalRequestManager removalRequestManager = new RemovalRequestManager();
            removalRequestManager.removalRequest(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof RemovalRequestPojo)
                        requestRemovalConfirmDialog(((RemovalRequestPojo) object).message);
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            }, tournamentID);
        } catch (Exception e) {
            Logger.d("DetailFragment", e.getMessage());
        }
    }

    /**
     * This method is called to show confirmation dialog for a removal request or for rejecting an invite
     */
    private void requestRemovalConformationDialog(String message, final boolean isRequestRemoval) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View promptView = layoutInflater.inflate(R.layout.disqualify_dialog, null);
        final AlertDialog builder = new AlertDialog.Builder(getActivity(), R.style.NewDialog).create();
        builder.setView(promptView, 0, 0, 0, 0);
        TextView messageText = (TextView) promptView.findViewById(R.id.msgTxt);
        TextView cancel = (TextView) promptView.findViewById(R.id.cancelTxt);
        TextView ok = (TextView) promptView.findViewById(R.id.OkTxt);
        messageText.setText(message);
        // Only unpaid tournaments relabel the buttons Yes and No; paid ones keep the layout's own
        // labels.
        if (!tournamentPojo.paid) {
            ok.setText("Yes");
            cancel.setText("No");
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                // true sends a removal request, false rejects the pending invitation.
                if (isRequestRemoval) {
                    removalRequest();
                } else {
                    requestResponse(Constants.Extras.REJECTED, tournamentPojo.tournamentID, userID);
                }
            }
        });
        builder.show();
    }

    /**
     * This method is called to show confirmation dialog for Removal
     */
    private void requestRemovalConfirmDialog(String message) {
        Utils.simpleDialogBox(getActivity(), "", message, true);
    }

    /**
     * This method is to call follow tournament api
     */
    private void followTournament() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            FollowUnFollowManager followUnFollowManager = new FollowUnFollowManager();
            followUnFollowManager.follow(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof RequestBean) {
                        // A true response flips the state and adds one to the shown count; false
                        // sets the not-following state and leaves the count as it was.
                        if (((RequestBean) object).response) {
                            isFollowing = true;
                            count++;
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
                public void OnError(VolleyError volleyError) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            }, userID, Long.valueOf(tournamentID), Constants.Extras.TOURNAMENT);
        } catch (Exception e) {
            Logger.d("DetailFragment", e.getMessage());
        }
    }

    /**
     * This method is to call Unfollow tournament API
     */
    private void unFollowTournament() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            FollowUnFollowManager followUnFollowManager = new FollowUnFollowManager();
            followUnFollowManager.unFollow(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof RequestBean) {
                        // Mirror of follow: true removes one from the count and shows the inactive
                        // icon, false keeps the following state.
                        if (((RequestBean) object).response) {
                            isFollowing = false;
                            count--;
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
                public void OnError(VolleyError volleyError) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            }, Long.valueOf(tournamentID), Constants.Extras.TOURNAMENT);
        } catch (Exception e) {
            Logger.d("DetailFragment", e.getMessage());
        }
    }

    /**
     * Redraws the whole screen from the given tournament and recomputes shared state:
     * tournamentID, creatorUserId, isTeamBased, isRegistered, requestPending, invite, payMoney,
     * staffList and additions to playersArrayList. The loops run in a fixed order because each
     * reads what the earlier ones set: requests, then players, then invitations, then staff. It
     * ends by starting the player strip, the follow count and the server-time request.
     */
    private void setUI(TournamentPojo tournamentPojo) {
        // A detached fragment has no resources or activity, so the call is dropped; network
        // callbacks can arrive after the user has left.
        if (getActivity() == null) {
            return;
        }
        headerTxt.setText(tournamentPojo.name.toUpperCase());
        String sdate = Utils.getStartDate(tournamentPojo.startDateTime,
                Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTNAME);
        String edate = Utils.getStartDate(tournamentPojo.endDateTime,
                Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTNAME);
        tournamentID = String.valueOf(tournamentPojo.tournamentID);

        startDate.setText("" + sdate);
        endDate.setText("" + edate);
        creatorUserId = String.valueOf(tournamentPojo.creatorUserId);

        // The creator gets the approve and menu buttons instead of info; everyone else sends the
        // tournament's admin details to the activity and gets the info button.
        if (userID.equals(creatorUserId)) {
            approveButton.setVisibility(View.VISIBLE);
            menuBtn.setVisibility(View.VISIBLE);
            infoButton.setVisibility(View.GONE);
        } else {
            if ((ActionBarActivity) getActivity() != null) {
                ((ActionBarActivity) getActivity()).setAdminDetails(tournamentPojo, true);
                infoButton.setVisibility(View.VISIBLE);
            }
        }
        getFollowCount(tournamentID);
        isTeamBased = tournamentPojo.teamBased;

        if (Utils.isNotBlank(tournamentPojo.twitchStreamUrl)) {
            twitchBtn.setVisibility(View.VISIBLE);
        } else {
            twitchBtn.setVisibility(View.GONE);
        }

        if (Utils.isNotBlank(tournamentPojo.mixerStreamUrl)) {
            mixerBtn.setVisibility(View.VISIBLE);
        } else {
            mixerBtn.setVisibility(View.GONE);
        }
        // A closed registration clears isRegistered, so the invitation loop below is skipped and
        // the countdown shows its shorter message.
        if (!tournamentPojo.preRegister) {
            register.setText(getString(R.string.registration_currently_closed));
            isRegistered = false;
        } else {
            register.setText(getString(R.string.register));
            isRegistered = true;
        }
        // Team tournaments always read "register team", even when registration is closed.
        if (isTeamBased) register.setText(getString(R.string.register_team));
        if (userID.equals(creatorUserId)) {
            viewLayout.setVisibility(View.VISIBLE);
        } else
            viewLayout.setVisibility(View.GONE);
        descriptionTxt.setText(tournamentPojo.description);

        // The placeholder drawable is found by name at run time and shown until the tournament
        // image from IMAGE_DOWNLOAD_URL plus imageKey loads.
        int placeholder = getResources().getIdentifier("tournament_bg", "drawable", getActivity().getPackageName());

        ImageWrapper.detailDisplayImage(tournamentImage, AppConfig.IMAGE_DOWNLOAD_URL + tournamentPojo.imageKey,
                tournamentPojo.imageKey, placeholder, false);

        // Reset before the scan so a request approved since the last redraw no longer counts as
        // pending.
        requestPending = false;
        if (tournamentPojo.participationRequests != null) {
            for (int i = 0; i < tournamentPojo.participationRequests.size(); i++) {
                if (String.valueOf(tournamentPojo.participationRequests.get(i).player.userID).equals(userID)) {
                    requestPending = true;
                    registerLayout.setVisibility(View.GONE);
                    alreadyRegLayout.setVisibility(View.GONE);
                    requestRemovalText.setVisibility(View.VISIBLE);
                    isRegistered = false;
                }
            }
        }

        // Every player ID is appended here, and the list is what the staff loop, getCheckInTime
        // and setCheckIn use to know whether the user plays.
        if (tournamentPojo.players != null) {
            for (int i = 0; i < tournamentPojo.players.size(); i++) {
                String arrayId = String.valueOf(tournamentPojo.players.get(i).player.userID);
                playersArrayList.add(arrayId);
                if (userID.equals(arrayId)) {
                    // A creator who also plays sees the already-registered view; any other player
                    // sees the removal option. Both stop being offered registration.
                    if (userID.equals(creatorUserId)) {
                        registerLayout.setVisibility(View.GONE);
                        alreadyRegLayout.setVisibility(View.VISIBLE);
                        requestRemovalText.setVisibility(View.GONE);
                    } else {
                        registerLayout.setVisibility(View.GONE);
                        requestRemovalText.setVisibility(View.VISIBLE);
                        alreadyRegLayout.setVisibility(View.GONE);
                    }
                    isRegistered = false;
                    // The label offers the opposite of the player's current check-in state, e.g. a
                    // player not yet checked in sees check-in and isCheckIn becomes true.
                    if (!tournamentPojo.players.get(i).checkedIn) {
                        checkInText.setText(getString(R.string.checkInText));
                        isCheckIn = true;
                    } else {
                        checkInText.setText(getString(R.string.checkOutText));
                        isCheckIn = false;
                    }
                }
            }
        }
        // Invitations count only while registration is still on offer. A REJECTED invitation
        // brings back register, PENDING shows accept and reject, ACCEPTED shows the removal
        // option; each copies the invitation's paid flag into payMoney.
        if (isRegistered) {
            if (tournamentPojo.invites != null) {
                for (int i = 0; i < tournamentPojo.invites.size(); i++) {
                    long id = tournamentPojo.invites.get(i).player.userID;
                    if (userID.equals(String.valueOf(id))) {
                        if (tournamentPojo.invites.get(i).tournamentInviteStatus.equals(Constants.Extras.REJECTED)) {
                            registerLayout.setVisibility(View.VISIBLE);
                            requestLayout.setVisibility(View.GONE);
                            invite = false;
                            payMoney = tournamentPojo.invites.get(i).paid;
                        } else if (tournamentPojo.invites.get(i).tournamentInviteStatus.equals(Constants.Extras.PENDING)) {
                            registerLayout.setVisibility(View.GONE);
                            requestLayout.setVisibility(View.VISIBLE);
                            invite = true;
                            payMoney = tournamentPojo.invites.get(i).paid;
                        } else if (tournamentPojo.invites.get(i).tournamentInviteStatus.equals(Constants.Extras.ACCEPTED)) {
                            registerLayout.setVisibility(View.GONE);
                            requestLayout.setVisibility(View.GONE);
                            requestRemovalText.setVisibility(View.VISIBLE);
                            payMoney = tournamentPojo.invites.get(i).paid;
                            invite = false;
                        }
                    }
                }
            }
        } else
            requestLayout.setVisibility(View.GONE);
        // Cleared before the rebuild so staff removed from the tournament lose their exemptions.
        staffList.clear();
        if (tournamentPojo.staff != null) {
            for (int i = 0; i < tournamentPojo.staff.size(); i++) {
                staffList.add(String.valueOf(tournamentPojo.staff.get(i).userID));
                String staff = String.valueOf(tournamentPojo.staff.get(i).userID);
                // A staff member who also plays and is the user sees the already-registered view.
                if (playersArrayList.contains(staff)) {
                    if (userID.equals(staff)) {
                        registerLayout.setVisibility(View.GONE);
                        alreadyRegLayout.setVisibility(View.VISIBLE);
                        requestRemovalText.setVisibility(View.GONE);
                        isRegistered = false;
                    }
                } else {
                    // For a staff entry that is not a player, a user who is not a player either
                    // gets pending-request, invitation or register views, checked in that order.
                    // This branch runs once per such staff entry and yields the same views each
                    // time.
                    if (!playersArrayList.contains(userID)) {
                        if (requestPending) {
                            registerLayout.setVisibility(View.GONE);
                            requestRemovalText.setVisibility(View.VISIBLE);
                        } else if (invite) {
                            requestLayout.setVisibility(View.VISIBLE);
                            registerLayout.setVisibility(View.GONE);
                            alreadyRegLayout.setVisibility(View.GONE);
                            requestRemovalText.setVisibility(View.GONE);
                        } else {
                            registerLayout.setVisibility(View.VISIBLE);
                            requestLayout.setVisibility(View.GONE);
                            alreadyRegLayout.setVisibility(View.GONE);
                            requestRemovalText.setVisibility(View.GONE);
                        }
                    }
                }
                // A staff user gets the same admin buttons as the creator.
                if (userID.equals(staff)) {
                    approveButton.setVisibility(View.VISIBLE);
                    menuBtn.setVisibility(View.VISIBLE);
                    infoButton.setVisibility(View.GONE);
                }
            }
        }
        setData(tournamentPojo);
        getCheckInTime();
        // The bracket link shows only for public tournaments with pools and only for users who are
        // neither creator nor staff, the case in which isEditingEnable returns true.
        if (tournamentPojo.poolCount != 0 && !tournamentPojo.privateTournament) {
            if (isEditingEnable(tournamentPojo)) {
                viewBracketText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches server time so the countdown and check-in window do not depend on the device clock,
     * then starts the countdown through setTime. Check-in timing is added only for individual
     * tournaments with a positive checkinTime when the user is a player. An unexpected response or
     * an error falls back to System.currentTimeMillis; a date that fails to parse leaves the
     * countdown as it was.
     */
    private void getCheckInTime() {
        try {
            RegisterTournamentManager registerTournamentManager = new RegisterTournamentManager();
            registerTournamentManager.getServerTime(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof ResponseTime) {
                        if (getActivity() == null) {
                            return;
                        }
                        String date = ((ResponseTime) object).response;
                        try {
                            Date serverTime = DateFormat.dateFormat(date);
                            long time = serverTime.getTime();
                            setTime(tournamentPojo, time);
                            if (tournamentPojo.checkinTime > 0 && !isTeamBased) {
                                if (playersArrayList.contains(userID)) {
                                    setCheckInData(tournamentPojo, time);
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        setTime(tournamentPojo, System.currentTimeMillis());
                        if (tournamentPojo.checkinTime > 0 && !isTeamBased) {
                            if (playersArrayList.contains(userID)) {
                                setCheckInData(tournamentPojo, System.currentTimeMillis());
                            }
                        }
                    }
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    if (getActivity() == null) {
                        return;
                    }
                    setTime(tournamentPojo, System.currentTimeMillis());
                    if (tournamentPojo.checkinTime > 0 && !isTeamBased) {
                        if (playersArrayList.contains(userID)) {
                            setCheckInData(tournamentPojo, System.currentTimeMillis());
                        }
                    }
                }
            });
        } catch (Exception e) {
            Logger.d("DetailFragment.registerUser", e.getMessage());
        }
    }

    /**
     * Works out when check-in opens as start time minus now minus checkinTime minutes. For
     * example, a start 3 hours away (10,800,000 ms) with checkinTime 90 gives 10,800,000 −
     * 5,400,000 = 5,400,000 ms, so the hint shows and setCheckIn reveals the button in 90 minutes.
     * Zero or less means check-in is already open and the button shows now.
     */
    private void setCheckInData(TournamentPojo tournamentPojo, long time) {
        try {
            long date = DateFormat.dateFormat(tournamentPojo.startDateTime).getTime() - time - (tournamentPojo.checkinTime * 60000);
            if (date > 0) {
                String timeFormat = null;
                // Hours use integer division, e.g. 90 minutes shows "1 Hour" and 150 shows "2
                // Hours"; under 60 minutes the value shows as minutes, e.g. "45 Min".
                if (tournamentPojo.checkinTime >= 60) {
                    StringBuilder stringBuilder = new StringBuilder();
                    int hours = tournamentPojo.checkinTime / 60;
                    stringBuilder.append(hours);
                    if (hours == 1) {
                        stringBuilder.append(" Hour");
                    } else {
                        stringBuilder.append(" Hours");
                    }
                    timeFormat = stringBuilder.toString();
                } else {
                    timeFormat = tournamentPojo.checkinTime + " Min";
                }
                checkInTimeText.setText("Check in starts " + timeFormat + " before start time");
                checkInTimeText.setVisibility(View.VISIBLE);
                setCheckIn(date);
            } else {
                checkInText.setVisibility(View.VISIBLE);
                checkInTimeText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.e("DetailFragment", e.getMessage());
        }
    }

    /**
     * Reveals the check-in button after timeLeft milliseconds on a Handler of the thread that
     * calls it. The player test is made again when it fires, so a user removed meanwhile does not
     * get the button.
     */
    private void setCheckIn(long timeLeft) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (playersArrayList.contains(userID)) {
                    checkInText.setVisibility(View.VISIBLE);
                    checkInTimeText.setVisibility(View.GONE);
                }
            }
        }, timeLeft);
    }

    /**
     * Returns false for the creator and for staff and true for every other user; creatorUserId and
     * staffList must already be filled by setUI. The parameter is not read.
     */
    private boolean isEditingEnable(TournamentPojo tournamentPojo) {
        boolean enable = false;
        if (creatorUserId.equals(userID)) {
            return enable;
        } else if (staffList.contains(userID)) {
            return enable;
        }
        return true;
    }

    /**
     * Fetches the follower count and whether the user follows, then sets count, icon, isFollowing
     * and flag. The creator keeps the active icon with flag left as it was, ordinary users get
     * flag true, and staff are forced back to flag false with the active icon by the staff loop.
     */
    private void getFollowCount(String tournamentID) {
        try {
            FollowCountManager followCountManager = new FollowCountManager();
            followCountManager.getFollowCount(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof FollowCountPojo) {
                        count = ((FollowCountPojo) object).numberOfFollowers;
                        boolean following = ((FollowCountPojo) object).following;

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
                        if (tournamentPojo.staff != null) {
                            for (int i = 0; i < tournamentPojo.staff.size(); i++) {
                                String staffId = String.valueOf(tournamentPojo.staff.get(i).userID);
                                if (userID.equals(staffId)) {
                                    followBtn.setBackgroundResource(R.drawable.followiconactive);
                                    flag = false;
                                }
                            }
                        }
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.no_data_available)).show();
                    }
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }
            }, Long.valueOf(tournamentID), Constants.Extras.TOURNAMENT);
        } catch (Exception e) {
            Logger.d("DetailFragment", e.getMessage());
        }
    }

    /**
     * Stops the countdown when the screen is no longer visible; onResume starts a new one through
     * getCheckInTime.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (countDownTimer != null) {
            countDownTimer.onFinish();
        }
    }

    /**
     * Also stops the countdown on pause; a second call from onStop only cancels an already stopped
     * timer.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (countDownTimer != null) {
            countDownTimer.onFinish();
        }
    }

    /**
     * Fetches server time again on every resume so the countdown restarts from a fresh reference.
     */
    @Override
    public void onResume() {
        super.onResume();
        getCheckInTime();
    }

    /**
     * Starts a one-second countdown to the start time measured from the reference time. It keeps
     * its own tick counter instead of using millisUntilFinished, so each tick projects the clock
     * from the reference. The duration of Integer.MAX_VALUE ms, about 24.8 days, means the timer
     * keeps ticking until cancelled, showing the started state once the start passes.
     */
    private void setTime(TournamentPojo tournamentPojo, long time) {
        try {
            final Date date = DateFormat.dateFormat(tournamentPojo.startDateTime);
            long max = date.getTime();
            if (countDownTimer != null) {
                countDownTimer.onFinish();
            }
            // The reference is set one second back because the first tick adds 1000 ms. For
            // example, reference T and start T+10,000: different is 11,000, the first tick shows
            // 10 s left, and tick 11 reaches 0 and shows the started state.
            final long finalMilliSeconds = time - 1000;
            final long different = max - finalMilliSeconds;
            if (different > 0) {
                countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
                    int i = 0;

                    @Override
                    public void onTick(long l) {
                        i++;
                        long endDate = date.getTime();
                        long curDate = finalMilliSeconds + (1000 * i);
                        long different = endDate - curDate;
                        setDataOnCountDown(different);
                    }

                    @Override
                    public void onFinish() {
                        cancel();
                    }
                }.start();
            } else {
                // A start already past shows the started state once, without a timer.
                setDataOnCountDown(different);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the horizontal player strip from the given tournament's players after a Handler
     * post, so it runs after the current message finishes and only if the fragment is still
     * attached. Each row's image is tagged with the player's user ID, which setPlayersBackground
     * reads later.
     */
    private void setData(final TournamentPojo tournamentPojo) {
        try {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    scrollLilay.removeAllViews();
                    LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    for (int i = 0; i < tournamentPojo.players.size(); i++) {
                        View item;
                        if (Utils.isTablet(getActivity())) {
                            item = layoutInflater.inflate(R.layout.tab_horizontal_list_item, null);
                        } else {
                            item = layoutInflater.inflate(R.layout.horizontal_list_item, null);
                        }
                        final FrescoImageView userImage = (FrescoImageView) item.findViewById(R.id.mImageView);
                        final FrescoImageView userAuraImage = (FrescoImageView) item.findViewById(R.id.mImageViewBorder);
                        userImage.setTag(tournamentPojo.players.get(i).player.userID);
                        TextView userName = (TextView) item.findViewById(R.id.mTextView);
                        userName.setSingleLine();

                        // The checked-in aura reads the fragment's tournamentPojo field, while
                        // names and images come from the argument passed in.
                        if (DetailFragment.this.tournamentPojo.players.get(i).checkedIn) {
                            userAuraImage.setVisibility(View.VISIBLE);
                        }
                        int id = getResources().getIdentifier("user_profile_icon_new", "drawable", getActivity().getPackageName());
                        ImageWrapper.detailDisplayImage(userImage, tournamentPojo.players.get(i).player.getImagePath(),
                                tournamentPojo.players.get(i).player.imageKey, id, true);
                        userName.setText(tournamentPojo.players.get(i).player.username);

                        userName.setGravity(Gravity.CENTER_HORIZONTAL);
                        scrollLilay.addView(item);

                        final int finalI = i;
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (NetworkUtil.isOnline()) {
                                        // A tap opens team info for team tournaments and the
                                        // player's profile otherwise, and needs a connection.
                                        if (DetailFragment.this.tournamentPojo.teamBased) {
                                            Utils.getTeamInfo(tournamentPojo.players.get(finalI).player.userID, getActivity(),
                                                    mProgressBar);
                                        } else {
                                            getPlayerInformation(tournamentPojo.players.get(finalI).player.userID);
                                        }
                                    } else {
                                        NetworkUtil.showAlert(DetailFragment.this);
                                    }
                                } catch (Exception e) {
                                    Logger.d("DetailFragment", e.getMessage());
                                }
                            }

                        });
                    }
                }
            });
        } catch (Exception e) {
            Logger.d("DetailFragment", e.getMessage());
        }
    }

    /**
     * Shows or hides the check-in aura on the current user's row by matching each row's image tag
     * to userID; other rows are left as they are.
     */
    private void setPlayersBackground(boolean status) {
        for (int i = 0; i < scrollLilay.getChildCount(); i++) {
            View item = scrollLilay.getChildAt(i);
            final FrescoImageView userImage = (FrescoImageView) item.findViewById(R.id.mImageView);
            final FrescoImageView userAuraImage = (FrescoImageView) item.findViewById(R.id.mImageViewBorder);
            String checkedInUser = String.valueOf(userImage.getTag());
            if (checkedInUser.equalsIgnoreCase(userID)) {
                if (status) {
                    userAuraImage.setVisibility(View.VISIBLE);
                } else {
                    userAuraImage.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Renders a remaining time in milliseconds on the UI thread. A positive value shows days when
     * at least one day is left, or zero-padded hours, minutes and seconds otherwise; zero or less
     * shows the started state.
     */
    public void setDataOnCountDown(final long different) {
        if (getActivity() != null) {
            timeLeftText.setVisibility(View.VISIBLE);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (different > 0) {
                        timeLeftText.setBackgroundResource(0);
                        viewBracketText.setBackgroundResource(0);

                        long secondsInMilli = 1000;
                        long minutesInMilli = secondsInMilli * 60;
                        long hoursInMilli = minutesInMilli * 60;
                        long daysInMilli = hoursInMilli * 24;

                        // For example, 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second,
                        // and since days are above 0 only "1" with "Day" is shown; 3,723,000 ms
                        // gives 0 days, so the clock reads 01:02:03.
                        long elapsedDays = different / daysInMilli;
                        long elapsedHours = different % daysInMilli;

                        elapsedHours = elapsedHours / hoursInMilli;
                        long elapsedMinutes = different % hoursInMilli / minutesInMilli;
                        long elapsedSeconds = different % minutesInMilli / secondsInMilli;

                        if (elapsedDays > 0) {
                            textViewDaysNum.setText("" + elapsedDays);
                            timeLeftText.setText(getString(R.string.time_left_text));

                            daysLayout.setVisibility(View.VISIBLE);
                            if (elapsedDays > 1) textViewDays.setText("Days");
                            else
                                textViewDays.setText("Day");
                            timeLayout.setVisibility(View.GONE);
                        } else {
                            if (elapsedHours < 10) {
                                hourTime.setText("0" + elapsedHours);
                            } else {
                                hourTime.setText("" + elapsedHours);
                            }
                            if (elapsedMinutes < 10) {
                                minutesTime.setText("0" + elapsedMinutes);
                            } else {
                                minutesTime.setText("" + elapsedMinutes);
                            }
                            if (elapsedSeconds < 10) {
                                secondsTime.setText("0" + elapsedSeconds);
                            } else {
                                secondsTime.setText("" + elapsedSeconds);
                            }
                            timeLeftText.setText(getString(R.string.time_left_text));
                            timeLayout.setVisibility(View.VISIBLE);
                            daysLayout.setVisibility(View.GONE);
                        }


                    } else {
                        hourTime.setText("00");
                        minutesTime.setText("00");
                        secondsTime.setText("00");
                        textViewDaysNum.setText("0");
                        timeLeftText.setBackgroundResource(R.color.timeBgColor);
                        if (isRegistered) {
                            if (requestLayout.getVisibility() == View.VISIBLE) {
                                timeLeftText.setText(getString(R.string.tournament_startTime_but_not_started));
                                stillRegisterTextView.setVisibility(View.VISIBLE);
                                stillRegisterTextView.setText(getString(R.string.pleaseAcceptRejectInvitationText));
                            } else {
                                timeLeftText.setText(getString(R.string.tournament_startTime_but_not_started));
                                stillRegisterTextView.setVisibility(View.VISIBLE);
                                stillRegisterTextView.setText(getString(R.string.tournament_startTime_but_not_started_text1));
                            }
                        } else {
                            timeLeftText.setText(getString(R.string.tournament_startTime_but_not_started));
                        }
                        textViewDays.setVisibility(View.GONE);
                        timeLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Loads a player's profile and opens the player detail screen with the profile, a tournament
     * flag and this tournament's ID; a response of another type shows a "player not available"
     * warning.
     */
    private void getPlayerInformation(long id) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            PlayerInfoManager playerInfoManager = new PlayerInfoManager();
            playerInfoManager.getPlayerInfo(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof PlayerProfile) {
                        playerInfoPojo = (PlayerProfile) object;
                        PlayerDetailFragment playerDetailFragment = new PlayerDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(Constants.Extras.PLAYERPOJO, playerInfoPojo);
                        bundle.putBoolean(Constants.Extras.TOURNAMENT, true);
                        bundle.putLong(Constants.Extras.ID, tournamentPojo.tournamentID);
                        playerDetailFragment.setArguments(bundle);
                        navigateFragment(playerDetailFragment, true, "PlayerDetail", Constants.Pref.LeftToRight, false);
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.warning_text),
                                getActivity(), getString(R.string.player_not_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            }, id);
        } catch (Exception e) {
            Logger.d("PlayerDetail", e.getMessage());
        }
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }

    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }

    @Override
    public void onUserClicked(String materialIntroViewId) {

    }

    /**
     * Unsubscribes all three receivers before the view goes; LocalBroadcastManager ignores a
     * receiver that is not currently registered, so receivers that were never registered or have
     * unregistered themselves cause no error.
     */
    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPaymentReceiver);

        super.onDestroyView();
    }

    /**
     * Unregistering first keeps the receiver registered at most once, so a payment result is
     * handled only once.
     */
    private void registerPaymentBroadcast() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPaymentReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mPaymentReceiver,
                new IntentFilter(Constants.Extras.PAYMENT));
    }

    /**
     * Same unregister-then-register pattern, for TOURNAMENT updates from child screens.
     */
    private void registerBroadcast() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter(Constants.Extras.TOURNAMENT));
    }

    /**
     * Same pattern for silent pushes; called from onCreateView and again by getTournamentById to
     * re-arm the receiver after a push-driven refresh.
     */
    private void registerSilentNotification() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastSilentNotification, new IntentFilter(Constants.Extras.SILENTNOTIFICATION));
    }


    /**
     * Reloads the tournament by ID. With payment true it resets the registration views and redraws
     * here. Otherwise a changed type name or an already started tournament is handed off in a
     * MOVETODETAIL broadcast carrying the new object, and an unchanged, not-yet-started tournament
     * is redrawn here with the silent receiver re-armed. Failure also re-arms the receiver for
     * push-driven calls and shows an error.
     */
    private void getTournamentById(long id, final String previousTypeTournament, final boolean payment) {
        try {
            TournamentManager tournamentManager = new TournamentManager();
            tournamentManager.fetchTournamentList(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof TournamentPojo) {
                        tournamentPojo = (TournamentPojo) object;
                        if (payment) {
                            if (!playersArrayList.isEmpty()) {
                                playersArrayList.clear();
                            }
                            registerLayout.setVisibility(View.VISIBLE);
                            requestLayout.setVisibility(View.GONE);
                            alreadyRegLayout.setVisibility(View.GONE);
                            requestRemovalText.setVisibility(View.GONE);
                            checkInTimeText.setVisibility(View.GONE);
                            checkInText.setVisibility(View.GONE);
                            isRegistered = true;
                            setUI(tournamentPojo);
                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        } else {
                            // previousTypeTournament is compared without case, so only a real type
                            // change triggers the hand-off.
                            if (!previousTypeTournament.equalsIgnoreCase(tournamentPojo.tournamentType.tournamentTypeName)) {
                                Intent intent = new Intent(Constants.Extras.MOVETODETAIL);
                                intent.putExtra(Constants.Extras.OBJECT, (Parcelable) object);
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            } else {
                                if (!playersArrayList.isEmpty()) {
                                    playersArrayList.clear();
                                }
                                if (getActivity() != null) {
                                    if (!tournamentPojo.started) {
                                        registerLayout.setVisibility(View.VISIBLE);
                                        requestLayout.setVisibility(View.GONE);
                                        alreadyRegLayout.setVisibility(View.GONE);
                                        requestRemovalText.setVisibility(View.GONE);
                                        checkInTimeText.setVisibility(View.GONE);
                                        checkInText.setVisibility(View.GONE);
                                        viewBracketText.setVisibility(View.GONE);
                                        isRegistered = true;
                                        setUI(tournamentPojo);
                                        registerSilentNotification();
                                    } else {
                                        Intent intent = new Intent(Constants.Extras.MOVETODETAIL);
                                        intent.putExtra(Constants.Extras.OBJECT, (Parcelable) object);
                                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                    }
                                }
                            }
                        }
                    } else {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        if (!payment && getActivity() != null) {
                            registerSilentNotification();
                        }
                        ErrorDialog.dialogMessage(getString(R.string.error_text),
                                getActivity(), getString(R.string.no_data_available)).show();
                    }
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    if (!payment && getActivity() != null) {
                        registerSilentNotification();
                    }
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            }, String.valueOf(id));
        } catch (Exception e) {
            Logger.d("DetailFragment", e.getMessage());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Focus is taken so the view receives key events, and the key listener returns false, so
        // back presses still reach the normal handling.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                    }
                }
                return false;
            }

        });
    }

    /**
     * Shows a MaterialIntroView highlighting the given view with the given text, focus type and a
     * 200 ms delay, under usageId, with this fragment as listener; performClick(false) keeps the
     * target from being clicked when the intro is dismissed.
     */
    public void showIntro(View view, String usageId, String infoText, Focus focusType) {
        new MaterialIntroView.Builder(getActivity())
                .enableDotAnimation(true)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(focusType)
                .setDelayMillis(200)
                .enableFadeAnimation(true)
                .setListener(this)
                .performClick(false)
                .setInfoText(infoText)
                .setTarget(view)
                .setUsageId(usageId) //THIS SHOULD BE UNIQUE ID
                .show();
    }

}
