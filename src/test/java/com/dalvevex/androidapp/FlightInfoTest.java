/*
 * Robolectric tests of the timetable search and the departures and arrivals board. They drive the
 * real activities: airports come from AutoCompleteActivity, whose result the shadow hands back to
 * the host; days come from the calendar grid; rows are then read from the result ListView by view
 * id. The board tests fetch their expected flights from the backend over HTTP, sending the app's
 * language. The assertions therefore follow the backend's data for the current day rather than
 * fixed lists. Clicks idle the main looper so that work the handlers post has run before anything
 * is asserted.
 */
package com.dalvevex.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevex.androidapp.activities.AutoCompleteActivity;
import com.dalvevex.androidapp.activities.BookFlightActivity;
import com.dalvevex.androidapp.activities.DeparturesArrivalsActivity;
import com.dalvevex.androidapp.activities.TimeTablesActivity;
import com.dalvevex.androidapp.fragments.TimeTableResultFragment;
import com.dalvevex.androidapp.helpers.AgendaDayGridViewCellOption;
import com.dalvevex.androidapp.helpers.SharedPreferencesHelper;
import com.dalvevex.androidapp.model.timetable.Flight;
import com.dalvevex.androidapp.viewholders.TimeTableViewHolder;
import com.dalvevex.androidapp.views.AgendaDayGridViewCell;
import com.dalvevex.backend.Backend;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** A tall phone, so that every row of a list is laid out on screen. */
@Config(qualifiers = "w360dp-h1400dp")
public class FlightInfoTest extends AppTestCase {

