package com.dalvevex.androidapp.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.fragments.ManageMyBookingFragment;
import com.dalvevex.androidapp.utils.Constants;

/**
 * Hosts ManageMyBookingFragment in the single-panel container and selects its drawer entry.
 */
public class ManageMyBookingActivity extends SinglePanActivity {


    @Override
    public Constants.DrawerItem getDrawerSelection() {
        return Constants.DrawerItem.MANAGEMYBOOKING;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only when the layout provides the center container.
        ViewGroup vg = (ViewGroup) findViewById(R.id.activity_main_center_container);
        if (vg != null) {
            ManageMyBookingFragment fragment = ManageMyBookingFragment.newInstance();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // replace runs on every onCreate, including recreation, so any restored fragment in
            // the container is swapped for a new one.
            ft.replace(vg.getId(), fragment, ManageMyBookingFragment.class.getName());
            ft.commit();
        }
    }
}
