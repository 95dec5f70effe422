/*
 * Shows one tournament's header (name, dates, description, image) and two tabs: a results list of
 * players or teams, and a list of its winners-bracket pools. The tournament arrives as a
 * parcelable in the fragment arguments; setUI fills the header and the results adapter, and each
 * pools-tab click rebuilds a filtered, sorted pool list in poolsListPojo. Choosing a pool opens
 * DoubleBracketsFragment. Phones use a list item click for this, and tablets use the onChange(int,
 * ...) callback from PoolRecyclerAdapter. Choosing a result row calls onChange(long), which opens
 * either team info or a fetched player profile. The isTablet flag, set before the views are bound,
 * decides which layout and which pool view exist.
 */
package com.te.android.tournament.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.BaseFragment;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.FrescoImageView;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.dashboards.callback.ListCallBack;
import com.te.android.player.beans.PlayerProfile;
import com.te.android.player.manager.PlayerInfoManager;
import com.te.android.player.ui.PlayerDetailFragment;
import com.te.android.tournament.adapter.PoolRecyclerAdapter;
import com.te.android.tournament.adapter.TourResultSingleDoubleAdapter;
import com.te.android.tournament.adapter.TournamentResultPoolAdapter;
import com.te.android.tournament.beans.Bracket;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.callback.TournamentResultAdaptrChangeCallBack;
import com.te.android.tournament.utils.MathUtils;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.util.Collections;
import java.util.Comparator;

/**
 * Both onChange overloads come from the two implemented callbacks. The results adapter and the
 * tablet pool adapter are each given this fragment as their listener, so their row taps land here.
 */
public class TournamentResultFragment extends BaseFragment implements TournamentResultAdaptrChangeCallBack, ListCallBack {

    /**
     * poolsListView is bound only on phones and recyclerListView only on tablets; the other stays
     * null, so every use of either is guarded by isTablet.
     */
    private ListView playersListView, poolsListView;
    private PlayerProfile playerInfoPojo;
    private TournamentResultPoolAdapter tournamentResultPoolAdapter;
    private PoolRecyclerAdapter poolRecyclerAdapter;
    private TourResultSingleDoubleAdapter tourResultSingleDoubleAdapter;
    private Bundle bundle;
    /**
     * tournamentPojo holds the full tournament from the arguments. poolsListPojo holds only the
     * winners-bracket brackets, sorted by pool name. Positions reported by the pool views index
     * into poolsListPojo.brackets, not tournamentPojo.brackets.
     */
    private TournamentPojo tournamentPojo, poolsListPojo;
    private TextView resultTab, poolsTab, titleText, descriptionText,
            startDate, endDate;
    private ImageView backBtn, infoBtn, exportResultImgView;
    private RelativeLayout headerRelay;
    private boolean isTablet;
    private LinearLayout topLinearLayout;
    private GridLayoutManager gridManagerStretch;
    private RecyclerView recyclerListView;
    private FrescoImageView tourImageView;
    private ProgressBar mProgressBar;
    private String userId;

