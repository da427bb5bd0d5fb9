package com.dalvevex.androidapp.helpers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dalvevex.androidapp.R;

public final class BookingHelper {

    /**
     * Private constructor so this class is not instanciable.
     */
    private BookingHelper(){

    }

    /**
     * Method for building the passenger string like this :
     * 1 adult 1 child 1 infant
     *
     * @param context the context element from which the method is called
     * @param adults the number of adult passenger
     * @param children the number of child passenger
     * @param infants the number of infant passenger
     * @return a string matching the format 1 adult 1 child 1 infant
     */
    public static String buildPassengersHeaders(@NonNull Context context, int adults,
                                                int children, int infants){


        // getQuantityString picks the plural form from the count using the locale's rules, e.g.
        // singular for 1 and plural for 2.
        String adultLabel = context.getResources().getQuantityString(R.plurals.passengers_adults_label, adults);
        String childLabel = context.getResources().getQuantityString(R.plurals.passengers_children_label, children);
        String infantsLabel  = context.getResources().getQuantityString(R.plurals.passengers_infants_label, infants);

        // Adults always appear, even at 0. Children and infants appear only when at least 1. For
        // example, 2, 0, 1 gives "2 adults 1 infant".
        return adults + " " + adultLabel
                + ((children >= 1 ? (" " + children + " " + childLabel) : ""))
                + ((infants >= 1 ? (" " + infants + " " + infantsLabel) : ""));
    }
    /**
     * A null or empty url returns false. Otherwise it is a plain substring match against the
     * booking base URL resource.
     */
    public static boolean isFlightBookingUrl(@NonNull Context context, String url) {
        return !TextUtils.isEmpty(url) && url.contains(context.getString(R.string.base_url_book_now));
    }
}
