/*
 * Hosts a WebViewsFragment for a URL passed in the intent extras, together with a flag for
 * alerting when the page navigates elsewhere. getDrawerSelection maps that URL to a drawer entry
 * by exact string comparison. The fragment reports when loading starts and ends, and this activity
 * shows or hides a progress dialog to match. Back presses from the device, from that dialog and
 * from the home button all run through onBackPressed, which finishes only when WebViewHelper
 * declines to handle the URL. If the device is offline at creation, a dialog appears whose only
 * button closes the activity.
 */
package com.dalvevex.androidapp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.fragments.AbstractDialogFragment;
import com.dalvevex.androidapp.fragments.WebViewsFragment;
import com.dalvevex.androidapp.helpers.SharedPreferencesHelper;
import com.dalvevex.androidapp.helpers.WebViewHelper;
import com.dalvevex.androidapp.utils.Constants;
import com.dalvevex.androidapp.utils.Utils;

/**
 * Activity containing a {@link WebViewsFragment} inflated in the activity_main_center_container view.
 */
public class WebViewActivity extends SinglePanActivity implements WebViewsFragment.WebViewFragmentListener {

    public static final String TAG_ACTIVITY = WebViewActivity.class.getCanonicalName();
    public static final String URL_BUNDLE_KEY = TAG_ACTIVITY + ".url";

    //Allow to control whether or not have dialog display when it load a new url.
    public static final String SHOULD_SHOW_ALERT_ON_OVERRIDE = "shouldshowalertonoverride";
    private String url;
    /**
     * True only when the intent has no extras at all. Extras without this key set it to false
     * through getBoolean's default.
     */
    private boolean shouldShowAlertOnOverride = true;

    @Override
    public Constants.DrawerItem getDrawerSelection() {

        // Each comparison is exact and the first match wins. A URL that matches none of them, even
        // by a trailing slash, falls through to WEBVIEW.
        if(url.equals(Constants.getCheckinUrl(getResources()))) {
            return Constants.DrawerItem.MOBILECHECKIN;
        } else if(url.equals("faq.mtch")) {
            return Constants.DrawerItem.FAQ;
        } else if(url.equals(Constants.getContactURL(this))) {
            return Constants.DrawerItem.CONTACT;
        } else if(url.equals(Constants.getNewsletterURL(this))) {
            return Constants.DrawerItem.NEWSLETTER;
        } else if(url.equals(Constants.getCarRentalURL(this))) {
            return Constants.DrawerItem.CARRENTAL;
        } else if(url.equals(Constants.getTermsUrl(this))) {
            return Constants.DrawerItem.TERMSANDCONDITIONS;
        } else {
            return Constants.DrawerItem.WEBVIEW;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Initialize the value to be used.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // url and the flag are read before super.onCreate, so both are already set while the
            // superclass runs.
            url = extras.getString(URL_BUNDLE_KEY);
            shouldShowAlertOnOverride = extras.getBoolean(SHOULD_SHOW_ALERT_ON_OVERRIDE);
        }

        super.onCreate(savedInstanceState);

        // Inflate WebView fragment
        ViewGroup targetInflatedLayout = (ViewGroup) findViewById(R.id.activity_main_center_container);

        // The fragment is only added when the layout has this container. replace swaps out any
        // fragment already there, tagged with the fragment's class name.
        if (targetInflatedLayout != null) {
            WebViewsFragment webViewsFragment = WebViewsFragment.newInstance(url, "", shouldShowAlertOnOverride);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(targetInflatedLayout.getId(), webViewsFragment, WebViewsFragment.class.getName());
            fragmentTransaction.commit();
        }

        final ImageView leftSuffix = (ImageView) findViewById(R.id.img_filet_navbar);
        // Hides this navbar image unconditionally. Unlike the home button below, its view has no
        // null check.
        leftSuffix.setVisibility(View.GONE);

        // Check if user is connected to network
        if(!Utils.isOnline(getApplicationContext())) {
            showIsOfflineDialog();
        }

        final ImageButton homeBtn = (ImageButton) findViewById(R.id.home);
        if (homeBtn != null) {
            homeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Back button will do the trick.
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {

        // Give a last chance to webview to handle backstack
        if(!WebViewHelper.shouldHandleBackPressForUrl(this, url)) {
            finish();
        }
    }

    @Override
    public void onWebViewContentLoadingStart() {
        // A back press while the progress dialog is showing runs the activity's own back logic,
        // not just a dismissal of the dialog.
        showProgressDialogFragment(new AbstractDialogFragment.OnInteractionListener() {
            @Override
            public void onBackPressed() {
                WebViewActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onWebViewContentLoadingEnd() {
        hideProgressDialogFragment();
    }

    @Override
    public void onReloadProfileInfos() {
        // A profile is only requested when a user token is stored. With no token the reload
        // request is ignored.
        if(!TextUtils.isEmpty(SharedPreferencesHelper.getUserToken(this))) {
            requestProfile();
        }
    }

    /**
     * Displays an AlertDialog which indicates that device is offline.
     */
    public void showIsOfflineDialog() {
        AlertDialog.Builder offlineDialogBuilder = new AlertDialog.Builder(WebViewActivity.this);
        offlineDialogBuilder.setTitle(R.string.baggage_assistance_warning_title);
        offlineDialogBuilder.setMessage(R.string.generic_error_message_network_issue);
        offlineDialogBuilder.setNeutralButton(R.string.generic_ok_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                WebViewActivity.this.finish();
            }
        });
        // Not cancelable, so the dialog can only be closed with OK, and OK also finishes the
        // activity.
        offlineDialogBuilder.setCancelable(false);
        AlertDialog offlineDialog = offlineDialogBuilder.create();
        offlineDialog.show();
    }


}
