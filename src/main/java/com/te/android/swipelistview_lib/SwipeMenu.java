package com.te.android.swipelistview_lib;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons behind one {@link SwipeMenuListView} row, in the order they are shown from left to
 * right. A {@link SwipeMenuCreator} fills it.
 */
public class SwipeMenu {

    private final Context mContext;
    private final int mViewType;
    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    SwipeMenu(Context context, int viewType) {
        mContext = context;
        mViewType = viewType;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    /** The adapter view type of the row this menu belongs to. */
    public int getViewType() {
        return mViewType;
    }
}
