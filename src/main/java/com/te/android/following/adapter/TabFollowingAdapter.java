/*
 * Shows a list of PersonMini entries as RecyclerView rows, each with name, @username, profile
 * image and an action icon chosen once per adapter from listPosition. A tap opens the user's
 * profile through the callback. A long press puts one row into delete mode, and tapping its
 * revealed controls passes the user's id and position to performAction. Every change to that
 * selection is followed by notifyDataSetChanged so all visible rows rebind.
 */
package com.te.android.following.adapter;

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
import com.te.android.following.bean.PersonMini;
import com.te.android.following.callback.FollowPersonChangeCallBack;

import java.util.ArrayList;
import java.util.List;

public class TabFollowingAdapter extends RecyclerView.Adapter<TabFollowingAdapter.ItemHolder> {

    /**
     * The constructor replaces this with the caller's own list reference, so updateList's removals
     * change the caller's list too.
     */
    private List<PersonMini> followList = new ArrayList<>();
    private Activity activity;
    /**
     * Picks the icon for every row: 0 shows unfriend, 1 shows block, any other value shows
     * unblock.
     */
    private int listPosition;

    private FollowPersonChangeCallBack callBack;
    /**
     * Position of the one row in delete mode, or -1 for none; a new long press overwrites it, so
     * at most one row is selected.
     */
    private int itemSelToDelete = -1;
    public TabFollowingAdapter(Activity activity1, List<PersonMini> followList,
                               int positionList, FollowPersonChangeCallBack callBack) {
        this.followList = followList;
        this.activity = activity1;
        this.callBack = callBack;
        this.listPosition = positionList;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_add_player_listitem, null);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemHolder viewHolder, final int position) {

        viewHolder.userText.setText(followList.get(position).name);
        viewHolder.userDetailText.setText("@" + followList.get(position).username);

        //setting profile image
        int placeIDdesDrawableIDdes = activity.getResources().
                getIdentifier("user_profile_icon_new", "drawable", activity.getPackageName());
        // The placeholder drawable is looked up by name at runtime, and getIdentifier returns 0 if
        // no drawable has that name.
        ImageWrapper.detailDisplayImage(viewHolder.imageView,
                followList.get(position).getImagePath(), followList.get(position).imageKey,
                placeIDdesDrawableIDdes, true);

        //Determining which icon to display
        if (listPosition == 0)
            viewHolder.swipeLogo.setBackground(activity.getResources().getDrawable(R.drawable.unfriend_icon));
        else if (listPosition == 1)
            viewHolder.swipeLogo.setBackground(activity.getResources().getDrawable(R.drawable.block_icon));
        else
            viewHolder.swipeLogo.setBackground(activity.getResources().getDrawable(R.drawable.unblock_icon));

        viewHolder.LinearLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // While any row is in delete mode, a tap only leaves delete mode, so the first tap
                // after a long press never opens a profile.
                if(itemSelToDelete==-1){
                    //navigating to profile Page
                    callBack.getPlayerProfile(followList.get(position).userID);
                } else {
                    resetDeleteLayout();
                }

            }
        });

        // Both branches are needed because holders are recycled; without the else, a reused row
        // would keep an earlier row's delete controls.
        if (itemSelToDelete == position) {
            viewHolder.relativeDelete.setVisibility(View.VISIBLE);
            viewHolder.spaceLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.relativeDelete.setVisibility(View.GONE);
            viewHolder.spaceLayout.setVisibility(View.GONE);
        }

        viewHolder.LinearLyt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Shows the controls on this holder at once, then rebinds all rows so the
                // previously selected row hides its own. Returning true consumes the press, so the
                // click listener does not fire too.
                itemSelToDelete = position;
                viewHolder.relativeDelete.setVisibility(View.VISIBLE);
                viewHolder.spaceLayout.setVisibility(View.VISIBLE);
                notifyDataSetChanged();
                return true;
            }
        });

        viewHolder.spaceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.performAction(followList.get(position).userID, position);
            }
        });

        viewHolder.deleteTourImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.performAction(followList.get(position).userID, position);
            }
        });
    }

    //Reset Delete Layout
    public void resetDeleteLayout() {
        itemSelToDelete = -1;
        notifyDataSetChanged();
    }

    //Updating the List
    public void updateList(int position) {
        // Selection is cleared because removal shifts later rows: removing position 2 of five
        // leaves four, and the old row 3 becomes row 2.
        itemSelToDelete = -1;
        followList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return followList.size();
    }


    /**
     * Looks up each child view once per holder so binding only sets values and listeners;
     * LinearLyt is the area that takes taps and long presses.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public FrescoImageView imageView = null;
        public TextView userText = null;
        public TextView userDetailText = null;
        public TextView removeText =null;
        public RelativeLayout mRelay = null;
        public RelativeLayout LinearLyt = null,hypeLayout=null,relativeDelete=null,cancelLayout=null;
        public RelativeLayout spaceLayout = null;
        public ImageView deleteTourImage=null, swipeLogo=null;

        public ItemHolder(View itemView) {
            super(itemView);
            imageView = (FrescoImageView) itemView.findViewById(R.id.profileImg);
            userText = (TextView) itemView.findViewById(R.id.userNameTxt);
            userDetailText = (TextView) itemView.findViewById(R.id.userDetailTxt);
            LinearLyt = (RelativeLayout) itemView.findViewById(R.id.header_layout);
            relativeDelete=(RelativeLayout)itemView.findViewById(R.id.Relative_delete);
            cancelLayout=(RelativeLayout)itemView.findViewById(R.id.cancelLayout);
            spaceLayout = (RelativeLayout) itemView.findViewById(R.id.spaceLayout);
            deleteTourImage = (ImageView) itemView.findViewById(R.id.delete_tour);
            removeText = (TextView) itemView.findViewById(R.id.remove_text);
            swipeLogo = (ImageView)itemView.findViewById(R.id.swipeLogo);

        }
    }


}
