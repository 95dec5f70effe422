/*
 * Shows the signed-in user's dashboard: a profile header, three paged tabs (hype, tournaments,
 * notifications) that share one list, and a hidden panel for sending a message to followers.
 * onStart resets the page counters and starts up to four network loads. Each callback sets its own
 * load flag and calls closeProgressBar, which dismisses the shared spinner only once all four
 * flags are true. Tab clicks set listPostion (1, 2 or 3), and the load-more and tablet scroll
 * listeners read it to pick the next page fetch. Notification rows call back through ListCallBack
 * and PaymentCallBack to open tournaments, events, players or teams, or to accept, reject or pay
 * for an invite; the payment result comes back as a local broadcast.
 */
package com.te.android.dashboards.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.gcm.GCMRegistrar;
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
import com.te.android.braintree.StripePaymentActivity;
import com.te.android.dashboards.adapters.HypeAdapter;
import com.te.android.dashboards.adapters.HypeRecycleAdapter;
import com.te.android.dashboards.adapters.NotificationAdapter;
import com.te.android.dashboards.adapters.TournamentAdapter;
import com.te.android.dashboards.adapters.TournamentRecycleAdapter;
import com.te.android.dashboards.bean.HypeListPojo;
import com.te.android.dashboards.bean.HypePojo;
import com.te.android.dashboards.bean.InfoPojo;
import com.te.android.dashboards.bean.Notification;
import com.te.android.dashboards.bean.NotificationList;
import com.te.android.dashboards.bean.PersonProfile;
import com.te.android.dashboards.bean.TournamentMini;
import com.te.android.dashboards.callback.ListCallBack;
import com.te.android.dashboards.callback.PaymentCallBack;
import com.te.android.dashboards.dao.DaoPerson;
import com.te.android.dashboards.manager.HypeListManager;
import com.te.android.dashboards.manager.NotificationListManager;
import com.te.android.dashboards.manager.PlayerDetail;
import com.te.android.dashboards.manager.TournamentList;
import com.te.android.event.bean.Event;
import com.te.android.event.bean.TournamentEventTransactions;
import com.te.android.event.manager.EventDetailManager;
import com.te.android.event.ui.EventDetailFragment;
import com.te.android.hype.beans.ResponseString;
import com.te.android.hype.manager.PaymentManager;
import com.te.android.listener.OnSwipeTouchListener;
import com.te.android.login.manager.SendNotiManager;
import com.te.android.login.ui.TermsNcondFragment;
import com.te.android.materialintro.animation.MaterialIntroListener;
import com.te.android.materialintro.shape.Focus;
import com.te.android.materialintro.shape.FocusGravity;
import com.te.android.materialintro.view.MaterialIntroView;
import com.te.android.offlineSync.ui.SyncToServer;
import com.te.android.player.beans.PlayerProfile;
import com.te.android.player.beans.Tournament;
import com.te.android.player.manager.PlayerInfoManager;
import com.te.android.player.ui.PlayerDetailFragment;
import com.te.android.socialconnect.TwitchConnect;
import com.te.android.socialconnect.TwitterConnect;
import com.te.android.swipelistview_lib.SwipeMenuListView;
import com.te.android.tournament.beans.Invites;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.dao.TournamentMiniDao;
import com.te.android.tournament.manager.TournamentManager;
import com.te.android.tournament.ui.DetailFragment;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.ShowOnlineDialog;
import com.te.android.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Dashboard screen. Its fields carry state between the lifecycle methods, the list callbacks and
 * the network callbacks, so the order of those calls matters. The view and list fields are only
 * usable after onCreateView has run init.
 */
public class DashboardFragment extends BaseFragment implements ListCallBack, PaymentCallBack, MaterialIntroListener {

    /**
     * Phone-layout adapter for the tournaments tab. getTournaments sets it to null when it reloads
     * page 0 and rebuilds it in the callback. While it is null, a tournaments tab click shows an
     * empty ArrayAdapter instead.
     */
    public TournamentAdapter tournamentminiAdptr;
    /**
     * The Twitter and Twitch text views open the matching connect screens. setPlayerUI shows them
     * only when the profile has a non-blank handle or name.
     */
    private TextView mNameTextView, hypeTxt, tournamentTxt, notificationTxt, mEmailTextView, mTwitterTextView,
            twitchTextView;
    /**
     * The one spinner that every request here hands to ProgressBarDialog, so overlapping requests
     * add and dismiss the same view.
     */
    public ProgressBar mProgressBar;
    /**
     * Phone-layout adapter for the hype tab. getHype sets it to null on a page-0 reload and
     * recreates it when the first page arrives.
     */
    public HypeAdapter hypeAdptr;
    public ProgressBar defaultProgress;
    /**
     * Notification adapter, used on both phone and tablet because notifications always use the
     * list view. getNotifications sets it to null when notiPage is 0.
     */
    public NotificationAdapter notiAdapter;
    /**
     * Usage ids for the two intro overlays. When the user clicks through the first overlay
     * (UNIVERSAL_SEARCH), onUserClicked shows the second one (MESSAGE_FOLLOWERS).
     */
    private static final String UNIVERSAL_SEARCH = "universalSearch";
    private static final String MESSAGE_FOLLOWERS = "messageFollowers";
    private static final String SHOWCASE_ID = "DashboardFragment";
    /**
     * Set in onCreateView before init runs, because init and every listener branch on it to choose
     * between the recycler grid and the list view.
     */
    private boolean isTablet;
    /**
     * Gate for tablet scroll paging. A tablet hype or tournament fetch sets it to false. It
     * returns to true on success, error or a thrown exception, so the scroll listener cannot start
     * a second fetch while one is pending.
     */
    boolean isLoadData = true;
    private Typeface tfNormal, tfBold;
    /**
     * Horizontal grid for the tablet recycler. init gives it three spans, or two when
     * topLinearLayout is tagged "large". The scroll listener reads its child and item counts.
     */
    private GridLayoutManager gridManagerStretch;
    private LinearLayout topLinearLayout, belowLinearLayout, bottomLayout, viewLayout, optionsLayout;
    private FrameLayout mFrameLayoutContainer;
    private RelativeLayout buttonLayout, layoutData, lopLayout;
    private FrescoImageView mdpImageView;
    private TextView sendNotificationButton;
    private View viewLine, swipeLine1, swipeLine2;
    private ImageView searchBtn, twitchIcon, twitterImageView, menuBtn;
    private SwipeMenuListView listView;
    private EditText notificationMessageEditText;
    private TextView notificationCountTextView;
    private ImageView blurImageView;
    private RelativeLayout relativeImageLayout;
    private RecyclerView recyclerListView;
    /**
     * The first three are scratch values for the tablet scroll check. imageHeight and imageWidth
     * hold the avatar size measured by a swipe up, so that a swipe down can restore it exactly.
     */
    private int visibleItemCount, totalItemCount, pastVisiblesItems, imageHeight, imageWidth;
    private TournamentRecycleAdapter tournamentRecycleAdapter;
    private HypeRecycleAdapter hypeRecycleAdapter;
    /**
     * Header state for the phone swipe gestures: 0 means full size, 1 means shrunk by a swipe up.
     * Swipe up acts only at 0, and swipe down restores only at 1.
     */
    private int flag = 0;
    /**
     * Backs both tournament adapters. onChange case 2 reads it by row position, so it must stay in
     * the same order the adapter shows, which is sorted newest first.
     */
    private List<Tournament> tournamentMiniList = new ArrayList<>();
    /**
     * Backs both hype adapters. It is cleared in place on a page-0 reload. closeProgressBar checks
     * whether it is empty to decide whether to jump to the tournaments tab.
     */
    private List<HypePojo> hypeList = new ArrayList<>();
    /**
     * Selected tab: 1 hype, 2 tournaments, 3 notifications. The tab clicks set it, onStart resets
     * it to 1, and load-more and closeProgressBar read it.
     */
    private int listPostion = 1;
    private TournamentPojo tournamentPojo;
    /**
     * Next page to request for each tab. A value of 0 makes the fetch clear its list and drop its
     * adapter first. A page is counted only when it returned at least one item, so an empty
     * response asks for the same page again next time.
     */
    private int tournamentspage = 0, hypePage = 0, notiPage = 0;
    /**
     * Backs the notification adapter. Both the invite flow and the payment receiver remove rows
     * from it by the position the adapter reported.
     */
    private List<Notification> notificationList = new ArrayList<>();
    /**
     * Load-more switches read by the list and scroll listeners. The hype and tournament flags turn
     * false once a page comes back empty, and later load-more calls then only stop the footer.
     */
    private boolean isHypeLoadMore = true, isNotificationLoadMore = true, isTournamentLoadMore = true;
    /**
     * The current profile. getPlayerDetail sets it to null before fetching. When offline or a
     * guest, onStart fills it from DaoPerson instead.
     */
    private PersonProfile pojo;
    /**
     * loadData is set in onCreateView so that the next onStart runs one full reload and then turns
     * it off; an onStart without a new view reloads nothing. The four load flags become true when
     * their request finishes, whether it succeeded or failed, and closeProgressBar needs all four.
     */
    private boolean loadData = false, loadPlayerData = false, loadHype = false, loadTournaments = false,
            loadNotifications = false;
    /**
     * Profile of another player, fetched for onChange case 4 and passed to PlayerDetailFragment.
     */
    private PlayerProfile playerInfoPojo;
    /**
     * Profile links kept from setPlayerUI so the Twitter and Twitch clicks can pass them to the
     * connect screens.
     */
    private String twitchLink, twitterLink;

    boolean isGuest = false;
    /**
     * Last MOVETODETAIL intent. It is kept while the ONPAUSE preference is set so onResume can
     * replay it, and it is set to null once handled so it is not handled twice.
     */
    Intent silentIntent = null;

    boolean showCase = false;
    /**
     * Set by the PaymentCallBack onChange. mPaymentReceiver uses it to pick the team or player
     * success message and resets it afterwards.
     */
    private boolean isTeamBased = false;

