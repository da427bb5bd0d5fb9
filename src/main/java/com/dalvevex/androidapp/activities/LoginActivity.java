/*
 * Runs the login screen. It posts the typed login and password as JSON to the authentication
 * endpoint. On success it stores the returned token and the login, loads the profile if none is
 * held, then either offers to save the password behind the fingerprint or checks password strength
 * before opening the booking home. On start it prefills the login and, when an encrypted password
 * is stored for the last logged account, asks the fingerprint helper to decrypt it and logs in
 * with the result. The fields loginTmpForFingerprint, passwordTmpForFingerprint and
 * loginFromFringerprint carry one attempt's values from login() through the network callbacks to
 * askForSavingFingerprintPassword(), which clears them.
 */
package com.dalvevex.androidapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.solsafen.bkrxfingerprint.RxBkFingerprintUiHelper;
import com.dalvevex.androidapp.BaseApplication;
import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.fragments.MyDalvevexChangePasswordFragment;
import com.dalvevex.androidapp.fragments.PasswordWeaknessDialogFragment;
import com.dalvevex.androidapp.helpers.ErrorHelper;
import com.dalvevex.androidapp.helpers.GoogleTagManagerHelper;
import com.dalvevex.androidapp.helpers.ParserJacksonHelper;
import com.dalvevex.androidapp.helpers.SharedPreferencesHelper;
import com.dalvevex.androidapp.listeners.PasswordWeaknessDialogListener;
import com.dalvevex.androidapp.managers.DataManager;
import com.dalvevex.androidapp.managers.RequestManager;
import com.dalvevex.androidapp.model.ErrorBody;
import com.dalvevex.androidapp.model.authentication.PasswordStrength;
import com.dalvevex.androidapp.model.enums.ErrorType;
import com.dalvevex.androidapp.model.profile.ProfileData;
import com.dalvevex.androidapp.model.profile.User;
import com.dalvevex.androidapp.model.profile.UserAuthenticate;
import com.dalvevex.androidapp.network.ResponseListener;
import com.dalvevex.androidapp.utils.Constants;
import com.dalvevex.androidapp.utils.CookieHelper;
import com.dalvevex.androidapp.utils.DalvevexLog;
import com.dalvevex.androidapp.utils.TypefaceUtil;

/**
 * Standard activity screen used by a user to login
 */
public class LoginActivity extends AbstractActivity implements PasswordWeaknessDialogListener {
    /**
     * Boolean extra set to true by launchHome() for the booking home. The key is
     * AbstractActivity's canonical name plus ".tuto", so readers must use this constant rather
     * than a literal.
     */
    public final static String TUTO_EXTRA_KEY = AbstractActivity.class.getCanonicalName() + ".tuto";

    /**
     * Used both as the log tag and as the request tag given to authenticatePostProfile.
     */
    private final String TAG = LoginActivity.class.getSimpleName();
    private TextView mHeaderTitle;
    private EditText mLoginEmail;
    private EditText mPassword;
    private Button mLoginButton;
    private TextView mErrorLabel;
    private CheckBox mRememberMe;
    private Button mCreateAccountBtn;
    private Button mPasswordLostBtn;
    private Button mUsernameLostButton;
    private Button mSkipLogin;

    /**
     * Created in initFingerPrint() before loadFingerprintCredentials() can use it in onCreate, and
     * released in onDestroy().
     */
    private RxBkFingerprintUiHelper rxBkFingerprintUiHelper;

