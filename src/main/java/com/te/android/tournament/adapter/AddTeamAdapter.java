/*
 * Shows teams as rows with an upper-cased name and an image, reusing the list_fragment_row layout
 * with its date view hidden. When a query is set, the first case-insensitive match in each name is
 * drawn through URLSpanNoUnderline in White and a bold font, while the rest of the name turns
 * gray_2. Binding runs inside a try block that logs any exception.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.FrescoImageView;
import com.te.android.team.bean.Team;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AddTeamAdapter extends BaseAdapter {
	/**
	 * Kept by reference from the constructor; getCount and getView read it directly.
	 */
	private List<Team> teamList = new ArrayList<Team>();
	private LayoutInflater inflater;
	private String searchQuery = null;
	private Activity activity = null;
	private Typeface fontBold = null;

	public AddTeamAdapter(Activity activity, List<Team> teamList) {
		this.teamList = teamList;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;
		fontBold = Typeface.createFromAsset(activity.getAssets(),
				"fonts/futura_tee_bold.ttf");
	}

	public void setQuery(String searchQuery) {
		// Takes effect on the next bind, because no re-bind is requested here.
		this.searchQuery = searchQuery;
	}

	@Override
	public int getCount() {
		return teamList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Team.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		private FrescoImageView mImageView = null;
		private TextView mTournamentNameTextView = null;
		private TextView mTournamentDateTextView = null;
		private RelativeLayout mRelay = null;
		private LinearLayout LinearLyt = null;
		private ImageView deleteButton = null;
		private RelativeLayout RelativeBackground = null;
		private ColorStateList defaultNameColors = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		try {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_fragment_row, null);
				holder = new ViewHolder();
				holder.mImageView = (FrescoImageView) convertView.findViewById(R.id.tournamentImageView);
				holder.mTournamentNameTextView = (TextView) convertView.findViewById(R.id.tournamentNameTextView);
				// The name's original colours are saved once per row view so that each bind can
				// undo the gray_2 set for a match.
				holder.defaultNameColors = holder.mTournamentNameTextView.getTextColors();
				holder.mTournamentDateTextView = (TextView) convertView.findViewById(R.id.tournamentDateTextView);
				holder.mTournamentDateTextView.setVisibility(View.GONE);

				holder.mRelay = (RelativeLayout) convertView.findViewById(R.id.r1);
				holder.RelativeBackground = (RelativeLayout) convertView.findViewById(R.id.RelativeBackground);

				holder.deleteButton = (ImageView) convertView.findViewById(R.id.deleteButton);

				holder.LinearLyt = (LinearLayout) convertView.findViewById(R.id.LinearLyt);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			// Without this reset, a recycled row that showed a match would keep gray_2 for a name
			// that does not match.
			holder.mTournamentNameTextView.setTextColor(holder.defaultNameColors);
			if (Utils.isNotBlank(searchQuery)) {
				// Query and name are both upper-cased, and the field keeps the upper-cased query;
				// e.g. "fc" against "Rovers FC" gives startIndex 7 and endIndex 9.
				searchQuery = searchQuery.toUpperCase();
				String allString = teamList.get(position).teamName.toUpperCase();
				SpannableStringBuilder cardNumber = new SpannableStringBuilder(allString);
				int startIndex = allString.indexOf(searchQuery);
				int endIndex = startIndex + searchQuery.length();
				if (startIndex >= 0) {
					cardNumber.setSpan(new URLSpanNoUnderline(allString), startIndex, endIndex, 0);
					holder.mTournamentNameTextView.setText(cardNumber);
					holder.mTournamentNameTextView.setTextColor(activity.getResources().getColor(R.color.gray_2));
				} else
					holder.mTournamentNameTextView.setText(teamList.get(position).teamName.toUpperCase());
			} else
				holder.mTournamentNameTextView.setText(teamList.get(position).teamName.toUpperCase());

			// The row position is passed through to ImageWrapper.displayImage, and the image is
			// then drawn at 0.8 alpha.
			ImageWrapper.displayImage(holder.mImageView, teamList.get(position).getImagePath(), teamList.get(position).imageKey, position);
			holder.mImageView.setAlpha(0.8f);
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			holder.RelativeBackground.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		} catch (Exception e) {
			// On any exception the rest of the bind is skipped, and convertView is returned as it
			// stands.
			Logger.e("TeamListAdapter.getView", e.getMessage());
		}
		return convertView;
	}

	/**
	 * Draws the matched part of a name without underline, in White and the bold font loaded in the
	 * constructor.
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
			ds.setTypeface(fontBold);
		}
	}

}
