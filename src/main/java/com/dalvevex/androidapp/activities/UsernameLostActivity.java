/*
 * Collects first name, last name, birthdate and email, then sends a forgotten-username request
 * through RequestManager as JSON. The birthdate does not come from a text field. The date picker
 * fragment delivers it through notifyFragmentFromDatePickerDialog. Text watchers check
 * fieldsAreFilled on every edit to enable the retrieve button, and the click handler checks it
 * again before sending. A progress dialog is shown before the send and hidden in both callbacks. A
 * confirmed email shows a toast and closes the screen. A refused email or an HTTP 404 reveals the
 * error label, and any other failure goes to ErrorHelper.
 */
package com.dalvevex.androidapp.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.fragments.DatePickerDialogFragment;
import com.dalvevex.androidapp.helpers.DateHelper;
import com.dalvevex.androidapp.helpers.ErrorHelper;
import com.dalvevex.androidapp.helpers.ParserJacksonHelper;
import com.dalvevex.androidapp.managers.RequestManager;
import com.dalvevex.androidapp.model.ErrorBody;
import com.dalvevex.androidapp.model.authentication.ForgottenUsernameRequest;
import com.dalvevex.androidapp.model.authentication.ForgottenUsernameResponse;
import com.dalvevex.androidapp.network.ResponseListener;
import com.dalvevex.androidapp.utils.DalvevexLog;

import java.util.Date;

/**
 * The UsernameLostActivity is called when the user needs to retrieve his username.
 *
 */
public class UsernameLostActivity extends AbstractActivity {

