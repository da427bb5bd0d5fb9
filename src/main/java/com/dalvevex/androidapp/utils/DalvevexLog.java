/*
 * Mirrors the android.util.Log method names. The e overloads forward the tag, message and
 * throwable to Log.e, while the d, i, v and w overloads are empty, so callers still evaluate their
 * arguments but nothing is written.
 */
package com.dalvevex.androidapp.utils;

import android.util.Log;

/**
 * Simple version of the android Log class; only error calls are logged
 */
public class DalvevexLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public static void d(String tag, String msg) {
    }

    public static void d(String tag, String msg, Throwable e) {
    }

    public static void i(String tag, String msg) {
    }

    public static void i(String tag, String msg, Throwable e) {
    }

    public static void v(String tag, String msg) {
    }

    public static void v(String tag, String msg, Throwable e) {
    }

    public static void w(String tag, String msg) {
    }

    public static void w(String tag, String msg, Throwable e) {
    }

    public static void w(String tag, Throwable e) {
    }
}
