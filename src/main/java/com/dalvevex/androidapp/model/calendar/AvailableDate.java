package com.dalvevex.androidapp.model.calendar;

/**
 * Element type of the PromoSelection date lists. Nothing reads a member of it.
 */
public class AvailableDate {
}
