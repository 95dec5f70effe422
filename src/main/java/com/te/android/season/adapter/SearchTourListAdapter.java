/*
 * Backs a list of tournament search results. Each row shows the upper-cased name with the current
 * query highlighted, a formatted start date, a dimmed image, a hype badge and a selection marker.
 * The caller passes in a list of selected tournament IDs. The adapter keeps that same list object,
 * adds or removes IDs as rows are tapped, and hands the whole list to the callback after each
 * change. setQuery must run before the first getView, because getView searches each name for the
 * query. Row views are recycled through a ViewHolder stored as the view's tag.
 */
package com.te.android.season.adapter;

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
import com.te.android.player.beans.Tournament;
import com.te.android.season.callback.AddTourEventCallBack;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchTourListAdapter extends BaseAdapter{

	private Typeface fontBold;
	private List<Tournament> tournamentList= new ArrayList<Tournament>();
	private Activity activity;
	private LayoutInflater inflater;
	private AddTourEventCallBack addTourEventCallBack;
	/**
	 * Selected IDs. This is the very list object the caller passed, so the IDs added and removed
	 * by row clicks show in the caller's list as well as in each sendTour call.
	 */
	private ArrayList<Long> tourListIDS=new ArrayList<Long>();
	private String query;
	public SearchTourListAdapter(Activity activity, List<Tournament> tourList, AddTourEventCallBack addTourEventCallBack, ArrayList<Long> tourIDs){
		this.tournamentList=tourList;
		this.activity=activity;
		this.addTourEventCallBack=addTourEventCallBack;
		this.tourListIDS=tourIDs;
		// Loaded once here, so URLSpanNoUnderline can apply it to every highlighted match without
		// reading the asset again each time a match is drawn.
		fontBold= Typeface.createFromAsset(activity.getAssets(),"fonts/arial_bold.ttf");
		inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setQuery(String query){
		// Upper-cased because getView matches against the upper-cased name, which makes the match
		// case-insensitive. A null argument throws NullPointerException from toUpperCase.
		this.query=query.toUpperCase();
	}

	@Override
	public int getCount() {
		return tournamentList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Tournament. To get the item, index the list that
		// was passed to the constructor.
		return Integer.valueOf(position);
	}

	@Override
	public long getItemId(int position) {
		return Integer.valueOf(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {

			convertView = inflater.inflate(
					R.layout.list_fragment_row_season, null);

			viewHolder = new ViewHolder();

			viewHolder.mImageView = (FrescoImageView) convertView
					.findViewById(R.id.tournamentImageView);

			viewHolder.mTournamentNameTextView = (TextView) convertView
					.findViewById(R.id.tournamentNameTextView);
			// Taken from the freshly inflated layout, so a recycled row that was tinted for a
			// match can get its original colours back when it shows a name without one.
			viewHolder.mDefaultNameColors = viewHolder.mTournamentNameTextView.getTextColors();

			viewHolder.mTournamentDateTextView = (TextView) convertView
					.findViewById(R.id.tournamentDateTextView);

			viewHolder.mRelay=(RelativeLayout)convertView.findViewById(R.id.r1);
			viewHolder.LinearLyt=(LinearLayout)convertView.findViewById(R.id.LinearLyt);

			viewHolder.hypeLayout=(RelativeLayout)convertView.findViewById(R.id.hype_layout);

			viewHolder.RelativeBackground =(RelativeLayout)convertView.findViewById(R.id.RelativeBackground);

			viewHolder.selectedImage =(ImageView)convertView.findViewById(R.id.selectedImage);
			viewHolder.selectLayout = (RelativeLayout)convertView.findViewById(R.id.selectLayout);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		String string=tournamentList.get(position).name.toUpperCase();
		SpannableStringBuilder spannableString = new SpannableStringBuilder(string);
		// Example: the name "Spring Open" and the query "open" become "SPRING OPEN" and "OPEN", so
		// startIndex is 7, endIndex is 11, and characters 7 to 10 get the span. With no match,
		// indexOf returns -1 and the plain branch runs.
		int startIndex=string.indexOf(query);
		int endIndex=startIndex+query.length();
		
		if (startIndex >= 0) {
			// The span draws the match white, bold and without underline, while the rest of the
			// name stays in the gray_2 colour.
			spannableString.setSpan(new URLSpanNoUnderline(string), startIndex, endIndex, 0);

			viewHolder.mTournamentNameTextView.setText(spannableString);

			viewHolder.mTournamentNameTextView.setTextColor(activity.getResources().getColor(R.color.gray_2));
		} else {
			viewHolder.mTournamentNameTextView.setText(tournamentList.get(position).name.toUpperCase());
			// Resets the colour a recycled row may still carry from a previous match.
			viewHolder.mTournamentNameTextView.setTextColor(viewHolder.mDefaultNameColors);
		}

		viewHolder.mTournamentDateTextView.setText(Utils.getStartDate(tournamentList.get(position).startDate,
						Constants.DateFormats.FROMSERVER,
						Constants.DateFormats.MONTHFIRSTNAME));

		ImageWrapper.displayImage(viewHolder.mImageView, tournamentList.get(position).getImagePath(), tournamentList.get(position).imageKey, position);

		viewHolder.mImageView.setAlpha((float) 0.8);

		if(tournamentList.get(position).hype){
			viewHolder.hypeLayout.setVisibility(View.VISIBLE);
			viewHolder.hypeLayout.setBackground(activity.getResources().getDrawable(R.drawable.icon_hype_tournament));
		}else {
			// INVISIBLE rather than GONE keeps the badge's space, so the row lays out the same
			// with or without a hype badge.
			viewHolder.hypeLayout.setVisibility(View.INVISIBLE);
		}

		// The selection state comes from the shared ID list, not from the recycled view. The
		// background's tag holds the position when the row is selected and false otherwise.
		if(tourListIDS.contains(tournamentList.get(position).tournamentID)){
			viewHolder.RelativeBackground.setTag(position);
			viewHolder.selectLayout.setVisibility(View.VISIBLE);
		}else {
			viewHolder.RelativeBackground.setTag(false);
			viewHolder.selectLayout.setVisibility(View.GONE);
		}


		final ViewHolder viewHolder1 = viewHolder;
		
		// Toggles the tournament's selection and reports the updated ID list
		viewHolder.RelativeBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The marker's current visibility is the selection state. Each tap flips it and
				// keeps the ID list in step: hide the marker and remove the ID, or show it and add
				// the ID.
				if(viewHolder1.selectLayout.getVisibility()==(View.VISIBLE)){
					viewHolder1.RelativeBackground.setTag(false);
					viewHolder1.selectLayout.setVisibility(View.GONE);
					tourListIDS.remove((tournamentList.get(position).tournamentID));
				}else {
					viewHolder1.RelativeBackground.setTag(position);
					viewHolder1.selectLayout.setVisibility(View.VISIBLE);
					tourListIDS.add((tournamentList.get(position).tournamentID));
				}

				// Sends the full updated list after every toggle rather than the single changed
				// ID. The second argument is always 1 here.
				addTourEventCallBack.sendTour(tourListIDS, 1);

			}
		});

		viewHolder.selectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the marker runs the background's listener, so both areas toggle the
				// selection in the same way.
				viewHolder1.RelativeBackground.performClick();
			}
		});

		// The tag was set just above to the position (an Integer) or to false (a Boolean). Only
		// the Integer can equal position, so this yields the same visibility as the ID check.
		if (viewHolder1.RelativeBackground.getTag() != null && viewHolder1.RelativeBackground.getTag().equals(position)) {
			viewHolder1.selectLayout.setVisibility(View.VISIBLE);
		} else {
			viewHolder1.selectLayout.setVisibility(View.GONE);
		}



		// Adds 20 px of top padding to the first row and 30 px of bottom padding to the last;
		// every other row is reset to zero, because a recycled view keeps its previous padding. A
		// one-row list gets only the top padding.
		if(position == 0){
			viewHolder.mRelay.setPadding(0, 20, 0, 0);	
		}else if(position == tournamentList.size()-1){
			viewHolder.mRelay.setPadding(0, 0, 0, 30);
		}else{
			viewHolder.mRelay.setPadding(0, 0, 0, 0);
		}

		return convertView;

	}

	/**
	 * Holds the child views looked up once per inflated row, so rebinding a recycled row needs no
	 * further findViewById calls.
	 */
	public class ViewHolder{
		private FrescoImageView  mImageView = null;
		private TextView         mTournamentNameTextView = null;
		private ColorStateList   mDefaultNameColors = null;
		private TextView         mTournamentDateTextView = null;
		private RelativeLayout   mRelay = null;
		private RelativeLayout hypeLayout = null;
		private RelativeLayout RelativeBackground = null;
		private RelativeLayout selectLayout = null;

		private LinearLayout LinearLyt = null;
		private ImageView selectedImage = null;
	}

	/**
	 * Applied to the matched part of a name. updateDrawState lets URLSpan set its link styling
	 * first, then replaces the underline, colour and typeface.
	 */
	private class URLSpanNoUnderline extends URLSpan {
		public URLSpanNoUnderline(String url) {
			super(url);
		}
		@Override
		public void updateDrawState(TextPaint tp) {
			super.updateDrawState(tp);
			tp.setUnderlineText(false);
			tp.setColor(activity.getResources().getColor(R.color.White));
			tp.setTypeface(fontBold);
		}
	}
}
