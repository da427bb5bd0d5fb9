/*
 * Four flight status code constants, with no fields or methods.
 */
package com.dalvevex.androidapp.model.departures;

public enum FlightStatusCode {
    DEP,
    EXP,
    DEL,
    CAN
}
