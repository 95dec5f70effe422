/*
 * Shows a drawer panel with details for an Event, Team, Season or TournamentPojo: the admin's name
 * and avatar over a blurred copy, strips of staff and of players or participants, the tournament
 * format and its point rules, and follow, share and report actions. onCreateView picks a tablet or
 * phone layout, binds every view through init and installs the click listeners, so it must run
 * before the host calls setUserProfileData. setUserProfileData hides every optional view, branches
 * on the object's type, and stores the identifiers (objectID, weburl, tourName, imageKey, type,
 * creatorUserID, ctype) that the share, report and follow handlers read later. Follow state lives
 * in followTxt's tag, which getFollowInfo, followUser and unFollowUser set from RequestBean
 * responses. The strips are filled 300 ms after being requested, through postDelayed on their
 * containers, and setup wires the host's DrawerLayout and toolbar to a drawer toggle.
 */
package com.te.android.base.navigationDrawer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jpardogo.android.googleprogressbar.library.FoldingCirclesDrawable;
import com.te.android.R;
import com.te.android.base.BaseFragment;
import com.te.android.base.Callbacks.NavigationDrawerCallbacks;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.network.utils.NetworkEventListener;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.ProgressBarDialog;
import com.te.android.base.views.VolleyErrorHandling;
import com.te.android.event.bean.Event;
import com.te.android.player.beans.Person;
import com.te.android.player.beans.PlayerInTournament;
import com.te.android.season.bean.Season;
import com.te.android.team.bean.Team;
import com.te.android.tournament.beans.AdminDetails;
import com.te.android.tournament.beans.RequestBean;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.manager.FollowUnFollowManager;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

import java.util.List;

public class NavigationInfoFragment extends BaseFragment implements NavigationDrawerCallbacks{
	
	/**
	 * Tells BaseFragment not to provide an action bar for this panel.
	 */
	@Override
	protected boolean isActionbarNeeded() {
	    return false;
	}
	/**
	 * A null title, because the panel has no title of its own.
	 */
	@Override protected String getFragmentTitle() {
	       return null;
	   }
	//Variables
	private TournamentPojo tournamentPojo;
	/**
	 * Set only in the Event branch; the tab listeners read it whenever isTournament is false.
	 */
	private Event event;
	/**
	 * The host activity, cast in onAttach and cleared in onDetach.
	 */
	private NavigationDrawerCallbacks mCallbacks;
	/**
	 * weburl is the share link sent to SocialSharing; ctype is the flagged-content type sent to
	 * the report dialog.
	 */
	private String weburl,ctype;
	
