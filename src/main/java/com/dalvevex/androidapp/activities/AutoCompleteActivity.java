/*
 * Picks an airport or city from a filterable list and returns it to the caller through setResult.
 * The caller's request code, passed as an extra under REQUEST_CODE_BUNDLE_KEY, decides three
 * things: which list initData loads from DataManager, how it is sorted, and under which Airport
 * key the choice comes back. The current from and to airports also arrive as extras; they narrow
 * the route list and prefill the filter field. Picking an item returns RESULT_OK. Back, the up
 * item or a touch outside the window returns RESULT_CANCELED with the current value for that side.
 */
package com.dalvevex.androidapp.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.managers.DataManager;
import com.dalvevex.androidapp.model.routes.Airport;
import com.dalvevex.androidapp.utils.Constants;
import com.dalvevex.androidapp.utils.Utils;
import com.dalvevex.androidapp.viewholders.CityPickerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AutoCompleteActivity extends AbstractActivity {

    /**
     * These codes drive initData, the sort order and the result key. An intent without the extra
     * gets 0, which loads no entries, so only the empty view shows.
     */
    public static final int FROM_AIRPORT_REQUEST_CODE = 1;
    public static final int TO_AIRPORT_REQUEST_CODE = 2;
    public static final int CHECK_IN_OPTIONS_REQUEST_CODE = 3;

    private static final String ACTIVITY_TAG = AutoCompleteActivity.class.getCanonicalName();
    /**
     * Built from the canonical class name, so the key is specific to this activity.
     */
    public static final String REQUEST_CODE_BUNDLE_KEY = ACTIVITY_TAG + ".requestCode";

    /**
     * Adapter for cityPickerListview.
     */
    private CityPickerAdapter mCityPickerAdapter;

    /**
     * List of airports/cities.
     */
    private List<Airport> mCityPickerList = new ArrayList<Airport>();

    private EditText mCitypickerFilterEdittext;

    private TextView mCityPickerEmptyView;

    private ListView citypikerListview;

    /**
     * One of the three request codes above, or 0 when the extra is missing.
     */
    private int mRequestCode;

    /**
     * Airport selected to 'to' textField.
     */
    private Airport to;

    /**
     * Airport selected to 'from' textField.
     */
    private Airport from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_dialog_city_picker);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The views are looked up first because initData already writes into the filter field.
        findViewElements();

        mRequestCode = getIntent().getIntExtra(REQUEST_CODE_BUNDLE_KEY, 0);
        to = getIntent().getParcelableExtra(Airport.PARCELABLE_KEY_TO);
        from = getIntent().getParcelableExtra(Airport.PARCELABLE_KEY_FROM);

        // Runs before initFilterEditText, so the prefilled name is set before the TextWatcher
        // exists and does not reach the still-null adapter. As a result the list starts unfiltered
        // even when the field holds text.
        initData();
        initFilterEditText();
        // Creates the adapter; from here on, each text change in the filter field filters it.
        initAirportListPicker();

        final ImageButton homeButton = (ImageButton) findViewById(R.id.home);

        if (homeButton != null) {
            homeButton.setVisibility(View.VISIBLE);
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // redirect to dalvevex home page
                    Utils.manageDrawerSelection(Constants.DrawerItem.BOOKFLIGHT, AutoCompleteActivity.this, false);
                    // No result is set on this path, so the caller gets the Activity default:
                    // RESULT_CANCELED with no data.
                    finish();

                }
            });
        }

    }

    private void findViewElements() {
        mCitypickerFilterEdittext = (EditText) findViewById(R.id.citypicker_filter_edittext);
        citypikerListview = (ListView) findViewById(R.id.citypiker_listview);
        mCityPickerEmptyView = (TextView) findViewById(android.R.id.empty);
    }

    /**
     * Set Listeners for edittext used as filter: clear text via the right drawable, show keyboard on focus and filter when text is changed.
     */
    private void initFilterEditText() {
        // delete all text from edittext
        mCitypickerFilterEdittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (view instanceof EditText) {
                        // Index 2 of getCompoundDrawables is the right drawable; the order is
                        // left, top, right, bottom.
                        int DRAWABLE_RIGHT = 2;

                        EditText et = (EditText) view;
                        final Drawable clearDrawable = et.getCompoundDrawables()[DRAWABLE_RIGHT];

                        // The clear icon's hit zone runs from the icon's left edge to the view's
                        // right edge. For example, with a width of 600, right padding of 20 and an
                        // icon 48 wide, any release at x >= 532 clears the text.
                        if (clearDrawable != null && event.getX() >= (view.getWidth() - view.getPaddingRight() - clearDrawable.getIntrinsicWidth())) {
                            et.setText("");
                            // Clearing also drops the stored selection for this side. Any code
                            // other than FROM, including the check-in code, clears to.
                            if (mRequestCode == FROM_AIRPORT_REQUEST_CODE) {
                                from = null;
                            } else {
                                to = null;
                            }
                            // The EditText had the press that began this touch but gets no
                            // release, so its pending long press is dropped with the press.
                            view.cancelLongPress();
                            view.setPressed(false);
                            return true;
                        }
                    }
                }
                // Other touches go on to the EditText, which takes focus, places the cursor and
                // opens the keyboard.
                return false;
            }
        });
        // show keyboard
        mCitypickerFilterEdittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Once the field gains focus, the window keeps the soft keyboard shown.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        // set text changed listener to filter the list
        mCitypickerFilterEdittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering is done by the adapter's own Filter, which runs asynchronously on the
                // typed string.
                mCityPickerAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Check-in lists sort on getValue and route lists on getName, both ignoring case, so "berlin"
     * comes before "Paris".
     */
    private void sortCityPickerList() {
        if (mRequestCode == CHECK_IN_OPTIONS_REQUEST_CODE) {
            // sort countries
            Collections.sort(mCityPickerList, new Comparator<Airport>() {
                @Override
                public int compare(Airport airport1, Airport airport2) {
                    return airport1.getValue().compareToIgnoreCase(airport2.getValue());
                }
            });
        } else {
            // sort cities
            Collections.sort(mCityPickerList, new Comparator<Airport>() {
                @Override
                public int compare(Airport airport1, Airport airport2) {
                    return airport1.getName().compareToIgnoreCase(airport2.getName());
                }
            });
        }
    }

    private void initAirportListPicker() {
        // put Luxembourg on top
        Airport luxembourgAirport = null;
        // If several airports have the country code "LU", the last one found is the one lifted to
        // the top.
        for (int i = 0; i < mCityPickerList.size(); i++) {
            if (mCityPickerList.get(i).getCountry().getIataCode().equals("LU")) {
                luxembourgAirport = mCityPickerList.get(i);
            }
        }
        if (luxembourgAirport != null) {
            // The found airport is taken out before sorting and put back at index 0, so it stays
            // first while the rest is alphabetical.
            mCityPickerList.remove(luxembourgAirport);
            sortCityPickerList();
            mCityPickerList.add(0, luxembourgAirport);
        } else {
            sortCityPickerList();
        }

        mCityPickerAdapter = new CityPickerAdapter(this, R.layout.fragment_boookflight_dialog_city_picker_listitem, mCityPickerList,
                mCityPickerEmptyView);
        citypikerListview.setAdapter(mCityPickerAdapter);

        // Sets the initial visibility of the empty view; the adapter also receives this view.
        if (mCityPickerAdapter.isEmpty()) {
            mCityPickerEmptyView.setVisibility(View.VISIBLE);
        } else {
            mCityPickerEmptyView.setVisibility(View.GONE);
        }

        citypikerListview.setTextFilterEnabled(true);

        citypikerListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Airport selectedItem = (Airport) parent.getItemAtPosition(position);
                handleActionAirportChosen(selectedItem);
            }
        });

    }

    /**
     * Method called when an item on list view is pressed. Returns back to Main Activity the airport pressed.
     * 
     * @param selectedAirport
     *            the airport pressed.
     */
    private void handleActionAirportChosen(Airport selectedAirport) {

        Intent returnIntent = new Intent();
        // A check-in choice comes back under the FROM key, like an origin. A TO code or a missing
        // code uses the TO key.
        if (mRequestCode == FROM_AIRPORT_REQUEST_CODE || mRequestCode == CHECK_IN_OPTIONS_REQUEST_CODE) {
            returnIntent.putExtra(Airport.PARCELABLE_KEY_FROM, selectedAirport);

        } else {
            returnIntent.putExtra(Airport.PARCELABLE_KEY_TO, selectedAirport);
        }

        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    private void initData() {
        // retrieve cities
        mCityPickerList = new ArrayList<Airport>();

        if (mRequestCode == FROM_AIRPORT_REQUEST_CODE) {

            if (to != null) {
                // With a destination set, the origins are the airports mapped to it in the 'to'
                // routes map.
                mCityPickerList.addAll(DataManager.getInstance().getToRoutesMap().get(to));
            } else {
                mCityPickerList.addAll(DataManager.getInstance().getAirportsFromRoutesWS());
            }
            if (from != null) {
                // set from city name in drop down edittext
                mCitypickerFilterEdittext.setText(from.getName());
            }

        } else if (mRequestCode == TO_AIRPORT_REQUEST_CODE) {

            if (from != null) {
                // With an origin set, only its destinations are listed; an origin absent from the
                // map leaves the list empty.
                List<Airport> toRouteMap = DataManager.getInstance().getFromRoutesMap().get(from);
                if (toRouteMap != null) {
                    mCityPickerList.addAll(toRouteMap);
                }
            } else {
                mCityPickerList.addAll(DataManager.getInstance().getAirportsFromRoutesWS());
            }

            if (to != null) {
                // set to city name in drop down edittext
                mCitypickerFilterEdittext.setText(to.getName());
            }
        } else if (mRequestCode == CHECK_IN_OPTIONS_REQUEST_CODE) {
            // Check-in shows all airports from DataManager rather than route-based ones, and never
            // prefills the field.
            mCityPickerList.addAll(DataManager.getInstance().getAirports());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar up arrow behaves like back and returns RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        // Returns the current value for this side, which is null if the user cleared the field. A
        // check-in request returns under the TO key here.
        if (mRequestCode == FROM_AIRPORT_REQUEST_CODE) {
            returnIntent.putExtra(Airport.PARCELABLE_KEY_FROM, from);
        } else {
            returnIntent.putExtra(Airport.PARCELABLE_KEY_TO, to);
        }
        setResult(Activity.RESULT_CANCELED, returnIntent);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        Rect dialogBounds = new Rect();
        // The decor view's hit rectangle stands for the window's area; a touch outside it is
        // treated like back.
        getWindow().getDecorView().getHitRect(dialogBounds);

        // get touch location X and Y
        int pickUpLocationX = (int) ev.getX();
        int pickUpLocationY = (int) ev.getY();

        // For example, with bounds (0, 0, 800, 1000), a touch at (850, 100) finishes the picker as
        // cancelled, and the event is still dispatched afterwards.
        if (!dialogBounds.contains(pickUpLocationX, pickUpLocationY)) {
            onBackPressed();
        }

        return super.dispatchTouchEvent(ev);
    }
}
