/*
 * Abstract drawer activity whose only change is to report activity_home_page_pan as its layout id
 * through getLayoutId.
 */
package com.dalvevex.androidapp.activities;

import com.dalvevex.androidapp.R;

public abstract class HomePagePanActivity extends AbstractDrawerActivity
{

    @Override
    protected int getLayoutId()
    {
        // Phones get the top and bottom containers; the tablet variants of the same layout hold
        // the left, center and right containers instead.
        return R.layout.activity_home_page_pan;
    }
}
