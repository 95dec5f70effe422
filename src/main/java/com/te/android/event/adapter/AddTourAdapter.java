/*
 * Binds a list of Tournament rows, each showing the name in upper case, the formatted start date,
 * the image and a hype badge, and lets the user toggle each tournament in and out of a shared id
 * list. The id list comes from the caller and refill can swap it. getView reads the list to show
 * or hide each row's select overlay. A tap on the row background adds or removes the tournament id
 * and then passes the whole list to sendTour with 1. The overlay forwards its own taps to the
 * background, so both places toggle in the same way.
 */
package com.te.android.event.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.FrescoImageView;
import com.te.android.event.callback.AddTournamentInterface;
import com.te.android.player.beans.Tournament;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * This adapter is used for displaying the tournament list in which
 * tournaments can be selected
 * 
 */
public class AddTourAdapter extends BaseAdapter {
	private List<Tournament> tournamentList = new ArrayList<Tournament>();
	private AddTournamentInterface addTourEventCallBack;
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Holds the caller's list reference, so the adds and removes made by the click handler change
	 * the caller's list as well.
	 */
	private ArrayList<Long> tourListIds = new ArrayList<Long>();

	public AddTourAdapter(Activity activity,
			List<Tournament> tournamentList,
			AddTournamentInterface addTourEventCallBack, ArrayList<Long> tourListIds) {
		this.tournamentList = tournamentList;
		this.activity = activity;
		this.addTourEventCallBack = addTourEventCallBack;
		this.tourListIds=tourListIds;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Only swaps the reference; rows show the new selection the next time they are drawn, for
	 * example after notifyDataSetChanged.
	 */
	public void refill(ArrayList<Long> tourListIds) {
		this.tourListIds=tourListIds;
	}
	
	@Override
	public int getCount() {
		return tournamentList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		private FrescoImageView mImageView = null;
		private TextView mTournamentDateTextView = null,
				mTournamentNameTextView = null;
		private RelativeLayout mRelay = null, selectLayout = null,
				hypeLayout = null, RelativeBackground = null;
		private LinearLayout LinearLyt = null;
		private ImageView selectedImage = null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_fragment_row_season, null);
			viewHolder = new ViewHolder();
			viewHolder.mImageView = (FrescoImageView) convertView
					.findViewById(R.id.tournamentImageView);
			viewHolder.mTournamentNameTextView = (TextView) convertView
					.findViewById(R.id.tournamentNameTextView);
			viewHolder.mTournamentDateTextView = (TextView) convertView
					.findViewById(R.id.tournamentDateTextView);
			viewHolder.mRelay = (RelativeLayout) convertView.findViewById(R.id.r1);
			viewHolder.LinearLyt = (LinearLayout) convertView
					.findViewById(R.id.LinearLyt);
			viewHolder.hypeLayout = (RelativeLayout) convertView
					.findViewById(R.id.hype_layout);
			viewHolder.RelativeBackground = (RelativeLayout) convertView
					.findViewById(R.id.RelativeBackground);
			viewHolder.selectedImage = (ImageView) convertView
					.findViewById(R.id.selectedImage);
			viewHolder.selectLayout = (RelativeLayout) convertView
					.findViewById(R.id.selectLayout);

			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		viewHolder.mTournamentNameTextView.setText(tournamentList.get(position).name
				.toUpperCase());
		viewHolder.mTournamentDateTextView.setText(Utils.getStartDate(tournamentList.get(position).startDate,
				com.te.android.utils.Constants.DateFormats.FROMSERVER,
				com.te.android.utils.Constants.DateFormats.MONTHFIRSTNAME));

		ImageWrapper.displayImage(viewHolder.mImageView, tournamentList.get(position).getImagePath(),
				tournamentList.get(position).imageKey, position);
		// The image is drawn at 80% opacity on every bind, so a recycled view never keeps a
		// different alpha.
		viewHolder.mImageView.setAlpha(0.8f);
		if (tournamentList.get(position).hype) {
			viewHolder.hypeLayout.setVisibility(View.VISIBLE);
		} else
			viewHolder.hypeLayout.setVisibility(View.INVISIBLE);
		
		viewHolder.RelativeBackground.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The overlay's visibility is the toggle state, so a tap deselects a row that
				// shows the overlay and selects one that does not.
				if (viewHolder.selectLayout.getVisibility() == View.VISIBLE) {
					viewHolder.RelativeBackground.setTag(false);
					viewHolder.selectLayout.setVisibility(View.GONE);
					tourListIds.remove(tournamentList.get(position).tournamentID);
				} else {
					// The tag holds the row position while the row is selected and Boolean false
					// while it is not.
					viewHolder.RelativeBackground.setTag(position);
					viewHolder.selectLayout.setVisibility(View.VISIBLE);
					tourListIds.add(tournamentList.get(position).tournamentID);
				}
				// Sends the whole updated list after every toggle, not only the id that changed.
				addTourEventCallBack.sendTour(tourListIds,1);
			}
		});
		viewHolder.selectLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// performClick runs the background listener, so a tap on the overlay deselects the
				// row through the same path.
				viewHolder.RelativeBackground.performClick();
			}
		});
		// The overlay is rebuilt from the id list on each bind, because a recycled view may still
		// show the previous row's selection.
		if (tourListIds.size()>0 && tourListIds.contains(tournamentList.get(position).tournamentID)) {
			viewHolder.RelativeBackground.setTag(position);
			viewHolder.selectLayout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.RelativeBackground.setTag(false);
			viewHolder.selectLayout.setVisibility(View.GONE);
		}
		// Adds 30 px above the first row and 30 px below the last one. In a one-row list the first
		// branch wins, so that row gets only the top padding.
		if (position == 0) {
			viewHolder.mRelay.setPadding(0, 30, 0, 0);
		} else if (position == tournamentList.size() - 1) {
			viewHolder.mRelay.setPadding(0, 0, 0, 30);
		} else
			viewHolder.mRelay.setPadding(0, 0, 0, 0);

		return convertView;
	}

	
}
