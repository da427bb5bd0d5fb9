/*
 * Lists upcoming booked flights under a header row where a passenger name and a six-character
 * reservation number can be entered to add a booking. The host MyDalvevexHomeActivity supplies the
 * flights, shows the history, and receives add-booking requests, reporting an invalid number back
 * to the header holder through NewPnrErrorListener. A HeterogeneousListAdapter picks layout and
 * holder per item: BookedFlight items get the flight row, and anything else gets the header.
 * refreshBookingList needs the list and adapter created in onCreateView, so it only works after
 * the view exists.
 */
package com.dalvevex.androidapp.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solsafen.bkdroid.adapters.AbstractViewHolder;
import com.solsafen.bkdroid.adapters.EfficientListAdapter;
import com.solsafen.bkdroid.adapters.HeterogeneousListAdapter;
import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.activities.MyDalvevexHomeActivity;
import com.dalvevex.androidapp.helpers.ParserJacksonHelper;
import com.dalvevex.androidapp.listeners.NewPnrErrorListener;
import com.dalvevex.androidapp.model.booking.BookedFlight;
import com.dalvevex.androidapp.model.booking.Booking;
import com.dalvevex.androidapp.viewholders.MyBookedFlightViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * My booking fragment
 */
public class MyDalvevexMyBookingFragment extends AbstractFragment {

    private static final String TAG = MyDalvevexMyBookingFragment.class.getSimpleName();

    public static final String FRAGMENT_TAG = MyDalvevexMyBookingFragment.class.getCanonicalName();

    private Button mBookingHistory;

    private ListView mBookingsListView;
    /**
     * Kept as a ListAdapter; refreshBookingList casts it to EfficientListAdapter to call
     * notifyDataSetChanged.
     */
    private ListAdapter adapter;
    /**
     * Typed as Object because it mixes one header placeholder at index 0 with BookedFlight items.
     * The adapter holds this same list, so it is changed in place and never replaced after
     * creation.
     */
    private List<Object> mFutureBookedFlights;

    /**
     * Creates a new, non null instance of this class
     *
     * @return a non null instance of {@link MyDalvevexMyBookingFragment}
     */
    @NonNull
    public static MyDalvevexMyBookingFragment newInstance() {
        return new MyDalvevexMyBookingFragment();
    }

