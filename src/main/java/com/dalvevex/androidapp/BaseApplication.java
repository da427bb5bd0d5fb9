/*
 * Application entry point that runs once at process start. It optionally enables crash reporting
 * and stores the application context in a static field. It hands that context to the request and
 * data singletons and asks the data manager to populate city guide, routes and alerts data. It
 * then loads a Tag Manager container and sends an open-application event, and finally loads five
 * typefaces from assets into static fields read through static getters. Every getter returns null
 * until onCreate has reached its matching setter, so callers must run after application startup.
 */
package com.dalvevex.androidapp;

import android.content.Context;
import android.graphics.Typeface;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.dalvevex.androidapp.helpers.ContainerHolderSingleton;
import com.dalvevex.androidapp.helpers.GoogleTagManagerHelper;
import com.dalvevex.androidapp.managers.DataManager;
import com.dalvevex.androidapp.managers.RequestManager;
import com.dalvevex.androidapp.model.LuxerineFonts;
import com.dalvevex.androidapp.utils.DalvevexLog;
import com.dalvevex.androidapp.utils.TypefaceUtil;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.TimeUnit;

/**
 * Base application.
 */
public class BaseApplication extends MultiDexApplication {
    private static final String TAG = BaseApplication.class.getSimpleName();

    private static Typeface sLuxerineTypeFace;
    private static Typeface sLuxerineLightTypeFace;
    private static Typeface sLuxerineBoldTypeFace;
    private static Typeface sArialTypeFace;
    private static Typeface sArialBoldTypeFace;

    /**
     * Static field with an m prefix; it holds the Application object itself, so the reference
     * lives as long as the process.
     */
    private static Context mAppContext;

    public static Context getAppContext() {
        return mAppContext;
    }

    public static Typeface getLuxerineTypeFace() {
        return sLuxerineTypeFace;
    }

    public static Typeface getLuxerineLightTypeFace() {
        return sLuxerineLightTypeFace;
    }

    public static Typeface getLuxerineBoldTypeFace() {
        return sLuxerineBoldTypeFace;
    }

    public static Typeface getArialTypeFace() {
        return sArialTypeFace;
    }

    public static Typeface getArialBoldTypeFace() {
        return sArialBoldTypeFace;
    }

    /**
     * The setters are synchronized on the class object while the getters read without locking; the
     * only writes shown happen once, inside onCreate.
     */
    private static synchronized void setAppContext(Context appContext) {
        mAppContext = appContext;
    }

    private static synchronized void setLuxerineTypeFace(final Typeface typeface) {
        sLuxerineTypeFace = typeface;
    }

    private static synchronized void setLuxerineLightTypeFace(final Typeface typeface) {
        sLuxerineLightTypeFace = typeface;
    }

    private static synchronized void setLuxerineBoldTypeFace(final Typeface typeface) {
        sLuxerineBoldTypeFace = typeface;
    }

    private static synchronized void setArialTypeFace(final Typeface typeface) {
        sArialTypeFace = typeface;
    }

    private static synchronized void setArialBoldTypeFace(final Typeface typeface) {
        sArialBoldTypeFace = typeface;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Crash reporting starts only when the crashlytics_enabled boolean resource is true, and
        // it is set up before all the remaining startup steps.
        if (getResources().getBoolean(R.bool.crashlytics_enabled)) {
            // Initializes crashlytics
            Fabric.with(this, new Crashlytics());
        }

        // Keep a Context reference for the whole app
        setAppContext(this);

        // The context must already be stored by this point: the tag manager and the
        // open-application event below both read mAppContext.
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", LuxerineFonts.ARIAL.getPath());

        // Both singletons receive the context before any populate call, so it is already set when
        // DataManager loads the three data sets.
        RequestManager.getInstance().setApplicationContext(this);
        DataManager.getInstance().setApplicationContext(this);
        DataManager.getInstance()
                .populateCityGuideList();
        DataManager.getInstance().populateRoutesData();
        DataManager.getInstance().populateAlertsData();


        /**
         * Google Tag manager initialization
         */
        TagManager tagManager = TagManager.getInstance(mAppContext);

        // Enable verbose logging of the tag manager when the gtm_debug flag is set.
        boolean loggingEnabled = getResources().getBoolean(R.bool.gtm_debug);
        // Verbose logging is only ever switched on here, never off, so the library's default
        // logging stays in place when gtm_debug is false.
        if (loggingEnabled) {
            tagManager.setVerboseLoggingEnabled(true);
        }

        // Prefers a saved or downloaded container for this ID and falls back to the bundled raw
        // resource; the result arrives asynchronously through the callback below.
        PendingResult<ContainerHolder> pending =
                tagManager.loadContainerPreferNonDefault("GTM-XXXXXXX",
                        R.raw.gtmwvlcwwg);


        // With the 2 second timeout, onResult is still invoked if loading has not finished in
        // time, carrying a non-success status.
        pending.setResultCallback(new ResultCallback<ContainerHolder>() {
            @Override
            public void onResult(ContainerHolder cHolder) {
                DalvevexLog.d(TAG, "GEtting result call back");
                // The holder is stored before the status check, so ContainerHolderSingleton holds
                // it even when loading failed; on success the same object is stored again.
                ContainerHolderSingleton.setContainerHolder(cHolder);
                if (!cHolder.getStatus().isSuccess()) {
                    DalvevexLog.e(TAG, "failure loading container");
                    return;
                }
                ContainerHolderSingleton.setContainerHolder(cHolder);
            }
        }, 2, TimeUnit.SECONDS);

        // Sent right after the container is requested, without waiting for the callback, so it can
        // run before the container is available.
        GoogleTagManagerHelper
                .sendLayerWithoutScreenName(mAppContext,
                        GoogleTagManagerHelper.ANALYTIC_EVENTS.openApplication.toString());

        // Typefaces are created last, so the getters return null to any code that runs during the
        // steps above.
        setLuxerineTypeFace(
                Typeface.createFromAsset(getAssets(), LuxerineFonts.LUXERINE
                        .getPath()));
        setLuxerineBoldTypeFace(
                Typeface.createFromAsset(getAssets(), LuxerineFonts.LUXERINE_BOLD
                        .getPath()));
        setArialTypeFace(
                Typeface.createFromAsset(getAssets(), LuxerineFonts.ARIAL
                        .getPath()));
        setArialBoldTypeFace(
                Typeface.createFromAsset(getAssets(), LuxerineFonts.ARIAL_BOLD
                        .getPath()));

        setLuxerineLightTypeFace(
                Typeface.createFromAsset(getAssets(), LuxerineFonts.Light
                        .getPath()));
    }

}
