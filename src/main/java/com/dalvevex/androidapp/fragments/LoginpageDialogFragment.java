/*
 * Shows a login dialog that collects a user id and password, sends them as JSON to the
 * authentication endpoint and stores the returned token. onCreateDialog builds the view, prefills
 * the id saved in shared preferences and wires every button to onClick; text watchers keep the
 * login button enabled only while both fields hold text. A login click passes fieldsAreField, then
 * login posts a User through RequestManager tagged with TAG, and the listener from
 * getAuthenticationListener hides the progress dialog and either dismisses or reports the error.
 * The host activity must implement OnLoginDialogOpened, is told when the dialog attaches and
 * detaches, and must be an AbstractDrawerActivity for the progress calls.
 */
package com.dalvevex.androidapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dalvevex.androidapp.BaseApplication;
import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.activities.AbstractDrawerActivity;
import com.dalvevex.androidapp.activities.BookFlightActivity;
import com.dalvevex.androidapp.activities.CreateAccountActivity;
import com.dalvevex.androidapp.activities.PasswordLostActivity;
import com.dalvevex.androidapp.activities.UsernameLostActivity;
import com.dalvevex.androidapp.helpers.ErrorHelper;
import com.dalvevex.androidapp.helpers.ParserJacksonHelper;
import com.dalvevex.androidapp.helpers.SharedPreferencesHelper;
import com.dalvevex.androidapp.managers.DataManager;
import com.dalvevex.androidapp.managers.RequestManager;
import com.dalvevex.androidapp.model.ErrorBody;
import com.dalvevex.androidapp.model.enums.ErrorType;
import com.dalvevex.androidapp.model.profile.User;
import com.dalvevex.androidapp.model.profile.UserAuthenticate;
import com.dalvevex.androidapp.network.ResponseListener;
import com.dalvevex.androidapp.utils.Constants;
import com.dalvevex.androidapp.utils.TypefaceUtil;

public class LoginpageDialogFragment extends AbstractDialogFragment implements View.OnClickListener {
    /////////////////////////////////////////////
    /////// Fields
    /////////////////////////////////////////////

    private final String TAG = LoginpageDialogFragment.class.getCanonicalName() + ".login_dialog";

    private EditText mLoginEmail;
    private EditText mPassword;
    private Button mLoginButton;
    private Button mCreateAccountBtn;
    private Button mPasswordLostBtn;
    private TextView mErrorLabel;
    private Button mUsernameLostButton;
    private TextView mHeaderTitle;

    /**
     * Host activity, set in onAttach and cleared in onDetach; it is told true on attach and false
     * on detach.
     */
    private OnLoginDialogOpened mListener;

    /////////////////////////////////////////////
    /////// Initialization
    /////////////////////////////////////////////

    public LoginpageDialogFragment() {
    }

    public static LoginpageDialogFragment newInstance() {
        LoginpageDialogFragment loginpageDialogFragment = new LoginpageDialogFragment();
        return loginpageDialogFragment;
    }

