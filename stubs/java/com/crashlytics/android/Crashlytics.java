/*
 * Stand-in for Crashlytics (com.crashlytics.android), which no registry here serves.
 * A plain kit: crashes are not reported anywhere.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