    /**
     * Order matters here: the device type is decided first, then views are bound, then the
     * tournament is shown, and only then are listeners attached to the bound views.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        if (Utils.isTablet(getActivity())) {
            isTablet = true;
            view = inflater.inflate(R.layout.tab_tour_result_single, container, false);
        } else {
            isTablet = false;
            view = inflater.inflate(R.layout.activity_tournament_result_single, container, false);
        }
        bundle = getArguments();
        // The current user's id comes from shared preferences and defaults to an empty string when
        // none is stored.
        userId = Utils.readSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERID, "");
        // init reads isTablet, so it must run after the flag is set above. The listeners below use
        // the views it binds.
        init(view);
        // With the parallax effect on, the header is padded down by the status bar height so it
        // does not sit under the status bar.
        if (ParallexEffect.parallex(getActivity()))
            headerRelay.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);

        if (bundle != null) {
            tournamentPojo = (TournamentPojo) bundle.getParcelable(Constants.Extras.TOURNAMNETPOJO);
            bundle.getBoolean(Constants.Extras.FLAG, true);
            setUI(tournamentPojo);
            // Compares the user id with the creator id as text, ignoring case. The creator gets
            // setAdminDetails(..., false) and anyone else gets true.
            if (userId.equalsIgnoreCase(String.valueOf(tournamentPojo.creatorUserId)))
                ((ActionBarActivity) getActivity()).setAdminDetails(tournamentPojo, false);
            else
                ((ActionBarActivity) getActivity()).setAdminDetails(tournamentPojo, true);

        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ActionBarActivity) getActivity()).onBackPressed();
            }
        });

        // Results tab: turns itself white and dims the pools tab. It shows the players list and
        // hides whichever pool view this device uses.
        resultTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultTab.setTextColor(getResources().getColor(android.R.color.white));
                poolsTab.setTextColor(getResources().getColor(R.color.hint_color));
                playersListView.setVisibility(View.VISIBLE);
                if (isTablet) {
                    recyclerListView.setVisibility(View.GONE);
                } else {
                    poolsListView.setVisibility(View.GONE);
                }
            }
        });

        // Pools tab: the mirror of the results tab. It also rebuilds the pool list on every click,
        // so the pool adapter always reflects the current tournamentPojo.
        poolsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                poolsTab.setTextColor(getResources().getColor(android.R.color.white));
                resultTab.setTextColor(getResources().getColor(R.color.hint_color));
                playersListView.setVisibility(View.GONE);
                if (isTablet) {
                    recyclerListView.setVisibility(View.VISIBLE);
                } else {
                    poolsListView.setVisibility(View.VISIBLE);
                }
                getPoolList(tournamentPojo);
            }
        });

        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightNavigationDrawer();
            }
        });
        if (!isTablet) {
            // Phone pool tap. The tapped row's bracketID is looked up in the full bracket list,
            // and its index there is passed as POOLPOSITION. Example: full brackets with ids [7
            // (loser), 5, 9] filter to pools [5, 9]; tapping position 1 (id 9) stores POOLPOSITION
            // 2. With no match, POOLPOSITION is simply not put.
            poolsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    DoubleBracketsFragment doubleBracketsFragment = new DoubleBracketsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(Constants.Extras.POJO, tournamentPojo);
                    for (int i = 0; i < tournamentPojo.brackets.size(); i++) {
                        if (poolsListPojo.brackets.get(position).bracketID == tournamentPojo.brackets.get(i).bracketID) {
                            bundle.putInt(Constants.Extras.POOLPOSITION, i);
                            break;
                        }
                    }
                    // The pool name and bracket id are taken from the filtered list at the tapped
                    // position, matching what the row showed.
                    bundle.putString(Constants.Extras.POOLNAME, poolsListPojo.brackets.get(position).poolname);
                    bundle.putLong(Constants.Extras.BRACKETID, poolsListPojo.brackets.get(position).bracketID);
                    doubleBracketsFragment.setArguments(bundle);
                    navigateFragment(doubleBracketsFragment, true, "DoubleBracketsFragment", Constants.Pref.LeftToRight, false);
                    ((ActionBarActivity) getActivity()).removeFragmentKey = null;

                }
            });
        }
        exportResultImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Export is requested by tournament id, with mProgressBar passed along for
                // progress display.
                Utils.showExportDialog(tournamentPojo.tournamentID, getActivity(), mProgressBar);
            }
        });
        return view;
    }

    @Override
    protected String getFragmentTitle() {
        // No title is given, because this fragment draws its own header with back, info and tab
        // controls.
        return null;
    }

    @Override
    protected boolean isActionbarNeeded() {
        // The shared action bar stays hidden, so the custom header stands in for it.
        return false;
    }

    private void init(View view) {
        // The indeterminate spinner is replaced with a folding-circles drawable; the same bar is
        // reused for player, team and export requests.
        mProgressBar = (ProgressBar) view.findViewById(R.id.google_progress);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());
        titleText = (TextView) view.findViewById(R.id.titleTxt);

        startDate = (TextView) view.findViewById(R.id.startDate);

        endDate = (TextView) view.findViewById(R.id.endDate);

        descriptionText = (TextView) view.findViewById(R.id.descriptionTxt);

        tourImageView = (FrescoImageView) view.findViewById(R.id.tour_ImageView);
        resultTab = (TextView) view.findViewById(R.id.resultTab);
        poolsTab = (TextView) view.findViewById(R.id.poolsTab);
        backBtn = (ImageView) view.findViewById(R.id.backBtn);
        infoBtn = (ImageView) view.findViewById(R.id.infoBtn);
        headerRelay = (RelativeLayout) view.findViewById(R.id.headerRelay);
        playersListView = (ListView) view.findViewById(R.id.players_list_view);
        exportResultImgView = (ImageView) view.findViewById(R.id.exportResultImgView);
        // The export icon is hidden only when the stored subscription value is exactly "0". A
        // missing setting reads as "" and so shows the icon.
        exportResultImgView.setVisibility(Utils.readSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERSUBSCRIPTION, "").equals("0") ? View.GONE : View.VISIBLE);
        if (isTablet) {
            topLinearLayout = (LinearLayout) view.findViewById(R.id.topLinearLayout);
            // the layout tag tells whether the tablet screen is "large"
            int COLUMNS;
            if (topLinearLayout.getTag().equals("large")) {
                // With a horizontal GridLayoutManager the span count is the number of rows, so
                // large tablets get 2 rows of pools and other tablets 3, scrolling sideways.
                COLUMNS = 2;
            } else {
                COLUMNS = 3;
            }
            gridManagerStretch = new GridLayoutManager(getActivity(), COLUMNS, GridLayoutManager.HORIZONTAL, false);
            recyclerListView = (RecyclerView) view.findViewById(R.id.recyclerListView);
            recyclerListView.setLayoutManager(gridManagerStretch);
            // Fixed size lets RecyclerView skip re-measuring itself when adapter contents change.
            recyclerListView.setHasFixedSize(true);
        } else {
            poolsListView = (ListView) view.findViewById(R.id.pools_list_view);
        }
    }

    private void setUI(TournamentPojo tournamentPojo) {
        // The name is upper-cased only when it is not blank; otherwise the layout's default title
        // text stays.
        if (Utils.isNotBlank(tournamentPojo.name)) {
            titleText.setText(tournamentPojo.name.toUpperCase());
        }
        String splitDate = "";
        String splitDate1 = "";
        // Both server timestamps are reformatted with the month-first-name pattern. The pool list
        // later uses the YEARS pattern for its start date instead.
        splitDate = Utils.getStartDate(tournamentPojo.startDateTime, Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTNAME);
        splitDate1 = Utils.getStartDate(tournamentPojo.endDateTime, Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTNAME);

        startDate.setText("" + splitDate);
        endDate.setText("" + splitDate1);
        descriptionText.setText(tournamentPojo.description);
        // The fallback drawable is found by resource name at runtime and passed with the image
        // URL, which is built from IMAGE_DOWNLOAD_URL plus the tournament's imageKey.
        int drawableResourceId = this.getResources().getIdentifier("tournament_bg", "drawable", getActivity().getPackageName());
        ImageWrapper.detailDisplayImage(tourImageView, AppConfig.IMAGE_DOWNLOAD_URL + tournamentPojo.imageKey, tournamentPojo.imageKey, drawableResourceId, false);
        // The results adapter gets this fragment as its callback, so a tapped row arrives in
        // onChange(long) with that row's id.
        tourResultSingleDoubleAdapter = new TourResultSingleDoubleAdapter(getActivity(), tournamentPojo, this);
        playersListView.setAdapter(tourResultSingleDoubleAdapter);

    }

    /**
     * Does nothing but show an alert when offline. For team-based tournaments the id is treated as
     * a team and handed to Utils.getTeamInfo; otherwise it is treated as a player id and fetched
     * here.
     */
    @Override
    public void onChange(long value) {
        if (NetworkUtil.isOnline()) {
            if (tournamentPojo.teamBased)
                Utils.getTeamInfo(value, getActivity(), mProgressBar);
            else
                getPlayerInformation(value);
        } else {
            NetworkUtil.showAlert(this);
        }
    }

