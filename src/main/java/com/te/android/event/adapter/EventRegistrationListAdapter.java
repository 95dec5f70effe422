/*
 * Lists the tournaments of one Event for registration, showing the name, the start date in the
 * YEARS format, the image, a price line and a hype badge. The selection lives in the caller's
 * shared id list. Tapping a row toggles its check image and adds or removes the tournament id. It
 * then calls registration with the tournament, the list, the position and the new selected state,
 * followed by sendTour with the list and 1. getView rebuilds the check state from the list on each
 * bind, and refill swaps in a new list.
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
import com.te.android.event.bean.Event;
import com.te.android.event.callback.AddTournamentInterface;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.ArrayList;

/**
 * This class is used for displaying the Tour list in registration
 * 
 * 
 */
public class EventRegistrationListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Every row and the count come from eventInfo.tournaments; getCount reads its size on each
	 * call, so changes show after notifyDataSetChanged.
	 */
	private Event eventInfo;
	private AddTournamentInterface addTourEventCallBack;
	/**
	 * Holds the caller's list reference, so edits made on tap change the caller's list too.
	 */
	private ArrayList<Long> tourListIds = new ArrayList<Long>();

	public EventRegistrationListAdapter(Activity activity, Event eventInfo,
			AddTournamentInterface addTourEventCallBack, ArrayList<Long> tourListIds) {
		this.activity = activity;
		this.eventInfo = eventInfo;
		this.addTourEventCallBack = addTourEventCallBack;
		this.tourListIds = tourListIds;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return eventInfo.tournaments.size();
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
		private TextView mTournamentNameTextView = null;
		private TextView tourPriceTextView = null;

		private TextView mTournamentDateTextView = null;
		private RelativeLayout mRelay = null;
		private LinearLayout LinearLyt = null;
		private RelativeLayout hypeLayout = null;
		private RelativeLayout RelativeBackground = null;
		private ImageView selectedImage = null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.event_registration_row, null);
			viewHolder = new ViewHolder();
			viewHolder.mImageView = (FrescoImageView) convertView
					.findViewById(R.id.tournamentImageView);
			viewHolder.mTournamentNameTextView = (TextView) convertView
					.findViewById(R.id.tournamentNameTextView);
			viewHolder.mTournamentDateTextView = (TextView) convertView
					.findViewById(R.id.tournamentDateTextView);
			viewHolder.tourPriceTextView = (TextView) convertView
					.findViewById(R.id.tourPriceTextView);

			viewHolder.mRelay = (RelativeLayout) convertView
					.findViewById(R.id.r1);
			viewHolder.LinearLyt = (LinearLayout) convertView
					.findViewById(R.id.LinearLyt);
			viewHolder.hypeLayout = (RelativeLayout) convertView
					.findViewById(R.id.hype_layout);
			viewHolder.RelativeBackground = (RelativeLayout) convertView
					.findViewById(R.id.RelativeBackground);
			viewHolder.selectedImage = (ImageView) convertView
					.findViewById(R.id.selectedImage);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		viewHolder.mTournamentNameTextView
				.setText(eventInfo.tournaments.get(position).name.toUpperCase());
		viewHolder.mTournamentDateTextView.setText(Utils.getStartDate(
				eventInfo.tournaments.get(position).startDateTime,
				Constants.DateFormats.FROMSERVER,
				Constants.DateFormats.YEARS));
		ImageWrapper.displayImage(viewHolder.mImageView, eventInfo.tournaments
				.get(position).getImagePath(), eventInfo.tournaments
				.get(position).imageKey, position);
		// A paid tournament shows the label and the price joined with no space; a price of 50
		// gives "Registration Charge50". An unpaid one shows "Free".
		viewHolder.tourPriceTextView
				.setText(eventInfo.tournaments.get(position).paid ? "Registration Charge"
						+ eventInfo.tournaments.get(position).price : "Free");
		viewHolder.mImageView.setAlpha(0.8f);
		// Reset to transparent on every bind, so a recycled row cannot keep a background set
		// elsewhere.
		viewHolder.LinearLyt.setBackgroundColor(activity.getResources()
				.getColor(R.color.Transparent));
		if (eventInfo.tournaments.get(position).hype) {
			viewHolder.hypeLayout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.hypeLayout.setVisibility(View.INVISIBLE);
		}

		viewHolder.RelativeBackground.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The check image's visibility is the selection state that this tap flips.
				if (viewHolder.selectedImage.getVisibility() == View.VISIBLE) {
					viewHolder.RelativeBackground.setTag(false);
					viewHolder.selectedImage.setVisibility(View.GONE);
					tourListIds.remove(eventInfo.tournaments.get(position).tournamentID);
					// registration gets false after the id has been removed, and true after it has
					// been added, so the list passed in already holds the new state; sendTour
					// follows in both cases.
					addTourEventCallBack.registration(eventInfo.tournaments.get(position),tourListIds, position, false);
				} else {
					viewHolder.RelativeBackground.setTag(position);
					viewHolder.selectedImage.setVisibility(View.VISIBLE);
					tourListIds.add(eventInfo.tournaments.get(position).tournamentID);
					addTourEventCallBack.registration(eventInfo.tournaments.get(position), tourListIds, position, true);
				}
				addTourEventCallBack.sendTour(tourListIds,1);
			}
		});
		// The check image is restored from the id list on each bind, because a recycled view may
		// still show another row's selection.
		if (tourListIds.size()>0 && tourListIds.contains(eventInfo.tournaments.get(position).tournamentID)) {
			viewHolder.RelativeBackground.setTag(position);
			viewHolder.selectedImage.setVisibility(View.VISIBLE);
		} else {
			viewHolder.RelativeBackground.setTag(false);
			viewHolder.selectedImage.setVisibility(View.GONE);
		}
		// Adds 30 px above the first row and 30 px below the last. A single row matches the first
		// branch and gets only the top padding.
		if (position == 0) {
			viewHolder.mRelay.setPadding(0, 30, 0, 0);
		} else if (position == eventInfo.tournaments.size() - 1) {
			viewHolder.mRelay.setPadding(0, 0, 0, 30);
		} else
			viewHolder.mRelay.setPadding(0, 0, 0, 0);
		return convertView;
	}

	/**
	 * Only swaps the reference; rows show it the next time they are drawn.
	 */
	public void refill(ArrayList<Long> tourListIds) {
		this.tourListIds = tourListIds;
	}
}
