/*
 * Lists the events of one Season as rows, each with a delete button and a clickable background.
 * getView reads seasonInfo.events at the row's position and shows the name, date, image and hype
 * badge. It wires the delete button to DetailCallBack.deleteEventCallBack with the season ID,
 * event ID and event, and the background to SeasonAdapterChangeCallBack.onChange. reFill replaces
 * the season and asks the list to redraw.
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
import com.te.android.season.bean.Season;
import com.te.android.season.callback.DetailCallBack;
import com.te.android.season.callback.SeasonAdapterChangeCallBack;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

public class EventAdapter extends BaseAdapter {
	private Activity activity = null;
	/**
	 * Must be non-null with a non-null events list, since getCount and getView read from it
	 * directly.
	 */
	private Season seasonInfo = null;
	private LayoutInflater inflater = null;
	private SeasonAdapterChangeCallBack callBack;
	private DetailCallBack detailCallBack;

	public EventAdapter(Activity activity, Season seasonInfo,
			SeasonAdapterChangeCallBack callBack, DetailCallBack detailCallBack) {
		this.seasonInfo = seasonInfo;
		this.activity = activity;
		this.callBack = callBack;
		this.detailCallBack = detailCallBack;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return seasonInfo.events.size();
	}

	/**
	 * Returns the position boxed as an Integer, not the event.
	 */
	public Object getItem(int arg0) {
		return arg0;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// The holder caches the child views found in a new row; a recycled row hands back its
		// cached holder through the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_fragment_row, null);
			holder = new ViewHolder();

			holder.mImageView = (FrescoImageView) convertView
					.findViewById(R.id.tournamentImageView);

			holder.mTournamentNameTextView = (TextView) convertView
					.findViewById(R.id.tournamentNameTextView);

			holder.mTournamentDateTextView = (TextView) convertView
					.findViewById(R.id.tournamentDateTextView);

			holder.deleteButton = (ImageView) convertView
					.findViewById(R.id.deleteButton);

			holder.mRelay = (RelativeLayout) convertView.findViewById(R.id.r1);

			holder.LinearLyt = (LinearLayout) convertView
					.findViewById(R.id.LinearLyt);

			holder.hypeLayout = (RelativeLayout) convertView
					.findViewById(R.id.hype_layout);

			holder.RelativeBackground = (RelativeLayout) convertView
					.findViewById(R.id.RelativeBackground);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mTournamentNameTextView
				.setText(seasonInfo.events.get(position).name.toUpperCase());

		// The first row gets 30 px on top and the last row gets 30 px at the bottom; in a
		// one-event list only the top padding applies, because position 0 matches first.
		if (position == 0) {
			holder.mRelay.setPadding(0, 30, 0, 0);
		} else if (position == seasonInfo.events.size() - 1) {
			holder.mRelay.setPadding(0, 0, 0, 30);
		} else {
			holder.mRelay.setPadding(0, 0, 0, 0);
		}

		// Event dates here are parsed with the FROMSERVEREVENT pattern rather than FROMSERVER.
		holder.mTournamentDateTextView.setText(Utils.getStartDate(
				seasonInfo.events.get(position).startDate,
				Constants.DateFormats.FROMSERVEREVENT,
				Constants.DateFormats.MONTHFIRSTNAME));

		ImageWrapper.displayImage(holder.mImageView,
				seasonInfo.events.get(position).getImagePath(),
				seasonInfo.events.get(position).imageKey, position);

		holder.mImageView.setAlpha(0.8f);

		// Setting visibility in both branches keeps a recycled row from showing the badge of the
		// event it held before.
		if (seasonInfo.events.get(position).hype) {
			holder.hypeLayout.setBackgroundResource(R.drawable.icon_hype_event);
			holder.hypeLayout.setVisibility(View.VISIBLE);
		} else {

			holder.hypeLayout.setVisibility(View.INVISIBLE);
		}

		// The listener below uses the captured position rather than this tag.
		holder.deleteButton.setTag(position);
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// seasonInfo is read when the click happens, so the IDs and event come from
				// whichever season is current at that moment.
				detailCallBack
						.deleteEventCallBack(seasonInfo.seasonID,
								seasonInfo.events.get(position).eventID,
								seasonInfo.events.get(position));

			}
		});

		holder.RelativeBackground.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Reports the captured position together with the fixed values 1 and 2.
				callBack.onChange(position, 1, 2);
			}
		});

		return convertView;
	}

	/**
	 * notifyDataSetChanged makes the list call getCount and getView again, so the rows match the
	 * new season.
	 */
	public void reFill(Season seasonInfo) {
		this.seasonInfo = seasonInfo;
		notifyDataSetChanged();
	}

	public class ViewHolder {
		private FrescoImageView mImageView = null;
		private TextView mTournamentNameTextView = null;
		private TextView mTournamentDateTextView = null;
		private RelativeLayout mRelay = null;
		private LinearLayout LinearLyt = null;
		private RelativeLayout hypeLayout = null;
		private ImageView deleteButton = null;
		private RelativeLayout RelativeBackground = null;
	}
}
