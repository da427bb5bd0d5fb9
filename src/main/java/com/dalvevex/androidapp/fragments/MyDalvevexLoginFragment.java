/*
 * Shows a login form, keeps its login button enabled only while both fields hold text, and posts
 * the credentials as JSON to the authentication URL. On success it stores the token as a
 * preference and a cookie and records the login. It fetches the profile if DataManager holds none,
 * then either hands the typed password to the fingerprint helper for saving or goes straight to
 * the password-strength check, whose result drives navigation in the host activity. Three fields
 * carry the pending login, password and fingerprint flag across these asynchronous callbacks;
 * askForSavingFingerprintPassword clears them. When a last logged account is stored, the view
 * prefills it and asks the helper to decrypt a saved password, which then starts a login flagged
 * as fingerprint-based.
 */
package com.dalvevex.androidapp.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.solsafen.bkrxfingerprint.RxBkFingerprintUiHelper;
import com.dalvevex.androidapp.BaseApplication;
import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.activities.AbstractDrawerActivity;
import com.dalvevex.androidapp.activities.CreateAccountActivity;
import com.dalvevex.androidapp.activities.MyDalvevexLoginActivity;
import com.dalvevex.androidapp.activities.PasswordLostActivity;
import com.dalvevex.androidapp.activities.UsernameLostActivity;
import com.dalvevex.androidapp.helpers.ErrorHelper;
import com.dalvevex.androidapp.helpers.GoogleTagManagerHelper;
import com.dalvevex.androidapp.helpers.ParserJacksonHelper;
import com.dalvevex.androidapp.helpers.SharedPreferencesHelper;
import com.dalvevex.androidapp.managers.DataManager;
import com.dalvevex.androidapp.managers.RequestManager;
import com.dalvevex.androidapp.model.ErrorBody;
import com.dalvevex.androidapp.model.authentication.PasswordStrength;
import com.dalvevex.androidapp.model.enums.ErrorType;
import com.dalvevex.androidapp.model.profile.Profile;
import com.dalvevex.androidapp.model.profile.ProfileData;
import com.dalvevex.androidapp.model.profile.User;
import com.dalvevex.androidapp.model.profile.UserAuthenticate;
import com.dalvevex.androidapp.network.ResponseListener;
import com.dalvevex.androidapp.utils.Constants;
import com.dalvevex.androidapp.utils.CookieHelper;
import com.dalvevex.androidapp.utils.DalvevexLog;
import com.dalvevex.androidapp.utils.TypefaceUtil;

/**
 * Login 'My Dalvevex' fragment to log in to a User account
 */
public class MyDalvevexLoginFragment extends AbstractFragment implements View.OnClickListener {

    /**
     * Passed along with the authentication request and used as the tag of every debug log line in
     * this class.
     */
    private final String TAG = MyDalvevexLoginFragment.class.getSimpleName();

    private EditText mLoginEmail;
    private EditText mPassword;

    private Button mLoginButton;

    private TextView mErrorLabel;

    private Button mCreateAccountBtn;
    private Button mPasswordLostBtn;
    private Button mUsernameLostButton;

    private TextView mTermOfUse;
    private TextView mPrivacyPolicy;

    /**
     * Login of the attempt in progress. onCreateView also preloads it from the last logged account
     * so that a decrypted password can log in with it. It is cleared once
     * askForSavingFingerprintPassword has run.
     */
    private String loginTmpForFingerprint;
    /**
     * Password of the pending attempt, typed or decrypted. It is kept only until
     * askForSavingFingerprintPassword can pass it to the fingerprint helper.
     */
    private String passwordTmpForFingerprint;
    /**
     * Read from the arguments in onCreateView. It only decides whether the create-account and
     * login clicks send an analytics event.
     */
    private boolean fromDashBoard;

    /**
     * True while the pending attempt uses a decrypted fingerprint password. It stops
     * askForSavingFingerprintPassword from offering to save that password again.
     */
    private boolean loginFromFringerprint;

    /**
     * Creates a new, non null instance of this class
     *
     * @return a non null instance of {@link MyDalvevexLoginFragment}
     */
    @NonNull
    public static MyDalvevexLoginFragment newInstance(boolean aFromDashBoard) {
        // The flag travels in the arguments bundle rather than a field, so it survives when the
        // system re-creates the fragment; onCreateView reads it back.
        MyDalvevexLoginFragment tempFragment = new MyDalvevexLoginFragment();

        Bundle tempArgs = new Bundle();
        tempArgs.putBoolean(MyDalvevexLoginActivity.FROM_DASH_BOARD_EXTRA_KEY, aFromDashBoard);
        tempFragment.setArguments(tempArgs);

        return tempFragment;
    }

