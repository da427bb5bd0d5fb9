/*
 * Shows the signed-in user's profile (title, names, birthday, nationality, home and business
 * address, two emails, three phones) as a read-only form that the user can switch into edit mode
 * and save. onCreateView takes the profile and the country list from the MyDalvevexHomeActivity
 * host, binds the views and attaches country adapters. onActivityCreated then preselects the
 * phone-code spinners and calls refreshData, which fills the form and locks it. The edit icon
 * unlocks the inputs, and text watchers keep the save button enabled only while the mandatory
 * fields pass. Saving writes the form back into the profile and passes it to the host through
 * OnUserDataUpdateListener. The birthday button asks the host for a date, which comes back through
 * updateBirthDay.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.activities.MyDalvevexHomeActivity;
import com.dalvevex.androidapp.adapters.CountryAdapter;
import com.dalvevex.androidapp.adapters.CountryDisplay;
import com.dalvevex.androidapp.helpers.DateHelper;
import com.dalvevex.androidapp.helpers.GoogleTagManagerHelper;
import com.dalvevex.androidapp.helpers.ListHelper;
import com.dalvevex.androidapp.model.profile.Address;
import com.dalvevex.androidapp.model.profile.Country;
import com.dalvevex.androidapp.model.profile.Email;
import com.dalvevex.androidapp.model.profile.Phone;
import com.dalvevex.androidapp.model.profile.Profile;
import com.dalvevex.androidapp.utils.Constants;
import com.dalvevex.androidapp.utils.Utils;
import com.dalvevex.androidapp.views.CustomEditText;
import com.dalvevex.androidapp.views.CustomSwitch;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyDalvevexMyDetailFragment extends AbstractFragment {

    public static final String FRAGMENT_TAG = MyDalvevexMyDetailFragment.class.getCanonicalName();
    private final String TAG = MyDalvevexMyDetailFragment.class.getSimpleName();
    private ImageView editDetail;
    private Button saveChanges;
    private RadioButton mr, mrs;
    /**
     * Default-email switch: checked marks the private email as the default and unchecked marks the
     * business email, both in fillForm and in saveProfile.
     */
    CustomSwitch emailchoice;
    private CustomEditText mFirstNameEditText;
    private CustomEditText mFamilyNameEditText;
    private Button birthday;
    private CustomEditText mHomeAddressEditText;
    private CustomEditText mHomeZipcodeEditText;
    private CustomEditText mHomeCityEditText;
    private TextView home_countrylbl;
    private Spinner mHomeCountrySpinner;

    private TextView mNationalityLabel;
    private Spinner mNationalitySpinner;
    private CustomEditText businessAdress;
    private CustomEditText businessZipcode;
    private CustomEditText businessCity;
    private TextView business_countrylbl;
    private Spinner mBusinessCountrySpinner;

    private CustomEditText privateEmail;
    private CustomEditText businessEmail;

    private Spinner mobilePhoneCountryCodeSpinner;
    private CustomEditText mobilePhone;

    private Spinner homePhoneCountryCodeSpinner;
    private CustomEditText homePhone;

    private Spinner businessPhoneCountryCodeSpinner;
    private CustomEditText businessPhone;

    /**
     * Set in onAttach from the host activity and cleared in onDetach. It is used only by the
     * birthday button click handler.
     */
    private OnBirthDayInteractionListener mListener;
    /**
     * Set in onAttach from the host activity and cleared in onDetach. It receives the updated
     * profile after saveProfile has run.
     */
    private OnUserDataUpdateListener dListener;
    /**
     * Starts empty and is replaced in onCreateView by the host's list. Every country adapter is
     * built over this same list, so the indexes returned by ListHelper.findCountryItemPosition are
     * used directly as spinner positions.
     */
    private List<Country> mCountriesList = new ArrayList<>();
    /**
     * Starts as a blank Profile, so it stays blank if there is no host activity. onCreateView
     * replaces it with the result of getProfileFromProfile. saveProfile then changes this same
     * object in place before it goes to the host.
     */
    private Profile profile = new Profile();

    private TextView mobilePhoneCountryCodeSpinnerlbl;
    private TextView homePhoneCountryCodeSpinnerlbl;
    private TextView businessPhoneCountryCodeSpinnerlbl;
    private TextView birthdaylbl;
    /**
     * Shared by the home, business and nationality spinners, so all three show the same country
     * names in the same order.
     */
    private ArrayAdapter<Country> mSpinnerAdapter;
    private ArrayAdapter<Country> mSpinnerbusinessPhoneCountryCodeAdapter;
    private ArrayAdapter<Country> mSpinnerhomeAdapter;
    private ArrayAdapter<Country> mSpinnerhomePhoneCountryCodeAdapter;
    private ArrayAdapter<Country> mSpinnermobilePhoneCountryCodeAdapter;

    public MyDalvevexMyDetailFragment() {
    }

    /**
     * Takes no arguments; all data the fragment shows is read from the host activity in
     * onCreateView.
     */
    public static MyDalvevexMyDetailFragment newInstance() {
        MyDalvevexMyDetailFragment fragment = new MyDalvevexMyDetailFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // take a copy of the profile and the countries from the host activity
        MyDalvevexHomeActivity activity = (MyDalvevexHomeActivity) getActivity();
        // Without an attached activity the fragment keeps its blank profile and empty country
        // list, and the spinners then have nothing to select.
        if (activity != null) {
            profile = profile.getProfileFromProfile(activity.getProfile());
            mCountriesList = activity.getCountriesList();
        }

        View rootView = inflater.inflate(R.layout.fragment_my_dalvevex_my_detail,
                container, false);
        editDetail = (ImageView) rootView.findViewById(R.id.editdetail);
        saveChanges = (Button) rootView.findViewById(R.id.savechanges);
        mr = (RadioButton) rootView.findViewById(R.id.mr);
        mrs = (RadioButton) rootView.findViewById(R.id.mrs);
        emailchoice = (CustomSwitch) rootView.findViewById(R.id.emailchoice);
        mFirstNameEditText = (CustomEditText) rootView.findViewById(R.id.firstname);
        mFamilyNameEditText = (CustomEditText) rootView.findViewById(R.id.familyname);
        birthday = (Button) rootView.findViewById(R.id.birthday);
        mHomeAddressEditText = (CustomEditText) rootView.findViewById(R.id.home_adress);
        mHomeZipcodeEditText = (CustomEditText) rootView.findViewById(R.id.home_zipcode);
        mHomeCityEditText = (CustomEditText) rootView.findViewById(R.id.home_city);
        mHomeCountrySpinner = (Spinner) rootView.findViewById(R.id.home_country);
        mNationalityLabel = (TextView) rootView.findViewById(R.id.nationality_countrylbl);
        mNationalitySpinner = (Spinner) rootView.findViewById(R.id.nationality_country);
        businessAdress = (CustomEditText) rootView.findViewById(R.id.business_adress);
        businessZipcode = (CustomEditText) rootView.findViewById(R.id.business_zipcode);
        businessCity = (CustomEditText) rootView.findViewById(R.id.business_city);
        mBusinessCountrySpinner = (Spinner) rootView.findViewById(R.id.business_country);
        privateEmail = (CustomEditText) rootView.findViewById(R.id.private_email);
        businessEmail = (CustomEditText) rootView.findViewById(R.id.business_email);
        mobilePhoneCountryCodeSpinner = (Spinner) rootView
                .findViewById(R.id.mobile_phone_country_code);
        mobilePhone = (CustomEditText) rootView.findViewById(R.id.mobilephone);
        homePhoneCountryCodeSpinner = (Spinner) rootView
                .findViewById(R.id.home_phone_country_code);
        homePhone = (CustomEditText) rootView.findViewById(R.id.homephone);
        businessPhoneCountryCodeSpinner = (Spinner) rootView
                .findViewById(R.id.business_phone_country_code);
        businessPhone = (CustomEditText) rootView.findViewById(R.id.businessphone);

        birthdaylbl = (TextView) rootView.findViewById(R.id.birthdaylbl);

        home_countrylbl = (TextView) rootView.findViewById(R.id.home_countrylbl);
        mobilePhoneCountryCodeSpinnerlbl = (TextView) rootView.findViewById(R.id.mobile_phone_country_code_countrylbl);

        homePhoneCountryCodeSpinnerlbl = (TextView) rootView.findViewById(R.id.home_phone_country_code_countrylbl);

        businessPhoneCountryCodeSpinnerlbl = (TextView) rootView.findViewById(R.id.business_phone_country_code_countrylbl);

        business_countrylbl = (TextView) rootView.findViewById(R.id.business_countrylbl);

        // Switches to edit mode. The visibility of editDetail is the mode flag: VISIBLE means view
        // mode, and the business-email watcher reads it.
        editDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveChanges.setVisibility(View.VISIBLE);
                editDetail.setVisibility(View.GONE);
                enableAllEditText();
            }
        });

        saveChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // saveProfile must run first so that the profile passed to the host holds the
                // values currently in the form.
                saveProfile();
                dListener.onUserDataUpdateListener(profile);
            }
        });

        birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only notifies the host; the chosen date comes back through updateBirthDay, which
                // sets the button text.
                mListener.onBirthDayInteractionListener();
            }
        });

        mSpinnerAdapter = new CountryAdapter(getActivity(),
                R.layout.gray_spinner_item, mCountriesList,
                CountryDisplay.COUNTRY);
        mSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerhomeAdapter = new CountryAdapter(getActivity(),
                R.layout.gray_spinner_item, mCountriesList, CountryDisplay.COUNTRY);
        mSpinnerhomeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mHomeCountrySpinner.setAdapter(mSpinnerAdapter);
        mBusinessCountrySpinner.setAdapter(mSpinnerAdapter);
        mNationalitySpinner.setAdapter(mSpinnerAdapter);

        // Each phone spinner gets its own adapter in COUNTRY_CODE display mode over the same
        // country list, so a phone-code position matches a country position.
        mSpinnerbusinessPhoneCountryCodeAdapter = new CountryAdapter(getActivity(),
                R.layout.gray_spinner_item,
                mCountriesList, CountryDisplay.COUNTRY_CODE);
        mSpinnerbusinessPhoneCountryCodeAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerhomePhoneCountryCodeAdapter = new CountryAdapter(getActivity(),
                R.layout.gray_spinner_item,
                mCountriesList, CountryDisplay.COUNTRY_CODE);
        mSpinnerhomePhoneCountryCodeAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnermobilePhoneCountryCodeAdapter = new CountryAdapter(getActivity(),
                R.layout.gray_spinner_item,
                mCountriesList, CountryDisplay.COUNTRY_CODE);
        mSpinnermobilePhoneCountryCodeAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        businessPhoneCountryCodeSpinner
                .setAdapter(mSpinnerbusinessPhoneCountryCodeAdapter);
        homePhoneCountryCodeSpinner
                .setAdapter(mSpinnerhomePhoneCountryCodeAdapter);
        mobilePhoneCountryCodeSpinner
                .setAdapter(mSpinnermobilePhoneCountryCodeAdapter);

        // Computed once here, while the fields are still empty. The watchers installed next
        // recompute it on every text change, including the setText calls that fillForm makes
        // later.
        saveChanges.setEnabled(mandatoryFieldsAreFilled());

        initWatchers();

        // Extra watcher on the business email that touches the switch only when the text is
        // non-empty and passes Utils.emailIsValide. It disables the switch in view mode and
        // enables it in edit mode. Empty or invalid text leaves the switch as it was.
        businessEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!businessEmail.getText().toString().equals("")
                        && Utils.emailIsValide(businessEmail.getText().toString()
                )) {
                    if (editDetail.getVisibility() == View.VISIBLE) {
                        emailchoice.setEnabled(false);
                    } else {
                        emailchoice.setEnabled(true);
                    }
                }
            }
        });


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Locks the form as soon as the view exists, before any profile data has been filled in.
        desableAllEditText();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Gives the three phone-code spinners the position of "LU" as a default. This runs before
        // refreshData so that fillForm can override it with the countries stored in the profile.
        // An empty list skips this step.
        if (mCountriesList != null && mCountriesList.size() > 0) {
            int position = ListHelper.findCountryItemPosition("LU", mCountriesList);
            mobilePhoneCountryCodeSpinner.setSelection(position);
            homePhoneCountryCodeSpinner.setSelection(position);
            businessPhoneCountryCodeSpinner.setSelection(position);
        }

        refreshData();
    }

    /**
     * Eleven text fields recompute the save button state. The home and business phone fields and
     * all spinner selections have no such watcher, so changing only those does not re-evaluate the
     * button.
     */
    private void initWatchers() {
        mFirstNameEditText.addTextChangedListener(getTextWatcher());
        mFamilyNameEditText.addTextChangedListener(getTextWatcher());
        mHomeAddressEditText.addTextChangedListener(getTextWatcher());
        mHomeZipcodeEditText.addTextChangedListener(getTextWatcher());
        mHomeCityEditText.addTextChangedListener(getTextWatcher());
        mobilePhone.addTextChangedListener(getTextWatcher());
        privateEmail.addTextChangedListener(getTextWatcher());
        businessAdress.addTextChangedListener(getTextWatcher());
        businessZipcode.addTextChangedListener(getTextWatcher());
        businessCity.addTextChangedListener(getTextWatcher());
        businessEmail.addTextChangedListener(getTextWatcher());
    }

    /**
     * Returns a new watcher on each call so that every field holds its own instance. Only
     * afterTextChanged does any work.
     */
    private TextWatcher getTextWatcher() {
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                saveChanges.setEnabled(mandatoryFieldsAreFilled());

            }
        };
    }

    /**
     * An empty email counts as valid; only non-empty text is checked with Utils.emailIsValide. For
     * example, an empty private email with an empty business email returns true, while a non-empty
     * private email that fails the check returns false whatever the business email holds.
     */
    public boolean mailsAreValid() {
        boolean privatemailisvalid = true;
        boolean business = true;

        if (!privateEmail.getText().toString().equals("")
                && !Utils.emailIsValide(privateEmail.getText().toString()
        )) {
            privatemailisvalid = false;
        }
        if (!businessEmail.getText().toString().equals("")
                && !Utils.emailIsValide(businessEmail.getText().toString()
        )) {
            business = false;
        }
        return privatemailisvalid && business;
    }

    /**
     * Names, home street, zip and city, mobile phone and private email must be non-empty, and the
     * home and nationality spinners must have a selection. A spinner has no selected item when the
     * country list is empty, so an empty list keeps save disabled.
     */
    public boolean mandatoryFieldsAreFilled() {

        boolean personalFieldsFilled = !TextUtils.isEmpty(mFirstNameEditText.getText())
                && !TextUtils.isEmpty(mFamilyNameEditText.getText())
                && !TextUtils.isEmpty(mHomeAddressEditText.getText())
                && !TextUtils.isEmpty(mHomeZipcodeEditText.getText())
                && !TextUtils.isEmpty(mHomeCityEditText.getText())
                && mHomeCountrySpinner.getSelectedItem() != null
                && mNationalitySpinner.getSelectedItem() != null
                && !TextUtils.isEmpty(mobilePhone.getText())
                && !TextUtils.isEmpty(privateEmail.getText());

        // Business address parts are all-or-nothing. Street, zip and city must be filled with a
        // business country selected, or all three text fields must be empty.
        boolean businessFieldsFilled = !TextUtils.isEmpty(businessAdress.getText())
                && !TextUtils.isEmpty(businessZipcode.getText())
                && !TextUtils.isEmpty(businessCity.getText())
                && mBusinessCountrySpinner.getSelectedItem() != null;
        // The business country spinner is left out here because it always holds a selection when
        // the list is non-empty. Example: only the business city filled gives neither "filled" nor
        // "empty", so the method returns false.
        boolean bussinessFieldsEmpty = TextUtils.isEmpty(businessAdress.getText())
                && TextUtils.isEmpty(businessZipcode.getText())
                && TextUtils.isEmpty(businessCity.getText());

        boolean mailsAreValide = mailsAreValid();

        return personalFieldsFilled && (businessFieldsFilled || bussinessFieldsEmpty)
                && mailsAreValide && mNationalitySpinner.getSelectedItem() != null;
    }


    private void desableEditText(CustomEditText editextes) {
        editextes.setState(false);
    }

    private void enableEditTextes(CustomEditText editextes) {
        editextes.setState(true);
    }

    private void enableAllEditText() {
        // getResources() further down needs an attached fragment, so nothing is changed while the
        // fragment is detached.
        if (!isAdded()) {
            return;
        }
        mr.setEnabled(true);
        mrs.setEnabled(true);
        // The default-email switch is unlocked only when a business email exists to choose
        // between. Otherwise it keeps the disabled state set by desableAllEditText.
        if (!businessEmail.getText().toString().equals("")) {
            emailchoice.setEnabled(true);
        }
        enableEditTextes(mFirstNameEditText);
        enableEditTextes(mFamilyNameEditText);
        birthday.setEnabled(true);
        mNationalitySpinner.setEnabled(true);
        enableEditTextes(mHomeAddressEditText);
        enableEditTextes(mHomeZipcodeEditText);
        enableEditTextes(mHomeCityEditText);
        mHomeCountrySpinner.setEnabled(true);
        enableEditTextes(businessAdress);
        enableEditTextes(businessZipcode);
        enableEditTextes(businessCity);
        mBusinessCountrySpinner.setEnabled(true);
        enableEditTextes(privateEmail);
        enableEditTextes(businessEmail);
        mobilePhoneCountryCodeSpinner.setEnabled(true);
        enableEditTextes(mobilePhone);
        homePhoneCountryCodeSpinner.setEnabled(true);
        enableEditTextes(homePhone);
        businessPhoneCountryCodeSpinner.setEnabled(true);
        enableEditTextes(businessPhone);
        // Country, phone-code and birthday labels turn blue in edit mode; desableAllEditText turns
        // them grey.
        int color = getResources().getColor(R.color.blue);
        birthdaylbl.setTextColor(color);
        mNationalityLabel.setTextColor(color);
        home_countrylbl.setTextColor(color);
        business_countrylbl.setTextColor(color);
        mobilePhoneCountryCodeSpinnerlbl.setTextColor(color);

        homePhoneCountryCodeSpinnerlbl.setTextColor(color);

        businessPhoneCountryCodeSpinnerlbl.setTextColor(color);
    }

    private void desableAllEditText() {
        // Same guard as in enableAllEditText, for the same getResources() call.
        if (!isAdded()) {
            return;
        }
        mr.setEnabled(false);
        mrs.setEnabled(false);
        // Unlike in enableAllEditText, the switch is locked here without checking the business
        // email.
        emailchoice.setEnabled(false);
        desableEditText(mFirstNameEditText);
        desableEditText(mFamilyNameEditText);
        birthday.setEnabled(false);
        mNationalitySpinner.setEnabled(false);
        desableEditText(mHomeAddressEditText);
        desableEditText(mHomeZipcodeEditText);
        desableEditText(mHomeCityEditText);
        mHomeCountrySpinner.setEnabled(false);
        desableEditText(businessAdress);
        desableEditText(businessZipcode);
        desableEditText(businessCity);
        mBusinessCountrySpinner.setEnabled(false);
        desableEditText(privateEmail);
        desableEditText(businessEmail);
        mobilePhoneCountryCodeSpinner.setEnabled(false);
        desableEditText(mobilePhone);
        homePhoneCountryCodeSpinner.setEnabled(false);
        desableEditText(homePhone);
        businessPhoneCountryCodeSpinner.setEnabled(false);
        desableEditText(businessPhone);
        int color = getResources().getColor(R.color.grey);
        birthdaylbl.setTextColor(color);
        mNationalityLabel.setTextColor(color);
        home_countrylbl.setTextColor(color);
        business_countrylbl.setTextColor(color);
        mobilePhoneCountryCodeSpinnerlbl.setTextColor(color);

        homePhoneCountryCodeSpinnerlbl.setTextColor(color);

        businessPhoneCountryCodeSpinnerlbl.setTextColor(color);
    }

    /**
     * Returns to view mode, reloads every field from the profile and hides the host's progress
     * dialog. Assumes the host is a MyDalvevexHomeActivity.
     */
    public void refreshData() {
        if (!isAdded()) {
            return;
        }
        // Setting view mode before fillForm matters. When fillForm writes a valid business email,
        // the business-email watcher sees the edit icon visible and disables the switch.
        editDetail.setVisibility(View.VISIBLE);
        saveChanges.setVisibility(View.GONE);
        fillForm();
        // Fills first and locks afterwards, so the form always ends read-only even though setText
        // fires the watchers.
        desableAllEditText();
        MyDalvevexHomeActivity activity = (MyDalvevexHomeActivity) getActivity();
        activity.hideProgressDialogFragment();
    }

    /**
     * A field is written only when the profile has a non-null value for it; otherwise the field
     * keeps whatever it already showed. Nothing is written at all when the profile is null.
     */
    private void fillForm() {
        if (profile != null) {
            // Title H checks the first radio button and title D checks the second. Any other title
            // leaves both radio buttons unchanged.
            if (profile.getTitle() != null
                    && profile.getTitle().equalsIgnoreCase(
                    Constants.TitleType.H.toString())) {
                mr.setChecked(true);
            } else if (profile.getTitle() != null
                    && profile.getTitle().equalsIgnoreCase(
                    Constants.TitleType.D.toString())) {
                mrs.setChecked(true);
            }

            if (profile.getFirstName() != null) {
                mFirstNameEditText.setText(profile.getFirstName());
            }
            if (profile.getLastName() != null) {
                mFamilyNameEditText.setText(profile.getLastName());
            }
            // The birthday label is shown only when there is a date to label; otherwise it is
            // hidden.
            if (profile.getBirthDate() != null) {
                birthday.setText(profile.getBirthDate());
                birthdaylbl.setVisibility(View.VISIBLE);
            } else {
                birthdaylbl.setVisibility(View.GONE);
            }

            // Selects the nationality by looking up the stored country code in mCountriesList; the
            // returned index is the spinner position.
            if (profile.getNationalityCountryCode() != null &&
                    profile.getNationalityCountryCode().getCountryCode() != null) {
                int position = ListHelper.findCountryItemPosition(profile.getNationalityCountryCode().getCountryCode(),
                        mCountriesList);
                mNationalitySpinner.setSelection(position);
            }

            if (profile.getHomeAddress() != null) {
                if (profile.getHomeAddress().getStreet() != null) {
                    mHomeAddressEditText.setText(profile.getHomeAddress().getStreet());
                }
            }
            if (profile.getHomeAddress() != null) {
                if (profile.getHomeAddress().getZipCode() != null) {
                    mHomeZipcodeEditText.setText(profile.getHomeAddress().getZipCode());
                }
            }
            if (profile.getHomeAddress() != null) {
                if (profile.getHomeAddress().getTown() != null) {
                    mHomeCityEditText.setText(profile.getHomeAddress().getTown());
                }
            }
            // The home country spinner is moved to the index of the address's country code in the
            // shared list.
            if (profile.getHomeAddress() != null) {
                if (profile.getHomeAddress().getCountry().getCountryCode() != null) {
                    int position = ListHelper.findCountryItemPosition(
                            profile.getHomeAddress().getCountry().getCountryCode(),
                            mCountriesList);
                    mHomeCountrySpinner.setSelection(position);
                }
            }

            if (profile.getBusinessAddress() != null) {
                if (profile.getBusinessAddress().getStreet() != null) {
                    businessAdress.setText(profile.getBusinessAddress().getStreet());
                }
            }
            if (profile.getBusinessAddress() != null) {
                if (profile.getBusinessAddress().getZipCode() != null) {
                    businessZipcode.setText(profile.getBusinessAddress().getZipCode());
                }
            }
            if (profile.getBusinessAddress() != null) {
                if (profile.getBusinessAddress().getTown() != null) {
                    businessCity.setText(profile.getBusinessAddress().getTown());
                }
            }
            if (profile.getBusinessAddress() != null) {
                if (profile.getBusinessAddress().getCountry().getCountryCode() != null) {
                    int position = ListHelper.findCountryItemPosition(
                            profile.getBusinessAddress().getCountry().getCountryCode(),
                            mCountriesList);
                    mBusinessCountrySpinner.setSelection(position);
                }
            }

            if (profile.getHomeEmail() != null) {
                if (profile.getHomeEmail().getEmail() != null) {
                    privateEmail.setText(profile.getHomeEmail().getEmail());
                }
            }
            // An empty stored business email is skipped, so the field does not receive empty text.
            if (profile.getBusinessEmail() != null) {
                if (profile.getBusinessEmail().getEmail() != null
                        && !profile.getBusinessEmail().getEmail().equals("")) {
                    businessEmail.setText(profile.getBusinessEmail().getEmail());
                }
            }

            // The switch is checked when the home email is flagged as default and unchecked when
            // the business email is. If neither flag is true, the switch keeps its current state.
            if (profile.getHomeEmail() != null && profile.getHomeEmail().getDefaultInd() != null
                    && profile.getHomeEmail().getDefaultInd() == true) {
                emailchoice.setChecked(true);
            } else if (profile.getBusinessEmail() != null
                    && profile.getBusinessEmail().getDefaultInd() != null
                    && profile.getBusinessEmail().getDefaultInd() == true) {
                emailchoice.setChecked(false);
            }

            // The mobile code spinner moves only when the stored country has a phone code. The
            // lookup still uses the country code, like every other spinner.
            if (profile.getMobilePhone() != null) {
                if (profile.getMobilePhone().getCountry().getPhoneCode() != null) {
                    int position = ListHelper.findCountryItemPosition(
                            profile.getMobilePhone().getCountry().getCountryCode(),
                            mCountriesList);
                    mobilePhoneCountryCodeSpinner.setSelection(position);
                }
            }
            if (profile.getMobilePhone() != null) {
                if (profile.getMobilePhone().getPhoneNumber() != null) {
                    mobilePhone.setText(profile.getMobilePhone().getPhoneNumber());
                }
            }
            if (profile.getHomePhone() != null) {
                if (profile.getHomePhone().getCountry().getPhoneCode() != null) {
                    int position = ListHelper.findCountryItemPosition(
                            profile.getHomePhone().getCountry().getCountryCode(),
                            mCountriesList);
                    homePhoneCountryCodeSpinner.setSelection(position);
                }
            }
            if (profile.getHomePhone() != null) {
                if (profile.getHomePhone().getPhoneNumber() != null) {
                    homePhone.setText(profile.getHomePhone().getPhoneNumber());
                }
            }
            // The business phone also checks that a country exists before reading its phone code.
            if (profile.getBusinessPhone() != null) {
                if (profile.getBusinessPhone().getCountry() != null) {
                    if (profile.getBusinessPhone().getCountry().getPhoneCode() != null) {
                        int position = ListHelper.findCountryItemPosition(
                                profile.getBusinessPhone().getCountry().getCountryCode(),
                                mCountriesList);
                        businessPhoneCountryCodeSpinner.setSelection(position);
                    }
                }
            }
            if (profile.getBusinessPhone() != null) {
                if (profile.getBusinessPhone().getPhoneNumber() != null) {
                    businessPhone.setText(profile.getBusinessPhone().getPhoneNumber());
                }
            }
        }
    }


    /**
     * Copies the form into the profile field in place. Emails and phones are always replaced with
     * new objects. An address is replaced only when street, zip, city and country are all present;
     * otherwise the earlier address stays on the profile.
     */
    private void saveProfile() {
        // The analytics event is sent before any check, so it is sent even when the profile is
        // null.
        GoogleTagManagerHelper.sendLayerWithoutScreenName(getActivity(), GoogleTagManagerHelper.ANALYTIC_EVENTS.saveChanges.name());
        if (profile != null) {
            // With neither radio button checked, title and gender stay as they were. H is paired
            // with gender M and D with gender F.
            if (mr.isChecked()) {
                profile.setTitle(Constants.TitleType.H.toString());
                profile.setGender(Constants.Gender.M.name());
            } else if (mrs.isChecked()) {
                profile.setTitle(Constants.TitleType.D.toString());
                profile.setGender(Constants.Gender.F.name());
            }
            if (mFirstNameEditText != null) {
                profile.setFirstName(mFirstNameEditText.getText().toString());
            }
            if (mFamilyNameEditText != null) {
                profile.setLastName(mFamilyNameEditText.getText()
                        .toString());
            }
            // The birth date is stored as the button's text: either the profile's own value from
            // fillForm or the yyyy-MM-dd text set by updateBirthDay.
            if (birthday != null) {
                profile.setBirthDate(birthday.getText().toString());
            }
            // Stores the selected Country object itself as the nationality, not a code string.
            if (mNationalitySpinner.getSelectedItem() != null) {
                Country country = (Country) mNationalitySpinner.getSelectedItem();
                profile.setNationalityCountryCode(country);
            }
            if (!TextUtils.isEmpty(mHomeAddressEditText.getText()) && !TextUtils.isEmpty(mHomeZipcodeEditText.getText())
                    && !TextUtils.isEmpty(mHomeCityEditText.getText()) && mHomeCountrySpinner.getSelectedItem() != null) {
                Address homeAddress = new Address();
                homeAddress.setStreet(mHomeAddressEditText.getText()
                        .toString());
                homeAddress.setZipCode(mHomeZipcodeEditText.getText()
                        .toString());
                homeAddress.setTown(mHomeCityEditText.getText()
                        .toString());
                homeAddress.setCountry((Country) mHomeCountrySpinner
                        .getSelectedItem());
                profile.setHomeAddress(homeAddress);
            }
            if (!TextUtils.isEmpty(businessAdress.getText()) && !TextUtils.isEmpty(businessZipcode.getText())
                    && !TextUtils.isEmpty(businessCity.getText()) && mBusinessCountrySpinner.getSelectedItem() != null) {
                Address businessAddress = new Address();
                businessAddress.setStreet(businessAdress.getText()
                        .toString());
                businessAddress.setZipCode(businessZipcode.getText()
                        .toString());
                businessAddress.setTown(businessCity.getText()
                        .toString());
                businessAddress.setCountry((Country) mBusinessCountrySpinner
                        .getSelectedItem());
                profile.setBusinessAddress(businessAddress);
            }
            // A new private Email is built on every save. Its address is set only when the field
            // is non-empty, and its default flag follows the switch.
            Email petmail = new Email();
            if (!TextUtils.isEmpty(privateEmail.getText())) {
                petmail.setEmail(privateEmail.getText().toString());
            }
            if (emailchoice.isChecked()) {
                petmail.setDefaultInd(true);
            } else {
                petmail.setDefaultInd(false);
            }
            profile.setHomeEmail(petmail);
            // The business email always gets the field text, even when empty, and its default flag
            // is the opposite of the switch. Exactly one of the two emails is marked default:
            // switch checked gives home true and business false.
            Email buimail = new Email();
            if (businessEmail != null) {
                buimail.setEmail(businessEmail.getText().toString());
            }
            if (!emailchoice.isChecked()) {
                buimail.setDefaultInd(true);
            } else {
                buimail.setDefaultInd(false);
            }
            profile.setBusinessEmail(buimail);
            Phone mobilePhon = new Phone();
            Country mobilePhonCountry = new Country();
            // Falls back to the blank Country only when the spinner itself is null. A spinner with
            // no selection gives a null country, unlike the home and business phones, which also
            // fall back in that case.
            mobilePhonCountry =
                    mobilePhoneCountryCodeSpinner == null ?
                            mobilePhonCountry :
                            (Country) mobilePhoneCountryCodeSpinner.getSelectedItem();
            mobilePhon.setCountry(mobilePhonCountry);
            if (mobilePhone != null) {
                mobilePhon.setPhoneNumber(mobilePhone.getText().toString());
            }
            // Starts as not default, then takes over the previous mobile phone's flag when one was
            // stored.
            mobilePhon.setDefaultInd(false);
            if (profile.getMobilePhone() != null && profile.getMobilePhone().getDefaultInd() != null) {
                mobilePhon.setDefaultInd(profile.getMobilePhone().getDefaultInd());
            }
            profile.setMobilePhone(mobilePhon);
            Phone homePhon = new Phone();
            Country homePhoneCountry = new Country();
            homePhoneCountry =
                    homePhoneCountryCodeSpinner == null || homePhoneCountryCodeSpinner.getSelectedItem() == null ?
                            homePhoneCountry :
                            (Country) homePhoneCountryCodeSpinner.getSelectedItem();
            homePhon.setCountry(homePhoneCountry);
            if (homePhone != null) {
                homePhon.setPhoneNumber(homePhone.getText().toString());
            }

            // profile.getMobilePhone() is the phone set just above, so its flag is never null
            // here. The home phone defaults to the opposite of the mobile flag: mobile true gives
            // home false.
            if (profile.getMobilePhone().getDefaultInd()) {
                homePhon.setDefaultInd(false);
            } else {
                homePhon.setDefaultInd(true);
            }
            // A flag stored on the previous home phone overrides the value derived from the mobile
            // phone. The mobile-based value is used only when no earlier home flag exists.
            if (profile.getHomePhone() != null && profile.getHomePhone().getDefaultInd() != null) {
                homePhon.setDefaultInd(profile.getHomePhone().getDefaultInd());
            }
            profile.setHomePhone(homePhon);
            Phone bussPhon = new Phone();
            Country businessPhoneCountry = new Country();
            businessPhoneCountry =
                    businessPhoneCountryCodeSpinner == null || businessPhoneCountryCodeSpinner.getSelectedItem() == null ?
                            businessPhoneCountry :
                            (Country) businessPhoneCountryCodeSpinner.getSelectedItem();
            bussPhon.setCountry(businessPhoneCountry);
            if (businessPhone != null) {
                bussPhon.setPhoneNumber(businessPhone.getText().toString());
            }
            // The business phone is not default unless the previous business phone carried a flag,
            // which is then kept.
            bussPhon.setDefaultInd(false);
            if (profile.getBusinessPhone() != null && profile.getBusinessPhone().getDefaultInd() != null) {
                bussPhon.setDefaultInd(profile.getBusinessPhone().getDefaultInd());
            }
            profile.setBusinessPhone(bussPhon);
        }
    }

    /**
     * The host must implement both listener interfaces. Each failed cast is rethrown with a
     * message naming the missing interface, so a wrong host fails when the fragment attaches
     * rather than on the first click.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mListener = (OnBirthDayInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnBirthDayInteractionListener");
        }

        try {
            dListener = (OnUserDataUpdateListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnUserDataUpdateListener");
        }
    }

    @Override
    public void onDetach() {
        // The listeners are cleared so that the fragment drops its references to the activity once
        // it is detached.
        super.onDetach();
        mListener = null;
        dListener = null;
    }

    /**
     * Formats the date as yyyy-MM-dd through DateHelper, puts it on the birthday button and shows
     * the label. Save state is not recomputed here because the birthday is not a mandatory field.
     */
    public void updateBirthDay(Date date) {
        String selectedCalendarDate = DateHelper.getDateDisplay(date, "yyyy-MM-dd");
        birthday.setText(selectedCalendarDate);
        birthdaylbl.setVisibility(View.VISIBLE);
    }

    /**
     * Must be implemented by the host activity, which onAttach enforces. It lets the host supply
     * the birth date.
     */
    public interface OnBirthDayInteractionListener {
        /**
         * Invoked when the birthday button is clicked.
         */
        void onBirthDayInteractionListener();
    }

    /**
     * Must be implemented by the host activity, which onAttach enforces. It receives the profile
     * after saveProfile has written the form into it.
     */
    public interface OnUserDataUpdateListener {
        /**
         * Invoked with the edited profile when the changes are saved.
         */
        void onUserDataUpdateListener(Profile profile);
    }
}
