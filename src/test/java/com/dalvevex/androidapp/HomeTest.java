package com.dalvevex.androidapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevex.androidapp.activities.AutoCompleteActivity;
import com.dalvevex.androidapp.activities.BookFlightActivity;
import com.dalvevex.androidapp.managers.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class HomeTest extends AppTestCase {

    private static BookFlightActivity home() {
        BookFlightActivity home = start(BookFlightActivity.class);
        waitFor("the routes", () -> !((List<?>) ReflectionHelpers.getField(DataManager.getInstance(), "airportsFromRoutes")).isEmpty());
        return home;
    }

    private static AutoCompleteActivity picker(BookFlightActivity home, int button) {
        click(home, button);
        Intent request = shadowOf(home).peekNextStartedActivity();
        return Robolectric.buildActivity(AutoCompleteActivity.class, request).setup().get();
    }

    @Test
    public void explore() {
        BookFlightActivity home = home();
        AutoCompleteActivity from = picker(home, R.id.flight_from_button);
        ListView list = from.findViewById(R.id.citypiker_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("ROW " + list.getAdapter().getItem(i));
        }
        System.out.println("HEADER " + ((TextView) home.findViewById(R.id.header_passengers)).getText());
    }
}
