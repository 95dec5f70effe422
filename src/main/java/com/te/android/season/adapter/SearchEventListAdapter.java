/*
 * Shows events found by a search as selectable rows, with the part of each name that matches the
 * query drawn white and bold inside a gray name. setQuery stores the upper-cased query and must
 * run before any row is drawn, because getView calls indexOf and length on the query. A row is
 * marked when its event ID is in eventsListIds. Tapping the row or its overlay toggles the mark,
 * updates the list and passes it to AddTourEventCallBack.sendEvent with 2. The highlight comes
 * from the inner URLSpanNoUnderline, whose draw state sets the color, the typeface and no
 * underline.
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
import com.te.android.event.bean.EventMini;
import com.te.android.season.callback.AddTourEventCallBack;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchEventListAdapter extends BaseAdapter {
	private Activity activity = null;
	private List<EventMini> eventList = new ArrayList<EventMini>();
	/**
	 * Holds the caller's list itself, so selections made here change that same list.
	 */
	private ArrayList<Long> eventsListIds = new ArrayList<Long>();
	private LayoutInflater inflater = null;
	private AddTourEventCallBack addTourEventCallBack;
	private String query;
	/**
	 * Loaded once, in the constructor, from the bold font asset, and applied by the span to every
	 * match.
	 */
	private Typeface fontBold;

	public SearchEventListAdapter(Activity activity,
			List<EventMini> eventList,
			AddTourEventCallBack addTourEventCallBack,
			ArrayList<Long> alreadyPostedEventsList) {
		this.eventList = eventList;
		this.activity = activity;
		this.addTourEventCallBack = addTourEventCallBack;
		this.eventsListIds = alreadyPostedEventsList;
		fontBold = Typeface.createFromAsset(activity.getAssets(),
				"fonts/arial_bold.ttf");
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Upper-casing here matches the upper-cased names in getView, so letter case does not affect
	 * the match.
	 */
	public void setQuery(String query) {
		this.query = query.toUpperCase();
	}

	@Override
	public int getCount() {
		return eventList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_fragment_row_season,
					null);
			holder = new ViewHolder();
			holder.mImageView = (FrescoImageView) convertView
					.findViewById(R.id.tournamentImageView);
			holder.mTournamentNameTextView = (TextView) convertView
					.findViewById(R.id.tournamentNameTextView);
			// Read once while the row is built, before any gray is applied, so rows without a
			// match can return to the layout's own text colors.
			holder.defaultNameColors = holder.mTournamentNameTextView
					.getTextColors();

			holder.mTournamentDateTextView = (TextView) convertView
					.findViewById(R.id.tournamentDateTextView);

			holder.mRelay = (RelativeLayout) convertView.findViewById(R.id.r1);

			holder.LinearLyt = (LinearLayout) convertView
					.findViewById(R.id.LinearLyt);

			holder.hypeLayout = (RelativeLayout) convertView
					.findViewById(R.id.hype_layout);

			holder.RelativeBackground = (RelativeLayout) convertView
					.findViewById(R.id.RelativeBackground);

			holder.selectedImage = (ImageView) convertView
					.findViewById(R.id.selectedImage);

			holder.selectLayout = (RelativeLayout) convertView
					.findViewById(R.id.selectLayout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Example: with the query "CUP" and the name "World Cup", fullString is "WORLD CUP", the
		// start index is 6 and the end index is 9, so the span covers "CUP". Only the first
		// occurrence is highlighted.
		String fullString = eventList.get(position).name.toUpperCase();

		SpannableStringBuilder builder = new SpannableStringBuilder(fullString);

		int firstWordStartIndex = fullString.indexOf(query);
		int firstWordEndIndex = firstWordStartIndex + query.length();
		// indexOf returns -1 when the query is absent, which takes the plain-text branch.
		boolean isPresent = firstWordStartIndex >= 0;
		if (isPresent) {
			URLSpanNoUnderline span = new URLSpanNoUnderline(fullString);
			builder.setSpan(span, firstWordStartIndex, firstWordEndIndex, 0);

			holder.mTournamentNameTextView.setText(builder);
			// The whole name turns gray, and the span then redraws just the matched part in white.
			holder.mTournamentNameTextView.setTextColor(activity
					.getResources().getColor(R.color.gray_2));
		} else {
			holder.mTournamentNameTextView.setText(eventList.get(position).name
					.toUpperCase());
			// Restores the saved colors so that a recycled row that showed a match does not stay
			// gray.
			holder.mTournamentNameTextView
					.setTextColor(holder.defaultNameColors);
		}

		holder.mTournamentDateTextView.setText(Utils.getStartDate(
			eventList.get(position).startDateTime,
			Constants.DateFormats.FROMSERVER,
			Constants.DateFormats.MONTHFIRSTNAME));

		ImageWrapper.displayImage(holder.mImageView,
			eventList.get(position).getImagePath(),
			eventList.get(position).imageKey, position);

		holder.mImageView.setAlpha(0.8f);

		if (eventList.get(position).hype) {
			holder.hypeLayout.setVisibility(View.VISIBLE);
			holder.hypeLayout.setBackgroundResource(R.drawable.icon_hype_event);
		} else {
			holder.hypeLayout.setVisibility(View.INVISIBLE);
		}

		// The mark is set from the ID list, and the tag records the position when selected and
		// false otherwise.
		if (eventsListIds.contains(eventList.get(position).eventID)) {
			holder.RelativeBackground.setTag(position);
			holder.selectLayout.setVisibility(View.VISIBLE);
		} else {
			holder.RelativeBackground.setTag(false);
			holder.selectLayout.setVisibility(View.GONE);
		}
		final ViewHolder viewHolder = holder;
		holder.selectLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewHolder.RelativeBackground.performClick();
			}
		});

		// The direction is chosen from the overlay's visibility: visible removes the ID, hidden
		// adds it.
		holder.RelativeBackground.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((viewHolder.selectLayout).getVisibility() == View.VISIBLE) {
					viewHolder.RelativeBackground.setTag(false);
					viewHolder.selectLayout.setVisibility(View.GONE);
					eventsListIds
							.remove(eventList.get(position).eventID);
				} else {
					viewHolder.RelativeBackground.setTag(position);
					viewHolder.selectLayout.setVisibility(View.VISIBLE);
					eventsListIds.add(eventList.get(position).eventID);
				}
				addTourEventCallBack.sendEvent(eventsListIds, 2);
			}
		});

		// The tag was just set to the position or to false above, so this check gives the same
		// visibility that the ID list gave.
		if (holder.RelativeBackground.getTag() != null
				&& holder.RelativeBackground.getTag().equals(position)) {
			holder.selectLayout.setVisibility(View.VISIBLE);
		} else {
			holder.selectLayout.setVisibility(View.GONE);
		}
		// The first row gets 20 px of top padding and the last gets 30 px of bottom padding; a
		// single-row list gets only the top padding.
		if (position == 0) {
			holder.mRelay.setPadding(0, 20, 0, 0);
		} else if (position == eventList.size() - 1) {
			holder.mRelay.setPadding(0, 0, 0, 30);
		} else {
			holder.mRelay.setPadding(0, 0, 0, 0);
		}

		return convertView;
	}

	public class ViewHolder {
		private FrescoImageView mImageView = null;
		private TextView mTournamentNameTextView = null;
		private ColorStateList defaultNameColors = null;
		private TextView mTournamentDateTextView = null;
		private RelativeLayout mRelay = null;
		private RelativeLayout hypeLayout = null;
		private RelativeLayout RelativeBackground = null;
		private RelativeLayout selectLayout = null;
		private LinearLayout LinearLyt = null;
		private ImageView selectedImage = null;
	}

	/**
	 * A URLSpan whose drawing is altered so the matched text appears as bold white without the
	 * usual link underline.
	 */
	private class URLSpanNoUnderline extends URLSpan {
		public URLSpanNoUnderline(String url) {
			super(url);
		}

		/**
		 * super applies the link color and underline first, and the calls that follow override
		 * both and set the bold typeface, so they have to come after it.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.setColor(activity.getResources().getColor(R.color.White));
			ds.setTypeface(fontBold);
		}
	}
}
