/*
 * Lets a traveller look up a booking by last name and booking reference and opens it in
 * WebViewActivity. Two watchers re-run isFormValid on each change and enable the retrieve button
 * only for a valid pair; a click re-checks the characters and builds the target URL from a string
 * resource. A separate terms-of-use link opens an info URL through WebViewHelper.
 */
package com.dalvevex.androidapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevex.androidapp.BaseApplication;
import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.activities.WebViewActivity;
import com.dalvevex.androidapp.helpers.WebViewHelper;

public class ManageMyBookingFragment extends AbstractFragment {
    /**
     * Matches any string that contains at least one character outside a-z and A-Z; the code
     * negates it to mean letters only, so "Dupont" passes and "Du Pont" fails because of the
     * space.
     */
    final String CHARACTER_ONLY = "^.*[^a-zA-Z].*$";
    /**
     * Same idea with digits allowed: "AB12CD" does not match and is accepted, while "AB-12C"
     * matches on the hyphen and is rejected.
     */
    final String CHARACTER_NUMBER_ONLY = "^.*[^a-zA-Z0-9].*$";
    /**
     * Minimum last name length; "Li" with 2 letters is the shortest accepted name.
     */
    final int LASTNAME_LENGHT_LIMIT = 2;
    /**
     * Exact booking reference length, enforced only in isFormValid.
     */
    final int PNR_LENGHT_LIMIT = 6;

    Button retrieveBookingButton;
    EditText userLastName;
    EditText userBookingReference;

    public static ManageMyBookingFragment newInstance() {
        return new ManageMyBookingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_manage_my_booking, container, false);

        TextView dalvevex_terms_of_use = (TextView) layout.findViewById(R.id.dalvevex_terms_of_use);

        dalvevex_terms_of_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded() && getActivity() != null) {
                    String urlToOpen = getActivity().getResources().getString(R.string.manage_mybooking_info_url);
                    WebViewHelper.showExtRedirectMessage(getActivity(), urlToOpen, false);
                }
            }
        });


        String title_line1 = String.format(getString(R.string.myluxair_login_welcome_header), getString(R.string.manage_mybooking_title));

        TextView headerTitle = (TextView) layout.findViewById(R.id.header_title);
        headerTitle.setText(Html.fromHtml(title_line1));
        headerTitle.setTypeface(BaseApplication.getLuxerineTypeFace());

        userLastName = (EditText) layout.findViewById(R.id.last_name_field);
        userBookingReference = (EditText) layout.findViewById(R.id.pnr_field);
        retrieveBookingButton = (Button) layout.findViewById(R.id.retrieve_booking_button);
        // Both fields are empty when the view is built, so the button starts disabled until the
        // watchers find a valid pair.
        retrieveBookingButton.setEnabled(false);

        retrieveBookingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String lastName = userLastName.getText().toString();
                final String bookingReference = userBookingReference.getText().toString();

                // The click repeats the letter and character checks but not the six-character
                // rule; that rule holds here only because the button is enabled solely when
                // isFormValid passed.
                if (lastName.length() >= LASTNAME_LENGHT_LIMIT && !lastName.matches(CHARACTER_ONLY)) {
                    Log.d("ManageMyBookingFragment", "LastName validaton SUCCESS");

                    if (!bookingReference.matches(CHARACTER_NUMBER_ONLY)) {
                        openWebViewFragment(lastName, bookingReference);
                    } else {
                        Log.d("ManageMyBookingFragment", "Booking reference validaton ERROR");
                    }

                } else {
                    Log.d("ManageMyBookingFragment", "LastName validation ERROR");
                }

            }
        });

        userLastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // onTextChanged already carries this field's new text, which is combined with the
                // other field's current text; each watcher mirrors the other.
                retrieveBookingButton.setEnabled(isFormValid(charSequence.toString(), userBookingReference.getText().toString()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        userBookingReference.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                retrieveBookingButton.setEnabled(isFormValid(userLastName.getText().toString(), charSequence.toString()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return layout;
    }

    /**
     * The URL resource is a format pattern; last name and booking reference fill its placeholders
     * in that order, and the activity is started only while the fragment is attached.
     */
    public void openWebViewFragment(String lastName, String bookingRef) {
        if (isAdded() && getActivity() != null) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            final String URL_TO_OPEN = getActivity().getString(R.string.manage_my_booking_url, lastName, bookingRef);
            intent.putExtra(WebViewActivity.URL_BUNDLE_KEY, URL_TO_OPEN);
            startActivity(intent);
        }
    }

    private boolean isFormValid(String lastName, String bookingRef) {
        // Example: ("Dupont", "AB12CD") is valid; ("D", "AB12CD") fails the length-2 rule;
        // ("Dupont", "AB12C") fails as 5 is not 6; ("Dupont", "AB 12C") fails on the space.
        return lastName.length() >= LASTNAME_LENGHT_LIMIT && !lastName.matches(CHARACTER_ONLY) &&
                !bookingRef.isEmpty() && !bookingRef.matches(CHARACTER_NUMBER_ONLY) && bookingRef.length() == PNR_LENGHT_LIMIT;
    }
}
