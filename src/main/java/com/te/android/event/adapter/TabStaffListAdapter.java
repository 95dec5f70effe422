/*
 * Lists staff members as RecyclerView rows showing name, an "@"-prefixed username and a profile
 * image, with a long-press delete mode. itemSelToDelete holds the one row in delete mode, or -1
 * for none. A long press sets it and rebinds all rows, so only that row shows its delete controls,
 * and a tap on a row then clears it. Profile and delete requests go to the callback with the row's
 * user ID. updateList and refill change the list and leave delete mode.
 */
package com.te.android.event.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.FrescoImageView;
import com.te.android.event.callback.PlayerInterfaceCallBack;
import com.te.android.player.beans.Person;

import java.util.ArrayList;
import java.util.List;

public class TabStaffListAdapter extends
		RecyclerView.Adapter<TabStaffListAdapter.ItemHolder> {

	private List<Person> playerList = new ArrayList<Person>();
	/**
	 * -1 means no row is in delete mode. Any other value is the adapter position that shows the
	 * delete controls.
	 */
	private int itemSelToDelete = -1;
	private Activity activity;
	private PlayerInterfaceCallBack callBack;

	public class ItemHolder extends RecyclerView.ViewHolder {

		public FrescoImageView imageView = null;
		public TextView userText = null;
		public TextView userDetailText = null;
		public RelativeLayout mRelay = null;
		public RelativeLayout LinearLyt = null;
		public RelativeLayout hypeLayout = null;
		public RelativeLayout relativeDelete = null;
		public RelativeLayout spaceLayout = null;
		public ImageView deleteTourImage = null;

		public ItemHolder(View itemLayoutView) {
			super(itemLayoutView);
			imageView = (FrescoImageView) itemLayoutView
					.findViewById(R.id.profileImg);
			userText = (TextView) itemLayoutView.findViewById(R.id.userNameTxt);
			userDetailText = (TextView) itemLayoutView.findViewById(R.id.userDetailTxt);
			LinearLyt = (RelativeLayout) itemLayoutView
					.findViewById(R.id.header_layout);
			relativeDelete = (RelativeLayout) itemLayoutView
					.findViewById(R.id.Relative_delete);
			deleteTourImage = (ImageView) itemLayoutView
					.findViewById(R.id.delete_tour);
			spaceLayout = (RelativeLayout) itemLayoutView.findViewById(R.id.spaceLayout);

		}
	}

	// Constructor of the class
	public TabStaffListAdapter(Activity activity, List<Person> playerList,PlayerInterfaceCallBack callBack) {
		// Kept by reference, so updateList and refill also change the caller's list.
		this.playerList = playerList;
		this.activity = activity;
		this.callBack = callBack;
	}

	@Override
	public TabStaffListAdapter.ItemHolder onCreateViewHolder(ViewGroup parent,
			int position) {
		View itemLayoutView = null;
		TabStaffListAdapter.ItemHolder viewHolder = null;

		// inflate the layout
		itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_add_player_listitem, null);
		viewHolder = new TabStaffListAdapter.ItemHolder(itemLayoutView);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final TabStaffListAdapter.ItemHolder viewHolder,
			final int position) {
		viewHolder.userText.setText(playerList.get(position).name);
		viewHolder.userDetailText.setText("@" + playerList.get(position).username);
		// Looks up the placeholder drawable by name on each bind. Resources.getIdentifier returns
		// 0 if no such drawable exists.
		int imageHolder = activity.getResources().getIdentifier("user_profile_icon_new",
				"drawable", activity.getPackageName());
		ImageWrapper.detailDisplayImage((FrescoImageView) viewHolder.imageView, playerList
				.get(position).getImagePath(),
				playerList.get(position).imageKey, imageHolder, true);
		viewHolder.LinearLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While any row is in delete mode, a tap on a row leaves delete mode instead of
				// opening a profile.
				if(itemSelToDelete == -1) {
					callBack.getPlayerProfile(playerList
							.get(position).userID);
				} else {
					resetDeleteLayout();
				}
			}
		});
		// Set on every bind because holders are recycled and may still show another row's delete
		// controls.
		if (itemSelToDelete == position) {
			viewHolder.relativeDelete.setVisibility(View.VISIBLE);
			viewHolder.spaceLayout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.relativeDelete.setVisibility(View.GONE);
			viewHolder.spaceLayout.setVisibility(View.GONE);
		}
		viewHolder.LinearLyt.setOnLongClickListener(new View.OnLongClickListener() {
		
			@Override
			public boolean onLongClick(View arg0) {
				// Returning true consumes the long press, so the tap listener does not also fire.
				// notifyDataSetChanged hides the controls on whichever row was in delete mode
				// before.
				itemSelToDelete = position;
				viewHolder.relativeDelete.setVisibility(View.VISIBLE);
				viewHolder.spaceLayout.setVisibility(View.VISIBLE);
				notifyDataSetChanged();
				return true;
			}
		});
		viewHolder.deleteTourImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The delete image and the space layout send the same request, using the position
				// captured at bind time.
				callBack.deletePlayer(playerList.get(position).userID,position);
			}
		});
		viewHolder.spaceLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				callBack.deletePlayer(playerList.get(position).userID,position);
			}
		});
	}

	public void resetDeleteLayout() {
		itemSelToDelete = -1;
		notifyDataSetChanged();
	}
	
	/**
	 * Removes the row at pos and leaves delete mode. pos must be a valid index, or
	 * ArrayList.remove throws.
	 */
	public void updateList(int pos) {
		itemSelToDelete = -1;
		playerList.remove(pos);
		notifyDataSetChanged();
	}
	
	/**
	 * Clears the list and then copies into it, keeping the same list object that the constructor
	 * received.
	 */
	public void refill(List<Person> list){
		itemSelToDelete = -1;
		playerList.clear();
		playerList.addAll(list);
		notifyDataSetChanged();
	}
	

	@Override
	public int getItemCount() {
		return playerList.size();
	}

}