	private ActionBarDrawerToggle mActionBarDrawerToggle;
	/**
	 * The signed-in user's id from shared preferences, read again on each setUserProfileData call;
	 * the stored default "0" gives 0 when no user is saved. The tournament branch compares it with
	 * staff ids.
	 */
	private long userId;
	private DrawerLayout mDrawerLayout;
	private TextView adminTxt,nameTxt,usernameTxt,followTxt,playersTxt,staffTxt,tourTxt,matchWinTxt,matchTieTxt,setWinTxt,setTieTxt,pointsPerBye;
	private TextView seasonInfoTxt,seasonTxt,eventInfoTxt,eventTxt,tourInfoTxt,rankByTxt,noPersonToShow,noStaffToShow;
	/**
	 * objectID is the shown object's id as text and goes to the report dialog; the other two
	 * fields are declared here with it.
	 */
	private String objectID,adminUserId,logedUser;
	private LinearLayout scrollLilayPlayer;
	private ImageView dpImageView,blurImageView,shareImgV,reportImageIcon,discordImage;
	/**
	 * tourName, imageKey and type are share extras; creatorUserID holds String.valueOf of the
	 * creator's long id and is parsed back by follow and unfollow.
	 */
	private String tourName,imageKey,type,creatorUserID;
	private LinearLayout topLayout,scrolLilay;
	/**
	 * Both are chosen by setUserProfileData; isTournament decides which model the tab listeners
	 * check for empty lists.
	 */
	private boolean isEvent=false,isTournament=false;
	private RelativeLayout detailLayout;
	/**
	 * Drawable id of the placeholder avatar, looked up by name in onCreateView; getIdentifier
	 * returns 0 if no such drawable exists.
	 */
	private int resID;
	/**
	 * horizontalListView holds the staff strip (scrolLilay) and horizontalPlayerList holds the
	 * player strip (scrollLilayPlayer); the tab listeners switch each pair together.
	 */
	private HorizontalScrollView horizontalListView,horizontalPlayerList;
	/**
	 * Set by setup to the view found under the id the host passes in.
	 */
	private View mFragmentContainerView;
	private ProgressBar mProgressBar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view;
		if(Utils.isTablet(getActivity()))
		{
			view=inflater.inflate(R.layout.tab_tour_info, container, false);
		}
		else
		{
			view=inflater.inflate(R.layout.tour_info, container, false);
		}
		resID = getResources().getIdentifier("user_profile_icon_new", "drawable", getActivity().getPackageName()); 
		// init must run before the listeners below, because they dereference the fields it binds.
		init(view);
		// Players tab: it acts only while the staff tab is visible, which holds only after
		// setUserProfileData has shown both tabs for an Event or tournament.
		playersTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Makes players the active tab: white text for players, grey for staff. It hides
				// the staff hint and shows the player strip in place of the staff strip.
				if(staffTxt.getVisibility()==View.VISIBLE)
				{
					noStaffToShow.setVisibility(View.GONE);
					playersTxt.setTextColor(Color.WHITE);
					staffTxt.setTextColor(getActivity().getResources().getColor(R.color.grey_color));

					// Shows the "none" hint only when the chosen model's list is empty; it never
					// hides the hint, because the staff listener and setUserProfileData do that.
					if(isTournament){
						if(tournamentPojo.players.isEmpty())
							noPersonToShow.setVisibility(View.VISIBLE);
					}else {
						if(event.participants.isEmpty())
							noPersonToShow.setVisibility(View.VISIBLE);
					}
					
					scrollLilayPlayer.setVisibility(View.VISIBLE);
					scrolLilay.setVisibility(View.GONE);
					
					horizontalPlayerList.setVisibility(View.VISIBLE);
					horizontalListView.setVisibility(View.GONE);
				}
			}
		});
		// Staff tab, the mirror of the players tab: it acts only while the players tab is visible.
		staffTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(playersTxt.getVisibility()==View.VISIBLE) {
					noPersonToShow.setVisibility(View.GONE);
					staffTxt.setTextColor(Color.WHITE);
					playersTxt.setTextColor(getActivity().getResources().getColor(R.color.grey_color));
					
					// The empty check reads tournamentPojo.staff, which setStaffUI replaces with
					// the list it drew, or event.staff for every other case.
					if (isTournament) {
						if (tournamentPojo.staff.isEmpty()) {
							noStaffToShow.setVisibility(View.VISIBLE);
						}
					}else {
						if (event.staff.isEmpty()) {
							noStaffToShow.setVisibility(View.VISIBLE);
						}
					}
					
					
					scrollLilayPlayer.setVisibility(View.GONE);
					scrolLilay.setVisibility(View.VISIBLE);
					
					horizontalPlayerList.setVisibility(View.GONE);
					horizontalListView.setVisibility(View.VISIBLE);
				}
			}
		});
		followTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When offline, the tap only shows NetworkUtil's alert; no request is sent and the
				// tag stays as it is.
				if (NetworkUtil.isOnline()) {
					// the tag stays unset until the follow info request has answered
					if (Boolean.TRUE.equals(followTxt.getTag()))
						unFollowUser();
					else
						followUser();
				} else
					NetworkUtil.showAlert(NavigationInfoFragment.this);
			}
		});
		shareImgV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!NetworkUtil.isOnline())
				{
					NetworkUtil.showAlert(NavigationInfoFragment.this);
				}
				else
				{
					// Every extra comes from the most recent setUserProfileData call. Until that
					// call they are all null.
					Intent i = new Intent(getActivity(),SocialSharing.class);
					i.putExtra(Constants.Extras.WEB_URL, weburl);
					i.putExtra(Constants.Extras.NAME,tourName);
					i.putExtra(Constants.Extras.IMAGE_KEY,imageKey);
					i.putExtra(Constants.Extras.TYPE, type);
					startActivity(i);
				}
			}
		});
		reportImageIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ADJUST_NOTHING keeps the window from resizing when the report dialog raises the
				// keyboard.
				getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
				// Reports the object described by the current objectID, imageKey and ctype, using
				// mProgressBar to show progress.
				Utils.reportContentDialog(NavigationInfoFragment.this,mProgressBar,objectID,imageKey,ctype);
			}
		});

		return view;
	}
	
	/**
	 * Entry point the host calls with the object to display. A null object returns right after
	 * userId is read and leaves the panel as it was. When offline, isCurrentUser is forced to
	 * false, so no follow-info request is sent and the follow and report buttons stay hidden. Each
	 * branch below starts from the hidden state set next and shows only what applies to its type.
	 */
	public void setUserProfileData(Object object,boolean isCurrentUser) {
		// Long.parseLong throws NumberFormatException if the stored id is not numeric, and this
		// happens before the null check.
		userId = Long.parseLong(Utils.readSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERID, "0"));

		if(object==null) return;

		if(!NetworkUtil.isOnline())
			isCurrentUser = false;
		
		// Resets every optional view to GONE, so nothing shown for a previous object carries over
		// into the next one.
		discordImage.setVisibility(View.GONE);
		shareImgV.setVisibility(View.GONE);
		reportImageIcon.setVisibility(View.GONE);
		followTxt.setVisibility(View.GONE);
		playersTxt.setVisibility(View.GONE);
		staffTxt.setVisibility(View.GONE);
		noPersonToShow.setVisibility(View.GONE);
		noStaffToShow.setVisibility(View.GONE);
		horizontalListView.setVisibility(View.GONE);
		scrolLilay.setVisibility(View.GONE);
		horizontalPlayerList.setVisibility(View.GONE);
		scrollLilayPlayer.setVisibility(View.GONE);
		detailLayout.setVisibility(View.GONE);
		rankByTxt.setVisibility(View.GONE);
		matchWinTxt.setVisibility(View.GONE);
		matchTieTxt.setVisibility(View.GONE);
		setWinTxt.setVisibility(View.GONE);
		setTieTxt.setVisibility(View.GONE);
		pointsPerBye.setVisibility(View.GONE);

		if(object instanceof Event) {
			isEvent=true;
			isTournament=false;
			event = (Event) object;
			ctype = Constants.FlaggedContentTypes.EVENT;

			// When isCurrentUser is true, the follow state is requested and the follow and report
			// buttons are shown. The button's label and tag arrive later in getFollowInfo's
			// callback.
			if (isCurrentUser) {
				getFollowInfo(String.valueOf(event.creatorUserId));

				followTxt.setVisibility(View.VISIBLE);
				reportImageIcon.setVisibility(View.VISIBLE);
			} else {
				followTxt.setVisibility(View.GONE);
				reportImageIcon.setVisibility(View.GONE);
			}
			
			setDetailsUI(event.adminDetails);
			
			// Clears both strips at once; the delayed fillers clear them again before adding
			// tiles.
			if(scrolLilay!=null)
				scrolLilay.removeAllViews();

			if(scrollLilayPlayer!=null)
				scrollLilayPlayer.removeAllViews();
			
			// With no staff, only the hint's text changes here. The hint becomes visible when the
			// staff tab is tapped.
			if(event.staff!=null && !event.staff.isEmpty()) {
				noStaffToShow.setVisibility(View.GONE);
				setStaffUI(Constants.Extras.UEVENTS, event.staff);
			}
			else
				noStaffToShow.setText(getString(R.string.no_staff_event_text));
			
			// Participant tiles appear 300 ms later. Until then the strip is shown empty and the
			// staff strip is hidden.
			if(event.participants!=null && !event.participants.isEmpty()){
				noPersonToShow.setVisibility(View.GONE);
				setParticipantUI(event.participants);

				scrollLilayPlayer.setVisibility(View.VISIBLE);
				scrolLilay.setVisibility(View.GONE);
			}
			else{
				noPersonToShow.setVisibility(View.VISIBLE);
				noPersonToShow.setText(getString(R.string.no_participants_text));
			}

			// These identifiers feed the share, report and follow handlers.
			objectID=String.valueOf(event.eventID);
			weburl = event.shareUrl;
			tourName=event.name;
			imageKey=event.imageKey;
			type="event";
			creatorUserID = String.valueOf(event.creatorUserId);

			// Players start as the active tab: white text for players, hint colour for staff.
			playersTxt.setTextColor(getResources().getColor(R.color.white));
			staffTxt.setTextColor(getResources().getColor(R.color.hint_color));

			// Tab labels carry the counts; for example, 3 staff and 12 participants read "STAFF -
			// (3)" and "PARTICIPANTS - (12)".
			staffTxt.setText("STAFF - ("+event.staff.size()+")");
			staffTxt.setVisibility(View.VISIBLE);
			playersTxt.setVisibility(View.VISIBLE);
			playersTxt.setText("PARTICIPANTS - ("+event.participants.size()+")");
			shareImgV.setVisibility(View.VISIBLE);
			// The staff strip is made visible here, but its scroll container stays hidden on the
			// next lines, so only the player list scrolls into view.
			scrolLilay.setVisibility(View.VISIBLE);

			horizontalPlayerList.setVisibility(View.VISIBLE);
			horizontalListView.setVisibility(View.GONE);
		}
		else if(object instanceof Team){
			Team team = (Team) object;
			ctype = Constants.FlaggedContentTypes.TEAM;

			if (isCurrentUser) {
				getFollowInfo(String.valueOf(team.creatorUserId));

				followTxt.setVisibility(View.VISIBLE);
				reportImageIcon.setVisibility(View.VISIBLE);
			} else {
				followTxt.setVisibility(View.GONE);
				reportImageIcon.setVisibility(View.GONE);
			}
			setDetailsUI(team.adminDetails);

			if(scrolLilay!=null)
				scrolLilay.removeAllViews();

			objectID=String.valueOf(team.teamID);
			tourName=team.teamName;
			imageKey=team.imageKey;
			type="team";
			creatorUserID = String.valueOf(team.creatorUserId);
		}
		else if(object instanceof Season){
			Season season = (Season) object;
			ctype = Constants.FlaggedContentTypes.SEASON;

			if (isCurrentUser) {
				getFollowInfo(String.valueOf(season.creatorUserId));

				followTxt.setVisibility(View.VISIBLE);
				reportImageIcon.setVisibility(View.VISIBLE);
			} else {
				followTxt.setVisibility(View.GONE);
				reportImageIcon.setVisibility(View.GONE);
			}
			shareImgV.setVisibility(View.VISIBLE);
			setDetailsUI(season.adminDetails);
			
			if(scrolLilay!=null)
				scrolLilay.removeAllViews();
			
			objectID=String.valueOf(season.seasonID);
			weburl = season.shareUrl;
			tourName=season.name;
			imageKey=season.imageKey;
			type="season";
			creatorUserID = String.valueOf(season.creatorUserId);
		}
		else if(object instanceof TournamentPojo){
			isTournament=true;
			
			seasonTxt.setText("Not part of any season");
			eventTxt.setText("Not part of any event");

			horizontalPlayerList.setVisibility(View.VISIBLE);
			horizontalListView.setVisibility(View.GONE);
			
			tournamentPojo = (TournamentPojo) object;
			ctype = Constants.FlaggedContentTypes.TOURNAMENT;
			if (isCurrentUser) {
				getFollowInfo(String.valueOf(tournamentPojo.creatorUserId));

				followTxt.setVisibility(View.VISIBLE);
				reportImageIcon.setVisibility(View.VISIBLE);
			} else {
				followTxt.setVisibility(View.GONE);
				reportImageIcon.setVisibility(View.GONE);
			}
			// A signed-in staff member who is not the creator gets the follow button even when
			// isCurrentUser is false. For example, userId 42 in staff with creatorUserId 7 shows
			// it. In that case getFollowInfo was not called, so the tag stays unset and a tap
			// calls followUser.
			for (Person person : tournamentPojo.staff) {
				if (person.userID == userId) {
					if (person.userID != tournamentPojo.creatorUserId) {
						followTxt.setVisibility(View.VISIBLE);
						break;
					}
				}

			}

			setDetailsUI(tournamentPojo.adminDetails);
			
			if(scrolLilay!=null)
				scrolLilay.removeAllViews();
			
			if(scrollLilayPlayer!=null)
				scrollLilayPlayer.removeAllViews();

			// Both hints start hidden. The branches below set their text, and only an empty player
			// list shows a hint right away.
			noStaffToShow.setVisibility(View.GONE);
			noPersonToShow.setVisibility(View.GONE);

			if(tournamentPojo.staff != null && !tournamentPojo.staff.isEmpty()){
				noStaffToShow.setVisibility(View.GONE);
				// The TOURNAMENT tag makes setStaffUI store the list back into
				// tournamentPojo.staff and click the players tab once it has drawn.
				setStaffUI(Constants.Extras.TOURNAMENT,tournamentPojo.staff);
			}
			else
				noStaffToShow.setText(getString(R.string.no_staff_tour_text));

			if(tournamentPojo.players != null && !tournamentPojo.players.isEmpty()){
				noPersonToShow.setVisibility(View.GONE);
				setPlayerUI(tournamentPojo.players);

				scrollLilayPlayer.setVisibility(View.VISIBLE);
				scrolLilay.setVisibility(View.GONE);
			}
			else{
				noPersonToShow.setVisibility(View.VISIBLE);
				noPersonToShow.setText(getString(R.string.no_player_tour_text));
			}
			
			objectID=String.valueOf(tournamentPojo.tournamentID);
			weburl = tournamentPojo.shareUrl;
			tourName=tournamentPojo.name;
			imageKey=tournamentPojo.imageKey;
			type="tournament";
			creatorUserID = String.valueOf(tournamentPojo.creatorUserId);

			playersTxt.setTextColor(getResources().getColor(R.color.white));
			staffTxt.setTextColor(getResources().getColor(R.color.hint_color));
			staffTxt.setText("STAFF - ("+tournamentPojo.staff.size()+")");
			staffTxt.setVisibility(View.VISIBLE);

			// The detail block with format and season or event links is shown only for
			// tournaments.
			detailLayout.setVisibility(View.VISIBLE);

			playersTxt.setVisibility(View.VISIBLE);
			playersTxt.setText("PLAYERS - ("+tournamentPojo.players.size()+")");

			if (tournamentPojo.season != null)
				seasonTxt.setText(""+tournamentPojo.season.name);
			if (tournamentPojo.event != null)
				eventTxt.setText(""+tournamentPojo.event.name);

			shareImgV.setVisibility(View.VISIBLE);
			
			// The type name picks the format text. Any name that is not SINGLE, DOUBLE or RR falls
			// through to Swiss, which shows all five point rows, including points per bye.
			String tourType= tournamentPojo.tournamentType.tournamentTypeName;

			if(tourType.equalsIgnoreCase(Constants.TournamentTypes.SINGLE)){
				tourTxt.setText(getString(R.string.single_elimination_text));
			}
			else if(tourType.equalsIgnoreCase(Constants.TournamentTypes.DOUBLE)){
				tourTxt.setText(getString(R.string.double_elimination_text));
			}
			else if(tourType.equalsIgnoreCase(Constants.TournamentTypes.RR)){
				tourTxt.setText(getString(R.string.round_robin_text));
				rankByTxt.setVisibility(View.VISIBLE);
			}
			else{
				tourTxt.setText(getString(R.string.swiss_text));
				matchWinTxt.setVisibility(View.VISIBLE);
				matchTieTxt.setVisibility(View.VISIBLE);
				setWinTxt.setVisibility(View.VISIBLE);
				setTieTxt.setVisibility(View.VISIBLE);
				pointsPerBye.setVisibility(View.VISIBLE);
				matchWinTxt.setText("Points per match win - "+tournamentPojo.tournamentType.rrPtsForMatchWin);
				matchTieTxt.setText("Points per match tie - "+tournamentPojo.tournamentType.rrPtsForMatchTie);
				setWinTxt.setText("Points per game/set win - "+tournamentPojo.tournamentType.rrPtsForGameWin);
				setTieTxt.setText("Points per game/set tie - "+tournamentPojo.tournamentType.rrPtsForGameTie);
				pointsPerBye.setText("Points per bye - "+tournamentPojo.tournamentType.rrPtsForGameBye);
			}

			// Ranking rows are filled only when the type name is literally ROUND_ROBIN, ignoring
			// case.
			if(tourType.equalsIgnoreCase("ROUND_ROBIN")){
				// A blank rankedBy becomes "", which matches none of the four constants and so
				// lands in the custom branch.
				String rankBy = String.valueOf((Utils.isBlank(tournamentPojo.tournamentType.rankedBy)) ? "" : tournamentPojo.tournamentType.rankedBy);
				if(rankBy.equalsIgnoreCase(Constants.RankBy.MATCH))
					rankByTxt.setText(getString(R.string.match_wins_text));
				else if(rankBy.equalsIgnoreCase(Constants.RankBy.GAME))
					rankByTxt.setText(getString(R.string.game_wins_text));
				else if(rankBy.equalsIgnoreCase(Constants.RankBy.POINTS))
					rankByTxt.setText(getString(R.string.points_scored_text));
				else if(rankBy.equalsIgnoreCase(Constants.RankBy.POINTD))
					rankByTxt.setText(getString(R.string.points_difference_text));
				else{
					// Custom ranking shows four point rows (match and game/set win and tie), but
					// not the bye row that Swiss shows.
					rankByTxt.setText(getString(R.string.custom_text));

					matchWinTxt.setVisibility(View.VISIBLE);
					matchTieTxt.setVisibility(View.VISIBLE);
					setWinTxt.setVisibility(View.VISIBLE);
					setTieTxt.setVisibility(View.VISIBLE);

					matchWinTxt.setText("Points per match win - "+tournamentPojo.tournamentType.rrPtsForMatchWin);
					matchTieTxt.setText("Points per match tie - "+tournamentPojo.tournamentType.rrPtsForMatchTie);
					setWinTxt.setText("Points per game/set win - "+tournamentPojo.tournamentType.rrPtsForGameWin);
					setTieTxt.setText("Points per game/set tie - "+tournamentPojo.tournamentType.rrPtsForGameTie);
				}
			}
		}
	}

	/**
	 * Draws one tile per staff member after 300 ms. The isAdded check skips the work if the
	 * fragment has been detached by then. uEVENTS is compared with Constants.Extras.TOURNAMENT to
	 * choose between tournament and event handling.
	 */
	public void setStaffUI(final String uEVENTS, final List<Person> staff) {
		scrolLilay.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isAdded())
					return;
				// For a tournament, the drawn list becomes tournamentPojo.staff. performClick then
				// runs the players-tab listener, which acts because setUserProfileData has already
				// made the staff tab visible.
				if(uEVENTS.equalsIgnoreCase(Constants.Extras.TOURNAMENT)){
					tournamentPojo.staff = staff;
					playersTxt.performClick();
				}

				staffTxt.setText("STAFF - ("+staff.size()+")");

				// An empty tournament list only sets the hint's text; an empty list of any other
				// kind also makes the hint visible.
				if(staff.size()>0)
					noStaffToShow.setVisibility(View.GONE);
				else{
					if (uEVENTS.equalsIgnoreCase(Constants.Extras.TOURNAMENT))
						noStaffToShow.setText(getString(R.string.no_staff_tour_text));
					else {
						noStaffToShow.setVisibility(View.VISIBLE);
						noStaffToShow.setText(getString(R.string.no_staff_event_text));
					}
				}

				// Clearing first keeps repeated calls from stacking duplicate tiles.
				if(scrolLilay!=null)
					scrolLilay.removeAllViews();

				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				for(int i=0;i<staff.size();i++) {
					View view1;
					if (Utils.isTablet(getActivity()))
						view1 = inflater.inflate(R.layout.tab_horizontal_list_item, null);
					else
						view1 = inflater.inflate(R.layout.horizontal_list_item, null);

					ImageView ivLayoutImage = (ImageView) view1.findViewById(R.id.mImageView);
					TextView tvLayoutText = (TextView) view1.findViewById(R.id.mTextView);
					tvLayoutText.setSingleLine();

					tvLayoutText.setText(staff.get(i).username);
					tvLayoutText.setGravity(Gravity.CENTER_HORIZONTAL);

					// The image URL is IMAGE_DOWNLOAD_URL followed by the person's imageKey, with
					// resID passed as the placeholder.
					ImageWrapper.detailDisplayImage(ivLayoutImage, AppConfig.IMAGE_DOWNLOAD_URL + staff.get(i).imageKey, staff.get(i).imageKey, resID, true);

					scrolLilay.addView(view1);
				}
			}
		},300);
	}
	
	/**
	 * Same delayed tile-building as setStaffUI, for tournament players. Each tile takes the
	 * username and imageKey from the nested player object.
	 */
	private void setPlayerUI(final List<PlayerInTournament> player) {
		scrollLilayPlayer.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isAdded())
					return;
					scrollLilayPlayer.removeAllViews();
					LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					for(int i=0;i<player.size();i++){
						View view1;
						if(Utils.isTablet(getActivity()))
							view1 = inflater.inflate(R.layout.tab_horizontal_list_item, null);
						else 
							view1 = inflater.inflate(R.layout.horizontal_list_item, null);

						ImageView ivLayoutImage = (ImageView) view1.findViewById(R.id.mImageView);
						TextView tvLayoutText = (TextView) view1.findViewById(R.id.mTextView);
						tvLayoutText.setSingleLine();

						tvLayoutText.setText(player.get(i).player.username);
						tvLayoutText.setGravity(Gravity.CENTER_HORIZONTAL);

						ImageWrapper.detailDisplayImage(ivLayoutImage, AppConfig.IMAGE_DOWNLOAD_URL + player.get(i).player.imageKey, player.get(i).player.imageKey, resID, true);

						scrollLilayPlayer.addView(view1);
					}
			}
		},300);
	}
	
	/**
	 * Same delayed tile-building, for event participants, which are Person objects like staff.
	 */
	private void setParticipantUI(final List<Person> participant) {
		scrollLilayPlayer.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isAdded())
					return;
					scrollLilayPlayer.removeAllViews();

					LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					for (int i = 0; i < participant.size(); i++) {
						View view1;
						if (Utils.isTablet(getActivity()))
							view1 = inflater.inflate(R.layout.tab_horizontal_list_item, null);
						else
							view1 = inflater.inflate(R.layout.horizontal_list_item, null);

						ImageView ivLayoutImage = (ImageView) view1.findViewById(R.id.mImageView);
						TextView tvLayoutText = (TextView) view1.findViewById(R.id.mTextView);
						tvLayoutText.setSingleLine();

						tvLayoutText.setText(participant.get(i).username);
						tvLayoutText.setGravity(Gravity.CENTER_HORIZONTAL);

						ImageWrapper.detailDisplayImage(ivLayoutImage, AppConfig.IMAGE_DOWNLOAD_URL + participant.get(i).imageKey, participant.get(i).imageKey, resID, true);

						scrollLilayPlayer.addView(view1);
					}
			}
		},300);

	}
	
	/**
	 * Fills the admin block: the name, the "@"-prefixed username, the avatar and the blurred
	 * background, all from the admin's imageKey.
	 */
	private void setDetailsUI(AdminDetails adminDetails) {
		// Without admin details, both texts read "Not Available". The image calls get the bare
		// base URL and an empty key, so what appears is left to ImageWrapper.
		if(adminDetails==null) {
			nameTxt.setText("Not Available");
			usernameTxt.setText("Not Available");
			ImageWrapper.detailDisplayImage(dpImageView, "" + AppConfig.IMAGE_DOWNLOAD_URL, "", resID, true);
			ImageWrapper.getBlurImage("" + AppConfig.IMAGE_DOWNLOAD_URL, blurImageView, getActivity());
			return;
		}
		
		nameTxt.setText(adminDetails.name);
		usernameTxt.setText("@"+adminDetails.username);
		ImageWrapper.detailDisplayImage(dpImageView,AppConfig.IMAGE_DOWNLOAD_URL+ adminDetails.imageKey,adminDetails.imageKey,resID,true);
		ImageWrapper.getBlurImage(AppConfig.IMAGE_DOWNLOAD_URL+ adminDetails.imageKey, blurImageView, getActivity()); 
	}
	
	/**
	 * Binds every view field from the inflated layout. Both the tablet and phone layouts must
	 * define each id used here, because the code dereferences these fields without null checks.
	 */
	private void init(View view){
		adminTxt = (TextView)view.findViewById(R.id.adminTxt);
		nameTxt = (TextView)view.findViewById(R.id.nameTxt);
		usernameTxt = (TextView)view.findViewById(R.id.usernameTxt);
		followTxt = (TextView)view.findViewById(R.id.followTxt);
		playersTxt = (TextView)view.findViewById(R.id.playersTxt);
		staffTxt = (TextView)view.findViewById(R.id.staffTxt);
		seasonInfoTxt = (TextView)view.findViewById(R.id.seasonInfoTxt);
		seasonTxt = (TextView)view.findViewById(R.id.seasonTxt);
		eventInfoTxt = (TextView)view.findViewById(R.id.eventInfoTxt);
		eventTxt = (TextView)view.findViewById(R.id.eventTxt);
		tourInfoTxt = (TextView)view.findViewById(R.id.tourInfoTxt);
		tourTxt = (TextView)view.findViewById(R.id.tourTxt);
		dpImageView = (ImageView) view.findViewById(R.id.dpImageView);
		blurImageView = (ImageView)view.findViewById(R.id.blurImageView);
		scrolLilay = (LinearLayout)view.findViewById(R.id.scrollLilay);
		scrollLilayPlayer = (LinearLayout)view.findViewById(R.id.scrollLilayPlayer);
		detailLayout = (RelativeLayout)view.findViewById(R.id.detail_layout);

		mProgressBar = (ProgressBar) view.findViewById(R.id.google_progress);
		// Replaces the progress bar's spinner with a FoldingCirclesDrawable; follow, unfollow and
		// report use this bar.
		mProgressBar.setIndeterminateDrawable(new FoldingCirclesDrawable.Builder(getActivity()).build());
		topLayout = (LinearLayout)view.findViewById(R.id.topLayout);
		noPersonToShow = (TextView)view.findViewById(R.id.noPersonToShow);
		noStaffToShow = (TextView)view.findViewById(R.id.noStaffToShow);
		shareImgV = (ImageView)view.findViewById(R.id.shareImgV);
		reportImageIcon = (ImageView) view.findViewById(R.id.reportImageIcon);
		horizontalListView = (HorizontalScrollView)view.findViewById(R.id.horizontal_listView);
		horizontalPlayerList = (HorizontalScrollView)view.findViewById(R.id.horizontalPlayerList);
		
		rankByTxt = (TextView)view.findViewById(R.id.rankByTxt);
		matchWinTxt = (TextView)view.findViewById(R.id.matchWinTxt);
		matchTieTxt = (TextView)view.findViewById(R.id.matchTieTxt);
		setWinTxt = (TextView)view.findViewById(R.id.setWinTxt);
		setTieTxt = (TextView)view.findViewById(R.id.setTieTxt);
		pointsPerBye = (TextView) view.findViewById(R.id.pointsPerBye);
		discordImage = (ImageView)view.findViewById(R.id.discordImage);
	}

	/**
	 * Sends a follow request from the signed-in user, whose id is read as text with "" as the
	 * default, to the creator, as a USER target. A true response switches the button to UNFOLLOW
	 * with tag true; false sets FOLLOW with tag false. A response that is not a RequestBean leaves
	 * the button unchanged.
	 */
	private void followUser() {
		String userId = Utils.readSharedSetting(getActivity().getApplicationContext(), Constants.Pref.USERID,"");
		try {
			ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);

			FollowUnFollowManager manager = new FollowUnFollowManager();
			manager.follow(new NetworkEventListener() {
				@Override
				public void OnSuccess(Object response) {
					if (response != null && response instanceof RequestBean) {
						if (((RequestBean) response).response == true) {
							followTxt.setText("UNFOLLOW");
							followTxt.setTag(true);
						} else {
							followTxt.setText("FOLLOW");
							followTxt.setTag(false);
						}
					}
					// The progress indicator is dismissed on both the success and the error path.
					ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
				}

				@Override
				public void OnError(VolleyError error) {
					ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
					VolleyErrorHandling.errorHandling(error, getActivity());
				}
			}, userId, Long.parseLong(creatorUserID), Constants.Extras.USER);

		} catch (Exception e) {
			Logger.d("PlayerDetail", e.getMessage());
		}
	
	}
	
	/**
	 * Mirror of followUser, except that only the creator's id is sent. Here a true response means
	 * the unfollow worked, so the button returns to FOLLOW with tag false.
	 */
	private void unFollowUser() {

		try {
			ProgressBarDialog.getInstance().addProgressDialog(getActivity(), mProgressBar);

			FollowUnFollowManager manager = new FollowUnFollowManager();
			manager.unFollow(new NetworkEventListener() {
				@Override
				public void OnSuccess(Object response) {
					if (response != null && response instanceof RequestBean) {
						if (((RequestBean) response).response == true) {
							followTxt.setText("FOLLOW");
							followTxt.setTag(false);
						} else {
							followTxt.setText("UNFOLLOW");
							followTxt.setTag(true);
						}
					}

					ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
				}

				@Override
				public void OnError(VolleyError error) {
					ProgressBarDialog.getInstance().dismissProgressDialog(getActivity(), mProgressBar);
					VolleyErrorHandling.errorHandling(error, getActivity());
				}
			}, Long.parseLong(creatorUserID), Constants.Extras.USER);

		} catch (Exception e) {
			Logger.d("DetailFragment",  e.getMessage());
		}
	
	}

	/**
	 * Asks whether the signed-in user follows this creator and sets the button's label and tag to
	 * match; no progress indicator is shown. A success that is not a RequestBean opens an error
	 * dialog, and network errors go to VolleyErrorHandling.
	 */
	private void getFollowInfo(String creatorId) {

		try {

			FollowUnFollowManager manager = new FollowUnFollowManager();
			manager.getUserFollowInfo(new NetworkEventListener() {
				@Override
				public void OnSuccess(Object response) {

					if (response != null && response instanceof RequestBean) {
						if (((RequestBean) response).response == true) {
							followTxt.setText("UNFOLLOW");
							followTxt.setTag(true);
						} else {
							followTxt.setText("FOLLOW");
							followTxt.setTag(false);
						}
					} else {
						ErrorDialog.dialogMessage(getString(R.string.error_text), getActivity(), getString(R.string.data_not_available)).show();
					}
				}

				@Override
				public void OnError(VolleyError error) {
					VolleyErrorHandling.errorHandling(error, getActivity());
				}
			}, creatorId);

		} catch (Exception e) {
			Logger.d("DoubleBracketFragment", e.getMessage());
		}

	}


	/**
	 * Guest drawer selections are ignored here.
	 */
	@Override
	public void onNavigationDrawerItemSelectedGuest(int position) {

	}

	/**
	 * The host activity must implement NavigationDrawerCallbacks; otherwise attaching throws a
	 * ClassCastException with a clearer message.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the host reference so the detached fragment does not keep the activity alive.
		mCallbacks = null;
	}
	
	@Override
	public void onNavigationDrawerItemSelected(int position) {}

	/**
	 * Called by the host once its DrawerLayout and toolbar exist, and after this fragment is
	 * attached, since it uses getActivity. It colours the status bar behind the drawer and
	 * installs a toggle whose open and close events refresh the options menu while the fragment is
	 * attached.
	 */
	public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;

		mDrawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.myPrimaryDarkColor));
		mActionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,toolbar, R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				if (!isAdded())
					return;

				getActivity().invalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				if (!isAdded()) {
					return;
				}
				getActivity().invalidateOptionsMenu();
			}
		};
		// Defer code dependent on restoration of previous instance state.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mActionBarDrawerToggle.syncState();
			}
		});
		// Registers the toggle so it receives the drawer's slide, open and close events.
		mDrawerLayout.setDrawerListener(mActionBarDrawerToggle);
	}


}
