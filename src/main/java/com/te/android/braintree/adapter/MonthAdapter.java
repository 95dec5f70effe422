package com.te.android.braintree.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One plain TextView per item, built in code. The item equal to the current field value is shown
 * bold on a light grey background.
 */
public class MonthAdapter extends BaseAdapter {

    private static final int SELECTED_BACKGROUND = Color.rgb(0xDD, 0xDD, 0xDD);

    private final String selected;
    private final String[] items;
    private final Context context;

    /**
     * @param selected the value now in the field ("" when empty)
     * @param items    the months or years to offer
     */
    public MonthAdapter(String selected, String[] items, Context context) {
        this.selected = selected;
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row;
        if (convertView instanceof TextView) {
            row = (TextView) convertView;
        } else {
            row = new TextView(context);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            row.setPadding(padding, padding, padding, padding);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            row.setTextColor(Color.BLACK);
        }
        String item = items[position];
        row.setText(item);
        boolean isSelected = item.equals(selected);
        row.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        row.setBackgroundColor(isSelected ? SELECTED_BACKGROUND : Color.TRANSPARENT);
        return row;
    }
}
