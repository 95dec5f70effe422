/*
 * Shows the user's teams as a paged list, as a swipe list on phones or a horizontal grid on
 * tablets, with a search bar that swaps in a second paged list of search results. onCreateView
 * inflates the layout, binds views through init, loads the first page and wires every listener.
 * Scroll listeners call getTeamList or searchTeamList near the end of a list; each appends a
 * server page to teamList or searchTeamList, then builds or refreshes the matching adapter.
 * Adapters report delete and open actions through onChange, which calls deleteTeam or
 * navigateUser. Before leaving for the create or detail screen, a local receiver is registered to
 * merge any team sent back into both lists.
 */
package com.te.android.team.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.melnykov.fab.FloatingActionButton;
import com.te.android.R;
import com.te.android.base.AppController;
import com.te.android.base.BaseFragment;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.Keyboard;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.team.adapter.SearchTeamListAdapter;
import com.te.android.team.adapter.TabTeamListAdapter;
import com.te.android.team.adapter.TabTeamSearchAdapter;
import com.te.android.team.adapter.TeamListAdapter;
import com.te.android.team.bean.Team;
import com.te.android.team.bean.TeamList;
import com.te.android.team.callback.TeamAdapterChangeCallBack;
import com.te.android.team.manager.TeamManager;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements TeamAdapterChangeCallBack so each of the four adapters can pass delete and open
 * actions back to onChange with the row position and which list it came from.
 */
public class TeamListFragment extends BaseFragment implements TeamAdapterChangeCallBack {

    /**
     * message is the placeholder shown when the main team list has nothing to show; emptyMessage
     * is the placeholder shown when a search's first page comes back empty.
     */
    private RelativeLayout message, emptyMessage;
    private TeamListAdapter teamListAdapter;
    private TabTeamListAdapter tabTeamListAdapter;
    /**
     * Bound only on tablets, like recyclerListViewSearch; the phone lists are bound only on
     * phones, so every use is guarded by isTablet.
     */
    private RecyclerView recyclerListView;


    private RelativeLayout relativeMain;
    private LinearLayout searchbar;
    private RelativeLayout headerLayout;
    private RelativeLayout mainLayout;
    /**
     * listViewSearch stays null on tablets because init assigns both swipe lists only in its phone
     * branch.
     */
    private SwipeListView listView, listViewSearch = null;
    private ProgressBar mProgressBar;

    private boolean isTeamListFinish = false;
    /**
     * Both load-more flags start true and turn false once a page comes back empty, which stops the
     * scroll listeners asking for more. Typing a new query resets the search flag; nothing here
     * resets the team flag.
     */
    private boolean isSearchTeamListLoadMore = true;
    private boolean isTeamListLoadMore = true;
    private boolean isTeamListFinishOnSearch = false;
    /**
     * Set in onCreateView before init runs, because init reads it to decide which list views and
     * grid managers to create.
     */
    private boolean isTablet;

    /**
     * Zero-based page numbers sent with each request. They advance only when a page returns at
     * least one team, so after the first reply, zero means the first page was empty.
     */
    private int teamPageNumber = 0, searchPageNumber = 0;
    /**
     * The adapters receive these lists once at construction; afterwards the code changes them in
     * place and calls notifyDataSetChanged, and never assigns new list objects to the fields.
     */
    private List<Team> teamList = new ArrayList<>();
    private List<Team> searchTeamList = new ArrayList<>();

    private RecyclerView recyclerListViewSearch;
    private TabTeamSearchAdapter tabTeamSearchAdapter;

    /**
     * Shared by the two phone scroll listeners: onScroll and onScrollStateChanged write these, and
     * each listener's isScrollCompleted reads the stored visible count and scroll state.
     */
    private int currentFirstVisibleItem, currentScrollState, currentVisibleItemCount, totalItem;

    private SearchTeamListAdapter searchTeamListAdapter;
    private GridLayoutManager gridManager;

    /**
     * Shared by the two tablet scroll listeners and recomputed from the grid manager on every
     * forward scroll event before the end-of-list test.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;
    private GridLayoutManager gridManagerSearch;
    /**
     * True when no page request is running; both fetch methods clear it when they start and set it
     * again on every way out.
     */
    private boolean isLoadData = true;

    private TextView headMsg, foot_msg, orText, upperMessage, lowerMessage, titleText;
    private AdView mAdView;
    private EditText searchEdtTxt;
    private TextView cancelBtn;
    private ImageView searchCancel;
    private FloatingActionButton floatingActionButton;
    private ImageView menuBtn, searchBtn;


