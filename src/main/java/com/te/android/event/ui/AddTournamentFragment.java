/*
 * Lets the user choose tournaments to attach to an event and submits the choice. The event comes
 * from the "eventInfo" argument, and its tournaments are fetched a page at a time through
 * EventListManager into tournamentDataList. They are shown as a horizontal grid on tablets or a
 * swipe list on phones. Typing in the search bar filters the loaded list locally into a second
 * view. The chosen ids in tourIdList are shared with every adapter, and Done sends them to
 * EventManager. A tournament made through the floating button comes back as a local broadcast,
 * moves to the front of the list and is preselected.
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
import com.te.android.event.adapter.AddTourAdapter;
import com.te.android.event.adapter.SearchTourAdapter;
import com.te.android.event.adapter.TabAddTourAdapter;
import com.te.android.event.adapter.TabSearchTourAdapter;
import com.te.android.event.bean.Event;
import com.te.android.event.callback.AddTournamentInterface;
import com.te.android.event.manager.EventListManager;
import com.te.android.event.manager.EventManager;
import com.te.android.player.beans.Tournament;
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

/**
 * Hands itself to each adapter it builds as the AddTournamentInterface callback, along with the
 * shared tourIdList. Only one of the two view sets exists at a time: the RecyclerViews on tablet,
 * the SwipeMenuListViews on phone.
 */
public class AddTournamentFragment extends BaseFragment implements AddTournamentInterface {
    private RecyclerView recyclerListView;
    private TabAddTourAdapter tabAddTourAdapter;
    private TabSearchTourAdapter tabSearchTourAdapter;
    private RecyclerView recyclerListViewSearch;
    /**
     * Both managers are horizontal, so the span count set in init is the number of rows, not
     * columns; gridManager also drives the tablet paging check.
     */
    private GridLayoutManager gridManager, gridManagerSearch;
    /**
     * Set in onCreateView before init runs; every later branch uses it to pick which view fields
     * are non-null.
     */
    private boolean isTablet;

