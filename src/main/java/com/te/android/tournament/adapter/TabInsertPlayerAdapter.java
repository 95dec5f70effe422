/*
 * Backs a list in which the user chooses where a pending player, playerInTournament, goes among
 * the tournament's existing players. Each row has an insert strip below it, and row 0 also has one
 * above it. Tapping a strip moves the pending player into the shared list at that slot, records
 * its index in insertPosition, and calls notifyDataSetChanged so getView redraws every row.
 * getInsertSeed then derives the seed the player would take from its new neighbours and writes it,
 * with the header and Done button visibility, straight into fields of the owning
 * InsertPlayerFragment.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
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

public class TabInsertPlayerAdapter extends BaseAdapter {

	/**
	 * The caller's list, held by reference; the click handlers add and remove playerInTournament
	 * in it directly, so the caller sees every placement.
	 */
	private List<PlayerInTournament> playerList;
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Drawable id looked up by name once here and passed as the placeholder for both row images.
	 */
	private int resID;
	private PlayerInTournament playerInTournament;
	/**
	 * Index of playerInTournament within playerList, or -1 while it has not been placed.
	 */
	private int insertPosition=-1;
	private int insertSeedPosition=-1;
	/**
	 * Row whose insert strip was tapped last; a second tap on the same row is ignored, except on
	 * row 1. Reset to -1 when the player is put first.
	 */
	private int flag=-1;
	/**
	 * Set to insertPosition after a strip placement; the strip on row hideLayout-1, directly above
	 * the placed player, is hidden. At -1 no row matches.
	 */
	private int hideLayout=-1;
	private InsertPlayerFragment insertPlayerFragment;

	public TabInsertPlayerAdapter(Activity activity, List<PlayerInTournament> playerList, PlayerInTournament playerInTournament,InsertPlayerFragment insertPlayerFragment) {
		this.activity = activity;
		this.playerList = playerList;
		this.playerInTournament=playerInTournament;
		inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		resID = activity.getResources().getIdentifier("user_profile_icon_new", "drawable", activity.getPackageName());
		this.insertPlayerFragment = insertPlayerFragment;
	}

	@Override
	public int getCount() {
		return playerList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return playerList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) 
	{	
		// A fresh holder is built on each call, but it is replaced by the tagged one when a row
		// view is recycled.
		ViewHolder holder = new ViewHolder();

		try
		{
			if(view==null)
			{
				view = inflater.inflate(R.layout.tab_insert_player_row, null);

				holder.dragHandle = (ImageView)view.findViewById(R.id.drag_handle);
				holder.userNameTxt = (TextView)view.findViewById(R.id.userNameTxt);
				holder.userDetailTxt = (TextView)view.findViewById(R.id.userDetailTxt);
				holder.textSeed = (TextView)view.findViewById(R.id.textSeed);
				holder.seedText = (TextView)view.findViewById(R.id.seedText);
				holder.linearView = (LinearLayout)view.findViewById(R.id.linear_view);
				holder.r1 = (RelativeLayout)view.findViewById(R.id.r1);
				holder.insertRow = (RelativeLayout)view.findViewById(R.id.insert_row);
				holder.insertRowFirst=(RelativeLayout)view.findViewById(R.id.insert_row_first);
				holder.simpleLayout = (LinearLayout)view.findViewById(R.id.simpleLayout);
				holder.insertedLayout = (RelativeLayout)view.findViewById(R.id.insertedLayout);
				holder.dragHandle1 = (ImageView)view.findViewById(R.id.drag_handle1);
				holder.userNameTxt1 = (TextView)view.findViewById(R.id.userNameTxt1);
				holder.userDetailTxt1 = (TextView)view.findViewById(R.id.userDetailTxt1);

				view.setTag(holder);
			}
			else{

				holder=(ViewHolder)view.getTag();
			}

			// The top strip exists only on row 0 and disappears once the pending player already
			// sits first.
			if(position==0)
			{
				if(insertPosition==0)
				{
					holder.insertRowFirst.setVisibility(View.GONE);
				}
				else{
					holder.insertRowFirst.setVisibility(View.VISIBLE);
				}
			}else{
				holder.insertRowFirst.setVisibility(View.GONE);
			}

			// The placed player's row swaps to insertedLayout; every other row is dimmed to half
			// opacity once the fragment's Done button is showing, which each placement turns on.
			if(insertPosition==position)
			{
				holder.insertedLayout.setVisibility(View.VISIBLE);
				holder.simpleLayout.setVisibility(View.GONE);
				holder.simpleLayout.setAlpha(0.5f);
			}else{
				holder.insertedLayout.setVisibility(View.GONE);
				holder.simpleLayout.setVisibility(View.VISIBLE);
				if(insertPlayerFragment.doneBtn.getVisibility()==View.VISIBLE){
					holder.simpleLayout.setAlpha(0.5f);
				}else{
					holder.simpleLayout.setAlpha(1.0f);
				}
			}

			holder.linearView.setVisibility(View.VISIBLE);

			// Blank names and usernames render as empty text; a username gets an @ prefix.
			holder.userNameTxt.setText(Utils.isBlank(playerList.get(position).player.name)?"":playerList.get(position).player.name);
			holder.userDetailTxt.setText(Utils.isBlank(playerList.get(position).player.username)?"":"@"+playerList.get(position).player.username);
			holder.textSeed.setText(Utils.isBlank(""+playerList.get(position).seed) ? "":""+playerList.get(position).seed);
			ImageWrapper.detailDisplayImage(holder.dragHandle,
					playerList.get(position).player.getImagePath(),
					playerList.get(position).player.imageKey,
					resID, true);

			// The inserted layout repeats the same data in its own views, so the row is complete
			// whichever layout is visible.
			holder.userNameTxt1.setText(Utils.isBlank(playerList.get(position).player.name)?"":playerList.get(position).player.name);
			holder.userDetailTxt1.setText(Utils.isBlank(playerList.get(position).player.username)?"":"@"+playerList.get(position).player.username);
			holder.textSeed.setText(Utils.isBlank(""+playerList.get(position).seed) ? "":""+playerList.get(position).seed);
			holder.seedText.setText(Utils.isBlank(""+playerList.get(position).seed) ? "":""+playerList.get(position).seed);

			ImageWrapper.detailDisplayImage(holder.dragHandle1,
					playerList.get(position).player.getImagePath(),
					playerList.get(position).player.imageKey,
					resID, true);

			// The listener is set on every row, but the strip is visible only on row 0, so
			// position is 0 here. Removing before adding at 0 keeps one copy of the player; its
			// seed becomes 1, and hideLayout and flag reset so every lower strip shows and is
			// tappable again.
			holder.insertRowFirst.setOnClickListener(new View.OnClickListener() {
				@Override		
				public void onClick(View v) {
					try
					{
						playerList.remove(playerInTournament);
						playerList.add(0, playerInTournament);	
						insertPosition = position;
						insertSeedPosition=playerList.indexOf(playerInTournament);
						insertPlayerFragment.insertSeed=1;
						hideLayout=-1;
						flag=-1;
						insertPlayerFragment.headerRelay.setVisibility(View.GONE);
						insertPlayerFragment.secondHeaderLayout.setVisibility(View.VISIBLE);
						insertPlayerFragment.doneBtn.setVisibility(View.VISIBLE);
						notifyDataSetChanged();
					}catch(Exception e)
					{
						Logger.e("InsertPlayerAdapter.getView ", e.toString());
					}

				}
			});

			// Example: tapping the strip on row 2 places the player at 3 and sets hideLayout to 3,
			// so the strip on row 2 is hidden.
			if(hideLayout-1 == position){
				holder.insertRow.setVisibility(View.GONE);
			}else{
				holder.insertRow.setVisibility(View.VISIBLE);
			}

			final ViewHolder finalViewHolder = holder;
			holder.insertRow.setOnClickListener(new View.OnClickListener() {
				@Override		
				public void onClick(View v) {
					if(flag!=position){
						// First placement: nothing to remove, so the player goes directly below
						// the tapped row.
						if(insertPosition == -1){
							playerList.add(position+1, playerInTournament);
							insertPosition = position+1;
							insertSeedPosition=playerList.indexOf(playerInTournament);
							getInsertSeed(insertSeedPosition,playerList,position);
							hideLayout = insertPosition;
							finalViewHolder.insertRow.setVisibility(View.GONE);
							notifyDataSetChanged();
						}else{
							// Taking the player out first keeps it from being in the list twice.
							playerList.remove(playerInTournament);
							// The player was below the tapped row, so removing it leaves rows up
							// to position unchanged and position+1 is directly below it.
							if(insertPosition > position){
								playerList.add(position+1, playerInTournament);
								insertPosition = position+1;
								insertSeedPosition=playerList.indexOf(playerInTournament);
								getInsertSeed(insertSeedPosition,playerList,position);
								hideLayout = insertPosition;
								finalViewHolder.insertRow.setVisibility(View.GONE);
								notifyDataSetChanged();
							}else if(insertPosition < position){
								playerList.add(position, playerInTournament);
								insertPosition = position;
								insertSeedPosition=playerList.indexOf(playerInTournament);
								getInsertSeed(insertSeedPosition,playerList,position);
								hideLayout = insertPosition;
								finalViewHolder.insertRow.setVisibility(View.GONE);
								notifyDataSetChanged();
							}else{
								playerList.add(position, playerInTournament);
								notifyDataSetChanged();
							}
						}
						flag=position;
					}
					else if(flag == 1&& position==1) {
						playerList.remove(playerInTournament);
						if(insertPosition > position){
							playerList.add(position+1, playerInTournament);
							insertPosition = position+1;
							insertSeedPosition=playerList.indexOf(playerInTournament);
							getInsertSeed(insertSeedPosition,playerList,position);
							notifyDataSetChanged();
						}else if(insertPosition <= position){
							playerList.add(position, playerInTournament);
							insertPosition = position;
							insertSeedPosition=playerList.indexOf(playerInTournament);
							getInsertSeed(insertSeedPosition,playerList,position);
							notifyDataSetChanged();
						}

						flag=position;
					}
				}
			});
		}catch(Exception e)
		{
			Logger.e("InsertPlayerAdapter", e.getMessage());
		}
		return view;
	}

	/**
	 * Views of one row, kept as the row view's tag so recycled rows skip the lookups.
	 */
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
		public RelativeLayout insertRow=null;
		public RelativeLayout insertRowFirst=null;
		public LinearLayout simpleLayout=null;
		public RelativeLayout insertedLayout=null;
	}

	/**
	 * Derives the placed player's seed from its neighbour above, given its index position; index
	 * is not read. position must be at least 1 or get(position-1) fails, and every strip path
	 * keeps it so. When a player follows, insertSeed takes the seed above and rises by one if the
	 * pending player's own seed is higher: seed 3 above with own seed 5 gives 4, own seed 2 gives
	 * 3. When the player is last, size-2 is the index above it and that seed is used unchanged.
	 */
	private void getInsertSeed(int position,List<PlayerInTournament> playerList,int index){
		insertPlayerFragment.headerRelay.setVisibility(View.GONE);
		insertPlayerFragment.secondHeaderLayout.setVisibility(View.VISIBLE);
		insertPlayerFragment.doneBtn.setVisibility(View.VISIBLE);
		if((position+1) < (playerList.size())){
			PlayerInTournament playerListTem = playerList.get(position-1);
			insertPlayerFragment.insertSeed = playerListTem.seed;
			if(playerInTournament.seed>insertPlayerFragment.insertSeed)
				insertPlayerFragment.insertSeed=insertPlayerFragment.insertSeed+1;
		}
		else if((position+1) >= (playerList.size())){
			PlayerInTournament playerListTem = playerList.get(playerList.size()-2);
			insertPlayerFragment.insertSeed = playerListTem.seed;
		}
	}
}
