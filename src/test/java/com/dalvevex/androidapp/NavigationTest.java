package com.dalvevex.androidapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalvevex.androidapp.activities.*;
import com.dalvevex.androidapp.managers.DataManager;
import com.dalvevex.androidapp.model.alerts.Alert;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class NavigationTest extends AppTestCase {

    static void texts(String label, View v) {
        System.out.println("TEXTS " + label + ":");
        p(v);
    }
    static void p(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println("   " + ((TextView) view).getText());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) p(((ViewGroup) view).getChildAt(i));
    }
    static String page(Activity a) {
        WebView w = a.findViewById(R.id.webPage);
        org.robolectric.shadows.ShadowWebView s = shadowOf(w);
        return s.getLastLoadedUrl() + " | " + (s.getLastLoadDataWithBaseURL() == null ? null : s.getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void settings() throws Exception {
        BookFlightActivity home = start(BookFlightActivity.class);
        waitFor("alerts", () -> !DataManager.getInstance().getAlerts().isEmpty());
        click(home, R.id.leftmenu_settings);
        SettingsActivity settings = next(home, SettingsActivity.class);
        texts("settings", settings.getWindow().getDecorView());
        click(settings, R.id.de);
        click(settings, R.id.apply);
        System.out.println("settings finishing " + settings.isFinishing());
        Intent i = shadowOf(settings).getNextStartedActivity();
        System.out.println("restart intent " + i + " flags " + Integer.toHexString(i.getFlags()));
        BookFlightActivity home2 = Robolectric.buildActivity(BookFlightActivity.class, i).setup().get();
        waitFor("alerts", () -> !DataManager.getInstance().getAlerts().isEmpty());
        for (Alert a : DataManager.getInstance().getAlerts()) System.out.println("ALERT " + a.getTitle());
        idleFor(100);
        texts("home2", home2.getWindow().getDecorView());
        click(home2, R.id.leftmenu_faq);
        WebViewActivity faq = next(home2, WebViewActivity.class);
        System.out.println("FAQ " + page(faq));
        click(home2, R.id.leftmenu_newsletter);
        WebViewActivity nl = next(home2, WebViewActivity.class);
        System.out.println("NL " + page(nl));
        click(home2, R.id.leftmenu_manage_my_booking);
        ManageMyBookingActivity m = next(home2, ManageMyBookingActivity.class);
        texts("mmb", m.getWindow().getDecorView());
        click(home2, R.id.leftmenu_luggage_informations);
        BaggageRulesActivity b = next(home2, BaggageRulesActivity.class);
        click(b, R.id.animals);
        System.out.println("ANIMALS " + page(b));
        System.out.println("old home texts after change:");
        texts("home1", home.getWindow().getDecorView());
    }
}
