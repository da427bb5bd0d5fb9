/*
 * Base for drawer screens. onCreate inflates the subclass layout from getLayoutId, sets up the
 * navigation drawer with getDrawerSelection, and hooks up the optional home button and the
 * required logout view. A city guide PDF is opened from local storage when it is already there;
 * otherwise it is fetched by a tagged download through RequestManager. Back or onStop cancels a
 * pending download through the shared rManager field. Logout runs in three steps: a confirmation
 * popup, then a server request, then local cleanup in effectiveLogOut. requestProfile fills the
 * cached profile so the drawer name can show it.
 */
package com.dalvevex.androidapp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dalvevex.androidapp.R;
import com.dalvevex.androidapp.fragments.NavigationDrawerFragment;
import com.dalvevex.androidapp.fragments.TimeSlotPickerDialogFragment;
import com.dalvevex.androidapp.helpers.ErrorHelper;
import com.dalvevex.androidapp.helpers.GoogleTagManagerHelper;
import com.dalvevex.androidapp.helpers.SharedPreferencesHelper;
import com.dalvevex.androidapp.managers.DataManager;
import com.dalvevex.androidapp.managers.RequestManager;
import com.dalvevex.androidapp.model.ErrorBody;
import com.dalvevex.androidapp.model.enums.ErrorType;
import com.dalvevex.androidapp.model.profile.ProfileData;
import com.dalvevex.androidapp.network.ResponseListener;
import com.dalvevex.androidapp.utils.Constants;
import com.dalvevex.androidapp.utils.CookieHelper;
import com.dalvevex.androidapp.utils.DalvevexLog;
import com.dalvevex.androidapp.utils.Storage;
import com.dalvevex.androidapp.utils.Utils;

import java.io.File;

/**
 * This custom activity implements the Navigation Drawer defined by NavigationDrawerFragment. You should override this class and specify the right one when add a new Activity class.
 */
