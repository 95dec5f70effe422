/*
 * Lets the user pick tournaments or events to attach to a season, then sends the chosen ids to the
 * server. The view is built in one of two forms: a tablet form with horizontal RecyclerView grids
 * and a phone form with SwipeMenuListViews. getTournaments and getEvents fetch numbered pages for
 * the season and append them to shared lists, which the adapters then show. The adapters report
 * ticked items back through sendTour and sendEvent, and the done button posts those id lists.
 * Search filters the already loaded items on the device, and listNumber (1 for tournaments,
 * otherwise events) decides which list every handler acts on. The create button opens a create
 * screen and registers a local broadcast receiver, which puts the newly created item at the top
 * and preselects it.
 */
package com.te.android.season.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.melnykov.fab.FloatingActionButton;
import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.AppController;
import com.te.android.base.BaseFragment;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.Keyboard;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.dashboards.bean.TournamentMini;
import com.te.android.event.bean.Event;
import com.te.android.event.bean.EventMini;
import com.te.android.event.bean.EventMiniList;
import com.te.android.event.ui.CreateEvent;
import com.te.android.player.beans.Tournament;
import com.te.android.season.adapter.AddEventListAdapter;
import com.te.android.season.adapter.AddTourListAdapter;
import com.te.android.season.adapter.SearchEventListAdapter;
import com.te.android.season.adapter.SearchTourListAdapter;
import com.te.android.season.adapter.TabAddEventListAdapter;
import com.te.android.season.adapter.TabAddTourListAdapter;
import com.te.android.season.adapter.TabSearchEventListAdapter;
import com.te.android.season.adapter.TabSearchTourListAdapter;
import com.te.android.season.bean.Season;
import com.te.android.season.callback.AddTourEventCallBack;
import com.te.android.season.callback.DetailCallBack;
import com.te.android.season.manager.TournamentEventManager;
import com.te.android.swipelistview_lib.SwipeMenuListView;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.ui.CreateTournament;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AddTournamentEvent extends BaseFragment implements AddTourEventCallBack {
    private RelativeLayout emptyMessage;
    /**
     * Every tournament loaded so far, in page order. It is cleared only when page 0 is requested,
     * and the same list object is handed to the tournament adapters when they are built.
     */
    private List<Tournament> tournamentDataList = new ArrayList<>();
    private List<EventMini> eventDataList = new ArrayList<>();
    /**
     * Rebuilt from scratch on every search keystroke, holding only the loaded items whose name
     * contains the query.
     */
    private List<Tournament> tournamentDataSearchList = new ArrayList<>();
    private List<EventMini> eventDataSearchList = new ArrayList<>();
    private AddTourListAdapter addTourListAdapter;
    private AddEventListAdapter addEventListAdapter;
    private SwipeMenuListView tournamentList;
    private boolean isTablet;
    private RecyclerView recyclerEventList;
    private RecyclerView recyclerListViewSearch;
    private TabAddTourListAdapter tabAddTourListAdapter;
    private TabAddEventListAdapter tabAddEventListAdapter;
    private RecyclerView recyclerTournamentList;
    private SwipeMenuListView eventList;
    private TextView tournamentText;
    private TextView eventText;
    /**
     * Index of the next page to request. Page 0 resets the list and adapters, and the counter only
     * advances when a page comes back with items.
     */
    private int tourPage = 0;
    private int eventPage = 0;
    /**
     * Set to false for good once the server returns an empty page or an unexpected object, which
     * stops further paging requests.
     */
    private boolean isTourLoadMore = true;
    private boolean isEventLoadMore = true;
    /**
     * 1 means the tournaments tab is active; any other value (2 is used) means the events tab.
     * Search, done, the create button and the empty-state logic all branch on it.
     */
    private int listNumber = 1;
    /**
     * Ids of the ticked tournaments. sendTour replaces the list whenever an adapter reports a
     * non-empty selection, and it is joined with commas when posted to the season.
     */
    private ArrayList<Long> tourIdList = new ArrayList<>();
    private TabSearchTourListAdapter tabSearchTourListAdapter;
    private TabSearchEventListAdapter tabSearchEventListAdapter;
    private SearchTourListAdapter searchTourListAdapter;
    private SearchEventListAdapter searchEventListAdapter;
    private Season seasonInfo;
    private ArrayList<Long> eventIdList = new ArrayList<>();
    private DetailCallBack detailCallBack;
    private int updateListNumber = 0;
    /**
     * Tab chosen by the caller. The value 1 opens on tournaments, and anything else, including the
     * default 0, opens on events.
     */
    private int list = 0;
    private GridLayoutManager gridManagerSearch;
    private GridLayoutManager eventGridManager;
    private EditText searchEdtTxt;
    private GridLayoutManager tourGridManager;
    private SwipeMenuListView listViewSearch;
    private RelativeLayout headerLayout;
    private LinearLayout searchBar;
    private ImageView searchCancel, doneButton, searchBtn, backButton;
    private TextView cancelBtn;
    /**
     * Tablet-only guard against overlapping page requests. It is set to false when a tablet fetch
     * starts and back to true when the fetch ends, whether it succeeds or fails.
     */
    private boolean isLoadData = true;
    private FloatingActionButton createTourFab;
    private ProgressBar mProgressBar;
    private AdView mAdView;
    private RelativeLayout relativeMain;
    /**
     * Scratch values refilled by the tablet scroll listeners on each forward scroll. They are only
     * used for the end-of-list check.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;
    private Bundle bundle;

    /**
     * With this constructor detailCallBack stays null and list stays 0, so the screen opens on the
     * events tab.
     */
    public AddTournamentEvent() {

    }

    /**
     * detailCallBack receives the updated season after a successful add, and list picks the
     * starting tab.
     */
    public AddTournamentEvent(DetailCallBack detailCallBack, int list) {
        this.detailCallBack = detailCallBack;
        this.list = list;
    }


    /**
     * The layout supplies its own header, with back, search and done buttons, so the base class is
     * told not to show an action bar.
     */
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        // isTablet must be set before init() runs, because init() reads it to decide between grid
        // RecyclerViews and SwipeMenuListViews.
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.tab_add_event_tournament, container, false);
            isTablet = true;
        } else {
            isTablet = false;
            view = inflater.inflate(R.layout.fragment_add_event_tournament, container, false);

        }
        bundle = getArguments();
        // Ads are initialised here because init() may call loadAds for a non-guest user.
        MobileAds.initialize(getActivity(), getString(R.string.adsUnitID));
        init(view);

        // seasonInfo has to be set before either fetch below, since each request reads
        // seasonInfo.seasonID.
        if (bundle != null) {
            seasonInfo = bundle.getParcelable("seasonInfo");
        }
        // When offline, nothing is requested: both lists stay empty and both page counters stay at
        // 0.
        if (NetworkUtil.isOnline()) {
            // Both lists are fetched whichever tab is active, so switching tabs later can show
            // data without a new request. Only the colours, hint and visible list depend on the
            // chosen tab.
            if (list == 1) {
                listNumber = 1;
                tournamentText.setTextColor(getResources().getColor(R.color.whiteColor));
                eventText.setTextColor(getResources().getColor(R.color.heading_color_my_profile));
                searchEdtTxt.setHint(getString(R.string.searchTournamentHint));
                if (isTablet) {
                    recyclerEventList.setVisibility(View.GONE);
                    recyclerTournamentList.setVisibility(View.VISIBLE);
                } else {
                    eventList.setVisibility(View.GONE);
                    tournamentList.setVisibility(View.VISIBLE);
                }

                getEvents();
                getTournaments();

            } else {
                listNumber = 2;
                tournamentText.setTextColor(getResources().getColor(R.color.heading_color_my_profile));
                eventText.setTextColor(getResources().getColor(R.color.whiteColor));
                searchEdtTxt.setHint(getString(R.string.searchEventHint));
                if (isTablet) {
                    recyclerTournamentList.setVisibility(View.GONE);
                    recyclerEventList.setVisibility(View.VISIBLE);
                } else {
                    tournamentList.setVisibility(View.GONE);
                    eventList.setVisibility(View.VISIBLE);
                }

                getTournaments();
                getEvents();
            }
        }

        // When ParallexEffect reports that the layout runs under the status bar, the root is
        // pushed down by the status bar height.
        if (ParallexEffect.parallex(this.getActivity())) {
            relativeMain.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }
