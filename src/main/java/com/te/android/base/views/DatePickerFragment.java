/*
 * Dialog fragment that opens a themed date picker set to dte, bounded by optional mindate and
 * maxDate strings, and passes the chosen date to a DatePickerListener. All date strings use the
 * MM/dd/yyyy format. Constructors only store these values; they are read when onCreateDialog
 * builds the dialog. The no-argument constructor leaves every field null, so the picker opens on
 * the current date and drops any selection.
 */
package com.te.android.base.views;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.te.android.R;
import com.te.android.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * DatePickerFragment is an helper class to provide a DatePickerDialog.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
{
    private DatePickerListener datePickerListener;
    /**
     * Date strings in MM/dd/yyyy format; null or blank means the value is not set.
     */
    String dte,mindate,maxDate;
    public DatePickerFragment() {

    }

    public DatePickerFragment(DatePickerListener datePickerListener) {
        this.datePickerListener = datePickerListener;
    }
    public DatePickerFragment(DatePickerListener datePickerListener, String dte){
        this.datePickerListener = datePickerListener;
        this.dte = dte;
    }
    public DatePickerFragment(DatePickerListener datePickerListener, String dte,String mindate){
        this.datePickerListener = datePickerListener;
        this.dte = dte;
        this.mindate=mindate;
    }
    public DatePickerFragment(DatePickerListener datePickerListener, String dte,String mindate,String maxDate){
        this.datePickerListener = datePickerListener;
        this.dte = dte;
        this.mindate=mindate;
        this.maxDate = maxDate;
    }
    /**
     * @return DatePickerDialog object limited by the optional min and max dates
     */
    @Override
    public Dialog onCreateDialog(Bundle args) {

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat mSDF = new SimpleDateFormat("MM/dd/yyyy");
        mSDF.setTimeZone(TimeZone.getDefault());
        // A blank dte leaves the calendar at the current time, and so does a dte that fails to
        // parse, since that error is ignored.
        if(Utils.isNotBlank(dte)){
            try {
                calendar.setTime(mSDF.parse(dte));
            } catch (ParseException e) {
            }
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        TournamentDatePicket datePicket = new TournamentDatePicket(getActivity(), this, year, month, day);
        // Without mindate, the earliest selectable date is the initial date itself, so earlier
        // days cannot be picked. An unparseable mindate falls back to the current time.
        if(Utils.isBlank(mindate)){
            datePicket.getDatePicker().setMinDate(calendar.getTimeInMillis());
        }else{
            try {
                Date date = mSDF.parse(mindate);
                datePicket.getDatePicker().setMinDate(date.getTime());
            } catch (ParseException e) {
                datePicket.getDatePicker().setMinDate(new Date().getTime());
            }
        }

        // If maxDate falls before the minimum, the maximum is clamped to the minimum. For example,
        // a maximum three days before the minimum leaves only the minimum day selectable. An
        // unparseable maxDate leaves no upper bound.
        if(Utils.isNotBlank(maxDate)){
            try {
                Date date = mSDF.parse(maxDate);
                if(datePicket.getDatePicker().getMinDate() >date.getTime())
                {
                    datePicket.getDatePicker().setMaxDate(datePicket.getDatePicker().getMinDate());
                }else {
                    datePicket.getDatePicker().setMaxDate(date.getTime());
                }
            } catch (ParseException e) {
            }
        }
        return datePicket;
    }

    /**
     * DatePickerDialog subclass whose only change is the datePicker style; onDateChanged simply
     * calls the parent.
     */
    public class TournamentDatePicket extends DatePickerDialog
    {

        public TournamentDatePicket(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
            super(context,R.style.datePicker, callBack, year, monthOfYear, dayOfMonth);
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day)
        {
            super.onDateChanged(view, year, month, day);
        }
    }

    /**
     * @param view
     * @param year
     * @param monthOfYear
     * @param dayOfMonth
     * passes the chosen date on to the listener
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
        // The month is passed on zero-based, as DatePicker reports it. With a null listener the
        // selection is dropped.
        if (datePickerListener != null) {
            datePickerListener.onDateSet(view, year, monthOfYear, dayOfMonth);
        }
    }


}
