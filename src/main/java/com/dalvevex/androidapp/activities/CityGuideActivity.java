/*
 * Shows the city guide as the only content of a single-pane screen and selects the city guide
 * drawer entry. A new CityGuideFragment, tagged with its class name, replaces whatever the center
 * container holds.
 */
package com.dalvevex.androidapp.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.fragments.CityGuideFragment;
import com.dalvevex.androidapp.utils.Constants;

public class CityGuideActivity extends SinglePanActivity
{
    @Override
    public Constants.DrawerItem getDrawerSelection()
    {
        return Constants.DrawerItem.CITYGUIDE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ViewGroup centerPanContainer = (ViewGroup) findViewById(R.id.activity_main_center_container);

        int containerViewId = 0;

        // Layouts without the center container get no fragment, so nothing is added to the screen.
        if (centerPanContainer != null)
        {
            containerViewId = centerPanContainer.getId();

            Fragment commonFragment = new CityGuideFragment();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.replace(containerViewId, commonFragment, CityGuideFragment.class.getName());

            transaction.commit();
        }
    }

}