    /*
     * Lifecycle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /*
     * Lifecycle
     */
    @Override
    public View onCreateView(final @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View mainView = inflater.inflate(R.layout.fragment_my_dalvevex, container, false);

        // The header string is a format whose placeholder receives the title string, and the
        // result is parsed as HTML so markup in the resource renders.
        TextView mPageTitle = (TextView) mainView.findViewById(R.id.header_title);

        // Setting the title
        mPageTitle.setText(
                Html.fromHtml(String.format(
                        getString(R.string.myluxair_login_welcome_header),
                        getString(R.string.myluxair_login_title))));
        mPageTitle.setTypeface(BaseApplication.getLuxerineTypeFace());

        mLoginEmail = (EditText) mainView.findViewById(R.id.login_page_email);
        mPassword = (EditText) mainView.findViewById(R.id.login_page_password);
        TypefaceUtil.setPasswordFieldDefaultTypeface(mPassword, getActivity());

        mLoginButton = (Button) mainView.findViewById(R.id.log_in_button);
        mLoginButton.setTypeface(BaseApplication.getLuxerineBoldTypeFace());

        // The watchers are not attached yet, so this prefill does not trigger them, and the button
        // state is computed by hand just below.
        mLoginEmail.setText(SharedPreferencesHelper.getUserLogin(getActivity()));

        boolean isOneEmpty = mLoginEmail.getText().length() == 0 || mPassword.getText().length() == 0;
        mLoginButton.setEnabled(!isOneEmpty);

        mErrorLabel = (TextView) mainView.findViewById(R.id.login_error_label);

        mCreateAccountBtn = (Button) mainView.findViewById(R.id.create_account);
        mPasswordLostBtn = (Button) mainView.findViewById(R.id.password_lost);
        mUsernameLostButton = (Button) mainView.findViewById(R.id.username_lost);

        mCreateAccountBtn.setTypeface(BaseApplication.getLuxerineBoldTypeFace());
        mPasswordLostBtn.setTypeface(BaseApplication.getLuxerineBoldTypeFace());
        mUsernameLostButton.setTypeface(BaseApplication.getLuxerineBoldTypeFace());

        mTermOfUse = (TextView) mainView.findViewById(R.id.dalvevex_terms_of_use);
        mPrivacyPolicy = (TextView) mainView.findViewById(R.id.dalvevex_privacy_policy);

        mLoginButton.setOnClickListener(this);
        mCreateAccountBtn.setOnClickListener(this);
        mPasswordLostBtn.setOnClickListener(this);
        mUsernameLostButton.setOnClickListener(this);
        mTermOfUse.setOnClickListener(this);
        mPrivacyPolicy.setOnClickListener(this);

        // Attached after the first prefill, so the later setText with the last logged account does
        // run the watchers: they re-evaluate the button and hide the error label.
        initWatchers();

        // Arguments are null when the fragment is built without newInstance; fromDashBoard then
        // stays false.
        if (getArguments() != null)
            fromDashBoard = getArguments().getBoolean(MyDalvevexLoginActivity.FROM_DASH_BOARD_EXTRA_KEY);

        DataManager.getInstance().populateCountriesData();

        // Must run before loadFingerprintCredentials, which does nothing while the helper is null.
        // onActivityCreated calls it again in case getActivity() returned null here.
        initFingerPrint();

        // This account is stored only after a successful typed-password login while the
        // fingerprint helper was available, so its presence means an encrypted password may have
        // been saved with it.
        loginTmpForFingerprint = SharedPreferencesHelper.getLastLoggedAccount(getActivity());

        if (loginTmpForFingerprint != null) {
            mLoginEmail.setText(loginTmpForFingerprint);

            loadFingerprintCredentials();
        }

        return mainView;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by comparing the clicked view's id with the id of each view this fragment
        // registered in onCreateView.
        if (v.getId() == mCreateAccountBtn.getId()) {
            if (fromDashBoard)
                GoogleTagManagerHelper.sendLayerWithFromHomepage(getActivity(), GoogleTagManagerHelper.ANALYTIC_EVENTS.clickAccount.name());

            startActivity(new Intent(getActivity(), CreateAccountActivity.class));
        } else if (v.getId() == mPasswordLostBtn.getId()) {
            startActivity(new Intent(getActivity(), PasswordLostActivity.class));
        } else if (v.getId() == mUsernameLostButton.getId()) {
            startActivity(new Intent(getActivity(), UsernameLostActivity.class));
        } else if (v.getId() == mLoginButton.getId()) {
            // Both fields are checked and each empty one gets an error message. The login request
            // is sent only when both hold text.
            if (fieldsAreField()) {
                if (fromDashBoard)
                    GoogleTagManagerHelper.sendLayerWithFromHomepage(getActivity(), GoogleTagManagerHelper.ANALYTIC_EVENTS.clickLogin.name());

                // The false flag marks a typed password, so after success it may be offered for
                // fingerprint saving.
                login(mLoginEmail.getText().toString(), mPassword.getText().toString(), false);
            }
        } else if (v.getId() == mTermOfUse.getId()) {
            // The child fragment manager ties the dialog to this fragment rather than to the host
            // activity.
            TermsAndConditionsDialogFragment.newInstance().show(getChildFragmentManager(), "dialog");
        } else if (v.getId() == mPrivacyPolicy.getId()) {
            Intent tempIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.security_and_privacy_policy_url)));
            startActivity(tempIntent);
        }
    }

    /**
     * Each field gets its own watcher instance, but both run the same check. Editing either field
     * re-evaluates the pair.
     */
    private void initWatchers() {
        mLoginEmail.addTextChangedListener(getTextWatcher());
        mPassword.addTextChangedListener(getTextWatcher());
    }

    private TextWatcher getTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // STUB
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // STUB
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any edit also hides the credential error label that showLoginCredentialsError
                // shows.
                boolean isOneEmpty = mLoginEmail.getText().length() == 0 || mPassword.getText().length() == 0;
                mLoginButton.setEnabled(!isOneEmpty);

                mErrorLabel.setVisibility(View.GONE);

            }
        };
    }

    /**
     * The pending credentials go into fields first because the response listeners read them later.
     * For example, "a@b" and "pw" become a User with that id and password, which is serialised to
     * JSON and posted. If serialisation returns null, nothing is sent and no progress dialog
     * appears.
     */
    private void login(String aEmailLoginTmpForFingerprint, String aPasswordTmpForFingerprint, boolean aLoginFromFringerprint) {
        passwordTmpForFingerprint = aPasswordTmpForFingerprint;
        loginTmpForFingerprint = aEmailLoginTmpForFingerprint;
        loginFromFringerprint = aLoginFromFringerprint;

        // make json object User
        User authenticationUser = new User();
        authenticationUser.setUserId(aEmailLoginTmpForFingerprint);
        authenticationUser.setPassword(aPasswordTmpForFingerprint);

        String postData = ParserJacksonHelper.pojoToJson(authenticationUser);
        if (postData != null) {
            // The cast assumes the host is an AbstractDrawerActivity. The dialog shown here is
            // hidden in the authentication error handler.
            AbstractDrawerActivity tempActivity = (AbstractDrawerActivity) getActivity();
            if (tempActivity != null) {
                tempActivity.showProgressDialogFragment();
            }

            RequestManager.getInstance().authenticatePostProfile(getAuthenticationListener(), TAG, Constants.AUTHENTICATE_USER_URL, postData);
        }
    }

    /**
     * <p/>
     * Check if the fields are filled and set an error on each field
     * that has no value.
     *
     * @return boolean - The fields state. True if all mandatory fields
     * are filled, false otherwise.
     */
    public boolean fieldsAreField() {
        // Both checks always run, with no early return, so every empty field gets its own error
        // message.
        boolean isEveryFieldFilled = true;

        if (mLoginEmail.getText().length() == 0) {
            mLoginEmail.setError(getResources().getString(R.string.myluxair_create_account_step2_mandatory_message_text));
            isEveryFieldFilled = false;
        }

        if (mPassword.getText().length() == 0) {
            mPassword.setError(getResources().getString(R.string.myluxair_create_account_step2_mandatory_message_text));
            isEveryFieldFilled = false;
        }

        return isEveryFieldFilled;
    }

    private void showLoginCredentialsError() {
        // clean login and password
        mLoginEmail.setText("");
        mPassword.setText("");
        // Shown only after clearing: clearing fires the watchers, which hide this label, so
        // reversing the order would leave it hidden.
        mErrorLabel.setVisibility(View.VISIBLE);
    }

    /*
     * Request listener to authenticate User
     */
    private ResponseListener<UserAuthenticate> getAuthenticationListener() {
        return new ResponseListener<UserAuthenticate>() {
            @Override
            public void onResponseSuccess(Request<UserAuthenticate> request, UserAuthenticate response) {
                // The token, cookie and login are written only while the fragment is attached. The
                // profile step below runs either way.
                if (getActivity() != null && MyDalvevexLoginFragment.this.isAdded()) {
                    // Saving the authentication token
                    String token = response.getToken();
                    SharedPreferencesHelper.setUserToken(getActivity(), token);
                    CookieHelper.addCookie(getActivity().getApplicationContext(), response.getToken());
                    // This stored login is what onCreateView prefills into the email field next
                    // time.
                    SharedPreferencesHelper.setUserLogin(getActivity(), loginTmpForFingerprint);
                }

                // make the Request to retrieve a profile of user, if the profile is not already stored
                if (DataManager.getInstance().getProfile() == null) {
                    RequestManager.getInstance().sendGetUserProfileRequest(getProfileListener());
                } else {
                    askForSavingFingerprintPassword();
                }
            }

            @Override
            public void onResponseError(Request<UserAuthenticate> request, VolleyError error) {
                AbstractDrawerActivity tempActivity = (AbstractDrawerActivity) getActivity();
                if (tempActivity != null) {
                    tempActivity.hideProgressDialogFragment();
                }
                DalvevexLog.d(TAG, "Request " + request.getUrl() + " failed" + "\n Error message : " + error.getMessage());

                // The Volley error is turned into an ErrorBody and shown as a toast in every case.
                // Only an AUTHENTICATION type also clears both fields and shows the label, and a
                // null type gets the toast alone.
                final ErrorBody errorBody = ErrorHelper.manageError(error);
                ErrorHelper.showToastError(getActivity(), errorBody);

                if (errorBody.getErrorType() != null) {
                    if (errorBody.getErrorType() == ErrorType.AUTHENTICATION) {
                        showLoginCredentialsError();
                    }
                }
            }
        };
    }

    /*
     * Request listener to the user profile
     */
    private ResponseListener<ProfileData> getProfileListener() {
        // Success and error both call askForSavingFingerprintPassword, so a failed or empty
        // profile response does not stop the login flow. On success the profile goes to
        // preferences before that call and into DataManager after it.
        return new ResponseListener<ProfileData>() {
            @Override
            public void onResponseSuccess(Request<ProfileData> request, ProfileData response) {
                Profile profile = null;
                if (response != null) {
                    profile = response.getProfile();
                    SharedPreferencesHelper.registerUserDetails(profile, getActivity());
                }//if no profile in the responseBody, keep going ...

                askForSavingFingerprintPassword();

                if (profile != null) {
                    DataManager.getInstance().setProfile(profile);
                }
            }

            @Override
            public void onResponseError(Request<ProfileData> request, VolleyError error) {
                askForSavingFingerprintPassword();

                final ErrorBody errorBody = ErrorHelper.manageError(error);
                ErrorHelper.showToastError(getActivity(), errorBody);
            }
        };
    }

    /*
     * Check password strength
     */
    private void checkPasswordStrength() {
        // Last step of every login path: the request carries no password argument here, and the
        // listener below decides where the host activity navigates.
        RequestManager.getInstance().sendCheckPasswordStrengthRequest(getCheckPasswordStrengthListener());
    }

    /*
     * Request Listener on password strength check
     */
    private ResponseListener<PasswordStrength> getCheckPasswordStrengthListener() {
        return new ResponseListener<PasswordStrength>() {
            @Override
            public void onResponseSuccess(Request<PasswordStrength> aRequest, PasswordStrength aResponse) {
                // Navigation happens only when hosted by MyDalvevexLoginActivity. Otherwise the
                // result is ignored.
                if (getActivity() instanceof MyDalvevexLoginActivity) {
                    // if password strength is valid
                    if (aResponse.getValid()) {
                        ((MyDalvevexLoginActivity) getActivity()).goToMyDalvevexHome();
                    }

                    // password not strong enough
                    else {
                        ((MyDalvevexLoginActivity) getActivity()).showPasswordWeaknessDialog();
                    }
                }
            }

            /**
             * Callback method called when we receive an error from the server side while performing a request.
             *
             * @param aRequest The request which triggered the error.
             * @param aError   Contains information about the contextual error.
             */
            @Override
            public void onResponseError(Request<PasswordStrength> aRequest, VolleyError aError) {
                // The failed request is logged, and on this path the user is still sent home when
                // the host allows it.
                DalvevexLog.d(TAG, "Request " + aRequest.getUrl() + " failed" + "\n Error message : " + aError.getMessage());

                // As on success, navigation happens only when hosted by MyDalvevexLoginActivity.
                if (getActivity() instanceof MyDalvevexLoginActivity && MyDalvevexLoginFragment.this.isAdded()) {
                    // if password strength check fails, then go to myluxair home
                    ((MyDalvevexLoginActivity) getActivity()).goToMyDalvevexHome();
                }

                final ErrorBody errorBody = ErrorHelper.manageError(aError);
                ErrorHelper.showToastError(getActivity(), errorBody);
            }
        };
    }

    /*
      * Fingerprint stuff
      */

    @Nullable
    private RxBkFingerprintUiHelper rxBkFingerprintUiHelper;

    /**
     * Builds the helper at most once, and only when an activity is available, with its error
     * messages taken from resources. Repeated calls from onCreateView and onActivityCreated are
     * therefore harmless.
     */
    private void initFingerPrint() {
        if (rxBkFingerprintUiHelper == null) {
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity != null) {
                rxBkFingerprintUiHelper = new RxBkFingerprintUiHelper(fragmentActivity)
                        .setErrorNotRecognizedMessage(getString(R.string.fingerprint_unrecognized))
                        .setErrorPermissionDeniedMessage(getString(R.string.fingerprint_permission_denied));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the helper together with the fragment.
        super.onDestroy();
        if (rxBkFingerprintUiHelper != null) {
            rxBkFingerprintUiHelper.onDestroy();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle aSavedInstanceState) {
        super.onActivityCreated(aSavedInstanceState);
        initFingerPrint();
    }

    /**
     * Saving is offered only when the helper exists, reports itself available, and the password
     * was typed. In that case the encrypt callbacks run the strength check later and the login is
     * stored as the last logged account. Otherwise the strength check runs at once: a fingerprint
     * login, for example, goes straight there.
     */
    private void askForSavingFingerprintPassword() {
        if (rxBkFingerprintUiHelper != null
                && rxBkFingerprintUiHelper.isAvailable() && !loginFromFringerprint) {
            saveFingerPrintCredentials(passwordTmpForFingerprint);
            SharedPreferencesHelper.setLastLoggedAccount(getActivity(), loginTmpForFingerprint);
        } else {
            checkPasswordStrength();
        }

        // Cleared on both branches right after the encrypt call returns. The password was already
        // passed as an argument and the account already stored, so the callbacks do not read these
        // fields.
        loginFromFringerprint = false;
        loginTmpForFingerprint = null;
        passwordTmpForFingerprint = null;
    }

    @SuppressLint("StringFormatInvalid")
    private void saveFingerPrintCredentials(String aPassword) {
        if (rxBkFingerprintUiHelper != null) {

            /*
             * encrypt the entered password then save the crypted string in shared preferences
             */
            rxBkFingerprintUiHelper.encrypt(aPassword,
                    getString(R.string.fingerprint_encrypt),
                    getString(R.string.fingerprint_save),
                    new RxBkFingerprintUiHelper.EncryptCallback() {
                        @Override
                        public void onEncrypted(String aCryptedString) {
                            SharedPreferencesHelper.setLastLoggedPasswordCrypted(
                                    MyDalvevexLoginFragment.this.getActivity(), aCryptedString);

                            checkPasswordStrength();
                        }

                        @Override
                        public void onPasswordButtonClicked() {
                            checkPasswordStrength();
                        }
                    });
        }
    }

    /*
     * Called by onCreateView
     */
    @SuppressLint("StringFormatInvalid")
    private void loadFingerprintCredentials() {
        // Acts only when an encrypted password is stored and the helper exists. onDecrypted logs
        // in using loginTmpForFingerprint, which onCreateView sets from the last logged account
        // just before calling this, and passes true so the password is not offered for saving
        // again.
        String cryptedPassword = SharedPreferencesHelper.getLastLoggedPasswordCrypted(getActivity());

        if (cryptedPassword != null && rxBkFingerprintUiHelper != null) {
            rxBkFingerprintUiHelper.decrypt(cryptedPassword,
                    getString(R.string.fingerprint_decrypt),
                    getString(R.string.fingerprint_enable),
                    new RxBkFingerprintUiHelper.DecryptCallback() {
                        @Override
                        public void onDecrypted(String aString) {
                            MyDalvevexLoginFragment.this.login(loginTmpForFingerprint, aString, true);
                        }

                        @Override
                        public void onPasswordButtonClicked() {
                            // STUB
                        }
                    });
        }
    }
}
