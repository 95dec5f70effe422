/*
 * Backs a ListView of teams, showing each team name in upper case with the part that matches the
 * search query highlighted, plus the team image. Taps on a row's delete button or on its
 * background are passed to the TeamAdapterChangeCallBack as the row position with fixed numeric
 * codes. The adapter changes no data itself. Any exception while building a row is caught and
 * logged, and the row view is still returned.
 */
package com.te.android.team.adapter;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.FrescoImageView;
import com.te.android.team.bean.Team;
import com.te.android.team.callback.TeamAdapterChangeCallBack;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchTeamListAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this list with the caller's list, and every bind reads it by index.
     */
    private List<Team> teamList = new ArrayList<Team>();
    private String searchQuery;
    private Typeface fontBold;
    private TeamAdapterChangeCallBack callBack;
    /**
     * Top padding for the first row, in pixels.
     */
    private int paddingDp;

    public SearchTeamListAdapter(Activity activity, List<Team> teamList, TeamAdapterChangeCallBack callBack) {
        this.callBack = callBack;
        this.teamList = teamList;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;

        // density turns dp into pixels. With 0 dp as the base, the result is 0 on every screen.
        float scale = activity.getResources().getDisplayMetrics().density;
        paddingDp = (int) (0 * scale);

        fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/arial_bold.ttf");
    }

    public void setQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    @Override
    public int getCount() {

        return teamList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the Team.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The whole bind runs inside a try, so an exception in one row is logged instead of
        // reaching the ListView.
        try {
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.list_fragment_row, null);
                holder = new ViewHolder();
                holder.mImageView = (FrescoImageView) convertView.findViewById(R.id.tournamentImageView);
                holder.mTournamentNameTextView = (TextView) convertView.findViewById(R.id.tournamentNameTextView);
                holder.mTournamentDateTextView = (TextView) convertView.findViewById(R.id.tournamentDateTextView);
                // The date line is hidden once, when the row is inflated. Recycled rows keep it
                // hidden because no bind step in this adapter shows it again.
                holder.mTournamentDateTextView.setVisibility(View.GONE);
                holder.mRelay = (RelativeLayout) convertView.findViewById(R.id.r1);
                holder.RelativeBackground = (RelativeLayout) convertView.findViewById(R.id.RelativeBackground);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.deleteButton);

                holder.LinearLyt = (LinearLayout) convertView.findViewById(R.id.LinearLyt);
                convertView.setTag(holder);

            }
            // Matching ignores case because both sides are uppercased, and the query is saved back
            // in upper case. Example: query "ab" on "Crab Club" gives "CRAB CLUB", start 2 and end
            // 4, so "AB" is spanned. The name is shown in upper case either way.
            if (Utils.isNotBlank(searchQuery)) {
                searchQuery = searchQuery.toUpperCase();
                String tourName = teamList.get(position).teamName.toUpperCase();
                // The spanned text is the uppercased name, so the displayed text and the match
                // indexes come from the same string.
                SpannableStringBuilder sb = new SpannableStringBuilder(tourName);
                int start = tourName.indexOf(searchQuery);
                int end = start + searchQuery.length();
                if (start >= 0) {
                    sb.setSpan(new URLSpanNoUnderline(tourName), start, end, 0);
                    holder.mTournamentNameTextView.setText(sb);
                    holder.mTournamentNameTextView.setTextColor(activity.getResources().getColor(R.color.gray_2));
                } else {
                    // When a query is set, the name is gray whether or not it matches.
                    holder.mTournamentNameTextView.setTextColor(activity.getResources().getColor(R.color.gray_2));
                    holder.mTournamentNameTextView.setText(teamList.get(position).teamName.toUpperCase());
                }
            } else {
                holder.mTournamentNameTextView.setText(teamList.get(position).teamName.toUpperCase());
            }
            // Only position 0 gets the top padding. Every other row is set back to 0 because row
            // views are recycled.
            if (position == 0) {
                holder.mRelay.setPadding(0, paddingDp, 0, 0);
            } else {
                holder.mRelay.setPadding(0, 0, 0, 0);
            }
            ImageWrapper.displayImage(holder.mImageView, teamList.get(position).getImagePath(),
                    teamList.get(position).imageKey, position);
            // The image is drawn at 80% opacity on every bind.
            holder.mImageView.setAlpha(0.8f);
            // Both listeners capture the row position. The delete button reports code 1 and the
            // row background reports code 2, both with 2 as the third argument, and the caller
            // acts on them.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg) {
                    callBack.onChange(position, 1, 2);
                }
            });
            holder.RelativeBackground.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg) {
                    callBack.onChange(position, 2, 2);
                }
            });
        } catch (Exception e) {
            // Only the exception message is logged, and the view is returned below as it stands.
            Logger.e("TeamListAdapter.getView", e.getMessage());
        }
        return convertView;
    }

    /**
     * Filled once per inflated row and kept in the view's tag for reuse.
     */
    public class ViewHolder {

        private FrescoImageView mImageView = null;
        private TextView mTournamentNameTextView = null;
        private TextView mTournamentDateTextView = null;
        private RelativeLayout mRelay = null;
        private LinearLayout LinearLyt = null;
        private ImageView deleteButton = null;
        private RelativeLayout RelativeBackground = null;
    }

    /**
     * This is the highlight span. It applies the base URLSpan styling, then sets no underline,
     * white text and the bold font loaded in the constructor.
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
