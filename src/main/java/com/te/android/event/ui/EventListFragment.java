/*
 * Shows the user's events as a paged list (a swipeable list on phones, a horizontal RecyclerView
 * grid on tablets), with a search mode that has its own paged results view. getEvents and
 * getSearchEvent request pages through manager classes. Their callbacks append to the shared lists
 * eventMiniList and eventSearchList, then the UI helpers switch view visibility and either create
 * the adapters or refresh them. Scroll listeners request the next page near the end of a list,
 * gated by the load-more flags and isLoadData. Adapters report row actions through onChange, which
 * deletes an event, opens its detail screen or opens the hype screen. Before some of these screens
 * open, a local broadcast receiver is registered so an updated event sent back as "event" is
 * applied to both lists; it is unregistered in onDestroyView.
 */
package com.te.android.event.ui;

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
import com.te.android.event.adapter.EventListAdapter;
import com.te.android.event.adapter.EventSearchAdapter;
import com.te.android.event.adapter.TabEventListAdapter;
import com.te.android.event.adapter.TabEventSearchAdapter;
import com.te.android.event.bean.Event;
import com.te.android.event.bean.EventMini;
import com.te.android.event.bean.EventMiniList;
import com.te.android.event.bean.EventSearchList;
import com.te.android.event.bean.SearchEvent;
import com.te.android.event.callback.EventAdapterChangeCallBack;
import com.te.android.event.manager.EventDetailManager;
import com.te.android.event.manager.EventListManager;
import com.te.android.event.manager.EventManager;
import com.te.android.hype.ui.HypeFragment;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The adapters are built with this fragment as their EventAdapterChangeCallBack, so every row
 * action comes back through onChange with the row position and the list it belongs to.
 */
