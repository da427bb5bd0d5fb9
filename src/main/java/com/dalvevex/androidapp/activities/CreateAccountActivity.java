/*
 * Runs a sign-up wizard of up to four screens, three input steps and a success page, chosen by the
 * step number. Step fragments call onFragmentInteraction to advance it, back navigation lowers it,
 * and each advance pushes a back-stack entry. The Profile being filled is shared with the
 * fragments through getNewAccountProfile. Both the profile, as JSON, and the step survive
 * recreation through the saved-instance bundle. The activity also opens the terms dialog, the
 * privacy policy URL and a date picker, whose result comes back through
 * reloadListFromPickerDialog.
 */
package com.dalvevex.androidapp.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.fragments.CreateAccountFragment;
import com.dalvevex.androidapp.fragments.CreateAccountFragmentStep2;
import com.dalvevex.androidapp.fragments.CreateAccountFragmentStep3;
import com.dalvevex.androidapp.fragments.CreateAccountFragmentSuccess;
import com.dalvevex.androidapp.fragments.DatePickerDialogFragment;
import com.dalvevex.androidapp.fragments.TermsAndConditionsDialogFragment;
import com.dalvevex.androidapp.helpers.ParserJacksonHelper;
import com.dalvevex.androidapp.managers.DataManager;
import com.dalvevex.androidapp.model.profile.Country;
import com.dalvevex.androidapp.model.profile.Profile;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CreateAccountActivity extends DialogActivity
        implements CreateAccountFragment.OnFragmentInteractionListener, CreateAccountFragmentStep2.OnFragmentInteractionListener, CreateAccountFragmentStep3.OnFragmentInteractionListener
{
    /**
     * Bundle key for the current step number, written in onSaveInstanceState and read back in
     * onCreate.
     */
    public static final String STEP_BUNDLE_KEY = CreateAccountActivity.class.getCanonicalName() + ".step";

    /**
     * Holds the profile filled in so far, as JSON, across recreation.
     */
    public static final String PROFILE_BUNDLE_KEY = CreateAccountActivity.class.getCanonicalName() + ".profile";

    /**
     * Tag under which the date picker dialog is shown, so it can be found in the fragment manager.
     */
    public static final String DATE_PICKER_FRAGMENT_TAG = CreateAccountActivity.class.getCanonicalName() + ".datePicker";

    private ActionBar actionBar;
    /**
     * Wizard position from 1 to 4; a new activity starts at 1.
     */
    private int step;

    /**
     * Owned by the activity and filled in step by step by the fragments through
     * getNewAccountProfile.
     */
    private Profile newAccountProfile;
    
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    
    private List<Country> mCountries;
    
    public CreateAccountActivity()
    {
        this.step = 1;

        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    }
    
    /**
     * Builds a Country from the LUX_COUNTRY_CODE, LUX_PHONE_CODE and LUX_DESCRIPTION constants,
     * for use as a default selection.
     */
    public static Country defaultLuxCountry()
    {
        Country luxembourg = new Country();
        luxembourg.setCountryCode(Country.LUX_COUNTRY_CODE);
        luxembourg.setPhoneCode(Country.LUX_PHONE_CODE);
        luxembourg.setDescription(Country.LUX_DESCRIPTION);
        
        return luxembourg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The step is restored first, and mCenterFragment is built from it before super.onCreate,
        // so it is ready when replaceFragment(ViewGroup) uses it on first creation.
        if (savedInstanceState != null)
        {
            this.step = savedInstanceState.getInt(STEP_BUNDLE_KEY);
        }
        
        this.mCenterFragment = CreateAccountFragment.newInstance(this.step);
        
        super.onCreate(savedInstanceState);
        
        // A recreated wizard keeps the profile filled in its earlier steps.
        if (savedInstanceState != null)
        {
            // Parses the JSON that onSaveInstanceState wrote under PROFILE_BUNDLE_KEY.
            newAccountProfile = ParserJacksonHelper.parse(Profile.class, savedInstanceState.getString(PROFILE_BUNDLE_KEY));
        }
        else
        {
            newAccountProfile = new Profile();
        }

        // populate countries data
        DataManager.getInstance().populateCountriesData();

        // The platform action bar may be absent; in that case the layout's navimg view is hidden.
        this.actionBar = getActionBar();

        if (this.actionBar == null)
        {
            findViewById(R.id.navimg).setVisibility(View.GONE);
        }
    }

    @Override
    protected void replaceFragment(ViewGroup container)
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Committed without a back-stack entry, so this first screen is the base that popping
        // later steps returns to.
        transaction.replace(container.getId(), this.mCenterFragment, CreateAccountFragment.class.getName());
        transaction.commit();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFragmentInteraction(int step)
    {
        // Advances by exactly one, and only when the reported step is higher than the current one.
        // From step 2, a callback with 3 moves to step 3 and swaps the screen, while 2 or 1 is
        // ignored.
        if (step > this.step)
        {
            this.step++;
        }
        else
        {
            return;
        }

        replaceFragment();
    }

    @Override
    public void onTermOfUseInteraction() {

        // Shown under the fragment tag "dialog".
        TermsAndConditionsDialogFragment termsFragment = TermsAndConditionsDialogFragment.newInstance();

        termsFragment.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onSubscribeInteraction() {

        // The URL comes from a string resource and is opened with ACTION_VIEW by whichever app
        // handles it.
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.security_and_privacy_policy_url)));
        startActivity(viewIntent);
    }

    @Override
    public void onDaySelectionFromFragment()
    {
        // The picker opens on today's date with RangeState.REDUCE_MAX as its range mode.
        DatePickerDialogFragment.newInstance(new Date(), DatePickerDialogFragment.RangeState.REDUCE_MAX).show(getSupportFragmentManager(), DATE_PICKER_FRAGMENT_TAG);
    }

    public void reloadListFromPickerDialog(Date date)
    {
        // Fetches the step-one fragment by tag again, since mCenterFragment may point to another
        // step or to a replaced instance; if none is found, the date is dropped.
        this.mCenterFragment = (CreateAccountFragment) getSupportFragmentManager().findFragmentByTag(CreateAccountFragment.class.getName());

        if (this.mCenterFragment != null)
        {
            ((CreateAccountFragment) this.mCenterFragment).setBirthDay(date);
        }
    }
    
    /**
     * Maps steps 1 to 4 to their fragments. Any other value commits a transaction with only a
     * back-stack entry. Every call adds a back-stack entry, so a back press returns to the
     * previous step's screen.
     */
    public void replaceFragment()
    {
        ViewGroup center = (ViewGroup) findViewById(R.id.activity_main_center_container);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (this.step == 1)
        {
            this.mCenterFragment = CreateAccountFragment.newInstance(this.step);

            transaction.replace(center.getId(), this.mCenterFragment, CreateAccountFragment.class.getName());
        }
        else if (this.step == 2)
        {
            this.mCenterFragment = CreateAccountFragmentStep2.newInstance(this.step);

            transaction.replace(center.getId(), this.mCenterFragment, CreateAccountFragmentStep2.class.getName());
        }
        else if (this.step == 3)
        {
            this.mCenterFragment = CreateAccountFragmentStep3.newInstance(this.step);

            transaction.replace(center.getId(), this.mCenterFragment, CreateAccountFragmentStep3.class.getName());
        }
        else if (this.step == 4)
        {
            this.mCenterFragment = CreateAccountFragmentSuccess.newInstance(this.step);

            transaction.replace(center.getId(), this.mCenterFragment, CreateAccountFragmentSuccess.class.getName());

            // The success page hides the up affordance and home button in the action bar.
            if (actionBar != null)
            {
                actionBar.setHomeButtonEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
            }
        }

        transaction.addToBackStack(null);

        transaction.commit();
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        // The superclass pops the back stack, or finishes the activity when it is empty, and the
        // step then drops by one to match the screen shown; from step 3 it goes to 2.
        this.step--;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putInt(STEP_BUNDLE_KEY, this.step);
        outState.putString(PROFILE_BUNDLE_KEY, ParserJacksonHelper.pojoToJson(this.newAccountProfile));

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                // Up at step 1 closes the wizard; at later steps it acts like a back press and
                // goes to the previous step.
                if (this.step == 1)
                {
                    finish();
                }
                else
                {
                    onBackPressed();
                }

                return true;
            }
            default:
            {
                return super.onOptionsItemSelected(item);
            }

        }
    }

    public Profile getNewAccountProfile()
    {
        return this.newAccountProfile;
    }

    /**
     * Linear, case-insensitive search on country codes. Returns the index of the first match, or 0
     * when nothing matches or the list is empty; with codes FR and DE, "de" gives 1.
     */
    public int findCountryItemPosition(List<Country> countries, String defaultCountryCode) {
        int position = 0;
        for(Country current : countries)
        {
            if (current.getCountryCode().equalsIgnoreCase(defaultCountryCode)) {
                position = countries.indexOf(current);
                break;
            }
        }


        return position;
    }
}
