/*
 * Timetable search form built on SearchFlightFragment. It binds the inherited airport buttons,
 * date headers, trip-type buttons and calendar to its own layout, and adds a search button. Until
 * both airports are chosen, dates cannot be picked and tapping a date header shows a toast
 * instead. When search is tapped with both airports and an outbound date set, the criteria go to
 * the host activity through OnSearchFlightListener, which onAttach requires the host to implement.
 */
package com.dalvevex.androidapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.activities.AbstractDrawerActivity;
import com.dalvevex.androidapp.helpers.GoogleTagManagerHelper;
import com.dalvevex.androidapp.managers.RequestManager;
import com.dalvevex.androidapp.model.routes.Airport;
import com.dalvevex.androidapp.utils.Constants;
import com.dalvevex.androidapp.views.CalendarLayout;
import com.dalvevex.androidapp.views.CustomDateTextView;
import com.dalvevex.androidapp.views.LuxerineTextView;

import java.util.Date;

public class TimeTableSearchFragment extends SearchFlightFragment {

	private static final String TAG = TimeTableSearchFragment.class.getSimpleName();
	private LuxerineTextView mSearchFlight;
	private OnSearchFlightListener mListener;
    private static final String BUNDLE_ONE_WAY_KEY = "oneway";

	public TimeTableSearchFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_time_table_search, container, false);

		mFromButton = (Button) view.findViewById(R.id.flight_from_button);
		mToButton = (Button) view.findViewById(R.id.flight_to_button);
		mHeaderOutboundDate = (CustomDateTextView) view.findViewById(R.id.header_outbound_date);
		mHeaderReturnDate = (CustomDateTextView) view.findViewById(R.id.header_return_date);
		mRoundTripBtn = (RadioButton) view.findViewById(R.id.roundtrip_btn);
		mOneWayBtn = (RadioButton) view.findViewById(R.id.oneway_btn);
		// The calendar receives the round-trip state as the radio button shows it at inflation
		// time.
		mCalendarLayout = new CalendarLayout(view.findViewById(R.id.timetable_calendar_picker), this, mRoundTripBtn.isChecked());

		mSearchFlight = (LuxerineTextView) view.findViewById(R.id.search_flight);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners are set before the inherited refresh methods run, because onRefreshReturn may
		// switch the calendar back to outbound selection.
		initListeners();
		onRefreshOutbound();
		onRefreshReturn();
		// Dates are selectable only when both airports are known, since refreshAvailableDates
		// needs both IATA codes.
		boolean isSelectableCalendar = true;
		if (mFromAirport == null || mToAirport == null) {
			isSelectableCalendar = false;
		}
		mCalendarLayout.setDateSelectable(isSelectableCalendar);

    }

	@Override
	public void onRefreshReturn() {
		super.onRefreshReturn();
		// Once a return date is set, selection moves back to the outbound header.
		if (mReturnDate != null) {
			selectingOutbound();
		}

	}

	private void initListeners() {
		mSearchFlight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				searchForResult();
			}
		});

		// The calendar starts out picking the outbound date.
		selectingOutbound();

		mHeaderOutboundDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mToAirport == null || mFromAirport == null) {
					Toast.makeText(getActivity(), R.string.home_page_airport_selection_message_text, Toast.LENGTH_LONG).show();
				} else {
					selectingOutbound();
				}
			}
		});

		mHeaderReturnDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mToAirport == null || mFromAirport == null) {
					Toast.makeText(getActivity(), R.string.home_page_airport_selection_message_text, Toast.LENGTH_LONG).show();
				} else {
					selectingReturn();
				}
			}
		});
	}

	private void searchForResult() {

		// The analytics event is sent before validation, so incomplete searches are counted too.
		GoogleTagManagerHelper.sendLayerWithoutScreenName(getActivity(), GoogleTagManagerHelper.ANALYTIC_EVENTS.clickSearchFlights.name());

		// Nothing happens without both airports and an outbound date. The return date may be null
		// and is passed on as is.
		if (mFromAirport == null || mOutboundDate == null || mToAirport == null) {
			return;
		}

		mListener.onSearchFlightListener(mOutboundDate, mReturnDate, mFromAirport, mToAirport, mIsRoundTrip);
	}

	@Override
	protected void enableFooterActionButton(boolean status) {
		mSearchFlight.setEnabled(status);
	}

	@Override
	protected void refreshAvailableDates() {
		((AbstractDrawerActivity) getActivity()).showProgressDialogFragment();
		// Asks for the available dates of the chosen airport pair. The reply goes to the inherited
		// mCalendarResponseListener.
		RequestManager.getInstance().sendGetCalendarResultRequest(mCalendarResponseListener,
				Constants.getCalendarUrl(mFromAirport.getIataCode(), mToAirport.getIataCode()));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement OnSearchFlightListener fails here, at attach time,
			// with a ClassCastException.
			mListener = (OnSearchFlightListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the host reference so the detached fragment no longer holds the activity.
		mListener = null;
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to receive the search criteria chosen in this fragment.
	 */
	public interface OnSearchFlightListener {

		public void onSearchFlightListener(Date outboundDate, Date returnDate, Airport from, Airport to, boolean isRoundTrip);
	}

}
