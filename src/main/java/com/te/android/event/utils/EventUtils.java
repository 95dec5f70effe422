/*
 * Drives the start and end date fields of an event form and checks a filled event before it is
 * saved. setStartDate and setEndDate each hide the soft keyboard. Each then opens a
 * DatePickerFragment, but only while its own field has focus, and the picker's listener writes the
 * chosen date back as month/day/year text. The two methods share the same pair of EditText fields:
 * picking a start date clears an end date that falls before it, and picking an end date before the
 * start shows an error dialog instead. validateEvent works on its own and throws a
 * ValidationException at the first rule the event breaks.
 */
package com.te.android.event.utils;

import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;

import com.te.android.R;
import com.te.android.base.BaseFragment;
import com.te.android.base.views.DatePickerFragment;
import com.te.android.base.views.DatePickerListener;
import com.te.android.base.views.ErrorDialog;
import com.te.android.event.bean.Event;
import com.te.android.event.ui.EditEvent;
import com.te.android.utils.Constants;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;
import com.te.android.utils.ValidationException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EventUtils {

    /**
     * Opens the end date picker only when the end field has focus and the start field already
     * holds text; with a blank start nothing is shown.
     */
    public void setEndDate(final BaseFragment fragment, final EditText eventStartDateEditText, final EditText eventEndDateEditText) {

        final InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(
                fragment.getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(eventEndDateEditText.getWindowToken(), 0);


        if (eventEndDateEditText.isFocused()) {
            final String startDateText = String.valueOf(eventStartDateEditText.getText());
            if (Utils.isNotBlank(startDateText)) {
                DatePickerFragment dateFrag = new DatePickerFragment(new DatePickerListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {

                        String sdate = eventStartDateEditText.getText().toString();
                        // DatePicker months count from zero, so one is added: month 0 and day 5
                        // become "1/5/" followed by the year.
                        String fdate = (month + 1) + "/" + day + "/" + year;
                        // Both strings are parsed with the same pattern, so the dates are compared
                        // as whole days. An end equal to the start is accepted, because only a
                        // strictly earlier end is rejected.
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                        try {
                            Date date_sdate = sdf.parse(sdate);
                            Date date_fdate = sdf.parse(fdate);
                            if (date_fdate.before(date_sdate)) {
                                if (eventEndDateEditText.getText().toString().equals("")) {
                                    eventEndDateEditText.setText("");
                                }

                                ErrorDialog.dialogMessage(fragment.getContext().getString(R.string.error_text), fragment.getContext(),
                                        fragment.getContext().getString(R.string.end_date_alert)).show();
                            } else {
                                eventEndDateEditText.setText(((month + 1) + "/" + day + "/" + year));
                            }
                        } catch (ParseException e) {
                            // An unparsable start text ends up here, and the end field is left
                            // empty.
                            Logger.e("CreateEvent.setStartDate  ", e.getMessage());
                            eventEndDateEditText.setText("");
                        }
                    }
                }, null, startDateText);
                dateFrag.show(fragment.getFragmentManager(), "datePicker");
            }
        }

    }

    /**
     * Opens the start date picker whenever the start field has focus; unlike setEndDate, it needs
     * no other field to be filled.
     */
    public void setStartDate(final BaseFragment fragment, final EditText eventStartDateEditText, final EditText eventEndDateEditText) {

        final InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(
                fragment.getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(eventEndDateEditText.getWindowToken(), 0);


        if (eventStartDateEditText.isFocused()) {
            // The end date is read once, when the picker opens, so the later comparison uses that
            // snapshot rather than the field's text at the moment of picking.
            final String endDate = eventEndDateEditText.getText().toString().trim();

            DatePickerFragment dateFrag = new DatePickerFragment(new DatePickerListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // The picked date is written only when Utils.validatePastDate accepts it.
                    if (Utils.validatePastDate(fragment.getContext(), day, month, year)) {
                        String fdate = (month + 1) + "/" + day + "/" + year;
                        eventStartDateEditText.setText(fdate);
                        if (Utils.isNotBlank(endDate)) {
                            SimpleDateFormat sdf = new SimpleDateFormat(Constants.DateFormats.MONTHFIRST);
                            try {
                                Date date_sdate = sdf.parse(fdate);
                                Date date_fdate = sdf.parse(endDate);
                                // Keeps the start-before-end rule from the other side: a start
                                // moved past the current end wipes the end, while an equal end is
                                // kept.
                                if (date_fdate.before(date_sdate)) {
                                    eventEndDateEditText.setText("");
                                }
                            } catch (ParseException e) {
                                Logger.e("CreateEvent.setStartDate  ", e.getMessage());
                                eventEndDateEditText.setText("");
                            }
                        }
                    } else {
                        if (eventStartDateEditText.getText().toString().equals("")){
                            eventStartDateEditText.setText("");
                        }
                    }

                }
            }, null);
            dateFrag.show(fragment.getFragmentManager(), "datePicker");
        }
    }

    /**
     * Checks run in a fixed order and the first failure is thrown, so a blank name is reported
     * before any URL or date problem. Name and URL failures carry the matching EditText; date
     * failures carry none.
     */
    public void validateEvent(BaseFragment event, Event newEvent, EditText eventDescriptionEditText, EditText eventURLeditText) {
        boolean isEditEvent = (event instanceof EditEvent);
        if (Utils.isBlank(newEvent.name)) {
            throw new ValidationException(event.getString(R.string.please_enter_event_name), false, eventDescriptionEditText);
        }
        // Length is measured after trimming, so "  ab  " counts as 2 characters and fails the
        // minimum of 3.
        if (newEvent.name.trim().length() < 3 || newEvent.name.trim().length() > 50) {
            throw new ValidationException(event.getString(R.string.enter_event_name_length), false, eventDescriptionEditText);
        }
        // When editing, any non-null URL is checked, so an empty string fails the 3-character
        // minimum. When creating, a blank URL is skipped by the next block.
        if (isEditEvent && newEvent.webURL != null) {
            if (newEvent.webURL.length() < 3 || newEvent.webURL.length() > 100 || newEvent.webURL.contains(" ")) {
                throw new ValidationException(event.getString(R.string.weburl_validation), false, eventURLeditText);
            }
        }
        if (!isEditEvent && Utils.isNotBlank(newEvent.webURL)) {
            if (newEvent.webURL.length() < 3 || newEvent.webURL.length() > 100 || newEvent.webURL.contains(" ")) {
                throw new ValidationException(event.getString(R.string.weburl_validation), false, eventURLeditText);
            }
        }
        if (Utils.isBlank(newEvent.startDate)) {
            throw new ValidationException(event.getString(R.string.please_enter_event_start_date), false);
        }
        if (Utils.isBlank(newEvent.endDate)) {
            throw new ValidationException(event.getString(R.string.please_enter_event_end_date), false);
        }
    }
}
