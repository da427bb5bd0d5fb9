/*
 * Callback with a single hook, called when an entered number is found to be invalid.
 */
package com.dalvevex.androidapp.listeners;

public interface NewPnrErrorListener {

    void onInvalidNumber();
}
