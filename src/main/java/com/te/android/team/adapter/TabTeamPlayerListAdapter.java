/*
 * Binds Person records into RecyclerView rows showing the name, "@username" and a profile image,
 * with one row at a time able to enter delete mode. A long press on a row's header stores that
 * position in itemSelToDelete and rebinds every row, so only that row shows its delete and spacer
 * views. While a row is in delete mode, a tap on any header leaves delete mode instead of opening
 * a profile. Delete taps go to TeamDetailCallBack.delete with the user ID and position, and
 * updateList and refill change the list and also leave delete mode.
 */
package com.te.android.team.adapter;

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
import com.te.android.player.beans.Person;
import com.te.android.team.callback.TeamDetailCallBack;

import java.util.ArrayList;
import java.util.List;

public class TabTeamPlayerListAdapter extends
		RecyclerView.Adapter<TabTeamPlayerListAdapter.ItemHolder>{
	/**
	 * The constructor replaces this empty list with the caller's list, so remove and clear below
	 * change the caller's list too.
	 */
	private List<Person> playerList = new ArrayList<Person>();
	/**
	 * Only one row can be in delete mode, because every bound position is compared with this
	 * single value.
	 */
	private int itemSelToDelete = -1; //position of the item showing the delete layout, -1 if none
	private Activity activity;
	private TeamDetailCallBack callBack;
	
	public TabTeamPlayerListAdapter(Activity mActivity,
			List<Person> playerList,TeamDetailCallBack callBack) {
		this.playerList = playerList;
		this.activity = mActivity;
		this.callBack=callBack;
	}

	
	public class ItemHolder extends RecyclerView.ViewHolder {
		public FrescoImageView imageView = null;
		public TextView userText = null;
		public TextView userDetailText = null;
		public RelativeLayout mRelay = null;
		public RelativeLayout LinearLyt = null;
		public RelativeLayout hypeLayout = null;
		public RelativeLayout relativeDelete =null;
		public RelativeLayout spaceLayout =null;
		public ImageView deleteTourImage = null;
		public ImageView swipeLogo =null;
		
		public ItemHolder(View v) {
			super(v);
			imageView = (FrescoImageView) v
					.findViewById(R.id.profileImg);
			userText = (TextView) v
					.findViewById(R.id.userNameTxt);
			userDetailText = (TextView)v.findViewById(R.id.userDetailTxt);
			LinearLyt = (RelativeLayout) v.findViewById(R.id.header_layout);
			relativeDelete =(RelativeLayout) v.findViewById(R.id.Relative_delete);
			spaceLayout=(RelativeLayout)v.findViewById(R.id.spaceLayout);
			deleteTourImage =(ImageView) v.findViewById(R.id.delete_tour);
			swipeLogo=(ImageView) v.findViewById(R.id.swipeLogo);
		}
	}

	@Override
	public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
		// Inflating with a null root means the root element's layout_* attributes from the XML are
		// not applied.
		View view = mInflater.inflate(R.layout.tab_add_player_listitem,null);
		ItemHolder rcv = new ItemHolder(view);
		return rcv;
	}

	@Override
	public void onBindViewHolder(final ItemHolder holder, final int position) {
		holder.userText.setText(playerList.get(position).name);
		holder.userDetailText.setText("@"+playerList.get(position).username);
		// Looks up the drawable named user_profile_icon by name at each bind and passes its ID to
		// ImageWrapper; getIdentifier returns 0 when no such drawable exists.
		int res_id = activity.getResources().getIdentifier("user_profile_icon","drawable", activity.getPackageName());
		ImageWrapper.detailDisplayImage(holder.imageView, playerList.get(position).getImagePath(),
				playerList.get(position).imageKey, res_id,true);
		holder.swipeLogo.setBackground(activity.getResources().getDrawable(R.drawable.unblock_icon));
		// Each bind replaces the listeners, and each listener keeps the position passed to this
		// bind.
		holder.LinearLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(itemSelToDelete==-1){
			callBack.getPlayerProfile(playerList.get(position).userID);}
				else{
					resetDeleteLayout();
				}
			}
		});
		
		// Both branches set visibility because holders are recycled, so a holder last bound to the
		// delete-mode row would otherwise keep its delete views.
		if(itemSelToDelete==position){
			holder.relativeDelete.setVisibility(View.VISIBLE);
		    holder.spaceLayout.setVisibility(View.VISIBLE);
		}
		else{
			holder.relativeDelete.setVisibility(View.GONE);
			holder.spaceLayout.setVisibility(View.GONE);
		}
		
		holder.LinearLyt.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View view) {
				// notifyDataSetChanged rebinds all rows so any other row hides its delete views;
				// returning true consumes the long press so the click listener does not also fire.
				itemSelToDelete=position;
          		holder.relativeDelete.setVisibility(View.VISIBLE);
          		holder.spaceLayout.setVisibility(View.VISIBLE);
          		notifyDataSetChanged();
				return true;
			}
		});
		
		// The spacer and the delete image both report the same ID and position, and neither
		// changes itemSelToDelete or the list here.
		holder.spaceLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callBack.delete(playerList.get(position).userID ,position);
			}
		});
		
		holder.deleteTourImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callBack.delete(playerList.get(position).userID ,position);				
			}
		});
	}

	public void resetDeleteLayout(){
		itemSelToDelete=-1;
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemCount() {
		return playerList.size();
	}
	
	/**
	 * Example: rows A, B, C with mSwipePosition 1 remove B, C moves to position 1, and all rows
	 * rebind outside delete mode; an index outside the list makes List.remove throw
	 * IndexOutOfBoundsException.
	 */
	public void updateList(int mSwipePosition) {
		itemSelToDelete=-1;
		this.playerList.remove(mSwipePosition);
		notifyDataSetChanged();
	}
	/**
	 * Copies the elements into the held list rather than keeping the new reference; if
	 * mTournamentList is that same list, clear empties it before addAll, so the list ends up
	 * empty.
	 */
	public void refill(List<Person> mTournamentList) {
		itemSelToDelete=-1;
		this.playerList.clear();
		this.playerList.addAll(mTournamentList);
		notifyDataSetChanged();
	}
}
