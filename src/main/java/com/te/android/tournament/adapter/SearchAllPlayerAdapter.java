/*
 * Backs a ListView of search results for adding players to a tournament, each row showing the
 * name, "@username", profile image and a selected marker. While a query is set, the first
 * case-insensitive match in the name is drawn with a span that has no underline and its own color
 * and typeface. A row counts as selected if its ID is in the caller's selectedPlayerList or in
 * selectPlayers, which collects taps made in this adapter and is cleared by setQuery. Tapping the
 * image selects a player, and tapping the marker deselects one. Each tap reports the ID to
 * AddPlayerInTournamentCallback and redraws the list.
 */
package com.te.android.tournament.adapter;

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

public class SearchAllPlayerAdapter extends BaseAdapter {

    private Activity activity;
    private List<PersonData> searchPlayerList = new ArrayList<>();
    private List<Long> selectedPlayerList = new ArrayList<>();
    /**
     * IDs selected through taps in this adapter, kept apart from the caller's selectedPlayerList.
     */
    private List<Long> selectPlayers = new ArrayList<>();
    private LayoutInflater inflater;
    private Typeface tfNormal;
    private String searchQuery;

    private AddPlayerInTournamentCallback addPlayerInTournamentCallback;

    public SearchAllPlayerAdapter(Activity activity, List<PersonData> searchPlayerList, List<Long> selectedPlayerList, AddPlayerInTournamentCallback addPlayerInTournamentCallback) {
        this.activity = activity;
        this.searchPlayerList = searchPlayerList;
        this.selectedPlayerList = selectedPlayerList;
        this.addPlayerInTournamentCallback = addPlayerInTournamentCallback;
        // Loaded from assets once and applied by URLSpanNoUnderline to the highlighted part of a
        // name.
        tfNormal = Typeface.createFromAsset(activity.getAssets(), "fonts/arial_regular.ttf");
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only the adapter's own selections are cleared, and the caller's list is left as it is. No
     * redraw happens here, so rows pick up the new query on their next getView.
     */
    public void setQuery(String query) {
        this.searchQuery = query;
        if (!selectPlayers.isEmpty()) {
            selectPlayers.clear();
        }
    }

    @Override
    public int getCount() {
        return searchPlayerList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the PersonData at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View vi, ViewGroup viewGroup) {


        final ViewHolder viewHolder;
        // A new row gets a holder stored in its tag. A recycled row reuses that holder, so each
        // field below must be set again for every position.
        if (vi == null) {

            vi = inflater.inflate(R.layout.add_player_listitem, null);
            viewHolder = new ViewHolder();
            viewHolder.profileImg = (FrescoImageView) vi.findViewById(R.id.profileImg);
            viewHolder.profileImgSelected = (ImageView) vi.findViewById(R.id.profileImgSelected);
            viewHolder.userTxt = (TextView) vi.findViewById(R.id.userNameTxt);
            viewHolder.userDetailTxt = (TextView) vi.findViewById(R.id.userDetailTxt);
            viewHolder.relativeLayout = (RelativeLayout) vi.findViewById(R.id.relativeLayout);
            vi.setTag(viewHolder);

        } else
            viewHolder = (ViewHolder) vi.getTag();


        if (Utils.isNotBlank(searchQuery)) {
            // Matching is done on lowercased text, so a highlighted name is shown in lowercase.
            // For "John Smith" and query "SM": str is "john smith", queryIndex is 5 and endIndex
            // is 7, so "sm" is spanned.
            searchQuery = searchQuery.toLowerCase();
            if (searchPlayerList.get(position).name!= null){
                String str = searchPlayerList.get(position).getName().toLowerCase();
                SpannableStringBuilder sb = new SpannableStringBuilder(str);
                int queryIndex=str.indexOf(searchQuery);
                int endIndex=queryIndex+searchQuery.length();
                if(queryIndex>=0){
                    // The span's URL is the whole lowercased name. Flag 0 gives no extra span
                    // behavior.
                    sb.setSpan(new URLSpanNoUnderline(str), queryIndex, endIndex,
                            0);
                    viewHolder.userTxt.setText(sb);
                    viewHolder.userTxt.setTextColor(activity.getResources().getColor(R.color.gray_2));
                } else {
                    viewHolder.userTxt.setText(searchPlayerList.get(position).getName());
                    viewHolder.userTxt.setTextColor(activity.getResources().getColor(R.color.whiteColor));
                }

            } else {
                viewHolder.userTxt.setText(searchPlayerList.get(position).getName());
                viewHolder.userTxt.setTextColor(activity.getResources().getColor(R.color.whiteColor));
            }
        }
        else{
            viewHolder.userTxt.setText(searchPlayerList.get(position).getName());
            viewHolder.userTxt.setTextColor(activity.getResources().getColor(R.color.whiteColor));
        }

        viewHolder.userDetailTxt.setText("@" + searchPlayerList.get(position).getUsername());
        // The placeholder is found by resource name at runtime. getIdentifier returns 0 if no
        // drawable has that name.
        int placeHolderId = activity.getResources().getIdentifier("user_profile_icon_new", "drawable", activity.getPackageName());
        ImageWrapper.detailDisplayImage(viewHolder.profileImg, searchPlayerList.get(position).getImagePath(), searchPlayerList.get(position).imageKey, placeHolderId, true);
        // Selection state is set on every bind, so recycled rows do not keep another player's
        // marker or background.
        if (!selectedPlayerList.contains(searchPlayerList.get(position).id) && !selectPlayers.contains(searchPlayerList.get(position).id)) {
            viewHolder.profileImgSelected.setVisibility(View.GONE);
            viewHolder.relativeLayout.setBackgroundResource(R.color.trans);
        } else {
            viewHolder.profileImgSelected.setVisibility(View.VISIBLE);
            viewHolder.relativeLayout.setBackgroundResource(R.color.followingListItemSwipeColor);
        }

        viewHolder.profileImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback decides whether this tap replaces a bye player. That happens before
                // the player is added to the selection.
                if (addPlayerInTournamentCallback.isReplaceByePLayer()) {
                    addPlayerInTournamentCallback.replaceByePlayer(searchPlayerList.get(position));
                }
                // selectPlayers is a list, so every tap appends the ID again, even if it is
                // already there.
                selectPlayers.add(searchPlayerList.get(position).id);
                notifyDataSetChanged();
                addPlayerInTournamentCallback.selectPlayersIds(searchPlayerList.get(position).id, true);
                // notifyDataSetChanged has already asked for a redraw, and getView will set the
                // same color there. This call just updates the tapped row right away.
                viewHolder.relativeLayout.setBackgroundResource(R.color.followingListItemSwipeColor);

            }
        });
        viewHolder.profileImgSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast to Long makes this remove(Object), which drops one occurrence of the
                // ID. Without it, remove(int) would treat the value as an index.
                selectPlayers.remove((Long) searchPlayerList.get(position).id);
                notifyDataSetChanged();
                addPlayerInTournamentCallback.selectPlayersIds(searchPlayerList.get(position).id, false);
                viewHolder.relativeLayout.setBackgroundResource(R.color.trans);
            }
        });
        return vi;
    }

    public class ViewHolder {
        public FrescoImageView profileImg = null;
        public ImageView profileImgSelected = null;
        public TextView userTxt = null;
        public TextView userDetailTxt = null;
        public RelativeLayout relativeLayout = null;
    }

    /**
     * Overrides the link styling so the matched text keeps a link span but shows no underline.
     */
    private class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the default link color and underline first, so these overrides must
            // come after it.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(activity.getResources().getColor(R.color.White));
            ds.setTypeface(tfNormal);
        }
    }
}
