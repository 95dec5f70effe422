/*
 * Shows the players of one tournament, passed in through the fragment arguments, in a list where
 * rows can be swiped, dragged and searched by name, and lets the organizer shuffle, delete,
 * insert, swap, lock, unlock and reseed them. Each change goes to the server through a manager
 * class. A successful response replaces the shared tournamentPojo, is sent as a local TOURNAMENT
 * broadcast, and the adapters are refilled directly or through setUI. registerBroadcast runs
 * before every jump to another screen, so mMessageReceiver can pick up the tournament those
 * screens broadcast. A silent-notification receiver refetches the tournament when a matching
 * notification arrives while this fragment is the top back-stack entry. displayPoolButton picks
 * the main button's label, and therefore its action, from the tournament type and whether brackets
 * exist.
 */
package com.te.android.tournament.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.te.android.R;
import com.te.android.base.ActionBarActivity;
import com.te.android.base.BaseFragment;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.Keyboard;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.materialintro.animation.MaterialIntroListener;
import com.te.android.materialintro.shape.Focus;
import com.te.android.materialintro.shape.FocusGravity;
import com.te.android.materialintro.view.MaterialIntroView;
import com.te.android.player.beans.PlayerInTournament;
import com.te.android.player.beans.PlayerProfile;
import com.te.android.player.manager.PlayerInfoManager;
import com.te.android.player.manager.PlayerTournamentManager;
import com.te.android.player.ui.PlayerDetailFragment;
import com.te.android.swipelistview_lib.DragListView;
import com.te.android.swipelistview_lib.Menu;
import com.te.android.swipelistview_lib.MenuItem;
import com.te.android.swipelistview_lib.SlideAndDragListView;
import com.te.android.tournament.adapter.SearchPlayerAdapter;
import com.te.android.tournament.adapter.ShufflePlayerAdapter;
import com.te.android.tournament.beans.TournamentType;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.beans.UpdateSwissRound;
import com.te.android.tournament.callback.ShuffleCallBack;
import com.te.android.tournament.manager.TournamentManager;
import com.te.android.tournament.utils.MathUtils;
import com.te.android.tournament.utils.TournamentUtils;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.ParallexEffect;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/*
 * Description : This class is used to display list of players in tournaments.
 * 				 It's handle swipe to dismiss and drag or drop feature to change
 * 				 the seed of players.
 */
public class ShufflePlayerList extends BaseFragment implements ShuffleCallBack,MaterialIntroListener {

	/**
	 * Tournament on screen. It is read from the arguments in onCreateView and replaced by each
	 * successful server response and each received broadcast, so the listeners read this field at
	 * call time rather than a captured copy.
	 */
	private TournamentPojo tournamentPojo;
	public SlideAndDragListView listView;
	private TextView addPlayerHeader;
	private ImageView shuffleBtn, backBtn, addMoreBtn, editBtn;
	private TextView Create_Pools;
	private ShufflePlayerAdapter shufflePlayerAdapter;
	/**
	 * Index of the row whose swipe menu is open, or -1 when none is open. It is passed to the
	 * adapters through update() and to new adapters at construction.
	 */
	private int swipePosition = -1;
	private PlayerProfile playerInfoPojo;
	private SearchPlayerAdapter searchPlayerAdapter;
	/**
	 * Players matching the current search text. setUI also fills it with every player when drag
	 * and drop is enabled, and lock or unlock results patch entries in place.
	 */
	private List<PlayerInTournament> searchplayerList = new ArrayList<>();
	private ProgressBar mProgressBar;
	private LinearLayout searchbar;
	private RelativeLayout headerRelay, emptyMessage,listItemView,listItemImage,listSeedImage;
	private TextView cancelButton;
	private EditText searchEdtTxt;
	private ImageView searchCancel;
	/**
	 * Set by displayPoolButton: false for RR and SWISS, true for every other type. setUI reads it
	 * through isSingleDoubleTournament to decide whether drag and drop is enabled.
	 */
	private boolean singleDoubleTournament = false;
	private Bundle bundle;
	private RelativeLayout RelativeMain;
	/**
	 * Set true only when a drag ends in a drop, so onDragViewEnded can tell a cancelled drag from
	 * a completed one and redraw the list in the first case.
	 */
	private boolean actionDrop = false, isTablet;
	public SlideAndDragListView searchlistView;
	/**
	 * Copy of the players that is handed to the drag listener in setDragDrop. It is cleared and
	 * refilled on each setup.
	 */
	private List<PlayerInTournament> playerList = new ArrayList<>();
	boolean showCase = false;
	/**
	 * Usage ids for the intro steps. onUserClicked moves from one to the next in the order
	 * shuffle, add, drag-drop, insert-swap, lock-seed.
	 */
	private  final  String SHOWCASE_ID = "ShufflePlayerList", SHUFFLE_BUTTON ="shuffleButton",DRAG_DROP="dragDrop", ADD_BUTTON="addButton", INSERT_SWAP="insertSwap", LOCK_SEED="lockSeed";
	/**
	 * Number of Swiss rounds last reported by the spinner's selection listener. It stays 0 until
	 * the spinner reports a selection.
	 */
	int selectedValue;
	private  ImageView searchBtn;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater ,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		View rootView;
		// The tablet layout also turns on wider swipe buttons, other drawables, the insert and
		// swap swipe items and a different Swiss dialog layout, all keyed off isTablet.
		if(Utils.isTablet(getActivity())){
			 rootView = inflater.inflate(R.layout.tab_shuffle_player,container, false);
			isTablet = true;
		}else{
			isTablet = false;
			rootView = inflater.inflate(R.layout.shuffle_player,container, false);
		}
		bundle = getArguments();
		// init must run before anything below, because every listener and setUI call uses the
		// views it binds.
		init(rootView);
		// Registered before tournamentPojo is read, but the receiver checks getActivity and the
		// back stack before it uses the tournament.
		registerSilentNotification();
		if(ParallexEffect.parallex(getActivity())){
			// Pushes content below the status bar by its height when ParallexEffect reports that
			// the parallax effect applies.
			RelativeMain.setPadding(0, ParallexEffect.getStatusBarHeight(getActivity()), 0, 0);
		}

		// tournamentPojo must be set here: the menu setup, displayPoolButton and setUI below all
		// dereference it without a null check.
		if (bundle != null) {
			tournamentPojo = bundle
					.getParcelable(Constants.Extras.TOURNAMNETPOJO);
		}

