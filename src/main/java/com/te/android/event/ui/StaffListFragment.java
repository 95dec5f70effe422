/*
 * Lists an event's staff, opens a staff member's profile on tap, and removes staff through the
 * server. Phones use a swipe-menu list whose open row is tracked in swipePosition. Tablets use a
 * horizontal recycler grid whose adapter calls back through PlayerInterfaceCallBack. A successful
 * delete broadcasts the updated Event under the "event" action. While mMessageReceiver is
 * registered (which happens when the add screen is opened), each such broadcast replaces eventPojo
 * and refills the current adapter through setUI. The receiver is unregistered in onDestroy.
 */
package com.te.android.event.ui;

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
import com.te.android.event.bean.Event;
import com.te.android.event.callback.PlayerInterfaceCallBack;
import com.te.android.event.manager.EventManager;
import com.te.android.player.beans.PlayerProfile;
import com.te.android.player.manager.PlayerInfoManager;
import com.te.android.player.ui.PlayerDetailFragment;
import com.te.android.swipelistview_lib.SwipeMenu;
import com.te.android.swipelistview_lib.SwipeMenuCreator;
import com.te.android.swipelistview_lib.SwipeMenuItem;
import com.te.android.swipelistview_lib.SwipeMenuListView;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

/**
 * Implements PlayerInterfaceCallBack so the tablet adapter can ask for a profile or a delete.
 */
public class StaffListFragment extends BaseFragment implements PlayerInterfaceCallBack {
    private boolean isTablet;
    private RecyclerView recyclerListView;
    private TabStaffListAdapter tabStaffListAdapter;
    private RelativeLayout emptyMessage;
    private Bundle bundle;
    private ImageView cancelBtn, addMoreBtn;
    private Event eventPojo;
    private PlayerProfile playerInfoPojo;
    private StaffListAdapter staffListAdapter;
    private RelativeLayout headerRelay;
    private TextView selectedPlayerText;
    private SwipeMenuListView staffListView;
    private AdView mAdView;

    /**
     * Index of the phone row whose swipe menu is open, or -1 when none is; the adapter gets it
     * through update() to draw that row.
     */
    private int swipePosition=-1;
    /**
     * Tablet-only grid manager; its span count is set in init from the header's tag.
     */
    private GridLayoutManager gridManager;

    private ProgressBar mProgressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;
        // isTablet is set before init, which reads it to choose between the recycler grid and the
        // swipe list.
        if (Utils.isTablet(getActivity())) {
            root = inflater.inflate(R.layout.tab_add_staff_list, container, false);
            isTablet = true;

        }else {
            root = inflater.inflate(R.layout.add_staff_list, container, false);
            isTablet = false;

        }
        bundle = getArguments();
        // Initializes the ads SDK before init may load a banner.
        MobileAds.initialize(getActivity(), getString(R.string.adsUnitID));

        init(root);

        // Without arguments no adapter is built, and eventPojo stays null for the click handlers.
        if (bundle != null) {
            eventPojo = bundle.getParcelable(Constants.Extras.EVENTINFO);
            setUI(eventPojo);
        }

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
                // The receiver is registered before leaving, so an "event" broadcast sent while
                // the add screen is open refills this list when the user comes back.
                registerBroadcast();
                AddStaffMember addStaffMember = new AddStaffMember();
                Bundle bundle = new Bundle();
                bundle.putParcelable(Constants.Extras.EVENTINFO, eventPojo);
                addStaffMember.setArguments(bundle);