public class EventListFragment extends BaseFragment implements
        EventAdapterChangeCallBack {
    /**
     * Phone adapter over eventMiniList, created on the first non-empty page; each change to that
     * list is followed by notifyDataSetChanged.
     */
    public EventListAdapter eventListAdapter;
    /**
     * Phone search adapter, given the eventSearchList field when it is created in
     * getSearchUIPhone.
     */
    public EventSearchAdapter eventSearchAdapter;
    /**
     * Tablet counterparts of the two adapters above; they stay null on phones, where only the
     * phone adapters are ever created.
     */
    private TabEventListAdapter tabEventListAdapter;
    private TabEventSearchAdapter tabEventSearchAdapter;
    private TextView cancelBtn;
    private EditText searchEdtTxt;
    private ImageView searchBtn, searchCancel, menuBtn;
    private TextView footMsg;
    private LinearLayout searchBar;
    /**
     * message is shown when no events are loaded, and emptyMessage when a search's first page
     * comes back empty.
     */
    private RelativeLayout message, headerLayout, RelativeMain,
            emptyMessage, mainLayout;
    /**
     * Both lists are assigned only on phones and stay null on tablets, so any code that touches
     * them must first check isTablet.
     */
    private SwipeListView listView, listViewSearch = null;
    private String TAG = "EventFragment";
    /**
     * eventPage is the next main-list page to request and grows only on a non-empty page;
     * eventPageSearch is the next search page and is reset to 0 for each new query.
     */
    private int eventPage = 0, eventPageSearch = 0;
    /**
     * Accumulates every loaded page of the main list; the broadcast receiver, deleteEvent and the
     * adapters all read or change this same list.
     */
    private List<EventMini> eventMiniList = new ArrayList<EventMini>();
    private FloatingActionButton floatingActionButton;
    /**
     * isEventListLoadMore turns false once the main list returns an empty page.
     * isSearchEventListLoadMore is set for each new query and turns false when a search page is
     * empty. isLoadData is cleared while a tablet request is in flight, so the grid scroll
     * listeners don't start a second one.
     */
    private boolean isEventListLoadMore = true,
            isSearchEventListLoadMore = false,
            isEventListFinishOnSearch = false, isLoadData = true;
    /**
     * Holds all search results for the current query: the first response object itself becomes
     * this store, and later pages are appended to its searchList. A new query clears the list but
     * keeps the object.
     */
    private EventSearchList eventSearchList;
    private ProgressBar mProgressBar;
    private Event eventInfo;
    /**
     * Scroll bookkeeping shared by the main and search listeners, so each value holds whatever the
     * list that scrolled last reported.
     */
    private int pastVisiblesItems, currentVisibleItemCount,
            currentFirstVisibleItem, currentScrollState, totalItemCount,
            totalItem, visibleItemCount;
    /**
     * The fragment arguments; a deep-link URI in them is consumed by the first successful
     * getEvents response.
     */
    private Bundle bundle;
    private AdView mAdView;
    private RecyclerView recyclerListView, recyclerListViewSearch;
    private GridLayoutManager gridManager, gridManagerSearch;
    /**
     * Set in onCreateView before init runs, because init, the listeners and every UI helper branch
     * on it.
     */
    private boolean isTablet;

    /**
     * Applies an updated event received as a local "event" broadcast. The Event extra "object"
     * carries both the mini form for the main list and the search form for the results.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @SuppressWarnings("deprecation")
        @Override
        public void onReceive(Context context, Intent intent) {
            Event obj = intent.getParcelableExtra("object");
            EventMini object = obj.getEventMini();
            SearchEvent obj2 = obj.getSearchEvent();
            if (isTablet) {

                // With nothing loaded, the updated event becomes the only item; an adapter is
                // created if none exists yet.
                if (eventMiniList== null || eventMiniList.isEmpty()) {
                    eventMiniList= new ArrayList<>();
                    eventMiniList.add(object);
                    recyclerListView.setVisibility(View.VISIBLE);
                    message.setVisibility(View.GONE);
                    if (tabEventListAdapter == null) {
                        tabEventListAdapter = new TabEventListAdapter(getActivity(), eventMiniList, EventListFragment.this);
                        recyclerListView.setAdapter(tabEventListAdapter);
                    } else {
                        tabEventListAdapter.notifyDataSetChanged();
                    }
                }
                else {
                    // ArrayList.remove(Object) matches by equals, so the event moves to the front:
                    // [A, B, C] with B updated becomes [B', A, C]. An event not already in the
                    // list is simply inserted at the front.
                    if (eventMiniList!= null && eventMiniList.size() > 0) {
                        eventMiniList.remove(object);
                        eventMiniList.add(0, object);
                        tabEventListAdapter.notifyDataSetChanged();
                    }
                }

                // In search results the updated event replaces the equal entry at the same index,
                // so the result order stays the same; events not found there are ignored.
                if (eventSearchList != null && eventSearchList.searchList.size() > 0) {
                    int index = eventSearchList.searchList.indexOf(obj2);
                    if (index >= 0) {
                        eventSearchList.searchList.remove(index);
                        eventSearchList.searchList.add(index, obj2);
                        tabEventSearchAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // Phone branch, same steps as the tablet branch but using listView and
                // eventListAdapter.
                if (eventMiniList== null || eventMiniList.isEmpty()) {
                    eventMiniList= new ArrayList<>();
                    eventMiniList.add(object);
                    listView.setVisibility(View.VISIBLE);
                    message.setVisibility(View.GONE);
                    if (eventListAdapter == null) {
                        eventListAdapter = new EventListAdapter(getActivity(), eventMiniList, EventListFragment.this);
                        listView.setAdapter(eventListAdapter);
                    } else {
                        eventListAdapter.notifyDataSetChanged();
                    }
                }
                else {
                    // Same move-to-front as on tablets: the equal entry is removed and the updated
                    // one is inserted at index 0.
                    if (eventMiniList!= null && eventMiniList.size() > 0) {
                        eventMiniList.remove(object);
                        eventMiniList.add(0, object);
                        eventListAdapter.notifyDataSetChanged();
                    }
                }

            /* If Event is in  search List,  Update change in that object */
                if (eventSearchList != null && eventSearchList.searchList.size() > 0) {
                    int index = eventSearchList.searchList.indexOf(obj2);
                    if (index >= 0) {
                        eventSearchList.searchList.remove(index);
                        eventSearchList.searchList.add(index, obj2);
                        eventSearchAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public EventListFragment() {
    }

    /**
     * Inflates the layout that fits the device, looks up the views, loads the first page when
     * online and wires every click, text and scroll listener. The paging listeners differ by
     * layout: grid listeners on tablets, swipe-list listeners on phones.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // isTablet must be set here, before init, because init builds the grid managers only when
        // it is true.
        if (Utils.isTablet(getActivity())) {
            rootView = inflater.inflate(R.layout.tab_fragment_event, container, false);
            isTablet = true;
        } else {
            isTablet = false;
            rootView = inflater.inflate(R.layout.fragment_event_n, container, false);
        }
        // Initialises the Mobile Ads SDK with the app's ad unit string before init may call
        // loadAds.
        MobileAds.initialize(getActivity(), getString(R.string.adsUnitID));
        init(rootView);
        bundle = getArguments();
        // When ParallexEffect.parallex reports true, the root is padded at the top by the status
        // bar height so content starts below it.
        if (ParallexEffect.parallex(getActivity())) {
            RelativeMain.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }
        // The first page is requested only when online; otherwise the views stay as inflated until
        // a scroll triggers a load.
        if (NetworkUtil.isOnline()) {
            getEvents();
        }
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leftNavigationDrawer();
            }
        });

        // Enters search mode only when online: hides the FAB and header, shows the search bar,
        // closes any open delete layout in the tablet grid and focuses the field with the keyboard
        // up.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtil.isOnline()) {
                    floatingActionButton.setVisibility(View.GONE);
                    searchBar.setVisibility(View.VISIBLE);
                    headerLayout.setVisibility(View.GONE);
                    if (tabEventListAdapter != null) tabEventListAdapter.resetDeleteLayout();
                    Keyboard.showKeyboard(getActivity(), searchEdtTxt);
                    searchEdtTxt.requestFocus();
                }
            }
        });

        // Clearing the text also fires afterTextChanged, which hides the results; this handler
        // then shows the main list or the no-events message, depending on eventMiniList.
        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (tabEventSearchAdapter != null) tabEventSearchAdapter.resetDeleteLayout();
                searchEdtTxt.setText("");
                emptyMessage.setVisibility(View.GONE);
                if (eventMiniList!= null && eventMiniList.size() >= 1) {
                    message.setVisibility(View.GONE);
                    if (isTablet) {
                        recyclerListView.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                    }
                } else {
                    message.setVisibility(View.VISIBLE);
                    if (isTablet) {
                        recyclerListView.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Leaves search mode. Touches on the whole window are blocked until the delayed runnable
        // clears the flag 300 ms later, so no tap lands while the layout switches back.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
                if (tabEventSearchAdapter != null) tabEventSearchAdapter.resetDeleteLayout();
                floatingActionButton.setVisibility(View.VISIBLE);
                searchEdtTxt.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        searchBar.setVisibility(View.GONE);
                        headerLayout.setVisibility(View.VISIBLE);
                        if (isTablet) {
                            recyclerListView.setVisibility(View.VISIBLE);
                            recyclerListViewSearch.setVisibility(View.GONE);
                            // The main grid stays visible only if at least one event is loaded;
                            // otherwise the no-events message replaces it.
                            if (eventMiniList!= null && eventMiniList.size() >= 1) {
                                message.setVisibility(View.GONE);
                                recyclerListView.setVisibility(View.VISIBLE);
                            } else {
                                message.setVisibility(View.VISIBLE);
                                recyclerListView.setVisibility(View.GONE);
                            }
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            listViewSearch.setVisibility(View.GONE);
                            if (eventMiniList!= null && eventMiniList.size() >= 1) {
                                message.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            } else {
                                message.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        }
                        // Resetting the text fires afterTextChanged with an empty value, which
                        // also hides the search views and the empty-results message.
                        searchEdtTxt.setText("");
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }, 300);

            }
        });
        // Each edit that leaves two or more characters starts a fresh search. The page goes back
        // to 0, earlier results are cleared and pending requests tagged "searchEvent" are
        // cancelled through AppController before the first page is requested.
        searchEdtTxt.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    searchCancel.setVisibility(View.VISIBLE);
                } else {
                    searchCancel.setVisibility(View.GONE);
                }
                // The threshold uses the untrimmed text, but the query is trimmed: "a " is two
                // characters, so it searches for "a", while a single "a" shows the main list
                // again.
                if (s.length() > 1) {
                    message.setVisibility(View.GONE);
                    String query = searchEdtTxt.getText().toString().trim();
                    eventPageSearch = 0;
                    if (eventSearchList != null) eventSearchList.searchList.clear();
                    isEventListFinishOnSearch = false;
                    isSearchEventListLoadMore = true;
                    AppController.getInstance().cancelPendingRequests("searchEvent");
                    getSearchEvent(query);
                } else {
                    // Under two characters the results and the empty-results message are hidden.
                    // The main list returns only if it has events and an adapter; otherwise the
                    // no-events message shows.
                    if (isTablet) {
                        recyclerListViewSearch.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.GONE);
                        if (eventMiniList != null && tabEventListAdapter != null && eventMiniList.size() > 0) {
                            recyclerListView.setVisibility(View.VISIBLE);
                            message.setVisibility(View.GONE);
                        } else {
                            message.setVisibility(View.VISIBLE);
                            recyclerListView.setVisibility(View.GONE);
                        }
                    } else {
                        listViewSearch.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.GONE);
                        if (eventMiniList != null && eventListAdapter != null && eventMiniList.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            message.setVisibility(View.GONE);
                        } else {
                            message.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }

                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


            }

        });

        // The receiver is registered before CreateEvent opens, so an "event" broadcast sent while
        // that screen is up still updates this list.
        footMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerBroadcast();
                navigateFragment(new CreateEvent(), true, "CreateEvent", Constants.Pref.LeftToRight, false);
            }
        });

        // Same navigation as the footer message: registers the receiver, then opens CreateEvent.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerBroadcast();
                navigateFragment(new CreateEvent(), true, "CreateEvent",
                        Constants.Pref.LeftToRight, false);
            }
        });
        // The tablet grids scroll horizontally, so paging reacts only to rightward scrolls (dx >
        // 0). Example: 8 children on screen, first visible position 12 and 20 items: 8 + 12 >= 20,
        // so the next page is requested.
        if (isTablet) {
            recyclerListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dx > 0) {
                        visibleItemCount = gridManager.getChildCount();
                        totalItemCount = gridManager.getItemCount();
                        pastVisiblesItems = gridManager.findFirstVisibleItemPosition();
                        // isLoadData is false while a request is in flight, which stops repeated
                        // scroll events from issuing duplicate page requests.
                        if (isLoadData) {
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                if (isEventListLoadMore) {
                                    getEvents();
                                }
                            }
                        }
                    }
                }
            });

            // Search grid paging re-reads the current text for the query; eventPageSearch has
            // already been advanced by getSearchUITab after the previous non-empty page.
            recyclerListViewSearch.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dx > 0) {
                        visibleItemCount = gridManagerSearch.getChildCount();
                        totalItemCount = gridManagerSearch.getItemCount();
                        pastVisiblesItems = gridManagerSearch.findFirstVisibleItemPosition();

                        if (isLoadData) {
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                if (isSearchEventListLoadMore) {
                                    String query = searchEdtTxt.getText().toString().trim();
                                    getSearchEvent(query);
                                }
                            }
                        }
                    }

                }
            });
        } else {
            // Phone swipe lists close open rows when the list moves, and limit how far a row's
            // front view can slide to the SWIPEMOVEABLEDP constant.
            listView.setSwipeCloseAllItemsWhenMoveList(true);
            listViewSearch.setSwipeCloseAllItemsWhenMoveList(true);
            listViewSearch.setMovableDPForFrontView(Constants.Pref.SWIPEMOVEABLEDP);
            listView.setMovableDPForFrontView(Constants.Pref.SWIPEMOVEABLEDP);
            // Tapping a row's front opens it to reveal its back actions, and tapping the back
            // closes it again; starting to open a row refreshes the adapter.
            listView.setSwipeListViewListener(new BaseSwipeListViewListener() {
                @Override
                public void onStartOpen(int position, int action, boolean right) {
                    eventListAdapter.notifyDataSetChanged();
                }

                @Override
                public void onClickFrontView(int position) {
                    listView.openAnimate(position);
                }

                @Override
                public void onClickBackView(int position) {
                    listView.closeAnimate(position);
                }

            });

            // The last-page check runs when the scroll state changes. Example: 20 items with last
            // visible position 19 gives 19 >= 19, so isScrollCompleted runs. Any state change also
            // hides the keyboard.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                int mLastFirstVisibleItem = 0;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    currentScrollState = scrollState;
                    int last = listView.getCount();
                    if (listView.getLastVisiblePosition() >= last - 1) {
                        isScrollCompleted();
                    }
                    Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
                }

                public void isScrollCompleted() {
                    // Loads the next page only when the list is idle, has visible rows, more pages
                    // remain and the device is online.
                    if (currentVisibleItemCount > 0 && currentScrollState == SCROLL_STATE_IDLE) {
                        if (isEventListLoadMore && NetworkUtil.isOnline()) {
                            getEvents();
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    currentFirstVisibleItem = firstVisibleItem;
                    currentVisibleItemCount = visibleItemCount;
                    totalItem = totalItemCount;
                    if (view.getId() == listView.getId()) {
                        mLastFirstVisibleItem = view.getFirstVisiblePosition();
                    }
                    // Every scroll event closes any row whose back view is open.
                    listView.closeOpenedItems();
                }
            });


            // Search list counterpart: the same end-of-list check, but it re-issues the current
            // query and does not check connectivity before requesting.
            listViewSearch.setOnScrollListener(new AbsListView.OnScrollListener() {
                int mLastFirstVisibleItem = 0;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                    Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
                    currentScrollState = scrollState;
                    int last = listViewSearch.getCount();
                    if (listViewSearch.getLastVisiblePosition() >= last - 1) {
                        isScrollCompleted();
                    }
                }

                public void isScrollCompleted() {
                    if (currentVisibleItemCount > 0 && currentScrollState == SCROLL_STATE_IDLE) {
                        if (isSearchEventListLoadMore) {
                            String query = searchEdtTxt.getText().toString().trim();
                            getSearchEvent(query);
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    currentFirstVisibleItem = firstVisibleItem;
                    currentVisibleItemCount = visibleItemCount;
                    totalItem = totalItemCount;
                    if (view.getId() == listViewSearch.getId()) {
                        mLastFirstVisibleItem = view.getFirstVisiblePosition();
                    }
                    listViewSearch.closeOpenedItems();
                }
            });


            listViewSearch.setSwipeListViewListener(new BaseSwipeListViewListener() {
                @Override
                public void onStartOpen(int position, int action, boolean right) {
                    eventSearchAdapter.notifyDataSetChanged();
                }

                @Override
                public void onClickFrontView(int position) {
                    listViewSearch.openAnimate(position);
                }

                @Override
                public void onClickBackView(int position) {
                    listViewSearch.closeAnimate(position);
                }

            });
        }
        return rootView;
    }

    /**
     * Subscribes mMessageReceiver to the local "event" action; onDestroyView removes it again.
     */
    private void registerBroadcast() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("event"));
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }

    /**
     * Looks up the views and, on tablets only, builds a horizontal grid manager for each
     * RecyclerView. It also sets the progress bar's folding-circles drawable and loads ads for
     * users who are not guests.
     */
    private void init(View rootView) {
        RelativeMain = (RelativeLayout) rootView.findViewById(R.id.RelativeMain);
        floatingActionButton = (FloatingActionButton) rootView.findViewById(R.id.createEventFab);
        message = (RelativeLayout) rootView.findViewById(R.id.message);
        footMsg = (TextView) rootView.findViewById(R.id.foot_msg);
        headerLayout = (RelativeLayout) rootView.findViewById(R.id.headerLayout);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.google_pro);
        FoldingCirclesDrawable drawable = (FoldingCirclesDrawable) new FoldingCirclesDrawable.Builder(getActivity()).build();
        mProgressBar.setIndeterminateDrawable(drawable);

        searchBar = (LinearLayout) rootView.findViewById(R.id.searchbar);
        searchBtn = (ImageView) rootView.findViewById(R.id.searchBtn);
        menuBtn = (ImageView) rootView.findViewById(R.id.menuBtn);
        cancelBtn = (TextView) rootView.findViewById(R.id.cancelBtn);
        searchEdtTxt = (EditText) rootView.findViewById(R.id.searchEdtTxt);
        searchCancel = (ImageView) rootView.findViewById(R.id.searchCancel);
        emptyMessage = (RelativeLayout) rootView.findViewById(R.id.empty_Message);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.main_layout);
        if (isTablet) {
            // With HORIZONTAL orientation the GridLayoutManager span count sets the number of
            // rows. It is 3 when main_layout's tag is "large" and 4 for any other tag, so the
            // tablet layout must give main_layout a tag.
            int numColumn = 4;
            if (mainLayout.getTag().equals("large"))
                numColumn = 3;
            gridManager = new
                    GridLayoutManager(getActivity(),
                    numColumn, GridLayoutManager.HORIZONTAL, false);
            gridManagerSearch = new
                    GridLayoutManager(getActivity(), numColumn,
                    GridLayoutManager.HORIZONTAL, false);
            recyclerListView = (RecyclerView) rootView.findViewById(R.id.recyclerListView);
            recyclerListView.setLayoutManager(gridManager);
            // Fixed size lets RecyclerView skip re-measuring itself when adapter contents change.
            recyclerListView.setHasFixedSize(true);
            recyclerListViewSearch = (RecyclerView) rootView.findViewById(R.id.recyclerListViewSearch);
            recyclerListViewSearch.setLayoutManager(gridManagerSearch);
            recyclerListViewSearch.setHasFixedSize(true);
        } else {
            listView = (SwipeListView) rootView.findViewById(R.id.listView);
            listViewSearch = (SwipeListView) rootView.findViewById(R.id.listViewSearch);
        }
        mAdView = (AdView) rootView.findViewById(R.id.adView);
        // Ads are loaded only for users who are not guests; guests keep the AdView without a
        // request.
        if (!NetworkUtil.isGuest()) {
            loadAds(mAdView);
        }
    }

    /**
     * Requests page eventPageSearch of results for query. Each page is appended to
     * eventSearchList, and only the latest page is passed to the UI helper, which decides whether
     * paging continues.
     */
    private void getSearchEvent(final String query) {
        try {
            // Only tablets gate paging on isLoadData; both callbacks set it back to true.
            if (isTablet) isLoadData = false;
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new EventListManager().searchEvent(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object result) {
                    if (result != null && result instanceof EventSearchList) {
                        // The field is checked again when the response arrives: if the user cut
                        // the text below two characters meanwhile, the page is discarded and the
                        // main list is shown instead.
                        int textLength = searchEdtTxt.getText().toString().length();
                        if (textLength > 1) {
                            if (eventSearchList != null) {
                                // Appends page by page: 10 stored results plus a 10-item page
                                // gives 20, all shown by the one adapter.
                                for (int i = 0; i < ((EventSearchList) result).searchList.size(); i++) {
                                    eventSearchList.searchList.add(((EventSearchList) result).searchList.get(i));
                                }
                            } else {
                                // The first response object becomes the store itself, and the
                                // adapters hold this same eventSearchList field.
                                eventSearchList = (EventSearchList) result;
                            }
                            if (isTablet) {
                                getSearchUITab((EventSearchList) result, query);
                            } else {
                                getSearchUIPhone((EventSearchList) result, query);
                            }
                        } else {
                            if (isTablet) {
                                recyclerListViewSearch.setVisibility(View.GONE);
                                emptyMessage.setVisibility(View.GONE);
                                if (eventMiniList.size() > 0 && tabEventListAdapter != null) {
                                    recyclerListView.setVisibility(View.VISIBLE);
                                    message.setVisibility(View.GONE);
                                } else {
                                    message.setVisibility(View.VISIBLE);
                                    recyclerListView.setVisibility(View.GONE);
                                }
                            } else {
                                listViewSearch.setVisibility(View.GONE);
                                emptyMessage.setVisibility(View.GONE);
                                if (eventMiniList.size() > 0 && eventListAdapter != null) {
                                    listView.setVisibility(View.VISIBLE);
                                    message.setVisibility(View.GONE);
                                } else {
                                    message.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                }
                            }

                        }

                    } else {
                        // A null response or one of another type shows a "data not available"
                        // error and leaves the lists as they are.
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
            }, query, eventPageSearch);

        } catch (Exception Ex) {
            Logger.d(TAG, Ex.getMessage());
        }
    }

    /**
     * The parameter shadows the field: it holds only the latest page and is used for paging
     * decisions, while the adapter is given this.eventSearchList, the full result set.
     */
    private void getSearchUITab(EventSearchList eventSearchList, String query) {
        if (eventSearchList.searchList.size() > 0) {
            eventPageSearch++;
            recyclerListView.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.GONE);
            recyclerListViewSearch.setVisibility(View.VISIBLE);

        } else {
            // An empty page ends paging for this query. Only an empty first page (eventPageSearch
            // still 0) hides both grids and shows the no-results message. Example: 10 results,
            // then an empty page, leaves page 1 and keeps the 10 on screen.
            isEventListFinishOnSearch = true;
            isSearchEventListLoadMore = false;
            if (eventPageSearch == 0) {
                recyclerListView.setVisibility(View.GONE);
                recyclerListViewSearch.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.VISIBLE);
            }

        }
        // The adapter is created once and reused for later queries; only its query is updated and
        // the data refreshed.
        if (tabEventSearchAdapter == null) {
            tabEventSearchAdapter = new TabEventSearchAdapter(getActivity(), this.eventSearchList, query, this);
            tabEventSearchAdapter.setQuery(query);
            recyclerListViewSearch.setAdapter(tabEventSearchAdapter);
        } else {
            tabEventSearchAdapter.setQuery(query);
            tabEventSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Phone counterpart of getSearchUITab, switching between listView, listViewSearch and
     * emptyMessage.
     */
    private void getSearchUIPhone(EventSearchList eventSearchList, String query) {
        if (eventSearchList.searchList.size() > 0) {
            eventPageSearch++;
            listView.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.GONE);
            listViewSearch.setVisibility(View.VISIBLE);

        } else {
            isEventListFinishOnSearch = true;
            isSearchEventListLoadMore = false;
            if (eventPageSearch == 0) {
                listView.setVisibility(View.GONE);
                listViewSearch.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.VISIBLE);
            }

        }
        // Created once over the eventSearchList field; later calls only update the query and
        // refresh.
        if (eventSearchAdapter == null) {
            eventSearchAdapter = new EventSearchAdapter(getActivity(), this.eventSearchList, query, this);
            eventSearchAdapter.setQuery(query);
            listViewSearch.setAdapter(eventSearchAdapter);
        } else {
            eventSearchAdapter.setQuery(query);
            eventSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Call Event List api
     */
    private void getEvents() {
        // Requests page eventPage of the main list for the stored user id. The page is appended,
        // the UI refreshed, and a pending deep link opened.
        try {
            if (isTablet) isLoadData = false;
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            // The user id comes from shared preferences, defaulting to an empty string, and is
            // trimmed before it is sent.
            final String userId = Utils.readSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERID, "");
            new EventListManager().getEventMini(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object result) {
                    if (result != null && result instanceof EventMiniList) {
                        List<EventMini> eventMiniLists = (((EventMiniList) result).list);
                        // Example: page 0 returns 10 events, so eventPage becomes 1. A later empty
                        // page turns off isEventListLoadMore and leaves eventPage where it was.
                        if (!eventMiniLists.isEmpty()) {
                            eventMiniList.addAll(eventMiniLists);
                            eventPage++;
                        } else {
                            isEventListLoadMore = false;
                        }
                        // The UI is refreshed for empty pages too, so a first empty response shows
                        // the no-events message.
                        if (isTablet) {
                            getEventUITab();
                        } else {
                            getEventUIPhone();
                        }
                        // A URI in the arguments (a deep link) opens that event's detail screen
                        // from its "url" query parameter once; it is dropped so later pages don't.
                        if (bundle != null) {
                            if (Utils.isNotBlank(bundle.getString(Constants.Extras.URI))) {
                                String uri = bundle.getString(Constants.Extras.URI);
                                bundle.remove(Constants.Extras.URI);
                                Uri uri1 = Uri.parse(uri);
                                String webUrl = uri1.getQueryParameter("url");
                                fetchEventByWebUrl(webUrl);
                            }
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
            }, eventPage, userId.trim());
        } catch (Exception e) {
            // isLoadData is set back here as well, so a thrown exception doesn't leave tablet
            // paging blocked.
            isLoadData = true;
            Logger.d(TAG, e.getMessage());
        }
    }

    /**
     * Shows the grid with an adapter created once over eventMiniList, or the no-events message
     * when nothing is loaded.
     */
    private void getEventUITab() {
        if (eventMiniList.size() > 0) {
            recyclerListView.setVisibility(View.VISIBLE);
            message.setVisibility(View.GONE);
            if (tabEventListAdapter == null) {
                tabEventListAdapter = new TabEventListAdapter(getActivity(), eventMiniList, EventListFragment.this);
                recyclerListView.setAdapter(tabEventListAdapter);
            } else {
                tabEventListAdapter.notifyDataSetChanged();
            }
        } else {
            recyclerListView.setVisibility(View.GONE);
            message.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Phone counterpart of getEventUITab, using listView and eventListAdapter.
     */
    private void getEventUIPhone() {
        if (eventMiniList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            message.setVisibility(View.GONE);
            if (eventListAdapter == null) {
                eventListAdapter = new EventListAdapter(getActivity(), eventMiniList, EventListFragment.this);
                listView.setAdapter(eventListAdapter);
            } else {
                eventListAdapter.notifyDataSetChanged();
            }
        } else {
            listView.setVisibility(View.GONE);
            message.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }

    /*
        Get data by weburl
     */
    private void fetchEventByWebUrl(String webUrl) {
        // Loads an event by its web URL and opens EventDetailFragment with it under "eventInfo".
        // Unlike getEventInfo, it does not register the broadcast receiver first.
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new EventDetailManager().getEventInfoByWebUrl(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object result) {
                    if (result != null && result instanceof Event) {
                        eventInfo = (Event) result;
                        EventDetailFragment eventDetailFragment = new EventDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("eventInfo", eventInfo);
                        eventDetailFragment.setArguments(bundle);
                        navigateFragment(eventDetailFragment, true,
                                "eventDetail", Constants.Pref.LeftToRight, false);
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
                }
            }, "" + webUrl);
        } catch (Exception Ex) {
            Logger.d("EventDetail", Ex.getMessage());
        }
    }

    /**
     * Delete Event
     *
     * @param eventId
     */
    private void deleteEvent(final long eventId, final int position, final int listType) {
        // listType 1 means position indexes eventMiniList; any other value means it indexes the
        // search results. The lists change only after the server confirms the deletion.
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            // The request carries an empty parameter map; the event is identified only by the id
            // string passed with it.
            HashMap<String, String> params = new HashMap<String, String>();
            new EventManager().deleteEvent(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object result) {
                    if (result != null && result instanceof RequestBean) {
                        // A false response changes nothing and shows no dialog; only the progress
                        // indicator is dismissed.
                        if (((RequestBean) result).response) {
                            if (listType == 1) {
                                eventMiniList.remove(position);
                                // Emptying the main list shows the no-events message but leaves
                                // the list view itself visible.
                                if (eventMiniList.size() < 1)
                                    message.setVisibility(View.VISIBLE);
                                if (isTablet) {
                                    tabEventListAdapter.notifyDataSetChanged();
                                    tabEventListAdapter.resetDeleteLayout();
                                } else {
                                    eventListAdapter.notifyDataSetChanged();
                                }

                            } else {
                                // The id is read before removal, because position refers to the
                                // search list and the same event has to be found in the main list
                                // by id.
                                long id = eventSearchList.searchList.get(position).id;
                                eventSearchList.searchList.remove(position);
                                if (isTablet) {
                                    tabEventSearchAdapter.notifyDataSetChanged();
                                    tabEventSearchAdapter.resetDeleteLayout();
                                    if (eventMiniList!= null) {
                                        // Linear scan that removes only the first main-list entry
                                        // with the same id: deleting search result 42 drops the
                                        // first loaded event whose eventID is 42.
                                        for (int i = 0; i < eventMiniList.size(); i++) {
                                            if (eventMiniList.get(i).eventID == id) {
                                                eventMiniList.remove(i);
                                                tabEventListAdapter.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    eventSearchAdapter.notifyDataSetChanged();
                                    if (eventMiniList!= null) {
                                        for (int i = 0; i < eventMiniList.size(); i++) {
                                            if (eventMiniList.get(i).eventID == id) {
                                                eventMiniList.remove(i);
                                                eventListAdapter.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // The success dialog shows after either branch, with a blank title and
                            // the delete-confirmation text.
                            ErrorDialog.dialogMessage(" ", getActivity(),
                                    getString(R.string.eventDeleteText)).show();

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
                    // On failure only the tablet adapters are refreshed and their delete layouts
                    // reset, so the row returns to its normal state.
                    if (isTablet) {
                        if (listType == 1) {
                            tabEventListAdapter.notifyDataSetChanged();
                            tabEventListAdapter.resetDeleteLayout();
                        } else {
                            tabEventSearchAdapter.notifyDataSetChanged();
                            tabEventSearchAdapter.resetDeleteLayout();
                        }
                    }
                }
            }, params, eventId + "");
        } catch (Exception Ex) {
            Logger.d(TAG, Ex.getMessage());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard when the fragment stops; the null check covers a stop that happens
        // before the view was created.
        if (searchEdtTxt != null) Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
    }

    /**
     * Left empty: deletions reach this fragment through onChange with type 1.
     */
    @Override
    public void onDelete(TournamentPojo tournamentPojo, int position, int listType) {
    }

    /**
     * type 1 deletes, 2 opens the detail screen and 3 opens the hype screen; any other type is
     * ignored. listType 1 indexes eventMiniList, any other value the search results.
     */
    @Override
    public void onChange(int position, int type, int listType) {
        switch (type) {
            case 1:
                if (listType == 1) {
                    deleteEvent(eventMiniList.get(position).eventID, position, listType);
                } else {
                    deleteEvent(eventSearchList.searchList.get(position).id, position, listType);
                }
                break;
            case 2:
                if (listType == 1) {
                    getEventInfo(eventMiniList.get(position).eventID);
                    Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
                } else {
                    getEventInfo(eventSearchList.searchList.get(position).id);
                    Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
                }

                break;
            case 3:
                Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
                // Main-list items open the hype screen directly, passing the event id and TYPE
                // "E".
                if (listType == 1) {
                    registerBroadcast();
                    HypeFragment hypeFragment = new HypeFragment();
                    Bundle bundle = new Bundle();
                    bundle.putLong(Constants.Extras.ID, eventMiniList.get(position).eventID);
                    bundle.putString(Constants.Extras.TYPE, "E");
                    hypeFragment.setArguments(bundle);
                    navigateFragment(hypeFragment, true, "HypeFragment", Constants.Pref.LeftToRight, false);
                } else {
                    // Search results without a venue show a location error instead of opening the
                    // hype screen.
                    if (Utils.isBlank(eventSearchList.searchList.get(position).venue)) {
                        ErrorDialog.dialogMessage(getString(R.string.error_text),
                                getActivity(), getString(R.string.hype_locationerror)).show();
                    } else {
                        registerBroadcast();
                        HypeFragment hypeFragment = new HypeFragment();
                        Bundle bundle = new Bundle();
                        bundle.putLong(Constants.Extras.ID, eventSearchList.searchList.get(position).id);
                        bundle.putString(Constants.Extras.TYPE, "E");
                        hypeFragment.setArguments(bundle);
                        navigateFragment(hypeFragment, true, "HypeFragment", Constants.Pref.LeftToRight, false);
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the receiver registered by registerBroadcast before the view hierarchy is torn
        // down.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroyView();
    }

    private void getEventInfo(final long eventId) {
        // Fetches full details for eventId, then registers the receiver and opens
        // EventDetailFragment with the result under "eventInfo".
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new EventDetailManager().getEventInfo(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object result) {
                    // A null result or one of another type shows the "data not available" error
                    // instead of navigating.
                    if (result != null && result instanceof Event) {
                        registerBroadcast();
                        eventInfo = (Event) result;
                        EventDetailFragment eventDetailFragment = new EventDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("eventInfo", eventInfo);
                        eventDetailFragment.setArguments(bundle);
                        navigateFragment(eventDetailFragment, true, "eventDetail",
                                Constants.Pref.LeftToRight, false);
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
                }
            }, eventId + "");
        } catch (Exception Ex) {
            Logger.d("EventDetail", Ex.getMessage());
        }
    }


}
