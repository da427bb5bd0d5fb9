/*
 * Stand-in for Google Play services' PendingResult, which no registry here serves.
 * The result is already there, so the callback runs at once.
 */
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * maxTime and timeUnit are ignored, so no timeout applies to the callback here.
     */
    public void setResultCallback(ResultCallback<? super R> callback, long maxTime, TimeUnit timeUnit) {
        callback.onResult(result);
    }
}
