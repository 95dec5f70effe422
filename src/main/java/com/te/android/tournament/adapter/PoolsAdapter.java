/*
 * Lists the brackets of one tournament as pool rows with edit, refresh, delete and open actions,
 * and forwards each action to callbacks by row position. Each row reflects whether the tournament
 * has started: a started tournament offers refresh, others offer delete. swipePosition marks the
 * single row that shows the delete border; update sets it, and refill swaps the whole tournament
 * and redraws. Rename requests reach ChangePoolsNameCallBack only when the second constructor
 * supplied one.
 */
package com.te.android.tournament.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.NetworkUtil;
import com.te.android.base.views.ErrorDialog;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.callback.ChangePoolsNameCallBack;
import com.te.android.tournament.callback.TournamentAdaptrChangeCallBack;
import com.te.android.utils.Constants;

public class PoolsAdapter extends BaseAdapter
{

    private TournamentPojo       tournamentPojo;

    private LayoutInflater       inflater;

    private Activity             activity;

    private TournamentAdaptrChangeCallBack callBack;
    private ChangePoolsNameCallBack changePoolsNameCallBack;
    private boolean changeName = false;

    /**
     * Defaults to 0, so the first row shows the delete border until update sets another position.
     */
    private int                  swipePosition;

    /**
     * Leaves changePoolsNameCallBack null, so edit taps on adapters built here only ever show the
     * guest or offline dialogs.
     */
    public PoolsAdapter(Activity act, TournamentPojo tournamentPojo,
            TournamentAdaptrChangeCallBack callBack)
    {
        this.activity = act;
        this.tournamentPojo = tournamentPojo;
        inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.callBack = callBack;
    }
    public PoolsAdapter(Activity act, TournamentPojo tournamentPojo,
            TournamentAdaptrChangeCallBack callBack, ChangePoolsNameCallBack changePoolsNameCallBack, boolean changeName)
    {
        this.activity = act;
        this.tournamentPojo = tournamentPojo;
        inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.callBack = callBack;
        this.changePoolsNameCallBack = changePoolsNameCallBack;
        this.changeName = changeName;
    }

    @Override
    public int getCount()
    {
        return tournamentPojo.brackets.size();
    }

    @Override
    public Object getItem(int postion)
    {

        // Returns the position, not the bracket.
        return postion;
    }

    @Override
    public long getItemId(int position)
    {

        return position;

    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // New rows are inflated and their views cached in a ViewHolder tag; recycled rows reuse
        // that tag.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.pool_bracket_row, null);
            holder.tournamentImageView = (ImageView) convertView
                    .findViewById(R.id.tournamentImageView);
            holder.editBtn = (ImageView) convertView.findViewById(R.id.editBtn);
            holder.tournamentNameTextView = (TextView) convertView
                    .findViewById(R.id.tournamentNameTextView);
            holder.tournamentDateTextView = (TextView) convertView
                    .findViewById(R.id.tournamentDateTextView);
            holder.tournamentRound = (TextView) convertView.findViewById(R.id.tournamentRound);
            holder.relativeDeleteBorder = (RelativeLayout) convertView
                    .findViewById(R.id.relativeDeleteBorder);
            holder.LinearLyt = (LinearLayout) convertView.findViewById(R.id.LinearLyt);
            holder.refreshButton = (ImageView) convertView.findViewById(R.id.refreshButton);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.deleteButton);
            holder.relativeBackground = (RelativeLayout) convertView
                    .findViewById(R.id.relativeBackground);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is set again on each bind, since a recycled row may still hold another
        // bracket's values.
        holder.tournamentImageView.setImageResource(R.drawable.item_list_default_img);
        holder.tournamentImageView.setAlpha(0.80f);
        holder.tournamentNameTextView.setText(tournamentPojo.name.toUpperCase());
        holder.tournamentRound.setText(tournamentPojo.brackets.get(position).poolNameWithRound);
        holder.tournamentDateTextView.setText(tournamentPojo.startDate);

        // Refresh and delete are exclusive: a started tournament shows refresh and no delete, an
        // unstarted one shows delete and no refresh.
        if (tournamentPojo.started)
        {
            holder.refreshButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.GONE);

        }
        else
        {
            holder.refreshButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
        }

        if (position == swipePosition)
        {
            holder.relativeDeleteBorder.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.relativeDeleteBorder.setVisibility(View.GONE);
        }
        holder.editBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Checks run in order: a guest user or an offline device gets an error dialog and
                // no rename; only after both pass is the callback asked to rename, given the
                // position, the bracket ID and the current pool name.
                if (NetworkUtil.isGuest())
                {
                    ErrorDialog dialog = ErrorDialog.dialogMessage(activity
                            .getString(R.string.error), activity, activity
                            .getString(R.string.warning_msg_for_guest_user));
                    dialog.show();
                }
                else if (!NetworkUtil.isOnline())
                {

                    ErrorDialog dialog = ErrorDialog.dialogMessage(activity
                            .getString(R.string.error), activity, activity
                            .getString(R.string.warrning_msg_for_offline));
                    dialog.show();
                }
                else if (changePoolsNameCallBack != null)
                {
                    changePoolsNameCallBack.changeName(position, tournamentPojo.brackets.get(position).bracketID, tournamentPojo.brackets.get(position).poolNameWithRound);
                }

            }
        });

        holder.refreshButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Refresh, delete and open all report through the same callBack, differing only in
                // the action key, with LIST as the source key.
                callBack.onChange(position, Constants.Pref.REFRESH, Constants.Pref.LIST);

            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Only brackets whose poolRoundEnum is NORMAL, in any letter case, can be deleted;
                // any other round shows the cannotDeletePool error and no callback fires.
                if(tournamentPojo.brackets.get(position).poolRoundEnum.equalsIgnoreCase("NORMAL")){
              callBack.onChange(position, Constants.Pref.DELETEPOOL, Constants.Pref.LIST);
                }
                else
                {
                    ErrorDialog.dialogMessage(activity.getString(R.string.error_text), activity, activity.getString(R.string.cannotDeletePool)).show();
                }

            }
        });
        holder.relativeBackground.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                callBack.onChange(position, Constants.Pref.TOURNAMENT, Constants.Pref.LIST);
            }
        });

        return convertView;
    }

    public void refill(TournamentPojo tournamentPojo)
    {
        // Replacing the tournament and redrawing makes getCount and every row follow the new
        // brackets list.
        this.tournamentPojo = tournamentPojo;
        this.notifyDataSetChanged();
    }

    public void update(int position)
    {
        // Does not redraw; the border moves only when the caller triggers notifyDataSetChanged or
        // rows are bound again.
        this.swipePosition = position;
    }

    public class ViewHolder
    {
        public ImageView     tournamentImageView     = null;
        public ImageView     editBtn                 = null;
        public TextView      tournamentNameTextView  = null;
        public TextView      tournamentDateTextView  = null;
        public LinearLayout  LinearLyt               = null;
        private RelativeLayout     relativeDeleteBorder    = null;
        private RelativeLayout     relativeBackground      = null;
        public ImageView     refreshButton           = null;
        public ImageView     deleteButton            = null;
        public TextView      tournamentRound         = null;
    }
}
