/*
 * Drives the logged-in account area end to end against a local backend on port 8731. Each test
 * logs in, starts the home activity, opens screens through their menu buttons and waits, through
 * shown, until the screen's fragment is resumed and no loader dialog remains. Helpers flatten
 * views into comparable strings and steer spinners and the airport picker. After each test,
 * reseedBackend restores the default time zone and the stored data that tests change. Several
 * tests end the session midway to check that a failed request shows a toast, clears the loader and
 * puts controls back.
 */
package com.dalvevex.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvevex.androidapp.activities.AbstractActivity;
import com.dalvevex.androidapp.activities.AutoCompleteActivity;
import com.dalvevex.androidapp.activities.MyDalvevexHomeActivity;
import com.dalvevex.androidapp.activities.WebViewActivity;
import com.dalvevex.androidapp.fragments.GenericDialogFragment;
import com.dalvevex.androidapp.fragments.MyDalvevexChangePasswordFragment;
import com.dalvevex.androidapp.fragments.MyDalvevexCheckinOptionFragment;
import com.dalvevex.androidapp.fragments.MyDalvevexHomeFragment;
import com.dalvevex.androidapp.fragments.MyDalvevexMyBookingFragment;
import com.dalvevex.androidapp.fragments.MyDalvevexMyBookingHistoryFragment;
import com.dalvevex.androidapp.fragments.MyDalvevexMyDetailFragment;
import com.dalvevex.androidapp.fragments.MyDalvevexPassengerEmptyInfosFragment;
import com.dalvevex.androidapp.fragments.MyDalvevexPassengerInformationsFragment;
import com.dalvevex.androidapp.fragments.MyDalvevexServicesFragment;
import com.dalvevex.androidapp.managers.DataManager;
import com.dalvevex.androidapp.model.profile.IdentityCard;
import com.dalvevex.androidapp.views.CustomSwitch;
import com.dalvevex.backend.Backend;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The My Dalvevex account area, logged in against the replacement backend. */
public class MyDalvevexTest extends AppTestCase {

    /**
     * Captured when the class loads, before any test replaces the default zone, so reseedBackend
     * can put it back.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();
    /**
     * Error text expected on each blank mandatory field in the document, details and password
     * forms.
     */
    private static final String REQUIRED = "This field is required.";

    /** The next test, and the app start before it, find the seeded accounts. */
    @After
    public void reseedBackend() throws Exception {
        // The booking tests install a shifted default zone; restoring it keeps the next test's
        // clock normal.
        TimeZone.setDefault(ZONE);
        backend.stop();
        // Restarting on the same port discards what the test saved, such as a changed password or
        // newsletter choice, and keeps the port used in the check-in address asserted below.
        backend = Backend.start(8731);
    }

    /** Logs in, then opens the account area as the drawer does when a token is stored. */
    private static MyDalvevexHomeActivity openAccount(String userId, String password) {
        logIn(userId, password);
        MyDalvevexHomeActivity activity = start(MyDalvevexHomeActivity.class);
        // The profile arrives asynchronously after the activity starts; waiting for it keeps later
        // screens from opening before their data exists.
        waitFor("the profile", () -> DataManager.getInstance().getProfile() != null);
        return activity;
    }

    private static void open(MyDalvevexHomeActivity activity, int button, String tag) {
        click(activity, button);
        shown(activity, tag);
    }

