/*
 * Shows the signed-in user's following, followers and blocked lists with their counts, a people
 * search for finding someone to follow, and per-row actions to unfollow, block or unblock. Phones
 * use SwipeMenuListView rows with a swipe menu and load-more callbacks; tablets use horizontal
 * RecyclerView grids that page when scrolled to the end. onStart calls fetchFollowerList while
 * followList is still null, and setUI fills the shared lists follow, follower and blockList from
 * that first page. Later pages come from the *LoadMore methods, driven by per-tab page counters
 * and more-pages flags. listPosition holds the selected tab and decides which list, adapter and
 * network action a click or swipe uses.
 */
package com.te.android.following.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.te.android.R;
import com.te.android.base.AppController;
import com.te.android.base.BaseFragment;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.Keyboard;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.following.adapter.FollowPlayerAdapter;
import com.te.android.following.adapter.FollowingAdapter;
import com.te.android.following.adapter.TabFollowSearchAdapter;
import com.te.android.following.adapter.TabFollowingAdapter;
import com.te.android.following.bean.FollowList;
import com.te.android.following.bean.PersonData;
import com.te.android.following.bean.PersonMini;
import com.te.android.following.bean.SearchPerson;
import com.te.android.following.callback.FollowPersonChangeCallBack;
import com.te.android.following.manager.FollowManager;
import com.te.android.player.beans.PlayerProfile;
import com.te.android.player.manager.PlayerInfoManager;
import com.te.android.player.ui.PlayerDetailFragment;
import com.te.android.swipelistview_lib.SwipeMenu;
import com.te.android.swipelistview_lib.SwipeMenuCreator;
import com.te.android.swipelistview_lib.SwipeMenuItem;
import com.te.android.swipelistview_lib.SwipeMenuListView;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.tournament.manager.FollowUnFollowManager;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements FollowPersonChangeCallBack so the adapters built with this fragment can call back to
 * follow someone, open a profile or run the current tab's row action.
 */
public class FollowingFragment extends BaseFragment implements FollowPersonChangeCallBack {

    private LinearLayout followersLayout, followingLayout, blockLayout, mainLayout, searchbar;

    private TextView following, followers, block, cancelBtn, upperMessage,
            lowerMessage;

    /**
     * Selected tab: 0 following, 1 followers, 2 blocked. Click, swipe and load-more handlers
     * branch on it, the swipe menu creator reads it to pick the row icon, and new adapters receive
     * it.
     */
    private int listPosition = 0;

    /**
     * Phone adapters, one per tab, each wrapping the matching shared list. They stay null until
     * setUI or a tab click builds them.
     */
    private FollowingAdapter followingAdapter, followerAdapter, blockAdapter;

    /**
     * Tablet grid adapters over the same shared lists as the phone adapters. Tab clicks and setUI
     * replace them.
     */
    private TabFollowingAdapter tabFollowingAdapter, tabFollowerAdapter, tabBlockAdapter;

    /**
     * Tablet adapter for search results. It is rebuilt for each new query in setSearchPlayerList.
     */
    private TabFollowSearchAdapter tabFollowSearchAdapter;

    private String TAG = "FollowingsFragment";

    private ImageView menuBtn, searchBtn, searchCancel;

    /**
     * Phone adapter for search results. getMoreUsers appends to its list and then notifies it.
     */
    private FollowPlayerAdapter followPlayerAdapter;

    private RelativeLayout RelativeMain, emptyMessage, headerLayout;

    private TextView followingNum, followersNum, blockNum;

    /**
     * Scratch values for the two tablet scroll listeners. They are overwritten on every scroll
     * event and hold nothing between events.
     */
    private int pastVisiblesItems, visibleItemCount, totalItemCount;

    private AdView mAdView;

    private EditText searchEdtTxt;

    /**
     * isLoadMoreOnSearch has the opposite sense to the other three: it becomes true once a search
     * page comes back empty, and that stops paging. The follow, follower and block flags become
     * true when setUI sees a non-empty first page and false when a later page is empty.
     */
    private boolean isLoadMoreOnSearch = false, isFollowLoadMore = false, isFollowerLoadMore = false, isBlockLoadMore = false, isTablet;

    /**
     * Tablet paging guard. It is false while a tablet load-more request is in flight, so further
     * scroll events start no duplicate request. Success, error and a thrown exception set it back
     * to true.
     */
    private boolean isLoadData = true;

    /**
     * Each counter is the next page to request, and it advances only after a successful response.
     * Phones start the list pages at 1 and search at 0; onCreateView sets all four to 3 on
     * tablets. swipePosition is -1 when no phone row is swiped open.
     */
    private int searchPageNumber = 0, followPageNumber = 1, followerPageNumber = 1, blockPageNumber = 1,
            swipePosition = -1/* current swipe position */;

    private ProgressBar mProgressBar;

    private PlayerProfile playerInfoPojo;

    /**
     * Backing lists handed by reference to the adapters. Code changes them in place and then
     * notifies the adapter rather than copying them.
     */
    private List<PersonMini> follow = new ArrayList<>(), follower = new ArrayList<>();

    /**
     * First-page response. It stays null until fetchFollowerList succeeds; onStart fetches only
     * while it is null, and the search handlers check it before restoring the following list.
     */
    private FollowList followList;

    /**
     * Search results. setSearchPlayerList replaces the list with each new query's first page, and
     * getMoreUsers appends later pages to the same list.
     */
    private List<PersonData> searchUser = new ArrayList<>();

    private SearchPerson searchPerson;

    /**
     * Totals shown in the three header labels, kept in step with the local list edits made by
     * unfollow, block and unblock.
     */
    private int followingCount = 0, followerCount = 0, blockCount = 0;

    private SwipeMenuListView listView, listViewSearch;

    private RecyclerView recyclerListView, recyclerListViewSearch;

    /**
     * Used only on tablets. With HORIZONTAL orientation the span count set in init is the number
     * of rows.
     */
    private GridLayoutManager gridManager, gridManagerSearch;

    /**
     * playerQuery holds the trimmed, URL-encoded query sent by getMoreUsers for later pages.
     */
    private String userID, playerQuery = "";

