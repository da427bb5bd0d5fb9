/*
 * Checks signing in against the backend: remembering the user, the field checks, a wrong password,
 * the loader, the weak-password prompt, fingerprint login, logging out and an expired session.
 * Helpers wrap the three login steps, wait for a screen to start another or for a dialog fragment
 * to appear, and ask the backend directly whether a token is still valid. Replies arrive
 * asynchronously, so every step that depends on the backend waits on a condition before asserting.
 * The fingerprint tests pause before driving the fake sensor, so the dialog is listening when a
 * result is sent.
 */
package com.dalvevex.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevex.androidapp.activities.AbstractActivity;
import com.dalvevex.androidapp.activities.BookFlightActivity;
import com.dalvevex.androidapp.activities.CreateAccountActivity;
import com.dalvevex.androidapp.activities.LoginActivity;
import com.dalvevex.androidapp.activities.MyDalvevexHomeActivity;
import com.dalvevex.androidapp.activities.MyDalvevexLoginActivity;
import com.dalvevex.androidapp.activities.PasswordLostActivity;
import com.dalvevex.androidapp.activities.SplashScreenActivity;
import com.dalvevex.androidapp.activities.TutorialScreenActivity;
import com.dalvevex.androidapp.activities.UsernameLostActivity;
import com.dalvevex.androidapp.fragments.MyDalvevexChangePasswordFragment;
import com.dalvevex.androidapp.helpers.SharedPreferencesHelper;
import com.google.android.gms.tagmanager.TagManager;
import com.solsafen.bkrxfingerprint.RxBKFingerprintAuthDialogFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class SignInTest extends AppTestCase {

    /**
     * Fills in the user and the password, then taps log in. The result comes later, so callers
     * must wait afterwards.
     */
    private static void logIn(Activity screen, String user, String password) {
        type(screen, R.id.login_page_email, user);
        type(screen, R.id.login_page_password, password);
        click(screen, R.id.log_in_button);
    }

    /** Waits for the screen to start another one and starts it. */
    private static <T extends Activity> T after(Activity from, Class<T> expected) {
        // peek leaves the intent in place, so next can still take it.
        waitFor(expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, expected);
    }

    /**
     * Waits until a fragment with the tag is attached, then returns it. The cast throws if that
     * fragment is not a DialogFragment.
     */
    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        waitFor(tag, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void press(DialogFragment dialog, int button) {
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        // Lets the work posted by the click run before the caller checks the results.
        idleFor(0);
    }

    /** Asks the backend whether it knows the token. */
    private static boolean known(String token) throws Exception {
        // Queries the check endpoint with the token in the same header the app sends. The body is
        // searched for true rather than parsed.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8731/authenticate/check").openConnection();
        c.setRequestProperty("lgl_reg_k", token);
        return new String(c.getInputStream().readAllBytes()).contains("true");
    }

    private static String token() {
        return SharedPreferencesHelper.getUserToken(RuntimeEnvironment.getApplication());
    }

    /**
     * Gives the device a sensor with one enrolled fingerprint and grants the permission, so
     * fingerprint use becomes possible.
     */
    private static ShadowFingerprintManager enrolFinger() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        return sensor;
    }

    private static BookFlightActivity home(String user, String password) {
        // Marking first launch as done keeps the tutorial from coming up after login, as it does
        // in weakPasswordOffersTheChangeOrHome.
        SharedPreferencesHelper.setFirstLaunch(RuntimeEnvironment.getApplication(), false);
        LoginActivity login = start(LoginActivity.class);
        logIn(login, user, password);
        return after(login, BookFlightActivity.class);
    }

    @Test
    public void loginFromTheStartGoesHomeWithRememberMe() throws Exception {
        SplashScreenActivity splash = launchAfterSecondScreenClosed();
        // The splash screen moves on after a delay, so time is advanced before the login screen is
        // taken.
        idleFor(2000);
        LoginActivity login = next(splash, LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.login_remember_me)).setChecked(true);
        // With remember me checked, the flag must be stored and the saved token must be one the
        // backend knows.
        logIn(login, "jdoe", "Sunny#Day2030");
        BookFlightActivity home = after(login, BookFlightActivity.class);
        // The login screen finishes itself once it leads home.
        assertTrue(login.isFinishing());
        assertTrue(SharedPreferencesHelper.getRememberMe(login));
        assertTrue(known(token()));
        assertEquals("John Doe", text(home, R.id.leftmenu_username));
        assertEquals(View.VISIBLE, home.findViewById(R.id.logout).getVisibility());
    }

    @Test
    public void emptyFieldsAndWrongPasswordKeepTheLoginScreen() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_page_email, "jdoe");
        // With the password empty the button is disabled. The click below still marks only the
        // empty field, and no loader appears, so no request was sent.
        assertFalse(login.findViewById(R.id.log_in_button).isEnabled());
        click(login, R.id.log_in_button);
        assertNotNull(((EditText) login.findViewById(R.id.login_page_password)).getError());
        assertNull(((EditText) login.findViewById(R.id.login_page_email)).getError());
        assertNull(login.getSupportFragmentManager().findFragmentByTag(AbstractActivity.LOADER_DIALOG_KEY));

        // A wrong password ends in a toast, with no next screen and no stored token.
        logIn(login, "jdoe", "Rainy#Day2030");
        waitFor("the error", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong e-mail or password.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", token());
    }

    @Test
    public void aLoaderHiddenBeforeItCameUpStaysAwayAndCanComeAgain() {
        LoginActivity login = start(LoginActivity.class);
        // Hiding the loader right after showing it, before the fragment has come up, must keep it
        // away.
        login.showProgressDialogFragment();
        login.hideProgressDialogFragment();
        idleFor(0);
        assertNull(login.getSupportFragmentManager().findFragmentByTag(AbstractActivity.LOADER_DIALOG_KEY));
        // A later show must still work, so the earlier hide left nothing behind that blocks it.
        login.showProgressDialogFragment();
        idleFor(0);
        assertNotNull(login.getSupportFragmentManager().findFragmentByTag(AbstractActivity.LOADER_DIALOG_KEY));
    }

    @Test
    public void weakPasswordOffersTheChangeOrHome() {
        LoginActivity login = start(LoginActivity.class);
        logIn(login, "asmith", "password1");
        // The negative button of the weak-password prompt skips the change and goes home.
        press(dialog(login, "PasswordWeaknessDialogFragment"), DialogInterface.BUTTON_NEGATIVE);
        BookFlightActivity home = next(login, BookFlightActivity.class);

        // The first-run tutorial leads to the login screen again, while the profile is still cached.
        TutorialScreenActivity tutorial = next(home, TutorialScreenActivity.class);
        ViewPager pager = tutorial.findViewById(R.id.activity_tutorial_viewpager);
        waitFor("the tutorial", () -> pager.getAdapter() != null);
        // The pager jumps to its last page before the tutorial's login button is tapped.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        click(tutorial, R.id.activity_tutorial_login_btn);
        LoginActivity again = next(tutorial, LoginActivity.class);
        logIn(again, "asmith", "password1");
        // This time the positive button leads to the account screen, where the change-password
        // fragment opens.
        press(dialog(again, "PasswordWeaknessDialogFragment"), DialogInterface.BUTTON_POSITIVE);
        MyDalvevexHomeActivity myHome = next(again, MyDalvevexHomeActivity.class);
        waitFor("change password", () -> myHome.getSupportFragmentManager().findFragmentByTag(MyDalvevexChangePasswordFragment.FRAGMENT_TAG) != null);
    }

    @Test
    public void otherButtonsOpenTheirScreens() {
        LoginActivity login = start(LoginActivity.class);
        // The login screen stays open after each button, so every click lands on the same screen.
        click(login, R.id.create_account);
        next(login, CreateAccountActivity.class);
        click(login, R.id.password_lost);
        next(login, PasswordLostActivity.class);
        click(login, R.id.username_lost);
        next(login, UsernameLostActivity.class);
        click(login, R.id.skiplogin);
        next(login, BookFlightActivity.class);
        // Skipping login leaves remember me unset.
        assertFalse(SharedPreferencesHelper.getRememberMe(login));
    }

    @Test
    public void fingerprintSavesThePasswordAndLogsInNextTime() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager sensor = enrolFinger();
        // First launch is marked done so that login leads straight home.
        SharedPreferencesHelper.setFirstLaunch(app, false);

        LoginActivity login = start(LoginActivity.class);
        logIn(login, "jdoe", "Sunny#Day2030");
        // After a successful login, the fingerprint dialog comes up. The pause lets it start
        // listening before the sensor answers.
        dialog(login, RxBKFingerprintAuthDialogFragment.TAG);
        idleFor(400);
        sensor.authenticationSucceeds();
        after(login, BookFlightActivity.class);
        // A password is saved, and the plain text of the typed password must not appear in it.
        String saved = SharedPreferencesHelper.getLastLoggedPasswordCrypted(app);
        assertNotNull(saved);
        assertFalse(saved.contains("Sunny"));
        assertEquals("jdoe", SharedPreferencesHelper.getLastLoggedAccount(app));

        // Logged out, the login screen opens again.
        SharedPreferencesHelper.clearLoggedInUserInfo(app, false);
        // The last account is filled in, and the fingerprint dialog opens with no tap.
        LoginActivity again = start(LoginActivity.class);
        assertEquals("jdoe", text(again, R.id.login_page_email));
        DialogFragment scan = dialog(again, RxBKFingerprintAuthDialogFragment.TAG);
        idleFor(400);
        // A failed scan shows the retry text in the dialog's error view.
        sensor.authenticationFails();
        idleFor(100);
        TextView error = scan.getDialog().findViewById(R.id.fragment_fingerprint_error_textview);
        assertEquals("Fingerprint not recognized. Try again.", error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
        // After the error has had time to show, tapping the icon listens again, and the next scan
        // succeeds.
        idleFor(800);
        scan.getDialog().findViewById(R.id.fragment_fingerprint_icon).performClick();
        idleFor(400);
        sensor.authenticationSucceeds();
        after(again, BookFlightActivity.class);
        assertFalse(token().isEmpty());
    }

    @Test
    public void myDalvevexLoginFromTheDashboard() {
        BookFlightActivity home = start(BookFlightActivity.class);
        click(home, R.id.my_dalvevex_layout);
        MyDalvevexLoginActivity login = next(home, MyDalvevexLoginActivity.class);
        logIn(login, "jdoe", "wrong");
        // A wrong password on this screen shows an inline label and clears both fields.
        waitFor("the error", () -> login.findViewById(R.id.login_error_label).getVisibility() == View.VISIBLE);
        assertEquals("", text(login, R.id.login_page_email));
        assertEquals("", text(login, R.id.login_page_password));

        // With a finger enrolled the user first declines the offer, closes the loader left up and tries again.
        enrolFinger();
        logIn(login, "jdoe", "Sunny#Day2030");
        press(dialog(login, RxBKFingerprintAuthDialogFragment.TAG), DialogInterface.BUTTON_NEGATIVE);
        // The loader left up after declining is cancelled by hand. After that no fingerprint
        // dialog remains either.
        dialog(login, AbstractActivity.LOADER_DIALOG_KEY).getDialog().cancel();
        idleFor(0);
        assertNull(login.getSupportFragmentManager().findFragmentByTag(RxBKFingerprintAuthDialogFragment.TAG));
        logIn(login, "jdoe", "Sunny#Day2030");
        // Accepting the offer this time completes the login into the account screen.
        press(dialog(login, RxBKFingerprintAuthDialogFragment.TAG), DialogInterface.BUTTON_POSITIVE);
        after(login, MyDalvevexHomeActivity.class);
        boolean fromHome = false;
        // Among the analytics events pushed to the data layer, one must record a login click made
        // from the home page.
        for (Map<String, Object> event : TagManager.getInstance(login).getDataLayer().getPushed()) {
            fromHome |= "clickLogin".equals(event.get("event")) && "homePage".equals(event.get("fromPage"));
        }
        assertTrue(fromHome);
    }

    @Test
    public void logoutFromMyDalvevexGoesHomeThenLoginWithAnotherAccount() throws Exception {
        BookFlightActivity home = home("jdoe", "Sunny#Day2030");
        String jdoe = token();
        // Logging in leaves web cookies behind.
        assertTrue(CookieManager.getInstance().hasCookies());
        click(home, R.id.leftmenu_my_dalvevex);
        MyDalvevexHomeActivity myHome = next(home, MyDalvevexHomeActivity.class);
        assertEquals(View.VISIBLE, myHome.findViewById(R.id.logout).getVisibility());
        click(myHome, R.id.logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The logout is confirmed in the dialog, and the token is then cleared asynchronously.
        waitFor("logout", () -> token().isEmpty());
        // The backend no longer knows the old token, and the cookies are removed.
        assertFalse(known(jdoe));
        assertFalse(CookieManager.getInstance().hasCookies());
        assertEquals("", text(myHome, R.id.leftmenu_username));
        // The account screen then returns home logged out, with the logout button hidden.
        BookFlightActivity loggedOut = next(myHome, BookFlightActivity.class);
        assertEquals(View.GONE, loggedOut.findViewById(R.id.logout).getVisibility());

        click(loggedOut, R.id.leftmenu_my_dalvevex);
        MyDalvevexLoginActivity login = next(loggedOut, MyDalvevexLoginActivity.class);
        // A second account logs in during the same run, and its name replaces the previous one in
        // the header.
        logIn(login, "asmith", "password1");
        press(dialog(login, "PasswordWeaknessDialogFragment"), DialogInterface.BUTTON_NEGATIVE);
        MyDalvevexHomeActivity asmithHome = next(login, MyDalvevexHomeActivity.class);
        assertEquals("Anna Smith", text(asmithHome, R.id.leftmenu_username));
    }

    @Test
    public void expiredSessionLeadsToTheLoginScreen() throws Exception {
        BookFlightActivity home = home("jdoe", "Sunny#Day2030");
        click(home, R.id.leftmenu_my_dalvevex);
        MyDalvevexHomeActivity myHome = next(home, MyDalvevexHomeActivity.class);
        // Ends the session on the backend without the app knowing, by sending a DELETE that
        // carries the current token.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8731/authenticate").openConnection();
        c.setRequestMethod("DELETE");
        c.setRequestProperty("lgl_reg_k", token());
        assertEquals(200, c.getResponseCode());

        // The next request is refused. The app clears the token, shows a toast and opens the login
        // screen with the user name kept.
        click(myHome, R.id.aboutme);
        MyDalvevexLoginActivity login = after(myHome, MyDalvevexLoginActivity.class);
        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
        assertEquals("", token());
        assertEquals("jdoe", text(login, R.id.login_page_email));
    }
}
