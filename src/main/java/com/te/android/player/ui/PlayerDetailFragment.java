/*
 * Shows a player's profile, with a swipeable header and a paged list of the player's tournaments,
 * events and seasons. onCreateView picks a tablet or phone layout, binds views through init, reads
 * the profile, ID and tournament flag from the arguments, and wires the click, swipe and paging
 * listeners. onStart then fills the header through setUI, which ends with getTournaments filling
 * the first tab from the profile's own list. The three tabs share one list (phone) or one
 * horizontal grid (tablet), chosen by listPosition, and each tab has its own page counter, backing
 * data and lazily built adapter. Item taps fetch full details before navigating, and a local
 * broadcast receiver, registered on view creation and removed on a match or on destroy, can
 * refetch a tournament and rebroadcast it.
 */
package com.te.android.player.ui;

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
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.AppController;
import com.te.android.base.BaseFragment;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.FrescoImageView;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.dashboards.adapters.TournamentRecycleAdapter;
import com.te.android.dashboards.bean.TournamentMini;
import com.te.android.dashboards.callback.ListCallBack;
import com.te.android.event.bean.Event;
import com.te.android.event.bean.EventMiniList;
import com.te.android.event.manager.EventDetailManager;
import com.te.android.event.manager.EventListManager;
import com.te.android.event.ui.EventDetailFragment;
import com.te.android.listener.OnSwipeTouchListener;
import com.te.android.materialintro.animation.MaterialIntroListener;
import com.te.android.materialintro.shape.Focus;
import com.te.android.materialintro.shape.FocusGravity;
import com.te.android.materialintro.view.MaterialIntroView;
import com.te.android.player.adapters.EventMiniAdapter;
import com.te.android.player.adapters.EventRecyclerAdapter;
import com.te.android.player.adapters.SeasonMiniAdapter;
import com.te.android.player.adapters.SeasonRecyclerAdapter;
import com.te.android.player.adapters.TournamentMiniAdapter;
import com.te.android.player.beans.PlayerProfile;
import com.te.android.player.beans.Tournament;
import com.te.android.player.manager.PlayerTournamentManager;
import com.te.android.season.bean.Season;
import com.te.android.season.bean.SeasonMiniList;
import com.te.android.season.manager.SeasonDetailManager;
import com.te.android.season.manager.SeasonManager;
import com.te.android.season.ui.SeasonDetailFragment;
import com.te.android.socialconnect.TwitchConnect;
import com.te.android.socialconnect.TwitterConnect;
import com.te.android.swipelistview_lib.SwipeMenuListView;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.manager.FollowUnFollowManager;
import com.te.android.tournament.manager.TournamentManager;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Implements ListCallBack so the tablet recycler adapters, which receive this fragment, can report
 * taps through onChange, and MaterialIntroListener so the intro overlay started in init can call
 * back onUserClicked.
 */
public class PlayerDetailFragment extends BaseFragment implements ListCallBack, MaterialIntroListener {

    /**
     * Usage id given to the intro overlay that init points at the accolades area.
     */
    private static final String VIEW_ACCOLADES = "viewAccolades";

    /**
     * Fragment arguments read in onCreateView; when they are null, playerInfoPojo stays null and
     * onStart skips setUI.
     */
    private Bundle bundle;
    /**
     * Profile from the arguments. setUI fills the header from it, and the click handlers read its
     * links and person ID.
     */
    private PlayerProfile playerInfoPojo;

    public FrescoImageView blurImageView;
    public FrescoImageView dpImageView;
    public TextView nameTextView;
    public TextView cityTextView;
    public TextView twitterTextView;
    public ImageView twitterIcon;
    public TextView twitchTextView;
    public ImageView twitchIcon;
    public TextView previousData;
    public View viewLine;
    public TextView accoladesData;
    public TextView teamData;
    public TextView followersFigure;
    public TextView followersFigureText;
    public LinearLayout LayoutFollow;
    public LinearLayout LayoutUnFollow;
    public TextView followTag;
    public TextView unfollowTag;
    public TextView tournamentTextView;
    public TextView eventTextView;
    public TextView seasonTextView;
    public TextView previousTourText;
    public TextView accoladesText;
    public TextView teamText;
    public ImageView reportImageIcon;
    public LinearLayout followBottom;
    public LinearLayout linearViewLayout;
    /**
     * The tab adapters stay null until their first page arrives. The tab click handlers treat null
     * as "not loaded yet", and the load callbacks create each adapter once and only refresh it
     * afterwards.
     */
    private EventRecyclerAdapter eventRecyclerAdapter;
    private SeasonRecyclerAdapter seasonRecyclerAdapter;
    private TournamentRecycleAdapter tournamentRecycleAdapter;
    private TournamentPojo tournamentPojo;
    private GridLayoutManager gridManagerStretch;
    private RecyclerView recyclerListView;
    /**
     * isTablet is set in onCreateView before init runs, and it decides which list exists. On a
     * tablet only recyclerListView and gridManagerStretch are bound; on a phone only listView,
     * topLayout and bottomLayout are bound.
     */
    private boolean isTablet,isTournament;
    private LinearLayout topTagLayout;
    private ProgressBar mProgressBar;

    public LinearLayout topLayout;
    public LinearLayout bottomLayout;
    public RelativeLayout infoLayout;
    public RelativeLayout topRelativeLayout;
    public RelativeLayout linearLayout;
    public LinearLayout twit;

    public View swipeLine1;
    public View swipeLine2;

    private int imageHeight;
    private int imageWidth;
    private SwipeMenuListView listView;

    public ImageView backBtn;
    public TournamentMiniAdapter tournamentMiniAdapter;
    public SeasonMiniAdapter seasonMiniAdapter;
    public EventMiniAdapter eventMiniAdapter;