    /**
     * Picks the phone or tablet layout, binds views through init, fills the tab labels and counts,
     * then wires every listener. Phone and tablet each get their own set of list listeners, chosen
     * by isTablet.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup;

        // isTablet must be set before init runs, because init reads it to choose between the grids
        // and the swipe lists.
        if (Utils.isTablet(getActivity())) {
            viewGroup = (ViewGroup) inflater.inflate(R.layout.tab_fragment_follwing, container, false);
            isTablet = true;
            // On tablets every list and the search start paging from page 3.
            followPageNumber = 3;
            followerPageNumber = 3;
            blockPageNumber = 3;
            searchPageNumber = 3;
        } else {
            viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_follwing, container, false);
            isTablet = false;
        }

        // Initialised before init, since init may load an ad into mAdView.
        MobileAds.initialize(getActivity(), getString(R.string.adsUnitID));

        // Every view field used below is assigned here, so this call has to come before any of the
        // listeners are wired.
        init(viewGroup);

        // Pushes content below the status bar by its height when ParallexEffect.parallex reports
        // that this is needed.
        if (ParallexEffect.parallex(getActivity()))
            RelativeMain.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);

        following.setText(getString(R.string.following_fragment_text));
        followers.setText(getString(R.string.followers_fragment_text));
        block.setText(getString(R.string.blocked_text));

        // Counts are zero on first creation. If the view is rebuilt later, the values stored in
        // the fields are shown again.
        followingNum.setText("" + followingCount);
        followersNum.setText("" + followerCount);
        blockNum.setText("" + blockCount);

        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leftNavigationDrawer();
            }
        });

        // Clearing the text fires afterTextChanged with an empty string, and that handler restores
        // the following list and hides the cancel icon.
        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdtTxt.setText("");
                emptyMessage.setVisibility(View.GONE);
                if (tabFollowingAdapter != null)
                    tabFollowingAdapter.resetDeleteLayout();
            }
        });

        // Opens the search bar only when online. The header is made INVISIBLE rather than GONE, so
        // it keeps its space.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (NetworkUtil.isOnline()) {
                    searchbar.setVisibility(View.VISIBLE);
                    headerLayout.setVisibility(View.INVISIBLE);

                    if (isTablet) {
                        if (tabFollowingAdapter != null) {
                            tabFollowingAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Clearing swipePosition and redrawing closes any swiped-open row before
                        // the search list takes over.
                        swipePosition = -1;
                        if (followingAdapter != null) {
                            followingAdapter.notifyDataSetChanged();
                        }
                    }
                    // The keyboard is shown for the field, and focus is requested on it.
                    Keyboard.showKeyboard(getActivity(), searchEdtTxt);
                    searchEdtTxt.requestFocus();
                } else
                    NetworkUtil.showAlert(FollowingFragment.this);

            }
        });

        // Closes search. The keyboard is hidden at once, and the view swap runs 300 ms later on
        // the EditText's handler.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Keyboard.hideKeyboard(getActivity(), searchEdtTxt);

                searchEdtTxt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchbar.setVisibility(View.GONE);
                        headerLayout.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        // Emptying the text also fires afterTextChanged, which cancels pending
                        // search requests.
                        searchEdtTxt.setText("");

                        // followUser raises followingCount without updating the label, so the
                        // label is refreshed here when search closes.
                        followingNum.setText("" + followingCount);

                        if (isTablet) {
                            recyclerListViewSearch.setVisibility(View.GONE);
                            recyclerListView.setVisibility(View.VISIBLE);
                            // followList stays null until fetchFollowerList succeeds; until then
                            // nothing is restored. On tablets the following list is always the one
                            // restored, whatever tab is selected.
                            if (followList != null && followList.follow.size() > 0) {
                                if (tabFollowingAdapter != null) {
                                    tabFollowingAdapter.notifyDataSetChanged();
                                    recyclerListView.setAdapter(tabFollowingAdapter);
                                } else {
                                    tabFollowingAdapter = new TabFollowingAdapter(getActivity(), follow, listPosition, FollowingFragment.this);
                                    recyclerListView.setAdapter(tabFollowingAdapter);
                                }
                            }
                        } else {
                            listViewSearch.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            // The search button is shown only on the following tab, so
                            // listPosition is normally 0 here. Any other value restores the
                            // followers list.
                            if (listPosition == 0) {
                                if (followList != null && followList.follow.size() > 0) {
                                    if (followingAdapter != null) {
                                        followingAdapter.notifyDataSetChanged();
                                        listView.setAdapter(followingAdapter);
                                    } else {
                                        // Built only if the adapter was never created, for example
                                        // when setUI skipped an empty first page.
                                        followingAdapter = new FollowingAdapter(getActivity(), follow, listPosition, swipePosition);
                                        listView.setAdapter(followingAdapter);
                                    }
                                }
                            } else {
                                if (followList != null && followList.follower.size() > 0) {
                                    if (followerAdapter != null) {
                                        followerAdapter.notifyDataSetChanged();
                                        listView.setAdapter(followerAdapter);
                                    } else {
                                        followerAdapter = new FollowingAdapter(getActivity(), follower, listPosition, swipePosition);
                                        listView.setAdapter(followerAdapter);
                                    }
                                }
                            }
                        }
                    }
                }, 300);

            }
        });


        // The cursor is made visible once the field is tapped.
        searchEdtTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdtTxt.setCursorVisible(true);
            }
        });


        searchEdtTxt.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            // Runs on every edit. The cancel icon shows only while there is text. Each edit first
            // cancels requests queued under the "searchPersonList" tag before any new search is
            // sent.
            public void afterTextChanged(Editable s) {

                if (s.length() > 0) {
                    searchCancel.setVisibility(View.VISIBLE);
                } else {
                    searchCancel.setVisibility(View.GONE);
                }

                AppController.getInstance().cancelPendingRequests("searchPersonList");

                // A search needs at least two characters. For example, "a" restores the following
                // list, and "ab" starts a fresh search at page 0.
                if (s.length() > 1) {
                    // FollowManager appends the query to the URL as given, so it goes encoded.
                    playerQuery = Uri.encode(searchEdtTxt.getText().toString().trim());
                    searchPageNumber = 0;
                    // A new query resets the paging, so the search list can load pages again.
                    isLoadMoreOnSearch = false;
                    searchPersonList(playerQuery);
                } else {
                    // Removes any progress shown by a search that the cancel call above has just
                    // dropped.
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    emptyMessage.setVisibility(View.GONE);
                    // With at least one followed person, the grid or list of followed people is
                    // shown again in place of the search results.
                    if (followList != null && followList.follow.size() > 0) {
                        if (isTablet) {
                            if (tabFollowingAdapter != null) {
                                recyclerListViewSearch.setVisibility(View.GONE);
                                recyclerListView.setVisibility(View.VISIBLE);

                                tabFollowingAdapter.notifyDataSetChanged();
                                recyclerListView.setAdapter(tabFollowingAdapter);
                            }
                        } else {
                            if (followingAdapter != null) {
                                listViewSearch.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);

                                followingAdapter.notifyDataSetChanged();
                                listView.setAdapter(followingAdapter);
                            }
                        }
                    } else {
                        // Without a following list, the search list is emptied: a null adapter on
                        // tablets and an empty ArrayAdapter on phones.
                        if(isTablet){
                            recyclerListViewSearch.setAdapter(null);
                        }else {
                            List<String> list = new ArrayList<>();
                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, list);
                            listViewSearch.setAdapter(arrayAdapter);
                        }
                    }
                }
            }
        });


        if (isTablet) {
            // Tablet paging for the main grid. The grid scrolls horizontally, so dx > 0 means
            // moving toward its end.
            recyclerListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dx > 0) {
                        visibleItemCount = gridManager.getChildCount();
                        totalItemCount = gridManager.getItemCount();
                        pastVisiblesItems = gridManager.findFirstVisibleItemPosition();

                        // Loads once the last item is visible. For example, 14 visible items
                        // starting at position 28 of 42 gives 28 + 14 = 42 >= 42, so the current
                        // tab's next page is requested if its flag allows.
                        if (isLoadData && (visibleItemCount + pastVisiblesItems) >= totalItemCount && NetworkUtil.isOnline()) {
                            if (listPosition == 0) {
                                if (isFollowLoadMore) {
                                    getFollowingListLoadMore();
                                } else if (!isTablet) {
                                    listView.onLoadMoreComplete();
                                }
                            } else if (listPosition == 1) {
                                if (isFollowerLoadMore) {
                                    getFollowerListLoadMore();
                                } else if (!isTablet) {
                                    listView.onLoadMoreComplete();
                                }
                            } else if (listPosition == 2) {
                                if (isBlockLoadMore) {
                                    getBlockListLoadMore();
                                } else if (!isTablet) {
                                    listView.onLoadMoreComplete();
                                }
                            }
                        }

                    }
                }
            });

            // Tablet paging for search results. The same end test applies, but there is no online
            // check, and isLoadMoreOnSearch being true stops it.
            recyclerListViewSearch.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dx > 0) {
                        visibleItemCount = gridManagerSearch.getChildCount();
                        totalItemCount = gridManagerSearch.getItemCount();
                        pastVisiblesItems = gridManagerSearch.findFirstVisibleItemPosition();

                        if (isLoadData && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            if (!isLoadMoreOnSearch) {
                                getMoreUsers();
                            }
                        }

                    }
                }
            });

        } else {
            // Offline scrolls only close the list's load-more state. Otherwise the next page of the
            // current tab is requested, or that state is closed when the tab has no more pages.
            listView.setOnLoadMoreListener(new SwipeMenuListView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (!NetworkUtil.isOnline()) {
                        listView.onLoadMoreComplete();
                        return;
                    }
                    if (listPosition == 0) {
                        if (isFollowLoadMore) {
                            getFollowingListLoadMore();
                        } else {
                            listView.onLoadMoreComplete();
                        }
                    } else if (listPosition == 1) {
                        if (isFollowerLoadMore) {
                            getFollowerListLoadMore();
                        } else {
                            listView.onLoadMoreComplete();
                        }
                    } else if (listPosition == 2) {
                        if (isBlockLoadMore) {
                            getBlockListLoadMore();
                        } else {
                            listView.onLoadMoreComplete();
                        }
                    }
                }

            });


            // Builds one menu item per row. Its icon depends on the tab selected when the row is
            // created: unfriend on following, block on followers, cross on blocked.
            SwipeMenuCreator creator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {

                    SwipeMenuItem item = new SwipeMenuItem(getActivity());
                    // set item width
                    item.setWidth(dp2px(80));
                    // set a icon
                    if (listPosition == 0) {
                        item.setBackground(R.drawable.unfriend_img);
                    } else if (listPosition == 1) {
                        item.setBackground(R.drawable.block_img);
                    } else {
                        item.setBackground(R.drawable.cross_img);
                    }
                    menu.addMenuItem(item);
                }
            };

            // Opens the tapped search result's profile. An index outside searchUser throws, and
            // the exception is logged.
            listViewSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
                        if (NetworkUtil.isOnline()) {
                            getPlayerInformation(searchUser.get(i).id);
                        } else NetworkUtil.showAlert(FollowingFragment.this);

                    } catch (Exception e) {
                        Logger.e(TAG, e.getMessage());
                    }
                }
            });

            listView.setMenuCreator(creator);

            // Row i indexes the list of the current tab, and that person's profile is opened.
            // Exceptions such as a stale index are only logged.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
                        if (NetworkUtil.isOnline()) {
                            if (listPosition == 0) {
                                getPlayerInformation(follow.get(i).userID);
                            } else if (listPosition == 1) {
                                getPlayerInformation(follower.get(i).userID);
                            } else {
                                getPlayerInformation(blockList.get(i).userID);
                            }
                        } else NetworkUtil.showAlert(FollowingFragment.this);

                    } catch (Exception e) {
                        Logger.e(TAG, e.getMessage());
                    }
                }
            });

            // Each row has one menu item, so index 0 is its action: unfollow on following, block
            // on followers, unblock on blocked. The row position is passed on so success can
            // remove that row.
            listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                    if (index == 0) {
                        if (NetworkUtil.isOnline()) {
                            if (listPosition == 0) {
                                unfollow(follow.get(position).userID, position);
                            } else if (listPosition == 1) {
                                blockPerson(follower.get(position).userID, position);
                            } else if (listPosition == 2) {
                                unBlockPerson(blockList.get(position).userID, position);
                            }
                        } else {
                            ErrorDialog.dialogMessage("Error", getActivity(),
                                    getString(R.string.no_connection)).show();
                        }
                    }

                    // false : close the menu; true : not close the menu
                    return false;
                }
            });


            // When the list reports no swiped-open row through the static mTouchView, the swipe
            // state is cleared and the visible adapter redraws. Returning false lets the list go
            // on handling the touch.
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    if (SwipeMenuListView.mTouchView == null) {
                        swipePosition = -1;

                        if (listPosition == 0) {
                            if (followingAdapter != null) {
                                followingAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (followerAdapter != null) {
                                followerAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    return false;
                }
            });

            // Keeps the swiped row in swipePosition and passes it to the current tab's adapter
            // through update, with a redraw.
            listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

                @Override
                public void onSwipeStart(int position) {
                    swipePosition = position;

                    if (listPosition == 0) {
                        if (followingAdapter != null) {
                            followingAdapter.notifyDataSetChanged();
                            followingAdapter.update(position, listPosition);
                        }
                    } else if (listPosition == 1) {
                        if (followerAdapter != null) {
                            followerAdapter.notifyDataSetChanged();
                            followerAdapter.update(position, listPosition);
                        }
                    } else if (listPosition == 2) {
                        if (blockAdapter != null) {
                            blockAdapter.notifyDataSetChanged();
                            blockAdapter.update(position, listPosition);
                        }
                    }
                }

                @Override
                public void onSwipeEnd(int position) {
                    // Clears the swipe state only when no row stays open. update then passes -1 to
                    // the adapter.
                    if (SwipeMenuListView.mTouchView == null) {
                        swipePosition = -1;

                        if (listPosition == 0) {
                            if (followingAdapter != null) {
                                followingAdapter.notifyDataSetChanged();
                                followingAdapter.update(swipePosition, listPosition);
                            }
                        } else if (listPosition == 1) {
                            if (followerAdapter != null) {
                                followerAdapter.notifyDataSetChanged();
                                followerAdapter.update(swipePosition, listPosition);
                            }
                        } else if (listPosition == 2) {
                            if (blockAdapter != null) {
                                blockAdapter.notifyDataSetChanged();
                                blockAdapter.update(swipePosition, listPosition);
                            }
                        }

                    }
                }
            });

            // Search paging on phones. Once a page comes back empty, isLoadMoreOnSearch is true
            // and the list's loading state is only closed.
            listViewSearch.setOnLoadMoreListener(new SwipeMenuListView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {

                    if (!isLoadMoreOnSearch) {
                        getMoreUsers();
                    } else {
                        listViewSearch.onLoadMoreComplete();
                    }
                }
            });
        }


        // Selects the following tab: highlights its label and count, shows the search button and
        // closes any swipe. It builds a new adapter over follow, so the adapter receives
        // listPosition 0.
        followingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listPosition = 0;
                following.setTextColor(getResources().getColor(android.R.color.white));
                followers.setTextColor(getResources().getColor(R.color.followingTitleUnSelectColor));
                block.setTextColor(getResources().getColor(R.color.followingTitleUnSelectColor));
                followingNum.setTextColor(getResources().getColor(R.color.CreateTourBlueHeadingColor));
                followersNum.setTextColor(getResources().getColor(R.color.followingTitleUnSelectColor));
                blockNum.setTextColor(getResources().getColor(R.color.followingTitleUnSelectColor));

                searchBtn.setVisibility(View.VISIBLE);
                swipePosition = -1;
                if (follow.size() > 0) {
                    if (isTablet) {
                        tabFollowingAdapter = new TabFollowingAdapter(getActivity(), follow, listPosition, FollowingFragment.this);
                        recyclerListView.setAdapter(tabFollowingAdapter);
                    } else {
                        followingAdapter = new FollowingAdapter(getActivity(), follow, listPosition, swipePosition);
                        listView.setAdapter(followingAdapter);
                    }
                } else {
                    // An empty list clears the rows: a null adapter on tablets, an empty
                    // ArrayAdapter on phones.
                    if (isTablet){
                            recyclerListView.setAdapter(null);
                    }
                    else {
                        ArrayAdapter<String> arrayAdapter =
                                new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, Collections.<String>emptyList());
                        listView.setAdapter(arrayAdapter);
                    }
                }
            }
        });
        // Selects the followers tab. It hides search and rebuilds the adapter over follower, or
        // clears the rows when that list is empty.
        followersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listPosition = 1;
                followers.setTextColor(getResources().getColor(android.R.color.white));
                following.setTextColor(getResources().getColor(R.color.followingTitleUnSelectColor));
                block.setTextColor(getResources().getColor(R.color.followingTitleUnSelectColor));
                followersNum.setTextColor(getResources().getColor(R.color.CreateTourBlueHeadingColor));
                followingNum.setTextColor(getResources().getColor(R.color.followingTitleUnSelectColor));
                blockNum.setTextColor(getResources().getColor(R.color.followingTitleUnSelectColor));
                searchBtn.setVisibility(View.GONE);

                swipePosition = -1;
                if (follower.size() > 0) {
                    if (isTablet) {
                        tabFollowerAdapter = new TabFollowingAdapter(getActivity(), follower, listPosition, FollowingFragment.this);
                        recyclerListView.setAdapter(tabFollowerAdapter);
                    } else {
                        followerAdapter = new FollowingAdapter(getActivity(), follower, listPosition, swipePosition);
                        listView.setAdapter(followerAdapter);
                    }
                } else {
                    if (isTablet){
                        recyclerListView.setAdapter(null);
                    }
                    else {
                        ArrayAdapter<String> arrayAdapter =
                                new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, Collections.<String>emptyList());
                        listView.setAdapter(arrayAdapter);
                    }
                }

            }
        });
        // Selects the blocked tab. It hides search and rebuilds the adapter over blockList; this
        // is also how people blocked in blockPerson appear.
        blockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listPosition = 2;
                block.setTextColor(getResources().getColor(android.R.color.white));
                following.setTextColor(getResources().getColor(R.color.followingTitleUnSelectColor));
                followers.setTextColor(getResources().getColor(R.color.followingTitleUnSelectColor));
                blockNum.setTextColor(getResources().getColor(R.color.CreateTourBlueHeadingColor));
                followingNum.setTextColor(getResources().getColor(R.color.followingTitleUnSelectColor));
                followersNum.setTextColor(getResources().getColor(R.color.followingTitleUnSelectColor));
                searchBtn.setVisibility(View.GONE);

                swipePosition = -1;
                if (blockList.size() > 0) {
                    if (isTablet) {
                        tabBlockAdapter = new TabFollowingAdapter(getActivity(), blockList, listPosition, FollowingFragment.this);
                        recyclerListView.setAdapter(tabBlockAdapter);
                    } else {
                        blockAdapter = new FollowingAdapter(getActivity(), blockList, listPosition, swipePosition);
                        listView.setAdapter(blockAdapter);
                    }
                } else {
                    if (isTablet){
                        recyclerListView.setAdapter(null);
                    }
                    else {
                        ArrayAdapter<String> arrayAdapter =
                                new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, Collections.<String>emptyList());
                        listView.setAdapter(arrayAdapter);
                    }
                }
            }
        });


        return viewGroup;
    }

    /**
     * Binds every view and sets up the tablet grids or the phone lists. isTablet must already be
     * set by onCreateView.
     */
    private void init(ViewGroup viewGroup) {

        mProgressBar = (ProgressBar) viewGroup.findViewById(R.id.google_progress);
        FoldingCirclesDrawable drawable = (FoldingCirclesDrawable) new FoldingCirclesDrawable.Builder(getActivity()).build();
        mProgressBar.setIndeterminateDrawable(drawable);
        RelativeMain = (RelativeLayout) viewGroup.findViewById(R.id.RelativeMain);
        mainLayout = (LinearLayout) viewGroup.findViewById(R.id.main_layout);
        following = (TextView) viewGroup.findViewById(R.id.following);

        followingNum = (TextView) viewGroup.findViewById(R.id.followingNum);
        followers = (TextView) viewGroup.findViewById(R.id.followers);
        followersNum = (TextView) viewGroup.findViewById(R.id.followersNum);
        block = (TextView) viewGroup.findViewById(R.id.block);
        blockNum = (TextView) viewGroup.findViewById(R.id.blockNum);
        searchBtn = (ImageView) viewGroup.findViewById(R.id.searchBtn);
        headerLayout = (RelativeLayout) viewGroup.findViewById(R.id.headerLayout);
        searchCancel = (ImageView) viewGroup.findViewById(R.id.searchCancel);


        followersLayout = (LinearLayout) viewGroup.findViewById(R.id.followers_layout);
        followingLayout = (LinearLayout) viewGroup.findViewById(R.id.following_layout);
        blockLayout = (LinearLayout) viewGroup.findViewById(R.id.block_layout);
        cancelBtn = (TextView) viewGroup.findViewById(R.id.cancelBtn);
        menuBtn = (ImageView) viewGroup.findViewById(R.id.menuBtn);
        searchbar = (LinearLayout) viewGroup.findViewById(R.id.searchbar);
        emptyMessage = (RelativeLayout) viewGroup.findViewById(R.id.empty_Message);
        upperMessage = (TextView) viewGroup.findViewById(R.id.upper_message);
        lowerMessage = (TextView) viewGroup.findViewById(R.id.lower_message);
        searchEdtTxt = (EditText) viewGroup.findViewById(R.id.searchEdtTxt);


        if (isTablet) {
            int columns;
            // The layout's tag on main_layout sets the row count of the horizontal grids: "large"
            // gives 6 rows, anything else gives 7. The tablet layout has to supply a tag, or
            // equals is called on null.
            if (mainLayout.getTag().equals("large")) {
                columns = 6;
            } else {
                columns = 7;
            }

            gridManager = new GridLayoutManager(getActivity(), columns, GridLayoutManager.HORIZONTAL, false);
            gridManagerSearch = new GridLayoutManager(getActivity(), columns, GridLayoutManager.HORIZONTAL, false);

            recyclerListView = (RecyclerView) viewGroup.findViewById(R.id.recyclerListView);
            recyclerListView.setLayoutManager(gridManager);
            recyclerListView.setHasFixedSize(true);

            recyclerListViewSearch = (RecyclerView) viewGroup.findViewById(R.id.recyclerListViewSearch);
            recyclerListViewSearch.setLayoutManager(gridManagerSearch);
            recyclerListViewSearch.setHasFixedSize(true);


        } else {
            listView = (SwipeMenuListView) viewGroup.findViewById(R.id.listView);
            listViewSearch = (SwipeMenuListView) viewGroup.findViewById(R.id.list_view_search);
        }

        mAdView = (AdView) viewGroup.findViewById(R.id.adView);
        // Ads are loaded only for users who are not guests.
        if (!NetworkUtil.isGuest())
            loadAds(mAdView);
    }

