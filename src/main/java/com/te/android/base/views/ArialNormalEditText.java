/*
 * EditText that sets the regular Arial asset font, the White colour resource for text and
 * hintColor for hints in every constructor. These are set after super, so they override matching
 * XML attributes. Unlike ArialEditTextBox, it leaves the background unchanged.
 */
package com.te.android.base.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.te.android.R;

public class ArialNormalEditText extends EditText {

    public ArialNormalEditText(Context context) {
        super(context);
        style(context);
    }

    public ArialNormalEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        style(context);
    }

    public ArialNormalEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        style(context);
    }

    private void style(Context context) {
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/arial_regular.ttf");
        this.setTypeface(myTypeface);
        this.setTextColor(getResources().getColor(R.color.White));
        this.setHintTextColor(getResources().getColor(R.color.hintColor));
    }

}
