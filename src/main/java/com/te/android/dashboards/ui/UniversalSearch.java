/*
 * Runs a full-screen search screen: typing two or more characters cancels pending
 * "universalSearch" requests, resets paging and fetches page 0 for the trimmed query, and
 * scrolling to the bottom while idle fetches the next page until a page comes back empty. Each
 * page's tournaments, persons, events, seasons and teams are merged into one shared
 * UniversalSearchResults that backs a single UniversalSearchAdapter. The adapter reports a tapped
 * row through callBack, which hides the keyboard, fetches that item's details by id and opens the
 * matching detail fragment. pageNumber, isPageLoading, isListLoadMore and the adapter are shared
 * between the text watcher, the scroll listener and the network callbacks, all on the UI thread.
 * The cancel button, or an upward swipe while no list is shown, leaves the screen through the
 * activity's back press after a 300 ms delay.
 */
package com.te.android.dashboards.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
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
import com.te.android.dashboards.adapters.UniversalSearchAdapter;
import com.te.android.dashboards.callback.UniversalCallBack;
import com.te.android.dashboards.manager.UniversalSearchManager;
import com.te.android.dashboards.manager.UniversalSearchResults;
import com.te.android.event.bean.Event;
import com.te.android.event.manager.EventDetailManager;
import com.te.android.event.ui.EventDetailFragment;
import com.te.android.listener.OnSwipeTouchListener;
import com.te.android.player.beans.PlayerProfile;
import com.te.android.player.manager.PlayerInfoManager;
import com.te.android.player.ui.PlayerDetailFragment;
import com.te.android.season.bean.Season;
import com.te.android.season.manager.SeasonDetailManager;
import com.te.android.season.ui.SeasonDetailFragment;
import com.te.android.stickyheaderlist.StickyListHeadersListView;
import com.te.android.team.bean.Team;
import com.te.android.team.manager.TeamManager;
import com.te.android.team.ui.TeamDetailFragment;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.manager.TournamentManager;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

@SuppressWarnings({"ConstantConditions", "Convert2Diamond"})
public class UniversalSearch extends BaseFragment implements UniversalCallBack {
	// Zero-based index of the next page to request; set back to 0 for each new query and raised by
	// one after each successful page.
	private int pageNumber = 0;
	private EditText searchEditText;
	private StickyListHeadersListView listView;
	private ImageView searchCancel;
	private TextView cancelBtn;
	private RelativeLayout emptyMessage, headerLayout, listLayout;
	// scroll of list
	private int currentFirstVisibleItem;
	private int currentVisibleItemCount;
	private int currentScrollState;
	private int totalItem;
	// Set false once a page returns zero items in all five categories, which stops
	// scroll-triggered paging; every successful page sets it again.
	private boolean isListLoadMore = true;
	// True while a search request is in flight.
	private boolean isPageLoading = false;
	private ProgressBar mProgressBar;
	private UniversalSearchAdapter universalSearchAdapter;
	// Holds the merged results; after the first page it is the same object the adapter was built
	// with, so the appends in OnSuccess change the adapter's data directly.
	private UniversalSearchResults universalSearchResults = new UniversalSearchResults();
	private LinearLayout topLayout;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView;
		
		if (Utils.isTablet(getActivity()))
			rootView = inflater.inflate(R.layout.tab_universal_search, container, false);
		else
			rootView = inflater.inflate(R.layout.universal_search, container, false);
		// init must run first: every listener below reads the view fields it assigns.
		init(rootView);
		Keyboard.showKeyboard(getActivity(), searchEditText);
		searchEditText.requestFocus();
		// When ParallexEffect.parallex returns true, the top layout is padded by the status bar
		// height so its content starts below the status bar.
		if (ParallexEffect.parallex(getActivity())) {
			topLayout.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
		}

		searchCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dropping the adapter makes the next successful search build a new adapter and
				// replace universalSearchResults, rather than appending to the old ones.
				universalSearchAdapter = null;
				searchEditText.setText("");
				emptyMessage.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
			}
		});
		// cancel button and remove the fragment
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The window ignores touches during the delayed close below and is made touchable
				// again only after the back press has run.
				getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				Keyboard.hideKeyboard(getActivity(), searchEditText);
				listView.setVisibility(View.GONE);
				searchEditText.postDelayed(new Runnable() {

					@Override
					public void run() {

						((ActionBarActivity) getActivity()).onBackPressed();
						searchEditText.setText("");
						getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
					}
				}, 300);

			}
		});
		// listener for edittext
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon shows whenever any text is present, even a single character that
				// is too short to search.
				if (s != null && s.length() > 0) {
					searchCancel.setVisibility(View.VISIBLE);
				} else {
					searchCancel.setVisibility(View.GONE);
				}

				// A search needs at least two characters, e.g. "a" only hides the list while "ab"
				// searches; the query sent is trimmed, so "a " (length 2) searches for "a".
				if (s.length() > 1) {
					String searchQuery = searchEditText.getText().toString().trim();
					// A Volley request that is cancelled delivers no callback, so isPageLoading is
					// reset here by hand or paging would stay blocked.
					AppController.getInstance().cancelPendingRequests("universalSearch");
					isPageLoading = false;
					pageNumber = 0;
					// clearResult runs on the shared results object before page 0 is fetched, so a
					// reused adapter's appends start from this cleared object.
					universalSearchResults.clearResult();
					if (NetworkUtil.isOnline())
						getUniversalData(searchQuery);
				} else {
					listView.setVisibility(View.GONE);
					emptyMessage.setVisibility(View.GONE);
				}

			}
		});

		// scorll event of listview
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int first, int visible, int totalitem) {
				currentFirstVisibleItem = first;
				currentVisibleItemCount = visible;
				totalItem = totalitem;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scroll_state) {
				currentScrollState = scroll_state;
				int count = listView.getCount();
				// Fires when the last row is visible as the scroll state changes; with 20 rows, a
				// last visible position of 19 meets 19 >= 20 - 1.
				if (listView.getLastVisiblePosition() >= count - 1) {
					isScrollCompleted();
				}
			}

			public void isScrollCompleted() {
				// Loads the next page only when rows are on screen, scrolling has stopped, the
				// previous page was not empty and no request is in flight. The visible-count check
				// keeps an empty list from fetching.
				if (currentVisibleItemCount > 0 && currentScrollState == SCROLL_STATE_IDLE && isListLoadMore && !isPageLoading) {
					if (NetworkUtil.isOnline()) {
						// The request uses the current text and pageNumber, which OnSuccess has
						// already advanced past the last loaded page.
						getUniversalData(searchEditText.getText().toString().trim());
					}
				}

			}
		});

		// setOnSwipe for close the universalSearchinterface
		listLayout.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
			@Override
			public void onSwipeTop() {
				super.onSwipeBottom();
				if (listView.getVisibility() == View.GONE) {
					Keyboard.hideKeyboard(getActivity(), searchEditText);
					searchEditText.postDelayed(new Runnable() {

						@Override
						public void run() {

							((ActionBarActivity) getActivity()).onBackPressed();
							searchEditText.setText("");
						}
					}, 300);

				}

			}
		});

		return rootView;
	}

	// Universal seach api call
	private void getUniversalData(String searchQuery) {
		ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
		isPageLoading = true;
		try {
			new UniversalSearchManager().universalSearch(new NetworkEventListener() {

				@Override
				public void OnSuccess(Object Object) {
					isPageLoading = false;
					if (Object != null && Object instanceof UniversalSearchResults) {
						// The text may have dropped below two characters while the request was in
						// flight; the reply is then discarded and the list hidden.
						if(searchEditText.getText().length()>1){
							UniversalSearchResults obj = (UniversalSearchResults) Object;
							// First page after a reset: the reply becomes the shared results and a
							// new adapter is set on the list; later pages append each category and
							// refill the existing adapter.
							if (universalSearchAdapter == null) {
								universalSearchResults=obj;
								universalSearchAdapter = new UniversalSearchAdapter(getActivity(), universalSearchResults, UniversalSearch.this);
								listView.setAdapter(universalSearchAdapter);
							} else {
									universalSearchResults.tournaments.addAll(obj.getTournaments());
									universalSearchResults.persons.addAll(obj.getPersons());
									universalSearchResults.events.addAll(obj.getEvents());
									universalSearchResults.seasons.addAll(obj.getSeasons());
									universalSearchResults.teams.addAll(obj.getTeams());
								universalSearchAdapter.refill(universalSearchResults);
                                universalSearchAdapter.notifyDataSetChanged();
									
							}
							listView.setVisibility(View.VISIBLE);
							// pageNumber advances only after a successful reply, so an error
							// leaves it unchanged and the next scroll asks for the same page
							// again.
							pageNumber++;
							// The load-more flag depends only on this page, e.g. 3 teams and
							// nothing else sums to 3 and keeps paging on, while all five lists
							// empty sums to 0 and stops it.
							if (obj.teams.size() + obj.events.size() + obj.tournaments.size() + obj.persons.size() + obj.seasons.size() == 0)
								isListLoadMore = false;
							else
								isListLoadMore = true;
						}else{
							listView.setVisibility(View.GONE);
						}
					}
					ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
				}

				@Override
				public void OnError(VolleyError exception) {
					// Clearing the flag lets the next idle scroll to the bottom retry the request.
					isPageLoading = false;
					ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
					VolleyErrorHandling.errorHandling(exception, getActivity());
				}
			}, searchQuery,pageNumber);
		} catch (Exception e) {
			// Without this reset, a failure while sending the request would leave isPageLoading
			// true and block every later scroll fetch.
			isPageLoading = false;
			e.getMessage();
		}
	}

	// init the view
	private void init(View rootView) {
		// Binds the layout's views to fields; the same ids must exist in both the tablet and phone
		// layouts inflated above.
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.Progress_load_more);
		FoldingCirclesDrawable drawable = (FoldingCirclesDrawable) new FoldingCirclesDrawable.Builder(getActivity()).build();
		mProgressBar.setIndeterminateDrawable(drawable);
		listView = (StickyListHeadersListView) rootView.findViewById(R.id.lvExp);
		searchEditText = (EditText) rootView.findViewById(R.id.searchEdtTxt);
		searchCancel = (ImageView) rootView.findViewById(R.id.searchCancel);
		cancelBtn = (TextView) rootView.findViewById(R.id.cancelBtn);
		emptyMessage = (RelativeLayout) rootView.findViewById(R.id.empty_Message);
		headerLayout = (RelativeLayout) rootView.findViewById(R.id.headerLayout);
		listLayout = (RelativeLayout) rootView.findViewById(R.id.listLayout);
		topLayout = (LinearLayout) rootView.findViewById(R.id.topLayout);
	}

	@Override
	public void callBack(long id, String type) {
		Keyboard.hideKeyboard(getActivity(), searchEditText);
		if (type.equals(Constants.Extras.UTOURNAMENTS)) {
			getTournamentInfo(id);
		} else if (type.equals(Constants.Extras.UEVENTS)) {
			getEventInfo(id);
		}else if(type.equals(Constants.Extras.USEASONS)){
			getSeasonInfo(id);
		} else if (type.equals(Constants.Extras.UTEAMS)) {
			getTeamInfo(id);
		} else {
			getPlayerInfo(id);
		}
	}

	// Fetches the tournament by id, passed as a string; on a TournamentPojo reply it stores "1"
	// under TOURNAMENT_KEY before Utils.navigateUser opens it, otherwise it shows a no-data error
	// dialog.
	private void getTournamentInfo(long id) {
		try {
			ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
			new TournamentManager().fetchTournamentList(new NetworkEventListener() {

				@Override
				public void OnSuccess(Object Object) {
					if (Object != null && Object instanceof TournamentPojo) {
						TournamentPojo obj = (TournamentPojo) Object;
						// The setting is saved before navigation starts, so it is in place when
						// Utils.navigateUser runs.
						Utils.saveSharedSetting(getActivity().getApplicationContext(), Constants.Pref.TOURNAMENT_KEY, "1");
						Utils.navigateUser(UniversalSearch.this, obj);
					} else {
						ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
								getString(R.string.no_data_available)).show();
					}
					ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
				}

				@Override
				public void OnError(VolleyError ex) {
					ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
					VolleyErrorHandling.errorHandling(ex, getActivity());
				}
			}, String.valueOf(id));
		} catch (Exception e) {
			Logger.d("UniversalSearch.getTournamentInfo",e.getMessage());
		}
	}

	// Fetches the event by id and opens EventDetailFragment with the Event under the "eventInfo"
	// key; any other reply type shows a data-not-available dialog.
	private void getEventInfo(long id) {
		try {
			ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
			new EventDetailManager().getEventInfo(new NetworkEventListener() {

				@Override
				public void OnSuccess(Object Object) {
					if (Object != null && Object instanceof Event) {
						Event event = (Event) Object;
						EventDetailFragment eventFrag = new EventDetailFragment();
						Bundle bundle = new Bundle();
						bundle.putParcelable("eventInfo", event);
						eventFrag.setArguments(bundle);
						navigateFragment(eventFrag, true, "eventDetail", Constants.Pref.LeftToRight, false);
					} else {
						ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
								getString(R.string.data_not_available)).show();
					}
					ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
				}

				@Override
				public void OnError(VolleyError ex) {
					ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
					VolleyErrorHandling.errorHandling(ex, getActivity());
				}
			}, id + "");
		} catch (Exception e) {
			Logger.d("UniversalSearch.getEventInfo",e.getMessage());
		}
	}

	// Fetches the season by id and opens SeasonDetailFragment with the Season under SEASONINFO;
	// any other reply type shows a data-not-available dialog.
	private void getSeasonInfo(long id) {
		try {
			ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
			new SeasonDetailManager().getSeasonInfo(new NetworkEventListener() {

				@Override
				public void OnSuccess(Object Object) {
					if (Object != null && Object instanceof Season) {
						Season season = (Season) Object;
						SeasonDetailFragment seasonDetail = new SeasonDetailFragment();
						Bundle bundle = new Bundle();
						bundle.putParcelable(Constants.Extras.SEASONINFO, season);
						seasonDetail.setArguments(bundle);
						navigateFragment(seasonDetail, true, "seasonDetail", Constants.Pref.LeftToRight, false);
					} else {
						ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
								getString(R.string.data_not_available)).show();;
					}
					ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
				}

				@Override
				public void OnError(VolleyError ex) {
					ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
					VolleyErrorHandling.errorHandling(ex, getActivity());
				}
			}, id + "");
		} catch (Exception e) {
			Logger.e("UniversalSearch.getSeasonInfo", e.getMessage());
		}
	}

	// Fetches the team by its numeric id and opens TeamDetailFragment through the activity's
	// setNavigationFragment, with isTournament false and the Team under TEAMPOJO.
	private void getTeamInfo(long id) {
		try {
			ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);

			new TeamManager().getTeamDetail(new NetworkEventListener() {

				public void OnSuccess(Object Object) {

					if (Object != null && Object instanceof Team) {
						Team teamPojo = (Team) Object;
						TeamDetailFragment teamDetailFragment = new TeamDetailFragment();
						Bundle bundle = new Bundle();
						bundle.putBoolean("isTournament", false);
						bundle.putParcelable(Constants.Extras.TEAMPOJO, teamPojo);
						teamDetailFragment.setArguments(bundle);
						((ActionBarActivity) getActivity()).setNavigationFragment(teamDetailFragment, true, "TeamDetailFragment", Constants.Pref.LeftToRight,
								false);
					} else {
						//team data not fetched
						ErrorDialog.dialogMessage(getActivity().getString(R.string.warning_text),getActivity(), getActivity().getString(R.string.team_not_available)).show();
					}
					ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
				}

				@Override
				public void OnError(VolleyError ex) {
					ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
					VolleyErrorHandling.errorHandling(ex, getActivity());
				}
			}, id);
		} catch (Exception ex) {
			// Unlike the other detail fetches, this catch also dismisses the progress bar shown at
			// the start of the try.
			ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
			Logger.e("UniversalSearch.getTeamInfo ", ex.getMessage());
		}
	}

	// Fetches the player by numeric id and opens PlayerDetailFragment with the PlayerProfile under
	// PLAYERPOJO; any other reply type shows a warning dialog.
	private void getPlayerInfo(long id) {
		try {
			ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
			new PlayerInfoManager().getPlayerInfo(new NetworkEventListener() {

				@Override
				public void OnSuccess(Object Object) {
					if (Object != null && Object instanceof PlayerProfile) {
						PlayerProfile obj = (PlayerProfile) Object;
						PlayerDetailFragment playerFragment = new PlayerDetailFragment();
						Bundle bundle = new Bundle();
						bundle.putParcelable(Constants.Extras.PLAYERPOJO, obj);
						playerFragment.setArguments(bundle);
						navigateFragment(playerFragment, true, "PlayerDetail", Constants.Pref.LeftToRight, false);
					} else {
						ErrorDialog.dialogMessage(getString(R.string.warning_text),getActivity(), getString(R.string.player_not_available)).show();
					}
					// The progress bar is dismissed on both the navigation and the dialog path,
					// after either has started.
					ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
				}

				@Override
				public void OnError(VolleyError ex) {
					ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
					VolleyErrorHandling.errorHandling(ex, getActivity());
				}
			}, id);
		} catch (Exception e) {
			Logger.d("UniversalSearch.getPlayerInfo", e.getMessage());
		}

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
