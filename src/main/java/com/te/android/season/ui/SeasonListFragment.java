/*
 * Shows the signed-in user's seasons as a paged list, with a swipeable list on phones and a
 * horizontal grid on tablets; the layout is chosen once in onCreateView. A second list shows
 * search results, refreshed whenever the search box holds at least two characters. getSeasons and
 * getSearchSeason each fetch one page, append it to seasonList or seasonSearchList, advance their
 * page counter, and hand off to a phone or tablet UI method. That method creates the adapter once
 * and later only notifies it. The isLoadData flag stops scroll listeners from starting a new page
 * request while one is in flight. Adapters report taps and deletes back through onChange, and a
 * local "season" broadcast, registered before leaving for create or detail screens, feeds edited
 * or new seasons back into both lists.
 */
package com.te.android.season.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.te.android.season.adapter.SeasonListAdapter;
import com.te.android.season.adapter.SeasonSearchAdapter;
import com.te.android.season.adapter.TabSeasonListAdapter;
import com.te.android.season.adapter.TabSeasonSearchAdapter;
import com.te.android.season.bean.SearchSeason;
import com.te.android.season.bean.Season;
import com.te.android.season.bean.SeasonMini;
import com.te.android.season.bean.SeasonMiniList;
import com.te.android.season.bean.SeasonSearchList;
import com.te.android.season.callback.SeasonAdapterChangeCallBack;
import com.te.android.season.manager.DeleteSeason;
import com.te.android.season.manager.SeasonDetailManager;
import com.te.android.season.manager.SeasonManager;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself to every list adapter as the SeasonAdapterChangeCallBack, so row deletes and row
 * taps come back to onChange.
 */
public class SeasonListFragment extends BaseFragment implements SeasonAdapterChangeCallBack {

    /**
     * Phone-only main list; it stays null on tablets, where recyclerListView is used instead.
     */
    private SwipeListView listView;
    /**
     * Tablet-only main grid; it stays null on phones, so each use sits behind an isTablet check.
     */
    private RecyclerView recyclerListView;

    /**
     * Phone-only search list, shown in place of listView while search results are visible.
     */
    private SwipeListView listViewSearch = null;
    private RecyclerView recyclerListViewSearch;
    private String TAG = "SeasonFragment";
    private Season seasonInfo;
    /**
     * Zero-based page index sent with the next getSeason call. It advances only after a non-empty
     * page arrives, so a failed or empty reply asks for the same page again.
     */
    private int seasonPage = 0;
    /**
     * Page index for the search list. afterTextChanged resets it to 0 on every new query, and
     * getSearchSeasonUITab/getSearchSeasonUIPhone advance it after each non-empty page.
     */
    private int seasonPageSearch = 0;
    /**
     * Backing list for the main adapters. Every change made here is followed by
     * notifyDataSetChanged on the matching adapter, so the list and the adapter stay in step.
     */
    private List<SeasonMini> seasonList = new ArrayList<>();
    private TextView footMsg;
    private ProgressBar mProgressBar;
    private RelativeLayout message;
    private RelativeLayout RelativeMain;
    /**
     * Starts true and becomes false after the first empty page. No shown code sets it back, so
     * main-list paging stops for the rest of this fragment's life.
     */
    private boolean isSeasonListLoadMore = true;
    public SeasonSearchAdapter seasonSearchAdapter;
    private SeasonListAdapter seasonListAdapter;
    private TabSeasonListAdapter tabSeasonListAdapter;
    private TabSeasonSearchAdapter tabSeasonSearchAdapter;
    private boolean isTablet;
    /**
     * Backing list for the search adapters. It is cleared before each new query, and later pages
     * of the same query are appended to it.
     */
    private List<SearchSeason> seasonSearchList = new ArrayList<>();
    private RelativeLayout headerLayout;
    private LinearLayout searchBar;
    private ImageView searchBtn;
    private ImageView menuBtn;
    private TextView cancelBtn;
    private EditText searchEdtTxt;
    private ImageView searchCancel;
    private RelativeLayout emptyMessage;
    private RelativeLayout mainLayout;
    private FloatingActionButton floatingActionButton;
    /**
     * Starts false, so the search scroll listeners request nothing until afterTextChanged starts a
     * query. It drops back to false when a search page comes back empty.
     */
    private boolean isSearchEventListLoadMore = false;
    private boolean isEventListFinishOnSearch = false;
    /**
     * Visible-row count from the last onScroll of either phone list. isScrollCompleted needs it
     * above zero before it requests more.
     */
    private int currentFirstVisibleItem;
    private int totalItem;
    private int currentVisibleItemCount;
    /**
     * Last scroll state from either phone list. The two lists share this field, and a load only
     * starts when it is SCROLL_STATE_IDLE.
     */
    private int currentScrollState;
    private AdView mAdView;
    //Members for tablet layout
    private GridLayoutManager gridManager;
    /**
     * Separate layout manager for the search grid, since a RecyclerView's LayoutManager cannot be
     * attached to a second RecyclerView at the same time.
     */
    private GridLayoutManager gridManagerSearch;
    /**
     * These three fields are scratch values that both tablet scroll listeners overwrite on every
     * forward scroll.
     */
    private int pastVisiblesItems;
    private int visibleItemCount;
    private int totalItemCount;
    /**
     * Guard against overlapping page requests.
     */
    private boolean isLoadData = true;