    /**
     * Returns no title, since the fragment shows its own header and no action bar.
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
     * Converts density-independent pixels to whole pixels for the current display, truncating any
     * fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    //get more follower list
    private void getFollowerListLoadMore() {
        try {

            if (isTablet){
                isLoadData = false;
                ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            }

            FollowManager followManager = new FollowManager();
            followManager.getFollowersList(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {
                    if (response != null && response instanceof FollowList) {
                        FollowList followList = (FollowList) response;
                        if (followList.follower.size() == 0)
                            isFollowerLoadMore = false;

                        List<PersonMini> list = followList.follower;
                        if (!list.isEmpty())
                            follower.addAll(list);

                        followerCount = followList.followers;
                        followersNum.setText("" + followerCount);

                        if (isTablet){
                            tabFollowerAdapter.notifyDataSetChanged();
                        }else {
                            listView.onLoadMoreComplete();
                            followerAdapter.notifyDataSetChanged();
                        }
                        followerPageNumber++;

                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text),
                                getActivity(),
                                getString(R.string.data_not_available)).show();
                    }

                    if (isTablet) {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        isLoadData = true;
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    isLoadData = true;
                    if (isTablet) {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    } else {
                        listView.onLoadMoreComplete();
                    }
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }

            }, followerPageNumber);
        } catch (Exception e) {
            isLoadData = true;
            Logger.e(TAG, e.getMessage());
        }
    }


    //get more user from search list
    private void getMoreUsers() {
        try {

            if (isTablet){
                isLoadData = false;
                ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            }

            FollowManager followManager = new FollowManager();
            followManager.getSearchPersonList(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {
                    if (response != null && response instanceof SearchPerson) {
                        SearchPerson searchPerson1 = (SearchPerson) response;
                        if (searchPerson1.personList.size() == 0) {
                            isLoadMoreOnSearch = true;
                        }

                        if (!isTablet)
                            listViewSearch.onLoadMoreComplete();

                        List<PersonData> personData = searchPerson1.personList;
                        if (!personData.isEmpty())
                            searchUser.addAll(personData);

                        if (isTablet) {
                            tabFollowSearchAdapter.notifyDataSetChanged();
                        } else {
                            followPlayerAdapter.notifyDataSetChanged();
                        }
                        searchPageNumber++;
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text),
                                getActivity(),
                                getString(R.string.data_not_available)).show();
                    }

                    if (isTablet) {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        isLoadData = true;
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    isLoadData = true;
                    if (isTablet) {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    } else {
                        listViewSearch.onLoadMoreComplete();
                    }
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }

            }, playerQuery, searchPageNumber);
        } catch (Exception e) {
            isLoadData = true;
            Logger.e(TAG, e.getMessage());
        }
    }


    //get more following list
    private void getFollowingListLoadMore() {
        try {

            if (isTablet){
                isLoadData = false;
                ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            }

            FollowManager followManager = new FollowManager();
            followManager.getFolloweesList(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {
                    if (response != null && response instanceof FollowList) {
                        FollowList followList = (FollowList) response;
                        if (followList.follow.size() == 0)
                            isFollowLoadMore = false;

                        List<PersonMini> list = followList.follow;
                        if (!list.isEmpty())
                            follow.addAll(list);

                        followingCount = followList.followees;
                        followingNum.setText("" + followingCount);


                        if (isTablet){
                            tabFollowingAdapter.notifyDataSetChanged();
                        }else {
                            listView.onLoadMoreComplete();
                            followingAdapter.notifyDataSetChanged();
                        }
                        followPageNumber++;

                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text),
                                getActivity(),
                                getString(R.string.data_not_available)).show();
                    }

                    if (isTablet) {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        isLoadData = true;
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    isLoadData = true;
                    if (isTablet) {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    } else {
                        listView.onLoadMoreComplete();
                    }
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }

            }, followPageNumber);
        } catch (Exception e) {
            isLoadData = true;
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * Blocked users, shared by reference with the blocked-tab adapters.
     */
    private List<PersonMini> blockList = new ArrayList<>();