    /**
     * Active tab: 1 tournaments, 2 events, 3 seasons. Load-more, phone item clicks and the tab
     * highlight all route on this value.
     */
    private int listPosition = 1;
    /**
     * Sent as the page argument on each load-more. It starts at 1, while eventPage and seasonPage
     * start at 0. Each counter advances only after a non-empty page, so an empty reply makes the
     * next load-more ask for the same page again.
     */
    private int tournamentsPage = 1;
    /**
     * Zero also means no event page has arrived yet; getEvents shows the progress indicator in
     * that case on phones too.
     */
    private  int eventPage = 0;
    private int seasonPage = 0;
    private Season seasonInfo;
    private Event eventInfo;
    /**
     * Null until the first events reply. That reply object is then kept as the container, and
     * later pages are appended to its list, so the adapters and the click positions always index
     * into this one list.
     */
    private EventMiniList eventMini;
    private SeasonMiniList seasonMini;
    /**
     * ID from the arguments, defaulting to 0. The broadcast receiver compares it with the incoming
     * notification id.
     */
    private Long Id;
    /**
     * Shared with the tournament adapters, so adding to this list and calling notifyDataSetChanged
     * updates the screen. Click positions index into it directly.
     */
    private List<Tournament> tournamentList = new ArrayList<Tournament>();
    /**
     * playerUserID is the viewed player's ID, set in setUI. userID is the signed-in user's ID,
     * read from preferences with "" as the default. Their equality hides follow and report on
     * one's own profile.
     */
    private String playerUserID, userID, playerUserName;
    /**
     * Local follower count, shown in the header; follow and unfollow success change it by one
     * without refetching the profile.
     */
    private int followers;
    /**
     * Scroll metrics, recomputed from gridManagerStretch on every rightward tablet scroll.
     */
    private int totalItemCount;
    private int visibleItemCount;
    private int pastVisiblesItems;
    boolean showCase = false;
    /**
     * Tablet paging guard: set false while a page request is in flight so scrolling cannot stack
     * requests. It is reset to true on success, on error, on an exception and in onStop.
     */
    boolean isLoadData = true;


