package com.solsafen.bkdroid.core.weak;

import java.lang.ref.WeakReference;

/**
 * Runnable with weak reference. The reference is removed if the life cycle of
 * the activity is ended.
 * 
 * @param <T>
 *            The activity class.
 */
public abstract class RunnableWeak<T> implements Runnable {

	@SuppressWarnings("unused")
	private static final String TAG = "RunnableWeak";

	/**
	 * Weak reference to the activity class.
	 */
	private WeakReference<T> mWeakReference;

	public RunnableWeak(T activity) {
		mWeakReference = new WeakReference<T>(activity);
	}

	protected T getRef() {
		return mWeakReference.get();
	}

	@Override
	public void run() {
		// If the referent has been collected, nothing runs. run(T) is only ever called with a
		// live, non-null referent.
		T activity = getRef();

		if (activity != null) {
			run(activity);
		}
	}

	public void run(T activity) {

	}
}
