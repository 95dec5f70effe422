/*
 * Shows tournaments as selectable rows and keeps the caller's list of chosen tournament IDs in
 * step with taps. The tourListIDS list given to the constructor is the one edited here, so the
 * caller sees each add and remove. After every tap the whole list is passed to
 * AddTournamentInterface.sendTour with 1. For each row, getView highlights the query in the
 * uppercased name, formats the start date, loads the image and shows the select overlay when the
 * row's tournamentID is in that list; setQuery must run before rows draw.
 */
package com.te.android.event.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.URLSpan;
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
import com.te.android.event.callback.AddTournamentInterface;
import com.te.android.player.beans.Tournament;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchTourAdapter extends BaseAdapter {

	private List<Tournament> tournamentList = new ArrayList<Tournament>();
	private String query ;
	private Activity activity;
	private LayoutInflater inflater;
	private Typeface fontBold;
	private AddTournamentInterface addTourCallBack;
	/**
	 * Shared with the caller; whether a tournamentID is in it decides which rows show
	 * selectLayout.
	 */
	private ArrayList<Long> tourListIDS = new ArrayList<Long>();

	public SearchTourAdapter(Activity activity, List<Tournament> tournamentList, AddTournamentInterface addTourCallBack, ArrayList<Long> tourListIDS) {
		this.tournamentList = tournamentList;
		this.activity = activity;
		this.addTourCallBack = addTourCallBack;
		this.tourListIDS = tourListIDS;
		fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/arial_bold.ttf");		
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setQuery(String query) {
		// Uppercased so that the indexOf match against the uppercased name ignores case.
		this.query = query.toUpperCase();
	}


	@Override
	public int getCount() {
		return tournamentList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Tournament at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view,
			ViewGroup parent) {
		final ViewHolder holder;
		String nameSearch;
		if (view == null) {
			view = inflater.inflate(R.layout.list_fragment_row_season, null);
			holder = new ViewHolder();
			holder.mImageView = (FrescoImageView) view.findViewById(R.id.tournamentImageView);
			holder.mTournamentNameTextView = (TextView) view.findViewById(R.id.tournamentNameTextView);
			// Captured once from the freshly inflated layout, before any highlight colour is
			// applied, so rows without a match can go back to it.
			holder.defaultNameColors = holder.mTournamentNameTextView.getTextColors();
			holder.mTournamentDateTextView = (TextView) view.findViewById(R.id.tournamentDateTextView);
			holder.mRelay =(RelativeLayout)view.findViewById(R.id.r1);
			holder.LinearLyt =(LinearLayout)view.findViewById(R.id.LinearLyt);
			holder.hypeLayout =(RelativeLayout)view.findViewById(R.id.hype_layout);
			holder.RelativeBackground =(RelativeLayout)view.findViewById(R.id.RelativeBackground);
			holder.selectedImage =(ImageView)view.findViewById(R.id.selectedImage);
			holder.selectLayout =(RelativeLayout)view.findViewById(R.id.selectLayout);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		nameSearch = tournamentList.get(position).name.toUpperCase();
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(nameSearch);
		int str1 = nameSearch.indexOf(query);
		int str2 = str1 + query.length();
		// Example: name "City Cup" and query "CUP" give start 5 and end 8, so the span covers
		// "CUP". With no match, the layout's own colours are restored, because a recycled row may
		// still carry gray_2.
		if (str1 >= 0) {
			spanBuilder.setSpan(new URLSpanNoUnderline(nameSearch), str1, str2, 0);
			holder.mTournamentNameTextView.setText(spanBuilder);
			holder.mTournamentNameTextView.setTextColor(activity.getResources().getColor(R.color.gray_2));
		}
		else
		{
			holder.mTournamentNameTextView.setText(tournamentList.get(position).name.toUpperCase());
			holder.mTournamentNameTextView.setTextColor(holder.defaultNameColors);
		}
		String startDate = Utils.getStartDate(tournamentList.get(position).startDate,Constants.DateFormats.FROMSERVER,Constants.DateFormats.MONTHFIRSTNAME);
		holder.mTournamentDateTextView.setText(startDate);
		String url = tournamentList.get(position).getImagePath();
		ImageWrapper.displayImage(holder.mImageView, url,tournamentList.get(position).imageKey, position);
		holder.mImageView.setAlpha(0.8f);
		if (tournamentList.get(position).hype) {
			holder.hypeLayout.setVisibility(View.VISIBLE);
		}
		else {
			holder.hypeLayout.setVisibility(View.INVISIBLE);
		}
		// Local reference read by the click listener below.
		ViewHolder viewHolder = holder;
		// The tag records selection: the Integer position when selected, Boolean false otherwise.
		if (tourListIDS.contains(tournamentList.get(position).tournamentID)) {
			holder.RelativeBackground.setTag(position);
			holder.selectLayout.setVisibility(View.VISIBLE);
		}
		else{
			holder.RelativeBackground.setTag(false);
			holder.selectLayout.setVisibility(View.GONE);
		}
		holder.RelativeBackground.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles on the overlay's current visibility rather than on list membership, so
				// each tap must flip the tag, the overlay and the ID list together to keep them in
				// step.
				if (viewHolder.selectLayout.getVisibility() ==  View.VISIBLE) {
					viewHolder.RelativeBackground.setTag(false);
					viewHolder.selectLayout.setVisibility(View.GONE);
					tourListIDS.remove(tournamentList.get(position).tournamentID);	
				}
				else{					
					viewHolder.RelativeBackground.setTag(position);
					viewHolder.selectLayout.setVisibility(View.VISIBLE);
					tourListIDS.add(tournamentList.get(position).tournamentID);
				}
				addTourCallBack.sendTour(tourListIDS, 1);
			}
		});
		// Reads back the tag set above. Boolean false never equals an Integer position, so only
		// selected rows keep the overlay.
		if (holder.RelativeBackground.getTag()!=null && holder.RelativeBackground.getTag().equals(position)) {
			   holder.selectLayout.setVisibility(View.VISIBLE);
			}
		else
		{
			holder.selectLayout.setVisibility(View.GONE);
		}
		// Adds 30 px of top padding on the first row and bottom padding on the last; with a single
		// row the first branch wins, so it gets top padding only. Other rows are reset because
		// views are recycled.
		if (position == 0)
			holder.mRelay.setPadding(0, 30, 0, 0);
		else if (position == tournamentList.size()-1)
			holder.mRelay.setPadding(0, 0, 0, 30);
		else
			holder.mRelay.setPadding(0, 0, 0, 0);
		
		return view;
	}

	public class ViewHolder{
		private FrescoImageView mImageView = null;
		private TextView mTournamentNameTextView = null;
		private TextView mTournamentDateTextView = null;
		private RelativeLayout mRelay = null;
		private RelativeLayout selectLayout = null;
		private RelativeLayout hypeLayout = null;
		private RelativeLayout RelativeBackground = null;
		private LinearLayout LinearLyt = null;
		private ImageView selectedImage = null;
		private ColorStateList defaultNameColors = null;
	}
	private class URLSpanNoUnderline extends URLSpan {
		public URLSpanNoUnderline(String url) {
			super(url);
		}

		/**
		 * Draws the matched part without underline, in white and in the bold Arial face.
		 */
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.setColor(activity.getResources().getColor(R.color.White));
			ds.setTypeface(fontBold);
		}
	}
}
