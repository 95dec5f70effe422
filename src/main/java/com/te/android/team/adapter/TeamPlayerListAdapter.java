/*
 * Supplies ListView rows for Person records, showing the name, "@username" and profile image, and
 * draws the row at swipePosition with a swipe background and dimmed text colours. The highlighted
 * position comes from the constructor and can be moved with update, which does not refresh the
 * list, or with updateList, which also removes a row and refreshes. Rows are recycled through a
 * ViewHolder stored as the view's tag, so background and colours are set on every bind.
 */
package com.te.android.team.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.FrescoImageView;
import com.te.android.player.beans.Person;

import java.util.ArrayList;
import java.util.List;

public class TeamPlayerListAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the caller's list, so updateList's remove
	 * changes the caller's list too.
	 */
	private List<Person> playerList = new ArrayList<Person>();
	private LayoutInflater inflater;
	/**
	 * Row drawn in the swipe style; a value outside 0 to getCount()-1, such as -1, leaves every
	 * row normal.
	 */
	private int swipePosition;
	private Activity activity;

	public TeamPlayerListAdapter(Activity mActivity,
			List<Person> playerList, int swipePosition) {
		this.playerList = playerList;
		this.activity = mActivity;
		this.swipePosition = swipePosition;
		inflater =(LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public class ViewHolder {
		private FrescoImageView imageView = null;
		private TextView userText = null;
		private TextView userDetailText = null;
		private RelativeLayout relativeDeleteBorder = null;
		private RelativeLayout relativeLayout = null;
	}

	@Override
	public int getCount() {
		return playerList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Person itself, while getItemId is just the position.
		return playerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		
		  ViewHolder viewHolder = null;

		if (view == null) {
			// Inflating with a null root means the root element's layout_* attributes from the XML
			// are not applied.
			view = inflater.inflate(R.layout.add_player_listitem, null);
            viewHolder = new ViewHolder();
			viewHolder.imageView = (FrescoImageView) view.findViewById(R.id.profileImg);
			viewHolder.userText = (TextView) view.findViewById(R.id.userNameTxt);
			viewHolder.userDetailText = (TextView)view.findViewById(R.id.userDetailTxt);
			viewHolder.relativeDeleteBorder=(RelativeLayout)view.findViewById(R.id.relativeDeleteBorder);
			viewHolder.relativeLayout=(RelativeLayout)view.findViewById(R.id.relativeLayout);
	       
	          view.setTag(viewHolder);
		} else {
			// The cast expects every convertView to come from this method's inflate with its
			// ViewHolder tag.
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// Both branches set background and colours because a recycled row may have been the swiped
		// one.
		if (position == swipePosition) {
               viewHolder.relativeLayout.setBackgroundResource(R.color.followingListItemSwipeColor);
               viewHolder.userText.setTextColor(activity.getResources()
					.getColor(R.color.listItemNameColorDim));
               viewHolder.userDetailText.setTextColor(activity.getResources().getColor(R.color.listItemUserNameColorDim));
		} else {
			viewHolder.relativeLayout.setBackgroundResource(R.color.trans);
			viewHolder.userText
					.setTextColor(activity.getResources().getColor(R.color.whiteColor));
			viewHolder.userDetailText.setTextColor(activity.getResources().getColor(R.color.CreateTourBlueHeadingColor));
		}
		
        viewHolder.userText.setText(playerList.get(position).name);
		viewHolder.userDetailText.setText("@"+playerList.get(position).username);
		// getIdentifier returns 0 when no drawable named user_profile_icon exists; the ID goes to
		// ImageWrapper.
		int res_id = activity.getResources().getIdentifier("user_profile_icon","drawable", activity.getPackageName());
		ImageWrapper.detailDisplayImage(viewHolder.imageView, playerList.get(position).getImagePath(),
				playerList.get(position).imageKey, res_id,true);
		

		return view;

	}
	
	/**
	 * Only stores the position; visible rows change only after the caller calls
	 * notifyDataSetChanged.
	 */
	public void update(int position){
		swipePosition=position;
		
	}
	/**
	 * position is the new highlighted row and position2 the index removed. Example: rows A, B, C
	 * with updateList(-1, 1) remove B and leave no row highlighted.
	 */
	public void updateList(int position,int position2) {
		this.swipePosition = position;
		this.playerList.remove(position2);
		notifyDataSetChanged();
	}

}
