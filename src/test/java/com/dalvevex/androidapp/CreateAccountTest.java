/*
 * Tests the account creation wizard: a first step with identity and birth date, a second with
 * phones and emails, a third with addresses and terms, then a success screen. The helpers drive it
 * as a user would: they find the current step through the fragment in the centre container, select
 * countries by code in spinners, confirm date pickers and read the mailed password from the
 * backend's outbox. The tests cover a full account that then logs in, a wizard rebuilt on step 2,
 * each step's validation with back navigation, and an account sent while the screen is rebuilt.
 */
package com.dalvevex.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dalvevex.androidapp.activities.CreateAccountActivity;
import com.dalvevex.androidapp.activities.LoginActivity;
import com.dalvevex.androidapp.activities.MyDalvevexHomeActivity;
import com.dalvevex.androidapp.activities.MyDalvevexLoginActivity;
import com.dalvevex.androidapp.fragments.CreateAccountFragment;
import com.dalvevex.androidapp.fragments.CreateAccountFragmentStep2;
import com.dalvevex.androidapp.fragments.CreateAccountFragmentStep3;
import com.dalvevex.androidapp.fragments.CreateAccountFragmentSuccess;
import com.dalvevex.androidapp.helpers.ParserJacksonHelper;
import com.dalvevex.androidapp.managers.DataManager;
import com.dalvevex.androidapp.model.profile.Country;
import com.dalvevex.backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Issue 6: creating an account in three steps (ui.md J7). */
public class CreateAccountTest extends AppTestCase {

