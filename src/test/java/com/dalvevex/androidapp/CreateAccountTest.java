package com.dalvevex.androidapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvevex.androidapp.activities.CreateAccountActivity;
import com.dalvevex.androidapp.activities.LoginActivity;
import com.dalvevex.androidapp.managers.DataManager;
import com.dalvevex.backend.Backend;

import org.junit.Test;

public class CreateAccountTest extends AppTestCase {

    static void pickDate(FragmentActivity activity, String tag, int year, int month, int day) {
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        dialog.getDatePicker().updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void dump(View v, String indent) {
        if (v instanceof TextView) System.out.println(indent + v.getClass().getSimpleName() + " " + ((TextView) v).getText() + " err=" + ((TextView) v).getError() + " en=" + v.isEnabled() + " shown=" + v.isShown());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + " ");
    }

    @Test
    public void explore() {
        LoginActivity login = start(LoginActivity.class);
        waitFor("countries", () -> !DataManager.getInstance().getCountries().isEmpty());
        click(login, R.id.create_account);
        CreateAccountActivity a = next(login, CreateAccountActivity.class);
        click(a, R.id.mrs);
        type(a, R.id.chooselogin, "mweber");
        type(a, R.id.firstname, "Marie");
        type(a, R.id.familyname, "Weber");
        click(a, R.id.birthday);
        pickDate(a, CreateAccountActivity.DATE_PICKER_FRAGMENT_TAG, 1985, 4, 17);
        Spinner nat = a.findViewById(R.id.nationality_country);
        System.out.println("nat count " + nat.getCount());
        nat.setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(a, R.id.miles, "123");
        dump(a.getWindow().getDecorView(), "");
        type(a, R.id.miles, "992001234567890");
        click(a, R.id.nextstep);
        System.out.println("=== step2");
        dump(a.getWindow().getDecorView(), "");
        type(a, R.id.mobilephone, "621123456");
        type(a, R.id.private_email, "marie@example.org");
        type(a, R.id.confirm_private_email, "marie@example.org");
        click(a, R.id.nextstep);
        System.out.println("=== step3");
        dump(a.getWindow().getDecorView(), "");
        type(a, R.id.home_adress, "1 rue Haute");
        type(a, R.id.home_zipcode, "L-1234");
        type(a, R.id.home_city, "Luxembourg");
        ((Spinner) a.findViewById(R.id.home_country)).setSelection(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(a, R.id.termsofuse);
        click(a, R.id.sendform);
        waitFor("success", () -> a.findViewById(R.id.info_screen_button) != null);
        System.out.println("=== step4");
        dump(a.getWindow().getDecorView(), "");
        System.out.println(Backend.outbox());
        click(a, R.id.info_screen_button);
        com.dalvevex.androidapp.activities.MyDalvevexLoginActivity l = next(a, com.dalvevex.androidapp.activities.MyDalvevexLoginActivity.class);
        String body = Backend.outbox().get(0).body();
        String pwd = body.substring(body.indexOf("Password: ") + 10).trim();
        type(l, R.id.login_page_email, "mweber");
        type(l, R.id.login_page_password, pwd);
        click(l, R.id.log_in_button);
        waitFor("home", () -> shadowOf(l).peekNextStartedActivity() != null);
        System.out.println("next: " + shadowOf(l).peekNextStartedActivity());
        System.out.println(com.dalvevex.androidapp.helpers.ParserJacksonHelper.pojoToJson(DataManager.getInstance().getProfile()));
    }
}