//setting the onclick for all views
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search bar only opens when online. The header and create button are hidden
                // while it is showing.
                if (NetworkUtil.isOnline()) {
                    searchBar.setVisibility(View.VISIBLE);
                    headerLayout.setVisibility(View.GONE);
                    createTourFab.setVisibility(View.GONE);
                    Keyboard.showKeyboard(getActivity(), searchEdtTxt);
                    searchEdtTxt.requestFocus();
                }
            }
        });

        //listener triggered when tap on cancel button of searchbox
        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View disableFab) {
                // Clearing the text also fires afterTextChanged with an empty string, which hides
                // the search list. This handler then restores the main list of the active tab.
                searchEdtTxt.setText("");

                if (listNumber == 1) {
                    if (tournamentDataList != null && tournamentDataList.size() >= 1) {
                        emptyMessage.setVisibility(View.GONE);
                        if (isTablet) {
                            recyclerTournamentList.setVisibility(View.VISIBLE);
                            if (tabAddTourListAdapter != null) {
                                // refill passes the current selection to the main adapter, so
                                // items ticked from the search results show as ticked in the full
                                // list.
                                tabAddTourListAdapter.refill(tourIdList);
                                tabAddTourListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            tournamentList.setVisibility(View.VISIBLE);
                            if (addTourListAdapter != null) {
                                addTourListAdapter.refill(tourIdList);
                                addTourListAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // With nothing loaded, the empty message replaces the list instead of
                        // showing an empty list.
                        emptyMessage.setVisibility(View.VISIBLE);
                        if (isTablet) {
                            recyclerTournamentList.setVisibility(View.GONE);
                        } else {
                            tournamentList.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (eventDataList != null && eventDataList.size() >= 1) {
                        emptyMessage.setVisibility(View.GONE);
                        if (isTablet) {
                            recyclerEventList.setVisibility(View.VISIBLE);
                            if (tabAddEventListAdapter != null) {
                                tabAddEventListAdapter.refill(eventIdList);
                                tabAddEventListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            eventList.setVisibility(View.VISIBLE);
                            if (addEventListAdapter != null) {
                                addEventListAdapter.refill(eventIdList);
                                addEventListAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        emptyMessage.setVisibility(View.VISIBLE);
                        if (isTablet) {
                            recyclerEventList.setVisibility(View.GONE);
                        } else {
                            eventList.setVisibility(View.GONE);
                        }

                    }
                }
            }
        });


        //listener triggered when clicking on cancel button at the end of search box appeared after pressing search icon
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The main adapter of the active tab is given the current id list before the
                // search view closes, so ticks made during the search carry over.
                if (listNumber == 1) {
                    if (isTablet && tabAddTourListAdapter != null) {
                        tabAddTourListAdapter.refill(tourIdList);
                        tabAddTourListAdapter.notifyDataSetChanged();
                    } else if (!isTablet && addTourListAdapter != null) {
                        addTourListAdapter.refill(tourIdList);
                        addTourListAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (isTablet) {
                        recyclerListViewSearch.setVisibility(View.GONE);
                        if (tabAddEventListAdapter != null) {
                            tabAddEventListAdapter.refill(eventIdList);
                            tabAddEventListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (addEventListAdapter != null) {
                            addEventListAdapter.refill(eventIdList);
                            addEventListAdapter.notifyDataSetChanged();
                        }
                        listViewSearch.setVisibility(View.GONE);
                    }

                }

                //Blocking touches on the activity while the search bar closes.
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // The keyboard is hidden first. The layout swap below waits 300 ms for it, and the
                // window ignores touches during that delay.
                Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
                //restoring the lists after a short delay, once the keyboard is hidden.

                searchEdtTxt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After the delay, the search list is hidden and the header and create
                        // button come back. Then either the active main list or the empty message
                        // is shown, depending on whether anything has loaded.
                        if (isTablet) {
                            recyclerListViewSearch.setVisibility(View.GONE);
                        } else {
                            listViewSearch.setVisibility(View.GONE);
                        }

                        createTourFab.setVisibility(View.VISIBLE);
                        searchBar.setVisibility(View.GONE);
                        headerLayout.setVisibility(View.VISIBLE);
                        if (listNumber == 1) {
                            if (tournamentDataList != null && tournamentDataList.size() >= 1) {
                                emptyMessage.setVisibility(View.GONE);
                                if (isTablet) {
                                    tabAddTourListAdapter.notifyDataSetChanged();
                                    recyclerTournamentList.setVisibility(View.VISIBLE);
                                } else {
                                    tournamentList.setVisibility(View.VISIBLE);
                                }
                            } else {
                                emptyMessage.setVisibility(View.VISIBLE);
                                if (isTablet) {
                                    recyclerTournamentList.setVisibility(View.GONE);
                                } else {
                                    tournamentList.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (eventDataList != null && eventDataList.size() >= 1) {
                                emptyMessage.setVisibility(View.GONE);
                                if (isTablet) {
                                    tabAddEventListAdapter.notifyDataSetChanged();
                                    recyclerEventList.setVisibility(View.VISIBLE);
                                } else {
                                    eventList.setVisibility(View.VISIBLE);
                                }
                            } else {
                                emptyMessage.setVisibility(View.VISIBLE);
                                if (isTablet) {
                                    recyclerEventList.setVisibility(View.GONE);
                                } else {
                                    eventList.setVisibility(View.GONE);
                                }
                            }
                        }
                        // The text is cleared last, so the afterTextChanged pass it causes sees
                        // the restored lists. The touch block is lifted only after that pass.
                        searchEdtTxt.setText("");

                        //Unrestricting user to interact with activity
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }, 300);
            }
        });


//Listening to changing text of search bar and performing instant search transaction
        searchEdtTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows as soon as there is any text at all.
                if (s != null && s.length() > 0) {
                    searchCancel.setVisibility(View.VISIBLE);
                } else {
                    searchCancel.setVisibility(View.GONE);
                }
                // Filtering starts at two characters. For example, "a" keeps the full list while
                // "ab" filters it. Pending network requests tagged for the active tab's search are
                // cancelled first, and the filtering itself runs over the loaded items only.
                if (s.length() > 1) {
                    emptyMessage.setVisibility(View.GONE);
                    String search = searchEdtTxt.getText().toString().trim();
                    if (listNumber == 1) {
                        AppController.getInstance().cancelPendingRequests("searchTournament");
                        getTournamentSearch(search);
                    } else {
                        AppController.getInstance().cancelPendingRequests("searchEvent");
                        getEventSearch(search);
                    }

                } else {
                    // With zero or one character, the search list is hidden and the full list
                    // comes back. The empty message is shown instead if nothing has loaded or no
                    // adapter exists yet.
                    if (listNumber == 1) {
                        if (isTablet) {
                            recyclerListViewSearch.setVisibility(View.GONE);
                            emptyMessage.setVisibility(View.GONE);
                            if (tournamentDataList != null && tabAddTourListAdapter != null && tournamentDataList.size() > 0) {
                                recyclerTournamentList.setVisibility(View.VISIBLE);
                                emptyMessage.setVisibility(View.GONE);
                            } else {
                                emptyMessage.setVisibility(View.VISIBLE);
                                recyclerTournamentList.setVisibility(View.GONE);
                            }
                        } else {
                            listViewSearch.setVisibility(View.GONE);
                            emptyMessage.setVisibility(View.GONE);
                            if (tournamentDataList != null && addTourListAdapter != null && tournamentDataList.size() > 0) {
                                tournamentList.setVisibility(View.VISIBLE);
                                emptyMessage.setVisibility(View.GONE);
                            } else {
                                emptyMessage.setVisibility(View.VISIBLE);
                                tournamentList.setVisibility(View.GONE);
                            }
                        }

                    } else {
                        if (isTablet) {
                            recyclerListViewSearch.setVisibility(View.GONE);
                            emptyMessage.setVisibility(View.GONE);
                            if (eventDataList != null && tabAddEventListAdapter != null && eventDataList.size() > 0) {
                                recyclerEventList.setVisibility(View.VISIBLE);
                                emptyMessage.setVisibility(View.GONE);
                            } else {
                                emptyMessage.setVisibility(View.VISIBLE);
                                recyclerEventList.setVisibility(View.GONE);
                            }
                        } else {
                            listViewSearch.setVisibility(View.GONE);
                            emptyMessage.setVisibility(View.GONE);
                            if (eventDataList != null && addEventListAdapter != null && eventDataList.size() > 0) {
                                eventList.setVisibility(View.VISIBLE);
                                emptyMessage.setVisibility(View.GONE);
                            } else {
                                emptyMessage.setVisibility(View.VISIBLE);
                                eventList.setVisibility(View.GONE);
                            }
                        }


                    }
                }
            }
        });


        // The tablet grids scroll sideways, so only a positive dx is checked. For example, with 12
        // visible cells, first visible position 28 and 40 items in total, 12 + 28 >= 40 requests
        // the next page. isLoadData blocks a second request while one is still running.
        if (isTablet) {
            recyclerTournamentList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dx > 0) //check for horizontal scroll forward
                    {
                        visibleItemCount = tourGridManager.getChildCount();
                        totalItemCount = tourGridManager.getItemCount();
                        pastVisiblesItems = tourGridManager.findFirstVisibleItemPosition();
                        if (isLoadData && (visibleItemCount + pastVisiblesItems >= totalItemCount) && isTourLoadMore) {
                            getTournaments();
                        }
                    }
                }
            });

            recyclerEventList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dx > 0) //check for horizontal scroll forward
                    {
                        visibleItemCount = eventGridManager.getChildCount();
                        totalItemCount = eventGridManager.getItemCount();
                        pastVisiblesItems = eventGridManager.findFirstVisibleItemPosition();

                        if (isLoadData && (visibleItemCount + pastVisiblesItems >= totalItemCount) && isEventLoadMore) {

                            getEvents();
                        }
                    }
                }
            });
        } else {
            // Phones rely on the list's own load-more callback instead of scroll maths. The footer
            // must be completed on every path, or it keeps its loading state.
            tournamentList.setOnLoadMoreListener(new SwipeMenuListView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // When offline, or with no more pages, the request is skipped and completing
                    // the load-more footer stops it from spinning.
                    if (NetworkUtil.isOnline()) {
                        if (isTourLoadMore) {
                            getTournaments();
                        } else {
                            tournamentList.onLoadMoreComplete();
                        }
                    } else {
                        tournamentList.onLoadMoreComplete();
                    }
                }

            });

            eventList.setOnLoadMoreListener(new SwipeMenuListView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (NetworkUtil.isOnline()) {
                        if (isEventLoadMore) {
                            getEvents();
                        } else {
                            eventList.onLoadMoreComplete();
                        }
                    } else {
                        eventList.onLoadMoreComplete();
                    }
                }
            });
        }
