/*
 * Shows the user's tournaments as a paged list, as a swipe list on phones or a horizontal grid on
 * tablets, with a second list for search results that replaces it while a query is active.
 * getTournaments and getSearchTournament each request one page through a manager with a
 * NetworkEventListener callback, then append the reply to tournamentList or searchListPojo and
 * either build the matching adapter or notify it. Scroll listeners request the next page when the
 * end is reached; the isLoadData flag and the per-list load-more flags stop repeated or pointless
 * requests. Adapter taps come back through onChange, which opens detail, opens hype or deletes on
 * the server. Before leaving for another screen the fragment registers a local broadcast receiver,
 * which later moves a returned tournament to the top of the main list and refreshes it in the
 * search list.
 */
package com.te.android.tournament.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fortysevendeg.android.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.android.swipelistview.SwipeListView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.melnykov.fab.FloatingActionButton;
import com.te.android.R;
import com.te.android.base.AppController;
import com.te.android.base.BaseFragment;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.Keyboard;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.dashboards.bean.TournamentMini;
import com.te.android.hype.ui.HypeFragment;
import com.te.android.player.beans.Tournament;
import com.te.android.tournament.adapter.TabTournamentMiniAdapter;
import com.te.android.tournament.adapter.TabTournamentSearchAdapter;
import com.te.android.tournament.adapter.TournamentMiniAdapter;
import com.te.android.tournament.adapter.TournamentSearchAdapter;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.tournament.beans.SearchBean;
import com.te.android.tournament.beans.SearchListPojo;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.callback.TournamentAdaptrChangeCallBack;
import com.te.android.tournament.manager.DeleteTournament;
import com.te.android.tournament.manager.SearchTourManager;
import com.te.android.tournament.manager.TournamentListManager;
import com.te.android.tournament.manager.TournamentManager;
import com.te.android.tournament.manager.TournamentURLManager;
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
 * Adapters report row actions through onChange with the row position, an action index and a list
 * type, so all navigation and deletion starts here.
 */
