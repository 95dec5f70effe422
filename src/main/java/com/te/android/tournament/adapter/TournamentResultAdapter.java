/*
 * Shows a tournament's players as seeded rows with name, "@" username and profile image, the seed
 * being the 1-based position in tournamentPojo.players. A tap on a row opens a warning dialog for
 * entries flagged bulk. For any other entry it passes the player's userID to the
 * TournamentResultAdaptrChangeCallBack, so the caller decides what a player tap does.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.FrescoImageView;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.callback.TournamentResultAdaptrChangeCallBack;
import com.te.android.utils.Utils;

public class TournamentResultAdapter extends BaseAdapter{
	private Activity activity;
	 private LayoutInflater inflater;
	 private TournamentPojo tournamentPojo;
	 private TournamentResultAdaptrChangeCallBack callBack;

	 public TournamentResultAdapter(Activity activity,TournamentPojo tournamentPojo,TournamentResultAdaptrChangeCallBack callBack) {
	  this.activity = activity;
	  this.tournamentPojo = tournamentPojo;
	  this.callBack = callBack; 
	  inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 }

	 public class ViewHolder {
	  public FrescoImageView profileImage = null;
	  public TextView userText = null;
	  public TextView userDetailText = null;
	  public TextView seedText = null;
	  public RelativeLayout playerLayout = null;
	 }

	 @Override
	 public int getCount() {
	  return tournamentPojo.players.size();
	 }

	 @Override
	 public Object getItem(int position) {
		 
	  // Unlike getItemId, this returns the player entry itself from tournamentPojo.players.
	  return tournamentPojo.players.get(position);
	 }

	 @Override
	 public long getItemId(int position) {
	  return position;
	 }

	 @Override
	 public View getView(final int position, View convertView, ViewGroup parent) {
	  ViewHolder holder = null;
	  if (convertView == null) {
		  
		  if(Utils.isTablet(activity)){
			  convertView = inflater.inflate(R.layout.tab_player_listitem, null);
		  }else{
			  convertView = inflater.inflate(R.layout.player_listitem, null);
		  }
	   holder = new ViewHolder();
	   holder.profileImage = (FrescoImageView) convertView.findViewById(R.id.profileImg);
	   holder.userText = (TextView) convertView.findViewById(R.id.userNameTxt);
	   holder.userDetailText = (TextView) convertView.findViewById(R.id.userDetailTxt);
	   holder.seedText = (TextView) convertView.findViewById(R.id.seedText);
	   holder.playerLayout = (RelativeLayout) convertView.findViewById(R.id.playerLayout);
	   convertView.setTag(holder);
	    
	  } else {
	   holder = (ViewHolder) convertView.getTag();
	   
	  }
	  
	  // replace strips every literal "null" substring, so a name "nullSmith" shows as "Smith" and
	  // a username "null" shows as just "@".
	  holder.userText.setText(tournamentPojo.players.get(position).player.name.replace("null", ""));
	  holder.userDetailText.setText("@" + tournamentPojo.players.get(position).player.username.replace("null", ""));
	  // The seed is the list order plus one: position 0 shows "1".
	  holder.seedText.setText(String.valueOf(position + 1));
	  
	  // Looks up the default avatar drawable by name on each bind; getIdentifier returns 0 if no
	  // such resource exists. The result is passed as the fallback image to detailDisplayImage.
	  int defaultImage = activity.getResources().getIdentifier("user_profile_icon_new", "drawable", activity.getPackageName());
	  ImageWrapper.detailDisplayImage(holder.profileImage, tournamentPojo.players.get(position).player.getImagePath(),
			tournamentPojo.players.get(position).player.imageKey,defaultImage , true);
	  
	  holder.playerLayout.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {

			 // The entry is read again at click time through the captured position, so the dialog
			 // or callback follows whatever is at that index in the players list when tapped.
			 if(tournamentPojo.players.get(position).bulk){
				 // Bulk entries can't be opened; the warning names a team for team-based
				 // tournaments and a player otherwise.
				 if(tournamentPojo.teamBased){
					   ErrorDialog.dialogMessage(activity.getString(R.string.warning_text),activity,activity.getString(R.string.team_not_available)).show(); 
				 }else{
					   ErrorDialog.dialogMessage(activity.getString(R.string.warning_text),activity,activity.getString(R.string.player_not_available)).show(); 
				 } 
			  }else{
				  callBack.onChange(tournamentPojo.players.get(position).player.userID);
			  }
			 }
	  });
	  
	  return convertView;
	 }
	}
