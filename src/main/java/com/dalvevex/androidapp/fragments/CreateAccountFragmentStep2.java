/*
 * Runs the second account-creation step, which collects a mobile and a home phone number with
 * country codes, plus a private and a business email that each need a matching confirmation.
 * onCreateView builds the country list and points both spinners at one shared adapter. It then
 * pre-fills the fields from the host activity's new-account profile and attaches watchers that
 * keep the next button enabled only while the required fields hold text. Format and match checks
 * on the email pairs run when a field loses focus, on the keyboard's done action, and again on
 * next. A passing next writes the values back into that same profile and passes step + 1 to the
 * host, which onAttach requires to implement the listener.
 */
package com.dalvevex.androidapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.activities.CreateAccountActivity;
import com.dalvevex.androidapp.adapters.CountryAdapter;
import com.dalvevex.androidapp.adapters.CountryDisplay;
import com.dalvevex.androidapp.managers.DataManager;
import com.dalvevex.androidapp.model.profile.Country;
import com.dalvevex.androidapp.model.profile.Email;
import com.dalvevex.androidapp.model.profile.Phone;
import com.dalvevex.androidapp.model.profile.Profile;
import com.dalvevex.androidapp.utils.Utils;
import com.dalvevex.androidapp.views.CustomSwitch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CreateAccountFragmentStep2 extends AbstractFragment {

    /**
     * Backs the shared spinner adapter, which is given this same list object, so it is refilled in
     * place rather than replaced.
     */
    private List<Country> mCountriesList = new ArrayList<Country>();
    private ArrayAdapter<Country> mSpinnerListAdapter;
    private OnFragmentInteractionListener mListener;
    /**
     * Checked means the private email is the default address. It starts checked and disabled and
     * becomes usable once a well-formed business email is present.
     */
    private CustomSwitch emailchoice;
    private EditText mMobilePhone;
    private EditText mHomePhone;
    private EditText privateEmail;
    private EditText confirmPrivateEmail;
    private EditText businessEmail;
    private EditText confirmBusinessEmail;
    private Spinner spinnerMobilePhoneCountryCode;
    private Spinner mSpinnerHomePhoneCountryCode;
    private TextView spinnerMobilePhoneCountryCodelbl;
    private TextView mSpinnerHomePhoneCountryCodelbl;
    /**
     * Read from the arguments in onCreate. goToNextStep reports this value plus one.
     */
    private int step;
    private Button nextStepButton;

    /**
     * The step goes into the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static CreateAccountFragmentStep2 newInstance(final int step) {
        final CreateAccountFragmentStep2 fragment = new CreateAccountFragmentStep2();
        Bundle bundle = new Bundle();
        bundle.putInt(CreateAccountActivity.STEP_BUNDLE_KEY, step);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            step = getArguments().getInt(CreateAccountActivity.STEP_BUNDLE_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_account_step2, container, false);
        // onCreateView can run again on the same instance, so the list is emptied first to avoid
        // piling up duplicate countries.
        mCountriesList.clear();
        List<Country> countries = DataManager.getInstance().getCountries();
        // With no countries loaded, one default entry keeps the spinners and the position lookups
        // from working on an empty list. Sorting relies on Country's natural ordering.
        if (countries.isEmpty()) {
            mCountriesList.add(CreateAccountActivity.defaultLuxCountry());
        } else {
            mCountriesList.addAll(countries);
            Collections.sort(mCountriesList);
        }

        spinnerMobilePhoneCountryCode = (Spinner) view.findViewById(R.id.mobile_phone_country_code);
        mSpinnerHomePhoneCountryCode = (Spinner) view.findViewById(R.id.home_phone_country_code);
        spinnerMobilePhoneCountryCodelbl = (TextView) view.findViewById(R.id.mobile_phone_country_code_countrylbl);
        mSpinnerHomePhoneCountryCodelbl = (TextView) view.findViewById(R.id.home_phone_country_code_countrylbl);
        int textColor = getResources().getColor(R.color.blue);
        spinnerMobilePhoneCountryCodelbl.setTextColor(textColor);
        mSpinnerHomePhoneCountryCodelbl.setTextColor(textColor);

        nextStepButton = (Button)view.findViewById(R.id.nextstep);

        mMobilePhone = (EditText) view.findViewById(R.id.mobilephone);
        mHomePhone = (EditText) view.findViewById(R.id.homephone);

        privateEmail = (EditText) view.findViewById(R.id.private_email);
        confirmPrivateEmail = (EditText) view.findViewById(R.id.confirm_private_email);
        businessEmail = (EditText) view.findViewById(R.id.business_email);
        confirmBusinessEmail = (EditText) view.findViewById(R.id.confirm_business_email);
        emailchoice = (CustomSwitch) view.findViewById(R.id.emailchoice);
        emailchoice.setChecked(true);
        emailchoice.setEnabled(false);

        // Both spinners share this adapter, so each lists the same countries, shown by country
        // code.
        mSpinnerListAdapter = new CountryAdapter(getActivity(), R.layout.black_left_spinner_item, mCountriesList, CountryDisplay.COUNTRY_CODE);
        mSpinnerListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The cast requires the host to be a CreateAccountActivity.
        int luxSelection = ((CreateAccountActivity) getActivity()).findCountryItemPosition(mCountriesList, "LU");

        spinnerMobilePhoneCountryCode.setAdapter(mSpinnerListAdapter);
        mSpinnerHomePhoneCountryCode.setAdapter(mSpinnerListAdapter);

        mSpinnerHomePhoneCountryCode.setSelection(luxSelection);

        fillViews();
        initWatchers();


        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextStep();
            }
        });

        nextStepButton.setEnabled(fieldsAreFilled());

        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // The check only runs once both fields of the pair hold text, so leaving the first field
        // early shows no error.
        privateEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkPrivateEmail();
                }
            }
        });

        confirmPrivateEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkPrivateEmail();
                }
            }
        });


        businessEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    checkBusinessEmail();
                }
            }
        });


        confirmBusinessEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkBusinessEmail();
                }

            }
        });

        // Returning false leaves the action unconsumed, so the editor's default handling of done
        // still runs.
        confirmBusinessEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkBusinessEmail();
                }
                return false;
            }
        });


        return view;

    }

    /**
     * Each field gets its own watcher instance. The business field's watcher also enables the
     * email switch once its text is a well-formed address.
     */
    private void initWatchers() {

        mMobilePhone.addTextChangedListener(getTextWatcher());

        mHomePhone.addTextChangedListener(getTextWatcher());

        privateEmail.addTextChangedListener(getTextWatcher());

        confirmPrivateEmail.addTextChangedListener(getTextWatcher());

        businessEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!businessEmail.getText().toString().equals("") && Utils.emailIsValide(businessEmail.getText().toString())) {
                    emailchoice.setEnabled(true);
                }
                nextStepButton.setEnabled(fieldsAreFilled());
            }
        });

        confirmBusinessEmail.addTextChangedListener(getTextWatcher());
    }

    /**
     * A new watcher is built on each call. After every edit it recomputes the button state from
     * fieldsAreFilled.
     */
    private TextWatcher getTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                nextStepButton.setEnabled(fieldsAreFilled());
            }
        };
    }

    /**
     * The switch is set from the stored default flags. Because the business flag is applied last,
     * if both emails are marked default the switch ends up unchecked (business as default).
     */
    private void fillViews() {
        CreateAccountActivity activity = (CreateAccountActivity) getActivity();
        if (activity != null) {
            Profile profile = activity.getNewAccountProfile();

            fillPhone(profile.getMobilePhone(), spinnerMobilePhoneCountryCode, mMobilePhone);
            fillPhone(profile.getHomePhone(), mSpinnerHomePhoneCountryCode, mHomePhone);

            Email homeEmail = profile.getHomeEmail();
            fillEmail(homeEmail, privateEmail, confirmPrivateEmail);
            if (homeEmail != null && homeEmail.getDefaultInd()) {
                emailchoice.setChecked(true);
            }

            Email businessEmail = profile.getBusinessEmail();
            fillEmail(businessEmail, this.businessEmail, confirmBusinessEmail);
            // The watcher that makes the switch usable is attached later, so a restored
            // well-formed business address makes it usable here.
            if (Utils.emailIsValide(this.businessEmail.getText().toString())) {
                emailchoice.setEnabled(true);
            }
            if (businessEmail != null && businessEmail.getDefaultInd()) {
                emailchoice.setChecked(false);
            }

        }
    }

    /**
     * The spinner gets the phone's country code position, or the "LU" position when the phone, its
     * country or its code is missing or empty. For example, a phone whose country is null selects
     * LU. The number is written only when it is non-empty; otherwise the field keeps its text.
     */
    private void fillPhone(Phone phone, Spinner spinner, EditText editText) {
        int mSpinnerSelection;


        if (phone != null) {
            Country rCountry = phone.getCountry();
            if (rCountry != null) {
                String code = rCountry.getCountryCode();
                if (!TextUtils.isEmpty(code)) {
                    mSpinnerSelection = ((CreateAccountActivity) getActivity()).findCountryItemPosition(mCountriesList, code);
                } else {
                    mSpinnerSelection = ((CreateAccountActivity) getActivity()).findCountryItemPosition(mCountriesList, "LU");
                }
            } else {
                mSpinnerSelection = ((CreateAccountActivity) getActivity()).findCountryItemPosition(mCountriesList, "LU");
            }

            String num = phone.getPhoneNumber();
            if (!TextUtils.isEmpty(num)) {
                editText.setText(num);

            }

        } else {
            mSpinnerSelection = ((CreateAccountActivity) getActivity()).findCountryItemPosition(mCountriesList, "LU");
        }
        spinner.setSelection(mSpinnerSelection);


    }

    /**
     * The same address goes into both the email field and its confirmation, so a restored pair
     * passes the match check.
     */
    private void fillEmail(Email email, final EditText emailfieldtofill, final EditText confirmemaitofill) {
        if (email != null) {
            String emailValue = email.getEmail();
            if (!TextUtils.isEmpty(emailValue)) {
                emailfieldtofill.setText(emailValue);
                confirmemaitofill.setText(emailValue);

            }

        }
    }



    /**
     * The cast fails early with a message naming the activity if the host does not implement the
     * listener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment keeps no reference to the activity.
        mListener = null;
    }

    private void goToNextStep() {
        if (validateFields()) {
            fillNewAccountProfile();
            // The listener receives the step after this one; the fragment keeps its own step.
            mListener.onFragmentInteraction(step + 1);
        }
    }

    /**
     * The mobile phone is always written and marked default. The home phone and the business email
     * are written only when their text is non-empty, so a value already in the profile stays when
     * the field is blank. The home email is default when the switch is checked or no business
     * email is given. For example, switch unchecked with an empty business field still gives home
     * default = true.
     */
    private void fillNewAccountProfile() {
        CreateAccountActivity activity = (CreateAccountActivity) getActivity();
        if (activity != null) {
            Profile profile = activity.getNewAccountProfile();

            Phone mobilePhone = new Phone();
            mobilePhone.setCountry((Country) spinnerMobilePhoneCountryCode.getSelectedItem());
            mobilePhone.setPhoneNumber(mMobilePhone.getText().toString());
            mobilePhone.setDefaultInd(true);
            profile.setMobilePhone(mobilePhone);

            String homePhoneText = mHomePhone.getText().toString();
            if (!TextUtils.isEmpty(homePhoneText)) {
                Phone homePhone = new Phone();
                homePhone.setCountry((Country) mSpinnerHomePhoneCountryCode.getSelectedItem());
                homePhone.setPhoneNumber(homePhoneText);
                homePhone.setDefaultInd(false);
                profile.setHomePhone(homePhone);
            }

            String businessEmailText = businessEmail.getText().toString();
            if (!TextUtils.isEmpty(businessEmailText)) {
                Email businessEmail = new Email();
                businessEmail.setEmail(businessEmailText);
                businessEmail.setDefaultInd(!emailchoice.isChecked());
                profile.setBusinessEmail(businessEmail);
            }

            String privateEmailText = privateEmail.getText().toString();
            Email homeEmail = new Email();
            homeEmail.setEmail(privateEmailText);
            homeEmail.setDefaultInd(emailchoice.isChecked() || TextUtils.isEmpty(businessEmailText));
            profile.setHomeEmail(homeEmail);

        }
    }

    public boolean validateEmailForms(EditText emailfield, EditText confirmemailfield) {
        boolean valide = false;
        if (TextUtils.isEmpty(emailfield.getText())) {
            emailfield.setError(getActivity().getResources().getString(R.string.myluxair_create_account_step2_mandatory_message_text));
            confirmemailfield.setText("");
        } else {
            if (!Utils.emailIsValide(emailfield.getText().toString())) {
                emailfield.setError(getActivity().getResources().getString(R.string.myluxair_create_account_step2_check_email_message_text));
                confirmemailfield.setText("");
                emailfield.setText("");
            } else {
                if (!emailfield.getText().toString().equals(confirmemailfield.getText().toString())) {
                    confirmemailfield.setHint(getActivity().getResources().getString(R.string.myluxair_passwords_confirmation_mention_text));
                    confirmemailfield.setError(getActivity().getResources().getString(R.string.myluxair_passwords_confirmation_mention_text));
                    confirmemailfield.setText("");
                } else {
                    confirmemailfield.setError(null);
                    emailfield.setError(null);
                    valide = true;
                }
            }
        }
        return valide;
    }


    /**
     * Checks presence only, not format. The mobile number and both private fields must hold text,
     * and the business fields must be both empty or both filled. For example, a business address
     * with an empty confirmation returns false.
     */
    private boolean fieldsAreFilled() {
        boolean correct = true;

        if (TextUtils.isEmpty(mMobilePhone.getText().toString())) {
            correct = false;

        } else {

            if (TextUtils.isEmpty(privateEmail.getText().toString())) {
                return false;
            }
            if (TextUtils.isEmpty(confirmPrivateEmail.getText().toString())) {
                return false;
            }

            if (!TextUtils.isEmpty(businessEmail.getText().toString())) {
                if (TextUtils.isEmpty(confirmBusinessEmail.getText().toString())) {
                    return false;
                }
            } else {
                if (!TextUtils.isEmpty(confirmBusinessEmail.getText().toString())) {
                    return false;
                }
            }
        }
        return correct;
    }

    /**
     * Applies the same both-empty-or-both-filled rule to the business pair as fieldsAreFilled
     * does.
     */
    private boolean businessIsField() {

        boolean correct = true;

        if (!TextUtils.isEmpty(businessEmail.getText().toString())) {
            if (TextUtils.isEmpty(confirmBusinessEmail.getText().toString())) {
                correct = false;
            }


        } else {
            if (TextUtils.isEmpty(confirmBusinessEmail.getText().toString())) {
                correct = true;
            } else {
                correct = false;
            }
        }
        return correct;


    }

    /**
     * A missing mobile number stops the check before any email is examined. The business pair is
     * validated only if either of its fields has text, and the private pair only after the
     * business pair passes, so errors show on one pair at a time.
     */
    private boolean validateFields() {
        boolean correct = true;
        if (TextUtils.isEmpty(mMobilePhone.getText())) {
            mMobilePhone.setError(getActivity().getResources().getString(R.string.myluxair_create_account_step2_mandatory_message_text));
            correct = false;
        } else {
            if (TextUtils.isEmpty(businessEmail.getText()) && TextUtils.isEmpty(confirmBusinessEmail.getText())) {
                correct = true;
            } else {
                correct = validateEmailForms(businessEmail, confirmBusinessEmail);
            }

            if (correct) {
                correct = validateEmailForms(privateEmail, confirmPrivateEmail);
            }


        }
        return correct;

    }


    /**
     * Runs the full email check only when both fields hold text. The result is ignored: only the
     * error marks and field clearing matter here.
     */
    public void checkPrivateEmail() {

        if (!TextUtils.isEmpty(privateEmail.getText()) && !TextUtils.isEmpty(confirmPrivateEmail.getText())) {
            validateEmailForms(privateEmail, confirmPrivateEmail);
        }
    }

    public void checkBusinessEmail() {


        if (!TextUtils.isEmpty(businessEmail.getText()) && !TextUtils.isEmpty(confirmBusinessEmail.getText())) {
            validateEmailForms(businessEmail, confirmBusinessEmail);
        }


    }


    /**
     * The host receives the index of the step to show next.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(int idx);
    }

    public int getStep() {
        return step;
    }

    /**
     * Changes the value that goToNextStep reports but leaves the arguments bundle as it is.
     */
    public void setStep(int step) {
        this.step = step;
    }
}
