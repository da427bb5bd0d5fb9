/*
 * Shows the host activity's past booked flights as a list. The list is sorted by BookedFlight's
 * natural ordering and then handed to an EfficientListAdapter, which builds each row from
 * layout_booking_list_item through MyBookedFlightViewHolder. The data is read once, in
 * onCreateView, so the list reflects the host's data at the moment the view is built. A back
 * button pops the fragment back stack.
 */
package com.dalvevex.androidapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solsafen.bkdroid.adapters.EfficientListAdapter;
import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.activities.MyDalvevexHomeActivity;
import com.dalvevex.androidapp.model.booking.BookedFlight;
import com.dalvevex.androidapp.viewholders.MyBookedFlightViewHolder;

import java.util.Collections;
import java.util.List;

public class MyDalvevexMyBookingHistoryFragment extends AbstractFragment {

	/**
	 * Full class name, distinct for each fragment class, so it can serve as a fragment transaction
	 * tag.
	 */
	public static final String FRAGMENT_TAG = MyDalvevexMyBookingHistoryFragment.class.getCanonicalName();
	private static final String TAG = MyDalvevexMyBookingHistoryFragment.class.getSimpleName();
	
	private ListView mBookingsListView;
	private List<BookedFlight> mPastBookedFlights;
	private ListAdapter adapter;

	public static MyDalvevexMyBookingHistoryFragment newInstance() {
		MyDalvevexMyBookingHistoryFragment fragment = new MyDalvevexMyBookingHistoryFragment();

		return fragment;
	}

	public MyDalvevexMyBookingHistoryFragment() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_my_dalvevex_my_booking_history, container, false);

		mBookingsListView = (ListView) v.findViewById(R.id.my_bookings_history_list);
		// The host must be MyDalvevexHomeActivity and must return a non-null list, or the cast or
		// the sort throws.
		mPastBookedFlights = ((MyDalvevexHomeActivity) getActivity()).getPastBookedFlights();
		// Collections.sort needs BookedFlight to be Comparable. Sorting happens before the adapter
		// is built, so the rows appear in that order.
		Collections.sort(mPastBookedFlights);
        adapter = new EfficientListAdapter<BookedFlight>(getActivity(), R.layout.layout_booking_list_item, MyBookedFlightViewHolder.class, mPastBookedFlights);
        mBookingsListView.setAdapter(adapter);
        v.findViewById(R.id.history_back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // popBackStackImmediate runs the pop at once rather than scheduling it, so this
                // screen is removed right away.
                getFragmentManager().popBackStackImmediate();
            }
        });
		return v;
	}

}