    /**
     * The receiver used to receive messages when user moves to detail page from
     * a notification.
     */
    private BroadcastReceiver moveToDeatil = new BroadcastReceiver() {
        /**
         * Receive the message and move the page accordingly.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent is stored before handling it, because updateSilentNotification returns
            // early while the ONPAUSE preference is set and onResume then needs the stored copy.
            silentIntent = intent;
            updateSilentNotification(silentIntent);
        }

    };

    /**
     * When payment is done for the tournament
     */
    private BroadcastReceiver mPaymentReceiver = new BroadcastReceiver() {
        /**
         * Receive the payment result and update the notification list.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver unregisters itself first, so one payment result is handled only once.
            // registerPaymentBroadcast registers it again for the next payment.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPaymentReceiver);
            // The payment result broadcast carries "success", "position" and "ID". Those are the
            // names getPaymentToken also puts on the payment screen's intent.
            if (intent.getBooleanExtra("success", false)) {
                String id = intent.getStringExtra("ID");
                // Row index of the invite that was paid for. A value of -1 means the extra was
                // missing, and no row is removed.
                int position = intent.getIntExtra("position", -1);
                if (position != -1) {
                    // The size check only stops removal from an empty list. The position must
                    // still be a valid index, or remove throws.
                    if (notificationList.size() >= 1) {
                        notificationList.remove(position);
                        if (notiAdapter != null) {
                            notiAdapter.updateList(notificationList);
                        }
                        // isTeamBased comes from the last PaymentCallBack onChange and picks
                        // between the team and player success text. It is then cleared so the next
                        // payment starts as player-based.
                        if (isTeamBased) {
                            ErrorDialog.dialogMessage(getString(R.string.success), getActivity(), getString(R.string.team_pay_success)).show();
                        } else {
                            ErrorDialog.dialogMessage(getString(R.string.success), getActivity(), getString(R.string.player_pay_success)).show();
                        }
                        isTeamBased = false;
                    }
                }

                // The spinner is dismissed only on success. A failure with no "errorMessage" extra
                // shows nothing at all.
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            } else {
                // Only failures that carry an error message show a dialog, using the message text
                // as sent.
                if (intent.hasExtra("errorMessage")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    builder.setTitle("Error");
                    builder.setMessage(intent.getStringExtra("errorMessage"));
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        }

    };

    @Override
    public void onStart() {
        super.onStart();
        // The GCM registration id is saved under DEVICEID on every start, whether or not it
        // changed.
        final String regId = GCMRegistrar.getRegistrationId(getActivity());
        Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.DEVICEID, regId);
        // A full reload runs only for the first onStart after onCreateView. Returning to this
        // fragment without a new view keeps the lists it already has.
        if (loadData) {
            // Paging and load flags go back to the first page. notiPage is reset only in the
            // online branch below, because notifications load only there.
            listPostion = 1;
            tournamentspage = 0;
            hypePage = 0;
            loadPlayerData = false;
            loadHype = false;
            loadTournaments = false;
            loadNotifications = false;

            // The guest flag is read from shared settings on each start, so a guest session skips
            // every server call except the tournament list.
            boolean guestMode = Utils.readSharedSettingBoolean(getActivity().getApplicationContext(),
                    Constants.Extras.ISGUEST, false);

            // Online and not a guest: show the spinner and fetch the profile and hype.
            // closeProgressBar removes the spinner once those, the tournaments and the
            // notifications have all finished.
            if (NetworkUtil.isOnline() && !guestMode) {
                ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
                getPlayerDetail();
                getHype();
            } else {

                // Offline or guest: the social icons are hidden and the profile comes from the
                // local store, keyed by the saved USERID. setPlayerUI needs that record to exist.
                twitterImageView.setVisibility(View.GONE);
                twitchIcon.setVisibility(View.GONE);

                DaoPerson dao = new DaoPerson(getActivity());
                pojo = dao.getPersonDetail(Utils.readSharedSetting(getActivity().getApplicationContext(),
                        Constants.Pref.USERID, ""));
                setPlayerUI(pojo);

            }
            // Tournaments are fetched in every case. In guest mode the error callback keeps any
            // server error off the screen.
            getTournaments();

            if (NetworkUtil.isOnline() && !guestMode) {
                notiPage = 0;
                getNotifications();

                // Offline sync is offered only when a session id exists and the local store holds
                // tournament data waiting to sync.
                if (!Utils.isBlank(Utils.readSharedSetting(getActivity().getApplicationContext(),
                        Constants.Pref.SESSIONID, "")) && !Utils.isEmpty(TournamentMiniDao.getInstance().getTournamentDataForSync())) {

                    DaoPerson dao = new DaoPerson(getActivity());
                    // Data created while logged in as a guest asks the user first. OK opens
                    // SyncToServer and, 350 ms later, the navigation drawer. Cancel deletes that
                    // local data from both tables.
                    boolean isUserLoggedutAsGuest = dao.wasGuestLoggedIn();
                    if (isUserLoggedutAsGuest) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        builder.setMessage(getString(R.string.sync_user_as_guest_message));
                        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        leftNavigationDrawer();
                                    }
                                }, 350);
                                SyncToServer toServer = new SyncToServer();
                                navigateFragment(toServer, true, "SyncToServer", Constants.Pref.LeftToRight, false);
                                dialogInterface.dismiss();
                            }
                        });
                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TournamentMiniDao.getInstance().deleteAllDataFromBothTables();
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    } else {
                        // Any other pending data opens the ShowOnlineDialog activity. It is
                        // started from the application context, so Android requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        Intent intent = new Intent(getActivity().getApplicationContext(), ShowOnlineDialog.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().getApplicationContext().startActivity(intent);
                    }

                }
            }

            // The tab colours are reset to match listPostion 1, with hype highlighted and the
            // other two tabs dimmed.
            hypeTxt.setTextColor(getResources().getColor(android.R.color.white));
            tournamentTxt.setTextColor(getResources().getColor(R.color.heading_color_my_profile));
            notificationTxt.setTextColor(getResources().getColor(R.color.heading_color_my_profile));
            // Turned off so that later starts, such as returning from a child screen, skip the
            // reload.
            loadData = false;
        }
    }

    @Override
    public void onResume() {
        // getActivity is checked because the preference reads below need a context.
        super.onResume();
        if (getActivity() == null) {
            return;
        }
        if (Utils.readSharedSettingBoolean(getActivity().getApplicationContext(), Constants.Pref.ONPAUSE,
                false)) {
            // A silent notification arrived while paused; reset the flag and handle it now
            Utils.saveSharedSettingBoolean(getActivity().getApplicationContext(), Constants.Pref.ONPAUSE,
                    false);
            // The flag was cleared first because updateSilentNotification returns while it is set.
            // Calling it before clearing would leave the intent unhandled.
            updateSilentNotification(silentIntent);
        } else {
            // With no pending flag, a stored intent is dropped so it cannot be replayed on a later
            // resume.
            silentIntent = null;
        }
    }

    /**
     * Moves the user to the tournament carried by a silent notification intent.
     *
     * @param silentIntent
     */
    private void updateSilentNotification(final Intent silentIntent) {
        // This returns without action when detached, while the ONPAUSE preference is set (the
        // intent stays stored for onResume), or when no intent is waiting.
        if (getActivity() == null) {
            return;
        }
        if (Utils.readSharedSettingBoolean(getActivity().getApplicationContext(), Constants.Pref.ONPAUSE,
                false) || silentIntent == null) {
            return;
        }

        // The tournament travels as a parcelable under the OBJECT extra. A null result skips
        // navigation but still clears the stored intent.
        final TournamentPojo pojo = silentIntent.getParcelableExtra(Constants.Extras.OBJECT);
        // Empty this so it wont be executed again and again when fragments are
        // moved onResume
        this.silentIntent = null;
        if (pojo != null) {
            // Clear all the stack, if this comes then we are moving user to
            // Detail fragment
            ((ActionBarActivity) getActivity()).clearStack();
            // move user to detail here
            Handler mhandler = new Handler();
            // Navigation is posted to the main looper so it runs after clearStack has been called.
            // The activity is checked again because it may have gone by then.
            mhandler.post(new Runnable() {
                @Override
                public void run() {

                    if (getActivity() == null) {
                        return;
                    }
                    // A started tournament goes through Utils.navigateUser. A tournament that has
                    // not started opens DetailFragment with FLAG false and the tournament in its
                    // arguments.
                    if (pojo.started) {
                        if (DashboardFragment.this != null) {
                            Utils.navigateUser(DashboardFragment.this, pojo);
                        }
                    } else {
                        DetailFragment detailFragment = new DetailFragment();
                        Bundle bundle = new Bundle();
                        // If user clicks on notifictions
                        bundle.putBoolean(Constants.Extras.FLAG, false);
                        bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO, pojo);

                        detailFragment.setArguments(bundle);

                        navigateFragment(detailFragment, true, "DetailFragment", Constants.Pref.LeftToRight,
                                false);
                    }

                }

            });

        }
    }

    /**
     * To register broadcast receiver to a broadcast service when a push
     * notification is received
     */
    private void registerSilentNotification() {
        // Unregistering first means a receiver left from an earlier view is not registered a
        // second time when onCreateView runs again.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(moveToDeatil);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(moveToDeatil,
                new IntentFilter(Constants.Extras.MOVETODETAIL));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view;
        // The tablet and phone layouts hold different view sets. The tablet layout adds the
        // recycler grid and the options layout that init looks up only when isTablet is true.
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.tab_dashboard, container, false);
            isTablet = true;
        } else {
            view = inflater.inflate(R.layout.dashboard, container, false);
            isTablet = false;
        }
        // init must run before any listener below, because they all use the views it looks up.
        init(view);
        Bundle bundle = getArguments();
        String tournamentId = "";
        if (bundle != null) {
            tournamentId = bundle.getString(Constants.Extras.URI);

        }
        // Listen for silent notifications
        registerSilentNotification();
        // This makes the onStart that follows run a full reload.
        loadData = true;

        // Adds will be available on dashboard
        ((Dashboard) getActivity()).showAdds();

        // When ParallexEffect.parallex is true, the header, menu and search buttons are padded
        // down by the status bar height so they sit below it.
        if (ParallexEffect.parallex(getActivity())) {
            relativeImageLayout.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
            menuBtn.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
            searchBtn.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }

        // The cached avatar path and display name are shown at once, before the profile request
        // returns. setPlayerUI later redraws only if the server values differ from these cached
        // ones.
        if (Utils.isNotBlank(Utils.readSharedSetting(getActivity().getApplicationContext(), "IMAGEKEY", ""))) {
            final int drawableID = getResources().getIdentifier("user_profile_icon_new", "drawable",
                    getActivity().getPackageName());
            ImageWrapper.detailDisplayImage(mdpImageView,
                    Utils.readSharedSetting(getActivity().getApplicationContext(), "IMAGEKEY", ""), "imagekey",
                    drawableID, true);

            ImageWrapper.getBlurImage(Utils.readSharedSetting(getActivity().getApplicationContext(), "IMAGEKEY", ""),
                    blurImageView, getActivity());
        }

        if (Utils.isNotBlank(Utils.readSharedSetting(getActivity().getApplicationContext(), "DISPLAYNAME", ""))) {

            mNameTextView.setText(Utils.readSharedSetting(getActivity().getApplicationContext(), "DISPLAYNAME", "").toUpperCase());
        }

        // Tournaments tab. It sets listPostion 2 and tags the notifications tab false, a tag
        // closeProgressBar reads. On tablet it swaps the recycler to the tournament adapter or
        // hides it while none exists. On phone it shows the adapter or an empty ArrayAdapter, so
        // the previous tab's rows disappear.
        tournamentTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listPostion = 2;
                tournamentTxt.setTextColor(getResources().getColor(android.R.color.white));
                hypeTxt.setTextColor(getResources().getColor(R.color.heading_color_my_profile));
                notificationTxt.setTextColor(getResources().getColor(R.color.heading_color_my_profile));
                notificationTxt.setTag(false);

                if (isTablet) {
                    tournamentTxt.setTypeface(tfBold);
                    hypeTxt.setTypeface(tfNormal);
                    notificationTxt.setTypeface(tfNormal);
                    listView.setVisibility(View.GONE);
                    if (tournamentRecycleAdapter != null) {
                        recyclerListView.setVisibility(View.VISIBLE);
                        recyclerListView.setAdapter(tournamentRecycleAdapter);
                        tournamentRecycleAdapter.notifyDataSetChanged();
                    } else {
                        recyclerListView.setVisibility(View.GONE);
                    }
                } else {
                    if (tournamentminiAdptr != null) {
                        listView.setAdapter(tournamentminiAdptr);
                        tournamentminiAdptr.notifyDataSetChanged();
                    } else {
                        ArrayAdapter<List> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                                Collections.emptyList());
                        listView.setAdapter(arrayAdapter);
                    }
                }
            }

        });

        // Hype tab. It mirrors the tournaments tab with listPostion 1 and the hype adapters. It
        // also re-highlights hype after the tournaments tab was clicked.
        hypeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listPostion = 1;
                hypeTxt.setTextColor(getResources().getColor(android.R.color.white));
                tournamentTxt.setTextColor(getResources().getColor(R.color.heading_color_my_profile));
                notificationTxt.setTextColor(getResources().getColor(R.color.heading_color_my_profile));
                notificationTxt.setTag(false);

                if (isTablet) {
                    hypeTxt.setTypeface(tfBold);
                    tournamentTxt.setTypeface(tfNormal);
                    notificationTxt.setTypeface(tfNormal);
                    listView.setVisibility(View.GONE);
                    if (hypeRecycleAdapter != null) {
                        recyclerListView.setVisibility(View.VISIBLE);
                        recyclerListView.setAdapter(hypeRecycleAdapter);
                        hypeRecycleAdapter.notifyDataSetChanged();
                    } else {
                        recyclerListView.setVisibility(View.GONE);
                    }
                } else {
                    if (hypeAdptr != null) {
                        listView.setAdapter(hypeAdptr);
                        hypeAdptr.notifyDataSetChanged();
                    } else {
                        ArrayAdapter<List> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                                Collections.emptyList());
                        listView.setAdapter(arrayAdapter);
                    }
                }
            }
        });

        // Notifications tab. It clears the saved unread count and hides the badge, sets
        // listPostion 3 and tags itself true. On tablet it hides the recycler, because
        // notifications always show in the list view.
        notificationTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.saveSharedSetting(getActivity(), Constants.Pref.notificationCount, 0);
                notificationCountTextView.setVisibility(View.INVISIBLE);
                listPostion = 3;
                notificationTxt.setTextColor(getResources().getColor(android.R.color.white));
                tournamentTxt.setTextColor(getResources().getColor(R.color.heading_color_my_profile));
                hypeTxt.setTextColor(getResources().getColor(R.color.heading_color_my_profile));
                notificationTxt.setTag(true);
                if (isTablet) {
                    notificationTxt.setTypeface(tfBold);
                    tournamentTxt.setTypeface(tfNormal);
                    hypeTxt.setTypeface(tfNormal);
                    recyclerListView.setVisibility(View.GONE);
                }

                // Without an adapter the tablet hides the list, and the phone gets an empty
                // ArrayAdapter so the old tab's rows disappear.
                if (notiAdapter != null) {
                    listView.setVisibility(View.VISIBLE);
                    listView.setAdapter(notiAdapter);
                    notiAdapter.notifyDataSetChanged();
                } else {
                    if (isTablet) {
                        listView.setVisibility(View.GONE);
                    }

                    ArrayAdapter<List> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                            Collections.emptyList());
                    listView.setAdapter(arrayAdapter);
                }

            }
        });

        // The link saved by setPlayerUI is passed to TwitterConnect. It is null if the profile had
        // no Twitter detail.
        mTwitterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwitterConnect twitterConnect = new TwitterConnect(true);
                Bundle bundle = new Bundle();
                bundle.putString(Constants.Extras.LINK, twitterLink);
                twitterConnect.setArguments(bundle);
                navigateFragment(twitterConnect, true, "TwitterConnect", Constants.Pref.BottomToUp, false);
            }
        });
        // Same as Twitter, using the Twitch link and the TwitchConnect screen.
        twitchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwitchConnect twitchConnect = new TwitchConnect(true);
                Bundle bundle = new Bundle();
                bundle.putString(Constants.Extras.LINK, twitchLink);
                twitchConnect.setArguments(bundle);
                navigateFragment(twitchConnect, true, "TwitchConnect", Constants.Pref.BottomToUp, false);
            }
        });


        // Load-more is dispatched by the selected tab. When offline only the footer is stopped.
        listView.setOnLoadMoreListener(new SwipeMenuListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Each branch either fetches the next page or calls onLoadMoreComplete. The footer
                // must be stopped even when nothing is fetched, so it does not stay stuck. No
                // branch matches a listPostion outside 1 to 3.
                if (NetworkUtil.isOnline()) {
                    if (listPostion == 1) {
                        if (isHypeLoadMore) {
                            getHype();
                        } else {
                            listView.onLoadMoreComplete();
                        }
                    } else if (listPostion == 2) {
                        if (isTournamentLoadMore) {
                            getTournaments();
                        } else {
                            listView.onLoadMoreComplete();
                        }
                    } else if (listPostion == 3) {
                        if (isNotificationLoadMore) {
                            getNotifications();
                        } else {
                            listView.onLoadMoreComplete();
                        }
                    }
                } else {
                    listView.onLoadMoreComplete();
                }
            }
        });

        // Tablet paging is driven by horizontal scrolling instead of the list footer, and only for
        // the hype and tournaments tabs.
        if (isTablet) {
            recyclerListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // A fetch happens only on forward scrolling, once the last visible item
                    // reaches the end. For example, 3 visible items starting at index 7 of 10
                    // gives 3 + 7 >= 10, which requests the next page.
                    if (dx > 0) //check for forward horizontal scroll
                    {
                        visibleItemCount = gridManagerStretch.getChildCount();
                        totalItemCount = gridManagerStretch.getItemCount();
                        pastVisiblesItems = gridManagerStretch.findFirstVisibleItemPosition();

                        // isLoadData is false while a tablet hype or tournament request is in
                        // flight, so repeated scroll events add no duplicate requests.
                        if (isLoadData) {
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                if (listPostion == 1 && isHypeLoadMore) {
                                    getHype();
                                } else if (listPostion == 2 && isTournamentLoadMore) {
                                    getTournaments();
                                }
                            }
                        }
                    }
                }
            });
        }

        // The keyboard is hidden first, so the drawer does not open over the open message field.
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Keyboard
                        .hideKeyboard(getActivity(), notificationMessageEditText);
                leftNavigationDrawer();

            }
        });


        // Opens UniversalSearch with no transition animation.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Keyboard
                        .hideKeyboard(getActivity(), notificationMessageEditText);
                UniversalSearch universalSearch = new UniversalSearch();
                navigateFragment(universalSearch, true, "UniversalSearch", null, false);

            }
        });

        // Swipe gestures on the header. Left opens the message composer, right closes it, up
        // shrinks the phone header and down restores it or opens search.
        lopLayout.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                // The composer opens only when online and while viewLayout is visible. A swipe up
                // hides viewLayout, so a shrunk header must be restored first.
                if (NetworkUtil.isOnline()) {
                    if (viewLayout.getVisibility() == View.VISIBLE) {
                        notificationMessageEditText.setText("");
                        swipeLine2.setVisibility(View.VISIBLE);
                        swipeLine1.setVisibility(View.INVISIBLE);
                        notificationMessageEditText.setVisibility(View.VISIBLE);
                        buttonLayout.setVisibility(View.VISIBLE);

                        if (isTablet) {
                            optionsLayout.setVisibility(View.INVISIBLE);
                        }
                        relativeImageLayout.setVisibility(View.GONE);
                        layoutData.setVisibility(View.GONE);
                        belowLinearLayout.setVisibility(View.GONE);
                        Keyboard
                                .showKeyboard(getActivity(), notificationMessageEditText);
                        notificationMessageEditText.requestFocus();
                        searchBtn.setVisibility(View.GONE);

                    }

                }
            }

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                // Touches are blocked for the 300 ms delay while the keyboard hides. The delayed
                // runnable restores the header views and then removes the block; it must not be
                // skipped, or the window stays untouchable.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Keyboard
                        .hideKeyboard(getActivity(), notificationMessageEditText);
                swipeLine1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLine2.setVisibility(View.INVISIBLE);
                        swipeLine1.setVisibility(View.VISIBLE);

                        relativeImageLayout.setVisibility(View.VISIBLE);
                        layoutData.setVisibility(View.VISIBLE);
                        belowLinearLayout.setVisibility(View.VISIBLE);
                        notificationMessageEditText.setVisibility(View.GONE);
                        buttonLayout.setVisibility(View.GONE);
                        searchBtn.setVisibility(View.VISIBLE);
                        if (isTablet) {
                            optionsLayout.setVisibility(View.VISIBLE);
                        }
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }, 300);

            }

            @Override
            public void onSwipeTop() {
                super.onSwipeTop();
                // Tablets keep a fixed header.
                if (isTablet) {
                    return;
                }
                // The header shrinks only when the composer is closed and the header is still full
                // size.
                if (notificationMessageEditText.getVisibility() == View.GONE) {
                    if (flag == 0) {
                        viewLayout.setVisibility(View.GONE);
                        mEmailTextView.setVisibility(View.GONE);
                        // The measured size is saved for swipe down. The avatar becomes three
                        // fifths of it using integer steps: 200 px gives (200 / 5) * 3 = 120, and
                        // 198 gives 39 * 3 = 117.
                        imageHeight = mdpImageView.getMeasuredHeight();
                        imageWidth = mdpImageView.getMeasuredWidth();
                        mdpImageView.getLayoutParams().height = (imageHeight / 5) * 3;
                        mdpImageView.getLayoutParams().width = (imageWidth / 5) * 3;
                        // The layout weights change to 4 for the top and 2 for the bottom, giving
                        // the list more of the screen.
                        topLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT, 4));
                        bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT, 2));

                        flag = 1;
                    }
                }
            }

            @Override
            public void onSwipeBottom() {
                super.onSwipeBottom();
                // A shrunk header is restored to the saved size and to weights 6 and 5. A swipe
                // down on a full header opens UniversalSearch instead.
                if (flag == 1) {
                    mdpImageView.getLayoutParams().height = imageHeight;
                    mdpImageView.getLayoutParams().width = imageWidth;
                    viewLayout.setVisibility(View.VISIBLE);
                    mEmailTextView.setVisibility(View.VISIBLE);
                    topLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, 6));
                    bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, 5));
                    flag = 0;
                } else {
                    UniversalSearch universalSearch = new UniversalSearch();
                    navigateFragment(universalSearch, true, "UniversalSearch", null, false);
                }
            }
        });

        // The message field gets the same swipe-right close as the header, so the gesture also
        // works when it starts on the field.
        notificationMessageEditText.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Keyboard
                        .hideKeyboard(getActivity(), notificationMessageEditText);
                swipeLine1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLine2.setVisibility(View.INVISIBLE);
                        swipeLine1.setVisibility(View.VISIBLE);

                        relativeImageLayout.setVisibility(View.VISIBLE);
                        layoutData.setVisibility(View.VISIBLE);
                        belowLinearLayout.setVisibility(View.VISIBLE);
                        notificationMessageEditText.setVisibility(View.GONE);
                        buttonLayout.setVisibility(View.GONE);
                        searchBtn.setVisibility(View.VISIBLE);
                        if (isTablet) {
                            optionsLayout.setVisibility(View.VISIBLE);
                        }
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }, 300);
            }
        });

        sendNotificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Keyboard
                        .hideKeyboard(getActivity(), notificationMessageEditText);

                // Text that is blank after trimming shows a warning, and no request is sent.
                if (Utils.isBlank(notificationMessageEditText.getText().toString().trim())) {
                    ErrorDialog.dialogMessage(getString(R.string.warning_text), getActivity(),
                            getString(R.string.send_notification_to_followers_Error)).show();
                    return;
                }

                // The choice dialog has a transparent background and no title. "All followers"
                // calls sendNotification(false) and "local followers" calls
                // sendNotification(true), and both dismiss the dialog.
                final LayoutInflater dialogLayoutInflater = LayoutInflater.from(getActivity());
                View dialogLayout;
                if (isTablet) {
                    dialogLayout = dialogLayoutInflater.inflate(R.layout.tab_activity_followers_options, null);
                } else {
                    dialogLayout = dialogLayoutInflater.inflate(R.layout.activity_followers_options, null);
                }

                final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(getActivity(),
                        R.style.NewDialog).create();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.setView(dialogLayout, 0, 0, 0, 0);

                TextView titleTxt = (TextView) dialogLayout.findViewById(R.id.titleTxt);
                titleTxt.setTypeface(null, Typeface.BOLD);

                dialogLayout.findViewById(R.id.allFollowers).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        sendNotification(false);
                        dialog.dismiss();
                    }
                });

                dialogLayout.findViewById(R.id.localFollowers).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        sendNotification(true);
                        dialog.dismiss();
                    }
                });

                dialogLayout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
        return view;
    }

    /**
     * Fetches one tournament by id and opens it through Utils.navigateUser. Before that it stores
     * "1" under TOURNAMENT_KEY. A result of any other type shows the no-data dialog.
     */
    private void getTournamentData(String tournamentId) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            TournamentManager manager = new TournamentManager();

            manager.fetchTournamentList(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object type) {
                    if (type != null && type instanceof TournamentPojo) {
                        tournamentPojo = (TournamentPojo) type;
                        Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.TOURNAMENT_KEY, "1");
                        Utils.navigateUser(DashboardFragment.this, tournamentPojo);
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
            }, tournamentId);
        } catch (Exception exception) {
            // Exceptions are only logged, and the log tag reads "DetailFragment".
            Logger.d("DetailFragment", exception.getMessage());
        }
    }

    /**
     * Adds a newly received notification to the top of the list
     *
     * @param notification
     */
    public void updateNotification(Notification notification) {
        // Adds a pushed notification to the top of the list, matching the newest-first order
        // getNotifications sorts into. Nothing is added while the adapter is null or when the
        // notification is null.
        try {
            if (notiAdapter != null) {
                if (notification == null) {
                    return;
                }
                if (notificationList == null) {
                    return;
                }
                notificationList.add(0, notification);
                notiAdapter.notifyDataSetChanged();

            }
        } catch (Exception e) {
            // Any exception here is logged and dropped, so a failed insert never reaches the
            // caller.
            Logger.e("updateNotification", e.getMessage());
        }
    }

    /**
     * API call to get all the notifications present for the user
     */
    private void getNotifications() {
        try {

            // Page 0 starts over: the list is emptied and the adapter set to null, so the callback
            // builds a fresh one.
            if (notiPage == 0) {
                if (!notificationList.isEmpty()) {
                    notificationList.clear();
                }
                notiAdapter = null;
            }
            NotificationListManager listManager = new NotificationListManager();
            listManager.notificationList(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object type) {
                    if (getActivity() != null) {
                        if (type != null && type instanceof NotificationList) {
                            NotificationList notificationListObj = (NotificationList) type;
                            List<Notification> notificationsListTemp = notificationListObj.list;
                            if (!notificationsListTemp.isEmpty()) {
                                notificationList.addAll(notificationsListTemp);
                            }
                            // Notifications are sorted newest first. The comparator parses n1 into
                            // d2 and n2 into d1, which reverses the order: with n1 on Jan 1 and n2
                            // on Jan 2, d1.compareTo(d2) > 0, so n2 comes first. A pair whose
                            // dates fail to parse compares as equal.
                            Collections.sort(notificationList, new Comparator<Notification>() {

                                @Override
                                public int compare(Notification n1, Notification n2) {
                                    Date d1, d2;
                                    try {
                                        d2 = Utils.dateFormat.parse(n1.date);
                                        d1 = Utils.dateFormat.parse(n2.date);
                                        return d1.compareTo(d2);
                                    } catch (Exception e) {
                                        return 0;
                                    }
                                }
                            });
                            // The page advances only when it returned items.
                            // isNotificationLoadMore is not changed here.
                            if (notificationsListTemp.size() > 0) {
                                notiPage++;
                            }

                            listView.onLoadMoreComplete();

                            // A new adapter is not attached to the list here; the notifications
                            // tab click attaches it. Later pages only notify the existing adapter.
                            if (notiAdapter == null) {
                                notiAdapter = new NotificationAdapter(getActivity(), notificationList,
                                        DashboardFragment.this, DashboardFragment.this);
                            } else {
                                notiAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ErrorDialog.dialogMessage(" ", getActivity(), getString(R.string.data_not_available))
                                    .show();
                        }
                    }
                    // The flag is set even when the fragment is detached, so closeProgressBar can
                    // still see all four loads as finished.
                    loadNotifications = true;
                    closeProgressBar(loadPlayerData, loadHype, loadTournaments, loadNotifications);
                }

                @Override
                public void OnError(VolleyError error) {
                    // Errors go to VolleyErrorHandling first. The footer is stopped only while
                    // attached, and the load still counts as finished.
                    VolleyErrorHandling.errorHandling(error, getActivity());
                    if (getActivity() != null) {
                        listView.onLoadMoreComplete();
                    }
                    loadNotifications = true;
                    closeProgressBar(loadPlayerData, loadHype, loadTournaments, loadNotifications);
                }
            }, notiPage);
        } catch (Exception e) {
            Logger.d("DashboardFragment.getNotifications", e.getMessage());
        }
    }

    /**
     * API to get the user and display its info on top
     */
    private void getPlayerDetail() {
        // The id comes from AppConfig.LoggedInUserDetail and not from the saved USERID. The
        // trailing true is passed straight to PlayerDetail.player.
        String mPlayerId = AppConfig.LoggedInUserDetail;
        try {
            // The old profile is set to null so nothing reads stale data while the request is
            // pending.
            if (pojo != null) {
                pojo = null;
            }
            PlayerDetail playerDetail = new PlayerDetail();
            playerDetail.player(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object type) {
                    if (getActivity() != null) {
                        if (type != null && type instanceof PersonProfile) {
                            pojo = (PersonProfile) type;
                            setPlayerUI(pojo);
                        } else {
                            ErrorDialog.dialogMessage(" ", getActivity(), getString(R.string.data_not_available))
                                    .show();
                        }
                    }
                    // The profile load counts as finished on success and on error.
                    loadPlayerData = true;
                    closeProgressBar(loadPlayerData, loadHype, loadTournaments, loadNotifications);
                }

                @Override
                public void OnError(VolleyError error) {
                    if (getActivity() != null) {
                        VolleyErrorHandling.errorHandling(error, getActivity());
                    }
                    loadPlayerData = true;
                    closeProgressBar(loadPlayerData, loadHype, loadTournaments, loadNotifications);
                }
            }, mPlayerId, true);
        } catch (Exception e) {
            Logger.e("DashboardFragment.getPlayerDetail", e.getMessage());
        }
    }

    /**
     * this will remove progress dialog when data of all the section is
     * downloaded on dashboard
     *
     * @param loadPlayerData
     * @param loadHype
     * @param loadTournaments
     * @param loadNotifications
     */
    private void closeProgressBar(boolean loadPlayerData, boolean loadHype, boolean loadTournaments,
                                  boolean loadNotifications) {
        // The parameters are always the four load flags passed in the same order. The spinner goes
        // away only when every load has reported, including failed ones.
        if (loadPlayerData && loadHype && loadTournaments && loadNotifications) {
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            // The tag holds a Boolean set by the tab handlers and in init, read back through
            // toString. If there is no hype and the hype tab is still selected, the
            // tournaments tab is opened instead.
            if (hypeList.isEmpty() && listPostion == 1 && !Boolean.parseBoolean(notificationTxt.getTag().toString())) {
                tournamentTxt.performClick();
            }

            notificationMessageEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 300);

        }
    }

    /**
     * Set player UI
     *
     * @param pojo
     */
    private void setPlayerUI(PersonProfile pojo) {
        // The avatar and blur are reloaded only when the server path is non-null and differs from
        // the cached IMAGEKEY. The new path is then cached for the next onCreateView.
        if (pojo.person.getImagePath() != null
                && !Utils.readSharedSetting(getActivity().getApplicationContext(), "IMAGEKEY", "").equals(
                pojo.person.getImagePath())) {

            final int drawableID = getResources().getIdentifier("user_profile_icon_new", "drawable",
                    getActivity().getPackageName());
            // here fresco image view is used not volley
            ImageWrapper.detailDisplayImage(mdpImageView, pojo.person.getImagePath(), pojo.person.imageKey,
                    drawableID, true);

            ImageWrapper.getBlurImage(pojo.person.getImagePath(), blurImageView, getActivity());
            Utils.saveSharedSetting(getActivity().getApplicationContext(), "IMAGEKEY", pojo.person.getImagePath());
        }

        // The name is compared with the cached DISPLAYNAME and, when it differs, shown and cached
        // in upper case. pojo, pojo.person and the name must be non-null.
        if (!Utils.readSharedSetting(getActivity().getApplicationContext(), "DISPLAYNAME", "").equals(pojo.person.name)) {
            mNameTextView.setText(pojo.person.name.toUpperCase());
            Utils.saveSharedSetting(getActivity().getApplicationContext(), "DISPLAYNAME", pojo.person.name.toUpperCase());
        }

        // If user is guest only then show guest mode
        isGuest = Utils.readSharedSettingBoolean(getActivity().getApplicationContext(), Constants.Extras.ISGUEST, false);
        // The host activity, cast to ActionBarActivity, is switched to guest mode or marked ready
        // according to the saved guest flag.
        if (isGuest) {
            ((ActionBarActivity) getActivity()).setGuest();
        } else {
            ((ActionBarActivity) getActivity()).onReady();
        }

        // The email must be non-null. An email that is blank after trimming hides the email line
        // instead of showing an empty one.
        if (pojo.email.trim().length() > 0) {
            mEmailTextView.setText(pojo.email);
        } else {
            mEmailTextView.setVisibility(View.GONE);
        }

        // Guests get no social links.
        if (!isGuest) {
            // The Twitter link is stored for the click. The handle, shown with "@", and the icon
            // appear only when the handle is not blank.
            if (pojo.twitterUserDetail != null) {
                twitterLink = pojo.twitterUserDetail.twitterLink;
                mTwitterTextView.setText("@" + pojo.twitterUserDetail.twitterHandle);
                mTwitterTextView.setVisibility(Utils.isNotBlank(pojo.twitterUserDetail.twitterHandle) ? View.VISIBLE
                        : View.GONE);
                twitterImageView
                        .setVisibility(Utils.isNotBlank(pojo.twitterUserDetail.twitterHandle) ? View.VISIBLE : View.GONE);
            }

            // The Twitch link is stored in the same way. The name and icon appear only when the
            // name is not blank.
            if (pojo.twitchUser != null) {
                twitchLink = pojo.twitchUser.twitchLink;
                twitchTextView.setText(pojo.twitchUser.name);
                twitchTextView.setVisibility(Utils.isNotBlank(pojo.twitchUser.name) ? View.VISIBLE : View.GONE);
                twitchIcon.setVisibility(Utils.isNotBlank(pojo.twitchUser.name) ? View.VISIBLE : View.GONE);
            }

            // The divider appears only when both social names are visible. It is never hidden here
            // again.
            if (mTwitterTextView.getVisibility() == View.VISIBLE && twitchTextView.getVisibility() == View.VISIBLE) {
                viewLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * API to get the hype for the user
     */
    public void getHype() {
        try {
            // A page-0 load empties the list in place and drops the phone adapter. The tablet
            // recycler adapter is kept and is notified in the callback instead.
            if (hypePage == 0) {
                if (!hypeList.isEmpty()) {
                    hypeList.clear();
                }

                hypeAdptr = null;
            }

            // On tablet each page shows the spinner and closes the scroll gate until the callback
            // reopens it.
            if (isTablet) {
                isLoadData = false;
                ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            }

            HypeListManager manager = new HypeListManager();
            manager.hypes(new NetworkEventListener() {

                @Override
                public void OnSuccess(Object type) {
                    if (getActivity() != null) {
                        if (type != null && type instanceof HypeListPojo) {
                            HypeListPojo hypePojo = (HypeListPojo) type;
                            List<HypePojo> hypeListTemp = hypePojo.list;
                            if (!hypeListTemp.isEmpty()) {
                                hypeList.addAll(hypeListTemp);
                            }

                            // An empty page turns load-more off, so the list footer and tablet
                            // scrolling stop asking for hype. A non-empty page advances hypePage
                            // and keeps load-more on.
                            if (hypeListTemp.size() > 0) {
                                hypePage++;
                                isHypeLoadMore = true;
                            } else {
                                isHypeLoadMore = false;
                            }
                            // The first tablet page creates and attaches the recycler adapter, and
                            // later pages only notify it. The phone branch stops the footer and
                            // attaches or notifies the list adapter in the same way.
                            if (isTablet) {
                                if (hypeRecycleAdapter == null) {
                                    hypeRecycleAdapter = new HypeRecycleAdapter(getActivity(), hypeList,
                                            DashboardFragment.this);
                                    recyclerListView.setAdapter(hypeRecycleAdapter);
                                } else {
                                    hypeRecycleAdapter.notifyDataSetChanged();
                                }
                            } else {
                                listView.onLoadMoreComplete();
                                if (hypeAdptr == null) {
                                    hypeAdptr = new HypeAdapter(getActivity(), hypeList, DashboardFragment.this);
                                    listView.setAdapter(hypeAdptr);
                                } else {
                                    hypeAdptr.notifyDataSetChanged();
                                }
                            }
                        } else {
                            ErrorDialog.dialogMessage(" ", getActivity(), getString(R.string.data_not_available))
                                    .show();
                        }
                    }
                    // Hype counts as finished whatever the outcome. On tablet the spinner is also
                    // dismissed directly and the scroll gate reopened.
                    loadHype = true;
                    closeProgressBar(loadPlayerData, loadHype, loadTournaments, loadNotifications);

                    if (isTablet) {
                        isLoadData = true;
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    }

                }

                @Override
                public void OnError(VolleyError error) {
                    if (getActivity() != null) {
                        VolleyErrorHandling.errorHandling(error, getActivity());
                        listView.onLoadMoreComplete();
                    }
                    // Errors still mark hype finished and reopen the tablet gate, so paging is not
                    // blocked after a failure.
                    loadHype = true;
                    closeProgressBar(loadPlayerData, loadHype, loadTournaments, loadNotifications);

                    if (isTablet) {
                        isLoadData = true;
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    }
                }
            }, hypePage);
        } catch (Exception e) {
            // A synchronous failure reopens the gate and removes the spinner. loadHype stays false
            // in that case.
            isLoadData = true;
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.d("DashboardFragment.getHype : ", e.getMessage());
        }
    }

    /**
     * API to get the tournaments for the user
     */
    public void getTournaments() {
        try {
            // Page 0 empties the tournament list and drops the phone adapter. As with hype, the
            // tablet adapter is kept.
            if (tournamentspage == 0) {
                if (!tournamentMiniList.isEmpty()) {
                    tournamentMiniList.clear();
                }

                tournamentminiAdptr = null;

            }

            if (isTablet) {
                isLoadData = false;
                ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            }

            // The list is requested for the saved USERID, trimmed, and for the current tournament
            // page.
            String mPlayerId = Utils.readSharedSetting(getActivity().getApplicationContext(),
                    Constants.Pref.USERID, "");
            TournamentList tournamentListManager = new TournamentList();
            tournamentListManager.tournaments(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object type) {
                    if (getActivity() != null) {
                        if (type != null && type instanceof TournamentMini) {
                            TournamentMini tMini = (TournamentMini) type;
                            List<Tournament> tournamentListMiniTemp = tMini.list;
                            if (!tournamentListMiniTemp.isEmpty()) {
                                tournamentMiniList.addAll(tournamentListMiniTemp);
                            }

                            // Tournaments are sorted newest first by lastUpdatedAt, using the same
                            // reversed comparison as notifications. The list is re-sorted after
                            // every page, so rows from earlier pages can move.
                            Collections.sort(tournamentMiniList, new Comparator<Tournament>() {

                                @Override
                                public int compare(Tournament n1, Tournament n2) {
                                    Date d1, d2;
                                    try {
                                        d2 = Utils.dateFormat.parse(n1.lastUpdatedAt);
                                        d1 = Utils.dateFormat.parse(n2.lastUpdatedAt);
                                        return d1.compareTo(d2);
                                    } catch (Exception e) {
                                        return 0;
                                    }
                                }
                            });

                            listView.onLoadMoreComplete();
                            // An empty page turns tournament load-more off. A non-empty page
                            // advances tournamentspage.
                            if (tournamentListMiniTemp.size() > 0) {
                                tournamentspage++;
                                isTournamentLoadMore = true;
                            } else {
                                isTournamentLoadMore = false;
                            }
                            // Adapters are created or notified but not attached here. The
                            // tournaments tab click attaches them.
                            if (isTablet) {
                                if (tournamentRecycleAdapter == null) {
                                    tournamentRecycleAdapter = new TournamentRecycleAdapter(getActivity(), tournamentMiniList, DashboardFragment.this);
                                } else {
                                    tournamentRecycleAdapter.notifyDataSetChanged();
                                }
                            } else {
                                if (tournamentminiAdptr == null) {
                                    tournamentminiAdptr = new TournamentAdapter(getActivity(), tournamentMiniList, DashboardFragment.this);

                                } else {
                                    tournamentminiAdptr.notifyDataSetChanged();
                                }
                            }
                        } else {
                            ErrorDialog.dialogMessage(" ", getActivity(), getString(R.string.data_not_available)).show();
                        }

                        // In the success path the flag, closeProgressBar and the tablet reset run
                        // only while the fragment is still attached.
                        loadTournaments = true;
                        closeProgressBar(loadPlayerData, loadHype, loadTournaments, loadNotifications);


                        if (isTablet) {
                            isLoadData = true;
                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        }
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    if (getActivity() != null) {
                        // A guest's session is made on the device and the server refuses it, so
                        // that refusal is not shown.
                        if (!Utils.readSharedSettingBoolean(getActivity().getApplicationContext(),
                                Constants.Extras.ISGUEST, false)) {
                            VolleyErrorHandling.errorHandling(error, getActivity());
                        }
                        listView.onLoadMoreComplete();
                    }
                    // On error the load always counts as finished and the tablet gate reopens.
                    loadTournaments = true;
                    closeProgressBar(loadPlayerData, loadHype, loadTournaments, loadNotifications);

                    if (isTablet) {
                        isLoadData = true;
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    }

                }
            }, tournamentspage, mPlayerId.trim());
        } catch (Exception e) {
            isLoadData = true;
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.d("DashboardFragment.getTournaments : ", e.getMessage());
        }
    }

    /**
     * API to send a notification to followers, either all or only local ones
     *
     * @param local
     */
    private void sendNotification(final boolean local) {
        try {
            // The spinner is dismissed on success and on error. A RequestBean result means the
            // message went out; the field is then cleared and the matching local or all-followers
            // confirmation shown.
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            SendNotiManager manager = new SendNotiManager();
            manager.sendNotification(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object type) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    if (type != null && type instanceof RequestBean) {

                        if (local) {
                            ErrorDialog.dialogMessage(" ", getActivity(), getString(R.string.send_notification_to_local_followers)).show();
                        } else {
                            ErrorDialog.dialogMessage(" ", getActivity(), getString(R.string.send_notification_to_all_followers)).show();
                        }

                        notificationMessageEditText.setText("");
                    } else {
                        ErrorDialog.dialogMessage(" ", getActivity(), getString(R.string.data_not_available)).show();
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, notificationMessageEditText.getText().toString(), local);
        } catch (Exception e) {
            Logger.e("DashBoardFragment.sendNotification", e.getMessage());
        }
    }

    /**
     * Initialize all the views
     */
    private void init(View view) {
        // Looks up every view the listeners use. It must run after isTablet is set, because the
        // tablet-only views are looked up only then.
        lopLayout = (RelativeLayout) view.findViewById(R.id.lop_layout);
        layoutData = (RelativeLayout) view.findViewById(R.id.layout_data);
        relativeImageLayout = (RelativeLayout) view.findViewById(R.id.relative_image_layout);
        sendNotificationButton = (TextView) view.findViewById(R.id.sendNotificationButton);
        belowLinearLayout = (LinearLayout) view.findViewById(R.id.below_linear_layout);
        topLinearLayout = (LinearLayout) view.findViewById(R.id.topLinearLayout);
        viewLayout = (LinearLayout) view.findViewById(R.id.viewLayout);
        bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_Layout);
        buttonLayout = (RelativeLayout) view.findViewById(R.id.button_layout);
        blurImageView = (ImageView) view.findViewById(R.id.blur_imageView);

        swipeLine1 = view.findViewById(R.id.view1);
        swipeLine2 = view.findViewById(R.id.view2);

        notificationMessageEditText = (EditText) view.findViewById(R.id.notificationMessageEditText);
        menuBtn = (ImageView) view.findViewById(R.id.menuBtn);
        searchBtn = (ImageView) view.findViewById(R.id.searchBtn);
        mdpImageView = (FrescoImageView) view.findViewById(R.id.dpImageView);
        mNameTextView = (TextView) view.findViewById(R.id.nameTextView);
        mEmailTextView = (TextView) view.findViewById(R.id.emailTextView);
        mTwitterTextView = (TextView) view.findViewById(R.id.twitterTextView);
        twitterImageView = (ImageView) view.findViewById(R.id.twitterImageView);
        listView = (SwipeMenuListView) view.findViewById(R.id.listView);
        tournamentTxt = (TextView) view.findViewById(R.id.historyTournamentTextView);
        hypeTxt = (TextView) view.findViewById(R.id.currentTournamentTextView);
        notificationTxt = (TextView) view.findViewById(R.id.notificationTextView);
        // The container is looked up on the host activity, not in this fragment's view.
        mFrameLayoutContainer = (FrameLayout) getActivity().findViewById(R.id.container);
        viewLine = view.findViewById(R.id.viewLine);
        twitchIcon = (ImageView) view.findViewById(R.id.twitchIcon);
        twitchTextView = (TextView) view.findViewById(R.id.twitchTextView);
        mProgressBar = (ProgressBar) view.findViewById(R.id.google_progress);
        // The spinner uses FoldingCirclesDrawable as its indeterminate drawable.
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());
        defaultProgress = (ProgressBar) view.findViewById(R.id.default_progress);
        notificationCountTextView = (TextView) view.findViewById(R.id.notificationCountTextView);

        // The unread badge shows the saved count only when it is above zero. The notifications tab
        // click resets it to 0.
        if (Utils.readSharedSetting(getActivity(), Constants.Pref.notificationCount, 0) > 0) {
            notificationCountTextView.setText("" + Utils.readSharedSetting(getActivity(), Constants.Pref.notificationCount, 0));
            notificationCountTextView.setVisibility(View.VISIBLE);
        }

        // The tag starts as false because closeProgressBar reads it and switches to tournaments
        // only when notifications are not selected.
        notificationTxt.setTag(false);
        if (isTablet) {
            // Tablet grid spans: 3 by default, or 2 when topLinearLayout is tagged "large".
            // topLinearLayout must carry a tag, or equals is called on null.
            int mSpanCountStrech = 3;
            if (topLinearLayout.getTag().equals("large")) {
                mSpanCountStrech = 2;
            }
            gridManagerStretch = new GridLayoutManager(getActivity(), mSpanCountStrech, GridLayoutManager.HORIZONTAL, false);
            recyclerListView = (RecyclerView) view.findViewById(R.id.recyclerListView);
            recyclerListView.setLayoutManager(gridManagerStretch);
            recyclerListView.setHasFixedSize(true);
            optionsLayout = (LinearLayout) view.findViewById(R.id.selRelay);
            // Both fonts are loaded from assets. The tab handlers swap them to mark the selected
            // tab, and hype starts in bold.
            tfNormal = Typeface.createFromAsset(getActivity().getAssets(), "fonts/futura_tee.ttf");
            tfBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/futura_tee_bold.ttf");
            hypeTxt.setTypeface(tfBold);
        }

        // The first intro points at the header. When the user clicks through it, onUserClicked
        // shows the second one.
        showIntro(topLinearLayout, UNIVERSAL_SEARCH, getString(R.string.swipeDownTextDashboard), Focus.MINIMUM);
    }


    @Override
    public void onChange(int position, int fragmentNumber, String fragmentName, String pojo) {
        // fragmentNumber picks the action. Case 2 reads tournamentMiniList at the given position.
        // Cases 3 (non-tournament), 4, 5 and 8 need pojo to hold a decimal number, or parseInt and
        // parseLong throw. Any other number does nothing.
        switch (fragmentNumber) {
            case 2:
                // This is used to move from dashboard page where is
                // tournament is inside the list
                getTournamentData(String.valueOf(tournamentMiniList.get(position).tournamentID));
                break;
            case 3:
                // A notification named "TOURNAMENT", in any case, opens a tournament by id. Any
                // other name treats pojo as an event id.
                if (fragmentName.equalsIgnoreCase("TOURNAMENT")) {
                    // Move to detail page here
                    getTournamentData(pojo);
                } else {
                    // Move to event page here
                    getEventInfo(Integer.parseInt(pojo));
                }
                break;
            case 4:
                // A player profile is fetched only when online. Otherwise the standard offline
                // alert is shown.
                if (NetworkUtil.isOnline()) {
                    // Move to profile page here
                    getPlayerInformation(Integer.parseInt(pojo));
                } else {
                    NetworkUtil.showAlert(DashboardFragment.this);
                }
                break;
            case 5:
                // Move to event page here
                getEventInfo(Integer.parseInt(pojo));
                break;
            case 6:
                // Move to detail page here
                getTournamentData(pojo);
                break;
            // A team is opened through Utils.getTeamInfo with a long id and the shared spinner.
            case 8:
                // get team info
                Utils.getTeamInfo(Long.parseLong(pojo), getActivity(), mProgressBar);
                break;
        }
    }


    /**
     * Invite rows report here. isTeamBased is kept in a field so mPaymentReceiver can later choose
     * the team or player success text.
     */
    @Override
    public void onChange(final int position, int fragmentName, final String id, final InfoPojo tourInfoPojo, boolean isTeamBased) {
        this.isTeamBased = isTeamBased;
        getInviteOptions(tourInfoPojo, id, position, isTeamBased);

    }

    /**
     * Show the options for an invite notification
     *
     * @param tourInfoPojo
     * @param id
     * @param position
     * @param isTeamBased
     */
    private void getInviteOptions(final InfoPojo tourInfoPojo, final String id, final int position, final boolean isTeamBased) {
        // A row with no actions, or a call without tournament info, does nothing.
        if (notificationList.get(position).actions == null ||
                notificationList.get(position).actions.size() < 1 ||
                tourInfoPojo == null) {
            return;
        }
        // The invite id is the text after the first '=' in the first action's callbackURL. For
        // example, "a?id=42" splits into "a?id" and "42", giving "42". A URL with no '=' makes
        // index 1 throw.
        final String callBackID = notificationList.get(position).actions.get(0).callbackURL.split("=")[1];
        LayoutInflater dialogLayoutInflater = LayoutInflater.from(getActivity());
        View dialogLayout;
        if (isTablet) {
            dialogLayout = dialogLayoutInflater.inflate(R.layout.tab_invite_option_dialog, null);
        } else {
            dialogLayout = dialogLayoutInflater.inflate(R.layout.invite_option_dialog, null);
        }
        // The dialog cannot be cancelled, so one of its four buttons must close it.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.NewDialog).create();
        dialog.setView(dialogLayout, 0, 0, 0, 0);

        TextView title = (TextView) dialogLayout.findViewById(R.id.titleText);
        TextView message = (TextView) dialogLayout.findViewById(R.id.message);
        TextView accept = (TextView) dialogLayout.findViewById(R.id.accept);
        TextView reject = (TextView) dialogLayout.findViewById(R.id.reject);
        TextView viewTournament = (TextView) dialogLayout.findViewById(R.id.view_tour);
        TextView dismiss = (TextView) dialogLayout.findViewById(R.id.dismiss);

        // The body shows the row's notificationHeader.
        message.setText(notificationList.get(position).notificationHeader);
        // Each button dismisses the dialog first. View, accept and reject then act only when
        // online and otherwise show the offline error.
        viewTournament.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (NetworkUtil.isOnline()) {
                    getTournamentData(tourInfoPojo.id);
                } else {
                    ErrorDialog.dialogMessage(getActivity().getString(R.string.error),
                            getActivity(), getString(R.string.warrning_msg_for_offline)).show();
                }
            }
        });
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (NetworkUtil.isOnline()) {
                    // Accepting first fetches the invite to learn whether it must be paid for.
                    getInviteByID(tourInfoPojo, id, position, callBackID, isTeamBased);
                } else {
                    ErrorDialog.dialogMessage(getActivity().getString(R.string.error),
                            getActivity(), getString(R.string.warrning_msg_for_offline)).show();
                }
            }
        });
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (NetworkUtil.isOnline()) {
                    // Rejecting asks for confirmation first. The invite id parsed from the
                    // callback URL is the one sent.
                    requestRemovalConformationDialog(getString(R.string.rejectRequestText), false, callBackID, position);
                } else {
                    ErrorDialog.dialogMessage(getActivity().getString(R.string.error),
                            getActivity(), getString(R.string.warrning_msg_for_offline)).show();
                }
            }
        });
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * This conformation dialog will be shown before rejecting a invitation of tournament for the user.
     *
     * @param message
     * @param dqOrWithdraw
     * @param ID
     * @param position
     */
    private void requestRemovalConformationDialog(String message, boolean dqOrWithdraw, final String ID,
                                                  final int position) {
        // Yes/No confirmation dialog. Yes sends a REJECTED response for the invite and removes its
        // row when the response arrives. No only closes the dialog.
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View view = layoutInflater.inflate(R.layout.disqualify_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.NewDialog).create();
        alertDialog.setView(view, 0, 0, 0, 0);
        TextView messageTitle = (TextView) view.findViewById(R.id.msgTxt);
        TextView cancelDisqualify = (TextView) view.findViewById(R.id.cancelTxt);
        TextView confirmDisqualify = (TextView) view.findViewById(R.id.OkTxt);
        messageTitle.setText(message);
        // The layout's own button texts are replaced with "Yes" and "No".
        confirmDisqualify.setText("Yes");
        cancelDisqualify.setText("No");
        cancelDisqualify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        confirmDisqualify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                invitationResponse(Constants.Extras.REJECTED, ID, position);
            }
        });
        alertDialog.show();
    }


    /**
     * Fetch the invite; a paid invite asks for payment, otherwise it is accepted directly
     *
     * @param tourInfoPojo
     * @param id
     * @param position
     * @param inviteID
     */
    private void getInviteByID(final InfoPojo tourInfoPojo, final String id, final int position, final String inviteID, final boolean isTeamBased) {
        // inviteID is the id parsed from the callback URL. A paid invite goes to the payment
        // dialog, any other invite is accepted at once, and a result of any other type only closes
        // the spinner.
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            TournamentManager manager = new TournamentManager();
            manager.getInvitaionDetails(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object type) {
                    if (type != null && type instanceof Invites) {
                        Invites invites = (Invites) type;
                        if (invites.paid) {
                            confirmationDialog(invites, isTeamBased, id, tourInfoPojo, position);
                        } else {
                            invitationResponse(Constants.Extras.ACCEPTED, inviteID, position);
                        }
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, inviteID);
        } catch (Exception e) {
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.e("DashboardFragment.acceptRequest : ", e.getMessage());
        }
    }

    /**
     * Show the payment options for a paid invite
     *
     * @param invites
     * @param isTeamBased
     */
    private void confirmationDialog(final Invites invites, final boolean isTeamBased, final String
            id, final InfoPojo tourInfoPojo, final int position) {
        // Builds the payment dialog for a paid invite. The dialog cannot be cancelled, and any
        // exception while building it is only logged.
        try {
            final TextView chargesView;
            LayoutInflater dialogLayoutInflater = LayoutInflater.from(getActivity());
            View dialogLayout;
            if (Utils.isTablet(getActivity())) {
                dialogLayout = dialogLayoutInflater.inflate(R.layout.tab_payment_stripe_dialog, null);
            } else {
                dialogLayout = dialogLayoutInflater.inflate(R.layout.payment_stripe_dialog, null);
            }
            final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.NewDialog).create();
            dialog.setView(dialogLayout, 0, 0, 0, 0);

            TextView title = (TextView) dialogLayout.findViewById(R.id.titleText);
            TextView message = (TextView) dialogLayout.findViewById(R.id.textMessage);
            final TextView paymentTypeView = (TextView) dialogLayout.findViewById(R.id.paymentType);
            ImageView cancelButton = (ImageView) dialogLayout.findViewById(R.id.cancel_btn);
            ImageView payNowText = (ImageView) dialogLayout.findViewById(R.id.payNowButton);
            ImageView payByCash = (ImageView) dialogLayout.findViewById(R.id.payCashLaterButton);
            chargesView = (TextView) dialogLayout.findViewById(R.id.registrationCharges);

            // The header shows the tournament name from tourInfoPojo.
            paymentTypeView.setText(tourInfoPojo.name);

            // A stripe invite hides pay-later cash and a cash invite hides pay-now. Any other
            // payment type shows both buttons.
            if (invites.paymentType.equals(Constants.PaymentMethod.stripe)) {
                payByCash.setVisibility(View.GONE);
            } else if (invites.paymentType.equals(Constants.PaymentMethod.cash)) {
                payNowText.setVisibility(View.GONE);
            }

            // The price always shows two decimals: 12.5 shows as "$12.50" and 7 as "$7.00".
            DecimalFormat df = new DecimalFormat("0.00");
            chargesView.setText("Registration charges: $" + df.format(invites.price));

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Paying cash later accepts the invite at once, using the invite's own id.
            payByCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    invitationResponse(Constants.Extras.ACCEPTED, invites.inviteId, position);
                }
            });
            payNowText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (NetworkUtil.isOnline()) {
                        TournamentEventTransactions object = new TournamentEventTransactions();
                        // The transaction is of type "PT" for the tournament id, which must parse
                        // as a long. Only team-based invites carry the team id.
                        object.type = "PT";
                        object.entityid = Long.valueOf(tourInfoPojo.id);
                        if (isTeamBased) {
                            object.teamIds = id;
                        }
                        // The transaction request starts first and the receiver is registered
                        // right after. The payment screen opens only after two network replies, so
                        // the receiver is in place before any result can arrive.
                        createNewTransaction(object, isTeamBased, tourInfoPojo, invites, position);
                        registerPaymentBroadcast(isTeamBased);
                    } else {
                        NetworkUtil.showAlert(DashboardFragment.this);
                    }
                }
            });

            // Both clickable spans close the dialog and open TermsNcondFragment with "terms" or
            // "privacy". They draw without an underline, in the blue heading colour and tfNormal.
            ClickableSpan terms = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    dialog.dismiss();
                    // On click of terms open terms fragment
                    TermsNcondFragment termsFragment = new TermsNcondFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("text", "terms");
                    termsFragment.setArguments(bundle);

                    navigateFragment(termsFragment, true, "TermsNcondFragment", Constants.Pref.BottomToUp, false);

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.setColor(getActivity().getResources().getColor(R.color.CreateTourBlueHeadingColor));
                    ds.setTypeface(tfNormal);
                }

            };
            ClickableSpan privacy = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    dialog.dismiss();
                    // On click of privacy open privacy policy
                    TermsNcondFragment termsFragment = new TermsNcondFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("text", "privacy");
                    termsFragment.setArguments(bundle);

                    navigateFragment(termsFragment, true, "TermsNcondFragment", Constants.Pref.BottomToUp, false);

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.setColor(getActivity().getResources().getColor(R.color.CreateTourBlueHeadingColor));
                    ds.setTypeface(tfNormal);
                }
            };
            // The spans are placed on the first occurrence of each phrase in the layout text; a
            // missing phrase gets no link. "Terms & Conditions" is 18 characters, so text "Read
            // Terms & Conditions" spans 5 to 23. "Privacy Policy" is 14 characters.
            String myString = message.getText().toString().trim();
            SpannableStringBuilder ssb = new SpannableStringBuilder(myString);
            int idx1 = myString.indexOf("Terms & Conditions");
            int idx2 = idx1 + "Terms & Conditions".length();
            if (idx1 >= 0)
                ssb.setSpan(terms, idx1, idx2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            int idx3 = myString.indexOf("Privacy Policy");
            int idx4 = idx3 + "Privacy Policy".length();
            if (idx3 >= 0)
                ssb.setSpan(privacy, idx3, idx4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            message.setText(ssb);
            // LinkMovementMethod is what makes the spans respond to taps.
            message.setMovementMethod(LinkMovementMethod.getInstance());

            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception exception) {
            Logger.e("Detail Fragment", exception.getMessage());
        }
    }

    @Override
    public void onDestroyView() {
        // The payment receiver is unregistered so a result arriving after the view is gone does
        // not touch its views.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPaymentReceiver);
        super.onDestroyView();
    }

    /**
     * To register broadcast receiver for the payment result
     */
    private void registerPaymentBroadcast(boolean isTeamBased) {
        // Unregistering first keeps a single registration. Team payments listen for PAYMENTTEAM
        // and player payments for PAYMENT.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPaymentReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                mPaymentReceiver,
                isTeamBased ? new IntentFilter(Constants.Extras.PAYMENTTEAM) : new IntentFilter(
                        Constants.Extras.PAYMENT));
    }


    /**
     * Creating a new transaction for player, who is paying to enter
     * tournament
     *
     * @param newEventTransaction
     */
    private void createNewTransaction(final TournamentEventTransactions newEventTransaction,
                                      final boolean isTeamBased, final InfoPojo tourInfoPojo,
                                      final Invites invites, final int position) {
        // First step of a card payment: it asks the server for a transaction id. A non-blank id
        // goes on to getPaymentToken with the spinner still up; a blank id or another result type
        // shows the something-went-wrong dialog.
        try {

            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            PaymentManager paymentManager = new PaymentManager();
            paymentManager.requestNewEventTransaction(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object type) {
                    if (type != null && type instanceof ResponseString) {
                        ResponseString transactionid = (ResponseString) type;
                        if (Utils.isNotBlank(transactionid.getResponse())) {
                            getPaymentToken(transactionid.getResponse(), isTeamBased, tourInfoPojo,
                                    invites, position);
                        } else {
                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                            ErrorDialog.dialogMessage(
                                    getString(R.string.informationText), getActivity(),
                                    getString(R.string.something_went_wrong_text))
                                    .show();
                        }
                    } else {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        ErrorDialog.dialogMessage(getString(R.string.informationText), getActivity(),
                                getString(R.string.something_went_wrong_text)).show();
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance()
                            .dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, newEventTransaction);
        } catch (Exception e) {
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.e("HypeFragment.createNewTransaction : ", e.getMessage());
        }
    }

    /**
     * Get the payment token and open the payment screen
     *
     * @param transactionId
     * @param isTeamBased
     */
    private void getPaymentToken(final String transactionId, final boolean isTeamBased,
                                 final InfoPojo tourInfoPojo, final Invites invites, final int position) {
        // Second step: it fetches a payment token and opens StripePaymentActivity with the
        // transaction id, token, price and tournament name.
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            PaymentManager paymentManager = new PaymentManager();
            paymentManager.getNewToken(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object type) {
                    if (type != null && type instanceof ResponseString) {
                        ResponseString token = (ResponseString) type;
                        if (Utils.isNotBlank(token.getResponse())) {

                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                            Intent intent = new Intent(getActivity(), StripePaymentActivity.class);
                            intent.putExtra("transactionId", transactionId);
                            intent.putExtra("tokenId", token.getResponse());
                            intent.putExtra("cost", invites.price);
                            intent.putExtra("tournamentName", tourInfoPojo.name);
                            // "isTournament" is the inverse of the team flag. "ID" and "position"
                            // carry the tournament id and notification row that mPaymentReceiver
                            // reads back.
                            intent.putExtra("isTournament", isTeamBased ? false : true);
                            intent.putExtra("isTournamentTeamBased", isTeamBased);
                            intent.putExtra("ID", String.valueOf(tourInfoPojo.id));
                            intent.putExtra("position", position);
                            if (isTeamBased) {
                                // Team payments are always for a single team here.
                                intent.putExtra("numberOfTeams", "1");
                            }
                            getActivity().startActivity(intent);
                            // return skips the failure dialog below once the payment screen has
                            // opened.
                            return;
                        }
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    ErrorDialog.dialogMessage(getString(R.string.informationText), getActivity(),
                            getString(R.string.something_went_wrong_text)).show();
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            });
        } catch (Exception e) {
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.e("HypeFragment.getPaymentToken : ", e.getMessage());
        }
    }

    /**
     * Sends ACCEPTED or REJECTED for an invite. A TournamentPojo reply removes the invite's row at
     * the given position and refreshes the adapter; any other reply shows an error.
     */
    private void invitationResponse(final String response, final String inviteId, final int position) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            TournamentManager manager = new TournamentManager();
            manager.invitationResponse(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object type) {
                    if (type != null && type instanceof TournamentPojo) {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        // Remove the answered invite from the notification list
                        notificationList.remove(position);
                        if (notiAdapter != null) {
                            notiAdapter.updateList(notificationList);
                        }
                    } else {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
                                getString(R.string.something_went_wrong_text)).show();
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, inviteId, response);
        } catch (Exception e) {
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.e("DashboardFragment.invitationResponse : ", e.getMessage());
        }

    }


    /**
     * getEventInfo API call to get event details
     *
     * @param eventID
     */
    private void getEventInfo(final int eventID) {
        // Fetches an event by id and opens EventDetailFragment with it under "eventInfo". Any
        // other result shows the no-data dialog.
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            EventDetailManager eventDetailManager = new EventDetailManager();
            eventDetailManager.getEventInfo(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object type) {
                    if (type != null && type instanceof Event) {
                        Event event = (Event) type;
                        EventDetailFragment eventDetailFragment = new EventDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("eventInfo", event);
                        eventDetailFragment.setArguments(bundle);
                        navigateFragment(eventDetailFragment, true, "eventDetail", Constants.Pref.LeftToRight, false);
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
            }, String.valueOf(eventID));
        } catch (Exception e) {
            Logger.e("DashboardFragment.getEventInfo : ", e.getMessage());
        }
    }

    /**
     * getPlayerInformation API call issue to get player information
     *
     * @param playerID
     */
    private void getPlayerInformation(final int playerID) {
        // Fetches another player's profile and opens PlayerDetailFragment with TOURNAMENT set to
        // false. Any other result shows the player-not-available warning.
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            PlayerInfoManager playerInfoManager = new PlayerInfoManager();
            playerInfoManager.getPlayerInfo(new NetworkEventListener() {

                @Override
                public void OnSuccess(Object type) {
                    if (type != null && type instanceof PlayerProfile) {
                        playerInfoPojo = (PlayerProfile) type;
                        PlayerDetailFragment playerFragment = new PlayerDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(Constants.Extras.PLAYERPOJO, playerInfoPojo);
                        bundle.putBoolean(Constants.Extras.TOURNAMENT, false);
                        playerFragment.setArguments(bundle);
                        navigateFragment(playerFragment, true, "PlayerDetail", Constants.Pref.LeftToRight, false);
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
            }, playerID);
        } catch (Exception e) {
            Logger.e("DashboardFragment.getPlayerInformation : ", e.getMessage());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The root view takes focus so it receives key events. The listener returns false, so
        // every key, Back included, passes on to normal handling.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
    }

    /**
     * No title, and isActionbarNeeded returns false, because this screen draws its own header with
     * the menu and search buttons.
     */
    @Override
    protected String getFragmentTitle() {
        return null;
    }

    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }

    /**
     * Hide the keyboard when the fragment stops
     */
    @Override
    public void onStop() {
        super.onStop();
        // The null check covers a stop before init has run.
        if (notificationMessageEditText != null) {
            Keyboard
                    .hideKeyboard(getActivity(), notificationMessageEditText);
        }

    }

    @Override
    public void onUserClicked(String learnPreference) {
        // When the first intro (UNIVERSAL_SEARCH) is dismissed, the second one points at the name
        // with the swipe-left hint and full focus.
        if (learnPreference == UNIVERSAL_SEARCH) {
            showIntro(mNameTextView, MESSAGE_FOLLOWERS, getString(R.string.swipeLeftTextDashboard), Focus.ALL);
        }
    }

    /**
     * Shows one intro overlay, 200 ms delayed, centred on the target with dot and fade animation.
     * This fragment is the listener, so onUserClicked receives the usage id when the overlay
     * closes.
     */
    public void showIntro(View targetView, String usageId, String infoText, Focus focus) {
        new MaterialIntroView.Builder(getActivity())
                .enableDotAnimation(true)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(focus)
                .setDelayMillis(200)
                .enableFadeAnimation(true)
                .setListener(this)
                .performClick(false)
                .setInfoText(infoText)
                .setTarget(targetView)
                .setUsageId(usageId) //THIS SHOULD BE UNIQUE ID
                .show();
    }
}
