package com.solsafen.bkdroid.views.util;

import android.view.View;

/**
 * The tab manager is a simple widget manager that ensure only one child of a
 * parent is selected at a time. The way of the responsibility is by settings
 * click listener on each view and setting them selected/!selected. Parents
 * should then use a color selector on their background to trigger the color.
 */
public class TabManager implements View.OnClickListener {

	@SuppressWarnings("unused")
	private static final String TAG = "TabManager";

	public static final int NO_DEFAULT_SELECTION = 1;
	public static final int SELECT_FIRST_VIEW = 0;

	/**
	 * Listener notified as soon as the tab change
	 */
	private TabManagerListener mTabManagerListener;

	/**
	 * The views to manage.
	 */
	private View[] mViews;

	/**
	 * Creates a new tab manager,with the first element selected and no listener
	 * 
	 * @param views
	 *            tabs to manage.
	 */
	public TabManager(View... views) {
		this(null, views);
	}

	/**
	 * Creates a new tab manager, with a listener and the first element
	 * selected.
	 * 
	 * @param listener
	 *            listener notified as soon as the tab change.
	 * @param views
	 *            tabs to manage.
	 */
	public TabManager(TabManagerListener listener, View... views) {
		this(listener, SELECT_FIRST_VIEW, views);
	}

	/**
	 * Creates a new tab manager, with a listener and a default selection.
	 * 
	 * @param listener
	 *            listener notified as soon as the tab change.
	 * @param defaultSelection
	 *            Selection id: </br> SELECT_FIRST_VIEW : First reference View
	 *            will be selected. </br> NO_DEFAULT_SELECTION : No Selection at
	 *            all </br> <b>OR id of a particular sub view</b> : Selection of
	 *            the sub view
	 * @param views
	 *            tabs to manage.
	 */
	public TabManager(TabManagerListener listener, int defaultSelection,
			View... views) {
		// Keeping the listener reference
		setTabManagerListener(listener);
		// The array is kept as given. It must not contain null, because every element gets a click
		// listener and is read in later loops.
		mViews = views;

		// Add the listener programmatically to all views.
		if (mViews != null && mViews.length > 0) {

			View firstView = null;
			// Setting click listener to the default tabs
			for (View view : mViews) {
				// The first element is remembered as the fallback selection.
				if (firstView == null) {
					firstView = view;
				}
				// Every view routes its clicks to this manager, replacing any click listener set
				// before.
				view.setOnClickListener(this);
			}

			// Selecting the first view by default
			// or a specific one
			if (defaultSelection != NO_DEFAULT_SELECTION) {

				boolean success = false;
				// A defaultSelection of 0 always means the first view, never a view whose id is 0.
				if (defaultSelection != SELECT_FIRST_VIEW) {
					success = setSelected(defaultSelection);
				}

				// Select the saved or the first one
				if (!success) {
					// If no view has the requested id, the first view is selected instead. The
					// listener is then notified twice: first with null and 0, then with the first
					// view.
					setSelected(firstView);
				}
			}
		}
	}

	/**
	 * Set a new TabManagerListener
	 * 
	 * @param listener
	 */
	public void setTabManagerListener(TabManagerListener listener) {
		mTabManagerListener = listener;
	}

	/**
	 * Retrieves the selected view if any. Only one should be selected and it
	 * will be the first one of this type.
	 */
	public View getCurrentSelectView() {
		View currentView = null;

		// Selecting the current selected view or null if none is selected.
		if (mViews != null && mViews.length > 0) {
			for (View view : mViews) {
				// Returns the first selected view in array order.
				if (view.isSelected()) {
					currentView = view;
					break;
				}
			}
		}
		return currentView;
	}

	/**
	 * Retrieves the selected view id if any. Only one should be selected and it
	 * will be the first one of this type. 0 means no selection
	 */
	public int getCurrentSelectId() {
		View currentView = getCurrentSelectView();
		if (currentView != null) {
			return currentView.getId();
		} else {
			return 0;
		}
	}

	/**
	 * Selects a view and triggers the listener if any.
	 * 
	 * @param view
	 *            the current selected view.
	 */
	public boolean setSelected(View view) {
		// Error case...
		if (view != null) {
			return setSelected(view.getId());
		} else {
			return false;
		}
	}

	/**
	 * Selects a view thanks to its id and triggers the listener if any.
	 * 
	 * @param id
	 *            the id of the view to select.
	 * @return if the operation has succeed or not.
	 */
	public boolean setSelected(int id) {

		View selectedView = null;

		// Selecting the current selected view or null if none is selected.
		if (mViews != null && mViews.length > 0) {
			for (View view : mViews) {
				// Every view with a matching id becomes selected and all others are deselected, so
				// with unique ids at most one view is selected.
				if (view.getId() == id) {
					view.setSelected(true);
					selectedView = view;
				} else {
					view.setSelected(false);
				}
			}

		}

		// Send the listener notification
		if (mTabManagerListener != null) {
			// The listener is notified on every call, even when the selection is unchanged. When
			// no view matched, it receives null and 0.
			mTabManagerListener.onTabChangeListener(this, selectedView,
					selectedView != null ? selectedView.getId() : 0);
		}

		return selectedView != null;
	}

	/**
	 * Unselect all child
	 */
	public void unselectAll() {
		// Resource and generated view ids are never 0, so every view is deselected;
		// NO_DEFAULT_SELECTION is a flag, not an id.
		setSelected(0);
	}

	@Override
	public void onClick(View view) {
		// Clicking the already selected tab reselects it and notifies the listener again.
		setSelected(view);
	}

	/**
	 * Listener component for a TabManager.
	 */
	public interface TabManagerListener {

		/**
		 * Fired as soon as the selected child changes.
		 * 
		 * @param tabManager
		 *            the tab manager that fired the event.
		 * @param selectedView
		 *            the newly selected view, or null if none was selected.
		 * @param selectedId
		 *            the id of the selected view, or 0 if none was selected.
		 */
		public void onTabChangeListener(TabManager tabManager,
				View selectedView, int selectedId);
	}
}
