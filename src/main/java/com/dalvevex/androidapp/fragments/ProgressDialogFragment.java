/*
 * Shows the progress layout in a dialog with no title and a transparent window background.
 */
package com.dalvevex.androidapp.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dalvevex.androidapp.R;

public class ProgressDialogFragment extends AbstractDialogFragment {

    public static ProgressDialogFragment newInstance() {
        return newInstance(null);
    }

    /**
     * The listener may be null, which is what the no-argument factory passes, and it is stored
     * through the base class.
     */
    public static ProgressDialogFragment newInstance(final OnInteractionListener listener) {
        final ProgressDialogFragment popupFragment = new ProgressDialogFragment();
        popupFragment.setListener(listener);
        return popupFragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_progress_dialog, container);
        // Android only accepts window features before the dialog's content view is set, and
        // DialogFragment sets that content after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Makes the dialog frame transparent so that only the inflated layout is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return v;
    }
}
