/*
 * Shows the Swiss standings, one row per entry of the tournament's players list. It reads straight
 * from the shared TournamentPojo, so changes to that pojo show after notifyDataSetChanged. Each
 * row shows the picture, upper-cased name, matches played, the win-loss-tie record, points, points
 * difference and byes. Numeric point strings that hold whole numbers are shown without their
 * decimal part.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.FrescoImageView;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.utils.Utils;

public class SwissScoreboardAdapter extends BaseAdapter {

	private Activity ctx;
	private TournamentPojo tournamentPojo;
	private LayoutInflater inflater;
	private int resID;

	public SwissScoreboardAdapter(Activity context, TournamentPojo tournamentPojo) {
		ctx = context;
		this.tournamentPojo = tournamentPojo;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The default picture id is resolved once; it is 0 if no drawable has that name.
		resID = ctx.getResources().getIdentifier("user_profile_icon_new", "drawable", ctx.getPackageName());
	}

	@Override
	public int getCount() {
		return tournamentPojo.players.size();
	}

	@Override
	public Object getItem(int index) {
		return tournamentPojo.players.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewgroup) {
		ViewHolder viewHolder ;
		// Inflates only when no view is recycled, choosing the tablet or phone layout, and caches
		// the children in the view's tag.
		if (view == null) {

			if (Utils.isTablet(ctx))
				view = inflater.inflate(R.layout.tab_swiss_scoreboard_item, null);
			else
				view = inflater.inflate(R.layout.swiss_score_board_item, null);
			viewHolder = new ViewHolder();
			viewHolder.profileImageView = (FrescoImageView) view.findViewById(R.id.profileImg);
			viewHolder.userName = (TextView) view.findViewById(R.id.user_name);
			viewHolder.playerScore = (TextView) view.findViewById(R.id.player_score);
			viewHolder.matchScore = (TextView) view.findViewById(R.id.match_score);
			viewHolder.tbScore = (TextView) view.findViewById(R.id.tb_score);
			viewHolder.pointsScore = (TextView) view.findViewById(R.id.points_score);
			viewHolder.pointsDiffScore = (TextView) view.findViewById(R.id.points_diff_score);
			viewHolder.tbLayout = (LinearLayout) view.findViewById(R.id.tb_layout);
			viewHolder.ptsDiffLayout = (LinearLayout) view.findViewById(R.id.ptsDiff_layout);
			viewHolder.ptsLayout = (LinearLayout) view.findViewById(R.id.pts_layout);
			viewHolder.byesScore = (TextView) view.findViewById(R.id.byes_score);

			view.setTag(viewHolder);

		} else
			viewHolder = (ViewHolder) view.getTag();

		ImageWrapper.detailDisplayImage(viewHolder.profileImageView, tournamentPojo.players.get(i).player.getImagePath(),
				tournamentPojo.players.get(i).player.imageKey, resID, true);
		// Removes "null" before upper-casing, so a name of "null", or one holding that lowercase
		// text, is cut, while "NULL" is kept.
		viewHolder.userName.setText(tournamentPojo.players.get(i).player.name.replace("null", "").toUpperCase());
		// Matches played; for example, 3 wins, 1 loss and 2 ties give 6.
		int totalScore = tournamentPojo.players.get(i).win + tournamentPojo.players.get(i).lost + tournamentPojo.players.get(i).ties;
		viewHolder.playerScore.setText("" + totalScore);
		// The same three counts as a record, for example "3 - 1 - 2".
		viewHolder.matchScore.setText(tournamentPojo.players.get(i).win + " - " + tournamentPojo.players.get(i).lost + " - "
				+ tournamentPojo.players.get(i).ties);
		// A whole value containing ".0" is parsed and truncated: "4.0" shows 4, while "2.05" is
		// shown as received. Such text must be numeric, or parseDouble throws out of getView.
		if (tournamentPojo.players.get(i).ptsDiff.contains(".0") && Double.parseDouble(tournamentPojo.players.get(i).ptsDiff) % 1 == 0)
			viewHolder.pointsDiffScore.setText("" + (int) Double.parseDouble(tournamentPojo.players.get(i).ptsDiff));
		else
			viewHolder.pointsDiffScore.setText("" + tournamentPojo.players.get(i).ptsDiff);
		// Points use the same rule as the difference: "10.0" shows 10, while "3.05" and "7.5" stay
		// as received.
		if (tournamentPojo.players.get(i).score.contains(".0") && Double.parseDouble(tournamentPojo.players.get(i).score) % 1 == 0)
			viewHolder.pointsScore.setText("" + (int) Double.parseDouble(tournamentPojo.players.get(i).score));
		else
			viewHolder.pointsScore.setText("" + tournamentPojo.players.get(i).score);
		// Byes are shown as their plain value.
		viewHolder.byesScore.setText(tournamentPojo.players.get(i).byes + "");

		return view;
	}

	public class ViewHolder {
		private FrescoImageView profileImageView = null;
		private TextView userName = null;
		private TextView playerScore = null;
		private TextView matchScore = null;
		private TextView tbScore = null;
		private TextView pointsScore = null;
		private TextView pointsDiffScore = null;
		private TextView byesScore = null;
		private LinearLayout tbLayout = null;
		private LinearLayout ptsDiffLayout = null;
		private LinearLayout ptsLayout = null;

	}
}
