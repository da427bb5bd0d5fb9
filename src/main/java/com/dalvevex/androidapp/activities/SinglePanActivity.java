/*
 * Abstract drawer activity that only reports activity_single_pan as its layout id through
 * getLayoutId.
 */
package com.dalvevex.androidapp.activities;

import com.dalvevex.androidapp.R;

public abstract class SinglePanActivity extends AbstractDrawerActivity
{

    @Override
    protected int getLayoutId()
    {
        // One content pane, activity_main_center_container, beside the navigation drawer.
        return R.layout.activity_single_pan;
    }
}
