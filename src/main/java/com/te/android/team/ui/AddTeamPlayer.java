/*
 * Lets the user search for people page by page, pick some of them and add them to an existing team
 * in one request. Typing two or more characters resets paging and calls searchPlayerList, which
 * fetches a page through TeamManager, drops people already in teamPojo.players and appends the
 * rest to searchPlayerList. That list is shown in a ListView on phones or in a horizontal grid
 * RecyclerView on tablets, and scrolling to the end fetches the next page. The adapters report
 * picks through selectPlayers, and the done button sends them through addPlayersToTeam, which
 * broadcasts the updated team and navigates away. onCreateView must set isTablet before calling
 * init, because init and every listener branch on it.
 */
package com.te.android.team.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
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
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.Keyboard;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.player.beans.Person;
import com.te.android.player.beans.PersonList;
import com.te.android.team.adapter.AddPlayerTeamAdapter;
import com.te.android.team.adapter.TabAddPlayerTeamAdapter;
import com.te.android.team.bean.Team;
import com.te.android.team.callback.AddPlayerInTeamCallback;
import com.te.android.team.callback.TeamDetailCallBack;
import com.te.android.team.manager.TeamManager;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements AddPlayerInTeamCallback so the adapters built here with this as their callback can
 * report the current selection through selectPlayers.
 */
public class AddTeamPlayer extends BaseFragment implements AddPlayerInTeamCallback {
    private ImageView cancelBtn;
    private EditText searchEditTxt;
    private ImageView searchCancel;
    private ListView playerListView;
    private RecyclerView recyclerListView;
    private GridLayoutManager gridManagerStretch;
    private TextView selectedPlayerText;
    private ImageView doneBtn;
    private RelativeLayout emptyMessage;
    /**
     * Accumulated search results across pages; this same list object is handed to whichever
     * adapter is created, and it is only cleared or appended to in place, never reassigned.
     */
    private List<Person> searchPlayerList;
    /**
     * Replaced wholesale by selectPlayers; the done button reads only its size and each entry's
     * userID.
     */
    private List<Person> selectPlayerList;
    private Bundle bundle;
    private Team teamPojo;
    /**
     * Read from the arguments; when true, cancel and a successful save open a fresh
     * TeamDetailFragment instead of going back.
     */
    private boolean isCreated;
    /**
     * Becomes false once a page comes back empty, which stops further paging; a new query sets it
     * back to true.
     */
    private boolean isSearchPlayerLoadMore;
    /**
     * Zero-based page sent with each search; it is incremented only after a non-empty page and
     * reset to 0 when the query changes.
     */
    private int searchPageNumber;
    private boolean isLoadData;
    /**
     * Used only on the non-created success path; it stays null when the no-argument constructor is
     * used.
     */
    private TeamDetailCallBack teamDetailCallBack;
    private AddPlayerTeamAdapter addPlayerTeamAdapter;
    private TabAddPlayerTeamAdapter tabAddPlayerTeamAdapter;
    private boolean isTablet;
    private RelativeLayout head_layout;
    private RelativeLayout headerRelay;
    /**
     * Phone ListView scroll state recorded by onScroll and onScrollStateChanged, and read when
     * deciding whether the end of the list has been reached.
     */
    private int currentFirstVisibleItem, currentVisibleItemCount, currentScrollState, totalItem;
    /**
     * Tablet grid metrics refreshed on each forward horizontal scroll to detect the last page
     * boundary.
     */
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    private ProgressBar mProgressBar;

    /**
     * Starts paging at page 0 with both gating flags open, and keeps the callback that is notified
     * after players are added to a team that was not just created.
     */
    public AddTeamPlayer(TeamDetailCallBack teamDetailCallBack) {
        this.searchPlayerList = new ArrayList<>();
        this.selectPlayerList = new ArrayList<>();
        this.isSearchPlayerLoadMore = true;
        this.searchPageNumber = 0;
        this.isLoadData = true;
        this.teamDetailCallBack = teamDetailCallBack;
    }

