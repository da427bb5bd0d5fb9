package com.dalvevex.androidapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevex.androidapp.activities.BookFlightActivity;
import com.dalvevex.androidapp.activities.CityGuideActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CityGuideTest extends AppTestCase {

    @Test
    public void explore() throws Exception {
        BookFlightActivity home = start(BookFlightActivity.class);
        click(home, R.id.leftmenu_city_guides);
        CityGuideActivity guide = next(home, CityGuideActivity.class);
        System.out.println("PERM " + shadowOf(guide).getLastRequestedPermission());
        ListView list = guide.findViewById(R.id.listview_cityguide);
        System.out.println("COUNT " + list.getAdapter().getCount() + " children " + list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("ROW " + ((TextView) list.getChildAt(i).findViewById(R.id.city_name)).getText());
        }
        list.getChildAt(0).findViewById(R.id.city_guide_download).performClick();
        waitFor("download", () -> shadowOf(guide).getNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        Intent i = shadowOf(guide).peekNextStartedActivity();
        System.out.println("STARTED " + i + " " + (i == null ? null : i.getExtras()));
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(guide).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("VIEW " + view + " data " + view.getData());
        java.io.InputStream in = guide.getContentResolver().openInputStream(view.getData());
        System.out.println("BYTES " + new String(in.readAllBytes()).substring(0, 60));
        list.getChildAt(0).findViewById(R.id.city_name).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("SECOND " + shadowOf(guide).getNextStartedActivity());
        guide.onRequestPermissionsResult(103, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        System.out.println("FINISHING " + guide.isFinishing());
    }
}
