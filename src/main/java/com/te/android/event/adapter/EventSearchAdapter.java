/*
 * Binds event search results from an EventSearchList to list rows. Each row shows the event's
 * uppercased name with the part matching the query in white bold, plus the formatted start date,
 * the image and a hype marker. setQuery must run before rows are drawn, because getView reads
 * query for the match. Taps go to the shared EventAdapterChangeCallBack as onChange(position,
 * code, 2): code 3 for the hype button, 1 for the delete button and 2 for the row background.
 * Connectivity is checked once when the adapter is built, and that public flag decides whether
 * hype buttons show.
 */
package com.te.android.event.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.base.views.FrescoImageView;
import com.te.android.event.bean.EventSearchList;
import com.te.android.event.callback.EventAdapterChangeCallBack;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

public class EventSearchAdapter extends BaseAdapter {
	public EventAdapterChangeCallBack callBack;
	private Activity activity;
	private EventSearchList eventSearchList;
	private LayoutInflater inflater;
	public String query;
	private int paddingDp;
	private Typeface fontBold;
	/**
	 * Set from NetworkUtil.isOnline() only in the constructor; being public it can be changed
	 * later, and getView reads it on every bind.
	 */
	public boolean connectivity = false;

	public EventSearchAdapter(Activity activity,
			EventSearchList eventSearchList, String query,
			EventAdapterChangeCallBack callBack) {
		this.activity = activity;
		this.eventSearchList = eventSearchList;
		this.callBack = callBack;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// otherPadding is 0, so paddingDp is 0 on any density (0 * 3.0 = 0), and the first row
		// gets no extra top padding.
		int otherPadding = 0;
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		paddingDp = (int) (otherPadding * dm.density);
		fontBold = Typeface.createFromAsset(activity.getAssets(),
				"fonts/arial_bold.ttf");
		if (NetworkUtil.isOnline())
			connectivity = true;
	}

	public void setQuery(String query) {
		// Uppercased to match the uppercased names in getView, so the match ignores case; a null
		// query throws a NullPointerException here.
		this.query = query.toUpperCase();

	}

	@Override
	public int getCount() {
		return eventSearchList.searchList.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the index itself, not the search entry; callers needing the event must read
		// searchList at that index.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		String nameSearch;
		// Child views are looked up only for a newly inflated row; a recycled row reuses the
		// holder stored in its tag.
		if (view == null) {
			view = inflater.inflate(R.layout.list_fragment_row, null);
			holder = new ViewHolder();
			holder.mImageView = (FrescoImageView) view
					.findViewById(R.id.tournamentImageView);
			holder.mTournamentNameTextView = (TextView) view
					.findViewById(R.id.tournamentNameTextView);
			holder.mTournamentDateTextView = (TextView) view
					.findViewById(R.id.tournamentDateTextView);
			holder.hypeButton = (ImageView) view.findViewById(R.id.hypeButton);
			holder.deleteButton = (ImageView) view
					.findViewById(R.id.deleteButton);
			holder.mRelay = (RelativeLayout) view.findViewById(R.id.r1);
			holder.LinearLyt = (LinearLayout) view.findViewById(R.id.LinearLyt);
			holder.hypeLayout = (RelativeLayout) view
					.findViewById(R.id.hype_layout);
			holder.RelativeBackground = (RelativeLayout) view
					.findViewById(R.id.RelativeBackground);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		nameSearch = eventSearchList.searchList.get(position).name
				.toUpperCase();
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(
				nameSearch);
		// Example: name "Spring Open" and query "OPEN" give "SPRING OPEN", start 7 and end 11, so
		// characters 7 to 10 get the white bold span. With no match, indexOf returns -1 and the
		// plain uppercased name is set instead.
		int str1 = nameSearch.indexOf(query);
		int str2 = str1 + query.length();
		if (str1 >= 0) {
			spanBuilder.setSpan(new URLSpanNoUnderline(nameSearch), str1, str2,
					0);
			holder.mTournamentNameTextView.setText(spanBuilder);
			holder.mTournamentNameTextView.setTextColor(activity.getResources()
					.getColor(R.color.gray_2));
		} else {
			holder.mTournamentNameTextView.setTextColor(activity.getResources()
					.getColor(R.color.gray_2));
			holder.mTournamentNameTextView
					.setText(eventSearchList.searchList.get(position).name
							.toUpperCase());
		}
		// Padding is reset on every bind because a recycled row may have been row 0 before.
		if (position == 0)
			holder.mRelay.setPadding(0, paddingDp, 0, 0);
		else
			holder.mRelay.setPadding(0, 0, 0, 0);
		String startDate = Utils
				.getStartDate(eventSearchList.searchList.get(position).startDate,
						Constants.DateFormats.FROMSERVEREVENT,
						Constants.DateFormats.MONTHFIRSTNAME);
		holder.mTournamentDateTextView.setText(startDate);
		String url = AppConfig.IMAGE_DOWNLOAD_URL
				+ eventSearchList.searchList.get(position).imageKey;
		ImageWrapper.displayImage(holder.mImageView, url,
				eventSearchList.searchList.get(position).imageKey, position);
		holder.mImageView.setAlpha(0.8f);
		// hype_layout is made INVISIBLE rather than GONE, so the row keeps the space it takes up.
		if (eventSearchList.searchList.get(position).hype) {
			holder.hypeLayout.setBackgroundResource(R.drawable.icon_hype_event);
			holder.hypeLayout.setVisibility(View.VISIBLE);
		} else {
			holder.hypeLayout.setVisibility(View.INVISIBLE);
		}
		if (connectivity) {
			holder.hypeButton.setVisibility(View.VISIBLE);
		} else
			holder.hypeButton.setVisibility(View.GONE);

		// Listeners are replaced on each bind so that a recycled row reports the position it now
		// shows, not the one it was created for.
		holder.hypeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBack.onChange(position, 3,
						2);

			}
		});
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBack.onChange(position,
						1, 2);

			}
		});
		holder.RelativeBackground
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						callBack.onChange(position,
								2, 2);

					}
				});

		return view;
	}

	public class ViewHolder {
		public FrescoImageView mImageView = null;
		public TextView mTournamentNameTextView = null;
		public TextView mTournamentDateTextView = null;
		public RelativeLayout mRelay = null;
		public LinearLayout LinearLyt = null;
		public RelativeLayout hypeLayout = null;
		public ImageView hypeButton = null;
		public ImageView deleteButton = null;
		public RelativeLayout RelativeBackground = null;
	}

	private class URLSpanNoUnderline extends URLSpan {
		public URLSpanNoUnderline(String url) {
			super(url);
		}

		/**
		 * Keeps the base link drawing, then drops the underline and forces white text in the bold
		 * Arial face loaded in the constructor, so only the matched part stands out.
		 */
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.setColor(activity.getResources().getColor(R.color.White));
			ds.setTypeface(fontBold);
		}
	}
}
