/*
 * Builds the app's left-side navigation drawer: fourteen menu entries, the signed-in user's name,
 * and the action-bar toggle that opens and closes it. The host activity must implement
 * NavigationDrawerCallbacks, which onAttach checks. The host must also call setUp after the view
 * exists, passing its DrawerLayout and the current DrawerItem. setUp stores the layout and the
 * toggle that showBackArrow, showDrawerIcon, onConfigurationChanged and onOptionsItemSelected use
 * later. A tap on an entry clears every highlight, closes the drawer and reports the matching
 * DrawerItem to the host. Opening the drawer sends an analytics event, records in
 * SharedPreferences that the user has opened it, and hides the keyboard.
 */
package com.dalvevex.androidapp.fragments;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.activities.AbstractDrawerActivity;
import com.dalvevex.androidapp.helpers.GoogleTagManagerHelper;
import com.dalvevex.androidapp.helpers.SharedPreferencesHelper;
import com.dalvevex.androidapp.utils.Constants.DrawerItem;
import com.dalvevex.androidapp.utils.DalvevexLog;
import com.dalvevex.androidapp.utils.Utils;
import com.dalvevex.androidapp.views.LuxerineTextView;

public class NavigationDrawerFragment extends AbstractFragment {

    private static final String TAG = "NavigationDrawerFragment";

    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * Key in the default SharedPreferences for whether the user has opened the drawer; it is
     * written true on the first open and never reset here.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";


    /**
     * The attached activity, set in onAttach and cleared in onDetach; selectItem skips the
     * callback while it is null.
     */
    private NavigationDrawerCallbacks mCallbacks;

    /**
     * Created in setUp and null before that, so the methods that use it without a check need setUp
     * to have run.
     */
    public ActionBarDrawerToggle mDrawerToggle;
    public DrawerLayout mDrawerLayout;
    /**
     * The drawer's own view inside the host layout, found by the id passed to setUp; it is used to
     * test whether that drawer is open and to close it.
     */
    private View mFragmentContainerView;

    /**
     * Overwritten in onCreate from SharedPreferences, where a missing key reads as false.
     */
    private boolean mUserLearnedDrawer = true;


    // Left menu texts

    private LuxerineTextView leftmenu_book_flight;
    private LuxerineTextView leftmenu_mobile_checkin;
    private LuxerineTextView leftmenu_time_table;
    private LuxerineTextView leftmenu_city_guides;
    private LuxerineTextView leftmenu_manage_my_booking;
    private LuxerineTextView leftmenu_luggage_informations;
    private LuxerineTextView leftmenu_car_rental;
    private LuxerineTextView leftmenu_faq;
    private LuxerineTextView leftmenu_arrivals_departures;
    private LuxerineTextView leftmenu_contact;
    private LuxerineTextView leftmenu_newsletter;
    private LuxerineTextView leftmenu_settings;
    private LuxerineTextView leftmenu_my_dalvevex;
    private LuxerineTextView leftmenu_terms_conditions;
    private TextView mUserProfileName;

    /**
     * One listener serves all fourteen entries and picks the DrawerItem by comparing view ids. It
     * clears every highlight but does not set one for the tapped entry, because highlighting is
     * done only by selectButtonFromDrawerItemEnum from setUp. An id that matches no entry just
     * leaves all entries unselected.
     */
    private View.OnClickListener onDrawerMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // unselect all menu entries
            resetView();

