package com.dalvevex.androidapp.helpers;

import com.dalvevex.androidapp.managers.DataManager;
import com.dalvevex.androidapp.utils.DalvevexLog;

import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

/**
 * Every computation uses the default time zone and locale, so the first day of the week follows
 * the locale.
 */
public class CalendarHelper {
    private static final String TAG = "CalendarHelper";

    /**
     * Compute the last day of the month
     * @param date the date of the month
     * @return last day of the month
     */
    public static Date getLastDayOfTheMonth(Date date) {

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(date);
        // getActualMaximum follows month length and leap years, e.g. a leap-year February gives
        // 29. The time of day is kept.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    /**
     * Compute the number of months between two days
     * @param date1 first date
     * @param date2 last date
     * @return number of months between date1 and date2
     */
    public static int computeNumberOfMonthsBetweenDates(Date date1, Date date2) {

        Calendar calendar1 = Calendar.getInstance(Locale.getDefault());
        calendar1.setTime(date1);
        Calendar calendar2 = Calendar.getInstance(Locale.getDefault());
        calendar2.setTime(date2);


        // Only calendar months are compared and days are ignored. The 31st of one month to the 1st
        // of the next gives 1. December to the following January gives 1*12 - 11 = 1. The result
        // is negative when date2 is the earlier date.
        int dY = calendar2.get(Calendar.YEAR) - calendar1.get(Calendar.YEAR);
        int dM = calendar2.get(Calendar.MONTH) - calendar1.get(Calendar.MONTH);

        return dY*12 + dM;
    }

    /**
     * Compute the number of days between two days
     * @param date1 first date
     * @param date2 last date
     * @return number of days between date1 and date2
     */
    public static int computeNumberOfDaysBetweenDates(Date date1, Date date2) {

        int res = 0;
        // Null inputs or dates on the same calendar day give 0.
        if (date1 == null || date2 == null || isSameDay(date1, date2)) {
            return res;
        }
        Calendar from = Calendar.getInstance(Locale.getDefault());
        Calendar to = Calendar.getInstance(Locale.getDefault());

        from.setTime(date1);
        to.setTime(date2);


        // This counts calendar-day boundaries crossed between the dates, signed by direction.
        // Stepping starts in milliseconds and moves to the next coarser unit each time that field
        // matches the target, so each unit takes a bounded number of steps. For example, 23:00 to
        // 01:00 the next day gives 1, and the reverse gives -1.
        long offset = 0;
        int unit;
        final boolean inc = (from.before(to));
        final int increment = inc ? 1 : -1;
        int lastDiff = 4;

        Calendar temp = (Calendar) from.clone();

        while ((inc && temp.before(to)) || (!inc && to.before(temp))) {
            switch (lastDiff) {
                case 1:
                    unit = Calendar.HOUR_OF_DAY;
                    break;
                case 2:
                    unit = Calendar.MINUTE;
                    break;
                case 3:
                    unit = Calendar.SECOND;
                    break;
                case 4:
                    unit = Calendar.MILLISECOND;
                    break;
                default:
                    unit = Calendar.DAY_OF_MONTH;
                    break;
            }

            int startDay = temp.get(Calendar.DAY_OF_MONTH);
            temp.add(unit, increment);
            int endDay = temp.get(Calendar.DAY_OF_MONTH);

            if (startDay == endDay
                    && temp.get(unit) == to.get(unit)) {
                // The counter only goes down. Below 1, the default branch steps whole days.
                lastDiff--;
            }

            // Counts day-of-month changes, not elapsed 24-hour periods.
            if (startDay != endDay) {
                offset += increment;
            }
        }

        res = (int) offset;

        return res;
    }

    /**
     *
     * @param firstDay first day of the week starting with Sunday = 0
     * @param position position of target, 0 is first day of calendarView
     * @return the target day
     */
    public static Date getDateAtPosition(Date firstDay, int position) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(firstDay);


        // Weekday of firstDay relative to the locale's first weekday, from 0 to 6. Example: in a
        // Monday-first locale a Wednesday gives (4-1) - (2-1) = 2, so position 0 maps to the
        // Monday before it.
        int offset =  (calendar.get(Calendar.DAY_OF_WEEK)-1) - (calendar.getFirstDayOfWeek()-1);
        if(offset < 0){
            offset+=7;
        }

        int tempPosition = position - offset%7;

        calendar.add(Calendar.DAY_OF_YEAR, tempPosition);


        return calendar.getTime();
    }