    private static void shown(MyDalvevexHomeActivity activity, String tag) {
        // The null check comes before isResumed is called. A screen counts as shown only once it
        // is resumed and no loader dialog is left, so assertions read settled views.
        waitFor(tag, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).isResumed() && !loading(activity));
    }

    private static boolean loading(AbstractActivity activity) {
        // The loader is a dialog fragment under this key while a request runs; the tests use its
        // absence to show that a form check stopped a request or that one has finished.
        return activity.getSupportFragmentManager().findFragmentByTag(AbstractActivity.LOADER_DIALOG_KEY) != null;
    }

    private static void back(Activity activity) {
        activity.onBackPressed();
        // Idling the main looper lets the back-stack pop and its fragment callbacks run before the
        // caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible texts of a list's rows, a line per row. */
    private static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        // Each row is built afresh from the adapter with no recycled view, so the text follows the
        // adapter's data rather than what is drawn; an empty adapter gives an empty string.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts(list.getAdapter().getView(i, null, list), rows);
            rows.append('\n');
        }
        return rows.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // Only a visible TextView with text contributes, each followed by " | ", so a row holding
        // "A" then "B" gives "A | B | "; the parents' visibility is not checked.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        // Children are walked depth first in layout order, so the joined text follows the row's
        // view tree.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static void select(Activity activity, int id, String text) {
        Spinner spinner = activity.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Each entry is built through the adapter and its root is cast to TextView, so the
            // spinner's item layout must be a plain text view.
            if (text.contentEquals(((TextView) spinner.getAdapter().getView(i, null, spinner)).getText())) {
                spinner.setSelection(i);
                return;
            }
        }
        // Fails the test when no entry has exactly this text, instead of silently keeping the
        // previous selection.
        throw new AssertionError(text + " is not offered");
    }

    @Test
    public void detailsAreEditedSavedAndShownAgain() {
        MyDalvevexHomeActivity activity = openAccount("jdoe", "Sunny#Day2030");
        assertEquals("Hello John Doe", text(activity, R.id.my_dalvevex_home_welcome_label));
        open(activity, R.id.aboutme, MyDalvevexMyDetailFragment.FRAGMENT_TAG);
        assertEquals("John 1985-04-12", text(activity, R.id.firstname) + " " + text(activity, R.id.birthday));
        assertFalse(activity.findViewById(R.id.birthday).isEnabled());

        click(activity, R.id.editdetail);
        type(activity, R.id.firstname, "Johnny");
        // Clearing the home phone must reach the profile as null rather than an empty string, as
        // checked after saving.
        type(activity, R.id.homephone, "");
        click(activity, R.id.savechanges);
        // The save is complete once the stored profile carries the new first name and the loader
        // is gone.
        waitFor("the saved profile", () -> "Johnny".equals(DataManager.getInstance().getProfile().getFirstName()) && !loading(activity));
        assertNull(DataManager.getInstance().getProfile().getHomePhone());
        // The edit button showing again means the form has left edit mode after the save.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editdetail).getVisibility());
        assertEquals("Johnny", text(activity, R.id.firstname));

        back(activity);
        shown(activity, MyDalvevexHomeFragment.FRAGMENT_TAG);
        // The home screen's greeting is rebuilt from the saved profile, so it shows the new first
        // name.
        assertEquals("Hello Johnny Doe", text(activity, R.id.my_dalvevex_home_welcome_label));
    }

    @Test
    public void identityDocumentIsAddedFromTheEmptyScreenAndErrorsEndTheLoader() {
        MyDalvevexHomeActivity activity = openAccount("jdoe", "Sunny#Day2030");
        // With no identity document yet, the passenger entry opens the empty-state screen, whose
        // button leads to a form prefilled with the profile's names.
        open(activity, R.id.passengerinformations, MyDalvevexPassengerEmptyInfosFragment.FRAGMENT_TAG);
        assertEquals("Passenger details", text(activity, R.id.info_screen_title));
        open(activity, R.id.info_screen_button, MyDalvevexPassengerInformationsFragment.FRAGMENT_TAG);
        assertEquals("John Doe", text(activity, R.id.firstname) + " " + text(activity, R.id.lastname));

        select(activity, R.id.type, "Passport");
        type(activity, R.id.number, "X1234567");
        select(activity, R.id.nationality, "France");
        click(activity, R.id.expiredate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May and is stored as 05.
        picker.updateDate(2033, 4, 18);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(activity, R.id.saveChangesInformation);
        // The document is saved once the activity's passenger data holds a card and no loader
        // remains; the form then returns to view mode with its edit button.
        waitFor("the saved document", () -> activity.getPassengerInformations().getIdentityCard() != null && !loading(activity));
        IdentityCard card = activity.getPassengerInformations().getIdentityCard();
        assertEquals("X1234567 Passport FR 2033-05-18 John Doe", card.getCardNumber() + " " + card.getCardType() + " "
                + card.getIssueCountry().getCountryCode() + " " + card.getExpireDate() + " " + card.getDocFirstName() + " " + card.getDocLastName());
        shown(activity, MyDalvevexPassengerInformationsFragment.FRAGMENT_TAG);
        assertEquals("X1234567", text(activity, R.id.number));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editinformationsl).getVisibility());

        click(activity, R.id.editinformationsl);
        // With the session ended through endSession, the next save fails; the test expects an
        // error toast and no loader left behind.
        endSession();
        click(activity, R.id.saveChangesInformation);
        waitFor("the error", () -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(loading(activity));
        back(activity);
        shown(activity, MyDalvevexHomeFragment.FRAGMENT_TAG);
    }

    @Test
    public void formChecksOfDocumentAndDetails() {
        MyDalvevexHomeActivity activity = openAccount("jdoe", "Sunny#Day2030");
        // Countries arrive asynchronously; their count is taken before the document form, which
        // adds its own blank entry, is opened.
        waitFor("the countries", () -> activity.getCountriesList().size() > 1);
        int countries = activity.getCountriesList().size();
        open(activity, R.id.passengerinformations, MyDalvevexPassengerEmptyInfosFragment.FRAGMENT_TAG);
        open(activity, R.id.info_screen_button, MyDalvevexPassengerInformationsFragment.FRAGMENT_TAG);
        type(activity, R.id.lastname, "");
        click(activity, R.id.saveChangesInformation);
        // A spinner has no error field of its own, so the required error is set on the TextView of
        // its selected item.
        assertEquals(REQUIRED, ((TextView) ((Spinner) activity.findViewById(R.id.type)).getSelectedView()).getError());
        for (int id : new int[]{R.id.number, R.id.expiredate, R.id.lastname}) {
            assertEquals(REQUIRED, error(activity, id));
        }
        // firstname, still prefilled, and secondname carry no error, since only the document
        // fields and lastname are required here.
        assertNull(error(activity, R.id.firstname));
        assertNull(error(activity, R.id.secondname));
        assertFalse(loading(activity));

        back(activity);
        open(activity, R.id.aboutme, MyDalvevexMyDetailFragment.FRAGMENT_TAG);
        // The document form's blank country stays in that form.
        assertEquals(countries, ((Spinner) activity.findViewById(R.id.nationality_country)).getCount());
        click(activity, R.id.editdetail);
        View save = activity.findViewById(R.id.savechanges);
        // The save button follows the form's validity as each field changes, so no click is needed
        // to test these rules.
        assertTrue(save.isEnabled());
        type(activity, R.id.mobilephone, "");
        assertFalse(save.isEnabled());
        type(activity, R.id.mobilephone, "621000000");
        type(activity, R.id.private_email, "john.doe@");
        assertFalse(save.isEnabled());
        type(activity, R.id.private_email, "john@example.com");
        type(activity, R.id.business_email, "j.doe");
        assertFalse(save.isEnabled());
        type(activity, R.id.business_email, "");
        type(activity, R.id.business_city, "");
        // With business email and city cleared but address and zip code still set, the business
        // address is partly filled and saving stays off; clearing them too turns it back on.
        assertFalse(save.isEnabled());
        type(activity, R.id.business_adress, "");
        type(activity, R.id.business_zipcode, "");
        assertTrue(save.isEnabled());
    }

    @Test
    public void newsletterSwitchIsSavedAndPutBackOnError() {
        MyDalvevexHomeActivity activity = openAccount("jdoe", "Sunny#Day2030");
        open(activity, R.id.luxairservices, MyDalvevexServicesFragment.FRAGMENT_TAG);
        CustomSwitch newsletter = activity.findViewById(R.id.togglebuttonnewsletter);
        // The seeded account starts subscribed, with its newsletter address shown beside the
        // switch.
        assertTrue(newsletter.isChecked());
        assertEquals("john.doe@example.com", text(activity, R.id.newslettermail));
        newsletter.performClick();
        waitFor("the saved choice", () -> !loading(activity));
        assertFalse(newsletter.isChecked());

        // A fresh activity reads the choice again, showing that the change was kept and not only
        // drawn on the first screen.
        MyDalvevexHomeActivity again = start(MyDalvevexHomeActivity.class);
        open(again, R.id.luxairservices, MyDalvevexServicesFragment.FRAGMENT_TAG);
        CustomSwitch stored = again.findViewById(R.id.togglebuttonnewsletter);
        assertFalse(stored.isChecked());

        endSession();
        stored.performClick();
        // After the failed save the switch must return to its previous, unchecked state, alongside
        // the generic technical-error toast.
        waitFor("the error", () -> ShadowToast.getTextOfLatestToast() != null && !loading(again));
        assertEquals("A technical problem occurred. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertFalse(stored.isChecked());
    }

    @Test
    public void theNewsletterSwitchIsSavedAfterAGarbageCollection() {
        MyDalvevexHomeActivity activity = openAccount("jdoe", "Sunny#Day2030");
        open(activity, R.id.luxairservices, MyDalvevexServicesFragment.FRAGMENT_TAG);
        WeakReference<Object> probe = new WeakReference<>(new Object());
        // An object reachable only through a weak reference is cleared only by a collection, so
        // looping until it is gone makes sure at least one garbage collection ran while the screen
        // was open.
        while (probe.get() != null) {
            System.gc();
        }
        // The click after the collection must still be saved: the fresh activity below finds the
        // seeded, checked switch turned off.
        click(activity, R.id.togglebuttonnewsletter);
        waitFor("the saved choice", () -> !loading(activity));
        MyDalvevexHomeActivity again = start(MyDalvevexHomeActivity.class);
        open(again, R.id.luxairservices, MyDalvevexServicesFragment.FRAGMENT_TAG);
        assertFalse(((CustomSwitch) again.findViewById(R.id.togglebuttonnewsletter)).isChecked());
    }

    @Test
    public void checkinOptionsOfPickedAirports() {
        MyDalvevexHomeActivity activity = openAccount("jdoe", "Sunny#Day2030");
        open(activity, R.id.checkinopt, MyDalvevexCheckinOptionFragment.FRAGMENT_TAG);
        // The airports must have loaded before the picker is opened.
        waitFor("the airports", () -> !DataManager.getInstance().getAirports().isEmpty());
        pickAirport(activity, "Paris");
        // The expected line break comes from a field's own text, since options joins fields only
        // with single spaces.
        assertEquals("CDG France\nPARIS Yes Yes No No", options(activity));
        assertEquals("At this airport, check in with the partner airline app.", text(activity, R.id.checkin_infos_label));
        pickAirport(activity, "Luxembourg");
        assertEquals("LUX Luxembourg\nLUXEMBOURG Yes Yes Yes Yes", options(activity));
        // The notice shown for the first airport is hidden once an airport offering all four
        // options is picked.
        assertEquals(View.GONE, activity.findViewById(R.id.checkin_infos_label).getVisibility());
    }

    private static String options(Activity activity) {
        StringBuilder options = new StringBuilder();
        for (int id : new int[]{R.id.iata, R.id.checkin_country_city, R.id.mobilecheckinval, R.id.webcheckinval,
                R.id.mobileboardingpassval, R.id.kioskcheckinval}) {
            // Only the first value gets no leading space: texts "A" and "B" give "A B".
            options.append(options.length() == 0 ? "" : " ").append(text(activity, id));
        }
        return options.toString();
    }

    private static void pickAirport(MyDalvevexHomeActivity activity, String name) {
        click(activity, R.id.checkin_header_autocomplete);
        // Robolectric only records an activity started for a result, so the picker is built from
        // the recorded intent and its result is handed back by hand.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        AutoCompleteActivity picker = Robolectric.buildActivity(AutoCompleteActivity.class, request.intent).setup().get();
        type(picker, R.id.citypicker_filter_edittext, name);
        // The typed filter is applied during idling, before the first matching row, at position 0,
        // is clicked.
        idleFor(100);
        ((ListView) picker.findViewById(R.id.citypiker_listview)).performItemClick(null, 0, 0);
        // Delivering the picker's result code and intent as an activity result lets the check-in
        // screen show the chosen airport once the looper is idled.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bookingsAreListedAddedAndKeptInHistory() {
        // The app reads the real clock: the zone it reads flight times in is set so that the first
        // flight, 07:00 tomorrow at home, leaves 12 hours from now, within its check-in time.
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of("Europe/Luxembourg"));
        // For example, at 15:00 local time, 07:00 tomorrow is 16 hours away; minus 12 leaves 4
        // hours, so the zone is set 4 hours ahead of the local offset and the app reads 19:00, 12
        // hours before the flight.
        long ahead = Duration.between(now, now.toLocalDate().plusDays(1).atTime(7, 0).atZone(now.getZone())).minusHours(12).toMillis();
        TimeZone.setDefault(new SimpleTimeZone(now.getOffset().getTotalSeconds() * 1000 + (int) ahead, "test"));
        MyDalvevexHomeActivity activity = openAccount("jdoe", "Sunny#Day2030");
        // The routes load when the app starts; the booking rows are checked only after they
        // arrive.
        waitFor("the routes the app start loads", () -> !DataManager.getInstance().getAirportsFromRoutesWS().isEmpty());
        open(activity, R.id.viewbooking, MyDalvevexMyBookingFragment.FRAGMENT_TAG);
        ListView list = activity.findViewById(R.id.my_bookings_list);
        String[] rows = rows(list).split("\n");
        // The list has three rows; rows 1 and 2 hold the two flights, and row 0 is not checked
        // here.
        assertEquals(3, rows.length);
        // Only this row ends with the check-in action, matching the first flight being inside its
        // check-in window, while the return flight's row in rows[2] has none.
        assertTrue(rows[1], rows[1].matches("John Doe \\| Luxembourg Findel \\| → \\| Paris Charles de Gaulle \\| \\d\\d/\\d\\d/20\\d\\d \\| "
                + "Booking reference \\| K7XQ2M \\| Flight \\| DV4001 \\| Check in \\| "));
        assertTrue(rows[2], rows[2].matches("John Doe \\| Paris Charles de Gaulle \\| → \\| Luxembourg Findel \\| .* DV4002 \\| "));
        // The button is clicked on a freshly built row view; its listener starts the web view
        // activity with an address built from the booking reference and last name.
        list.getAdapter().getView(1, null, list).findViewById(R.id.booked_outbound_flight_checkin).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost:8731/web/checkin?pnr=K7XQ2M&lastName=Doe", web.getStringExtra(WebViewActivity.URL_BUNDLE_KEY));

        type(activity, R.id.passenger_name, "Doe");
        type(activity, R.id.booking_reservation_number, "W2NB8");
        // A five-character reference keeps the search button disabled; the six-character ones
        // below enable it.
        assertFalse(activity.findViewById(R.id.find_my_booking).isEnabled());
        type(activity, R.id.booking_reservation_number, "H5LM3Q");
        click(activity, R.id.find_my_booking);
        // A well-formed reference that the backend does not know puts an error on the reference
        // field.
        waitFor("the refusal", () -> error(activity, R.id.booking_reservation_number) != null);
        assertEquals("Unknown booking reference.", error(activity, R.id.booking_reservation_number));
        type(activity, R.id.booking_reservation_number, "W2NB8C");
        click(activity, R.id.find_my_booking);
        waitFor("the added booking", () -> rows(list).contains("W2NB8C") && !loading(activity));
        // After the lookup, the added booking's flight appears as row 4.
        assertTrue(rows(list).split("\n")[4].matches("John Doe \\| Lisbon \\| → \\| Luxembourg Findel \\| .* W2NB8C \\| .*"));

        open(activity, R.id.my_booking_history, MyDalvevexMyBookingHistoryFragment.FRAGMENT_TAG);
        String history = rows(activity.findViewById(R.id.my_bookings_history_list));
        // matches needs the whole string, so the history holds exactly these two rows, each ending
        // in a newline.
        assertTrue(history, history.matches("John Doe \\| Frankfurt \\| → \\| Luxembourg Findel \\| .*DV9402 \\| \n"
                + "John Doe \\| Luxembourg Findel \\| → \\| Frankfurt \\| .*DV9403 \\| \n"));
        open(activity, R.id.history_back_btn, MyDalvevexMyBookingFragment.FRAGMENT_TAG);
    }

    @Test
    public void aFlightInTheNoonHourIsStillAhead() {
        // The account is opened before the zone shift, so only the booking screen reads the
        // shifted clock.
        MyDalvevexHomeActivity activity = openAccount("asmith", "password1");
        // The zone read is set so that it is 06:00 on the day of the 12:10 flight, nine days ago.
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of("Europe/Luxembourg"));
        // For example, at 15:00 local time, 06:00 nine days ago lies 225 hours back, so the offset
        // is lowered by 225 hours and the app's clock reads 06:00 on the flight day, before the
        // 12:10 departure.
        long back = Duration.between(now, now.toLocalDate().minusDays(9).atTime(6, 0).atZone(now.getZone())).toMillis();
        TimeZone.setDefault(new SimpleTimeZone(now.getOffset().getTotalSeconds() * 1000 + (int) back, "test"));
        open(activity, R.id.viewbooking, MyDalvevexMyBookingFragment.FRAGMENT_TAG);
        assertTrue(rows(activity.findViewById(R.id.my_bookings_list)).contains("DV4811"));
    }

    @Test
    public void theDetailsAskedForWithoutAProfileShowOnceItCame() throws Exception {
        // The backend can't be reached when the account area opens, so no profile comes then.
        backend.stop();
        MyDalvevexHomeActivity activity = start(MyDalvevexHomeActivity.class);
        // Without a backend, the home activity shows an error toast and no profile is stored.
        waitFor("the error", () -> ShadowToast.getTextOfLatestToast() != null);
        // The backend is restarted so that the later login, and the stop in reseedBackend, find it
        // running.
        backend = Backend.start(8731);
        logIn("jdoe", "Sunny#Day2030");
        // The details screen must show the profile from the late login, not the state left by the
        // failed start.
        open(activity, R.id.aboutme, MyDalvevexMyDetailFragment.FRAGMENT_TAG);
        assertEquals("John", text(activity, R.id.firstname));
    }

    @Test
    public void passwordChecksThenChangeThenLogInWithTheNewOne() {
        MyDalvevexHomeActivity activity = openAccount("jdoe", "Sunny#Day2030");
        open(activity, R.id.pwdsetting, MyDalvevexChangePasswordFragment.FRAGMENT_TAG);
        click(activity, R.id.submitchangepwd);
        // An empty new password fails the strength rule rather than the required rule, while the
        // other two empty fields are reported as required.
        assertEquals(REQUIRED + " This password is too weak. " + REQUIRED, error(activity, R.id.currentpwd) + " "
                + error(activity, R.id.newpwd) + " " + error(activity, R.id.confirmnewpwd));
        type(activity, R.id.currentpwd, "Sunny#Day2030");
        type(activity, R.id.newpwd, "Rainy#Night2031");
        type(activity, R.id.confirmnewpwd, "Rainy#Night2032");
        click(activity, R.id.submitchangepwd);
        assertEquals("The two entries do not match.", error(activity, R.id.confirmnewpwd));
        type(activity, R.id.newpwd, "rainynight2031");
        type(activity, R.id.confirmnewpwd, "rainynight2031");
        click(activity, R.id.submitchangepwd);
        // Matching passwords made only of lowercase letters and digits are too weak; no loader
        // shows, so these checks run before any request.
        assertEquals("This password is too weak.", error(activity, R.id.newpwd));
        assertFalse(loading(activity));

        type(activity, R.id.newpwd, "Rainy#Night2031");
        type(activity, R.id.confirmnewpwd, "Rainy#Night2031");
        click(activity, R.id.submitchangepwd);
        // Success appears as a dialog fragment tagged with its class name, after which the
        // new-password field is emptied.
        waitFor("the success dialog", () -> activity.getSupportFragmentManager().findFragmentByTag(GenericDialogFragment.class.getName()) != null);
        assertEquals("", text(activity, R.id.newpwd));
        // The string logIn returns is empty for the replaced password and non-empty for the new
        // one.
        assertEquals("", logIn("jdoe", "Sunny#Day2030"));
        assertFalse(logIn("jdoe", "Rainy#Night2031").isEmpty());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void onATabletTheMenuAndTheScreenShowSideBySide() {
        MyDalvevexHomeActivity activity = openAccount("asmith", "password1");
        // On this layout, the details screen opens without a click and its menu entry is shown
        // selected.
        shown(activity, MyDalvevexMyDetailFragment.FRAGMENT_TAG);
        assertTrue(activity.findViewById(R.id.aboutme).isShown() && activity.findViewById(R.id.aboutme).isSelected());
        // The selected entry moves in by 15 dp.
        assertEquals(Math.round(15 * activity.getResources().getDisplayMetrics().density),
                ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.aboutme).getLayoutParams()).leftMargin);
        assertEquals("Anna", text(activity, R.id.firstname));
        open(activity, R.id.passengerinformations, MyDalvevexPassengerInformationsFragment.FRAGMENT_TAG);
        // The menu stays on screen after another entry is opened; for this account, the passenger
        // entry goes straight to the filled-in document form.
        assertTrue(activity.findViewById(R.id.passengerinformations).isShown());
        assertEquals("18AB34567", text(activity, R.id.number));

        open(activity, R.id.viewbooking, MyDalvevexMyBookingFragment.FRAGMENT_TAG);
        open(activity, R.id.my_booking_history, MyDalvevexMyBookingHistoryFragment.FRAGMENT_TAG);
        assertTrue(rows(activity.findViewById(R.id.my_bookings_history_list)).contains("R8VD6T"));
        // Back pops the history screen, removing its fragment and returning to the bookings.
        back(activity);
        shown(activity, MyDalvevexMyBookingFragment.FRAGMENT_TAG);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(MyDalvevexMyBookingHistoryFragment.FRAGMENT_TAG));
        back(activity);
        // A second back has no screen left to pop, so it finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
