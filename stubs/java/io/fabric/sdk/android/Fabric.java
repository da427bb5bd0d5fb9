/*
 * Stand-in for Fabric (io.fabric.sdk.android), which no registry here serves.
 * Starting it with kits does nothing: no report is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Gives a new instance per call, while real Fabric returns its singleton.
     */
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
