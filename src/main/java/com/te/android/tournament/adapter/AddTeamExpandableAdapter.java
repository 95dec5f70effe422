/*
 * Backs an expandable list in which each group row is a team and each child row is one of that
 * team's players, for picking teams or players to add to a tournament. Selection lives in three id
 * lists: selectedPlayerList comes from the caller and marks rows already chosen, while selectTeams
 * and selectPlayers collect picks made here. A row shows as selected when its id is in the
 * caller's list or in the local one. Clicks and the refill methods update the local lists, report
 * each change through AddPlayerInTournamentCallback.selectPlayersIds, and call
 * notifyDataSetChanged so visible rows redraw.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.FrescoImageView;
import com.te.android.player.beans.Person;
import com.te.android.team.bean.Team;
import com.te.android.tournament.callback.AddPlayerInTournamentCallback;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AddTeamExpandableAdapter extends BaseExpandableListAdapter
{
	private Activity activity;
	private LayoutInflater inflater;
	private List<Team> teamList = new ArrayList<Team>();
	/**
	 * Team ids picked through the refill methods; getGroupView checks it alongside
	 * selectedPlayerList to decide whether a team shows its tick.
	 */
	private List<Long> selectTeams = new ArrayList<Long>();
	/**
	 * User ids picked by tapping a player's avatar in this adapter; setQuery empties it.
	 */
	private List<Long> selectPlayers = new ArrayList<Long>();
	/**
	 * Ids already chosen, supplied by the caller and only read here; both team ids and player ids
	 * are looked up in this one list.
	 */
	private List<Long> selectedPlayerList = new ArrayList<Long>();
	private AddPlayerInTournamentCallback addPlayerInTournamentCallback;
	/**
	 * Stored as given, then upper-cased in place the first time getGroupView uses a non-blank
	 * value.
	 */
	private String searchQuery;
	private boolean isTeamBased;
	private Typeface fontBold;

	/**
	 * Drawable id for user_profile_icon_new, resolved by name once and passed to
	 * ImageWrapper.detailDisplayImage for every player row.
	 */
	private int resID;

	/**
	 * Clearing selectPlayers drops the per-player picks made under the previous search, while team
	 * picks in selectTeams stay.
	 */
	public void setQuery(String query)
	{
		this.searchQuery = query;
		if (!selectPlayers.isEmpty())
			selectPlayers.clear();
	}

	public AddTeamExpandableAdapter(Activity activity, List<Team> teamList, List<Long> selectedPlayerList , AddPlayerInTournamentCallback addPlayerInTournamentCallback , boolean isTeamBased)
	{

		this.addPlayerInTournamentCallback = addPlayerInTournamentCallback;
		this.teamList = teamList;
		this.selectedPlayerList = selectedPlayerList;

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;
		this.isTeamBased = isTeamBased;
		fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/arial_bold.ttf");

		resID = activity.getResources().getIdentifier("user_profile_icon_new", "drawable", activity.getPackageName());

	}

	@Override
	public int getGroupCount()
	{
		return teamList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		if (groupPosition < teamList.size())
		{
			return teamList.get(groupPosition).players.size();
		}
		else
			return -1;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		if (groupPosition < teamList.size())
		{
			return teamList.get(groupPosition);
		}
		else
			return -1;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		if (groupPosition < teamList.size() && childPosition < teamList.get(groupPosition).players.size())
		{
			return teamList.get(groupPosition).players.get(childPosition);
		}
		else
			return -1;
	}

	/**
	 * Group ids come from teamID and child ids from userID, which is what hasStableIds promises;
	 * positions past the end of teamList give 0.
	 */
	@Override
	public long getGroupId(int groupPosition)
	{
		if (groupPosition < teamList.size())
		{
			return teamList.get(groupPosition).teamID;
		}
		else
			return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		if (groupPosition < teamList.size() && childPosition < teamList.get(groupPosition).players.size())
		{
			return teamList.get(groupPosition).players.get(childPosition).userID;
		}
		else
			return 0;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent)
	{

		ViewHolder holder = null;
		Team team = null;
		try
		{
			team = (Team) getGroup(groupPosition);
			// A recycled row carries its ViewHolder in its tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null)
			{

				convertView = inflater.inflate(R.layout.list_fragment_row, null);

				holder = new ViewHolder();
				holder.mImageView = (FrescoImageView) convertView.findViewById(R.id.tournamentImageView);

				holder.mTournamentNameTextView = (TextView) convertView.findViewById(R.id.tournamentNameTextView);
				// The layout's original name colors are kept so each bind can reset them, because
				// a matching row switches to gray_2 and its view may later be reused for a team
				// that does not match.
				holder.nameTextColors = holder.mTournamentNameTextView.getTextColors();

				holder.mTournamentDateTextView = (TextView) convertView.findViewById(R.id.tournamentDateTextView);
				holder.mTournamentDateTextView.setVisibility(View.GONE);
				holder.mRelay = (RelativeLayout) convertView.findViewById(R.id.r1);
				holder.relativeBackground = (RelativeLayout) convertView.findViewById(R.id.RelativeBackground);
				holder.deleteButton = (ImageView) convertView.findViewById(R.id.deleteButton);
				holder.LinearLyt = (LinearLayout) convertView.findViewById(R.id.LinearLyt);
				holder.selectedImage = (ImageView) convertView.findViewById(R.id.selectedImage);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mTournamentNameTextView.setTextColor(holder.nameTextColors);
			if (!Utils.isNotBlank(searchQuery))
			{
				holder.mTournamentNameTextView.setText(team.teamName.toUpperCase());
			}
			else
			{
				// Both the query and the name are upper-cased, so matching ignores case; for the
				// name "Lions FC" and the query "on", text is "LIONS FC", indexOfKeyword is 1 and
				// end is 3, so "ON" gets the span.
				searchQuery = searchQuery.toUpperCase();
				String text = team.teamName.toUpperCase();
				SpannableStringBuilder spanText = new SpannableStringBuilder(text);

				int indexOfKeyword = text.indexOf(searchQuery);
				int end = indexOfKeyword + searchQuery.length();

				// Highlight the matching part of the team name
				if (indexOfKeyword >= 0)
				{
					// The span draws only the matched characters in bold white with no underline,
					// while the rest of the name takes gray_2.
					spanText.setSpan(new URLSpanNoUnderline(text), indexOfKeyword, end, 0);
					holder.mTournamentNameTextView.setText(spanText);
					holder.mTournamentNameTextView.setTextColor(activity.getResources().getColor(R.color.gray_2));

				}
				else
					holder.mTournamentNameTextView.setText(team.teamName.toUpperCase());
			}

			if (selectedPlayerList.contains(team.teamID) || selectTeams.contains(team.teamID))
			{

				holder.selectedImage.setVisibility(View.VISIBLE);

			}
			else
			{
				holder.selectedImage.setVisibility(View.GONE);
			}

			ImageWrapper.displayImage(holder.mImageView, team.getImagePath(), team.imageKey, groupPosition);
			holder.mImageView.setAlpha((float) 0.8);

		}
		catch (Exception e)
		{
			Logger.e("TeamListAdapter.getView", e.getMessage());
		}

		return convertView;

	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent)
	{
		// isKeyboardClose(true) is sent to the callback every time a player row is bound.
		final Person p = (Person) getChild(groupPosition, childPosition);
		addPlayerInTournamentCallback.isKeyboardClose(true);

		ViewHolder holder = null;

		if (convertView == null)
		{
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.add_player_listitem, null);

			holder.profileImg = (FrescoImageView) convertView.findViewById(R.id.profileImg);
			holder.profileImgSelected = (ImageView) convertView.findViewById(R.id.profileImgSelected);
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

		holder.userTxt.setText(p.name);
		holder.userDetailTxt.setText("@" + p.username);

		ImageWrapper.detailDisplayImage(holder.profileImg, p.getImagePath(), p.imageKey, resID, true);

		// Both branches set the tick and the background, so a recycled row never keeps the look of
		// the player it showed before.
		if (selectedPlayerList.contains(p.userID) || selectPlayers.contains(p.userID))
		{

			holder.profileImgSelected.setVisibility(View.VISIBLE);
			holder.relativeLayout.setBackgroundResource(R.color.followingListItemSwipeColor);

		}
		else
		{
			holder.profileImgSelected.setVisibility(View.GONE);
			holder.relativeLayout.setBackgroundResource(R.color.trans);
		}

		// Final copy of the holder so the click listeners below can reach this row's layout.
		final ViewHolder viewHolder = holder;

		// Tapping the avatar picks the player: in bye-replacement mode the callback first receives
		// the Person, then the id is added locally and reported as selected.
		holder.profileImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				if (addPlayerInTournamentCallback.isReplaceByePLayer())
				{
					addPlayerInTournamentCallback.replaceByePlayer(p);
				}
				selectPlayers.add(Long.valueOf(p.userID));
				notifyDataSetChanged();

				addPlayerInTournamentCallback.selectPlayersIds(p.userID, true);
				viewHolder.relativeLayout.setBackgroundResource(R.color.followingListItemSwipeColor);

			}
		});

		// Tapping the tick undoes the pick made here and reports the id as deselected.
		holder.profileImgSelected.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// Long.valueOf keeps the id an object, so remove(Object) deletes by value; a
				// primitive argument would pick remove(int) and delete by position instead.
				selectPlayers.remove(Long.valueOf(p.userID));
				notifyDataSetChanged();

				addPlayerInTournamentCallback.selectPlayersIds(p.userID, false);
				viewHolder.relativeLayout.setBackgroundResource(R.color.trans);

			}
		});

		return convertView;
	}

	/**
	 * A child is selectable only when both positions are in range and the player entry there is
	 * not null.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		if (groupPosition < teamList.size() && childPosition < teamList.get(groupPosition).players.size())
		{
			if (teamList.get(groupPosition).players.get(childPosition) != null)
				return true;
			else
				return false;
		}
		else
			return false;
	}

	/**
	 * Adds or removes one team's id according to b and leaves other picked teams alone, so several
	 * teams can be selected at once.
	 */
	public void refill(int groupPosition , boolean b)
	{
		
		Team t = (Team) getGroup(groupPosition);
		if (b)
		{
			selectTeams.add(Long.valueOf(t.teamID));
			addPlayerInTournamentCallback.selectPlayersIds(t.teamID, true);
		}
		else
		{
			selectTeams.remove(Long.valueOf(t.teamID));
			addPlayerInTournamentCallback.selectPlayersIds(t.teamID, false);
		}
		notifyDataSetChanged();
		
	}
	
	/**
	 * Single-choice variant: earlier team picks are dropped here and in the callback through
	 * removeTeamsIds before this team is added, so selectTeams holds just this team's id
	 * afterwards.
	 */
	public void refill(int groupPosition )
	{
		Team t = (Team) getGroup(groupPosition);
		selectTeams.clear();
		addPlayerInTournamentCallback.removeTeamsIds();
		
		selectTeams.add(Long.valueOf(t.teamID));
		addPlayerInTournamentCallback.selectPlayersIds(t.teamID, true);
		notifyDataSetChanged();
		
	}

	/**
	 * One holder type serves both row kinds: group rows fill the first block of fields and child
	 * rows the second, leaving the other block null.
	 */
	public class ViewHolder
	{
		// parentHolder or group holder
		private FrescoImageView mImageView = null;
		private TextView mTournamentNameTextView = null;
		private ColorStateList nameTextColors = null;
		private TextView mTournamentDateTextView = null;
		private RelativeLayout mRelay = null;
		private LinearLayout LinearLyt = null;
		private ImageView deleteButton = null;
		private RelativeLayout relativeBackground = null;
		// Child holder
		private FrescoImageView profileImg = null;
		public ImageView profileImgSelected = null;
		public ImageView selectedImage = null;
		private TextView userTxt = null;
		private TextView userDetailTxt = null;
		private RelativeLayout relativeDeleteBorder = null;
		private RelativeLayout relativeLayout = null;

	}

	/**
	 * URLSpan used only for its drawing hook; updateDrawState applies the base styling and then
	 * overrides the underline, color and typeface.
	 */
	private class URLSpanNoUnderline extends URLSpan
	{
		public URLSpanNoUnderline(String url)
		{
			super(url);
		}

		@Override
		public void updateDrawState(TextPaint ds)
		{
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.setColor(activity.getResources().getColor(R.color.White));
			ds.setTypeface(fontBold);
		}
	}

}
