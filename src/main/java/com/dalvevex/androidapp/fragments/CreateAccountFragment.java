/*
 * Collects the first step of a new account: login, names, title, birth date, nationality and an
 * optional miles number, validated live before the next step is allowed. The form is filled from
 * the host activity's new-account profile when the view is built, and written back to that same
 * profile only when a valid next-step tap happens. Every text watcher and the spinner listener
 * recompute one shared enable state on nextStepButton through fieldsAreFilled. The host must
 * implement OnFragmentInteractionListener, and setBirthDay may only be called once onCreateView
 * has run, since it touches views assigned there.
 */
package com.dalvevex.androidapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.activities.CreateAccountActivity;
import com.dalvevex.androidapp.adapters.CountryAdapter;
import com.dalvevex.androidapp.adapters.CountryDisplay;
import com.dalvevex.androidapp.helpers.DateHelper;
import com.dalvevex.androidapp.helpers.ListHelper;
import com.dalvevex.androidapp.managers.DataManager;
import com.dalvevex.androidapp.model.profile.Country;
import com.dalvevex.androidapp.model.profile.Language;
import com.dalvevex.androidapp.model.profile.Profile;
import com.dalvevex.androidapp.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * @brief The fragment you can use as the first part of create account.
 *        It displays mandatory fields, with validation and activate the next step button on valid state.
 *        It also displays the country of nationality drop down.
 */
public class CreateAccountFragment extends AbstractFragment implements View.OnClickListener {

    /**
     * Set in onAttach and cleared in onDetach, so clicks are only forwarded while the fragment is
     * attached.
     */
    private OnFragmentInteractionListener mListener;
    private EditText chooseLogin;
    private EditText firstName;
    private EditText familyname;
    private Button birthdayPicker;
    /**
     * The Date written to the profile; validation instead checks the picker's text, and both are
     * updated together in fillViews and setBirthDay.
     */
    private Date birthday;
    private RadioButton mr;
    private RadioButton mrs;
    private Spinner mNationalitySpinner;
    private EditText miles;
    private Button nextStepButton;
    /**
     * Rebuilt on every onCreateView and shared with the spinner adapter, so spinner positions are
     * indices into this list.
     */
    private List<Country> mCountriesList = new ArrayList<>();
    private ArrayAdapter<Country> mSpinnerListAdapter;
    private TextView mNathint;
    private TextView mNationalityLabel;
    private TextView mBirthdayLabel;

    /**
     * Read from the arguments in onCreate and reported as step + 1 when the user moves on.
     */
    private int step;

    public CreateAccountFragment() {
    }

