/*
 * Shows searchable-free team rows with each team's upper-cased name and image, a check mark when
 * its ID is in the selected list, and forwards a tap as the team ID plus the approved flag to
 * AddPlayerInTournamentCallback. The selected-ID list is state shared with the host: updateList
 * swaps it, clearList empties it in place, and both rebind every row so the check marks follow.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.FrescoImageView;
import com.te.android.team.bean.Team;
import com.te.android.tournament.callback.AddPlayerInTournamentCallback;

import java.util.ArrayList;
import java.util.List;

public class TabRegisterTeamListAdapter extends RecyclerView.Adapter<TabRegisterTeamListAdapter.ItemHolder> {
	private List<Team> teamList = new ArrayList<Team>();
	private Activity activity;
	private int itemSelToDelete = -1;
	/**
	 * Held by reference, so clearList empties the caller's list as well.
	 */
	private List<Long> selectPlayerList;
	private AddPlayerInTournamentCallback callback;
	private boolean approved;

	public TabRegisterTeamListAdapter(Activity activity, List<Team> teamList, List<Long> selectPlayerList,
									  AddPlayerInTournamentCallback callback, boolean approved) {
		this.teamList = teamList;
		this.activity = activity;
		this.selectPlayerList = selectPlayerList;
		this.callback = callback;
		this.approved = approved;
	}

	public class ItemHolder extends RecyclerView.ViewHolder {

		public FrescoImageView mImageView = null;
		public TextView mTournamentNameTextView = null;
		public TextView mTournamentDateTextView = null;
		public RelativeLayout mRelay = null;
		public LinearLayout LinearLyt = null;
		public RelativeLayout hypeLayout = null;
		public RelativeLayout relativeBackground = null;
		public RelativeLayout relativeDelete = null;
		public ImageView deleteTourImage = null ;
		public ImageView selectedImage = null;

		public ItemHolder(View itemView) {
			super(itemView);

			mImageView = (FrescoImageView) itemView.findViewById(R.id.tournamentImageView);
			mTournamentNameTextView = (TextView) itemView.findViewById(R.id.tournamentNameTextView);
			mTournamentDateTextView = (TextView) itemView.findViewById(R.id.tournamentDateTextView);
			mRelay = (RelativeLayout) itemView.findViewById(R.id.r1);
			LinearLyt = (LinearLayout) itemView.findViewById(R.id.LinearLyt);
			hypeLayout = (RelativeLayout) itemView.findViewById(R.id.hype_layout);
			relativeBackground = (RelativeLayout) itemView.findViewById(R.id.RelativeBackground);
			relativeDelete = (RelativeLayout) itemView.findViewById(R.id.Relative_delete);
			deleteTourImage = (ImageView) itemView.findViewById(R.id.delete_tour);
			selectedImage = (ImageView) itemView.findViewById(R.id.selected_image);
		}
	}

	@Override
	public TabRegisterTeamListAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_fragment_row, null);
		TabRegisterTeamListAdapter.ItemHolder itemHolder = new TabRegisterTeamListAdapter.ItemHolder(view);
		return itemHolder;
	}

	@Override
	public void onBindViewHolder(ItemHolder holder, final int position) {

		// The team name must be non-null because toUpperCase is called on it; the date line is
		// hidden so team rows show only the name.
		holder.mTournamentNameTextView.setText(teamList.get(position).teamName.toUpperCase());
		holder.mTournamentDateTextView.setVisibility(View.GONE);
		// The image key is both appended to the download base URL and passed on its own along with
		// the position.
		ImageWrapper.displayImage(holder.mImageView, AppConfig.IMAGE_DOWNLOAD_URL +
				teamList.get(position).imageKey,teamList.get(position).imageKey,position);
		holder.mImageView.setAlpha(0.8F);
		// A row shows its delete panel only when its position equals itemSelToDelete; at -1 every
		// panel is hidden.
		if(itemSelToDelete == position) {
			holder.relativeDelete.setVisibility(View.VISIBLE);
		}else {
			holder.relativeDelete.setVisibility(View.GONE);
		}

		// The check mark reflects the list last passed in, so it changes only when updateList,
		// clearList or a rebind runs.
		if(selectPlayerList.contains(teamList.get(position).teamID)){
			holder.selectedImage.setVisibility(View.VISIBLE);
		}else {
			holder.selectedImage.setVisibility(View.GONE);
		}

		holder.LinearLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no panel open the tap selects the team; with one open the tap only closes
				// it.
				if(itemSelToDelete == -1) {
					callback.selectPlayersIds(teamList.get(position).teamID, approved);
				}else {
					resetDeleteLayout();
				}

			}
		});
	}

	/**
	 * Replaces the stored reference rather than copying, then rebinds every row.
	 */
	public void updateList(List<Long> selectPlayerList) {
		this.selectPlayerList = selectPlayerList;
		notifyDataSetChanged();
	}

	public void resetDeleteLayout() {
		itemSelToDelete = -1;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// Row count follows teamList, which is fixed at construction and has no setter here.
		return teamList.size();
	}
	/**
	 * Empties the selected-ID list in place, which the host also holds, then clears any open panel
	 * and rebinds so every check mark disappears.
	 */
	public void clearList() {
		selectPlayerList.clear();
		itemSelToDelete = -1;
		notifyDataSetChanged();
	}
}
