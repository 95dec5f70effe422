package com.te.android.stickyheaderlist;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that shows the sections of a {@link StickyListHeadersAdapter}: each section's header
 * sits above its first item, and the header of the section at the top stays pinned to the top of
 * the list while it scrolls, until the next section's header pushes it up. Other adapters are
 * shown as in a plain ListView.
 * <p>
 * Positions in listeners and in {@link #getCount()} are those of the adapter, since headers share
 * the row of their section's first item. A touch that starts on the pinned header scrolls the
 * list but does not reach the row underneath.
 */
public class StickyListHeadersListView extends ListView {

    private SectionRowAdapter mSectionAdapter;
    private StickyListHeadersAdapter mStickyAdapter;
    private View mPinnedHeader;
    private long mPinnedHeaderId;
    /** False when the pinned header must be bound and measured again before it is drawn. */
    private boolean mPinnedHeaderValid;
    /** The bottom of the pinned header as last drawn, or 0 when none is drawn. */
    private int mPinnedHeaderBottom;
    /** Whether the current gesture started on the pinned header. */
    private boolean mHeaderTouch;
    private float mHeaderTouchDownY;
    /** Whether the current gesture on the pinned header has moved far enough to scroll. */
    private boolean mHeaderTouchMoved;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mPinnedHeaderValid = false;
        }

        @Override
        public void onInvalidated() {
            mPinnedHeaderValid = false;
        }
    };

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mStickyAdapter != null) {
            mStickyAdapter.unregisterDataSetObserver(mObserver);
        }
        mPinnedHeaderValid = false;
        if (adapter instanceof StickyListHeadersAdapter) {
            mStickyAdapter = (StickyListHeadersAdapter) adapter;
            mStickyAdapter.registerDataSetObserver(mObserver);
            mSectionAdapter = new SectionRowAdapter(mStickyAdapter);
            super.setAdapter(mSectionAdapter);
        } else {
            mStickyAdapter = null;
            mSectionAdapter = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The pinned header is measured again for the new width.
        mPinnedHeaderValid = false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawPinnedHeader(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mHeaderTouch = ev.getY() < mPinnedHeaderBottom;
            mHeaderTouchDownY = ev.getY();
            mHeaderTouchMoved = false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getY() < mPinnedHeaderBottom) {
            // The list takes the whole gesture, so only scrolling can come of it.
            super.onInterceptTouchEvent(ev);
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeaderTouch) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE && !mHeaderTouchMoved
                    && Math.abs(ev.getY() - mHeaderTouchDownY)
                            > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                mHeaderTouchMoved = true;
            } else if (action == MotionEvent.ACTION_UP && !mHeaderTouchMoved) {
                // A tap on the pinned header ends as a cancel, so no row is clicked.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                boolean handled = super.onTouchEvent(cancel);
                cancel.recycle();
                return handled;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void drawPinnedHeader(Canvas canvas) {
        mPinnedHeaderBottom = 0;
        if (mSectionAdapter == null || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        int count = mStickyAdapter.getCount();
        if (first < 0 || first >= count) {
            return;
        }
        int listTop = getPaddingTop();
        // The top row shows its own header in full.
        if (getChildAt(0).getTop() >= listTop && mSectionAdapter.isSectionStart(first)) {
            return;
        }

        long headerId = mStickyAdapter.getHeaderId(first);
        if (mPinnedHeader == null || !mPinnedHeaderValid || mPinnedHeaderId != headerId) {
            mPinnedHeader = mStickyAdapter.getHeaderView(first, mPinnedHeader, this);
            mPinnedHeaderId = headerId;
            mPinnedHeaderValid = true;
            measurePinnedHeader();
        }
        int headerHeight = mPinnedHeader.getHeight();

        // The next section's header pushes the pinned one up as it reaches it.
        int top = listTop;
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (position >= count) {
                break;
            }
            if (mSectionAdapter.isSectionStart(position)) {
                top = Math.min(top, getChildAt(i).getTop() - headerHeight);
                break;
            }
        }

        canvas.save();
        canvas.clipRect(getPaddingLeft(), listTop, getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        canvas.translate(getPaddingLeft(), top);
        mPinnedHeader.draw(canvas);
        canvas.restore();
        mPinnedHeaderBottom = Math.max(0, top + headerHeight);
    }

    private void measurePinnedHeader() {
        int width = Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
        ViewGroup.LayoutParams params = mPinnedHeader.getLayoutParams();
        int heightSpec = params != null && params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mPinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        mPinnedHeader.layout(0, 0, mPinnedHeader.getMeasuredWidth(), mPinnedHeader.getMeasuredHeight());
    }
}
