package com.dalvevex.androidapp.activities;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.utils.Utils;

public abstract class DualPanActivity extends AbstractDrawerActivity
{

    @Override
    protected int getLayoutId()
    {
        // Tablets showing the MyDalvevex home or baggage rules get a dedicated layout; all other
        // screens use the standard dual-pane one.
        if (Utils.isTablet(this) && (this instanceof MyDalvevexHomeActivity || this instanceof BaggageRulesActivity))
        {
            return R.layout.activity_dual_pan_baggagerule_myluxair;
        }

        return R.layout.activity_dual_pan;
    }
}