    public static final String TAG = "UsernameLostActivity";
    public static final String ACTIVITY_TAG = UsernameLostActivity.class.getCanonicalName();
    /**
     * Built from the canonical class name plus ".datePicker", giving the fragment a tag unique to
     * this activity.
     */
    public static final String DATE_PICKER_FRAGMENT_TAG = ACTIVITY_TAG + ".datePicker";
    private Button mRetrieveMyUsernameBtn;
    private ImageView mCloseDialogBtn;
    private EditText mFirstnameEditText;
    private EditText mLastnameEditText;
    private Button mBirthdateButton;
    private TextView mBirthdateLabel;
    private EditText mEmailEditText;
    private TextView mErrorLabelTextView;
    /**
     * Null until a date is picked. It is the only required input held outside the text fields.
     */
    private Date mBirthdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_username_lost);

        // Get views
        mCloseDialogBtn = (ImageView) findViewById(R.id.closedialog);
        mRetrieveMyUsernameBtn = (Button) findViewById(R.id.retrieve);
        mFirstnameEditText = (EditText) findViewById(R.id.firstname);
        mLastnameEditText = (EditText) findViewById(R.id.lastname);
        mBirthdateButton = (Button) findViewById(R.id.birthday);
        mBirthdateLabel = (TextView) findViewById(R.id.birthday_lbl);
        mEmailEditText = (EditText) findViewById(R.id.email);
        mErrorLabelTextView = (TextView) findViewById(R.id.error_label);

        mCloseDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mBirthdateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker always opens on the current date, not on a birthdate already chosen.
                DatePickerDialogFragment.newInstance(new Date(),
                        DatePickerDialogFragment.RangeState.DEFAULT).show(getSupportFragmentManager(), UsernameLostActivity.DATE_PICKER_FRAGMENT_TAG);

            }
        });

        mRetrieveMyUsernameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's enabled state only changes after some text changes, so before any
                // edit it keeps the layout's state. This check stops a send with missing fields.
                if (fieldsAreFilled()) {
                    sendLostUsernameRequest();
                }
            }
        });

        mFirstnameEditText.addTextChangedListener(getTextWatcher());
        mLastnameEditText.addTextChangedListener(getTextWatcher());
        // The birthdate button's text is set after a date is picked, so this watcher re-runs the
        // check then. mBirthdate is assigned before setText, so the check already sees the new
        // date.
        mBirthdateButton.addTextChangedListener(getTextWatcher());
        mEmailEditText.addTextChangedListener(getTextWatcher());
    }

    public boolean fieldsAreFilled() {
        // TextUtils.isEmpty only rejects null or zero-length text, so a field holding only spaces
        // counts as filled. All four inputs are required.
        return !TextUtils.isEmpty(mFirstnameEditText.getText()) &&
        !TextUtils.isEmpty(mLastnameEditText.getText()) &&
        !TextUtils.isEmpty(mEmailEditText.getText()) &&
        mBirthdate != null;
    }

    private void sendLostUsernameRequest() {
        ForgottenUsernameRequest forgottenUsernameRequest = new ForgottenUsernameRequest();
        if(mFirstnameEditText.getText() != null) forgottenUsernameRequest.setFirstName(mFirstnameEditText.getText().toString());
        if(mLastnameEditText.getText() != null) forgottenUsernameRequest.setLastName(mLastnameEditText.getText().toString());
        // The date is sent in yyyy-MM-dd form, matching what the button displays.
        if(mBirthdate != null) forgottenUsernameRequest.setBirthDate(DateHelper.getDateDisplay(mBirthdate, "yyyy-MM-dd"));
        if(mEmailEditText.getText() != null) forgottenUsernameRequest.setEmail(mEmailEditText.getText().toString());

        // Shown before the request goes out. Each callback below hides it first, so it never
        // outlives the request.
        showProgressDialogFragment();
        RequestManager.getInstance().sendUsernameForgottenRequest(forgottenUsernameResponseListener(), ParserJacksonHelper.pojoToJson(forgottenUsernameRequest));
    }

    private ResponseListener<ForgottenUsernameResponse> forgottenUsernameResponseListener() {
        return new ResponseListener<ForgottenUsernameResponse>() {
            @Override
            public void onResponseSuccess(Request<ForgottenUsernameResponse> request, ForgottenUsernameResponse response) {
                hideProgressDialogFragment();
                DalvevexLog.d(TAG, "Forgotten username request succeeded");

                // A null response only hides the progress dialog. No message appears and the
                // activity stays open.
                if (response != null) {
                    // Only a value that Boolean.valueOf reads as true counts as sent. Any other
                    // value shows the same error label as a 404.
                    if (Boolean.valueOf(response.getEmailSent())) {
                        Toast.makeText(UsernameLostActivity.this, R.string.myluxair_login_popup_username_lost_email_sent, Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        mErrorLabelTextView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onResponseError(Request<ForgottenUsernameResponse> request, VolleyError error) {
                hideProgressDialogFragment();
                DalvevexLog.d(TAG, "Forgotten username request failed");

                // networkResponse is null when no HTTP response came back, so such failures take
                // the generic toast path. Only a 404 reveals the inline error label.
                if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                    mErrorLabelTextView.setVisibility(View.VISIBLE);
                } else {
                    ErrorBody errBody = ErrorHelper.manageError(error);
                    ErrorHelper.showToastError(UsernameLostActivity.this, errBody);
                }
            }
        };
    }

    /**
     * Stores the birthdate picked in the date picker and displays it.
     *
     * @param date : date given by the {@link com.dalvevex.androidapp.fragments.DatePickerDialogFragment}
     */
    public void notifyFragmentFromDatePickerDialog(Date date) {
        String dateToDisplay = DateHelper.getDateDisplay(date, "yyyy-MM-dd");
        if (date != null) {
            // Stores a copy, so later changes to the caller's Date object cannot alter the stored
            // birthdate.
            mBirthdate = new Date(date.getTime());
        } else {
            mBirthdate = null;
        }
        // This setText fires the watcher attached to the button, which re-evaluates whether the
        // retrieve button is enabled.
        mBirthdateButton.setText(dateToDisplay);
        mBirthdateLabel.setVisibility(View.VISIBLE);
    }

    private TextWatcher getTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                mRetrieveMyUsernameBtn.setEnabled(fieldsAreFilled());
            }
        };
    }
}
