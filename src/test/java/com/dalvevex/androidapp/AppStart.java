/*
 * Launches the splash screen under Robolectric and follows each activity the current one starts,
 * building it from the started intent, until a screen starts nothing more within the wait. The
 * screen reached last is reported: its visible texts are printed by a recursive walk of its view
 * tree, and its decor view is drawn into an ARGB bitmap saved as a PNG. The backend, waitFor and
 * idleFor come from AppTestCase.
 */
package com.dalvevex.androidapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvevex.androidapp.activities.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does (README: "Start the app"), follows it while it routes by
 * itself, then prints where it went and draws that screen into target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h800dp")
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        // setup() runs create, start and resume, so the screen has already sent its first
        // requests.
        Activity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next;
        while (true) {
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            // Replies from the backend come back in real time, screens route on in app time.
            long end = System.currentTimeMillis() + 1500;
            // The condition ignores app state, so this just idles the main looper for about 1.5 s
            // of real time while Volley replies arrive.
            waitFor("the backend's replies", () -> System.currentTimeMillis() > end);
            // Then 5 s of looper time pass without real waiting, so a delayed start of the next
            // screen fires.
            idleFor(5000);
            // getNextStartedActivity consumes the intent; null means this screen started nothing,
            // so it is the destination.
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            // The started class is built from its name together with its intent, so extras reach
            // it; asSubclass throws ClassCastException for a class that is no Activity.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("The app shows " + activity.getClass().getName() + " with these texts:");
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // setup() laid out the decor view, so its width and height size the bitmap; the NATIVE
        // graphics mode makes draw produce real pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory; try-with-resources closes the stream even
        // if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/start.png");
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden branch is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out; TextView subclasses such as Button and EditText print too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
