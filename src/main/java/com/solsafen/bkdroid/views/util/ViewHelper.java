package com.solsafen.bkdroid.views.util;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Helper to find Views in more generic ways. Thanks to this class you do not
 * need the pass the parent view from the activity to the fragment, or the pass
 * the Activity of the Fragment to the view.<br/>
 * 
 * You can also wrap a View and use it inside a helper, to save the activity and
 * the view at the same time.
 */
public class ViewHelper {

	@SuppressWarnings("unused")
	private static final String TAG = "ViewManager";

	/**
	 * Weak reference of the fragment activity.
	 */
	private WeakReference<Activity> mWeakReferenceActivity;

	/**
	 * The parent view if any.
	 */
	private View mRootView;

	/**
	 * The map of the wrapped and saved view.
	 */
	private SparseArray<ViewWrapper> mListViewWrappedSaved = new SparseArray<ViewWrapper>();

	/**
	 * Constructor
	 */
	public ViewHelper(Activity activity) {

		// Keeping the activity reference
		mWeakReferenceActivity = new WeakReference<Activity>(activity);
	}

	/**
	 * Constructor
	 */
	public ViewHelper(View rootView) {

		// Keeping the potential parent view if any
		mRootView = rootView;
	}

	/**
	 * Sets the parent View for inflating the current view.
	 */
	public void setRootView(View rootView) {
		// A null or equal root view keeps the current root and cache. A new root clears the cache,
		// since the cached views were found under the old root.
		if (rootView != null && !rootView.equals(mRootView)) {
			mRootView = rootView;
			clearCache();
		}
	}

	/**
	 * Clear all the already found view in cache. From that moment, the views
	 * will be searched again from their keys. This might be necessary if
	 * Fragment views are created (or recreated).
	 */
	public void clearCache() {
		mListViewWrappedSaved.clear();
	}

	/**
	 * Wraps the couple View + Activity into one View wrapper. Will be used to
	 * find the view on the parent or the activity.
	 * 
	 * @param viewId
	 *            the id of the view to wrap and use.
	 */
	public ViewWrapper get(int viewId) {
		// Looking for an already saved value
		ViewWrapper wrapper = mListViewWrappedSaved.get(viewId);

		// If there is no viewwrapper yet. Creating a new one
		if (wrapper == null) {

			// Finding the view on the parent view if any.
			View view = null;
			// The root view takes priority; the activity is searched only when no root view is
			// set.
			if (mRootView != null) {
				view = mRootView.findViewById(viewId);
			}

			// If the fragment has no view, checking on the parent activity
			else if (mWeakReferenceActivity != null) {
				// If the activity has been collected, the wrapper is built around a null view.
				Activity activity = mWeakReferenceActivity.get();
				if (activity != null) {
					view = activity.findViewById(viewId);
				}
			}

			// A wrapper is cached even when no view was found, so later calls return the same
			// empty wrapper until clearCache runs.
			wrapper = new ViewWrapper(view);

			// Saving the viewwrapper for further use.
			mListViewWrappedSaved.put(viewId, wrapper);
		}

		return wrapper;
	}

	/**
	 * Returns a View matching the viewId. This method is a shorcut for only
	 * getting the View itself and not the ViewWrapper.
	 * 
	 * @param viewId
	 *            the id of the view to wrap and use.
	 */
	public View findViewById(int viewId) {
		return get(viewId).getView();
	}
}
