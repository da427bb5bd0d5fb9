/*
 * Base class for the app's Robolectric tests: a backend is started on port 8731 before a test
 * class and stopped after it, and after every test the Volley queue is emptied and the data
 * manager singleton cleared by reflection. The static helpers drive the main looper: waitFor polls
 * a condition while idling it in real time, idleFor advances looper time, and start, next, click,
 * type, text and error run activities and read their views. Reply, logIn and endSession send the
 * app's own requests and block until the answer comes.
 */
package com.dalvevex.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.dalvevex.androidapp.activities.SplashScreenActivity;
import com.dalvevex.androidapp.helpers.ParserJacksonHelper;
import com.dalvevex.androidapp.helpers.SharedPreferencesHelper;
import com.dalvevex.androidapp.managers.DataManager;
import com.dalvevex.androidapp.managers.RequestManager;
import com.dalvevex.androidapp.model.profile.User;
import com.dalvevex.androidapp.model.profile.UserAuthenticate;
import com.dalvevex.androidapp.network.ResponseListener;
import com.dalvevex.androidapp.utils.Constants;
import com.dalvevex.backend.Backend;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the replacement backend on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Shared by all tests of a class; it is set only in startBackend.
     */
    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once per class rather than once per test.
        backend = Backend.start(8731);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * The app's data cache and request queue are process singletons: each test starts with a new
     * cache and with no reply of an earlier test still to come.
     */
    @After
    public void forgetCachedData() throws Exception {
        // The filter accepts every request, so all pending ones are cancelled and their listeners
        // are not called during the next test.
        requestQueue().cancelAll(request -> true);
        // The field is looked up by name, so renaming sINSTANCE in DataManager makes this throw
        // NoSuchFieldException after every test.
        Field instance = DataManager.class.getDeclaredField("sINSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The app's Volley queue. */
    public static RequestQueue requestQueue() throws Exception {
        // Reads the private mRequestQueue of the RequestManager singleton; renaming that field
        // breaks every helper that needs the queue.
        Field queue = RequestManager.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        return (RequestQueue) queue.get(RequestManager.getInstance());
    }

    /** Runs the main looper until the condition holds, while replies come back from the backend. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // A budget of 15 s of real time; past it the test fails with the description rather than
        // hanging.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each round runs what is queued on the main looper, where Volley delivers its
            // replies, then sleeps 10 ms so the network threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after the condition holds, so work posted along with the reply has run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given time pass on the main looper. */
    public static void idleFor(long millis) {
        // Advances the looper's fake clock, running the delayed tasks that come due, without
        // sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity that {@code from} started last, which must be of the given class. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // The intent is consumed, so a second call for the same start fails assertNotNull.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        // Only the class name is compared, since the intent carries just the component.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The new activity gets the original intent, extras included.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Launches the app once its promotional second screen was closed: a first launch stores the
     * image and routes to that screen, which is then closed, so this launch goes past it. Its
     * routing is 2 s ahead.
     */
    public static SplashScreenActivity launchAfterSecondScreenClosed() {
        // The order matters: the image path must be stored before the first launch's delayed
        // routing runs.
        SplashScreenActivity first = start(SplashScreenActivity.class);
        // Polls shared preferences until the stored image path is no longer empty.
        waitFor("the promotional image", () -> !SharedPreferencesHelper.getSecondScreenImagePath(app()).isEmpty());
        // Lets the first launch's delayed routing fire.
        idleFor(2000);
        // Consumes the intent to the promotional screen without building that screen.
        shadowOf(first).getNextStartedActivity();
        // Marks the screen as closed, as closing it would, so the second launch routes past it.
        SharedPreferencesHelper.setScdScreenClosed(app(), true);
        return start(SplashScreenActivity.class);
    }

    /**
     * Built without an intent of its own; Robolectric gives the activity a default one.
     */
    public static <T extends Activity> T start(Class<T> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    /** A listener keeping the reply, or the error, of a request. */
    public static class Reply<T> implements ResponseListener<T> {
        public T value;
        public VolleyError error;
        /**
         * Set by either callback, so an error or a null value still ends await.
         */
        private boolean done;

        @Override
        public void onResponseError(Request<T> request, VolleyError error) {
            this.error = error;
            done = true;
        }

        @Override
        public void onResponseSuccess(Request<T> request, T response) {
            value = response;
            done = true;
        }

        /**
         * Blocks the test thread through waitFor, which idles the main looper where the callbacks
         * run, for at most 15 s.
         */
        public Reply<T> await() {
            waitFor("a reply", () -> done);
            return this;
        }
    }

    /** Logs in with the app's own request and stores the token as the login screen does; "" when refused. */
    public static String logIn(String userId, String password) {
        User user = new User();
        user.setUserId(userId);
        user.setPassword(password);
        Reply<UserAuthenticate> reply = new Reply<>();
        // The body is the User serialised to JSON.
        RequestManager.getInstance().authenticatePostProfile(reply, "test", Constants.AUTHENTICATE_USER_URL,
                ParserJacksonHelper.pojoToJson(user));
        // A null value, from an error or an empty reply, gives "" rather than throwing; the empty
        // token is stored too.
        String token = reply.await().value == null ? "" : reply.value.getToken();
        SharedPreferencesHelper.setUserToken(app(), token);
        return token;
    }

    /** Ends the session with the app's own logout request. */
    public static Reply<String> endSession() {
        Reply<String> reply = new Reply<>();
        // Returned only once the reply came, so callers can read value or error.
        RequestManager.getInstance().sendLogOutUserRequest(reply);
        return reply.await();
    }

    public static String text(Activity activity, int id) {
        // Throws ClassCastException when the view is no TextView and NullPointerException when the
        // id is not in the layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static CharSequence error(Activity activity, int id) {
        // Null when the field shows no error.
        return ((TextView) activity.findViewById(id)).getError();
    }

    /**
     * setText fires the view's TextWatchers, so validation runs as if the user had typed.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails plainly when the id is not in the current layout.
        assertNotNull(view);
        view.performClick();
        // Idling runs what the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
