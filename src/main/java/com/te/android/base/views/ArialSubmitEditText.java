/*
 * EditText with the regular Arial asset font whose text and hint both use the
 * CreateTourBlueHeadingColor resource. The colours are set after super in every constructor, so
 * they override XML colour attributes.
 */
package com.te.android.base.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.te.android.R;

public class ArialSubmitEditText extends EditText {

    public ArialSubmitEditText(Context context) {
        super(context);
        style(context);
    }

    public ArialSubmitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        style(context);
    }

    public ArialSubmitEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        style(context);
    }

    private void style(Context context) {
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/arial_regular.ttf");
        this.setTypeface(myTypeface);
        this.setTextColor(getResources().getColor(R.color.CreateTourBlueHeadingColor));
        this.setHintTextColor(getResources().getColor(R.color.CreateTourBlueHeadingColor));
    }

}
