/*
 * Shows one tournament's staff and lets the user open a staff member's profile, remove staff, or
 * move to a screen for adding more. The phone layout uses a swipe list, where each row reveals a
 * delete item. The tablet layout uses a horizontal grid, whose adapter reports taps back through
 * the callback interface. Everything works on the shared tournamentPojo: setUI builds an adapter
 * over its staff list, deleteStaff broadcasts it after a server delete, and local broadcasts keep
 * it current. A TOURNAMENT broadcast replaces it and rebuilds the list. A silent notification for
 * the same tournament fetches a fresh copy and broadcasts MOVETODETAIL.
 */
package com.te.android.tournament.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.BaseFragment;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.event.adapter.StaffListAdapter;
import com.te.android.event.adapter.TabStaffListAdapter;
import com.te.android.event.callback.PlayerInterfaceCallBack;
import com.te.android.player.beans.PlayerProfile;
import com.te.android.player.manager.PlayerInfoManager;
import com.te.android.player.ui.PlayerDetailFragment;
import com.te.android.swipelistview_lib.SwipeMenu;
import com.te.android.swipelistview_lib.SwipeMenuCreator;
import com.te.android.swipelistview_lib.SwipeMenuItem;
import com.te.android.swipelistview_lib.SwipeMenuListView;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.manager.TournamentManager;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

/**
 * Only the tablet adapter is given this fragment as its callback, so the callback methods below
 * serve the tablet path, while the phone path uses list listeners.
 */
public class TournamentStaffList extends BaseFragment implements PlayerInterfaceCallBack {
    private ProgressBar mProgressBar;
    private SwipeMenuListView staffListView;
    private AdView mAdView;
    private RelativeLayout headerRelay;
    private RelativeLayout emptyMessage;
    private TournamentPojo tournamentPojo;
    private StaffListAdapter staffListAdapter;
    private TabStaffListAdapter tabStaffListAdapter;
    private PlayerProfile playerInfoPojo;
    /**
     * Index of the phone row whose swipe menu is open, or -1 when none is; it is passed to
     * StaffListAdapter through its constructor, update() and updateList().
     */
    private int swipePosition = -1;
    private Bundle bundle;
    /**
     * Set in onCreateView before init runs, and decides which list view and adapter exist; the
     * other pair stays null for the fragment's life.
     */
    private boolean isTablet;
    private RecyclerView recyclerListView;
    private GridLayoutManager gridManager;
    private ImageView addMoreBtn, cancelBtn;
    private TextView selectedPlayerText;

