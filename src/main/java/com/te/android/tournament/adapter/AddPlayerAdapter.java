/*
 * Backs a player search list where each row shows a Person's name, @username and profile image,
 * with the part of the name matching the current query drawn through a span. Rows whose user ID is
 * in either of two ID lists are marked as selected: the caller's selectedPlayerList, which is only
 * read here, and selectPlayers, which row taps fill and empty and setQuery clears. Tapping a row's
 * image selects it and tapping the selected marker deselects it. Both taps re-bind the list and
 * report the ID and its new state to AddPlayerInTournamentCallback.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.te.android.tournament.callback.AddPlayerInTournamentCallback;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * it's adapter for showing player name and detail in players list
 * 
 */
public class AddPlayerAdapter extends BaseAdapter {

	private Activity activity = null;
	private LayoutInflater inflater = null;
	private Typeface tfNormal = null;
	private List<Person> searchPlayerList = new ArrayList<Person>();
	/**
	 * User IDs selected before this adapter was built; getView only reads it, to mark rows.
	 */
	private List<Long> selectedPlayerList = new ArrayList<Long>();
	/**
	 * User IDs selected by taps in this adapter; only this list gains and loses IDs here.
	 */
	private List<Long> selectPlayers = new ArrayList<Long>();
	private String searchQuery = null;
	private AddPlayerInTournamentCallback addPlayerInTournamentCallback = null;

	/**
	 * 
	 * It's AddPlayerAdapter constructor
	 * 
	 * @param activity
	 *            : caller activity
	 * @param searchPlayerList
	 *            : list of players to be show in list
	 * @param selectedPlayerList
	 *            : selected players
	 * @param addPlayerInTournamentCallback
	 *            : call back
	 */
	public AddPlayerAdapter(Activity activity, List<Person> searchPlayerList,
			List<Long> selectedPlayerList,
			AddPlayerInTournamentCallback addPlayerInTournamentCallback) {
		this.activity = activity;
		// The lists are kept by reference, so changes the caller makes to them show on the next
		// bind.
		this.searchPlayerList = searchPlayerList;
		this.selectedPlayerList = selectedPlayerList;
		this.addPlayerInTournamentCallback = addPlayerInTournamentCallback;
		// Loaded once here and used by URLSpanNoUnderline for the highlighted part of a name.
		tfNormal = Typeface.createFromAsset(activity.getAssets(),
				"fonts/arial_regular.ttf");
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 
	 * It sets the search text and empties the selected players list
	 * 
	 */
	public void setQuery(String query) {
		// A new query drops taps made under the previous one; the new query is read on the next
		// bind, as no re-bind is requested here.
		this.searchQuery = query;
		if (!selectPlayers.isEmpty())
			selectPlayers.clear();
	}

	@Override
	public int getCount() {
		return searchPlayerList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Person, so getItem gives no access to the player.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * It's view holder for add player in tournament list
	 * 
	 */
	public class ViewHolder {
		public FrescoImageView profileImg = null;
		public ImageView profileImgSelected = null;
		public TextView userTxt = null;
		public TextView userDetailTxt = null;
		public RelativeLayout relativeLayout = null;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.add_player_listitem, null);
			holder = new ViewHolder();
			holder.profileImg = (FrescoImageView) view
					.findViewById(R.id.profileImg);
			holder.profileImgSelected = (ImageView) view
					.findViewById(R.id.profileImgSelected);
			holder.userTxt = (TextView) view.findViewById(R.id.userNameTxt);
			holder.userDetailTxt = (TextView) view
					.findViewById(R.id.userDetailTxt);
			holder.relativeLayout = (RelativeLayout) view
					.findViewById(R.id.relativeLayout);
			view.setTag(holder);
		} else
			holder = (ViewHolder) view.getTag();

		if (Utils.isNotBlank(searchQuery)) {
			// The field keeps the lowered query and it is matched against the lowered name, so
			// case is ignored; e.g. query "An" on "Dan Lee" gives "an", startIndex 1, endIndex 3.
			searchQuery = searchQuery.toLowerCase();
			String allString = searchPlayerList.get(position).name
					.toLowerCase();
			SpannableStringBuilder cardNumber = new SpannableStringBuilder(
					allString);
			int startIndex = allString.indexOf(searchQuery);
			int endIndex = startIndex + searchQuery.length();
			// On a match the lowered name is shown in gray_2 with the matched range drawn by
			// URLSpanNoUnderline; with no match the name keeps its original case.
			if (startIndex >= 0) {
				cardNumber.setSpan(new URLSpanNoUnderline(allString),
						startIndex, endIndex, 0);
				holder.userTxt.setText(cardNumber);
				holder.userTxt.setTextColor(activity.getResources().getColor(
						R.color.gray_2));
			} else
				holder.userTxt.setText(searchPlayerList.get(position).name);
		} else
			holder.userTxt.setText(searchPlayerList.get(position).name);

		holder.userDetailTxt.setText("@"
				+ searchPlayerList.get(position).username);

		// The fallback image is looked up by resource name on every bind.
		final int defaultImageViewResId = activity.getResources()
				.getIdentifier("user_profile_icon_new", "drawable",
						activity.getPackageName());
		ImageWrapper.detailDisplayImage(holder.profileImg,
				searchPlayerList.get(position).getImagePath(),
				searchPlayerList.get(position).imageKey,
				defaultImageViewResId, true);
		// A row is marked if its ID is in either list, so players selected before and players
		// tapped now look the same.
		if (selectedPlayerList.contains(searchPlayerList.get(position).userID)
				|| selectPlayers.contains(searchPlayerList.get(position).userID)) {
			holder.profileImgSelected.setVisibility(View.VISIBLE);
			holder.relativeLayout
					.setBackgroundResource(R.color.followingListItemSwipeColor);
		} else {
			holder.profileImgSelected.setVisibility(View.GONE);
			holder.relativeLayout.setBackgroundResource(R.color.trans);
		}

		final ViewHolder viewHolder = holder;
		holder.profileImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the callback reports bye replacement, the Person is handed over first; the
				// selection steps below still run.
				if(addPlayerInTournamentCallback.isReplaceByePLayer())
					addPlayerInTournamentCallback.replaceByePlayer(searchPlayerList.get(position));
				selectPlayers.add(searchPlayerList.get(position).userID);
				// Re-binding makes getView mark this row from selectPlayers before the callback is
				// told of the selection.
				notifyDataSetChanged();
				addPlayerInTournamentCallback.selectPlayersIds(
						searchPlayerList.get(position).userID, true);
				viewHolder.relativeLayout
						.setBackgroundResource(R.color.followingListItemSwipeColor);
			}
		});

		holder.profileImgSelected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing a Long picks List.remove(Object), so the ID is removed by value and
				// never taken as an index. An ID held only in selectedPlayerList stays, so that
				// row is still marked after the re-bind.
				selectPlayers.remove(Long.valueOf(searchPlayerList.get(position).userID));
				notifyDataSetChanged();
				addPlayerInTournamentCallback.selectPlayersIds(
						searchPlayerList.get(position).userID, false);
				viewHolder.relativeLayout.setBackgroundResource(R.color.trans);
			}
		});
		return view;
	}

	/**
	 * Draws the matched part of a name without underline, in White and the regular typeface loaded
	 * in the constructor.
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
