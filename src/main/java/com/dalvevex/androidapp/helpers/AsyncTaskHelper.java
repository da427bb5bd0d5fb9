package com.dalvevex.androidapp.helpers;

import android.os.AsyncTask;
import android.os.Build;

/**
 * This helper class encapsulates the logic required for launching an AsyncTask method regarding the
 * OS current build.
 */
public final class AsyncTaskHelper {

    /**
     * Private constructor so this class can not be instanciated.
     */
    private AsyncTaskHelper(){

    }

    /**
     * Helper method for running an AsyncTask of a standardized way.
     * @param myTask the AsyncTask object to run
     * @param params the task's parameters
     */
    public static void executeAsyncTask(AsyncTask myTask, Object ... params) {

        // From Honeycomb on, execute() runs tasks one at a time. The thread-pool executor lets
        // this task run in parallel with others.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            myTask.execute(params);
        }
    }
}
