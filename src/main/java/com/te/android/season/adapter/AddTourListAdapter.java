/*
 * Shows tournaments as selectable rows and keeps the IDs of the chosen tournaments in a list
 * shared with the caller. Each getView call fills a recycled row from tournamentList, marks the
 * row when its tournamentID is in tourListIds, and wires the tap listeners. A tap flips the mark,
 * adds or removes the ID and sends the whole list through AddTourEventCallBack.sendTour with 1 as
 * the second argument. refill changes which ID list is consulted and does not trigger a redraw.
 */
package com.te.android.season.adapter;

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
import com.te.android.base.views.FrescoImageView;
import com.te.android.player.beans.Tournament;
import com.te.android.season.callback.AddTourEventCallBack;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AddTourListAdapter extends BaseAdapter {
	private Activity activity = null;
	private List<Tournament> tournamentList = new ArrayList<Tournament>();
	/**
	 * Points at the list the caller passed in, so the selection changes made here are visible to
	 * the caller without any copy being made.
	 */
	private ArrayList<Long> tourListIds = new ArrayList<Long>();
	private LayoutInflater inflater = null;
	private AddTourEventCallBack addTourEventCallBack;

	public AddTourListAdapter(Activity activity,
			List<Tournament> tournamentList,
			AddTourEventCallBack addTourEventCallBack,
			ArrayList<Long> alreadyPostedTourList) {
		this.tournamentList = tournamentList;
		this.activity = activity;
		this.addTourEventCallBack = addTourEventCallBack;
		this.tourListIds = alreadyPostedTourList;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return tournamentList.size();
	}

	/**
	 * Gives back the position itself as an Integer, so the Tournament has to be read from
	 * tournamentList.
	 */
	public Object getItem(int arg0) {
		return arg0;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// The first time a row is built, its child views are looked up and cached in a holder
		// stored as the row's tag; recycled rows reuse that holder and skip the lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_fragment_row_season,
					null);
			holder = new ViewHolder();

			holder.mImageView = (FrescoImageView) convertView.findViewById(R.id.tournamentImageView);

			holder.mTournamentNameTextView = (TextView) convertView.findViewById(R.id.tournamentNameTextView);

			holder.mTournamentDateTextView = (TextView) convertView.findViewById(R.id.tournamentDateTextView);

			holder.mRelay = (RelativeLayout) convertView.findViewById(R.id.r1);

			holder.LinearLyt = (LinearLayout) convertView.findViewById(R.id.LinearLyt);

			holder.hypeLayout = (RelativeLayout) convertView.findViewById(R.id.hype_layout);
			
			holder.RelativeBackground = (RelativeLayout) convertView.findViewById(R.id.RelativeBackground);
			
			holder.selectedImage = (ImageView) convertView.findViewById(R.id.selectedImage);
			
			holder.selectLayout = (RelativeLayout) convertView.findViewById(R.id.selectLayout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mTournamentNameTextView.setText(tournamentList.get(position).name.toUpperCase());

		// startDate is parsed with the FROMSERVER pattern and reformatted with the MONTHFIRSTNAME
		// pattern.
		holder.mTournamentDateTextView.setText(Utils.getStartDate(
			tournamentList.get(position).startDate,
			Constants.DateFormats.FROMSERVER,
			Constants.DateFormats.MONTHFIRSTNAME));

		ImageWrapper.displayImage(holder.mImageView,
			tournamentList.get(position).getImagePath(),
			tournamentList.get(position).imageKey, position);

		holder.mImageView.setAlpha(0.8f);

		// Both branches are needed because a recycled row may still show the hype badge of its
		// previous tournament.
		if (tournamentList.get(position).hype) {
			holder.hypeLayout.setVisibility(View.VISIBLE);
		} else {
			holder.hypeLayout.setVisibility(View.INVISIBLE);
		}	
		
		final ViewHolder viewHolder = holder;
		
		// Replaced on every bind so the click acts on the tournament now at this position.
		holder.RelativeBackground.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The current visibility decides the direction: a visible overlay means the ID is
				// removed, and a hidden one means it is added.
				if (viewHolder.selectLayout.getVisibility() == View.VISIBLE) {
					
					viewHolder.RelativeBackground.setTag(false);
					viewHolder.selectLayout.setVisibility(View.GONE);
					tourListIds.remove(tournamentList.get(position).tournamentID);
				} else {
					
					viewHolder.RelativeBackground.setTag(position);
					viewHolder.selectLayout.setVisibility(View.VISIBLE);
					tourListIds.add(tournamentList.get(position).tournamentID);
				}
				addTourEventCallBack.sendTour(tourListIds, 1);
			}
		});

		holder.selectLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Overlay taps reuse the background toggle rather than keeping a second copy of
				// its logic.
				viewHolder.RelativeBackground.performClick();
			}
		});
		
		// Derives the mark from tourListIds rather than from the row's previous state, which may
		// belong to another tournament.
		if (tourListIds.size() > 0
				&& tourListIds.contains(tournamentList.get(position).tournamentID)) {
			viewHolder.RelativeBackground.setTag(position);
			viewHolder.selectLayout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.RelativeBackground.setTag(false);
			viewHolder.selectLayout.setVisibility(View.GONE);
		}
		// With three tournaments, position 0 gets 20 px on top, position 2 gets 30 px at the
		// bottom and position 1 gets none. The zero branch clears padding left on a recycled first
		// or last row.
		if (position == 0) {
			holder.mRelay.setPadding(0, 20, 0, 0);
		} else if (position == tournamentList.size() - 1) {
			holder.mRelay.setPadding(0, 0, 0, 30);
		} else {
			holder.mRelay.setPadding(0, 0, 0, 0);
		}

		return convertView;
	}

	/**
	 * Rows pick up the new IDs only when getView runs for them again.
	 */
	public void refill(ArrayList<Long> tourListIds) {
		this.tourListIds = tourListIds;
	}

	public class ViewHolder {
		private FrescoImageView mImageView = null;
		private TextView mTournamentNameTextView = null;
		private TextView mTournamentDateTextView = null;
		private RelativeLayout mRelay = null;
		private RelativeLayout selectLayout = null;
		private RelativeLayout hypeLayout = null;
		private RelativeLayout RelativeBackground = null;
		private LinearLayout LinearLyt = null;
		private ImageView selectedImage = null;
	}
}
