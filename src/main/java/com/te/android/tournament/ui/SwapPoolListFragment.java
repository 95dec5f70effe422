/*
 * Lists the pools of a tournament so the user can pick one to swap a player into, then opens that
 * pool's bracket in a DoubleBracketsFragment with swap flags set. onCreateView picks a tablet or
 * phone layout and records the choice in isTablet, and every later branch depends on that flag:
 * init binds a horizontal grid RecyclerView or a SwipeListView. getPoolList builds a filtered,
 * sorted copy of the brackets, creates the adapter on its first call and refills it after that.
 * getSearchPools builds a second copy from a text query and refills the same adapter, so it needs
 * getPoolList to have run first. The search flag records which copy the adapter shows, and
 * onChange uses it to resolve a clicked position.
 */
package com.te.android.tournament.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fortysevendeg.android.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.android.swipelistview.SwipeListView;
import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.BaseFragment;
import com.te.android.base.views.Keyboard;
import com.te.android.tournament.adapter.PoolsAdapter;
import com.te.android.tournament.adapter.TabPoolListAdapter;
import com.te.android.tournament.beans.Bracket;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.callback.TournamentAdaptrChangeCallBack;
import com.te.android.tournament.utils.BracketsUtils;
import com.te.android.tournament.utils.MathUtils;
import com.te.android.utils.Constants;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.util.Collections;
import java.util.Comparator;

public class SwapPoolListFragment extends BaseFragment implements TournamentAdaptrChangeCallBack {
    private ImageView backBtn;
    private Bundle bundle;
    private ImageView editBtn;
    private EditText searchEdtTxt;
    private TextView cancelButton;
    private RelativeLayout startTournamentLayout;
    private ImageView searchBtn;
    private ImageView searchCancel;
    private LinearLayout searchbar;
    private RelativeLayout emptyMessage;
    private ProgressBar mProgressBar;
    private RecyclerView recyclerListView;
    private SwipeListView listViewStartTournament;
    private PoolsAdapter poolsAdapter;
    private TabPoolListAdapter tabPoolListAdapter;
    /**
     * True while the adapter shows searchPoolsListPojo rather than poolsListPojo; onChange relies
     * on this to index the right list, so every path that swaps the adapter contents must update
     * it.
     */
    private boolean search = false;
    private RelativeLayout headerRelay;
    private TournamentPojo tournamentPojo;
    /**
     * Rebuilt from scratch on each getPoolList call; it holds only the brackets that pass the
     * filter, not the whole tournament.
     */
    private TournamentPojo poolsListPojo;
    private TournamentPojo searchPoolsListPojo;
    private RelativeLayout parent;
    private GridLayoutManager gridManager;
    boolean isAdmin;
    private int swipePosition = -1;
    /**
     * The bracket being swapped from, which both lists leave out; Bundle.getLong gives 0 when the
     * argument is absent.
     */
    private long parentBracketID;
    /**
     * Set in onCreateView before init runs, because init and every list call branch on it to reach
     * either the grid or the swipe list.
     */
    private boolean isTablet;

