/*
 * Binds a RecyclerView of people who can be picked as staff, highlighting the search text in each
 * name and marking picked people with an overlay and a tinted background. Picks are kept in
 * selectPlayers inside the adapter. Tapping the photo adds the person and tapping the overlay
 * removes them; each tap rebinds every row, then passes the userID with true or false to
 * AddPlayerInTeamCallback.selectStaffIds. setQuery only stores the text, which takes effect on the
 * next bind.
 */
package com.te.android.event.adapter;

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

public class TabAddStaffAdapter  extends  RecyclerView.Adapter<TabAddStaffAdapter.ItemHolder>{

	/**
	 * contains and remove on this list match people through Person.equals.
	 */
	private List<Person> selectPlayers = new ArrayList<Person>();
	private List<Person> searchPlayerList = new ArrayList<Person>();
	private Activity activity;
	private LayoutInflater inflater;
	private String searchQuery;
	AddPlayerInTeamCallback addPlayerInTeamCallback;
	private Typeface tfNormal;
		public TabAddStaffAdapter(Activity activity, List<Person> searchPlayerList, AddPlayerInTeamCallback addPlayerInTeamCallback) {
			this.activity = activity;
			this.searchPlayerList = searchPlayerList;
			this.addPlayerInTeamCallback =addPlayerInTeamCallback;
			tfNormal = Typeface.createFromAsset(activity.getAssets(), "fonts/arial_regular.ttf");

		}

		/**
		 * this method is used for search text color change
		 * @param query
		 */
		public void setQuery(String query) {
			searchQuery = query;
		}

		@Override
		public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View V= LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_add_player_listitem,null);
			return new ItemHolder(V); 
		}

		@Override
		public void onBindViewHolder(ItemHolder holder, final int position) {
			// Reset first, because a recycled holder may still show gray_2 from an earlier match.
			holder.userTxt.setTextColor(holder.defaultTextColors);
			if (Utils.isNotBlank(searchQuery)) {
				// Lowercases the query and stores it back, so the match ignores case. Example:
				// name "Ana Diaz" and query "Di" give "ana diaz" and "di", start 4 and end 6. A
				// matched row shows the lowercased name; an unmatched row, or any row when there
				// is no query, shows the name as given.
				searchQuery = searchQuery.toLowerCase();
				String nameSearch = searchPlayerList.get(position).name.toLowerCase();
				SpannableStringBuilder spanBuilder = new SpannableStringBuilder(nameSearch);
				int str1 = nameSearch.indexOf(searchQuery);
				int str2 = str1 + searchQuery.length();
				if (str1 >= 0) {
					spanBuilder.setSpan(new URLSpanNoUnderline(nameSearch), str1, str2, 0);
					holder.userTxt.setText(spanBuilder);
					holder.userTxt.setTextColor(activity.getResources().getColor(R.color.gray_2));
				}
				else
				{
					holder.userTxt.setText(searchPlayerList.get(position).name);
				}
			}

			else
			{
				holder.userTxt.setText(searchPlayerList.get(position).name);
			}
			holder.userDetailTxt.setText("@"+searchPlayerList.get(position).username);
			int defaultImage = activity.getResources().getIdentifier("user_profile_icon_new","drawable", activity.getPackageName());
			ImageWrapper.detailDisplayImage(holder.profileImg, searchPlayerList.get(position).getImagePath(),
					searchPlayerList.get(position).imageKey, defaultImage,true);
			// A picked row shows the overlay and the swipe colour; other rows hide the overlay and
			// clear the background, which recycled holders need.
			if (selectPlayers.contains(searchPlayerList.get(position))) {
				holder.profileImgSelected.setVisibility(View.VISIBLE);
				holder.header_layout.setBackgroundColor(activity.getResources().getColor(R.color.followingListItemSwipeColor));
				
			}
			else
			{
				holder.profileImgSelected.setVisibility(View.GONE);
				holder.header_layout.setBackgroundColor(Color.TRANSPARENT);
			}
			holder.profileImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectPlayers.add(searchPlayerList.get(position));
					// Rebinds every row so the overlay and background follow selectPlayers before
					// the callback runs.
					notifyDataSetChanged();	
					addPlayerInTeamCallback.selectStaffIds(searchPlayerList.get(position).userID,true);
				}
			});
			holder.profileImgSelected.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes one equal Person; if none is present the list is unchanged, but the
					// callback still reports false.
					selectPlayers.remove(searchPlayerList.get(position));
					notifyDataSetChanged();	
					addPlayerInTeamCallback.selectStaffIds(searchPlayerList.get(position).userID,false);
				}
			});
		}

		@Override
		public int getItemCount() {
			return searchPlayerList.size();
		}

		public class ItemHolder  extends RecyclerView.ViewHolder{

			public FrescoImageView profileImg = null;
			public ImageView profileImgSelected = null;
			public TextView userTxt = null;
			public TextView userDetailTxt = null;
			public RelativeLayout header_layout = null;
			public ColorStateList defaultTextColors = null;

			public ItemHolder(View itemView) {
				super(itemView);
				userTxt = (TextView) itemView.findViewById(R.id.userNameTxt);
				// Captured before any bind changes the colour, so onBindViewHolder can restore the
				// layout's own text colours.
				defaultTextColors = userTxt.getTextColors();
				userDetailTxt = (TextView) itemView.findViewById(R.id.userDetailTxt);
				profileImg = (FrescoImageView) itemView.findViewById(R.id.profileImg);
				profileImgSelected = (ImageView) itemView.findViewById(R.id.profileImgSelected);
				header_layout = (RelativeLayout) itemView.findViewById(R.id.header_layout);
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