                navigateFragment(addStaffMember, true, "AddStaffMember", Constants.Pref.LeftToRight, false);


            }
        });
        // These phone-only listeners give the swipe list its tap, swipe and delete behavior; on
        // tablets the adapter drives the same actions through the callbacks below.
        if (!isTablet){
            staffListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int postion, long l) {
                    // Taps are ignored while offline. Otherwise any open swipe row is closed
                    // first, then the profile is loaded for the staff member at the tapped index
                    // of the current eventPojo.
                    if(NetworkUtil.isOnline()) {
                        swipePosition = -1;
                        staffListAdapter.notifyDataSetChanged();
                        staffListAdapter.update(swipePosition);
                        getPlayerInformation(eventPojo.staff.get(postion).userID);
                    }
                }
            });
            staffListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
                @Override
                public void onSwipeStart(int position) {
                    // Records the row being swiped so the adapter can draw it as open.
                    swipePosition = position;
                    staffListAdapter.notifyDataSetChanged();
                    staffListAdapter.update(swipePosition);
                }

                @Override
                public void onSwipeEnd(int position) {

                    // A null touch view means no menu is left open when the swipe ends, so the
                    // open-row marker goes back to -1.
                    if (SwipeMenuListView.mTouchView == null) {
                        swipePosition = -1;
                        staffListAdapter.notifyDataSetChanged();
                        staffListAdapter.update(swipePosition);
                    }

                }
            });

            // Each row gets a single delete item 80 dp wide, so the click below only needs the row
            // position.
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                    deleteItem.setWidth(dp2px(80));
                    deleteItem.setBackground(R.drawable.cross_img);
                    menu.addMenuItem(deleteItem);
                }
            };
            staffListView.setMenuCreator(creator);

            staffListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // Takes the id from the staff entry at the swiped position in the current
                    // eventPojo.
                    deleteStaff(eventPojo.eventID, eventPojo.staff.get(position).userID,position);
                    return false;

                }
            });
        }

        return root;
    }

    /**
     * Asks the server to remove one staff member. The index identifies the row the adapter drops
     * once the server returns the updated Event.
     */
    private void deleteStaff(long eventID, long removedStaffId,final int postion) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);

            new EventManager().deleteStaff(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object data) {
                    // Only an Event payload counts as success. It is broadcast locally under
                    // "event" so registered receivers, including this fragment's own, can refill
                    // from it.
                    if(data != null && data instanceof Event){

                        Intent intent=new Intent("event");
                        intent.putExtra("object",(Parcelable) data);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);

                        if (isTablet){
                            // Clears the tablet delete state, then drops the item at the deleted
                            // index.
                            tabStaffListAdapter.resetDeleteLayout();
                            tabStaffListAdapter.updateList(postion);
                            // Emptiness is judged from the server's Event, not from the adapter.
                            if(((Event)data).staff.isEmpty()){
                                emptyMessage.setVisibility(View.VISIBLE);
                                recyclerListView.setVisibility(View.GONE);
                            }
                        }else {
                            // The phone row's menu is closed and the row at the deleted index is
                            // removed in one adapter call.
                            swipePosition = -1;
                            staffListAdapter.updateList(swipePosition,postion);
                            if(((Event)data).staff.isEmpty()){
                                emptyMessage.setVisibility(View.VISIBLE);
                                staffListView.setVisibility(View.GONE);
                            }
                        }

                    }else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.something_went_wrong_text)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {
                    // On failure the row's delete UI is reset, so it returns to its normal state
                    // and can be tried again.
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error,getActivity());
                    if (isTablet) {
                        tabStaffListAdapter.resetDeleteLayout();
                    }else{
                        swipePosition = -1;
                        staffListAdapter.notifyDataSetChanged();
                        staffListAdapter.update(swipePosition);
                    }
                }
            },eventID,removedStaffId);
        } catch (Exception e) {
            Logger.e("StaffListFragment.deleteStaff : ",e.getMessage());
        }
    }

    /**
     * The first call creates the adapter for the current layout and attaches it; later calls, such
     * as from the broadcast receiver, refill that adapter with the new staff list.
     */
    private void setUI(Event eventPojo) {

        if (isTablet){
            if (tabStaffListAdapter==null){
                tabStaffListAdapter = new TabStaffListAdapter(getActivity(),eventPojo.staff,StaffListFragment.this);
                recyclerListView.setAdapter(tabStaffListAdapter);
            }else {
                tabStaffListAdapter.refill(eventPojo.staff);
            }
        }else {
            if (staffListAdapter==null){
                // The adapter is given the current open-row index, which is -1 on first creation.
                staffListAdapter = new StaffListAdapter(getActivity(),eventPojo.staff,swipePosition);
                staffListView.setAdapter(staffListAdapter);
            }else {
                staffListAdapter.refill(eventPojo.staff);

            }
        }


    }

    /**
     * Binds the views and sets up the list or grid for the chosen layout.
     */
    private void init(View root) {
        mProgressBar = (ProgressBar) root.findViewById(R.id.google_pro);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());
        headerRelay = (RelativeLayout) root.findViewById(R.id.RelativeMain);
        emptyMessage  = (RelativeLayout) root.findViewById(R.id.empty_Message);
        addMoreBtn = (ImageView) root.findViewById(R.id.addMoreBtn);
        cancelBtn = (ImageView) root.findViewById(R.id.cancelBtn);
        selectedPlayerText = (TextView)root.findViewById(R.id.selectedPlayerText);
        if (isTablet){
            // The header must carry a tag in the tablet layout. "large" gives 6 spans and anything
            // else 7; with horizontal orientation the spans are rows and the grid scrolls
            // sideways.
            Object size = headerRelay.getTag();
            int column = size.equals("large") ? 6 : 7;
            gridManager = new GridLayoutManager(getActivity(), column, GridLayoutManager.HORIZONTAL, false);

            recyclerListView = (RecyclerView) root.findViewById(R.id.staffListView);
            recyclerListView.setLayoutManager(gridManager);
            recyclerListView.setHasFixedSize(true);
        }else{
            staffListView =  (SwipeMenuListView) root.findViewById(R.id.staffListView);
        }
        mAdView = (AdView) root.findViewById(R.id.adView);
        // Ads load only for users who are not guests.
        if(!NetworkUtil.isGuest())
            loadAds(mAdView);
    }

    /**
     * Fetches a staff member's profile and, on a PlayerProfile result, opens PlayerDetailFragment
     * with the tournament flag false and id 0. Any other result shows a "player not available"
     * warning.
     */
    private void getPlayerInformation(long userID) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);

            new PlayerInfoManager().getPlayerInfo(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object data) {
                    if (data != null && data instanceof PlayerProfile) {
                        playerInfoPojo = (PlayerProfile) data;
                        PlayerDetailFragment playerDetailFragment = new PlayerDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(Constants.Extras.PLAYERPOJO, playerInfoPojo);
                        bundle.putBoolean(Constants.Extras.TOURNAMENT, false);
                        bundle.putLong(Constants.Extras.ID, 0);
                        playerDetailFragment.setArguments(bundle);
                        navigateFragment(playerDetailFragment, true, "PlayerDetail", Constants.Pref.LeftToRight, false);
                    }else {
                        ErrorDialog.dialogMessage(getString(R.string.warning_text), getActivity(), getString(R.string.player_not_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error,getActivity());                            }
            }, userID);
        } catch (Exception e) {
            Logger.e("StaffListFragment.getPlayerInformation : ",e.getMessage());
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
     * Tablet callback; it uses tabStaffListAdapter, which only the tablet branch of setUI creates.
     */
    @Override
    public void getPlayerProfile(long userID) {
        getPlayerInformation(userID);
        tabStaffListAdapter.resetDeleteLayout();
    }

    /**
     * Uses the current event's id; on tablets the item position comes from the adapter.
     */
    @Override
    public void deletePlayer(long userID, int itemPosition) {
        deleteStaff(eventPojo.eventID, userID,itemPosition);
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // eventPojo is replaced so later taps and deletes index into the updated staff list.
            eventPojo = intent.getParcelableExtra(Constants.Extras.OBJECT);
            setUI(eventPojo);
        }
    };
    private void registerBroadcast() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("event"));
    }

    /**
     * Converts dp to pixels using the screen density; for example, 80 dp at a density of 2.0 gives
     * 160 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver when the fragment is destroyed, so broadcasts stop reaching it
        // afterwards.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }
}