    /**
     * Factory method to build the fragment.
     *
     * @param step Initial step
     * @return A new instance of fragment CreateAccountFragment.
     */
    public static CreateAccountFragment newInstance(int step) {
        // Passing the step through the arguments Bundle, rather than a constructor, lets it be
        // read back in onCreate.
        CreateAccountFragment fragment = new CreateAccountFragment();
        Bundle args = new Bundle();
        args.putInt(CreateAccountActivity.STEP_BUNDLE_KEY, step);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as with the empty constructor, step stays 0.
        if (getArguments() != null) {
            step = getArguments().getInt(CreateAccountActivity.STEP_BUNDLE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_account, container, false);
        // Clearing first stops a second onCreateView from appending the countries twice.
        mCountriesList.clear();
        List<Country> countriesLists = DataManager.getInstance().getCountries();
        // With no loaded countries the list falls back to one default country from the activity; a
        // loaded list is sorted by Country's natural order.
        if (countriesLists.isEmpty()) {
            mCountriesList.add(CreateAccountActivity.defaultLuxCountry());
        } else {
            mCountriesList.addAll(countriesLists);
            Collections.sort(mCountriesList);
        }

        Country.addEmptyCountry(mCountriesList);

        mr = (RadioButton) view.findViewById(R.id.mr);
        mrs = (RadioButton) view.findViewById(R.id.mrs);
        chooseLogin = (EditText) view.findViewById(R.id.chooselogin);
        firstName = (EditText) view.findViewById(R.id.firstname);
        familyname = (EditText) view.findViewById(R.id.familyname);
        birthdayPicker = (Button) view.findViewById(R.id.birthday);
        mNationalityLabel = (TextView) view.findViewById(R.id.nationality_countrylbl);
        mNathint = (TextView) view.findViewById(R.id.nathint);
        mBirthdayLabel = (TextView) view.findViewById(R.id.birthday_lbl);
        mNationalitySpinner = (Spinner) view.findViewById(R.id.nationality_country);
        // The adapter takes mCountriesList itself, so the spinner and ListHelper position lookups
        // see the same order.
        mSpinnerListAdapter = new CountryAdapter(getActivity(), R.layout.black_left_spinner_item, mCountriesList, CountryDisplay.COUNTRY);
        mSpinnerListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The listener reads nextStepButton, which is assigned further down this method, so it
        // must not fire before that assignment.
        mNationalitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                nextStepButton.setEnabled(fieldsAreFilled());
                // Position 0 counts as no nationality chosen: the hint shows and the label hides;
                // any other position swaps them.
                if (position != 0) {
                    mNationalityLabel.setVisibility(View.VISIBLE);
                    mNathint.setVisibility(View.GONE);
                } else {
                    mNationalityLabel.setVisibility(View.GONE);
                    mNathint.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                mNationalityLabel.setVisibility(View.GONE);
                mNathint.setVisibility(View.VISIBLE);
            }
        });
        mNationalitySpinner.setAdapter(mSpinnerListAdapter);

        miles = (EditText) view.findViewById(R.id.miles);

        nextStepButton = (Button) view.findViewById(R.id.nextstep);

        // fillViews runs before any watcher is added, so its setText calls do not trigger them;
        // the explicit enable check below covers the pre-filled state.
        fillViews();

        initWatchers();

        miles.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty miles value must be exactly 15 characters: "12345" (length 5)
                // shows the error and disables the button, while an empty field clears the error
                // and defers to fieldsAreFilled.
                if (!TextUtils.isEmpty(s) && s.length() != 15) {
                    miles.setError(getActivity().getResources().getString(R.string.myluxair_create_account_step1_miles_number_message_text));
                    nextStepButton.setEnabled(false);
                } else {
                    miles.setError(null);
                    nextStepButton.setEnabled(fieldsAreFilled());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        nextStepButton.setOnClickListener(this);
        birthdayPicker.setOnClickListener(this);

        // Check fill state
        nextStepButton.setEnabled(fieldsAreFilled());

        return view;
    }