//on click on tournament button

        tournamentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching tabs clears both selections, so ticks made on the other tab are
                // discarded. The existing adapter is reattached, or the empty message is shown if
                // no page has loaded yet.
                listNumber = 1;
                tournamentText.setTextColor(getResources().getColor(android.R.color.white));
                eventText.setTextColor(getResources().getColor(R.color.heading_color_my_profile));
                searchEdtTxt.setHint(getString(R.string.searchTournamentHint));

                if (tourIdList.size() > 0) {
                    tourIdList.clear();
                }
                if (eventIdList.size() > 0) {
                    eventIdList.clear();
                }
                if (isTablet) {
                    recyclerEventList.setVisibility(View.GONE);
                    if (tabAddTourListAdapter != null) {
                        recyclerTournamentList.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        recyclerTournamentList.setAdapter(tabAddTourListAdapter);
                        tabAddTourListAdapter.notifyDataSetChanged();
                    } else {
                        recyclerTournamentList.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                    }
                } else {
                    eventList.setVisibility(View.GONE);
                    if (addTourListAdapter != null) {
                        tournamentList.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        tournamentList.setAdapter(addTourListAdapter);
                        addTourListAdapter.notifyDataSetChanged();
                    } else {
                        tournamentList.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                    }
                }
            }

        });