    @Test
    public void timetableShowsBothLegsFiltersBySlotAndMovesADate() {
        // The English preference makes the labels match the asserted strings, such as "All day".
        SharedPreferencesHelper.setDefaultLang(RuntimeEnvironment.getApplication(), "en");
        BookFlightActivity home = start(BookFlightActivity.class);
        click(home, R.id.leftmenu_time_table);
        TimeTablesActivity timetable = next(home, TimeTablesActivity.class);
        // A round trip, so both legs are listed.
        searchLuxFra(timetable, true);

        ListView list = timetable.findViewById(R.id.listview_timetableresult);
        // Six children for a round trip: the outbound header at index 0 with its two flights, then
        // the inbound header at index 3 with its two.
        waitFor("the timetable", () -> list.getChildCount() == 6);
        // On a phone the results take the place of the search form, so its button is gone while
        // the list shows.
        assertNull(timetable.findViewById(R.id.search_flight));
        assertEquals("Luxembourg Findel Frankfurt All day", texts(list.getChildAt(0), R.id.mAirportFrom, R.id.mAirportTo, R.id.mAllday));
        // Duration is arrival minus departure on the same day: 07:40 - 06:45 gives 00:55.
        assertEquals("DV9401 Terminal A Gate A02 06:45 07:40 00:55", flight(list, 1));
        assertEquals("DV9403 Terminal A Gate A04 18:10 19:05 00:55", flight(list, 2));
        assertEquals("Frankfurt Luxembourg Findel All day", texts(list.getChildAt(3), R.id.mAirportFrom, R.id.mAirportTo, R.id.mAllday));
        assertEquals("DV9402 Terminal 1 Gate A22 08:30 09:20 00:50", flight(list, 4));
        assertEquals("DV9404 Terminal 1 Gate A26 20:00 20:50 00:50", flight(list, 5));

        // The outbound slot picker: no flight leaves between 12 and 18, one after 18.
        slot(list.getChildAt(0).findViewById(R.id.mAllday), 3);
        // Item 3, the 12-18 slot, drops both outbound flights. That leaves the outbound header,
        // the inbound header and the two inbound rows: four children.
        assertEquals(4, list.getChildCount());
        assertEquals("12-18h", texts(list.getChildAt(0), R.id.mAllday));
        // The next item keeps only DV9403 at 18:10. The inbound header then sits at index 2 and
        // DV9402 at index 3.
        slot(list.getChildAt(0).findViewById(R.id.mAllday), 4);
        assertEquals("DV9403 Terminal A Gate A04 18:10 19:05 00:55", flight(list, 1));
        assertEquals("DV9402 Terminal 1 Gate A22 08:30 09:20 00:50", flight(list, 3));

        // The header's date picker moves the outbound leg one day on and reloads it unfiltered.
        click(list.getChildAt(0).findViewById(R.id.mSelectedDate));
        // The picker is a DialogFragment registered under the activity's canonical name plus
        // ".datePicker".
        DialogFragment picker = (DialogFragment) timetable.getSupportFragmentManager()
                .findFragmentByTag(TimeTablesActivity.class.getCanonicalName() + ".datePicker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        DatePicker date = dialog.getDatePicker();
        Calendar day = Calendar.getInstance();
        // Only the year, month and day are copied from the picker, so the formatted day matches
        // the header whatever the time of day.
        day.set(date.getYear(), date.getMonth(), date.getDayOfMonth());
        SimpleDateFormat shown = new SimpleDateFormat("EEE dd MMM yyyy");
        assertEquals(shown.format(day.getTime()), texts(list.getChildAt(0), R.id.mSelectedDate));
        // Calendar.add rolls the month and year over, for example 31 January plus one day gives 1
        // February.
        day.add(Calendar.DAY_OF_MONTH, 1);
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The old list already has six rows, so the wait also checks the header's date; counting
        // rows alone could pass before the reload.
        waitFor("the new day's timetable", () -> list.getChildCount() == 6
                && texts(list.getChildAt(0), R.id.mSelectedDate).equals(shown.format(day.getTime())));
        // A new date brings the slot back to "All day" even though 18h+ was chosen before.
        assertEquals("All day", texts(list.getChildAt(0), R.id.mAllday));
        assertEquals("DV9401 Terminal A Gate A02 06:45 07:40 00:55", flight(list, 1));

        // Back returns to the search, then leaves.
        timetable.onBackPressed();
        // The first back shows the search again, and the second back finishes the activity.
        idleFor(0);
        assertNotNull(timetable.findViewById(R.id.search_flight));
        timetable.onBackPressed();
        assertTrue(timetable.isFinishing());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void onATabletTheResultsShowBesideTheSearchUntilAnAirportIsChanged() {
        SharedPreferencesHelper.setDefaultLang(RuntimeEnvironment.getApplication(), "en");
        TimeTablesActivity timetable = start(TimeTablesActivity.class);
        // One way, so only the outbound leg is searched.
        searchLuxFra(timetable, false);
        ListView list = timetable.findViewById(R.id.listview_timetableresult);
        // Three children: one header and the two outbound flights.
        waitFor("the timetable", () -> list.getChildCount() == 3);
        // On the tablet layout the search form stays beside the results.
        assertNotNull(timetable.findViewById(R.id.search_flight));
        assertEquals("DV9403 Terminal A Gate A04 18:10 19:05 00:55", flight(list, 2));

        // Changing the departure airport removes the result list and starts the airport picker.
        click(timetable, R.id.flight_from_button);
        assertNull(timetable.findViewById(R.id.listview_timetableresult));
        assertEquals(AutoCompleteActivity.class.getName(), shadowOf(timetable).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rotatingBeforeASearchKeepsTheSearchForm() {
        // recreate() runs before any search, the way a rotation would.
        TimeTablesActivity timetable = Robolectric.buildActivity(TimeTablesActivity.class).setup().recreate().get();
        idleFor(0);
        assertNotNull(timetable.findViewById(R.id.search_flight));
        assertNull(timetable.findViewById(R.id.listview_timetableresult));
    }

    @Test
    public void departuresAndArrivalsOfTodayAndTomorrowInTheAppLanguage() throws Exception {
        // French, so labels, statuses and comments come in French from both the app and the
        // backend.
        SharedPreferencesHelper.setDefaultLang(RuntimeEnvironment.getApplication(), "fr");
        BookFlightActivity home = start(BookFlightActivity.class);
        click(home, R.id.arrivals_departures_layout);
        DeparturesArrivalsActivity board = next(home, DeparturesArrivalsActivity.class);
        ListView list = board.findViewById(R.id.listview_departures_arrivals);
        waitFor("today's departures", () -> list.getChildCount() > 0);
        // Today's row count must equal what the backend lists for today (offset 0).
        assertEquals(board("departures", 0).size(), list.getChildCount());
        // The first flight of the day is cancelled, every day.
        View first = list.getChildAt(0);
        assertEquals("06:45 Vers Frankfurt DV9401 Annulé Terminal A Porte A02",
                texts(first, R.id.scheduledDeparture, R.id.name, R.id.flightNumber, R.id.flightStatus, R.id.terminal, R.id.gate));
        // A cancelled status is drawn in red.
        assertEquals(board.getResources().getColor(R.color.red), ((TextView) first.findViewById(R.id.flightStatus)).getCurrentTextColor());
        // Tapping the status of a flight that has a comment opens an alert with that comment as
        // its message.
        click(first.findViewById(R.id.flightStatus));
        assertEquals("Annulé pour raisons techniques.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // Tomorrow no flight has left yet, so its states do not depend on the time of the test.
        click(board, R.id.tommorow);
        // Fetched before waiting, so shown() can match the count and the flight numbers in order.
        List<Map<String, Object>> departures = board("departures", 1);
        waitFor("tomorrow's departures", () -> shown(list, departures));
        // true selects the departure fields: to-label, arrival airport and gate.
        assertRows(list, departures, true);
        click(board, R.id.arrival_btn);
        // The arrival button also changes the title to the French label.
        assertEquals("Arrivées", ((TextView) board.findViewById(R.id.departure_arrival_title)).getText().toString());
        List<Map<String, Object>> arrivals = board("arrivals", 1);
        waitFor("tomorrow's arrivals", () -> shown(list, arrivals));
        // false selects the arrival fields: from-label, departure airport and no gate.
        assertRows(list, arrivals, false);
    }

    @Test
    public void theBoardKeepsTheChosenDayAndWayWhenMadeAgain() throws Exception {
        // The controller is kept so that recreate() can rebuild this same screen.
        ActivityController<DeparturesArrivalsActivity> screen = Robolectric.buildActivity(DeparturesArrivalsActivity.class).setup();
        ListView list = screen.get().findViewById(R.id.listview_departures_arrivals);
        waitFor("today's departures", () -> list.getChildCount() > 0);
        // Tomorrow and arrivals are chosen before the rebuild, so the rebuilt screen has to
        // restore both.
        click(screen.get().findViewById(R.id.tommorow));
        click(screen.get().findViewById(R.id.arrival_btn));
        screen.recreate();
        // After recreate() screen.get() is a new activity, so the list is looked up again rather
        // than reused.
        ListView again = screen.get().findViewById(R.id.listview_departures_arrivals);
        List<Map<String, Object>> arrivals = board("arrivals", 1);
        // No click follows, so tomorrow's arrivals can only show if the day and the way survived
        // the rebuild.
        waitFor("tomorrow's arrivals", () -> shown(again, arrivals));
    }

    @Test
    public void slotsFilterByHourAndDurationsComeFromGmtTimes() throws Exception {
        DeparturesArrivalsActivity board = start(DeparturesArrivalsActivity.class);
        ListView list = board.findViewById(R.id.listview_departures_arrivals);
        waitFor("today's departures", () -> list.getChildCount() > 0);
        List<Map<String, Object>> all = board("departures", 0);
        // Item 3 is the 12-18 slot.
        slot(board.findViewById(R.id.allday), 3);
        List<Map<String, Object>> afternoon = new ArrayList<>(all);
        // The expected rows are built by comparing "HH:mm" strings with the hour bounds.
        // "12:00".compareTo("12") is positive, so it stays; "18:00" is not below "18", so it goes;
        // "11:59" is below "12", so it goes.
        afternoon.removeIf(f -> ((String) f.get("scheduledDeparture")).compareTo("12") < 0 || ((String) f.get("scheduledDeparture")).compareTo("18") >= 0);
        assertTrue(shown(list, afternoon));
        // The first row was the cancelled flight's: its comment must not stay on DV4811, which has none.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(list.getChildAt(0).findViewById(R.id.flightStatus));
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        // No departure leaves before 06:45.
        slot(board.findViewById(R.id.allday), 1);
        // Item 1 is 00-06, and no departure falls in it.
        assertEquals(0, list.getChildCount());
        assertEquals("00-06", texts(board.findViewById(R.id.allday), R.id.allday));
        // Item 0 is the whole day, and the full list comes back.
        slot(board.findViewById(R.id.allday), 0);
        assertTrue(shown(list, all));

        // The timetable's rule: the start hour is in the slot, the end hour is not; durations use GMT times.
        List<Flight> flights = new ArrayList<>();
        // Three departures on the slot's edges: just before 06, exactly 06, and exactly 12.
        for (String time : new String[]{"05:59", "06:00", "12:00"}) {
            flights.add(new Flight());
            // Only the departure time is set; the filter needs no other field.
            flights.get(flights.size() - 1).setDepartureTime(time);
        }
        // "06-12" keeps 06:00 only: 05:59 is before the start hour and 12:00 is the excluded end
        // hour.
        List<Flight> morning = new TimeTableResultFragment().FilterFlightsFromHour(flights, "06-12");
        assertEquals(1, morning.size());
        assertEquals("06:00", morning.get(0).getDepartureTime());
        // 07:40 - 06:10 is 1 h 30 min, written as "01:30".
        assertEquals("01:30", new TimeTableViewHolder().timeDifference("06:10", "07:40"));
        // 18:05 - 08:00 gives 10 h 05 min, with hours and minutes each two digits.
        assertEquals("10:05", new TimeTableViewHolder().timeDifference("08:00", "18:05"));
        // A flight over midnight GMT lands on the next day.
        assertEquals("01:10", new TimeTableViewHolder().timeDifference("23:30", "00:40"));
    }

    /** Picks LUX and FRA, the first (and for a round trip the last) day the calendar offers, then searches. */
    private static void searchLuxFra(TimeTablesActivity timetable, boolean roundTrip) {
        pickAirport(timetable, R.id.flight_from_button, "Luxembourg");
        pickAirport(timetable, R.id.flight_to_button, "Frankfurt");
        // A round trip needs no click; only one way is switched to.
        if (!roundTrip) {
            click(timetable, R.id.oneway_btn);
        }
        // The backend's days start at today in Luxembourg, which may already be next month here.
        if (LocalDate.now(ZoneId.of("Europe/Luxembourg")).getMonthValue() != Calendar.getInstance().get(Calendar.MONTH) + 1) {
            TextView month = timetable.findViewById(R.id.calendar_current_month);
            // A lone ACTION_UP near the right end of the month header turns the calendar to the
            // next month.
            month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, month.getWidth() - 1, 1, 0));
        }
        GridView calendar = timetable.findViewById(R.id.calendar_gridview);
        List<Integer> days = new ArrayList<>();
        // The list is cleared on every check, so repeated checks don't add the same cell twice.
        waitFor("the flying days", () -> {
            days.clear();
            for (int i = 0; i < calendar.getChildCount(); i++) {
                if (((AgendaDayGridViewCell) calendar.getChildAt(i)).getOptions().contains(AgendaDayGridViewCellOption.AVAILABLE)) {
                    days.add(i);
                }
            }
            return !days.isEmpty();
        });
        // A round trip taps the first available day as outbound, then the last as return; one way
        // taps only the first. With a single available day, both taps hit the same cell.
        for (int i : roundTrip ? List.of(days.get(0), days.get(days.size() - 1)) : days.subList(0, 1)) {
            calendar.performItemClick(calendar.getChildAt(i), i, 0);
        }
        // The search button is enabled only once the airports and days are set.
        assertTrue(timetable.findViewById(R.id.search_flight).isEnabled());
        click(timetable, R.id.search_flight);
    }

    private static void pickAirport(Activity host, int button, String name) {
        click(host, button);
        // The request is peeked so that it can later be passed to receiveResult as the request
        // this picker answers.
        Intent request = shadowOf(host).peekNextStartedActivity();
        AutoCompleteActivity picker = next(host, AutoCompleteActivity.class);
        ListView airports = picker.findViewById(R.id.citypiker_listview);
        waitFor("the airports", () -> airports.getAdapter().getCount() > 0);
        type(picker, R.id.citypicker_filter_edittext, name);
        idleFor(0);
        // The filter leaves the named airport as the first row.
        airports.performItemClick(airports.getChildAt(0), 0, 0);
        assertTrue(picker.isFinishing());
        // The picker's result code and intent go back to the host as the answer to that request.
        shadowOf(host).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idleFor(0);
        // The button now shows the chosen airport's name.
        assertTrue(((TextView) host.findViewById(button)).getText().toString().contains(name));
    }

    /**
     * Opens the slot list with a click, then taps the given item of the newest AlertDialog.
     */
    private static void slot(View button, int item) {
        click(button);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idleFor(0);
    }

    private static void click(View view) {
        view.performClick();
        // Idling the main looper runs whatever the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins the text of each view with single spaces. An empty view leaves a double space in the
     * middle, which assertRows collapses.
     */
    private static String texts(View row, int... ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            text.append(text.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
        }
        return text.toString().trim();
    }

    private static String flight(ListView list, int row) {
        // Order of the joined fields: number, terminal, gate, departure, arrival, duration.
        return texts(list.getChildAt(row), R.id.flightNumber, R.id.terminal, R.id.gate, R.id.departureTime, R.id.arrivalTime, R.id.duration);
    }

    /** The backend's board of today (+0) or tomorrow (+1), in the app's language. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> board(String kind, int days) throws Exception {
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over month ends, so tomorrow after the 31st is the next month's
        // first.
        day.add(Calendar.DAY_OF_MONTH, days);
        // The date is formatted in the JVM's default zone as yyyy-MM-dd and appended to the
        // backend's flights path for the given kind.
        URLConnection connection = new URL(Backend.BASE + "flights/" + kind + "?date=" + new SimpleDateFormat("yyyy-MM-dd").format(day.getTime())).openConnection();
        // The same language the app uses, so airport names and statuses match the screen.
        connection.setRequestProperty("Accept-Language", SharedPreferencesHelper.getDefaultLang(RuntimeEnvironment.getApplication()));
        // The JSON object is read as a Map, and its list is under a key equal to kind, for example
        // "departures".
        return (List<Map<String, Object>>) new ObjectMapper().readValue(connection.getInputStream(), Map.class).get(kind);
    }

    /**
     * Order matters: row i must show the flight number of entry i, and the row count must equal
     * the list size.
     */
    private static boolean shown(ListView list, List<Map<String, Object>> flights) {
        if (list.getChildCount() != flights.size()) {
            return false;
        }
        for (int i = 0; i < flights.size(); i++) {
            if (!texts(list.getChildAt(i), R.id.flightNumber).equals(flights.get(i).get("flightNumber"))) {
                return false;
            }
        }
        return true;
    }

    /** Each row shows its flight as the backend sent it, with the status coloured and an icon for a comment. */
    @SuppressWarnings("unchecked")
    private static void assertRows(ListView list, List<Map<String, Object>> flights, boolean departures) {
        // The list's context is the activity, whose string resources give the labels.
        Activity a = (Activity) list.getContext();
        // The prefix picks the keys, for example scheduledDeparture or estimatedArrival.
        String way = departures ? "Departure" : "Arrival";
        for (int i = 0; i < flights.size(); i++) {
            Map<String, Object> f = flights.get(i);
            View row = list.getChildAt(i);
            Object estimated = f.get("estimated" + way);
            String status = (String) f.get("flightStatus");
            // Builds the row text expected from the backend's fields. An absent estimate, or an
            // arrival's missing gate, leaves a double space; replace collapses it on both sides
            // before the strings are compared.
            assertEquals((f.get("scheduled" + way) + " " + (estimated == null ? "" : estimated) + " "
                            + a.getString(departures ? R.string.departures_arrivals_to_label : R.string.departures_arrivals_from_label) + " "
                            + ((Map<String, Object>) f.get(departures ? "arrivalAirport" : "departureAirport")).get("name")
                            + " " + f.get("flightNumber") + " " + status + " " + a.getString(R.string.departures_arrivals_terminal_label) + " "
                            + f.get("terminal") + " " + (departures ? a.getString(R.string.departures_arrivals_gate_label) + " " + f.get("gate") : ""))
                            .replace("  ", " ").trim(),
                    texts(row, R.id.scheduledDeparture, R.id.estimatedDeparture, R.id.name, R.id.flightNumber, R.id.flightStatus, R.id.terminal, R.id.gate)
                            .replace("  ", " "));
            // Without an estimate the label is INVISIBLE, not GONE, so it still takes its space.
            assertEquals(estimated == null ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.estimatedDeparturelabel).getVisibility());
            TextView shown = row.findViewById(R.id.flightStatus);
            // The expected label maps to grey and the estimated label to orange; any other status,
            // such as cancelled, maps to red.
            int colour = status.equals(a.getString(R.string.departures_arrivals_expected_label)) ? R.color.grey
                    : status.equals(a.getString(R.string.departures_arrivals_estimated_label)) ? R.color.orange : R.color.red;
            // The status is the failure message, so a wrong colour names the status involved.
            assertEquals(status, a.getResources().getColor(colour), shown.getCurrentTextColor());
            // Index 2 of getCompoundDrawables is the right drawable: the icon is set exactly when
            // the flight has a comment.
            assertEquals(f.get("comment") != null, shown.getCompoundDrawables()[2] != null);
        }
    }
}
