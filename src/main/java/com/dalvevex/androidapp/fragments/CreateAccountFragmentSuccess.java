/*
 * Final account-creation screen: it fills a generic info layout with the success title, text and
 * button label, and its button opens the login activity. The step number arrives through the
 * arguments bundle as in the other steps and is only exposed through getStep and setStep.
 */
package com.dalvevex.androidapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.activities.CreateAccountActivity;
import com.dalvevex.androidapp.activities.MyDalvevexLoginActivity;

/**
 * Display success view and give the possibility to go to myluxair login screen.
 */
public class CreateAccountFragmentSuccess extends AbstractFragment {

    /**
     * Set from the arguments in onCreate; the view does not use it.
     */
    private int step;
    private TextView mTitle;
    private TextView mDescription;
    private Button successOk;

    public CreateAccountFragmentSuccess() {
        // Required empty public constructor
    }

    /**
     * Same argument scheme as the other creation steps, keyed by
     * CreateAccountActivity.STEP_BUNDLE_KEY, so the value is still there when the framework
     * recreates the fragment through the empty constructor.
     */
    public static CreateAccountFragmentSuccess newInstance(int step) {
        CreateAccountFragmentSuccess fragment = new CreateAccountFragmentSuccess();
        Bundle args = new Bundle();
        args.putInt(CreateAccountActivity.STEP_BUNDLE_KEY, step);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            step = getArguments().getInt(CreateAccountActivity.STEP_BUNDLE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is a shared info screen, so every text on it is set in code for this case.
        View rootView = inflater.inflate(R.layout.fragment_info_screen, container, false);
        mTitle = (TextView) rootView.findViewById(R.id.info_screen_title);
        mDescription = (TextView) rootView.findViewById(R.id.info_screen_description);
        successOk = (Button) rootView.findViewById(R.id.info_screen_button);
        mTitle.setText(R.string.myluxair_create_account_success_title);
        mDescription.setText(R.string.myluxair_create_account_success_text);
        successOk.setText(R.string.language_settings_apply_button);
        successOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goLogin();
            }
        });
        return rootView;
    }

    /**
     * Only starts the login activity; this fragment does not finish its host.
     */
    private void goLogin() {
        Intent intent = new Intent(getActivity(), MyDalvevexLoginActivity.class);
        getActivity().startActivity(intent);
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }


}
