/*
 * Single-pane screen that shows a DeparturesArrivalsFragment created with newInstance(true, true),
 * added only on first creation since a recreated activity gets the fragment back from the fragment
 * manager. The activity serves as the fragment's listener. A day-selection request opens the
 * activity's dialog through showDialog, and the slot chosen in the slot picker is passed to the
 * fragment's filterList.
 */
package com.dalvevex.androidapp.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.fragments.DeparturesArrivalsFragment;
import com.dalvevex.androidapp.utils.Constants;

public class DeparturesArrivalsActivity extends SinglePanActivity implements DeparturesArrivalsFragment.OnDaySelectionFromFragment
{

    private AlertDialog alert;

    @Override
    public Constants.DrawerItem getDrawerSelection()
    {
        return Constants.DrawerItem.ARRIVALDEPARTURE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Skipped on recreation so that a second fragment is not stacked over the restored one.
        if (savedInstanceState == null)
        {
            ViewGroup centerPanContainer = (ViewGroup) findViewById(R.id.activity_main_center_container);

            if (centerPanContainer != null)
            {
                int containerViewId = centerPanContainer.getId();

                Fragment commonFragment = DeparturesArrivalsFragment.newInstance(true, true);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                transaction.replace(containerViewId, commonFragment, DeparturesArrivalsFragment.class.getName());

                transaction.commit();
            }
        }

    }

    /**
     * Returns null when no fragment with the class-name tag is attached.
     */
    public DeparturesArrivalsFragment getFragment() {
        return (DeparturesArrivalsFragment) getSupportFragmentManager().findFragmentByTag(DeparturesArrivalsFragment.class.getName());
    }

    @Override
    public void onDaySelectionFromFragment() {
        showDialog();
    }

    @Override
    public void notifyFragmentFromSlotPicker(int selectedSlot) {
        // Needs the fragment to be attached, since getFragment's result is used without a null
        // check.
        getFragment().filterList(selectedSlot);
    }
}
