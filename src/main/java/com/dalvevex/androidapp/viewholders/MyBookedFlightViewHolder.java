/*
 * Binds a booked flight to a row and opens its online check-in page. setContent shows the
 * traveller name, the airport names looked up from IATA codes, the formatted date, the PNR and the
 * flight number. It also stores the PNR and last name in fields. The check-in button is visible
 * only when the flight date is within check-in time. The holder is the button's click listener, so
 * onClick builds the check-in URL from those fields, which belong to the flight bound most
 * recently.
 */
package com.dalvevex.androidapp.viewholders;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.solsafen.bkdroid.adapters.AbstractViewHolder;
import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.activities.WebViewActivity;
import com.dalvevex.androidapp.helpers.DateHelper;
import com.dalvevex.androidapp.helpers.FlightsHelper;
import com.dalvevex.androidapp.model.booking.BookedFlight;
import com.dalvevex.androidapp.views.LuxerineTextView;

/**
 * View holder for row of my booked flights
 */
public class MyBookedFlightViewHolder extends
        AbstractViewHolder<BookedFlight> implements View.OnClickListener {

    /** The PNR value */
    private String mPnr;

    /** The last name */
    private String mLastName;

    @Override
    public void setContent(Resources resources, int position,
            BookedFlight flight) {

        TextView userNameView = (TextView) get(
                R.id.booked_outbound_flight_user_name).getView();
        TextView departureAirportView = (TextView) get(
                R.id.booked_outbound_flight_departure_airport).getView();
        TextView arrivalAirportView = (TextView) get(
                R.id.booked_outbound_flight_arrival_airport).getView();
        TextView dateView = (TextView) get(R.id.booked_outbound_flight_date)
                .getView();
        TextView pnrView = (TextView) get(R.id.booked_outbound_flight_pnr)
                .getView();
        TextView flightNumberView = (TextView) get(
                R.id.booked_outbound_flight_number).getView();
        LuxerineTextView checkinView = (LuxerineTextView) get(
                R.id.booked_outbound_flight_checkin).getView();

        // Stored in a field because onClick receives only the clicked view, not the flight.
        mLastName = flight.getLastName();
        userNameView.setText(flight.getFirstName() + " " + mLastName);
        // The flight holds IATA codes, and FlightsHelper turns each code into an airport whose
        // name is displayed.
        departureAirportView.setText(FlightsHelper.getAirpotFromIata(
                flight.getDepartureAirport()).getName());
        arrivalAirportView.setText(FlightsHelper.getAirpotFromIata(
                flight.getArrivalAirport()).getName());
        dateView.setText(DateHelper.getDateLocaleDisplay(flight.getFlightDate()));

        // The PNR is kept for onClick as well as shown in the row.
        mPnr = flight.getAmadeusPNR();
        pnrView.setText(mPnr);
        flightNumberView.setText(flight.getFlightNumber());
        checkinView.setOnClickListener(this);
        // Visibility is worked out again from the flight date on every bind, so a recycled row
        // never keeps the check-in state of another flight.
        checkinView.setVisibility((DateHelper.isWithinCheckInTime(flight
                .getFlightDate()) ? View.VISIBLE : View.GONE));
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        // The URL comes from a formatted string resource, with the PNR as the first argument and
        // the last name as the second, both encoded for the URL.
        String url = context.getString(R.string.my_booked_flights_checkin_webview_url,
                Uri.encode(mPnr), Uri.encode(mLastName));
        // The check-in page opens inside the app's WebViewActivity, with the URL passed under that
        // activity's bundle key.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.URL_BUNDLE_KEY, url);
        intent.putExtra("shouldshowalertonoverride",
                false);
        context.startActivity(intent);
    }
}
