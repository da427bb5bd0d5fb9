/*
 * Static helpers for an Android app: unit conversion, text styling, date parsing and range
 * building, localized string lookup, asset HTML templating, drawer navigation, screen-size checks,
 * keyboard hiding and connectivity checks. The class keeps no state, so every method works only
 * from its arguments and the Context it is given. loadHTMLStringFromAsset calls
 * getStringResourceByName once for each placeholder it finds. manageDrawerSelection uses isTablet
 * to choose a screen. getAllDatesTo builds its range through getDatesBetween.
 */
package com.dalvevex.androidapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.activities.BaggageRulesActivity;
import com.dalvevex.androidapp.activities.BookFlightActivity;
import com.dalvevex.androidapp.activities.CityGuideActivity;
import com.dalvevex.androidapp.activities.DeparturesArrivalsActivity;
import com.dalvevex.androidapp.activities.ManageMyBookingActivity;
import com.dalvevex.androidapp.activities.MyDalvevexHomeActivity;
import com.dalvevex.androidapp.activities.MyDalvevexLoginActivity;
import com.dalvevex.androidapp.activities.SettingsActivity;
import com.dalvevex.androidapp.activities.TimeTablesActivity;
import com.dalvevex.androidapp.activities.WebViewActivity;
import com.dalvevex.androidapp.helpers.GoogleTagManagerHelper;
import com.dalvevex.androidapp.helpers.SharedPreferencesHelper;
import com.dalvevex.androidapp.helpers.WebViewHelper;
import com.dalvevex.androidapp.model.routes.Airport;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    private static final String TAG = "Utils";

    /*Convert dp to pixels */
    public static int dpToPx(Context context, int dp)
    {

        // With dp 10 and density 2.0 this is (int)(20 + 0.5) = 20; the + 0.5F makes the int cast
        // round to the nearest value instead of truncating.
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5F);
    }

    /**
     * make every case-insensitive occurrence of a keyword bold in a string
     *
     */
    public static SpannableString boldOccurrencesInString(String string, String keyword) {

        // The span string is built before the keyword check, so a null or empty keyword returns
        // the text unchanged and unstyled.
        SpannableString spannableString = new SpannableString(string);

        if (null == keyword || keyword.isEmpty()) {
            return spannableString;
        }

        // Matching works on lower-cased copies while spans go on the original text, so offsets
        // found in the copy are used directly as span positions.
        String lowerCaseString = string.toLowerCase();
        String lowerCaseKeyword = keyword.toLowerCase();

        // indexOf treats a negative start as zero, so the first search scans from the beginning.
        int startIndex = -1;


        while ((startIndex = lowerCaseString.indexOf(lowerCaseKeyword, startIndex)) != -1) {

            spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                    startIndex,
                    startIndex + lowerCaseKeyword.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Skipping past the whole match keeps matches from overlapping: "aaa" with keyword
            // "aa" bolds only the first two characters. Searching "Lux lux" for "LUX" bolds
            // offsets 0 to 3 and 4 to 7.
            startIndex += lowerCaseKeyword.length();
        }

        return spannableString;
    }

    /**
     * convert a list of string into a list of dates
     *
     * @param strings list of dates string
     * @param format SimpleDateFormat object instance for format string
     * @return list of date
     */
    public static List<Date> convertStringsToDates(List<String> strings, SimpleDateFormat format) {

        // create list of dates
        List<Date> dates = new ArrayList<>();

        // iterate on strings
        for (String stringDate : strings) {

            // The output list keeps the size and order of the input, with one entry per string, so
            // callers can line results up by index with the strings.
            try {
                // convert to date
                Date parsedDate = format.parse(stringDate);

                // try to parse into date and add into listing
                dates.add(parsedDate);

                        } catch (ParseException e) {

                // A failed entry becomes Date(0), the epoch, rather than being dropped. A string
                // that really parses to the epoch gives the same value.
                DalvevexLog.w(TAG, e.getMessage(), e);

                // add empty date
                dates.add(new Date(0));
                        }
        }

        // return list of dates
        return dates;
    }

    /**
     * convert string to date
     *
     * @param string stirng to convert
     * @param simpleDateFormat format of date
     * @return the date
     */
    public static Date convertStringToDate(String string, SimpleDateFormat simpleDateFormat) {
        // This returns Date(0) on a parse failure, the same as the list version, so a caller sees
        // the epoch, never null or an exception.
        Date date;
        try {
            date = simpleDateFormat.parse(string);
        } catch (ParseException e) {
            // return empty date
            DalvevexLog.w(TAG, e.getMessage(), e);
            date = new Date(0);
        }
        return date;
    }

    public static String getStringResourceByName(Context context, String resourceName) {
        // A Resources instance is built from the app assets, the current display metrics and a
        // configuration whose locale is set from the stored default language. It is used here only
        // to turn the name into an identifier.
        String lang= SharedPreferencesHelper.getDefaultLang(context);
        Configuration conf = context.getResources().getConfiguration(); // set locale for specific resource
        conf.locale = new Locale(lang);
        DisplayMetrics dm =new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        Resources resources= new Resources(context.getAssets(),dm,conf);

        String trimmedName = resourceName.trim();
        // getIdentifier returns 0 when no string resource has this name. getString(0) then throws
        // NotFoundException, and the method falls back to returning the trimmed name.
        int resId = resources.getIdentifier(trimmedName, "string", context.getPackageName());
        try {
            String translation = context.getString(resId);
            return translation;
        } catch (Resources.NotFoundException nfe) {
            DalvevexLog.w(TAG, "Unable to load string resource with id: " + resId, nfe);
        }

        // A missing resource gives back the trimmed key, so an unknown placeholder shows its key
        // instead of failing.
        return trimmedName;
    }

    public static String loadHTMLStringFromAsset(Context context, String htmlPageName) {

        // If the asset cannot be opened or read, nothing has been appended yet, so the method
        // returns an empty string.
        StringBuffer stringBuffer = new StringBuffer();

        try {

            final AssetManager assetManager = context.getAssets();
            final InputStream inputStream = assetManager.open(htmlPageName);
            // The whole asset is read in one call into a buffer sized by available(). The bytes
            // are then decoded with the platform default charset.
            final byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            final String htmlString = new String(buffer);

            // replace every {{key}} placeholder with the matching string resource
            final Pattern pattern = Pattern.compile("\\{\\{([^\\}]+)\\}\\}");
            final Matcher matcher = pattern.matcher(htmlString);
            while (matcher.find()) {
                // Each {{key}} is swapped for the text of the string resource named key:
                // "{{title}}" looks up "title". quoteReplacement makes any $ or backslash in that
                // text literal, so it is not read as a group reference.
                matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(getStringResourceByName(context, matcher.group(1))));
            }
            // appendTail copies the text after the last placeholder. Without it the end of the
            // page would be lost.
            matcher.appendTail(stringBuffer);
        } catch (IOException e) {
            DalvevexLog.w(TAG, e.getMessage(), e);
        }

        return stringBuffer.toString();
    }

    /**
     * Each drawer item runs one branch, which starts one screen. Terms and conditions hands its
     * URL to WebViewHelper instead, and an item that matches no branch does nothing.
     */
    public static void manageDrawerSelection(Constants.DrawerItem drawerItem, final Context context, boolean fromDashboard) {
        if (drawerItem == Constants.DrawerItem.BOOKFLIGHT) {
            GoogleTagManagerHelper.sendLayerWithoutScreenName(context, GoogleTagManagerHelper.ANALYTIC_EVENTS.bookFlight.name());
            context.startActivity(new Intent(context, BookFlightActivity.class));
        } else if (drawerItem == Constants.DrawerItem.TIMETABLE) {
            // When fromDashboard is true, the timetable, arrivals, check-in, city guide and My
            // Dalvevex items send no analytics event. The other items send theirs, or none, either
            // way.
            if (!fromDashboard)
                GoogleTagManagerHelper.sendLayerWithoutScreenName(context, GoogleTagManagerHelper.ANALYTIC_EVENTS.menuTimeTable.name());
            context.startActivity(new Intent(context, TimeTablesActivity.class));
        } else if (drawerItem == Constants.DrawerItem.LUGGAGEINFORMATION) {
            GoogleTagManagerHelper.sendLayerWithoutScreenName(context, GoogleTagManagerHelper.ANALYTIC_EVENTS.menuBaggage.name());
            context.startActivity(new Intent(context, BaggageRulesActivity.class));
        } else if (drawerItem == Constants.DrawerItem.ARRIVALDEPARTURE) {
            if (!fromDashboard)
                GoogleTagManagerHelper.sendLayerWithoutScreenName(context, GoogleTagManagerHelper.ANALYTIC_EVENTS.arrivalsAndDepartures.name());
            context.startActivity(new Intent(context, DeparturesArrivalsActivity.class));
        } else if (drawerItem == Constants.DrawerItem.MOBILECHECKIN) {
            if (!fromDashboard)
                GoogleTagManagerHelper.sendLayerWithoutScreenName(context, GoogleTagManagerHelper.ANALYTIC_EVENTS.menuMobileCheckIn.name());
            Intent intent = new Intent(context, WebViewActivity.class);
            // Check-in, FAQ, contact, newsletter and car rental all open WebViewActivity and
            // differ only in the URL extra. Check-in also sets the extra
            // "shouldshowalertonoverride" to false.
            intent.putExtra(WebViewActivity.URL_BUNDLE_KEY, Constants.getCheckinUrl(context.getResources()));
            intent.putExtra("shouldshowalertonoverride", false);
            context.startActivity(intent);
        } else if (drawerItem == Constants.DrawerItem.FAQ) {
            GoogleTagManagerHelper.sendLayerWithoutScreenName(context, GoogleTagManagerHelper.ANALYTIC_EVENTS.menuFAQ.name());
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra(WebViewActivity.URL_BUNDLE_KEY, "faq.mtch");
            context.startActivity(intent);
        } else if (drawerItem == Constants.DrawerItem.CONTACT) {
            GoogleTagManagerHelper.sendLayerWithoutScreenName(context, GoogleTagManagerHelper.ANALYTIC_EVENTS.menuContact.name());
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra(WebViewActivity.URL_BUNDLE_KEY, Constants.getContactURL(context));
            context.startActivity(intent);
        } else if (drawerItem == Constants.DrawerItem.NEWSLETTER) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra(WebViewActivity.URL_BUNDLE_KEY, Constants.getNewsletterURL(context));
            context.startActivity(intent);
        } else if (drawerItem == Constants.DrawerItem.CARRENTAL) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra(WebViewActivity.URL_BUNDLE_KEY, Constants.getCarRentalURL(context));
            context.startActivity(intent);
        } else if (drawerItem == Constants.DrawerItem.TERMSANDCONDITIONS) {
            WebViewHelper.showExtRedirectMessage(context, Constants.getTermsUrl(context), false);
        } else if (drawerItem == Constants.DrawerItem.CITYGUIDE) {
            if (!fromDashboard)
                GoogleTagManagerHelper.sendLayerWithoutScreenName(context, GoogleTagManagerHelper.ANALYTIC_EVENTS.menuCityGuides.name());

            Intent intent = new Intent(context, CityGuideActivity.class);
            // On a tablet, as isTablet judges it, the city guide item opens BookFlightActivity in
            // place of CityGuideActivity.
            context.startActivity(isTablet(context)?new Intent(context, BookFlightActivity.class):intent);
        } else if (drawerItem == Constants.DrawerItem.MYLUXAIR) {
            if (!fromDashboard)
                GoogleTagManagerHelper.sendLayerWithoutScreenName(context, GoogleTagManagerHelper.ANALYTIC_EVENTS.menuMyDalvevex.name());


            Intent intent;
            // An empty stored user token sends the user to the login screen, which is told whether
            // the request came from the dashboard. Any other token goes straight to the home
            // screen.
            if (SharedPreferencesHelper.getUserToken(context).isEmpty()) {
                intent = new Intent(context, MyDalvevexLoginActivity.class);
                intent.putExtra(MyDalvevexLoginActivity.FROM_DASH_BOARD_EXTRA_KEY, fromDashboard);
            } else {
                intent = new Intent(context, MyDalvevexHomeActivity.class);
            }
            context.startActivity(intent);
        }else if (drawerItem == Constants.DrawerItem.SETTINGS) {
            GoogleTagManagerHelper.sendLayerWithoutScreenName(context, GoogleTagManagerHelper.ANALYTIC_EVENTS.menuSettings.name());
            context.startActivity(new Intent(context, SettingsActivity.class));
        } else if (drawerItem == Constants.DrawerItem.MANAGEMYBOOKING) {
            context.startActivity(new Intent(context, ManageMyBookingActivity.class));
        }
    }

    /**
     * Writes a debug line per airport with its IATA code, then one line listing its destinations.
     */
    public static void printRoutesMapContent(Map<Airport, List<Airport>> routesMap) {

        for (Map.Entry<Airport, List<Airport>> entry : routesMap.entrySet())
        {
            Airport key = entry.getKey();
            List<Airport> value = entry.getValue();
            DalvevexLog.d("MapContent", "Airport " + key.getIataCode());

            // The prefix is followed by ", " before every code, so an airport with two
            // destinations logs ">>>>>>>>> , X, Y" with a leading comma.
            String values = ">>>>>>>>> ";
            for (Airport a : value){
                values += ", "+ a.getIataCode();
            }

            DalvevexLog.d("MapContent", values);
        }
    }

    /**
     * select and unSelect form a pair: select gives white text on blue, and unSelect restores
     * black text on white.
     */
    public static void select(Context context,Button button){
        button.setTextColor(context.getResources().getColor(R.color.white));
        button.setBackgroundColor(context.getResources().getColor(R.color.blue));
    }

    public static void unSelect(Context context,Button button){
        button.setTextColor(context.getResources().getColor(R.color.black));
        button.setBackgroundColor(context.getResources().getColor(R.color.white));
    }
    public static String getSlotValueFromPosition(Context context,int pos){
        // pos indexes the time_slots array directly, so a value outside the array throws
        // ArrayIndexOutOfBoundsException.
        return  context.getResources().getStringArray(R.array.time_slots)[pos];
    }
    public static String getSlotFromPosition(Context context,int pos){
        // Keeps only the text before the first "h": an entry of the form "14h30" would give "14".
        return  context.getResources().getStringArray(R.array.time_slots)[pos].split("h")[0];
    }
    public static boolean emailIsValide(String emailText) {
        Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher matcher = pattern.matcher(emailText);
        return matcher.matches();
    }
    public static boolean isTablet(Context context) {
        // A smallest width of 720dp or more always counts as a tablet, while 600 to 719dp counts
        // only in landscape, so the result can change on rotation.
        return ((context.getResources().getConfiguration().smallestScreenWidthDp >= 720) || (context.getResources().getConfiguration().smallestScreenWidthDp >= 600 && context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE));
    }
    public static boolean isSevenInch(Context context) {
        // True only in the 600 to 719dp band in landscape, which is the same band where isTablet
        // holds only because of orientation.
        return (context.getResources().getConfiguration().smallestScreenWidthDp <720 &&  context.getResources().getConfiguration().smallestScreenWidthDp >= 600 && context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Returns "tablet" or "smartphone" from isTablet, so a 600dp device reports differently in
     * each orientation.
     */
    public static String deviceType(Context context){
        if (isTablet(context) )
            return "tablet";
        return "smartphone";
    }
    public static void hideSoftKeyboard(Activity act) {
        InputMethodManager inputMethodManager = (InputMethodManager) act
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow needs a window token, which comes from the focused view. With no
        // focus, nothing is hidden.
        if (null != inputMethodManager && null != act.getCurrentFocus()) {
            inputMethodManager.hideSoftInputFromWindow(act.getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    /**
     * The start is inclusive and the end exclusive. Each entry keeps the start's time of day, and
     * the result is empty when the start is not before the end.
     */
    public static List<Date> getDatesBetween(Date startDate, Date endDate)
    {
        List<Date> datesListInRange = new ArrayList<Date>();
        Calendar calendarEndDate = new GregorianCalendar();
        Calendar calendarStartDate = new GregorianCalendar();
        calendarStartDate.setTime(startDate);
        calendarEndDate.setTime(endDate);

        while (calendarStartDate.before(calendarEndDate))
        {
            datesListInRange.add(calendarStartDate.getTime());
            // Stepping by whole calendar days means a range from day D to D+3 at the same time
            // yields D, D+1 and D+2.
            calendarStartDate.add(Calendar.DATE, 1);
        }
        return datesListInRange;
    }

    public  static List<Date> getAllDatesTo(final int endLimit, final int calendarParameter)
    {
       List<Date> datesListInRange = new ArrayList<Date>();
       try {
           // Formatting today with "dd-MM-yyyy" and parsing it back drops the time, so the range
           // starts at midnight today in the default time zone.
           SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
           Date startDate = new Date();
           String startDateString = sdf.format(startDate);
           Calendar calendar = new GregorianCalendar();
           calendar.setTime(sdf.parse(startDateString));
           Date start = calendar.getTime();
           // calendarParameter is a Calendar field constant. endLimit 7 with Calendar.DATE yields
           // seven dates, today through six days ahead. With Calendar.MONTH and 1, the dates run
           // up to the day before the same day next month.
           calendar.add(calendarParameter, endLimit);
           Date end = calendar.getTime();
           datesListInRange = getDatesBetween(start, end);
       }catch (ParseException ex){
           // On a parse failure the empty list is returned.
           Log.d(TAG, ex.getMessage(), ex);
       }
        return datesListInRange;
    }

    /**
     * Returns true only when a ConnectivityManager exists, an active network is reported and it is
     * connected. Every other case gives false.
     */
    public static boolean isOnline(final Context context) {
        boolean state = false;
        final ConnectivityManager cm     = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo         result = cm != null ? cm.getActiveNetworkInfo() : null;
        if (result != null) {
            if (result.isConnected()) {
                state = true;
            }
        }
        return state;
    }

    public static <T> int compare(@Nullable T o1, @Nullable T o2, Comparator<? super T> cmp) {
        // A null on either side, or the same reference on both sides, counts as equal and gives 0.
        // The comparator runs only for two distinct non-null objects, so it never sees null.
        return (o1 == null || o2 == null)
                ? 0
                : (o1 == o2)
                ? 0
                : cmp.compare(o1, o2);
    }
}
