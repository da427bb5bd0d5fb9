/*
 * Stand-in for Google Tag Manager's ContainerHolder, which no registry here serves.
 * It stands for the default container; loading it always succeeds.
 */
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Status;

public class ContainerHolder {

    public Status getStatus() {
        return new Status(true);
    }
}
