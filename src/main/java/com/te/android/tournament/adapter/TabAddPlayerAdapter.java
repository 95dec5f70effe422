/*
 * Shows player search results in a RecyclerView, highlighting the matched part of each name and
 * letting the user mark players for a tournament. Selection comes from two lists:
 * selectedPlayerList, supplied by the caller, and selectPlayers, which the adapter fills from taps
 * and empties on every setQuery call. A row shows the check image and a tinted background when its
 * userID is in either list. Taps on the profile image select a player and taps on the check image
 * deselect one; each change is reported through AddPlayerInTournamentCallback.selectPlayersIds and
 * followed by a full rebind.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.FrescoImageView;
import com.te.android.player.beans.Person;
import com.te.android.tournament.callback.AddPlayerInTournamentCallback;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TabAddPlayerAdapter extends
		RecyclerView.Adapter<TabAddPlayerAdapter.ItemHolder> {
	private Activity activity;
	/**
	 * Held by reference, not copied; the positions given to onBindViewHolder and captured by the
	 * click listeners index into this list.
	 */
	private List<Person> searchPlayerList = new ArrayList<Person>();
	private AddPlayerInTournamentCallback addPlayerInTournamentCallback;
	private String searchQuery;
	private Typeface tfNormal;
	private LayoutInflater inflater;

	/**
	 * IDs supplied by the caller and only read here, so a row whose ID is in this list stays
	 * marked even after a deselect tap, because that tap only edits selectPlayers.
	 */
	private List<Long> selectedPlayerList = new ArrayList<Long>();
	/**
	 * IDs selected by taps since the last setQuery; the select tap adds without checking, so the
	 * same ID can appear more than once.
	 */
	private List<Long> selectPlayers = new ArrayList<Long>();

	public TabAddPlayerAdapter(Activity activity,
			List<Person> searchPlayerList, List<Long> selectedPlayersList,
			AddPlayerInTournamentCallback addPlayerInTournamentCallback) {
		this.activity = activity;
		this.searchPlayerList = searchPlayerList;
		this.selectedPlayerList = selectedPlayersList;
		this.addPlayerInTournamentCallback = addPlayerInTournamentCallback;
		// Loaded once here and reused by every highlight span on each draw pass.
		tfNormal = Typeface.createFromAsset(activity.getAssets(),
				"fonts/arial_regular.ttf");
	}

	/**
	 * Stores the text for the next bind without triggering one, so the caller must rebind to show
	 * it. Clearing selectPlayers drops tap selections on each new query, while selectedPlayerList
	 * is left as it is.
	 */
	public void setQuery(String query) {
		this.searchQuery = query;
		if (!selectPlayers.isEmpty())
			selectPlayers.clear();
	}

	@Override
	public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
		View convertView = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.tab_add_player_listitem, null);
		ItemHolder itemHolder = new ItemHolder(convertView);

		return itemHolder;
	}

	@Override
	public void onBindViewHolder(final ItemHolder viewHolder,
			final int position) {

		// Restores the layout's original colors first, because a recycled holder may still carry
		// the gray from an earlier highlighted row.
		viewHolder.userTxt.setTextColor(viewHolder.defaultUserTxtColors);
		// Highlight the part of the name that matches the search query
		if (Utils.isNotBlank(searchQuery)) {
			// Lowercases the stored field in place, which makes the match case-insensitive and
			// means later binds reuse the lowercased query.
			searchQuery = searchQuery.toLowerCase();
			String oholder = searchPlayerList.get(position).name.toLowerCase();
			SpannableStringBuilder sb = new SpannableStringBuilder(oholder);
			// Index of the first match. For example, name "Alex Stone" and query "st" give oholder
			// "alex stone", iend 5 and fstart 7, so characters 5 and 6 get the span. fstart is
			// computed before the check but is only used when iend is 0 or more.
			int iend = oholder.indexOf(searchQuery);
			int fstart = iend + searchQuery.length();
			if (iend >= 0) {
				// The matched slice is drawn white with no underline, and the rest of the
				// lowercased name takes the gray set below.
				sb.setSpan((URLSpanNoUnderline) new URLSpanNoUnderline(oholder),
						iend, fstart, 0);
				viewHolder.userTxt.setText(sb);
				viewHolder.userTxt.setTextColor(activity.getResources()
						.getColor(R.color.gray_2));

			} else {
				// With no match, the name is shown in its original case and default color.
				viewHolder.userTxt.setText(searchPlayerList.get(position).name);
			}
		} else {
			viewHolder.userTxt.setText(searchPlayerList.get(position).name);
		}
		viewHolder.userDetailTxt.setText("@"
				+ searchPlayerList.get(position).username);
		viewHolder.profileImg.setBackgroundResource(R.drawable.list_item_shape);

		// Resolved by name on every bind and handed to ImageWrapper as the default image resource.
		int defResId = activity.getResources().getIdentifier(
				"user_profile_icon_new", "drawable", activity.getPackageName());

		ImageWrapper.detailDisplayImage(viewHolder.profileImg,
				searchPlayerList.get(position).getImagePath(),
				searchPlayerList.get(position).imageKey, defResId, true);

		// Both branches set visibility and background, so a recycled row never keeps a stale mark.
		if (selectedPlayerList.contains(searchPlayerList.get(position).userID) || selectPlayers.contains(searchPlayerList.get(position).userID)) {
			viewHolder.profileImgSelected.setVisibility(View.VISIBLE);
			viewHolder.relativeLayout.setBackgroundResource(R.color.followingListItemSwipeColor);
		} else {
			viewHolder.profileImgSelected.setVisibility(View.GONE);
			viewHolder.relativeLayout.setBackgroundResource(R.color.trans);
		}

		// Uses the position captured at bind time; the full rebinds after each tap refresh it.
		viewHolder.profileImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A bye replacement is reported first, and the tapped player is then also added to
				// the selection like a normal pick.
				if(addPlayerInTournamentCallback.isReplaceByePLayer()){
					addPlayerInTournamentCallback.replaceByePlayer(searchPlayerList
							.get(position));
				}
				
				selectPlayers.add(searchPlayerList.get(position).userID);
				// The full rebind redraws every row from the lists; the background set afterwards
				// applies to this holder directly.
				notifyDataSetChanged();
				addPlayerInTournamentCallback.selectPlayersIds(
						searchPlayerList.get(position).userID, true);
				viewHolder.relativeLayout.setBackgroundResource(R.color.followingListItemSwipeColor);
			}
		});

		viewHolder.profileImgSelected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Removes only the first matching ID, so if repeated select taps added duplicates,
				// the remaining copy keeps the row marked.
				selectPlayers.remove(searchPlayerList.get(position).userID);
				notifyDataSetChanged();
				addPlayerInTournamentCallback.selectPlayersIds(
						searchPlayerList.get(position).userID, false);
				viewHolder.relativeLayout.setBackgroundResource(R.color.trans);
			}
		});

	}

	@Override
	public int getItemCount() {
		return searchPlayerList.size();
	}

	public class ItemHolder extends RecyclerView.ViewHolder {
		public FrescoImageView profileImg = null;
		public ImageView profileImgSelected = null;
		public TextView userTxt = null;
		public TextView userDetailTxt = null;
		public RelativeLayout relativeLayout = null;
		private ColorStateList defaultUserTxtColors = null;

		public ItemHolder(View itemView) {
			super(itemView);
			userTxt = (TextView) itemView.findViewById(R.id.userNameTxt);
			defaultUserTxtColors = userTxt.getTextColors();
			userDetailTxt = (TextView) itemView.findViewById(R.id.userDetailTxt);
			profileImg = (FrescoImageView) itemView
					.findViewById(R.id.profileImg);
			profileImgSelected = (ImageView) itemView
					.findViewById(R.id.profileImgSelected);
			relativeLayout = (RelativeLayout) itemView
					.findViewById(R.id.relativeLayout);
		}
	}

	private class URLSpanNoUnderline extends URLSpan {
		public URLSpanNoUnderline(String url) {
			super(url);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.setColor(activity.getResources().getColor(R.color.White));
			ds.setTypeface(tfNormal);
		}
	}

}
