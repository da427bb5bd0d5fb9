/*
 * Hosts the settings fragment in a DialogActivity. replaceFragment puts a new SettingsFragment,
 * tagged with its class name, into the container it is given. onCreate hides the navigation image
 * when there is no action bar.
 */
package com.dalvevex.androidapp.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.fragments.SettingsFragment;

public class SettingsActivity extends DialogActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getActionBar() == null) {
			findViewById(R.id.navimg).setVisibility(View.GONE);
		}
	}

	@Override
	protected void replaceFragment(ViewGroup container) {
		Fragment fragment = SettingsFragment.newInstance();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		// Replace, rather than add, keeps at most one fragment in the container when this runs
		// again; the transaction is not put on the back stack.
		fragmentTransaction.replace(container.getId(), fragment,
				SettingsFragment.class.getName());
		fragmentTransaction.commit();

	}
}
