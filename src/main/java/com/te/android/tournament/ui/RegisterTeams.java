/*
 * Lets a user choose teams to register in a tournament, answer team invites, and ask for a
 * registered team's removal. On view creation it reads the tournament from the arguments, builds a
 * list of staff user IDs and, when online, loads pages of teams that can still register; users who
 * are neither staff nor the creator also load the approved and invited teams. Three header tabs
 * swap a single list between those three sets: a ListView on phones, a horizontal RecyclerView
 * grid on tablets. The shared removal flag and selectPlayerList decide what the bottom button
 * does. Registration goes straight to the server, or for paid pre-registration through a
 * transaction request, a payment token and StripePaymentActivity, whose outcome comes back to
 * mPaymentReceiver as a local broadcast.
 */
package com.te.android.tournament.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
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
import com.te.android.base.AppController;
import com.te.android.base.BaseFragment;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.Keyboard;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.braintree.StripePaymentActivity;
import com.te.android.event.bean.TournamentEventTransactions;
import com.te.android.following.bean.PersonData;
import com.te.android.hype.beans.ResponseString;
import com.te.android.hype.manager.PaymentManager;
import com.te.android.login.ui.TermsNcondFragment;
import com.te.android.player.beans.Person;
import com.te.android.team.bean.Team;
import com.te.android.team.bean.TeamList;
import com.te.android.team.manager.TeamManager;
import com.te.android.tournament.adapter.InviteTeamListAdapter;
import com.te.android.tournament.adapter.RegisterSearchTeamListAdapter;
import com.te.android.tournament.adapter.RegisterTeamListAdapter;
import com.te.android.tournament.adapter.TabInviteTeamListAdapter;
import com.te.android.tournament.adapter.TabRegisterSearchTeamListAdapter;
import com.te.android.tournament.adapter.TabRegisterTeamListAdapter;
import com.te.android.tournament.beans.Invites;
import com.te.android.tournament.beans.RemovalRequestPojo;
import com.te.android.tournament.beans.TeamRequests;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.callback.AddPlayerInTournamentCallback;
import com.te.android.tournament.manager.RemovalRequestManager;
import com.te.android.tournament.manager.TournamentManager;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for registering teams in a tournament, taking team invites and sending removal requests.
 * It also acts as the AddPlayerInTournamentCallback for its list adapters. Those adapters report
 * taps on teams through selectPlayersIds and taps on invites through getInviteData. Both write to
 * the selection state that the bottom, accept and reject buttons then read.
 */
public class RegisterTeams extends BaseFragment implements AddPlayerInTournamentCallback {

    /**
     * Set in onCreateView from a font in the app assets. The clickable Terms and Privacy spans in
     * the payment dialog draw their text with it.
     */
    public Typeface tfNormal;

    /**
     * Set in onCreateView before init runs, because init reads it to decide whether to wire the
     * RecyclerViews or the ListViews. Every later branch between tablet and phone widgets depends
     * on it, and the widgets of the other form factor stay null.
     */
    private boolean isTablet;
    private ImageView menuBtn;
    private Bundle bundle ;
    private TextView cancelBtn;
    private ListView listView;
    private EditText searchEdtTxt;
    private ProgressBar mProgressBar;
    /**
     * Stays null on tablets, where recyclerListViewSearch takes its place.
     */
    private ListView listViewSearch = null;
    private LinearLayout searchbar;
    private ImageView searchBtn,searchCancel;
    private RelativeLayout headerLayout,emptyMessage,mainLayout,relativeMain;
    private TabRegisterTeamListAdapter tabRegisterTeamListAdapter;
    private TabRegisterSearchTeamListAdapter tabRegisterSearchTeamListAdapter;

    private TextView inviteText, removalRequestText, myTeamText, bottomTextView;
    /**
     * isTeamListLoadMore turns false once the server returns an empty page, which stops further
     * paging. removal is true while the removal tab is active and switches search and the bottom
     * button to removal behaviour. teams and approved mark that the first team load and the first
     * approved-team load have finished, so the progress indicator is closed only after both are
     * done.
     */
    private boolean isTeamListLoadMore = true, removal = false, isApprovedLoadMore = true, teams, approved;
    /**
     * teamPageNumber and searchPageNumber go up by one after each non-empty page. A new query
     * resets searchPageNumber to 0. approvedPageNumber is sent unchanged with the approved-teams
     * request.
     */
    private int teamPageNumber = 0, searchPageNumber = 0, approvedPageNumber = 0;
    private List<Team> teamList = new ArrayList<>();
    private List<Team> searchTeamList = new ArrayList<>();
    private List<Team> approvedTeamList = new ArrayList<>();
    private List<Team> invitedTeamList = new ArrayList<>();
    private List<Team> searchApprovedTeamList = new ArrayList<>();
    /**
     * IDs of the currently selected teams. The same list object is handed to every adapter, so a
     * change made here is what the adapters see when they redraw. In register mode it can hold
     * several IDs. In removal mode selectPlayersIds keeps it to at most one.
     */
    private List<Long> selectPlayerList = new ArrayList<>();
    private RegisterTeamListAdapter teamListAdapter;
    private RegisterTeamListAdapter approvedTeamListAdapter;
    private InviteTeamListAdapter invitedTeamListAdapter;
    private RegisterSearchTeamListAdapter searchTeamListAdapter;
    private TabRegisterTeamListAdapter tabApprovedTeamListAdapter;
    private RegisterSearchTeamListAdapter approvedsearchTeamListAdapter;
    private View pipe1, pipe2;
    private TournamentPojo tournamentPojo;
    private boolean isSearchTeamListLoadMore = true;
    private TabRegisterSearchTeamListAdapter tabApprovedSearchTeamListAdapter;

    private RecyclerView recyclerListView, recyclerListViewSearch;
    private String userID, creatorUserId;
    private TabInviteTeamListAdapter tabInviteTeamListAdapter;
    /**
     * Scratch values for the tablet scroll listeners. They are overwritten on every horizontal
     * scroll and are read only within that same callback.
     */
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * False while getTeamList or searchTeamList is waiting for a reply. The tablet scroll
     * listeners check it so that scrolling near the end does not fire a second request for the
     * same page.
     */
    private boolean isLoadData = true;
    private GridLayoutManager gridManager;
    private GridLayoutManager gridManagerSearch;
    private ArrayList<String> staffList = new ArrayList<>();
    /**
     * Shared by both phone list scroll listeners. onScroll records the visible item count and
     * onScrollStateChanged records the scroll state, and isScrollCompleted reads both.
     */
    private int currentFirstVisibleItem, currentScrollState, currentVisibleItemCount, totalItem;
    private ImageView acceptRequest, rejectRequest;
    /**
     * Index in invitedTeamList of the invite the user tapped, or -1 when none is selected.
     * requestResponse removes the entry at this index after a successful reply.
     */
    private int inviteItemPosition = -1;


    private Invites invites = null;
    private String teamId, inviteId;
    /**
     * isInvitePlayerSelected mirrors the adapter's last invite tap. paid is copied from the
     * matched invite, and the accept button uses it to choose between the payment dialog and a
     * direct accept.
     */
    private boolean isInvitePlayerSelected = false, paid = false;

    /**
     * Unregistering first means that starting payment several times still leaves the receiver
     * registered only once.
     */
    private void registerPaymentBroadcast() {
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(mPaymentReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                mPaymentReceiver, new IntentFilter(Constants.Extras.PAYMENTTEAM));
    }

