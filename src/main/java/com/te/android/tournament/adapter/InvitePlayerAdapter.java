/*
 * Shows the players invited to a tournament, each with an accepted, pending or rejected status
 * icon and the action buttons that status allows. Taps are passed to RegistrationRequestCallback
 * rather than handled here. Selecting a pending invite goes through getInviteData, and removal,
 * reminder and reinvite go through inviteListOptions with codes 1, 2 and 3. The owner drives row
 * highlighting through swipePosition and selectedPosition, which are set in the constructor,
 * updateInviteList and update, each of which redraws the list.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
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
import com.te.android.tournament.beans.Invites;
import com.te.android.tournament.callback.RegistrationRequestCallback;
import com.te.android.utils.Constants;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class InvitePlayerAdapter extends BaseAdapter {
	private Activity ctx;
	private boolean isTablet;
	/**
	 * Replaced as a whole by updateList; rows read it by position.
	 */
	private List<Invites> playerList = new ArrayList<Invites>();
	private LayoutInflater inflater;
	/**
	 * The single row selected in a paid tournament, or -1. getInviteId reads the invite at this
	 * index, so it must be a valid row before that call.
	 */
	private int selectedPosition = -1;
	private RegistrationRequestCallback callBack;
	/**
	 * Row drawn in the swiped background color with dimmed text.
	 */
	private int swipePosition;
	private int paddingDp = 0;
	private boolean paid;
	private Invites selectedPlayerData;
	private Typeface fontBold;

	/**
	 * isPaid is unboxed into paid, so it must not be null.
	 */
	public InvitePlayerAdapter(Activity context, List<Invites> playerList,
			int swipePosition, RegistrationRequestCallback callbackListener,
			Boolean isPaid) {
		this.playerList = playerList;
		this.ctx = context;
		this.callBack = callbackListener;
		this.paid = isPaid;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		paddingDp = Utils.getDensity(context);
		this.swipePosition = swipePosition;
		// Decided once, so every row view of this adapter comes from the same layout and recycled
		// views always match it.
		if (Utils.isTablet())
			isTablet = true;
		else
			isTablet = false;
	}

	@Override
	public int getCount() {
		return playerList.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns the position itself, not the Invites at it.
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	public class ViewHolder {
		public FrescoImageView imageView = null;
		public ImageView profileImgSelected = null;
		public TextView userNameTxt = null;
		public TextView userDetailTxt = null;
		public ImageView statusImage = null;
		public ImageView reminderButton = null;
		public ImageView removalButton = null;
		public ImageView reinviteButton = null;
		private RelativeLayout parentRelLay = null;
		private RelativeLayout relativeDeleteBorder = null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final ViewHolder holder;
		if (v == null) {
			if (isTablet) {
				v = inflater.inflate(R.layout.tab_invite_player_list_item, null);
			} else {
				v = inflater.inflate(R.layout.invite_player_list_item, null);
			}

			holder = new ViewHolder();
			holder.imageView = (FrescoImageView) v
					.findViewById(R.id.imageView);
			holder.profileImgSelected = (ImageView) v
					.findViewById(R.id.profileImgSelected);
			holder.statusImage = (ImageView) v
					.findViewById(R.id.statusImage);
			holder.reminderButton = (ImageView) v
					.findViewById(R.id.reminderButton);
			holder.reinviteButton = (ImageView) v
					.findViewById(R.id.reinviteButton);
			holder.removalButton = (ImageView) v
					.findViewById(R.id.removalButton);
			holder.userNameTxt = (TextView) v.findViewById(R.id.userNameTxt);
			holder.userDetailTxt = (TextView) v
					.findViewById(R.id.userDetailTxt);
			holder.parentRelLay = (RelativeLayout) v
					.findViewById(R.id.parentRelLay);
			holder.relativeDeleteBorder = (RelativeLayout) v
					.findViewById(R.id.relativeDeleteBorder);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		if (position == swipePosition) {
			holder.parentRelLay
					.setBackgroundResource(R.color.followingListItemSwipeColor);
			holder.userNameTxt.setTextColor(ctx.getResources().getColor(
					R.color.listItemNameColorDim));
			holder.userDetailTxt.setTextColor(ctx.getResources().getColor(
					R.color.listItemUserNameColorDim));
		} else {
			holder.parentRelLay
					.setBackgroundResource(R.color.backgroundColor);
			holder.userNameTxt.setTextColor(ctx.getResources().getColor(
					R.color.whiteColor));
			holder.userDetailTxt.setTextColor(ctx.getResources().getColor(
					R.color.CreateTourBlueHeadingColor));
		}
		holder.userNameTxt.setText(playerList.get(position).player.name);
		holder.userDetailTxt.setText("@"
				+ playerList.get(position).player.username);
		// The status is compared ignoring case: pending allows a reminder, rejected allows a
		// reinvite, and accepted allows neither. A status matching none of the three leaves the
		// icon and buttons as the recycled row last had them.
		if (playerList.get(position).tournamentInviteStatus
				.equalsIgnoreCase(Constants.Extras.ACCEPTED)) {
			holder.statusImage.setBackgroundResource(R.drawable.accepted);
			holder.reminderButton.setVisibility(View.GONE);
			holder.reinviteButton.setVisibility(View.GONE);
		} else if (playerList.get(position).tournamentInviteStatus
				.equalsIgnoreCase(Constants.Extras.PENDING)) {
			holder.statusImage.setBackgroundResource(R.drawable.pending);
			holder.reminderButton.setVisibility(View.VISIBLE);
			holder.reinviteButton.setVisibility(View.GONE);
		} else if (playerList.get(position).tournamentInviteStatus
				.equalsIgnoreCase(Constants.Extras.REJECTED)) {
			holder.statusImage.setBackgroundResource(R.drawable.rejected);
			holder.reinviteButton.setVisibility(View.VISIBLE);
			holder.reminderButton.setVisibility(View.GONE);
		}
		int resID = ctx.getResources().getIdentifier(
				"user_profile_icon_new", "drawable", ctx.getPackageName());
		ImageWrapper.detailDisplayImage(holder.imageView,
				playerList.get(position).player.getImagePath(),
				playerList.get(position).player.imageKey, resID, true);
		if (position == selectedPosition) {
			holder.profileImgSelected.setVisibility(View.VISIBLE);
		} else {
			holder.profileImgSelected.setVisibility(View.GONE);
		}
		// Tapping the picture selects the row only for a paid tournament and a pending invite.
		// selectedPosition holds a single row, so the redraw clears the mark from any row picked
		// before.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (paid) {
					if (playerList.get(position).tournamentInviteStatus
							.equalsIgnoreCase(Constants.Extras.PENDING)) {
						holder.profileImgSelected.setVisibility(View.VISIBLE);
						selectedPosition = position;
						callBack.getInviteData(
								playerList.get(position), true, position);
						notifyDataSetChanged();
					}
				}
			}
		});
		// Tapping the selection mark of a pending invite in a paid tournament clears the selection
		// and reports false to the callback.
		holder.profileImgSelected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (paid) {
					if (playerList.get(position).tournamentInviteStatus
							.equalsIgnoreCase(Constants.Extras.PENDING)) {
						selectedPosition = -1;
						holder.profileImgSelected.setVisibility(View.GONE);
						callBack.getInviteData(
								playerList.get(position), false, position);
						notifyDataSetChanged();
					}
				}
			}
		});
		// Code 1 asks the callback to remove the invite. swipePosition is reset without a redraw,
		// so the swiped colors stay until the next notifyDataSetChanged.
		holder.removalButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.inviteListOptions(
						playerList.get(position).inviteId, 1,
						position);
				swipePosition = -1;
			}
		});
		// Code 2 asks for a reminder; this button is visible only on pending invites.
		holder.reminderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.inviteListOptions(
						playerList.get(position).inviteId, 2,
						position);
				swipePosition = -1;
			}
		});
		// Code 3 asks for a reinvite; this button is visible only on rejected invites.
		holder.reinviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.inviteListOptions(
						playerList.get(position).inviteId, 3,
						position);
				swipePosition = -1;
			}
		});
		// The empty listener makes the row body clickable, so taps on it are taken here and do
		// nothing.
		holder.parentRelLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return v;
	}

	/**
	 * Swaps in a new list and redraws; selectedPosition is kept as it was.
	 */
	public void updateList(List<Invites> playerList) {
		this.playerList = playerList;
		this.notifyDataSetChanged();
	}

	/**
	 * Sets both highlights in one call, so the list redraws only once.
	 */
	public void updateInviteList(int selectedPosition, int swipePosition) {
		this.selectedPosition = selectedPosition;
		this.swipePosition = swipePosition;
		this.notifyDataSetChanged();
	}

	public String getInviteId() {
		return playerList.get(selectedPosition).inviteId;
	}

	public void update(int swipePosition) {
		this.swipePosition = swipePosition;
		this.notifyDataSetChanged();

	}

	public void updateDataSet() {
	}

}