public abstract class AbstractDrawerActivity extends AbstractActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    protected NavigationDrawerFragment mNavigationDrawerFragment;

    private DrawerLayout mDrawerLayout;

    /**
     * Tag put on each city guide download, so that onStop and onBackPressed cancel just those
     * requests.
     */
    private static final String REQUEST_TAG = "CityGuideRequestTag";

    private static final String TAG = AbstractDrawerActivity.class.getSimpleName();

    /**
     * Null until the first handleFileDownload call. onStop and onBackPressed only cancel requests
     * and hide the loader once it is set.
     */
    private RequestManager rManager;

    private View mLogOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the lookups below. The layout from getLayoutId has to contain
        // R.id.navigation_drawer, R.id.drawer_layout and R.id.logout; R.id.home is optional.
        setContentView(getLayoutId());

        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        // Set up the drawer.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // getDrawerSelection is passed in so the drawer marks the subclass's own item.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, mDrawerLayout, getDrawerSelection());

        final ImageButton homeButton = (ImageButton) findViewById(R.id.home);
        if (homeButton != null) {
            homeButton.setVisibility(View.VISIBLE);
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // redirect to dalvevex home page
                    Utils.manageDrawerSelection(Constants.DrawerItem.BOOKFLIGHT, AbstractDrawerActivity.this, false);
                    GoogleTagManagerHelper.sendLayerWithScreenName(AbstractDrawerActivity.this,
                            GoogleTagManagerHelper.ANALYTIC_EVENTS.clickHome.toString(), getDrawerSelection().toString());
                }
            });
        }

        // There is no null check here, so a layout without R.id.logout fails in onCreate.
        mLogOut = findViewById(R.id.logout);
        mLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogOutConfirmationPopUp();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so the name reflects any login, logout or profile change made
        // while another screen was shown.
        updateDrawerName();

    }

    @Override
    public void onNavigationDrawerItemSelected(Constants.DrawerItem itemSelected) {

        // only manage if selected another item ...
        if (getDrawerSelection() != itemSelected) {
            Utils.manageDrawerSelection(itemSelected, this, false);
        }
    }

    public void handleFileDownload(String cityCode, String lang) {
        rManager = RequestManager.getInstance();
        // Each call adds one more empty, centered LinearLayout that fills the window on top of the
        // existing content.
        LinearLayout l = new LinearLayout(AbstractDrawerActivity.this);
        l.setGravity(Gravity.CENTER);
        addContentView(l, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Constants.CITY_GUIDE_PDF_URL is filled with the city code first and the language second.
        String url = String.format(Constants.CITY_GUIDE_PDF_URL, cityCode, lang);
        DalvevexLog.d(TAG, "Download link for " + cityCode + " city :\n" + url);

        String path = Storage.getCityGuidePath(this, cityCode, lang);

        // A guide already stored for this city and language opens at once, with no request and no
        // progress dialog, though rManager is still set above.
        if (!Storage.exists(this, cityCode, lang)) {
            // The progress dialog is hidden in both fileResponseListener callbacks, or by back or
            // onStop.
            showProgressDialogFragment();
            rManager.sendGetCityGuideRequest(fileResponseListener, url, path, REQUEST_TAG);
        } else {
            openPdfFile(new File(path));
        }

    }

    /**
     * Shared by all downloads of this activity. On success the response is the file written to the
     * storage path given with the request.
     */
    private ResponseListener<File> fileResponseListener = new ResponseListener<File>() {

        @Override
        public void onResponseSuccess(Request<File> request, File response) {
            hideProgressDialogFragment();
            openPdfFile(response);

        }

        @Override
        public void onResponseError(Request<File> request, VolleyError error) {
            hideProgressDialogFragment();
            // The Volley error is mapped to an ErrorBody and only shown as a toast; no PDF is
            // opened.
            ErrorBody err = ErrorHelper.manageError(error);
            ErrorHelper.showToastError(AbstractDrawerActivity.this, err);

        }

    };

    private void openPdfFile(File pdfFile) {

        // shows a dialog to open the desired app to view file
        Uri path = FileProvider.getUriForFile(getApplicationContext(), "com.dalvevex.androidapp.provider", pdfFile);

        // intent
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Without the read grant, the chosen viewer could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(path, "application/pdf");

        // The chooser lets the user pick a PDF viewer each time. If starting it throws, the
        // failure is only logged and the user sees nothing.
        Intent intentReceiver = Intent.createChooser(intent, "Open File");
        try {
            startActivity(intentReceiver);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels a pending city guide download so its callbacks do not run while the activity is
        // stopped. No callback hides its loader then, so it is hidden here, as on back.
        if (rManager != null) {
            rManager.cancelTaggedRequests(REQUEST_TAG);
            hideProgressDialogFragment();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels before the default back handling finishes the screen, so a late response does
        // not open a PDF afterwards.
        if (rManager != null) {
            rManager.cancelTaggedRequests(REQUEST_TAG);
            hideProgressDialogFragment();
        }

        super.onBackPressed();
    }

    public void notifyFragmentFromSlotPicker(int positionToNotify) {
        // nothing to do right now
    }

    void showDialog() {

        // DialogFragment.show() will take care of adding the fragment in a transaction.
        FragmentManager fm = getSupportFragmentManager();

        TimeSlotPickerDialogFragment newFragment = TimeSlotPickerDialogFragment.newInstance();
        // The fragment is shown under the tag "dialog" in the support fragment manager.
        newFragment.show(fm, "dialog");
    }

    public abstract Constants.DrawerItem getDrawerSelection();

    protected abstract int getLayoutId();

    public void showBackarrow() {

        // BaggageRulesActivity reads the drawer toggle's indicator state to decide whether the up
        // item acts as back.
        mNavigationDrawerFragment.showBackArrow();
    }

    public void showDrawerIcon() {
        mNavigationDrawerFragment.showDrawerIcon();
    }

    protected void updateDrawerName() {
        mNavigationDrawerFragment.updateDrawerName();
    }

    private void showLogOutConfirmationPopUp() {
        // The positive button, labelled with logout_popup_title, starts the server logout; the
        // negative button only dismisses the popup.
        new AlertDialog.Builder(this).setMessage(R.string.logout_popup_message_text).setTitle(R.string.logout_popup_title)
                .setPositiveButton(R.string.logout_popup_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestLogOut();
                    }
                }).setNegativeButton(R.string.logout_popup_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void requestLogOut() {
        // The progress dialog stays up until one of the logout listener callbacks hides it.
        showProgressDialogFragment();
        RequestManager.getInstance().sendLogOutUserRequest(getLogOutRequestListener());
    }

    /**
     * Local logout: clears stored user info and cookies. Only MyDalvevexHomeActivity navigates home,
     * because other screens stay usable signed out. The drawer name is refreshed last so it reads
     * the cleared state.
     */
    private void effectiveLogOut() {
        SharedPreferencesHelper.clearLoggedInUserInfo(this, false);
        CookieHelper.deleteCookies(getApplicationContext());
        hideProgressDialogFragment();
        if (this instanceof MyDalvevexHomeActivity) {
            goHome();
        }

        updateDrawerName();
    }

    protected void requestProfile() {
        // Fetches only while DataManager holds no profile; once one is stored, later calls send
        // nothing.
        if (DataManager.getInstance().getProfile() == null) {
            RequestManager.getInstance().sendGetUserProfileRequest(getProfileListener());
        }
    }

    protected void setLogoutVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden logout view frees its space in the layout.
        mLogOut.setVisibility((visible) ? View.VISIBLE : View.GONE);

    }

    private ResponseListener<ProfileData> getProfileListener() {
        return new ResponseListener<ProfileData>() {

            @Override
            public void onResponseSuccess(Request<ProfileData> request, ProfileData response) {
                // A null body is ignored, and the cached profile and drawer name stay as they
                // were.
                if (response != null) {
                    DataManager.getInstance().setProfile(response.getProfile());
                    updateDrawerName();

                }
            }

            // Profile errors are dropped: no toast is shown, and the drawer keeps its current
            // name.
            @Override
            public void onResponseError(Request<ProfileData> request, VolleyError error) {
            }
        };
    }

    private ResponseListener<String> getLogOutRequestListener() {
        return new ResponseListener<String>() {

            @Override
            public void onResponseSuccess(Request<String> request, String response) {
                effectiveLogOut();

            }

            @Override
            public void onResponseError(Request<String> request, VolleyError error) {
                hideProgressDialogFragment();
                ErrorBody err = ErrorHelper.manageError(error);
                // A LOST_TOKEN error still ends in local logout, which clears stored user data and
                // cookies. Any other error leaves the user signed in and shows a toast.
                if (err.getErrorType() != null && err.getErrorType() == ErrorType.LOST_TOKEN) {
                    effectiveLogOut();
                } else {
                    ErrorHelper.showToastError(getBaseContext(), err);
                }
            }
        };
    }

}
