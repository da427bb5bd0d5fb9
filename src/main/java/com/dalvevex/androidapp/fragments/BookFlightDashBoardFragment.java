/*
 * Presents a dashboard of five text buttons. A click on one passes its matching drawer item to
 * Utils.manageDrawerSelection, together with the activity and true. The fragment is its own click
 * listener and tells the buttons apart by view id.
 */
package com.dalvevex.androidapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.utils.Constants;
import com.dalvevex.androidapp.utils.Utils;

public class BookFlightDashBoardFragment extends AbstractFragment implements View.OnClickListener {

	private TextView arrivals_departures_button;
	private TextView time_table_button;
	private TextView manage_my_booking_button;
	private TextView my_dalvevex_button;
	private TextView checkin_button;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view =
				inflater.inflate(R.layout.fragment_book_flight_dash_board, container, false);

		arrivals_departures_button = (TextView) view.findViewById(R.id.arrivals_departures_layout);
		time_table_button = (TextView) view.findViewById(R.id.time_table_layout);
		// Looked up under the city_guide_layout id. The null check below lets the layout omit this
		// view.
		manage_my_booking_button = (TextView) view.findViewById(R.id.city_guide_layout);
		my_dalvevex_button = (TextView) view.findViewById(R.id.my_dalvevex_layout);
		checkin_button = (TextView) view.findViewById(R.id.checkin_layout);

		// The other four views are dereferenced directly, so the layout must contain them.
		arrivals_departures_button.setOnClickListener(this);
		time_table_button.setOnClickListener(this);

		if (manage_my_booking_button != null)
			manage_my_booking_button.setOnClickListener(this);

		my_dalvevex_button.setOnClickListener(this);
		checkin_button.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {

		// View ids are compared rather than view references. Each field is null-checked first, and
		// a click from any other view does nothing.
		if (arrivals_departures_button != null && view.getId() == arrivals_departures_button.getId()) {
			Utils.manageDrawerSelection(Constants.DrawerItem.ARRIVALDEPARTURE, getActivity(), true);
		} else if (time_table_button != null && view.getId() == time_table_button.getId()) {
			Utils.manageDrawerSelection(Constants.DrawerItem.TIMETABLE, getActivity(), true);
		} else if (manage_my_booking_button != null
				&& view.getId() == manage_my_booking_button.getId()) {
			Utils.manageDrawerSelection(Constants.DrawerItem.MANAGEMYBOOKING, getActivity(), true);
		} else if (my_dalvevex_button != null && view.getId() == my_dalvevex_button.getId()) {
			// The my_dalvevex button selects DrawerItem.MYLUXAIR.
			Utils.manageDrawerSelection(Constants.DrawerItem.MYLUXAIR, getActivity(), true);
		} else if (checkin_button != null && view.getId() == checkin_button.getId()) {
			Utils.manageDrawerSelection(Constants.DrawerItem.MOBILECHECKIN, getActivity(), true);
		}
	}
}
