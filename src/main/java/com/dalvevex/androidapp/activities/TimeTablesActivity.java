/*
 * Timetable screen on a dual-pane host: the left container holds the search fragment, and results
 * go to the right container when it exists or replace the search otherwise. The last search
 * criteria are kept in fields and saved in the instance state, so that the results can be rebuilt
 * after re-creation. Result view holders call notificationFromWiewHolder, which records the
 * direction and then either opens the base class's dialog or a date picker. Slot and date choices
 * come back through notifyFragmentFromSlotPicker and reloadListFromPickerDialog, which act on the
 * cached result fragment. On phones, back and the home arrow return from results to the search.
 */
package com.dalvevex.androidapp.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.fragments.DatePickerDialogFragment;
import com.dalvevex.androidapp.fragments.TimeTableResultFragment;
import com.dalvevex.androidapp.fragments.TimeTableSearchFragment;
import com.dalvevex.androidapp.model.routes.Airport;
import com.dalvevex.androidapp.utils.Constants;
import com.dalvevex.androidapp.utils.Utils;

import java.util.Calendar;
import java.util.Date;

public class TimeTablesActivity extends DualPanActivity implements
	TimeTableSearchFragment.OnSearchFlightListener {

    private static final String DATE_PICKER_FRAGMENT_TAG = TimeTablesActivity.class
	    .getCanonicalName() + ".datePicker";

    /**
     * The last search criteria are set by onSearchFlightListener and saved in onSaveInstanceState;
     * a null outbound date means no search has been made yet.
     */
    private Date mOutboundDate;
    
    private Date mReturnDate;
    
    private Airport mFromAirport;
    
    private Airport mToAirport;
    
    private boolean bIsRoundTrip;
    
    private static final String OUTBOUNDDATE_KEY = TimeTablesActivity.class
	    .getCanonicalName() + ".mOutboundDate";

    private static final String RETURNDATE_KEY = TimeTablesActivity.class
	    .getCanonicalName() + ".mReturnDate";

    private static final String FROMAIRPORT_KEY = TimeTablesActivity.class
	    .getCanonicalName() + ".mFromAirport";

    private static final String TOAIRPORT_KEY = TimeTablesActivity.class
	    .getCanonicalName() + ".mToAirport";

    private static final String ROUNDTRIP_KEY = TimeTablesActivity.class
	    .getCanonicalName() + ".bIsRoundTrip";

    private Calendar calendar;

    private DatePickerDialog datePickerDialog;

    /**
     * Direction that slot filters and picked dates apply to, set by the view holder before a
     * dialog opens.
     */
    private boolean mOutbound;

    /**
     * Cached only in notificationFromWiewHolder; until then it is null and filterList or refresh
     * calls are skipped.
     */
    private TimeTableResultFragment resultFragment;

    private AlertDialog alert;

    private ViewGroup resultFlightLayout;

    @Override
    public Constants.DrawerItem getDrawerSelection() {

	return Constants.DrawerItem.TIMETABLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

	super.onCreate(savedInstanceState);

	// Runs on first creation only, and puts the search fragment on the back stack. After
	// recreation the fragment manager restores it with the airports and dates chosen.
	final ViewGroup contentContainer = (ViewGroup) findViewById(R.id.activity_main_left_container);
	if (contentContainer != null && savedInstanceState == null) {
	    Fragment fragment = new TimeTableSearchFragment();
	    FragmentManager fragmentManager = getSupportFragmentManager();
	    FragmentTransaction fragmentTransaction = fragmentManager
		    .beginTransaction();

	    fragmentTransaction
		    .replace(contentContainer.getId(), fragment,
			    TimeTableSearchFragment.class.getName())
		    .addToBackStack(null);
	    fragmentTransaction.commit();
	    
	}
	
	// Restores the last search and rebuilds the results, once a search was made.
	if (savedInstanceState != null) {
	    mOutboundDate = (Date) savedInstanceState.getSerializable(OUTBOUNDDATE_KEY);
	    mReturnDate = (Date) savedInstanceState.getSerializable(RETURNDATE_KEY);
	    mFromAirport = (Airport) savedInstanceState.getParcelable(FROMAIRPORT_KEY);
	    mToAirport = (Airport) savedInstanceState.getParcelable(TOAIRPORT_KEY);
	    bIsRoundTrip = savedInstanceState.getBoolean(ROUNDTRIP_KEY);
	    if (mOutboundDate != null) {
		// Re-running the search replaces the result fragment that the fragment manager restored
		// with a fresh one built from the saved criteria.
		onSearchFlightListener(mOutboundDate, mReturnDate, mFromAirport, mToAirport, bIsRoundTrip);
	    }
	}
    }

    @Override
    public void onSearchFlightListener(Date outboundDate, Date returnDate,
	    Airport fromAirport, Airport toAirport, boolean isRoundTrip) {
	
	mOutboundDate = outboundDate;
	mReturnDate = returnDate;
	mFromAirport = fromAirport;
	mToAirport = toAirport;
	bIsRoundTrip = isRoundTrip;

	// The right container exists only in the two-pane layout, so its presence decides where the
	// results go.
	resultFlightLayout = (ViewGroup) findViewById(R.id.activity_main_right_container);
	if (resultFlightLayout != null) {
	    Fragment fragment = TimeTableResultFragment.newInstance(fromAirport,
		    toAirport, outboundDate, returnDate);
	    FragmentManager fragmentManager = getSupportFragmentManager();
	    FragmentTransaction fragmentTransaction = fragmentManager
		    .beginTransaction();
	    fragmentTransaction.replace(resultFlightLayout.getId(), fragment,
		    TimeTableResultFragment.class.getName());
	    fragmentTransaction.commit();
	} else {
	    // Phone case: the results replace the search in the left container without a back-stack
	    // entry, and onBackPressed puts the search back.
	    showBackarrow();
	    Fragment fragment = TimeTableResultFragment.newInstance(fromAirport,
		    toAirport, outboundDate, returnDate);
	    FragmentManager fragmentManager = getSupportFragmentManager();
	    FragmentTransaction fragmentTransaction = fragmentManager
		    .beginTransaction();
	    fragmentTransaction.replace(R.id.activity_main_left_container,
		    fragment, TimeTableResultFragment.class.getName());
	    fragmentTransaction.commit();
	}
    }

    /**
     * Removes the result fragment from the dual-pane layout
     */
    public void refreshView() {

	resultFlightLayout = (ViewGroup) findViewById(R.id.activity_main_right_container);
	if (resultFlightLayout != null) {
	    Fragment fragment = getSupportFragmentManager().findFragmentByTag(
		    TimeTableResultFragment.class.getName());
	    // removing the Result fragment from Dualpan layout
	    if (fragment != null) {
		getSupportFragmentManager().beginTransaction().remove(fragment)
			.commit();
	    }
	}
    }

    /**
     * Whenever OnClick on ViewHolder, that notification has to be set up in
     * parent activity
     */
    public void notificationFromWiewHolder(int resID, boolean isoutBound,
	    Date date) {
	resultFragment = (TimeTableResultFragment) getSupportFragmentManager()
		.findFragmentByTag(TimeTableResultFragment.class.getName());
	setOutbound(isoutBound);

	// Ids other than these two only update the stored direction.
	switch (resID) {
	case R.id.mAllday:
	    refreshList();
	    break;

	case R.id.mSelectedDate:
	    showPicker(date);
	    break;

	}
    }

    private void refreshList() {
	setOutbound(mOutbound);
	// showDialog is inherited; notifyFragmentFromSlotPicker then filters the cached result
	// fragment using the direction stored here.
	showDialog();
    }

    /**
     * Update your resultFlight fragment
     */
    @Override
    public void notifyFragmentFromSlotPicker(int selectedType) {
	if (resultFragment != null) {
	    // updating the result flight list layout according to the selected slot
	    resultFragment.filterList(selectedType, isOutbound());
	}

    }

    // When user click on date, opening PickerDialog to enter date directly
    private void showPicker(Date date) {
	DatePickerDialogFragment datePickerDialog;

	datePickerDialog = DatePickerDialogFragment.newInstance(date,
		DatePickerDialogFragment.RangeState.REDUCE_RANGE);

	datePickerDialog.show(getSupportFragmentManager(),
		DATE_PICKER_FRAGMENT_TAG);
    }

    // Reload the list with the date picked in the dialog
    public void reloadListFromPickerDialog(Date date) {
	// The picked date refreshes the list for the direction that was stored when the picker was
	// opened.
	if (resultFragment != null) {
	    resultFragment.refresh(date, mOutbound);
	}

    }

    public boolean isOutbound() {
	return mOutbound;
    }

    public void setOutbound(boolean isoutBound) {
	this.mOutbound = isoutBound;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	outState.putSerializable(OUTBOUNDDATE_KEY, mOutboundDate);
	outState.putSerializable(RETURNDATE_KEY, mReturnDate);
	outState.putParcelable(FROMAIRPORT_KEY, mFromAirport);
	outState.putParcelable(TOAIRPORT_KEY, mToAirport);
	outState.putBoolean(ROUNDTRIP_KEY, bIsRoundTrip);
    }

    @Override
    public void onBackPressed() {
	// On tablets the search and the results share the screen, so back always leaves. On phones
	// back leaves when the search is visible, otherwise it swaps the same search fragment back
	// into the left container. It does nothing if no search fragment is found.
	if (Utils.isTablet(this)) {
	    // tablet back button
	    this.finish();
	} else {
	    // smartphone case handle back button
	    TimeTableSearchFragment searchFragment = (TimeTableSearchFragment) getSupportFragmentManager()
		    .findFragmentByTag(TimeTableSearchFragment.class.getName());
	    if (searchFragment != null) {
		if (searchFragment.isVisible()) {
		    this.finish();
		} else {
		    getSupportFragmentManager()
			    .beginTransaction()
			    .replace(R.id.activity_main_left_container,
				    searchFragment).commit();
		    showDrawerIcon();
		}
	    }
	}
    }

    /*
     * (non-Javadoc)
     * @see
     * android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	// Home is handled as back only while the drawer indicator is disabled, that is while the back
	// arrow shows; in every other case the base class handles the item, including the drawer
	// toggle.
	if (item.getItemId() != android.R.id.home
		|| mNavigationDrawerFragment.mDrawerToggle
			.isDrawerIndicatorEnabled()) {
	    return super.onOptionsItemSelected(item);
	} else {
	    onBackPressed();
	    return true;
	}
    }
}
