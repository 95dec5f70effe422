/*
 * An overlay that a Builder configures field by field and then posts to the main looper after the
 * delay. showNow decides whether it appears; if it does, it records the usage id as shown before
 * adding the view to the decor view and sets the static flag that keeps other intros away. Each
 * layout pass works out the highlight from the target's window position, dims everything outside
 * it with an inverse-filled path and places the info card beside it, while an optional animator
 * pulses a dot at the highlight centre. The first finger-up can click the target, then dismiss
 * fades out if enabled, removes the view, clears the flag and calls the listener.
 */
package com.te.android.materialintro.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.te.android.R;
import com.te.android.materialintro.animation.MaterialIntroListener;
import com.te.android.materialintro.shape.Focus;
import com.te.android.materialintro.shape.FocusGravity;
import com.te.android.materialintro.shape.ShapeType;

/**
 * A one-time hint over an activity: the screen is dimmed except for a circle or rectangle around
 * a target view, with an info text next to it. A tap anywhere dismisses it and tells the
 * {@link MaterialIntroListener}. Each usage id is shown once per install; the ids already shown
 * are kept in the "material_intro_preferences" shared preferences. Build and show it with a
 * {@link Builder}.
 */
public class MaterialIntroView extends FrameLayout {

    /** True while an intro is on screen. Only one is shown at a time. */
    public static boolean isMaterialIntroShowing;

    private static final String PREFERENCES_NAME = "material_intro_preferences";
    /**
     * ARGB colour whose alpha of 0xB4 (180 of 255) lets the screen show through, dimmed.
     */
    private static final int MASK_COLOR = 0xB4000000;
    private static final int INFO_TEXT_COLOR = 0xFF333333;
    private static final int DOT_COLOR = 0x99FFFFFF;
    private static final int FADE_MILLIS = 300;
    private static final int DOT_PULSE_MILLIS = 1000;
    /**
     * Sizes in dp, multiplied by mDensity where they are used; for example 8 dp of padding is 24
     * px at density 3.
     */
    private static final float FOCUS_PADDING_DP = 8;
    private static final float CORNER_DP = 4;
    private static final float MARGIN_DP = 16;
    private static final float DOT_RADIUS_DP = 10;

    private final float mDensity;
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mMaskPath = new Path();
    /** The bounds of the highlight, in this view's coordinates. */
    private final RectF mFocusRect = new RectF();
    /**
     * The info card, the only child view; onLayout positions it by hand.
     */
    private final TextView mInfoView;

    /**
     * Fields from here to mListener are set only through the Builder, before show().
     */
    private View mTarget;
    private String mUsageId;
    private Focus mFocus = Focus.ALL;
    private FocusGravity mFocusGravity = FocusGravity.CENTER;
    private ShapeType mShapeType = ShapeType.CIRCLE;
    private int mDelayMillis;
    private boolean mFadeAnimation;
    private boolean mDotAnimation;
    private boolean mPerformClick;
    private MaterialIntroListener mListener;

    /**
     * Highlight centre in this view's coordinates; the dot is drawn here and the info card is
     * centred on mFocusX horizontally.
     */
    private float mFocusX;
    private float mFocusY;
    private ValueAnimator mDotAnimator;
    /**
     * Scale applied to the dot radius, animated between 0.6 and 1 while the dot animation runs.
     */
    private float mDotScale = 1f;
    /**
     * Set by the first dismissal, so later taps, or a second dismiss during the fade, do nothing.
     */
    private boolean mDismissing;

    private MaterialIntroView(Context context) {
        super(context);
        mDensity = getResources().getDisplayMetrics().density;
        // FrameLayout skips onDraw by default, and the mask and the dot are drawn there.
        setWillNotDraw(false);
        // Together with onTouchEvent returning true, this keeps touches from reaching the screen
        // underneath while the intro is shown.
        setClickable(true);
        mMaskPaint.setColor(MASK_COLOR);
        mDotPaint.setColor(DOT_COLOR);

        mInfoView = new TextView(context);
        // 12 dp of inner padding, converted to pixels.
        int padding = (int) (12 * mDensity);
        mInfoView.setPadding(padding, padding, padding, padding);
        mInfoView.setTextColor(INFO_TEXT_COLOR);
        mInfoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        GradientDrawable card = new GradientDrawable();
        card.setColor(Color.WHITE);
        card.setCornerRadius(CORNER_DP * mDensity);
        mInfoView.setBackground(card);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int margin = (int) (MARGIN_DP * mDensity);
        // FrameLayout measures the card inside these margins, so its measured width is limited to
        // the overlay width minus two margins, which the clamping in onLayout relies on.
        params.setMargins(margin, margin, margin, margin);
        addView(mInfoView, params);
    }

    /**
     * Chains the settings of one intro; {@link #show()} puts it on screen.
     */
    public static class Builder {

        private final Activity mActivity;
        private final MaterialIntroView mView;

        public Builder(Activity activity) {
            mActivity = activity;
            // The view is created up front so each setter writes straight into it; show() only
            // schedules it.
            mView = new MaterialIntroView(activity);
        }

