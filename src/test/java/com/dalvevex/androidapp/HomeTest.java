/*
 * Robolectric tests of the home screen's booking flow. They cover airport choice through
 * AutoCompleteActivity, the passenger counts, the date calendar, the booking page with its leave
 * prompt, the alert banner, and the dashboard tiles. Activity results are handed back by the
 * shadow: picker() peeks the home's started intent, and close() takes it with
 * getNextStartedActivity. Calendar cells are found from a date through position(), and every test
 * picks its days from MONDAY, a date that stays bookable. Route loading is awaited through the
 * DataManager singleton, whose state is shared by the activities of a test.
 */
package com.dalvevex.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevex.androidapp.activities.AbstractActivity;
import com.dalvevex.androidapp.activities.AutoCompleteActivity;
import com.dalvevex.androidapp.activities.BookFlightActivity;
import com.dalvevex.androidapp.activities.DeparturesArrivalsActivity;
import com.dalvevex.androidapp.activities.LoginActivity;
import com.dalvevex.androidapp.activities.ManageMyBookingActivity;
import com.dalvevex.androidapp.activities.MyDalvevexLoginActivity;
import com.dalvevex.androidapp.activities.TimeTablesActivity;
import com.dalvevex.androidapp.activities.WebViewActivity;
import com.dalvevex.androidapp.helpers.AgendaDayGridViewCellOption;
import com.dalvevex.androidapp.helpers.SharedPreferencesHelper;
import com.dalvevex.androidapp.managers.DataManager;
import com.dalvevex.androidapp.model.routes.Airport;
import com.dalvevex.androidapp.views.AgendaDayGridViewCell;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HomeTest extends AppTestCase {

    /**
     * Start of the expected booking address; each test appends the destination code and its query.
     */
    private static final String BOOKING = "http://localhost:8731/booking?lang=en&origin=LUX&destination=";
    /** The first Monday of next month: the tests pick their days from there. */
    private static final LocalDate MONDAY = LocalDate.now().plusMonths(1).with(TemporalAdjusters.firstInMonth(DayOfWeek.MONDAY));

    /**
     * Starts the home screen and returns it once the routes are in.
     */
    private static BookFlightActivity home() {
        return routesLoaded(start(BookFlightActivity.class));
    }

    private static BookFlightActivity routesLoaded(BookFlightActivity home) {
        // airportsFromRoutes is a private field of the DataManager singleton, so it is read by
        // reflection; a non-empty list means the routes arrived.
        waitFor("the routes", () -> !((List<?>) ReflectionHelpers.getField(DataManager.getInstance(), "airportsFromRoutes")).isEmpty());
        return home;
    }

    private static boolean enabled(Activity activity, int id) {
        return activity.findViewById(id).isEnabled();
    }

    private static void clicks(Activity activity, int id, int times) {
        for (int i = 0; i < times; i++) {
            click(activity, id);
        }
    }

    private static AutoCompleteActivity picker(Activity home, int button) {
        click(home, button);
        // peekNextStartedActivity leaves the intent queued, so close() can still take it as the
        // request.
        return Robolectric.buildActivity(AutoCompleteActivity.class, shadowOf(home).peekNextStartedActivity()).setup().get();
    }

    private static void close(Activity home, AutoCompleteActivity picker) {
        assertTrue(picker.isFinishing());
        // getNextStartedActivity consumes the request, and the picker's result code and intent are
        // delivered to the home as its answer.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> filter(AutoCompleteActivity picker, String text, int count) {
        type(picker, R.id.citypicker_filter_edittext, text);
        ListView list = picker.findViewById(R.id.citypiker_listview);
        // The count is checked because the filter's result shows in the adapter only after the
        // typing.
        waitFor("the filter", () -> list.getAdapter().getCount() == count);
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Adapter order is kept, so callers compare whole lists in that order.
            codes.add(((Airport) list.getAdapter().getItem(i)).getIataCode());
        }
        return codes;
    }

    private static void choose(Activity home, int button, String text) {
        AutoCompleteActivity picker = picker(home, button);
        filter(picker, text, 1);
        // The filter left exactly one airport, so item 0 is it.
        shadowOf((ListView) picker.findViewById(R.id.citypiker_listview)).performItemClick(0);
        close(home, picker);
    }

    /** Touches the right end of a view: the clear icon of the filter, the next-month arrow. */
    private static void touchRight(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A DOWN and an UP at the same point form a whole tap two pixels inside the right edge.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getWidth() - 2, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.getWidth() - 2, 5, 0));
    }

    private static void datesLoaded(BookFlightActivity home) {
        // The loader dialog's fragment is gone once the dates have arrived.
        waitFor("the dates", () -> home.getSupportFragmentManager().findFragmentByTag(AbstractActivity.LOADER_DIALOG_KEY) == null);
    }

    private static void calendarOnNextMonth(BookFlightActivity home) {
        datesLoaded(home);
        // The outbound header opens the expandable calendar; the arrow then turns it to next
        // month.
        click(home, R.id.header_outbound_date);
        assertEquals(View.VISIBLE, home.findViewById(R.id.expandable_date).getVisibility());
        touchRight(home, R.id.calendar_current_month);
    }

    /** The calendar cell at a position of the month shown, as the grid draws it. */
    private static AgendaDayGridViewCell cell(Activity home, int position) {
        GridView grid = home.findViewById(R.id.calendar_gridview);
        // A null convertView makes the adapter build a fresh cell for that position, whether or
        // not it is laid out.
        return (AgendaDayGridViewCell) grid.getAdapter().getView(position, null, grid);
    }

    private static int position(LocalDate day) {
        // DayOfWeek counts Monday=1 to Sunday=7, and value % 7 + 1 maps this to Calendar's
        // Sunday=1 to Saturday=7. A month starting on a Wednesday gives 3 % 7 + 1 = 4,
        // Calendar.WEDNESDAY. With Sunday first that gives 3 leading cells, so day 10 sits at 3 +
        // 9 = 12.
        int firstDay = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + 1;
        return (firstDay - Calendar.getInstance().getFirstDayOfWeek() + 7) % 7 + day.getDayOfMonth() - 1;
    }

    private static void tap(Activity home, int position) {
        ((GridView) home.findViewById(R.id.calendar_gridview)).performItemClick(cell(home, position), position, 0);
    }

    private static String tap(Activity home, LocalDate day) {
        tap(home, position(day));
        // Returns the date as the headers write it, so a caller can compare it with the header
        // text.
        return DateTimeFormatter.ofPattern("MM/dd/yyyy").format(day);
    }

    private static boolean available(Activity home, LocalDate day) {
        // Available means not marked UNAVAILABLE, so a cell without options counts as available.
        return !cell(home, position(day)).getOptions().contains(AgendaDayGridViewCellOption.UNAVAILABLE);
    }

    private static WebViewActivity bookNow(BookFlightActivity home) {
        assertTrue(enabled(home, R.id.booknow));
        click(home, R.id.booknow);
        return next(home, WebViewActivity.class);
    }

    private static String url(Activity web) {
        return web.getIntent().getStringExtra(WebViewActivity.URL_BUNDLE_KEY);
    }

    private static int icon(View alert) {
        // The drawable's source resource id, compared with R.drawable ids.
        return shadowOf(((ImageView) alert.findViewById(R.id.icone)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aRoundTripEndsOnTheBookingPageAndLeavingItAsksFirst() {
        LoginActivity login = start(LoginActivity.class);
        // Skipping the login leads straight to the home screen.
        click(login, R.id.skiplogin);
        BookFlightActivity home = routesLoaded(next(login, BookFlightActivity.class));
        choose(home, R.id.flight_from_button, "lu");
        choose(home, R.id.flight_to_button, "paris");
        click(home, R.id.header_passengers);
        // One more adult and one child: 2 adults and 1 child, the counts the address expects.
        click(home, R.id.incrementadultnumbers);
        click(home, R.id.incrementchildrennumbers);
        calendarOnNextMonth(home);
        // Outbound on the Wednesday. For a round trip Book Now stays off until a return is chosen.
        assertEquals(tap(home, MONDAY.plusDays(2)), text(home, R.id.header_outbound_date));
        assertFalse(enabled(home, R.id.booknow));
        // Return a week later. Choosing it closes the calendar.
        assertEquals(tap(home, MONDAY.plusDays(9)), text(home, R.id.header_return_date));
        assertEquals(View.GONE, home.findViewById(R.id.expandable_date).getVisibility());
        WebViewActivity web = bookNow(home);
        // LocalDate prints as yyyy-MM-dd, the form the query uses.
        assertEquals(BOOKING + "CDG&from=" + MONDAY.plusDays(2) + "&to=" + MONDAY.plusDays(9)
                + "&adult=2&youth=0&children=1&infant=0&site=MOBILE_ANDROID_APP", url(web));

        // Back asks first: "Stay" keeps the page, "Leave" makes the home screen anew.
        web.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Leave the booking? Your selection will be lost.", shadowOf(ask).getMessage());
        // The negative button is Stay: the dialog closes and the page stays.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing() || web.isFinishing());
        web.onBackPressed();
        // The positive button is Leave.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BookFlightActivity again = next(web, BookFlightActivity.class);
        // The new home is started with CLEAR_TOP, which clears the activities above an existing
        // instance.
        assertTrue((again.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // It shows one adult and asks the dates for one: Milan has seats on Tuesdays, not Mondays.
        assertEquals("1 adult", text(again, R.id.header_passengers));
        choose(again, R.id.flight_from_button, "lu");
        choose(again, R.id.flight_to_button, "mil");
        calendarOnNextMonth(again);
        // MONDAY plus one day is the Tuesday.
        assertTrue(available(again, MONDAY.plusDays(1)));
        assertFalse(available(again, MONDAY));
    }

    @Test
    public void aOneWayTripEndsOnTheBookingPageWithoutReturnDate() {
        BookFlightActivity home = home();
        choose(home, R.id.flight_from_button, "lu");
        choose(home, R.id.flight_to_button, "lon");
        // One way hides the return header.
        click(home, R.id.oneway_btn);
        assertEquals(View.GONE, home.findViewById(R.id.header_return_date).getVisibility());
        calendarOnNextMonth(home);
        tap(home, MONDAY);
        // For one way the outbound alone closes the calendar.
        assertEquals(View.GONE, home.findViewById(R.id.expandable_date).getVisibility());
        // One way sends no to= parameter.
        assertEquals(BOOKING + "LCY&from=" + MONDAY + "&adult=1&youth=0&children=0&infant=0&site=MOBILE_ANDROID_APP", url(bookNow(home)));
    }

    @Test
    public void thePickerOffersTheAirportsOfTheRoutesAndFilters() {
        BookFlightActivity home = home();
        AutoCompleteActivity to = picker(home, R.id.flight_to_button);
        // An empty filter lists every airport of the routes, in the adapter's order.
        assertEquals(List.of("LUX", "BCN", "FRA", "HAM", "LIS", "LCY", "MXP", "MUC", "CDG", "FCO", "VIE"), filter(to, "", 11));
        assertEquals(List.of("MXP", "MUC"), filter(to, "m", 2));
        assertEquals(List.of("CDG"), filter(to, "cd", 1));
        // Nothing matches "xyz", so the empty view shows.
        filter(to, "xyz", 0);
        assertEquals(View.VISIBLE, to.findViewById(android.R.id.empty).getVisibility());
        // The clear icon empties the filter before the next search.
        touchRight(to, R.id.citypicker_filter_edittext);
        filter(to, "vie", 1);
        shadowOf((ListView) to.findViewById(R.id.citypiker_listview)).performItemClick(0);
        close(home, to);
        assertEquals("VIE Vienna", text(home, R.id.flight_to_button));

        // The origins are those flying to Vienna; an origin clears a destination outside Luxembourg.
        assertEquals(List.of("LUX"), filter(picker(home, R.id.flight_from_button), "", 1));
        choose(home, R.id.flight_from_button, "lux");
        assertEquals("To", text(home, R.id.flight_to_button));
        to = picker(home, R.id.flight_to_button);
        // From LUX the list is the destinations without LUX itself: ten of them.
        assertEquals(List.of("BCN", "FRA", "HAM", "LIS", "LCY", "MXP", "MUC", "CDG", "FCO", "VIE"), filter(to, "", 10));
        filter(to, "rome", 1);
        shadowOf((ListView) to.findViewById(R.id.citypiker_listview)).performItemClick(0);
        close(home, to);

        // Reopened, the picker shows the current airport: back keeps it, back after clearing drops it.
        to = picker(home, R.id.flight_to_button);
        // The reopened picker fills its filter with the name of the current airport.
        assertEquals("Rome Fiumicino", text(to, R.id.citypicker_filter_edittext));
        to.onBackPressed();
        close(home, to);
        assertEquals("FCO Rome Fiumicino", text(home, R.id.flight_to_button));
        to = picker(home, R.id.flight_to_button);
        // Clearing the filter and then going back unsets the destination.
        touchRight(to, R.id.citypicker_filter_edittext);
        to.onBackPressed();
        close(home, to);
        assertEquals("To", text(home, R.id.flight_to_button));
    }

    @Test
    public void aTapOnTheFilterAfterItsClearIconTakesTheFocusAndOpensTheKeyboard() {
        AutoCompleteActivity to = picker(home(), R.id.flight_to_button);
        View filter = to.findViewById(R.id.citypicker_filter_edittext);
        touchRight(to, R.id.citypicker_filter_edittext);
        idleFor(1000);
        // Focus is moved to the list first, so the filter can only regain it through the tap
        // below.
        to.findViewById(R.id.citypiker_listview).requestFocus();
        filter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        filter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(filter.hasFocus());
        assertTrue(shadowOf((InputMethodManager) to.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }

    @Test
    public void theChosenRouteStaysWhenTheHomeIsMadeAgain() {
        // The controller is kept so recreate() can rebuild the same screen.
        ActivityController<BookFlightActivity> screen = Robolectric.buildActivity(BookFlightActivity.class).setup();
        choose(routesLoaded(screen.get()), R.id.flight_from_button, "lu");
        choose(screen.get(), R.id.flight_to_button, "lon");
        // The dates are awaited so no loader is pending at the rebuild.
        datesLoaded(screen.get());
        screen.recreate();
        BookFlightActivity home = screen.get();
        assertEquals("LUX Luxembourg Findel LCY London City", text(home, R.id.flight_from_button) + " " + text(home, R.id.flight_to_button));
        calendarOnNextMonth(home);
        // The rebuilt screen's calendar still takes the route's dates.
        assertEquals(tap(home, MONDAY), text(home, R.id.header_outbound_date));
    }

    @Test
    public void passengerCountsKeepToTheRulesAndReloadTheDates() {
        BookFlightActivity home = home();
        choose(home, R.id.flight_from_button, "lu");
        choose(home, R.id.flight_to_button, "mil");
        calendarOnNextMonth(home);
        // For one adult, Milan has no seats on Mondays.
        assertFalse(available(home, MONDAY));
        click(home, R.id.header_passengers);
        // With one adult the adult decrement is off: the count never goes below one.
        assertFalse(enabled(home, R.id.decrementadultnumbers));
        // Milan has two seats a flight: for three the backend lists no day, and then every day is open.
        click(home, R.id.incrementadultnumbers);
        // Every count change reloads the dates, so each check waits for the loader to close.
        datesLoaded(home);
        assertFalse(available(home, MONDAY));
        click(home, R.id.incrementchildrennumbers);
        datesLoaded(home);
        assertTrue(available(home, MONDAY));

        clicks(home, R.id.incrementinfantnumbers, 2);
        assertEquals("2 adults 1 child 2 infants", text(home, R.id.header_passengers));
        // Two infants with two adults turns the infant increment off: infants never outnumber
        // adults.
        assertFalse(enabled(home, R.id.incrementinfantnumbers));
        clicks(home, R.id.incrementchildrennumbers, 4);
        assertFalse(enabled(home, R.id.incrementchildrennumbers));
        clicks(home, R.id.incrementadultnumbers, 2);
        assertFalse(enabled(home, R.id.incrementadultnumbers));
        click(home, R.id.decrementchildrennumbers);
        click(home, R.id.incrementadultnumbers);
        click(home, R.id.decrementchildrennumbers);
        assertFalse(enabled(home, R.id.incrementadultnumbers));
        assertTrue(enabled(home, R.id.incrementchildrennumbers));
        // With five adults, three clicks bring the infants from two to five, and then the
        // increment is off.
        clicks(home, R.id.incrementinfantnumbers, 3);
        assertFalse(enabled(home, R.id.incrementinfantnumbers));
        // Four adults bring the infants from five down to four.
        click(home, R.id.decrementadultnumbers);
        assertEquals("4 adults 3 children 4 infants", text(home, R.id.header_passengers));
    }

    @Test
    public void theCalendarRefusesWhatCannotBeBooked() {
        BookFlightActivity home = home();
        click(home, R.id.header_outbound_date);
        // The calendar refuses to open until both airports are chosen.
        assertEquals("Please select both airports first.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.expandable_date).getVisibility());
        choose(home, R.id.flight_from_button, "lu");
        choose(home, R.id.flight_to_button, "ham");
        datesLoaded(home);
        click(home, R.id.header_outbound_date);
        // Taps every cell before today's, and none of these past days is taken.
        for (int i = 0; i < position(LocalDate.now()); i++) {
            tap(home, i);
        }
        assertEquals("Outbound", text(home, R.id.header_outbound_date));

        // Hamburg is served on Mondays, Wednesdays and Fridays; a return comes after the outbound.
        touchRight(home, R.id.calendar_current_month);
        // A Tuesday is not served, so the outbound stays unset.
        tap(home, MONDAY.plusDays(1));
        assertEquals("Outbound", text(home, R.id.header_outbound_date));
        // The Wednesday is served and becomes the outbound.
        assertEquals(tap(home, MONDAY.plusDays(2)), text(home, R.id.header_outbound_date));
        // Neither the Monday before the outbound nor the unserved Thursday sets a return.
        tap(home, MONDAY);
        tap(home, MONDAY.plusDays(3));
        assertEquals("Return", text(home, R.id.header_return_date));
        assertEquals(tap(home, MONDAY.plusDays(4)), text(home, R.id.header_return_date));

        // The calendar goes no further than twelve months ahead.
        for (int i = 1; i <= 12; i++) {
            touchRight(home, R.id.calendar_current_month);
        }
        // The header writes the month and year in upper case.
        assertEquals(LocalDate.now().plusMonths(12).format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH)).toUpperCase(),
                text(home, R.id.calendar_current_month));
        // At the limit the month header loses its right-hand arrow.
        assertNull(((TextView) home.findViewById(R.id.calendar_current_month)).getCompoundDrawables()[2]);

        // Another route asks for the dates again.
        choose(home, R.id.flight_to_button, "fra");
        assertEquals("Please select your dates again.", ShadowToast.getTextOfLatestToast());
        assertEquals("Outbound Return", text(home, R.id.header_outbound_date) + " " + text(home, R.id.header_return_date));
    }

    @Test
    public void alertsTakeTurnsInTheBannerAndOpenTheirDialog() {
        BookFlightActivity home = start(BookFlightActivity.class);
        LinearLayout banner = home.findViewById(R.id.alertlayout);
        waitFor("the alerts", () -> banner.getChildCount() > 0);
        // The banner shows the title and the message on two lines.
        assertEquals("Winter weather\nSnow may cause delays at Luxembourg airport. Please allow extra time.",
                ((TextView) banner.findViewById(R.id.alerttitle)).getText().toString());
        // A weather alert has the weather icon.
        assertEquals(R.drawable.ico_alerte_weather, icon(banner));
        // Tapping the banner opens a dialog with the message, a custom title and the same icon.
        banner.getChildAt(0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Snow may cause delays at Luxembourg airport. Please allow extra time.", shadowOf(dialog).getMessage());
        View title = shadowOf(dialog).getCustomTitleView();
        assertEquals("Winter weather", ((TextView) title.findViewById(R.id.title)).getText().toString());
        assertEquals(R.drawable.ico_alerte_weather, icon(title));
        // After five seconds the banner shows the next alert, and after five more the weather one
        // again.
        idleFor(5000);
        assertEquals(1, banner.getChildCount());
        assertTrue(((TextView) banner.findViewById(R.id.alerttitle)).getText().toString().startsWith("Strike in France\n"));
        assertEquals(R.drawable.ico_alerte_strike, icon(banner));
        idleFor(5000);
        assertEquals(R.drawable.ico_alerte_weather, icon(banner));

        // Alerts loaded again, here in another language, take the place of those shown.
        SharedPreferencesHelper.setDefaultLang(app(), "fr");
        // Clearing the alerts makes the banner load them again, now in French.
        DataManager.getInstance().clearAlert();
        waitFor("the new alerts", () -> ((TextView) banner.findViewById(R.id.alerttitle)).getText().toString().startsWith("Météo hivernale\n"));
    }

    @Test
    public void theDashboardTilesOpenTheirScreens() {
        BookFlightActivity home = start(BookFlightActivity.class);
        click(home, R.id.arrivals_departures_layout);
        next(home, DeparturesArrivalsActivity.class);
        click(home, R.id.time_table_layout);
        next(home, TimeTablesActivity.class);
        click(home, R.id.city_guide_layout);
        next(home, ManageMyBookingActivity.class);
        click(home, R.id.my_dalvevex_layout);
        next(home, MyDalvevexLoginActivity.class);
        click(home, R.id.checkin_layout);
        // The check-in tile opens the web view on the address stored in a string resource.
        assertEquals(home.getString(R.string.checkin_webview_url), url(next(home, WebViewActivity.class)));
    }

    @Test
    public void theManageMyBookingTileIsTwiceAsTallAsWide() {
        View tile = start(BookFlightActivity.class).findViewById(R.id.doubleheight);
        assertTrue(tile.getWidth() > 0);
        // The height must be exactly twice the width, checked after layout.
        assertEquals(2 * tile.getWidth(), tile.getHeight());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void onATabletTheHomeKeepsItsThreePanesWhenMadeAgain() {
        // Rebuilt on a tablet, the home must still fill its left, centre and right containers.
        ActivityController<BookFlightActivity> screen = Robolectric.buildActivity(BookFlightActivity.class).setup();
        screen.recreate();
        Activity home = screen.get();
        assertNotNull(home.findViewById(R.id.activity_main_left_multiple_container).findViewById(R.id.flight_from_button));
        assertNotNull(home.findViewById(R.id.activity_main_center_multiple_container).findViewById(R.id.checkin_layout));
        assertNotNull(home.findViewById(R.id.activity_main_right_multiple_container).findViewById(R.id.listview_cityguide));
    }
}
