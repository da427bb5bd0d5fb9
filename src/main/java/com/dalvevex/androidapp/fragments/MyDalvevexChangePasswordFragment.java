/*
 * Presents a change-password form with current, new and confirmation fields and hands the values
 * to the host only when all checks pass. As the new password is typed, a tinted indicator icon
 * shows the strength level from PasswordHelper. On submit, checkFormForSubmit runs every check,
 * marks each failing field and calls the host's OnPasswordChangeListener only if none failed. The
 * host then reports the outcome by calling success, which shows a dialog and clears the form, or
 * popOutError, which shows a message in the error label. The host must implement
 * OnPasswordChangeListener, and success also needs it to be a MyDalvevexHomeActivity.
 */
package com.dalvevex.androidapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.activities.MyDalvevexHomeActivity;
import com.dalvevex.androidapp.helpers.PasswordHelper;
import com.dalvevex.androidapp.utils.TypefaceUtil;

public class MyDalvevexChangePasswordFragment extends AbstractFragment
{

    public static final String FRAGMENT_TAG = MyDalvevexChangePasswordFragment.class.getCanonicalName();

    /**
     * Set in onAttach and cleared in onDetach; checkFormForSubmit uses it without a null check, so
     * submission depends on the fragment being attached.
     */
    OnPasswordChangeListener mListener;

    private EditText oldPassword;
    private EditText newPassword;
    private EditText repeatNewPassword;
    /**
     * Loaded once on first use and reused, only its colour filter changes on later edits.
     */
    private Drawable newPasswordDrawableRight;

    /**
     * Holds messages passed to popOutError; each submit click empties it before validating.
     */
    private TextView error;

    private Button submitForm;

    public interface OnPasswordChangeListener
    {
        public void onPasswordChangeListener(String oldPasswordValue, String newPasswordValue);
    }

    public static MyDalvevexChangePasswordFragment newInstance()
    {
        MyDalvevexChangePasswordFragment fragment = new MyDalvevexChangePasswordFragment();
        return fragment;
    }

    public MyDalvevexChangePasswordFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_my_dalvevex_change_password, container, false);

        error = (TextView) view.findViewById(R.id.error);

        oldPassword = (EditText) view.findViewById(R.id.currentpwd);
        newPassword = (EditText) view.findViewById(R.id.newpwd);
        repeatNewPassword = (EditText) view.findViewById(R.id.confirmnewpwd);

        TypefaceUtil.setPasswordFieldDefaultTypeface(oldPassword, getActivity());
        TypefaceUtil.setPasswordFieldDefaultTypeface(newPassword, getActivity());
        TypefaceUtil.setPasswordFieldDefaultTypeface(repeatNewPassword, getActivity());

        submitForm = (Button) view.findViewById(R.id.submitchangepwd);

        submitForm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clean error
                error.setText("");
                checkFormForSubmit();
            }
        });

        newPassword.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The icon is removed first, so emptying the field leaves no indicator; it is only
                // put back for non-empty text.
                newPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                String passwordText = newPassword.getText().toString();
                if (!TextUtils.isEmpty(passwordText))
                {
                    PasswordHelper.PasswordRulesIndicator indicator = PasswordHelper.calculatePasswordRulesIndicator(passwordText);
                    if (newPasswordDrawableRight == null)
                    {
                        newPasswordDrawableRight = getActivity().getResources().getDrawable(R.drawable.password_indicator);
                    }
                    // SRC_ATOP paints the indicator colour over the icon's opaque pixels, so one
                    // drawable shows every strength level.
                    newPasswordDrawableRight.setColorFilter(indicator.getColor(), PorterDuff.Mode.SRC_ATOP);
                    newPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, newPasswordDrawableRight, null);
                }
            }
        });
        // Focuses the current-password field and toggles the soft keyboard so typing can start at
        // once; toggleSoftInput flips the keyboard's state rather than forcing it open.
        oldPassword.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, 0);
        return view;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    // CheckForm before submit
    private void checkFormForSubmit()
    {
        // Every check below runs even after an earlier failure, so all faulty fields are flagged
        // in one pass; a later setError on the same field replaces the earlier message.
        boolean valid = true;

        String mandatoryMessage = "";

        // Start of Old Password field validation
        if (oldPassword.getText().length() == 0)
        {
            mandatoryMessage = getActivity().getResources().getString(R.string.myluxair_create_account_step2_mandatory_message_text);
            oldPassword.setError(mandatoryMessage);
            valid = false;
        }
        // End of Old Password field validation

        // Start of New Password field validation
        if (newPassword.getText().length() == 0)
        {
            mandatoryMessage = getActivity().getResources().getString(R.string.myluxair_create_account_step2_mandatory_message_text);
            newPassword.setError(mandatoryMessage);
            valid = false;
        }
        // End of New Password field validation

        // Start of Repeat New Password field validation
        if (repeatNewPassword.getText().length() == 0)
        {
            mandatoryMessage = getActivity().getResources().getString(R.string.myluxair_create_account_step2_mandatory_message_text);
            repeatNewPassword.setError(mandatoryMessage);
            valid = false;
        }
        // End of New Repeat Password field validation

        // Start of Password - Repeat password validation
        if (!newPassword.getText().toString().equals(repeatNewPassword.getText().toString()))
        {
            mandatoryMessage = getActivity().getResources().getString(R.string.myluxair_passwords_confirmation_mention_text);
            repeatNewPassword.setError(mandatoryMessage);
            valid = false;
        }
        // End of Password - Repeat password validation

        // Start of Password strength validation
        if (!PasswordHelper.PasswordRulesIndicator.GREEN.equals(
                PasswordHelper.calculatePasswordRulesIndicator(newPassword.getText().toString())))
        {
            mandatoryMessage = getActivity().getResources().getString(R.string.myluxair_passwords_weakness_error);
            newPassword.setError(mandatoryMessage);
            valid = false;
        }
        // End of Password strength validation

        // All fields valid: hand the passwords to the listener
        if (valid)
        {
            mListener.onPasswordChangeListener(oldPassword.getText().toString(), newPassword.getText().toString());
        }
    }

    /**
     * Called by the host after a successful change.
     */
    public void success()
    {
        // The host activity must be a MyDalvevexHomeActivity for the cast below. The isAdded guard
        // avoids a null activity after detach.
        if (isAdded())
        {
            String alertTitle = getActivity().getResources().getString(R.string.myluxair_passwords_title);
            String alertMessage = getActivity().getResources().getString(R.string.myluxair_passwords_popup_change_text);

            ((MyDalvevexHomeActivity) getActivity()).showDialogMessage(alertTitle, alertMessage);
            // Empty fields value
            repeatNewPassword.setText("");
            // Clearing the new password fires its watcher, which removes the strength indicator.
            newPassword.setText("");
            oldPassword.setText("");
        }
    }

    /**
     * Shows a message the host passes in; it stays visible until the next submit click clears it.
     */
    public void popOutError(String message)
    {
        error.setText(message);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            // A host without the interface fails the cast and the rethrown exception stops the
            // attach.
            mListener = (OnPasswordChangeListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString()
                    + " must implement OnPasswordChangeListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Dropping the reference after detach keeps the fragment from holding on to the old
        // activity.
        mListener = null;
    }

}
