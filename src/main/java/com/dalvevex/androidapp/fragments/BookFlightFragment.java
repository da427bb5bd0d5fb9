/*
 * Runs the flight search form: pick two airports, pick dates on an expandable calendar, set
 * passenger counts with plus and minus buttons, then open the booking page in a web view. The view
 * is built in onCreateView, and listeners, date header state and alerts are set up in
 * onActivityCreated. Passenger counts are kept both in the count TextViews and in the DataManager
 * singleton; getBookNowInfos and refreshAvailableDates read them from DataManager. Adult and child
 * changes reload the calendar for the new total. Alerts from DataManager rotate in a banner every
 * 5 seconds and open a dialog when tapped; a ResultReceiver registered with DataManager rebuilds
 * them when it is signalled.
 */
package com.dalvevex.androidapp.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.activities.AbstractActivity;
import com.dalvevex.androidapp.activities.WebViewActivity;
import com.dalvevex.androidapp.helpers.BookingHelper;
import com.dalvevex.androidapp.helpers.DateHelper;
import com.dalvevex.androidapp.helpers.GoogleTagManagerHelper;
import com.dalvevex.androidapp.managers.DataManager;
import com.dalvevex.androidapp.managers.RequestManager;
import com.dalvevex.androidapp.model.alerts.Alert;
import com.dalvevex.androidapp.model.booking.BookNowInfos;
import com.dalvevex.androidapp.utils.Constants;
import com.dalvevex.androidapp.views.CalendarLayout;
import com.dalvevex.androidapp.views.CustomDateTextView;
import com.dalvevex.androidapp.views.LuxerineTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BookFlightFragment extends SearchFlightFragment {

    // Passengers
    private TextView mAdultNumbers;
    /**
     * Each count TextView holds a plain integer, because the passenger listener parses these texts
     * back with Integer.parseInt.
     */
    private TextView mChildrenNumbers;
    private TextView mInfantNumbers;
    /**
     * One shared listener serves all six plus and minus buttons and tells them apart by view id.
     */
    private OnClickListener mChangePassengersNumberListener;
    private ImageButton mIncrementAdultNumbers;
    private ImageButton mIncrementChildrenNumbers;
    private ImageButton mIncrementInfantNumbers;
    private ImageButton mDecrementAdultNumbers;
    private ImageButton mDecrementChildrenNumbers;
    private ImageButton mDecrementInfantNumbers;

    // Booknow
    private LuxerineTextView mBookNow;

    // Expandable Date Pickers
    private LinearLayout mExpandableDate;
    private LinearLayout mExpandablePassengers;
    private Button mHeaderPassengers;

    /**
     * Registered with DataManager in onActivityCreated so that a result sent from there reloads
     * the alert banner.
     */
    private AlertResultReciever resultReceiver;

    // Alerts
    private List<Alert> mAlerts = new ArrayList<>();
    private List<View> mAlertsViewsList = new ArrayList<>();
    private LinearLayout mAlertLayout;
    /**
     * Posts the delayed steps of the alert rotation; clearing its queue stops the rotation.
     */
    private Handler mAlertsHandler = new Handler();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_book_flight, container, false);

        mExpandableDate = (LinearLayout) view.findViewById(R.id.expandable_date);

        // Date pickers
        mHeaderOutboundDate = (CustomDateTextView) view.findViewById(R.id.header_outbound_date);
        mHeaderReturnDate = (CustomDateTextView) view.findViewById(R.id.header_return_date);

        // Expandable Passengers
        mExpandablePassengers = (LinearLayout) view.findViewById(R.id.expandable_passengers);
        mHeaderPassengers = (Button) view.findViewById(R.id.header_passengers);

        // Both date headers open the same calendar panel; addAction decides from the clicked
        // header whether the outbound or the return date is being picked.
        addAction(mHeaderOutboundDate, mExpandableDate);
        addAction(mHeaderReturnDate, mExpandableDate);
        addPassengersCollapseExpandAction();

        mFromButton = (Button) view.findViewById(R.id.flight_from_button);
        mToButton = (Button) view.findViewById(R.id.flight_to_button);
        mRoundTripBtn = (RadioButton) view.findViewById(R.id.roundtrip_btn);
        mOneWayBtn = (RadioButton) view.findViewById(R.id.oneway_btn);

        //Init calendar picker
        mCalendarLayout = new CalendarLayout(view.findViewById(R.id.bookflight_calendar_picker), this, mRoundTripBtn.isChecked());

        // Passenger change buttons
        mAdultNumbers = (TextView) view.findViewById(R.id.adultnumbers);
        mIncrementAdultNumbers = (ImageButton) view.findViewById(R.id.incrementadultnumbers);
        mDecrementAdultNumbers = (ImageButton) view.findViewById(R.id.decrementadultnumbers);
        mChildrenNumbers = (TextView) view.findViewById(R.id.childrennumbers);
        mIncrementChildrenNumbers = (ImageButton) view.findViewById(R.id.incrementchildrennumbers);
        mDecrementChildrenNumbers = (ImageButton) view.findViewById(R.id.decrementchildrennumbers);
        mInfantNumbers = (TextView) view.findViewById(R.id.infantnumbers);
        mIncrementInfantNumbers = (ImageButton) view.findViewById(R.id.incrementinfantnumbers);
        mDecrementInfantNumbers = (ImageButton) view.findViewById(R.id.decrementinfantnumbers);

        mBookNow = (LuxerineTextView) view.findViewById(R.id.booknow);

        //alerts
        mAlertLayout = (LinearLayout) view.findViewById(R.id.alertlayout);

        // Seeds the form with 1 adult, 0 children and 0 infants and writes the same counts into
        // DataManager, so DataManager matches the screen before any button is pressed.
        refreshPassengersLabel(1, 0, 0);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initListeners();

        // Running the refresh callbacks once syncs the date headers with any dates already held; a
        // header with no date is then shown unselected.
        onRefreshOutbound();
        onRefreshReturn();

        if (mOutboundDate == null) {
            mHeaderOutboundDate.setSelected(false);
        }

        if (mReturnDate == null) {
            mHeaderReturnDate.setSelected(false);
        }

        // With a null Handler, ResultReceiver runs onReceiveResult on the thread that sends the
        // result.
        resultReceiver = new AlertResultReciever(null);
        DataManager.getInstance().setListner(resultReceiver);

        initAlerts();
    }

    /**
     * Returns true when the back press was used to collapse an open calendar panel, and false when
     * the calendar is closed.
     */
    public boolean onBackPressed() {
        if (mExpandableDate.getVisibility() == View.VISIBLE) {
            mExpandableDate.setVisibility(View.GONE);
            return true;
        } else {
            return false;
        }
    }

    private void initListeners() {
        mChangePassengersNumberListener = getAddRemovePassengersListener();

        mIncrementAdultNumbers.setOnClickListener(mChangePassengersNumberListener);
        mDecrementAdultNumbers.setOnClickListener(mChangePassengersNumberListener);
        // Minus buttons start disabled to match the starting counts of 1/0/0; after the first
        // click, refreshPassengerButtonsState sets them.
        mDecrementAdultNumbers.setEnabled(false);

        mIncrementChildrenNumbers.setOnClickListener(mChangePassengersNumberListener);
        mDecrementChildrenNumbers.setOnClickListener(mChangePassengersNumberListener);
        mDecrementChildrenNumbers.setEnabled(false);

        mIncrementInfantNumbers.setOnClickListener(mChangePassengersNumberListener);
        mDecrementInfantNumbers.setOnClickListener(mChangePassengersNumberListener);
        mDecrementInfantNumbers.setEnabled(false);

        mBookNow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bookNow();
            }
        });
    }

    /**
     * Opening the passenger panel always hides the calendar first, so at most one of the two
     * panels is open at a time.
     */
    public void addPassengersCollapseExpandAction() {
        mHeaderPassengers.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                mExpandableDate.setVisibility(View.GONE);

                if (mExpandablePassengers.getVisibility() == View.GONE) {
                    mExpandablePassengers.setVisibility(View.VISIBLE);
                    // Only the outbound header is deselected here; the return header keeps
                    // whatever selection it had.
                    mHeaderOutboundDate.setSelected(false);

                } else {
                    mExpandablePassengers.setVisibility(View.GONE);

                }
            }
        });
    }

    @Override
    public void onRefreshOutbound() {
        super.onRefreshOutbound();
        if (mOutboundDate != null) {
            // In one-way mode the outbound date is the whole choice, so the panel closes; in
            // round-trip mode it stays open for the return date.
            if (!mIsRoundTrip) {
                mExpandableDate.setVisibility(View.GONE);
                mHeaderOutboundDate.setSelected(false);
                mHeaderReturnDate.setSelected(false);
            }
        }
    }

    @Override
    public void onRefreshReturn() {
        super.onRefreshReturn();
        // A return date completes a round-trip choice, so the calendar is closed and both headers
        // are deselected.
        if (mReturnDate != null) {

            mExpandableDate.setVisibility(View.GONE);
            mHeaderOutboundDate.setSelected(false);
            mHeaderReturnDate.setSelected(false);

        }
    }

    public void addAction(final View layout, final View summary) {
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The id check limits the airport rule to the calendar panel; any other panel
                // given to addAction opens without it.
                if ((summary.getId() == mExpandableDate.getId()) && ((mToAirport == null) || (mFromAirport == null))) {
                    // both airports must be chosen before dates can be selected
                    Toast.makeText(getActivity(), R.string.home_page_airport_selection_message_text, Toast.LENGTH_LONG).show();
                } else if (summary.getVisibility() == View.GONE) {
                    // The passenger panel is hidden so the calendar opens alone.
                    if (mExpandablePassengers.getVisibility() == View.VISIBLE) {
                        mExpandablePassengers.setVisibility(View.GONE);
                    }
                    summary.setVisibility(View.VISIBLE);

                    if (v.equals(mHeaderReturnDate)) {
                        selectingReturn();
                    } else if (v.equals(mHeaderOutboundDate)) {
                        selectingOutbound();
                    }
                } else {
                    // With the panel already open, the outbound header switches the calendar back
                    // to the outbound date only in round-trip mode; the return header always
                    // switches it to the return date.
                    if (layout.getId() == mHeaderOutboundDate.getId() && mIsRoundTrip) {
                        selectingOutbound();
                    }

                    if (layout.getId() == mHeaderReturnDate.getId()) {
                        selectingReturn();
                    }
                }
            }
        });
    }

    @Override
    protected void enableFooterActionButton(boolean enabled) {
        mBookNow.setEnabled(enabled);
    }

    /**
     * Does nothing unless the fragment is attached, both airports are set and the outbound date
     * formats to a non-empty web-service string; a missing return date does not block booking.
     */
    public void bookNow() {
        if (getActivity() == null || !isAdded()) {
            return;
        }

        if (mFromAirport != null &&
                mToAirport != null && hasValidDepartureDate()) {

            Intent mIntent = new Intent(getActivity(), WebViewActivity.class);
            // The booking URL is built from getBookNowInfos, so the page receives the airports,
            // dates, trip type, language and passenger counts.
            mIntent.putExtra(WebViewActivity.URL_BUNDLE_KEY, Constants.getBookingUrl(getBookNowInfos()));
            mIntent.putExtra("shouldshowalertonoverride", false);

            getActivity().startActivity(mIntent);
        }
    }

    private boolean hasValidDepartureDate() {
        return !TextUtils.isEmpty(DateHelper.getFormattedDateForWS(mOutboundDate));
    }

    /**
     * Passenger counts come from DataManager, not from the TextViews; both are updated by the
     * passenger listener and by refreshPassengersLabel.
     */
    private BookNowInfos getBookNowInfos() {
        BookNowInfos infos = new BookNowInfos();
        // Only the language part of the device locale is sent, for example "fr" for a French
        // device.
        infos.setLang(Locale.getDefault().getLanguage());
        infos.setRoundTrip(mIsRoundTrip);
        infos.setOriginIataCode(mFromAirport.getIataCode());
        infos.setDestinationIataCode(mToAirport.getIataCode());
        infos.setDepartureDate(DateHelper.getFormattedDateForWS(mOutboundDate));
        infos.setReturnDate(DateHelper.getFormattedDateForWS(mReturnDate));
        infos.setAdultCount(DataManager.getInstance().getNbAdults());
        infos.setChildCount(DataManager.getInstance().getNbChildren());
        infos.setInfantCount(DataManager.getInstance().getNbInfants());
        return infos;
    }

    @Override
    protected void refreshAvailableDates() {

        // The progress dialog needs an AbstractActivity host, so any other host, or a detached
        // fragment, skips the reload.
        if (getActivity() == null || !(getActivity() instanceof AbstractActivity) || !isAdded()) {
            return;
        }

        // refreshing calendar if both airports have been chosen
        if (mFromAirport != null && mToAirport != null) {
            ((AbstractActivity) getActivity()).showProgressDialogFragment();
            // The calendar URL holds the origin and destination IATA codes and the total passenger
            // count as a string; the reply goes to mCalendarResponseListener.
            RequestManager.getInstance().sendGetCalendarResultRequest(mCalendarResponseListener,
                    Constants.getCalendarUrl(mFromAirport.getIataCode(),
                            mToAirport.getIataCode(),
                            "" + DataManager.getInstance().getTotalPassengers()));
        }
    }

    @Override
    protected void onAirportsChanged(boolean userHasChoosenACriteria) {
        super.onAirportsChanged(userHasChoosenACriteria);
        // After an airport change the open calendar is collapsed, so dates are picked again from a
        // fresh calendar.
        mExpandableDate.setVisibility(View.GONE);
    }

    private OnClickListener getAddRemovePassengersListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Current counts are read back from the labels, changed by one for the clicked
                // button, and then written to the labels, the buttons and DataManager.
                int numberOfAdult = Integer.parseInt(mAdultNumbers.getText().toString());
                int numberOfChildren = Integer.parseInt(mChildrenNumbers.getText().toString());
                int numberOfInfant = Integer.parseInt(mInfantNumbers.getText().toString());
                // The total counts only adults and children; infants are not included, so it
                // matches the limit in refreshPassengerButtonsState and the count sent in the
                // calendar request.
                int totalNumberOfPassengers = numberOfAdult + numberOfChildren;

                switch (v.getId()) {
                    case R.id.incrementadultnumbers:
                        numberOfAdult += 1;
                        totalNumberOfPassengers++;
                        break;
                    case R.id.decrementadultnumbers:
                        // Infants may not outnumber adults, so when they are equal, removing an
                        // adult also removes an infant; for example 2 adults and 2 infants become
                        // 1 and 1.
                        if (numberOfAdult == numberOfInfant) {
                            numberOfInfant--;
                        }
                        numberOfAdult -= 1;
                        totalNumberOfPassengers--;
                        break;
                    case R.id.incrementchildrennumbers:
                        numberOfChildren += 1;
                        totalNumberOfPassengers++;
                        break;
                    case R.id.decrementchildrennumbers:
                        numberOfChildren -= 1;
                        totalNumberOfPassengers--;
                        break;
                    case R.id.incrementinfantnumbers:
                        numberOfInfant += 1;
                        break;
                    case R.id.decrementinfantnumbers:
                        numberOfInfant -= 1;
                        break;
                    default:
                        break;
                }

                refreshPassengerButtonsState(numberOfAdult, numberOfChildren, numberOfInfant, totalNumberOfPassengers);
                refreshPassengersLabel(numberOfAdult, numberOfChildren, numberOfInfant);

                DataManager.getInstance().setNbAdults(numberOfAdult);
                DataManager.getInstance().setNbChildren(numberOfChildren);
                DataManager.getInstance().setNbInfants(numberOfInfant);
                DataManager.getInstance().setTotalPassengers(totalNumberOfPassengers);

                // Infant changes leave the adults-plus-children total the same, so the calendar
                // request would not change and is skipped.
                if (v.getId() != R.id.incrementinfantnumbers &&
                        v.getId() != R.id.decrementinfantnumbers) {
                    refreshAvailableDates();
                }

            }
        };
    }

    /**
     * Returns early when the fragment is detached, in which case neither the labels nor
     * DataManager are updated.
     */
    private void refreshPassengersLabel(int numberOfAdult, int numberOfChildren, int numberOfInfant) {

        if (getActivity() == null)
            return;

        mAdultNumbers.setText(String.valueOf(numberOfAdult));
        mChildrenNumbers.setText(String.valueOf(numberOfChildren));
        mInfantNumbers.setText(String.valueOf(numberOfInfant));

        DataManager.getInstance().setNbAdults(numberOfAdult);
        DataManager.getInstance().setNbChildren(numberOfChildren);
        DataManager.getInstance().setNbInfants(numberOfInfant);
        // The stored total is again adults plus children, with infants left out.
        DataManager.getInstance().setTotalPassengers(numberOfAdult + numberOfChildren);

        mHeaderPassengers.setText(BookingHelper.buildPassengersHeaders(getActivity(), numberOfAdult, numberOfChildren, numberOfInfant));
    }

    /**
     * Turns the counting rules into button states: a maximum total and adult count from Constants,
     * a cap of 5 children, infants never above adults, at least one adult, and no count below
     * zero.
     */
    private void refreshPassengerButtonsState(int numberOfAdult, int numberOfChildren, int numberOfInfant, int totalNumberOfPassengers) {

        // The equality tests assume each step moves the count by one, so a total reaching the
        // limit exactly is enough to disable both adult and child plus buttons.
        boolean mTotalPassengerEqualsMax = totalNumberOfPassengers == Constants.MAX_PASSENGERS_ALLOWED;
        boolean mInfantLessThanAdult = numberOfInfant < numberOfAdult;
        boolean mAdultEqualsMax = numberOfAdult == Constants.MAX_ADULTS_ALLOWED;
        boolean mChildrenEqualsMax = numberOfChildren == 5;

        mIncrementAdultNumbers.setEnabled(!mTotalPassengerEqualsMax && !mAdultEqualsMax);
        mIncrementChildrenNumbers.setEnabled(!mTotalPassengerEqualsMax && !mChildrenEqualsMax);
        // With 2 adults and 1 infant the infant plus button stays on; with 2 infants it turns off.
        mIncrementInfantNumbers.setEnabled(mInfantLessThanAdult);

        // The adult minus button is off at 1 adult, so the form never has zero adults.
        mDecrementAdultNumbers.setEnabled(numberOfAdult > 1);
        mDecrementChildrenNumbers.setEnabled(numberOfChildren != 0);
        mDecrementInfantNumbers.setEnabled(numberOfInfant != 0);
    }

    // ------------------------------------------- Alert Methods  ------------------------------------------------------
    private void initAlerts() {
        // This replaces mAlerts; views are built and rotation starts only when there is at least
        // one alert. The rotation of the earlier alerts is stopped first, so only one runs.
        mAlerts = DataManager.getInstance().getAlerts();
        if (mAlerts.size() > 0) {
            mAlertsHandler.removeCallbacksAndMessages(null);
            initAlertsViews();
            updateDisplayedAlert(0);
        }
    }

    /**
     * The views of the earlier alerts are dropped first. Alerts whose view comes back null are
     * skipped.
     */
    private void initAlertsViews() {
        mAlertsViewsList.clear();
        int nbAlerts = mAlerts.size();
        for (int i = 0; i < nbAlerts; i++) {
            View view = constructAlertView(mAlerts.get(i));
            if (view != null) {
                mAlertsViewsList.add(view);
            }
        }
    }

    /**
     * Each call shows the view at loopPosition and posts the next call, so the rotation keeps
     * running until the handler queue is cleared or the fragment is no longer added.
     */
    public void updateDisplayedAlert(final int loopPosition) {
        if (mAlerts != null) {
            final int nbAlerts = mAlerts.size();
            if ((nbAlerts > 0)
                    && (getActivity() != null) && isAdded()) {
                View view = mAlertsViewsList.get(loopPosition);
                // The banner shows one alert at a time, so the previous view at index 0 is removed
                // first.
                if (mAlertLayout.getChildCount() > 0) {
                    mAlertLayout.removeViewAt(0);
                }
                // A View can have only one parent, and addView fails for a view that still has
                // one, so it is detached from its old parent first.
                if (view.getParent() != null) {
                    ((LinearLayout) view.getParent()).removeView(view);
                }
                mAlertLayout.addView(view, 0);
                // show the next alert after 5 seconds, looping back to the first one
                mAlertsHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The modulo wraps back to the start: with 3 alerts, position 2 is
                        // followed by position 0.
                        if (((loopPosition + 1) % nbAlerts) < nbAlerts) {
                            updateDisplayedAlert((loopPosition + 1) % nbAlerts);
                        }
                    }
                }, 5000);
            }
        }
    }

    /**
     * Returns null when the fragment is detached or no inflater is available; initAlertsViews
     * leaves such alerts out.
     */
    private View constructAlertView(final Alert alert) {

        if (getActivity() == null) {
            return null;
        }

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View view = inflater.inflate(R.layout.bookflight_alert_layout, mAlertLayout, false);
            TextView titleTextView = (TextView) view.findViewById(R.id.alerttitle);
            // The title is shown in bold, with the message on the next line, by passing the HTML
            // through Html.fromHtml.
            String message = "<b>" + alert.getTitle() + "</b><br/>" + alert.getMessage();
            titleTextView.setText(Html.fromHtml(message));

            // The icon resource is kept so the dialog opened on click can show the same icon.
            final int iconDrawableResource = updateDisplayedAlertImage(alert, (ImageView) view.findViewById(R.id.icone));

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAlertClicked(alert, iconDrawableResource);
                }
            });

            return view;
        } else {
            return null;
        }
    }

    /**
     * Maps the alert type string to a drawable by comparing it with the AlertType names; ALERT and
     * WARNING share one icon. An unknown type sets and returns 0, and a null type leaves the
     * ImageView unchanged and returns 0.
     */
    private int updateDisplayedAlertImage(Alert alert, ImageView icone) {

        int icon_drawable_res = 0;

        if (alert.getType() != null) {
            if (alert.getType().equals(Constants.AlertType.ALERT.toString())
                    || alert.getType().equals(Constants.AlertType.WARNING.toString())) {
                icon_drawable_res = R.drawable.ico_alert;
            } else if (alert.getType().equals(Constants.AlertType.AIRPORT_CLOSED.toString())) {
                icon_drawable_res = R.drawable.ico_aeroport_closed;
            } else if (alert.getType().equals(Constants.AlertType.WEATHER.toString())) {
                icon_drawable_res = R.drawable.ico_alerte_weather;
            } else if (alert.getType().equals(Constants.AlertType.FLIGHT_DIVERSION.toString())) {
                icon_drawable_res = R.drawable.ico_alerte_flight_diversion;
            } else if (alert.getType().equals(Constants.AlertType.STRIKE.toString())) {
                icon_drawable_res = R.drawable.ico_alerte_strike;
            } else if (alert.getType().equals(Constants.AlertType.TERMINAL_CHANGE.toString())) {
                icon_drawable_res = R.drawable.ico_alerte_terminal_change;
            }
            icone.setImageResource(icon_drawable_res);
        }

        return icon_drawable_res;
    }

    /**
     * Sends the clickAlert analytics event, then shows the full message in a dialog whose custom
     * header has the title and icon.
     */
    private void onAlertClicked(Alert alert, int iconDrawableResourceId) {
        if (getActivity() == null) {
            return;
        }
        //Send event to GTM
        GoogleTagManagerHelper
                .sendLayerWithoutScreenName(
                        getActivity(),
                        GoogleTagManagerHelper.ANALYTIC_EVENTS.clickAlert.name()
                );

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(alert.getMessage());

        View headerView = getActivity().getLayoutInflater().inflate(R.layout.view_alert_header, null);
        builder.setCustomTitle(headerView);

        TextView titleTextView = (TextView) headerView.findViewById(R.id.title);
        ImageView titleImageView = (ImageView) headerView.findViewById(R.id.icone);

        titleTextView.setText(alert.getTitle());
        // A resource of 0 means no icon matched, so the header keeps the image set by its layout.
        if (iconDrawableResourceId != 0) titleImageView.setImageResource(iconDrawableResourceId);

        builder.setPositiveButton(getActivity().getResources().getString(R.string.generic_ok_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Any result, whatever its code or data, rebuilds the alerts from DataManager.
     */
    class AlertResultReciever extends ResultReceiver {
        AlertResultReciever(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            initAlerts();
        }
    }

}
