/*
 * Shows one team's detail screen, built from a Team passed in the fragment arguments: header text
 * and image, follower count with a follow toggle, and a player list whose form depends on the
 * device. Phones get a swipe-to-delete list backed by TeamPlayerListAdapter and the shared
 * swipePosition; tablets get a sideways-scrolling RecyclerView grid whose adapter calls back
 * through the TeamDetailCallBack methods delete and getPlayerProfile. onCreateView sets isTablet,
 * runs init before setUI so the view fields exist, then wires the listeners. Network work goes
 * through manager classes whose NetworkEventListener callbacks update fields and views; a
 * successful delete sends the new team as a local "team" broadcast, which a receiver registered on
 * the edit tap uses to redraw the screen.
 */
package com.te.android.team.ui;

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
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.FrescoImageView;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.listener.OnSwipeTouchListener;
import com.te.android.player.beans.Person;
import com.te.android.player.beans.PlayerProfile;
import com.te.android.player.manager.PlayerInfoManager;
import com.te.android.player.ui.PlayerDetailFragment;
import com.te.android.swipelistview_lib.SwipeMenu;
import com.te.android.swipelistview_lib.SwipeMenuCreator;
import com.te.android.swipelistview_lib.SwipeMenuItem;
import com.te.android.swipelistview_lib.SwipeMenuListView;
import com.te.android.team.adapter.TabTeamPlayerListAdapter;
import com.te.android.team.adapter.TeamPlayerListAdapter;
import com.te.android.team.bean.Team;
import com.te.android.team.callback.TeamDetailCallBack;
import com.te.android.team.manager.TeamManager;
import com.te.android.tournament.beans.FollowCountPojo;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.tournament.manager.FollowCountManager;
import com.te.android.tournament.manager.FollowUnFollowManager;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the details of a team: its players, follow state and, for the team's creator,
 * the edit option.
 */
public class TeamDetailFragment extends BaseFragment implements TeamDetailCallBack {