    /**
     * Unregistering first means repeated taps on the add button leave the receiver registered only
     * once.
     */
    private void registerBroadcast() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((mMessageReceiver),
                new IntentFilter(Constants.Extras.TOURNAMENT));
    }

    /**
     * Replaces the shared tournament with the broadcast copy and rebuilds the adapter. Once
     * registered, it also receives the TOURNAMENT broadcast that deleteStaff sends itself.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            tournamentPojo = intent.getParcelableExtra(Constants.Extras.OBJECT);
            setUI(tournamentPojo);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        // isTablet must be known before init, which branches on it to look up the matching list
        // view.
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.tab_add_staff_list, container, false);
            isTablet = true;
        } else {
            view = inflater.inflate(R.layout.add_staff_list, container, false);
            isTablet = false;
        }
        bundle = getArguments();
        MobileAds.initialize(getActivity(), getString(R.string.adsUnitID));
        init(view);
        // Registered on every view creation; registerSilentNotification unregisters first, so the
        // receiver is never added twice.
        registerSilentNotification();
        // Without arguments, tournamentPojo stays null until a TOURNAMENT broadcast supplies one.
        if (bundle != null) {
            tournamentPojo = bundle.getParcelable(Constants.Extras.TOURNAMNETPOJO);
            setUI(tournamentPojo);
        }

        // With the parallax layout, the header is pushed down by the status bar height so its
        // content is not drawn under the bar.
        if (ParallexEffect.parallex(getActivity())) {
            headerRelay.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ActionBarActivity) getActivity()).onBackPressed();
            }
        });

        addMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registered before navigating, so TOURNAMENT broadcasts sent while the add screen
                // is open reach this fragment and refresh the list.
                registerBroadcast();
                AddStaffTournament addStaffTournamentFragment = new AddStaffTournament();
                Bundle bundle = new Bundle();
                bundle.putBoolean(Constants.Extras.ISSTAFFLIST, true);
                bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO, tournamentPojo);
                addStaffTournamentFragment.setArguments(bundle);
                navigateFragment(addStaffTournamentFragment, true, "AddStaffTournament",
                        Constants.Pref.LeftToRight, false);
            }
        });
        // Phone-only wiring; on tablets the same actions arrive through getPlayerProfile and
        // deletePlayer.
        if (!isTablet) {
            staffListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    if (NetworkUtil.isOnline()) {
                        // A tap first closes any open swipe row by resetting the index to -1, then
                        // loads the profile of the staff member at that position.
                        swipePosition = -1;
                        staffListAdapter.notifyDataSetChanged();
                        staffListAdapter.update(swipePosition);
                        getPlayerInformation(tournamentPojo.staff.get(position).userID);
                    } else {
                        NetworkUtil.showAlert(TournamentStaffList.this);
                    }
                }
            });
            staffListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
                @Override
                public void onSwipeStart(int position) {
                    // Records the swiped row so the adapter can redraw it as the open one.
                    swipePosition = position;
                    staffListAdapter.notifyDataSetChanged();
                    staffListAdapter.update(swipePosition);

                }

                @Override
                public void onSwipeEnd(int position) {
                    // A null touch view after the swipe means no row stayed open, so the index is
                    // cleared; otherwise the recorded row is kept.
                    if (SwipeMenuListView.mTouchView == null) {
                        swipePosition = -1;
                        staffListAdapter.notifyDataSetChanged();
                        staffListAdapter.update(swipePosition);
                    }
                }
            });

            SwipeMenuCreator creator = new SwipeMenuCreator() {

                // Adds a single 80dp item showing the cross image, so the menu index passed to
                // onMenuItemClick can only be 0.
                @Override
                public void create(SwipeMenu menu) {
                    // create the delete item
                    SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
                    // set item width
                    openItem.setWidth(dp2px(80));
                    // set item background
                    openItem.setBackground(R.drawable.cross_img);
                    // add to menu
                    menu.addMenuItem(openItem);
                }
            };

            staffListView.setMenuCreator(creator);
            staffListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    if (NetworkUtil.isOnline()) {
                        // The list position indexes tournamentPojo.staff directly, which assumes
                        // the adapter rows follow the same order.
                        deleteStaff(tournamentPojo.tournamentID, tournamentPojo.staff.get(position).userID, position);
                    } else {
                        NetworkUtil.showAlert(TournamentStaffList.this);
                    }
                    return false;
                }
            });
        }
        return view;
    }

    /**
     * Shows the progress bar and asks TournamentManager to remove the user. The result arrives
     * through the listener, which updates the list and hides the progress bar. Exceptions thrown
     * while starting the request are only logged.
     */
    private void deleteStaff(long tournamentId, long userId, final int position) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            TournamentManager manager = new TournamentManager();
            NetworkEventListener networkEventListener = new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    // Only a RequestBean counts as success; a null or any other object shows the
                    // generic error dialog.
                    if (object != null && object instanceof RequestBean) {
                        // Other screens listening for TOURNAMENT get the tournament object before
                        // the adapter removes the row.
                        Intent intent = new Intent(Constants.Extras.TOURNAMENT);
                        intent.putExtra(Constants.Extras.OBJECT, (Parcelable) tournamentPojo);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        if (isTablet) {
                            tabStaffListAdapter.resetDeleteLayout();
                            tabStaffListAdapter.updateList(position);
                        } else {
                            swipePosition = -1;
                            staffListAdapter.updateList(swipePosition, position);
                            // The empty message is shown only on the phone path, and only after
                            // the adapter update; the tablet path never toggles it.
                            if (tournamentPojo.staff.isEmpty()) {
                                emptyMessage.setVisibility(View.VISIBLE);
                                staffListView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string
                                .something_went_wrong_text)).show();
                    }
                    // Reached on both the success and the error-dialog branches, so the progress
                    // bar is always hidden.
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError e) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    // On failure the row is restored: the tablet adapter resets its delete layout,
                    // and the phone closes any open swipe row.
                    if (isTablet) {
                        tabStaffListAdapter.resetDeleteLayout();
                    } else {
                        swipePosition = -1;
                        staffListAdapter.notifyDataSetChanged();
                        staffListAdapter.update(swipePosition);
                    }
                    VolleyErrorHandling.errorHandling(e, getActivity());
                }
            };
            manager.deleteStaff(networkEventListener, tournamentId, userId);
        } catch (Exception e) {
            Logger.e("TournamentStaffList.deleteStaff : ", e.getMessage());
        }
    }

    /**
     * A new adapter is built over the staff list only when the list is non-empty. An empty list
     * leaves the previous adapter and visibility unchanged.
     */
    private void setUI(TournamentPojo tournamentPojo) {
        if (isTablet) {
            if (!tournamentPojo.staff.isEmpty()) {
                tabStaffListAdapter = new TabStaffListAdapter(getActivity(), tournamentPojo.staff, this);
                recyclerListView.setAdapter(tabStaffListAdapter);
            }
        } else {
            if (!tournamentPojo.staff.isEmpty()) {
                // The adapter starts with the current swipe index, so a row that was open before
                // the rebuild stays marked.
                staffListAdapter = new StaffListAdapter(getActivity(), tournamentPojo.staff, swipePosition);
                staffListView.setAdapter(staffListAdapter);
                emptyMessage.setVisibility(View.GONE);
                staffListView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void init(View view) {
        mProgressBar = (ProgressBar) view.findViewById(R.id.google_pro);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());
        headerRelay = (RelativeLayout) view.findViewById(R.id.RelativeMain);
        emptyMessage = (RelativeLayout) view.findViewById(R.id.empty_Message);
        addMoreBtn = (ImageView) view.findViewById(R.id.addMoreBtn);
        cancelBtn = (ImageView) view.findViewById(R.id.cancelBtn);
        selectedPlayerText = (TextView) view.findViewById(R.id.selectedPlayerText);

        // In a horizontal GridLayoutManager the span count is the number of rows. That is 7 by
        // default and 6 when the header is tagged "large". The tablet layout's header therefore
        // needs a tag, since equals is called on it.
        if (isTablet) {
            int spanCount = 7;
            if (headerRelay.getTag().equals("large")) {
                spanCount = 6;
            }
            gridManager = new GridLayoutManager(getActivity(), spanCount, GridLayoutManager.HORIZONTAL, false);
            recyclerListView = (RecyclerView) view.findViewById(R.id.staffListView);
            recyclerListView.setLayoutManager(gridManager);
            recyclerListView.setHasFixedSize(true);
        } else {
            staffListView = (SwipeMenuListView) view.findViewById(R.id.staffListView);
        }
        mAdView = (AdView) view.findViewById(R.id.adView);
        // Ads are loaded only for users who are not guests.
        if (!NetworkUtil.isGuest()) {
            loadAds(mAdView);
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

    /**
     * Fetches the profile for userID. On a PlayerProfile result it opens PlayerDetailFragment with
     * that profile, a tournament flag and the tournament id. Any other result shows a "player not
     * available" warning, and errors go to VolleyErrorHandling.
     */
    private void getPlayerInformation(long userID) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            PlayerInfoManager manager = new PlayerInfoManager();
            NetworkEventListener listener = new NetworkEventListener() {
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
                        navigateFragment(playerDetailFragment, true, "PlayerDetail", Constants.Pref.LeftToRight,
                                false);
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.warning_text), getActivity(), getString(R.string
                                .player_not_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError e) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(e, getActivity());
                }
            };
            manager.getPlayerInfo(listener, userID);
        } catch (Exception e) {
            Logger.e("TournamentStaffList.getPlayerInformation : ", e.getMessage());
        }
    }

    /**
     * Converts density-independent pixels to pixels for the current screen. For example, 80dp at
     * density 2.0 gives 160px, and any fraction is truncated by the cast.
     */
    private int dp2px(int dp) {
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onDestroy() {
        // mMessageReceiver may never have been registered; LocalBroadcastManager ignores
        // unregistering an unknown receiver.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
        super.onDestroy();
    }

    private void registerSilentNotification() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastSilentNotification,
                new IntentFilter(Constants.Extras.SILENTNOTIFICATION));
    }

    /**
     * Acts only while this screen's back-stack entry, named "TournamentStaffList", is on top. The
     * notification's id must also match the current tournament, and the tournament must not be in
     * the offline list. It then unregisters itself, so only the first matching notification
     * triggers a fetch.
     */
    private BroadcastReceiver broadcastSilentNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null) {
                String tour_id = intent.getStringExtra("id");
                // Only the last back-stack entry is checked, so notifications arriving while
                // another screen is pushed on top are ignored.
                if (getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1)
                        .getName().equalsIgnoreCase("TournamentStaffList")) {
                    boolean isOffline = Utils.getOfflineTournamentsList(tournamentPojo);
                    if (Utils.isNotBlank(tour_id) && tour_id.equalsIgnoreCase(String.valueOf(tournamentPojo.tournamentID)) &&
                            !isOffline) {
                        if (broadcastSilentNotification != null) {
                            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver
                                    (broadcastSilentNotification);
                        }
                        getTournamentById(Long.parseLong(tour_id));
                    }
                }
            }
        }
    };
    /**
     * Fetches the tournament by id without a progress bar. On success it stores the result and
     * broadcasts MOVETODETAIL instead of calling setUI here. The getActivity checks skip UI work
     * after the fragment has detached.
     */
    private void getTournamentById(long tour_id) {
        try {
            TournamentManager manager = new TournamentManager();
            NetworkEventListener networkEventListener = new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof TournamentPojo) {
                        tournamentPojo = (TournamentPojo) object;
                        if (getActivity() != null) {
                            Intent intent = new Intent(Constants.Extras.MOVETODETAIL);
                            intent.putExtra(Constants.Extras.OBJECT, (Parcelable) object);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        }
                    } else if (getActivity() != null) {
                        ErrorDialog.dialogMessage(getString(R.string.error_text),
                                getActivity(), getString(R.string.no_data_available)).show();
                    }
                }

                @Override
                public void OnError(VolleyError e) {
                    VolleyErrorHandling.errorHandling(e, getActivity());
                }
            };
            manager.fetchTournamentList(networkEventListener, String.valueOf(tour_id));
        } catch (Exception e) {
            Logger.d("DetailFragment", e.getMessage());
        }
    }

    /**
     * Called by the tablet adapter when a staff card is tapped; it loads the profile and clears
     * any card left in delete mode.
     */
    @Override
    public void getPlayerProfile(long userId) {
        getPlayerInformation(userId);
        tabStaffListAdapter.resetDeleteLayout();
    }

    /**
     * Called by the tablet adapter to delete; it uses the current tournament's id with the card's
     * user id and position.
     */
    @Override
    public void deletePlayer(long userId, int pos) {
        deleteStaff(tournamentPojo.tournamentID, userId, pos);
    }
}
