/*
 * Lists staff members as rows with name, @username and profile image. One row, swipePosition, is
 * drawn in dim colours on the swipe background; all others use the normal colours. The caller
 * moves that row with update or updateList and replaces the contents with refill. playerList is
 * the very list passed in, so these edits change the caller's list too.
 */
package com.te.android.event.adapter;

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

public class StaffListAdapter extends BaseAdapter {

	private Activity activity;
	private List<Person> playerList = new ArrayList<Person>();
	private LayoutInflater inflater;
	private int swipePosition;

	public StaffListAdapter(Activity activity, List<Person> playerList,
			int swipePosition) {
		this.playerList = playerList;
		this.activity = activity;
		this.swipePosition = swipePosition;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return playerList.size();
	}

	@Override
	public Object getItem(int position) {
		return playerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.add_player_listitem, null);
			holder = new ViewHolder();
			holder.imageView = (FrescoImageView) convertView
					.findViewById(R.id.profileImg);
			holder.userText = (TextView) convertView
					.findViewById(R.id.userNameTxt);
			holder.userDetailText = (TextView) convertView
					.findViewById(R.id.userDetailTxt);
			holder.relativeDeleteBorder = (RelativeLayout) convertView
					.findViewById(R.id.relativeDeleteBorder);
			holder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Both branches set the background and both text colours, so a recycled row never keeps
		// the dim look from another position. A swipePosition outside 0..count-1, such as -1, dims
		// no row.
		if (position == swipePosition) {
			holder.relativeLayout
					.setBackgroundResource(R.color.followingListItemSwipeColor);
			holder.userText.setTextColor(activity.getResources().getColor(
					R.color.listItemNameColorDim));
			holder.userDetailText.setTextColor(activity.getResources().getColor(
					R.color.listItemUserNameColorDim));
		} else {
			holder.relativeLayout.setBackgroundResource(R.color.trans);
			holder.userText.setTextColor(activity.getResources().getColor(
					R.color.whiteColor));
			holder.userDetailText.setTextColor(activity.getResources().getColor(
					R.color.CreateTourBlueHeadingColor));

		}

		holder.userText.setText(playerList.get(position).name);
		holder.userDetailText.setText("@" + playerList.get(position).username);

		// Looks up the fallback drawable by name on each bind; getIdentifier returns 0 when no
		// such resource exists.
		int defaultImage = activity.getResources().getIdentifier("user_profile_icon_new","drawable", activity.getPackageName());
		ImageWrapper.detailDisplayImage(holder.imageView,playerList.get(position).getImagePath(), playerList.get(position).imageKey, defaultImage,true);

		return convertView;
	}

	public void refill(List<Person> playersList) {
		// clear runs before addAll, so playersList must be a different list object; passing this
		// adapter's own list would leave it empty.
		playerList.clear();
		playerList.addAll(playersList);
		notifyDataSetChanged();
	}

	public void update(int position) {
		// Only the stored index changes; rows already drawn keep their colours until the list
		// binds them again.
		swipePosition = position;
	}

	public void updateList(int position, int id) {
		swipePosition = position;
		// id is an int, so this calls List.remove(int) and drops the element at that index, moving
		// later rows up by one; an index outside the list throws IndexOutOfBoundsException.
		playerList.remove(id);
		notifyDataSetChanged();
	}

	public class ViewHolder {
		private FrescoImageView imageView = null;
		private TextView userText = null;
		private TextView userDetailText = null;
		private RelativeLayout relativeDeleteBorder = null;
		private RelativeLayout relativeLayout = null;
	}
}
