/*
 * Shows one airport picked by the user: its IATA code, its country and city, and whether each of
 * four check-in services is offered, marked yes in green or no in red. onCreateView binds the
 * views and calls DataManager.populateAirportsData. onViewCreated reads the airport held by the
 * host MyDalvevexHomeActivity and renders it through fillAirportInfos. Tapping the header opens
 * AutoCompleteActivity for a result. onActivityResult then either renders the returned airport and
 * stores it back on the host, or resets the screen to the empty search prompt, so the host
 * activity, not this fragment, keeps the chosen airport between view rebuilds.
 */
package com.dalvevex.androidapp.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.activities.AutoCompleteActivity;
import com.dalvevex.androidapp.activities.MyDalvevexHomeActivity;
import com.dalvevex.androidapp.managers.DataManager;
import com.dalvevex.androidapp.model.airports.EnabledService;
import com.dalvevex.androidapp.model.airports.ServiceType;
import com.dalvevex.androidapp.model.routes.Airport;
import com.dalvevex.androidapp.model.routes.Country;

import java.util.List;

public class MyDalvevexCheckinOptionFragment extends AbstractFragment {

    /**
     * Used as the back-stack or transaction tag, and compared by MyDalvevexHomeFragment to highlight
     * the matching menu button.
     */
    public final static String FRAGMENT_TAG = MyDalvevexCheckinOptionFragment.class.getCanonicalName();
    /**
     * Header views. mIataLabel and mCountryAndCityLabel show the picked airport.
     * mDefaultAutocomplete is the prompt shown in their place when none is shown.
     * fillAirportHeader and the reset branches of onActivityResult swap their visibility.
     */
    private TextView            mIataLabel;
    private TextView            mCountryAndCityLabel;
    private TextView            mDefaultAutocomplete;
    private ViewGroup           mCheckinOptionsLayout;
    /**
     * Value cells for the four services; fillOption sets each one to yes or no.
     */
    private TextView            mMobileCheckIn;
    private TextView            mWebCheckIn;
    private TextView            mMobileBoardingPass;
    private TextView            mKioskCheckIn;
    /**
     * Last airport read from the host or returned by the picker; set to null when the picker
     * returns no data intent.
     */
    private Airport              airport;
    /**
     * Extra note shown only for a few IATA codes and hidden for the rest.
     */
    private TextView            mCheckinInfosLabel;

    public static MyDalvevexCheckinOptionFragment newInstance() {
        return new MyDalvevexCheckinOptionFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_dalvevex_checkin_option, container, false);

