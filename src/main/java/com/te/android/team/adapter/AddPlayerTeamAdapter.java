/*
 * Backs a ListView of players found by a search, showing each player's name with the matched part
 * of the query highlighted, the @username and a profile image. Tapping a row's image adds that
 * player to a selection list kept inside the adapter, and tapping the selected marker removes the
 * player again. After each change the adapter redraws every row and hands the whole selection list
 * to the AddPlayerInTeamCallback. setQuery only stores the query, so a new query shows up at the
 * next getView.
 */
package com.te.android.team.adapter;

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

public class AddPlayerTeamAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The constructor replaces this empty list with the caller's own list without copying it, so
	 * every row reads the caller's current data by index.
	 */
	private List<Person> searchPlayerList = new ArrayList<Person>();
	/**
	 * Players the user has picked, in tap order. This same list object goes to the callback on
	 * every change, so a receiver that keeps the reference sees later changes too.
	 */
	private List<Person> selectPlayers = new ArrayList<Person>();
	private Activity activity;
	private String searchQuery;
	private Typeface tfNormal;
	AddPlayerInTeamCallback addPlayerInTeamCallback;

	public AddPlayerTeamAdapter(Activity activity, List<Person> searchPlayerList,
								AddPlayerInTeamCallback addPlayerInTeamCallback) {
		this.activity = activity;
		this.searchPlayerList = searchPlayerList;
		this.addPlayerInTeamCallback = addPlayerInTeamCallback;
		// The font is loaded once here and reused by every highlight span this adapter draws.
		tfNormal = Typeface.createFromAsset(activity.getAssets(), "fonts/arial_regular.ttf");
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setQuery(String searchQuery) {
		this.searchQuery = searchQuery;
	}

	@Override
	public int getCount() {
		return searchPlayerList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Person, because rows are read from
		// searchPlayerList by index throughout.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// A row is inflated only when no recycled view is offered. The holder is stored as the
			// view's tag, so recycled rows skip the findViewById lookups.
			convertView = inflater.inflate(R.layout.add_player_listitem, null);
			holder = new ViewHolder();
			holder.profileImg = (FrescoImageView) convertView.findViewById(R.id.profileImg);
			holder.profileImgSelected = (ImageView) convertView.findViewById(R.id.profileImgSelected);
			holder.userTxt = (TextView) convertView.findViewById(R.id.userNameTxt);
			// The layout's own text colours are captured once per row view, so later binds can
			// restore them.
			holder.defaultUserTxtColors = holder.userTxt.getTextColors();
			holder.userDetailTxt = (TextView) convertView.findViewById(R.id.userDetailTxt);
			holder.header_layout = (RelativeLayout) convertView.findViewById(R.id.header_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The default colour is restored first, because a recycled row may still be gray from an
		// earlier highlighted name.
		holder.userTxt.setTextColor(holder.defaultUserTxtColors);
		// The stored query and the name are both lowercased, so matching ignores case. The query
		// is also saved back lowercased. Example: query "Jo" and name "John Doe" give "john doe",
		// start 0, end 2, and only "Jo" is spanned. Every row shows the name in its original case.
		if (Utils.isNotBlank(searchQuery)) {
			searchQuery = searchQuery.toLowerCase();
			String playerName = searchPlayerList.get(position).name.toLowerCase();
			SpannableStringBuilder sb = new SpannableStringBuilder(searchPlayerList.get(position).name);
			int start = playerName.indexOf(searchQuery);
			int end = start + searchQuery.length();
			// indexOf gives -1 when the query is absent, so end is used only after start is known
			// to be 0 or more. Lowercasing can lengthen a name, so the span must also fit the name.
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
		// getIdentifier looks the drawable up by name on every bind and returns 0 if no drawable
		// of that name exists.
		int resourceId = activity.getResources().getIdentifier("user_profile_icon_new", "drawable",
				activity.getPackageName());
		ImageWrapper.detailDisplayImage(holder.profileImg, searchPlayerList.get(position).getImagePath(),
				searchPlayerList.get(position).imageKey, resourceId, true);
		// Both branches set the marker and the background, because a recycled row may have
		// belonged to a selected player before.
		if (selectPlayers.contains(searchPlayerList.get(position))) {
			holder.profileImgSelected.setVisibility(View.VISIBLE);
			holder.header_layout.setBackgroundColor(activity.getResources().getColor(
					R.color.followingListItemSwipeColor));
		} else {
			holder.profileImgSelected.setVisibility(View.GONE);
			holder.header_layout.setBackgroundColor(Color.TRANSPARENT);
		}
		// The listeners are rebuilt on every bind so that each one captures this row's position.
		// notifyDataSetChanged then redraws every row and rebinds the listeners.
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
				// List.remove drops only the first element equal to this player, as decided by
				// Person.equals.
				selectPlayers.remove(searchPlayerList.get(position));
				notifyDataSetChanged();
				addPlayerInTeamCallback.selectPlayers(selectPlayers);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public FrescoImageView profileImg = null;
		public ImageView profileImgSelected = null;
		public TextView userTxt = null;
		public TextView userDetailTxt = null;
		public RelativeLayout header_layout = null;
		public ColorStateList defaultUserTxtColors = null;
	}

	/**
	 * This is the highlight span. It applies the URLSpan base styling first, then replaces the
	 * underline and link colour with white text in the regular font.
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
