/*
 * Constants with no fields. valueOf matches names exactly, including case.
 */
package com.dalvevex.androidapp.model.airports;

/**
 * The ids an AirportService can carry.
 */
public enum ServiceType {
    KIOSK_CHECKIN,
    MOBILE_CHECKIN,
    PRIORITY_CHECKIN,
    WEB_CHECKIN
}
