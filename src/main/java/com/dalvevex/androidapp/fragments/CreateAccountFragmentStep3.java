/*
 * Third account-creation screen: it collects home and business addresses, terms acceptance and the
 * newsletter choice, writes them into the profile held by the hosting CreateAccountActivity and
 * posts that profile as JSON. onCreateView builds one country list for both spinners, prefills the
 * fields from the profile through fillViews, then attaches watchers so the send button follows
 * fieldsAreFilled. A send click runs validateFields, then fillNewAccountProfile, then
 * serialisation, in that order. The response listener hides the progress dialog and, on success,
 * reports the next step to the host through OnFragmentInteractionListener. The host must implement
 * that interface and also be a CreateAccountActivity, since several methods cast getActivity() to
 * it.
 */
package com.dalvevex.androidapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.activities.AbstractActivity;
import com.dalvevex.androidapp.activities.CreateAccountActivity;
import com.dalvevex.androidapp.adapters.CountryAdapter;
import com.dalvevex.androidapp.adapters.CountryDisplay;
import com.dalvevex.androidapp.errors.BuildingPutMapException;
import com.dalvevex.androidapp.helpers.ErrorHelper;
import com.dalvevex.androidapp.helpers.ParserJacksonHelper;
import com.dalvevex.androidapp.managers.DataManager;
import com.dalvevex.androidapp.managers.RequestManager;
import com.dalvevex.androidapp.model.ErrorBody;
import com.dalvevex.androidapp.model.profile.Address;
import com.dalvevex.androidapp.model.profile.Country;
import com.dalvevex.androidapp.model.profile.Profile;
import com.dalvevex.androidapp.network.ResponseListener;
import com.dalvevex.androidapp.utils.DalvevexLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Displays third create account step.
 */
public class CreateAccountFragmentStep3 extends AbstractFragment {

    private final String TAG = CreateAccountFragmentStep3.class.getSimpleName();

    /**
     * Read from the arguments in onCreate; the success callback reports step + 1 to the host.
     */
    private int step;
    private Button mSendFormBtn;
    private CheckBox termsOfUs;
    private TextView termOfUseLabel;
    private TextView termUseMsg;
    private CheckBox subscribeNewsletter;
    private TextView subscribeNewsletterLabel;
    private EditText mHomeCity;
    private EditText mHomeZipcode;
    private EditText mHomeAdress;
    private Spinner spinnerHomeCountry;
    private EditText mBusinessAddress;
    private EditText mBusinessZipCode;
    private EditText mBusinessCity;
    private Spinner spinnerBusinessCountry;
    /**
     * Set in onAttach and cleared in onDetach, so every use checks it for null first.
     */
    private OnFragmentInteractionListener mListener;
    private TextView business_country_countrylbl;
    private TextView businesscountryhint;
    private TextView home_country_countrylbl;
    private TextView homecountryhint;
    /**
     * Backing list of the one adapter shared by both country spinners; rebuilt on each
     * onCreateView, and fillAddress looks up positions in it.
     */
    private List<Country> mCountriesList = new ArrayList<>();
    private ArrayAdapter<Country> mSpinnerListAdapter;

    public CreateAccountFragmentStep3() {
        super();
    }

