/*
 * EditText that, in every constructor, sets the regular Arial asset font, white text, the
 * hintColor hint colour and the nm_bg background. Because style runs after super, these values
 * override any text colour, hint colour or background given in XML attributes.
 */
package com.te.android.base.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.te.android.R;

public class ArialEditTextBox extends EditText {

    public ArialEditTextBox(Context context) {
        super(context);
        style(context);
    }

    public ArialEditTextBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        style(context);
    }

    public ArialEditTextBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        style(context);
    }

    private void style(Context context) {
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/arial_regular.ttf");
        this.setTypeface(myTypeface);
        this.setTextColor(getResources().getColor(R.color.white));
        this.setHintTextColor(getResources().getColor(R.color.hintColor));
        this.setBackgroundResource(R.drawable.nm_bg);
    }

}
