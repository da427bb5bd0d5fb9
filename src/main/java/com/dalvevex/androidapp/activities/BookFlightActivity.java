/*
 * Sets up the flight-booking screen by placing up to three fragments in whichever pane containers
 * the inflated layout provides. The booking fragment goes in the left or top pane, the dashboard
 * in the center or bottom pane, and a city guide in the right pane when the layout has one, all in
 * one transaction committed together. Afterwards it may start the tutorial once, when the
 * launching intent asks for it and the stored first-launch flag is still set. Back presses go to
 * the visible booking fragment first, and the logout entry follows whether a user token is stored.
 */
package com.dalvevex.androidapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.fragments.BookFlightDashBoardFragment;
import com.dalvevex.androidapp.fragments.BookFlightFragment;
import com.dalvevex.androidapp.fragments.CityGuideFragment;
import com.dalvevex.androidapp.helpers.SharedPreferencesHelper;
import com.dalvevex.androidapp.utils.Constants;

public class BookFlightActivity extends HomePagePanActivity
{
    /**
     * Intent extra read in onCreate as a boolean that defaults to false when absent; the key is
     * AbstractActivity's canonical name plus ".tuto".
     */
    public static final String TUTO_EXTRA_KEY = AbstractActivity.class.getCanonicalName() + ".tuto";

    private static final String TAG = BookFlightActivity.class.getSimpleName();

    @Override
    public Constants.DrawerItem getDrawerSelection()
    {
        return Constants.DrawerItem.BOOKFLIGHT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ViewGroup leftPanContainer = (ViewGroup) findViewById(R.id.activity_main_left_multiple_container);
        ViewGroup topPanContainer = (ViewGroup) findViewById(R.id.activity_main_top_container);

        // Multi-pane layouts provide the left container and single-column layouts the top one; if
        // a layout has neither, getId on null throws.
        int containerViewId = leftPanContainer != null ? leftPanContainer.getId() : topPanContainer.getId();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Finds a booking fragment already held by the fragment manager under its class-name tag,
        // such as one restored after the activity was recreated.
        BookFlightFragment bookFlightFragment = (BookFlightFragment) getSupportFragmentManager().findFragmentByTag(BookFlightFragment.class.getName());

        if (bookFlightFragment != null)
        {
            // The existing instance is removed and pending transactions are run at once, so it is
            // detached before the same instance, with its state, is added again to the chosen
            // container below.
            getSupportFragmentManager().beginTransaction().remove(bookFlightFragment).commit();
            getSupportFragmentManager().executePendingTransactions();
        }
        else
        {
            bookFlightFragment = new BookFlightFragment();
        }

        // An IllegalStateException from the replace is only logged at debug level, so the
        // dashboard and city guide are still placed.
        try
        {
            transaction.replace(containerViewId, bookFlightFragment, BookFlightFragment.class.getName());
        }
        catch (IllegalStateException e)
        {
            Log.d(TAG, e.getMessage(), e);
        }

        // Center multi-pane container when present, otherwise the bottom container of the
        // single-column layout.
        containerViewId = ((ViewGroup) findViewById(R.id.activity_main_center_multiple_container)) != null ?
                ((ViewGroup) findViewById(R.id.activity_main_center_multiple_container)).getId() :
                ((ViewGroup) findViewById(R.id.activity_main_bottom_container)).getId();

        BookFlightDashBoardFragment bookFlightDashBoardFragment = new BookFlightDashBoardFragment();

        transaction.replace(containerViewId, bookFlightDashBoardFragment, BookFlightDashBoardFragment.class.getName());

        ViewGroup rightPanContainer = (ViewGroup) findViewById(R.id.activity_main_right_multiple_container);

        // Only layouts that define a right pane get the city guide; elsewhere it is left out.
        if (rightPanContainer != null)
        {
            CityGuideFragment cityGuideFragment = new CityGuideFragment();
            transaction.replace(rightPanContainer.getId(), cityGuideFragment, CityGuideFragment.class.getName());
        }

        transaction.commit();

        if (getIntent().getExtras() != null)
        {
            boolean showTutorialAtFirstRun = getIntent().getExtras().getBoolean(TUTO_EXTRA_KEY, false);

            boolean isFirstLaunch = SharedPreferencesHelper.getFirstLaunch(this);

            // Both conditions are needed: with the extra true but the flag already false, no
            // tutorial starts.
            if (showTutorialAtFirstRun && isFirstLaunch)
            {
                Intent i = new Intent(this, TutorialScreenActivity.class);
                startActivity(i);
                // The flag is cleared right after starting the tutorial, so later launches with
                // the same extra skip it.
                SharedPreferencesHelper.setFirstLaunch(this, false);
            }
        }

        //The home icon in the custom action bar is hidden on this screen
        ((ImageButton) mCustomActionBar.findViewById(R.id.home)).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed()
    {

        BookFlightFragment bookFlightFragment = (BookFlightFragment) getSupportFragmentManager().findFragmentByTag(BookFlightFragment.class.getName());

        // A missing or hidden booking fragment leaves the press to the default handling.
        if (bookFlightFragment != null && bookFlightFragment.isVisible())
        {
            // The fragment returns true when it consumed the press itself; otherwise the
            // activity's default back handling runs.
            boolean handledByFragment = bookFlightFragment.onBackPressed();

            if (!handledByFragment)
            {
                super.onBackPressed();
            }
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void updateDrawerName()
    {
        super.updateDrawerName();

        String userToken = SharedPreferencesHelper.getUserToken(this);

        // A null or empty token hides the logout entry; any other stored token shows it.
        setLogoutVisible(userToken != null && !userToken.isEmpty());
    }
}