    /** Sets the date in the picker shown under tag and confirms it. */
    static void pickDate(FragmentActivity activity, String tag, int year, int month, int day) {
        // The click on the birthday field must already have shown the picker under this tag, or
        // the lookup is null.
        DatePickerDialog dialog = (DatePickerDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        // The month is zero-based as in DatePicker, so 1985, 4, 17 becomes 1985-05-17 in the
        // profile.
        dialog.getDatePicker().updateDate(year, month, day);
        // The positive button fires the date listener as a user's tap would.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text after "label" in the newest mail to the given address. */
    static String fromMail(String to, String label) {
        List<Backend.Mail> mails = Backend.outbox();
        // The newest mail is the last one in the outbox; an empty outbox makes get(-1) throw.
        Backend.Mail mail = mails.get(mails.size() - 1);
        assertEquals(to, mail.to());
        // Keeps everything after the first occurrence of the label, trimmed: with "Password:" and
        // a body ending in "Password: abc" it returns "abc".
        return mail.body().substring(mail.body().indexOf(label) + label.length()).trim();
    }

    private static void select(Activity activity, int spinner, String code) {
        Spinner view = activity.findViewById(spinner);
        // Scans every item for the matching country code; no match leaves the selection unchanged,
        // and every item must be a Country.
        for (int i = 0; i < view.getCount(); i++) {
            if (code.equals(((Country) view.getItemAtPosition(i)).getCountryCode())) {
                view.setSelection(i);
            }
        }
        // Idling lets the spinner's selection listener run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment step(CreateAccountActivity activity) {
        // The wizard puts each step in this one container, so its fragment is the current step.
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_center_container);
    }

    private static CreateAccountActivity open(Activity login) {
        // The wizard needs the countries in the data manager, so they must be loaded before it
        // opens.
        waitFor("the countries", () -> !DataManager.getInstance().getCountries().isEmpty());
        click(login, R.id.create_account);
        return next(login, CreateAccountActivity.class);
    }

    private static void fillStep1(CreateAccountActivity a, String userId) {
        // The Mrs choice shows as gender F in the profile.
        click(a, R.id.mrs);
        type(a, R.id.chooselogin, userId);
        type(a, R.id.firstname, "Marie");
        type(a, R.id.familyname, "Weber");
        click(a, R.id.birthday);
        // The click shows the picker that pickDate then confirms.
        pickDate(a, CreateAccountActivity.DATE_PICKER_FRAGMENT_TAG, 1985, 4, 17);
        select(a, R.id.nationality_country, "BE");
    }

    /** Steps 2 and 3 with their mandatory entries only, each ended with its button. */
    private static void fillSteps2And3(CreateAccountActivity a) {
        // Only the private email is given; the business pair stays empty.
        type(a, R.id.mobilephone, "621123456");
        type(a, R.id.private_email, "lea@example.org");
        type(a, R.id.confirm_private_email, "lea@example.org");
        // Step 2's button moves on to step 3.
        click(a, R.id.nextstep);
        type(a, R.id.home_adress, "1 rue Haute");
        type(a, R.id.home_zipcode, "L-1234");
        type(a, R.id.home_city, "Luxembourg");
        select(a, R.id.home_country, "LU");
        // The terms must be accepted before the form can be sent.
        click(a, R.id.termsofuse);
        click(a, R.id.sendform);
    }

    @Test
    public void createsAnAccountInThreeStepsThatLogsIn() {
        LoginActivity login = start(LoginActivity.class);
        CreateAccountActivity a = open(login);
        fillStep1(a, "mweber");
        // A number of 15 characters, the only length step 1 accepts.
        type(a, R.id.miles, "992001234567890");
        click(a, R.id.nextstep);

        // The mobile number takes France, while the expected profile gives the home phone
        // Luxembourg.
        select(a, R.id.mobile_phone_country_code, "FR");
        type(a, R.id.mobilephone, "612345678");
        type(a, R.id.homephone, "441122");
        type(a, R.id.private_email, "marie@example.org");
        type(a, R.id.confirm_private_email, "marie@example.org");
        type(a, R.id.business_email, "m.weber@work.example.org");
        type(a, R.id.confirm_business_email, "m.weber@work.example.org");
        // Makes the business email the default one, seen as defaultInd true in the profile.
        click(a, R.id.emailchoice);
        click(a, R.id.nextstep);

        type(a, R.id.home_adress, "1 rue Haute");
        type(a, R.id.home_zipcode, "L-1234");
        type(a, R.id.home_city, "Luxembourg");
        select(a, R.id.home_country, "LU");
        type(a, R.id.business_adress, "2 bd Royal");
        type(a, R.id.business_zipcode, "L-2449");
        type(a, R.id.business_city, "Luxembourg");
        select(a, R.id.business_country, "DE");
        click(a, R.id.termsofuse);
        // Shows as newsletterOptIn true in the profile.
        click(a, R.id.subscribe_newsletter);
        click(a, R.id.sendform);
        // The account goes to the backend; the wait ends when the success fragment replaces step
        // 3.
        waitFor("the success screen", () -> step(a) instanceof CreateAccountFragmentSuccess);
        assertEquals(a.getString(R.string.myluxair_create_account_success_text), ((TextView) a.findViewById(R.id.info_screen_description)).getText().toString());

        click(a, R.id.info_screen_button);
        // The success screen's button leads to the second login screen.
        MyDalvevexLoginActivity myLogin = next(a, MyDalvevexLoginActivity.class);
        type(myLogin, R.id.login_page_email, "mweber");
        // The password is the one the backend mailed to the private address.
        type(myLogin, R.id.login_page_password, fromMail("marie@example.org", "Password:"));
        click(myLogin, R.id.log_in_button);
        // Logging in is asynchronous, so the wait ends once the next screen has been started.
        waitFor("My Dalvevex", () -> shadowOf(myLogin).peekNextStartedActivity() != null);
        next(myLogin, MyDalvevexHomeActivity.class);
        // The profile the backend now serves carries every entry.
        assertEquals("{\"title\":\"D\",\"userId\":\"mweber\",\"firstName\":\"Marie\",\"lastName\":\"Weber\",\"birthDate\":\"1985-05-17\","
                + "\"gender\":\"F\",\"milesAndMoreNumber\":\"992001234567890\",\"nationalityCountryCode\":{\"countryCode\":\"BE\",\"description\":\"Belgium\",\"phoneCode\":32},"
                + "\"homeAddress\":{\"street\":\"1 rue Haute\",\"zipCode\":\"L-1234\",\"town\":\"Luxembourg\",\"country\":{\"countryCode\":\"LU\",\"description\":\"Luxembourg\",\"phoneCode\":352}},"
                + "\"businessAddress\":{\"street\":\"2 bd Royal\",\"zipCode\":\"L-2449\",\"town\":\"Luxembourg\",\"country\":{\"countryCode\":\"DE\",\"description\":\"Germany\",\"phoneCode\":49}},"
                + "\"homeEmail\":{\"email\":\"marie@example.org\",\"defaultInd\":false},\"businessEmail\":{\"email\":\"m.weber@work.example.org\",\"defaultInd\":true},"
                + "\"mobilePhone\":{\"country\":{\"countryCode\":\"FR\",\"description\":\"France\",\"phoneCode\":33},\"phoneNumber\":\"612345678\",\"defaultInd\":true},"
                + "\"homePhone\":{\"country\":{\"countryCode\":\"LU\",\"description\":\"Luxembourg\",\"phoneCode\":352},\"phoneNumber\":\"441122\",\"defaultInd\":false},"
                + "\"language\":{\"langCode\":\"en\"},\"newsletterOptIn\":true}", ParserJacksonHelper.pojoToJson(DataManager.getInstance().getProfile()));
    }

    @Test
    public void madeAgainOnStep2TheWizardKeepsTheStepAndTheFirstStepEntries() {
        // The controller keeps the activity so it can be rebuilt as after a configuration change.
        ActivityController<CreateAccountActivity> screen = Robolectric.buildActivity(CreateAccountActivity.class).setup();
        waitFor("the countries", () -> !DataManager.getInstance().getCountries().isEmpty());
        fillStep1(screen.get(), "mweber");
        click(screen.get(), R.id.nextstep);
        // recreate destroys and rebuilds the activity, so step 2 and the profile must come back
        // from its saved state.
        CreateAccountActivity a = screen.recreate().get();
        // Idling lets the restored fragments settle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(step(a) instanceof CreateAccountFragmentStep2);
        // The step 1 entries survive in the rebuilt activity's new-account profile, with the birth
        // date in ISO form.
        assertEquals("mweber Marie 1985-05-17", a.getNewAccountProfile().getUserId() + " "
                + a.getNewAccountProfile().getFirstName() + " " + a.getNewAccountProfile().getBirthDate());
    }

    @Test
    public void eachStepRefusesAWrongEntryWithItsMessage() {
        CreateAccountActivity a = open(start(MyDalvevexLoginActivity.class));
        // Kept from step 1; later steps look the button up again, since their views differ.
        View next = a.findViewById(R.id.nextstep);
        // Step 1: Next waits for every mandatory field and for a Miles & More number of 15 characters.
        type(a, R.id.miles, "99200123");
        // Eight characters bring the length message as soon as the text changes.
        assertEquals(a.getString(R.string.myluxair_create_account_step1_miles_number_message_text), error(a, R.id.miles));
        fillStep1(a, "jdoe");
        // Still disabled, because the miles field holds eight characters.
        assertFalse(next.isEnabled());
        type(a, R.id.miles, "");
        // An empty miles field is accepted, since the number is optional.
        assertTrue(next.isEnabled());
        type(a, R.id.chooselogin, "");
        // The login is mandatory.
        assertFalse(next.isEnabled());
        type(a, R.id.chooselogin, "jdoe");
        click(a, R.id.nextstep);

        // Step 2: a malformed email, then emails that differ, then half a business pair.
        assertTrue(step(a) instanceof CreateAccountFragmentStep2);
        type(a, R.id.mobilephone, "621123456");
        type(a, R.id.private_email, "marie@example");
        type(a, R.id.confirm_private_email, "marie@example");
        click(a, R.id.nextstep);
        // marie@example is refused as malformed.
        assertEquals(a.getString(R.string.myluxair_create_account_step2_check_email_message_text), error(a, R.id.private_email));
        type(a, R.id.private_email, "marie@example.org");
        type(a, R.id.confirm_private_email, "marie@example.com");
        click(a, R.id.nextstep);
        // The mismatch message shows on the confirmation field, and the wizard stays on step 2.
        assertEquals(a.getString(R.string.myluxair_passwords_confirmation_mention_text), error(a, R.id.confirm_private_email));
        assertTrue(step(a) instanceof CreateAccountFragmentStep2);
        type(a, R.id.confirm_private_email, "marie@example.org");
        type(a, R.id.business_email, "m.weber@work.example.org");
        // A business email without its confirmation disables Next.
        assertFalse(a.findViewById(R.id.nextstep).isEnabled());
        type(a, R.id.business_email, "");
        // Clearing it lets the step pass with the private email alone.
        click(a, R.id.nextstep);

        // Step 3: the home address is needed and the terms must be accepted; their label opens them.
        assertTrue(step(a) instanceof CreateAccountFragmentStep3);
        type(a, R.id.home_adress, "1 rue Haute");
        type(a, R.id.home_zipcode, "L-1234");
        select(a, R.id.home_country, "LU");
        // Still disabled while the city is missing.
        assertFalse(a.findViewById(R.id.sendform).isEnabled());
        type(a, R.id.home_city, "Luxembourg");
        click(a, R.id.sendform);
        // Sending without the terms marks the checkbox with the message and shows the notice below
        // it.
        assertEquals(a.getString(R.string.myluxair_create_account_step3_tc_acceptance_text), error(a, R.id.termsofuse));
        assertEquals(View.VISIBLE, a.findViewById(R.id.term_use_msg).getVisibility());
        click(a, R.id.termofuselabel);
        // The terms open in a dialog fragment tagged "dialog".
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("dialog"));
        // A login already taken: the backend refuses it, the app says so and stays on the step.
        click(a, R.id.termsofuse);
        click(a, R.id.sendform);
        // The refusal shows as the app's generic technical-issue toast.
        waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(R.string.generic_error_message_technical_issue), ShadowToast.getTextOfLatestToast());
        assertTrue(step(a) instanceof CreateAccountFragmentStep3);

