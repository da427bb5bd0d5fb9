/*
 * Base for screens that put one fragment into the center container of activity_dialog. Subclasses
 * fill that container in replaceFragment, which runs only on first creation, and the home button
 * acts as back.
 */
package com.dalvevex.androidapp.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.dalvevex.androidapp.R;

public abstract class DialogActivity extends AbstractActivity
{

    /**
     * The fragment shown in the center container; subclasses may set it before onCreate.
     */
    protected Fragment mCenterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);

        // Called on first creation only: a recreated activity gets its fragments back from the
        // fragment manager, with their state.
        if (savedInstanceState == null)
        {
            // The view is cast to ViewGroup, so activity_main_center_container must be a ViewGroup
            // in the layout or the cast throws ClassCastException.
            replaceFragment((ViewGroup) findViewById(R.id.activity_main_center_container));
        }
    }

    /**
     * Fills the center container.
     */
    protected abstract void replaceFragment(ViewGroup container);

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The action bar's up arrow has the id android.R.id.home. It is consumed as a back press,
        // and other items go to the superclass.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
