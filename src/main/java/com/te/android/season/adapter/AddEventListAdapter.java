/*
 * Turns a list of events into selectable rows and records the chosen event IDs in a list shared
 * with the caller. getView fills each recycled row. A tap on the row or on its overlay flips the
 * selection, updates the ID list and passes all of it to AddTourEventCallBack.sendEvent. refill
 * swaps in another ID list, which rows pick up the next time they are drawn.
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
import com.te.android.event.bean.EventMini;
import com.te.android.season.callback.AddTourEventCallBack;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AddEventListAdapter extends BaseAdapter {
	private Activity activity = null;
	private List<EventMini> eventList = new ArrayList<EventMini>();
	/**
	 * The caller's list object is kept, not a copy, so IDs added or removed on taps also show up
	 * in the list the caller passed in.
	 */
	private ArrayList<Long> eventsListID = new ArrayList<Long>();
	private AddTourEventCallBack addTourEventCallBack;
	private LayoutInflater inflater = null;

	public AddEventListAdapter(Activity activity, List<EventMini> eventList,
			AddTourEventCallBack addTourEventCallBack,
			ArrayList<Long> alreadyPostedEventsList) {
		this.eventList = eventList;
		this.activity = activity;
		this.addTourEventCallBack = addTourEventCallBack;
		this.eventsListID = alreadyPostedEventsList;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return eventList.size();
	}

	/**
	 * Returns the boxed position, not the EventMini at that position.
	 */
	public Object getItem(int arg0) {
		return arg0;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * A recycled row keeps the previous item's text, badge, selection and padding, so each of them
	 * is set again below for the current position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder = null;	
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.list_fragment_row_season, null);
			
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
		} 
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mTournamentNameTextView.setText(eventList.get(position).name.toUpperCase());

		holder.mTournamentDateTextView.setText(Utils.getStartDate(
			eventList.get(position).startDateTime,
			Constants.DateFormats.FROMSERVER,
			Constants.DateFormats.MONTHFIRSTNAME));

		ImageWrapper.displayImage(holder.mImageView,
			eventList.get(position).getImagePath(),
			eventList.get(position).imageKey, position);

		holder.mImageView.setAlpha(0.8f);
		
		if (eventList.get(position).hype) {
			holder.hypeLayout.setBackgroundResource(R.drawable.icon_hype_event);
			holder.hypeLayout.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the badge's space so rows line up, and this branch clears a badge
			// left over from the row's earlier item.
			holder.hypeLayout.setVisibility(View.INVISIBLE);
		}	
		
		final ViewHolder viewHolder = holder;
		
		// The listener is set again on each call so that the captured position is the row's
		// current item, not the item it showed before it was recycled.
		holder.RelativeBackground.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The overlay's visibility is the selection state, and the background tag holds
				// the position when the row is selected and false otherwise.
				if (viewHolder.selectLayout.getVisibility() == View.VISIBLE) {
					viewHolder.RelativeBackground.setTag(false);
					viewHolder.selectLayout.setVisibility(View.GONE);
					eventsListID.remove(eventList.get(position).eventID);
				} else {
					viewHolder.RelativeBackground.setTag(position);
					viewHolder.selectLayout.setVisibility(View.VISIBLE);
					eventsListID.add(eventList.get(position).eventID);
				}
				addTourEventCallBack.sendEvent(eventsListID, 2);
			}
		});
		
		holder.selectLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends overlay taps through the background listener so both targets share one
				// toggle.
				viewHolder.RelativeBackground.performClick();
			}
		});

		
		// Restores the mark from the ID list so a row scrolled back into view shows its recorded
		// state.
		if (eventsListID.size() > 0
				&& eventsListID.contains(eventList.get(position).eventID)) {
			viewHolder.RelativeBackground.setTag(position);
			viewHolder.selectLayout.setVisibility(View.VISIBLE);
		} else {
			
			viewHolder.RelativeBackground.setTag(false);
			viewHolder.selectLayout.setVisibility(View.GONE);
		}
		
		// With a single event, position 0 is also the last, and only the 20 px top padding applies
		// because the first branch wins.
		if (position == 0) {
			holder.mRelay.setPadding(0, 20, 0, 0);
		} else if (position == eventList.size() - 1) {
			holder.mRelay.setPadding(0, 0, 0, 30);
		} else {
			holder.mRelay.setPadding(0, 0, 0, 0);
		}

		return convertView;
	}

	/**
	 * Replaces the reference without notifying the list, so visible rows show the new marks only
	 * when they are redrawn.
	 */
	public void refill(ArrayList<Long> eventsListID) {
		this.eventsListID = eventsListID;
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
