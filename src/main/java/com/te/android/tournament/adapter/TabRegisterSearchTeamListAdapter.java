/*
 * Lists teams matching a search, highlighting the matched part of each team's upper-cased name and
 * marking teams already picked for the tournament. Tapping a row hands its team ID and the
 * approved flag to AddPlayerInTournamentCallback; the host keeps the selection and pushes it back
 * through updateList, which rebinds rows so the check marks follow. setQuery must be called before
 * any row is bound, because onBindViewHolder reads the query's position and length.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.AppConfig;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.FrescoImageView;
import com.te.android.team.bean.Team;
import com.te.android.tournament.callback.AddPlayerInTournamentCallback;

import java.util.ArrayList;
import java.util.List;

public class TabRegisterSearchTeamListAdapter extends RecyclerView.Adapter<TabRegisterSearchTeamListAdapter.ItemHolder> {
	private List<Team> teamList = new ArrayList<Team>();
	private Activity activity;
	private int itemSelToDelete = -1;
	/**
	 * IDs of the teams currently selected; a row shows selectedImage when its teamID is in this
	 * list. The reference is held, not copied.
	 */
	private List<Long> selectPlayerList;
	private AddPlayerInTournamentCallback callback;
	/**
	 * Passed back unchanged with every selection callback.
	 */
	private boolean approved;
    public String query;
	/**
	 * Loaded once per adapter from the app's assets and reused by every highlight span.
	 */
	private  Typeface fontBold;


	public TabRegisterSearchTeamListAdapter(Activity activity, List<Team> teamList, List<Long> selectPlayerList,
											AddPlayerInTournamentCallback callback, boolean approved) {
		this.activity = activity;
		this.teamList = teamList;
		this.selectPlayerList = selectPlayerList;
		this.callback = callback;
		this.approved = approved;
		fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/futura_tee_bold.ttf");
	}

    public void setQuery(String searchQuery) {
        // Upper-casing here matches the upper-cased names in onBindViewHolder, so matching ignores
        // letter case.
        this.query = searchQuery.toUpperCase();
    }

	public class ItemHolder extends RecyclerView.ViewHolder {

		public FrescoImageView mImageView = null;
		public TextView mTournamentNameTextView = null;
		public TextView mTournamentDateTextView = null;
		public RelativeLayout mRelay = null;
		public LinearLayout LinearLyt = null;
		public RelativeLayout hypeLayout = null;
		public RelativeLayout relativeBackground = null;
		public RelativeLayout relativeDelete = null;
		public ImageView deleteTourImage = null ;
		public ImageView selectedImage = null;
		private ColorStateList defaultNameColors = null;

		public ItemHolder(View itemView) {
			super(itemView);

			mImageView = (FrescoImageView) itemView.findViewById(R.id.tournamentImageView);
			mTournamentNameTextView = (TextView) itemView.findViewById(R.id.tournamentNameTextView);
			// Kept so a recycled holder painted gray for a match can get its layout colors back
			// when its new name has no match.
			defaultNameColors = mTournamentNameTextView.getTextColors();
			mTournamentDateTextView = (TextView) itemView.findViewById(R.id.tournamentDateTextView);
			mRelay = (RelativeLayout) itemView.findViewById(R.id.r1);
			LinearLyt = (LinearLayout) itemView.findViewById(R.id.LinearLyt);
			hypeLayout = (RelativeLayout) itemView.findViewById(R.id.hype_layout);
			relativeBackground = (RelativeLayout) itemView.findViewById(R.id.RelativeBackground);
			relativeDelete = (RelativeLayout) itemView.findViewById(R.id.Relative_delete);
			deleteTourImage = (ImageView) itemView.findViewById(R.id.delete_tour);
			selectedImage = (ImageView) itemView.findViewById(R.id.selected_image);
		}
	}

	@Override
	public TabRegisterSearchTeamListAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_fragment_row, null);
		TabRegisterSearchTeamListAdapter.ItemHolder itemHolder = new TabRegisterSearchTeamListAdapter.ItemHolder(view);
		return itemHolder;
	}

	@Override
	public void onBindViewHolder(ItemHolder holder, final int position) {
		String name = teamList.get(position).teamName.toUpperCase();
		holder.mTournamentDateTextView.setVisibility(View.GONE);
        // highlight the part of the name that matches the search query
        SpannableStringBuilder word = new SpannableStringBuilder(name);
        // For the name EAGLES and the query GLE, the match starts at 2 and ends at 5, so
        // characters 2 to 4 are drawn white and bold by the span while the rest of the name takes
        // gray_2. With no match, indexOf gives -1 and the plain branch runs.
        int keyStartPosition = name.indexOf(query);
        int keyendPosition = keyStartPosition + query.length();
        if (keyStartPosition >= 0) {
            // URLSpan is used only for its draw-state hook; the name is passed as the URL text.
            word.setSpan(new URLSpanNoUnderline(name), keyStartPosition, keyendPosition, 0);
            holder.mTournamentNameTextView.setText(word);
            holder.mTournamentNameTextView.setTextColor(activity.getResources().getColor(R.color.gray_2));
        } else {
            // Same upper-cased text as name, with no span.
            holder.mTournamentNameTextView.setText(teamList.get(position).teamName.toUpperCase());
            holder.mTournamentNameTextView.setTextColor(holder.defaultNameColors);
        }
        // The image key is both appended to the download base URL and passed on its own along with
        // the position.
        ImageWrapper.displayImage(holder.mImageView, AppConfig.IMAGE_DOWNLOAD_URL +
                teamList.get(position).imageKey,teamList.get(position).imageKey,position);
		holder.mImageView.setAlpha(0.8F);

		if(itemSelToDelete == position) {
			holder.relativeDelete.setVisibility(View.VISIBLE);
		}else {
			holder.relativeDelete.setVisibility(View.GONE);
		}

		// The check mark follows the list passed in last, so it updates only when updateList or a
		// rebind runs.
		if(selectPlayerList.contains(teamList.get(position).teamID)){
			holder.selectedImage.setVisibility(View.VISIBLE);
		}else {
			holder.selectedImage.setVisibility(View.GONE);
		}

		holder.LinearLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no panel open the tap selects the team; the host decides what that means
				// and reports back through updateList.
				if(itemSelToDelete == -1) {
					callback.selectPlayersIds(teamList.get(position).teamID, approved);
				}else {
					resetDeleteLayout();
				}

			}
		});
	}

	/**
	 * Swaps the selected-ID list and rebinds every row so check marks appear or vanish.
	 */
	public void updateList(List<Long> selectPlayerList) {
		this.selectPlayerList = selectPlayerList;
		notifyDataSetChanged();
	}

	public void resetDeleteLayout() {
		itemSelToDelete = -1;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return teamList.size();
	}
	/**
	 * Draws its range without the link underline, in white and the bold font, on top of the gray
	 * the TextView uses for the rest of a matched name.
	 */
	private class URLSpanNoUnderline extends URLSpan {
		public URLSpanNoUnderline(String url) {
			super(url);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// The parent call first applies the link color and underline; the three calls after it
			// override both and set the font.
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.setColor(activity.getResources().getColor(R.color.White));
			ds.setTypeface(fontBold);
		}

	}
}
