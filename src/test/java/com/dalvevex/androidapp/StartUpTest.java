/*
 * Drives the app's start-up routing under Robolectric: the splash screen, the second screen with
 * its image and link, login with and without remember-me, and the tutorial shown after the first
 * login. Before each test a request listener is attached to the app's request queue, and it is
 * removed after the test. The listener tracks second-screen requests so that launch() can wait for
 * their replies before moving the clock past the splash delay. routed() reads what an activity
 * started last. Tests chain several launches to check that state kept between launches (closing
 * the second screen, a token, the tutorial already seen) changes later routing.
 */
package com.dalvevex.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dalvevex.androidapp.activities.BookFlightActivity;
import com.dalvevex.androidapp.activities.LoginActivity;
import com.dalvevex.androidapp.activities.SecondScreenActivity;
import com.dalvevex.androidapp.activities.SplashScreenActivity;
import com.dalvevex.androidapp.activities.TutorialScreenActivity;
import com.dalvevex.androidapp.helpers.SharedPreferencesHelper;
import com.dalvevex.androidapp.views.PagerIndicatorLayout;
import com.dalvevex.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StartUpTest extends AppTestCase {

    /** Second-screen requests (info and image) queued and not yet delivered. */
    private final Set<Request<?>> pending = ConcurrentHashMap.newKeySet();
    /**
     * Only queued requests whose URL contains "secondscreen" are added, but every finished request
     * is removed. Removing a request that is not in the set does nothing, so other traffic never
     * changes what launch() waits for.
     */
    private final RequestQueue.RequestEventListener counter = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().contains("secondscreen")) {
            pending.add(request);
        } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
            pending.remove(request);
        }
    };

    @Before
    public void countRequests() throws Exception {
        // This must be registered before start() queues anything. Otherwise the first
        // second-screen request is never counted, pending stays empty and launch() moves on before
        // the replies arrive.
        requestQueue().addRequestEventListener(counter);
    }

    @After
    public void stopCounting() throws Exception {
        // Without this, every test would leave its listener attached to the queue.
        requestQueue().removeRequestEventListener(counter);
    }

    /** Starts the app from the launcher, lets the backend's replies come in, and routes after 2 s. */
    private SplashScreenActivity launch() {
        SplashScreenActivity splash = start(SplashScreenActivity.class);
        // If no second-screen request was queued, pending is already empty and the condition holds
        // at once.
        waitFor("the second screen's replies", () -> pending.isEmpty());
        idleFor(2000);
        return splash;
    }

    /** The screen that {@code from} started last. */
    private static Class<?> routed(Activity from) throws Exception {
        // Robolectric's getNextStartedActivity takes the intent off the shadow's list. Two calls
        // on the same activity therefore see two different starts. If nothing was started, it
        // gives null and this line throws.
        return Class.forName(shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondScreenOpensItsLinkAndOnceClosedStaysAwayFiveLaunches() throws Exception {
        SecondScreenActivity second = next(launch(), SecondScreenActivity.class);
        ImageView image = second.findViewById(R.id.second_screen_image_url);
        assertEquals(96, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // With the default screen qualifiers the stored image path is the 1920x1080 one;
        // aTabletGetsTheLargeImage checks the landscape w1280dp-h800dp case.
        assertTrue(SharedPreferencesHelper.getSecondScreenImagePath(second).endsWith("/1920x1080.png"));

        click(second, R.id.second_screen_image_url);
        Intent link = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Backend.BASE + "booking", link.getDataString());

        click(second, R.id.second_screen_close);
        assertTrue(second.isFinishing());
        LoginActivity login = next(second, LoginActivity.class);
        // Remember-me routes home without a token.
        ((CheckBox) login.findViewById(R.id.login_remember_me)).setChecked(true);
        click(login, R.id.skiplogin);
        assertEquals(BookFlightActivity.class, routed(login));

        // After the close, the next five launches skip the second screen and route straight home;
        // the sixth launch, below, shows it again.
        for (int i = 0; i < 5; i++) {
            assertEquals(BookFlightActivity.class, routed(launch()));
        }
        second = next(launch(), SecondScreenActivity.class);
        // Left alone, the second screen routes on by itself after 3000 ms.
        idleFor(3000);
        assertEquals(BookFlightActivity.class, routed(second));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void aTabletGetsTheLargeImage() {
        next(launch(), SecondScreenActivity.class);
        assertTrue(SharedPreferencesHelper.getSecondScreenImagePath(app()).endsWith("/2560x1600.png"));
    }

    @Test
    public void firstLoginShowsTheTutorialOnceThenTheTokenRoutesHome() throws Exception {
        SecondScreenActivity second = next(launch(), SecondScreenActivity.class);
        // At 2900 ms nothing has been started yet; 100 ms more starts login. Together the two
        // steps pin the second screen's delay to 3 s.
        idleFor(2900);
        assertNull(shadowOf(second).getNextStartedActivity());
        idleFor(100);
        LoginActivity login = next(second, LoginActivity.class);
        type(login, R.id.login_page_email, "jdoe");
        type(login, R.id.login_page_password, "Sunny#Day2030");
        click(login, R.id.log_in_button);
        // The login reply comes back asynchronously, so the test waits until login has started
        // something.
        waitFor("the home screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        BookFlightActivity home = next(login, BookFlightActivity.class);
        TutorialScreenActivity tuto = next(home, TutorialScreenActivity.class);

        ViewPager pager = tuto.findViewById(R.id.activity_tutorial_viewpager);
        // The pager's adapter is set asynchronously, so the test waits for it before reading pages
        // or dots.
        waitFor("the tutorial pages", () -> pager.getAdapter() != null);
        PagerIndicatorLayout dots = tuto.findViewById(R.id.activity_tutorial_pager_indicator);
        assertEquals(3, dots.getChildCount());
        assertEquals(0, dots.getSelectedPosition());
        assertPage(tuto, pager, "Welcome", "Book your flights in a few taps.");
        assertTrue(tuto.findViewById(R.id.activity_tutorial_logo).isShown());
        assertFalse(tuto.findViewById(R.id.activity_tutorial_started_btn).isShown());

        pager.setCurrentItem(2);
        // Idling the main looper lets the page-change callbacks run, so the dots and the buttons'
        // visibility are updated before they are asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, dots.getSelectedPosition());
        assertPage(tuto, pager, "Your account", "Keep your bookings and passengers at hand.");
        assertFalse(tuto.findViewById(R.id.activity_tutorial_logo).isShown());
        assertFalse(tuto.findViewById(R.id.activity_tutorial_skip_btn).isShown());
        // On a later page, back moves the pager one page back (2 to 1) instead of leaving the
        // tutorial.
        tuto.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tuto.findViewById(R.id.activity_tutorial_skip_btn).isShown());
        click(tuto, R.id.activity_tutorial_skip_btn);
        assertEquals(BookFlightActivity.class, routed(tuto));
        // The pager is set to page 2 again before the last page's login and started buttons are
        // clicked.
        pager.setCurrentItem(2);
        click(tuto, R.id.activity_tutorial_login_btn);
        assertEquals(LoginActivity.class, routed(tuto));
        click(tuto, R.id.activity_tutorial_started_btn);
        assertEquals(BookFlightActivity.class, routed(tuto));

        // Logged in without remember-me: the stored token routes home, with no tutorial.
        second = next(launch(), SecondScreenActivity.class);
        click(second, R.id.second_screen_close);
        home = next(second, BookFlightActivity.class);
        // This time home starts nothing, so the tutorial appears only after the first login.
        assertNull(shadowOf(home).getNextStartedActivity());
        // The stored token alone sends this launch straight home.
        assertEquals(BookFlightActivity.class, routed(launch()));
    }

    private static void assertPage(TutorialScreenActivity tuto, ViewPager pager, String title, String text) {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its page
        // fragments. If no fragment has that tag, getView() is called on null and the assertion
        // fails with a NullPointerException.
        View page = tuto.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem()).getView();
        assertEquals(title, ((TextView) page.findViewById(R.id.fragment_tutorial_title)).getText().toString());
        assertEquals(text, ((TextView) page.findViewById(R.id.fragment_tutorial_description)).getText().toString());
        assertNotNull(((ImageView) page.findViewById(R.id.fragment_tutorial_picture)).getDrawable());
    }
}
