/*
 * Walks the two account-recovery screens against the backend: a lost password and a lost username.
 * Each test fills the form, waits for the asynchronous reply, and then reads the mail the backend
 * sent, through CreateAccountTest.fromMail, to use or check what it contains.
 */
package com.dalvevex.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.dalvevex.androidapp.activities.LoginActivity;
import com.dalvevex.androidapp.activities.MyDalvevexHomeActivity;
import com.dalvevex.androidapp.activities.MyDalvevexLoginActivity;
import com.dalvevex.androidapp.activities.PasswordLostActivity;
import com.dalvevex.androidapp.activities.UsernameLostActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: password lost and username lost (ui.md J8, J9). */
public class RecoveryTest extends AppTestCase {

    /**
     * Returns the inline error set on the email field, or null when there is none.
     */
    private static CharSequence error(PasswordLostActivity screen) {
        return ((TextView) screen.findViewById(R.id.email)).getError();
    }

    @Test
    public void passwordLostMailsANewPasswordThatLogsIn() {
        MyDalvevexLoginActivity login = start(MyDalvevexLoginActivity.class);
        click(login, R.id.password_lost);
        PasswordLostActivity p = next(login, PasswordLostActivity.class);
        // Retrieve starts out disabled while the field is empty.
        assertFalse(p.findViewById(R.id.retrieve).isEnabled());
        // An address with nothing after the @ is refused at once, with no waiting, through the
        // check-email message on the field.
        type(p, R.id.email, "john.doe@");
        click(p, R.id.retrieve);
        assertEquals(p.getString(R.string.myluxair_create_account_step2_check_email_message_text), error(p));
        String unknown = p.getString(R.string.myluxair_login_popup_lost_email_message_text);
        // An unknown address is refused by the backend. The answer appears on the field, and no
        // toast is shown.
        type(p, R.id.email, "nobody@example.com");
        click(p, R.id.retrieve);
        waitFor("the refusal", () -> unknown.equals(error(p)));
        assertNull(ShadowToast.getLatestToast());

        type(p, R.id.email, "j.doe@example.org");
        click(p, R.id.retrieve);
        // The confirmation dialog fragment is found under the screen's tag followed by .alert.
        String tag = PasswordLostActivity.ACTIVITY_TAG + ".alert";
        waitFor("the confirmation", () -> p.getSupportFragmentManager().findFragmentByTag(tag) != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) p.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        assertEquals(p.getString(R.string.myluxair_login_password_lost_confirmation_text), shadowOf(dialog).getMessage().toString());
        // Confirming the dialog closes the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(p.isFinishing());

        // The mailed password, cut from the text after its marker, logs in on the login screen
        // that is still open.
        type(login, R.id.login_page_email, "jdoe");
        type(login, R.id.login_page_password, CreateAccountTest.fromMail("j.doe@example.org", "password is:"));
        click(login, R.id.log_in_button);
        waitFor("My Dalvevex", () -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, MyDalvevexHomeActivity.class);
    }

    @Test
    public void usernameLostMailsTheUsernameOfTheMatchingUser() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.username_lost);
        UsernameLostActivity u = next(login, UsernameLostActivity.class);
        type(u, R.id.firstname, "Anna");
        type(u, R.id.lastname, "Smith");
        type(u, R.id.email, "anna.smith@example.com");
        assertFalse(u.findViewById(R.id.retrieve).isEnabled());
        click(u, R.id.birthday);
        // The month is zero-based, as in DatePicker, so 1990, 8, 29 is shown as 1990-09-29.
        CreateAccountTest.pickDate(u, UsernameLostActivity.DATE_PICKER_FRAGMENT_TAG, 1990, 8, 29);
        assertEquals("1990-09-29", ((TextView) u.findViewById(R.id.birthday)).getText().toString());
        // Retrieve is enabled only once a birthday has been set as well.
        assertTrue(u.findViewById(R.id.retrieve).isEnabled());
        click(u, R.id.retrieve);
        // A birthday that does not match the account shows an inline error and leaves the screen
        // open.
        waitFor("the refusal", () -> u.findViewById(R.id.error_label).getVisibility() == View.VISIBLE);
        assertFalse(u.isFinishing());

        click(u, R.id.birthday);
        // With the 30th the details match, so the screen closes, a toast confirms the mail was
        // sent, and the mail carries the user name.
        CreateAccountTest.pickDate(u, UsernameLostActivity.DATE_PICKER_FRAGMENT_TAG, 1990, 8, 30);
        click(u, R.id.retrieve);
        waitFor("the screen to close", u::isFinishing);
        assertEquals(u.getString(R.string.myluxair_login_popup_username_lost_email_sent), ShadowToast.getTextOfLatestToast());
        assertEquals("asmith", CreateAccountTest.fromMail("anna.smith@example.com", "user id is:"));
    }
}
