/*
 * Drives the app's screens under Robolectric to check navigation: which drawer entries start which
 * activities, which web pages the WebView loads or renders, how the chosen language and the login
 * state carry across screens, and how web pages handle dialogs, links, cookies and a lost network.
 * Each test starts a screen, clicks its views, and then reads either the activity the click asked
 * to start or the WebView shadow's record of its last load. Robolectric only records started
 * activities and does not run them, so tests that chain screens pass each recorded start on to
 * reach the next screen. Clicks that post work are followed by idling the main looper, so the
 * posted work has run before anything is asserted.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;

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
import com.dalvevex.androidapp.helpers.SharedPreferencesHelper;
import com.dalvevex.androidapp.managers.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

public class NavigationTest extends AppTestCase {

    /**
     * Prefix of every web page URL the tests expect a screen to load. Only the path and query
     * after it differ from one check to the next.
     */
    private static final String WEB = "http://localhost:8731/web/";

    /**
     * Clicks the entry on the given screen and then takes the activity that click started, typed
     * as screen, so callers need no cast.
     */
    private static <T extends Activity> T open(Activity from, int entry, Class<T> screen) {
        click(from, entry);
        return next(from, screen);
    }

    /**
     * Reads the URL most recently passed to loadUrl on the screen's webPage view, as the WebView
     * shadow records it. Pages built from a string do not appear here and are read through
     * shownPage instead.
     */
    private static String loadedUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webPage)).getLastLoadedUrl();
    }

    /**
     * Returns the HTML most recently handed to loadDataWithBaseURL, which is how locally rendered
     * pages such as the FAQ and the baggage pages are shown.
     */
    private static String shownPage(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webPage)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Runs the main looper after the click, so whatever the click posted, such as a dismissal or a
     * started activity, has happened before the caller asserts.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the action bar's home/up item, then tells whether the drawer slid in. */
    private static boolean upShowsDrawer(Activity activity) {
        // Delivers android.R.id.home through the options-panel path, which is the way the action
        // bar reports an up tap.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        // Gives the drawer time to begin opening before it is checked.
        idleFor(1000);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Nothing is drawn here, so the slide advances only when asked to, as a frame would.
        drawer.computeScroll();
        // isDrawerVisible is true for any slide offset above zero, so a drawer that has only begun
        // to open already counts.
        return drawer.isDrawerVisible(GravityCompat.START);
    }

    @Test
    public void eachDrawerEntryOpensItsScreenAndTheCurrentOneNothing() {
        // When nobody is logged in, the home screen hides both its home button and the username
        // row of the drawer.
        BookFlightActivity home = start(BookFlightActivity.class);
        assertEquals(View.GONE, home.findViewById(R.id.home).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.leftmenu_username).getVisibility());
        // Tapping the entry of the screen already shown must start nothing.
        click(home, R.id.leftmenu_book_flight);
        assertNull(shadowOf(home).getNextStartedActivity());

        // Most web entries load a remote page by URL. The newsletter appends the current language,
        // which is en before any choice is made.
        assertEquals(WEB + "checkin", loadedUrl(open(home, R.id.leftmenu_mobile_checkin, WebViewActivity.class)));
        assertEquals(WEB + "newsletter?lang=en", loadedUrl(open(home, R.id.leftmenu_newsletter, WebViewActivity.class)));
        assertEquals(WEB + "carrental", loadedUrl(open(home, R.id.leftmenu_car_rental, WebViewActivity.class)));
        assertEquals(WEB + "contact", loadedUrl(open(home, R.id.leftmenu_contact, WebViewActivity.class)));
        // The FAQ is rendered from local HTML rather than loaded, so its heading is looked for in
        // the data passed to loadDataWithBaseURL.
        assertTrue(shownPage(open(home, R.id.leftmenu_faq, WebViewActivity.class)).contains("<h2>Questions and answers</h2>"));
        // The remaining entries open native screens, and each is checked only by the class of the
        // activity it starts.
        open(home, R.id.leftmenu_manage_my_booking, ManageMyBookingActivity.class);
        open(home, R.id.leftmenu_my_dalvevex, MyDalvevexLoginActivity.class);
        open(home, R.id.leftmenu_time_table, TimeTablesActivity.class);
        open(home, R.id.leftmenu_arrivals_departures, DeparturesArrivalsActivity.class);
        open(home, R.id.leftmenu_luggage_informations, BaggageRulesActivity.class);
        open(home, R.id.leftmenu_settings, SettingsActivity.class);
        open(home, R.id.leftmenu_city_guides, CityGuideActivity.class);
    }

    @Test
    public void drawerHeaderShowsTheLoggedInUserAndTheHomeButtonLeadsHome() {
        BookFlightActivity home = start(BookFlightActivity.class);
        MyDalvevexLoginActivity login = open(home, R.id.leftmenu_my_dalvevex, MyDalvevexLoginActivity.class);
        // Login replies asynchronously, so the test waits until a start has been recorded and only
        // then takes the account screen.
        type(login, R.id.login_page_email, "jdoe");
        type(login, R.id.login_page_password, "Sunny#Day2030");
        click(login, R.id.log_in_button);
        waitFor("the login", () -> shadowOf(login).peekNextStartedActivity() != null);
        MyDalvevexHomeActivity account = next(login, MyDalvevexHomeActivity.class);
        // The drawer header shows the account's full name, not the user name that was typed.
        assertEquals("John Doe", text(account, R.id.leftmenu_username));

        // A screen opened afterwards from the account must show the same name, and this time the
        // row must also be visible.
        TimeTablesActivity timetable = open(account, R.id.leftmenu_time_table, TimeTablesActivity.class);
        assertEquals("John Doe", text(timetable, R.id.leftmenu_username));
        assertEquals(View.VISIBLE, timetable.findViewById(R.id.leftmenu_username).getVisibility());
        // As when logged out, tapping the current screen's own entry starts nothing.
        click(timetable, R.id.leftmenu_time_table);
        assertNull(shadowOf(timetable).getNextStartedActivity());
        // The home button, hidden when logged out, leads back to the booking screen and still
        // carries the name.
        BookFlightActivity back = open(timetable, R.id.home, BookFlightActivity.class);
        assertEquals("John Doe", text(back, R.id.leftmenu_username));
        // Logged in, the drawer's My Dalvevex leads to the account, not to the login form.
        open(back, R.id.leftmenu_my_dalvevex, MyDalvevexHomeActivity.class);
    }

    @Test
    public void aChosenLanguageShowsOnTheNextScreens() {
        BookFlightActivity home = start(BookFlightActivity.class);
        SettingsActivity settings = open(home, R.id.leftmenu_settings, SettingsActivity.class);
        // English is the starting choice.
        assertTrue(((RadioButton) settings.findViewById(R.id.en)).isChecked());
        // Picking German changes nothing until apply is pressed.
        click(settings, R.id.de);
        click(settings, R.id.apply);
        // peek leaves the intent recorded, so next can still take it below.
        Intent restart = shadowOf(settings).peekNextStartedActivity();
        // The screens opened in the old language, settings included, are closed.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        BookFlightActivity german = next(settings, BookFlightActivity.class);

        // Alerts come back from the backend asynchronously, so the test waits for a non-empty list
        // before reading the first title.
        waitFor("alerts in German", () -> !DataManager.getInstance().getAlerts().isEmpty());
        assertEquals("Winterwetter", DataManager.getInstance().getAlerts().get(0).getTitle());
        assertEquals("Einstellungen", text(german, R.id.leftmenu_settings));
        assertEquals("Jetzt buchen", text(german, R.id.booknow));
        assertTrue(shownPage(open(german, R.id.leftmenu_faq, WebViewActivity.class)).contains("<h2>Fragen und Antworten</h2>"));
        // The newsletter's lang query follows the chosen language.
        assertEquals(WEB + "newsletter?lang=de", loadedUrl(open(german, R.id.leftmenu_newsletter, WebViewActivity.class)));
        ManageMyBookingActivity booking = open(german, R.id.leftmenu_manage_my_booking, ManageMyBookingActivity.class);
        assertEquals("Buchung abrufen", text(booking, R.id.retrieve_booking_button));
        // Reopening settings shows German still checked, so the choice outlives the restart of the
        // screens.
        assertTrue(((RadioButton) open(german, R.id.leftmenu_settings, SettingsActivity.class).findViewById(R.id.de)).isChecked());
    }

    @Test
    public void manageMyBookingWaitsForValidInputThenOpensTheBookingPage() {
        ManageMyBookingActivity screen = start(ManageMyBookingActivity.class);
        View retrieve = screen.findViewById(R.id.retrieve_booking_button);
        // Each pair breaks one rule while the other field is valid: a one-letter name, a digit in
        // the name, a five-character code, and a code containing a dash.
        String[][] invalid = {{"D", "K7XQ2M"}, {"Do3", "K7XQ2M"}, {"Doe", "K7XQ2"}, {"Doe", "K7-Q2M"}};
        for (String[] input : invalid) {
            // Both fields are retyped on every pass, so each case is judged on its own pair alone.
            type(screen, R.id.last_name_field, input[0]);
            type(screen, R.id.pnr_field, input[1]);
            assertFalse(input[0] + "/" + input[1], retrieve.isEnabled());
        }
        // Only the code changes here. The last name left over from the loop is the valid Doe, so
        // both fields are now valid.
        type(screen, R.id.pnr_field, "K7XQ2M");
        assertTrue(retrieve.isEnabled());
        WebViewActivity page = open(screen, R.id.retrieve_booking_button, WebViewActivity.class);
        // The last name and the code are passed into the booking page's query in this order.
        assertEquals(WEB + "managebooking?lastName=Doe&pnr=K7XQ2M", loadedUrl(page));

        // The terms-of-use link asks first. The positive answer hands the info page to another app
        // as a started intent.
        click(screen, R.id.dalvevex_terms_of_use);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(WEB + "managebooking/info", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void screensMadeAgainKeepWhatWasTyped() {
        // setup takes the activity through create, start and resume, so the screen is live before
        // anything is typed.
        ActivityController<ManageMyBookingActivity> booking = Robolectric.buildActivity(ManageMyBookingActivity.class).setup();
        type(booking.get(), R.id.last_name_field, "Doe");
        // recreate saves the instance state, destroys the activity and builds it again from that
        // state, the same path a rotation takes.
        booking.recreate();
        ActivityController<MyDalvevexLoginActivity> login = Robolectric.buildActivity(MyDalvevexLoginActivity.class).setup();
        type(login.get(), R.id.login_page_email, "jdoe");
        login.recreate();
        // Lets any restore work posted to the main looper run before the fields are read.
        idleFor(0);
        // Both values are joined into one string, so a failure shows both of them at once.
        assertEquals("Doe jdoe", text(booking.get(), R.id.last_name_field) + " " + text(login.get(), R.id.login_page_email));
    }

    @Test
    public void onAPhoneABaggagePageReplacesTheListAndBackReturnsToIt() {
        BaggageRulesActivity screen = start(BaggageRulesActivity.class);
        // On the list, the up item opens the drawer.
        assertTrue(upShowsDrawer(screen));
        ((DrawerLayout) screen.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START, false);

        // entries and titles run in parallel: each list row is paired with the heading its page
        // must show.
        int[] entries = {R.id.economy_class, R.id.business_class, R.id.animals, R.id.dangerous_goods,
                R.id.baggage_assistance, R.id.sport_equipement};
        String[] titles = {"Economy class", "Business class", "Animals", "Dangerous goods", "Baggage assistance", "Sports equipment"};
        for (int i = 0; i < entries.length; i++) {
            // On a phone the page replaces the list, so the list's views are gone from the
            // hierarchy.
            click(screen, entries[i]);
            assertNull(screen.findViewById(R.id.economy_class));
            String page = shownPage(screen);
            // No double brace may remain, which shows that every placeholder in the page template
            // was filled. The page itself serves as the failure message.
            assertTrue(page, page.contains("<h2>" + titles[i] + "</h2>") && !page.contains("{{"));
            // Even steps leave through the up item and odd steps through back: economy at i 0 goes
            // up, business at i 1 goes back, and so on. Both ways back are therefore tried.
            if (i % 2 == 0) {
                // In back-arrow mode the up item goes back.
                assertFalse(upShowsDrawer(screen));
            } else {
                screen.onBackPressed();
                // Runs what the back press posted before the list is checked.
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Whichever way was taken, the list returns and the web view is gone.
            assertNotNull(screen.findViewById(R.id.economy_class));
            assertNull(screen.findViewById(R.id.webPage));
        }
        // Backing out of pages never finished the screen itself.
        assertFalse(screen.isFinishing());
        // On the list, back leaves.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void onATabletListAndPageShowSideBySide() {
        // The qualifier gives a wide landscape screen. There the first row starts out selected and
        // its page is shown beside the list with no tap.
        BaggageRulesActivity screen = start(BaggageRulesActivity.class);
        assertTrue(screen.findViewById(R.id.economy_class).isSelected());
        assertTrue(shownPage(screen).contains("<h2>Economy class</h2>"));
        // Tapping another row moves the selection to it and replaces the page in place, with the
        // list staying on screen.
        click(screen, R.id.sport_equipement);
        assertTrue(screen.findViewById(R.id.sport_equipement).isSelected());
        assertFalse(screen.findViewById(R.id.economy_class).isSelected());
        assertTrue(shownPage(screen).contains("<h2>Sports equipment</h2>"));
    }

    @Test
    public void webPagesAskBeforeLeavingAndHandOnMailAndPhoneLinks() {
        BookFlightActivity home = start(BookFlightActivity.class);
        // The terms open outside the app only after a confirmation, and the negative button starts
        // nothing.
        click(home, R.id.leftmenu_terms_conditions);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(home).getNextStartedActivity());
        click(home, R.id.leftmenu_terms_conditions);
        // The positive button starts an ACTION_VIEW intent for the terms URL.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent terms = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(WEB + "terms", terms.getDataString());

        // A web page shows the loader dialog until its client reports that the page has finished.
        WebViewActivity contact = open(home, R.id.leftmenu_contact, WebViewActivity.class);
        WebView view = contact.findViewById(R.id.webPage);
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertNotNull(contact.getSupportFragmentManager().findFragmentByTag(WebViewActivity.LOADER_DIALOG_KEY));
        // The WebView shadow loads nothing, so the finish callback is called by hand.
        client.onPageFinished(view, WEB + "contact");
        // Removing the dialog fragment goes through a fragment transaction, so the looper must run
        // before the fragment is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(contact.getSupportFragmentManager().findFragmentByTag(WebViewActivity.LOADER_DIALOG_KEY));

        // A true return means the client handled the link itself. A mailto link becomes a send
        // intent with the address as the first entry of EXTRA_EMAIL.
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:contact@example.com"));
        Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("contact@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // A tel link opens the dialer with the same number. ACTION_DIAL only fills in the number
        // and does not place the call.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:+35224561"));
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+35224561", dial.getDataString());
        // The fax number is not dialled.
        assertFalse(client.shouldOverrideUrlLoading(view, "tel:+3522456" + "5022"));
        // A false return leaves the link to the WebView and starts nothing.
        assertNull(shadowOf(contact).getNextStartedActivity());

        // The home button on a web page closes that page.
        click(contact, R.id.home);
        assertTrue(contact.isFinishing());
    }

    @Test
    public void aLinkToAPageWithoutQueryAsksAndAMailLinkWithoutMailAppStaysOnThePage() {
        WebViewActivity contact = open(start(BookFlightActivity.class), R.id.leftmenu_contact, WebViewActivity.class);
        WebView view = contact.findViewById(R.id.webPage);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The hit-test result marks the tap as landing on a link anchor with no extra.
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, null));
        // A link to a page with no query is not followed. Instead a dialog shows the
        // redirect-outside string resource.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://localhost:8731/cms/about"));
        assertEquals(contact.getString(R.string.baggage_assistance_redirect_outside_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // With checkActivities on, startActivity throws when no activity resolves the intent, as
        // on a device with no mail app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The client still reports the mail link as handled without letting an exception escape,
        // so the page stays.
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:contact@example.com"));
    }

    @Test
    public void theTokenCookieOfAWebPageIsKeptWhole() {
        WebViewActivity contact = open(start(BookFlightActivity.class), R.id.leftmenu_contact, WebViewActivity.class);
        WebView view = contact.findViewById(R.id.webPage);
        // The cookie is set on the profile path under the second base URL, and the page-finished
        // callback reads the token from there.
        String profile = contact.getString(R.string.base_url_slot_2) + "profile";
        // An empty cookie value leaves the stored token empty.
        CookieManager.getInstance().setCookie(profile, "lgl_reg_k=");
        shadowOf(view).getWebViewClient().onPageFinished(view, WEB + "contact");
        assertEquals("", SharedPreferencesHelper.getUserToken(contact));
        // The stored token must equal the cookie value exactly, trailing '=' included.
        CookieManager.getInstance().setCookie(profile, "lgl_reg_k=dG9rZW4=");
        shadowOf(view).getWebViewClient().onPageFinished(view, WEB + "contact");
        assertEquals("dG9rZW4=", SharedPreferencesHelper.getUserToken(contact));
    }

    @Test
    public void aPageFinishedAfterItsScreenClosedOpensNothing() {
        // The page is opened directly, with its URL passed in the intent extra.
        Intent booking = new Intent(app(), WebViewActivity.class).putExtra(WebViewActivity.URL_BUNDLE_KEY, WEB + "booking");
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, booking).setup();
        WebView view = page.get().findViewById(R.id.webPage);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The screen is torn down before the callback arrives, the way a late page finish would
        // find it.
        page.pause().stop().destroy();
        // Whatever this URL would trigger on a live screen, a destroyed screen must start nothing.
        client.onPageFinished(view, WEB + "booking,,,11.25");
        assertNull(shadowOf(page.get()).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkAWebPageWarnsAndCloses() {
        BookFlightActivity home = start(BookFlightActivity.class);
        // A null active network makes the screen see no connection at all.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        WebViewActivity faq = open(home, R.id.leftmenu_faq, WebViewActivity.class);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(faq.getString(R.string.generic_error_message_network_issue), shadowOf(warning).getMessage().toString());
        // The screen stays open until the warning is acknowledged. Its neutral button then closes
        // the screen.
        assertFalse(faq.isFinishing());
        press(warning, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(faq.isFinishing());
    }
}
