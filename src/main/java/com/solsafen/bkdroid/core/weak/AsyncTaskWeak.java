package com.solsafen.bkdroid.core.weak;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * An AsyncTask using weak references. It provides error handling, and is
 * parameterized because of that. The results are notified to subclasses by calls
 * to onCompleted(result, ref) or onError(error, details, ref).
 * 
 * @param <ReferenceType>
 *            The type of the referenced object.
 * @param <Params>
 *            The type of the parameters sent to the task upon execution.
 * @param <Progress>
 *            The type of the progress units published during the background
 *            computation.
 * @param <Result>
 *            The type of the result of the background computation.
 */
public abstract class AsyncTaskWeak<ReferenceType, Params, Progress, Result>
		extends AsyncTask<Params, Progress, Result> {

	public enum Error {
		/**
		 * Normal operation (no error status)
		 */
		NONE,
		/**
		 * Connection error.
		 */
		CONNECTION_ERROR,
		/**
		 * Parsing error.
		 */
		PARSING_ERROR,
		/**
		 * Other exception error.
		 */
		OTHER,
		/**
		 * Unknown error.
		 */
		UNKNOWN
	}

	/**
	 * Weak reference to the referenced object.
	 */
	private WeakReference<ReferenceType> mWeakReference;

	/**
	 * Current error.
	 */
	private Error mCurrentError = Error.NONE;
	/**
	 * Current error details
	 */
	private String mCurrentErrorDetails;

	/**
	 * Only a weak reference is kept, so a running task does not keep the referent alive.
	 */
	public AsyncTaskWeak(ReferenceType activity) {
		setWeakReference(new WeakReference<ReferenceType>(activity));
	}

	protected void setWeakReference(WeakReference<ReferenceType> weakReference) {
		this.mWeakReference = weakReference;
	}

	protected WeakReference<ReferenceType> getWeakReference() {
		return mWeakReference;
	}

	protected ReferenceType getRef() {
		return mWeakReference.get();
	}

	@Override
	protected void onPostExecute(Result result) {
		// Runs on the UI thread. If the referent has been collected, neither onCompleted nor
		// onError is called and the result is dropped.
		ReferenceType ref = getRef();

		if (ref != null) {
			// The error state set by raiseError in the background picks the callback. The last
			// raiseError call wins, and raising NONE leads to onCompleted.
			if (mCurrentError == Error.NONE) {
				onCompleted(result, ref);
			} else {
				onError(mCurrentError, mCurrentErrorDetails, ref);
			}
		}
	}

	/**
	 * Sets the task status to a error mode.
	 */
	protected void raiseError(Error error) {
		raiseError(error, null);
	}

	/**
	 * Sets the task status to a error mode.
	 */
	protected void raiseError(Error error, String errorDetails) {
		// The one-argument form overwrites any earlier details with null.
		mCurrentError = error;
		mCurrentErrorDetails = errorDetails;
	}

	/**
	 * Handles the completion of the async task.<br/>
	 * Common process is to display processed data on the activity.
	 */
	protected void onCompleted(Result data, ReferenceType ref) {
	}

	/**
	 * Handles an error when it occured in the async task.
	 */
	protected void onError(Error error, String errorDetails, ReferenceType ref) {
	}
}
