/*
 * Shows the results screen for a Swiss tournament passed in through the fragment arguments.
 * Creation inflates a tablet or phone layout, binds views, sorts the tournament with the fixed
 * "SWISS" rule and fills the header and the results list. A results tab and a scoreboard tab swap
 * which of two lists is visible, and the Swiss scoreboard adapter is created on each scoreboard
 * tap. Row taps return through onChange, which either shows team info or fetches a player profile
 * and opens the player detail screen.
 */
package com.te.android.tournament.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.te.android.player.beans.PlayerProfile;
import com.te.android.player.manager.PlayerInfoManager;
import com.te.android.player.ui.PlayerDetailFragment;
import com.te.android.tournament.adapter.TourResultSwissScoreboardAdapter;
import com.te.android.tournament.adapter.TournamentResultAdapter;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.callback.TournamentResultAdaptrChangeCallBack;
import com.te.android.tournament.utils.SortingList;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

public class TourResultSwissFragment extends BaseFragment implements
        TournamentResultAdaptrChangeCallBack {
    /**
     * Tournament from the arguments, then its sorted copy; used by all handlers and onChange, and
     * null when the fragment has no arguments.
     */
    private TournamentPojo tournamentPojo;

    private Bundle bundle;

    private TournamentResultAdapter tournamentResultAdapter;

    private TourResultSwissScoreboardAdapter scoreboardAdapter;

    private RelativeLayout headerRelay;

    private TextView titleText;

    private TextView startDate;

    private TextView endDate;

    private TextView resultTab;

    private TextView poolsTab;

    private ListView playersListView;

    private ListView poolsListView;

    private ImageView backBtn;

    private ImageView infoBtn;

    private TextView descriptionText;

    private FrescoImageView tourImageView;

    /**
     * Signed-in user's id read from preferences with an empty default, used to decide admin mode.
     */
    private String userId;

    /**
     * Profile from the latest successful player request.
     */
    private PlayerProfile playerInfoPojo;

    /**
     * Progress indicator reused by export, team lookup and the player request.
     */
    private ProgressBar mProgressBar;

    private ImageView exportResultImgView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.tab_tour_result_single, container, false);

        } else {
            view = inflater.inflate(R.layout.activity_tournament_result_single, container, false);
        }
        bundle = getArguments();
        userId = Utils.readSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERID, "");
        // Views must be bound here before the header padding and setUI touch them.
        init(view);
        if (ParallexEffect.parallex(getActivity())) {

            // Adds top padding equal to the status bar height so the header clears the bar in
            // parallax mode.
            headerRelay.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }

        if (bundle != null) {
            tournamentPojo = bundle.getParcelable(Constants.Extras.TOURNAMNETPOJO);
            bundle.getBoolean(Constants.Extras.FLAG, true);
            // Unlike the round-robin screen, the sort rule is always "SWISS" rather than the
            // tournament's own rankedBy value.
            tournamentPojo = new SortingList().getSortedList(tournamentPojo, "SWISS");
            setUI(tournamentPojo);
            // Creator, matched by case-insensitive text comparison of ids, gets false for
            // setAdminDetails; other users get true.
            if (userId.equalsIgnoreCase(String.valueOf(tournamentPojo.creatorUserId))) {
                ((ActionBarActivity) getActivity()).setAdminDetails(tournamentPojo, false);
            } else {
                ((ActionBarActivity) getActivity()).setAdminDetails(tournamentPojo, true);
            }
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActionBarActivity) getActivity()).onBackPressed();
            }
        });

        // Results tab: white text on itself, hint colour on the other tab, results list shown and
        // scoreboard hidden.
        resultTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultTab.setTextColor(getResources().getColor(android.R.color.white));
                poolsTab.setTextColor(getResources().getColor(R.color.hintColor));
                playersListView.setVisibility(View.VISIBLE);
                poolsListView.setVisibility(View.GONE);


            }
        });

        // Scoreboard tab: reverses the highlighting, shows the scoreboard list and rebuilds its
        // adapter each time it is tapped.
        poolsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                poolsTab.setTextColor(getResources().getColor(android.R.color.white));
                resultTab.setTextColor(getResources().getColor(R.color.hintColor));
                playersListView.setVisibility(View.GONE);
                poolsListView.setVisibility(View.VISIBLE);
                getScoreBoardDetail(tournamentPojo);


            }
        });

        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightNavigationDrawer();
            }
        });
        exportResultImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Export is keyed by the tournament id and reports progress on this screen's bar.
                Utils.showExportDialog(tournamentPojo.tournamentID, getActivity(), mProgressBar);
            }
        });
        return view;

    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }

    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }

    private void init(View view) {
        mProgressBar = (ProgressBar) view.findViewById(R.id.google_progress);
        // Replaces the default spinner with the folding-circles indeterminate animation.
        Drawable drawable = new FoldingCirclesDrawable.Builder(getActivity()).build();
        mProgressBar.setIndeterminateDrawable(drawable);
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
        poolsListView = (ListView) view.findViewById(R.id.pools_list_view);
        exportResultImgView = (ImageView) view.findViewById(R.id.exportResultImgView);
        String userSubscription = Utils.readSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERSUBSCRIPTION,"");
        // Only a stored subscription of exactly "0" hides the export button; otherwise it is
        // visible.
        exportResultImgView.setVisibility(userSubscription.equals("0") ? View.GONE : View.VISIBLE);

    }


    private void setUI(TournamentPojo tournamentPojo) {
        // Upper-cases a non-blank name for the title; a blank name keeps the layout's text.
        if (Utils.isNotBlank(tournamentPojo.name)) {
            titleText.setText(tournamentPojo.name.toUpperCase());
        }
        poolsTab.setText(getString(R.string.scoreboard_text));
        // Dates are reformatted from the server pattern into the month-name display pattern.
        String startDateTime = Utils.getStartDate(tournamentPojo.startDateTime, Constants.DateFormats.FROMSERVER,
                Constants.DateFormats.MONTHFIRSTNAME);
        String endDateTime = Utils.getStartDate(tournamentPojo.endDateTime, Constants.DateFormats.FROMSERVER,
                Constants.DateFormats.MONTHFIRSTNAME);
        startDate.setText("" + startDateTime);
        endDate.setText("" + endDateTime);
        descriptionText.setText(tournamentPojo.description);
        // Resolves the fallback image by name at runtime; 0 means no drawable of that name exists.
        int defaultDrawable = getResources().getIdentifier("tournament_bg", "drawable",
                getActivity().getPackageName());
        // Builds the image URL from the download base plus the image key and falls back to the
        // default drawable.
        ImageWrapper.detailDisplayImage(tourImageView,
                AppConfig.IMAGE_DOWNLOAD_URL + tournamentPojo.imageKey, tournamentPojo.imageKey, defaultDrawable, false);

        // Passing this fragment as callback routes results row taps to onChange.
        tournamentResultAdapter = new TournamentResultAdapter(getActivity(), tournamentPojo,
                this);
        playersListView.setAdapter(tournamentResultAdapter);

    }

    /**
     * Creates a new Swiss scoreboard adapter from the given tournament and sets it on the
     * scoreboard list.
     */
    public void getScoreBoardDetail(TournamentPojo tournamentPojo) {

        scoreboardAdapter = new TourResultSwissScoreboardAdapter(getActivity(), tournamentPojo);
        poolsListView.setAdapter(scoreboardAdapter);
    }

    /**
     * With no network the alert is shown; with network, team tournaments look up team info and
     * others fetch the player profile.
     */
    @Override
    public void onChange(long otherPlayerId) {
        if (NetworkUtil.isOnline()) {
            if (tournamentPojo.teamBased) {
                Utils.getTeamInfo(otherPlayerId, getActivity(),mProgressBar);
            } else {
                getPlayerInformation(otherPlayerId);
            }
        } else {
            NetworkUtil.showAlert(this);
        }


    }

    /**
     * This method used to call the player on details service
     * call back.
     *
     * @param playerId
     */
    private void getPlayerInformation(long playerId) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new PlayerInfoManager().getPlayerInfo(new NetworkEventListener() {

                @Override
                public void OnSuccess(Object response) {
                    // Results that arrive after the fragment is detached are ignored without
                    // touching any view.
                    if (!isAdded())
                        return;
                    if ((null != response)
                            && (response instanceof PlayerProfile)) {

                        playerInfoPojo = (PlayerProfile) response;
                        PlayerDetailFragment fragment = new PlayerDetailFragment();

                        Bundle bundle = new Bundle();
                        // Detail screen receives the profile, TOURNAMENT as false and the current
                        // tournament id.
                        bundle.putParcelable(Constants.Extras.PLAYERPOJO, playerInfoPojo);
                        bundle.putBoolean(Constants.Extras.TOURNAMENT, false);
                        bundle.putLong(Constants.Extras.ID, tournamentPojo.tournamentID);
                        fragment.setArguments(bundle);
                        navigateFragment(fragment, true, "PlayerDetail", Constants.Pref.LeftToRight, false);
                    } else {
                        // Any reply that is null or not a profile produces the
                        // player-not-available warning.
                        ErrorDialog.dialogMessage(getString(R.string.warning_text),
                                getActivity(), getString(R.string.player_not_available)).
                                show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    if (!isAdded())
                        return;
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    // Error text comes from the shared Volley error handler.
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            }, playerId);

        } catch (Exception e) {
            // Failures while starting the request are logged and not shown to the user.
            Logger.d("PlayerDetail", e.getMessage());
        }
    }

}
