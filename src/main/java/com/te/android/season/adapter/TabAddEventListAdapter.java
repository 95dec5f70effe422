/*
 * Shows EventMini rows with name, formatted start date, image and hype badge, and lets the user
 * toggle each row in or out of a selection of event IDs. The selection is the ArrayList<Long>
 * handed to the constructor and kept by reference, so each toggle changes the caller's list
 * directly. After every toggle, the whole list goes to AddTourEventCallBack.sendEvent with the
 * code 2. Binding sets each row's selected overlay from that list, and the tap handler reads the
 * overlay back, so overlay visibility and list membership stay in step.
 */
package com.te.android.season.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class TabAddEventListAdapter extends RecyclerView.Adapter<TabAddEventListAdapter.ItemHolder> {
	
	private Activity activity;
	private List<EventMini> eventList = new ArrayList<EventMini>();
	private AddTourEventCallBack addTourEventCallBack;
	/**
	 * Selected event IDs. This is the caller's list, not a copy; it is read on every bind and
	 * changed on every tap.
	 */
	private ArrayList<Long> eventsListID = new ArrayList<Long>();
	/**
	 * Row index whose delete layout is shown, or -1 for none; it is compared with the position on
	 * every bind.
	 */
	private int itemSelToDelete=-1;

	public TabAddEventListAdapter(Activity context, List<EventMini> eventLi, AddTourEventCallBack addTourEventCallBack, ArrayList<Long> eventsListID) {
		this.eventList = eventLi;
		this.activity = context;
		this.addTourEventCallBack = addTourEventCallBack;
		this.eventsListID = eventsListID;
	}

	@Override
	public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ItemHolder info = null;
		Context context = parent.getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent, so the row root's layout_ attributes are not resolved against
		// the RecyclerView.
		View v = inflater.inflate(R.layout.tab_fragment_row, null);
		info = new ItemHolder(v);
		return info;
	}

	@Override
	public void onBindViewHolder(final ItemHolder holder,  final int position) {
		// Recycled holders may still show an earlier row's delete layout, so it is set explicitly
		// either way.
		if(itemSelToDelete==position)
		{
			holder.relativeDelete.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.relativeDelete.setVisibility(View.GONE);
		}
		holder.mTournamentNameTextView.setText(eventList.get(position).name.toUpperCase());
		// Reformats the server date string from the FROMSERVER pattern into the MONTHFIRSTNAME
		// pattern.
		holder.mTournamentDateTextView.setText(Utils.getStartDate(eventList.get(position).startDateTime,
						Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTNAME));
		ImageWrapper.displayImage(holder.mImageView, eventList.get(position).getImagePath(), eventList.get(position).imageKey, position);
		holder.mImageView.setAlpha(0.8f);
		// Toggles on the overlay's current visibility rather than on list membership: visible
		// means selected, so the ID is removed; hidden means the ID is added. For example, with
		// IDs [7] and this row holding event 7, a tap hides the overlay, removes 7, and sendEvent
		// receives an empty list. The tag holds the position when selected and false when not.
		holder.LinearLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(holder.selectLayout.getVisibility() == View.VISIBLE){
					holder.LinearLyt.setTag(false);
					holder.selectLayout.setVisibility(View.GONE);
					eventsListID.remove(eventList.get(position).eventID);
				}else {
					holder.LinearLyt.setTag(position);
					holder.selectLayout.setVisibility(View.VISIBLE);
					eventsListID.add(eventList.get(position).eventID);
				}
				addTourEventCallBack.sendEvent(eventsListID, 2);
			}
		});
		// Taps that land on the overlay are forwarded to the row, so the same toggle runs
		// whichever view is hit.
		holder.selectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.LinearLyt.performClick();
			}
		});
		// INVISIBLE rather than GONE keeps the badge's space reserved whether or not the event is
		// hyped.
		if(eventList.get(position).hype)
		{
			holder.hypeIcon.setBackgroundResource(R.drawable.icon_hype_event);
			holder.hypeLayout.setVisibility(View.VISIBLE);
		}else
		{
			holder.hypeLayout.setVisibility(View.INVISIBLE);
		}
		// Runs after the listeners are set, so the overlay matches the ID list before any tap
		// reads it; a recycled holder would otherwise keep the previous row's selection.
		if(eventsListID.size() > 0 && eventsListID.contains(eventList.get(position).eventID)){
			holder.LinearLyt.setTag(position);
			holder.selectLayout.setVisibility(View.VISIBLE);
		}else {
			holder.LinearLyt.setTag(false);
			holder.selectLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Clears delete mode and rebinds every row, which hides any delete layout.
	 */
	public void resetDeleteLayout()
	{
		itemSelToDelete=-1;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return eventList.size();
	}

	public class ItemHolder extends RecyclerView.ViewHolder {
		public FrescoImageView mImageView = null;

		public TextView mTournamentNameTextView = null;
		public TextView mTournamentDateTextView = null;

		public RelativeLayout  mRelay = null;
		public RelativeLayout  selectLayout = null;
		public RelativeLayout  hypeLayout = null;
		public RelativeLayout  relativeDelete = null;

		public LinearLayout LinearLyt = null;

		public ImageView deleteTourImage = null;
		public ImageView selectedImage = null;
		public ImageView hypeIcon= null;


		public ItemHolder(View v) {
			super(v);

			mImageView = (FrescoImageView) v.findViewById(R.id.tournamentImageView);
			mTournamentNameTextView = (TextView) v.findViewById(R.id.tournamentNameTextView);
			mTournamentDateTextView = (TextView) v.findViewById(R.id.tournamentDateTextView);
			mRelay = (RelativeLayout) v.findViewById(R.id.r1);
			LinearLyt = (LinearLayout) v.findViewById(R.id.LinearLyt);
			hypeLayout = (RelativeLayout) v.findViewById(R.id.hype_layout);
			relativeDelete = (RelativeLayout) v.findViewById(R.id.Relative_delete);
			deleteTourImage=(ImageView)v.findViewById(R.id.delete_tour);
			selectedImage = (ImageView) v.findViewById(R.id.selected_image);
			hypeIcon=(ImageView)v.findViewById(R.id.hypeIcon);
			selectLayout = (RelativeLayout) v.findViewById(R.id.selectLayout);

		}
	}

	/**
	 * Swaps the selection list reference without notifying the adapter, so rows show the new
	 * selection only when they are next bound.
	 */
	public void refill(ArrayList<Long> eventsListID){
		this.eventsListID = eventsListID;
	}
}
