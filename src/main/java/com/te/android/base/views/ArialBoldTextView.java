/*
 * TextView that applies the bold Arial font from the app's assets in every constructor, so the
 * font is set whether the view is built in code or inflated from XML. Each instance loads the font
 * file again.
 */
package com.te.android.base.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class ArialBoldTextView extends TextView {

    public ArialBoldTextView(Context context) {
        super(context);
        style(context);
    }

    public ArialBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        style(context);
    }

    public ArialBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        style(context);
    }

    private void style(Context context) {
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/arial_bold.ttf");
        this.setTypeface(myTypeface);
    }

}
