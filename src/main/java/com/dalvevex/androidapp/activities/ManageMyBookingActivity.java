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
        // The fragment is added only when the layout provides the center container, and only on
        // first creation: after recreation the fragment manager restores it with its entries.
        ViewGroup vg = (ViewGroup) findViewById(R.id.activity_main_center_container);
        if (vg != null && savedInstanceState == null) {
            ManageMyBookingFragment fragment = ManageMyBookingFragment.newInstance();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(vg.getId(), fragment, ManageMyBookingFragment.class.getName());
            ft.commit();
        }
    }
}