		/**
		 * This will be called when user click back button to previous screen
		 * present in actionBar 
		 */
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((ActionBarActivity) getActivity()).onBackPressed();
			}
		});

		/**
		 * This will be called when user click + Isotype to add more
		 * player to tournament
		 */
		addMoreBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Registering before navigating lets the tournament broadcast by the add-player
				// screen refresh this list.
				registerBroadcast();
				AddPlayerTournament addPlayerTournament = new AddPlayerTournament();
				Bundle bundle = new Bundle();
				// ISCREATED false tells AddPlayerTournament that it is adding to an existing
				// tournament from this screen.
				bundle.putBoolean(Constants.Extras.ISCREATED, false);
				bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO, tournamentPojo);
				addPlayerTournament.setArguments(bundle);
				navigateFragment(addPlayerTournament,true,"AddPlayerTournament", Constants.Pref.LeftToRight,false);
			}
		});

		/**
		 * This will be  called when user want to edit 
		 * tournaments.
		 */
		editBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				registerBroadcast();
				EditTournament fragment = new EditTournament();
				Bundle bundle = new Bundle();
				bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO,tournamentPojo);
				fragment.setArguments(bundle);
				navigateFragment(fragment, true, "EditTournament", Constants.Pref.LeftToRight, false);
			}
		});

        /**
         * Main action button: warns when fewer than
         * two players are added, otherwise opens the
         * pools, starts the tournament or opens pool
         * creation.
         */
		Create_Pools.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				registerBroadcast();
				// Fewer than two players only shows a notice. A null players list skips this check
				// and falls through to the next branches.
				if (tournamentPojo.players != null&& tournamentPojo.players.size() < 2) {
					AlertDialog.Builder infoDialogBuilder = new AlertDialog.Builder(getActivity(),R.style.Theme_AppCompat_Light_Dialog_Alert);
					infoDialogBuilder.setMessage(getString(R.string.number_player_text));
					infoDialogBuilder.setNegativeButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
					    }
					});
					infoDialogBuilder.show();

				} else if (tournamentPojo.brackets.size() > 0) {
					/**
					 * User will move to next page where
					 * pools were generated previously
					 * only view pool title text will
					 * be displayed.
					 */
					Bundle bundle = new Bundle();
					PoolsListFragment fragment = new PoolsListFragment();
					bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO,tournamentPojo);
					fragment.setArguments(bundle);
					navigateFragment(fragment,true,"PoolsListFragment", Constants.Pref.LeftToRight,false);

				}else if(Create_Pools.getText().toString().equalsIgnoreCase(getString(R.string.startTournament))){
					// SWISS tournaments ask for a round count first. The dialog offers a range
					// from MathUtils.power(playerSize) up to a cap that depends on the player
					// count.
					if(tournamentPojo.tournamentType.tournamentTypeName.equals("SWISS")){
						LayoutInflater li = LayoutInflater.from(getActivity());
						View promptsView;
						if(isTablet)
							promptsView = li.inflate(R.layout.tab_swiss_round_dialog, null);
						else
							promptsView = li.inflate(R.layout.swiss_round_dialog, null);
						final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(
								getActivity(),R.style.NewDialog).create();

						/*
						 * @Desc:Added for removing the dialog title and background from the dialog layouts
						 */
						alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						// Together with FEATURE_NO_TITLE, a ColorDrawable of 0 makes the dialog
						// window transparent, so only the inflated layout shows.
						alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

						alertDialog.setView(promptsView,0,0,0,0);
						final Spinner spinner = (Spinner) promptsView.findViewById(R.id.spinner);

						// Example of the upper bound: 40 players gives 30 (the cap), 10 players
						// gives 9 (an even count drops by one) and 7 players gives 7.
						int playerSize = tournamentPojo.players.size();
						final int minValue =  MathUtils.power(playerSize);
						int maxValue = playerSize;
						if(maxValue >30){
                            maxValue=30;
						} else {
                            if (playerSize%2 ==0){
                                maxValue = playerSize -1;
                            }
                        }
						List<String> spinnerValues = new ArrayList<>();
						// Every integer from minValue to maxValue inclusive becomes a spinner
						// entry. If minValue exceeds maxValue the list is empty.
						for(int i=minValue ;i<=maxValue; i++){
							spinnerValues.add(""+i);
						}
						ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, spinnerValues);
						dataAdapter.setDropDownViewResource(R.layout.spinner_list_item);
						spinner.setAdapter(dataAdapter);
						spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								// The entry text is always a number built in the loop above, so
								// parseInt cannot fail here.
								int selectedInt = Integer.parseInt(spinner.getSelectedItem().toString());
								selectedValue = selectedInt;
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							} });
						promptsView.findViewById(R.id.OkTxt).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								alertDialog.dismiss();
								// Choosing the minimum starts the tournament at once. Any other
								// value first saves the round count through updateSwissTournament,
								// which then starts it. Example: minValue 4 and selection 6 sends
								// 6 rounds before starting.
								if(minValue == selectedValue){
									new TournamentUtils().startTournament(ShufflePlayerList.this,
											Constants.Pref.START_MODE_NORMAL,mProgressBar,tournamentPojo.tournamentID);
								}else{
									updateSwissTournament(selectedValue);
								}
							}
						});
						promptsView.findViewById(R.id.cancelTxt).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								alertDialog.dismiss();
							}
						});

						// Not cancelable, so only OK or Cancel closes the dialog and back presses
						// are ignored.
						alertDialog.setCancelable(false);
						alertDialog.show();
					}else {
						// Round robin starts directly with no round prompt.
						new TournamentUtils().startTournament(ShufflePlayerList.this,
								Constants.Pref.START_MODE_NORMAL,mProgressBar,tournamentPojo.tournamentID);
					}
				}else {
					/**
					 * Another transaction will be perform below to
					 * move to next screen where admin can create 
					 * brackets and pools.
					 */
					CreatePoolFragment fragment = new CreatePoolFragment();
					Bundle bundle = new Bundle();
					// ISALTERPOOL false asks CreatePoolFragment for a fresh pool setup rather than
					// a change to existing pools.
					bundle.putBoolean(Constants.Extras.ISALTERPOOL,false);
					bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO, tournamentPojo);
					fragment.setArguments(bundle);
					navigateFragment(fragment, true,"CreatePoolFragment",Constants.Pref.LeftToRight,false);
				}
			}
		});

		/**
		 * This is for swipe options available on each 
		 * list item when user swipe each items.
		 */
		Menu menu = new Menu(true, false, 0);
		// Widths are converted from dp to pixels: 100 dp on tablets and 80 dp on phones.
		MenuItem.Builder builder = new MenuItem.Builder().setWidth(dp2px(isTablet? 100 :80));
		menu.addItem(builder
				.setBackground(
						isTablet ? getResources().getDrawable(R.drawable.tab_delete_player)
								: getResources().getDrawable(R.drawable.cross_img))
				.setText("123").setTextColor(Color.GRAY).setDirection(-1).setTextSize(0).build());

		/**
		 * On tablets, insert and swap options are
		 * added for tournaments that are neither RR
		 * nor SWISS and not yet started.
		 */
		if(isTablet && !tournamentPojo.tournamentType.tournamentTypeName.equals(Constants.TournamentTypes.RR)
				&& !tournamentPojo.tournamentType.tournamentTypeName.equals(Constants.TournamentTypes.SWISS)
				&& !tournamentPojo.started)
		{
			menu.addItem(new MenuItem.Builder()
					.setWidth(dp2px(100))
					.setBackground(
							getResources().getDrawable(R.drawable.tab_insert))
					.setText("123")
					.setTextColor(Color.GRAY).setTextSize(0).build());

			menu.addItem(new MenuItem.Builder()
					.setWidth(dp2px(100))
					.setBackground(
							getResources().getDrawable(R.drawable.tab_swap))
					.setText("123")
					.setTextColor(Color.GRAY).setTextSize(0)
					.build());
		}

		// The menu is set once here. getSearchList builds a separate menu for the search list.
		listView.setMenu(menu);

		listView.setOnListScrollListener(new SlideAndDragListView.OnListScrollListener() {

			/**
			 * This method will be used to close list item once 
			 * opened (swipe) when scrolling begins.
			 */
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				/**
				 * This is used to close list
				 * item if opened when scroll
				 * is in animation state.
				 */
				if(shufflePlayerAdapter!= null){
					// Scrolling resets the adapter so a row left open does not stay open while it
					// scrolls.
					shufflePlayerAdapter.reset();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});


		/** 
		 * This will shuffle already added players (position change) 
		 */
		displayPoolButton(tournamentPojo);
		shuffleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			/* If visibility of button is GONE, it won't allow user to click due to that below
			* condition will never execute.
			*/
				if (tournamentPojo.players.size() > 0) {
					shufflePlayerList();
					// Closes any open swipe row while the shuffle request is in flight.
					resetLayout();
				}
			}
		});

		/**
		 * This will track swipe action and inform and as
		 * per that the option will be performed based on
		 * that.
		 */
		listView.setOnMenuItemClickListener(new SlideAndDragListView.OnMenuItemClickListener() {

			@Override
			public int onMenuItemClick(View v, final int itemPosition, int buttonPosition,int direction) {
				// Insert, and swap below, need at least two unlocked players; otherwise an
				// information dialog is shown and nothing moves.
				if (direction == 1 && buttonPosition == 0) {
					resetLayout();
					if (getUnlockedPlayers()) {
						insert(tournamentPojo.players.get(itemPosition));
						listView.closeSlidedItem();
					} else {
						ErrorDialog.dialogMessage(getString(R.string.informationText), getActivity(),
								getString(R.string.atleast_two_players_for_swap)).show();
					}
					return 0;
				}else if (direction == 1 && buttonPosition == 1) {
					resetLayout();
					if (getUnlockedPlayers()) {
						swap(tournamentPojo.players.get(itemPosition));
						listView.closeSlidedItem();
					} else {
						ErrorDialog.dialogMessage(getString(R.string.informationText), getActivity(),
								getString(R.string.atleast_two_players_for_swap)).show();
					}
					return 0;
				}
				else if (direction == -1 && buttonPosition == 0) {
					final PlayerInTournament pit = tournamentPojo.players.get(itemPosition);
					if(pit.lockFlag)
					{
						ErrorDialog.dialogMessage(getString(R.string.error), getActivity(),
								getString(R.string.cannot_delete_lock_player)).show();
						return 0;
					}

					// The row is closed and the swipe state cleared before the request, so the
					// list is not left with a half-open item during the call.
					swipePosition = -1;
					listView.closeSlidedItem();
					shufflePlayerAdapter.update(swipePosition);
					ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
					new TournamentManager().deletePlayerFromTournament(new NetworkEventListener() {

						@Override
						public void OnSuccess(Object o) {
							if (o != null && o instanceof TournamentPojo) {
								Intent intent = new Intent(
										Constants.Extras.TOURNAMENT);
								intent.putExtra("object", (Parcelable) o);
								LocalBroadcastManager.getInstance(getActivity())
										.sendBroadcast(intent);
								listView.closeSlidedItem();
								// The server result replaces the tournament first. pit is then
								// removed from that returned list before the adapter is refilled
								// from it.
								tournamentPojo = (TournamentPojo)o;
								tournamentPojo.players.remove(pit);
								shufflePlayerAdapter.refill(tournamentPojo);
							}
							ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),
									mProgressBar);
							// Runs on success and on unexpected payloads alike, so the main button
							// label follows the current tournament, for example when brackets
							// change.
							displayPoolButton(tournamentPojo);
						}

						@Override
						public void OnError(VolleyError error) {
							ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),
									mProgressBar);
							Logger.e("ShufflePlayerList.removing item : ",
									error.getMessage());
							VolleyErrorHandling.errorHandling(getActivity(),
									error);
						}
					}, pit.key.tournamentID, pit.key.userID);
				}
				return 0;
			}
		});

		/**
		 * This will open the player or team profile
		 * on click event.
		 */

		listView.setOnListItemClickListener(new SlideAndDragListView.OnListItemClickListener() {

			@Override
			public void onListItemClick(View v, int position) {
				// Taps do nothing while offline. Online, any open swipe row is closed before the
				// profile request starts.
				if (NetworkUtil.isOnline()) {
					swipePosition = -1;
					shufflePlayerAdapter.notifyDataSetChanged();
					shufflePlayerAdapter.update(swipePosition);
					Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
					// Team tournaments open team info by the row's player userID; others go
					// through getPlayerInformation.
					if (tournamentPojo.teamBased) {
						Utils.getTeamInfo(
								tournamentPojo.players.get(position).player.userID,
								getActivity(), mProgressBar);
					} else {
						getPlayerInformation(tournamentPojo.players.get(position).player.userID);
					}
				}
			}
		});

		searchlistView.setOnListItemClickListener(new SlideAndDragListView.OnListItemClickListener() {

            @Override
            public void onListItemClick(View v, int position) {
				if (NetworkUtil.isOnline()) {
					swipePosition = -1;
					searchPlayerAdapter.update(swipePosition);
					// Positions index into searchplayerList, so the list is checked for emptiness
					// before get.
					if (!searchplayerList.isEmpty()) {
						if (tournamentPojo.teamBased)

							Utils.getTeamInfo(searchplayerList.get(position).player.userID,
									getActivity(), mProgressBar);

						else

							getPlayerInformation(searchplayerList.get(position).player.userID);
					}
				}
            }
        });

		/*
		*  Keeps track of the item whose swipe
		*  options are currently open.
        */
		listView.setOnSlideListener(new SlideAndDragListView.OnSlideListener() {

			@Override
			public void onSlideOpen(final View view, final View parent,
					final int position, final int direction) {
					// Remembers which row is open and tells the adapter, so it can reflect the
					// open row.
					swipePosition = position;
					shufflePlayerAdapter.update(position);
			}

			@Override
			public void onSlideClose(View view, View parent, int position,
					int direction) {
				swipePosition = -1;
				shufflePlayerAdapter.update(swipePosition);
			}
		});

		// Same open-row tracking for the search list, through the same swipePosition field.
		searchlistView.setOnSlideListener(new SlideAndDragListView.OnSlideListener() {

			@Override
			public void onSlideOpen(final View view, final View parent,
						final  int position, final int direction) {
				swipePosition = position;
				searchPlayerAdapter.update(position);
			}

			@Override
			public void onSlideClose(final View view, final View parent, final int position,
									 final  int direction) {
				swipePosition = -1;
				searchPlayerAdapter.update(swipePosition);
			}
		});

		/**
		 * This listener will inform when
		 * user click on search option to
		 * search player in tournament.
		 */

		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes any open swipe row before the search bar replaces the header.
				if (shufflePlayerAdapter!= null) {
					listView.closeSlidedItem();
					swipePosition = -1;
					shufflePlayerAdapter.update(swipePosition);
				}
				searchbar.setVisibility(View.VISIBLE);
				headerRelay.setVisibility(View.GONE);
				RelativeMain.setBackgroundColor(getResources().getColor(R.color.titleHeaderColor));
				// The keyboard is shown and the field focused so typing can start at once.
				Keyboard.showKeyboard(getActivity(),searchEdtTxt);
				searchEdtTxt.requestFocus();

			}
		});

		/**
		 * This listener will work
		 * when user click on '(x)'
		 * icon present in search
		 * bar at right side.
		 */

		searchCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text also triggers afterTextChanged, which hides the cancel icon
				// and restores the full list.
				searchEdtTxt.setText("");
				emptyMessage.setVisibility(View.GONE);
				searchlistView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		});

		/**
		 * This listener will work
		 * when user click on
		 * "CANCEL" tab and hide
		 * search bar and show
		 * title.
		 */
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Touches are blocked while the keyboard hides. The delayed runnable restores the
				// header and lists 300 ms later and clears the flag again.
				getActivity().getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
				searchEdtTxt.postDelayed(new Runnable() {

					@Override
					public void run() {
						searchbar.setVisibility(View.GONE);
						headerRelay.setVisibility(View.VISIBLE);
						RelativeMain.setBackgroundColor(getResources().getColor(R.color.titleHeaderColor));
						listView.setVisibility(View.VISIBLE);
						emptyMessage.setVisibility(View.GONE);
						searchlistView.setVisibility(View.GONE);
						searchEdtTxt.setText("");
						getActivity().getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
					}
				}, 300);
			}
		});


		/**
		 * This will catch the text written in searchBox 
		 * of tournament.
		 */

		searchEdtTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// The (x) icon appears only while the box holds text.
				if (arg0 != null && arg0.length() > 0) {
					searchCancel.setVisibility(View.VISIBLE);
				} else {
					searchCancel.setVisibility(View.GONE);
				}

				// Filtering starts at two characters. For example "a" keeps the full list visible,
				// while "al" runs getSearchList. The search string is trimmed, the length check is
				// not.
				if (arg0.length() > 1) {
					emptyMessage.setVisibility(View.GONE);
					String searchString = searchEdtTxt.getText().toString().trim();
					getSearchList(searchString, false);
				} else {
					searchlistView.setVisibility(View.GONE);
					emptyMessage.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}
		});

		// Fills the list only after all listeners are attached, so the adapters they use exist.
		setUI(tournamentPojo);

		// Starts the intro chain. Each dismissed step calls onUserClicked, which shows the next
		// one.
		showIntro(shuffleBtn,SHUFFLE_BUTTON,getString(R.string.shuffleButtonText), Focus.NORMAL);

		return rootView;
	}

	private void updateSwissTournament(int rounds){
		// The request carries only the tournament id and a type whose swissRounds is replaced by
		// the chosen count.
		UpdateSwissRound updateSwissRound = new UpdateSwissRound();
		updateSwissRound.tournamentID = tournamentPojo.tournamentID;
		// Serialising to JSON and parsing back gives a separate TournamentType object.
		updateSwissRound.tournamentType = new Gson().fromJson(new Gson().toJson(tournamentPojo.tournamentType), TournamentType.class);
		// tournamentType is a copy, so the fragment's own tournament takes the new swissRounds
		// only once the server accepts it.
		updateSwissRound.tournamentType.swissRounds = rounds;
		updateSwissValue(updateSwissRound);
	}

	private void updateSwissValue(final UpdateSwissRound updateSwissRound){
		try {
			// On success the progress bar is handed on to startTournament rather than dismissed
			// here. Every failure path dismisses it.
			ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
			new TournamentManager().updateTournament(new NetworkEventListener() {
				@Override
				public void OnSuccess(Object object) {
					if (object!=null && object instanceof TournamentPojo) {
						// The chosen round count is written to the local tournament only after the
						// server accepted it. The start then uses the id from the response.
						tournamentPojo.tournamentType.swissRounds = updateSwissRound.tournamentType.swissRounds;
						new TournamentUtils().startTournament(ShufflePlayerList.this,
								Constants.Pref.START_MODE_NORMAL,mProgressBar,((TournamentPojo) object).tournamentID);
					} else {
						ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),
								mProgressBar);
						ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
								getString(R.string.data_not_available)).show();
					}
				}

				@Override
				public void OnError(VolleyError error) {
					ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),
							mProgressBar);
					VolleyErrorHandling.errorHandling(error,
							getActivity());
				}
			},updateSwissRound);
		} catch (Exception e) {
			ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),
					mProgressBar);
			Logger.e("Error occurred in ShufflePlayer.updateTournament" ,e.getMessage());
		}
	}


	/*
	* Register the broadcast receiver to refresh this screen when a silent notification arrives.
	 */
	private void registerSilentNotification() {

		// Unregistering first means repeated calls, such as the one after a refetch, leave a
		// single registration.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				broadcastSilentNotification);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				broadcastSilentNotification,
				new IntentFilter(Constants.Extras.SILENTNOTIFICATION));
	}

	/**
	 * Closes any open main-list row and clears the swipe index in the adapter. It does nothing
	 * before the adapter exists.
	 */
	private void resetLayout() {
		if (shufflePlayerAdapter != null) {
			listView.closeSlidedItem();
			swipePosition = -1;
			shufflePlayerAdapter.update(swipePosition);
		}
	}

	/**
	 * This method sets up drag and drop in the listview
	 * to change the seed of a player.
	 */
	private void setDragDrop() {

		// playerList is the object passed to the drag listener, so it is refilled in place from
		// the tournament's players.
		if (!playerList.isEmpty()) {
			playerList.clear();
		}
		playerList.addAll(tournamentPojo.players);
		listView.setOnDragListener(new DragListView.OnDragListener() {

			PlayerInTournament pit;
			List<PlayerInTournament> localplayerList = new ArrayList<>();

			/*
              This method gets position for the
			  item to be dragged.
			 */
			@Override
			public void onDragViewStart(final int position) {
				// Each drag starts by clearing the drop flag and remembering the dragged player
				// from the current tournament list.
				actionDrop = false;
				localplayerList.clear();
				localplayerList.addAll(tournamentPojo.players);
				pit = tournamentPojo.players.get(position);
			}

			@Override
			public void onDragViewMoving(int position) {

			}

			/*
              This method gets the drop position
			  and moves the dragged player there.
			 */
			@Override
			public void onDragViewDown(int position) {
				actionDrop = true;
				// The drop index is shifted by one before it is sent as newPosition. Example: a
				// drop on the first row (0) sends 1, a drop on the fourth row sends 4.
				insertPlayer(position + 1,pit.player.userID);
			}

			@Override
			public void onDragViewEnded(int position) {
				// A drag that ended without a drop redraws the list from tournamentPojo, putting
				// rows back in their saved order.
				if(!actionDrop){
					setUI(tournamentPojo);
				}
			}
		},playerList);
	}

	/**
	 *@Description: This method will
	 *called when user click shuffle
	 *button and new API would get
	 *hit to carry out player shuffling
	 *operation.
	 */

	private void shufflePlayerList() {
		try {

			// The progress bar is dismissed on both the success and the error callback. An
			// exception only logs it.
			ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
			new PlayerTournamentManager().shufflePlayers(new NetworkEventListener() {

				@Override
				public void OnSuccess(Object obj) {
					// A valid result is broadcast for other screens, replaces the tournament and
					// refreshes the adapter and button label. Any other payload shows a generic
					// error.
					if ( obj != null && obj instanceof TournamentPojo) {
						Intent intent = new Intent(Constants.Extras.TOURNAMENT);
						intent.putExtra("object", (Parcelable) obj);
						LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
								intent);
						tournamentPojo = (TournamentPojo) obj;
						shufflePlayerAdapter.refill(tournamentPojo);
						displayPoolButton(tournamentPojo);
					} else {
							ErrorDialog.dialogMessage(getString(R.string.informationText),
									getActivity(), getString(R.string.something_went_wrong_text))
									.show();
					}
					ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),
							mProgressBar);
				}

				@Override
				public void OnError(VolleyError error) {
					ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),
							mProgressBar);
					VolleyErrorHandling.errorHandling(error,getActivity());
				}
			}, tournamentPojo.tournamentID);
		} catch (Exception e) {
			Logger.e("ShufflePlayerList.shufflePlayerList : ",e.getMessage());
		}
	}

	/*
		This method get the current text written on searchBox
		and as per getting search string and comparing it
		to all players of tournament, list item view will
        be displayed to list box.

	 */

	private void getSearchList(String playerCharactors, boolean fromEdit) {
		// Rebuilds the matches from scratch: a player matches when the upper-cased username or
		// name contains the upper-cased query. Example: "AL" matches username "alice" and name
		// "Sal".
		searchplayerList.clear();
		for (int i = 0; i < tournamentPojo.players.size(); i++) {

			if (tournamentPojo.players.get(i).player.username.toUpperCase()
					.contains(playerCharactors.toUpperCase())
					|| tournamentPojo.players.get(i).player.name.toUpperCase()
							.contains(playerCharactors.toUpperCase())) {
				searchplayerList.add(tournamentPojo.players.get(i));

			}
		}
		/*If no player matches, the empty message
        will appear.
         */
		if (!searchplayerList.isEmpty()) {

			/*
            Swipe options for the matching players,
			user has choice to delete, insert, swap.
			 */
			Menu menu = new Menu(true, false, 0);
			MenuItem.Builder builder = new MenuItem.Builder().setWidth(
					dp2px(isTablet ? 100 : 80));
			menu.addItem(builder
					.setBackground(
							isTablet ? getResources().getDrawable(R.drawable.tab_delete_player)
									: getResources().getDrawable(R.drawable.cross_img))
					.setText("123").setTextColor(Color.GRAY).setDirection(-1).setTextSize(0)
					.build());
			/*
			If tab and tournament type is neither
			RR nor SWISS, two more options will be displayed.
			 */
			if (isTablet && !tournamentPojo.tournamentType.tournamentTypeName.equals(Constants.TournamentTypes.RR)
					&& !tournamentPojo.tournamentType.tournamentTypeName.equals(Constants.TournamentTypes.SWISS)
					&& !tournamentPojo.started) {

				menu.addItem(new MenuItem.Builder().setWidth(dp2px(100))
						.setBackground(getResources().getDrawable(R.drawable.tab_insert))
						.setText("123")
						.setTextColor(Color.GRAY).setTextSize(0).build());

				menu.addItem(new MenuItem.Builder()
						.setWidth(dp2px(100))
						.setBackground(
								getResources().getDrawable(R.drawable.tab_swap))
						.setText("123")
						.setTextColor(Color.GRAY).setTextSize(0)
						.build());

			}
			searchlistView.setMenu(menu);

			searchlistView.setOnListScrollListener(new SlideAndDragListView.OnListScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view,
                        int scrollState) {
					if (searchPlayerAdapter!= null) {
						searchPlayerAdapter.reset();
					}
                }

                @Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});


			searchlistView.setOnMenuItemClickListener(new SlideAndDragListView.OnMenuItemClickListener() {

				@Override
				public int onMenuItemClick(View v, final int itemPosition,
						int buttonPosition, int direction) {
					// Same button mapping as the main list, except that the player is taken from
					// searchplayerList at the tapped position.
					if (direction == 1 && buttonPosition == 0) {
						resetLayout();
						if (getUnlockedPlayers()) {
							insert(searchplayerList
									.get(itemPosition));
							listView.closeSlidedItem();
						} else {
							ErrorDialog.dialogMessage(getString(R.string.informationText),
									getActivity(), getString(R.string.atleast_two_players_for_swap))
									.show();
						}
						return 0;
					} else if (direction == 1
							&& buttonPosition == 1) {
						resetLayout();
						if (getUnlockedPlayers()) {
							swap(searchplayerList
									.get(itemPosition));
							listView.closeSlidedItem();
						} else {
							ErrorDialog
									.dialogMessage(
											getString(R.string.informationText),
											getActivity(),
											getString(R.string.atleast_two_players_for_swap))
									.show();
						}
						return 0;
					} else if (direction == -1
							&& buttonPosition == 0) {
						// Delete from search results. Locked players are refused as in the main
						// list.
						final PlayerInTournament pit = searchplayerList.get(itemPosition);
						if(pit.lockFlag)
						{
							ErrorDialog.dialogMessage(getString(R.string.error), getActivity(),
									getString(R.string.cannot_delete_lock_player)).show();
							return 0;
						}

						ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
						new TournamentManager()
								.deletePlayerFromTournament(
										new NetworkEventListener() {

											@Override
											public void OnSuccess(
													Object o) {
												if (o != null
														&& o instanceof TournamentPojo) {
													Intent intent = new Intent(
															Constants.Extras.TOURNAMENT);
													intent.putExtra(
															"object",
															(Parcelable) o);
													LocalBroadcastManager
															.getInstance(
																	getActivity())
															.sendBroadcast(
																	intent);
													// On success the player is removed from both the
													// matches and the new tournament list, both adapters
													// are refilled and both lists close their open rows.
													tournamentPojo = (TournamentPojo) o;
													searchplayerList
															.remove(pit);
													tournamentPojo.players
															.remove(pit);
													searchPlayerAdapter
															.refill(searchplayerList);
													shufflePlayerAdapter
															.refill(tournamentPojo);
													searchlistView
															.closeSlidedItem();
													listView.closeSlidedItem();
												}
												ProgressBarDialog
														.getInstance()
														.dismissProgressDialog(
																getActivity(),
																mProgressBar);
												// Runs after every success callback, whatever the
												// payload, so the button label follows the current
												// tournament.
												displayPoolButton(tournamentPojo);
											}

											@Override
											public void OnError(
													VolleyError error) {
												ProgressBarDialog
														.getInstance()
														.dismissProgressDialog(
																getActivity(),
																mProgressBar);
												Logger.e("ShufflePlayerList.removing item : ",
														error.getMessage());
												VolleyErrorHandling
														.errorHandling(
																getActivity(),
																error);
											}
										}, pit.key.tournamentID,
										pit.key.userID);
					}
					return 0;
				}
			});

			// fromEdit is true only for the refresh after a drop in insertPlayer; there the
			// existing adapter is refilled. Typing always creates a new adapter.
			if (searchPlayerAdapter != null && fromEdit)
				searchPlayerAdapter.refill(searchplayerList);
			else {
				searchPlayerAdapter = new SearchPlayerAdapter(getActivity(),
						searchplayerList, swipePosition, this, this);
				searchlistView.setAdapter(searchPlayerAdapter);
			}

			searchlistView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			// No match hides both lists and shows the empty message until the text changes.
			emptyMessage.setVisibility(View.VISIBLE);
			searchlistView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		}

	}

	private int dp2px(int dp) {
		// Converts dp to pixels for the current screen density, truncated by the cast. Example: 80
		// dp at density 2.0 gives 160 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	/**
	 * @description:This is to set UI from the given
	 * 				tournament.
	 * @param tournamentPojo
	 */

	private void setUI(TournamentPojo tournamentPojo) {
		// The button label and the singleDoubleTournament flag are set first, because the
		// drag-and-drop check below reads the flag.
		displayPoolButton(tournamentPojo);
		if (tournamentPojo.teamBased) {
			addPlayerHeader.setText(getString(R.string.teamsText));
		}

		// With no players the adapter is neither created nor refilled, so an existing adapter
		// keeps its previous rows.
		if (tournamentPojo.players.size() > 0) {
			/**
			 * This will allow only for single or double elimination
			 * tournaments which are not started yet.
			 */
			if (isSingleDoubleTournament() && !tournamentPojo.started) {
				// Drag and drop is enabled only here. Once a tournament has started, or for RR and
				// SWISS, no drag listener is set by this method.
				setDragDrop();

				if (!searchplayerList.isEmpty()) {
					searchplayerList.clear();
				}
				searchplayerList.addAll(tournamentPojo.players);
			}

			// The adapter is created once and refilled with later tournaments, so the list and its
			// open-row state are reused.
			if (shufflePlayerAdapter == null) {
				shufflePlayerAdapter = new ShufflePlayerAdapter(getActivity(),
						tournamentPojo.players, swipePosition, this, this);
				listView.setAdapter(shufflePlayerAdapter);
			} else {
				shufflePlayerAdapter.refill(tournamentPojo);
			}
		}
	}

	/**
	 * This method binds the views of the layout.
	 */


	private void init(View viewInit) {
		RelativeMain = (RelativeLayout) viewInit.findViewById(R.id.RelativeMain);
		listView = (SlideAndDragListView) viewInit.findViewById(R.id.listView);
		searchlistView = (SlideAndDragListView) viewInit.findViewById(R.id.searchlistView);
		addPlayerHeader = (TextView) viewInit.findViewById(R.id.addPlayerHeader);
		shuffleBtn = (ImageView) viewInit.findViewById(R.id.shuffleBtn);
		backBtn = (ImageView) viewInit.findViewById(R.id.backBtn);
		addMoreBtn = (ImageView) viewInit.findViewById(R.id.addMoreBtn);
		editBtn = (ImageView) viewInit.findViewById(R.id.editBtn);
		Create_Pools =	(TextView) viewInit.findViewById(R.id.Create_Pools);
		mProgressBar = (ProgressBar) viewInit.findViewById(R.id.google_pro);
		// Replaces the progress bar's indeterminate drawable with the folding-circles animation.
		mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());
		searchbar = (LinearLayout) viewInit.findViewById(R.id.searchbar);
		headerRelay = (RelativeLayout) viewInit.findViewById(R.id.headerRelay);
		cancelButton = (TextView) viewInit.findViewById(R.id.cancelButton);
		searchEdtTxt = (EditText) viewInit.findViewById(R.id.searchEdtTxt);
		searchCancel = (ImageView) viewInit.findViewById(R.id.searchCancel);
		searchBtn = (ImageView) viewInit.findViewById(R.id.searchBtn);
		emptyMessage = (RelativeLayout) viewInit.findViewById(R.id.emptyMessage);
		// These three row views are used only as targets for intro steps.
		listItemImage =  (RelativeLayout)viewInit.findViewById(R.id.listItemImage);
		listItemView =   (RelativeLayout)viewInit.findViewById(R.id.listItemView);
		listSeedImage =   (RelativeLayout)viewInit.findViewById(R.id.listSeedImage);
	}
	

	/**
	 *
	 * @param userID
	 * @Description: This method make API call
	 *  			 which will get the
	 *  			 information of selected
	 *  			 player from moving from
	 *  			 here to another page
	 * 				 of player profile page.
	 */

	public void getPlayerInformation(long userID) {
		try {
		    // Hides the keyboard so it does not stay open over the profile screen.
		    Keyboard.hideKeyboard(getActivity(), searchEdtTxt);
			ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
			new PlayerInfoManager().getPlayerInfo(new NetworkEventListener() {

				@Override
				public void OnSuccess(Object object) {
					if (object != null && object instanceof PlayerProfile) {
						playerInfoPojo = (PlayerProfile) object;
						PlayerDetailFragment playerDetailFragment = new PlayerDetailFragment();
						Bundle bundle = new Bundle();
						bundle.putParcelable(Constants.Extras.PLAYERPOJO,playerInfoPojo);
						bundle.putBoolean(Constants.Extras.TOURNAMENT,true);
						// The profile screen gets the player, a flag saying it was opened from a
						// tournament, and the tournament id.
						bundle.putLong(Constants.Extras.ID,tournamentPojo.tournamentID);
						playerDetailFragment.setArguments(bundle);
						navigateFragment(playerDetailFragment,true,"PlayerDetail", Constants.Pref.LeftToRight,false);
					} else {
						// A response that is not a PlayerProfile shows a warning and stays on this
						// screen.
						ErrorDialog.dialogMessage(getString(R.string.warning_text), getActivity(),
								getString(R.string.player_not_available)).show();
					}
					ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),
							mProgressBar);
				}

				@Override
				public void OnError(VolleyError error) {
					ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),
							mProgressBar);
					VolleyErrorHandling
							.errorHandling(error, getActivity());
				}
			}, userID);
		} catch (Exception e) {
			Logger.e("TeamDetailFragment.getPlayerInformation : ",
					e.getMessage());
		}
	}

	/**
	 * This method makes an API call to move the player
	 * with the given UserID to newPosition.
	 */

	private void insertPlayer(int newPosition, long userID) {
		try {
			ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
			// Both callbacks finish with setUI. On error this redraws the saved order, putting a
			// dropped row back where it was.
			new PlayerTournamentManager().insertPlayerSeed(new NetworkEventListener() {

				@Override
				public void OnSuccess(Object o) {
					if (o != null && o instanceof TournamentPojo) {
						Intent intent = new Intent(Constants.Extras.TOURNAMENT);
						intent.putExtra("object", (Parcelable) o);
						LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
						listView.closeSlidedItem();
						tournamentPojo = (TournamentPojo) o;
						shufflePlayerAdapter.refill(tournamentPojo);

						// If a search is active, the matches are recomputed from the new
						// tournament and the search adapter is reused (fromEdit true).
						if (Utils.isNotBlank(searchEdtTxt.getText().toString())) {
							getSearchList(searchEdtTxt.getText().toString(), true);
						}
					}

					ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),
							mProgressBar);
					swipePosition = -1;
					setUI(tournamentPojo);
				}

				@Override
				public void OnError(VolleyError error) {
					ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(),
							mProgressBar);
					VolleyErrorHandling.errorHandling(error, getActivity());
					setUI(tournamentPojo);
				}
			}, newPosition, tournamentPojo.tournamentID, userID);
		} catch (Exception e) {
		    Logger.d("ShufflePlayerList",e.getMessage());
		}
	}

	private void displayPoolButton(TournamentPojo tournamentPojo) {
		// RR and SWISS hide shuffle and show the start label in upper case; other types show View
		// Pool once brackets exist, or the pools-and-brackets label otherwise.
		if (tournamentPojo.tournamentType.tournamentTypeName.equals(Constants.TournamentTypes.RR) || tournamentPojo.tournamentType.tournamentTypeName.equals(Constants.TournamentTypes.SWISS))
		{
			shuffleBtn.setVisibility(View.GONE);
			Create_Pools.setText(getString(R.string.startTournament).toUpperCase());
			singleDoubleTournament = false;
		} else {
			/**
			 * If the pool/bracket has already been created then
			 * change the button text to View Pool else keep it as it.
			 */
			if (tournamentPojo.brackets.size() > 0) {
				Create_Pools.setText(getString(R.string.viewPool).toUpperCase());
			} else {
				Create_Pools.setText(getString(R.string.pools_and_brackets));
			}

			singleDoubleTournament = true;
		}
	}

	/**
	 * This broadcast receiver will be called when the
	 * tournament gets updated on another screen.
	 */

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Replaces the tournament with the one from the broadcast and redraws the list.
			// Shuffle is shown again first, and displayPoolButton in setUI hides it once more for
			// RR and SWISS.
			tournamentPojo = (TournamentPojo) intent
					.getParcelableExtra(Constants.Extras.OBJECT);
			shuffleBtn.setVisibility(View.VISIBLE);
			setUI(tournamentPojo);
		}
	};

	@Override
	public void onDestroy() {
		// Unregister since the activity is about to be closed.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mMessageReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				broadcastSilentNotification);
		super.onDestroy();
	}

	/**
	 * Registers the receiver for tournament updates
	 * before moving to another screen.
	 */
	private void registerBroadcast() {
		// Same unregister-then-register pattern as registerSilentNotification, so each navigation
		// leaves a single registration.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mMessageReceiver);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				mMessageReceiver,
				new IntentFilter(Constants.Extras.TOURNAMENT));
	}

	/*
	* Returns true if the tournament has at least
	* two unlocked players.
	*/

	public boolean getUnlockedPlayers() {
		// Stops at the second unlocked player. Example: [locked, unlocked, locked] returns false,
		// while [unlocked, locked, unlocked] returns true at the third entry.
		int unLockedPlayerCount = 0;

		for (int i = 0; i < tournamentPojo.players.size(); i++) {
			if (!tournamentPojo.players.get(i).lockFlag) {
				unLockedPlayerCount++;
				if (unLockedPlayerCount >= 2) {
					return true;
				}
			}
		}
		return false;
	}

	/*
	* Handles the insert, swap, lock and unlock
	* actions chosen in the list adapters.
	 */

	@Override
	public void insertSwap(int resetPosition, int menuItemPosition, PlayerInTournament playerObject) {
		// Codes from the adapters: 1 insert, 2 swap, 3 lock, 4 unlock. Any other value is ignored.
		// resetPosition is not used here.
		switch (menuItemPosition) {
			case 1:
				insert(playerObject);
				break;
			case 2:
				swap(playerObject);
				break;
			case 3:
				lockPlayer(tournamentPojo.tournamentID, playerObject.player.userID, playerObject);
				break;
			case 4:
				unlockPlayer(tournamentPojo.tournamentID, playerObject.player.userID, playerObject);
				break;
			default:
				break;
		}
	}


	/*
    While insert triggered, move to insert
    player fragment with required object
    such as tournament pojo.
     */
	private void insert(PlayerInTournament playerObject) {
		// The insert screen gets the whole tournament and the chosen player. Its updates come back
		// through mMessageReceiver.
		registerBroadcast();
		InsertPlayerFragment replaceFragment = new InsertPlayerFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO, tournamentPojo);
		bundle.putParcelable(Constants.Pref.ITEMPOSITION, playerObject);
		replaceFragment.setArguments(bundle);
		navigateFragment(replaceFragment, true, "InsertPlayerFragment", Constants.Pref.LeftToRight,false);
	}

	/*
    While swap triggered, move to swap
    player fragment with required object
    such as tournament pojo.
     */
	private void swap(PlayerInTournament playerObject) {
		// Same as insert, but opens the swap screen.
		registerBroadcast();
		SwapPlayerFragment swapPlayerFragment = new SwapPlayerFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(Constants.Extras.TOURNAMNETPOJO, tournamentPojo);
		bundle.putParcelable(Constants.Pref.ITEMPOSITION, playerObject);
		swapPlayerFragment.setArguments(bundle);
		navigateFragment(swapPlayerFragment,true,"SwapPlayerFragment", Constants.Pref.LeftToRight,false);
	}

	/*
	* It contains tournament parameters, and playerObject
	* obtained from the list while swipe triggered.
	* If API success, will update UI.
	* If error, it will appear in alert dialog.
	 */

    private void unlockPlayer(long tournamentID, long userID, final PlayerInTournament playerObject) {
        // The progress bar is dismissed on every path: valid result, unexpected payload and
        // network error.
        ProgressBarDialog.getInstance()
                .addProgressDialog(getActivity(), mProgressBar);
        new PlayerTournamentManager().unlockPlayerSeed(
                new NetworkEventListener() {

                    @Override
                    public void OnSuccess(Object o) {
                        if (o != null && o instanceof TournamentPojo) {
                            tournamentPojo = (TournamentPojo) o;
                            Intent intent = new Intent(
                                    Constants.Extras.TOURNAMENT);
                            intent.putExtra("object", (Parcelable) o);
                            LocalBroadcastManager
                                    .getInstance(getActivity())
                                    .sendBroadcast(intent);
                            shufflePlayerAdapter.refill(tournamentPojo);
                            if (searchlistView
                                    .getVisibility() == View.VISIBLE
                                    && searchplayerList.size() > 0) {
                                // When search results are showing, the matching entry is replaced
                                // at the same index by the player object from the returned
                                // tournament. Both lookups use indexOf, and nothing changes if
                                // either index is -1.
                                int indexOFSearch = searchplayerList.indexOf(playerObject);
                                if (indexOFSearch >= 0) {
                                    int indexOFList = tournamentPojo.players.indexOf(playerObject);
                                    if (indexOFList >= 0) {
                                        searchplayerList.remove(indexOFSearch);
                                        searchplayerList.add(indexOFSearch,tournamentPojo.players.get(indexOFList));
                                        searchPlayerAdapter.refill(searchplayerList);
                                    }
                                }
                            }
                            ProgressBarDialog.getInstance().dismissProgressDialog(
                                            getActivity(),mProgressBar);
                        } else {
                            ProgressBarDialog.getInstance().dismissProgressDialog(
                                    getActivity(), mProgressBar);
                            ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
									getString(R.string.something_went_wrong_text)).show();
                        }
                    }

                    @Override
                    public void OnError(VolleyError error) {
                        ProgressBarDialog.getInstance().dismissProgressDialog(
                                getActivity(), mProgressBar);
                        VolleyErrorHandling.errorHandling(error,getActivity());
                    }
                }, tournamentID, userID);
    }

	/*
	* It contains tournament parameters, and playerObject
	* obtained from the list while swipe triggered.
	* If API success, will update UI.
	* If error, it will appear in alert dialog.
	 */

    private void lockPlayer(long tournamentID, long userID, final PlayerInTournament playerObject) {
        // Same flow as unlockPlayer, calling lockPlayerSeed on the server instead.
        ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);
        new PlayerTournamentManager().lockPlayerSeed(
                new NetworkEventListener() {

                    @Override
                    public void OnSuccess(Object o) {
                        if (o != null && o instanceof TournamentPojo) {
                            tournamentPojo = (TournamentPojo) o;
                            Intent intent = new Intent(Constants.Extras.TOURNAMENT);
                            intent.putExtra("object", (Parcelable) o);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            shufflePlayerAdapter.refill(tournamentPojo);
                            if (searchlistView.getVisibility() == View.VISIBLE && searchplayerList.size() > 0) {
                                // Keeps the visible search results in step with the new lock state
                                // without rerunning the search.
                                int indexOFSearch = searchplayerList.indexOf(playerObject);
                                if (indexOFSearch >= 0) {
                                    int indexOFList = tournamentPojo.players.indexOf(playerObject);
                                    if (indexOFList >= 0) {
                                        searchplayerList.remove(indexOFSearch);
                                        searchplayerList.add(indexOFSearch, tournamentPojo.players.get(indexOFList));
                                        searchPlayerAdapter.refill(searchplayerList);
                                    }
                                }
                            }
                            ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
                        } else {
                            ProgressBarDialog.getInstance().dismissProgressDialog(
                                    getActivity(), mProgressBar);
                            ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
									getString(R.string.something_went_wrong_text)).show();
                        }
                    }

                    @Override
                    public void OnError(VolleyError error) {
                        ProgressBarDialog.getInstance().dismissProgressDialog(
                                getActivity(), mProgressBar);
                        VolleyErrorHandling.errorHandling(error,getActivity());
                    }
                }, tournamentID, userID);
    }

    public boolean isSingleDoubleTournament() {
		// Reflects the last displayPoolButton call: true for any type other than RR and SWISS.
		return singleDoubleTournament;
	}

	/*
 	@param: 1.tournamentTypeName
	2. tournamentID : ID of tournament.
  	@desription :
	  	1. It will get latest data of specific tournament from
	  	  		server.
	  	2. It will be triggered, only when silent notification comes
	  	   and if some updates at server side, updates will get reflected
	  	   to this page or the detail page.
  	@success:
	  	1. When triggered it will check for some conditions such that
	  		a. If the tournament type changed, will move to detail page.
	  		b. If the tournament has started, will move to detail page.
	  	2. Otherwise the UI of this page is refreshed.
	  @error:
	  		If error occur while server bind or due to other reason will stop process.

 */



	private  void getTournamentById(long tournamentID, final String tournamentTypeName){
		// No progress bar is shown for this background refresh. Errors go to the shared handler,
		// and exceptions are only logged.
		try {
			new TournamentManager().fetchTournamentList(new NetworkEventListener() {
				@Override
				public void OnSuccess(Object o) {
					// The response can arrive after the fragment has left its activity; it is
					// dropped then, because the steps below need a context.
					if (getActivity() == null) {
						return;
					}
					if (o != null && o instanceof TournamentPojo) {

						tournamentPojo = (TournamentPojo) o;
						// A changed tournament type sends MOVETODETAIL with the fresh tournament
						// and does not redraw this list.
						if (!tournamentTypeName.equalsIgnoreCase(tournamentPojo.tournamentType.tournamentTypeName)){
							Intent intent = new Intent(Constants.Extras.MOVETODETAIL);
							intent.putExtra(Constants.Extras.OBJECT, (Parcelable) o);
							LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
						} else {

							// An unchanged type broadcasts the fresh tournament. A started
							// tournament then also sends MOVETODETAIL; otherwise the list is
							// redrawn and the silent receiver is registered again.
							Intent intent = new Intent(Constants.Extras.TOURNAMENT);
							intent.putExtra("object", tournamentPojo);
							LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

							if(getActivity()!=null){
								if(tournamentPojo.started){
									Intent Mintent = new Intent(Constants.Extras.MOVETODETAIL);
									Mintent.putExtra(Constants.Extras.OBJECT, (Parcelable) o);
									LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(Mintent);
								}else {
									setUI(tournamentPojo);
									registerSilentNotification();
								}
							}
						}
					}else {
						ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(),
								getString(R.string.no_data_available)).show();
					}
				}

				@Override
				public void OnError(VolleyError error) {
					VolleyErrorHandling.errorHandling(error,
							getActivity());
				}
			},String.valueOf(tournamentID));
		} catch (Exception e) {
			 Logger.d("DetailFragment",e.getMessage());
		}
	}

	@Override
	protected boolean isActionbarNeeded() {
		// This screen draws its own header bar, so the base action bar is turned off.
		return false;
	}

	/*
  	@Description:
	  	This method is used to listen to all the events
	  	from every call of silent notification
	  @success:
	  	Will check:
	 	 	1. ShufflePlayerList will be current page, if yes move to next step.
	  		2. The notification is for this tournament and the tournament is not an offline one.
	  	If both hold, the receiver is unregistered and getTournamentById will be called.
	 */

	private BroadcastReceiver broadcastSilentNotification = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (getActivity() != null) {

				// The notification carries the tournament id as a string under "id".
				String tournamentID = intent.getStringExtra("id");
				// Acts only when the newest back-stack entry is named "ShufflePlayerList". Throws
				// if the back stack is empty.
				if (getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount()-1).getName().equalsIgnoreCase("ShufflePlayerList"))
				{
					boolean offlineId = Utils.getOfflineTournamentsList(tournamentPojo);

					// The notification must name this tournament, and
					// Utils.getOfflineTournamentsList must return false for it.
					if (Utils.isNotBlank(tournamentID) && tournamentID.equalsIgnoreCase(String.valueOf(tournamentPojo.tournamentID))
							&& !offlineId) {

						// Unregistering before the fetch ignores further notifications until
						// getTournamentById registers the receiver again.
						if (broadcastSilentNotification != null) {
							LocalBroadcastManager.getInstance(getActivity())
									.unregisterReceiver(broadcastSilentNotification);
						}

						getTournamentById(Long.parseLong(tournamentID),
								tournamentPojo.tournamentType.tournamentTypeName);
					}
				}
			}
		}
	};


	/*
	* Implementation of activity life cycle method.
	* Makes the view focusable and sets a key listener
	* that does not consume any key.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Focus lets the view receive key events. The listener returns false, so every key, back
		// included, passes on to default handling.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener( new View.OnKeyListener() {

			@Override
			public boolean onKey( View v, int keyCode, KeyEvent event ) {
				event.getAction();
				return false;
			}
		} );
	}


	@Override
	protected String getFragmentTitle() {
		return null;
	}

	@Override
	public void onUserClicked(String materialIntroViewId) {
		// Intro order: shuffle, then add. The later steps need at least one player: drag-drop,
		// then on phones insert-swap for SINGLE or DOUBLE only, then lock-seed.
		if(materialIntroViewId=="shuffleButton"){
			showIntro(addMoreBtn, ADD_BUTTON, getString(R.string.addButtonText), Focus.NORMAL);

        } else if (!tournamentPojo.players.isEmpty()) {
			if (materialIntroViewId == "addButton") {
				showIntro(listItemView, DRAG_DROP,  getString(R.string.dragDropText),Focus.MINIMUM);

			} else if (materialIntroViewId == "dragDrop") {
				if (!isTablet) {
					if (tournamentPojo.tournamentType.tournamentTypeName.equalsIgnoreCase(Constants.TournamentTypes.SINGLE) ||
							tournamentPojo.tournamentType.tournamentTypeName.equalsIgnoreCase(Constants.TournamentTypes.DOUBLE)) {
						showIntro(listSeedImage, INSERT_SWAP, getString(R.string.insertSwapText), Focus.NORMAL);
					}
				}
			} else if (materialIntroViewId == "insertSwap") {
				showIntro(listItemImage, LOCK_SEED, getString(R.string.lockSeedText), Focus.NORMAL);
			}
		}
	}

	public void showIntro(View view , String id , String infoText, Focus focus  ) {
		// Each step uses this fragment as its listener, so dismissing it calls onUserClicked with
		// the same id. The highlight appears after a 200 ms delay.
		new MaterialIntroView.Builder(getActivity())
				.enableDotAnimation(true) 
				.setFocusGravity(FocusGravity.CENTER)
				.setFocusType(focus)
				.setDelayMillis(200)
				.enableFadeAnimation(true)
				.setListener(this)
				.performClick(false)
				.setInfoText(infoText)
				.setTarget(view)
				.setUsageId(id)
				.show();
	}
}
