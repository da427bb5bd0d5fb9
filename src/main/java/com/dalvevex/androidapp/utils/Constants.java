/*
 * Central store of endpoint URLs, asset names, limits and enums. Most URLs are built once during
 * static initialization from string resources read through BaseApplication.getAppContext(), so the
 * application context must exist before this class is first loaded. Fields holding %s are
 * templates that the getters or callers fill with String.format, and getBookingUrl assembles a
 * query string from a BookNowInfos object.
 */
package com.dalvevex.androidapp.utils;

import android.content.Context;
import android.content.res.Resources;

import com.dalvevex.androidapp.BaseApplication;
import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.model.booking.BookNowInfos;

import java.util.Locale;

public class Constants {

    private static final String CHANNEL_ID = "APP";
    private static final String OS = "Android";
    private static final String BOOKING_SITE_TYPE = "MOBILE_ANDROID_APP";
    private static final String FORM_ID = "FLIGHTS_DALVEVEX_LU";
    /**
     * Static fields are initialized in textual order, so this must stay above every field that
     * concatenates it. The paths appended below have no leading slash, so the resource is expected
     * to end with one.
     */
    private static final String BASE_URL = BaseApplication.getAppContext().getString(R.string.base_url);
    /**
     * This template has three %s path segments; the round-trip form below takes a fourth.
     */
    public static final String TIMETABLE_ONE_WAY_URL = BASE_URL + "flights/timetable/%s/%s/%s";
    public static final String TIMETABLE_ROUND_TRIP_URL = BASE_URL + "flights/timetable/%s/%s/%s/%s";
    public static final String DEFAULT_LANG_TAG = "lang";
    public static final String CONTACT_REDIRECT_URL = ",,,11.25";
    public static final String NEWSLETTER_REDIRECT_URL = ",,,11.6,,,";
    public static final String CDG_AIRPORT = "CDG";
    public static final String FRA_AIRPORT = "FRA";
    public static final String MXP_AIRPORT = "MXP";
    public static final String FCO_AIRPORT = "FCO";
    public static final String MUC_AIRPORT = "MUC";
    public static final String VIE_AIRPORT = "VIE";
    public static final String HAM_AIRPORT = "HAM";
    public static final String ANIMALS_URL = "animals.mtch";
    public static final String DANGEROUS_GOODS_URL = "dangerous_good.mtch";
    public static final String BAGGAGE_ASSISTANCE_URL = "luggage_assistance.mtch";
    public static final String FAQ_URL = "faq.mtch";
    /**
     * The two %s are filled in order with the destination code and then the language. This URL
     * uses its own resource base instead of BASE_URL.
     */
    public static final String CITY_GUIDE_PDF_URL = BaseApplication.getAppContext().getString(R.string.city_guide_base_url) + "fr/Dynamic/Download/?partner=dalvevex&group=CITY&age=999&gender=X&source=dalvevex&dest=%s&lang=%s";
    public static final String SPORT_EQUIPMENTS_URL = "sports.mtch";
    public static final String ECONOMY_CLASS_URL = "economy.mtch";
    public static final String BUSINESS_CLASS_URL = "business.mtch";
    /**
     * The last segment is fixed at 1, so getCalendarUrl("CDG", "FRA") gives BASE_URL +
     * "calendar/CDG/FRA/1". The three-argument overload uses CALENDAR_URL to choose that segment.
     */
    private static final String CALENDAR_DEFAULT_URL =  BASE_URL + "calendar/%s/%s/1";
    private static final String CALENDAR_URL =  BASE_URL + "calendar/%s/%s/%s";
    public static final String FLIGHTS_DEPARTURES_URL = BASE_URL + "flights/departures?date=%s";
    public static final String FLIGHTS_ARRIVALS_URL = BASE_URL + "flights/arrivals?date=%s";
    /**
     * Resolves to BASE_URL + "forms/FLIGHTS_DALVEVEX_LU/routes".
     */
    public static final String ROUTES_URL = BASE_URL + "forms/" + FORM_ID + "/routes";
    static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    /**
     * A second resource base for the profile and authentication endpoints that follow; like
     * BASE_URL, it is read when the class loads.
     */
    private static final String BASE_URL_LOT2 = BaseApplication.getAppContext().getString(R.string.base_url_slot_2);
    public static final String PROFILE_URL = BASE_URL_LOT2 + "profile";
    public static final String CREATE_ACCOUNT_URL = PROFILE_URL;
    public static final String PASSENGER_INFORMATION_URL = BASE_URL_LOT2 + "profile/api";
    public static final String PASSENGER_INFO_PUT_URL = BASE_URL_LOT2 + "profile/api/card";
    public static final String PASSENGER_NOTIFICATIONS_URL = BASE_URL_LOT2 + "profile/notifications";
    public static final String UPDATE_PWD_URL = BASE_URL_LOT2 + "authenticate/password/change";
    public static final String FORGOTTEN_PWD_URL = BASE_URL_LOT2 + "authenticate/password/forgot";
    public static final String FORGOTTEN_USERNAME_URL = BASE_URL_LOT2 + "authenticate/username/forgot";
    public static final String AUTHENTICATE_USER_URL = BASE_URL_LOT2 + "authenticate";
    public static final String CHECK_TOKEN_VALIDITY_URL = BASE_URL_LOT2 + "authenticate/check";
    public static final String CHECK_PASSWORD_STRENGTH_URL = BASE_URL_LOT2 + "authenticate/password/check";
    public static final String PROFILE_PNR_URL = BASE_URL_LOT2 + "profile/pnr";
    public static final String DATA_COUNTRY_URL = BASE_URL_LOT2 + "data/countries";
    /**
     * The youth count in the booking URL always comes from this constant, so youth=0 is sent
     * whatever BookNowInfos holds.
     */
    private static final int BOOK_NB_YOUTH = 0;
    /**
     * This resolves to BASE_URL + "alerts/APP".
     */
    public static final String ALERTS_URL = BASE_URL + "alerts/" + CHANNEL_ID;
    public static final String TUTORIAL_LOCAL_PATH = "tutos.json";
    public static final int MAX_PASSENGERS_ALLOWED = 9;
    public static final int MAX_ADULTS_ALLOWED = 5;
    /**
     * getSecondScreenUrl fills this with OS and the given version, so "1.2" gives BASE_URL +
     * "secondscreen/Android/1.2".
     */
    private static final String SECOND_SCREEN_URL = BASE_URL + "secondscreen/%s/%s";
    public static final String AIRPORTS_URL = BASE_URL + "airports/";
    public static final int REQUEST_STORAGE_PERMISSION_CODE = 103;
    public static final String CONTAINER_ID = "GTM-XXXXXX";
    public static final String GA_PROPERTY = "UA-00000000-0";
    public static final String CITY_GUIDE_LOCAL_PATH = "cityguide.json";

