/*
 * Shows a tournament's pools (its winners-bracket entries) as a swipeable list on phones or a grid
 * on tablets, and lets admins add, rename, reset and delete pools and start, reset or undo the
 * tournament. onCreateView chooses the layout by device, init binds the views, and getPoolList
 * builds a sorted, filtered copy of tournamentPojo's brackets for the adapter. Typing in the
 * search box builds a second filtered copy through getSearchPools, and the search flag decides
 * which copy the adapter positions index. Each server call goes through TournamentManager; on
 * success it replaces tournamentPojo and re-runs getPoolList, and some calls also broadcast the
 * result on the local TOURNAMENT action. Two local receivers keep the screen current: one takes
 * tournament broadcasts after registerBroadcast, the other refetches the tournament on silent
 * notifications.
 */
package com.te.android.tournament.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.te.android.base.views.Keyboard;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.materialintro.animation.MaterialIntroListener;
import com.te.android.materialintro.shape.Focus;
import com.te.android.materialintro.shape.FocusGravity;
import com.te.android.materialintro.shape.ShapeType;
import com.te.android.materialintro.view.MaterialIntroView;
import com.te.android.tournament.adapter.PoolsAdapter;
import com.te.android.tournament.adapter.TabPoolListAdapter;
import com.te.android.tournament.beans.Bracket;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.callback.ChangePoolsNameCallBack;
import com.te.android.tournament.callback.TournamentAdaptrChangeCallBack;
import com.te.android.tournament.manager.TournamentManager;
import com.te.android.tournament.utils.BracketsUtils;
import com.te.android.tournament.utils.TournamentUtils;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Adapters report row actions through onChange, with a numeric action id and a row position, and
 * rename requests through changeName. The fragment is also the listener for the refresh intro,
 * whose click callback does nothing.
 */
public class PoolsListFragment extends BaseFragment implements TournamentAdaptrChangeCallBack, ChangePoolsNameCallBack, MaterialIntroListener {
    /**
     * poolsListPojo holds the winners brackets sorted by poolname, and searchPoolsListPojo holds
     * only the brackets that match the search. tournamentPojo is the full tournament, taken from
     * the arguments or from the latest server response or broadcast. Adapter positions index
     * poolsListPojo or searchPoolsListPojo, depending on the search flag.
     */
    private TournamentPojo poolsListPojo,tournamentPojo,searchPoolsListPojo ;
    private RecyclerView recyclerListView;
    private GridLayoutManager gridManager;
    private TextView startResetButton;
    private LinearLayout searchbar;
    private RelativeLayout ButtonLayout;
    private TextView cancelButton;
    private RelativeLayout headerRelay;
    private RelativeLayout emptyMessage;
    private EditText searchEdtTxt;
    private ImageView searchBtn,searchCancel,backBtn,addBtn,editBtn;
    private Bundle bundle;
    /**
     * Computed once in onCreateView and used to gate pool resets in onChange; getPoolList checks
     * admin status again on its own to set button visibility.
     */
    private boolean isAdmin;
    private boolean isTablet;
    private PoolsAdapter poolsAdapter;
    private SwipeListView listViewStartTournament;
    private RelativeLayout parent,showCasePool;
    /**
     * True while the search box holds text. Every method that turns a row position into a bracket
     * picks searchPoolsListPojo or poolsListPojo by this flag.
     */
    private boolean search=false;
    private ProgressBar mProgressBar;
    private TabPoolListAdapter tabPoolListAdapter;
    /**
     * -1 means no row is swiped open. It is reset after a reset succeeds or fails and passed to
     * poolsAdapter.update so the phone list closes its rows.
     */
    private int swipePosition=-1;
    boolean showCase=false;
    /**
     * Rebuilt as strings by each getPoolList so it can be compared with the stored user id.
     * Together with creatorUserId it decides the isStaff flag handed to the adapters.
     */
    private ArrayList<String> staffList = new ArrayList<>();
    private String creatorUserId="";

