/*
 * Fragment for finding people by name and adding the chosen ones as staff of one tournament, with
 * a tablet layout (horizontal RecyclerView grid) and a phone layout (ListView) chosen once when
 * the view is created. Typing two or more characters starts a paged search; scrolling to the end
 * of the results requests the next page, and isLoadData keeps two page requests from overlapping.
 * The list adapters report ticked people back through selectStaffIds, and the done button sends
 * the collected ids as one comma-joined string to the tournament manager. A local "silent
 * notification" broadcast for the same tournament refetches it, and a changed type or a started
 * tournament is passed on as a MOVETODETAIL broadcast.
 */
package com.te.android.tournament.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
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
import com.te.android.event.adapter.AddStaffAdapter;
import com.te.android.event.adapter.TabAddStaffAdapter;
import com.te.android.player.beans.Person;
import com.te.android.player.beans.PersonList;
import com.te.android.team.callback.AddPlayerInTeamCallback;
import com.te.android.team.manager.TeamManager;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.manager.TournamentManager;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Both adapters are built with this fragment as their callback, so ticking or unticking a person
 * arrives in selectStaffIds.
 */
public class AddStaffTournament extends BaseFragment implements AddPlayerInTeamCallback {

    private RelativeLayout headerRelay, emptyMessage;
    private EditText searchEditTxt;
    private TextView selectedPlayerText;
    private ImageView doneBtn, cancelBtn, searchCancel;
    private Bundle bundle;
    private ProgressBar mProgressBar;
    private ListView playerListView;
    private RecyclerView recyclerListView;
    private GridLayoutManager gridManagerStretch;
    /**
     * isTablet decides which list view and adapter are in use; init assigns only one of
     * playerListView and recyclerListView, so the other stays null.
     */
    private boolean isStaffList, isTablet;
    /**
     * searchPageNumber is the page index sent with each search request; it goes up by one after
     * each non-empty page and returns to 0 whenever the query text changes. The other three hold
     * grid positions for the tablet scroll check.
     */
    private int searchPageNumber = 0, pastVisiblesItems, visibleItemCount, totalItemCount;

    /**
     * isSearchPlayerLoadMore turns false once a page comes back empty, and isLoadData is false
     * while a search request is running; both must be true before a scroll loads another page.
     */
    private boolean isSearchPlayerLoadMore = true, isLoadData = true;
    private TournamentPojo tournamentPojo;
    private AddStaffAdapter addStaffAdapter;
    private TabAddStaffAdapter tabAddStaffAdapter;
    /**
     * Results from every page of the current query pile up here. This same list object is handed
     * to the adapter constructor, and each later change is followed by notifyDataSetChanged.
     */
    private List<Person> searchPlayerList = new ArrayList<>();
    /**
     * Ids of the ticked people, in the order they were ticked; the done button joins them in that
     * order.
     */
    private List<Long> selectPlayerList = new ArrayList<>();

