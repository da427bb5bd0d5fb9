/*
 * Mutable holder for one flight segment. Its natural order puts later flightDate values first and
 * null dates before all dated flights. No other field takes part in ordering, so two flights at
 * the same instant compare as 0 even when their other fields differ.
 */
package com.dalvevex.androidapp.model.booking;

import java.util.Date;

/**
 * One flight segment of a booking, as listed on the bookings screens. Not mapped to JSON.
 * Flights sort by flightDate, latest first.
 */
public class BookedFlight implements Comparable<BookedFlight> {

    private String firstName;
    private String lastName;
    private String amadeusPNR;
    private String departureAirport;
    private String arrivalAirport;
    private String flightNumber;
    /**
     * Date is mutable, and the getter and setter pass the same instance, so changing that instance
     * later changes the sort order.
     */
    private Date flightDate;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAmadeusPNR() {
        return amadeusPNR;
    }

    public void setAmadeusPNR(String amadeusPNR) {
        this.amadeusPNR = amadeusPNR;
    }

    public String getDepartureAirport() {
        return departureAirport;
    }

    public void setDepartureAirport(String departureAirport) {
        this.departureAirport = departureAirport;
    }

    public String getArrivalAirport() {
        return arrivalAirport;
    }

    public void setArrivalAirport(String arrivalAirport) {
        this.arrivalAirport = arrivalAirport;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public Date getFlightDate() {
        return flightDate;
    }

    public void setFlightDate(Date flightDate) {
        this.flightDate = flightDate;
    }

    @Override
    public int compareTo(BookedFlight another) {
        // A date that failed to parse is null; such flights are kept in the past list and sort
        // before every dated one.
        if (flightDate == null) {
            // Two null dates compare as 0, which keeps the result consistent whichever side is
            // compared.
            return another.getFlightDate() == null ? 0 : -1;
        }
        if (another.getFlightDate() == null) {
            return 1;
        }
        // Comparing the other date to this one reverses the natural order. With this at time 100
        // and another at time 500 the result is positive, so this flight sorts after the later
        // one.
        return another.getFlightDate().compareTo(flightDate);
    }
}
