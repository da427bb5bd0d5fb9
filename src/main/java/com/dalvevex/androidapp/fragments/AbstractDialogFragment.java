package com.dalvevex.androidapp.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Defines a common Extended AbstractDialogFragment.
 * 
 * 
 */
public class AbstractDialogFragment extends DialogFragment {

	/** The listener callbacks */
	private OnInteractionListener listener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Back is routed to the listener instead of the default cancel. Because super is not
		// called, Back never closes this dialog by itself.
		return new Dialog(getActivity(), getTheme()) {

			@Override
			public void onBackPressed() {

				if (listener != null) {
					listener.onBackPressed();
				}
			}

		};
	}

	/**
	 * Defines the listener callbacks.
	 * 
	 */
	public interface OnInteractionListener {

		/**
		 * Defines the listener callback when the user requested a 'back'.
		 */
		public void onBackPressed();

	}

	/**
	 * Sets the listener callbacks.
	 * 
	 * @param listener listener callbacks
	 */
	public void setListener(OnInteractionListener listener) {
		// May be null. Back then does nothing.
		this.listener = listener;
	}
}
