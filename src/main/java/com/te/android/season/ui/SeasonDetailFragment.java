/*
 * Shows one season's name, description, dates and image, plus two switchable lists of its
 * tournaments and events. Phones use a SwipeListView whose rows slide to reveal a back view;
 * tablets use a horizontal grid RecyclerView. onCreateView picks the layout, binds views in init,
 * fills them in setUI from the "seasonInfo" argument, and wires the click and swipe handlers. Each
 * adapter gets this fragment as its callbacks: row taps come back through onChange, and delete
 * requests go through the delete callbacks to DeleteSeason, which refills the list on success.
 * Edited seasons arrive by local broadcast and added items through callBack, while isTournament
 * and listNumber track which list is showing.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fortysevendeg.android.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.android.swipelistview.SwipeListView;
import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.BaseFragment;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.FrescoImageView;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.event.bean.Event;
import com.te.android.event.ui.EventDetailFragment;
import com.te.android.listener.OnSwipeTouchListener;
import com.te.android.season.adapter.EventAdapter;
import com.te.android.season.adapter.TabEventListAdapter;
import com.te.android.season.adapter.TabTourListAdapter;
import com.te.android.season.adapter.TourListAdapter;
import com.te.android.season.bean.Season;
import com.te.android.season.callback.DetailCallBack;
import com.te.android.season.callback.SeasonAdapterChangeCallBack;
import com.te.android.season.manager.DeleteSeason;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.utils.Constants.DateFormats;
import com.te.android.utils.Constants.Extras;
import com.te.android.utils.Constants.Pref;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

/**
 * Passed as both SeasonAdapterChangeCallBack and DetailCallBack to every adapter it builds, and to
 * AddTournamentEvent, so all list changes flow back into this one instance.
 */
public class SeasonDetailFragment extends BaseFragment implements SeasonAdapterChangeCallBack, DetailCallBack {

    public FrescoImageView seasonImage;
    /**
     * Phone only; it stays null on tablets, where recyclerListView is bound instead, so any use of
     * either list view is guarded by isTablet.
     */
    private SwipeListView tournamentEventListView;
    private RecyclerView recyclerListView;

    /**
     * Phone adapters, built lazily by setTourListPhone, setEventListPhone or callBack; each stays
     * null until the season has that list.
     */
    private TourListAdapter tourListAdapter;
    private EventAdapter eventListAdapter;

    /**
     * Tablet counterparts of the phone adapters, built the same lazy way and shown in
     * recyclerListView.
     */
    private TabTourListAdapter tabTourListAdapter;
    private TabEventListAdapter tabEventListAdapter;

    private RelativeLayout headerLayout, dateLayout;
    private TextView title, descriptionText, startDate, endDate, addTourEventButton, tournamentListText, eventListText;
    private ImageView backButton, editButton, infoButton;
    private Bundle bundle;
    private ProgressBar mProgressBar;
    private View viewLine;
    private String userID, creatorUserId;
    private LinearLayout topLayout, bottomLayout, relativeBelow;
    private Season seasonInfo;
    /**
     * True while the tournament list is the selected tab; the tab handlers use it to ignore a tap
     * on the tab already selected.
     */
    private boolean isTournament = true;
    /**
     * 1 means the tournament list is current and 2 the event list; it is handed to
     * AddTournamentEvent and checked in callBack.
     */
    private int listNumber = 1;
    /**
     * Horizontal grids with 2 and 3 rows; the swipe handler swaps between them on tablets as the
     * header collapses or expands.
     */
    private GridLayoutManager gridManager, gridStretchManager;
    private int currentFirstVisibleItem, currentScrollState, currentVisibleItemCount, totalItem;