    /**
     * Removes the payment receiver when the view goes away, so a late payment broadcast is not
     * handled by a fragment that no longer has its widgets.
     */
    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPaymentReceiver);
        super.onDestroyView();
    }

    /**
     * Handles one payment result and then stops listening, since it unregisters itself on the
     * first delivery. A success for this tournament shows a success dialog. An error message shows
     * an error dialog. Either dialog leaves the screen through onBackPressed. A success for
     * another tournament ID, or a broadcast with neither a success flag nor an error, shows
     * nothing, but the receiver is still unregistered.
     */
    private BroadcastReceiver mPaymentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPaymentReceiver);
            if (intent.getBooleanExtra("success", false)) {
                final String tourID = intent.getStringExtra("ID");
                // The broadcast carries the ID as text, so the numeric tournamentID is turned into
                // a string before the case-insensitive compare.
                if (tourID.equalsIgnoreCase(tournamentPojo.tournamentID + "")) {
                    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                    adb.setTitle("Success")
                            .setMessage(getString(R.string.team_pay_success))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Forwards the success on the PAYMENT action with the same
                                    // tournament ID before this screen closes, so any other
                                    // receiver of that action learns of the payment.
                                    Intent intent = new Intent(Constants.Extras.PAYMENT);
                                    intent.putExtra("success", true);
                                    intent.putExtra("ID", tourID);
                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                    ((ActionBarActivity) getActivity()).onBackPressed();
                                }
                            })
                            .setCancelable(false)
                            .show();
                }

            }
            else if(intent.hasExtra("errorMessage")){
                AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                adb.setTitle("Error");
                adb.setMessage(intent.getStringExtra("errorMessage"));
                adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((ActionBarActivity) getActivity()).onBackPressed();
                    }
                });
                adb.show();
            }
        }

    };


    /**
     * Builds the screen. It inflates the layout for the form factor, wires the widgets, reads the
     * tournament and works out whether the user is staff. It starts the first loads when online
     * and attaches every click, text and scroll listener. Any exception during this setup is
     * logged and the view is still returned, possibly only partly wired.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view;
        // isTablet must be set here, before init runs, because init chooses the list widgets from
        // it.
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.tab_fragment_register_teams, container, false);
            isTablet = true;
        } else {
            view = inflater.inflate(R.layout.fragment_register_teams, container, false);
            isTablet = false;
        }
        // An absent user ID reads as an empty string. That never equals a creator ID taken from a
        // number, so such a user follows the non-staff path.
        userID = Utils.readSharedSetting(getActivity().getApplicationContext(),
                Constants.Pref.USERID, "");
        try {
            init(view);
            bundle = getArguments();
            if (bundle != null) {
                tournamentPojo = bundle.getParcelable(Constants.Extras.TOURNAMNETPOJO);
            }
            if (ParallexEffect.parallex(getActivity())) {
                relativeMain.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
            }
            // tournamentPojo comes only from the arguments. If they are missing, this dereference
            // throws and the catch below logs it, leaving the listeners unattached. The ID is
            // turned into a string so it can be compared with userID.
            creatorUserId = String.valueOf(tournamentPojo.creatorUserId);
            staffList.clear();
            // Staff IDs are stored as strings so that staffList.contains(userID) can compare them
            // directly with the saved user ID.
            if (tournamentPojo.staff != null) {
                for (int i = 0; i < tournamentPojo.staff.size(); i++) {
                    staffList.add(String.valueOf(tournamentPojo.staff.get(i).userID));
                }
            }
            tfNormal = Typeface.createFromAsset(getActivity().getAssets(), "fonts/futura_tee.ttf");

            // When offline, no list is requested, and nothing in this class loads the lists later.
            if (NetworkUtil.isOnline()) {
                getTeamList();
                // Staff and the creator get only the registrable list. The invite and removal
                // tabs, their dividers and the accept and reject icons are hidden, and the bottom
                // button stays visible for registering. The tags record which tab is active: both
                // false here.
                if (staffList.contains(userID) ||
                        userID.equalsIgnoreCase(creatorUserId)) {
                    inviteText.setTag(false);
                    removalRequestText.setTag(false);
                    inviteText.setVisibility(View.GONE);
                    removalRequestText.setVisibility(View.GONE);
                    acceptRequest.setVisibility(View.GONE);
                    rejectRequest.setVisibility(View.GONE);
                    pipe1.setVisibility(View.GONE);
                    pipe2.setVisibility(View.GONE);
                    myTeamText.setTextColor(getResources().getColor(R.color.white));
                    bottomTextView.setVisibility(View.VISIBLE);
                } else {
                    // Other users start on the invite tab. getApprovedTeams loads both the invites
                    // and the approved teams, and attaches the invite adapter as the first content
                    // of the list.
                    inviteText.setTag(true);
                    removalRequestText.setTag(false);
                    getApprovedTeams();
                }
            }

            menuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ActionBarActivity) getActivity()).onBackPressed();
                }
            });


            // Opens search mode. The header is swapped for the search bar, the background colour
            // changes and the keyboard is focused on the search field.
            searchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchbar.setVisibility(View.VISIBLE);
                    headerLayout.setVisibility(View.GONE);
                    relativeMain.setBackgroundColor(getResources().getColor(R.color.search_layout_color));
                    Keyboard.showKeyboard(getActivity(), searchEdtTxt);
                }
            });

            // Clearing the text also fires afterTextChanged with an empty value. The visibility
            // set here then restores the main list only when it has teams, and otherwise leaves
            // the main list hidden.
            searchCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchEdtTxt.setText("");
                    emptyMessage.setVisibility(View.GONE);
                    if (isTablet) {
                        recyclerListViewSearch.setVisibility(View.GONE);
                        if (teamList != null && teamList.size() >= 1) {
                            recyclerListView.setVisibility(View.VISIBLE);
                        } else {
                            recyclerListView.setVisibility(View.GONE);
                        }

                    } else {
                        listViewSearch.setVisibility(View.GONE);
                        if (teamList != null && teamList.size() >= 1) {
                            listView.setVisibility(View.VISIBLE);
                        } else {
                            listView.setVisibility(View.GONE);
                        }
                    }
                }
            });


            // Hides the keyboard first and waits 300 ms before leaving search mode and restoring
            // the header, the main list and the dark background.
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
                    searchEdtTxt.postDelayed(new Runnable() {
                                                 @Override
                                                 public void run() {
                                                     searchbar.setVisibility(View.GONE);
                                                     headerLayout.setVisibility(View.VISIBLE);
                                                     if (isTablet) {
                                                         recyclerListView.setVisibility(View.VISIBLE);
                                                         recyclerListViewSearch.setVisibility(View.GONE);
                                                     } else {
                                                         listView.setVisibility(View.VISIBLE);
                                                         listViewSearch.setVisibility(View.GONE);
                                                     }
                                                     relativeMain.setBackgroundColor(Color.parseColor("#1d1e20"));
                                                     searchEdtTxt.setText("");
                                                     emptyMessage.setVisibility(View.GONE);

                                                 }
                                             }
                            , 300);
                }
            });

            // Runs the search as the user types. The empty beforeTextChanged and onTextChanged
            // exist only because TextWatcher requires them.
            searchEdtTxt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The clear icon shows as soon as there is any text.
                    if (editable.length() > 0) {
                        searchCancel.setVisibility(View.VISIBLE);
                    } else {
                        searchCancel.setVisibility(View.GONE);
                    }
                    // A search runs only from two characters on. For example, "e" falls to the
                    // else branch and the main list comes back, while "ea" starts a search.
                    if (editable.length() > 1) {
                        String query = searchEdtTxt.getText().toString().trim();
                        // The removal tab filters the approved teams already loaded, on the
                        // device. Other tabs search the server page by page.
                        if (removal) {
                            approvedSearchTeams(query);
                        } else {
                            // Pending requests tagged "searchTeam" are cancelled, the page goes
                            // back to 0 and the old results are cleared. This way each new query
                            // fills searchTeamList from its first page instead of adding to the
                            // results of an earlier query.
                            AppController.getInstance().cancelPendingRequests("searchTeam");
                            searchPageNumber = 0;
                            isSearchTeamListLoadMore = true;
                            if (!searchTeamList.isEmpty()) {
                                searchTeamList.clear();
                            }
                            searchTeamList(query);
                        }
                    } else {
                        // Fewer than two characters: the search results are hidden and the main
                        // list of the current mode comes back. Its adapter is set again only if
                        // its list has teams and the adapter exists.
                        emptyMessage.setVisibility(View.GONE);
                        if (isTablet) {
                            recyclerListViewSearch.setVisibility(View.GONE);
                        } else {
                            listViewSearch.setVisibility(View.GONE);
                        }
                        if (removal) {
                            if (isTablet) {
                                if (approvedTeamList.size() > 0 && tabApprovedTeamListAdapter != null) {
                                    recyclerListView.setVisibility(View.VISIBLE);
                                    recyclerListView.setAdapter(tabApprovedTeamListAdapter);
                                } else {
                                    recyclerListView.setVisibility(View.GONE);
                                }
                            } else {
                                if (approvedTeamList.size() > 0 && approvedTeamListAdapter != null) {
                                    listView.setVisibility(View.VISIBLE);
                                    listView.setAdapter(approvedTeamListAdapter);
                                } else {
                                    listView.setVisibility(View.GONE);
                                }
                            }

                        } else {
                            if (isTablet) {
                                if (teamList.size() > 0 && tabRegisterTeamListAdapter != null) {
                                    recyclerListView.setAdapter(tabRegisterTeamListAdapter);
                                    recyclerListView.setVisibility(View.VISIBLE);
                                } else {
                                    recyclerListView.setVisibility(View.GONE);
                                }
                            } else {
                                if (teamList.size() > 0 && teamListAdapter != null) {
                                    listView.setAdapter(teamListAdapter);
                                    listView.setVisibility(View.VISIBLE);
                                } else {
                                    listView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            });

            // Paging for the horizontal tablet grids. Reaching the end of the main grid loads the
            // next page of registrable teams, and reaching the end of the search grid loads the
            // next page of the current query.
            if (isTablet) {
                recyclerListView.setOnScrollListener(
                        new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                // The grids scroll sideways, so only a rightward scroll (dx > 0)
                                // can bring the last column into view.
                                if (dx > 0) {
                                    visibleItemCount = gridManager.getChildCount();
                                    totalItemCount = gridManager.getItemCount();
                                    pastVisiblesItems = gridManager.findFirstVisibleItemPosition();
                                    // Loads more once the last visible item reaches the end. For
                                    // example, 8 visible items starting at position 12 with 20 in
                                    // total gives 8 + 12 = 20 >= 20, so the next page is
                                    // requested. isLoadData blocks this while a request is already
                                    // running.
                                    if (isLoadData && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                        // In removal mode the grid shows approved teams, which are
                                        // loaded in one request, so no page is fetched.
                                        if (!removal) {
                                            if (isTeamListLoadMore && NetworkUtil.isOnline()) {
                                                getTeamList();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                );

                recyclerListViewSearch.setOnScrollListener(
                        new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                if (dx > 0) {
                                    visibleItemCount = gridManagerSearch.getChildCount();
                                    totalItemCount = gridManagerSearch.getItemCount();
                                    pastVisiblesItems = gridManagerSearch.findFirstVisibleItemPosition();
                                    // The same end-of-grid test as the main grid. In removal mode
                                    // search is a local filter, so it is skipped there too.
                                    if (isLoadData && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                        if (NetworkUtil.isOnline() && isSearchTeamListLoadMore && !removal) {
                                            String query = searchEdtTxt.getText().toString().trim();
                                            searchTeamList(query);
                                        }
                                    }
                                }
                            }
                        }
                );
            } else {
                /*listView*/
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                    int mLastFirstVisibleItem = 0;

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        currentScrollState = scrollState;
                        int count = listView.getCount();
                        // With count 20, a last visible position of 19 satisfies 19 >= 19. An
                        // empty list also passes this test, but isScrollCompleted then stops
                        // because no items are visible.
                        if (listView.getLastVisiblePosition() >= count - 1) {
                            isScrollCompleted();
                        }
                        // Hide keyboard on scroll
                        Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
                    }

                    public void isScrollCompleted() {
                        // Needs at least one visible row and an idle scroll state. The state is
                        // the one stored just above in the shared currentScrollState field.
                        if (currentVisibleItemCount > 0 && currentScrollState == SCROLL_STATE_IDLE) {
                            if (NetworkUtil.isOnline()) {
                                if (!removal) {
                                    if (isTeamListLoadMore) {
                                        getTeamList();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                        // Stores the visible range for isScrollCompleted. These fields are shared
                        // with the search list listener, so whichever list scrolled last sets
                        // them.
                        currentFirstVisibleItem = firstVisibleItem;
                        currentVisibleItemCount = visibleItemCount;
                        totalItem = totalItemCount;
                    }


                });

                /*search listView*/
                listViewSearch.setOnScrollListener(new AbsListView.OnScrollListener() {

                    int mLastFirstVisibleItem = 0;

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        currentScrollState = scrollState;
                        int count = listViewSearch.getCount();
                        // The same end-of-list test as the main phone list, applied to the search
                        // results.
                        if (listViewSearch.getLastVisiblePosition() >= count - 1) {
                            isScrollCompleted();
                        }
                        // Hide keyboard on scroll
                        Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
                    }

                    public void isScrollCompleted() {
                        if (currentVisibleItemCount > 0 && currentScrollState == SCROLL_STATE_IDLE) {
                            // Asks for the next page of the text currently in the field. In
                            // removal mode the results come from the local filter, which has no
                            // pages.
                            if (NetworkUtil.isOnline() && !removal) {
                                if (isSearchTeamListLoadMore) {
                                    String query = searchEdtTxt.getText().toString().trim();
                                    searchTeamList(query);
                                }

                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                        currentFirstVisibleItem = firstVisibleItem;
                        currentVisibleItemCount = visibleItemCount;
                        totalItem = totalItemCount;
                    }


                });
            }

            // Invite tab. It shows the invited teams with the accept and reject icons when there
            // are any, and otherwise shows the empty message with the icons hidden. The bottom
            // button is hidden here, because invites are answered only through accept and reject.
            inviteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    inviteText.setTag(true);
                    removalRequestText.setTag(false);
                    bottomTextView.setVisibility(View.GONE);
                    inviteText.setTextColor(getResources().getColor(R.color.white));
                    myTeamText.setTextColor(getResources().getColor(R.color.text_color));
                    removalRequestText.setTextColor(getResources().getColor(R.color.text_color));
                    if (isTablet) {
                        // notifyDataSetChanged before setAdapter makes the adapter redraw from
                        // invitedTeamList, which requestResponse and registerTeamsToTournament may
                        // have shortened.
                        if (tabInviteTeamListAdapter != null && !invitedTeamList.isEmpty()) {
                            tabInviteTeamListAdapter.notifyDataSetChanged();
                            recyclerListView.setAdapter(tabInviteTeamListAdapter);
                            recyclerListView.setVisibility(View.VISIBLE);
                            emptyMessage.setVisibility(View.GONE);
                            acceptRequest.setVisibility(View.VISIBLE);
                            rejectRequest.setVisibility(View.VISIBLE);
                        } else {
                            recyclerListView.setVisibility(View.GONE);
                            emptyMessage.setVisibility(View.VISIBLE);
                            acceptRequest.setVisibility(View.GONE);
                            rejectRequest.setVisibility(View.GONE);
                        }

                    } else {
                        if (invitedTeamListAdapter != null && !invitedTeamList.isEmpty()) {
                            invitedTeamListAdapter.notifyDataSetChanged();
                            listView.setAdapter(invitedTeamListAdapter);
                            listView.setVisibility(View.VISIBLE);
                            emptyMessage.setVisibility(View.GONE);
                            acceptRequest.setVisibility(View.VISIBLE);
                            rejectRequest.setVisibility(View.VISIBLE);
                        } else {
                            listView.setVisibility(View.GONE);
                            emptyMessage.setVisibility(View.VISIBLE);
                            bottomTextView.setVisibility(View.GONE);
                            acceptRequest.setVisibility(View.GONE);
                            rejectRequest.setVisibility(View.GONE);
                        }
                    }

                }
            });

            // My-team tab. It clears the selection left from another tab, turns the bottom button
            // into Register, shows the registrable teams through setTeamData and leaves removal
            // mode.
            myTeamText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectPlayerList.clear();
                    bottomTextView.setText(getResources().getString(R.string.register));
                    bottomTextView.setVisibility(View.VISIBLE);
                    acceptRequest.setVisibility(View.GONE);
                    rejectRequest.setVisibility(View.GONE);
                    myTeamText.setTextColor(getResources().getColor(R.color.white));
                    inviteText.setTextColor(getResources().getColor(R.color.text_color));
                    removalRequestText.setTextColor(getResources().getColor(R.color.text_color));
                    setTeamData();
                    removal = false;
                }
            });

            // Removal tab. It clears the selection, turns the bottom button into the removal
            // request, shows the approved teams and enters removal mode. Search then filters the
            // approved teams, and the bottom button sends a removal request.
            removalRequestText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectPlayerList.clear();
                    bottomTextView.setText(getResources().getString(R.string.request_Removal_Text));
                    bottomTextView.setVisibility(View.VISIBLE);
                    acceptRequest.setVisibility(View.GONE);
                    rejectRequest.setVisibility(View.GONE);
                    inviteText.setTag(false);
                    removalRequestText.setTag(true);
                    removalRequestText.setTextColor(getResources().getColor(R.color.white));
                    inviteText.setTextColor(getResources().getColor(R.color.text_color));
                    myTeamText.setTextColor(getResources().getColor(R.color.text_color));
                    if (isTablet) {
                        if (tabApprovedTeamListAdapter != null && !approvedTeamList.isEmpty()) {
                            tabApprovedTeamListAdapter.notifyDataSetChanged();
                            recyclerListView.setAdapter(tabApprovedTeamListAdapter);
                            recyclerListView.setVisibility(View.VISIBLE);
                            emptyMessage.setVisibility(View.GONE);
                        } else {
                            recyclerListView.setVisibility(View.GONE);
                            emptyMessage.setVisibility(View.VISIBLE);
                        }

                    } else {
                        if (approvedTeamListAdapter != null && !approvedTeamList.isEmpty()) {
                            approvedTeamListAdapter.notifyDataSetChanged();
                            listView.setAdapter(approvedTeamListAdapter);
                            listView.setVisibility(View.VISIBLE);
                            emptyMessage.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.GONE);
                            emptyMessage.setVisibility(View.VISIBLE);
                            bottomTextView.setVisibility(View.GONE);
                        }
                    }

                    removal = true;
                }
            });

            // Acts on the current selection by mode: registration outside removal mode, a removal
            // request inside it. An empty selection only shows an error dialog.
            bottomTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (!removal) {
                        if (selectPlayerList.isEmpty()) {
                            ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
                                    getString(R.string.please_select_team)).show();
                        } else {
                            // A user who is neither staff nor the creator must pay in a paid
                            // pre-registration tournament, so the payment dialog opens. Anyone
                            // else registers directly. For example, the creator of a paid
                            // pre-registration tournament skips payment.
                            if (tournamentPojo.paid && !staffList.contains(userID) &&
                                    !userID.equalsIgnoreCase(creatorUserId) &&
                                    tournamentPojo.preRegister && tournamentPojo.paid) {
                                confirmationDialog(false);
                            } else {
                                // Registers the selected IDs at once, with an empty list of team
                                // names.
                                registerTeamsToTournament(selectPlayerList, new ArrayList<String>(), false);
                            }
                        }
                    } else {
                        // Removal uses only the first selected ID. In removal mode
                        // selectPlayersIds keeps the selection to a single team.
                        if (selectPlayerList.isEmpty()) {
                            ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
                                    getString(R.string.please_select_team_for_removal)).show();
                        } else {
                            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.disqualify_dialog, null);
                            final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.NewDialog).create();
                            dialog.setView(dialogView, 0, 0, 0, 0);
                            TextView msgText = (TextView) dialogView.findViewById(R.id.msgTxt);
                            TextView cancelText = (TextView) dialogView.findViewById(R.id.cancelTxt);
                            TextView okText = (TextView) dialogView.findViewById(R.id.OkTxt);
                            // The dialog wording depends on whether the tournament is paid. Both
                            // versions lead to the same removal request.
                            if (!tournamentPojo.paid) {
                                msgText.setText(R.string.removal_Request_approval);
                                okText.setText("Yes");
                                cancelText.setText("No");
                            } else {
                                msgText.setText(R.string.removal_req_paid_approval);
                                okText.setText("OK");
                                cancelText.setText("Cancel");
                            }
                            cancelText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            okText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    removalRequest(selectPlayerList.get(0));
                                }
                            });
                            dialog.show();
                        }
                    }
                }
            });

            // Accepting needs a tapped invite with a non-blank team ID. A paid invite goes through
            // the payment dialog with invite set. A free one is accepted directly, and the screen
            // refreshes when the reply arrives.
            acceptRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isInvitePlayerSelected && Utils.isNotBlank(teamId)) {
                        if (paid) {
                            confirmationDialog(true);
                        } else {
                            requestResponse(Constants.Extras.ACCEPTED, tournamentPojo.tournamentID, teamId, true);
                        }
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
                                getString(R.string.acceptRejectRequest)).show();
                    }
                }
            });

            // Rejecting needs the same invite selection as accepting, and asks for confirmation
            // first.
            rejectRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isInvitePlayerSelected && Utils.isNotBlank(teamId)) {
                        requestRemovalConformationDialog(getString(R.string.rejectRequestText), true);
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
                                getString(R.string.acceptRejectRequest)).show();
                    }
                }
            });
        } catch (Exception e) {
            Logger.d("TeamListFragment.onCreate", e.getMessage());
        }
        return view;
    }

    /**
     * Yes/No dialog that, on Yes, sends a REJECTED response for the tournament. It uses the teamId
     * field as it stands at that moment, which getInviteData set when the invite was tapped.
     */
    private void requestRemovalConformationDialog(String message, final boolean invite) {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.disqualify_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.NewDialog).create();
        dialog.setView(dialogView, 0, 0, 0, 0);
        TextView msgText = (TextView) dialogView.findViewById(R.id.msgTxt);
        TextView cancelText = (TextView) dialogView.findViewById(R.id.cancelTxt);
        TextView okText = (TextView) dialogView.findViewById(R.id.OkTxt);
        msgText.setText(message);
        okText.setText("Yes");
        cancelText.setText("No");
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                requestResponse(Constants.Extras.REJECTED, tournamentPojo.tournamentID, teamId, invite);
            }
        });
        dialog.show();
    }

    /**
     * Payment dialog for registration, or for accepting a paid invite when invite is true. It
     * shows the tournament name and the total charge, and links the Terms and Privacy phrases. Its
     * buttons are pay now, which starts the Stripe flow, pay later in cash, which registers at
     * once, and cancel. Any exception while building it is logged and no dialog appears.
     */
    private void confirmationDialog(final boolean invite) {
        try {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view;
            if (Utils.isTablet(getActivity())) {
                view = inflater.inflate(R.layout.tab_payment_stripe_dialog, null);
            } else {
                view = inflater.inflate(R.layout.payment_stripe_dialog, null);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.NewDialog);
            final AlertDialog dialog = builder.create();
            dialog.setView(view, 0, 0, 0, 0);
            TextView titleText = (TextView) view.findViewById(R.id.titleText);
            TextView textMessage = (TextView) view.findViewById(R.id.textMessage);
            TextView paymentType = (TextView) view.findViewById(R.id.paymentType);
            ImageView cancelButton = (ImageView) view.findViewById(R.id.cancel_btn);
            ImageView payNowButton = (ImageView) view.findViewById(R.id.payNowButton);
            ImageView payCashLaterButton = (ImageView) view.findViewById(R.id.payCashLaterButton);
            TextView registrationCharges = (TextView) view.findViewById(R.id.registrationCharges);
            paymentType.setText(tournamentPojo.name);

            // A Stripe-only tournament hides the cash option and a cash-only one hides pay now.
            // Any other payment type keeps both buttons.
            if (tournamentPojo.paymentType.equals(Constants.PaymentMethod.stripe)) {
                payCashLaterButton.setVisibility(View.GONE);
            } else if (tournamentPojo.paymentType.equals(Constants.PaymentMethod.cash)) {
                payNowButton.setVisibility(View.GONE);
            }

            // The charge is one price for an invite. Otherwise it is the price times the number of
            // selected teams, or one price when nothing is selected. For example, 3 teams at 25
            // gives "Registration charges: $75.00".
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            registrationCharges.setText("Registration charges: $" + ((invite) ? decimalFormat.format(tournamentPojo.price) :
                    ((selectPlayerList.size() > 0) ? decimalFormat.format(selectPlayerList.size() * tournamentPojo.price) :
                            decimalFormat.format(tournamentPojo.price))));

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Pay later registers without starting any payment. The names list stays empty.
            payCashLaterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    List<String> selectTeams = new ArrayList<>();
                    // For an invite only the invited team is registered, so the selection list is
                    // emptied and its ID is added before registering. A blank teamId adds nothing.
                    if (invite) {
                        selectPlayerList.clear();
                        if (Utils.isNotBlank(teamId)) {
                            selectPlayerList.add(Long.valueOf(teamId));
                        }
                    }
                    registerTeamsToTournament(selectPlayerList, selectTeams, invite);
                }
            });


            // Pay now starts a payment only for a pre-registration tournament that is paid. Any
            // other case just closes the dialog. When offline, the network alert appears instead.
            payNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (NetworkUtil.isOnline()) {
                        if (tournamentPojo.preRegister && tournamentPojo.paid) {
                            // An invite is charged only when that invite is itself marked paid.
                            // Otherwise the dialog closes with nothing sent.
                            if (invite) {
                                if (paid) {
                                    // An invite is charged for one team only.
                                    selectPlayerList.clear();
                                    TournamentEventTransactions transactions = new TournamentEventTransactions();
                                    transactions.type = "PT";
                                    transactions.entityid = tournamentPojo.tournamentID;
                                    transactions.teamIds = teamId;
                                    createNewTransaction(transactions);
                                    registerPaymentBroadcast();
                                }
                            } else {
                                // The receiver is registered before the request here, and after it
                                // in the invite branch. Either way it is in place before the
                                // payment screen can send its result.
                                registerPaymentBroadcast();
                                TournamentEventTransactions transactions = new TournamentEventTransactions();
                                transactions.type = "PT";
                                transactions.entityid = tournamentPojo.tournamentID;
                                // The selected IDs are sent as one comma-separated string. For
                                // example, [12, 40] becomes "12,40".
                                transactions.teamIds = TextUtils.join(",", selectPlayerList);
                                createNewTransaction(transactions);
                            }
                        }
                    } else {
                        NetworkUtil.showAlert(RegisterTeams.this);
                    }
                }
            });

            // Opens the terms page in a TermsNcondFragment and closes the dialog first.
            // updateDrawState styles the link without an underline, in the heading blue and the
            // asset font.
            ClickableSpan terms_conditions = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    dialog.dismiss();
                    TermsNcondFragment fragment;
                    fragment = new TermsNcondFragment();
                    Bundle b = new Bundle();
                    b.putString("text", "terms");
                    fragment.setArguments(b);
                    navigateFragment(fragment, true, "TermsNcondFragment",
                            Constants.Pref.BottomToUp, false);

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.setColor(getActivity().getResources().getColor(R.color.CreateTourBlueHeadingColor));
                    ds.setTypeface(tfNormal);
                }
            };

            // The same as the terms link, but it asks TermsNcondFragment for the privacy text.
            ClickableSpan privacy = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    dialog.dismiss();
                    TermsNcondFragment fragment;
                    fragment = new TermsNcondFragment();
                    Bundle b = new Bundle();
                    b.putString("text", "privacy");
                    fragment.setArguments(b);
                    navigateFragment(fragment, true, "TermsNcondFragment",
                            Constants.Pref.BottomToUp, false);

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.setColor(getActivity().getResources().getColor(R.color.CreateTourBlueHeadingColor));
                    ds.setTypeface(tfNormal);
                }
            };

            // Looks for the fixed phrases in the message that the layout supplies. A phrase that
            // is missing gives indexOf -1 and gets no span. For example, "Terms & Conditions"
            // found at index 10 is linked from 10 to 28.
            String message = textMessage.getText().toString().trim();
            SpannableStringBuilder ss = new SpannableStringBuilder(message);

            String condition = "Terms & Conditions";
            int start = message.indexOf(condition);
            int end = start + condition.length();
            if (start >= 0) {
                ss.setSpan(terms_conditions, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

            condition = "Privacy Policy";
            start = message.indexOf(condition);
            end = start + condition.length();
            if (start >= 0) {
                ss.setSpan(privacy, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

            textMessage.setText(ss);
            // Without LinkMovementMethod, taps on the text would not reach the ClickableSpans.
            textMessage.setMovementMethod(LinkMovementMethod.getInstance());
            // The dialog cannot be dismissed with back or an outside tap, so it closes only
            // through one of its buttons or links.
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            Logger.e("Detail Fragment", e.getMessage());
        }
    }

    /**
     * Sends an accept or reject answer for a team invite. On success it stores the returned
     * tournament, broadcasts it on the TOURNAMENT action and, for invites, removes the answered
     * row and refreshes the invite tab. A reply that is not a TournamentPojo shows a generic
     * error.
     */
    private void requestResponse(String status, long tournamnetId, String teamId, final boolean invite) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            TournamentManager manager = new TournamentManager();
            manager.invitesRespond(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object result) {
                    if (result != null && (result instanceof TournamentPojo)) {
                        // Unlike registerTeamsToTournament, this replaces the field itself, so
                        // later filtering and payment use the tournament as the server returned
                        // it.
                        tournamentPojo = (TournamentPojo) result;
                        Intent intent = new Intent(Constants.Extras.TOURNAMENT);
                        intent.putExtra("object", tournamentPojo);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        if (invite) {
                            // Removes the row by the position saved in getInviteData. resetInvite
                            // then clears that position, and performClick redraws the invite tab
                            // and hides the icons if the list is now empty.
                            invitedTeamList.remove(inviteItemPosition);
                            if (isTablet) {
                                tabInviteTeamListAdapter.update();
                            } else {
                                invitedTeamListAdapter.update();
                            }
                            resetInvite();
                            inviteText.performClick();
                        }
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    } else {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
                                getString(R.string.something_went_wrong_text)).show();
                    }
                }

                @Override
                public void OnError(VolleyError e) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(e, getActivity());
                }
            }, status, tournamnetId, teamId);
        } catch (Exception e) {
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.e("DetailFragment.acceptRequest : ", e.getMessage());
        }
    }

    /**
     * Shows the registrable teams, or the empty message if there are none or their adapter has not
     * been built yet. On phones an empty list also hides the bottom button, since there is nothing
     * to register.
     */
    private void setTeamData() {
        //for tablet
        if (isTablet) {
            if (tabRegisterTeamListAdapter != null && !teamList.isEmpty()) {
                tabRegisterTeamListAdapter.notifyDataSetChanged();
                recyclerListView.setAdapter(tabRegisterTeamListAdapter);
                emptyMessage.setVisibility(View.GONE);
                recyclerListView.setVisibility(View.VISIBLE);
            } else {
                recyclerListView.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.VISIBLE);
            }

        } else {

            //for mobile
            if (teamListAdapter != null && !teamList.isEmpty()) {
                teamListAdapter.notifyDataSetChanged();
                listView.setAdapter(teamListAdapter);
                emptyMessage.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.VISIBLE);
                bottomTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * First step of paying. It asks the server for a new transaction. A non-blank reply is passed
     * as the transaction ID to getPaymentToken, and the progress indicator stays up across both
     * steps. A missing, wrongly typed or blank reply closes the indicator and shows a generic
     * error.
     */
    private void createNewTransaction(final TournamentEventTransactions transactions) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            PaymentManager manager = new PaymentManager();
            manager.requestNewEventTransaction(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object result) {
                    if (result == null || !(result instanceof ResponseString)) {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        ErrorDialog.dialogMessage(getString(R.string.informationText), getActivity(),
                                getString(R.string.something_went_wrong_text)).show();
                    } else {
                        ResponseString string = (ResponseString) result;
                        if (Utils.isNotBlank(string.getResponse())) {
                            getPaymentToken(string.getResponse());
                        } else {
                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                            ErrorDialog.dialogMessage(getString(R.string.informationText), getActivity(),
                                    getString(R.string.something_went_wrong_text)).show();
                        }
                    }
                }

                @Override
                public void OnError(VolleyError e) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(e, getActivity());
                }
            }, transactions);
        } catch (Exception e) {
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.e("HypeFragment.createNewTransaction : ", e.getMessage());
        }
    }

    /**
     * Second step of paying. A non-blank token, together with the transaction ID and the
     * tournament details, starts StripePaymentActivity. The result is expected later through
     * mPaymentReceiver.
     */
    private void getPaymentToken(final String transactionId) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            PaymentManager manager = new PaymentManager();
            manager.getNewToken(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object result) {
                    if (result == null || !(result instanceof ResponseString)) {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        ErrorDialog.dialogMessage(getString(R.string.informationText), getActivity(),
                                getString(R.string.something_went_wrong_text)).show();
                    } else {
                        ResponseString string = (ResponseString) result;
                        if (Utils.isNotBlank(string.getResponse())) {
                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),
                                    mProgressBar);
                            Intent intent = new Intent(getActivity(), StripePaymentActivity.class);
                            intent.putExtra("transactionId", transactionId);
                            intent.putExtra("tokenId", string.getResponse());
                            // The cost is the price times the number of selected teams, with 1
                            // when none are selected. For example, 2 teams at 25.0 gives 50.0. The
                            // same count is sent as text in numberOfTeams.
                            intent.putExtra("cost", (tournamentPojo.price *
                                    ((selectPlayerList.size() > 0) ? selectPlayerList.size() : 1)));
                            intent.putExtra("tournamentName", tournamentPojo.name);
                            intent.putExtra("isTournamentTeamBased", true);
                            intent.putExtra("ID", String.valueOf(tournamentPojo.tournamentID));
                            intent.putExtra("numberOfTeams", String.valueOf((selectPlayerList.size() > 0)
                                    ? selectPlayerList.size() : 1));
                            getActivity().startActivity(intent);
                        } else {
                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                            ErrorDialog.dialogMessage(getString(R.string.informationText), getActivity(),
                                    getString(R.string.something_went_wrong_text)).show();
                        }
                    }
                }

                @Override
                public void OnError(VolleyError e) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(e, getActivity());
                }
            });
        } catch (Exception e) {
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.e("HypeFragment.getPaymentToken : ", e.getMessage());
        }
    }

    /**
     * Asks the server to remove one team from the tournament. On a RemovalRequestPojo reply, the
     * team is dropped from approvedTeamList and the server's message is shown. Any other reply
     * just closes the progress indicator.
     */
    private void removalRequest(final Long teamId) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            RemovalRequestManager manager = new RemovalRequestManager();
            manager.removalRequest(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object result) {
                    if (result != null && (result instanceof RemovalRequestPojo)) {
                        // Removes only the first entry with this ID and then stops.
                        for (int i = 0; i < approvedTeamList.size(); i++) {
                            if (approvedTeamList.get(i).teamID == teamId) {
                                approvedTeamList.remove(i);
                                break;
                            }
                        }
                        requestRemovalConfirmDialog(((RemovalRequestPojo) result).message, teamId);
                    }
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError e) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(e, getActivity());

                }
            }, String.valueOf(tournamentPojo.tournamentID), String.valueOf(teamId));
        } catch (Exception e) {
            Logger.d("DetailFragment", e.getMessage());
        }
    }

    /**
     * Shows the server's message, clears the selection and sends the now empty selection to
     * whichever approved-team adapters exist, so no team stays marked.
     */
    private void requestRemovalConfirmDialog(String message, Long teamId) {
        Utils.simpleDialogBox(getActivity(), "", message, false);
        selectPlayerList.clear();
        if (isTablet) {
            if (tabApprovedTeamListAdapter != null) {
                tabApprovedTeamListAdapter.updateList(selectPlayerList);
            }
            if (tabApprovedSearchTeamListAdapter != null) {
                tabApprovedSearchTeamListAdapter.updateList(selectPlayerList);
            }
        } else {
            if (approvedTeamListAdapter != null) {
                approvedTeamListAdapter.updateList(selectPlayerList);
            }
            if (approvedsearchTeamListAdapter != null) {
                approvedsearchTeamListAdapter.updateList(selectPlayerList);
            }
        }
    }

    /**
     * Filters the loaded approved teams locally, ignoring case. For example, "ea" matches
     * "Eagles". A new adapter is built on each call with the current query. No match shows the
     * empty message and hides both lists.
     */
    private void approvedSearchTeams(String query) {
        searchApprovedTeamList.clear();
        for (int i = 0; i < approvedTeamList.size(); i++) {
            if (approvedTeamList.get(i).teamName.toUpperCase().contains(query.toUpperCase())) {
                searchApprovedTeamList.add(approvedTeamList.get(i));
            }
        }

        if (isTablet) {
            if (!searchApprovedTeamList.isEmpty()) {
                tabApprovedSearchTeamListAdapter = new TabRegisterSearchTeamListAdapter
                        (getActivity(), searchApprovedTeamList, selectPlayerList, RegisterTeams.this, false);
                tabApprovedSearchTeamListAdapter.setQuery(query);
                recyclerListViewSearch.setAdapter(tabApprovedSearchTeamListAdapter);
                emptyMessage.setVisibility(View.GONE);
                recyclerListView.setVisibility(View.GONE);
                recyclerListViewSearch.setVisibility(View.VISIBLE);
            } else {
                recyclerListView.setVisibility(View.GONE);
                recyclerListViewSearch.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.VISIBLE);
            }

        } else {
            if (!searchApprovedTeamList.isEmpty()) {
                approvedsearchTeamListAdapter = new
                        RegisterSearchTeamListAdapter(getActivity(), searchApprovedTeamList,
                        selectPlayerList, RegisterTeams.this, false);
                approvedsearchTeamListAdapter.setQuery(query);
                listViewSearch.setAdapter(approvedsearchTeamListAdapter);
                emptyMessage.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                listViewSearch.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.GONE);
                listViewSearch.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Registers the given team IDs in the tournament and broadcasts the updated tournament. What
     * follows depends on the mode: for an invite, the registered teams leave the invite list; a
     * user who is neither staff nor the creator goes on to TourRegistrationFragment; staff and the
     * creator see a success dialog and then leave.
     */
    private void registerTeamsToTournament(final List<Long> list, List<String> teamNames, final boolean invite) {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            TournamentManager manager = new TournamentManager();
            manager.addPlayerTournament(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object result) {
                    if (result != null && (result instanceof TournamentPojo)) {
                        // This local variable hides the field, so the field keeps the tournament
                        // data it had before and only the broadcast carries the new copy.
                        TournamentPojo tournamentPojo = (TournamentPojo) result;
                        Intent intent = new Intent(Constants.Extras.TOURNAMENT);
                        intent.putExtra("object", tournamentPojo);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),
                                mProgressBar);
                        if (invite) {
                            // Stepping i back after a removal keeps the next entry from being
                            // skipped. For example, removing index 2 moves the old index 3 into
                            // index 2, which is checked next.
                            for (int i = 0; i < invitedTeamList.size(); i++) {
                                if (list.contains(invitedTeamList.get(i).teamID)) {
                                    invitedTeamList.remove(i--);
                                }
                            }
                            // The adapters are updated only while invites remain. When the list is
                            // empty, inviteText.performClick below shows the empty message
                            // instead.
                            if (invitedTeamListAdapter != null && !invitedTeamList.isEmpty()) {
                                invitedTeamListAdapter.notifyDataSetChanged();
                                invitedTeamListAdapter.update();
                            }
                            if (tabInviteTeamListAdapter != null && !invitedTeamList.isEmpty()) {
                                tabInviteTeamListAdapter.notifyDataSetChanged();
                                tabInviteTeamListAdapter.update();
                            }
                            resetInvite();
                            inviteText.performClick();
                        } else if (!staffList.contains(userID) &&
                                !userID.equalsIgnoreCase(creatorUserId)) {
                            TourRegistrationFragment fragment = new TourRegistrationFragment();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean(Constants.Extras.ISCREATED, true);
                            bundle.putString("creatorID", creatorUserId);
                            fragment.setArguments(bundle);
                            navigateFragment(fragment, true, "TourRegistrationFragment",
                                    Constants.Pref.LeftToRight, false);
                        } else {
                            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(),
                                    R.style.Theme_AppCompat_Light_Dialog_Alert);
                            adb.setTitle("Success")
                                    .setMessage(getString(R.string.team_success))
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ((ActionBarActivity)getActivity()).onBackPressed();
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        }
                    } else {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
                                getString(R.string.data_not_available)).show();
                    }

                }

                @Override
                public void OnError(VolleyError e) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(e, getActivity());
                }
            }, tournamentPojo.tournamentID, list, teamNames, tournamentPojo.teamBased);
        } catch (Exception e) {
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.e("AddPlayerTournament.addPlayerToTournament : ", e.getMessage());
        }
    }

    /**
     * Fetches the current page of server results for the query and adds to searchTeamList the
     * teams that are not yet in the tournament and have no participation request. It creates the
     * search adapter on the first result and refreshes it afterwards. isLoadData stays false until
     * a reply or failure arrives.
     */
    private void searchTeamList(final String query) {
        try {
            isLoadData = false;
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            TeamManager manager = new TeamManager();
            manager.searchTeamForRegistration(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object result) {
                    if (result != null && (result instanceof TeamList)) {
                        // If the field was cut below two characters while the request was running,
                        // the results are dropped and the main list is shown again.
                        if (searchEdtTxt.getText().toString().length() > 1) {
                            TeamList teamList = (TeamList) result;
                            List<Team> list = teamList.searchTeamList;
                            if (!list.isEmpty()) {
                                List<Team> teamsList = tournamentPojo.getTeams();
                                List<Long> longList = tournamentPojo.getParticipationRequest();
                                for (int i = 0; i < list.size(); i++) {
                                    // Teams already in the tournament are excluded by Team
                                    // equality, and teams with a pending participation request by
                                    // ID.
                                    if (!teamsList.contains(list.get(i)) && !longList.contains(list.get(i).teamID)) {
                                        searchTeamList.add(list.get(i));
                                    }
                                }
                                // The page number goes up only for a non-empty page. An empty page
                                // ends paging for this query.
                                searchPageNumber++;
                            } else {
                                isSearchTeamListLoadMore = false;
                            }
                            if (isTablet) {
                                if (tabRegisterSearchTeamListAdapter == null) {
                                    tabRegisterSearchTeamListAdapter = new
                                            TabRegisterSearchTeamListAdapter(getActivity(),
                                            searchTeamList, selectPlayerList, RegisterTeams.this, true);
                                    tabRegisterSearchTeamListAdapter.setQuery(query);
                                    recyclerListViewSearch.setAdapter(tabRegisterSearchTeamListAdapter);
                                } else {
                                    tabRegisterSearchTeamListAdapter.setQuery(query);
                                    tabRegisterSearchTeamListAdapter.notifyDataSetChanged();
                                }
                                recyclerListViewSearch.setVisibility(View.VISIBLE);
                                recyclerListView.setVisibility(View.GONE);

                            } else {
                                if (searchTeamListAdapter == null) {
                                    searchTeamListAdapter = new RegisterSearchTeamListAdapter(getActivity(),
                                            searchTeamList, selectPlayerList,
                                            RegisterTeams.this, true);
                                    searchTeamListAdapter.setQuery(query);
                                    listViewSearch.setAdapter(searchTeamListAdapter);
                                } else {
                                    searchTeamListAdapter.setQuery(query);
                                    searchTeamListAdapter.notifyDataSetChanged();
                                }
                                listViewSearch.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                            emptyMessage.setVisibility(View.GONE);
                            // A page number still at 0 means the first page came back empty, so
                            // the empty message replaces both lists. If the first page had teams
                            // but every one was filtered out, the page number is 1 and an empty
                            // list is shown.
                            if (searchPageNumber == 0) {
                                if (isTablet) {
                                    recyclerListViewSearch.setVisibility(View.GONE);
                                    recyclerListView.setVisibility(View.GONE);
                                } else {
                                    listView.setVisibility(View.GONE);
                                    listViewSearch.setVisibility(View.GONE);
                                }
                                emptyMessage.setVisibility(View.VISIBLE);
                            }
                        } else {
                            emptyMessage.setVisibility(View.GONE);
                            if (isTablet) {
                                recyclerListViewSearch.setVisibility(View.GONE);
                                if (tabRegisterTeamListAdapter != null && teamList.size() > 0) {
                                    recyclerListView.setVisibility(View.VISIBLE);
                                } else {
                                    recyclerListView.setVisibility(View.GONE);
                                }
                            } else {
                                listViewSearch.setVisibility(View.GONE);
                                if (teamListAdapter != null && teamList.size() > 0) {
                                    listView.setVisibility(View.VISIBLE);
                                } else {
                                    listView.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
                                getString(R.string.data_not_available)).show();
                    }
                    // Reset on every path so that the scroll listeners can ask for the next page.
                    isLoadData = true;
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError e) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(e, getActivity());
                    isLoadData = true;
                }
            }, searchPageNumber, query, false);
        } catch (Exception e) {
            isLoadData = true;
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            Logger.e("RegisterTeams.searchTeamList", e.getMessage());
        }
    }

    /**
     * Loads the next page of registrable teams into teamList. Teams already in the tournament,
     * with a participation request or already invited are left out. The method also marks the team
     * load as done for the shared progress indicator.
     */
    private void getTeamList() {
        try {
            isLoadData = false;
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            TeamManager manager = new TeamManager();
            manager.getTeamForRegistration(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object result) {
                    if (result != null && (result instanceof TeamList)) {
                        TeamList teamLists = (TeamList) result;
                        List<Team> list = teamLists.searchTeamList;
                        if (!list.isEmpty()) {
                            List<Team> teamsList = tournamentPojo.getTeams();
                            List<Long> longList = tournamentPojo.getParticipationRequest();
                            List<Long> inviteLongList = tournamentPojo.getInviteList();
                            for (int i = 0; i < list.size(); i++) {
                                if ((!teamsList.contains(list.get(i)) &&
                                        !longList.contains(list.get(i).teamID) &&
                                        !inviteLongList.contains(list.get(i).teamID))) {
                                    teamList.add(list.get(i));
                                }

                            }
                            teamPageNumber++;
                        } else {
                            isTeamListLoadMore = false;
                        }
                        if (isTablet) {
                            if (tabRegisterTeamListAdapter == null) {
                                tabRegisterTeamListAdapter = new
                                        TabRegisterTeamListAdapter(getActivity(), teamList,
                                        selectPlayerList, RegisterTeams.this, true);
                                // Only staff and the creator see this list first, so only they get
                                // the adapter attached now. Other users start on the invite tab
                                // and reach this adapter through setTeamData on the my-team tab.
                                if (staffList.contains(userID) ||
                                        userID.equalsIgnoreCase(creatorUserId)) {
                                    recyclerListView.setAdapter(tabRegisterTeamListAdapter);
                                }

                            } else {
                                tabRegisterTeamListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (teamListAdapter == null) {
                                teamListAdapter = new RegisterTeamListAdapter
                                        (getActivity(), teamList,
                                                selectPlayerList, RegisterTeams.this, true);
                                if (staffList.contains(userID) ||
                                        userID.equalsIgnoreCase(creatorUserId)) {
                                    listView.setAdapter(teamListAdapter);
                                }
                            } else {
                                teamListAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
                                getString(R.string.data_not_available)).show();
                    }
                    // Staff and the creator never call getApprovedTeams, so they close the
                    // progress indicator here. Others rely on closeProgressBar, which waits until
                    // the approved teams have also loaded.
                    isLoadData = true;
                    teams = true;
                    if ((staffList.contains(userID) ||
                            userID.equalsIgnoreCase(creatorUserId))) {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    }
                    closeProgressBar(teams, approved);
                }

                @Override
                public void OnError(VolleyError e) {
                    isLoadData = true;
                    teams = true;
                    if ((staffList.contains(userID) ||
                            userID.equalsIgnoreCase(creatorUserId))) {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    }
                    closeProgressBar(teams, approved);
                    VolleyErrorHandling.errorHandling(e, getActivity());
                }
            }, teamPageNumber);

        } catch (Exception e) {
            isLoadData = true;
            teams = true;
            if ((staffList.contains(userID) ||
                    userID.equalsIgnoreCase(creatorUserId))) {
                ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
            }
            closeProgressBar(teams, approved);
            Logger.e("TeamListFragment.getTeamList", e.getMessage());
        }

    }

    /**
     * Loads, in one request, the teams already registered (requestedTeams go to approvedTeamList
     * for the removal tab) and the teams invited (invitedTeamList). Only users who are neither
     * staff nor the creator call it. The invite adapter is attached at once, because the invite
     * tab is their starting tab.
     */
    private void getApprovedTeams() {
        try {
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            TeamManager manager = new TeamManager();
            manager.getApprovedTeams(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object result) {
                    if (result != null && (result instanceof TeamRequests)) {
                        TeamRequests requests = (TeamRequests) result;
                        List<Team> requestTeam = requests.requestedTeams;
                        List<Team> invitedTeams = requests.invitedTeams;
                        if (!requestTeam.isEmpty()) {
                            approvedTeamList.addAll(requestTeam);
                        }

                        if (!invitedTeams.isEmpty()) {
                            invitedTeamList.addAll(invitedTeams);
                        }
                        if (isTablet) {
                            if (tabApprovedTeamListAdapter == null) {
                                tabApprovedTeamListAdapter = new
                                        TabRegisterTeamListAdapter(getActivity(), approvedTeamList,
                                        selectPlayerList, RegisterTeams.this, false);
                            } else {
                                tabApprovedTeamListAdapter.notifyDataSetChanged();
                            }

                            if (tabInviteTeamListAdapter == null) {
                                tabInviteTeamListAdapter = new
                                        TabInviteTeamListAdapter(getActivity(), invitedTeamList,
                                        selectPlayerList, RegisterTeams.this, false);
                                recyclerListView.setAdapter(tabInviteTeamListAdapter);
                            } else {
                                tabInviteTeamListAdapter.notifyDataSetChanged();
                            }

                            // With no invites, the starting invite tab shows the empty message,
                            // and the bottom button and both icons are hidden.
                            if (invitedTeamList != null && invitedTeamList.isEmpty()) {
                                recyclerListView.setVisibility(View.GONE);
                                emptyMessage.setVisibility(View.VISIBLE);
                                bottomTextView.setVisibility(View.GONE);
                                acceptRequest.setVisibility(View.GONE);
                                rejectRequest.setVisibility(View.GONE);
                            }
                        } else {
                            if (approvedTeamListAdapter == null) {
                                approvedTeamListAdapter = new RegisterTeamListAdapter
                                        (getActivity(), approvedTeamList, selectPlayerList,
                                                RegisterTeams.this, false);
                            } else {
                                approvedTeamListAdapter.notifyDataSetChanged();
                            }

                            if (invitedTeamListAdapter == null) {
                                invitedTeamListAdapter = new InviteTeamListAdapter
                                        (getActivity(), invitedTeamList, selectPlayerList,
                                                RegisterTeams.this, false);
                                listView.setAdapter(invitedTeamListAdapter);
                            } else {
                                invitedTeamListAdapter.notifyDataSetChanged();
                            }

                            if (invitedTeamList != null && invitedTeamList.isEmpty()) {
                                listView.setVisibility(View.GONE);
                                emptyMessage.setVisibility(View.VISIBLE);
                                bottomTextView.setVisibility(View.GONE);
                                acceptRequest.setVisibility(View.GONE);
                                rejectRequest.setVisibility(View.GONE);
                            }
                        }

                    } else {
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
                                getString(R.string.data_not_available)).show();
                    }
                    approved = true;
                    closeProgressBar(teams, approved);
                }

                @Override
                public void OnError(VolleyError e) {
                    approved = true;
                    closeProgressBar(teams, approved);
                    VolleyErrorHandling.errorHandling(e, getActivity());
                }
            }, approvedPageNumber, tournamentPojo.tournamentID);
        } catch (Exception e) {

            approved = true;
            closeProgressBar(teams, approved);
            Logger.e("TeamListFragment.getTeamList", e.getMessage());
        }
    }

    /**
     * Closes the progress indicator only after both first loads have reported. For example, a
     * finished team load alone (true, false) leaves it up. Neither flag is ever reset, so later
     * page loads close it right away.
     */
    private void closeProgressBar(boolean team, boolean approve) {
        if (team && approve) {
            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
        }
    }

    /**
     * Returns no title; this screen draws its own header.
     */
    @Override
    protected String getFragmentTitle() {
        return null;
    }

    /**
     * Finds the widgets for the layout inflated in onCreateView. isTablet must already be set,
     * because it decides whether the grids or the ListViews are looked up and configured.
     */
    private void init(View view) {
        emptyMessage = (RelativeLayout) view.findViewById(R.id.empty_Message);
        relativeMain = (RelativeLayout) view.findViewById(R.id.RelativeMain);
        headerLayout = (RelativeLayout) view.findViewById(R.id.headerLayout);
        searchbar = (LinearLayout) view.findViewById(R.id.searchbar);
        mProgressBar = (ProgressBar) view.findViewById(R.id.google_pro);
        mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());

        searchBtn = (ImageView) view.findViewById(R.id.searchBtn);
        menuBtn = (ImageView) view.findViewById(R.id.menuBtn);
        cancelBtn = (TextView) view.findViewById(R.id.cancelBtn);
        searchEdtTxt = (EditText) view.findViewById(R.id.searchEdtTxt);
        searchCancel = (ImageView) view.findViewById(R.id.searchCancel);
        rejectRequest = (ImageView) view.findViewById(R.id.rejectRequest);
        acceptRequest = (ImageView) view.findViewById(R.id.acceptRequest);
        myTeamText = (TextView) view.findViewById(R.id.myTeamText);
        removalRequestText = (TextView) view.findViewById(R.id.removalRequest);
        bottomTextView = (TextView) view.findViewById(R.id.bottomTextView);
        inviteText = (TextView) view.findViewById(R.id.inviteText);
        mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
        pipe1 = view.findViewById(R.id.pipe1);
        pipe2 = view.findViewById(R.id.pipe2);

        searchBtn.setVisibility(View.INVISIBLE);

        if (isTablet) {
            // For a horizontal GridLayoutManager the span count is the number of rows: 4 by
            // default and 3 when the layout's main view is tagged "large". Both grids use the same
            // count.
            int coloums = 4;
            if (mainLayout.getTag().equals("large")) {
                coloums = 3;
            }
            gridManager = new GridLayoutManager(getActivity(), coloums,
                    GridLayoutManager.HORIZONTAL, false);
            gridManagerSearch = new GridLayoutManager(getActivity(), coloums,
                    GridLayoutManager.HORIZONTAL, false);
            recyclerListView = (RecyclerView) view.findViewById(R.id.recyclerListView);
            recyclerListView.setLayoutManager(gridManager);
            recyclerListView.setHasFixedSize(true);

            recyclerListViewSearch = (RecyclerView) view.findViewById(R.id.recyclerListViewSearch);
            recyclerListViewSearch.setLayoutManager(gridManagerSearch);
            recyclerListViewSearch.setHasFixedSize(true);

        } else {

            listView = (ListView) view.findViewById(R.id.list_view_seasons);
            listViewSearch = (ListView) view.findViewById(R.id.list_view_search);
        }
    }

    /**
     * Selection callback from the adapters. selected true comes from the register lists and
     * toggles the ID, allowing several teams. selected false comes from the approved lists and
     * allows one team: a new ID replaces the old one, and tapping the current one clears it. For
     * example, [5] then 7 gives [7], and [5] then 5 gives [].
     */
    @Override
    public void selectPlayersIds(Long id, boolean selected) {
        if (selected) {
            if (!selectPlayerList.contains(id)) {
                selectPlayerList.add(id);
            } else {
                // id is a Long, so this calls remove(Object) and removes that ID, not the element
                // at an index.
                selectPlayerList.remove(id);
            }
            if (isTablet) {
                if (tabRegisterTeamListAdapter != null) {
                    tabRegisterTeamListAdapter.updateList(selectPlayerList);
                }
                if (tabRegisterSearchTeamListAdapter != null) {
                    tabRegisterSearchTeamListAdapter.updateList(selectPlayerList);
                }
            } else {
                if (teamListAdapter != null) {
                    teamListAdapter.updateList(selectPlayerList);
                }
                if (searchTeamListAdapter != null) {
                    searchTeamListAdapter.updateList(selectPlayerList);
                }
            }

        } else {
            boolean updated = false;
            if (!selectPlayerList.contains(id)) {
                selectPlayerList.clear();
                selectPlayerList.add(id);
            } else {
                selectPlayerList.clear();
                updated=true;
            }
            if (isTablet) {
                // When a tap cleared the single removal choice, clearList is called on the main
                // approved adapter. The search adapter is left as it is in that case.
                if(updated && tabApprovedTeamListAdapter!=null){
                    tabApprovedTeamListAdapter.clearList();
                }else{
                    if (tabApprovedTeamListAdapter != null) {
                        tabApprovedTeamListAdapter.updateList(selectPlayerList);
                    }
                    if (tabApprovedSearchTeamListAdapter != null) {
                        tabApprovedSearchTeamListAdapter.updateList(selectPlayerList);
                    }
                }
            } else {
                if(updated && approvedTeamListAdapter!=null){
                    approvedTeamListAdapter.clearList();
                }else {
                    if (approvedTeamListAdapter != null) {
                        approvedTeamListAdapter.updateList(selectPlayerList);
                    }
                    if (approvedsearchTeamListAdapter != null) {
                        approvedsearchTeamListAdapter.updateList(selectPlayerList);
                    }
                }
            }
        }
    }


    /**
     * Invite selection callback. For a selected invite it looks for the entry whose player ID
     * equals the given ID, keeping the last match, and stores that invite's paid flag, the team
     * ID, the invite ID and the row position. If nothing matches, invites keeps whatever it held
     * before. A deselection clears everything through resetInvite.
     */
    @Override
    public void getInviteData(Long teamID, boolean selected, int position) {
        this.isInvitePlayerSelected = selected;
        if (isInvitePlayerSelected) {
            for (int i = 0; i < tournamentPojo.invites.size(); i++) {
                if (tournamentPojo.invites.get(i).player.userID == teamID)
                    invites = tournamentPojo.invites.get(i);
            }
            if (invites != null) {
                this.paid = invites.paid;
                if (selected) {
                    this.teamId = String.valueOf(teamID);
                    this.inviteId = invites.inviteId;
                    this.inviteItemPosition = position;

                }
            }
        } else {
            resetInvite();
        }

    }

    /**
     * Clears the invite selection so that accept and reject ask for a new tap. The icons are
     * hidden only when no invites are left.
     */
    private void resetInvite() {
        this.paid = false;
        this.inviteId = "";
        this.teamId = "";
        this.inviteItemPosition = -1;
        this.invites = null;
        if (invitedTeamList != null && invitedTeamList.isEmpty()) {
            acceptRequest.setVisibility(View.GONE);
            rejectRequest.setVisibility(View.GONE);
        }
    }

    /**
     * Bye-player replacement and the remaining callbacks of the interface do nothing on this
     * screen.
     */
    @Override
    public boolean isReplaceByePLayer() {
        return false;
    }

    @Override
    public void replaceByePlayer(PersonData personData) {

    }

    @Override
    public void onTeamClick(Team team) {

    }

    @Override
    public void removeTeamsIds() {

    }

    @Override
    public void replaceByePlayer(Person person) {

    }

    @Override
    public void isKeyboardClose(boolean iskeyboardlose) {

    }

    /**
     * No action bar; the layout supplies its own header with the back button.
     */
    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }
}