public class TournamentListFragment extends BaseFragment implements
		TournamentAdaptrChangeCallBack {

	/**
	 * Set in onCreateView before init runs, because init reads it to decide whether to look up the
	 * grid views or the swipe lists.
	 */
	private boolean isTablet;

	private RelativeLayout RelativeMain;
	private GridLayoutManager gridManager;
	private GridLayoutManager gridManagerSearch;
	private RecyclerView recyclerListView;
	private RecyclerView recyclerListViewSearch;
	private TabTournamentMiniAdapter tabTournamentMiniAdapter;
	/**
	 * Only the phone layout fills the two swipe lists and only the tablet layout fills the two
	 * recycler views; the pair for the other device type stays null.
	 */
	private SwipeListView listView,listViewSearch = null;
	private TabTournamentSearchAdapter tabTourSearchAdapter;
	private String TAG = "TournamentFragment";
	private RelativeLayout mainLayout;
	private RelativeLayout message;
	private TextView footMsg;
	private LinearLayout searchbar;
	private EditText searchEdtTxt;
	private ImageView searchBtn;
	private ProgressBar mProgressBar;
	private TextView cancelBtn;
	private ImageView menuBtn;
	private RelativeLayout headerLayout;
	private ImageView searchCancel;
	private RelativeLayout empty_Message;
	private FloatingActionButton floatingActionButton;
	private Bundle bundle;
	/**
	 * Zero-based index of the next main-list page to request; it goes up by one only when a reply
	 * holds at least one tournament, and page 0 means the next reply starts the list over.
	 */
	private int pagenumber = 0;
	/**
	 * Same page index for the search list; every new query of two or more characters resets it to
	 * 0.
	 */
	private int pagenumberSearch = 0;

	/**
	 * Phone paging flag: cleared on the first empty page so scrolling to the end stops sending
	 * requests.
	 */
	private boolean isTournamentListLoadMore = true;
	private boolean isSearchTournamentListLoadMore = true;
	/**
	 * Tablet paging flag: set on the first empty page; the grid scroll listener then stops
	 * requesting more pages.
	 */
	private boolean istournamentListFinish = false;
	/**
	 * Set when a search page comes back empty; the next query resets it.
	 */
	private boolean istournamentListFinishOnSearch = false;
	/**
	 * One list object shared by both main adapters and the broadcast receiver; it is only changed
	 * in place, so a notify call is enough to show a change.
	 */
	private List<Tournament> tournamentList = new ArrayList<Tournament>();
	/**
	 * Search results for the current query, shared in the same way with the two search adapters.
	 */
	private List<SearchBean> searchListPojo = new ArrayList<SearchBean>();
	private TournamentMiniAdapter tournamentminiAdptr;
	private TournamentSearchAdapter tourSearchAdptr;
	
	/**
	 * Holds the last tournament fetched by id or by web URL just before navigateUser opens it.
	 */
	private TournamentPojo tournamentPojo;
	private AdView mAdView;

	private boolean isLoadData = true; // false while a page request is running

	private int totalItemCount; // total items in list

	private int visibleItemCount; // visible item in list

	private int pastVisiblesItems; // item past the scroll position

	/**
	 * The fields below are written by the phone scroll listeners so that isScrollCompleted can
	 * check them once scrolling stops.
	 */
	private int currentFirstVisibleItem;

	private int currentScrollState;

	/**
	 * Must be above zero before an end-of-list load starts, so a list with no rows shown never
	 * triggers paging.
	 */
	private int currentVisibleItemCount;
	private int totalItem;
	/**
	 * Expects a TournamentPojo under the "object" extra; a missing object is ignored, and any
	 * exception while applying it is logged rather than thrown.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				TournamentPojo mObjectPojo = (TournamentPojo) intent
						.getParcelableExtra("object");
				if (mObjectPojo == null) {
					return;
				}
				Tournament tournamentMiniJson = mObjectPojo.getTournamentMini();

				if (isTablet) {
					setTabletData(mObjectPojo, tournamentMiniJson);
				} else {
					setPhoneData(mObjectPojo, tournamentMiniJson);
				}

			} catch (Exception e) {
				Logger.d("Broadcast Error", e.getMessage());
			}
		}
	};

	/**
	 * Puts the tournament first in the main grid: remove drops any entry equal to it, so an edited
	 * tournament moves to the top instead of showing twice, and a new one is simply added at index
	 * 0.
	 */
	private void setTabletData(TournamentPojo mPojo,
			Tournament tournamentMiniJson) {
		// With an empty list, the grid is hidden behind the message view, so both are switched
		// when the first tournament arrives.
		if (tournamentList.isEmpty()) {
			tournamentList.add(tournamentMiniJson);
			recyclerListView.setVisibility(View.VISIBLE);
			message.setVisibility(View.GONE);
		} else {
			tournamentList.remove(tournamentMiniJson);
			tournamentList.add(0, tournamentMiniJson);
		}

		if (tabTournamentMiniAdapter == null) {
			tabTournamentMiniAdapter = new TabTournamentMiniAdapter(
					getActivity(), tournamentList, this);

			recyclerListView.setAdapter(tabTournamentMiniAdapter);
		} else {

			tabTournamentMiniAdapter.notifyDataSetChanged();
		}
		// The search list keeps its order: an equal entry is replaced at the same index, and a
		// tournament that isn't in the results is not added.
		SearchBean searchTournament = mPojo.getSearchTournamentMini();

		if (searchListPojo.size() > 0) {
			int index = searchListPojo.indexOf(searchTournament);
			if (index >= 0) {
				searchListPojo.remove(index);
				searchListPojo.add(index, searchTournament);
				tabTourSearchAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Phone version of setTabletData, working on the swipe list and its adapter with the same
	 * moving and replacing rules.
	 */
	private void setPhoneData(TournamentPojo mPojo,
			Tournament tournamentMiniJson) {
		if (tournamentList.isEmpty()) {
			tournamentList.add(tournamentMiniJson);
			listView.setVisibility(View.VISIBLE);
			message.setVisibility(View.GONE);
		} else {
			tournamentList.remove(tournamentMiniJson);
			tournamentList.add(0, tournamentMiniJson);
		}

		if (tournamentminiAdptr == null) {
			tournamentminiAdptr = new TournamentMiniAdapter(getActivity(),
					tournamentList, this);

			listView.setAdapter(tournamentminiAdptr);
		} else {

			tournamentminiAdptr.notifyDataSetChanged();
		}
		SearchBean searchTournament = mPojo.getSearchTournamentMini();

		if (searchListPojo.size() > 0) {
			int index = searchListPojo.indexOf(searchTournament);
			if (index >= 0) {
				searchListPojo.remove(index);
				searchListPojo.add(index, searchTournament);
				tourSearchAdptr.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Listens for local broadcasts whose action is Constants.Extras.TOURNAMENT; every path that
	 * leaves for another screen calls this first, and onDestroy unregisters the receiver.
	 */
	private void registerBroadcast() {
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				mMessageReceiver,
				new IntentFilter(Constants.Extras.TOURNAMENT));
	}

	@Override
	protected boolean isActionbarNeeded() {
		return false;
	}

	/**
	 * Picks the layout by device type, then wires the search bar, the create buttons and the
	 * paging listeners for that layout; any exception during setup is logged and the view is still
	 * returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mRootView = null;
		setHasOptionsMenu(true);
		if (Utils.isTablet(getActivity())) {

			mRootView = inflater.inflate(R.layout.tab_fragment_tournament_n,
					container, false);
			isTablet = true;
		} else {
			isTablet = false;
			mRootView = inflater.inflate(R.layout.fragment_tournament_n,
					container, false);

		}
		// Uses the ad unit id string resource as the application id for the ads SDK before init
		// may call loadAds.
		MobileAds.initialize(getActivity(), getString(R.string.adsUnitID));
		init(mRootView);
		// Kept as a field so getTournaments can read and then remove the URI extra after the first
		// page arrives.
		bundle = getArguments();
		try {

			// Pushes the content below the status bar by its height whenever the parallax check
			// passes.
			if (ParallexEffect.parallex(getActivity())) {
				RelativeMain.setPadding(0,
						ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
			}

			// tournamentList is a field, so it outlives a recreated view. The first page is
			// fetched only when nothing is loaded yet; otherwise paging goes on after the loaded pages.
			isTournamentListLoadMore = true;
			isSearchTournamentListLoadMore = true;
			// Dropping the phone adapter makes the next page reply build a fresh one bound to the
			// newly inflated swipe list, instead of notifying an adapter tied to the old view.
			tournamentminiAdptr = null;
			if (tournamentList.size() < 1) {
				pagenumber = 0;
				getTournaments();
			} else if (isTablet) {
				tabTournamentMiniAdapter = new TabTournamentMiniAdapter(
						getActivity(), tournamentList, this);
				recyclerListView.setAdapter(tabTournamentMiniAdapter);
				recyclerListView.setVisibility(View.VISIBLE);
				message.setVisibility(View.GONE);
			} else {
				tournamentminiAdptr = new TournamentMiniAdapter(getActivity(),
						tournamentList, this);
				listView.setAdapter(tournamentminiAdptr);
				listView.setVisibility(View.VISIBLE);
				message.setVisibility(View.GONE);
			}

			menuBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					leftNavigationDrawer();

				}
			});

			// Opens the search bar in place of the header and hides the create button; on tablets
			// any row showing its delete layout is reset first.
			searchBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					searchbar.setVisibility(View.VISIBLE);
					headerLayout.setVisibility(View.GONE);
					floatingActionButton.setVisibility(View.GONE);
					 if (tabTournamentMiniAdapter != null) {  tabTournamentMiniAdapter
					 .resetDeleteLayout(); } 
					Keyboard.showKeyboard(getActivity(), searchEdtTxt);
					searchEdtTxt.requestFocus();

				}

			});

			// Clearing the text fires afterTextChanged with an empty value, which hides the search
			// results; this handler then shows either the main list or, when nothing is loaded,
			// the message view.
			searchCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (tabTourSearchAdapter != null) {
						tabTourSearchAdapter.resetDeleteLayout();
					}
					searchEdtTxt.setText("");
					empty_Message.setVisibility(View.GONE);
					if (tournamentList.size() < 1) {
						message.setVisibility(View.VISIBLE);
						if (isTablet) {
							recyclerListView.setVisibility(View.GONE);

						} else {
							listView.setVisibility(View.GONE);
						}
					} else {

						message.setVisibility(View.GONE);
						if (isTablet) {
							recyclerListView.setVisibility(View.VISIBLE);
						} else {
							listView.setVisibility(View.VISIBLE);
						}

					}

				}
			});

			// Blocks all touches on the window, hides the keyboard and restores the main screen
			// 300 ms later; the delayed block clears the flag as its last step, so touches stay
			// blocked for that whole time.
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					getActivity().getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
							WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

					Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
					if (tabTourSearchAdapter != null) {
						tabTourSearchAdapter.resetDeleteLayout();
					}

					searchEdtTxt.postDelayed(new Runnable() {

						@Override
						public void run() {
							searchbar.setVisibility(View.GONE);
							headerLayout.setVisibility(View.VISIBLE);
							if (isTablet) {
								recyclerListViewSearch
										.setVisibility(View.GONE);
							} else {
								listViewSearch.setVisibility(View.GONE);
							}

							if (tournamentList.size() < 1) {
								message.setVisibility(View.VISIBLE);
								if (isTablet) {
									recyclerListView.setVisibility(View.GONE);
								} else {
									listView.setVisibility(View.GONE);
								}
								empty_Message.setVisibility(View.GONE);
							} else {

								message.setVisibility(View.GONE);
								empty_Message.setVisibility(View.GONE);
								if (isTablet) {
									recyclerListView
											.setVisibility(View.VISIBLE);
								} else {
									listView.setVisibility(View.VISIBLE);
								}

							}
							floatingActionButton.setVisibility(View.VISIBLE);
							searchEdtTxt.setText("");

							getActivity()
									.getWindow()
									.clearFlags(
											WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
						}
					}, 300);
				}
			});

			// Reacts only after the text has changed; the other two callbacks are required by
			// TextWatcher and do nothing.
			searchEdtTxt.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (s != null && s.length() > 0) {

						searchCancel.setVisibility(View.VISIBLE);
					} else {
						searchCancel.setVisibility(View.GONE);
					}

					// Two or more characters start a fresh search: pending requests tagged
					// "searchTournament" are cancelled, and the page, the results and both paging
					// flags are reset. For example, typing "ab" requests page 0 for "ab", and
					// typing "abc" cancels it and requests page 0 for "abc".
					if (s.length() > 1) {
						message.setVisibility(View.GONE);
						// The length check counts the raw text, but the query sent is trimmed.
						String mSearch = searchEdtTxt.getText().toString()
								.trim();
						AppController.getInstance().cancelPendingRequests(
								"searchTournament");
						pagenumberSearch = 0;

						if (searchListPojo != null) {
							searchListPojo.clear();
						}

						istournamentListFinishOnSearch = false;
						isSearchTournamentListLoadMore = true;

						getSearchTournament(mSearch);
					} else {
						if (isTablet) {
							recyclerListViewSearch.setVisibility(View.GONE);
						} else {

							listViewSearch.setVisibility(View.GONE);
						}
						empty_Message.setVisibility(View.GONE);
						if (isTablet) {
							if ((tournamentList.size() > 0)
									&& (tabTournamentMiniAdapter != null)) {
								recyclerListView.setVisibility(View.VISIBLE);
								message.setVisibility(View.GONE);
							} else {
								message.setVisibility(View.VISIBLE);
								recyclerListView.setVisibility(View.GONE);
							}
						} else {
							if ((tournamentList.size() > 0)
									&& (tournamentminiAdptr != null)) {
								listView.setVisibility(View.VISIBLE);
								message.setVisibility(View.GONE);
							} else {
								message.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}
						}
					}
				}
			});

			// Both the footer text and the floating button open CreateTournament with the receiver
			// registered, so a tournament broadcast when that screen finishes is inserted at the
			// top.
			footMsg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					registerBroadcast();
					navigateFragment(new CreateTournament(), true,
							"CreateTournament", Constants.Pref.LeftToRight,
							false);
				}
			});

			floatingActionButton
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							registerBroadcast();
							navigateFragment(new CreateTournament(), true,
									"CreateTournament",
									Constants.Pref.LeftToRight, false);

						}
					});

			// Tablet grids scroll horizontally, so only a positive dx means moving toward the end.
			if (isTablet) {

				recyclerListView
						.setOnScrollListener(new RecyclerView.OnScrollListener() {
							@Override
							public void onScrolled(RecyclerView recyclerView,
									int dx, int dy) {

								if (dx > 0) // horizontal grid scrolled forward
								{
									visibleItemCount = gridManager
											.getChildCount();
									totalItemCount = gridManager.getItemCount();
									pastVisiblesItems = gridManager
											.findFirstVisibleItemPosition();

									// isLoadData is false while a page request runs, which keeps
									// repeated scroll events from sending the same page twice.
									if (isLoadData) {
										// The end is reached when the shown rows plus the first
										// visible position cover the total; with 12 shown, the
										// first at 40 and 52 in all, 12 + 40 >= 52 and the next
										// page is requested.
										if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
											if (!istournamentListFinish) {
												getTournaments();
											}

										}
									}
								}
							}
						});

				// Same end check for the search grid; it pages with the current trimmed text and
				// stops once isSearchTournamentListLoadMore has been cleared.
				recyclerListViewSearch
						.setOnScrollListener(new RecyclerView.OnScrollListener() {
							@Override
							public void onScrolled(RecyclerView recyclerView,
									int dx, int dy) {

								if (dx > 0) {
									visibleItemCount = gridManagerSearch
											.getChildCount();
									totalItemCount = gridManagerSearch
											.getItemCount();
									pastVisiblesItems = gridManagerSearch
											.findFirstVisibleItemPosition();

									if (isLoadData) {
										if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
											if (isSearchTournamentListLoadMore) {

												String mSearch = searchEdtTxt
														.getText().toString()
														.trim();
												getSearchTournament(mSearch);
											}
										}
									}
								}
							}
						});

			} else {
				// Open rows close whenever the list moves, and the front view of a row can slide
				// 100 dp.
				listView.setSwipeCloseAllItemsWhenMoveList(true);
				listViewSearch.setSwipeCloseAllItemsWhenMoveList(true);
				listViewSearch.setMovableDPForFrontView(100);
				listView.setMovableDPForFrontView(100);
				// A tap on the front of a row opens its swipe and a tap on the back closes it;
				// starting an open refreshes the adapter.
				listView.setSwipeListViewListener(new BaseSwipeListViewListener() {
					@Override
					public void onStartOpen(int position, int action,
							boolean right) {
						Log.e("List VIew", "  Swipe Open");
						tournamentminiAdptr.notifyDataSetChanged();
					}

					@Override
					public void onClickFrontView(int position) {
						listView.openAnimate(position); // when you touch
						// front view it will
						// open
					}

					@Override
					public void onClickBackView(int position) {
						listView.closeAnimate(position);
					}

				});

				// Paging for the phone list runs when scrolling changes state and the last visible
				// position is the final row; with 20 rows, the last visible position 19 meets 19
				// >= 20 - 1.
				listView.setOnScrollListener(new AbsListView.OnScrollListener() {

					int mLastFirstVisibleItem1 = 0;

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						currentScrollState = scrollState;
						int currentPostion = listView.getCount();
						int lastVisiblePosition = listView
								.getLastVisiblePosition();

						// isScrollCompleted also requires the idle state, so the next page is
						// requested only after a fling has come to rest at the end.
						if (lastVisiblePosition >= currentPostion - 1) {
							isScrollCompleted();
						}
						// Any scroll state change hides the keyboard.
						Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
					}

					public void isScrollCompleted() {
						if (currentVisibleItemCount > 0
								&& currentScrollState == SCROLL_STATE_IDLE
								&& isLoadData) {
							// Needs visible rows, a finished scroll and no request in flight, and
							// stops once an empty page has been seen.
							if (isTournamentListLoadMore) {
								getTournaments();
							}
						}
					}

					// Keeps the latest counts for isScrollCompleted and closes any open swipe row
					// while the list moves.
					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

						currentFirstVisibleItem = firstVisibleItem;
						currentVisibleItemCount = visibleItemCount;
						totalItem = totalItemCount;

						if (view.getId() == view.getId()) {
							mLastFirstVisibleItem1 = view
									.getFirstVisiblePosition();
						}
						listView.closeOpenedItems();
					}
				});

				// Search version of the phone paging listener; it reads the query from the text
				// field each time, so every page belongs to the query currently shown.
				listViewSearch.setOnScrollListener(new AbsListView.OnScrollListener() {

					int mLastFirstVisibleItem2 = 0;

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						currentScrollState = scrollState;

						int currentPostion = listViewSearch.getCount();
						int lastVisiblePosition = listViewSearch
								.getLastVisiblePosition();
						if (lastVisiblePosition >= currentPostion - 1) {
							isScrollCompleted();
						}
						Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
					}

					public void isScrollCompleted() {
						if (currentVisibleItemCount > 0
								&& currentScrollState == SCROLL_STATE_IDLE) {
							if (isSearchTournamentListLoadMore) {
								String mSearch = searchEdtTxt.getText()
										.toString().trim();
								getSearchTournament(mSearch);
							}
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

						currentFirstVisibleItem = firstVisibleItem;
						currentVisibleItemCount = visibleItemCount;
						totalItem = totalItemCount;

						if (view.getId() == view.getId()) {
							mLastFirstVisibleItem2 = view
									.getFirstVisiblePosition();
						}

						listViewSearch.closeOpenedItems();
					}
				});

				// Swipe behaviour for search rows, matching the main list: the front opens, the
				// back closes and starting an open refreshes the adapter.
				listViewSearch
						.setSwipeListViewListener(new BaseSwipeListViewListener() {
							@Override
							public void onStartOpen(int position, int action,
									boolean right) {
								tourSearchAdptr.notifyDataSetChanged();
							}

							@Override
							public void onClickFrontView(int position) {
								listViewSearch.openAnimate(position); // when
								// you touch
								// front view
								// it will
								// open
							}

							@Override
							public void onClickBackView(int position) {
								listViewSearch.closeAnimate(position);
							}

						});

			}
		} catch (Exception e) {
			Logger.d(TAG, e.getMessage());
		}
		return mRootView;
	}

	/**
	 * Requests page pagenumberSearch for query. On tablets isLoadData is cleared so the grid
	 * scroll listener waits, and every path sets it back: success, error and exception.
	 */
	private void getSearchTournament(final String query) {
		try {
			if (isTablet) {
				isLoadData = false;
			}

			ProgressBarDialog.getInstance().addProgressDialog(getActivity(),
					mProgressBar);
			NetworkEventListener mListener = new NetworkEventListener() {

				@Override
				public void OnSuccess(Object mObject) {
					if (mObject != null && mObject instanceof SearchListPojo) {
						// A reply that comes back after the text has dropped below two characters
						// is thrown away, and the main list or message view is shown again.
						if (searchEdtTxt.getText().toString().length() > 1) {
							List<SearchBean> mList = ((SearchListPojo) mObject).searchList;
							// A non-empty page is appended and the page index advanced. An empty
							// page stops paging, and only when it is page 0 does it mean no match,
							// showing the empty message; for example 10 results followed by an
							// empty page leave the 10 shown.
							if (!mList.isEmpty()) {
								searchListPojo.addAll(mList);
								empty_Message.setVisibility(View.GONE);
								// increment list of search tournamnet
								pagenumberSearch = pagenumberSearch + 1;
								if (isTablet) {
									recyclerListView
											.setVisibility(View.GONE);
									recyclerListViewSearch
											.setVisibility(View.VISIBLE);

								} else {
									listView.setVisibility(View.GONE);
									listViewSearch
											.setVisibility(View.VISIBLE);

								}

							} else {
								istournamentListFinishOnSearch = true;
								isSearchTournamentListLoadMore = false; // an
								// empty
								// Data,
								// disable
								// any
								// further
								// api
								// calls
								if (pagenumberSearch == 0) {
									if (isTablet) {
										recyclerListView
												.setVisibility(View.GONE);
										recyclerListViewSearch
												.setVisibility(View.GONE);
									} else {
										listView.setVisibility(View.GONE);
										listViewSearch
												.setVisibility(View.GONE);
									}

									empty_Message.setVisibility(View.VISIBLE);
								}
							}

							if (isTablet) {
								// Adapters are created on the first reply for the current view and
								// reused afterwards with the new query. The list is only changed in
								// place, so notifying is enough.
								if (tabTourSearchAdapter == null
										|| recyclerListViewSearch.getAdapter() == null) {
									tabTourSearchAdapter = new TabTournamentSearchAdapter(
											getActivity(), searchListPojo,
											query, TournamentListFragment.this);
									tabTourSearchAdapter.setQuery(query);
									recyclerListViewSearch
											.setAdapter(tabTourSearchAdapter);
								} else {
									tabTourSearchAdapter.setQuery(query);
									tabTourSearchAdapter
											.notifyDataSetChanged();
								}
							} else {
								if (tourSearchAdptr == null
										|| listViewSearch.getAdapter() == null) {
									tourSearchAdptr = new TournamentSearchAdapter(
											getActivity(), searchListPojo,
											query, TournamentListFragment.this);
									tourSearchAdptr.setQuery(query);
									listViewSearch.setAdapter(tourSearchAdptr);
								} else {
									tourSearchAdptr.setQuery(query);
									tourSearchAdptr.notifyDataSetChanged();
								}
							}
						} else {
							// The text was shortened while the request ran, so the screen goes
							// back to the main list, or to the message view when nothing is loaded
							// or no main adapter exists.
							if (isTablet) {
								recyclerListViewSearch
										.setVisibility(View.GONE);
							} else {
								listViewSearch.setVisibility(View.GONE);
							}
							empty_Message.setVisibility(View.GONE);
							if ((tournamentList.size() > 0)
									&& ((isTablet ? tabTournamentMiniAdapter : tournamentminiAdptr) != null)) {
								if (isTablet) {
									recyclerListView
											.setVisibility(View.VISIBLE);
								} else {
									listView.setVisibility(View.VISIBLE);
								}
								message.setVisibility(View.GONE);
							} else {
								message.setVisibility(View.VISIBLE);
								if (isTablet) {
									recyclerListView
											.setVisibility(View.GONE);
								} else {
									listView.setVisibility(View.GONE);
								}
							}
						}
					} else {
						// A reply of any type other than SearchListPojo is shown as a no-data
						// error.
						ErrorDialog
								.dialogMessage(getString(R.string.error_text),
										getActivity(),
										getString(R.string.no_data_available))
								.show();
					}
					isLoadData = true;
					ProgressBarDialog.getInstance().dismissProgressDialog(
							getActivity(), mProgressBar);

				}

				@Override
				public void OnError(VolleyError arg0) {
					isLoadData = true;
					ProgressBarDialog.getInstance().dismissProgressDialog(
							getActivity(), mProgressBar);
					VolleyErrorHandling.errorHandling(arg0, getActivity());

				}
			};
			SearchTourManager searchTourManager = new SearchTourManager();
			searchTourManager.searchTournament(mListener, pagenumberSearch,
					query);
		} catch (Exception e) {
			isLoadData = true;
			Logger.d(TAG, e.getMessage());
		}

	}

	/**
	 * Requests page pagenumber of the user's tournaments. Page 0 starts over: the list is emptied
	 * and the phone adapter dropped so the reply builds a new one. isLoadData stays false until
	 * the reply, an error or an exception.
	 */
	public void getTournaments() {
		try {
			if (pagenumber == 0) {
				if (!tournamentList.isEmpty()) {
					tournamentList.clear();
					tournamentminiAdptr = null;
				}
			}
			isLoadData = false;
			ProgressBarDialog.getInstance().addProgressDialog(getActivity(),
					mProgressBar);
			// The user id comes from shared settings and falls back to an empty string when none
			// is saved.
			final String userId = Utils.readSharedSetting(getActivity()
					.getApplicationContext(), Constants.Pref.USERID,
					"");
			NetworkEventListener mListener = new NetworkEventListener() {

				@Override
				public void OnSuccess(Object mObject) {
					if (mObject != null && mObject instanceof TournamentMini) {

						List<Tournament> mListPojos = ((TournamentMini) mObject).list;
						// An empty page ends paging on both layouts; if it is page 0 the user has
						// no tournaments and the message view replaces the list.
						if (!mListPojos.isEmpty()) {
							tournamentList.addAll(mListPojos);
							pagenumber = pagenumber + 1;
						} else {
							istournamentListFinish = true;
							isTournamentListLoadMore = false;
							if (pagenumber == 0) {
								if (isTablet) {
									recyclerListView.setVisibility(View.GONE);
								} else {
									listView.setVisibility(View.GONE);
								}
								message.setVisibility(View.VISIBLE);
							}
						}

						// The whole list is sorted again after every page, so rows end up ordered
						// by last update with the newest first rather than by the page they came
						// from.
						Collections.sort(tournamentList,
								new Comparator<Tournament>() {

									@Override
									public int compare(Tournament lhs,
											Tournament rhs) {

										try {
											Date date = Utils.dateFormat
													.parse(lhs.lastUpdatedAt);
											Date date2 = Utils.dateFormat
													.parse(rhs.lastUpdatedAt);
											// Comparing rhs to lhs reverses the natural order: if
											// rhs was updated later the result is positive and rhs
											// sorts first. When either date fails to parse, the
											// pair counts as equal.
											return date2.compareTo(date);

										} catch (Exception e) {

										}

										return 0;
									}
								});

						// Builds the adapter on the first non-empty reply and only notifies it
						// after that, since the adapter holds the same list object.
						if (tournamentList.size() > 0) {
							if (isTablet) {
								recyclerListView.setVisibility(View.VISIBLE);
								if (tabTournamentMiniAdapter == null) {
									tabTournamentMiniAdapter = new TabTournamentMiniAdapter(
											getActivity(), tournamentList,
											TournamentListFragment.this);
									recyclerListView
											.setAdapter(tabTournamentMiniAdapter);
								} else {
									tabTournamentMiniAdapter
											.notifyDataSetChanged();
								}
							} else {
								listView.setVisibility(View.VISIBLE);
								message.setVisibility(View.GONE);
								if (tournamentminiAdptr == null) {

									tournamentminiAdptr = new TournamentMiniAdapter(
											getActivity(), tournamentList,
											TournamentListFragment.this);
									listView.setAdapter(tournamentminiAdptr);
								} else {
									tournamentminiAdptr.notifyDataSetChanged();
								}
							}
						} else {
							if (isTablet) {
								recyclerListView.setVisibility(View.GONE);
							} else {
								listView.setVisibility(View.GONE);
							}
							message.setVisibility(View.VISIBLE);
						}

						// When the fragment was opened with a URI argument, its "url" query
						// parameter is fetched and opened once; the argument is then dropped, so
						// later pages don't open it again.
						if ((bundle != null)
								&& Utils.isNotBlank(bundle
										.getString(Constants.Extras.URI))) {
							Uri tUri = Uri.parse(bundle
									.getString(Constants.Extras.URI));
							bundle.remove(Constants.Extras.URI);
							String url = tUri.getQueryParameter("url");
							fetchTournamentByWebUrl(url);
						}

					} else {
						// A reply of any type other than TournamentMini is shown as a no-data
						// error, and paging state is left as it was.
						ErrorDialog
								.dialogMessage(getString(R.string.error_text),
										getActivity(),
										getString(R.string.no_data_available))
								.show();
					}

					isLoadData = true;
					ProgressBarDialog.getInstance().dismissProgressDialog(
							getActivity(), mProgressBar);

				}

				@Override
				public void OnError(VolleyError arg0) {

					isLoadData = true;
					ProgressBarDialog.getInstance().dismissProgressDialog(
							getActivity(), mProgressBar);
					VolleyErrorHandling.errorHandling(arg0, getActivity());

				}
			};
			TournamentListManager tournamentListManager = new TournamentListManager();
			tournamentListManager.tournaments(mListener, pagenumber, userId);
		} catch (Exception e) {
			isLoadData = true;
			Logger.d(TAG, e.getMessage());
		}

	}

	/**
	 * Loads a tournament from a web URL and opens it through navigateUser, registering the
	 * receiver and saving "1" under TOURNAMENT_KEY first, the same way getTournamentData opens one
	 * by id.
	 */
	private void fetchTournamentByWebUrl(String url) {
		try {

			NetworkEventListener mListener = new NetworkEventListener() {

				@Override
				public void OnSuccess(Object data) {
					if (data != null && data instanceof TournamentPojo) {
						tournamentPojo = (TournamentPojo) data;

						registerBroadcast();
						Utils.saveSharedSetting(getActivity()
								.getApplicationContext(),
								Constants.Pref.TOURNAMENT_KEY, "1");

						Utils.navigateUser(TournamentListFragment.this,
								tournamentPojo);
					} else {
						ErrorDialog
								.dialogMessage(getString(R.string.error_text),
										getActivity(),
										getString(R.string.no_data_available))
								.show();
					}

					ProgressBarDialog.getInstance().dismissProgressDialog(
							getActivity(), mProgressBar);

				}

				@Override
				public void OnError(VolleyError error) {

					ProgressBarDialog.getInstance().dismissProgressDialog(
							getActivity(), mProgressBar);

					VolleyErrorHandling
							.errorHandling(error, getActivity());

				}
			};
			// The progress bar is shown after the listener is built and before the request starts;
			// success and error both dismiss it.
			ProgressBarDialog.getInstance().addProgressDialog(getActivity(),
					mProgressBar);

			TournamentURLManager tournamentnManager = new TournamentURLManager();

			tournamentnManager.fetchTournamentList(mListener, url);

		} catch (Exception e) {
			Logger.d("DetailFragment", e.getMessage());
		}

	}

	/**
	 * index picks the action, 3 for hype, 2 for detail and 1 for delete, and menu_type 1 means
	 * position refers to tournamentList, while any other value means searchListPojo. Any other
	 * index does nothing.
	 */
	@Override
	public void onChange(int position, int index, int menu_type) {

		switch (index) {

		case 3:
			// Hype needs a connection; when offline only the alert is shown.
			if (!NetworkUtil.isOnline()) {
				NetworkUtil.showAlert(this);
			} else {
				Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
				// for open hype Fragment
				if (menu_type == 1) {

					// A tournament without a venue can't be opened in hype, so an error dialog is
					// shown and nothing navigates.
					if (tournamentList.size() > position) {

						if (Utils.isBlank(tournamentList.get(position).venue)) {
							ErrorDialog
									.dialogMessage(
											getString(R.string.error_text),
											getActivity(),
											getString(R.string.hype_locationerror))
									.show();
							return;
						}
						registerBroadcast();
						navigateToHype(tournamentList.get(position).tournamentID);
					}
				} else {
					if (Utils.isBlank(searchListPojo.get(position).venue)) {
						ErrorDialog
								.dialogMessage(
										getString(R.string.error_text),
										getActivity(),
										getString(R.string.hype_locationerror))
								.show();
						return;
					}

					registerBroadcast();
					navigateToHype(searchListPojo.get(position).id);

				}
			}
			break;

		case 2:

			// The keyboard is hidden before fetching details; the size check skips positions past
			// the end of the list.
			Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
			// for open page detail
			if (menu_type == 1) {

				if (tournamentList.size() > position) {
					getTournamentData(tournamentList.get(position).tournamentID);

				}

			} else {
				if (searchListPojo.size() > position) {
					getTournamentData(searchListPojo.get(position).id);
				}

			}
			break;

		case 1:

			// Deletion goes to the server first; the row is only removed from the lists when the
			// reply confirms it.
			if (menu_type == 1) {

				if (tournamentList.size() > position) {

					deleteTournament(tournamentList.get(position).tournamentID,
							position, menu_type);
				}

			} else {

				if (searchListPojo.size() > position) {
					deleteTournament(searchListPojo.get(position).id, position,
							menu_type);
				}
			}

			break;

		default:

			break;

		}
	}

	/**
	 * Opens HypeFragment for one tournament, passing its id and the type "T" as arguments.
	 */
	private void navigateToHype(long tournamnetID) {
		HypeFragment hypeFragment = new HypeFragment();
		Bundle bundle = new Bundle();
		bundle.putLong(Constants.Extras.ID, tournamnetID);
		bundle.putString(Constants.Extras.TYPE, "T");
		hypeFragment.setArguments(bundle);
		navigateFragment(hypeFragment, true, "HypeFragment",
				Constants.Pref.LeftToRight, false);
	}

	/**
	 * Fetches the full tournament for an id; on success it registers the receiver, saves "1" under
	 * TOURNAMENT_KEY and lets navigateUser open it, otherwise it shows a no-data error.
	 */
	private void getTournamentData(final long tournamentID) {
		try {

			ProgressBarDialog.getInstance().addProgressDialog(getActivity(),
					mProgressBar);

			NetworkEventListener mListener = new NetworkEventListener() {

				@Override
				public void OnSuccess(Object data) {
					if (data != null && data instanceof TournamentPojo) {
						tournamentPojo = (TournamentPojo) data;

						registerBroadcast();
						Utils.saveSharedSetting(getActivity()
								.getApplicationContext(),
								Constants.Pref.TOURNAMENT_KEY, "1");

						Utils.navigateUser(TournamentListFragment.this,
								tournamentPojo);
					} else {
						ErrorDialog
								.dialogMessage(getString(R.string.error_text),
										getActivity(),
										getString(R.string.no_data_available))
								.show();
					}

					ProgressBarDialog.getInstance().dismissProgressDialog(
							getActivity(), mProgressBar);

				}

				@Override
				public void OnError(VolleyError error) {

					ProgressBarDialog.getInstance().dismissProgressDialog(
							getActivity(), mProgressBar);

					VolleyErrorHandling
							.errorHandling(error, getActivity());

				}
			};
			TournamentManager tournamentnManager = new TournamentManager();
			tournamentnManager.fetchTournamentList(mListener,
					String.valueOf(tournamentID));

		} catch (Exception e) {
			Logger.d("DetailFragment", e.getMessage());
		}

	}

	/**
	 * Deletes a tournament on the server and, on a true response, drops it from the list named by
	 * listType, and from the main list when it was deleted from the search results.
	 */
	public void deleteTournament(final long tournamnetID, final int position,
			final int listType) {
		try {
			ProgressBarDialog.getInstance().addProgressDialog(getActivity(),
					mProgressBar);

			NetworkEventListener mListener = new NetworkEventListener() {

				@Override
				public void OnSuccess(Object object) {

					// Only a RequestBean with response true changes the lists; a false response
					// shows nothing and only dismisses the progress bar.
					if (object != null && object instanceof RequestBean) {
						RequestBean requestBeans = (RequestBean) object;

						if (requestBeans.response) {

							// A delete from the main list removes the row by position. A delete
							// from search removes the result by position, then removes the first
							// main-list entry with the same id; for example deleting search row 2
							// with id 57 also drops the loaded tournament 57 from the main list.
							if (listType == 1) {
								tournamentList.remove(position);
								if (isTablet) {
									tabTournamentMiniAdapter
											.resetDeleteLayout();
								} else {
									tournamentminiAdptr
											.notifyDataSetChanged();
								}
							} else {
								searchListPojo.remove(position);
								for (int i = 0; i < tournamentList.size(); i++) {
									if (tournamentList.get(i).tournamentID == tournamnetID) {
										tournamentList.remove(i);
										if (tabTournamentMiniAdapter != null) {
											tabTournamentMiniAdapter.notifyDataSetChanged();
										}
										if (tournamentminiAdptr != null) {
											tournamentminiAdptr.notifyDataSetChanged();
										}
										break;
									}
								}
								if (isTablet) {
									tabTourSearchAdapter.resetDeleteLayout();
								} else {
									tourSearchAdptr.notifyDataSetChanged();
								}
							}

							// The confirmation dialog has a blank title and the delete message as
							// its text.
							ErrorDialog
									.dialogMessage(
											" ",
											getActivity(),
											getString(R.string.tournament_delete))
									.show();

						}
					} else {
						ErrorDialog
								.dialogMessage(getString(R.string.error_text),
										getActivity(),
										getString(R.string.no_data_available))
								.show();
					}

					ProgressBarDialog.getInstance().dismissProgressDialog(
							getActivity(), mProgressBar);

				}

				@Override
				public void OnError(VolleyError arg0) {

					ProgressBarDialog.getInstance().dismissProgressDialog(
							getActivity(), mProgressBar);
					VolleyErrorHandling.errorHandling(arg0, getActivity());
					// On failure the tablet adapters reset their delete layout so the row leaves
					// its delete state.
					if (isTablet) {
						if (listType == 1) {
							tabTournamentMiniAdapter.resetDeleteLayout();
						} else {
							tabTourSearchAdapter.resetDeleteLayout();
						}
					}
				}
			};

			DeleteTournament tournamentnManager = new DeleteTournament();
			tournamentnManager.deletetournament(mListener,
					String.valueOf(tournamnetID));

		} catch (Exception e) {
			Logger.e("Exception occurred in TournamentListFragment.deleteTournament : ",
					e.getMessage());
		}

	}

	/**
	 * Looks up the shared views for both layouts and then the list views for the current device
	 * type, so isTablet must already be set; ads load only for users who aren't guests.
	 */
	private void init(View view) {
		RelativeMain = (RelativeLayout) view.findViewById(R.id.RelativeMain);
		floatingActionButton = (FloatingActionButton) view
				.findViewById(R.id.create_season_fab);
		message = (RelativeLayout) view.findViewById(R.id.message);
		footMsg = (TextView) view.findViewById(R.id.foot_msg);
		headerLayout = (RelativeLayout) view.findViewById(R.id.headerLayout);
		mProgressBar = (ProgressBar) view.findViewById(R.id.google_pro);
		searchbar = (LinearLayout) view.findViewById(R.id.searchbar);
		searchBtn = (ImageView) view.findViewById(R.id.searchBtn);
		menuBtn = (ImageView) view.findViewById(R.id.menuBtn);
		cancelBtn = (TextView) view.findViewById(R.id.cancelBtn);
		searchEdtTxt = (EditText) view.findViewById(R.id.searchEdtTxt);
		searchCancel = (ImageView) view.findViewById(R.id.searchCancel);
		empty_Message = (RelativeLayout) view.findViewById(R.id.empty_Message);
		mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);

		mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(
				getActivity()).build());

		mAdView = (AdView) view.findViewById(R.id.adView);

		if (!NetworkUtil.isGuest())
			loadAds(mAdView);

		// A horizontal GridLayoutManager uses its span count as the row count, so the "large"
		// layout tag gives 3 rows and any other tag gives 4. Each grid gets its own manager
		// because a LayoutManager can be attached to only one RecyclerView.
		if (isTablet) {

			int columnValue;
			if (mainLayout.getTag().equals("large")) {
				columnValue = 3;
			} else {
				columnValue = 4;

			}
			gridManager = new GridLayoutManager(getActivity(), columnValue,
					GridLayoutManager.HORIZONTAL, false);
			gridManagerSearch = new GridLayoutManager(getActivity(),
					columnValue, GridLayoutManager.HORIZONTAL, false);

			recyclerListView = (RecyclerView) view
					.findViewById(R.id.recyclerListView);
			recyclerListView.setLayoutManager(gridManager);
			recyclerListView.setHasFixedSize(true);

			recyclerListViewSearch = (RecyclerView) view
					.findViewById(R.id.recyclerListViewSearch);
			recyclerListViewSearch.setLayoutManager(gridManagerSearch);
			recyclerListViewSearch.setHasFixedSize(true);
		} else {
			listView = (SwipeListView) view.findViewById(R.id.list_view_seasons);
			listViewSearch = (SwipeListView) view.findViewById(R.id.list_view_search);
		}

	}

	@Override
	protected String getFragmentTitle() {
		return null;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.search, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The search bar from the menu opens only when online; otherwise the offline alert is
		// shown. The item counts as handled either way.
		if (id == R.id.action_search) {
			if (NetworkUtil.isOnline()) {
				searchbar.setVisibility(View.VISIBLE);
				floatingActionButton.setVisibility(View.GONE);
			} else {
				NetworkUtil.showAlert(this);
			}

			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onStop() {
		super.onStop();
		// searchEdtTxt is null until onCreateView has run, so the keyboard is hidden only once the
		// view exists.
		if (searchEdtTxt != null) {
			Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver that the navigation paths registered, so no broadcast reaches
		// this fragment after it is destroyed.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mMessageReceiver);
		super.onDestroy();
	}
}
