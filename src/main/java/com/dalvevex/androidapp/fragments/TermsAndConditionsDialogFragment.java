/*
 * Shows the terms and conditions as an AlertDialog whose whole content is a custom layout. The
 * builder adds no buttons, so the close image in that layout is what dismisses the dialog.
 */
package com.dalvevex.androidapp.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalvevex.androidapp.R;

public class TermsAndConditionsDialogFragment extends AbstractDialogFragment {

    public static TermsAndConditionsDialogFragment newInstance() {
        TermsAndConditionsDialogFragment fragment = new TermsAndConditionsDialogFragment();
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // No parent is passed because the dialog window does not exist yet; AlertDialog.Builder
        // attaches the view itself.
        final View errorDialog = getActivity().getLayoutInflater().inflate(R.layout.fragment_terms_and_conditions, null);

        ImageView closeDialog = (ImageView) errorDialog.findViewById(R.id.closedialog);
        closeDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(errorDialog);

        return builder.create();
    }

}
