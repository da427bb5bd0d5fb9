/*
 * Shows the time_slots string array as a tappable list. When the host is an
 * AbstractDrawerActivity, the tapped index is passed to it; with any other host, a tap only closes
 * the dialog.
 */
package com.dalvevex.androidapp.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.activities.AbstractDrawerActivity;

public class TimeSlotPickerDialogFragment extends AbstractDialogFragment {

	public static TimeSlotPickerDialogFragment newInstance() {
		TimeSlotPickerDialogFragment fragment = new TimeSlotPickerDialogFragment();
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		String[] mSlotsTime = getResources().getStringArray(R.array.time_slots);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setItems(mSlotsTime, new Dialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (getActivity() instanceof AbstractDrawerActivity) {
					((AbstractDrawerActivity) getActivity()).notifyFragmentFromSlotPicker(which);
				}
			}
		});

		return builder.create();
	}

}
