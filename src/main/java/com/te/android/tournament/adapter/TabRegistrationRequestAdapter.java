/*
 * Shows the players who asked to register, one row each with name, "@"-prefixed username and
 * profile image, and lets the user select players or reject a request. Picks made here are kept as
 * user IDs in selectPlayers, and each pick or unpick is reported to the callback. A row shows its
 * selected marker when its ID is in selectPlayers or selectedPlayerList. At most one row at a time
 * shows its delete panel, tracked by itemSelToDelete. A long press opens it, and taps elsewhere
 * close it with a full rebind.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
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
import com.te.android.tournament.callback.RegistrationRequestCallback;

import java.util.ArrayList;
import java.util.List;

public class TabRegistrationRequestAdapter extends RecyclerView.Adapter<TabRegistrationRequestAdapter.ItemHolder> {

    private Activity activity;
    /**
     * The adapter's own copy of the rows, so later changes to the caller's list show only after
     * refill.
     */
    private List<Person> playerList = new ArrayList<>();
    private List<Long> selectedPlayerList = new ArrayList<>();
    private List<Long> selectPlayers = new ArrayList<>();
    /**
     * Adapter position whose delete panel is open, or -1 when none is.
     */
    private int itemSelToDelete = -1;
    private RegistrationRequestCallback registrationRequestCallback;

    public TabRegistrationRequestAdapter(Activity act, List<Person> players, RegistrationRequestCallback callback) {
        this.activity = act;
        registrationRequestCallback = callback;
        playerList.clear();
        playerList.addAll(players);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the root layout params from the XML are not applied to the inflated
        // row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_add_player_listitem, null);
        ItemHolder pholder = new ItemHolder(view);
        return pholder;
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        holder.userText.setText(playerList.get(position).name);
        holder.userDetailText.setText("@" + playerList.get(position).username);
        // Looked up by name on every bind and passed to ImageWrapper with the image path and key;
        // getIdentifier returns 0 if no such drawable exists.
        int dummyImageResource = activity.getResources().getIdentifier("user_profile_icon_new", "drawable", activity.getPackageName());
        ImageWrapper.detailDisplayImage(holder.imageView, playerList.get(position).getImagePath(), playerList.get(position).imageKey, dummyImageResource, true);
        // A plain tap on the row only closes any open delete panel.
        holder.LinearLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetDeleteLayout();
            }
        });

        // The marker shows the row as picked, whether the pick was made here or came from
        // selectedPlayerList.
        if (selectedPlayerList.contains(playerList.get(position).userID)
                || selectPlayers.contains(playerList.get(position).userID)) {
            holder.profileImgSelected.setVisibility(View.VISIBLE);
        } else {
            holder.profileImgSelected.setVisibility(View.GONE);
        }
        // Only the row at itemSelToDelete keeps its panel visible; every other rebound row hides
        // it.
        if (itemSelToDelete == position) {
            holder.relativeDelete.setVisibility(View.VISIBLE);
        } else {
            holder.relativeDelete.setVisibility(View.GONE);
        }

        // Returning true consumes the press, so the click listener does not also run. The full
        // rebind hides the panel on the previously chosen row.
        holder.LinearLyt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                itemSelToDelete = position;
                holder.relativeDelete.setVisibility(View.VISIBLE);
                notifyDataSetChanged();
                return true;
            }
        });

        holder.deleteTourImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the ID and the position captured at bind time, which updateList can later
                // use to drop the row.
                registrationRequestCallback.rejectReq(playerList.get(position).userID, position);
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While a delete panel is open, a tap on the image only closes it and selects
                // nothing.
                if (itemSelToDelete != -1) {
                    resetDeleteLayout();
                    return;
                }
                selectPlayers.add(playerList.get(position).userID);
                resetDeleteLayout();
                registrationRequestCallback.selectPlayerIds(playerList.get(position).userID, true);
            }
        });
        holder.profileImgSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard as the image tap, so an open panel blocks unselecting too.
                if (itemSelToDelete != -1) {
                    resetDeleteLayout();
                    return;
                }
                selectPlayers.remove(playerList.get(position).userID);
                resetDeleteLayout();
                registrationRequestCallback.selectPlayerIds(playerList.get(position).userID, false);
            }
        });
    }

    /**
     * Clears the open panel and rebinds every row.
     */
    public void resetDeleteLayout() {
        itemSelToDelete = -1;
        notifyDataSetChanged();
    }

    /**
     * Removes by index, closes any panel, then rebinds everything so positions captured by
     * listeners are renewed.
     */
    public void updateList(int position) {
        itemSelToDelete = -1;
        playerList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Replaces all rows with a copy of players; selectPlayers is left as it was.
     */
    public void refill(List<Person> players) {
        itemSelToDelete = -1;
        playerList.clear();
        playerList.addAll(players);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return playerList.size();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public FrescoImageView imageView = null;
        public TextView userText = null;
        public TextView userDetailText = null;

        public RelativeLayout mRelay = null;
        public RelativeLayout LinearLyt = null;
        public RelativeLayout hypeLayout = null;
        public RelativeLayout relativeDelete = null;
        public ImageView deleteTourImage = null;
        public ImageView profileImgSelected = null;

        public ItemHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.profileImg);
            userText = itemView.findViewById(R.id.userNameTxt);
            userDetailText = itemView.findViewById(R.id.userDetailTxt);
            LinearLyt = itemView.findViewById(R.id.header_layout);
            relativeDelete = itemView.findViewById(R.id.Relative_delete);
            deleteTourImage = itemView.findViewById(R.id.delete_tour);
            profileImgSelected = itemView.findViewById(R.id.profileImgSelected);

        }
    }
}
