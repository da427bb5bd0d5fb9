/*
 * Checks that a launch with no stored token goes through the splash screen, which has started
 * nothing after 1900 ms of idle time and has started the login screen by 2000 ms.
 */
package com.dalvevex.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.dalvevex.androidapp.activities.LoginActivity;
import com.dalvevex.androidapp.activities.SplashScreenActivity;

import org.junit.Test;

public class LaunchTest extends AppTestCase {

    @Test
    public void withoutTokenTheSplashLeadsToTheLoginScreen() {
        SplashScreenActivity splash = launchAfterSecondScreenClosed();
        // Splitting the wait at 1900 and 100 ms bounds when the splash hands over: it must not
        // happen early, and must have happened within the last 100 ms.
        idleFor(1900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(100);
        LoginActivity login = next(splash, LoginActivity.class);
        assertEquals("Log in", ((Button) login.findViewById(R.id.log_in_button)).getText().toString());
    }
}
