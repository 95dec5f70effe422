package com.te.android.swipelistview_lib;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Horizontal slide gestures on the {@link SlideRowLayout} rows of a list, shared by
 * {@link SwipeMenuListView} and {@link SlideAndDragListView}. At most one row is open at a time.
 * While a row is open, a touch anywhere but on its menu closes it and the rest of that gesture is
 * ignored. A row released past half of a menu's width opens fully, otherwise it closes.
 */
final class RowSlider {

    /** The list that owns the rows. */
    interface Host {
        /** Cancels whatever the list and its rows made of the gesture so far. */
        void cancelListTouch(MotionEvent cancelEvent);

        /** A finger started moving the row sideways. */
        void onSlideStarted(SlideRowLayout row);

        /** The finger let go of a moved row; it is now opening or closing. */
        void onSlideReleased(SlideRowLayout row, boolean wasOpen, boolean open);

        /** The open row closed without a slide gesture, for example from a tap elsewhere. */
        void onRowClosed(SlideRowLayout row);
    }

    private static final int MODE_IDLE = 0;
    private static final int MODE_WAIT = 1;
    private static final int MODE_SLIDE = 2;
    private static final int MODE_SWALLOW = 3;

    /** Past a menu's width the row follows the finger at this fraction of its speed. */
    private static final int OVERSCROLL_RESISTANCE = 3;

    private final ListView mList;
    private final Host mHost;
    private final int mTouchSlop;

    private int mMode = MODE_IDLE;
    private float mDownX;
    private float mDownY;
    private int mStartOffset;
    private boolean mTouchRowWasOpen;
    private SlideRowLayout mTouchRow;
    private SlideRowLayout mOpenRow;

    RowSlider(ListView list, Host host) {
        mList = list;
        mHost = host;
        mTouchSlop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
    }

    SlideRowLayout getOpenRow() {
        return mOpenRow;
    }

    /**
     * Looks at one touch event before the list does.
     *
     * @return true when the event belongs to a slide (or to a closing tap) and the list must not
     * see it
     */
    boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mTouchRow = rowAt(x, y);
                if (mOpenRow != null && !(mTouchRow == mOpenRow
                        && mOpenRow.isPointInMenu(x - mOpenRow.getLeft()))) {
                    closeOpenRow(true);
                    mMode = MODE_SWALLOW;
                    return true;
                }
                mMode = mTouchRow != null && mTouchRow.hasMenu() ? MODE_WAIT : MODE_IDLE;
                return false;

            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_SWALLOW) {
                    return true;
                }
                if (mMode == MODE_SLIDE) {
                    mTouchRow.setOffset(limit(mTouchRow, mStartOffset + (int) (x - mDownX)));
                    return true;
                }
                if (mMode == MODE_WAIT) {
                    float dx = x - mDownX;
                    float dy = y - mDownY;
                    if (Math.abs(dy) > mTouchSlop && Math.abs(dy) >= Math.abs(dx)) {
                        // A vertical move belongs to the list's own scrolling.
                        mMode = MODE_IDLE;
                    } else if (Math.abs(dx) > mTouchSlop) {
                        int menuWidth = dx < 0 ? mTouchRow.getRightMenuWidth() : mTouchRow.getLeftMenuWidth();
                        if (mTouchRow.getOffset() == 0 && menuWidth == 0) {
                            // A closed row has no menu on that side.
                            mMode = MODE_IDLE;
                            return false;
                        }
                        startSlide(ev);
                        return true;
                    }
                }
                return false;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int mode = mMode;
                mMode = MODE_IDLE;
                if (mode == MODE_SLIDE) {
                    settle(mTouchRow);
                }
                return mode == MODE_SLIDE || mode == MODE_SWALLOW;

            default:
                return mMode == MODE_SLIDE || mMode == MODE_SWALLOW;
        }
    }

    /** Closes the open row, if any, and reports it to the host. */
    void closeOpenRow(boolean animate) {
        SlideRowLayout row = mOpenRow;
        if (row == null) {
            return;
        }
        mOpenRow = null;
        if (animate) {
            row.animateOffset(0);
        } else {
            row.setOffset(0);
        }
        mHost.onRowClosed(row);
    }

    /**
     * Closes a row that the list is about to show for another position, without reporting it,
     * since this happens while the list lays out its rows.
     */
    void forgetRow(SlideRowLayout row) {
        if (row == mOpenRow) {
            mOpenRow = null;
        }
        if (row == mTouchRow && mMode == MODE_SLIDE) {
            mMode = MODE_SWALLOW;
        }
        row.setOffset(0);
    }

    private void startSlide(MotionEvent ev) {
        mMode = MODE_SLIDE;
        mStartOffset = mTouchRow.getOffset();
        mTouchRowWasOpen = mTouchRow == mOpenRow;
        // Starting from the current point keeps the row from jumping by the touch slop.
        mDownX = ev.getX();
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        mHost.cancelListTouch(cancel);
        cancel.recycle();
        if (mList.getParent() != null) {
            mList.getParent().requestDisallowInterceptTouchEvent(true);
        }
        mHost.onSlideStarted(mTouchRow);
    }

    private void settle(SlideRowLayout row) {
        int offset = row.getOffset();
        int target = 0;
        if (offset < 0 && -offset > row.getRightMenuWidth() / 2) {
            target = -row.getRightMenuWidth();
        } else if (offset > 0 && offset > row.getLeftMenuWidth() / 2) {
            target = row.getLeftMenuWidth();
        }
        boolean open = target != 0;
        row.animateOffset(target);
        if (open) {
            mOpenRow = row;
        } else if (mOpenRow == row) {
            mOpenRow = null;
        }
        mHost.onSlideReleased(row, mTouchRowWasOpen, open);
    }

    /** Keeps an offset within the menus the row has, with resistance past a menu's width. */
    private static int limit(SlideRowLayout row, int offset) {
        int menuWidth = offset > 0 ? row.getLeftMenuWidth() : row.getRightMenuWidth();
        if (menuWidth == 0) {
            return 0;
        }
        int distance = Math.abs(offset);
        if (distance > menuWidth) {
            distance = row.isOverscrollEnabled()
                    ? Math.min(menuWidth + (distance - menuWidth) / OVERSCROLL_RESISTANCE, row.getWidth())
                    : menuWidth;
        }
        return offset > 0 ? distance : -distance;
    }

    private SlideRowLayout rowAt(float x, float y) {
        int position = mList.pointToPosition((int) x, (int) y);
        if (position == AdapterView.INVALID_POSITION) {
            return null;
        }
        View child = mList.getChildAt(position - mList.getFirstVisiblePosition());
        return child instanceof SlideRowLayout ? (SlideRowLayout) child : null;
    }
}
