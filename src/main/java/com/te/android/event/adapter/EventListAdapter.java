/*
 * Draws a list of EventMini entries in which some entries may be AdPlacement objects that build
 * their own views. Event rows show the name in upper case, the start date, the image and a hype
 * badge. Each of the three tap targets reports to the callback with the row position and an action
 * code: 3 for the hype button, 1 for delete and 2 for the row background, always with 1 as the
 * third argument. Ad rows are handed to AdPlacement.getView without a recycled view, and any other
 * entry makes getView throw.
 */
package com.te.android.event.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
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
import com.te.android.event.bean.EventMini;
import com.te.android.event.callback.EventAdapterChangeCallBack;
import com.te.android.utils.AdPlacement;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.List;

/**
 * This class is used for list of events
 * 
 * 
 */
public class EventListAdapter extends BaseAdapter {

	/**
	 * Mixes events and ads in one list, so positions count both kinds of entry.
	 */
	private List<EventMini> eventMini;
	private Activity activity;
	private LayoutInflater inflater;
	private EventAdapterChangeCallBack callBack;
	/**
	 * Computed from a paddingPixel of 0, so it is 0 at any density; for example, 0 × 2.0 gives 0,
	 * and the first row gets no extra top padding.
	 */
	private int paddingDp;

	public EventListAdapter(Activity activity, List<EventMini> eventMini, EventAdapterChangeCallBack callBack) {
		this.eventMini = eventMini;
		this.activity = activity;
		this.callBack = callBack;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
		int paddingPixel = 0;
		float density = activity.getResources().getDisplayMetrics().density;
		paddingDp = (int) (paddingPixel * density);
	}

	@Override
	public int getCount() {
		return eventMini.size();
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
		public FrescoImageView mImageView = null;
		public TextView mTournamentNameTextView = null;
		public TextView mTournamentDateTextView = null;
		public RelativeLayout mRelay = null, hypeLayout = null, RelativeBackground = null;
		public LinearLayout LinearLyt = null;
		public ImageView hypeButton, deleteButton;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row is drawn as an event unless it is an ad with a blank name. Other entries fall
		// through to the ad check. A null entry fails on getClass with a NullPointerException rather
		// than the IllegalArgumentException.
		if (eventMini.get(position) instanceof EventMini
				&& (Utils.isNotBlank(eventMini.get(position).name)
				|| !(eventMini.get(position) instanceof AdPlacement))) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_fragment_row, null);
				viewHolder = new ViewHolder();
				viewHolder.mImageView = (FrescoImageView) convertView
						.findViewById(R.id.tournamentImageView);
				viewHolder.mTournamentNameTextView = (TextView) convertView
						.findViewById(R.id.tournamentNameTextView);
				viewHolder.mTournamentDateTextView = (TextView) convertView
						.findViewById(R.id.tournamentDateTextView);
				viewHolder.hypeButton = (ImageView) convertView
						.findViewById(R.id.hypeButton);
				viewHolder.deleteButton = (ImageView) convertView
						.findViewById(R.id.deleteButton);
				viewHolder.mRelay = (RelativeLayout) convertView
						.findViewById(R.id.r1);
				viewHolder.LinearLyt = (LinearLayout) convertView
						.findViewById(R.id.LinearLyt);
				viewHolder.hypeLayout = (RelativeLayout) convertView
						.findViewById(R.id.hype_layout);
				viewHolder.RelativeBackground = (RelativeLayout) convertView
						.findViewById(R.id.RelativeBackground);
				convertView.setTag(viewHolder);
			} else {
				// A recycled view whose tag is not a ViewHolder makes this cast throw; the catch
				// then builds a fresh row exactly as the null case does and tags it.
				try {
					viewHolder = (ViewHolder) convertView.getTag();
				} catch (Exception e) {
					convertView = inflater.inflate(R.layout.list_fragment_row, null);
					viewHolder = new ViewHolder();
					viewHolder.mImageView = (FrescoImageView) convertView
							.findViewById(R.id.tournamentImageView);
					viewHolder.mTournamentNameTextView = (TextView) convertView
							.findViewById(R.id.tournamentNameTextView);
					viewHolder.mTournamentDateTextView = (TextView) convertView
							.findViewById(R.id.tournamentDateTextView);
					viewHolder.hypeButton = (ImageView) convertView
							.findViewById(R.id.hypeButton);
					viewHolder.deleteButton = (ImageView) convertView
							.findViewById(R.id.deleteButton);
					viewHolder.mRelay = (RelativeLayout) convertView
							.findViewById(R.id.r1);
					viewHolder.LinearLyt = (LinearLayout) convertView
							.findViewById(R.id.LinearLyt);
					viewHolder.hypeLayout = (RelativeLayout) convertView
							.findViewById(R.id.hype_layout);
					viewHolder.RelativeBackground = (RelativeLayout) convertView
							.findViewById(R.id.RelativeBackground);
					convertView.setTag(viewHolder);

				}

			}
			// A null name shows an empty string instead of failing on toUpperCase.
			viewHolder.mTournamentNameTextView.setText(eventMini.get(position).name == null ? ""
					: eventMini.get(position).name.toUpperCase());

			// Padding is set on both branches, because a recycled first row would otherwise keep
			// its top padding at another position.
			if (position == 0) {
				viewHolder.mRelay.setPadding(0, paddingDp, 0, 0);
			} else
				viewHolder.mRelay.setPadding(0, 0, 0, 0);

			viewHolder.mTournamentDateTextView.setText(Utils.getStartDate(
					eventMini.get(position).startDateTime,
					Constants.DateFormats.FROMSERVER,
					Constants.DateFormats.MONTHFIRSTNAME));
			ImageWrapper.displayImage(viewHolder.mImageView, eventMini.get(position)
					.getImagePath(), eventMini.get(position).imageKey, position);
			viewHolder.mImageView.setAlpha(0.8f);
			if (eventMini.get(position).hype) {
				// The badge drawable is set only for hype events; other rows hide the layout with
				// INVISIBLE, so it still takes up space.
				viewHolder.hypeLayout
						.setBackgroundResource(R.drawable.icon_hype_event);
				viewHolder.hypeLayout.setVisibility(View.VISIBLE);
			} else {
				viewHolder.hypeLayout.setVisibility(View.INVISIBLE);
			}
			// The delete button's tag carries the current position for any code that reads the
			// button.
			viewHolder.deleteButton.setTag(position);

			// The three listeners are made again on each bind so that the codes they send go with
			// this row's position and not with an earlier use of the view.
			viewHolder.hypeButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					callBack.onChange(position, 3, 1);
				}
			});
			viewHolder.deleteButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					callBack.onChange(position, 1, 1);
				}
			});

			viewHolder.RelativeBackground.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					callBack.onChange(position, 2, 1);
				}
			});

		} else if (eventMini.get(position) instanceof AdPlacement) {
			// Passes null as the recycled view, so the ad is never given an event row to reuse,
			// and its view is returned without the event binding below.
			AdPlacement adPlacement = (AdPlacement) eventMini.get(position);
			return adPlacement.getView(null, parent, position);
		} else {
			Object o = eventMini.get(position);
			Log.e("error", "Error in List View");
			throw new IllegalArgumentException(String.format(
					"Adapter can't handle getView() for list item of type %s",
					o.getClass().getName()));
		}
		return convertView;
	}
}
