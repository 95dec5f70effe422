package com.te.android.swipelistview_lib;

/**
 * Fills the swipe menu of a {@link SwipeMenuListView} row. It is called once for every row view
 * the list creates, and again for every row after a new creator is set.
 */
public interface SwipeMenuCreator {

    /** Adds the row's buttons to the menu with {@link SwipeMenu#addMenuItem(SwipeMenuItem)}. */
    void create(SwipeMenu menu);
}
