/*
 * Lists people and lets the user pick several of them. A row counts as selected when its userID is
 * in the caller-supplied selectedPlayerList or in selectPlayers, the ids tapped here. Tapping the
 * photo adds the id, tapping the selected overlay removes it, and each change is reported through
 * AddPlayerInTournamentCallback.selectPlayersIds and redrawn with notifyDataSetChanged. refill
 * swaps the contents of the held list for new people.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.FrescoImageView;
import com.te.android.player.beans.Person;
import com.te.android.tournament.callback.AddPlayerInTournamentCallback;

import java.util.ArrayList;
import java.util.List;

public class TabPlayerListTeamAdapter extends BaseAdapter{

	private List<Person> playerList = new ArrayList<Person>();
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Ids picked by taps in this adapter; it starts empty and is kept apart from
	 * selectedPlayerList.
	 */
	private List<Long> selectPlayers=new ArrayList<>();
	/**
	 * The caller's selected ids, only read here; the constructor argument replaces this
	 * initializer.
	 */
	private List<Long> selectedPlayerList = new ArrayList<>();
	private AddPlayerInTournamentCallback addPlayerInTournamentCallback;

	public TabPlayerListTeamAdapter(Activity activity, List<Person> playerList,List<Long> selectedPlayerList,AddPlayerInTournamentCallback addPlayerInTournamentCallback) {
		this.playerList = playerList;
		this.activity = activity;
		this.selectedPlayerList = selectedPlayerList;
		this.addPlayerInTournamentCallback = addPlayerInTournamentCallback;
		inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.tab_add_player_listitem, null);

			holder = new ViewHolder();
			// imageView and profileImg resolve to the same view id, so the photo shown is also the
			// tap target for selecting.
			holder.imageView = (FrescoImageView) convertView.findViewById(R.id.profileImg);
			holder.userText = (TextView) convertView.findViewById(R.id.userNameTxt);
			holder.userDetailText = (TextView) convertView.findViewById(R.id.userDetailTxt);
			holder.relativeDeleteBorder = (RelativeLayout)convertView.findViewById(R.id.relativeDeleteBorder);
			holder.relativeLayout = (RelativeLayout)convertView.findViewById(R.id.relativeLayout);
			holder.profileImg = (ImageView)convertView.findViewById(R.id.profileImg);
			holder.profileImgSelected = (ImageView)convertView.findViewById(R.id.profileImgSelected);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.userText.setText(playerList.get(position).name);
		holder.userDetailText.setText("@"+playerList.get(position).username);

		// The placeholder drawable id is looked up by name on each bind.
		int resID = activity.getResources().getIdentifier("user_profile_icon_new", "drawable", activity.getPackageName());

		ImageWrapper.detailDisplayImage(holder.imageView,
				playerList.get(position).getImagePath(),
				playerList.get(position).imageKey,
				resID, true);

		// Either list marks the row. Deselecting removes the id only from selectPlayers, so an id
		// also held in selectedPlayerList keeps showing as selected.
		if(selectedPlayerList.contains(playerList.get(position).userID) || selectPlayers.contains(playerList.get(position).userID)){
			holder.profileImgSelected.setVisibility(View.VISIBLE);
			holder.relativeLayout.setBackgroundResource(R.color.followingListItemSwipeColor);
		}
		else{
			holder.profileImgSelected.setVisibility(View.GONE);
			holder.relativeLayout.setBackgroundResource(R.color.trans);
		}

		final ViewHolder viewHolder = holder;

		holder.profileImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adds the id, redraws, then reports it; the background on this holder is also set
				// at once, before the rebind.
				selectPlayers.add(playerList.get(position).userID);
				notifyDataSetChanged();
				addPlayerInTournamentCallback.selectPlayersIds(playerList.get(position).userID, true);
				viewHolder.relativeLayout.setBackgroundResource(R.color.followingListItemSwipeColor);
			}
		});

		holder.profileImgSelected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is passed as an object, so remove drops the first entry equal to it.
				selectPlayers.remove(playerList.get(position).userID);
				notifyDataSetChanged();
				addPlayerInTournamentCallback.selectPlayersIds(playerList.get(position).userID, false);
				viewHolder.relativeLayout.setBackgroundResource(R.color.trans);
			}
		});

		return convertView;
	}


	public class ViewHolder {

		private FrescoImageView imageView = null;
		private TextView userText = null;
		private TextView userDetailText = null;

		private ImageView profileImg = null;
		private ImageView profileImgSelected = null;

		private RelativeLayout relativeDeleteBorder =null;
		private RelativeLayout relativeLayout =null;
	
	}

	/**
	 * Copies into the held list, which is the one the constructor received, so the caller's list
	 * changes too. Passing that same list object clears it before addAll, which leaves it empty.
	 */
	public void refill(List<Person> playerList)
	{
		this.playerList.clear();
		this.playerList.addAll(playerList);
		notifyDataSetChanged();
	}
}
