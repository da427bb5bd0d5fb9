/*
 * Runs the signed-in user's account area. onCreate loads the countries and profile cached in
 * DataManager and requests whichever is missing, then places the menu fragment. A menu choice goes
 * through onChoiceSelectionListener. For four screens it first checks the session token with
 * TokenValidityListener, loads the data that screen needs (passenger informations, PNR list,
 * profile or notifications), and only then shows the fragment through replaceFragment. Each
 * request gets its own ResponseListener, which stores the reply in the cached fields and refreshes
 * the fragments it finds by tag. A progress dialog is shown before most requests and hidden by the
 * listener's paths, and onPause hides it as well.
 */
package com.dalvevex.androidapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.errors.BuildingPutMapException;
import com.dalvevex.androidapp.fragments.DatePickerDialogFragment;
import com.dalvevex.androidapp.fragments.GenericDialogFragment;
import com.dalvevex.androidapp.fragments.MyDalvevexChangePasswordFragment;
import com.dalvevex.androidapp.fragments.MyDalvevexCheckinOptionFragment;
import com.dalvevex.androidapp.fragments.MyDalvevexHomeFragment;
import com.dalvevex.androidapp.fragments.MyDalvevexMyBookingFragment;
import com.dalvevex.androidapp.fragments.MyDalvevexMyBookingHistoryFragment;
import com.dalvevex.androidapp.fragments.MyDalvevexMyDetailFragment;
import com.dalvevex.androidapp.fragments.MyDalvevexPassengerEmptyInfosFragment;
import com.dalvevex.androidapp.fragments.MyDalvevexPassengerInformationsFragment;
import com.dalvevex.androidapp.fragments.MyDalvevexServicesFragment;
import com.dalvevex.androidapp.helpers.DateHelper;
import com.dalvevex.androidapp.helpers.ErrorHelper;
import com.dalvevex.androidapp.helpers.ParserJacksonHelper;
import com.dalvevex.androidapp.helpers.SharedPreferencesHelper;
import com.dalvevex.androidapp.listeners.NewPnrErrorListener;
import com.dalvevex.androidapp.managers.DataManager;
import com.dalvevex.androidapp.managers.RequestManager;
import com.dalvevex.androidapp.model.ErrorBody;
import com.dalvevex.androidapp.model.TokenValidity;
import com.dalvevex.androidapp.model.booking.BookedFlight;
import com.dalvevex.androidapp.model.booking.Passenger;
import com.dalvevex.androidapp.model.booking.PassengerNameRecord;
import com.dalvevex.androidapp.model.booking.Pnr;
import com.dalvevex.androidapp.model.booking.Segment;
import com.dalvevex.androidapp.model.enums.ErrorType;
import com.dalvevex.androidapp.model.profile.Countries;
import com.dalvevex.androidapp.model.profile.Country;
import com.dalvevex.androidapp.model.profile.Notifications;
import com.dalvevex.androidapp.model.profile.PassengerInformations;
import com.dalvevex.androidapp.model.profile.PasswordRequest;
import com.dalvevex.androidapp.model.profile.Profile;
import com.dalvevex.androidapp.model.profile.ProfileData;
import com.dalvevex.androidapp.model.routes.Airport;
import com.dalvevex.androidapp.network.ResponseListener;
import com.dalvevex.androidapp.utils.Constants;
import com.dalvevex.androidapp.utils.DalvevexLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * MyDalvevex area screen. When the layout has a right container (two panes), the left container
 * holds the MyDalvevexHomeFragment menu and the right one holds the selected screen. With one pane,
 * the left container holds both, and each screen is pushed onto the back stack above the menu. The
 * activity caches the profile, countries, passenger informations, notifications and booked
 * flights, and its fragments read them through the getters below.
 */
public class MyDalvevexHomeActivity extends DualPanActivity implements MyDalvevexHomeFragment.OnChoiceSelectionListener, MyDalvevexChangePasswordFragment.OnPasswordChangeListener, MyDalvevexPassengerInformationsFragment.OnFragmentInteractionListener, MyDalvevexMyDetailFragment.OnBirthDayInteractionListener, MyDalvevexMyDetailFragment.OnUserDataUpdateListener, MyDalvevexPassengerInformationsFragment.OnUpdatePassengerInformationsListener {

    /**
     * Both date-choice callbacks, onDaySelectionFromFragment and onBirthDayInteractionListener,
     * show the picker dialog under this tag.
     */
    public static final String DATE_PICKER_FRAGMENT_TAG = MyDalvevexHomeActivity.class.getCanonicalName() + ".datePicker";
    /**
     * Serves as the key for the selected screen's FRAGMENT_TAG in the saved instance state. It is
     * also the name of the intent extra read by changeDefaultFragmentByExtra.
     */
    public static final String SELECTED_FRAGMENT_TAG = MyDalvevexHomeActivity.class.getCanonicalName() + ".selectedFragment";
    private static final String TAG = MyDalvevexHomeActivity.class.getSimpleName();
    /**
     * Bundle key for mAirport. It is built from the simple name, unlike the two public keys, which
     * use the canonical name.
     */
    private static final String AIRPORT_TAG = MyDalvevexHomeActivity.class.getSimpleName() + ".airport";
    /**
     * Null until the passenger informations request succeeds. While it is null,
     * managePassengerInformation sends the request instead of showing a screen.
     */
    private PassengerInformations passengerInformations;
    /**
     * FRAGMENT_TAG of the screen last chosen. replaceFragment, the token listener and the
     * notifications listener write it, and onSaveInstanceState keeps it. The profile listener
     * reads it to decide whether the detail screen still has to be shown.
     */
    private String selectedFragment;
    /**
     * Offered to fragments through getAirport and setAirport, and kept across recreation as a
     * Parcelable under AIRPORT_TAG.
     */
    private Airport mAirport;
    private Profile mProfile;
    /**
     * Null until the notifications request succeeds. While it is null, choosing the services
     * screen sends that request before the screen is shown.
     */
    private Notifications mPassengerNotifications;
    /**
     * fillBookedFlightsList empties and refills this list and the next one in place on each
     * non-empty PNR reply, so fragments holding the returned reference see the new content.
     */
    private List<BookedFlight> mPastBookedFlights = new ArrayList<BookedFlight>();
    private List<BookedFlight> mFutureBookedFlights = new ArrayList<BookedFlight>();
    private List<BookedFlight> mBookedFlights = new ArrayList<BookedFlight>();
    /**
     * onCreate replaces this with the list held by DataManager, so the country listener's clear,
     * addAll and sort change that shared list.
     */
    private List<Country> mCountriesList = new ArrayList<Country>();

