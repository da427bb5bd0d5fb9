/*
 * Tests the city guide list against the backend: the screen asks for storage permission when it
 * opens, lists the cities in the stored language, downloads a guide on a tap and opens it through
 * a chooser whose PDF the app's FileProvider serves. answer grants or refuses that permission
 * through the shadow activity, row and name read the list, and assertPdfOpened waits for the
 * chooser and compares the served bytes with the file under stubs/data/cityguides. Other cases
 * cover the tablet home that holds the list itself, a missing guide, leaving during a download and
 * a refused permission.
 */
package com.dalvevex.androidapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevex.androidapp.activities.AbstractActivity;
import com.dalvevex.androidapp.activities.BookFlightActivity;
import com.dalvevex.androidapp.activities.CityGuideActivity;
import com.dalvevex.androidapp.helpers.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class CityGuideTest extends AppTestCase {

    @Test
    public void guidesAreDownloadedInTheAppLanguageOnceAndOpenedAsPdf() throws Exception {
        // The language is stored before any screen is built, so the list comes in English.
        SharedPreferencesHelper.setDefaultLang(RuntimeEnvironment.getApplication(), "en");
        BookFlightActivity home = start(BookFlightActivity.class);
        // The left menu entry opens the guides screen; next checks its class and builds it.
        click(home, R.id.leftmenu_city_guides);
        CityGuideActivity guide = next(home, CityGuideActivity.class);
        // Once storage is granted the list loads and the screen stays open.
        answer(guide, true);
        assertFalse(guide.isFinishing());
        assertEquals("Paris", name(guide, 0));
        assertEquals("London", name(guide, 1));
        assertEquals("Frankfurt", name(guide, 2));
        // The first row's image is set.
        assertNotNull(((ImageView) row(guide, 0).findViewById(R.id.city_img)).getDrawable());

        // Tapping download fetches paris_en.pdf and then opens it through a chooser.
        row(guide, 0).findViewById(R.id.city_guide_download).performClick();
        assertPdfOpened(guide, "paris_en.pdf");
        // The second tap opens the stored file at once, without downloading it again.
        row(guide, 0).findViewById(R.id.city_name).performClick();
        // The chooser is started at once, so no wait is needed; its path is the same English file.
        assertEquals("/city_guides/paris_en.pdf", opened(shadowOf(guide).getNextStartedActivity()).getPath());

        // Only the stored language changes; a new screen is started to see it, with its own
        // permission request answered.
        SharedPreferencesHelper.setDefaultLang(guide, "fr");
        CityGuideActivity french = start(CityGuideActivity.class);
        answer(french, true);
        assertEquals("Londres", name(french, 1));
        // Tapping the row's image also opens the guide, the French London one here.
        row(french, 1).findViewById(R.id.city_img).performClick();
        assertPdfOpened(french, "london_fr.pdf");
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void onATabletTheHomeListsTheCitiesAndAMissingGuideShowsTheError() {
        SharedPreferencesHelper.setDefaultLang(RuntimeEnvironment.getApplication(), "de");
        BookFlightActivity home = start(BookFlightActivity.class);
        answer(home, true);
        assertEquals("Frankfurt", name(home, 2));
        // Frankfurt in German is the missing guide, so its download ends in the technical-issue
        // toast.
        row(home, 2).findViewById(R.id.city_guide_download).performClick();
        waitFor("the error", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(home.getString(R.string.generic_error_message_technical_issue), ShadowToast.getTextOfLatestToast());
        // No chooser is started, and the loader dialog is gone once the error shows.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(home.getSupportFragmentManager().findFragmentByTag(AbstractActivity.LOADER_DIALOG_KEY));
    }

    @Test
    public void leavingDuringADownloadTakesItsLoaderAway() {
        SharedPreferencesHelper.setDefaultLang(RuntimeEnvironment.getApplication(), "en");
        ActivityController<CityGuideActivity> screen = Robolectric.buildActivity(CityGuideActivity.class).setup();
        answer(screen.get(), true);
        row(screen.get(), 1).findViewById(R.id.city_guide_download).performClick();
        // Runs the full leave-and-return lifecycle while the download is still pending.
        screen.pause().stop().restart().start().resume();
        // Runs what is already due on the looper without advancing the clock.
        idleFor(0);
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag(AbstractActivity.LOADER_DIALOG_KEY));
    }

    @Test
    public void refusingStorageClosesTheScreen() {
        SharedPreferencesHelper.setDefaultLang(RuntimeEnvironment.getApplication(), "en");
        CityGuideActivity guide = start(CityGuideActivity.class);
        // Refusing the permission makes the screen finish.
        answer(guide, false);
        assertTrue(guide.isFinishing());
    }

    /** Answers the storage permission request that the screen made when it opened. */
    private static void answer(Activity activity, boolean grant) {
        // Reads the last recorded permission request; the screen must have asked for write storage
        // alone.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Consuming that intent keeps it from being taken later as the PDF chooser.
        assertNotNull(shadowOf(activity).getNextStartedActivity()); // the system's permission dialog
        if (grant) {
            // Granting it in the shadow application lets the screen's later permission checks pass
            // as well.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Delivers the result to the activity with the request's own code, as the system would.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    private static View row(Activity activity, int position) {
        // getChildAt counts only the rows laid out, so positions hold only while the list shows
        // its first items on screen.
        return ((ListView) activity.findViewById(R.id.listview_cityguide)).getChildAt(position);
    }

    private static String name(Activity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.city_name)).getText().toString();
    }

    private static Uri opened(Intent chooser) {
        // The view intent arrives wrapped in a chooser and is read from EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        // The authority shows the file is shared through the app's content provider rather than as
        // a file path.
        assertEquals("com.dalvevex.androidapp.provider", view.getData().getAuthority());
        return view.getData();
    }

    /** Waits for the download, then reads the opened PDF through the FileProvider as a viewer would. */
    private static void assertPdfOpened(Activity activity, String file) throws Exception {
        // peek leaves the intent in place so opened can consume it.
        waitFor("the guide to open", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Uri uri = opened(shadowOf(activity).getNextStartedActivity());
        assertEquals("/city_guides/" + file, uri.getPath());
        // Reads the content URI through the content resolver, as a viewer app would, and compares
        // every byte.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/cityguides", file)), in.readAllBytes());
        }
    }
}
