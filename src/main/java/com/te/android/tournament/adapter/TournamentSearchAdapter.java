/*
 * Shows search results as tournament rows like the main list, with the part of each upper-cased
 * name that matches the search query drawn as a white, bold, non-underlined span. Taps on hype,
 * delete and the row background go to the TournamentAdaptrChangeCallBack as the position, an
 * action constant and the SEARCHLIST source constant. setQuery must be called before rows are
 * bound, since getView reads query without a null check. The connectivity flag decides whether the
 * hype button is shown.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.base.views.FrescoImageView;
import com.te.android.tournament.beans.SearchBean;
import com.te.android.tournament.callback.TournamentAdaptrChangeCallBack;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TournamentSearchAdapter extends BaseAdapter
{
	private Activity activity;
	private TournamentAdaptrChangeCallBack tournamentAdaptrChangeCallBack;
	private List<SearchBean> searchListPojo = new ArrayList<SearchBean>();
	private LayoutInflater inflater;
	private int paddingDp; 
	/**
	 * Upper-cased search text, set by setQuery.
	 */
	public String query;
	private Typeface fontBold;
	/**
	 * True only if NetworkUtil.isOnline() reported a connection when the adapter was built. It is
	 * public and this class never refreshes it, so the owner must update it and rebind for a
	 * change to show.
	 */
	public boolean connectivity;
	public class ViewHolder
	{
		public FrescoImageView mImageView = null;
		public TextView mTournamentNameTextView = null;
		public TextView mTournamentDateTextView = null;
		public RelativeLayout mRelay = null;
		public LinearLayout LinearLyt = null;
		public RelativeLayout hypeLayout = null;
		public ImageView hypeButton = null;
		public ImageView deleteButton = null;
		public RelativeLayout RelativeBackground=null;
	}
	
	
	public TournamentSearchAdapter(Activity activity, List<SearchBean> searchList,String query,TournamentAdaptrChangeCallBack tournamentAdaptrChangeCallBack)
	{
		this.activity = activity;
		this.searchListPojo = searchList;
		this.tournamentAdaptrChangeCallBack=tournamentAdaptrChangeCallBack;
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		paddingDp = 0;
		// The bold typeface loaded here is applied by URLSpanNoUnderline to the matched text.
		fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/arial_bold.ttf");
		if (NetworkUtil.isOnline()) {
			connectivity = true; 
		} 
	}

	public void setQuery(String s){
		// Upper-casing here matches the upper-cased names in getView, so matching ignores case.
		query = s.toUpperCase();
	}
	
	@Override
	public int getCount()
	{
		return searchListPojo.size();
	}
	

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		
		ViewHolder holder ;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_fragment_row, null);
			holder = new ViewHolder();
			holder.mImageView = (FrescoImageView) convertView.findViewById(R.id.tournamentImageView);
			holder.mTournamentNameTextView = (TextView) convertView.findViewById(R.id.tournamentNameTextView);
			holder.mTournamentDateTextView = (TextView) convertView.findViewById(R.id.tournamentDateTextView);
			holder.hypeButton = (ImageView) convertView.findViewById(R.id.hypeButton);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.deleteButton);
			holder.mRelay = (RelativeLayout) convertView.findViewById(R.id.r1);
			holder.LinearLyt = (LinearLayout) convertView.findViewById(R.id.LinearLyt);
			holder.hypeLayout = (RelativeLayout) convertView.findViewById(R.id.hype_layout);
			holder.RelativeBackground=(RelativeLayout)convertView.findViewById(R.id.RelativeBackground);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String name = searchListPojo.get(position).name.toUpperCase();
		
		SpannableStringBuilder spanString = new SpannableStringBuilder(name);
		// indexOf finds only the first match: name "SPRING OPEN" with query "OPEN" gives start 7
		// and end 11, so characters 7 to 10 get the span. An empty query gives start 0 and a
		// zero-length span, and no match gives -1 and the plain branch.
		int start = name.indexOf(query);
		int end = start+query.length();
		if(start>=0){
			spanString.setSpan(new URLSpanNoUnderline(name), start, end,0);
			holder.mTournamentNameTextView.setText(spanString);
			// Both branches set gray_2; the span's updateDrawState overrides the color for the
			// matched part only.
			holder.mTournamentNameTextView.setTextColor(activity.getResources().getColor(R.color.gray_2));
		}else{
			holder.mTournamentNameTextView.setTextColor(activity.getResources().getColor(R.color.gray_2));
			holder.mTournamentNameTextView.setText(searchListPojo.get(position).name.toUpperCase());
		}
		
		
		if (position == 0)
		{
			holder.mRelay.setPadding(0, paddingDp, 0, 0);
		}
		else
		{
			holder.mRelay.setPadding(0, 0, 0, 0);
		}

		// Search results use the FROMSERVEREVENT input format rather than FROMSERVER.
		holder.mTournamentDateTextView.setText(Utils.getStartDate(searchListPojo.get(position).startDate, 
				Constants.DateFormats.FROMSERVEREVENT, Constants.DateFormats.MONTHFIRSTNAME));
		ImageWrapper.displayImage(holder.mImageView, searchListPojo.get(position).getImagePath(),
				searchListPojo.get(position).imageKey, position);
		holder.mImageView.setAlpha((float) 0.8);
		
		if(searchListPojo.get(position).hype){
			holder.hypeLayout.setVisibility(View.VISIBLE);
		}else{
			holder.hypeLayout.setVisibility(View.INVISIBLE);
		}
		
		// GONE removes the hype button from the layout when offline, while the hype badge above
		// uses INVISIBLE and keeps its space.
		if (connectivity) {
			holder.hypeButton.setVisibility(View.VISIBLE);
		}
		else{
			holder.hypeButton.setVisibility(View.GONE);
		}
		
		// Listeners are rebuilt on each bind so a recycled row reports its current final position.
		holder.hypeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				tournamentAdaptrChangeCallBack.onChange(position,Constants.Pref.HYPE,Constants.Pref.SEARCHLIST);
			}
		});
		holder.deleteButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				 tournamentAdaptrChangeCallBack.onChange(position,Constants.Pref.DELETE,Constants.Pref.SEARCHLIST);
			}
		});
		
		holder.RelativeBackground.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				tournamentAdaptrChangeCallBack.onChange(position,Constants.Pref.TOURNAMENT,Constants.Pref.SEARCHLIST);
			}
		});

		return convertView;
	}
	/**
	 * Draws its span without underline, in the White color resource and fontBold, so the match
	 * stands out from the gray_2 text; the URL it carries is the whole upper-cased name.
	 */
	private class URLSpanNoUnderline extends URLSpan {
	    public URLSpanNoUnderline(String p1) {
	        super(p1);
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
