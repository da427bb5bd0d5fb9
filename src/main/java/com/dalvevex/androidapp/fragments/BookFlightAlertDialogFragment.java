/*
 * Shows an alert dialog whose title and message come from the fragment arguments, built from a
 * custom layout that has its own close icon.
 */
package com.dalvevex.androidapp.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevex.androidapp.R;

public class BookFlightAlertDialogFragment extends AbstractDialogFragment {

	private static final String TITLE_PARAM = "TITLE";
	private static final String MESSAGE_PARAM = "MESSAGE";

	private TextView titleTextView;
	private TextView messageTextView;


	public static BookFlightAlertDialogFragment newInstance(String title, String message) {
		BookFlightAlertDialogFragment f = new BookFlightAlertDialogFragment();

		// Supply title and message as arguments.
		Bundle args = new Bundle();
		// Kept in the arguments bundle so the text is restored when the system re-creates the
		// fragment.
		args.putString(TITLE_PARAM, title);
		args.putString(MESSAGE_PARAM, message);
		f.setArguments(args);

		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Overrides the parent's dialog without calling super, so back presses on this dialog are
		// not routed to a listener set with setListener.
		View dialogView = getActivity().getLayoutInflater().inflate(R.layout.fragment_bookflight_alert_popup, null);

		titleTextView = (TextView) dialogView.findViewById(R.id.title);
		messageTextView = (TextView) dialogView.findViewById(R.id.message);

		if (getArguments() != null) {
			titleTextView.setText(getArguments().getString(TITLE_PARAM));
			messageTextView.setText(getArguments().getString(MESSAGE_PARAM));
		}

		ImageView closeDialog = (ImageView) dialogView.findViewById(R.id.closedialog);

		closeDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The close icon inside the custom view dismisses the dialog.
				dismiss();
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(dialogView);
		return builder.create();
	}
}