    /**
     * Same initial paging state as the other constructor, but without a TeamDetailCallBack.
     */
    public AddTeamPlayer() {
        this.searchPlayerList = new ArrayList<>();
        this.selectPlayerList = new ArrayList<>();
        this.isSearchPlayerLoadMore = true;
        this.searchPageNumber = 0;
        this.isLoadData = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // The layout and isTablet are fixed here, before init runs, since init chooses between the
        // RecyclerView and the ListView from this flag.
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.tab_add_team_player, container, false);
            isTablet = true;
        } else {
            view = inflater.inflate(R.layout.fragment_team_add_player, container, false);
            isTablet = false;
        }
        // Arguments are read after init, which touches only views, so the order between them does
        // not matter; without arguments isCreated stays false and teamPojo stays null.
        bundle = getArguments();
        init(view);
        if (bundle != null) {
            isCreated = bundle.getBoolean("isCreated");
            teamPojo = bundle.getParcelable(Constants.Extras.TEAMPOJO);
        }

        // Pushes the header below the status bar when ParallexEffect.parallex reports true for
        // this activity.
        if (ParallexEffect.parallex(getActivity())) {
            head_layout.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }

        // Hides the keyboard first and waits 300 ms before navigating, so the transition starts
        // after the keyboard has gone.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Keyboard.hideKeyboard(getActivity(), searchEditTxt);
                searchEditTxt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A new team gets a fresh TeamDetailFragment with isCreated set, and this
                        // fragment is removed 300 ms later; getActivity is checked because the
                        // fragment may already be detached by then.
                        if (isCreated) {
                            TeamDetailFragment teamDetailFragment = new TeamDetailFragment();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isCreated", true);
                            bundle.putParcelable(Constants.Extras.TEAMPOJO, teamPojo);
                            teamDetailFragment.setArguments(bundle);
                            navigateFragment(teamDetailFragment, true, "TeamDetailFragment", Constants.Pref.LeftToRight, false);
                            searchEditTxt.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        ((ActionBarActivity) getActivity()).removeFragments("AddTeamPlayer");
                                    }
                                }
                            }, 300);
                        } else {
                            ((ActionBarActivity) getActivity()).onBackPressed();
                        }
                    }
                }, 300);
            }
        });

        // Like cancel, the save work runs 300 ms after hiding the keyboard.
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Keyboard.hideKeyboard(getActivity(), searchEditTxt);
                searchEditTxt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With nothing selected, an error dialog is shown and no request is made.
                        if (selectPlayerList.size() > 0) {
                            // Builds a new Team carrying only teamPojo's teamID plus one Person
                            // per selection created from its userID, instead of passing the
                            // selected Person objects themselves.
                            Team team = new Team();
                            team.teamID = teamPojo.teamID;
                            List<Person> playerList = new ArrayList<>();
                            for (int i = 0; i < selectPlayerList.size(); i++) {
                                playerList.add(new Person(selectPlayerList.get(i).userID));
                            }
                            team.players.addAll(playerList);
                            addPlayersToTeam(team);
                        } else {
                            ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.please_select_player)).show();
                        }
                    }
                }, 300);
            }
        });
        // Clearing the text also fires afterTextChanged with empty text, which hides the list as
        // well; the list is hidden here directly too.
        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void afterTextChanged(Editable editable) {
                // The clear icon shows for any non-empty text, even though a search needs at least
                // two characters.
                if (editable != null && editable.length() > 0) {
                    searchCancel.setVisibility(View.VISIBLE);
                } else {
                    searchCancel.setVisibility(View.GONE);
                }
                // Two or more characters start a fresh search, for example "jo" searches but "j"
                // only hides the results.
                if (editable.length() > 1) {
                    String query = searchEditTxt.getText().toString().trim();
                    // Cancels requests pending under the "searchTeamPlayer" tag, then resets to
                    // page 0 with paging reopened, so the new query starts from an empty list.
                    AppController.getInstance().cancelPendingRequests("searchTeamPlayer");
                    searchPageNumber = 0;
                    isSearchPlayerLoadMore = true;
                    // The adapter is refreshed right after clearing so it stops showing rows from
                    // the previous query while the new page loads.
                    if (!searchPlayerList.isEmpty()) {
                        searchPlayerList.clear();
                        if (isTablet && tabAddPlayerTeamAdapter != null) {
                            tabAddPlayerTeamAdapter.notifyDataSetChanged();
                        } else if (!isTablet && addPlayerTeamAdapter != null) {
                            addPlayerTeamAdapter.notifyDataSetChanged();
                        }
                    }
                    if (isTablet) {
                        recyclerListView.setVisibility(View.VISIBLE);
                    } else {
                        playerListView.setVisibility(View.VISIBLE);
                    }
                    searchPlayerList(query);
                } else {
                    // Below two characters, both the list and the empty message are hidden,
                    // leaving a blank area rather than a "no results" state.
                    emptyMessage.setVisibility(View.GONE);
                    if (isTablet) {
                        recyclerListView.setVisibility(View.GONE);
                    } else {
                        playerListView.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Each device type gets its own end-of-list detector, and both call searchPlayerList with
        // the current trimmed text to fetch the next page.
        if (isTablet) {
            recyclerListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // The grid scrolls horizontally, so only forward movement on the x axis can
                    // reach the last page.
                    if (dx > 0) //check for forward horizontal scroll
                    {
                        visibleItemCount = gridManagerStretch.getChildCount();
                        totalItemCount = gridManagerStretch.getItemCount();
                        pastVisiblesItems = gridManagerStretch.findFirstVisibleItemPosition();

                        if (isLoadData) {
                            // End is reached when visible plus first-visible covers the total; for
                            // example, 10 visible items starting at position 20 out of 30 gives 30
                            // >= 30 and loads the next page, unless a request is already in flight
                            // or the last page was empty.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount && isSearchPlayerLoadMore) {
                                String query = searchEditTxt.getText().toString().trim();
                                searchPlayerList(query);
                            }
                        }
                    }
                }
            });
        } else {
            playerListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Only records positions; the load decision waits for a scroll state change so
                    // that it is made once per gesture rather than on every scroll frame.
                    currentFirstVisibleItem = firstVisibleItem;
                    currentVisibleItemCount = visibleItemCount;
                    totalItem = totalItemCount;
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    currentScrollState = scrollState;
                    // Despite its name, this local holds the total row count; the end is reached
                    // when the last visible position is the final index, for example 19 with 20
                    // rows.
                    int visibleItemCount = playerListView.getCount(); //items count in list view
                    if (playerListView.getLastVisiblePosition() >= visibleItemCount - 1) { // if end is reached
                        isScrollCompleted();
                    }
                }

                public void isScrollCompleted() {
                    // Loads only when the list is idle, has visible rows, no request is in flight
                    // and the last page was not empty.
                    if (isLoadData && currentVisibleItemCount > 0 && currentScrollState == SCROLL_STATE_IDLE && isSearchPlayerLoadMore) {
                        // load more data
                        String query = searchEditTxt.getText().toString().trim();
                        searchPlayerList(query);
                    }

                }
            });
        }

        return view;
    }


    /**
     * add {@link Person} to {@link Team}
     *
     * @param aTeam
     */
    private void addPlayersToTeam(final Team aTeam) {
        // An exception thrown while starting the request is only logged, and the user sees
        // nothing.
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new TeamManager().updateTeam(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object o) {
                    // A null or non-Team response shows an error dialog and leaves the selection
                    // and screen as they are.
                    if (o != null && o instanceof Team) {
                        final Team team = (Team) o;
                        // Navigation waits 350 ms, and the "team" broadcast carrying the updated
                        // team under "object" is sent before leaving, so listeners can refresh
                        // from the server's copy.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //Send Updated team on Team fragment to reflect data
                                Intent i = new Intent("team");
                                i.putExtra("object", team);
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
                                // A newly created team opens TeamDetailFragment with the returned
                                // team and removes this fragment at once; an existing team is
                                // passed to teamDetailCallBack.onChange before going back.
                                if (isCreated) {
                                    TeamDetailFragment teamDetailFragment = new TeamDetailFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isCreated", true);
                                    bundle.putParcelable(Constants.Extras.TEAMPOJO, team);
                                    teamDetailFragment.setArguments(bundle);
                                    navigateFragment(teamDetailFragment, true, "TeamDetailFragment", Constants.Pref.LeftToRight, false);
                                    ((ActionBarActivity) getActivity()).removeFragments("AddTeamPlayer");
                                } else {
                                    teamDetailCallBack.onChange(team);
                                    ((ActionBarActivity) getActivity()).onBackPressed();
                                }
                            }
                        }, 350);
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.data_not_available)).show();
                    }
                    // The progress indicator is dismissed right away, before the delayed
                    // navigation runs.
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            }, aTeam);
        } catch (Exception ex) {
            Logger.e("AddTeamFragment.addPlayersToTeam : ", ex.getMessage());
        }
    }


    /**
     * search {@link Person} to add to {@link Team}
     *
     * @param query
     */
    private void searchPlayerList(final String query) {
        try {
            // Paging is gated by isLoadData. It is cleared while a request is in flight, so
            // repeated scroll callbacks at the end of the list do not start duplicate page
            // requests. Success, error and the catch block all set it back to true, or paging
            // would stay blocked.
            isLoadData = false;
            // The progress indicator is shown for every page request, including ones started by
            // scrolling.
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new TeamManager().searchTeamPlayer(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object o) {
                    if (o != null && o instanceof PersonList) {
                        // If the field was cut below two characters while the request was pending,
                        // the result is discarded and the list is hidden, matching the short-query
                        // state from afterTextChanged.
                        int editTextLength = searchEditTxt.getText().toString().length();
                        if (editTextLength > 1) {
                            PersonList personList = (PersonList) o;
                            List<Person> serachList = personList.personList;
                            if (!serachList.isEmpty()) {
                                for (int i = 0; i < serachList.size(); i++) {
                                    // People for whom teamPojo.players.contains returns true are
                                    // skipped, so current members are never offered again.
                                    if (teamPojo.players.contains(serachList.get(i))) {
                                        //don't add player's which is already added in team
                                    } else {
                                        searchPlayerList.add(serachList.get(i));
                                    }
                                }
                                // The page advances whenever the server returned rows, even if all
                                // were filtered out, so such a page can leave the list empty and
                                // show the empty message while paging continues.
                                searchPageNumber++;
                            } else {
                                isSearchPlayerLoadMore = false;
                            }
                            // The binding runs after every successful page, so the first result
                            // creates the adapter and later pages only refresh it.
                            if (isTablet) {
                                setPlayerListUITab(query);
                            } else {
                                setPlayerListUIPhone(query);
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
                    isLoadData = true;
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    isLoadData = true;
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            }, searchPageNumber, query);
        } catch (Exception ex) {
            isLoadData = true;
            Logger.e("AddTeamFragment.searchPlayerList", ex.getMessage());
        }
    }

    /**
     * Set List of player in List View in Phone
     *
     * @param query
     */
    private void setPlayerListUIPhone(String query) {
        // The adapter is created once with searchPlayerList and this fragment as its callback;
        // later pages only update the query and refresh it.
        if (addPlayerTeamAdapter == null) {
            addPlayerTeamAdapter = new AddPlayerTeamAdapter(getActivity(), searchPlayerList, this);
            addPlayerTeamAdapter.setQuery(query);
            playerListView.setAdapter(addPlayerTeamAdapter);
        } else {
            addPlayerTeamAdapter.setQuery(query);
            addPlayerTeamAdapter.notifyDataSetChanged();
        }
        // The list is shown first and then swapped for the empty message if no results have been
        // collected across all pages so far.
        playerListView.setVisibility(View.VISIBLE);
        emptyMessage.setVisibility(View.GONE);
        if (searchPlayerList.isEmpty()) {
            playerListView.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.VISIBLE);
        }
    }

    /***
     * Set List of player in Recycler View in Tablet
     * @param query
     */
    private void setPlayerListUITab(String query) {
        // Tablet counterpart of the phone binding, using the RecyclerView adapter with the same
        // create-once, refresh-later rule.
        if (tabAddPlayerTeamAdapter == null) {
            tabAddPlayerTeamAdapter = new TabAddPlayerTeamAdapter(getActivity(), searchPlayerList, this);
            tabAddPlayerTeamAdapter.setQuery(query);
            recyclerListView.setAdapter(tabAddPlayerTeamAdapter);
        } else {
            tabAddPlayerTeamAdapter.setQuery(query);
            tabAddPlayerTeamAdapter.notifyDataSetChanged();
        }
        recyclerListView.setVisibility(View.VISIBLE);
        emptyMessage.setVisibility(View.GONE);
        if (searchPlayerList.isEmpty()) {
            recyclerListView.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * initialize the view object
     *
     * @param view
     */
    private void init(View view) {
        // The progress bar gets a FoldingCirclesDrawable as its indeterminate animation, and the
        // same indicator is passed to every show and dismiss call.
        mProgressBar = (ProgressBar) view.findViewById(R.id.google_progress);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());
        headerRelay = (RelativeLayout) view.findViewById(R.id.headerRelay);
        head_layout = (RelativeLayout) view.findViewById(R.id.head_layout);
        emptyMessage = (RelativeLayout) view.findViewById(R.id.empty_Message);
        searchEditTxt = (EditText) view.findViewById(R.id.searchEditTxt);
        doneBtn = (ImageView) view.findViewById(R.id.doneBtn);
        cancelBtn = (ImageView) view.findViewById(R.id.cancelBtn);
        searchCancel = (ImageView) view.findViewById(R.id.searchCancel);
        selectedPlayerText = (TextView) view.findViewById(R.id.selectedPlayerText);
        if (isTablet) {
            // In a horizontal GridLayoutManager the span count is the number of rows, so a header
            // tagged "large" gives 4 rows and any other tag gives 5.
            int columnNumber = headerRelay.getTag().equals("large") ? 4 : 5;
            gridManagerStretch = new GridLayoutManager(getActivity(), columnNumber, GridLayoutManager.HORIZONTAL, false);
            recyclerListView = (RecyclerView) view.findViewById(R.id.playerListView);
            recyclerListView.setLayoutManager(gridManagerStretch);
            // Declares that content changes do not change the RecyclerView's own size.
            recyclerListView.setHasFixedSize(true);
        } else {
            // Both layouts use the id playerListView; only its view type differs, which is why
            // init depends on isTablet being set first.
            playerListView = (ListView) view.findViewById(R.id.playerListView);
        }
    }

    /**
     * This screen draws its own header with cancel and done buttons, so no action bar is
     * requested.
     */
    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }

    /**
     * Takes the adapter's list as the new selection and updates the counter: 0 makes the text
     * invisible but keeps its space, 1 shows "1 player selected", and 3 shows "3 players
     * selected".
     */
    @Override
    public void selectPlayers(List<Person> playerIDsSelected) {
        selectPlayerList = playerIDsSelected;
        if (selectPlayerList.size() == 0) {
            selectedPlayerText.setVisibility(View.INVISIBLE);
        } else {
            selectedPlayerText.setVisibility(View.VISIBLE);
            if (selectPlayerList.size() > 1) {
                selectedPlayerText.setText(selectPlayerList.size() + " players selected");
            } else {
                selectedPlayerText.setText(selectPlayerList.size() + " player selected");
            }
        }

    }
    /**
     * Staff selection has no effect on this screen.
     */
    @Override
    public void selectStaffIds(Long staffIDsSelected, boolean isFrom) {

    }
}