    //get more block list
    private void getBlockListLoadMore() {
        if (isTablet){
            isLoadData = false;
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(),mProgressBar);
        }
        try {
            FollowManager followManager = new FollowManager();
            followManager.getBlockedList(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {
                    if (response != null && response instanceof FollowList) {
                        FollowList followList = (FollowList) response;
                        if (followList.blockList.size() == 0)
                            isBlockLoadMore = false;
                        List<PersonMini> list = followList.blockList;
                        if (!list.isEmpty())
                            blockList.addAll(list);

                        blockCount = blockList.size();
                        blockNum.setText("" + blockCount);

                        if (isTablet){
                            tabBlockAdapter.notifyDataSetChanged();
                        }else {
                            listView.onLoadMoreComplete();
                            blockAdapter.notifyDataSetChanged();
                        }

                        blockPageNumber++;

                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text),
                                getActivity(),
                                getString(R.string.data_not_available)).show();
                    }

                    if (isTablet) {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        isLoadData = true;
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    isLoadData = true;
                    if (isTablet) {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    } else {
                        listView.onLoadMoreComplete();
                    }
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }

            }, blockPageNumber);
        } catch (Exception e) {
            isLoadData = true;
            Logger.e(TAG, e.getMessage());
        }
    }


    //search person on edit text change
    private void searchPersonList(String playerName) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            FollowManager followManager = new FollowManager();
            followManager.getSearchPersonList(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {
                    if (response != null && response instanceof SearchPerson) {
                        searchPerson = (SearchPerson) response;
                        setSearchPlayerList(searchPerson);

                        if (!isTablet)
                            listViewSearch.onLoadMoreComplete();

                        searchPageNumber++;
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text),
                                getActivity(),
                                getString(R.string.data_not_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);

                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }

            }, playerName, searchPageNumber);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * For a non-empty result, shows the search list and makes searchUser the response list, then
     * builds a new adapter over it with the trimmed query text. For null or empty results, both
     * lists are hidden and emptyMessage is shown.
     */
    private void setSearchPlayerList(SearchPerson searchPerson1) {
        if (searchPerson1 != null && searchPerson1.personList.size() > 0) {

            if (isTablet) {
                recyclerListViewSearch.setVisibility(View.VISIBLE);
                recyclerListView.setVisibility(View.GONE);
            } else {
                listViewSearch.setVisibility(View.VISIBLE);
            }

            // The new adapter holds this same list, and getMoreUsers appends to it.
            searchUser = searchPerson1.personList;

            if (isTablet) {
                tabFollowSearchAdapter = new TabFollowSearchAdapter(getActivity(), searchUser, searchEdtTxt.getText().toString().trim(), this);
                recyclerListViewSearch.setAdapter(tabFollowSearchAdapter);
            } else {
                followPlayerAdapter = new FollowPlayerAdapter(getActivity(), searchUser, searchEdtTxt.getText().toString().trim(), this);
                listViewSearch.setAdapter(followPlayerAdapter);
                listViewSearch.onLoadMoreComplete();
            }

            emptyMessage.setVisibility(View.GONE);
        } else {
            if (isTablet) {
                recyclerListView.setVisibility(View.GONE);
                recyclerListViewSearch.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                listViewSearch.setVisibility(View.GONE);
            }
            emptyMessage.setVisibility(View.VISIBLE);
        }
    }

    //fetch first page of follower following list
    private void fetchFollowerList() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            FollowManager followManager = new FollowManager();
            followManager.getFollowingList(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {

                    if (response != null && response instanceof FollowList) {
                        followList = (FollowList) response;
                        if (!isTablet)
                            listView.onLoadMoreComplete();
                        setUI(followList);
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text),
                                getActivity(),
                                getString(R.string.data_not_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }

            });
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }


    /**
     * Reads the user ID that followUser later sends. Then, for each of the following, followers
     * and blocked sections that is non-empty, it enables paging, sets the count, appends to the
     * shared list and builds that tab's adapter. Only the following adapter is attached to the
     * view, since that tab is the one selected at start.
     */
    private void setUI(FollowList followList) {

        userID = Utils.readSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERID, "");

        if (followList.follow.size() > 0) {

            if (!isTablet)
                listView.onLoadMoreComplete();

            if (followList.follow.size() > 0)
                isFollowLoadMore = true;

            followingCount = followList.followees;
            followingNum.setText("" + followingCount);

            List<PersonMini> list = followList.follow;
            if (!list.isEmpty())
                follow.addAll(list);

            if (isTablet) {
                tabFollowingAdapter = new TabFollowingAdapter(getActivity(), follow, listPosition, this);
                recyclerListView.setAdapter(tabFollowingAdapter);
            } else {
                followingAdapter = new FollowingAdapter(getActivity(), follow, listPosition, swipePosition);
                listView.setAdapter(followingAdapter);
            }
        }

        if (followList.follower.size() > 0) {

            if (!isTablet)
                listView.onLoadMoreComplete();

            if (followList.follower.size() > 0)
                isFollowerLoadMore = true;

            followerCount = followList.followers;
            followersNum.setText("" + followerCount);

            // The singular label is chosen from the size of this page, not from the total count.
            if(followList.follower.size() == 1)
                followers.setText(getString(R.string.follower_fragment_text));
            else
                followers.setText(getString(R.string.followers_fragment_text));

            List<PersonMini> list = followList.follower;
            if (!list.isEmpty())
                follower.addAll(list);

            if (isTablet) {
                tabFollowerAdapter = new TabFollowingAdapter(getActivity(), follower, listPosition, this);
            } else {
                followerAdapter = new FollowingAdapter(getActivity(), follower, listPosition, swipePosition);
            }

        }

        if (followList.block.size() > 0) {

            if (!isTablet)
                listView.onLoadMoreComplete();

            if (followList.block.size() > 0)
                isBlockLoadMore = true;

             // The blocked count grows by the page size, because this section uses no server
             // total.
             blockCount += followList.block.size();
             blockNum.setText("" + blockCount);

            List<PersonMini> list = followList.block;
            if (!list.isEmpty())
                blockList.addAll(list);

            if (isTablet) {
                tabBlockAdapter = new TabFollowingAdapter(getActivity(), blockList, listPosition, this);
            } else {
                blockAdapter = new FollowingAdapter(getActivity(), blockList, listPosition, swipePosition);
            }
        }

    }

    //follow user
    private void followUser(final PersonMini followBean, final int position) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            FollowUnFollowManager followUnFollowManager = new FollowUnFollowManager();
            followUnFollowManager.follow(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {
                    if (response != null && response instanceof RequestBean) {

                        ErrorDialog.dialogMessage("", getActivity(),
                                getString(R.string.follow_person_text)).show();

                        // Inserted at index 0, so the newest followed person shows first in the
                        // following list.
                        follow.add(0, followBean);

                        if (isTablet) {

                            tabFollowSearchAdapter.updateList(position);

                            if (tabFollowSearchAdapter != null) {
                                tabFollowSearchAdapter.notifyDataSetChanged();
                            } else {
                                tabFollowSearchAdapter = new TabFollowSearchAdapter(getActivity(), searchUser, searchEdtTxt.getText().toString().trim(), FollowingFragment.this);
                                recyclerListViewSearch.setAdapter(tabFollowSearchAdapter);
                            }
                        } else {
                            followPlayerAdapter.refreshList(position);

                            if (followingAdapter != null) {
                                followingAdapter.notifyDataSetChanged();
                            } else {
                                followingAdapter = new FollowingAdapter(getActivity(), follow, listPosition, swipePosition);
                                listView.setAdapter(followingAdapter);
                            }
                        }
                        followingCount += 1;

                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);

                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                    if (isTablet) {
                        tabFollowSearchAdapter.notifyDataSetChanged();
                        tabFollowSearchAdapter.resetDeleteLayout();
                    }
                }

            }, userID, followBean.userID, Constants.Extras.USER);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    //unfollow user
    private void unfollow(final long personId, final int pos) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            FollowManager followManager = new FollowManager();
            followManager.unfollowUser(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {

                    if (response != null && response instanceof RequestBean) {
                        RequestBean follow12 = (RequestBean) response;
                        if (follow12.response) {
                            ErrorDialog.dialogMessage("", getActivity(),
                                    getString(R.string.unfollow_person_text)).show();

                            follow.remove(pos);
                            followingCount = followingCount - 1;
                            followingNum.setText("" + followingCount);

                            if (isTablet) {
                                tabFollowingAdapter.resetDeleteLayout();
                                if (follow.size() > 0) {
                                    tabFollowingAdapter.notifyDataSetChanged();
                                } else {
                                    recyclerListView.setAdapter(null);
                                }
                            } else {
                                swipePosition = -1;
                                // Forces the following tab, because a phone unfollow comes from
                                // that tab's swipe menu.
                                listPosition = 0;
                                followingAdapter.update(swipePosition, listPosition);

                                if (follow.size() > 0) {
                                    followingAdapter.refreshList(pos);
                                } else {
                                    ArrayAdapter<String> arrayAdapter =
                                            new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, Collections.<String>emptyList());
                                    listView.setAdapter(arrayAdapter);
                                }
                            }

                        } else {
                            ErrorDialog.dialogMessage(getString(R.string.error_text),
                                    getActivity(),
                                    getString(R.string.data_not_available)).show();
                        }
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                    if (isTablet) {
                        tabFollowingAdapter.notifyDataSetChanged();
                        tabFollowingAdapter.resetDeleteLayout();
                    }
                }

            }, personId);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    //block user
    private void blockPerson(final long playerId, final int listPosition) {

        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            FollowManager followManager = new FollowManager();
            followManager.blockUser(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {
                    if (response != null && response instanceof RequestBean) {
                        RequestBean statusBean = (RequestBean) response;
                        if (statusBean.response) {
                            blockCount += 1;
                            blockNum.setText("" + blockCount);

                            // Must run before the remove below: it reads the entry at that index,
                            // which the removal then discards.
                            blockList.add(0, follower.get(listPosition));

                            follower.remove(listPosition);
                            followerCount -= 1;
                            followersNum.setText("" + followerCount);

                            if(follower.size() == 1)
                                followers.setText(getString(R.string.follower_fragment_text));
                            else
                                followers.setText(getString(R.string.followers_fragment_text));


                            if (isTablet) {
                                tabFollowerAdapter.resetDeleteLayout();
                                if (follower.size() > 0) {
                                    tabFollowerAdapter.notifyDataSetChanged();
                                } else {
                                    recyclerListView.setAdapter(null);
                                }
                            } else {
                                swipePosition = -1;
                                FollowingFragment.this.listPosition = 1;
                                followerAdapter.update(swipePosition, FollowingFragment.this.listPosition);
                                if (follower.size() > 0) {
                                    // The row index, not the tab, is passed here, because inside
                                    // this method listPosition is the parameter.
                                    followerAdapter.refreshList(listPosition);
                                } else {
                                    ArrayAdapter<String> arrayAdapter =
                                            new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, Collections.<String>emptyList());
                                    listView.setAdapter(arrayAdapter);
                                }
                            }

                            ErrorDialog.dialogMessage("", getActivity(),
                                    getString(R.string.person_block_text)).show();
                        } else {
                            ErrorDialog.dialogMessage(getString(R.string.error_text),
                                    getActivity(),
                                    getString(R.string.data_not_available)).show();
                        }
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);

                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                    if (isTablet) {
                        tabFollowerAdapter.notifyDataSetChanged();
                        tabFollowerAdapter.resetDeleteLayout();
                    }
                }

            }, playerId);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }


    //unblock user
    private void unBlockPerson(final long personId, final int pos) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            FollowManager followManager = new FollowManager();
            followManager.unBlockUser(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {
                    if (response != null && response instanceof RequestBean) {
                        RequestBean statusBean = (RequestBean) response;
                        if (statusBean.response) {
                            ErrorDialog.dialogMessage("", getActivity(),
                                    getString(R.string.personUnBlock_text)).show();
                            blockList.remove(pos);
                            blockCount = blockList.size();
                            blockNum.setText("" + blockCount);

                            swipePosition = -1;
                            FollowingFragment.this.listPosition = 2;

                            if (isTablet) {
                                tabBlockAdapter.resetDeleteLayout();
                                if (blockList.size() > 0) {
                                    tabBlockAdapter.notifyDataSetChanged();
                                } else {
                                    recyclerListView.setAdapter(null);
                                }
                            } else {
                                blockAdapter.update(swipePosition, FollowingFragment.this.listPosition);
                                if (blockList.size() > 0) {
                                    blockAdapter.refreshList(pos);
                                } else {
                                    ArrayAdapter<String> arrayAdapter =
                                            new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, Collections.<String>emptyList());
                                    listView.setAdapter(arrayAdapter);
                                }
                            }

                        } else {
                            ErrorDialog.dialogMessage(getString(R.string.error_text),
                                    getActivity(),
                                    getString(R.string.data_not_available)).show();
                        }
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);

                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                    if (isTablet) {
                        tabBlockAdapter.notifyDataSetChanged();
                        tabBlockAdapter.resetDeleteLayout();
                    }
                }

            }, personId);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * Fetches a player's profile and opens PlayerDetailFragment with it in a Bundle, with the
     * tournament flag false and ID 0. A response that is not a profile shows a warning instead.
     */
    private void getPlayerInformation(long playerId) {

        try {
            Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            PlayerInfoManager playerInfoManager = new PlayerInfoManager();
            playerInfoManager.getPlayerInfo(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object response) {

                    if (response != null && response instanceof PlayerProfile) {
                        playerInfoPojo = (PlayerProfile) response;

                        PlayerDetailFragment playerDetailFragment = new PlayerDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(Constants.Extras.PLAYERPOJO, playerInfoPojo);
                        bundle.putBoolean(Constants.Extras.TOURNAMENT, false);
                        bundle.putLong(Constants.Extras.ID, 0);
                        playerDetailFragment.setArguments(bundle);
                        navigateFragment(playerDetailFragment, true, "PlayerDetail", Constants.Pref.LeftToRight, false);

                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.warning_text),
                                getActivity(),
                                getString(R.string.player_not_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }

            }, playerId);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }

    }


    /**
     * The first-page fetch runs only when online and before any success. Returning to the fragment
     * after that does not reload, and starting offline waits for a later onStart.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (NetworkUtil.isOnline()) {
            if (followList == null) {
                fetchFollowerList();
            }
        }
    }

    /**
     * RelativeMain is non-null only after init has run, so searchEdtTxt has been bound before the
     * keyboard call uses it.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (RelativeMain != null)
            Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
    }

    /**
     * Adapter callback for a follow request from the search results; position is the result row.
     */
    @Override
    public void onChange(PersonMini bean, int position) {
        followUser(bean, position);
    }

    @Override
    public void getPlayerProfile(long id) {
        getPlayerInformation(id);
    }

    /**
     * Tablet adapter callback. The listPosition parameter is the row index, while
     * this.listPosition picks the action: unfollow, block or unblock.
     */
    @Override
    public void performAction(long playerId, int listPosition) {
        if (NetworkUtil.isOnline()) {
            if (this.listPosition == 0) {
                unfollow(playerId, listPosition);
            } else if (this.listPosition == 1) {
                blockPerson(playerId, listPosition);
            } else if (this.listPosition == 2) {
                unBlockPerson(playerId, listPosition);
            }
        } else {
            ErrorDialog.dialogMessage("Error", getActivity(),
                    getString(R.string.no_connection)).show();
        }
    }
}
