package com.te.android.swipelistview_lib;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons behind the rows of one adapter view type in a {@link SlideAndDragListView}. Buttons
 * are split by {@link MenuItem} direction into a left and a right group, each shown from left to
 * right in the order added; a button's position is its index within its group.
 */
public final class Menu {

    private final boolean mWannaOver;
    private final boolean mWannaTransparentWhileDragging;
    private final int mViewType;
    final List<MenuItem> leftItems = new ArrayList<>();
    final List<MenuItem> rightItems = new ArrayList<>();

    /**
     * @param wannaOver                     whether a row may be pulled past its buttons' width
     *                                      (it springs back when let go)
     * @param wannaTransparentWhileDragging whether a dragged row is drawn half transparent
     * @param viewType                      the adapter view type whose rows get this menu
     */
    public Menu(boolean wannaOver, boolean wannaTransparentWhileDragging, int viewType) {
        mWannaOver = wannaOver;
        mWannaTransparentWhileDragging = wannaTransparentWhileDragging;
        mViewType = viewType;
    }

    public void addItem(MenuItem item) {
        if (item.direction == MenuItem.DIRECTION_RIGHT) {
            rightItems.add(item);
        } else {
            leftItems.add(item);
        }
    }

    boolean isWannaOver() {
        return mWannaOver;
    }

    boolean isWannaTransparentWhileDragging() {
        return mWannaTransparentWhileDragging;
    }

    int getViewType() {
        return mViewType;
    }
}
