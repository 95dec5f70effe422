/*
 * Binds Tournament items to ListView rows inflated from fragment_row and reuses recycled rows
 * through a tagged ViewHolder. Each row shows the upper-cased name, the start date converted by
 * Utils.getStartDate from the server format to a month-first format, and the image loaded through
 * ImageWrapper at 0.8 opacity. A hype badge is shown or hidden per item. A tap on the row's
 * LinearLyt reports the position to ListCallBack under the TOURNAMENT key.
 */
package com.te.android.dashboards.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.FrescoImageView;
import com.te.android.dashboards.callback.ListCallBack;
import com.te.android.player.beans.Tournament;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TournamentAdapter extends BaseAdapter {

    Activity activity;
    ListCallBack listCallBack;
    private List<Tournament> tournamentMiniList = new ArrayList<Tournament>();
    private LayoutInflater inflater;

    public TournamentAdapter(Activity activity, List<Tournament> tournamentMiniList, ListCallBack listCallBack) {
        this.tournamentMiniList = tournamentMiniList;
        this.activity = activity;
        this.listCallBack = listCallBack;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return tournamentMiniList.size();
    }

    /**
     * Returns the position itself, not the Tournament. getItemId does the same.
     */
    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {
        public FrescoImageView mImageView = null;
        public TextView mTournamentNameTextView = null;
        public TextView mTournamentDateTextView = null;
        public RelativeLayout mRelay = null;
        public LinearLayout LinearLyt = null;
        public RelativeLayout hype_layout = null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are inflated with a null parent, so layout parameters declared on the layout's root
        // are not applied. The holder is then stored as the row's tag for reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_row, null);
            viewHolder = new ViewHolder();
            viewHolder.mImageView = (FrescoImageView)convertView.findViewById(R.id.tournamentImageView);
            viewHolder.mTournamentNameTextView = (TextView)convertView.findViewById(R.id.tournamentNameTextView);
            viewHolder.mTournamentDateTextView = (TextView)convertView.findViewById(R.id.tournamentDateTextView);
            viewHolder.mRelay = (RelativeLayout)convertView.findViewById(R.id.r1);
            viewHolder.LinearLyt = (LinearLayout)convertView.findViewById(R.id.LinearLyt);
            viewHolder.hype_layout = (RelativeLayout)convertView.findViewById(R.id.hype_layout);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Any exception while binding is logged and swallowed, and the recycled row keeps the
        // values it showed before. A null name is shown as empty text.
        try {
            viewHolder.mTournamentNameTextView.setText(tournamentMiniList.get(position).name != null ? tournamentMiniList.get(position).name.toUpperCase() : "");
            viewHolder.mTournamentDateTextView.setText(Utils.getStartDate(tournamentMiniList.get(position).startDate, Constants.DateFormats.FROMSERVER, Constants.DateFormats.MONTHFIRSTNAME));
            ImageWrapper.displayImage(viewHolder.mImageView, tournamentMiniList.get(position).getImagePath(), tournamentMiniList.get(position).imageKey, position);
            // Alpha is set on every bind rather than only at inflation, so every row, recycled or
            // new, shows the same opacity.
            viewHolder.mImageView.setAlpha(0.8f);

            // Both branches are needed because a recycled row keeps the previous item's badge
            // visibility. INVISIBLE keeps the badge's space, so rows keep the same layout whether
            // or not the tournament is hyped.
            if (tournamentMiniList.get(position).hype){
                viewHolder.hype_layout.setVisibility(View.VISIBLE);
            }else{
                viewHolder.hype_layout.setVisibility(View.INVISIBLE);
            }

            // The listener is replaced on every bind, so the captured position matches the row's
            // current item. The callback receives null for both trailing arguments.
            viewHolder.LinearLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listCallBack.onChange(position, Constants.Pref.TOURNAMENT, null, null);
                }
            });
        } catch (Exception ex) {
            Logger.e("Exception occurred in TournamentAdapter : ", ex.getMessage());
        }
    return convertView;
    }
}