        /** Whether a pulsing dot marks the centre of the highlight. */
        public Builder enableDotAnimation(boolean enable) {
            mView.mDotAnimation = enable;
            return this;
        }

        public Builder setFocusGravity(FocusGravity focusGravity) {
            mView.mFocusGravity = focusGravity;
            return this;
        }

        public Builder setFocusType(Focus focus) {
            mView.mFocus = focus;
            return this;
        }

        /** Waits this long before showing, so the target can be laid out. */
        public Builder setDelayMillis(int delayMillis) {
            mView.mDelayMillis = delayMillis;
            return this;
        }

        /** Whether the intro fades in and out. */
        public Builder enableFadeAnimation(boolean enable) {
            mView.mFadeAnimation = enable;
            return this;
        }

        public Builder setListener(MaterialIntroListener listener) {
            mView.mListener = listener;
            return this;
        }

        public Builder setShape(ShapeType shapeType) {
            mView.mShapeType = shapeType;
            return this;
        }

        /** Whether a tap on the highlight also clicks the target. */
        public Builder performClick(boolean performClick) {
            mView.mPerformClick = performClick;
            return this;
        }

        public Builder setInfoText(CharSequence infoText) {
            mView.mInfoView.setText(infoText);
            return this;
        }

        public Builder setTarget(View target) {
            mView.mTarget = target;
            return this;
        }

        /** The id under which the intro is remembered as shown, and passed to the listener. */
        public Builder setUsageId(String usageId) {
            mView.mUsageId = usageId;
            return this;
        }

        /**
         * Shows the intro after the delay, unless its usage id was shown before, another intro
         * is showing, or the target is not on screen then (or sits under a screen added over its
         * own).
         */
        public MaterialIntroView show() {
            mView.showAfterDelay(mActivity);
            return mView;
        }
    }

