/*
 * Shows and edits the passenger's identity document: gender radio buttons, document type and
 * nationality spinners, card number, names and expiry date. onCreate reads edit mode from the
 * arguments, and onCreateView builds the views and spinners. onViewCreated then applies that mode
 * and fills the form from the host's PassengerInformations, falling back on values kept in shared
 * preferences. The host must implement both listener interfaces: one is asked to pick a date that
 * updateDate writes back, and the other receives the JSON built on save. In the spinner listeners,
 * position 0 means nothing is chosen, which shows the hint instead of the label.
 */
package com.dalvevex.androidapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.dalvevex.androidapp.errors.BuildingPutMapException;
import com.dalvevex.androidapp.helpers.DateHelper;
import com.dalvevex.androidapp.helpers.ListHelper;
import com.dalvevex.androidapp.helpers.ParserJacksonHelper;
import com.dalvevex.androidapp.helpers.SharedPreferencesHelper;
import com.dalvevex.androidapp.managers.DataManager;
import com.dalvevex.androidapp.model.profile.CardType;
import com.dalvevex.androidapp.model.profile.Country;
import com.dalvevex.androidapp.model.profile.IdentityCard;
import com.dalvevex.androidapp.model.profile.PassengerInformations;
import com.dalvevex.androidapp.utils.Constants;
import com.dalvevex.androidapp.utils.DalvevexLog;
import com.dalvevex.androidapp.views.CustomEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MyDalvevexPassengerInformationsFragment extends AbstractFragment {

    public static final String FRAGMENT_TAG = MyDalvevexPassengerInformationsFragment.class.getCanonicalName();

    /**
     * Argument key, prefixed with the full class name.
     */
    private static final String EDIT_MODE_BUNDLE_KEY = FRAGMENT_TAG + ".editMode";
    private static final String TAG = MyDalvevexPassengerInformationsFragment.class.getSimpleName();

    private CustomEditText mLastName, mFirstName, mSecondName, mCardNumber;

    private ImageView mEditInfosBtn;
    private Button mExpireDate, saveChangesInformation;
    private TextView mExpiredatelbl, mNationalitylbl, doctypehint, nationalityhint, mDoctypelbl;
    private RadioButton mr, mrs;
    /**
     * Set from the host in onViewCreated and read only by fillForm.
     */
    private PassengerInformations passengerInformations;

    private Spinner mCardTypeSpinner, mCountrySpinner;
    private ArrayAdapter<Country> mCountrySpinnerAdapter;
    private List<CardType> spinnerList;
    /**
     * Replaced with a fresh copy in each onCreateView. fillForm looks up country positions in this
     * same list, so it must stay the list behind the spinner adapter.
     */
    private List<Country> mCountriesList = new ArrayList<Country>();

    /**
     * Read from the arguments in onCreate and applied in onViewCreated. It is false when no
     * arguments were set.
     */
    private boolean mEditMode;
    /**
     * Both listeners are the host activity, set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    private OnUpdatePassengerInformationsListener mUListener;

    /**
     * The mode travels in the arguments Bundle, so it is kept when the system recreates the
     * fragment through the empty constructor.
     */
    public static MyDalvevexPassengerInformationsFragment newInstance(boolean editMode) {
        MyDalvevexPassengerInformationsFragment fragment = new MyDalvevexPassengerInformationsFragment();
        Bundle args = new Bundle();
        args.putBoolean(EDIT_MODE_BUNDLE_KEY, editMode);
        fragment.setArguments(args);

        return fragment;
    }

    public MyDalvevexPassengerInformationsFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // getBoolean returns false when the key is absent.
            mEditMode = getArguments().getBoolean(EDIT_MODE_BUNDLE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Copies the shared country list, so the entry added below changes only this fragment's
        // list, not DataManager's.
        mCountriesList = new ArrayList<Country>(DataManager.getInstance().getCountries());
        // Only the first entry's code is checked, so an empty-code country is added only when the
        // list doesn't already start with one. The list needs at least one country, since get(0)
        // runs first.
        if (!mCountriesList.get(0).getCountryCode().equals("")) {
            Country.addEmptyCountry(mCountriesList);
        }

        View v = inflater.inflate(R.layout.fragment_my_dalvevex_passenger_informations, container, false);
        mEditInfosBtn = (ImageView) v.findViewById(R.id.editinformationsl);
        saveChangesInformation = (Button) v.findViewById(R.id.saveChangesInformation);
        mr = (RadioButton) v.findViewById(R.id.mr);
        mrs = (RadioButton) v.findViewById(R.id.mrs);
        // The gender buttons are disabled here, and enableAllViews never enables them again, so
        // gender is display-only in both modes.
        mr.setEnabled(false);
        mrs.setEnabled(false);
        mCardTypeSpinner = (Spinner) v.findViewById(R.id.type);
        mCardNumber = (CustomEditText) v.findViewById(R.id.number);
        mCountrySpinner = (Spinner) v.findViewById(R.id.nationality);
        mExpireDate = (Button) v.findViewById(R.id.expiredate);

        mFirstName = (CustomEditText) v.findViewById(R.id.firstname);
        mLastName = (CustomEditText) v.findViewById(R.id.lastname);
        mSecondName = (CustomEditText) v.findViewById(R.id.secondname);

        mExpiredatelbl = (TextView) v.findViewById(R.id.expiredatelbl);
        mNationalitylbl = (TextView) v.findViewById(R.id.nationalitylbl);

        doctypehint = (TextView) v.findViewById(R.id.doctypehint);
        nationalityhint = (TextView) v.findViewById(R.id.nationalityhint);
        mDoctypelbl = (TextView) v.findViewById(R.id.doctypelbl);

        // spinnerList must exist before the adapter is built, because the adapter is backed by it.
        initCardTypeList();
        ArrayAdapter<CardType> dataAdapter = getCardTypeArrayAdapter();
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCardTypeSpinner.setAdapter(dataAdapter);
        // Starts on the empty card type. The label and hint are set directly here to match that
        // starting selection.
        mCardTypeSpinner.setSelection(spinnerList.indexOf(CardType.EMPTY_VALUE));
        if (spinnerList.indexOf(CardType.EMPTY_VALUE) != 0) {
            mDoctypelbl.setVisibility(View.VISIBLE);
            doctypehint.setVisibility(View.GONE);
        }
        else {
            mDoctypelbl.setVisibility(View.GONE);
            doctypehint.setVisibility(View.VISIBLE);
        }

        mCountrySpinnerAdapter = new CountryAdapter(getActivity(), R.layout.gray_spinner_item, mCountriesList, CountryDisplay.COUNTRY);
        mCountrySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCountrySpinner.setAdapter(mCountrySpinnerAdapter);

        // Any chosen type other than position 0 shows the field label and hides the placeholder
        // hint. Position 0, or no selection at all, does the reverse.
        mCardTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                mDoctypelbl.setVisibility(View.GONE);
                doctypehint.setVisibility(View.VISIBLE);
            }

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                if (pos != 0) {
                    mDoctypelbl.setVisibility(View.VISIBLE);
                    doctypehint.setVisibility(View.GONE);
                }
                else {
                    mDoctypelbl.setVisibility(View.GONE);
                    doctypehint.setVisibility(View.VISIBLE);
                }

            }

        });

        // The same label and hint toggle for nationality.
        mCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                mNationalitylbl.setVisibility(View.GONE);
                nationalityhint.setVisibility(View.VISIBLE);
            }

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                if (pos != 0) {
                    mNationalitylbl.setVisibility(View.VISIBLE);
                    nationalityhint.setVisibility(View.GONE);
                }
                else {
                    mNationalitylbl.setVisibility(View.GONE);
                    nationalityhint.setVisibility(View.VISIBLE);
                }
            }

        });

        mEditInfosBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switches the form to edit mode in place, without leaving this fragment.
                editionMode(true);
            }
        });

        mExpireDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks the host to pick a date. updateDate is the method that writes a date into
                // this button.
                mListener.onDaySelectionFromFragment();
            }
        });

        saveChangesInformation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendIdentityCardDetails();
            }

        });
        return v;
    }

    /**
     * Toggles between read-only and editable. Edit mode shows the save button, hides the edit
     * button and enables the inputs; false does the reverse. The views must already exist, so it
     * can only run after onCreateView.
     */
    public void editionMode(boolean editMode) {
        if (editMode) {
            saveChangesInformation.setVisibility(View.VISIBLE);
            mEditInfosBtn.setVisibility(View.GONE);
            enableAllViews();
        }
        else {
            saveChangesInformation.setVisibility(View.GONE);
            mEditInfosBtn.setVisibility(View.VISIBLE);
            disableAllViews();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fill the form display if we have passenger informations
        editionMode(mEditMode);

        // The host's passenger data is kept in a field so fillForm can read it. When the host has
        // none, the form keeps its defaults.
        MyDalvevexHomeActivity activity = (MyDalvevexHomeActivity) getActivity();
        if (activity != null) {
            PassengerInformations passengerInformations = activity.getPassengerInformations();
            if (passengerInformations != null) {
                this.passengerInformations = passengerInformations;
                fillForm();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rethrows with a message naming the missing interface, so a host lacking it fails at
        // attach time.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }

        try {
            mUListener = (OnUpdatePassengerInformationsListener) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnUpdatePassengerInformationsListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment holds no reference to the activity.
        mListener = null;
        mUListener = null;
    }

    private ArrayAdapter<CardType> getCardTypeArrayAdapter() {
        // Each row is a centered TextView showing the CardType's toString. The casts to TextView
        // require each row view from gray_spinner_item to be a TextView.
        return new ArrayAdapter<CardType>(getActivity(), R.layout.gray_spinner_item, spinnerList) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                TextView tv = (TextView) v;
                tv.setGravity(Gravity.CENTER);

                tv.setText(getItem(position).toString());

                return v;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);

                TextView tv = (TextView) v;
                tv.setGravity(Gravity.CENTER);

                tv.setText(getItem(position).toString());

                return v;
            }
        };
    }

    private void initCardTypeList() {
        // Arrays.asList keeps enum declaration order, so indexOf returns each type's place in
        // CardType.values(), which is also its spinner position.
        spinnerList = Arrays.asList(CardType.values());
    }

    private void disableEditText(CustomEditText txtL) {
        txtL.setState(false);
    }

    private void enableEditText(CustomEditText txtL) {
        txtL.setState(true);
    }

    private void enableAllViews() {
        mCardTypeSpinner.setEnabled(true);
        enableEditText(mCardNumber);
        mCountrySpinner.setEnabled(true);
        mExpireDate.setEnabled(true);
        enableEditText(mFirstName);
        enableEditText(mLastName);
        enableEditText(mSecondName);
        // Label colours mark the state: blue when editable, grey when read-only.
        mExpiredatelbl.setTextColor(getResources().getColor(R.color.blue));
        mNationalitylbl.setTextColor(getResources().getColor(R.color.blue));
        mDoctypelbl.setTextColor(getResources().getColor(R.color.blue));
    }

    private void disableAllViews() {
        // Unlike enableAllViews, this also touches the gender buttons.
        mr.setEnabled(false);
        mrs.setEnabled(false);
        mCardTypeSpinner.setEnabled(false);
        disableEditText(mCardNumber);
        mCountrySpinner.setEnabled(false);
        mExpireDate.setEnabled(false);
        disableEditText(mFirstName);
        disableEditText(mLastName);
        disableEditText(mSecondName);
        mExpiredatelbl.setTextColor(getResources().getColor(R.color.grey));
        mNationalitylbl.setTextColor(getResources().getColor(R.color.grey));
        mDoctypelbl.setTextColor(getResources().getColor(R.color.grey));
    }

    private void sendIdentityCardDetails() {

        // Valid input is sent as JSON; otherwise every empty mandatory field is flagged.
        if (mandatoryFieldsAreFilled()) {
            IdentityCard identityCardToSend = buildIdentityCardToSend();
            try {
                // cardToPut builds the object that is serialized. A BuildingPutMapException from
                // this block is only logged, so nothing is sent and no progress dialog appears.
                String request = ParserJacksonHelper.pojoToJson(identityCardToSend.cardToPut());

                if (request != null) {
                	((MyDalvevexHomeActivity) getActivity()).showProgressDialogFragment();
                	mUListener.onUpdatePassengerInformationsListener(request);
                }
                else {
                    DalvevexLog.d(TAG, "Identity Card parse failed, can't update infos on server");
                }
            }
            catch (BuildingPutMapException e) {
                DalvevexLog.d(TAG, e.getMessage());
            }
        }
        else {
            validateFields();
        }
    }

    public void validateFields() {
        String errorString = getActivity().getResources().getString(R.string.myluxair_create_account_step2_mandatory_message_text);
        // An empty toString marks the blank spinner entry. The error is set on the spinner's
        // selected row view, which the adapter builds as a TextView.
        if (TextUtils.isEmpty(mCardTypeSpinner.getSelectedItem().toString())) {
            TextView errorText = (TextView) mCardTypeSpinner.getSelectedView();
            errorText.setError(errorString);
        }
        if (TextUtils.isEmpty(mCountrySpinner.getSelectedItem().toString())) {
            TextView errorText = (TextView) mCountrySpinner.getSelectedView();
            errorText.setError(errorString);
        }
        // For example, if only the last name is empty, only mLastName gets the error, and
        // sendIdentityCardDetails sends nothing.
        if (TextUtils.isEmpty(mExpireDate.getText())) {
            mExpireDate.setError(errorString);
        }
        if (TextUtils.isEmpty(mCardNumber.getText())) {
            mCardNumber.setError(errorString);
        }
        if (TextUtils.isEmpty(mFirstName.getText())) {
            mFirstName.setError(errorString);
        }
        if (TextUtils.isEmpty(mLastName.getText())) {
            mLastName.setError(errorString);
        }
    }

    private IdentityCard buildIdentityCardToSend() {
        final IdentityCard identityCard = new IdentityCard();
        identityCard.setCardNumber(mCardNumber.getText().toString());
        // The type's web-service name is sent, not its display text.
        identityCard.setCardType(((CardType) mCardTypeSpinner.getSelectedItem()).getNameForWS());
        identityCard.setDocFirstName(mFirstName.getText().toString());
        identityCard.setDocLastName(mLastName.getText().toString());
        // An empty second name is left unset rather than sent as an empty string.
        if (!TextUtils.isEmpty(mSecondName.getText()))
        {
            identityCard.setDocSecondName(mSecondName.getText().toString());
        }
        // The expiry text is sent exactly as displayed, and updateDate writes it in yyyy-MM-dd
        // form.
        identityCard.setExpireDate(mExpireDate.getText().toString());
        identityCard.setIssueCountry((Country) mCountrySpinner.getSelectedItem());
        return identityCard;
    }

    /**
     * Checks the same six fields as validateFields; the second name is optional. Both spinners are
     * judged by the toString of their selected item.
     */
    public boolean mandatoryFieldsAreFilled() {
        return !TextUtils.isEmpty(mCountrySpinner.getSelectedItem().toString()) &&
               !TextUtils.isEmpty(mCardTypeSpinner.getSelectedItem().toString()) &&
               !TextUtils.isEmpty(mCardNumber.getText()) &&
                !TextUtils.isEmpty(mExpireDate.getText()) &&
               !TextUtils.isEmpty(mFirstName.getText()) &&
               !TextUtils.isEmpty(mLastName.getText());
    }

    private void fillForm() {
        // isAdded skips filling once the fragment is detached, when getActivity would be null for
        // the preference reads.
        if (isAdded()) {
            if (passengerInformations != null) {
                String gender = passengerInformations.getGender();
                // Fall back on the stored user gender when the passenger has none
                if (TextUtils.isEmpty(gender)) {
                    gender = SharedPreferencesHelper.getUserGender(getActivity());
                }
                if (!TextUtils.isEmpty(gender)) {
                    // Only the exact enum names match: "M" checks mr and "F" checks mrs. Any other
                    // value leaves both buttons as they were.
                    if (gender.equals(Constants.Gender.M.name())) {
                        mr.setChecked(true);
                        mrs.setChecked(false);
                    }
                    else if (gender.equals(Constants.Gender.F.name())) {
                        mr.setChecked(false);
                        mrs.setChecked(true);
                    }
                }

                // Now, update IdentityCard infos if we have them
                IdentityCard identityCard = passengerInformations.getIdentityCard();
                if (identityCard != null) {
                    // Card Number
                    if (identityCard.getCardNumber() != null) {
                        mCardNumber.setText(identityCard.getCardNumber());
                    }
                    // Card Type
                    String cardTypeStr = identityCard.getCardType();
                    if (cardTypeStr != null) {
                        // If getEnum finds no matching type, the spinner keeps its current
                        // selection.
                        CardType cardType = CardType.getEnum(cardTypeStr);
                        if (cardType != null) {
                            mCardTypeSpinner.setSelection(spinnerList.indexOf(cardType));
                            // A type at position 0 shows the hint, the same as the selection
                            // listener does.
                            if (spinnerList.indexOf(cardType) != 0) {
                                mDoctypelbl.setVisibility(View.VISIBLE);
                                doctypehint.setVisibility(View.GONE);
                            }
                            else {
                                mDoctypelbl.setVisibility(View.GONE);
                                doctypehint.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // First name
                    if (identityCard.getDocFirstName() != null) {
                        mFirstName.setText(identityCard.getDocFirstName());
                    }
                    // Last name
                    if (identityCard.getDocLastName() != null) {
                        mLastName.setText(identityCard.getDocLastName());
                    }
                    // Second name
                    if (identityCard.getDocSecondName() != null) {
                        mSecondName.setText(identityCard.getDocSecondName());
                    }
                    // Expiration date
                    if (identityCard.getExpireDate() != null) {
                        mExpireDate.setText(identityCard.getExpireDate());
                        // The label shows only when a date was filled in.
                        mExpiredatelbl.setVisibility(View.VISIBLE);
                    }
                    else {
                        mExpiredatelbl.setVisibility(View.GONE);
                    }
                    // Issue Country
                    if ((identityCard.getIssueCountry() != null) && (!TextUtils.isEmpty(identityCard.getIssueCountry().getCountryCode()))) {
                        // The position comes from mCountriesList, the list behind the adapter. A
                        // result of 0 shows the hint, as for the blank entry.
                        int position = ListHelper.findCountryItemPosition(identityCard.getIssueCountry().getCountryCode(), mCountriesList);
                        mCountrySpinner.setSelection(position);
                        if (position != 0) {
                            mNationalitylbl.setVisibility(View.VISIBLE);
                            nationalityhint.setVisibility(View.GONE);
                        }
                        else {
                            mNationalitylbl.setVisibility(View.GONE);
                            nationalityhint.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else {
                    // Update with first and last name with the user's first and last names, since they have no identity card
                    String firstName = SharedPreferencesHelper.getUserFirstName(getActivity());
                    if (!TextUtils.isEmpty(firstName)) {
                        mFirstName.setText(firstName);
                    }
                    String lastName = SharedPreferencesHelper.getUserLastName(getActivity());
                    if (!TextUtils.isEmpty(lastName)) {
                        mLastName.setText(lastName);
                    }
                    String nationalityCountry = SharedPreferencesHelper.getUserNationalityCountry(getActivity());
                    if (!TextUtils.isEmpty(nationalityCountry)) {
                        // The nationality from preferences is matched by country code in the same
                        // way.
                        int position = ListHelper.findCountryItemPosition(nationalityCountry, mCountriesList);
                        mCountrySpinner.setSelection(position);
                        if (position != 0) {
                            mNationalitylbl.setVisibility(View.VISIBLE);
                            nationalityhint.setVisibility(View.GONE);
                        }
                        else {
                            mNationalitylbl.setVisibility(View.GONE);
                            nationalityhint.setVisibility(View.VISIBLE);
                        }
                    }
                    // Expiration date
                    mExpiredatelbl.setVisibility(View.GONE);
                }
            }
            else {
                // Expiration date
                mExpiredatelbl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Implemented by the host and called when the expiry date button is tapped.
     */
    public interface OnFragmentInteractionListener {

        public void onDaySelectionFromFragment();
    }

    /**
     * Implemented by the host, which receives the identity card JSON built on save.
     */
    public interface OnUpdatePassengerInformationsListener {

        public void onUpdatePassengerInformationsListener(String request);
    }

    public void updateDate(Date date) {
        // Formats the date with the pattern yyyy-MM-dd and shows the expiry label, since the field
        // now holds a value. This text is what mandatoryFieldsAreFilled and
        // buildIdentityCardToSend read.
        String formatedDate = DateHelper.getDateDisplay(date, "yyyy-MM-dd");
        mExpireDate.setText(formatedDate);
        mExpiredatelbl.setVisibility(View.VISIBLE);
    }
}