    //private constructor to suppress default public one
    private Constants() {
    }

    //format: <base_url_book_now>lang=..&origin=..&destination=..&from=..[&to=..]&adult=..&youth=..&children=..&infant=..&site=..
    public static String getBookingUrl(BookNowInfos bookNowInfos) {
        StringBuilder booking_url = new StringBuilder();
        // "lang=" follows the base resource directly, so that resource must already end where a
        // query parameter can start. Values from bookNowInfos are appended as given.
        booking_url.append(BaseApplication.getAppContext().getString(R.string.base_url_book_now));
        booking_url.append("lang=").append(bookNowInfos.getLang()).append("&");
        booking_url.append("origin=").append(bookNowInfos.getOriginIataCode()).append("&");
        booking_url.append("destination=").append(bookNowInfos.getDestinationIataCode()).append("&");
        booking_url.append("from=").append(bookNowInfos.getDepartureDate());

        // Only round trips get "&to=". A one-way CDG to FRA trip for one adult, with no children
        // or infants, ends in
        // "destination=FRA&from=<departure>&adult=1&youth=0&children=0&infant=0&site=MOBILE_ANDROID_APP".
        if (bookNowInfos.isRoundTrip()) {
            booking_url.append("&to=").append(bookNowInfos.getReturnDate());
        }

        booking_url.append("&adult=").append(bookNowInfos.getAdultCount()).append("&")
                    .append("youth=").append(BOOK_NB_YOUTH).append("&")
                    .append("children=").append(bookNowInfos.getChildCount()).append("&")
                    .append("infant=").append(bookNowInfos.getInfantCount()).append("&")
                    .append("site=").append(BOOKING_SITE_TYPE);

        return booking_url.toString();
    }

    public static String getTermsUrl(Context context) {
        return context.getString(R.string.terms_and_conditions_url);
    }

    public static String getCalendarUrl( String iataOne, String iataTwo) {
        return String.format(CALENDAR_DEFAULT_URL, iataOne, iataTwo);
    }

    public static String getCalendarUrl( String iataOne, String iataTwo, String date) {
        return String.format(CALENDAR_URL, iataOne, iataTwo, date);
    }

    public static String getSecondScreenUrl(String version) {
        return String.format(SECOND_SCREEN_URL, OS, version);
    }

    /**
     * This reads the contact_newsletter_base_url resource; CONTACT_REDIRECT_URL is not used here.
     */
    public static String getContactURL(Context context) {
        return context.getString(R.string.contact_newsletter_base_url);
    }

    public static String getNewsletterURL(Context context) {
        // The resource is a format string whose argument is the default locale's language code,
        // such as "fr".
        return context.getString(R.string.newsletter_base_url, Locale.getDefault().getLanguage());
    }

    public static String getCarRentalURL(Context context) {
        return context.getString(R.string.car_rental_url);
    }

    public static String getCheckinUrl(Resources resources) {
        return resources.getString(R.string.checkin_webview_url);
    }

    // possible values for title type
    public enum TitleType {
        H,
        D,
    }

    // possible values for gender
    public enum Gender {
        M,
        F,
    }

    // Possible navigation drawer items
    public enum DrawerItem {
        BOOKFLIGHT,
        MOBILECHECKIN,
        MANAGEMYBOOKING,
        MYLUXAIR,
        CITYGUIDE,
        TIMETABLE,
        ARRIVALDEPARTURE,
        NEWSLETTER,
        CARRENTAL,
        LUGGAGEINFORMATION,
        CONTACT,
        FAQ,
        TERMSANDCONDITIONS,
        SETTINGS,
        WEBVIEW
    }

    // Possible values for boarding pass type
    public enum BoardingPassType {
        S,
        E,
    }

    // Possible alert types
    public enum AlertType {
        ALERT,
        AIRPORT_CLOSED,
        WEATHER,
        FLIGHT_DIVERSION,
        STRIKE,
        TERMINAL_CHANGE,
        WARNING
    }
}
