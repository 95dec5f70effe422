package com.te.android.swipelistview_lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * A ListView whose rows can be moved by drag and drop. A long press on a row lifts it: a copy of
 * the row follows the finger while its place stays empty, and the list scrolls when the finger
 * is near its top or bottom edge. When the finger is lifted, the item moves to the row under the
 * finger in the data list given with the listener.
 *
 * @param <T> the type of the items in the data list
 */
public class DragListView<T> extends ListView {

    /** Alpha of the lifted row copy, or of a transparent one. */
    private static final int DRAG_ALPHA = 230;
    private static final int DRAG_ALPHA_TRANSPARENT = 128;
    private static final int AUTO_SCROLL_MILLIS = 25;

    /**
     * The steps of a drag. Positions are adapter positions of the list's items.
     */
    public interface OnDragListener {
        /** A long press lifted the row at beginPosition. */
        void onDragViewStart(int beginPosition);

        /** The finger moved over another row. */
        void onDragViewMoving(int position);

        /** The finger was lifted over the row at finalPosition; the item now sits there. */
        void onDragViewDown(int finalPosition);

        /** The drag is over, dropped or cancelled. Comes after {@link #onDragViewDown(int)}. */
        void onDragViewEnded(int finalPosition);
    }

    boolean mDragTransparent;

    private OnDragListener mOnDragListener;
    private List<T> mDataList;
    private final int mTouchSlop;
    private final int mMaxScrollStep;
    private final Paint mDragPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private float mDownX;
    private float mDownY;
    private float mLastY;
    private int mDownPosition = AdapterView.INVALID_POSITION;
    private boolean mDragging;
    private Bitmap mDragBitmap;
    private int mDragLeft;
    private int mDragTouchOffset;
    private int mStartPosition;
    private int mCurrentPosition;

    private final Runnable mStartDrag = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    private final Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            if (!mDragging) {
                return;
            }
            int step = autoScrollStep();
            if (step != 0) {
                smoothScrollBy(step, AUTO_SCROLL_MILLIS);
                updateDragPosition();
            }
            postDelayed(this, AUTO_SCROLL_MILLIS);
        }
    };

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMaxScrollStep = (int) (16 * getResources().getDisplayMetrics().density);
    }

    /**
     * Turns on drag and drop.
     *
     * @param listener told about each drag
     * @param dataList the items shown by the adapter, in order; a drop moves the dragged item
     *                 within it and refreshes the adapter
     */
    public void setOnDragListener(OnDragListener listener, List<T> dataList) {
        mOnDragListener = listener;
        mDataList = dataList;
    }

    boolean isDragging() {
        return mDragging;
    }

    /** Whether a long press on the item at position may start a drag now. */
    boolean canStartDrag(int position) {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(mStartDrag);
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = mDownY;
                mDownPosition = itemPositionAt(mDownX, mDownY);
                if (mOnDragListener != null && isEnabled()
                        && mDownPosition != AdapterView.INVALID_POSITION
                        && canStartDrag(mDownPosition)) {
                    postDelayed(mStartDrag, ViewConfiguration.getLongPressTimeout());
                }
                break;

            case MotionEvent.ACTION_MOVE:
                mLastY = ev.getY();
                if (mDragging) {
                    updateDragPosition();
                    invalidate();
                    return true;
                }
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(mLastY - mDownY) > mTouchSlop) {
                    removeCallbacks(mStartDrag);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mStartDrag);
                if (mDragging) {
                    mLastY = ev.getY();
                    stopDrag(ev.getActionMasked() == MotionEvent.ACTION_UP);
                    return true;
                }
                break;

            default:
                if (mDragging) {
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The lifted row leaves its place empty.
        if (mDragging && getFirstVisiblePosition() + indexOfChild(child)
                == mStartPosition + getHeaderViewsCount()) {
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragging && mDragBitmap != null) {
            int top = (int) mLastY - mDragTouchOffset;
            top = Math.max(getPaddingTop() - mDragBitmap.getHeight() / 2,
                    Math.min(top, getHeight() - getPaddingBottom() - mDragBitmap.getHeight() / 2));
            mDragPaint.setAlpha(mDragTransparent ? DRAG_ALPHA_TRANSPARENT : DRAG_ALPHA);
            canvas.drawBitmap(mDragBitmap, mDragLeft, top, mDragPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mStartDrag);
        if (mDragging) {
            stopDrag(false);
        }
    }

    private void startDrag() {
        View row = getChildAt(mDownPosition + getHeaderViewsCount() - getFirstVisiblePosition());
        if (row == null || row.getWidth() == 0 || row.getHeight() == 0) {
            return;
        }
        // The list and its rows forget the press, so no click follows the drop.
        long now = SystemClock.uptimeMillis();
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, mDownX, mLastY, 0);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        mDragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(mDragBitmap));
        mDragLeft = row.getLeft();
        mDragTouchOffset = (int) mLastY - row.getTop();
        mStartPosition = mDownPosition;
        mCurrentPosition = mDownPosition;
        mDragging = true;
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        if (mOnDragListener != null) {
            mOnDragListener.onDragViewStart(mStartPosition);
        }
        post(mAutoScroll);
        invalidate();
    }

    private void stopDrag(boolean drop) {
        removeCallbacks(mAutoScroll);
        mDragging = false;
        if (mDragBitmap != null) {
            mDragBitmap.recycle();
            mDragBitmap = null;
        }
        invalidate();
        if (drop) {
            updateDragPosition();
            moveItem(mStartPosition, mCurrentPosition);
        }
        if (mOnDragListener != null) {
            if (drop) {
                mOnDragListener.onDragViewDown(mCurrentPosition);
            }
            mOnDragListener.onDragViewEnded(mCurrentPosition);
        }
    }

    /** Follows the finger to the item under it, or the first or last item when beyond them. */
    private void updateDragPosition() {
        int itemCount = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        if (itemCount <= 0 || getChildCount() == 0) {
            return;
        }
        int position = pointToPosition(getWidth() / 2, (int) mLastY);
        if (position == AdapterView.INVALID_POSITION) {
            position = mLastY < getChildAt(0).getTop() ? getFirstVisiblePosition() : getLastVisiblePosition();
        }
        position = Math.max(0, Math.min(position - getHeaderViewsCount(), itemCount - 1));
        if (position != mCurrentPosition) {
            mCurrentPosition = position;
            if (mOnDragListener != null) {
                mOnDragListener.onDragViewMoving(position);
            }
        }
    }

    /** Scrolls faster the closer the finger is to an edge, within a sixth of the height. */
    private int autoScrollStep() {
        int edge = getHeight() / 6;
        if (edge == 0) {
            return 0;
        }
        if (mLastY < edge) {
            return -(int) (mMaxScrollStep * (edge - mLastY) / edge);
        }
        if (mLastY > getHeight() - edge) {
            return (int) (mMaxScrollStep * (mLastY - getHeight() + edge) / edge);
        }
        return 0;
    }

    private void moveItem(int from, int to) {
        if (mDataList == null || from == to || from < 0 || to < 0
                || from >= mDataList.size() || to >= mDataList.size()) {
            return;
        }
        mDataList.add(to, mDataList.remove(from));
        ListAdapter adapter = getAdapter();
        while (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    private int itemPositionAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == AdapterView.INVALID_POSITION) {
            return position;
        }
        position -= getHeaderViewsCount();
        int itemCount = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        return position >= 0 && position < itemCount ? position : AdapterView.INVALID_POSITION;
    }
}
