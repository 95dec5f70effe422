/*
 * Lists teams for a tournament registration search, drawing each row from list_fragment_row with
 * the team name in upper case and the first match of the current query styled in bold white over
 * gray text. The activity supplies the team list, the IDs already selected and a callback.
 * setQuery changes the highlight, and updateList swaps the selected IDs and redraws. Tapping a row
 * only reports the team ID and the approved flag to the callback. The check mark therefore changes
 * only after the caller passes a new selection to updateList.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.FrescoImageView;
import com.te.android.team.bean.Team;
import com.te.android.tournament.callback.AddPlayerInTournamentCallback;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RegisterSearchTeamListAdapter extends BaseAdapter
{
	/**
	 * The constructor replaces this with the caller's own list object, so rows reflect the
	 * caller's list as it stands at each getView.
	 */
	private List<Team> teamList = new ArrayList<>();
	private LayoutInflater			inflater						= null;
	private Activity activity;
	/**
	 * A null or blank value means no highlight. getView upper-cases the stored value in place, so
	 * later rows compare against the same upper-cased text.
	 */
	private String						searchQuery;
	/**
	 * Team IDs whose rows show the selected image, tested with contains against each team's
	 * teamID.
	 */
	private List<Long> selectPlayerList;
	private AddPlayerInTournamentCallback callback;
	/**
	 * Forwarded unchanged to the callback with every row tap.
	 */
	private boolean approved;
	private Typeface                      fontBold;
	public RegisterSearchTeamListAdapter(final Activity activity, List<Team> list, List<Long> selectedPlayerList, AddPlayerInTournamentCallback callback, boolean isApproved)
	{
		teamList = list;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;
		this.selectPlayerList = selectedPlayerList;
		this.callback = callback;
		this.approved = isApproved;
		final Resources r = activity.getResources();
		final float density = r.getDisplayMetrics().density;
		// Loaded once here so every span draw reuses the same Typeface instead of reading the
		// asset again.
		fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/arial_bold.ttf");
	}

	/**
	 * Does not call notifyDataSetChanged, so the new highlight appears only when the list is next
	 * redrawn.
	 */
	public void setQuery(final String searchQuery)
	{
		this.searchQuery = searchQuery;
	}

	@Override
	public int getCount()
	{
		return teamList.size();
	}

	/**
	 * Returns the boxed position rather than the Team, so callers must index into their own list.
	 */
	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		View view = convertView;
		try
		{
			// A new row is inflated only when there is no recycled view; its looked-up children
			// are cached in a ViewHolder stored as the view's tag.
			if (convertView == null)
			{
				view = inflater.inflate(R.layout.list_fragment_row, null);
				viewHolder = new ViewHolder();
				viewHolder.mImageView = (FrescoImageView) view.findViewById(R.id.tournamentImageView);
				viewHolder.mTournamentNameTextView = (TextView) view.findViewById(R.id.tournamentNameTextView);
				// Records the layout's original name colors so that a recycled row, previously
				// turned gray by a match, can be reset before it is rebound.
				viewHolder.defaultNameColors = viewHolder.mTournamentNameTextView.getTextColors();
				viewHolder.mTournamentDateTextView = (TextView) view.findViewById(R.id.tournamentDateTextView);
				viewHolder.mTournamentDateTextView.setVisibility(View.GONE);
				viewHolder.mRelay = (RelativeLayout) view.findViewById(R.id.r1);
				viewHolder.RelativeBackground = (RelativeLayout) view.findViewById(R.id.RelativeBackground);
				viewHolder.selectedImage = (ImageView) view.findViewById(R.id.selectedImage);
				viewHolder.LinearLyt = (LinearLayout) view.findViewById(R.id.LinearLyt);
				view.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
		}
		catch (Exception e)
		{
			Logger.e("TeamListAdapter.getView", e.getMessage());
			// If setup fails, the row is returned unbound, because the binding below depends on
			// the holder.
			return view;
		}
		try
		{
			// Resets the color first, because a row without a match would otherwise keep the gray
			// from an earlier binding.
			viewHolder.mTournamentNameTextView.setTextColor(viewHolder.defaultNameColors);
			if (Utils.isNotBlank(searchQuery))
			{
				// For query "ab" and team "Cabs", name is "CABS", startPos is 1 and endPos is 3,
				// so only "AB" gets the white bold span.
				searchQuery = searchQuery.toUpperCase();
				String  name    = teamList.get(position).teamName.toUpperCase();
				int startPos = name.indexOf(searchQuery);
				final SpannableStringBuilder spanString = new SpannableStringBuilder(name);
				int endPos   = startPos + searchQuery.length();
				// indexOf returns -1 when the query is absent, and the row then shows the plain
				// upper-cased name.
				if (startPos >= 0)
				{
					spanString.setSpan(new URLSpanNoUnderline(name), startPos, endPos, 0);
					viewHolder.mTournamentNameTextView.setText(spanString);
					// The whole name turns gray, and only the span draws its own white bold text
					// on top, which is what makes the match stand out.
					viewHolder.mTournamentNameTextView.setTextColor(activity.getResources().getColor(R.color.gray_2));
				}
				else
				{
					viewHolder.mTournamentNameTextView.setText(teamList.get(position).teamName.toUpperCase());
				}
			}
			else
			{
				viewHolder.mTournamentNameTextView.setText(teamList.get(position).teamName.toUpperCase());
			}

			// Shows the check image only for teams whose ID is in the current selection. It is set
			// on every bind, so recycled rows never keep a stale mark.
			if (selectPlayerList.contains(teamList.get(position).teamID))
			{
				viewHolder.selectedImage.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.selectedImage.setVisibility(View.GONE);
			}

			ImageWrapper.displayImage(viewHolder.mImageView, teamList.get(position).getImagePath(), teamList.get(position).imageKey, position);
			viewHolder.LinearLyt.setBackgroundColor(activity.getResources().getColor(R.color.Transparent));
			viewHolder.mImageView.setAlpha(0.8f);
			// A fresh listener is set on every bind so that it captures this row's position. A
			// recycled view would otherwise report the team it showed before.
			viewHolder.RelativeBackground.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					callback.selectPlayersIds(teamList.get(position).teamID, approved);
				}
			});
		}
		catch (Exception e)
		{
			Logger.e("TeamListAdapter.getView", e.getMessage());
		}
		return view;
	}

	/**
	 * Used only for its drawing. The team name is passed as the URL, and the span overrides the
	 * paint so the match shows as white bold text with no underline.
	 */
	private class URLSpanNoUnderline extends URLSpan
	{

		public URLSpanNoUnderline(final String url)
		{
			super(url);
		}

		@Override
		public void updateDrawState(final TextPaint ds)
		{
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.setColor(activity.getResources().getColor(R.color.White));
			ds.setTypeface(fontBold);

		}
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	public class ViewHolder
	{
		private FrescoImageView mImageView               = null;
		private TextView        mTournamentNameTextView  = null;
		private TextView        mTournamentDateTextView  = null;
		private RelativeLayout  mRelay                   = null;
		private LinearLayout    LinearLyt                = null;
		private ImageView       selectedImage            = null;
		private RelativeLayout  RelativeBackground       = null;
		private ColorStateList  defaultNameColors        = null;
	}


	/**
	 * Replaces the selected-ID list with the caller's list object and redraws, so the check marks
	 * follow the new selection.
	 */
	public void updateList(List<Long> selectedPlayerList)
	{
		this.selectPlayerList = selectedPlayerList;
		notifyDataSetChanged();
	}
}
