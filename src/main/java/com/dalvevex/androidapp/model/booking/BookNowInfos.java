/*
 * Plain mutable holder with getters and setters only. Strings default to null, roundTrip to false
 * and the counts to 0 until they are set.
 */
package com.dalvevex.androidapp.model.booking;

/**
 * The search values that Constants.getBookingUrl puts in the booking link. Not mapped to JSON.
 */
public class BookNowInfos {

    /**
     * No value is validated here: the language, codes and dates are stored as given.
     */
    private String lang;
    private boolean roundTrip;
    private String originIataCode;
    private String destinationIataCode;
    private String departureDate;
    /**
     * Stored even when roundTrip is false, since nothing here links the two fields.
     */
    private String returnDate;
    /**
     * The counts are ints with no range check, so negative values are stored as given.
     */
    private int adultCount;
    private int childCount;
    private int infantCount;

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public boolean isRoundTrip() {
        return roundTrip;
    }

    public void setRoundTrip(boolean roundTrip) {
        this.roundTrip = roundTrip;
    }

    public String getOriginIataCode() {
        return originIataCode;
    }

    public void setOriginIataCode(String originIataCode) {
        this.originIataCode = originIataCode;
    }

    public String getDestinationIataCode() {
        return destinationIataCode;
    }

    public void setDestinationIataCode(String destinationIataCode) {
        this.destinationIataCode = destinationIataCode;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
    }

    public int getAdultCount() {
        return adultCount;
    }

    public void setAdultCount(int adultCount) {
        this.adultCount = adultCount;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public int getInfantCount() {
        return infantCount;
    }

    public void setInfantCount(int infantCount) {
        this.infantCount = infantCount;
    }
}
