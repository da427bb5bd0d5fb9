/*
 * Static holder for one Tag Manager ContainerHolder. The private constructor prevents instances,
 * and each setContainerHolder call replaces the holder stored before.
 */
package com.dalvevex.androidapp.helpers;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Keeps the Tag Manager container holder loaded at application start.
 */
public class ContainerHolderSingleton {

    private static ContainerHolder containerHolder;

    private ContainerHolderSingleton() {
    }

    public static void setContainerHolder(ContainerHolder holder) {
        containerHolder = holder;
    }
}