    /*
     * Lifecycle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /*
     * Lifecycle
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_my_dalvevex_my_booking, container, false);

        mFutureBookedFlights = new ArrayList<>();

        // Setting up the bookings list
        mBookingsListView = (ListView) mainView.findViewById(R.id.my_bookings_list);

        // Booking history
        mBookingHistory = (Button) mainView.findViewById(R.id.my_booking_history);
        mBookingHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBookingHistory();
            }
        });

        HeterogeneousListAdapter.ElementFactory elementFactory = new HeterogeneousListAdapter.ElementFactory() {
            @Override
            public int getLayoutId(final Context aContext, final int position,
                                   final Object aItem) {
                int result;
                // The plain Object placeholder is not a BookedFlight, so it lands in the header
                // branch here and in getViewHolderClass.
                if (aItem instanceof BookedFlight) {

                    result = R.layout.layout_booking_list_item;
                } else {
                    result = R.layout.layout_myluxair_mybooking_list_header;
                }
                return result;
            }

            @Override
            public Class<? extends AbstractViewHolder> getViewHolderClass(
                    final Context aContext, int position, final Object aItem) {
                Class<? extends AbstractViewHolder> result;
                if (aItem instanceof BookedFlight) {
                    result = MyBookedFlightViewHolder.class;
                } else {
                    result = MyBookedFlightHeaderViewHolder.class;
                }
                return result;
            }

            @Override
            public int getLayoutType(int layoutId) {

                int layoutType;
                // Two view types: the header layout maps to 0, and every other layout id maps to
                // 1.
                if (layoutId == R.layout.layout_myluxair_mybooking_list_header) {
                    layoutType = 0;
                } else {
                    layoutType = 1;
                }

                return layoutType;
            }
        };
        adapter = new HeterogeneousListAdapter<>(getActivity(), elementFactory, mFutureBookedFlights);
        mBookingsListView.setAdapter(adapter);

        // Fills the list at once so the header and flights show on first display.
        refreshBookingList();

        return mainView;
    }

    private void showBookingHistory() {
        // The cast assumes the host is MyDalvevexHomeActivity.
        MyDalvevexHomeActivity tempActivity = (MyDalvevexHomeActivity) getActivity();
        if (tempActivity != null) {
            tempActivity.displayBookingsHistory();
        }
    }

    public void refreshBookingList() {
        // A fresh placeholder is made on each refresh; only the fact that it is not a BookedFlight
        // matters. For example, flights A, B and C from the activity end up as the header followed
        // by the three flights in reverse natural order.
        final Object firstItemHeader = new Object();
        // Clean the potential previous list
        mFutureBookedFlights.clear();
        mFutureBookedFlights.add(firstItemHeader);

        // Requires the host to be MyDalvevexHomeActivity. Its elements must be Comparable because
        // the list is sorted in place, in the reverse of their natural order.
        List tempFutureBookings = ((MyDalvevexHomeActivity) getActivity()).getFutureBookedFlights();
        // Sort booking list
        Collections.sort(tempFutureBookings, Collections.reverseOrder());
        mFutureBookedFlights.addAll(tempFutureBookings);

        // Refresh the list
        ((EfficientListAdapter) adapter).notifyDataSetChanged();
    }

    /**
     * Header row holder: it validates the search fields and sends the add-booking request to the
     * host activity.
     */
    public static class MyBookedFlightHeaderViewHolder extends
            AbstractViewHolder<Object> implements NewPnrErrorListener {

        private EditText mPassengerName;
        private EditText mBookingReservationNumber;
        private Button mFindBooking;

        @Override
        public void setContent(final Resources resources, int position,
                               final Object content) {
            // Views are looked up on every bind, because the holder may be reused for another
            // position. Its watchers are added on the first bind only, so they do not pile up.
            boolean firstBind = mPassengerName == null;
            mPassengerName = (EditText) get(R.id.passenger_name).getView();
            mBookingReservationNumber = (EditText) get(R.id.booking_reservation_number)
                    .getView();
            mFindBooking = (Button) get(R.id.find_my_booking).getView();
            // Setting the listener on each bind replaces the previous one, so clicks never run
            // twice.
            mFindBooking.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    findMyBooking();
                }
            });

            if (firstBind) {
                initWatchers();
            }
        }

        private void initWatchers() {
            mPassengerName.addTextChangedListener(getTextWatcher());
            mBookingReservationNumber.addTextChangedListener(getTextWatcher());
        }

        private TextWatcher getTextWatcher() {
            return new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // STUB
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // STUB
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The find button follows the field check after every edit of either field.
                    mFindBooking.setEnabled(mandatoryFieldsAreFilled());
                }
            };
        }

        /**
         * <p/>
         * Check if the mandatory fields are filled.
         *
         * @return boolean - The fields state. True if all mandatory fields
         * are filled, false otherwise.
         */
        public boolean mandatoryFieldsAreFilled() {
            // The check needs a non-empty name and a number of exactly six characters. A
            // five-character number gives false, and a six-character one with any name gives true.
            return !(TextUtils.isEmpty(mPassengerName.getText()) || TextUtils.isEmpty(mBookingReservationNumber.getText())) &&
                    mBookingReservationNumber.getText().length() == 6;
        }

        /**
         * Name and number are serialised as a Booking and passed to addPnr together with this
         * holder, so the host can report an invalid number back through onInvalidNumber.
         */
        private void findMyBooking() {
            Booking tempBooking = new Booking();
            tempBooking.setPassengerName(mPassengerName.getText().toString());
            tempBooking.setPnr(mBookingReservationNumber.getText().toString());
            String json = ParserJacksonHelper.pojoToJson(tempBooking);
            // Assumes the holder's context is the hosting MyDalvevexHomeActivity.
            MyDalvevexHomeActivity tempActivity = (MyDalvevexHomeActivity) getContext();
            if (tempActivity != null) {
                tempActivity.addPnr(json, this);
            }
        }

        @Override
        public void onInvalidNumber() {
            // Shows the invalid reservation number message as an error on the number field.
            mBookingReservationNumber.setError(getContext().getString(R.string.myluxair_mybookings_reservation_message));
        }
    }
}
