package com.te.android.swipelistview_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.List;

/**
 * A ListView whose rows slide left to show menu buttons on their right, built for each row by a
 * {@link SwipeMenuCreator}. Sliding a row past half of its menu's width opens it; a tap on a
 * button reports the row and button, and a touch anywhere else closes the open row.
 * <p>
 * The list also loads pages on demand: with an {@link OnLoadMoreListener} set, scrolling to the
 * last row shows a progress footer and asks for more, once, until {@link #onLoadMoreComplete()}.
 */
public class SwipeMenuListView extends ListView {

    /**
     * The row that is open or being slid in any SwipeMenuListView, or null when none is. It is
     * already null in {@link OnSwipeListener#onSwipeEnd(int)} when the row was let go closed.
     */
    public static View mTouchView;

    private final RowSlider mSlider;
    private final FrameLayout mFooter;
    private final ProgressBar mFooterProgress;
    private SwipeMenuCreator mMenuCreator;
    private int mMenuStamp;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    private OnScrollListener mOnScrollListener;
    private boolean mLoadingMore;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSlider = new RowSlider(this, new SlideHost());

        // The footer is added before any adapter, as older platforms require; it has no height
        // until a page is loading.
        mFooter = new FrameLayout(context);
        mFooterProgress = new ProgressBar(context);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        mFooterProgress.setPadding(padding, padding, padding, padding);
        mFooterProgress.setVisibility(View.GONE);
        mFooter.addView(mFooterProgress, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        addFooterView(mFooter, null, false);

        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                checkLoadMore(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    /**
     * A tap on a button of a row's menu.
     */
    public interface OnMenuItemClickListener {
        /**
         * @param position the row's adapter position
         * @param menu     the row's menu
         * @param index    the button's index in the menu
         * @return true to keep the menu open, false to close it
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * The start and end of a finger sliding a row.
     */
    public interface OnSwipeListener {
        /** A finger started sliding the row at position. */
        void onSwipeStart(int position);

        /** The finger let go of the row; {@link #mTouchView} is null unless it stays open. */
        void onSwipeEnd(int position);
    }

    /**
     * Asks for the next page when the list is scrolled to its end.
     */
    public interface OnLoadMoreListener {
        /** Loads the next page, then calls {@link #onLoadMoreComplete()}. */
        void onLoadMore();
    }

    /** Sets the creator of row menus; rows built before are given new menus. */
    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
        mMenuStamp++;
        mSlider.closeOpenRow(false);
        invalidateViews();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /** Ends the current page load and hides the progress footer. */
    public void onLoadMoreComplete() {
        mLoadingMore = false;
        mFooterProgress.setVisibility(View.GONE);
    }

    /** The listener gets every scroll event; the list still watches them for loading more. */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // ListView's constructor sets an adapter for android:entries before mSlider exists.
        if (mSlider != null) {
            mSlider.closeOpenRow(false);
        }
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mSlider.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTouchView != null && mTouchView.getParent() == this) {
            mTouchView = null;
        }
    }

    private void checkLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnLoadMoreListener == null || mLoadingMore) {
            return;
        }
        // A list that fits on screen has nothing to scroll to.
        if (visibleItemCount == totalItemCount) {
            return;
        }
        if (firstVisibleItem + visibleItemCount >= totalItemCount
                && mScrollState != OnScrollListener.SCROLL_STATE_IDLE) {
            mLoadingMore = true;
            mFooterProgress.setVisibility(View.VISIBLE);
            mOnLoadMoreListener.onLoadMore();
        }
    }

    private View createMenuView(final SlideRowLayout row, final SwipeMenu menu) {
        LinearLayout menuView = new LinearLayout(getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            View button = new View(getContext());
            button.setBackground(item.getBackground());
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuItemClick(row, menu, index);
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, item.getWidth()));
        }
        return menuView;
    }

    private void onMenuItemClick(SlideRowLayout row, SwipeMenu menu, int index) {
        boolean keepOpen = mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onMenuItemClick(row.getPosition(), menu, index);
        if (!keepOpen && row == mSlider.getOpenRow()) {
            mSlider.closeOpenRow(true);
        }
    }

    /** Gives each row the menu the creator builds for it, on the right. */
    private final class MenuAdapter extends SlideRowAdapter {

        MenuAdapter(ListAdapter adapter) {
            super(adapter);
        }

        @Override
        void bindMenus(SlideRowLayout row, int position) {
            if (mMenuCreator == null) {
                row.setMenus(null, 0, null, 0, false);
                return;
            }
            SwipeMenu menu = new SwipeMenu(getContext(), getItemViewType(position));
            mMenuCreator.create(menu);
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            View menuView = width > 0 ? createMenuView(row, menu) : null;
            row.setMenus(null, 0, menuView, width, false);
        }

        @Override
        int getMenuStamp() {
            return mMenuStamp;
        }

        @Override
        void onRowRebound(SlideRowLayout row) {
            mSlider.forgetRow(row);
            if (mTouchView == row) {
                mTouchView = null;
            }
        }
    }

    /** Keeps {@link #mTouchView} on the open row and reports slides to the swipe listener. */
    private final class SlideHost implements RowSlider.Host {

        @Override
        public void cancelListTouch(MotionEvent cancelEvent) {
            SwipeMenuListView.super.dispatchTouchEvent(cancelEvent);
        }

        @Override
        public void onSlideStarted(SlideRowLayout row) {
            mTouchView = row;
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onSwipeStart(row.getPosition());
            }
        }

        @Override
        public void onSlideReleased(SlideRowLayout row, boolean wasOpen, boolean open) {
            mTouchView = open ? row : null;
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onSwipeEnd(row.getPosition());
            }
        }

        @Override
        public void onRowClosed(SlideRowLayout row) {
            if (mTouchView == row) {
                mTouchView = null;
            }
        }
    }
}