        View autocompleteOptions = view.findViewById(R.id.checkin_header_autocomplete);
        autocompleteOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    openAutoCompleteDialog();
            }
        });
        mIataLabel = (TextView) view.findViewById(R.id.iata);
        mCountryAndCityLabel = (TextView) view.findViewById(R.id.checkin_country_city);
        mDefaultAutocomplete = (TextView) view.findViewById(R.id.checkin_autocomplete);
        mCheckinOptionsLayout = (ViewGroup)view.findViewById(R.id.checkin_airport_options);
        mMobileCheckIn = (TextView) view.findViewById(R.id.mobilecheckinval);
        mWebCheckIn = (TextView) view.findViewById(R.id.webcheckinval);
        mMobileBoardingPass = (TextView) view.findViewById(R.id.mobileboardingpassval);
        mKioskCheckIn = (TextView) view.findViewById(R.id.kioskcheckinval);
        mCheckinInfosLabel = (TextView)view.findViewById(R.id.checkin_infos_label);
        // Runs on each onCreateView, so again every time the view is rebuilt.
        DataManager.getInstance().populateAirportsData();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a MyDalvevexHomeActivity; the cast throws ClassCastException otherwise.
        // It restores the airport the activity kept from an earlier pick.
        if ( isAdded() && getActivity() != null ) {
            airport = ((MyDalvevexHomeActivity)getActivity()).getAirport();
            fillAirportInfos(airport);
        }
    }

    /**
     * The same code is sent both as the extra and as the request code. onActivityResult does not
     * check requestCode, so any result reaching this fragment is treated as an airport pick.
     */
    private void openAutoCompleteDialog() {
        Intent intent = new Intent(getActivity(), AutoCompleteActivity.class);
        intent.putExtra(AutoCompleteActivity.REQUEST_CODE_BUNDLE_KEY, AutoCompleteActivity.CHECK_IN_OPTIONS_REQUEST_CODE);
        startActivityForResult(intent, AutoCompleteActivity.CHECK_IN_OPTIONS_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getActivity() != null && isAdded()) {
            // Keeps the soft keyboard hidden when this window comes back after the picker closes.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            if(data != null){
                // The airport is read before resultCode is checked. If the extra is missing,
                // airport becomes null and nothing on screen changes, since both inner branches
                // need a non-null airport.
                airport = data.getParcelableExtra(Airport.PARCELABLE_KEY_FROM);
                if(airport != null){
                // RESULT_OK renders the airport and hands it to the host, where onViewCreated
                // reads it back later. RESULT_CANCELED with an airport present hides the options
                // and header and shows the prompt, but leaves the host's stored airport and the
                // info label unchanged. Any other result code changes nothing.
                if (resultCode == Activity.RESULT_OK){
                    fillAirportInfos(airport);
                    ((MyDalvevexHomeActivity) getActivity()).setAirport(airport);
                }else if (resultCode == Activity.RESULT_CANCELED) {
                    mCheckinOptionsLayout.setVisibility(View.GONE);
                    mDefaultAutocomplete.setVisibility(View.VISIBLE);
                    mIataLabel.setVisibility(View.GONE);
                    mCountryAndCityLabel.setVisibility(View.GONE);
                }
                }
            }	else {
                // A result with no data intent clears only the local airport and shows the empty
                // prompt; the airport stored on the host is left as it was.
                airport = null;
                mCheckinOptionsLayout.setVisibility(View.GONE);
                mDefaultAutocomplete.setVisibility(View.VISIBLE);
                mIataLabel.setVisibility(View.GONE);
                mCountryAndCityLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Renders the header and service rows, then picks the extra note by IATA code: CDG, VIE, MXP
     * or FCO, and FRA, HAM or MUC each get their own string, and any other code hides the note. A
     * null airport only hides the note, leaving header and options as they were. getIataCode must
     * not return null, since switching on a null String throws NullPointerException.
     */
    private void fillAirportInfos(Airport airport){
        if (airport != null) {
            fillAirportHeader(airport);
            fillAirportOptions(airport);
            switch (airport.getIataCode()) {
                case "CDG":
                    showCheckinInfosLabel(R.string.myluxair_checkin_options_application_text);
                    break;
                case "VIE":
                    showCheckinInfosLabel(R.string.myluxair_checkin_options_application_Austrian_text);
                    break;
                case "MXP":
                case "FCO":
                    showCheckinInfosLabel(R.string.myluxair_checkin_options_application_Alitalia_text);
                    break;
                case "FRA":
                case "HAM":
                case "MUC":
                    showCheckinInfosLabel(R.string.myluxair_checkin_options_application_Lufthansa_text);
                    break;
                default:
                    mCheckinInfosLabel.setVisibility(View.GONE);
                    break;
            }
        }else {
            mCheckinInfosLabel.setVisibility(View.GONE);
        }
    }

    /**
     * The null check covers calls made before onCreateView has bound the label.
     */
    private void showCheckinInfosLabel(int textId) {
        if(mCheckinInfosLabel != null) {
            mCheckinInfosLabel.setText(getResources().getString(textId));
            mCheckinInfosLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the prompt with the IATA and location labels. The location is the country value, a
     * line break, then the airport value in upper case: country "France" and airport "Paris" give
     * "France\nPARIS". With no country, the location label keeps its previous text.
     */
    @SuppressLint("SetTextI18n")
    private void fillAirportHeader(Airport airport){
        if(airport == null)
            return;
        mDefaultAutocomplete.setVisibility(View.GONE);
        mIataLabel.setVisibility(View.VISIBLE);
        mCountryAndCityLabel.setVisibility(View.VISIBLE);

        mIataLabel.setText(airport.getIataCode());
        Country country = airport.getCountry();
        if (country != null) {
            mCountryAndCityLabel.setText(country.getValue() +
                    "\n" + airport.getValue().toUpperCase());
        }
    }

    /**
     * Shows the options panel even for a null airport, but fills values only when an airport is
     * given. Every row is first reset to no. Then each enabled service whose id equals a
     * ServiceType name turns its row to yes, so a service listed twice stays yes and unknown ids
     * are ignored. PRIORITY_CHECKIN drives the row bound to mMobileBoardingPass. getAirportService
     * must not return null.
     */
    private void fillAirportOptions(@Nullable Airport airport){
        mCheckinOptionsLayout.setVisibility(View.VISIBLE);

        List<EnabledService> enabledServices;
        if (airport != null) {

            enabledServices = airport.getEnabledServices();

            fillEmptyOptions();
            if (enabledServices != null && !enabledServices.isEmpty()) {
                for (EnabledService service : enabledServices) {
                    if (service.getAirportService().getId().equals(ServiceType.KIOSK_CHECKIN.name())) {
                        fillOption(mKioskCheckIn, true);
                    } else if (service.getAirportService().getId().equals(ServiceType.MOBILE_CHECKIN.name())) {
                        fillOption(mMobileCheckIn, true);
                    } else if (service.getAirportService().getId().equals(ServiceType.PRIORITY_CHECKIN.name())) {
                        fillOption(mMobileBoardingPass, true);
                    } else if (service.getAirportService().getId().equals(ServiceType.WEB_CHECKIN.name())) {
                        fillOption(mWebCheckIn, true);
                    }
                }
            }
        }
    }

    private void fillEmptyOptions() {
        fillOption(mMobileCheckIn, false);
        fillOption(mWebCheckIn, false);
        fillOption(mMobileBoardingPass, false);
        fillOption(mKioskCheckIn, false);
    }

    /**
     * Needs the fragment attached, since getString and getResources go through its host.
     */
    private void fillOption(TextView option, boolean available){
        if(available) {
            option.setText(getString(R.string.generic_yes_label));
            option.setTextColor(getResources().getColor(R.color.green));
        }else{
            option.setText(getString(R.string.generic_no_label));
            option.setTextColor(getResources().getColor(R.color.red));
        }
    }

}
