/*
 * Shows a list of hype entries as ListView rows, reusing row views through a ViewHolder kept in
 * each view's tag. getView fills the upper-cased name, an optional game and venue, a formatted
 * start date, an image and a background picked by entry type. A click on the row's linear layout
 * goes to the ListCallBack. The list passed to the constructor is kept by reference, so getCount
 * and getView both read that same list.
 */
package com.te.android.dashboards.adapters;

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
import com.te.android.dashboards.bean.HypePojo;
import com.te.android.dashboards.callback.ListCallBack;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HypeAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	ListCallBack listCallBack;
	Activity ctx;
	private List<HypePojo> hypeListPojo = new ArrayList<HypePojo>();

	public HypeAdapter(Activity ctx, List<HypePojo> hypeListPojo, ListCallBack listCallBack)
	{
		this.hypeListPojo = hypeListPojo;
		this.ctx = ctx;
		this.listCallBack = listCallBack;
		// The inflater is fetched once from the activity and reused by every getView call.
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		// The row count comes straight from the list, so an empty list yields no rows.
		return hypeListPojo.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		// With no recycled view, the row layout is inflated and its child views are looked up once
		// and cached in a holder stored as the tag. A recycled view takes the else branch and
		// skips the findViewById calls.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hype_list_row, null);
			holder = new ViewHolder();
			holder.mImageView = (ImageView) convertView.findViewById(R.id.tournamentImageView);
			holder.mTournamentNameTextView = (TextView) convertView.findViewById(R.id.tournamentNameTextView);
			holder.mTournamentDateTextView = (TextView) convertView.findViewById(R.id.tournamentDateTextView);
			holder.tournamentGameName = (TextView) convertView.findViewById(R.id.tournamentGameName);
			holder.tournamentVenue = (TextView) convertView.findViewById(R.id.tournamentVenue);
			holder.mRelay = (RelativeLayout) convertView.findViewById(R.id.r1);
			holder.LinearLyt=(LinearLayout)convertView.findViewById(R.id.LinearLyt);
			holder.hypeLayout = (RelativeLayout)convertView.findViewById(R.id.hype_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every field is set on each call, including visibility in both branches, because a
		// recycled view still carries the previous row's state. The name must not be null, since
		// toUpperCase on null throws.
		holder.mTournamentNameTextView.setText(hypeListPojo.get(position).name.toUpperCase());

		// Only an exactly empty game hides the view; "" gives GONE while "chess" shows "CHESS".
		// getGame must not return null, or the call throws.
		if (!hypeListPojo.get(position).getGame().equalsIgnoreCase("")) {
			holder.tournamentGameName.setText(hypeListPojo.get(position).getGame().toUpperCase());
			holder.tournamentGameName.setVisibility(View.VISIBLE);
		} else {
			holder.tournamentGameName.setVisibility(View.GONE);
		}

		// The venue follows the same rule as the game: an empty string hides the view, and null
		// would throw.
		if (!hypeListPojo.get(position).getVenue().equalsIgnoreCase("")) {

			holder.tournamentVenue.setText(hypeListPojo.get(position).getVenue().toUpperCase());
			holder.tournamentVenue.setVisibility(View.VISIBLE);

		} else {
			holder.tournamentVenue.setVisibility(View.GONE);
		}

		// The start date is converted by Utils from the server format to the month-name format.
		holder.mTournamentDateTextView.setText(Utils.getStartDate(hypeListPojo.get(position).startDate, Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTNAME));
		ImageWrapper.displayImage(holder.mImageView, hypeListPojo.get(position).getImagePath(),hypeListPojo.get(position).imageKey,position);
		holder.mImageView.setAlpha(0.8f);

		holder.hypeLayout.setVisibility(View.VISIBLE);

		// The check ignores case, so "tournament" and "TOURNAMENT" both get the tournament icon.
		// Any other type, including empty, gets the event icon.
		if(hypeListPojo.get(position).hypableType.equalsIgnoreCase("TOURNAMENT")) {
			holder.hypeLayout.setBackgroundResource(R.drawable.icon_hype_tournament);
		} else {
			holder.hypeLayout.setBackgroundResource(R.drawable.icon_hype_event);
		}

		// A new listener is set on each bind and replaces the one left from the row this view
		// showed before. The callback gets this position, the HYPE key, the entry's type and its
		// id.
		holder.LinearLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listCallBack.onChange(position,Constants.Pref.HYPE,hypeListPojo.get(position).hypableType,hypeListPojo.get(position).id);
			}
		});

		return convertView;
	}

	/**
	 * The holder's fields are filled once, when a row is first inflated, and reused on later
	 * binds.
	 */
	public class ViewHolder {
		public ImageView mImageView = null;
		public TextView mTournamentNameTextView = null;
		public TextView mTournamentDateTextView = null;
		public TextView tournamentGameName = null, tournamentVenue = null;
		public RelativeLayout mRelay = null,hypeLayout = null;
		public LinearLayout LinearLyt=null;
	}

}
