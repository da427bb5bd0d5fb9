/*
 * Static screen helpers that read DisplayMetrics: one gives the raw pixel size as text, the other
 * converts pixels to dp.
 */
package com.dalvevex.androidapp.helpers;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceHelper {

    /**
     * Returns the screen size in pixels as "widthxheight", for example "1080x1920".
     */
    public static String getScreenDimensions(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * Converts a size in pixels into density-independent pixels.
     */
    public static float convertPixelsToDp(float px, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // densityDpi over DENSITY_DEFAULT (160) gives the scale, and the float cast avoids integer
        // division. At 240 dpi the scale is 1.5 rather than 1, so 90 px becomes 60 dp.
        return px / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }
}
