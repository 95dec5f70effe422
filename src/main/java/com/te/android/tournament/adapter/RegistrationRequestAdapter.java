/*
 * Lists registration requests from people, one add_player_listitem per person, showing the name,
 * @username, profile image, a swipe highlight and a selected overlay. The adapter keeps its own
 * copy of the people, so removing a row in updateList or replacing content in refill leaves the
 * caller's list untouched. Tapping the profile image adds the person's userID to selectPlayers,
 * and tapping the overlay removes it. Each tap is followed by a redraw and a call to the callback
 * with true or false. refreshList marks one row as swiped, and a value of -1 marks none.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.FrescoImageView;
import com.te.android.player.beans.Person;
import com.te.android.tournament.callback.RegistrationRequestCallback;

import java.util.ArrayList;
import java.util.List;

public class RegistrationRequestAdapter extends BaseAdapter
{

	/**
	 * Filled by copying in the constructor and in refill, so later changes to the caller's list do
	 * not reach this adapter.
	 */
	private List<Person> playerList = new ArrayList<Person>();
	private List<Long> selectedPlayerList = new ArrayList<Long>();
	/**
	 * userIDs selected by taps within this adapter, and one of the two sources for the selected
	 * overlay.
	 */
	private List<Long> selectPlayers = new ArrayList<>();
	private LayoutInflater inflater;
	private RegistrationRequestCallback registrationRequestCallback;
	/**
	 * Index of the row drawn in the swipe colors. A value of -1 matches no position, so no row is
	 * highlighted.
	 */
	private int swipePosition = -1;
	private Activity activity;

	public RegistrationRequestAdapter(final Activity activity, final List<Person> playerList, final RegistrationRequestCallback registrationRequestCallback )
	{
		this.activity = activity;
		this.registrationRequestCallback = registrationRequestCallback;
		this.playerList.clear();
		this.playerList.addAll(playerList);
		this.inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return playerList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the boxed position rather than the Person, so callers must index into their own
		// data.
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
		ViewHolder viewHolder;
		// Inflates and caches child views only for a new row. Recycled rows take their holder from
		// the tag.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.add_player_listitem, null);
			viewHolder = new ViewHolder();
			viewHolder.profileImg = (FrescoImageView) convertView.findViewById(R.id.profileImg);
			viewHolder.profileImgSelected = (ImageView) convertView.findViewById(R.id.profileImgSelected);
			viewHolder.userTxt = (TextView) convertView.findViewById(R.id.userNameTxt);
			viewHolder.userDetailTxt = (TextView) convertView.findViewById(R.id.userDetailTxt);
			viewHolder.relativeDeleteBorder = (RelativeLayout) convertView.findViewById(R.id.relativeDeleteBorder);
			viewHolder.header_layout = (RelativeLayout) convertView.findViewById(R.id.header_layout);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.userTxt.setText(playerList.get(position).name);
		viewHolder.userDetailTxt.setText("@" + playerList.get(position).username);
		// The fallback profile drawable is looked up by name on each bind and handed to the image
		// loader for people without a usable image.
		final int defaultResId = activity.getResources().getIdentifier("user_profile_icon_new", "drawable", activity.getPackageName());
		ImageWrapper.detailDisplayImage(viewHolder.profileImg, playerList.get(position).getImagePath(), playerList.get(position).imageKey, defaultResId, true);

		// Both branches set the background and both text colors, so a recycled row that was once
		// swiped returns to the normal colors.
		if (position == swipePosition)
		{
			viewHolder.header_layout.setBackgroundResource(R.color.followingListItemSwipeColor);
			viewHolder.userTxt.setTextColor(activity.getResources().getColor(R.color.listItemNameColorDim));
			viewHolder.userDetailTxt.setTextColor(activity.getResources().getColor(R.color.listItemUserNameColorDim));
		}
		else
		{
			viewHolder.header_layout.setBackgroundResource(R.color.backgroundColor);
			viewHolder.userTxt.setTextColor(activity.getResources().getColor(R.color.whiteColor));
			viewHolder.userDetailTxt.setTextColor(activity.getResources().getColor(R.color.CreateTourBlueHeadingColor));
		}

		// The overlay appears when the userID is in either list, and it is hidden otherwise so
		// that recycled rows do not keep a stale mark.
		if(selectedPlayerList.contains(playerList.get(position).userID) || selectPlayers.contains(playerList.get(position).userID))
		{
			viewHolder.profileImgSelected.setVisibility(View.VISIBLE);
		}
		else {
			viewHolder.profileImgSelected.setVisibility(View.GONE);
		}
		// Listeners are replaced on every bind so they capture this row's position rather than
		// that of the row the view showed before.
		viewHolder.profileImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				// The local selection is updated and redrawn before the callback is notified, so
				// the overlay appears whatever the callback does next.
				selectPlayers.add(playerList.get(position).userID);
				notifyDataSetChanged();
				registrationRequestCallback.selectPlayerIds(playerList.get(position).userID, true);

			}
		});

		viewHolder.profileImgSelected.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				// Deselecting mirrors selecting: the userID leaves the local list, the row redraws
				// without the overlay, and the callback receives false.
				selectPlayers.remove(playerList.get(position).userID);
				notifyDataSetChanged();
				registrationRequestCallback.selectPlayerIds(playerList.get(position).userID, false);

			}
		});
		return convertView;
	}
	public class ViewHolder
	{
		public FrescoImageView profileImg;
		public ImageView profileImgSelected;
		public TextView userTxt, userDetailTxt;
		private RelativeLayout relativeDeleteBorder, header_layout;

		public ViewHolder()
		{
			profileImg = null;
			profileImgSelected = null;
			userTxt = null;
			userDetailTxt = null;
		}

	}

	/**
	 * Highlights the given row as swiped and redraws. Passing -1 clears the highlight.
	 */
	public void refreshList(final int swipePosition)
	{
		this.swipePosition = swipePosition;
		notifyDataSetChanged();
	}

	/**
	 * Resets the swipe highlight before removing the row, because later rows shift down by one.
	 * For example, removing row 2 while row 3 is highlighted would otherwise highlight the item
	 * that moved into index 3.
	 */
	public void updateList(final int position)
	{
		swipePosition = -1;
		playerList.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the adapter's copy of the people with the given list and redraws. The current swipe
	 * position and the selection are left as they are.
	 */
	public void refill(final List<Person> list)
	{
		playerList.clear();
		playerList.addAll(list);
		notifyDataSetChanged();
	}
}