    private ProgressBar mProgressBar;
    private ImageView doneButton;
    private ImageView backButton;
    private ImageView searchBtn;
    private SwipeMenuListView tournamentList;
    /**
     * Accumulates every fetched page and is passed by reference to the main adapters, so changing
     * it and then calling notifyDataSetChanged is how they update.
     */
    private List<Tournament> tournamentDataList = new ArrayList<Tournament>();
    /**
     * Rebuilt on each search query from tournamentDataList; only the search adapters read it.
     */
    private List<Tournament> tournamentDataSearchList = new ArrayList<Tournament>();
    private AddTourAdapter addTourListAdapter;
    private RelativeLayout emptyMessage;
    private LinearLayout searchBar;
    private EditText searchEdtTxt;
    private TextView cancelBtn;
    private ImageView searchCancel;
    private SearchTourAdapter searchTourListAdapter;
    private RelativeLayout headerLayout;
    private FloatingActionButton createTourFab;
    private Bundle bundle;
    private RelativeLayout relativeMain;
    /**
     * Page index sent to the server. It is 0 only until the first non-empty page arrives, and
     * getTournaments treats 0 as an initial load that resets the list.
     */
    private int tourPage = 0;
    /**
     * Cleared once the server returns an empty page or an unexpected object, after which neither
     * the scroll nor the load-more listener requests more.
     */
    private boolean isTourLoadMore = true;
    /**
     * Ids of the selected tournaments, shared with all adapters, refilled into them after searches
     * and joined with commas on submit; sendTour may replace the whole list.
     */
    private ArrayList<Long> tourIdList = new ArrayList<Long>();
    private SwipeMenuListView listViewSearch;
    private Event eventinfo;
    /**
     * Tablet-only guard against overlapping page requests: getTournaments clears it and success,
     * error or a caught exception set it back.
     */
    private boolean isLoadData = true;
    private AdView mAdView;
    /**
     * Scratch values for the tablet scroll check; they are overwritten on every rightward scroll
     * and hold nothing between calls.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;

    /**
     * Receives the tournament created from the floating button and expects a TournamentPojo under
     * the "object" extra. It unregisters itself after one message, so each tap of the button
     * handles at most one creation.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TournamentPojo pojo = intent.getParcelableExtra("object");
            Tournament mTournament = pojo.getTournamentMini();
            if (isTablet) {
                setTabletData(pojo, mTournament);
            } else {
                setPhoneData(pojo, mTournament);
            }
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        }
    };

    /**
     * Puts the new tournament at the front. remove relies on Tournament's equals, so a matching
     * entry already listed is dropped before insertion at index 0. The id is then added to the
     * selection and refill pushes it to the adapter, so the new item shows as chosen.
     */
    private void setTabletData(TournamentPojo pojo, Tournament mTournament) {
        if (tournamentDataList.isEmpty()) {
            tournamentDataList.add(mTournament);
            recyclerListView.setVisibility(View.VISIBLE);
            emptyMessage.setVisibility(View.GONE);
        } else {
            tournamentDataList.remove(mTournament);
            tournamentDataList.add(0, mTournament);
        }

        if (tournamentDataList.size() > 0) {
            emptyMessage.setVisibility(View.GONE);
            if (tabAddTourAdapter == null) {
                tabAddTourAdapter = new TabAddTourAdapter(getActivity(), tournamentDataList, this, tourIdList);
                recyclerListView.setAdapter(tabAddTourAdapter);
            } else {
                tabAddTourAdapter.notifyDataSetChanged();
            }
            // Runs after the adapter exists on both branches above, so refill always has a target
            // here.
            tourIdList.add(mTournament.tournamentID);
            tabAddTourAdapter.refill(tourIdList);
        } else {
            recyclerListView.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Phone counterpart of setTabletData, with the same steps applied to AddTourAdapter and the
     * swipe list.
     */
    private void setPhoneData(TournamentPojo pojo, Tournament mTournament) {
        if (tournamentDataList.isEmpty()) {
            tournamentDataList.add(mTournament);
            tournamentList.setVisibility(View.VISIBLE);
            emptyMessage.setVisibility(View.GONE);
        } else {
            tournamentDataList.remove(mTournament);
            tournamentDataList.add(0, mTournament);
        }

        if (tournamentDataList.size() > 0) {
            emptyMessage.setVisibility(View.GONE);
            if (addTourListAdapter == null) {
                addTourListAdapter = new AddTourAdapter(getActivity(), tournamentDataList, this, tourIdList);
                tournamentList.setAdapter(addTourListAdapter);

            } else {
                addTourListAdapter.notifyDataSetChanged();
            }

            tourIdList.add(mTournament.tournamentID);
            addTourListAdapter.refill(tourIdList);

        } else {
            tournamentList.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unregistering first means repeated taps on the floating button leave one registration rather
     * than several. The filter action is the same Constants.Extras.ADDTOURNAMENT key passed to
     * CreateTournament.
     */
    private void registerBroadcast() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter(Constants.Extras.ADDTOURNAMENT));

    }

    @Override
    public void onDestroy() {
        // Covers the case where the creation screen was left without sending a broadcast, so the
        // receiver does not outlive the fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.tab_add_tournament, container,
                    false);
            isTablet = true;
        } else {
            isTablet = false;
            view = inflater.inflate(R.layout.fragment_add_tournament, container,
                    false);
        }

        bundle = getArguments();

        // Initialises the ads SDK with the string resource adsUnitID before init may call loadAds.
        MobileAds.initialize(getActivity(), getString(R.string.adsUnitID));
        init(view);

        if (bundle != null) {
            eventinfo = bundle.getParcelable("eventInfo");
        }
        
        // Only the first page is requested here. When offline the list stays empty, and nothing in
        // this method retries later.
        if (NetworkUtil.isOnline())
            getTournaments();
        
        // When ParallexEffect reports true, the root is padded down by the status bar height so
        // the header is not drawn under it.
        if (ParallexEffect.parallex(getActivity()))
            relativeMain.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);

