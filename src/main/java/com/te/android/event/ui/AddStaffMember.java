/*
 * Lets a user search people by keyword, tick some of them as staff for an event, and submit their
 * ids. onCreateView picks a tablet or phone layout, and the isTablet flag then decides everywhere
 * whether results go to a horizontal RecyclerView grid with TabAddStaffAdapter or to a ListView
 * with AddStaffAdapter. Typing two or more characters resets paging and calls searchPlayerList,
 * which appends each page (minus people already on the event's staff) to one shared list and
 * renders it; scrolling to the end asks for the next page. Adapters report ticks through
 * selectStaffIds, and the done button sends the joined ids to addStaffToEvent.
 */
package com.te.android.event.ui;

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
import com.te.android.event.adapter.AddStaffAdapter;
import com.te.android.event.adapter.TabAddStaffAdapter;
import com.te.android.event.bean.Event;
import com.te.android.event.manager.EventManager;
import com.te.android.player.beans.Person;
import com.te.android.player.beans.PersonList;
import com.te.android.team.callback.AddPlayerInTeamCallback;
import com.te.android.team.callback.TeamDetailCallBack;
import com.te.android.team.manager.TeamManager;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AddStaffMember extends BaseFragment implements AddPlayerInTeamCallback {

    /**
     * Holds getArguments(); when non-null it supplies the event parcel stored under
     * Constants.Extras.EVENTINFO.
     */
    private Bundle bundle;
    private RelativeLayout headerRelay, emptyMessage;
    private ImageView cancelBtn, doneBtn, searchCancel;
    private EditText searchEditTxt;
    private ListView playerListView;
    /**
     * Zero-based page index passed to searchTeamPlayer. It is reset to 0 for every new keyword and
     * only goes up after a page that returned at least one person.
     */
    private int searchPageNumber = 0;
    private AddStaffAdapter addStaffAdapter;
    /**
     * isSearchPlayerLoadMore turns false once a page comes back empty, so scrolling stops asking
     * for more. isLoadData is false while a search request is running.
     */
    private boolean isSearchPlayerLoadMore = true, isLoadData = true;
    /**
     * Both adapters receive this same list object, so clearing it or adding to it and then calling
     * notifyDataSetChanged changes the rows on screen.
     */
    private List<Person> searchPlayerList = new ArrayList<Person>();
    /**
     * Staff ids in the order they were ticked. The done button joins them and sends them to the
     * server.
     */
    private List<Long> selectPlayerList = new ArrayList<Long>();
    private ProgressBar mProgressBar;
    /**
     * Set in onCreateView before init runs, because init reads it to decide which list view and
     * layout manager to build.
     */
    private boolean isTablet;
    private GridLayoutManager gridManagerStretch;
    private RecyclerView recyclerListView;
    private TabAddStaffAdapter tabAddStaffAdapter;
    private TextView selectedPlayerText;
    /**
     * Used only by the phone ListView. They record the last onScroll values and the scroll state
     * for isScrollCompleted.
     */
    private int currentFirstVisibleItem;
    private int currentScrollState;
    private int currentVisibleItemCount;
    private int totalItem;
    /**
     * Used only by the tablet grid's scroll listener to decide whether the last loaded item is in
     * view.
     */
    private int pastVisiblesItems;
    private int visibleItemCount;
    private int totalItemCount;


    @Override
    protected boolean isActionbarNeeded() {
        return false;
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }

    private TeamDetailCallBack teamDetailCallBack;

    private Event eventPojo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;
        // Tablet and phone layouts both use the id playerListView. init casts it to a RecyclerView
        // or a ListView to match the layout chosen here.
        if (Utils.isTablet(getActivity())) {
            view = inflater.inflate(R.layout.tab_add_staff, container, false);
            isTablet = true;
        } else {
            view = inflater.inflate(R.layout.add_staff, container, false);
            isTablet = false;
        }
        bundle = getArguments();
        init(view);
        if (bundle != null) {
            // eventPojo is needed later: searchPlayerList filters out its existing staff, and
            // addStaffToEvent reads its eventID and staff.
            eventPojo = bundle.getParcelable(Constants.Extras.EVENTINFO);
        }
        // When ParallexEffect.parallex is true, the header is padded down by the status bar height
        // so it sits below the status bar.
        if (ParallexEffect.parallex(getActivity())) {
            headerRelay.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
        }
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Keyboard.hideKeyboard(getActivity(), searchEditTxt);
                // The back action runs 300 ms after the keyboard is hidden, posted through the
                // search field's message queue.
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
            public void onClick(View view) {
                Keyboard.hideKeyboard(getActivity(), searchEditTxt);
                searchEditTxt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With nothing ticked, an error dialog is shown and no request is made.
                        // With ids 12 and 40 ticked, staffIds becomes "12,40".
                        if (selectPlayerList.size() > 0) {
                            String staffIds = TextUtils.join(",", selectPlayerList);
                            addStaffToEvent(staffIds);
                        } else {
                            ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.please_select_staff_for_adding)).show()
                            ;
                        }

                    }
                }, 300);
            }
        });
        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text also fires afterTextChanged, which hides this clear icon and
                // the empty message.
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && editable.length() > 0) {
                    searchCancel.setVisibility(View.VISIBLE);
                } else {
                    searchCancel.setVisibility(View.GONE);
                }
                // A search starts only at two or more characters. "a" hides the results, and "ab"
                // clears old rows and requests page 0. Pending requests under the
                // "searchTeamPlayer" tag are cancelled first.
                if (editable.length() > 1) {
                    String searchKeyword = searchEditTxt.getText().toString().trim();
                    AppController.getInstance().cancelPendingRequests("searchTeamPlayer");
                    searchPageNumber = 0;
                    isSearchPlayerLoadMore = true;
                    // Old rows are removed and the adapter notified before the new request, so
                    // results from the previous keyword do not show under the new one.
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
                    searchPlayerList(searchKeyword);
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
                    // The grid scrolls horizontally; load the next page near its end
                    if (dx > 0) {
                        // For example, 8 visible children starting at position 12 out of 20 items
                        // gives 8 + 12 >= 20, which requests the next page. isLoadData blocks a
                        // second request while one is still running.
                        visibleItemCount = gridManagerStretch.getChildCount();
                        totalItemCount = gridManagerStretch.getItemCount();
                        pastVisiblesItems = gridManagerStretch.findFirstVisibleItemPosition();
                        if (isLoadData) {
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount && isSearchPlayerLoadMore) {
                                String searchKeyword = searchEditTxt.getText().toString().trim();
                                searchPlayerList(searchKeyword);
                            }
                        }
                    }
                }
            });
        } else {
            playerListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // onScroll only records positions. The decision to load happens in
                    // onScrollStateChanged.
                    currentFirstVisibleItem = firstVisibleItem;
                    currentVisibleItemCount = visibleItemCount;
                    totalItem = totalItemCount;
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                    currentScrollState = scrollState;
                    int count = playerListView.getCount();
                    // The check runs only when the last row is visible. For example, 20 rows with
                    // last visible position 19 satisfies 19 >= 19.
                    if (playerListView.getLastVisiblePosition() >= count - 1) {
                        isScrollCompleted();
                    }
                }

                public void isScrollCompleted() {

                    // Loads the next page only when the list is idle, at least one row is visible,
                    // more pages may exist and no request is running.
                    if (currentVisibleItemCount > 0
                            && currentScrollState == SCROLL_STATE_IDLE
                            && isSearchPlayerLoadMore && isLoadData) {
                        String searchKeyword = searchEditTxt.getText().toString().trim();
                        searchPlayerList(searchKeyword);
                    }
                }
            });
        }
        return view;
    }

    private void addStaffToEvent(String staffids) {
        try {
            // The progress dialog opened here is dismissed in each of the success, failure and
            // error branches below.
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            EventManager eventManager = new EventManager();
            eventManager.addStaff(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    // On success the updated Event is broadcast locally with action "event" and
                    // extra "object", so any listening screen can refresh.
                    if (object != null && object instanceof Event) {
                        Intent intent = new Intent("event");
                        intent.putExtra("object", (Parcelable) object);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        // If the event already had staff, the screen goes back. Otherwise
                        // StaffListFragment opens with the returned event, and this fragment is
                        // removed by tag 350 ms later.
                        if (eventPojo.staff.size() > 0) {
                            ((ActionBarActivity) getActivity()).onBackPressed();
                        } else {
                            Event eventobject = (Event) object;
                            StaffListFragment fragment = new StaffListFragment();
                            Bundle eventBundle = new Bundle();
                            eventBundle.putParcelable(Constants.Extras.EVENTINFO, eventobject);
                            fragment.setArguments(eventBundle);
                            navigateFragment(fragment, true, "StaffListFragment", Constants.Pref.LeftToRight, false);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((ActionBarActivity) getActivity()).removeFragments("AddStaffMember");
                                }
                            }, 350);
                        }
                    } else {
                        ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.data_not_available)).show()
                        ;
                    }
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            }, eventPojo.eventID, staffids);
        } catch (Exception e) {
            Logger.e("EditTeamFragment.editTeam : ", e.getMessage());
        }
    }


    private void searchPlayerList(final String searchKeyword) {
        try {
            // Both the tablet grid and the phone list use isLoadData to block a second page request
            // while one is in flight. It is set back to true on success, error and exception, so a
            // failure cannot leave paging stuck.
            isLoadData = false;
            ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
            TeamManager teamManager = new TeamManager();
            teamManager.searchTeamPlayer(new NetworkEventListener() {
                @Override
                public void OnSuccess(Object object) {
                    if (object != null && object instanceof PersonList) {
                        // The text is read again on arrival. If it has dropped below two
                        // characters since the request was sent, the page is discarded and the
                        // results are hidden.
                        int searchTxtLength = searchEditTxt.getText().toString().length();
                        if (searchTxtLength > 1) {
                            List<Person> personList = ((PersonList) object).personList;
                            if (!personList.isEmpty()) {
                                for (int i = 0; i < personList.size(); i++) {
                                    // Filtering uses List.contains, so a person counts as already
                                    // staff when Person.equals matches an entry in
                                    // eventPojo.staff.
                                    if (!eventPojo.staff.contains(personList.get(i)))
                                        searchPlayerList.add(personList.get(i));
                                }
                                // The page number goes up even if every person on the page was
                                // filtered out, so the next scroll asks for the following page.
                                searchPageNumber++;
                            } else {
                                isSearchPlayerLoadMore = false;
                            }
                            if (isTablet) {
                                setPlayerListUITab(searchKeyword);
                            } else {
                                setPlayerListUIPhone(searchKeyword);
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
                        ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.data_not_available)).show()
                        ;
                    }
                    // Reset after both outcomes of the success path, so paging can go on.
                    isLoadData = true;
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                }

                @Override
                public void OnError(VolleyError volleyError) {
                    isLoadData = true;
                    ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                    VolleyErrorHandling.errorHandling(volleyError, getActivity());
                }
            }, searchPageNumber, searchKeyword);
        } catch (Exception e) {
            isLoadData = true;
            Logger.e("AddStaffMember.searchPlayerList", e.getMessage());

        }
    }

    private void setPlayerListUITab(String searchkeyword) {
        // The adapter is created on the first result and then reused. Later pages only update the
        // query and notify, because the adapter already holds searchPlayerList.
        if (tabAddStaffAdapter == null) {
            tabAddStaffAdapter = new TabAddStaffAdapter(getActivity(), searchPlayerList, this);
            tabAddStaffAdapter.setQuery(searchkeyword);
            recyclerListView.setAdapter(tabAddStaffAdapter);
        } else {
            tabAddStaffAdapter.setQuery(searchkeyword);
            tabAddStaffAdapter.notifyDataSetChanged();
        }
        recyclerListView.setVisibility(View.VISIBLE);
        emptyMessage.setVisibility(View.GONE);
        // The empty message shows whenever no rows remain. For example, if page 0 returns 3 people
        // who are all already staff, the grid is hidden and the message is shown.
        if (searchPlayerList.isEmpty()) {
            recyclerListView.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.VISIBLE);
        }
    }

    private void setPlayerListUIPhone(String searchkeyword) {
        if (addStaffAdapter == null) {
            addStaffAdapter = new AddStaffAdapter(getActivity(), searchPlayerList, this);
            addStaffAdapter.setQuery(searchkeyword);
            playerListView.setAdapter(addStaffAdapter);
        } else {
            addStaffAdapter.setQuery(searchkeyword);
            addStaffAdapter.notifyDataSetChanged();
        }
        playerListView.setVisibility(View.VISIBLE);
        emptyMessage.setVisibility(View.GONE);
        // Same as the tablet path. An empty list after filtering shows the empty message in place
        // of the ListView.
        if (searchPlayerList.isEmpty()) {
            playerListView.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.VISIBLE);
        }
    }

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
        // In the tablet layout the header's tag picks the grid size: "large" gives 4 rows, any
        // other value gives 5. In a horizontal grid the span count is the number of rows.
        if (isTablet) {
            int tagCount;
            if (headerRelay.getTag().equals("large")) {
                tagCount = 4;
            } else {
                tagCount = 5;
            }
            gridManagerStretch = new GridLayoutManager(getActivity(), tagCount, GridLayoutManager.HORIZONTAL, false);
            recyclerListView = (RecyclerView) view.findViewById(R.id.playerListView);
            recyclerListView.setLayoutManager(gridManagerStretch);
            recyclerListView.setHasFixedSize(true);

        } else {
            playerListView = (ListView) view.findViewById(R.id.playerListView);

        }
    }

    /**
     * Left empty; this screen tracks selection through selectStaffIds instead.
     */
    @Override
    public void selectPlayers(List<Person> checkedPlayerList) {
    }

    @Override
    public void selectStaffIds(Long id, boolean isCompare) {

        // isCompare true adds the id, false removes it. Because id is a Long, remove calls
        // List.remove(Object), so it removes the first equal value, not the item at an index.
        if (isCompare) {
            selectPlayerList.add(id);
        } else {
            selectPlayerList.remove(id);
        }
        // The counter follows the list size. With two ids it reads "2 staff selected"; with none
        // the text becomes invisible but still keeps its space.
        if (selectPlayerList.size() == 0) {
            selectedPlayerText.setVisibility(View.INVISIBLE);
        } else {
            selectedPlayerText.setVisibility(View.VISIBLE);
            selectedPlayerText.setText(selectPlayerList.size() + " staff selected");
        }

    }
}
