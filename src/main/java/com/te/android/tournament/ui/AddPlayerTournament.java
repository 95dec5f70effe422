package com.te.android.tournament.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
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
import com.te.android.following.bean.PersonData;
import com.te.android.following.bean.SearchPerson;
import com.te.android.player.beans.Person;
import com.te.android.player.beans.PersonList;
import com.te.android.player.beans.PlayerInTournament;
import com.te.android.team.bean.Team;
import com.te.android.team.bean.TeamList;
import com.te.android.team.manager.TeamManager;
import com.te.android.tournament.adapter.AddPlayerAdapter;
import com.te.android.tournament.adapter.AddTeamExpandableAdapter;
import com.te.android.tournament.adapter.BulkPlayerAdapter;
import com.te.android.tournament.adapter.SearchAllPlayerAdapter;
import com.te.android.tournament.adapter.TabAddPlayerAdapter;
import com.te.android.tournament.adapter.TabAddTeamRecyclerAdapter;
import com.te.android.tournament.adapter.TabBulkPlayerAdapter;
import com.te.android.tournament.adapter.TabPlayerListTeamAdapter;
import com.te.android.tournament.adapter.TabSearchAllPlayerAdapter;
import com.te.android.tournament.beans.BracketSpot;
import com.te.android.tournament.beans.Invites;
import com.te.android.tournament.beans.ParticipationRequest;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.callback.AddPlayerCallBack;
import com.te.android.tournament.callback.AddPlayerInTournamentCallback;
import com.te.android.tournament.manager.TournamentManager;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Adds players to a tournament, or teams when the tournament is team based. Entries come from
 * typed names (one name, or a pasted list with one name per line or separated by commas), the
 * user's followers, the people search and the user's teams. Tablets get horizontal grids and
 * phones get lists; only the views of the inflated layout are bound.
 * <p>
 * Three openers:
 * <ul>
 * <li>ShufflePlayerList (and a freshly created tournament, ISCREATED=true): the selection is sent
 * through TournamentManager.addPlayerTournament (offline it stores the typed names locally) or, with
 * the invite button, through invitePlayersToTournament. The new tournament goes out on the
 * TOURNAMENT broadcast under OBJECT.</li>
 * <li>DoubleBracketsFragment with AddNewPlayers=true: at most BYECOUNT entries fill the free
 * round-1 byes of pool BRACKETID through addMorePlayerTournament. The broadcast also carries
 * "updateList"=true so the bracket refills round 1.</li>
 * <li>DoubleBracketsFragment with REPLACEBYE=true: one player, team or typed name is put into the
 * bye BRACKETSPOT by DoubleBracketsFragment.replaceByePlayer, which removes this screen on success
 * and calls replacePlayerError on failure.</li>
 * </ul>
 * Both bracket openers hand themselves over with setDoubleFragment before navigating here.
 */
public class AddPlayerTournament extends BaseFragment implements AddPlayerInTournamentCallback, AddPlayerCallBack {

    private static final int TAB_NAMES = 0, TAB_FOLLOWERS = 1, TAB_SEARCH = 2, TAB_TEAMS = 3;
    /**
     * Rows of the horizontal tablet grids.
     */
    private static final int TABLET_ROWS = 4;

    private ProgressBar mProgressBar;
    private RelativeLayout headerRelay, emptyMessage;
    private TextView cancelBtn, titleText, doneBtn, inviteBtn, addNameBtn, selectedPlayerText;
    private TextView namesTab, followersTab, searchTab, teamsTab;
    private View tabLayout, namesLayout, searchLayout;
    private EditText nameEditTxt, searchEditTxt;
    private ImageView searchCancel;

    // Phone views
    private ListView bulkListView, playerListView;
    private ExpandableListView teamListView;
    // Tablet views
    private RecyclerView bulkRecyclerView, playerRecyclerView, teamRecyclerView;
    private ListView teamPlayerListView;
    private GridLayoutManager playerGridManager, teamGridManager;

    private boolean isTablet;
    private TournamentPojo tournamentPojo;
    private boolean isCreated, addNewPlayers, replaceBye, teamBased, winner;
    private int byeCount, round;
    private long bracketID;
    private BracketSpot bracketSpot;
    private DoubleBracketsFragment doubleFragment;
    /**
     * True from the call to DoubleBracketsFragment.replaceByePlayer until it reports an error, so a
     * second tap cannot send another replacement meanwhile.
     */
    private boolean replaceInProgress;

    /**
     * Players (or teams) already in the tournament, invited or asking to join. They are left out of
     * every result list.
     */
    private final Set<Long> existingIds = new HashSet<>();
    /**
     * Selected user ids, or team ids in a team-based tournament. This one list is given to every
     * adapter as its pre-selected list, so a pick stays marked across tabs and queries.
     */
    private final List<Long> selectPlayerList = new ArrayList<>();
    private final List<String> bulkPlayerList = new ArrayList<>();
    private final List<Person> followerList = new ArrayList<>();
    private final List<PersonData> personList = new ArrayList<>();
    private final List<Team> teamList = new ArrayList<>();
    private final List<Person> teamPlayerList = new ArrayList<>();

