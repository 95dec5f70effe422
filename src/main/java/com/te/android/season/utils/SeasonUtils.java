/*
 * Helpers for a season form: two methods hide the keyboard and open a DatePickerFragment for the
 * start or end date field, writing the picked date back as unpadded M/d/yyyy text, and a third
 * checks a Season's fields in a fixed order, throwing a ValidationException for the first failure.
 * The pickers keep the two fields consistent: an end date earlier than the start date is refused
 * with an error dialog, and a start date later than the current end date clears the end field.
 * Dates are compared by parsing the field text with the pattern MM/dd/yyyy, so both fields must
 * hold text in that shape.
 */
package com.te.android.season.utils;

import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;

import com.te.android.R;
import com.te.android.base.BaseFragment;
import com.te.android.base.views.DatePickerFragment;
import com.te.android.base.views.DatePickerListener;
import com.te.android.base.views.ErrorDialog;
import com.te.android.season.bean.Season;
import com.te.android.season.ui.EditSeason;
import com.te.android.utils.Logger;
import com.te.android.utils.Utils;
import com.te.android.utils.ValidationException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SeasonUtils {

    /**
     * Does nothing unless the end field has focus and the start field is non-blank, so an end date
     * can only be picked once a start date exists.
     */
    public void setEndDate(final BaseFragment fragment, final EditText seasonStartDateEditText, final EditText seasonEndDateEditText) {
        final InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(fragment.getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(seasonEndDateEditText.getWindowToken(), 0);
        if (seasonEndDateEditText.isFocused()) {
            final String startDate = String.valueOf(seasonStartDateEditText.getText());
            if (Utils.isNotBlank(startDate)) {
                DatePickerFragment newFragment = new DatePickerFragment(new DatePickerListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String startdate = seasonStartDateEditText.getText().toString();
                        // DatePicker months are zero-based, hence the +1: monthOfYear 2 and
                        // dayOfMonth 5 give text starting "3/5/", and SimpleDateFormat still
                        // parses such unpadded numbers under MM/dd.
                        String enddate = String.valueOf((monthOfYear + 1)) + "/" + dayOfMonth + "/" + String.valueOf(year);
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                        Date strDate;
                        try {
                            strDate = sdf.parse(startdate);
                            // An end date equal to the start date is accepted, because before()
                            // fails only for strictly earlier dates.
                            if (sdf.parse(enddate).before(strDate)) {
                                if (seasonEndDateEditText.getText().toString().equals("")) {
                                    seasonEndDateEditText.setText("");
                                }
                                ErrorDialog.dialogMessage(fragment.getContext().getString(R.string.error_text), fragment.getContext(), fragment.getContext().getString(R.string.end_date_alert)).show();
                            } else {
                                seasonEndDateEditText.setText(String.valueOf((monthOfYear + 1)) + "/" + dayOfMonth + "/" + String.valueOf(year));
                            }
                        } catch (ParseException e) {
                            // If either text fails to parse, the end field is cleared instead of
                            // keeping text that can't be compared.
                            Logger.e("CreateEvent.setStartDate  ", e.getMessage());
                            seasonEndDateEditText.setText("");
                        }

                    }
                }, null, startDate);
                newFragment.show(fragment.getFragmentManager(), "datePicker");
            }
        }
    }


    /**
     * Unlike setEndDate, this opens even when the end field is empty; the end text is read once,
     * when the picker opens, not when a date is picked.
     */
    public void setStartDate(final BaseFragment fragment, final EditText seasonStartDateEditText, final EditText seasonEndDateEditText) {
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(fragment.getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(seasonEndDateEditText.getWindowToken(), 0);
        if (seasonStartDateEditText.isFocused()) {
            final String endDate = seasonEndDateEditText.getText().toString().trim();
            DatePickerFragment newFragment = new DatePickerFragment(new DatePickerListener() {

                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The picked date is written only when Utils.validatePastDate returns true for
                    // it; otherwise the start field keeps its current text.
                    if (Utils.validatePastDate(fragment.getContext(), dayOfMonth, monthOfYear, year)) {
                        final String startDate = String.valueOf((monthOfYear + 1)) + "/" + dayOfMonth + "/" + String.valueOf(year);
                        // The start field is set before the comparison, so a later parse failure
                        // clears only the end field and leaves the new start date in place.
                        seasonStartDateEditText.setText(startDate);
                        if (Utils.isNotBlank(endDate)) {
                            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                            Date strDate;
                            try {
                                strDate = sdf.parse(startDate);
                                // An existing end date earlier than the new start is cleared: with
                                // end "3/10/Y", picking start 3/12/Y empties the end field, while
                                // an equal date is kept.
                                if (sdf.parse(endDate).before(strDate)) {
                                    seasonEndDateEditText.setText("");
                                }
                            } catch (ParseException e) {
                                Logger.e("CreateEvent.setStartDate  ", e.getMessage());
                                seasonEndDateEditText.setText("");

                            }
                        }
                    } else {
                        if (seasonStartDateEditText.getText().toString().equals("")) {
                            seasonStartDateEditText.setText("");
                        }
                    }

                }
            }, null);
            newFragment.show(fragment.getFragmentManager(), "datePicker");
        }
    }


    /**
     * Checks run in order and the first failure throws, so the user sees one message at a time;
     * name and URL errors carry the field to point at, while date errors carry none.
     */
    public void validateSeason(BaseFragment fragment, Season season,  EditText nameEditText, EditText webUrlEditText) {
        boolean isEditSeason = fragment instanceof EditSeason;
        if (Utils.isBlank(season.name)) {
            throw new ValidationException(fragment.getString(R.string.enter_season_name), false, nameEditText);
        }
        // Length is measured after trimming: "  ab  " counts 2 and fails, and a 51-character name
        // fails too.
        if ((season.name.trim().length() < 3) || (season.name.trim().length() > 50)) {
            throw new ValidationException(fragment.getString(R.string.enter_season_name_length), false, nameEditText);
        }
        if (season.webURL != null && season.webURL.length() > 0) {
            if (season.webURL.length() < 3 || season.webURL.length() > 100) {
                throw new ValidationException(fragment.getString(R.string.web_url_length), false, webUrlEditText);
            }
        }
        // In edit mode any non-null URL, even an empty string, must be 3 to 100 characters with no
        // spaces; in create mode a blank URL skips this check.
        if (isEditSeason && season.webURL != null) {
            if (season.webURL.length() < 3 || season.webURL.length() > 100 || season.webURL.contains(" ")) {
                throw new ValidationException(fragment.getString(R.string.weburl_validation), false, webUrlEditText);
            }
        }
        if (!isEditSeason && Utils.isNotBlank(season.webURL)) {
            if (season.webURL.length() < 3 || season.webURL.length() > 100 || season.webURL.contains(" ")) {
                throw new ValidationException(fragment.getString(R.string.weburl_validation), false, webUrlEditText);
            }
        }
        // The dates are only checked for blankness here; their order is handled when they are
        // picked.
        if (Utils.isBlank(season.startDate)) {
            throw new ValidationException(fragment.getString(R.string.enter_season_start_date), false);
        }
        if (Utils.isBlank(season.endDate)) {
            throw new ValidationException(fragment.getString(R.string.enter_season_end_date), false);
        }
    }

}
