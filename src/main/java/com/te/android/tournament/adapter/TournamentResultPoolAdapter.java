/*
 * Lists the brackets of one tournament, one row per entry in tournamentPojo.brackets. Every row
 * repeats the tournament's upper-cased name, its startDate exactly as stored and a fixed default
 * image. Only the round label, taken from each bracket's poolNameWithRound, varies from row to
 * row. Rows have no click handling here.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.tournament.beans.TournamentPojo;

public class TournamentResultPoolAdapter extends BaseAdapter {

	 private Activity activity;
	 private LayoutInflater inflater;
	 
	 /**
	  * Shared by all rows; the tournament-level fields come from here and only brackets is indexed
	  * by position.
	  */
	 private TournamentPojo tournamentPojo;

	 public TournamentResultPoolAdapter(Activity activity,TournamentPojo tournamentPojo) {
	  this.activity = activity;
	  this.tournamentPojo = tournamentPojo; 
	  inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 }

	 public class ViewHolder {
	  public ImageView tournamentImageView = null;
	  public TextView tournamentNameTextView = null;
	  public TextView tournamentDateTextView = null;
	  public LinearLayout LinearLyt = null;
	  public TextView tournamentRound = null;
	 }

	 @Override
	 public int getCount() {
	  return tournamentPojo.brackets.size();
	 }

	 @Override
	 public Object getItem(int position) {
	  // Returns the position, not the bracket.
	  return position;
	 }

	 @Override
	 public long getItemId(int position) {
	  return position;
	 }

	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
	  ViewHolder holder;
	  View mView = convertView;
	  if (mView == null) {
	   holder = new ViewHolder();
	   mView = inflater.inflate(R.layout.pool_bracket_row, null);
	   holder.tournamentImageView = (ImageView) mView.findViewById(R.id.tournamentImageView);
	   holder.tournamentNameTextView = (TextView) mView.findViewById(R.id.tournamentNameTextView);
	   holder.tournamentDateTextView = (TextView) mView.findViewById(R.id.tournamentDateTextView);
	   holder.tournamentRound = (TextView) mView.findViewById(R.id.tournamentRound);
	   holder.LinearLyt = (LinearLayout) mView.findViewById(R.id.LinearLyt);
	   mView.setTag(holder);
	  } else {
	   holder = (ViewHolder) mView.getTag();
	  }
	  // The default image is set on every bind, so each row, recycled or new, shows the same
	  // picture at 80% opacity.
	  holder.tournamentImageView.setImageResource(R.drawable.item_list_default_img);
	  holder.tournamentImageView.setAlpha((float) 0.8);
	  
	  // tournamentPojo.name must be non-null, since it is upper-cased without a check.
	  holder.tournamentNameTextView.setText(tournamentPojo.name.toUpperCase());
	  holder.tournamentRound.setText(tournamentPojo.brackets.get(position).poolNameWithRound);
	  holder.tournamentDateTextView.setText(tournamentPojo.startDate);
	  
	  return mView;
	 }

	}
