package com.solsafen.bkdroid.views;

/**
 * Listener given to a {@link RemoteImageViewInterface}. No callback of it is called.
 */
public interface RemoteImageViewListener {
}
