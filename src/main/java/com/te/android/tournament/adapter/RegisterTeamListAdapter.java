/*
 * Shows the teams available for tournament registration, without search highlighting. Each team
 * gets one list_fragment_row with its upper-cased name, its image at 80% opacity, and a selected
 * mark when its teamID is in the selection list. Tapping a row reports that team ID and the
 * approved flag to the callback, but the adapter never changes the selection itself. updateList
 * replaces the selection and clearList empties it, and each then triggers a redraw.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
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
import com.te.android.base.views.FrescoImageView;
import com.te.android.team.bean.Team;
import com.te.android.tournament.callback.AddPlayerInTournamentCallback;
import com.te.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class RegisterTeamListAdapter extends BaseAdapter
{
	/**
	 * The constructor assigns the caller's list object here, so the default empty list is only a
	 * placeholder.
	 */
	private List<Team> teamList = new ArrayList<>();
	private LayoutInflater inflater = null;
	private Activity mContext;
	/**
	 * The caller's own list object, which is matched by teamID for the selected mark and which
	 * clearList empties in place.
	 */
	private List<Long> selectPlayerList;
	private AddPlayerInTournamentCallback callback;
	private boolean approved;
	public RegisterTeamListAdapter(final Activity context, List<Team> teamList, List<Long> selectedPlayerList, AddPlayerInTournamentCallback callback, boolean isApproved)
	{
		this.teamList = teamList;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = context;
		this.selectPlayerList = selectedPlayerList;
		this.callback = callback;
		this.approved = isApproved;
		final Resources r = context.getResources();
		final float density = r.getDisplayMetrics().density;
	}

	@Override
	public int getCount()
	{
		return teamList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the boxed position rather than the Team, so callers must look the team up
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		View view = convertView;
		try
		{
			// Row views are inflated once and reused. The looked-up children are kept in a
			// ViewHolder tag, so rebinding a recycled view skips findViewById.
			if (convertView == null)
			{
				view = this.inflater.inflate(R.layout.list_fragment_row, null);
				viewHolder = new ViewHolder();
				viewHolder.mImageView = (FrescoImageView) view.findViewById(R.id.tournamentImageView);
				viewHolder.mTournamentNameTextView = (TextView) view.findViewById(R.id.tournamentNameTextView);
				viewHolder.mTournamentDateTextView = (TextView) view.findViewById(R.id.tournamentDateTextView);
				viewHolder.mTournamentDateTextView.setVisibility(View.GONE);
				viewHolder.mRelay = (RelativeLayout) view.findViewById(R.id.r1);
				viewHolder.RelativeBackground = (RelativeLayout) view.findViewById(R.id.RelativeBackground);
				viewHolder.selectedImage = (ImageView) view.findViewById(R.id.selectedImage);
				viewHolder.LinearLyt = (LinearLayout) view.findViewById(R.id.LinearLyt);
				view.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
		}
		catch (Exception e)
		{
			Logger.e("TeamListAdapter.getView", e.getMessage());
			// If the row cannot be built, it is returned without binding, since every later step
			// needs the holder.
			return view;
		}
		try
		{
			// A null team name shows as an empty string instead of failing the whole bind, which
			// would skip the image and selection state too.
			viewHolder.mTournamentNameTextView.setText(teamList.get(position).teamName != null ? teamList.get(position).teamName.toUpperCase() : "");
			ImageWrapper.displayImage(viewHolder.mImageView, teamList.get(position).getImagePath(), teamList.get(position).imageKey, position);
			viewHolder.mImageView.setAlpha(0.8f);
			// Visibility is set in both branches because a recycled row may still show the
			// previous team's mark.
			if (selectPlayerList.contains(teamList.get(position).teamID))
			{
				viewHolder.selectedImage.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.selectedImage.setVisibility(View.GONE);
			}


			// The listener is replaced on every bind so it captures this row's position. A reused
			// view would otherwise report the team it held earlier.
			viewHolder.RelativeBackground.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					callback.selectPlayersIds(teamList.get(position).teamID, approved);
				}
			});

		}
		catch (Exception e)
		{
			Logger.e("TeamListAdapter.getView", e.getMessage());
		}
		return view;
	}


	public class ViewHolder
	{
		private FrescoImageView mImageView               = null;
		private TextView        mTournamentNameTextView  = null;
		private TextView        mTournamentDateTextView  = null;
		private RelativeLayout  mRelay                   = null;
		private LinearLayout	 LinearLyt = null;
		private ImageView       selectedImage            = null;
		private RelativeLayout RelativeBackground = null;
	}

	/**
	 * Swaps in the caller's list object as the new selection and redraws, so marks appear or
	 * disappear on visible rows.
	 */
	public void updateList(List<Long> selectedPlayerList)
	{
		this.selectPlayerList = selectedPlayerList;
		notifyDataSetChanged();
	}

	/**
	 * Empties the selection list in place, which also empties the caller's list because the
	 * adapter holds that same object. The redraw then hides every mark.
	 */
	public void clearList()
	{
		this.selectPlayerList.clear();
		notifyDataSetChanged();
	}
}
