/*
 * Shows a tournament's pending registration requests, removal requests and sent invites on one
 * screen with three tabs, for phone and tablet layouts. onCreateView binds views through init,
 * registers a local broadcast receiver and, given arguments, calls getRequestRemoval to split the
 * fetched requests into registrationList and removalList. Tab clicks set listPosition and build a
 * fresh adapter over the matching list, and adapters call back through the
 * RegistrationRequestCallback methods. Approve, reject, invite-change, remind and delete calls
 * update the shared lists in place; approve and invite-change also broadcast the tournament.
 */
package com.te.android.tournament.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fortysevendeg.android.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.android.swipelistview.SwipeListView;
import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.BaseFragment;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.player.beans.Person;
import com.te.android.swipelistview_lib.SwipeMenu;
import com.te.android.swipelistview_lib.SwipeMenuCreator;
import com.te.android.swipelistview_lib.SwipeMenuItem;
import com.te.android.swipelistview_lib.SwipeMenuListView;
import com.te.android.tournament.adapter.InvitePlayerAdapter;
import com.te.android.tournament.adapter.RegistrationRequestAdapter;
import com.te.android.tournament.adapter.TabRegistrationRequestAdapter;
import com.te.android.tournament.beans.Invites;
import com.te.android.tournament.beans.RegistrationRequestList;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.callback.RegistrationRequestCallback;
import com.te.android.tournament.manager.RemovalRequestManager;
import com.te.android.tournament.manager.TournamentManager;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RegistrationRequestFragment extends BaseFragment implements RegistrationRequestCallback {

    private RelativeLayout parent, requestLayout, emptyMessage, mainLayout;
    private ImageView cancelBtn;
    private TextView registrationText, invitationText, removalText, lowerMessage, approveButton
            ,inviteChargableButton,inviteFreeButton;
    /**
     * Row whose swipe menu is open, or -1 for none; swipe listeners update it and the adapters
     * receive it through refreshList and their constructors.
     */
    private int swipePosition = -1;
    private SwipeMenuListView listView;
    private SwipeListView invitePlayerListView;
    private InvitePlayerAdapter invitePlayerAdapter;
    /**
     * Active request tab: 0 for registration, 1 for removal. The approve, reject and label code
     * read it to choose between registrationList and removalList; the invitation tab leaves it
     * unchanged.
     */
    private int listPosition = 0;
    /**
     * Players whose requests are not removals; getRequestRemoval appends to it and approvePlayers
     * rebuilds it from the server response.
     */
    private List<Person> registrationList = new ArrayList<>();
    /**
     * Players whose requests have deleteParticipation set, filled the same way as
     * registrationList.
     */
    private List<Person> removalList = new ArrayList<>();
    /**
     * User ids ticked in the current request tab through selectPlayerIds. It is cleared on every
     * request-tab switch and after a successful approval; while empty, approval sends every id in
     * the active tab's list.
     */
    private List<Long> selectedPlayerList = new ArrayList<>();
    /**
     * Invites copied from tournamentPojo.invites in onCreateView. Each invite change edits the
     * same index in both lists, so positions reported by the adapter index both alike.
     */
    private List<Invites> invitesPlayerList = new ArrayList<>();
    private RegistrationRequestAdapter registrationRequestAdapter;
    private Bundle bundle;
    private TournamentPojo tournamentPojo;
    private TabRegistrationRequestAdapter tabRegistrationRequestAdapter;
    private RecyclerView recyclerListView;
    private GridLayoutManager gridManager;
    /**
     * Set once in onCreateView before init runs; it decides whether recyclerListView with
     * TabRegistrationRequestAdapter or listView with RegistrationRequestAdapter is used, and init
     * binds only one of them.
     */
    private boolean isTablet;
    private ProgressBar mProgressBar;
    /**
     * Invite selection state, written by getInviteData and reset by removeInviteData;
     * inviteItemPosition is -1 while nothing is selected.
     */
    private boolean isInvitePlayerSelected=false;
    private String inviteId;
    private int inviteItemPosition = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // isTablet must be set here, before init, because init reads it to decide which list view
        // and layout manager to bind.
        if (Utils.isTablet()) {
            view = inflater.inflate(R.layout.tab_registration_request, container, false);
            isTablet = true;
        } else {
            view = inflater.inflate(R.layout.registration_request, container, false);
            isTablet = false;
        }
        // The arguments carry the TournamentPojo; without them tournamentPojo stays null and no
        // request fetch is started.
        bundle = getArguments();
        init(view);
        registerSilentNotification();
        if (bundle != null) {
            tournamentPojo = bundle.getParcelable(Constants.Extras.TOURNAMNETPOJO);
            // The fetch only fills registrationList and removalList; no request adapter is bound
            // here, so requests appear once a request tab is tapped.
            getRequestRemoval();
        }
        // Both request tabs start unselected and the phone request list starts hidden; invite list
        // state is set up further down.
        removalText.setTextColor(getResources().getColor(R.color.unselectedTextColor));
        registrationText.setTextColor(getResources().getColor(R.color.unselectedTextColor));
        if(!isTablet){
            listView.setVisibility(View.GONE);
        }
        // When ParallexEffect.parallex returns true, the root is padded by the status bar height
        // so its content starts below the bar.
        if (ParallexEffect.parallex(getActivity())) {
            parent.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActionBarActivity) getActivity()).onBackPressed();
            }
        });
        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approvePlayers();
            }
        });
        // Registration tab: hides invite controls, sets listPosition to 0, highlights this tab and
        // drops any selection carried from the other tab before relabelling the approve button.
        registrationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isTablet) {
                    listView.setVisibility(View.VISIBLE);
                }
                invitePlayerListView.setVisibility(View.GONE);
                inviteFreeButton.setVisibility(View.GONE);
                inviteChargableButton.setVisibility(View.GONE);
                listPosition = 0;
                registrationText.setTextColor(getResources().getColor(R.color.whiteColor));
                removalText.setTextColor(getResources().getColor(R.color.unselectedTextColor));
                invitationText.setTextColor(getResources().getColor(R.color.unselectedTextColor));
                // Without clearing, ids ticked in the removal tab would be approved as
                // registration ids; setButtonCount then shows the approve-all label because the
                // selection is empty.
                if (!selectedPlayerList.isEmpty()) {
                    selectedPlayerList.clear();
                }
                setButtonCount();
                // An empty list shows the no-request message and hides the list, approve button
                // and request bar; otherwise a new adapter is built over registrationList on every
                // tap.
                if (registrationList.isEmpty()) {
                    lowerMessage.setText(getString(R.string.no_registration_request));
                    emptyMessage.setVisibility(View.VISIBLE);
                    if (isTablet) {
                        recyclerListView.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                    }
                    approveButton.setVisibility(View.GONE);
                    requestLayout.setVisibility(View.GONE);
                } else {
                    approveButton.setVisibility(View.VISIBLE);
                    emptyMessage.setVisibility(View.GONE);
                    requestLayout.setVisibility(View.VISIBLE);
                    if (isTablet) {
                        recyclerListView.setVisibility(View.VISIBLE);
                        tabRegistrationRequestAdapter = new TabRegistrationRequestAdapter(getActivity(), registrationList, RegistrationRequestFragment.this);
                        // A fresh tablet adapter is reset before it is attached.
                        tabRegistrationRequestAdapter.resetDeleteLayout();
                        recyclerListView.setAdapter(tabRegistrationRequestAdapter);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        registrationRequestAdapter = new RegistrationRequestAdapter(getActivity(), registrationList, RegistrationRequestFragment.this);
                        listView.setAdapter(registrationRequestAdapter);
                    }
                }
            }
        });
        // Removal tab: the same steps as the registration tab, but with listPosition 1,
        // removalList and the no-removal message.
        removalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isTablet) {
                    listView.setVisibility(View.VISIBLE);
                }
                invitePlayerListView.setVisibility(View.GONE);
                inviteFreeButton.setVisibility(View.GONE);
                inviteChargableButton.setVisibility(View.GONE);
                listPosition = 1;
                removalText.setTextColor(getResources().getColor(R.color.whiteColor));
                registrationText.setTextColor(getResources().getColor(R.color.unselectedTextColor));
                invitationText.setTextColor(getResources().getColor(R.color.unselectedTextColor));
                if (!selectedPlayerList.isEmpty()) {
                    selectedPlayerList.clear();
                }
                setButtonCount();
                if (removalList.isEmpty()) {
                    lowerMessage.setText(getString(R.string.no_removal_request));
                    emptyMessage.setVisibility(View.VISIBLE);
                    if (isTablet) {
                        recyclerListView.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                    }
                    approveButton.setVisibility(View.GONE);
                    requestLayout.setVisibility(View.GONE);
                } else {
                    approveButton.setVisibility(View.VISIBLE);
                    requestLayout.setVisibility(View.VISIBLE);
                    emptyMessage.setVisibility(View.GONE);
                    if (isTablet) {
                        recyclerListView.setVisibility(View.VISIBLE);
                        tabRegistrationRequestAdapter = new TabRegistrationRequestAdapter(getActivity(), removalList, RegistrationRequestFragment.this);
                        tabRegistrationRequestAdapter.resetDeleteLayout();
                        recyclerListView.setAdapter(tabRegistrationRequestAdapter);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        registrationRequestAdapter = new RegistrationRequestAdapter(getActivity(), removalList, RegistrationRequestFragment.this);
                        listView.setAdapter(registrationRequestAdapter);
                    }
                }
            }

        });
        // Invitation tab: hides the request lists and the approve button and shows the invite
        // list; listPosition and selectedPlayerList are left as they were.
        invitationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invitationText.setTextColor(getResources().getColor(R.color.whiteColor));
                registrationText.setTextColor(getResources().getColor(R.color.unselectedTextColor));
                removalText.setTextColor(getResources().getColor(R.color.unselectedTextColor));
                // The free and chargeable buttons are only offered for paid tournaments.
                if(tournamentPojo!=null&&tournamentPojo.paid){
                    inviteFreeButton.setVisibility(View.VISIBLE);
                    inviteChargableButton.setVisibility(View.VISIBLE);
                }else{
                    inviteFreeButton.setVisibility(View.GONE);
                    inviteChargableButton.setVisibility(View.GONE);
                }
                approveButton.setVisibility(View.GONE);
                if(!isTablet) {
                    listView.setVisibility(View.GONE);
                }else{
                    recyclerListView.setVisibility(View.GONE);
                }
                invitePlayerListView.setVisibility(View.VISIBLE);
                // With no invites the empty message replaces the invite list and its buttons.
                if(invitesPlayerList.isEmpty()){
                    lowerMessage.setText(getString(R.string.no_invite_player));
                    emptyMessage.setVisibility(View.VISIBLE);
                    inviteFreeButton.setVisibility(View.GONE);
                    inviteChargableButton.setVisibility(View.GONE);
                    invitePlayerListView.setVisibility(View.GONE);
                    approveButton.setVisibility(View.GONE);
                    requestLayout.setVisibility(View.GONE);
                }else{
                    emptyMessage.setVisibility(View.GONE);
                    if(tournamentPojo!=null&&tournamentPojo.paid){
                        inviteFreeButton.setVisibility(View.VISIBLE);
                        inviteChargableButton.setVisibility(View.VISIBLE);
                    }else{
                        inviteFreeButton.setVisibility(View.GONE);
                        inviteChargableButton.setVisibility(View.GONE);
                    }
                    invitePlayerListView.setVisibility(View.VISIBLE);
                    // The adapter receives the current swipePosition and the tournament's paid
                    // flag.
                    invitePlayerAdapter = new InvitePlayerAdapter(getActivity(), invitesPlayerList
                            , swipePosition, RegistrationRequestFragment.this,tournamentPojo.paid);
                    invitePlayerListView.setAdapter(invitePlayerAdapter);
                }
            }
        });
        // Switches the selected invite to free. getInviteData dims to 0.5 whichever button matches
        // the invite's current state, so only a full-alpha button acts; alpha is only ever set to
        // 1.0f or 0.5f, which keeps the exact comparison reliable.
        inviteFreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if(inviteFreeButton.getAlpha()==1){
                   if(isInvitePlayerSelected){
                       makeInviteFreeOrChargeable(inviteId,"makefree",inviteItemPosition);
                   }else{
                       if(tournamentPojo.teamBased) {
                           ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.invitationErrorTextTeam)).show();
                       }else{
                           ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.invitationErrorText)).show();
                       }
                   }
               }
            }
        });
        // Mirror of the free button, sending "makechargable" instead of "makefree". Example: a
        // free invite sets this button to 1.0 and the free button to 0.5, so only this one sends a
        // request.
        inviteChargableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(inviteChargableButton.getAlpha()==1){
                    if(isInvitePlayerSelected){
                       makeInviteFreeOrChargeable(inviteId,"makechargable",inviteItemPosition);
                    }else{
                        if(tournamentPojo.teamBased) {
                            ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.invitationErrorTextTeam)).show();
                        }else {
                            ErrorDialog.dialogMessage(getString(R.string.error_text),getActivity(), getString(R.string.invitationErrorText)).show();
                        }
                    }
                }
            }
        });

        // The swipe-to-reject menu exists only on the phone list; on tablets rejection goes
        // through rejectReq from the adapter.
        if (!isTablet) {

            // A starting swipe records its row and asks the adapter to redraw for it.
            listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
                @Override
                public void onSwipeStart(int position) {
                    swipePosition = position;
                    registrationRequestAdapter.refreshList(swipePosition);
                }

                @Override
                public void onSwipeEnd(int position) {
                    // The swipe end clears the row only when SwipeMenuListView.mTouchView is null,
                    // meaning no row stays open.
                    if (SwipeMenuListView.mTouchView == null) {
                        swipePosition = -1;
                        registrationRequestAdapter.refreshList(swipePosition);
                    }
                }
            });

            // Any touch while no row is open resets swipePosition. The null check is needed
            // because the adapter exists only after a request tab was tapped, and returning false
            // lets the list still handle the touch.
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (SwipeMenuListView.mTouchView == null) {
                        swipePosition = -1;
                        if (registrationRequestAdapter != null) {
                            registrationRequestAdapter.refreshList(swipePosition);
                        }
                    }
                    return false;
                }
            });

            // Each row gets a single menu item, 80 dp wide with the close_pan background, that
            // acts as the reject action.
            SwipeMenuCreator creator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getActivity());
                    deleteItem.setWidth(dp2px(80));
                    deleteItem.setBackground(R.drawable.close_pan);
                    menu.addMenuItem(deleteItem);
                }
            };

            listView.setMenuCreator(creator);
            // The menu item rejects the request at that row in the active tab's list, or shows the
            // offline alert; returning false is the listener's result for every click.
            listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                    if (NetworkUtil.isOnline()) {
                        if (listPosition == 0) {
                            rejectRequests(registrationList.get(position).userID, position);
                        } else {
                            rejectRequests(removalList.get(position).userID, position);
                        }

                    } else {
                        NetworkUtil.showAlert(RegistrationRequestFragment.this);
                    }
                    return false;
                }
            });
        }
        // Invite rows close when the list moves, and the front view slides by 100 dp to reveal the
        // actions behind it.
        invitePlayerListView.setSwipeCloseAllItemsWhenMoveList(true);
        invitePlayerListView.setMovableDPForFrontView(100);
        // Unpaid tournaments never show the free or chargeable buttons.
        if(tournamentPojo!=null&&!tournamentPojo.paid){
            inviteFreeButton.setVisibility(View.GONE);
            inviteChargableButton.setVisibility(View.GONE);
        }
        // The list field outlives the view, so it is cleared before copying tournamentPojo.invites
        // again; otherwise recreating the view would add every invite a second time.
        invitesPlayerList.clear();
        if(tournamentPojo!=null&&!tournamentPojo.invites.isEmpty()){
            for(int i=0;i<tournamentPojo.invites.size();i++){
                invitesPlayerList.add(tournamentPojo.invites.get(i));
            }
            // A new adapter is built when none exists or the list lost it; otherwise the existing
            // adapter is told its data changed.
            if(invitePlayerAdapter==null||invitePlayerListView.getAdapter()==null) {
                invitePlayerAdapter = new InvitePlayerAdapter(getActivity(), invitesPlayerList
                        , swipePosition, RegistrationRequestFragment.this,tournamentPojo.paid);
                invitePlayerListView.setAdapter(invitePlayerAdapter);
            }else{
                invitePlayerAdapter.notifyDataSetChanged();
            }
        }else{
            // No invites: the empty message is shown at once, and the invite buttons, invite list,
            // approve button and request bar are hidden.
            lowerMessage.setText(getString(R.string.no_invite_player));
            emptyMessage.setVisibility(View.VISIBLE);
            inviteFreeButton.setVisibility(View.GONE);
            inviteChargableButton.setVisibility(View.GONE);
            invitePlayerListView.setVisibility(View.GONE);
            approveButton.setVisibility(View.GONE);
            requestLayout.setVisibility(View.GONE);
        }
        // Opening a row closes any other open row first and marks the new position in the adapter;
        // closing passes the stored swipePosition, which may be -1.
        invitePlayerListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onStartOpen(int position, int action, boolean right) {
                invitePlayerListView.closeOpenedItems();
                invitePlayerAdapter.update(position);
                invitePlayerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onClickFrontView(int position) {
                invitePlayerListView.openAnimate(position);
            }

            @Override
            public void onClickBackView(int position) {
                invitePlayerListView.closeAnimate(position);
            }

            @Override
            public void onStartClose(int position, boolean right) {
                super.onStartClose(position, right);
                invitePlayerAdapter.update(swipePosition);
            }

        });

        // Any scroll callback closes open invite rows so no action panel stays exposed while rows
        // move.
        invitePlayerListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                invitePlayerListView.closeOpenedItems();
            }
        });
        return view;
    }

    /**
     * Sends the action for one invite and, on success, puts the returned Invites at
     * inviteItemPosition in both tournamentPojo.invites and invitesPlayerList. It then clears the
     * selection, restores both buttons and broadcasts the tournament. An exception while starting
     * the call dismisses the progress dialog and is logged.
     */
    private void makeInviteFreeOrChargeable(String inviteId,String action,final int inviteItemPosition) {
       try{
           ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
           new RemovalRequestManager().makeInviteFreeOrChargeable( new NetworkEventListener() {
               @Override
               public void OnSuccess(Object object) {
                   if (object != null && object instanceof Invites) {
                       Invites invites=(Invites)object;
                       // Remove then add at the same index swaps the entry in place; e.g. with
                       // five invites and position 2, the list keeps five entries and the new one
                       // sits at index 2.
                       tournamentPojo.invites.remove(inviteItemPosition);
                       tournamentPojo.invites.add(inviteItemPosition,invites);
                       invitesPlayerList.remove(inviteItemPosition);
                       invitesPlayerList.add(inviteItemPosition,invites);
                       inviteChargableButton.setAlpha(1.0f);
                       inviteFreeButton.setAlpha(1.0f);
                       // The selection is cleared so the next button tap needs a fresh choice.
                       removeInviteData();
                       swipePosition=-1;
                       // Passes -1 for both arguments, the same none value that swipePosition
                       // uses.
                       invitePlayerAdapter.updateInviteList(-1,swipePosition);
                       // The updated tournamentPojo goes out as extra "object" on
                       // Constants.Extras.TOURNAMENT through LocalBroadcastManager, for receivers
                       // inside this app.
                       Intent intent = new Intent(Constants.Extras.TOURNAMENT);
                       intent.putExtra("object", tournamentPojo);
                       LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                       ErrorDialog.dialogMessage(getString(R.string.success), getActivity(), getString(R.string.invitationUpdatedSuccessfullyText)).show();
                       ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);
                   }else{
                       ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);
                       ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.something_went_wrong_text)).show();
                   }
               }

               @Override
               public void OnError(VolleyError volleyError) {
                 ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);
                   VolleyErrorHandling.errorHandling(volleyError, getActivity());
               }
           },inviteId,action);
       }catch (Exception e){
           ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);
           Logger.e("RegistrationRequestFragment.makeInviteFreeOrChargeable : ", e.getMessage());
       }
    }

    /**
     * Rejects one player's request. Success needs a TournamentPojo result: the active adapter is
     * updated at the position and the player is removed from the active tab's list. When that list
     * becomes empty the screen is closed through onBackPressed.
     */
    private void rejectRequests(long userId,final int position) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new RemovalRequestManager().rejectRequests(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof TournamentPojo) {
                        if (isTablet) {
                            tabRegistrationRequestAdapter.updateList(position);
                        } else {
                            registrationRequestAdapter.updateList(position);
                        }
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        if (listPosition == 0) {
                            // Only the list selected by listPosition loses the entry, so the
                            // position must come from that tab's list.
                            registrationList.remove(position);
                            if (registrationList.isEmpty()) {
                                ((ActionBarActivity) getActivity()).onBackPressed();
                            }
                        } else if (listPosition == 1) {
                            removalList.remove(position);
                            if (removalList.isEmpty()) {
                                ((ActionBarActivity) getActivity()).onBackPressed();
                            }
                        }
                    } else {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.something_went_wrong_text)).show();
                        // On a bad result or an error, only the tablet adapter is updated at the
                        // position.
                        if (isTablet) {
                            tabRegistrationRequestAdapter.updateList(position);
                        }
                    }
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                    if (isTablet) {
                        tabRegistrationRequestAdapter.updateList(position);
                    }
                }
            }, userId, tournamentPojo.tournamentID);
        } catch (Exception e) {
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.e("RegistrationRequestFragment.rejectRequests : ", e.getMessage());
        }
    }

    /*Approve ids list. User have selected player or not 
    * */
    private void approvePlayers() {
        // Comma-joined ids sent for approval. Example: with nothing ticked on the registration tab
        // and users 11 and 42 listed, it becomes "11,42"; with only 42 ticked, "42".
        final String playerId;

        try {
            if (selectedPlayerList.isEmpty()) {
                if (listPosition == 0) {
                    List<Long> list = new ArrayList<Long>();
                    for (Person obj : registrationList) {
                        list.add(obj.userID);
                    }
                    playerId = TextUtils.join(",", list);
                } else {
                    List<Long> list = new ArrayList<Long>();
                    for (Person obj : removalList) {
                        list.add(obj.userID);
                    }
                    playerId = TextUtils.join(",", list);
                }
            } else {
                playerId = TextUtils.join(",", selectedPlayerList);
            }
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new RemovalRequestManager().approvePlayers(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof TournamentPojo) {
                        // This local variable shadows the field, so the fragment's tournamentPojo
                        // is not replaced; the broadcast carries the new one.
                        TournamentPojo tournamentPojo = (TournamentPojo) object;
                        Intent intent = new Intent(Constants.Extras.TOURNAMENT);
                        intent.putExtra("object", tournamentPojo);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        // All three lists are rebuilt from the returned participationRequests,
                        // split by deleteParticipation the same way getRequestRemoval splits them.
                        registrationList.clear();
                        removalList.clear();
                        selectedPlayerList.clear();
                        if (!tournamentPojo.participationRequests.isEmpty()) {
                            for (int i = 0; i < tournamentPojo.participationRequests.size(); i++) {
                                if (tournamentPojo.participationRequests.get(i).deleteParticipation) {
                                    removalList.add(tournamentPojo.participationRequests.get(i).player);
                                } else {
                                    registrationList.add(tournamentPojo.participationRequests.get(i).player);
                                }
                            }
                        }
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        // The active tab's adapter is refilled with its new list, or the screen
                        // closes when that list is now empty.
                        if (listPosition == 0) {
                            if (registrationList.isEmpty()) {
                                ((ActionBarActivity) getActivity()).onBackPressed();
                            } else {
                                if (isTablet) {
                                    tabRegistrationRequestAdapter.refill(registrationList);
                                } else {
                                    registrationRequestAdapter.refill(registrationList);
                                }
                            }
                        } else if (listPosition == 1) {
                            if (removalList.isEmpty()) {
                                ((ActionBarActivity) getActivity()).onBackPressed();
                            } else {
                                if (isTablet) {
                                    tabRegistrationRequestAdapter.refill(removalList);
                                } else {
                                    registrationRequestAdapter.refill(removalList);
                                }
                            }
                        }
                        // The selection was cleared, so this restores the approve-all label.
                        setButtonCount();
                    } else {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.something_went_wrong_text)).show();
                        // On a bad result or an error, only the tablet adapter is reset and the
                        // lists are kept.
                        if (isTablet) {
                            tabRegistrationRequestAdapter.resetDeleteLayout();
                        }
                    }
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                    if (isTablet) {
                        tabRegistrationRequestAdapter.resetDeleteLayout();
                    }
                }
            }, playerId, tournamentPojo.tournamentID);
        } catch (Exception e) {
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.e("RegistrationRequestFragment.approvePlayers : ", e.getMessage());
        }

    }

    /*Fetch the tournament's registration and removal requests and split them into the two lists*/
    private void getRequestRemoval() {
        // Entries are appended to the existing lists without clearing them first. The progress
        // dialog is dismissed on every outcome, and an unexpected result type shows an error.
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new RemovalRequestManager().getRegistrationRemovalRequestList(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof RegistrationRequestList) {
                        RegistrationRequestList registrationRequestList = (RegistrationRequestList) object;
                        if (!registrationRequestList.list.isEmpty()) {
                            for (int i = 0; i < registrationRequestList.list.size(); i++) {
                                if (registrationRequestList.list.get(i).deleteParticipation) {
                                    removalList.add(registrationRequestList.list.get(i).player);
                                } else {
                                    registrationList.add(registrationRequestList.list.get(i).player);
                                }
                            }
                        }
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.something_went_wrong_text)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            }, tournamentPojo.tournamentID);
        } catch (Exception e) {
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.e("RegistrationRequestFragment.getRequestRemoval : ", e.getMessage());
        }
    }

    private void init(View view) {
        // The progress bar is given a folding-circles drawable as its indeterminate animation.
        mProgressBar = (ProgressBar) view.findViewById(R.id.google_pro);

        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());
        parent = (RelativeLayout) view.findViewById(R.id.parent);
        requestLayout = (RelativeLayout) view.findViewById(R.id.requestLayout);
        mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
        emptyMessage = (RelativeLayout) view.findViewById(R.id.emptyMessage);
        cancelBtn = (ImageView) view.findViewById(R.id.cancelBtn);
        registrationText = (TextView) view.findViewById(R.id.registrationText);
        invitationText=(TextView)view.findViewById(R.id.invitationText);
        removalText = (TextView) view.findViewById(R.id.removalText);
        lowerMessage = (TextView) view.findViewById(R.id.lower_message);
        approveButton = (TextView) view.findViewById(R.id.approveButton);
        inviteChargableButton=(TextView)view.findViewById(R.id.inviteChargableButton);
        inviteFreeButton=(TextView)view.findViewById(R.id.inviteFreeButton);
        // The tablet grid scrolls horizontally, so columnCount sets the number of rows: 6 when the
        // root view's tag is "large", otherwise 7. The tablet layout must give the parent a tag,
        // since it is compared here.
        if (isTablet) {
            int columnCount;
            if (parent.getTag().equals("large")) {
                columnCount = 6;
            } else {
                columnCount = 7;
            }
            gridManager = new GridLayoutManager(getActivity(), columnCount, GridLayoutManager.HORIZONTAL, false);
            recyclerListView = (RecyclerView) view.findViewById(R.id.listView);
            recyclerListView.setLayoutManager(gridManager);
            recyclerListView.setHasFixedSize(true);
            invitePlayerListView=(SwipeListView)view.findViewById(R.id.invitePlayerListView);
        } else {
            // Both layouts use the id listView but hold different view types, which is why the
            // cast depends on isTablet.
            listView = (SwipeMenuListView) view.findViewById(R.id.listView);
            invitePlayerListView=(SwipeListView)view.findViewById(R.id.invitePlayerListView);
        }
    }

    /**
     * Converts density-independent pixels to whole pixels for the current screen. Example: 80 dp
     * at density 2.0 gives 160 px; the cast drops any fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Adapter callback for ticking or unticking a player. Because playerId is a Long,
     * List.remove(Object) runs and removes that id by value, not an index. A repeated tick adds
     * the id twice and each untick removes one copy.
     */
    @Override
    public void selectPlayerIds(Long playerId, boolean selecetd) {
        if (selecetd) {
            selectedPlayerList.add(playerId);
        } else {
            selectedPlayerList.remove(playerId);
        }
        setButtonCount();
    }

    /**
     * Adapter callback for a tablet reject; both branches forward the same way, and rejectRequests
     * reads listPosition itself to pick the list.
     */
    @Override
    public void rejectReq(long playerId, int position) {
        if (listPosition == 0) {
            rejectRequests(playerId, position);
        } else {
            rejectRequests(playerId, position);        }
    }

    /**
     * Required by RegistrationRequestCallback; nothing is done with the change.
     */
    @Override
    public void onChange(int position, int deltaX, int deltaY) {

    }

    /**
     * Dispatches an invite action chosen in the adapter: 1 deletes, 2 sends a reminder, 3 resends.
     * Any other value is ignored, and when offline an error dialog replaces the call.
     */
    @Override
    public void inviteListOptions(String inviteId, int option, int position) {
        if(option==1){
            if(NetworkUtil.isOnline()){
                deleteInvite(inviteId, position);
            }else{
                ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(), getString(R.string.warrning_msg_for_offline)).show();
            }
        }else if(option==2){
            if(NetworkUtil.isOnline()){
                remindInvite(inviteId,position,false);
            }else{
                ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(), getString(R.string.warrning_msg_for_offline)).show();
            }
        }else if(option==3){
            if(NetworkUtil.isOnline()){
                remindInvite(inviteId,position,true);
            }else{
                ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(), getString(R.string.warrning_msg_for_offline)).show();
            }
        }
    }

    /**
     * Records which invite is selected and dims the button for its current state. Example: a paid
     * invite at row 3 stores its inviteId and position 3, sets the chargeable button to 0.5 and
     * the free button to 1.0. Deselecting restores both buttons but keeps the old inviteId and
     * position.
     */
    @Override
    public void getInviteData(Invites invite,boolean isInvitePlayerSelected,int inviteItemPosition) {
        this.isInvitePlayerSelected=isInvitePlayerSelected;
        if(isInvitePlayerSelected){
            inviteId=invite.inviteId;
            this.inviteItemPosition=inviteItemPosition;
            if(invite.paid){
                inviteChargableButton.setAlpha(0.5f);
                inviteFreeButton.setAlpha(1.0f);
            }else{
                inviteChargableButton.setAlpha(1.0f);
                inviteFreeButton.setAlpha(0.5f);
            }
        }else{
            inviteChargableButton.setAlpha(1.0f);
            inviteFreeButton.setAlpha(1.0f);
        }
    }
    /**
     * Clears the selection after a successful invite change or delete and restores both buttons to
     * full alpha.
     */
    private void removeInviteData(){
      this.isInvitePlayerSelected=false;
      inviteId="";
      inviteItemPosition=-1;
      inviteChargableButton.setAlpha(1.0f);
      inviteFreeButton.setAlpha(1.0f);
    }

    /**
     * Reminder and resend make the same server call; isReInvite only picks the success message. On
     * success the returned Invites replaces the entry at the position in both lists, and the
     * adapter receives the whole list.
     */
    private void remindInvite(String inviteId,final int position,final boolean isReInvite) {
        try{
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new RemovalRequestManager().remindInvite( new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof Invites) {
                        Invites invite=(Invites)object;
                        invitesPlayerList.remove(position);
                        tournamentPojo.invites.remove(position);
                        invitesPlayerList.add(position,invite);
                        tournamentPojo.invites.add(position,invite);
                        invitePlayerAdapter.updateList(invitesPlayerList);
                        invitePlayerListView.closeOpenedItems();
                        if(isReInvite) {
                            ErrorDialog.dialogMessage(getString(R.string.success), getActivity(), getString(R.string.invitationresentSuccessfullyText)).show();
                        }else{
                            ErrorDialog.dialogMessage(getString(R.string.success), getActivity(), getString(R.string.invitationreminderSuccessfullyText)).show();
                        }
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);
                    }else{
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.something_went_wrong_text)).show();
                    }
                }

                @Override
                public void OnError(VolleyError volleyError) {
                  ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            }, inviteId);
        }catch (Exception e){
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);
            Logger.e("RegistrationRequestFragment.rejectRequests : ", e.getMessage());
        }
    }

    /**
     * A RequestBean result counts as success: the invite at the position leaves both lists, the
     * selection is cleared and open rows close. Other results show an error and leave the lists
     * unchanged.
     */
    private void deleteInvite(String inviteId,final int position) {
        try{
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new RemovalRequestManager().deleteInvite( new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof RequestBean) {
                        invitesPlayerList.remove(position);
                        tournamentPojo.invites.remove(position);
                        invitePlayerAdapter.updateList(invitesPlayerList);
                        removeInviteData();
                        swipePosition=-1;
                        invitePlayerAdapter.updateInviteList(-1,swipePosition);
                        invitePlayerListView.closeOpenedItems();
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);
                    }else{
                      ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.something_went_wrong_text)).show();
                    }
                }

                @Override
                public void OnError(VolleyError volleyError) {
                  ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            }, inviteId);
        }catch (Exception e){
          ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),mProgressBar);
            Logger.e("RegistrationRequestFragment.rejectRequests : ",e.getMessage());
        }
    }

    /**
     * Labels the approve button from the selection size against the active tab's list. Example:
     * with five registration requests, two ticked gives bold "2" with "REQUESTS", one gives
     * "REQUEST", and all five or none give the approve-all text.
     */
    private void setButtonCount() {
        if (selectedPlayerList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            if (listPosition == 0) {
                if (selectedPlayerList.size() == registrationList.size()) {
                    approveButton.setText(getString(R.string.approve_all_text));
                } else {
                    if (selectedPlayerList.size() == 1) {
                        // Html.fromHtml turns the b tags into bold text for the count.
                        approveButton.setText(Html.fromHtml(builder.append("APPROVE ").append("<b>" + selectedPlayerList.size() + "</b>").append(" REQUEST").toString()));
                    } else {
                        approveButton.setText(Html.fromHtml(builder.append("APPROVE ").append("<b>" + selectedPlayerList.size() + "</b>").append(" REQUESTS").toString()));
                    }
                }
            } else {
                if (selectedPlayerList.size() == removalList.size()) {
                    approveButton.setText(getString(R.string.approve_all_text));
                } else {
                    if (selectedPlayerList.size() == 1) {
                        approveButton.setText(Html.fromHtml(builder.append("APPROVE ").append("<b>" + selectedPlayerList.size() + "</b>").append(" REQUEST").toString()));
                    } else {
                        approveButton.setText(Html.fromHtml(builder.append("APPROVE ").append("<b>" + selectedPlayerList.size() + "</b>").append(" REQUESTS").toString()));
                    }
                }
            }
        } else {
            approveButton.setText(getString(R.string.approve_all_text));
        }
    }

    @Override
    protected boolean isActionbarNeeded() {
        // This screen supplies its own header and needs no action bar.
        return false;
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
		// Pairs with registerSilentNotification so the receiver stops once the view is gone.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
	}

	/**
	 * Unregistering first means calling this again leaves just one registration, which matters
	 * because the fetch error path calls it again.
	 */
	private void registerSilentNotification()
	{
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastSilentNotification, new IntentFilter(Constants.Extras.SILENTNOTIFICATION));
	}
	
	/**
	 * Handles silent-notification broadcasts. It acts only while an activity is attached, the top
	 * back stack entry is named "RegistrationRequestFragment", the broadcast's "id" matches this
	 * tournament and Utils.getOfflineTournamentsList returns false for it.
	 */
	private BroadcastReceiver broadcastSilentNotification = new BroadcastReceiver()
	{
		@Override public void onReceive(Context context, Intent intent)
		{
			if (getActivity() != null)
			{
				String tournamentId = intent.getStringExtra("id");
				if (getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1).getName().equalsIgnoreCase("RegistrationRequestFragment"))
				{                    // Check for current tournament or not.
					boolean isOfflinePlayerTypeAdded = Utils.getOfflineTournamentsList(tournamentPojo);
					// The tournament id arrives as a string and is compared against the numeric id
					// as text.
					if (Utils.isNotBlank(tournamentId) && tournamentId.equalsIgnoreCase(String.valueOf(tournamentPojo.tournamentID)) && !isOfflinePlayerTypeAdded)
					{
						// Fetch fresh tournament details.
						if (broadcastSilentNotification != null)
						{
							// The receiver stays unregistered until the view is created again or
							// the fetch fails, so refreshes never overlap.
							LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
						}
						// The current type name is passed along so the fetched tournament's type
						// can be compared with it.
						getTournamentById(Long.parseLong(tournamentId),tournamentPojo.tournamentType.tournamentTypeName);
					}
				}
			}
		}
	};

	/**
	 * Fetches the tournament by id and stores it in the field. A changed type name sends only
	 * MOVETODETAIL; otherwise TOURNAMENT is sent, plus MOVETODETAIL when the tournament has
	 * started. The receiver is registered again only on error, and an exception while starting the
	 * call is logged.
	 */
	private void getTournamentById(long tournamentId,final String tournamentTypeName)
	{
		try
		{
			new TournamentManager().fetchTournamentList(new NetworkEventListener()
			{
				@Override public void OnSuccess(Object object)
				{
					if (object != null && object instanceof TournamentPojo)
					{
						tournamentPojo = (TournamentPojo) object;
						// Example: a stored type name that differs from the fetched one sends only
						// MOVETODETAIL and skips the TOURNAMENT broadcast.
						if(!tournamentTypeName.equalsIgnoreCase(tournamentPojo.tournamentType.tournamentTypeName))
						{
							Intent intent = new Intent(Constants.Extras.MOVETODETAIL);
							intent.putExtra(Constants.Extras.OBJECT, tournamentPojo);
							LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
						}
						else {
							Intent intent = new Intent(Constants.Extras.TOURNAMENT);
							intent.putExtra("object", tournamentPojo);
							LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
							// The activity is checked again because the response can arrive after
							// the fragment detached.
							if (getActivity() != null && tournamentPojo.started) {
								Intent intent2 = new Intent(Constants.Extras.MOVETODETAIL);
								intent2.putExtra(Constants.Extras.OBJECT, tournamentPojo);
								LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent2);
							}
						}

					} else if (getActivity() != null)
					{
						ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.no_data_available)).show();
					}
				}

				@Override public void OnError(VolleyError volleyError)
				{
					// After an error the receiver is registered again, while an activity is
					// attached, so later notifications can retry the refresh.
					VolleyErrorHandling.errorHandling(volleyError, getActivity());
					if (getActivity() != null)
						registerSilentNotification();
				}
			}, String.valueOf(tournamentId));
		} catch (Exception e)
		{
			Logger.d("DetailFragment", e.getMessage());
		}
	}
}
