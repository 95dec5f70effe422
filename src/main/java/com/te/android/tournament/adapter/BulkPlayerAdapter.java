/*
 * Lists player names given as plain strings, one row each, and marks the row at swipePosition with
 * a highlight background and dimmed text. Each row shows its string twice, the second time
 * prefixed with "@", over a fixed default avatar. update and refreshList both move the mark and
 * redraw the list. A position outside the list leaves no row marked, since getView compares it
 * with each row's index.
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
import com.te.android.base.views.FrescoImageView;

import java.util.ArrayList;
import java.util.List;

public class BulkPlayerAdapter extends BaseAdapter
{

	private Activity activity;
	private LayoutInflater inflater;
	private List<String> bulkPlayerList = new ArrayList<String>();

	/**
	 * Index of the marked row, set by the constructor, update or refreshList.
	 */
	private int swipePosition;

	public BulkPlayerAdapter(Activity activity, List<String> bulkPlayerList, int playerCount, int swipePosition)
	{
		this.activity = activity;
		this.bulkPlayerList = bulkPlayerList;
		this.swipePosition = swipePosition;

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return bulkPlayerList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return bulkPlayerList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.add_player_listitem, null);

			holder.profileImg = (FrescoImageView) convertView.findViewById(R.id.profileImg);
			holder.userTxt = (TextView) convertView.findViewById(R.id.userNameTxt);
			holder.userDetailTxt = (TextView) convertView.findViewById(R.id.userDetailTxt);
			holder.relativeDeleteBorder = (RelativeLayout) convertView.findViewById(R.id.relativeDeleteBorder);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.userTxt.setText(bulkPlayerList.get(position));
		holder.userDetailTxt.setText("@" + bulkPlayerList.get(position));

		// Colors are set in both branches because rows are recycled, and a reused view would
		// otherwise keep the marked row's colors; with swipePosition 2, only the third row gets
		// followingListItemSwipeColor.
		if (position == swipePosition)
		{
			holder.relativeLayout.setBackgroundResource(R.color.followingListItemSwipeColor);
			holder.userTxt.setTextColor(activity.getResources().getColor(R.color.listItemNameColorDim));
			holder.userDetailTxt.setTextColor(activity.getResources().getColor(R.color.listItemUserNameColorDim));
		}
		else
		{
			holder.relativeLayout.setBackgroundResource(R.color.trans);
			holder.userTxt.setTextColor(activity.getResources().getColor(R.color.whiteColor));
			holder.userDetailTxt.setTextColor(activity.getResources().getColor(R.color.CreateTourBlueHeadingColor));
		}

		// Every row uses the bundled default avatar; no per-player picture is loaded.
		holder.profileImg.setBackgroundResource(R.drawable.user_profile_icon_new);

		return convertView;
	}

	public class ViewHolder
	{
		private FrescoImageView profileImg = null;
		private TextView userTxt = null;
		private TextView userDetailTxt = null;
		private RelativeLayout relativeDeleteBorder = null;
		private RelativeLayout relativeLayout = null;
	}

	/**
	 * update and refreshList do the same work: store the new mark and redraw the list.
	 */
	public void update(final int position)
	{

		swipePosition = position;
		this.notifyDataSetChanged();
	}

	public void refreshList(int position)
	{
		swipePosition = position;

		notifyDataSetChanged();
	}

}