    @Override
    public Constants.DrawerItem getDrawerSelection() {
        // Tells the drawer built by DualPanActivity which entry to mark as current.
        return Constants.DrawerItem.MYLUXAIR;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only opened with a user token, so logout is offered here.
        setLogoutVisible(true);

        // The returned list is checked below. A non-empty one is used as it is and no country
        // request is sent.
        mCountriesList = DataManager.getInstance().getCountries();

        // Only an empty list triggers the fetch. The default country is added first so the detail
        // screen has one entry until the reply arrives. On success the listener clears the list,
        // which drops the default.
        if (mCountriesList != null && mCountriesList.isEmpty()) {
            mCountriesList.add(defaultLuxCountry()); //if the server fails, we can set at least luxemburg as a default
            RequestManager.getInstance().sendGetCountriesRequest(countryListener());
        }

        // check if the profile is already cached
        if (DataManager.getInstance().getProfile() == null) {
            // The profile listener also stores the result in DataManager, so a later creation of
            // this activity takes the else branch and sends no request.
            getUserProfileFromWS();
        } else {
            mProfile = DataManager.getInstance().getProfile();
        }

        // Recreation path: the chosen screen and the airport come back from the bundle. A missing
        // screen tag falls back to the detail screen.
        if (savedInstanceState != null) {
            selectedFragment = savedInstanceState.getString(SELECTED_FRAGMENT_TAG);
            mAirport = savedInstanceState.getParcelable(AIRPORT_TAG);

            if (selectedFragment == null) {
                selectedFragment = MyDalvevexMyDetailFragment.FRAGMENT_TAG;
            }
            //if landscape
            if (findViewById(R.id.activity_main_right_container) != null) {
                // Only in two panes is the selection replayed, and this repeats the token check.
                // In one pane nothing is replaced here, and the screens shown are those the
                // fragment manager restores.
                onChoiceSelectionListener(selectedFragment);
                // The gray background is applied to the right pane each time a screen is placed
                // there from onCreate or from the extra.
                findViewById(R.id.activity_main_right_container).setBackgroundColor(getResources().getColor(R.color.opacity_gray));
            }
        } else {
            // for smartphone in portrait change fragment when a choice is selected
            if (findViewById(R.id.activity_main_right_container) != null) {
                // tablet
                selectedFragment = MyDalvevexMyDetailFragment.FRAGMENT_TAG;
                // A fresh two-pane start opens the detail screen, which goes through the token
                // check first.
                onChoiceSelectionListener(selectedFragment);
                findViewById(R.id.activity_main_right_container).setBackgroundColor(getResources().getColor(R.color.opacity_gray));
            } else {
                // One pane on a fresh start: the menu alone fills the left container.
                ViewGroup containerLayout =
                        (ViewGroup) findViewById(R.id.activity_main_left_container);
                if (containerLayout != null) {
                    //First Fragment to show on portrait
                    MyDalvevexHomeFragment myDalvevexHomeFragment = new MyDalvevexHomeFragment();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    // The menu is committed under its FRAGMENT_TAG without a back stack entry.
                    // onBackPressed finds it by that tag, and a back press with no stacked screen
                    // leaves the activity.
                    transaction.replace(containerLayout.getId(), myDalvevexHomeFragment, MyDalvevexHomeFragment.FRAGMENT_TAG);
                    transaction.commit();
                }
                // Called after the menu commit, so a screen opened from the extra is stacked above
                // the menu.
                changeDefaultFragmentByExtra();
            }
        }
    }

    /**
     * Opens a screen named by the intent extra once: the extra is removed after use, so later
     * calls do nothing. The token listener calls this after every reply. In two panes the named
     * screen goes through the normal selection. In one pane the change-password screen is shown
     * whatever the extra names.
     */
    private void changeDefaultFragmentByExtra() {
        Intent intent = getIntent();
        // TextUtils.isEmpty is true for both a missing extra and an empty string, so either case
        // leaves the current screen alone.
        if (!TextUtils.isEmpty(intent.getStringExtra(SELECTED_FRAGMENT_TAG))) {
            selectedFragment = intent.getStringExtra(SELECTED_FRAGMENT_TAG);
            // for smartphone in portrait change fragment when a choice is selected
            if (findViewById(R.id.activity_main_right_container) != null) {
                // tablet
                onChoiceSelectionListener(selectedFragment);
                findViewById(R.id.activity_main_right_container).setBackgroundColor(getResources().getColor(R.color.opacity_gray));
            } else {
                //go to change password fragment;
                displayChangePassword();
            }
            // Removing the extra from the held intent keeps the next call from opening the screen
            // again.
            intent.removeExtra(SELECTED_FRAGMENT_TAG);
        }
    }