    private BulkPlayerAdapter bulkPlayerAdapter;
    private TabBulkPlayerAdapter tabBulkPlayerAdapter;
    private AddPlayerAdapter addPlayerAdapter;
    private TabAddPlayerAdapter tabAddPlayerAdapter;
    private SearchAllPlayerAdapter searchAllPlayerAdapter;
    private TabSearchAllPlayerAdapter tabSearchAllPlayerAdapter;
    private AddTeamExpandableAdapter addTeamExpandableAdapter;
    private TabAddTeamRecyclerAdapter tabAddTeamRecyclerAdapter;
    private TabPlayerListTeamAdapter tabPlayerListTeamAdapter;

    private int currentTab = TAB_NAMES;
    /**
     * Paging state per tab, indexed by the TAB_ constants. tabQuery is the query the tab's list was
     * loaded for: null when nothing was asked yet, "" for the teams tab's default list.
     */
    private final int[] pageNumber = new int[4];
    private final boolean[] loadMore = new boolean[4];
    private final boolean[] loaded = new boolean[4];
    private final String[] tabQuery = new String[4];
    /**
     * False while a page request is in flight, which blocks scroll-triggered paging.
     */
    private boolean isLoadData = true;

    public AddPlayerTournament() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // isTablet must be set before init(), which binds either the grids or the lists.
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.tab_add_player_tournament, container, false);
            isTablet = true;
        } else {
            view = inflater.inflate(R.layout.add_player_tournament, container, false);
            isTablet = false;
        }
        init(view);

        Bundle bundle = getArguments();
        if (bundle != null) {
            tournamentPojo = bundle.getParcelable(Constants.Extras.TOURNAMNETPOJO);
            isCreated = bundle.getBoolean(Constants.Extras.ISCREATED, false);
            addNewPlayers = bundle.getBoolean(Constants.Extras.AddNewPlayers, false);
            replaceBye = bundle.getBoolean(Constants.Extras.REPLACEBYE, false);
            byeCount = bundle.getInt(Constants.Extras.BYECOUNT, 0);
            bracketID = bundle.getLong(Constants.Extras.BRACKETID, 0);
            round = bundle.getInt(Constants.Extras.ROUND, 1);
            winner = bundle.getBoolean(Constants.Extras.WINNER, false);
            bracketSpot = bundle.getParcelable(Constants.Extras.BRACKETSPOT);
        }
        teamBased = tournamentPojo != null && tournamentPojo.teamBased;
        collectExistingIds();

        if (ParallexEffect.parallex(getActivity())) {
            headerRelay.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }

        setHeader();
        setListeners();
        setBulkAdapter();
        // Offline only typed names can be added, so the other tabs are hidden. A team-based
        // tournament takes teams, so the person tabs are hidden.
        boolean online = NetworkUtil.isOnline();
        followersTab.setVisibility(online && !teamBased ? View.VISIBLE : View.GONE);
        searchTab.setVisibility(online && !teamBased ? View.VISIBLE : View.GONE);
        teamsTab.setVisibility(online ? View.VISIBLE : View.GONE);
        if (!online) {
            tabLayout.setVisibility(View.GONE);
        }
        selectTab(online && teamBased ? TAB_TEAMS : TAB_NAMES);
        updateSelectedText();
        return view;
    }

    /**
     * Gives this screen the bracket that opened it. Needed for REPLACEBYE, whose replacement is
     * sent by that bracket.
     */
    public void setDoubleFragment(DoubleBracketsFragment doubleBracketsFragment) {
        this.doubleFragment = doubleBracketsFragment;
    }

    /**
     * Called by DoubleBracketsFragment when replacing the bye failed. This screen stays open so
     * another player can be picked.
     */
    public void replacePlayerError(VolleyError error) {
        replaceInProgress = false;
        if (getActivity() != null) {
            VolleyErrorHandling.errorHandling(error, getActivity());
        }
    }

    private void init(View view) {
        mProgressBar = (ProgressBar) view.findViewById(R.id.google_progress);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());
        headerRelay = (RelativeLayout) view.findViewById(R.id.headerRelay);
        emptyMessage = (RelativeLayout) view.findViewById(R.id.empty_Message);
        cancelBtn = (TextView) view.findViewById(R.id.cancelBtn);
        titleText = (TextView) view.findViewById(R.id.titleText);
        doneBtn = (TextView) view.findViewById(R.id.doneBtn);
        inviteBtn = (TextView) view.findViewById(R.id.inviteBtn);
        selectedPlayerText = (TextView) view.findViewById(R.id.selectedPlayerText);
        tabLayout = view.findViewById(R.id.tabLayout);
        namesTab = (TextView) view.findViewById(R.id.namesTab);
        followersTab = (TextView) view.findViewById(R.id.followersTab);
        searchTab = (TextView) view.findViewById(R.id.searchTab);
        teamsTab = (TextView) view.findViewById(R.id.teamsTab);
        namesLayout = view.findViewById(R.id.namesLayout);
        searchLayout = view.findViewById(R.id.searchLayout);
        nameEditTxt = (EditText) view.findViewById(R.id.nameEditTxt);
        addNameBtn = (TextView) view.findViewById(R.id.addNameBtn);
        searchEditTxt = (EditText) view.findViewById(R.id.searchEditTxt);
        searchCancel = (ImageView) view.findViewById(R.id.searchCancel);
        if (isTablet) {
            bulkRecyclerView = (RecyclerView) view.findViewById(R.id.bulkListView);
            bulkRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), TABLET_ROWS, GridLayoutManager.HORIZONTAL, false));
            playerRecyclerView = (RecyclerView) view.findViewById(R.id.playerListView);
            playerGridManager = new GridLayoutManager(getActivity(), TABLET_ROWS, GridLayoutManager.HORIZONTAL, false);
            playerRecyclerView.setLayoutManager(playerGridManager);
            teamRecyclerView = (RecyclerView) view.findViewById(R.id.teamListView);
            teamGridManager = new GridLayoutManager(getActivity(), TABLET_ROWS, GridLayoutManager.HORIZONTAL, false);
            teamRecyclerView.setLayoutManager(teamGridManager);
            teamPlayerListView = (ListView) view.findViewById(R.id.teamPlayerListView);
        } else {
            bulkListView = (ListView) view.findViewById(R.id.bulkListView);
            playerListView = (ListView) view.findViewById(R.id.playerListView);
            teamListView = (ExpandableListView) view.findViewById(R.id.teamListView);
        }
    }

    /**
     * Title and buttons for the opening mode. Inviting is offered only when adding to a tournament
     * online; filling or replacing byes always adds.
     */
    private void setHeader() {
        if (replaceBye) {
            titleText.setText(R.string.add_player_replace_bye_title);
            doneBtn.setText(R.string.add_player_replace);
            addNameBtn.setText(R.string.add_player_use_name);
            nameEditTxt.setHint(R.string.add_player_replace_name_hint);
        } else if (addNewPlayers) {
            titleText.setText(R.string.add_player_fill_byes_title);
        } else {
            titleText.setText(teamBased ? R.string.add_team_title : R.string.add_player_title);
        }
        inviteBtn.setVisibility(!replaceBye && !addNewPlayers && NetworkUtil.isOnline() && !NetworkUtil.isGuest()
                ? View.VISIBLE : View.GONE);
    }

    private void setListeners() {
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                ((ActionBarActivity) getActivity()).onBackPressed();
            }
        });

        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (replaceBye) {
                    replaceWithSelection();
                } else {
                    submitPlayers();
                }
            }
        });

        inviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                invitePlayers();
            }
        });

        addNameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> names = parseNames(nameEditTxt.getText().toString());
                if (names.isEmpty()) {
                    ErrorDialog.dialogMessage(getString(R.string.error), getActivity(),
                            getString(R.string.add_player_enter_name)).show();
                } else if (replaceBye) {
                    // Only one name fits into a bye, so the first one is used.
                    confirmReplace(names.get(0), names.get(0), true);
                } else {
                    addNames(names);
                    nameEditTxt.setText("");
                }
            }
        });

        View.OnClickListener tabListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == followersTab) {
                    selectTab(TAB_FOLLOWERS);
                } else if (v == searchTab) {
                    selectTab(TAB_SEARCH);
                } else if (v == teamsTab) {
                    selectTab(TAB_TEAMS);
                } else {
                    selectTab(TAB_NAMES);
                }
            }
        };
        namesTab.setOnClickListener(tabListener);
        followersTab.setOnClickListener(tabListener);
        searchTab.setOnClickListener(tabListener);
        teamsTab.setOnClickListener(tabListener);

        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which resets the current tab.
                searchEditTxt.setText("");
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
                searchCancel.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (currentTab != TAB_NAMES) {
                    refreshTab(currentTab);
                }
            }
        });

        if (isTablet) {
            RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Only forward horizontal scrolling asks for the next page, once the last
                    // visible cell reaches the end of the data.
                    if (dx > 0) {
                        GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
                        if (manager.getChildCount() + manager.findFirstVisibleItemPosition() >= manager.getItemCount()) {
                            loadPage(currentTab);
                        }
                    }
                }
            };
            playerRecyclerView.addOnScrollListener(scrollListener);
            teamRecyclerView.addOnScrollListener(scrollListener);
        } else {
            AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // The next page is asked for when scrolling stops with the last row on screen.
                    int count = view.getCount();
                    if (scrollState == SCROLL_STATE_IDLE && count > 0 && view.getLastVisiblePosition() >= count - 1) {
                        loadPage(currentTab);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            };
            playerListView.setOnScrollListener(scrollListener);
            teamListView.setOnScrollListener(scrollListener);

            teamListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // In a player tournament a team opens to show its players. In a team-based one
                    // the tap picks the team: one team when replacing a bye, any number otherwise.
                    if (!teamBased || groupPosition >= teamList.size()) {
                        return false;
                    }
                    if (replaceBye) {
                        addTeamExpandableAdapter.refill(groupPosition);
                    } else {
                        addTeamExpandableAdapter.refill(groupPosition,
                                !selectPlayerList.contains(teamList.get(groupPosition).teamID));
                    }
                    return true;
                }
            });

            bulkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    confirmRemoveName(position);
                }
            });
        }
    }

    /**
     * Shows one tab. The names tab holds the typed names; the other tabs share the search field and
     * reload their list when the query changed since they were last shown.
     */
    private void selectTab(int tab) {
        currentTab = tab;
        TextView[] tabs = {namesTab, followersTab, searchTab, teamsTab};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == tab ? R.color.white : R.color.gray_2));
        }
        if (tab == TAB_NAMES) {
            namesLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.GONE);
            return;
        }
        hideKeyboard();
        namesLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        refreshTab(tab);
    }

    /**
     * Loads the tab for the text in the search field if it was loaded for another query. Queries
     * start at two characters; below that the person tabs are emptied and the teams tab shows its
     * default list.
     */
    private void refreshTab(int tab) {
        String query = searchEditTxt.getText().toString().trim();
        if (query.length() > 1) {
            if (!query.equals(tabQuery[tab])) {
                startSearch(tab, query);
                return;
            }
        } else if (tab == TAB_TEAMS) {
            if (!"".equals(tabQuery[tab])) {
                startSearch(tab, "");
                return;
            }
        } else if (tabQuery[tab] != null) {
            tabQuery[tab] = null;
            loaded[tab] = false;
            clearList(tab);
        }
        showResults(tab);
    }

    /**
     * Starts the tab's list again from page 0 for query. Requests still running for the tab are
     * cancelled, so an old page is not mixed into the new list.
     */
    private void startSearch(int tab, String query) {
        switch (tab) {
            case TAB_FOLLOWERS:
                AppController.getInstance().cancelPendingRequests("searchTeamPlayer");
                break;
            case TAB_SEARCH:
                AppController.getInstance().cancelPendingRequests("searchAllPerson");
                break;
            default:
                AppController.getInstance().cancelPendingRequests("getTeamList");
                AppController.getInstance().cancelPendingRequests("searchTeam");
                break;
        }
        tabQuery[tab] = query;
        pageNumber[tab] = 0;
        loadMore[tab] = true;
        loaded[tab] = false;
        isLoadData = true;
        clearList(tab);
        showResults(tab);
        if (NetworkUtil.isOnline()) {
            loadPage(tab);
        }
    }

    private void clearList(int tab) {
        switch (tab) {
            case TAB_FOLLOWERS:
                followerList.clear();
                break;
            case TAB_SEARCH:
                personList.clear();
                break;
            case TAB_TEAMS:
                teamList.clear();
                teamPlayerList.clear();
                if (tabPlayerListTeamAdapter != null) {
                    tabPlayerListTeamAdapter.notifyDataSetChanged();
                }
                if (teamPlayerListView != null) {
                    teamPlayerListView.setVisibility(View.GONE);
                }
                if (teamListView != null && addTeamExpandableAdapter != null) {
                    for (int i = 0; i < addTeamExpandableAdapter.getGroupCount(); i++) {
                        teamListView.collapseGroup(i);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the next page of the tab for the query it was started with. A reply for a query that
     * has been replaced meanwhile is dropped.
     */
    private void loadPage(final int tab) {
        if (tab == TAB_NAMES || tabQuery[tab] == null || !loadMore[tab] || !isLoadData) {
            return;
        }
        final String query = tabQuery[tab];
        isLoadData = false;
        ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
        NetworkEventListener listener = new NetworkEventListener() {
            @Override
            public void OnSuccess(Object object) {
                isLoadData = true;
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                if (getActivity() == null || !query.equals(tabQuery[tab])) {
                    return;
                }
                onPageLoaded(tab, object);
            }

            @Override
            public void OnError(VolleyError error) {
                isLoadData = true;
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                if (getActivity() != null) {
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }
        };
        try {
            // Only the person search puts the query into its URL as given; the team manager
            // encodes it itself.
            String encoded = URLEncoder.encode(query, "UTF-8");
            switch (tab) {
                case TAB_FOLLOWERS:
                    new TeamManager().searchTeamPlayer(listener, pageNumber[tab], query);
                    break;
                case TAB_SEARCH:
                    new TournamentManager().searchAllPerson(listener, encoded, pageNumber[tab]);
                    break;
                default:
                    // A team-based tournament offers the teams a registration would offer; a
                    // player tournament offers the user's own teams, whose players can be picked.
                    TeamManager teamManager = new TeamManager();
                    if (teamBased) {
                        if (query.isEmpty()) {
                            teamManager.getTeamForRegistration(listener, pageNumber[tab]);
                        } else {
                            teamManager.searchTeamForRegistration(listener, pageNumber[tab], query, false);
                        }
                    } else {
                        if (query.isEmpty()) {
                            teamManager.getTeamList(listener, pageNumber[tab]);
                        } else {
                            teamManager.searchTeam(listener, pageNumber[tab], query, false);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            isLoadData = true;
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.e("AddPlayerTournament.loadPage", e.getMessage());
        }
    }

    /**
     * Appends one page to the tab's list, leaving out whoever is already in the tournament. An
     * empty page stops paging for the query; a non-empty one moves to the next page even when
     * everything on it was left out.
     */
    private void onPageLoaded(int tab, Object object) {
        loaded[tab] = true;
        int received = 0;
        if (tab == TAB_FOLLOWERS && object instanceof PersonList) {
            List<Person> page = ((PersonList) object).personList;
            if (page != null) {
                received = page.size();
                for (Person person : page) {
                    if (person != null && !existingIds.contains(person.userID) && !followerList.contains(person)) {
                        followerList.add(person);
                    }
                }
            }
        } else if (tab == TAB_SEARCH && object instanceof SearchPerson) {
            List<PersonData> page = ((SearchPerson) object).personList;
            if (page != null) {
                received = page.size();
                for (PersonData person : page) {
                    if (person != null && !existingIds.contains(person.id)) {
                        personList.add(person);
                    }
                }
            }
        } else if (tab == TAB_TEAMS && object instanceof TeamList) {
            TeamList response = (TeamList) object;
            // getTeamList answers in teamList; the search and registration lists in searchTeamList.
            List<Team> page = (!teamBased && tabQuery[tab].isEmpty()) ? response.teamList : response.searchTeamList;
            if (page != null) {
                received = page.size();
                for (Team team : page) {
                    if (team == null || teamList.contains(team)) {
                        continue;
                    }
                    // The expandable list counts every team's players, so the list must exist.
                    if (team.players == null) {
                        team.players = new ArrayList<>();
                    }
                    if (teamBased) {
                        if (!existingIds.contains(team.teamID)) {
                            teamList.add(team);
                        }
                    } else {
                        // Only players who can still be added are shown under a team.
                        Iterator<Person> iterator = team.players.iterator();
                        while (iterator.hasNext()) {
                            Person player = iterator.next();
                            if (player == null || existingIds.contains(player.userID)) {
                                iterator.remove();
                            }
                        }
                        teamList.add(team);
                    }
                }
            }
        } else {
            ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
                    getString(R.string.data_not_available)).show();
            return;
        }
        if (received > 0) {
            pageNumber[tab]++;
        } else {
            loadMore[tab] = false;
        }
        if (tab == currentTab) {
            showResults(tab);
        }
    }

    /**
     * Binds the tab's adapter (built once over its list) and shows the list, or the empty message
     * once a reply brought nothing.
     */
    private void showResults(int tab) {
        String query = tabQuery[tab] == null ? "" : tabQuery[tab];
        boolean empty;
        if (tab == TAB_TEAMS) {
            empty = teamList.isEmpty();
            if (isTablet) {
                if (tabAddTeamRecyclerAdapter == null) {
                    tabAddTeamRecyclerAdapter = new TabAddTeamRecyclerAdapter(getActivity(), teamList,
                            selectPlayerList, this, teamBased, replaceBye);
                    teamRecyclerView.setAdapter(tabAddTeamRecyclerAdapter);
                }
                tabAddTeamRecyclerAdapter.setQuery(query);
                tabAddTeamRecyclerAdapter.notifyDataSetChanged();
                playerRecyclerView.setVisibility(View.GONE);
                teamRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
                teamPlayerListView.setVisibility(teamPlayerList.isEmpty() ? View.GONE : View.VISIBLE);
            } else {
                if (addTeamExpandableAdapter == null) {
                    addTeamExpandableAdapter = new AddTeamExpandableAdapter(getActivity(), teamList,
                            selectPlayerList, this, teamBased);
                    teamListView.setAdapter(addTeamExpandableAdapter);
                }
                addTeamExpandableAdapter.setQuery(query);
                addTeamExpandableAdapter.notifyDataSetChanged();
                playerListView.setVisibility(View.GONE);
                teamListView.setVisibility(empty ? View.GONE : View.VISIBLE);
            }
        } else {
            if (tab == TAB_FOLLOWERS) {
                empty = followerList.isEmpty();
                if (isTablet) {
                    if (tabAddPlayerAdapter == null) {
                        tabAddPlayerAdapter = new TabAddPlayerAdapter(getActivity(), followerList, selectPlayerList, this);
                    }
                    tabAddPlayerAdapter.setQuery(query);
                    if (playerRecyclerView.getAdapter() != tabAddPlayerAdapter) {
                        playerRecyclerView.setAdapter(tabAddPlayerAdapter);
                    } else {
                        tabAddPlayerAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (addPlayerAdapter == null) {
                        addPlayerAdapter = new AddPlayerAdapter(getActivity(), followerList, selectPlayerList, this);
                    }
                    addPlayerAdapter.setQuery(query);
                    if (playerListView.getAdapter() != addPlayerAdapter) {
                        playerListView.setAdapter(addPlayerAdapter);
                    } else {
                        addPlayerAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                empty = personList.isEmpty();
                if (isTablet) {
                    if (tabSearchAllPlayerAdapter == null) {
                        tabSearchAllPlayerAdapter = new TabSearchAllPlayerAdapter(getActivity(), personList, selectPlayerList, this);
                    }
                    tabSearchAllPlayerAdapter.setQuery(query);
                    if (playerRecyclerView.getAdapter() != tabSearchAllPlayerAdapter) {
                        playerRecyclerView.setAdapter(tabSearchAllPlayerAdapter);
                    } else {
                        tabSearchAllPlayerAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (searchAllPlayerAdapter == null) {
                        searchAllPlayerAdapter = new SearchAllPlayerAdapter(getActivity(), personList, selectPlayerList, this);
                    }
                    searchAllPlayerAdapter.setQuery(query);
                    if (playerListView.getAdapter() != searchAllPlayerAdapter) {
                        playerListView.setAdapter(searchAllPlayerAdapter);
                    } else {
                        searchAllPlayerAdapter.notifyDataSetChanged();
                    }
                }
            }
            if (isTablet) {
                teamRecyclerView.setVisibility(View.GONE);
                teamPlayerListView.setVisibility(View.GONE);
                playerRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
            } else {
                teamListView.setVisibility(View.GONE);
                playerListView.setVisibility(empty ? View.GONE : View.VISIBLE);
            }
        }
        emptyMessage.setVisibility(empty && loaded[tab] ? View.VISIBLE : View.GONE);
    }

    private void setBulkAdapter() {
        if (isTablet) {
            tabBulkPlayerAdapter = new TabBulkPlayerAdapter(getActivity(), bulkPlayerList, this);
            bulkRecyclerView.setAdapter(tabBulkPlayerAdapter);
        } else {
            bulkPlayerAdapter = new BulkPlayerAdapter(getActivity(), bulkPlayerList, bulkPlayerList.size(), -1);
            bulkListView.setAdapter(bulkPlayerAdapter);
        }
        // Nothing but a single name fits into a bye, so no list is kept when replacing one.
        if (replaceBye) {
            if (isTablet) {
                bulkRecyclerView.setVisibility(View.GONE);
            } else {
                bulkListView.setVisibility(View.GONE);
            }
        }
    }

    private void notifyBulkList() {
        if (isTablet) {
            tabBulkPlayerAdapter.notifyDataSetChanged();
        } else {
            bulkPlayerAdapter.refreshList(-1);
        }
    }

    /**
     * Splits typed text into names: one per line or separated by commas, trimmed, blanks dropped.
     */
    private List<String> parseNames(String text) {
        List<String> names = new ArrayList<>();
        if (text == null) {
            return names;
        }
        for (String part : text.split("[,;\\r\\n]+")) {
            String name = part.trim().replaceAll("\\s+", " ");
            if (Utils.isNotBlank(name) && !containsIgnoreCase(names, name)) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * Appends the names not yet in the list, compared without case.
     */
    private void addNames(List<String> names) {
        for (String name : names) {
            if (!containsIgnoreCase(bulkPlayerList, name)) {
                bulkPlayerList.add(name);
            }
        }
        notifyBulkList();
        updateSelectedText();
    }

    private boolean containsIgnoreCase(List<String> list, String value) {
        for (String item : list) {
            if (item.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Phone list: a tap marks the name and asks whether to remove it. The tablet grid removes names
     * itself and reports through onChange.
     */
    private void confirmRemoveName(final int position) {
        if (position < 0 || position >= bulkPlayerList.size()) {
            return;
        }
        bulkPlayerAdapter.update(position);
        new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setMessage(getString(R.string.add_player_remove_name, bulkPlayerList.get(position)))
                .setPositiveButton(getString(R.string.add_player_remove), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bulkPlayerList.remove(position);
                        bulkPlayerAdapter.refreshList(-1);
                        onChange(position);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bulkPlayerAdapter.refreshList(-1);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void updateSelectedText() {
        if (replaceBye) {
            selectedPlayerText.setVisibility(View.GONE);
            return;
        }
        int total = selectPlayerList.size() + bulkPlayerList.size();
        if (addNewPlayers) {
            selectedPlayerText.setVisibility(View.VISIBLE);
            selectedPlayerText.setText(getString(R.string.add_player_bye_count, total, byeCount));
        } else if (total == 0) {
            selectedPlayerText.setVisibility(View.GONE);
        } else {
            selectedPlayerText.setVisibility(View.VISIBLE);
            selectedPlayerText.setText(getString(R.string.add_player_selected_count,
                    selectPlayerList.size(), bulkPlayerList.size()));
        }
    }

    /**
     * Done when adding or filling byes. Text still in the name field is added to the list first.
     */
    private void submitPlayers() {
        List<String> pending = parseNames(nameEditTxt.getText().toString());
        if (!pending.isEmpty()) {
            addNames(pending);
            nameEditTxt.setText("");
        }
        if (selectPlayerList.isEmpty() && bulkPlayerList.isEmpty()) {
            ErrorDialog.dialogMessage(getString(R.string.error), getActivity(),
                    getString(teamBased ? R.string.please_select_team : R.string.please_select_player)).show();
            return;
        }
        if (addNewPlayers) {
            if (!NetworkUtil.isOnline()) {
                ErrorDialog.dialogMessage(getString(R.string.error), getActivity(),
                        getString(R.string.warrning_msg_for_offline)).show();
                return;
            }
            if (byeCount <= 0) {
                ErrorDialog.dialogMessage(getString(R.string.error), getActivity(),
                        getString(R.string.no_bye_player)).show();
                return;
            }
            if (selectPlayerList.size() + bulkPlayerList.size() > byeCount) {
                ErrorDialog.dialogMessage(getString(R.string.error), getActivity(),
                        getString(R.string.add_player_bye_limit, byeCount)).show();
                return;
            }
            addMorePlayers();
        } else {
            addPlayers();
        }
    }

    /**
     * POST main/tournament/players with the selected ids (team ids when team based) and the typed
     * names. Offline the manager adds the typed names to the local tournament instead.
     */
    private void addPlayers() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new TournamentManager().addPlayerTournament(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    if (object instanceof TournamentPojo) {
                        onTournamentUpdated((TournamentPojo) object, false);
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
                                getString(R.string.data_not_available)).show();
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, tournamentPojo.tournamentID, new ArrayList<>(selectPlayerList), new ArrayList<>(bulkPlayerList), teamBased);
        } catch (Exception e) {
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.e("AddPlayerTournament.addPlayers", e.getMessage());
        }
    }

    /**
     * PUT main/tournament/bracket: puts the selection into the free round-1 byes of pool bracketID.
     */
    private void addMorePlayers() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new TournamentManager().addMorePlayerTournament(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    if (object instanceof TournamentPojo) {
                        onTournamentUpdated((TournamentPojo) object, true);
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
                                getString(R.string.data_not_available)).show();
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, tournamentPojo, new ArrayList<>(selectPlayerList), new ArrayList<>(bulkPlayerList), teamBased, bracketID);
        } catch (Exception e) {
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.e("AddPlayerTournament.addMorePlayers", e.getMessage());
        }
    }

    /**
     * POST main/tournament/invite/{id} with the selected ids joined by commas, e.g. "12,40". Typed
     * names cannot be invited.
     */
    private void invitePlayers() {
        if (selectPlayerList.isEmpty()) {
            ErrorDialog.dialogMessage(getString(R.string.error), getActivity(),
                    getString(R.string.no_invite_player)).show();
            return;
        }
        if (!NetworkUtil.isOnline()) {
            ErrorDialog.dialogMessage(getString(R.string.error), getActivity(),
                    getString(R.string.warrning_msg_for_offline)).show();
            return;
        }
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new TournamentManager().invitePlayersToTournament(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    if (object instanceof TournamentPojo) {
                        onTournamentUpdated((TournamentPojo) object, false);
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
                                getString(R.string.data_not_available)).show();
                    }
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                }
            }, tournamentPojo.tournamentID, TextUtils.join(",", selectPlayerList));
        } catch (Exception e) {
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.e("AddPlayerTournament.invitePlayers", e.getMessage());
        }
    }

    /**
     * Sends the new tournament on the TOURNAMENT broadcast (with "updateList" for the bracket that
     * asked to fill its byes) and leaves. A freshly created tournament moves on to its detail
     * screen, which opens the player list on top.
     */
    private void onTournamentUpdated(TournamentPojo result, boolean updateList) {
        if (getActivity() == null) {
            return;
        }
        tournamentPojo = result;
        Intent intent = new Intent(Constants.Extras.TOURNAMENT);
        intent.putExtra(Constants.Extras.OBJECT, (Parcelable) result);
        if (updateList) {
            intent.putExtra("updateList", true);
        }
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        if (isCreated) {
            DetailFragment fragment = new DetailFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean(Constants.Extras.FLAG, true);
            bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO, result);
            fragment.setArguments(bundle);
            navigateFragment(fragment, true, "DetailFragment", Constants.Pref.LeftToRight, false);
            // This screen is removed once the navigation has started.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        ((ActionBarActivity) getActivity()).removeFragments("AddPlayerTournament");
                    }
                }
            }, 350);
        } else {
            ((ActionBarActivity) getActivity()).onBackPressed();
        }
    }

    /**
     * Done when replacing a bye: the selected team or player, else the typed name.
     */
    private void replaceWithSelection() {
        if (!selectPlayerList.isEmpty()) {
            Long id = selectPlayerList.get(selectPlayerList.size() - 1);
            confirmReplace(String.valueOf(id), nameOf(id), false);
            return;
        }
        List<String> names = parseNames(nameEditTxt.getText().toString());
        if (!names.isEmpty()) {
            confirmReplace(names.get(0), names.get(0), true);
        } else {
            ErrorDialog.dialogMessage(getString(R.string.error), getActivity(),
                    getString(teamBased ? R.string.please_select_team : R.string.please_select_player)).show();
        }
    }

    /**
     * Display name of a listed player or team, for the confirmation.
     */
    private String nameOf(long id) {
        for (Team team : teamList) {
            if (teamBased && team.teamID == id) {
                return team.teamName;
            }
            for (Person player : team.players) {
                if (player.userID == id) {
                    return player.name;
                }
            }
        }
        for (Person person : followerList) {
            if (person.userID == id) {
                return person.name;
            }
        }
        for (PersonData person : personList) {
            if (person.id == id) {
                return person.getName();
            }
        }
        for (Person person : teamPlayerList) {
            if (person.userID == id) {
                return person.name;
            }
        }
        return String.valueOf(id);
    }

    private void confirmReplace(final String playerId, String displayName, final boolean isName) {
        if (replaceInProgress) {
            return;
        }
        hideKeyboard();
        new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setMessage(getString(R.string.add_player_replace_confirm, displayName))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        replaceByeSpot(playerId, isName);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The bracket sends POST main/tournament/players/add/tobyespot. Its third parameter is passed
     * on as the manager's isName: true sends playerId as userName, false as userID.
     */
    private void replaceByeSpot(String playerId, boolean isName) {
        if (replaceInProgress) {
            return;
        }
        if (doubleFragment == null || bracketSpot == null) {
            ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
                    getString(R.string.data_not_available)).show();
            return;
        }
        if (!NetworkUtil.isOnline()) {
            ErrorDialog.dialogMessage(getString(R.string.error), getActivity(),
                    getString(R.string.warrning_msg_for_offline)).show();
            return;
        }
        replaceInProgress = true;
        // A new player joins the tournament, so the bracket rebuilds its player strip.
        doubleFragment.resetPlayers();
        doubleFragment.replaceByePlayer(bracketSpot, playerId, isName, round, winner, this);
    }

    private void hideKeyboard() {
        Keyboard.hideKeyboard(getActivity(), currentTab == TAB_NAMES ? nameEditTxt : searchEditTxt);
    }

    /**
     * Ids of the players (or teams) in the tournament, its invitees and its join requests.
     */
    private void collectExistingIds() {
        existingIds.clear();
        if (tournamentPojo == null) {
            return;
        }
        if (tournamentPojo.players != null) {
            for (PlayerInTournament player : tournamentPojo.players) {
                if (player.key != null) {
                    existingIds.add(player.key.userID);
                }
                if (player.player != null) {
                    existingIds.add(player.player.userID);
                }
            }
        }
        if (tournamentPojo.invites != null) {
            for (Invites invite : tournamentPojo.invites) {
                if (invite.player != null) {
                    existingIds.add(invite.player.userID);
                }
            }
        }
        if (tournamentPojo.participationRequests != null) {
            for (ParticipationRequest request : tournamentPojo.participationRequests) {
                if (request.player != null) {
                    existingIds.add(request.player.userID);
                }
            }
        }
    }

    // AddPlayerInTournamentCallback

    /**
     * Only the invite-answer lists of RegisterTeams report here; this screen has none.
     */
    @Override
    public void getInviteData(Long id, boolean checked, int bye) {
    }

    /**
     * Tablet, player tournament: a tapped team shows its players below the teams.
     */
    @Override
    public void onTeamClick(Team team) {
        hideKeyboard();
        if (tabPlayerListTeamAdapter == null) {
            tabPlayerListTeamAdapter = new TabPlayerListTeamAdapter(getActivity(), teamPlayerList, selectPlayerList, this);
            teamPlayerListView.setAdapter(tabPlayerListTeamAdapter);
        }
        tabPlayerListTeamAdapter.refill(new ArrayList<>(team.players));
        teamPlayerListView.setVisibility(teamPlayerList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void isKeyboardClose(boolean keyboardStatus) {
        if (keyboardStatus) {
            Keyboard.hideKeyboard(getActivity(), searchEditTxt);
        }
    }

    @Override
    public void replaceByePlayer(Person player) {
        if (replaceBye && player != null) {
            confirmReplace(String.valueOf(player.userID), player.name, false);
        }
    }

    @Override
    public void replaceByePlayer(PersonData player) {
        if (replaceBye && player != null) {
            confirmReplace(String.valueOf(player.id), player.getName(), false);
        }
    }

    /**
     * Adds or removes one selected id. A bye takes one entry, so when replacing a bye a new pick
     * replaces the previous one.
     */
    @Override
    public void selectPlayersIds(Long id, boolean isAdd) {
        if (id == null) {
            return;
        }
        if (isAdd) {
            if (replaceBye) {
                selectPlayerList.clear();
            }
            if (!selectPlayerList.contains(id)) {
                selectPlayerList.add(id);
            }
        } else {
            selectPlayerList.remove(id);
        }
        updateSelectedText();
    }

    /**
     * Single team choice: the team adapters clear the earlier team before adding the new one. Only
     * team-based tournaments pick teams, so the list holds nothing else then.
     */
    @Override
    public void removeTeamsIds() {
        if (teamBased) {
            selectPlayerList.clear();
            updateSelectedText();
        }
    }

    @Override
    public boolean isReplaceByePLayer() {
        return replaceBye;
    }

    // AddPlayerCallBack

    /**
     * The tablet names grid removed the name at this position.
     */
    @Override
    public void onChange(int count) {
        updateSelectedText();
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }

    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }
}
