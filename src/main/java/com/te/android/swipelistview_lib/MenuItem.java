package com.te.android.swipelistview_lib;

import android.graphics.drawable.Drawable;

/**
 * One button of a {@link Menu}, made with a {@link Builder}. The direction says which side of the
 * row the button is on.
 */
public final class MenuItem {

    /** The button is on the left of the row, shown when the row slides right. */
    public static final int DIRECTION_LEFT = 1;
    /** The button is on the right of the row, shown when the row slides left. */
    public static final int DIRECTION_RIGHT = -1;

    final int width;
    final Drawable background;
    final String text;
    final int textColor;
    final int textSize;
    final int direction;

    private MenuItem(Builder builder) {
        width = builder.mWidth;
        background = builder.mBackground;
        text = builder.mText;
        textColor = builder.mTextColor;
        textSize = builder.mTextSize;
        direction = builder.mDirection;
    }

    /**
     * Builds a {@link MenuItem}. Without {@link #setDirection(int)} the button goes on the left.
     */
    public static final class Builder {

        private int mWidth;
        private Drawable mBackground;
        private String mText;
        private int mTextColor;
        private int mTextSize;
        private int mDirection = DIRECTION_LEFT;

        /** Sets the button width in px. */
        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

        public Builder setBackground(Drawable background) {
            mBackground = background;
            return this;
        }

        public Builder setText(String text) {
            mText = text;
            return this;
        }

        public Builder setTextColor(int textColor) {
            mTextColor = textColor;
            return this;
        }

        /** Sets the text size in sp; 0 hides the text. */
        public Builder setTextSize(int textSize) {
            mTextSize = textSize;
            return this;
        }

        /** Sets {@link #DIRECTION_LEFT} or {@link #DIRECTION_RIGHT}. */
        public Builder setDirection(int direction) {
            mDirection = direction;
            return this;
        }

        public MenuItem build() {
            return new MenuItem(this);
        }
    }
}
