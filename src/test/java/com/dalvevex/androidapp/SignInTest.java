package com.dalvevex.androidapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalvevex.androidapp.activities.BookFlightActivity;
import com.dalvevex.androidapp.activities.LoginActivity;
import com.dalvevex.androidapp.helpers.SharedPreferencesHelper;

import org.junit.Test;

public class SignInTest extends AppTestCase {

    @Test
    public void explore() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_page_email, "jdoe");
        type(login, R.id.login_page_password, "Sunny#Day2030");
        click(login, R.id.log_in_button);
        waitFor("home", () -> shadowOf(login).peekNextStartedActivity() != null || login.isFinishing());
        Intent i = shadowOf(login).getNextStartedActivity();
        System.out.println("NEXT " + i + " token=" + SharedPreferencesHelper.getUserToken(login));
    }
}