    /**
     * Tells if the list contains a date on the same day as the given one
     * @param daysList dates to search
     * @param day day to look for
     * @return true if a date of the list is on the same day, false otherwise
     */
    public static boolean containsDay(List<Date> daysList, Date day) {
        for (Date curDay : daysList) {
            if (isSameDay(day, curDay)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compute the display options of a calendar cell
     * @param monthDate date of the displayed month
     * @param gridStartDate first date of the grid
     * @param cellDate date of the cell
     * @param cellPosition position of the cell in the grid
     * @param availableDaysList days with available flights, may be null
     * @param outoundDate selected outbound date, may be null
     * @return the options of the cell
     */
    public static EnumSet<AgendaDayGridViewCellOption> getCellOptions(Date monthDate,
                                                                      Date gridStartDate,
                                                                      Date cellDate,
                                                                      int cellPosition,
                                                                      List<Date> availableDaysList,
                                                                       Date outoundDate) {
        // The result also depends on the shared DataManager's current trip type and selected
        // dates, not only on the arguments.
        DataManager dataManager = DataManager.getInstance();
        EnumSet<AgendaDayGridViewCellOption> cellOptions = EnumSet.of(AgendaDayGridViewCellOption.DAY);

        //Month cell
        Calendar calendarDate = Calendar.getInstance(Locale.getDefault());
        calendarDate.setTime(cellDate);
        // MONTH marks the 1st of a month.
        if (calendarDate.get(Calendar.DAY_OF_MONTH) == 1) {
            cellOptions.add(AgendaDayGridViewCellOption.MONTH);
        }

        //Date in the past or more than 12 months ahead
        final Calendar calendarMax = Calendar.getInstance(Locale.getDefault());
        // The limit keeps the current time of day, so whether a cell on the limit day is flagged
        // depends on the cell date's time.
        calendarMax.setTime(new Date());
        calendarMax.add(Calendar.MONTH, 12);
        if (isAPastDate(cellDate) || cellDate.after(calendarMax.getTime())) {
            cellOptions.add(AgendaDayGridViewCellOption.IN_THE_PAST);
            cellOptions.add(AgendaDayGridViewCellOption.UNAVAILABLE);
        }

        //Day that is not in the correct month
        if (!isSameMonth(monthDate, cellDate)) {
            cellOptions.add(AgendaDayGridViewCellOption.BAD_MONTH);
            cellOptions.add(AgendaDayGridViewCellOption.UNAVAILABLE);
        }

        //Has a up-cell
        if (upCellDate(gridStartDate, cellDate, cellPosition)) {
            cellOptions.add(AgendaDayGridViewCellOption.BORDER_UP);
        }

        // A null or empty list adds neither AVAILABLE nor UNAVAILABLE. A listed day that is past
        // or in another month ends up with both flags, so consumers decide which one wins.
        if (availableDaysList != null && !availableDaysList.isEmpty()) {
            if (containsDay(availableDaysList, cellDate)) {
                // isBeforeDeparture compares full timestamps, so on the outbound day itself the
                // result depends on the times of day.
                if (outoundDate != null && dataManager.isRoundTrip()
                        && isBeforeDeparture(cellDate, outoundDate)) {
                    cellOptions.add(AgendaDayGridViewCellOption.UNAVAILABLE);
                } else {
                    cellOptions.add(AgendaDayGridViewCellOption.AVAILABLE);
                }
            } else {
                cellOptions.add(AgendaDayGridViewCellOption.UNAVAILABLE);
            }
        }

        //Is outbound selected
        if (dataManager.getSelectedOutboundDate() != null
                && CalendarHelper.isSameDay(cellDate, dataManager.getSelectedOutboundDate())
                && CalendarHelper.isSameMonth(monthDate, cellDate)) {
            cellOptions.add(AgendaDayGridViewCellOption.SELECTED_OUTBOUND);
        }

        //Is return selected
        if (dataManager.getSelectedReturnDate() != null
                && CalendarHelper.isSameDay(cellDate, dataManager.getSelectedReturnDate())
                && CalendarHelper.isSameMonth(monthDate, cellDate)) {
            cellOptions.add(AgendaDayGridViewCellOption.SELECTED_RETURN);
        }

        return cellOptions;
    }

    /**
     * Compare for two dates if they are the same day
     * @param date1 first date
     * @param date2 second date
     * @return true if days are the same
     */
    public static boolean isSameDay(Date date1, Date date2){
        Calendar calendar1 = Calendar.getInstance(Locale.getDefault());
        Calendar calendar2 = Calendar.getInstance(Locale.getDefault());
        calendar1.setTime(date1);
        calendar2.setTime(date2);

        // ERA separates years before and after year 1 that share the same YEAR value.
        return (calendar1.get(Calendar.ERA) == calendar2.get(Calendar.ERA) &&
                calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Compare for two dates if they are the same month
     * @param date1 first date
     * @param date2 second date
     * @return true if month are the same
     */
    public static boolean isSameMonth(Date date1, Date date2) {

        Calendar calendar1 = Calendar.getInstance(Locale.getDefault());
        Calendar calendar2 = Calendar.getInstance(Locale.getDefault());
        calendar1.setTime(date1);
        calendar2.setTime(date2);

        return calendar1.get(Calendar.ERA) == calendar2.get(Calendar.ERA) &&
                calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH);
    }

    /**
     * Tells if day at up cell is in another month
     * @param firstDayOfCell first day
     * @param dayCell day to check up cell
     * @param cellPosition position of day from first day
     * @return true if day at up cell is a different montnh, false otherwise
     */
    private static boolean upCellDate(Date firstDayOfCell, Date dayCell, int cellPosition ) {

        // The grid has 7 columns, so the cell above is 7 positions back. Only MONTH is compared,
        // not YEAR.
        int decalPos = cellPosition-7;

        if(decalPos >= 0) {
            Date backCell = getDateAtPosition(firstDayOfCell, (cellPosition-7));
            Calendar cellCalendar = Calendar.getInstance(Locale.getDefault());
            Calendar backCellCalendar = Calendar.getInstance(Locale.getDefault());
            cellCalendar.setTime(dayCell);
            backCellCalendar.setTime(backCell);
            return cellCalendar.get(Calendar.MONTH)  != backCellCalendar.get(Calendar.MONTH);
        } else { // first line, no up-cell
            return false;
        }
    }


    /**
     * Is the given date before than today
     * @param date date to check
     * @return true if date is in the past, false otherwise
     */
    public static boolean isAPastDate(Date date) {

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(date);

        // Any era other than the current one counts as past.
        if (calendar.get(Calendar.ERA) != Calendar.getInstance(Locale.getDefault()).get(Calendar.ERA)) {
            return true;
        }

        if (calendar.get(Calendar.YEAR) < Calendar.getInstance().get(Calendar.YEAR)) {
            return true;
        }

        // The comparison is by day, so an earlier time today is not past.
        if (calendar.get(Calendar.YEAR) == Calendar.getInstance(Locale.getDefault()).get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) < Calendar.getInstance(Locale.getDefault()).get(Calendar.DAY_OF_YEAR)) {
            return true;
        }

        return false;
    }

    /**
     * Is the cell date before the selected outbound date
     * @param cellDate date of the current cell
     * @param selectedOutboundDate date of the current selected outbound
     * @return true if cell date is before selected outbound date, false otherwise
     */
    public static boolean isBeforeDeparture(Date cellDate, Date selectedOutboundDate) {
        if (cellDate.before(selectedOutboundDate)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compute the current week first day from current date
     * @return first day of week of current date
     */
    public static Date computeCurrentWeekFirstDay() {

        return computeWeekFirstDay(new Date());
    }

    /**
     * Compute the first day of the week of the given date
     * @param date the date from which the week is retrieved
     * @return first day of the week of the given date
     */
    public static Date computeWeekFirstDay(Date date) {

        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTime(date);
        // Moves within the same week to the locale's first day and keeps the time of day. For
        // example, a Thursday in a Monday-first locale gives the preceding Monday.
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        DalvevexLog.d(TAG, "FIRST DAY OF WEEK " +  cal.getFirstDayOfWeek() + " for Locale : " + Locale.getDefault());
        DalvevexLog.d(TAG, "First week day computed" + DateHelper.getDateLocaleDisplay( cal.getTime()));
        return cal.getTime();
    }

    /**
     * Compute the first day of the week corresponding to the first day of the current month
     * @return first day of the week corresponding to the first day of the current date
     */
    public static Date computeCurrentMonthFirstWeekDay() {

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // Only the day changes. The current time of day is kept.
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        return computeWeekFirstDay(calendar.getTime());
    }

    /**
     * Compute the first day of the week corresponding to the first day of the given date's month
     * @param date the date from which the month is retrieved
     * @return first day of the week containing the first day of the month
     */
    public static Date computeMonthFirstWeekDay(Date date){

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return computeWeekFirstDay(calendar.getTime());
    }

    /**
     * Compute the last day of the given date's month
     * @param date the date from which the month is retrieved
     * @return last day of given date's month
     */
    public static Date getLastDayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    /**
     * Compute the first day of the given date's month
     * @param date the date from which the month is retrieved
     * @return first day of given date's month
     */
    public static Date getFirstDayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }
}