    /**
     * Shows the progress bar, then requests the profile asynchronously. Both success and error
     * callbacks dismiss the progress bar. Any exception thrown while starting the request is only
     * logged.
     */
    private void getPlayerInformation(final long playerId) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new PlayerInfoManager().getPlayerInfo(
                    new NetworkEventListener() {
                        @Override
                        public void OnSuccess(final Object response) {
                            // Only a PlayerProfile response opens PlayerDetailFragment. Any other
                            // object, or null, shows a "player not available" warning instead.
                            if (response != null && response instanceof PlayerProfile) {

                                playerInfoPojo = (PlayerProfile) response;
                                PlayerDetailFragment playerDetailFragment = new PlayerDetailFragment();
                                Bundle playerBundle = new Bundle();
                                playerBundle.putParcelable(Constants.Extras.PLAYERPOJO, playerInfoPojo);
                                // The tournament id travels with the profile, together with
                                // TOURNAMENT set to false.
                                playerBundle.putBoolean(Constants.Extras.TOURNAMENT, false);
                                playerBundle.putLong(Constants.Extras.ID, tournamentPojo.tournamentID);
                                playerDetailFragment.setArguments(playerBundle);
                                navigateFragment(playerDetailFragment, true, "PlayerDetail", Constants.Pref.LeftToRight, false);
                                ((ActionBarActivity) getActivity()).removeFragmentKey = null;

                            } else {
                                ErrorDialog.dialogMessage(getString(R.string.warning_text), getActivity(), getString(R.string.player_not_available)).show();
                            }
                            // Dismissal comes after either branch, so the spinner stays up until
                            // navigation or the warning has been started.
                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        }

                        @Override
                        public void OnError(VolleyError volleyError) {
                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                            // Network failures go to the shared Volley error handler after the
                            // spinner is dismissed.
                            VolleyErrorHandling.errorHandling(volleyError, getActivity());

                        }
                    }, playerId);

        } catch (Exception exception) {
            Logger.e("TournamentResultFragment", exception.getMessage());
        }
    }

    /**
     * Builds poolsListPojo from scratch on every call. It keeps only brackets flagged
     * winnersBracket, copies the tournament name, and formats the start date with the YEARS
     * pattern.
     */
    private void getPoolList(final TournamentPojo tournamentPojo) {
        poolsListPojo = new TournamentPojo();
        for (int i = 0; i < tournamentPojo.brackets.size(); i++) {
            if (tournamentPojo.brackets.get(i).winnersBracket) {
                Bracket bracket = new Bracket();
                // The pool list holds the same Bracket objects as the tournament, not copies, so
                // both lists see the same bracket data.
                bracket = tournamentPojo.brackets.get(i);
                poolsListPojo.brackets.add(bracket);
            }
        }
        poolsListPojo.name = tournamentPojo.name;
        poolsListPojo.startDate = Utils.getStartDate(tournamentPojo.startDateTime, Constants.DateFormats.FROMSERVER, Constants.DateFormats.YEARS);

        // Pools are ordered ascending by MathUtils.letterToInt of each pool name. The comparator
        // returns the difference of the two values.
        Collections.sort(poolsListPojo.brackets, new Comparator<Bracket>() {
            @Override
            public int compare(Bracket lhs, Bracket rhs) {
                return MathUtils.letterToInt(lhs.poolname) - MathUtils.letterToInt(rhs.poolname);
            }
        });
        // Tablets attach this fragment as the pool adapter's callback, so taps arrive in
        // onChange(int, ...). The phone adapter gets no callback because phone taps go through the
        // list's item click listener.
        if (isTablet) {
            poolRecyclerAdapter = new PoolRecyclerAdapter(getActivity(), poolsListPojo, this);
            recyclerListView.setAdapter(poolRecyclerAdapter);
        } else {
            tournamentResultPoolAdapter = new TournamentResultPoolAdapter(getActivity(), poolsListPojo);
            poolsListView.setAdapter(tournamentResultPoolAdapter);
        }
    }

    /**
     * Tablet pool tap. It follows the same steps as the phone click listener and uses only
     * position; id, name and date are not read. position indexes poolsListPojo.brackets, so
     * getPoolList must have run, which happens when the pools tab is clicked.
     */
    @Override
    public void onChange(int position, int id, String name, String date) {
        DoubleBracketsFragment doubleBracketsFragment = new DoubleBracketsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(Constants.Extras.POJO, tournamentPojo);
        // Maps the filtered position back to its index in the full bracket list by matching
        // bracketID, stopping at the first match.
        for (int i = 0; i < tournamentPojo.brackets.size(); i++) {
            if (poolsListPojo.brackets.get(position).bracketID == tournamentPojo.brackets.get(i).bracketID) {
                bundle.putInt(Constants.Extras.POOLPOSITION, i);
                break;
            }
        }
        bundle.putString(Constants.Extras.POOLNAME, poolsListPojo.brackets.get(position).poolname);
        bundle.putLong(Constants.Extras.BRACKETID, poolsListPojo.brackets.get(position).bracketID);
        doubleBracketsFragment.setArguments(bundle);
        navigateFragment(doubleBracketsFragment, true, "DoubleBracketsFragment", Constants.Pref.LeftToRight, false);
        ((ActionBarActivity) getActivity()).removeFragmentKey = null;
    }
}
