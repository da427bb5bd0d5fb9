/*
 * Displays a fixed info screen for the passenger section. It reuses the generic
 * fragment_info_screen layout and fills its title, description and button with passenger-specific
 * strings. Its button asks the host activity to open the passenger form in edit mode.
 */
package com.dalvevex.androidapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.activities.MyDalvevexHomeActivity;

public class MyDalvevexPassengerEmptyInfosFragment extends AbstractFragment {

	public static final String FRAGMENT_TAG = MyDalvevexPassengerEmptyInfosFragment.class.getCanonicalName();

	private TextView mTitle;
	private TextView mDescription;
	private Button mOkButton;

	public static MyDalvevexPassengerEmptyInfosFragment newInstance() {
		MyDalvevexPassengerEmptyInfosFragment fragment = new MyDalvevexPassengerEmptyInfosFragment();
		return fragment;
	}

	public MyDalvevexPassengerEmptyInfosFragment() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_info_screen, container, false);

		// These three views come from the shared info-screen layout. Only their text is set here,
		// so the same layout can serve other screens with other strings.
		mTitle = (TextView) v.findViewById(R.id.info_screen_title);
		mDescription = (TextView) v.findViewById(R.id.info_screen_description);
		mOkButton = (Button) v.findViewById(R.id.info_screen_button);

		mTitle.setText(R.string.myluxair_mypassengers_title);
		mDescription.setText(R.string.myluxair_mypassengers_text);
		mOkButton.setText(R.string.myluxair_mypassengers_edit_button);

		mOkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The helper checks that the activity is still attached before calling it.
				goToPassengerDetailsEditMode();
			}
		});

		return v;
	}

	private void goToPassengerDetailsEditMode() {
		// The host must be MyDalvevexHomeActivity. getActivity() is null once the fragment is
		// detached, so a late click then does nothing.
		MyDalvevexHomeActivity activity = (MyDalvevexHomeActivity) getActivity();
		if (activity != null) {
			activity.displayPassengerFragmentEditMode();
		}
	}
}
