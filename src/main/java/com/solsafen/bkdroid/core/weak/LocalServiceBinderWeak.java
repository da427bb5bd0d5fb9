package com.solsafen.bkdroid.core.weak;

import android.os.Binder;

import java.lang.ref.WeakReference;

/**
 * A weak LocalServiceBinder, the reference of the service class is weak. This
 * binder is used only with local services.
 * 
 * @param <TService>
 *            The class of the service.
 */
public class LocalServiceBinderWeak<TService> extends Binder {

	@SuppressWarnings("unused")
	private static final String TAG = "LocalServiceBinderWeak";
	
	private WeakReference<TService> mWeakService;

	public LocalServiceBinderWeak(TService service) {
		mWeakService = new WeakReference<TService>(service);
	}

	/**
	 * Gets the service.
	 * 
	 * @return the service
	 */
	public TService getService() {
		// Returns null once the service has been collected, so callers must check the result
		// before use.
		return mWeakService.get();
	}
}