        // Back goes to the previous steps, their entries kept.
        a.onBackPressed();
        // Idling lets the fragment back stack pop.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("marie@example.org", ((TextView) a.findViewById(R.id.private_email)).getText().toString());
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(step(a) instanceof CreateAccountFragment);
        // Step 1 comes back with the login still filled in.
        assertEquals("jdoe", ((TextView) a.findViewById(R.id.chooselogin)).getText().toString());
    }

    @Test
    public void anAccountSentWhileTheScreenIsMadeAgainEndsQuietly() throws Exception {
        waitFor("the countries", () -> !DataManager.getInstance().getCountries().isEmpty());
        ActivityController<CreateAccountActivity> screen = Robolectric.buildActivity(CreateAccountActivity.class).setup();
        fillStep1(screen.get(), "lweber");
        click(screen.get(), R.id.nextstep);
        // A one-element array, so the lambda can set the flag.
        boolean[] sent = {false};
        // Any finished POST counts as the account.
        RequestQueue.RequestFinishedListener<Object> finished = request -> sent[0] |= request.getMethod() == Request.Method.POST;
        requestQueue().addRequestFinishedListener(finished);
        // A slow network: the account goes out only once the screen was made again.
        requestQueue().stop();
        fillSteps2And3(screen.get());
        // The activity is destroyed and rebuilt while the request waits, so the request was made
        // by a screen that is gone.
        screen.recreate();
        // Restarting lets the POST go out and its reply be delivered; the test passes if that
        // delivery throws nothing.
        requestQueue().start();
        waitFor("the account's reply", () -> sent[0]);
        // Removed so the listener does not outlive this test on the shared queue.
        requestQueue().removeRequestFinishedListener(finished);
    }
}
