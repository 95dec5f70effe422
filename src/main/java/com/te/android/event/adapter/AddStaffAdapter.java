/*
 * Feeds a list view with rows for a list of Person results, marks the part of each name that
 * matches the current query, and lets the user pick people in and out of a selection. getView
 * binds the name, the "@"-prefixed username and the profile image from the caller's list, then
 * checks selectPlayers to decide whether the check mark and tinted background show. A tap on the
 * profile image adds the person to selectPlayers, and a tap on the check mark removes them. Either
 * tap redraws the list and reports the person's userID to the callback, with true for added and
 * false for removed.
 */
package com.te.android.event.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class AddStaffAdapter extends BaseAdapter {

	/**
	 * Replaced by the caller's list in the constructor; getCount and every row read it, so a
	 * position always indexes that list.
	 */
	private List<Person> searchPlayerList = new ArrayList<Person>();
	private Activity activity;
	private Typeface tfNormal;
	private LayoutInflater inflater;
	AddPlayerInTeamCallback addPlayerInTeamCallback;
	private String searchQuery;
	/**
	 * Picked people, tested with List.contains, so a match depends on Person's equals; rows read
	 * it on every draw to show or hide the check mark.
	 */
	private List<Person> selectPlayers = new ArrayList<Person>();

	/**
	 * Stored as given; getView lowercases it in place on the next draw, and a blank or null query
	 * turns the highlighting off.
	 */
	public void setQuery(String query) {
		this.searchQuery = query;
	}

	public AddStaffAdapter(Activity activity, List<Person> searchPlayerList,
			AddPlayerInTeamCallback addPlayerInTeamCallback) {
		this.activity = activity;
		this.searchPlayerList = searchPlayerList;
		this.addPlayerInTeamCallback = addPlayerInTeamCallback;
		// Loaded once per adapter and reused by every highlight span, so rows do not reload the
		// asset while drawing.
		tfNormal = Typeface.createFromAsset(activity.getAssets(),
				"fonts/arial_regular.ttf");
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return searchPlayerList.size();
	}

	/**
	 * Returns the boxed position, not the Person, so callers must read the data from the list
	 * themselves.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.add_player_listitem, null);
			viewHolder = new ViewHolder();
			viewHolder.profileImg = (FrescoImageView) convertView
					.findViewById(R.id.profileImg);
			viewHolder.profileImgSelected = (ImageView) convertView
					.findViewById(R.id.profileImgSelected);
			viewHolder.userTxt = (TextView) convertView
					.findViewById(R.id.userNameTxt);
			// Captured from the freshly inflated layout so that later draws can restore it,
			// because a highlighted row switches the text to gray_2.
			viewHolder.userTxtColors = viewHolder.userTxt.getTextColors();
			viewHolder.userDetailTxt = (TextView) convertView
					.findViewById(R.id.userDetailTxt);
			viewHolder.header_layout = (RelativeLayout) convertView
					.findViewById(R.id.header_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.userTxt.setTextColor(viewHolder.userTxtColors);
		if (Utils.isNotBlank(searchQuery)) {
			// Both sides are lowercased, so the match ignores case. For example, query "Ann" and
			// name "JoANNa" become "ann" and "joanna"; indexOf gives 2 and the end is 5, so
			// characters 2 to 4 get the span. The row then shows the lowercased name.
			searchQuery = searchQuery.toLowerCase();
			String tourName = searchPlayerList.get(position).name.toLowerCase();
			SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(
					tourName);
			int startPos = tourName.indexOf(searchQuery);
			int endPos = startPos + searchQuery.length();
			// indexOf returns -1 when there is no match; endPos is then never used and the plain
			// name is shown.
			if (startPos >= 0) {
				// The span draws the matched run white in the regular face with no underline,
				// while the rest of the text takes the gray_2 set below.
				spannableBuilder.setSpan(new URLSpanNoUnderline(tourName),
						startPos, endPos, 0);
				viewHolder.userTxt.setText(spannableBuilder);
				viewHolder.userTxt.setTextColor(activity.getResources()
						.getColor(R.color.gray_2));
			} else {
				viewHolder.userTxt.setText(searchPlayerList.get(position).name);
			}

		} else {
			viewHolder.userTxt.setText(searchPlayerList.get(position).name);
		}
		viewHolder.userDetailTxt.setText("@"
				+ searchPlayerList.get(position).username);
		// Looked up by name at run time on every bind; getIdentifier gives 0 if no such drawable
		// exists.
		int defaultProfileImage = activity
				.getResources()
				.getIdentifier(
						"user_profile_icon_new",
						"drawable", activity.getPackageName());
		ImageWrapper.detailDisplayImage(viewHolder.profileImg,
				searchPlayerList.get(position).getImagePath(),
				searchPlayerList.get(position).imageKey, defaultProfileImage,
				true);

		// Selection is set again on each bind because a recycled row may still show the state of
		// the person it held before.
		if (selectPlayers.contains(searchPlayerList.get(position))) {
			viewHolder.profileImgSelected.setVisibility(View.VISIBLE);
			viewHolder.header_layout.setBackgroundColor(activity.getResources()
					.getColor(R.color.followingListItemSwipeColor));
		} else {
			viewHolder.profileImgSelected.setVisibility(View.GONE);
			viewHolder.header_layout.setBackgroundColor(Color.TRANSPARENT);
		}

		// Listeners are replaced on each bind so that they capture this row's position rather than
		// the one from an earlier use of the view.
		viewHolder.profileImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPlayers.add(searchPlayerList.get(position));
				notifyDataSetChanged();
				addPlayerInTeamCallback.selectStaffIds(
						searchPlayerList.get(position).userID, true);
			}
		});

		viewHolder.profileImgSelected.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPlayers.remove(searchPlayerList.get(position));
				notifyDataSetChanged();
				addPlayerInTeamCallback.selectStaffIds(
						searchPlayerList.get(position).userID, false);
			}
		});

		return convertView;
	}

	public class ViewHolder {
		public FrescoImageView profileImg;
		public ImageView profileImgSelected;
		public TextView userTxt;
		public ColorStateList userTxtColors;
		public TextView userDetailTxt;
		public RelativeLayout header_layout;

		public ViewHolder() {
			profileImg = null;
			profileImgSelected = null;
			userTxt = null;
			userDetailTxt = null;
			header_layout=null;
		}
	}

	private class URLSpanNoUnderline extends URLSpan {
		public URLSpanNoUnderline(String url) {
			super(url);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// super runs first and turns on URLSpan's usual link styling; the lines after it
			// override the underline, colour and typeface.
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.setColor(activity.getResources().getColor(R.color.White));
			ds.setTypeface(tfNormal);
		}
	}
}