    /**
     * Fragment arguments. They may carry a URI under Constants.Extras.URI, which getSeasons
     * consumes once to open a season's details.
     */
    private Bundle bundle;

    /**
     * Builds the screen. It picks the layout, binds the views, starts the first page load when
     * online, and wires the header, search and scroll listeners for whichever list type was
     * inflated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v;
        // isTablet must be set here, before init runs, because init reads it to decide between the
        // grid and the swipe lists.
        if (Utils.isTablet(getActivity())) {
            v = inflater.inflate(R.layout.tab_fragment_season, container, false);
            isTablet = true;
        } else {
            isTablet = false;
            v = inflater.inflate(R.layout.fragment_season_n, container, false);
        }

        // Initialises the Mobile Ads SDK with the ad unit string before init may request an ad
        // through loadAds.
        MobileAds.initialize(getActivity(), getString(R.string.adsUnitID));

        init(v);

        // Read before any getSeasons reply can arrive, because the success callback checks this
        // bundle for a pending URI.
        bundle = getArguments();

        // Offline, no first page is requested. The main list then stays hidden until something
        // else triggers getSeasons.
        if (NetworkUtil.isOnline()) {
            getSeasons();
        }

        // Pushes the content below the status bar by its height when ParallexEffect reports that
        // the layout draws under it.
        if (ParallexEffect.parallex(getActivity())) {
            RelativeMain.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }

        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftNavigationDrawer();
            }
        });

        // Opening search only works while online. It hides the FAB and the header, shows the
        // search bar, closes any open delete row in the tablet grid, and focuses the field with
        // the keyboard up.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isOnline()) {
                    floatingActionButton.setVisibility(View.GONE);
                    searchBar.setVisibility(View.VISIBLE);
                    headerLayout.setVisibility(View.GONE);
                    if (tabSeasonListAdapter != null)
                        tabSeasonListAdapter.resetDeleteLayout();
                    Keyboard.showKeyboard(getActivity(), searchEdtTxt);
                    searchEdtTxt.requestFocus();
                }
            }
        });

        // Clears the query. Setting the text to "" also fires afterTextChanged with an empty
        // value, which restores the main list or the empty message as well.
        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabSeasonSearchAdapter != null)
                    tabSeasonSearchAdapter.resetDeleteLayout();
                searchEdtTxt.setText("");
                emptyMessage.setVisibility(View.GONE);
                if (isTablet) {
                    // The main list is shown only when it has at least one season; otherwise the
                    // no-seasons message takes its place.
                    if (seasonList != null && seasonList.size() >= 1) {
                        message.setVisibility(View.GONE);
                        recyclerListView.setVisibility(View.VISIBLE);
                    } else {
                        message.setVisibility(View.VISIBLE);
                        recyclerListView.setVisibility(View.GONE);
                    }
                } else {
                    if (seasonList != null && seasonList.size() >= 1) {
                        message.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        message.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Leaves search mode. The whole window ignores touches for 300 ms while the keyboard
        // hides, and the delayed runnable swaps the bars back and lifts that flag.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Blocking touches here keeps taps from reaching the list while the layout is
                // between the search and header states. The runnable below clears the flag.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
                if (tabSeasonSearchAdapter != null)
                    tabSeasonSearchAdapter.resetDeleteLayout();
                floatingActionButton.setVisibility(View.VISIBLE);
                searchEdtTxt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchBar.setVisibility(View.GONE);
                        headerLayout.setVisibility(View.VISIBLE);

                        if (isTablet) {
                            recyclerListView.setVisibility(View.VISIBLE);
                            recyclerListViewSearch.setVisibility(View.GONE);
                            if (seasonList != null && seasonList.size() >= 1) {
                                message.setVisibility(View.GONE);
                                recyclerListView.setVisibility(View.VISIBLE);
                            } else {
                                message.setVisibility(View.VISIBLE);
                                recyclerListView.setVisibility(View.GONE);
                            }
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            listViewSearch.setVisibility(View.GONE);
                            if (seasonList != null && seasonList.size() >= 1) {
                                message.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);

                            } else {
                                message.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        }

                        // Runs after the search bar is already hidden. The resulting
                        // afterTextChanged with empty text takes the short-query branch and again
                        // hides the search list.
                        searchEdtTxt.setText("");
                        // Clears FLAG_NOT_TOUCHABLE set when the button was tapped. Until this
                        // runs, the window ignores touches.
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }, 300);

            }
        });

        searchEdtTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The cancel icon appears for any non-empty text, but a search starts only from two
            // characters. For example, "a" shows the icon and keeps the main list, while "ab"
            // starts a search.
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0)
                    searchCancel.setVisibility(View.VISIBLE);
                else
                    searchCancel.setVisibility(View.GONE);
                // The length check uses the raw text, but the query sent is trimmed. So "a "
                // passes the check and searches for "a".
                if (s.length() > 1) {
                    message.setVisibility(View.GONE);
                    String searchText = searchEdtTxt.getText().toString().trim();
                    // Cancels requests tagged "searchSeason" and resets the page, results and
                    // paging flags. This way, if the search request uses that tag, a reply to an
                    // older query is not appended to the new one.
                    AppController.getInstance().cancelPendingRequests("searchSeason");
                    seasonPageSearch = 0;
                    if (seasonSearchList != null)
                        seasonSearchList.clear();
                    isEventListFinishOnSearch = false;
                    isSearchEventListLoadMore = true;
                    getSearchSeason(searchText);
                } else {
                    // With fewer than two characters, search results are hidden and the main list
                    // or the no-seasons message is shown again. Each choice depends on whether any
                    // seasons are loaded.
                    if (isTablet) {
                        recyclerListViewSearch.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.GONE);
                        if (seasonList != null && tabSeasonListAdapter != null && seasonList.size() > 0) {
                            recyclerListView.setVisibility(View.VISIBLE);
                            message.setVisibility(View.GONE);
                        } else {
                            message.setVisibility(View.VISIBLE);
                            recyclerListView.setVisibility(View.GONE);
                        }
                    } else {
                        listViewSearch.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.GONE);
                        if (seasonList != null && seasonListAdapter != null && seasonList.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            message.setVisibility(View.GONE);
                        } else {
                            message.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        // Both the footer message and the FAB open CreateSeason. The receiver is registered first,
        // so the created season comes back through the "season" broadcast.
        footMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerBroadcast();
                CreateSeason navToCreateSeason = new CreateSeason();
                navigateFragment(navToCreateSeason, true, "createSeason",
                        Constants.Pref.LeftToRight, false);
            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerBroadcast();
                CreateSeason navToCreateSeason = new CreateSeason();
                navigateFragment(navToCreateSeason, true, "createSeason",
                        Constants.Pref.LeftToRight, false);

            }
        });

        // Tablet grids scroll horizontally, so only a rightward scroll (dx > 0) can reach the end
        // and request another page.
        if (isTablet) {
            recyclerListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dx > 0) //check for forward scroll
                    {
                        visibleItemCount = gridManager.getChildCount();
                        totalItemCount = gridManager.getItemCount();
                        pastVisiblesItems = gridManager.findFirstVisibleItemPosition();

                        // Loads the next page when the visible children plus the first visible
                        // position reach the item count. For example, 8 children from position 12
                        // with 20 items gives 20 >= 20. This path does not check connectivity.
                        if (isLoadData && (visibleItemCount + pastVisiblesItems) >= totalItemCount && isSeasonListLoadMore) {
                            getSeasons();
                        }
                    }
                }
            });
            recyclerListViewSearch.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dx > 0) //check for forward scroll
                    {
                        visibleItemCount = gridManagerSearch.getChildCount();
                        totalItemCount = gridManagerSearch.getItemCount();
                        pastVisiblesItems = gridManagerSearch.findFirstVisibleItemPosition();

                        // Same end-of-grid test for search results. It repeats the current trimmed
                        // query so that getSearchSeason fetches page seasonPageSearch of it.
                        if (isLoadData && (visibleItemCount + pastVisiblesItems) >= totalItemCount
                                && isSearchEventListLoadMore) {
                            String searchText = searchEdtTxt.getText().toString().trim();
                            getSearchSeason(searchText);
                        }
                    }
                }
            });
        } else {
            // Both swipe lists close any swiped-open row as soon as the list moves.
            listView.setSwipeCloseAllItemsWhenMoveList(true);
            listView.setMovableDPForFrontView(10);
            listViewSearch.setSwipeCloseAllItemsWhenMoveList(true);
            listViewSearch.setMovableDPForFrontView(10);

            // Swipe handling for the main phone list. Tapping the front of a row opens it, and
            // tapping the back closes it.
            listView.setSwipeListViewListener(new BaseSwipeListViewListener() {
                @Override
                public void onStartOpen(int position, int action, boolean right) {
                    // Refreshes the rows when a swipe starts opening.
                    seasonListAdapter.notifyDataSetChanged();
                }

                @Override
                public void onClickFrontView(int position) {
                    listView.openAnimate(position); //when you touch front view it will open
                }

                @Override
                public void onClickBackView(int position) {
                    listView.closeAnimate(position);//when you touch back view it will close
                }
            });

            // Phone main-list paging is triggered when scrolling settles with the last visible
            // position on the final row. For example, with 20 rows and last visible position 19,
            // isScrollCompleted runs.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView listView, int scrollState) {
                    currentScrollState = scrollState;
                    int lastInScreen = SeasonListFragment.this.listView.getCount();
                    if ((SeasonListFragment.this.listView.getLastVisiblePosition()) >= (lastInScreen - 1)) {
                        isScrollCompleted();
                    }
                    // Any change in scroll state of the main list also hides the keyboard.
                    Keyboard.hideKeyboard(getActivity(), searchEdtTxt);

                }

                // Requests the next page only if rows are visible, the list is idle, more pages
                // may exist, no request is running, and the device is online.
                public void isScrollCompleted() {
                    if (currentVisibleItemCount > 0
                            && currentScrollState == SCROLL_STATE_IDLE
                            && isSeasonListLoadMore && isLoadData) {
                        if (NetworkUtil.isOnline())
                            getSeasons();
                    }

                }

                int mLastFirstVisibleItem1 = 0;

                @SuppressWarnings("deprecation")
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    currentFirstVisibleItem = firstVisibleItem;
                    currentVisibleItemCount = visibleItemCount;
                    totalItem = totalItemCount;
                    if (view.getId() == view.getId()) {
                        mLastFirstVisibleItem1 = view.getFirstVisiblePosition();
                    }
                    // Closes any swiped-open row while the list scrolls, so an open delete view
                    // does not scroll along with its row.
                    listView.closeOpenedItems();
                }
            });

            // Paging for the phone search list. It shares currentScrollState and
            // currentVisibleItemCount with the main list's listener, and it does not check
            // connectivity before loading.
            listViewSearch.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView listView, int scrollState) {
                    Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
                    currentScrollState = scrollState;
                    int lastInScreen = listViewSearch.getCount();
                    if ((listViewSearch.getLastVisiblePosition()) >= (lastInScreen - 1)) {
                        isScrollCompleted();
                    }
                }

                // Fetches the next page of the current trimmed query under the same idle,
                // visible-rows and no-request-running conditions as the main list.
                public void isScrollCompleted() {
                    if (currentVisibleItemCount > 0
                            && currentScrollState == SCROLL_STATE_IDLE
                            && isSearchEventListLoadMore && isLoadData) {
                        String searchText = searchEdtTxt.getText().toString().trim();
                        getSearchSeason(searchText);
                    }

                }

                int mLastFirstVisibleItem2 = 0;

                @SuppressWarnings("deprecation")
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    currentFirstVisibleItem = firstVisibleItem;
                    currentVisibleItemCount = visibleItemCount;
                    totalItem = totalItemCount;
                    if (view.getId() == view.getId()) {
                        mLastFirstVisibleItem2 = view.getFirstVisiblePosition();
                    }
                    listViewSearch.closeOpenedItems();
                }
            });

            // Swipe handling for the phone search list, matching the main list's open-on-front and
            // close-on-back taps.
            listViewSearch.setSwipeListViewListener(new BaseSwipeListViewListener() {
                @Override
                public void onStartOpen(int position, int action, boolean right) {
                    seasonSearchAdapter.notifyDataSetChanged();
                }

                @Override
                public void onClickFrontView(int position) {
                    listViewSearch.openAnimate(position); //when you touch front view it will open
                }

                @Override
                public void onClickBackView(int position) {
                    listViewSearch.closeAnimate(position);//when you touch back view it will close
                }
            });
        }

        return v;
    }

    /**
     * Initialization of all views
     *
     * @param v instance of root view
     */
    private void init(View v) {
        RelativeMain = (RelativeLayout) v.findViewById(R.id.RelativeMain);
        floatingActionButton = (FloatingActionButton) v.findViewById(R.id.createSeasonFab);

        message = (RelativeLayout) v.findViewById(R.id.message);
        footMsg = (TextView) v.findViewById(R.id.foot_msg);
        headerLayout = (RelativeLayout) v.findViewById(R.id.headerLayout);
        mProgressBar = (ProgressBar) v.findViewById(R.id.google_pro);
        // Gives the shared progress bar a folding-circles indeterminate drawable. Every network
        // call below shows and hides this bar through ProgressBarDialog.
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());
        searchBar = (LinearLayout) v.findViewById(R.id.searchbar);
        searchBtn = (ImageView) v.findViewById(R.id.searchBtn);
        menuBtn = (ImageView) v.findViewById(R.id.menuBtn);
        cancelBtn = (TextView) v.findViewById(R.id.cancelBtn);
        searchEdtTxt = (EditText) v.findViewById(R.id.searchEdtTxt);
        searchCancel = (ImageView) v.findViewById(R.id.searchCancel);
        emptyMessage = (RelativeLayout) v.findViewById(R.id.empty_Message);
        mainLayout = (RelativeLayout) v.findViewById(R.id.main_layout);