    /**
     * Inflates the layout, reads the arguments and wires every listener. It does not fill any
     * data; onStart does that through setUI.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View  view = null;

        // The layout must be chosen and isTablet set before init, because init binds different
        // views depending on it.
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.tab_fragment_player_detail, container, false);
            isTablet = true;
        }
        else {
            view = inflater.inflate(R.layout.activity_player_detail,container,false);
            isTablet = false;
        }

        bundle = getArguments();
        init(view);
        // Runs on every view creation; the method unregisters first so the receiver is never
        // registered twice.
        registerSilentNotification();
        userID = Utils.readSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERID, "");

        // When ParallexEffect reports that parallax applies, both top containers are padded by the
        // status bar height so their content sits below it.
        if (ParallexEffect.parallex(getActivity())) {
            linearLayout.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
            infoLayout.setPadding(0,ParallexEffect.getStatusBarHeight(getActivity()),0,0);
        }

        // A missing Id extra yields 0, and a missing TOURNAMENT extra yields false, which disables
        // the broadcast refetch.
        if (bundle != null) {
            playerInfoPojo = bundle.getParcelable(Constants.Extras.PLAYERPOJO);
            isTournament = bundle.getBoolean(Constants.Extras.TOURNAMENT);
            Id = bundle.getLong(Constants.Extras.ID,0);
        }

        // Delegates to the host activity's back handling; the cast assumes the host is an
        // ActionBarActivity.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActionBarActivity) getActivity()).onBackPressed();
            }
        });

        LayoutFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followUser();
            }
        });

        LayoutUnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unFollowUser();
            }
        });

        // Opens the in-app Twitter page for the profile's twitterLink, added with the
        // "TwitterConnect" tag and a bottom-to-up animation.
        twitterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwitterConnect fragment = new TwitterConnect(true);
                Bundle bundle = new Bundle();
                bundle.putString(Constants.Extras.LINK, playerInfoPojo.twitterLink);
                fragment.setArguments(bundle);
                navigateFragment(fragment, true,"TwitterConnect",Constants.Pref.BottomToUp, false);
            }
        });

        // Same as the Twitter handler, but uses twitchLink and the "TwitchConnect" tag.
        twitchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwitchConnect fragment = new TwitchConnect(true);
                Bundle bundle = new Bundle();
                bundle.putString(Constants.Extras.LINK, playerInfoPojo.twitchLink);
                fragment.setArguments(bundle);
                navigateFragment(fragment, true,"TwitchConnect",Constants.Pref.BottomToUp, false);
            }
        });

        // Highlights this tab and greys the others, then reattaches the existing tournament
        // adapter. It never fetches, because setUI already built the adapter from the profile's
        // tournaments.
        tournamentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tournamentTextView.setTextColor(getResources().getColor(android.R.color.white));
                eventTextView.setTextColor(getResources().getColor(R.color.grey_color));
                seasonTextView.setTextColor(getResources().getColor(R.color.grey_color));


                listPosition = 1;
                if (isTablet) {
                    if (tournamentRecycleAdapter != null) {
                        recyclerListView.setAdapter(tournamentRecycleAdapter);
                        tournamentRecycleAdapter.notifyDataSetChanged();
                    }
                }
                else {
                    if (tournamentMiniAdapter != null) {
                        listView.setAdapter(tournamentMiniAdapter);
                        tournamentMiniAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // If the events adapter exists it is reattached. Otherwise, if no event page has arrived
        // yet, getEvents loads page 0 and its callback attaches the new adapter.
        eventTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventTextView.setTextColor(getResources().getColor(android.R.color.white));
                tournamentTextView.setTextColor(getResources().getColor(R.color.grey_color));
                seasonTextView.setTextColor(getResources().getColor(R.color.grey_color));


                listPosition = 2;
                if (isTablet) {
                    if (eventRecyclerAdapter != null) {
                        recyclerListView.setAdapter(eventRecyclerAdapter);
                        eventRecyclerAdapter.notifyDataSetChanged();
                    }
                    else if (eventMini == null){
                        getEvents();
                    }
                }
                else {
                    if (eventMiniAdapter != null) {
                        listView.setAdapter(eventMiniAdapter);
                        eventMiniAdapter.notifyDataSetChanged();
                    }
                    else if (eventMini == null){
                        getEvents();
                    }
                }
            }
        });

        // Mirrors the events tab: reattach seasonRecyclerAdapter or seasonMiniAdapter when
        // present, otherwise fetch the first seasons page once.
        seasonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seasonTextView.setTextColor(getResources().getColor(android.R.color.white));
                tournamentTextView.setTextColor(getResources().getColor(R.color.grey_color));
                eventTextView.setTextColor(getResources().getColor(R.color.grey_color));


                listPosition = 3;
                if (isTablet) {
                    if (seasonRecyclerAdapter != null) {
                        recyclerListView.setAdapter(seasonRecyclerAdapter);
                        seasonRecyclerAdapter.notifyDataSetChanged();
                    }
                    else if (seasonMini == null){
                        getSeasons();
                    }
                }
                else {
                    if (seasonMiniAdapter != null) {
                        listView.setAdapter(seasonMiniAdapter);
                        seasonMiniAdapter.notifyDataSetChanged();
                    }
                    else if (seasonMini == null){
                        getSeasons();
                    }
                }
            }
        });

        // Sets the window to SOFT_INPUT_ADJUST_NOTHING before the report dialog opens, so the
        // keyboard does not resize this layout. The player's user ID and image key are reported as
        // PERSON content.
        reportImageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                Utils.reportContentDialog(PlayerDetailFragment.this, mProgressBar, String.valueOf(playerInfoPojo.person.userID), playerInfoPojo.person.imageKey, Constants.FlaggedContentTypes.PERSON );
            }
        });

        // Tablets page on horizontal grid scrolling; phones use the SwipeMenuListView load-more
        // callback instead.
        if (isTablet) {
            recyclerListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // The tablet grid scrolls horizontally, so load more on rightward scroll
                    if (dx > 0) {
                        visibleItemCount = gridManagerStretch.getChildCount();
                        totalItemCount = gridManagerStretch.getItemCount();
                        pastVisiblesItems = gridManagerStretch.findFirstVisibleItemPosition();

                        if (isLoadData) {
                            // Loads when the last visible item reaches the end. For example, 3
                            // children visible with the first at position 7 out of 10 items gives
                            // 3 + 7 = 10 ≥ 10, so the next page is requested.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                if (listPosition == 1 && isLoadData) {
                                    getTournamentLoadMore();
                                } else if (listPosition == 2 && isLoadData) {
                                    getEvents();
                                } else if (listPosition == 3 && isLoadData) {
                                    getSeasons();
                                }

                            }
                        }
                    }
                }
            });
        }

        else {
            // The phone list asks for more itself. Offline this does nothing, and routing depends
            // on the active tab.
            listView.setOnLoadMoreListener(new SwipeMenuListView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (NetworkUtil.isOnline()) {
                        if (listPosition == 1) {
                            getTournamentLoadMore();
                        } else if (listPosition == 2) {
                            getEvents();
                        } else if (listPosition == 3) {
                            getSeasons();
                        }
                    }

                }
            });

        }

        // On phones the list position indexes the same backing list that the active adapter shows.
        // Tablet taps arrive through onChange instead.
        if (!isTablet) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listPosition == 1) {
                        getTournamentData(String.valueOf(tournamentList.get(position).tournamentID));
                    } else if (listPosition == 2) {
                        getEventInfo(eventMini.list.get(position).eventID);
                    } else if (listPosition == 3) {
                        getSeasonInfo(seasonMini.list.get(position).seasonID);
                    }
                }
            });
        }

        // Header swipes: left opens the info panel, and on phones up and down collapse or expand
        // the header. Each swipe acts only from the matching visibility state, so repeated swipes
        // are no-ops.
        topRelativeLayout.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                // followBottom being visible means the header is not collapsed, so the info panel
                // only opens from the expanded profile view. On a tablet followBottom is hidden
                // too, and the right swipe restores it.
                if (followBottom.getVisibility() == View.VISIBLE) {
                    dpImageView.setVisibility(View.GONE);
                    nameTextView.setVisibility(View.GONE);
                    cityTextView.setVisibility(View.GONE);
                    reportImageIcon.setVisibility(View.GONE);
                    twit.setVisibility(View.GONE);
                    swipeLine1.setVisibility(View.INVISIBLE);
                    swipeLine2.setVisibility(View.VISIBLE);
                    infoLayout.setVisibility(View.VISIBLE);
                    if (isTablet) {
                        followBottom.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onSwipeTop() {
                super.onSwipeTop();
                if (!isTablet) {
                    // Collapsing is allowed only while the info panel is closed and the header is
                    // expanded.
                    if (infoLayout.getVisibility() == View.GONE) {
                        if (followBottom.getVisibility() == View.VISIBLE) {
                            linearViewLayout.setVisibility(View.GONE);
                            followBottom.setVisibility(View.GONE);
                            reportImageIcon.setVisibility(View.GONE);
                            // The current measured size is saved so onSwipeBottom can restore it
                            // exactly.
                            imageHeight = dpImageView.getMeasuredHeight();
                            imageWidth = dpImageView.getMeasuredWidth();


                            // Shrinks to three fifths using integer division; for example 250 px
                            // becomes (250/5)*3 = 150, and 252 px also becomes 150.
                            dpImageView.getLayoutParams().height = (imageHeight / 5) * 3;
                            dpImageView.getLayoutParams().width = (imageWidth / 5) * 3;

                            // Reweights the split to 4 and 2, changing the top and bottom parts
                            // from equal halves to a two-thirds and one-third split.
                            topLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, (float) 4.0));
                            bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, (float) 2.0));
                        }
                    }
                }
            }

            // Reverses onSwipeTop, but only when the header is actually collapsed (followBottom
            // gone), restoring the saved image size and the 1:1 weights.
            @Override
            public void onSwipeBottom() {
                super.onSwipeBottom();
                if (!isTablet) {
                    if (infoLayout.getVisibility() == View.GONE) {
                        if (followBottom.getVisibility() == View.GONE) {
                            linearViewLayout.setVisibility(View.VISIBLE);
                            followBottom.setVisibility(View.VISIBLE);
                            reportImageIcon.setVisibility(View.VISIBLE);
                            dpImageView.getLayoutParams().height = imageHeight;
                            dpImageView.getLayoutParams().width = imageWidth;

                            topLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, (float) 1.0));
                            bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, (float) 1.0));
                        }
                    }
                }
            }
        });

        // Swiping right on the info panel always restores the profile view, regardless of the
        // current state.
        infoLayout.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                    dpImageView.setVisibility(View.VISIBLE);
                    nameTextView.setVisibility(View.VISIBLE);
                    cityTextView.setVisibility(View.VISIBLE);
                    reportImageIcon.setVisibility(View.VISIBLE);
                    twit.setVisibility(View.VISIBLE);
                    swipeLine1.setVisibility(View.VISIBLE);
                    swipeLine2.setVisibility(View.INVISIBLE);
                    infoLayout.setVisibility(View.GONE);

                if (isTablet) {
                    followBottom.setVisibility(View.VISIBLE);
                }
            }
        });
        return view;
    }

    /**
     * Refills the header on every start while online, which also rebuilds the tournament adapter
     * through getTournaments.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (NetworkUtil.isOnline() && playerInfoPojo != null) {
            setUI(playerInfoPojo);
        }
    }

    /**
     * Binds views for the chosen layout and gives the progress bar a folding-circles drawable. It
     * depends on isTablet already being set.
     */
    private void init(View view) {
        mProgressBar = (ProgressBar) view.findViewById(R.id.google_progress);
        FoldingCirclesDrawable drawable = (FoldingCirclesDrawable) new FoldingCirclesDrawable.Builder(getActivity()).build();
        mProgressBar.setIndeterminateDrawable(drawable);
        backBtn = (ImageView) view.findViewById(R.id.backBtn);
        dpImageView = (FrescoImageView) view.findViewById(R.id.dpImageView);
        blurImageView = (FrescoImageView) view.findViewById(R.id.blur_imageView);
        twitterIcon = (ImageView) view.findViewById(R.id.twitterIcon);
        viewLine = (View) view.findViewById(R.id.viewLine);
        twitchIcon = (ImageView) view.findViewById(R.id.twitchIcon);
        reportImageIcon = (ImageView) view.findViewById(R.id.reportImageIcon);
        infoLayout = (RelativeLayout) view.findViewById(R.id.infoLayout);
        twit = (LinearLayout) view.findViewById(R.id.twit);
        followBottom = (LinearLayout) view.findViewById(R.id.follow_bottom);
        LayoutFollow = (LinearLayout) view.findViewById(R.id.LayoutFollow);
        LayoutUnFollow = (LinearLayout) view.findViewById(R.id.LayoutUnFollow);
        topRelativeLayout = (RelativeLayout) view.findViewById(R.id.topRelativeLayout);
        linearLayout = (RelativeLayout)view.findViewById(R.id.linearLayout);
        nameTextView = (TextView) view.findViewById(R.id.nameTextView);
        cityTextView = (TextView) view.findViewById(R.id.cityTextView);
        previousTourText = (TextView) view.findViewById(R.id.previousTourText);
        accoladesText = (TextView) view.findViewById(R.id.accoladesText);
        teamText = (TextView) view.findViewById(R.id.teamText);
        previousData = (TextView) view.findViewById(R.id.previousData);
        accoladesData = (TextView) view.findViewById(R.id.accoladesData);
        teamData = (TextView) view.findViewById(R.id.teamData);
        twitterTextView = (TextView) view.findViewById(R.id.twitterTextView);
        twitchTextView = (TextView) view.findViewById(R.id.twichTextView);
        followersFigure = (TextView) view.findViewById(R.id.followers_figure);
        followersFigureText = (TextView) view.findViewById(R.id.followers_figure_text);
        followTag = (TextView) view.findViewById(R.id.follow_tag);
        unfollowTag = (TextView) view.findViewById(R.id.unfollow_tag);
        tournamentTextView = (TextView) view.findViewById(R.id.tournamentTextView);
        eventTextView = (TextView) view.findViewById(R.id.eventTextView);
        seasonTextView = (TextView) view.findViewById(R.id.seasonTextView);
        swipeLine1 = (View) view.findViewById(R.id.view1);
        swipeLine2 = (View) view.findViewById(R.id.view2);
        linearViewLayout = (LinearLayout) view.findViewById(R.id.linear_View_Layout);
        if (!isTablet) {
            topLayout = (LinearLayout) view.findViewById(R.id.top_Layout);
            bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_Layout);
            listView = (SwipeMenuListView) view.findViewById(R.id.listView);
        }

