/*
 * Static helpers that turn Dates into display or web-service strings, parse strings back into
 * Dates, and compare Dates at day level. Each helper builds a new SimpleDateFormat for its call.
 * Nearly all formatters return "" for a null date, and the parsers return null when parsing fails.
 * getDatePatternForCurrentLocale supplies one pattern to both getDateLocaleDisplay and
 * getDateFromStringLocale, so a date shown in the locale format parses back the same way. The day
 * comparisons and the check-in window first convert Dates through getCalendarFromDate, which uses
 * the default time zone.
 */
package com.dalvevex.androidapp.helpers;

import com.dalvevex.androidapp.utils.DalvevexLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateHelper {

    public static final String TAG = DateHelper.class.getSimpleName();

    // Formats
    public static final String CALENDAR_DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Example: 5 March 2021 in an English default locale formats as "Fri 05 Mar 2021".
     */
    public static final String TIME_TABLE_DATE_FORMAT = "EEE dd MMM yyyy";

    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Same pattern text as DATE_TIME_FORMAT, but getDateFromBookingJson reads this constant, so
     * the two can change independently.
     */
    public static final String PNR_FLIGHT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    public static final String WS_DATE_PARAMETER_FORMAT = "yyyy-MM-dd";
    /**
     * Compact form without separators: 5 March 2021 becomes "20210305".
     */
    public static final String WS_DATE_PARAMETER_FORMAT_RELEASE = "yyyyMMdd";

	/**
	 * Uses the 12-hour clock with an AM/PM marker, e.g. "Mar 05, 2021 03:07:09 PM".
	 */
	public static final String ALERT_DATE_FORMAT = "MMM dd, yyyy hh:mm:ss a";

	public static final String BIRTHDAY_DATE_FORMAT = "dd-MM-yyyy";

    /**
     * The product is computed in int before widening to long, which is safe here because
     * 86,400,000 is below Integer.MAX_VALUE.
     */
    private static final long DAY_IN_MILLI = 1000 * 60 * 60 * 24;

    private static final long HOUR_IN_MILLI = 1000 * 60 * 60;

    /**
     * One of these four is picked by getDatePatternForCurrentLocale. They differ only in field
     * order and separator.
     */
    private static final String US_LIKE_DATE_PATTERN = "MM/dd/yyyy";
    private static final String FRENCH_LIKE_DATE_PATTERN = "dd/MM/yyyy";
    private static final String GERMAN_LIKE_DATE_PATTERN = "dd.MM.yyyy";
    private static final String ASIAN_LIKE_DATE_PATTERN = "yyyy-MM-dd";

    public static String getDateddMMAAAA(Date date) {
        // The order is always day/month/year, whatever the locale, e.g. "05/03/2021".
        return getDateDisplay(date, FRENCH_LIKE_DATE_PATTERN);
    }

    /**
     * Returns "" for a null date. A new formatter is built per call because SimpleDateFormat
     * instances are not thread-safe. Month and day names follow the default locale.
     */
    public static String getDateDisplay(Date date, String format) {

        String res = "";

        if ( date != null ) {
            SimpleDateFormat sdf = new SimpleDateFormat(format,
                    Locale.getDefault());
            res = sdf.format(date);
        }

        return res;
    }

    public static String getFormattedDateForWS(Date date) {

        return getDateDisplay(date, DateHelper.WS_DATE_PARAMETER_FORMAT);

    }

    /**
     * Returns the date in locale format.
     *
     * @param date
     *            the specified date.
     * @return the locale date.
     */
    public static String getDateLocaleDisplay(Date date) {
        return getDateDisplay(date, getDatePatternForCurrentLocale());
    }

    /**
     * Returns a date in Locale format from String.
     *
     * @param dateString
     *            a date in String format.
     * @return the date created from the dateString.
     */
    public static Date getDateFromStringLocale(String dateString) {
        return getDateFromString(dateString, getDatePatternForCurrentLocale());
    }

    /**
     * Returns date from a String.
     *
     * @param dateString
     *            the date to retrieve in String format.
     * @param datePattern
     *            the pattern of the date.
     * @return the date parsed from the pattern or null if an error occurs.
     */
    public static Date getDateFromString(String dateString, String datePattern) {
        Date date;
        // No locale is passed, so the default locale applies. The formatter is lenient by default,
        // so out-of-range fields roll over: "32/01/2021" with dd/MM/yyyy gives 1 Feb 2021. Parsing
        // starts at the beginning and may ignore trailing text.
        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            // Only ParseException is caught. It is logged at debug level and null is returned, so
            // callers must null-check.
            date = null;
            DalvevexLog.d(
                    TAG,
                    "Date " + dateString + " parse error" + " [ pattern : "
                            + datePattern + "]");
        }
        return date;
    }

    /**
     * Get date pattern based on the current locale.
     *
     * @return the date pattern.
     */
    private static String getDatePatternForCurrentLocale() {
        String datePattern;
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();

        // The language decides first, and country is consulted only for English. Traces: en_GB
        // gives dd/MM/yyyy, en_US gives MM/dd/yyyy, de_AT gives dd.MM.yyyy, ko_KR gives
        // yyyy-MM-dd, and any unlisted language falls through to dd/MM/yyyy.
        if (Locale.FRENCH.getLanguage().equals(language)
                || "es".equals(language)
                || Locale.ITALY.getLanguage().equals(language)
                || "pt".equals(language)
                || "pl".equals(language)
                || "nl".equals(language)
                || "ar".equals(language)
                || "id".equals(language) // Indonesian
                || "tr".equals(language)) { // Turkish
            datePattern = FRENCH_LIKE_DATE_PATTERN;
        } else if (Locale.ENGLISH.getLanguage().equals(language)) {
            if (Locale.UK.getCountry().equals(country)) {
                datePattern = FRENCH_LIKE_DATE_PATTERN;
            } else {
                datePattern = US_LIKE_DATE_PATTERN;
            }
        } else if (Locale.GERMAN.getLanguage().equals(language)
                || "ru".equals(language)) {
            datePattern = GERMAN_LIKE_DATE_PATTERN;
        } else if (Locale.CHINESE.getLanguage().equals(language)
                || Locale.JAPANESE.getLanguage().equals(language)
                || Locale.KOREAN.getLanguage().equals(language)) {
            datePattern = ASIAN_LIKE_DATE_PATTERN;
        } else {
            // Default.
            datePattern = FRENCH_LIKE_DATE_PATTERN;
        }
        return datePattern;
    }

    public static String getDatedMM(Date date) {

        String res = "";

        if (date != null) {
            // "d" drops the leading zero, so 5 March gives "5 Mar" in English.
            SimpleDateFormat sdf = new SimpleDateFormat("d MMM",
                    Locale.getDefault());
            res = sdf.format(date);
        }

        return res;
    }

    public static String getDateddMMMMyyyy(Date date) {
        String res = "";
        if (date != null) {
            StringBuilder sb = new StringBuilder();
            // Three separate formatters let only the month name be uppercased before the parts are
            // joined with spaces, e.g. "05 MARCH 2021". toUpperCase follows the default locale.
            SimpleDateFormat sdfd = new SimpleDateFormat("dd",
                    Locale.getDefault());
            SimpleDateFormat sdfm = new SimpleDateFormat(
                    "MMMM", Locale.getDefault());
            SimpleDateFormat sdfy = new SimpleDateFormat(
                    "yyyy", Locale.getDefault());
            sb.append(sdfd.format(date));
            sb.append(" ");
            String month = sdfm.format(date);
            if (month != null) {
                sb.append(month.toUpperCase());
            }
            sb.append(" ");
            sb.append(sdfy.format(date));
            res = sb.toString();
        }
        return res;
    }


	public static String getDateddMMMyyyy(Date date) {
		String res = "";
		if (date != null) {
			StringBuilder sb = new StringBuilder();
			// Same assembly as getDateddMMMMyyyy but with the short month name, e.g. "05 MAR
			// 2021".
			SimpleDateFormat sdfd = new SimpleDateFormat("dd",
					Locale.getDefault());
			SimpleDateFormat sdfm = new SimpleDateFormat(
					"MMM", Locale.getDefault());
			SimpleDateFormat sdfy = new SimpleDateFormat(
					"yyyy", Locale.getDefault());
			sb.append(sdfd.format(date));
			sb.append(" ");
			String month = sdfm.format(date);
			if (month != null) {
				sb.append(month.toUpperCase());
			}
			sb.append(" ");
			sb.append(sdfy.format(date));
			res = sb.toString();
		}
		return res;
	}



    public static String getDatedEEEEUppercase(Date date) {

        String res = "";

        if ( date != null ) {

            SimpleDateFormat sdf = new SimpleDateFormat("EEEE",
                    Locale.getDefault());
            // Full weekday name uppercased with the default locale's rules, e.g. "FRIDAY".
            res = sdf.format(date).toUpperCase();
        }

        return res;

    }

    public static String getDatedyyyy(Date date) {

        String res = "";

        if ( date != null ) {

            SimpleDateFormat sdfy = new SimpleDateFormat("yyyy",
                    Locale.getDefault());
            res = sdfy.format(date);
        }

        return res;

    }

    /**
     * Both dates must be non-null. Integer division truncates toward zero: 36 hours gives 1, minus
     * 36 hours gives -1, and 23h59 gives 0.
     */
    public static int getDaysBetweenTwoDays(Date dateBegin, Date dateEnd) {

        long differenceInMillSec = dateEnd.getTime() - dateBegin.getTime();

        return (int) (differenceInMillSec / DAY_IN_MILLI);

    }


    public static String getDatedMMMMUppercase(Date date) {

        String res = "";

        if ( date != null ) {

            SimpleDateFormat sdf = new SimpleDateFormat("MMMM",
                    Locale.getDefault());

            res = sdf.format(date).toUpperCase();

        }

        return res;
    }


    public static String getDatedMMMUppercase(Date date) {
        String res = "";
        if ( date != null ) {
            SimpleDateFormat sdf = new SimpleDateFormat("MMM",
                    Locale.getDefault());
            res = sdf.format(date).toUpperCase();
        }
        return res;
    }


    /**
     * For a null date both parts stay empty, so the result is a single space " ". Otherwise it
     * gives, e.g., "MARCH 2021".
     */
    public static String getDateMMMMyyyyUppercase(Date date) {
        String month = "";
        String year = "";

        if(date!=null) {
            SimpleDateFormat sdfy = new SimpleDateFormat("yyyy", Locale.getDefault());
            year = sdfy.format(date).toUpperCase();
            month = getDatedMMMMUppercase(date);
        }

        return String.format("%s %s", month, year);
    }

    /**
     * Zero-padded day of month, e.g. "05".
     */
    public static String getDateddd(Date date) {
        String res = "";
        if ( date != null ) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd",
                    Locale.getDefault());
            res = sdf.format(date);
        }
        return res;
    }

    /**
     * Return the short day name (Sun, Mon, Tue, Wed, Thu, Fri, Sat)
     *
     * @param date
     *            The date
     * @return The short day name
     */
    public static String getDayNameInWeek(Date date) {
        String res = "";
        if ( date != null ) {
            SimpleDateFormat sdf = new SimpleDateFormat("EEE",
                    Locale.getDefault());
            res = sdf.format(date);
        }
        return res;
    }

    /**
     * Return the complete day name (Sunday, Monday, Tuesday, Wednesday,
     * Thursday, Friday, Saturday)
     *
     * @param date
     *            The date
     * @return The complete day name
     */
    public static String getCompleteDayNameInWeek(Date date) {
        String res = "";
        if ( date != null ) {
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE",
                    Locale.getDefault());
            res = sdf.format(date);
        }
        return res;
    }

    /**
     * Return the month name (Jan, Feb, Mar, Apr, May, Jun, Jul, Aug, Sep, Oct,
     * Nov, Dec)
     *
     * @param date
     *            The date
     * @return The short month name
     */
    public static String getMonthName(Date date) {
        String res = "";
        if ( date != null ) {
            SimpleDateFormat sdf = new SimpleDateFormat("MMM",
                    Locale.getDefault());
            res = sdf.format(date);
        }
        return res;
    }

    /**
     * Both dates are converted to Calendars in the default time zone before the calendar overload
     * compares them.
     */
    public static boolean isSameDay(Date dateOne, Date dateTwo) {
        if (dateOne == null || dateTwo == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        Calendar calendarOne = getCalendarFromDate(dateOne);
        Calendar calendarTwo = getCalendarFromDate(dateTwo);
        return isSameDay(calendarOne, calendarTwo);
    }

    /**
     * <p>
     * Checks if two calendars represent the same day ignoring time.
     * </p>
     *
     * @param dateOne
     *            the first calendar, not altered, not null
     * @param dateTwo
     *            the second calendar, not altered, not null
     * @return true if they represent the same day
     * @throws IllegalArgumentException
     *             if either calendar is <code>null</code>
     */
    public static boolean isSameDay(Calendar dateOne, Calendar dateTwo) {
        if (dateOne == null || dateTwo == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        // Era, year and day-of-year must all match. 23:59 on 4 March and 00:01 on 5 March differ
        // by two minutes but return false, and the same day in two different years fails on YEAR.
        return (dateOne.get(Calendar.ERA) == dateTwo.get(Calendar.ERA)
                && dateOne.get(Calendar.YEAR) == dateTwo.get(Calendar.YEAR) && dateOne
                .get(Calendar.DAY_OF_YEAR) == dateTwo.get(Calendar.DAY_OF_YEAR));
    }

    public static boolean isToday(Date date) {
        boolean isToday = false;
        // Unlike isSameDay, a null date returns false instead of throwing.
        if (date == null) {
            return isToday;
        }
        Calendar todayCalendar = Calendar.getInstance(Locale.getDefault());
        Calendar calendarToBeChecked = getCalendarFromDate(date);
        isToday = isSameDay(todayCalendar, calendarToBeChecked);
        return isToday;

    }

    /**
     * Method to check if it is within checkin time.
     *
     * @param date
     *            the target date. (Departure date)
     * @return true if now is between 24 hours and 1 hour before the target date.
     */
    public static boolean isWithinCheckInTime(Date date) {
        if (date == null) {
            return false;
        }
        boolean isWithinCheckInTime = false;
        Calendar departureDateCal = getCalendarFromDate(date);
        // The clone is taken before either add, so the window end is computed from the original
        // departure time. Without it, both shifts would land on one Calendar.
        Calendar departureDateEnd = (Calendar) departureDateCal.clone();
        // Moves the window start back one calendar day, which DATE does rather than subtracting a
        // fixed 24 hours.
        departureDateCal.add(Calendar.DATE, -1);
        departureDateEnd.add(Calendar.HOUR_OF_DAY, -1);

        Calendar now = Calendar.getInstance(Locale.getDefault());
        // The comparisons are strict, so the exact boundaries are excluded. For a departure at
        // 10:00 on the 12th, the result is true after 10:00 on the 11th and before 09:00 on the
        // 12th, and false at 09:30 on the 12th.
        isWithinCheckInTime = now.after(departureDateCal)
                && now.before(departureDateEnd);
        return isWithinCheckInTime;
    }

    /**
     * Returns null for a null date, which is why isSameDay and isToday check for null before
     * calling it.
     */
    public static Calendar getCalendarFromDate(Date date) {
        Calendar calendar = null;
        if (date != null) {
            calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTime(date);
        }
        return calendar;
    }

    public static String getACRDateFormat(Date date) {
        // Three lines, weekday, short month and year, e.g. "FRIDAY\nMAR\n2021". A null date yields
        // "\n\n" because each part is empty.
        return String.format("%s\n%s\n%s", getDatedEEEEUppercase(date),getDatedMMMUppercase(date),getDatedyyyy(date));
    }

    public static Date getDateFromBookingWS(String date){
        // Fixed day/month/year order in the default locale. A failure is logged at error level and
        // null is returned.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        Date newDate = null;
        try {
            newDate = format.parse(date);
        } catch (ParseException e) {
            DalvevexLog.e(TAG, e.getMessage(), e);
        }
        return newDate;
    }

    public static Date getDateFromBookingJson(String date){
        // The pattern carries no zone, so the text is read as local time in the formatter's
        // default time zone.
        SimpleDateFormat format = new SimpleDateFormat(PNR_FLIGHT_DATE_FORMAT);
        Date newDate = null;
        try {
            newDate = format.parse(date);
        } catch (ParseException e) {
            DalvevexLog.e(TAG, e.getMessage(), e);
        }
        return newDate;
    }

    public static Date getEvaluationDateFromTripAdvisorDataEntry(String date){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date newDate = null;
        try {
            newDate = format.parse(date);
        } catch (ParseException e) {
            DalvevexLog.e(TAG, e.getMessage(), e);
        }
        return newDate;
    }

    public static Date getMonthTripFromTripAdvisorDataEntry(String date){
        // Missing fields default to the first day at midnight: "2021-03" gives 1 March 2021 00:00
        // local time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        Date newDate = null;
        try {
            newDate = format.parse(date);
        } catch (ParseException e) {
            DalvevexLog.e(TAG, e.getMessage(), e);
        }
        return newDate;
    }

    public static String getHumanReadableDate(Date date) {
        // The date must be non-null, because unlike getDateDisplay there is no null guard. Hours
        // use the 24-hour clock.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return dateFormat.format(date);
    }
}