    /**
     * Login of the current attempt: either the last logged account read in onCreate or the value
     * given to login(). On success it is saved as the user login, and possibly as the last logged
     * account, then set to null.
     */
    private String loginTmpForFingerprint;
    /**
     * Plain password kept only between login() and askForSavingFingerprintPassword(), which hands
     * it to saveFingerPrintCredentials() when needed and then nulls it.
     */
    private String passwordTmpForFingerprint;
    /**
     * True when the password came from fingerprint decryption, so
     * askForSavingFingerprintPassword() does not encrypt and store it again.
     */
    private boolean loginFromFringerprint;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mHeaderTitle = (TextView) findViewById(R.id.header_title);
        // The header is a format resource filled with the title and text labels, then rendered as
        // HTML.
        String title = String.format(getString(R.string.login_page_welcome_header), getString(R.string.login_page_welcome_title_label), getString(R.string.login_page_welcome_text_label));
        mHeaderTitle.setText(Html.fromHtml(title));
        mHeaderTitle.setTypeface(BaseApplication.getLuxerineTypeFace());
        mLoginEmail = (EditText) findViewById(R.id.login_page_email);
        mPassword = (EditText) findViewById(R.id.login_page_password);
        TypefaceUtil.setPasswordFieldDefaultTypeface(mPassword, this);
        mLoginButton = (Button) findViewById(R.id.log_in_button);
        mLoginButton.setTypeface(BaseApplication.getLuxerineBoldTypeFace());
        mLoginEmail.setText(SharedPreferencesHelper.getUserLogin(this));
        // The text watchers are attached only later in initWatchers(), so the setText above fires
        // none, and the starting enabled state is computed here by hand. With an empty password
        // field the button starts disabled.
        boolean isEmptyFields = mLoginEmail.getText().length() == 0 || mPassword.getText().length() == 0;
        mLoginButton.setEnabled(!isEmptyFields);
        mErrorLabel = (TextView) findViewById(R.id.login_error_label);
        mCreateAccountBtn = (Button) findViewById(R.id.create_account);
        mPasswordLostBtn = (Button) findViewById(R.id.password_lost);
        mUsernameLostButton = (Button) findViewById(R.id.username_lost);
        mCreateAccountBtn.setTypeface(BaseApplication.getLuxerineBoldTypeFace());
        mPasswordLostBtn.setTypeface(BaseApplication.getLuxerineBoldTypeFace());
        mUsernameLostButton.setTypeface(BaseApplication.getLuxerineBoldTypeFace());

        mRememberMe = (CheckBox) findViewById(R.id.login_remember_me);
        mSkipLogin = (Button) findViewById(R.id.skiplogin);

        initListeners();
        initWatchers();
        DataManager.getInstance().populateCountriesData();