    /**
     * Usage id given to MaterialIntroView for the refresh intro that onCreateView shows on started
     * tournaments.
     */
    private final static String REFRESH_POOL="refreshPool";
    private static final String SHOWCASE_ID = "PoolsListFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.tab_pools_starttournament, container, false);
            isTablet=true;
        } else {
            view = inflater.inflate(R.layout.pools_starttournament, container, false);
            isTablet = false;
        }
        // Arguments are read before init, but they are only used after the views are bound,
        // because getPoolList writes to those views.
        bundle=getArguments();
        init(view);
        // The silent-notification receiver is registered for the whole life of the view; onDestroy
        // unregisters it.
        registerSilentNotification();
        // When the parallax layout applies, the top padding equals the status bar height, so the
        // content starts below the bar.
        if (ParallexEffect.parallex(getActivity())) {
            parent.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }
        if (bundle != null) {

            tournamentPojo = bundle.getParcelable(Constants.Extras.TOURNAMNETPOJO);
            if (tournamentPojo != null) {
                getPoolList(tournamentPojo);
                // Admin status compares the stored user id, or "" if none is stored, with the
                // tournament through BracketsUtils.isAdmin.
                isAdmin = BracketsUtils.isAdmin(Utils.readSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERID, ""), tournamentPojo);
            }
        }
        // Registers the tournament receiver before opening CreatePoolFragment in alter mode. Any
        // TOURNAMENT broadcast sent while that screen is on top then reaches mMessageReceiver and
        // rebuilds this list.
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerBroadcast();
                CreatePoolFragment createPoolFragment = new CreatePoolFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean(Constants.Extras.ISALTERPOOL, true);
                bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO, tournamentPojo);
                createPoolFragment.setArguments(bundle);
                navigateFragment(createPoolFragment, true, "CreatePoolFragment", Constants.Pref.LeftToRight, false);
                ((ActionBarActivity) getActivity()).removeFragmentKey=null;

            }
        });
        // Adding pools needs a connection; offline, NetworkUtil shows its alert and no dialog
        // opens.
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isOnline()) {
                    showAddPoolDialog();
                } else
                    NetworkUtil.showAlert(PoolsListFragment.this);
            }
        });
        // Swipe handling exists only on phones, since init binds listViewStartTournament only
        // there. Tapping a row's front opens it, and tapping its back closes it.
        if (!isTablet) {
            listViewStartTournament.setSwipeCloseAllItemsWhenMoveList(true);
            listViewStartTournament.setMovableDPForFrontView(Constants.Pref.SWIPEMOVEABLESINGLEDP);
            listViewStartTournament.setSwipeListViewListener(new BaseSwipeListViewListener() {
                @Override
                public void onStartOpen(int position, int action, boolean right) {
                    // Notifying the adapter when a swipe starts lets each row redraw for the new
                    // open state.
                    poolsAdapter.notifyDataSetChanged();
                }

                @Override
                public void onClickFrontView(int position) {
                      listViewStartTournament.openAnimate(position);
                }

                @Override
                public void onClickBackView(int position) {

                    listViewStartTournament.closeAnimate(position);

                }
            });
            // Any change in scroll state hides the keyboard, and every scroll callback closes the
            // opened rows, so a swiped row never stays open while the list moves.
            listViewStartTournament.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    listViewStartTournament.closeOpenedItems();
                }
            });
        }
        // Leaving search hides the keyboard at once, then after 300 ms hides the search bar, shows
        // the header again, rebuilds the full list and clears the search flag.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Keyboard.hideKeyboard(getActivity(),searchEdtTxt);
                searchEdtTxt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchbar.setVisibility(View.GONE);
                        headerRelay.setVisibility(View.VISIBLE);
                        getPoolList(tournamentPojo);
                        search=false;
                        search=false;
                    }
                }, 300);

            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActionBarActivity) getActivity()).onBackPressed();
            }
        });
        // Clearing the text also fires the text watcher, which clears search and calls getPoolList
        // with the empty text. The visibility resets here bring the list back if the empty message
        // was showing.
        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdtTxt.setText("");
                emptyMessage.setVisibility(View.GONE);
                if (isTablet)
                    recyclerListView.setVisibility(View.VISIBLE);
                else
                    listViewStartTournament.setVisibility(View.VISIBLE);
                search=false;

            }
        });
        // Emptying the field first makes the text watcher rebuild the full list before the search
        // bar appears with focus and the keyboard.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdtTxt.setText("");
                searchbar.setVisibility(View.VISIBLE);
                headerRelay.setVisibility(View.GONE);
                Keyboard.showKeyboard(getActivity(),searchEdtTxt);
                searchEdtTxt.requestFocus();
 
            }
        });
        // One button with two roles, based on whether the tournament has started. If started, it
        // opens the reset/undo dialog, which needs a connection. If not started, it checks the
        // players: 0 or 1 players shows a message, while 2 or more, or a null players list,
        // removes the AddPlayerTournament and DetailFragment screens and starts the tournament in
        // normal mode.
        ButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tournamentPojo.started) {
                    if (NetworkUtil.isOnline()) {
                        resetOptions();
                    } else {
                        ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(), getActivity().getString(R.string.warrning_msg_for_offline)).show();
                    }
                }
                else {
                    if(tournamentPojo.players!=null && tournamentPojo.players.size()<2){
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                        builder.setMessage(getString(R.string.number_player_text));
                        builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }else {
                        ((ActionBarActivity) getActivity()).removeFragments("AddPlayerTournament", "DetailFragment");
                        new TournamentUtils().startTournament(PoolsListFragment.this, Constants.Pref.START_MODE_NORMAL, mProgressBar,tournamentPojo.tournamentID);
                    }

                }
            }
        });
        searchEdtTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The emptiness check uses the raw text, but the search uses trimmed lowercase
                // text. For example, typing "  " turns search on with "", and every winners
                // bracket that has a spot with a non-null username then matches.
                if (s != null && s.length() > 0) {
                    searchCancel.setVisibility(View.VISIBLE);
                    search=true;
                    String text = searchEdtTxt.getText().toString().trim().toLowerCase();
                    getSearchPools(text, tournamentPojo);
                } else {
                    searchCancel.setVisibility(View.GONE);
                    search=false;
                    getPoolList(tournamentPojo);

                }
            }
        });
        // The refresh intro targets showCasePool only for started tournaments, with a different
        // message on tablets than on phones.
        if(tournamentPojo.started){
            if (isTablet) {
                showIntro(showCasePool, REFRESH_POOL, getString(R.string.refreshPoolTabText), Focus.NORMAL);
            }
            else {
                showIntro(showCasePool, REFRESH_POOL, getString(R.string.refreshPoolText), Focus.NORMAL);
            }
        }
        return view;
    }

    /**
     * ADJUST_NOTHING keeps the window from resizing when the keyboard opens under the dialog. The
     * dialog has no title, a transparent background and no spacing around the inflated view.
     */
    private void showAddPoolDialog() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getActivity());
        View view = layoutInflaterAndroid.inflate(R.layout.add_pool_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.NewDialog).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setView(view, 0, 0, 0, 0);
        final TextView cancelView = (TextView) view.findViewById(R.id.cancelBtn);
        final TextView addView = (TextView) view.findViewById(R.id.addBtn);
        final EditText editText=(EditText)view.findViewById(R.id.editText);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    dialog.dismiss();

            }
        });
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt=editText.getText().toString().trim();
                // Blank input keeps the dialog open and does nothing. Other text goes to addPools,
                // which turns it into an int with Integer.parseInt.
                if(!Utils.isBlank(txt)){
                    addPools(txt);
                    dialog.dismiss();
                }
            }

        });
        dialog.show();
    }

    /**
     * show dialog for reset options
     */
    private void resetOptions() {
        // The dialog reuses the layout with allFollowers and localFollowers views, relabelled as
        // reset and undo. Both choices call undoResetTournament; only the boolean flag differs
        // (false for reset, true for undo).
        Keyboard.hideKeyboard(getActivity(),searchEdtTxt);
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getActivity());
        final View view = layoutInflaterAndroid.inflate(R.layout.activity_undo_reset, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.NewDialog).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setView(view, 0, 0, 0, 0);
        final TextView titleView = (TextView) view.findViewById(R.id.titleTxt);
        titleView.setText(getString(R.string.undo_reset_title));
        titleView.setTypeface(null,Typeface.BOLD);
        TextView messageText=(TextView) view.findViewById(R.id.messageText);
        messageText.setText(getString(R.string.undo_reset_message));
        final TextView allFollowersView = (TextView) view.findViewById(R.id.allFollowers);
        allFollowersView.setText(getString(R.string.reset_text));
        final TextView localFollowersView = (TextView) view.findViewById(R.id.localFollowers);
        localFollowersView.setText(getString(R.string.undo_text));

        allFollowersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAllPools();
                dialog.dismiss();


            }
        });
        localFollowersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                undoTournament();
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
     * On success the new tournament is broadcast on the TOURNAMENT action for other screens, then
     * this list is rebuilt, any open row or delete layout is closed, and search is cleared.
     * Clearing the search text fires the watcher, which rebuilds the list again. Errors dismiss
     * the progress dialog and go to VolleyErrorHandling.
     */
    private void resetAllPools() {
        ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
        new TournamentManager().undoResetTournament(new NetworkEventListener() {
            @Override
            public void OnSuccess(Object response) {
                if (response != null && response instanceof TournamentPojo) {
                    Intent intent = new Intent(Constants.Extras.TOURNAMENT);
                    intent.putExtra(Constants.Extras.OBJECT, (Parcelable) response);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    tournamentPojo=(TournamentPojo)response;
                    getPoolList(tournamentPojo);
                    if (isTablet) {
                        tabPoolListAdapter.resetDeleteLayout();
                    }else{
                        swipePosition=-1;
                        poolsAdapter.update(swipePosition);
                    }
                    searchCancel.setVisibility(View.GONE);
                    searchEdtTxt.setText("");
                    search=false;
                    ErrorDialog.dialogMessage(" ", getActivity(), getActivity().getString(R.string.reset_successfully)).show();
                } else {
                    ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.something_went_wrong_text)).show();
                }
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);

            }

            @Override
            public void OnError(VolleyError errorResponse) {
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                VolleyErrorHandling.errorHandling(errorResponse, getActivity());
            }
        }, tournamentPojo.tournamentID, false);

    }

    /**
     * undo tournament methods .
     */
    private void undoTournament(){
        ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
        new TournamentManager().undoResetTournament(new NetworkEventListener() {
            @Override
            public void OnSuccess(Object response) {
                if (response != null && response instanceof TournamentPojo) {
                    tournamentPojo=(TournamentPojo)response;
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    DetailFragment detailFragmentScreen = new DetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(Constants.Extras.FLAG, true);
                    bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO, tournamentPojo);
                    detailFragmentScreen.setArguments(bundle);
                    navigateFragment(detailFragmentScreen, true, "DetailFragment", Constants.Pref.LeftToRight, false);

                   Handler delayHandler = new Handler();
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null)
                                ((ActionBarActivity) getActivity()).removeFragments("PoolsListFragment");
                        }
                    }, 350);
                } else {
                    ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.something_went_wrong_text)).show();
                }
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);

            }

            @Override
            public void OnError(VolleyError errorResponse) {
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                VolleyErrorHandling.errorHandling(errorResponse, getActivity());
            }
        }, tournamentPojo.tournamentID, true);
    }
    /**
     * The bracket is chosen by the search flag, so the position must come from the list the
     * adapter is currently showing. Success works like resetAllPools without the confirmation
     * message. On error, open rows and delete layouts are closed as well, so the row does not stay
     * swiped.
     */
    private void resetPool(int position) {
        final Bracket selectedPool = (search ? searchPoolsListPojo : poolsListPojo).brackets.get(position);
        final Bracket searchSelectedPool;
        if(search)
            searchSelectedPool = searchPoolsListPojo.brackets.get(position);
        ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
        new TournamentManager().resetPool(new NetworkEventListener() {
            @Override
            public void OnSuccess(Object response) {
                if (response != null && response instanceof TournamentPojo) {
                    Intent intent = new Intent(Constants.Extras.TOURNAMENT);
                    intent.putExtra(Constants.Extras.OBJECT, (Parcelable) response);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    tournamentPojo=(TournamentPojo)response;
                    getPoolList(tournamentPojo);
                    if (isTablet) {
                        tabPoolListAdapter.resetDeleteLayout();
                    }else{
                        swipePosition=-1;
                        poolsAdapter.update(swipePosition);
                    }
                    searchCancel.setVisibility(View.GONE);
                    searchEdtTxt.setText("");
                    search=false;
                } else {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.something_went_wrong_text)).show();
                }
            }

            @Override
            public void OnError(VolleyError errorResponse) {
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                swipePosition=-1;
                if (isTablet)
                    tabPoolListAdapter.resetDeleteLayout();
                else
                    poolsAdapter.update(swipePosition);
                VolleyErrorHandling.errorHandling(errorResponse, getActivity());
            }
        }, selectedPool.bracketID);

    }

    /**
     * The bracket id is read when the request is built, from the list chosen by the search flag.
     * On success the receiver is registered again and the list is rebuilt from the returned
     * tournament. On tablets a failure also closes the delete layout.
     */
    private void deletePool(int position) {
        ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
        new TournamentManager().deletePool(new NetworkEventListener() {
            @Override
            public void OnSuccess(Object response) {
                if (response != null && response instanceof TournamentPojo) {
                    tournamentPojo=(TournamentPojo)response;
                    registerBroadcast();
                    getPoolList(tournamentPojo);
                }
                else {
                    ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.something_went_wrong_text)).show();
                }
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            }

            @Override
            public void OnError(VolleyError errorResponse) {
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                VolleyErrorHandling.errorHandling(errorResponse, getActivity());
                if (isTablet) {
                    tabPoolListAdapter.resetDeleteLayout();
                }
            }
        }, (search ? searchPoolsListPojo : poolsListPojo).brackets.get(position).bracketID);

    }
    /**
     * The returned tournament replaces the current one and the list is rebuilt before the success
     * message. The int sent with the tournament id comes from the dialog's text.
     */
    private void addPools(String txt) {
        ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
        new TournamentManager().addPool(new NetworkEventListener() {
            @Override
            public void OnSuccess(Object response) {
                if (response != null && response instanceof TournamentPojo) {
                    tournamentPojo=(TournamentPojo)response;
                    registerBroadcast();
                    getPoolList(tournamentPojo);
                    ErrorDialog.dialogMessage("", getActivity(), getString(R.string.poolGeneratedSuccessfully)).show();
                }
                else {
                    ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.something_went_wrong_text)).show();
                }
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            }

            @Override
            public void OnError(VolleyError errorResponse) {
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                VolleyErrorHandling.errorHandling(errorResponse, getActivity());
            }
        }, tournamentPojo.tournamentID,Integer.parseInt(txt));
    }

    /**
     * Binds the header, search and progress views shared by both layouts, then the device-specific
     * list. The progress bar gets a folding-circles drawable for its indeterminate state.
     */
    private void init(View view) {
        backBtn=(ImageView)view.findViewById(R.id.cancelBtn);
        editBtn=(ImageView)view.findViewById(R.id.editBtn);
        addBtn=(ImageView) view.findViewById(R.id.addBtn);
        startResetButton = (TextView) view.findViewById(R.id.startResetButton);
        ButtonLayout = (RelativeLayout) view.findViewById(R.id.ButtonLayout);
        mProgressBar = (ProgressBar) view.findViewById(R.id.google_progress);
        Drawable progressDrawable = new FoldingCirclesDrawable.Builder(getActivity()).build();
        mProgressBar.setIndeterminateDrawable(progressDrawable);
        searchbar=(LinearLayout)view.findViewById(R.id.searchbar);
        headerRelay=(RelativeLayout)view.findViewById(R.id.headerRelay);
        cancelButton=(TextView)view.findViewById(R.id.cancelButton);
        searchEdtTxt=(EditText)view.findViewById(R.id.searchEdtTxt);
        searchBtn=(ImageView)view.findViewById(R.id.searchBtn);
        searchCancel=(ImageView)view.findViewById(R.id.searchCancel);
        emptyMessage=(RelativeLayout)view.findViewById(R.id.empty_Message);
        parent=(RelativeLayout)view.findViewById(R.id.parent);
        showCasePool=(RelativeLayout)view.findViewById(R.id.showCasePool);
        // The header's tag picks the grid span count: "large" gives 3 and any other tag gives 4.
        // Orientation 0 is RecyclerView's horizontal value, so these spans are rows in a grid that
        // scrolls sideways.
        if(isTablet){
            int value;
            if (headerRelay.getTag().equals("large")) {
                value = 3;
            } else {
                value = 4;
            }
            gridManager = new GridLayoutManager(getActivity(),value , 0, false);
            recyclerListView=(RecyclerView)view.findViewById(R.id.recyclerListView);
            recyclerListView.setLayoutManager(gridManager);
            recyclerListView.setHasFixedSize(true);
        }
        else
            listViewStartTournament=(SwipeListView)view.findViewById(R.id.list_view_startTournament);
    }

    /**
     * Only swaps the reference; nothing is redrawn until getPoolList runs.
     */
    public void setTournamentPojo(TournamentPojo tournamentPojo) {
        this.tournamentPojo=tournamentPojo;
    }


    /**
     * Rebuilds the displayed list from a tournament and always shows the list, even if search was
     * active. Admins see the action button; before the start they also see edit and add, and the
     * button reads "start", while after the start it reads "reset". For non-admins on phones,
     * swiping is turned off.
     */
    public void getPoolList(TournamentPojo tournamentPojo) {
       if(isTablet)
           recyclerListView.setVisibility(View.VISIBLE);
        else
           listViewStartTournament.setVisibility(View.VISIBLE);
        emptyMessage.setVisibility(View.GONE);
        String userID=Utils.readSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERID, "");
        if (BracketsUtils.isAdmin(userID, tournamentPojo)) {
            ButtonLayout.setVisibility(View.VISIBLE);
            if (tournamentPojo.started) {
                editBtn.setVisibility(View.GONE);
                addBtn.setVisibility(View.GONE);
                startResetButton.setText(getString(R.string.resetTournament));
            }
            else {
                editBtn.setVisibility(View.VISIBLE);
                addBtn.setVisibility(View.VISIBLE);
                startResetButton.setText(getString(R.string.startTournament));
            }
        } else {
            if(!isTablet)
            listViewStartTournament.setSwipeMode(SwipeListView.SWIPE_MODE_NONE);
        }
        // Only winners brackets are kept. Sorting uses String.compareTo on poolname, so it is
        // case-sensitive and by character: "Pool 10" comes before "Pool 2".
        poolsListPojo = new TournamentPojo();
        for (int i = 0; i < tournamentPojo.brackets.size(); i++) {
            if (tournamentPojo.brackets.get(i).winnersBracket)
                poolsListPojo.brackets.add(tournamentPojo.brackets.get(i));
        }
        poolsListPojo.name = tournamentPojo.name;
        poolsListPojo.started = tournamentPojo.started;
        poolsListPojo.startDate = Utils.getStartDate(tournamentPojo.startDateTime, Constants.DateFormats.FROMSERVER, Constants.DateFormats.YEARS);
        Collections.sort(poolsListPojo.brackets, new Comparator<Bracket>() {
            public int compare(Bracket o1, Bracket o2) {
                return o1.poolname.compareTo(o2.poolname);
            }
        });
        staffList.clear();
        if(tournamentPojo.staff!=null) {
            for (int i = 0; i < tournamentPojo.staff.size(); i++) {
                staffList.add(String.valueOf(tournamentPojo.staff.get(i).userID));
            }
        }
        creatorUserId=String.valueOf(tournamentPojo.creatorUserId);
        // Staff means the user id appears among the staff ids or equals the creator id, ignoring
        // case. Both sides are compared as strings, for example "42" against String.valueOf(42L).
        Boolean isStaff = (staffList.contains(userID) || userID.equalsIgnoreCase(creatorUserId) );
        // poolsAdapter is only assigned on phones, so on tablets each call builds and sets a new
        // TabPoolListAdapter. On phones the first adapter is kept and refilled.
        if (poolsAdapter == null) {
            if(isTablet) {
                tabPoolListAdapter = new TabPoolListAdapter(getActivity(), poolsListPojo, this, this,isStaff);
                recyclerListView.setAdapter(tabPoolListAdapter);
            }
            else {
                poolsAdapter = new PoolsAdapter(getActivity(), poolsListPojo, this, this,isStaff);
                listViewStartTournament.setAdapter(poolsAdapter);
            }
        } else {
            if(isTablet)
                tabPoolListAdapter.refill(poolsListPojo);
            else
            poolsAdapter.refill(poolsListPojo);
        }
    }

    /**
     * A winners bracket matches when any spot with a non-null username has the text in its
     * lowercase username or name. The caller passes lowercase text, so matching ignores case. The
     * break adds each bracket at most once, however many spots match. Results are sorted by
     * poolname like the full list.
     */
    private void getSearchPools(String text, TournamentPojo tournamentPojo) {
        searchPoolsListPojo = new TournamentPojo();
        for (int i = 0; i < tournamentPojo.brackets.size(); i++) {
            if (tournamentPojo.brackets.get(i).winnersBracket) {
                for (int j = 0; j < tournamentPojo.brackets.get(i).bracketSpots.size(); j++) {
                    if (tournamentPojo.brackets.get(i).bracketSpots.get(j).username != null) {
                        String username = tournamentPojo.brackets.get(i).bracketSpots.get(j).username.toLowerCase();
                        String name = tournamentPojo.brackets.get(i).bracketSpots.get(j).name.toLowerCase();
                        if (username.contains(text) || name.contains(text)) {
                            searchPoolsListPojo.brackets.add(tournamentPojo.brackets.get(i));
                            break;
                        }
                    }
                }
            }
        }
        searchPoolsListPojo.name=tournamentPojo.name;
        searchPoolsListPojo.started = tournamentPojo.started;
        searchPoolsListPojo.startDate = Utils.getStartDate(tournamentPojo.startDateTime, Constants.DateFormats.FROMSERVER, Constants.DateFormats.YEARS);
        Collections.sort(searchPoolsListPojo.brackets, new Comparator<Bracket>() {
            public int compare(Bracket o1, Bracket o2) {
                return o1.poolname.compareTo(o2.poolname);
            }
        });
        // An empty result swaps the list for the empty message. The adapters are refilled, not
        // rebuilt, so getPoolList must have run first to create them.
        if (searchPoolsListPojo.brackets.size() > 0 ) {
            emptyMessage.setVisibility(View.GONE);
            if (isTablet) {
                tabPoolListAdapter.refill(searchPoolsListPojo);
                recyclerListView.setVisibility(View.VISIBLE);
            }
            else {
                poolsAdapter.refill(searchPoolsListPojo);
                listViewStartTournament.setVisibility(View.VISIBLE);
            }
        } else{
            emptyMessage.setVisibility(View.VISIBLE);
            if (isTablet)
                recyclerListView.setVisibility(View.GONE);
            else
            listViewStartTournament.setVisibility(View.GONE);
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // The keyboard is hidden when the fragment stops, if the views were bound.
        if(searchEdtTxt !=null)
            Keyboard.hideKeyboard(getActivity(),searchEdtTxt);
    }

    @Override
    public void onChange(final int position, int id , int pageNo) {

        switch (id) {
            case 1:
               if(isAdmin) {
                   if(tournamentPojo.started) {
                       if (NetworkUtil.isOnline())
                           resetPool(position);
                       else
                           ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(), getActivity().getString(R.string.warrning_msg_for_offline)).show();
                   }
               }
                break;
            case 2:
                   Keyboard.hideKeyboard(getActivity(),searchEdtTxt);
                    registerBroadcast();
                    DoubleBracketsFragment doubleBracketsFragment = new DoubleBracketsFragment();
                    Bundle bundle = new Bundle();
                  // POOLPOSITION is the bracket's index in the full tournamentPojo.brackets. The
                  // filtered lists hold Bracket references taken from that list, so indexOf maps
                  // the displayed position back to the full list.
                  if(search) {
                      bundle.putParcelable(Constants.Extras.POJO, tournamentPojo);
                      Bracket bracket=searchPoolsListPojo.brackets.get(position);
                      bundle.putInt(Constants.Extras.POOLPOSITION, tournamentPojo.brackets.indexOf(bracket));
                      bundle.putString(Constants.Extras.POOLNAME, searchPoolsListPojo.brackets.get(position).poolname);
                      bundle.putLong(Constants.Extras.BRACKETID, searchPoolsListPojo.brackets.get(position).bracketID);
                  }
                  else {
                      bundle.putParcelable(Constants.Extras.POJO, tournamentPojo);
                      Bracket bracket=poolsListPojo.brackets.get(position);
                      bundle.putInt(Constants.Extras.POOLPOSITION, tournamentPojo.brackets.indexOf(bracket));
                      bundle.putString(Constants.Extras.POOLNAME, poolsListPojo.brackets.get(position).poolname);
                      bundle.putLong(Constants.Extras.BRACKETID, poolsListPojo.brackets.get(position).bracketID);
                  }


                    doubleBracketsFragment.setArguments(bundle);
                    // The tournament receiver is registered just before this, so broadcasts sent
                    // while the bracket screen is on top update this list.
                    navigateFragment(doubleBracketsFragment, true, "DoubleBracketsFragment", Constants.Pref.LeftToRight, false);
                ((ActionBarActivity) getActivity()).removeFragmentKey=null;

                break;
            case 3:
                if(NetworkUtil.isOnline())
                deletePool(position);
                else
                    NetworkUtil.showAlert(PoolsListFragment.this);

                break;
           case 9:
                    if(NetworkUtil.isOnline())
                        deletePool(position);
                    else
                        NetworkUtil.showAlert(PoolsListFragment.this);
                    break;

        }
    }

    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }

    /**
     * Unregistering first stops repeated calls from adding the receiver twice; with two
     * registrations, each broadcast would rebuild the list twice.
     */
    private void registerBroadcast() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter(Constants.Extras.TOURNAMENT));
    }
    @Override
    public void onDestroy() {
        // Both receivers are removed here. The tournament receiver may never have been registered,
        // and LocalBroadcastManager then simply has nothing to remove.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
        super.onDestroy();
    }

    /**
     * Replaces the tournament with the OBJECT extra and rebuilds the list. resetAllPools and
     * resetPool broadcast on this same action, so if the receiver is registered it also rebuilds
     * from their own results.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            tournamentPojo = intent.getParcelableExtra(Constants.Extras.OBJECT);
            getPoolList(tournamentPojo);
        }
    };

    /**
     * register broadcast for silent notification.
     */
    private void registerSilentNotification() {
        // Unregistering first keeps this receiver to one registration, because getTournamentById
        // calls this method again after each refetch.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastSilentNotification, new IntentFilter(Constants.Extras.SILENTNOTIFICATION));
    }

    /**
     * broadcast receiver method for silent notification.
     */
    private BroadcastReceiver broadcastSilentNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only while attached and only when the top back-stack entry is named
            // "PoolsListFragment". The notification's "id" extra must match this tournament's id,
            // ignoring case, and the tournament must not be a draft as judged by
            // Utils.getOfflineTournamentsList.
            if(getActivity()!=null) {
                String refreshTournamentID = intent.getStringExtra("id");
                String name=getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1).getName();
                if (name.equalsIgnoreCase("PoolsListFragment")) {
                    boolean isDraftTournament = Utils.getOfflineTournamentsList(tournamentPojo);
                    if (Utils.isNotBlank(refreshTournamentID) && refreshTournamentID.equalsIgnoreCase(String.valueOf(tournamentPojo.tournamentID)) && !isDraftTournament) {
                        // The receiver removes itself before fetching, so further notifications
                        // are ignored until getTournamentById re-registers it. That happens in
                        // the started branch or when the fetch fails.
                        if (broadcastSilentNotification != null)
                            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
                        getTournamentById(Long.parseLong(refreshTournamentID), tournamentPojo.tournamentType.tournamentTypeName);

                    }
                }
            }

        }
    };

    /**
     * get tournament by ID
     */
    private void getTournamentById(final long tournamentID, final String tournamentTypeName) {
        try {
            new TournamentManager().fetchTournamentList(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {
                    if (response != null && response instanceof TournamentPojo) {
                        tournamentPojo = (TournamentPojo) response;
                        if (getActivity() != null) {
                            // The type name passed in is the one from before the fetch, so this
                            // compares the old type with the new one.
                            if (!tournamentTypeName.equalsIgnoreCase(tournamentPojo.tournamentType.tournamentTypeName)) {
                                Intent intent = new Intent(Constants.Extras.MOVETODETAIL);
                                intent.putExtra(Constants.Extras.OBJECT, (Parcelable) response);
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            } else if (tournamentPojo.completed) {
                                Intent intent = new Intent(Constants.Extras.MOVETODETAIL);
                                intent.putExtra(Constants.Extras.OBJECT, (Parcelable) response);
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            } else if (tournamentPojo.started) {
                                getPoolList(tournamentPojo);
                                Handler delayHandler = new Handler();
                                delayHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ActionBarActivity) getActivity()).removeFragments("ShufflePlayerList","DetailFragment","PlayerDetail");
                                    }
                                }, 350);
                                registerSilentNotification();
                            }
                            else {
                                Intent intent = new Intent(Constants.Extras.MOVETODETAIL);
                                intent.putExtra(Constants.Extras.OBJECT, (Parcelable) response);
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            }
                        }


                    } else if (getActivity() != null) {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.no_data_available)).show();
                    }
                }

                @Override
                public void OnError(VolleyError errorResponse) {
                    VolleyErrorHandling.errorHandling(errorResponse, getActivity());
                    if (getActivity() != null)
                        registerSilentNotification();
                }
            }, String.valueOf(tournamentID));
        } catch (Exception exp) {
            Logger.d("DetailFragment", exp.getMessage());
        }
    }
    /**
     * The root view is made focusable and focused so key events reach it. The listener returns
     * false, so every key goes on to the default handling.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v,int keyCode,KeyEvent keyEvent){
                keyEvent.getAction();
                return false;}
        });
    }
    /*
    change pool name dialog
     */

    @Override
    public void changeName(final int position, final long bracketID, String poolName) {
        // Reuses the password-dialog layout, chosen by device, for renaming. Names are cut at 30
        // characters, and the dialog can only be closed with its own buttons.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getActivity());
        View view;
        if (isTablet)
            view = layoutInflaterAndroid.inflate(R.layout.tab_forget_password_dialog, null);
        else
        view = layoutInflaterAndroid.inflate(R.layout.forget_password_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.NewDialog).create();
        dialog.setView(view, 0, 0, 0, 0);
        TextView titleView = (TextView) view.findViewById(R.id.titleTxt);
        TextView subTitleTextView = (TextView) view.findViewById(R.id.titleTxt2);
        final TextView cancelTextView = (TextView) view.findViewById(R.id.cancelTxt);
        final TextView submitTextView = (TextView) view.findViewById(R.id.submitTxt);
        final EditText editText = (EditText) view.findViewById(R.id.editText);
        editText.setHint(getString(R.string.enter_name));
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        titleView.setText(getString(R.string.change_pool_name));
        subTitleTextView.setText(getString(R.string.enter_pool_name));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Keyboard.hideKeyboard(getActivity(),editText);
                dialog.dismiss();
            }
        });
        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting needs a real connection check. The uppercase form of the name is
                // checked against tournamentPojo.getBracketName() and rejected if contained there.
                // A blank name shows an error, and only a name that passes both checks closes the
                // dialog and is sent.
                if (!NetworkUtil.isActuallyOnline()) {
                    ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(), getActivity().getString(R.string.warrning_msg_for_offline)).show();
                } else {
                    String newPoolName = editText.getText().toString().trim();
                    if (tournamentPojo.getBracketName().contains(newPoolName.toUpperCase())) {
                        ErrorDialog.dialogMessage(getActivity().getString(R.string.messageText), getActivity(), getActivity().getString(R.string.enter_pool_name_same)).show();
                    } else if (Utils.isNotBlank(newPoolName)) {
                        Keyboard.hideKeyboard(getActivity(),editText);
                        dialog.dismiss();
                        changePoolName(position, bracketID, editText.getText().toString().trim());
                    } else {
                        ErrorDialog.dialogMessage(getActivity().getString(R.string.error), getActivity(), getActivity().getString(R.string.pool_name)).show();
                    }
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
        Keyboard.showKeyboard(getActivity(),editText);
    }


    /*
    methods for change pool name
     */
    private void changePoolName(final int position, final long bracketID, final String newName) {
        ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
        new TournamentManager().changePoolName(new NetworkEventListener() {
            @Override
            public void OnSuccess(Object response) {
                if (response != null && response instanceof Bracket) {
                    for(int i=0;i<(search?searchPoolsListPojo:tournamentPojo).brackets.size();i++)
                        if(search){
                            if(((Bracket)response).bracketID==searchPoolsListPojo.brackets.get(i).bracketID){
                                searchPoolsListPojo.brackets.get(i).poolNameWithRound=((Bracket)response).poolNameWithRound;
                                break;
                            }
                        }
                        else{
                            if(((Bracket)response).bracketID==tournamentPojo.brackets.get(i).bracketID){
                                tournamentPojo.brackets.get(i).poolNameWithRound=((Bracket)response).poolNameWithRound;
                                break;
                            }
                        }
                    // During search only the search list is refilled, so the filter stays in
                    // place; otherwise the full list is rebuilt. Only poolNameWithRound changes,
                    // not poolname, which is the sort key, so the row order stays the same.
                    if (search) {
                        if (isTablet)
                            tabPoolListAdapter.refill(searchPoolsListPojo);
                        else
                            poolsAdapter.refill(searchPoolsListPojo);
                    }
                    else
                        getPoolList(tournamentPojo);

                } else {
                    ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.no_data_available)).show();
                }
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            }

            @Override
            public void OnError(VolleyError errorResponse) {
                VolleyErrorHandling.errorHandling(errorResponse, getActivity());
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            }
        }, String.valueOf(bracketID), newName);
    }

    /**
     * Highlights the target view with a centered rectangle after a 200 ms delay, with dot and fade
     * animations. Clicking the highlight does not click the view underneath. The usage id is
     * handed to MaterialIntroView with the message.
     */
    public void showIntro(View view,String usage,String msg,Focus focus){
        new MaterialIntroView.Builder(getActivity())
                .enableDotAnimation(true)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(focus)
                .setDelayMillis(200)
                .enableFadeAnimation(true)
                .setListener(this)
                .setShape(ShapeType.RECTANGLE)
                .performClick(false)
                .setInfoText(msg)
                .setTarget(view)
                .setUsageId(usage)
                .show();
    }

    /**
     * The intro's click callback is required by MaterialIntroListener; this screen does nothing
     * when the intro is clicked.
     */
    @Override
    public void onUserClicked(String materialIntroViewId) {
    }
}
