package com.dalvevex.androidapp.helpers;

/**
 * Callbacks for UI components whose displayed dates need to be refreshed.
 */
public interface DateRefreshable {

    /**
     * Available dates of the calendar should be refreshed.
     */
    void onRefreshCalendarAvailableDates();

    /**
     * Outbound date should be refreshed.
     */
    void onRefreshOutbound();

    /**
     * Inbound date should be refreshed.
     */
    void onRefreshReturn();

}
