/*
 * Display flags for one calendar day cell, combined into an EnumSet by
 * CalendarHelper.getCellOptions.
 */
package com.dalvevex.androidapp.helpers;

public enum AgendaDayGridViewCellOption {
    DAY , AVAILABLE, UNAVAILABLE, MONTH, IN_THE_PAST, BAD_MONTH, BORDER_UP, SELECTED_OUTBOUND, SELECTED_RETURN;
}
