/*
 * Hosts the login fragment in the center container and handles both answers to the
 * password-weakness dialog. The fragment is created once, with the dashboard flag read from the
 * launching intent. Acceptance opens the MyDalvevex home on the change-password fragment, while
 * refusal goes through goToMyDalvevexHome(). Each exit path finishes this activity.
 */
package com.dalvevex.androidapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.fragments.MyDalvevexChangePasswordFragment;
import com.dalvevex.androidapp.fragments.MyDalvevexLoginFragment;
import com.dalvevex.androidapp.fragments.PasswordWeaknessDialogFragment;
import com.dalvevex.androidapp.listeners.PasswordWeaknessDialogListener;
import com.dalvevex.androidapp.utils.Constants;

/**
 * Hosts the MyDalvevex login fragment and answers the password-weakness dialog that it can show.
 */
public class MyDalvevexLoginActivity extends SinglePanActivity implements PasswordWeaknessDialogListener {

    /**
     * Intent extra read in onCreate; a missing extra counts as false. The key is built from
     * AbstractActivity's canonical name plus ".fromDashBoard".
     */
    public final static String FROM_DASH_BOARD_EXTRA_KEY = AbstractActivity.class.getCanonicalName() + ".fromDashBoard";
    private final String TAG = MyDalvevexLoginActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.activity_main_center_container);
        // Only on first creation: after recreation the fragment manager restores the fragment with
        // its entries.
        if (viewGroup != null && savedInstanceState == null) {
            // The flag is passed to the fragment through its factory method.
            MyDalvevexLoginFragment myDalvevexLoginFragment = MyDalvevexLoginFragment.newInstance(getIntent().getBooleanExtra(FROM_DASH_BOARD_EXTRA_KEY, false));

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The fragment is tagged with this activity's simple name.
            transaction.replace(viewGroup.getId(), myDalvevexLoginFragment, TAG);
            transaction.commit();
        }
    }

    @Override
    public Constants.DrawerItem getDrawerSelection() {
        return Constants.DrawerItem.MYLUXAIR;
    }

    @Override
    public void onPasswordWeaknessDialogAcceptance(PasswordWeaknessDialogFragment pDialog) {

        // Acceptance opens MyDalvevex home directly on the change-password fragment and closes login
        // so back does not return here.
        Intent intent = new Intent(this, MyDalvevexHomeActivity.class);
        intent.putExtra(MyDalvevexHomeActivity.SELECTED_FRAGMENT_TAG, MyDalvevexChangePasswordFragment.FRAGMENT_TAG);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPasswordWeaknessDialogRefusal(PasswordWeaknessDialogFragment pDialog) {
        goToMyDalvevexHome();
    }



    /**
     * Hides any progress dialog before leaving, then opens the MyDalvevex home with no selected
     * fragment. finish() keeps back navigation from returning to login.
     */
    public void goToMyDalvevexHome() {
        hideProgressDialogFragment();
        Intent myDalvevexHomeIntent = new Intent(this, MyDalvevexHomeActivity.class);
        startActivity(myDalvevexHomeIntent);
        finish();
    }

    /**
     * Shown with the same tag string that LoginActivity uses for this dialog.
     */
    public void showPasswordWeaknessDialog() {
        DialogFragment dialogFragment = new PasswordWeaknessDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "PasswordWeaknessDialogFragment");
    }
}