        else {
            topTagLayout = (LinearLayout) view.findViewById(R.id.topTagLayout);
            // The grid scrolls horizontally, so the span count is the number of rows: 2 when the
            // layout's tag is "large", otherwise 3.
            int columns = topTagLayout.getTag().equals("large") ? 2 : 3;
            gridManagerStretch = new GridLayoutManager(getActivity(), columns, GridLayoutManager.HORIZONTAL, false);
            recyclerListView = (RecyclerView) view.findViewById(R.id.recyclerListView);
            recyclerListView.setLayoutManager(gridManagerStretch);
            recyclerListView.setHasFixedSize(true);
        }
        // Shows the intro overlay on the accolades container; its usage id is VIEW_ACCOLADES.
        showIntro(linearLayout, VIEW_ACCOLADES, getString(R.string.viewAccoladesText), Focus.NORMAL);

    }

    /**
     * Fills tournamentList from the profile and shows it newest first on the tournaments tab.
     */
    public void getTournaments() {
        try {
            // The profile's tournaments replace the list only when there is at least one;
            // otherwise the current contents, including earlier appended pages, are kept and
            // re-sorted.
            if (playerInfoPojo != null) {
                if (playerInfoPojo.tournaments.size() > 0) {
                    tournamentList.clear();
                    tournamentList.addAll(playerInfoPojo.tournaments);
                }
            }
            // Sorts newest first by lastUpdatedAt. When o1 is older, d2.compareTo(d1) is positive,
            // so o1 goes after o2. If either date fails to parse, the pair compares equal and
            // keeps its order.
            Collections.sort(tournamentList, new Comparator<Tournament>() {
                public int compare(Tournament o1, Tournament o2) {
                    try {
                        Date d1 = Utils.dateFormat.parse(o1.lastUpdatedAt);
                        Date d2 = Utils.dateFormat.parse(o2.lastUpdatedAt);
                        return d2.compareTo(d1);
                    }
                    catch (Exception e) {
                        return 0;
                    }
                }
            });

            // A new adapter is built on each call. Because onStart calls setUI, this happens every
            // time the fragment starts, and the adapter is rebuilt around the shared
            // tournamentList, and the tournaments tab is made active again.
            listPosition = 1;
            tournamentTextView.setTextColor(getResources().getColor(android.R.color.white));
            eventTextView.setTextColor(getResources().getColor(R.color.grey_color));
            seasonTextView.setTextColor(getResources().getColor(R.color.grey_color));
            if(isTablet) {
                tournamentRecycleAdapter = new TournamentRecycleAdapter(getActivity(), tournamentList, this);
                recyclerListView.setAdapter(tournamentRecycleAdapter);
            }
            else {
                tournamentMiniAdapter = new TournamentMiniAdapter(getActivity(), tournamentList);
                listView.setAdapter(tournamentMiniAdapter);
            }

        } catch (Exception e) {
            // Any failure, such as a null profile list, is only logged, and the tab keeps its
            // previous adapter.
            Logger.e("PlayerDetailFragment.getTournaments : ",e.getMessage());
        }
    }

    /**
     * Fetches the next page of the player's tournaments and appends it to tournamentList.
     */
    public void getTournamentLoadMore() {
        try {

            // Only tablets show the progress indicator and take the paging guard; phones rely on
            // the list's own load-more state.
            if(isTablet) {
                isLoadData = false;
                ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            }
            new PlayerTournamentManager().tournaments(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof TournamentMini) {
                        TournamentMini tournamentMini = (TournamentMini) object;
                        List<Tournament> list = tournamentMini.list;
                        // An empty page adds nothing and leaves tournamentsPage unchanged.
                        if(!(list.isEmpty())) {
                            tournamentList.addAll(list);
                        }
                        if (tournamentMini.list.size() > 0) {
                            tournamentsPage = tournamentsPage + 1;
                        }

                        // The adapter is normally already built by getTournaments, so this usually
                        // just refreshes it. If it is missing, it is created around the shared
                        // list.
                        if (isTablet) {
                            if (tournamentRecycleAdapter == null) {
                                tournamentRecycleAdapter = new TournamentRecycleAdapter(getActivity(), tournamentList, PlayerDetailFragment.this);
                                recyclerListView.setAdapter(tournamentRecycleAdapter);

                            } else {
                                tournamentRecycleAdapter.notifyDataSetChanged();
                            }
                        }
                        else {
                            // Ends the phone list's loading state; without it, further load-more
                            // calls would not fire.
                            listView.onLoadMoreComplete();
                            if (tournamentMiniAdapter == null) {
                                tournamentMiniAdapter = new TournamentMiniAdapter(getActivity(), tournamentList);
                                listView.setAdapter(tournamentMiniAdapter);

                            } else {
                                tournamentMiniAdapter.notifyDataSetChanged();

                            }
                        }
                    } else {
                        // A reply of any other type shows a "data not available" dialog and
                        // appends nothing.
                        ErrorDialog.dialogMessage(getString(R.string.informationText), getActivity(), getString(R.string.data_not_available)).show();
                    }

                    if(isTablet) {
                        isLoadData = true;
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    }
                }

                // On failure the tablet guard and indicator, or the phone loading state, are
                // released before the error is reported, so paging can be retried.
                @Override
                public void OnError(VolleyError volleyError) {
                    if (isTablet) {
                        isLoadData = true;
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    } else {
                        listView.onLoadMoreComplete();
                    }
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            }, tournamentsPage, String.valueOf(playerInfoPojo.person.userID));


        } catch (Exception e) {
            // Reached if, for example, the profile is null when its person is read; the guard is
            // released so paging is not stuck.
            isLoadData = true;
            Logger.e("PlayerDetailFragment.getTournamentLoadMore : ",e.getMessage());
        }
    }

    /**
     * Fetches the next events page for the player and appends it to eventMini, creating or
     * refreshing the event adapter for the current layout.
     */
    private void getEvents() {
        try {
            if(isTablet) {
                isLoadData = false;
                ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            }

            // eventPage 0 means the first page, which shows the indicator on phones too; later
            // phone pages use only the list footer.
            if(eventPage == 0) {
                ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            }
            new EventListManager().getEventMini(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof EventMiniList) {
                        EventMiniList eventList = (EventMiniList) object;
                        // The first reply becomes the container; each later page's items are
                        // appended to its list.
                        if(eventMini == null) {
                            eventMini = eventList;
                        }

                        else  {
                            eventMini.list.addAll(eventList.list);
                        }

                        if (eventList.list.size() > 0) {
                            eventPage = eventPage + 1;
                        }
                        if(isTablet) {
                            isLoadData = true;
                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);

                            // Created once on the first page and attached immediately, which also
                            // switches the visible list to events. Later pages pass the same
                            // container again and refresh.
                            if (eventRecyclerAdapter == null) {
                                eventRecyclerAdapter = new EventRecyclerAdapter(getActivity(), eventMini, PlayerDetailFragment.this);
                                recyclerListView.setAdapter(eventRecyclerAdapter);

                            } else {
                                eventRecyclerAdapter.setEventList(eventMini);
                                eventRecyclerAdapter.notifyDataSetChanged();
                            }
                        }
                        else {
                            listView.onLoadMoreComplete();

                            if (eventMiniAdapter == null) {
                                eventMiniAdapter = new EventMiniAdapter(getActivity(), eventMini);
                                listView.setAdapter(eventMiniAdapter);

                            } else {
                                eventMiniAdapter.setEventList(eventMini);
                                eventMiniAdapter.notifyDataSetChanged();

                            }
                        }
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.informationText), getActivity(), getString(R.string.data_not_available)).show();
                    }

                    // Dismisses the indicator in every success case, covering phone first pages
                    // that showed it above.
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                // Releases the paging state for either layout and dismisses the indicator.
                @Override
                public void OnError(VolleyError volleyError) {
                    if (isTablet) {
                        isLoadData = true;
                    } else {
                        listView.onLoadMoreComplete();
                    }
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }
            }, eventPage, String.valueOf(playerInfoPojo.person.userID));
        } catch (Exception e) {
            // Resets the tablet guard if the request could not be built, for example when the
            // profile is null.
            isLoadData = true;
            Logger.e("playerDetail", e.getMessage());
        }
    }

    /**
     * Same flow as getEvents, but for seasons: seasonPage drives paging, and seasonMini is the
     * growing container.
     */
    private void getSeasons() {
        try {
            if(isTablet) {
                isLoadData = false;
                ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            }
            if(seasonPage == 0) {
                ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            }
            new SeasonManager().getSeason(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof SeasonMiniList) {
                        SeasonMiniList seasonList = (SeasonMiniList) object;
                        // The first reply is kept as the container, and later pages are appended
                        // to its list.
                        if(seasonMini == null) {
                            seasonMini = seasonList;
                        }
                        else  {
                            seasonMini.list.addAll(seasonList.list);
                        }

                        if (seasonList.list.size() > 0) {
                            seasonPage = seasonPage + 1;
                        }

                        if (isTablet) {
                            isLoadData = true;
                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);

                            // Created once and attached on the first page; later pages only reset
                            // the list and refresh.
                            if (seasonRecyclerAdapter == null) {
                                seasonRecyclerAdapter = new SeasonRecyclerAdapter(getActivity(), seasonMini, PlayerDetailFragment.this);
                                recyclerListView.setAdapter(seasonRecyclerAdapter);

                            } else {
                                seasonRecyclerAdapter.setSeasonList(seasonMini);
                                seasonRecyclerAdapter.notifyDataSetChanged();
                            }
                        } else {
                            listView.onLoadMoreComplete();

                            if (seasonMiniAdapter == null) {
                                seasonMiniAdapter = new SeasonMiniAdapter(getActivity(), seasonMini);
                                listView.setAdapter(seasonMiniAdapter);

                            } else {
                                seasonMiniAdapter.setSeasonList(seasonMini);
                                seasonMiniAdapter.notifyDataSetChanged();

                            }
                        }
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.informationText), getActivity(), getString(R.string.data_not_available)).show();
                    }

                    // Dismisses the indicator after every success path.
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                // On failure the paging state is released and the indicator dismissed so a later
                // scroll or load-more can retry.
                @Override
                public void OnError(VolleyError volleyError) {
                    if (isTablet) {
                        isLoadData = true;
                    } else {
                        listView.onLoadMoreComplete();
                    }
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }
            }, seasonPage,String.valueOf(playerInfoPojo.person.userID));
        } catch (Exception e) {
            isLoadData = true;
            Logger.e("playerDetail", e.getMessage());
        }
    }

    /**
     * Fills the header, social links and the previous-tournaments, accolades and teams texts from
     * the profile, then loads the tournaments tab. The parameter shadows the field of the same
     * name.
     */
    private void setUI(PlayerProfile playerInfoPojo) {

        // A blank name leaves the text view as it is; otherwise the name is shown in upper case.
        if (Utils.isNotBlank(playerInfoPojo.person.name)) {
            nameTextView.setText(playerInfoPojo.person.name.toUpperCase());
        }

        playerUserID = String.valueOf(playerInfoPojo.person.userID);

        String s = playerInfoPojo.person.location;
        // The literal "null, null" is shown as empty, the same as a blank location.
        if (Utils.isBlank(s) || s.equals("null, null")) {
            cityTextView.setText("");
        } else {
            cityTextView.setText(s);
        }

        followers = playerInfoPojo.followers;
        followersFigure.setText(String.valueOf(followers));
        // Sets the label next to the count: singular for exactly 1, plural otherwise.
        grammar(followers);
        // The placeholder drawable is looked up by name at runtime in the app's own package.
        int placeHolderImageId = getResources().getIdentifier("user_profile_icon", "drawable", getActivity().getPackageName());

        ImageWrapper.detailDisplayImage(dpImageView, playerInfoPojo.person.getImagePath(), playerInfoPojo.person.imageKey, placeHolderImageId, true);
        // Without an image key the blurred backdrop falls back to a static background; otherwise
        // it is built from the profile image path.
        if (Utils.isBlank(playerInfoPojo.person.imageKey)) {
            blurImageView.setBackgroundResource(R.drawable.player_profile_bg);
        }
        else {
            ImageWrapper.getBlurImage(playerInfoPojo.person.getImagePath(), blurImageView, getActivity());
        }


        // On one's own profile, follow, unfollow and report are all hidden.
        if (playerUserID.equals(userID)) {
            LayoutFollow.setVisibility(View.GONE);
            LayoutUnFollow.setVisibility(View.GONE);
            reportImageIcon.setVisibility(View.GONE);
        }

        boolean iMfollowing = playerInfoPojo.iMFollowing;
        // When already following, unfollow is shown. When not, the visibilities are left as the
        // layout or the own-profile check set them.
        if (iMfollowing == true) {
            LayoutUnFollow.setVisibility(View.VISIBLE);
            LayoutFollow.setVisibility(View.GONE);
        }

        // Each handle and icon is shown only when present, with "@" prefixed to the Twitter
        // handle.
        if (playerInfoPojo.twitterUser != null) {
            twitterTextView.setText("@" + playerInfoPojo.twitterUser);
            twitterTextView.setVisibility(View.VISIBLE);
            twitterIcon.setVisibility(View.VISIBLE);
        }

        if (playerInfoPojo.twitchUser != null) {
            twitchTextView.setText(playerInfoPojo.twitchUser);
            twitchTextView.setVisibility(View.VISIBLE);
            twitchIcon.setVisibility(View.VISIBLE);
        }

        // The divider line appears only when both handles are present.
        if (playerInfoPojo.twitterUser != null && playerInfoPojo.twitchUser != null) {
            viewLine.setVisibility(View.VISIBLE);
        }

        // Joins entries with a blue " . " separator and none after the last one; for example ["A",
        // "B"] becomes "A . B" rendered through Html.fromHtml.
        if (playerInfoPojo.previousTournaments.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < playerInfoPojo.previousTournaments.size(); i++) {
                stringBuilder.append("<font size='30' color='ffffff'>" + playerInfoPojo.previousTournaments.get(i) + "</font>");
                if (i < playerInfoPojo.previousTournaments.size() - 1) {
                    stringBuilder.append("<font size='30' color='#3988BA'>" + " . " + "</font>");
                }
            }
            previousData.setText(Html.fromHtml(stringBuilder.toString()));
        } else {
            previousData.setText(R.string.no_previous_tour_text);
        }

        if (playerInfoPojo.accolades.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int j = 0; j < playerInfoPojo.accolades.size(); ++j) {

                // Builds the ordinal from the position string: "1" gives "1st", "2" gives "2nd",
                // "3" gives "3rd", and any other value, such as "4" or "11", gets "th".
                String suffix = playerInfoPojo.accolades.get(j).position.equals("1") ? "st place in" : playerInfoPojo.accolades.get(j).position.equals("2") ? "nd place in" : playerInfoPojo.accolades.get(j).position.equals("3") ? "rd place in" : "th place in";
                // Each entry reads like "1st place in <name> tournament", with the tournament name
                // in blue.
                stringBuilder.append(playerInfoPojo.accolades.get(j).position + suffix + " " + "<font size='30' color='#3988BA'>" + playerInfoPojo.accolades.get(j).tournament.name + "</font>" + " " + "tournament");
                if (j < playerInfoPojo.accolades.size() - 1) {
                    stringBuilder.append("<font size='30' color='#3988BA'>" + " . " + "</font>");
                }
            }
            accoladesData.setText(Html.fromHtml(stringBuilder.toString()));
        } else {
            accoladesData.setText(R.string.no_accolades_text);
        }

        if (playerInfoPojo.teams.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int k = 0; k < playerInfoPojo.teams.size(); ++k) {

                // Team entries are converted with String.valueOf and joined with the same blue
                // separator.
                stringBuilder.append(String.valueOf(playerInfoPojo.teams.get(k)));
                if (k < playerInfoPojo.teams.size() - 1) {
                    stringBuilder.append("<font size='30' color='#3988BA'>" + " . " + "</font>");
                }
            }
            teamData.setText(Html.fromHtml(stringBuilder.toString()));
        } else {
            teamData.setText(R.string.no_teams_text);
        }

        // Runs last, so the tournaments tab is selected and rebuilt each time the header is
        // refreshed.
        getTournaments();

    }

    /**
     * Asks the server for the signed-in user to follow this player. On a RequestBean reply it
     * swaps the buttons and adds one follower, for example 1 becomes 2, which also switches the
     * label to plural.
     */
    private void followUser() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new FollowUnFollowManager().follow(new NetworkEventListener() {

                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof RequestBean) {
                        LayoutUnFollow.setVisibility(View.VISIBLE);
                        LayoutFollow.setVisibility(View.GONE);
                        followers = followers + 1;
                        followersFigure.setText(String.valueOf(followers) + " ");
                        grammar(followers);
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            }, userID, Long.valueOf(playerUserID), Constants.Extras.USER);

        } catch (Exception e) {
            Logger.e("PlayerDetail", e.getMessage());
        }
    }

    /**
     * The unfollow counterpart: on a RequestBean reply it shows follow again and subtracts one,
     * for example 2 becomes 1, which switches the label to foll_text.
     */
    private void unFollowUser() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new FollowUnFollowManager().unFollow(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof RequestBean) {
                        LayoutUnFollow.setVisibility(View.GONE);
                        LayoutFollow.setVisibility(View.VISIBLE);
                        followers = followers - 1;
                        followersFigure.setText(String.valueOf(followers) + " ");
                        grammar(followers);
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            }, Long.valueOf(playerUserID), Constants.Extras.USER);

        } catch (Exception e) {
            Logger.e("DetailFragment", e.getMessage());
        }
    }

    /**
     * Chooses foll_text only for exactly 1 and follower_text for every other count, including 0.
     */
    public void grammar(int followers) {
        if (followers == 1) {
            followersFigureText.setText(" " + getString(R.string.foll_text));
        } else {
            followersFigureText.setText(" " + getString(R.string.follower_text));
        }
    }

    /**
     * Fetches full tournament details by ID. On success it stores "0" under TOURNAMENT_KEY before
     * Utils.navigateUser opens the matching screen; any other reply shows a no-data dialog with a
     * blank title.
     */
    private void getTournamentData(String tournamentID){
        try{
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new TournamentManager().fetchTournamentList(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof TournamentPojo) {
                        tournamentPojo = (TournamentPojo) object;
                        Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.TOURNAMENT_KEY, "0");

                        Utils.navigateUser(PlayerDetailFragment.this, tournamentPojo);
                    } else {
                        ErrorDialog.dialogMessage(" ", getActivity(), getString(R.string.no_data_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            },tournamentID);
        }catch(Exception e){
            Logger.e("DetailFragment",e.getMessage());
        }
    }

    /**
     * Fetches an event by ID, sent as a decimal string, and opens EventDetailFragment with the
     * result under the "eventInfo" argument key.
     */
    private void getEventInfo(long eventId) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new EventDetailManager().getEventInfo(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof Event) {
                        eventInfo = (Event) object;
                        EventDetailFragment fragment = new EventDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("eventInfo", eventInfo);
                        fragment.setArguments(bundle);
                        navigateFragment(fragment, true, "eventDetail", Constants.Pref.LeftToRight, false);
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.data_not_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            }, eventId + "");
        } catch (Exception e){
            Logger.e("EventDetail",e.getMessage());
        }
    }

    /**
     * Fetches a season by ID and opens SeasonDetailFragment with the result under SEASONINFO; any
     * other reply shows an error dialog.
     */
    private void getSeasonInfo(long seasonId) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            new SeasonDetailManager().getSeasonInfo(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof Season) {
                        seasonInfo = (Season) object;
                        SeasonDetailFragment fragment = new SeasonDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(Constants.Extras.SEASONINFO, seasonInfo);
                        fragment.setArguments(bundle);
                        navigateFragment(fragment, true, "seasonDetail", Constants.Pref.LeftToRight, false);
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.data_not_available)).show();
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            }, seasonId + "");
        } catch (Exception e) {
            Logger.e("EventDetail", e.getMessage());
        }
    }

    /**
     * Cancels pending requests queued under the three list tags. Because Volley delivers no
     * callback for a cancelled request, the paging guard, the phone list's loading state and the
     * progress indicator are reset here instead.
     */
    @Override
    public void onStop() {
        super.onStop();
        AppController.getInstance().cancelPendingRequests("PlayerTournamentList");
        AppController.getInstance().cancelPendingRequests("seasonsMiniList");
        AppController.getInstance().cancelPendingRequests("eventsMiniList");
        isLoadData = true;
        if (!isTablet && listView != null) listView.onLoadMoreComplete();
        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
    }

    /**
     * Tablet adapter taps. Type 2 opens a tournament, 3 an event and 4 a season, each using
     * position as an index into that tab's backing list; any other type does nothing.
     */
    @Override
    public void onChange(int position, int type, String code, String temp) {
        switch (type) {
            case 2:
                getTournamentData(String.valueOf(tournamentList.get(position).tournamentID));
                break;
            case 3:
                getEventInfo(eventMini.list.get(position).eventID);
                break;
            case 4:
                getSeasonInfo(seasonMini.list.get(position).seasonID);
                break;
        }
    }

    /**
     * Returns no title, matching isActionbarNeeded returning false; this screen draws its own back
     * button.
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
     * Unregistering first makes the call idempotent, so recreating the view never leaves the
     * receiver registered twice.
     */
    private void registerSilentNotification()
    {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastSilentNotification, new IntentFilter(
                Constants.Extras.SILENTNOTIFICATION));
    }

    /**
     * Reacts to silent-notification broadcasts only while attached, while the top back-stack entry
     * is named "PlayerDetail", when the screen was opened for a tournament and when the intent's
     * "id" equals Id. On a match it unregisters itself, so at most one refetch follows, and then
     * fetches the tournament.
     */
    private BroadcastReceiver broadcastSilentNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null) {
                String id = intent.getStringExtra("id");
                if (getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount()-1).getName().
                        equalsIgnoreCase("PlayerDetail")) {
                    if (isTournament && id.equalsIgnoreCase(String.valueOf(Id)) && Utils.isNotBlank(id)) {
                        if(broadcastSilentNotification!=null) {
                            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
                        }
                        getTournamentById(Long.parseLong(id));
                    }
                }
            }
        }
    };

    /**
     * Refetches the tournament without a progress indicator and, on success, sends it as a
     * Parcelable extra in a local MOVETODETAIL broadcast instead of navigating here.
     */
    private void getTournamentById(long id){
        try{
            new TournamentManager().fetchTournamentList(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof TournamentPojo) {
                        tournamentPojo = (TournamentPojo) object;
                        Intent intent = new Intent(Constants.Extras.MOVETODETAIL);
                        intent.putExtra(Constants.Extras.OBJECT,(Parcelable) object);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.no_data_available)).show();
                    }
                }
                @Override
                public void OnError(VolleyError volleyError) {
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            },String.valueOf(id));
        }catch(Exception e){
            Logger.d("DetailFragment",e.getMessage());
        }
    }

    /**
     * Makes the root view focusable in touch mode and focused so key events reach it. The key
     * listener returns false for every key, so the events, back included, still pass on to normal
     * handling.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();


        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
    }

    /**
     * Removes the receiver when the fragment is destroyed; it may already have removed itself
     * after a matching notification.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastSilentNotification);
    }


    /**
     * Builds and shows the intro overlay on the given view: centered focus of the given shape, dot
     * and fade animations, a 200 ms delay, the given text and usage id. Clicks are reported to
     * this fragment, and performClick(false) keeps the overlay from clicking the target.
     */
    public void showIntro(View view, String id, String viewAccoladesText, Focus focus) {
        new MaterialIntroView.Builder(getActivity())
                .enableDotAnimation(true)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(focus)
                .setDelayMillis(200)
                .enableFadeAnimation(true)
                .setListener(this)
                .performClick(false)
                .setInfoText(viewAccoladesText)
                .setTarget(view)
                .setUsageId(id)
                .show();

    }

    /**
     * Overlay clicks are received but trigger nothing on this screen.
     */
    @Override
    public void onUserClicked(String materialIntroViewId) {

    }

}
