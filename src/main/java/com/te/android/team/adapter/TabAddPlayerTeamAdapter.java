/*
 * Shows search results for players in a RecyclerView: each row has the player's name with the
 * matched part of the query highlighted, the @username and a profile image. Tapping the image adds
 * the player to a selection list held by the adapter, and tapping the selected marker removes the
 * player again. After each change every row is rebound and the full list is sent to the
 * AddPlayerInTeamCallback. setQuery only stores the query, which is applied at the next bind.
 */
package com.te.android.team.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
import com.te.android.team.callback.AddPlayerInTeamCallback;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TabAddPlayerTeamAdapter extends RecyclerView.Adapter<TabAddPlayerTeamAdapter.ItemHolder> {

	private LayoutInflater inflater;
	private List<Person> searchPlayerList = new ArrayList<Person>();
	/**
	 * Selected players in tap order. The callback receives this same list object each time.
	 */
	private List<Person> selectPlayers = new ArrayList<Person>();
	private Activity activity;
	private String searchQuery;
	private Typeface tfNormal;
	AddPlayerInTeamCallback addPlayerInTeamCallback;


	public TabAddPlayerTeamAdapter(Activity activity, List<Person> searchPlayerList,AddPlayerInTeamCallback addPlayerInTeamCallback) {
		this.activity = activity;
		this.searchPlayerList = searchPlayerList;
		this.addPlayerInTeamCallback = addPlayerInTeamCallback;
		// The font is loaded once and shared by every highlight span.
		tfNormal = Typeface.createFromAsset(activity.getAssets(), "fonts/arial_regular.ttf");

	}

	public void setQuery(String searchQuery) {
		this.searchQuery = searchQuery;
	}


	@Override
	public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Child views are looked up once, in the ItemHolder constructor, so binding does no
		// lookups.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_add_player_listitem, null);
		ItemHolder ih = new ItemHolder(view);
		return ih;
	}

	@Override
	public void onBindViewHolder(final ItemHolder holder, final int position) {

		// The query and the name are lowercased for a case-insensitive match, and the query is
		// stored back lowercased. Example: "jo" in "john doe" spans 0 to 2. Every row shows the
		// name in its original case.
		holder.userTxt.setTextColor(holder.defaultUserTxtColors);
		if (Utils.isNotBlank(searchQuery)) {
			searchQuery = searchQuery.toLowerCase();
			String playerName = searchPlayerList.get(position).name.toLowerCase();
			SpannableStringBuilder sb = new SpannableStringBuilder(searchPlayerList.get(position).name);
			int start = playerName.indexOf(searchQuery);
			int end = start + searchQuery.length();
			// Only a hit that fits inside the original name is spanned. A miss leaves the plain
			// name with the default colour restored above.
			if (start >= 0 && end <= sb.length()) {
				sb.setSpan(new URLSpanNoUnderline(playerName), start, end, 0);
				holder.userTxt.setText(sb);
				holder.userTxt.setTextColor(activity.getResources().getColor(R.color.gray_2));
			} else {
				holder.userTxt.setText(searchPlayerList.get(position).name);
			}
		} else {
			holder.userTxt.setText(searchPlayerList.get(position).name);
		}
		holder.userDetailTxt.setText("@" + searchPlayerList.get(position).username);
		// getIdentifier resolves the drawable by name on each bind and returns 0 if none exists.
		int resourceId = activity.getResources().getIdentifier("user_profile_icon_new", "drawable",
				activity.getPackageName());
		ImageWrapper.detailDisplayImage(holder.profileImg, searchPlayerList.get(position).getImagePath(),
				searchPlayerList.get(position).imageKey, resourceId, true);
		// Both branches set the marker and the background, so a reused holder never keeps another
		// player's selection look.
		if (selectPlayers.contains(searchPlayerList.get(position))) {
			holder.profileImgSelected.setVisibility(View.VISIBLE);
			holder.header_layout.setBackgroundColor(activity.getResources().getColor(
					R.color.followingListItemSwipeColor));
		} else {
			holder.profileImgSelected.setVisibility(View.GONE);
			holder.header_layout.setBackgroundColor(Color.TRANSPARENT);
		}
		// The listeners capture the bind position. notifyDataSetChanged after each change rebinds
		// every row, so the captured positions are refreshed.
		holder.profileImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg) {
				selectPlayers.add(searchPlayerList.get(position));
				notifyDataSetChanged();
				addPlayerInTeamCallback.selectPlayers(selectPlayers);
			}
		});
		holder.profileImgSelected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg) {
				// Removes the first element equal to this player, as decided by Person.equals.
				selectPlayers.remove(searchPlayerList.get(position));
				notifyDataSetChanged();
				addPlayerInTeamCallback.selectPlayers(selectPlayers);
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
		    public RelativeLayout header_layout = null;
			/**
			 * The colours from the layout are captured before any bind can change them, so each
			 * bind can restore them first.
			 */
			private ColorStateList defaultUserTxtColors = null;

		public ItemHolder(View itemView) {
			super(itemView);

			userTxt = (TextView) itemView.findViewById(R.id.userNameTxt);
			defaultUserTxtColors = userTxt.getTextColors();
			userDetailTxt = (TextView) itemView.findViewById(R.id.userDetailTxt);
			profileImg = (FrescoImageView) itemView.findViewById(R.id.profileImg);
			profileImgSelected = (ImageView) itemView.findViewById(R.id.profileImgSelected);
			header_layout = (RelativeLayout) itemView.findViewById(R.id.header_layout);
		}


	}

	/**
	 * This is the highlight span. It applies the URLSpan base styling, then sets no underline,
	 * white text and the regular font.
	 */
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
