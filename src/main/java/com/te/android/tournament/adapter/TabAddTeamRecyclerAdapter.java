/*
 * Shows team search results as rows with an image and an uppercase name, highlighting the part
 * that matches the search query. A tap on a row takes one of three paths chosen by the constructor
 * flags: with replaceByePlayer it keeps exactly one team selected, with isTeamBased it toggles the
 * team, and otherwise it passes the team to AddPlayerInTournamentCallback.onTeamClick. Selections
 * made here live in selectTeams and are mirrored to the callback through selectPlayersIds. A row
 * is marked when its teamID is in selectTeams or in the caller's selectedPlayerList, and both
 * refill methods end with notifyDataSetChanged so every row re-reads those lists.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.FrescoImageView;
import com.te.android.team.bean.Team;
import com.te.android.tournament.callback.AddPlayerInTournamentCallback;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TabAddTeamRecyclerAdapter extends RecyclerView.Adapter<TabAddTeamRecyclerAdapter.ItemHolder> {

	private List<Team> mTeamList = new ArrayList<Team>();
	private AddPlayerInTournamentCallback addPlayerInTournamentCallback;
	private Activity activity;
	private LayoutInflater inflater;
	private String searchQuery;
	private Typeface fontBold;

	/**
	 * Team IDs picked through taps in this adapter. setQuery does not clear this list, so picks
	 * survive a new search.
	 */
	private List<Long> selectTeams = new ArrayList<Long>();
	private List<Long> selectPlayers = new ArrayList<Long>();
	/**
	 * Caller-supplied IDs compared against teamID; this adapter only reads them.
	 */
	private List<Long> selectedPlayerList = new ArrayList<Long>();
	/**
	 * Both flags are fixed at construction. In the click handler replaceByePlayer is checked
	 * first, so it wins when both are true.
	 */
	private boolean isTeamBased;
	private boolean replaceByePlayer;

	public TabAddTeamRecyclerAdapter(Activity activity,
									 List<Team> searchTeamsList, List<Long> selectedPlayerList,
									 AddPlayerInTournamentCallback addPlayerInTournamentCallback,
									 boolean isTeamBased, boolean replaceByePlayer) {
		this.addPlayerInTournamentCallback = addPlayerInTournamentCallback;
		this.mTeamList = searchTeamsList;
		this.selectedPlayerList = selectedPlayerList;
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;
		this.isTeamBased = isTeamBased;
		this.replaceByePlayer = replaceByePlayer;

		fontBold = Typeface.createFromAsset(activity.getAssets(),
				"fonts/arial_bold.ttf");
		resID = activity.getResources().getIdentifier("user_profile_icon_new",
				"drawable", activity.getPackageName());
	}

	@Override
	public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
		View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tab_fragment_row, null);
		ItemHolder itemHolder = new ItemHolder(itemView);
		return itemHolder;
	}

	@Override
	public void onBindViewHolder(final ItemHolder holder, final int position) {

		holder.mTournamentNameTextView.setText(mTeamList.get(position).teamName);
		// Resets to the layout's colors because a recycled holder may still be gray from a
		// highlighted row.
		holder.mTournamentNameTextView.setTextColor(holder.defaultNameColors);
		ImageWrapper.displayImage(
				holder.mImageView,
				mTeamList.get(position).getImagePath(),
				mTeamList.get(position).imageKey, position);
		holder.mImageView.setAlpha(0.8f);
		// Highlight the part of the team name that matches the search query
		if (Utils.isNotBlank(searchQuery)) {
			// Uppercases the stored query in place, and names are shown uppercase on every path,
			// so the match is case-insensitive. For example, "Red Hawks" with query "haw" gives
			// "RED HAWKS", iend 4 and fstart 7.
			searchQuery = searchQuery.toUpperCase();
			String oholder = mTeamList.get(position).teamName.toUpperCase();
			SpannableStringBuilder sb = new SpannableStringBuilder(oholder);
			int iend = oholder.indexOf(searchQuery);
			int fstart = iend + searchQuery.length();
			if (iend >= 0) {
				// The matched slice is drawn white in the bold font with no underline, and the
				// rest of the name turns gray.
				sb.setSpan(
						(URLSpanNoUnderline) new URLSpanNoUnderline(oholder),
						iend, fstart, 0);
				holder.mTournamentNameTextView.setText(sb);
				holder.mTournamentNameTextView.setTextColor(activity
						.getResources().getColor(R.color.gray_2));

			} else {
				holder.mTournamentNameTextView.setText(mTeamList
						.get(position).teamName.toUpperCase());
			}

		} else {
			holder.mTournamentNameTextView.setText(mTeamList
					.get(position).teamName.toUpperCase());

		}
		// The date field of the shared row layout is always hidden in this list.
		holder.mTournamentDateTextView.setVisibility(View.GONE);

		// Either list marks the row, and both branches set visibility so recycled rows are
		// correct.
		if (selectedPlayerList.contains(mTeamList.get(position).teamID) || selectTeams.contains(mTeamList.get(position).teamID )){
			holder.selectedImage.setVisibility(View.VISIBLE);
		}else{
			holder.selectedImage.setVisibility(View.GONE);
		}

		ImageWrapper.displayImage(
				holder.mImageView,
				mTeamList.get(position).getImagePath(),
				mTeamList.get(position).imageKey, position);

		holder.mImageView.setAlpha(0.8f);

		holder.LinearLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(replaceByePlayer){
					refill(position);
				} else if (isTeamBased) {
					// The toggle reads the check image's current visibility rather than
					// selectTeams, so it follows what is shown. That includes marks coming from
					// selectedPlayerList, where the remove leaves selectTeams unchanged but the
					// callback is still told false.
					if (holder.selectedImage.getVisibility() == View.VISIBLE) {
						// Visibility is flipped at once for instant feedback; the rebind in refill
						// then redraws it from the lists.
						holder.selectedImage.setVisibility(View.GONE);
						refill(position, false);
					} else {
						holder.selectedImage.setVisibility(View.VISIBLE);
						refill(position, true);
					}
				} else {
					addPlayerInTournamentCallback
							.onTeamClick(mTeamList.get(position));

				}
			}

		});
	}

	/**
	 * Single-selection path: it clears local picks and asks the callback to drop its team IDs
	 * before adding the tapped team, so selectTeams holds at most one ID afterwards. Clearing
	 * after the add would erase the new pick.
	 */
	public void refill(int position) {
		selectTeams.clear();
		addPlayerInTournamentCallback.removeTeamsIds();
		selectTeams.add(mTeamList.get(position).teamID);
		addPlayerInTournamentCallback.selectPlayersIds(
				mTeamList.get(position).teamID, true);
		notifyDataSetChanged();
	}


	/**
	 * With flag true the team is added; with false the first matching ID is removed. In both cases
	 * the callback receives the same ID and flag.
	 */
	public void refill(int position, boolean flag) {
		if(flag) {
			selectTeams.add(mTeamList.get(position).teamID);
			addPlayerInTournamentCallback.selectPlayersIds(
					mTeamList.get(position).teamID, true);
		} else {
			selectTeams.remove(mTeamList.get(position).teamID);
			addPlayerInTournamentCallback.selectPlayersIds(
					mTeamList.get(position).teamID, false);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mTeamList.size();
	}

	public class ItemHolder extends RecyclerView.ViewHolder {
		public FrescoImageView mImageView = null;
		public TextView mTournamentNameTextView = null;
		public TextView mTournamentDateTextView = null;
		public RelativeLayout mRelay = null;
		public LinearLayout LinearLyt = null;
		public RelativeLayout hype_layout = null;
		private ImageView selectedImage = null;
		private ColorStateList defaultNameColors = null;

		public ItemHolder(View tileLayout) {
			super(tileLayout);
			mImageView = (FrescoImageView) tileLayout
					.findViewById(R.id.tournamentImageView);
			mTournamentNameTextView = (TextView) tileLayout
					.findViewById(R.id.tournamentNameTextView);
			defaultNameColors = mTournamentNameTextView.getTextColors();
			mTournamentDateTextView = (TextView) tileLayout
					.findViewById(R.id.tournamentDateTextView);
			mRelay = (RelativeLayout) tileLayout.findViewById(R.id.r1);
			LinearLyt = (LinearLayout) tileLayout.findViewById(R.id.LinearLyt);
			hype_layout = (RelativeLayout) tileLayout
					.findViewById(R.id.hype_layout);
			selectedImage = (ImageView) tileLayout
					.findViewById(R.id.selected_image);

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
			ds.setTypeface(fontBold);
		}
	}

	private int resID = 0;

	/**
	 * Stores the query for the next bind and empties selectPlayers. selectTeams and the callback
	 * are left as they are, and no rebind happens here.
	 */
	public void setQuery(String query) {
		this.searchQuery = query;
		if (!selectPlayers.isEmpty())
			selectPlayers.clear();
	}

}
