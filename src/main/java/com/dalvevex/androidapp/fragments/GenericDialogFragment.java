/*
 * Shows an alert dialog with a title and a message that newInstance places in the fragment
 * arguments, plus one OK button that dismisses it. Because the text lives in the arguments rather
 * than in fields, it survives when the fragment is recreated.
 */
package com.dalvevex.androidapp.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dalvevex.androidapp.R;

public class GenericDialogFragment extends AbstractDialogFragment {

    private static final String TITLE_KEY = "title";
    private static final String MESSAGE_KEY = "message";

    public static GenericDialogFragment newInstance(String title, String message) {
        GenericDialogFragment frag = new GenericDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        args.putString(MESSAGE_KEY, message);
        frag.setArguments(args);
        return frag;
    }

    /**
     * The instance must come from newInstance, because getArguments() is null otherwise and the
     * reads below would fail.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // title
        final String title = getArguments().getString(TITLE_KEY);

        // message
        final String message = getArguments().getString(MESSAGE_KEY);

        // dialog
        return new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.departures_arrivals_ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dismiss();
                    }
                }).create();
    }

}
