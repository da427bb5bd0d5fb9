/*
 * Collects an email address, checks that it is filled in and well formed, and posts it as JSON
 * through the request manager to ask for a forgotten-password email. The retrieve button follows
 * the field's emptiness, and its click validates through fieldsAreFilled before anything is sent.
 * A progress dialog is shown before the request, and both callbacks of the response listener hide
 * it. A reply whose emailSent value is "True" opens a confirmation dialog that finishes the
 * activity when it is dismissed; other replies or an error body put an error on the email field.
 */
package com.dalvevex.androidapp.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.fragments.AbstractDialogFragment;
import com.dalvevex.androidapp.helpers.ErrorHelper;
import com.dalvevex.androidapp.helpers.ParserJacksonHelper;
import com.dalvevex.androidapp.managers.RequestManager;
import com.dalvevex.androidapp.model.ErrorBody;
import com.dalvevex.androidapp.model.authentication.ForgottenPasswordResponse;
import com.dalvevex.androidapp.model.profile.Email;
import com.dalvevex.androidapp.network.ResponseListener;
import com.dalvevex.androidapp.utils.DalvevexLog;
import com.dalvevex.androidapp.utils.Utils;

public class PasswordLostActivity extends AbstractActivity {

    public static final String TAG = PasswordLostActivity.class.getSimpleName();

    public static final String ACTIVITY_TAG = PasswordLostActivity.class
            .getCanonicalName();

    /**
     * Tag under which the confirmation dialog fragment is added to the support fragment manager.
     */
    private static final String ALERT_DIALOG_TAG = ACTIVITY_TAG + ".alert";

    private ImageView mCloseDialogBtn;

    public Button mRetrieveMyCredentialsBtn;

    private EditText mEmailEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_lost);

        mCloseDialogBtn = (ImageView) findViewById(R.id.closedialog);
        mRetrieveMyCredentialsBtn = (Button) findViewById(R.id.retrieve);
        mEmailEditText = (EditText) findViewById(R.id.email);

        mCloseDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRetrieveMyCredentialsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fieldsAreFilled()) {
                    sendLostPasswordRequest();
                }
            }
        });
        
        // The button's enabled state follows the field only from the first edit onward; before
        // that it keeps whatever state the layout gives it.
        mEmailEditText.addTextChangedListener(getTextWatcher());

    }

    private TextWatcher getTextWatcher() {
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness is checked here, so a malformed address still enables the button;
                // the format is checked on click by fieldsAreFilled.
                mRetrieveMyCredentialsBtn.setEnabled(!(TextUtils.isEmpty(mEmailEditText.getText())));
            }
        };
    }

    /**
     * Returns true only when the field is non-empty and Utils.emailIsValide accepts its text. An
     * empty field gets the mandatory-field error and a rejected address gets the check-email
     * error, and both cases return false. For example, "abc" reaches the second error branch and
     * nothing is sent.
     */
    public boolean fieldsAreFilled() {
        if (TextUtils.isEmpty(mEmailEditText.getText())) {
            mEmailEditText.setError(getResources().getString(
                    R.string.myluxair_create_account_step2_mandatory_message_text));
        } else if (Utils.emailIsValide(mEmailEditText.getText().toString())) {
            return true;
        } else {
            mEmailEditText.setError(getResources().getString(
                    R.string.myluxair_create_account_step2_check_email_message_text));
        }
        return false;
    }

    private void sendLostPasswordRequest() {
        // The address is wrapped in an Email object so that the request body is that object's JSON
        // form produced by the Jackson helper.
        final Email emailObj = new Email();
        emailObj.setEmail(mEmailEditText.getText().toString());

        final String json = ParserJacksonHelper.pojoToJson(emailObj);
        // The progress dialog is shown before sending, and each listener callback hides it first.
        showProgressDialogFragment();

        RequestManager.getInstance().sendPasswordForgottenRequest(
                forgottenPasswordResponseListener(), json);

    }

    private ResponseListener<ForgottenPasswordResponse> forgottenPasswordResponseListener() {
        return new ResponseListener<ForgottenPasswordResponse>() {

            @Override
            public void onResponseSuccess(
                    Request<ForgottenPasswordResponse> request,
                    ForgottenPasswordResponse response) {
                hideProgressDialogFragment();
                DalvevexLog.d(TAG, "Forgotten password request succeeded");
                // A null response only hides the progress dialog, which leaves the user on this
                // screen with no message.
                if (response != null) {
                    String res = response.getEmailSent();
                    // This is an exact, case-sensitive match, so "true" or an empty value falls to
                    // the field error.
                    if (!TextUtils.isEmpty(res) && res.equals("True")) {
                        new AlertDialogFragment()
                        .show(getSupportFragmentManager(),
                                  ALERT_DIALOG_TAG);
                    } else {
                        mEmailEditText.setError(getString(R.string.myluxair_login_popup_lost_email_message_text));
                    }
                    
                }
            }

            @Override
            public void onResponseError(
                    Request<ForgottenPasswordResponse> request, VolleyError error) {
                hideProgressDialogFragment();
                DalvevexLog.d(TAG, "Forgotten password request failed");
                // The toast is requested whatever manageError returns; the field error is added
                // only when it yields an error body.
                ErrorBody errorBody = ErrorHelper.manageError(error);
                ErrorHelper.showToastError(PasswordLostActivity.this, errorBody);
                if (errorBody != null) {
                    mEmailEditText.setError(getString(R.string.myluxair_login_popup_lost_email_message_text));
                }
            }
        };

    }

    /**
     * The dialog fragment is a public static nested class, so the fragment manager can re-create
     * it from its class without an enclosing instance.
     */
    public static class AlertDialogFragment extends AbstractDialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.myluxair_create_account_success_title)
                    .setMessage(
                            R.string.myluxair_login_password_lost_confirmation_text)
                    .setPositiveButton(R.string.generic_ok_button,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // Confirming closes the whole password screen, not just the
                                    // dialog.
                                    getActivity().finish();
                                }
                            });
            return builder.create();
        }

        @Override
        public void onCancel(final DialogInterface dialog) {
            // A cancel can arrive while the fragment has no host activity, so the activity is
            // checked before finish is called.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

}
