/*
 * Backs the seeding list, where tournament players can be swiped, locked, inserted or swapped. It
 * draws one row per PlayerInTournament from a private copy of the list. Two row indexes drive how
 * rows look: swipePosition dims the swiped row, and swapSwipePosition shows the expanded seed
 * panel on one row; -1 in either means no row. Row actions close the list's slid item through
 * ShufflePlayerList and reset these indexes. Insert, swap and lock taps also hand the chosen
 * player to ShuffleCallBack with an action constant. The refill, reset and update methods let the
 * owning screen replace the data or move the highlight, each ending in notifyDataSetChanged so
 * rows are rebound.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.FrescoImageView;
import com.te.android.base.views.Keyboard;
import com.te.android.player.beans.PlayerInTournament;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.callback.ShuffleCallBack;
import com.te.android.tournament.ui.ShufflePlayerList;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ShufflePlayerAdapter extends BaseAdapter implements ListAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * The adapter's own list, filled by copying the caller's entries, so later changes to the
	 * caller's list are not seen until refill is called.
	 */
	private List<PlayerInTournament> playerList = new ArrayList<>();
	/**
	 * Index of the row drawn dimmed as swiped; it starts at the constructor's position argument
	 * and is -1 when no row is swiped.
	 */
	private int swipePosition;
	/**
	 * Index of the row whose seed is shown in the full seed layout instead of the small one; -1
	 * when none. The seed tap and update each set one of these indexes and clear the other.
	 */
	private int swapSwipePosition = -1;
	private ShufflePlayerList shufflePlayerList;
	private ShuffleCallBack shuffleCallBack;
	/**
	 * Read once at construction; it picks the row layout and turns off the seed tap on tablets.
	 */
	private boolean isTablet;

	/**
	 * The position argument becomes the initial swiped row; pass -1 for none.
	 */
	public ShufflePlayerAdapter(Activity activity, List<PlayerInTournament> playerList, int position, ShufflePlayerList shufflePlayerList, ShuffleCallBack shuffleCallBack) {
		this.activity = activity;
		this.playerList.clear();
		this.playerList.addAll(playerList);
		swipePosition = position;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.shufflePlayerList = shufflePlayerList;
		this.shuffleCallBack = shuffleCallBack;
		if (Utils.isTablet())
			isTablet = true;
		else
			isTablet = false;
	}

	@Override
	public int getCount() {
		return playerList.size();
	}

	@Override
	public Object getItem(int position) {
		return playerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change when the list is refilled or reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Any exception while binding is logged, and the view is returned as it stands rather than
		// stopping the list.
		try {
			ViewHolder viewHolder;
			// Inflates only when no view is recycled and caches the child lookups in a ViewHolder
			// kept as the view's tag; since isTablet never changes, recycled views always match
			// the layout chosen here.
			if (convertView == null) {
				if (isTablet)
					convertView = inflater.inflate(R.layout.tab_shufle_player_row, null);
				else
					convertView = inflater.inflate(R.layout.shufle_player_row, null);
				viewHolder = new ViewHolder();
				viewHolder.imageView = (FrescoImageView) convertView.findViewById(R.id.imageView);
				viewHolder.userTxt = (TextView) convertView.findViewById(R.id.userNameTxt);
				viewHolder.userDetailTxt = (TextView) convertView.findViewById(R.id.userDetailTxt);
				viewHolder.textSeed = (TextView) convertView.findViewById(R.id.textSeed);
				viewHolder.layoutSeedLyt = (LinearLayout) convertView.findViewById(R.id.layout_seed);
				viewHolder.layoutSeedFullLyt = (LinearLayout) convertView.findViewById(R.id.layout_seed_full);
				viewHolder.textSeed_full = (TextView) convertView.findViewById(R.id.textSeed_full);
				viewHolder.seedLockImage = (ImageView) convertView.findViewById(R.id.seedLockImage);
				viewHolder.ImageViewInsert = (ImageView) convertView.findViewById(R.id.ImageView_Insert);
				viewHolder.ImageViewSwap = (ImageView) convertView.findViewById(R.id.ImageView_Swap);
				viewHolder.mRelay = (RelativeLayout) convertView.findViewById(R.id.r1);
				viewHolder.relativeDeleteBorder = (RelativeLayout) convertView.findViewById(R.id.relativeDeleteBorder);
				viewHolder.parentRelLay = (RelativeLayout) convertView.findViewById(R.id.parentRelLay);
				convertView.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) convertView.getTag();
			// Each branch sets background and text colours both ways, because a recycled view
			// keeps whatever the previous row left on it.
			if (position == swipePosition) {
				viewHolder.parentRelLay.setBackgroundResource(R.color.followingListItemSwipeColor);
				viewHolder.userTxt.setTextColor(activity.getResources().getColor(R.color.listItemNameColorDim));
				viewHolder.userDetailTxt.setTextColor(activity.getResources().getColor(R.color.listItemUserNameColorDim));
			} else {
				viewHolder.parentRelLay.setBackgroundResource(R.color.trans);
				viewHolder.userTxt.setTextColor(activity.getResources().getColor(R.color.whiteColor));
				viewHolder.userDetailTxt.setTextColor(activity.getResources().getColor(R.color.CreateTourBlueHeadingColor));
			}

			// Locked players get the lock icon and the tinted seed background.
			if (playerList.get(position).lockFlag) {
				viewHolder.seedLockImage.setVisibility(View.VISIBLE);
				viewHolder.mRelay.setBackgroundResource(R.color.followingListItemSwipeColor);
			} else {
				viewHolder.seedLockImage.setVisibility(View.GONE);
				viewHolder.mRelay.setBackgroundResource(R.color.trans);
			}
			// The full seed layout replaces the small one on the swapSwipePosition row only.
			if (position == swapSwipePosition) {
				viewHolder.layoutSeedLyt.setVisibility(View.GONE);
				viewHolder.layoutSeedFullLyt.setVisibility(View.VISIBLE);
			} else {
				viewHolder.layoutSeedLyt.setVisibility(View.VISIBLE);
				viewHolder.layoutSeedFullLyt.setVisibility(View.GONE);
			}
			// String.valueOf turns a null name into "null", which replace then removes, leaving
			// empty text; any other lowercase "null" inside the text is removed too. A null
			// username still shows "@".
			viewHolder.userTxt.setText(String.valueOf(playerList.get(position).player.name).replace("null", ""));
			viewHolder.userDetailTxt.setText("@" + String.valueOf(playerList.get(position).player.username).replace("null", ""));
			// The seed is written to both the small and the full panel, so toggling panels needs
			// no rebinding of text.
			viewHolder.textSeed.setText("" + (playerList.get(position).seed));
			viewHolder.textSeed_full.setText("" + (playerList.get(position).seed));
			// Resolved by resource name on every bind; getIdentifier gives 0 when no drawable has
			// that name.
			int resID = activity.getResources().getIdentifier("user_profile_icon_new", "drawable", activity.getPackageName());
			ImageWrapper.detailDisplayImage(viewHolder.imageView, playerList.get(position).player.getImagePath(),
					playerList.get(position).player.imageKey, (int) resID, true);

			// The seed tap opens the full seed panel for this row only on phones, in single or
			// double tournaments, and for unlocked players. notifyDataSetChanged rebinds later, so
			// the two visibility lines update this row's captured views at once.
			viewHolder.textSeed.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isTablet)
						if (shufflePlayerList.isSingleDoubleTournament())
							if (!playerList.get(position).lockFlag) {
								shufflePlayerList.listView.closeSlidedItem();
								swipePosition = -1;
								swapSwipePosition = position;
								ShufflePlayerAdapter.this.notifyDataSetChanged();
								viewHolder.layoutSeedLyt.setVisibility(View.GONE);
								viewHolder.layoutSeedFullLyt.setVisibility(View.VISIBLE);
							}

				}
			});
			// Tapping the full panel collapses it and clears both highlights.
			viewHolder.textSeed_full.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shufflePlayerList.listView.closeSlidedItem();
					swipePosition = -1;
					swapSwipePosition = -1;
					ShufflePlayerAdapter.this.notifyDataSetChanged();
					viewHolder.layoutSeedLyt.setVisibility(View.VISIBLE);
					viewHolder.layoutSeedFullLyt.setVisibility(View.GONE);
				}
			});
			// Insert first asks ShufflePlayerList whether enough unlocked players exist. If so,
			// the callback gets LIST, INSERT and this row's player before the row state is reset;
			// otherwise an information dialog shows the at-least-two-players text.
			viewHolder.ImageViewInsert.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("static-access")
				@Override
				public void onClick(View v) {
					if (shufflePlayerList.getUnlockedPlayers()) {
						shuffleCallBack.insertSwap(Constants.Pref.LIST, Constants.Pref.INSERT, playerList.get(position));
						shufflePlayerList.listView.closeSlidedItem();
						swipePosition = -1;
						swapSwipePosition = -1;
						ShufflePlayerAdapter.this.notifyDataSetChanged();
						viewHolder.layoutSeedLyt.setVisibility(View.VISIBLE);
						viewHolder.layoutSeedFullLyt.setVisibility(View.GONE);
					} else
						ErrorDialog.dialogMessage(activity.getString(R.string.informationText), activity, activity.getString(R.string.atleast_two_players_for_swap)).show();
				}
			});
			// Swap follows the insert path with SWAP, and hides the keyboard before calling back.
			viewHolder.ImageViewSwap.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("static-access")
				@Override
				public void onClick(View v) {
					if (shufflePlayerList.getUnlockedPlayers()) {
						Keyboard.hideKeyboardTextView(activity, viewHolder.textSeed);
						shuffleCallBack.insertSwap(Constants.Pref.LIST, Constants.Pref.SWAP, playerList.get(position));
						shufflePlayerList.listView.closeSlidedItem();
						swipePosition = -1;
						swapSwipePosition = -1;
						ShufflePlayerAdapter.this.notifyDataSetChanged();
						viewHolder.layoutSeedLyt.setVisibility(View.VISIBLE);
						viewHolder.layoutSeedFullLyt.setVisibility(View.GONE);
					} else
						ErrorDialog.dialogMessage(activity.getString(R.string.informationText), activity, activity.getString(R.string.atleast_two_players_for_swap)).show();
				}
			});

			// Tapping the picture toggles the seed lock through the callback: a locked player
			// sends UNLOCKSEED, an unlocked one LOCKSEED. Nothing happens outside single or double
			// tournaments. This adapter does not flip lockFlag itself; the row redraws from
			// whatever lockFlag holds at the next bind.
			viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("static-access")
				@Override
				public void onClick(View v) {
					if (shufflePlayerList.isSingleDoubleTournament()) {
						Keyboard.hideKeyboardTextView(activity, viewHolder.textSeed);
						if (playerList.get(position).lockFlag)
							shuffleCallBack.insertSwap(Constants.Pref.LIST, Constants.Pref.UNLOCKSEED, playerList.get(position));
						else
							shuffleCallBack.insertSwap(Constants.Pref.LIST, Constants.Pref.LOCKSEED, playerList.get(position));
						shufflePlayerList.listView.closeSlidedItem();
						swipePosition = -1;
						swapSwipePosition = -1;
						ShufflePlayerAdapter.this.notifyDataSetChanged();
					}
				}
			});

		} catch (Exception e) {
			Logger.e("ShufflePlayerAdapter.getView : ", e.getMessage());
		}

		return convertView;
	}

	/**
	 * Caches a row's child views; the fields are filled once at inflation and reused while the
	 * view is recycled.
	 */
	public class ViewHolder {
		public FrescoImageView imageView = null;
		public TextView userTxt = null;
		public TextView userDetailTxt = null;
		public TextView textSeed = null;
		public LinearLayout layoutSeedLyt = null;
		public LinearLayout layoutSeedFullLyt = null;
		public TextView textSeed_full = null;
		public ImageView ImageViewInsert = null;
		public ImageView ImageViewSwap = null;
		public ImageView seedLockImage = null;
		public RelativeLayout mRelay = null;
		public RelativeLayout relativeDeleteBorder = null;
		public RelativeLayout parentRelLay = null;
	}

	/**
	 * Replaces the rows with the tournament's players and clears the swiped row; swapSwipePosition
	 * is kept, so an open seed panel stays on the same index.
	 */
	public void refill(TournamentPojo tournamentPojo) {
		playerList.clear();
		playerList.addAll(tournamentPojo.players);
		swipePosition = -1;
		ShufflePlayerAdapter.this.notifyDataSetChanged();
	}

	/**
	 * Same as the other refill, but takes the list directly.
	 */
	public void refill(List<PlayerInTournament> playerList) {
		this.playerList.clear();
		this.playerList.addAll(playerList);
		swipePosition = -1;
		ShufflePlayerAdapter.this.notifyDataSetChanged();
	}

	/**
	 * Refreshes only when a row was swiped, avoiding a rebind when nothing changes.
	 */
	public void reset() {
		if (swipePosition != -1) {
			swipePosition = -1;
			ShufflePlayerAdapter.this.notifyDataSetChanged();
		}
	}

	/**
	 * Marks a newly swiped row and closes any open seed panel; for example, update(3) dims row 3
	 * and shows the small seed layout on every row.
	 */
	public void update(int position) {
		swipePosition = position;
		swapSwipePosition = -1;
		ShufflePlayerAdapter.this.notifyDataSetChanged();
	}
}
