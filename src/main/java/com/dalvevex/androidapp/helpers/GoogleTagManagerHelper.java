/*
 * Sends analytics events to the Google Tag Manager data layer. Each send builds a fresh map
 * holding device type, display language, the GA property id and the event name. The public
 * variants then add at most one extra key: screen name, originating page, or a boolean value.
 * sendLayer pushes the map and logs any exception rather than propagating it.
 */
package com.dalvevex.androidapp.helpers;

import android.content.Context;

import com.google.android.gms.tagmanager.TagManager;
import com.dalvevex.androidapp.utils.DalvevexLog;
import com.dalvevex.androidapp.utils.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GoogleTagManagerHelper {

    public static final String EVENT_KEY = "event";
    public static final String LANGUAGE_KEY = "selectedLanguage";
    public static final String DEVICE_TYPE_KEY = "deviceType";
    public static final String SCREEN_NAME_KEY = "screen name";
    public static final String GA_PROPERTY_KEY = "gaProperty";
    public static final String FROM_PAGE_KEY = "fromPage";
    public static final String FROM_HOME_PAGE_KEY="homePage";
    public static final String VALUE_KEY="value";

    /**
     * Named analytics events. Their constant names are written in the casing the analytics setup
     * expects.
     */
    public static enum ANALYTIC_EVENTS {
        clickMenu,
        clickHome,
        openApplication,
        clickPhoneNumber,
        clickMail,
        clickCrossSplashScreen,
        clickAlert,
        successfulLogin,
        pwdLost,
        bookFlight,
        menuMobileCheckIn,
        arrivalsAndDepartures,
        menuMyDalvevex,
        menuSettings,
        menuTimeTable,
        menuCityGuides,
        clickDepartures,
        clickArrivals,
        menuContact,
        menuFAQ,
        menuBaggage,
        clickLogin,
        clickAccount,
        clickSearchFlights,
        saveChanges,
        newsletterSubscription,
        smsAlertSubscription,
        mobileCheckinSubscription,
        checkinOption,
        viewMyBookings,
        newsletterWebviewSubscription
    }

    private static Map<String, Object> getLayerMap(Context context, String event) {
        Map<String, Object> dataLayer = new HashMap<String, Object>();
        dataLayer.put(DEVICE_TYPE_KEY, Utils.deviceType(context));
        // getDisplayLanguage names the language in the default locale itself, e.g. "français" when
        // the device is French, not a language code.
        dataLayer.put(LANGUAGE_KEY, Locale.getDefault().getDisplayLanguage());
        dataLayer.put(GA_PROPERTY_KEY, "UA-XXXXXXXX-X");
        dataLayer.put(EVENT_KEY, event);
        return dataLayer;
    }

    public static void sendLayerWithScreenName(Context context, String event,String screenName) {
        Map<String, Object> dataLayer = getLayerMap(context, event);
        dataLayer.put(SCREEN_NAME_KEY, screenName);
        sendLayer(context, dataLayer);
    }

    public static void sendLayerWithFrompage(Context context, String event,String frompage) {
        Map<String, Object> dataLayer = getLayerMap(context, event);
        dataLayer.put(FROM_PAGE_KEY,frompage);
        sendLayer(context, dataLayer);
    }

    public static void sendLayerWithFromHomepage(Context context, String event) {
        // The constant "homePage" is sent as the fromPage value, not as a key.
        sendLayerWithFrompage(context,event,FROM_HOME_PAGE_KEY);
    }

    public static void sendLayerWithoutScreenName(Context context, String event) {
        Map<String, Object> dataLayer = getLayerMap(context, event);
        sendLayer(context, dataLayer);
    }

    public static void sendLayerWithValue(Context context, String event,boolean value){
        Map<String, Object> dataLayer = getLayerMap(context, event);
        // The boolean is autoboxed into the map as a Boolean.
        dataLayer.put(VALUE_KEY,value);
        sendLayer(context,dataLayer);
    }

    private static void sendLayer(Context context, Map<String, Object> dataLayer) {
        try{
            // Any failure from obtaining or pushing to the data layer is caught and logged, so
            // analytics never interrupts the caller.
            TagManager.getInstance(context).getDataLayer().push(dataLayer);
        }catch(Exception e){
            DalvevexLog.e("GoogleTagManagerHelper", e.getMessage(), e);
        }
    }
}
