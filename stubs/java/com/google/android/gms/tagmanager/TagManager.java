/*
 * Stand-in for Google Tag Manager's TagManager, which no registry here serves.
 * One instance per process; its data layer keeps the pushed events.
 */
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;

public class TagManager {

    private static TagManager instance;

    private final DataLayer dataLayer = new DataLayer();

    private TagManager() {
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager();
        }
        return instance;
    }

    public void setVerboseLoggingEnabled(boolean enabled) {
        // Nothing is logged by this stand-in.
    }

    /**
     * containerId and defaultContainerResourceId are ignored; unlike Tag Manager, no container is
     * fetched or read.
     */
    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        return new PendingResult<>(new ContainerHolder());
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }
}