    @Override
    public void onChoiceSelectionListener(String selectedFragment) {
        // An empty string is passed to the menu in one pane. In two panes it gets the chosen tag,
        // the only case where the menu and the screen are visible together.
        String currentHomeFragment = "";
        // only need current fragment in tablet mode
        if (findViewById(R.id.activity_main_right_container) != null) {
            currentHomeFragment = selectedFragment;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment f = MyDalvevexHomeFragment.newInstance(currentHomeFragment);
        transaction.replace(R.id.activity_main_left_container, f, MyDalvevexHomeFragment.FRAGMENT_TAG);
        transaction.commit();
        // The back arrow is set here. In two panes replaceFragment sets the drawer icon right
        // after when the screen is shown directly. On the token path that happens only after the
        // reply.
        showBackarrow();
        // These four screens need server data and a valid session, so they are displayed from
        // TokenValidityListener after the check. Any other tag is mapped and shown at once, and an
        // unknown tag maps to null and is only logged.
        if (selectedFragment.equals(MyDalvevexMyDetailFragment.FRAGMENT_TAG)
                || selectedFragment.equals(MyDalvevexPassengerInformationsFragment.FRAGMENT_TAG)
                || selectedFragment.equals(MyDalvevexServicesFragment.FRAGMENT_TAG)
                || selectedFragment.equals(MyDalvevexMyBookingFragment.FRAGMENT_TAG)) {

            // Hidden again by whichever branch of the token listener ends the request. A reply
            // arriving while paused skips that, and onPause hides it instead.
            showProgressDialogFragment();
            //need to check the token
            RequestManager.getInstance().sendCheckTokenRequest(new TokenValidityListener(selectedFragment));
        } else {
            final Fragment fragment = getDalvevexFragmentByTag(selectedFragment);

            // false only affects two panes. In one pane replaceFragment always adds a back stack
            // entry.
            replaceFragment(selectedFragment, fragment, false);
        }
    }

    /**
     * Maps a FRAGMENT_TAG to a new fragment instance. An unmatched tag, such as the booking
     * history tag, gives null, which replaceFragment logs instead of committing. The passenger
     * informations screen is built in view mode here.
     */
    private Fragment getDalvevexFragmentByTag(String selectedFragment) {
        Fragment fragment;
        if (selectedFragment.equals(MyDalvevexMyDetailFragment.FRAGMENT_TAG)) {
            fragment = MyDalvevexMyDetailFragment.newInstance();
        } else if (selectedFragment.equals(MyDalvevexPassengerInformationsFragment.FRAGMENT_TAG)) {
            fragment = MyDalvevexPassengerInformationsFragment.newInstance(false);
        } else if (selectedFragment.equals(MyDalvevexPassengerEmptyInfosFragment.FRAGMENT_TAG)) {
            fragment = MyDalvevexPassengerEmptyInfosFragment.newInstance();
        } else if (selectedFragment.equals(MyDalvevexServicesFragment.FRAGMENT_TAG)) {
            fragment = MyDalvevexServicesFragment.newInstance();
        } else if (selectedFragment.equals(MyDalvevexMyBookingFragment.FRAGMENT_TAG)) {
            fragment = MyDalvevexMyBookingFragment.newInstance();
        } else if (selectedFragment.equals(MyDalvevexCheckinOptionFragment.FRAGMENT_TAG)) {
            fragment = MyDalvevexCheckinOptionFragment.newInstance();
        } else if (selectedFragment.equals(MyDalvevexChangePasswordFragment.FRAGMENT_TAG)) {
            fragment = MyDalvevexChangePasswordFragment.newInstance();
        } else {
            fragment = null;
        }
        return fragment;
    }

    public void displayPassengerFragmentEditMode() {
        // Edit mode uses the same tag as view mode, so lookups by
        // MyDalvevexPassengerInformationsFragment.FRAGMENT_TAG find either one.
        final MyDalvevexPassengerInformationsFragment fragment = MyDalvevexPassengerInformationsFragment.newInstance(true);
        // false keeps the right pane's history unchanged in two panes. In one pane the edit screen
        // is stacked as usual.
        replaceFragment(MyDalvevexPassengerInformationsFragment.FRAGMENT_TAG, fragment, false);
    }

    public void displayBookingsHistory() {
        Fragment fragment = MyDalvevexMyBookingHistoryFragment.newInstance();
        // true keeps the booking screen under the history in two panes as well, so back returns to
        // it.
        replaceFragment(MyDalvevexMyBookingHistoryFragment.FRAGMENT_TAG, fragment, true);
    }

    public void displayChangePassword() {
        Fragment fragment = MyDalvevexChangePasswordFragment.newInstance();
        // true stacks the form in both layouts, so back leaves it for the previous screen.
        replaceFragment(MyDalvevexChangePasswordFragment.FRAGMENT_TAG, fragment, true);
    }

    /**
     * Replace a fragment with a new one, addToBackStack if true else no
     *
     * @param selectedFragment
     * @param fragment
     * @param addToBackStack
     */
    private void replaceFragment(String selectedFragment, Fragment fragment, boolean addToBackStack) {

        //the booking screen pans when the soft keyboard opens, the others resize
        if (selectedFragment.equals(MyDalvevexMyBookingFragment.FRAGMENT_TAG)) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        // Stored before the null check, so an unknown tag still becomes the selection saved in
        // onSaveInstanceState.
        this.selectedFragment = selectedFragment;

        if (fragment != null) {
            // replace fragment
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Two panes: the screen goes to the right container and is stacked only when asked.
            // The drawer icon stays because the menu is still visible.
            if (findViewById(R.id.activity_main_right_container) != null) {
                // tablet
                if (addToBackStack)
                    transaction.addToBackStack(selectedFragment);

                transaction = transaction.replace(R.id.activity_main_right_container, fragment, selectedFragment);
                showDrawerIcon();
            } else {
                // smartphone
                showBackarrow();
                // One pane: the screen covers the menu in the left container and is always stacked
                // under its own tag. onBackPressed uses that name to pop the empty-infos entry.
                transaction = transaction.replace(R.id.activity_main_left_container, fragment, selectedFragment);
                transaction.addToBackStack(selectedFragment);

            }
            // Listeners call this from network replies that can arrive after the state is saved.
            // commitAllowingStateLoss commits without an IllegalStateException, and the change can
            // be lost if the activity is then recreated.
            transaction.commitAllowingStateLoss();
        } else {
            DalvevexLog.d(TAG, "OnChoiceSelectionListener : Fragment " + selectedFragment
                    + " not found");
        }
    }

    /**
     * Passes the date chosen in the date picker dialog to the displayed fragments
     *
     * @param newDate
     */

    public void notifyFragmentFromDatePickerDialog(Date newDate) {
        // Both receivers share the one picker tag, so each fragment present gets the date. Either
        // may be missing, and each lookup is checked on its own.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(MyDalvevexPassengerInformationsFragment.FRAGMENT_TAG);
        if (fragment != null) {
            ((MyDalvevexPassengerInformationsFragment) fragment).updateDate(newDate);
        }

        MyDalvevexMyDetailFragment myDalvevexMyDetailFragment = (MyDalvevexMyDetailFragment) getSupportFragmentManager().findFragmentByTag(MyDalvevexMyDetailFragment.FRAGMENT_TAG);
        if (myDalvevexMyDetailFragment != null) {
            myDalvevexMyDetailFragment.updateBirthDay(newDate);
        }
    }

    private void updatePassword(PasswordRequest passwordRequest) {

        // hideProgressDialogFragment in getUpdatePasswordListener closes this on success or on
        // error.
        showProgressDialogFragment();
        String body = ParserJacksonHelper.pojoToJson(passwordRequest);

        RequestManager.getInstance().sendUpdatePasswordRequest(getUpdatePasswordListener(), body);
    }

    private ResponseListener<String> getUpdatePasswordListener() {
        return new ResponseListener<String>() {

            @Override
            public void onResponseSuccess(Request<String> request, String response) {
                // On success, the change-password fragment, looked up by its tag, is told the
                // change worked.
                hideProgressDialogFragment();
                ((MyDalvevexChangePasswordFragment) getSupportFragmentManager().findFragmentByTag(MyDalvevexChangePasswordFragment.FRAGMENT_TAG)).success();
            }

            @Override
            public void onResponseError(Request<String> request, VolleyError volleyError) {
                hideProgressDialogFragment();
                // ErrorHelper turns the Volley error into an ErrorBody, which is then shown as a
                // toast. The form stays open so the user can retry.
                ErrorBody errorBody = ErrorHelper.manageError(volleyError);

                ErrorHelper.showToastError(MyDalvevexHomeActivity.this, errorBody);
            }
        };
    }


    @Override
    public void onPasswordChangeListener(String oldPassword, String newPassword) {
        // The request body carries the two strings typed in the fragment, serialised to JSON by
        // updatePassword.
        PasswordRequest passwordRequest = new PasswordRequest();
        passwordRequest.setOldPassword(oldPassword);
        passwordRequest.setNewPassword(newPassword);
        updatePassword(passwordRequest);
    }

    public void showDialogMessage(String titleMessage, String message) {
        // The class name is the dialog's tag. Nothing in this activity looks the dialog up again.
        GenericDialogFragment dialogFragment = GenericDialogFragment.newInstance(titleMessage, message);
        dialogFragment.show(getSupportFragmentManager(),
                GenericDialogFragment.class.getName());
    }

    @Override
    public void onBackPressed() {
        // The soft keyboard is closed first so it does not stay open over the screen the back
        // press reveals.
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // The drawer icon is set before the default handling. The single-pane check below restores
        // the back arrow when a screen is still stacked over the menu.
        showDrawerIcon();
        // Pops the top back stack entry, or finishes the activity when none is left.
        super.onBackPressed();
        //if single pane
        if (findViewById(R.id.activity_main_right_container) == null) {
            // In one pane, a menu that is not added means another screen still covers it, so the
            // back arrow comes back.
            if (!getSupportFragmentManager().findFragmentByTag(MyDalvevexHomeFragment.FRAGMENT_TAG).isAdded()) {
                showBackarrow();
            }
        }
        // The empty-infos screen is never a place to return to. Its named entry and every entry
        // above it are popped, so the next back goes further down.
        if (getSupportFragmentManager().findFragmentByTag(MyDalvevexPassengerEmptyInfosFragment.FRAGMENT_TAG) != null) {
            getSupportFragmentManager().popBackStack(MyDalvevexPassengerEmptyInfosFragment.FRAGMENT_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button acts as back only while the back arrow is shown, that is, while the
        // drawer indicator is off. Otherwise the superclass handles it.
        if (item.getItemId() == android.R.id.home) {
            if (!mNavigationDrawerFragment.mDrawerToggle.isDrawerIndicatorEnabled()) {
                onBackPressed();
                return true;
            }
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDaySelectionFromFragment() {
        // The picker opens on today's date with the DEFAULT range state.
        DatePickerDialogFragment dialogFragment = DatePickerDialogFragment.newInstance(new Date(), DatePickerDialogFragment.RangeState.DEFAULT);
        dialogFragment.show(getSupportFragmentManager(), DATE_PICKER_FRAGMENT_TAG);

    }

    /**
     * Null until the first passenger informations reply. Fragments read it after
     * managePassengerInformation has shown them.
     */
    public PassengerInformations getPassengerInformations() {
        return passengerInformations;
    }

    /**
     * Listener handling the response of the user passengerInformations request
     */
    private ResponseListener<PassengerInformations> getPassengerInformationsListener() {
        return new ResponseListener<PassengerInformations>() {
            @Override
            public void onResponseSuccess(Request<PassengerInformations> request, PassengerInformations response) {
                // The field is set before the call, so managePassengerInformation now takes its
                // display branch instead of requesting again.
                passengerInformations = response;
                managePassengerInformation();
            }

            @Override
            public void onResponseError(Request<PassengerInformations> request, VolleyError volleyError) {
                // On failure no screen is shown and the previous one stays. The dialog opened for
                // the token check is closed here.
                hideProgressDialogFragment();
                ErrorBody errorBody = ErrorHelper.manageError(volleyError);
                ErrorHelper.showToastError(MyDalvevexHomeActivity.this, errorBody);
            }
        };
    }

    @Override
    public void onBirthDayInteractionListener() {
        // Same picker as onDaySelectionFromFragment, under the same tag.
        // notifyFragmentFromDatePickerDialog sends a chosen date to both possible receivers.
        DatePickerDialogFragment dialogFragment = DatePickerDialogFragment.newInstance(new Date(), DatePickerDialogFragment.RangeState.DEFAULT);
        dialogFragment.show(getSupportFragmentManager(), DATE_PICKER_FRAGMENT_TAG);

    }

    /**
     * Save the state of the screen
     *
     * @param savedInstanceState
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // super runs first so the fragment manager's own state is saved along with these two keys.
        super.onSaveInstanceState(savedInstanceState);

        // Save the selectedFragment String so we can determine
        // in OnCreate method which fragment to display
        if (selectedFragment != null) {
            savedInstanceState.putString(SELECTED_FRAGMENT_TAG, selectedFragment);

        }
        if (mAirport != null) {
            savedInstanceState.putParcelable(AIRPORT_TAG, mAirport);
        }

    }

    private void getBookedFlights(final boolean fromHome) {
        // fromHome only decides whether the booking screen is shown after the reply. The list is
        // fetched the same way in both cases.
        RequestManager.getInstance().sendGetPnrListRequest(getPnrListener(fromHome));
    }

    /**
     * Method which retrieves pnr
     *
     * @param fromHome true to display the booking fragment once the list is loaded
     * @return response listener for the get PNR list request
     */
    private ResponseListener<PassengerNameRecord> getPnrListener(final boolean fromHome) {
        return new ResponseListener<PassengerNameRecord>() {
            @Override
            public void onResponseSuccess(Request<PassengerNameRecord> request, PassengerNameRecord response) {
                DalvevexLog.d(TAG, "Request " + request.getUrl() + " GET PNR succeeded");

                // A null reply or list leaves the lists untouched. The dialog is still hidden and,
                // from the token path, the booking screen is still shown with the old lists.
                if (response != null && response.getPnrList() != null) {
                    List<Pnr> bookedPnrs = response.getPnrList();

                    // An empty PNR list leaves the previously filled past and future lists as they
                    // were, and so does a reply without a list.
                    if (!bookedPnrs.isEmpty()) {
                        // Filling comes first so the refreshed fragment reads the new past and
                        // future lists.
                        fillBookedFlightsList(bookedPnrs);
                        refreshBookingList();
                    }
                }

                hideProgressDialogFragment();

                // True on the token path, where the booking screen is shown only after the list
                // has loaded. False after posting a PNR, where the screen is already there and
                // refreshBookingList updated it in place.
                if (fromHome) {
                    MyDalvevexMyBookingFragment fragment = MyDalvevexMyBookingFragment.newInstance();
                    replaceFragment(MyDalvevexMyBookingFragment.FRAGMENT_TAG, fragment, false);
                }
            }

            @Override
            public void onResponseError(Request<PassengerNameRecord> request, VolleyError volleyError) {
                // On failure only the dialog is hidden. No toast appears, and on the token path
                // the booking screen is not shown.
                DalvevexLog.d(TAG, "Request " + request.getUrl() + " GET PNR failed");
                hideProgressDialogFragment();
            }
        };
    }

    /**
     * Updates the booking list in MyBookingFragment
     */
    private void refreshBookingList() {
        MyDalvevexMyBookingFragment fragment = ((MyDalvevexMyBookingFragment) getSupportFragmentManager()
                .findFragmentByTag(MyDalvevexMyBookingFragment.FRAGMENT_TAG));
        // Checking isAdded as well keeps a fragment that is found but no longer attached from
        // being refreshed.
        if (fragment != null && fragment.isAdded()) {
            fragment.refreshBookingList();
        }
    }

    /**
     * Method which fills the booked flights
     *
     * @param bookedPnrs
     */
    private void fillBookedFlightsList(List<Pnr> bookedPnrs) {
        // Cleared rather than replaced, so fragments that keep the list references see the new
        // content.
        mPastBookedFlights.clear();
        mFutureBookedFlights.clear();
        // One instant for the whole fill, so every segment is compared against the same time.
        Date now = new Date();

        for (Pnr pnr : bookedPnrs) {
            // Each flight takes the name of the PNR's first passenger. A PNR without passengers
            // gives empty names.
            String firstName = "";
            String lastName = "";
            if (!pnr.getPassengers().isEmpty()) {
                Passenger passenger = pnr.getPassengers().get(0);
                firstName = passenger.getFirstName();
                lastName = passenger.getLastName();
            }

            // One BookedFlight per segment: a PNR with two segments gives two entries that share
            // the name and the PNR code.
            for (Segment segment : pnr.getSegments()) {
                BookedFlight bookedFlight = new BookedFlight();

                bookedFlight.setFirstName(firstName);
                bookedFlight.setLastName(lastName);
                bookedFlight.setAmadeusPNR(pnr.getAmadeusPnr());
                bookedFlight.setDepartureAirport(segment.getDepartureAirport());
                bookedFlight.setArrivalAirport(segment.getArrivalAirport());
                bookedFlight.setFlightNumber(segment.getFlightNumber());

                String strFlightDate = segment.getDepartureDate();
                // A segment with an empty departure date is dropped from both lists.
                if (!TextUtils.isEmpty(strFlightDate)) {
                    Date flightDate = DateHelper.getDateFromString(strFlightDate, "yyyy-MM-dd'T'HH:mm:ss");
                    bookedFlight.setFlightDate(flightDate);
                    // The comparison is strictly after now, so a flight at the same instant, or
                    // one whose date failed to parse to null, goes to the past list.
                    if (flightDate != null && flightDate.after(now)) {
                        mFutureBookedFlights.add(bookedFlight);
                    } else {
                        mPastBookedFlights.add(bookedFlight);
                    }
                }
            }

        }
    }

    /**
     * Post the new pnr code to the webservice
     *
     * @param pnr
     */
    public void addPnr(final String pnr, final NewPnrErrorListener errorListener) {
        // The dialog stays up through the follow-up list request on success and is hidden by its
        // listener. On error getNewPnrListener hides it.
        showProgressDialogFragment();
        RequestManager.getInstance().sendPostPnrRequest(getNewPnrListener(errorListener), pnr);
    }

    /**
     * @return response listener for post PNR request
     */
    private ResponseListener<String> getNewPnrListener(final NewPnrErrorListener errorListener) {
        return new ResponseListener<String>() {
            @Override
            public void onResponseSuccess(Request<String> request, String response) {
                DalvevexLog.d(TAG, "Request " + request.getUrl() + " POST PNR succeeded");
                // After the code is accepted the PNR list is reloaded. The booking screen, already
                // shown, is refreshed rather than replaced.
                getBookedFlights(false);
            }

            @Override
            public void onResponseError(Request<String> request, VolleyError volleyError) {
                DalvevexLog.d(TAG, "Request " + request.getUrl() + " POST PNR failed");
                hideProgressDialogFragment();
                // Every failure, whatever its cause, is reported to the caller's listener as an
                // invalid number.
                errorListener.onInvalidNumber();
            }
        };
    }

    public List<BookedFlight> getBookedFlights() {
        return mBookedFlights;
    }

    public List<BookedFlight> getPastBookedFlights() {
        return mPastBookedFlights;
    }

    public List<BookedFlight> getFutureBookedFlights() {
        return mFutureBookedFlights;
    }

    @Override
    public void onUserDataUpdateListener(Profile profile) {
        // The edited profile goes to updateUserProfile. The detail fragment is refreshed only when
        // the fetch after a successful PUT comes back.
        updateUserProfile(profile);
    }

    @Override
    public void onUpdatePassengerInformationsListener(String putBody) {
        // The body is built by the fragment. No dialog is shown here, though
        // updatePassengerListener hides one on both paths.
        RequestManager.getInstance().sendUpdatePassengerInfoRequest(updatePassengerListener(), putBody);

    }

    /**
     * Launch the request to retrieve the users profile and manage the response
     */
    private void getUserProfileFromWS() {
        // The caller shows the progress dialog when one is wanted. getProfileListener hides it on
        // both paths.
        RequestManager.getInstance().sendGetUserProfileRequest(getProfileListener());

    }

    /**
     * Listener handling the response of the user profile request
     */
    private ResponseListener<ProfileData> getProfileListener() {
        return new ResponseListener<ProfileData>() {
            @Override
            public void onResponseSuccess(Request<ProfileData> request, ProfileData profileData) {
                // A null reply keeps the previous profile. The drawer and the fragments are still
                // refreshed below.
                if (profileData != null) {
                    mProfile = profileData.getProfile();
                    // Stored in shared preferences and in DataManager so later screens and later
                    // creations reuse it without a request.
                    SharedPreferencesHelper.registerUserDetails(mProfile, MyDalvevexHomeActivity.this);
                    DataManager.getInstance().setProfile(mProfile);
                }

                updateDrawerName();

                MyDalvevexHomeFragment myDalvevexHomeFragment = (MyDalvevexHomeFragment) getSupportFragmentManager().findFragmentByTag(MyDalvevexHomeFragment.FRAGMENT_TAG);
                if (myDalvevexHomeFragment != null) {
                    myDalvevexHomeFragment.updateWelcomText();
                }

                // If the detail screen exists it is refreshed. If not, and it is the selected
                // screen, it is created and shown here. This is how the token path without a
                // profile ends.
                MyDalvevexMyDetailFragment fragment = (MyDalvevexMyDetailFragment) getSupportFragmentManager().findFragmentByTag(MyDalvevexMyDetailFragment.FRAGMENT_TAG);
                if (fragment != null) {
                    fragment.refreshData();
                } else {
                    // The detail screen is selected but not displayed yet: display it
                    if (selectedFragment != null && selectedFragment.equals(MyDalvevexMyDetailFragment.FRAGMENT_TAG)) {
                        // getDalvevexFragmentByTag gives a MyDalvevexMyDetailFragment for this
                        // tag, and the cast below relies on that.
                        Fragment myDetailFragment = getDalvevexFragmentByTag(MyDalvevexMyDetailFragment.FRAGMENT_TAG);
                        replaceFragment(MyDalvevexMyDetailFragment.FRAGMENT_TAG, myDetailFragment, false);
                        ((MyDalvevexMyDetailFragment) myDetailFragment).refreshData();
                    }
                }
                hideProgressDialogFragment();
            }

            @Override
            public void onResponseError(Request<ProfileData> request, VolleyError volleyError) {
                hideProgressDialogFragment();
                ErrorBody errorBody = ErrorHelper.manageError(volleyError);
                ErrorHelper.showToastError(MyDalvevexHomeActivity.this, errorBody);
            }
        };
    }

    private ResponseListener<Countries> countryListener() {
        return new ResponseListener<Countries>() {

            @Override
            public void onResponseSuccess(Request<Countries> request, Countries response) {
                // clear plus addAll replaces the default country with the server list. The list is
                // then sorted by Country's natural order, all in DataManager's shared list.
                mCountriesList.clear();
                mCountriesList.addAll(response.getCountries());
                Collections.sort(mCountriesList);
                MyDalvevexMyDetailFragment fragment = (MyDalvevexMyDetailFragment) getSupportFragmentManager().findFragmentByTag(MyDalvevexMyDetailFragment.FRAGMENT_TAG);
                if (fragment != null) {
                    fragment.refreshData();
                }
            }

            @Override
            public void onResponseError(Request<Countries> request, VolleyError volleyError) {
            }
        };
    }

    /**
     * Builds a one-entry country from the Country constants. onCreate uses it as a placeholder
     * until the country reply arrives.
     */
    public Country defaultLuxCountry() {
        Country luxemburg = new Country();
        luxemburg.setCountryCode(Country.LUX_COUNTRY_CODE);
        luxemburg.setPhoneCode(Country.LUX_PHONE_CODE);
        luxemburg.setDescription(Country.LUX_DESCRIPTION);

        return luxemburg;
    }

    public void updateUserProfile(Profile profile) {
        if (profile != null) {
            try {
                // profileToPut can throw BuildingPutMapException, which is caught and logged. In
                // that case, or when the JSON is null, no dialog is shown and no request is sent.
                String putBody = ParserJacksonHelper.pojoToJson(profile.profileToPut());
                if (putBody != null) {
                    showProgressDialogFragment();
                    RequestManager.getInstance().sendUpdateUserProfileRequest(getUpdateProfileListener(), putBody);
                }
            } catch (BuildingPutMapException e) {
                DalvevexLog.d(TAG, e.getMessage());
            }
        }
    }

    private ResponseListener<String> getUpdateProfileListener() {
        return new ResponseListener<String>() {

            @Override
            public void onResponseSuccess(Request<String> request, String response) {
                // After a successful PUT the profile is fetched again, so the cache, drawer and
                // fragments show the server's copy. That fetch's listener hides the dialog opened
                // in updateUserProfile.
                getUserProfileFromWS();
            }

            @Override
            public void onResponseError(Request<String> request, VolleyError volleyError) {
                hideProgressDialogFragment();
                ErrorBody errorBody = ErrorHelper.manageError(volleyError);
                ErrorHelper.showToastError(MyDalvevexHomeActivity.this, errorBody);

            }
        };
    }

    public void managePassengerInformation() {

        // While paused nothing is requested or shown, and onPause has already hidden the dialog.
        if (isPaused()) {
            return;
        }
        if (passengerInformations == null) {
            // The reply's listener stores the result and calls this method again, which then shows
            // a screen.
            RequestManager.getInstance().sendGetPassengerInformationsRequest(getPassengerInformationsListener());
        } else {
            Fragment fragment;
            String fragmentTag;
            // Without an identity card the empty-infos screen is shown. Otherwise the informations
            // open in view mode.
            if (passengerInformations.getIdentityCard() == null) {
                fragment = MyDalvevexPassengerEmptyInfosFragment.newInstance();
                fragmentTag = MyDalvevexPassengerEmptyInfosFragment.FRAGMENT_TAG;
            } else {
                fragment = MyDalvevexPassengerInformationsFragment.newInstance(false);
                fragmentTag = MyDalvevexPassengerInformationsFragment.FRAGMENT_TAG;
            }


            // In one pane this adds a back stack entry named after the chosen tag. For the
            // empty-infos screen, that entry is the one onBackPressed pops.
            replaceFragment(fragmentTag, fragment, false);
            hideProgressDialogFragment();
        }

    }

    private ResponseListener<String> updatePassengerListener() {
        return new ResponseListener<String>() {
            @Override
            public void onResponseSuccess(Request<String> request, String response) {
                hideProgressDialogFragment();
                // On success the form goes back to view mode, and the informations are fetched
                // again. That reply passes through managePassengerInformation, which puts a new
                // fragment in place.
                MyDalvevexPassengerInformationsFragment fragment = (MyDalvevexPassengerInformationsFragment) getSupportFragmentManager().findFragmentByTag(MyDalvevexPassengerInformationsFragment.FRAGMENT_TAG);
                if (fragment != null) {
                    fragment.editionMode(false);
                }
                RequestManager.getInstance().sendGetPassengerInformationsRequest(getPassengerInformationsListener());
            }

            @Override
            public void onResponseError(Request<String> request, VolleyError volleyError) {
                hideProgressDialogFragment();
                ErrorBody errorBody = ErrorHelper.manageError(volleyError);
                ErrorHelper.showToastError(MyDalvevexHomeActivity.this, errorBody);

            }
        };
    }

    public Profile getProfile() {
        return mProfile;
    }

    public void setProfile(Profile profile) {
        this.mProfile = profile;
    }

    public List<Country> getCountriesList() {
        return mCountriesList;
    }

    private ResponseListener<Notifications> getPassengerNotificationsListener() {
        return new ResponseListener<Notifications>() {
            @Override
            public void onResponseSuccess(Request<Notifications> request, Notifications response) {

                // protect on request response , if the activity is in pause
                if (MyDalvevexHomeActivity.this.isPaused()) {
                    return;
                }
                hideProgressDialogFragment();
                mPassengerNotifications = response;
                // Set here because this reply, not replaceFragment's caller, decides what is
                // displayed. The services fragment then reads the notifications through
                // getPassengerNotifications.
                selectedFragment = MyDalvevexServicesFragment.FRAGMENT_TAG;
                hideProgressDialogFragment();
                Fragment fragment = getDalvevexFragmentByTag(selectedFragment);
                replaceFragment(selectedFragment, fragment, false);
            }

            @Override
            public void onResponseError(Request<Notifications> request, VolleyError volleyError) {
                DalvevexLog.d(TAG, "Passenger notification error :", volleyError);
                hideProgressDialogFragment();
                ErrorBody errorBody = ErrorHelper.manageError(volleyError);
                ErrorHelper.showToastError(MyDalvevexHomeActivity.this, errorBody);

            }
        };
    }

    public Notifications getPassengerNotifications() {
        return mPassengerNotifications;
    }

    public Airport getAirport() {
        return mAirport;
    }

    public void setAirport(Airport airport) {
        this.mAirport = airport;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Several listeners return early while paused without hiding the dialog, so it is hidden
        // here instead.
        hideProgressDialogFragment();
    }

    /**
     * Holds the tag of the chosen screen until the token reply arrives. A valid session leads to
     * loading that screen's data and showing it. An invalid one, or an authentication error, sends
     * the user back to login.
     */
    private class TokenValidityListener implements ResponseListener<TokenValidity> {

        private String mFragmentName;

        protected TokenValidityListener(String fragmentName) {
            mFragmentName = fragmentName;
        }

        @Override
        public void onResponseSuccess(Request<TokenValidity> request, TokenValidity response) {
            DalvevexLog.d(TAG, "Token check success");

            // A missing flag counts as an invalid session.
            Boolean isTokenValid = response.getSessionValid();
            if (isTokenValid != null && isTokenValid) {

                // protect on request response , if the activity is in pause
                if (!isPaused()) {

                    DalvevexLog.d(TAG, "Token valid");
                    if (mFragmentName.equals(MyDalvevexPassengerInformationsFragment.FRAGMENT_TAG)) {
                        managePassengerInformation();
                    } else if (mFragmentName.equals(MyDalvevexMyBookingFragment.FRAGMENT_TAG)) {
                        // The booking list is fetched on every choice, and the screen is shown
                        // once it arrives.
                        getBookedFlights(true);
                    } else if (mFragmentName.equals(MyDalvevexMyDetailFragment.FRAGMENT_TAG)) {
                        // Without a profile the fetch result decides the display: the profile
                        // listener shows the detail screen, which selectedFragment now names.
                        if (MyDalvevexHomeActivity.this.mProfile == null) {
                            // The screen is recorded first so the profile listener, seeing it
                            // selected but not displayed, shows it once the profile arrives.
                            selectedFragment = mFragmentName;
                            getUserProfileFromWS();
                        } else {
                            Fragment fragment = getDalvevexFragmentByTag(mFragmentName);
                            replaceFragment(mFragmentName, fragment, false);
                            // The lookup can miss while the commit above is still pending, so the
                            // result is checked before refreshing.
                            MyDalvevexMyDetailFragment myProfileFragment = (MyDalvevexMyDetailFragment) getSupportFragmentManager().findFragmentByTag(mFragmentName);

                            if (myProfileFragment != null) {
                                myProfileFragment.refreshData();
                            }
                            hideProgressDialogFragment();
                        }

                    } else if (mFragmentName.equals(MyDalvevexServicesFragment.FRAGMENT_TAG)) {
                        // Notifications are requested only once per activity. Afterwards the
                        // services screen is shown straight from the cached value.
                        if (mPassengerNotifications == null) {
                            RequestManager.getInstance().sendGetPassengerNotificationsRequest(getPassengerNotificationsListener());
                        } else {
                            Fragment fragment = getDalvevexFragmentByTag(mFragmentName);
                            replaceFragment(mFragmentName, fragment, false);
                            MyDalvevexServicesFragment myServicesFragment = (MyDalvevexServicesFragment) getSupportFragmentManager().findFragmentByTag(mFragmentName);

                            if (myServicesFragment != null) {
                                myServicesFragment.fillForm();
                            }
                            hideProgressDialogFragment();
                        }
                    } else {
                        Fragment fragment = getDalvevexFragmentByTag(mFragmentName);
                        replaceFragment(mFragmentName, fragment, false);
                    }
                }
            } else {
                // An invalid or missing session flag: the dialog is hidden, the login screen is
                // opened and the stored user data is cleared.
                hideProgressDialogFragment();

                DalvevexLog.d(TAG, "Token invalid");

                goToLoginActivity();
                SharedPreferencesHelper.clearLoggedInUserInfo(MyDalvevexHomeActivity.this, true);
            }
            // Runs after every successful reply, valid session or not. The extra is consumed on
            // the first run.
            changeDefaultFragmentByExtra();

        }

        @Override
        public void onResponseError(Request<TokenValidity> request, VolleyError volleyError) {
            DalvevexLog.d(TAG, "Token check failed");
            // Volley leaves networkResponse null when no HTTP reply was received, for example on a
            // timeout, so the status is logged only when present.
            NetworkResponse networkResponse = volleyError.networkResponse;
            if (networkResponse != null) {
                DalvevexLog.d(TAG, "Request status code" + networkResponse.statusCode);
            }
            hideProgressDialogFragment();
            ErrorBody errorBody = ErrorHelper.manageError(volleyError);
            // An authentication error clears the stored user and goes to login. Any other error
            // shows a toast and leaves the current screen in place.
            if (errorBody.getErrorType() != null && errorBody.getErrorType() == ErrorType.AUTHENTICATION) {
                SharedPreferencesHelper.clearLoggedInUserInfo(MyDalvevexHomeActivity.this, true);
                goToLoginActivity();
            } else {
                ErrorHelper.showToastError(MyDalvevexHomeActivity.this, errorBody);
            }
        }
    }
}