        // The helper must exist before loadFingerprintCredentials() runs a few lines below.
        initFingerPrint();
        // A stored last logged account overrides the login prefilled above. This setText runs
        // after the watchers are attached, so it also re-evaluates the button and hides the error
        // label.
        loginTmpForFingerprint = SharedPreferencesHelper.getLastLoggedAccount(this);
        if (loginTmpForFingerprint != null) {
            mLoginEmail.setText(loginTmpForFingerprint);
            loadFingerprintCredentials();
        }
    }

    private void initFingerPrint() {
        rxBkFingerprintUiHelper = new RxBkFingerprintUiHelper(this)
                .setErrorNotRecognizedMessage(getString(R.string.fingerprint_unrecognized))
                .setErrorPermissionDeniedMessage(getString(R.string.fingerprint_permission_denied));
    }

    private void initListeners() {
        mSkipLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchHome();
            }
        });
        mCreateAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createAccount();
            }
        });
        mPasswordLostBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordLost();
            }
        });
        mUsernameLostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                usernameLost();
            }
        });
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // fieldsAreFilled() puts an error on each empty field. The watchers already keep
                // the button disabled while either field is empty, so this is a second guard.
                if (fieldsAreFilled()) {
                    login(mLoginEmail.getText().toString(), mPassword.getText().toString(), false);
                }


            }
        });
    }

    /**
     * Each field gets its own watcher instance, but every watcher checks both fields, so an edit
     * in either one updates the button.
     */
    private void initWatchers() {
        mLoginEmail.addTextChangedListener(getTextWatcher());
        mPassword.addTextChangedListener(getTextWatcher());
    }

    private TextWatcher getTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The button is enabled only when both fields are non-empty. Hiding the label
                // clears an earlier credential error as soon as the user edits.
                boolean isEnabled = mLoginEmail.getText().length() != 0 && mPassword.getText().length() != 0;
                mLoginButton.setEnabled(isEnabled);
                mErrorLabel.setVisibility(View.GONE);
            }

        };
    }

    /**
     * Keeps the attempt's values for the callbacks and sends the click-login analytics event, also
     * for fingerprint logins. When pojoToJson returns null, nothing is sent and no progress dialog
     * appears.
     */
    private void login(String pLogin, String pPassword, boolean pLoginFromFringerprint) {
        passwordTmpForFingerprint = pPassword;
        loginTmpForFingerprint = pLogin;
        loginFromFringerprint = pLoginFromFringerprint;

        GoogleTagManagerHelper.sendLayerWithoutScreenName(this, GoogleTagManagerHelper.ANALYTIC_EVENTS.clickLogin.name());
        User user = new User();
        user.setUserId(pLogin);
        user.setPassword(pPassword);
        String json = ParserJacksonHelper.pojoToJson(user);
        if (json != null) {
            showProgressDialogFragment();
            // The progress dialog shown above is hidden by the authentication listener on success
            // and on error.
            RequestManager.getInstance().authenticatePostProfile(getAuthenticationListener(), TAG, Constants.AUTHENTICATE_USER_URL, json);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rxBkFingerprintUiHelper != null) {
            rxBkFingerprintUiHelper.onDestroy();
        }
    }


    private void createAccount() {
        GoogleTagManagerHelper.sendLayerWithoutScreenName(this, GoogleTagManagerHelper.ANALYTIC_EVENTS.clickAccount.name());
        Intent intent = new Intent(this, CreateAccountActivity.class);
        startActivity(intent);
    }

    private void passwordLost() {
        GoogleTagManagerHelper.sendLayerWithoutScreenName(this, GoogleTagManagerHelper.ANALYTIC_EVENTS.pwdLost.name());
        Intent intent = new Intent(this, PasswordLostActivity.class);
        startActivity(intent);
    }

    private void usernameLost() {
        Intent intent = new Intent(this, UsernameLostActivity.class);
        startActivity(intent);
    }

    /**
     * Clearing both fields fires the watchers, which hide the label and disable the button. That
     * is why the label is made visible only after the two setText calls.
     */
    private void showLoginCredentialsError() {

        mLoginEmail.setText("");
        mPassword.setText("");
        mErrorLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Reached from skip login, from a valid or failed strength check, and from refusal of the
     * weakness dialog. finish() removes login from the back stack.
     */
    private void launchHome() {
        Intent intent = new Intent(this, BookFlightActivity.class);
        intent.putExtra(LoginActivity.TUTO_EXTRA_KEY, true);
        startActivity(intent);
        // The remember-me choice is persisted only here. The acceptance path in
        // onPasswordWeaknessDialogAcceptance does not pass through this method.
        saveRememberMeState();
        finish();
    }

    private void showPasswordWeaknessDialog() {
        DialogFragment dialogFragment = new PasswordWeaknessDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "PasswordWeaknessDialogFragment");
    }


    /**
     * Last step of each successful login: the server's answer decides between the weakness dialog
     * and the booking home.
     */
    private void checkPasswordStrength() {
        RequestManager.getInstance().sendCheckPasswordStrengthRequest(getCheckPasswordStrengthListener());
    }

    private ResponseListener<PasswordStrength> getCheckPasswordStrengthListener() {
        return new ResponseListener<PasswordStrength>() {
            @Override
            public void onResponseSuccess(Request<PasswordStrength> pRequest, PasswordStrength pReturn) {
                // When getValid() is false, no screen opens yet; the dialog's acceptance or
                // refusal callback decides where to go.
                if (!pReturn.getValid()) {
                    showPasswordWeaknessDialog();
                } else {
                    launchHome();
                }
            }

            @Override
            public void onResponseError(Request<PasswordStrength> pRequest, VolleyError pError) {
                // A failed check still leads home, and the error toast is shown after the home
                // screen is started.
                DalvevexLog.d(TAG, "Request " + pRequest.getUrl() + " failed\n Error message : " + pError.getMessage());

                // even if the check password strength request failed, the home page will be displayed as a normal behaviour.
                launchHome();

                ErrorBody errorBody = ErrorHelper.manageError(pError);
                ErrorHelper.showToastError(LoginActivity.this, errorBody);
            }
        };
    }


    private void saveRememberMeState() {
        SharedPreferencesHelper.setRememberMe(this, mRememberMe.isChecked());

    }


    /**
     * Checks both fields so both can be marked in one pass. Example: with an empty email and a
     * filled password, only the email gets the mandatory message and the method returns false.
     */
    public boolean fieldsAreFilled() {
        boolean isFilled = true;
        if (mLoginEmail.getText().length() == 0) {
            mLoginEmail.setError(getResources().getString(R.string.myluxair_create_account_step2_mandatory_message_text));
            isFilled = false;
        }
        if (mPassword.getText().length() == 0) {
            mPassword.setError(getResources().getString(R.string.myluxair_create_account_step2_mandatory_message_text));
            isFilled = false;
        }
        return isFilled;
    }


    private ResponseListener<UserAuthenticate> getAuthenticationListener() {
        return new ResponseListener<UserAuthenticate>() {
            @Override
            public void onResponseSuccess(Request<UserAuthenticate> pRequest, UserAuthenticate pReturn) {
                hideProgressDialogFragment();
                GoogleTagManagerHelper.sendLayerWithoutScreenName(LoginActivity.this, GoogleTagManagerHelper.ANALYTIC_EVENTS.successfulLogin.name());


                // The token is kept both in preferences and as a cookie. The saved login is
                // loginTmpForFingerprint, which is the value passed to login().
                SharedPreferencesHelper.setUserToken(LoginActivity.this, pReturn.getToken());
                CookieHelper.addCookie(getApplicationContext(), pReturn.getToken());
                SharedPreferencesHelper.setUserLogin(LoginActivity.this, loginTmpForFingerprint);
                // When a profile is already held, the flow goes on to the fingerprint step at once.
                if (DataManager.getInstance().getProfile() == null) {
                    // Its listener calls askForSavingFingerprintPassword() on success and on error
                    // alike, so a profile failure does not stop the login.
                    RequestManager.getInstance().sendGetUserProfileRequest(getProfileListener());
                } else {
                    askForSavingFingerprintPassword();
                }
            }

            @Override
            public void onResponseError(Request<UserAuthenticate> pRequest, VolleyError pError) {
                hideProgressDialogFragment();
                DalvevexLog.d(TAG, "Request " + pRequest.getUrl() + " failed\n Error message : " + pError.getMessage());
                ErrorBody error = ErrorHelper.manageError(pError);
                // An AUTHENTICATION error shows the short toast and the credential error label. The
                // else branch handles every other error type.
                if (error.getErrorType().equals(ErrorType.AUTHENTICATION)) {
                    Toast.makeText(LoginActivity.this, R.string.login_page_email_password_error_text, Toast.LENGTH_SHORT).show();
                    showLoginCredentialsError();
                } else {
                    ErrorHelper.showToastError(LoginActivity.this, error);
                    if (error.getErrorType() != null && error.getErrorType() == ErrorType.AUTHENTICATION) {
                        showLoginCredentialsError();
                    }
                }
            }
        };
    }

    private ResponseListener<ProfileData> getProfileListener() {
        return new ResponseListener<ProfileData>() {
            @Override
            public void onResponseSuccess(Request<ProfileData> pRequest, ProfileData pReturn) {
                // A null response leaves the held profile unchanged; the flow continues either
                // way.
                if (pReturn != null) {
                    DataManager.getInstance().setProfile(pReturn.getProfile());
                }
                hideProgressDialogFragment();
                askForSavingFingerprintPassword();
            }

            @Override
            public void onResponseError(Request<ProfileData> pRequest, VolleyError pError) {
                hideProgressDialogFragment();
                // The flow moves on before the error toast is built, so the user still reaches the
                // next step.
                askForSavingFingerprintPassword();
                ErrorBody error = ErrorHelper.manageError(pError);
                ErrorHelper.showToastError(LoginActivity.this, error);
            }
        };
    }


    /**
     * Example: a typed password with the fingerprint available is encrypted and stored, and the
     * strength check then runs from the encrypt callback. A decrypted password
     * (loginFromFringerprint true) or a missing fingerprint goes straight to the strength check.
     */
    private void askForSavingFingerprintPassword() {
        if (rxBkFingerprintUiHelper.isAvailable() && !loginFromFringerprint) {
            saveFingerPrintCredentials(passwordTmpForFingerprint);
            SharedPreferencesHelper.setLastLoggedAccount(this, loginTmpForFingerprint);
        } else {
            checkPasswordStrength();
        }
        // Reset after either branch so the next attempt starts clean. The password was already
        // passed as an argument, and the encrypt callbacks do not read these fields.
        loginFromFringerprint=false;
        loginTmpForFingerprint=null;
        passwordTmpForFingerprint=null;

    }

    /**
     * Both callbacks end in checkPasswordStrength(). Only onEncrypted stores the encrypted string
     * as the last logged password; choosing the password button stores nothing.
     */
    private void saveFingerPrintCredentials(String passwordTmp) {
        rxBkFingerprintUiHelper.encrypt(passwordTmp, getString(R.string.fingerprint_encrypt),
                getString(R.string.fingerprint_save), new RxBkFingerprintUiHelper.EncryptCallback() {
                    @Override
                    public void onPasswordButtonClicked() {
                        checkPasswordStrength();
                    }

                    @Override
                    public void onEncrypted(String encryptedData) {
                        SharedPreferencesHelper.setLastLoggedPasswordCrypted(LoginActivity.this, encryptedData);
                        checkPasswordStrength();
                    }
                });
    }

    /**
     * Runs only when an encrypted password is stored. A successful decryption logs in with the
     * last logged account read in onCreate and marks the attempt as a fingerprint login.
     */
    private void loadFingerprintCredentials() {
        String passwodCrypted = SharedPreferencesHelper.getLastLoggedPasswordCrypted(this);
        if (passwodCrypted != null) {
            rxBkFingerprintUiHelper.decrypt(passwodCrypted, getString(R.string.fingerprint_decrypt),
                    getString(R.string.fingerprint_enable), new RxBkFingerprintUiHelper.DecryptCallback() {
                        @Override
                        public void onPasswordButtonClicked() {

                        }

                        @Override
                        public void onDecrypted(String passwordDecrypted) {
                            login(loginTmpForFingerprint, passwordDecrypted, true);
                        }
                    });
        }
    }


    @Override
    public void onPasswordWeaknessDialogAcceptance(PasswordWeaknessDialogFragment pDialog) {
        // Accepting the weakness warning opens the change-password screen inside the MyDalvevex home
        // instead of the booking home.
        Intent intent = new Intent(this, MyDalvevexHomeActivity.class);
        intent.putExtra(MyDalvevexHomeActivity.SELECTED_FRAGMENT_TAG, MyDalvevexChangePasswordFragment.FRAGMENT_TAG);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPasswordWeaknessDialogRefusal(PasswordWeaknessDialogFragment pDialog) {
        // Refusing the warning continues to the booking home, as a valid password would.
        launchHome();
    }
}
