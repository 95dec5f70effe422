/*
 * Lists tournament rounds as rows labelled "Round 1" to "Round N", where N is the count given at
 * construction, and highlights the one row whose 1-based number equals roundNum. setBackground
 * changes the highlighted round and asks the list to rebind, so getView is the only place the
 * highlight is drawn.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

public class TourRoundAdapter extends BaseAdapter{
	private int totalRounds;
	/**
	 * 1-based number of the highlighted round; a value outside 1..totalRounds highlights no row.
	 */
	private int roundNum;
	private Activity activity;
	private LayoutInflater inflater;
	


	public class ViewHolder {
		private TextView roundNumber=null;
		private RelativeLayout roundLayout=null;
	}

	public TourRoundAdapter(Activity activity ,int totalRounds,int roundNum) {
		 
		 this.totalRounds=totalRounds;
		 this.roundNum=roundNum;
		 this.activity=activity;
		 inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


	 }

	@Override
	public int getCount() {
		return totalRounds;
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
		
		try{
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			// The tablet layout is chosen only when a row is first inflated.
			if(Utils.isTablet(activity)){
			convertView = inflater.inflate(R.layout.tab_round_items, null);}
			else{
				convertView = inflater.inflate(R.layout.round_items, null);
			}
			holder.roundNumber = (TextView) convertView.findViewById(R.id.roundNumber);
			holder.roundLayout=(RelativeLayout)convertView.findViewById(R.id.roundLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.roundNumber.setText("Round "+(position+1));
		// Row positions are 0-based and round numbers 1-based: with roundNum 3, position 2 gets
		// the buttonColor background. Every other row has its background cleared by resource 0,
		// which matters because rows are recycled.
		if(roundNum==(position+1)){
		holder.roundNumber.setBackgroundResource(R.color.buttonColor);
		}
		else{
		holder.roundNumber.setBackgroundResource(0);
		}
		
		}
		catch(Exception e){
			Logger.d("TourRoundAdapter", e.getMessage());
		}
		return convertView;
	}
	public void setBackground(int round){
		this.roundNum=round;
		notifyDataSetChanged();
	}
}
