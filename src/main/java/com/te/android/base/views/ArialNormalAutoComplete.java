/*
 * AppCompat autocomplete field that sets the regular Arial asset font, white text and the
 * hintColor hint colour in every constructor. Because style runs after super, XML text and hint
 * colour attributes are overwritten, while the background keeps its default.
 */
package com.te.android.base.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

import com.te.android.R;

public class ArialNormalAutoComplete extends AppCompatAutoCompleteTextView {

    public ArialNormalAutoComplete(Context context) {
        super(context);
        style(context);
    }

    public ArialNormalAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
        style(context);
    }

    public ArialNormalAutoComplete(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        style(context);
    }

    private void style(Context context) {
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/arial_regular.ttf");
        this.setTypeface(myTypeface);
        this.setTextColor(getResources().getColor(R.color.white));
        this.setHintTextColor(getResources().getColor(R.color.hintColor));
    }
}
