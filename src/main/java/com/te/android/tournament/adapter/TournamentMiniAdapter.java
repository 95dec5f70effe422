/*
 * Binds a list of Tournament items to rows of list_fragment_row, each with an image, the
 * upper-cased name, the start date and a hype badge, and hands ad placements to their own view
 * builder. Taps on the hype button, the delete button or the row background go to the
 * TournamentAdaptrChangeCallBack. Each tap passes the row position, an action constant and the
 * LIST source constant, and the caller acts on the list. The adapter reads from the list it was
 * given, so the caller changes rows by changing that list and notifying the adapter.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.Log;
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
import com.te.android.base.views.FrescoImageView;
import com.te.android.player.beans.Tournament;
import com.te.android.tournament.callback.TournamentAdaptrChangeCallBack;
import com.te.android.utils.AdPlacement;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TournamentMiniAdapter extends BaseAdapter {
	private Activity ctx ;
	private LayoutInflater inflater ;
	private List<Tournament> tournamentList = new ArrayList<Tournament>();
	/**
	 * Top padding for the first row only; it is set to 0 in the constructor and nowhere else in
	 * this class.
	 */
	private int paddingDp ;
	private Typeface fontBold;
	
	private TournamentAdaptrChangeCallBack callBack;
	public class ViewHolder {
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

	/**
	 * Stores the caller's list and callback as given, with no copy, so later changes to that list
	 * show up after notifyDataSetChanged.
	 */
	public TournamentMiniAdapter(Activity ctx,List<Tournament> tournamentList,TournamentAdaptrChangeCallBack callBal) {
		this.tournamentList = tournamentList;
		this.ctx = ctx;
		this.callBack = callBal;
		this.inflater = (LayoutInflater)this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		paddingDp = 0;
	}

	@Override
	public int getCount() {
		return tournamentList.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not the Tournament, so callers of getItem receive an index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Tournament items get a row here, except ad placements with a blank name; anything else
		// goes to the branches below.
		if(tournamentList.get(position) instanceof Tournament && (Utils.isNotBlank(tournamentList.get(position).name)
				|| !(tournamentList.get(position) instanceof AdPlacement))){
			Tournament tournament = tournamentList.get(position);
			ViewHolder holder;
			View mView = convertView ;
			if (mView == null) {
				mView = inflater.inflate(R.layout.list_fragment_row, null);
				holder = new ViewHolder();
				holder.mImageView = (FrescoImageView) mView.findViewById(R.id.tournamentImageView);
				holder.mTournamentNameTextView = (TextView) mView.findViewById(R.id.tournamentNameTextView);
				holder.mTournamentDateTextView = (TextView) mView.findViewById(R.id.tournamentDateTextView);
				holder.hypeButton = (ImageView) mView.findViewById(R.id.hypeButton);
				holder.deleteButton = (ImageView) mView.findViewById(R.id.deleteButton);
				holder.mRelay = (RelativeLayout) mView.findViewById(R.id.r1);
				holder.LinearLyt = (LinearLayout) mView.findViewById(R.id.LinearLyt);
				holder.hypeLayout = (RelativeLayout) mView.findViewById(R.id.hype_layout);
				holder.RelativeBackground=(RelativeLayout)mView.findViewById(R.id.RelativeBackground);
				mView.setTag(holder);
			} else {
				// If the recycled view's tag isn't a ViewHolder, the cast throws and a fresh row
				// is inflated instead of reusing convertView.
				try {
					holder = (ViewHolder) mView.getTag();
				} catch (Exception e) {
					mView = inflater.inflate(R.layout.list_fragment_row, null);
					holder = new ViewHolder();
					holder.mImageView = (FrescoImageView) mView.findViewById(R.id.tournamentImageView);
					holder.mTournamentNameTextView = (TextView) mView.findViewById(R.id.tournamentNameTextView);
					holder.mTournamentDateTextView = (TextView) mView.findViewById(R.id.tournamentDateTextView);
					holder.hypeButton = (ImageView) mView.findViewById(R.id.hypeButton);
					holder.deleteButton = (ImageView) mView.findViewById(R.id.deleteButton);
					holder.mRelay = (RelativeLayout) mView.findViewById(R.id.r1);
					holder.LinearLyt = (LinearLayout) mView.findViewById(R.id.LinearLyt);
					holder.hypeLayout = (RelativeLayout) mView.findViewById(R.id.hype_layout);
					holder.RelativeBackground=(RelativeLayout)mView.findViewById(R.id.RelativeBackground);
					mView.setTag(holder);
				}

			}
			
			holder.mTournamentNameTextView.setText(tournament.name == null ? "" : tournament.name.toUpperCase());
			// Padding is set in both branches because a recycled row can move between position 0
			// and other positions.
			if (position == 0) {
				 holder.mRelay.setPadding(0, paddingDp, 0, 0);
		        } else { 
		        	 holder.mRelay.setPadding(0, 0, 0, 0);
		        }
			
			holder.mTournamentDateTextView.setText(Utils.getStartDate(tournament.startDate, 
					Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTNAME));
			// The position is passed along with the image path and key, and the image is then
			// drawn at 80% opacity.
			ImageWrapper.displayImage(holder.mImageView, tournament.getImagePath(), 
					tournament.imageKey, position);
			holder.mImageView.setAlpha((float) 0.8);
			
			if(tournament.hype){
				holder.hypeLayout.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE, not GONE, so the hype badge keeps its space and rows keep the same
				// layout whether or not the tournament is hyped.
				holder.hypeLayout.setVisibility(View.INVISIBLE);
			}
			
			// The row's position is stored on the delete button's tag and refreshed on every bind.
			holder.deleteButton.setTag(position);
			
			// Listeners are replaced on every bind so a recycled row reports its current final
			// position, not the one it was first built for.
			holder.hypeButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					callBack.onChange(position,Constants.Pref.HYPE,Constants.Pref.LIST);
				}
			});
			
			holder.deleteButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					 callBack.onChange(position,Constants.Pref.DELETE,Constants.Pref.LIST);
				}
			});
			
			holder.RelativeBackground.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					callBack.onChange(position,Constants.Pref.TOURNAMENT,Constants.Pref.LIST);
				}
			});
			return  mView;
		}else if(tournamentList.get(position) instanceof AdPlacement){
			// Ad rows never reuse convertView; null is passed so the placement builds its view
			// from the parent and position.
			return ((AdPlacement) tournamentList.get(position)).getView(null, parent, position);
		}
		else{
			final Object bean = tournamentList.get(position);
			Log.e("error", "Error in List View");
			// Reached for any item not handled above.
			throw new IllegalArgumentException(
					String.format(
							"Adapter can't handle getView() for list item of type %s",
							bean.getClass().getName()));
		}
		
		
	}

	/**
	 * Link span drawn without underline, in the White color resource and the fontBold typeface.
	 */
	private class URLSpanNoUnderline extends URLSpan {
	    public URLSpanNoUnderline(String p1) {
	        super(p1);
	    }
	    @Override
	    public void updateDrawState(TextPaint ds) {
	        super.updateDrawState(ds);
	        ds.setUnderlineText(false);
	        ds.setColor(ctx.getResources().getColor(R.color.White));
	        ds.setTypeface(fontBold);
	    }
	}

}
