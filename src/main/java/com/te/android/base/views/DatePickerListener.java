package com.te.android.base.views;

import android.widget.DatePicker;

/**
 * This Interface layer communicates with parent activity and view
 */
public interface DatePickerListener {

    /**
     * month is zero-based, passed on unchanged from the dialog.
     */
    void onDateSet(DatePicker view, int year, int month, int dayOfMonth);					//	This method is called when a date is set

}
