/*
 * Fills a list with tournament bracket boxes, one per MatchSpots row, each showing a match's two
 * spots, their score boxes and the spots that match feeds; on tablets each row is a
 * TabLoserMatchSpots and one box lays out up to five matches. getView binds text, colors, images
 * and listeners, and every listener hands its action to BracketCallBack. A score-box tap opens
 * score entry, a long press starts a drag, a drop on another player label swaps the two spots, and
 * a drop on the slot a match feeds declares the dragged spot that match's winner. Long presses
 * write dragPosition, matchNumber, first and draggedBracketSpotID, and the drop that follows reads
 * them, so a drop acts on the drag started just before it.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.DragShadowBuilder;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.FrescoImageView;
import com.te.android.tournament.beans.BracketSpot;
import com.te.android.tournament.beans.MatchSpots;
import com.te.android.tournament.beans.TabLoserMatchSpots;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.callback.BracketCallBack;
import com.te.android.tournament.utils.BracketsUtils;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

public class DoubleListAdapter extends BaseAdapter {

	/**
	 * Which match of the row the current drag came from: 1 for bracketSpot1 against bracketSpot2,
	 * and on tablets 2 to 5 as paired in getMatchSpot. Winner drop targets compare it with the
	 * match they close; for example the tvPlayer4 target scores only when it is 1. The
	 * scoreLayout6 tap and the tvPlayer6 long press also write it.
	 */
	int matchNumber;
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<MatchSpots> matchList;
	private BracketCallBack bracketCallBack;
	/**
	 * Raw map keyed by a spot's userID. A non-null entry makes the spot show its info icon and
	 * image, and that entry, turned into a String, is what both displayTeamImage and teamIcon
	 * receive.
	 */
	private Map subscribedPlayers;
	/**
	 * Forwarded unchanged as the round argument of every callback from this adapter.
	 */
	private int round;
	private TournamentPojo tournamentPojo;
	/**
	 * In admin view named players show their seed and the viewLine divider; the flag is also
	 * passed to the rights checks in BracketsUtils.
	 */
	private boolean isAdmin = false;
	/**
	 * Fixed at construction. When false, score-box taps only show a warning and drops on winner
	 * slots return false; a long press can still start a drag if the callback reports
	 * isSwapPlayerToutNotStarted.
	 */
	private boolean isStarted = false;
	/**
	 * Chooses the tablet layout and the extra binding in getView; when true every row must be a
	 * TabLoserMatchSpots, since getView and getItemViewType cast to it.
	 */
	private boolean isTablet;
	/**
	 * bracketSpotID of the spot picked up by the latest long press; a drop on a player label swaps
	 * it with the spot whose id sits in that label's tag.
	 */
	private long draggedBracketSpotID;
	/**
	 * List position of the row where the latest drag began. Winner targets act only when it equals
	 * their own position, so a spot dragged out of one box cannot settle a match in another box.
	 */
	private int dragPosition;
	/**
	 * True when the dragged spot is the first of its match's two spots, false for the second; a
	 * winner drop marks the first spot winner when true and the second one otherwise.
	 */
	private boolean first = false;
	/**
	 * Read once from shared settings in the constructor and passed to hasMatchSubmissionRights on
	 * each score-box tap.
	 */
	private String loggedinUserID;

	/**
	 * Keeps the given list reference, not a copy, so refill clears and refills the caller's list
	 * object as well. The inflater comes from the activity's system service and is reused for
	 * every new box.
	 */
	public DoubleListAdapter(Activity activity, ArrayList<MatchSpots> matchList, TournamentPojo tournamentPojo,
			boolean isAdmin, BracketCallBack bracketCallBack, boolean isStarted, int round, Map subscribedPlayers) {
		super();
		this.activity = activity;
		this.matchList = matchList;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.isAdmin = isAdmin;
		this.isStarted = isStarted;
		this.bracketCallBack = bracketCallBack;
		this.round = round;
		this.tournamentPojo = tournamentPojo;
		// The stored user id is read only here; a change to it afterwards is not seen by this
		// adapter.
		this.loggedinUserID = Utils.readSharedSetting(activity.getApplicationContext(), Constants.Pref.USERID, "");
		this.subscribedPlayers = subscribedPlayers;
		// Tablet mode is fixed for the adapter's lifetime; it picks the layout, the extra bindings
		// and the view types.
		if (Utils.isTablet()) {
			this.isTablet = true;
		}
	}

	@Override
	public int getCount() {
		// One box per MatchSpots row; on tablets a single box covers several matches of that row.
		return matchList.size();
	}

	@Override
	public Object getItem(int returnPosition) {
		// Returns the position itself, boxed, not the MatchSpots; getView and its listeners read
		// row data straight from matchList.
		return returnPosition;
	}

	@Override
	public long getItemId(int returnPosition) {
		// Ids are positions, so they follow a row's place in matchList rather than its content.
		return returnPosition;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types: 0 for every phone box and for tablet boxes without signal, 1 for tablet
		// boxes with signal. ListView keeps a separate recycle pool per type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The cast runs only after isTablet passes, so phone rows need not be TabLoserMatchSpots.
		// Example: a tablet box inflated for signal=true has slots 8 to 11 bound to the plain ids
		// and the round3/round4 blocks shown; type 1 keeps it from being handed to a signal=false
		// row.
		if (isTablet && ((TabLoserMatchSpots) matchList.get(position)).signal) {
			return 1;
		}
		return 0;
	}

	/* private view holder class */
	public class ViewHolder {
		/**
		 * Field suffixes map to spots: none for bracketSpot1, 1 for bracketSpot2, 4 for next and 5
		 * for next1; tablet boxes add 2 and 3 for bracketSpot3 and bracketSpot4, 6 and 7 for next2
		 * and next3, 8 and 9 for nextNext1 and nextNext2, 10 for last and 11 for last1.
		 */
		public RelativeLayout scoreLayout = null;
		public TextView tvPlayer = null;
		public TextView scoreText = null;
		public TextView seedText = null;
		/**
		 * Divider shown beside a named player only in admin view; byes and unnamed spots hide it.
		 */
		public View viewLine = null;
		/**
		 * Connector image between the two spots of a match; getView picks a drawable showing which
		 * side, if any, won.
		 */
		public ImageView join = null;
		public TextView tvPlayer4 = null;
		public TextView tvPlayer5 = null;
		/**
		 * Match number label taken from bracketSpot1.getMatchNumber(); shown only when the row has
		 * a second spot.
		 */
		public TextView matchRound = null;
		public RelativeLayout scoreLayout1 = null;
		public TextView tvPlayer1 = null;
		public TextView scoreText1 = null;
		public TextView seedText1 = null;
		public View viewLine1 = null;
		public RelativeLayout parentView = null;
		public RelativeLayout nextRound = null;
		/**
		 * Box around a player that is dragged. It is passed to startDrag as local state, which
		 * lets winner targets hide it while the shadow hovers over them and show it again when the
		 * drag ends.
		 */
		public RelativeLayout bracket = null;
		public RelativeLayout bracket1 = null;
		public ImageView infoIcon = null;
		public ImageView infoIcon1 = null;
		public ImageView infoIcon4 = null;
		public ImageView infoIcon5 = null;
		public RelativeLayout tv_playerLayout = null;
		public RelativeLayout tv_player1Layout = null;
		public RelativeLayout tv_player4Layout = null;
		public RelativeLayout tv_player5Layout = null;
		/**
		 * Filled by ImageWrapper.displayTeamImage when subscribedPlayers has an entry for the
		 * spot's user, hidden otherwise.
		 */
		public FrescoImageView subscribeImg = null;
		public FrescoImageView subscribeImg1 = null;
		public FrescoImageView subscribeImg4 = null;
		public FrescoImageView subscribeImg5 = null;

		/* For Tablet specific */
		public RelativeLayout scoreLayout4 = null;
		/**
		 * Tablet-only fields stay null in phone boxes; getView touches them only inside isTablet
		 * branches.
		 */
		public RelativeLayout bracket4 = null;
		public TextView scoreText4 = null;
		public TextView seedText4 = null;
		public View viewLine4 = null;
		public RelativeLayout scoreLayout5 = null;
		public TextView scoreText5 = null;
		public RelativeLayout bracket5 = null;
		public TextView seedText5 = null;
		public View viewLine5 = null;
		public TextView tvPlayer2 = null;
		public RelativeLayout scoreLayout2 = null;
		public TextView scoreText2 = null;
		public RelativeLayout bracket2 = null;
		public TextView seedText2 = null;
		public View viewLine2 = null;
		public RelativeLayout tv_player2Layout = null;
		public ImageView infoIcon2 = null;
		public FrescoImageView subscribeImg2 = null;
		public TextView tvPlayer3 = null;
		public RelativeLayout scoreLayout3 = null;
		public TextView scoreText3 = null;
		public RelativeLayout bracket3 = null;
		public TextView seedText3 = null;
		public View viewLine3 = null;
		public RelativeLayout tv_player3Layout = null;
		public ImageView infoIcon3 = null;
		public FrescoImageView subscribeImg3 = null;
		public TextView tvPlayer6 = null;
		public RelativeLayout scoreLayout6 = null;
		public TextView scoreText6 = null;
		public RelativeLayout bracket6 = null;
		public TextView seedText6 = null;
		public View viewLine6 = null;
		public RelativeLayout tv_player6Layout = null;
		public ImageView infoIcon6 = null;
		public FrescoImageView subscribeImg6 = null;
		public TextView tvPlayer7 = null;
		public RelativeLayout scoreLayout7 = null;
		public TextView scoreText7 = null;
		public RelativeLayout bracket7 = null;
		public TextView seedText7 = null;
		public View viewLine7 = null;
		public RelativeLayout tv_player7Layout = null;
		public ImageView infoIcon7 = null;
		public FrescoImageView subscribeImg7 = null;
		public TextView tvPlayer8 = null;
		public RelativeLayout scoreLayout8 = null;
		public TextView scoreText8 = null;
		public RelativeLayout bracket8 = null;
		public TextView seedText8 = null;
		public View viewLine8 = null;
		public RelativeLayout tv_player8Layout = null;
		public ImageView infoIcon8 = null;
		public FrescoImageView subscribeImg8 = null;
		public TextView tvPlayer9 = null;
		public RelativeLayout scoreLayout9 = null;
		public TextView scoreText9 = null;
		public RelativeLayout bracket9 = null;
		public TextView seedText9 = null;
		public View viewLine9 = null;
		public RelativeLayout tv_player9Layout = null;
		public ImageView infoIcon9 = null;
		public FrescoImageView subscribeImg9 = null;
		public TextView tvPlayer10 = null;
		public RelativeLayout scoreLayout10 = null;
		public TextView scoreText10 = null;
		public RelativeLayout bracket10 = null;
		public TextView seedText10 = null;
		public View viewLine10 = null;
		public RelativeLayout tv_player10Layout = null;
		public ImageView infoIcon10 = null;
		public FrescoImageView subscribeImg10 = null;
		public TextView tvPlayer11 = null;
		public RelativeLayout scoreLayout11 = null;
		public TextView scoreText11 = null;
		public RelativeLayout bracket11 = null;
		public TextView seedText11 = null;
		public View viewLine11 = null;
		public RelativeLayout tv_player11Layout = null;
		public ImageView infoIcon11 = null;
		public FrescoImageView subscribeImg11 = null;
		public ImageView join1 = null;
		public TextView matchRound1 = null;
		public ImageView join2 = null;
		public TextView matchRound2 = null;
		public RelativeLayout match2 = null;
		public ImageView join3 = null;
		public TextView matchRound3 = null;
		public RelativeLayout match4 = null;
		public ImageView join4 = null;
		public TextView matchRound4 = null;
		public RelativeLayout match5 = null;
		public ImageView join5 = null;
		public TextView matchRound5 = null;
		/**
		 * Shows nextNext1's match number in boxes where nextNext2 exists.
		 */
		public TextView matchRound4NEW = null;
		public RelativeLayout layout2 = null;
		public RelativeLayout layout3 = null;
		public RelativeLayout layout5 = null;
		public RelativeLayout round4 = null;
		public RelativeLayout next2Round1 = null;
		/**
		 * round3NEW and round4NEW are shown only in boxes inflated for signal=false; getView never
		 * changes them afterwards.
		 */
		public RelativeLayout round3NEW = null;
		public RelativeLayout round4NEW = null;
		public RelativeLayout layout4NEW = null;
	}

	/**
	 * Builds or reuses one box and binds every slot of row i. A new view gets a ViewHolder filled
	 * by findViewById and stored in its tag; a recycled one gives its holder back. bracketSpot1,
	 * bracketSpot2, next and next1 are bound on every device; tablets then bind next and next1
	 * again with score boxes, plus bracketSpot3 to last1. All listeners are set anew on each call
	 * and capture i, so they read matchList.get(i) when they fire.
	 */
	@Override
	public View getView(int i, View view, ViewGroup parent) {
		final ViewHolder holder;
		View vi = view;

		// Stays null on phones; on tablets it is matchList.get(i) cast to reach the extra spots.
		TabLoserMatchSpots tb = null;
		if (isTablet) {
			tb = (TabLoserMatchSpots) matchList.get(i);
		}

		// A null view means inflate; because of the view types, any recycled view was built for
		// the same device mode and, on tablets, the same signal value.
		if (view == null) {
			holder = new ViewHolder();
			if (isTablet) {
				// With a null root the layout's own root layout attributes are not applied when
				// inflating.
				vi = inflater.inflate(R.layout.tab_double_bracket_box, null);
			} else {
				vi = inflater.inflate(R.layout.double_bracket_box, null);
			}
			// Ids present in both layouts, looked up for every new box.
			holder.parentView = (RelativeLayout) vi.findViewById(R.id.parentView);
			holder.nextRound = (RelativeLayout) vi.findViewById(R.id.nextRound);
			holder.scoreLayout = (RelativeLayout) vi.findViewById(R.id.scoreLayout);
			holder.tvPlayer = (TextView) vi.findViewById(R.id.tv_player);
			holder.scoreText = (TextView) vi.findViewById(R.id.scoreText);
			holder.seedText = (TextView) vi.findViewById(R.id.seedText);
			holder.viewLine = (View) vi.findViewById(R.id.viewLine);
			holder.viewLine1 = (View) vi.findViewById(R.id.viewLine1);
			holder.join = (ImageView) vi.findViewById(R.id.join);
			holder.tvPlayer4 = (TextView) vi.findViewById(R.id.tv_player4);
			holder.tvPlayer5 = (TextView) vi.findViewById(R.id.tv_player5);
			holder.scoreLayout1 = (RelativeLayout) vi.findViewById(R.id.scoreLayout1);
			holder.tvPlayer1 = (TextView) vi.findViewById(R.id.tv_player1);
			holder.scoreText1 = (TextView) vi.findViewById(R.id.scoreText1);
			holder.seedText1 = (TextView) vi.findViewById(R.id.seedText1);

			holder.bracket = (RelativeLayout) vi.findViewById(R.id.bracket);
			holder.bracket1 = (RelativeLayout) vi.findViewById(R.id.bracket1);
			holder.infoIcon = (ImageView) vi.findViewById(R.id.infoIcon);
			holder.infoIcon1 = (ImageView) vi.findViewById(R.id.infoIcon1);
			holder.infoIcon4 = (ImageView) vi.findViewById(R.id.infoIcon4);
			holder.infoIcon5 = (ImageView) vi.findViewById(R.id.infoIcon5);
			holder.tv_playerLayout = (RelativeLayout) vi.findViewById(R.id.tv_playerLayout);
			holder.tv_player1Layout = (RelativeLayout) vi.findViewById(R.id.tv_player1Layout);
			holder.tv_player4Layout = (RelativeLayout) vi.findViewById(R.id.tv_player4Layout);
			holder.tv_player5Layout = (RelativeLayout) vi.findViewById(R.id.tv_player5Layout);

			holder.subscribeImg = (FrescoImageView) vi.findViewById(R.id.subscribeImg);
			holder.subscribeImg1 = (FrescoImageView) vi.findViewById(R.id.subscribeImg1);
			holder.subscribeImg4 = (FrescoImageView) vi.findViewById(R.id.subscribeImg4);
			holder.subscribeImg5 = (FrescoImageView) vi.findViewById(R.id.subscribeImg5);

			holder.layout4NEW = (RelativeLayout) vi.findViewById(R.id.layout4NEW);
			holder.matchRound = (TextView) vi.findViewById(R.id.matchRound);

			/* For Tablet specific */
			if (isTablet) {
				// Slots that only the tablet layout has; in phone boxes these holder fields stay
				// null.
				holder.scoreLayout4 = (RelativeLayout) vi.findViewById(R.id.scoreLayout4);
				holder.bracket4 = (RelativeLayout) vi.findViewById(R.id.bracket4);
				holder.scoreText4 = (TextView) vi.findViewById(R.id.scoreText4);
				holder.seedText4 = (TextView) vi.findViewById(R.id.seedText4);
				holder.viewLine4 = (View) vi.findViewById(R.id.viewLine4);

				holder.scoreLayout5 = (RelativeLayout) vi.findViewById(R.id.scoreLayout5);
				holder.bracket5 = (RelativeLayout) vi.findViewById(R.id.bracket5);
				holder.scoreText5 = (TextView) vi.findViewById(R.id.scoreText5);
				holder.seedText5 = (TextView) vi.findViewById(R.id.seedText5);
				holder.viewLine5 = (View) vi.findViewById(R.id.viewLine5);

				holder.scoreLayout2 = (RelativeLayout) vi.findViewById(R.id.scoreLayout2);
				holder.infoIcon2 = (ImageView) vi.findViewById(R.id.infoIcon2);
				holder.scoreText2 = (TextView) vi.findViewById(R.id.scoreText2);
				holder.seedText2 = (TextView) vi.findViewById(R.id.seedText2);
				holder.viewLine2 = (View) vi.findViewById(R.id.viewLine2);
				holder.bracket2 = (RelativeLayout) vi.findViewById(R.id.bracket2);
				holder.tv_player2Layout = (RelativeLayout) vi.findViewById(R.id.tv_player2Layout);
				holder.subscribeImg2 = (FrescoImageView) vi.findViewById(R.id.subscribeImg2);
				holder.tvPlayer2 = (TextView) vi.findViewById(R.id.tv_player2);

				holder.scoreLayout3 = (RelativeLayout) vi.findViewById(R.id.scoreLayout3);
				holder.infoIcon3 = (ImageView) vi.findViewById(R.id.infoIcon3);
				holder.scoreText3 = (TextView) vi.findViewById(R.id.scoreText3);
				holder.seedText3 = (TextView) vi.findViewById(R.id.seedText3);
				holder.viewLine3 = (View) vi.findViewById(R.id.viewLine3);
				holder.bracket3 = (RelativeLayout) vi.findViewById(R.id.bracket3);
				holder.tv_player3Layout = (RelativeLayout) vi.findViewById(R.id.tv_player3Layout);
				holder.subscribeImg3 = (FrescoImageView) vi.findViewById(R.id.subscribeImg3);
				holder.tvPlayer3 = (TextView) vi.findViewById(R.id.tv_player3);

				holder.scoreLayout6 = (RelativeLayout) vi.findViewById(R.id.scoreLayout6);
				holder.infoIcon6 = (ImageView) vi.findViewById(R.id.infoIcon6);
				holder.scoreText6 = (TextView) vi.findViewById(R.id.scoreText6);
				holder.seedText6 = (TextView) vi.findViewById(R.id.seedText6);
				holder.viewLine6 = (View) vi.findViewById(R.id.viewLine6);
				holder.bracket6 = (RelativeLayout) vi.findViewById(R.id.bracket6);
				holder.tv_player6Layout = (RelativeLayout) vi.findViewById(R.id.tv_player6Layout);
				holder.subscribeImg6 = (FrescoImageView) vi.findViewById(R.id.subscribeImg6);
				holder.tvPlayer6 = (TextView) vi.findViewById(R.id.tv_player6);

				holder.scoreLayout7 = (RelativeLayout) vi.findViewById(R.id.scoreLayout7);
				holder.infoIcon7 = (ImageView) vi.findViewById(R.id.infoIcon7);
				holder.scoreText7 = (TextView) vi.findViewById(R.id.scoreText7);
				holder.seedText7 = (TextView) vi.findViewById(R.id.seedText7);
				holder.viewLine7 = (View) vi.findViewById(R.id.viewLine7);
				holder.bracket7 = (RelativeLayout) vi.findViewById(R.id.bracket7);
				holder.tv_player7Layout = (RelativeLayout) vi.findViewById(R.id.tv_player7Layout);
				holder.subscribeImg7 = (FrescoImageView) vi.findViewById(R.id.subscribeImg7);
				holder.tvPlayer7 = (TextView) vi.findViewById(R.id.tv_player7);

				holder.match2 = (RelativeLayout) vi.findViewById(R.id.match2);
				holder.join1 = (ImageView) vi.findViewById(R.id.join1);
				holder.matchRound1 = (TextView) vi.findViewById(R.id.matchRound1);

				holder.join2 = (ImageView) vi.findViewById(R.id.join2);
				holder.matchRound2 = (TextView) vi.findViewById(R.id.matchRound2);

				// match4 holds the view with id nextRound1 and match5 the one with id round3, so
				// these field names do not match their ids.
				holder.match4 = (RelativeLayout) vi.findViewById(R.id.nextRound1);
				holder.join3 = (ImageView) vi.findViewById(R.id.join3);
				holder.matchRound3 = (TextView) vi.findViewById(R.id.matchRound3);
				holder.match5 = (RelativeLayout) vi.findViewById(R.id.round3);

				holder.join4 = (ImageView) vi.findViewById(R.id.join4);
				holder.matchRound4 = (TextView) vi.findViewById(R.id.matchRound4);

				holder.join5 = (ImageView) vi.findViewById(R.id.join5);
				holder.matchRound5 = (TextView) vi.findViewById(R.id.matchRound5);

				holder.matchRound4NEW = (TextView) vi.findViewById(R.id.matchRound4NEW);
				holder.layout2 = (RelativeLayout) vi.findViewById(R.id.layout2);
				holder.layout3 = (RelativeLayout) vi.findViewById(R.id.layout3);
				holder.layout5 = (RelativeLayout) vi.findViewById(R.id.layout5);
				holder.round4 = (RelativeLayout) vi.findViewById(R.id.round4);

				holder.next2Round1 = (RelativeLayout) vi.findViewById(R.id.next2Round1);
				holder.round3NEW = (RelativeLayout) vi.findViewById(R.id.round3NEW);
				holder.round4NEW = (RelativeLayout) vi.findViewById(R.id.round4NEW);

				// tb.signal is read only when the box is inflated. It decides which copies of
				// slots 8 to 11 the holder points at and which round blocks are shown. A recycled
				// view keeps that choice, so getItemViewType gives each signal value its own view
				// type and a box is only reused for rows with the same signal.
				if (tb.signal) {
					holder.scoreLayout8 = (RelativeLayout) vi.findViewById(R.id.scoreLayout8);
					holder.infoIcon8 = (ImageView) vi.findViewById(R.id.infoIcon8);
					holder.scoreText8 = (TextView) vi.findViewById(R.id.scoreText8);

					holder.seedText8 = (TextView) vi.findViewById(R.id.seedText8);
					holder.viewLine8 = (View) vi.findViewById(R.id.viewLine8);
					holder.bracket8 = (RelativeLayout) vi.findViewById(R.id.bracket8);
					holder.tv_player8Layout = (RelativeLayout) vi.findViewById(R.id.tv_player8Layout);
					holder.subscribeImg8 = (FrescoImageView) vi.findViewById(R.id.subscribeImg8);
					holder.tvPlayer8 = (TextView) vi.findViewById(R.id.tv_player8);

					holder.scoreLayout9 = (RelativeLayout) vi.findViewById(R.id.scoreLayout9);
					holder.infoIcon9 = (ImageView) vi.findViewById(R.id.infoIcon9);
					holder.scoreText9 = (TextView) vi.findViewById(R.id.scoreText9);

					holder.seedText9 = (TextView) vi.findViewById(R.id.seedText9);
					holder.viewLine9 = (View) vi.findViewById(R.id.viewLine9);
					holder.bracket9 = (RelativeLayout) vi.findViewById(R.id.bracket9);
					holder.tv_player9Layout = (RelativeLayout) vi.findViewById(R.id.tv_player9Layout);
					holder.subscribeImg9 = (FrescoImageView) vi.findViewById(R.id.subscribeImg9);
					holder.tvPlayer9 = (TextView) vi.findViewById(R.id.tv_player9);

					holder.scoreLayout10 = (RelativeLayout) vi.findViewById(R.id.scoreLayout10);
					holder.infoIcon10 = (ImageView) vi.findViewById(R.id.infoIcon10);
					holder.scoreText10 = (TextView) vi.findViewById(R.id.scoreText10);

					holder.seedText10 = (TextView) vi.findViewById(R.id.seedText10);
					holder.viewLine10 = (View) vi.findViewById(R.id.viewLine10);
					holder.bracket10 = (RelativeLayout) vi.findViewById(R.id.bracket10);
					holder.tv_player10Layout = (RelativeLayout) vi.findViewById(R.id.tv_player10Layout);
					holder.subscribeImg10 = (FrescoImageView) vi.findViewById(R.id.subscribeImg10);
					holder.tvPlayer10 = (TextView) vi.findViewById(R.id.tv_player10);

					holder.scoreLayout11 = (RelativeLayout) vi.findViewById(R.id.scoreLayout11);
					holder.infoIcon11 = (ImageView) vi.findViewById(R.id.infoIcon11);
					holder.scoreText11 = (TextView) vi.findViewById(R.id.scoreText11);

					holder.seedText11 = (TextView) vi.findViewById(R.id.seedText11);
					holder.viewLine11 = (View) vi.findViewById(R.id.viewLine11);
					holder.bracket11 = (RelativeLayout) vi.findViewById(R.id.bracket11);
					holder.tv_player11Layout = (RelativeLayout) vi.findViewById(R.id.tv_player11Layout);
					holder.subscribeImg11 = (FrescoImageView) vi.findViewById(R.id.subscribeImg11);
					holder.tvPlayer11 = (TextView) vi.findViewById(R.id.tv_player11);

					holder.round3NEW.setVisibility(View.GONE);
					holder.round4NEW.setVisibility(View.GONE);

					// bracket5 and bracket7 become visible in signal boxes, while layout5 is
					// removed and the round3, round4 and next2Round1 blocks are shown.
					holder.bracket5.setVisibility(View.VISIBLE);
					holder.bracket7.setVisibility(View.VISIBLE);
					holder.match5.setVisibility(View.VISIBLE);
					holder.layout2.setVisibility(View.VISIBLE);
					holder.layout3.setVisibility(View.VISIBLE);
					holder.layout5.setVisibility(View.GONE);
					holder.round4.setVisibility(View.VISIBLE);
					holder.next2Round1.setVisibility(View.VISIBLE);
				} else {

					holder.round3NEW.setVisibility(View.VISIBLE);
					holder.round4NEW.setVisibility(View.VISIBLE);

					// INVISIBLE, unlike GONE, hides bracket5 and bracket7 but keeps their space in
					// the layout.
					holder.bracket5.setVisibility(View.INVISIBLE);
					holder.bracket7.setVisibility(View.INVISIBLE);
					holder.match5.setVisibility(View.GONE);
					holder.layout2.setVisibility(View.GONE);
					holder.layout3.setVisibility(View.GONE);
					holder.layout5.setVisibility(View.VISIBLE);
					holder.round4.setVisibility(View.GONE);
					holder.next2Round1.setVisibility(View.GONE);

					// signal=false boxes bind slots 8 to 11 to the ids ending in NEW, so the same
					// holder fields address different views depending on the box's type.
					holder.scoreLayout8 = (RelativeLayout) vi.findViewById(R.id.scoreLayout8NEW);
					holder.infoIcon8 = (ImageView) vi.findViewById(R.id.infoIcon8NEW);
					holder.scoreText8 = (TextView) vi.findViewById(R.id.scoreText8NEW);

					holder.seedText8 = (TextView) vi.findViewById(R.id.seedText8NEW);
					holder.viewLine8 = (View) vi.findViewById(R.id.viewLine8NEW);
					holder.bracket8 = (RelativeLayout) vi.findViewById(R.id.bracket8NEW);
					holder.tv_player8Layout = (RelativeLayout) vi.findViewById(R.id.tv_player8LayoutNEW);
					holder.subscribeImg8 = (FrescoImageView) vi.findViewById(R.id.subscribeImg8NEW);
					holder.tvPlayer8 = (TextView) vi.findViewById(R.id.tv_player8NEW);

					holder.scoreLayout9 = (RelativeLayout) vi.findViewById(R.id.scoreLayout9NEW);
					holder.infoIcon9 = (ImageView) vi.findViewById(R.id.infoIcon9NEW);
					holder.scoreText9 = (TextView) vi.findViewById(R.id.scoreText9NEW);

					holder.seedText9 = (TextView) vi.findViewById(R.id.seedText9NEW);
					holder.viewLine9 = (View) vi.findViewById(R.id.viewLine9NEW);
					holder.bracket9 = (RelativeLayout) vi.findViewById(R.id.bracket9NEW);
					holder.tv_player9Layout = (RelativeLayout) vi.findViewById(R.id.tv_player9LayoutNEW);
					holder.subscribeImg9 = (FrescoImageView) vi.findViewById(R.id.subscribeImg9NEW);
					holder.tvPlayer9 = (TextView) vi.findViewById(R.id.tv_player9NEW);

					holder.scoreLayout10 = (RelativeLayout) vi.findViewById(R.id.scoreLayout10NEW);
					holder.infoIcon10 = (ImageView) vi.findViewById(R.id.infoIcon10NEW);
					holder.scoreText10 = (TextView) vi.findViewById(R.id.scoreText10NEW);

					holder.seedText10 = (TextView) vi.findViewById(R.id.seedText10NEW);
					holder.viewLine10 = (View) vi.findViewById(R.id.viewLine10NEW);
					holder.bracket10 = (RelativeLayout) vi.findViewById(R.id.bracket10NEW);
					holder.tv_player10Layout = (RelativeLayout) vi.findViewById(R.id.tv_player10LayoutNEW);
					holder.subscribeImg10 = (FrescoImageView) vi.findViewById(R.id.subscribeImg10NEW);
					holder.tvPlayer10 = (TextView) vi.findViewById(R.id.tv_player10NEW);

					holder.scoreLayout11 = (RelativeLayout) vi.findViewById(R.id.scoreLayout11NEW);
					holder.infoIcon11 = (ImageView) vi.findViewById(R.id.infoIcon11NEW);
					holder.scoreText11 = (TextView) vi.findViewById(R.id.scoreText11NEW);

					holder.seedText11 = (TextView) vi.findViewById(R.id.seedText11NEW);
					holder.viewLine11 = (View) vi.findViewById(R.id.viewLine11NEW);
					holder.bracket11 = (RelativeLayout) vi.findViewById(R.id.bracket11NEW);
					holder.tv_player11Layout = (RelativeLayout) vi.findViewById(R.id.tv_player11LayoutNEW);
					holder.subscribeImg11 = (FrescoImageView) vi.findViewById(R.id.subscribeImg11NEW);
					holder.tvPlayer11 = (TextView) vi.findViewById(R.id.tv_player11NEW);
				}
			}
			// The holder rides in the view's tag so a recycled view skips every findViewById
			// above.
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// A spot with spotText but no name yet is waiting on another match; it shows "Loser of"
		// and that text in the hint color. The name branch below never overwrites it, because it
		// needs a non-blank name, and the empty-spot branch clears the label only when spotText is
		// blank.
		if (Utils.isNotBlank(matchList.get(i).bracketSpot1.spotText) && Utils.isBlank(matchList.get(i).bracketSpot1.name)) {

			holder.tvPlayer.setText("Loser of " + matchList.get(i).bracketSpot1.getSpotText());
			holder.tvPlayer.setTextColor(activity.getResources().getColor(R.color.hint_color));
		}

		// One of the two backgrounds is set on every call, so a recycled box never keeps the
		// previous row's winner look.
		if (matchList.get(i).bracketSpot1.winner) {
			holder.scoreLayout.setBackgroundResource(R.drawable.brackets_right_winner_new);
		} else {
			holder.scoreLayout.setBackgroundResource(R.drawable.brackets_right_new);
		}

		// Named spot: upper-cased name in white, optional subscribed image and icon, and a tap
		// that opens player details unless swap mode is on.
		if (Utils.isNotBlank(matchList.get(i).bracketSpot1.name)) {

			// Any non-null entry for the user counts; that same entry is what displayTeamImage
			// receives as a String.
			if (subscribedPlayers.get(matchList.get(i).bracketSpot1.userID) != null) {

				holder.infoIcon.setVisibility(View.VISIBLE);
				holder.subscribeImg.setVisibility(View.VISIBLE);

				ImageWrapper.displayTeamImage(holder.subscribeImg, String.valueOf(subscribedPlayers.get(matchList.get(i).bracketSpot1.userID)),
						false);
			} else {
				holder.infoIcon.setVisibility(View.GONE);
				holder.subscribeImg.setVisibility(View.GONE);
			}

			holder.tvPlayer.setText(matchList.get(i).bracketSpot1.name.toUpperCase());
			holder.tvPlayer.setTextColor(activity.getResources().getColor(R.color.White));
			holder.tvPlayer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!bracketCallBack.isSwapEnabled()) {
						bracketCallBack.showPlayerDetails(matchList.get(i).bracketSpot1, round, false);
					}

				}
			});

			if (isAdmin) {
				holder.viewLine.setVisibility(View.VISIBLE);
			}
		} else {
			holder.infoIcon.setVisibility(View.GONE);
			holder.subscribeImg.setVisibility(View.GONE);
			// A bye has no opponent: the label reads BYE, tapping does nothing, and seed, score
			// and divider are hidden.
			if (matchList.get(i).bracketSpot1.bye) {
				holder.tvPlayer.setText("BYE");
				holder.tvPlayer.setTextColor(activity.getResources().getColor(R.color.White));
				holder.tvPlayer.setOnClickListener(null);
				holder.seedText.setVisibility(View.GONE);
				holder.scoreText.setVisibility(View.GONE);
				holder.viewLine.setVisibility(View.GONE);
			} else {
				// Blank spotText means no "Loser of" text was set above, so the label is cleared;
				// otherwise that text stays.
				if (Utils.isBlank(matchList.get(i).bracketSpot1.spotText)) {
					holder.tvPlayer.setText("");
				}
				holder.tvPlayer.setOnClickListener(null);
				holder.viewLine.setVisibility(View.GONE);
			}

		}

		// Set for every spot, but the icon is GONE unless the spot's user has a map entry, and a
		// GONE view gets no taps.
		holder.infoIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(matchList.get(i).bracketSpot1.userID)));
			}
		});

		// Unsubmitted spots show an empty score; submitted ones show cumulativeScore through
		// string concatenation, e.g. 3 becomes "3".
		if (!matchList.get(i).bracketSpot1.submitted) {
			holder.scoreText.setText("");
		} else {
			holder.scoreText.setVisibility(View.VISIBLE);
			holder.scoreText.setText(matchList.get(i).bracketSpot1.cumulativeScore + "");
		}

		// Seed 0 counts as no seed: the seed is shown only to admins and only when non-zero, e.g.
		// seed 4 shows "4".
		if (isAdmin && matchList.get(i).bracketSpot1.seed != 0) {
			holder.seedText.setVisibility(View.VISIBLE);
			holder.seedText.setText(String.valueOf(matchList.get(i).bracketSpot1.seed));
		} else {
			holder.seedText.setText("");
		}

		// Tap rules for a score box: nothing during a player swap or swap mode, a warning dialog
		// before the tournament starts, then score entry for the whole row match only if
		// hasMatchSubmissionRights allows the logged-in user.
		holder.scoreLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bracketCallBack.isSwapPlayer()) {
					return;
				} else {
					if (bracketCallBack.isSwapEnabled()) {
						return;
					} else {

						if (!isStarted) {

							ErrorDialog
									.dialogMessage(activity.getString(R.string.warning_text), activity,
											activity.getString(R.string.tournament_cant_started_so_cant_update_score))
									.show();

							return;

						}
						if (BracketsUtils.hasMatchSubmissionRights(loggedinUserID, matchList.get(i), tournamentPojo, isAdmin, isStarted)) {
							bracketCallBack.navigateUserSS(matchList.get(i), round, false);
						}

					}
				}

			}

		});

		// The spot id is stored in the label's tag; the drop listeners read it back with a (Long)
		// cast, which works because setTag boxes the long.
		holder.tvPlayer.setTag(matchList.get(i).bracketSpot1.bracketSpotID);

		// A row without bracketSpot2 is a one-spot box: the second label, its score box, the
		// connector and the match label are hidden.
		if (matchList.get(i).bracketSpot2 != null) {

			holder.tv_player1Layout.setVisibility(View.VISIBLE);
			holder.tvPlayer1.setVisibility(View.VISIBLE);
			holder.scoreLayout1.setVisibility(View.VISIBLE);
			holder.join.setVisibility(View.VISIBLE);

			if (matchList.get(i).bracketSpot1 != null) {
				holder.matchRound.setVisibility(View.VISIBLE);
				holder.matchRound.setText(matchList.get(i).bracketSpot1.getMatchNumber());
			}

			if (Utils.isNotBlank(matchList.get(i).bracketSpot2.spotText) && Utils.isBlank(matchList.get(i).bracketSpot2.name)) {

				holder.tvPlayer1.setVisibility(View.VISIBLE);

				holder.tvPlayer1.setText("Loser of " + matchList.get(i).bracketSpot2.getSpotText());
				holder.tvPlayer1.setTextColor(activity.getResources().getColor(R.color.hint_color));
			}

			if (matchList.get(i).bracketSpot2.winner) {
				holder.scoreLayout1.setBackgroundResource(R.drawable.brackets_right_winner_new);
			} else {
				holder.scoreLayout1.setBackgroundResource(R.drawable.brackets_right_new);
			}

			if (Utils.isNotBlank(matchList.get(i).bracketSpot2.name)) {

				if (subscribedPlayers.get(matchList.get(i).bracketSpot2.userID) != null) {

					holder.infoIcon1.setVisibility(View.VISIBLE);
					holder.subscribeImg1.setVisibility(View.VISIBLE);

					ImageWrapper.displayTeamImage(holder.subscribeImg1,
							String.valueOf(subscribedPlayers.get(matchList.get(i).bracketSpot2.userID)), false);
				} else {
					holder.infoIcon1.setVisibility(View.GONE);
					holder.subscribeImg1.setVisibility(View.GONE);
				}

				holder.tvPlayer1.setText(matchList.get(i).bracketSpot2.name.toUpperCase());
				holder.tvPlayer1.setTextColor(activity.getResources().getColor(R.color.White));
				holder.tvPlayer1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!bracketCallBack.isSwapEnabled()) {
							bracketCallBack.showPlayerDetails(matchList.get(i).bracketSpot2, round, false);
						}
					}
				});

				if (isAdmin) {
					holder.viewLine1.setVisibility(View.VISIBLE);
				}
			} else {
				holder.infoIcon1.setVisibility(View.GONE);
				holder.subscribeImg1.setVisibility(View.GONE);
				if (matchList.get(i).bracketSpot2.bye) {
					holder.tvPlayer1.setText("BYE");
					holder.tvPlayer1.setTextColor(activity.getResources().getColor(R.color.White));
					holder.seedText1.setVisibility(View.GONE);
					holder.scoreText1.setVisibility(View.GONE);
					holder.viewLine1.setVisibility(View.GONE);
				} else {
					if (Utils.isBlank(matchList.get(i).bracketSpot2.spotText)) {
						holder.tvPlayer1.setText("");
					}
					holder.tvPlayer1.setOnClickListener(null);
					holder.viewLine1.setVisibility(View.GONE);
				}

			}
			holder.infoIcon1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(matchList.get(i).bracketSpot2.userID)));
				}
			});

			if (!matchList.get(i).bracketSpot2.submitted) {
				holder.scoreText1.setText("");
			} else {

				holder.scoreText1.setVisibility(View.VISIBLE);
				holder.scoreText1.setText(matchList.get(i).bracketSpot2.cumulativeScore + "");
			}

			if (isAdmin && matchList.get(i).bracketSpot2.seed != 0) {
				holder.seedText1.setVisibility(View.VISIBLE);
				holder.seedText1.setText(String.valueOf(matchList.get(i).bracketSpot2.seed));
			} else {
				holder.seedText1.setText("");
			}

		} else {
			holder.tv_player1Layout.setVisibility(View.GONE);
			holder.tvPlayer1.setVisibility(View.GONE);
			holder.scoreLayout1.setVisibility(View.GONE);
			holder.join.setVisibility(View.GONE);
			holder.matchRound.setVisibility(View.GONE);
		}

		// Same tap rules as scoreLayout; both score boxes open the same match, matchList.get(i).
		holder.scoreLayout1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (bracketCallBack.isSwapPlayer()) {
					return;
				} else {
					if (bracketCallBack.isSwapEnabled()) {
						return;
					} else {

						if (!isStarted) {

							ErrorDialog
									.dialogMessage(activity.getString(R.string.warning_text), activity,
											activity.getString(R.string.tournament_cant_started_so_cant_update_score))
									.show();

							return;

						}

						if (BracketsUtils.hasMatchSubmissionRights(loggedinUserID, matchList.get(i), tournamentPojo, isAdmin, isStarted)) {
							bracketCallBack.navigateUserSS(matchList.get(i), round, false);
						}
					}
				}

			}

		});

		// Opens the team of next's user; the icon is only visible when that user has a map entry.
		holder.infoIcon4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(matchList.get(i).next.userID)));
			}
		});

		// tvPlayer1's drop listener reads this tag to find the swap partner.
		if (matchList.get(i).bracketSpot2 != null) {
			holder.tvPlayer1.setTag(matchList.get(i).bracketSpot2.bracketSpotID);
		}

		// next is the slot this row's match feeds. Here it gets a label and subscribed image only,
		// with no score, seed or tap handling; tablets bind it fully further down, and its winner
		// drop listener is set below for every device.
		if (matchList.get(i).next != null) {
			holder.tvPlayer4.setVisibility(View.VISIBLE);
			holder.tv_player4Layout.setVisibility(View.VISIBLE);
			if (Utils.isNotBlank(matchList.get(i).next.name)) {

				if (subscribedPlayers.get(matchList.get(i).next.userID) != null) {
					holder.infoIcon4.setVisibility(View.VISIBLE);
					holder.subscribeImg4.setVisibility(View.VISIBLE);

					ImageWrapper.displayTeamImage(holder.subscribeImg4, String.valueOf(subscribedPlayers.get(matchList.get(i).next.userID)),
							false);
				} else {
					holder.infoIcon4.setVisibility(View.GONE);
					holder.subscribeImg4.setVisibility(View.GONE);
				}

				holder.tvPlayer4.setText(matchList.get(i).next.name.toUpperCase());

			} else {
				holder.infoIcon4.setVisibility(View.GONE);
				holder.subscribeImg4.setVisibility(View.GONE);
				// With no name and no bye the label is emptied; this block shows no "Loser of"
				// text for next.
				if (matchList.get(i).next.bye) {
					holder.tvPlayer4.setText("BYE");
				} else {
					holder.tvPlayer4.setText("");
				}

			}

		} else {
			holder.tvPlayer4.setVisibility(View.GONE);
			holder.tv_player4Layout.setVisibility(View.GONE);
		}

		// In signal boxes next1 is next's opponent, as getMatchSpot pairs them. It gets no tap,
		// drag or seed handling here; on tablets those come from the block further down.
		if (matchList.get(i).next1 != null) {

			// On tablets matchRound2 carries next's match number, but only in rows that also have
			// next1.
			if (isTablet) {
				if (matchList.get(i).next != null) {
					holder.matchRound2.setVisibility(View.VISIBLE);
					holder.matchRound2.setText(matchList.get(i).next.getMatchNumber());
				} else {
					holder.matchRound2.setVisibility(View.GONE);
				}
			}

			if (Utils.isNotBlank(matchList.get(i).next1.spotText) && Utils.isBlank(matchList.get(i).next1.name)) {
				holder.tv_player5Layout.setVisibility(View.VISIBLE);
				holder.tvPlayer5.setText("Loser of " + matchList.get(i).next1.getSpotText());
				holder.tvPlayer5.setTextColor(activity.getResources().getColor(R.color.hint_color));
			}

			if (Utils.isNotBlank(matchList.get(i).next1.name)) {

				if (subscribedPlayers.get(matchList.get(i).next1.userID) != null) {
					holder.infoIcon5.setVisibility(View.VISIBLE);
					holder.subscribeImg5.setVisibility(View.VISIBLE);

					ImageWrapper.displayTeamImage(holder.subscribeImg5, String.valueOf(subscribedPlayers.get(matchList.get(i).next1.userID)),
							false);
				} else {
					holder.infoIcon5.setVisibility(View.GONE);
					holder.subscribeImg5.setVisibility(View.GONE);
				}

				holder.tv_player5Layout.setVisibility(View.VISIBLE);
				holder.tvPlayer5.setText(matchList.get(i).next1.name.toUpperCase());
				holder.tvPlayer5.setTextColor(activity.getResources().getColor(R.color.White));
			} else if (matchList.get(i).next1.bye) {
				holder.tv_player5Layout.setVisibility(View.VISIBLE);
				holder.tvPlayer5.setText("BYE");
				holder.tvPlayer5.setTextColor(activity.getResources().getColor(R.color.White));
			}
		}

		holder.infoIcon5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(matchList.get(i).next1.userID)));
			}
		});

		// Connector drawable: join_1st_win_new when bracketSpot1 won, join_2st_win_new when
		// bracketSpot2 won, join_1_new otherwise; bracketSpot1 is checked first.
		if (matchList.get(i).bracketSpot1.winner) {
			holder.join.setBackgroundResource(R.drawable.join_1st_win_new);
		} else if (matchList.get(i).bracketSpot2 != null && matchList.get(i).bracketSpot2.winner) {
			holder.join.setBackgroundResource(R.drawable.join_2st_win_new);
		} else {
			holder.join.setBackgroundResource(R.drawable.join_1_new);
		}

		// Starts a drag of bracketSpot1 when no player swap is active, the tournament has started
		// or the callback allows swapping before the start, and hasDragAndDropRights passes. It
		// records the row, the spot id, first=true and matchNumber=1 for the drop listeners. Every
		// path returns true, so the long press is always consumed.
		holder.tvPlayer.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				if (bracketCallBack.isSwapPlayer()) {
					return true;
				} else {
					if (isStarted || bracketCallBack.isSwapPlayerToutNotStarted()) {

						if (BracketsUtils.hasDragAndDropRights(matchList.get(i), isAdmin, isStarted, tournamentPojo.completed)) {

							dragPosition = i;
							draggedBracketSpotID = matchList.get(i).bracketSpot1.bracketSpotID;
							first = true;
							matchNumber = 1;

							// The clip data carries nothing the listeners read; they use the
							// adapter fields set just above and the local state view.
							ClipData data = ClipData.newPlainText("", "");

							DragShadowBuilder shadowBuilder = new DragShadowBuilder(holder.bracket);

							// holder.bracket as local state is the view the winner targets hide
							// and show during the drag.
							holder.bracket.startDrag(data, shadowBuilder, (Object) holder.bracket, 0);

						} else {
							return true;
						}
					} else {
						return true;
					}
				}

				return true;
			}
		});

		// Same as tvPlayer's long press but for bracketSpot2, so first is false.
		holder.tvPlayer1.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (bracketCallBack.isSwapPlayer()) {
					return true;
				} else {
					if (isStarted || bracketCallBack.isSwapPlayerToutNotStarted()) {

						if (BracketsUtils.hasDragAndDropRights(matchList.get(i), isAdmin, isStarted, tournamentPojo.completed)) {

							dragPosition = i;
							draggedBracketSpotID = matchList.get(i).bracketSpot2.bracketSpotID;
							first = false;
							matchNumber = 1;

							ClipData data = ClipData.newPlainText("", "");

							DragShadowBuilder shadowBuilder = new DragShadowBuilder(holder.bracket1);

							holder.bracket1.startDrag(data, shadowBuilder, (Object) holder.bracket1, 0);

						} else {
							return true;
						}
					} else {
						return true;
					}

				}

				return true;
			}
		});

		// Swap target: dropping any dragged spot on this label calls swapSpots with the dragged id
		// and this label's tagged id. Other actions do nothing, and returning true, including for
		// ACTION_DRAG_STARTED, keeps this view receiving the rest of the drag's events.
		holder.tvPlayer.setOnDragListener(new View.OnDragListener() {

			@Override
			public boolean onDrag(View v, DragEvent dragEvent) {

				switch (dragEvent.getAction()) {
				case DragEvent.ACTION_DRAG_ENTERED:

					break;

				case DragEvent.ACTION_DRAG_EXITED:

					break;
				case DragEvent.ACTION_DRAG_ENDED:

					break;

				case DragEvent.ACTION_DRAG_LOCATION:

					break;
				case DragEvent.ACTION_DRAG_STARTED:

					break;
				case DragEvent.ACTION_DROP:

					// After the swap call the case falls through into default, which only breaks.
					final long bracketSpotIDCurrent = (Long) holder.tvPlayer.getTag();
					bracketCallBack.swapSpots(draggedBracketSpotID, bracketSpotIDCurrent, round, false);

				default:
					break;
				}
				return true;
			}
		});
		// Swap target for bracketSpot2, working like tvPlayer's.
		holder.tvPlayer1.setOnDragListener(new View.OnDragListener() {

			@Override
			public boolean onDrag(View v, DragEvent dragEvent) {

				switch (dragEvent.getAction()) {
				case DragEvent.ACTION_DRAG_ENTERED:

					break;

				case DragEvent.ACTION_DRAG_EXITED:

					break;
				case DragEvent.ACTION_DRAG_ENDED:

					break;

				case DragEvent.ACTION_DRAG_LOCATION:

					break;
				case DragEvent.ACTION_DRAG_STARTED:

					break;
				case DragEvent.ACTION_DROP:

					final long bracketSpotIDCurrent = (Long) holder.tvPlayer1.getTag();
					bracketCallBack.swapSpots(draggedBracketSpotID, bracketSpotIDCurrent, round, false);

				default:
					break;
				}
				return true;
			}
		});

		// Dropping a dragged spot onto the next-round slot declares that spot the match winner
		holder.tvPlayer4.setOnDragListener(new View.OnDragListener() {

			@Override
			public boolean onDrag(View v, DragEvent dragEvent) {

				// The local state is the bracket view that the long press passed to startDrag.
				View view = (View) dragEvent.getLocalState();
				switch (dragEvent.getAction()) {

				case DragEvent.ACTION_DRAG_ENTERED:

					break;

				// ACTION_DRAG_LOCATION arrives while the drag point is over this view, so the
				// source box vanishes while hovering here and stays hidden until the drop or the
				// end of the drag.
				case DragEvent.ACTION_DRAG_LOCATION:

					view.setVisibility(View.INVISIBLE);

					break;
				case DragEvent.ACTION_DRAG_ENDED:

					view.setVisibility(View.VISIBLE);
					break;
				case DragEvent.ACTION_DRAG_STARTED:

					break;
				case DragEvent.ACTION_DROP:

					// Scoring by drop needs a started tournament with swap mode off; otherwise
					// returning false reports the drop as not handled.
					if (isStarted && !bracketCallBack.isSwapEnabled()) {
						view.setVisibility(View.VISIBLE);
						// Acts only for a drag begun in this same row from match 1. Worked case: a
						// long press on tvPlayer1 sets first=false, so bracketSpot1's clone gets
						// winner=false and score "0" and bracketSpot2's clone gets winner=true and
						// score "1".
						if (dragPosition == i && matchNumber == 1) {

							// winnerSpot is always built from bracketSpot1 and losserspot from
							// bracketSpot2; first decides which of them is marked the winner.
							BracketSpot winnerSpot = (BracketSpot) matchList.get(i).bracketSpot1.clone();
							BracketSpot losserspot = (BracketSpot) matchList.get(i).bracketSpot2.clone();
							if (first) {
								winnerSpot.winner = true;
								winnerSpot.score = "1";

								losserspot.winner = false;
								losserspot.score = "0";

							} else {
								winnerSpot.winner = false;
								winnerSpot.score = "0";

								losserspot.winner = true;
								losserspot.score = "1";

							}

							bracketCallBack.submitMatchScore(winnerSpot, losserspot, round, false);
						}
					} else {
						return false;
					}
				default:
					break;
				}
				return true;
			}
		});

		// Tablet-only binding for the remaining matches of the box.
		if (isTablet) {

			// next is match 3's first spot in both signal modes. Here it gets a full score box,
			// seed, taps and drag, beyond the label bound above.
			if (tb.next != null) {

				if (tb.next.winner) {
					holder.scoreLayout4.setBackgroundResource(R.drawable.brackets_right_winner_new);
				} else {
					holder.scoreLayout4.setBackgroundResource(R.drawable.brackets_right_new);
				}

				if (Utils.isNotBlank(tb.next.name)) {

					if (subscribedPlayers.get(tb.next.userID) != null) {
						holder.infoIcon4.setVisibility(View.VISIBLE);
						holder.subscribeImg4.setVisibility(View.VISIBLE);

						ImageWrapper.displayTeamImage(holder.subscribeImg4, String.valueOf(subscribedPlayers.get(tb.next.userID)), false);
					} else {
						holder.infoIcon4.setVisibility(View.GONE);
						holder.subscribeImg4.setVisibility(View.GONE);
					}

					holder.tvPlayer4.setText(tb.next.name.toUpperCase());
					holder.tvPlayer4.setTextColor(activity.getResources().getColor(R.color.White));

					// tb is assigned twice, so it is not effectively final and anonymous listeners
					// cannot capture it; finalTb is a capturable copy of the reference.
					final TabLoserMatchSpots finalTb = tb;
					holder.tvPlayer4.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!bracketCallBack.isSwapEnabled()) {
								bracketCallBack.showPlayerDetails(finalTb.next, round, false);
							}

						}
					});

					if (isAdmin) {
						holder.viewLine4.setVisibility(View.VISIBLE);
					}
				} else {
					holder.infoIcon4.setVisibility(View.GONE);
					holder.subscribeImg4.setVisibility(View.GONE);
					if (tb.next.bye) {
						holder.tvPlayer4.setText("BYE");
						holder.tvPlayer4.setTextColor(activity.getResources().getColor(R.color.White));
						holder.seedText4.setVisibility(View.GONE);
						holder.scoreText4.setVisibility(View.GONE);
						holder.viewLine4.setVisibility(View.GONE);
					} else {
						holder.viewLine4.setVisibility(View.GONE);
					}
				}

				final TabLoserMatchSpots finalTb = tb;
				holder.infoIcon4.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(finalTb.next.userID)));
					}
				});

				if (!tb.next.submitted) {
					holder.scoreText4.setText("");
				} else {
					holder.scoreText4.setVisibility(View.VISIBLE);
					holder.scoreText4.setText(tb.next.cumulativeScore + "");
				}

				// join2 connects next and next1; next's win is checked first.
				if (tb.next.winner) {
					holder.join2.setBackgroundResource(R.drawable.join_1st_win_new);
				} else if (tb.next1 != null && tb.next1.winner) {
					holder.join2.setBackgroundResource(R.drawable.join_2st_win_new);
				} else {
					holder.join2.setBackgroundResource(R.drawable.join_1_new);
				}

				if (isAdmin && tb.next.seed != 0) {
					holder.seedText4.setVisibility(View.VISIBLE);
					holder.seedText4.setText(String.valueOf(tb.next.seed));
				} else {
					holder.seedText4.setText("");
				}

				// Opens score entry for match 3, whose pair getMatchSpot picks by signal: next
				// with next1, or next with next2.
				holder.scoreLayout4.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bracketCallBack.isSwapPlayer()) {
							return;
						} else {
							if (bracketCallBack.isSwapEnabled()) {
                                return;
                            }

							if (!isStarted) {

								ErrorDialog
										.dialogMessage(activity.getString(R.string.warning_text), activity,
												activity.getString(R.string.tournament_cant_started_so_cant_update_score))
										.show();

								return;

							}

							// This overload takes the whole TabLoserMatchSpots plus signal and the
							// match number instead of one MatchSpots.
							if (BracketsUtils.hasMatchSubmissionRights(loggedinUserID, finalTb, tournamentPojo, isAdmin, isStarted, finalTb.signal, 3)) {
								bracketCallBack.navigateUserSS(getMatchSpot(finalTb, 3), round, false);
							}
						}

					}

				});

				// A drag from next records matchNumber 3 and first=true, so a drop on tvPlayer8
				// marks next the winner of match 3.
				holder.tvPlayer4.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						if (bracketCallBack.isSwapPlayer()) {
							return true;
						} else {
							if (isStarted || bracketCallBack.isSwapPlayerToutNotStarted()) {

								if (BracketsUtils.hasDragAndDropRights(finalTb, isAdmin, finalTb.signal, tournamentPojo.completed, 3)) {

									dragPosition = i;
									matchNumber = 3;
									draggedBracketSpotID = finalTb.next.bracketSpotID;
									first = true;

									ClipData data = ClipData.newPlainText("", "");

									DragShadowBuilder shadowBuilder = new DragShadowBuilder(holder.bracket4);

									holder.bracket4.startDrag(data, shadowBuilder, (Object) holder.bracket4, 0);

								} else {
									return true;
								}
							} else {
								return true;
							}

						}
						return true;
					}
				});

				holder.infoIcon4.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(finalTb.next.userID)));
					}
				});

				if (tb.next != null) {
					holder.tvPlayer4.setTag(tb.next.bracketSpotID);
				}

			} else {
				// Only the score box is hidden here; the label and its layout were already hidden
				// by the phone block when next is null.
				holder.scoreLayout4.setVisibility(View.GONE);
			}

			// next1 is match 3's second spot in signal boxes.
			if (tb.next1 != null) {

				if (tb.next1.winner) {
					holder.scoreLayout5.setBackgroundResource(R.drawable.brackets_right_winner_new);
				} else {
					holder.scoreLayout5.setBackgroundResource(R.drawable.brackets_right_new);
				}

				if (Utils.isNotBlank(tb.next1.name)) {

					if (subscribedPlayers.get(tb.next1.userID) != null) {
						holder.infoIcon5.setVisibility(View.VISIBLE);
						holder.subscribeImg5.setVisibility(View.VISIBLE);

						ImageWrapper.displayTeamImage(holder.subscribeImg5, String.valueOf(subscribedPlayers.get(tb.next1.userID)), false);
					} else {
						holder.infoIcon5.setVisibility(View.GONE);
						holder.subscribeImg5.setVisibility(View.GONE);
					}

					holder.tvPlayer5.setText(tb.next1.name.toUpperCase());
					holder.tvPlayer5.setTextColor(activity.getResources().getColor(R.color.White));

					final TabLoserMatchSpots finalTb = tb;
					holder.tvPlayer5.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!bracketCallBack.isSwapEnabled()) {
								bracketCallBack.showPlayerDetails(finalTb.next1, round, false);
							}

						}
					});

					if (isAdmin) {
						holder.viewLine5.setVisibility(View.VISIBLE);
					}
				} else {
					holder.infoIcon5.setVisibility(View.GONE);
					holder.subscribeImg5.setVisibility(View.GONE);
					if (tb.next1.bye) {
						holder.tvPlayer5.setText("BYE");
						holder.tvPlayer5.setTextColor(activity.getResources().getColor(R.color.White));
						holder.seedText5.setVisibility(View.GONE);
						holder.scoreText5.setVisibility(View.GONE);
						holder.viewLine5.setVisibility(View.GONE);
					} else {
						holder.viewLine5.setVisibility(View.GONE);
					}
				}

				final TabLoserMatchSpots finalTb = tb;
				holder.infoIcon5.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(finalTb.next1.userID)));
					}
				});

				if (!tb.next1.submitted) {
					holder.scoreText5.setText("");
				} else {
					holder.scoreText5.setText(tb.next1.cumulativeScore + "");
				}

				if (isAdmin && tb.next1.seed != 0) {
					holder.seedText5.setVisibility(View.VISIBLE);
					holder.seedText5.setText(String.valueOf(tb.next1.seed));
				} else {
					holder.seedText5.setText("");
				}

				// Same rules as next's score box; both open match 3.
				holder.scoreLayout5.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bracketCallBack.isSwapPlayer()) {
							return;
						} else {
							if (bracketCallBack.isSwapEnabled()) {
                                return;
                            }

							if (!isStarted) {

								ErrorDialog
										.dialogMessage(activity.getString(R.string.warning_text), activity,
												activity.getString(R.string.tournament_cant_started_so_cant_update_score))
										.show();

								return;

							}

							if (BracketsUtils.hasMatchSubmissionRights(loggedinUserID, finalTb, tournamentPojo, isAdmin, isStarted, finalTb.signal, 3)) {
								bracketCallBack.navigateUserSS(getMatchSpot(finalTb, 3), round, false);
							}
						}

					}

				});

				// A drag from next1 records matchNumber 3 and first=false; in a signal box a drop
				// on tvPlayer8 then marks next1 the winner.
				holder.tvPlayer5.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						if (bracketCallBack.isSwapPlayer()) {
							return true;
						} else {
							if (isStarted || bracketCallBack.isSwapPlayerToutNotStarted()) {

								if (BracketsUtils.hasDragAndDropRights(finalTb, isAdmin, isStarted, tournamentPojo.completed, 3)) {

									dragPosition = i;
									matchNumber = 3;
									draggedBracketSpotID = finalTb.next1.bracketSpotID;
									first = false;

									ClipData data = ClipData.newPlainText("", "");

									DragShadowBuilder shadowBuilder = new DragShadowBuilder(holder.bracket5);

									holder.bracket5.startDrag(data, shadowBuilder, (Object) holder.bracket5, 0);

								} else {
									return true;
								}
							} else {
								return true;
							}

						}

						return true;
					}
				});

				holder.infoIcon5.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(finalTb.next1.userID)));
					}
				});

				if (tb.next1 != null) {
					holder.tvPlayer5.setTag(tb.next1.bracketSpotID);
				}
			} else {
				holder.scoreLayout5.setVisibility(View.GONE);
			}

			// bracketSpot3 and bracketSpot4 form match 2 of the box.
			if (tb.bracketSpot3 != null) {

				if (Utils.isNotBlank(tb.bracketSpot3.spotText) && Utils.isBlank(tb.bracketSpot3.name)) {

					holder.tvPlayer2.setVisibility(View.VISIBLE);

					holder.tvPlayer2.setText("Loser of " + tb.bracketSpot3.getSpotText());
					holder.tvPlayer2.setTextColor(activity.getResources().getColor(R.color.hint_color));
				}

				if (tb.bracketSpot3.winner) {
					holder.scoreLayout2.setBackgroundResource(R.drawable.brackets_right_winner_new);
				} else {
					holder.scoreLayout2.setBackgroundResource(R.drawable.brackets_right_new);
				}

				if (Utils.isNotBlank(tb.bracketSpot3.name)) {

					if (subscribedPlayers.get(tb.bracketSpot3.userID) != null) {
						holder.infoIcon2.setVisibility(View.VISIBLE);
						holder.subscribeImg2.setVisibility(View.VISIBLE);

						ImageWrapper.displayTeamImage(holder.subscribeImg2, String.valueOf(subscribedPlayers.get(tb.bracketSpot3.userID)), false);
					} else {
						holder.infoIcon2.setVisibility(View.GONE);
						holder.subscribeImg2.setVisibility(View.GONE);
					}

					holder.tvPlayer2.setText(tb.bracketSpot3.name.toUpperCase());
					holder.tvPlayer2.setTextColor(activity.getResources().getColor(R.color.White));

					final TabLoserMatchSpots finalTb = tb;
					holder.tvPlayer2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!bracketCallBack.isSwapEnabled()) {
								bracketCallBack.showPlayerDetails(finalTb.bracketSpot3, round, false);
							}

						}
					});

					if (isAdmin) {
						holder.viewLine2.setVisibility(View.VISIBLE);
					}
				} else {
					holder.infoIcon2.setVisibility(View.GONE);
					holder.subscribeImg2.setVisibility(View.GONE);
					if (tb.bracketSpot3.bye) {
						holder.tvPlayer2.setText("BYE");
						holder.tvPlayer2.setTextColor(activity.getResources().getColor(R.color.White));
						holder.seedText2.setVisibility(View.GONE);
						holder.scoreText2.setVisibility(View.GONE);
						holder.viewLine2.setVisibility(View.GONE);
					} else {
						holder.viewLine2.setVisibility(View.GONE);
					}
				}

				final TabLoserMatchSpots finalTb = tb;
				holder.infoIcon2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(finalTb.bracketSpot3.userID)));
					}
				});

				if (!tb.bracketSpot3.submitted) {
					holder.scoreText2.setText("");
				} else {

					holder.scoreText2.setText(tb.bracketSpot3.cumulativeScore + "");
				}

				// join1 connects bracketSpot3 and bracketSpot4; bracketSpot3's win is checked
				// first.
				if (tb.bracketSpot3.winner) {
					holder.join1.setBackgroundResource(R.drawable.join_1st_win_new);
				} else if (tb.bracketSpot4 != null && tb.bracketSpot4.winner) {
					holder.join1.setBackgroundResource(R.drawable.join_2st_win_new);
				} else {
					holder.join1.setBackgroundResource(R.drawable.join_1_new);
				}

				if (isAdmin && tb.bracketSpot3.seed != 0) {
					holder.seedText2.setVisibility(View.VISIBLE);
					holder.seedText2.setText(String.valueOf(tb.bracketSpot3.seed));
				} else {
					holder.seedText2.setText("");
				}

				// Opens score entry for match 2, built by getMatchSpot(finalTb, 2).
				holder.scoreLayout2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bracketCallBack.isSwapPlayer()) {
							return;
						} else {
							if (bracketCallBack.isSwapEnabled()) {
                                return;
                            }

							if (!isStarted) {

								ErrorDialog
										.dialogMessage(activity.getString(R.string.warning_text), activity,
												activity.getString(R.string.tournament_cant_started_so_cant_update_score))
										.show();

								return;

							}

							if (BracketsUtils.hasMatchSubmissionRights(loggedinUserID, finalTb, tournamentPojo, isAdmin, isStarted, finalTb.signal, 2)) {
								bracketCallBack.navigateUserSS(getMatchSpot(finalTb, 2), round, false);
							}
						}

					}

				});

				// A drag from bracketSpot3 records matchNumber 2 and first=true; match 2's winner
				// target is tvPlayer6.
				holder.tvPlayer2.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						if (bracketCallBack.isSwapPlayer()) {
							return true;
						} else {
							if (isStarted || bracketCallBack.isSwapPlayerToutNotStarted()) {

								if (BracketsUtils.hasDragAndDropRights(finalTb, isAdmin, isStarted, tournamentPojo.completed, 2)) {

									dragPosition = i;
									matchNumber = 2;
									draggedBracketSpotID = finalTb.bracketSpot3.bracketSpotID;
									first = true;

									ClipData data = ClipData.newPlainText("", "");

									DragShadowBuilder shadowBuilder = new DragShadowBuilder(holder.bracket2);

									holder.bracket2.startDrag(data, shadowBuilder, (Object) holder.bracket2, 0);

								} else {
									return true;
								}
							} else {
								return true;
							}

						}

						return true;
					}
				});

				// Swap target for bracketSpot3, working like tvPlayer's.
				holder.tvPlayer2.setOnDragListener(new View.OnDragListener() {

					@Override
					public boolean onDrag(View v, DragEvent dragEvent) {

						switch (dragEvent.getAction()) {
						case DragEvent.ACTION_DRAG_ENTERED:

							break;

						case DragEvent.ACTION_DRAG_EXITED:

							break;
						case DragEvent.ACTION_DRAG_ENDED:

							break;

						case DragEvent.ACTION_DRAG_LOCATION:

							break;
						case DragEvent.ACTION_DRAG_STARTED:

							break;
						case DragEvent.ACTION_DROP:

							final long bracketSpotIDCurrent = (Long) holder.tvPlayer2.getTag();
							bracketCallBack.swapSpots(draggedBracketSpotID, bracketSpotIDCurrent, round, false);

						default:
							break;
						}
						return true;
					}
				});

				holder.infoIcon2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(finalTb.bracketSpot3.userID)));
					}
				});

				if (tb.bracketSpot3 != null) {
					holder.tvPlayer2.setTag(tb.bracketSpot3.bracketSpotID);
				}
			} else {
				// Without bracketSpot3 the whole match 2 block, including the match2 view, is
				// hidden.
				holder.tv_player2Layout.setVisibility(View.GONE);
				holder.tvPlayer2.setVisibility(View.GONE);
				holder.scoreLayout2.setVisibility(View.GONE);
				holder.join1.setVisibility(View.GONE);
				holder.match2.setVisibility(View.GONE);
			}

			if (tb.bracketSpot4 != null) {

				// matchRound1 shows match 2's number from bracketSpot3, only when both spots
				// exist.
				if (tb.bracketSpot3 != null) {
					holder.matchRound1.setVisibility(View.VISIBLE);
					holder.matchRound1.setText(tb.bracketSpot3.getMatchNumber());
				} else {
					holder.matchRound1.setVisibility(View.GONE);
				}

				if (Utils.isNotBlank(tb.bracketSpot4.spotText) && Utils.isBlank(tb.bracketSpot4.name)) {

					holder.tvPlayer3.setVisibility(View.VISIBLE);

					holder.tvPlayer3.setText("Loser of " + tb.bracketSpot4.getSpotText());
					holder.tvPlayer3.setTextColor(activity.getResources().getColor(R.color.hint_color));
				}

				if (tb.bracketSpot4.winner) {
					holder.scoreLayout3.setBackgroundResource(R.drawable.brackets_right_winner_new);
				} else {
					holder.scoreLayout3.setBackgroundResource(R.drawable.brackets_right_new);
				}

				if (Utils.isNotBlank(tb.bracketSpot4.name)) {

					if (subscribedPlayers.get(tb.bracketSpot4.userID) != null) {
						holder.infoIcon3.setVisibility(View.VISIBLE);
						holder.subscribeImg3.setVisibility(View.VISIBLE);

						ImageWrapper.displayTeamImage(holder.subscribeImg3, String.valueOf(subscribedPlayers.get(tb.bracketSpot4.userID)), false);
					} else {
						holder.infoIcon3.setVisibility(View.GONE);
						holder.subscribeImg3.setVisibility(View.GONE);
					}

					holder.tvPlayer3.setText(tb.bracketSpot4.name.toUpperCase());
					holder.tvPlayer3.setTextColor(activity.getResources().getColor(R.color.White));

					final TabLoserMatchSpots finalTb = tb;
					holder.tvPlayer3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!bracketCallBack.isSwapEnabled()) {
								bracketCallBack.showPlayerDetails(finalTb.bracketSpot4, round, false);
							}

						}
					});

					if (isAdmin) {
						holder.viewLine3.setVisibility(View.VISIBLE);
					}
				} else {
					holder.infoIcon3.setVisibility(View.GONE);
					holder.subscribeImg3.setVisibility(View.GONE);
					if (tb.bracketSpot4.bye) {
						holder.tvPlayer3.setText("BYE");
						holder.tvPlayer3.setTextColor(activity.getResources().getColor(R.color.White));
						holder.seedText3.setVisibility(View.GONE);
						holder.scoreText3.setVisibility(View.GONE);
						holder.viewLine3.setVisibility(View.GONE);
					} else {
						holder.viewLine3.setVisibility(View.GONE);
					}
				}

				final TabLoserMatchSpots finalTb = tb;
				holder.infoIcon3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(finalTb.bracketSpot4.userID)));
					}
				});

				if (!tb.bracketSpot4.submitted) {
					holder.scoreText3.setText("");
				} else {

					holder.scoreText3.setText(tb.bracketSpot4.cumulativeScore + "");
				}

				if (isAdmin && tb.bracketSpot4.seed != 0) {
					holder.seedText3.setVisibility(View.VISIBLE);
					holder.seedText3.setText(String.valueOf(tb.bracketSpot4.seed));
				} else {
					holder.seedText3.setText("");
				}

				holder.scoreLayout3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bracketCallBack.isSwapPlayer()) {
							return;
						} else {
							if (bracketCallBack.isSwapEnabled()) {
                                return;
                            }

							if (!isStarted) {

								ErrorDialog
										.dialogMessage(activity.getString(R.string.warning_text), activity,
												activity.getString(R.string.tournament_cant_started_so_cant_update_score))
										.show();

								return;

							}

							if (BracketsUtils.hasMatchSubmissionRights(loggedinUserID, finalTb, tournamentPojo, isAdmin, isStarted, finalTb.signal, 2)) {
								bracketCallBack.navigateUserSS(getMatchSpot(finalTb, 2), round, false);
							}
						}

					}

				});

				// A drag from bracketSpot4 records matchNumber 2 and first=false.
				holder.tvPlayer3.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						if (bracketCallBack.isSwapPlayer()) {
							return true;
						} else {
							if (isStarted || bracketCallBack.isSwapPlayerToutNotStarted()) {

								if (BracketsUtils.hasDragAndDropRights(finalTb, isAdmin, isStarted, tournamentPojo.completed, 2)) {

									dragPosition = i;
									matchNumber = 2;
									draggedBracketSpotID = finalTb.bracketSpot4.bracketSpotID;
									first = false;

									ClipData data = ClipData.newPlainText("", "");

									DragShadowBuilder shadowBuilder = new DragShadowBuilder(holder.bracket3);

									holder.bracket3.startDrag(data, shadowBuilder, (Object) holder.bracket3, 0);

								} else {
									return true;
								}
							} else {
								return true;
							}

						}

						return true;
					}
				});

				// Swap target for bracketSpot4.
				holder.tvPlayer3.setOnDragListener(new View.OnDragListener() {

					@Override
					public boolean onDrag(View v, DragEvent dragEvent) {

						switch (dragEvent.getAction()) {
						case DragEvent.ACTION_DRAG_ENTERED:

							break;

						case DragEvent.ACTION_DRAG_EXITED:

							break;
						case DragEvent.ACTION_DRAG_ENDED:

							break;

						case DragEvent.ACTION_DRAG_LOCATION:

							break;
						case DragEvent.ACTION_DRAG_STARTED:

							break;
						case DragEvent.ACTION_DROP:

							final long bracketSpotIDCurrent = (Long) holder.tvPlayer3.getTag();
							bracketCallBack.swapSpots(draggedBracketSpotID, bracketSpotIDCurrent, round, false);

						default:
							break;
						}
						return true;
					}
				});

				holder.infoIcon3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(finalTb.bracketSpot4.userID)));
					}
				});

				if (tb.bracketSpot4 != null) {
					holder.tvPlayer3.setTag(tb.bracketSpot4.bracketSpotID);
				}
			}

			// next2 has two roles: winner target for match 2, and a spot in match 3 (signal=false,
			// paired with next) or match 4 (signal=true, first beside next3).
			if (tb.next2 != null) {

				// matchRound5 gets next1's match number here; the nextNext1 block further down can
				// replace it with next's.
				if (tb.next1 != null) {
					holder.matchRound5.setVisibility(View.VISIBLE);
					holder.matchRound5.setText(tb.next1.getMatchNumber());
				}

				if (Utils.isNotBlank(tb.next2.spotText) && Utils.isBlank(tb.next2.name)) {

					holder.tvPlayer6.setVisibility(View.VISIBLE);

					holder.tvPlayer6.setText("Loser of " + tb.next2.getSpotText());
					holder.tvPlayer6.setTextColor(activity.getResources().getColor(R.color.hint_color));
				}

				if (tb.next2.winner) {
					holder.scoreLayout6.setBackgroundResource(R.drawable.brackets_right_winner_new);
				} else {
					holder.scoreLayout6.setBackgroundResource(R.drawable.brackets_right_new);
				}

				if (Utils.isNotBlank(tb.next2.name)) {

					if (subscribedPlayers.get(tb.next2.userID) != null) {
						holder.infoIcon6.setVisibility(View.VISIBLE);
						holder.subscribeImg6.setVisibility(View.VISIBLE);

						ImageWrapper.displayTeamImage(holder.subscribeImg6, String.valueOf(subscribedPlayers.get(tb.next2.userID)), false);
					} else {
						holder.infoIcon6.setVisibility(View.GONE);
						holder.subscribeImg6.setVisibility(View.GONE);
					}

					holder.tvPlayer6.setText(tb.next2.name.toUpperCase());
					holder.tvPlayer6.setTextColor(activity.getResources().getColor(R.color.White));

					final TabLoserMatchSpots finalTb = tb;
					holder.tvPlayer6.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!bracketCallBack.isSwapEnabled()) {
								bracketCallBack.showPlayerDetails(finalTb.next2, round, false);
							}

						}
					});

					if (isAdmin) {
						holder.viewLine6.setVisibility(View.VISIBLE);
					}
				} else {
					holder.infoIcon6.setVisibility(View.GONE);
					holder.subscribeImg6.setVisibility(View.GONE);
					if (tb.next2.bye) {
						holder.tvPlayer6.setText("BYE");
						holder.tvPlayer6.setTextColor(activity.getResources().getColor(R.color.White));
						holder.seedText6.setVisibility(View.GONE);
						holder.scoreText6.setVisibility(View.GONE);
						holder.viewLine6.setVisibility(View.GONE);
					} else {
						holder.viewLine6.setVisibility(View.GONE);
					}
				}

				final TabLoserMatchSpots finalTb = tb;
				holder.infoIcon6.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(finalTb.next2.userID)));
					}
				});

				if (!tb.next2.submitted) {
					holder.scoreText6.setText("");
				} else {

					holder.scoreText6.setText(tb.next2.cumulativeScore + "");
				}

				// join3 connects next2 and next3; next2's win is checked first.
				if (tb.next2.winner) {
					holder.join3.setBackgroundResource(R.drawable.join_1st_win_new);
				} else if (tb.next3 != null && tb.next3.winner) {
					holder.join3.setBackgroundResource(R.drawable.join_2st_win_new);
				} else {
					holder.join3.setBackgroundResource(R.drawable.join_1_new);
				}

				if (isAdmin && tb.next2.seed != 0) {
					holder.seedText6.setVisibility(View.VISIBLE);
					holder.seedText6.setText(String.valueOf(tb.next2.seed));
				} else {
					holder.seedText6.setText("");
				}

				holder.scoreLayout6.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bracketCallBack.isSwapPlayer()) {
							return;
						} else {
							if (bracketCallBack.isSwapEnabled()) {
                                return;
                            }
							if (!isStarted) {

								ErrorDialog
										.dialogMessage(activity.getString(R.string.warning_text), activity,
												activity.getString(R.string.tournament_cant_started_so_cant_update_score))
										.show();

								return;

							}
							// The match next2 belongs to depends on signal. Example: signal=false
							// gives matchNumber 3, so getMatchSpot returns next with next2;
							// signal=true gives 4, next2 with next3.
							if (!finalTb.signal) {
								matchNumber = 3;
							} else {
								matchNumber = 4;
							}

							if (BracketsUtils.hasMatchSubmissionRights(loggedinUserID, finalTb, tournamentPojo, isAdmin, isStarted, finalTb.signal,
									matchNumber)) {
								bracketCallBack.navigateUserSS(getMatchSpot(finalTb, matchNumber), round, false);
							}
						}

					}

				});

				holder.tvPlayer6.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						if (bracketCallBack.isSwapPlayer()) {
							return true;
						} else {
							if (isStarted || bracketCallBack.isSwapPlayerToutNotStarted()) {

								// With signal=false next2 is match 3's second spot, so
								// first=false; with signal=true it opens match 4, so first=true.
								if (!finalTb.signal) {
									matchNumber = 3;
									first = false;
								} else {
									matchNumber = 4;
									first = true;
								}

								if (BracketsUtils.hasDragAndDropRights(finalTb, isAdmin, finalTb.signal, tournamentPojo.completed, matchNumber)) {

									dragPosition = i;
									draggedBracketSpotID = finalTb.next2.bracketSpotID;

									ClipData data = ClipData.newPlainText("", "");

									DragShadowBuilder shadowBuilder = new DragShadowBuilder(holder.bracket6);

									holder.bracket6.startDrag(data, shadowBuilder, (Object) holder.bracket6, 0);

								} else {
									return true;
								}
							} else {
								return true;
							}

						}

						return true;
					}
				});

				// Winner target for match 2: acts only for a drag begun in this row with
				// matchNumber 2, then marks bracketSpot3 or bracketSpot4 as the winner according
				// to first.
				holder.tvPlayer6.setOnDragListener(new View.OnDragListener() {

					@Override
					public boolean onDrag(View v, DragEvent dragEvent) {

						View view = (View) dragEvent.getLocalState();
						switch (dragEvent.getAction()) {

						case DragEvent.ACTION_DRAG_ENTERED:

							break;

						case DragEvent.ACTION_DRAG_LOCATION:

							view.setVisibility(View.INVISIBLE);

							break;
						case DragEvent.ACTION_DRAG_ENDED:

							view.setVisibility(View.VISIBLE);
							break;
						case DragEvent.ACTION_DRAG_STARTED:

							break;
						case DragEvent.ACTION_DROP:

							if (isStarted && !bracketCallBack.isSwapEnabled()) {
								view.setVisibility(View.VISIBLE);
								// Example: a long press on tvPlayer3 sets first=false, so
								// bracketSpot4's clone gets winner=true and score "1", and
								// bracketSpot3's clone gets winner=false and score "0".
								if (dragPosition == i && matchNumber == 2) {

									BracketSpot winnerSpot = (BracketSpot) finalTb.bracketSpot3.clone();
									BracketSpot losserspot = (BracketSpot) finalTb.bracketSpot4.clone();
									if (first) {
										winnerSpot.winner = true;
										winnerSpot.score = "1";

										losserspot.winner = false;
										losserspot.score = "0";

									} else {
										winnerSpot.winner = false;
										winnerSpot.score = "0";

										losserspot.winner = true;
										losserspot.score = "1";

									}

									bracketCallBack.submitMatchScore(winnerSpot, losserspot, round, false);
								}
							} else {
								return false;
							}
						default:
							break;
						}
						return true;
					}
				});

				holder.infoIcon6.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(finalTb.next2.userID)));
					}
				});

				if (tb.next2 != null) {
					holder.tvPlayer6.setTag(tb.next2.bracketSpotID);
				}

			} else {
				// Without next2 its slot, the join3 connector, the nextRound1 view and matchRound5
				// are hidden.
				holder.tv_player6Layout.setVisibility(View.GONE);
				holder.tvPlayer6.setVisibility(View.GONE);
				holder.scoreLayout6.setVisibility(View.GONE);
				holder.join3.setVisibility(View.GONE);
				holder.match4.setVisibility(View.GONE);
				holder.matchRound5.setVisibility(View.GONE);

			}

			// next3 is match 4's second spot, beside next2.
			if (tb.next3 != null) {

				// matchRound3 shows next2's match number when both spots exist.
				if (tb.next2 != null) {
					holder.matchRound3.setVisibility(View.VISIBLE);
					holder.matchRound3.setText(tb.next2.getMatchNumber());
				} else {
					holder.matchRound3.setVisibility(View.GONE);
				}

				if (Utils.isNotBlank(tb.next3.spotText) && Utils.isBlank(tb.next3.name)) {

					holder.tvPlayer7.setVisibility(View.VISIBLE);

					holder.tvPlayer7.setText("Loser of " + tb.next3.getSpotText());
					holder.tvPlayer7.setTextColor(activity.getResources().getColor(R.color.hint_color));
				}

				if (tb.next3.winner) {
					holder.scoreLayout7.setBackgroundResource(R.drawable.brackets_right_winner_new);
				} else {
					holder.scoreLayout7.setBackgroundResource(R.drawable.brackets_right_new);
				}

				if (Utils.isNotBlank(tb.next3.name)) {

					if (subscribedPlayers.get(tb.next3.userID) != null) {
						holder.infoIcon7.setVisibility(View.VISIBLE);
						holder.subscribeImg7.setVisibility(View.VISIBLE);

						ImageWrapper.displayTeamImage(holder.subscribeImg7, String.valueOf(subscribedPlayers.get(tb.next3.userID)), false);
					} else {
						holder.infoIcon7.setVisibility(View.GONE);
						holder.subscribeImg7.setVisibility(View.GONE);
					}

					holder.tvPlayer7.setText(tb.next3.name.toUpperCase());
					holder.tvPlayer7.setTextColor(activity.getResources().getColor(R.color.White));

					final TabLoserMatchSpots finalTb = tb;
					holder.tvPlayer7.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!bracketCallBack.isSwapEnabled()) {
								bracketCallBack.showPlayerDetails(finalTb.next3, round, false);
							}

						}
					});

					if (isAdmin) {
						holder.viewLine7.setVisibility(View.VISIBLE);
					}
				} else {
					holder.infoIcon7.setVisibility(View.GONE);
					holder.subscribeImg7.setVisibility(View.GONE);
					if (tb.next3.bye) {
						holder.tvPlayer7.setText("BYE");
						holder.tvPlayer7.setTextColor(activity.getResources().getColor(R.color.White));
						holder.seedText7.setVisibility(View.GONE);
						holder.scoreText7.setVisibility(View.GONE);
						holder.viewLine7.setVisibility(View.GONE);
					} else {
						holder.viewLine7.setVisibility(View.GONE);
					}
				}

				final TabLoserMatchSpots finalTb = tb;
				holder.infoIcon7.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(finalTb.next3.userID)));
					}
				});

				if (!tb.next3.submitted) {
					holder.scoreText7.setText("");
				} else {

					holder.scoreText7.setText(tb.next3.cumulativeScore + "");
				}

				if (isAdmin && tb.next3.seed != 0) {
					holder.seedText7.setVisibility(View.VISIBLE);
					holder.seedText7.setText(String.valueOf(tb.next3.seed));
				} else {
					holder.seedText7.setText("");
				}

				// Opens score entry for match 4, next2 with next3.
				holder.scoreLayout7.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bracketCallBack.isSwapPlayer()) {
							return;
						} else {
							if (bracketCallBack.isSwapEnabled()) {
                                return;
                            }

							if (!isStarted) {

								ErrorDialog
										.dialogMessage(activity.getString(R.string.warning_text), activity,
												activity.getString(R.string.tournament_cant_started_so_cant_update_score))
										.show();

								return;

							}

							if (BracketsUtils.hasMatchSubmissionRights(loggedinUserID, finalTb, tournamentPojo, isAdmin, isStarted, finalTb.signal, 4)) {
								bracketCallBack.navigateUserSS(getMatchSpot(finalTb, 4), round, false);
							}
						}

					}

				});

				// A drag from next3 records matchNumber 4 and first=false; match 4's winner target
				// is tvPlayer9.
				holder.tvPlayer7.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						if (bracketCallBack.isSwapPlayer()) {
							return true;
						} else {
							if (isStarted || bracketCallBack.isSwapPlayerToutNotStarted()) {

								if (BracketsUtils.hasDragAndDropRights(finalTb, isAdmin, isStarted, tournamentPojo.completed, 4)) {

									dragPosition = i;
									matchNumber = 4;
									draggedBracketSpotID = finalTb.next3.bracketSpotID;
									first = false;

									ClipData data = ClipData.newPlainText("", "");

									DragShadowBuilder shadowBuilder = new DragShadowBuilder(holder.bracket7);

									holder.bracket7.startDrag(data, shadowBuilder, (Object) holder.bracket7, 0);

								} else {
									return true;
								}
							} else {
								return true;
							}

						}

						return true;
					}
				});

				// Swap target for next3.
				holder.tvPlayer7.setOnDragListener(new View.OnDragListener() {

					@Override
					public boolean onDrag(View v, DragEvent dragEvent) {

						switch (dragEvent.getAction()) {
						case DragEvent.ACTION_DRAG_ENTERED:

							break;

						case DragEvent.ACTION_DRAG_EXITED:

							break;
						case DragEvent.ACTION_DRAG_ENDED:

							break;

						case DragEvent.ACTION_DRAG_LOCATION:

							break;
						case DragEvent.ACTION_DRAG_STARTED:

							break;
						case DragEvent.ACTION_DROP:

							final long bracketSpotIDCurrent = (Long) holder.tvPlayer7.getTag();
							bracketCallBack.swapSpots(draggedBracketSpotID, bracketSpotIDCurrent, round, false);

						default:
							break;
						}
						return true;
					}

				});

				holder.infoIcon7.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(finalTb.next3.userID)));
					}
				});

				if (tb.next3 != null) {
					holder.tvPlayer7.setTag(tb.next3.bracketSpotID);
				}
			}

			// nextNext1 is match 5's first spot and the winner target for match 3.
			if (tb.nextNext1 != null) {

				// Replaces the next1 match number matchRound5 may have received in the next2 block
				// with next's.
				if (tb.next != null) {
					holder.matchRound5.setVisibility(View.VISIBLE);
					holder.matchRound5.setText(tb.next.getMatchNumber());
				} else {
					holder.matchRound5.setVisibility(View.GONE);
				}

				if (tb.nextNext1 != null) {
					// matchRound4 is hidden when nextNext1's match number is blank.
					holder.matchRound4.setVisibility(Utils.isNotBlank(tb.nextNext1.getMatchNumber()) ? View.VISIBLE : View.GONE);
					holder.matchRound4.setText(tb.nextNext1.getMatchNumber());
				}

				if (Utils.isNotBlank(tb.nextNext1.spotText) && Utils.isBlank(tb.nextNext1.name)) {

					holder.tvPlayer8.setVisibility(View.VISIBLE);
					holder.tvPlayer8.setText("Loser of " + tb.nextNext1.getSpotText());
					holder.tvPlayer8.setTextColor(activity.getResources().getColor(R.color.hint_color));
				}

				if (tb.nextNext1.winner) {
					holder.scoreLayout8.setBackgroundResource(R.drawable.brackets_right_winner_new);
				} else {
					holder.scoreLayout8.setBackgroundResource(R.drawable.brackets_right_new);
				}

				if (Utils.isNotBlank(tb.nextNext1.name)) {

					if (subscribedPlayers.get(tb.nextNext1.userID) != null) {
						holder.infoIcon8.setVisibility(View.VISIBLE);
						holder.subscribeImg8.setVisibility(View.VISIBLE);

						ImageWrapper.displayTeamImage(holder.subscribeImg8, String.valueOf(subscribedPlayers.get(tb.nextNext1.userID)), false);
					} else {
						holder.infoIcon8.setVisibility(View.GONE);
						holder.subscribeImg8.setVisibility(View.GONE);
					}

					holder.tvPlayer8.setVisibility(View.VISIBLE);
					holder.tvPlayer8.setText(tb.nextNext1.name.toUpperCase());
					holder.tvPlayer8.setTextColor(activity.getResources().getColor(R.color.White));

					final TabLoserMatchSpots finalTb = tb;
					holder.tvPlayer8.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!bracketCallBack.isSwapEnabled()) {
								bracketCallBack.showPlayerDetails(finalTb.nextNext1, round, false);
							}

						}
					});

					if (isAdmin) {
						holder.viewLine8.setVisibility(View.VISIBLE);
					}
				} else {
					holder.infoIcon8.setVisibility(View.GONE);
					holder.subscribeImg8.setVisibility(View.GONE);
					if (tb.nextNext1.bye) {
						holder.tvPlayer8.setText("BYE");
						holder.tvPlayer8.setTextColor(activity.getResources().getColor(R.color.White));
						holder.seedText8.setVisibility(View.GONE);
						holder.scoreText8.setVisibility(View.GONE);
						holder.viewLine8.setVisibility(View.GONE);
					} else {
						holder.viewLine8.setVisibility(View.GONE);
					}
				}

				final TabLoserMatchSpots finalTb = tb;
				holder.infoIcon8.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(finalTb.next2.userID)));
					}
				});

				if (!tb.nextNext1.submitted) {
					holder.scoreText8.setText("");
				} else {
					holder.scoreText8.setText(tb.nextNext1.cumulativeScore + "");
				}

				// join4 uses the _2_ drawables and connects nextNext1 and nextNext2.
				if (tb.nextNext1.winner) {
					holder.join4.setBackgroundResource(R.drawable.join_1st_win_2_new);
				} else if (tb.nextNext2 != null && tb.nextNext2.winner) {
					holder.join4.setBackgroundResource(R.drawable.join_2st_win_2_new);
				} else {
					holder.join4.setBackgroundResource(R.drawable.join_1_2_new);
				}

				if (isAdmin && tb.nextNext1.seed != 0) {
					holder.seedText8.setVisibility(View.VISIBLE);
					holder.seedText8.setText(String.valueOf(tb.nextNext1.seed));
				} else {
					holder.seedText8.setText("");
				}

				// Opens score entry for match 5, nextNext1 with nextNext2.
				holder.scoreLayout8.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bracketCallBack.isSwapPlayer()) {
							return;
						} else {
							if (bracketCallBack.isSwapEnabled()) {
                                return;
                            }
							if (!isStarted) {

								ErrorDialog
										.dialogMessage(activity.getString(R.string.warning_text), activity,
												activity.getString(R.string.tournament_cant_started_so_cant_update_score))
										.show();

								return;

							}

							if (BracketsUtils.hasMatchSubmissionRights(loggedinUserID, finalTb, tournamentPojo, isAdmin, isStarted, finalTb.signal, 5)) {
								bracketCallBack.navigateUserSS(getMatchSpot(finalTb, 5), round, false);
							}

						}
					}
				});

				// A drag from nextNext1 records matchNumber 5 and first=true; match 5's winner
				// target is tvPlayer10.
				holder.tvPlayer8.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						if (bracketCallBack.isSwapPlayer()) {
							return true;
						} else {
							if (isStarted || bracketCallBack.isSwapPlayerToutNotStarted()) {

								if (BracketsUtils.hasDragAndDropRights(finalTb, isAdmin, isStarted, tournamentPojo.completed, 5)) {

									dragPosition = i;
									matchNumber = 5;
									draggedBracketSpotID = finalTb.nextNext1.bracketSpotID;
									first = true;

									ClipData data = ClipData.newPlainText("", "");

									DragShadowBuilder shadowBuilder = new DragShadowBuilder(holder.bracket8);

									holder.bracket8.startDrag(data, shadowBuilder, (Object) holder.bracket8, 0);

								} else {
									return true;
								}
							} else {
								return true;
							}

						}

						return true;
					}
				});

				// Winner target for match 3, whose opponent for next depends on signal as in
				// getMatchSpot. Example: in a signal=false box a drag from tvPlayer6 sets
				// first=false, so next2's clone is marked winner and next's clone loser.
				holder.tvPlayer8.setOnDragListener(new View.OnDragListener() {

					@Override
					public boolean onDrag(View v, DragEvent dragEvent) {

						View view = (View) dragEvent.getLocalState();
						switch (dragEvent.getAction()) {

						case DragEvent.ACTION_DRAG_ENTERED:

							break;

						case DragEvent.ACTION_DRAG_LOCATION:

							view.setVisibility(View.INVISIBLE);

							break;
						case DragEvent.ACTION_DRAG_ENDED:

							view.setVisibility(View.VISIBLE);
							break;
						case DragEvent.ACTION_DRAG_STARTED:

							break;
						case DragEvent.ACTION_DROP:

							if (isStarted && !bracketCallBack.isSwapEnabled()) {
								view.setVisibility(View.VISIBLE);
								if (dragPosition == i && matchNumber == 3) {

									// Both branches below replace these empty spots with clones.
									BracketSpot winnerSpot = new BracketSpot();
									BracketSpot losserspot = new BracketSpot();

									if (finalTb.signal) {
										winnerSpot = (BracketSpot) finalTb.next.clone();
										losserspot = (BracketSpot) finalTb.next1.clone();
									} else {
										winnerSpot = (BracketSpot) finalTb.next.clone();
										losserspot = (BracketSpot) finalTb.next2.clone();
									}

									if (first) {
										winnerSpot.winner = true;
										winnerSpot.score = "1";

										losserspot.winner = false;
										losserspot.score = "0";

									} else {
										winnerSpot.winner = false;
										winnerSpot.score = "0";

										losserspot.winner = true;
										losserspot.score = "1";

									}

									bracketCallBack.submitMatchScore(winnerSpot, losserspot, round, false);
								}
							} else {
								return false;

							}
						default:
							break;
						}
						return true;
					}
				});

				holder.infoIcon8.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(finalTb.nextNext1.userID)));
					}
				});

				holder.tv_player8Layout.setVisibility(View.VISIBLE);
				holder.tvPlayer8.setVisibility(View.VISIBLE);
				holder.scoreLayout8.setVisibility(View.VISIBLE);

				if (tb.nextNext1 != null) {
					holder.tvPlayer8.setTag(tb.nextNext1.bracketSpotID);
				}

			} else {
				// Without nextNext1 its slot, join4, the round3 view and layout5 are hidden.
				holder.tv_player8Layout.setVisibility(View.GONE);
				holder.tvPlayer8.setVisibility(View.GONE);
				holder.scoreLayout8.setVisibility(View.GONE);
				holder.join4.setVisibility(View.GONE);
				holder.match5.setVisibility(View.GONE);
				holder.layout5.setVisibility(View.GONE);
			}

			// nextNext2 is match 5's second spot and the winner target for match 4.
			if (tb.nextNext2 != null) {

				if (tb.nextNext1 != null) {
					holder.matchRound4NEW.setVisibility(View.VISIBLE);
					holder.matchRound4NEW.setText(tb.nextNext1.getMatchNumber());
				} else {
					holder.matchRound4NEW.setVisibility(View.GONE);
				}

				if (Utils.isNotBlank(tb.nextNext2.spotText) && Utils.isBlank(tb.nextNext2.name)) {

					holder.tvPlayer9.setVisibility(View.VISIBLE);
					holder.tvPlayer9.setText("Loser of " + tb.nextNext2.getSpotText());
					holder.tvPlayer9.setTextColor(activity.getResources().getColor(R.color.hint_color));
				}

				if (tb.nextNext2.winner) {
					holder.scoreLayout9.setBackgroundResource(R.drawable.brackets_right_winner_new);
				} else {
					holder.scoreLayout9.setBackgroundResource(R.drawable.brackets_right_new);
				}

				if (Utils.isNotBlank(tb.nextNext2.name)) {

					if (subscribedPlayers.get(tb.nextNext2.userID) != null) {
						holder.infoIcon9.setVisibility(View.VISIBLE);
						holder.subscribeImg9.setVisibility(View.VISIBLE);

						ImageWrapper.displayTeamImage(holder.subscribeImg9, String.valueOf(subscribedPlayers.get(tb.nextNext2.userID)), false);
					} else {
						holder.infoIcon9.setVisibility(View.GONE);
						holder.subscribeImg9.setVisibility(View.GONE);
					}

					holder.tvPlayer9.setText(tb.nextNext2.name.toUpperCase());
					holder.tvPlayer9.setTextColor(activity.getResources().getColor(R.color.White));

					final TabLoserMatchSpots finalTb = tb;
					holder.tvPlayer9.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!bracketCallBack.isSwapEnabled()) {
								bracketCallBack.showPlayerDetails(finalTb.nextNext2, round, false);
							}

						}
					});

					if (isAdmin) {
						holder.viewLine9.setVisibility(View.VISIBLE);
					}
				} else {
					holder.infoIcon9.setVisibility(View.GONE);
					holder.subscribeImg9.setVisibility(View.GONE);
					if (tb.nextNext2.bye) {
						holder.tvPlayer9.setText("BYE");
						holder.tvPlayer9.setTextColor(activity.getResources().getColor(R.color.White));
						holder.seedText9.setVisibility(View.GONE);
						holder.scoreText9.setVisibility(View.GONE);
						holder.viewLine9.setVisibility(View.GONE);
					} else {
						holder.viewLine9.setVisibility(View.GONE);
					}
				}

				final TabLoserMatchSpots finalTb = tb;
				holder.infoIcon9.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(finalTb.nextNext2.userID)));
					}
				});

				if (!tb.nextNext2.submitted) {
					holder.scoreText9.setText("");
				} else {

					holder.scoreText9.setText(tb.nextNext2.cumulativeScore + "");
				}

				if (isAdmin && tb.nextNext2.seed != 0) {
					holder.seedText9.setVisibility(View.VISIBLE);
					holder.seedText9.setText(String.valueOf(tb.nextNext2.seed));
				} else {
					holder.seedText9.setText("");
				}

				holder.scoreLayout9.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (bracketCallBack.isSwapPlayer()) {
							return;
						} else {
							if (bracketCallBack.isSwapEnabled()) {
                                return;
                            }
							if (!isStarted) {

								ErrorDialog
										.dialogMessage(activity.getString(R.string.warning_text), activity,
												activity.getString(R.string.tournament_cant_started_so_cant_update_score))
										.show();

								return;

							}
							if (BracketsUtils.hasMatchSubmissionRights(loggedinUserID, finalTb, tournamentPojo, isAdmin, isStarted, finalTb.signal, 5)) {
								bracketCallBack.navigateUserSS(getMatchSpot(finalTb, 5), round, false);
							}
						}
					}
				});

				// A drag from nextNext2 records matchNumber 5 and first=false.
				holder.tvPlayer9.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						if (bracketCallBack.isSwapPlayer()) {
							return true;
						} else {
							if (isStarted || bracketCallBack.isSwapPlayerToutNotStarted()) {

								if (BracketsUtils.hasDragAndDropRights(finalTb, isAdmin, isStarted, tournamentPojo.completed, 5)) {

									dragPosition = i;
									matchNumber = 5;
									draggedBracketSpotID = finalTb.nextNext2.bracketSpotID;
									first = false;

									ClipData data = ClipData.newPlainText("", "");

									DragShadowBuilder shadowBuilder = new DragShadowBuilder(holder.bracket9);

									holder.bracket9.startDrag(data, shadowBuilder, (Object) holder.bracket9, 0);

								} else {
									return true;
								}
							} else {
								return true;
							}

						}

						return true;

					}
				});
				// Winner target for match 4. Example: a drag from tvPlayer7 sets first=false, so
				// next3 is marked winner; in a signal box a drag from tvPlayer6 sets first=true,
				// so next2 wins.
				holder.tvPlayer9.setOnDragListener(new View.OnDragListener() {

					@Override
					public boolean onDrag(View v, DragEvent dragEvent) {

						View view = (View) dragEvent.getLocalState();
						switch (dragEvent.getAction()) {

						case DragEvent.ACTION_DRAG_ENTERED:

							break;

						case DragEvent.ACTION_DRAG_LOCATION:

							view.setVisibility(View.INVISIBLE);

							break;
						case DragEvent.ACTION_DRAG_ENDED:

							view.setVisibility(View.VISIBLE);
							break;
						case DragEvent.ACTION_DRAG_STARTED:

							break;
						case DragEvent.ACTION_DROP:

							if (isStarted && !bracketCallBack.isSwapEnabled()) {
								view.setVisibility(View.VISIBLE);
								if (dragPosition == i && matchNumber == 4) {

									BracketSpot winnerSpot = (BracketSpot) finalTb.next2.clone();
									BracketSpot losserspot = (BracketSpot) finalTb.next3.clone();
									if (first) {
										winnerSpot.winner = true;
										winnerSpot.score = "1";

										losserspot.winner = false;
										losserspot.score = "0";

									} else {
										winnerSpot.winner = false;
										winnerSpot.score = "0";

										losserspot.winner = true;
										losserspot.score = "1";

									}

									bracketCallBack.submitMatchScore(winnerSpot, losserspot, round, false);
								}
							} else {
								return false;
							}

						default:
							break;
						}
						return true;
					}
				});

				holder.infoIcon9.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(finalTb.nextNext2.userID)));
					}
				});
				if (tb.nextNext2 != null) {
					holder.tvPlayer9.setTag(tb.nextNext2.bracketSpotID);
				}
			} else {
				// Without nextNext2 its slot, join4, layout5, layout4NEW and bracket9 are hidden.
				holder.tv_player9Layout.setVisibility(View.GONE);
				holder.tvPlayer9.setVisibility(View.GONE);
				holder.scoreLayout9.setVisibility(View.GONE);
				holder.join4.setVisibility(View.GONE);
				holder.layout5.setVisibility(View.GONE);
				holder.layout4NEW.setVisibility(View.GONE);
				holder.bracket9.setVisibility(View.GONE);

			}

			// last is the winner target for match 5; it has no score-box tap and no drag of its
			// own.
			if (tb.last != null) {
				if (Utils.isNotBlank(tb.last.spotText) && Utils.isBlank(tb.last.name)) {

					holder.tvPlayer10.setVisibility(View.VISIBLE);
					holder.tvPlayer10.setText("Loser of " + tb.last.getSpotText());
					holder.tvPlayer10.setTextColor(activity.getResources().getColor(R.color.hint_color));
				}

				if (tb.last.winner) {
					holder.scoreLayout10.setBackgroundResource(R.drawable.brackets_right_winner_new);
				} else {
					holder.scoreLayout10.setBackgroundResource(R.drawable.brackets_right_new);
				}

				if (Utils.isNotBlank(tb.last.name)) {

					if (subscribedPlayers.get(tb.last.userID) != null) {
						holder.infoIcon10.setVisibility(View.VISIBLE);
						holder.subscribeImg10.setVisibility(View.VISIBLE);

						ImageWrapper.displayTeamImage(holder.subscribeImg10, String.valueOf(subscribedPlayers.get(tb.last.userID)), false);
					} else {
						holder.infoIcon10.setVisibility(View.GONE);
						holder.subscribeImg10.setVisibility(View.GONE);
					}

					holder.tvPlayer10.setText(tb.last.name.toUpperCase());
					holder.tvPlayer10.setTextColor(activity.getResources().getColor(R.color.White));

					final TabLoserMatchSpots finalTb = tb;
					holder.tvPlayer10.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!bracketCallBack.isSwapEnabled()) {
								bracketCallBack.showPlayerDetails(finalTb.last, round, false);
							}

						}
					});

					if (isAdmin) {
						holder.viewLine10.setVisibility(View.VISIBLE);
					}
				} else {
					holder.infoIcon10.setVisibility(View.GONE);
					holder.subscribeImg10.setVisibility(View.GONE);
					if (tb.last.bye) {
						holder.tvPlayer10.setText("BYE");
						holder.tvPlayer10.setTextColor(activity.getResources().getColor(R.color.White));
						holder.seedText10.setVisibility(View.GONE);
						holder.scoreText10.setVisibility(View.GONE);
						holder.viewLine10.setVisibility(View.GONE);
					} else {
						holder.viewLine10.setVisibility(View.GONE);
					}
				}

				final TabLoserMatchSpots finalTb = tb;
				holder.infoIcon10.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(finalTb.next2.userID)));
					}
				});

				if (!tb.last.submitted) {
					holder.scoreText10.setText("");
				} else {

					holder.scoreText10.setText(tb.last.cumulativeScore + "");
				}

				if (isAdmin && tb.last.seed != 0) {
					holder.seedText10.setVisibility(View.VISIBLE);
					holder.seedText10.setText(String.valueOf(tb.last.seed));
				} else {
					holder.seedText10.setText("");
				}

				// Winner target for match 5. Example: a drag from tvPlayer9 sets first=false, so
				// nextNext2's clone gets winner=true and score "1".
				holder.tvPlayer10.setOnDragListener(new View.OnDragListener() {

					@Override
					public boolean onDrag(View v, DragEvent dragEvent) {

						View view = (View) dragEvent.getLocalState();
						switch (dragEvent.getAction()) {

						case DragEvent.ACTION_DRAG_ENTERED:

							break;

						case DragEvent.ACTION_DRAG_LOCATION:

							view.setVisibility(View.INVISIBLE);

							break;
						case DragEvent.ACTION_DRAG_ENDED:

							view.setVisibility(View.VISIBLE);
							break;
						case DragEvent.ACTION_DRAG_STARTED:

							break;
						case DragEvent.ACTION_DROP:

							if (isStarted && !bracketCallBack.isSwapEnabled()) {
								view.setVisibility(View.VISIBLE);
								if (dragPosition == i && matchNumber == 5) {

									BracketSpot winnerSpot = (BracketSpot) finalTb.nextNext1.clone();
									BracketSpot losserspot = (BracketSpot) finalTb.nextNext2.clone();
									if (first) {
										winnerSpot.winner = true;
										winnerSpot.score = "1";

										losserspot.winner = false;
										losserspot.score = "0";

									} else {
										winnerSpot.winner = false;
										winnerSpot.score = "0";

										losserspot.winner = true;
										losserspot.score = "1";

									}

									bracketCallBack.submitMatchScore(winnerSpot, losserspot, round, false);
								}
							} else {
								return false;
							}

						default:
							break;
						}
						return true;
					}

				});

				holder.infoIcon10.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(finalTb.last.userID)));
					}
				});

				if (tb.last != null) {
					holder.tvPlayer10.setTag(tb.last.bracketSpotID);
				}
			} else {
				holder.tv_player10Layout.setVisibility(View.GONE);
				holder.scoreLayout10.setVisibility(View.GONE);
			}

			// last1 shows name, score and seed and serves as a swap target, with no score-box tap
			// and no drag of its own.
			if (tb.last1 != null) {

				if (Utils.isNotBlank(tb.last1.spotText) && Utils.isBlank(tb.last1.name)) {

					holder.tvPlayer11.setVisibility(View.VISIBLE);
					holder.tvPlayer11.setText("Loser of " + tb.last1.getSpotText());
					holder.tvPlayer11.setTextColor(activity.getResources().getColor(R.color.hint_color));
				}

				if (tb.last1.winner) {
					holder.scoreLayout11.setBackgroundResource(R.drawable.brackets_right_winner_new);
				} else {
					holder.scoreLayout11.setBackgroundResource(R.drawable.brackets_right_new);
				}

				if (Utils.isNotBlank(tb.last1.name)) {

					if (subscribedPlayers.get(tb.last1.userID) != null) {
						holder.infoIcon11.setVisibility(View.VISIBLE);
						holder.subscribeImg11.setVisibility(View.VISIBLE);

						ImageWrapper.displayTeamImage(holder.subscribeImg11, String.valueOf(subscribedPlayers.get(tb.last1.userID)), false);
					} else {
						holder.infoIcon11.setVisibility(View.GONE);
						holder.subscribeImg11.setVisibility(View.GONE);
					}

					holder.tvPlayer11.setText(tb.last1.name.toUpperCase());
					holder.tvPlayer11.setTextColor(activity.getResources().getColor(R.color.White));

					final TabLoserMatchSpots finalTb = tb;
					holder.tvPlayer11.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!bracketCallBack.isSwapEnabled()) {
								bracketCallBack.showPlayerDetails(finalTb.last1, round, false);
							}

						}
					});

					if (isAdmin) {
						holder.viewLine11.setVisibility(View.VISIBLE);
					}
				} else {
					holder.infoIcon11.setVisibility(View.GONE);
					holder.subscribeImg11.setVisibility(View.GONE);
					if (tb.last1.bye) {
						holder.tvPlayer11.setText("BYE");
						holder.tvPlayer11.setTextColor(activity.getResources().getColor(R.color.White));
						holder.seedText11.setVisibility(View.GONE);
						holder.scoreText11.setVisibility(View.GONE);
						holder.viewLine11.setVisibility(View.GONE);
					} else {
						holder.viewLine11.setVisibility(View.GONE);
					}
				}

				final TabLoserMatchSpots finalTb = tb;
				holder.infoIcon11.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(finalTb.next2.userID)));
					}
				});

				if (!tb.last1.submitted) {
					holder.scoreText11.setText("");
				} else {

					holder.scoreText11.setText(tb.last1.cumulativeScore + "");
				}

				if (isAdmin && tb.last1.seed != 0) {
					holder.seedText11.setVisibility(View.VISIBLE);
					holder.seedText11.setText(String.valueOf(tb.last1.seed));
				} else {
					holder.seedText11.setText("");
				}

				// Swap target for last1.
				holder.tvPlayer11.setOnDragListener(new View.OnDragListener() {

					@Override
					public boolean onDrag(View v, DragEvent dragEvent) {

						switch (dragEvent.getAction()) {
						case DragEvent.ACTION_DRAG_ENTERED:

							break;

						case DragEvent.ACTION_DRAG_EXITED:

							break;
						case DragEvent.ACTION_DRAG_ENDED:

							break;

						case DragEvent.ACTION_DRAG_LOCATION:

							break;
						case DragEvent.ACTION_DRAG_STARTED:

							break;
						case DragEvent.ACTION_DROP:

							final long bracketSpotIDCurrent = (Long) holder.tvPlayer11.getTag();
							bracketCallBack.swapSpots(draggedBracketSpotID, bracketSpotIDCurrent, round, false);
						default:
							break;
						}
						return true;
					}

				});

				holder.infoIcon11.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						bracketCallBack.teamIcon(String.valueOf(subscribedPlayers.get(finalTb.last1.userID)));
					}
				});

				if (tb.last1 != null) {
					holder.tvPlayer11.setTag(tb.last1.bracketSpotID);
				}
			} else {
				holder.tv_player11Layout.setVisibility(View.GONE);
				holder.scoreLayout11.setVisibility(View.GONE);
			}

			// In signal=false boxes join5 connects next and next2, match 3's pair in that mode,
			// and is updated only when both exist.
			if (!tb.signal) {
				if (tb.next != null && tb.next2 != null) {
					if (tb.next.winner) {
						holder.join5.setBackgroundResource(R.drawable.join_1st_win_2_new);
					} else if (tb.next2 != null && tb.next2.winner) {
						holder.join5.setBackgroundResource(R.drawable.join_2st_win_2_new);
					} else {
						holder.join5.setBackgroundResource(R.drawable.join_1_2_new);
					}

				}

			}

		}
		// The recycled view passed in, or the newly inflated one.
		return vi;
	}

	/**
	 * Builds a MatchSpots for one tablet match so navigateUserSS gets the same shape as a phone
	 * row: bracketid from the row and two spots picked by matchNumber. Example: 3 with
	 * signal=false gives next and next2; 6 and 7 give the same pairs as 4 and 5. Any other number
	 * leaves both spots unset. The spots are the row's own objects, not clones.
	 */
	private MatchSpots getMatchSpot(TabLoserMatchSpots finalTb, int matchNumber) {

		MatchSpots matchSpot = new MatchSpots();
		matchSpot.bracketid = finalTb.bracketid;
		if (matchNumber == 2) {
			matchSpot.bracketSpot1 = finalTb.bracketSpot3;
			matchSpot.bracketSpot2 = finalTb.bracketSpot4;
		} else if (matchNumber == 3 && finalTb.signal) {
			matchSpot.bracketSpot1 = finalTb.next;
			matchSpot.bracketSpot2 = finalTb.next1;
		} else if (matchNumber == 3 && !finalTb.signal) {
			matchSpot.bracketSpot1 = finalTb.next;
			matchSpot.bracketSpot2 = finalTb.next2;
		} else if (matchNumber == 4) {
			matchSpot.bracketSpot1 = finalTb.next2;
			matchSpot.bracketSpot2 = finalTb.next3;
		} else if (matchNumber == 5) {
			matchSpot.bracketSpot1 = finalTb.nextNext1;
			matchSpot.bracketSpot2 = finalTb.nextNext2;
		} else if (matchNumber == 6) {
			matchSpot.bracketSpot1 = finalTb.next2;
			matchSpot.bracketSpot2 = finalTb.next3;
		} else if (matchNumber == 7) {
			matchSpot.bracketSpot1 = finalTb.nextNext1;
			matchSpot.bracketSpot2 = finalTb.nextNext2;
		}

		return matchSpot;
	}

	/**
	 * Exposes the callback's swap-mode flag.
	 */
	public boolean isSwapEnabled() {
		return bracketCallBack.isSwapEnabled();
	}

	/**
	 * Replaces the rows in place, so the list object stays the one passed to the constructor. With
	 * a null list nothing changes and no redraw is requested.
	 */
	public void refill(ArrayList<MatchSpots> matchSpots) {

		if (matchList != null) {
			matchList.clear();
			matchList.addAll(matchSpots);
			// Makes the ListView call getView again, which rebinds every visible box along with
			// its listeners.
			notifyDataSetChanged();
		}
	}
}
