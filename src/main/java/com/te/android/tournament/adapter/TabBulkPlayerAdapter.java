/*
 * Lists names entered for bulk adding, showing each string as both the name and an @handle with a
 * default profile icon. At most one row at a time shows delete controls: itemSelToDelete holds
 * that row's position, or -1 for none. A long press marks a row for deletion, a plain tap on a row
 * whose controls are showing cancels it, and a tap on the delete image or the space area removes
 * the entry and reports its index through AddPlayerCallBack.onChange. Every change ends with
 * notifyDataSetChanged so all rows re-read itemSelToDelete.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.views.FrescoImageView;
import com.te.android.player.beans.Person;
import com.te.android.tournament.callback.AddPlayerCallBack;

import java.util.ArrayList;
import java.util.List;

public class TabBulkPlayerAdapter
		extends
		RecyclerView.Adapter<TabBulkPlayerAdapter.ItemHolder> {
	private Activity activity;
	/**
	 * Held by reference, so updateList and refill change the caller's list directly.
	 */
	private List<String> bulkPlayerList = new ArrayList<String>();
	AddPlayerCallBack addPlayerCallBack;
	private int itemSelToDelete = -1;

	public TabBulkPlayerAdapter(Activity activity, List<String> bulkPlayerList,
			AddPlayerCallBack addPlayerCallBack) {
		this.activity = activity;
		this.bulkPlayerList = bulkPlayerList;
		this.addPlayerCallBack = addPlayerCallBack;
	}

	@Override
	public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
		View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.tab_add_player_listitem, null);

		ItemHolder itemHolder = new ItemHolder(convertView);
		return itemHolder;
	}

	@Override
	public void onBindViewHolder(final ItemHolder viewHolder, final int position) {
		viewHolder.userText.setText(bulkPlayerList.get(position));
		viewHolder.userDetailText.setText("@"+bulkPlayerList.get(position));
		viewHolder.imageView
				.setBackgroundResource(R.drawable.user_profile_icon_new);
		viewHolder.LinearLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only when this row's delete controls are visible; otherwise a plain tap
				// does nothing.
				if (viewHolder.relativeDelete.getVisibility() == View.VISIBLE) {
					resetDeleteLayout();
				}
			}
		});

		// Only the long-pressed row shows its delete controls
		if (itemSelToDelete == position) {
			// Both branches set both views, so a recycled row never keeps controls from another
			// position.
			viewHolder.relativeDelete.setVisibility(View.VISIBLE);
			viewHolder.spaceLayout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.relativeDelete.setVisibility(View.GONE);
			viewHolder.spaceLayout.setVisibility(View.GONE);
		}

		viewHolder.LinearLyt.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				// Recording the position and rebinding hides the controls on any other row.
				// Returning true consumes the long press, so no click follows it.
				itemSelToDelete = position;
				viewHolder.relativeDelete.setVisibility(View.VISIBLE);
				viewHolder.spaceLayout.setVisibility(View.VISIBLE);
				notifyDataSetChanged();
				return true;
			}
		});

		viewHolder.spaceLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the position captured at bind time. Each removal triggers a full rebind,
				// which gives every listener the current positions.
				updateList(position);
			}
		});

		viewHolder.deleteTourImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateList(position);
			}
		});

	}

	public void resetDeleteLayout() {
		itemSelToDelete = -1;
		notifyDataSetChanged();
	}

	/**
	 * Clears the delete state, removes the entry, reports the removed index, then rebinds. For
	 * example, removing pos 2 from [a, b, c, d] leaves [a, b, d] and reports 2.
	 */
	public void updateList(int pos) {
		itemSelToDelete = -1;
		bulkPlayerList.remove(pos);
		addPlayerCallBack.onChange(pos);
		notifyDataSetChanged();
	}

	/**
	 * Empties the list in place and clears any pending delete row before rebinding.
	 */
	public void refill(List<Person> playerList) {
		itemSelToDelete = -1;
		bulkPlayerList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return bulkPlayerList.size();
	}



	public class ItemHolder extends RecyclerView.ViewHolder {

		public FrescoImageView imageView = null;
		public TextView userText = null;
		public TextView userDetailText = null;

		public RelativeLayout mRelay = null;
		public RelativeLayout LinearLyt = null;
		public RelativeLayout hypeLayout = null;
		public RelativeLayout relativeDelete = null;
		public RelativeLayout spaceLayout = null;
		public ImageView deleteTourImage = null;

		public ItemHolder(View tileLayout) {
			super(tileLayout);
			imageView = (FrescoImageView) tileLayout
					.findViewById(R.id.profileImg);
			userText = (TextView) tileLayout.findViewById(R.id.userNameTxt);
			userDetailText = (TextView) tileLayout.findViewById(R.id.userDetailTxt);
			LinearLyt = (RelativeLayout) tileLayout.findViewById(R.id.header_layout);
			relativeDelete = (RelativeLayout) tileLayout
					.findViewById(R.id.Relative_delete);
			deleteTourImage = (ImageView) tileLayout
					.findViewById(R.id.delete_tour);
			spaceLayout = (RelativeLayout) tileLayout
					.findViewById(R.id.spaceLayout);
		}
	}

}