    /**
     * The step goes into the arguments bundle rather than a field, so it is still there when the
     * framework recreates the fragment through the empty constructor.
     */
    public static CreateAccountFragmentStep3 newInstance(int step) {
        CreateAccountFragmentStep3 fragment = new CreateAccountFragmentStep3();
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
        View rootView = inflater.inflate(R.layout.fragment_create_account_step3, container, false);

        // Clearing first keeps a recreated view from appending the countries a second time.
        mCountriesList.clear();
        List<Country> countries = DataManager.getInstance().getCountries();
        // With no countries in DataManager the list falls back to the single default country from
        // CreateAccountActivity; loaded countries are sorted by Country's own ordering before
        // addEmptyCountry runs.
        if (countries.isEmpty()) {
            mCountriesList.add(CreateAccountActivity.defaultLuxCountry());
        } else {
            mCountriesList.addAll(countries);
            Collections.sort(mCountriesList);
        }

        Country.addEmptyCountry(mCountriesList);

        mHomeCity = (EditText) rootView.findViewById(R.id.home_city);
        mHomeZipcode = (EditText) rootView.findViewById(R.id.home_zipcode);
        mHomeAdress = (EditText) rootView.findViewById(R.id.home_adress);
        spinnerHomeCountry = (Spinner) rootView.findViewById(R.id.home_country);

        mBusinessAddress = (EditText) rootView.findViewById(R.id.business_adress);
        mBusinessZipCode= (EditText) rootView.findViewById(R.id.business_zipcode);
        mBusinessCity = (EditText) rootView.findViewById(R.id.business_city);
        spinnerBusinessCountry = (Spinner) rootView.findViewById(R.id.business_country);

        termsOfUs = (CheckBox) rootView.findViewById(R.id.termsofuse);
        termUseMsg = (TextView) rootView.findViewById(R.id.term_use_msg);
        termOfUseLabel = (TextView) rootView.findViewById(R.id.termofuselabel);
        subscribeNewsletter = (CheckBox) rootView.findViewById(R.id.subscribe_newsletter);
        subscribeNewsletterLabel = (TextView) rootView.findViewById(R.id.subscribe_newsletter_label);
        mSendFormBtn = (Button)rootView.findViewById(R.id.sendform);

        business_country_countrylbl = (TextView)rootView.findViewById(R.id.business_country_countrylbl);
        businesscountryhint = (TextView)rootView.findViewById(R.id.businesscountryhint);
        home_country_countrylbl = (TextView)rootView.findViewById(R.id.home_country_countrylbl);
        homecountryhint = (TextView)rootView.findViewById(R.id.homecountryhint);

        // Both spinners use this adapter over mCountriesList, so any change to that list changes
        // the choices of both.
        mSpinnerListAdapter = new CountryAdapter(getActivity(), R.layout.black_left_spinner_item, mCountriesList, CountryDisplay.COUNTRY);
        mSpinnerListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerHomeCountry.setAdapter(mSpinnerListAdapter);
        spinnerHomeCountry.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Re-evaluated here because fieldsAreFilled requires the selected home Country to
                // have a non-empty code.
                mSendFormBtn.setEnabled(fieldsAreFilled());

                // Position 0 is the empty country: show the hint instead of the label
                if (position != 0)
                {
                    home_country_countrylbl.setVisibility(View.VISIBLE);
                    homecountryhint.setVisibility(View.GONE);
                }
                else
                {
                    home_country_countrylbl.setVisibility(View.GONE);
                    homecountryhint.setVisibility(View.VISIBLE);
                }
            }