//on click on event button
        eventText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Event counterpart of the tournament tab handler: it clears both selections and
                // reattaches the event adapter, or shows the empty message when none exists.
                listNumber = 2;
                tournamentText.setTextColor(getResources().getColor(R.color.heading_color_my_profile));
                eventText.setTextColor(getResources().getColor(android.R.color.white));
                searchEdtTxt.setHint(getString(R.string.searchEventHint));
                if (eventIdList.size() > 0) {
                    eventIdList.clear();
                }
                if (tourIdList.size() > 0) {
                    tourIdList.clear();
                }
                if (isTablet) {
                    recyclerTournamentList.setVisibility(View.GONE);
                    if (tabAddEventListAdapter != null) {
                        recyclerEventList.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        recyclerEventList.setAdapter(tabAddEventListAdapter);
                        tabAddEventListAdapter.notifyDataSetChanged();
                    } else {
                        recyclerEventList.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                    }
                } else {
                    tournamentList.setVisibility(View.GONE);
                    if (addEventListAdapter != null) {
                        eventList.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                        eventList.setAdapter(addEventListAdapter);
                        addEventListAdapter.notifyDataSetChanged();
                    } else {
                        eventList.setVisibility(View.GONE);
                        emptyMessage.setVisibility(View.VISIBLE);
                    }
                }

            }
        });


//onclick of backbutton

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActionBarActivity) getActivity()).onBackPressed();
            }

        });

