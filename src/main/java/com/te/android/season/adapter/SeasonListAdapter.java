/*
 * Backs the list of seasons, in which each entry is either a season row or an ad placement that
 * supplies its own view. Season rows show the upper-cased name, a formatted start date and a
 * dimmed image. They report taps through the callback as onChange(position, action, 1), with
 * action 1 for the delete button and 2 for the row body. The adapter declares no separate view
 * types, so ListView treats season and ad views as interchangeable when it recycles them.
 */
package com.te.android.season.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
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
import com.te.android.season.bean.SeasonMini;
import com.te.android.season.callback.SeasonAdapterChangeCallBack;
import com.te.android.utils.AdPlacement;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SeasonListAdapter extends BaseAdapter{

	private List<SeasonMini> seasonMini= new ArrayList<SeasonMini>();
	private Activity activity;
	private LayoutInflater inflater;
	private SeasonAdapterChangeCallBack callBack;
	/**
	 * Top padding for the first row, in pixels.
	 */
	private int paddingDp;

	public SeasonListAdapter(Activity activity, List<SeasonMini> seasonList, SeasonAdapterChangeCallBack callBack){
		this.seasonMini=seasonList;
		this.activity=activity;
		this.callBack=callBack;
		inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final float scale = activity.getResources().getDisplayMetrics().density;
		// Converts 0 dp to pixels with rounding: 0 × density + 0.5 truncates to 0 at any density,
		// so the first row gets no extra top padding.
		paddingDp = (int) (0 * scale + 0.5f);
	}

	@Override
	public int getCount() {
		return seasonMini.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the SeasonMini at that position.
		return Integer.valueOf(position);
	}

	@Override
	public long getItemId(int position) {
		return Integer.valueOf(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// A season is drawn as a season row unless it is an ad with a blank name. Anything else
		// falls through to the ad check. A null element reaches the else branch, where getClass
		// throws NullPointerException.
		if(seasonMini.get(position) instanceof SeasonMini && (Utils.isNotBlank(seasonMini.get(position).name)
				|| !(seasonMini.get(position) instanceof AdPlacement))){

			if (convertView == null) {

				// Built the same way in the catch block below. Both paths must be kept in step if
				// the row layout changes.
				convertView = inflater.inflate(R.layout.list_fragment_row, null);

				viewHolder = new ViewHolder();

				viewHolder.mImageView = (FrescoImageView) convertView
						.findViewById(R.id.tournamentImageView);

				viewHolder.mTournamentNameTextView = (TextView) convertView
						.findViewById(R.id.tournamentNameTextView);

				viewHolder.mTournamentDateTextView = (TextView) convertView
						.findViewById(R.id.tournamentDateTextView);

				viewHolder.deleteButton=(ImageView)convertView.findViewById(R.id.deleteButton);
				viewHolder.mRelay=(RelativeLayout)convertView.findViewById(R.id.r1);
				viewHolder.LinearLyt=(LinearLayout)convertView.findViewById(R.id.LinearLyt);

				viewHolder.RelativeBackground =(RelativeLayout)convertView.findViewById(R.id.RelativeBackground);

				convertView.setTag(viewHolder);
			} else {
				// A recycled view may carry a tag of another type (e.g. from an ad row)
				try{
					viewHolder = (ViewHolder) convertView.getTag();
				}catch(Exception e) {
					// Reached when the cast throws for a tag of another type. The recycled view is
					// dropped and a new season row is inflated in its place.
					convertView = inflater.inflate(R.layout.list_fragment_row, null);

					viewHolder = new ViewHolder();

					viewHolder.mImageView = (FrescoImageView) convertView
							.findViewById(R.id.tournamentImageView);

					viewHolder.mTournamentNameTextView = (TextView) convertView
							.findViewById(R.id.tournamentNameTextView);

					viewHolder.mTournamentDateTextView = (TextView) convertView
							.findViewById(R.id.tournamentDateTextView);

					viewHolder.deleteButton=(ImageView)convertView.findViewById(R.id.deleteButton);
					viewHolder.mRelay=(RelativeLayout)convertView.findViewById(R.id.r1);
					viewHolder.LinearLyt=(LinearLayout)convertView.findViewById(R.id.LinearLyt);

					viewHolder.RelativeBackground =(RelativeLayout)convertView.findViewById(R.id.RelativeBackground);

					convertView.setTag(viewHolder);
				}
			}


			// A null name is shown as empty text instead of failing on toUpperCase.
			viewHolder.mTournamentNameTextView.setText(seasonMini.get(position).name == null ? "" : seasonMini.get(position).name.toUpperCase());
			if(position == 0){
				viewHolder.mRelay.setPadding(0, paddingDp, 0, 0);	
			}else{
				// Other rows are reset because a recycled view keeps the padding of the row it
				// last showed.
				viewHolder.mRelay.setPadding(0, 0, 0, 0);
			}

			viewHolder.mTournamentDateTextView.setText(Utils.getStartDate(
					seasonMini.get(position).startDateTime,
					Constants.DateFormats.FROMSERVER,
					Constants.DateFormats.MONTHFIRSTNAME));

			ImageWrapper.displayImage(viewHolder.mImageView, seasonMini.get(position).getImagePath(), seasonMini.get(position).imageKey, position);

			viewHolder.mImageView.setAlpha((float) 0.8);

			// Listeners are set again on every bind, so a recycled row reports the position it
			// shows now, not the one it was created for.
			viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View v) {
					// Action 1 comes from the delete button. The last argument, 1, marks this
					// adapter; SeasonSearchAdapter passes 2.
					callBack.onChange(position, 1, 1);
				}
			});

			viewHolder.RelativeBackground.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					callBack.onChange(position, 2, 1);
				}
			});

		}else if(seasonMini.get(position) instanceof AdPlacement){
			// Ad rows always get a new view from the ad, because null is passed instead of the
			// recycled convertView. They also skip the final return of convertView.
			AdPlacement ad = (AdPlacement) seasonMini.get(position);
			return ad.getView(null, parent, position);
		}else{

			Log.e("error", "Error in List View");
			throw new IllegalArgumentException(String.format(
					"Adapter can't handle getView() for list item of type %s",
					seasonMini.get(position).getClass().getName()));
		}
		return convertView;
	}

	public class ViewHolder
	{
		private FrescoImageView  mImageView = null;
		private TextView         mTournamentNameTextView = null;
		private TextView         mTournamentDateTextView = null;
		private RelativeLayout   mRelay = null;
		private LinearLayout LinearLyt = null;
		private ImageView deleteButton = null;
		private RelativeLayout RelativeBackground = null;
	}

}
