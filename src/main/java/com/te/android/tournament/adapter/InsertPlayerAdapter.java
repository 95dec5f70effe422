/*
 * Lays out a list of tournament players into which one extra player, the one given to the
 * constructor, can be placed at a chosen slot. Each row holds a plain view and an inserted view,
 * and the row at insertPosition shows the inserted one. Tapping a row's insert strip moves that
 * player into the list right after the row, then calls notifyDataSetChanged so every row redraws
 * from the new state. The adapter edits the caller's list in place. It writes the chosen seed and
 * the header visibility straight into the InsertPlayerFragment, whose doneBtn visibility in turn
 * dims the other rows.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.player.beans.PlayerInTournament;
import com.te.android.tournament.ui.InsertPlayerFragment;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

import java.util.List;

public class InsertPlayerAdapter extends BaseAdapter {

	/**
	 * The player being placed, found in playerList through remove and indexOf.
	 */
	private PlayerInTournament playerInTournament;
	/**
	 * Index of the inserted player in playerList, or -1 while it has not been placed; getView
	 * shows the inserted layout on this row.
	 */
	private int insertPosition = -1;
	/**
	 * Index found by indexOf right after each placement and passed to getInsertSeed.
	 */
	private int insertSeedPosition = -1;
	/**
	 * Row whose insert strip was tapped last, or -1; a second tap on the same row is ignored
	 * except when that row is 1.
	 */
	private int flag = -1;
	/**
	 * Set to insertPosition after an insert-strip placement, so the row just above the inserted
	 * player (hideLayout - 1) hides its own strip; -1 hides none.
	 */
	private int hideLayout = -1;
	private Activity activity;
	private List<PlayerInTournament> playerList = null;
	private LayoutInflater inflater;
	/**
	 * Drawable id of the placeholder profile icon, looked up by name once and used for every image
	 * load.
	 */
	private int resID = 0;
	private InsertPlayerFragment insertPlayerFragment;

	public InsertPlayerAdapter(Activity activity,
			List<PlayerInTournament> playerList,
			final PlayerInTournament playerInTournament,
			InsertPlayerFragment fragment) {
		this.activity = activity;
		this.playerList = playerList;
		this.playerInTournament = playerInTournament;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		resID = activity.getResources().getIdentifier("user_profile_icon_new",
				"drawable", activity.getPackageName());
		this.insertPlayerFragment = fragment;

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
		return position;
	}

	public class ViewHolder {
		public ImageView dragHandle = null;
		public ImageView dragHandle1 = null;
		public TextView userNameTxt = null;
		public TextView userNameTxt1 = null;
		public TextView userDetailTxt = null;
		public TextView userDetailTxt1 = null;
		public TextView textSeed = null;
		public TextView seedText = null;
		public LinearLayout linearView = null;
		public RelativeLayout r1 = null;
		public RelativeLayout insertRow = null;
		public RelativeLayout insertRowFirst = null;
		public LinearLayout simpleLayout = null;
		public RelativeLayout insertedLayout = null;

	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		View v = view;
		try {
			// A holder is made on each call, but a recycled row replaces it with the one in its
			// tag.
			ViewHolder holder = new ViewHolder();
			if (view == null) {
				v = inflater.inflate(R.layout.insert_player_row, null);
				holder.dragHandle = (ImageView) v
						.findViewById(R.id.drag_handle);
				holder.userNameTxt = (TextView) v.findViewById(R.id.userNameTxt);
				holder.userDetailTxt = (TextView) v
						.findViewById(R.id.userDetailTxt);
				holder.textSeed = (TextView) v.findViewById(R.id.textSeed);
				holder.seedText = (TextView) v.findViewById(R.id.seedText);
				holder.linearView = (LinearLayout) v
						.findViewById(R.id.linear_view);
				holder.r1 = (RelativeLayout) v.findViewById(R.id.r1);
				holder.insertRow = (RelativeLayout) v.findViewById(R.id.insert_row);
				holder.insertRowFirst = (RelativeLayout) v.findViewById(R.id.insert_row_first);
				holder.simpleLayout = (LinearLayout) v
						.findViewById(R.id.simpleLayout);
				holder.insertedLayout = (RelativeLayout) v
						.findViewById(R.id.insertedLayout);
				holder.dragHandle1 = (ImageView) v
						.findViewById(R.id.drag_handle1);
				holder.userNameTxt1 = (TextView) v
						.findViewById(R.id.userNameTxt1);
				holder.userDetailTxt1 = (TextView) v
						.findViewById(R.id.userDetailTxt1);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			// Only row 0 may offer the strip that places the player at the very top, and that
			// strip hides once the player already sits there.
			if (position == 0) {
				if (insertPosition == 0) {
					holder.insertRowFirst.setVisibility(View.GONE);
				} else {
					holder.insertRowFirst.setVisibility(View.VISIBLE);
				}
			} else {
				holder.insertRowFirst.setVisibility(View.GONE);
			}
			// The row holding the inserted player shows its inserted layout. The other rows show
			// the plain layout, at half opacity while the fragment's done button is visible, which
			// every placement makes it.
			if (insertPosition == position) {
				holder.insertedLayout.setVisibility(View.VISIBLE);
				holder.simpleLayout.setVisibility(View.GONE);
				holder.simpleLayout.setAlpha(0.5f);
			} else {
				holder.insertedLayout.setVisibility(View.GONE);
				holder.simpleLayout.setVisibility(View.VISIBLE);
				if (insertPlayerFragment.doneBtn.getVisibility() == View.VISIBLE) {
					holder.simpleLayout.setAlpha(0.5f);
				} else {
					holder.simpleLayout.setAlpha(1.0f);
				}
			}
			holder.linearView.setVisibility(View.VISIBLE);
			// The plain and inserted layouts get the same name, @username, seed and image, since
			// either may be the one showing on a recycled row.
			holder.userNameTxt
					.setText(!Utils.isBlank(playerList.get(position).player.name) ? playerList
							.get(position).player.name : "");
			holder.userDetailTxt
					.setText(!Utils.isBlank(playerList.get(position).player.username) ? "@"
							+ playerList.get(position).player.username
							: "");
			holder.textSeed.setText(!Utils.isBlank("" + playerList.get(position).seed) ? ""+playerList.get(position).seed
					: "");
			ImageWrapper.detailDisplayImage(holder.dragHandle,
					playerList.get(position).player.getImagePath(),
					playerList.get(position).player.imageKey, resID, true);
			holder.userNameTxt1
					.setText(!Utils.isBlank(playerList.get(position).player.name) ? playerList
							.get(position).player.name : "");
			holder.userDetailTxt1
					.setText(!Utils.isBlank(playerList.get(position).player.username) ? "@"
							+ playerList.get(position).player.username
							: "");
			holder.textSeed.setText(!Utils.isBlank(""+playerList.get(position).seed) ? ""+playerList.get(position).seed
					: "");
			holder.seedText.setText(!Utils.isBlank(""+playerList.get(position).seed) ? ""+playerList.get(position).seed
					: "");
			ImageWrapper.detailDisplayImage(holder.dragHandle1,
					playerList.get(position).player.getImagePath(),
					playerList.get(position).player.imageKey, resID, true);
			// Moves the player to index 0 and fixes its seed at 1; only row 0 shows this strip, so
			// position is 0 here. flag and hideLayout are cleared so that any row's insert strip
			// acts again.
			holder.insertRowFirst.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						playerList.remove(playerInTournament);
						playerList.add(0, playerInTournament);
						insertPosition = position;
						insertSeedPosition = playerList.indexOf(playerInTournament);
						insertPlayerFragment.insertSeed = 1;
						hideLayout = -1;
						flag = -1;
						insertPlayerFragment.headerRelay.setVisibility(View.GONE);
						insertPlayerFragment.secondHeaderLayout.setVisibility(View.VISIBLE);
						insertPlayerFragment.doneBtn.setVisibility(View.VISIBLE);
						notifyDataSetChanged();
					} catch (Exception e) {
						Logger.e("InsertPlayerAdapter.getView ", e.toString());
					}
				}
			});
			// Example: once the player is placed at 3, hideLayout is 3 and row 2, now directly
			// above it, hides its strip.
			if (hideLayout-1 == position) {
				holder.insertRow.setVisibility(View.GONE);
			} else {
				holder.insertRow.setVisibility(View.VISIBLE);
			}
			final ViewHolder finalViewHolder = holder;
			holder.insertRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (flag != position) {
						// First placement: the player goes directly after the tapped row.
						if (insertPosition == -1) {
							playerList.add(position + 1, playerInTournament);
							insertPosition = position + 1;
							insertSeedPosition = playerList.indexOf(playerInTournament);
							getInsertSeed(insertSeedPosition, playerList,position);
							hideLayout = insertPosition;
							finalViewHolder.insertRow.setVisibility(View.GONE);
							notifyDataSetChanged();
						} else {
							// Moving: the player is taken out first, so the list holds a single
							// copy for indexOf to find.
							playerList.remove(playerInTournament);
							// The old slot was below the tapped row, so removing it does not shift
							// that row, and position + 1 is still just after it.
							if (insertPosition > position) {
								playerList.add(position + 1, playerInTournament);
								insertPosition = position + 1;
								insertSeedPosition = playerList.indexOf(playerInTournament);
								getInsertSeed(insertSeedPosition, playerList,position);
								hideLayout = insertPosition;
								finalViewHolder.insertRow.setVisibility(View.GONE);
								notifyDataSetChanged();
							} else {
								// The old slot was above, so removal shifted the tapped row up to
								// position - 1, and inserting at position puts the player right
								// after it. Example: with A,P,B,C,D and P at 1, tapping row 3 (C)
								// gives A,B,C,D after removal, then A,B,C,P,D, with insertPosition
								// 3.
								if (insertPosition < position) {
									playerList.add(position, playerInTournament);
									insertPosition = position;
									insertSeedPosition = playerList.indexOf(playerInTournament);
									getInsertSeed(insertSeedPosition, playerList,position);
									hideLayout = insertPosition;
									finalViewHolder.insertRow.setVisibility(View.GONE);
									notifyDataSetChanged();
								} else {
									// The tapped row is the inserted player's own: it goes back
									// into the same slot and no state changes.
									playerList.add(position, playerInTournament);
									notifyDataSetChanged();
								}
							}
						}
						flag = position;
					} else {
						// A repeat tap on the same row is acted on only for row 1; it repeats the
						// move without hiding any strip.
						if ((flag == 1 && position == 1)) {
							playerList.remove(playerInTournament);
							if (insertPosition > position) {
								playerList.add(position + 1, playerInTournament);
								insertPosition = position + 1;
								insertSeedPosition = playerList.indexOf(playerInTournament);
								getInsertSeed(insertSeedPosition, playerList,position);
								notifyDataSetChanged();
							} else if (insertPosition <= position) {
								playerList.add(position, playerInTournament);
								insertPosition = position;
								insertSeedPosition = playerList.indexOf(playerInTournament);
								getInsertSeed(insertSeedPosition, playerList,position);
								notifyDataSetChanged();
							}
							flag = position;
						}
					}
				}
			});
		} catch (Exception e) {
			Logger.e("InsertPlayerAdapter", e.getMessage());
		}
		return v;

	}
	
	// Derives the seed of the inserted player from the player placed before it
	private void getInsertSeed(int insertPosition,
			List<PlayerInTournament> localPlayerList,int index) {
		// Every placement also swaps the header for the second header and shows the done button.
		insertPlayerFragment.headerRelay.setVisibility(View.GONE);
		insertPlayerFragment.secondHeaderLayout.setVisibility(View.VISIBLE);
		insertPlayerFragment.doneBtn.setVisibility(View.VISIBLE);
		// When another player follows the inserted one, the seed is the previous player's seed,
		// plus one if the inserted player's own seed is above it. Example: previous seed 4 with
		// own seed 7 gives 5, and own seed 2 gives 4. This needs insertPosition of at least 1,
		// which the insert-strip placements meet because they never place at index 0.
		if(insertPosition+1<localPlayerList.size()){
			PlayerInTournament localPlayerInTournament = localPlayerList.get(insertPosition - 1);
			insertPlayerFragment.insertSeed = localPlayerInTournament.seed;
			if (playerInTournament.seed > insertPlayerFragment.insertSeed)
				insertPlayerFragment.insertSeed = insertPlayerFragment.insertSeed + 1;
		}else if(insertPosition+1>=localPlayerList.size()){
			PlayerInTournament localPlayerInTournament = localPlayerList
					.get(localPlayerList.size() - 1 - 1);
			insertPlayerFragment.insertSeed = localPlayerInTournament.seed;
		}
	}

}
