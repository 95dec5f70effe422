/*
 * Lists the players of a single- or double-elimination tournament result, ordered by finishing
 * place, with name, "@username", place and avatar. Each getView call sorts the shared players list
 * by place in place before reading the row, so positions map to the sorted order. Tapping a row
 * either shows a warning dialog, for bulk entries with no real account (worded for a team or a
 * player), or passes the player's userID to TournamentResultAdaptrChangeCallBack for the owner to
 * open.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.FrescoImageView;
import com.te.android.player.beans.PlayerInTournament;
import com.te.android.tournament.beans.TournamentPojo;
import com.te.android.tournament.callback.TournamentResultAdaptrChangeCallBack;
import com.te.android.utils.Utils;

import java.util.Collections;
import java.util.Comparator;

public class TourResultSingleDoubleAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private TournamentPojo tournamentPojo;
    private TournamentResultAdaptrChangeCallBack callBack;

    public TourResultSingleDoubleAdapter(Activity activity, TournamentPojo tournamentPojo, TournamentResultAdaptrChangeCallBack callBack) {
        this.activity = activity;
        this.tournamentPojo = tournamentPojo;
        this.callBack = callBack;
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        // The count is the list size, which the sort in getView does not change.
        return tournamentPojo.players.size();
    }

    @Override
    public Object getItem(int i) {

        return tournamentPojo.players.get(i);
    }

    @Override
    public long getItemId(int i) {

        // The row position doubles as its id. Because getView re-sorts the list, an id means a
        // place in the order and not a fixed player.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;

        if (convertView == null) {

            // The tablet check runs only when a new row is inflated. Recycled rows keep their
            // first layout.
            if (Utils.isTablet(activity))
                convertView = inflater.inflate(R.layout.tab_player_listitem, null);

            else
                convertView = inflater.inflate(R.layout.player_listitem, null);


            viewHolder = new ViewHolder();
            viewHolder.profileImage = (FrescoImageView) convertView.findViewById(R.id.profileImg);
            viewHolder.userText = (TextView) convertView.findViewById(R.id.userNameTxt);
            viewHolder.userDetailText = (TextView) convertView.findViewById(R.id.userDetailTxt);
            viewHolder.seedText = (TextView) convertView.findViewById(R.id.seedText);
            viewHolder.playerLayout = (RelativeLayout) convertView.findViewById(R.id.playerLayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        // Sorts the list in place on every bind, so it and getItem index into ascending place
        // order. Places 3, 1, 2 become 1, 2, 3. The comparator subtracts one place from the other,
        // and equal places keep their current order because Collections.sort is stable.
        Collections.sort(tournamentPojo.players, new Comparator<PlayerInTournament>() {
            @Override
            public int compare(PlayerInTournament lhs, PlayerInTournament rhs) {
                return lhs.place-rhs.place;
            }
        });
        viewHolder.userText.setText(tournamentPojo.players.get(position).player.name.replace("null", ""));
        // As with the name, the literal text "null" is removed, so a missing username shows as a
        // bare "@".
        viewHolder.userDetailText.setText("@"+tournamentPojo.players.get(position).player.username.replace("null", ""));
        viewHolder.seedText.setText(String.valueOf(tournamentPojo.players.get(position).place));


        // The fallback avatar is looked up by name at runtime. getIdentifier returns 0 when no
        // such resource exists.
        int errorImage = activity.getResources().getIdentifier("user_profile_icon_new","drawable",activity.getPackageName());
        ImageWrapper.detailDisplayImage(viewHolder.profileImage,tournamentPojo.players.get(position).player.getImagePath(),tournamentPojo.players.get(position).player.imageKey,errorImage,true);

        // A new listener is attached on each bind, so it holds this view's current position.
        viewHolder.playerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bulk entries have no profile to open, so a warning dialog is shown instead.
                // teamBased picks the team wording over the player wording.
                if (tournamentPojo.players.get(position).bulk) {
                    if (tournamentPojo.teamBased) {
                        ErrorDialog.dialogMessage(activity.getString(R.string.warning_text), activity, activity.getString(R.string.team_not_available)).show();

                    } else {
                        ErrorDialog.dialogMessage(activity.getString(R.string.warning_text), activity, activity.getString(R.string.player_not_available)).show();
                    }
                } else {
                    // The owner receives only the userID and decides what to open.
                    callBack.onChange(tournamentPojo.players.get(position).player.userID);
                }

            }
        });



        return convertView;

    }

    public class ViewHolder {

        public FrescoImageView profileImage = null;
        public TextView userText = null;
        public TextView userDetailText = null;
        public TextView seedText = null;
        public RelativeLayout playerLayout = null;

    }
}