            if (view.getId() == leftmenu_book_flight.getId()) {
                selectItem(DrawerItem.BOOKFLIGHT);
            } else if (view.getId() == leftmenu_mobile_checkin.getId()) {
                selectItem(DrawerItem.MOBILECHECKIN);
            } else if (view.getId() == leftmenu_my_dalvevex.getId()) {
                selectItem(DrawerItem.MYLUXAIR);
            } else if (view.getId() == leftmenu_city_guides.getId()) {
                selectItem(DrawerItem.CITYGUIDE);
            } else if (view.getId() == leftmenu_time_table.getId()) {
                selectItem(DrawerItem.TIMETABLE);
            } else if (view.getId() == leftmenu_arrivals_departures.getId()) {
                selectItem(DrawerItem.ARRIVALDEPARTURE);
            } else if (view.getId() == leftmenu_newsletter.getId()) {
                selectItem(DrawerItem.NEWSLETTER);
            } else if (view.getId() == leftmenu_car_rental.getId()) {
                selectItem(DrawerItem.CARRENTAL);
            } else if (view.getId() == leftmenu_luggage_informations.getId()) {
                selectItem(DrawerItem.LUGGAGEINFORMATION);
            } else if (view.getId() == leftmenu_contact.getId()) {
                selectItem(DrawerItem.CONTACT);
            } else if (view.getId() == leftmenu_faq.getId()) {
                selectItem(DrawerItem.FAQ);
            } else if (view.getId() == leftmenu_settings.getId()) {
                selectItem(DrawerItem.SETTINGS);
            } else if (view.getId() == leftmenu_terms_conditions.getId()) {
                selectItem(DrawerItem.TERMSANDCONDITIONS);
            } else if (view.getId() == leftmenu_manage_my_booking.getId()) {
                selectItem(DrawerItem.MANAGEMYBOOKING);
            }
        }
    };

    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mUserLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected below are not
        // called, and the toggle never sees menu presses.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        mUserProfileName = (TextView) rootView.findViewById(R.id.leftmenu_username);

        // A non-empty stored token counts as signed in; otherwise the name view is hidden. The
        // name itself is filled by updateDrawerName, which checks the token again.
        String accessToken = SharedPreferencesHelper.getUserToken(getActivity());

        if (accessToken != null && !accessToken.isEmpty()) {
            updateDrawerName();
        } else {
            mUserProfileName.setVisibility(View.GONE);
        }

        // All fourteen fields are set here, and resetView and the click listener dereference each
        // one, so neither may run before onCreateView.
        leftmenu_book_flight = (LuxerineTextView) rootView.findViewById(R.id.leftmenu_book_flight);
        leftmenu_mobile_checkin = (LuxerineTextView) rootView.findViewById(R.id.leftmenu_mobile_checkin);
        leftmenu_manage_my_booking = (LuxerineTextView) rootView.findViewById(R.id.leftmenu_manage_my_booking);
        leftmenu_my_dalvevex = (LuxerineTextView) rootView.findViewById(R.id.leftmenu_my_dalvevex);
        leftmenu_city_guides = (LuxerineTextView) rootView.findViewById(R.id.leftmenu_city_guides);
        leftmenu_time_table = (LuxerineTextView) rootView.findViewById(R.id.leftmenu_time_table);
        leftmenu_arrivals_departures = (LuxerineTextView) rootView.findViewById(R.id.leftmenu_arrivals_departures);
        leftmenu_newsletter = (LuxerineTextView) rootView.findViewById(R.id.leftmenu_newsletter);
        leftmenu_car_rental = (LuxerineTextView) rootView.findViewById(R.id.leftmenu_car_rental);
        leftmenu_luggage_informations = (LuxerineTextView) rootView.findViewById(R.id.leftmenu_luggage_informations);
        leftmenu_contact = (LuxerineTextView) rootView.findViewById(R.id.leftmenu_contact);
        leftmenu_faq = (LuxerineTextView) rootView.findViewById(R.id.leftmenu_faq);
        leftmenu_settings = (LuxerineTextView) rootView.findViewById(R.id.leftmenu_settings);
        leftmenu_terms_conditions = (LuxerineTextView) rootView.findViewById(R.id.leftmenu_terms_conditions);

        leftmenu_book_flight.setOnClickListener(onDrawerMenuClickListener);
        leftmenu_mobile_checkin.setOnClickListener(onDrawerMenuClickListener);
        leftmenu_manage_my_booking.setOnClickListener(onDrawerMenuClickListener);
        leftmenu_my_dalvevex.setOnClickListener(onDrawerMenuClickListener);
        leftmenu_city_guides.setOnClickListener(onDrawerMenuClickListener);
        leftmenu_time_table.setOnClickListener(onDrawerMenuClickListener);
        leftmenu_arrivals_departures.setOnClickListener(onDrawerMenuClickListener);
        leftmenu_newsletter.setOnClickListener(onDrawerMenuClickListener);
        leftmenu_car_rental.setOnClickListener(onDrawerMenuClickListener);
        leftmenu_luggage_informations.setOnClickListener(onDrawerMenuClickListener);
        leftmenu_contact.setOnClickListener(onDrawerMenuClickListener);
        leftmenu_faq.setOnClickListener(onDrawerMenuClickListener);
        leftmenu_settings.setOnClickListener(onDrawerMenuClickListener);
        leftmenu_terms_conditions.setOnClickListener(onDrawerMenuClickListener);

        return rootView;
    }

    /**
     * Returns false when setUp has not yet stored a DrawerLayout.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Wires the drawer to the host's DrawerLayout; a detached fragment returns without changing
     * anything. drawerItem is the page being shown and becomes the only highlighted entry; a value
     * not covered by the fourteen branches leaves none highlighted.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, DrawerItem drawerItem) {

        if (getActivity() == null) {
            return;
        }

        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        // Uses the platform action bar from android.app; when there is none, the home and up
        // settings are skipped but the toggle is still created.
        ActionBar actionBar = getActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        mDrawerToggle = new ActionBarDrawerToggle(getActivity(),
                mDrawerLayout,
                R.drawable.ico_menu_navbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            // Invalidating the menu makes the system call onCreateOptionsMenu again, whose title
            // branch applies only while the drawer is open.
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                // Drawer callbacks can arrive after the fragment is detached, when getActivity
                // would be null.
                if (getActivity() == null || !isAdded()) {
                    return;
                }

                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                if (getActivity() == null || !isAdded()) {
                    return;
                }

                // The analytics event carries the name of the page the host reports as selected. A
                // host that is not an AbstractDrawerActivity, or that reports no selection, sends
                // nothing.
                if(getActivity() instanceof AbstractDrawerActivity) {
                    AbstractDrawerActivity displayedPage = (AbstractDrawerActivity) getActivity();
                    if (displayedPage != null && displayedPage.getDrawerSelection() != null) {
                        String currentPage = displayedPage.getDrawerSelection().name();
                        DalvevexLog.d(TAG, "drawerOpened on " + currentPage + " page");
                        GoogleTagManagerHelper.sendLayerWithScreenName(displayedPage, GoogleTagManagerHelper.ANALYTIC_EVENTS.clickMenu.name(), currentPage);
                    }
                }
                // Saved with apply, which writes asynchronously, so the flag survives restarts;
                // later opens skip the write.
                if (!mUserLearnedDrawer) {
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }

                getActivity().invalidateOptionsMenu();

                // Hides the soft keyboard so it does not stay over the opened drawer.
                Utils.hideSoftKeyboard(getActivity());

            }
        };

        // syncState is posted to run after the current work on the UI thread, once the
        // DrawerLayout has settled its state, so the indicator matches open or closed.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        // The toggle becomes the layout's listener here, so the overridden open and close
        // callbacks above fire only after this line.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // Order matters: every highlight is cleared first, then only the entry for drawerItem is
        // set.
        resetView();
        selectButtonFromDrawerItemEnum(drawerItem);
    }

    /**
     * Swaps in a back-arrow icon, hides the drawer indicator and locks the drawer closed so swipes
     * cannot open it; showDrawerIcon undoes all three. Both need setUp to have run, because
     * mDrawerToggle and mDrawerLayout are used without null checks.
     */
    public void showBackArrow() {
        if (isAdded() && getActionBar() != null) {
            getActionBar().setIcon(R.drawable.ico_back_navbar);
            mDrawerToggle.setDrawerIndicatorEnabled(false);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public void showDrawerIcon() {

        if (isAdded() && getActionBar() != null) {
            getActionBar().setIcon(android.R.color.transparent);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            mDrawerToggle.setDrawerIndicatorEnabled(true);
        }
    }

    /**
     * Closes the drawer first when one is set up, then reports the item; with no host attached,
     * only the close happens.
     */
    private void selectItem(DrawerItem position) {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }

        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    private void resetView() {
        leftmenu_book_flight.setItemSelected(false);
        leftmenu_mobile_checkin.setItemSelected(false);
        leftmenu_manage_my_booking.setItemSelected(false);
        leftmenu_my_dalvevex.setItemSelected(false);
        leftmenu_city_guides.setItemSelected(false);
        leftmenu_time_table.setItemSelected(false);
        leftmenu_arrivals_departures.setItemSelected(false);
        leftmenu_newsletter.setItemSelected(false);
        leftmenu_car_rental.setItemSelected(false);
        leftmenu_luggage_informations.setItemSelected(false);
        leftmenu_contact.setItemSelected(false);
        leftmenu_faq.setItemSelected(false);
        leftmenu_settings.setItemSelected(false);
        leftmenu_terms_conditions.setItemSelected(false);
    }

    /**
     * Highlights the single entry matching drawerItem; a null or unmatched value highlights none.
     */
    private void selectButtonFromDrawerItemEnum(DrawerItem drawerItem) {
        if (drawerItem == DrawerItem.BOOKFLIGHT) {
            leftmenu_book_flight.setItemSelected(true);
        } else if (drawerItem == DrawerItem.TIMETABLE) {
            leftmenu_time_table.setItemSelected(true);
        } else if (drawerItem == DrawerItem.LUGGAGEINFORMATION) {
            leftmenu_luggage_informations.setItemSelected(true);
        } else if (drawerItem == DrawerItem.ARRIVALDEPARTURE) {
            leftmenu_arrivals_departures.setItemSelected(true);
        } else if (drawerItem == DrawerItem.MOBILECHECKIN) {
            leftmenu_mobile_checkin.setItemSelected(true);
        } else if (drawerItem == DrawerItem.FAQ) {
            leftmenu_faq.setItemSelected(true);
        } else if (drawerItem == DrawerItem.CONTACT) {
            leftmenu_contact.setItemSelected(true);
        } else if (drawerItem == DrawerItem.NEWSLETTER) {
            leftmenu_newsletter.setItemSelected(true);
        } else if (drawerItem == DrawerItem.CARRENTAL) {
            leftmenu_car_rental.setItemSelected(true);
        } else if (drawerItem == DrawerItem.TERMSANDCONDITIONS) {
            leftmenu_terms_conditions.setItemSelected(true);
        } else if (drawerItem == DrawerItem.CITYGUIDE) {
            leftmenu_city_guides.setItemSelected(true);
        } else if (drawerItem == DrawerItem.MYLUXAIR) {
            leftmenu_my_dalvevex.setItemSelected(true);
        } else if (drawerItem == DrawerItem.SETTINGS) {
            leftmenu_settings.setItemSelected(true);
        } else if (drawerItem == DrawerItem.MANAGEMYBOOKING) {
            leftmenu_manage_my_booking.setItemSelected(true);
        }
    }

    /**
     * Fails at attach time with a ClassCastException when the host does not implement
     * NavigationDrawerCallbacks, instead of on the first tap.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            mCallbacks = (NavigationDrawerCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps selectItem from calling back into a detached activity.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        super.onSaveInstanceState(outState);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle needs the new configuration to redraw its indicator; this assumes setUp has
        // created it.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Applies the global title only while the drawer is open; isDrawerOpen repeats the null
        // check on mDrawerLayout.
        if (mDrawerLayout != null && isDrawerOpen()) {
            showGlobalContextActionBar();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Gives the toggle the first claim on the item; it returns true for the home button, which
        // it uses to open or close the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Shows the app name as the title in standard navigation mode while the drawer is open.
     */
    private void showGlobalContextActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            actionBar.setTitle(R.string.app_name);
        }
    }


    /**
     * Returns null whenever the fragment has no activity, so each caller checks for null.
     */
    private ActionBar getActionBar() {
        return getActivity() != null ? getActivity().getActionBar() : null;
    }

    /**
     * Shows the first name, a space and the last name from SharedPreferences when a non-empty
     * token is stored; for example, first name A and last name B give "A B". Otherwise it hides
     * the view. It needs onCreateView to have set mUserProfileName.
     */
    public void updateDrawerName() {
        String accessToken = SharedPreferencesHelper.getUserToken(getActivity());

        if (accessToken != null && !accessToken.isEmpty()) {
            String userFullName = SharedPreferencesHelper.getUserFirstName(getActivity()) + " "
                    + SharedPreferencesHelper.getUserLastName(getActivity());
            mUserProfileName.setText(userFullName);
            mUserProfileName.setVisibility(View.VISIBLE);
        } else {
            hideUserInfoFromDrawer();
        }
    }

    /**
     * Clears the text as well as hiding the view; updateDrawerName sets new text before showing it
     * again.
     */
    public void hideUserInfoFromDrawer() {
        mUserProfileName.setText("");
        mUserProfileName.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the token on each resume, so a token stored or cleared on another screen shows
        // in the drawer when this fragment comes back.
        updateDrawerName();
    }

    /**
     * Implemented by the host activity, which receives the DrawerItem for the tapped entry after
     * the drawer has been told to close.
     */
    public interface NavigationDrawerCallbacks {

        void onNavigationDrawerItemSelected(DrawerItem position);
    }
}
