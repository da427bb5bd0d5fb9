/*
 * Base screen for choosing a route and its dates: origin and destination airports, one-way or
 * round trip, and outbound and return dates picked on a calendar. State is kept both in this
 * fragment's fields and in the DataManager singleton, and most setters write to both. The
 * saved-instance bundle restores the fields when the fragment is recreated. Airports come back
 * from AutoCompleteActivity through onActivityResult. Once both airports are set, subclasses load
 * the available dates in refreshAvailableDates, and the calendar response listener fills the
 * outbound and return lists that onRefreshCalendarAvailableDates hands to the calendar adapter.
 * The view fields must be assigned before onActivityCreated, because it dereferences them.
 */
package com.dalvevex.androidapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.activities.AbstractDrawerActivity;
import com.dalvevex.androidapp.activities.AutoCompleteActivity;
import com.dalvevex.androidapp.activities.TimeTablesActivity;
import com.dalvevex.androidapp.helpers.DateHelper;
import com.dalvevex.androidapp.helpers.DateRefreshable;
import com.dalvevex.androidapp.helpers.ErrorHelper;
import com.dalvevex.androidapp.managers.DataManager;
import com.dalvevex.androidapp.model.ErrorBody;
import com.dalvevex.androidapp.model.calendar.CalendarResult;
import com.dalvevex.androidapp.model.calendar.CalendarSelection;
import com.dalvevex.androidapp.model.routes.Airport;
import com.dalvevex.androidapp.network.ResponseListener;
import com.dalvevex.androidapp.utils.DalvevexLog;
import com.dalvevex.androidapp.utils.Utils;
import com.dalvevex.androidapp.views.CalendarLayout;
import com.dalvevex.androidapp.views.CustomDateTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class SearchFlightFragment extends AbstractFragment implements DateRefreshable {
    protected CalendarLayout mCalendarLayout;
    protected TextView mFromButton;
    protected TextView mToButton;
    protected RadioButton mOneWayBtn;
    protected RadioButton mRoundTripBtn;
    protected CustomDateTextView mHeaderOutboundDate;
    protected CustomDateTextView mHeaderReturnDate;

    protected Airport mFromAirport;
    protected Airport mToAirport;

    protected Date mOutboundDate;
    protected Date mReturnDate;

    /**
     * Defaults to round trip, but onCreate always overwrites it, either from the bundle or from
     * DataManager.
     */
    protected boolean mIsRoundTrip = true;

    /**
     * Created during field initialisation, so it exists before any lifecycle method runs, while
     * the date lists it fills are only created in onActivityCreated.
     */
    protected ResponseListener<CalendarResult> mCalendarResponseListener = getCalendarResultListener();

    private static final String TAG = "SearchFlightFragment";
    /**
     * The bundle stores the inverse of mIsRoundTrip under this key.
     */
    private static final String BUNDLE_ONE_WAY_KEY = "oneway";

    private CalendarSelection mCalendarSelection;
    /**
     * Dates the calendar may offer for each leg. They are created in onActivityCreated, filled by
     * the calendar response and emptied by resetDates and by the error path.
     */
    private List<Date> mOutboundAvailableDates, mReturnAvailableDates;

    /**
     * One listener shared by both airport buttons; openCityDialog tells them apart by view id.
     */
    private View.OnClickListener mChooseAirportClickListener = getChooseAirportClickListener();
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // The key holds the one-way flag, so it is negated here. A missing key defaults to
            // one-way, which makes mIsRoundTrip false.
            mIsRoundTrip = !savedInstanceState.getBoolean(BUNDLE_ONE_WAY_KEY, true);
            mFromAirport = savedInstanceState.getParcelable("fromAirport");
            mToAirport = savedInstanceState.getParcelable("toAirport");
            // -1 means "not saved", because onSaveInstanceState skips null dates.
            final long outboundDateMillis = savedInstanceState.getLong("outboundDate", -1L);
            if (outboundDateMillis != -1L) {
                mOutboundDate = new Date(outboundDateMillis);
            }
            final long returnDateMillis = savedInstanceState.getLong("returnDate", -1L);
            if (returnDateMillis != -1L) {
                mReturnDate = new Date(returnDateMillis);
            }
        } else {
            // On a fresh start the trip type comes from DataManager rather than from the field
            // default.
            mIsRoundTrip = DataManager.getInstance().isRoundTrip();
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Airports restored from the bundle take precedence. DataManager fills only the ends that
        // are still null.
        if (mFromAirport == null) {
            mFromAirport = DataManager.getInstance().getFromAirport();
        }

        if (mToAirport == null) {
            mToAirport = DataManager.getInstance().getToAirport();
        }

        initListeners();

        // resetDates and onRefreshCalendarAvailableDates below use these lists, so they must exist
        // before those calls.
        mOutboundAvailableDates = new ArrayList<>();
        mReturnAvailableDates = new ArrayList<>();

        // Checks the matching radio button first, because onRoundTripSelectionChanged reads the
        // trip type from mRoundTripBtn and not from mIsRoundTrip.
        if (mIsRoundTrip) {
            mRoundTripBtn.setChecked(true);
        } else {
            mOneWayBtn.setChecked(true);
        }

        onRoundTripSelectionChanged();

        // Clears the dates both in DataManager and in the fields, including any dates that
        // onCreate restored from the bundle.
        resetDates();

        // A restored or stored route is shown on its buttons, and its available dates are loaded.
        if (mFromAirport != null) {
            setLabelFormat(mFromAirport, mFromButton);
        }
        if (mToAirport != null) {
            setLabelFormat(mToAirport, mToButton);
        }
        // Passing false skips the "select again" toast. Dates are only requested when both
        // airports are known.
        onAirportsChanged(false);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(BUNDLE_ONE_WAY_KEY, !mIsRoundTrip);
        if (mFromAirport != null) {
            outState.putParcelable("fromAirport", mFromAirport);
        }
        if (mToAirport != null) {
            outState.putParcelable("toAirport", mToAirport);
        }
        if (mOutboundDate != null) {
            outState.putLong("outboundDate", mOutboundDate.getTime());
        }
        if (mReturnDate != null) {
            outState.putLong("returnDate", mReturnDate.getTime());
        }
    }

    /**
     * Both radio handlers act only on a real change; for example, tapping round trip while already
     * in round trip does nothing.
     */
    private void initListeners() {
        mFromButton.setOnClickListener(mChooseAirportClickListener);
        mToButton.setOnClickListener(mChooseAirportClickListener);

        mRoundTripBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!mIsRoundTrip) {
                    onRoundTripSelectionChanged();
                }
            }
        });

        mOneWayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mIsRoundTrip) {
                    onRoundTripSelectionChanged();
                }
            }
        });
    }

    /**
     * Clears the destination from the label, the field and DataManager, locks the calendar, drops
     * the chosen dates and recomputes the footer button.
     */
    private void resetToFlight() {
        mToButton.setText(R.string.home_page_to_label);
        mToAirport = null;
        DataManager.getInstance().setToAirport(null);
        mCalendarLayout.setDateSelectable(false);
        resetDates();
        refreshBottomButtonState();
    }

    /**
     * Same steps as resetToFlight, applied to the origin side.
     */
    private void resetFromFlight() {
        mFromButton.setText(R.string.home_page_from_label);
        mFromAirport = null;
        DataManager.getInstance().setFromAirport(null);
        mCalendarLayout.setDateSelectable(false);
        resetDates();
        refreshBottomButtonState();
    }

    private void setLabelFormat(final Airport airport, final TextView label) {
        // The format resource receives the IATA code first and the airport name second, and the
        // result is rendered as HTML.
        label.setText(Html.fromHtml(String.format(getResources().getString(R.string.bookflight_airport_label), airport.getIataCode(), airport.getName())));
    }

    private void addFromAirport(final Airport from) {
        if (from != null) {
            setLabelFormat(from, mFromButton);
            // Computed before mFromAirport is overwritten. For example, replacing an existing
            // origin after an outbound date was picked gives true, while choosing the first origin
            // gives false.
            boolean dateWasSelected = mFromAirport != null && (mReturnDate != null || mOutboundDate != null);

            mFromAirport = from;
            DataManager.getInstance().setFromAirport(mFromAirport);

            // Dates are refreshed only once the other end of the route is also known.
            if(mToAirport != null) {
                onAirportsChanged(dateWasSelected);
            }
        }
    }

    private void addToAirport(final Airport to) {
        if (to != null) {
            setLabelFormat(to, mToButton);
            // Same rule as for the origin: true only when a destination was already set and at
            // least one date exists.
            boolean dateWasSelected = mToAirport != null && (mReturnDate != null || mOutboundDate != null);

            mToAirport = to;
            DataManager.getInstance().setToAirport(mToAirport);

            if(mFromAirport != null) {
                onAirportsChanged(dateWasSelected);
            }
        }
    }

    /**
     * Requests dates only for a complete route. When showDateMessage is true, it also clears the
     * selected dates and asks the user to pick them again.
     */
    protected void onAirportsChanged(final boolean showDateMessage) {
        if(mFromAirport != null && mToAirport != null) {
            refreshAvailableDates();
        }
        if(showDateMessage) {
            resetDates();
            Toast.makeText(getActivity(), R.string.generic_select_again_date_text, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Subclasses request available dates for the current airport pair, and
     * mCalendarResponseListener is available to receive the result.
     */
    protected abstract void refreshAvailableDates();

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Airport from = null;
        Airport to = null;

        if (requestCode == AutoCompleteActivity.FROM_AIRPORT_REQUEST_CODE && data != null) {
            // Any origin result that is not a cancel clears the destination when that
            // destination's country code is not "LU", even when the returned origin is null or
            // unchanged.
            if (resultCode != Activity.RESULT_CANCELED && mToAirport != null) {
                if (!mToAirport.getCountry().getIataCode().equals("LU")) {
                    resetToFlight();
                }
            }
            from = data.getParcelableExtra(Airport.PARCELABLE_KEY_FROM);
            if(mFromAirport == null) { //There wasn't a selection before, don't show date message
                addFromAirport(from);
            } else { //Make sure that the selection actually changed
                // The same IATA code means nothing changed, so the date reset and the toast are
                // skipped.
                if(from != null && !mFromAirport.getIataCode().equals(from.getIataCode())) {
                    addFromAirport(from);
                }
            }
        }

        if (requestCode == AutoCompleteActivity.TO_AIRPORT_REQUEST_CODE && data != null) {
            to = data.getParcelableExtra(Airport.PARCELABLE_KEY_TO);
            if(mToAirport == null) { //There wasn't a selection before, don't show date message
                addToAirport(to);
            } else { //Make sure that the selection actually changed
                if(to != null && !mToAirport.getIataCode().equals(to.getIataCode())) {
                    addToAirport(to);
                }
            }
        }

        // This runs after the add calls, so it sees the new airports. It clears the dates again
        // whenever both airports are set, even if neither one changed.
        if (resultCode == Activity.RESULT_OK) {
            final boolean enableCal = mFromAirport != null && mToAirport != null;
            mCalendarLayout.setDateSelectable(enableCal);
            if (enableCal) {
                resetDates();
            }
        }

        // from and to start as null and are only set for their own request code and non-null data,
        // so a cancel with no airport in the result clears that end, even if an airport had been
        // chosen before.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (from == null) {
                if (requestCode == AutoCompleteActivity.FROM_AIRPORT_REQUEST_CODE) {
                    resetFromFlight();
                }
            }

            if (to == null) {
                if (requestCode == AutoCompleteActivity.TO_AIRPORT_REQUEST_CODE) {
                    resetToFlight();
                }
            }
        }

        // The date headers and trip-type buttons are usable only while both airports are set.
        if (mFromAirport != null && mToAirport != null) {
            mHeaderOutboundDate.setDesable_clickableState(true);
            mHeaderReturnDate.setDesable_clickableState(true);
            mRoundTripBtn.setEnabled(true);
            mOneWayBtn.setEnabled(true);
        } else {
            mHeaderOutboundDate.setDesable_clickableState(false);
            mHeaderReturnDate.setDesable_clickableState(false);
            mRoundTripBtn.setEnabled(false);
            mOneWayBtn.setEnabled(false);
        }
    }

    @Override
    public void onRefreshOutbound() {
        // The selected outbound date is read from DataManager, not from a parameter.
        mOutboundDate = DataManager.getInstance().getSelectedOutboundDate();
        if (mOutboundDate != null) {

            // The outbound date goes to the calendar layout, and in round trip the selection moves
            // on to the return header.
            mCalendarLayout.outgoingDate = mOutboundDate;
            final String dateDisplay = DateHelper.getDateLocaleDisplay(mOutboundDate);

            mHeaderOutboundDate.setText(dateDisplay);
            mHeaderOutboundDate.setTextColor(getResources().getColorStateList(R.color.selector_btn_dates_with_dates));
            if (mIsRoundTrip) {
                selectingReturn();
            }
        } else {
            mHeaderOutboundDate.setTextColor(getResources().getColorStateList(R.color.selector_btn_dates_text_color));
            mHeaderOutboundDate.setText(R.string.generic_calendar_outbound_label);
        }
        refreshBottomButtonState();
    }

    @Override
    public void onRefreshReturn() {
        mReturnDate = DataManager.getInstance().getSelectedReturnDate();
        if (mReturnDate != null) {
            // Once a return date exists, the calendar's outgoingDate is cleared again.
            mCalendarLayout.outgoingDate = null;
            final String dateDisplay = DateHelper.getDateLocaleDisplay(mReturnDate);
            mHeaderReturnDate.setText(dateDisplay);

            mHeaderReturnDate.setTextColor(getResources().getColorStateList(R.color.selector_btn_dates_with_dates));

        } else {
            mHeaderReturnDate.setTextColor(getResources().getColorStateList(R.color.selector_btn_dates_text_color));
            mHeaderReturnDate.setText(R.string.generic_calendar_return_label);
        }
        refreshBottomButtonState();
    }

    @Override
    public void onRefreshCalendarAvailableDates() {
        // Which list the adapter shows depends on DataManager's current selection; any value other
        // than OUTBOUND uses the return list.
        if (DataManager.getInstance().getCurrentDateSelection() == DataManager.Selection.OUTBOUND) {
            mCalendarLayout.getCalendarAdapter().setAvailableDates(mOutboundAvailableDates);
        } else {
            mCalendarLayout.getCalendarAdapter().setAvailableDates(mReturnAvailableDates);
        }
        mCalendarLayout.getCalendarAdapter().notifyDataSetChanged();
    }

    private void refreshBottomButtonState() {
        // Needs both airports plus the outbound date, and also the return date in round trip. For
        // example, one-way with both airports and an outbound date gives true even when
        // mReturnDate is null.
        final boolean hasActivatedContinueButton = (mFromAirport != null && mToAirport != null)
                && (((mIsRoundTrip && mOutboundDate != null && mReturnDate != null) || (!mIsRoundTrip && mOutboundDate != null)));

        enableFooterActionButton(hasActivatedContinueButton);
    }

    /**
     * Subclasses decide what enabling or disabling the footer button means.
     */
    protected  abstract void enableFooterActionButton(final boolean enabled);

    /**
     * Clears the chosen dates in the fields and in DataManager and restores the header labels. It
     * then empties both available-date lists and pushes the empty list to the adapter, so no date
     * is offered until new dates are loaded.
     */
    protected void resetDates() {
        mOutboundDate = null;
        mReturnDate = null;
        DataManager.getInstance().setSelectedReturnDate(null);
        DataManager.getInstance().setSelectedOutboundDate(null);
        mCalendarLayout.getCalendarAdapter().notifyDataSetChanged();

        mHeaderOutboundDate.setText(R.string.generic_calendar_outbound_label);
        mHeaderReturnDate.setText(R.string.generic_calendar_return_label);
        refreshBottomButtonState();

        // The lists must already exist, so this method can only run from onActivityCreated onward.
        mOutboundAvailableDates.clear();
        mReturnAvailableDates.clear();

        onRefreshCalendarAvailableDates();
    }

    protected String getRoundTripString() {
        // Reads the radio button directly instead of mIsRoundTrip.
        if (mRoundTripBtn.isChecked()) {
            return getResources().getString(R.string.home_page_calendar_round_trip_label);
        }
        return getResources().getString(R.string.home_page_calendar_one_way_label);
    }

    /**
     * Takes the trip type from the checked radio button and writes it to DataManager, the field
     * and the calendar. It always returns the selection to outbound, then re-reads both dates. In
     * round trip with an outbound date already chosen, onRefreshOutbound moves the selection on to
     * return.
     */
    private void onRoundTripSelectionChanged() {
        DataManager.getInstance().setRoundTrip(mRoundTripBtn.isChecked());
        mIsRoundTrip = mRoundTripBtn.isChecked();
        mCalendarLayout.setRoundTrip(mIsRoundTrip);
        if (!mIsRoundTrip) {
            selectingOutbound();
            // Removes the highlight that selectingOutbound has just set, since the one-way layout
            // has no return header to switch to.
            mHeaderOutboundDate.setSelected(false);
            mHeaderReturnDate.setVisibility(View.GONE);
        } else {
            selectingOutbound();
            mHeaderReturnDate.setVisibility(View.VISIBLE);
        }
        onRefreshOutbound();
        onRefreshReturn();
    }

    protected void selectingOutbound() {
        DataManager.getInstance().setCurrentDateSelection(DataManager.Selection.OUTBOUND);
        mHeaderOutboundDate.setSelected(true);
        mHeaderReturnDate.setSelected(false);
        // outgoingDate is null while the outbound date is being chosen, and selectingReturn sets
        // it to the chosen outbound date.
        mCalendarLayout.outgoingDate = null;
        mCalendarLayout.getCalendarAdapter().notifyDataSetChanged();

    }

    protected void selectingReturn() {
        DataManager.getInstance().setCurrentDateSelection(DataManager.Selection.RETURN);
        mHeaderOutboundDate.setSelected(false);
        mHeaderReturnDate.setSelected(true);
        mCalendarLayout.outgoingDate = mOutboundDate;
        mCalendarLayout.getCalendarAdapter().notifyDataSetChanged();

    }

    private View.OnClickListener getChooseAirportClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // When hosted by TimeTablesActivity, that activity is refreshed before the picker
                // opens.
                if (getActivity() instanceof TimeTablesActivity) {
                    ((TimeTablesActivity) getActivity()).refreshView();
                }
                openCityDialog(v);
            }
        };
    }

    public void openCityDialog(final View v) {
        // Each branch passes the current airports as extras and passes the request code both as an
        // extra and to startActivityForResult. Views other than the two airport buttons are
        // ignored.
        if (v.getId() == mFromButton.getId()) {
            final Intent intent = new Intent(getActivity(), AutoCompleteActivity.class);
            if (mToAirport != null) {
                intent.putExtra(Airport.PARCELABLE_KEY_TO, mToAirport);
            }
            if (mFromAirport != null) {
                intent.putExtra(Airport.PARCELABLE_KEY_FROM, mFromAirport);
            }
            intent.putExtra(AutoCompleteActivity.REQUEST_CODE_BUNDLE_KEY, AutoCompleteActivity.FROM_AIRPORT_REQUEST_CODE);
            startActivityForResult(intent, AutoCompleteActivity.FROM_AIRPORT_REQUEST_CODE);
        } else if (v.getId() == mToButton.getId()) {
            final Intent intent = new Intent(getActivity(), AutoCompleteActivity.class);
            if (mFromAirport != null) {
                intent.putExtra(Airport.PARCELABLE_KEY_FROM, mFromAirport);
            }
            if (mToAirport != null) {
                intent.putExtra(Airport.PARCELABLE_KEY_TO, mToAirport);
            }
            intent.putExtra(AutoCompleteActivity.REQUEST_CODE_BUNDLE_KEY, AutoCompleteActivity.TO_AIRPORT_REQUEST_CODE);
            startActivityForResult(intent, AutoCompleteActivity.TO_AIRPORT_REQUEST_CODE);
        }
    }

    private ResponseListener<CalendarResult> getCalendarResultListener() {
        return new ResponseListener<CalendarResult>() {
            @Override
            public void onResponseSuccess(final Request<CalendarResult> request, final CalendarResult response) {
                mCalendarSelection = response.getCalendarSelection();
                DalvevexLog.d(TAG, "Calendar GET success - available departures dates : " + mCalendarSelection.getAvailableDepartureDates().size());
                DalvevexLog.d(TAG, "Calendar GET success - Request url : " + request.getUrl());

                // An empty departure list from the server is filled from Utils.getAllDatesTo(1,
                // 1), and the same applies to returns below.
                mOutboundAvailableDates.clear();
                mOutboundAvailableDates.addAll(mCalendarSelection.getAvailableDepartureDates());
                if (mOutboundAvailableDates.size() == 0) {
                    mOutboundAvailableDates.addAll(Utils.getAllDatesTo(1, 1));
                }

                mReturnAvailableDates.clear();
                mReturnAvailableDates.addAll(mCalendarSelection.getAvailableReturnDates());
                if (mReturnAvailableDates.size() == 0) {
                    mReturnAvailableDates.addAll(Utils.getAllDatesTo(1, 1));
                }
                onRefreshCalendarAvailableDates();

                // getActivity returns null once the fragment is detached, hence the check. The
                // cast requires the host to be an AbstractDrawerActivity.
                final AbstractDrawerActivity activity = (AbstractDrawerActivity) getActivity();
                if (activity != null) {
                    activity.hideProgressDialogFragment();
                }
            }

            @Override
            public void onResponseError(final Request<CalendarResult> request, final VolleyError error) {
                DalvevexLog.d(TAG, "Calendar GET error : " + error.getMessage());
                DalvevexLog.d(TAG, "Calendar GET success - Request url : " + request.getUrl());

                // On error both lists are emptied, so the calendar offers no dates.
                mOutboundAvailableDates.clear();
                mReturnAvailableDates.clear();
                onRefreshCalendarAvailableDates();

                final AbstractDrawerActivity activity = (AbstractDrawerActivity) getActivity();
                if (activity != null) {
                    activity.hideProgressDialogFragment();
                }

                // After the progress dialog is hidden, the error is converted to an ErrorBody and
                // shown as a toast.
                final ErrorBody errorBody = ErrorHelper.manageError(error);
                ErrorHelper.showToastError(getActivity(), errorBody);
            }
        };
    }
}