        // Search opens only when online; it hides the header and floating button and focuses the
        // field with the keyboard up.
        searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkUtil.isOnline()) {
                    searchBar.setVisibility(View.VISIBLE);
                    createTourFab.setVisibility(View.GONE);
                    headerLayout.setVisibility(View.GONE);
                    Keyboard.showKeyboard(getActivity(), searchEdtTxt);
                    searchEdtTxt.requestFocus();
                }

            }
        });

        // Clearing the text also fires afterTextChanged with length 0, which hides the search
        // views. This handler then restores the main list and refills the adapter with tourIdList,
        // so picks made in search results show there.
        searchCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEdtTxt.setText("");
                if (isTablet) {
                    if ((tournamentDataList != null) && (tournamentDataList.size() >= 1)) {
                        emptyMessage.setVisibility(View.GONE);
                        recyclerListView.setVisibility(View.VISIBLE);
                        if (tabAddTourAdapter != null) {
                            tabAddTourAdapter.refill(tourIdList);
                            tabAddTourAdapter.notifyDataSetChanged();
                        }

                    } else {
                        emptyMessage.setVisibility(View.VISIBLE);
                        recyclerListView.setVisibility(View.GONE);
                    }

                } else {
                    if ((tournamentDataList != null) && (tournamentDataList.size() >= 1)) {
                        emptyMessage.setVisibility(View.GONE);
                        tournamentList.setVisibility(View.VISIBLE);
                        if (addTourListAdapter != null) {

                            addTourListAdapter.refill(tourIdList);
                            addTourListAdapter.notifyDataSetChanged();
                        }

                    } else {
                        emptyMessage.setVisibility(View.VISIBLE);
                        tournamentList.setVisibility(View.GONE);
                    }
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Block touches until the search bar has been closed
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // The adapter refill happens now, while the search bar itself is only hidden in
                // the delayed runnable below.
                Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
                if (isTablet) {
                    if (tabAddTourAdapter != null) {
                        tabAddTourAdapter.refill(tourIdList);
                        tabAddTourAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (addTourListAdapter != null) {
                        addTourListAdapter.refill(tourIdList);
                        addTourListAdapter.notifyDataSetChanged();
                    }
                }
                // The search bar is hidden 300 ms after the keyboard hide call, and the window
                // stays untouchable until then. clearFlags at the end of run is the only place
                // that lifts FLAG_NOT_TOUCHABLE, so run must reach it.
                searchEdtTxt.postDelayed(new Runnable() {
                    public void run() {
                        searchBar.setVisibility(View.GONE);
                        createTourFab.setVisibility(View.VISIBLE);
                        headerLayout.setVisibility(View.VISIBLE);
                        if (isTablet) {
                            setUITab();
                        } else {
                            setUIPhone();
                        }
                        // Resetting the text re-enters afterTextChanged with length 0, which hides
                        // searchCancel and repeats the list visibility logic.
                        searchEdtTxt.setText("");
                        getActivity().getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }

                    private void setUITab() {
                        recyclerListViewSearch.setVisibility(View.GONE);
                        if (tournamentDataList != null && tournamentDataList.size() >= 1) {
                            emptyMessage.setVisibility(View.GONE);
                            recyclerListView.setVisibility(View.VISIBLE);
                        } else {
                            emptyMessage.setVisibility(View.VISIBLE);
                            recyclerListView.setVisibility(View.GONE);
                        }
                    }

                    private void setUIPhone() {
                        listViewSearch.setVisibility(View.GONE);
                        if (tournamentDataList != null && tournamentDataList.size() >= 1) {
                            emptyMessage.setVisibility(View.GONE);
                            tournamentList.setVisibility(View.VISIBLE);
                        } else {
                            emptyMessage.setVisibility(View.VISIBLE);
                            tournamentList.setVisibility(View.GONE);
                        }
                    }
                }, 300);

            }
        });

        // Only afterTextChanged does work. The clear icon appears as soon as any text exists, but
        // filtering starts at two characters.
        searchEdtTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s != null && s.length() > 0) {
                    searchCancel.setVisibility(View.VISIBLE);

                } else {
                    searchCancel.setVisibility(View.GONE);
                }

                // The length check uses the raw text while the query is trimmed. For example, " a"
                // has length 2 and passes, then searches for "a"; "a" alone has length 1 and falls
                // back to the main list.
                if (s.length() > 1) {
                    emptyMessage.setVisibility(View.GONE);
                    String query = searchEdtTxt.getText().toString().trim();

                    // Cancels any requests tagged "searchTournament" queued in AppController
                    // before filtering; the filter itself makes no network call.
                    AppController.getInstance().cancelPendingRequests("searchTournament");
                    getTournamentSearch(query);

                } else {
                    // Below two characters, search results are hidden. The main list returns only
                    // if its adapter exists and has items; otherwise the empty message shows.
                    emptyMessage.setVisibility(View.GONE);
                    if (isTablet) {
                        recyclerListViewSearch.setVisibility(View.GONE);
                        if (tournamentDataList != null && tabAddTourAdapter != null && tournamentDataList.size() > 0) {
                            recyclerListView.setVisibility(View.VISIBLE);
                            emptyMessage.setVisibility(View.GONE);

                        } else {
                            emptyMessage.setVisibility(View.VISIBLE);
                            recyclerListView.setVisibility(View.GONE);
                        }

                    } else {
                        listViewSearch.setVisibility(View.GONE);
                        if (tournamentDataList != null && addTourListAdapter != null && tournamentDataList.size() > 0) {
                            tournamentList.setVisibility(View.VISIBLE);
                            emptyMessage.setVisibility(View.GONE);

                        } else {
                            emptyMessage.setVisibility(View.VISIBLE);
                            tournamentList.setVisibility(View.GONE);
                        }
                    }
                }

            }
        });

        // Tablet paging runs only on rightward scrolls (dx > 0) of the horizontal grid, and unlike
        // the phone path it does not check connectivity. For example, 12 children on screen, first
        // visible 28, and 40 items in total gives 12 + 28 >= 40, so the next page is requested
        // unless isLoadData shows one is already in flight.
        if (isTablet) {
            recyclerListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    if (dx > 0) {
                        visibleItemCount = gridManager.getChildCount();
                        totalItemCount = gridManager.getItemCount();
                        pastVisiblesItems = gridManager.findFirstVisibleItemPosition();

                        if (isLoadData) {
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                if (isTourLoadMore) {
                                    getTournaments();
                                }
                            }
                        }
                    }
                }
            });
        } else {
            // On the phone, every branch that does not start a request calls onLoadMoreComplete so
            // the list's load-more round ends. A started request ends it in setTourUiPhone or
            // OnError.
            tournamentList.setOnLoadMoreListener(new SwipeMenuListView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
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
        }

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ActionBarActivity) getActivity()).onBackPressed();
            }
        });

        // Submitting needs at least one selected id; otherwise a message dialog asks the user to
        // select a tournament.
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tourIdList.size() > 0) {
                    addTournament();
                } else {
                    ErrorDialog.dialogMessage(getString(R.string.messageText), getActivity(), getActivity().getString(R.string.selectTourText)).show();
                }

            }
        });

        // The receiver is registered before navigating so the broadcast from CreateTournament is
        // caught. The ADDTOURNAMENT flag set to true is passed in its arguments.
        createTourFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerBroadcast();
                CreateTournament createTourFrag = new CreateTournament();
                Bundle bundle = new Bundle();
                bundle.putBoolean(Constants.Extras.ADDTOURNAMENT, true);
                createTourFrag.setArguments(bundle);
                navigateFragment(createTourFrag, true, "CreateTournament", Constants.Pref.LeftToRight, false);

            }
        });

        return view;
    }

    /**
     * Finds the views and must run after isTablet is set. Only the set for the current device is
     * looked up, leaving the other device's list fields null.
     */
    private void init(View view) {
        relativeMain = (RelativeLayout) view.findViewById(R.id.RelativeMain);
        mProgressBar = (ProgressBar) view.findViewById(R.id.google_progress);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());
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

        int numberOfColumns = 0;
        if (isTablet) {
            // The layout tag picks the grid's span count; with horizontal orientation, "large"
            // gives 3 rows and any other tag gives 4.
            if (relativeMain.getTag().equals("large")) {
                numberOfColumns = 3;
            } else {
                numberOfColumns = 4;
            }

            gridManager = new GridLayoutManager(getActivity(), numberOfColumns, GridLayoutManager.HORIZONTAL, false);
            gridManagerSearch = new GridLayoutManager(getActivity(), numberOfColumns, GridLayoutManager.HORIZONTAL, false);
            recyclerListView = (RecyclerView) view.findViewById(R.id.recyclerListView);
            recyclerListView.setLayoutManager(gridManager);
            recyclerListView.setHasFixedSize(true);

            recyclerListViewSearch = (RecyclerView) view.findViewById(R.id.recyclerListViewSearch);
            recyclerListViewSearch.setLayoutManager(gridManagerSearch);
            recyclerListViewSearch.setHasFixedSize(true);

        } else {

            tournamentList = (SwipeMenuListView) view
                    .findViewById(R.id.tournamentList);
            listViewSearch = (SwipeMenuListView) view
                    .findViewById(R.id.list_view_search);

            // The phone list is made visible up front; the empty message replaces it only after a
            // load finds nothing.
            tournamentList.setVisibility(View.VISIBLE);
        }

        mAdView = (AdView) view.findViewById(R.id.adView);
        // Ads are loaded only for non-guest sessions; guests keep the AdView without a request.
        if (!NetworkUtil.isGuest()) {
            loadAds(mAdView);
        }

    }

    /**
     * Fetches the next page of tournaments for eventinfo.eventID. On page 0 it clears the list and
     * drops both adapters, so the next setTourUi call builds a fresh adapter over the list. The
     * progress indicator shows on every tablet request but only on the first phone request.
     * Example: page 0 returns 20 items, the list holds 20, tourPage becomes 1, and the next scroll
     * asks for page 1.
     */
    private void getTournaments() {

        try {
            if (tourPage == 0) {
                ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);

                if (!tournamentDataList.isEmpty()) {
                    tournamentDataList.clear();
                }

                addTourListAdapter = null;
                tabAddTourAdapter = null;
            }

            // Tablet requests clear isLoadData until a callback or the catch block restores it,
            // which blocks repeat requests from the scroll listener.
            if (isTablet) {
                ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
                isLoadData = false;
            }

            NetworkEventListener callback = new NetworkEventListener() {

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                    // The phone list exists only off tablet, so only there is its load-more round
                    // ended on error.
                    if (!isTablet) {
                        tournamentList.onLoadMoreComplete();
                    }
                    isLoadData = true;
                }

                @Override
                public void OnSuccess(Object object) {
                    // instanceof already rejects null. Any other result type is treated as the end
                    // of the data and stops further paging.
                    if (object != null && object instanceof TournamentMini) {
                        List<Tournament> list = ((TournamentMini) object).list;

                        // An empty page leaves tourPage unchanged and stops paging; a non-empty
                        // one is appended and advances the page, but the UI refresh below runs
                        // either way.
                        if (list.isEmpty()) {
                            isTourLoadMore = false;
                        } else {
                            tournamentDataList.addAll(list);
                            tourPage++;
                        }

                        if (isTablet) {
                            setTourUiTab();
                        } else {
                            setTourUiPhone();
                        }

                    } else {
                        isTourLoadMore = false;
                    }
                    isLoadData = true;
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);

                }

            };

            // Any exception thrown while setting up or sending the request lands in the catch
            // below, which restores isLoadData and logs the message.
            EventListManager mgr = new EventListManager();
            mgr.getTournamentsForEvent(callback, tourPage, eventinfo.eventID);

        } catch (Exception e) {
            isLoadData = true;
            Logger.e("AddTournamentEvent", e.getMessage());
        }
    }

    /**
     * Builds the tablet adapter once over the shared list; later pages only notify it. An empty
     * list hides the grid and shows the empty message.
     */
    private void setTourUiTab() {
        if (tournamentDataList.size() > 0) {
            emptyMessage.setVisibility(View.GONE);
            if (tabAddTourAdapter == null) {
                tabAddTourAdapter = new TabAddTourAdapter(getActivity(), tournamentDataList, this, tourIdList);
                recyclerListView.setAdapter(tabAddTourAdapter);
            } else {
                tabAddTourAdapter.notifyDataSetChanged();
            }

        } else {
            recyclerListView.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends the phone list's load-more round first, then builds or notifies the adapter the same
     * way as the tablet version.
     */
    private void setTourUiPhone() {
        tournamentList.onLoadMoreComplete();
        if (tournamentDataList.size() > 0) {
            emptyMessage.setVisibility(View.GONE);
            if (addTourListAdapter == null) {
                addTourListAdapter = new AddTourAdapter(getActivity(), tournamentDataList, this, tourIdList);
                tournamentList.setAdapter(addTourListAdapter);
            } else {
                addTourListAdapter.notifyDataSetChanged();
            }

        } else {
            tournamentList.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Case-insensitive substring match on the name, done by upper-casing both sides. For example,
     * query "cup" matches "Summer Cup" but not "Open". A new search adapter is created for each
     * query with the shared tourIdList, so selections made in results persist.
     */
    private void getTournamentSearch(String query) {

        if (tournamentDataSearchList != null) {
            tournamentDataSearchList.clear();
        }
        for (int j = 0; j < tournamentDataList.size(); j++) {
            if (tournamentDataList.get(j).name.toUpperCase().contains(query.toUpperCase())) {
                tournamentDataSearchList.add(tournamentDataList.get(j));
            }
        }

        // With no matches, both the main and search views are hidden so the empty message is the
        // only thing shown.
        if (tournamentDataSearchList.size() > 0) {
            emptyMessage.setVisibility(View.GONE);
            if (isTablet) {
                recyclerListView.setVisibility(View.GONE);
                recyclerListViewSearch.setVisibility(View.VISIBLE);
                tabSearchTourAdapter = new TabSearchTourAdapter(getActivity(), tournamentDataSearchList, this, tourIdList);
                tabSearchTourAdapter.setQuery(query);
                recyclerListViewSearch.setAdapter(tabSearchTourAdapter);

            } else {
                tournamentList.setVisibility(View.GONE);
                listViewSearch.setVisibility(View.VISIBLE);
                searchTourListAdapter = new SearchTourAdapter(getActivity(), tournamentDataSearchList, this, tourIdList);
                searchTourListAdapter.setQuery(query);
                listViewSearch.setAdapter(searchTourListAdapter);
            }
        } else {
            if (isTablet) {
                recyclerListView.setVisibility(View.GONE);
                recyclerListViewSearch.setVisibility(View.GONE);
            } else {
                tournamentList.setVisibility(View.GONE);
                listViewSearch.setVisibility(View.GONE);
            }

            emptyMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Joins the selected ids with commas, so [12, 7] becomes "12,7", and posts them for the event.
     * On success the returned Event is broadcast on action "event" under "object" and the screen
     * closes with a back press. Any other result shows an error dialog.
     */
    public void addTournament() {
        try {

            String tourIdJson = TextUtils.join(",", tourIdList);

            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            NetworkEventListener callback = new NetworkEventListener() {

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(
                            getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }

                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof Event) {
                        Intent intent = new Intent("event");
                        intent.putExtra("object",
                                (Parcelable) object);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        ((ActionBarActivity) getActivity()).onBackPressed();
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.data_not_available)).show();
                    }
                    // Runs on both branches, so the progress indicator is dismissed even after the
                    // error dialog path.
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

            };

            EventManager mgr = new EventManager();
            mgr.addTournamentsToEvent(callback, tourIdJson, eventinfo.eventID);

        } catch (JSONException e) {
            Logger.e("AddTournamentEvent", e.getMessage());

        }
    }

    /**
     * With no title and no action bar, the layout's own header supplies the back and Done buttons.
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
     * Takes the adapter's selection list as the new tourIdList, but only when it is non-empty; an
     * empty list leaves the current selection in place.
     */
    @Override
    public void sendTour(ArrayList<Long> selectedTourIdList, int noOfTour) {
        if (selectedTourIdList.size() > 0) {
            tourIdList = selectedTourIdList;
        }

    }

    @Override
    public void registration(TournamentPojo tour, ArrayList<Long> selectedTourIdList, int noOfTour, boolean isRegistration) {
    }

}
