/*
 * Stand-in for 47 Degrees' SwipeListView: BaseSwipeListViewListener, the SwipeListView callbacks
 * with empty defaults.
 */
package com.fortysevendeg.android.swipelistview;

public class BaseSwipeListViewListener {

    /** A row starts being swiped open; action is SwipeListView.SWIPE_ACTION_REVEAL. */
    public void onStartOpen(int position, int action, boolean right) {
    }

    /** An open row starts being swiped closed. */
    public void onStartClose(int position, boolean right) {
    }

    public void onClickFrontView(int position) {
    }

    public void onClickBackView(int position) {
    }
}