    /////////////////////////////////////////////
    /////// Lifecycle methods
    /////////////////////////////////////////////

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.login_dialog, null);

        mHeaderTitle = (TextView) view.findViewById(R.id.header_title);

        // The welcome header resource is a format pattern that receives the login title; the
        // result is parsed with Html.fromHtml, so the resources may carry HTML markup.
        String headerTitleLine1 = String.format(getString(R.string.myluxair_login_welcome_header), getString(R.string.myluxair_login_title));

        mHeaderTitle.setText(Html.fromHtml(headerTitleLine1));
        mHeaderTitle.setTypeface(BaseApplication.getLuxerineTypeFace());

        mLoginEmail = (EditText) view.findViewById(R.id.login_page_email);
        mPassword = (EditText) view.findViewById(R.id.login_page_password);
        TypefaceUtil.setPasswordFieldDefaultTypeface(mPassword, getActivity());

        mLoginButton = (Button) view.findViewById(R.id.log_in_button);
        mLoginButton.setTypeface(BaseApplication.getLuxerineBoldTypeFace());

        // The field starts with the last saved user id, so returning users usually only need to
        // type the password.
        mLoginEmail.setText(SharedPreferencesHelper.getUserLogin(getActivity()));

        // Check if next buttons must be activated or not
        boolean fieldsAreEmpty = mLoginEmail.getText().length() == 0 || mPassword.getText().length() == 0;
        // With a prefilled id and an empty password this leaves the button disabled until the
        // password watcher sees input.
        mLoginButton.setEnabled(!fieldsAreEmpty);

        mErrorLabel = (TextView) view.findViewById(R.id.login_error_label);

        mCreateAccountBtn = (Button) view.findViewById(R.id.create_account);
        mPasswordLostBtn = (Button) view.findViewById(R.id.password_lost);
        mUsernameLostButton = (Button) view.findViewById(R.id.username_lost);

        mCreateAccountBtn.setTypeface(BaseApplication.getLuxerineBoldTypeFace());
        mPasswordLostBtn.setTypeface(BaseApplication.getLuxerineBoldTypeFace());
        mUsernameLostButton.setTypeface(BaseApplication.getLuxerineBoldTypeFace());

        mLoginButton.setOnClickListener(this);
        mCreateAccountBtn.setOnClickListener(this);
        mPasswordLostBtn.setOnClickListener(this);
        mUsernameLostButton.setOnClickListener(this);

        // Watchers are attached after the prefill above, so that setText does not fire them; the
        // initial button state is set by hand instead.
        initWatchers();

        DataManager.getInstance().populateCountriesData();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        return builder.create();
    }

    /**
     * One listener serves all four buttons, told apart by view id; the three helper buttons open
     * their activities without closing the dialog.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == mCreateAccountBtn.getId()) {
            startActivity(new Intent(getActivity(), CreateAccountActivity.class));
        } else if (v.getId() == mPasswordLostBtn.getId()) {
            startActivity(new Intent(getActivity(), PasswordLostActivity.class));
        } else if (v.getId() == mUsernameLostButton.getId()) {
            startActivity(new Intent(getActivity(), UsernameLostActivity.class));
        } else if (v.getId() == mLoginButton.getId()) {
            // The button is normally disabled while a field is empty, so this check is a second
            // guard that also marks each empty field with an error.
            if (fieldsAreField()) {
                login(mLoginEmail.getText().toString(), mPassword.getText().toString());
            } else {
                return;
            }
        }
    }


    private void initWatchers() {
        mLoginEmail.addTextChangedListener(getTextWatcher());
        mPassword.addTextChangedListener(getTextWatcher());
    }

    /**
     * Each call returns a new watcher instance, one per field, and each reads both fields rather
     * than only its own text.
     */
    private TextWatcher getTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Check if next buttons must be activated or not
                boolean fieldsAreEmpty = mLoginEmail.getText().length() == 0 || mPassword.getText().length() == 0;
                mLoginButton.setEnabled(!fieldsAreEmpty);
                // Any edit hides the wrong-credentials label, so the message shown after a failed
                // login lasts only until the user types.
                mErrorLabel.setVisibility(View.GONE);
            }
        };
    }


    /**
     * Wraps the credentials in a User, serialises it with Jackson and posts it; the reply arrives
     * later through the listener from getAuthenticationListener.
     */
    private void login(String login, String password) {

        User user = new User();
        user.setUserId(login);
        user.setPassword(password);

        String userJSON = ParserJacksonHelper.pojoToJson(user);
        // If serialisation yields null nothing is sent and no progress dialog appears, so the
        // click has no visible effect.
        if (userJSON != null) { // JSON ok

            // The cast throws ClassCastException if the host is not an AbstractDrawerActivity; the
            // null check covers a dialog that is no longer attached.
            AbstractDrawerActivity abstractDrawerActivity = (AbstractDrawerActivity) getActivity();
            if (abstractDrawerActivity != null) {
                abstractDrawerActivity.showProgressDialogFragment();
            }

            RequestManager.getInstance().authenticatePostProfile(getAuthenticationListener(), TAG, Constants.AUTHENTICATE_USER_URL, userJSON);
        }
    }


    /**
     * Checks both fields without stopping at the first failure, so both can show the mandatory
     * message at once; returns true only when neither is empty.
     */
    public boolean fieldsAreField() {

        boolean valid = true;

        if (mLoginEmail.getText().length() == 0) {
            mLoginEmail.setError(getResources().getString(R.string.myluxair_create_account_step2_mandatory_message_text));
            valid = false;
        }

        if (mPassword.getText().length() == 0) {
            mPassword.setError(getResources().getString(R.string.myluxair_create_account_step2_mandatory_message_text));
            valid = false;
        }
        return valid;
    }


    /////////////////////////////////////////////
    /////// Helpers
    /////////////////////////////////////////////

    private void showLoginCredentialsError() {
        // Clearing the fields fires the watchers, which hide the error label and disable the login
        // button; the label is therefore made visible only after both setText calls, or it would
        // be hidden again at once.
        mLoginEmail.setText("");
        mPassword.setText("");
        mErrorLabel.setVisibility(View.VISIBLE);
    }


    /////////////////////////////////////////////
    /////// CallBacks
    /////////////////////////////////////////////

    private ResponseListener<UserAuthenticate> getAuthenticationListener() {
        return new ResponseListener<UserAuthenticate>() {
            @Override
            public void onResponseSuccess(Request<UserAuthenticate> request, UserAuthenticate responseObject) {
                // The token from the reply is saved in shared preferences before the dialog
                // closes.
                String userToken = responseObject.getToken();
                SharedPreferencesHelper.setUserToken(getActivity(), userToken);

                AbstractDrawerActivity abstractDrawerActivity = (AbstractDrawerActivity) getActivity();
                if (abstractDrawerActivity != null) {
                    abstractDrawerActivity.hideProgressDialogFragment();
                }

                // Closing by dismiss does not trigger onCancel, so a successful login stays on the
                // current screen instead of opening BookFlightActivity.
                dismiss();
            }

            @Override
            public void onResponseError(Request<UserAuthenticate> request, VolleyError exception) {
                AbstractDrawerActivity abstractDrawerActivity = (AbstractDrawerActivity) getActivity();
                if (abstractDrawerActivity != null) {
                    abstractDrawerActivity.hideProgressDialogFragment();
                }

                // ErrorHelper turns the Volley error into an ErrorBody; a toast is always shown,
                // and only an AUTHENTICATION error type also clears the fields and shows the
                // inline label.
                ErrorBody errorBody = ErrorHelper.manageError(exception);
                ErrorHelper.showToastError(getActivity(), errorBody);

                if (errorBody.getErrorType() != null && errorBody.getErrorType() == ErrorType.AUTHENTICATION) {
                    showLoginCredentialsError();
                }

            }
        };
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the user cancels the dialog, for example with back, and sends them to
        // BookFlightActivity; isAdded guards against a null activity after detach.
        if (isAdded()) {
            Intent intent = new Intent(getActivity(), BookFlightActivity.class);
            getActivity().startActivity(intent);
        }
    }

    public interface OnLoginDialogOpened {
        public void onLoginDialogOpened(boolean isOpen);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement OnLoginDialogOpened makes the cast fail, and the
            // rethrown exception stops the attach.
            mListener = (OnLoginDialogOpened) activity;
            mListener.onLoginDialogOpened(true);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnSaveMyPassengerInfoListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A login still running is cancelled, so its reply never reaches a detached dialog.
        RequestManager.getInstance().cancelTaggedRequests(TAG);
        // Reports the closed state before dropping the reference, so the host always gets a false
        // after the true sent in onAttach.
        mListener.onLoginDialogOpened(false);
        mListener = null;
    }
}
