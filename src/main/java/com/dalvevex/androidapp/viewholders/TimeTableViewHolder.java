package com.dalvevex.androidapp.viewholders;

import android.content.res.Resources;

import com.solsafen.bkdroid.adapters.AbstractViewHolder;
import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.model.timetable.Flight;
import com.dalvevex.androidapp.utils.DalvevexLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeTableViewHolder extends AbstractViewHolder<Object> {

	private static final String TAG = "TimeTableViewHolder";


	/**
	 * Any missing field is shown as "-----" instead of being left empty.
	 */
	@Override
	public void setContent(Resources resources, int position, Object element) {

		// set data
		Flight d = (Flight) element;
		
		String flightNumber = d.getFlightNumber();
		String terminal = d.getTerminal();
		String gate = d.getGate();
		String departureTime = d.getDepartureTime();
		String arrivalTime = d.getArrivalTime();
		
		
		get(R.id.flightNumber)
				.setText(flightNumber == null ? "-----" :flightNumber );
		get(R.id.terminal)
				.setText(
						terminal != null ? getContext().getString(
								R.string.departures_arrivals_terminal_label)
								+ " " + terminal : "-----");
		get(R.id.gate)
				.setText(
						gate != null ? getContext().getString(
								R.string.departures_arrivals_gate_label)
								+ " " + gate : "-----");
		get(R.id.departureTime).setText(departureTime == null ? "-----" : departureTime);
		get(R.id.arrivalTime).setText(arrivalTime == null ? "-----" : arrivalTime);
		
		
		
		get(R.id.duration)
				.setText(
						d.getArrivalTimeGmt() !=null && d.getDepartureTimeGmt()!=null ? timeDifference(
								d.getDepartureTimeGmt(), d
										.getArrivalTimeGmt()) : "-----");
	}

	/**
	 * Takes two "HH:mm" strings and returns the difference as zero-padded "HH:mm". Returns an
	 * empty string if either time is null or cannot be parsed.
	 */
	public String timeDifference(String dateStart, String dateStop) {
		DateFormat format = new SimpleDateFormat("HH:mm");
		String diffS = "";
		if (dateStart != null && dateStop != null) {
			try {
				Date d1 = format.parse(dateStart);
				Date d2 = format.parse(dateStop);
				// Both times are parsed on the same day and in the same time zone, so only the
				// clock difference is left. For example, "08:15" to "10:05" gives 6600 s, which is
				// 1 h 50 min, shown as "01:50". A stop earlier on the clock is on the next day, so
				// "23:30" to "00:40" gives "01:10".
				int diff = (int) ((d2.getTime() - d1.getTime()) / 1000);
				if (diff < 0) {
					diff += 24 * 3600;
				}
				int hours = diff / 3600;
				int minutes = (diff - (hours * 3600)) / 60;
				// Values below 10 are padded with a leading zero to keep two digits.
				diffS = (hours < 10 ? "0" + hours : hours) + ":"
						+ (minutes < 10 ? "0" + minutes : minutes);
			} catch (ParseException e) {
				DalvevexLog.w(TAG, e.getMessage(), e);
			}
		}
		return diffS;
	}

}