    /**
     * Index of the phone list row whose swipe menu is open, or -1 for none. Every reset to -1 is
     * followed by notifyDataSetChanged, and usually update(-1), so the adapter redraws with no row
     * open.
     */
    private int swipePosition = -1;
    private FrescoImageView mImageView;
    private RelativeLayout headLayout, locationLayout;
    private LinearLayout topLayout, bottomLayout;
    private TextView titleTxt, descriptionTxt, locationText, followCount;
    private ProgressBar mProgressBar;
    private ImageView followBtn, infoButton, backBtn, editBtn, locationImg;
    private Bundle bundle;
    /**
     * Shared backing list handed to whichever player adapter gets created. It is cleared and
     * refilled in place, never replaced, so an existing adapter keeps the same list and a notify
     * is enough.
     */
    private List<Person> playerList = new ArrayList<>();
    /**
     * Follower count loaded by getFollowCount and moved by one on each follow or unfollow the
     * server confirms; shown as plain text in followCount.
     */
    private int count;
    /**
     * flag stays false until getFollowCount succeeds for a user who is not the creator, and the
     * follow button ignores taps while it is false. isTournament comes from the arguments and
     * hides the edit button when true.
     */
    public boolean isFollowing, isTournament, flag = false;
    private boolean isTablet;
    /**
     * userID is read from shared preferences and creatorUserId from the team; when they match,
     * setUI shows edit instead of info and getFollowCount shows the active icon without enabling
     * the toggle.
     */
    private long userID, creatorUserId;
    private Team teamPojo;
    private SwipeMenuListView listView;
    private TeamPlayerListAdapter teamPlayerListAdapter;
    private PlayerProfile playerInfoPojo;
    private RecyclerView recyclerListView;
    private TabTeamPlayerListAdapter tabTeamPlayerListAdapter;
    /**
     * Tablet-only grid managers, null on phones. Both scroll horizontally, so the span count is
     * the number of rows: gridManager always has 4, while gridStretchManager, used when the header
     * is collapsed, has 6, or 5 when the header carries the "large" tag.
     */
    private GridLayoutManager gridManager,gridStretchManager;

    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view;
        // isTablet must be set before init(view) runs, because init builds either the grid
        // managers and RecyclerView or only the swipe list, depending on it.
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.tab_team_detail_new, container, false);
            isTablet = true;
        } else {
            view = inflater.inflate(R.layout.team_detail_new, container, false);
            isTablet = false;
        }

        bundle = getArguments();
        init(view);

        // When the parallax check passes, the header is padded down by the status bar height so
        // its content sits below the bar.
        if(ParallexEffect.parallex(getActivity())){
            headLayout.setPadding(0,ParallexEffect.getStatusBarHeight(getActivity()),0, 0);
        }
        // Team state, user ids and the first render happen only when arguments exist.
        if (bundle != null) {
            teamPojo = bundle.getParcelable(Constants.Extras.TEAMPOJO);
            userID = Long.valueOf(Utils.readSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERID, ""));
            // creatorUserId and isTournament are read before setUI because setUI compares userID
            // with creatorUserId and checks isTournament when choosing between the edit and info
            // buttons.
            creatorUserId = teamPojo.creatorUserId;
            isTournament = bundle.getBoolean("isTournament", false);
            setUI(teamPojo);
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((ActionBarActivity) getActivity()).onBackPressed();
                    }
                }
        );

        // Registers the "team" receiver before opening the edit screen, so any later "team"
        // broadcast, including the one deletePlayer sends, redraws this screen. The editor is
        // given this fragment and a copy of the arguments holding the current teamPojo.
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerBroadcast();
                EditTeamFragment fragment = new EditTeamFragment(TeamDetailFragment.this);
                Bundle bundle = new Bundle();
                bundle.putParcelable(Constants.Extras.TEAMPOJO, teamPojo);
                fragment.setArguments(bundle);
                navigateFragment(fragment, true, "EditTeamFragment", Constants.Pref.LeftToRight, false);
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rightNavigationDrawer();
            }
        });

        // Taps do nothing until getFollowCount has set flag; after that, isFollowing decides
        // whether the tap unfollows or follows.
        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flag) {
                    if (isFollowing) {
                        unFollowTeam();
                    } else {
                        followTeam();
                    }
                }
            }
        });

        // Swiping up collapses the header, but only while the location row is visible, so a
        // repeated swipe reapplies nothing. Both children are MATCH_PARENT with weights, so the
        // negative leftover space is shared by weight: with a parent length L, weights 15 and 5
        // give the top L − 15/20·L = L/4 and the bottom 3L/4, so the larger weight gets the
        // smaller part. Tablets switch to the stretch grid, which has more rows.
        topLayout.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            public void onSwipeTop() {
                super.onSwipeTop();
                if (locationLayout.getVisibility() == View.VISIBLE) {
                    if (isTablet) {
                        recyclerListView.setLayoutManager(gridStretchManager);
                    }
                    descriptionTxt.setVisibility(View.GONE);
                    locationLayout.setVisibility(View.GONE);
                    topLayout.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, 15));
                    bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, 5));
                }
            }

            // Swiping down restores the header only when it is collapsed. On tablets, weights 1
            // and 1 split the length evenly. On phones, 6 and 5 give the top L − 6/11·L = 5/11·L
            // and the bottom 6/11·L.
            public void onSwipeBottom() {
                super.onSwipeBottom();
                if (locationLayout.getVisibility() == View.GONE) {
                    if (isTablet){
                        recyclerListView.setLayoutManager(gridManager);
                    }
                    descriptionTxt.setVisibility(View.VISIBLE);
                    locationLayout.setVisibility(View.VISIBLE);

                    if (isTablet) {
                        topLayout.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT, 1));
                        bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    } else {
                        topLayout.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT, 6));
                        bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT, 5));
                    }
                }
            }

        });

        // The scroll, swipe, item-click and swipe-menu listeners exist only on phones; on tablets
        // the grid adapter reports through the callback methods instead.
        if (!isTablet) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                // Any change in scroll state closes an open swipe row, so a delete button never
                // stays on a row that has scrolled.
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    swipePosition = -1;
                    teamPlayerListAdapter.notifyDataSetChanged();
                }

                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {

                }
            });

            listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
                @Override
                public void onSwipeStart(int position) {
                    // Records the swiped row, then tells the adapter which position is open so it
                    // can draw that row's menu.
                    swipePosition = position;
                    teamPlayerListAdapter.notifyDataSetChanged();
                    teamPlayerListAdapter.update(position);

                }

                @Override
                public void onSwipeEnd(int position) {
                    // Resets the open row only when the list's static mTouchView is null;
                    // otherwise the swipe state is kept.
                    if (SwipeMenuListView.mTouchView == null) {
                        swipePosition = -1;
                        teamPlayerListAdapter.notifyDataSetChanged();
                        teamPlayerListAdapter.update(swipePosition);
                    }
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Offline taps are ignored. Online, any open swipe row is closed first, then
                    // the profile for the tapped row's user is fetched from teamPojo.players by
                    // the same position.
                    if (NetworkUtil.isOnline()) {
                        swipePosition = -1;
                        teamPlayerListAdapter.notifyDataSetChanged();
                        teamPlayerListAdapter.update(swipePosition);
                        getPlayerInformation(teamPojo.players.get(position).userID);
                    }
                }
            });

            // swipe menu with a single delete item
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    // Each row gets one menu item, 80 dp wide, converted by dp2px; at a density of
                    // 2.0 that is 160 px.
                    SwipeMenuItem openItem = new SwipeMenuItem(
                            getActivity());
                    // set item width
                    openItem.setWidth(dp2px(80));
                    // set item background
                    openItem.setBackground(R.drawable.cross_img);
                    // add to menu
                    menu.addMenuItem(openItem);
                }
            };
            // set creator
            listView.setMenuCreator(creator);
            // delete the player when the menu item is clicked
            listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // The position indexes teamPojo.players, so it must still be in range when the
                    // menu item is tapped.
                    deletePlayer(teamPojo.teamID, teamPojo.players.get(position).userID, position);
                    return false;
                }
            });
        }
        return view;
    }


    /**
     * Binds the views and sets up the list for the device type. On tablets the header must carry a
     * tag, since equals is called on it to choose 5 or 6 rows for the stretch grid. On phones only
     * the swipe list is bound, and the RecyclerView and grid managers stay null.
     */
    private void init(View view) {
        headLayout = (RelativeLayout) view.findViewById(R.id.headerRelay);
        followBtn = (ImageView) view.findViewById(R.id.followBtn);
        followCount = (TextView) view.findViewById(R.id.followCount);
        infoButton = (ImageView) view.findViewById(R.id.infoButton);
        titleTxt = (TextView) view.findViewById(R.id.titleTxt);
        descriptionTxt = (TextView) view.findViewById(R.id.descriptionTxt);
        locationText = (TextView) view.findViewById(R.id.locationText);
        mImageView = (FrescoImageView) view.findViewById(R.id.mImageView);
        mProgressBar = (ProgressBar) view.findViewById(R.id.google_pro);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());
        backBtn = (ImageView) view.findViewById(R.id.backBtn);
        editBtn = (ImageView) view.findViewById(R.id.editBtn);
        locationImg = (ImageView) view.findViewById(R.id.locationImg);
        topLayout = (LinearLayout) view.findViewById(R.id.topLayout);
        bottomLayout = (LinearLayout) view.findViewById(R.id.bottomLayout);
        locationLayout = (RelativeLayout) view.findViewById(R.id.locationLayout);
        if(isTablet){
            // Four spans in a horizontal grid means four rows of players that scroll sideways.
            gridManager = new GridLayoutManager(getActivity(),4, GridLayoutManager.HORIZONTAL,false);
            int gridCol = 6;
            if(headLayout.getTag().equals("large")){
                gridCol = 5;
            }
            gridStretchManager = new GridLayoutManager(getActivity(),gridCol, GridLayoutManager.HORIZONTAL,false);
            recyclerListView  = (RecyclerView)view.findViewById(R.id.playerListView);
            recyclerListView.setLayoutManager(gridManager);
            recyclerListView.setHasFixedSize(true);
        }else{
            listView = (SwipeMenuListView) view.findViewById(R.id.player_list_view);
        }
    }

    /**
     * Registers for team updates; each update carries a team object
     * that is then shown in the UI.
     */
    private void registerBroadcast(){
        // Listens on the local broadcast manager for the "team" action; onDestroy unregisters the
        // receiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                mMessageReceiver, new IntentFilter("team"));
    }

    /**
     * Replaces teamPojo with the broadcast "object" extra and redraws from it. Unlike setUI, it
     * blanks a missing name or description instead of upper-casing the name, takes the image path
     * from getImagePath rather than the download URL plus key, and does not refresh the follow
     * count or the edit and info buttons.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            teamPojo = intent.getParcelableExtra("object");
            titleTxt.setText(Utils.isBlank(teamPojo.teamName)?"":teamPojo.teamName);
            descriptionTxt.setText(Utils.isBlank(teamPojo.description)?"":teamPojo.description);
            locationText.setText(teamPojo.location);
            locationImg.setVisibility(Utils.isBlank(teamPojo.location)?View.GONE:View.VISIBLE);
            int resId = getResources().getIdentifier("team_bg", "drawable", getActivity().getPackageName());
            // The list is cleared in every case, so a team with no players leaves an existing
            // adapter showing an empty list after the notify below. If no adapter exists yet, none
            // is created.
            playerList.clear();
            if (teamPojo.players.size() > 0) {
                playerList.addAll(teamPojo.players);
                if(isTablet){
                    if(tabTeamPlayerListAdapter==null){
                        tabTeamPlayerListAdapter = new TabTeamPlayerListAdapter(getActivity(),playerList,TeamDetailFragment.this);
                        recyclerListView.setAdapter(tabTeamPlayerListAdapter);
                    }else{
                        tabTeamPlayerListAdapter.notifyDataSetChanged();
                    }
                }else{
                    if (teamPlayerListAdapter == null) {
                        teamPlayerListAdapter = new TeamPlayerListAdapter(getActivity(), playerList, swipePosition);
                        listView.setAdapter(teamPlayerListAdapter);
                    } else {
                        teamPlayerListAdapter.notifyDataSetChanged();
                    }
                }

            } else if (isTablet && tabTeamPlayerListAdapter != null) {
                tabTeamPlayerListAdapter.notifyDataSetChanged();
            } else if (!isTablet && teamPlayerListAdapter != null) {
                teamPlayerListAdapter.notifyDataSetChanged();
            }
            // The "team_bg" drawable is looked up by name and passed to ImageWrapper together with
            // the image path and key.
            ImageWrapper.detailDisplayImage(mImageView, teamPojo.getImagePath(), teamPojo.imageKey, resId, false);
        }
    };

    /**
     * Deletes a player from the team.
     *
     * @param teamID the team to remove the player from
     * @param userId the player to remove
     * @param position the player's position in the list
     */
    private void deletePlayer(long teamID, long userId, final int position) {
        // Shows the progress bar, then asks TeamManager to remove the player. Exceptions thrown
        // while starting the request are only logged, and in that case the progress bar is not
        // dismissed here.
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new TeamManager().deletePlayerFromTeam(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {
                    if (response != null && response instanceof Team) {
                        // Sends the returned Team as a "team" broadcast so a registered receiver
                        // redraws from server data. The local broadcast manager only queues
                        // delivery, so the receiver runs after this callback, and the local
                        // removal below acts on the team object held before the broadcast.
                        Intent messageIntent = new Intent("team");
                        messageIntent.putExtra("object",(Parcelable)response);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(messageIntent);
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        // Tablets close the delete layout and drop the position through the grid
                        // adapter. Phones remove the index from teamPojo.players, reset
                        // swipePosition, and pass both the reset value and the removed position to
                        // updateList.
                        if(isTablet){
                            tabTeamPlayerListAdapter.resetDeleteLayout();
                            tabTeamPlayerListAdapter.updateList(position);
                        }else{
                            teamPojo.players.remove(position);
                            swipePosition = -1;
                            teamPlayerListAdapter.updateList(swipePosition, position);
                        }
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
                                getString(R.string.something_went_wrong_text)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    // On failure the player stays in the list, but the open delete control is
                    // closed on both device types before the Volley error is reported.
                    if(isTablet){
                        tabTeamPlayerListAdapter.resetDeleteLayout();
                    }else{
                        swipePosition = -1;
                        teamPlayerListAdapter.notifyDataSetChanged();
                        teamPlayerListAdapter.update(swipePosition);
                    }
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, teamID, userId);

        } catch (Exception e) {
            Logger.e("TeamDetailFragment.deletePlayer : ", e.getMessage());
        }
    }

    /**
     * Fetches the player's profile and opens the player detail screen.
     * @param userId the player to show
     */
    private void getPlayerInformation(long userId) {
        // Fetches the profile for userId. A PlayerProfile response opens PlayerDetailFragment with
        // the profile, tournament set to false and the current team id; any other response shows
        // the player-not-available warning. The progress bar is dismissed on success, error and
        // unexpected responses alike.
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new PlayerInfoManager().getPlayerInfo(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {
                    if (response != null && response instanceof PlayerProfile) {
                        playerInfoPojo = (PlayerProfile) response;
                        PlayerDetailFragment playerDetailFragment = new PlayerDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(Constants.Extras.PLAYERPOJO, playerInfoPojo);
                        bundle.putBoolean(Constants.Extras.TOURNAMENT, false);
                        bundle.putLong(Constants.Extras.ID, teamPojo.teamID);
                        playerDetailFragment.setArguments(bundle);
                        navigateFragment(playerDetailFragment, true, "PlayerDetail", Constants.Pref.LeftToRight, false);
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
            }, userId);
        } catch (Exception e) {
            Logger.e("TeamDetailFragment.getPlayerInformation : ", e.getMessage());
        }
    }

    /**
     * Fills the header and the player list from the team. The edit button is shown
     * only to the team's creator outside of tournaments.
     * @param teamPojo the team to show
     */
    private void setUI(Team teamPojo) {
        // Clears the shared list first, so a team with no players leaves an existing adapter with
        // nothing to show, and no adapter is created for it.
        playerList.clear();
        // The edit button shows only when the signed-in user created the team and it is not a
        // tournament view. Otherwise the info button shows, and the activity gets the team with
        // !isTournament for its admin details.
        if (userID == creatorUserId && !isTournament) {
            editBtn.setVisibility(View.VISIBLE);
            infoButton.setVisibility(View.GONE);
        } else {
            editBtn.setVisibility(View.GONE);
            infoButton.setVisibility(View.VISIBLE);
            ((ActionBarActivity)getActivity()).setAdminDetails(teamPojo, !isTournament);
        }
        // Starts the follow-count request. It finishes asynchronously, so the follow toggle stays
        // disabled until its callback sets flag.
        getFollowCount(teamPojo.teamID);
        // The name is upper-cased directly, so teamName must be non-null here.
        titleTxt.setText(teamPojo.teamName.toUpperCase());
        descriptionTxt.setText(teamPojo.description);
        locationText.setText(teamPojo.location);
        locationImg.setVisibility(Utils.isBlank(teamPojo.location)?View.GONE:View.VISIBLE);
        int resId = getResources().getIdentifier("team_bg", "drawable", getActivity().getPackageName());
        // The header image URL is the configured download URL followed by the team's image key;
        // the "team_bg" drawable is passed along with it.
        ImageWrapper.detailDisplayImage(mImageView, AppConfig.IMAGE_DOWNLOAD_URL + teamPojo.imageKey,
                teamPojo.imageKey, resId, false);
        if (teamPojo.players.size() > 0) {
            playerList.addAll(teamPojo.players);
            if(isTablet){
                if(tabTeamPlayerListAdapter==null){
                    tabTeamPlayerListAdapter = new TabTeamPlayerListAdapter(getActivity(),playerList,TeamDetailFragment.this);
                    recyclerListView.setAdapter(tabTeamPlayerListAdapter);
                }else{
                    // Both adapters share playerList, so a notify is enough.
                    tabTeamPlayerListAdapter.notifyDataSetChanged();
                }
            }else{
                if (teamPlayerListAdapter == null) {
                    teamPlayerListAdapter = new TeamPlayerListAdapter(getActivity(), playerList, swipePosition);
                    listView.setAdapter(teamPlayerListAdapter);
                } else {
                    teamPlayerListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Follows the team.
     */
    private void followTeam() {
        // Asks the follow manager to follow the team, passing the user id as a string, the team id
        // and the TEAM type. A true RequestBean response marks the team followed and adds one to
        // the count, for example 12 becomes 13. A false response sets the inactive icon and leaves
        // the count unchanged. Any other response type changes nothing but the progress bar.
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new FollowUnFollowManager().follow(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {
                    if (response != null && response instanceof RequestBean) {
                        if (((RequestBean) response).response) {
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
            }, String.valueOf(userID), teamPojo.teamID, Constants.Extras.TEAM);
        } catch (Exception e) {
            Logger.e("TeamDetailFragment.followTeam : ", e.getMessage());
        }
    }

    /**
     * Unfollows the team.
     */
    private void unFollowTeam() {
        // Unfollows with the team id and TEAM type, but no user id. A true RequestBean response
        // clears isFollowing and subtracts one, for example 13 becomes 12. A false response keeps
        // the team marked as followed with the active icon.
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new FollowUnFollowManager().unFollow(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {
                    if (response != null && response instanceof RequestBean) {
                        if (((RequestBean) response).response) {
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
            }, teamPojo.teamID, Constants.Extras.TEAM);
        } catch (Exception e) {
            Logger.e("TeamDetailFragment.unFollowTeam : ", e.getMessage());
        }
    }

    /**
     * Loads the follower count and whether the user follows the team.
     * @param teamID the team to check
     */
    private void getFollowCount(long teamID) {
        // No progress bar is shown when this starts. On a FollowCountPojo response, the count is
        // stored and shown; the creator always sees the active icon, and flag stays false so the
        // creator's taps are ignored. For other users, flag is set and the field isFollowing
        // follows the server. The local isFollowing hides the field, which is why the field is
        // written through TeamDetailFragment.this. Any other response shows the no-data error.
        try {
            new FollowCountManager().getFollowCount(new NetworkEventListener() {

                @Override
                public void OnSuccess(Object response) {
                    if (response != null && response instanceof FollowCountPojo) {
                        count = ((FollowCountPojo) response).numberOfFollowers;
                        boolean isFollowing = ((FollowCountPojo) response).following;
                        followCount.setText("" + count);
                        if (userID == creatorUserId) {
                            followBtn.setBackgroundResource(R.drawable.followiconactive);
                        } else {
                            if (isFollowing) {
                                flag = true;
                                TeamDetailFragment.this.isFollowing = true;
                                followBtn.setBackgroundResource(R.drawable.followiconactive);
                            } else {
                                flag = true;
                                TeamDetailFragment.this.isFollowing = false;
                                followBtn.setBackgroundResource(R.drawable.followiconinactive);
                            }
                        }
                    }else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.no_data_available)).show();
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    VolleyErrorHandling.errorHandling(error, getActivity());
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }
            }, teamID, Constants.Extras.TEAM);
        } catch (Exception e) {
            Logger.e("TeamDetailFragment.getFollowCount : ", e.getMessage());
        }
    }

    @Override
    public void onChange(Team type) {

    }

    /**
     * Converts dp to px.
     */
    private int dp2px(int dp) {
        // Converts with the display density and truncates when cast to int; for example, 80 dp at
        // a density of 1.5 gives 120 px, and at 2.625 gives 210 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void delete(long userId,int position) {
       deletePlayer(teamPojo.teamID, userId, position);
    }

    @Override
    public void getPlayerProfile(long userId) {
        if (NetworkUtil.isOnline()) {
            getPlayerInformation(userId);
            tabTeamPlayerListAdapter.resetDeleteLayout();
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }
}
