/*
 * Date picker dialog that can limit the selectable days around a reference date and passes the
 * chosen day to whichever known host activity shows it. newInstance packs the date and a
 * RangeState into arguments, and onCreateDialog turns them into min and max limits. onDateSet
 * writes the picked day into the same Calendar before dispatching by host type. It relies on
 * onCreateDialog having set up both calendar and datePickerDialog first.
 */
package com.dalvevex.androidapp.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.DatePicker;

import com.dalvevex.androidapp.activities.CreateAccountActivity;
import com.dalvevex.androidapp.activities.MyDalvevexHomeActivity;
import com.dalvevex.androidapp.activities.TimeTablesActivity;
import com.dalvevex.androidapp.activities.UsernameLostActivity;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialogFragment extends AbstractDialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * DEFAULT applies no limit; REDUCE_RANGE allows three days either side of the reference date;
     * REDUCE_MAX makes the reference the latest selectable day.
     */
    public static enum RangeState {
        DEFAULT, REDUCE_RANGE, REDUCE_MAX, REDUCE_MIN
    }

    private static final String DATE_BUNDLE_KEY = "referenceDate";
    private static final String RANGE_STATE_BUNDLE_KEY = "rangeState";

    private DatePickerDialog datePickerDialog;

    /**
     * Shared by onCreateDialog and onDateSet; its time of day comes from now or from the reference
     * date and is kept when the picked day is written in.
     */
    private Calendar calendar;


    /**
     * With DEFAULT no arguments are set, so the date is ignored and may be null; any other state
     * needs a non-null date. The state is stored by name and read back with valueOf.
     */
    public static DatePickerDialogFragment newInstance(Date date, RangeState rangeState) {
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        if (rangeState != RangeState.DEFAULT) {
            Bundle args = new Bundle();
            args.putLong(DATE_BUNDLE_KEY, date.getTime());
            args.putString(RANGE_STATE_BUNDLE_KEY, rangeState.name());
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        calendar = Calendar.getInstance();
        Date date = null;
        RangeState rangeState = RangeState.DEFAULT;
        if (getArguments() != null) {
            // -1 marks a missing date key, leaving the calendar at now.
            Long d = getArguments().getLong(DATE_BUNDLE_KEY, -1L);
            if (d != -1L) {
                date = new Date(d);
                calendar.setTime(date);
            }
            // valueOf throws on a name that is not a constant; the names stored by newInstance
            // always match.
            rangeState = RangeState.valueOf(getArguments().getString(RANGE_STATE_BUNDLE_KEY, RangeState.DEFAULT.name()));
        }
        datePickerDialog = new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setCalendarViewShown(false);

        if (date != null) {
            if (rangeState == RangeState.REDUCE_RANGE) {
                // Limit the choice to three days around the reference date
                calendar.add(Calendar.DAY_OF_YEAR, -3);
                long minDate = calendar.getTimeInMillis();
                // Reset to the reference before adding, since the previous step moved it back
                // three days.
                calendar.setTime(date);
                calendar.add(Calendar.DAY_OF_YEAR, 3);
                long maxDate = calendar.getTimeInMillis();
                datePickerDialog.getDatePicker().setMinDate(minDate);
                datePickerDialog.getDatePicker().setMaxDate(maxDate);
            } else if (rangeState == RangeState.REDUCE_MAX) {
                // The reference date becomes the latest selectable date; there is no lower limit.
                datePickerDialog.getDatePicker().setMaxDate(date.getTime());
            } else if (rangeState == RangeState.REDUCE_MIN) {
                // The reference date is the earliest selectable date; there is no upper limit.
                datePickerDialog.getDatePicker().setMinDate(date.getTime());
            }
        }

        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Reads the picker rather than the callback parameters; the calendar's time-of-day fields
        // are left as they were.
        calendar.set(Calendar.YEAR, datePickerDialog.getDatePicker().getYear());
        calendar.set(Calendar.MONTH, datePickerDialog.getDatePicker().getMonth());
        calendar.set(Calendar.DAY_OF_MONTH, datePickerDialog.getDatePicker().getDayOfMonth());
        FragmentActivity activity = getActivity();
        // Only these four host types receive the date; any other host gets nothing.
        if (activity instanceof TimeTablesActivity) {
            ((TimeTablesActivity) activity).reloadListFromPickerDialog(calendar.getTime());
        } else if (activity instanceof CreateAccountActivity) {
            ((CreateAccountActivity) activity).reloadListFromPickerDialog(calendar.getTime());
        } else if (activity instanceof MyDalvevexHomeActivity) {
            ((MyDalvevexHomeActivity) activity).notifyFragmentFromDatePickerDialog(calendar.getTime());
        } else if (activity instanceof UsernameLostActivity) {
            ((UsernameLostActivity) activity).notifyFragmentFromDatePickerDialog(calendar.getTime());
        }
    }
}