    @Override
    protected String getFragmentTitle() {
        return null;
    }

    /**
     * The layout carries its own header row with menu and search buttons, so no action bar is
     * requested here.
     */
    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // isTablet must be set here, before init, because init branches on it to bind either the
        // grids or the swipe lists.
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.tab_fragment_team, container, false);
            isTablet = true;
        } else {
            isTablet = false;
            view = inflater.inflate(R.layout.fragment_team_n, container, false);
        }
        try {
            // The ads SDK is initialised before init, because init may call loadAds on the banner
            // it binds.
            MobileAds.initialize(getActivity(), getString(R.string.adsUnitID));
            init(view);

            // When ParallexEffect reports the parallax case, the root layout is padded down by the
            // status bar height so content does not sit under it.
            if (ParallexEffect.parallex(getActivity()))
                relativeMain.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);

            // The first page is requested only when online; offline, the lists and placeholder
            // keep whatever state the layout gives them.
            if (NetworkUtil.isOnline())
                getTeamList();

            menuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftNavigationDrawer();
                }
            });

            // Enters search mode: the search bar replaces the header, the add button is hidden,
            // any open delete layout in the tablet grid is closed, and the keyboard is forced
            // open.
            searchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchbar.setVisibility(View.VISIBLE);
                    headerLayout.setVisibility(View.GONE);
                    floatingActionButton.setVisibility(View.GONE);
                    if (tabTeamListAdapter != null)
                        tabTeamListAdapter.resetDeleteLayout();

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // If the input service is unavailable, neither the keyboard nor focus on the
                    // search field is requested.
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        searchEdtTxt.requestFocus();
                    }
                }
            });

            // The clear icon empties the field, which also fires afterTextChanged with length
            // zero. The explicit visibility changes then restore either the main list or the
            // placeholder, depending on whether teamList holds any team.
            searchCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tabTeamSearchAdapter != null)
                        tabTeamSearchAdapter.resetDeleteLayout();

                    searchEdtTxt.setText("");
                    emptyMessage.setVisibility(View.GONE);
                    if (isTablet)
                        recyclerListViewSearch.setVisibility(View.GONE);
                    else
                        listViewSearch.setVisibility(View.GONE);

                    if (teamList != null && teamList.size() >= 1) {
                        message.setVisibility(View.GONE);
                        if (isTablet)
                            recyclerListView.setVisibility(View.VISIBLE);
                        else
                            listView.setVisibility(View.VISIBLE);
                    } else {
                        message.setVisibility(View.VISIBLE);
                        if (isTablet)
                            recyclerListView.setVisibility(View.GONE);
                        else
                            listView.setVisibility(View.GONE);
                    }
                }
            });


            // Cancel leaves search mode entirely. The keyboard is hidden and the tablet delete
            // layout reset at once, while the header, add button and list swap run 300 ms later on
            // the search field's handler.
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Keyboard.hideKeyboard(getActivity(), searchEdtTxt);

                    if (tabTeamSearchAdapter != null)
                        tabTeamSearchAdapter.resetDeleteLayout();

                    searchEdtTxt.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            searchbar.setVisibility(View.GONE);
                            headerLayout.setVisibility(View.VISIBLE);
                            floatingActionButton.setVisibility(View.VISIBLE);

                            searchEdtTxt.setText("");
                            emptyMessage.setVisibility(View.GONE);
                            // The main list is first shown and then hidden again if teamList is
                            // empty, so the placeholder and the list are never visible together.
                            if (isTablet) {
                                recyclerListView.setVisibility(View.VISIBLE);
                                recyclerListViewSearch.setVisibility(View.GONE);
                                if (teamList != null && teamList.size() >= 1) {
                                    message.setVisibility(View.GONE);
                                    recyclerListView.setVisibility(View.VISIBLE);
                                } else {
                                    message.setVisibility(View.VISIBLE);
                                    recyclerListView.setVisibility(View.GONE);
                                }
                            } else {
                                listView.setVisibility(View.VISIBLE);
                                listViewSearch.setVisibility(View.GONE);
                                if (teamList != null && teamList.size() >= 1) {
                                    message.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                } else {
                                    message.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }, 300);
                }
            });


            searchEdtTxt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // The clear icon is visible for any text, even a single character that does
                    // not start a search.
                    if (editable.length() > 0)
                        searchCancel.setVisibility(View.VISIBLE);
                    else
                        searchCancel.setVisibility(View.GONE);

                    // A search starts only at two or more characters. The length is checked before
                    // trimming, so typing "a" plus a space gives length 2 and sends the keyword
                    // "a", while "a" alone returns to the main list.
                    if (editable.length() > 1) {
                        String keyword = searchEdtTxt.getText().toString().trim();
                        // Any request still pending under the "searchTeam" tag is cancelled, then
                        // paging restarts at page 0 with an empty result list and load-more
                        // re-enabled, so results for the new keyword never follow an older
                        // keyword's pages.
                        AppController.getInstance().cancelPendingRequests("searchTeam");
                        searchPageNumber = 0;
                        isSearchTeamListLoadMore = true;
                        if (!searchTeamList.isEmpty())
                            searchTeamList.clear();
                        searchTeamList(keyword);
                    } else {
                        // Below two characters, the search results and empty message are hidden.
                        // The main list is shown only if teamList has teams and its adapter
                        // exists; otherwise the placeholder appears.
                        if (isTablet) {
                            recyclerListViewSearch.setVisibility(View.GONE);
                            emptyMessage.setVisibility(View.GONE);
                            if (teamList == null || tabTeamListAdapter == null || teamList.size() <= 0) {
                                message.setVisibility(View.VISIBLE);
                                recyclerListView.setVisibility(View.GONE);
                            } else {
                                recyclerListView.setVisibility(View.VISIBLE);
                                message.setVisibility(View.GONE);
                            }
                        } else {
                            listViewSearch.setVisibility(View.GONE);
                            emptyMessage.setVisibility(View.GONE);

                            if (teamList == null || teamListAdapter == null || teamList.size() <= 0) {
                                message.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            } else {
                                listView.setVisibility(View.VISIBLE);
                                message.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });


            // Registers the receiver before opening the create screen, so a team sent back under
            // the "team" action can be merged into the lists.
            foot_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    registerBroadcast();
                    CreateTeamFragment createTeamFragment = new CreateTeamFragment();
                    navigateFragment(createTeamFragment, true, "CreateTeamFragment", Constants.Pref.LeftToRight, false);
                }
            });

            // Same action as the footer message: register the receiver, then open
            // CreateTeamFragment.
            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    registerBroadcast();
                    CreateTeamFragment createTeamFragment = new CreateTeamFragment();
                    navigateFragment(createTeamFragment, true, "CreateTeamFragment", Constants.Pref.LeftToRight, false);
                }
            });


            if (isTablet) {
                /**************************
                 * Tab team Recycler View OnScrollListener
                 ***************************/
                recyclerListView.setOnScrollListener(new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // The grid scrolls horizontally, so only a positive dx (moving toward
                        // later items) is checked for the end of the list; dy is ignored.
                        if (dx > 0) {
                            visibleItemCount = gridManager.getChildCount();
                            totalItemCount = gridManager.getItemCount();
                            pastVisiblesItems = gridManager.findFirstVisibleItemPosition();

                            if (isLoadData) {
                                // Loads the next page when the last visible cell reaches the end.
                                // For example, with 8 cells visible, the first at position 12 and
                                // 20 items in total, 8 + 12 = 20 ≥ 20, so getTeamList runs,
                                // provided no request is running and more pages remain.
                                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                    if (isTeamListLoadMore && NetworkUtil.isOnline())
                                        getTeamList();
                                }
                            }
                        }
                    }
                });


                /**************************
                 * Tab team search Recycler View OnScrollListener
                 ***************************/
                recyclerListViewSearch.setOnScrollListener(new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Mirrors the main grid's end-of-list test for the search grid, but calls
                        // searchTeamList instead.
                        if (dx > 0) {

                            visibleItemCount = gridManagerSearch.getChildCount();
                            totalItemCount = gridManagerSearch.getItemCount();
                            pastVisiblesItems = gridManagerSearch.findFirstVisibleItemPosition();

                            if (isLoadData) {
                                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                    if (isSearchTeamListLoadMore) {
                                        // The query is read fresh from the search field at scroll
                                        // time, so the next page is fetched for the text currently
                                        // shown.
                                        String query = searchEdtTxt.getText().toString().trim();
                                        if (NetworkUtil.isOnline())
                                            searchTeamList(query);
                                    }
                                }
                            }
                        }
                    }
                });

            } else {
                // Both phone lists close any swiped-open row when the list moves, and limit how
                // far a row's front view can slide to the configured amount.
                listView.setSwipeCloseAllItemsWhenMoveList(true);
                listViewSearch.setSwipeCloseAllItemsWhenMoveList(true);
                listViewSearch.setMovableDPForFrontView(Constants.Pref.SWIPEMOVEABLESINGLEDP);
                listView.setMovableDPForFrontView(Constants.Pref.SWIPEMOVEABLESINGLEDP);
                /***************************
                 * Team SwipeListView OnScroll Listener
                 *****************************/
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                    int mLastFirstVisibleItem = 0;

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                        // Stored so isScrollCompleted can insist on the idle state before loading.
                        currentScrollState = scrollState;
                        int count = listView.getCount();
                        // The end is reached when the last visible position is at least count - 1.
                        // For example, with 10 rows and row 9 visible, 9 ≥ 9 passes. An empty list
                        // gives -1 ≥ -1, but the visible-count check then blocks the load.
                        if (listView.getLastVisiblePosition() >= count - 1) {
                            isScrollCompleted();
                        }
                        // Any change in scroll state also hides the keyboard, so scrolling the
                        // list dismisses it.
                        Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
                    }

                    public void isScrollCompleted() {
                        // Loads only when scrolling has stopped at the bottom with rows visible
                        // and no request running, so a fling past the end does not fire repeated
                        // requests.
                        if (currentVisibleItemCount > 0
                                && currentScrollState == SCROLL_STATE_IDLE && isLoadData) {
                            if (isTeamListLoadMore && NetworkUtil.isOnline())
                                getTeamList();
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                        // These values feed isScrollCompleted. Both phone listeners write the same
                        // fields, so whichever list scrolled last supplies them.
                        currentFirstVisibleItem = firstVisibleItem;
                        currentVisibleItemCount = visibleItemCount;
                        totalItem = totalItemCount;

                        if (view.getId() == view.getId()) {
                            mLastFirstVisibleItem = view.getFirstVisiblePosition();
                        }
                        // Every scroll callback closes any swiped-open row in the main list.
                        listView.closeOpenedItems();
                    }
                });


                /********** SwipeList View OnItem Click ==> Team SwipeListView **********/
                listView.setSwipeListViewListener(new BaseSwipeListViewListener() {

                    @Override
                    public void onStartOpen(final int position, final int action, final boolean right) {
                        // Refreshes the adapter when a row starts opening, so each row redraws
                        // before the swipe animation.
                        teamListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onClickFrontView(final int position) {
                        // A tap on a row's front view opens that row's swipe layout, and a tap on
                        // its back view closes it again.
                        listView.openAnimate(position);
                    }

                    @Override
                    public void onClickBackView(final int position) {
                        listView.closeAnimate(position);
                    }
                });


                /******************
                 * Team SearchSwipeListView OnScroll Listener
                 ********************/
                listViewSearch.setOnScrollListener(new AbsListView.OnScrollListener() {
                    int mLastFirstVisibleItem = 0;

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                        // Search-list counterpart of the main list's scroll handling, using
                        // listViewSearch for the end-of-list test.
                        currentScrollState = scrollState;
                        int count = listViewSearch.getCount();
                        if (listViewSearch.getLastVisiblePosition() >= count - 1) {
                            isScrollCompleted();
                        }
                        Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
                    }

                    public void isScrollCompleted() {
                        // Loads the next page of results for the current field text under the same
                        // idle, visible-rows and no-request conditions as the main list, gated by
                        // the search load-more flag.
                        if (currentVisibleItemCount > 0
                                && currentScrollState == SCROLL_STATE_IDLE && isLoadData) {
                            if (isSearchTeamListLoadMore) {
                                String query = searchEdtTxt.getText().toString().trim();
                                if (NetworkUtil.isOnline())
                                    searchTeamList(query);
                            }

                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                        // Writes the same shared fields as the main list's onScroll, then closes
                        // any open row in the search list.
                        currentFirstVisibleItem = firstVisibleItem;
                        currentVisibleItemCount = visibleItemCount;
                        totalItem = totalItemCount;

                        if (view.getId() == view.getId()) {
                            mLastFirstVisibleItem = view.getFirstVisiblePosition();
                        }
                        listViewSearch.closeOpenedItems();
                    }
                });


                /********** SwipeList View OnItem Click ==> Team SearchSwipeListView **********/
                listViewSearch.setSwipeListViewListener(new BaseSwipeListViewListener() {

                    @Override
                    public void onStartOpen(final int position, final int action, final boolean right) {
                        // Refreshes the search adapter when a row starts to open, matching the
                        // main swipe list.
                        searchTeamListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onClickFrontView(final int position) {
                        listViewSearch.openAnimate(position);
                    }

                    @Override
                    public void onClickBackView(final int position) {
                        listViewSearch.closeAnimate(position);
                    }
                });
            }
        } catch (Exception e) {
            Logger.d("TeamListFragment.onCreate", e.getMessage());
        }
        return view;
    }

    /**
     * Requests page searchPageNumber of results for query. The reply either appends to
     * searchTeamList and redraws the search list, or is dropped in favour of the main list if the
     * field has since fallen below two characters.
     */
    private void searchTeamList(final String query) {
        try {
            // isLoadData is cleared before each request, and the scroll listeners check it. This
            // stops repeated scroll events from firing a second request for the same page. Every
            // exit path below sets it back to true.
            isLoadData = false;

            // The progress indicator shown here is dismissed in both network callbacks.
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new TeamManager().searchTeam(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {
                    if (response != null && response instanceof TeamList) {
                        // If the field now holds fewer than two characters, the search was
                        // abandoned while the request ran, for example "ab" edited back to "a".
                        // The results are dropped and the main list or placeholder is restored
                        // instead.
                        if (searchEdtTxt.getText().toString().length() > 1) {
                            // This local teamList shadows the field only inside this block; the
                            // else branch below reads the field.
                            TeamList teamList = (TeamList) response;
                            List<Team> searChTeam = teamList.searchTeamList;

                            // An empty page ends paging for this query, and the page counter
                            // advances only for a non-empty page, so the next scroll asks for the
                            // following page.
                            if (!searChTeam.isEmpty()) {
                                searchTeamList.addAll(searChTeam);
                                searchPageNumber++;
                            } else {
                                isSearchTeamListLoadMore = false;
                            }

                            // The UI is refreshed even for an empty page, so the search UI methods
                            // can show emptyMessage when the first page had no results.
                            if (isTablet)
                                getSearchUITab(searchTeamList, query);
                            else
                                getSearchUIPhone(searchTeamList, query);

                        } else {
                            emptyMessage.setVisibility(View.GONE);
                            if (isTablet) {
                                recyclerListViewSearch.setVisibility(View.GONE);
                            } else
                                listViewSearch.setVisibility(View.GONE);
                            if (isTablet) {
                                if (tabTeamListAdapter == null || teamList.size() <= 0) {
                                    message.setVisibility(View.VISIBLE);
                                    recyclerListView.setVisibility(View.GONE);
                                } else {
                                    recyclerListView.setVisibility(View.VISIBLE);
                                    message.setVisibility(View.GONE);
                                }
                            } else {
                                if (teamListAdapter == null || teamList.size() <= 0) {
                                    message.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                } else {
                                    listView.setVisibility(View.VISIBLE);
                                    message.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        // A null reply, or one that is not a TeamList, shows a generic error
                        // dialog and leaves both lists unchanged.
                        ErrorDialog.dialogMessage(getString(R.string.error_text),
                                getActivity(), getString(R.string.data_not_available)).show();
                    }

                    // Reset after every reply, so the scroll listeners can request the next page.
                    isLoadData = true;
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {
                    // On a network error, the flag is restored and the progress indicator removed
                    // before the error is handled, so a later scroll can try again.
                    isLoadData = true;
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, searchPageNumber, query, false);
        } catch (Exception e) {
            // If building the request throws, only the flag is restored and the error logged; no
            // progress dismissal happens here.
            isLoadData = true;
            Logger.e("TeamListFragment.searchTeamList", e.getMessage());
        }
    }

    /**
     * Builds the phone search adapter on the first search and afterwards only updates its query
     * and refreshes it. The adapter gets the same list object that searchTeamList keeps filling.
     */
    private void getSearchUIPhone(List<Team> searchTeamList, String query) {

        if (searchTeamListAdapter == null) {
            searchTeamListAdapter = new SearchTeamListAdapter(getActivity(), searchTeamList, TeamListFragment.this);
            searchTeamListAdapter.setQuery(query);
            listViewSearch.setAdapter(searchTeamListAdapter);
        } else {
            searchTeamListAdapter.setQuery(query);
            searchTeamListAdapter.notifyDataSetChanged();
        }

        listViewSearch.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        message.setVisibility(View.GONE);
        emptyMessage.setVisibility(View.GONE);

        // A page counter still at 0 after a reply means the first page was empty. For example, a
        // query with no matches keeps the counter at 0 and shows emptyMessage, while an empty
        // second page leaves it at 1 and keeps the results visible.
        if (searchPageNumber == 0) {
            listView.setVisibility(View.GONE);
            listViewSearch.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tablet counterpart of getSearchUIPhone, driving the search grid and TabTeamSearchAdapter
     * with the same first-page-empty rule.
     */
    private void getSearchUITab(List<Team> searchTeamList, String query) {

        if (tabTeamSearchAdapter == null) {
            tabTeamSearchAdapter = new TabTeamSearchAdapter(getActivity(), searchTeamList, TeamListFragment.this);
            tabTeamSearchAdapter.setQuery(query);
            recyclerListViewSearch.setAdapter(tabTeamSearchAdapter);
        } else {
            tabTeamSearchAdapter.setQuery(query);
            tabTeamSearchAdapter.notifyDataSetChanged();
        }

        recyclerListViewSearch.setVisibility(View.VISIBLE);
        recyclerListView.setVisibility(View.GONE);
        message.setVisibility(View.GONE);
        emptyMessage.setVisibility(View.GONE);

        if (searchPageNumber == 0) {
            recyclerListView.setVisibility(View.GONE);
            recyclerListViewSearch.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests page teamPageNumber of the user's teams and appends any teams returned to teamList.
     */
    private void getTeamList() {
        try {
            isLoadData = false;

            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new TeamManager().getTeamList(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {
                    if (response != null && response instanceof TeamList) {
                        TeamList teamList1 = (TeamList) response;
                        List<Team> teamLists = teamList1.teamList;

                        // As with search, an empty page ends paging and the page counter advances
                        // only on a non-empty page.
                        if (!teamLists.isEmpty()) {
                            teamList.addAll(teamLists);
                            teamPageNumber++;
                        } else {
                            isTeamListLoadMore = false;
                        }

                        // An adapter is created only once at least one team exists, so with no
                        // teams the adapter fields stay null; later code tests for that null.
                        if (teamList.size() > 0) {
                            if (isTablet)
                                getTeamUITab();
                            else
                                getTeamUIPhone();
                        }

                        // An empty list after the reply shows the placeholder, while the list
                        // views keep their current visibility.
                        if (teamList.isEmpty()) {
                            message.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text),
                                getActivity(), getString(R.string.data_not_available)).show();
                    }
                    isLoadData = true;
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {
                    isLoadData = true;
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, teamPageNumber);
        } catch (Exception e) {
            isLoadData = true;
            Logger.e("TeamListFragment.getTeamList", e.getMessage());
        }
    }

    /**
     * The phone adapter is built once with teamList; later pages only need notifyDataSetChanged
     * because the list is filled in place.
     */
    private void getTeamUIPhone() {
        if (teamListAdapter == null) {
            teamListAdapter = new TeamListAdapter(getActivity(), teamList, TeamListFragment.this);
            listView.setAdapter(teamListAdapter);
        } else {
            teamListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Tablet counterpart of getTeamUIPhone, attaching TabTeamListAdapter to the main grid once.
     */
    private void getTeamUITab() {
        if (tabTeamListAdapter == null) {
            tabTeamListAdapter = new TabTeamListAdapter(getActivity(), teamList, TeamListFragment.this);
            recyclerListView.setAdapter(tabTeamListAdapter);
        } else {
            tabTeamListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds every view field from the inflated layout. isTablet must already be set, because only
     * the branch matching the device binds its list views.
     */
    private void init(View view) {
        emptyMessage = (RelativeLayout) view.findViewById(R.id.empty_Message);
        headMsg = (TextView) view.findViewById(R.id.head_msg);
        foot_msg = (TextView) view.findViewById(R.id.foot_msg);
        orText = (TextView) view.findViewById(R.id.orText);
        relativeMain = (RelativeLayout) view.findViewById(R.id.RelativeMain);
        floatingActionButton = (FloatingActionButton) view.findViewById(R.id.create_season_fab);
        message = (RelativeLayout) view.findViewById(R.id.message);
        titleText = (TextView) view.findViewById(R.id.titleText);
        headerLayout = (RelativeLayout) view.findViewById(R.id.headerLayout);
        searchbar = (LinearLayout) view.findViewById(R.id.searchbar);

        mProgressBar = (ProgressBar) view.findViewById(R.id.google_pro);
        // The progress bar draws FoldingCirclesDrawable as its indeterminate animation.
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());

        searchBtn = (ImageView) view.findViewById(R.id.searchBtn);
        menuBtn = (ImageView) view.findViewById(R.id.menuBtn);
        cancelBtn = (TextView) view.findViewById(R.id.cancelBtn);
        searchEdtTxt = (EditText) view.findViewById(R.id.searchEdtTxt);
        searchCancel = (ImageView) view.findViewById(R.id.searchCancel);

        upperMessage = (TextView) view.findViewById(R.id.upper_message);
        lowerMessage = (TextView) view.findViewById(R.id.lower_message);
        mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);

        if (isTablet) {
            // The main layout's tag picks the grid span count: "large" gives 3, any other tag 4.
            // In a horizontal grid the span count is the number of rows.
            int spanCount = mainLayout.getTag().equals("large") ? 3 : 4;

            // Each RecyclerView gets its own GridLayoutManager, because a layout manager can be
            // attached to only one RecyclerView at a time.
            gridManager = new GridLayoutManager(getActivity(), spanCount, GridLayoutManager.HORIZONTAL, false);
            gridManagerSearch = new GridLayoutManager(getActivity(), spanCount, GridLayoutManager.HORIZONTAL, false);

            recyclerListView = (RecyclerView) view.findViewById(R.id.recyclerListView);
            recyclerListView.setLayoutManager(gridManager);
            recyclerListView.setHasFixedSize(true);

            recyclerListViewSearch = (RecyclerView) view.findViewById(R.id.recyclerListViewSearch);
            recyclerListViewSearch.setLayoutManager(gridManagerSearch);
            recyclerListViewSearch.setHasFixedSize(true);
        } else {
            listView = (SwipeListView) view.findViewById(R.id.list_view_seasons);
            listViewSearch = (SwipeListView) view.findViewById(R.id.list_view_search);
        }

        mAdView = (AdView) view.findViewById(R.id.adView);
        // The banner is loaded only for users who are not guests; for guests it is bound but never
        // loaded.
        if (!NetworkUtil.isGuest())
            loadAds(mAdView);
    }


    // action 1 deletes, action 2 opens the detail; listType 1 is the main list, otherwise the search list
    @Override
    public void onChange(int position, int action, int listType) {

        // position indexes the list chosen by listType, so it must match that list's current
        // contents. For example, onChange(3, 1, 1) deletes teamList.get(3), and onChange(0, 2, 2)
        // opens the first search result.
        switch (action) {

            case 1:
                if (listType == 1) {
                    long teamID = teamList.get(position).teamID;
                    deleteTeam(teamID, position, listType);
                } else {
                    long teamId = searchTeamList.get(position).teamID;
                    deleteTeam(teamId, position, listType);
                }

                break;

            case 2:
                if (listType == 1) {
                    navigateUser(teamList.get(position));
                } else {
                    navigateUser(searchTeamList.get(position));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Registers mMessageReceiver for the "team" action through LocalBroadcastManager; it is called
     * before every navigation away and undone in onDestroy.
     */
    private void registerBroadcast() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                mMessageReceiver, new IntentFilter("team"));
    }

    /**
     * Opens the detail screen for one team: hides the keyboard, registers the receiver, and passes
     * the Team as a Parcelable under Constants.Extras.TEAMPOJO.
     */
    private void navigateUser(Team teamPojo) {
        Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
        registerBroadcast();
        TeamDetailFragment teamDetailFragment = new TeamDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(Constants.Extras.TEAMPOJO, teamPojo);
        teamDetailFragment.setArguments(bundle);
        navigateFragment(teamDetailFragment, true, "TeamDetailFragment", Constants.Pref.LeftToRight, false);
    }

    /**
     * Deletes a team on the server, then removes it locally at position in the list named by
     * listType. The position is captured at call time and used when the reply arrives.
     */
    private void deleteTeam(long teamID, final int position, final int listType) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);

            new TeamManager().deleteTeam(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {
                    if (response != null && response instanceof RequestBean) {
                        RequestBean requestBean = (RequestBean) response;
                        // Local removal happens only when the server sets response to true; a
                        // false reply changes nothing and shows no message, though the progress
                        // indicator is still dismissed.
                        if (requestBean.response) {
                            Team removedTeam;
                            if (listType == 1) {
                                // A deletion from the main list does not touch searchTeamList.
                                teamList.remove(position);
                                if (isTablet) {
                                    tabTeamListAdapter.notifyDataSetChanged();
                                    tabTeamListAdapter.resetDeleteLayout();
                                } else {
                                    teamListAdapter.notifyDataSetChanged();
                                }
                                if (teamList.size() < 1) {
                                    message.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A deletion from the search list also removes the equal team from
                                // teamList, so the main list stays in step; remove(Object) drops
                                // the first match, or nothing if there is none.
                                removedTeam = searchTeamList.remove(position);
                                if (isTablet) {
                                    tabTeamSearchAdapter.notifyDataSetChanged();
                                    tabTeamSearchAdapter.resetDeleteLayout();
                                } else {
                                    searchTeamListAdapter.notifyDataSetChanged();
                                }
                                teamList.remove(removedTeam);
                                if (isTablet) {
                                    tabTeamListAdapter.notifyDataSetChanged();
                                    tabTeamListAdapter.resetDeleteLayout();
                                } else {
                                    teamListAdapter.notifyDataSetChanged();
                                }

                                // When the last search result is deleted, emptyMessage is shown in
                                // place of the list.
                                if (searchTeamList.size() < 1) {
                                    emptyMessage.setVisibility(View.VISIBLE);
                                }
                            }
                            // The success dialog has an empty title and shows the team-deleted
                            // text.
                            ErrorDialog.dialogMessage("", getActivity(), getString(R.string.teamDeleteText)).show();
                        }
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text),
                                getActivity(), getString(R.string.data_not_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                    // On tablets, the affected grid is refreshed and its delete layout reset so
                    // the row returns to its normal state; on phones no list is touched.
                    if (isTablet) {
                        if (listType == 1) {
                            tabTeamListAdapter.notifyDataSetChanged();
                            tabTeamListAdapter.resetDeleteLayout();
                        } else {
                            tabTeamSearchAdapter.notifyDataSetChanged();
                            tabTeamSearchAdapter.resetDeleteLayout();
                        }
                    }
                }
            }, teamID);
        } catch (Exception e) {
            Logger.e("TeamListFragment.deleteTeam", e.getMessage());
        }
    }

    /**
     * Merges a Team sent under the "team" action, read from the "object" extra. If the main list
     * is empty, it is added and the list and adapter are set up; otherwise any equal team is
     * removed and the received one is put first. For example, [A, B, C] receiving B' equal to B
     * becomes [B', A, C].
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Team teamPojo = intent.getParcelableExtra("object");
                if (teamList == null || teamList.isEmpty()) {
                    teamList.add(teamPojo);
                    if (isTablet)
                        recyclerListView.setVisibility(View.VISIBLE);
                    else
                        listView.setVisibility(View.VISIBLE);
                    message.setVisibility(View.GONE);
                    if (isTablet) {
                        if (tabTeamListAdapter == null) {
                            tabTeamListAdapter = new TabTeamListAdapter(getActivity(), teamList, TeamListFragment.this);
                            recyclerListView.setAdapter(tabTeamListAdapter);
                        } else {
                            tabTeamListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (teamListAdapter == null) {
                            teamListAdapter = new TeamListAdapter(getActivity(), teamList, TeamListFragment.this);
                            listView.setAdapter(teamListAdapter);
                        } else {
                            teamListAdapter.notifyDataSetChanged();
                        }
                    }

                } else if (teamList != null && teamList.size() > 0) {
                    teamList.remove(teamPojo);
                    teamList.add(0, teamPojo);
                    if (isTablet)
                        tabTeamListAdapter.notifyDataSetChanged();
                    else
                        teamListAdapter.notifyDataSetChanged();
                }

                // In the search results, an equal team is replaced at the same index so its row
                // keeps its place; a team not already there is not added.
                if (searchTeamList != null && searchTeamList.size() > 0) {
                    int index = searchTeamList.indexOf(teamPojo);
                    if (index >= 0) {
                        searchTeamList.remove(index);
                        searchTeamList.add(index, teamPojo);
                        if (isTablet)
                            tabTeamSearchAdapter.notifyDataSetChanged();
                        else
                            searchTeamListAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                Logger.e("TeamListFragment", e.getMessage());
            }
        }
    };

    /**
     * Unregisters the receiver registered before navigation. LocalBroadcastManager is looked up
     * through the activity, so this runs before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                mMessageReceiver);
        super.onDestroy();
    }
}
