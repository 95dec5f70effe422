/*
 * Backs the list of season search results. Each row shows the upper-cased name with the query
 * highlighted, a start date parsed with the event date format, and an image fetched by key. Taps
 * are reported through the callback as onChange(position, action, 2), with action 1 for the delete
 * button and 2 for the row body. A callback shared with SeasonListAdapter, which passes 1, can
 * therefore tell the two lists apart. Row views are recycled through a ViewHolder kept in the
 * view's tag.
 */
package com.te.android.season.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.base.views.FrescoImageView;
import com.te.android.season.bean.SearchSeason;
import com.te.android.season.callback.SeasonAdapterChangeCallBack;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SeasonSearchAdapter extends BaseAdapter{

	private Activity activity;
	private List<SearchSeason> seasonSearchList= new ArrayList<SearchSeason>();
	private LayoutInflater inflater;
	private SeasonAdapterChangeCallBack callBack;
	private int paddingDp;
	private Typeface fontBold;
	private String query;
	/**
	 * Sampled once from NetworkUtil.isOnline in the constructor and never refreshed. It stays
	 * false if the device was offline at that moment.
	 */
	private boolean connectivity;
	public SeasonSearchAdapter(Activity activity, List<SearchSeason> list, String query, SeasonAdapterChangeCallBack callBack){
		this.activity=activity;
		seasonSearchList=list;
		this.callBack=callBack;
		// A null query is left unset here, because setQuery calls toUpperCase on its argument.
		if(query!=null){
			setQuery(query);
		}
		inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final float scale = activity.getResources().getDisplayMetrics().density;
		// 0 dp rounds to 0 px at any density, so the first row's top padding is zero.
		paddingDp = (int) (0 * scale + 0.5f);

		fontBold= Typeface.createFromAsset(activity.getAssets(),"fonts/arial_bold.ttf");

		if(NetworkUtil.isOnline()){
			connectivity=true;
		}
	}
	
	/**
	 * Must be called before the first getView unless a query was given to the constructor, because getView calls indexOf and length on query.
	 * The query is upper-cased to match the upper-cased names.
	 */
	public void setQuery(String query){
		this.query=query.toUpperCase();
	}
	
	@Override
	public int getCount() {
		return seasonSearchList.size();
	}

	@Override
	public Object getItem(int position) {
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

			convertView = inflater.inflate(R.layout.list_fragment_row, null);

			viewHolder = new ViewHolder();

			viewHolder.mImageView = (FrescoImageView) convertView.findViewById(R.id.tournamentImageView);

			viewHolder.mTournamentNameTextView = (TextView) convertView.findViewById(R.id.tournamentNameTextView);

			viewHolder.mTournamentDateTextView = (TextView) convertView.findViewById(R.id.tournamentDateTextView);

			viewHolder.deleteButton=(ImageView)convertView.findViewById(R.id.deleteButton);
			viewHolder.mRelay=(RelativeLayout)convertView.findViewById(R.id.r1);
			viewHolder.LinearLyt=(LinearLayout)convertView.findViewById(R.id.LinearLyt);

			viewHolder.RelativeBackground =(RelativeLayout)convertView.findViewById(R.id.RelativeBackground);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String string=seasonSearchList.get(position).name.toUpperCase();
		SpannableStringBuilder spannableString = new SpannableStringBuilder(string);
		// Example: the name "Winter League" and the query "league" give startIndex 7 and endIndex
		// 13, so "LEAGUE" is drawn white and bold. Without a match, indexOf returns -1 and the
		// name is shown plain.
		int startIndex=string.indexOf(query);
		int endIndex=startIndex+query.length();

		if (startIndex >= 0) {
			spannableString.setSpan(new URLSpanNoUnderline(string), startIndex, endIndex, 0);

			viewHolder.mTournamentNameTextView.setText(spannableString);

			viewHolder.mTournamentNameTextView.setTextColor(activity.getResources().getColor(R.color.gray_2));
		} else {
			// Both branches set gray_2, so a recycled row that showed a match ends up with the
			// same base colour as any other row.
			viewHolder.mTournamentNameTextView.setTextColor(activity.getResources().getColor(R.color.gray_2));
			viewHolder.mTournamentNameTextView.setText(seasonSearchList.get(position).name.toUpperCase());
		}

		if(position == 0){
			viewHolder.mRelay.setPadding(0, paddingDp, 0, 0);	
		}else{
			// Other rows are reset because a recycled view keeps the padding of the row it last
			// showed.
			viewHolder.mRelay.setPadding(0, 0, 0, 0);
		}

		// The input pattern here is FROMSERVEREVENT, unlike the FROMSERVER pattern the season and
		// tournament rows use. All three adapters output MONTHFIRSTNAME.
		viewHolder.mTournamentDateTextView.setText(Utils.getStartDate(
				seasonSearchList.get(position).startDate,
				Constants.DateFormats.FROMSERVEREVENT,
				Constants.DateFormats.MONTHFIRSTNAME));

		// The URL is built by appending the image key to AppConfig.IMAGE_DOWNLOAD_URL. The key
		// itself and the position are passed as separate arguments as well.
		ImageWrapper.displayImage(viewHolder.mImageView, AppConfig.IMAGE_DOWNLOAD_URL+seasonSearchList.get(position).imageKey, seasonSearchList.get(position).imageKey, position);

		viewHolder.mImageView.setAlpha((float) 0.8);

		// Set again on every getView, so the captured position matches the row shown now rather
		// than the row the view was first created for.
		viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				callBack.onChange(position, 1, 2);
			}
		});

		viewHolder.RelativeBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				callBack.onChange(position, 2, 2);
			}
		});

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
	
	/**
	 * Applied to the matched part of the name. It keeps URLSpan's drawing setup but removes the
	 * underline and forces white bold text.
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
