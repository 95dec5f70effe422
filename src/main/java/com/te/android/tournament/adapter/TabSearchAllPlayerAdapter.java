/*
 * Shows player search results, highlighting the part of each name that matches the current query,
 * and lets the user pick players to add to a tournament. The result list and selectedPlayerList
 * are held by reference from the caller. A row counts as picked when its id is in
 * selectedPlayerList or in selectPlayers, the local picks made since the last setQuery. Picked
 * rows show a marker and a tinted background. A tap on the image picks a player and a tap on the
 * marker unpicks it. Each change triggers a full rebind and is reported to the callback.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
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
import com.te.android.following.bean.PersonData;
import com.te.android.tournament.callback.AddPlayerInTournamentCallback;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TabSearchAllPlayerAdapter extends RecyclerView.Adapter<TabSearchAllPlayerAdapter.ItemHolder> {
    private LayoutInflater inflater;
    /**
     * Overwritten by the constructor, which keeps the caller's list rather than copying it.
     */
    private List<PersonData> searchPlayerList = new ArrayList<>();
    private List<Long> selectedPlayerList = new ArrayList<>();
    private Activity activity;
    private String searchQuery;
    private AddPlayerInTournamentCallback addPlayerInTournamentCallback;
    private List<Long> selectPlayers = new ArrayList<>();
    /**
     * Loaded once per adapter from assets and applied by URLSpanNoUnderline to the matched text.
     */
    private Typeface tfNormal;

    public TabSearchAllPlayerAdapter(Activity act, List<PersonData> searchPlayers, List<Long> selectedPlayers
            , AddPlayerInTournamentCallback callback) {
        this.activity = act;
        this.searchPlayerList = searchPlayers;
        this.selectedPlayerList = selectedPlayers;
        this.addPlayerInTournamentCallback = callback;
        tfNormal = Typeface.createFromAsset(act.getAssets(),
                "fonts/arial_regular.ttf");
    }

    /**
     * Clears local picks for a new search but does not rebind, so rows change only on the next
     * notify.
     */
    public void setQuery(String query) {
        this.searchQuery = query;
        if (!selectPlayers.isEmpty()){
            selectPlayers.clear();
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_add_player_listitem, null);
        ItemHolder pholder = new ItemHolder(view);
        return pholder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        if (Utils.isNotBlank(searchQuery)) {
            // The stored query is lowercased in place and the name is lowercased too, so matching
            // ignores case. For example, query "Ann" and name "Joanna" become "ann" and "joanna".
            searchQuery = searchQuery.toLowerCase();

            if (searchPlayerList.get(position).name != null) {
                String userName = searchPlayerList.get(position).name.toLowerCase();
                SpannableStringBuilder builder = new SpannableStringBuilder(
                        userName);
                // indexOf gives the first match only, or -1 when there is none. In the example
                // strCount is 2 and endCount is 5, so the span covers "ann" in the lowercased text
                // shown.
                int strCount = userName.indexOf(searchQuery);
                int endCount = searchQuery.length() + strCount;
                if (strCount >= 0) {
                    // Text outside the span is drawn gray_2, while the matched part is drawn white
                    // by the span.
                    builder.setSpan(new URLSpanNoUnderline(userName), strCount, endCount, 0);
                    holder.userTxt.setText(builder);
                    holder.userTxt.setTextColor(activity.getResources().getColor(R.color.gray_2));
                } else {
                    // Without a match the original casing is shown in white with no span.
                    holder.userTxt.setText(searchPlayerList.get(position).name);
                    holder.userTxt.setTextColor(activity.getResources().getColor(R.color.whiteColor));
                }
            } else {
                holder.userTxt.setText(searchPlayerList.get(position).name);
                holder.userTxt.setTextColor(activity.getResources().getColor(R.color.whiteColor));
            }
        } else {
            holder.userTxt.setText(searchPlayerList.get(position).name);
            holder.userTxt.setTextColor(activity.getResources().getColor(R.color.whiteColor));
        }
        holder.userDetailTxt.setText("@" + searchPlayerList.get(position).username);
        int dummyImageResource = activity.getResources().getIdentifier("user_profile_icon_new", "drawable", activity.getPackageName());
        ImageWrapper.detailDisplayImage(holder.profileImg, searchPlayerList.get(position).getImagePath(), searchPlayerList.get(position).imageKey, dummyImageResource,true);

        // Picked rows get both the marker and the tinted background; all others get a transparent
        // one, since recycled rows may carry the old state.
        if (selectedPlayerList.contains(searchPlayerList.get(position).id)
                || selectPlayers.contains(searchPlayerList.get(position).id)) {
            holder.profileImgSelected.setVisibility(View.VISIBLE);
            holder.relativeLayout.setBackgroundResource(R.color.followingListItemSwipeColor);
        } else {
            holder.profileImgSelected.setVisibility(View.GONE);
            holder.relativeLayout.setBackgroundResource(R.color.trans);
        }


        holder.profileImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In bye-replacement mode the tapped player is also handed over whole, before the
                // normal selection runs.
                if (addPlayerInTournamentCallback.isReplaceByePLayer()) {
                    addPlayerInTournamentCallback.replaceByePlayer(searchPlayerList.get(position));
                }
                // The rebind already tints the row because its id is now in selectPlayers. The
                // direct background set afterwards applies the same color to this holder.
                selectPlayers.add(searchPlayerList.get(position).id);
                notifyDataSetChanged();
                addPlayerInTournamentCallback.selectPlayersIds(searchPlayerList.get(position).id,true);
                holder.relativeLayout.setBackgroundResource(R.color.followingListItemSwipeColor);
            }
        });
        holder.profileImgSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Removes one matching id from the local picks. An id that came only from
                // selectedPlayerList stays there and keeps the row marked.
                selectPlayers.remove(searchPlayerList.get(position).id);
                notifyDataSetChanged();
                addPlayerInTournamentCallback.selectPlayersIds(searchPlayerList.get(position).id,false);
                holder.relativeLayout.setBackgroundResource(R.color.trans);
            }
        });
    }

    @Override
    public int getItemCount() {
        return searchPlayerList.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public FrescoImageView profileImg = null;
        public ImageView profileImgSelected = null;
        public TextView userTxt = null;
        public TextView userDetailTxt = null;
        public RelativeLayout relativeLayout = null;

        public ItemHolder(View itemView) {
            super(itemView);
            userTxt = itemView.findViewById(R.id.userNameTxt);
            userDetailTxt = itemView.findViewById(R.id.userDetailTxt);
            profileImg = itemView.findViewById(R.id.profileImg);
            profileImgSelected = itemView.findViewById(R.id.profileImgSelected);
            relativeLayout = itemView.findViewById(R.id.relativeLayout);
        }
    }

    /**
     * Draws the matched part of a name with no underline, in White and the asset typeface. The
     * span gets the whole lowercased name as its URL.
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
