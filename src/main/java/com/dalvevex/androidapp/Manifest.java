/*
 * Holds the custom C2D_MESSAGE permission name as a code constant.
 */
package com.dalvevex.androidapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dalvevex.androidapp.permission.C2D_MESSAGE";
    }
}