    @Override
    public void onStart() {
        super.onStart();
        // tournamentPojo comes from the arguments or from setTournamentPojo; when both are absent
        // no list is built. onStart runs after onCreateView, so the views used by getPoolList are
        // already bound.
        if (tournamentPojo != null) {
            getPoolList(tournamentPojo);
            // Reads the stored user id, with an empty string as default, and asks BracketsUtils
            // whether that user is an admin of this tournament.
            isAdmin = BracketsUtils.isAdmin(Utils.readSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERID, ""), tournamentPojo);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view;

        // isTablet is assigned here, before init, since init uses it to choose which list view to
        // bind.
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.tab_pools_starttournament, container, false);
            isTablet =true;
        } else {
            view = inflater.inflate(R.layout.pools_starttournament, container, false);
            isTablet=false;
        }

        bundle = getArguments();

        init(view);
        // This screen only selects a pool, so the start-tournament and edit controls stay hidden.
        startTournamentLayout.setVisibility(View.GONE);
        editBtn.setVisibility(View.GONE);

        if (ParallexEffect.parallex(getActivity())) {
            parent.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }

        // When arguments exist, the tournament read from them replaces any set earlier through
        // setTournamentPojo.
        if (bundle != null) {
            tournamentPojo = bundle.getParcelable(Constants.Extras.TOURNAMNETPOJO);
            parentBracketID = bundle.getLong(Constants.Extras.BRACKETID);
        }

        // Leaves search mode: it clears the flag, hides the keyboard, and after a 300 ms delay
        // swaps the search bar back to the header and rebuilds the full pool list.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search = false;
                Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
                searchEdtTxt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchbar.setVisibility(View.GONE);
                        headerRelay.setVisibility(View.VISIBLE);
                        getPoolList(tournamentPojo);
                    }
                }, 300);
            }
        });

        // Clearing the text fires afterTextChanged, which with empty text resets the flag and
        // rebuilds the full list; this handler also hides the empty message and shows the list,
        // which a search with no results hides.
        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search = false;
                searchEdtTxt.setText("");
                emptyMessage.setVisibility(View.GONE);
                if (isTablet) {
                    recyclerListView.setVisibility(View.VISIBLE);
                } else {
                    listViewStartTournament.setVisibility(View.VISIBLE);
                }
            }
        });

        // Opens the search bar with an empty field; setting the text to empty fires
        // afterTextChanged, which rebuilds the full list before the user types.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdtTxt.setText("");
                searchbar.setVisibility(View.VISIBLE);
                headerRelay.setVisibility(View.GONE);
                Keyboard.showKeyboard(getActivity(), searchEdtTxt);
                searchEdtTxt.requestFocus();
            }
        });
        backBtn.setOnClickListener(backBtnListener);

        if(!isTablet) {
            // Swiping is turned off; rows open on a tap of the front view and close on a tap of
            // the back view.
            listViewStartTournament.setSwipeMode(SwipeListView.SWIPE_MODE_NONE);
            listViewStartTournament.setSwipeListViewListener(new BaseSwipeListViewListener() {
                @Override
                public void onStartOpen(int position, int action, boolean right) {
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
            // Any scroll hides the keyboard and closes opened rows, so an open row never scrolls
            // out of view.
            listViewStartTournament.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                    listViewStartTournament.closeOpenedItems();
                }
            });
        }

        searchEdtTxt.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The clear icon shows whenever there is any text at all.
                if (editable != null && editable.length() > 0) {
                    searchCancel.setVisibility(View.VISIBLE);

                } else {
                    searchCancel.setVisibility(View.GONE);
                }

                // Only queries of two or more characters filter the list. For example, typing "a"
                // keeps the full list and typing "al" runs getSearchPools; deleting back to one
                // character restores the full list.
                if (editable.length() > 1) {
                    search = true;
                    // The query is trimmed and lowercased, and getSearchPools compares it against
                    // lowercased names, so matching ignores case.
                    String searchString = searchEdtTxt.getText().toString().trim().toLowerCase();
                    getSearchPools(searchString, tournamentPojo);
                } else {
                    search = false;
                    getPoolList(tournamentPojo);
                }
            }
        });
        return view;
    }


    private void init(View v) {
        backBtn = (ImageView) v.findViewById(R.id.cancelBtn);
        editBtn = (ImageView) v.findViewById(R.id.editBtn);
        startTournamentLayout = (RelativeLayout) v.findViewById(R.id.ButtonLayout);
        mProgressBar = (ProgressBar) v.findViewById(R.id.google_progress);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());
        searchbar = (LinearLayout) v.findViewById(R.id.searchbar);
        headerRelay = (RelativeLayout) v.findViewById(R.id.headerRelay);
        cancelButton = (TextView) v.findViewById(R.id.cancelButton);
        searchEdtTxt = (EditText) v.findViewById(R.id.searchEdtTxt);
        searchBtn = (ImageView) v.findViewById(R.id.searchBtn);
        searchCancel = (ImageView) v.findViewById(R.id.searchCancel);
        emptyMessage = (RelativeLayout) v.findViewById(R.id.empty_Message);
        parent = (RelativeLayout) v.findViewById(R.id.parent);

        // The span count comes from the header view's tag: 3 for "large", otherwise 4. For a
        // horizontal GridLayoutManager the span count is the number of rows, and items flow across
        // in columns.
        if (isTablet) {
            int numOfColunms;
            if (headerRelay.getTag().equals("large")) {
                numOfColunms = 3;
            } else {
                numOfColunms = 4;
            }
            gridManager = new GridLayoutManager(getActivity(), numOfColunms, GridLayoutManager.HORIZONTAL, false);
            recyclerListView = (RecyclerView) v.findViewById(R.id.recyclerListView);
            recyclerListView.setLayoutManager(gridManager);
            recyclerListView.setHasFixedSize(true);
        } else {
            listViewStartTournament = (SwipeListView) v.findViewById(R.id.list_view_startTournament);
        }


    }

    /**
     * Lets a caller supply the tournament without arguments; it must be called before onStart for
     * the list to be built, and arguments read in onCreateView replace it.
     */
    public void setTournamentPojo(TournamentPojo tournamentPojo) {
        this.tournamentPojo = tournamentPojo;
    }

    private View.OnClickListener backBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((ActionBarActivity) getActivity()).onBackPressed();
        }
    };

    /**
     * Shows every winners-bracket pool whose poolRoundEnum is "NORMAL" (any case), except the
     * parent bracket. The pools are sorted in ascending order of MathUtils.letterToInt of their
     * pool name, and the tournament name and formatted start date are copied over for the adapter.
     */
    public void getPoolList(TournamentPojo tournamentPojo) {

        // Undoes what an empty search result left behind: a hidden list and a visible empty
        // message.
        if (isTablet) {
            recyclerListView.setVisibility(View.VISIBLE);
        } else {
            listViewStartTournament.setVisibility(View.VISIBLE);
        }
        emptyMessage.setVisibility(View.GONE);

        poolsListPojo = new TournamentPojo();

        for (int i = 0; i < tournamentPojo.brackets.size(); i++) {
            if (tournamentPojo.brackets.get(i).winnersBracket && tournamentPojo.brackets.get(i).poolRoundEnum.equalsIgnoreCase("NORMAL")) {
                // The pool the player is being swapped from is never offered as a target.
                if (tournamentPojo.brackets.get(i).bracketID != parentBracketID) {
                    Bracket bracket = tournamentPojo.brackets.get(i);
                    poolsListPojo.brackets.add(bracket);
                }
            }
        }
        poolsListPojo.name = tournamentPojo.name;

        poolsListPojo.startDate = Utils.getStartDate(tournamentPojo.startDateTime, Constants.DateFormats.FROMSERVER, Constants.DateFormats.YEARS);
        Collections.sort(poolsListPojo.brackets, new Comparator<Bracket>() {
            @Override
            public int compare(Bracket lhs, Bracket rhs) {
                return MathUtils.letterToInt(lhs.poolname) - MathUtils.letterToInt(rhs.poolname);
            }
        });


        // The phone check uses the poolsAdapter field, and the tablet check asks the RecyclerView
        // for its adapter. The first call creates the adapter with this fragment as the change
        // callback, so row actions reach onChange; later calls only refill it.
        if (isTablet ? recyclerListView.getAdapter() == null : poolsAdapter == null) {
            if (isTablet) {
                tabPoolListAdapter = new TabPoolListAdapter(getActivity(), poolsListPojo, this);
                recyclerListView.setAdapter(tabPoolListAdapter);
            } else {
                poolsAdapter = new PoolsAdapter(getActivity(), poolsListPojo, this);
                listViewStartTournament.setAdapter(poolsAdapter);
            }
        } else {
            if (isTablet) {
                tabPoolListAdapter.refill(poolsListPojo);
            } else {
                poolsAdapter.refill(poolsListPojo);
            }
        }
    }

    /**
     * Uses the same pool filter as getPoolList but keeps a pool only if at least one spot matches
     * the query. A spot matches when it has a non-null username and either its lowercased username
     * or its lowercased display name contains the query; for example, "jo" matches a username of
     * "JoeS". Spots with a null username are skipped.
     */
    private void getSearchPools(String searhString, TournamentPojo tournamentPojo) {

        searchPoolsListPojo = new TournamentPojo();
        for (int i = 0; i < tournamentPojo.brackets.size(); i++) {
            if (tournamentPojo.brackets.get(i).winnersBracket && tournamentPojo.brackets.get(i).bracketID != parentBracketID && tournamentPojo.brackets.get(i).poolRoundEnum.equalsIgnoreCase("NORMAL")) {
                for (int j = 0; j < tournamentPojo.brackets.get(i).bracketSpots.size(); j++) {
                    if (tournamentPojo.brackets.get(i).bracketSpots.get(j).username != null) {
                        String bracketUserName = tournamentPojo.brackets.get(i).bracketSpots.get(j).username.toLowerCase();
                        String bracketDisplayName = tournamentPojo.brackets.get(i).bracketSpots.get(j).name.toLowerCase();
                        // Non-matching spots move on to the next spot; the first match adds the
                        // pool and breaks out, so a pool with several matching players is added
                        // once.
                        if (!(bracketUserName.contains(searhString) || bracketDisplayName.contains(searhString))) {
                            continue;
                        } else {
                            Bracket bracket = tournamentPojo.brackets.get(i);
                            searchPoolsListPojo.brackets.add(bracket);
                            break;
                        }
                    }
                }
            }
        }
        searchPoolsListPojo.name = tournamentPojo.name;

        searchPoolsListPojo.startDate = Utils.getStartDate(tournamentPojo.startDateTime, Constants.DateFormats.FROMSERVER, Constants.DateFormats.YEARS);

        // Search results are sorted by plain string comparison of pool names, while getPoolList
        // sorts by letterToInt, so the two orders can differ.
        Collections.sort(searchPoolsListPojo.brackets, new Comparator<Bracket>() {
            @Override
            public int compare(final Bracket object1, final Bracket object2) {
                return object1.poolname.compareTo(object2.poolname);
            }
        });

        // With matches, the adapter is refilled and the list shown. With none, the adapter keeps
        // its previous contents and only the empty message is visible; search is still true at
        // that point.
        if (searchPoolsListPojo.brackets.size() > 0) {
            emptyMessage.setVisibility(View.GONE);
            if (isTablet) {
                tabPoolListAdapter.refill(searchPoolsListPojo);
                recyclerListView.setVisibility(View.VISIBLE);
            } else {
                poolsAdapter.refill(searchPoolsListPojo);
                listViewStartTournament.setVisibility(View.VISIBLE);
            }

        } else {
            emptyMessage.setVisibility(View.VISIBLE);
            if (isTablet) {
                recyclerListView.setVisibility(View.GONE);
            } else {
                listViewStartTournament.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (searchEdtTxt != null) {
            Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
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
     * Only action 2 is handled; all other actions are ignored. The position refers to whichever
     * list the adapter currently shows, chosen by the search flag. POOLPOSITION is that bracket's
     * index in the full tournament list, found with indexOf. The full tournament is passed along
     * with both swap flags.
     */
    @Override
    public void onChange(int position, int action, int to) {
        switch (action) {
            case 2:
                // Open the chosen pool's bracket in swap mode
                Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
                DoubleBracketsFragment doubleBracketsFragment = new DoubleBracketsFragment();
                Bundle bundle = new Bundle();

                if (search) {
                    bundle.putParcelable(Constants.Extras.POJO, tournamentPojo);
                   Bracket bracket = searchPoolsListPojo.brackets.get(position);
                    bundle.putInt(Constants.Extras.POOLPOSITION,tournamentPojo.brackets.indexOf(bracket));
                    bundle.putString(Constants.Extras.POOLNAME, searchPoolsListPojo.brackets.get(position).poolname);
                    bundle.putLong(Constants.Extras.BRACKETID, searchPoolsListPojo.brackets.get(position).bracketID);
                } else {
                    bundle.putParcelable(Constants.Extras.POJO, tournamentPojo);
                    Bracket bracket = poolsListPojo.brackets.get(position);
                    bundle.putInt(Constants.Extras.POOLPOSITION,tournamentPojo.brackets.indexOf(bracket));
                    bundle.putString(Constants.Extras.POOLNAME, poolsListPojo.brackets.get(position).poolname);
                    bundle.putLong(Constants.Extras.BRACKETID, poolsListPojo.brackets.get(position).bracketID);
                }
                bundle.putBoolean("swap", true);
                bundle.putBoolean("swapPlayer", true);
                doubleBracketsFragment.setArguments(bundle);
                // The fragment is added under the tag "DoubleBracketsFragment1", which onDestroy
                // removes along with this fragment's own tag.
                navigateFragment(doubleBracketsFragment, true, "DoubleBracketsFragment1", Constants.Pref.LeftToRight, false);

                break;
        }
    }

    /**
     * Asks the host ActionBarActivity to remove the entries for this screen and for the bracket
     * screen it opened, so neither stays behind after this one is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((ActionBarActivity) getActivity()).remove("SwapPoolListFragment");
        ((ActionBarActivity) getActivity()).remove("DoubleBracketsFragment1");
    }
}