//on click of done button

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Posting needs at least one ticked item on the active tab. Otherwise a message
                // dialog asks the user to select something, and no request is sent.
                if (listNumber == 1 && tourIdList.size() > 0) {
                    //code to select tournament
                    addTournamentToSeason();


                } else if (listNumber == 2 && eventIdList.size() > 0) {
                    //code to select event
                    addEventToSeason();
                } else {
                    ErrorDialog.dialogMessage(getString(R.string.messageText), getActivity(), getActivity().getString(R.string.selectTourEventText)).show();
                }

            }
        });

        createTourFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receiver is registered before navigating so that the create screen's
                // broadcast reaches this fragment. The same constant is used as the bundle flag
                // here and as the broadcast action.
                registerBroadcast();
                if (listNumber == 1) {
                    CreateTournament createTournament = new CreateTournament();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(Constants.Extras.ADDTOURNAMENT, true);
                    createTournament.setArguments(bundle);
                    navigateFragment(createTournament, true, "CreateTournament", Constants.Pref.LeftToRight, false);
                } else {
                    CreateEvent createEvent = new CreateEvent();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(Constants.Extras.ADDEVENT, true);
                    createEvent.setArguments(bundle);
                    navigateFragment(createEvent, true, "createEvent", Constants.Pref.LeftToRight, false);
                }
            }
        });

        return view;
    }

    /**
     * Looks up the shared views and sets up the list widgets. The widget set depends on isTablet,
     * so onCreateView must set that flag before calling this method.
     */
    private void init(View view) {
        relativeMain = (RelativeLayout) view.findViewById(R.id.RelativeMain);
        mProgressBar = (ProgressBar) view.findViewById(R.id.google_progress);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());
        tournamentText = (TextView) view.findViewById(R.id.tournamentText);
        eventText = (TextView) view.findViewById(R.id.eventText);
        doneButton = (ImageView) view.findViewById(R.id.doneButton);
        backButton = (ImageView) view.findViewById(R.id.cancelButton);
        searchBtn = (ImageView) view.findViewById(R.id.searchBtn);
        emptyMessage = (RelativeLayout) view.findViewById(R.id.empty_Message);
        searchBar = (LinearLayout) view.findViewById(R.id.searchbar);
        searchEdtTxt = (EditText) view.findViewById(R.id.searchEdtTxt);
        cancelBtn = (TextView) view.findViewById(R.id.cancelBtn);
        searchCancel = (ImageView) view.findViewById(R.id.searchCancel);
        headerLayout = (RelativeLayout) view.findViewById(R.id.relative1);
        createTourFab = (FloatingActionButton) view.findViewById(R.id.createTourFab);
        if (isTablet) {
            int columnCount = 0;
            // The tablet root view's tag picks the grid size. "large" gives 3 spans and any other
            // tag gives 4, and in a horizontal grid the span count is the number of rows.
            if (relativeMain.getTag().equals("large")) {
                columnCount = 3;
            } else {
                columnCount = 4;
            }
            // Each RecyclerView gets its own GridLayoutManager, because one layout manager cannot
            // be attached to two RecyclerViews at once.
            tourGridManager = new GridLayoutManager(getActivity(), columnCount, LinearLayoutManager.HORIZONTAL, false);
            eventGridManager = new GridLayoutManager(getActivity(), columnCount, LinearLayoutManager.HORIZONTAL, false);
            gridManagerSearch = new GridLayoutManager(getActivity(), columnCount, LinearLayoutManager.HORIZONTAL, false);

            recyclerTournamentList = (RecyclerView) view.findViewById(R.id.tournamentList);
            recyclerTournamentList.setLayoutManager(tourGridManager);
            recyclerTournamentList.setHasFixedSize(true);
            recyclerEventList = (RecyclerView) view.findViewById(R.id.eventList);
            recyclerEventList.setLayoutManager(eventGridManager);
            recyclerEventList.setHasFixedSize(true);
            recyclerListViewSearch = (RecyclerView) view.findViewById(R.id.list_view_search);
            recyclerListViewSearch.setLayoutManager(gridManagerSearch);
            recyclerListViewSearch.setHasFixedSize(true);

        } else {
            tournamentList = (SwipeMenuListView) view.findViewById(R.id.tournamentList);
            eventList = (SwipeMenuListView) view.findViewById(R.id.eventList);
            listViewSearch = (SwipeMenuListView) view.findViewById(R.id.list_view_search);
        }

        //initializing adView
        mAdView = (AdView) view.findViewById(R.id.adView);
        //loading Ad
        if (!NetworkUtil.isGuest()) {
            loadAds(mAdView);
        }

    }

    /**
     * fetching the next page of tournaments for the season from the server
     */
    private void getTournaments() {
        // Requests page tourPage for the season. On success, a non-empty page is appended and the
        // counter advances: pages 0, 1 and 2 move it to 3, and an empty page 3 then turns paging
        // off. Any exception thrown while building the request is logged and not rethrown.
        try {
            // A page 0 request starts over: it shows the progress bar, empties the list and drops
            // both adapters, so the first reply builds fresh ones.
            if (tourPage == 0) {
                ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
                if (!tournamentDataList.isEmpty()) {
                    tournamentDataList.clear();
                }
                addTourListAdapter = null;
                tabAddTourListAdapter = null;
            }
            // On tablets the progress bar shows for every page and isLoadData is lowered until the
            // reply arrives. Phones instead rely on the list's load-more footer for later pages.
            if (isTablet) {
                ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
                isLoadData = false;
            }

            new TournamentEventManager().getTournaments(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof TournamentMini) {

                        // Only a TournamentMini reply carries data. Any other object is treated as
                        // the end of paging.
                        List<Tournament> tournaments = ((TournamentMini) object).list;
                        if (!tournaments.isEmpty()) {
                            tournamentDataList.addAll(tournaments);
                            tourPage++;
                        } else {
                            isTourLoadMore = false;
                        }
                        if (isTablet) {
                            setTourListTab(tournaments);
                        } else {
                            setTourListPhone(tournaments);
                        }

                    } else {
                        isTourLoadMore = false;
                    }
                    // Both the success and failure paths raise isLoadData again and hide the
                    // progress bar, so the next scroll can trigger another fetch.
                    isLoadData = true;
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                    isLoadData = true;
                    // Ends the phone list's load-more, so the next scroll asks for the page again.
                    if (!isTablet) {
                        tournamentList.onLoadMoreComplete();
                    }
                }
            }, tourPage, seasonInfo.seasonID);
        } catch (Exception e) {
            Logger.e("AddTournamentEvent", e.getMessage());
        }


    }

    /**
     * Shows the tournament list on tablets. The adapter is built once on the first page with data,
     * and later pages only notify it.
     */
    private void setTourListTab(List<Tournament> tournaments) {
        if (tournamentDataList.size() > 0) {
            emptyMessage.setVisibility(View.GONE);
            if (tabAddTourListAdapter == null) {
                tabAddTourListAdapter = new TabAddTourListAdapter(getActivity(), tournamentDataList, this, tourIdList);
                recyclerTournamentList.setAdapter(tabAddTourListAdapter);
            } else {
                tabAddTourListAdapter.notifyDataSetChanged();
            }
        } else {
            // With nothing loaded, the empty state is shown only while the tournaments tab is
            // active. If the page just received had items but the list is still empty, the page is
            // requested again.
            if (listNumber == 1) {
                if (tournamentDataList.size() == 0 && tournaments.size() > 0) {
                    getTournaments();
                } else {
                    recyclerTournamentList.setVisibility(View.GONE);
                    emptyMessage.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setTourListPhone(List<Tournament> tournaments) {
        // The load-more footer is completed first, so it stops on every path, including an empty
        // page.
        tournamentList.onLoadMoreComplete();
        if (tournamentDataList.size() > 0) {
            emptyMessage.setVisibility(View.GONE);
            if (addTourListAdapter == null) {
                addTourListAdapter = new AddTourListAdapter(getActivity(), tournamentDataList, this, tourIdList);
                tournamentList.setAdapter(addTourListAdapter);
            } else {
                addTourListAdapter.notifyDataSetChanged();
            }
        } else {
            if (listNumber == 1) {
                if (tournamentDataList.size() == 0 && tournaments.size() > 0) {
                    getTournaments();
                } else {
                    tournamentList.setVisibility(View.GONE);
                    emptyMessage.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * fetching the next page of events for the season from the server
     */

    private void getEvents() {
        // Event counterpart of getTournaments. It uses the same page counter rules: a reset on
        // page 0, an advance only on a non-empty page, and paging turned off on an empty page or
        // an unexpected reply.
        try {
            if (eventPage == 0) {
                ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
                if (!eventDataList.isEmpty()) {
                    eventDataList.clear();
                }
                addEventListAdapter = null;
                tabAddEventListAdapter = null;
            }
            if (isTablet) {
                ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
                isLoadData = false;
            }

            new TournamentEventManager().getEvents(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof EventMiniList) {

                        // Only an EventMiniList reply carries data. Any other object ends event
                        // paging.
                        List<EventMini> events = ((EventMiniList) object).list;

                        if (events.isEmpty()) {
                            isEventLoadMore = false;
                        } else {
                            eventDataList.addAll(events);
                            eventPage++;
                        }
                        if (isTablet) {
                            setEventListTab(events);
                        } else {
                            setEventListPhone(events);
                        }

                    } else {
                        isEventLoadMore = false;
                    }
                    // As with tournaments, both outcomes restore isLoadData and hide the progress
                    // bar.
                    isLoadData = true;
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                    isLoadData = true;
                    // Ends the phone list's load-more, so the next scroll asks for the page again.
                    if (!isTablet) {
                        eventList.onLoadMoreComplete();
                    }
                }
            }, eventPage, seasonInfo.seasonID);
        } catch (Exception e) {
            Logger.e("AddTournamentEvent", e.getMessage());
        }
    }

    /**
     * Shows the event list on tablets. The adapter is built once and notified for later pages.
     */
    private void setEventListTab(List<EventMini> events) {
        if (eventDataList.size() > 0) {
            emptyMessage.setVisibility(View.GONE);
            if (tabAddEventListAdapter == null) {
                tabAddEventListAdapter = new TabAddEventListAdapter(getActivity(), eventDataList, this, eventIdList);
                recyclerEventList.setAdapter(tabAddEventListAdapter);
            } else {
                tabAddEventListAdapter.notifyDataSetChanged();
            }
        } else {
            // The empty state for events only applies while the events tab (listNumber 2) is
            // active.
            if (listNumber == 2) {

                if (eventDataList.size() == 0 && events.size() > 0) {
                    getEvents();
                } else {
                    recyclerEventList.setVisibility(View.GONE);
                    emptyMessage.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setEventListPhone(List<EventMini> events) {
        // The footer is completed before anything else, so an empty page still ends the loading
        // state.
        eventList.onLoadMoreComplete();
        if (eventDataList.size() > 0) {
            emptyMessage.setVisibility(View.GONE);
            if (addEventListAdapter == null) {
                addEventListAdapter = new AddEventListAdapter(getActivity(), eventDataList, this, eventIdList);
                eventList.setAdapter(addEventListAdapter);
            } else {
                addEventListAdapter.notifyDataSetChanged();
            }
        } else {
            if (listNumber == 2) {

                if (eventDataList.size() == 0 && events.size() > 0) {
                    getEvents();
                } else {
                    eventList.setVisibility(View.GONE);
                    emptyMessage.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    //will populate  searched tournaments

    private void getTournamentSearch(String search) {

        // Filters only the tournaments already loaded, not the server. It uses a case-insensitive
        // substring match, so the query "cup" matches a tournament named "World Cup".
        if (tournamentDataSearchList != null) {
            tournamentDataSearchList.clear();
        }

        for (int i = 0; i < tournamentDataList.size(); i++) {

            if (tournamentDataList.get(i).name.toUpperCase().contains(search.toUpperCase())) {
                tournamentDataSearchList.add(tournamentDataList.get(i));

            }

        }
        // A new search adapter is built for every query and given the shared selection list, so
        // ticks made in the results update the same ids the done button posts. If nothing matches,
        // both lists are hidden and the empty message is shown.
        if (isTablet) {
            if (tournamentDataSearchList.size() > 0) {
                recyclerTournamentList.setVisibility(View.GONE);
                recyclerListViewSearch.setVisibility(View.VISIBLE);
                emptyMessage.setVisibility(View.GONE);
                tabSearchTourListAdapter = new TabSearchTourListAdapter(getActivity(), tournamentDataSearchList, this, tourIdList);
                tabSearchTourListAdapter.setQuery(search);
                recyclerListViewSearch.setAdapter(tabSearchTourListAdapter);
            } else {
                recyclerTournamentList.setVisibility(View.GONE);
                recyclerListViewSearch.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.VISIBLE);
            }
        } else {
            if (tournamentDataSearchList.size() > 0) {
                tournamentList.setVisibility(View.GONE);
                listViewSearch.setVisibility(View.VISIBLE);
                emptyMessage.setVisibility(View.GONE);
                searchTourListAdapter = new SearchTourListAdapter(getActivity(), tournamentDataSearchList, this, tourIdList);
                searchTourListAdapter.setQuery(search);
                listViewSearch.setAdapter(searchTourListAdapter);
            } else {
                tournamentList.setVisibility(View.GONE);
                listViewSearch.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.VISIBLE);
            }
        }


    }


//will populate searched event

    private void getEventSearch(String search) {


        // Event counterpart of the tournament search. It matches case-insensitively against the
        // loaded event names only.
        if (eventDataSearchList != null) {
            eventDataSearchList.clear();
        }

        for (int i = 0; i < eventDataList.size(); i++) {

            if (eventDataList.get(i).name.toUpperCase().contains(search.toUpperCase())) {
                eventDataSearchList.add(eventDataList.get(i));

            }

        }
        // The search adapter is rebuilt for each query and shares eventIdList with the main event
        // adapter.
        if (isTablet) {
            if (eventDataSearchList.size() > 0) {
                recyclerEventList.setVisibility(View.GONE);
                recyclerListViewSearch.setVisibility(View.VISIBLE);
                emptyMessage.setVisibility(View.GONE);
                tabSearchEventListAdapter = new TabSearchEventListAdapter(getActivity(), eventDataSearchList, this, eventIdList);
                tabSearchEventListAdapter.setQuery(search);
                recyclerListViewSearch.setAdapter(tabSearchEventListAdapter);
            } else {
                recyclerEventList.setVisibility(View.GONE);
                recyclerListViewSearch.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.VISIBLE);
            }
        } else {
            if (eventDataSearchList.size() > 0) {
                eventList.setVisibility(View.GONE);
                listViewSearch.setVisibility(View.VISIBLE);
                emptyMessage.setVisibility(View.GONE);
                searchEventListAdapter = new SearchEventListAdapter(getActivity(), eventDataSearchList, this, eventIdList);
                searchEventListAdapter.setQuery(search);
                listViewSearch.setAdapter(searchEventListAdapter);
            } else {
                eventList.setVisibility(View.GONE);
                listViewSearch.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.VISIBLE);
            }
        }

    }

    public void addTournamentToSeason() {
        try {

            // The selected ids are sent as one comma-separated string, so ids 12 and 40 become
            // "12,40".
            String ids = TextUtils.join(",", tourIdList);
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new TournamentEventManager().addTournamentsToSeason(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {

                    // Only a Season reply counts as success. It is passed to detailCallBack with 1
                    // for tournaments, and the screen then closes. Any other reply shows an error
                    // dialog and keeps the screen open.
                    if (object != null && object instanceof Season) {
                        detailCallBack.callBack(object, 1);
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        ((ActionBarActivity) getActivity()).onBackPressed();

                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.data_not_available)).show();
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());

                }
            }, ids, seasonInfo.seasonID);
        } catch (JSONException e) {
            // A JSONException thrown while building the request is logged, and no dialog is shown.
            Logger.e("AddTournamentEvent", e.getMessage());
        }
    }

    public void addEventToSeason() {
        try {

            // Event ids are joined the same way, for example ids 7 and 9 become "7,9".
            String ids = TextUtils.join(",", eventIdList);
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new TournamentEventManager().addEventToSeason(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {

                    // On success the season is handed to detailCallBack with 2 for events before
                    // the screen closes.
                    if (object != null && object instanceof Season) {
                        detailCallBack.callBack(object, 2);
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        ((ActionBarActivity) getActivity()).onBackPressed();

                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.data_not_available)).show();
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());

                }
            }, ids, seasonInfo.seasonID);
        } catch (JSONException e) {
            Logger.e("AddTournamentEvent", e.getMessage());
        }
    }


    /**
     * The adapters receive this fragment as their callback. A non-empty list replaces the field,
     * while an empty list leaves the previous selection in place.
     */
    @Override
    public void sendTour(ArrayList<Long> tourIdList, int updateListNumber) {

        if (tourIdList.size() > 0) {
            this.updateListNumber = updateListNumber;
            this.tourIdList = tourIdList;

        }

    }


    /**
     * Same rule as sendTour: only a non-empty event selection replaces eventIdList.
     */
    @Override
    public void sendEvent(ArrayList<Long> eventIdList, int updateListNumber) {
        if (eventIdList.size() > 0) {
            this.updateListNumber = updateListNumber;
            this.eventIdList = eventIdList;

        }

    }

    /**
     * Places a tournament created from the create screen on the tablet grid. If other items are
     * present, any equal item is removed first and the new one is inserted at index 0, so it
     * appears first and only once.
     */
    private void setTabletData(TournamentPojo tournamentMiniPojo, Tournament tournamentMini) {
        if (tournamentDataList.isEmpty()) {
            tournamentDataList.add(tournamentMini);
            recyclerTournamentList.setVisibility(View.VISIBLE);
            emptyMessage.setVisibility(View.GONE);
        } else {
            tournamentDataList.remove(tournamentMini);
            tournamentDataList.add(0, tournamentMini);
        }
        if (tournamentDataList.size() > 0) {
            emptyMessage.setVisibility(View.GONE);
            if (tabAddTourListAdapter == null) {
                tabAddTourListAdapter = new TabAddTourListAdapter(getActivity(), tournamentDataList, this, tourIdList);
                recyclerTournamentList.setAdapter(tabAddTourListAdapter);
            } else {
                tabAddTourListAdapter.notifyDataSetChanged();
            }
            // The new tournament's id is added to the selection and pushed to the adapter, so it
            // is already ticked when the user presses done.
            tourIdList.add(Long.valueOf(tournamentMini.tournamentID));
            tabAddTourListAdapter.refill(tourIdList);


        } else {

            recyclerTournamentList.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Phone version of the same step. It moves the created tournament to the top of the list,
     * builds or notifies the adapter, and preselects its id.
     */
    private void setPhoneData(TournamentPojo tournamentMiniPojo, Tournament tournamentMini) {

        if (tournamentDataList.isEmpty()) {
            tournamentDataList.add(tournamentMini);
            tournamentList.setVisibility(View.VISIBLE);
            emptyMessage.setVisibility(View.GONE);
        } else {
            tournamentDataList.remove(tournamentMini);
            tournamentDataList.add(0, tournamentMini);
        }
        if (tournamentDataList.size() > 0) {
            emptyMessage.setVisibility(View.GONE);
            if (addTourListAdapter == null) {
                addTourListAdapter = new AddTourListAdapter(getActivity(), tournamentDataList, this, tourIdList);
                tournamentList.setAdapter(addTourListAdapter);
            } else {
                addTourListAdapter.notifyDataSetChanged();
            }
            tourIdList.add(Long.valueOf(tournamentMini.tournamentID));
            addTourListAdapter.refill(tourIdList);
        } else {
            tournamentList.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Puts a newly created event at the top of the tablet grid, replacing any equal entry. Its id
     * is then added to the selection.
     */
    private void setEventTabletData(Event event, EventMini eventMini) {
        if (eventDataList.isEmpty()) {
            eventDataList.add(eventMini);
            recyclerEventList.setVisibility(View.VISIBLE);
            emptyMessage.setVisibility(View.GONE);
        } else {
            eventDataList.remove(eventMini);
            eventDataList.add(0, eventMini);
        }
        if (eventDataList.size() > 0) {
            emptyMessage.setVisibility(View.GONE);
            if (tabAddEventListAdapter == null) {
                tabAddEventListAdapter = new TabAddEventListAdapter(getActivity(), eventDataList, this, eventIdList);
                recyclerEventList.setAdapter(tabAddEventListAdapter);
            } else {
                tabAddEventListAdapter.notifyDataSetChanged();
            }
            eventIdList.add(Long.valueOf(eventMini.eventID));
            tabAddEventListAdapter.refill(eventIdList);
        } else {
            recyclerEventList.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Phone version for events: the new event goes first in the list and its id is preselected.
     */
    private void setEventPhoneData(Event event, EventMini eventMini) {
        if (eventDataList.isEmpty()) {
            eventDataList.add(eventMini);
            eventList.setVisibility(View.VISIBLE);
            emptyMessage.setVisibility(View.GONE);
        } else {
            eventDataList.remove(eventMini);
            eventDataList.add(0, eventMini);
        }
        if (eventDataList.size() > 0) {
            emptyMessage.setVisibility(View.GONE);
            if (addEventListAdapter == null) {
                addEventListAdapter = new AddEventListAdapter(getActivity(), eventDataList, this, eventIdList);
                eventList.setAdapter(addEventListAdapter);
            } else {
                addEventListAdapter.notifyDataSetChanged();
            }
            eventIdList.add(Long.valueOf(eventMini.eventID));
            addEventListAdapter.refill(eventIdList);
        } else {
            eventList.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Handles the result broadcast from the create screen. A "type" extra of "Event", in any
     * letter case, means the "object" extra is an Event; any other value means it is a
     * TournamentPojo.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("type").equalsIgnoreCase("Event")){
                Event event = intent.getParcelableExtra("object");
                EventMini eventMini = event.getEventMini();
                if (isTablet) {
                    setEventTabletData(event,eventMini);
                } else {
                    setEventPhoneData(event,eventMini);
                }
            }else {
                TournamentPojo tournamentMiniPojo = intent.getParcelableExtra("object");
                Tournament tournamentMini = tournamentMiniPojo.getTournamentMini();
                if (isTablet) {
                    setTabletData(tournamentMiniPojo,tournamentMini);
                } else {
                    setPhoneData(tournamentMiniPojo,tournamentMini);
                }
            }
            // The receiver unregisters itself after one broadcast, so each tap on the create
            // button handles exactly one result.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);


        }
    };

    /**
     * Unregistering first keeps repeated taps from stacking registrations. The receiver is then
     * registered for both the tournament and the event action.
     */
    private void registerBroadcast() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter(Constants.Extras.ADDTOURNAMENT));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter(Constants.Extras.ADDEVENT));
    }

    @Override
    public void onDestroy() {
        // Removes the receiver in case the create screen never sent a broadcast.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

}
