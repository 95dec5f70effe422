/*
 * Shows teams in a RecyclerView and lets the user mark at most one of them. selectedPosition holds
 * the marked row, or -1 for none. Tapping a row toggles its check mark, reports the team id, the
 * new state and the row to AddPlayerInTournamentCallback.getInviteData, and rebinds every row so
 * an earlier mark is cleared. updateList, resetDeleteLayout and update let the owner refresh the
 * rows or clear the mark from outside.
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

public class TabInviteTeamListAdapter extends RecyclerView.Adapter<TabInviteTeamListAdapter.ItemHolder>{


	private List<Team> teamList = new ArrayList<Team>();
	private Activity activity;
	private List<Long> selectPlayerList ;
	/**
	 * Single selected row index; -1 means nothing is marked.
	 */
	private int selectedPosition = -1;
	private AddPlayerInTournamentCallback callback;
	private boolean approved;

	public TabInviteTeamListAdapter(Activity activity, List<Team> teamList, List<Long> selectPlayerList,AddPlayerInTournamentCallback callback, boolean approved) 
	{
		this.teamList = teamList;
		this.activity = activity;
		this.selectPlayerList = selectPlayerList;
		this.callback = callback;
		this.approved = approved;
	}

	@Override
	public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) 
	{              
		// Inflated with a null root, so the row's own root layout params are not applied.
		final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_fragment_row, null); 
		return new ItemHolder(view);
	}

	@Override
	public void onBindViewHolder(final ItemHolder viewHolder, final int position) 
	{

		viewHolder.mTournamentNameTextView.setText(teamList.get(position).teamName.toUpperCase());
		viewHolder.mTournamentDateTextView.setVisibility(View.GONE);

		// The image URL is AppConfig.IMAGE_DOWNLOAD_URL followed by the team's imageKey; the key
		// and row index are passed along as well.
		ImageWrapper.displayImage(viewHolder.mImageView, AppConfig.IMAGE_DOWNLOAD_URL+teamList.get(position).imageKey, teamList.get(position).imageKey, position);
		viewHolder.mImageView.setAlpha(0.8f);

		// The mark is derived from selectedPosition on every bind, so a recycled holder does not
		// keep a stale check.
		if(selectedPosition == position){
			viewHolder.selectedImage.setVisibility(View.VISIBLE);
		}else{
			viewHolder.selectedImage.setVisibility(View.GONE);
		}


		viewHolder.LinearLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The mark currently on this holder decides the toggle: a visible mark clears the
				// selection and reports false, otherwise this row becomes the only selection and
				// reports true. position is the one captured at bind time.
				if(viewHolder.selectedImage.getVisibility()==View.VISIBLE){
					viewHolder.selectedImage.setVisibility(View.GONE);
					selectedPosition = -1;
					callback.getInviteData(teamList.get(position).teamID,false, position);
				}else{
					viewHolder.selectedImage.setVisibility(View.VISIBLE);
					selectedPosition = position;
					callback.getInviteData(teamList.get(position).teamID, true, position);
				}
				// Rebinding all rows hides the mark on whichever row was selected before.
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Replaces the stored id list and redraws every row; the selection is left as it is.
	 */
	public void updateList(List<Long> selectPlayerList){
		this.selectPlayerList = selectPlayerList;
		notifyDataSetChanged();
	}

	/**
	 * This and update both clear the selection and redraw every row.
	 */
	public void resetDeleteLayout()
	{
		selectedPosition = -1;
		notifyDataSetChanged();
	}
	
	public void update()
	{
		selectedPosition = -1;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() 
	{ 
		return teamList.size();
	}

	public class ItemHolder extends RecyclerView.ViewHolder
	{
		public FrescoImageView mImageView = null;
		public TextView mTournamentNameTextView = null;
		public TextView mTournamentDateTextView = null;
		public RelativeLayout mRelay = null;
		public LinearLayout LinearLyt = null;
		public RelativeLayout hypeLayout = null;
		public RelativeLayout relativeBackground = null;

		public RelativeLayout relativeDelete = null;
		public ImageView deleteTourImage = null;
		public ImageView selectedImage = null;

		public ItemHolder(View view)
		{
			super(view);
			mImageView = (FrescoImageView)view.findViewById(R.id.tournamentImageView);
			mTournamentNameTextView = (TextView)view.findViewById(R.id.tournamentNameTextView);
			mTournamentDateTextView = (TextView)view.findViewById(R.id.tournamentDateTextView);
			mRelay = (RelativeLayout)view.findViewById(R.id.r1);
			LinearLyt = (LinearLayout) view.findViewById(R.id.LinearLyt);
			hypeLayout = (RelativeLayout) view.findViewById(R.id.hype_layout);
			relativeBackground = (RelativeLayout) view.findViewById(R.id.RelativeBackground);

			relativeDelete = (RelativeLayout) view.findViewById(R.id.Relative_delete);
			deleteTourImage = (ImageView) view.findViewById(R.id.delete_tour);
			selectedImage = (ImageView)view.findViewById(R.id.selected_image);
		}
	}


}
