/*
 * Plain mutable holder for a timetable query: origin and destination airport strings, a selected
 * date, an all-day string and an outward flag, with no validation and no JSON mapping.
 */
package com.dalvevex.androidapp.model.timetable;

import java.util.Date;

public class DepartureCriteria {
	
	String mAirportFrom;
	String mAirportTo;
	/**
	 * The caller's Date reference is stored as passed, so later changes to that Date object show
	 * up here.
	 */
	Date mSelectedDate;
	String mAllDay;
	boolean outward;
	public String getAirportFrom() {
		return mAirportFrom;
	}
	public void setAirportFrom(String airportFrom) {
		this.mAirportFrom = airportFrom;
	}
	public String getAirportTo() {
		return mAirportTo;
	}
	public void setAirportTo(String airportTo) {
		this.mAirportTo = airportTo;
	}
	public Date getSelectedDate() {
		return mSelectedDate;
	}
	public void setSelectedDate(Date selectedDate) {
		this.mSelectedDate = selectedDate;
	}
	public String getAllday() {
		return mAllDay;
	}
	public void setAllday(String allday) {
		this.mAllDay = allday;
	}
	public boolean isOutward() {
		return outward;
	}
	public void setOutward(boolean outward) {
		this.outward = outward;
	}
}