    /**
     * Phone scroll values copied in onScroll so that onScrollStateChanged can read them when
     * scrolling stops.
     */
    private int currentScrollState, currentFirstVisibleItem, currentVisibleItemCount, totalItem;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // isTablet has to be set here, before init runs, because init builds the grid or takes the
        // ListView depending on it.
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.tab_add_staff, container, false);
            isTablet = true;
        } else {
            view = inflater.inflate(R.layout.add_staff, container, false);
            isTablet = false;
        }

        // The arguments are read after init, so the views exist before tournamentPojo does; every
        // network callback below relies on tournamentPojo having been set from these arguments.
        bundle = getArguments();
        init(view);
        registerSilentNotification();
        if (bundle != null) {
            isStaffList = bundle.getBoolean(Constants.Extras.ISSTAFFLIST);
            tournamentPojo = bundle.getParcelable(Constants.Extras.TOURNAMNETPOJO);
        }

        // In the parallax mode the header is pushed down by the status bar height so that its
        // content is not drawn under the status bar.
        if (ParallexEffect.parallex(getActivity())) {
            headerRelay.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }


        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Keyboard.hideKeyboard(getActivity(), searchEditTxt);
                //After hiding the keyboard then backpress after
                searchEditTxt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ActionBarActivity) getActivity()).onBackPressed();
                    }
                }, 300);
            }
        });


        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Keyboard.hideKeyboard(getActivity(), searchEditTxt);
                //After hiding the keyboard then submit the selected staff
                searchEditTxt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With ids 12 and 40 ticked, staffIds becomes "12,40". With nothing
                        // ticked, no request is sent and an error dialog is shown instead.
                        if (selectPlayerList.size() > 0) {
                            String staffIds = TextUtils.join(",", selectPlayerList);
                            addStaffToTournament(staffIds);
                        } else {
                            ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.please_select_staff_for_adding)).show();
                        }
                    }
                }, 300);
            }
        });


        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text also fires afterTextChanged with length 0, which hides the
                // empty message as well as the list.
                searchEditTxt.setText("");
                if (isTablet) {
                    recyclerListView.setVisibility(View.GONE);
                } else {
                    playerListView.setVisibility(View.GONE);
                }
            }
        });


        searchEditTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A single character only shows the clear button; a search starts from two
                // characters, for example "ab".
                if (s != null && s.length() > 0) {
                    searchCancel.setVisibility(View.VISIBLE);
                } else {
                    searchCancel.setVisibility(View.GONE);
                }
                if (s.length() > 1) {
                    String searchText = searchEditTxt.getText().toString().trim();
                    // Asks AppController to cancel pending requests tagged "searchTeamPlayer", so
                    // that pages of an earlier query are dropped before the new query starts again
                    // at page 0.
                    AppController.getInstance().cancelPendingRequests("searchTeamPlayer");
                    searchPageNumber = 0;
                    isSearchPlayerLoadMore = true;
                    // Old results are cleared and the adapter is told about it, so the previous
                    // query's rows are gone before the first page of the new one arrives.
                    if (!searchPlayerList.isEmpty()) {
                        searchPlayerList.clear();
                        if (isTablet && tabAddStaffAdapter != null) {
                            tabAddStaffAdapter.notifyDataSetChanged();
                        } else if (!isTablet && addStaffAdapter != null) {
                            addStaffAdapter.notifyDataSetChanged();
                        }
                    }
                    if (isTablet) {
                        recyclerListView.setVisibility(View.VISIBLE);
                    } else {
                        playerListView.setVisibility(View.VISIBLE);
                    }
                    // When offline, the list is made visible but no request is sent, so it shows
                    // nothing new.
                    if (NetworkUtil.isOnline()) {
                        searchPlayerList(searchText);
                    }
                } else {
                    emptyMessage.setVisibility(View.GONE);
                    if (isTablet) {
                        recyclerListView.setVisibility(View.GONE);
                    } else {
                        playerListView.setVisibility(View.GONE);
                    }
                }
            }
        });


        if (isTablet) {
            recyclerListView.setOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // The grid scrolls horizontally, so a positive dx means the user is moving
                    // toward the end of the results.
                    if (dx > 0) //check for forward horizontal scroll
                    {
                        visibleItemCount = gridManagerStretch.getChildCount();
                        totalItemCount = gridManagerStretch.getItemCount();
                        pastVisiblesItems = gridManagerStretch.findFirstVisibleItemPosition();

                        // A page is loaded when the last child reaches the end. For example, first
                        // visible 15, 10 children and 25 items gives 15 + 10 >= 25, so the next
                        // page is requested.
                        if (isLoadData && (visibleItemCount + pastVisiblesItems) >= totalItemCount && isSearchPlayerLoadMore) {
                            String searchText = searchEditTxt.getText().toString().trim();
                            searchPlayerList(searchText);
                        }
                    }
                }
            });
        } else {
            playerListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    // onScroll fires many times during a fling, so it only records the positions;
                    // the load decision waits for a change in scroll state.
                    currentFirstVisibleItem = firstVisibleItem;
                    currentVisibleItemCount = visibleItemCount;
                    totalItem = totalItemCount;
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                    currentScrollState = scrollState;

                    int count = playerListView.getCount();

                    // The check passes when the last row is on screen. For example, with 20 rows
                    // it passes once position 19 is visible.
                    if (playerListView.getLastVisiblePosition() >= count - 1) {
                        isScrollCompleted();
                    }
                }

                public void isScrollCompleted() {
                    // The next page is loaded only after scrolling has stopped, when some rows are
                    // visible, no request is running and the last page was not empty.
                    if (isLoadData && currentVisibleItemCount > 0 && currentScrollState == SCROLL_STATE_IDLE && isSearchPlayerLoadMore) {
                        String searchText = searchEditTxt.getText().toString().trim();
                        searchPlayerList(searchText);
                    }
                }

            });
        }

        return view;
    }

    /**
     * Shows the progress bar and sends the joined ids for this tournament. On success, the
     * returned tournament is broadcast on the TOURNAMENT action, and the screen then either goes
     * back or moves on to the staff list.
     */
    private void addStaffToTournament(String staffIds) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            TournamentManager manager = new TournamentManager();
            manager.addStaff(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof TournamentPojo) {
                        Intent intent = new Intent(Constants.Extras.TOURNAMENT);
                        intent.putExtra(Constants.Extras.OBJECT, (Parcelable) object);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        // This checks the tournament held before the request, not the response. If
                        // it already had staff, the user goes back to the previous screen; if it
                        // had none, the staff list is opened with the returned tournament.
                        if (tournamentPojo.staff.size() > 0) {
                            ((ActionBarActivity) getActivity()).onBackPressed();
                        } else {
                            TournamentStaffList fragment = new TournamentStaffList();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO, (TournamentPojo) object);
                            fragment.setArguments(bundle);
                            navigateFragment(fragment, true, "TournamentStaffList", Constants.Pref.LeftToRight, false);
                            // Removing this fragment is delayed 350 ms, until after the navigation
                            // has been started, and is skipped if the fragment has already been
                            // detached by then.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    if (getActivity() != null) {
                                        ((ActionBarActivity) getActivity()).removeFragments("AddStaffTournament");
                                    }
                                }
                            }, 350);
                        }
                    } else {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.data_not_available)).show();
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, tournamentPojo.tournamentID, staffIds);
        } catch (Exception e) {
            Logger.e("AddStaffTournament.addStaffToTournament : ", e.getMessage());
        }
    }


    /**
     * which is the trimmed query text, and the current searchPageNumber selects the page. Results
     * are appended to searchPlayerList and the matching layout is refreshed.
     */
    private void searchPlayerList(final String which) {
        try {
            // isLoadData blocks a second page request while this one runs. It is set back to true
            // on success, on error and on exception.
            isLoadData = false;
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            TeamManager manager = new TeamManager();
            manager.searchTeamPlayer(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof PersonList) {
                        // The text is checked again because the user may have shortened or cleared
                        // it while the request was running; in that case the page is thrown away
                        // and the list stays hidden.
                        if (searchEditTxt.getText().toString().length() > 1) {
                            List<Person> personList = ((PersonList) object).personList;
                            if (!personList.isEmpty()) {
                                for (int i = 0; i < personList.size(); i++) {
                                    // People already on the tournament's staff are left out,
                                    // matched with List.contains and so with Person.equals. For
                                    // example, a page of 10 that holds 2 existing staff adds 8
                                    // rows.
                                    if (!tournamentPojo.staff.contains(personList.get(i))) {
                                        searchPlayerList.add(personList.get(i));
                                    }
                                }
                                // The page counter moves on for every non-empty page, even one
                                // whose people were all filtered out as existing staff.
                                searchPageNumber = searchPageNumber + 1;
                            } else {
                                // An empty page ends paging for this query; only new text, which
                                // sets the flag back to true, allows more requests.
                                isSearchPlayerLoadMore = false;
                            }
                            if (isTablet) {
                                setPlayerListUITab(which);
                            } else {
                                setPlayerListUIPhone(which);
                            }
                        } else {
                            emptyMessage.setVisibility(View.GONE);
                            if (isTablet) {
                                recyclerListView.setVisibility(View.GONE);
                            } else {
                                playerListView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.data_not_available)).show();
                    }
                    // isLoadData is reset only after the adapter has been updated, so a scroll
                    // event raised by the refresh cannot start a request for a page that is still
                    // being added.
                    isLoadData = true;
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                    isLoadData = true;
                }
            }, searchPageNumber, which);
        } catch (Exception e) {
            isLoadData = true;
            Logger.e("AddStaffTournament.searchPlayerList", e.getMessage());
        }
    }


    /**
     * Finds the shared views and sets up the list for the current layout. The progress bar gets
     * the folding-circles animation.
     */
    private void init(View view) {
        mProgressBar = (ProgressBar) view.findViewById(R.id.google_progress);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());
        headerRelay = (RelativeLayout) view.findViewById(R.id.headerRelay);
        emptyMessage = (RelativeLayout) view.findViewById(R.id.empty_Message);
        searchEditTxt = (EditText) view.findViewById(R.id.searchEditTxt);
        doneBtn = (ImageView) view.findViewById(R.id.doneBtn);
        cancelBtn = (ImageView) view.findViewById(R.id.cancelBtn);
        searchCancel = (ImageView) view.findViewById(R.id.searchCancel);
        selectedPlayerText = (TextView) view.findViewById(R.id.selectedPlayerText);
        if (isTablet) {
            // The header's tag comes from the tablet layout, and getTag().toString() needs the tag
            // to be set there. With HORIZONTAL orientation, the span count sets the number of
            // rows: 4 for the "large" layout, 5 otherwise.
            String tag = headerRelay.getTag().toString();
            int column = 5;
            if (tag.equals("large")) {
                column = 4;
            }
            gridManagerStretch = new GridLayoutManager(getActivity(), column, GridLayoutManager.HORIZONTAL, false);
            recyclerListView = (RecyclerView) view.findViewById(R.id.playerListView);
            recyclerListView.setLayoutManager(gridManagerStretch);
            recyclerListView.setHasFixedSize(true);
        } else {
            playerListView = (ListView) view.findViewById(R.id.playerListView);
        }
    }


    /**
     * The adapter is created with the first result page; later pages only update the query and
     * notify it. setQuery passes on the query text used for these results.
     */
    private void setPlayerListUITab(String which) {
        if (tabAddStaffAdapter == null) {
            tabAddStaffAdapter = new TabAddStaffAdapter(getActivity(), searchPlayerList, this);
            tabAddStaffAdapter.setQuery(which);
            recyclerListView.setAdapter(tabAddStaffAdapter);
        } else {
            tabAddStaffAdapter.setQuery(which);
            tabAddStaffAdapter.notifyDataSetChanged();
        }

        recyclerListView.setVisibility(View.VISIBLE);
        emptyMessage.setVisibility(View.GONE);
        // An empty result list hides the grid and shows the empty message; otherwise the grid is
        // shown and the message is hidden.
        if (searchPlayerList.isEmpty()) {
            recyclerListView.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Phone version of setPlayerListUITab: it follows the same steps with the ListView and
     * AddStaffAdapter.
     */
    private void setPlayerListUIPhone(String which) {
        if (addStaffAdapter == null) {
            addStaffAdapter = new AddStaffAdapter(getActivity(), searchPlayerList, this);
            addStaffAdapter.setQuery(which);
            playerListView.setAdapter(addStaffAdapter);
        } else {
            addStaffAdapter.setQuery(which);
            addStaffAdapter.notifyDataSetChanged();
        }

        playerListView.setVisibility(View.VISIBLE);
        emptyMessage.setVisibility(View.GONE);
        if (searchPlayerList.isEmpty()) {
            playerListView.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Part of AddPlayerInTeamCallback; this screen selects by id through selectStaffIds, so this
     * method does nothing here.
     */
    @Override
    public void selectPlayers(List<Person> list) {

    }

    @Override
    public void selectStaffIds(Long id, boolean isChecked) {
        if (isChecked) {
            selectPlayerList.add(id);
        } else {
            selectPlayerList.remove(id);
        }
        // When the count falls back to zero, the label is hidden instead of showing "0 staff
        // selected".
        if (selectPlayerList.size() == 0) {
            selectedPlayerText.setVisibility(View.GONE);
        } else {
            selectedPlayerText.setVisibility(View.VISIBLE);
            selectedPlayerText.setText(selectPlayerList.size() + " staff selected");
        }
    }


    /**
     * Returns no title and, below, no action bar, because this fragment draws its own header with
     * cancel and done buttons.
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
     * The receiver is unregistered before it is registered, so calling this again, as
     * getTournamentById does, leaves exactly one registration.
     */
    private void registerSilentNotification() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastSilentNotification, new IntentFilter(Constants.Extras.SILENTNOTIFICATION));
    }

    /**
     * Acts only while this fragment's entry is on top of the back stack, the notification id
     * matches the current tournament, and the tournament is not in the offline list.
     */
    private BroadcastReceiver broadcastSilentNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null) {
                String eventId = intent.getStringExtra("id");
                // The top back stack entry has index count - 1, and its name is compared with this
                // fragment's tag.
                int stackCount = getFragmentManager().getBackStackEntryCount() - 1;
                String str = getFragmentManager().getBackStackEntryAt(stackCount).getName();
                if (str.equalsIgnoreCase("AddStaffTournament")) {
                    boolean offLineTournaments = Utils.getOfflineTournamentsList(tournamentPojo);

                    if (eventId.equalsIgnoreCase(String.valueOf(tournamentPojo.tournamentID)) && !offLineTournaments && Utils.isNotBlank(eventId)) {
                        // The receiver is unregistered before fetching, so further notifications
                        // do not start overlapping fetches. getTournamentById registers it again
                        // unless the tournament changed or started.
                        if (broadcastSilentNotification != null) {
                            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
                        }
                        getTournamentById(Long.parseLong(eventId), tournamentPojo.tournamentType.tournamentTypeName);
                    }
                }
            }
        }
    };


    /**
     * Refetches the tournament by id and replaces tournamentPojo with the result. A different
     * tournament type or a started tournament is broadcast as MOVETODETAIL and the receiver stays
     * unregistered; otherwise the receiver is registered again so that later notifications are
     * handled.
     */
    private void getTournamentById(long eventID, final String tournamentTypeName) {
        try {
            TournamentManager manager = new TournamentManager();
            manager.fetchTournamentList(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof TournamentPojo) {
                        tournamentPojo = (TournamentPojo) object;
                        // tournamentTypeName is the type before the refetch, passed in by the
                        // receiver. For example, a type that was changed on the server sends the
                        // updated tournament to the detail screen.
                        if (!tournamentTypeName.equalsIgnoreCase(tournamentPojo.tournamentType.tournamentTypeName)) {
                            Intent intent = new Intent(Constants.Extras.MOVETODETAIL);
                            intent.putExtra(Constants.Extras.OBJECT, (Parcelable) object);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        } else if (tournamentPojo.started) {
                            Intent intent = new Intent(Constants.Extras.MOVETODETAIL);
                            intent.putExtra(Constants.Extras.OBJECT, (Parcelable) object);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        } else {
                            registerSilentNotification();
                        }
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.no_data_available)).show();
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    // After a failed fetch, listening starts again only if the fragment is still
                    // attached, so a later notification can try again.
                    VolleyErrorHandling.errorHandling(error, getActivity());
                    if (getActivity() != null) {
                        registerSilentNotification();
                    }
                }
            }, String.valueOf(eventID));
        } catch (Exception e) {
            Logger.d("DetailFragment", e.getMessage());
        }
    }


    /**
     * The receiver is unregistered on destroy so that no notification reaches this fragment once
     * it is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
    }
}
