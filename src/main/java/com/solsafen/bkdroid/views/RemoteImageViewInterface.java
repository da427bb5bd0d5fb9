/*
 * Declares what a view that loads an image from a URL must offer: choosing a default image and a
 * listener, going back to the default, cancelling, and starting a load with cache and folder
 * choices.
 */
package com.solsafen.bkdroid.views;

/**
 * A view that shows an image loaded from a URL, with a default image while it loads or when it
 * fails. ViewWrapper forwards its calls to a view that implements it.
 */
public interface RemoteImageViewInterface {

	void setDefaultImageResource(int resId);

	void setDefaultImageResource(int resId, boolean autoReloadIfAlreadyLoaded);

	void setListener(RemoteImageViewListener listener);

	void resetImageToDefault();

	void cancelLoading();

	void startLoading(String url, boolean useCache);

	void startLoading(String url, boolean cacheToSdCard, String folderName);

	void startLoading(String url, boolean cacheToSdCard, String folderName, boolean absolute);
}
