/*
 * Backs a ListView of people found by a search, showing each person's name, handle and profile
 * image, and tinting the part of the name that matches the search text. The constructor
 * upper-cases the search text once, so it must not be null. getView compares it against the
 * upper-cased name to find where to apply a URLSpanNoUnderline. Tapping a row's follow area copies
 * the person into a PersonMini and passes it, with its position, to
 * FollowPersonChangeCallBack.onChange. refreshList then removes that position from the list and
 * redraws. The list is the caller's own instance, so removals show up there too.
 */
package com.te.android.following.adapter;

import android.app.Activity;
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
import com.te.android.following.bean.PersonData;
import com.te.android.following.bean.PersonMini;
import com.te.android.following.callback.FollowPersonChangeCallBack;
import com.te.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class FollowPlayerAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Holds the same list object passed to the constructor; refreshList removes entries from it
     * directly.
     */
    private List<PersonData> persons = new ArrayList<PersonData>();
    /**
     * Always stored upper-cased; an empty string turns highlighting off.
     */
    private String searchText;
    private Typeface tfNormal;
    private FollowPersonChangeCallBack callBack;

    public FollowPlayerAdapter(Activity activity, List<PersonData> persons, String searchText, FollowPersonChangeCallBack callBack) {
        this.activity = activity;
        this.persons = persons;
        this.searchText = searchText.toUpperCase();
        this.callBack = callBack;
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        tfNormal = Typeface.createFromAsset(activity.getAssets(), "fonts/arial_regular.ttf");
    }

    @Override
    public int getCount() {
        return persons.size();
    }

    @Override
    public Object getItem(int i) {
        return persons.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the row position, so it changes when rows above it are removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder mViewHolder;
            // Each row is inflated once and its child views are cached in a ViewHolder tag, so
            // recycled rows skip the findViewById lookups.
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.following_player_row, null);
                mViewHolder.profileImg = (ImageView) convertView.findViewById(R.id.profileImg);
                mViewHolder.followImage = (ImageView) convertView.findViewById(R.id.followImage);
                mViewHolder.followLayout = (RelativeLayout) convertView.findViewById(R.id.followLayout);
                mViewHolder.userTxt = (TextView) convertView.findViewById(R.id.userNameTxt);
                mViewHolder.userDetailTxt = (TextView) convertView.findViewById(R.id.userDetailTxt);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            // The username is set first as a fallback: with a non-empty search and a null name,
            // the block below does nothing and the row keeps showing the username.
            mViewHolder.userTxt.setText(persons.get(position).username);

            if (!searchText.equalsIgnoreCase("")) {
                String playerName = persons.get(position).name;
                if (playerName != null) {
                    playerName = playerName.toUpperCase();
                    SpannableStringBuilder spannable = new SpannableStringBuilder(persons.get(position).name);

                    // Both sides are upper-cased, so the match ignores case. For name "Sam Lee"
                    // and search "lee", the match starts at 4 and the span covers 4 to 7 of the
                    // original-case name. Only the first occurrence is marked.
                    int startPos = playerName.indexOf(searchText);
                    int endPos = startPos + searchText.length();

                    if (startPos >= 0) {
                        spannable.setSpan(new URLSpanNoUnderline(persons.get(position).name), startPos, endPos, 0);
                        mViewHolder.userTxt.setText(spannable);
                        mViewHolder.userTxt.setTextColor(activity.getResources().getColor(R.color.gray_2));
                    } else {
                        mViewHolder.userTxt.setTextColor(activity.getResources().getColor(R.color.gray_2));
                        mViewHolder.userTxt.setText(persons.get(position).name);
                    }
                }
            } else {
                mViewHolder.userTxt.setTextColor(activity.getResources().getColor(R.color.gray_2));
                mViewHolder.userTxt.setText(persons.get(position).name);
            }

            mViewHolder.userDetailTxt.setText("@" + persons.get(position).username);
            int defaultImageId = activity.getResources().getIdentifier("user_profile_icon_new", "drawable", activity.getPackageName());
            ImageWrapper.detailDisplayImage(mViewHolder.profileImg, persons.get(position).getImagePath(), persons.get(position).imageKey, defaultImageId, true);

            // The listener is set again on each bind, so it always reads the position this view
            // currently shows.
            mViewHolder.followLayout.setOnClickListener(new View.OnClickListener() {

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

        } catch (Exception e) {
            // Any failure while binding is logged, and the view is returned as it stands rather
            // than crashing the list.
            Logger.e(FollowPlayerAdapter.class.getSimpleName(), e.getMessage());
        }
        return convertView;
    }

    /**
     * Draws the matched part of the name without an underline, in the White color and the regular
     * Arial typeface loaded in the constructor.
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

    public class ViewHolder {
        private ImageView profileImg = null;
        private ImageView followImage = null;
        private TextView userTxt = null;
        private TextView userDetailTxt = null;
        private RelativeLayout followLayout = null;
    }

    /**
     * Removes the person at this position from the shared list and redraws; positions after it
     * shift down by one.
     */
    public void refreshList(int position) {
        persons.remove(position);
        notifyDataSetChanged();
    }
}
