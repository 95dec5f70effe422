/*
 * Shows an event's tournaments in a ListView, one row per entry in eventInfo.tournaments. Each row
 * has the upper-cased name, the start date, a dimmed image and a hype badge. Rows are recycled
 * through the ViewHolder stored in each view's tag, so every bind rewrites all of the row's state.
 * Taps on the delete button or on the row background go to the callback, and refill swaps in a new
 * Event and redraws the list.
 */
package com.te.android.event.adapter;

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
import com.te.android.event.bean.Event;
import com.te.android.event.callback.EventAdapterChangeCallBack;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

public class TournamentListAdapter extends BaseAdapter {

	private Event eventInfo;
	private Activity activity;
	private EventAdapterChangeCallBack callBack;
	private LayoutInflater inflater;

	public class ViewHolder {

		public FrescoImageView mImageView = null;
		public TextView mTournamentNameTextView = null;
		public TextView mTournamentDateTextView = null;
		public RelativeLayout mRelay = null;
		public LinearLayout LinearLyt = null;
		public RelativeLayout hype_layout = null;
		public ImageView hypeButton = null;
		public ImageView deleteButton = null;
		public RelativeLayout RelativeBackground = null;
	}

	// Constructor of the class
	public TournamentListAdapter(Activity activity, Event info,
			EventAdapterChangeCallBack callBack) {
		this.eventInfo = info;
		this.activity = activity;
		this.callBack = callBack;
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return eventInfo.tournaments.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the boxed position itself rather than a tournament, and getItemId likewise uses
		// the position as the ID.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		View v = convertView;
		// Only a new view is inflated and has its children looked up, once. A recycled view gets
		// its holder back from the tag.
		if (convertView == null) {
			v = inflater.inflate(R.layout.list_fragment_row, null);
			holder = new ViewHolder();
			holder.mImageView = (FrescoImageView) v
					.findViewById(R.id.tournamentImageView);
			holder.mTournamentNameTextView = (TextView) v
					.findViewById(R.id.tournamentNameTextView);
			holder.mTournamentDateTextView = (TextView) v
					.findViewById(R.id.tournamentDateTextView);
			holder.hypeButton = (ImageView) v.findViewById(R.id.hypeButton);
			holder.deleteButton = (ImageView) v.findViewById(R.id.deleteButton);
			holder.mRelay = (RelativeLayout) v.findViewById(R.id.r1);
			holder.LinearLyt = (LinearLayout) v.findViewById(R.id.LinearLyt);
			holder.hype_layout = (RelativeLayout) v
					.findViewById(R.id.hype_layout);
			holder.RelativeBackground = (RelativeLayout) v
					.findViewById(R.id.RelativeBackground);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		holder.mTournamentNameTextView.setText(eventInfo.tournaments
				.get(position).name.toUpperCase());
		holder.mTournamentDateTextView.setText(Utils.getStartDate(
				eventInfo.tournaments.get(position).startDate,
				Constants.DateFormats.FROMSERVEREVENT, Constants.DateFormats.MONTHFIRSTNAME));
		ImageWrapper.displayImage(holder.mImageView,
				eventInfo.tournaments.get(position).getImagePath(),
				eventInfo.tournaments.get(position).imageKey, position);
		holder.mImageView.setAlpha(0.8f);
		if (eventInfo.tournaments.get(position).hype) {
			holder.hype_layout.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the badge's space in the layout when the tournament is not hyped.
			holder.hype_layout.setVisibility(View.INVISIBLE);
		}

		holder.deleteButton.setTag(position);
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// onDelete receives the tournament object while onChange below receives only the
				// position. Both are called with the same fixed arguments 2 and 1.
				callBack.onDelete(eventInfo.tournaments.get(position),
						2,
						1);

			}
		});
		holder.RelativeBackground.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				callBack.onChange(position, 2,
						1);
			}
		});

		// Setting padding on first and last items
		if (position == 0) {
			// Padding is reset on every bind because views are recycled. With one tournament,
			// position 0 takes this first branch, so it gets top padding only. With three
			// tournaments, rows 0, 1 and 2 get a top padding of 30, none, and a bottom padding of
			// 30.
			holder.mRelay.setPadding(0, 30, 0, 0);
		} else if (position == eventInfo.tournaments.size() - 1) {
			holder.mRelay.setPadding(0, 0, 0, 30);
		} else {
			holder.mRelay.setPadding(0, 0, 0, 0);
		}
		return v;
	}

	public void refill(Event info) {
		// Replaces the event reference, so getCount and getView read the new tournaments once
		// notifyDataSetChanged triggers a redraw.
		eventInfo = info;
		notifyDataSetChanged();
	}

}