    private void initWatchers() {
        // Each field gets its own watcher instance; all of them only recompute the button state
        // after the text changes.
        chooseLogin.addTextChangedListener(getTextWatcher());
        firstName.addTextChangedListener(getTextWatcher());
        familyname.addTextChangedListener(getTextWatcher());

    }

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
                nextStepButton.setEnabled(fieldsAreFilled());
            }
        };
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement the listener; otherwise the cast failure is rethrown
        // with a message naming the activity.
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
        mListener = null;
    }

    /**
     * Fill input fields with content of the current enrolled profile.
     */
    private void fillViews() {
        // The profile belongs to the activity, so returning to this step shows whatever the
        // previous visit stored there.
        CreateAccountActivity activity = (CreateAccountActivity) getActivity();
        if (activity != null) {
            Profile profile = activity.getNewAccountProfile();
            // Title H checks mr and D checks mrs, case-insensitively; any other or null title
            // leaves both buttons as the layout set them.
            if (profile.getTitle() != null && profile.getTitle().equalsIgnoreCase(Constants.TitleType.H.toString())) {
                mr.setChecked(true);
            } else if (profile.getTitle() != null && profile.getTitle().equalsIgnoreCase(Constants.TitleType.D.toString())) {
                mrs.setChecked(true);
            }
            String userId = profile.getUserId();
            if (userId != null) {
                chooseLogin.setText(userId);
            }
            String firstNameVal = profile.getFirstName();
            if (firstNameVal != null) {
                firstName.setText(firstNameVal);
            }
            String familyName = profile.getLastName();
            if (familyName != null) {
                familyname.setText(familyName);
            }
            String milesNumber = profile.getMilesAndMoreNumber();
            if (milesNumber != null) {
                miles.setText(milesNumber);
            }
            // Birth date
            String birthDateStr = profile.getBirthDate();
            if (birthDateStr != null) {
                // The profile stores dates as "yyyy-MM-dd"; for example "1980-05-17" becomes a
                // Date, is shown in the locale format and reveals the label, while an unparsable
                // string hides the label and leaves birthday unchanged.
                Date birthDate = DateHelper.getDateFromString(birthDateStr, "yyyy-MM-dd");
                if (birthDate != null) {
                    birthday = birthDate;
                    birthdayPicker.setText(DateHelper.getDateLocaleDisplay(birthday));
                    mBirthdayLabel.setVisibility(View.VISIBLE);
                } else {
                    mBirthdayLabel.setVisibility(View.GONE);
                }

            }
            if (profile.getNationalityCountryCode() != null && profile.getNationalityCountryCode().getCountryCode() != null) {
                // The stored country code is mapped to an index in mCountriesList; index 0 is
                // treated as no nationality, matching the spinner listener.
                int nationalityIndex = ListHelper.findCountryItemPosition(profile.getNationalityCountryCode().getCountryCode(), mCountriesList);
                mNationalitySpinner.setSelection(nationalityIndex);
                if (nationalityIndex != 0) {
                    mNationalityLabel.setVisibility(View.VISIBLE);
                    mNathint.setVisibility(View.GONE);
                } else {
                    mNationalityLabel.setVisibility(View.GONE);
                    mNathint.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The button is enabled only when all of these are non-empty: birthday text, login, first
     * name, family name and nationality code, and miles is empty or exactly 15 characters long.
     */
    private boolean fieldsAreFilled() {
        // Each check short-circuits once fill is false, so later fields are not inspected after
        // the first failure.
        boolean fill = true;

        fill = fill && !TextUtils.isEmpty(birthdayPicker.getText());
        fill = fill && !TextUtils.isEmpty(chooseLogin.getText());
        fill = fill && !TextUtils.isEmpty(firstName.getText());
        fill = fill && !TextUtils.isEmpty(familyname.getText());
        // Assumes the spinner always has a selected Country; a Country with an empty code, such as
        // the position-0 entry, counts as not chosen.
        fill = fill && !TextUtils.isEmpty(((Country) mNationalitySpinner.getSelectedItem()).getCountryCode());
        fill = fill && (TextUtils.isEmpty(miles.getText()) || miles.getText().length() == 15);

        return fill;

    }

    private boolean validateFields() {
        // Every field is checked without stopping early, so all empty fields show their error on
        // one tap; nationality and miles are not checked here and are only guarded by the button's
        // enabled state.
        boolean valid = true;
        if (TextUtils.isEmpty(chooseLogin.getText())) {
            chooseLogin.setError(getActivity().getResources().getString(R.string.myluxair_create_account_step2_mandatory_message_text));
            valid = false;
        }
        if (TextUtils.isEmpty(firstName.getText())) {
            firstName.setError(getActivity().getResources().getString(R.string.myluxair_create_account_step2_mandatory_message_text));
            valid = false;
        }
        if (TextUtils.isEmpty(familyname.getText())) {
            familyname.setError(getActivity().getResources().getString(R.string.myluxair_create_account_step2_mandatory_message_text));
            valid = false;
        }
        if (TextUtils.isEmpty(birthdayPicker.getText())) {
            birthdayPicker.setError(getActivity().getResources().getString(R.string.myluxair_create_account_step2_mandatory_message_text));
            valid = false;
        }
        return valid;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.nextstep:
                if (validateFields()) {
                    // Only a valid tap asks for the next step, and the listener receives the step
                    // after this one, e.g. step 1 is reported as 2. The fragment keeps its own
                    // step, so a tap after coming back asks for the same next step again.
                    fillNewAccountProfile();
                    // Only a valid tap writes the profile and asks the host for the next step.
                    mListener.onFragmentInteraction(step + 1);
                }
                break;
            case R.id.birthday:
                // The fragment has no date picker of its own; the host is asked to show one, and
                // the birthday only changes through setBirthDay.
                mListener.onDaySelectionFromFragment();
                break;
            default:
                break;
        }
    }

    /**
     * Update profile model with values set in input fields.
     */
    private void fillNewAccountProfile() {
        CreateAccountActivity activity = (CreateAccountActivity) getActivity();
        if (activity != null) {
            Profile profile = activity.getNewAccountProfile();
            // Gender - Title

            if (mr.isChecked()) {
                // Anything other than mr checked, including neither button checked, is stored as
                // title D and gender F.
                profile.setTitle(Constants.TitleType.H.toString());
                profile.setGender(Constants.Gender.M.name());
            } else {
                profile.setTitle(Constants.TitleType.D.toString());
                profile.setGender(Constants.Gender.F.name());
            }
            // Login
            if (!TextUtils.isEmpty(chooseLogin.getText()))
                profile.setUserId(chooseLogin.getText().toString());

            // Empty fields never overwrite the profile, so a cleared field keeps the value stored
            // earlier.
            if (!TextUtils.isEmpty(firstName.getText()))
                profile.setFirstName(firstName.getText().toString());

            if (!TextUtils.isEmpty(familyname.getText()))
                profile.setLastName(familyname.getText().toString());

            // Converts the Date back to the same "yyyy-MM-dd" form that fillViews parses.
            String birthdayStr = DateHelper.getDateDisplay(birthday, "yyyy-MM-dd");
            // Birth date
            if (!TextUtils.isEmpty(birthdayStr))
                profile.setBirthDate(birthdayStr);

            // The whole selected Country object is stored, not just its code.
            if (mNationalitySpinner.getSelectedItem() != null) {
                profile.setNationalityCountryCode((Country) mNationalitySpinner.getSelectedItem());
            }

            // Miles and more number
            if (!TextUtils.isEmpty(miles.getText()))
                profile.setMilesAndMoreNumber(miles.getText().toString());
            // Language
            Language language = new Language();
            // The language code comes from a string resource, so it follows the device's resource
            // configuration rather than any field on the form.
            language.setLangCode(getActivity().getResources().getString(R.string.requests_langage_header));
            profile.setLanguage(language);
        }
    }

    /**
     * Hosts receive the step to move to, and a request to pick the birth date for this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int step);

        void onDaySelectionFromFragment();
    }

    /**
     * Returns the step this fragment reports on, before the + 1 applied in onClick.
     */
    public int getStep() {
        return step;
    }

    /**
     * Changing the step alters the value sent on the next valid tap, which is step + 1.
     */
    public void setStep(int step) {
        this.step = step;
    }

    /**
     * Sets the birth date and shows it in the picker in the locale format.
     *
     * @param birthDate Birth date
     */
    public void setBirthDay(Date birthDate) {
        // Updates both the stored Date and the picker text, the text being what validation and
        // fieldsAreFilled inspect.
        this.birthday = birthDate;
        birthdayPicker.setText(DateHelper.getDateLocaleDisplay(this.birthday));
        // The picker is a Button with no text watcher, so the enable state has to be recomputed
        // here by hand.
        nextStepButton.setEnabled(fieldsAreFilled());
        mBirthdayLabel.setVisibility(View.VISIBLE);
    }

}
