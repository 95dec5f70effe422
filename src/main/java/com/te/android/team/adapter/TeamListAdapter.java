/*
 * Supplies ListView rows for a team list that can hold AdPlacement elements, which build their own
 * views. Team rows reuse a convertView through a ViewHolder stored as its tag, show the
 * upper-cased name and image, and send delete-button taps as onChange(position, 1, 1) and
 * background taps as onChange(position, 2, 1) to TeamAdapterChangeCallBack. Any exception while
 * binding a team row is logged through Logger, and the view is still returned as far as it was
 * bound. The list is the caller's by reference and getCount reads it on each call, so after
 * changing it the caller has to call notifyDataSetChanged.
 */
package com.te.android.team.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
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
import com.te.android.team.callback.TeamAdapterChangeCallBack;
import com.te.android.utils.AdPlacement;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter for teams. A row whose element is not a Team or is a blank-named AdPlacement is
 * handed to AdPlacement if it is one; any other such row throws IllegalArgumentException.
 */
public class TeamListAdapter extends BaseAdapter {
	/**
	 * Caches the child views of one inflated row so a recycled view skips findViewById.
	 */
	public class ViewHolder {
		private FrescoImageView mImageView = null;
		private TextView mTournamentNameTextView = null;
		private TextView mTournamentDateTextView = null;
		private RelativeLayout mRelay = null;
		private LinearLayout LinearLyt = null;
		private ImageView deleteButton = null;
		private RelativeLayout RelativeBackground= null;
	}

	private List<Team> teamList = new ArrayList<Team>();
	private LayoutInflater inflater;
	private Activity mContext;
	private TeamAdapterChangeCallBack callBack;
	/**
	 * Multiplying by 0 makes this 0 on every screen; getView applies it as the first row's top
	 * padding.
	 */
	private int paddingDp;
	public TeamListAdapter(Activity context, List<Team> TeamListItems,
			TeamAdapterChangeCallBack callBack) 
	{
        this.callBack =callBack;
		this.teamList = TeamListItems;
		inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = context;
		paddingDp = (int) (0* mContext.getResources().getDisplayMetrics().density);
	}
	@Override
	public int getCount() {
		return teamList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position boxed as an Integer, not the Team at that position.
		return (Integer) arg0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A Team element that is an AdPlacement but for which Utils.isNotBlank(teamName) is true
		// fails both tests and is bound as an ordinary team row.
		if (!(teamList.get(position) instanceof Team)|| (!Utils.isNotBlank(teamList.get(position).teamName) && teamList.get(position) instanceof AdPlacement)) 
		{
			if (teamList.get(position) instanceof AdPlacement) {
				AdPlacement AdView = (AdPlacement)teamList.get(position);
				// convertView is passed as null, so AdPlacement is handed no recycled view to
				// reuse.
				return AdView.getView(null , parent, position);
			}
			else
			{
			final Object item = teamList.get(position);
            Log.e("error", "Error in List View");
			// The message names the element's runtime class.
			throw new IllegalArgumentException(String.format("Adapter can't handle getView() for list item of type %s", item.getClass().getName()));
			}
		}
		else
		
			{
			try {
				ViewHolder viewHolder;
			// The date text is hidden only when a row is inflated in this branch.
			if (view == null) {
				view = inflater.inflate(R.layout.list_fragment_row, null);
				viewHolder =new ViewHolder();
				viewHolder.mImageView = (FrescoImageView) view.findViewById(R.id.tournamentImageView);
				viewHolder.mTournamentNameTextView = (TextView) view.findViewById(R.id.tournamentNameTextView);
				viewHolder.mTournamentDateTextView = (TextView) view.findViewById(R.id.tournamentDateTextView);
				viewHolder.mTournamentDateTextView.setVisibility(View.GONE);
				viewHolder.mRelay = (RelativeLayout) view.findViewById(R.id.r1);
				viewHolder.RelativeBackground=(RelativeLayout)view.findViewById(R.id.RelativeBackground);
				viewHolder.deleteButton=(ImageView)view.findViewById(R.id.deleteButton);
				viewHolder.LinearLyt = (LinearLayout)view.findViewById(R.id.LinearLyt);
				view.setTag(viewHolder);

	} else {
		// A recycled view whose tag is not a ViewHolder throws ClassCastException, and a new row
		// is inflated in its place.
		try {
			viewHolder = (ViewHolder) view.getTag();
		} catch (Exception e) {
			view = inflater.inflate(R.layout.list_fragment_row, null);
			viewHolder =new ViewHolder();
			viewHolder.mImageView = (FrescoImageView) view.findViewById(R.id.tournamentImageView);
			viewHolder.mTournamentNameTextView = (TextView) view
					.findViewById(R.id.tournamentNameTextView);
			viewHolder.mTournamentDateTextView = (TextView) view
					.findViewById(R.id.tournamentDateTextView);
			viewHolder.deleteButton=(ImageView)view.findViewById(R.id.deleteButton);
			viewHolder.mRelay = (RelativeLayout) view.findViewById(R.id.r1);
			viewHolder.LinearLyt = (LinearLayout) view.findViewById(R.id.LinearLyt);
			viewHolder.RelativeBackground=(RelativeLayout)view.findViewById(R.id.RelativeBackground);
			view.setTag(viewHolder);
			
		}
	}
		// A null teamName shows as an empty string instead of throwing.
		viewHolder.mTournamentNameTextView.setText(teamList.get(position).teamName == null ? "" : teamList.get(position).teamName.toUpperCase());
			// Padding is set for every position, because a recycled row may come from position 0.
			if (position==0){
			 viewHolder.mRelay.setPadding(0, paddingDp, 0, 0);}
			else{
				viewHolder.mRelay.setPadding(0, 0, 0, 0);
			}
			ImageWrapper.displayImage(
					viewHolder.mImageView,teamList.get(position).getImagePath(),
							teamList.get(position).imageKey, position);
					viewHolder.mImageView.setAlpha(0.8f);
			
					// Each bind replaces both listeners, and each listener keeps the position of
					// this bind.
					viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							callBack.onChange(position, 1, 1);
						}
					});
			viewHolder.RelativeBackground.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.onChange(position, 2, 1);

				}
			});

		}
		  catch(Exception e)
			
			{Logger.e("TeamListAdapter.getView", e.getMessage());}
		// Also reached after a caught exception, so a reused row can still show values from its
		// previous position.
		return view;
		

	}

}
}
