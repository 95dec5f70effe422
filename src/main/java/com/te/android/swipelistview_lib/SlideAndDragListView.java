package com.te.android.swipelistview_lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A {@link DragListView} whose rows also slide sideways to show the buttons of a {@link Menu}:
 * sliding right shows the left buttons, sliding left the right ones. One row is open at a time;
 * a touch anywhere but on its buttons closes it. Taps on rows, taps on buttons, opening and
 * closing and scrolling are reported through this class's listeners.
 *
 * @param <T> the type of the items in the drag data list
 */
public class SlideAndDragListView<T> extends DragListView<T> {

    private final RowSlider mSlider;
    private final SparseArray<Menu> mMenus = new SparseArray<>();
    private int mMenuStamp;
    private int mOpenDirection;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnListItemClickListener mOnListItemClickListener;
    private OnListScrollListener mOnListScrollListener;
    private OnSlideListener mOnSlideListener;

    public SlideAndDragListView(Context context) {
        this(context, null);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSlider = new RowSlider(this, new SlideHost());
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnListItemClickListener != null) {
                    View itemView = view instanceof SlideRowLayout
                            ? ((SlideRowLayout) view).getContentView() : view;
                    mOnListItemClickListener.onListItemClick(itemView, position - getHeaderViewsCount());
                }
            }
        });
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    mSlider.closeOpenRow(true);
                }
                if (mOnListScrollListener != null) {
                    mOnListScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (mOnListScrollListener != null) {
                    mOnListScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    /**
     * A tap on a menu button.
     */
    public interface OnMenuItemClickListener {
        /** Return value that leaves the row open. */
        int ITEM_NOTHING = 0;
        /** Return value that slides the row closed. */
        int ITEM_SCROLL_BACK = 1;

        /**
         * @param v              the button
         * @param itemPosition   the row's adapter position
         * @param buttonPosition the button's index among the buttons on its side
         * @param direction      {@link MenuItem#DIRECTION_LEFT} or {@link MenuItem#DIRECTION_RIGHT}
         * @return {@link #ITEM_NOTHING} or {@link #ITEM_SCROLL_BACK}
         */
        int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
    }

    /**
     * A tap on a closed row. Use it instead of {@link #setOnItemClickListener}.
     */
    public interface OnListItemClickListener {
        /** @param v the adapter's item view */
        void onListItemClick(View v, int position);
    }

    /**
     * The list's scroll events. Use it instead of {@link #setOnScrollListener}, which the list
     * uses itself.
     */
    public interface OnListScrollListener extends OnScrollListener {
    }

    /**
     * A row opening or closing. The view is the adapter's item view and parentView this list;
     * direction is {@link MenuItem#DIRECTION_LEFT} when the left buttons show.
     */
    public interface OnSlideListener {
        void onSlideOpen(View view, View parentView, int position, int direction);

        void onSlideClose(View view, View parentView, int position, int direction);
    }

    /** Sets the buttons for rows of the menu's view type, replacing any earlier menu for it. */
    public void setMenu(Menu menu) {
        mMenus.put(menu.getViewType(), menu);
        mDragTransparent = menu.isWannaTransparentWhileDragging();
        mMenuStamp++;
        mSlider.closeOpenRow(false);
        invalidateViews();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnListItemClickListener(OnListItemClickListener listener) {
        mOnListItemClickListener = listener;
    }

    public void setOnListScrollListener(OnListScrollListener listener) {
        mOnListScrollListener = listener;
    }

    public void setOnSlideListener(OnSlideListener listener) {
        mOnSlideListener = listener;
    }

    /** Slides the open row, if any, closed. */
    public void closeSlidedItem() {
        mSlider.closeOpenRow(true);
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
        if (!isDragging() && mSlider.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    boolean canStartDrag(int position) {
        return mSlider.getOpenRow() == null;
    }

    private View createButtons(final SlideRowLayout row, List<MenuItem> items, final int direction) {
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = items.get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setBackground(copyOf(item.background));
            if (item.text != null && item.textSize > 0) {
                button.setText(item.text);
                button.setTextColor(item.textColor);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize);
            }
            final int buttonPosition = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMenuItemClickListener == null) {
                        return;
                    }
                    int result = mOnMenuItemClickListener.onMenuItemClick(v, row.getPosition(),
                            buttonPosition, direction);
                    if (result != OnMenuItemClickListener.ITEM_NOTHING && row == mSlider.getOpenRow()) {
                        mSlider.closeOpenRow(true);
                    }
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, item.width));
        }
        return buttons;
    }

    /** Each button needs its own drawable, since a drawable draws for one view only. */
    private static Drawable copyOf(Drawable drawable) {
        if (drawable == null || drawable.getConstantState() == null) {
            return drawable;
        }
        return drawable.getConstantState().newDrawable().mutate();
    }

    private static int widthOf(List<MenuItem> items) {
        int width = 0;
        for (MenuItem item : items) {
            width += item.width;
        }
        return width;
    }

    private void reportOpen(SlideRowLayout row, int direction) {
        if (mOnSlideListener != null) {
            mOnSlideListener.onSlideOpen(row.getContentView(), this, row.getPosition(), direction);
        }
    }

    private void reportClose(SlideRowLayout row, int direction) {
        if (mOnSlideListener != null) {
            mOnSlideListener.onSlideClose(row.getContentView(), this, row.getPosition(), direction);
        }
    }

    /** Gives each row the buttons of the menu for its view type. */
    private final class MenuAdapter extends SlideRowAdapter {

        MenuAdapter(ListAdapter adapter) {
            super(adapter);
        }

        @Override
        void bindMenus(SlideRowLayout row, int position) {
            Menu menu = mMenus.get(getItemViewType(position));
            if (menu == null) {
                row.setMenus(null, 0, null, 0, false);
                return;
            }
            int leftWidth = widthOf(menu.leftItems);
            int rightWidth = widthOf(menu.rightItems);
            row.setMenus(
                    leftWidth > 0 ? createButtons(row, menu.leftItems, MenuItem.DIRECTION_LEFT) : null,
                    leftWidth,
                    rightWidth > 0 ? createButtons(row, menu.rightItems, MenuItem.DIRECTION_RIGHT) : null,
                    rightWidth,
                    menu.isWannaOver());
        }

        @Override
        int getMenuStamp() {
            return mMenuStamp;
        }

        @Override
        void onRowRebound(SlideRowLayout row) {
            mSlider.forgetRow(row);
        }
    }

    /** Turns slides into open and close reports. */
    private final class SlideHost implements RowSlider.Host {

        @Override
        public void cancelListTouch(MotionEvent cancelEvent) {
            SlideAndDragListView.super.dispatchTouchEvent(cancelEvent);
        }

        @Override
        public void onSlideStarted(SlideRowLayout row) {
        }

        @Override
        public void onSlideReleased(SlideRowLayout row, boolean wasOpen, boolean open) {
            int direction = row.getOffset() > 0 ? MenuItem.DIRECTION_LEFT : MenuItem.DIRECTION_RIGHT;
            boolean sideChanged = wasOpen && open && direction != mOpenDirection;
            if (wasOpen && (!open || sideChanged)) {
                reportClose(row, mOpenDirection);
            }
            if (open && (!wasOpen || sideChanged)) {
                mOpenDirection = direction;
                reportOpen(row, direction);
            }
        }

        @Override
        public void onRowClosed(SlideRowLayout row) {
            reportClose(row, mOpenDirection);
        }
    }
}