            public void onNothingSelected(AdapterView<?> parentView) {
                home_country_countrylbl.setVisibility(View.GONE);
                homecountryhint.setVisibility(View.VISIBLE);
            }

        });


        spinnerBusinessCountry.setAdapter(mSpinnerListAdapter);
        spinnerBusinessCountry.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The business country is not part of fieldsAreFilled; this call only refreshes
                // the button with the current home values.
                mSendFormBtn.setEnabled(fieldsAreFilled());
                if (position != 0)
                {
                    business_country_countrylbl.setVisibility(View.VISIBLE);
                    businesscountryhint.setVisibility(View.GONE);
                }
                else
                {
                    business_country_countrylbl.setVisibility(View.GONE);
                    businesscountryhint.setVisibility(View.VISIBLE);
                }
            }

            public void onNothingSelected(AdapterView<?> parentView) {
                business_country_countrylbl.setVisibility(View.GONE);
                businesscountryhint.setVisibility(View.VISIBLE);
            }

        });



        mSendFormBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendForm();
            }
        });

        termOfUseLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwarded to the host; once onDetach has run mListener is null and the tap does
                // nothing.
                if (mListener != null) {
                    mListener.onTermOfUseInteraction();
                }
            }
        });

        termsOfUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the check in validateFields: unchecking shows the acceptance error at
                // once, checking clears it. INVISIBLE keeps the message's layout space, so the
                // form does not shift as it toggles.
                if (termsOfUs.isChecked()) {
                    termsOfUs.setError(null);
                    termUseMsg.setVisibility(View.INVISIBLE);
                } else {
                    termsOfUs.setError(getActivity().getResources().getString(R.string.myluxair_create_account_step3_tc_acceptance_text));
                    termUseMsg.setVisibility(View.VISIBLE);
                }
            }
        });

        subscribeNewsletterLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSubscribeInteraction();
                }
            }
        });

        subscribeNewsletter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only logged; the checked state is read at send time by fillNewAccountProfile as
                // the newsletter opt-in.
                Log.i(TAG, "Subscribe toggled");
            }
        });

        // Prefill runs before the watchers are attached, so setting text from the profile fires
        // none of them; the explicit fieldsAreFilled call then sets the button for the prefilled
        // values.
        fillViews();
        initWatchers();
        mSendFormBtn.setEnabled(fieldsAreFilled());
        View backBtn = rootView.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation is handed to the activity's own back handling.
                getActivity().onBackPressed();
            }
        });

        return rootView;
    }

    private void fillViews() {
        // Reads the same profile object that fillNewAccountProfile writes, so values sent earlier
        // reappear when the view is created again.
        CreateAccountActivity activity = (CreateAccountActivity) getActivity();
        if (activity != null) {
            Profile profile = activity.getNewAccountProfile();
            Address home = profile.getHomeAddress();
            fillAddress(home, mHomeAdress, mHomeZipcode, mHomeCity, spinnerHomeCountry);
            Address business = profile.getBusinessAddress();
            fillAddress(business, mBusinessAddress, mBusinessZipCode, mBusinessCity, spinnerBusinessCountry);
        }
    }

    /**
     * Picks the spinner position by country code and copies only non-empty texts, so an empty
     * stored value leaves the field's current text. Example: an address whose country is null
     * selects the position found for "LU"; a null address changes no text and looks up the empty
     * code "". Lookup is done by CreateAccountActivity.findCountryItemPosition.
     */
    private void fillAddress(Address address, EditText addressEdit, EditText zipEdit, EditText cityEdit, Spinner countrySpinner) {
        int countryIndex;
        if (address != null) {
            Country country = address.getCountry();
            if (country != null) {
                String countryCode = country.getCountryCode();
                if (!TextUtils.isEmpty(countryCode)) {
                    countryIndex = ((CreateAccountActivity) getActivity()).findCountryItemPosition(mCountriesList, countryCode);
                } else {
                    countryIndex = ((CreateAccountActivity) getActivity()).findCountryItemPosition(mCountriesList, "LU");
                }
            } else {
                countryIndex = ((CreateAccountActivity) getActivity()).findCountryItemPosition(mCountriesList, "LU");
            }

            String street = address.getStreet();
            if (!TextUtils.isEmpty(street)) {
                addressEdit.setText(street);
            }

            String zipCode = address.getZipCode();
            if (!TextUtils.isEmpty(zipCode)) {
                zipEdit.setText(zipCode);
            }

            String town = address.getTown();
            if (!TextUtils.isEmpty(town)) {
                cityEdit.setText(town);
            }
        } else {
            countryIndex = ((CreateAccountActivity) getActivity()).findCountryItemPosition(mCountriesList, "");
        }
        // Applied once after all three branches have chosen an index.
        countrySpinner.setSelection(countryIndex);
    }

    /**
     * Only the home fields get watchers, since only they are checked by fieldsAreFilled; editing
     * business fields never changes the button.
     */
    private void initWatchers() {
        mHomeAdress.addTextChangedListener(getTextWatcher());
        mHomeZipcode.addTextChangedListener(getTextWatcher());
        mHomeCity.addTextChangedListener(getTextWatcher());
    }

    /**
     * Returns a fresh watcher per call; each one re-evaluates the send button after every edit.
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
                mSendFormBtn.setEnabled(fieldsAreFilled());
            }
        };
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast fails here, with a message naming the host, if the host does not implement
        // OnFragmentInteractionListener.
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
        mListener = null;
    }

    /**
     * The profile is filled from the form before serialisation, so the posted JSON contains this
     * step's values. When validation fails, nothing is sent and the field errors stay visible.
     * When the profile cannot be built or serialised, nothing is sent either: the progress dialog
     * is hidden again and an error toast is shown.
     */
    private void sendForm() {
        if (validateFields()) {
            AbstractActivity activity = (AbstractActivity) getActivity();
            if (activity != null) {
                activity.showProgressDialogFragment();
            }
            fillNewAccountProfile();
            String postProfile = null;
            try {
                // profileToPut can throw BuildingPutMapException; that exception and a null JSON
                // string both leave postProfile null, which the check below treats as failure.
                postProfile = ParserJacksonHelper.pojoToJson((((CreateAccountActivity) getActivity()).getNewAccountProfile()).profileToPut());
                if (postProfile != null) {
                    RequestManager.getInstance().sendPostProfile(createProfileListener(), postProfile);
                }
            } catch (BuildingPutMapException e) {
                DalvevexLog.d(TAG, e.getMessage());
            }
            if (postProfile == null && activity != null) {
                activity.hideProgressDialogFragment();
                ErrorHelper.showToastError(activity, activity.getString(R.string.generic_error_message_technical_issue));
            }
        }
    }

    /**
     * Both outcomes hide the progress dialog shown by sendForm. On success the flow advances one
     * step, unless the fragment was detached meanwhile; on error a toast is shown, and the code
     * and message are logged when an error body could be parsed.
     */
    private ResponseListener<String> createProfileListener() {
        return new ResponseListener<String>() {
            @Override
            public void onResponseSuccess(Request<String> request, String jsonData) {
                AbstractActivity activity = (AbstractActivity) getActivity();
                if (activity != null) {
                    activity.hideProgressDialogFragment();
                }
                // Advances past this step. For example, a fragment created with step 2 reports
                // step 3 to the host. A detached fragment has no host left to tell.
                if (mListener != null) {
                    mListener.onFragmentInteraction(step + 1);
                }
            }

            @Override
            public void onResponseError(Request<String> request, VolleyError error) {
                AbstractActivity activity = (AbstractActivity) getActivity();
                if (activity != null) {
                    activity.hideProgressDialogFragment();
                }
                // The toast call receives errorBody even when it is null; only the log line
                // depends on it.
                ErrorBody errorBody = ErrorHelper.manageError(error);
                ErrorHelper.showToastError(getActivity(), errorBody);
                if (errorBody != null) {
                    DalvevexLog.d(TAG, "POST profile failed, dalvevex error : \n Code : " + errorBody.getCode() + "\n Message : " + errorBody.getMessage());
                }
            }
        };
    }

    private void fillNewAccountProfile() {
        // A null activity means the fragment is detached, and the profile is then left unchanged.
        CreateAccountActivity activity = (CreateAccountActivity) getActivity();
        if (activity != null) {
            Profile profile = activity.getNewAccountProfile();
            // The home address is always replaced by a new Address from the form, holding the
            // selected spinner Country object, so any earlier home address in the profile is
            // dropped.
            Address address = new Address();
            address.setStreet(mHomeAdress.getText().toString());
            address.setZipCode(mHomeZipcode.getText().toString());
            address.setTown(mHomeCity.getText().toString());
            address.setCountry((Country) spinnerHomeCountry.getSelectedItem());
            profile.setHomeAddress(address);
            String street = mBusinessAddress.getText().toString();
            String zipCode = mBusinessZipCode.getText().toString();
            String town = mBusinessCity.getText().toString();
            // The business address is only set when at least one of its fields is filled
            if (!TextUtils.isEmpty(street) || !TextUtils.isEmpty(zipCode) || !TextUtils.isEmpty(town)) {
                // When all three business fields are empty, whatever business address the profile
                // already held stays as it was. Example: only the zip code filled gives an address
                // with empty street and town plus the selected business country.
                address = new Address();
                address.setStreet(street);
                address.setZipCode(zipCode);
                address.setTown(town);
                address.setCountry((Country) spinnerBusinessCountry.getSelectedItem());
                profile.setBusinessAddress(address);
            }
            // Read straight from the checkbox at send time; its click listener only logs.
            profile.setNewsletterOptIn(subscribeNewsletter.isChecked());
        }
    }

    /**
     * Decides only whether the send button is enabled: true when home city, zip code and street
     * are non-empty and the selected home Country has a non-empty code. Business fields and the
     * terms checkbox are ignored. The cast and call assume the home spinner has a selected
     * Country.
     */
    public boolean fieldsAreFilled() {

        boolean returnValue = true;

        if ( TextUtils.isEmpty(mHomeCity.getText()) ||
        TextUtils.isEmpty(mHomeZipcode.getText()) ||
        TextUtils.isEmpty(mHomeAdress.getText()) ||
        TextUtils.isEmpty(((Country) spinnerHomeCountry.getSelectedItem()).getCountryCode()))
        {
            returnValue = false;
        }

        return returnValue;
    }


    /**
     * Checks every rule without stopping at the first failure, so all errors appear together: the
     * terms checkbox and the three home text fields. The home country is not checked here; only
     * the button state from fieldsAreFilled covers it.
     */
    public boolean validateFields() {
        boolean cleanData = true;
        if (!termsOfUs.isChecked()) {
            termsOfUs.setError(getActivity().getResources().getString(R.string.myluxair_create_account_step3_tc_acceptance_text));
            termUseMsg.setVisibility(View.VISIBLE);
            cleanData = false;
        }

        if (TextUtils.isEmpty(mHomeCity.getText())) {
            mHomeCity.setError(getActivity().getResources().getString(R.string.myluxair_create_account_step2_mandatory_message_text));
            cleanData = false;
        }

        if (TextUtils.isEmpty(mHomeZipcode.getText())) {
            mHomeZipcode.setError(getActivity().getResources().getString(R.string.myluxair_create_account_step2_mandatory_message_text));
            cleanData = false;
        }

        if (TextUtils.isEmpty(mHomeAdress.getText())) {
            mHomeAdress.setError(getActivity().getResources().getString(R.string.myluxair_create_account_step2_mandatory_message_text));
            cleanData = false;
        }

        return cleanData;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {

        /**
         * Called with the step to move to after a successful post.
         */
        public void onFragmentInteraction(int step);
        /**
         * Called when the terms label is tapped.
         */
        public void onTermOfUseInteraction();
        /**
         * Called when the newsletter label is tapped.
         */
        public void onSubscribeInteraction();

    }


}
