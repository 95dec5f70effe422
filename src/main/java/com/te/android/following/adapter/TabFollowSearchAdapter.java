/*
 * Backs a RecyclerView of searched people, with the same match highlighting as the list adapters
 * plus a per-row delete mode. itemSelToDelete records the one row showing its delete area, or -1
 * for none. A long press sets it, and while it is set, a tap on any row clears it instead of
 * opening a profile. Tapping the revealed space area sends a PersonMini copy and the position to
 * FollowPersonChangeCallBack.onChange, and updateList then drops that row and leaves delete mode.
 * Each change calls notifyDataSetChanged, so every bound row redraws its delete area from the
 * shared index.
 */
package com.te.android.following.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.FrescoImageView;
import com.te.android.following.bean.PersonData;
import com.te.android.following.bean.PersonMini;
import com.te.android.following.callback.FollowPersonChangeCallBack;

import java.util.ArrayList;
import java.util.List;

public class TabFollowSearchAdapter extends RecyclerView.Adapter<TabFollowSearchAdapter.ItemHolder> {
    /**
     * The same list object the caller passed in; updateList removes entries from it directly.
     */
    private List<PersonData> persons = new ArrayList<PersonData>();
    private Activity activity;
    /**
     * Upper-cased once in the constructor, so null is not accepted; an empty string turns
     * highlighting off.
     */
    private String searchText;
    private Typeface tfNormal;
    private int itemSelToDelete = -1; //position of the item showing the delete view
    private FollowPersonChangeCallBack callBack;

    public TabFollowSearchAdapter(Activity activity, List<PersonData> persons, String searchText, FollowPersonChangeCallBack callBack) {
        this.persons = persons;
        this.activity = activity;
        this.callBack = callBack;
        this.searchText = searchText.toUpperCase();
        tfNormal = Typeface.createFromAsset(activity.getAssets(),
                "fonts/arial_regular.ttf");

    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.tab_follow_player_listitem, null);
        ItemHolder viewHolder = new ItemHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ItemHolder viewHolder, final int position) {

        // Upper-casing both the name and the search text makes the match ignore case. For name
        // "Sam Lee" and search "LEE", characters 4 to 7 are highlighted, and only the first match
        // is marked.
        if (!searchText.equalsIgnoreCase("")) {
            String playerName = persons.get(position).name;
            if (playerName != null) {
                playerName = playerName.toUpperCase();
                SpannableStringBuilder spannable = new SpannableStringBuilder(persons.get(position).name);

                int startPos = playerName.indexOf(searchText);
                int endPos = startPos + searchText.length();

                if (startPos >= 0) {
                    spannable.setSpan(new URLSpanNoUnderline(persons.get(position).name), startPos, endPos, 0);
                    viewHolder.userText.setText(spannable);
                    viewHolder.userText.setTextColor(activity.getResources().getColor(R.color.gray_2));
                } else {
                    viewHolder.userText.setTextColor(activity.getResources().getColor(R.color.gray_2));
                    viewHolder.userText.setText(persons.get(position).name);
                }
            } else {
                viewHolder.userText.setTextColor(activity.getResources().getColor(R.color.gray_2));
                viewHolder.userText.setText(persons.get(position).name);
            }
        } else {
            viewHolder.userText.setTextColor(activity.getResources().getColor(R.color.gray_2));
            viewHolder.userText.setText(persons.get(position).name);
        }

        viewHolder.userDetailText.setText("@" + persons.get(position).username);
        int defaultImageId = activity.getResources().getIdentifier("user_profile_icon_new", "drawable", activity.getPackageName());
        ImageWrapper.detailDisplayImage(viewHolder.imageView, persons.get(position).getImagePath(), persons.get(position).imageKey, defaultImageId, true);

        // A tap opens the person's profile only when no row is in delete mode; otherwise it just
        // closes delete mode.
        viewHolder.LinearLyt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (itemSelToDelete == -1) {
                    callBack.getPlayerProfile(persons.get(position).id);
                } else {
                    resetDeleteLayout();
                }
            }
        });

        // Each bind sets both visibilities, so a recycled holder never carries another row's
        // delete view.
        if (itemSelToDelete == position) {
            viewHolder.relativeDelete.setVisibility(View.VISIBLE);
            viewHolder.spaceLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.relativeDelete.setVisibility(View.GONE);
            viewHolder.spaceLayout.setVisibility(View.GONE);
        }

        // Marks this row as the one in delete mode; notifyDataSetChanged then rebinds every row,
        // so any earlier selection is hidden. Returning true consumes the press, so no click
        // follows.
        viewHolder.LinearLyt.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {

                itemSelToDelete = position;
                viewHolder.relativeDelete.setVisibility(View.VISIBLE);
                viewHolder.spaceLayout.setVisibility(View.VISIBLE);
                notifyDataSetChanged();
                return true;
            }
        });

        // The captured position is refreshed on every rebind, and each change calls
        // notifyDataSetChanged, so it stays matched to the person shown.
        viewHolder.spaceLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PersonData personFollow = persons.get(position);
                PersonMini person = new PersonMini();
                person.userID = personFollow.id;
                person.username = personFollow.username;
                person.name = personFollow.name;
                person.imageKey = personFollow.imageKey;
                callBack.onChange(person, position);

            }
        });

    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public FrescoImageView imageView = null;
        public TextView userDetailText = null;
        public TextView removeText = null;
        public TextView userText = null;
        public RelativeLayout mRelay = null;
        public RelativeLayout LinearLyt = null;
        public RelativeLayout hypeLayout = null;
        public RelativeLayout relativeDelete = null;
        public RelativeLayout cancelLayout = null;
        public RelativeLayout spaceLayout = null;

        public ItemHolder(View view) {
            super(view);
            imageView = (FrescoImageView) view
                    .findViewById(R.id.profileImg);
            userText = (TextView) view.findViewById(R.id.userNameTxt);
            userDetailText = (TextView) view.findViewById(R.id.userDetailTxt);
            LinearLyt = (RelativeLayout) view.findViewById(R.id.header_layout);
            relativeDelete = (RelativeLayout) view.findViewById(R.id.Relative_delete);
            removeText = (TextView) view.findViewById(R.id.remove_text);
            cancelLayout = (RelativeLayout) view.findViewById(R.id.cancelLayout);
            spaceLayout = (RelativeLayout) view.findViewById(R.id.spaceLayout);
        }
    }

    /**
     * Leaves delete mode for all rows and redraws.
     */
    public void resetDeleteLayout() {
        itemSelToDelete = -1;
        notifyDataSetChanged();

    }

    /**
     * Clears delete mode before removing, so the index does not point at the row that moves into
     * the removed slot. For example, removing position 2 from 5 people leaves 4, with no row
     * showing delete.
     */
    public void updateList(int position) {
        itemSelToDelete = -1;
        persons.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Draws the matched text without an underline, in White and the regular typeface loaded in the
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
            ds.setTypeface(tfNormal);
        }
    }
}