        if (isTablet) {
            // The span count is the number of rows in a horizontal grid. It is 3 when the main
            // layout is tagged "large" and 4 otherwise, and both grids use the same value.
            int gridSpan = 4;
            if (mainLayout.getTag().equals("large")) {
                gridSpan = 3;
            }
            gridManager = new GridLayoutManager(getActivity(), gridSpan, GridLayoutManager.HORIZONTAL, false);
            gridManagerSearch = new GridLayoutManager(getActivity(), gridSpan, GridLayoutManager.HORIZONTAL, false);
            recyclerListView = (RecyclerView) v.findViewById(R.id.recyclerListView);
            recyclerListView.setLayoutManager(gridManager);
            recyclerListView.setHasFixedSize(true);
            recyclerListViewSearch = (RecyclerView) v.findViewById(R.id.recyclerListViewSearch);
            recyclerListViewSearch.setLayoutManager(gridManagerSearch);
            recyclerListViewSearch.setHasFixedSize(true);
        } else {
            listView = (SwipeListView) v.findViewById(R.id.listView);
            listViewSearch = (SwipeListView) v.findViewById(R.id.listViewSearch);
        }

        mAdView = (AdView) v.findViewById(R.id.adView);
        // Ads are requested only when NetworkUtil does not report a guest user.
        if (!NetworkUtil.isGuest()) {
            loadAds(mAdView);

        }
    }

    /**
     * API call for list of season that user has created .
     */
    private void getSeasons() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            // The user id comes from shared preferences with "" as the default, and it is trimmed
            // before it is sent.
            String userId = Utils.readSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERID, "");
            // isLoadData is cleared here, and every path below sets it back to true.
            isLoadData = false;
            SeasonManager seasonManager = new SeasonManager();
            seasonManager.getSeason(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof SeasonMiniList) {
                        List<SeasonMini> tempList = ((SeasonMiniList) object).list;
                        // An empty page both stops further paging and leaves seasonPage unchanged.
                        // The UI is still refreshed below, so an empty first reply shows the
                        // no-seasons message.
                        if (!tempList.isEmpty()) {
                            seasonList.addAll(tempList);
                            seasonPage = seasonPage + 1;
                        } else {
                            isSeasonListLoadMore = false;
                        }
                        if (isTablet)
                            getSeasonUITablet();
                        else
                            getSeasonUIPhone();
                        // The URI is removed from the arguments once read, so this lookup of the
                        // "url" query parameter runs only once.
                        if (bundle != null && Utils.isNotBlank(bundle.getString(Constants.Extras.URI))) {
                            Uri uri = Uri.parse(bundle.getString(Constants.Extras.URI));
                            bundle.remove(Constants.Extras.URI);
                            String SeasonDetailUri = uri.getQueryParameter("url");
                            getSeasonByWebUrl(SeasonDetailUri);
                        }
                    } else {
                        // A reply that is null or not a SeasonMiniList shows a data-not-available
                        // dialog and changes no list state.
                        ErrorDialog.dialogMessage(getString(R.string.error_text),
                                getActivity(), getString(R.string.data_not_available)).show();
                    }
                    isLoadData = true;
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    isLoadData = true;
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            }, seasonPage, userId.trim());
        } catch (Exception e) {
            isLoadData = true;
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * This will update the UI for tablet.
     */
    private void getSeasonUITablet() {
        if (seasonList.size() > 0) {
            recyclerListView.setVisibility(View.VISIBLE);
            message.setVisibility(View.GONE);
            if (tabSeasonListAdapter == null || recyclerListView.getAdapter() == null) {
                tabSeasonListAdapter = new TabSeasonListAdapter(getActivity(), seasonList, this);
                recyclerListView.setAdapter(tabSeasonListAdapter);
            } else {
                tabSeasonListAdapter.notifyDataSetChanged();
            }
        } else {
            recyclerListView.setVisibility(View.GONE);
            message.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This will update the UI for Phone.
     */
    private void getSeasonUIPhone() {
        if (seasonList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            message.setVisibility(View.GONE);
            if (seasonListAdapter == null || listView.getAdapter() == null) {
                seasonListAdapter = new SeasonListAdapter(getActivity(), seasonList, this);
                listView.setAdapter(seasonListAdapter);
            } else {
                seasonListAdapter.notifyDataSetChanged();
            }
        } else {
            listView.setVisibility(View.GONE);
            message.setVisibility(View.VISIBLE);
        }
    }

    /**
     * API call to get a season by its web url and open its details.
     *
     * @param SeasonDetailUri created season url
     */
    private void getSeasonByWebUrl(String SeasonDetailUri) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            SeasonDetailManager seasonDetailManager = new SeasonDetailManager();
            seasonDetailManager.getSeasonByURL(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof Season) {
                        seasonInfo = (Season) object;
                        SeasonDetailFragment navToSeasonDetail = new SeasonDetailFragment();
                        // This local Bundle shadows the field of the same name, so the fragment's
                        // own arguments are not touched.
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(Constants.Extras.SEASONINFO, seasonInfo);
                        navToSeasonDetail.setArguments(bundle);
                        navigateFragment(navToSeasonDetail, true, "seasonDetail",
                                Constants.Pref.LeftToRight, false);
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text),
                                getActivity(), getString(R.string.data_not_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);

                }

                @Override
                public void OnError(VolleyError volleyError) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            }, SeasonDetailUri);
        } catch (Exception e) {
            Logger.e("EventDetail", e.getMessage());
        }
    }

    /**
     * API call to delete the season
     *
     * @param seasonID Created season ID
     * @param listType list type ex. season list
     */
    private void deleteSeason(final long seasonID, final int position, final int listType) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            DeleteSeason deleteSeason = new DeleteSeason();
            deleteSeason.deleteSeason(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof RequestBean) {
                        if (listType == 1) {
                            if (isTablet) {
                                // Removing by position assumes the row still sits at the index
                                // captured when the delete was requested.
                                seasonList.remove(position);
                                tabSeasonListAdapter.notifyDataSetChanged();
                                tabSeasonListAdapter.resetDeleteLayout();
                                // When the last season is deleted, the no-seasons message is
                                // shown.
                                if (seasonList.size() < 1) {
                                    message.setVisibility(View.VISIBLE);
                                }
                            } else {
                                seasonList.remove(position);
                                seasonListAdapter.notifyDataSetChanged();
                                if (seasonList.size() < 1) {
                                    message.setVisibility(View.VISIBLE);
                                }
                            }


                        } else {
                            // The id is read before the search row is removed, because it is used
                            // afterwards to find the same season in seasonList.
                            long searchSeasonId = seasonSearchList.get(position).id;
                            if (isTablet) {
                                seasonSearchList.remove(position);
                                tabSeasonSearchAdapter.notifyDataSetChanged();
                                tabSeasonSearchAdapter.resetDeleteLayout();
                                if (seasonList != null) {
                                    // Also drops the first main-list entry whose seasonID equals
                                    // the search row's id. For example, deleting a search row with
                                    // id 9 removes the seasonList entry with seasonID 9, if one is
                                    // loaded.
                                    for (int i = 0; i < seasonList.size(); i++) {
                                        if (seasonList.get(i).seasonID == searchSeasonId) {
                                            seasonList.remove(i);
                                            tabSeasonListAdapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                }
                            } else {
                                seasonSearchList.remove(position);
                                seasonSearchAdapter.notifyDataSetChanged();
                                if (seasonList != null) {
                                    for (int i = 0; i < seasonList.size(); i++) {
                                        if (seasonList.get(i).seasonID == searchSeasonId) {
                                            seasonList.remove(i);
                                            seasonListAdapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }

                                }
                            }
                        }
                        // Shows a success dialog with a blank title after either list has been
                        // updated.
                        ErrorDialog.dialogMessage(" ", getActivity(), getString(R.string.season_deleted)).show();
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text),
                                getActivity(), getString(R.string.data_not_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);

                }

                @Override
                public void OnError(VolleyError volleyError) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                    // On failure, the tablet adapters close their open delete row so the row
                    // returns to normal. The phone lists are left as they are.
                    if (listType == 1) {
                        if (isTablet) {
                            tabSeasonListAdapter.resetDeleteLayout();
                        }
                    } else {
                        if (isTablet) {

                            tabSeasonSearchAdapter.resetDeleteLayout();
                        }
                    }
                }
            }, String.valueOf(seasonID));
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * Hides the soft keyboard whenever the fragment stops, if the views were created.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (searchEdtTxt != null)
            Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
    }

    @Override
    protected String getFragmentTitle() {
        // Returns no title for the base fragment.
        return null;
    }

    /**
     * API call to search the season
     *
     * @param query search query
     */
    private void getSearchSeason(final String query) {
        try {
            isLoadData = false;
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            SeasonManager seasonManager = new SeasonManager();
            seasonManager.searchSeason(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof SeasonSearchList) {
                        // If the box has dropped below two characters before the reply arrives,
                        // the results are discarded and the main list or the no-seasons message is
                        // shown instead.
                        if (searchEdtTxt.getText().toString().length() > 1) {
                            List<SearchSeason> tempSearchList = ((SeasonSearchList) object).searchList;
                            if (!tempSearchList.isEmpty()) {
                                // Results are appended, not replaced. afterTextChanged is what
                                // clears the list when the query changes.
                                seasonSearchList.addAll(tempSearchList);
                            }

                            if (isTablet) {
                                getSearchSeasonUITab(tempSearchList, query);
                            } else {
                                getSearchSeasonUIPhone(tempSearchList, query);
                            }
                        } else {
                            if (isTablet) {
                                recyclerListViewSearch.setVisibility(View.GONE);
                                emptyMessage.setVisibility(View.GONE);
                                if (seasonList.size() > 0 && tabSeasonListAdapter != null) {
                                    recyclerListView.setVisibility(View.VISIBLE);
                                    message.setVisibility(View.GONE);
                                } else {
                                    message.setVisibility(View.VISIBLE);
                                    recyclerListView.setVisibility(View.GONE);
                                }
                            } else {
                                listViewSearch.setVisibility(View.GONE);
                                emptyMessage.setVisibility(View.GONE);
                                if (seasonList.size() > 0 && seasonListAdapter != null) {
                                    listView.setVisibility(View.VISIBLE);
                                    message.setVisibility(View.GONE);
                                } else {
                                    message.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text),
                                getActivity(), getString(R.string.data_not_available)).show();
                    }
                    // Cleared on both success and error, and in the catch block, so a failed
                    // request does not leave paging blocked.
                    isLoadData = true;
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    isLoadData = true;
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            }, query, seasonPageSearch);
        } catch (Exception e) {
            isLoadData = true;
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * This will update the UI for tablet.
     *
     * @param tempSearchList list of all season based on query
     * @param query          searched query
     */
    private void getSearchSeasonUITab(List<SearchSeason> tempSearchList, String query) {
        if (tempSearchList.size() > 0) {
            seasonPageSearch = seasonPageSearch + 1;
            recyclerListView.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.GONE);
            recyclerListViewSearch.setVisibility(View.VISIBLE);
        } else {
            isEventListFinishOnSearch = true;
            isSearchEventListLoadMore = false;
            if (seasonPageSearch == 0) {
                recyclerListView.setVisibility(View.GONE);
                recyclerListViewSearch.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.VISIBLE);
            }
        }
        // The adapter is created once over seasonSearchList. Later pages only update the query and
        // notify it, so the grid keeps its scroll position.
        if (tabSeasonSearchAdapter == null || recyclerListViewSearch.getAdapter() == null) {
            tabSeasonSearchAdapter = new TabSeasonSearchAdapter(getActivity(), seasonSearchList, query, this);
            tabSeasonSearchAdapter.setQuery(query);
            recyclerListViewSearch.setAdapter(tabSeasonSearchAdapter);

        } else {
            tabSeasonSearchAdapter.setQuery(query);
            tabSeasonSearchAdapter.notifyDataSetChanged();
        }
    }


    /**
     * This will update the UI for Phone.
     *
     * @param tempSearchList list of all season based on query
     * @param query          searched query
     */
    private void getSearchSeasonUIPhone(List<SearchSeason> tempSearchList, String query) {
        if (tempSearchList.size() > 0) {
            seasonPageSearch = seasonPageSearch + 1;
            listView.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.GONE);
            listViewSearch.setVisibility(View.VISIBLE);
        } else {
            isEventListFinishOnSearch = true;
            isSearchEventListLoadMore = false;
            if (seasonPageSearch == 0) {
                listView.setVisibility(View.GONE);
                listViewSearch.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.VISIBLE);
            }
        }
        if (seasonSearchAdapter == null || listViewSearch.getAdapter() == null) {
            seasonSearchAdapter = new SeasonSearchAdapter(getActivity(), seasonSearchList, query, this);

            seasonSearchAdapter.setQuery(query);
            listViewSearch.setAdapter(seasonSearchAdapter);
        } else {
            seasonSearchAdapter.setQuery(query);
            seasonSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * registration of broadcast when season got updated
     */
    private void registerBroadcast() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("season"));
    }

    /**
     * Receives an edited or created Season under the extra "object", derives its SeasonMini and
     * SearchSeason forms, and updates both lists for the current layout.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Season season = intent.getParcelableExtra("object");
            SeasonMini seasonMini = season.getSeasonMini();
            SearchSeason searchSeason = season.getSearchSeason();
            if (isTablet)
                setTabletData(seasonMini, searchSeason);
            else
                setPhoneData(seasonMini, searchSeason);
        }
    };

    /**
     * This will update the tablet data when season is updated or created.
     *
     * @param seasonMini   updated Season
     * @param searchSeason updated search Season
     */
    private void setTabletData(SeasonMini seasonMini, SearchSeason searchSeason) {
        if (seasonList != null && !seasonList.isEmpty()) {
            if (seasonList != null && seasonList.size() > 0) {
                seasonList.remove(seasonMini);
                seasonList.add(0, seasonMini);
                tabSeasonListAdapter.notifyDataSetChanged();
            }

        } else {
            seasonList.add(seasonMini);
            recyclerListView.setVisibility(View.VISIBLE);
            message.setVisibility(View.GONE);
            if (tabSeasonListAdapter == null || recyclerListView.getAdapter() == null) {
                tabSeasonListAdapter = new TabSeasonListAdapter(getActivity(), seasonList, this);

                recyclerListView.setAdapter(tabSeasonListAdapter);
            } else {
                tabSeasonListAdapter.notifyDataSetChanged();
            }
        }
        // Search results are only replaced in place, at the index of an equal SearchSeason. A
        // season that is not already among the results is not added.
        if (seasonSearchList != null && seasonSearchList.size() > 0) {
            int index = seasonSearchList.indexOf(searchSeason);
            if (index >= 0) {
                seasonSearchList.remove(index);
                seasonSearchList.add(index, searchSeason);
                tabSeasonSearchAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * This will update the Phone data when season is updated or created.
     *
     * @param seasonMini   updated Season
     * @param searchSeason updated search Season
     */
    private void setPhoneData(SeasonMini seasonMini, SearchSeason searchSeason) {

        if (seasonList != null && !seasonList.isEmpty()) {
            if (seasonList != null && seasonList.size() > 0) {
                seasonList.remove(seasonMini);
                seasonList.add(0, seasonMini);
                seasonListAdapter.notifyDataSetChanged();
            }

        } else {
            seasonList.add(seasonMini);
            listView.setVisibility(View.VISIBLE);
            message.setVisibility(View.GONE);
            if (seasonListAdapter == null || listView.getAdapter() == null) {
                seasonListAdapter = new SeasonListAdapter(getActivity(), seasonList, this);
                listView.setAdapter(seasonListAdapter);
            } else {
                seasonListAdapter.notifyDataSetChanged();
            }
        }
        if (seasonSearchList != null && seasonSearchList.size() > 0) {
            int index = seasonSearchList.indexOf(searchSeason);
            if (index >= 0) {
                seasonSearchList.remove(index);
                seasonSearchList.add(index, searchSeason);
                seasonSearchAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters the receiver before the views go away, because its callbacks update those
        // views and their adapters.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroyView();
    }

    /**
     * API call to get the season information
     *
     * @param seasonID season ID
     */
    private void getSeasonInfo(long seasonID) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            SeasonDetailManager seasonDetailManager = new SeasonDetailManager();
            seasonDetailManager.getSeasonInfo(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof Season) {
                        registerBroadcast();
                        seasonInfo = (Season) object;
                        SeasonDetailFragment navToSeasonDetail = new SeasonDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(Constants.Extras.SEASONINFO, seasonInfo);
                        navToSeasonDetail.setArguments(bundle);
                        navigateFragment(navToSeasonDetail, true, "seasonDetail",
                                Constants.Pref.LeftToRight, false);
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text),
                                getActivity(), getString(R.string.data_not_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);

                }

                @Override
                public void OnError(VolleyError volleyError) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            }, seasonID + "");
        } catch (Exception e) {
            Logger.e("EventDetail", e.getMessage());
        }

    }

    /**
     * Adapter callback. A SeasonOrSearchList value of 1 deletes the row and 2 opens its details;
     * listType 1 picks seasonList and any other value picks seasonSearchList. For example,
     * onChange(3, 2, 1) opens details for seasonList.get(3).
     */
    @Override
    public void onChange(int position, int SeasonOrSearchList, int listType) {
        switch (SeasonOrSearchList) {
            case 1:
                if (listType == 1)
                    deleteSeason(seasonList.get(position).seasonID, position, listType);
                else
                    deleteSeason(seasonSearchList.get(position).id, position, listType);
                break;
            case 2:
                if (listType == 1) {
                    getSeasonInfo(seasonList.get(position).seasonID);
                    Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
                } else {
                    getSeasonInfo(seasonSearchList.get(position).id);
                    Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected boolean isActionbarNeeded() {
        // The fragment draws its own header and search bar, so it asks the base class for no
        // action bar.
        return false;
    }
}
