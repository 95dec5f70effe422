package com.te.android.swipelistview_lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * One row of a sliding list: the adapter's item view plus optional menu views on its left and
 * right. A negative offset moves the item left and brings the right menu in from the right edge;
 * a positive offset does the same with the left menu. Each menu stays flush against the moved
 * item and is stretched when the offset goes past its width.
 */
final class SlideRowLayout extends ViewGroup {

    private static final int ANIMATION_MILLIS = 200;

    private View mContentView;
    private View mLeftMenu;
    private View mRightMenu;
    private int mLeftMenuWidth;
    private int mRightMenuWidth;
    private boolean mOverscroll;
    private int mOffset;
    private int mPosition = AdapterView.INVALID_POSITION;
    private int mMenuStamp = -1;
    private ValueAnimator mAnimator;

    SlideRowLayout(Context context) {
        super(context);
    }

    View getContentView() {
        return mContentView;
    }

    void setContentView(View contentView) {
        if (mContentView == contentView) {
            return;
        }
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = contentView;
        addView(contentView, 0);
        contentView.setTranslationX(mOffset);
    }

    /**
     * Replaces both menus; either may be null. The widths are the unstretched menu widths in px.
     * The row is closed at once.
     */
    void setMenus(View leftMenu, int leftWidth, View rightMenu, int rightWidth, boolean overscroll) {
        if (mLeftMenu != null) {
            removeView(mLeftMenu);
        }
        if (mRightMenu != null) {
            removeView(mRightMenu);
        }
        mLeftMenu = leftMenu;
        mRightMenu = rightMenu;
        mLeftMenuWidth = leftMenu == null ? 0 : leftWidth;
        mRightMenuWidth = rightMenu == null ? 0 : rightWidth;
        mOverscroll = overscroll;
        if (leftMenu != null) {
            addView(leftMenu);
        }
        if (rightMenu != null) {
            addView(rightMenu);
        }
        setOffset(0);
    }

    int getLeftMenuWidth() {
        return mLeftMenuWidth;
    }

    int getRightMenuWidth() {
        return mRightMenuWidth;
    }

    boolean hasMenu() {
        return mLeftMenuWidth > 0 || mRightMenuWidth > 0;
    }

    /** True when the row may be pulled past a menu's width; it springs back on release. */
    boolean isOverscrollEnabled() {
        return mOverscroll;
    }

    /** The adapter position this row shows. */
    int getPosition() {
        return mPosition;
    }

    void setPosition(int position) {
        mPosition = position;
    }

    /** Tells which menu set the row's menus were built from, so stale menus can be rebuilt. */
    int getMenuStamp() {
        return mMenuStamp;
    }

    void setMenuStamp(int menuStamp) {
        mMenuStamp = menuStamp;
    }

    int getOffset() {
        return mOffset;
    }

    /** Moves the row at once, stopping any running animation. */
    void setOffset(int offset) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        applyOffset(offset);
    }

    /** Moves the row to the given offset over a short animation. */
    void animateOffset(int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (target == mOffset) {
            mAnimator = null;
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(ANIMATION_MILLIS);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    /** True when x, in this row's coordinates, is on the part of a menu that is showing. */
    boolean isPointInMenu(float x) {
        if (mOffset < 0) {
            return x >= getWidth() + mOffset;
        }
        return mOffset > 0 && x <= mOffset;
    }

    private void applyOffset(int offset) {
        mOffset = offset;
        if (mContentView != null) {
            mContentView.setTranslationX(offset);
        }
        layoutMenus();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (mContentView != null) {
            measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
            height = mContentView.getMeasuredHeight();
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                width = mContentView.getMeasuredWidth();
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mContentView != null) {
            mContentView.layout(0, 0, r - l, mContentView.getMeasuredHeight());
        }
        layoutMenus();
    }

    /** Places each menu against the moved item, at least as wide as its own width. */
    private void layoutMenus() {
        int width = getWidth();
        int height = getHeight();
        if (width == 0) {
            return;
        }
        if (mRightMenu != null) {
            int menuWidth = Math.max(mRightMenuWidth, -mOffset);
            int left = width + mOffset;
            placeMenu(mRightMenu, left, menuWidth, height);
        }
        if (mLeftMenu != null) {
            int menuWidth = Math.max(mLeftMenuWidth, mOffset);
            placeMenu(mLeftMenu, mOffset - menuWidth, menuWidth, height);
        }
    }

    private static void placeMenu(View menu, int left, int width, int height) {
        if (menu.getMeasuredWidth() != width || menu.getMeasuredHeight() != height
                || menu.isLayoutRequested()) {
            menu.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        menu.layout(left, 0, left + width, height);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
