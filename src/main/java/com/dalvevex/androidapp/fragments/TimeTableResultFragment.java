/*
 * Loads the flight timetable for an airport pair, one way or round trip, and lists it with an
 * optional departure time-slot filter per leg. onActivityCreated calls refresh, which binds a new
 * adapter and sends a GET request tagged with TimeTablesActivity's class name. The success
 * listener keeps the response in mOriginalList and fills mFlights through notifyAdapter.
 * filterList and refresh(Date, boolean) are called from outside to change a slot or a date, and
 * onDetach cancels the tagged requests.
 */
package com.dalvevex.androidapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.solsafen.bkdroid.adapters.AbstractViewHolder;
import com.solsafen.bkdroid.adapters.HeterogeneousListAdapter;
import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.activities.AbstractActivity;
import com.dalvevex.androidapp.activities.TimeTablesActivity;
import com.dalvevex.androidapp.helpers.ErrorHelper;
import com.dalvevex.androidapp.managers.RequestManager;
import com.dalvevex.androidapp.model.ErrorBody;
import com.dalvevex.androidapp.model.routes.Airport;
import com.dalvevex.androidapp.model.timetable.DepartureCriteria;
import com.dalvevex.androidapp.model.timetable.Flight;
import com.dalvevex.androidapp.model.timetable.TimeTable;
import com.dalvevex.androidapp.network.ResponseListener;
import com.dalvevex.androidapp.utils.Constants;
import com.dalvevex.androidapp.utils.Utils;
import com.dalvevex.androidapp.viewholders.TimeTableViewHeaderHolder;
import com.dalvevex.androidapp.viewholders.TimeTableViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimeTableResultFragment extends AbstractFragment {

	public static final String FROM_AIRPORT_BUNDLE_KEY = "fromAirport";
	public static final String TO_AIRPORT_BUNDLE_KEY = "toAirport";
	public static final String OUTBOUND_DATE_BUNDLE_KEY = "outboundDate";
	public static final String RETURN_DATE_BUNDLE_KEY = "returnDate";
	/**
	 * A null mReturnDate means one way everywhere in this class: URL choice, headers and rows.
	 */
	public Airport mAirportFrom;
	public Airport mAirportTo;
	public Date mOutboundDate;
	public Date mReturnDate;
	private static final String URL_PARAM = "url";
	private ListView mFlightsListView;
	/**
	 * Rows shown by the list: DepartureCriteria headers mixed with Flight items, rebuilt by
	 * notifyAdapter.
	 */
	private List<Object> mFlights;
	private HeterogeneousListAdapter adapter;
	/**
	 * Unfiltered response. filterList always filters from it, so a new slot never narrows an
	 * already filtered list.
	 */
	public TimeTable mOriginalList;
	/**
	 * Flights currently shown per leg. filterList replaces one of them and reuses the other, so
	 * both legs keep their filters.
	 */
	List<Flight> temporaryListflight = new ArrayList<Flight>();
	List<Flight> temporaryListReturnflight = new ArrayList<Flight>();
	/**
	 * Selected slot positions per leg; 0 means no filter.
	 */
	public int timeSlotFrom;
	public int timeSlotTo;

	private boolean oneway;

	public static TimeTableResultFragment newInstance(Airport from, Airport to, Date outboundDate, Date returnDate) {
		TimeTableResultFragment fragment = new TimeTableResultFragment();
		Bundle args = new Bundle();
		args.putParcelable(FROM_AIRPORT_BUNDLE_KEY, from);
		args.putParcelable(TO_AIRPORT_BUNDLE_KEY, to);

		if (outboundDate != null) {
			args.putLong(OUTBOUND_DATE_BUNDLE_KEY, outboundDate.getTime());
		}
		if (returnDate != null) {
			args.putLong(RETURN_DATE_BUNDLE_KEY, returnDate.getTime());
		}

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle arguments = getArguments();
		mAirportFrom = arguments.getParcelable(FROM_AIRPORT_BUNDLE_KEY);
		mAirportTo = arguments.getParcelable(TO_AIRPORT_BUNDLE_KEY);
		// getLong returns 0 when no outbound date was stored, so mOutboundDate is then the epoch
		// rather than null.
		mOutboundDate = new Date(arguments.getLong(OUTBOUND_DATE_BUNDLE_KEY));
		// -1 marks a missing return date, so mReturnDate stays null and the trip is treated as one
		// way.
		long returnDateMillis = arguments.getLong(RETURN_DATE_BUNDLE_KEY, -1);
		if (returnDateMillis != -1) {
			mReturnDate = new Date(returnDateMillis);
		}
	}

	/**
	 * A new date for one leg resets that leg's slot filter to 0 and reloads both legs. Both legs
	 * come back unfiltered, so the reply resets the other leg's slot filter as well.
	 */
	public void refresh(Date date, boolean isFromSelected) {

		if (isFromSelected) {
			mOutboundDate = date;
			timeSlotFrom = 0;
		} else {
			mReturnDate = date;
			timeSlotTo = 0;
		}
		refresh();
	}

	private void refresh() {
		// The response listener hides this progress dialog on both success and error.
		if (isAdded()) {
			((AbstractActivity) getActivity()).showProgressDialogFragment();
		}
		// A fresh row list and adapter are made for each load, so the previous rows vanish while
		// the request runs.
		mFlights = new ArrayList<Object>();
		if (mFlightsListView != null) {

			final ResponseListener<TimeTable> responseListener = getTimeTableResponseListener();
			HeterogeneousListAdapter.ElementFactory<Object> elementFactory = new HeterogeneousListAdapter.ElementFactory<Object>() {
				@Override
				public int getLayoutId(Context context, int position, Object element) {

					if (element instanceof Flight) {
						return R.layout.fragment_time_table_list_item;
					} else {
						return R.layout.fragment_time_table_list_header;
					}
				}

				@Override
				public Class<? extends AbstractViewHolder<Object>> getViewHolderClass(Context context, int position, Object element) {

					if (element instanceof Flight) {
						return TimeTableViewHolder.class;
					} else {
						return TimeTableViewHeaderHolder.class;
					}

				}

				@Override
				public int getLayoutType(int layoutId) {
					// Two view types: 0 for header rows, 1 for flight rows.
					if (layoutId == R.layout.fragment_time_table_list_header) {
						return 0;
					} else {
						return 1;
					}
				}
			};

			if (getActivity() != null) {
				adapter = new HeterogeneousListAdapter<Object>(getActivity(), elementFactory, mFlights);
				mFlightsListView.setAdapter(adapter);

				// Dates are sent year first with a zero-padded month and day, in ASCII digits.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				String url;

				// The one-way URL gets the two IATA codes and the outbound date. The round-trip
				// URL gets the return date as well.
				if (mReturnDate == null) {
					url = String.format(Constants.TIMETABLE_ONE_WAY_URL, mAirportFrom.getIataCode(), mAirportTo.getIataCode(), format
							.format(mOutboundDate));
				} else {
					url = String.format(Constants.TIMETABLE_ROUND_TRIP_URL, mAirportFrom.getIataCode(), mAirportTo.getIataCode(), format
							.format(mOutboundDate), format.format(mReturnDate));
				}

				// The tag lets onDetach cancel this request.
				RequestManager.getInstance().sendGetTimeTable(responseListener, url, TimeTablesActivity.class.getName());
			}

		}
	}

	private ResponseListener<TimeTable> getTimeTableResponseListener() {
		return new ResponseListener<TimeTable>() {
			@Override
			public void onResponseSuccess(Request<TimeTable> request, final TimeTable responseObject) {
				// The unfiltered response is kept so filterList can restore it. The temporary
				// lists start as the full lists, so no slot filter is applied, and both headers
				// show no slot.
				timeSlotFrom = 0;
				timeSlotTo = 0;
				mOriginalList = responseObject;
				temporaryListReturnflight = mOriginalList.getFlightResult().getReturnFlights();
				temporaryListflight = mOriginalList.getFlightResult().getFlights();

				// The fields are updated even after detaching; the list itself is refilled only
				// while the fragment is attached.
				if (getActivity() != null) {

					if (!isAdded()) {
						return;
					}

					notifyAdapter(responseObject.getFlightResult().getFlights(), responseObject.getFlightResult().getReturnFlights());

					mFlightsListView.setAdapter(adapter);
				}

				if (isAdded()) {
					((AbstractActivity) getActivity()).hideProgressDialogFragment();
				}
			}

			@Override
			public void onResponseError(Request<TimeTable> request, VolleyError error) {
				if (isAdded()) {
					((AbstractActivity) getActivity()).hideProgressDialogFragment();
				}
				ErrorBody errorObject = ErrorHelper.manageError(error);
				ErrorHelper.showToastError(getActivity(), errorObject);
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_time_table_result, container, false);
		mFlightsListView = (ListView) view.findViewById(R.id.listview_timetableresult);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (mAirportFrom != null && mOutboundDate != null && mAirportTo != null) {
			refresh();
		}
	}

	/**
	 * isFromAirport picks the outbound leg when true and the return leg otherwise. Both branches
	 * read mOriginalList, so a successful response must have arrived first.
	 */
	public void filterList(int position, boolean isFromAirport) {
		List<Flight> listFiltered;
		String filterValue;
		if (isFromAirport) {
			timeSlotFrom = position;
			// Position 0 restores the full list for the leg. Any other position is turned by Utils
			// into a slot string that FilterFlightsFromHour reads as two hours separated by a
			// dash.
			if (position != 0) {
				filterValue = Utils.getSlotFromPosition(getActivity(), position);
				listFiltered = FilterFlightsFromHour(mOriginalList.getFlightResult().getFlights(), filterValue);
				temporaryListflight = listFiltered;
			} else {
				temporaryListflight = mOriginalList.getFlightResult().getFlights();
			}
		} else {
			timeSlotTo = position;
			if (position != 0) {
				filterValue = Utils.getSlotFromPosition(getActivity(), position);
				listFiltered = FilterFlightsFromHour(mOriginalList.getFlightResult().getReturnFlights(), filterValue);
				temporaryListReturnflight = listFiltered;
			} else {
				temporaryListReturnflight = mOriginalList.getFlightResult().getReturnFlights();
			}
		}
		notifyAdapter(temporaryListflight, temporaryListReturnflight);
	}

	/**
	 * Keeps flights whose departure hour lies in the half-open range [min, max). With "6-12", a
	 * flight at "11:45" has hour 11 and is kept, while one at "12:00" has hour 12 and is dropped,
	 * so adjacent slots never share a flight. The result is a new list, and allFlights is not
	 * modified.
	 */
	public List<Flight> FilterFlightsFromHour(List<Flight> allFlights, String filterValue) {
		List<Flight> resultList = new ArrayList<Flight>();
		int minHour = Integer.parseInt(filterValue.split("-")[0]);
		int maxHour = Integer.parseInt(filterValue.split("-")[1]);
		for (Flight flight : allFlights) {

			int flightHour = Integer.parseInt(flight.getDepartureTime().split(":")[0]);
			if (minHour <= flightHour && flightHour < maxHour) {
				resultList.add(flight);
			}
		}
		return resultList;
	}

	/**
	 * Rebuilds the rows in this order: outbound header, outbound flights, return header, return
	 * flights. A leg whose date is null is skipped. Each header's allday value comes from Utils
	 * for that leg's current slot. The return header swaps the airports so it reads destination to
	 * origin.
	 */
	private void notifyAdapter(List<Flight> outboundFlightList, List<Flight> returnFlightList) {
		mFlights.clear();
		DepartureCriteria headerFrom = new DepartureCriteria();
		if (mOutboundDate != null) {

			headerFrom.setAirportFrom(mAirportFrom.getName());
			headerFrom.setAirportTo(mAirportTo.getName());
			headerFrom.setSelectedDate(mOutboundDate);
			headerFrom.setOutward(true);
			headerFrom.setAllday(Utils.getSlotValueFromPosition(getActivity(), timeSlotFrom));
			mFlights.add(headerFrom);

			mFlights.addAll(outboundFlightList);
		}

		if (mReturnDate != null) {

			DepartureCriteria headerTo = new DepartureCriteria();

			headerTo.setAirportFrom(mAirportTo.getName());
			headerTo.setAirportTo(mAirportFrom.getName());
			headerTo.setSelectedDate(mReturnDate);
			headerTo.setAllday(Utils.getSlotValueFromPosition(getActivity(), timeSlotTo));
			headerTo.setOutward(false);
			mFlights.add(headerTo);

			mFlights.addAll(returnFlightList);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cancels the timetable requests sent with the tag used in refresh.
		RequestManager.getInstance().cancelTaggedRequests(TimeTablesActivity.class.getName());
	}

}
