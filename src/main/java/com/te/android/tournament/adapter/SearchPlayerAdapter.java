/*
 * Binds tournament players into the rows of a shuffle/seeding list, each row showing an avatar, a
 * name, an "@" username and a seed number. Insert, swap and lock/unlock-seed taps go to a
 * ShuffleCallBack, always tagged with Constants.Pref.SEARCHLIST. Two row positions held here
 * control how rows look: swipePosition dims one swiped row, and swapSwipePosition switches one
 * row's seed box to its full form. update, reset and refill change these from outside, and each
 * tap handler clears them, closes the slid item on a ShufflePlayerList list view and calls
 * notifyDataSetChanged so the visible rows are bound again.
 */
package com.te.android.tournament.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.base.network.utils.ImageWrapper;
import com.te.android.base.views.ErrorDialog;
import com.te.android.base.views.FrescoImageView;
import com.te.android.base.views.Keyboard;
import com.te.android.player.beans.PlayerInTournament;
import com.te.android.tournament.callback.ShuffleCallBack;
import com.te.android.tournament.ui.ShufflePlayerList;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchPlayerAdapter extends BaseAdapter implements ListAdapter {
    /**
     * This is the adapter's own copy of the players. The constructor and refill clear it and copy
     * entries in, so later edits to the caller's list show up only after refill.
     */
    private List<PlayerInTournament> playerList = new ArrayList<PlayerInTournament>();
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Only swapSwipePosition starts at -1, because swipePosition is set by the constructor.
     * Positions start at 0, so -1 matches no row.
     */
    private int swipePosition, swapSwipePosition = -1;
    private ShufflePlayerList shufflePlayerList;
    private ShuffleCallBack shuffleCallBack;
    /**
     * Set once per adapter. It picks the row layout and makes taps on the compact seed do nothing
     * on tablets.
     */
    private boolean isTablet;

    /**
     * A swipePosition of 0 or more makes that row render dimmed from the first bind, and -1 makes
     * none dimmed.
     */
    public SearchPlayerAdapter(Activity activity, List<PlayerInTournament> playerList, int swipePosition, ShufflePlayerList shufflePlayerList, ShuffleCallBack shuffleCallBack) {

        this.activity = activity;
        this.playerList.clear();
        this.playerList.addAll(playerList);
        this.swipePosition = swipePosition;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.shufflePlayerList = shufflePlayerList;
        this.shuffleCallBack = shuffleCallBack;

        if (Utils.isTablet(activity)) {
            isTablet = true;
        } else {
            isTablet = false;
        }

    }

    @Override
    public int getCount() {
        return playerList.size();
    }

    @Override
    public Object getItem(int i) {
        return playerList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are simply positions, so the same player can get a different id after refill.
        return i;
    }

    /**
     * Each call sets both branches of every visual condition, because a recycled row still holds
     * the state of the player it showed last.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        try {
            final ViewHolder viewHolder;

            if (view == null) {

                view = isTablet ? inflater.inflate(R.layout.tab_shufle_player_row, null) : inflater.inflate(R.layout.shufle_player_row, null);

                viewHolder = new ViewHolder();
                viewHolder.imageView = (FrescoImageView) view.findViewById(R.id.imageView);
                viewHolder.userTxt = (TextView) view.findViewById(R.id.userNameTxt);
                viewHolder.userDetailTxt = (TextView) view.findViewById(R.id.userDetailTxt);
                viewHolder.textSeed = (TextView) view.findViewById(R.id.textSeed);
                viewHolder.layoutSeedLyt = (LinearLayout) view.findViewById(R.id.layout_seed);
                viewHolder.layoutSeedFullLyt = (LinearLayout) view.findViewById(R.id.layout_seed_full);
                viewHolder.textSeedFull = (TextView) view.findViewById(R.id.textSeed_full);
                viewHolder.seedLockImage = (ImageView) view.findViewById(R.id.seedLockImage);
                viewHolder.ImageViewInsert = (ImageView) view.findViewById(R.id.ImageView_Insert);
                viewHolder.ImageViewSwap = (ImageView) view.findViewById(R.id.ImageView_Swap);
                viewHolder.mRelay = (RelativeLayout) view.findViewById(R.id.r1);
                viewHolder.relativeDeleteBorder = (RelativeLayout) view.findViewById(R.id.relativeDeleteBorder);
                viewHolder.parentRelLay = (RelativeLayout) view.findViewById(R.id.parentRelLay);

                // The holder is stored as the tag so that a recycled row skips the findViewById
                // lookups in the else branch below.
                view.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // For example, after update(3) row 3 gets the swipe background and dim text colours,
            // and every other row returns to transparent with white and blue text.
            if (position == swipePosition) {
                viewHolder.parentRelLay.setBackgroundResource(R.color.followingListItemSwipeColor);
                viewHolder.userTxt.setTextColor(activity.getResources().getColor(R.color.listItemNameColorDim));
                viewHolder.userDetailTxt.setTextColor(activity.getResources().getColor(R.color.listItemUserNameColorDim));
            } else {
                viewHolder.parentRelLay.setBackgroundResource(R.color.trans);
                viewHolder.userTxt.setTextColor(activity.getResources().getColor(R.color.whiteColor));
                viewHolder.userDetailTxt.setTextColor(activity.getResources().getColor(R.color.CreateTourBlueHeadingColor));
            }
            // Only one row at a time can show the full seed layout instead of the compact one.
            if (position == swapSwipePosition) {
                viewHolder.layoutSeedLyt.setVisibility(View.GONE);
                viewHolder.layoutSeedFullLyt.setVisibility(View.VISIBLE);
            } else {
                viewHolder.layoutSeedLyt.setVisibility(View.VISIBLE);
                viewHolder.layoutSeedFullLyt.setVisibility(View.GONE);
            }
            // Locked players get the lock icon and a tinted r1 background, and unlocked ones have
            // both reset.
            if (playerList.get(position).lockFlag) {
                viewHolder.seedLockImage.setVisibility(View.VISIBLE);
                viewHolder.mRelay.setBackgroundResource(R.color.followingListItemSwipeColor);
            } else {
                viewHolder.seedLockImage.setVisibility(View.GONE);
                viewHolder.mRelay.setBackgroundResource(R.color.trans);
            }

            // String.valueOf turns a null name into "null", which replace then removes, so a
            // missing name shows as empty text. The username line below likewise shows just "@".
            viewHolder.userTxt.setText(String.valueOf(playerList.get(position).player.name).replace("null", ""));

            viewHolder.userDetailTxt.setText("@" + String.valueOf(playerList.get(position).player.username).replace("null", ""));

            // Concatenating with an empty string turns the seed into text, since setText with a
            // bare int would be read as a resource id.
            viewHolder.textSeed.setText("" + playerList.get(position).seed);
            viewHolder.textSeedFull.setText("" + playerList.get(position).seed);

            // The placeholder drawable is looked up by name on every bind and handed to
            // ImageWrapper with the player's image path and key.
            int drawableImage = activity.getResources().getIdentifier("user_profile_icon_new", "drawable", activity.getPackageName());
            ImageWrapper.detailDisplayImage(viewHolder.imageView, playerList.get(position).player.getImagePath(), playerList.get(position).player.imageKey, drawableImage, true);

            // Listeners are set again on every bind, so the position and viewHolder they capture
            // always belong to the player now in this row.
            viewHolder.textSeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isTablet) {

                    } else {
                        // Only in single/double tournaments, and only for unlocked players, does a
                        // tap expand the seed. It closes the slid item on searchlistView, clears
                        // the swipe, marks this row and flips visibility at once, before the
                        // rebind runs.
                        if (shufflePlayerList.isSingleDoubleTournament()) {
                            if (playerList.get(position).lockFlag) {

                            } else {
                                shufflePlayerList.searchlistView.closeSlidedItem();
                                swipePosition = -1;
                                swapSwipePosition = position;
                                notifyDataSetChanged();
                                viewHolder.layoutSeedLyt.setVisibility(View.GONE);
                                viewHolder.layoutSeedFullLyt.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });

            // Collapses the full seed back to the compact one and clears both marked positions.
            viewHolder.textSeedFull.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shufflePlayerList.listView.closeSlidedItem();
                    swipePosition = -1;
                    swapSwipePosition = -1;
                    notifyDataSetChanged();
                    viewHolder.layoutSeedLyt.setVisibility(View.VISIBLE);
                    viewHolder.layoutSeedFullLyt.setVisibility(View.GONE);
                }
            });
            viewHolder.ImageViewInsert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When getUnlockedPlayers returns false, nothing is sent and a dialog with the
                    // at-least-two-players message is shown instead.
                    if (shufflePlayerList.getUnlockedPlayers()) {
                        Keyboard.hideKeyboardTextView(activity, viewHolder.textSeed);
                        // The keyboard is hidden first, then the callback receives INSERT with
                        // this row's player.
                        shuffleCallBack.insertSwap(Constants.Pref.SEARCHLIST, Constants.Pref.INSERT, playerList.get(position));
                        shufflePlayerList.listView.closeSlidedItem();
                        swipePosition = -1;
                        swapSwipePosition = -1;
                        notifyDataSetChanged();
                        viewHolder.layoutSeedLyt.setVisibility(View.VISIBLE);
                        viewHolder.layoutSeedFullLyt.setVisibility(View.GONE);
                    } else {
                        ErrorDialog.dialogMessage(activity.getString(R.string.informationText), activity, activity.getString(R.string.atleast_two_players_for_swap)).show();
                    }
                }
            });

            viewHolder.ImageViewSwap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (shufflePlayerList.getUnlockedPlayers()) {
                        Keyboard.hideKeyboardTextView(activity, viewHolder.textSeed);
                        // Follows the same flow as insert, but sends SWAP.
                        shuffleCallBack.insertSwap(Constants.Pref.SEARCHLIST, Constants.Pref.SWAP, playerList.get(position));
                        shufflePlayerList.listView.closeSlidedItem();
                        swipePosition = -1;
                        swapSwipePosition = -1;
                        notifyDataSetChanged();
                        viewHolder.layoutSeedLyt.setVisibility(View.VISIBLE);
                        viewHolder.layoutSeedFullLyt.setVisibility(View.GONE);
                    } else {
                        ErrorDialog.dialogMessage(activity.getString(R.string.informationText), activity, activity.getString(R.string.atleast_two_players_for_swap)).show();
                    }
                }
            });

            // Tapping the avatar toggles the seed lock of the player
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Outside single/double tournaments a tap on the avatar does nothing.
                    if (shufflePlayerList.isSingleDoubleTournament()) {
                        Keyboard.hideKeyboardTextView(activity, viewHolder.textSeed);
                        // The action is chosen from the current flag: a locked player sends
                        // UNLOCKSEED and an unlocked one sends LOCKSEED. This adapter does not
                        // change lockFlag itself, so the new state shows only once the list is
                        // refilled.
                        if (playerList.get(position).lockFlag) {
                            shuffleCallBack.insertSwap(Constants.Pref.SEARCHLIST, Constants.Pref.UNLOCKSEED, playerList.get(position));
                        } else {
                            shuffleCallBack.insertSwap(Constants.Pref.SEARCHLIST, Constants.Pref.LOCKSEED, playerList.get(position));
                        }
                        shufflePlayerList.listView.closeSlidedItem();
                        swipePosition = -1;
                        swapSwipePosition = -1;
                        notifyDataSetChanged();
                    }
                }
            });

        } catch (Exception e) {
            // Any exception during binding is logged with its message, and whatever view exists at
            // that point is still returned.
            Logger.e("ShufflePlayerAdapter.getView : ", e.getMessage());
        }
        return view;
    }

    /**
     * Swaps in new contents and clears the swiped row. swapSwipePosition is kept, so an expanded
     * seed box stays at the same index even if a different player now sits there.
     */
    public void refill(List<PlayerInTournament> playerList) {
        this.playerList.clear();
        this.playerList.addAll(playerList);
        swipePosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Rebinds only when a row is actually marked as swiped, which avoids needless redraws.
     */
    public void reset() {
        if (swipePosition != -1) {
            swipePosition = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * Marks one row as swiped and collapses any expanded seed. For example, update(2) after a seed
     * tap on row 5 dims row 2 and returns row 5 to the compact seed.
     */
    public void update(int index) {
        this.swipePosition = index;
        this.swapSwipePosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Holds each row's child views, looked up once when the row is inflated.
     */
    public class ViewHolder {
        public FrescoImageView imageView = null;
        public TextView userTxt = null;
        public TextView userDetailTxt = null;
        public TextView textSeed = null;
        public LinearLayout layoutSeedLyt = null;
        public LinearLayout layoutSeedFullLyt = null;
        public TextView textSeedFull = null;
        public ImageView ImageViewInsert = null;
        public ImageView ImageViewSwap = null;
        public ImageView seedLockImage = null;
        public RelativeLayout mRelay = null;
        public RelativeLayout relativeDeleteBorder = null;
        public RelativeLayout parentRelLay = null;
    }
}
