/*
 * Shows the same hype rows in a RecyclerView. onCreateViewHolder inflates a row and ItemHolder
 * looks up its child views once, then onBindViewHolder fills them for each position from the list
 * passed in. Unlike the ListView adapter, game and venue are tested with Utils.isNotBlank, and the
 * type icon goes on a separate hypeIcon image instead of the layout background.
 */
package com.te.android.dashboards.adapters;

import android.app.Activity;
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
import com.te.android.dashboards.bean.HypePojo;
import com.te.android.dashboards.callback.ListCallBack;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HypeRecycleAdapter extends RecyclerView.Adapter<HypeRecycleAdapter.ItemHolder> {
	private ListCallBack listCallBack;
	private Activity activity;
	private List<HypePojo> hypeListPojo = new ArrayList<HypePojo>();

	public HypeRecycleAdapter(Activity activity, List<HypePojo> hypeListPojo, ListCallBack listCallBack)
	{
		this.hypeListPojo = hypeListPojo;
		this.activity = activity;
		this.listCallBack = listCallBack;
	}

	@Override
	public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The row is inflated with a null root, so the parent's layout params are not applied to
		// it.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_hype_list_row, null);
		return new ItemHolder(v);
	}

	@Override
	public void onBindViewHolder(ItemHolder holder, final int position) {

		// Binding sets every field because holders are reused across positions. The name must not
		// be null, since toUpperCase on null throws.
		holder.mTournamentNameTextView.setText(hypeListPojo.get(position).name.toUpperCase());

		// Utils.isNotBlank decides whether the game is shown, and both branches set visibility so
		// a reused holder never keeps an old state.
		if (Utils.isNotBlank(hypeListPojo.get(position).getGame())) {
			holder.tournamentGameName.setText(hypeListPojo.get(position).getGame().toUpperCase());
			holder.tournamentGameName.setVisibility(View.VISIBLE);
		} else {
			holder.tournamentGameName.setVisibility(View.GONE);
		}

		if (Utils.isNotBlank(hypeListPojo.get(position).getVenue())) {

			holder.tournamentVenue.setText(hypeListPojo.get(position).getVenue().toUpperCase());
			holder.tournamentVenue.setVisibility(View.VISIBLE);

		} else {
			holder.tournamentVenue.setVisibility(View.GONE);
		}

		// The start date is converted by Utils from the server format to the month-name format.
		holder.mTournamentDateTextView.setText(Utils.getStartDate(hypeListPojo.get(position).startDate, Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTNAME));
		ImageWrapper.displayImage(holder.mImageView, hypeListPojo.get(position).getImagePath(),hypeListPojo.get(position).imageKey,position);
		holder.mImageView.setAlpha(0.8f);

		// hypeLayout is made visible on every bind, whatever its state in a reused holder.
		holder.hypeLayout.setVisibility(View.VISIBLE);

		// The type match ignores case, and any value other than "TOURNAMENT" gets the event icon
		// on hypeIcon.
		if(hypeListPojo.get(position).hypableType.equalsIgnoreCase("TOURNAMENT")) {
			holder.hypeIcon.setBackgroundResource(R.drawable.icon_hype_tournament);
		} else {
			holder.hypeIcon.setBackgroundResource(R.drawable.icon_hype_event);
		}
		// The listener captures the position given at bind time and passes the callback that
		// position, the HYPE key, the entry's type and its id.
		holder.LinearLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listCallBack.onChange(position,Constants.Pref.HYPE,hypeListPojo.get(position).hypableType,hypeListPojo.get(position).id);
			}
		});

	}

	@Override
	public int getItemCount() {
		return hypeListPojo.size();
	}

	/**
	 * All child views are looked up once in the constructor, so binds don't repeat findViewById.
	 * The image is cast to FrescoImageView, so the layout's tournamentImageView must be of that
	 * type.
	 */
	public class ItemHolder extends RecyclerView.ViewHolder {
		public FrescoImageView mImageView = null;
		public TextView mTournamentNameTextView = null;
		public TextView mTournamentDateTextView = null;
		public TextView tournamentGameName = null, tournamentVenue = null;
		public RelativeLayout mRelay = null,hypeLayout = null;
		public LinearLayout LinearLyt=null;
		public ImageView hypeIcon = null;

		public ItemHolder(View convertView)
		{
			super(convertView);
			mImageView = (FrescoImageView) convertView.findViewById(R.id.tournamentImageView);
			mTournamentNameTextView = (TextView) convertView.findViewById(R.id.tournamentNameTextView);
			mTournamentDateTextView = (TextView) convertView.findViewById(R.id.tournamentDateTextView);
			tournamentGameName = (TextView) convertView.findViewById(R.id.tournamentGameName);
			tournamentVenue = (TextView) convertView.findViewById(R.id.tournamentVenue);
			mRelay = (RelativeLayout) convertView.findViewById(R.id.r1);
			LinearLyt=(LinearLayout)convertView.findViewById(R.id.LinearLyt);
			hypeLayout = (RelativeLayout)convertView.findViewById(R.id.hype_layout);
			hypeIcon = (ImageView) convertView.findViewById(R.id.hypeIcon);
		}
	}
}
