/*
 * Backs a ListView of followed people, showing the name, handle and profile image of each
 * PersonMini. The row at swipePosition is drawn dimmed on a swipe background color, while all
 * other rows use normal colors. update replaces the stored positions but does not redraw. A caller
 * must follow it with refreshList, which only calls notifyDataSetChanged, before the change shows.
 */
package com.te.android.following.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.FrescoImageView;
import com.te.android.following.bean.PersonMini;

import java.util.ArrayList;
import java.util.List;

public class FollowingAdapter extends BaseAdapter {
    private Activity activity;
    private List<PersonMini> followList = new ArrayList<PersonMini>();
    /**
     * The row drawn in the dimmed style; a value that matches no position, such as -1, leaves
     * every row normal.
     */
    private int swipePosition;
    private int listPosition;
    private LayoutInflater inflater;

    public FollowingAdapter(Activity activity, List<PersonMini> followList, int position, int swipePosition) {
        this.activity = activity;
        this.followList = followList;
        this.listPosition = position;
        this.swipePosition = swipePosition;
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return followList.size();
    }

    @Override
    public Object getItem(int i) {
        return followList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated once per recycled row and kept in the ViewHolder tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.add_player_listitem, null);
            viewHolder._profileImg = (FrescoImageView) convertView.findViewById(R.id.profileImg);
            viewHolder._userTxt = (TextView) convertView.findViewById(R.id.userNameTxt);
            viewHolder._userDetailTxt = (TextView) convertView.findViewById(R.id.userDetailTxt);
            viewHolder.relativeDeleteBorder = (RelativeLayout) convertView.findViewById(R.id.relativeDeleteBorder);
            viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder._userTxt.setText(followList.get(position).name);
        viewHolder._userDetailTxt.setText("@" + followList.get(position).username);
        // Both branches set the background and both text colors, so a recycled row that was dimmed
        // is restored when it now shows another position.
        if (position == swipePosition) {
            viewHolder.relativeLayout.setBackgroundResource(R.color.followingListItemSwipeColor);
            viewHolder._userTxt.setTextColor(activity.getResources().getColor(R.color.listItemNameColorDim));
            viewHolder._userDetailTxt.setTextColor(activity.getResources().getColor(R.color.listItemUserNameColorDim));
        } else {
            viewHolder.relativeLayout.setBackgroundResource(R.color.trans);
            viewHolder._userTxt.setTextColor(activity.getResources().getColor(R.color.whiteColor));
            viewHolder._userDetailTxt.setTextColor(activity.getResources().getColor(R.color.CreateTourBlueHeadingColor));
        }
        // The default drawable is looked up by name at run time and passed to ImageWrapper along
        // with the image path and key.
        int defaultImageId = activity.getResources().getIdentifier("user_profile_icon_new", "drawable", activity.getPackageName());
        ImageWrapper.detailDisplayImage(viewHolder._profileImg, followList.get(position).getImagePath(), followList.get(position).imageKey, defaultImageId, true);
        return convertView;
    }

    public class ViewHolder {
        private FrescoImageView _profileImg = null;
        private TextView _userTxt = null;
        private TextView _userDetailTxt = null;
        private RelativeLayout relativeDeleteBorder = null;
        private RelativeLayout relativeLayout = null;
    }

    /**
     * Only stores the values; no redraw happens here.
     */
    public void update(int swipePosition, int listPosition) {
        this.swipePosition = swipePosition;
        this.listPosition = listPosition;
    }

    /**
     * The position argument is not used; all rows are rebound.
     */
    public void refreshList(int position) {
        notifyDataSetChanged();
    }
}
