/*
 * Stand-in for 47 Degrees' SwipeListView: a ListView whose rows have a front view laid over a
 * back view. Dragging a row sideways slides its front view (translationX) to reveal the back
 * view; openAnimate/closeAnimate/closeOpenedItems do the same in code. Clicks on the front and
 * back views are reported to the BaseSwipeListViewListener. Only the "reveal" action is
 * supported. Front/back view ids come from the swipeFrontView/swipeBackView attributes (or the
 * ids swipelist_frontview/swipelist_backview); a row without a front view reports clicks on
 * the whole row as front clicks, and a row without a back view never slides.
 */
package com.fortysevendeg.android.swipelistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeListView extends ListView {

    public static final int SWIPE_MODE_NONE = 0;
    public static final int SWIPE_MODE_BOTH = 1;
    public static final int SWIPE_MODE_RIGHT = 2;
    public static final int SWIPE_MODE_LEFT = 3;

    public static final int SWIPE_ACTION_REVEAL = 0;

    private int frontViewId;
    private int backViewId;
    private int swipeMode;
    private float offsetLeft;
    private float offsetRight;
    private long animationTime;
    private boolean closeAllItemsWhenMoveList;
    private int movableDp;
    private final int touchSlop;
    private BaseSwipeListViewListener listener;

    /** Open rows by position: -1 when the front view moved left, 1 when it moved right. */
    private final SparseIntArray openDirections = new SparseIntArray();

    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private View swipeRow;
    private int swipeDirection;
    private float swipeStartTranslation;
    private boolean swiping;
    private boolean scrolling;

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeListView);
        try {
            frontViewId = a.getResourceId(R.styleable.SwipeListView_swipeFrontView, 0);
            backViewId = a.getResourceId(R.styleable.SwipeListView_swipeBackView, 0);
            swipeMode = a.getInt(R.styleable.SwipeListView_swipeMode, SWIPE_MODE_BOTH);
            offsetLeft = a.getDimension(R.styleable.SwipeListView_swipeOffsetLeft, 0);
            offsetRight = a.getDimension(R.styleable.SwipeListView_swipeOffsetRight, 0);
            animationTime = a.getInteger(R.styleable.SwipeListView_swipeAnimationTime, 0);
            closeAllItemsWhenMoveList =
                    a.getBoolean(R.styleable.SwipeListView_swipeCloseAllItemsWhenMoveList, true);
        } finally {
            a.recycle();
        }
        if (frontViewId == 0) {
            frontViewId = getResources().getIdentifier("swipelist_frontview", "id",
                    context.getPackageName());
        }
        if (backViewId == 0) {
            backViewId = getResources().getIdentifier("swipelist_backview", "id",
                    context.getPackageName());
        }
        if (animationTime <= 0) {
            animationTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        }
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        this.listener = listener;
    }

    /** One of the SWIPE_MODE_ constants; it limits dragging, not clicks or openAnimate. */
    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    /** Whether a vertical drag of the list closes the open rows. */
    public void setSwipeCloseAllItemsWhenMoveList(boolean close) {
        closeAllItemsWhenMoveList = close;
    }

    /** How far (in dp) an open front view is moved; 0 moves it by the row width less offset. */
    public void setMovableDPForFrontView(int dp) {
        movableDp = dp;
    }

    /** Slides the row's front view to the left, revealing its back view. */
    public void openAnimate(int position) {
        if (openDirections.get(position) == 0) {
            slide(position, -1);
        }
    }

    public void closeAnimate(int position) {
        if (openDirections.get(position) != 0) {
            slide(position, 0);
        }
    }

    public void closeOpenedItems() {
        for (int i = openDirections.size() - 1; i >= 0; i--) {
            slide(openDirections.keyAt(i), 0);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openDirections.clear();
        super.setAdapter(adapter);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            prepareRow(getChildAt(i), first + i);
        }
    }

    /** Wires the click callbacks of a (possibly recycled) row and restores its open state. */
    private void prepareRow(View row, final int position) {
        View front = frontOf(row);
        front.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickFrontView(position);
                }
            }
        });
        View back = backOf(row);
        if (back == null) {
            return;
        }
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickBackView(position);
                }
            }
        });
        if (canSlide(row) && !(swiping && row == swipeRow)) {
            front.animate().cancel();
            front.setTranslationX(openTranslation(row, openDirections.get(position)));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return trackSwipe(ev) || super.onTouchEvent(ev);
    }

    /** Follows a sideways drag of one row; returns true while that drag owns the events. */
    private boolean trackSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!swiping) {
                    downX = ev.getX();
                    downY = ev.getY();
                    scrolling = false;
                    downPosition = pointToPosition((int) downX, (int) downY);
                    View row = downPosition == INVALID_POSITION ? null : rowAt(downPosition);
                    swipeRow = row != null && swipeMode != SWIPE_MODE_NONE && canSlide(row)
                            ? row : null;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (swipeRow == null || scrolling) {
                    return false;
                }
                float dx = ev.getX() - downX;
                if (!swiping) {
                    float dy = ev.getY() - downY;
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                        scrolling = true;
                        if (closeAllItemsWhenMoveList) {
                            closeOpenedItems();
                        }
                        return false;
                    }
                    if (Math.abs(dx) <= touchSlop || !startSwipe(dx > 0)) {
                        return false;
                    }
                    cancelListTouch(ev);
                }
                float limit = openTranslation(swipeRow, swipeDirection);
                float translation = swipeStartTranslation + dx;
                frontOf(swipeRow).setTranslationX(
                        Math.max(Math.min(0, limit), Math.min(Math.max(0, limit), translation)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasSwiping = swiping;
                if (swiping) {
                    swiping = false;
                    View front = frontOf(swipeRow);
                    float distance = Math.abs(openTranslation(swipeRow, swipeDirection));
                    int target = ev.getActionMasked() == MotionEvent.ACTION_CANCEL
                            ? openDirections.get(downPosition)
                            : Math.abs(front.getTranslationX()) > distance / 2 ? swipeDirection : 0;
                    slide(downPosition, target);
                }
                swipeRow = null;
                return wasSwiping;
            default:
                return false;
        }
    }

    /** Decides whether a drag to the right (or left) may move the touched row. */
    private boolean startSwipe(boolean right) {
        int open = openDirections.get(downPosition);
        if (open == 0) {
            boolean allowed = swipeMode == SWIPE_MODE_BOTH
                    || swipeMode == (right ? SWIPE_MODE_RIGHT : SWIPE_MODE_LEFT);
            if (!allowed) {
                return false;
            }
            swipeDirection = right ? 1 : -1;
        } else if (right == (open > 0)) {
            return false;
        } else {
            swipeDirection = open;
        }
        swiping = true;
        swipeStartTranslation = frontOf(swipeRow).getTranslationX();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (listener != null) {
            if (open == 0) {
                listener.onStartOpen(downPosition, SWIPE_ACTION_REVEAL, right);
            } else {
                listener.onStartClose(downPosition, right);
            }
        }
        return true;
    }

    /** Ends the list's own handling (tap, long press, scroll) of the current gesture. */
    private void cancelListTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    /** Records the row's new state (0 = closed) and animates its front view there. */
    private void slide(int position, int direction) {
        if (direction == 0) {
            openDirections.delete(position);
        } else {
            openDirections.put(position, direction);
        }
        View row = rowAt(position);
        if (row != null && canSlide(row)) {
            frontOf(row).animate().translationX(openTranslation(row, direction))
                    .setDuration(animationTime);
        }
    }

    private float openTranslation(View row, int direction) {
        if (direction == 0) {
            return 0;
        }
        float distance = movableDp > 0
                ? movableDp * getResources().getDisplayMetrics().density
                : row.getWidth() - (direction < 0 ? offsetLeft : offsetRight);
        return direction * Math.max(0, distance);
    }

    private View rowAt(int position) {
        int index = position - getFirstVisiblePosition();
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    private View frontOf(View row) {
        View front = frontViewId != 0 ? row.findViewById(frontViewId) : null;
        return front != null ? front : row;
    }

    private View backOf(View row) {
        return backViewId != 0 ? row.findViewById(backViewId) : null;
    }

    private boolean canSlide(View row) {
        return backOf(row) != null && frontOf(row) != row;
    }
}