    /**
     * A null activity shows nothing. Otherwise the posted Runnable keeps the activity and this
     * view until the delay ends, and showNow checks all conditions again at that point.
     */
    private void showAfterDelay(final Activity activity) {
        if (activity == null) {
            return;
        }
        // Posted to the main looper so that showNow, which adds views and reads preferences, runs
        // on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                showNow(activity);
            }
        }, mDelayMillis);
    }

    private void showNow(Activity activity) {
        // No window token means the target is not attached; a width and height of both 0 means it
        // is not laid out yet, so a delay of 0 right after the layout is set can find a 0×0 target
        // and show nothing.
        if (activity.isFinishing() || isMaterialIntroShowing || mTarget == null
                || mTarget.getWindowToken() == null
                || (mTarget.getWidth() == 0 && mTarget.getHeight() == 0)
                || !onTopScreen(activity)) {
            return;
        }
        // The id is recorded before the view is added, so the intro counts as shown as soon as it
        // appears, even if it is never tapped; with a null id nothing is recorded and the intro
        // may appear every time.
        if (mUsageId != null) {
            SharedPreferences preferences =
                    activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            if (preferences.getBoolean(mUsageId, false)) {
                return;
            }
            preferences.edit().putBoolean(mUsageId, true).apply();
        }
        isMaterialIntroShowing = true;
        // Added to the decor view so the overlay covers the whole window above the activity's
        // content.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mFadeAnimation) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(FADE_MILLIS);
        }
    }

    /**
     * Whether the target's screen is the top one in the activity's fragment container, where
     * screens are added over one another; a target outside the container counts as on top.
     */
    private boolean onTopScreen(Activity activity) {
        // Walks up from the target until the parent is the container or is no longer a View. If
        // the walk stops under the container, the view reached is the target's screen, and it must
        // be the container's last child, the one drawn on top: with children [A, B] and the target
        // inside A, the result is false. Without an R.id.container the walk reaches the top and
        // the target counts as on top.
        View container = activity.findViewById(R.id.container);
        View screen = mTarget;
        while (screen.getParent() instanceof View && screen.getParent() != container) {
            screen = (View) screen.getParent();
        }
        return screen.getParent() != container
                || ((ViewGroup) container).getChildAt(((ViewGroup) container).getChildCount() - 1) == screen;
    }

    private void dismiss() {
        if (mDismissing) {
            return;
        }
        mDismissing = true;
        if (mFadeAnimation) {
            animate().alpha(0f).setDuration(FADE_MILLIS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    remove();
                }
            });
        } else {
            remove();
        }
    }

    /**
     * The flag is cleared before the listener runs, so the listener can show the next intro at
     * once.
     */
    private void remove() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        isMaterialIntroShowing = false;
        if (mListener != null) {
            mListener.onUserClicked(mUsageId);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animator is created on attach and cancelled on detach, so it runs only while the
        // intro is on screen, going from 0.6 to 1 and back, one second each way, indefinitely.
        if (mDotAnimation) {
            mDotAnimator = ValueAnimator.ofFloat(0.6f, 1f);
            mDotAnimator.setDuration(DOT_PULSE_MILLIS);
            mDotAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mDotAnimator.setRepeatMode(ValueAnimator.REVERSE);
            mDotAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mDotScale = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mDotAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mDotAnimator != null) {
            mDotAnimator.cancel();
            mDotAnimator = null;
        }
        // Also cleared here so that an overlay detached without a tap, for instance when its
        // window goes away, does not block later intros.
        isMaterialIntroShowing = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The highlight is recomputed on every layout pass, because the target may have moved
        // since the last one.
        updateFocus();
        int width = right - left;
        int height = bottom - top;
        int margin = (int) (MARGIN_DP * mDensity);
        int textWidth = mInfoView.getMeasuredWidth();
        int textHeight = mInfoView.getMeasuredHeight();

        // The text goes on the roomier side of the highlight, centred under or over it.
        int textLeft = clamp((int) mFocusX - textWidth / 2, margin, width - margin - textWidth);
        // A highlight in the upper half puts the card below it, otherwise the card goes above it.
        int textTop = mFocusRect.centerY() < height / 2f
                ? (int) mFocusRect.bottom + margin
                : (int) mFocusRect.top - margin - textHeight;
        // Keeps the card on screen even when it then overlaps the highlight; when the card is
        // taller than the height minus two margins, the top becomes the margin.
        textTop = clamp(textTop, margin, height - margin - textHeight);
        mInfoView.layout(textLeft, textTop, textLeft + textWidth, textTop + textHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The inverse fill paints every pixel outside the highlight path with the mask colour.
        canvas.drawPath(mMaskPath, mMaskPaint);
        if (mDotAnimation) {
            // The radius in pixels is 10 dp times density times scale; for example 10 × 2 × 0.6 =
            // 12 px.
            canvas.drawCircle(mFocusX, mFocusY, DOT_RADIUS_DP * mDensity * mDotScale, mDotPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only finger-up acts. Returning true for every event, ACTION_DOWN included, is what lets
        // the view receive the later ACTION_UP.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !mDismissing) {
            // The hit test uses the highlight's bounding box, which for a circle includes the
            // corners of its square.
            if (mPerformClick && mFocusRect.contains(event.getX(), event.getY())) {
                mTarget.performClick();
            }
            dismiss();
        }
        return true;
    }

    /** Works out the highlight around the target, in this view's coordinates. */
    private void updateFocus() {
        int[] targetLocation = new int[2];
        int[] ownLocation = new int[2];
        mTarget.getLocationInWindow(targetLocation);
        getLocationInWindow(ownLocation);
        // Both locations are in window coordinates, so their difference is the target's offset
        // inside this overlay.
        float left = targetLocation[0] - ownLocation[0];
        float top = targetLocation[1] - ownLocation[1];
        float width = mTarget.getWidth();
        float height = mTarget.getHeight();
        float padding = FOCUS_PADDING_DP * mDensity;

        mMaskPath.reset();
        if (mShapeType == ShapeType.RECTANGLE) {
            // Rectangle: the target bounds grown by the padding on every side; Focus and
            // FocusGravity play no part here.
            mFocusRect.set(left - padding, top - padding, left + width + padding, top + height + padding);
            mFocusX = mFocusRect.centerX();
            mFocusY = mFocusRect.centerY();
            float corner = CORNER_DP * mDensity;
            mMaskPath.addRoundRect(mFocusRect, corner, corner, Path.Direction.CW);
        } else {
            // Circle: LEFT and RIGHT use half the target width and centre at a quarter or three
            // quarters of the way across.
            float focusWidth = width;
            if (mFocusGravity == FocusGravity.LEFT) {
                focusWidth = width / 2;
                mFocusX = left + width / 4;
            } else if (mFocusGravity == FocusGravity.RIGHT) {
                focusWidth = width / 2;
                mFocusX = left + width * 3 / 4;
            } else {
                mFocusX = left + width / 2;
            }
            mFocusY = top + height / 2;
            float radius;
            // Example for a 200×100 target with CENTER and 24 px padding: MINIMUM gives 50 + 24 =
            // 74, NORMAL gives 100 + 24 = 124, and ALL gives hypot(200, 100) / 2 ≈ 111.8, plus 24
            // ≈ 135.8.
            if (mFocus == Focus.MINIMUM) {
                radius = Math.min(focusWidth, height) / 2;
            } else if (mFocus == Focus.NORMAL) {
                radius = Math.max(focusWidth, height) / 2;
            } else {
                radius = (float) Math.hypot(focusWidth, height) / 2;
            }
            radius += padding;
            // For a circle, mFocusRect holds its bounding square, which is used for card placement
            // and touch tests.
            mFocusRect.set(mFocusX - radius, mFocusY - radius, mFocusX + radius, mFocusY + radius);
            mMaskPath.addCircle(mFocusX, mFocusY, radius, Path.Direction.CW);
        }
        // The mask covers everything outside the highlight.
        mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    /**
     * Expects min ≤ max; when max is smaller, the result is min.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }
}