    /**
     * Replaces seasonInfo with the "object" extra and redraws everything through setUI; it is
     * registered when the edit button is tapped and unregistered in onDestroyView.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            seasonInfo = intent.getParcelableExtra("object");
            setUI(seasonInfo);
        }
    };

    /**
     * Set in onCreateView before init runs, because init decides which list view and layout
     * managers to create from it.
     */
    private boolean isTablet;

    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view is torn down, since onReceive writes into the views through
        // setUI.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onDestroyView();
    }

    private void registerBroadcast() {
        // Listens only for the local action "season".
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("season"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // The layout choice and isTablet must be settled here, before init, which binds the
        // tablet-only or phone-only list view.
        if (Utils.isTablet(getActivity())) {
            isTablet = true;
            view = inflater.inflate(R.layout.tab_fragment_season_info, container, false);
        } else {
            isTablet = false;
            view = inflater.inflate(R.layout.fragment_season_info, container, false);
        }
        bundle = getArguments();
        // Compared with the season's creator in setUI; it defaults to an empty string when no user
        // id is stored.
        userID = Utils.readSharedSetting(getActivity().getApplicationContext(), Pref.USERID, "");
        init(view);
        // When the parallax check passes, the header is pushed down by the status bar height so
        // its content sits below the bar.
        if (ParallexEffect.parallex(getActivity()))
            headerLayout.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);

        // Without arguments seasonInfo stays null and nothing is drawn.
        if (bundle != null) {
            seasonInfo = bundle.getParcelable("seasonInfo");
            setUI(seasonInfo);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ActionBarActivity) getActivity()).onBackPressed();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registered just before the edit screen opens so the edited season it sends back
                // under action "season" reaches mMessageReceiver.
                registerBroadcast();
                EditSeason season = new EditSeason();
                Bundle bundle = new Bundle();
                bundle.putParcelable(Extras.SEASONINFO, seasonInfo);
                season.setArguments(bundle);
                navigateFragment(season, true, "editSeason", Pref.LeftToRight, false);
            }
        });

        addTourEventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AddTournamentEvent is given this fragment and listNumber, so it knows whether
                // the tournament list (1) or event list (2) is current.
                AddTournamentEvent event = new AddTournamentEvent(SeasonDetailFragment.this, listNumber);
                Bundle bundle = new Bundle();
                bundle.putParcelable(Extras.SEASONINFO, seasonInfo);
                event.setArguments(bundle);
                navigateFragment(event, true, "AddTournamentEvent", Pref.BottomToUp, false);
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightNavigationDrawer();
            }
        });

        // Swiping up collapses the header: description and dates hide, and the weights go to 15
        // for top and 5 for bottom. Both layouts use MATCH_PARENT with a weight, so the weights
        // decide the split, e.g. 15:5 gives the top 75 percent. On tablets the grid also switches
        // to 3 rows.
        topLayout.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeTop() {
                super.onSwipeTop();
                if (isTablet)
                    recyclerListView.setLayoutManager(gridStretchManager);
                descriptionText.setVisibility(View.GONE);
                dateLayout.setVisibility(View.GONE);
                // Only phones hide relativeBelow here, but swiping down shows it again on both.
                if (!Utils.isTablet(getActivity()))
                    relativeBelow.setVisibility(View.GONE);
                topLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 15));
                bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 5));
            }

            // Swiping down restores the expanded header with weights 6 and 5, so the top gets 6 of
            // 11 parts, about 55 percent, and tablets return to the 2-row grid.
            @Override
            public void onSwipeBottom() {
                super.onSwipeBottom();
                if (isTablet)
                    recyclerListView.setLayoutManager(gridManager);
                descriptionText.setVisibility(View.VISIBLE);
                dateLayout.setVisibility(View.VISIBLE);
                relativeBelow.setVisibility(View.VISIBLE);
                topLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 6));
                bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 5));
            }
        });

        // Swipe-row behaviour exists only on phones, where tournamentEventListView is bound.
        if (!isTablet) {
            // Any revealed row closes when the list moves; the front view can be dragged 10 dp.
            tournamentEventListView.setSwipeCloseAllItemsWhenMoveList(true);
            tournamentEventListView.setMovableDPForFrontView(10);
            tournamentEventListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
                @Override
                public void onStartOpen(int position, int action, boolean right) {
                    if (tourListAdapter != null)
                        tourListAdapter.notifyDataSetChanged();
                    if (eventListAdapter != null)
                        eventListAdapter.notifyDataSetChanged();
                }

                @Override
                public void onClickFrontView(int position) {
                    // Tapping a row's front view slides it open to show its back view, and tapping
                    // the back view closes it again.
                    tournamentEventListView.openAnimate(position);
                }

                @Override
                public void onClickBackView(int position) {
                    tournamentEventListView.closeAnimate(position);
                }
            });

            // Records scroll position and state into the fragment's fields and closes any opened
            // row on every scroll callback, so a revealed back view never stays open while the
            // list scrolls.
            tournamentEventListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                int lastFirstVisibleItem = 0;

                @Override
                public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                    currentScrollState = scrollState;
                }

                @Override
                public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                    currentFirstVisibleItem = firstVisibleItem;
                    currentVisibleItemCount = visibleItemCount;
                    totalItem = totalItemCount;

                    if (view.getId() == view.getId()) {
                        lastFirstVisibleItem = view.getFirstVisiblePosition();
                    }
                    tournamentEventListView.closeOpenedItems();
                }
            });
        }

        tournamentListText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the tab already selected does nothing.
                if (isTournament)
                    return;
                // The flag flips even when the season has no tournaments; colours, listNumber and
                // the attached adapter change only when that list exists.
                isTournament = true;
                if (seasonInfo.tournaments != null) {
                    listNumber = 1;
                    // The selected tab is drawn white and the other in the heading colour.
                    tournamentListText.setTextColor(getResources().getColor(android.R.color.white));
                    eventListText.setTextColor(getResources().getColor(R.color.heading_color_my_profile));
                    if (isTablet) {
                        recyclerListView.setAdapter(tabTourListAdapter);
                        tabTourListAdapter.resetDeleteLayout();
                    } else {
                        tournamentEventListView.setAdapter(tourListAdapter);
                    }
                }
            }
        });

        eventListText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the tournament tab: ignore the tap if events already show, otherwise
                // switch colours, listNumber and adapter when the season has events.
                if (!isTournament)
                    return;
                isTournament = false;
                if (seasonInfo.events != null) {
                    listNumber = 2;
                    eventListText.setTextColor(getResources().getColor(android.R.color.white));
                    tournamentListText.setTextColor(getResources().getColor(R.color.heading_color_my_profile));
                    if (isTablet) {
                        recyclerListView.setAdapter(tabEventListAdapter);
                        tabEventListAdapter.resetDeleteLayout();
                    } else {
                        tournamentEventListView.setAdapter(eventListAdapter);
                    }
                }
            }
        });
        return view;
    }

    /**
     * Binds every view from the inflated layout; only the list view matching isTablet is looked
     * up, so the other stays null.
     */
    private void init(View view) {
        title = (TextView) view.findViewById(R.id.title);
        descriptionText = (TextView) view.findViewById(R.id.descriptionTxt);
        seasonImage = (FrescoImageView) view.findViewById(R.id.dpImageView);
        startDate = (TextView) view.findViewById(R.id.startDate);
        endDate = (TextView) view.findViewById(R.id.endDate);
        addTourEventButton = (TextView) view.findViewById(R.id.addTourEventButton);
        viewLine = view.findViewById(R.id.viewLine);
        mProgressBar = (ProgressBar) view.findViewById(R.id.google_progress);
        // This bar is also handed to ProgressBarDialog while a delete request runs.
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());
        backButton = (ImageView) view.findViewById(R.id.backButton);
        editButton = (ImageView) view.findViewById(R.id.editButton);
        infoButton = (ImageView) view.findViewById(R.id.infoButton);
        headerLayout = (RelativeLayout) view.findViewById(R.id.headerLayout);
        tournamentListText = (TextView) view.findViewById(R.id.tournamentList);
        eventListText = (TextView) view.findViewById(R.id.eventList);
        topLayout = (LinearLayout) view.findViewById(R.id.topLayout);
        bottomLayout = (LinearLayout) view.findViewById(R.id.bottomLayout);
        dateLayout = (RelativeLayout) view.findViewById(R.id.dateLayout);
        relativeBelow = (LinearLayout) view.findViewById(R.id.relative_below);
        if (isTablet) {
            // With horizontal orientation the span count is the number of rows, 2 here and 3 in
            // the stretched manager used when the header is collapsed.
            gridManager = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.HORIZONTAL, false);
            gridStretchManager = new GridLayoutManager(getActivity(), 3, LinearLayoutManager.HORIZONTAL, false);
            recyclerListView = (RecyclerView) view.findViewById(R.id.tournamentEventRecyclerListView);
            recyclerListView.setLayoutManager(gridManager);
            recyclerListView.setHasFixedSize(true);
        } else {
            tournamentEventListView = (SwipeListView) view.findViewById(R.id.tournamentEventListView);
        }
    }

    /**
     * Fills the header from a season; blank text fields become empty strings and dates are
     * converted from FROMSERVEREVENT to MONTHFIRSTNAME format. It runs from onCreateView and again
     * whenever mMessageReceiver gets an edited season.
     */
    private void setUI(Season seasonInfo) {
        title.setText(Utils.isBlank(seasonInfo.name) ? "" : seasonInfo.name.toUpperCase());
        descriptionText.setText(Utils.isBlank(seasonInfo.description) ? "" : seasonInfo.description);
        startDate.setText(Utils.isBlank(seasonInfo.startDate) ? "" : Utils.getStartDate(seasonInfo.startDate, DateFormats.FROMSERVEREVENT, DateFormats.MONTHFIRSTNAME));
        endDate.setText(Utils.isBlank(seasonInfo.endDate) ? "" : Utils.getStartDate(seasonInfo.endDate, DateFormats.FROMSERVEREVENT, DateFormats.MONTHFIRSTNAME));
        // The drawable id is looked up by name at runtime and passed along with the image path and
        // key to detailDisplayImage.
        int id = getResources().getIdentifier("season_bg_new", "drawable", getActivity().getPackageName());
        ImageWrapper.detailDisplayImage(seasonImage, seasonInfo.getImagePath(), seasonInfo.imageKey, id, false);
        creatorUserId = String.valueOf(seasonInfo.creatorUserId);
        // Only the creator, matched on the trimmed stored user id, sees the edit and add controls
        // and loses the info button; anyone else has the season passed to the activity's
        // setAdminDetails.
        if (userID.trim().equals(creatorUserId)) {
            editButton.setVisibility(View.VISIBLE);
            addTourEventButton.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            infoButton.setVisibility(View.GONE);
        } else {
            ((ActionBarActivity) getActivity()).setAdminDetails(seasonInfo, true);
        }
        // Events are attached before tournaments, so on the first call with both lists the
        // tournament adapter is attached last and shows, matching isTournament true and listNumber
        // 1. On later calls existing adapters are only notified.
        if (seasonInfo.events != null) {
            if (isTablet)
                setEventListTab();
            else
                setEventListPhone();
        }
        if (seasonInfo.tournaments != null) {
            if (isTablet)
                setTourListTab();
            else
                setTourListPhone();
        }
    }

    /**
     * Each list setter follows one pattern: the first call builds the adapter from seasonInfo and
     * attaches it, while later calls only notify the existing adapter.
     */
    private void setTourListTab() {
        if (tabTourListAdapter == null) {
            tabTourListAdapter = new TabTourListAdapter(getActivity(), seasonInfo, this, this);
            recyclerListView.setAdapter(tabTourListAdapter);
        } else {
            tabTourListAdapter.notifyDataSetChanged();
        }
    }

    private void setTourListPhone() {
        if (tourListAdapter == null) {
            tourListAdapter = new TourListAdapter(getActivity(), seasonInfo, this, this);
            tournamentEventListView.setAdapter(tourListAdapter);
        } else {
            tourListAdapter.notifyDataSetChanged();
        }
    }

    private void setEventListPhone() {
        if (eventListAdapter == null) {
            eventListAdapter = new EventAdapter(getActivity(), seasonInfo, this, this);
            tournamentEventListView.setAdapter(eventListAdapter);
        } else {
            eventListAdapter.notifyDataSetChanged();
        }
    }

    private void setEventListTab() {
        if (tabEventListAdapter == null) {
            tabEventListAdapter = new TabEventListAdapter(getActivity(), seasonInfo, this, this);
            recyclerListView.setAdapter(tabEventListAdapter);
        } else {
            tabEventListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Row taps arrive here; only list 1 is handled. Fragment 1 opens the tournament at that
     * position after storing "0" under TOURNAMENT_KEY, and any other fragment value opens
     * EventDetailFragment for the event at that position. Other list values do nothing.
     */
    @Override
    public void onChange(int position, int list, int fragment) {
        if (list == 1) {
            if (fragment == 1) {
                TournamentPojo tournamentInfo = seasonInfo.tournaments.get(position);
                Utils.saveSharedSetting(getActivity().getApplicationContext(), Pref.TOURNAMENT_KEY, "0");
                Utils.navigateUser(this, tournamentInfo);
            } else {
                Event event = seasonInfo.events.get(position);
                EventDetailFragment eventDetail = new EventDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable(Extras.EVENTINFO, event);
                eventDetail.setArguments(bundle);
                navigateFragment(eventDetail, true, "eventDetail", Pref.LeftToRight, false);
            }
        }
    }

    /**
     * Shows the progress bar and asks DeleteSeason to delete one tournament. The bar is dismissed
     * on success and error alike, and an exception while starting the request is only logged.
     */
    public void deleteTournament(long seasonId, long tournamentId, final TournamentPojo tournamentPojo) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new DeleteSeason().deleteTournament(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    // The returned Season only signals success; the local copy is updated by
                    // removing the given tournament and refilling the adapter with seasonInfo.
                    if (object != null && object instanceof Season) {
                        seasonInfo.tournaments.remove(tournamentPojo);
                        if (isTablet)
                            tabTourListAdapter.reFill(seasonInfo);
                        else
                            tourListAdapter.reFill(seasonInfo);
                        // A single space is used as the dialog title for the confirmation.
                        ErrorDialog.dialogMessage(" ", getActivity(), getString(R.string.tournament_deleted)).show();
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.data_not_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                    // On tablets a failed delete resets the delete layout so the row returns to
                    // normal.
                    if (isTablet)
                        tabTourListAdapter.resetDeleteLayout();
                }
            }, seasonId, tournamentId);
        } catch (Exception exception) {
            Logger.e(SeasonDetailFragment.class.getSimpleName(), exception.getMessage());
        }
    }

    /**
     * Same flow as deleteTournament but for an event: progress, request, local removal and refill
     * on success, reset of the tablet delete layout on error.
     */
    public void deleteEvent(long seasonId, long eventId, final Event event) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new DeleteSeason().deleteEvent(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof Season) {
                        seasonInfo.events.remove(event);
                        if (isTablet)
                            tabEventListAdapter.reFill(seasonInfo);
                        else
                            eventListAdapter.reFill(seasonInfo);
                        ErrorDialog.dialogMessage(" ", getActivity(), getString(R.string.event_deleted)).show();
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.data_not_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError error) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(error, getActivity());
                    if (isTablet)
                        tabEventListAdapter.resetDeleteLayout();
                }
            }, seasonId, eventId);
        } catch (Exception exception) {
            Logger.e(SeasonDetailFragment.class.getSimpleName(), exception.getMessage());
        }
    }

    @Override
    public void callBack(Object object, int listType) {
        // list type 1 is the tournament list, anything else the event list
        if (listType == 1) {
            // Only a Season result is used; it replaces seasonInfo outright, and any other object
            // is ignored.
            if (object instanceof Season) {
                seasonInfo = (Season) object;
                // The ternary picks the tablet or phone adapter, so the null test checks only the
                // one this device uses.
                if (isTablet ? tabTourListAdapter == null : tourListAdapter == null) {
                    // The new adapter is shown only when its tab is the one showing.
                    if (listNumber == 1) {
                        // If the tournaments tab is showing, the setter builds and attaches the
                        // adapter. Otherwise the adapter is only built, and tapping the
                        // tournaments tab later attaches it, e.g. adding the first tournament
                        // while events show.
                        if (isTablet) setTourListTab(); else setTourListPhone();
                    } else if (isTablet) {
                        tabTourListAdapter = new TabTourListAdapter(getActivity(), seasonInfo, this, this);
                    } else {
                        tourListAdapter = new TourListAdapter(getActivity(), seasonInfo, this, this);
                    }
                } else if (isTablet)
                    tabTourListAdapter.reFill(seasonInfo);
                else
                    tourListAdapter.reFill(seasonInfo);
            }
        } else {
            // Mirrors the tournament branch for events, using listNumber 2 to decide whether a
            // newly built adapter is attached now or left for the tab tap.
            if (object instanceof Season) {
                seasonInfo = (Season) object;
                if (isTablet ? tabEventListAdapter == null : eventListAdapter == null) {
                    // The new adapter is shown only when its tab is the one showing.
                    if (listNumber == 2) {
                        if (isTablet) setEventListTab(); else setEventListPhone();
                    } else if (isTablet) {
                        tabEventListAdapter = new TabEventListAdapter(getActivity(), seasonInfo, this, this);
                    } else {
                        eventListAdapter = new EventAdapter(getActivity(), seasonInfo, this, this);
                    }
                } else if (isTablet)
                    tabEventListAdapter.reFill(seasonInfo);
                else
                    eventListAdapter.reFill(seasonInfo);
            }
        }
    }

    /**
     * Delete requests from the adapters' rows are forwarded unchanged to the matching delete
     * method.
     */
    @Override
    public void deleteTourCallBack(long seasonId, long id, TournamentPojo tournamentInfo) {
        deleteTournament(seasonId, id, tournamentInfo);
    }

    @Override
    public void deleteEventCallBack(long seasonId, long eventId, Event event) {
        deleteEvent(seasonId, eventId, event);
    }
}
