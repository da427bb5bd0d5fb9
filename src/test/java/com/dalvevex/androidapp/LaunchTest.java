package com.dalvevex.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.dalvevex.androidapp.activities.LoginActivity;
import com.dalvevex.androidapp.activities.SplashScreenActivity;
import com.dalvevex.androidapp.helpers.SharedPreferencesHelper;

import org.junit.Test;

public class LaunchTest extends AppTestCase {

    @Test
    public void withoutTokenTheSplashLeadsToTheLoginScreen() {
        // A first launch stores the promotional image, whose second screen is then closed: later
        // launches go past it.
        start(SplashScreenActivity.class);
        waitFor("the promotional image", () -> !SharedPreferencesHelper.getSecondScreenImagePath(app()).isEmpty());
        SharedPreferencesHelper.setScdScreenClosed(app(), true);

        SplashScreenActivity splash = start(SplashScreenActivity.class);
        idleFor(1900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(100);
        LoginActivity login = next(splash, LoginActivity.class);
        assertEquals("Log in", ((Button) login.findViewById(R.id.log_in_button)).getText().toString());
    }
}
