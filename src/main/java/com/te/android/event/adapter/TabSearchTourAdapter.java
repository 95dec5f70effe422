/*
 * Shows tournament search results as a RecyclerView list. Each row shows the tournament name
 * upper-cased, and the part matching the search query is drawn in a bold white span. Tapping a row
 * toggles it in or out of a selection. The selection is the ID list handed in at construction and
 * held by reference. Toggling a row adds or removes that tournament's ID in the caller's list and
 * then passes the whole list to the callback. setQuery must be called before any row binds,
 * because binding reads the query's length.
 */
package com.te.android.event.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.URLSpan;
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
import com.te.android.event.callback.AddTournamentInterface;
import com.te.android.player.beans.Tournament;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TabSearchTourAdapter extends RecyclerView.Adapter<TabSearchTourAdapter.ItemHolder> {

	private int itemSelToDelete = -1;
	private List<Tournament> tournamentList = new ArrayList<Tournament>();
	private Activity activity;
	private AddTournamentInterface addTourCallBack;
	/**
	 * IDs of the selected tournaments. This is the same list object the constructor receives, so
	 * changes made here are seen by the caller, and it decides which rows show the selected
	 * overlay when they are rebound.
	 */
	private ArrayList<Long> tourListIDS = new ArrayList<Long>();
	/**
	 * Stored upper-cased by setQuery so that it is compared against the upper-cased tournament
	 * names.
	 */
	private String query;
	private Typeface fontBold;

	public class ItemHolder extends RecyclerView.ViewHolder {
		public FrescoImageView mImageView = null;
		public TextView mTournamentNameTextView = null;
		public ColorStateList defaultNameColors = null;
		public TextView mTournamentDateTextView = null;
		public RelativeLayout mRelay = null;
		public RelativeLayout hypeLayout = null;
		public RelativeLayout relativeDelete = null;
		public RelativeLayout selectLayout = null;
		public LinearLayout LinearLyt = null;
		public ImageView deleteTourImage = null;
		public ImageView selectedImage;

		public ItemHolder(View itemLayoutView) {
			super(itemLayoutView);
			mImageView = (FrescoImageView) itemLayoutView
					.findViewById(R.id.tournamentImageView);
			mTournamentNameTextView = (TextView) itemLayoutView
					.findViewById(R.id.tournamentNameTextView);
			// Saves the layout's original name colors. A holder recycled from a highlighted match
			// can then be restored when its new name has no match.
			defaultNameColors = mTournamentNameTextView.getTextColors();
			mTournamentDateTextView = (TextView) itemLayoutView
					.findViewById(R.id.tournamentDateTextView);
			mRelay = (RelativeLayout) itemLayoutView.findViewById(R.id.r1);
			LinearLyt = (LinearLayout) itemLayoutView
					.findViewById(R.id.LinearLyt);
			hypeLayout = (RelativeLayout) itemLayoutView
					.findViewById(R.id.hype_layout);
			relativeDelete = (RelativeLayout) itemLayoutView
					.findViewById(R.id.Relative_delete);
			deleteTourImage = (ImageView) itemLayoutView
					.findViewById(R.id.delete_tour);
			selectedImage = (ImageView) itemLayoutView.findViewById(R.id.selected_image);
			selectLayout = (RelativeLayout) itemLayoutView.findViewById(R.id.selectLayout);
		}
	}

	public TabSearchTourAdapter(Activity activity,
			List<Tournament> tournamentList,
			AddTournamentInterface addTourCallBack,
			ArrayList<Long> tourListIDS) {
		this.tournamentList = tournamentList;
		this.activity = activity;
		this.addTourCallBack = addTourCallBack;
		this.tourListIDS = tourListIDS;
		// Loaded once per adapter from assets and reused by every highlight span.
		fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/arial_bold.ttf");
	}
	
	public void setQuery(String query) {
		this.query  = query.toUpperCase();
		
	}

	@Override
	public TabSearchTourAdapter.ItemHolder onCreateViewHolder(
			ViewGroup parent, int position) {
		View itemLayoutView = null;
		TabSearchTourAdapter.ItemHolder viewHolder = null;
		itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_fragment_row, null); 
		viewHolder = new TabSearchTourAdapter.ItemHolder(itemLayoutView);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(
			final TabSearchTourAdapter.ItemHolder viewHolder, final int position) {
		// Both the name and the query are upper-cased, so the match ignores case, and only the
		// first occurrence is marked. For example, name "Spring Open" with query "open" gives text
		// "SPRING OPEN", i = 7 and end = 11, so characters 7 to 10 get the span.
		String text = tournamentList.get(position).name.toUpperCase();
		SpannableStringBuilder str = new SpannableStringBuilder(text);
		int i = text.indexOf(query);
		int end = i + query.length();
		// On a match, the characters outside the span are shown in gray_2 while the span paints
		// the match white and bold. With no match, the saved default colors are restored.
		if (i >= 0) {
			str.setSpan(new URLSpanNoUnderline(text), i, end, 0);
			viewHolder.mTournamentNameTextView.setText(str);
			viewHolder.mTournamentNameTextView.setTextColor(activity.getResources().getColor(R.color.gray_2));
		} else {
			viewHolder.mTournamentNameTextView.setText(tournamentList
					.get(position).name.toUpperCase());
			viewHolder.mTournamentNameTextView.setTextColor(viewHolder.defaultNameColors);
		}
		viewHolder.mTournamentDateTextView.setText(Utils.getStartDate(
				tournamentList.get(position).startDate,
				Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTNAME));
		ImageWrapper.displayImage((FrescoImageView) viewHolder.mImageView,
				tournamentList.get(position).getImagePath(),
				tournamentList.get(position).imageKey, position);
		// Applied on every bind, so recycled rows all show the image at 0.8 alpha.
		viewHolder.mImageView.setAlpha(0.8f);
		if (tournamentList.get(position).hype) {
			viewHolder.hypeLayout.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the badge's space in the layout.
			viewHolder.hypeLayout.setVisibility(View.INVISIBLE);
		}
		// Selection comes from the ID list rather than from the view, because recycled holders
		// still carry the previous row's state. The tag is the position when the row is selected
		// and false otherwise.
		if (tourListIDS.contains(tournamentList.get(position).tournamentID)) {
			viewHolder.LinearLyt.setTag(position);
			viewHolder.selectLayout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.LinearLyt.setTag(false);
			viewHolder.selectLayout.setVisibility(View.GONE);
		}
		viewHolder.LinearLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (viewHolder.selectLayout.getVisibility() == View.VISIBLE) {
					viewHolder.LinearLyt.setTag(false);
					viewHolder.selectLayout.setVisibility(View.GONE);
					tourListIDS.remove(tournamentList.get(position).tournamentID);
				} else {
					viewHolder.LinearLyt.setTag(position);
					viewHolder.selectLayout.setVisibility(View.VISIBLE);
					tourListIDS.add(tournamentList.get(position).tournamentID);
				}
				addTourCallBack.sendTour(tourListIDS,1);
			}
		});
		// Reapplies visibility from the tag set above. A Boolean false tag never equals the boxed
		// Integer position, so only a selected row keeps its overlay visible.
		if (viewHolder.LinearLyt.getTag() == null || !viewHolder.LinearLyt.getTag().equals(position)) {
			viewHolder.selectLayout.setVisibility(View.GONE);
		} else {
			viewHolder.selectLayout.setVisibility(View.VISIBLE);
		}
	}

	public void resetDeleteLayout() {
		itemSelToDelete = -1;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return tournamentList.size();
	}

	 /**
	  * Marks the matched query text. It keeps URLSpan's drawing but turns off the underline and
	  * forces white, bold text using the adapter's activity and font.
	  */
	 private class URLSpanNoUnderline extends URLSpan {
		    public URLSpanNoUnderline(String text) {
		        super(text);
		    }

		    @Override 
		    public void updateDrawState(TextPaint ds) {
		        super.updateDrawState(ds);
		        ds.setUnderlineText(false);
		        ds.setColor(activity.getResources().getColor(R.color.White));
		        ds.setTypeface(fontBold);
		    }
		}
	 
	

}
