/*
 * Shows the baggage rule list and the web page of the selected rule. They sit side by side when
 * the layout has a right container; otherwise they take turns in the left container.
 * onBaggageRuleSelectListener rebuilds both fragments. In single pane, onBackPressed and the up
 * arrow lead back from the page to the list. The selected URL and screen name survive recreation
 * through the saved state.
 */
package com.dalvevex.androidapp.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.fragments.BaggageRuleSelectionFragment;
import com.dalvevex.androidapp.fragments.WebViewsFragment;
import com.dalvevex.androidapp.utils.Constants;

public class BaggageRulesActivity extends DualPanActivity implements BaggageRuleSelectionFragment.OnBaggageRuleSelectListener {

    public static final String URL_KEY = BaggageRulesActivity.class.getCanonicalName() + ".url";

    public static final String SCREEN_NAME_KEY = BaggageRulesActivity.class.getCanonicalName() + ".screenName";

    /**
     * Starts empty and then holds the URL of the last selected rule, which is saved and restored
     * with the screen.
     */
    private String selectedUrl = "";

    private String mScreenName = "";

    @Override
    public Constants.DrawerItem getDrawerSelection() {
        return Constants.DrawerItem.LUGGAGEINFORMATION;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // use first by default if a rule hasn't been selected inside the BaggageRuleSelectionFragment
        if (savedInstanceState != null) {
            // Replaying the saved selection makes a single-pane screen reopen on the web page,
            // even if only the list was showing before.
            selectedUrl = savedInstanceState.getString(URL_KEY);
            mScreenName = savedInstanceState.getString(SCREEN_NAME_KEY);
            onBaggageRuleSelectListener(selectedUrl, mScreenName);
        } else {

            selectedUrl = "economy.mtch";
            if (findViewById(R.id.activity_main_right_container) != null) {
                // In two-pane layouts the default rule page opens at once, with an empty screen
                // name.
                onBaggageRuleSelectListener(selectedUrl, mScreenName);
            } else {
                ViewGroup placeHolder = (ViewGroup) findViewById(R.id.activity_main_left_container);

                // Single pane shows only the list at first; no page loads until a rule is picked.
                if (placeHolder != null) {
                    // create a new Fragment to be placed in the activity layout
                    BaggageRuleSelectionFragment baggageRuleSelectionFragment = new BaggageRuleSelectionFragment();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(placeHolder.getId(), baggageRuleSelectionFragment, BaggageRuleSelectionFragment.class.getName());
                    ft.commit();
                }
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(URL_KEY, selectedUrl);
        outState.putString(SCREEN_NAME_KEY, mScreenName);
    }

    @Override
    public void onBaggageRuleSelectListener(String url, String screenName) {
        selectedUrl = url;
        mScreenName = screenName;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // The web view gets the show-alert-on-override flag set to true.
        WebViewsFragment webFragment = WebViewsFragment.newInstance(selectedUrl, screenName, true /* show alert on override */);
        // Both fragments are rebuilt on every selection, and the list is created with the chosen
        // URL.
        BaggageRuleSelectionFragment fragment = BaggageRuleSelectionFragment.newInstance(selectedUrl);
        ft.replace(R.id.activity_main_left_container, fragment, BaggageRuleSelectionFragment.class.getName());
        if (findViewById(R.id.activity_main_right_container) != null) {
            ft.replace(R.id.activity_main_right_container, webFragment, WebViewsFragment.class.getName());
        } else {
            // In single pane this second replace, in the same transaction, takes over the left
            // container, so the page is shown instead of the list.
            ft.replace(R.id.activity_main_left_container, webFragment, WebViewsFragment.class.getName());
            showBackarrow();
        }
        ft.commit();

    }

    /**
     * While the rule list is shown, back leaves as usual. Otherwise it returns to the rule list.
     */
    @Override
    public void onBackPressed() {
        BaggageRuleSelectionFragment shownList = (BaggageRuleSelectionFragment) getSupportFragmentManager().findFragmentByTag(BaggageRuleSelectionFragment.class.getName());
        // In two-pane layouts the list stays visible, so back leaves the screen through the base
        // handling.
        if (shownList != null && shownList.isVisible()) {
            super.onBackPressed();
            return;
        }
        showDrawerIcon();
        // The rebuilt list gets no URL, unlike the one created on selection.
        BaggageRuleSelectionFragment baggageRuleSelectionFragment = new BaggageRuleSelectionFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.activity_main_left_container, baggageRuleSelectionFragment, BaggageRuleSelectionFragment.class.getName());
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When the back arrow is shown instead of the drawer icon, go back to the rule selection
        if (item.getItemId() == android.R.id.home && !mNavigationDrawerFragment.mDrawerToggle.isDrawerIndicatorEnabled()) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
