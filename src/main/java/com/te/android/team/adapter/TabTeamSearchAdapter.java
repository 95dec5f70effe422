/*
 * Shows team search results in a RecyclerView, upper-casing each team name and drawing the first
 * match of the current query in bold white through a URLSpan subclass without underline. setQuery
 * has to run before any row is bound, because onBindViewHolder calls indexOf and length on query.
 * Row taps, background taps and delete taps all go to TeamAdapterChangeCallBack.onChange with the
 * position, a Constants.Pref action and Constants.Pref.SEARCHLIST. Delete mode works as in
 * TabTeamPlayerListAdapter: a long press marks one position and rebinds all rows, and the next tap
 * on a row header clears it.
 */
package com.te.android.team.adapter;

import android.app.Activity;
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
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.FrescoImageView;
import com.te.android.team.bean.Team;
import com.te.android.team.callback.TeamAdapterChangeCallBack;
import com.te.android.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class TabTeamSearchAdapter extends
		RecyclerView.Adapter<TabTeamSearchAdapter.ItemHolder>{
	/**
	 * The constructor replaces this empty list with the caller's list, and getItemCount reads that
	 * list directly.
	 */
	private List<Team> teamList = new ArrayList<Team>();
	private int itemSelToDelete = -1; //position of the item showing the delete layout, -1 if none
	private Activity activity;
	private TeamAdapterChangeCallBack callBack;
	/**
	 * Public and also set by setQuery; binding matches it against upper-cased names, so a value
	 * assigned here directly must already be upper case to match.
	 */
	public String query;
	/**
	 * Loaded once from the app's assets in the constructor and applied by URLSpanNoUnderline to
	 * the matched text.
	 */
	private Typeface fontBold;
	
	public TabTeamSearchAdapter(Activity mActivity,
			List<Team> teamList, TeamAdapterChangeCallBack callBack) {
		this.activity = mActivity;
		this.teamList = teamList;
		this.callBack = callBack;
		this.fontBold = Typeface.createFromAsset(mActivity.getAssets(),"fonts/arial_bold.ttf");
	}
	
	public void setQuery(String s)
	{
		// Uses the default locale for upper case, the same as the team names in onBindViewHolder,
		// so the match ignores case on both sides; a null argument throws NullPointerException.
		this.query = s.toUpperCase();
	}
	
	
	public class ItemHolder extends RecyclerView.ViewHolder {
		public FrescoImageView mImageView = null;
		public TextView mTournamentNameTextView = null;
		public TextView mTournamentDateTextView = null;
		public RelativeLayout mRelay = null;
		public LinearLayout LinearLyt = null;
		public RelativeLayout hypeLayout = null;
		public RelativeLayout relativeBackground =null;
		public RelativeLayout relativeDelete =null;
		public ImageView deleteTourImage = null;
		
		public ItemHolder(View v) {
			super(v);
			mImageView = (FrescoImageView) v
					.findViewById(R.id.tournamentImageView);
			mTournamentNameTextView = (TextView) v
					.findViewById(R.id.tournamentNameTextView);
			mTournamentDateTextView = (TextView) v
					.findViewById(R.id.tournamentDateTextView);
			mRelay = (RelativeLayout) v.findViewById(R.id.r1);
			LinearLyt = (LinearLayout) v.findViewById(R.id.LinearLyt);
			hypeLayout = (RelativeLayout) v.findViewById(R.id.hype_layout);
			relativeBackground = (RelativeLayout) v.findViewById(R.id.RelativeBackground);
			relativeDelete = (RelativeLayout) v.findViewById(R.id.Relative_delete);
			deleteTourImage = (ImageView) v.findViewById(R.id.delete_tour);
		}
	}

	@Override
	public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
		// Inflating with a null root means the root element's layout_* attributes from the XML are
		// not applied.
		View view = mInflater.inflate(R.layout.tab_fragment_row,null);
		ItemHolder rcv = new ItemHolder(view);
		return rcv;
	}

	@Override
	public void onBindViewHolder(final ItemHolder holder, final int position) {
		
		String teamName = teamList.get(position).teamName.toUpperCase(); 
		 
		holder.mTournamentDateTextView.setVisibility(View.GONE);

		SpannableStringBuilder spn = new SpannableStringBuilder(teamName);
		 
		// indexOf finds only the first occurrence and returns -1 when there is none. Example: name
		// "EAGLES" with query "GL" gives start 2 and end 4, so only "GL" is styled.
		int start = teamName.indexOf(query); 
		int end = start + query.length();

		if (start >= 0) { 		
		    // The span's URL is the team name itself; only its drawing is changed, by
		    // URLSpanNoUnderline.
		    spn.setSpan( new URLSpanNoUnderline(teamName), start,end, 0);
		    holder.mTournamentNameTextView.setText(spn);	
		    holder.mTournamentNameTextView.setTextColor(activity.getResources().getColor(R.color.gray_2));
		} 
		else {
		    // This branch still resets colour and plain text, because a recycled holder may hold
		    // the spanned text of another team.
		    holder.mTournamentNameTextView.setTextColor(activity.getResources().getColor(R.color.gray_2));
		    holder.mTournamentNameTextView.setText(teamList.get(position).teamName.toUpperCase());
		}
		
		
		// The image URL is IMAGE_DOWNLOAD_URL followed by imageKey, and the position is passed
		// along to ImageWrapper.
		ImageWrapper.displayImage(
				holder.mImageView, AppConfig.IMAGE_DOWNLOAD_URL
						+ teamList.get(position).imageKey,
						teamList.get(position).imageKey, position);
		holder.mImageView.setAlpha(0.8f);
		// Both branches set visibility because holders are recycled between positions.
		if(itemSelToDelete==position){
			holder.relativeDelete.setVisibility(View.VISIBLE);
		}
		else
			holder.relativeDelete.setVisibility(View.GONE);
		
		
		holder.LinearLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no row in delete mode a tap opens the team; otherwise any tap on a row
				// header only leaves delete mode.
				if(itemSelToDelete==-1){
			callBack.onChange(position, Constants.Pref.TOURNAMENT, Constants.Pref.SEARCHLIST);}
				else{
					resetDeleteLayout();
				}
			}
		});
		holder.LinearLyt.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
			 // notifyDataSetChanged rebinds every row so any other row hides its delete view;
			 // returning true stops the click listener from also firing.
			 itemSelToDelete=position;
          holder.relativeDelete.setVisibility(View.VISIBLE);
          notifyDataSetChanged();
				return true;
			}
		});
		holder.deleteTourImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reports DELETE for this position without changing teamList or itemSelToDelete.
				callBack.onChange(position, Constants.Pref.DELETE, Constants.Pref.SEARCHLIST);
				
			}
		});
		// Unlike the header tap, this reports TOURNAMENT even while a row is in delete mode.
		holder.relativeBackground.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callBack.onChange(position, Constants.Pref.TOURNAMENT, Constants.Pref.SEARCHLIST);
			}
		});
	}

	public void resetDeleteLayout(){
		itemSelToDelete=-1;
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemCount() {
		return teamList.size();
	}
	
	
	/**
	 * An inner class rather than a static one, so updateDrawState can read activity and fontBold
	 * from the adapter.
	 */
	private class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }
        
        @Override
        public void updateDrawState(TextPaint ds) {
            // super sets the link colour and underline, so the three overrides come after it to
            // take effect.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(activity.getResources().getColor(R.color.White)); 
            ds.setTypeface(fontBold);
        }
        
    }
}
